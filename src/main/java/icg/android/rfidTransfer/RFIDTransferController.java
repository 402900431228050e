package icg.android.rfidTransfer;

import icg.android.purchase.logic.PurchaseProductLocator;

import javax.inject.Inject;

/**
 * What the RFID stock transfer screen works with: the locator of the products its tags name and
 * the transfer editor.
 */
public class RFIDTransferController {

    private final PurchaseProductLocator productLocator;
    private final RFIDTransferEditor editor;

    @Inject
    public RFIDTransferController(PurchaseProductLocator productLocator, RFIDTransferEditor editor) {
        this.productLocator = productLocator;
        this.editor = editor;
    }
}
