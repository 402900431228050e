/*
 * Callbacks that report on one edited seller: the seller shown, its modified flag, saves, profiles
 * and failures. Loading, deleting and listing all sellers have empty defaults, so implementers may
 * skip them.
 */
package icg.android.database.models.seller;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

public interface OnSellerEditorEventListener extends OnServiceErrorListener {
    void onSellerChanged(Seller seller);

    void onSellerModifiedChanged(boolean isModified);

    void onSellerSaved();

    void onSellerProfileListLoaded(List<SellerProfile> profileList);

    void onException(Exception ex);

    default void onSellerLoaded(Seller seller) {
    }

    default void onSellerDeleted() {
    }

    default void onAllSellersLoaded() {
    }
}
