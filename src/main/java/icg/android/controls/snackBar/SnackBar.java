/*
 * Builds a rounded dark TextView and adds it at the bottom center of the activity's content frame.
 * The view is tagged with the SnackBar class, so the next call can find it and remove it first.
 * The bar removes itself on a tap or when a delayed runnable fires. Both paths first check that it
 * is still attached to the content, so a replaced bar's pending timer does nothing.
 */
package icg.android.controls.snackBar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A short message shown at the bottom of the screen of an activity for some seconds, over its
 * content. A new message replaces the one shown; touching it hides it.
 */
public final class SnackBar {

	private SnackBar() {
	}

	/** Shows the message for the given seconds. */
	public static void show(Activity activity, String message, int seconds) {
		// No bar is shown for a null or finishing activity, or for a null message.
		if (activity == null || message == null || activity.isFinishing())
			return;
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (content == null)
			return;

		// Only one bar at a time: the SnackBar class object is the tag the previous bar was given.
		View previous = content.findViewWithTag(SnackBar.class);
		if (previous != null)
			content.removeView(previous);

		TextView bar = new TextView(activity);
		bar.setTag(SnackBar.class);
		bar.setText(message);
		bar.setTextColor(Color.WHITE);
		bar.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		bar.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		bar.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xF0323232);
		background.setCornerRadius(ScreenHelper.getScaled(8));
		bar.setBackground(background);
		bar.setElevation(ScreenHelper.getScaled(6));

		// The width leaves one padding on each side and is capped at 700 units in landscape or
		// 1000 in portrait; the height follows the text.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Math.min(ScreenHelper.screenWidth - 2 * padding, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 700 : 1000)),
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = ScreenHelper.getScaled(30);
		content.addView(bar, params);
		bar.bringToFront();

		Runnable hide = () -> {
			if (bar.getParent() == content)
				content.removeView(bar);
		};
		bar.setOnClickListener(view -> hide.run());
		// A value of zero or less for seconds still shows the bar for one second.
		bar.postDelayed(hide, Math.max(1, seconds) * 1000L);
	}
}
