package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;

/**
 * The images printed on the tickets of the shop: whether the header and the footer image are
 * printed (the section's edit button changes the images).
 */
public class ShopPartImagesToPrint extends ShopConfigPart {

    private final ViewerField printHeader, printFooter;

    public ShopPartImagesToPrint(ShopViewer shopViewer, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, null, shopConfiguration, id);
        printHeader = addCheckRow(61, MsgCloud.getMessage("PrintHeaderImage"));
        printFooter = addCheckRow(63, MsgCloud.getMessage("PrintFooterImage"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.imagesToPrintTicket;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        printHeader.booleanValue = configuration.printHeaderImageTicket;
        printFooter.booleanValue = configuration.printFooterImageTicket;
    }
}
