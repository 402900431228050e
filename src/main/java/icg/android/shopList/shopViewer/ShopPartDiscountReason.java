/*
 * Shows one discount reason of the shop through the record base part under the discountReason
 * section, passing false where the currency and label template parts pass true.
 */
package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A discount reason the shop uses.
 */
public class ShopPartDiscountReason extends ShopRecordPart {

    public ShopPartDiscountReason(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.discountReason;
    }
}
