/*
 * Shows one delivery zone record by its name; false for canBeDefault means no default mark is
 * drawn and a touch sends no default click.
 */
package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A delivery zone of the shop.
 */
public class ShopPartZone extends ShopRecordPart {

    public ShopPartZone(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.zone;
    }
}
