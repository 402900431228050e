package src.icg.android.hioscreen.activities.hioscreen;

import icg.android.hioScreen.classes.OrderEditionResult;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.List;

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;

/**
 * What the kitchen screen controller reports to its screen. Every method has a no-op default, so
 * the controller can start with an empty listener. The calls may come from any thread.
 */
public interface OnKDSControllerListener {

    /**
     * The position a new order takes on the screen.
     */
    default int getNewOrderPosition() {
        return 0;
    }

    default void onOrdersLoaded(List<Hsc__ScreenOrderHeader> orders) {
    }

    default void onNewOrder(Hsc__ScreenOrderHeader order) {
    }

    default void onOrderChanged(Hsc__ScreenOrderHeader order, OrderEditionResult result) {
    }

    default void onOrderLineStateChanged(String saleId, OrderEditionResult result) {
    }

    default void onOrderChangeTable(String sourceSaleId, String targetSaleId, OrderEditionResult sourceResult, OrderEditionResult targetResult) {
    }

    default void onOrderStateChanged(OrderEditionResult result) {
    }

    default void onNotificationReceived(Hsc__ScreenOrderHeader order) {
    }

    /**
     * The undo history changed (old actions expired).
     */
    default void onActionsChanged() {
    }

    /**
     * An action was undone; userAction tells it was undone on this screen.
     */
    default void onActionUndo(OrderEditionResult result, boolean userAction) {
    }

    default void onCommentsLoaded(List<Comment> comments) {
    }

    default void onLoadCommentsError() {
    }

    default void onCommentsReceived(OrderEditionResult result) {
    }

    default void onOrdersFiltered(List<Hsc__ScreenOrderHeader> orders) {
    }

    default void onOpenTableSearchResult(List<DocumentHeader> tables) {
    }

    /**
     * The whole sale was loaded to be shown; canRemove tells it may leave the screen on closing.
     */
    default void onFullSaleLoaded(Hsc__ScreenOrderHeader order, boolean canRemove) {
    }

    /**
     * The time of the order of the sale changed.
     */
    default void onOrderTimeChanged(String saleId) {
    }

    default void onChangeCurrentHioscreenStatus(KDSConnectionIndicator.KDSStatus status) {
    }

    default void onError(String message) {
    }
}
