package ca.solriren.eggtimer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.widget.ViewAnimator;

public class AnimationFactory {

	private static final long HALF_FLIP_MILLIS = 250;

	public enum FlipDirection {
		LEFT_RIGHT
	}

	/**
	 * LEFT_RIGHT turns the animator a quarter turn about its vertical axis, shows its next child
	 * and turns it on back to the front.
	 */
	public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection direction) {
		ObjectAnimator out = ObjectAnimator.ofFloat(viewAnimator, "rotationY", 0f, 90f);
		out.setDuration(HALF_FLIP_MILLIS);
		out.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				viewAnimator.showNext();
				ObjectAnimator in = ObjectAnimator.ofFloat(viewAnimator, "rotationY", -90f, 0f);
				in.setDuration(HALF_FLIP_MILLIS);
				in.start();
			}
		});
		out.start();
	}
}
