/*
 * Shows the account tab as a list with a header and a footer: three text rows (log in, create
 * account, settings) and footer buttons for the website and social pages. Row taps and footer
 * buttons both push a new fragment onto the "tab_account" stack through segueToFragment, and each
 * footer button opens its URL in a WebViewFragment inside the app rather than in an external
 * browser. The first row switches between a login and a logout screen depending on whether
 * SessionService reports a signed-in user at the moment of the tap.
 */
package ca.solriren.eggtimer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.account.CreateAccountFragment;
import ca.solriren.eggtimer.activity.account.LoginFragment;
import ca.solriren.eggtimer.activity.account.LogoutFragment;
import ca.solriren.eggtimer.activity.account.SettingsFragment;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.widget.TypefaceButton;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends GenericListFragment {

	@Override
	public String getActionBarTitle() {
		return getString(R.string.account_title);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Returns no view when there is no parent to attach to, after the superclass has already
		// run.
		if (container == null) {
			return null;
		}

		final View accountView = inflater.inflate(R.layout.account_view,
				container, false);

		final View headerView = View.inflate(getActivity(),
				R.layout.account_view_header, null);
		final View footerView = View.inflate(getActivity(),
				R.layout.account_view_footer, null);

		final ListView listView = (ListView) accountView
				.findViewById(android.R.id.list);

		// The order of these rows must match the positions handled in onListItemClick.
		final List<String> accountItems = new ArrayList<String>();
		accountItems.add(getString(R.string.account_login));
		accountItems.add(getString(R.string.account_create_account));
		accountItems.add(getString(R.string.account_settings));

		final AccountAdapter accountAdapter = new AccountAdapter(
				getActivity(), R.layout.table_row_normal, accountItems);

		setListAdapter(accountAdapter);

		// The header takes list position 0, which shifts the three rows to positions 1 to 3.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		// set up account buttons
		final TypefaceButton visitBtn = (TypefaceButton) footerView
				.findViewById(R.id.account_visit_button);
		visitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				openBrowserOn(getString(R.string.EGGS_SITE_URL));
			}
		});
		final ImageButton facebookBtn = (ImageButton) footerView
				.findViewById(R.id.account_facebook_button);
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				openBrowserOn(getString(R.string.EGGS_FACEBOOK_URL));
			}
		});
		final ImageButton pinterestBtn = (ImageButton) footerView
				.findViewById(R.id.account_pinterest_button);
		pinterestBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				openBrowserOn(getString(R.string.EGGS_PINTEREST_URL));
			}
		});
		final ImageButton twitterBtn = (ImageButton) footerView
				.findViewById(R.id.account_twitter_button);
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				openBrowserOn(getString(R.string.EGGS_TWITTER_URL));
			}
		});

		return accountView;
	}

	
	/**
	 * Passes the URL under the key "url" in the new fragment's arguments and shows it on the
	 * account tab's stack.
	 */
	public void openBrowserOn(final String url) {
		final WebViewFragment wvf = new WebViewFragment();

		final Bundle args = new Bundle();
		args.putString("url", url);
		wvf.setArguments(args);

		segueToFragment("tab_account", wvf);
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		GenericFragment f = null;
		// Positions count the header: 0 is the header and 4 the footer, neither matches a case, so
		// f stays null and the tap does nothing.
		switch (position) {
		case 1:
			if (SessionService.getInstance(getActivity()).isUserLoggedIn()) {
				f = new LogoutFragment();
			} else {
				f = new LoginFragment();
			}
			break;
		case 2:
			f = new CreateAccountFragment();
			break;
		case 3:
			f = new SettingsFragment();
			break;
		}

		if (f != null) {
			segueToFragment("tab_account", f);
		}
	}

	/**
	 * Renders each string in its own table_row_account row; the resource id given to the
	 * constructor only reaches the superclass and is not used by getView.
	 */
	public class AccountAdapter extends ArrayAdapter<String> {

		Context context;

		public AccountAdapter(final Context context, final int textViewResourceId,
				final List<String> objects) {

			super(context, textViewResourceId, objects);

			this.context = context;
		}

		private class ViewHolder {
			TextView name;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final String item = getItem(position);

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;

			// A fresh row is inflated once and its TextView cached in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.table_row_account, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(R.id.table_row_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(item);

			return convertView;
		}
	}

	/**
	 * Fixed name for this screen, separate from the localized action-bar title.
	 */
	@Override
	public String getScreenName() {
		return "Account";
	}

}
