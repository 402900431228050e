/*
 * Splits the row into equal cells and centres one square image in each. A touch inside the row
 * records the cell index, which the caller reads through getClickedIndex after isClicked returns
 * true. The constructor copies the given list, so later changes to the caller's list do not reach
 * the toolbar.
 */
package icg.android.controls.summary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/** A row of image buttons; the event tells which of them was touched. */
public class SummaryImageToolBar extends SummaryControl {
	private final List<Bitmap> bitmaps = new ArrayList<>();
	/**
	 * Stays -1 until the first touch lands on the row; touches that miss leave the last index
	 * unchanged.
	 */
	private int clickedIndex = -1;
	private final Rect target = new Rect();

	public SummaryImageToolBar(int id, List<Bitmap> bitmaps) {
		super(id, rowHeight(60, 85));
		if (bitmaps != null)
			this.bitmaps.addAll(bitmaps);
	}

	public int getClickedIndex() {
		return clickedIndex;
	}

	private int getCellWidth() {
		// With no bitmaps the whole width is one cell, which avoids a division by zero.
		return bitmaps.isEmpty() ? width : width / bitmaps.size();
	}

	@Override
	public void draw(Canvas canvas) {
		int cell = getCellWidth();
		// The image side is the smaller of the cell width and the row height, less a scaled 10.
		int size = Math.min(cell, height) - ScreenHelper.getScaled(10);
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bitmap = bitmaps.get(i);
			// A null entry is skipped but keeps its cell, so cell indexes still match list
			// positions.
			if (bitmap == null)
				continue;
			int x = left + i * cell + (cell - size) / 2;
			int y = top + (height - size) / 2;
			target.set(x, y, x + size, y + size);
			paint.setAlpha(isEnabled ? 255 : 80);
			canvas.drawBitmap(bitmap, null, target, paint);
		}
	}

	@Override
	public boolean isClicked(int x, int y) {
		if (!super.isClicked(x, y) || bitmaps.isEmpty())
			return false;
		// With width 300 and three bitmaps each cell is 100 px wide. A touch at the inclusive
		// right edge gives 300 / 100 = 3, which is clamped to 2. Math.max(1, ...) covers cells
		// that are 0 px wide when the row is narrower than the number of bitmaps.
		clickedIndex = Math.min(bitmaps.size() - 1, (x - left) / Math.max(1, getCellWidth()));
		return true;
	}
}
