/*
 * Reacts to a change in the selected lines by refreshing the receipt and then showing or hiding
 * either the market frame's lines popup or the standard lines popup. For the standard popup, the
 * items it enables come from the controller's answers about the selection. The header popup is
 * closed, and the sale display, when there is one, receives the selected line.
 */
package icg.android.sale.process;

import icg.android.document.linesPopup.LinesPopup;
import icg.android.sale.MarketFrame;
import icg.android.sale.SaleActivity;
import icg.android.sale.frame.IDocumentFrame;

/**
 * The selection of lines changed: the receipt is redrawn and the lines popup offers what can be
 * done with the selected lines (it closes when none is selected).
 */
public class LineSelectionProcess {

	public static void handleLineSelectionChange(SaleActivity activity) {
		IDocumentFrame frame = activity.getFrame();
		// With no frame there is nothing to refresh or show.
		if (frame == null)
			return;
		frame.getReceiptControl().refresh();
		// A missing document counts as no selection, so the popups close without querying the
		// controller.
		boolean anySelected = activity.controller.getCurrentDocument() != null && activity.controller.isAnyLineSelected();
		// Market frames use their own popup and return early, skipping the popup selection, the
		// header popup and the display update.
		if (frame instanceof MarketFrame) {
			if (anySelected)
				frame.getLinesMarketPopup().showLinesOptions(activity.controller.getCurrentDocument());
			else
				frame.getLinesMarketPopup().hide();
			return;
		}
		LinesPopup popup = frame.getLinesPopup();
		if (!anySelected) {
			popup.hide();
			return;
		}
		// Marks the lines popup as the active one and hides the header popup, so the two are not
		// open at once.
		activity.setPopupSelected(SaleActivity.LINE_POPUP);
		frame.getHeaderPopup().hide();
		// In a Greek configuration, the argument after the modify flag is false when the sale has
		// a table assigned; in other configurations it is true.
		popup.checkEnabledItems(activity.controller.getLineSelectionCount(), activity.controller.existsMenuInSelection(), activity.controller.existsReturnInSelection(),
				activity.controller.existsProductDepositInSelection(), activity.controller.allSelectedLinesAreNew(), activity.controller.isSubTotalized(),
				activity.controller.selectedProductUseSerialNumbers(), activity.controller.selectedProductUseBatchNumbers(),
				activity.controller.isAdvancePaymentLineSelected(), activity.controller.isCanModifyNotNewLines(),
				!activity.configuration.isGreece() || !activity.controller.getCurrentDocument().getHeader().isTableAssigned(),
				activity.controller.allSelectedLinesDeliveryPending(), activity.controller.existSelectedLinesDeliveryPending(),
				activity.controller.allSelectedLinesMustBeBilledByTime(), activity.controller.existsSelectedLinesAreBilledByTime(),
				activity.controller.existsPendingSelectedLinesAreBilledByTime());
		popup.show();
		popup.bringToFront();
		// The sale display is optional and is given the selected line only when the frame has one.
		if (frame.getSaleDisplay() != null)
			frame.getSaleDisplay().setDocumentLine(activity.controller.getCurrentDocument().getLines().getSelectedLine());
	}
}
