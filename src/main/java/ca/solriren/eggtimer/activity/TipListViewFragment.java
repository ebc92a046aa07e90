/*
 * Lists the tips in one category, which is received as a Parcelable argument and read in onCreate.
 * onCreateView loads the tips from the Datastore into a title-only adapter, adds a header holding
 * the search field, and passes the search views to the inherited setupSearch.
 * onDataLoadingComplete reloads the same adapter in place. Searches are limited to the current
 * category, and both list clicks and search results open a tip through the inherited openTip.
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

public class TipListViewFragment extends GenericListFragment {
    /**
     * Argument key under which the category Parcelable must be supplied;
     * TipsCategoryListViewFragment writes it when it opens this screen.
     */
    public static final String TIP_CATEGORY_KEY = "category";
    TipCategory category;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.tab_tips);
    }

    @Override
    public String getScreenName() {
        String screenName = "Tip List: ";
        // Without a category or title, the screen name is just the fixed prefix.
        if (category != null && category.title != null) {
            screenName += category.title;
        }
        return screenName;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getParcelable(TIP_CATEGORY_KEY);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container == null) {
            return null;
        }

        final View rootView = inflater.inflate(R.layout.tip_list, container, false);

        final View headerView = View.inflate(getActivity(), R.layout.tip_list_header, null);

        // Loaded here and again in onDataLoadingComplete, so the list shows whatever the Datastore
        // holds at each point.
        tips = Datastore.getInstance(getActivity()).getTipsForTipCategory(category);

        adapter = new TipRowArrayAdapter(getActivity(), R.layout.table_row_normal, tips);
        setListAdapter(adapter);

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        // Adding the header shifts list positions by one, which is why clicks look up items
        // through the ListView rather than indexing tips directly.
        listView.addHeaderView(headerView);

        // The search field is taken from the header, while the overlay background, cancel button
        // and results list come from the root layout.
        EditText searchField = (EditText) headerView.findViewById(R.id.search_field);
        View searchBackground = rootView.findViewById(R.id.search_background);
        Button searchCancelButton = (Button) rootView.findViewById(R.id.search_cancel_button);
        ListView searchListView = (ListView) rootView.findViewById(R.id.search_results);

        setupSearch(searchField, searchBackground, searchCancelButton, searchListView);

        checkForData();
        return rootView;
    }

    @Override
    protected void onDataLoadingComplete() {
        // The adapter is cleared and refilled rather than replaced, so the adapter set in
        // onCreateView stays attached to the list.
        tips = Datastore.getInstance(getActivity()).getTipsForTipCategory(category);
        adapter.clear();
        adapter.addAll(tips);
    }

    List<Tip> tips;
    TipRowArrayAdapter adapter;

    @Override
    protected void performSearch(String query) {
        // The results are stored in the inherited searchResults field and are limited to the
        // current category.
        searchResults = Datastore.getInstance(getActivity()).searchForTipsInCategory(query, category);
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
        // getItemAtPosition accounts for the header row offset.
        if (tips != null) {
            openTip((Tip) l.getItemAtPosition(position));
        }
    }

    /**
     * Draws each tip as a single title row, reusing row views through a ViewHolder.
     */
    public class TipRowArrayAdapter extends ArrayAdapter<Tip> {
        Context context;

        public TipRowArrayAdapter(final Context context, final int layoutResourceId, final List<Tip> data) {
            super(context, layoutResourceId, data);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final Tip tip = this.getItem(position);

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

            viewHolder.title.setText(tip.title);

            return convertView;
        }

        private class ViewHolder {
            TextView title;
        }
    }
}
