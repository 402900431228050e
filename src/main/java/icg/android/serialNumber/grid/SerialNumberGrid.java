/*
 * Draws a scrolling list of serial or batch records, one custom-drawn RowView per record stacked
 * in a vertical LinearLayout, and turns taps on them into listener calls. setSerialNumbers
 * rebuilds the rows. Selection (selectedRows), the cell being edited (editedRecord and
 * editedColumn) and the mode flags live in the grid, and each row reads them when it draws or is
 * touched. Column edges come from a SerialNumberGridColumns built from the current width and
 * isEditingBatchNumbers on every draw and touch, so rows and header line up only while both get
 * the same width and flag. refresh only invalidates the existing rows; it never rebuilds them.
 */
package icg.android.serialNumber.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The serial numbers (or batches with their units and expiration date) of a document line, one row
 * each. A row's check box selects it; touching a value asks to edit it, and the cell stays marked
 * until unSelectEditions. The search button looks the numbers up in stock; the delete button
 * empties the record. In return mode rows are only selected, to pick the numbers returned.
 */
public class SerialNumberGrid extends ScrollView {

	/**
	 * Switches rows between a single number column and the batch, units and expiration columns. It
	 * is read on each draw and touch, so call refresh after changing it, and give the header the
	 * same value so the titles stay over their columns.
	 */
	public boolean isEditingBatchNumbers = false;

	private final LinearLayout rows;
	private final List<DocumentLineSerialNumber> serialNumbers = new ArrayList<>();
	/**
	 * Membership is decided by the records' equals and hashCode, so records that compare equal
	 * share one selection state. Output order comes from serialNumbers, not from this set.
	 */
	private final Set<DocumentLineSerialNumber> selectedRows = new HashSet<>();
	private final TextPaint textPaint;
	private final Paint paint;
	private final Bitmap searchBitmap;
	private final Bitmap deleteBitmap;

	private OnSerialNumberGridListener listener;
	/**
	 * The record whose cell carries the edit frame. onDraw compares it by reference, and null
	 * means no frame is drawn.
	 */
	private DocumentLineSerialNumber editedRecord;
	/**
	 * One of the cell ids 2000, 2001 or 2002. It only has meaning while editedRecord is set.
	 */
	private int editedColumn;
	private boolean isReturnDocumentMode = false;
	private boolean allowSearch = true;
	/**
	 * Height given to each row when setSerialNumbers adds it. Rows already added keep their old
	 * height after an orientation change until the list is set again.
	 */
	private int rowHeight;
	/**
	 * Width used to place the columns. It starts as the screen width and changes only through
	 * setSize.
	 */
	private int width;

