/*
 * Lists farmers from the Datastore, each row showing a title, a thumbnail and a flag image.
 * Tapping a row opens that farmer's url and title in a WebViewFragment on the on-the-farm tab. The
 * view is first filled with whatever the datastore holds, then checkForData is called. When
 * loading finishes, onDataLoadingComplete reads the datastore again and replaces the adapter's
 * contents.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.model.Farmer;
import ca.solriren.eggtimer.persistence.Datastore;

import java.util.List;

public class FarmerListViewFragment extends GenericListFragment {
	
	/**
	 * Reassigned after each load; the adapter keeps its own list, which clear and addAll refill.
	 */
	List<Farmer> farmers;
	FarmerRowArrayAdapter adapter;
	
	@Override
	public String getActionBarTitle() {
		return getString(R.string.on_the_farm_farmers);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (container == null) {
			// Currently in a layout without a container, so no reason to create our view
			return null;
		}
		
		View rootView = inflater.inflate(R.layout.article_list, container, false);

		farmers = Datastore.getInstance(getActivity()).getAllFarmers();

		adapter = new FarmerRowArrayAdapter(getActivity(), R.layout.table_row_normal, farmers);
		setListAdapter(adapter);

		checkForData();
		
		return rootView;
	}

	@Override
	protected void onDataLoadingComplete() {
		farmers = Datastore.getInstance(getActivity()).getAllFarmers();
		adapter.clear();
		// clear() then addAll() copies the new rows into the adapter and refreshes the list in one
		// pass.
		adapter.addAll(farmers);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row's Farmer comes from the list view's adapter at the tapped position, not from
		// this field.
		if (farmers != null) {
			Farmer farmer = (Farmer) l.getItemAtPosition(position);
			WebViewFragment fragment = new WebViewFragment();
			Bundle b = new Bundle();
			b.putString("url", farmer.url);
			b.putString("title", farmer.title);
			fragment.setArguments(b);
	
			segueToFragment("tab_on_the_farm", fragment);
		}
	}

	@Override
	public String getScreenName() {
		return "Farmer List";
	}
	
	public class FarmerRowArrayAdapter extends ArrayAdapter<Farmer> {
	
		Context context; 
	
		public FarmerRowArrayAdapter(Context context, int resourceId, List<Farmer> farmers) {
			super(context, resourceId, farmers);
			this.context = context;
		}
	
		/* private view holder class */
		private class ViewHolder {
			TextView title;
			ImageView thumbnail;
			ImageView flag;
		}
	
		/**
		 * Row views are recycled. table_row_farmer is inflated only when there is no convertView,
		 * and its three lookups are cached in the tag as a ViewHolder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Farmer farmer = getItem(position);
	
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.table_row_farmer, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.table_row_title);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.table_row_thumbnail);
				holder.flag = (ImageView) convertView.findViewById(R.id.table_row_flag);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.title.setText(farmer.title);
	
			// Both images are decoded from byte arrays on every bind, so each farmer needs
			// non-null thumbnail and flagThumbnail arrays.
			Bitmap b = BitmapFactory.decodeByteArray(farmer.thumbnail, 0, farmer.thumbnail.length);
			holder.thumbnail.setImageBitmap(b);
			
			Bitmap flag = BitmapFactory.decodeByteArray(farmer.flagThumbnail, 0, farmer.flagThumbnail.length);
			holder.flag.setImageBitmap(flag);
			
			return convertView;
		}
	}
}
