/*
 * Shows the automatic timer setup for one egg style. The fragment reads the style and its title
 * from its arguments and lays out three size buttons, a hardness slider and a flip toggle. Each
 * control starts from its value in the default shared preferences and writes back as soon as it
 * changes, so the last choice reappears next time. The fried style shows the flip control and
 * every other style shows the hardness slider. Pressing the set timer button reads size, flip and
 * hardness back from preferences and hands them, with the style, to a TimerReviewFragment on the
 * timer tab.
 */
package ca.solriren.eggtimer.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.widget.TypefaceButton;

public class EggStyleAutoTimerConfigurationFragment extends GenericFragment {

	/**
	 * Argument keys, filled by the style selector before this fragment is shown and read in
	 * onCreate.
	 */
	protected static final String TITLE_KEY = "title";
	protected static final String STYLE_KEY = "style";
	
	/**
	 * The size buttons are fields so that setSelectedSizeButton can update all three from any
	 * click listener.
	 */
	TypefaceButton smallSizeButton;
	TypefaceButton mediumSizeButton;
	TypefaceButton largeSizeButton;
	private String title;
	/**
	 * Compared with Constants.STYLE_FRIED to pick which control is visible, and forwarded as
	 * "eggStyle" when the timer is set.
	 */
	private int style;
	
	@Override
	public String getActionBarTitle() {
		return title;
	}
	
