/*
 * Draws a bitmap either stretched to fill the view or, when centring is on, scaled to fit and
 * centred with its proportions kept. The size comes from setSize, or from setFixedWidth, which
 * also derives the height from the image's aspect ratio whenever an image is present. setImage
 * recomputes that height too, so either call order gives the same result. onMeasure reports only
 * the stored size.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * An image stretched to the view's size. With a fixed width the height follows the image's
 * proportions; centred, the image keeps its proportions inside the view.
 */
public class FormImageView extends View {
	private int width, height;
	private int fixedWidth = 0;
	private boolean centerImage = false;
	private Bitmap image;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect target = new Rect();

	public FormImageView(Context context) {
		super(context);
	}

	public void setImage(Bitmap image) {
		this.image = image;
		fitHeightToImage();
		requestLayout();
		invalidate();
	}

	public Bitmap getImage() {
		return image;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	public void setFixedWidth(int width) {
		this.fixedWidth = width;
		this.width = width;
		fitHeightToImage();
		requestLayout();
	}

	/**
	 * With a fixed width and an image, the height follows the image's proportions.
	 */
	private void fitHeightToImage() {
		// The zero-width check avoids dividing by zero. Without a fixed width, the height set by
		// setSize is kept. For a fixed width of 300 and a 400 x 200 image, the height becomes 150.
		if (fixedWidth > 0 && image != null && image.getWidth() > 0)
			height = (int) (fixedWidth * (image.getHeight() / (float) image.getWidth()));
	}

	public void setCenterImage(boolean centerImage) {
		this.centerImage = centerImage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until there is an image and a positive size.
		if (image == null || width <= 0 || height <= 0)
			return;
		if (centerImage) {
			float ratio = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
			int w = (int) (image.getWidth() * ratio);
			int h = (int) (image.getHeight() * ratio);
			target.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		} else {
			target.set(0, 0, width, height);
		}
		canvas.drawBitmap(image, null, target, paint);
	}
}
