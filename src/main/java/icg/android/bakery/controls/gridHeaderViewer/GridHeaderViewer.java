/*
 * Draws a grid's header row and turns taps on check-box columns into toggles. Each draw lays the
 * columns out to the current width, then draws a check bitmap or an ellipsized caption for each
 * column and a rule along the bottom. Touches hit-test against the column positions from the last
 * draw. A release over a check column flips it, redraws the header and reports the new state.
 */
package icg.android.bakery.controls.gridHeaderViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.controls.gridViewer.GridViewerColumn;
import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The header row of a grid: a caption per column, or a check box that checks or unchecks every
 * row of the column. Subclasses add the columns, in the order and widths of the grid's template.
 */
public class GridHeaderViewer extends CustomView {

	/**
	 * Filled by subclasses; left and the widths of fill columns are recomputed from the view width
	 * on every draw.
	 */
	protected final GridViewerColumnList columns = new GridViewerColumnList();
	private final TextPaint textPaint;
	private final Paint linePaint;
	/**
	 * Reused for every bitmap drawn instead of allocating new ones per column.
	 */
	private final Rect sourceRect = new Rect();
	private final Rect targetRect = new Rect();
	private GridHeaderListener listener;

	public GridHeaderViewer(Context context) {
		super(context);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setTextSize(ScreenHelper.scale(16));
		textPaint.setColor(0xFF777777);

		linePaint = new Paint();
		linePaint.setStrokeWidth(1.2f);
		linePaint.setColor(0xFFAAAAAA);
	}

	public void setListener(GridHeaderListener listener) {
		this.listener = listener;
	}

	/**
	 * Bigger, darker captions.
	 */
	public void setStyleBig() {
		textPaint.setTextSize(ScreenHelper.scale(19));
		textPaint.setColor(0xFF333333);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getSize().getHeight();
		int padding = ScreenHelper.scale(5);
		// Done before drawing so that both drawing and onTouchEvent use positions that match the
		// current width.
		columns.layout(getSize().getWidth());

		for (GridViewerColumn column : columns) {
			if (column.isCheck) {
				Bitmap bitmap = column.isChecked ? column.checkedBitmap : column.uncheckedBitmap;
				// Null or zero-width bitmaps are skipped, but the column still takes its space.
				if (bitmap != null && bitmap.getWidth() > 0) {
					int size = column.checkSize;
					// Centres the box vertically: a height of 60 and a size of 24 give a top of
					// 18.
					int top = (height - size) / 2;
					sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
					targetRect.set(column.left + column.checkMargin, top, column.left + column.checkMargin + size, top + size);
					canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
				}
				continue;
			}
			if (column.caption == null)
				continue;

			// The caption must fit inside the padding on both sides; Math.max stops a column
			// narrower than two paddings from passing a negative width.
			String shown = TextUtils.ellipsize(column.caption, textPaint, Math.max(0, column.width - padding * 2), TextUtils.TruncateAt.END).toString();
			float width = textPaint.measureText(shown);
			float x;
			switch (column.captionAlignment) {
				case CENTER: x = column.left + (column.width - width) / 2; break;
				case RIGHT: x = column.left + column.width - padding - width; break;
				default: x = column.left + padding; break;
			}
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent puts the middle of
			// the glyphs at height / 2.
			canvas.drawText(shown, x, height / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
		}
		// Drawn at height - 1 so the rule stays inside the view.
		canvas.drawLine(0, height - 1, getSize().getWidth(), height - 1, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (GridViewerColumn column : columns) {
				// Only x is tested, over the half-open span [left, left + width), so a boundary
				// pixel belongs to the column on its right.
				if (column.isCheck && event.getX() >= column.left && event.getX() < column.left + column.width) {
					column.isChecked = !column.isChecked;
					invalidate();
					if (listener != null)
						listener.onColumnCheck(column.id, column.isChecked);
				}
			}
		}
		// Consuming every event, including DOWN, is what lets the view receive the UP that follows
		// it.
		return true;
	}
}
