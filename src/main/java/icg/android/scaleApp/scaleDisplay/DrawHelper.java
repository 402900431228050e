package icg.android.scaleApp.scaleDisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Drawing helpers of the scale display and the self-checkout views. Colours are ARGB ints; a
 * colour of 0 (fully transparent) draws nothing.
 */
public class DrawHelper {

	private static final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** Fills the rectangle with fillColor and outlines it with strokeColor. */
	public static void drawRectangle(Canvas canvas, int left, int top, int right, int bottom, int strokeColor, int fillColor) {
		synchronized (shapePaint) {
			if (fillColor != 0) {
				shapePaint.setStyle(Paint.Style.FILL);
				shapePaint.setColor(fillColor);
				canvas.drawRect(left, top, right, bottom, shapePaint);
			}
			if (strokeColor != 0) {
				shapePaint.setStyle(Paint.Style.STROKE);
				shapePaint.setStrokeWidth(1);
				shapePaint.setColor(strokeColor);
				canvas.drawRect(left, top, right, bottom, shapePaint);
			}
		}
	}

	public static void drawRectangle(Canvas canvas, Rect bounds, int strokeColor, int fillColor) {
		drawRectangle(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, strokeColor, fillColor);
	}

	public static void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, int color) {
		synchronized (shapePaint) {
			shapePaint.setStyle(Paint.Style.STROKE);
			shapePaint.setStrokeWidth(1);
			shapePaint.setColor(color);
			canvas.drawLine(x1, y1, x2, y2, shapePaint);
		}
	}

	/**
	 * Draws the text in the box (x, y, width, height) with the given alignment. It wraps into as
	 * many lines as the height holds, and the last one is ellipsized.
	 */
	public static void drawText(Canvas canvas, String text, int x, int y, int width, int height, TextPaint paint, Layout.Alignment alignment) {
		if (text == null || text.isEmpty() || width <= 0 || height <= 0)
			return;

		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int lineHeight = Math.max(1, metrics.descent - metrics.ascent);
		int maxLines = Math.max(1, height / lineHeight);

		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
				.setAlignment(alignment)
				.setIncludePad(false)
				.setMaxLines(maxLines)
				.setEllipsize(TextUtils.TruncateAt.END)
				.build();

		canvas.save();
		canvas.translate(x, y);
		canvas.clipRect(0, 0, width, Math.max(height, lineHeight));
		layout.draw(canvas);
		canvas.restore();
	}

	/** Draws the bitmap at (x, y), scaled to the given width with its proportions kept. */
	public static void drawScaledImage(Canvas canvas, Bitmap bitmap, int x, int y, int width) {
		drawScaledImage(canvas, bitmap, x, y, width, 255);
	}

	/** As drawScaledImage, with an alpha from 0 (invisible) to 255 (opaque). */
	public static void drawScaledImage(Canvas canvas, Bitmap bitmap, int x, int y, int width, int alpha) {
		if (bitmap == null || bitmap.getWidth() == 0)
			return;
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		synchronized (imagePaint) {
			imagePaint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), imagePaint);
		}
	}
}
