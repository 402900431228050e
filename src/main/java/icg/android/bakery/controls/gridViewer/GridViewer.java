/*
 * Shows one row per data item, stacked top to bottom with heights from the template, and draws
 * only the rows that overlap the window shifted by scrollY. layoutRows rebuilds the row bounds and
 * contentHeight when the template, data or size changes, and keeps scrollY between 0 and
 * contentHeight less the view height. On a touch, DOWN records the row and column under the
 * finger. A move beyond TOUCH_SLOP turns the gesture into a drag that scrolls. An UP with no drag
 * selects the row as selectionType allows and passes the column id and row data to the listener.
 */
package icg.android.bakery.controls.gridViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of rows drawn by a template. A tap selects the row (as the selection type
 * allows) and tells the listener the row and its data.
 */
public class GridViewer extends CustomView {

	/**
	 * Vertical movement, in pixels, beyond which a press becomes a scroll.
	 */
	private static final int TOUCH_SLOP = ScreenHelper.scale(10);

	protected final List<GridViewerRow> rows = new ArrayList<>();
	private IGridViewerTemplate template;
	private GridViewerListener listener;
	private GridViewerSelectionType selectionType = GridViewerSelectionType.NONE;
	/**
	 * How far the content's top lies above the view's top, from 0 to getMaxScroll().
	 */
	private int scrollY;
	private int contentHeight;
	private float downY;
	/**
	 * Scroll at the press, so that a drag sets the scroll from the gesture's start rather than
	 * summing deltas.
	 */
	private int downScrollY;
	private boolean isDragging;
	/**
	 * Row under the finger at DOWN; null when none, and again after UP or CANCEL.
	 */
	private GridViewerRow pressedRow;
	/**
	 * 0 draws no background.
	 */
	private int backPaintColor = 0;

	public GridViewer(Context context) {
		super(context);
	}

	public GridViewer setTemplate(IGridViewerTemplate template) {
		this.template = template;
		// Row heights and column widths come from the template, so the rows are laid out again.
		layoutRows();
		return this;
	}

	public GridViewer setListener(GridViewerListener listener) {
		this.listener = listener;
		return this;
	}

	public GridViewer setSelectionType(GridViewerSelectionType selectionType) {
		this.selectionType = selectionType;
		return this;
	}

	/**
	 * Shows one row per item, from the top, none selected.
	 */
	public void setDatasource(List<?> items) {
		// New row objects are made, so any selection or pressed state is lost.
		rows.clear();
		if (items != null)
			for (Object item : items)
				rows.add(new GridViewerRow(item));
		scrollY = 0;
		layoutRows();
	}

	public void clear() {
		setDatasource(null);
	}

	@Override
	public void setLayout(int left, int top, int width, int height) {
		super.setLayout(left, top, width, height);
		layoutRows();
	}

	private void layoutRows() {
		int width = getSize().getWidth();
		int top = 0;
		if (template != null) {
			// The template gets the width before it is asked for columns and heights.
			template.setRowWidth(width);
			GridViewerColumnList columns = template.getColumns();
			if (columns != null)
				columns.layout(width);
			for (GridViewerRow row : rows) {
				// Heights of 40 and 50 give bounds 0–40 and 40–90, and a contentHeight of 90.
				int height = template.getRowHeight(row.dataContext);
				row.bounds.set(0, top, width, top + height);
				top += height;
			}
		}
		contentHeight = top;
		// With content 90 and view 60 the maximum is 30, so a scrollY of 50 becomes 30; content
		// shorter than the view gives 0.
		scrollY = Math.max(0, Math.min(scrollY, getMaxScroll()));
		invalidate();
	}

	private int getMaxScroll() {
		return Math.max(0, contentHeight - getSize().getHeight());
	}

	/**
	 * Selects the row holding the item (the others are unselected in single selection). With
	 * notify the listener is told as if it had been tapped.
	 */
	public void select(Object item, boolean notify) {
		for (int i = 0; i < rows.size(); i++) {
			GridViewerRow row = rows.get(i);
			// Matches by identity or by equals, so a null item finds a row whose data is null;
			// only the first match is used.
			if (row.dataContext == item || (row.dataContext != null && row.dataContext.equals(item))) {
				// In MULTIPLE this toggles, so selecting an already selected row unselects it; in
				// NONE nothing changes.
				selectRow(row);
				if (notify && listener != null)
					listener.onCellClick(this, 0, row.dataContext);
				invalidate();
				return;
			}
		}
	}

	/**
	 * Selects the row holding the item, without telling the listener.
	 */
	public void select(Object item) {
		select(item, false);
	}

