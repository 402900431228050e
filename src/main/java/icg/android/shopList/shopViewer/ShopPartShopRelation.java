package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A payment mean or card type of the shop.
 */
public class ShopPartShopRelation extends ShopRecordPart {

    public ShopPartShopRelation(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.paymentMean;
    }
}
