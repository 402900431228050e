/*
 * Custom view that paints rows of caption and value pairs, one of them highlighted, and turns taps
 * into row clicks for a listener. Rows are set whole with setRows or one at a time with setRow.
 * The height follows the row count, and the caller sets the selection, not the tap. With the clear
 * mark on, the values end short of a reserved strip at the right that holds a cross.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a caption and a value, one selected, as the declaration frames list them. A tap on a
 * row reports it, telling whether it fell on the clear mark at the row's right end (rows with
 * clearing only). The view grows with its rows, so it goes inside a scroll view.
 */
class RowListView extends View {

	interface OnRowClickListener {
		void onRowClicked(int index, boolean onClearMark);
	}

	private final List<String[]> rows = new ArrayList<>();
	private final TextPaint captionPaint;
	private final TextPaint valuePaint;
	private final Paint linePaint;
	private final Paint selectedPaint;
	private final int rowHeight = ScreenHelper.getScaled(60);
	private final int clearWidth = ScreenHelper.getScaled(60);
	private int selectedIndex = -1;
	private boolean withClearMark = false;
	private OnRowClickListener listener;
	private float downY;

	RowListView(Context context) {
		super(context);
		captionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		captionPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		captionPaint.setTextSize(ScreenHelper.getScaled(24));
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		valuePaint.setTextSize(ScreenHelper.getScaled(26));
		valuePaint.setTextAlign(Paint.Align.RIGHT);
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		selectedPaint = new Paint();
		selectedPaint.setColor(0xFF70A965);
	}

	void setOnRowClickListener(OnRowClickListener listener) {
		this.listener = listener;
	}

	void setWithClearMark(boolean withClearMark) {
		this.withClearMark = withClearMark;
	}

	/** Each row is {caption, value}. */
	void setRows(List<String[]> newRows) {
		rows.clear();
		rows.addAll(newRows);
		// The selection survives new rows while it is still in range; callers that want it cleared
		// must clear it themselves.
		if (selectedIndex >= rows.size())
			selectedIndex = -1;
		// requestLayout is needed because the height depends on the row count; invalidate alone
		// would keep the old height.
		requestLayout();
		invalidate();
	}

	void setRow(int index, String caption, String value) {
		if (index >= 0 && index < rows.size()) {
			rows.set(index, new String[]{caption, value});
			invalidate();
		}
	}

	void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored, so twelve rows at a scaled 60 each always measure a scaled
		// 720. This lets a scroll view hold all the rows.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * rows.size());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int margin = ScreenHelper.getScaled(15);
		// Values are right-aligned at this x, which keeps the clear strip free of them.
		int valueRight = width - margin - (withClearMark ? clearWidth : 0);
		for (int i = 0; i < rows.size(); i++) {
			int top = i * rowHeight;
			boolean selected = i == selectedIndex;
			if (selected)
				canvas.drawRect(0, top, width, top + rowHeight, selectedPaint);
			int baseline = top + rowHeight / 2 + ScreenHelper.getScaled(9);
			captionPaint.setColor(selected ? Color.WHITE : 0xFF444444);
			valuePaint.setColor(selected ? Color.WHITE : 0xFF222222);
			canvas.drawText(rows.get(i)[0] == null ? "" : rows.get(i)[0], margin, baseline, captionPaint);
			canvas.drawText(rows.get(i)[1] == null ? "" : rows.get(i)[1], valueRight, baseline, valuePaint);
			if (withClearMark) {
				captionPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("\u2715", width - clearWidth / 2f - margin / 2f, baseline, captionPaint);
				// The caption paint is shared, so its alignment returns to left for the next row's
				// caption.
				captionPaint.setTextAlign(Paint.Align.LEFT);
			}
			canvas.drawLine(0, top + rowHeight - 1, width, top + rowHeight - 1, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				// A press counts as a tap only if the finger moved less than a scaled 20
				// vertically, so scroll drags inside a scroll view report nothing.
				if (Math.abs(event.getY() - downY) < ScreenHelper.getScaled(20)) {
					// The row comes from the y position: with rows 60 high, a tap at y 130 hits
					// row 2.
					int index = (int) (event.getY() / rowHeight);
					if (index >= 0 && index < rows.size() && listener != null) {
						// Taps to the right of the clear strip's left edge, minus the margin,
						// count as being on the clear mark.
						boolean onClear = withClearMark && event.getX() > getWidth() - clearWidth - ScreenHelper.getScaled(15);
						listener.onRowClicked(index, onClear);
					}
				}
				return true;
		}
		return false;
	}
}
