package icg.android.database.models.shop;

import icg.tpv.entities.shop.Shop;

/**
 * Events of the ShopEditor.
 */
public interface OnShopEditorListener {

    void onException(Exception ex);

    default void onNotificationsSaved() {
        // ignored by the listeners that do not need it
    }

    default void onDemoCustomerCreated() {
        // ignored by the listeners that do not need it
    }

    default void onShopSaved() {
        // ignored by the listeners that do not need it
    }

    default void onModifiedChanged(boolean isModified) {
        // ignored by the listeners that do not need it
    }

    default void onShopLoaded(Shop shop) {
        // ignored by the listeners that do not need it
    }

    default void onNotificationsLoaded(Shop shop) {
        // ignored by the listeners that do not need it
    }

    default void onShopChanged(Shop shop) {
        // ignored by the listeners that do not need it
    }

    default void onShopChangesCanceled(Shop shop) {
        // ignored by the listeners that do not need it
    }
}
