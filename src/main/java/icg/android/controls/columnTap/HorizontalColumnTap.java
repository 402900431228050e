/*
 * Draws a row of equal-width tabs and turns touches into selections. setColumnsItems fills the
 * shared columns list and selectedIndex, setListSizeColumn changes a badge count, and onDraw
 * paints from those fields each time the view is invalidated. A tap counts only when the finger
 * goes down and comes up on the same tab: ACTION_DOWN stores pressedIndex, and ACTION_UP compares
 * against it, updates selectedIndex and calls the listener. selectedIndex is a position in
 * columns, not an id, so it is recomputed whenever the list is replaced.
 */
package icg.android.controls.columnTap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width, each with its caption and the size of the list it shows in a
 * badge. The selected tab is underlined; touching another one selects it and reports it.
 */
public class HorizontalColumnTap extends View {

	/** A tab: its id, caption and the size of its list. */
	public static class ColumnItem {
		public final int id;
		public final String caption;
		public int listSize;

		public ColumnItem(int id, String caption, int listSize) {
			this.id = id;
			// A null caption becomes empty, so ellipsize and measureText in onDraw always get a
			// string.
			this.caption = caption == null ? "" : caption;
			this.listSize = listSize;
		}
	}

	private static final int SELECTED_COLOR = Color.rgb(154, 191, 88);

	private final List<ColumnItem> columns = new ArrayList<>();
	/**
	 * Index into columns; it stays 0 when the list is empty, and onDraw returns early in that
	 * case.
	 */
	private int selectedIndex = 0;
	/**
	 * -1 means no tab is under a finger; it is set on ACTION_DOWN and cleared on up or cancel.
	 */
	private int pressedIndex = -1;
	private HorizontalColumnTapListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF badge = new RectF();

	public HorizontalColumnTap(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setTextSize(ScreenHelper.getScaled(16));
	}

	public void setTapPanelListener(HorizontalColumnTapListener listener) {
		this.listener = listener;
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	/** The tabs, with the one whose id is selectedId selected (the first one if none has it). */
	public void setColumnsItems(List<ColumnItem> items, int selectedId) {
		// The caller's items are copied into this list, but the ColumnItem objects are shared, so
		// setListSizeColumn also changes the caller's items.
		columns.clear();
		if (items != null)
			columns.addAll(items);
		// Reset before searching so that an unknown id falls back to the first tab; with duplicate
		// ids the loop keeps the last match.
		selectedIndex = 0;
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).id == selectedId)
				selectedIndex = i;
		}
		invalidate();
	}

	/** The size shown in the badge of the tab with this id. */
	public void setListSizeColumn(int columnId, int size) {
		// Every tab with that id is updated; an unknown id changes nothing but still repaints.
		for (ColumnItem column : columns) {
			if (column.id == columnId)
				column.listSize = size;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (columns.isEmpty())
			return;
		int width = getWidth(), height = getHeight();
		// Float division: a width of 1000 with 3 tabs gives 333.33 each, so the tabs fill the
		// whole width with no integer remainder.
		float columnWidth = width / (float) columns.size();
		float lineHeight = Math.max(2, ScreenHelper.getScaled(4));
		paint.setColor(0xFFE6E6E6);
		// A thin grey base line across the bottom, drawn first so the selected tab's underline
		// covers it.
		canvas.drawRect(0, height - Math.max(1, ScreenHelper.getScaled(2)), width, height, paint);

		for (int i = 0; i < columns.size(); i++) {
			ColumnItem column = columns.get(i);
			float left = i * columnWidth;
			boolean selected = i == selectedIndex;
			if (i == pressedIndex) {
				paint.setColor(0xFFF2F2F2);
				canvas.drawRect(left, 0, left + columnWidth, height, paint);
			}
			if (selected) {
				paint.setColor(SELECTED_COLOR);
				canvas.drawRect(left, height - lineHeight, left + columnWidth, height, paint);
			}

			String count = String.valueOf(column.listSize);
			// Badge height is 1.4 times the text size, and its width is never less than its
			// height: at text size 20 the height is 28, so "5" gives a 28-wide circle and "123"
			// (about 33 wide) gives a 47-wide pill.
			float badgeHeight = textPaint.getTextSize() * 1.4f;
			float badgeWidth = Math.max(badgeHeight, textPaint.measureText(count) + badgeHeight / 2);
			float gap = ScreenHelper.getScaled(8);
			// Room left for the caption: a gap on each side plus the gap before the badge; for
			// example, a 300 column with gap 8 and badge 28 leaves 248.
			float available = columnWidth - 2 * gap - badgeWidth - gap;
			// Bold is set before ellipsizing and measuring, so the selected caption's width
			// includes the bolding.
			textPaint.setFakeBoldText(selected);
			CharSequence caption = TextUtils.ellipsize(column.caption, textPaint, Math.max(0, available), TextUtils.TruncateAt.END);
			float captionWidth = textPaint.measureText(caption, 0, caption.length());
			// The caption and badge are centred together as one block in the column.
			float x = left + (columnWidth - captionWidth - gap - badgeWidth) / 2;
			float centerY = (height - lineHeight) / 2f;
			textPaint.setColor(selected ? 0xFF333333 : 0xFF888888);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Subtracting half of descent+ascent (ascent is negative) puts the glyphs' middle on
			// centerY.
			canvas.drawText(caption, 0, caption.length(), x, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

			badge.set(x + captionWidth + gap, centerY - badgeHeight / 2, x + captionWidth + gap + badgeWidth, centerY + badgeHeight / 2);
			paint.setColor(selected ? SELECTED_COLOR : 0xFFCCCCCC);
			canvas.drawRoundRect(badge, badgeHeight / 2, badgeHeight / 2, paint);
			// The shared paint is reset before the count is drawn, and again after the loop, so
			// the next tab and the next frame start non-bold and left-aligned.
			textPaint.setFakeBoldText(false);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(count, badge.centerX(), badge.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	private int getColumnAt(float x) {
		if (columns.isEmpty() || getWidth() == 0)
			return -1;
		// Tab index is x divided by the tab width: with width 900, 3 tabs and x 650, the result is
		// 2.
		int index = (int) (x / (getWidth() / (float) columns.size()));
		// Touches past the last tab give -1.
		return index >= 0 && index < columns.size() ? index : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touches go to other views while this one is disabled.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedIndex = getColumnAt(event.getX());
				invalidate();
				// DOWN must be consumed for this view to receive the later UP.
				return true;
			case MotionEvent.ACTION_UP:
				int index = getColumnAt(event.getX());
				// Lifting over a different tab than the one pressed selects nothing; a match
				// changes the selection here and hands the ColumnItem itself to the listener.
				if (index != -1 && index == pressedIndex) {
					selectedIndex = index;
					if (listener != null)
						listener.onColumnSelected(columns.get(index));
				}
				pressedIndex = -1;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// Cancel only clears the press highlight and never selects.
				pressedIndex = -1;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
