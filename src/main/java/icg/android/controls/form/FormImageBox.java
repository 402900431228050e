/*
 * Shows a bitmap inside a one-pixel grey frame, scaled to fit a box inset by 4 units (or a smaller
 * requested size), centred and with its aspect ratio kept. A light green overlay covers it while
 * pressed. The size comes from setSize, or from the layout through the default View measuring
 * while both stored dimensions are 0. Drawing uses getWidth and getHeight, so it follows whichever
 * size was laid out. The listener fires on release inside the view.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;

/**
 * A framed box showing an image fitted inside it, keeping its proportions. Touching it reports
 * it as pressed (to pick another image).
 */
public class FormImageBox extends View {
	private int width, height;
	private Bitmap image;
	private int imageWidth = 0, imageHeight = 0;
	private boolean isPressed = false;
	private final Paint framePaint, imagePaint, pressedPaint;
	private final Rect target = new Rect();
	private OnPressedListener listener;

	public FormImageBox(Context context) {
		this(context, null);
	}

	/** From a layout: the box takes the size the layout gives it. */
	public FormImageBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xFFCCCCCC);
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		pressedPaint = new Paint();
		pressedPaint.setColor(0x3070A965);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	/** Size the image is drawn at, in pixels; 0 fits it to the box. */
	public void setScaledDimensions(int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		invalidate();
	}

	public void setImage(Bitmap image) {
		this.image = image;
		invalidate();
	}

	public Bitmap getImage() {
		return image;
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both fields start at 0, so a box inflated from a layout and never given setSize is
		// measured from the layout's specs.
		if (width == 0 && height == 0)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		canvas.drawRect(0, 0, width - 1, height - 1, framePaint);
		if (image != null) {
			int margin = ScreenHelper.getScaled(4);
			// A requested image size is capped by the inner box. A value of 0 or less uses the
			// whole inner box.
			int boxWidth = imageWidth > 0 ? Math.min(imageWidth, width - 2 * margin) : width - 2 * margin;
			int boxHeight = imageHeight > 0 ? Math.min(imageHeight, height - 2 * margin) : height - 2 * margin;
			// The smaller of the two scale factors makes the image fit both ways. A 200 x 100
			// bitmap in a 92 x 92 box gives min(0.46, 0.92) = 0.46, so it is drawn at 92 x 46 and
			// centred vertically.
			float ratio = Math.min(boxWidth / (float) image.getWidth(), boxHeight / (float) image.getHeight());
			int w = (int) (image.getWidth() * ratio);
			int h = (int) (image.getHeight() * ratio);
			target.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
			canvas.drawBitmap(image, null, target, imagePaint);
		}
		// The overlay is drawn last so it tints the image as well as the frame.
		if (isPressed)
			canvas.drawRect(0, 0, width, height, pressedPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight() && listener != null)
					listener.onPressed(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
