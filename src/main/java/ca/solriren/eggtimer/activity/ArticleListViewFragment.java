package ca.solriren.eggtimer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.model.Article;
import ca.solriren.eggtimer.persistence.Datastore;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/**
 * Lists farm articles from the local Datastore, each with a title and a thumbnail fetched by URL.
 * onCreateView fills the adapter with what is stored and calls checkForData; when the inherited
 * onDataLoadingComplete hook runs, the rows are reloaded from the Datastore into the same adapter.
 * Tapping a row opens the article's URL and title in a WebViewFragment on the "tab_on_the_farm"
 * stack.
 */
public class ArticleListViewFragment extends GenericListFragment
{
	
	/**
	 * Set in onCreateView and null until then, which onListItemClick checks before handling a tap.
	 */
	List<Article> articles;
	ArticleRowArrayAdapter adapter;
	
	@Override
	public String getActionBarTitle() {
		return getString(R.string.on_the_farm_articles);
	}
	
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (container == null) {
			return null;
		}
		final View articleListView = inflater.inflate(R.layout.article_list, container, false);
				
		articles = Datastore.getInstance(getActivity()).getAllArticles();

		adapter = new ArticleRowArrayAdapter(getActivity(), R.layout.table_row_normal, articles);
		setListAdapter(adapter);

		checkForData();

		return articleListView;
	}

	@Override
	protected void onDataLoadingComplete() {
		articles = Datastore.getInstance(getActivity()).getAllArticles();

		// Clears and refills the existing adapter instead of creating a new one, so the list keeps
		// its adapter and redraws in place.
		adapter.clear();
		adapter.addAll(articles);
	}
	
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		if (articles != null) {
			// Looks the row up through the ListView, whose positions include any header views.
			final Article a = (Article) l.getItemAtPosition(position);
			
			final WebViewFragment wvf = new WebViewFragment();
	
			final Bundle args = new Bundle();
			args.putString("url", a.url);
			args.putString("title", a.title);
			
			wvf.setArguments(args);
			segueToFragment("tab_on_the_farm", wvf);
		}
	}

	public class ArticleRowArrayAdapter extends ArrayAdapter<Article> {

		Context context;

		public ArticleRowArrayAdapter(final Context context, final int textViewResourceId, final List<Article> objects) {

			super(context, textViewResourceId, objects);

			this.context = context;
		}

		private class ViewHolder {
			TextView title;
			ImageView thumbnail;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// The article is read through the fragment's ListView rather than through getItem.
			final Article article = (Article) ArticleListViewFragment.this.getListView().getItemAtPosition(position);

			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;

			// Inflates table_row_image, not the layout id passed to the constructor, and caches
			// the title and thumbnail views in the row's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.table_row_image, null);

				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.table_row_title);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.table_row_thumbnail);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(article.title);

			// Size comes from the row's layout, in pixels: a row that has not been laid out yet
			// reports 0 width and 0 height from the view itself.
			final String imageUrl = Article.imageURL("" + article.id, holder.thumbnail.getLayoutParams().width, holder.thumbnail.getLayoutParams().height, true, false, ArticleListViewFragment.this.getResources().getDisplayMetrics().density);

			// UrlImageViewHelper loads the image from that URL into the thumbnail; a recycled row
			// is handed this article's URL, so it shows this article's image rather than the one
			// it showed before.
			UrlImageViewHelper.setUrlDrawable(holder.thumbnail, imageUrl);

			return convertView;
		}
	}
	
	@Override
	public String getScreenName() {
		return "Article List";
	}

}
