/*
 * Each public method turns the terminal's data into a KDSProtocol message and hands it to send,
 * which stamps it, serializes it with Gson, connects while blocking the calling thread and then
 * leaves the answer to the socket callbacks and a scheduled timeout. A per-message AtomicBoolean
 * is the state those paths share: whichever of acknowledgement, error, close, connect failure or
 * timeout claims it first calls the callback, and the others stay silent. All clients share one
 * timer thread.
 */
package icg.android.hioScreen.client;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenCallback;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClient;
import icg.android.hioScreen.KDSProtocol;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.sockets.KDSConnectionController;

/**
 * One kitchen screen seen from the terminal. Each message opens a WebSocket to the screen's
 * server, goes as a KDSProtocol message flagged fromHiopos with the message id as its version, and
 * is answered once: accepted when the screen acknowledges that version (HS_ACK), failed when the
 * connection fails or closes first, or when no acknowledgement comes within ACK_TIMEOUT_SECONDS.
 * The screen passes what it takes on to the other screens of the ring.
 */
public class HioScreenClient implements IHioScreenClient {
    private static final String TAG = "HioScreenClient";
    private static final int CONNECTION_TIMEOUT_SECONDS = 5;
    private static final int ACK_TIMEOUT_SECONDS = 15;
    /**
     * One daemon thread serves the acknowledgement timeouts of every client, so pending timeouts
     * run in turn and do not keep the process alive.
     */
    private static final ScheduledExecutorService timeouts = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private final String address;
    /**
     * Dates inside the messages are written as text in this pattern.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * address is the screen's IP, optionally followed by ":port"; the port defaults to the one the
     * screens serve on.
     */
    HioScreenClient(String address) {
        // A null address becomes empty, so getUri never has to check for null.
        this.address = address == null ? "" : address.trim();
    }

    @Override
    public void newOrder(UUID messageId, IHioScreenCallback callback, int shopId, int databaseId, KitchenScreenDocument document) {
        // The header takes this terminal's id from KDSProtocol, which stays 0 until
        // initializeToken has run.
        Hsc__ScreenOrderHeader order = Hsc__ScreenOrderHeader.fromKitchenScreenDocument(shopId, KDSProtocol.getPosId(), document);
        send(new KDSProtocol.OrderMessage(order), messageId, callback);
    }

    @Override
    public void changeTable(UUID messageId, IHioScreenCallback callback, KitchenScreenChangeTable document, String oldRoomAndTable, String newRoomAndTable) {
        send(new KDSProtocol.ChangeTableMessage(document.getOrderOriginId(), document.getOrderDestinationId(),
                oldRoomAndTable, newRoomAndTable, document.lines), messageId, callback);
    }

    /**
     * The sale goes by its numeric document id, as text in the order id too.
     */
    @Override
    public void sendOrder(UUID messageId, IHioScreenCallback callback, String terminalIP, int kitchenOrder, long documentId) {
        // The document id is sent twice, as the text order id and as the number.
        send(new KDSProtocol.SendOrderMessage(String.valueOf(documentId), kitchenOrder, documentId), messageId, callback);
    }

    @Override
    public void changeLineOrder(UUID messageId, IHioScreenCallback callback, String orderId, List<String> lineIds, int kitchenOrder) {
        send(new KDSProtocol.ChangeOrderLineMessage(orderId, lineIds, kitchenOrder), messageId, callback);
    }

    @Override
    public void setOrderState(UUID messageId, IHioScreenCallback callback, String orderId, KitchenOrderState state) {
        // The state goes over the wire as its int value.
        send(new KDSProtocol.OrderStateMessage(orderId, state.value), messageId, callback);
    }

    @Override
    public void sendComments(UUID messageId, IHioScreenCallback callback, HashMap<String, List<String>> commentsBySale) {
        send(new KDSProtocol.CommentsMessage(commentsBySale), messageId, callback);
    }

