package icg.android.controls.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A short message in a dark bubble that the screen places in its layout. show fades it in and
 * hides it after the given seconds; a new message restarts the time.
 */
public class ToastDialog extends TextView {

	private final Runnable hide = this::fadeOut;

	public ToastDialog(Context context) {
		super(context);
		setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 30));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMaxWidth(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 700 : 900));
		int horizontal = ScreenHelper.getScaled(30), vertical = ScreenHelper.getScaled(18);
		setPadding(horizontal, vertical, horizontal, vertical);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xE6323232);
		background.setCornerRadius(ScreenHelper.getScaled(30));
		setBackground(background);
		setElevation(ScreenHelper.getScaled(6));
		setVisibility(GONE);
	}

	/** Shows the message for the given seconds. */
	public void show(String message, int duration) {
		removeCallbacks(hide);
		setText(message == null ? "" : message);
		animate().cancel();
		setAlpha(0f);
		setVisibility(VISIBLE);
		bringToFront();
		animate().alpha(1f).setDuration(200).start();
		postDelayed(hide, Math.max(1, duration) * 1000L);
	}

	private void fadeOut() {
		animate().alpha(0f).setDuration(300).withEndAction(() -> setVisibility(GONE)).start();
	}
}
