package src.icg.android.hioscreen.connection.sockets;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import icg.android.hioScreen.KDSProtocol;
import icg.tpv.entities.hioscreen.HioScreenDevice;

import java.util.Objects;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import src.icg.android.hioscreen.connection.exceptions.ConnectToNextClientException;
import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.messages.LRUSet;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

/**
 * Represents a WebSocket client in a KDS (Kitchen Display System) network.
 * This class handles a single outgoing connection to a peer, managing the P2P
 * (peer-to-peer) protocol, including the multi-step process of joining a
 * server ring.
 * It reports to the KDSLiveRepository and delegates decisions to it.
 */
public class KDSSecureSocketClient extends WebSocketClient {
    private static final String LOG_TAG = "KDS - SOCKET_CLIENT";
    private static final String TAG = "SOCKET_CLIENT";
    private static final int CONNECTION_TIMEOUT = 10; // Timeout in seconds
    private final Gson gson;
    private final Map<KDSProtocol.MessageType, LRUSet<UUID>> seenByType;
    private final KDSLiveRepository liveRepo;
    private int joiningDeviceId = -1;


    public KDSSecureSocketClient(HioScreenDevice device) throws URISyntaxException {
        this(device.ip, device.serverPort);
    }

    /**
     * Creates a new client to connect to a specific KDS device.
     *
     * @param ip   The IP address of the device to connect to.
     * @param port The port on which the device's WebSocket server is listening.
     * @throws URISyntaxException if the IP and port form an invalid URI.
     */
    protected KDSSecureSocketClient(String ip, int port) throws URISyntaxException {
        super(new URI(String.format("ws://%s:%s", ip, port)));
        this.gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        setConnectionLostTimeout(CONNECTION_TIMEOUT); // Sets a keep-alive mechanism to detect broken connections.
        this.liveRepo =KDSLiveRepository.getInstance();
        // Initialize the LRU caches for each message type to detect duplicate messages.
        this.seenByType = new EnumMap<>(KDSProtocol.MessageType.class);
        for (KDSProtocol.MessageType type : KDSProtocol.MessageType.values()) {
            seenByType.put(type, new LRUSet<>(50));
        }
    }

    /**
     * Overrides the connect method to prevent connections to localhost.
     * A device should not connect to itself.
     */
    @Override
    public void connect() {
        Log.d(TAG, "Trying to connect to " + this.getURI());
        liveRepo.audit(LOG_TAG,"Trying to connect to " + this.getURI());
        boolean isLocalHost = false;
        try {
            isLocalHost = InetAddress.getByName(getURI().getHost()).isLoopbackAddress();
        } catch (UnknownHostException ignored) {
        }

// Prevent the server from connecting to itself.
        if (isLocalHost) {
            Log.d(TAG, "Ignoring connection to localhost.");
            liveRepo.audit(LOG_TAG,"Ignoring connection to localhost.");
            return;
        }
        super.connect();
    }

