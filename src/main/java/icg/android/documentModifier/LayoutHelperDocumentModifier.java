/*
 * Sizes the document viewer and the payments frame to share the screen below the menu. In
 * landscape they sit side by side, with the viewer VIEWER_WIDTH scaled units wide; in portrait
 * they are stacked halves with the viewer on top.
 */
package icg.android.documentModifier;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;

/**
 * The change of payments: the sale at the left (at the top in portrait) and its payments, with
 * the payment means to add, filling the rest under the menu.
 */
public class LayoutHelperDocumentModifier extends LayoutHelper {

	/**
	 * In unscaled units and always passed through ScreenHelper.getScaled. Both methods use it, so
	 * the two views meet without a gap or overlap.
	 */
	private static final int VIEWER_WIDTH = 560;

	public LayoutHelperDocumentModifier(Activity activity) {
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		documentViewer.setMargins(0, getMenuHeight());
		if (ScreenHelper.isHorizontal)
			documentViewer.setSize(ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		else
			documentViewer.setSize(ScreenHelper.screenWidth, (ScreenHelper.screenHeight - getMenuHeight()) / 2);
	}

	public void setFrame(DocumentModifierFrame frame) {
		// A frame not placed in a RelativeLayout is left unsized.
		if (!(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		if (ScreenHelper.isHorizontal) {
			params.setMargins(ScreenHelper.getScaled(VIEWER_WIDTH), getMenuHeight(), 0, 0);
			params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(VIEWER_WIDTH);
			params.height = ScreenHelper.screenHeight - getMenuHeight();
		} else {
			// For example, a 1000 px screen with a 100 px menu gives half = 450, so the frame
			// starts 550 px down and is 450 px tall; integer division drops an odd pixel.
			int half = (ScreenHelper.screenHeight - getMenuHeight()) / 2;
			params.setMargins(0, getMenuHeight() + half, 0, 0);
			params.width = ScreenHelper.screenWidth;
			params.height = half;
		}
		frame.setLayoutParams(params);
	}
}
