package icg.android.hioScreen;

import icg.android.hioScreen.classes.KDSAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The messages kitchen screens (and the terminals feeding them) exchange over the WebSocket ring,
 * and the discover datagrams sent by UDP multicast. Every message is a JSON object carrying its
 * type, a random version that lets each node drop repeats, the terminal that created it and the
 * shop token: nodes only accept messages of their own licence shop. Messages a terminal sends are
 * flagged fromHiopos and the first screen acknowledges them with HS_ACK.
 */
public final class KDSProtocol {

    private static final String TOKEN_SEED = "KDS";

    private static volatile String token;
    private static volatile int currentPosId;

    private KDSProtocol() {
    }

    /**
     * Called once the configuration is loaded: the messages built afterwards carry this
     * terminal's id and the token of its licence shop.
     */
    public static void initializeToken(int licenseShopId, int posId) {
        token = StringUtils.sha256(TOKEN_SEED, String.valueOf(licenseShopId));
        currentPosId = posId;
    }

    /**
     * The terminal the messages built here come from.
     */
    public static int getPosId() {
        return currentPosId;
    }

    /**
     * True when the token is the one of this terminal's licence shop. Nothing validates before
     * initializeToken has run.
     */
    public static boolean validateToken(String messageToken) {
        String current = token;
        return current != null && current.equals(messageToken);
    }

    public enum MessageType {
        HS_DISCOVER,
        HS_DISCOVER_REPLY,
        HS_JOIN_REQUEST,
        HS_JOIN_REQUEST_FAILED,
        HS_JOIN_OK,
        HS_JOIN_FAILED,
        HS_JOIN_ANNOUNCE,
        HS_MEMBERS_SNAPSHOT,
        HS_NODE_DISCONNECTED,
        HS_HEARTBEAT,
        HS_ORDERS_REQUEST,
        HS_ORDERS_SNAPSHOT,
        HS_ORDER,
        HS_LINE_STATE,
        HS_SEND_ORDER,
        HS_CHANGE_ORDER_LINE,
        HS_CHANGE_ORDER_STATE,
        HS_CHANGE_TABLE,
        HS_UNDO_ACTION,
        HS_COMMENTS,
        HS_ACK;

