/*
 * Places the document viewer and the EBT frame below the menu bar. In landscape the viewer keeps a
 * fixed scaled width at the left and the frame takes the rest of the width. In portrait each takes
 * half of the height under the menu, with the viewer on top. Both methods read ScreenHelper's
 * current size and orientation.
 */
package icg.android.ebtPayment;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;

/** The food stamp payment: the sale at the left (at the top in portrait) and the amount to collect beside it. */
public class LayoutHelperEBTPayment extends LayoutHelper {

	/**
	 * Unscaled; both methods scale it the same way, so the frame's left edge meets the viewer's
	 * right edge.
	 */
	private static final int VIEWER_WIDTH = 560;

	public LayoutHelperEBTPayment(Activity activity) {
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		documentViewer.setMargins(0, getMenuHeight());
		if (ScreenHelper.isHorizontal)
			documentViewer.setSize(ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		else
			documentViewer.setSize(ScreenHelper.screenWidth, (ScreenHelper.screenHeight - getMenuHeight()) / 2);
	}

	public void setEBTPaymentFrame(EBTPaymentFrame frame) {
		// A frame without RelativeLayout params is left untouched, because the margins below only
		// apply inside a RelativeLayout.
		if (!(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		if (ScreenHelper.isHorizontal) {
			params.setMargins(ScreenHelper.getScaled(VIEWER_WIDTH), getMenuHeight(), 0, 0);
			params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(VIEWER_WIDTH);
			params.height = ScreenHelper.screenHeight - getMenuHeight();
		} else {
			// Example: screen height 1000 and menu 100 give half 450, so the frame starts at 550
			// and is 450 high; integer division drops an odd pixel.
			int half = (ScreenHelper.screenHeight - getMenuHeight()) / 2;
			params.setMargins(0, getMenuHeight() + half, 0, 0);
			params.width = ScreenHelper.screenWidth;
			params.height = half;
		}
		// Setting the params again makes the frame lay itself out with the new size.
		frame.setLayoutParams(params);
	}
}
