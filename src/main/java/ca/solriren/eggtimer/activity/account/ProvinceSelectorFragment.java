/*
 * Lists thirteen province codes by their display names, marks the one passed in through the
 * arguments, and on a tap saves the tapped code and returns. The code arrives in the arguments
 * Bundle and leaves through the default SharedPreferences, both under SELECTED_PROVINCE_KEY, which
 * is the key CreateAccountFragment reads. onCreate must run before the view is built, because the
 * adapter reads the provinceNames and selectedProvinceCodeIndex values set there.
 */
package ca.solriren.eggtimer.activity.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import ca.solriren.eggtimer.utils.StringUtils;

public class ProvinceSelectorFragment extends GenericFragment {
    /**
     * Row index of the checked entry. -1 means no row is checked, which happens when no code was
     * passed or the passed code matches none.
     */
    private int selectedProvinceCodeIndex = -1;
    private String[] provinceCodes;
    private String[] provinceNames;
    /**
     * Used both as the Bundle argument key and as the SharedPreferences key for the stored code.
     */
    public static final String SELECTED_PROVINCE_KEY = "selectedProvince";

    @Override
    public String getActionBarTitle() {
        return getString(R.string.account_select_province);
    }

    @Override
    public String getScreenName() {
        return "Province Selector";
    }

    /**
     * Initialize the fragment. This is called before the fragment creates the view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        provinceCodes = new String[]{"BC", "AB", "SK", "MB", "ON", "QC", "NB", "NS", "PE", "NL", "YT", "NT", "NU"};

        final Bundle arguments = getArguments();
        // getArguments must not be null here; CreateAccountFragment always sets a Bundle, though
        // the code inside it may be null.
        String selectedProvinceCode = arguments.getString(SELECTED_PROVINCE_KEY);

        provinceNames = new String[provinceCodes.length];

        for (int i = 0; i < provinceCodes.length; i++) {
            String provinceCode = provinceCodes[i];
            // provinceNames runs parallel to provinceCodes, so one row position indexes both
            // arrays; for example, position 4 shows the name for "ON".
            provinceNames[i] = StringUtils.getStringResourceByName(getActivity(), provinceCode);
            if (provinceCode.equals(selectedProvinceCode)) {
                selectedProvinceCodeIndex = i;
            }
        }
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

        View view = inflater.inflate(R.layout.select_province_view, container, false);
        ListView provinceSelectorList = (ListView) view.findViewById(android.R.id.list);
        // Blocks focus on row children so that taps reach the list's item click listener.
        provinceSelectorList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

        provinceSelectorList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The row position is used directly as the index into provinceCodes; getItemId
                // returns 0 for every row and is not used.
                setSelectedProvinceCode(position);
            }
        });

        provinceSelectorList.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on each call, and the checkmark shows only on the row
                // whose position equals selectedProvinceCodeIndex.
                View view = inflater.inflate(R.layout.table_row_selection, null);
                TextView provinceName = (TextView) view.findViewById(R.id.table_row_title);
                provinceName.setText(provinceNames[position]);

                ImageView selection = ((ImageView) view.findViewById(R.id.selected_item_checkmark));
                selection.setVisibility(position == selectedProvinceCodeIndex ? View.VISIBLE : View.INVISIBLE);

                return view;
            }

            @Override
            public Object getItem(int position) {
                return provinceNames[position];
            }

            @Override
            public int getCount() {
                return provinceNames.length;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        });

        return view;
    }

    protected void setSelectedProvinceCode(int selectedProvinceCodeIndex) {
        this.selectedProvinceCodeIndex = selectedProvinceCodeIndex;

        View view = getView();
        ListView provinceSelectorList = (ListView) view.findViewById(android.R.id.list);
        BaseAdapter adapter = (BaseAdapter) provinceSelectorList.getAdapter();
        // Redraws the rows so that the checkmark moves to the tapped row.
        adapter.notifyDataSetChanged();

        Context context = getActivity().getApplicationContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stores the code, not the name: tapping position 4 saves "ON".
        editor.putString(SELECTED_PROVINCE_KEY, this.provinceCodes[selectedProvinceCodeIndex]);
        editor.commit();
        // Leaves the screen right after saving; the calling screen gets the code through
        // preferences.
        goBack();
    }
}
