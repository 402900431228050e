package icg.android.controls.pageViewer;

/** Events of a PageViewer; a listener implements the ones it uses. */
public interface OnPageViewerEventListener {
	/** The viewer needs the items of the page (counted from 0). */
	default void onPageLoadRequested(PageViewer sender, int pageIndex) {
	}

	default void onPageChanged(PageViewer sender, int pageIndex) {
	}

	/** An item was touched; areaClickId is the hot area touched inside it, 0 for none. */
	default void onItemSelected(PageViewer sender, Object item, int areaClickId) {
	}

	default void onItemDeselected(PageViewer sender, Object item, int areaClickId) {
	}
}
