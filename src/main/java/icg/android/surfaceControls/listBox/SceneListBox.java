/*
 * Lays items out in cells, draws the cells that intersect the control offset by the scroll, and
 * hands every touch to a TouchManager that calls back through OnTouchManagerListener. TouchManager
 * owns the scroll and reports it through onScrollChanged, whose stored offsets are then used by
 * both draw and hit testing. Anything that changes content or size must end in refreshScroll so
 * TouchManager's limits follow the items. onIdentifyItem records the item and hot area under the
 * down point in the TouchInfo; onItemClick gets an item and zone, updates the selection and tells
 * the listener. Subclasses change the layout by overriding getCellBounds, the content size and
 * getVisibleCellCount.
 */
package icg.android.surfaceControls.listBox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.touch.OnTouchManagerListener;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of items drawn by an IListBoxItemTemplate, one after another down (vertical)
 * or across (horizontal). A tap on an item selects it as the selection type says and tells the
 * OnListBoxEventListener, with the hot area of the cell tapped.
 */
public class SceneListBox extends SceneControl implements OnTouchManagerListener {

	public enum Orientation { horizontal, vertical }

	public enum SelectionType { none, single, multiple }

	/**
	 * A tappable rectangle in cell coordinates, relative to the cell's top-left corner, so one
	 * area applies to every cell.
	 */
	private static class HotArea {
		final int id;
		final Rect area;

		HotArea(int id, Rect area) {
			this.id = id;
			this.area = area;
		}
	}

	protected TouchManager touchManager;
	/** Scroll offsets, 0 or negative, that TouchManager keeps. */
	protected int currentScrollX = 0, currentScrollY = 0;
	protected IListBoxItemTemplate itemTemplate;
	protected Orientation orientation = Orientation.vertical;
	protected SelectionType selectionType = SelectionType.single;
	/**
	 * Items in display order: the index of an item is the index of its cell.
	 */
	protected final List<Object> dataSource = new ArrayList<>();
	/**
	 * Matched with equals, through contains and remove, so equal items share one selection state.
	 */
	protected final List<Object> selectedItems = new ArrayList<>();
	protected boolean isScrollEnabled = true;
	protected boolean drawEmptyCells = false;

	private OnListBoxEventListener listener;
	private final List<HotArea> hotAreas = new ArrayList<>();
	private final Paint backgroundPaint = new Paint();
	private final Paint emptyCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A colour with alpha 0, the default, means draw paints no background.
	 */
	private int backgroundColor = 0;
	private final Rect itemRect = new Rect();

	public SceneListBox() {
		super();
		touchManager = new TouchManager();
		touchManager.setOnTouchManagerListener(this);
		backgroundPaint.setStyle(Paint.Style.FILL);
		emptyCellPaint.setStyle(Paint.Style.STROKE);
		// Light grey outline used for the frames of empty cells.
		emptyCellPaint.setColor(0xFFDDDDDD);
	}

	public void setOnListBoxEventListener(OnListBoxEventListener listener) {
		this.listener = listener;
	}

	public void setItemTemplate(IListBoxItemTemplate template) {
		this.itemTemplate = template;
		// The template gives the item size, so the scroll limits are computed again.
		refreshScroll();
		invalidate();
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation == null ? Orientation.vertical : orientation;
		refreshScroll();
		invalidate();
	}

	public void setSelectionType(SelectionType selectionType) {
		// Null falls back to none, and switching to none drops the current selection.
		this.selectionType = selectionType == null ? SelectionType.none : selectionType;
		if (this.selectionType == SelectionType.none)
			selectedItems.clear();
		invalidate();
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		invalidate();
	}

	/** The items stay where they are: touches don't scroll them. */
	public void disableScroll() {
		isScrollEnabled = false;
		refreshScroll();
	}

	/** Draws the cells left free after the last item as empty frames. */
	public void drawEmptyCells(boolean draw) {
		this.drawEmptyCells = draw;
		invalidate();
	}

	/** Taps inside (x, y, width, height) of a cell report hotAreaId; the first area added wins. */
	public void addHotArea(int hotAreaId, int x, int y, int width, int height) {
		// Example: addHotArea(7, 10, 10, 40, 20) covers x 10 to 49 and y 10 to 29 of every cell.
		hotAreas.add(new HotArea(hotAreaId, new Rect(x, y, x + width, y + height)));
	}

	/** Shows the items, scrolled back to the start; the selection is cleared. */
	public <T> void setDataSource(List<T> items) {
		dataSource.clear();
		if (items != null)
			dataSource.addAll(items);
		selectedItems.clear();
		// The scroll is reset both in TouchManager and in the local fields, so a draw before any
		// onScrollChanged already uses zero.
		touchManager.scrollToTopWithoutAnimation();
		touchManager.setCurrentScrollX(0);
		currentScrollX = 0;
		currentScrollY = 0;
		refreshScroll();
		invalidate();
	}

