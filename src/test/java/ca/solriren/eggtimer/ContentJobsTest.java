/*
 * Drives the tab activity end to end under Robolectric against a running service and checks the
 * recipe, tips and on-the-farm screens after a data sync. Each test begins with start() or
 * synced(), which start the service, reset the store and launch a fresh activity kept in the
 * activity field. open() switches tabs and AppDriver.current returns the fragment now on top.
 * sync() answers the data check dialog and waits until DataLastChecked is written, so list
 * assertions only run once the feeds are imported. Rows are compared as text: rows() joins each
 * row's TextViews with " | " and leaves out headers and footers, and tap() and search() find rows
 * by that text.
 */
package ca.solriren.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import ca.solriren.eggtimer.activity.ArticleListViewFragment;
import ca.solriren.eggtimer.activity.FarmerListViewFragment;
import ca.solriren.eggtimer.activity.OnTheFarmViewFragment;
import ca.solriren.eggtimer.activity.RecipeCategoryListViewFragment;
import ca.solriren.eggtimer.activity.RecipeListViewFragment;
import ca.solriren.eggtimer.activity.RecipeViewFragment;
import ca.solriren.eggtimer.activity.TabLayoutActivity;
import ca.solriren.eggtimer.activity.TipListViewFragment;
import ca.solriren.eggtimer.activity.TipsCategoryListViewFragment;
import ca.solriren.eggtimer.activity.WebViewFragment;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.persistence.Datastore;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.SessionService;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

	/**
	 * Activity under test, replaced by start() and by each relaunch; back(), open(),
	 * assertWebView() and the intent checks all read it, so every test must call start(), directly
	 * or through synced(), first.
	 */
	private TabLayoutActivity activity;

	/**
	 * Asks the data check, syncs, then checks the category list, the featured recipe header and
	 * opening a recipe from the search results.
	 */
	@Test
	public void recipesTabAsksSyncsAndShowsCategoriesFeaturedRecipeAndSearch() throws Exception {
		start();
		RecipeCategoryListViewFragment categories = (RecipeCategoryListViewFragment) open(TabLayoutActivity.TAB_RECIPES);
		ListView list = categories.getListView();
		// The fresh store holds no categories, so the list stays empty until the dialog is
		// answered.
		assertEquals(List.of(), rows(list));
		sync(app().getString(R.string.data_check_question_1));
		assertEquals(List.of("Breakfast", "Lunch", "Baking"), rows(list));

		// Adapter position 0 is the header holding the featured recipe; rows() skips it, so it is
		// built directly here.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Shakshuka", ((TextView) header.findViewById(R.id.featured_recipe_title)).getText().toString());
		ImageView image = header.findViewById(R.id.featured_recipe_image);
		// The featured image is set asynchronously, so the test waits for a drawable instead of
		// asserting at once.
		AppDriver.waitUntil(() -> image.getDrawable() != null);

		// A one-letter query returns nothing even though "Shakshuka" contains "s", while the
		// two-letter "sh" matches it.
		assertEquals(List.of(), search(categories, "s"));
		assertEquals(List.of("Shakshuka"), search(categories, "sh"));
		((ListView) categories.getView().findViewById(R.id.search_results)).performItemClick(null, 0, 0);
		// Clicking the first search result puts that recipe's view on top, and its screen name
		// carries the recipe title.
		RecipeViewFragment recipe = (RecipeViewFragment) AppDriver.current(activity);
		assertEquals("Recipe: Shakshuka", recipe.getScreenName());
	}

	/**
	 * Opens Lunch from a synced store, checks that rows in both the list and the search results
	 * carry thumbnails, then opens a recipe by tapping.
	 */
	@Test
	public void categoryListsItsRecipesWithThumbnailsAndSearchesInside() throws Exception {
		synced();
		ListView categories = ((RecipeCategoryListViewFragment) AppDriver.current(activity)).getListView();
		tap(categories, "Lunch");
		RecipeListViewFragment lunch = (RecipeListViewFragment) AppDriver.current(activity);
		ListView list = lunch.getListView();
		assertEquals(List.of("Classic Egg Salad Sandwich", "Devilled Eggs", "Shakshuka"), rows(list));
		// Adapter position 1 is the first recipe row, because position 0 holds the search header.
		View row = list.getAdapter().getView(1, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.table_row_thumbnail)).getDrawable());

		assertEquals(List.of("Classic Egg Salad Sandwich"), search(lunch, "ch"));
		ListView results = lunch.getView().findViewById(R.id.search_results);
		// Search results use a row layout that also shows the thumbnail.
		View result = results.getAdapter().getView(0, null, results);
		assertNotNull(((ImageView) result.findViewById(R.id.table_row_thumbnail)).getDrawable());
		// The main list is tapped after searching; tap() finds the row by its text and adds the
		// header count to get its adapter position.
		tap(list, "Devilled Eggs");
		assertEquals("Recipe: Devilled Eggs", ((RecipeViewFragment) AppDriver.current(activity)).getScreenName());
	}

	/**
	 * Checks the recipe header summary, the section rows, the nutrition popup and both share
	 * buttons, including the dialog shown when no activity can take the share.
	 */
	@Test
	public void recipeViewShowsItsPartsNutritionAndShares() throws Exception {
		RecipeViewFragment recipe = openSandwich();
		ListView list = recipe.getListView();
		View header = list.getAdapter().getView(0, null, list);
		// text() flattens the header's TextViews with " | ", so one prefix check covers title,
		// servings, times and description in order.
		assertTrue(text(header).startsWith("Classic Egg Salad Sandwich | Serves 2 | Prep: 10 min | Cook: 12 min | Creamy egg salad"));
		List<String> rows = rows(list);
		// Ingredients header at 0, six ingredient rows at 1 to 6, Instructions at 7, four steps at
		// 8 to 11, Notes at 12 and one note at 13 give the 14 rows.
		assertEquals(14, rows.size());
		assertEquals(List.of("Ingredients", "large eggs | 4", "Instructions", "Notes", "Keeps covered in the fridge for up to 2 days."),
				List.of(rows.get(0), rows.get(1), rows.get(7), rows.get(12), rows.get(13)));
		assertTrue(rows.get(8).startsWith("Step 1 | Put the eggs"));
		ImageView image = header.findViewById(R.id.recipe_view_image);
		AppDriver.waitUntil(() -> image.getDrawable() != null);

		header.findViewById(R.id.recipe_view_nutition_button).performClick();
		// Advances the clock 600 ms so the popup's flip has finished before its displayed child is
		// checked.
		AppDriver.idleFor(600);
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View label = popup.getContentView();
		assertEquals(1, ((ViewAnimator) label.findViewById(R.id.viewFlipper)).getDisplayedChild());
		// The nutrition list inside the popup has nine rows, read the same way as any other list.
		List<String> nutrients = rows(label.findViewById(R.id.nutrition_list));
		assertEquals(9, nutrients.size());
		assertEquals("Calories | 390", nutrients.get(0).trim());
		assertTrue(nutrients.contains("Sodium | 560 mg"));
		label.findViewById(R.id.nutrition_label_close_button).performClick();
		assertFalse(popup.isShowing());

		header.findViewById(R.id.recipe_view_twitter_button).performClick();
		// The first share button is expected to send the user to a store page, read back from the
		// next started intent.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.twitter.android", store.getDataString());
		header.findViewById(R.id.recipe_view_pinterest_button).performClick();
		Intent pin = shadowOf(activity).getNextStartedActivity();
		// The pin intent carries the recipe's 600x600 @2x image URL and its public page URL as
		// extras.
		assertEquals(Constants.MEDIA_URL + "/media/image/101/600/600/1/0/image@2x.jpg", pin.getStringExtra("com.pinterest.extra.IMAGE_URL"));
		assertEquals("https://www.timer-service.example/recipes/classic-egg-salad-sandwich", pin.getStringExtra("com.pinterest.extra.URL"));
		// checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
		// the second click must end in the unable-to-pin dialog.
		shadowOf(activity.getApplication()).checkActivities(true);
		header.findViewById(R.id.recipe_view_pinterest_button).performClick();
		assertEquals(app().getString(R.string.recipe_view_unable_to_pin), title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	/**
	 * Covers likes, comments and the recipe box, signed out and signed in, then two cases where a
	 * service reply arrives after the recipe view is gone.
	 */
	@Test
	public void recipeTakesOneLikeCommentsWhenSignedInAndGoesIntoTheRecipeBox() throws Exception {
		RecipeViewFragment recipe = openSandwich();
		ListView list = recipe.getListView();
		View header = list.getAdapter().getView(0, null, list);
		// The comment list, comment input and recipe box button all live in the adapter's last
		// position, the footer.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView likes = header.findViewById(R.id.recipe_view_like_button_count);
		ListView comments = footer.findViewById(R.id.recipe_view_comment_list);
		// Comments and the like count come from the service, so the test waits for comments before
		// reading the count.
		AppDriver.waitUntil(() -> comments.getCount() > 0);
		// Expected count after one like, for example "4" becomes "5"; the second click must leave
		// it there, since a recipe takes one like.
		String liked = String.valueOf(Integer.parseInt(likes.getText().toString()) + 1);
		assertEquals("Sam | Quick and tasty lunch.", rows(comments).get(0));
		header.findViewById(R.id.recipe_view_like_button).performClick();
		assertEquals(liked, likes.getText().toString());
		// The like is recorded as LIKE- plus the recipe id in default preferences, and the second
		// click is only tried once it is.
		AppDriver.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("LIKE-101", false));
		header.findViewById(R.id.recipe_view_like_button).performClick();
		assertEquals(liked, likes.getText().toString());

		EditText comment = footer.findViewById(R.id.recipe_view_comments_input);
		View post = footer.findViewById(R.id.recipe_view_add_comment_button);
		TextView box = footer.findViewById(R.id.recipe_view_add_to_recipe_box_button);
		comment.setText("Lovely");
		post.performClick();
		// Signed out, posting a comment and using the box each open a login dialog, matched by
		// title and by message against string resources.
		assertEquals(app().getString(R.string.recipe_view_please_login), title(ShadowAlertDialog.getLatestAlertDialog()));
		box.performClick();
		assertEquals(app().getString(R.string.recipe_view_login_to_use_recipe_box), message(ShadowAlertDialog.getLatestAlertDialog()));

		// signIn() registers a new account, so its name marks the comment this test posts.
		String name = signIn();
		// A comment of only a space counts as empty and brings up the comment-required dialog.
		comment.setText(" ");
		post.performClick();
		assertEquals(app().getString(R.string.recipe_view_comment_required), title(ShadowAlertDialog.getLatestAlertDialog()));
		comment.setText("Lovely with chives");
		post.performClick();
		assertEquals(name + " | Lovely with chives", last(rows(comments)));
		assertEquals("", comment.getText().toString());
		box.performClick();
		// The box button's text turns to the remove label only after the service answers, so the
		// test waits on the text.
		AppDriver.waitUntil(() -> box.getText().equals(app().getString(R.string.recipe_view_remove_from_recipe_box)));
		assertEquals(app().getString(R.string.recipe_view_recipe_added_title), title(ShadowAlertDialog.getLatestAlertDialog()));

		// Two backs return to the categories, which now list Recipe Box first.
		back();
		back();
		ListView categories = ((RecipeCategoryListViewFragment) AppDriver.current(activity)).getListView();
		assertEquals(List.of("Recipe Box", "Breakfast", "Lunch", "Baking"), rows(categories));
		tap(categories, "Recipe Box");
		ListView favorites = ((RecipeListViewFragment) AppDriver.current(activity)).getListView();
		assertEquals(List.of("Classic Egg Salad Sandwich"), rows(favorites));
		tap(favorites, "Classic Egg Salad Sandwich");
		list = ((RecipeViewFragment) AppDriver.current(activity)).getListView();
		TextView likesAgain = list.getAdapter().getView(0, null, list).findViewById(R.id.recipe_view_like_button_count);
		footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		ListView commentsAgain = footer.findViewById(R.id.recipe_view_comment_list);
		AppDriver.waitUntil(() -> commentsAgain.getCount() > 0);
		// Reopening the recipe from the box reloads comments and likes, showing the new comment
		// and the single like kept.
		assertEquals(name + " | Lovely with chives", last(rows(commentsAgain)));
		assertEquals(liked, likesAgain.getText().toString());
		TextView boxAgain = footer.findViewById(R.id.recipe_view_add_to_recipe_box_button);
		boxAgain.performClick();
		// Removing waits for the label to change back before leaving, so the box list read next is
		// already empty.
		AppDriver.waitUntil(() -> boxAgain.getText().equals(app().getString(R.string.recipe_view_add_to_recipe_box)));
		back();
		assertEquals(List.of(), rows(((RecipeListViewFragment) AppDriver.current(activity)).getListView()));

		// Leaving the recipe before the service answers still puts it in the box.
		back();
		tap(((RecipeCategoryListViewFragment) AppDriver.current(activity)).getListView(), "Lunch");
		tap(((RecipeListViewFragment) AppDriver.current(activity)).getListView(), "Classic Egg Salad Sandwich");
		list = ((RecipeViewFragment) AppDriver.current(activity)).getListView();
		// Clicks add to the box and switches tabs without waiting, so the reply comes after the
		// recipe view has left.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.recipe_view_add_to_recipe_box_button).performClick();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabLayoutActivity.TAB_TIPS);
		// Forces the tab change's fragment transaction to run now, so the recipe view is really
		// gone before the wait.
		activity.getSupportFragmentManager().executePendingTransactions();
		// The favourite must still reach the session even though its view is gone.
		AppDriver.waitUntil(() -> SessionService.getInstance(app()).isRecipeFavorited("101"));

		// Back to the recipe and away again before its comments come: they arrive without a crash.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(EggTimerHTTPClient.class, "client");
		// Handlers of GET requests are captured instead of sent, so the test decides when a reply
		// arrives.
		List<ResponseHandlerInterface> held = new ArrayList<>();
		// Swaps the static client field on EggTimerHTTPClient; the finally block puts the real one
		// back so later tests are unaffected.
		ReflectionHelpers.setStaticField(EggTimerHTTPClient.class, "client", new AsyncHttpClient() {
			@Override
			public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
				held.add(handler);
				return null;
			}
		});
		try {
			// Back on the recipes tab the recipe view is still on top of that tab's fragments.
			open(TabLayoutActivity.TAB_RECIPES);
			list = ((RecipeViewFragment) AppDriver.current(activity)).getListView();
			TextView lateLikes = list.getAdapter().getView(0, null, list).findViewById(R.id.recipe_view_like_button_count);
			open(TabLayoutActivity.TAB_TIPS);
			activity.getSupportFragmentManager().executePendingTransactions();
			// Delivers the first captured GET reply only after the tab is left; the like count
			// turning to 9 shows the late reply is applied without a crash.
			held.get(0).sendSuccessMessage(200, null, "{code:'OK',data:{Comments:[{Author:'A',Comment:'Late'}],LikeCount:9}}".getBytes());
			AppDriver.waitUntil(() -> lateLikes.getText().toString().equals("9"));
		} finally {
			ReflectionHelpers.setStaticField(EggTimerHTTPClient.class, "client", client);
		}
	}

	/**
	 * Accepting the sync and leaving the recipes tab at once must still record DataLastChecked and
	 * leave the keep-screen-on flag cleared.
	 */
	@Test
	public void leavingTheRecipesDuringTheSyncStillRecordsItAndLetsTheScreenSleep() throws Exception {
		start();
		open(TabLayoutActivity.TAB_RECIPES);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		open(TabLayoutActivity.TAB_TIPS);
		AppDriver.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app()).getLong("DataLastChecked", 0) > 0);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Syncs from the tips tab, searches tips across all categories, then opens a tip from the
	 * results inside one category.
	 */
	@Test
	public void tipsListCategoriesSearchAndOpenATipInTheWebView() throws Exception {
		start();
		TipsCategoryListViewFragment categories = (TipsCategoryListViewFragment) open(TabLayoutActivity.TAB_TIPS);
		sync(app().getString(R.string.data_check_question_1));
		ListView list = categories.getListView();
		assertEquals(List.of("Buying and Storing", "Cooking Basics"), rows(list));
		// Search on the category screen matches tip titles from every category.
		assertEquals(List.of("Peeling hard-cooked eggs"), search(categories, "peel"));
		// Cancel closes the search before the category list is tapped.
		categories.getView().findViewById(R.id.search_cancel_button).performClick();

		tap(list, "Buying and Storing");
		TipListViewFragment tips = (TipListViewFragment) AppDriver.current(activity);
		assertEquals(List.of("Check the best-before date", "Keep eggs in their carton", "Room temperature eggs for baking"),
				rows(tips.getListView()));
		assertEquals(List.of("Keep eggs in their carton", "Room temperature eggs for baking"), search(tips, "eggs"));
		ListView results = tips.getView().findViewById(R.id.search_results);
		// Result position 1 is the second match, "Room temperature eggs for baking".
		results.performItemClick(null, 1, 0);
		assertWebView("Room temperature eggs for baking", "/page/tip4");
	}

	/**
	 * Syncs from the farmer list, opens a farmer and an article, and checks that each lands in the
	 * web view with its page path.
	 */
	@Test
	public void onTheFarmListsFarmersAndArticlesThatOpenInTheWebView() throws Exception {
		start();
		OnTheFarmViewFragment farm = (OnTheFarmViewFragment) open(TabLayoutActivity.TAB_ON_THE_FARM);
		farm.getView().findViewById(R.id.on_the_farm_meet_farmers_button).performClick();
		FarmerListViewFragment farmers = (FarmerListViewFragment) AppDriver.current(activity);
		sync(app().getString(R.string.data_check_question_1));
		ListView list = farmers.getListView();
		assertEquals(List.of("The Martin Family Farm", "Tremblay Farm"), rows(list));
		View row = list.getAdapter().getView(0, null, list);
		// Farmer rows show both a thumbnail and a flag image.
		assertNotNull(((ImageView) row.findViewById(R.id.table_row_thumbnail)).getDrawable());
		assertNotNull(((ImageView) row.findViewById(R.id.table_row_flag)).getDrawable());
		tap(list, "Tremblay Farm");
		assertWebView("Tremblay Farm", "/page/farmer2");

		// The first back leaves the web view and the second leaves the farmer list, back to the
		// farm screen.
		back();
		back();
		((OnTheFarmViewFragment) AppDriver.current(activity)).getView().findViewById(R.id.on_the_farm_articles_button).performClick();
		ListView articles = ((ArticleListViewFragment) AppDriver.current(activity)).getListView();
		assertEquals(List.of("How Hens Are Cared For", "From Farm to Grocery Store"), rows(articles));
		ImageView thumbnail = articles.getAdapter().getView(1, null, articles).findViewById(R.id.table_row_thumbnail);
		// The thumbnail arrives asynchronously, so the test waits for it before reading the
		// service log.
		AppDriver.waitUntil(() -> thumbnail.getDrawable() != null);
		// Asked for at the row's 64dp size, though no row was laid out when it was asked for.
		assertTrue(Files.readString(Path.of("target/eggtimer-service.log")).contains("GET /api/v1/media/image/302/64/64/"));
		tap(articles, "How Hens Are Cared For");
		assertWebView("How Hens Are Cared For", "/page/article1");
	}

	/**
	 * Checks that each language gets its own store file, that a second sync changes nothing, and
	 * that a French store starts empty until it syncs.
	 */
	@Test
	public void storeIsCopiedPerLanguageAndASecondSyncChangesNothing() throws Exception {
		start();
		File databases = new File("/data/data/ca.solriren.eggtimer/databases");
		// The fresh store has no English copy until the recipes tab is first opened.
		assertFalse(new File(databases, "recipes_en.db").exists());
		open(TabLayoutActivity.TAB_RECIPES);
		assertTrue(new File(databases, "recipes_en.db").exists());
		sync(app().getString(R.string.data_check_question_1));
		Recipe sandwich = Datastore.getInstance(app()).searchForRecipes("Sandwich").get(0);
		assertEquals(6, Datastore.getInstance(app()).getAllIngredients(sandwich).size());

		// Sets DataLastChecked to 1 before relaunching; the sync() after it expects the data check
		// dialog to appear again.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("DataLastChecked", 1).commit();
		activity = AppDriver.launch().get();
		RecipeCategoryListViewFragment categories = (RecipeCategoryListViewFragment) open(TabLayoutActivity.TAB_RECIPES);
		sync(app().getString(R.string.data_check_question_1));
		assertEquals(List.of("Breakfast", "Lunch", "Baking"), rows(categories.getListView()));
		// Six ingredients after the second import as after the first, so the repeated import adds
		// no duplicate rows.
		assertEquals(6, Datastore.getInstance(app()).getAllIngredients(sandwich).size());
		assertEquals(3, Datastore.getInstance(app()).searchForTips("eggs").size());

		// With the default locale changed, the relaunch opens recipes_fr.db, a separate store that
		// starts with no categories.
		Locale.setDefault(Locale.CANADA_FRENCH);
		activity = AppDriver.launch().get();
		assertFalse(new File(databases, "recipes_fr.db").exists());
		categories = (RecipeCategoryListViewFragment) open(TabLayoutActivity.TAB_RECIPES);
		assertTrue(new File(databases, "recipes_fr.db").exists());
		assertEquals(List.of(), rows(categories.getListView()));
		// The French store's sync is asked with the second data check question.
		sync(app().getString(R.string.data_check_question_2));
		assertEquals(List.of("Breakfast", "Lunch", "Baking"), rows(categories.getListView()));
	}

	/**
	 * Syncs, opens Lunch, then the sandwich, and returns that recipe's view.
	 */
	private RecipeViewFragment openSandwich() throws Exception {
		synced();
		tap(((RecipeCategoryListViewFragment) AppDriver.current(activity)).getListView(), "Lunch");
		tap(((RecipeListViewFragment) AppDriver.current(activity)).getListView(), "Classic Egg Salad Sandwich");
		return (RecipeViewFragment) AppDriver.current(activity);
	}

	/** Registers a new account with the service and signs it in; returns the name comments show. */
	private static String signIn() throws Exception {
		// nanoTime keeps the account name unique across runs against the same service.
		String name = "cook" + System.nanoTime();
		// A one-element array lets the callback set a flag, which a lambda cannot do to a local
		// variable.
		boolean[] registered = {false};
		EggTimerHTTPClient.getInstance(app()).register(name + "@example.com", "secret", "secret", "ON", false,
				(data, ok, message, version) -> registered[0] = ok);
		AppDriver.waitUntil(() -> registered[0]);
		SessionService session = SessionService.getInstance(app());
		// The login callback is ignored; isUserLoggedIn is polled instead.
		session.login(name + "@example.com", "secret", (ok, message) -> {});
		AppDriver.waitUntil(session::isUserLoggedIn);
		return name;
	}

	/**
	 * The search field sits in the list header at adapter position 0; focusing it must already
	 * show the results list, and the returned rows are read after the text is set.
	 */
	private static List<String> search(ListFragment fragment, String query) {
		ListView list = fragment.getListView();
		EditText field = list.getAdapter().getView(0, null, list).findViewById(R.id.search_field);
		ListView results = fragment.getView().findViewById(R.id.search_results);
		field.requestFocus();
		assertEquals(View.VISIBLE, results.getVisibility());
		field.setText(query);
		return rows(results);
	}

	/**
	 * The expected URL is SERVICE_URL with "/api/v1" removed plus the page, so a service at
	 * host/api/v1 and "/page/tip4" give host/page/tip4.
	 */
	private void assertWebView(String title, String page) {
		WebViewFragment web = (WebViewFragment) AppDriver.current(activity);
		TextView actionBarTitle = activity.getActionBar().getCustomView().findViewById(R.id.actionbar_title);
		assertEquals(title, actionBarTitle.getText().toString());
		WebView view = web.getView().findViewById(R.id.webview);
		assertEquals(Constants.SERVICE_URL.replace("/api/v1", "") + page, shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * Idles after going back so the fragment pop has finished before the next lookup.
	 */
	private void back() {
		activity.onBackPressed();
		AppDriver.idle();
	}

	/**
	 * Fails with an index of -1 on an empty list.
	 */
	private static String last(List<String> rows) {
		return rows.get(rows.size() - 1);
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Leaves the activity on the synced recipes tab, with the category list on top.
	 */
	private void synced() throws Exception {
		start();
		open(TabLayoutActivity.TAB_RECIPES);
		sync(app().getString(R.string.data_check_question_1));
	}

	/**
	 * indexOf gives -1 for a missing row, which puts the position below the header count and fails
	 * the check with the row text as message; with one header and "Lunch" at index 1 the position
	 * is 2.
	 */
	private static void tap(ListView list, String row) {
		int position = list.getHeaderViewsCount() + rows(list).indexOf(row);
		assertTrue(row, position >= list.getHeaderViewsCount());
		// The listener gets a freshly built row view and the adapter position counting headers.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		AppDriver.idle();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the service and resets the store before launching, so the new activity opens an empty
	 * store.
	 */
	private void start() throws Exception {
		AppDriver.startService();
		AppDriver.freshStore();
		activity = AppDriver.launch().get();
	}

	/**
	 * Does not idle after switching, so the fragment is read straight after the tab change.
	 */
	private Fragment open(String tab) {
		TabHost host = activity.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tab);
		return AppDriver.current(activity);
	}

	/** Answers the data check dialog with OK and waits for the five feeds. */
	private static void sync(String question) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, message(dialog));
		// Zeroes DataLastChecked before confirming, so the wait below only ends once this sync
		// writes a new time.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("DataLastChecked", 0).commit();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app()).getLong("DataLastChecked", 0) > 0);
	}

	/**
	 * Walks the view tree depth first and joins the non-empty TextView texts with " | "; a view
	 * that is neither a TextView nor a ViewGroup, such as an image, gives an empty string and is
	 * dropped.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> parts = new ArrayList<>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String part = text(((ViewGroup) view).getChildAt(i));
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		return String.join(" | ", parts);
	}

	/** The texts of a list's rows, headers and footers left out. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Skips header positions at the start and footer positions at the end; one header, one
		// footer and a count of 5 read positions 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}
}
