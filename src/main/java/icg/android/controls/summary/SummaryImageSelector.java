/*
 * Draws a frame and fits the image inside it, keeping its aspect ratio and centring it. Sizes are
 * given in reference units and scaled here. The frame's width is capped to the row's width.
 */
package icg.android.controls.summary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

/** A framed image; touching it asks for another image. Its size is in reference units. */
public class SummaryImageSelector extends SummaryControl {
	private final int imageWidth;
	private Bitmap image;
	private final Rect target = new Rect();

	public SummaryImageSelector(int id, int width, int height) {
		// A scaled 10 is added under the frame as a gap, and draw subtracts it again to get the
		// frame height.
		super(id, ScreenHelper.getScaled(height) + ScreenHelper.getScaled(10));
		this.imageWidth = ScreenHelper.getScaled(width);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFCCCCCC);
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}

	@Override
	public void draw(Canvas canvas) {
		int boxWidth = Math.min(imageWidth, width);
		int boxHeight = height - ScreenHelper.getScaled(10);
		canvas.drawRect(left, top, left + boxWidth, top + boxHeight, paint);
		// Bitmaps of zero width or height are skipped, which also keeps the ratio below from
		// dividing by zero.
		if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
			// The smaller of the two scale factors makes the image fit both ways. For example, a
			// 200x100 box and a 400x100 image give min(0.5, 1.0) = 0.5, so the image is drawn
			// 200x50 and moved down by 25.
			float ratio = Math.min(boxWidth / (float) image.getWidth(), boxHeight / (float) image.getHeight());
			int w = (int) (image.getWidth() * ratio), h = (int) (image.getHeight() * ratio);
			int x = left + (boxWidth - w) / 2, y = top + (boxHeight - h) / 2;
			target.set(x, y, x + w, y + h);
			canvas.drawBitmap(image, null, target, null);
		}
	}
}
