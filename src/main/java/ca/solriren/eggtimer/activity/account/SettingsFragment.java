/*
 * Builds the settings screen from three controls. A clock animation toggle is backed by
 * AnimationService, and a play sounds toggle and a selected sound button are backed by
 * SoundService. Each toggle starts from its service's stored value and writes the new state on
 * every tap. The sound button shows the current sound's name and opens SelectSoundFragment with
 * the current id under SELECTED_SOUND_KEY.
 */
package ca.solriren.eggtimer.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.GenericFragment;
import ca.solriren.eggtimer.service.AnimationService;
import ca.solriren.eggtimer.service.SoundService;

public class SettingsFragment extends GenericFragment {
    @Override
    public String getActionBarTitle() {
        return getString(R.string.account_settings);
    }

    @Override
    public String getScreenName() {
        return "Settings";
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

        View view = inflater.inflate(R.layout.settings_view, container, false);

        // Fetched once and shared by the sound toggle and button listeners; the animation toggle
        // looks up AnimationService again on each tap instead.
        final SoundService soundService = SoundService.getInstance(getActivity());

        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.settings_clock_animation_toggle);
        toggleButton.setChecked(AnimationService.getInstance(getActivity()).getAnimationEnabled());
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                boolean isChecked = ((ToggleButton) clickedView).isChecked();
                AnimationService.getInstance(getActivity()).setAnimationEnabled(isChecked);
            }
        });

        // The toggleButton variable is reused; the first toggle keeps the listener already set on
        // it.
        toggleButton = (ToggleButton) view.findViewById(R.id.settings_play_sounds_toggle);
        toggleButton.setChecked(SoundService.getInstance(getActivity()).getSoundEnabled());
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                boolean isChecked = ((ToggleButton) clickedView).isChecked();
                soundService.setSoundEnabled(isChecked);
            }
        });

        Button button = (Button) view.findViewById(R.id.settings_selected_sound_button);
        // The label is set only here, when the view is built, so a new choice shows once this view
        // is built again.
        button.setText(soundService.getSelectedSoundName());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                SelectSoundFragment selectSoundFragment = new SelectSoundFragment();

                Bundle arguments = new Bundle();
                // The current id travels in the arguments so that the selector can check the
                // matching row.
                arguments.putInt(SelectSoundFragment.SELECTED_SOUND_KEY, soundService.getSelectedSoundId());
                selectSoundFragment.setArguments(arguments);
                segueToFragment("tab_account", selectSoundFragment);
            }
        });

        return view;
    }
}
