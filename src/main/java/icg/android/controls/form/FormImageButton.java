/*
 * Draws a bitmap scaled to fit the button while keeping its proportions, centred, faded to alpha
 * 80 when disabled and covered by a translucent dark overlay while pressed. The size is given in
 * the constructor or by setSize, or else it is taken from the layout. The first time onMeasure
 * finds both dimensions 0, it switches to layout sizing and copies the measured size back into
 * width and height, which drawing and hit testing use. setSize switches back to a fixed size.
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

/** A button that is only an image, drawn to its size and darkened while pressed. */
public class FormImageButton extends View {
	private int width, height;
	private boolean sizeFromLayout = false;
	private Bitmap bitmap;
	private boolean isPressed = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint pressedPaint = new Paint();
	private final Rect target = new Rect();
	private OnPressedListener listener;

	public FormImageButton(Context context, int width, int height, Bitmap bitmap) {
		super(context);
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
		pressedPaint.setColor(0x40000000);
	}

	/** From a layout: the button takes the size the layout gives it; its image is set by code. */
	public FormImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		pressedPaint.setColor(0x40000000);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		sizeFromLayout = false;
		requestLayout();
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// sizeFromLayout stays true after the first layout measure. Later measures therefore keep
		// following the layout, even though width and height are no longer 0.
		if (sizeFromLayout || (width == 0 && height == 0)) {
			sizeFromLayout = true;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			return;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			paint.setAlpha(isEnabled() ? 255 : 80);
			// There is no margin, so the image may fill the full width or height. A 64 x 32 bitmap
			// in a 48 x 48 button scales by 0.75 to 48 x 24 and starts 12 px down.
			float ratio = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
			int w = (int) (bitmap.getWidth() * ratio);
			int h = (int) (bitmap.getHeight() * ratio);
			target.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
			canvas.drawBitmap(bitmap, null, target, paint);
		}
		if (isPressed)
			canvas.drawRect(0, 0, width, height, pressedPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A hidden or disabled button returns false, leaving the touch unconsumed.
		if (!isEnabled() || getVisibility() != VISIBLE)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height && listener != null)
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
