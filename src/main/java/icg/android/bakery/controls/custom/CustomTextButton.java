/*
 * Draws a filled rounded rectangle with its caption centred, and picks the colours at each draw
 * from isPressed. A touch sets isPressed on ACTION_DOWN and clears it on ACTION_UP or
 * ACTION_CANCEL; only an ACTION_UP that finds it still set sends the command, so a cancelled
 * gesture sends nothing. While disabled, touches are not taken and the caption is drawn faint.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;

/**
 * A rounded button with a centred caption. A tap sends its command id to the listener, with the
 * button as data; while pressed it takes the pressed colours.
 */
public class CustomTextButton extends CustomView {

	private final Paint backPaint;
	private final TextPaint textPaint;
	private CommandListener listener;
	private String text = "";
	private int commandId;
	private int backColor = 0xFFDDDDDD;
	/**
	 * The setters of the pressed colours do not invalidate; the new colours show at the next
	 * press, which redraws.
	 */
	private int pressedBackColor = 0xFFBBBBBB;
	private int textColor = 0xFF000000;
	private int pressedTextColor = 0xFF000000;
	private int radius = ScreenHelper.scale(7);
	private boolean isPressed;

	public CustomTextButton(Context context) {
		super(context);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setTextSize(ScreenHelper.scale(18));
		// With CENTER alignment the x given to drawText is the middle of the caption, which is why
		// onDraw passes width / 2.
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public CustomTextButton setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
		return this;
	}

	public String getText() {
		return text;
	}

	public CustomTextButton setCommandId(int commandId) {
		this.commandId = commandId;
		return this;
	}

	public CustomTextButton setListener(CommandListener listener) {
		this.listener = listener;
		return this;
	}

	public CustomTextButton setBackColor(int backColor) {
		this.backColor = backColor;
		invalidate();
		return this;
	}

	public CustomTextButton setPressedBackColor(int pressedBackColor) {
		this.pressedBackColor = pressedBackColor;
		return this;
	}

	public CustomTextButton setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
		return this;
	}

	public CustomTextButton setPressedTextColor(int pressedTextColor) {
		this.pressedTextColor = pressedTextColor;
		return this;
	}

	public CustomTextButton setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
		invalidate();
		return this;
	}

	public CustomTextButton setRadius(int radius) {
		this.radius = radius;
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getSize().getWidth();
		int height = getSize().getHeight();

		backPaint.setColor(isPressed ? pressedBackColor : backColor);
		canvas.drawRoundRect(0, 0, width, height, radius, radius, backPaint);

		textPaint.setColor(isPressed ? pressedTextColor : textColor);
		// setAlpha must follow setColor, which replaces the alpha with the colour's own; 90 of 255
		// draws a disabled caption about a third opaque.
		textPaint.setAlpha(isEnabled() ? 255 : 90);
		// The caption is cut with an ellipsis at the width less scale(10), leaving about scale(5)
		// at each side; the max keeps the width at 0 for a button narrower than that.
		String shown = TextUtils.ellipsize(text, textPaint, Math.max(0, width - ScreenHelper.scale(10)), TextUtils.TruncateAt.END).toString();
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		canvas.drawText(shown, width / 2f, height / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves disabled and multi-finger events to other views.
		if (!isEnabled() || event.getPointerCount() > 1)
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (isPressed) {
					isPressed = false;
					invalidate();
					if (listener != null)
						listener.onCommand(commandId, this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
