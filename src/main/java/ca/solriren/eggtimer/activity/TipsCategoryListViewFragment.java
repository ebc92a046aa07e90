/*
 * Shows all tip categories in a list with a search header. Tapping a category opens a
 * TipListViewFragment for it. The categories come from the Datastore when the view is built and
 * are reloaded into the same adapter by onDataLoadingComplete. Search covers tips from every
 * category, not categories, so search results open a tip directly, while list rows lead to a
 * category.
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
import android.widget.ListView;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.model.Tip;
import ca.solriren.eggtimer.model.TipCategory;
import ca.solriren.eggtimer.persistence.Datastore;

import java.util.List;

public class TipsCategoryListViewFragment extends GenericListFragment {
    @Override
    public String getActionBarTitle() {
        return getString(R.string.tab_tips);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (container == null) {
            return null;
        }

        final View rootView = inflater.inflate(R.layout.tip_category_list, container, false);

        final View headerView = View.inflate(getActivity(), R.layout.tip_category_list_header, null);

        // Loaded here and again in onDataLoadingComplete; the adapter keeps this list as its
        // backing data until it is cleared and refilled.
        tipCategories = Datastore.getInstance(getActivity()).getAllTipCategories();

        adapter = new TipCategoryRowArrayAdapter(getActivity(), R.layout.table_row_normal, tipCategories);
        setListAdapter(adapter);

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        // The header takes list position 0, so category rows start at position 1.
        listView.addHeaderView(headerView);

        EditText searchField = (EditText) headerView.findViewById(R.id.search_field);
        View searchBackground = rootView.findViewById(R.id.search_background);
        Button searchCancelButton = (Button) rootView.findViewById(R.id.search_cancel_button);
        ListView searchListView = (ListView) rootView.findViewById(R.id.search_results);

        // The search field sits in the header and scrolls with the list; the other search views
        // come from the root layout.
        setupSearch(searchField, searchBackground, searchCancelButton, searchListView);

        checkForData();

        return rootView;
    }

    @Override
    protected void onDataLoadingComplete() {
        tipCategories = Datastore.getInstance(getActivity()).getAllTipCategories();
        // Refilling the existing adapter keeps it attached without calling setListAdapter again.
        adapter.clear();
        adapter.addAll(tipCategories);
    }

    List<TipCategory> tipCategories;
    TipCategoryRowArrayAdapter adapter;

    @Override
    protected void performSearch(String query) {
        // Searches tips across all categories, so the results are Tip objects, which the two
        // methods below rely on when they render and cast them.
        searchResults = Datastore.getInstance(getActivity()).searchForTips(query);
    }

    @Override
    protected View getRowViewForSearchResult(Object data) {
        return getTipRowViewForSearchResult(data);
    }

    @Override
    protected void openSearchResult(Object data) {
        openTip((Tip) data);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        final TipListViewFragment fragment = new TipListViewFragment();
        // getItemAtPosition accounts for the header row, so the cast receives the category under
        // the tapped row.
        final TipCategory category = (TipCategory) l.getItemAtPosition(position);
        final Bundle args = new Bundle();
        // The category travels under TipListViewFragment's key, which that fragment reads in
        // onCreate.
        args.putParcelable(TipListViewFragment.TIP_CATEGORY_KEY, category);
        fragment.setArguments(args);
        segueToFragment("tab_tips", fragment);
    }

    @Override
    public String getScreenName() {
        return "Tip Category List";
    }

    /**
     * Draws each category as a single title row, reusing row views through a ViewHolder.
     */
    public class TipCategoryRowArrayAdapter extends ArrayAdapter<TipCategory> {
        Context context;

        public TipCategoryRowArrayAdapter(final Context context, final int layoutResourceId, final List<TipCategory> data) {
            super(context, layoutResourceId, data);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final TipCategory category = this.getItem(position);

            ViewHolder viewHolder;
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.table_row_normal, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.table_row_title);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(category.title);

            return convertView;
        }

        private class ViewHolder {
            TextView title;
        }
    }
}
