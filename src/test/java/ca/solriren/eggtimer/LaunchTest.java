/*
 * Checks start-up in two steps: the splash activity on its own, then the tab activity through
 * AppDriver.launch. The first test shows the splash creating the notification channel and, after
 * the recipe fetch timeout, handing over to the tabs. The second follows a separate fragment stack
 * for each tab, back navigation and recreation, reading screen views from the analytics log tag.
 */
package ca.solriren.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ca.solriren.eggtimer.activity.AccountFragment;
import ca.solriren.eggtimer.activity.EggStyleSelectorFragment;
import ca.solriren.eggtimer.activity.LoadingScreenActivity;
import ca.solriren.eggtimer.activity.TabLayoutActivity;
import ca.solriren.eggtimer.activity.TipsCategoryListViewFragment;
import ca.solriren.eggtimer.activity.account.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashRegistersChannelThenOpensTabsWithoutAnimation() {
		ActivityController<LoadingScreenActivity> splash = Robolectric.buildActivity(LoadingScreenActivity.class).setup();
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertNotNull(nm.getNotificationChannel(RuntimeEnvironment.getApplication().getString(R.string.notification_channel_id)));

		AppDriver.idleFor(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.service_recipe_fetch_timeout));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(TabLayoutActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void tabsKeepTheirOwnStacksLogViewsAndSurviveRecreation() throws Exception {
		ActivityController<TabLayoutActivity> controller = AppDriver.launch();
		TabLayoutActivity activity = controller.get();
		TabHost host = activity.findViewById(android.R.id.tabhost);
		assertEquals(TabLayoutActivity.TAB_TIMER, host.getCurrentTabTag());
		assertTrue(AppDriver.current(activity) instanceof EggStyleSelectorFragment);

		host.setCurrentTabByTag(TabLayoutActivity.TAB_ACCOUNT);
		assertTrue(AppDriver.current(activity) instanceof AccountFragment);
		// Switching tabs logs a screen_view with the tab's name as one exact log message.
		assertTrue(logged("screen_view screen_name=tab_account"));
		activity.pushFragments(TabLayoutActivity.TAB_ACCOUNT, new SettingsFragment(), true, true);
		assertTrue(AppDriver.current(activity) instanceof SettingsFragment);

		// Another tab keeps its own root; coming back shows the account tab's top again.
		host.setCurrentTabByTag(TabLayoutActivity.TAB_TIPS);
		assertTrue(AppDriver.current(activity) instanceof TipsCategoryListViewFragment);
		host.setCurrentTabByTag(TabLayoutActivity.TAB_ACCOUNT);
		assertTrue(AppDriver.current(activity) instanceof SettingsFragment);

		activity.onBackPressed();
		assertTrue(AppDriver.current(activity) instanceof AccountFragment);
		assertFalse(activity.isFinishing());

		controller.recreate();
		AppDriver.idle();
		TabHost recreated = controller.get().findViewById(android.R.id.tabhost);
		assertEquals(TabLayoutActivity.TAB_ACCOUNT, recreated.getCurrentTabTag());

		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	/**
	 * Matches the whole message, so a logged line with any extra parameters does not count.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}
}
