/*
 * Draws a centred row of dots, one per page of the pager's adapter, with the dot of the selected
 * page filled. setViewPager stores the pager and the current page and installs a page-change
 * listener that updates the page and redraws. Until a pager that has an adapter is set, onDraw
 * draws nothing.
 */
package ca.solriren.eggtimer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager; the current page's dot is filled, the others are rings.
 */
public class CirclePageIndicator extends View {

	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp in pixels: at density 2 it is 8 px, so the ring stroke is about 2.7
		// px.
		radius = 4 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(radius / 3);
	}

	/**
	 * Keeps the pager so that onDraw can read its adapter's page count, which can change between
	 * draws.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		currentPage = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is whatever the parent offers. The wanted height is four radii, that is two
		// dot diameters, plus vertical padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float spacing = radius * 3;
		// The x of the first dot centres the row. For example, width 100, radius 4, spacing 12 and
		// three pages give (100 - 24) / 2 = 38, so the dots sit at 38, 50 and 62.
		float x = (getWidth() - spacing * (count - 1)) / 2;
		// The vertical centre of the area inside the top and bottom padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * spacing, y, radius, i == currentPage ? fillPaint : ringPaint);
		}
	}
}
