/*
 * Draws the title on the left and a cross of two lines on the right. The touch area is limited to
 * a strip at the right end of the row.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/** A title with a close cross at its right; touching the cross closes what it titles. */
public class SummaryTitleClosable extends SummaryControl {
	private String title;

	public SummaryTitleClosable(Context context, int id, String title) {
		super(id, rowHeight(50, 70));
		this.title = title == null ? "" : title;
		paint.setColor(0xFF777777);
		paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	private int getCrossSize() {
		// The cross is half the row height; both the title's reserved space and the touch strip
		// are twice this.
		return height / 2;
	}

	@Override
	public void draw(Canvas canvas) {
		int cross = getCrossSize();
		textPaint.setColor(0xFF555555);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The title leaves twice the cross size free at the right for the cross.
		CharSequence shown = TextUtils.ellipsize(title, textPaint, Math.max(0, width - 2 * cross), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), left, centerBaseline(top, height), textPaint);

		// The cross ends half a cross from the right edge. With height 60 the cross is 30, right =
		// left + width - 15, and the lines span right - 30 to right and cy - 15 to cy + 15.
		float right = left + width - cross / 2f;
		float cy = top + height / 2f;
		canvas.drawLine(right - cross, cy - cross / 2f, right, cy + cross / 2f, paint);
		canvas.drawLine(right - cross, cy + cross / 2f, right, cy - cross / 2f, paint);
	}

	/** Only the cross reacts. */
	@Override
	public boolean isClicked(int x, int y) {
		// With height 60 the strip covers the last 60 px of the row, which contains the cross and
		// some space around it.
		return y >= top && y <= top + height && x >= left + width - 2 * getCrossSize() && x <= left + width;
	}
}
