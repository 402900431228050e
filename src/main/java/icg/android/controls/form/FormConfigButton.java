/*
 * Draws a fixed-size tile: a rounded square of the chosen colour, as tall as the view, with an
 * optional bitmap inset inside it and the caption to its right, vertically centred and ellipsized
 * to the remaining width. Setters store a value and repaint, or request a new layout for the
 * width. onMeasure reports only the stored width and height and ignores the parent's measure
 * specs. onTouchEvent tracks the press state for a light green highlight and calls the listener
 * only when the finger is lifted inside the tile.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** A configuration tile: a coloured square holding an icon, with its caption beside it. */
public class FormConfigButton extends View {
	private int width, height;
	private int color = 0xFF70A965;
	private String caption = "";
	private Bitmap image;
	private boolean isPressed = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF square = new RectF();
	private final Rect imageBounds = new Rect();
	private OnButtonClickListener listener;

	public FormConfigButton(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 21 : 30));
		textPaint.setColor(0xFF555555);
		width = ScreenHelper.getScaled(300);
		// Portrait uses a taller row (85 against 60 reference units), to go with the larger text
		// size set above.
		height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 85);
	}

	public void setColor(int color) {
		this.color = color;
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

	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed) {
			paint.setColor(0x3070A965);
			canvas.drawRect(0, 0, width, height, paint);
		}
		paint.setColor(color);
		// A disabled tile keeps its colour but at alpha 100 of 255. setAlpha must follow setColor,
		// because setColor replaces the alpha with the colour's own.
		paint.setAlpha(isEnabled() ? 255 : 100);
		// The square's side equals the height, which is why the caption starts at the height plus
		// a 12-unit gap.
		square.set(0, 0, height, height);
		canvas.drawRoundRect(square, ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), paint);
		if (image != null) {
			// The icon is inset by a fifth of the height on every side. For a height of 60 px the
			// margin is 12 and the icon fills 36 x 36.
			int margin = height / 5;
			imageBounds.set(margin, margin, height - margin, height - margin);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
		}
		int textLeft = height + ScreenHelper.getScaled(12);
		CharSequence text = TextUtils.ellipsize(caption, textPaint, Math.max(0, width - textLeft), TextUtils.TruncateAt.END);
		// Ascent is negative, so subtracting half of descent plus ascent centres the glyph box on
		// the middle of the view.
		canvas.drawText(text, 0, text.length(), textLeft, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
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
				// The click counts only if the finger is released within the tile. Dragging out
				// and lifting clears the highlight without notifying the listener.
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height && listener != null)
					listener.onButtonClick(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		// Returning true for every action while enabled keeps the view receiving the rest of the
		// gesture after ACTION_DOWN.
		return true;
	}
}
