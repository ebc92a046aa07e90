/*
 * Exercises Datastore's import, query and sync rules directly, without the UI. Every test starts
 * from a fresh store and feeds it either through importFeed(), which calls Datastore's import
 * methods by reflection with JSON arrays, or through check(), which runs checkForNewData and waits
 * for its ready callback. Feeds are written as lenient JSON strings, and recipe() supplies a full
 * recipe entry whose mixed value types the assertions depend on. One test swaps
 * EggTimerHTTPClient's static client for a fake that answers each path with a canned reply, and
 * restores it afterwards.
 */
package ca.solriren.eggtimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import ca.solriren.eggtimer.model.Category;
import ca.solriren.eggtimer.model.Farmer;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.model.Tip;
import ca.solriren.eggtimer.model.TipCategory;
import ca.solriren.eggtimer.model.Version;
import ca.solriren.eggtimer.persistence.Datastore;
import ca.solriren.eggtimer.persistence.DatastoreReadyHandler;
import ca.solriren.eggtimer.persistence.RecipeDBHelper;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;

@RunWith(RobolectricTestRunner.class)
public class DatastoreRulesTest {
	private Datastore store;

	/**
	 * Resets the store files before each test and takes the Datastore instance for the
	 * application.
	 */
	@Before
	public void emptyStore() throws Exception {
		AppDriver.freshStore();
		store = Datastore.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Imports categories and recipes, checks ordering, search and sub-records, then imports again
	 * keeping ID-only entries and dropping the rest, and finally an import that fails midway.
	 */
	@Test
	public void recipeImportKeepsIdOnlyEntriesPrunesTheRestAndFeedsTheQueries() throws Exception {
		importFeed("importCategoriesAndRecipes", "[{ID:0,Title:'Recipe Box',SortOrder:0,Type:'Favorite'},"
				+ "{ID:1,Title:'Breakfast',SortOrder:2,Type:'Recipe'},{ID:2,Title:'Lunch',SortOrder:1,Type:'Recipe'}]",
				"[" + recipe(1, "Omelette", "[1]") + "," + recipe(2, "Egg salad", "[2]") + "," + recipe(3, "Quiche", "[1,2]") + "]");
		// Categories follow SortOrder: Lunch (1) before Breakfast (2); the Favorite-typed Recipe
		// Box appears only when asked for.
		assertEquals(List.of("Lunch", "Breakfast"), categories(false));
		assertEquals(List.of("Recipe Box", "Lunch", "Breakfast"), categories(true));
		Category breakfast = store.getAllRecipeCategories(false).get(1);
		Category lunch = store.getAllRecipeCategories(false).get(0);
		assertEquals(List.of("Omelette", "Quiche"), titles(store.getRecipesForCategory(breakfast)));
		// A one-letter query returns nothing, while "EG" matches "Egg salad" regardless of case.
		assertEquals(List.of(), titles(store.searchForRecipes("e")));
		assertEquals(List.of("Egg salad"), titles(store.searchForRecipes("EG")));
		// In Lunch, "ch" finds Quiche, which is in both categories, but not Omelette, which is in
		// Breakfast only.
		assertEquals(List.of("Quiche"), titles(store.searchForRecipesInCategory("ch", lunch)));

		Recipe omelette = store.getRecipesForCategory(breakfast).get(0);
		// PreparationTime arrives as the string "7" and is stored as the number 7.
		assertEquals(7, omelette.preparationTime);
		// The data-URI ImageData is stored as the decoded bytes.
		assertArrayEquals(new byte[] {1, 2, 3}, omelette.thumbnailData);
		// Calories comes first although the feed object lists sodium first.
		assertEquals("calories sodium", store.getAllRecipeNutrients(omelette).get(0).name + " " + store.getAllRecipeNutrients(omelette).get(1).name);
		assertEquals("b", store.getAllRecipeNotes(omelette).get(1).noteText);
		assertEquals("Sauce", store.getAllIngredients(omelette).get(0).title);
		// stepCount " 3 " is trimmed and read as 3; the title-only step gets 0.
		assertEquals(3, store.getAllInstructions(omelette).get(0).stepCount);
		assertEquals(0, store.getAllInstructions(omelette).get(1).stepCount);

		store.saveFeaturedRecipes(new JSONArray("[3,1]"));
		assertEquals(List.of("3", "1"), store.getFeaturedRecipeIds());
		// Featured IDs keep the saved order [3,1], yet the recipes come back as Omelette then
		// Quiche.
		assertEquals(List.of("Omelette", "Quiche"), titles(store.getFeaturedRecipes()));

		// Category 1 and recipe 1 are given by ID only and kept; category 2 becomes Dinner, recipe
		// 4 is added, and recipes 2 and 3 are removed.
		importFeed("importCategoriesAndRecipes", "[{ID:1},{ID:2,Title:'Dinner',SortOrder:1,Type:'Recipe'}]",
				"[{ID:1}," + recipe(4, "Frittata", "[2]") + "]");
		assertEquals(List.of("Dinner", "Breakfast"), categories(false));
		// Quiche was removed, so only Omelette remains in Breakfast.
		assertEquals(List.of("Omelette"), titles(store.getRecipesForCategory(breakfast)));
		assertEquals(List.of("Frittata", "Omelette"), titles(store.searchForRecipes("TT")));
		// The kept recipe still has its two ingredient rows.
		assertEquals(2, store.getAllIngredients(omelette).size());
		// Featured recipe 3 no longer exists, so only Omelette comes back.
		assertEquals(List.of("Omelette"), titles(store.getFeaturedRecipes()));

		// A titled recipe without its lists fails the import after the categories are written.
		InvocationTargetException failure = assertThrows(InvocationTargetException.class, () -> importFeed(
				"importCategoriesAndRecipes", "[{ID:5,Title:'Brunch',SortOrder:1,Type:'Recipe'}]", "[{ID:9,Title:'Bad'}]"));
		// The reflective call wraps the JSONException; the categories already show Brunch while
		// the recipes are unchanged.
		assertTrue(failure.getCause() instanceof JSONException);
		assertEquals(List.of("Brunch"), categories(false));
		assertEquals(List.of("Frittata", "Omelette"), titles(store.searchForRecipes("TT")));
	}

	@Test
	public void tipsFarmersAndArticlesAreReplacedWhole() throws Exception {
		importFeed("importTipCategoriesAndTips", "[{ID:1,SortOrder:1,Title:'Storing'},{ID:2,SortOrder:2,Title:'Cooking'}]",
				"[{ID:1,Title:'Keep cold',URL:'u1',Categories:[1]},{ID:2,Title:'Cold start',URL:'u2',Categories:[1,2]}]");
		List<TipCategory> tipCategories = store.getAllTipCategories();
		assertEquals("Storing Cooking", tipCategories.get(0).title + " " + tipCategories.get(1).title);
		assertEquals(List.of("Cold start"), tips(store.getTipsForTipCategory(tipCategories.get(1))));
		assertEquals(List.of("Cold start", "Keep cold"), tips(store.searchForTips("co")));
		assertEquals(List.of("Cold start"), tips(store.searchForTipsInCategory("co", tipCategories.get(1))));
		// The second tips import leaves only its own category, and a tip without a URL gets a null
		// url.
		importFeed("importTipCategoriesAndTips", "[{ID:3,SortOrder:1,Title:'Baking'}]", "[{ID:3,Title:'Warm eggs',Categories:[3]}]");
		assertEquals(1, store.getAllTipCategories().size());
		assertEquals(List.of(), tips(store.searchForTips("co")));
		assertNull(store.searchForTips("eggs").get(0).url);

		// ImageData is read as plain base64 and FlagImageData with a data-URI prefix; both end up
		// as the bytes asserted below.
		importFeed("importFarmers", "[{ID:1,Title:'A',URL:'a',ImageData:'AQID',FlagImageData:'data:image/png;base64,BAU='},{ID:2,Title:'B'}]");
		Farmer farmer = store.getAllFarmers().get(0);
		assertArrayEquals(new byte[] {1, 2, 3}, farmer.thumbnail);
		assertArrayEquals(new byte[] {4, 5}, farmer.flagThumbnail);
		importFeed("importFarmers", "[{ID:2,Title:'B2',URL:'b'}]");
		assertEquals(1, store.getAllFarmers().size());
		assertEquals("B2", store.getAllFarmers().get(0).title);

		importFeed("importArticles", "[{ID:1,Title:'A',URL:'a'},{ID:2,Title:'B',URL:'b'}]");
		importFeed("importArticles", "[{ID:2,Title:'B2',URL:'b2'}]");
		assertEquals(1, store.getAllArticles().size());
		assertEquals("b2", store.getAllArticles().get(0).url);
	}

	/**
	 * Runs the sync against the test service, then checks the stored versions, the featured IDs,
	 * and that only a forced check fetches an unchanged feed again.
	 */
	@Test
	public void checkSavesEachFeedsVersionSendsItNextTimeAndForceSendsNone() throws Exception {
		AppDriver.startService();
		check(false);
		Version version = RecipeDBHelper.getInstance(RuntimeEnvironment.getApplication()).getVersion();
		assertEquals(1717200000, version.recipeTimestamp);
		assertNull(version.featuredRecipeVersion);
		assertEquals("1 1 1", version.tipsVersion + " " + version.farmersVersion + " " + version.farmVersion);
		assertEquals(List.of("103"), store.getFeaturedRecipeIds());

		// With farmers deleted locally, an unforced check leaves them gone; the forced check after
		// it imports both farmers again.
		RecipeDBHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAllFarmers();
		check(false);
		assertEquals(0, store.getAllFarmers().size());
		assertEquals(4, categories(true).size());
		check(true);
		assertEquals(2, store.getAllFarmers().size());
	}

	@Test
	public void aBrokenFeedOrAnErrorReplyKeepsWhatIsStoredAndIsFetchedAgain() throws Exception {
		importFeed("importTipCategoriesAndTips", "[{ID:1,SortOrder:1,Title:'Storing'}]", "[{ID:1,Title:'Keep cold',Categories:[1]}]");
		importFeed("importFarmers", "[{ID:1,Title:'A'}]");
		Map<String, String> replies = Map.of(
				"/recipe/all", "{code:'OK',data:{Timestamp:5,Categories:[{ID:1,Title:'B'}],Recipes:[" + recipe(1, "Omelette", "[1]").replace("AQID", "A") + "]}}",
				"/recipe/featured", "500 {code:'ERROR',message:'down'}",
				"/content/tips", "{code:'OK',data:{Version:'2',Categories:[{ID:2,Title:'New'}],Tips:[{ID:2,Title:'No categories'}]}}",
				"/content/farmers", "{code:'OK',data:{Version:'2',Content:[{ID:2,Title:'B',ImageData:'A'}]}}",
				"/content/farm", "500 ");
		// Keeps the real client so the finally block can restore it.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(EggTimerHTTPClient.class, "client");
		ReflectionHelpers.setStaticField(EggTimerHTTPClient.class, "client", new AsyncHttpClient() {
			@Override
			public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
				// Looks up the reply by the URL path after SERVICE_URL; a "500 " prefix makes it a
				// failure whose body is the rest of the string.
				String reply = replies.get(url.substring(Constants.SERVICE_URL.length()));
				if (reply.startsWith("500 "))
					handler.sendFailureMessage(500, null, reply.substring(4).getBytes(), new IOException("500"));
				else
					handler.sendSuccessMessage(200, null, reply.getBytes());
				// Replies are sent before get returns, so no request is left pending.
				return null;
			}
		});
		try {
			check(false);
		} finally {
			ReflectionHelpers.setStaticField(EggTimerHTTPClient.class, "client", client);
		}
		// The tips, farmers and recipes stored before stay, though each broken feed carried data
		// of its own.
		assertEquals(List.of("Keep cold"), tips(store.searchForTips("co")));
		assertEquals("A", store.getAllFarmers().get(0).title);
		Version version = RecipeDBHelper.getInstance(RuntimeEnvironment.getApplication()).getVersion();
		// Timestamp 0 and null versions mean nothing from the broken feeds was recorded, so the
		// next check fetches them again.
		assertEquals(0, version.recipeTimestamp);
		assertEquals(Arrays.asList(null, null, null), Arrays.asList(version.tipsVersion, version.farmersVersion, version.farmVersion));
	}