        /**
         * The types that change orders. Those travel round the ring and stop at the terminal that
         * created them.
         */
        public static boolean isOrderAction(MessageType type) {
            if (type == null)
                return false;
            switch (type) {
                case HS_ORDER:
                case HS_LINE_STATE:
                case HS_SEND_ORDER:
                case HS_CHANGE_ORDER_LINE:
                case HS_CHANGE_ORDER_STATE:
                case HS_CHANGE_TABLE:
                case HS_UNDO_ACTION:
                case HS_COMMENTS:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * What every message carries. A new message gets a new version, this terminal's id and the
     * shop token.
     */
    public static class BaseMessage {
        private MessageType type;
        private UUID version;
        private int posId;
        private String token;

        public BaseMessage(MessageType type) {
            this.type = type;
            this.version = UUID.randomUUID();
            this.posId = currentPosId;
            this.token = KDSProtocol.token;
        }

        public MessageType getType() {
            return type;
        }

        public UUID getVersion() {
            return version;
        }

        /**
         * A terminal gives its message the id it waits the acknowledgement for.
         */
        public void setVersion(UUID version) {
            this.version = version;
        }

        public int getPosId() {
            return posId;
        }

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{type=" + type + ", version=" + version + ", posId=" + posId + "}";
        }
    }

    /**
     * A message a terminal may send to the screens. fromHiopos asks the receiving screen for an
     * acknowledgement; the screen clears it before passing the message on.
     */
    public static class HioposMessage extends BaseMessage {
        private boolean fromHiopos;

        public HioposMessage(MessageType type) {
            super(type);
        }

        public boolean isFromHiopos() {
            return fromHiopos;
        }

        public void setFromHiopos(boolean fromHiopos) {
            this.fromHiopos = fromHiopos;
        }
    }

    /**
     * Acknowledges the message of the given version.
     */
    public static class HsAckMessage extends BaseMessage {
        private UUID ackVersion;

        public HsAckMessage(UUID ackVersion) {
            super(MessageType.HS_ACK);
            this.ackVersion = ackVersion;
        }

        public UUID getAckVersion() {
            return ackVersion;
        }
    }

    /**
     * The error answer to a join step.
     */
    public static class ErrorMessage extends BaseMessage {
        private String message;

        public ErrorMessage(MessageType type, String message) {
            super(type);
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    // =====================================================================
    // DISCOVERY AND RING MEMBERSHIP
    // =====================================================================

    /**
     * A screen introducing itself: the hash of its shop, its id and the port its server listens on.
     */
    public static class PeerMessage extends BaseMessage {
        private String shopId;
        private int deviceId;
        private int port;

        protected PeerMessage(MessageType type, String shopId, int deviceId, int port) {
            super(type);
            this.shopId = shopId;
            this.deviceId = deviceId;
            this.port = port;
        }

        public String getShopId() {
            return shopId;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getPort() {
            return port;
        }
    }

    /**
     * Multicast by a screen looking for the ring.
     */
    public static class DiscoverMessage extends PeerMessage {
        public DiscoverMessage(String shopId, int deviceId, int port) {
            super(MessageType.HS_DISCOVER, shopId, deviceId, port);
        }
    }

    /**
     * The answer of a ring member to a discover datagram, sent to the discovering screen's server.
     */
    public static class DiscoverReply extends PeerMessage {
        public DiscoverReply(String shopId, int deviceId, int port) {
            super(MessageType.HS_DISCOVER_REPLY, shopId, deviceId, port);
        }
    }

    /**
     * The discovering screen asks the chosen member to take it into the ring.
     */
    public static class JoinRequest extends BaseMessage {
        private int deviceId;

        public JoinRequest(int deviceId) {
            super(MessageType.HS_JOIN_REQUEST);
            this.deviceId = deviceId;
        }

        public int getDeviceId() {
            return deviceId;
        }
    }

    /**
     * The members of the ring, handed to a joining screen.
     */
    public static class MembersSnapshot extends BaseMessage {
        private List<HioScreenDevice> devices;

        public MembersSnapshot(List<HioScreenDevice> devices) {
            super(MessageType.HS_MEMBERS_SNAPSHOT);
            this.devices = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
        }

        public List<HioScreenDevice> getDevices() {
            return devices == null ? new ArrayList<>() : devices;
        }
    }

    /**
     * Carries one screen of the ring: the joined screen (JOIN_OK), a new member (JOIN_ANNOUNCE) or
     * a member that left (NODE_DISCONNECTED).
     */
    public static class DeviceMessage extends BaseMessage {
        private HioScreenDevice device;

        protected DeviceMessage(MessageType type, HioScreenDevice device) {
            super(type);
            this.device = device;
        }

        public HioScreenDevice getDevice() {
            return device;
        }
    }

    public static class JoinOk extends DeviceMessage {
        public JoinOk(HioScreenDevice device) {
            super(MessageType.HS_JOIN_OK, device);
        }
    }

    public static class JoinAnnounce extends DeviceMessage {
        public JoinAnnounce(HioScreenDevice device) {
            super(MessageType.HS_JOIN_ANNOUNCE, device);
        }
    }

    public static class DeviceDisconnected extends DeviceMessage {
        public DeviceDisconnected(HioScreenDevice device) {
            super(MessageType.HS_NODE_DISCONNECTED, device);
        }
    }

    /**
     * A joining screen sends its orders to its new neighbour, which merges them with its own.
     */
    public static class OrdersRequest extends BaseMessage {
        private List<Hsc__ScreenOrderHeader> orders;

        public OrdersRequest(List<Hsc__ScreenOrderHeader> orders) {
            super(MessageType.HS_ORDERS_REQUEST);
            this.orders = orders == null ? new ArrayList<>() : new ArrayList<>(orders);
        }

        public List<Hsc__ScreenOrderHeader> getOrders() {
            return orders == null ? new ArrayList<>() : orders;
        }
    }

    /**
     * The orders and lines the other screens must take after a merge.
     */
    public static class OrdersSnapshot extends BaseMessage {
        private OrderEditionResult orders;

        public OrdersSnapshot(OrderEditionResult orders) {
            super(MessageType.HS_ORDERS_SNAPSHOT);
            this.orders = orders;
        }

        public OrderEditionResult getOrders() {
            return orders == null ? new OrderEditionResult() : orders;
        }
    }

    // =====================================================================
    // ORDER ACTIONS
    // =====================================================================

    /**
     * A new order, or new lines of one.
     */
    public static class OrderMessage extends HioposMessage {
        private Hsc__ScreenOrderHeader order;

        public OrderMessage(Hsc__ScreenOrderHeader order) {
            super(MessageType.HS_ORDER);
            this.order = order;
        }

        public Hsc__ScreenOrderHeader getOrder() {
            return order;
        }

        @Override
        public String toString() {
            return super.toString() + " order=" + (order == null ? "" : order.getSaleId());
        }
    }

    /**
     * Lines moved from one sale (table) to another.
     */
    public static class ChangeTableMessage extends HioposMessage {
        private String fromOrderId;
        private String toOrderId;
        private String fromTable;
        private String toTable;
        private List<KitchenScreenChangeTableLine> orderLines;

        public ChangeTableMessage(String fromOrderId, String toOrderId, String fromTable, String toTable,
                                  List<KitchenScreenChangeTableLine> orderLines) {
            super(MessageType.HS_CHANGE_TABLE);
            this.fromOrderId = fromOrderId;
            this.toOrderId = toOrderId;
            this.fromTable = fromTable;
            this.toTable = toTable;
            this.orderLines = orderLines == null ? new ArrayList<>() : new ArrayList<>(orderLines);
        }

        public String getFromOrderId() {
            return fromOrderId;
        }

        public String getToOrderId() {
            return toOrderId;
        }

        public String getFromTable() {
            return fromTable;
        }

        public String getToTable() {
            return toTable;
        }

        public List<KitchenScreenChangeTableLine> getOrderLines() {
            return orderLines == null ? new ArrayList<>() : orderLines;
        }
    }

    /**
     * Fire one kitchen order (course) of a sale.
     */
    public static class SendOrderMessage extends HioposMessage {
        private String orderId;
        private int order;
        private long documentId;

        public SendOrderMessage(String orderId, int order, long documentId) {
            super(MessageType.HS_SEND_ORDER);
            this.orderId = orderId;
            this.order = order;
            this.documentId = documentId;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getOrder() {
            return order;
        }

        public long getDocumentId() {
            return documentId;
        }
    }

    /**
     * Lines of an order moved to another kitchen order number.
     */
    public static class ChangeOrderLineMessage extends HioposMessage {
        private String orderId;
        private List<String> lineIds;
        private int order;

        public ChangeOrderLineMessage(String orderId, List<String> lineIds, int order) {
            super(MessageType.HS_CHANGE_ORDER_LINE);
            this.orderId = orderId;
            this.lineIds = lineIds == null ? new ArrayList<>() : new ArrayList<>(lineIds);
            this.order = order;
        }

        public String getOrderId() {
            return orderId;
        }

        public List<String> getLineIds() {
            return lineIds == null ? new ArrayList<>() : lineIds;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * The service state of a whole order (see KitchenOrderState).
     */
    public static class OrderStateMessage extends HioposMessage {
        private String saleId;
        private int state;

        public OrderStateMessage(String saleId, int state) {
            super(MessageType.HS_CHANGE_ORDER_STATE);
            this.saleId = saleId;
            this.state = state;
        }

        public String getSaleId() {
            return saleId;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * The comments of sales, by sale id.
     */
    public static class CommentsMessage extends HioposMessage {
        private HashMap<String, List<String>> comments;

        public CommentsMessage(HashMap<String, List<String>> comments) {
            super(MessageType.HS_COMMENTS);
            this.comments = comments == null ? new HashMap<>() : new HashMap<>(comments);
        }

        public HashMap<String, List<String>> getComments() {
            return comments == null ? new HashMap<>() : comments;
        }
    }

    /**
     * The state a screen gave to lines of an order.
     */
    public static class LineStateMessage extends BaseMessage {
        private String orderId;
        private Set<String> linesId;
        private int state;
        private int orderNumber;
        private boolean forceChange;
        private long orderTicks;

        public LineStateMessage(String orderId, Set<String> linesId, int state, int orderNumber,
                                boolean forceChange, long orderTicks) {
            super(MessageType.HS_LINE_STATE);
            this.orderId = orderId;
            this.linesId = linesId == null ? new HashSet<>() : new HashSet<>(linesId);
            this.state = state;
            this.orderNumber = orderNumber;
            this.forceChange = forceChange;
            this.orderTicks = orderTicks;
        }

        public String getOrderId() {
            return orderId;
        }

        public Set<String> getLinesId() {
            return linesId == null ? new HashSet<>() : linesId;
        }

        public int getState() {
            return state;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public boolean isForceChange() {
            return forceChange;
        }

        public long getOrderTicks() {
            return orderTicks;
        }
    }

    /**
     * A state change undone on a screen.
     */
    public static class UndoActionMessage extends BaseMessage {
        private KDSAction action;

        public UndoActionMessage(KDSAction action) {
            super(MessageType.HS_UNDO_ACTION);
            this.action = action;
        }

        public KDSAction getAction() {
            return action;
        }
    }
}
