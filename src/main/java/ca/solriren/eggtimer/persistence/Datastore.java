/*
 * Keeps the app's local recipe, tip, article and farmer data and refreshes it from the server.
 * Most read methods just pass through to RecipeDBHelper.getInstance with the stored context.
 * checkForNewData runs five feed checks strictly one after another, each started from the previous
 * one's callback. Every check sends the feed's stored version, imports any JSON the server
 * returns, and passes a version on. Once the last check answers, the collected versions are saved
 * together and the caller's handler is told. Recipe imports merge with stored rows and drop IDs no
 * longer sent, while tips, articles and farmers are replaced whole.
 */
package ca.solriren.eggtimer.persistence;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import ca.solriren.eggtimer.model.Article;
import ca.solriren.eggtimer.model.Category;
import ca.solriren.eggtimer.model.Farmer;
import ca.solriren.eggtimer.model.Ingredient;
import ca.solriren.eggtimer.model.Instruction;
import ca.solriren.eggtimer.model.Note;
import ca.solriren.eggtimer.model.NutrientValue;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.model.Tip;
import ca.solriren.eggtimer.model.TipCategory;
import ca.solriren.eggtimer.model.Version;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.EggTimerHTTPClientResponseHandler;
import ca.solriren.eggtimer.service.SessionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Datastore {

	private static Datastore _instance;
	private final Context _context;
	
	public Datastore(Context context)
	{
		_context = context;
	}
	
	/**
	 * The shared instance is created on the first call and keeps that call's context; contexts
	 * passed in later calls are not used.
	 */
	public static Datastore getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new Datastore(context);
		}
		
		return _instance;
	}	
	
	public List<Category> getAllRecipeCategories(boolean includeFavorite)
	{
		return RecipeDBHelper.getInstance(_context).getAllRecipeCategories(includeFavorite);
	}
	
	public List<TipCategory> getAllTipCategories()
	{
		return RecipeDBHelper.getInstance(_context).getAllTipCategories();
	}
	
	public List<Recipe> getRecipesForCategory(Category category)
	{
		return RecipeDBHelper.getInstance(_context).getRecipesForCategory(category);
		
		
	}
	
	/**
	 * Favourite IDs come from SessionService; RecipeDBHelper only resolves them to recipes.
	 */
	public List<Recipe> getFavoriteRecipes()
	{
		ArrayList<String> favoriteIds = SessionService.getInstance(_context).getFavoriteRecipeIds();
		
		return RecipeDBHelper.getInstance(_context).getRecipesWithIds(favoriteIds);
	}
	
	public List<Tip> getTipsForTipCategory(TipCategory category)
	{
		return RecipeDBHelper.getInstance(_context).getTipForTipCategory(category);
	}
	
	/**
	 * The query goes to RecipeDBHelper as given; how it matches is decided there, as for the other
	 * search methods.
	 */
	public ArrayList<Recipe> searchForRecipes(String query)
	{
		return RecipeDBHelper.getInstance(_context).searchForRecipes(query);
	}
	
	public ArrayList<Recipe> searchForRecipesInCategory(String query, Category category)
	{
		return RecipeDBHelper.getInstance(_context).searchForRecipesInCategory(query, category);
	}
	
	public ArrayList<Tip> searchForTips(String query)
	{
		return RecipeDBHelper.getInstance(_context).searchForTips(query);
	}
	
	public ArrayList<Tip> searchForTipsInCategory(String query, TipCategory category)
	{
		return RecipeDBHelper.getInstance(_context).searchForTipsInCategory(query, category);
	}
	
	public List<Article> getAllArticles()
	{
		return RecipeDBHelper.getInstance(_context).getAllArticles();
	}
	
	public List<Farmer> getAllFarmers()
	{
		return RecipeDBHelper.getInstance(_context).getAllFarmers();
	}
	

	public List<NutrientValue> getAllRecipeNutrients(Recipe recipe)
	{
		return RecipeDBHelper.getInstance(_context).getAllRecipeNutrients(recipe);
	}
	
	public List<Note> getAllRecipeNotes(Recipe recipe)
	{
		return RecipeDBHelper.getInstance(_context).getAllRecipeNotes(recipe);
	}
	
	public ArrayList<Ingredient> getAllIngredients(Recipe recipe)
	{
		return RecipeDBHelper.getInstance(_context).getAllIngredients(recipe);
	}
	
	public ArrayList<Instruction> getAllInstructions(Recipe recipe)
	{
		return RecipeDBHelper.getInstance(_context).getAllInstructions(recipe);
	}
	/**
	 * Read at the start of a non-forced check; saveVersion writes the new set only after the last
	 * feed has answered.
	 */
	private Version getVersion()
	{
		return RecipeDBHelper.getInstance(_context).getVersion();
	}
	
	private void saveVersion(Version version)
	{
		RecipeDBHelper.getInstance(_context).saveVersion(version);
	}
	
	/**
	 * force set to true sends null as every feed's current version, in place of the stored ones.
	 * The order is recipes, featured recipes, tips, farmers, articles. Each check starts only
	 * inside the previous callback, so no two run at once, and handler.onReady runs after the
	 * articles check answers. newVersion is filled one field per step by the nested callbacks.
	 */
	public void checkForNewData(boolean force, final DatastoreReadyHandler handler)
	{
		final Version newVersion = new Version();
		final Version currentVersion;
		
		if (force)
			currentVersion = null;
		else
			currentVersion = getVersion();

		checkForNewRecipes(currentVersion, new SimpleResponseHandler() {
			@Override
			public void onResponse(String version) {

				// A version that is missing or not a whole number becomes 0, since
				// Integer.parseInt throws NumberFormatException on null as well as on bad text.
				// For example, "1712" gives 1712, while null or "abc" gives 0, so a failed recipe
				// import is stored as 0.
				int intVersion = 0;
				
				try {
					intVersion = Integer.parseInt(version);
				} catch (NumberFormatException nfe) {
				}

				newVersion.recipeTimestamp = intVersion;

				checkForNewFeaturedRecipes(currentVersion, new SimpleResponseHandler() {

					@Override
					public void onResponse(String version) {

						newVersion.featuredRecipeVersion = version;

						checkForNewTips(currentVersion, new SimpleResponseHandler() {

							@Override
							public void onResponse(String version) {
								newVersion.tipsVersion = version;

								checkForNewFarmers(currentVersion, new SimpleResponseHandler() {

									@Override
									public void onResponse(String version) {
										newVersion.farmersVersion = version;

										checkForNewArticles(currentVersion, new SimpleResponseHandler() {

											@Override
											public void onResponse(String version) {
												// checkForNewArticles also reads its stored version
												// from farmVersion, so the two stay paired.
												newVersion.farmVersion = version;
												
												// Each feed's reported version is stored, also when it
												// sent nothing new. A feed whose import failed reports
												// none, so it is fetched again next time.
												saveVersion(newVersion);
												
												Log.d("Datastore", "Checking complete");
												
												handler.onReady();
												
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}
	public void checkForNewRecipes(Version currentVersion, final SimpleResponseHandler responseHandler) {
		
		// Unlike the other feeds, the recipe version is an int, so a stored value is sent as its
		// decimal text, e.g. 1712 as "1712"; only a null Version sends null.
		String currentVersionNumber = currentVersion == null ? null : String.valueOf(currentVersion.recipeTimestamp);
		
		EggTimerHTTPClient.getInstance(_context).checkForNewRecipes(currentVersionNumber, new EggTimerHTTPClientResponseHandler() {
			@Override
			public void onResponse(Object data, boolean isCodeOK, String message, String version) {
				
				// A null payload imports nothing but still passes the server's version on, so that
				// version is recorded.
				if (data != null) {
					try {

						// getJSONArray throws when a key is missing. That is logged below, and the
						// version is dropped, so the next check fetches the feed again.
						JSONArray newRecipes = ((JSONObject) data).getJSONArray("Recipes");
						JSONArray newCategories = ((JSONObject) data).getJSONArray("Categories");
						
						// Both arrays must be non-empty; an empty recipe or category list imports
						// nothing, and nothing stored is deleted.
						if (newRecipes != null && newRecipes.length() > 0 && newCategories != null && newCategories.length() > 0)
						{
							importCategoriesAndRecipes(newCategories, newRecipes);	
						}

					} catch (JSONException | IllegalArgumentException je) {
						// IllegalArgumentException comes from Base64.decode on a bad recipe image.
						// Category rows may already be written by then, since
						// importCategoriesAndRecipes changes categories before it parses recipes.
						Log.e("Datastore","Failed importing while reading recipe json data: " + je.toString());
						version = null;
					}
				}
				
				// Called on success and failure alike, so the chain always moves on to the next
				// feed.
				responseHandler.onResponse(version);
			}
		});
	}
	
	private void checkForNewFeaturedRecipes(Version currentVersion, final SimpleResponseHandler responseHandler) 
	{
		// String.valueOf on a String field that holds null gives the text "null", not null, so a
		// stored null featured version is sent as "null". The same holds for the tips, farmers and
		// articles versions.
		String currentVersionNumber = currentVersion == null ? null : String.valueOf(currentVersion.featuredRecipeVersion);
		
		EggTimerHTTPClient.getInstance(_context).checkForNewFeaturedRecipes(currentVersionNumber, new EggTimerHTTPClientResponseHandler() {
			@Override
			public void onResponse(Object data, boolean isCodeOK, String message, String version) {
				
				// This payload is taken as a bare array of recipe IDs, not an object as for the
				// other feeds. An empty or missing list leaves the stored featured IDs as they
				// are, and the version is passed on either way.
				JSONArray featuredRecipeIds = (JSONArray)data;
				
				if (featuredRecipeIds != null && featuredRecipeIds.length() > 0)
					saveFeaturedRecipes(featuredRecipeIds);
				
				responseHandler.onResponse(version);
			}
		});
	}
	
	
	/**
	 * Each element is stored as its text, so 12 and "12" both become "12"; an element that cannot
	 * be read is logged and skipped. A null array saves an empty list.
	 */
	public void saveFeaturedRecipes(JSONArray featuredIds)
	{
		ArrayList<String> recipeIdList = new ArrayList<String>();
		
		if (featuredIds != null)
		{
			for (int i=0; i < featuredIds.length(); i++)
			{
				try {
					recipeIdList.add(featuredIds.get(i).toString());	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		RecipeDBHelper.getInstance(_context).saveFeaturedRecipes(recipeIdList);
	}
	
	/**
	 * Featured IDs come from their own stored list, and the recipes are then looked up by those
	 * IDs.
	 */
	public List<Recipe> getFeaturedRecipes()
	{
		List<String> featuredIds = getFeaturedRecipeIds();
			
		return RecipeDBHelper.getInstance(_context).getRecipesWithIds(featuredIds);
	}
	
	public List<String> getFeaturedRecipeIds()
	{
		return RecipeDBHelper.getInstance(_context).getFeaturedRecipeIds();
	}
	
	private void checkForNewTips(Version currentVersion, final SimpleResponseHandler responseHandler) 
	{
		String currentVersionNumber = currentVersion == null ? null : String.valueOf(currentVersion.tipsVersion);
		
		EggTimerHTTPClient.getInstance(_context).checkForNewTips(currentVersionNumber, new EggTimerHTTPClientResponseHandler() {
			@Override
			public void onResponse(Object data, boolean isCodeOK, String message, String version) {
				
				if (data != null) {
					try {

						// A missing "Tips" or "Categories" key throws JSONException, and the
						// version is then dropped so the tips are fetched again. Only
						// JSONException is caught here, because tip import decodes no images.
						JSONArray newTips = ((JSONObject) data).getJSONArray("Tips");
						JSONArray newCategories = ((JSONObject) data).getJSONArray("Categories");
						
						// With either list empty, importTipCategoriesAndTips is not called and the
						// stored tips stay as they are.
						if (newTips != null && newTips.length() > 0 && newCategories != null && newCategories.length() > 0)
						{
							importTipCategoriesAndTips(newCategories, newTips);	
						}

					} catch (JSONException je) {
						Log.e("Datastore","Failed importing while reading recipe json data: " + je.toString());
						version = null;
					}
				}
				
				responseHandler.onResponse(version);
			}
		});
		
	}
	
	
	public void checkForNewFarmers(Version currentVersion, final SimpleResponseHandler responseHandler) {
		
		String currentVersionNumber = currentVersion == null ? null : String.valueOf(currentVersion.farmersVersion);
		
		EggTimerHTTPClient.getInstance(_context).checkForNewFarmers(currentVersionNumber, new EggTimerHTTPClientResponseHandler() {
			@Override
			public void onResponse(Object data, boolean isCodeOK, String message, String version) {
				
				if (data != null) {
					try {

						// The farmer list sits under the key "Content". IllegalArgumentException
						// is caught too, from Base64.decode on a bad farmer or flag image.
						JSONArray newFarmers = ((JSONObject) data).getJSONArray("Content");
						
						if (newFarmers != null && newFarmers.length() > 0)
						{
							importFarmers(newFarmers);	
						}

					} catch (JSONException | IllegalArgumentException je) {
						Log.e("Datastore","Failed importing while reading farmer json data: " + je.toString());
						version = null;
					}
				}
				
				responseHandler.onResponse(version);
			}
		});
	}
	
	public void checkForNewArticles(Version currentVersion, final SimpleResponseHandler responseHandler) {
		
		String currentVersionNumber = currentVersion == null ? null : String.valueOf(currentVersion.farmVersion);
		
		EggTimerHTTPClient.getInstance(_context).checkForNewArticles(currentVersionNumber, new EggTimerHTTPClientResponseHandler() {
			@Override
			public void onResponse(Object data, boolean isCodeOK, String message, String version) {
				
				if (data != null) {
					try {

						// Articles also sit under "Content". An empty list leaves the stored
						// articles untouched, since only importArticles deletes them.
						JSONArray newArticles = ((JSONObject) data).getJSONArray("Content");
						
						if (newArticles != null && newArticles.length() > 0)
						{
							importArticles(newArticles);	
						}

					} catch (JSONException je) {
						Log.e("Datastore","Failed importing while reading farmer json data: " + je.toString());
						version = null;
					}
				}
				
				responseHandler.onResponse(version);
			}
		});
	}
	
	/**
	 * Categories are written first. Then every recipe is parsed in memory, and only after that are
	 * recipe rows deleted and added. A parse error in a recipe therefore leaves the recipe tables
	 * unchanged, while category changes already made stay.
	 */
	private void importCategoriesAndRecipes(JSONArray categories, JSONArray recipes) throws JSONException
	{
		RecipeDBHelper db = RecipeDBHelper.getInstance(_context);

		ArrayList<Integer> allReturnedRecipeIds = new ArrayList<Integer>();
		ArrayList<Integer> allReturnedCategoryIds = new ArrayList<Integer>();
		
		// make sure the favourites category exists
		db.createFavouriteCategory();
		
		// first, go through categories
		ArrayList<Category> categoryObjects = new ArrayList<Category>();
		
		for (int i = 0; i < categories.length(); i++)
		{
			// parse category info
			JSONObject category = categories.getJSONObject(i);

			// A missing or non-numeric ID becomes 0 through safelyGetInt.
			int categoryId = safelyGetInt(category, "ID");
			
			// Every listed ID counts as returned, titled or not, so
			// deleteAllCategoriesWithIdsNotIn keeps it.
			allReturnedCategoryIds.add(categoryId);

			String title = safelyGetString(category, "Title");
			
			Category categoryObj = null;
			
			// if there is no title, look up the already stored category with this ID
			if (title == null)
			{
				// getCategoryById may give null; that category is still not deleted, because its
				// ID was recorded above.
				categoryObj = db.getCategoryById(categoryId);
			}
			// otherwise, create a new category object
			else
			{
				int sortOrder = safelyGetInt(category, "SortOrder");
				String type = safelyGetString(category, "Type");
	
				categoryObj = new Category(categoryId, sortOrder, title, type);
				
				db.addCategory(categoryObj);
			}
			
			// add category to list
			if (categoryObj != null)
				categoryObjects.add(categoryObj);
		}

		// remove deleted categories
		db.deleteAllCategoriesWithIdsNotIn(allReturnedCategoryIds);
		
		// parse each recipe returned
		
		ArrayList<Recipe> recipeObjects = new ArrayList<Recipe>();
		HashMap<Integer, ArrayList<Integer>> recipesToCategoryIds = new HashMap<Integer, ArrayList<Integer>>();
		ArrayList<NutrientValue> nutrientObjects = new ArrayList<NutrientValue>();
		ArrayList<Note> noteObjects = new ArrayList<Note>();
		ArrayList<Ingredient> ingredientObjects = new ArrayList<Ingredient>();
		ArrayList<Instruction> instructionObjects = new ArrayList<Instruction>();
		
		
		Log.d("Datastore","inserting recipes...");
		for (int i = 0; i < recipes.length(); i++) {
			JSONObject recipe = recipes.getJSONObject(i);

			int recipeId = safelyGetInt(recipe, "ID");
			String recipeTitle = safelyGetString(recipe, "Title");
			
			// Recipes without a title still count as returned, so their stored rows are not
			// deleted, but nothing of them is parsed or added again. An entry with only an ID
			// keeps the stored recipe as it is.
			allReturnedRecipeIds.add(recipeId);
			
			if (recipeTitle != null)
			{
				int cookTime = safelyGetInt(recipe, "CookTime");
				int prepTime = safelyGetInt(recipe, "PreparationTime");
				String description = safelyGetString(recipe, "Description");
				int serves = safelyGetInt(recipe, "Serves");
				
				byte[] decodedImage = null;
				
				String encodedImage = safelyGetString(recipe, "ImageData");
				
				if (encodedImage != null)
				{
					// Drops a data-URI prefix up to the first comma, e.g.
					// "data:image/png;base64,AAA" gives "AAA". With no comma, indexOf gives -1, so
					// the whole string is decoded. Invalid Base64 makes Base64.decode throw
					// IllegalArgumentException, which checkForNewRecipes catches with JSONException.
					encodedImage = encodedImage.substring(encodedImage.indexOf(',') + 1);
					decodedImage = Base64.decode(encodedImage, Base64.DEFAULT);
				}

				String urlSlug = safelyGetString(recipe, "URLSlug");
				
				String youTubeId = safelyGetString(recipe, "YouTubeID");
				String youTubeCaption = safelyGetString(recipe, "YouTubeCaption");
				
				Recipe recipeObject = new Recipe(recipeId, cookTime, prepTime, description, serves, decodedImage, recipeTitle, urlSlug, youTubeId, youTubeCaption);
				recipeObjects.add(recipeObject);
				
				// Read categories for this recipe
				
				ArrayList<Integer> thisRecipesCategoryIds = new ArrayList<Integer>();
				
				// Categories, Nutrition, Notes, Ingredients and PrepSteps are read with
				// getJSONArray or getJSONObject, so a recipe lacking any of them aborts the whole
				// import.
				JSONArray categoriesThisRecipeIsIn = recipe.getJSONArray("Categories");
				
				for (int j=0; j < categoriesThisRecipeIsIn.length(); j++)
				{
					int categoryId = categoriesThisRecipeIsIn.getInt(j);
					
					thisRecipesCategoryIds.add(categoryId);
					
				}
				
				// Keyed by recipe ID, so a repeated ID replaces the earlier entry's category list.
				recipesToCategoryIds.put(recipeId, thisRecipesCategoryIds);
				
				// Read nutrition details for the current recipe
				
				JSONObject nutritionObject = recipe.getJSONObject("Nutrition");
				
				@SuppressWarnings("unchecked")
				Iterator<String> nutrientsIterator = nutritionObject.keys();
				
				ArrayList<String> keyList = new ArrayList<String>();
				
				while (nutrientsIterator.hasNext())
				{
					keyList.add(nutrientsIterator.next());
				}
			
				// Keys are sorted so nutrients are stored in name order, whatever order the JSON
				// object gives: {"Protein":5,"Fat":3} yields Fat, then Protein.
				Collections.sort(keyList);

				for (int n = 0; n < keyList.size(); n++) {
					
					String key = keyList.get(n);
					// A non-numeric nutrient value throws and aborts the whole import.
					int val = nutritionObject.getInt(key);
					
					NutrientValue n1 = new NutrientValue(recipeId, key, val);
					nutrientObjects.add(n1);
				}
				
				// Read notes for the current recipe
				
				JSONArray notes = recipe.getJSONArray("Notes");
				
				for (int n=0; n < notes.length(); n++)
				{
					String note = notes.getString(n);
					// A note's position is its index in the array, 0 for the first.
					Note note1 = new Note(recipeId, n, note);
					noteObjects.add(note1);
				}
				
				// Read ingredients for the current recipe
				
				JSONArray ingredients = recipe.getJSONArray("Ingredients");
				
				for (int n = 0; n < ingredients.length(); n++)
				{
					// A bad entry is logged and skipped, but n still advances, so positions can
					// have gaps: for [obj, 7, obj] the ingredients get positions 0 and 2.
					try {
						JSONObject ingredient = ingredients.getJSONObject(n);
						
						String title = safelyGetString(ingredient, "title");
						String ingredientValue = safelyGetString(ingredient, "ingredient");
						String quantity = safelyGetString(ingredient, "quantity");
						String measure = safelyGetString(ingredient, "measure");
						String metricMeasure = safelyGetString(ingredient, "measure_metric");
						
						Ingredient i1 = new Ingredient(recipeId, n, title, ingredientValue, quantity, measure, metricMeasure);
						ingredientObjects.add(i1);
						
					} catch (JSONException e)
					{
						Log.e("Datastore", e.getLocalizedMessage());
					}
				}
				
				// Read instructions for the current recipe
				
				JSONArray instructions = recipe.getJSONArray("PrepSteps");
				
				for (int n = 0; n < instructions.length(); n++)
				{
					try {
						JSONObject instruction = instructions.getJSONObject(n);
						
						String title = safelyGetString(instruction, "title");
						String text = safelyGetString(instruction, "instruction");
						String sequence = safelyGetString(instruction, "stepCount");
						
						// stepCount is read as text and trimmed, so " 3 " gives 3; a missing or
						// non-numeric value gives 0. The array index n is stored separately from
						// this number.
						int sequenceInt = 0;
						
						try
						{
							if (sequence != null)
								sequenceInt = Integer.parseInt(sequence.trim());
						} catch (NumberFormatException nfe) { }
	
						Instruction i1 = new Instruction(recipeId, n, sequenceInt, title, text);
						instructionObjects.add(i1);
						
					} catch (JSONException e)
					{
						Log.e("Datastore", e.getLocalizedMessage());
					}
				}
			}
		}
		
		// delete recipes which are no longer returned on the server
		
		db.deleteAllRecipesWithIdsNotIn(allReturnedRecipeIds);
		
		// Child rows are added before the recipes themselves, and category links come last;
		// recipes without a title add nothing here.
		db.addNutrients(nutrientObjects);
		db.addNotes(noteObjects);
		db.addIngredients(ingredientObjects);
		db.addInstructions(instructionObjects);
		
		db.addRecipes(recipeObjects);
		db.addRecipeCategories(recipesToCategoryIds);
		
		Log.d("Datastore","done recipe import");
	}
	
	/**
	 * Unlike recipes, tips are fully replaced. Everything is parsed before the old tips are
	 * deleted, so a JSONException partway through leaves the tip tables as they were.
	 */
	protected void importTipCategoriesAndTips(JSONArray categories, JSONArray tips) throws JSONException
	{
		RecipeDBHelper db = RecipeDBHelper.getInstance(_context);

		// Setup all TipCategory objects
		
		ArrayList<TipCategory> categoryObjects = new ArrayList<TipCategory>();
		
		for (int i=0; i < categories.length(); i++)
		{
			JSONObject categoryJO = categories.getJSONObject(i);
			
			// A missing ID or sort order becomes 0, and a missing title becomes null.
			int id = safelyGetInt(categoryJO, "ID");
				
			int sort = safelyGetInt(categoryJO, "SortOrder");
			
			String title = safelyGetString(categoryJO, "Title");
			
			TipCategory tc = new TipCategory(id, sort, title);
			
			categoryObjects.add(tc);
		}
		
		// Connect tips with categories
		
		ArrayList<Tip> tipObjects = new ArrayList<Tip>();
		// A repeated tip ID adds a second Tip object, but its map entry replaces the first one's
		// categories.
		HashMap<Integer, ArrayList<Integer>> tipToCategoryIds = new HashMap<Integer, ArrayList<Integer>>();
		
		for (int i=0; i < tips.length(); i++)
		{
			JSONObject tip = tips.getJSONObject(i);
			
			int tipId = safelyGetInt(tip, "ID");
			
			Tip t = new Tip(tipId, safelyGetString(tip, "Title"), safelyGetString(tip, "URL"));
			tipObjects.add(t);
			
			ArrayList<Integer> thisTipsCategories = new ArrayList<Integer>();
			
			// A tip without a "Categories" array throws before anything is deleted.
			JSONArray tipCategories = tip.getJSONArray("Categories");
			
			for (int n=0; n < tipCategories.length(); n++)
			{
				int categoryId = tipCategories.getInt(n);
				
				thisTipsCategories.add(categoryId);
			}
			tipToCategoryIds.put(tipId, thisTipsCategories);
		}
		
		db.deleteAllTipCategoriesAndTips();
		
		db.addTipCategories(categoryObjects);

		db.addTips(tipObjects);
		
		db.addTipToTipCategories(tipToCategoryIds);
	}
	
	/**
	 * Full replace. All articles are deleted once the new list is parsed, then it is added.
	 */
	private void importArticles(JSONArray articles) throws JSONException
	{
		RecipeDBHelper db = RecipeDBHelper.getInstance(_context);

		ArrayList<Article> allReturnedArticleObjects = new ArrayList<Article>();
		
		for (int i=0; i < articles.length(); i++)
		{
			JSONObject article = articles.getJSONObject(i);
			
			// Missing fields give 0 or null rather than failing, so only an entry that is not an
			// object aborts the import.
			int articleId = safelyGetInt(article, "ID");
			String title = safelyGetString(article, "Title");
			String url = safelyGetString(article, "URL");
			
			Article a = new Article(articleId, title, url);
			allReturnedArticleObjects.add(a);
		}
		
		db.deleteAllArticles();
		
		db.addArticles(allReturnedArticleObjects);
	}
	
	/**
	 * Full replace, as with articles. Images follow the same data-URI prefix stripping as recipe
	 * images; invalid Base64 throws IllegalArgumentException before the old farmers are deleted.
	 */
	private void importFarmers(JSONArray farmers) throws JSONException
	{
		RecipeDBHelper db = RecipeDBHelper.getInstance(_context);

		ArrayList<Farmer> allReturnedFarmerObjects = new ArrayList<Farmer>();
		
		for (int i=0; i < farmers.length(); i++)
		{
			JSONObject farmer = farmers.getJSONObject(i);
			
			int farmerId = safelyGetInt(farmer, "ID");
			String title = safelyGetString(farmer, "Title");
			String url = safelyGetString(farmer, "URL");
			
			byte[] decodedImage = null;
			byte[] decodedFlag = null;
			
			String encodedImage = safelyGetString(farmer, "ImageData");
			String encodedFlag = safelyGetString(farmer, "FlagImageData");
			
			// Image and flag are decoded separately; either can be absent and then stays null.
			if (encodedImage != null)
			{
				encodedImage = encodedImage.substring(encodedImage.indexOf(',') + 1);
				decodedImage = Base64.decode(encodedImage, Base64.DEFAULT);
			}
			
			if (encodedFlag != null)
			{
				encodedFlag = encodedFlag.substring(encodedFlag.indexOf(',') + 1);
				decodedFlag = Base64.decode(encodedFlag, Base64.DEFAULT);
			}
			
			Farmer f = new Farmer(farmerId, title, url, decodedImage, decodedFlag);
			allReturnedFarmerObjects.add(f);
		}
		
		db.deleteAllFarmers();
		
		db.addFarmers(allReturnedFarmerObjects);
	}
	
	/**
	 * A missing key gives null. So does a value written as the text "null" in any letter case,
	 * e.g. "NULL", which is treated like a missing key.
	 */
	private String safelyGetString(JSONObject object, String key)
	{
		String value = null; 

		try {
			value = object.getString(key);
			
			if (value != null && value.equalsIgnoreCase("null"))
				value = null;
			
		} catch (JSONException e) {
			value = null;
		}
		
		return value;
	}

	/**
	 * A missing or non-numeric value gives 0, the same as a real 0; for example, "ID":"abc" gives
	 * 0.
	 */
	private int safelyGetInt(JSONObject object, String key)
	{
		int value = 0;
		
		try {
			value = object.getInt(key);
		} catch (JSONException e) {
			value = 0;
		}
		
		return value;
	}

}
