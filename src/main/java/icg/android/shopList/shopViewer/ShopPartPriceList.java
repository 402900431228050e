package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A price list of the shop; the default one is marked.
 */
public class ShopPartPriceList extends ShopRecordPart {

    public ShopPartPriceList(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, true);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.priceList;
    }
}
