/*
 * Ties the lifecycle owner's start, resume, stop and destroy events to a socket server on port
 * 8887, multicast discovery, a client that joins discovered nodes, and a cloud order-sync worker.
 * The server and discovery start once the repository reports synchronized and the default network
 * is active; kdsServiceReady then gates later restarts and incoming packets. A default-network
 * callback restarts them when a network appears and stops them when it is lost. HS_DISCOVER
 * packets lead to client connections on a single background thread. onStop detaches everything and
 * clears the ready flag.
 */
package src.icg.android.hioscreen.connection.sockets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import icg.android.hioScreen.KDSProtocol;
import icg.android.utils.AppUtils;
import icg.tpv.entities.utilities.NetworkUtils;

import java.util.Objects;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import src.icg.android.hioscreen.connection.cloud.SyncKDSOrdersWorker;
import src.icg.android.hioscreen.connection.messages.DisconnectionCause;
import src.icg.android.hioscreen.connection.network_discover.KDSDiscoverManager;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

public class KDSConnectionController implements DefaultLifecycleObserver {
    private static final String TAG = "CONNECTION_CONTROLLER";
    /**
     * Port the server binds, also advertised to joined nodes in the DiscoverReply.
     */
    public static final int DEFAULT_SERVER_PORT = 8887;
    private final Context appContext;
    private final KDSLiveRepository liveRepo;
    private KDSSecureSocketClient client;
    private KDSSecureSocketServer server;
    private KDSDiscoverManager discoverManager;
    private SyncKDSOrdersWorker cloudWorker;
    private ConnectivityManager.NetworkCallback networkCallback;
    private final Gson gson = new Gson();
    /**
     * Guards creating, stopping and rebinding the server; startDiscovery also reads the server
     * under it.
     */
    private final Object serverLock = new Object();
    /**
     * Set on the first synchronized-and-online signal and cleared only by stopAll; while false,
     * resume and network return do not restart anything and discovery packets are dropped.
     */
    private final AtomicBoolean kdsServiceReady = new AtomicBoolean(false);
    /**
     * Reset to 0 when the service becomes ready. Attempts run with counts 0 to 5, so the first
     * bind plus 5 rebinds; after the sixth failure the count is 6 > 5 and startServer publishes
     * SERVER_BIND_FAILED.
     */
    private int serverBindRetries = 0;
    private static final int SERVER_REBIND_MAX_RETRIES = 5;
    private static final int SERVER_REBIND_RETRY_DELAY = 3000;
    /**
     * One thread, so at most one connectBlocking join runs at a time and later packets queue
     * behind it.
     */
    private final ExecutorService joinExecutor = Executors.newSingleThreadExecutor();

    public KDSConnectionController(final Context context) {
        this.appContext = context.getApplicationContext();
        this.liveRepo = KDSLiveRepository.getInstance();
    }

    @Override
    public void onStart(@NonNull final LifecycleOwner owner) {
        // Without a ConnectivityManager no callback is registered and no repository observer is
        // attached.
        final ConnectivityManager connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e(TAG, "ConnectivityManager not available.");
            return;
        }

        registerNetworkCallback(connectivityManager);