    /**
     * Called after the WebSocket connection is successfully opened.
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "onOpen: connected to " + this.getURI() + " from port " + getLocalSocketAddress().getPort());
        liveRepo.audit(LOG_TAG,"onOpen: connected to " + this.getURI() + " from port " + getLocalSocketAddress().getPort());
    }

    /**
     * Sends a string message to the connected peer.
     */
    @Override
    public void send(String text) {
        Log.d(TAG, "[" + getRemoteSocketAddress() + "] send " + text);
        liveRepo.audit(LOG_TAG,"[" + getRemoteSocketAddress() + "] send " + text);
        if (isClosed() || isClosing()) {
            Log.e(TAG, "The socket has been closed. Failed to send " + text + " to " + getRemoteSocketAddress());
            liveRepo.audit(LOG_TAG,"Error: The socket has been closed. Failed to send " + text + " to " + getRemoteSocketAddress());
            return;
        }
        if (getSocket() == null || !isOpen()) {
            try {
                Log.d(TAG, "connecting before sending: " + text);
                liveRepo.audit(LOG_TAG,"connecting before sending: " + text);
                if (connectBlocking(5, TimeUnit.SECONDS)) {
                    send(text);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.e(TAG, "Connection was interrupted while trying to send message", e);
                liveRepo.audit(LOG_TAG,"Error: Connection was interrupted while trying to send message ->" + e);
            } catch (Exception e) {
                Log.e(TAG, "An unexpected error occurred while trying to connect and send", e);
                liveRepo.audit(LOG_TAG,"Error: An unexpected error occurred while trying to connect and send ->" + e);
                HioScreenDevice device = liveRepo.searchByAddress(getRemoteSocketAddress());
                liveRepo.removeNode(device);
            }
            return;
        }
        super.send(text);
    }

    /**
     * Serializes a BaseMessage object to a JSON string and sends it.
     */
    public void  send(KDSProtocol.BaseMessage msg) {
        String json = this.gson.toJson(msg);
        send(json);
    }

    /**
     * Called when a message is received from the connected peer. It parses the
     * JSON, filters out duplicate messages, and routes the message to the correct
     * handler method based on its type.
     */
    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onMessage: " + message);
        liveRepo.audit(LOG_TAG,"onMessage: " + message);
        try {
            JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
            KDSProtocol.MessageType type = this.gson.fromJson(jsonObject.get("type"), KDSProtocol.MessageType.class);
            if (type == null) {
                Log.e(TAG, "Ignoring message without a known type: " + message);
                return;
            }
            UUID messageId = this.gson.fromJson(jsonObject.get("version"), UUID.class);

            // Skips messages whose id was already processed for this message type.
            LRUSet<UUID> lruSet = this.seenByType.get(type);
            if (lruSet != null && !lruSet.add(messageId)) {
                Log.d(TAG, "onMessage: Message already received");
                return;
            }

            switch (type) {
                case HS_JOIN_REQUEST:
                    handleJoinRequest(jsonObject);
                    break;
                case HS_JOIN_FAILED:
                    handleJoinFailed();
                    break;
                case HS_JOIN_OK:
                    handleJoinOk(jsonObject);
                    break;
                case HS_JOIN_ANNOUNCE:
                    handleJoinAnnounce(jsonObject);
                    break;
                default:
                    break;
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            Log.e(TAG, "Failed to parse incoming JSON message: " + message, e);
            liveRepo.audit(LOG_TAG,"Error: Failed to parse incoming JSON message ->" + e);
        }
    }

    public void close(DisconnectionCause reason) {
        close(reason.getCode(), reason.getReason());
    }

    /**
     * Called when the connection is closed.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        DisconnectionCause disconnectionCause = DisconnectionCause.from(code, reason);
        Log.i(TAG, ".\n" + "================-  CLIENT  -================\n" +
                "\nClient disconnected code: " + disconnectionCause + " remote: " + remote + " conn:" + getRemoteSocketAddress() +
                "\n\n=============================================");
        liveRepo.audit(LOG_TAG,"Client disconnected code: " + disconnectionCause + " remote: " + remote + " conn:" + getRemoteSocketAddress());

        if (isInJoinProcess()) {
            finishJoinProcess();
        }

        // While neighbors are being recalculated, the disconnection logic is skipped.
        if (disconnectionCause == DisconnectionCause.RECALCULATE_NEIGHBORS) {
            return;
        }

// Once connection is closed,notify the LiveRepository to handle the node's disconnection.
        HioScreenDevice device = liveRepo.searchByAddress(getRemoteSocketAddress());
        if (device != null) {
            try {
                liveRepo.removeNode(device);
            } catch (ConnectToNextClientException e) {
                Log.e(TAG, "Repository failed to recover from disconnection of " + device, e);
                liveRepo.audit(LOG_TAG,"Error: Repository failed to recover from disconnection of " + device + " ->" + e);
            }
        }
    }

    /**
     * Called when an exception occurs in the WebSocket worker or one of the extension threads.
     */
    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "An error occurred in the client for " + getURI(), ex);
        liveRepo.audit(LOG_TAG,"Error: An error occurred in the client for " + getURI() + " -> " + ex);
        if (isInJoinProcess()) {
            finishJoinProcess();
        }
    }

    /**
     * Handles the HS_JOIN_FAILED message. Closes the connection and resets the join process state.
     */
    private void handleJoinFailed() {
        Log.e(TAG, "JOIN FAILED");
        liveRepo.audit(LOG_TAG,"Error: JOIN FAILED");
        close(DisconnectionCause.JOIN_FAILED);
        finishJoinProcess();
    }

    /**
     * Handles the HS_JOIN_ANNOUNCE message. Adds the announced device to the repository
     * and forwards the announcement to the next client in the ring.
     */
    private void handleJoinAnnounce(JsonObject jsonObject) {
        final KDSProtocol.JoinAnnounce joinAnnounce = this.gson.fromJson(jsonObject, KDSProtocol.JoinAnnounce.class);
        try {
            liveRepo.addNode(joinAnnounce.getDevice());
            liveRepo.sendToNextClient(joinAnnounce);
        } catch (ConnectToNextClientException e) {
            Log.e(TAG, "Failed to propagate JOIN_ANNOUNCE. The ring might be broken.", e);
           liveRepo.audit(LOG_TAG,"Error: Failed to propagate JOIN_ANNOUNCE. The ring might be broken -> " + e);
        }

    }

    /**
     * Handles the HS_JOIN_OK message. This confirms that the connection is established and
     * ready to be added to the ring.
     */
    private void handleJoinOk(JsonObject jsonObject) {
        KDSProtocol.JoinOk joinOk = this.gson.fromJson(jsonObject, KDSProtocol.JoinOk.class);
        liveRepo.audit(LOG_TAG,"JOIN OK " + this.getURI());
        if (joiningDeviceId == joinOk.getDevice().screenId) {
            try {
                liveRepo.addNode(joinOk.getDevice());
                // Once joined, send an orders request carrying the local orders to the new neighbor.
                KDSProtocol.OrdersRequest ordersRequest = new KDSProtocol.OrdersRequest(this.liveRepo.getOrders());
                send(this.gson.toJson(ordersRequest));
                // Announce presence to neighbors.
                KDSProtocol.JoinAnnounce joinAnnounce = new KDSProtocol.JoinAnnounce(joinOk.getDevice());
                send(this.gson.toJson(joinAnnounce));
            } catch (ConnectToNextClientException e) {
                Log.e(TAG, "Failed to connect to the next client after joining. Closing connection.", e);
               liveRepo.audit(LOG_TAG,"Error: Failed to connect to the next client after joining. Closing connection -> " + e);
                close(DisconnectionCause.NEW_NEIGHBOR_CONN_FAILED);
            }
            finishJoinProcess();
        }
    }

    /**
     * Handles the HS_JOIN_REQUEST message. Replies with the members snapshot if the
     * device id matches the joining one, or with an error message otherwise.
     * */
    private void handleJoinRequest(JsonObject jsonObject) {
        KDSProtocol.JoinRequest joinRequest = this.gson.fromJson(jsonObject, KDSProtocol.JoinRequest.class);
        liveRepo.audit(LOG_TAG,"JOIN REQUEST: deviceId:" + joinRequest.getDeviceId());
        if (joinRequest.getDeviceId() == joiningDeviceId) {
            KDSProtocol.MembersSnapshot membersSnapshot = new KDSProtocol.MembersSnapshot(this.liveRepo.getNodesAsList());
            send(this.gson.toJson(membersSnapshot));
        } else {
            KDSProtocol.ErrorMessage msg = new KDSProtocol.ErrorMessage(KDSProtocol.MessageType.HS_JOIN_REQUEST_FAILED, "Device id missmatch");
            send(this.gson.toJson(msg));
        }
    }

    /**
     * Sets the ID of the device taking part in the join process. It is checked against
     * incoming join requests and join confirmations.
     *
     * @param deviceId The ID of the joining device.
     */
    public void setPreviousDeviceId(int deviceId) {
        if (joiningDeviceId != -1) throw new IllegalStateException("Device id can't be -1");
        joiningDeviceId = deviceId;
    }

    /**
     * Checks if the client is currently in the process of joining a server ring.
     *
     * @return True if a join process is active, false otherwise.
     */
    public boolean isInJoinProcess() {
        return joiningDeviceId != -1;
    }

    /**
     * Concludes the join process by resetting state variables and updating the repository's init state.
     */
    public void finishJoinProcess() {
        this.liveRepo.setJoiningClient(null);
        if (this.liveRepo.getNodesAsList().size() > 1) {
            this.liveRepo.setInitState(KDSInitConState.ALL_OK);
        }
        joiningDeviceId = -1;
    }

    /**
     * Checks if this client's remote address corresponds to the given device.
     */
    public boolean isSameDevice(HioScreenDevice device) {
        if (this.getRemoteSocketAddress() != null && device != null) {
            Log.d(TAG, "isSameDevice: " + this.getRemoteSocketAddress().getAddress().getHostAddress() + " " + device.ip + " " + this.getRemoteSocketAddress().getPort() + " " + device.serverPort + " clients ports: " + this.getLocalSocketAddress().getPort());
            return Objects.equals(this.getRemoteSocketAddress().getAddress().getHostAddress(), device.ip)
                    && this.getRemoteSocketAddress().getPort() == device.serverPort;
        }
        return false;
    }

    /**
     * Clients are equal if their URIs are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof KDSSecureSocketClient) {
            KDSSecureSocketClient other = (KDSSecureSocketClient) o;
            return this.getURI().equals(other.getURI());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getURI());
    }
}
