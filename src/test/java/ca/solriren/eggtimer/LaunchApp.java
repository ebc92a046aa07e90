/*
 * Launches the tab activity and prints the title on each of the five tab indicators, the action
 * bar title, the current tab tag and the class of the fragment on screen. It then draws the
 * window's decor view into a bitmap of the window's size and saves it as a PNG; the target
 * directory must already exist, or FileOutputStream throws.
 */
package ca.solriren.eggtimer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ca.solriren.eggtimer.activity.TabLayoutActivity;

/**
 * Starts the app in its host (README: the start command): the launcher activity, the splash time,
 * then the tabs. Prints what the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		TabLayoutActivity activity = AppDriver.launch().get();
		TabHost host = activity.findViewById(android.R.id.tabhost);
		for (String tag : new String[] {TabLayoutActivity.TAB_TIMER, TabLayoutActivity.TAB_RECIPES,
				TabLayoutActivity.TAB_TIPS, TabLayoutActivity.TAB_ON_THE_FARM, TabLayoutActivity.TAB_ACCOUNT}) {
			// Each title is read from the indicator view of the tab spec with that tag, in the
			// order listed.
			View tab = shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
			System.out.println("Tab: " + ((TextView) tab.findViewById(R.id.tab_button_title)).getText());
		}
		View bar = activity.getActionBar().getCustomView();
		System.out.println("Action bar title: " + ((TextView) bar.findViewById(R.id.actionbar_title)).getText());
		System.out.println("Current tab: " + host.getCurrentTabTag() + ", screen: " + activity.getCurrentFragment().getClass().getSimpleName());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
