/*
 * Shows a full-screen wait overlay. The constructor inflates the views, lays out three dots over a
 * text and starts hidden. show sets the text, makes the overlay visible, raises it above its
 * siblings and starts an endless 1.2 s animation. hide stops the animation and hides the overlay,
 * and detaching from the window also stops it. While the overlay is visible it takes every touch
 * that reaches it.
 */
package icg.android.controls.kiosk.loadingScreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.KioskLoadingScreenBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The wait screen of the kiosks: it covers the screen with three dots that pulse in turn and a
 * text under them ("Loading" unless another is given). While it shows, touches do not reach the
 * screen under it.
 */
public class KioskLoadingScreen extends RelativeLayout {

	private final KioskLoadingScreenBinding binding;
	private final ImageView[] points;
	/**
	 * This is null whenever no animation is running. startAnimation creates it, and stopAnimation
	 * cancels it and clears it.
	 */
	private ValueAnimator animator;

	public KioskLoadingScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the parent attaches the layout's views to the overlay.
		binding = KioskLoadingScreenBinding.inflate(LayoutInflater.from(context), this);
		points = new ImageView[]{binding.point1, binding.point2, binding.point3};
		// Alpha 0xE6 makes the white almost opaque, so the screen below shows only faintly.
		setBackgroundColor(0xE6FFFFFF);
		arrange();
		setVisibility(GONE);
	}

	/** The layout only lists the views; here the dots are centred in a row over the text. */
	private void arrange() {
		int size = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 26 : 36);
		int gap = ScreenHelper.getScaled(18);
		for (int i = 0; i < points.length; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(0xFF70A965);
			points[i].setImageDrawable(dot);
			LayoutParams params = new LayoutParams(size, size);
			params.addRule(CENTER_VERTICAL);
			// The middle dot is centred, and the other two are anchored to its sides. The gap is
			// set as a margin on the side of each outer dot that faces the middle dot.
			if (i == 1)
				params.addRule(CENTER_HORIZONTAL);
			else if (i == 0)
				params.addRule(START_OF, points[1].getId());
			else
				params.addRule(END_OF, points[1].getId());
			params.setMarginStart(i == 2 ? gap : 0);
			params.setMarginEnd(i == 0 ? gap : 0);
			points[i].setLayoutParams(params);
		}
		binding.textInfo.setTextSize(ScreenHelper.isHorizontal ? 30 : 42);
		binding.textInfo.setTextColor(0xFF444444);
		binding.textInfo.setGravity(Gravity.CENTER);
		LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(BELOW, points[1].getId());
		textParams.topMargin = ScreenHelper.getScaled(30);
		binding.textInfo.setLayoutParams(textParams);
	}

	public void show() {
		// The default text is the localised "Loading" message followed by "...".
		show(MsgCloud.getMessage("Loading") + "...");
	}

	public void show(String text) {
		binding.textInfo.setText(text == null ? "" : text);
		setVisibility(VISIBLE);
		// Raised to the front, so it is drawn over siblings added after it and catches their
		// touches.
		bringToFront();
		startAnimation();
	}

	public void hide() {
		stopAnimation();
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	/** Each dot grows and fades in turn, one third of the cycle after the previous one. */
	private void startAnimation() {
		// A repeated show keeps the running animation instead of starting a second one.
		if (animator != null && animator.isRunning())
			return;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1200);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(animation -> {
			float phase = (Float) animation.getAnimatedValue();
			for (int i = 0; i < points.length; i++) {
				// Each dot's phase lags by a third of the cycle, and the +1 keeps the value
				// non-negative before the modulo. Example: at a phase of 0.1 the dots are at 0.1,
				// 0.767 and 0.433. sin(local·π) then runs 0→1→0, so the scale goes from 0.6 to 1.0
				// and the alpha from 0.35 to 1.0. The dots peak 400 ms apart.
				float local = (phase - i / 3f + 1f) % 1f;
				float pulse = (float) Math.sin(local * Math.PI);
				points[i].setScaleX(0.6f + 0.4f * pulse);
				points[i].setScaleY(0.6f + 0.4f * pulse);
				points[i].setAlpha(0.35f + 0.65f * pulse);
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			// Cleared, so the next show builds a fresh animator.
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the animator so it no longer updates the dots once the view is detached from the
		// window.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch keeps taps from reaching the screen below while the overlay is
		// shown.
		return true;
	}
}
