/*
 * Draws a scrollable report table and turns touches into scrolling, selection and detail requests.
 * layoutColumns puts every column in one strip, fixed ones first, and each draw uses those bounds
 * with scrollX and scrollY: the header, then the visible rows and the totals row through the two
 * renders, then the detail options of the selected row. onTouchEvent records the press. A move
 * past the slop scrolls the grid, and a release without a drag goes to handleTap, which picks an
 * option, a header column or a row and tells the listener. When the bottom row comes into view,
 * the listener is asked once per load for more rows, which addRows appends.
 */
package icg.android.statistics.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * A report grid: a header row with the column captions, the data rows and a totals row, drawn by
 * the renders the report is given. Fixed columns stay at the left while the others scroll
 * sideways; rows scroll up and down. A tap selects a row and, when the report has detail options
 * (initializePopup), shows them beside the row.
 */
public class ReportBase extends View {

	private static final int HEADER_COLOR = 0xFFDDDDDD;
	private static final int HEADER_TEXT_COLOR = 0xFF555555;
	private static final int POPUP_COLOR = 0xEE444444;
	private static final int POPUP_PUSHED_COLOR = 0xFF70A965;
	/**
	 * A finger that moves more than this along either axis turns the press into a drag; a release
	 * inside it counts as a tap.
	 */
	private static final int TOUCH_SLOP = ScreenHelper.getScaled(10);

	private final List<ReportColumn> columns = new ArrayList<>();
	private final ReportAdapter adapter = new ReportAdapter();
	private final List<Integer> popupOptions = new ArrayList<>();
	private ReportRowRender render;
	private ReportRowRender footerRender;
	private OnReportEventListener listener;

	private final int headerHeight = ScreenHelper.getScaled(50);
	private final int rowHeight = ScreenHelper.getScaled(55);
	private final int footerHeight = ScreenHelper.getScaled(75);
	private final int popupItemHeight = ScreenHelper.getScaled(55);
	private final int popupWidth = ScreenHelper.getScaled(300);

	private final Paint headerPaint;
	private final TextPaint headerTextPaint;
	private final Paint popupPaint;
	private final TextPaint popupTextPaint;
	private final Rect cellBounds = new Rect();

	private int decimalCount = 2;
	private int scrollX;
	private int scrollY;
	private int maxScrollX;
	/**
	 * A negative value puts the options against the right edge of the view, as getPopupItemBounds
	 * shows.
	 */
	private int popupLeft = -1;
	private boolean popupVertical = true;
	private boolean popupVisible;
	private int pushedPopupOption = -1;
	/**
	 * Keeps onLastRowReached to one call per load; setDataSource and addRows reset it so the next
	 * page can be asked for.
	 */
	private boolean lastRowNotified;

	private float downX, downY;
	/**
	 * Scroll offsets at the press; a drag computes the new scroll from them and the total finger
	 * movement, not step by step.
	 */
	private int downScrollX, downScrollY;
	private boolean isDragging;

	public ReportBase(Context context, AttributeSet attrs) {
		super(context, attrs);

		headerPaint = new Paint();
		headerPaint.setColor(HEADER_COLOR);

		headerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		headerTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		headerTextPaint.setTextSize(ScreenHelper.getScaled(21));
		headerTextPaint.setColor(HEADER_TEXT_COLOR);

		popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		popupTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		popupTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		popupTextPaint.setTextSize(ScreenHelper.getScaled(22));
		popupTextPaint.setColor(0xFFFFFFFF);
	}

	public void setOnReportEventListener(OnReportEventListener listener) {
		this.listener = listener;
	}

	public ReportAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Adds a column at the right of the others. width is unscaled; fixed columns should come
	 * first.
	 */
	public void addColumn(int id, String caption, int width, int alignment, boolean isFixed, boolean isBar, boolean isOrderable) {
		columns.add(new ReportColumn(id, caption, width, alignment, isFixed, isBar, isOrderable));
		// Every column is laid out again, because adding a fixed column shifts all the scrolling
		// ones to the right.
		layoutColumns();
	}

	/**
	 * Adds a column the rows cannot be ordered by.
	 */
	public void addColumn(int id, String caption, int width, int alignment, boolean isFixed, boolean isBar) {
		addColumn(id, caption, width, alignment, isFixed, isBar, false);
	}

	/**
	 * Changes the unscaled width of a column; 0 hides it.
	 */
	public void setColumnWidth(int id, int width) {
		for (ReportColumn column : columns)
			if (column.id == id)
				column.width = width;
		layoutColumns();
		invalidate();
	}

