/*
 * Shows the shared Timer as a full-screen popup with the time left, a ring drawn by
 * TimerAnimationView, and play and pause buttons. The constructor reads the timer's current state
 * once. show() then registers the popup as a listener, and onTick, hasStarted and hasStopped post
 * view updates to the main looper until the dismiss listener unregisters it. Only one of play and
 * pause is visible at a time, and each swap follows what the timer reports.
 */
package ca.solriren.eggtimer.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.Timer;
import ca.solriren.eggtimer.utils.StringUtils;

/**
 * Full-screen popup that mirrors the shared timer. It gets timer callbacks from show() until it is
 * dismissed, by the close button, the back key or a touch outside.
 */
public class TimerAnimationPopup extends PopupWindow implements Timer.TimerListener {
	
	TimerAnimationView timerAnimation;
	TextView timeTextView;
	ImageButton playButton;
	ImageButton pauseButton;
	/**
	 * Bound to the context's main looper, so timer callbacks touch the views only on the UI
	 * thread, whatever thread they arrive on.
	 */
	Handler mainHandler;

	Context _context;
	
	public TimerAnimationPopup(final Context context) {
		super(context);
		_context = context;
		mainHandler = new Handler(context.getMainLooper());
		
		final View contentView = LayoutInflater.from(context).inflate(R.layout.timer_animation, null);
		this.setContentView(contentView);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		this.setBackgroundDrawable(new BitmapDrawable());
		setHeight(LayoutParams.FILL_PARENT);
		setWidth(LayoutParams.FILL_PARENT);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Pairs with the registration in show(), so a closed popup stops getting timer
				// callbacks.
				Timer.getInstance(context).unregisterListener(TimerAnimationPopup.this);
			}
		});
		
		// Set current time
		timeTextView = (TextView) contentView.findViewById(R.id.time_left);
		// Seeds the label so it is not blank before the first tick arrives.
		timeTextView.setText(StringUtils.minutesAndSecondString((int) Timer.getInstance(context).getTimeLeft()));
		
		timerAnimation = (TimerAnimationView) contentView.findViewById(R.id.timer_animation);
		
		// Set close button action
		final ImageButton closeButton = (ImageButton) contentView.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss listener unregisters the popup from the timer.
				TimerAnimationPopup.this.dismiss();
			}
		});
		
		// Set play button action
		playButton = (ImageButton) contentView.findViewById(R.id.play_button);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Timer.getInstance(context).startOrResumeTimer();
			}
		});
		// A paused timer shows play and a running one shows pause; hasStarted and hasStopped keep
		// this pairing afterwards.
		playButton.setVisibility(Timer.getInstance(context).isPaused() ? View.VISIBLE : View.INVISIBLE);
		
		// Set pause button action
		pauseButton = (ImageButton) contentView.findViewById(R.id.pause_button);
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Timer.getInstance(context).pauseTimer();
			}
		});
		pauseButton.setVisibility(Timer.getInstance(context).isPaused() ? View.INVISIBLE : View.VISIBLE);
	}
	
	public void show(View view) {
		// Listening starts only when the popup is shown, which matches the unregister on dismiss.
		Timer.getInstance(_context).registerListener(this);
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onTick(final int time, final int totalDuration, boolean pause) {
		// Formatting runs on the calling thread; the posted update captures only the finished
		// string and the two ints.
		final String timeString = StringUtils.minutesAndSecondString(time);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				timeTextView.setText(timeString);
				// Gives the fraction elapsed, from 0 at the start to 1 at the end. With 300 total
				// and 120 left, it is 180/300 = 0.6. The float cast comes before the division, so
				// the result is not truncated to 0 by integer division.
				TimerAnimationPopup.this.timerAnimation.setPercentageComplete((float) (totalDuration-time)/totalDuration);
			}
		};
		mainHandler.post(update);
	}
	
	@Override
	public void hasStarted() {
		Runnable update = new Runnable() {
			@Override
			public void run() {
				playButton.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
			}
		};
		mainHandler.post(update);		
	}

	@Override
	public void hasStopped() {
		Runnable update = new Runnable() {
			@Override
			public void run() {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
			}
		};
		mainHandler.post(update);		
	}

}
