package icg.android.controls.pageViewer;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A PageViewer fed in blocks: the listener is asked for getItemsToLoadPerPage items at a time
 * (several visual pages) and gives them back with setDataSource; a PageCache splits them into
 * the visual pages.
 */
public abstract class CachedPageViewer extends PageViewer implements OnCacheEventListener {

	private final PageCache cache = new PageCache();
	private int pageSize = 10;
	private int pagesPerLoad = 3;
	private boolean isAssigningDataSource = false;
	private OnCachedPageViewerEventListener cachedListener;

	public CachedPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		cache.setOnCacheEventListener(this);
	}

	public void setOnCachedPageViewerEventListener(OnCachedPageViewerEventListener listener) {
		this.cachedListener = listener;
	}

	/** Items per visual page and visual pages loaded at a time. */
	public void setPageSize(int pageSize, int pagesPerLoad) {
		this.pageSize = Math.max(1, pageSize);
		this.pagesPerLoad = Math.max(1, pagesPerLoad);
	}

	public int getPageSize() {
		return pageSize;
	}

	/** How many items the listener loads each time. */
	public int getItemsToLoadPerPage() {
		return pageSize * pagesPerLoad;
	}

	public void clear() {
		cache.clear();
		clearDataSource();
	}

	/**
	 * The items loaded from offset, out of totalItems. The first call sets the pages up and shows
	 * the first one; later calls answer the pages requested.
	 */
	public void setDataSource(int offset, int totalItems, List<?> items) {
		int memoryPageIndex = offset / getItemsToLoadPerPage();
		if (!cache.isInitialized()) {
			cache.initializePages(totalItems, pageSize, pagesPerLoad);
			cache.setPageSource(memoryPageIndex, items);

			isAssigningDataSource = true;
			cache.getVisualPage(0);
			isAssigningDataSource = false;

			if (cachedListener != null)
				cachedListener.onDataSourceAssigned(this, cache.getVisualPageCount(), items.isEmpty() ? null : items.get(0));
		} else {
			cache.setPageSource(memoryPageIndex, items);
		}
	}

	/**
	 * The first page answered while the data source is assigned sets the pages up; setting them up
	 * asks for the next page, which is answered as a page of its own.
	 */
	@Override
	public void onCachePageLoaded(int pageIndex, List<Object> items) {
		if (isAssigningDataSource) {
			isAssigningDataSource = false;
			setItemsSource(items, cache.getVisualPageCount());
		} else
			setPageSource(items, pageIndex);
	}

	@Override
	public void onCachePageRequested(int memoryPageIndex) {
		if (cachedListener != null)
			cachedListener.onPageRequested(this, memoryPageIndex * getItemsToLoadPerPage(), getItemsToLoadPerPage());
	}

	@Override
	protected void handlePageRequested(int pageIndex) {
		if (cache.isInitialized())
			cache.getVisualPage(pageIndex);
	}

	@Override
	protected void handlePageChanged(int pageIndex) {
		if (cachedListener != null)
			cachedListener.onPageChanged(this, pageIndex);
	}

	@Override
	protected void handleItemSelected(Object data, int areaClickId) {
		if (cachedListener != null)
			cachedListener.onItemSelected(this, data, areaClickId);
	}
}
