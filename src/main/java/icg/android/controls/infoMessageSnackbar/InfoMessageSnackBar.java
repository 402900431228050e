/*
 * A RelativeLayout that inflates its message view through view binding, styles itself as a
 * rounded, dark, translucent bar and starts gone. show sets the text, makes the bar visible and
 * raises it above its siblings, and hide makes it gone again. prependIcon puts a white icon at the
 * start of the message, and setMargins and setSize change the layout params the parent already
 * gave the bar.
 */
package icg.android.controls.infoMessageSnackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.databinding.InfoMessageSnackbarBinding;

/**
 * A bar that stays on screen with a warning (no connection, no location...) until it is hidden,
 * with an icon before the message.
 */
public class InfoMessageSnackBar extends RelativeLayout {

	private final InfoMessageSnackbarBinding binding;

	public InfoMessageSnackBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToParent set to true, the inflated views become children of this layout.
		binding = InfoMessageSnackbarBinding.inflate(LayoutInflater.from(context), this, true);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xF0323232);
		background.setCornerRadius(ScreenHelper.getScaled(8));
		setBackground(background);
		int padding = ScreenHelper.getScaled(15);
		setPadding(padding, padding, padding, padding);

		binding.message.setTextColor(Color.WHITE);
		binding.message.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		binding.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
		binding.message.setGravity(Gravity.CENTER_VERTICAL);
		binding.message.setCompoundDrawablePadding(ScreenHelper.getScaled(12));
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		binding.message.setLayoutParams(params);
		// Starts GONE, so the bar takes no space until show is called.
		setVisibility(GONE);
	}

	/** The icon shown before the next messages; null removes it. */
	public void prependIcon(Drawable icon) {
		if (icon != null) {
			int size = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 44);
			// A compound drawable is drawn with its own bounds, so they must be set here; the
			// white tint matches the text on the dark background.
			icon.setBounds(0, 0, size, size);
			icon.setTint(Color.WHITE);
		}
		// Passing null as the start drawable removes the icon.
		binding.message.setCompoundDrawablesRelative(icon, null, null, null);
	}

	public void show(String message) {
		binding.message.setText(message == null ? "" : message);
		setVisibility(VISIBLE);
		// bringToFront moves the bar to the end of its parent's children, so it is drawn over its
		// siblings.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Pixel position inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		// Only RelativeLayout params are changed; with any other params, or none, the call does
		// nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	/** Size in pixels. */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before the bar has layout params, for example before it is added to a parent, the call
		// does nothing.
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}
}
