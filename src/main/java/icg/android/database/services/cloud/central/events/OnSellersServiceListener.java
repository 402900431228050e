/*
 * Callbacks for sellers, their images and their profiles: paged and single loads, saves and
 * deletes.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

/**
 * Results of SellersService and of the last-seller lookup of ShiftService. Every method is a
 * no-op default.
 */
public interface OnSellersServiceListener extends OnServiceErrorListener {

    /**
     * Page number, page count and record count come with the list for paging.
     */
    default void onSellersLoaded(List<Seller> sellers, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onSellerLoaded(Seller seller) {
    }

    default void onSellerSaved(Seller seller) {
    }

    /**
     * Carries nothing, unlike onSellerSaved, which gets the saved Seller back.
     */
    default void onSellersSaved() {
    }

    default void onSellerDeleted() {
    }

    default void onSellerImageLoaded(ImageEntity image) {
    }

    default void onSellerProfileListLoaded(List<SellerProfile> profiles) {
    }

    default void onSellerProfileLoaded(SellerProfile profile) {
    }

    default void onSellerProfileSaved(SellerProfile profile) {
    }

    /**
     * Unlike onSellerDeleted, this receives a deleted flag, so a false result arrives through this
     * same callback.
     */
    default void onSellerProfileDeleted(boolean deleted) {
    }
}
