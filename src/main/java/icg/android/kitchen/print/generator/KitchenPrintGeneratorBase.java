/*
 * Serves as the shared base for the ticket section drawers: black text paints, a stroke paint for
 * rules, and scaled spacing constants. It also provides two layout helpers, one for a horizontally
 * centered image and one for word-wrapped text. Each subclass implements draw, which takes a
 * canvas and a Y offset and returns the Y where the next section starts. The paints are
 * per-instance fields that subclasses may retune before drawing, and any such change stays on that
 * instance for later draws.
 */
package icg.android.kitchen.print.generator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.android.fonts.CustomTypeFace;

public abstract class KitchenPrintGeneratorBase {
	protected TextPaint titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
	
	protected TextPaint condensedTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
	protected TextPaint regularTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
	
	protected Paint linePaint = new Paint();

	/**
	 * These are set in the constructor from base sizes of 10, 42 and 28 pixels, passed through
	 * KitchenPrintGeneratorHelper scaling.
	 */
	protected int MARGIN;
	protected int TITLE_LINE_HEIGHT;
	protected int REGULAR_TEXT_HEIGHT;

	public abstract int draw(Canvas canvas, int currentY);
	
	
	protected int drawCenteredImage(Canvas canvas, int currentY, byte[] rawBitmap) {
		int x = canvas.getWidth() / 2;
		
		Bitmap headerImage = BitmapFactory.decodeByteArray(rawBitmap, 0, rawBitmap.length);
		// The image is rescaled only when the DocumentGeneratorHelper scale differs from 1, so it
		// follows the same scaling as the rest of the document.
		if (DocumentGeneratorHelper.getScale()!=1) {
			headerImage = Bitmap.createScaledBitmap(headerImage, 
					DocumentGeneratorHelper.getScaled(headerImage.getWidth()), 
					DocumentGeneratorHelper.getScaled(headerImage.getHeight()), true);
		}

		// Centers on the canvas midpoint; an image wider than the canvas gets a negative startX
		// and is cropped equally on both sides.
		int startX = x - (headerImage.getWidth() / 2);
		canvas.drawBitmap(headerImage, startX, currentY, null);
		// Returns the height used by the image, not the new Y position
		return headerImage.getHeight() + MARGIN;
	}
	
	public KitchenPrintGeneratorBase(){
		MARGIN = KitchenPrintGeneratorHelper.getScaled(10);
		TITLE_LINE_HEIGHT = KitchenPrintGeneratorHelper.getScaled(42);
		REGULAR_TEXT_HEIGHT = KitchenPrintGeneratorHelper.getScaled(28);

		titleTextPaint.setTextAlign(Align.LEFT);
		titleTextPaint.setTextSize(KitchenPrintGeneratorHelper.getScaled(42));
		titleTextPaint.setColor(Color.BLACK);

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(KitchenPrintGeneratorHelper.getScaled(20));
		condensedTextPaint.setColor(Color.BLACK);
		condensedTextPaint.setFakeBoldText(true);
		condensedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

		
		regularTextPaint.setTextAlign(Align.LEFT);
		regularTextPaint.setColor(Color.BLACK);
		
		regularTextPaint.setTextSize(KitchenPrintGeneratorHelper.getScaled(20));

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(1.5f);
	}
	
	/**
	 * Greedy word wrap: whitespace-separated words go into a buffer while x plus the measured
	 * bounds width still fits the canvas width. On overflow the buffer is drawn as one line and
	 * the overflowing word starts the next. The fit test always uses x, even when center moves the
	 * draw point to the middle, so true centering also depends on the paint's alignment.
	 */
	protected int drawMultilineTextLine(String text, int x, int startY, int height, Paint paint, Canvas canvas, boolean center) {
		int currentY = 0;
		Rect myBounds = new Rect();
		int drawX = x;
		if (center)
			drawX = canvas.getWidth() / 2;

		if (text != null && !text.isEmpty()) {
			String delim = "\\s+";
			String[] words = text.split(delim);
			StringBuilder sb = new StringBuilder();

			for (String word : words) {
				String testStr = (sb.length() == 0) ? sb.toString() + word : sb.toString() + " " + word;
				paint.getTextBounds(testStr, 0, testStr.length(), myBounds);
				if (canvas.getWidth() < (x + myBounds.width())) {
					// If the buffer is empty, the single word alone is too wide; it is drawn on
					// its own line, possibly past the edge, and is not carried into the next line.
					boolean wordDrawn = sb.length() == 0;
					canvas.drawText(wordDrawn ? word : sb.toString(), drawX, startY + currentY, paint);
					currentY = currentY + height;
					sb.delete(0, sb.length());
					if (!wordDrawn)
						sb.append(word);
				}
				else{
					sb.append((sb.length() == 0) ? word : " " + word);
				}
			}
			if (sb.length() > 0) {
				canvas.drawText(sb.toString(), drawX, startY + currentY, paint);
				currentY = currentY + height;
			}
		}
		// Returns the offset of the last drawn baseline from startY: one line gives 0, three lines
		// of height 28 give 56, and null or empty text gives -height.
		return currentY - height;
	}
}
