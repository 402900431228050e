package icg.android.database.models.document.documentLoader;

import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.room.RoomElementState;

import java.util.List;

/**
 * Events of the SaleOnHoldLoader. They arrive on a thread of its own.
 */
public interface OnSaleOnHoldLoaderListener {

    default void onHeadersLoaded(List<DocumentHeader> headers) {
        // ignored by the listeners that do not need it
    }

    /** The state of each table of the room, as the hub keeps it. */
    default void onRoomStateLoaded(int roomId, List<RoomElementState> elements) {
        // ignored by the listeners that do not need it
    }

    /** Whether a table of the room has sales on hold. */
    default void onSalesOnGoingChecked(boolean thereAreSalesOnGoing) {
        // ignored by the listeners that do not need it
    }

    void onException(Exception ex);
}
