package icg.android.activities.fileSelectionActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TitleView;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.summary.SummaryLayout;

/**
 * Places the parts of the file selection screens. Landscape: the title and the page viewer in a
 * column at the left, the pager beside the viewer and the summary at the right edge.
 * Portrait: the page viewer (with the pager at its right) and the summary take by turns the whole
 * screen under the menu. Widths given to these methods are unscaled.
 */
public class LayoutHelperFileSelection extends LayoutHelper {

	private static final int MARGIN = 10;
	private static final int TITLE_HEIGHT = 50;
	private static final int PAGER_WIDTH = 70;

	private int getColumnTop() {
		return getMenuHeight() + ScreenHelper.getScaled(TITLE_HEIGHT + 2 * MARGIN);
	}

	/**
	 * Width of the summary: 360 (16:9) or 290 in landscape, the screen width in portrait.
	 */
	private int getSummaryWidth() {
		if (!ScreenHelper.isHorizontal)
			return ScreenHelper.screenWidth;
		return ScreenHelper.getScaled(ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9 ? 360 : 290);
	}

	public void setSummary(View summary) {
		if (summary == null)
			return;
		int left = ScreenHelper.screenWidth - getSummaryWidth();
		int top = getMenuHeight();
		int width = ScreenHelper.screenWidth - left;
		int height = ScreenHelper.screenHeight - top;
		if (summary instanceof SummaryLayout) {
			((SummaryLayout) summary).setBounds(left, top, width, height);
		} else if (summary.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summary.getLayoutParams();
			params.setMargins(left, top, 0, 0);
			params.width = width;
			params.height = height;
			summary.setLayoutParams(params);
		}
	}

	public void setTitle(TitleView title, int columnWidth) {
		if (title == null || !(title.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
		params.setMargins(ScreenHelper.getScaled(MARGIN), getMenuHeight() + ScreenHelper.getScaled(MARGIN), 0, 0);
		params.width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(columnWidth + 12) : ScreenHelper.screenWidth - ScreenHelper.getScaled(2 * MARGIN);
		params.height = ScreenHelper.getScaled(TITLE_HEIGHT);
		title.setLayoutParams(params);
	}

	public void setPageViewer(PageViewer pageViewer, int columnWidth) {
		if (pageViewer == null || !(pageViewer.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		int top = getColumnTop();
		int width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(columnWidth + 10)
				: ScreenHelper.screenWidth - ScreenHelper.getScaled(2 * MARGIN + PAGER_WIDTH + MARGIN);
		pageViewer.setMargins(ScreenHelper.getScaled(MARGIN), top);
		pageViewer.setSize(width, ScreenHelper.screenHeight - top - ScreenHelper.getScaled(MARGIN));
	}

	public void setPager(Pager pager, int columnWidth) {
		if (pager == null)
			return;
		int top = getColumnTop();
		int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(MARGIN + columnWidth + 10 + MARGIN)
				: ScreenHelper.screenWidth - ScreenHelper.getScaled(PAGER_WIDTH + MARGIN);
		pager.setMargins(left, top);
		pager.setSize(ScreenHelper.getScaled(PAGER_WIDTH), ScreenHelper.screenHeight - top - ScreenHelper.getScaled(MARGIN));
	}

	public void setPagerView(Pager pager, int columnWidth) {
		setPager(pager, columnWidth);
	}

	/**
	 * The background image fills the screen under the menu, when the screen shows one.
	 */
	public void setBackgroundImage(ImageView backgroundImage, boolean visible) {
		if (backgroundImage == null)
			return;
		backgroundImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (backgroundImage.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
			params.setMargins(0, getMenuHeight(), 0, 0);
			params.width = ScreenHelper.screenWidth;
			params.height = ScreenHelper.screenHeight - getMenuHeight();
			backgroundImage.setLayoutParams(params);
		}
	}
}
