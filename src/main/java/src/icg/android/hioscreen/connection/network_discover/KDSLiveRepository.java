package src.icg.android.hioscreen.connection.network_discover;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.KDSProtocol;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.StringUtils;

import java.util.Objects;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;
import src.icg.android.hioscreen.connection.exceptions.ConnectToNextClientException;
import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.sockets.KDSInitConState;
import src.icg.android.hioscreen.connection.sockets.KDSSecureSocketClient;
import src.icg.android.hioscreen.connection.sockets.KDSSecureSocketServer;
import src.icg.android.hioscreen.connection.sockets.OnKDSLiveRepoListener;

public class KDSLiveRepository {
    private final static String TAG = "KDS - LIVE_REPO";
    /**
     * The value is in seconds, as passed to connectBlocking.
     */
    private final static int NEXT_CONNECTION_TIMEOUT = 5;
    private static volatile KDSLiveRepository instance;
    private IConfiguration configuration;
    private GlobalAuditManager globalAudit;
    private KDSSecureSocketServer server;
    private KDSSecureSocketClient nextClient;
    private KDSSecureSocketClient joiningClient;
    /**
     * This empty listener relies on the interface defaults, so calls made before initialize have a
     * target.
     */
    private OnKDSLiveRepoListener listener = new OnKDSLiveRepoListener() {
    };

    private final MutableLiveData<Boolean> isSynchronized = new MutableLiveData<>(false);
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition unpaused = lock.newCondition();
    private boolean paused = false;

    private final MutableLiveData<RingMap<Integer, HioScreenDevice>> nodesLiveData = new MutableLiveData<>();
    private final RingMap<Integer, HioScreenDevice> nodeRing = new RingMap<>();
    private final RingMap<Integer, HioScreenDevice> configNodesRing = new RingMap<>();

    private int currentId = -1;

    private final MutableLiveData<KDSInitConState> initState = new MutableLiveData<>(null);

    private KDSLiveRepository() {
    }

