package icg.android.surfaceControls.matrixListBox;

import android.graphics.Rect;

import icg.android.surfaceControls.listBox.SceneListBox;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;

/**
 * A list box that lays its items out in a grid of cells: in rows as wide as the control when
 * vertical, in columns as high as it when horizontal. It scrolls a page (the rows or columns
 * that fit) at a time and tells an OnPageChangedListener (a ScenePager through PaginableBinder)
 * the page it shows.
 */
public class SceneMatrixListBox extends SceneListBox {

	public interface OnPageChangedListener {
		void onPageChanged(SceneMatrixListBox sender, int currentPage, int pageCount);
	}

	private OnPageChangedListener pageListener;

	public SceneMatrixListBox() {
		super();
		touchManager.setScrollType(TouchManager.ScrollType.paginated);
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.pageListener = listener;
	}

	/** Cells across the control (vertical) or down it (horizontal). */
	private int getLineLength() {
		if (orientation == Orientation.horizontal)
			return Math.max(1, getHeight() / getItemHeight());
		return Math.max(1, getWidth() / getItemWidth());
	}

	private int getLineCount() {
		int length = getLineLength();
		return (dataSource.size() + length - 1) / length;
	}

	/** Rows (vertical) or columns (horizontal) that fit in one page. */
	private int getLinesPerPage() {
		if (orientation == Orientation.horizontal)
			return Math.max(1, getWidth() / getItemWidth());
		return Math.max(1, getHeight() / getItemHeight());
	}

	private int getPageSize() {
		return getLinesPerPage() * (orientation == Orientation.horizontal ? getItemWidth() : getItemHeight());
	}

	@Override
	protected Rect getCellBounds(int index) {
		int length = getLineLength();
		int line = index / length;
		int position = index % length;
		int width = getItemWidth(), height = getItemHeight();
		if (orientation == Orientation.horizontal)
			return new Rect(line * width, position * height, (line + 1) * width, (position + 1) * height);
		return new Rect(position * width, line * height, (position + 1) * width, (line + 1) * height);
	}

	@Override
	protected int getContentWidth() {
		return orientation == Orientation.horizontal ? getLineCount() * getItemWidth() : getWidth();
	}

	@Override
	protected int getContentHeight() {
		return orientation == Orientation.horizontal ? getHeight() : getLineCount() * getItemHeight();
	}

	@Override
	protected int getVisibleCellCount() {
		return getLineLength() * getLinesPerPage() * Math.max(1, getPageCount());
	}

	@Override
	protected void refreshScroll() {
		if (touchManager == null)
			return;
		touchManager.setPageSize(Math.max(1, getPageSize()));
		super.refreshScroll();
		sendPageChanged();
	}

	public int getPageCount() {
		int lines = getLineCount();
		int perPage = getLinesPerPage();
		return Math.max(1, (lines + perPage - 1) / perPage);
	}

	public int getCurrentPage() {
		int scroll = orientation == Orientation.horizontal ? currentScrollX : currentScrollY;
		return Math.min(getPageCount() - 1, Math.abs(scroll) / Math.max(1, getPageSize()));
	}

	/** Scrolls to the page (0 is the first). */
	public void scrollToPage(int page) {
		int target = -Math.max(0, Math.min(page, getPageCount() - 1)) * getPageSize();
		if (orientation == Orientation.horizontal)
			touchManager.scrollToXPosition(Math.max(target, -calculateMaxScrollX()));
		else
			touchManager.scrollToYPosition(Math.max(target, -calculateMaxScrollY()));
		invalidate();
	}

	private void sendPageChanged() {
		if (pageListener != null)
			pageListener.onPageChanged(this, getCurrentPage(), getPageCount());
	}

	@Override
	public void onTouchEnd(TouchInfo touchInfo) {
		super.onTouchEnd(touchInfo);
		sendPageChanged();
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY) {
		super.onScrollChanged(scrollX, scrollY);
		sendPageChanged();
	}
}
