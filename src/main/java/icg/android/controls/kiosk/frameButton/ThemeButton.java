/*
 * Builds a kiosk button from an inflated layout and gives its root a rounded GradientDrawable
 * background. All sizes come from ScreenHelper and depend on the orientation. The resting colour
 * is kept in a field so that a touch can paint a darker shade and then restore it. setColors
 * updates the field and the drawable together. A disabled button is dimmed, and its touches are
 * not handled.
 */
package icg.android.controls.kiosk.frameButton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.ThemeButtonBinding;

/**
 * A large rounded button of the kiosk frames: an icon above its caption, in the colours of the
 * shop's theme (green and white unless setColors changes them). It darkens while pressed.
 */
public class ThemeButton extends RelativeLayout {

	private final ThemeButtonBinding binding;
	private final GradientDrawable background = new GradientDrawable();
	/**
	 * This is the colour a touch darkens from and returns to, so it must always match the
	 * drawable's resting colour.
	 */
	private int backgroundColor = 0xFF70A965;

	public ThemeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated with attachToParent set to true, so its root becomes a child of
		// this layout.
		binding = ThemeButtonBinding.inflate(LayoutInflater.from(context), this, true);
		background.setCornerRadius(ScreenHelper.getScaled(16));
		background.setColor(backgroundColor);
		binding.root.setBackground(background);
		int padding = ScreenHelper.getScaled(15);
		binding.root.setPadding(padding, padding, padding, padding);
		binding.root.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The icon is a scaled 70 in landscape or 100 in portrait, pinned to the top centre. The
		// label sits 10 scaled units below it.
		int iconSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 100);
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.addRule(CENTER_HORIZONTAL);
		iconParams.addRule(ALIGN_PARENT_TOP);
		binding.icon.setLayoutParams(iconParams);

		LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// BELOW uses the icon's id, so the icon view must have one.
		labelParams.addRule(BELOW, binding.icon.getId());
		labelParams.topMargin = ScreenHelper.getScaled(10);
		binding.label.setLayoutParams(labelParams);
		binding.label.setGravity(Gravity.CENTER);
		binding.label.setTextSize(ScreenHelper.isHorizontal ? 24 : 34);
		binding.label.setTextColor(Color.WHITE);
		// Clickable, so that super.onTouchEvent consumes the touch sequence and can deliver
		// clicks.
		setClickable(true);
	}

	public void setText(String text) {
		binding.label.setText(text == null ? "" : text);
	}

	public void setIcon(int resourceId) {
		binding.icon.setImageResource(resourceId);
	}

	/** The colour of the button and of its caption (and icon). */
	public void setColors(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		background.setColor(backgroundColor);
		binding.label.setTextColor(textColor);
		// The icon is tinted with the same colour as the caption.
		binding.icon.setColorFilter(textColor);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled button is drawn at half opacity.
		setAlpha(enabled ? 1f : 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, the touch is left unconsumed and the background never darkens.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				background.setColor(darker(backgroundColor));
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled touch also restores the colour, so an interrupted press does not leave
			// the button dark.
			case MotionEvent.ACTION_CANCEL:
				background.setColor(backgroundColor);
				break;
		}
		return super.onTouchEvent(event);
	}

	private static int darker(int color) {
		// Each RGB channel is multiplied by 0.8 and alpha is kept. Example: the default 0xFF70A965
		// has channels 112, 169 and 101, which become 89, 135 and 80.
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
	}
}
