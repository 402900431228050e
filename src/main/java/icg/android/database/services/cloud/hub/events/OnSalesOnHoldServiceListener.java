/*
 * Callbacks for the sales the hub keeps on hold, grouped by room and table: a room's open document
 * headers, optionally loaded together with shift data, updates to a table's flags, and table
 * splits and merges. Every callback names the room it concerns.
 */
package icg.android.database.services.cloud.hub.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.HeadersAndShift;

/**
 * Results of SalesOnHoldService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnSalesOnHoldServiceListener extends OnServiceErrorListener {

    default void onRoomOcupationLoaded(int roomId, DocumentHeaderList documents) {
    }

    /**
     * Same room load as onRoomOcupationLoaded, but the headers arrive together with shift data in
     * one HeadersAndShift.
     */
    default void onRoomOcupationAndShiftsLoaded(int roomId, HeadersAndShift roomOcupation) {
    }

    default void onHioPayLockUpdated(int roomId, int roomElementId) {
    }

    default void onWaiterRequestedUpdated(int roomId, int roomElementId) {
    }

    default void onTableSeparated(int roomId, int tableId) {
    }

    default void onTablesMerged(int roomId, int tableId, IntegerList tableIds) {
    }
}