	/**
	 * Recomputes how far the scrolling columns can move: the width they take beyond what the view
	 * shows.
	 */
	public void setMaxScrollX() {
		// Example: scrolling columns ending at 1200 in a view 800 wide give maxScrollX 400; a
		// current scrollX of 500 is pulled back to 400.
		layoutColumns();
		int right = 0;
		for (ReportColumn column : columns)
			right = Math.max(right, column.rowBounds.right);
		// Before the first layout the width is 0, so the screen width stands in for it.
		int viewWidth = getWidth() > 0 ? getWidth() : ScreenHelper.screenWidth;
		maxScrollX = Math.max(0, right - viewWidth);
		scrollX = Math.min(scrollX, maxScrollX);
	}

	public void setRender(ReportRowRender render) {
		this.render = render;
		if (render != null) {
			render.decimalCount = decimalCount;
			render.parent = this;
		}
		invalidate();
	}

	public void setFooterRender(ReportRowRender footerRender) {
		this.footerRender = footerRender;
		if (footerRender != null) {
			footerRender.decimalCount = decimalCount;
			footerRender.parent = this;
		}
		invalidate();
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
		if (render != null)
			render.decimalCount = decimalCount;
		if (footerRender != null)
			footerRender.decimalCount = decimalCount;
	}

	/**
	 * The kinds of detail a selected row can be opened in (report detail options).
	 */
	public void initializePopup(int... options) {
		popupOptions.clear();
		for (int option : options)
			popupOptions.add(option);
	}

	/**
	 * Where the detail options show: their left edge, and one above another (vertical) or side by
	 * side.
	 */
	public void setPopupMargins(int left, boolean vertical) {
		popupLeft = left;
		popupVertical = vertical;
	}

	/**
	 * Shows these rows from the top, none selected.
	 */
	public void setDataSource(List<?> rows) {
		adapter.setRows(rows);
		scrollY = 0;
		popupVisible = false;
		lastRowNotified = false;
		invalidate();
	}

	/**
	 * Shows the rows with the totals row.
	 */
	public void setDataSource(List<?> rows, Object total) {
		adapter.setTotal(total);
		setDataSource(rows);
	}

	/**
	 * Adds the rows of a further page below those shown.
	 */
	public void addRows(List<?> rows) {
		adapter.addRows(rows);
		lastRowNotified = false;
		invalidate();
	}

	public void clear() {
		// setDataSource keeps whatever total the adapter holds, so the total is dropped first.
		adapter.setTotal(null);
		setDataSource(new ArrayList<>());
	}

	/**
	 * Fixed columns get the leftmost places whatever the order they were added in. Example, scaled
	 * widths fixed 200, scrolling 100 and 150: bounds 0–200, 200–300 and 300–450. A hidden column
	 * (width 0) takes no room.
	 */
	private void layoutColumns() {
		int left = 0;
		for (ReportColumn column : columns) {
			if (column.isFixed) {
				int width = ScreenHelper.getScaled(column.width);
				column.rowBounds.set(left, 0, left + width, rowHeight);
				left += width;
			}
		}
		for (ReportColumn column : columns) {
			if (!column.isFixed) {
				int width = ScreenHelper.getScaled(column.width);
				column.rowBounds.set(left, 0, left + width, rowHeight);
				left += width;
			}
		}
	}

	/**
	 * Width the fixed columns take at the left.
	 */
	public int getTotalWidthOfFixedColumns() {
		return getFixedWidth();
	}

	/**
	 * Fixed columns are laid out from x 0 in a row, so the largest right edge is their total
	 * width.
	 */
	private int getFixedWidth() {
		int width = 0;
		for (ReportColumn column : columns)
			if (column.isFixed)
				width = Math.max(width, column.rowBounds.right);
		return width;
	}

	private int getRowsTop() {
		return headerHeight;
	}

	private int getRowsBottom() {
		return getHeight() - footerHeight;
	}

	private int getMaxScrollY() {
		// Example: 20 rows of 55 in a band of 600 between header and footer scroll at most 500;
		// rows that fit give 0.
		return Math.max(0, adapter.getDataSource().size() * rowHeight - (getRowsBottom() - getRowsTop()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setMaxScrollX();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawHeader(canvas);
		drawRows(canvas);
		drawFooter(canvas);
		if (popupVisible)
			drawPopup(canvas);
	}

	private void drawHeader(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), headerHeight, headerPaint);
		// Scrolling captions first, so the fixed ones cover them when they pass below.
		for (int pass = 0; pass < 2; pass++) {
			boolean fixedPass = pass == 1;
			for (ReportColumn column : columns) {
				if (column.isFixed != fixedPass || column.rowBounds.width() == 0)
					continue;
				// Only scrolling captions move with scrollX; fixed captions get their own
				// background so scrolled captions don't show through.
				int offset = column.isFixed ? 0 : scrollX;
				cellBounds.set(column.rowBounds.left - offset, 0, column.rowBounds.right - offset, headerHeight);
				if (column.isFixed)
					canvas.drawRect(cellBounds, headerPaint);
				drawCaption(canvas, column.caption, cellBounds, column.alignment);
			}
		}
	}

