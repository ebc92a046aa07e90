/*
 * Tests the timing rules without going through the screens: cooking times come from
 * TimerReviewFragment instances pushed onto the timer tab with style, size and hardness arguments,
 * and the Timer from getInstance is driven directly while a listener records its ticks and state
 * changes. The last test fires the scheduled alarm with the activity resumed and again after
 * pausing it, then opens the alarm activity from the notification's intents to see which one
 * rings.
 */
package ca.solriren.eggtimer;

import static ca.solriren.eggtimer.Constants.STYLE_BOILED;
import static ca.solriren.eggtimer.Constants.STYLE_FRIED;
import static ca.solriren.eggtimer.Constants.STYLE_POACHED;
import static ca.solriren.eggtimer.Constants.STYLE_SCRAMBLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import ca.solriren.eggtimer.activity.AlarmPopUp;
import ca.solriren.eggtimer.activity.TabLayoutActivity;
import ca.solriren.eggtimer.activity.TimerReviewFragment;
import ca.solriren.eggtimer.service.SoundService;
import ca.solriren.eggtimer.service.Timer;

/** The rules under jobs 5, 7 and 9: the cooking time, the Timer and its alarm, the alarm's two branches. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

	/**
	 * Set by the first test; seconds() pushes fragments onto it.
	 */
	private TabLayoutActivity activity;

	/**
	 * For Boiled size 1, hardness 49 gives 180 + 49 × (360 − 180) / 50 = 356.4, read as 356, and
	 * hardness 75 gives 360 + 25 × (780 − 360) / 50 = 570.
	 */
	@Test
	public void cookingTimePerStyleSizeAndHardness() throws Exception {
		activity = EggTimerJobsTest.launchApp(false).get();
		// Boiled: each size has a soft half and a hard half of the slider, meeting at 50.
		assertTimes(STYLE_BOILED, 0, 120, 195, 270, 480);
		assertTimes(STYLE_BOILED, 1, 180, 270, 360, 780);
		assertTimes(STYLE_BOILED, 2, 300, 390, 480, 900);
		assertEquals(356, seconds(STYLE_BOILED, 1, 49));
		assertEquals(570, seconds(STYLE_BOILED, 1, 75));
		assertEquals(300, seconds(STYLE_BOILED, 3, 50));
		// Poached: one line over the whole slider.
		assertTimes(STYLE_POACHED, 0, 180, 270, 360, 540);
		assertTimes(STYLE_POACHED, 1, 180, 300, 420, 660);
		assertTimes(STYLE_POACHED, 2, 210, 352, 495, 780);
		assertEquals(120, seconds(STYLE_FRIED, 0, 0));
		assertEquals(120, seconds(STYLE_FRIED, 2, 100));
		assertEquals(300, seconds(STYLE_SCRAMBLED, 0, 0));
	}

	@Test
	public void timerPausesResumesAndResetsWithItsAlarm() throws Exception {
		EggTimerJobsTest.launchApp(false);
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		Timer timer = Timer.getInstance(app);
		List<String> events = new ArrayList<>();
		// Each callback is recorded as a string so the whole order can be compared at once.
		timer.registerListener(new Timer.TimerListener() {
			public void onTick(int timeLeft, int timeTotal, boolean isComplete) {
				events.add(timeLeft + "/" + timeTotal + (isComplete ? " done" : ""));
			}
			public void hasStarted() {
				events.add("started");
			}
			public void hasStopped() {
				events.add("stopped");
			}
		});

		timer.setDurationInSeconds(4);
		timer.startOrResumeTimer();
		assertEquals(System.currentTimeMillis() + 4000, alarms.peekNextScheduledAlarm().triggerAtTime, 500);
		AppDriver.idleFor(1000);
		timer.pauseTimer();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Setting 60 while paused still leaves 3 seconds left, and 90 set while running doesn't
		// change the count either, which ends on 0/4.
		timer.setDurationInSeconds(60);
		AppDriver.idleFor(5000);
		assertEquals(3, timer.getTimeLeft());
		assertTrue(timer.isPaused());

		timer.startOrResumeTimer();
		assertEquals(System.currentTimeMillis() + 3000, alarms.peekNextScheduledAlarm().triggerAtTime, 500);
		timer.setDurationInSeconds(90);
		AppDriver.idleFor(3000);
		assertEquals(0, timer.getTimeLeft());
		// At the end the Timer reports paused, and no stopped callback follows the done tick.
		assertTrue(timer.isPaused());
		// The alarm stays to fire at the end.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(Arrays.asList("started", "3/4", "stopped", "started", "2/4", "1/4", "0/4 done"), events);

		events.clear();
		// This start begins a fresh count with the 90 set earlier, so its first tick is 89/90.
		timer.startOrResumeTimer();
		AppDriver.idleFor(1000);
		// Reset sends stopped, clears the alarm and leaves 0 seconds; the next start reloads all
		// 90 seconds.
		timer.resetTimer();
		assertEquals(0, timer.getTimeLeft());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		timer.startOrResumeTimer();
		assertEquals(90, timer.getTimeLeft());
		assertEquals(Arrays.asList("started", "89/90", "stopped", "started"), events);
	}

	@Test
	public void alarmOpensThePopupInFrontAndPostsTheFullScreenNotificationBehind() throws Exception {
		// The notification also plays a sound through a MediaPlayer, which needs to know its source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<TabLayoutActivity> controller = EggTimerJobsTest.launchApp(false);
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		Timer timer = Timer.getInstance(app);
		timer.setDurationInSeconds(60);
		timer.startOrResumeTimer();

		// With the activity resumed, the alarm opens AlarmPopUp directly and posts no
		// notification.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		AppDriver.idle();
		assertEquals(AlarmPopUp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// Behind: pausing the activity sets the alarm again, for an app that is not in front.
		controller.pause();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		AppDriver.idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// This time nothing is started; notification 0 is posted on the app's channel, and both
		// its full-screen and content intents open AlarmPopUp.
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals(app.getString(R.string.notification_channel_id), notification.getChannelId());
		Intent fullScreen = shadowOf(notification.fullScreenIntent).getSavedIntent();
		Intent content = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AlarmPopUp.class.getName(), fullScreen.getComponent().getClassName());
		assertEquals(AlarmPopUp.class.getName(), content.getComponent().getClassName());

		// The full-screen intent rings; a tap on the notification later only shows the message.
		assertTrue(ringsWhenOpened(fullScreen));
		// Opening the popup from the full-screen intent also removes the notification.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertFalse(ringsWhenOpened(content));
		SoundService.getInstance(app).setSoundEnabled(false);
		assertFalse(ringsWhenOpened(fullScreen));
	}

	/**
	 * Clears the pool's record of played sounds first so only this launch counts, then reports
	 * whether it played the clucking sound.
	 */
	private static boolean ringsWhenOpened(Intent intent) {
		SoundPool pool = ReflectionHelpers.getField(SoundService.getInstance(RuntimeEnvironment.getApplication()), "soundPool");
		shadowOf(pool).clearPlayed();
		Robolectric.buildActivity(AlarmPopUp.class, intent).setup();
		return shadowOf(pool).wasResourcePlayed(R.raw.clucking);
	}

	/**
	 * The given seconds are checked against hardness 0, 25, 50 and 100 in that order, and the
	 * message names the case that failed.
	 */
	private void assertTimes(int style, int size, int... seconds) {
		int[] hardness = {0, 25, 50, 100};
		for (int i = 0; i < hardness.length; i++) {
			assertEquals("style " + style + " size " + size + " hardness " + hardness[i], seconds[i], seconds(style, size, hardness[i]));
		}
	}

	/**
	 * Builds a review fragment from the three values, pushes it onto the timer tab, idles and
	 * returns the time it computed; it needs the activity field to be set first.
	 */
	private int seconds(int style, int size, int hardness) {
		TimerReviewFragment review = new TimerReviewFragment();
		Bundle args = new Bundle();
		args.putInt(TimerReviewFragment.EGG_STYLE_KEY, style);
		args.putInt(TimerReviewFragment.EGG_SIZE_KEY, size);
		args.putInt(TimerReviewFragment.EGG_HARDNESS_KEY, hardness);
		review.setArguments(args);
		activity.pushFragments(TabLayoutActivity.TAB_TIMER, review, false, true);
		AppDriver.idle();
		return review.getTimeInSeconds();
	}
}
