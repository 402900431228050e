package icg.android.bakery.controls.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * How a CustomButton is drawn. A template owns its paints, so one instance can draw several
 * buttons; subclasses set the colours and fonts and draw in draw().
 */
public abstract class CustomButtonTemplate {

	protected final TextPaint textPaint;
	protected final Paint backPaint;
	protected final Paint linePaint;
	private final Paint imagePaint;
	private final Rect sourceRect = new Rect();
	private final Rect targetRect = new Rect();

	public CustomButtonTemplate() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.2f);

		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Draws the button in the bounds.
	 */
	public abstract void draw(Canvas canvas, Rect bounds, CustomButton button);

	/**
	 * Draws the bitmap at (left, top) scaled to the width, keeping its aspect ratio.
	 */
	protected void drawScaledImage(Canvas canvas, Bitmap bitmap, int left, int top, int width) {
		drawScaledImage(canvas, bitmap, left, top, width, 255);
	}

	/**
	 * As drawScaledImage, with an opacity from 0 (transparent) to 255.
	 */
	protected void drawScaledImage(Canvas canvas, Bitmap bitmap, int left, int top, int width, int alpha) {
		if (bitmap == null || bitmap.getWidth() == 0)
			return;
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		targetRect.set(left, top, left + width, top + height);
		imagePaint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, sourceRect, targetRect, imagePaint);
	}
}
