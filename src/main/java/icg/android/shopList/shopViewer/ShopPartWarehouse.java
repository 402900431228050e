package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A warehouse of the shop (the selected ones are shown).
 */
public class ShopPartWarehouse extends ShopRecordPart {

    public ShopPartWarehouse(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.wareHouse;
    }
}
