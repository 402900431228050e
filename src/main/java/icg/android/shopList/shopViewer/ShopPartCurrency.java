package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A currency of the shop; the main one is marked.
 */
public class ShopPartCurrency extends ShopRecordPart {

    public ShopPartCurrency(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, true);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.currency;
    }
}
