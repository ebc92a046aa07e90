/*
 * Shows the top level of the recipes tab: a list of recipe categories under a header that holds a
 * featured recipe and a search field. onCreateView reads the categories from Datastore, filtered
 * by whether SessionService reports a logged-in user, and binds them through
 * CategoryRowArrayAdapter. The onDataLoadingComplete override repeats the featured-recipe setup
 * and the category query against the same header and adapter, so it relies on onCreateView having
 * run first. Search covers all recipes, and picking a category pushes a RecipeListViewFragment
 * onto the recipes tab.
 */
package ca.solriren.eggtimer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.model.Category;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.persistence.Datastore;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.widget.TypefaceTextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class RecipeCategoryListViewFragment extends GenericListFragment {

	/**
	 * Kept as fields so onDataLoadingComplete can refill the same adapter and header built in
	 * onCreateView.
	 */
	CategoryRowArrayAdapter adapter;
	List<Category> categories;
	View headerView;
	
	public RecipeCategoryListViewFragment(){
		super();
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.tab_recipes);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		if(container == null){
			// We've been detached from our container. Do no work.
			return null;
		}

		View rootView = inflater.inflate(R.layout.recipe_category_list, container, false);
		// Inflate the list header
		headerView = View.inflate(getActivity(), R.layout.recipe_category_list_header, null);
		
		// Find the featured recipe
		setupFeaturedRecipe(headerView);

		// Login state is passed to the category query, so the list can differ for logged-in and
		// anonymous users.
		boolean isUserLoggedIn = SessionService.getInstance(getActivity()).isUserLoggedIn();
		categories = Datastore.getInstance(getActivity()).getAllRecipeCategories(isUserLoggedIn);
		adapter = new CategoryRowArrayAdapter(getActivity(), R.layout.table_row_normal, categories);
		setListAdapter(adapter);
		ListView list = (ListView)rootView.findViewById(android.R.id.list);
		list.addHeaderView(headerView);
		
		// Find the search button and TextField
		EditText searchField = (EditText)headerView.findViewById(R.id.search_field);
		View searchBackground = rootView.findViewById(R.id.search_background);
		Button cancelButton = (Button)rootView.findViewById(R.id.search_cancel_button);
		ListView resultList = (ListView)rootView.findViewById(R.id.search_results);
		
		setupSearch(searchField, searchBackground, cancelButton, resultList);
		
		checkForData();
		
		return rootView;
	}
	
	@Override
	protected void onDataLoadingComplete() {
		// Find the featured recipe
		setupFeaturedRecipe(headerView);
		
		boolean isUserLoggedIn = SessionService.getInstance(getActivity()).isUserLoggedIn();
		categories = Datastore.getInstance(getActivity()).getAllRecipeCategories(isUserLoggedIn);
		// The adapter was built on the list created in onCreateView, so it is cleared and refilled
		// in place rather than replaced.
		adapter.clear();
		adapter.addAll(categories);
	}
	
	@Override
	protected void performSearch(String query) {
		searchResults = Datastore.getInstance(getActivity()).searchForRecipes(query);
	}
	
	@Override
	protected View getRowViewForSearchResult(Object result) {
		return getRecipeRowViewForSearchResult(result);
	}
	
	@Override
	protected void openSearchResult(Object result) {
		openRecipe((Recipe) result);
	}

	@Override
	public boolean onBackPressed() {
		// Returning false makes TabLayoutActivity.onBackPressed pop this tab's stack, or hand back
		// to the activity when this is the tab's only fragment; search is hidden either way.
		hideSearch();
		return false;
	}
	
	protected void setupFeaturedRecipe(View headerView) {
		List<Recipe> featuredRecipes = Datastore.getInstance(getActivity()).getFeaturedRecipes();
		
		// Only the first featured recipe is shown; with none, the header keeps whatever its layout
		// or an earlier call set.
		if(featuredRecipes.size() > 0){
			final Recipe recipe = featuredRecipes.get(0);
			
			// Set the image
			ImageView image = (ImageView)headerView.findViewById(R.id.featured_recipe_image);
			// The URL is built from the recipe id as a string plus the view's current size and the
			// screen density.
			String url = Recipe.imageURL("" + recipe.id, image.getWidth(), image.getHeight(), true, false, getResources().getDisplayMetrics().density);
			UrlImageViewHelper.setUrlDrawable(image, url);
			// Set the listener
			View.OnClickListener recipeListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openRecipe(recipe);
				}
			};
			image.setFocusable(true);
			image.setClickable(true);
			image.setOnClickListener(recipeListener);
			
			// Set the title
			TypefaceTextView title = (TypefaceTextView)headerView.findViewById(R.id.featured_recipe_title);
			title.setText(recipe.title);
			title.setFocusable(true);
			title.setClickable(true);
			title.setOnClickListener(recipeListener);	
		}
	}
	
	
	@Override
	public void onListItemClick(ListView list, View view, int position, long id){

		RecipeListViewFragment fragment = new RecipeListViewFragment();
		// The position counts the header row, so getItemAtPosition resolves it against the
		// header-wrapped list instead of indexing the adapter directly.
		Category category = (Category)list.getItemAtPosition(position);
		Bundle args = new Bundle();
		// The category travels as a Parcelable under RECIPE_CATEGORY_KEY, which
		// RecipeListViewFragment.onCreate reads back.
		args.putParcelable(RecipeListViewFragment.RECIPE_CATEGORY_KEY, category);
		fragment.setArguments(args);
		segueToFragment(TabLayoutActivity.TAB_RECIPES, fragment);
	}
	
	public class CategoryRowArrayAdapter extends ArrayAdapter<Category>{

		Context context;
		
		public CategoryRowArrayAdapter(Context context, int resource, List<Category> categories){
			super(context, resource, categories);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Category category = getItem(position);
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			ViewHolder holder;
			if(convertView == null){
				// Inflates table_row_normal whatever resource the constructor got; the holder
				// stored as the tag lets recycled rows skip findViewById.
				convertView = inflater.inflate(R.layout.table_row_normal, null);
				holder = new ViewHolder();
				holder.categoryTitle = (TextView)convertView.findViewById(R.id.table_row_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.categoryTitle.setText(category.title);
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView categoryTitle;
		}
	}

	@Override
	public String getScreenName() {
		return "Recipe Category List";
	}
}
