/*
 * Callbacks for paged and single loads, saves and deletes of shrinkage reasons.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;

import java.util.List;

/**
 * Results of ShrinkageReasonsService. Every method is a no-op default.
 */
public interface OnShrinkageReasonsServiceListener extends OnServiceErrorListener {

    default void onShrinkageReasonsLoaded(List<ShrinkageReason> shrinkageReasons, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onShrinkageReasonLoaded(ShrinkageReason shrinkageReason) {
    }

    /**
     * Only the saved reason's id is passed back.
     */
    default void onShrinkageReasonSaved(int shrinkageReasonId) {
    }

    /**
     * The deleted flag lets a false result arrive here rather than through a separate callback.
     */
    default void onShrinkageReasonDeleted(boolean deleted) {
    }
}
