package icg.android.controls.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Grows a view from one rectangle of its parent to another (start) and shrinks it back
 * (reverse). The view is shown when the zoom starts and hidden when the reverse ends. The
 * rectangles are pixels in the parent, whose layout places the view through its margins.
 */
public class ZoomTransition implements ITransition {

	private final ViewGroup parent;
	private final View view;
	private final Rect startRect;
	private final Rect finalRect;
	private final int duration;
	private ValueAnimator animator;
	private float progress = 0f;

	public ZoomTransition(ViewGroup parent, View view, Rect startRect, Rect finalRect, int duration) {
		this.parent = parent;
		this.view = view;
		this.startRect = new Rect(startRect);
		this.finalRect = new Rect(finalRect);
		this.duration = duration;
	}

	@Override
	public void start() {
		view.setVisibility(View.VISIBLE);
		animateTo(1f, false);
	}

	@Override
	public void reverse() {
		animateTo(0f, true);
	}

	private void animateTo(float target, boolean hideAtEnd) {
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(progress, target);
		animator.setDuration((long) (duration * Math.abs(target - progress)));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(animation -> apply((Float) animation.getAnimatedValue()));
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (hideAtEnd && !cancelled)
					view.setVisibility(View.INVISIBLE);
			}
		});
		animator.start();
	}

	/** Places the view at the rectangle between the start (0) and the final one (1). */
	private void apply(float value) {
		progress = value;
		int left = (int) (startRect.left + (finalRect.left - startRect.left) * value);
		int top = (int) (startRect.top + (finalRect.top - startRect.top) * value);
		int right = (int) (startRect.right + (finalRect.right - startRect.right) * value);
		int bottom = (int) (startRect.bottom + (finalRect.bottom - startRect.bottom) * value);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			margins.leftMargin = left;
			margins.topMargin = top;
			margins.width = Math.max(0, right - left);
			margins.height = Math.max(0, bottom - top);
			view.setLayoutParams(margins);
		} else {
			view.layout(left, top, right, bottom);
		}
		parent.requestLayout();
		view.invalidate();
	}
}
