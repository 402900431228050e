/*
 * Splits the screen below the menu between the fields frame and the receipt viewer. Both methods
 * use the same VIEWER_WIDTH and menu height, so in landscape the frame ends exactly where the
 * viewer starts, and in portrait each takes half of the height that is left.
 */
package icg.android.cashTransaction;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;

/**
 * A cash movement: its fields at the left under the menu and the receipt it makes at the right
 * (under the fields in portrait).
 */
public class LayoutHelperCashTransaction extends LayoutHelper {

	/**
	 * Unscaled width of the viewer in landscape; it is always passed through
	 * ScreenHelper.getScaled.
	 */
	private static final int VIEWER_WIDTH = 520;

	@Override
	public void setFrame(View frame) {
		// A frame whose parent is not a RelativeLayout is left untouched.
		if (!(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		params.setMargins(0, getMenuHeight(), 0, 0);
		// Example in landscape, with a scale of 1: a 1280 wide screen gives a frame 1280 - 520 =
		// 760 wide, and the viewer starts at x 760 with width 520.
		params.width = ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - ScreenHelper.getScaled(VIEWER_WIDTH) : ScreenHelper.screenWidth;
		params.height = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - getMenuHeight() : (ScreenHelper.screenHeight - getMenuHeight()) / 2;
		frame.setLayoutParams(params);
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		if (ScreenHelper.isHorizontal) {
			documentViewer.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(VIEWER_WIDTH), getMenuHeight());
			documentViewer.setSize(ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		} else {
			// Example in portrait: height 1280 and a menu 80 high give half = 600, so the frame
			// spans 80 to 680 and the viewer 680 to 1280. Integer division drops an odd pixel.
			int half = (ScreenHelper.screenHeight - getMenuHeight()) / 2;
			documentViewer.setMargins(0, getMenuHeight() + half);
			documentViewer.setSize(ScreenHelper.screenWidth, half);
		}
	}
}