    /**
     * The volatile field makes the fully built instance visible to threads that skip the
     * synchronized block.
     */
    public static KDSLiveRepository getInstance() {
        if (instance == null) {
            synchronized (KDSLiveRepository.class) {
                if (instance == null) {
                    instance = new KDSLiveRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes the LiveRepository with the provided configuration and global audit manager.
     *
     * @param configuration The configuration object to be associated with this instance.
     * @param globalAudit   The global audit manager to be used for logging or audit purposes.
     * @param listener      The listener to notify; an empty listener is used when null.
     */
    public void initialize(IConfiguration configuration, GlobalAuditManager globalAudit, OnKDSLiveRepoListener listener) {
        this.configuration = configuration;
        this.globalAudit = globalAudit;
        this.listener = Objects.requireNonNullElse(listener,
                new OnKDSLiveRepoListener() {
                });
        // configuration must be non-null here. Until this runs, currentId is -1.
        this.currentId = configuration.getPos().posId;
    }

    /**
     * Sets the singleton instance of the KDSLiveRepository.
     *
     * @param instance the instance to set
     */
    public static void setInstance(KDSLiveRepository instance) {
        KDSLiveRepository.instance = instance;
    }

    /**
     * Retrieves the LiveData object that holds a Boolean value indicating whether the data is synchronized.
     *
     * @return a LiveData object containing a Boolean value that represents the synchronization state.
     */
    public LiveData<Boolean> getIsSynchronized() {
        return isSynchronized;
    }

    /**
     * Sets the synchronization state of the data.
     *
     * @param value the new synchronization state
     */
    public void setIsSynchronized(boolean value) {
        // postValue may be called from any thread.
        isSynchronized.postValue(value);
    }

    /**
     * Returns the current ID.
     */
    public int getCurrentId() {
        return currentId;
    }

    /**
     * Returns a LiveData of RingMap containing Integer as key and HioScreenDevice as value.
     *
     * @return the LiveData of RingMap
     */
    public MutableLiveData<RingMap<Integer, HioScreenDevice>> getNodesLiveData() {
        return nodesLiveData;
    }

    public HioScreenDevice getCurrentNode() {
        return this.getNodesAsMap().get(this.getCurrentId());
    }

    /**
     * Returns an unmodifiable list of the nodes in the RingMap.
     *
     * @return a List of HioScreenDevice objects representing the unmodifiable RingMap values.
     */
    public synchronized List<HioScreenDevice> getNodesAsList() {
        // Synchronized with the ring mutators, this returns a snapshot copy, while getNodesAsMap
        // returns the live map.
        return nodeRing.values()
                .stream()
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Returns the map of nodes in the ring.
     *
     * @return a map of node IDs to their corresponding HioScreenDevice objects.
     */
    public RingMap<Integer, HioScreenDevice> getNodesAsMap() {
        // Changes made through this map bypass recalculateNeighbors and nodesLiveData.
        return nodeRing;
    }

    public void setJoiningClient(KDSSecureSocketClient joiningClient) {
        this.joiningClient = joiningClient;
        // A non-null joining client shows CONNECTING, and clearing it shows ONLINE.
        setCurrentStatus(this.joiningClient != null ?
                KDSConnectionIndicator.KDSStatus.CONNECTING : KDSConnectionIndicator.KDSStatus.ONLINE);
    }

    /**
     * Retrieves the server.
     *
     * @return The server.
     */
    public WebSocketServer getServer() {
        return server;
    }

    /**
     * Sets the KDSSecureSocketServer for the KDSLiveRepository.
     *
     * @param server the KDSSecureSocketServer to set
     */
    public void setServer(KDSSecureSocketServer server) {
        this.server = server;
    }

    /**
     * Retrieves the next KDSSecureSocketClient, waiting first while sending is paused.
     *
     * @return The next KDSSecureSocketClient.
     */
    public KDSSecureSocketClient getNextClient() {
        try {
            awaitIfPaused();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            audit(TAG, "Interrupted thread while waiting for next client");
        }
        return nextClient;
    }

    /**
     * Retrieves the next HioScreenDevice node from the live repository.
     *
     * @return The next HioScreenDevice node, or null if there is no next node.
     */
    public HioScreenDevice getNextNode() {
        return this.getNodesAsMap()
                .getNextNode(this.getCurrentId());
    }

    /**
     * Returns a list of configured HioScreenDevice nodes.
     *
     * @return A list of HioScreenDevice objects representing the configured nodes.
     */
    public List<HioScreenDevice> getConfiguredNodes() {
        return configNodesRing.values()
                .stream()
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Sets the configured nodes in the live repository.
     *
     * @param configuredNodes A list of Pos objects representing the configured nodes.
     */
    public void setConfiguredNodes(List<Pos> configuredNodes) {
        // Clearing first means a null list leaves the configured ring empty.
        configNodesRing.clear();

        if (configuredNodes == null) return;

        for (Pos pos : configuredNodes) {
            HioScreenDevice device = new HioScreenDevice();
            device.screenId = pos.posId;
            device.ip = pos.ip;
            device.name = pos.getPosName();
            device.shopId = pos.shopId;
            // A repeated posId replaces the earlier device.
            configNodesRing.put(pos.posId, device);
        }
        Log.d(TAG, "setConfiguredNodes: " + configNodesRing);

        audit(TAG, "Set configured nodes. Size: " + configNodesRing.size());
    }

    public MutableLiveData<KDSInitConState> getInitState() {
        return this.initState;
    }

    public void setInitState(KDSInitConState value) {
        this.initState.postValue(value);
    }

    public boolean matchesAnyInitState(KDSInitConState... states) {
        // postValue applies asynchronously on the main thread, so right after setInitState this
        // may still see the previous state. A null state, before any is posted, matches nothing.
        KDSInitConState currentState = initState.getValue();
        if (currentState == null) return false;

        for (KDSInitConState state : states) {
            if (currentState.equals(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves the configuration.
     *
     * @return The configuration.
     */
    public IConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns a unique shop Id based on the configuration of the app.
     *
     * @return A String representing the shop Id, or null if the configuration is not available.
     */
    public String getUniqueShopId() {
        if (configuration == null || configuration.getShop() == null) return null;
        return StringUtils.sha256(
                String.valueOf(configuration.getShop().shopId),
                configuration.getShop().getName(),
                configuration.getShop().getEmail(),
                String.valueOf(configuration.getPos().posId));
    }

    public boolean isSameShop(String shopHash, int posId) {
        // This uses the same hash inputs, in the same order, as getUniqueShopId, but with the
        // peer's posId. A peer's hash therefore matches only with the same shop id, name and
        // email. Unlike getUniqueShopId, it requires configuration and shop to be set.
        return Objects.equals(shopHash, StringUtils.sha256(
                String.valueOf(configuration.getShop().shopId),
                configuration.getShop().getName(),
                configuration.getShop().getEmail(),
                String.valueOf(posId)));
    }

    /**
     * Sets the current status of the HioScreen.
     *
     * @param status The status to set.
     */
    public void setCurrentStatus(KDSConnectionIndicator.KDSStatus status) {
        listener.changeCurrentHioscreenStatus(status);
    }

    /**
     * Adds a list of devices to the connection ring and recalculates neighbors.
     *
     * @param devices The list of {@link HioScreenDevice} to add to the connection ring.
     * @throws ConnectToNextClientException If there is an error connecting with the next client.
     */
    public synchronized void addNodes(List<HioScreenDevice> devices) throws ConnectToNextClientException {
        RingMap<Integer, HioScreenDevice> ring = getNodesAsMap();

        for (HioScreenDevice device : devices) {
            HioScreenDevice existingDevice = ring.put(device.screenId, device);
            // put returns the replaced entry, so a re-added id logs the old device rather than the
            // new one.
            String message = "addNode: " + (existingDevice == null ? "NEW " + device : existingDevice);
            Log.d(TAG, message);
            audit(TAG, message);
        }

        // Recalculating once after all puts avoids reconnecting for each intermediate neighbor. If
        // it throws, the nodes stay in the ring but nodesLiveData is not posted.
        recalculateNeighbors();
        nodesLiveData.postValue(copyRing(ring));
    }

    /**
     * Adds a device to the connection ring and recalculates neighbors.
     *
     * @throws ConnectToNextClientException If there is an error connecting with the next client.
     */
    public synchronized void addNode(HioScreenDevice device) throws ConnectToNextClientException {
        RingMap<Integer, HioScreenDevice> ring = getNodesAsMap();
        HioScreenDevice existingDevice = ring.put(device.screenId, device);
        String message = "addNode: " + (existingDevice == null ? "NEW " + device : existingDevice);
        Log.d(TAG, message);
        audit(TAG, message);

        // If recalculation throws, the device stays in the ring but nodesLiveData is not posted.
        recalculateNeighbors();
        nodesLiveData.postValue(copyRing(ring));
    }

    /**
     * Removes a device from the connection ring and recalculates neighbors if the removed device is
     * the next node to the posId of the current app device.
     *
     * @param device The {@link HioScreenDevice} to remove from the connection ring.
     * @throws ConnectToNextClientException If there is an error connecting with the next client.
     */
    public synchronized void removeNode(HioScreenDevice device) throws ConnectToNextClientException {
        // This is logged before the null check, so a null device is logged too.
        Log.d(TAG, "removeNode: " + device);
        audit(TAG, "removeNode: " + device);
        if (device == null) return;

        RingMap<Integer, HioScreenDevice> ring = getNodesAsMap();
        // This must be computed before the removal, because afterwards the device's id is no
        // longer in the key set. Only losing our successor forces a reconnect.
        boolean isNextFromCurrent = isNextNode(device);

        ring.remove(device.screenId);

        if (isNextFromCurrent) recalculateNeighbors();
        nodesLiveData.postValue(copyRing(ring));
    }

    private RingMap<Integer, HioScreenDevice> copyRing(RingMap<Integer, HioScreenDevice> ring) {
        RingMap<Integer, HioScreenDevice> copy = new RingMap<>();
        copy.putAll(ring);
        return copy;
    }

    /**
     * Checks if the given HioScreenDevice is the next node after the current position in the sorted
     * set of node IDs.
     *
     * @param device The HioScreenDevice to check for being the next node.
     * @return true if the given HioScreenDevice is the next node, false otherwise.
     */
    public boolean isNextNode(HioScreenDevice device) {
        // This throws NoSuchElementException when the ring is empty, since first() has nothing to
        // return. For example, with keys {2, 5, 9}, current 5 gives 9 and current 9 wraps to 2.
        NavigableSet<Integer> sortedSet = new TreeSet<>(getNodesAsMap().keySet());

        Integer nextAux = sortedSet.higher(getCurrentId());
        int nextNode = nextAux == null ? sortedSet.first() : nextAux;

        return nextNode == device.screenId;
    }

    /**
     * Checks if a node with the given ID would become the next node after the current one once it
     * is added to the ring.
     *
     * @param futureId The ID of the future node.
     * @return True if the future node would be the next node, false otherwise.
     */
    public boolean isFutureNextNode(int futureId) {
        NavigableSet<Integer> sortedSet = new TreeSet<>(getNodesAsMap().keySet());
        // The candidate id is added to a copy, so the ring itself is untouched. For example, with
        // keys {2, 9} and current 5, futureId 7 gives {2, 7, 9} and higher(5) = 7, so true. With
        // futureId 1, higher(5) = 9, so false.
        sortedSet.add(futureId);

        Integer nextAux = sortedSet.higher(getCurrentId());
        int futureNextId = nextAux == null ? sortedSet.first() : nextAux;
        return futureNextId == futureId;
    }

    /**
     * Searches for an HioScreenDevice with the specified IP address in the connection ring.
     *
     * @param inetSocketAddress The InetSocketAddress containing the IP address to search for.
     * @return The HioScreenDevice with the matching IP address, or null if not found.
     */
    public HioScreenDevice searchByAddress(InetSocketAddress inetSocketAddress) {
        Log.d(TAG, "searchByAddress: " + inetSocketAddress + " nodes=" + getNodesAsList());
        audit(TAG, "searchByAddress: " + inetSocketAddress + " nodes=" + getNodesAsList());

        if (inetSocketAddress == null || inetSocketAddress.getAddress() == null) return null;

        for (HioScreenDevice device : getNodesAsList()) {
            // Only the host address is compared and the port is ignored. Nodes are checked in
            // ascending id order, so the lowest id wins when several share an IP.
            if (device.ip.equals(inetSocketAddress.getAddress().getHostAddress())) {
                return device; // Returns the first device that matches
            }
        }

        return null; // No matching device was found
    }

    /**
     * Sends a message to the next client in the live repository.
     *
     * @param message the message to send
     */
    public void sendToNextClient(KDSProtocol.BaseMessage message) {
        // A lone node, or one not in the ring yet (no network), has no next client. Order-changing
        // message types are neither sent nor echoed. Every other type goes straight to our own
        // server with a null connection, as if it had come round the ring. Without a server
        // nothing is delivered.
        if (nodeRing.size() <= 1) { // Is not connected with next client
            if (server != null) switch (message.getType()) {// If this node is alone reroute the message
                // to simulate an echo of as being the server and a client
                case HS_SEND_ORDER, HS_UNDO_ACTION, HS_LINE_STATE, HS_CHANGE_TABLE, HS_ORDER,
                     HS_CHANGE_ORDER_LINE:
                    break;
                default:
                    server.onMessage(null, message);
                    break;
            }
        } else {
            // This may block while a neighbor recalculation has sending paused.
            getNextClient().send(message);
        }
    }

    /**
     * Recalculates the neighbors for the current connection ring.
     *
     * @throws ConnectToNextClientException If connecting to the next client times out.
     */
    private synchronized void recalculateNeighbors() throws ConnectToNextClientException {
        try {
            // Sending stays paused for the whole recalculation, and the finally block resumes it
            // on every exit, including the early return with a joining client and thrown
            // exceptions. Nothing inside may call getNextClient, because this thread would then
            // wait on its own pause and never resume it.
            pauseSending();

            Log.i(TAG, "recalculateNeighbors: Recalculating");
            audit(TAG, "Recalculating Screen Neighbors");

            // With only this device in the ring the next node wraps round to itself. For example,
            // ring {3} with current id 3 gives higherKey null, then firstKey 3.
            HioScreenDevice nextDevice = getNextNode();

            // A new client is needed when none exists, when the next node changed, or when the
            // current one is closed or closing.
            if (nextClient == null || !nextClient.isSameDevice(nextDevice)
                    || nextClient.isClosed() || nextClient.isClosing()) {

                // The old client is closed only while still open, so a closing or closed one is
                // just replaced.
                if (nextClient != null && nextClient.isOpen()) nextClient.close(
                        DisconnectionCause.RECALCULATE_NEIGHBORS);

                if (joiningClient != null) {
                    // A client already connecting to us is reused as the next client instead of
                    // opening a new one. Clearing it reports ONLINE through setJoiningClient.
                    nextClient = joiningClient; // set the joining client as next client
                    setJoiningClient(null);
                    return; // not lost time calculating addressing and creating thread of the joining client
                }

                nextClient = new KDSSecureSocketClient(nextDevice);

                // A lone node builds the client but does not connect it, because its next node is
                // itself. With more nodes the connect blocks up to NEXT_CONNECTION_TIMEOUT
                // seconds. A failed connect throws and leaves nextClient set to the unconnected
                // client.
                if (nodeRing.size() > 1 && !nextClient.connectBlocking(NEXT_CONNECTION_TIMEOUT, TimeUnit.SECONDS)) {
                    throw new ConnectToNextClientException("Timeout to connect");
                }
            }
            Log.i(TAG, "recalculateNeighbors: nodes=" + getNodesAsList());
            audit(TAG, "recalculateNeighbors: nodes=" + getNodesAsList());
        } catch (URISyntaxException e) {
            throw new ConnectToNextClientException("Failed to create or connect client", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ConnectToNextClientException("Failed to create or connect client", e);
        } finally {
            resumeSending();
        }
    }

    /**
     * Determines if a cloud sending should be performed based on the current ID.
     * <p>
     * This function checks whether the connection ring is not empty and whether the current ID
     * matches the ID of the first device in the ring. If both conditions are satisfied,
     * it indicates that a cloud sending is appropriate.
     * <p>
     * Otherwise, it returns false, indicating that a cloud sending is not necessary.
     *
     * @return boolean value indicating whether a cloud sending should be performed.
     * True if the connection ring is not empty and the current ID matches
     * the first device in the ring, false otherwise.
     */
    public boolean shouldSendToCloud() {
        // The isEmpty check is needed because TreeMap.firstKey throws on an empty map. Only the
        // node with the lowest id reports to the cloud, so one device in the ring does it.
        return !nodeRing.isEmpty() && currentId == nodeRing.firstKey();
    }

    /**
     * Retrieves the list of order headers.
     *
     * @return The list of order headers.
     */
    public List<Hsc__ScreenOrderHeader> getOrders() {
        return listener.getAllOrders();
    }

    /**
     * Adds a new order.
     *
     * @param orderMessage The order message to add.
     */
    public void newOrder(KDSProtocol.OrderMessage orderMessage) {
        if (orderMessage == null || orderMessage.getOrder() == null) return;
        listener.onNewOrder(orderMessage.getOrder());
    }

    /**
     * Adds a list of screen order headers to the system.
     * <p>
     * This function takes a list of screen order headers and adds them to the system one by one.
     * It iterates through each order header in the list and triggers the onNewOrder method of the listener.
     *
     * @param orderHeaders The list of screen order headers to add. Null or empty lists are ignored.
     */
    public void newOrders(List<Hsc__ScreenOrderHeader> orderHeaders) {
        if (orderHeaders == null || orderHeaders.isEmpty()) return;

        for (Hsc__ScreenOrderHeader orderHeader : orderHeaders) {
            listener.onNewOrder(orderHeader);
        }
    }

    /**
     * Changes the table for a given order.
     *
     * @param changeTableMessage The message containing the table change information.
     */
    public void changeTable(KDSProtocol.ChangeTableMessage changeTableMessage) {
        if (changeTableMessage == null) return;

        listener.onOrderChangeTable(
                changeTableMessage.getFromOrderId(),
                changeTableMessage.getToOrderId(),
                changeTableMessage.getFromTable(),
                changeTableMessage.getToTable(),
                changeTableMessage.getOrderLines());
    }

    /**
     * Changes the order number of the given lines of an order.
     *
     * @param orderId      The ID of the order.
     * @param linesId      The list of line IDs to change.
     * @param orderNumber  The new order number.
     */
    public void changeLinesOrderNumber(String orderId, List<String> linesId, int orderNumber) {
        listener.onChangeLinesOrderNumber(orderId, linesId, orderNumber);
    }

    /**
     * Sends an order to the designated sender.
     *
     * @param sendOrderMessage The message containing the order details.
     */
    public void sendOrder(KDSProtocol.SendOrderMessage sendOrderMessage) {
        if (sendOrderMessage == null) return;

        listener.onSendOrder(
                sendOrderMessage.getOrderId(),
                sendOrderMessage.getOrder(),
                sendOrderMessage.getDocumentId(),
                false);
    }

    /**
     * Sets the state of a line in an order.
     *
     * @param lineStateMessage The message containing the line state information.
     */
    public void setLineState(KDSProtocol.LineStateMessage lineStateMessage) {
        if (lineStateMessage == null) return;

        listener.onOrderLineStateChanged(
                lineStateMessage.getOrderId(),
                lineStateMessage.getLinesId(),
                lineStateMessage.getState(),
                lineStateMessage.getOrderNumber(),
                lineStateMessage.isForceChange(),
                lineStateMessage.getOrderTicks());
    }

    /**
     * Updates the modified lines.
     *
     * @param modifiedLines The set of modified order lines.
     */
    public void updateModifiedLines(Set<Hsc__ScreenOrderLine> modifiedLines) {
        if (modifiedLines == null || modifiedLines.isEmpty()) return;

        listener.onUpdateModifiedLines(modifiedLines);
    }

    /**
     * Performs the specified undo action.
     *
     * @param undoActionMessage The message containing the undo action details.
     */
    public void undoAction(KDSProtocol.UndoActionMessage undoActionMessage) {
        if (undoActionMessage == null || undoActionMessage.getAction() == null) return;

        listener.onUndoAction(undoActionMessage.getAction());
    }

    /**
     * Changes the state of an order.
     *
     * @param orderState The message containing the new order state.
     */
    public void setOrderState(KDSProtocol.OrderStateMessage orderState) {
        listener.onOrderStateChanged(orderState.getSaleId(), orderState.getState());
    }

    /**
     * Passes the comments contained in the given message to the listener.
     *
     * @param commentsMessage The message containing the comments.
     */
    public void setComments(KDSProtocol.CommentsMessage commentsMessage) {
        listener.onComments(commentsMessage.getComments());
    }

    /**
     * Pauses sending messages to the connection ring.
     */
    public void pauseSending() {
        lock.lock();

        try {
            paused = true;
            Log.i(TAG, ">>> Sending PAUSED");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resumes the sending of messages to the connection ring.
     */
    public void resumeSending() {
        lock.lock();

        try {
            paused = false;
            // signalAll wakes every thread blocked in awaitIfPaused, not just one.
            unpaused.signalAll();
            Log.i(TAG, ">>> Sending RESUMED");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits while the sending of messages to the connection ring is paused.
     *
     * @throws InterruptedException If the thread waiting for the sending to resume is interrupted.
     */
    public void awaitIfPaused() throws InterruptedException {
        lock.lock();

        try {
            // The loop re-checks the flag because await can return on a spurious wakeup.
            while (paused) {
                unpaused.await();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Audits the given tag and message using the global audit manager.
     *
     * @param tag     The tag to audit.
     * @param message The message to audit.
     */
    public void audit(String tag, String message) {
        if (globalAudit != null) globalAudit.audit(tag, message);
    }

    /**
     * A custom implementation of a ring map data structure.
     * <p>
     * This class extends TreeMap<K, V> and adds the ability to easily retrieve the next key-value
     * pair based on a given key.
     *
     * @param <K> the type of keys maintained by this map
     * @param <V> the type of mapped values
     */
    public static class RingMap<K, V> extends TreeMap<K, V> {
        public V getNextNode(K currentId) {
            K nextId = getNextId(currentId);
            // Null only for an empty map.
            if (nextId == null) return null;
            return get(nextId);
        }

        /**
         * This wraps round: it returns the next higher key, or the lowest key when currentId is
         * the highest or above all keys. With keys {2, 5, 9}, 5 gives 9, 9 gives 2 and 12 gives 2.
         * An empty map gives null.
         */
        public K getNextId(K currentId) {
            if (isEmpty()) return null;
            K nextId = higherKey(currentId);
            return nextId != null ? nextId : firstKey();
        }
    }
}
