package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.seller.SellerGroup;

import java.util.List;

/**
 * Results of the seller group calls of SellersService. A delete comes through
 * onSellerGroupSaved with deleted true. Every method is a no-op default.
 */
public interface OnSellerGroupsServiceListener extends OnServiceErrorListener {

    default void onSellerGroupsLoaded(List<SellerGroup> sellerGroups, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onSellerGroupSaved(SellerGroup sellerGroup, boolean isNew, boolean deleted) {
    }
}
