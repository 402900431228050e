package icg.android.documentList;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.filterPanel.FilterPanel;
import icg.android.start.R;

/**
 * The list of documents on hold: under the menu the title and the filter, then the list at the
 * left and the viewer of the selected document, under its bar, at the right. In landscape the number
 * pad lies at the foot of the list's column, under the list. In portrait the viewer takes the
 * whole screen under the menu while it is shown (expanded), and the list comes back when it is
 * hidden.
 */
public class LayoutHelperDocumentList extends LayoutHelper {

	private static final int SUMMARY_HEIGHT = 60;
	private static final int FILTER_HEIGHT = 70;
	private static final int TOOLBAR_HEIGHT = 50;

	public boolean isDocumentViewerVisible = ScreenHelper.isHorizontal;
	private DocumentViewer documentViewer;
	private ListView salesListView;
	private FilterPanel filterPanel;
	private View toolBar;

	private int getListWidth() {
		return ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - ScreenHelper.getScaled(560) : ScreenHelper.screenWidth;
	}

	private void place(View view, int left, int top, int width, int height) {
		if (view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, 0, 0);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	public void setSummary(DocumentListSummary summary) {
		place(summary, 0, getMenuHeight(), getListWidth(), ScreenHelper.getScaled(SUMMARY_HEIGHT));
	}

	public void setListFilter(FilterPanel filterPanel, boolean withQueuedOrders) {
		this.filterPanel = filterPanel;
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal && withQueuedOrders ? FILTER_HEIGHT + 40 : FILTER_HEIGHT);
		place(filterPanel, 0, getMenuHeight() + ScreenHelper.getScaled(SUMMARY_HEIGHT), getListWidth(), height);
	}

	public void setSalesListView(ListView salesListView, boolean withQueuedOrders) {
		this.salesListView = salesListView;
		int top = getMenuHeight() + ScreenHelper.getScaled(SUMMARY_HEIGHT + (ScreenHelper.isHorizontal && withQueuedOrders ? FILTER_HEIGHT + 40 : FILTER_HEIGHT));
		int bottom = ScreenHelper.screenHeight - (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(keyboardHeight) : 0);
		place(salesListView, 0, top, getListWidth(), bottom - top);
	}

	/** In landscape the pad lies at the foot of the list's column, at its right, clear of the viewer's total and taxes. */
	@Override
	public void setNumericKeyboard(NumericKeyboard numericKeyboard) {
		super.setNumericKeyboard(numericKeyboard);
		if (numericKeyboard != null && ScreenHelper.isHorizontal)
			numericKeyboard.setMargins(getListWidth() - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight));
	}

	/** The viewer goes under its bar, the bar of the layout that names what the viewer shows. */
	public void setDocumentViewer(DocumentViewer documentViewer) {
		this.documentViewer = documentViewer;
		toolBar = ((View) documentViewer.getParent()).findViewById(R.id.toolBar);
		int top = getMenuHeight() + ScreenHelper.getScaled(TOOLBAR_HEIGHT);
		if (ScreenHelper.isHorizontal) {
			place(toolBar, getListWidth(), getMenuHeight(), ScreenHelper.screenWidth - getListWidth(), ScreenHelper.getScaled(TOOLBAR_HEIGHT));
			place(documentViewer, getListWidth(), top, ScreenHelper.screenWidth - getListWidth(), ScreenHelper.screenHeight - top);
		} else {
			place(toolBar, 0, getMenuHeight(), ScreenHelper.screenWidth, ScreenHelper.getScaled(TOOLBAR_HEIGHT));
			place(documentViewer, 0, top, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
			setViewerVisibility(View.INVISIBLE);
		}
	}

	private void setViewerVisibility(int visibility) {
		documentViewer.setVisibility(visibility);
		if (toolBar != null)
			toolBar.setVisibility(visibility);
	}

	public void setInfoPopup(InfoPopup infoPopup) {
		centerPopup(infoPopup);
	}

	public void showDocumentViewer() {
		isDocumentViewerVisible = true;
		if (documentViewer != null)
			setViewerVisibility(View.VISIBLE);
		if (!ScreenHelper.isHorizontal) {
			if (salesListView != null)
				salesListView.setVisibility(View.INVISIBLE);
			if (filterPanel != null)
				filterPanel.setVisibility(View.INVISIBLE);
		}
	}

	public void hideDocumentViewer() {
		if (ScreenHelper.isHorizontal)
			return;
		isDocumentViewerVisible = false;
		if (documentViewer != null)
			setViewerVisibility(View.INVISIBLE);
		if (salesListView != null)
			salesListView.setVisibility(View.VISIBLE);
		if (filterPanel != null)
			filterPanel.setVisibility(View.VISIBLE);
	}

	/** In portrait the viewer covers the list while shown. */
	public boolean isDocumentViewerExpanded() {
		return !ScreenHelper.isHorizontal && isDocumentViewerVisible;
	}
}