        // Every synchronized change re-arms the node and init-state observers, which skip
        // themselves if already attached; the ready flag check makes the server and discovery
        // start only on the transition to ready.
        liveRepo.getIsSynchronized().observe(owner, synchronized_ -> {
            observeNodes(owner);
            observeReadyToSync(owner);
            if(Boolean.TRUE.equals(synchronized_) && !kdsServiceReady.get() && connectivityManager.isDefaultNetworkActive()){
                Log.d(TAG, "ALL READY, STARTING SERVER");
                serverBindRetries = 0;
                kdsServiceReady.compareAndSet(false, true);
                startServer();
                startDiscovery();
            }
        });
    }

    @Override
    public void onStop(@NonNull final LifecycleOwner owner) {
        Log.i(TAG, "APP BACKGROUND: stopping connections");
        liveRepo.getIsSynchronized().removeObservers(owner);
        liveRepo.getNodesLiveData().removeObservers(owner);
        liveRepo.getInitState().removeObservers(owner);

        unregisterNetworkCallback();
        stopAll();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // The executor is not recreated, so this controller cannot run joins after destroy.
        joinExecutor.shutdownNow();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (kdsServiceReady.get()) {
            startServer();
            startDiscovery();
        }
        observeNodes(owner);
        observeReadyToSync(owner);
    }

    /**
     * With one node, which is this device alone, the server starts its discover process; with
     * more, the cloud worker starts if the repository asks for cloud sending.
     */
    private void observeNodes(@NonNull final LifecycleOwner owner) {
        if(liveRepo.getNodesLiveData().hasObservers())return;
        liveRepo.getNodesLiveData().observe(owner, nodes -> {
            final KDSSecureSocketServer currentServer = server;
            if (nodes.size() == 1 && currentServer != null) {
                currentServer.startDiscoverProcess();
                return;
            }
            if (nodes.size() > 1 && liveRepo.shouldSendToCloud()) {
                startSendingCloudWorker();
            }
        });
    }

    /**
     * Checks the repository's current init state against ALL_OK and NO_NODES_FOUND rather than the
     * emitted value.
     */
    private void observeReadyToSync(@NonNull final LifecycleOwner owner) {
        if(liveRepo.getInitState().hasObservers())return;
        liveRepo.getInitState().observe(owner, state -> {
            if(liveRepo.matchesAnyInitState(KDSInitConState.getReadyStates())){
                if(liveRepo.shouldSendToCloud()){
                    startSendingCloudWorker();
                }
            }
        });
    }

    private void registerNetworkCallback(@NonNull final ConnectivityManager connectivityManager) {
        // Only one callback per start; it is actually registered only on Android N or later.
        if(networkCallback != null)return;
        networkCallback = new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(@NonNull final Network network) {
                super.onAvailable(network);
                Log.i(TAG, "Network is available. Restarting services and re-locking multicast. "+network);

                // Refreshes this node's IP before restarting, and only when synchronized with a
                // current id other than -1.
                if(Boolean.TRUE.equals(liveRepo.getIsSynchronized().getValue()) && liveRepo.getCurrentId() != -1){
                    liveRepo.getCurrentNode().ip = NetworkUtils.getIPAddress();
                    if (kdsServiceReady.get()) {
                        startServer();
                        startDiscovery();
                    }
                }
            }

            @Override
            public void onLost(@NonNull final Network network) {
                super.onLost(network);
                Log.i(TAG, "Network connection lost. Stopping all services.");
                // Leaves kdsServiceReady set, so onAvailable can bring the server and discovery
                // back.
                getDiscoverManager().stop();
                stopServer();
            }
        };
        if(AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.N))
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    /**
     * IllegalArgumentException covers a callback that was never registered, as below Android N;
     * the field is cleared either way so the next onStart registers afresh.
     */
    private void unregisterNetworkCallback() {
        if(networkCallback == null)return;
        final ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try{
            if(cm != null)
                cm.unregisterNetworkCallback(networkCallback);
        }catch (IllegalArgumentException e){
            Log.w(TAG, "Network callback not registered", e);
        }
        networkCallback = null;
    }

    public KDSDiscoverManager getDiscoverManager() {
        if(discoverManager == null)
            discoverManager = KDSDiscoverManager.getInstance();
        return discoverManager;
    }

    /**
     * Incoming packets are routed to onMulticastPacketReceived; if this device is the only node,
     * the server also starts its discover process.
     */
    private void startDiscovery(){
        getDiscoverManager().startListeningScheduled(appContext, this::onMulticastPacketReceived);
        synchronized (serverLock) {
            if (liveRepo.getNodesAsMap().size() == 1 && server != null) {
                server.startDiscoverProcess();
            }
        }
    }

    /**
     * Packets from loopback or this device's own IP are dropped; only the received length of the
     * buffer is decoded, and only HS_DISCOVER messages are handled. Malformed or non-object JSON
     * is logged and ignored.
     */
    private void onMulticastPacketReceived(final DatagramPacket packet) {
        final String mIp = NetworkUtils.getIPAddress();
        final String packetHost = packet.getAddress().getHostAddress();
        Log.d(TAG, "onMulticastPacketReceived: "+mIp+" "+packetHost);
        if(packet.getAddress().isLoopbackAddress() || Objects.equals(packetHost, mIp)){
            Log.i(TAG, "onMultiacastPacketReceived: ignoring loopback packet");
            return;
        }
        final String msg = new String(packet.getData(), 0, packet.getLength());
        Log.d(TAG, "Received message: " + msg);
        try {
            final JsonObject json = JsonParser.parseString(msg).getAsJsonObject();
            final KDSProtocol.MessageType type = gson.fromJson(json.get("type"), KDSProtocol.MessageType.class);
            if (type == KDSProtocol.MessageType.HS_DISCOVER) {
                final KDSProtocol.DiscoverMessage discoverMsg = gson.fromJson(json, KDSProtocol.DiscoverMessage.class);
                handleDiscoverPacket(packet.getAddress(), discoverMsg);
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            Log.e(TAG, "Failed to parse incoming JSON message", e);
        }
    }

    // Connects to a discovered node of the same shop on a single background thread, one join at a time.
    private void handleDiscoverPacket(final InetAddress address, final KDSProtocol.DiscoverMessage discoverMsg) {
        // The ready and next-node checks run here and again inside the task, because state can
        // change while the task waits in the queue.
        if(!kdsServiceReady.get())return;
        if(!liveRepo.isFutureNextNode(discoverMsg.getDeviceId())){
            Log.d(TAG, "handleDiscoverPacket: ignoring packet");
            return;
        }
        final int futureDeviceId = discoverMsg.getDeviceId();
        joinExecutor.submit(() -> {
            if(!kdsServiceReady.get() || !liveRepo.isFutureNextNode(futureDeviceId))return;
            // A previous client still joining blocks new joins until it finishes.
            if(client != null && client.isInJoinProcess()){
                Log.d(TAG, "handleDiscoverPacket: in join process, skipping packet from: " + futureDeviceId);
                return;
            }
            try {
                // A null shop id on either side counts as a mismatch.
                if (liveRepo.getUniqueShopId() == null || discoverMsg.getShopId() == null || !liveRepo.isSameShop(discoverMsg.getShopId(), discoverMsg.getDeviceId())) {
                    Log.d(TAG, "handleDiscoverPacket: ignoring packet, shop id mismatch");
                    return;
                }

                // Built unresolved, with no DNS lookup, only to match against already connected
                // nodes.
                final InetSocketAddress remoteAddress = InetSocketAddress.createUnresolved(address.getHostAddress(), discoverMsg.getPort());
                if (liveRepo.searchByAddress(remoteAddress) != null) {
                    Log.d(TAG, "handleDiscoverPacket: Node already connected");
                    return;
                }
                client = new KDSSecureSocketClient(address.getHostAddress(), discoverMsg.getPort());
                client.setPreviousDeviceId(futureDeviceId);

                // On connect, replies with this shop id, this device id and the server port, hands
                // the client to the repository as the joining client and stops broadcasting; on
                // failure the join state is cleared.
                if(client.connectBlocking(5, TimeUnit.SECONDS)){
                    final KDSProtocol.DiscoverReply discoverReply = new KDSProtocol.DiscoverReply(liveRepo.getUniqueShopId(), liveRepo.getCurrentId(), DEFAULT_SERVER_PORT);
                    client.send(discoverReply);
                    liveRepo.setJoiningClient(client);
                    getDiscoverManager().stopBroadcast();
                }else {
                    Log.e(TAG, "Failed to connect to new node");
                    client.finishJoinProcess();
                }
            }catch (Exception e){
                if(client != null) client.finishJoinProcess();
                // Restores the interrupt flag so an executor shutdown still ends the thread.
                if(e instanceof InterruptedException) Thread.currentThread().interrupt();
            }
        });
    }

    private void startServer(){
        // No-op when a server exists, so repeated starts from resume, network return and the
        // synchronized observer are harmless. Bind failures arrive later through the callback;
        // exceptions here are only logged.
        synchronized (serverLock) {
            if(server != null)return;
            if(serverBindRetries > SERVER_REBIND_MAX_RETRIES){
                liveRepo.setInitState(KDSInitConState.SERVER_BIND_FAILED);
                return;
            }
            try {
                server = new KDSSecureSocketServer(DEFAULT_SERVER_PORT, liveRepo.getConfiguration().getLocalConfiguration().posId);
                server.setOnServerBindingFail(this::handleServerBindingFail);
                server.start();
            } catch (Exception e) {
                Log.e(TAG, "Failed to start server", e);
            }
        }
    }

    private void stopServer(){
        synchronized (serverLock) {
            if (server == null) return;

            try {
                // The shutting-down flag is set before stop; the field is cleared in finally even
                // when interrupted, so startServer can build a new server.
                server.setShuttingDown(true);
                server.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                server = null;
            }
        }
    }

    private void handleServerBindingFail(){
        Log.e(TAG, "Port bind failed on 8887. Retrying in 3s...");
        // The 3 second sleep happens outside the lock so other stop or start calls are not
        // blocked; startServer re-enters serverLock, which Java monitors allow.
        try {
            stopServer();
            Thread.sleep(SERVER_REBIND_RETRY_DELAY);
            synchronized (serverLock) {
                // Abandons the retry if stopAll ran during the sleep.
                if(!kdsServiceReady.get())return;
                serverBindRetries++;
                startServer();
            }
        }catch (InterruptedException e){
            // Interrupted retries leave no server behind and keep the interrupt flag.
            synchronized (serverLock) {
                server = null;
            }
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Fetches the shared worker once and gives it the repository configuration on first use.
     */
    private SyncKDSOrdersWorker getCloudWorker(){
        if(cloudWorker == null) {
            cloudWorker = SyncKDSOrdersWorker.getInstance();
            cloudWorker.setConfiguration(liveRepo.getConfiguration());
        }
        return cloudWorker;
    }

    private void startSendingCloudWorker(){
        if(!getCloudWorker().isRunning())
            getCloudWorker().syncOrderLines();
    }

    /**
     * The server, the next client, discovery and the cloud worker are stopped first; clearing the
     * ready flag last makes queued join tasks return without connecting.
     */
    private void stopAll() {
        stopServer();
        final KDSSecureSocketClient nextClient = liveRepo.getNextClient();
        if (nextClient != null) {
            nextClient.close(DisconnectionCause.DISCONNECT_CLIENT);
        }

        if (discoverManager != null) discoverManager.stop();
        getCloudWorker().stop();
        kdsServiceReady.set(false);
    }
}
