/*
 * Shows one cash out reason of the shop through the record base part under the cashOutReason
 * section, passing false where the currency and label template parts pass true.
 */
package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A cash out reason the shop uses.
 */
public class ShopPartCashOutReason extends ShopRecordPart {

    public ShopPartCashOutReason(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.cashOutReason;
    }
}
