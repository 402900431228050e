/*
 * Draws a flat rounded button with a centred, ellipsized caption and turns a press and release
 * inside it into a click. onTouchEvent tracks the pressed state, which onDraw reads to pick the
 * green background and white text; disabled buttons draw faded and ignore touches.
 */
package icg.android.controls.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The base of the form buttons: a rounded button with a centred caption that darkens while
 * pressed and reports a release inside it to its OnButtonClickListener (a RelativeLayoutForm
 * passes it to its buttonClick with the button's id).
 */
public class BaseButton extends View {

	private String caption = "";
	private boolean isPressed = false;
	private final int backgroundColor = 0xFFE6E6E6;
	private final int pressedColor = 0xFF70A965;
	private final int textColor = 0xFF555555;
	private final int pressedTextColor = 0xFFFFFFFF;
	private OnButtonClickListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The text size depends on orientation: 22 reference units in landscape, 30 otherwise.
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 30));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(4);
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(isPressed ? pressedColor : backgroundColor);
		// Alpha is set after the colour because setColor also replaces the alpha. Disabled buttons
		// draw at 90 of 255 for the background and 120 for the text.
		paint.setAlpha(isEnabled() ? 255 : 90);
		canvas.drawRoundRect(rect, radius, radius, paint);
		textPaint.setColor(isPressed ? pressedTextColor : textColor);
		textPaint.setAlpha(isEnabled() ? 255 : 120);
		// The caption is cut with an ellipsis to the width less 8 scaled units on each side.
		// Math.max keeps the width from going negative on very narrow buttons.
		CharSequence shown = TextUtils.ellipsize(caption, textPaint, Math.max(0, getWidth() - 2 * ScreenHelper.getScaled(8)), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or hidden button leave the gesture to other views.
		if (!isEnabled() || getVisibility() != VISIBLE)
			return false;
		boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging off the button clears the pressed look and dragging back restores it;
				// it redraws only when the state flips.
				if (isPressed != inside) {
					isPressed = inside;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				// A click needs the finger to still be pressed and inside at release. performClick
				// runs first, so the standard click handling sees it, and then the form listener
				// is told.
				boolean clicked = isPressed && inside;
				isPressed = false;
				invalidate();
				if (clicked) {
					performClick();
					if (listener != null)
						listener.onButtonClick(this);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
