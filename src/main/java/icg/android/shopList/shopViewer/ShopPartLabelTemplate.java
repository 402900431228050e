package icg.android.shopList.shopViewer;

import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A label template of the shop; the default one is marked.
 */
public class ShopPartLabelTemplate extends ShopRecordPart {

    public ShopPartLabelTemplate(ShopViewer shopViewer, ShopRelationRecord record, int id) {
        super(shopViewer, record, id, true);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.labelTemplates;
    }
}
