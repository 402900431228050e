package icg.android.shopList.shopGroupPopup;

import icg.tpv.entities.shop.ShopGroup;

/**
 * The choices of the shop group popup.
 */
public interface OnShopGroupPopupEventListener {

    /** A group was chosen: to give it to the shop, or (editionMode) to edit it. */
    void onShopGroupSelected(ShopGroup shopGroup, boolean editionMode);

    /** A new group is to be created. */
    void onNewShopGroupSelected();
}
