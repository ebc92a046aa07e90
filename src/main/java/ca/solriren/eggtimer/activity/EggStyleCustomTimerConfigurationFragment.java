/*
 * Lets the user dial a custom duration with four single-digit pickers and drives the shared Timer
 * singleton with start, pause and reset buttons. The fragment registers itself as a timer listener
 * when its view is created and unregisters in onDestroy. Every callback posts its button changes
 * through runOnUiThread. Start and pause swap visibility so only one of them shows at a time. The
 * start button's label reads "resume" after a pause and "start" again after a reset or completion.
 */
package ca.solriren.eggtimer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.AnimationService;
import ca.solriren.eggtimer.service.Timer;
import ca.solriren.eggtimer.widget.TimerAnimationPopup;
import ca.solriren.eggtimer.widget.TypefaceButton;

public class EggStyleCustomTimerConfigurationFragment extends GenericFragment implements Timer.TimerListener {
	
	TypefaceButton startButton;
	TypefaceButton pauseButton;
	TypefaceButton resetButton;
	/**
	 * The timer_started event is logged only on the first start press of this fragment instance.
	 * Resumes and later starts are not logged.
	 */
	private boolean isLogged = false;
	
	@Override
	public String getActionBarTitle() {
		return getString(R.string.egg_style_selector_title);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (container == null) {
			// Currently in a layout without a container, so no reason to create our view
			return null;
		}
		
		View rootView = inflater.inflate(R.layout.egg_style_timer_configuration_custom, container, false);

		// The four pickers span minutes-tens 0-9, minutes 0-9, seconds-tens 0-5 and seconds 0-9,
		// so durations run from 00:00 to 99:59.
		final NumberPicker minutePickerFirstDigit = (NumberPicker) rootView.findViewById(R.id.minutes_tens);
		minutePickerFirstDigit.setMinValue(0);
		minutePickerFirstDigit.setMaxValue(9);
		minutePickerFirstDigit.setValue(0);
		
		final NumberPicker minutePickerSecondDigit = (NumberPicker) rootView.findViewById(R.id.minutes);
		minutePickerSecondDigit.setMinValue(0);
		minutePickerSecondDigit.setMaxValue(9);
		minutePickerSecondDigit.setValue(0);
		
		final NumberPicker secondPickerFirstDigit = (NumberPicker) rootView.findViewById(R.id.seconds_tens);
		secondPickerFirstDigit.setMinValue(0);
		secondPickerFirstDigit.setMaxValue(5);
		secondPickerFirstDigit.setValue(0);
		
		final NumberPicker secondPickerSecondDigit = (NumberPicker) rootView.findViewById(R.id.seconds);
		secondPickerSecondDigit.setMinValue(0);
		secondPickerSecondDigit.setMaxValue(9);
		secondPickerSecondDigit.setValue(0);
		
		startButton = (TypefaceButton) rootView.findViewById(R.id.timer_review_start_button);
		pauseButton = (TypefaceButton) rootView.findViewById(R.id.timer_review_pause_button);
		resetButton = (TypefaceButton) rootView.findViewById(R.id.timer_review_reset_button);
		
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: pickers 1, 2, 4, 5 give 60*(10*1+2) + (10*4+5) = 720 + 45 = 765
				// seconds. The modulo operations keep each digit inside its picker's range, and
				// all-zero pickers pass 0 seconds.
				int seconds = 60*(((10*(minutePickerFirstDigit.getValue() % 10)) + (minutePickerSecondDigit.getValue() % 10))) + (((10*(secondPickerFirstDigit.getValue() % 6)) + (secondPickerSecondDigit.getValue() % 10)));
				TabLayoutActivity activity = (TabLayoutActivity) getActivity();
				if (!isLogged) {
					Bundle params = new Bundle();
					params.putString("timer_type", "Custom");
					params.putInt("timer_seconds", seconds);
					activity.getAnalytics().logEvent("timer_started", params);
					isLogged = true;
				}
				// The duration from the pickers is pushed on every press, including a press
				// labelled resume.
				Timer.getInstance(getActivity()).setDurationInSeconds(seconds);
				Timer.getInstance(getActivity()).startOrResumeTimer();
				// The animation popup only appears when AnimationService reports animations
				// enabled.
				if (AnimationService.getInstance(getActivity()).getAnimationEnabled()) {
					TimerAnimationPopup popup = new TimerAnimationPopup(getActivity());
					popup.show(getView());
				}
				startButton.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
			}
		});
		
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Timer.getInstance(getActivity()).resetTimer();
				// Reset restores the "start" label; pause below switches it to "resume".
				startButton.setText(getString(R.string.timer_review_start_timer));
				startButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
			}
		});
		
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Timer.getInstance(getActivity()).pauseTimer();
				startButton.setText(getString(R.string.timer_review_resume_timer));
				startButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
			}
		});
		
		// Registered only after the button fields are assigned, since the callbacks use them.
		Timer.getInstance(getActivity()).registerListener(this);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the singleton from calling back into this destroyed fragment.
		Timer.getInstance(getActivity()).unregisterListener(this);
	}

	@Override
	public void onTick(int timeLeft, int timeTotal, final boolean isComplete) {
		super.onTick(timeLeft, timeTotal, isComplete);

		// getActivity() is null once the fragment is detached; the callback then makes no UI
		// change.
		Activity activity = getActivity();
		
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On completion the buttons return to the idle state; any other tick shows
					// pause.
					if (isComplete) {
						startButton.setText(getString(R.string.timer_review_start_timer));
						startButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.INVISIBLE);
					} else {
						startButton.setVisibility(View.INVISIBLE);
						pauseButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void hasStarted() {
		super.hasStarted();
		
		Activity activity = getActivity();
		
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startButton.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void hasStopped() {
		super.hasStopped();
		
		Activity activity = getActivity();
		
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Override
	public String getScreenName() {
		return "Custom Timer";
	}
}
