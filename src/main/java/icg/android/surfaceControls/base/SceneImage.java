package icg.android.surfaceControls.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

/**
 * An image, drawn at its own size or at the size given with setImageSize, inside the control
 * with its margins. A disabled image is drawn faded.
 */
public class SceneImage extends SceneControl {

	private Bitmap image;
	private int imageWidth = -1, imageHeight = -1;
	private int horizontalMargin = ScreenHelper.getScaled(5);
	private int verticalMargin = ScreenHelper.getScaled(5);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect target = new Rect();

	public SceneImage() {
		super();
	}

	public Bitmap getImage() {
		return image;
	}

	/** The image; the control takes its size (and margins) unless a size was set. */
	public void setImage(Bitmap image) {
		this.image = image;
		if (image != null && getWidth() == 0 && getHeight() == 0)
			setSize(getDrawWidth() + horizontalMargin * 2, getDrawHeight() + verticalMargin * 2);
		invalidate();
	}

	public void setImageBytes(byte[] bytes) {
		setImage(bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	/** Draws the image at width x height pixels. */
	public void setImageSize(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
		setSize(width + horizontalMargin * 2, height + verticalMargin * 2);
		invalidate();
	}

	/** Draws the image width pixels wide keeping its proportions; returns the height it takes. */
	public int setImageWidth(int width) {
		int height = image == null || image.getWidth() == 0 ? 0 : width * image.getHeight() / image.getWidth();
		setImageSize(width, height);
		return height;
	}

	/** Space left around the image, in pixels. */
	public void setMargins(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
		invalidate();
	}

	private int getDrawWidth() {
		return imageWidth >= 0 ? imageWidth : (image == null ? 0 : image.getWidth());
	}

	private int getDrawHeight() {
		return imageHeight >= 0 ? imageHeight : (image == null ? 0 : image.getHeight());
	}

	@Override
	protected void draw(Canvas canvas) {
		if (image == null)
			return;
		int left = getLeft() + horizontalMargin;
		int top = getTop() + verticalMargin;
		int width = imageWidth >= 0 ? imageWidth : Math.max(0, getWidth() - horizontalMargin * 2);
		int height = imageHeight >= 0 ? imageHeight : Math.max(0, getHeight() - verticalMargin * 2);
		if (width == 0 || height == 0) {
			width = image.getWidth();
			height = image.getHeight();
		}
		target.set(left, top, left + width, top + height);
		paint.setAlpha(isEnabled() ? 255 : 100);
		canvas.drawBitmap(image, null, target, paint);
	}
}
