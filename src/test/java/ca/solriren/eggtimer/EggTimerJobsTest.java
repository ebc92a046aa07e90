/*
 * Drives the app through Robolectric with native graphics, clicking, swiping and drawing real
 * views to check the egg style selector, the automatic and custom configuration screens, the
 * review screen with its count, the action bar timer button with its popup, and the end-of-count
 * alarm. Each test calls launch first, which sets the shared activity and app fields that every
 * helper reads. Clock readings are checked after AppDriver's idle calls, so each expected value
 * follows from the milliseconds idled since the count started. The Timer and SoundService are
 * reached through their getInstance calls, and the alarm manager's shadow records the alarm a
 * started count schedules.
 */
package ca.solriren.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import ca.solriren.eggtimer.activity.AlarmPopUp;
import ca.solriren.eggtimer.activity.EggStyleAutoTimerConfigurationFragment;
import ca.solriren.eggtimer.activity.EggStyleCustomTimerConfigurationFragment;
import ca.solriren.eggtimer.activity.EggStyleSelectorFragment;
import ca.solriren.eggtimer.activity.TabLayoutActivity;
import ca.solriren.eggtimer.activity.TimerReviewFragment;
import ca.solriren.eggtimer.service.AnimationService;
import ca.solriren.eggtimer.service.SoundService;
import ca.solriren.eggtimer.service.Timer;

