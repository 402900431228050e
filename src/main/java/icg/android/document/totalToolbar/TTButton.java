/*
 * Draws one button of a toolbar region inside its bounds and tells whether a point hits it. The
 * owning region sets the bounds, visibility and pressed state. draw puts the image centred above a
 * caption strip, a badge circle on the image's top-right corner and the shortened caption. The
 * Paint and TextPaint belong to the region and are shared, so draw changes their style, colour,
 * alignment and size, and resets paint alpha to 255 at the end.
 */
package icg.android.document.totalToolbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/**
 * A button of a toolbar region: an image with its caption under it, or a caption alone. A touch on
 * an enabled, visible button sends its id as a toolbar command.
 */
public class TTButton {

	public final int id;
	public Bitmap image;
	public String caption;
	/**
	 * Set by the region's layout code; regions empty it for hidden buttons.
	 */
	public final Rect bounds = new Rect();
	/**
	 * Set and cleared by the region's touch handling; while true, draw fills the bounds first.
	 */
	public boolean isPressed = false;
	public boolean isVisible = true;
	/** A small number drawn over the image's corner, none when 0. */
	public int badge = 0;
	/**
	 * TTRegion.touchDown never presses a disabled button, so a disabled button is drawn but cannot
	 * send its id.
	 */
	private boolean isEnabled = true;

	public TTButton(int id, Bitmap image, String caption) {
		this.id = id;
		this.image = image;
		// A null caption becomes empty, so draw can call isEmpty with no null check; an empty
		// caption means no caption strip.
		this.caption = caption == null ? "" : caption;
	}

	public boolean getEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public boolean isInBounds(int x, int y) {
		// A hidden button never reports a hit, even if its bounds are still set.
		return isVisible && bounds.contains(x, y);
	}

	public void draw(Canvas canvas, Paint paint, TextPaint textPaint) {
		if (!isVisible)
			return;
		// The highlight is drawn before the image and text so they stay on top of it.
		if (isPressed) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x3370A965);
			canvas.drawRect(bounds, paint);
		}
		// setAlpha changes only the alpha channel of the shared paint, fading the bitmap of a
		// disabled button to 70 of 255.
		paint.setAlpha(isEnabled ? 255 : 70);
		// Space is kept for the caption only when there is one, so an image-only button centres
		// its image over the full height.
		int captionHeight = caption.isEmpty() ? 0 : ScreenHelper.getScaled(24);
		if (image != null) {
			int imageLeft = bounds.centerX() - image.getWidth() / 2;
			// Example: height 100, caption 24, image 40 gives an offset of (100 - 24 - 40) / 2 =
			// 18; an image taller than the space starts at the top instead.
			int imageTop = bounds.top + Math.max(0, (bounds.height() - captionHeight - image.getHeight()) / 2);
			canvas.drawBitmap(image, imageLeft, imageTop, paint);
			if (badge > 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFFD25046);
				int radius = ScreenHelper.getScaled(12);
				// The circle is centred on the image's right edge, one radius below its top.
				canvas.drawCircle(imageLeft + image.getWidth(), imageTop + radius, radius, paint);
				textPaint.setColor(0xFFFFFFFF);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setTextSize(ScreenHelper.getScaled(15));
				// Subtracting half of descent + ascent centres the digits vertically on the
				// circle's centre.
				canvas.drawText(String.valueOf(badge), imageLeft + image.getWidth(), imageTop + radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			}
		}
		// Resets alpha because the same paint is used for the region's next drawing.
		paint.setAlpha(255);
		if (captionHeight > 0) {
			textPaint.setColor(isEnabled ? 0xFF555555 : 0xFFBBBBBB);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(ScreenHelper.getScaled(16));
			// The caption is cut with an ellipsis at the end to fit the button width.
			CharSequence shown = TextUtils.ellipsize(caption, textPaint, bounds.width(), TextUtils.TruncateAt.END);
			// A caption-only button centres its text vertically; with an image the baseline sits 6
			// scaled px above the bottom, in the caption strip.
			float baseline = image == null ? bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2 : bounds.bottom - ScreenHelper.getScaled(6);
			canvas.drawText(shown, 0, shown.length(), bounds.centerX(), baseline, textPaint);
		}
	}
}
