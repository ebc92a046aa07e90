package ca.solriren.eggtimer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.Alarm;
import ca.solriren.eggtimer.service.SoundService;

/**
 * Shows the "eggs are done" alert when the timer fires, over the lock screen if needed. onCreate
 * raises the window, cancels the timer's notification and stops any sound already playing, then
 * showDialog builds the dialog, which starts the alarm sound unless sounds are off or the
 * launching intent sets EXTRA_SUPPRESS_ALARM to true. The sound is paused and resumed with the
 * activity and stopped when the dialog is confirmed or dismissed.
 */
public class AlarmPopUp extends Activity {
	private static final int DIALOG_ALARM = 0;

	public static final String EXTRA_SUPPRESS_ALARM = "ca.solriren.eggtimer.service.Alarm.SUPPRESS_ALARM";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setScreenPriorityOptions();
		dismissNotification();
		// Runs before showDialog so an earlier sound is stopped before onCreateDialog may start a
		// new one.
		stopSound();

		showDialog(DIALOG_ALARM);
	}

	private void setScreenPriorityOptions() {
		// API 27 and later use the activity's own lock-screen methods; older versions set the
		// equivalent window flags, which also ask to dismiss the keyguard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
			setTurnScreenOn(true);
		} else {
			getWindow().addFlags(
					LayoutParams.FLAG_DISMISS_KEYGUARD
							| LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| LayoutParams.FLAG_TURN_SCREEN_ON);
		}
	}

	private void dismissNotification() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(Alarm.DEFAULT_NOTIFICATION_ID);

		stopSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeSound();
	}

	private void pauseSound() {
		SoundService.getInstance(this).pauseSound();
	}

	private void resumeSound() {
		SoundService.getInstance(this).resumeSound();
	}

	private void stopSound() {
		final SoundService soundService = SoundService
				.getInstance(this);

		final boolean soundEnabled = soundService.getSoundEnabled();
		if (soundEnabled) {
			soundService.stopSounds();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final AlertDialog.Builder builder;
		super.onCreateDialog(id);

		final SoundService soundService = SoundService.getInstance(this);
		final boolean soundEnabled = soundService.getSoundEnabled();
		// When the extra is absent, sound plays.
		final boolean shouldPlaySound = !getIntent().getBooleanExtra(
				EXTRA_SUPPRESS_ALARM, false);

		if (soundEnabled && shouldPlaySound) {
			final int soundId = soundService.getSelectedSoundId();
			soundService.playSound(this, soundId, Constants.ALARM_SOUND_REPEATS);
		}

		builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.timer_review_eggs_done));
		builder.setMessage(getString(R.string.timer_review_eggs_done_text));
		// Not cancelable, so the back key cannot close the dialog; only the Ok button does.
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
				AlarmPopUp.this.finish();
				if (soundEnabled) {
					soundService.stopSounds();
				}
			}
		});

		// Stops sounds without checking soundEnabled, unlike the Ok handler.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(final DialogInterface dialog) {
				// Stop the sound when the dialog goes away
				final SoundService soundService = SoundService
						.getInstance(AlarmPopUp.this);

				soundService.stopSounds();
			}
		});

		return builder.create();

	}

	public String getScreenName() {
		return "Alarm";
	}
}
