/*
 * Coordinates a kitchen display screen. It turns incoming order events (new orders, table changes,
 * sends, line and order state changes, comments, auto-send timers) into updates on
 * KDSOrderListController, notifications and listener callbacks. Line-state changes and undos made
 * on this screen are recorded in an undo list and broadcast through KDSLiveRepository with
 * sendToNextClient. Each change also reports the order's minimum state to HioScreenService.
 * configure() must run before any event arrives or start() is called, because the notification and
 * auto-send controllers it creates are used without null checks. Several methods hand work to new
 * threads, so callers see results through the listener rather than through return values.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.services.cloud.central.CommentService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.events.OnCommentServiceListener;
import icg.android.database.services.room.DaoRoom;
import icg.android.hioScreen.KDSProtocol;
import icg.android.hioScreen.classes.ChangeTableResult;
import icg.android.hioScreen.classes.KDSAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.hioscreen.DelayedOrder;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;
import src.icg.android.hioscreen.connection.sockets.OnKDSLiveRepoListener;
import src.icg.android.hioscreen.controllers.KDSAutoSendController;
import src.icg.android.hioscreen.controllers.KDSNotificationController;
import src.icg.android.hioscreen.controllers.KDSOrderListController;

/**
 * Also serves as the auto-send timer listener. Selection, filter and undo state live here and are
 * shared by the UI-facing methods and the event callbacks.
 */
public class KDSController implements OnKDSLiveRepoListener, OnCommentServiceListener, KDSAutoSendController.Listener {
    private static final String LOG_TAG = "KDS - CONTROLLER";

    /**
     * Retry count passed to the cloud order download in start().
     */
    private static final int GET_ORDERS_RETRIES = 3;
    private static final String TAG = "KDSController";
    /**
     * Bound checked before each new undo entry is added; when the list is above it, the oldest
     * entry is removed first.
     */
    private static final int MAX_ACTIONS = 20;
    private final HioScreenService hioscreenService;
    private final IConfiguration configuration;
    private final KDSOrderListController hscOrderListController;
    private final KDSLiveRepository liveRepo;
    private final CommentService commentService;
    private final PosEditor posEditor;
    private final PrinterDevice printerDevice;
    private final GlobalAuditManager globalAudit;
    private KDSNotificationController notificationController;
    /**
     * No-op listener until configure() replaces it, so callbacks that fire earlier do not fail on
     * a null listener.
     */
    private OnKDSControllerListener listener = new OnKDSControllerListener() {
    };
    /**
     * Summary state labels currently toggled on; alterSummaryFilterSelection adds a label on the
     * first call and removes it on the next.
     */
    private final Set<String> selectedFilter = new HashSet<>();
    /**
     * Sale ids of the orders the user has selected; a set, so selecting the same order twice keeps
     * one entry.
     */
    private final Set<String> selectedOrderGuids = new HashSet<>();
    /**
     * Undo history, newest first at index 0; entries older than three minutes are pruned by
     * verifyActions.
     */
    private final List<KDSAction> actions = new ArrayList<>();
    private KDSAutoSendController sendOrderController;
    /**
     * Empty string means no description filter, which is what hasFilter() and loadFilteredOrders
     * test.
     */
    private String descriptionFilter = "";
    /**
     * A single thread, so configuration saves run one at a time in the order they were submitted.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private Handler actionsHandler;
    /**
     * Held in a field because removeCallbacks only matches the same Runnable instance; a fresh
     * method reference on each call would leave earlier posts queued.
     */
    private final Runnable verifyActionsRunnable = this::verifyActions;

    /**
     * Replaced wholesale by loadRoomNames on a background thread; stays empty until that load
     * finishes.
     */
    private Map<Integer, String> roomNames = new HashMap<>();

    @Inject
    DaoRoom daoRoom;

    /**
     * Wires the services and registers this object as listener of the shared live repository and
     * the comment service. It builds the network printer from the POS printer settings and starts
     * the room-name load without waiting for it.
     */
    @Inject
    public KDSController(IConfiguration configuration, KDSOrderListController hscOrderListController,
                         PosEditor posEditor, GlobalAuditManager globalAudit, DaoRoom daoRoom) {
        this.configuration = configuration;
        this.hscOrderListController = hscOrderListController;
        this.globalAudit = globalAudit;
        this.hioscreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.posEditor = posEditor;
        this.daoRoom = daoRoom;

        // getInstance returns a shared instance, so initialize points that instance's callbacks at
        // this controller.
        this.liveRepo = KDSLiveRepository.getInstance();
        this.liveRepo.initialize(configuration, globalAudit, this);
        liveRepo.setIsSynchronized(true);

        this.commentService = new CommentService(configuration.getLocalConfiguration());
        this.commentService.setOnCommentServiceListener(this);

        this.printerDevice = new PrinterDevice();
        this.printerDevice.setName("KDS Printer");
        this.printerDevice.setModel(configuration.getPosConfiguration().hioScreenPrinterModel);
        this.printerDevice.numCols = configuration.getPosConfiguration().hioScreenPrinterColumns;
        this.printerDevice.connection = 1;
        this.printerDevice.setIpAddress(configuration.getPosConfiguration().hioScreenPrinterIp);
        this.printerDevice.ipPort = configuration.getPosConfiguration().hioScreenPrinterPort;

        // Runs asynchronously; getRoomName returns "" until the load completes.
        loadRoomNames();
    }

    /**
     * Must be called before start() and before any event arrives, because later code uses both
     * controllers created here without null checks.
     */
    public void configure(Context context, OnKDSControllerListener listener) {
        this.notificationController = new KDSNotificationController(context, configuration);
        this.sendOrderController = new KDSAutoSendController(this, configuration);

        // A null listener falls back to a fresh no-op implementation instead of clearing the
        // callbacks.
        this.listener = Objects.requireNonNullElse(listener, new OnKDSControllerListener() {
        });
    }

    /**
     * Ignores null or line-less orders. It works on a copy, defaulting a non-positive state to
     * ACTIVE and placing the order where the listener says. If handleNewOrderState rejects the
     * order, it is reported as removed; otherwise it is normalised and upserted.
     */
    @Override
    public void onNewOrder(Hsc__ScreenOrderHeader order) {
        if (order == null || order.getLines().isEmpty())
            return;

        // Copy so the later state and position changes do not touch the caller's object.
        order = new Hsc__ScreenOrderHeader(order);
        auditNewOrder(order);
        // A state of zero or below counts as unset.
        if (order.getState() <= 0)
            order.setState(KitchenOrderState.ACTIVE.value);

        order.setPosition(listener.getNewOrderPosition());
        OrderEditionResult editionResult = new OrderEditionResult();
        // A false result means the order should not stay on screen, so the edition result carries
        // it as a removed order instead of upserting it.
        if (!hscOrderListController.handleNewOrderState(order)) {
            editionResult.setModifiedOrder(order);
            editionResult.setOrderRemoved(true);
        } else {
            hscOrderListController.handleModifiers(order);
            hscOrderListController.handleNewOrderLinesStates(order);
            hscOrderListController.handleChangeUnits(order);
            editionResult = hscOrderListController.upsertOrder(order, false, false);
        }

        // ORDER_RECEIVED notifications go only to the notification controller and are not stored
        // on the order; every other typed notification is attached to the sale.
        if (editionResult.hasChanges()) {
            for (OrderNotification notification : notificationController.handleOrderReceived(
                    order, editionResult, false)) {
                // Skips entries with no type as well as ORDER_RECEIVED ones.
                if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_RECEIVED)
                    hscOrderListController.addNotification(order.getSaleId(), notification);
            }

            listener.onOrderChanged(order, editionResult);
        }

