/*
 * Draws a bold caption, a smaller information line under it and a one-pixel rule along the bottom
 * of the row. The row never reacts to touches.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** The title of a group of controls, with an information line under it. */
public class SummaryGroupTitle extends SummaryControl {
	private final String caption;
	private String info;

	public SummaryGroupTitle(Context context, int id, String caption, String info) {
		super(id, rowHeight(65, 90));
		this.caption = caption == null ? "" : caption;
		this.info = info == null ? "" : info;
		// The shape paint is used only for the bottom rule, so it is set to stroke once here.
		paint.setColor(0xFF999999);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setInfo(String info) {
		this.info = info == null ? "" : info;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public void draw(Canvas canvas) {
		// Typeface, bold and size are set again on every draw, because the second half of this
		// method changes them on the shared text paint.
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 32));
		textPaint.setColor(0xFF555555);
		// The caption's baseline sits one text size below the top of the row.
		float y = top + textPaint.getTextSize();
		canvas.drawText(TextUtils.ellipsize(caption, textPaint, width, TextUtils.TruncateAt.END).toString(), left, y, textPaint);

		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 27));
		textPaint.setColor(0xFF70A965);
		// The info baseline moves down by the new, smaller text size plus a scaled 6 gap.
		y += textPaint.getTextSize() + ScreenHelper.getScaled(6);
		canvas.drawText(TextUtils.ellipsize(info, textPaint, width, TextUtils.TruncateAt.END).toString(), left, y, textPaint);
		// The rule is drawn at height - 1 so it stays inside the row's bounds.
		canvas.drawLine(left, top + height - 1, left + width, top + height - 1, paint);
	}

	@Override
	public boolean isClicked(int x, int y) {
		return false;
	}
}
