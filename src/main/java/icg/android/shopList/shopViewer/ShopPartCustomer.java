/*
 * Shows three customer settings from the shop configuration: checks for invoices asked for with a
 * QR and for customer loyalty, and the loyalty card type as a value row. The card type row is
 * hidden when an app configuration is given and does not use the loyalty module. The row order
 * follows the add calls, not the record types 82, 93 and 83.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.android.database.models.configuration.IConfiguration;

/**
 * The customers of the shop: invoices asked for with a QR, the loyalty of the customers and the
 * type of their loyalty cards (only with the loyalty module).
 */
public class ShopPartCustomer extends ShopConfigPart {

    private final ViewerField invoiceUsingQr, customerLoyalty, loyaltyCardType;
    private final IConfiguration appConfiguration;

    public ShopPartCustomer(ShopViewer shopViewer, ShopEntity shopEntity, IConfiguration appConfiguration, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        // This must be assigned before fitHeight, because isVisible reads it when the visible rows
        // are counted for the height.
        this.appConfiguration = appConfiguration;
        invoiceUsingQr = addCheckRow(82, MsgCloud.getMessage("InvoiceUsingQr"));
        customerLoyalty = addCheckRow(93, MsgCloud.getMessage("CustomerLoyalty"));
        loyaltyCardType = addValueRow(83, MsgCloud.getMessage("LoyaltyCardType"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.customer;
    }

    @Override
    protected boolean isVisible(ViewerField field) {
        // When there is no app configuration, the row is shown.
        return field != loyaltyCardType || appConfiguration == null || appConfiguration.useHiOfficeLoyaltyModule();
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        invoiceUsingQr.booleanValue = configuration.invoiceUsingQR;
        customerLoyalty.booleanValue = configuration.customerUsingLoyalty;
        // The id is shown after a hash, so 7 reads "#7". An id of zero or less leaves the box
        // empty.
        loyaltyCardType.value = configuration.loyaltyCardTypeId > 0 ? "#" + configuration.loyaltyCardTypeId : "";
    }
}
