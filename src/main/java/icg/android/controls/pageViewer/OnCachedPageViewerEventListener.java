package icg.android.controls.pageViewer;

/** Events of a CachedPageViewer. */
public interface OnCachedPageViewerEventListener {
	/** Load count items from offset and give them back with setDataSource. */
	void onPageRequested(CachedPageViewer sender, int offset, int count);

	/** The first items arrived: the viewer has totalPages pages. */
	void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object selectedItem);

	void onPageChanged(CachedPageViewer sender, int pageIndex);

	/** An item was touched; areaClickId is the hot area touched inside it, 0 for none. */
	void onItemSelected(CachedPageViewer sender, Object item, int areaClickId);
}
