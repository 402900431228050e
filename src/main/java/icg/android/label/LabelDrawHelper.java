package icg.android.label;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.tpv.entities.font.TextAlignment;
import icg.tpv.entities.font.TextFormat;

/**
 * Drawing primitives of the label generator. Everything is drawn in label dots, clipped to the
 * box of the field: texts (on one line, shrunk to fit, or wrapped in several lines), images scaled
 * to the box keeping their proportions, and barcodes with their digits under them.
 */
public class LabelDrawHelper {

	/** Smallest font size a text is shrunk to before it is cut. */
	private static final int MIN_FONT_SIZE = 8;

	private static final Paint whitePaint = new Paint();
	static {
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.FILL);
	}

	/** Paints the box white, so a field drawn for a previous product leaves no trace. */
	public static void cleanBounds(Canvas canvas, Rect bounds) {
		if (canvas == null || bounds == null)
			return;
		canvas.drawRect(bounds, whitePaint);
	}

	/**
	 * Draws a text in the box. With multiLine the text is wrapped in as many lines as fit
	 * (shrinking the font while it does not fit); otherwise it goes on one line, shrunk to the
	 * width of the box. The text is centred vertically.
	 */
	public static void drawText(Canvas canvas, Rect bounds, String text, Typeface typeface, int fontSize, TextFormat textFormat, TextAlignment textAlignment, boolean multiLine) {
		if (canvas == null || bounds == null || text == null || text.isEmpty() || bounds.width() <= 0 || bounds.height() <= 0)
			return;

		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTypeface(applyFormat(typeface, textFormat));
		if (textFormat != null && textFormat.isBold() && (typeface == null || !paint.getTypeface().isBold()))
			paint.setFakeBoldText(true);
		float size = fontSize > 0 ? fontSize : bounds.height();
		paint.setTextSize(size);

		Layout.Alignment alignment = toLayoutAlignment(textAlignment);

		canvas.save();
		canvas.clipRect(bounds);
		if (multiLine) {
			StaticLayout layout = buildLayout(text, paint, bounds.width(), alignment);
			while (layout.getHeight() > bounds.height() && size > MIN_FONT_SIZE) {
				size = Math.max(MIN_FONT_SIZE, size - 1);
				paint.setTextSize(size);
				layout = buildLayout(text, paint, bounds.width(), alignment);
			}
			float top = bounds.top + Math.max(0, (bounds.height() - layout.getHeight()) / 2f);
			canvas.translate(bounds.left, top);
			layout.draw(canvas);
		} else {
			String line = text.replace('\n', ' ');
			while (paint.measureText(line) > bounds.width() && size > MIN_FONT_SIZE) {
				size = Math.max(MIN_FONT_SIZE, size - 1);
				paint.setTextSize(size);
			}
			float width = paint.measureText(line);
			float x;
			switch (alignment) {
				case ALIGN_CENTER:
					x = bounds.left + (bounds.width() - width) / 2f;
					break;
				case ALIGN_OPPOSITE:
					x = bounds.right - width;
					break;
				default:
					x = bounds.left;
			}
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float y = bounds.top + (bounds.height() - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
			canvas.drawText(line, x, y, paint);
		}
		canvas.restore();
	}

	private static StaticLayout buildLayout(String text, TextPaint paint, int width, Layout.Alignment alignment) {
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
				.setAlignment(alignment)
				.setIncludePad(false)
				.build();
	}

	private static Layout.Alignment toLayoutAlignment(TextAlignment textAlignment) {
		if (textAlignment == null)
			return Layout.Alignment.ALIGN_NORMAL;
		switch (textAlignment) {
			case CENTER:
				return Layout.Alignment.ALIGN_CENTER;
			case RIGHT:
				return Layout.Alignment.ALIGN_OPPOSITE;
			default:
				return Layout.Alignment.ALIGN_NORMAL;
		}
	}

	private static Typeface applyFormat(Typeface typeface, TextFormat textFormat) {
		int style = Typeface.NORMAL;
		if (textFormat != null) {
			if (textFormat.isBold() && textFormat.isItalic())
				style = Typeface.BOLD_ITALIC;
			else if (textFormat.isBold())
				style = Typeface.BOLD;
			else if (textFormat.isItalic())
				style = Typeface.ITALIC;
		}
		return Typeface.create(typeface == null ? Typeface.DEFAULT : typeface, style);
	}

	/** Draws an image (encoded bytes, as the designs keep them) scaled to fit the box. */
	public static void drawBitmap(Canvas canvas, Rect bounds, byte[] image) {
		if (image == null || image.length == 0)
			return;
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap != null)
			drawBitmap(canvas, bounds, bitmap);
	}

	/** Draws a bitmap scaled to fit the box, keeping its proportions, centred in it. */
	public static void drawBitmap(Canvas canvas, Rect bounds, Bitmap bitmap) {
		if (canvas == null || bounds == null || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
			return;
		float scale = Math.min((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		int left = bounds.left + (bounds.width() - width) / 2;
		int top = bounds.top + (bounds.height() - height) / 2;
		canvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), null);
	}

	/**
	 * Draws a barcode encoded for the whole box (pixels of bounds.width() x bounds.height()). With
	 * showData the code is written under the bars, which then take the upper part of the box.
	 */
	public static void drawBarcode(Canvas canvas, Rect bounds, int[] pixels, String data, boolean showData) {
		if (canvas == null || bounds == null || pixels == null || bounds.width() <= 0 || bounds.height() <= 0
				|| pixels.length < bounds.width() * bounds.height())
			return;
		Bitmap barcode = Bitmap.createBitmap(pixels, bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		if (!showData || data == null || data.isEmpty()) {
			canvas.drawBitmap(barcode, bounds.left, bounds.top, null);
			return;
		}
		int textHeight = Math.max(MIN_FONT_SIZE, bounds.height() / 5);
		Rect barsBounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom - textHeight);
		canvas.drawBitmap(barcode, null, barsBounds, null);
		Rect textBounds = new Rect(bounds.left, bounds.bottom - textHeight, bounds.right, bounds.bottom);
		drawText(canvas, textBounds, data, Typeface.MONOSPACE, textHeight, TextFormat.NORMAL, TextAlignment.CENTER, false);
	}
}
