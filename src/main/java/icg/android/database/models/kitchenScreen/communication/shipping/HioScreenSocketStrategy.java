/*
 * Sends kitchen orders and related commands (table changes, order state, line reordering,
 * comments) to kitchen screens through an AnycastKitchenSender, which returns the IP of the screen
 * that answered. All work runs off the caller's thread. Commands and document processing go onto a
 * single-thread executor, so they run one at a time in submission order. New orders go through a
 * separate two-thread pool. A new order first gets its order number from the hub DAO and is then
 * sent. On success it is logged and its stored copy deleted; on failure it is uploaded to the
 * cloud service if not yet synced. Every failure is routed to sendException.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import android.util.Log;

import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.serializable.ESerializationError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HioScreenSocketStrategy extends KitchenScreenShippingStrategy {
    private static final String TAG = "HioScreenSocketStrategy";
    /**
     * One worker thread, so commands queued here never overlap and keep the order in which they
     * were submitted.
     */
    private final ExecutorService processExecutor;
    /**
     * Two threads, so two new orders can be in flight at once and may finish in either order
     * relative to each other.
     */
    private final ExecutorService orderExecutor;
    private final AnycastKitchenSender sender;

    public HioScreenSocketStrategy(final KitchenScreenShippingBaseDependencies dependencies, final IHioScreenClientFactory hioScreenClientFactory) {
        super(dependencies);
        processExecutor = Executors.newSingleThreadExecutor();
        orderExecutor = Executors.newFixedThreadPool(2);
        // The sender gets the device list as read at construction and calls showError with a
        // screen IP when that screen fails.
        sender = new AnycastKitchenSender(hioScreenClientFactory, getKitchenScreenDevices(), this::showError);
    }

    @Override
    public void onOrdersImported(KitchenScreenDocument document) {
        // Imported documents are shipped with all of their own lines.
        sendKitchenDocument(document, document.getLines());
    }

    /**
     * Logs the failure and tells the listener which screen it was.
     */
    @Override
    public void showError(String ip, String error) {
        Log.e(TAG, "ERROR for IP " + ip + ": " + error);
        Map<Integer, KitchenTaskError> errors = new HashMap<>();
        // Only the first device whose IP equals the given one gets an entry. A null or unknown IP
        // leaves the map empty, so the listener is not called.
        for (KitchenScreenDevice device : getKitchenScreenDevices()) {
            if (ip != null && ip.equals(device.getIpAddress())) {
                errors.put(device.deviceId, new KitchenTaskError(device.getDeviceName(), error));
                break;
            }
        }
        if (!errors.isEmpty())
            getListener().onSendDataToKitchenScreenFails(errors);
    }

    /**
     * Drops the locally stored pending copy, by id, once a screen has accepted the order.
     */
    private void deleteDataSentToKitchenScreens(KitchenScreenDocument sentDocument) throws ConnectionException {
        getDaoKitchenScreen().deleteKitchenScreenDocument(sentDocument.kitchenScreenDocumentId);
    }

    @Override
    protected void sendException(final Exception exception) {
        Log.e("KitchenScreenShippingStrategy", "sendException: ", exception);
        globalAuditManager.audit("KITCHEN SCREEN - EXCEPTION", exception.getMessage());

        // Once the inherited flag is set, later exceptions are still logged and audited but show
        // no further toast; nothing here clears it.
        if(sentTimeoutException)
            return;

        sentTimeoutException = true;

        String message = MsgCloud.getMessage("ThereIsAnExceptionWhileConnectingToKitchen");

        // The exception's own text replaces the generic localized message when it is non-empty.
        if(exception.getMessage() != null && !exception.getMessage().isEmpty()) {
            message = exception.getMessage();
        }

        getListener().onToastMessage(message);
    }

    @Override
    protected void sendKitchenDocument(KitchenScreenDocument document, List<KitchenScreenLine> lines) {
        // Lines are attached before queuing, so both the send and any cloud upload carry them.
        document.setLines(lines);

        orderExecutor.submit(() -> {
            try {
                // If numbering fails, the error is reported but the order is still sent.
                getDaoHub().initializeOrderNumber(document, lines);
            } catch (ConnectionException e) {
                sendException(e);
            }

            // PREPARE THE SOCKETS AND SENDING COMMANDS
            sendToKitchen(document, lines);
        });
    }

    private void sendToKitchen(KitchenScreenDocument document, List<KitchenScreenLine> lines) {
        try {
            UUID messageID = UUID.randomUUID();
            // send returns the IP of the screen that took the order, or throws ExecutionException
            // if none did.
            final String ip = this.sender.send((client, callback) ->
                    client.newOrder(messageID, callback, getAndroidService().getShopId(), getAndroidService().getDatabaseId(), document));
            saveHSLog(250, document, ip);
            deleteDataSentToKitchenScreens(document);

            // Each line drops the answering screen's IP from its target list. The break is
            // required: removing from the list inside a for-each and continuing would throw
            // ConcurrentModificationException.
            for (KitchenScreenLine line : lines) {
                for (String screenIP : line.getScreenIPs()) {
                    if (screenIP.equals(ip)) {
                        line.getScreenIPs().remove(screenIP);
                        break;
                    }
                }
            }
        } catch (final ExecutionException | ConnectionException e) {
            // On a failed send the document is uploaded once; after a successful upload it is
            // marked synced, so later failures skip the upload.
            if (!document.isSyncWithCloud()) {
                saveToCloud(document);
            }
            sendException(e);
        }
    }

    /**
     * The synced flag is set in memory and in the DAO only after updateOrder succeeds. Upload
     * failures are audited and swallowed, leaving the document unsynced.
     */
    private void saveToCloud(final KitchenScreenDocument document) {
        try {
            getHioScreenService().updateOrder(getAndroidService().getShopId(), getAndroidService().getDatabaseId(), document);
            document.setSyncWithCloud(true);
            getDaoKitchenScreen().updateSyncDocument(document.kitchenScreenDocumentId);
        } catch (WsServerException | WsConnectionException | ESerializationError | ConnectionException e) {
            getglobalAuditManager().audit("SaveKitchenDocument",
                    "Failed to upload kitchen document to cloud: " + document.kitchenScreenDocumentId + ", reason: " + e.getMessage());
        }
    }

    @Override
    public void executeChangeTable(List<Document> sourceDocuments, Document headerDocument, String newTable) {
        // PREPARE THE SOCKETS AND SENDING COMMANDS
        processExecutor.execute(() -> {
            try {
                UUID messageId = UUID.randomUUID();
                // Requires at least one source document. The first is built with the flag true and
                // the rest with false, and all their lines are merged into that first object.
                Document firstDocument = sourceDocuments.get(0);
                // The old room and table come from the header document, the new ones from the
                // first source document.
                String oldRoomAndTable = headerDocument.getHeader().getRoomAndTable();
                String newRoomAndTable = firstDocument.getHeader().getRoomAndTable();

                KitchenScreenChangeTable kitchenScreenDocument = KitchenScreenChangeTable.createFromDocument(firstDocument, newTable, true);

                for (int i = 1; i < sourceDocuments.size(); i++) {
                    KitchenScreenChangeTable kitchenScreenDocument1 = KitchenScreenChangeTable.createFromDocument(
                            sourceDocuments.get(i), newTable, false);
                    kitchenScreenDocument.lines.addAll(kitchenScreenDocument1.lines);
                }

                // The merged change is tied back to the header document by its id.
                kitchenScreenDocument.setOrderOriginId(headerDocument.getHeader().getDocumentId().toString());

                this.sender.send((client, callback) ->
                        client.changeTable(messageId, callback, kitchenScreenDocument, oldRoomAndTable, newRoomAndTable));
            } catch (ExecutionException e) {
                sendException(e);
            }
        });
    }

    @Override
    public void sendOrder(long documentId, int qOrder, String terminalIP) {
        // Queued behind any earlier command; a send failure is reported, not thrown to the caller.
        processExecutor.execute(() -> {
            try {
                UUID messageID = UUID.randomUUID();
                this.sender.send((client, callback) ->
                        client.sendOrder(messageID, callback, terminalIP, qOrder, documentId));
            } catch (ExecutionException e) {
                sendException(e);
            }
        });
    }

    public void changeLineOrder(String kitchenScreensCodes, List<String> parentIds, int qOrder) {
        processExecutor.execute(() -> {
            try {
                UUID messageID = UUID.randomUUID();
                // Uses a fresh message id per request, like every send in this class.
                this.sender.send((client, callback) ->
                        client.changeLineOrder(messageID, callback, kitchenScreensCodes, parentIds, qOrder));
            } catch (ExecutionException e) {
                sendException(e);
            }
        });
    }

    @Override
    protected List<KitchenScreenDevice> getKitchenScreenDevices() {
        // Devices come from the HioScreen DAO on each call.
        return getDaoHioScreen().getKitchenScreens();
    }

    @Override
    protected int getKitchenSituationsCount() {
        return getDaoHioScreen().getHioScreenDevicesCount();
    }

    @Override
    public void shipToScreens() {
        processKitchenScreenDocuments(false);
    }

    @Override
    public void shipToScreens(boolean forceShipping) {
        processKitchenScreenDocuments(forceShipping);
    }

    @Override
    protected void processKitchenScreenDocuments(boolean forceShipping) {
        // Document processing shares the single-thread executor, so it never runs concurrently
        // with the queued commands.
        processExecutor.execute(() -> {
            executeProcessKitchenScreenDocuments(forceShipping);
        });
    }

    @Override
    public void setOrderState(final String orderId, final KitchenOrderState state) {
        processExecutor.execute(() -> {
            try {
                UUID messageId = UUID.randomUUID();
                this.sender.send((icgClient, callback) ->
                        icgClient.setOrderState(messageId, callback, orderId, state));
            } catch (final ExecutionException e) {
                sendException(e);
            }
        });
    }

    @Override
    public void sendComments(final List<Document> listDocuments) {
        // Comments are gathered on the caller's thread, and nothing is queued when no document has
        // any.
        final HashMap documentsWithComments =
                daoSale.getDocumentsCommentsFromDocuments(listDocuments);

        if (!documentsWithComments.isEmpty()) {
            processExecutor.execute(() -> {
                try {
                    UUID messageId = UUID.randomUUID();
                    this.sender.send((client, callback) ->
                            client.sendComments(messageId, callback, documentsWithComments));
                } catch (final ExecutionException e) {
                    sendException(e);
                }
            });
        }
    }
}
