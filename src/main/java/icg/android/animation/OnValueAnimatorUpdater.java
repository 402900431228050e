package icg.android.animation;

/** Frames of a ValueAnimator. */
public interface OnValueAnimatorUpdater {

	/** A new value of an animation started with startAnimation. */
	void onAnimationUpdate(ValueAnimator source, int value);

	/** New values of an animation started with startValuesAnimation, in the order given. */
	void onAnimationUpdateValues(ValueAnimator source, int[] values);

	/** The animation reached its end values (it is not called when it is cancelled). */
	void onAnimationEnd(ValueAnimator source);
}
