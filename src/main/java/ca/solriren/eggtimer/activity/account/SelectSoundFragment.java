/*
 * Lists the two sound names, checks the one currently selected, and on a tap plays that sound as a
 * preview and records it through SoundService. Unlike the province list, a tap does not leave the
 * screen, so several sounds can be tried in turn. The back handler stops any preview that is
 * playing. The starting selection comes from the SELECTED_SOUND_KEY argument that SettingsFragment
 * sets, and row positions double as sound ids.
 */
package ca.solriren.eggtimer.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.GenericFragment;
import ca.solriren.eggtimer.service.SoundService;

public class SelectSoundFragment extends GenericFragment {
    public static final String SELECTED_SOUND_KEY = "selectedSound";
    /**
     * Holds a row index. The row index and the sound id are the same number.
     */
    int selectedSoundId;
    /**
     * Display names indexed by sound id: position 0 is sound_0 and position 1 is sound_1.
     */
    String[] soundNames;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.settings_select_sound);
    }

    @Override
    public String getScreenName() {
        return "Sound Selector";
    }

    /**
     * Initialize the fragment. This is called before the fragment creates the view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        soundNames = new String[]{getString(R.string.sound_0), getString(R.string.sound_1)};

        final Bundle arguments = getArguments();
        // Bundle.getInt gives 0 when the key is absent, so the first row is checked by default.
        selectedSoundId = arguments.getInt(SELECTED_SOUND_KEY);
    }

    /**
     * Creates the view
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.select_sound_view, container, false);
        ListView soundsSelectorList = (ListView) view.findViewById(android.R.id.list);
        // Row children cannot take focus, which leaves taps to the list's item listener.
        soundsSelectorList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

        soundsSelectorList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The position is passed as the sound id, following the row and id rule on
                // selectedSoundId.
                selectSound(position);
            }
        });

        soundsSelectorList.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.table_row_selection, null);
                TextView title = (TextView) view.findViewById(R.id.table_row_title);
                title.setText(soundNames[position]);

                ImageView selection = ((ImageView) view.findViewById(R.id.selected_item_checkmark));
                selection.setVisibility(position == selectedSoundId ? View.VISIBLE : View.INVISIBLE);

                return view;
            }

            @Override
            public Object getItem(int position) {
                return soundNames[position];
            }

            @Override
            public int getCount() {
                return soundNames.length;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        });

        return view;
    }

    protected void selectSound(int soundId) {
        this.selectedSoundId = soundId;

        View view = getView();
        ListView soundsSelectorList = (ListView) view.findViewById(android.R.id.list);
        BaseAdapter adapter = (BaseAdapter) soundsSelectorList.getAdapter();
        // Redraws the rows so that the checkmark follows the tap.
        adapter.notifyDataSetChanged();

        SoundService soundService = SoundService.getInstance(getActivity());
        // The preview plays before the choice is stored; the fragment's view must exist here
        // because getView is dereferenced above.
        soundService.playSound(getActivity(), soundId, 0);
        soundService.setSelectedSoundId(soundId);
    }

    @Override
    public boolean onBackPressed() {
        SoundService soundService = SoundService.getInstance(getActivity());
        // Stops a preview started by selectSound when back is pressed, then returns false.
        soundService.stopSounds();

        return false;
    }
}
