/*
 * Draws a square box checkSize wide at the left edge, centred vertically, with a tick inside when
 * checked. The caption starts a scaled gap of 10 after the box. Lifting a finger on the view flips
 * the state and reports it, with commandId, to the listener. Setters return the view so calls
 * chain.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A drawn check box with its caption at the right. A tap changes it and tells the listener.
 */
public class CustomCheckbox extends CustomView {

	private final Paint boxPaint;
	private final Paint markPaint;
	private final TextPaint textPaint;
	private CheckboxListener listener;
	private String text = "";
	private int commandId;
	/**
	 * Side of the box in pixels; it also decides where the caption starts.
	 */
	private int checkSize = ScreenHelper.scale(24);
	private boolean isChecked;

	public CustomCheckbox(Context context) {
		super(context);
		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(1.5f);
		boxPaint.setColor(0xFF777777);

		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(ScreenHelper.scale(3));
		markPaint.setColor(0xFF70A965);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setTextSize(ScreenHelper.scale(16));
		textPaint.setColor(0xFF000000);
	}

	public CustomCheckbox setText(String text) {
		// Null becomes empty, so onDraw always has a string to draw.
		this.text = text == null ? "" : text;
		invalidate();
		return this;
	}

	public CustomCheckbox setCommandId(int commandId) {
		this.commandId = commandId;
		return this;
	}

	public CustomCheckbox setListener(CheckboxListener listener) {
		this.listener = listener;
		return this;
	}

	public CustomCheckbox setCheckSize(int checkSize) {
		this.checkSize = checkSize;
		invalidate();
		return this;
	}

	/**
	 * A null typeface in the style keeps the current one.
	 */
	public CustomCheckbox setTextStyle(CustomTextStyle style) {
		Typeface typeface = style.getTypeface();
		if (typeface != null)
			textPaint.setTypeface(typeface);
		// The size is always applied, while a colour of 0 keeps the current colour, so a style
		// cannot make the text fully transparent black.
		textPaint.setTextSize(style.getTextSize());
		if (style.getTextColor() != 0)
			textPaint.setColor(style.getTextColor());
		textPaint.setFakeBoldText(style.isBold());
		invalidate();
		return this;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Changes the box without telling the listener.
	 */
	public CustomCheckbox setChecked(boolean checked) {
		isChecked = checked;
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the box; with a height of 60 and a checkSize of 24, the top is 18.
		float top = (getSize().getHeight() - checkSize) / 2f;
		canvas.drawRoundRect(1, top, checkSize, top + checkSize, ScreenHelper.scale(4), ScreenHelper.scale(4), boxPaint);
		if (isChecked) {
			// The tick is two strokes placed as fractions of checkSize, from (20%, 50%) down to
			// (42%, 75%) and up to (82%, 25%), so it scales with the box.
			canvas.drawLine(checkSize * 0.2f, top + checkSize * 0.5f, checkSize * 0.42f, top + checkSize * 0.75f, markPaint);
			canvas.drawLine(checkSize * 0.42f, top + checkSize * 0.75f, checkSize * 0.82f, top + checkSize * 0.25f, markPaint);
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline below
		// the middle by enough to centre the glyphs on the mid height.
		canvas.drawText(text, checkSize + ScreenHelper.scale(10), getSize().getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		// Only ACTION_UP toggles. Returning true for every event, DOWN included, keeps the rest of
		// the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isChecked = !isChecked;
			invalidate();
			if (listener != null)
				listener.onCheckboxChanged(commandId, isChecked);
		}
		return true;
	}
}
