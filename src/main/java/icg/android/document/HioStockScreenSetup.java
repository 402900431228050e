package icg.android.document;

import android.view.View;

import icg.android.controls.keyboardPopup.KeyboardPopupType;

/**
 * Screen setup shared by the HioStock processes (transfer, inventory, stock adjustment): the
 * same views the document screen prepares for these modes outside HioStock, except the toolbar,
 * which the caller has already built.
 */
final class HioStockScreenSetup {

    private HioStockScreenSetup() {
    }

    /** selectionColor: 3 inventory and stock adjustment, 6 transfer. */
    static void prepare(DocumentActivity activity, int mode, int selectionColor, boolean showAmountInGrid, boolean showSizes) {
        activity.totalAmountPanel.setVisibility(showAmountInGrid && activity.isInGridMode() ? View.VISIBLE : View.INVISIBLE);
        if (activity.eCommerceProductSelector != null)
            activity.eCommerceProductSelector.setVisibility(View.INVISIBLE);
        activity.setProductSelectorVisibility();

        activity.getProductSelector().setSelectionColor(selectionColor);
        activity.receiptViewer.setSelectionColor(selectionColor);
        activity.receiptViewer.setMode(mode);
        activity.receiptViewer.updateDimensions(false);
        activity.receiptViewer.setButtonOnHoldVisibility(false);

        activity.documentPopups.getKeyboardPopup().setSelectionColor(selectionColor);
        activity.documentPopups.getKeyboardPopup().setDefaultPopupType(KeyboardPopupType.REFERENCE);
        activity.documentPopups.getKeyboardPopup().bringToFront();

        activity.getProductSelector().configureProductSelector(true, false, showSizes, false,
                false, false, true, false);
        activity.documentPopups.getSizeSelector().configureSizeSelector(false, false);

        activity.setReceiptViewerKeyboardButtonBackgroundVisibility(View.INVISIBLE);
        activity.updateVisibilityReceiptViewerKeyboard();
    }
}
