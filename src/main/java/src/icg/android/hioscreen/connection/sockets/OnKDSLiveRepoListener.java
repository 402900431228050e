package src.icg.android.hioscreen.connection.sockets;

import icg.android.hioScreen.classes.KDSAction;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;

/**
 * Defines a contract for entities that want to react to changes in the
 * distributed KDS state managed by the KDSLiveRepository.
 */
public interface OnKDSLiveRepoListener {
    default List<Hsc__ScreenOrderHeader> getAllOrders() {
        return Collections.emptyList();
    }

    /**
     * Called when a new order is created on this HioScreen.
     *
     * @param header The header of the new order.
     */
    default void onNewOrder(Hsc__ScreenOrderHeader header) {
    }

    /**
     * Called when this HioScreen is about to send an order to the next destination.
     *
     * @param orderNumber The number of the order being sent.
     * @param screenId    The next KDS screen the order is intended for.
     * @param orderId     The unique identifier for the order.
     * @param success     {@code true} if the order was successfully sent;
     */
    default void onSendOrder(String orderNumber, int screenId, long orderId, boolean success) {
    }

    /**
     * Changes the connection status UI element to inform the user.
     */
    default void changeCurrentHioscreenStatus(KDSConnectionIndicator.KDSStatus status) {
    }

    /**
     * Called when a line in an order is changed.
     *
     * @param orderNumber  The order number of the lines the action is being performed on.
     * @param orderLineIds The primary keys (IDs) of the order lines being changed.
     * @param newNumber    The new number of the order which the lines will change to.
     */
    default void onChangeLinesOrderNumber(String orderNumber, List<String> orderLineIds, int newNumber) {
    }

    /**
     * Called when lines within orders have been updated (e.g., units sent).
     */
    default void onUpdateModifiedLines(Set<Hsc__ScreenOrderLine> unitsModified) {
    }

    /**
     * Called when the state of an entire order changes (e.g., to "finished").
     */
    default void onOrderStateChanged(String orderNumber, int orderState) {
    }

    /**
     * Called when an action is undone.
     */
    default void onUndoAction(KDSAction kdsAction) {
    }

    /**
     * Called when comments are added or changed.
     */
    default void onComments(HashMap<String, List<String>> comments) {
    }

    /**
     * Called when the state of order lines changes.
     */
    default void onOrderLineStateChanged(String status, Set<String> orderNumbers, int screenId, int table, boolean isLinesChange, long orderId) {
    }

    /**
     * Called when a group of order lines is moved to a new table.
     */
    default void onOrderChangeTable(String table, String originator, String originatorName,
                                    String destination, List<KitchenScreenChangeTableLine> lines) {
    }
}