	/** Replaces the items keeping the scroll and the selected items still present. */
	public <T> void setDataItems(List<T> items) {
		dataSource.clear();
		if (items != null)
			dataSource.addAll(items);
		// Keeps, by equals, only the selected items that are still in the new data.
		selectedItems.retainAll(dataSource);
		refreshScroll();
		invalidate();
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getDataSource() {
		return (List<T>) new ArrayList<>(dataSource);
	}

	public void clear() {
		setDataSource(null);
	}

	@Override
	public int getCurrentScrollY() {
		return currentScrollY;
	}

	public List<Object> getSelectedItems() {
		return new ArrayList<>(selectedItems);
	}

	public void clearSelection() {
		selectedItems.clear();
		invalidate();
	}

	/** Selects the item (alone, unless the list selects several); others are kept only in multiple selection. */
	public void selectItemByDataContext(Object dataContext) {
		// Outside multiple selection the previous selection is dropped first; the item is still
		// added when the type is none.
		if (selectionType != SelectionType.multiple)
			selectedItems.clear();
		if (dataContext != null && dataSource.contains(dataContext) && !selectedItems.contains(dataContext))
			selectedItems.add(dataContext);
		invalidate();
	}

	/** Scrolls so that the item is in view. */
	public void scrollToItem(Object dataContext) {
		int index = dataSource.indexOf(dataContext);
		if (index < 0)
			return;
		Rect cell = getCellBounds(index);
		if (orientation == Orientation.horizontal) {
			// Centres the cell, clamped to 0 and the maximum scroll, then negated because scroll
			// offsets are negative; width 300, cell 100 wide at left 500, max 800 gives 500 - 100
			// = 400, so the target is -400.
			int target = -Math.max(0, Math.min(cell.left - (getWidth() - cell.width()) / 2, calculateMaxScrollX()));
			touchManager.scrollToXPosition(target);
		} else {
			int target = -Math.max(0, Math.min(cell.top - (getHeight() - cell.height()) / 2, calculateMaxScrollY()));
			touchManager.scrollToYPosition(target);
		}
		invalidate();
	}

	// ------------------------------------------------------------------ layout

	protected int getItemWidth() {
		int width = itemTemplate == null ? 0 : itemTemplate.getItemWidth();
		// With no template or a size of 0 or less, the control size is used, at least 1, so the
		// divisions in getVisibleCellCount never divide by zero.
		return width > 0 ? width : Math.max(1, getWidth());
	}

	protected int getItemHeight() {
		int height = itemTemplate == null ? 0 : itemTemplate.getItemHeight();
		return height > 0 ? height : Math.max(1, getHeight());
	}

	/** Bounds of the cell of the item at index, relative to the control, without scroll. */
	protected Rect getCellBounds(int index) {
		// Horizontal cells are item-sized; vertical cells span the whole control width.
		if (orientation == Orientation.horizontal)
			return new Rect(index * getItemWidth(), 0, (index + 1) * getItemWidth(), getItemHeight());
		return new Rect(0, index * getItemHeight(), getWidth(), (index + 1) * getItemHeight());
	}

	/** Number of cells the list lays out, the items and (when drawn) the empty cells that fill the view. */
	protected int getCellCount() {
		return dataSource.size();
	}

	protected int getContentWidth() {
		return orientation == Orientation.horizontal ? dataSource.size() * getItemWidth() : getWidth();
	}

	protected int getContentHeight() {
		return orientation == Orientation.horizontal ? getItemHeight() : dataSource.size() * getItemHeight();
	}

	protected int calculateMaxScrollX() {
		// Never negative: content smaller than the view gives 0, which refreshScroll treats as
		// nothing to scroll.
		return Math.max(0, getContentWidth() - getWidth());
	}

	protected int calculateMaxScrollY() {
		return Math.max(0, getContentHeight() - getHeight());
	}

	protected void refreshScroll() {
		int maxX = calculateMaxScrollX();
		int maxY = calculateMaxScrollY();
		// Only the axis of the orientation scrolls, and only while the content exceeds the view.
		touchManager.setHorizontalScroll(isScrollEnabled && orientation == Orientation.horizontal && maxX > 0, maxX);
		touchManager.setVerticalScroll(isScrollEnabled && orientation == Orientation.vertical && maxY > 0, maxY);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		refreshScroll();
	}

	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		refreshScroll();
	}

	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		refreshScroll();
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void draw(Canvas canvas) {
		Rect bounds = new Rect(getBounds());
		// The top byte is the alpha; 0xFF336699 gives 0xFF and is painted, any fully transparent
		// colour is skipped.
		if ((backgroundColor >>> 24) != 0) {
			backgroundPaint.setColor(backgroundColor);
			canvas.drawRect(bounds, backgroundPaint);
		}
		canvas.save();
		// Clipping stops cells that are partly scrolled out from drawing beyond the control.
		canvas.clipRect(bounds);
		// With empty cells on, at least every cell that fits in the view is laid out, so the free
		// ones after the items get frames.
		int count = drawEmptyCells ? Math.max(getCellCount(), getVisibleCellCount()) : dataSource.size();
		for (int i = 0; i < count; i++) {
			Rect cell = getCellBounds(i);
			itemRect.set(cell);
			// Adds the control position and the scroll, which is negative, so scrolling moves the
			// cells up or left.
			itemRect.offset(bounds.left + currentScrollX, bounds.top + currentScrollY);
			if (!Rect.intersects(itemRect, bounds))
				continue;
			if (i < dataSource.size()) {
				Object item = dataSource.get(i);
				if (itemTemplate != null)
					itemTemplate.draw(canvas, itemRect, item, selectedItems.contains(item));
			} else
				canvas.drawRect(itemRect.left + 2, itemRect.top + 2, itemRect.right - 2, itemRect.bottom - 2, emptyCellPaint);
		}
		canvas.restore();
	}