    private URI getUri() {
        String host = address;
        int port = KDSConnectionController.DEFAULT_SERVER_PORT;
        // Host and port are split only when there is exactly one colon and it is not the first
        // character: "kitchen:9000" gives host "kitchen" and port 9000, "kitchen:abc" keeps the
        // default port, and "::1" or ":9000" stay whole as the host.
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            host = address.substring(0, colon);
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return URI.create("ws://" + host + ":" + port);
    }

    private void send(KDSProtocol.HioposMessage message, UUID messageId, IHioScreenCallback callback) {
        // The message id becomes the version, so the screen's HS_ACK can be matched to it by
        // ackVersion.
        message.setVersion(messageId);
        message.setFromHiopos(true);
        final String json = gson.toJson(message);
        // Set by the first of the five outcomes to call compareAndSet, so the callback runs at
        // most once.
        final AtomicBoolean answered = new AtomicBoolean(false);

        final WebSocketClient socket;
        try {
            socket = new WebSocketClient(getUri()) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    // If an outcome was already reported, the message is not sent and the socket
                    // closes.
                    if (answered.get())
                        close();
                    else
                        send(json);
                }

                @Override
                public void onMessage(String text) {
                    try {
                        JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                        // Only the type is read at first, so replies other than HS_ACK are dropped
                        // without binding the whole object.
                        KDSProtocol.MessageType type = gson.fromJson(reply.get("type"), KDSProtocol.MessageType.class);
                        if (type != KDSProtocol.MessageType.HS_ACK)
                            return;
                        KDSProtocol.HsAckMessage ack = gson.fromJson(reply, KDSProtocol.HsAckMessage.class);
                        // An acknowledgement of another version is ignored, and this one only
                        // counts if no failure was reported before it.
                        if (messageId.equals(ack.getAckVersion()) && answered.compareAndSet(false, true)) {
                            callback.onAccepted(messageId);
                            // This close still reaches onClose, but the flag is already set, so no
                            // failure follows the acceptance.
                            close(DisconnectionCause.HIOPOS_DISCONNECTED.getCode(), DisconnectionCause.HIOPOS_DISCONNECTED.getReason());
                        }
                    } catch (RuntimeException e) {
                        // An unreadable reply is only logged, and the timeout still gives the
                        // answer if no acknowledgement follows.
                        Log.w(TAG, "Unreadable answer from " + address + ": " + text, e);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // A close before the acknowledgement is a failure, described by the cause its
                    // code and reason map to.
                    if (answered.compareAndSet(false, true))
                        callback.onFailed(messageId, "Connection closed: " + DisconnectionCause.from(code, reason).getReason());
                }

                @Override
                public void onError(Exception ex) {
                    if (answered.compareAndSet(false, true))
                        callback.onFailed(messageId, String.valueOf(ex.getMessage()));
                }
            };
        } catch (IllegalArgumentException e) {
            // A malformed address fails at once and nothing connects.
            callback.onFailed(messageId, "Invalid kitchen screen address: " + address);
            return;
        }

        try {
            // This blocks the caller for up to CONNECTION_TIMEOUT_SECONDS. onError may already
            // have answered, hence the compareAndSet.
            if (!socket.connectBlocking(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                if (answered.compareAndSet(false, true))
                    callback.onFailed(messageId, "Could not connect to " + address);
                socket.close();
                return;
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
            if (answered.compareAndSet(false, true))
                callback.onFailed(messageId, "Interrupted while connecting to " + address);
            socket.close();
            return;
        }

        // The timeout is scheduled only after the connection opens, so the slowest failure comes
        // about 5 + 15 = 20 seconds after the call. After an acceptance it reports nothing and
        // only closes a socket that is still open.
        timeouts.schedule(() -> {
            if (answered.compareAndSet(false, true))
                callback.onFailed(messageId, "No acknowledgement from " + address);
            if (!socket.isClosed())
                socket.close(DisconnectionCause.HIOPOS_DISCONNECTED.getCode(), DisconnectionCause.HIOPOS_DISCONNECTED.getReason());
        }, ACK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
