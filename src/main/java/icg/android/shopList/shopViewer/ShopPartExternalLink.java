/*
 * Shows the shop configuration's settings for links with other programs. These cover the return of
 * external sales, with its URL, message and cash-only check, and the recovery of external delivery
 * notes, with its URL. When touched, each of the six rows reports its record type (80, 81, 85, 86,
 * 89 or 90) under the externalLink section. The order of the rows comes from the add calls, not
 * from these numbers.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * Links with other programs: the return of their sales (with its URL, message and whether it is
 * paid only in cash) and the recovery of their delivery notes (with its URL).
 */
public class ShopPartExternalLink extends ShopConfigPart {

    private final ViewerField allowExternalReturn, externalReturnUrl, externalReturnMessage, onlyCash, recoverDeliveryNote, deliveryNoteUrl;

    public ShopPartExternalLink(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        allowExternalReturn = addCheckRow(80, MsgCloud.getMessage("AllowExternalReturn"));
        externalReturnUrl = addValueRow(81, MsgCloud.getMessage("ExternalReturnUrl"));
        externalReturnMessage = addValueRow(85, MsgCloud.getMessage("ExternalReturnMessage"));
        onlyCash = addCheckRow(86, MsgCloud.getMessage("OnlyCash"));
        recoverDeliveryNote = addCheckRow(89, MsgCloud.getMessage("RecoverExternalDeliveryNote"));
        deliveryNoteUrl = addValueRow(90, MsgCloud.getMessage("ExternalDeliveryNoteUrl"));
        // This runs after all six rows are added so that the height covers them.
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.externalLink;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        allowExternalReturn.booleanValue = configuration.allowExternalReturn;
        // A null URL or message becomes an empty string, so the box never holds null.
        externalReturnUrl.value = text(configuration.externalReturnUrl);
        externalReturnMessage.value = text(configuration.externalReturnMessage);
        onlyCash.booleanValue = configuration.externalReturnOnlyCash;
        recoverDeliveryNote.booleanValue = configuration.recoverExternalDeliveryNote;
        deliveryNoteUrl.value = text(configuration.externalDeliveryNoteUrl);
    }
}
