package icg.android.document;

import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.documentEditor.PurchaseEditor;

/**
 * Creates the self-consumption document of mode 9 (internal consumption of the shop's own stock,
 * document type 30): the purchase editor builds it on the POS's sale warehouse with the shop's
 * internal consumption price list, and the line builder prices the lines with that list.
 */
public enum NewSelfConsumptionProcess {
    INSTANCE;

    public void execute(DocumentActivity activity) {
        DocumentController controller = activity.controller;
        PurchaseEditor editor = controller.getPurchaseEditor();
        editor.newSelfConsumption();
        controller.lineBuilder.setPriceListId(editor.getPriceListId());
        controller.lineBuilder.setPriceValuationInfo(editor.getPriceValuationInfo());
        int priceListId = editor.getPriceListId();
        controller.sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }
}
