package icg.android.controls.pageViewer;

import java.util.List;

/** Events of a PageCache. */
public interface OnCacheEventListener {
	/** The items of a visual page are ready. */
	void onCachePageLoaded(int pageIndex, List<Object> items);

	/** The memory page must be loaded (with PageCache.setPageSource). */
	void onCachePageRequested(int memoryPageIndex);
}
