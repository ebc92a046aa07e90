/*
 * Landing screen of the on-the-farm tab, with two image buttons that each push a new list fragment
 * onto the same tab through segueToFragment. The base onCreateView runs first to set up the action
 * bar and the timer listener, and its returned view is discarded in favour of the inflated layout.
 */
package ca.solriren.eggtimer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ca.solriren.eggtimer.R;

public class OnTheFarmViewFragment extends GenericFragment {

	public OnTheFarmViewFragment() {}

	@Override
	public String getActionBarTitle() {
		// The title comes from the same string resource as the tab itself.
		return getString(R.string.tab_on_the_farm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// A null container means there is nothing to attach to, so no view is built, although the
		// base setup above has already run.
		if (container == null) {
			return null;
		}

		// Inflate the view and find the buttons
		View mainView = inflater.inflate(R.layout.on_the_farm, container, false);
		ImageButton meetFarmersButton = (ImageButton) mainView.findViewById(R.id.on_the_farm_meet_farmers_button);
		ImageButton articlesButton = (ImageButton) mainView.findViewById(R.id.on_the_farm_articles_button);

		meetFarmersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FarmerListViewFragment farmerListViewFragment = new FarmerListViewFragment();
				// Both buttons push onto the "tab_on_the_farm" stack, so going back returns here.
				segueToFragment("tab_on_the_farm", farmerListViewFragment);
			}
		});

		articlesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArticleListViewFragment articleListViewFragment = new ArticleListViewFragment();
				segueToFragment("tab_on_the_farm", articleListViewFragment);
			}
		});

		return mainView;
	}

    public String getScreenName() {
        // A fixed name replaces the class-name default from GenericFragment.
        return "On The Farm";
    }
}