	/** How many cells fit in the view. */
	protected int getVisibleCellCount() {
		if (orientation == Orientation.horizontal)
			return (getWidth() + getItemWidth() - 1) / getItemWidth();
		return (getHeight() + getItemHeight() - 1) / getItemHeight();
	}

	// ------------------------------------------------------------------ touch

	@Override
	protected void touchDown(int x, int y) {
		// Down, up and cancel also reach the base control; move goes to TouchManager alone.
		super.touchDown(x, y);
		touchManager.touchDown(x, y);
	}

	@Override
	protected void touchMove(int x, int y) {
		touchManager.touchMove(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		super.touchUp(x, y);
		touchManager.touchUp(x, y);
	}

	@Override
	protected void touchCancel(int x, int y) {
		super.touchCancel(x, y);
		touchManager.touchCancel(x, y);
	}

	@Override
	public boolean isTouched() {
		return touchManager.isTouched();
	}

	/** The index of the item at the surface point, or -1. */
	protected int getItemIndexAt(int x, int y) {
		// Surface point to content coordinates: control top 100, scrollY -250 and y 130 give
		// localY 280, which is index 2 with vertical items 100 high.
		int localX = x - getLeft() - currentScrollX;
		int localY = y - getTop() - currentScrollY;
		for (int i = 0; i < dataSource.size(); i++) {
			if (getCellBounds(i).contains(localX, localY))
				return i;
		}
		return -1;
	}

	@Override
	public void onIdentifyItem(TouchInfo touchInfo) {
		// Reset first so a touch that misses leaves no item or zone from an earlier touch.
		touchInfo.touchedItem = null;
		touchInfo.touchedZone = 0;
		if (!getBounds().contains(touchInfo.xDown, touchInfo.yDown))
			return;
		int index = getItemIndexAt(touchInfo.xDown, touchInfo.yDown);
		if (index < 0)
			return;
		touchInfo.touchedItem = dataSource.get(index);
		Rect cell = getCellBounds(index);
		// The down point relative to the cell's top-left, the space the hot areas are in.
		int cellX = touchInfo.xDown - getLeft() - currentScrollX - cell.left;
		int cellY = touchInfo.yDown - getTop() - currentScrollY - cell.top;
		// The first matching area wins; the zone stays 0 when none matches.
		for (HotArea hotArea : hotAreas) {
			if (hotArea.area.contains(cellX, cellY)) {
				touchInfo.touchedZone = hotArea.id;
				break;
			}
		}
	}

	@Override
	public void onItemClick(Object item, int zone) {
		// A touch with no item found is ignored and not reported.
		if (item == null)
			return;
		switch (selectionType) {
			// Single replaces the selection, multiple toggles through remove's result, and none
			// leaves it unchanged while the listener is still told.
			case single:
				selectedItems.clear();
				selectedItems.add(item);
				break;
			case multiple:
				if (!selectedItems.remove(item))
					selectedItems.add(item);
				break;
			default:
				break;
		}
		invalidate();
		if (listener != null)
			listener.onListBoxItemClick(this, item, zone);
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY) {
		currentScrollX = scrollX;
		currentScrollY = scrollY;
		invalidate();
	}

	/** Items are not dragged in a list box: a drag only repaints it. */
	@Override
	public void onDragChanged(int dragX, int dragY) {
		invalidate();
	}

	@Override
	public void onTouchEnd(TouchInfo touchInfo) {
		invalidate();
	}

	@Override
	protected boolean isInAnimation() {
		// Keeps the surface drawing a frame on each refresh while TouchManager animates the
		// scroll.
		return super.isInAnimation() || touchManager.isInAnimation();
	}

	@Override
	protected Rect updateAnimation() {
		// The base animation runs first and its rect is returned; TouchManager's step then moves
		// the scroll through onScrollChanged.
		Rect rect = super.updateAnimation();
		touchManager.updateAnimation();
		return rect;
	}
}
