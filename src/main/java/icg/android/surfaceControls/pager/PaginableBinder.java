package icg.android.surfaceControls.pager;

import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;

/**
 * Keeps a ScenePager and a paged list in step: the pager shows the pages of the list and the
 * one it is on, and a tap on the pager's arrows scrolls the list. dispose unties them.
 */
public class PaginableBinder implements SceneMatrixListBox.OnPageChangedListener, ScenePager.OnPageSelectedListener {

	private final SceneMatrixListBox listBox;
	private final ScenePager pager;

	public PaginableBinder(SceneMatrixListBox listBox, ScenePager pager) {
		this.listBox = listBox;
		this.pager = pager;
		listBox.setOnPageChangedListener(this);
		pager.setOnPageSelectedListener(this);
		pager.setPageCount(listBox.getPageCount());
		pager.setCurrentPage(listBox.getCurrentPage());
	}

	@Override
	public void onPageChanged(SceneMatrixListBox sender, int currentPage, int pageCount) {
		pager.setPageCount(pageCount);
		pager.setCurrentPage(currentPage);
	}

	@Override
	public void onPageSelected(ScenePager sender, int page) {
		listBox.scrollToPage(page);
	}

	public void dispose() {
		listBox.setOnPageChangedListener(null);
		pager.setOnPageSelectedListener(null);
	}
}
