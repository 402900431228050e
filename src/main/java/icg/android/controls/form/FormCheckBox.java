/*
 * Draws a check box or radio button by hand: the checked or unchecked bitmap on the left,
 * vertically centred, followed by the caption ellipsized to the remaining width. The view takes
 * its size from setSize, not from the parent. A touch released inside the view goes through
 * setChecked, which notifies the listener only when the value really changes. Style setters reload
 * the bitmaps through loadImages.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * Check box drawn as a box image followed by its caption. check and unCheck notify the
 * listener when the value changes; initializeValue sets it silently.
 */
public class FormCheckBox extends View {

	private int width, height;
	private String caption = "";
	private boolean isChecked = false;
	/**
	 * Drawing-only pressed state: it dims the box while the finger is down.
	 */
	private boolean isPressed = false;
	private boolean blackBackground = false;
	private boolean radioButtonStyle = false;
	private boolean showValueWhenDisabled = false;

	private final TextPaint textPaint;
	private final Paint imagePaint;
	private Bitmap checkedImage, uncheckedImage;
	private final Rect imageBounds = new Rect();

	private OnCheckChangedListener listener;

	public FormCheckBox(Context context) {
		this(context, null);
	}

	public FormCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
		textPaint.setColor(0xFF555555);

		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		loadImages();
		// The default size is 200 by 50 reference units, scaled, until setSize is called.
		width = ScreenHelper.getScaled(200);
		height = ScreenHelper.getScaled(50);
	}

	private void loadImages() {
		// Radio style takes precedence over the background choice, and nothing turns it off, so
		// later setBlackBackground calls still load the radio images.
		if (radioButtonStyle) {
			checkedImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.radioselected);
			uncheckedImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.radio);
			return;
		}
		checkedImage = ImageLibrary.INSTANCE.getImage(getContext(), blackBackground ? R.drawable.check_selected : R.drawable.check_selected_black);
		uncheckedImage = ImageLibrary.INSTANCE.getImage(getContext(), blackBackground ? R.drawable.check : R.drawable.check_black);
	}

	/** On a dark background the caption is light and the box images are the light ones. */
	public void setBlackBackground(boolean blackBackground) {
		this.blackBackground = blackBackground;
		textPaint.setColor(blackBackground ? 0xFFEEEEEE : 0xFF555555);
		loadImages();
		invalidate();
	}

	/** Drawn as a radio button: a touch checks it, but never unchecks it. */
	public void setRadioButtonStyle() {
		radioButtonStyle = true;
		loadImages();
		invalidate();
	}

	/** In portrait the caption takes the larger portrait text size. */
	public void setOrientationMode() {
		if (!ScreenHelper.isHorizontal) {
			textPaint.setTextSize(ScreenHelper.getScaled(30));
			invalidate();
		}
	}

	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		invalidate();
	}

	/** Pixel position inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// setMeasuredDimension applies the size at once, and requestLayout has the parent lay the
		// view out again, with onMeasure reporting the same values.
		setMeasuredDimension(width, height);
		requestLayout();
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	public String getCaption() {
		return caption;
	}

	/** Text size in reference units. */
	public void setFontSize(int size) {
		setFontSizeScaled(ScreenHelper.getScaled(size));
	}

	/** Text size in pixels. */
	public void setFontSizeScaled(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setOnCheckChangedListener(OnCheckChangedListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void check() {
		setChecked(true);
	}

	public void unCheck() {
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		// Setting the value it already has does nothing: no redraw and no event.
		if (isChecked != checked) {
			isChecked = checked;
			invalidate();
			if (listener != null)
				listener.onCheckChanged(this, isChecked);
		}
	}

	/**
	 * A disabled check normally fades its box; with this set the box keeps full colour so the
	 * value still reads clearly (only the caption fades).
	 */
	public void showCurrentValueWhenDisabled(boolean show) {
		this.showValueWhenDisabled = show;
		invalidate();
	}

	/** Sets the value without telling the listener. */
	public void initializeValue(boolean checked) {
		isChecked = checked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The box is a square of 32 reference units in landscape or 48 in portrait, scaled, but
		// never taller than the view. For example, a 40 px view with a 48 px box size gives 40.
		int boxSize = Math.min(height, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 48));
		int top = (height - boxSize) / 2;
		Bitmap image = isChecked ? checkedImage : uncheckedImage;
		// Box alpha is 255 normally and 160 while pressed. When disabled it is 80, unless
		// showValueWhenDisabled keeps it at 255.
		imagePaint.setAlpha(isEnabled() ? (isPressed ? 160 : 255) : (showValueWhenDisabled ? 255 : 80));
		if (image != null) {
			imageBounds.set(0, top, boxSize, top + boxSize);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
		}

		int textLeft = boxSize + ScreenHelper.getScaled(10);
		// The caption's alpha is saved and restored around the disabled fade, so the colour set by
		// setTextColor is unchanged for later draws.
		int alpha = textPaint.getAlpha();
		if (!isEnabled())
			textPaint.setAlpha(100);
		CharSequence text = TextUtils.ellipsize(caption, textPaint, Math.max(0, width - textLeft), TextUtils.TruncateAt.END);
		// This baseline puts the middle of the text's ascent-to-descent span on the view's
		// vertical centre; ascent is negative, so the text sits below the centre line by about
		// half its height.
		float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, 0, text.length(), textLeft, baseline, textPaint);
		textPaint.setAlpha(alpha);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or not visible lets the touch go to other views.
		if (!isEnabled() || getVisibility() != VISIBLE)
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				// The value toggles only when the finger is lifted inside the view's bounds. A
				// checked radio button stays checked, so releasing on it only redraws.
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height && !(radioButtonStyle && isChecked))
					setChecked(!isChecked);
				else
					invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		// Consuming every event, ACTION_DOWN included, is what makes the later UP and CANCEL
		// events reach this view.
		return true;
	}
}
