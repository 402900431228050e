/*
 * A two-option switch that keeps one boolean, isFirstSelected, and shows it by colouring the two
 * captions and placing the captions and the pill with left-margin layout params. refresh recolours
 * and re-places, but placement is skipped while the view has no size, so onSizeChanged posts a
 * placement once the size is known. Every touch is intercepted by the switch itself, and lifting
 * the finger selects the half under it.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.start.databinding.ToggleButtonBinding;

/**
 * A two-option switch (AM / PM, for example): the options side by side on a grey track, the
 * selected one on a dark pill that moves when the switch is touched.
 */
public class ToggleButton extends RelativeLayout {

	private static final int SELECTED_TEXT_COLOR = Color.WHITE;
	private static final int TEXT_COLOR = 0xFF555555;

	private final ToggleButtonBinding binding;
	/**
	 * Starts on the first option; the constructor's refresh colours the captions to match.
	 */
	private boolean isFirstSelected = true;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		binding = ToggleButtonBinding.inflate(LayoutInflater.from(context), this);

		GradientDrawable track = new GradientDrawable();
		track.setColor(0xFFE6E6E6);
		track.setCornerRadius(ScreenHelper.getScaled(8));
		setBackground(track);

		GradientDrawable pill = new GradientDrawable();
		pill.setColor(0xFF444444);
		pill.setCornerRadius(ScreenHelper.getScaled(8));
		binding.selection.setBackground(pill);

		binding.firstOption.setGravity(Gravity.CENTER);
		binding.secondOption.setGravity(Gravity.CENTER);
		binding.firstOption.setTextSize(ScreenHelper.isHorizontal ? 20 : 28);
		binding.secondOption.setTextSize(ScreenHelper.isHorizontal ? 20 : 28);
		// the pill stays behind the captions
		binding.selection.setZ(0);
		binding.firstOption.setZ(1);
		binding.secondOption.setZ(1);
		// At construction getWidth is still 0, so only the colours are applied; the bounds come
		// from onSizeChanged.
		refresh();
	}

	public void setOptions(String first, String second) {
		binding.firstOption.setText(first);
		binding.secondOption.setText(second);
	}

	public boolean isFirstSelected() {
		return isFirstSelected;
	}

	/**
	 * Also reached from onTouchEvent, but only when the touched half differs from the current one.
	 */
	public void setFirstSelected(boolean firstSelected) {
		this.isFirstSelected = firstSelected;
		refresh();
	}

	private void refresh() {
		binding.firstOption.setTextColor(isFirstSelected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		binding.secondOption.setTextColor(isFirstSelected ? TEXT_COLOR : SELECTED_TEXT_COLOR);
		layoutOptions(getWidth(), getHeight());
	}

	/**
	 * With width 301 and height 60: half is 150, the first caption gets 0..150, the second starts
	 * at 150 with width 151, and the pill, 151 wide, starts at 0 or 150.
	 */
	private void layoutOptions(int width, int height) {
		if (width <= 0 || height <= 0)
			return;
		int half = width / 2;
		setChildBounds(binding.firstOption, 0, half, height);
		setChildBounds(binding.secondOption, half, width - half, height);
		setChildBounds(binding.selection, isFirstSelected ? 0 : half, width - half, height);
	}

	private void setChildBounds(View child, int left, int width, int height) {
		// A fresh LayoutParams each time replaces the child's old one, and setting it asks for a
		// new layout.
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = left;
		child.setLayoutParams(params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted so the new child params are set after this size change has been handled, with the
		// size it reports.
		post(() -> layoutOptions(w, h));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true sends every touch to this view's onTouchEvent, so the caption and pill
		// children never receive one.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, the touch is not consumed.
		if (!isEnabled())
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// With width 300, x 149.9 picks the first option and x 150 picks the second.
			boolean first = event.getX() < getWidth() / 2f;
			if (first != isFirstSelected)
				setFirstSelected(first);
		}
		// Consuming every event keeps the gesture coming through ACTION_UP.
		return true;
	}
}