	private void drawCaption(Canvas canvas, String caption, Rect bounds, int alignment) {
		int padding = ScreenHelper.getScaled(8);
		String shown = TextUtils.ellipsize(caption, headerTextPaint, Math.max(0, bounds.width() - padding * 2), TextUtils.TruncateAt.END).toString();
		float width = headerTextPaint.measureText(shown);
		// 2 aligns right, 1 centres, any other value aligns left, each inside the padding.
		float x = alignment == 2 ? bounds.right - padding - width : alignment == 1 ? bounds.left + (bounds.width() - width) / 2 : bounds.left + padding;
		canvas.drawText(shown, x, bounds.bottom - ScreenHelper.getScaled(14), headerTextPaint);
	}

	private void drawRows(Canvas canvas) {
		if (render == null)
			return;

		List<Object> rows = adapter.getDataSource();
		int top = getRowsTop();
		int bottom = getRowsBottom();
		// The first row that can be seen, e.g. scrollY 120 with rows of 55 starts at row 2, drawn
		// partly above the band and cut by the clip.
		int first = Math.max(0, scrollY / rowHeight);
		int fixedWidth = getFixedWidth();

		canvas.save();
		canvas.clipRect(0, top, getWidth(), bottom);
		for (int i = first; i < rows.size(); i++) {
			int y = top + i * rowHeight - scrollY;
			if (y >= bottom)
				break;
			boolean selected = i == adapter.getSelectedIndex();

			canvas.save();
			canvas.translate(0, y);
			canvas.save();
			// Scrolling cells are clipped to the right of the fixed columns, which are drawn next
			// without that clip and so stay on top.
			canvas.clipRect(fixedWidth, 0, getWidth(), rowHeight);
			for (ReportColumn column : columns)
				if (!column.isFixed && column.rowBounds.width() > 0)
					render.drawColumn(canvas, column, rows.get(i), selected, scrollX);
			canvas.restore();
			for (ReportColumn column : columns)
				if (column.isFixed && column.rowBounds.width() > 0)
					render.drawColumn(canvas, column, rows.get(i), selected, scrollX);
			canvas.restore();
		}
		canvas.restore();

		// scrollY reaching its maximum means the last row is in view, which also holds at once
		// when all rows fit. The call is posted so the listener runs after this draw, not inside
		// it.
		if (!lastRowNotified && !rows.isEmpty() && scrollY >= getMaxScrollY() && listener != null) {
			lastRowNotified = true;
			post(() -> listener.onLastRowReached());
		}
	}

	private void drawFooter(Canvas canvas) {
		if (footerRender == null)
			return;
		int fixedWidth = getFixedWidth();

		canvas.save();
		// The totals row sits directly below the rows band.
		canvas.translate(0, getRowsBottom());
		canvas.save();
		canvas.clipRect(fixedWidth, 0, getWidth(), footerHeight);
		for (ReportColumn column : columns)
			if (!column.isFixed && column.rowBounds.width() > 0)
				footerRender.drawColumn(canvas, column, adapter.getTotal(), false, scrollX);
		canvas.restore();
		for (ReportColumn column : columns)
			if (column.isFixed && column.rowBounds.width() > 0)
				footerRender.drawColumn(canvas, column, adapter.getTotal(), false, scrollX);
		canvas.restore();
	}

	private Rect getPopupItemBounds(int index) {
		// Screen top of the selected row, after vertical scroll.
		int selectedTop = getRowsTop() + adapter.getSelectedIndex() * rowHeight - scrollY;
		int left = popupLeft >= 0 ? popupLeft : getWidth() - popupWidth;
		// Keeps the options inside the view, e.g. popupLeft 700 in a view 800 wide with options
		// 300 wide moves them to 500.
		left = Math.max(0, Math.min(left, getWidth() - popupWidth));
		if (popupVertical) {
			int totalHeight = popupOptions.size() * popupItemHeight;
			// The list starts at the selected row's top, lifted so it ends by the rows' bottom,
			// but never above the header.
			int top = Math.max(getRowsTop(), Math.min(selectedTop, getRowsBottom() - totalHeight));
			return new Rect(left, top + index * popupItemHeight, left + popupWidth, top + (index + 1) * popupItemHeight);
		}
		// Side by side, each option is half the popup width, in one line just under the selected
		// row and kept inside the rows band.
		int itemWidth = popupWidth / 2;
		int rowLeft = Math.max(0, Math.min(left, getWidth() - itemWidth * popupOptions.size()));
		int top = Math.max(getRowsTop(), Math.min(selectedTop + rowHeight, getRowsBottom() - popupItemHeight));
		return new Rect(rowLeft + index * itemWidth, top, rowLeft + (index + 1) * itemWidth, top + popupItemHeight);
	}

