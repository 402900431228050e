/*
 * Shows one delivery vehicle record by its name; false for canBeDefault means no default mark is
 * drawn and a touch sends no default click.
 */
package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A delivery vehicle of the shop.
 */
public class ShopPartVehicle extends ShopRecordPart {

    public ShopPartVehicle(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.vehicle;
    }
}
