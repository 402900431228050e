/*
 * Three separate callbacks for migration results, plus whatever OnServiceErrorListener declares;
 * nothing in this interface ties them to an order of calls.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.migration.PosStatusAfterMigration;

/**
 * Results of MigrationService. Every method is a no-op default.
 */
public interface OnMigrationServiceListener extends OnServiceErrorListener {

    /**
     * The server anchor arrives as a long in the same call as the documents info, so the two
     * always reach the implementer together.
     */
    default void onPosLatestDocumentsReceived(PosDocumentsInfo posDocumentsInfo, long serverAnchor) {
    }

    default void onPosStatusAfterMigration(PosStatusAfterMigration posStatus) {
    }

    default void onPosDataRestored() {
    }
}
