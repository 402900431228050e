package icg.android.database.models.portalRestOrders;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.order.OrderToProcess;

import java.util.List;

/**
 * The screen in front told of the orders of the online channels (Portal Rest, omnichannel) and of
 * the results the external modules give for them; the events a screen does not show are ignored.
 */
public interface OnPortalRestOrderStatusListener {
    void onMessageReceived(String message);

    void onShowMessage(String message);

    default void onPortalRestOrdersAdded(int count) {
        // ignored by the screens that do not show the orders
    }

    default void onPortalRestOrdersNotifications(int count) {
        // ignored by the screens that do not show the orders
    }

    /**
     * orderId and reason name the order when a single one was cancelled.
     */
    default void onPortalRestOrdersCanceled(int count, String orderId, String reason) {
        // ignored by the screens that do not show the orders
    }

    default void onOmnichannelOrdersAdded(int count) {
        // ignored by the screens that do not show the orders
    }

    /**
     * The orders to turn into sales, with the ones still pending, the serie and the documents of
     * the lite mode.
     */
    default void onPortalRestOrdersMustBeProcessed(List<OrderToProcess> ordersToProcess, List<OrderToProcess> pendingOrders, String serie, List<Document> liteDocuments) {
        // ignored by the screens that do not process the orders
    }

    default void onFiscalModuleBroadcastResult(boolean syncResultOk, FiscalPrinterSaleResult result, String orderId, String errorMessage) {
        // ignored by the screens that do not process the orders
    }

    default void onFiscalModuleSubtotalBroadcastResult(boolean syncResultOk, FiscalPrinterSaleResult result, String orderId) {
        // ignored by the screens that do not process the orders
    }

    default void onDocumentAPIModifyBroadcastResult(boolean syncResultOk, DocumentAPIDocumentResult result, String errorMessage) {
        // ignored by the screens that do not process the orders
    }
}
