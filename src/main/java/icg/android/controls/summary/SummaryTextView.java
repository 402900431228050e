/*
 * Wraps the text to the row's width with a StaticLayout built on each draw, clips it to the row
 * and centres it vertically. The row never reacts to touches.
 */
package icg.android.controls.summary;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;

/** A text of the summary, wrapped to the row's width. */
public class SummaryTextView extends SummaryControl {
	private String text;

	public SummaryTextView(int id, String text) {
		super(id, rowHeight(40, 55));
		this.text = text == null ? "" : text;
		textPaint.setColor(0xFF666666);
	}

	public void setTitle(String text) {
		this.text = text == null ? "" : text;
	}

	public String getTitle() {
		return text;
	}

	@Override
	public void draw(Canvas canvas) {
		// The width is 0 until setBounds has run, and the layout is skipped until then.
		if (width <= 0)
			return;
		StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		// save and restore undo the clip and translation, so rows drawn later on the same canvas
		// are not affected.
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		// When the text is taller than the row the offset is 0, so it starts at the top and its
		// lower lines are clipped.
		canvas.translate(left, top + Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean isClicked(int x, int y) {
		return false;
	}
}
