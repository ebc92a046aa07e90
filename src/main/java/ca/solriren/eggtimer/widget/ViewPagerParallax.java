package ca.solriren.eggtimer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with a wide background bitmap that scrolls slower than the pages: over the scroll
 * range of max_pages pages its visible window slides from the bitmap's left edge to its right.
 */
public class ViewPagerParallax extends ViewPager {

	private int max_pages = 1;
	private Bitmap background;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public ViewPagerParallax(Context context) {
		super(context);
	}

	public ViewPagerParallax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_max_pages(int max_pages) {
		this.max_pages = max_pages;
		invalidate();
	}

	public void setBackgroundAsset(int drawableRes) {
		background = BitmapFactory.decodeResource(getResources(), drawableRes);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null && getWidth() > 0 && getHeight() > 0) {
			// The window is as tall as the bitmap and keeps the view's aspect ratio.
			int windowWidth = background.getHeight() * getWidth() / getHeight();
			float share = max_pages > 1 ? getScrollX() / (float) (getWidth() * (max_pages - 1)) : 0;
			int left = (int) ((background.getWidth() - windowWidth) * Math.min(1f, Math.max(0f, share)));
			src.set(left, 0, left + windowWidth, background.getHeight());
			// The canvas is scrolled with the pages, so the view's own rectangle starts at scrollX.
			dst.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
			canvas.drawBitmap(background, src, dst, null);
		}
		super.onDraw(canvas);
	}
}
