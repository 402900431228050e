/*
 * Runs the WebSocket server of a screen node. Incoming text messages are parsed, dropped as
 * repeats by type and version, filtered and queued; one worker thread then checks each token and
 * dispatches the message by type. The handlers update the shared KDSLiveRepository and mostly pass
 * the message on with sendToNextClient. Discovery collects DiscoverReply candidates for five
 * seconds, picks one as bootstrap and sends it a JoinRequest; a MembersSnapshot later adds members
 * and is answered with JoinOk. Socket callbacks, the worker and the bootstrap scheduler run on
 * different threads, so bootstrap state is guarded by bootstrapLock and the shutdown flag is
 * atomic.
 */
package src.icg.android.hioscreen.connection.sockets;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import icg.android.hioScreen.KDSProtocol;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.utilities.NetworkUtils;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;
import src.icg.android.hioscreen.connection.exceptions.ConnectToNextClientException;
import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.messages.LRUSet;
import src.icg.android.hioscreen.connection.network_discover.KDSDiscoverManager;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;
import src.icg.android.hioscreen.entities.KDSOrdersMerge;

public class KDSSecureSocketServer extends WebSocketServer {

    private static final String LOG_TAG = "KDS - SOCKET_SERVER";

    private static final String TAG = "SOCKET_SERVER";
    /**
     * Guards bootStrap, candidates and bootstrapScheduler, which are reached from socket
     * callbacks, the worker thread and the scheduled selectBootstrap task.
     */
    private final Object bootstrapLock = new Object();
    /**
     * Bounded to 100 entries in the constructor. onMessage uses a non-blocking offer, so a message
     * that arrives while the buffer is full is logged and dropped rather than blocking the socket
     * thread.
     */
    private final BlockingQueue<SocketMessage> messagesBuffer;
    /**
     * Ordered and made unique by deviceId alone: TreeSet.add ignores a second reply with a
     * deviceId already present, and floor and last in selectBootstrap depend on this order.
     */
    private final NavigableSet<Candidate> candidates = new TreeSet<>(
            Comparator.comparingInt((Candidate c) -> c.deviceId)
    );
    private final KDSLiveRepository liveRepo;
    /**
     * Read by onClose and by the worker loop between messages; changed from outside only through
     * setShuttingDown.
     */
    private final AtomicBoolean isShuttingDown = new AtomicBoolean(false);
    private final Gson gson;
    private final int posId;
    /**
     * Holds, for each message type, the versions already seen; the constructor creates each set
     * with a size of 50.
     */
    private final Map<KDSProtocol.MessageType, LRUSet<UUID>> seenByType;
    /**
     * A non-null value means a join peer has been chosen, and any further DiscoverReply connection
     * is then refused.
     */
    private HioScreenDevice bootStrap;
    /**
     * Created only while null and under bootstrapLock, then shut down and cleared by
     * selectBootstrap, so at most one selection is pending at a time.
     */
    private ScheduledExecutorService bootstrapScheduler;
    private ExecutorService messageProcessor;
    /**
     * onError runs this on a BindException without a null check, so it has to be set before a bind
     * failure can be reported.
     */
    private Runnable onServerBindingFail;

    public KDSSecureSocketServer(int port, int posId) {
        // Reuse-address lets the port be bound again soon after an earlier socket on it was
        // closed.
        super(new InetSocketAddress(port));
        setReuseAddr(true);
        setTcpNoDelay(true);
        this.liveRepo = KDSLiveRepository.getInstance();
        this.gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        this.posId = posId;
        this.seenByType = new EnumMap<>(KDSProtocol.MessageType.class);
        // Each MessageType value gets its own set, so getSeenByType().get returns null only for a
        // null type.
        for (KDSProtocol.MessageType t : KDSProtocol.MessageType.values()) {
            getSeenByType().put(t, new LRUSet<>(50));
        }
        this.messagesBuffer = new LinkedBlockingQueue<>(100);
    }

