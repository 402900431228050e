/*
 * Paints a check box straight onto a canvas it is given. The check box is a square bitmap, checked
 * or unchecked, 60% of the row height at the left, followed by the caption shortened to the
 * remaining width. isInBounds only hit-tests while the box is visible; this class never flips
 * isChecked itself. Example: a height of 50 gives a 30 px box, and the text starts at left+40.
 */
package icg.android.controls.keyboardPopup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/** The check box of the keyboard popup ("apply to all sizes" and similar). */
public class KeyboardPopupCheckBox {
	public int id;
	public String caption = "";
	public Bitmap checkedBitmap;
	public Bitmap unCheckedBitmap;
	public Rect bounds = new Rect();
	public boolean isVisible = false;
	public boolean isChecked = false;

	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect imageBounds = new Rect();

	public boolean isInBounds(int x, int y) {
		return isVisible && bounds.contains(x, y);
	}

	public void draw(Canvas canvas, TextPaint font) {
		int size = (int) (bounds.height() * 0.6f);
		int top = bounds.centerY() - size / 2;
		Bitmap bitmap = isChecked ? checkedBitmap : unCheckedBitmap;
		if (bitmap != null) {
			imageBounds.set(bounds.left, top, bounds.left + size, top + size);
			canvas.drawBitmap(bitmap, null, imageBounds, imagePaint);
		}

		int textLeft = bounds.left + size + size / 3;
		CharSequence text = TextUtils.ellipsize(caption == null ? "" : caption, font, bounds.right - textLeft, TextUtils.TruncateAt.END);
		float baseline = bounds.centerY() - (font.descent() + font.ascent()) / 2;
		canvas.drawText(text, 0, text.length(), textLeft, baseline, font);
	}
}
