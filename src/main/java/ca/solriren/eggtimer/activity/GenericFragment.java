/*
 * Base class for single-view tab screens that swaps the host's action bar for a custom layout,
 * puts the subclass's title in it, and shows a timer button while the shared Timer has time left.
 * onCreate caches the host as a TabLayoutActivity, and onCreateView sets up the action bar and
 * registers this fragment with the Timer. onDestroy unregisters it. The Timer callbacks post their
 * visibility change through runOnUiThread. The navigation helpers go through the cached activity,
 * so they need onCreate to have run.
 */
package ca.solriren.eggtimer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.Timer;
import ca.solriren.eggtimer.widget.TimerAnimationPopup;
import ca.solriren.eggtimer.widget.TypefaceTextView;

public abstract class GenericFragment extends Fragment implements Timer.TimerListener {

    // Custom action bar
	TabLayoutActivity activity;
    /**
     * Found inside the custom action bar view in onCreateView; the timer callbacks change its
     * visibility, so they depend on that lookup having happened.
     */
    ImageButton timerButton;
    
    public GenericFragment() {}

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

		// The cast throws ClassCastException if the host is any other activity type;
		// segueToFragment and goBack rely on this field.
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
				// The popup is anchored to this fragment's root view.
				new TimerAnimationPopup( getActivity() ).show( getView() );
			}
		});

		// Register an observer to watch for timer events
		timer.registerListener(this);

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
		View actionBar = getActivity().getActionBar().getCustomView();
		TypefaceTextView titleText = (TypefaceTextView)actionBar.findViewById(R.id.actionbar_title);
		titleText.setText(title);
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

}