    protected BlockingQueue<SocketMessage> getMessagesBuffer() {
        return messagesBuffer;
    }

    public void setOnServerBindingFail(Runnable onServerBindingFail) {
        this.onServerBindingFail = onServerBindingFail;
    }

    @Override
    public void stop() throws InterruptedException {
        if (messageProcessor != null) {
            messageProcessor.shutdownNow();
        }
        super.stop(0, DisconnectionCause.SERVER_CLOSING.getReason());
    }

    @Override
    public void onStart() {
        Log.i(TAG, "." +
                "\n==================================\n" +
                "\nWEBSOCKET SERVER STARTED AT " + getPort() +
                "\n\n==================================");
        // Registers this server and adds this screen as a node, built from the current id, local
        // IP and bound port, before the worker starts. A failure from addNode is only logged, and
        // processing starts anyway.
        liveRepo.setServer(this);
        liveRepo.setInitState(KDSInitConState.SERVER_STARTED);
        liveRepo.audit(LOG_TAG, "Websocket server started at " + getPort());
        HioScreenDevice hioDevice = new HioScreenDevice();
        hioDevice.screenId = liveRepo.getCurrentId();
        hioDevice.name = "HioScreen " + liveRepo.getCurrentId();
        hioDevice.ip = NetworkUtils.getIPAddress();
        hioDevice.serverPort = getPort();
        try {
            liveRepo.addNode(hioDevice);
        } catch (ConnectToNextClientException e) {
            Log.e(TAG, "onStart: ", e);
        }

        startMessageProcessing();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Log.i(TAG, conn.getRemoteSocketAddress().getAddress().getHostAddress() + ":" + conn.getRemoteSocketAddress().getPort() + " entered the room!");
        liveRepo.audit(LOG_TAG, conn.getRemoteSocketAddress().getAddress().getHostAddress() + ":" + conn.getRemoteSocketAddress().getPort() + " entered the room!");
        printCurrentConnected();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // Closes that arrive during shutdown change neither the bootstrap nor the membership.
        if (isShuttingDown()) {
            Log.e(TAG, "onClose: RECEIVED CLOSE FROM CLIENT WHILE SHUTTING DOWN. IGNORE");
            liveRepo.audit(LOG_TAG, "Error: Received close from client while shutting down. Ignore");
            return;
        }
        final DisconnectionCause cause = DisconnectionCause.from(code, reason);
        Log.i(TAG, "." +
                "\n================-  SERVER  -================\n\n" +
                "Client disconnected code: " + cause + " remote: " + remote + " " +
                "conn:" + conn.getRemoteSocketAddress() + "\n\n=============================================");
        liveRepo.audit(LOG_TAG, "Client disconnected code: " + cause + " remote: " + remote + " " +
                "conn:" + conn.getRemoteSocketAddress());
        // Closes caused by RECALCULATE_NEIGHBORS or HIOPOS_DISCONNECTED leave bootstrap and
        // membership untouched; any other cause is treated as a possible departure.
        if (cause != DisconnectionCause.RECALCULATE_NEIGHBORS && cause != DisconnectionCause.HIOPOS_DISCONNECTED) {
            synchronized (bootstrapLock) {
                if (bootStrap != null) {
                    // The bootstrap is matched by host IP only, so a close from any connection of
                    // that host clears it and lets the next accepted DiscoverReply start a new
                    // selection.
                    if (Objects.equals(conn.getRemoteSocketAddress().getAddress().getHostAddress(), bootStrap.ip)) {
                        bootStrap = null;
                    }
                }
            }
            // SOLO SE ELIMINA EL NODO SI ESTA CONEXION NO SIGUE ABIERTA.
            boolean stillConnected = false;
            // An unlisted connection counts as gone; a listed one counts as connected only if it
            // is neither closed nor closing.
            for (WebSocket c : getConnections()) {
                if (Objects.equals(conn, c)) {
                    stillConnected = !conn.isClosed() && !conn.isClosing();
                }
            }
            if (!stillConnected) {
                // The device is found by remote address, removed locally and announced to the next
                // client as DeviceDisconnected; if removeNode throws, the announcement is skipped.
                HioScreenDevice device = liveRepo.searchByAddress(conn.getRemoteSocketAddress());
                try {
                    liveRepo.removeNode(device);
                    KDSProtocol.DeviceDisconnected dcMsg = new KDSProtocol.DeviceDisconnected(device);
                    liveRepo.sendToNextClient(dcMsg);
                } catch (ConnectToNextClientException e) {
                    Log.e(TAG, "onClose: ", e);
                    liveRepo.audit(LOG_TAG, "Error: Client disconnected. " + e);
                }
            }
            printCurrentConnected();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // Runs on the socket thread and only filters and queues; handling happens on the worker.
        // conn is null for messages injected through the overload below.
        Log.i(TAG, "onMessage:  " + (conn != null ? conn.getRemoteSocketAddress() : "itself") + " message=" + message);
        liveRepo.audit(LOG_TAG, "onMessage:  " + (conn != null ? conn.getRemoteSocketAddress() : "itself") + " message=" + message);
        JsonObject wrapper;
        try {
            wrapper = JsonParser.parseString(message).getAsJsonObject();
            KDSProtocol.BaseMessage base = gson.fromJson(wrapper, KDSProtocol.BaseMessage.class);

            KDSProtocol.MessageType type = base.getType();

            // A false result from add means the version was already seen for this type, and the
            // message is dropped. A null type has no set and skips the check.
            UUID version = base.getVersion();
            LRUSet<UUID> set = getSeenByType().get(type);
            if (set != null) {
                if (!set.add(version)) {
                    Log.i(TAG, "onMessage: Message already received");
                    return;
                }
            }

            // Order actions carrying this server's own posId are dropped; a posId of 0 is never
            // treated as its own.
            if (KDSProtocol.MessageType.isOrderAction(type) && base.getPosId() != 0 && base.getPosId() == posId) {
                Log.i(TAG, "onMessage: Message from self pos. Ignoring...");
                return;
            }

            if (getMessagesBuffer().offer(new SocketMessage(conn, wrapper, type))) {
                Log.i(TAG, "onMessage: Message added to buffer");
                liveRepo.audit(LOG_TAG, "onMessage: Message added to buffer");
            } else {
                Log.e(TAG, "onMessage: Message buffer is full !!");
                liveRepo.audit(LOG_TAG, "Error: onMessage: Message buffer is full !!");
            }

        } catch (JsonSyntaxException ex) {
            // Malformed JSON is logged and audited and never reaches the queue.
            Log.e(TAG, "Failed to parse incoming JSON message", ex);
            liveRepo.audit(LOG_TAG, "Error: Failed to parse incoming JSON message ->" + ex);
        }
    }

    public void onMessage(WebSocket conn, KDSProtocol.BaseMessage message) {
        // Serializes a local message and sends it through the text path, so it gets the same
        // repeat check, self-POS filter and queueing as network messages.
        String msgString = gson.toJson(message);
        onMessage(conn, msgString);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Log.e(TAG, "onError:  " + conn, ex);
        liveRepo.audit(LOG_TAG, "Error: " + ex.getMessage());
        // Only a BindException triggers the callback; other errors are logged and audited.
        if (ex instanceof BindException) {
            onServerBindingFail.run();
        }
    }

    private void startMessageProcessing() {
        // Replaces any earlier worker, which shutdownNow interrupts before the new single-thread
        // executor starts.
        if (this.messageProcessor != null) {
            messageProcessor.shutdownNow();
        }

        this.messageProcessor = Executors.newSingleThreadExecutor();
        this.messageProcessor.submit(
                () -> {
                    Log.i(TAG, "Message processor worker started.");
                    liveRepo.audit(LOG_TAG, "Message processor worker started.");

                    // The shutdown flag is seen only between messages; a worker blocked in take
                    // ends through the interrupt from shutdownNow.
                    while (!Thread.currentThread().isInterrupted() && !isShuttingDown()) {
                        try {
                            // Waits while the repository is paused before taking a message, so
                            // queued messages stay in the buffer meanwhile.
                            liveRepo.awaitIfPaused();
                            SocketMessage socketMessage = getMessagesBuffer().take();
                            handleSocketMessage(socketMessage);
                        } catch (InterruptedException e) {
                            Log.w(TAG, "Message processor thread interrupted. Shutting down.");
                            liveRepo.audit(LOG_TAG, "Error: Message processor thread interrupted. Shutting down.");
                            // Restores the interrupt status that the exception cleared before the
                            // loop exits.
                            Thread.currentThread().interrupt();
                            break;
                        } catch (Exception e) {
                            Log.e(TAG, "Unhandled exception in message worker", e);
                            liveRepo.audit(LOG_TAG, "Error: Unhandled exception in message worker ->" + e);
                        }
                    }

                    Log.i(TAG, "Message processor worker stopped.");
                    liveRepo.audit(LOG_TAG, "Message processor worker stopped.");
                }
        );
    }

    protected void handleSocketMessage(SocketMessage m) {
        // Messages with a null type are ignored. When JSON is present, a base message that fails
        // to parse or has an invalid token ends handling without any reply.
        if (m.type != null) {
            JsonObject wrapper = m.json();
            if (wrapper != null) {
                KDSProtocol.BaseMessage baseMessage = gson.fromJson(wrapper, KDSProtocol.BaseMessage.class);
                if (baseMessage == null || !KDSProtocol.validateToken(baseMessage.getToken())) {
                    return;
                }
            }
            switch (m.type()) {
                case HS_LINE_STATE:
                    JsonObject payload = m.json();
                    handleLineState(payload);
                    break;
                case HS_ORDER:
                    handleOrder(m.conn(), m.json());
                    break;
                case HS_COMMENTS:
                    handleComments(m.conn(), m.json());
                    break;
                case HS_SEND_ORDER:
                    handleSendOrder(m.conn(), m.json());
                    break;
                case HS_CHANGE_ORDER_LINE:
                    handleChangeLinesOrderNumber(m.conn(), m.json());
                    break;
                case HS_CHANGE_ORDER_STATE:
                    handleOrderState(m.conn(), m.json());
                    break;
                case HS_CHANGE_TABLE:
                    handleChangeTable(m.conn(), m.json());
                    break;
                case HS_UNDO_ACTION:
                    handleUndoAction(m.json());
                    break;
                case HS_DISCOVER_REPLY:
                    handleDiscoverReply(m.conn(), m.json());
                    break;
                case HS_JOIN_ANNOUNCE:
                    handleJoinAnnounce(m.json());
                    break;
                case HS_HEARTBEAT:
                    liveRepo.audit(LOG_TAG, "Action: handleHeartbeat. " + m.json());
                    // The heartbeat is not passed on as received; a new one carrying only the type
                    // goes to the next client.
                    KDSProtocol.BaseMessage heartbeat = new KDSProtocol.BaseMessage(KDSProtocol.MessageType.HS_HEARTBEAT);
                    liveRepo.sendToNextClient(heartbeat);
                    break;
                case HS_MEMBERS_SNAPSHOT:
                    handleMembersSnapshot(m.conn(), m.json());
                    break;
                case HS_NODE_DISCONNECTED:
                    handleDeviceCrash(m.json());
                    break;
                case HS_ORDERS_SNAPSHOT:
                    handleOrdersSnapshot(m.json());
                    break;
                case HS_ORDERS_REQUEST:
                    handleOrdersRequest(m.json());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Like the other order handlers, it parses the typed message, acknowledges HioPos senders,
     * applies the change and forwards it. The acknowledgement is sent before the change is
     * applied, so the sender is answered even if applying fails.
     */
    private void handleChangeLinesOrderNumber(WebSocket conn, JsonObject json) {
        KDSProtocol.ChangeOrderLineMessage mgs = gson.fromJson(json, KDSProtocol.ChangeOrderLineMessage.class);
        acknowledgeIfFromHiopos(conn, mgs);
        liveRepo.changeLinesOrderNumber(mgs.getOrderId(), mgs.getLineIds(), mgs.getOrder());
        liveRepo.sendToNextClient(mgs);
    }

    private void handleOrdersSnapshot(JsonObject json) {
        // Applies the orders in the snapshot but does not forward the snapshot.
        KDSProtocol.OrdersSnapshot ordersSnapshot = gson.fromJson(json, KDSProtocol.OrdersSnapshot.class);
        updateOrders(ordersSnapshot.getOrders());
    }

    private void handleOrdersRequest(JsonObject json) {
        KDSProtocol.OrdersRequest ordersRequest = gson.fromJson(json, KDSProtocol.OrdersRequest.class);
        // updatedResult of the merge is applied locally, and toSendResult goes on to the next
        // client as a new OrdersSnapshot.
        KDSOrdersMerge.OrderEditionMergeResult mergeResult = KDSOrdersMerge.compareAndMergeOrders(liveRepo.getOrders(), ordersRequest.getOrders());
        updateOrders(mergeResult.updatedResult());
        KDSProtocol.OrdersSnapshot snapshot = new KDSProtocol.OrdersSnapshot(mergeResult.toSendResult());
        liveRepo.sendToNextClient(snapshot);
        // Moves the init state to ALL_OK unless it already matches one of the ready states.
        if (!liveRepo.matchesAnyInitState(KDSInitConState.getReadyStates())) {
            liveRepo.setInitState(KDSInitConState.ALL_OK);
        }
    }

    /**
     * Synchronized on the server instance, so callers apply one result at a time. Added and
     * removed orders both go to newOrders, and modified lines go to updateModifiedLines.
     */
    private synchronized void updateOrders(OrderEditionResult orderEditionResult) {
        Log.i(TAG, "updating Orders: " + orderEditionResult);
        liveRepo.newOrders(orderEditionResult.getAddedOrders());
        liveRepo.newOrders(orderEditionResult.getRemovedOrders());
        liveRepo.updateModifiedLines(orderEditionResult.getModifiedOrderLines());
    }

    private void handleDeviceCrash(JsonObject json) {
        // When a ConnectToNextClientException is thrown, it is logged and audited and the message
        // is not passed on.
        KDSProtocol.DeviceDisconnected deviceCrash = gson.fromJson(json, KDSProtocol.DeviceDisconnected.class);
        liveRepo.audit(LOG_TAG, "Node disconnected. " + json);
        try {
            liveRepo.removeNode(deviceCrash.getDevice());
            liveRepo.sendToNextClient(deviceCrash);
        } catch (ConnectToNextClientException e) {
            Log.e(TAG, "handleDeviceCrash: ", e);
            liveRepo.audit(LOG_TAG, "Error: Node disconnected. " + json);
        }
    }

    private void handleJoinAnnounce(JsonObject json) {
        // Adds the announced device and passes the announcement on, with the same error handling
        // as handleDeviceCrash.
        KDSProtocol.JoinAnnounce ann = gson.fromJson(json, KDSProtocol.JoinAnnounce.class);
        liveRepo.audit(LOG_TAG, "Join Announce. " + json);
        try {
            liveRepo.addNode(ann.getDevice());
            liveRepo.sendToNextClient(ann);
        } catch (ConnectToNextClientException e) {
            Log.e(TAG, "handleJoinAnnounce: ", e);
            liveRepo.audit(LOG_TAG, "Error: Join Announce. " + json);
        }
    }

    protected void handleMembersSnapshot(WebSocket conn, JsonObject json) {
        // A null conn means a locally injected message, and it is ignored. Otherwise the listed
        // devices are added and the sender gets a JoinOk describing this node, or an
        // HS_JOIN_FAILED error if addNodes throws.
        if (conn != null) {
            KDSProtocol.MembersSnapshot snapshot = gson.fromJson(json, KDSProtocol.MembersSnapshot.class);
            liveRepo.audit(LOG_TAG, "Members Snapshot. " + json);
            try {
                liveRepo.addNodes(snapshot.getDevices());
                KDSProtocol.JoinOk joinOk = new KDSProtocol.JoinOk(liveRepo.getCurrentNode());
                conn.send(gson.toJson(joinOk));
            } catch (ConnectToNextClientException e) {
                Log.e(TAG, "handleMembersSnapshot: FAILED TO CONNECT TO NEXT CLIENT", e);
                liveRepo.audit(LOG_TAG, "Error: FAILED TO CONNECT TO NEXT CLIENT -> " + e);
                KDSProtocol.ErrorMessage errorMessage = new KDSProtocol.ErrorMessage(KDSProtocol.MessageType.HS_JOIN_FAILED, "Failed to connect to next client");
                conn.send(gson.toJson(errorMessage));
            } finally {
                // Cleared whether the join succeeded or failed, so a later DiscoverReply can start
                // a new selection.
                synchronized (bootstrapLock) {
                    bootStrap = null;
                }
            }
        }
    }

    protected void handleOrder(WebSocket conn, JsonObject data) {
        KDSProtocol.OrderMessage order = gson.fromJson(data, KDSProtocol.OrderMessage.class);
        // Parses the order, acknowledges HioPos senders, stores it as a new order and forwards it.
        acknowledgeIfFromHiopos(conn, order);
        Log.i(TAG, "handleOrder: " + order);
        liveRepo.newOrder(order);
        liveRepo.sendToNextClient(order);
    }

    protected void handleChangeTable(WebSocket conn, JsonObject data) {
        KDSProtocol.ChangeTableMessage tableChange = gson.fromJson(data, KDSProtocol.ChangeTableMessage.class);
        // Parses the table change, acknowledges HioPos senders, applies it and forwards it.
        acknowledgeIfFromHiopos(conn, tableChange);
        Log.i(TAG, "handleChangeTable: " + tableChange);
        liveRepo.changeTable(tableChange);
        liveRepo.sendToNextClient(tableChange);
    }

    protected void handleSendOrder(WebSocket conn, JsonObject data) {
        KDSProtocol.SendOrderMessage sendOrder = gson.fromJson(data, KDSProtocol.SendOrderMessage.class);
        // Parses the send-order message, acknowledges HioPos senders, applies it and forwards it.
        acknowledgeIfFromHiopos(conn, sendOrder);
        Log.i(TAG, "handleSendOrder: " + sendOrder);
        liveRepo.sendOrder(sendOrder);
        liveRepo.sendToNextClient(sendOrder);
    }

    protected void handleLineState(JsonObject data) {
        // Line state changes get no HioPos acknowledgement; they are applied and forwarded.
        KDSProtocol.LineStateMessage state = gson.fromJson(data, KDSProtocol.LineStateMessage.class);
        Log.i(TAG, "handleLineState: " + data);
        liveRepo.setLineState(state);
        liveRepo.sendToNextClient(state);
    }


    private void handleComments(WebSocket conn, JsonObject data) {
        KDSProtocol.CommentsMessage comment = gson.fromJson(data, KDSProtocol.CommentsMessage.class);
        // Parses the comments, acknowledges HioPos senders, stores them and forwards them.
        acknowledgeIfFromHiopos(conn, comment);
        Log.i(TAG, "handleComments: " + comment);
        liveRepo.setComments(comment);
        liveRepo.sendToNextClient(comment);
    }

    protected void handleUndoAction(JsonObject data) {
        // Undo actions get no acknowledgement; the undo is applied and then forwarded.
        KDSProtocol.UndoActionMessage undoActionMessage = gson.fromJson(data, KDSProtocol.UndoActionMessage.class);
        Log.i(TAG, "handleUndoAction: " + undoActionMessage);
        liveRepo.undoAction(undoActionMessage);
        liveRepo.sendToNextClient(undoActionMessage);
    }

    protected void handleOrderState(WebSocket conn, JsonObject data) {
        KDSProtocol.OrderStateMessage stateMessage = gson.fromJson(data, KDSProtocol.OrderStateMessage.class);
        // Parses the order state, acknowledges HioPos senders, applies it and forwards it.
        acknowledgeIfFromHiopos(conn, stateMessage);
        Log.i(TAG, "handleOrderState: " + stateMessage);
        liveRepo.setOrderState(stateMessage);
        liveRepo.sendToNextClient(stateMessage);
    }

    // =====================================================================
    // HANDLE DISCOVER PROCESS
    // =====================================================================

    private void handleDiscoverReply(WebSocket conn, JsonObject json) {
        // Runs under bootstrapLock, so the bootStrap check and the candidate insert cannot
        // interleave with selectBootstrap.
        synchronized (bootstrapLock) {
            liveRepo.audit(LOG_TAG, "Discover Reply. " + json);
            // Once a bootstrap is set, every later replying peer is closed with
            // BOOTSTRAP_ALREADY_SET.
            if (bootStrap != null) {
                conn.close(
                        DisconnectionCause.BOOTSTRAP_ALREADY_SET.getCode(),
                        DisconnectionCause.BOOTSTRAP_ALREADY_SET.getReason()
                );
                return;
            }
            KDSProtocol.DiscoverReply reply = gson.fromJson(json, KDSProtocol.DiscoverReply.class);
            // Replies with no shop id, or that isSameShop rejects, are closed as UNAUTHORIZED and
            // never become candidates.
            if (reply.getShopId() == null || !liveRepo.isSameShop(reply.getShopId(), reply.getDeviceId())) {
                conn.close(
                        DisconnectionCause.UNAUTHORIZED.getCode(),
                        DisconnectionCause.UNAUTHORIZED.getReason()
                );
                return;
            }
            liveRepo.setCurrentStatus(KDSConnectionIndicator.KDSStatus.CONNECTING);
            candidates.add(new Candidate(conn, reply.getDeviceId(), reply.getPort()));

            // Only the first accepted reply schedules selection, five seconds later; replies
            // within that window just join candidates.
            if (bootstrapScheduler == null) {
                bootstrapScheduler = Executors.newSingleThreadScheduledExecutor();
                bootstrapScheduler.schedule(this::selectBootstrap, 5, TimeUnit.SECONDS);
            }
        }
    }

    private void selectBootstrap() {
        // Runs on the scheduler thread when the five-second window ends.
        synchronized (bootstrapLock) {
            if (bootStrap != null) {
                return;
            }

            // With no candidates, sending resumes and the discovery broadcast restarts. The
            // scheduler is dropped so the next accepted reply opens a new window.
            if (candidates.isEmpty()) {
                Log.w(TAG, "No bootstrap candidates found after timeout. Retrying discovery.");
                liveRepo.audit(LOG_TAG, "No bootstrap candidates found after timeout. Retrying discovery.");

                liveRepo.resumeSending();

                startDiscoverProcess();
                if (bootstrapScheduler != null) {
                    bootstrapScheduler.shutdown();
                    bootstrapScheduler = null;
                }
                return;
            }

            // Picks the highest deviceId not above this screen's id, else the highest overall.
            // With candidates 2, 5 and 9 and current id 6, floor gives 5; with current id 1, floor
            // gives null and last gives 9.
            Candidate best = candidates.floor(new Candidate(null, liveRepo.getCurrentId(), -1));
            if (best == null) best = candidates.last();

            bootStrap = new HioScreenDevice();
            // The address comes from the candidate's socket, but the port is the server port given
            // in the reply, not the socket's remote port.
            bootStrap.ip = best.conn.getRemoteSocketAddress().getAddress().getHostAddress();
            bootStrap.serverPort = best.port;
            bootStrap.screenId = best.deviceId;

            KDSProtocol.JoinRequest request = new KDSProtocol.JoinRequest(liveRepo.getCurrentId());
            best.conn.send(gson.toJson(request));
            KDSDiscoverManager.getInstance().stopBroadcast();

            // Every other candidate is closed with BOOTSTRAP_SUPERSEDED. Because deviceIds are
            // unique in the set, only the chosen connection stays open.
            for (Candidate candidate : candidates) {
                if (candidate.conn != null && candidate.deviceId != best.deviceId) {
                    candidate.conn.close(
                            DisconnectionCause.BOOTSTRAP_SUPERSEDED.getCode(),
                            DisconnectionCause.BOOTSTRAP_SUPERSEDED.getReason()
                    );
                }
            }
            candidates.clear();
            // Shutting the scheduler down from inside its own task still lets this task complete.
            if (bootstrapScheduler != null) {
                bootstrapScheduler.shutdown();
                bootstrapScheduler = null;
            }
        }
    }

    public void startDiscoverProcess() {
        // Broadcasts a DiscoverMessage with the shop id, this screen's id and this server's port
        // through KDSDiscoverManager; selectBootstrap calls it again after an empty window.
        liveRepo.audit(LOG_TAG, "Started discovering process");
        KDSProtocol.DiscoverMessage discoverMessage =
                new KDSProtocol.DiscoverMessage(
                        liveRepo.getUniqueShopId(),
                        liveRepo.getCurrentId(),
                        getPort()
                );
        String message = gson.toJson(discoverMessage);
        KDSDiscoverManager.getInstance().startBroadcasting(message, -1);
    }

    //*****************************************************************************************
    // #################    Getters & Setters    #####################################
    //*****************************************************************************************

    public boolean isShuttingDown() {
        return isShuttingDown.get();
    }

    public void setShuttingDown(boolean shuttingDown) {
        isShuttingDown.set(shuttingDown);
    }

    //*****************************************************************************************
    // #################    Utility Methods    #####################################
    //*****************************************************************************************

    private void printCurrentConnected() {
        // If any connection lacks a local or remote address, the method returns without logging
        // anything; with no connections, it logs "none".
        StringBuilder currentConnected = new StringBuilder();
        for (WebSocket c : getConnections()) {
            if (c.getLocalSocketAddress() == null || c.getRemoteSocketAddress() == null) {
                return;
            }
            currentConnected.append(c.getLocalSocketAddress().getAddress().getHostAddress())
                    .append(" -> ")
                    .append(c.getRemoteSocketAddress().getAddress().getHostAddress())
                    .append("\n");
        }
        String msg = "Current connected: " + (currentConnected.toString().isEmpty() ? "none" : currentConnected.toString());
        Log.i(TAG, msg);
        liveRepo.audit(LOG_TAG, msg);
    }

    public Map<KDSProtocol.MessageType, LRUSet<UUID>> getSeenByType() {
        // Returns the live map itself, so callers share the same repeat-tracking sets.
        return seenByType;
    }

    private void acknowledgeIfFromHiopos(WebSocket conn, KDSProtocol.HioposMessage message) {
        // Sends an HsAckMessage with the message version when the message is flagged as from
        // HioPos and the socket is open. Any exception, including one from a null conn, is
        // swallowed. The finally step clears the flag anyway, so the object the caller forwards
        // next no longer reports isFromHiopos.
        if (message == null) {
            return;
        }
        try {
            if (message.isFromHiopos() && conn.isOpen()) {
                conn.send(gson.toJson(new KDSProtocol.HsAckMessage(message.getVersion())));
            }
        } catch (Exception e) {
        } finally {
            message.setFromHiopos(false);
        }
    }

    /**
     * A queued unit of work: conn is null for injected messages, json is the parsed object, and
     * type may be null.
     */
    protected record SocketMessage(
            WebSocket conn,
            JsonObject json,
            KDSProtocol.MessageType type
    ) {
    }

    /**
     * A discovery reply kept during the selection window; port is the server port the peer gave in
     * its reply.
     */
    private record Candidate(WebSocket conn, int deviceId,
                             int port) {
    }
}
