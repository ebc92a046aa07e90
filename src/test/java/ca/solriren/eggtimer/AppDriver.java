package ca.solriren.eggtimer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ca.solriren.eggtimer.activity.LoadingScreenActivity;
import ca.solriren.eggtimer.activity.TabLayoutActivity;
import ca.solriren.eggtimer.persistence.Datastore;
import ca.solriren.eggtimer.persistence.RecipeDBHelper;
import ca.solriren.eggtimer.service.AnimationService;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.service.SoundService;
import ca.solriren.eggtimer.service.Timer;

/**
 * Drives the app as its host does: the launcher activity, the splash time, then the tabs; and the
 * web service's replacement (stubs/EggTimerService.java) on the port the build's settings name.
 */
public final class AppDriver {
	private static Process service;

	private AppDriver() {}

	/** Starts the replacement service once for the whole run, unless one already answers. */
	public static synchronized void startService() throws Exception {
		int port = Integer.parseInt(System.getProperty("eggtimer.service.url").replaceAll(".*:(\\d+).*", "$1"));
		if (service != null || answers(port)) {
			return;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		service = new ProcessBuilder(java, "stubs/EggTimerService.java", String.valueOf(port))
				.redirectOutput(new File("target/eggtimer-service.log")).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
		for (int i = 0; i < 300 && !answers(port); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The app's singletons outlive a test and keep its context (and so its preferences): each
	 * launch starts them anew, as a new process would. The last Timer stops ticking; its alarm is
	 * left alone, since cancelling it here would bind the alarm's PendingIntent to the last app.
	 */
	public static void newProcess() throws Exception {
		Object timer = get(Timer.class, "_instance");
		if (timer != null) {
			((Handler) field(Timer.class, "handler").get(timer)).removeCallbacks((Runnable) field(Timer.class, "tick").get(timer));
		}
		Object db = get(RecipeDBHelper.class, "instance");
		if (db != null) {
			((RecipeDBHelper) db).close();
		}
		for (Class<?> type : new Class<?>[] {Datastore.class, Timer.class, SessionService.class, AnimationService.class,
				SoundService.class, EggTimerHTTPClient.class}) {
			set(type, "_instance", null);
		}
		set(RecipeDBHelper.class, "instance", null);
		set(RecipeDBHelper.class, "USE_PREPOPULATED_DB", true);
	}

	/** A fresh store: the copied recipe database is removed, so the next use copies the asset again. */
	public static void freshStore() throws Exception {
		newProcess();
		File[] files = new File("/data/data/ca.solriren.eggtimer/databases").listFiles();
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object get(Class<?> type, String name) throws Exception {
		return field(type, name).get(null);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}

	/** Launches the app from its launcher activity and returns the tab activity it opens. */
	public static ActivityController<TabLayoutActivity> launch() throws Exception {
		newProcess();
		ActivityController<LoadingScreenActivity> splash = Robolectric.buildActivity(LoadingScreenActivity.class).setup();
		idleFor(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.service_recipe_fetch_timeout));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		ActivityController<TabLayoutActivity> tabs = Robolectric.buildActivity(TabLayoutActivity.class, next).setup();
		idle();
		return tabs;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds; the HTTP client answers from its own threads. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met in time");
		}
	}

	/** The first view under this one that shows the text, or null. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The fragment on top of the current tab. */
	public static Fragment current(TabLayoutActivity activity) {
		idle();
		return activity.getCurrentFragment();
	}
}
