package icg.android.controls.pageViewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of a PageViewer: a grid of PVPItems drawn into the page's own bitmap, which the
 * viewer paints at the page's scroll. Three pages take turns as the previous, current and next.
 */
public class PVPage {

	public enum PagePosition { TOP, CENTER, BOTTOM }

	private final PageViewer pageViewer;
	private final int width, height;
	private final List<PVPItem> items = new ArrayList<>();
	private final Bitmap bitmap;
	private final Canvas canvas;

	private int pageIndex = -1;
	private int pageIndexToLoad = -1;
	private int scroll = 0;
	private boolean isValid = true;
	private PagePosition pagePosition = PagePosition.TOP;

	public PVPage(PageViewer pageViewer, int width, int height, int itemWidth, int itemHeight, int margin) {
		this.pageViewer = pageViewer;
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(bitmap);

		int columns = Math.max(1, width / Math.max(1, itemWidth + margin));
		int rows = Math.max(0, height / Math.max(1, itemHeight + margin));
		int index = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				int x = column * (itemWidth + margin) + margin / 2;
				int y = row * (itemHeight + margin) + margin / 2;
				items.add(new PVPItem(index++, row, column, x, y, itemWidth, itemHeight));
			}
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public List<PVPItem> getPVPItems() {
		return items;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndexToLoad() {
		return pageIndexToLoad;
	}

	public void setPageIndexToLoad(int pageIndexToLoad) {
		this.pageIndexToLoad = pageIndexToLoad;
	}

	public int getScroll() {
		return scroll;
	}

	public void setScroll(int scroll) {
		this.scroll = scroll;
	}

	/** Moves the page by dist pixels along with the viewport. */
	public void scrollBy(int dist) {
		this.scroll += dist;
	}

	public PagePosition getPagePosition() {
		return pagePosition;
	}

	public void setPagePosition(PagePosition pagePosition) {
		this.pagePosition = pagePosition;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean valid) {
		this.isValid = valid;
	}

	/** Gives each cell its item, in order; cells left over stay empty. */
	public void setItemsSource(List<?> data) {
		for (int i = 0; i < items.size(); i++) {
			PVPItem item = items.get(i);
			item.setDataContext(data != null && i < data.size() ? data.get(i) : null);
			item.isSelected = false;
			item.isPressed = false;
			item.areaClickId = 0;
		}
		drawBuffer();
	}

	public void clear() {
		setItemsSource(null);
		pageIndex = -1;
		pageIndexToLoad = -1;
	}

	public boolean isEmpty() {
		for (PVPItem item : items) {
			if (item.hasDataContex())
				return false;
		}
		return true;
	}

	/** Redraws every cell of the page into its bitmap. */
	public void drawBuffer() {
		canvas.drawColor(pageViewer.getBackgroundColor());
		for (PVPItem item : items)
			pageViewer.drawItem(canvas, item);
	}

	/** Redraws one cell into the page's bitmap. */
	public void drawItem(PVPItem item) {
		canvas.save();
		canvas.clipRect(item.getBounds());
		canvas.drawColor(pageViewer.getBackgroundColor());
		pageViewer.drawItem(canvas, item);
		canvas.restore();
	}

	/** The item at the point, with the hot area touched inside it; null out of the cells. */
	public PVPItem testHit(int x, int y) {
		for (PVPItem item : items) {
			if (item.getBounds().contains(x, y)) {
				item.areaClickId = 0;
				if (pageViewer.getHotAreasEnabled()) {
					for (Map.Entry<Integer, Rect> area : pageViewer.getHotAreas().entrySet()) {
						Rect rect = new Rect(area.getValue());
						rect.offset(item.getPosition().x, item.getPosition().y);
						if (rect.contains(x, y)) {
							item.areaClickId = area.getKey();
							break;
						}
					}
				}
				return item;
			}
		}
		return null;
	}

	public void clearSelection() {
		for (PVPItem item : items) {
			item.isSelected = false;
			item.isPressed = false;
		}
		drawBuffer();
	}

	public void clearPressed() {
		for (PVPItem item : items)
			item.isPressed = false;
		drawBuffer();
	}

	/** Selects the first cell with data and returns it (null on an empty page). */
	public PVPItem selectFirst() {
		for (PVPItem item : items)
			item.isSelected = false;
		PVPItem first = null;
		for (PVPItem item : items) {
			if (item.hasDataContex()) {
				item.isSelected = true;
				first = item;
				break;
			}
		}
		drawBuffer();
		return first;
	}

	public void selectByPosition(int position) {
		for (PVPItem item : items)
			item.isSelected = item.getIndex() == position && item.hasDataContex();
		drawBuffer();
	}

	/** Selects the cell that shows the data, if it is in this page. */
	public void selectItem(Object data) {
		for (PVPItem item : items) {
			if (item.hasDataContex() && item.getDataContext().equals(data)) {
				item.isSelected = true;
				drawItem(item);
			}
		}
	}
}