	/**
	 * A file at the databases path stops the asset copy; the store still answers empty queries and
	 * takes imports.
	 */
	@Test
	public void aStoreThatCannotBeCopiedFallsBackToAnEmptyOneOfItsOwn() throws Exception {
		File databases = new File("/data/data/ca.solriren.eggtimer/databases");
		// File.delete removes a file or an empty folder only, so this clears what an earlier run
		// may have left.
		databases.delete();
		databases.getParentFile().mkdirs();
		// A file where the folder should be: the asset cannot be copied.
		assertTrue(databases.createNewFile());
		try {
			assertEquals(List.of(), categories(false));
			importFeed("importArticles", "[{ID:1,Title:'A',URL:'a'}]");
			assertEquals(1, store.getAllArticles().size());
		} finally {
			// Removes the blocking file and resets the store so later tests get a normal one.
			databases.delete();
			AppDriver.freshStore();
		}
	}

	private void check(boolean force) throws Exception {
		// A one-element array lets the anonymous handler set a flag that the wait reads.
		boolean[] ready = {false};
		store.checkForNewData(force, new DatastoreReadyHandler() {
			@Override
			public void onReady() {
				ready[0] = true;
			}
		});
		AppDriver.waitUntil(() -> ready[0]);
	}

	/** Calls one of Datastore's import methods with the given JSON arrays. */
	private void importFeed(String name, String... arrays) throws Exception {
		// Every argument becomes a JSONArray, so the method is looked up by its name and that many
		// JSONArray parameters.
		Class<?>[] types = new Class<?>[arrays.length];
		Object[] args = new Object[arrays.length];
		for (int i = 0; i < arrays.length; i++) {
			types[i] = JSONArray.class;
			args[i] = new JSONArray(arrays[i]);
		}
		Method method = Datastore.class.getDeclaredMethod(name, types);
		// setAccessible lets the method be called even when it is not public.
		method.setAccessible(true);
		method.invoke(store, args);
	}