	public SerialNumberGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));

		searchBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_search);
		deleteBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_delete);

		width = ScreenHelper.screenWidth;
		setOrientationMode();
	}

	public void setOnSerialNumberGridListener(OnSerialNumberGridListener listener) {
		this.listener = listener;
	}

	public void setOrientationMode() {
		// In landscape a row is 55 scaled pixels high with 22 px text; in portrait it is 90 high
		// with 32 px text.
		rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 55 : 90);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 32));
	}

	public void setSize(int width, int height) {
		// Columns are computed from this field, not from the measured view width, so it has to be
		// updated before the rows redraw.
		this.width = width;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		requestLayout();
	}

	public void setReturnDocumentMode(boolean isReturnDocumentMode) {
		this.isReturnDocumentMode = isReturnDocumentMode;
		refresh();
	}

	public void setAllowSearch(boolean allowSearch) {
		this.allowSearch = allowSearch;
		refresh();
	}

	/**
	 * The grid shows the list itself, so later changes to the records show after refresh.
	 */
	public void setSerialNumbers(List<DocumentLineSerialNumber> serialNumbers) {
		this.serialNumbers.clear();
		if (serialNumbers != null)
			this.serialNumbers.addAll(serialNumbers);
		// Keeps the selections of records still listed and drops the rest. The edit frame is
		// cleared too, because its record may no longer be shown.
		selectedRows.retainAll(this.serialNumbers);
		editedRecord = null;

		// Rows are rebuilt from scratch on each call, one RowView per record at the current
		// rowHeight.
		rows.removeAllViews();
		for (DocumentLineSerialNumber record : this.serialNumbers)
			rows.addView(new RowView(getContext(), record), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
	}

	public void refresh() {
		for (int i = 0; i < rows.getChildCount(); i++)
			rows.getChildAt(i).invalidate();
	}

	public List<DocumentLineSerialNumber> getSelectedSerialNumbers() {
		List<DocumentLineSerialNumber> selected = new ArrayList<>();
		for (DocumentLineSerialNumber record : serialNumbers) {
			// Walking the list rather than the set returns the selected records in display order.
			if (selectedRows.contains(record))
				selected.add(record);
		}
		return selected;
	}

	public void setAllRowSelection(boolean selected) {
		selectedRows.clear();
		if (selected)
			selectedRows.addAll(serialNumbers);
		refresh();
	}

	public boolean areAllRowsSelected() {
		// An empty list never counts as all selected, so the header box is not checked when there
		// are no rows.
		return !serialNumbers.isEmpty() && selectedRows.size() == serialNumbers.size();
	}

	public boolean areNoneRowsSelected() {
		return selectedRows.isEmpty();
	}

	public void unSelectEditions() {
		editedRecord = null;
		refresh();
	}

	private boolean isSearchVisible() {
		// The search button is hidden when search is not allowed and also in return mode.
		// onTouchEvent checks this again, so a tap where the hidden button would be does nothing.
		return allowSearch && !isReturnDocumentMode;
	}

	/**
	 * One record: check box, values, and the search and delete buttons.
	 */
	private class RowView extends View {
		private final DocumentLineSerialNumber record;
		private final Rect imageBounds = new Rect();

		RowView(Context context, DocumentLineSerialNumber record) {
			super(context);
			this.record = record;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Columns are recomputed on every draw, so a change of width or mode only needs an
			// invalidate to show.
			SerialNumberGridColumns columns = new SerialNumberGridColumns(width, isEditingBatchNumbers);
			int height = getHeight();
			int padding = ScreenHelper.getScaled(10);
			// Centres the text vertically. Ascent is negative, so subtracting half of descent plus
			// ascent from the middle puts the glyphs' centre on the row's centre. For a height of
			// 55, ascent -20 and descent 6, the baseline is 27.5 + 7 = 34.5.
			float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			boolean isSelected = selectedRows.contains(record);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isSelected ? 0xFFD9ECD5 : 0xFFFFFFFF);
			canvas.drawRect(0, 0, width, height, paint);

			if (record == editedRecord) {
				// The frame spans the edited cell. A units cell ends where expiration begins; the
				// number cell ends at units in batch mode; every other cell runs up to the search
				// column.
				int left = editedColumn == SerialNumberGridColumns.UNITS ? columns.unitsLeft
						: editedColumn == SerialNumberGridColumns.EXPIRATION_DATE ? columns.expirationLeft : columns.numberLeft;
				int right = editedColumn == SerialNumberGridColumns.SERIAL_NUMBER && isEditingBatchNumbers ? columns.unitsLeft
						: editedColumn == SerialNumberGridColumns.UNITS ? columns.expirationLeft : columns.searchLeft;
				paint.setColor(0xFF70A965);
				paint.setStyle(Paint.Style.STROKE);
				// The rectangle is inset by 2 px so the stroke is not clipped at the row's edges.
				canvas.drawRect(left + 2, 2, right - 2, height - 2, paint);
			}

			// The box is at most 26 scaled pixels and never more than half the row height. It is
			// centred in the check column, between checkLeft and numberLeft.
			int boxSize = Math.min(height / 2, ScreenHelper.getScaled(26));
			int boxLeft = columns.checkLeft + (columns.numberLeft - boxSize) / 2;
			int boxTop = (height - boxSize) / 2;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF999999);
			canvas.drawRect(boxLeft, boxTop, boxLeft + boxSize, boxTop + boxSize, paint);
			if (isSelected) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF70A965);
				// The inner fill leaves a fifth of the box on each side; for a 26 px box the inset
				// is 5.
				int inset = boxSize / 5;
				canvas.drawRect(boxLeft + inset, boxTop + inset, boxLeft + boxSize - inset, boxTop + boxSize - inset, paint);
			}

			textPaint.setColor(0xFF444444);
			if (isEditingBatchNumbers) {
				drawText(canvas, record.getBatchNumber(), columns.numberLeft + padding, columns.unitsLeft - padding, baseline);
				// Units are shown with three decimals.
				drawText(canvas, DecimalUtils.getDoubleAsString(record.units, 3, false), columns.unitsLeft + padding, columns.expirationLeft - padding, baseline);
				drawText(canvas, DateUtils.getDateAsString(record.getExpirationDate()), columns.expirationLeft + padding, columns.searchLeft - padding, baseline);
			} else {
				drawText(canvas, record.getSerialNumber(), columns.numberLeft + padding, columns.searchLeft - padding, baseline);
			}

			// Return mode hides both buttons, and the search button also depends on allowSearch.
			if (isSearchVisible())
				drawButton(canvas, searchBitmap, columns.searchLeft, columns.deleteLeft, height);
			if (!isReturnDocumentMode)
				drawButton(canvas, deleteBitmap, columns.deleteLeft, columns.right, height);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFDDDDDD);
			// The bottom separator is at least 1 px thick.
			canvas.drawRect(0, height - Math.max(1, ScreenHelper.getScaled(1)), width, height, paint);
		}

		private void drawText(Canvas canvas, String text, int left, int right, float baseline) {
			if (text == null || text.isEmpty() || right <= left)
				return;
			// Text that does not fit between the cell's padded edges is cut off with an ellipsis
			// at the end.
			CharSequence shown = TextUtils.ellipsize(text, textPaint, right - left, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), left, baseline, textPaint);
		}

		private void drawButton(Canvas canvas, Bitmap bitmap, int left, int right, int height) {
			if (bitmap == null)
				return;
			// The icon is a square half the size of the smaller of the cell width and the row
			// height, centred in the cell. For a 70 px cell in a 55 px row it is 27 px.
			int size = Math.min(right - left, height) / 2;
			int x = left + (right - left - size) / 2;
			int y = (height - size) / 2;
			imageBounds.set(x, y, x + size, y + size);
			canvas.drawBitmap(bitmap, null, imageBounds, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN is consumed so the view keeps the gesture and later receives ACTION_UP.
			// Every other action except UP is swallowed, and all handling happens on UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				return true;
			if (event.getAction() != MotionEvent.ACTION_UP)
				return true;

			SerialNumberGridColumns columns = new SerialNumberGridColumns(width, isEditingBatchNumbers);
			float x = event.getX();
			// A tap in the check column toggles the row's selection. In return mode a tap anywhere
			// toggles it, so no button or edit can be reached.
			if (x < columns.numberLeft || isReturnDocumentMode) {
				boolean selected = !selectedRows.contains(record);
				if (selected)
					selectedRows.add(record);
				else
					selectedRows.remove(record);
				invalidate();
				if (listener != null)
					listener.onSerialNumberGridRowSelectionChanged(record, selected);
			} else if (x >= columns.deleteLeft) {
				if (listener != null)
					listener.onSerialNumberGridButtonClick(record, SerialNumberGridColumns.DELETE_BUTTON);
				// All rows are redrawn so that any change the listener made to the record shows.
				refresh();
			} else if (x >= columns.searchLeft) {
				if (isSearchVisible() && listener != null)
					listener.onSerialNumberGridButtonClick(record, SerialNumberGridColumns.SEARCH_BUTTON);
			} else {
				// In serial mode every tap in the middle goes to the number cell. In batch mode
				// the x position picks number, units or expiration.
				int column = !isEditingBatchNumbers || x < columns.unitsLeft ? SerialNumberGridColumns.SERIAL_NUMBER
						: x < columns.expirationLeft ? SerialNumberGridColumns.UNITS : SerialNumberGridColumns.EXPIRATION_DATE;
				if (listener != null)
					listener.onSerialNumberGridCellSelected(record, column);
				// The frame stays on this cell until unSelectEditions or setSerialNumbers clears
				// it, or until another cell is tapped.
				editedRecord = record;
				editedColumn = column;
				refresh();
			}
			return true;
		}
	}
}
