/*
 * Draws a check image sized to the row with the text after it, starting unchecked. When the row is
 * disabled, both the image (through the paint's alpha) and the text are dimmed.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/** A check box row of the summary. */
public class SummaryCheckBox extends SummaryControl {
	private final String text;
	private boolean isChecked = false;
	private final Bitmap checkedImage, uncheckedImage;
	private final Rect box = new Rect();

	public SummaryCheckBox(Context context, int id, String text) {
		super(id, rowHeight(50, 70));
		this.text = text == null ? "" : text;
		checkedImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_selected_black);
		uncheckedImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_black);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean checked) {
		this.isChecked = checked;
	}

	public void changeIsChecked() {
		isChecked = !isChecked;
	}

	@Override
	public void draw(Canvas canvas) {
		// The image side is the row height less a scaled 10, capped at the scaled 32 or 45, and it
		// is centred vertically by boxTop.
		int size = Math.min(height - ScreenHelper.getScaled(10), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 45));
		int boxTop = top + (height - size) / 2;
		box.set(left, boxTop, left + size, boxTop + size);
		// The alpha reaches the bitmap because this paint is passed to drawBitmap: 255 when
		// enabled, 80 of 255 when disabled.
		paint.setAlpha(isEnabled ? 255 : 80);
		Bitmap image = isChecked ? checkedImage : uncheckedImage;
		if (image != null)
			canvas.drawBitmap(image, null, box, paint);

		textPaint.setColor(isEnabled ? 0xFF555555 : 0xFFAAAAAA);
		textPaint.setTextAlign(Paint.Align.LEFT);
		int textLeft = box.right + ScreenHelper.getScaled(10);
		// The text may take all the width right of the box, and it is cut with an ellipsis at its
		// end.
		CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(0, left + width - textLeft), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), textLeft, centerBaseline(top, height), textPaint);
	}
}