	/**
	 * Builds a recipe with PreparationTime as a string, a padded stepCount, a title-only
	 * ingredient and a title-only step, all of which the assertions read back.
	 */
	private static String recipe(int id, String title, String categories) {
		return "{ID:" + id + ",Title:'" + title + "',CookTime:5,PreparationTime:'7',Serves:2,ImageData:'data:image/png;base64,AQID',"
				+ "Categories:" + categories + ",Nutrition:{sodium:5,calories:90},Notes:['a','b'],"
				+ "Ingredients:[{title:'Sauce'},{ingredient:'egg',quantity:'2'}],PrepSteps:[{instruction:'Beat',stepCount:' 3 '},{title:'End'}]}";
	}

	/**
	 * Titles of the categories in the order the store returns them, with or without the recipe
	 * box.
	 */
	private List<String> categories(boolean includeRecipeBox) {
		List<String> titles = new ArrayList<>();
		for (Category category : store.getAllRecipeCategories(includeRecipeBox)) {
			titles.add(category.title);
		}
		return titles;
	}

	private static List<String> titles(List<Recipe> recipes) {
		List<String> titles = new ArrayList<>();
		for (Recipe recipe : recipes) {
			titles.add(recipe.title);
		}
		return titles;
	}

	private static List<String> tips(List<Tip> tips) {
		List<String> titles = new ArrayList<>();
		for (Tip tip : tips) {
			titles.add(tip.title);
		}
		return titles;
	}
}
