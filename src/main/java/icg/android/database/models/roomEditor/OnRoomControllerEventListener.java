/*
 * Callback contract for table and sale events, in which every method has an empty default body, so
 * an implementer overrides only the events it cares about. The events cover opening, splitting,
 * walk-in, totalizing, shifting and merging tables, lock and waiter flag updates, option checks,
 * toast messages, errors, broken sales, QR assignment and kitchen task errors.
 */
package icg.android.database.models.roomEditor;

import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.salesOnHold.QrData;

import java.util.Map;
import java.util.UUID;

public interface OnRoomControllerEventListener {
	default void OnTableAvailableForOpen(int roomId, int elementId, boolean automaticOpen, RoomElement roomElement) {
	}
	default void onTableReleased() {
	}

	default void onHioPayLockUpdated(int roomId, int elementId) {
	}
	default void onWaiterRequestedUpdated(int roomId, int elementId) {
	}

	/**
	 * One call carries a general error flag, a flag for each table operation and a sale count, so
	 * a receiver can set up every option from a single event.
	 */
	default void onTableOptionsAreChecked(boolean generalError, int roomId, int elementId,
                                  boolean split, boolean merge, boolean shift, boolean totalize,
                                  boolean walkIn, boolean releaseTable, boolean unlockDocument, int numSales) {
	}

	default void onTableAvailableForSplit(int roomId, int elementId) {
	}

	default void onTableAvailableForWalkIn(int roomId, int elementId, boolean generalError, RoomElement roomElement) {
	}

	default void onTableAvailableForUnlockWalkIn(int roomId, int elementId) {
	}

	default void onTableAvailableForTotalize(int roomId, int elementId, UUID documentId, boolean gratisMode) {
	}

	default void onTableAvailableForShift(int roomId, int elementId, boolean isWaiterMode, double totalAmount) {
	}

	/**
	 * Unlike its siblings this callback starts with "send"; an override must use this exact name
	 * or it silently falls back to the empty default.
	 */
	default void sendTableAvailableForMerge(int roomId, int elementId, boolean isWaiterMode, double totalAmount) {
	}

	default void onTableAddedOrSeparated() {
	}
	default void onToastMessage(String message) {
	}

	default void onException(Exception ex) {
	}
	default void onBrokenSaleLoaded(BrokenSale sale) {
	}
	default void onQRIdAssigned(QrData qrData) {
	}
	/**
	 * Kitchen task errors arrive as a map from an integer key to the error for that task; the
	 * screen variant below has the same shape.
	 */
	default void onKitchenPrinterException(Map<Integer, KitchenTaskError> tasksErrors) {
	}
	default void onKitchenScreenException(Map<Integer, KitchenTaskError> tasksErrors) {
	}
}
