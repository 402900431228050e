package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;

/**
 * The images printed on the invoices of the shop: whether the header and the footer image are
 * printed (the section's edit button changes the images).
 */
public class ShopPartImagesToPrintInvoice extends ShopConfigPart {

    private final ViewerField printHeader, printFooter;

    public ShopPartImagesToPrintInvoice(ShopViewer shopViewer, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, null, shopConfiguration, id);
        printHeader = addCheckRow(60, MsgCloud.getMessage("PrintHeaderImage"));
        printFooter = addCheckRow(62, MsgCloud.getMessage("PrintFooterImage"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.imagesToPrintInvoice;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        printHeader.booleanValue = configuration.printHeaderImageInvoice;
        printFooter.booleanValue = configuration.printFooterImageInvoice;
    }
}
