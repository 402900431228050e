/*
 * Sizes and places the tracking screen's parts from ScreenHelper's screen size and the menu
 * height. Landscape splits the area under the menu into columns, with the tree TREE_WIDTH scaled
 * wide; portrait splits it into rows, with the tree a third of the height.
 */
package icg.android.documentTracking;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;

/**
 * The tracking screen: the tree of documents at the left (at the top in portrait) and the viewer
 * of the selected one beside it, under the menu; the options popup opens over the tree.
 */
public class LayoutHelperDocumentTraking extends LayoutHelper {

	private static final int TREE_WIDTH = 520;

	public LayoutHelperDocumentTraking(Activity activity) {
	}

	public void setDocumentTree(DocumentTree documentTree) {
		if (!(documentTree.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) documentTree.getLayoutParams();
		params.setMargins(0, getMenuHeight(), 0, 0);
		params.width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(TREE_WIDTH) : ScreenHelper.screenWidth;
		// Portrait example: a screen 1200 high with a 100 menu gives a tree (1200 - 100) / 3 = 366
		// high, using integer division.
		params.height = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - getMenuHeight() : (ScreenHelper.screenHeight - getMenuHeight()) / 3;
		documentTree.setLayoutParams(params);
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		if (ScreenHelper.isHorizontal) {
			documentViewer.setMargins(ScreenHelper.getScaled(TREE_WIDTH), getMenuHeight());
			documentViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(TREE_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		} else {
			// Must match the portrait tree height set in setDocumentTree, or the viewer overlaps
			// the tree or leaves a gap under it.
			int treeHeight = (ScreenHelper.screenHeight - getMenuHeight()) / 3;
			documentViewer.setMargins(0, getMenuHeight() + treeHeight);
			documentViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight() - treeHeight);
		}
	}

	public void setOptionsPopup(DocumentOptionsPopup optionsPopup) {
		// Landscape puts the popup 100 scaled units left of the tree's right edge, portrait 100 in
		// from the screen's left; in both it sits 40 scaled units below the menu.
		optionsPopup.setMargins(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? TREE_WIDTH - 100 : 100), getMenuHeight() + ScreenHelper.getScaled(40));
	}
}