	private void drawPopup(Canvas canvas) {
		for (int i = 0; i < popupOptions.size(); i++) {
			Rect bounds = getPopupItemBounds(i);
			popupPaint.setColor(i == pushedPopupOption ? POPUP_PUSHED_COLOR : POPUP_COLOR);
			canvas.drawRect(bounds, popupPaint);
			String caption = getPopupCaption(popupOptions.get(i));
			float width = popupTextPaint.measureText(caption);
			canvas.drawText(caption, bounds.left + (bounds.width() - width) / 2, bounds.centerY() + ScreenHelper.getScaled(8), popupTextPaint);
		}
	}

	/**
	 * Caption of a detail option: 2 dates, 4 families, 5 products, 6 customers, 7 sellers, 8
	 * providers, 9 documents, 16 pending documents, 17 products of a price list, 19 lines, 20 pay
	 * the tips of the seller (tips report).
	 */
	private static String getPopupCaption(int option) {
		switch (option) {
			case 2: return MsgCloud.getMessage("Dates");
			case 4: return MsgCloud.getMessage("Families");
			case 5: case 17: return MsgCloud.getMessage("Products");
			case 6: return MsgCloud.getMessage("Customers");
			case 7: return MsgCloud.getMessage("Sellers");
			case 8: return MsgCloud.getMessage("Providers");
			case 9: return MsgCloud.getMessage("Documents");
			case 16: return MsgCloud.getMessage("PendingDocuments");
			case 19: return MsgCloud.getMessage("Lines");
			case 20: return MsgCloud.getMessage("PayTips");
			default: return String.valueOf(option);
		}
	}

	/**
	 * Returns the position in popupOptions, not the option value.
	 */
	private int getPopupOptionAt(float x, float y) {
		if (!popupVisible)
			return -1;
		for (int i = 0; i < popupOptions.size(); i++)
			if (getPopupItemBounds(i).contains((int) x, (int) y))
				return i;
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				downScrollX = scrollX;
				downScrollY = scrollY;
				isDragging = false;
				// Pressing on an option highlights it until release or cancel.
				pushedPopupOption = getPopupOptionAt(downX, downY);
				invalidate();
				return true;

			case MotionEvent.ACTION_MOVE:
				// Once the finger leaves the slop, the press is no longer a tap, so the highlight
				// and the options go away.
				if (!isDragging && (Math.abs(event.getX() - downX) > TOUCH_SLOP || Math.abs(event.getY() - downY) > TOUCH_SLOP)) {
					isDragging = true;
					pushedPopupOption = -1;
					popupVisible = false;
				}
				if (isDragging) {
					// Example: scrollX 100 at the press and the finger 30 to the left gives 130,
					// clamped to 0..maxScrollX.
					scrollX = Math.max(0, Math.min(maxScrollX, downScrollX - (int) (event.getX() - downX)));
					scrollY = Math.max(0, Math.min(getMaxScrollY(), downScrollY - (int) (event.getY() - downY)));
					invalidate();
				}
				return true;

			case MotionEvent.ACTION_UP:
				// A tap acts on release only when the press never became a drag.
				if (!isDragging)
					handleTap(event.getX(), event.getY());
				pushedPopupOption = -1;
				invalidate();
				return true;

			case MotionEvent.ACTION_CANCEL:
				pushedPopupOption = -1;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void handleTap(float x, float y) {
		// Options are checked first, since they are drawn over the rows and take the tap.
		int option = getPopupOptionAt(x, y);
		if (option >= 0) {
			popupVisible = false;
			if (listener != null)
				listener.onPopupOptionSelected(popupOptions.get(option));
			return;
		}

		if (y < getRowsTop()) {
			int fixedWidth = getFixedWidth();
			for (ReportColumn column : columns) {
				int offset = column.isFixed ? 0 : scrollX;
				// A scrolling caption passing under the fixed columns is hidden there, so only
				// taps right of them count for it.
				if (column.rowBounds.width() > 0 && x >= column.rowBounds.left - offset && x < column.rowBounds.right - offset
						&& (column.isFixed || x >= fixedWidth)) {
					if (column.isOrderable && listener != null)
						listener.onColumnOrder(column.id);
					return;
				}
			}
			return;
		}

		// Taps on the totals row do nothing.
		if (y >= getRowsBottom())
			return;

		// Example with rows of 55 and header 50: y 160 with scrollY 100 gives (160 − 50 + 100) /
		// 55 = 3.
		int index = (int) ((y - getRowsTop() + scrollY) / rowHeight);
		if (index >= 0 && index < adapter.getDataSource().size()) {
			adapter.setSelectedIndex(index);
			// Options show only when the report has any.
			popupVisible = !popupOptions.isEmpty();
			if (listener != null)
				listener.onRowSelected(adapter.getSelectedDataContext());
		}
	}
}