        // Runs after the listener has seen the edition result, so the UI can still read the line
        // differences before they are reset.
        hscOrderListController.clearDifference(order);
        updateMinOrdersState(order);

        // Auto-send scheduling runs last, after the order has been stored.
        sendOrderController.checkAutoSendOnInsert(order);
    }

    /**
     * Moves lines between sales and audits the move. Pending auto-send timers follow the moved
     * lines, and table and item notifications are posted on both sales. The listener is called
     * only when something actually moved; otherwise all notifications on both sales are cleared.
     */
    @Override
    public void onOrderChangeTable(String sourceSaleId, String targetSaleId,
                                   String sourceTable, String targetTable,
                                   List<KitchenScreenChangeTableLine> changeTableLines) {

        ChangeTableResult result = hscOrderListController.changeTable(
                sourceSaleId,
                targetSaleId,
                targetTable,
                changeTableLines);

        auditChangeTable(sourceTable, targetTable, result);

        // fromTableResult describes the source sale and toTableResult the target sale.
        OrderEditionResult sourceTableResult = result.fromTableResult;
        OrderEditionResult targetTableResult = result.toTableResult;

        // If all lines were moved to a new target order, move its pending auto sends
        final boolean orderRemoved = sourceTableResult.isOrderRemoved() &&
                targetTableResult.getNewOrder() != null;
        // Each pending timer is re-created on the target with its remaining delay in seconds, so a
        // send due in 40 s stays due in about 40 s.
        if (orderRemoved) {
            final List<DelayedOrder> delayedOrders = sendOrderController.findPendingById(sourceSaleId);
            for (DelayedOrder delayedOrder : delayedOrders) {
                sendOrderController.cancelAutoSend(delayedOrder.getSaleId(), delayedOrder.getOrderNumber());
                sendOrderController.scheduleAutoSend(
                        targetSaleId,
                        delayedOrder.getOrderNumber(),
                        delayedOrder.getDelay(TimeUnit.SECONDS));
            }
        } else {
            // Only a newly created target order carries timers across; moving into an existing
            // target leaves the timers unchanged.
            if (targetTableResult.getNewOrder() != null) {
                final Set<Integer> changeOrderNumbers = new HashSet<>();
                for (Hsc__ScreenOrderLine line : targetTableResult.getNewOrder().getLines()) {
                    changeOrderNumbers.add(line.getOrder());
                }

                // Read after changeTable, so this reflects the lines left on the source once the
                // move is done.
                final Hsc__ScreenOrderHeader sourceOrder = hscOrderListController.getOrder(sourceSaleId);
                final Set<Integer> sourceOrderNumbers = new HashSet<>();
                if (sourceOrder != null) {
                    for (Hsc__ScreenOrderLine line : sourceOrder.getLines()) {
                        sourceOrderNumbers.add(line.getOrder());
                    }

                }

                // Example: lines of order numbers 1 and 2 move to a new target, and only order 2
                // has a pending timer. Order 1 is skipped, and order 2 is scheduled on the target.
                // If the source still holds an order-2 line, its own timer stays; otherwise it is
                // cancelled.
                for (Integer orderNumber : changeOrderNumbers) {
                    final DelayedOrder pending = sendOrderController.findPending(sourceSaleId, orderNumber);
                    if (pending == null)
                        continue;

                    // Schedule auto send for target order
                    sendOrderController.scheduleAutoSend(
                            targetSaleId,
                            orderNumber,
                            pending.getDelay(TimeUnit.SECONDS)
                    );

                    // Cancel auto send for source order if it no longer has lines of this order number
                    if (sourceOrder != null && sourceOrderNumbers.contains(orderNumber))
                        continue;

                    // Reached when the source no longer exists or has no line left with this order
                    // number.
                    sendOrderController.cancelAutoSend(sourceSaleId, orderNumber);
                }
            }
        }

        // Unparseable table texts become 0 through getTableNumber.
        OrderNotification changeTableNotification = new OrderNotification(
                OrderNotificationType.TABLE_CHANGED,
                getTableNumber(sourceTable),
                getTableNumber(targetTable));
        hscOrderListController.addNotification(sourceSaleId, changeTableNotification);
        hscOrderListController.addNotification(targetSaleId, changeTableNotification);

        final OrderNotification addItemNotification = new OrderNotification();
        // Not added when the whole source order was taken over, because the items are then not new
        // to that table.
        if (!targetTableResult.getModifiedOrderLines().isEmpty() && !orderRemoved) {
            addItemNotification.setType(OrderNotificationType.ITEM_ADDED);
            addItemNotification.setDescription(notificationController.getNotificationText(
                    targetTableResult.getModifiedOrderLines(),
                    addItemNotification.getType()));
            hscOrderListController.addNotification(targetSaleId, addItemNotification);
        }

        final OrderNotification removeItemNotification = new OrderNotification();
        // Prefers lines deleted from a source that still exists. Failing that, it uses modified
        // source lines whose difference is non-zero, meaning only part of their units moved.
        if (!sourceTableResult.getDeletedOrderLines().isEmpty() && !sourceTableResult.isOrderRemoved()) {
            removeItemNotification.setType(OrderNotificationType.ITEM_REMOVED);
            removeItemNotification.setDescription(notificationController.getNotificationText(
                    sourceTableResult.getDeletedOrderLines(),
                    removeItemNotification.getType()));
            hscOrderListController.addNotification(sourceSaleId, removeItemNotification);
        } else if (!sourceTableResult.getModifiedOrderLines().isEmpty() && !orderRemoved) {
            // Lines with a zero difference had nothing moved and are left out of the text.
            final Set<Hsc__ScreenOrderLine> modifiedLines = sourceTableResult.getModifiedOrderLines()
                    .stream()
                    .filter(line -> line.getDifference() != 0)
                    .collect(Collectors.toSet());
            if (!modifiedLines.isEmpty()) {
                removeItemNotification.setType(OrderNotificationType.ITEM_REMOVED);
                removeItemNotification.setDescription(notificationController.getNotificationText(
                        modifiedLines,
                        removeItemNotification.getType()));
                hscOrderListController.addNotification(sourceSaleId, removeItemNotification);
            }
        }

        // addItemNotification and removeItemNotification may still have no type here when their
        // branches did not run.
        if (!targetTableResult.getModifiedOrderLines().isEmpty() ||
                !sourceTableResult.getDeletedOrderLines().isEmpty() ||
                orderRemoved) {
            notificationController.handleNotificationReceived(
                    changeTableNotification, addItemNotification, removeItemNotification);

            listener.onOrderChangeTable(sourceSaleId, targetSaleId, sourceTableResult, targetTableResult);
        } else {
            // Nothing moved, so every notification on both sales is cleared, including the
            // TABLE_CHANGED ones added above. The early return also skips clearDifference.
            hscOrderListController.clearNotifications(sourceSaleId);
            hscOrderListController.clearNotifications(targetSaleId);
            return;
        }

        // Resets line differences only after the listener has been called with them.
        hscOrderListController.clearDifference(sourceTableResult.getModifiedOrder());
        hscOrderListController.clearDifference(targetTableResult.getModifiedOrder());
    }

    /**
     * Handles a send of one order number of a sale. It posts ORDER_CHANGED when the send changed
     * lines or created an order. It posts ORDER_CLAIM when a send that changed nothing was not
     * flagged doNotAudit. The minimum state is reported in every case.
     */
    @Override
    public void onSendOrder(String saleId, int orderNumber, long orderTicks, boolean doNotAudit) {
        // Cancelled first so a pending timer cannot fire for an order number that is being sent
        // now.
        sendOrderController.cancelAutoSend(saleId, orderNumber);

        globalAudit.audit(LOG_TAG, String.format("onSendOrder - SaleId: %s, Order: %d", saleId, orderNumber));

        final OrderEditionResult result = hscOrderListController.sendOrder(saleId, orderNumber, orderTicks, doNotAudit);
        // A newly created order takes priority over the modified one when both are present.
        final Hsc__ScreenOrderHeader order = result.getNewOrder() != null ?
                result.getNewOrder() :
                result.getModifiedOrder();

        if (order != null) {
            // %s in the message text is filled with the configured name of the order number.
            if (result.hasLineChanges() || result.getNewOrder() != null) {
                final OrderNotificationType type = OrderNotificationType.ORDER_CHANGED;
                final String message = String.format(
                        MsgCloud.getMessage("SendOrderMessage"),
                        hscOrderListController.getOrderName(orderNumber));

                final OrderNotification notification = new OrderNotification(type, message);
                notification.setOrderDescription(order.getDescription());
                hscOrderListController.addNotification(order.getSaleId(), notification);
                notificationController.handleNotificationReceived(notification);
                listener.onOrderLineStateChanged(order.getSaleId(), result);
            } else if (!doNotAudit) {
                // Auto-sends come in with doNotAudit set, so they never produce a claim
                // notification here.
                if (result.getModifiedOrder() != null) {
                    final OrderNotificationType type = OrderNotificationType.ORDER_CLAIM;
                    final String message = String.format(
                            MsgCloud.getMessage("ClaimOrder"),
                            hscOrderListController.getOrderName(orderNumber));

                    final OrderNotification notification = new OrderNotification(type, message);
                    notification.setOrderDescription(order.getDescription());
                    hscOrderListController.addNotification(order.getSaleId(), notification);
                    notificationController.handleNotificationReceived(notification);
                    listener.onNotificationReceived(order);
                }
            }
        }

        // Looks the sale up by its id and the given ticks, unlike the single-argument lookups
        // elsewhere.
        updateMinOrdersState(hscOrderListController.getOrder(saleId, orderTicks));
    }

    /**
     * Applies a line-state change that came from elsewhere. It builds received and optional ready
     * notifications, and for state 4 with positive ticks adopts the sender's order time. It
     * re-checks auto-send, informs the listener and reports the minimum state even when nothing
     * changed.
     */
    @Override
    public void onOrderLineStateChanged(String saleId, Set<String> linesToUpdate,
                                        int newState, int orderNumber, boolean doNotAudit, long orderTicks) {
        final OrderEditionResult editionResult = hscOrderListController.modifyOrderLineState(
                saleId,
                linesToUpdate,
                newState,
                doNotAudit);

        if (editionResult.hasChanges()) {
            // When enabled, a ready notification is added if createReadyNotification returns one
            // for newState.
            final boolean notifyProductsReady = configuration.getPosTypeConfiguration().kdsNotifyProductsReady;

            if (editionResult.getNewOrder() != null) {
                final Hsc__ScreenOrderHeader serverOrder = editionResult.getNewOrder();
                final List<OrderNotification> notifications = notificationController
                        .handleOrderReceived(serverOrder, editionResult, true);

                // Added to the same list, so it is both stored on the sale and passed to the
                // notification controller below.
                if (notifyProductsReady) {
                    OrderNotification.createReadyNotification(configuration.getPosConfiguration(), newState)
                            .ifPresent(notifications::add);
                }

                for (OrderNotification notification : notifications) {
                    if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_RECEIVED)
                        hscOrderListController.addNotification(saleId, notification);
                }

                notificationController.handleNotificationReceived(notifications.toArray(new OrderNotification[0]));
            } else if (notifyProductsReady && editionResult.getModifiedOrder() != null) {
                // Without a new order, only the ready notification is produced for the modified
                // order.
                OrderNotification.createReadyNotification(configuration.getPosConfiguration(), newState)
                        .ifPresent(orderNotification -> {
                            hscOrderListController.addNotification(
                                    saleId, orderNotification);
                            notificationController.handleNotificationReceived(orderNotification);
                        });
            }

            if (editionResult.getModifiedOrder() != null) {
                // Ticks of 0 or less mean the sender supplied no time; onUpdateModifiedLines
                // always passes 0 so no time is adopted from it.
                if (orderTicks > 0 && newState == 4) {
                    editionResult.getModifiedOrder().setOrderTicks(orderTicks);
                    hscOrderListController.updateOrderTicks(editionResult.getModifiedOrder());
                    listener.onOrderTimeChanged(saleId);
                }
            }

            // Only acts for state 3; see checkAutoSendOnUpdate.
            checkAutoSendOnUpdate(orderNumber, newState, editionResult.getModifiedOrder());

            listener.onOrderLineStateChanged(saleId, editionResult);
        }

        updateMinOrdersState(hscOrderListController.getOrder(saleId));
    }

    /**
     * New lines are inserted into one shared edition result. Existing lines are replayed one by
     * one through onOrderLineStateChanged, with doNotAudit false and ticks 0.
     */
    @Override
    public void onUpdateModifiedLines(Set<Hsc__ScreenOrderLine> modifiedLines) {
        final OrderEditionResult editionResult = new OrderEditionResult();
        for (Hsc__ScreenOrderLine line : modifiedLines) {
            // Collected so notifications can be built once per order after the loop.
            if (line.isNew()) {
                onNewOrderLine(line, editionResult);
                continue;
            }

            // Each existing line becomes its own state change for a single sale line.
            onOrderLineStateChanged(line.getOrderId(), Set.of(line.getSaleLineId()), line.getState(), line.getOrder(), false, 0L);
        }

        if (editionResult.hasChanges()) {
            // Set.add returns false for an order id already seen, so each affected order is
            // notified once even when several of its lines changed.
            final Set<String> processedOrders = new HashSet<>();
            editionResult.getModifiedOrderLines().stream()
                    .filter(line -> processedOrders.add(line.getOrderId()))
                    .forEach(line -> {
                        final Hsc__ScreenOrderHeader order = hscOrderListController.getOrder(line.getOrderId());
                        if (order != null) {
                            final List<OrderNotification> notifications = notificationController
                                    .handleOrderReceived(order, editionResult, false);
                            for (OrderNotification notification : notifications) {
                                // This path drops ORDER_CHANGED notifications, not ORDER_RECEIVED
                                // as onNewOrder does.
                                if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_CHANGED)
                                    hscOrderListController.addNotification(order.getSaleId(), notification);
                            }

                            listener.onOrderChanged(order, editionResult);
                        }
                    });
        }
    }

    @Override
    public List<Hsc__ScreenOrderHeader> getAllOrders() {
        return hscOrderListController.getOrdersWithoutHeaders();
    }

    @Override
    public void changeCurrentHioscreenStatus(KDSConnectionIndicator.KDSStatus kdsStatus) {
        listener.onChangeCurrentHioscreenStatus(kdsStatus);
    }

    @Override
    public void onUndoAction(KDSAction action) {
        undoAction(action, false);
    }

    /**
     * Stops early when nothing changed. Otherwise it builds an ORDER_LINE_CHANGED text listing the
     * moved lines under the new order name and tells the listener.
     */
    @Override
    public void onChangeLinesOrderNumber(String saleId, List<String> saleLineIds, int newOrderNumber) {
        final OrderEditionResult editionResult = hscOrderListController.updateLinesOrderNumber(saleId, saleLineIds, newOrderNumber);
        if (!editionResult.hasChanges())
            return;

        final String changeMessage = MsgCloud.getMessage("ChangedOrderNumber");
        // Example: message "Changed", order name "Mains" and two lines give "Changed:", a blank
        // line, then "Mains: x2 Burger, x1 Fries"; %n is the platform line separator.
        final String notificationText = String.format(
                "%s:%n%n%s: %s",
                changeMessage,
                hscOrderListController.getOrderName(newOrderNumber),
                String.join(", ", editionResult.getModifiedOrderLines().stream()
                        .map(line -> "x" + line.getUnits() + " " + line.getDescription())
                        .collect(Collectors.toUnmodifiableList())));
        final OrderNotification orderNotification = new OrderNotification(
                OrderNotificationType.ORDER_LINE_CHANGED,
                notificationText);

        hscOrderListController.addNotification(saleId, orderNotification);
        notificationController.handleNotificationReceived(orderNotification);

        final Hsc__ScreenOrderHeader order = editionResult.getModifiedOrder();
        listener.onOrderChanged(order, editionResult);
    }

    /**
     * Only ACTIVE and STOPPED produce a notification and a listener call; any other state is
     * stored with no notification.
     */
    @Override
    public void onOrderStateChanged(String saleId, int state) {
        final OrderEditionResult result = hscOrderListController.modifyOrderState(saleId, KitchenOrderState.fromValue(state));

        if (result.hasChanges()) {
            OrderNotificationType type;
            String message;

            // fromValue is called a second time here for the same state that was passed to
            // modifyOrderState.
            switch (KitchenOrderState.fromValue(state)) {
                case ACTIVE:
                    type = OrderNotificationType.ORDER_SERVICE_ACTIVE;
                    message = MsgCloud.getMessage("OrderServiceResumed");
                    break;
                case STOPPED:
                    type = OrderNotificationType.ORDER_SERVICE_STOPPED;
                    message = MsgCloud.getMessage("OrderServiceStopped");
                    break;
                default:
                    type = null;
                    message = null;
                    break;
            }

            if (type != null) {
                final Hsc__ScreenOrderHeader order = result.getModifiedOrder();
                if (order != null) {
                    // Earlier service notifications are removed, so an order keeps only the latest
                    // active or stopped message.
                    order.getOrderNotificationList()
                            .removeIf(notification -> notification.getType() == OrderNotificationType.ORDER_SERVICE_STOPPED ||
                                    notification.getType() == OrderNotificationType.ORDER_SERVICE_ACTIVE);
                }

                final OrderNotification notification = new OrderNotification(type, message);
                hscOrderListController.addNotification(saleId, notification);
                notificationController.handleNotificationReceived(notification);

                listener.onOrderStateChanged(result);
            }
        }
    }

    /**
     * Keys are sale ids and values their comment texts; each sale is handled on its own and only
     * changed ones reach the listener.
     */
    @Override
    public void onComments(HashMap<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            OrderEditionResult result = hscOrderListController.insertComments(entry.getKey(), entry.getValue());
            if (result.hasChanges()) {
                listener.onCommentsReceived(result);
            }
        }
    }

    public List<Hsc__ScreenOrderHeader> getOrderList() {
        return hscOrderListController.getOrders();
    }

    public Set<String> getSelectedOrdersGuids() {
        return selectedOrderGuids;
    }

    public Set<String> getSelectedFilter() {
        return selectedFilter;
    }

    public void setOrderSelected(String saleId, boolean selected) {
        if (selected)
            selectedOrderGuids.add(saleId);
        else
            selectedOrderGuids.remove(saleId);
    }

    public void unselectAllOrders() {
        selectedOrderGuids.clear();
    }

    /**
     * Returns null when nothing is selected.
     */
    public Hsc__ScreenOrderHeader getFirstOrderSelected() {
        if (getSelectedOrdersGuids().isEmpty()) {
            return null;
        }

        // HashSet has no defined order, so "first" is whichever id its iterator yields first.
        return hscOrderListController.getOrder(getSelectedOrdersGuids().iterator().next());
    }

    /**
     * Toggles stateText in the summary filter and returns the matching orders. It returns null
     * rather than an empty list when the filter becomes empty or matches nothing.
     */
    public List<Hsc__ScreenOrderHeader> alterSummaryFilterSelection(String stateText, Set<Integer> filteredStates) {
        // remove returns false when the label was absent, in which case it is added instead.
        if (!getSelectedFilter().remove(stateText))
            getSelectedFilter().add(stateText);

        if (!getSelectedFilter().isEmpty()) {
            List<Hsc__ScreenOrderHeader> orders = hscOrderListController.getFilteredOrders(getSelectedFilter(), filteredStates);

            // Callers therefore test for null, never for an empty list.
            if (orders.isEmpty())
                return null;
            else
                return orders;
        } else return null;
    }

    /**
     * Same toggle as setOrderSelected, but the direction comes from the current membership.
     */
    public void alterOrderSelection(String saleId) {
        if (isOrderSelected(saleId))
            selectedOrderGuids.remove(saleId);
        else
            selectedOrderGuids.add(saleId);
    }

    public boolean isOrderSelected(String saleId) {
        return selectedOrderGuids.contains(saleId);
    }

    public List<Hsc__ScreenOrderHeader> getSelectedOrders() {
        return hscOrderListController.getSelectedOrders();
    }

    @Override
    public void onCommentsLoaded(CommentList commentList) {
        listener.onCommentsLoaded(commentList.getList());
    }

    @Override
    public void onLoadCommentsError() {
        listener.onLoadCommentsError();
    }

    /**
     * Performs the send for the timer's order number without audit. It then broadcasts the state-1
     * non-header lines of that order number, with the order's ticks, to the next client.
     */
    @Override
    public void onAutoSendTimeReached(String orderGuid, int orderNumber) {
        globalAudit.audit(LOG_TAG, String.format("onAutoSendTimeReached - SaleId: %s, Order: %d", orderGuid, orderNumber));

        // doNotAudit is true, so this send can only produce ORDER_CHANGED, never ORDER_CLAIM.
        onSendOrder(orderGuid, orderNumber, 0L, true);

        final Hsc__ScreenOrderHeader order = hscOrderListController.getOrder(orderGuid);
        if (order == null)
            return;

        // Lines read after the send, filtered to this order number and state 1.
        final List<Hsc__ScreenOrderLine> lines = order.getLines().stream()
                .filter(line -> line.getOrder() == orderNumber && !line.isLineHeader()
                        && line.getState() == 1)
                .collect(Collectors.toCollection(ArrayList::new));

        final Set<String> modifiedLines = getModifiedLines(lines);

        // When no line matched, getModifiedLines returns null and that null is what the message
        // carries.
        KDSProtocol.LineStateMessage message = new KDSProtocol.LineStateMessage(
                orderGuid,
                modifiedLines,
                1,
                orderNumber,
                false,
                order.getOrderTicks());

        liveRepo.sendToNextClient(message);
    }

    /**
     * Prunes undo entries older than three minutes, telling the listener only when one was
     * removed. It then reschedules itself for 31 seconds later.
     */
    private void verifyActions() {
        if (!actions.isEmpty()) {
            final long timeNow = System.currentTimeMillis();
            // Example: an action stamped 200 000 ms ago is older than 180 000 ms and is removed.
            if (actions.removeIf(action -> (timeNow - action.getTimestamp()) > TimeUnit.MINUTES.toMillis(3)))
                listener.onActionsChanged();
        }

        // new Handler() binds to the Looper of the thread that first reaches this line.
        if (actionsHandler == null)
            actionsHandler = new Handler();
        // Removing the pending post first keeps at most one check queued however often this runs.
        actionsHandler.removeCallbacks(verifyActionsRunnable);
        // Check again 31 seconds from now
        actionsHandler.postDelayed(verifyActionsRunnable, TimeUnit.SECONDS.toMillis(31));
    }

    /**
     * Takes the number after the first '-' once spaces are removed, or the whole text if there is
     * no dash. Null, blank or unparseable text gives 0.
     */
    private int getTableNumber(String tableText) {
        int tableNumber = 0;
        if (tableText != null && !tableText.isBlank()) {
            // Example: "Room - 12" becomes "Room-12", the text after '-' is "12" and the result is
            // 12.
            tableText = tableText.replace(" ", "");
            try {
                // "1-2-3" leaves "2-3", which fails to parse and yields 0.
                tableNumber = tableText.contains("-") ?
                        Integer.parseInt(tableText.substring(tableText.indexOf('-') + 1)) :
                        Integer.parseInt(tableText);
            } catch (NumberFormatException ignored) {
            }
        }

        return tableNumber;
    }

    /**
     * For state 3 only, checks finished status twice. It checks first on the order passed in,
     * then, after checkLinesSemaphore, on a fresh load from storage. Only when both agree is the
     * next auto-send decided.
     */
    private void checkAutoSendOnUpdate(int orderNumber, int state, Hsc__ScreenOrderHeader updateOrder) {
        if (state == 3 && updateOrder != null) {
            // The first check uses the in-memory order and avoids the storage load when it already
            // fails.
            if (hscOrderListController.checkMarkAsFinished(updateOrder, orderNumber)) {
                hscOrderListController.checkLinesSemaphore();

                // loadOrder may return null, which skips the auto-send decision.
                final Hsc__ScreenOrderHeader order = hscOrderListController.loadOrder(updateOrder.getSaleId());
                if (order != null && hscOrderListController.checkMarkAsFinished(order, orderNumber)) {
                    sendOrderController.checkAutoSendOnUpdate(order, updateOrder, orderNumber);
                }
            }
        }
    }

    /**
     * Prints the modified lines only for state 3 when the KDS printer is enabled and there are
     * lines to print. When a situation list is configured, it first narrows the lines to those in
     * a listed situation.
     */
    private void notifyPrinter(OrderEditionResult editionResult, Hsc__ScreenOrderHeader order, int currentState) {
        if (currentState == 3 &&
                configuration.getPosConfiguration().hioScreenPrinterEnabled &&
                printerDevice != null &&
                order != null && !editionResult.getModifiedOrderLines().isEmpty()) {
            List<Hsc__ScreenOrderLine> lines = editionResult.getModifiedOrderLines()
                    .stream()
                    .toList();
            // An empty situation list means every modified line is printed.
            if (!configuration.getPosConfiguration().hioScreenPrinterSituations.isEmpty())
                lines = lines.stream().filter(l -> l.inSituation(configuration.getPosConfiguration().hioScreenPrinterSituations, false))
                        .toList();
            PrintResult result = PrintManagement.printKitchenOrder(null, printerDevice, order.getDescription(), lines);

            Log.d("KDS", "Print result: " + result.isPrintJobOK() + ", error: " + result.getErrorMessage());

            globalAudit.audit(LOG_TAG,
                    "notifyPrinter - Print result OK: " + result.isPrintJobOK() + ", error: " + result.getErrorMessage());
        }
    }

    /**
     * Returns null, not an empty set, for a null or empty list; header lines are skipped.
     */
    private Set<String> getModifiedLines(List<Hsc__ScreenOrderLine> lines) {
        if (lines == null || lines.isEmpty()) {
            return null;
        }

        final Set<String> modifiedLines = new HashSet<>();
        for (Hsc__ScreenOrderLine line : lines) {
            if (line.isLineHeader())
                continue;

            modifiedLines.add(line.getSaleLineId());
        }

        return modifiedLines;
    }

    /**
     * Fetches room names on a new thread; a ConnectionException only logs and leaves the previous
     * map in place.
     */
    private void loadRoomNames() {
        new Thread(() -> {
            try {
                roomNames = daoRoom.getRoomNames();
                Log.d(TAG, "Room names loaded");
            } catch (ConnectionException e) {
                Log.e(TAG, "Error loading room names", e);
            }
        }).start();
    }

    /**
     * Runs on a new thread. It deletes old orders, reschedules stored pending sends, then
     * downloads the shop's orders from the cloud with retries. Whether the download succeeds or
     * fails, sendOrdersLoaded runs, the failure case with an empty list.
     */
    public void start() {
        new Thread(() -> {
            hscOrderListController.deleteOldOrders();

            // Check pending orders to reschedule them
            List<DelayedOrder> pending = hscOrderListController.checkSendOrder();
            // Relies on sendOrderController, so configure() must already have been called.
            for (DelayedOrder order : pending) {
                // Pending sends with under one second left are skipped rather than rescheduled.
                if (order.getDelay(TimeUnit.SECONDS) < 1)
                    continue;

                sendOrderController.scheduleAutoSend(
                        order.getSaleId(),
                        order.getOrderNumber(),
                        order.getDelay(TimeUnit.SECONDS));
            }

            // Success and error both end in sendOrdersLoaded, so local orders load even when the
            // cloud is unreachable.
            hioscreenService.getOrders(
                    configuration.getShop().shopId,
                    this::sendOrdersLoaded,
                    error -> {
                        Log.e("ERROR", "Failed to get orders", error);
                        // The raw empty list keeps the error path on the same code as a successful
                        // empty download.
                        sendOrdersLoaded(Collections.EMPTY_LIST);
                    },
                    GET_ORDERS_RETRIES);
        }).start();
    }

    /**
     * Merges cloud orders first, then the database. The listener gets the resulting list even if
     * the database load throws.
     */
    private void sendOrdersLoaded(List<Hsc__ScreenOrderHeader> orderList) {
        hscOrderListController.handleOrdersFromCloud(orderList);

        try {
            // Runs after handleOrdersFromCloud, so the database load sees the merged cloud orders.
            hscOrderListController.loadOrdersFromDatabase();
        } catch (ConnectionException e) {
            Log.e(TAG, "Error loading orders from database", e);
        }

        listener.onOrdersLoaded(hscOrderListController.getOrders());
    }

    public void updatePositions(List<Hsc__ScreenOrderHeader> positions) {
        hscOrderListController.updatePositions(positions);
    }

    /**
     * Changes one line's state on this screen. On a change it records an undo entry holding a copy
     * of the order as it was before the change. A new thread then broadcasts the change, prints
     * and updates timers. The result is returned without waiting for that thread.
     */
    public OrderEditionResult changeLineState(String orderId, Hsc__ScreenOrderLine line, int newState, boolean doNotAudit) {
        final Hsc__ScreenOrderHeader currentOrder = hscOrderListController.getOrder(orderId);
        // Copy taken before the change so undo can restore the earlier order.
        final Hsc__ScreenOrderHeader previousOrder = currentOrder != null ?
                new Hsc__ScreenOrderHeader(currentOrder) : null;

        final int oldLineState = line.getState();
        final OrderEditionResult result = hscOrderListController.modifyOrderLineState(
                orderId, line, newState, doNotAudit);

        // An unchanged result records no undo entry and sends nothing.
        if (result.hasChanges()) {
            // Keep changes limited to 20
            if (actions.size() > MAX_ACTIONS)
                actions.remove(actions.size() - 1);

            // When the order was not found beforehand, the entry has no order and no description.
            final KDSAction action = new KDSAction();
            final Hsc__ScreenOrderHeader old = previousOrder;
            if (old != null) {
                action.setOrder(old);
                action.setOrderDescription(old.getDescription());
            }
            // Copied into a new set so later changes to the result do not alter the recorded
            // lines.
            action.setOrderLines(new HashSet<>(result.getModifiedOrderLines()));
            action.setPreviousState(oldLineState);
            // Read after modifyOrderLineState, unlike oldLineState, which was captured before it.
            action.setNewState(line.getState());
            action.setTimestamp(System.currentTimeMillis());

            // Index 0 keeps the newest action first, which getLastAction and undoAction(..., true)
            // rely on.
            actions.add(0, action);

            // Prunes expired entries and keeps the 31-second check scheduled.
            verifyActions();
            final int orderNumber = line.getOrder();
            // orderNumber is captured before the thread starts.
            new Thread(() -> {
                // Runs before the message is built, so any reset ticks are what the other screen
                // receives.
                checkTimeResetOnServe(newState, result.getModifiedOrder());

                final Set<String> modifiedLines = getModifiedLines(result.getModifiedOrderLines()
                        .stream()
                        .toList());

                KDSProtocol.LineStateMessage message = new KDSProtocol.LineStateMessage(
                        orderId,
                        modifiedLines,
                        newState,
                        orderNumber,
                        doNotAudit,
                        result.getModifiedOrder().getOrderTicks());

                // The printer gets currentOrder, the order as looked up before the change.
                liveRepo.sendToNextClient(message);
                notifyPrinter(result, currentOrder, newState);

                if (result.getModifiedOrder() != null) {
                    updateMinOrdersState(result.getModifiedOrder());
                }

                checkAutoSendOnUpdate(orderNumber, newState, result.getModifiedOrder());
            }).start();
        }

        return result;
    }

    /**
     * For state 4 with the setting kdsResetTimeOnServe on, stamps the current time as the order
     * time and stores it.
     */
    private void checkTimeResetOnServe(int newState, Hsc__ScreenOrderHeader updateOrder) {
        if (configuration.getPosTypeConfiguration().kdsResetTimeOnServe
                && newState == 4 && updateOrder != null) {
            updateOrder.setOrderTicks(System.currentTimeMillis());
            hscOrderListController.updateOrderTicks(updateOrder);
            listener.onOrderTimeChanged(updateOrder.getOrderId());
        }
    }

    public List<KDSAction> getActions() {
        return actions;
    }

    /**
     * Index 0 holds the most recent action.
     */
    public KDSAction getLastAction() {
        return actions.isEmpty() ? null : actions.get(0);
    }

    /**
     * Audits and undoes the action. When the user triggered it, the undo also pops the newest
     * history entry and is broadcast. It reports the minimum state of the order recorded in the
     * action.
     */
    public void undoAction(KDSAction action, boolean userAction) {
        if (action == null)
            return;

        auditUndoAction(action);

        // Removes the head of the list, not the given action; a user undo is expected to target
        // the newest entry.
        if (userAction && !actions.isEmpty())
            actions.remove(0);

        final OrderEditionResult result = hscOrderListController.undoAction(action);
        if (result.hasChanges()) {
            listener.onActionUndo(result, userAction);

            // Runs only when the undo changed something.
            cancelActionRelatedAutoSend(action);

            // Undos that arrive from another screen through onUndoAction are not sent on again.
            if (userAction) {
                new Thread(() -> liveRepo.sendToNextClient(new KDSProtocol.UndoActionMessage(action))).start();
            }
        }

        // Uses the order copy stored in the action, which updateMinOrdersState ignores when null.
        updateMinOrdersState(action.getOrder());
    }

    /**
     * Acts only when the undone change set state 3 and carried lines.
     */
    private void cancelActionRelatedAutoSend(KDSAction action) {
        // Cancel the auto send of the next order if it is sent automatically after the previous one
        if (action.getNewState() == 3 &&
                action.getOrderLines() != null && !action.getOrderLines().isEmpty()) {
            final Hsc__ScreenOrderHeader order = hscOrderListController.loadOrder(action.getOrder().getSaleId());
            if (order != null) {
                // The order number comes from an arbitrary line of the set.
                final int orderNumber = action.getOrderLines().iterator().next().getOrder();

                // Only the first line found with a higher order number is inspected. Example:
                // undoing order 1 on a sale with lines of orders 1, 2 and 3 checks order 2 alone.
                for (Hsc__ScreenOrderLine line : order.getLines()) {
                    if (line.getOrder() <= orderNumber)
                        continue;

                    if (configuration.getPosTypeConfiguration().getScreenOrderConfiguration(line.getOrder())
                            .getSendOrderType() == KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value)
                        sendOrderController.cancelAutoSend(order.getSaleId(), line.getOrder());

                    // Stops after the first higher order number whether or not a timer was
                    // cancelled.
                    break;
                }
            }
        }
    }

    public Hsc__ScreenOrderHeader getOrder(String orderId) {
        return hscOrderListController.getOrder(orderId);
    }

    /**
     * Runs on a new thread and answers through the listener. An empty filter returns every order;
     * a filter with no match reports NoResultsFound only when showEmptyResults is true.
     */
    public void loadFilteredOrders(boolean showEmptyResults) {
        new Thread(() -> {
            if (descriptionFilter.isEmpty()) {
                listener.onOrdersFiltered(hscOrderListController.getOrders());
                return;
            }

            final List<Hsc__ScreenOrderHeader> filteredOrders = hscOrderListController.getFilteredOrders(descriptionFilter);
            // With showEmptyResults false, an empty match is passed to onOrdersFiltered as an
            // empty list.
            if (filteredOrders.isEmpty() && (showEmptyResults || descriptionFilter.isEmpty())) {
                listener.onError(MsgCloud.getMessage("NoResultsFound"));
                return;
            }

            listener.onOrdersFiltered(filteredOrders);
        }).start();
    }

    public void setDescriptionFilter(String descriptionFilter) {
        this.descriptionFilter = descriptionFilter;
    }

    public boolean hasFilter() {
        return !descriptionFilter.isEmpty();
    }

    /**
     * Requests the comments stored against this sale; the answer comes back through
     * onCommentsLoaded or onLoadCommentsError.
     */
    public void fetchComments(String saleId) {
        Comment comment = new Comment();
        comment.idDimension = 122;
        comment.idAttribute = 1652;
        // UUID.fromString throws IllegalArgumentException when saleId is not in UUID form.
        comment.attributeValueGuid = UUID.fromString(saleId);
        comment.shopId = configuration.getShop().shopId;
        comment.sellerId = 0;
        comment.posId = configuration.getPos().posId;

        commentService.loadComments(comment);
    }

    public void confirmEdition(OrderEditionResult result) {
        hscOrderListController.confirmEdition(result);
    }

    /**
     * Loads the owning order from storage and upserts the line into the caller's edition result,
     * so several lines can build one shared result. A missing order is logged and skipped.
     */
    public void onNewOrderLine(Hsc__ScreenOrderLine newLine, OrderEditionResult editionResult) {
        final Hsc__ScreenOrderHeader order = hscOrderListController.loadOrder(newLine.getOrderId());
        if (order == null) {
            Log.e(TAG, "onNewOrderLine: orden no encontrado " + newLine.getOrderId());
            return;
        }

        // Set before the upsert so the result refers to the order just loaded.
        editionResult.setModifiedOrder(order);
        hscOrderListController.upsertOrderLine(editionResult, newLine.getOrderId(), newLine, false);

        updateMinOrdersState(order);
    }

    /**
     * Works on a copy, reporting to the service the lowest line state and whether the order counts
     * as finished at that state. Null orders are ignored.
     */
    public void updateMinOrdersState(Hsc__ScreenOrderHeader order) {
        if (order == null) return;

        order = new Hsc__ScreenOrderHeader(order);
        final int minState = hscOrderListController.getMinOrderState(order);
        final boolean minFinished = hscOrderListController.checkMarkAsFinished(order, minState);
        hioscreenService.updateMinOrdersState(order.getSaleId(), minState, minFinished);
    }

    /**
     * Encodes each filter state as "1" or "0" and saves it. It returns false for null input or
     * when the non-empty text equals the stored value. Otherwise it updates both in-memory
     * configuration copies and saves in the background.
     */
    protected boolean saveFilterStates(Map<Integer, Boolean> filterStates) {
        if (filterStates == null)
            return false;

        // The argument is an initial capacity only; the builder starts empty.
        final StringBuilder sb = new StringBuilder(filterStates.size());
        for (Map.Entry<Integer, Boolean> entry : filterStates.entrySet()) {
            final Boolean selected = entry.getValue();
            final String selectedState = Boolean.TRUE.equals(selected) ? "1" : "0";
            // The flag is inserted at the index given by the key. Example: keys 0, 1, 2 visited in
            // that order with true, false, true give "101".
            sb.insert(entry.getKey(), selectedState);
        }

        final String newFilters = sb.toString();
        // An empty result is always saved, even when the stored value is also empty.
        if (!newFilters.isEmpty() && Objects.equals(configuration.getPosConfiguration().hioScreenStateFilters, newFilters)) {
            return false;
        }

        configuration.getPosConfiguration().hioScreenStateFilters = newFilters;
        configuration.getPos().getPosConfiguration().hioScreenStateFilters = newFilters;

        // Returns true before the save has run; posEditor null skips the save.
        backgroundExecutor.execute(() -> {
            if (posEditor != null) {
                posEditor.setCurrentPos(configuration.getPos());
                posEditor.setModified(true);
                posEditor.saveHioScreenConfiguration();
            }
        });
        return true;
    }

    /**
     * Errors are logged and reported as an empty result, so the listener is called on both paths.
     */
    public void searchForOpenTables(String tableNumber) {
        hioscreenService.searchOpenTables(
                configuration.getShop().shopId,
                tables -> listener.onOpenTableSearchResult(tables),
                throwable -> {
                    Log.e(TAG, "searchForOpenTables: error", throwable);
                    listener.onOpenTableSearchResult(Collections.EMPTY_LIST);
                },
                tableNumber);
    }

    /**
     * Loads the whole sale on a new thread and adds it as an external order; a missing sale
     * produces no callback.
     */
    public void loadFullSale(String saleId, boolean canRemove) {
        new Thread(() -> {
            final Hsc__ScreenOrderHeader order = hscOrderListController.loadOrder(saleId);
            if (order == null)
                return;

            hscOrderListController.addExternalOrder(order);
            listener.onFullSaleLoaded(order, canRemove);
        }).start();
    }

    public OrderEditionResult clearExternalOrder(String orderId) {
        return hscOrderListController.clearExternalOrder(orderId);
    }

    /**
     * Keeps only lines that shouldShow for the POS configuration. The latest header is inserted
     * once before the first visible line of each run of equal order numbers, and every returned
     * line is marked non-external.
     */
    public List<Hsc__ScreenOrderLine> filterLines(List<Hsc__ScreenOrderLine> hiddenLines) {
        if (hiddenLines == null || hiddenLines.isEmpty())
            return new ArrayList<>();

        final List<Hsc__ScreenOrderLine> filteredLines = new ArrayList<>();

        Hsc__ScreenOrderLine headerLine = null;
        int currentOrder = -1;
        boolean addedHeaderLine = false;
        for (Hsc__ScreenOrderLine line : hiddenLines) {
            // Headers are held back until a visible line needs them, so a header whose lines are
            // all hidden is dropped.
            if (line.isLineHeader()) {
                headerLine = line;
                continue;
            }

            // A new run starts whenever the order number differs from the previous non-header
            // line.
            if (line.getOrder() != currentOrder) {
                currentOrder = line.getOrder();
                addedHeaderLine = false;
            }

            // Run tracking is updated before this check, so a hidden first line still starts a new
            // run.
            if (!line.shouldShow(configuration.getPosConfiguration()))
                continue;

            // Example: H, a(1), b(2) with all shown gives H, a, H, b, since the same header is
            // reused for the new run.
            if (!addedHeaderLine && headerLine != null) {
                headerLine.setExternal(false);
                filteredLines.add(headerLine);
                addedHeaderLine = true;
            }

            line.setExternal(false);
            filteredLines.add(line);
        }

        return filteredLines;
    }

    /**
     * Returns "" for unknown ids, before the names load, or when the loaded map is null.
     */
    public String getRoomName(int roomId) {
        if (roomNames == null)
            return "";
        final String roomName = roomNames.get(roomId);
        return roomName == null ? "" : roomName;
    }

    /**
     * Builds an audit text on a new thread listing each modified line with previousState and its
     * current state. Lines with product id -10 are left out.
     */
    @SuppressWarnings("unused")
    private void auditLineClicked(Hsc__ScreenOrderLine clickedLine,
                                  String orderId,
                                  int previousState,
                                  OrderEditionResult result) {
        new Thread(() -> {
            final StringBuilder sb = new StringBuilder("Clicked on ");
            sb.append(clickedLine.getDescription());

            for (Hsc__ScreenOrderLine line : result.getModifiedOrderLines()) {
                // -10 lines are excluded from the list; the same value picks the prefix below.
                if (line.getProductId() == -10)
                    continue;

                sb.append(" | ");
                sb.append(line.getDescription());
                sb.append(" (");
                sb.append(HioScreenOrderLineState.getStateName(previousState));
                sb.append(" -> ");
                sb.append(HioScreenOrderLineState.getStateName(line.getState()));
                sb.append(")");
            }

            // The prefix depends on the clicked line: -10 gives "OrderClicked - ", any other id
            // "LineClicked - ".
            sb.insert(0, clickedLine.getProductId() != -10 ? "LineClicked - " : "OrderClicked - ");

            globalAudit.audit(LOG_TAG, sb.toString(), UUID.fromString(orderId), "");
        }).start();
    }

    /**
     * Audits on a new thread, e.g. "UndoAction - Undo action on T5, Burger (A -> B) | Fries (A ->
     * B)", where A and B are the state names.
     */
    private void auditUndoAction(KDSAction undoAction) {
        new Thread(() -> {
            final StringBuilder sb = new StringBuilder("Undo action on ");
            sb.append(undoAction.getOrderDescription());
            sb.append(", ");
            boolean firstLine = true;
            // Every line shows the same previous and new state, since the action stores one pair
            // for all its lines.
            for (Hsc__ScreenOrderLine line : undoAction.getOrderLines()) {
                if (!firstLine)
                    sb.append(" | ");

                sb.append(line.getDescription());
                sb.append(" (");
                sb.append(HioScreenOrderLineState.getStateName(undoAction.getPreviousState()));
                sb.append(" -> ");
                sb.append(HioScreenOrderLineState.getStateName(undoAction.getNewState()));
                sb.append(")");
                firstLine = false;
            }

            // Inserted at position 0, so the prefix precedes the text built above.
            sb.insert(0, "UndoAction - ");
            globalAudit.audit(LOG_TAG, sb.toString(), UUID.fromString(undoAction.getOrder().getSaleId()), "");
        }).start();
    }

    /**
     * Audits the order as received, on a new thread.
     */
    private void auditNewOrder(Hsc__ScreenOrderHeader order) {
        // Copied before onNewOrder changes the state and position, so the audit keeps the received
        // values.
        final Hsc__ScreenOrderHeader detachedOrder = new Hsc__ScreenOrderHeader(order);
        new Thread(() -> {
            globalAudit.audit(LOG_TAG, "NewOrder - " + detachedOrder.toAuditString(),
                    UUID.fromString(detachedOrder.getSaleId()), "");
        }).start();
    }

    /**
     * Audits the table change and the lines that reached the target, on a new thread.
     */
    private void auditChangeTable(String fromTable, String toTable,
                                  ChangeTableResult changeTableResult) {
        new Thread(() -> {
            final StringBuilder sb = new StringBuilder("Changed table: ");
            sb.append("(");
            sb.append(fromTable);
            sb.append("->");
            sb.append(toTable);
            sb.append(")");
            String linesText = Hsc__ScreenOrderLine.linesToAuditString(
                    false, changeTableResult.toTableResult.getModifiedOrderLines()
                            .stream()
                            .toList());
            if (!linesText.isEmpty()) {
                sb.append(" | ");
                sb.append(linesText);
            }

            // Uses the source order's sale id, else a newly created target's, else no id.
            final UUID order = changeTableResult.fromTableResult.getModifiedOrder() != null ?
                    UUID.fromString(changeTableResult.fromTableResult.getModifiedOrder().getSaleId()) :
                    changeTableResult.toTableResult.getNewOrder() != null ?
                            UUID.fromString(changeTableResult.toTableResult.getNewOrder().getSaleId()) : null;

            globalAudit.audit(LOG_TAG, "ChangeTable - " + sb, order, "");
        }).start();
    }
}
