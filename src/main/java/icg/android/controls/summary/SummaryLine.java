package icg.android.controls.summary;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;

/**
 * A horizontal rule in its own row: height and margin in reference units, and the rule covering
 * ratio percent of the row's width from the margin.
 */
public class SummaryLine extends SummaryControl {
	private final int margin;
	private final int ratio;

	public SummaryLine(int height, int margin, int ratio) {
		super(0, ScreenHelper.getScaled(height));
		this.margin = ScreenHelper.getScaled(margin);
		this.ratio = Math.max(0, Math.min(100, ratio));
		paint.setColor(0xFF999999);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		float y = top + height / 2f;
		float lineWidth = (width - margin) * ratio / 100f;
		canvas.drawLine(left + margin, y, left + margin + lineWidth, y, paint);
	}

	@Override
	public boolean isClicked(int x, int y) {
		return false;
	}
}
