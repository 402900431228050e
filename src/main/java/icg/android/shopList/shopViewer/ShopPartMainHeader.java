/*
 * Draws the head of the shop viewer from the shop held by the given ShopEntity. It shows the name,
 * the trade name when it differs, the address, the city with postal code and a contact line. Below
 * them come a thick bottom line and an edit button at the top right. A press that starts and ends
 * over the button asks the viewer to edit the shop. The height is fixed instead of counted from
 * rows, and refreshValues does nothing because drawing reads the shop directly.
 */
package icg.android.shopList.shopViewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerResources;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;

/**
 * The head of the shop viewer: the name of the shop with its trade name, address, phone and
 * email, and the button that edits them.
 */
public class ShopPartMainHeader extends ShopPart {

    private static final int BUTTON_SIZE = ScreenHelper.getScaled(50);

    private final ShopEntity shopEntity;
    private boolean isButtonPressed = false;

    public ShopPartMainHeader(ShopViewer shopViewer, ShopEntity shopEntity, int id) {
        super(shopViewer, id);
        this.shopEntity = shopEntity;
    }

    @Override
    public int getViewHeight() {
        // ShopPart's constructor calls this override before shopEntity is assigned, so it must not
        // read instance fields.
        return ScreenHelper.getScaled(175);
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.properties;
    }

    @Override
    protected void refreshValues() {
        // the shop's data is read when drawn
    }

    private int getButtonLeft() {
        return Math.max(0, getWidth() - BUTTON_SIZE - ScreenHelper.getScaled(20));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a shop, nothing is drawn, not even the button, although touches still reach it.
        if (shopEntity == null || shopEntity.shop == null)
            return;
        Shop shop = shopEntity.shop;
        int y = ScreenHelper.getScaled(45);
        drawSubTitle(canvas, LEFT, y, text(shop.getName()));
        y += ScreenHelper.getScaled(30);
        // The trade name is drawn only when it is non-empty and differs from the name. y advances
        // only then, so without it the address and the lines below move up 25 scaled units.
        if (!text(shop.getTradeName()).isEmpty() && !text(shop.getTradeName()).equals(text(shop.getName()))) {
            drawEditLabel(canvas, LEFT, y, shop.getTradeName(), true);
            y += ScreenHelper.getScaled(25);
        }
        drawEditLabel(canvas, LEFT, y, text(shop.getAddress()), true);
        y += ScreenHelper.getScaled(25);
        drawEditLabel(canvas, LEFT, y, text(shop.getCityWithPostalCode()), true);
        y += ScreenHelper.getScaled(25);
        String contact = text(shop.getPhone());
        // Phone and email are joined by three spaces: phone "P" and email "E" give "P   E", and
        // only an email gives "E" alone.
        if (!text(shop.getEmail()).isEmpty())
            contact = contact.isEmpty() ? shop.getEmail() : contact + "   " + shop.getEmail();
        drawEditLabel(canvas, LEFT, y, contact, true);
        drawThickLine(canvas, LEFT, getHeight() - ScreenHelper.getScaled(4), getWidth() - ScreenHelper.getScaled(20), getHeight() - ScreenHelper.getScaled(4));

        int top = ScreenHelper.getScaled(15);
        if (isButtonPressed)
            drawSelectionRect(canvas, getButtonLeft(), top, BUTTON_SIZE, BUTTON_SIZE);
        Bitmap edit = resources.getBitmap(ViewerResources.BitmapType.edit);
        drawImageButton(canvas, getButtonLeft(), top, BUTTON_SIZE, BUTTON_SIZE, edit, false);
    }

    private boolean isInButton(int x, int y) {
        // The hit area runs from ten scaled units left of the button to the right edge. Vertically
        // it runs from the top down to ten units below the button, which is drawn 15 units from
        // the top.
        return x >= getButtonLeft() - ScreenHelper.getScaled(10) && y <= ScreenHelper.getScaled(15) + BUTTON_SIZE + ScreenHelper.getScaled(10);
    }

    @Override
    protected void touchDown(int x, int y) {
        isButtonPressed = isInButton(x, y);
    }

    @Override
    protected void touchUp(int x, int y) {
        if (isButtonPressed && isInButton(x, y) && shopViewer != null)
            shopViewer.sendShopEditButtonClick();
        touchCancel();
    }

    @Override
    protected void touchCancel() {
        isButtonPressed = false;
    }
}
