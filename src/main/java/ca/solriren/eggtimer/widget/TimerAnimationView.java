/*
 * Draws the timer as a ring: a full white circle underneath and a yellow arc over it. The yellow
 * arc shrinks as the completed fraction grows. setPercentageComplete stores that fraction and
 * requests a redraw.
 */
package ca.solriren.eggtimer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ca.solriren.eggtimer.R;

public class TimerAnimationView extends View {

	Paint backgroundPaint;
	Paint fillPaint;
	RectF rect;
	int strokeWidth = 34;
	float percentageComplete = 0;
	
	public TimerAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		rect = new RectF();
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		fillPaint = new Paint();
		fillPaint.setColor(context.getResources().getColor(R.color.yellow));
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeCap(Paint.Cap.BUTT);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(strokeWidth);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The stroke is centred on the oval's edge, so insetting by the full stroke width keeps it
		// inside the view bounds.
		rect.set(strokeWidth, strokeWidth, getWidth()-strokeWidth, getHeight()-strokeWidth);
		canvas.drawArc(rect, -90, 360, false, backgroundPaint);
		// The arc starts at -90 degrees, which is twelve o'clock. At 0.25 complete the yellow
		// sweep is 270 degrees; at 1 it is 0 and only white shows.
		canvas.drawArc(rect, -90, 360-(percentageComplete*360), false, fillPaint);
	}
	
	public void setPercentageComplete(float percent) {
		// A value above 100 is dropped without a redraw, and the previous value is kept.
		if (percent <= 100) {
			percentageComplete = percent;
			invalidate();
		}
	}
}
