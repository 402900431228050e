package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import icg.android.controls.ScreenHelper;

/**
 * A part of the receipt viewer drawn by hand: its header, footer, lines and buttons. It shares
 * the viewer's paints and images (resources) and tells the viewer (parent) what was touched.
 * leftMargin moves what a line draws to the right, while it slides.
 */
public class ReceiptPart extends View {

	protected ReceiptResources resources;
	protected ReceiptViewer parent;
	protected int leftMargin = 0;
	private final Rect bounds = new Rect();
	private final Rect bitmapBounds = new Rect();

	public ReceiptPart(Context context) {
		super(context);
	}

	public ReceiptPart(Context context, ReceiptResources resources) {
		super(context);
		this.resources = resources;
	}

	public void setReceiptViewer(ReceiptViewer parent) {
		this.parent = parent;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		invalidate();
	}

	/** The area of the part, from 0,0. */
	public Rect getBounds() {
		bounds.set(0, 0, getWidth(), getHeight());
		return bounds;
	}

	/** Draws the image at x, y with the screen's scale. */
	protected void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
		if (bitmap == null)
			return;
		bitmapBounds.set(x, y, x + ScreenHelper.getScaled(bitmap.getWidth()), y + ScreenHelper.getScaled(bitmap.getHeight()));
		canvas.drawBitmap(bitmap, null, bitmapBounds, paint);
	}
}
