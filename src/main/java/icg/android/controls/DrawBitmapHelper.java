package icg.android.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Bitmap drawing shared by the views; a missing or recycled bitmap draws nothing. */
public class DrawBitmapHelper {

	private static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private static boolean canDraw(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	/** Draws the bitmap at its own size with its top left corner at (x, y). */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
		if (canDraw(bitmap))
			canvas.drawBitmap(bitmap, x, y, paint != null ? paint : defaultPaint);
	}

	/** Draws the bitmap with the given width, its height following its proportions. */
	public static void drawFixedWidthBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int width, Paint paint) {
		if (!canDraw(bitmap) || bitmap.getWidth() == 0)
			return;
		int height = (int) (bitmap.getHeight() * (width / (float) bitmap.getWidth()));
		canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), paint != null ? paint : defaultPaint);
	}
}
