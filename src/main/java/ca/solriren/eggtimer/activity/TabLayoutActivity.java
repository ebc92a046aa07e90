package ca.solriren.eggtimer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.Timer;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Stack;

/*
 * Hosts the app's tabs. Each tab keeps its own stack of fragments.
 */
public class TabLayoutActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	// Names of the tabs used in the TabHost.
	public static final String TAB_TIMER = "tab_timer";
	public static final String TAB_RECIPES = "tab_recipes";
	public static final String TAB_TIPS = "tab_tips";
	public static final String TAB_ON_THE_FARM = "tab_on_the_farm";
	public static final String TAB_ACCOUNT = "tab_account";

	private FirebaseAnalytics mFirebaseAnalytics;
	private TabHost mTabHost;
	/**
	 * Every tag added in initialiseTabHost needs a matching stack here; onTabChanged and the back
	 * handling call mStacks.get(tag) without a null check.
	 */
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();

	private String mCurrentTab;
	// A stack for each tab tracks all pushed fragments in that tab
	private HashMap<String, Stack<Fragment>> mStacks;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must be set before initialiseTabHost: adding the first tab selects it, which calls
		// onTabChanged, and that logs to analytics.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		setContentView(R.layout.tabs_layout);

		// The stacks must also exist before initialiseTabHost, because the first addTab already
		// triggers onTabChanged for TAB_TIMER.
		mStacks = new HashMap<String, Stack<Fragment> >();
		mStacks.put(TAB_TIMER, new Stack<Fragment>());
		mStacks.put(TAB_RECIPES, new Stack<Fragment>());
		mStacks.put(TAB_TIPS, new Stack<Fragment>());
		mStacks.put(TAB_ON_THE_FARM, new Stack<Fragment>());
		mStacks.put(TAB_ACCOUNT, new Stack<Fragment>());

		// Initialise the tab host layout and the tabs
		initialiseTabHost(bundle);

		if (mTabHost == null) {
			Log.d("TabLayout", "null pointer mTabHost");
		}

		if (bundle != null) {
			// Reads the "tab" key written in onSaveInstanceState. The stacks are new at this
			// point, so the restored tab gets a fresh root fragment.
			mTabHost.setCurrentTabByTag(bundle.getString("tab"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Timer.getInstance(this).flagActivityResumed();
	}

	@Override
	public void onPause(){
		super.onPause();
		
		Timer.getInstance(this).flagActivityPaused();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("tab", mTabHost.getCurrentTabTag()); // save the tab
																// selected
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets up the tab host, adds the five tabs and selects the first one.
	 */
	private void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// The listener is registered before any tab is added, so the automatic selection of the
		// first tab reaches onTabChanged.
		mTabHost.setOnTabChangedListener(this);

		// TAB 1
		TabInfo tabInfo = null;
		TabHost.TabSpec timerTab = mTabHost
				.newTabSpec(TAB_TIMER)
				.setIndicator(
						createTabView(
								mTabHost.getContext(),
								getString(R.string.tab_egg_timer),
								R.drawable.tab_timer_title_selector,
								R.drawable.tab_timer_selector));
		TabLayoutActivity.addTab(
				this,
				mTabHost,
				timerTab,
				( tabInfo = new TabInfo(
						TAB_TIMER,
						EggStyleSelectorFragment.class,
						args)));
		mapTabInfo.put(tabInfo.tag, tabInfo);

		// TAB 2
		TabHost.TabSpec recipeTabSpec = mTabHost
				.newTabSpec(TAB_RECIPES)
				.setIndicator(
						createTabView(
								mTabHost.getContext(),
								getString(R.string.tab_recipes),
								R.drawable.tab_recipe_title_selector,
								R.drawable.tab_recipes_selector));
		TabLayoutActivity.addTab(
				this,
				mTabHost,
				recipeTabSpec,
				( tabInfo = new TabInfo(
						TAB_RECIPES,
						RecipeCategoryListViewFragment.class,
						args)));
		mapTabInfo.put(tabInfo.tag, tabInfo);

		// TAB 3
		TabHost.TabSpec tipsTabSpec = mTabHost
				.newTabSpec(TAB_TIPS)
				.setIndicator(
						createTabView(mTabHost.getContext(),
								getString(R.string.tab_tips),
								R.drawable.tab_tips_title_selector,
								R.drawable.tab_tips_selector));
		TabLayoutActivity.addTab(
				this, mTabHost, tipsTabSpec, (
						( tabInfo = new TabInfo(
								TAB_TIPS,
								TipsCategoryListViewFragment.class,
								args))));
		mapTabInfo.put(tabInfo.tag, tabInfo);
		
		// TAB 4
		TabHost.TabSpec farmTabSpec = mTabHost.newTabSpec(TAB_ON_THE_FARM)
				.setIndicator(
						createTabView(mTabHost.getContext(),
								getString(R.string.tab_on_the_farm),
								R.drawable.tab_farm_title_selector,
								R.drawable.tab_farm_selector));
		TabLayoutActivity.addTab(this, mTabHost, farmTabSpec,
				(( tabInfo = new TabInfo(
						TAB_ON_THE_FARM,
						OnTheFarmViewFragment.class,
						args))));
		mapTabInfo.put(tabInfo.tag, tabInfo);

		// TAB 5 - account
		TabHost.TabSpec accountTabSpec = mTabHost
				.newTabSpec(TAB_ACCOUNT)
				.setIndicator(
						createTabView(mTabHost.getContext(),
								getString(R.string.tab_account),
								R.drawable.tab_account_title_selector,
								R.drawable.tab_account_selector));
		TabLayoutActivity.addTab(
				this,
				mTabHost,
				accountTabSpec,
				(( tabInfo = new TabInfo(TAB_ACCOUNT,
						AccountFragment.class, args))));
		mapTabInfo.put(tabInfo.tag, tabInfo);
		
        // Disable the divider between tabs
        LinearLayout tabWidget = mTabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

		// This selects the first tab, which adding the first tab has normally already made
		// current.
		setCurrentTab(0);
	}

	/*
	 * attach to a fragment.
	 */
	private static void addTab(TabLayoutActivity activity,
			TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Each tab's own content is an empty view; what is shown comes from the fragment
		// transactions on R.id.realtabcontent.
		tabSpec.setContent(activity.new TabFactory(activity));
		String tag = tabSpec.getTag();

		// Check to see if we already have a fragment for this tab, probably
		// from a previously saved state. If so, deactivate it, because our
		// initial state is that a tab isn't shown.
		tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.detach(tabInfo.fragment);
			// Run at once, allowing state loss, so the detach is finished before tabHost.addTab
			// can select the tab.
			ft.commitAllowingStateLoss();
			activity.getSupportFragmentManager().executePendingTransactions();
		}

		tabHost.addTab(tabSpec);
	}

	public FirebaseAnalytics getAnalytics(){
		return mFirebaseAnalytics;
	}

	@Override
	public void onTabChanged(String tag) {
		// need to check if you move between the tabs
		// push the current fragment on the stack and when you are back load the
		// fragment from the stack.
		mCurrentTab = tag;

		// Log the screen view with the Analytics service
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, tag);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

		// The first visit to a tab creates its root fragment and pushes it. Later visits re-show
		// whatever is on top of that tab's stack, without pushing it again.
		if (mStacks.get(tag).size() == 0) {
			if (tag.equals(TAB_TIMER)) {
				pushFragments(tag, new EggStyleSelectorFragment(), false, true);
			} else if (tag.equals(TAB_RECIPES)) {
				pushFragments(tag, new RecipeCategoryListViewFragment(), false, true);
			} else if (tag.equals(TAB_TIPS)) {
				pushFragments(tag, new TipsCategoryListViewFragment(), false, true);
			} else if (tag.equals(TAB_ON_THE_FARM)) {
				pushFragments(tag, new OnTheFarmViewFragment(), false, true);
			} else if (tag.equals(TAB_ACCOUNT)) {
				pushFragments(tag, new AccountFragment(), false, true);
			}
		} else {
			// shouldAdd is false so the fragment already on the stack is not pushed a second time.
			pushFragments(tag, mStacks.get(tag).lastElement(), false, false);
		}
	}

	/**
	 * Set the Current tab
	 * 
	 * @param pos
	 *            : Position of the tab
	 */
	public void setCurrentTab(int pos) {
		mTabHost.setCurrentTab(pos);
	}

	/**
	 * Returns null before any tab has been selected, and when the current tab's stack is empty.
	 */
	public Fragment getCurrentFragment() {
		if (mCurrentTab == null) {
			// onTabChanged has not been called yet, so we haven't generated fragments
			// for any tabs. Bail.
			return null;
		}
		Stack<Fragment> stack = mStacks.get(mCurrentTab);
		if (stack.isEmpty()) {
			return null;
		}
		return stack.lastElement();
	}

	/**
	 * Shows a fragment in the given tab, optionally adding it to that tab's stack.
	 * 
	 * @param tag
	 * @param fragment
	 * @param shouldAnimate
	 * @param shouldAdd
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		// Closes the keyboard before the fragment it was typing into is replaced.
		dismissKeyboard();
		// With shouldAdd false the fragment is only shown, which is how an existing top of stack
		// is re-shown on a tab switch.
		if (shouldAdd)
			mStacks.get(tag).push(fragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		if (shouldAnimate) {
			ft.setCustomAnimations(R.anim.animation_enter_right, R.anim.animation_leave_left);
		}

		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}
	
	/**
	 * The current tab's stack must hold at least two fragments. onBackPressed only calls this when
	 * the size is not 1.
	 */
	public void popFragments() {
		dismissKeyboard();
		// Show the second-to-top fragment of the current tab and pop the top one.
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(
				mStacks.get(mCurrentTab).size() - 2); // get the second last
														// fragment and show it.

		// pop current fragment from stack.
		mStacks.get(mCurrentTab).pop();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.animation_enter_left, R.anim.animation_leave_right);
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		dismissKeyboard();
		// The top fragment must be a GenericListFragment or a GenericFragment; any other type
		// fails the cast below.
		Fragment fragment = mStacks.get(mCurrentTab).lastElement();
		if (fragment instanceof GenericListFragment) {
			if (!(((GenericListFragment) fragment).onBackPressed())) {
				// call super if we're at the top level. otherwise pop the back
				// stack
				if (mStacks.get(mCurrentTab).size() == 1) {
					// With only the tab's root left, back goes to the activity's default handling
					// instead of popping.
					super.onBackPressed();
				} else
					popFragments();
			}
		} else {
			if (!(((GenericFragment) fragment).onBackPressed())) {
				// call super if we're at the top level. otherwise pop the back
				// stack
				if (mStacks.get(mCurrentTab).size() == 1) {
					super.onBackPressed();
				} else
					popFragments();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the fragment on top of the current tab's stack gets the result; with an empty stack
		// it is dropped.
		if (mStacks.get(mCurrentTab).size() == 0) {
			return;
		}
		// Now current fragment on screen gets onActivityResult callback..
		mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
	}

	public void dismissKeyboard() {

		final InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view, or a view without a window token, there is no keyboard to hide.
		View view = this.getCurrentFocus();
		if (view != null) {
			IBinder binder = view.getWindowToken();
			if (binder != null) {
				imm.hideSoftInputFromWindow(binder, 0); // hide
			}
		}
	}
	
	private class TabInfo {
		private String tag;
		private Class clss;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class clazz, Bundle args) {
			this.tag = tag;
			this.clss = clazz;
			this.args = args;

		}
	}

	/**
	 * Supplies an empty placeholder view as the content of each tab.
	 */
	class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * titleColor is an XML color state list resource, not a color value. If parsing fails, the
	 * error is logged and the text keeps its layout color.
	 */
	private static View createTabView(Context context, String text, int titleColor, int icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_button_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_button_title);
		tv.setText(text);
		try (XmlResourceParser xml = context.getResources().getXml(titleColor)) {
			tv.setTextColor( ColorStateList.createFromXml(context.getResources(), xml));
		} catch (Exception e) {
			Log.e("TabLayoutActivity", "Failed to parse color state list for tab button");
		}
		ImageView iv = (ImageView) view.findViewById(R.id.tab_button_icon);
		iv.setImageResource(icon);
		return view;
	}
}
