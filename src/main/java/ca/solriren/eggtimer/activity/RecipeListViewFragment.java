/*
 * Lists the recipes of one category, passed in through the fragment arguments, under a header with
 * a search field scoped to that category. onCreate must run before onCreateView, since the
 * category it reads chooses between the favorites query for the recipe box and the per-category
 * query. Rows show a title and a thumbnail decoded from the recipe's stored bytes, and tapping one
 * pushes a RecipeViewFragment onto the recipes tab.
 */
package ca.solriren.eggtimer.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.util.List;

public class RecipeListViewFragment extends GenericListFragment {

	/**
	 * Argument key shared with RecipeCategoryListViewFragment, which stores the chosen category
	 * under it.
	 */
	public static final String RECIPE_CATEGORY_KEY = "category";
	Category category;
	List<Recipe> recipes;

	@Override
	public String getActionBarTitle() {
		return getString(R.string.tab_recipes);
	}

	@Override
	public String getScreenName() {
		// A category titled Breakfast gives Recipe List: Breakfast; a null category or title gives
		// Recipe List: followed by nothing.
		return "Recipe List: " + (category != null && category.title != null ? category.title : "");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments must be set before onCreate, as RecipeCategoryListViewFragment.onListItemClick
		// does.
		Bundle extras = getArguments();
		category = extras.getParcelable(RECIPE_CATEGORY_KEY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		if(container == null){
			// We've been detached from our container. Do no work.
			return null;
		}

		View rootView = inflater.inflate(R.layout.recipe_category_list, container, false);
		View headerView = View.inflate(getActivity(), R.layout.recipe_list_header, null);

		// The recipe box category is served from the favorites store rather than by category
		// membership.
		if(category.isRecipeBox())
			recipes = Datastore.getInstance(getActivity()).getFavoriteRecipes();
		else
			recipes = Datastore.getInstance(getActivity()).getRecipesForCategory(category);
		setListAdapter(new RecipeRowArrayAdapter(getActivity(), R.layout.table_row_normal, recipes));
		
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
	protected void performSearch(String query) {
		// Unlike the category list, search here is limited to the current category.
		searchResults = Datastore.getInstance(getActivity()).searchForRecipesInCategory(query, category);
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
		hideSearch();
		return false;
	}
	
	@Override
	public void onListItemClick(ListView list, View view, int position, long id){
		// recipes is only assigned in onCreateView, so with nothing loaded the click is ignored.
		if(recipes == null)
			return;
		
		Recipe recipe = (Recipe)list.getItemAtPosition(position);
		RecipeViewFragment fragment = new RecipeViewFragment();
		Bundle args = new Bundle();
		// RecipeViewFragment receives the recipe under the literal key recipe.
		args.putParcelable("recipe", recipe);
		fragment.setArguments(args);
		segueToFragment(TabLayoutActivity.TAB_RECIPES, fragment);
	}

	// Adapter for the recipe rows, each with a title and a thumbnail
	public class RecipeRowArrayAdapter extends ArrayAdapter<Recipe>{

		Context context;
		
		public RecipeRowArrayAdapter(Context context, int resource, List<Recipe> recipes){
			super(context, resource, recipes);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Recipe recipe = getItem(position);
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			ViewHolder holder;
			if(convertView == null){
				// Inflates table_row_image regardless of the resource passed to the constructor,
				// since the row needs the thumbnail view.
				convertView = inflater.inflate(R.layout.table_row_image, null);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.table_row_title);
				holder.thumbnail = (ImageView)convertView.findViewById(R.id.table_row_thumbnail);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(recipe.title);
			// The thumbnail is decoded from the stored bytes on every bind, recycled rows
			// included; if the bytes don't decode, the result is null and the image view is
			// cleared.
			Bitmap thumbnail = BitmapFactory.decodeByteArray(recipe.thumbnailData, 0, recipe.thumbnailData.length); 
			holder.thumbnail.setImageBitmap(thumbnail);
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView title;
			ImageView thumbnail;
		}
	}
}
