/*
 * Shows a horizontally paged selector of five egg styles over a parallax panoramic background,
 * with a circle page indicator and left and right arrow buttons. Each page carries a name button
 * that routes by style. The custom page opens the custom timer setup. Scrambled goes straight to
 * timer review with only the style. Every other style opens the automatic setup with its title and
 * style. Every route goes through segueToFragment on "tab_timer".
 */
package ca.solriren.eggtimer.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.widget.CirclePageIndicator;
import ca.solriren.eggtimer.widget.TypefaceButton;
import ca.solriren.eggtimer.widget.TypefaceTextView;
import ca.solriren.eggtimer.widget.ViewPagerParallax;

public class EggStyleSelectorFragment extends GenericFragment {
	
	/**
	 * Used as the adapter's page count, as the parallax pager's page span and as the right arrow's
	 * bound.
	 */
	private static final int MAX_PAGES = 5;
	
	@Override
	public String getActionBarTitle() {
		return getString(R.string.egg_style_selector_title);
	}
	
	@Override
	public String getScreenName() {
		return "Egg Timer Style Selector";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (container == null) {
			// Currently in a layout without a container, so no reason to create our view
			return null;
		}
		
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.egg_style_selector, container, false);
		final ViewPagerParallax pager = (ViewPagerParallax) rootView.findViewById(R.id.egg_style_pager);
		pager.set_max_pages(MAX_PAGES);
		pager.setBackgroundAsset(R.drawable.egg_styles_panoramic);
		pager.setAdapter(new EggStylePagerAdapter());
		
		CirclePageIndicator pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.egg_style_selector_page_indicator);
		pageIndicator.setViewPager(pager);
		
		ImageButton leftButton = (ImageButton) rootView.findViewById(R.id.egg_style_selector_left_button);
		ImageButton rightButton = (ImageButton) rootView.findViewById(R.id.egg_style_selector_right_button);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPage = pager.getCurrentItem();
				// The left arrow does nothing on the first page.
				if (currentPage > 0) {
					pager.setCurrentItem(currentPage-1);
				}
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPage = pager.getCurrentItem();
				// Moves one page forward while the current index is below MAX_PAGES.
				if (currentPage < MAX_PAGES) {
					pager.setCurrentItem(currentPage+1);
				}
			}
		});
		
		return rootView;
	}
	
	private class EggStylePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return MAX_PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return (view == obj);
		}
		
		@Override
		public Object instantiateItem(View collection, int position) {
			
			LayoutInflater layoutInflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Final so the click listener below can capture them.
			final String name;
			final int style;
			boolean showHowDoYouLikeYourEggs = false;
			
			// Page order: 0 custom (the only page that shows the "how do you like your eggs"
			// label), 1 boiled, 2 scrambled, 3 fried, 4 poached. With getCount returning 5 the
			// default branch is not reached.
			switch (position) {
			case 1:
				name = getString(R.string.egg_style_selector_style_boiled);
				style = Constants.STYLE_BOILED;
				break;
			case 2:
				name = getString(R.string.egg_style_selector_style_scrambled);
				style = Constants.STYLE_SCRAMBLED;
				break;
			case 3:
				name = getString(R.string.egg_style_selector_style_fried);
				style = Constants.STYLE_FRIED;
				break;
			case 4:
				name = getString(R.string.egg_style_selector_style_poached);
				style = Constants.STYLE_POACHED;
				break;
			case 0:
				name = getString(R.string.egg_style_selector_style_custom);
				style = Constants.STYLE_CUSTOM;
				showHowDoYouLikeYourEggs = true;
				break;
			default:
				name = null;
				style = 0;
				break;
			}
			
			// Inflated without a parent and then added to the pager at index 0; the pager places
			// pages by position, not by child order.
			View pageView = layoutInflater.inflate(R.layout.egg_style_page, null);
			TypefaceTextView label = (TypefaceTextView) pageView.findViewById(R.id.egg_style_how_do_you_like_your_eggs_label);
			label.setVisibility(showHowDoYouLikeYourEggs ? View.VISIBLE : View.GONE);
			
			TypefaceButton styleNameButton = (TypefaceButton) pageView.findViewById(R.id.egg_style_name_button);
			styleNameButton.setText(name);
			styleNameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scrambled passes only "eggStyle", so no size, flip or hardness reaches the
					// review screen for it.
					if (style == Constants.STYLE_CUSTOM) {
						EggStyleCustomTimerConfigurationFragment fragment = new EggStyleCustomTimerConfigurationFragment();
						segueToFragment("tab_timer", fragment);
					} else if (style == Constants.STYLE_SCRAMBLED) {
						// Scrambled eggs skip configuration and go straight to the timer review
						TimerReviewFragment fragment = new TimerReviewFragment();
						Bundle b = new Bundle();
						b.putInt("eggStyle", style);
						fragment.setArguments(b);

						segueToFragment("tab_timer", fragment);
					} else {
						EggStyleAutoTimerConfigurationFragment fragment = new EggStyleAutoTimerConfigurationFragment();
						Bundle b = new Bundle();
						b.putString(EggStyleAutoTimerConfigurationFragment.TITLE_KEY, name);
						b.putInt(EggStyleAutoTimerConfigurationFragment.STYLE_KEY, style);
						fragment.setArguments(b);

						segueToFragment("tab_timer", fragment);
					}
				}
			});
			
			((ViewPager) collection).addView(pageView, 0);

			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return pageView;
		}
		
		/**
		 * Removes the same view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
