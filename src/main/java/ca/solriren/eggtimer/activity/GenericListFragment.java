/*
 * ListFragment version of the same action bar and timer button handling, plus a data refresh
 * prompt, a progress overlay, recipe and tip navigation, and a search panel. checkForData reads
 * two preferences and may show a dialog. OK runs performDataCheck, whose Datastore callback calls
 * the onDataLoadingComplete hook and recordDataCheck, and recordDataCheck writes the preferences
 * the next checkForData compares against. For search, setupSearch wires a field, cancel button and
 * results list. Subclasses fill searchResults in performSearch, build rows in
 * getRowViewForSearchResult and act in openSearchResult. The search adapter reads the
 * searchResults field on every call.
 */
package ca.solriren.eggtimer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.model.Recipe;
import ca.solriren.eggtimer.model.Tip;
import ca.solriren.eggtimer.persistence.Datastore;
import ca.solriren.eggtimer.persistence.DatastoreReadyHandler;
import ca.solriren.eggtimer.service.Timer;
import ca.solriren.eggtimer.widget.TimerAnimationPopup;
import ca.solriren.eggtimer.widget.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements a `ListViewFragment` that overrides the default
 * action bar implementation.
 */
public abstract class GenericListFragment extends ListFragment implements Timer.TimerListener {

    // Data check for updated recipes
	ProgressBar dataLoadProgressBar;
	/**
	 * Built together with the progress bar on the first showDataLoadProgress call and attached to
	 * the window's root view; later calls only toggle its visibility.
	 */
	RelativeLayout dataLoadProgressBackground;

	// Search results
    ArrayList<?> searchResults = new ArrayList<Object>();

    // Custom action bar
	TabLayoutActivity activity;
    /**
     * Found inside the custom action bar view in onCreateView; the timer callbacks below depend on
     * that lookup having happened.
     */
    ImageButton timerButton;
    
    public GenericListFragment() {}

	// Override this method to specify a custom title for your view.
	// You MUST override this method!
	public abstract String getActionBarTitle();

    // Override this method to support customized back button behaviour
	public boolean onBackPressed() {
		// The base version handles nothing and returns false; subclasses override it to supply
		// their own behaviour.
		return false;
	}

