package icg.android.shopList.shopViewer;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.shop.ShopSellerRecord;

/**
 * A seller of the shop, shown by name (the section's edit button chooses them).
 */
public class ShopPartSeller extends ShopPart {

    private final ShopSellerRecord seller;

    public ShopPartSeller(ShopViewer shopViewer, ShopSellerRecord seller, int id) {
        super(shopViewer, id);
        this.seller = seller;
    }

    public ShopSellerRecord getSeller() {
        return seller;
    }

    @Override
    public int getViewHeight() {
        return ScreenHelper.getScaled(45);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.seller;
    }

    @Override
    protected void refreshValues() {
        // the name is read from the seller when drawn
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (seller == null)
            return;
        drawEdit(canvas, LEFT, ScreenHelper.getScaled(7), VALUE_LEFT + VALUE_WIDTH - LEFT, ScreenHelper.getScaled(30),
                text(seller.name), Layout.Alignment.ALIGN_NORMAL, false, true);
    }
}