	public void selectFirstRow() {
		if (!rows.isEmpty())
			select(rows.get(0).dataContext, true);
	}

	/**
	 * Marks the column as the selected one of every selected row (0: none), for templates that
	 * highlight the cell being edited.
	 */
	public void setSelectedColumn(int columnId) {
		// Only rows selected now get the id; rows selected later keep their own.
		for (GridViewerRow row : rows)
			if (row.isSelected)
				row.selectedColumnId = columnId;
		invalidate();
	}

	/**
	 * Colour painted behind the rows, where there are none.
	 */
	public void setBackPaintColor(int color) {
		this.backPaintColor = color;
		invalidate();
	}

	public void clearSelection() {
		for (GridViewerRow row : rows)
			row.isSelected = false;
		invalidate();
	}

	/**
	 * Scrolls the least needed to show the whole row.
	 */
	public void scrollTo(GridViewerRow row) {
		int height = getSize().getHeight();
		// With view 60 and scroll 0, a row spanning 70–100 ends below the window, so scrollY
		// becomes 40.
		if (row.bounds.top < scrollY)
			scrollY = row.bounds.top;
		else if (row.bounds.bottom > scrollY + height)
			scrollY = row.bounds.bottom - height;
		scrollY = Math.max(0, Math.min(scrollY, getMaxScroll()));
		invalidate();
	}

	private void selectRow(GridViewerRow row) {
		if (selectionType == GridViewerSelectionType.NONE)
			return;
		if (selectionType == GridViewerSelectionType.SINGLE) {
			for (GridViewerRow other : rows)
				other.isSelected = false;
			row.isSelected = true;
		} else
			row.isSelected = !row.isSelected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (template == null)
			return;
		canvas.save();
		// Keeps rows that are partly off the window from painting outside the view.
		canvas.clipRect(getBounds());
		if (backPaintColor != 0)
			canvas.drawColor(backPaintColor);
		int height = getSize().getHeight();
		for (GridViewerRow row : rows) {
			if (row.bounds.bottom - scrollY < 0)
				continue;
			// Rows are stacked in order, so the first row starting below the window ends the loop.
			if (row.bounds.top - scrollY > height)
				break;
			// Passing -scrollY lets the template shift content bounds into view coordinates.
			template.draw(canvas, row, -scrollY);
		}
		canvas.restore();
	}

	private GridViewerRow getRowAt(float y) {
		// Converts a view y into content coordinates.
		int contentY = (int) y + scrollY;
		for (GridViewerRow row : rows)
			if (contentY >= row.bounds.top && contentY < row.bounds.bottom)
				return row;
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downScrollY = scrollY;
				isDragging = false;
				pressedRow = getRowAt(event.getY());
				if (pressedRow != null) {
					pressedRow.isPressed = true;
					GridViewerColumn column = template == null || template.getColumns() == null ? null : template.getColumns().getColumnAt((int) event.getX());
					// -1 marks a press outside every column.
					pressedRow.selectedColumnId = column == null ? -1 : column.id;
				}
				invalidate();
				return true;

			case MotionEvent.ACTION_MOVE:
				// The drag starts only once; the press mark is cleared so the row stops drawing as
				// pressed.
				if (!isDragging && Math.abs(event.getY() - downY) > TOUCH_SLOP) {
					isDragging = true;
					if (pressedRow != null)
						pressedRow.isPressed = false;
				}
				if (isDragging) {
					// The scroll follows the finger: from a scroll of 20, moving up 30 px gives
					// 50, then clamped.
					scrollY = Math.max(0, Math.min(getMaxScroll(), downScrollY - (int) (event.getY() - downY)));
					invalidate();
				}
				return true;

			case MotionEvent.ACTION_UP:
				if (pressedRow != null) {
					pressedRow.isPressed = false;
					if (!isDragging) {
						GridViewerColumn column = template.getColumns() == null ? null : template.getColumns().getColumn(pressedRow.selectedColumnId);
						// A press outside any column (-1 finds none) selects the row; columns with
						// selectsRow false only report the tap.
						if (column == null || column.selectsRow)
							selectRow(pressedRow);
						if (listener != null)
							listener.onCellClick(this, Math.max(0, pressedRow.selectedColumnId), pressedRow.dataContext);
					}
					pressedRow = null;
				}
				invalidate();
				return true;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture neither selects nor notifies.
				if (pressedRow != null)
					pressedRow.isPressed = false;
				pressedRow = null;
				invalidate();
				return true;
		}
		// Any other action goes to the base view.
		return super.onTouchEvent(event);
	}
}
