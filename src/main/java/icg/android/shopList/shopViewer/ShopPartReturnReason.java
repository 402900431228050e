/*
 * Shows one return reason record by its name; passing false to ShopRecordPart means no default
 * mark is drawn and a touch never sends a default click.
 */
package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A return reason the shop uses.
 */
public class ShopPartReturnReason extends ShopRecordPart {

    public ShopPartReturnReason(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.returnReason;
    }
}
