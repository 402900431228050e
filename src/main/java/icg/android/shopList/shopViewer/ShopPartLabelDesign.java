/*
 * Shows one label design the shop uses through the record base part under the labelDesign section,
 * passing false where the label template part passes true.
 */
package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A label design the shop uses.
 */
public class ShopPartLabelDesign extends ShopRecordPart {

    public ShopPartLabelDesign(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, false);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.labelDesign;
    }
}
