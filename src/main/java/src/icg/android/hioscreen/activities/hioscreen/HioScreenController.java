/*
 * Routes kitchen screen order events between a live network repository, the order list held by
 * Hsc__OrderListController and the UI listener. Remote events arrive through the
 * OnHioScreenLiveRepoListener callbacks and are applied to the order list.
 * HioScreenNotificationController turns them into OrderNotification entries, and the result is
 * reported to OnHioScreenControllerListener. Local line edits go the other way: they are recorded
 * in an undo history and broadcast with liveRepo.sendToNextClient, while
 * HioScreenAutoSendController timers are scheduled, moved or cancelled as orders are sent,
 * finished, moved between tables or undone. Callers construct the controller, call configure to
 * create the notification and auto-send helpers that the handlers dereference, then call start to
 * restore pending timers and load orders.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.services.cloud.central.CommentService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.events.OnCommentServiceListener;
import icg.android.hioScreen.HioScreenProtocol;
import icg.android.hioScreen.classes.HioScreenAction;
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
import icg.tpv.entities.kds.ScreenOrderConfiguration;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;
import src.icg.android.hioscreen.connection.sockets.OnHioScreenLiveRepoListener;
import src.icg.android.hioscreen.controllers.HioScreenAutoSendController;
import src.icg.android.hioscreen.controllers.HioScreenNotificationController;
import src.icg.android.hioscreen.controllers.Hsc__OrderListController;
import src.icg.android.hioscreen.entities.HioScreenOrdersMerge;

public class HioScreenController implements OnHioScreenLiveRepoListener, OnCommentServiceListener, HioScreenAutoSendController.Listener {
    private static final String TAG = HioScreenController.class.getSimpleName();
    /**
     * Passed to hioscreenService.getOrders in start as the retry count for the initial server
     * fetch.
     */
    private static final int GET_ORDERS_RETRIES = 3;
    /**
     * Cap on the undo history. changeLineState drops the oldest entry only when the size already
     * exceeds 20 and then adds one, so the list settles at 21 entries: at 20 nothing is dropped
     * and the add makes 21, and at 21 one is dropped and one added.
     */
    private static final int MAX_ACTIONS = 20;
    private final IConfiguration configuration;
    private final HioScreenLiveRepository liveRepo;
    /**
     * Replaced in configure. Until then a no-op implementation absorbs calls, which compiles only
     * because every method of the listener interface has a default body.
     */
    private OnHioScreenControllerListener listener;
    /**
     * Null until configure runs. onNewOrder, onSendOrder, onOrderChangeTable and the other
     * handlers call it without a null check.
     */
    private HioScreenNotificationController notificationController;
    private HioScreenService hioscreenService;
    private final Hsc__OrderListController hscOrderListController;
    private CommentService commentService;
    private PrinterDevice printerDevice;
    private final PosEditor posEditor;
    /**
     * Single worker thread used only by saveFilterStates, so configuration saves run one at a time
     * in the order they were queued.
     */
    private final ExecutorService backgroundExecutor;
    /**
     * Undo history, newest first at index 0. It is trimmed by age in verifyActions and by size in
     * changeLineState, and getActions exposes the live list.
     */
    private final List<HioScreenAction> actions = new ArrayList<>();
    /**
     * Returned as-is by getSelectedOrdersGuids, so callers that modify the returned set change the
     * selection directly.
     */
    private final Set<String> selectedOrderGuids = new HashSet<>();
    /**
     * Summary tags toggled by alterSummaryFilterSelection and used to filter the order list.
     */
    private final Set<String> selectedFilter = new HashSet<>();
    /**
     * An empty string means no description filter, which both hasFilter and loadFilteredOrders
     * rely on.
     */
    private String descriptionFilter = "";
    private HioScreenAutoSendController sendOrderController;
    /**
     * Kept as one instance so removeCallbacks in verifyActions can find and cancel the previously
     * posted run before posting again.
     */
    private final Runnable verifyActionsRunnable = this::verifyActions;
    /**
     * Created lazily by the first verifyActions call, using the Looper of the thread making that
     * call.
     */
    private Handler verifyActionsHandler;

    /**
     * Wires the services to the local configuration and registers this controller as the listener
     * of the shared live repository, marking it synchronized. It also builds the KDS printer
     * device from the POS printer settings; notifyPrinter is the only reader of that device.
     */
    @Inject
    public HioScreenController(IConfiguration configuration, Hsc__OrderListController hscOrderListController, PosEditor posEditor) {
        // Placeholder so listener calls made before configure do not throw.
        listener = new OnHioScreenControllerListener() {
        };
        backgroundExecutor = Executors.newSingleThreadExecutor();

        this.configuration = configuration;
        this.hscOrderListController = hscOrderListController;

        this.hioscreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.posEditor = posEditor;
        this.liveRepo = HioScreenLiveRepository.getInstance();
        // From here on the repository delivers order events to the OnHioScreenLiveRepoListener
        // methods of this instance.
        liveRepo.initialize(configuration, this);
        liveRepo.setIsSynchronized(true);
        commentService = new CommentService(configuration.getLocalConfiguration());
        // Comment loading results come back asynchronously through onCommentsLoaded or
        // onLoadCommentsError.
        commentService.setOnCommentServiceListener(this);
        // Model, columns, IP and port all come from the POS configuration read at construction
        // time, so later changes to those settings are not picked up by this device.
        printerDevice = new PrinterDevice();
        printerDevice.setName("KDS Printer");
        printerDevice.setModel(configuration.getPosConfiguration().hioScreenPrinterModel);
        printerDevice.numCols = configuration.getPosConfiguration().hioScreenPrinterColumns;
        printerDevice.connection = 1;
        printerDevice.setIpAddress(configuration.getPosConfiguration().hioScreenPrinterIp);
        printerDevice.ipPort = configuration.getPosConfiguration().hioScreenPrinterPort;
    }

    /**
     * Must run before order events are handled, because it creates the notification and auto-send
     * controllers those handlers use. A null listener falls back to a no-op implementation instead
     * of staying null.
     */
    public void configure(Context context, OnHioScreenControllerListener listener) {
        this.notificationController = new HioScreenNotificationController(context, configuration);
        this.sendOrderController = new HioScreenAutoSendController(this, configuration);
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenControllerListener() {
        });
    }

    /**
     * Handles a full order pushed from another client. An order that is null or has no lines is
     * ignored.
     */
    @Override
    public void onNewOrder(Hsc__ScreenOrderHeader screenOrderHeader) {
        if (screenOrderHeader == null || screenOrderHeader.getLines().isEmpty())
            return;
        // The listener picks the display position before the upsert, so the stored order already
        // carries it.
        screenOrderHeader.setPosition(listener.getNewOrderPosition());
        // Modifier lines are stripped before the upsert, so they never reach the order list or the
        // notifications.
        handleModifiers(screenOrderHeader);
        OrderEditionResult result = hscOrderListController.upsertOrder(screenOrderHeader);

        if (result.hasChanges()) {
            List<OrderNotification> notifications = this.notificationController.handleOrderReceived(screenOrderHeader, result, false);
            for (OrderNotification notification : notifications) {
                // ORDER_RECEIVED and untyped notifications are still passed on for display by the
                // notification controller but are not stored on the order.
                if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_RECEIVED)
                    this.hscOrderListController.addNotification(screenOrderHeader.getSaleId(), notification);
            }

            listener.onOrderChanged(screenOrderHeader, result);


        }
        // The min-state push and the auto-send check run even when the upsert reported no changes.
        updateMinOrdersState(screenOrderHeader);
        sendOrderController.checkAutoSendOnInsert(screenOrderHeader);


    }

    /**
     * Applies a table move reported by another client. It adjusts pending auto-send timers,
     * attaches notifications to both the saleId order and the numTableFrom order, and tells the
     * listener with separate from and to results. When nothing moved, it clears the notifications
     * it just added instead.
     */
    @Override
    public void onOrderChangeTable(String saleId, String numTableFrom, String tableFromName, String tableToName, List<KitchenScreenChangeTableLine> changeTableLines) {

        OrderEditionResult result = hscOrderListController.changeTable(saleId, numTableFrom, tableToName, changeTableLines);

        // On a full move, each pending timer of saleId is cancelled and rescheduled under
        // numTableFrom with its remaining delay in seconds.
        if (result.isFullChangeTable()) {
            List<DelayedOrder> delayedOrders = sendOrderController.findPendingById(saleId);
            for (DelayedOrder pending : delayedOrders) {
                sendOrderController.cancelAutoSend(pending.getSaleId(), pending.getOrderNumber());
                sendOrderController.scheduleAutoSend(numTableFrom, pending.getOrderNumber(), pending.getDelay(TimeUnit.SECONDS));
            }

        } else if (result.getNewOrder() != null) {
            // Collects the order numbers present on the lines of the new order created by the
            // partial move.
            Set<Integer> tableToNumbers = new HashSet<>();
            for (Hsc__ScreenOrderLine line : result.getNewOrder().getLines())
                tableToNumbers.add(line.getOrder());

            // Despite its name, this looks up the order keyed by numTableFrom, and the set below
            // holds that order's order numbers.
            Hsc__ScreenOrderHeader tableToOrders = hscOrderListController.getOrder(numTableFrom);
            Set<Integer> tableFromNumbers = new HashSet<>();
            if (tableToOrders != null) {
                for (Hsc__ScreenOrderLine line : tableToOrders.getLines())
                    tableFromNumbers.add(line.getOrder());
            }

            // Each moved order number with a pending timer under saleId gets a timer under
            // numTableFrom. The original is cancelled only if the numTableFrom order is missing or
            // lacks that number. Example: moved numbers {1,2}, numTableFrom order holds {2}, both
            // pending: both are scheduled under numTableFrom, and only order 1 is cancelled under
            // saleId.
            for (int orderNumber : tableToNumbers) {
                DelayedOrder delayed = sendOrderController.findPending(saleId, orderNumber);
                if (delayed != null) {
                    sendOrderController.scheduleAutoSend(numTableFrom, orderNumber, delayed.getDelay(TimeUnit.SECONDS));
                    if (tableToOrders == null || !tableFromNumbers.contains(orderNumber))
                        sendOrderController.cancelAutoSend(saleId, orderNumber);
                }
            }
        }


        // The from side keeps the removal flag and deleted lines, and the to side keeps the new
        // order and modified lines. Both share the modified order.
        OrderEditionResult resultFrom = new OrderEditionResult();
        resultFrom.setModifiedOrder(result.getModifiedOrder());
        resultFrom.setOrderRemoved(result.isOrderRemoved());
        resultFrom.addDeletedOrderLines(result.getDeletedOrderLines());

        OrderEditionResult resultTo = new OrderEditionResult();
        resultTo.setModifiedOrder(result.getModifiedOrder());
        resultTo.setNewOrder(result.getNewOrder());
        resultTo.addModifiedOrderLines(result.getModifiedOrderLines());

        // Table names are reduced to numbers by getTableNumber, so names without a parseable
        // number show as 0.
        OrderNotification changeTableNotification = new OrderNotification(OrderNotificationType.TABLE_CHANGED, getTableNumber(tableFromName), getTableNumber(tableToName));

        hscOrderListController.addNotification(saleId, changeTableNotification);
        hscOrderListController.addNotification(numTableFrom, changeTableNotification);
        OrderNotification lineAdditionNotification = new OrderNotification();

        // Added lines are reported on the numTableFrom order, which is the order the same key was
        // used to look up above.
        if (!resultTo.getModifiedOrderLines().isEmpty()) {
            lineAdditionNotification.setType(OrderNotificationType.ITEM_ADDED);
            lineAdditionNotification.setDescription(notificationController.getNotificationText(result.getModifiedOrderLines(), lineAdditionNotification.getType()));
            this.hscOrderListController.addNotification(numTableFrom, lineAdditionNotification);
        }

        OrderNotification lineRemovalNotification = new OrderNotification();
        // Removed lines are reported on the saleId order, but not when the whole order was
        // removed.
        if (!resultFrom.getDeletedOrderLines().isEmpty() && !resultFrom.isOrderRemoved()) {
            lineRemovalNotification.setType(OrderNotificationType.ITEM_REMOVED);
            lineRemovalNotification.setDescription(notificationController.getNotificationText(result.getDeletedOrderLines(), lineRemovalNotification.getType()));
            this.hscOrderListController.addNotification(saleId, lineRemovalNotification);
        }

        // The addition and removal notifications are passed even when their type was never set. If
        // no lines moved and it was not a full move, notifications for both ids are cleared and
        // the listener is not told.
        if (!resultTo.getModifiedOrderLines().isEmpty() || !resultFrom.getDeletedOrderLines().isEmpty() || result.isFullChangeTable()) {
            this.notificationController.handleNotificationReceived(changeTableNotification, lineAdditionNotification, lineRemovalNotification);
        } else {
            hscOrderListController.clearNotifications(saleId);
            hscOrderListController.clearNotifications(numTableFrom);
            return;
        }
        listener.onOrderChangeTable(saleId, numTableFrom, resultFrom, resultTo);
    }


    /**
     * Handles an order being sent, either from another client or, with isClaim true, from
     * onAutoSendTimeReached. Any pending timer is cancelled first so it cannot fire again for an
     * order already sent.
     */
    @Override
    public void onSendOrder(String saleId, int orderNumber, long orderTicks, boolean isClaim) {
        sendOrderController.cancelAutoSend(saleId, orderNumber);
        OrderEditionResult result = hscOrderListController.sendOrder(saleId, orderNumber, orderTicks, isClaim);
        // A newly created order takes precedence over a modified one as the subject of the
        // notification.
        Hsc__ScreenOrderHeader orderHeader = result.getNewOrder() != null ? result.getNewOrder() : result.getModifiedOrder();

        if (orderHeader != null) {
            // Line changes or a new order produce an ORDER_CHANGED notice. Otherwise a non-claim
            // send on an existing order produces an ORDER_CLAIM notice. An auto-send passes
            // isClaim true and so never reaches the claim branch.
            if (result.hasLineChanges() || result.getNewOrder() != null) {
                String message = String.format(MsgCloud.getMessage("SendOrderMessage"), hscOrderListController.getOrderName(orderNumber));
                OrderNotification notification = new OrderNotification(OrderNotificationType.ORDER_CHANGED, message);
                notification.setOrderDescription(orderHeader.getDescription());
                hscOrderListController.addNotification(orderHeader.getSaleId(), notification);
                notificationController.handleNotificationReceived(notification);
                listener.onOrderLineStateChanged(orderHeader.getSaleId(), result);
            } else if (!isClaim && result.getModifiedOrder() != null) {
                String message = String.format(MsgCloud.getMessage("ClaimOrder"), hscOrderListController.getOrderName(orderNumber));
                OrderNotification notification = new OrderNotification(OrderNotificationType.ORDER_CLAIM, message);
                notification.setOrderDescription(orderHeader.getDescription());
                hscOrderListController.addNotification(orderHeader.getSaleId(), notification);
                notificationController.handleNotificationReceived(notification);
                listener.onNotificationReceived(orderHeader);
            }
        }
        // Looks the order up by both saleId and orderTicks for the min-state push.
        updateMinOrdersState(hscOrderListController.getOrder(saleId, orderTicks));
    }

    /**
     * Applies a line state change from another client or from onUpdateModifiedLines. Notifications
     * are built only when a new order appeared or some modified line is now FINISHED or SERVED,
     * and true marks them for handleOrderReceived as coming from a state change.
     */
    @Override
    public void onOrderLineStateChanged(String saleId, String saleLineId, int lineState, int order, boolean fromClient, long orderTicks) {
        OrderEditionResult result = hscOrderListController.modifyOrderLineState(saleId, saleLineId, lineState, order, fromClient);
        if (result.hasChanges()) {
            boolean hasStateChanged = result.getModifiedOrderLines().stream().anyMatch(hioScreenOrderLine ->
                    hioScreenOrderLine.getState() == HioScreenOrderLineState.FINISHED || hioScreenOrderLine.getState() == HioScreenOrderLineState.SERVED);

            if (result.getNewOrder() != null || hasStateChanged) {
                Hsc__ScreenOrderHeader orderHeader = result.getNewOrder() != null ? result.getNewOrder() : result.getModifiedOrder();
                if (orderHeader != null) {
                    List<OrderNotification> notifications = notificationController.handleOrderReceived(orderHeader, result, true);
                    for (OrderNotification notification : notifications) {
                        if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_RECEIVED)
                            hscOrderListController.addNotification(saleId, notification);
                    }
                }
            }

            // State 4 with positive ticks adopts the sender's order time. onUpdateModifiedLines
            // passes 0, so that path never changes the time.
            if (result.getModifiedOrder() != null && orderTicks > 0 && lineState == 4) {
                result.getModifiedOrder().setOrderTicks(orderTicks);
                hscOrderListController.updateOrderTicks(result.getModifiedOrder());
                listener.onOrderTimeChanged(saleId);

            }
            // Only state 3 can trigger an auto-send check; other states return early inside
            // checkAutoSendOnUpdate.
            checkAutoSendOnUpdate(order, lineState, result.getModifiedOrder());
            listener.onOrderLineStateChanged(saleId, result);
        }
        updateMinOrdersState(hscOrderListController.getOrder(saleId));
    }

    /**
     * Lines flagged new are merged into one shared result through onNewOrderLine. Existing lines
     * are each replayed through onOrderLineStateChanged with fromClient false and no ticks.
     */
    @Override
    public void onUpdateModifiedLines(Set<Hsc__ScreenOrderLine> modifiedLines) {
        OrderEditionResult result = new OrderEditionResult();

        for (Hsc__ScreenOrderLine orderLine : modifiedLines) {
            if (orderLine.isNew()) {
                onNewOrderLine(orderLine, result);
            } else {
                onOrderLineStateChanged(orderLine.getOrderId(), orderLine.getSaleLineId(), orderLine.getState(), orderLine.getOrder(), false, 0L);
            }
        }

        if (result.hasChanges()) {
            // orderIds.add returns false for an id already seen, so the filter lets through only
            // the first line of each order, and every order is notified once.
            Set<String> orderIds = new HashSet<>();
            result.getModifiedOrderLines().stream()
                    .filter(line -> orderIds.add(line.getOrderId()))
                    .forEach(line -> {
                        Hsc__ScreenOrderHeader orderHeader = hscOrderListController.getOrder(line.getOrderId());
                        if (orderHeader != null) {
                            // Every order receives the whole shared result, not only its own
                            // lines.
                            List<OrderNotification> notifications = this.notificationController.handleOrderReceived(orderHeader, result, false);
                            for (OrderNotification notification : notifications) {
                                // Here ORDER_CHANGED is the type left unstored, unlike onNewOrder,
                                // which skips ORDER_RECEIVED.
                                if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_CHANGED) {
                                    this.hscOrderListController.addNotification(orderHeader.getSaleId(), notification);
                                }
                            }
                            listener.onOrderChanged(orderHeader, result);
                        }
                    });
        }
    }

    @Override
    public List<Hsc__ScreenOrderHeader> getAllOrders() {
        return hscOrderListController.getOrdersWithoutHeaders();
    }

    @Override
    public void changeCurrentHioscreenStatus(HioScreenConnectionIndicator.HioScreenStatus status) {
        listener.onChangeCurrentHioscreenStatus(status);
    }

    /**
     * Remote undo: fromRemote true leaves the local history untouched and prevents the undo from
     * being broadcast back.
     */
    @Override
    public void onUndoAction(HioScreenAction action) {
        undoAction(action, true);
    }

    /**
     * Moves the given lines of a table to another order number. When lines changed, it builds a
     * notice listing them. For example, two soups and a bread yield the header text, two line
     * breaks, then the order name followed by "x2 Soup, x1 Bread".
     */
    @Override
    public void onChangeLinesOrderNumber(String tableSaleId, List<String> selectedLinesIds, int orderNumber) {
        OrderEditionResult result = hscOrderListController.updateLinesOrderNumber(tableSaleId, selectedLinesIds, orderNumber);
        if (!result.hasChanges())
            return;

        String modifiedLinesSummary = String.join(", ",
                result.getModifiedOrderLines().stream()
                        .map(HioScreenController::describeLine)
                        .collect(Collectors.toUnmodifiableList()));

        String message = String.format("%s:%n%n%s: %s", MsgCloud.getMessage("ChangedOrderNumber"), hscOrderListController.getOrderName(orderNumber), modifiedLinesSummary);
        OrderNotification notification = new OrderNotification(OrderNotificationType.ORDER_LINE_CHANGED, message);
        hscOrderListController.addNotification(tableSaleId, notification);
        notificationController.handleNotificationReceived(notification);
        Hsc__ScreenOrderHeader orderHeader = result.getModifiedOrder();

        listener.onOrderChanged(orderHeader, result);
    }

    /**
     * Formats a line for notices as units then description, e.g. 3 units of "Salad" gives "x3
     * Salad".
     */
    private static String describeLine(Hsc__ScreenOrderLine line) {
        return "x" + line.getUnits() + " " + line.getDescription();
    }

    public List<Hsc__ScreenOrderHeader> getOrderList() {
        return hscOrderListController.getOrders();
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getSelectedOrdersGuids() {
        return selectedOrderGuids;
    }

    public Set<String> getSelectedFilter() {
        return selectedFilter;
    }

    public void setOrderSelected(String guid, boolean selected) {
        if (selected)
            selectedOrderGuids.add(guid);
        else
            selectedOrderGuids.remove(guid);
    }

    public void unselectAllOrders() {
        this.selectedOrderGuids.clear();
    }

    /**
     * The selection is a HashSet with no defined order, so with several selected orders the one
     * returned is arbitrary. Null is returned when nothing is selected.
     */
    public Hsc__ScreenOrderHeader getFirstOrderSelected() {
        if (getSelectedOrdersGuids().isEmpty())
            return null;
        String orderId = getSelectedOrdersGuids().iterator().next();
        return hscOrderListController.getOrder(orderId);

    }

    /**
     * Toggles a tag: remove returns false when the tag was absent, so it is added instead. Returns
     * null when no tag remains or no order matches, otherwise the matching orders. Selecting "A"
     * twice leaves the set empty and returns null.
     */
    public List<Hsc__ScreenOrderHeader> alterSummaryFilterSelection(String tag) {
        if (!getSelectedFilter().remove(tag))
            getSelectedFilter().add(tag);
        if (!getSelectedFilter().isEmpty()) {
            List<Hsc__ScreenOrderHeader> orders = hscOrderListController.getFilteredOrders(getSelectedFilter());
            return orders.isEmpty() ? null : orders;
        } else {
            return null;
        }
    }

    /**
     * Same toggle as the filter: a selected id is removed, an unselected one is added.
     */
    public void alterOrderSelection(String orderId) {
        if (!getSelectedOrdersGuids().remove(orderId))
            getSelectedOrdersGuids().add(orderId);
    }

    public boolean isOrderSelected(String orderId) {
        return getSelectedOrdersGuids().contains(orderId);
    }

    /**
     * Delegates entirely to the list controller and does not read selectedOrderGuids.
     */
    public List<Hsc__ScreenOrderHeader> getSelectedOrders() {
        return hscOrderListController.getSelectedOrders();
    }

    @Override
    public void onCommentsLoaded(CommentList comments) {
        // Unwraps the CommentList so the listener receives the plain list.
        this.listener.onCommentsLoaded(comments.getList());
    }

    @Override
    public void onLoadCommentsError() {
        this.listener.onLoadCommentsError();
    }

    /**
     * Timer callback from HioScreenAutoSendController. The order is first sent as a claim. Then
     * each of its lines that belongs to that order number, is in state 1 and whose product id is
     * not -10 is broadcast with state 1 and the order's current ticks.
     */
    @Override
    public void onAutoSendTimeReached(String saleId, int orderNumber) {
        onSendOrder(saleId, orderNumber, 0, true);
        Hsc__ScreenOrderHeader orderHeader = hscOrderListController.getOrder(saleId);
        if (orderHeader == null)
            return;
        ArrayList<Hsc__ScreenOrderLine> sendableSequentialOrderLines = orderHeader.getLines().stream()
                .filter(line -> isSendableLineOfOrder(orderNumber, line))
                .collect(Collectors.toCollection(ArrayList::new));

        for (Hsc__ScreenOrderLine line : sendableSequentialOrderLines) {
            // A separate message per line, sent in list order.
            HioScreenProtocol.LineStateMessage message = new HioScreenProtocol.LineStateMessage(saleId, line.getSaleLineId(), 1, orderNumber, false, orderHeader.getOrderTicks());
            this.liveRepo.sendToNextClient(message);
        }
    }

    private static boolean isSendableLineOfOrder(int orderNumber, Hsc__ScreenOrderLine line) {
        // A line qualifies only when all three conditions hold; a line of another order number or
        // another state is left alone.
        return line.getOrder() == orderNumber
                && line.getProductId() != -10
                && line.getState() == 1;
    }

    /**
     * Drops undo entries older than three minutes and tells the listener only when something was
     * removed. It then reschedules itself 31 seconds later. An action recorded at time 0 is
     * therefore gone by the first check after 180000 ms, at most 31 seconds late.
     */
    private void verifyActions() {
        if (!this.actions.isEmpty()) {
            long timestamp = System.currentTimeMillis();
            boolean changed = actions.removeIf(action -> (timestamp - action.getTimestamp()) > TimeUnit.MINUTES.toMillis(3));
            if (changed)
                listener.onActionsChanged();
        }
        if (verifyActionsHandler == null)
            verifyActionsHandler = new Handler();
        // Every call from changeLineState restarts the cycle, so only one check is ever pending.
        verifyActionsHandler.removeCallbacks(verifyActionsRunnable);
        verifyActionsHandler.postDelayed(verifyActionsRunnable, TimeUnit.SECONDS.toMillis(31));
    }


    /**
     * Extracts a table number from its name after removing spaces. "T - 12" becomes "T-12" and
     * parses the text after the first dash, giving 12. "14" gives 14, while null, blank or
     * non-numeric text such as "A-B" gives 0.
     */
    private int getTableNumber(String tableName) {
        if (tableName == null || tableName.isBlank())
            return 0;

        tableName = tableName.replace(" ", "");

        try {
            if (tableName.contains("-")) {
                int dashIndex = tableName.indexOf('-');
                String number = tableName.substring(dashIndex + 1);
                return Integer.parseInt(number);
            } else {
                return Integer.parseInt(tableName);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Removes modifier lines. The first pass collects sale line ids of lines with positive decimal
     * units. The second removes lines with negative units whose id is in that set. Example: a line
     * with id "a" and 1 unit plus a line with id "a" and -1 unit keeps only the first. A negative
     * line with no positive partner stays. Removal goes through the iterator, so the lines list
     * must support remove.
     */
    private void handleModifiers(Hsc__ScreenOrderHeader screenOrderHeader) {
        Set<String> parentLineIds = new HashSet<>();
        for (Hsc__ScreenOrderLine line : screenOrderHeader.getLines()) {
            String iddReference = line.getSaleLineId();
            if (iddReference != null && !iddReference.isEmpty() && line.getDecimalUnits() > 0)
                parentLineIds.add(iddReference);
        }
        Iterator<Hsc__ScreenOrderLine> iterator = screenOrderHeader.getLines().iterator();
        while (iterator.hasNext()) {
            Hsc__ScreenOrderLine line = iterator.next();
            String iddReference = line.getSaleLineId();
            if (iddReference != null && !iddReference.isEmpty() && line.getUnits() < 0 && parentLineIds.contains(iddReference))
                iterator.remove();
        }
    }

    /**
     * Runs only for state 3 with a known header. It checks the in-memory order first, then reloads
     * it from the database and requires that copy to pass too before handing both headers to the
     * auto-send controller.
     */
    private void checkAutoSendOnUpdate(int orderNumber, int lineState, Hsc__ScreenOrderHeader orderHeader) {
        if (lineState != 3 || orderHeader == null)
            return;
        if (hscOrderListController.checkMarkAsFinished(orderHeader, orderNumber)) {
            Hsc__ScreenOrderHeader dbHeader = hscOrderListController.loadOrder(orderHeader.getSaleId());
            if (dbHeader != null && hscOrderListController.checkMarkAsFinished(dbHeader, orderNumber))
                sendOrderController.checkAutoSendOnUpdate(dbHeader, orderHeader, orderNumber);
        }
    }

    /**
     * Prints the modified lines on the kitchen printer when the new state is 3, printing is
     * enabled and there are lines to print. A non-empty situation list restricts printing to lines
     * in those situations; an empty list prints them all. The outcome is only logged.
     */
    private void notifyPrinter(OrderEditionResult result, Hsc__ScreenOrderHeader orderHeader, int lineState) {

        if (lineState != 3 || !this.configuration.getPosConfiguration().hioScreenPrinterEnabled || this.printerDevice == null || orderHeader == null || result.getModifiedOrderLines().isEmpty())
            return;

        List<Hsc__ScreenOrderLine> lines = result.getModifiedOrderLines().stream().toList();

        if (!this.configuration.getPosConfiguration().hioScreenPrinterSituations.isEmpty()) {
            lines = lines.stream().filter(this::isInPrinterSituation).toList();
        }
        // Still called when the situation filter leaves no lines.
        PrintResult printResult = PrintManagement.printKitchenOrder(null, this.printerDevice, orderHeader.getDescription(), lines);
        Log.d("KDS", "Print result: " + printResult.isPrintJobOK() + ", error: " + printResult.getErrorMessage());
    }

    private boolean isInPrinterSituation(Hsc__ScreenOrderLine line) {
        return line.inSituation(this.configuration.getPosConfiguration().hioScreenPrinterSituations);

    }

    /**
     * Restores pending auto-send timers from stored data and then fetches orders from the server,
     * all on a new thread. Delays under one second are not rescheduled. Success and failure both
     * end in sendOrdersLoaded, on whatever thread the service uses for its callbacks.
     */
    public void start() {

        new Thread(() -> {
            List<DelayedOrder> pendingOrders = hscOrderListController.checkSendOrder();
            for (DelayedOrder pending : pendingOrders) {
                if (pending.getDelay(TimeUnit.SECONDS) >= 1)
                    sendOrderController.scheduleAutoSend(pending.getSaleId(), pending.getOrderNumber(), pending.getDelay(TimeUnit.SECONDS));
            }

            hioscreenService.getOrders(configuration.getShop().shopId, this::sendOrdersLoaded, this::onOrdersLoadError, GET_ORDERS_RETRIES);
        }).start();
    }

    /**
     * A failed fetch is treated as an empty server list, so the orders in the local database are
     * still loaded and reported.
     */
    private void onOrdersLoadError(Exception exception) {
        Log.e("ERROR", "Failed to get orders", exception);
        sendOrdersLoaded(Collections.EMPTY_LIST);
    }

    /**
     * Reloads orders from the database, ignoring a connection failure so the in-memory list is
     * used as is. It merges that list with the server list, then inserts any server order whose
     * saleId is still unknown. The listener receives the full resulting list.
     */
    private void sendOrdersLoaded(List<Hsc__ScreenOrderHeader> serverOrders) {

        try {
            hscOrderListController.loadOrdersFromDatabase();
        } catch (ConnectionException ignored) {

        }
        HioScreenOrdersMerge.compareAndMergeOrders(hscOrderListController.getOrders(), serverOrders);
        if (serverOrders != null) {
            for (Hsc__ScreenOrderHeader header : serverOrders) {
                if (hscOrderListController.getOrder(header.getSaleId()) == null)
                    hscOrderListController.upsertOrder(header);
            }
        }
        listener.onOrdersLoaded(hscOrderListController.getOrders());
    }

    public void updatePositions(List<Hsc__ScreenOrderHeader> orders) {
        hscOrderListController.updatePositions(orders);
    }


    /**
     * Advances a line to the next state given by HioScreenOrderLineState.nextState, flagging lines
     * with negative decimal units, as a local edit.
     */
    public OrderEditionResult changeLineState(String orderId, Hsc__ScreenOrderLine line) {
        return this.changeLineState(orderId, line, HioScreenOrderLineState.nextState(line.getState(), line.getDecimalUnits() < 0), false);
    }

    /**
     * Applies a local line state change, records it for undo and broadcasts it. The order is
     * snapshotted and the line's state read before the modification, because the undo entry needs
     * the values from before the change.
     */
    public OrderEditionResult changeLineState(String orderId, Hsc__ScreenOrderLine line, int nextState, boolean isFromClient) {
        Hsc__ScreenOrderHeader oldOrderClone = null;
        Hsc__ScreenOrderHeader oldOrder = hscOrderListController.getOrder(orderId);
        if (oldOrder != null)
            oldOrderClone = new Hsc__ScreenOrderHeader(oldOrder);
        int previousState = line.getState();
        OrderEditionResult result = hscOrderListController.modifyOrderLineState(orderId, line, nextState, isFromClient);
        if (result.hasChanges()) {
            // Trims the oldest entry before inserting, which keeps the history at 21 at most.
            if (actions.size() > MAX_ACTIONS)
                actions.remove(actions.size() - 1);
            HioScreenAction action = new HioScreenAction();
            if (oldOrderClone != null) {
                action.setOrder(oldOrderClone);
                action.setOrderDescription(oldOrderClone.getDescription());
            }
            action.setOrderLines(new HashSet<>(result.getModifiedOrderLines()));
            action.setPreviousState(previousState);
            // Read after the modification, so it holds the state actually applied.
            action.setNewState(line.getState());
            action.setTimestamp(System.currentTimeMillis());
            actions.add(0, action);
            // Restarts the age-check cycle on the calling thread, which must have a Looper the
            // first time.
            verifyActions();
            new Thread(() -> {
                String lineId = line.getSaleLineId();
                // Lines with product id -10 are broadcast without a line id.
                if (line.getProductId() == -10)
                    lineId = null;
                // Runs before the message is built, so a reset order time is what gets broadcast.
                checkTimeResetOnServe(nextState, result.getModifiedOrder());
                HioScreenProtocol.LineStateMessage updateMessage = new HioScreenProtocol.LineStateMessage(orderId, lineId, nextState, line.getOrder(), isFromClient, result.getModifiedOrder().getOrderTicks());
                liveRepo.sendToNextClient(updateMessage);
                // Prints with the snapshot taken before the change, so the printed description is
                // the order's previous one.
                notifyPrinter(result, oldOrder, nextState);
                checkAutoSendOnUpdate(line.getOrder(), nextState, result.getModifiedOrder());
            }).start();
        }
        return result;
    }

    /**
     * When the reset-on-serve option is on and the new state is 4, the order time becomes now, is
     * stored and the listener is told.
     */
    private void checkTimeResetOnServe(int nextState, Hsc__ScreenOrderHeader orderHeader) {
        if (configuration.getPosConfiguration().kdsResetTimeOnServe && nextState == 4 && orderHeader != null) {
            orderHeader.setOrderTicks(System.currentTimeMillis());
            hscOrderListController.updateOrderTicks(orderHeader);
            listener.onOrderTimeChanged(orderHeader.getOrderId());
        }
    }

    public List<HioScreenAction> getActions() {
        return actions;
    }

    /**
     * Index 0 holds the newest action; returns null when the history is empty.
     */
    public HioScreenAction getLastAction() {
        if (actions.isEmpty())
            return null;
        return actions.get(0);
    }

    /**
     * Reverts an action. A local undo drops the newest entry at index 0 rather than searching for
     * the passed action, while a remote undo leaves the history alone. Timers are cancelled and a
     * local undo is broadcast only if the list controller reported changes. The min-state push
     * uses the order snapshot stored in the action.
     */
    public void undoAction(HioScreenAction action, boolean fromRemote) {
        if (action == null) {
            return;
        }

        if (!fromRemote) {
            if (!actions.isEmpty())
                actions.remove(0);
        }

        OrderEditionResult orderEditionResult = hscOrderListController.undoAction(action);
        if (orderEditionResult.hasChanges()) {
            listener.onActionUndo(orderEditionResult, fromRemote);
            cancelActionRelatedAutoSend(action);
            if (!fromRemote)
                new Thread(() -> liveRepo.sendToNextClient(new HioScreenProtocol.UndoActionMessage(action))).start();
        }
        updateMinOrdersState(action.getOrder());
    }

    /**
     * Only an undone move to state 3 with recorded lines matters. The reference order number is
     * taken from one of the action's lines, a HashSet, so it is arbitrary when they span several
     * orders.
     */
    private void cancelActionRelatedAutoSend(HioScreenAction action) {
        if (action.getNewState() == 3 && action.getOrderLines() != null && !action.getOrderLines().isEmpty()) {
            Hsc__ScreenOrderHeader header = hscOrderListController.loadOrder(action.getOrder().getSaleId());
            if (header != null) {
                int previousOrderNumber = action.getOrderLines().iterator().next().getOrder();
                // Only the first line of a later order decides whether its auto send is cancelled
                for (Hsc__ScreenOrderLine line : header.getLines()) {
                    if (line.getOrder() <= previousOrderNumber)
                        continue;
                    // The order number doubles as the key into the per-order send configuration.
                    ScreenOrderConfiguration config = configuration.getPosConfiguration().orderConfigurations.get(line.getOrder());
                    if (config == null || config.getSendOrderType() != KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value)
                        return;
                    sendOrderController.cancelAutoSend(header.getSaleId(), line.getOrder());
                    return;
                }
            }
        }
    }

    public Hsc__ScreenOrderHeader getOrder(String saleId) {
        return hscOrderListController.getOrder(saleId);
    }

    /**
     * Runs on a new thread, so the listener is called off the calling thread. An empty filter
     * returns all orders. A filter with no matches reports "NoResultsFound" only when
     * verifyNoResults is set; otherwise the empty list is delivered.
     */
    public void loadFilteredOrders(boolean verifyNoResults) {
        new Thread(() -> {
            if (this.descriptionFilter.isEmpty())
                listener.onOrdersFiltered(hscOrderListController.getOrders());
            else {
                List<Hsc__ScreenOrderHeader> filteredOrders = hscOrderListController.getFilteredOrders(descriptionFilter);
                if (filteredOrders.isEmpty() && (verifyNoResults || this.descriptionFilter.isEmpty()))
                    listener.onError(MsgCloud.getMessage("NoResultsFound"));
                else
                    listener.onOrdersFiltered(filteredOrders);
            }
        }).start();
    }

    public void setDescriptionFilter(String description) {
        this.descriptionFilter = description;
    }

    public boolean hasFilter() {
        return !this.descriptionFilter.isEmpty();
    }

    /**
     * Requests comments for an article through CommentService using fixed dimension and attribute
     * ids plus the current shop and POS. The article id must be a valid UUID string or
     * UUID.fromString throws. The outcome arrives through onCommentsLoaded or onLoadCommentsError.
     */
    public void fetchComments(String articleId) {


        Comment comment = new Comment();
        comment.idDimension = 122;
        comment.idAttribute = 1652;
        comment.attributeValueGuid = UUID.fromString(articleId);
        comment.shopId = this.configuration.getShop().shopId;
        comment.posId = this.configuration.getPos().posId;
        comment.sellerId = 0;
        this.commentService.loadComments(comment);

    }

    public void confirmEdition(OrderEditionResult orderEditionResult) {
        hscOrderListController.confirmEdition(orderEditionResult);
    }

    /**
     * Adds a new line to an existing order, accumulating into the caller's result. When the order
     * is unknown it only logs, and the result is left untouched.
     */
    public void onNewOrderLine(Hsc__ScreenOrderLine orderLine, OrderEditionResult result) {
        Hsc__ScreenOrderHeader orderHeader = hscOrderListController.getOrder(orderLine.getOrderId());
        if (orderHeader == null) {
            Log.e(TAG, "onNewOrderLine: orden no encontrado " + orderLine.getOrderId());
            return;
        }
        // Overwrites any order set by an earlier line, so after several new lines the result names
        // the last one's order.
        result.setModifiedOrder(orderHeader);
        this.hscOrderListController.upsertOrderLine(result, orderLine.getOrderId(), orderLine);

        updateMinOrdersState(orderHeader);
    }

    /**
     * Pushes the order's lowest state and whether the order counts as finished at that state to
     * the service. A null order is ignored.
     */
    public void updateMinOrdersState(Hsc__ScreenOrderHeader orderHeader) {
        if (orderHeader == null)
            return;
        int minOrderState = hscOrderListController.getMinOrderState(orderHeader);
        boolean isFinish = hscOrderListController.checkMarkAsFinished(orderHeader, minOrderState);
        this.hioscreenService.updateMinOrdersState(orderHeader.getSaleId(), minOrderState, isFinish);
    }

    /**
     * Encodes checkbox states as a string of '1' and '0', each inserted at its key's index.
     * Entries visited as 0 true, 1 false, 2 true build "1", "10", then "101". Returns false for
     * null input or when the non-empty result equals the stored value. Otherwise it updates both
     * configuration copies and queues a save, returning true.
     */
    protected boolean saveFilterStates(Map<Integer, Boolean> result) {
        if (result == null)
            return false;
        int size = result.size();
        // The size is only an initial capacity; the builder starts empty.
        StringBuilder stringBuilder = new StringBuilder(size);
        for (Map.Entry<Integer, Boolean> entry : result.entrySet()) {
            Boolean isChecked = entry.getValue();
            stringBuilder.insert(entry.getKey(), Boolean.TRUE.equals(isChecked) ? "1" : "0");
        }
        String states = stringBuilder.toString();
        if (!states.isEmpty() && Objects.equals(configuration.getPosConfiguration().hioScreenStateFilters, states))
            return false;
        // The value is written to both the POS configuration and the current POS's own
        // configuration so they agree.
        this.configuration.getPosConfiguration().hioScreenStateFilters = states;
        this.configuration.getPos().getPosConfiguration().hioScreenStateFilters = states;
        // Saving runs on the single background worker so the calling thread is not blocked, and
        // saves stay in order.
        this.backgroundExecutor.execute(() -> {
            if (this.posEditor != null) {
                this.posEditor.setCurrentPos(configuration.getPos());
                this.posEditor.setModified(true);
                this.posEditor.saveHioScreenConfiguration();
            }
        });
        return true;
    }


}
