/*
 * Places the views of the cash list screens in pixels, using design units scaled by ScreenHelper
 * and the screen size it holds. Each setter takes the margins and size of one view from shared
 * helpers (list width, left edge of the filter column, top of the filters), so the columns line
 * up. The number panel starts at the top of the filters and the filter panel starts
 * NUMBER_PANEL_HEIGHT below it.
 */
package icg.android.cashTransactionList;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.documentList.documentViewer.DocumentViewer;

/**
 * The cash lists (movements, cash counts): in landscape the pager and the list at the left, the
 * selected document in the middle and the filters at the right; in portrait the list over the
 * filters, the document covering them while it is shown.
 */
public class ListLayoutHelper extends LayoutHelper {

	/**
	 * These are design units, always passed through ScreenHelper.getScaled; in landscape the
	 * filter column starts at LIST_WIDTH + VIEWER_WIDTH = 890 units.
	 */
	protected static final int LIST_WIDTH = 370;
	protected static final int PAGER_HEIGHT = 80;
	protected static final int VIEWER_WIDTH = 520;
	protected static final int NUMBER_PANEL_HEIGHT = 90;

	protected void place(View view, int left, int top, int width, int height) {
		// A null view, or one whose layout params are not RelativeLayout params, is left where it
		// is instead of causing a ClassCastException.
		if (view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Only the left and top margins carry the position; the right and bottom margins are set
		// to 0.
		params.setMargins(left, top, 0, 0);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	protected int getListWidth() {
		return ScreenHelper.isHorizontal ? ScreenHelper.getScaled(LIST_WIDTH) : ScreenHelper.screenWidth;
	}

	protected int getFiltersLeft() {
		return ScreenHelper.getScaled(LIST_WIDTH + VIEWER_WIDTH);
	}

	protected int getFiltersTop() {
		// In portrait the filters take the bottom third of the screen; a screen 1200 pixels high
		// puts their top at 800.
		return ScreenHelper.isHorizontal ? getMenuHeight() : ScreenHelper.screenHeight * 2 / 3;
	}

	public void setPager(Pager pager) {
		pager.setMargins(0, getMenuHeight());
		pager.setSize(getListWidth(), ScreenHelper.getScaled(PAGER_HEIGHT));
	}

	public void setPageViewer(PageViewer pageViewer) {
		int top = getMenuHeight() + ScreenHelper.getScaled(PAGER_HEIGHT);
		// In portrait the list stops where the filters begin, so its height is the top of the
		// filters minus the menu and pager heights.
		int bottom = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight : getFiltersTop();
		pageViewer.setMargins(0, top);
		pageViewer.setSize(getListWidth(), bottom - top);
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		if (ScreenHelper.isHorizontal) {
			documentViewer.setMargins(getListWidth(), getMenuHeight());
			documentViewer.setSize(ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		} else {
			documentViewer.setMargins(0, getMenuHeight());
			documentViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight());
			// In portrait the viewer covers everything below the menu, including the list and
			// filters, so it starts hidden.
			documentViewer.setVisibility(View.INVISIBLE);
		}
	}

	/** The number filter goes over the other filters. */
	public void setNumberPanel(View numberPanel) {
		if (ScreenHelper.isHorizontal)
			place(numberPanel, getFiltersLeft(), getMenuHeight(), ScreenHelper.screenWidth - getFiltersLeft(), ScreenHelper.getScaled(NUMBER_PANEL_HEIGHT));
		else
			place(numberPanel, 0, getFiltersTop(), ScreenHelper.screenWidth, ScreenHelper.getScaled(NUMBER_PANEL_HEIGHT));
	}

	public void setFiltersPanel(View filterPanel) {
		// The filter panel starts one number-panel height below the top of the filters, leaving
		// room for the panel placed by setNumberPanel, and runs to the bottom of the screen.
		int top = getFiltersTop() + ScreenHelper.getScaled(NUMBER_PANEL_HEIGHT);
		if (ScreenHelper.isHorizontal)
			place(filterPanel, getFiltersLeft(), top, ScreenHelper.screenWidth - getFiltersLeft(), ScreenHelper.screenHeight - top);
		else
			place(filterPanel, 0, top, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
	}
}
