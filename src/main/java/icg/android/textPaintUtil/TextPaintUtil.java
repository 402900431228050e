package icg.android.textPaintUtil;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Fits a text into a width in pixels, as the given paint draws it.
 */
public class TextPaintUtil {

	/** The text cut at its end with an ellipsis when it is wider than width; null gives "". */
	public static String getEndEllipsize(TextPaint paint, String text, int width) {
		if (text == null)
			return "";
		return TextUtils.ellipsize(text, paint, Math.max(0, width), TextUtils.TruncateAt.END).toString();
	}

	/**
	 * The longest start of the text that is not wider than maxWidthPx (no ellipsis); bounds is
	 * left with the measure of the text returned. Null gives "".
	 */
	public static String cutText(String text, int maxWidthPx, Paint paint, Rect bounds) {
		if (text == null)
			return "";
		int length = text.length();
		paint.getTextBounds(text, 0, length, bounds);
		while (length > 0 && bounds.width() > maxWidthPx) {
			length--;
			paint.getTextBounds(text, 0, length, bounds);
		}
		return text.substring(0, length);
	}
}
