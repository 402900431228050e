/*
 * Runs a real KDSSecureSocketServer on a free loopback port, with a WebSocket client acting as a
 * ring peer. The repository is initialized with a listener that records the sale id of each order
 * reaching the board. The peer records every text it receives. Both lists are filled on network
 * threads, so the tests poll them with short sleeps before asserting. Every message the peer sends
 * is written with the same Gson instance, and the ack is read back with it. The @After method
 * closes the client and stops the server after each test.
 */
package src.icg.android.hioscreen.connection.sockets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.hioScreen.KDSProtocol;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.utilities.StringUtils;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import src.icg.android.hioscreen.activities.hioscreen.KDSActivityTest;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A peer of the display ring (another display or a terminal) talks to this display's ring server over
 * WebSocket. The controller binds its fixed port on every interface; here the same server listens on a free
 * port of this machine's loopback. Orders of the shop reach the board and are acknowledged to a terminal;
 * foreign tokens, repeated versions and this terminal's own order actions are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class KDSSecureSocketServerTest {

    /**
     * The fixed date pattern is applied whenever an order's Date is written to JSON or read back.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Filled from the server's threads through the repository listener; the copy-on-write list
     * makes those writes visible to the polling test thread.
     */
    private final List<String> boardOrders = new CopyOnWriteArrayList<>();
    private final List<String> peerReceived = new CopyOnWriteArrayList<>();
    private KDSSecureSocketServer server;
    private WebSocketClient peer;

    private void openRing() throws Exception {
        KDSLiveRepository.setInstance(null);
        IConfiguration configuration = Terminal.configured(LicenseType.KDS);
        KDSLiveRepository.getInstance().initialize(configuration, null, new OnKDSLiveRepoListener() {
            @Override
            public void onNewOrder(Hsc__ScreenOrderHeader header) {
                boardOrders.add(header.getSaleId());
            }
        });
        // This display is pos 1; the peer's messages are stamped as pos 7 with the shop's token.
        KDSProtocol.initializeToken(configuration.getLocalConfiguration().licenseShopId, 7);
        // The port passed here is 0. The server's private address field is then replaced by
        // reflection with loopback port 0, so the system picks a free port instead of the
        // controller's fixed one.
        server = new KDSSecureSocketServer(0, configuration.getLocalConfiguration().posId);
        Field address = WebSocketServer.class.getDeclaredField("address");
        address.setAccessible(true);
        address.set(server, new InetSocketAddress("127.0.0.1", 0));
        server.start();
        // start() binds on its own thread. This waits up to about two seconds, 100 × 20 ms, for
        // getPort to report the bound port.
        for (int i = 0; i < 100 && server.getPort() == 0; i++)
            Thread.sleep(20);
        peer = new WebSocketClient(new URI("ws://127.0.0.1:" + server.getPort())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { peerReceived.add(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        // connectBlocking returns false on a five-second timeout, and the assertion then fails at
        // once.
        assertTrue(peer.connectBlocking(5, TimeUnit.SECONDS));
    }

    @After
    public void closeRing() throws Exception {
        // The null checks cover a test that failed before openRing finished creating the peer or
        // the server.
        if (peer != null) peer.closeBlocking();
        if (server != null) {
            server.setShuttingDown(true);
            server.stop();
        }
    }

    /**
     * Polls for up to about two seconds and returns silently when time runs out; the caller's
     * assertion then reports what arrived.
     */
    private static void waitFor(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++)
            Thread.sleep(20);
    }

    @Test
    public void terminalOrderReachesBoardAndIsAcknowledged() throws Exception {
        openRing();
        KDSProtocol.OrderMessage order = new KDSProtocol.OrderMessage(KDSActivityTest.order());
        // Marked as coming from a terminal, so the server answers with an HS_ACK carrying this
        // message's version.
        order.setFromHiopos(true);
        peer.send(gson.toJson(order));

        waitFor(boardOrders, 1);
        assertEquals(List.of(KDSActivityTest.SALE), boardOrders);
        waitFor(peerReceived, 1);
        KDSProtocol.HsAckMessage ack = gson.fromJson(peerReceived.get(0), KDSProtocol.HsAckMessage.class);
        assertEquals(KDSProtocol.MessageType.HS_ACK, ack.getType());
        assertEquals(order.getVersion(), ack.getAckVersion());
    }

    @Test
    public void foreignRepeatedAndOwnMessagesAreDropped() throws Exception {
        openRing();
        JsonObject foreign = gson.toJsonTree(new KDSProtocol.OrderMessage(KDSActivityTest.order())).getAsJsonObject();
        // A token from another shop: the server drops the message.
        foreign.addProperty("token", "another shop");
        peer.send(foreign.toString());

        JsonObject own = gson.toJsonTree(new KDSProtocol.OrderMessage(KDSActivityTest.order())).getAsJsonObject();
        // Pos 1 is this display's own id, so the server treats the order as its own and drops it.
        own.addProperty("posId", 1);
        peer.send(own.toString());

        String once = gson.toJson(new KDSProtocol.OrderMessage(KDSActivityTest.order()));
        peer.send(once);
        // The same JSON twice carries the same version, so only the first copy reaches the board.
        peer.send(once);

        // A second order should never arrive, so this wait runs its full two seconds. The extra
        // 200 ms gives a late delivery time to show up before exactly one order is required.
        waitFor(boardOrders, 2);
        Thread.sleep(200);
        assertEquals(1, boardOrders.size());
    }

    /** The peer picked to take this display into the ring leaves; the next peer that answers is taken. */
    @Test
    public void nextPeerIsTakenWhenThePickedOneLeaves() throws Exception {
        openRing();
        IConfiguration configuration = KDSLiveRepository.getInstance().getConfiguration();
        // The hash is built from the shop's id, name and email and the peer's number 7, the same
        // number the DiscoverReply names.
        String shop = StringUtils.sha256(String.valueOf(configuration.getShop().shopId),
                configuration.getShop().getName(), configuration.getShop().getEmail(), "7");
        peer.send(gson.toJson(new KDSProtocol.DiscoverReply(shop, 7, 5000)));
        // After a window of five seconds the display asks the peer that answered to take it in.
        for (int i = 0; i < 400 && peerReceived.isEmpty(); i++)
            Thread.sleep(20);
        assertTrue(peerReceived.get(0).contains(KDSProtocol.MessageType.HS_JOIN_REQUEST.name()));
        // The picked peer leaves; the next client must be taken in its place.
        peer.closeBlocking();

        List<String> nextReceived = new CopyOnWriteArrayList<>();
        List<Integer> nextClosed = new CopyOnWriteArrayList<>();
        WebSocketClient next = new WebSocketClient(new URI("ws://127.0.0.1:" + server.getPort())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { nextReceived.add(message); }
            @Override public void onClose(int code, String reason, boolean remote) { nextClosed.add(code); }
            @Override public void onError(Exception ex) { }
        };
        assertTrue(next.connectBlocking(5, TimeUnit.SECONDS));
        next.send(gson.toJson(new KDSProtocol.DiscoverReply(shop, 7, 5000)));
        // The loop stops on either a message or a close, so a rejection shows up as a close code
        // instead of a timeout.
        for (int i = 0; i < 400 && nextReceived.isEmpty() && nextClosed.isEmpty(); i++)
            Thread.sleep(20);
        // Not turned away as if the one that left were still picked.
        assertEquals(List.of(), nextClosed);
        assertTrue(nextReceived.get(0).contains(KDSProtocol.MessageType.HS_JOIN_REQUEST.name()));
        next.closeBlocking();
    }
}
