package icg.android.purchaseList;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.saleList.DocumentOptionsPopup;

/**
 * The purchase list. Landscape: the headers with their pager at the left, the document shown in
 * the middle, the number and the other filters at the right, the keyboard at the bottom right.
 * Portrait: the document viewer and the keyboard share the screen under the menu, showing one
 * hides the other.
 */
public class LayoutHelperPurchaseList extends LayoutHelper {

	private static final int FILTER_PANEL_WIDTH = 350;
	private static final int NUMBER_FILTER_HEIGHT = 90;

	public boolean isDocumentViewerVisible = true;
	private NumericKeyboard keyboard;
	private DocumentViewer documentViewer;

	public LayoutHelperPurchaseList(Activity activity) {
	}

	private int getTop() {
		return ScreenHelper.getScaled(mainMenu != null && mainMenu.isDoubleMenuMode ? 90 : 60);
	}

	/** Keeps the menu that places the other parts, without resizing it (portrait sizes it). */
	public void assignMainMenu(MainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	/** Keeps the keyboard the document viewer swaps with, in the portrait keyboard size. */
	public void assignNumericKeyboard(NumericKeyboard keyboard) {
		this.keyboard = keyboard;
		this.keyboardWidth = 333;
		this.keyboardHeight = 300;
	}

	@Override
	public void setNumericKeyboard(NumericKeyboard keyboard) {
		this.keyboard = keyboard;
		super.setNumericKeyboard(keyboard);
	}

	public void setNumberFilterPanel(NumberFilterPanel numberFilterPanel) {
		numberFilterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(FILTER_PANEL_WIDTH), getTop());
		numberFilterPanel.setSize(ScreenHelper.getScaled(FILTER_PANEL_WIDTH), ScreenHelper.getScaled(NUMBER_FILTER_HEIGHT));
	}

	public void setFilterPanel(PurchaseFilterPanel filterPanel) {
		filterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(FILTER_PANEL_WIDTH), getTop() + ScreenHelper.getScaled(NUMBER_FILTER_HEIGHT));
		filterPanel.setSize(ScreenHelper.getScaled(FILTER_PANEL_WIDTH), ScreenHelper.screenHeight - getTop() - ScreenHelper.getScaled(NUMBER_FILTER_HEIGHT) - ScreenHelper.getScaled(keyboardHeight));
	}

	public void setPageViewer(PurchaseHeaderPageViewer pageViewer) {
		pageViewer.setMargins(ScreenHelper.getScaled(6), getTop() + ScreenHelper.getScaled(10));
		pageViewer.setItemWidth(ScreenHelper.getScaled(364));
		pageViewer.setSize(ScreenHelper.getScaled(370), ScreenHelper.screenHeight - getTop() - ScreenHelper.getScaled(20));
	}

	public void setPager(Pager pager) {
		pager.setMargins(ScreenHelper.getScaled(378), getTop() + ScreenHelper.getScaled(10));
		pager.setSize(ScreenHelper.getScaled(60), ScreenHelper.screenHeight - getTop() - ScreenHelper.getScaled(20));
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		this.documentViewer = documentViewer;
		if (ScreenHelper.isHorizontal) {
			int left = ScreenHelper.getScaled(445);
			documentViewer.setMargins(left, getTop() + ScreenHelper.getScaled(10));
			documentViewer.setSize(ScreenHelper.screenWidth - left - ScreenHelper.getScaled(FILTER_PANEL_WIDTH + 10), ScreenHelper.screenHeight - getTop() - ScreenHelper.getScaled(20));
		} else {
			documentViewer.setMargins(ScreenHelper.getScaled(2), getTop() + ScreenHelper.getScaled(5));
			documentViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(4), ScreenHelper.screenHeight - getTop() - ScreenHelper.getScaled(10));
			hideDocumentViewer();
		}
	}

	/** In portrait, shows the document viewer over the list and hides the keyboard. */
	public void showDocumentViewer() {
		if (!ScreenHelper.isHorizontal && !isDocumentViewerVisible && documentViewer != null) {
			documentViewer.show();
			if (keyboard != null)
				keyboard.hide();
			isDocumentViewerVisible = true;
		}
	}

	/** In portrait, hides the document viewer and shows the keyboard. */
	public void hideDocumentViewer() {
		if (isDocumentViewerExpanded() && documentViewer != null) {
			documentViewer.hide();
			if (keyboard != null)
				keyboard.show();
			isDocumentViewerVisible = false;
		}
	}

	public boolean isDocumentViewerExpanded() {
		return !ScreenHelper.isHorizontal && isDocumentViewerVisible;
	}

	public void setDocumentTypePopup(DocumentTypePopup documentTypePopup) {
		centerPopup(documentTypePopup);
	}

	public void setOptionsPopup(DocumentOptionsPopup optionsPopup) {
		if (!(optionsPopup.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionsPopup.getLayoutParams();
		if (ScreenHelper.isHorizontal) {
			layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(FILTER_PANEL_WIDTH + 400), getTop() + ScreenHelper.getScaled(20), 0, 0);
			optionsPopup.setSize(ScreenHelper.getScaled(390), ScreenHelper.getScaled(670));
		} else {
			int width = ScreenHelper.getScaled(625);
			int height = ScreenHelper.getScaled(1030);
			layoutParams.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2, 0, 0);
			optionsPopup.setSize(width, height);
			optionsPopup.setDirection(MenuPopup.Direction.none);
		}
	}
}
