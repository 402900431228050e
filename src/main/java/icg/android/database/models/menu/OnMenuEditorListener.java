package icg.android.database.models.menu;

import icg.tpv.entities.product.Product;

/**
 * Events of the MenuEditor while a menu, its orders and its dishes are edited.
 */
public interface OnMenuEditorListener {

    void onException(Exception exception);

    void onMenuLoaded(Product menu);

    void onMenuUpdated(Product menu);

    void onMenuSaved();

    void onMenuDeleted();

    void onMenuOrderDeleted();

    void onMenuProductsListChanged();

    void onMenuProductsUpdated();
}
