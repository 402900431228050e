package icg.android.kitchen.print.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;

/**
 * Renders a short notice as a ticket for a graphic printer: the device name as title and the text
 * under it, word-wrapped to the paper. Used when a kitchen situation could not be printed.
 */
public class TextPrintGenerator extends KitchenPrintGeneratorBase {

	private String text = "";
	private String title = "";

	/** width is the paper width in dots; zero or less falls back to 512. */
	public Bitmap generateText(String text, String title, int width) {
		this.text = text == null ? "" : text;
		this.title = title == null ? "" : title;
		if (width <= 0)
			width = 512;

		// First pass measures the height on a tall scratch bitmap, second draws the final one.
		Bitmap scratch = Bitmap.createBitmap(width, 2000, Bitmap.Config.ARGB_8888);
		int height = Math.max(1, draw(new Canvas(scratch), 0));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas, 0);
		return bitmap;
	}

	@Override
	public int draw(Canvas canvas, int currentY) {
		currentY += TITLE_LINE_HEIGHT;
		titleTextPaint.setTextAlign(Align.CENTER);
		currentY += drawMultilineTextLine(title, MARGIN, currentY, TITLE_LINE_HEIGHT, titleTextPaint, canvas, true) + MARGIN;
		canvas.drawLine(MARGIN, currentY, canvas.getWidth() - MARGIN, currentY, linePaint);
		currentY += REGULAR_TEXT_HEIGHT + MARGIN;
		regularTextPaint.setTextAlign(Align.LEFT);
		currentY += drawMultilineTextLine(text, MARGIN, currentY, REGULAR_TEXT_HEIGHT, regularTextPaint, canvas, false);
		return currentY + REGULAR_TEXT_HEIGHT + MARGIN;
	}
}
