/*
 * Keeps the typed text of one edit and turns soft-keyboard keys into edits of that text. All
 * setDefaultValue overloads end in the String one, which selects a non-empty value so that the
 * next key replaces it instead of appending to it. getValue wraps the current text in a
 * KeyboardPopupResult for parsing. The owner paints the edit with either draw or drawPassword, and
 * both share drawFrame.
 */
package icg.android.controls.keyboardPopup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * One edit box of the keyboard popup. Keys from the soft keyboard are applied with handleKey. A
 * selected text (a default value) is replaced by the next key typed.
 */
public class KeyboardPopupEdit {
	/** Longest text an edit takes. Shared by every edit; the popup resets it on each type change. */
	public static int MAXCHARS = 20;

	public String text = "";
	public Rect bounds = new Rect();
	public boolean isVisible = false;
	public boolean isCurrentEdit = false;
	public boolean isTextSelected = false;
	/** The value is drawn as asterisks (costs without permission). */
	public boolean getHiddenValue = false;

	private boolean isPasswordMode = false;

	public void setPasswordMode(boolean isPassword) {
		this.isPasswordMode = isPassword;
	}

	/**
	 * A null or empty key is ignored.
	 */
	public void handleKey(String key) {
		if (key == null || key.isEmpty())
			return;

		// DEL clears a selected text completely; otherwise it removes the last character. Either
		// way the selection is dropped.
		if (key.equals("DEL")) {
			if (isTextSelected)
				text = "";
			else if (!text.isEmpty())
				text = text.substring(0, text.length() - 1);
			isTextSelected = false;
			return;
		}

		// Any other key first discards a selected default. Example: "12" is selected, and typing
		// "5" gives "5".
		if (isTextSelected) {
			text = "";
			isTextSelected = false;
		}

		// Both "." and "," are stored as ".", and only one separator is kept. An empty text
		// becomes "0.". Because a selection was just cleared, "," on a selected "12" also gives
		// "0.".
		if (key.equals(".") || key.equals(",")) {
			if (!text.contains("."))
				text = text.isEmpty() ? "0." : text + ".";
			return;
		}

		// The minus key toggles a leading sign, wherever the caret would be: "12" becomes "-12",
		// then "12" again. This branch does not check the MAXCHARS length.
		if (key.equals("-")) {
			text = text.startsWith("-") ? text.substring(1) : "-" + text;
			return;
		}

		// A key that would push the text past MAXCHARS is dropped whole; it is not cut short.
		if (text.length() + key.length() <= MAXCHARS) {
			// a single leading zero is replaced by the next digit
			if (text.equals("0") && key.length() == 1 && Character.isDigit(key.charAt(0)))
				text = key;
			else
				text += key;
		}
	}

	public KeyboardPopupResult getValue() {
		return new KeyboardPopupResult(text);
	}

	public void setDefaultValue(String value) {
		text = (value == null) ? "" : value;
		// Only a non-empty default is selected. An empty one leaves the edit ready to append.
		isTextSelected = !text.isEmpty();
	}

	public void setDefaultValue(double value) {
		// BigDecimal.valueOf goes through Double.toString, so 2.5 stays "2.5" and does not become
		// a long binary expansion.
		setDefaultValue(BigDecimal.valueOf(value));
	}

	public void setDefaultValue(int value) {
		setDefaultValue(String.valueOf(value));
	}

	public void setDefaultValue(BigDecimal value) {
		if (value == null) {
			setDefaultValue("");
			return;
		}
		// Trailing zeros are removed, but plain notation is kept: 12.50 gives "12.5". The value
		// 100 is stored as 1E+2 after stripping, yet toPlainString still gives "100".
		String plain = value.stripTrailingZeros().toPlainString();
		setDefaultValue(plain);
	}

	public boolean isInBounds(int x, int y) {
		return isVisible && bounds.contains(x, y);
	}

	/** A touch on the current edit toggles the selection of its text. */
	public void changeTextSelection() {
		// An empty text can never become selected.
		isTextSelected = !isTextSelected && !text.isEmpty();
	}

	public void selectText() {
		isTextSelected = !text.isEmpty();
	}

	/**
	 * Fills the frame white, then strokes the same shape. The current edit gets a 3 px border in
	 * frameColor; the others get a 1 px grey one. The shared frame paint is left in STROKE style.
	 */
	private void drawFrame(Canvas canvas, ShapeDrawable frame, int frameColor) {
		frame.setBounds(bounds);
		frame.getPaint().setStyle(Style.FILL);
		frame.getPaint().setColor(0xFFFFFFFF);
		frame.draw(canvas);

		frame.getPaint().setStyle(Style.STROKE);
		frame.getPaint().setStrokeWidth(isCurrentEdit ? 3 : 1);
		frame.getPaint().setColor(isCurrentEdit ? frameColor : 0xFF999999);
		frame.draw(canvas);
	}

	public void draw(Canvas canvas, TextPaint font, ShapeDrawable frame, Paint selectedPaint, int frameColor) {
		drawFrame(canvas, frame, frameColor);

		// A hidden value always shows four asterisks, whatever its length, and shows nothing when
		// it is empty.
		String shown = getHiddenValue ? (text.isEmpty() ? "" : "****") : text;
		int padding = bounds.height() / 6;
		font.setTextSize(bounds.height() * 0.55f);
		font.setTextAlign(Align.RIGHT);
		font.setColor(isTextSelected ? 0xFFFFFFFF : 0xFF333333);

		// The ellipsis is placed at the START and the text is right-aligned, so the most recently
		// typed characters stay visible.
		CharSequence fitted = TextUtils.ellipsize(shown, font, bounds.width() - 2 * padding, TextUtils.TruncateAt.START);
		float textWidth = font.measureText(fitted, 0, fitted.length());
		float baseline = bounds.centerY() - (font.descent() + font.ascent()) / 2;

		// The highlight only covers the drawn text width, with 2 px extra on each side. It is
		// skipped when there is no text.
		if (isTextSelected && textWidth > 0)
			canvas.drawRect(bounds.right - padding - textWidth - 2, bounds.top + padding, bounds.right - padding + 2, bounds.bottom - padding, selectedPaint);

		canvas.drawText(fitted, 0, fitted.length(), bounds.right - padding, baseline, font);
	}

	/** Password mode: one circle per character, no text. */
	public void drawPassword(Canvas canvas, Paint circlePaint, ShapeDrawable frame, Paint selectedPaint, int frameColor) {
		drawFrame(canvas, frame, frameColor);

		// Example: a height of 48 gives a radius of 6 and a step of 18. The first dot is at
		// left+18. Dots stop before the right edge, so a long text only shows as many as fit.
		float radius = bounds.height() / 8f;
		float step = radius * 3;
		float x = bounds.left + step;
		// The caller's circle colour is saved here and put back after the loop.
		int color = circlePaint.getColor();
		circlePaint.setColor(isTextSelected ? selectedPaint.getColor() : 0xFF555555);
		for (int i = 0; i < text.length() && x < bounds.right - radius; i++) {
			canvas.drawCircle(x, bounds.centerY(), radius, circlePaint);
			x += step;
		}
		circlePaint.setColor(color);
	}
}