/** Jobs 3 to 9 of JOBS.md, from the launcher through the Egg Timer tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EggTimerJobsTest {

	/**
	 * The application from Robolectric's runtime, set by launch and used for preferences, system
	 * services, strings and shadow lookups.
	 */
	private Application app;
	/**
	 * The tab activity set by launch; every helper that looks up a view reads it, so launch must
	 * run first.
	 */
	private TabLayoutActivity activity;

	/**
	 * Walks the five-page selector with its arrow buttons and with swipes, comparing bitmaps of
	 * the page dots and the pager background with those drawn on page 0, then opens each style's
	 * screen by tapping its name and comes back.
	 */
	@Test
	public void job3_selectorPagesArrowsSwipesDotsBackgroundAndStyleScreens() throws Exception {
		launch(true);
		ViewPager pager = activity.findViewById(R.id.egg_style_pager);
		View dots = activity.findViewById(R.id.egg_style_selector_page_indicator);
		// Page 0 is Custom and pages 1 to 4 are the cooked styles, in the order of the names array
		// below.
		assertEquals(5, pager.getAdapter().getCount());
		// Bitmaps of page 0 that later drawings are compared against.
		Bitmap dots0 = settled(dots);
		Bitmap background0 = settled(pager);

		// The left arrow on page 0 leaves the pager at 0: the arrows don't wrap around.
		activity.findViewById(R.id.egg_style_selector_left_button).performClick();
		assertEquals(0, pager.getCurrentItem());
		activity.findViewById(R.id.egg_style_selector_right_button).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(settled(dots).sameAs(dots0));
		// The background's left edge still shows what page 0 showed: it moved less than a page.
		int left = settled(pager).getPixel(2, 2);
		assertTrue(inRow(background0, left, pager.getWidth()));

		// Dragging from 80% to 10% of the width moves the content leftward and turns to the next
		// page, 1 to 2; the reverse drag returns to 1.
		swipe(pager, 0.8f, 0.1f);
		assertEquals(2, pager.getCurrentItem());
		swipe(pager, 0.1f, 0.8f);
		assertEquals(1, pager.getCurrentItem());
		activity.findViewById(R.id.egg_style_selector_left_button).performClick();
		// Back on page 0, the dots draw exactly as they did at the start.
		assertTrue(settled(dots).sameAs(dots0));
		// Six right clicks from page 0 overshoot the last page, index 4, and the pager stops there
		// instead of wrapping.
		for (int i = 0; i < 6; i++) {
			activity.findViewById(R.id.egg_style_selector_right_button).performClick();
		}
		assertEquals(4, pager.getCurrentItem());
		// The last page's background differs from the first page's at the same corner pixel.
		assertNotEquals(background0.getPixel(2, 2), settled(pager).getPixel(2, 2));

		// Each style's name opens its screen.
		String[] names = {"Custom", "Boiled", "Scrambled", "Fried", "Poached"};
		// Style codes per page, read only for the auto-configuration pages 1, 3 and 4: Boiled 1,
		// Fried 2, Poached 3; Scrambled's 4 is checked through the review screen's key instead,
		// and the entries for pages 0 and 2 are not read.
		int[] styles = {0, 1, 4, 2, 3};
		for (int page = 0; page < 5; page++) {
			pager.setCurrentItem(page);
			tap(pager, names[page]);
			Fragment screen = AppDriver.current(activity);
			// Custom opens its own configuration screen, Scrambled skips configuration and goes
			// straight to the review with style 4 and five minutes, and the other styles open the
			// auto configuration titled with the style's name.
			if (page == 0) {
				assertTrue(screen instanceof EggStyleCustomTimerConfigurationFragment);
			} else if (page == 2) {
				assertTrue(screen instanceof TimerReviewFragment);
				assertEquals(4, screen.getArguments().getInt(TimerReviewFragment.EGG_STYLE_KEY));
				assertEquals("5:00", text(R.id.timer_review_time));
			} else {
				assertTrue(screen instanceof EggStyleAutoTimerConfigurationFragment);
				assertEquals(names[page], text(R.id.actionbar_title));
				assertEquals(styles[page], screen.getArguments().getInt("style"));
			}
			activity.onBackPressed();
			assertTrue(AppDriver.current(activity) instanceof EggStyleSelectorFragment);
			// The pager is looked up again after each return so the next pass works on the view
			// the selector now shows.
			pager = activity.findViewById(R.id.egg_style_pager);
		}
	}

	/**
	 * Changes egg size and hardness on the Boiled screen and checks each is written to the default
	 * shared preferences at once, then checks that the Fried screen starts from those saved values
	 * and that its review receives them.
	 */
	@Test
	public void job4_autoConfigurationSavesEachChoiceAndPassesItOn() throws Exception {
		launch(true);
		openAuto(1, "Boiled");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// With nothing saved yet, medium is preselected; Boiled shows the hardness slider and
		// hides the flip control.
		assertTrue(activity.findViewById(R.id.egg_size_button_medium).isSelected());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.egg_style_hardness_control).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.egg_style_flip_control).getVisibility());
		activity.findViewById(R.id.egg_size_button_large).performClick();
		// Large is stored as size 2, and only one size button stays selected.
		assertEquals(2, prefs.getInt("eggSize", -1));
		assertTrue(activity.findViewById(R.id.egg_size_button_large).isSelected());
		assertFalse(activity.findViewById(R.id.egg_size_button_medium).isSelected());
		((SeekBar) activity.findViewById(R.id.egg_style_hardness_slider)).setProgress(75);
		assertEquals(75, prefs.getInt("hardness", -1));
		activity.findViewById(R.id.egg_style_seset_timer_button).performClick();
		AppDriver.idle();
		// Boiled, large, hardness 75: 480 + 0.5 * 420 seconds.
		assertEquals("11:30", text(R.id.timer_review_time));

		// Two backs go from the review to the Boiled screen and then to the selector; openAuto
		// counts its right clicks from page 0.
		activity.onBackPressed();
		activity.onBackPressed();
		openAuto(3, "Fried");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.egg_style_flip_control).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.egg_style_hardness_control).getVisibility());
		// Large is still selected because the Fried screen reads the size saved above.
		assertTrue(activity.findViewById(R.id.egg_size_button_large).isSelected());
		activity.findViewById(R.id.egg_style_flipped_button).performClick();
		// The default passed to getBoolean is true, so false can only come from the value the
		// flipped button stored.
		assertFalse(prefs.getBoolean("flippedEggs", true));
		activity.findViewById(R.id.egg_style_seset_timer_button).performClick();
		Fragment review = AppDriver.current(activity);
		assertFalse(review.getArguments().getBoolean(TimerReviewFragment.EGG_FLIPPED_KEY));
		// Hardness 75 saved on the Boiled screen still reaches the Fried review, where the time
		// stays at two minutes.
		assertEquals(75, review.getArguments().getInt(TimerReviewFragment.EGG_HARDNESS_KEY));
		assertEquals("2:00", text(R.id.timer_review_time));
	}

	/**
	 * Opens the Boiled review at the default settings, checks the time and the four-step list,
	 * then starts, pauses, resumes and resets the count, and counts the start events written to
	 * the analytics log.
	 */
	@Test
	public void job5_reviewShowsTimeAndStepsAndStartsPausesResetsTheCount() throws Exception {
		launch(true);
		openAuto(1, "Boiled");
		activity.findViewById(R.id.egg_style_seset_timer_button).performClick();
		AppDriver.idle();
		// Six minutes is what TimerRulesTest expects for Boiled at medium size and hardness 50.
		assertEquals("6:00", text(R.id.timer_review_time));
		ListView steps = activity.findViewById(android.R.id.list);
		assertEquals(4, steps.getAdapter().getCount());
		// Row index 3 is the fourth step, numbered from 1, showing the text of the boiled_3
		// string.
		View row = steps.getAdapter().getView(3, null, steps);
		assertEquals("4", ((TextView) row.findViewById(R.id.bullet_number)).getText().toString());
		assertEquals(app.getString(R.string.boiled_3), ((TextView) row.findViewById(R.id.table_row_title)).getText().toString());

		// Clears earlier log lines so only this count's start events are counted below.
		ShadowLog.clear();
		click(R.id.timer_review_start_button);
		// With animation on, starting also shows the popup window.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		AppDriver.idleFor(2000);
		assertEquals("5:58", text(R.id.timer_review_time));
		// The action bar timer button shows while a count runs.
		assertEquals(View.VISIBLE, timerButton().getVisibility());
		click(R.id.timer_review_pause_button);
		assertEquals("Resume", text(R.id.timer_review_start_button));
		// Three paused seconds leave the reading at 5:58, and one resumed second then takes it to
		// 5:57.
		AppDriver.idleFor(3000);
		assertEquals("5:58", text(R.id.timer_review_time));
		click(R.id.timer_review_start_button);
		AppDriver.idleFor(1000);
		assertEquals("5:57", text(R.id.timer_review_time));
		// Reset goes back to the full six minutes and changes the start button's label from Resume
		// to Start.
		click(R.id.timer_review_reset_button);
		assertEquals("6:00", text(R.id.timer_review_time));
		assertEquals("Start", text(R.id.timer_review_start_button));

		// Resuming with the start button must not log a second start: there is exactly one
		// timer_started line, carrying the boiled type and 360 seconds.
		int started = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.startsWith("timer_started")) {
				started++;
				assertTrue(item.msg, item.msg.contains("timer_type=boiled") && item.msg.contains("timer_seconds=360"));
			}
		}
		assertEquals(1, started);
	}

	/**
	 * With animation off, sets a custom time of one minute and three tens of seconds, 60 + 30 = 90
	 * s, and follows the Timer's seconds left and the scheduled alarm through pause, resume and
	 * reset.
	 */
	@Test
	public void job6_customDigitsStartANinetySecondCountThatPausesAndResets() throws Exception {
		launch(false);
		tap(activity.findViewById(R.id.egg_style_pager), "Custom");
		((NumberPicker) activity.findViewById(R.id.minutes)).setValue(1);
		((NumberPicker) activity.findViewById(R.id.seconds_tens)).setValue(3);
		// The tens-of-seconds picker stops at 5, so the seconds never pass 59.
		assertEquals(5, ((NumberPicker) activity.findViewById(R.id.seconds_tens)).getMaxValue());
		click(R.id.timer_review_start_button);
		Timer timer = Timer.getInstance(activity);
		// The count started by the review screen is read from the Timer returned by getInstance.
		assertEquals(90, timer.getTimeLeft());
		AppDriver.idleFor(3000);
		// Three idled seconds take 90 to 87, and three more while paused leave it there.
		assertEquals(87, timer.getTimeLeft());
		click(R.id.timer_review_pause_button);
		AppDriver.idleFor(3000);
		assertEquals(87, timer.getTimeLeft());
		assertEquals("Resume", text(R.id.timer_review_start_button));
		// A paused count has no scheduled alarm.
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		click(R.id.timer_review_start_button);
		AppDriver.idleFor(1000);
		assertEquals(86, timer.getTimeLeft());
		click(R.id.timer_review_reset_button);
		// After reset the custom count holds 0 seconds left, not its 90, and no alarm stays
		// scheduled.
		assertEquals(0, timer.getTimeLeft());
		assertEquals("Start", text(R.id.timer_review_start_button));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	/**
	 * Starts a five-minute Scrambled count and checks that another tab shows the same count
	 * through the action bar button and its popup, that the popup stops updating once closed or
	 * dismissed, and that pausing, finishing and resetting keep the alarm and the button in step.
	 */
	@Test
	public void job7_oneCountForTheAppWithItsButtonAndItsAlarm() throws Exception {
		launch(false);
		openAuto(2, "Scrambled");
		click(R.id.timer_review_start_button);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		// The alarm is due 300000 ms, five minutes, after the start, allowing 2000 ms either way.
		assertEquals(System.currentTimeMillis() + 300000, alarm.triggerAtTime, 2000);

		// Another tab shows the same count behind its action bar button.
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabLayoutActivity.TAB_ACCOUNT);
		AppDriver.idleFor(1000);
		assertEquals(View.VISIBLE, timerButton().getVisibility());
		timerButton().performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AppDriver.idleFor(1000);
		// Two seconds have been idled since the start, so 5:00 reads 4:58.
		assertEquals("4:58", ((TextView) popup.getContentView().findViewById(R.id.time_left)).getText().toString());
		popup.getContentView().findViewById(R.id.close_button).performClick();
		// Dismissed by back or a touch outside, it gets no more ticks either.
		timerButton().performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		popup.dismiss();
		AppDriver.idleFor(2000);
		// Two more seconds have passed, yet the dismissed popup still reads 4:58.
		assertEquals("4:58", ((TextView) popup.getContentView().findViewById(R.id.time_left)).getText().toString());

		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabLayoutActivity.TAB_TIMER);
		AppDriver.idle();
		click(R.id.timer_review_pause_button);
		// Pausing removes the alarm and hides the timer button; starting again schedules exactly
		// one.
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		assertEquals(View.INVISIBLE, timerButton().getVisibility());
		click(R.id.timer_review_start_button);
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		// Four seconds were idled before the pause, so 298 more seconds run the count to its end;
		// the review then shows the full 5:00 and Start again.
		AppDriver.idleFor(298000);
		assertEquals("Start", text(R.id.timer_review_start_button));
		assertEquals("5:00", text(R.id.timer_review_time));
		assertEquals(View.INVISIBLE, timerButton().getVisibility());
		assertEquals(0, Timer.getInstance(activity).getTimeLeft());
		// Running to the end leaves its alarm scheduled, unlike pause and reset, which both clear
		// it.
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		click(R.id.timer_review_start_button);
		click(R.id.timer_review_reset_button);
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	/**
	 * With animation on, runs an eight-second custom count and checks the popup's time and ring,
	 * the popup's pause and play buttons acting on the Timer and on the review screen, and that
	 * closing the popup stops its updates but not the count.
	 */
	@Test
	public void job8_popupShowsTimeAndRingAndDrivesTheTimerUntilClosed() throws Exception {
		launch(true);
		tap(activity.findViewById(R.id.egg_style_pager), "Custom");
		((NumberPicker) activity.findViewById(R.id.seconds)).setValue(8);
		click(R.id.timer_review_start_button);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		View content = popup.getContentView();
		View ring = content.findViewById(R.id.timer_animation);
		assertEquals("0:08", ((TextView) content.findViewById(R.id.time_left)).getText().toString());
		// At the start the ring's upper-left point is yellow.
		assertEquals(app.getColor(R.color.yellow), upperLeftOfRing(ring));
		AppDriver.idleFor(2000);
		assertEquals("0:06", ((TextView) content.findViewById(R.id.time_left)).getText().toString());
		// A quarter of the time has passed: the ring is empty from nine to twelve o'clock.
		assertEquals(Color.WHITE, upperLeftOfRing(ring));

		Timer timer = Timer.getInstance(activity);
		content.findViewById(R.id.pause_button).performClick();
		AppDriver.idle();
		// Pausing from the popup pauses the Timer, swaps the popup's pause button for play and
		// shows the review's start button.
		assertTrue(timer.isPaused());
		assertEquals(View.VISIBLE, content.findViewById(R.id.play_button).getVisibility());
		assertEquals(View.INVISIBLE, content.findViewById(R.id.pause_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_review_start_button).getVisibility());
		content.findViewById(R.id.play_button).performClick();
		AppDriver.idleFor(1000);
		assertFalse(timer.isPaused());
		assertEquals("0:05", ((TextView) content.findViewById(R.id.time_left)).getText().toString());

		// After the close, two idled seconds take the Timer from 5 to 3 seconds left while the
		// closed popup still reads 0:05.
		content.findViewById(R.id.close_button).performClick();
		AppDriver.idleFor(2000);
		assertFalse(popup.isShowing());
		assertEquals("0:05", ((TextView) content.findViewById(R.id.time_left)).getText().toString());
		assertEquals(3, timer.getTimeLeft());
	}

	/**
	 * Selects sound 1, runs a five-second custom count, fires its alarm and opens the alarm
	 * activity from the intent it starts, then checks the dialog, which sound the SoundPool
	 * played, and that OK stops the stream and finishes the activity.
	 */
	@Test
	public void job9_theEndOfACountInFrontOpensTheAlarmWhichPlaysTheSelectedSoundUntilOk() throws Exception {
		launch(false);
		// Sound 1 is expected to play the triangle sound, not clucking.
		SoundService.getInstance(app).setSelectedSoundId(1);
		tap(activity.findViewById(R.id.egg_style_pager), "Custom");
		((NumberPicker) activity.findViewById(R.id.seconds)).setValue(5);
		click(R.id.timer_review_start_button);
		// The alarm is fired by hand through the shadow once the count has run out.
		AppDriver.idleFor(5000);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		shadowOf(alarms()).fireAlarm(alarm);
		AppDriver.idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmPopUp.class.getName(), started.getComponent().getClassName());

		ActivityController<AlarmPopUp> popUp = Robolectric.buildActivity(AlarmPopUp.class, started).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Eggs done!", shadowOf(dialog).getTitle().toString());
		// The SoundPool and lastStreamId are private to SoundService and are read by reflection.
		SoundPool pool = ReflectionHelpers.getField(SoundService.getInstance(app), "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.triangle));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.clucking));
		int stream = ReflectionHelpers.getStaticField(SoundService.class, "lastStreamId");
		// lastStreamId is -1 when nothing is playing: it is not -1 while the dialog shows and
		// returns to -1 after OK.
		assertNotEquals(-1, stream);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertTrue(popUp.get().isFinishing());
		stream = ReflectionHelpers.getStaticField(SoundService.class, "lastStreamId");
		assertEquals(-1, stream);
	}

	// Helpers

	private void launch(boolean animation) throws Exception {
		// Sets both shared fields; every test calls this first.
		activity = launchApp(animation).get();
		app = RuntimeEnvironment.getApplication();
	}

	/** Launches the app with clock animation on or off. */
	static ActivityController<TabLayoutActivity> launchApp(boolean animation) throws Exception {
		// Static so that TimerRulesTest can reuse it; the animation setting is applied after
		// AppDriver.launch returns.
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<TabLayoutActivity> controller = AppDriver.launch();
		AnimationService.getInstance(app).setAnimationEnabled(animation);
		return controller;
	}

	/**
	 * Turns right once per page and then taps the name, so it assumes the selector is on page 0
	 * when called.
	 */
	private void openAuto(int page, String name) {
		AppDriver.idle();
		ViewPager pager = activity.findViewById(R.id.egg_style_pager);
		for (int i = 0; i < page; i++) {
			activity.findViewById(R.id.egg_style_selector_right_button).performClick();
		}
		tap(pager, name);
	}

	/**
	 * Finds a view showing the label under root, fails with the label as the message if there is
	 * none, clicks it and idles so the next screen is in place.
	 */
	private void tap(View root, String label) {
		View view = AppDriver.withText(root, label);
		assertNotNull(label, view);
		view.performClick();
		AppDriver.idle();
	}

	/**
	 * Clicks the view with this id and idles so that its effects are applied before the next
	 * assertion.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		AppDriver.idle();
	}

	/**
	 * The action bar title lives in the action bar's custom view, not in the activity's content,
	 * so only that id is looked up there.
	 */
	private String text(int id) {
		View bar = activity.getActionBar().getCustomView();
		View view = id == R.id.actionbar_title ? bar.findViewById(id) : activity.findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private View timerButton() {
		return activity.getActionBar().getCustomView().findViewById(R.id.actionbar_timer_button);
	}

	private AlarmManager alarms() {
		return app.getSystemService(AlarmManager.class);
	}

	/**
	 * Sends a down, ten moves 20 ms apart and an up at 220 ms, at half height, between fractions
	 * of the width; on a 1000 px pager, 0.8 to 0.1 starts at x = 800 and steps 70 px left to x =
	 * 100. It then idles a second so the page can settle.
	 */
	private static void swipe(View pager, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float w = pager.getWidth();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 10; i++) {
			float x = w * (from + (to - from) * i / 10);
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * to, y, 0));
		AppDriver.idleFor(1000);
	}

	/**
	 * Renders one view into a bitmap of the view's own size.
	 */
	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifts by the view's horizontal scroll so that a scrolled pager is drawn as it shows on
		// screen, not from its content's left edge.
		canvas.translate(-view.getScrollX(), 0);
		view.draw(canvas);
		return bitmap;
	}

	/** The pager scrolls to its page as it is drawn: a drawing after the scroll's time shows it there. */
	private static Bitmap settled(View view) {
		// Lets the scroll's time pass, then draws the whole window once and discards the result,
		// so the pager runs its scroll before the drawing that is returned.
		AppDriver.idleFor(1000);
		draw(view.getRootView());
		return draw(view);
	}

	/**
	 * True if any pixel in row y = 2, across the given width, has the given colour.
	 */
	private static boolean inRow(Bitmap bitmap, int color, int width) {
		for (int x = 0; x < width; x++) {
			if (bitmap.getPixel(x, 2) == color) {
				return true;
			}
		}
		return false;
	}

	private static int upperLeftOfRing(View ring) {
		Bitmap bitmap = draw(ring);
		// The ring's stroke is centred 34 px inside the view's edge.
		double r = ring.getWidth() / 2.0 - 34;
		int c = ring.getWidth() / 2;
		// Samples the stroke at 45 degrees between nine and twelve o'clock: for a 200 px view, r =
		// 66 and c = 100, so the point is (53, 53).
		return bitmap.getPixel((int) (c - r * Math.sqrt(0.5)), (int) (c - r * Math.sqrt(0.5)));
	}
}
