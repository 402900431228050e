/*
 * A View that paints, in order, the image fitted to the height inside the padding, the text after
 * it ellipsized to the remaining width and centred vertically, and a translucent dark overlay
 * while pushed. onTouchEvent sets the pushed flag on down and clears it on up or cancel; only a
 * release inside the view calls performClick and the OnButtonClickListener. setImage and setText
 * invalidate so the change is repainted.
 */
package icg.android.imageselection.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A button drawn as its background (a drawable set by the caller) with an optional image and text
 * beside it. It darkens while pressed and tells its listener on release.
 */
public class ImageButton extends View {

	private final TextPaint textPaint;
	private final Paint imagePaint;
	private final Paint pressedPaint;
	private final Rect imageBounds = new Rect();

	private OnButtonClickListener listener;
	private Bitmap image;
	private String text = "";
	private boolean isPushed = false;

	public ImageButton(Context context) {
		super(context);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 26));
		textPaint.setColor(0xFF555555);

		imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

		pressedPaint = new Paint();
		pressedPaint.setColor(0x30000000);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public void setImage(Bitmap image) {
		this.image = image;
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int padding = ScreenHelper.getScaled(8);
		int textLeft = padding;

		if (image != null) {
			// The image is never taller than its own height nor than the inside of the padding,
			// its width following its proportion: a 100x50 bitmap in a 60 px view with 8 px
			// padding is drawn 44 tall and 88 wide.
			int size = Math.min(height - 2 * padding, image.getHeight());
			int imageWidth = image.getHeight() > 0 ? size * image.getWidth() / image.getHeight() : size;
			int top = (height - size) / 2;
			imageBounds.set(padding, top, padding + imageWidth, top + size);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
			textLeft = imageBounds.right + padding;
		}

		if (!text.isEmpty()) {
			CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(0, width - textLeft - padding), TextUtils.TruncateAt.END);
			// Ascent is negative, so subtracting the mean of descent and ascent puts the baseline
			// where the glyphs are centred on the middle of the view.
			float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(shown, 0, shown.length(), textLeft, baseline, textPaint);
		}

		if (isPushed)
			canvas.drawRect(0, 0, width, height, pressedPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled the touch is not consumed and no pressed look is shown.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPushed = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				isPushed = false;
				invalidate();
				// Lifting the finger outside the view only clears the pressed look, without a
				// click.
				if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
					performClick();
					if (listener != null)
						listener.onButtonClick(this);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				isPushed = false;
				invalidate();
				return true;
			default:
				// Other actions such as moves are consumed, so the view keeps getting the gesture
				// up to its release.
				return true;
		}
	}
}