    public String getScreenName() {
        // Uses the runtime subclass's canonical name, so each subclass gets its own name unless it
        // overrides this.
        return this.getClass().getCanonicalName();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException if the host is any other activity type; navigation
		// and recordDataCheck use this field.
		activity = (TabLayoutActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Set up the action bar
		ActionBar actionBar = getActivity().getActionBar();
		// Must come before setActionBarTitle and the timer button lookup below, since both search
		// getCustomView().
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		// Set the actionbar title
		// Override `getActionBarTitle` to set a custom title
		// for your view.
		setActionBarTitle(getActionBarTitle());

		// Set the background colour
		int actionBarColor = getResources().getColor( R.color.action_bar );
		actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

		// Configure the timer button
		Timer timer = Timer.getInstance(getActivity());
		timerButton = (ImageButton)getActivity().getActionBar().getCustomView().findViewById(R.id.actionbar_timer_button);
		// A time left of zero or less means nothing is counting down, so 0 starts the button
		// INVISIBLE and 30 starts it VISIBLE.
		timerButton.setVisibility( timer.getTimeLeft() <= 0 ? View.INVISIBLE : View.VISIBLE );
		timerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new TimerAnimationPopup( getActivity() ).show( getView() );
			}
		});

		// Register an observer to watch for timer events
		timer.registerListener(this);

		// Only allow over-scrolling when the list content is scrollable.
		ListView listView = (ListView)view.findViewById(android.R.id.list);
		listView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerListener in onCreateView so the shared Timer no longer calls back
		// into a destroyed fragment.
		Timer.getInstance(getActivity()).unregisterListener(this);
	}

	public void setActionBarTitle(String title) {
		// Writes into the custom layout's title view, so it only works once onCreateView has
		// installed R.layout.actionbar.
		View customView = getActivity().getActionBar().getCustomView();
		TypefaceTextView titleText = (TypefaceTextView)customView.findViewById(R.id.actionbar_title);
		titleText.setText(title);
	}

	//
	// Data checking
	//
	public void checkForData() {
		// Should we alert the user about a data update?
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// With no stored value the default 0 makes the elapsed time the full epoch time, so a
		// first run passes the time check.
		long lastDataCheck = settings.getLong("DataLastChecked", 0);
		long now = new Date().getTime();
		Log.d("Loading", "Data last checked: " + lastDataCheck);
		Log.d("Loading", "Now: " + now);

		// Check for updated recipes every week
		boolean shouldCheckForData = (now - lastDataCheck) > 1000 * 60 * 60 * Constants.HOURS_BEFORE_DATA_CHECK;
		// The threshold is HOURS_BEFORE_DATA_CHECK hours in milliseconds; a week of 168 hours
		// gives 1000 * 60 * 60 * 168 = 604,800,000 ms.
		Log.d("Loading", "Checking for data based on time: " + shouldCheckForData);

		// ... or if the user has changed language preferences
		boolean forceUpdate = false;
		// Null on a first run, and a null stored language never forces an update; only a stored
		// name that differs, ignoring case, does.
		String lastSelectedLanguage = settings.getString("lastSelectedLanguage", null);
		Locale locale = Locale.getDefault();
		// This is the same display name recordDataCheck stores, so the comparison below is like
		// for like.
		String currentLanguage = locale.getDisplayLanguage();
		if (lastSelectedLanguage != null && !lastSelectedLanguage.equalsIgnoreCase(currentLanguage)) {
            forceUpdate = true;
			shouldCheckForData = true;
		}

		// Show the user an alert asking if they'd like to update the data
		if (shouldCheckForData) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getString(R.string.data_check_title));
			// A forced update, meaning a language change, gets the second message; a check that is
			// only due by time gets the first.
			int messageId = forceUpdate ? R.string.data_check_question_2 : R.string.data_check_question_1;
			// forceUpdate is reassigned above, so it is not effectively final and the anonymous
			// listener cannot capture it; this copy can.
			final boolean finalForceUpdate = forceUpdate;
			builder.setMessage(getActivity().getString(messageId))
					.setCancelable(false)
					.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							// Cancelling still records the check, so the prompt stays away until
							// the interval passes again or the language changes.
							recordDataCheck();
						}
					})
					.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							performDataCheck(finalForceUpdate);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void performDataCheck(boolean forceUpdate) {
		// Fetch new data and report back on the result
		Log.d("LoadingScreenActivity", "Checking for recipes...");
		// The overlay is shown before the fetch starts and hidden in the ready callback.
		showDataLoadProgress(true);

		// Keep the screen on or this thing might never finish.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Datastore datastore = Datastore.getInstance(getActivity());
		// forceUpdate is passed through unchanged to the Datastore.
		datastore.checkForNewData(forceUpdate, new DatastoreReadyHandler() {
            @Override
            public void onReady() {
                showDataLoadProgress(false);
				// The fragment may have been detached by the time the fetch finishes: then it has
				// nothing to reload, and the check is recorded through the activity it had.
				if (isAdded())
					onDataLoadingComplete();
                recordDataCheck();

				// Re-enable screen sleep
				if (activity!= null) {
					// Uses the cached activity rather than getActivity(), which may be null if the
					// fragment was detached during the fetch.
					Window window = activity.getWindow();
					if (window != null)
						window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
            }
        });
	}

    /**
     * Empty by default; subclasses override it to reload their content after fresh data arrives.
     */
    protected void onDataLoadingComplete() {}

	protected void recordDataCheck() {
		// Record the last data check
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		Locale locale = Locale.getDefault();
		String currentLanguage = locale.getDisplayLanguage();
		long now = new Date().getTime();
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putLong("DataLastChecked", now);
		prefsEditor.putString("lastSelectedLanguage", currentLanguage);
		// commit writes synchronously, so both values are stored before this method returns.
		prefsEditor.commit();
	}

	//
	// Loading screen
	//

    protected void showDataLoadProgress(boolean show) {
        // Lazy view instantiate
        if (dataLoadProgressBar == null) {

            // Background
            dataLoadProgressBackground = new RelativeLayout(getActivity());
            // A clickable overlay consumes touches, so the views underneath cannot be used while
            // loading.
            dataLoadProgressBackground.setClickable(true);
            // Semi-transparent white, so the screen beneath stays visible but dimmed.
            dataLoadProgressBackground.setBackgroundColor(Color.parseColor("#80ffffff"));

            // Progress bar
            dataLoadProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            dataLoadProgressBar.setIndeterminate(true);

            // Add progress bar to the background view
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(100, 100);
            // The spinner is a fixed 100 by 100 pixels, centred in the overlay.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            dataLoadProgressBackground.addView(dataLoadProgressBar, params);

            // Add the background view to the view hierarchy
            ViewGroup group = (ViewGroup) getActivity().findViewById(android.R.id.content).getRootView();
            // Added to the window's root view instead of the fragment's view, so it sits above the
            // whole content area.
            group.addView(dataLoadProgressBackground);
        }

        // GONE removes the overlay from layout entirely when hidden.
        dataLoadProgressBackground.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //
    // Timer Listener
    //

	@Override
	public void onTick(int timeLeft, int timeTotal, final boolean isComplete) {
		Activity activity = getActivity();
		// getActivity() is null once the fragment is detached, and the update is then dropped.
		if ( activity != null ) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// A completed tick hides the button; any other tick shows it.
					timerButton.setVisibility(isComplete ? View.INVISIBLE : View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void hasStarted() {
		Activity activity = this.getActivity();
		if ( activity != null ) {
			activity.runOnUiThread(new Runnable() {
                public void run() {
                    timerButton.setVisibility(View.VISIBLE);
                }
            });
		}
	}

	@Override
	public void hasStopped() {
		Activity activity = this.getActivity();
		if ( activity != null ) {
			activity.runOnUiThread(new Runnable() {
                public void run() {
                    timerButton.setVisibility(View.INVISIBLE);
                }
            });
		}
	}

	//
	// Fragment Management
	//

	// Segue to a new fragment
	public void segueToFragment(String tabName, Fragment newFragment) {
		// Delegates to the activity cached in onCreate.
		activity.pushFragments(tabName, newFragment, true, true);
	}

	// Go back
	public void goBack() {
		activity.popFragments();
	}

    //
    // Recipe / Tips viewing
    //

    protected void openRecipe(Recipe recipe) {
        RecipeViewFragment fragment = new RecipeViewFragment();
        Bundle bundle = new Bundle();
        // The receiving fragment finds its data under these argument keys, so a key renamed here
        // must be renamed there too.
        bundle.putParcelable("recipe", recipe);
        fragment.setArguments(bundle);
        segueToFragment("tab_recipes", fragment);
    }

    protected void openTip(Tip tip) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The tip is passed as two strings, url and title, not as an object.
        bundle.putString("url", tip.url);
        bundle.putString("title", tip.title);
        fragment.setArguments(bundle);
        segueToFragment("tab_tips", fragment);
    }

    //
    // Search
    //

    protected View getRowViewForSearchResult(Object result) {
        // Subclasses that call setupSearch override this, usually by delegating to one of the two
        // builders below, because the search adapter hands back this view as the row.
        return null;
    }

    protected View getRecipeRowViewForSearchResult(Object result) {
        Recipe recipe = (Recipe) result;
        // Inflated without a parent, so the row gets its parent only when the list adds it.
        View row = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.table_row_image, null);
        TextView title = (TextView) row.findViewById(R.id.table_row_title);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.table_row_thumbnail);
        title.setText(recipe.title);
        // Decodes the stored thumbnail bytes on every row build; thumbnailData must be non-null.
        thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(recipe.thumbnailData, 0, recipe.thumbnailData.length));
        return row;
    }

    protected View getTipRowViewForSearchResult(Object result) {
        Tip tip = (Tip) result;
        View row = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.table_row_normal, null);
        TextView title = (TextView) row.findViewById(R.id.table_row_title);
        title.setText(tip.title);
        return row;
    }

    /**
     * Hook called with the item from searchResults that the user tapped.
     */
    protected void openSearchResult(Object result) {
    }

    /**
     * Hook for subclasses to fill searchResults; the text watcher calls notifyDataSetChanged right
     * after it returns.
     */
    protected void performSearch(String query) {
    }

    protected void hideSearch() {
        // Needs the fragment's view to exist and to contain all four search ids.
        EditText searchText = (EditText) getView().findViewById(R.id.search_field);
        View searchBackground = getView().findViewById(R.id.search_background);
        Button cancelButton = (Button) getView().findViewById(R.id.search_cancel_button);
        ListView listView = (ListView) getView().findViewById(R.id.search_results);

        // Clearing the text triggers afterTextChanged, but an empty query is under the
        // two-character minimum, so no search runs.
        searchText.setText("");
        // If the field had focus, clearing it fires the focus listener, which calls hideSearch
        // again; the repeated steps set the same state.
        searchText.clearFocus();
        searchBackground.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // The adapter reads this field on every call, so after the notify below it sees an empty
        // list.
        searchResults = new ArrayList<Object>();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

        ((TabLayoutActivity)getActivity()).dismissKeyboard();
    }

    protected void showSearch() {
        // Needs the fragment's view to exist and to contain these ids.
        View searchBackground = getView().findViewById(R.id.search_background);
        Button cancelButton = (Button) getView().findViewById(R.id.search_cancel_button);
        ListView listView = (ListView) getView().findViewById(R.id.search_results);

        searchBackground.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void setupSearch(
            final EditText searchText,
            View searchBackground,
            Button cancelButton,
            final ListView searchResultsListView) {

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives visibility: focusing the field opens the panel, and losing focus
                // closes and empties it.
                if (hasFocus) {
                    showSearch();
                } else {
                    hideSearch();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSearch();
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action closes search; returning false lets the default editor
                // handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSearch();
                }
                return false;
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                String query = searchText.getText().toString();
                // Searches from two characters up: "a" does nothing and "ab" searches; shorter
                // text leaves the previous results in place.
                if (query != null && query.length() > 1) {
                    performSearch(query);
                    ((BaseAdapter)searchResultsListView.getAdapter()).notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
        });

        searchResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is in searchResults, which is the same list the adapter serves.
                openSearchResult(searchResults.get(position));
            }
        });

        // The adapter holds no list of its own and reads searchResults each time, so replacing
        // that list takes effect after notifyDataSetChanged.
        searchResultsListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call builds a new row.
                return getRowViewForSearchResult(getItem(position));
            }

            @Override
            public long getItemId(int position) {
                // Item ids are not used; every row reports 0.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return searchResults.get(position);
            }

            @Override
            public int getCount() {
                return searchResults.size();
            }

        });
    }
}
