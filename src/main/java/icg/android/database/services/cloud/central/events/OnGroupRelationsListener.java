package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.seller.SellerGroup;

import java.util.List;

/**
 * Told by SellersService once the seller group relations of a seller are saved. No-op default.
 */
public interface OnGroupRelationsListener extends OnServiceErrorListener {

    default void onSellerGroupRelationsSaved(int sellerId, List<SellerGroup> sellerGroups) {
    }
}