	@Override
	public String getScreenName() {
		return "Egg Timer Style: " + this.title;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() returns null if setArguments was never called, so a fragment created
		// without arguments throws here.
		title = getArguments().getString(TITLE_KEY);
		style = getArguments().getInt(STYLE_KEY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (container == null) {
			// Currently in a layout without a container, so no reason to create our view
			return null;
		}
		
		View rootView = inflater.inflate(R.layout.egg_style_timer_configuration_auto, container, false);
		
		smallSizeButton = (TypefaceButton) rootView.findViewById(R.id.egg_size_button_small);
		mediumSizeButton = (TypefaceButton) rootView.findViewById(R.id.egg_size_button_medium);
		largeSizeButton = (TypefaceButton) rootView.findViewById(R.id.egg_size_button_large);
		
		// Each button is centred on a fixed fraction of the container width; for width 1000 and
		// diameter 100 the x positions are 172-50=122, 495-50=445 and 816-50=766. An unmeasured
		// container has width 0, which puts all three buttons at -diameter/2.
		int width = container.getWidth();
		int diameter = (int)getResources().getDimension(R.dimen.egg_size_button_diameter);
		
		smallSizeButton.setX(0.172f*width - 0.5f*diameter);
		mediumSizeButton.setX(0.495f*width - 0.5f*diameter);
		largeSizeButton.setX(0.816f*width - 0.5f*diameter);
		
		// Restores the stored size. setSelectedSizeButton also saves, so this writes the same
		// value back. A stored value that matches none of the three size constants leaves every
		// button unselected.
		setSelectedSizeButton(this.getEggSizePreference());
		
		smallSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedSizeButton(Constants.SIZE_SMALL);
			}
		});
		
		mediumSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedSizeButton(Constants.SIZE_MEDIUM);
			}
		});
		
		largeSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedSizeButton(Constants.SIZE_LARGE);
			}
		});

		SeekBar hardnessSlider = (SeekBar) rootView.findViewById(R.id.egg_style_hardness_slider);
		// The thumb is swapped just before the first draw, not here.
		scaleThumb(hardnessSlider);
		// The progress is restored before the listener is attached, so restoring it does not
		// trigger a preference write.
		hardnessSlider.setProgress(getHardnessPreference());
		hardnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires on every progress step, including during a drag, and commits each step
				// synchronously.
				setHardnessPreference(progress);
			}
		});
		
		// Fried eggs show the flip control, all other styles show the hardness control
		View flippedControl = rootView.findViewById(R.id.egg_style_flip_control);
		View hardnessControl = rootView.findViewById(R.id.egg_style_hardness_control);
		if (style == Constants.STYLE_FRIED) {
			flippedControl.setVisibility(View.VISIBLE);
			hardnessControl.setVisibility(View.GONE);
		} else {
			flippedControl.setVisibility(View.GONE);
			hardnessControl.setVisibility(View.VISIBLE);
		}
		
		ToggleButton flippedEggButton = (ToggleButton) rootView.findViewById(R.id.egg_style_flipped_button);
		// Defaults to checked when no value is stored. It is set before the click listener is
		// attached.
		flippedEggButton.setChecked(getFlippedPreference());
		flippedEggButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the ToggleButton has already toggled itself, so
				// isChecked gives the new state.
				ToggleButton button = (ToggleButton) v;
				boolean value = button.isChecked();
				setFlippedPreference(value);
			}
		});
		
		TypefaceButton setTimerButton = (TypefaceButton) rootView.findViewById(R.id.egg_style_seset_timer_button);
		setTimerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimerReviewFragment fragment = new TimerReviewFragment();
				Bundle b = new Bundle();
				// Size, flip and hardness are read from preferences at click time, so they hold
				// whatever each listener last committed. The flip value is sent even for styles
				// that hide the flip control.
				b.putInt("eggStyle", style);
				b.putInt("eggSize", getEggSizePreference());
				b.putBoolean("eggFlipped", getFlippedPreference());
				b.putInt("eggHardness", getHardnessPreference());
				fragment.setArguments(b);

				segueToFragment("tab_timer", fragment);
			}
		});
		return rootView;
	}
	
	/**
	 * Selects the button whose constant equals size and deselects the other two, then persists
	 * size.
	 */
	private void setSelectedSizeButton(int size) {
		smallSizeButton.setSelected(size == Constants.SIZE_SMALL);
		mediumSizeButton.setSelected(size == Constants.SIZE_MEDIUM);
		largeSizeButton.setSelected(size == Constants.SIZE_LARGE);

		setEggSizePreference(size);
	}
	
	public boolean getFlippedPreference() {
		// Each preference accessor needs the fragment to be attached, because getActivity()
		// returns null otherwise.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		return settings.getBoolean("flippedEggs", true);
	}
	
	public void setFlippedPreference(boolean value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("flippedEggs", value);
		editor.commit();
	}
	
	public int getEggSizePreference() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// EGG_SIZE_DEFAULT is used until a size has been saved; hardness falls back to
		// DEFAULT_HARDNESS in the same way.
		return settings.getInt("eggSize", Constants.EGG_SIZE_DEFAULT);
	}
	
	public void setEggSizePreference(int size) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("eggSize", size);
		editor.commit();
	}
	
	public int getHardnessPreference() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		return settings.getInt("hardness", Constants.DEFAULT_HARDNESS);
	}
	
	public void setHardnessPreference(int hardness) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("hardness", hardness);
		editor.commit();
	}
	
	/**
	 * Registers a one-time pre-draw listener. It decodes slider_thumb_egg, scales it to 50x65
	 * pixels (not density-scaled), bounds it at its intrinsic size and sets it as the thumb. The
	 * listener then removes itself so it runs once, and returns true so the pending draw goes
	 * ahead. The cast requires the resource to be a BitmapDrawable.
	 */
	public void scaleThumb(final SeekBar seekBar) {
	    ViewTreeObserver vto = seekBar.getViewTreeObserver();
	    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	        @SuppressWarnings("deprecation")
			@Override
	        public boolean onPreDraw() {
	            Resources r = getResources();
	            Bitmap bmp= ((BitmapDrawable)r.getDrawable(R.drawable.slider_thumb_egg)).getBitmap();
	            bmp = Bitmap.createScaledBitmap(bmp, 50, 65, true);                 
	            BitmapDrawable d = new BitmapDrawable(r, bmp);
	            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	            seekBar.setThumb(d);
	            seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
	            return true;
	        }
	    });
	}
}
