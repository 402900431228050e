/*
 * A fixed-size button view that either hands its painting to an ICustomControlTemplate or draws
 * its normal or pushed bitmap itself. Through ICustomControl it exposes its caption, images,
 * bounds and pushed state so a template such as TextButtonTemplate can read them, and that
 * template also reads the public colour and font fields. Touch handling sets the pushed state on
 * ACTION_DOWN, clears it on up or cancel and calls the listener only when the finger lifts inside
 * the button.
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

import icg.android.controls.OnButtonClickListener;

/**
 * A button drawn by its template (text or image). The colours and font size are read by
 * TextButtonTemplate; sizes are in pixels.
 */
public class FormTemplateButton extends View implements ICustomControl {
	public int backgroundColor = 0xFF70A965;
	public int backgroundSelectedColor = 0xFF5A8A50;
	public int fontSize = 20;
	public int fontColor = 0xFFFFFFFF;
	public int fontSelectedColor = 0xFFFFFFFF;

	private int width, height;
	/**
	 * Kept only for callers through its getter and setter; nothing in this class reads it.
	 */
	private int initialPx;
	private String caption = "";
	private Bitmap image, selectedImage;
	private boolean isPressed = false;
	private ICustomControlTemplate template;
	private OnButtonClickListener listener;
	/**
	 * getBounds returns this one shared Rect, so its contents change on the next call.
	 */
	private final Rect bounds = new Rect();
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public FormTemplateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInitialPx(int px) {
		this.initialPx = px;
	}

	public int getInitialPx() {
		return initialPx;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
		invalidate();
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	public void setImage(Bitmap image) {
		this.image = image;
		invalidate();
	}

	public void setSelectedImage(Bitmap selectedImage) {
		this.selectedImage = selectedImage;
		invalidate();
	}

	public void setTemplate(ICustomControlTemplate template) {
		this.template = template;
		invalidate();
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public Bitmap getImage() {
		return image;
	}

	@Override
	public Bitmap getSelectedImage() {
		return selectedImage;
	}

	@Override
	public Rect getBounds() {
		// Rebuilt from width and height on each call, so it follows setSize.
		bounds.set(0, 0, width, height);
		return bounds;
	}

	@Override
	public boolean isTouched() {
		return isPressed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (template != null) {
			template.draw(canvas, this);
		} else {
			// While pushed, selectedImage is drawn, falling back to image when no selected image
			// is set.
			Bitmap bitmap = (isPressed && selectedImage != null) ? selectedImage : image;
			if (bitmap != null) {
				// A disabled button draws its bitmap at alpha 80 out of 255.
				imagePaint.setAlpha(isEnabled() ? 255 : 80);
				canvas.drawBitmap(bitmap, null, getBounds(), imagePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or non-visible button returns false, so it never shows as pushed and never
		// clicks.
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
				// Pushed is cleared even when the finger lifts outside width by height, but then
				// no click is sent.
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height && listener != null)
					listener.onButtonClick(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
