package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;

/**
 * A drawn text box. It is not typed into directly: a tap sends its command id to the listener with
 * no data (the screen then asks for the value), and a tap on the clear mark at its right, shown
 * while it has a text and a clear command, sends the clear command. Keys from an on-screen keypad
 * go in through handleSoftKey; "INTRO" sends the command with the text as data.
 */
public class CustomTextBox extends CustomView {

	/**
	 * INPUT_LIGHT: white box with a grey border. PLAIN: the text only.
	 */
	public enum TextBoxStyle { INPUT_LIGHT, PLAIN }

	private final TextPaint textPaint;
	private final TextPaint hintPaint;
	private final Paint backPaint;
	private final Paint borderPaint;
	private final Paint selectionPaint;
	private CommandListener listener;
	private TextBoxStyle textBoxStyle = TextBoxStyle.INPUT_LIGHT;
	private Alignment textAlignment = Alignment.LEFT;
	private String text = "";
	private String hint = "";
	private int commandId;
	private int clearCommandId;
	private int editRadius = ScreenHelper.scale(5);
	private int backColor = 0xFFFFFFFF;
	private boolean isTextSelected;
	private boolean isPressed;
	private final int padding = ScreenHelper.scale(8);

	public CustomTextBox(Context context) {
		super(context);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setTextSize(ScreenHelper.scale(18));
		textPaint.setColor(0xFF000000);

		hintPaint = new TextPaint(textPaint);
		hintPaint.setColor(0xFFAAAAAA);

		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1.2f);
		borderPaint.setColor(0xFFAAAAAA);

		selectionPaint = new Paint();
		selectionPaint.setColor(0x6070A965);
	}

	public CustomTextBox setListener(CommandListener listener) {
		this.listener = listener;
		return this;
	}

	public CustomTextBox setCommandId(int commandId) {
		this.commandId = commandId;
		return this;
	}

	/**
	 * Command sent when the clear mark is tapped; 0 shows no clear mark.
	 */
	public CustomTextBox setClearCommandId(int clearCommandId) {
		this.clearCommandId = clearCommandId;
		invalidate();
		return this;
	}

	public CustomTextBox setTextBoxStyle(TextBoxStyle textBoxStyle) {
		this.textBoxStyle = textBoxStyle;
		invalidate();
		return this;
	}

	public CustomTextBox setEditRadius(int editRadius) {
		this.editRadius = editRadius;
		invalidate();
		return this;
	}

	public CustomTextBox setBackColor(int backColor) {
		this.backColor = backColor;
		invalidate();
		return this;
	}

	public CustomTextBox setHint(String hint) {
		this.hint = hint == null ? "" : hint;
		invalidate();
		return this;
	}

	public CustomTextBox setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
		hintPaint.setTextSize(textSize);
		invalidate();
		return this;
	}

	public CustomTextBox setBoldText(boolean bold) {
		textPaint.setFakeBoldText(bold);
		invalidate();
		return this;
	}

	public CustomTextBox setTextAlignment(Alignment alignment) {
		if (alignment != null)
			textAlignment = alignment;
		invalidate();
		return this;
	}

	/**
	 * A null typeface in the style keeps the current one; so does a colour of 0 (none given), as the
	 * labels read a back colour of 0.
	 */
	public CustomTextBox setTextStyle(CustomTextStyle style) {
		Typeface typeface = style.getTypeface();
		if (typeface != null) {
			textPaint.setTypeface(typeface);
			hintPaint.setTypeface(typeface);
		}
		setTextSize(style.getTextSize());
		if (style.getTextColor() != 0)
			textPaint.setColor(style.getTextColor());
		textPaint.setFakeBoldText(style.isBold());
		setTextAlignment(style.getAlignment());
		return this;
	}

	public String getText() {
		return text;
	}

	public CustomTextBox setText(String text) {
		this.text = text == null ? "" : text;
		isTextSelected = false;
		invalidate();
		return this;
	}

	/**
	 * The text as a whole number; 0 when it is empty or not a number.
	 */
	public int getIntValue() {
		try {
			return (int) Math.round(Double.parseDouble(text.trim().replace(',', '.')));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Marks the whole text, so the next key typed replaces it.
	 */
	public void selectText() {
		isTextSelected = !text.isEmpty();
		invalidate();
	}

	/**
	 * A key of the on-screen keypad: digits and symbols are typed, "DEL" deletes the last one (or
	 * the selected text), "INTRO" sends the command with the text.
	 */
	public void handleSoftKey(String key) {
		if (key == null || key.isEmpty())
			return;

		if (key.equals("INTRO")) {
			isTextSelected = false;
			invalidate();
			if (listener != null)
				listener.onCommand(commandId, text);
			return;
		}

		if (key.equals("DEL")) {
			if (isTextSelected)
				text = "";
			else if (!text.isEmpty())
				text = text.substring(0, text.length() - 1);
		} else if (key.length() == 1 || Character.isDigit(key.charAt(0))) {
			if (isTextSelected)
				text = "";
			if ((key.equals(".") || key.equals(",")) && (text.contains(".") || text.contains(",")))
				key = "";
			text = text + key;
		}
		isTextSelected = false;
		invalidate();
	}

	private boolean showsClearMark() {
		return clearCommandId != 0 && !text.isEmpty();
	}

	private int getClearMarkSize() {
		return getSize().getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getSize().getWidth();
		int height = getSize().getHeight();

		if (textBoxStyle == TextBoxStyle.INPUT_LIGHT) {
			backPaint.setColor(isPressed ? 0xFFEEEEEE : backColor);
			canvas.drawRoundRect(1, 1, width - 1, height - 1, editRadius, editRadius, backPaint);
			canvas.drawRoundRect(1, 1, width - 1, height - 1, editRadius, editRadius, borderPaint);
		}

		int right = width - padding - (showsClearMark() ? getClearMarkSize() : 0);
		int available = Math.max(0, right - padding);
		boolean showHint = text.isEmpty();
		TextPaint paint = showHint ? hintPaint : textPaint;
		String shown = TextUtils.ellipsize(showHint ? hint : text, paint, available, TextUtils.TruncateAt.END).toString();
		float textWidth = paint.measureText(shown);

		float x;
		switch (textAlignment) {
			case CENTER: x = padding + (available - textWidth) / 2; break;
			case RIGHT: x = right - textWidth; break;
			default: x = padding; break;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2;

		if (isTextSelected && !showHint)
			canvas.drawRect(x - 2, baseline + metrics.ascent, x + textWidth + 2, baseline + metrics.descent, selectionPaint);
		canvas.drawText(shown, x, baseline, paint);

		if (showsClearMark()) {
			float size = getClearMarkSize() * 0.3f;
			float centerX = width - getClearMarkSize() / 2f;
			float centerY = height / 2f;
			canvas.drawLine(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2, borderPaint);
			canvas.drawLine(centerX - size / 2, centerY + size / 2, centerX + size / 2, centerY - size / 2, borderPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
					boolean onClearMark = showsClearMark() && event.getX() >= getSize().getWidth() - getClearMarkSize();
					onTap(onClearMark);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * A tap: sends the clear command (the text is emptied) or the box's command.
	 */
	protected void onTap(boolean onClearMark) {
		if (listener == null)
			return;
		if (onClearMark) {
			setText("");
			listener.onCommand(clearCommandId, null);
		} else
			listener.onCommand(commandId, null);
	}

	protected int getCommandId() {
		return commandId;
	}

	protected CommandListener getListener() {
		return listener;
	}
}
