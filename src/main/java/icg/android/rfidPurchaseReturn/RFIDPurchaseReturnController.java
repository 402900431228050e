package icg.android.rfidPurchaseReturn;

import icg.android.purchase.logic.PurchaseProductLocator;

import javax.inject.Inject;

/**
 * What the RFID purchase return screen works with: the locator of the products its tags name, the
 * return editor and the generator of the back office return.
 */
public class RFIDPurchaseReturnController {

    private final PurchaseProductLocator productLocator;
    private final RFIDReturnEditor editor;
    private final HiOfficeReturnGenerator returnGenerator;

    @Inject
    public RFIDPurchaseReturnController(PurchaseProductLocator productLocator, RFIDReturnEditor editor, HiOfficeReturnGenerator returnGenerator) {
        this.productLocator = productLocator;
        this.editor = editor;
        this.returnGenerator = returnGenerator;
    }
}
