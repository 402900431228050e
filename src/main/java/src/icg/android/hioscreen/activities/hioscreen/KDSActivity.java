/*
 * Runs a kitchen display screen that shows orders as a paged grid or as stacked horizontal rows,
 * with the mode read once from the POS configuration. The injected KDSController loads, edits,
 * selects and filters orders and reports back through the OnKDSControllerListener callbacks. Each
 * callback wraps its view work in runOnUiThread, so it can be invoked from any thread. Taps from
 * the rows, grid, summary, zoom dialog, menu and snackbar arrive through the listener interfaces
 * and become controller calls, whose results are redrawn mainly by refreshOrderLines. State shared
 * across these methods includes the view mode, the row views, the row that owns the current
 * selection, the init dialog driven by KDSLiveRepository observers, and a repeating timer that
 * runs between onResume and onPause.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResult;

import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.textInputDialog.TextInputDialogActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.KDSAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.popups.selectionDialog.SelectionDialog;
import icg.android.popups.selectionDialog.SelectionDialogModes;
import icg.android.services.SyncExportService;
import icg.android.start.R;
import icg.android.start.databinding.KdsActivityBinding;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.activities.KDSProductDataActivity;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity;
import src.icg.android.hioscreen.components.actionList.KDSActionListDialog;
import src.icg.android.hioscreen.components.connection_status.KDSConnectionStatusDialog;
import src.icg.android.hioscreen.components.filteroptions.KDSFilterDialog;
import src.icg.android.hioscreen.components.filteroptions.OnKDSFiltersDialogListener;
import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;
import src.icg.android.hioscreen.components.initialization_dialog.KDSInitializationDialog;
import src.icg.android.hioscreen.components.menu.KDSMenuListener;
import src.icg.android.hioscreen.components.menu.menuList.KDSMenuDialog;
import src.icg.android.hioscreen.components.menu.menuList.MenuOption;
import src.icg.android.hioscreen.components.orderGrid.KDSOrderGrid;
import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;
import src.icg.android.hioscreen.components.orderRow.KDSRowView;
import src.icg.android.hioscreen.components.orderSummary.OnKDSOrderSummaryListener;
import src.icg.android.hioscreen.components.orderZoom.OrderZoomDialogFragment;
import src.icg.android.hioscreen.components.orderZoom.ZoomItemViewMode;
import src.icg.android.hioscreen.components.snackbar.OnKDSActionListener;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;
import src.icg.android.hioscreen.connection.sockets.KDSConnectionController;
import src.icg.android.hioscreen.connection.sockets.KDSInitConState;
import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;
import src.icg.android.hioscreen.entities.KDSWorkMode;

/**
 * Implements ten listener interfaces so that one activity instance can be handed to every child
 * view, dialog and the controller as their callback target.
 */
public class KDSActivity extends Hilt_KDSActivity implements OnKDSOrderSummaryListener, KDSRowView.HioScreenRowListener,
        KDSOrderGrid.OnHioScreenOrderGridListener, ConnectionStatusListener, KDSMenuListener,
        OnKDSControllerListener, OnKDSActionListener, OrderZoomDialogFragment.Listener,
        KDSOrderItemView.OnOrderItemViewListener, OnKDSFiltersDialogListener {
    /**
     * Seconds between timer refreshes; startOrderTimer converts the value with TimeUnit, so 30
     * becomes a 30000 ms delay.
     */
    public static final int UPDATE_ORDER_TIMES_INTERVAL = 30;
    private KdsActivityBinding layout;
    @Inject KDSController controller;
    @Inject SellerAuthentication sellerAuthentication;
    @Inject UserLoader userLoader;
    private MessageDialog messageDialog;
    /**
     * A default only until onCreate reads hioScreenWorkMode; the field is not assigned again
     * afterwards, and every dispatch below branches on it.
     */
    private KDSWorkMode viewMode = KDSWorkMode.ROWS;
    private KDSActionListDialog actionsDialog;
    private KDSMenuDialog menuDialog;
    private KDSConnectionStatusDialog connectionStatusDialog;

    /**
     * Filled once, only in rows mode, inside the posted Runnable of initializeUI; index 0 is the
     * main row that receives new orders. The list stays empty in grid mode.
     */
    private final List<KDSRowView> rows = new ArrayList<>();
    private ExecutorService executorService;
    private OrderZoomDialogFragment orderZoomDialog;
    /**
     * The row that holds the current selection in rows mode; it is the source row for onRowClicked
     * and moveOrders, and unselectAllOrders resets it to null.
     */
    private KDSRowView senderRow;

    /**
     * Kept so that stopOrdersTimer can remove exactly this Runnable from uiThreadHandler; each
     * onResume replaces it with a new one.
     */
    private Runnable orderTimerTask;
    /**
     * Bound to the main looper, so the timer Runnable always runs on the UI thread and may touch
     * views directly.
     */
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by getInitDialog and set back to null by hideInitDialog, so a later step
     * shows on a fresh dialog.
     */
    private KDSInitializationDialog initDialog;

    /**
     * Order matters here: the work mode is read before initializeUI because the layout and the
     * moment initialize() runs depend on it, and the controller is configured first because row
     * and grid setup read its selected filter and selected orders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startServices();

        String versionName = getAPKVersion();
        String auditRegister = String.format("App version: %s", versionName);
        globalAuditManager.audit("START - KDS", auditRegister);

        this.viewMode = KDSWorkMode.byValue(configuration.getPosConfiguration().hioScreenWorkMode);

        // Configure FullScreen
        setNewFullScreen();
        this.messageDialog = new MessageDialog();
        this.messageDialog.initialize(null, globalAuditManager);

        controller.configure(this, this);
        this.initializeUI();

        //LIVE DATA
        KDSLiveRepository liveRepository = KDSLiveRepository.getInstance();
        // Each change to the nodes map passes an unmodifiable snapshot of its values to the menu,
        // the init dialog and, when open, the connection status dialog, then recomputes the badge
        // colour. getInitDialog creates a dialog object whenever none exists, so its result here
        // is never null.
        liveRepository.getNodesLiveData().observe(this, map -> {
            //nodes observer
            List nodes = map.values().stream().collect(Collectors.toUnmodifiableList());
            layout.mainMenu.updateHioScreensStatus(nodes);
            if(getInitDialog() != null) {
                getInitDialog().setConnectedDevices(nodes);
            }
            if (connectionStatusDialog != null && connectionStatusDialog.isShowing()) {
                connectionStatusDialog.refreshNodeConnections();
            }

            updateServerStatusBadge();
        });

        // The observed value itself is not used; the repository is asked whether any ready state
        // has been reached. Ready hides the init dialog; any other state recomputes the dialog
        // step through updateInitDialog.
        liveRepository.getInitState().observe(this, state -> {
            if(liveRepository.matchesAnyInitState(KDSInitConState.getReadyStates())) {
                hideInitDialog();
            }else {
                updateInitDialog();
            }

            if (connectionStatusDialog != null && connectionStatusDialog.isShowing()) {
                connectionStatusDialog.updateServerStatus();
            }

            updateServerStatusBadge();
        });

        // The ring server, the discovery and the cloud upload run while this screen is started.
        getLifecycle().addObserver(new KDSConnectionController(this));
    }

    /**
     * Registers the static connection listener and starts the menu clock and the order timer;
     * onPause stops both timers and onDestroy clears the listener, so these calls stay paired
     * across the lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConnectionStatus.INSTANCE.setStaticListener(this);
        layout.mainMenu.startTimer();
        startOrderTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        layout.mainMenu.stopTimer();
        stopOrdersTimer();
    }

    /**
     * Shuts down the summary filter executor only if backgroundExecutor ever created it; under
     * ExecutorService.shutdown, tasks already submitted still run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionStatus.INSTANCE.setStaticListener(null);
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    /**
     * Builds the binding and wires every child view and dialog before any orders arrive. It ends
     * in initialize(), which starts the controller, either directly in grid mode or after the rows
     * exist in rows mode.
     */
    private void initializeUI() {
        layout = KdsActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        layout.summary.setConfiguration(configuration);

        // With the summary hidden, its width is set to 0 and no listener is attached, but the view
        // still receives the configuration, and its active state filter is still read elsewhere.
        if(configuration.getPosConfiguration().hioScreenShowSummary) {
            ViewUtils.setViewWidth(layout.summary, configuration.getPosTypeConfiguration().kdsSummaryWidth);
            layout.summary.setListener(this);
            layout.summary.setSelectedProductsFilter(controller.getSelectedFilter());
        }else {
            ViewUtils.setViewWidth(layout.summary ,0);
        }

        layout.mainMenu.setConfiguration(configuration);
        layout.mainMenu.setListener(this);

        ViewUtils.setViewSize(layout.actionSnackbar, 450, 65);
        ViewUtils.setViewPaddings(layout.snackbarContainer, 0,0,5,5);
        layout.actionSnackbar.setListener(this);
        actionsDialog = new KDSActionListDialog(getSupportFragmentManager(), this);

        menuDialog = new KDSMenuDialog(getSupportFragmentManager(), sellerAuthentication, userLoader, configuration.getPosConfiguration());
        menuDialog.setListener(this);
        orderZoomDialog = new OrderZoomDialogFragment(getSupportFragmentManager(), this);
        orderZoomDialog.setConfiguration(configuration);
        orderZoomDialog.setOrderListener(this);
        connectionStatusDialog = new KDSConnectionStatusDialog(configuration);

        ViewUtils.setViewPaddings(layout.mainContainer,10);

        // Grid mode reads its column and row counts from the POS configuration. The lambda passed
        // to the grid's initialize reapplies the controller's product filter, the selected orders
        // and the summary's state filter, and initialize() is called right away without waiting
        // for that lambda.
        if (viewMode == KDSWorkMode.GRID) {
            int columns = configuration.getPosConfiguration().hioScreenColumnCount;
            int rows = configuration.getPosConfiguration().hioScreenRowsCount;
            layout.orderGrid.setVisibility(View.VISIBLE);
            layout.orderGrid.setListener(this);
            ViewUtils.setViewMargins(layout.orderGrid, 0,0,5,0);

            layout.orderGrid.initialize(configuration, columns, rows, () -> {
                layout.orderGrid.setSelectedProductFilter(controller.getSelectedFilter());
                layout.orderGrid.setSelectedOrderGuids(controller.getSelectedOrdersGuids());
                layout.orderGrid.setFilteredStates(layout.summary.getActiveStatesFromFilter());
            });
            this.initialize();
        } else {
            // Rows mode needs the measured height of ordersContainer, so the rows are built in a
            // Runnable posted to run after layout. initialize() is called inside it, so
            // controller.start is only reached once the rows exist.
            layout.ordersContainer.post(() -> {
                // At least one extra row is always created. Example: hioScreenExtraRows 0 or 1
                // gives extraRows 1 and totalRows 2, and a container 800 pixels high gives each
                // row 400.
                int extraRows = Math.max(configuration.getPosConfiguration().hioScreenExtraRows, 1);
                int totalRows = extraRows + 1; // + the main one that will always be there
                int elementsHeight = layout.ordersContainer.getHeight() / totalRows;

                Set<Integer> activeStatesFromFilter = layout.summary.getActiveStatesFromFilter();

                for (int i = 0; i < totalRows; i++) {
                    KDSRowView row = new KDSRowView(this);
                    row.configure(this, elementsHeight, configuration, i);
                    row.setSelectedProductFilter(controller.getSelectedFilter());
                    row.setSelectedOrderGuids(controller.getSelectedOrdersGuids());
                    row.setFilteredStates(activeStatesFromFilter);
                    layout.ordersContainer.addView(row);
                    rows.add(row);

                    // A gap of 4 goes only between rows: row 0 gets no top margin and the last
                    // row, index extraRows, gets no bottom margin. With totalRows 3, the
                    // top/bottom margins are 0/4 for row 0, 4/4 for row 1 and 4/0 for row 2.
                    int gap = 4;
                    int top = i == 0 ? 0 : gap;
                    int bot = i == extraRows ? 0 : gap;

                    ViewUtils.setViewMargins(row, 0, top, 0, bot);
                }
                layout.ordersContainer.setVisibility(View.VISIBLE);

                this.initialize();
            });
        }
    }

    /**
     * Sorts the caller's list in place by position before any view sees it, so rows, grid, summary
     * and menu all receive ascending positions. In rows mode the split is skipped while the rows
     * list is still empty. The last step refreshes the init dialog, which hides it when fewer than
     * two devices are configured.
     */
    @Override
    public void onOrdersLoaded(List<Hsc__ScreenOrderHeader> orders) {
        globalAuditManager.audit("KDS - LOADING", orders.size() + " orders loaded");
        //Sort the list before giving it to the rows
        orders.sort(Comparator.comparingInt(Hsc__ScreenOrderHeader::getPosition));

        runOnUiThread(() -> {
            if (viewMode == KDSWorkMode.GRID) {
                layout.orderGrid.setOrders(orders);
            } else if (!this.rows.isEmpty()) {
                assignOrdersToRows(orders);
            }

            if (configuration.getPosConfiguration().hioScreenShowSummary) {
                layout.summary.setOrders(orders);
            }

            layout.mainMenu.setOrders(orders);

            updateInitDialog();
        });
    }

    /**
     * The checks run in a fixed order: a failed server bind wins, then a server that does not
     * exist yet, then the device count. With 0 or 1 configured devices the dialog is hidden; with
     * 2 or more, the menu and the dialog get the device list, the dialog also gets this POS's id,
     * and it shows the connecting step.
     */
    private void updateInitDialog(){
        KDSLiveRepository liveRepository = KDSLiveRepository.getInstance();
        if(liveRepository.matchesAnyInitState(KDSInitConState.SERVER_BIND_FAILED)){
            getInitDialog().showStep(KDSInitializationDialog.InitializationState.FAILED_BIND_SERVER);
            return;
        }

        if(liveRepository.getServer() == null){
            getInitDialog().showStep(KDSInitializationDialog.InitializationState.STARTING_SERVER);
            return;
        }

        List<HioScreenDevice> devices = liveRepository.getConfiguredNodes();
        if(devices.size() < 2){
            //fewer than two devices -> no dialog
            hideInitDialog();
            return;
        }

        layout.mainMenu.setDevices(devices);

        getInitDialog().setConfiguredDevices(devices, configuration.getPos().posId);
        getInitDialog().showStep(KDSInitializationDialog.InitializationState.CONNECTING_SCREENS);
    }

    /**
     * Splits the sorted orders into one bucket per row by position / 10000, keeping the sorted
     * order inside each bucket, and hands every row its bucket.
     */
    private void assignOrdersToRows(List<Hsc__ScreenOrderHeader> orders) {
        // Organizar las órdenes por fila
        List<List<Hsc__ScreenOrderHeader>> ordersByRow = new ArrayList<>(this.rows.size());
        for (int i = 0; i < this.rows.size(); i++) {
            ordersByRow.add(new ArrayList<>());
        }

        List<Hsc__ScreenOrderHeader> exceptions = new ArrayList<>();

        // Primera pasada: la fila es posición / 10000; las posiciones negativas son excepciones
        for (Hsc__ScreenOrderHeader order : orders) {
            int position = order.getPosition();
            // Java division truncates toward zero: position 12345 gives row 1, 25000 gives row 2,
            // -5 gives row 0, and -10000 gives row -1.
            int row = position / 10000;

            // Si la fila es negativa, consideramos que es una excepción
            if (row < 0) {
                // Orders with a negative row are held back and appended to the end of row 0 after
                // all the other orders, not in position order.
                exceptions.add(order);
                continue;
            }

            // Si la fila está dentro del rango válido, la asignamos correctamente
            if (row < ordersByRow.size()) {
                ordersByRow.get(row).add(order);
            } else if (row >= this.rows.size()) {
                // Si la fila está fuera del rango de filas configuradas, la mandamos a la fila 0
                ordersByRow.get(0).add(order);
            }
        }

        // Añadir todas las excepciones a la fila 0
        ordersByRow.get(0).addAll(exceptions);

        // Segunda pasada: enviar las órdenes a cada row
        for (int i = 0; i < this.rows.size(); i++) {
            // Every row gets setOrders, even with an empty bucket, so a row that no longer has
            // orders is cleared.
            List<Hsc__ScreenOrderHeader> rowOrders = ordersByRow.get(i);
            this.rows.get(i).setOrders(rowOrders);
        }
    }

    /**
     * In rows mode a new order always goes to row 0, the same row getNewOrderPosition counts. The
     * filtered list is then reloaded so that the menu and filters include the order.
     */
    @Override
    public void onNewOrder(Hsc__ScreenOrderHeader order) {
        runOnUiThread(() -> {
            if (viewMode == KDSWorkMode.GRID) {
                layout.orderGrid.notifyNewOrder(order);
            } else if (viewMode == KDSWorkMode.ROWS) {
                rows.get(0).notifyNewOrder(order);
            }

            if(configuration.getPosConfiguration().hioScreenShowSummary) {
                layout.summary.setOrders(controller.getOrderList());
            }

            // proceed to update records for this new order
            controller.loadFilteredOrders(false);
        });
    }

    /**
     * Returns the next free index. In rows mode that is row 0's item count, so 7 orders shown
     * there gives 7; in grid mode it is the size of the controller's full order list.
     */
    @Override
    public int getNewOrderPosition() {
        if (viewMode == KDSWorkMode.ROWS) {
            return rows.get(0).getAdapter().getItemCount(); //next index
        } else {
            return controller.getOrderList().size(); //next index
        }
    }

    /**
     * Passes a reordering done inside a row or the grid to the controller; no view is refreshed
     * here.
     */
    @Override
    public void onPositionsUpdated(List<Hsc__ScreenOrderHeader> updatedOrders) {
        controller.updatePositions(updatedOrders);
    }

    /**
     * An edition that produced a new order is sent only to row 0, where new orders are placed; any
     * other change goes to every row, because the order may sit in any of them. The views are
     * updated first, then the summary and the filtered list, and confirmEdition comes last.
     */
    @Override
    public void onOrderChanged(Hsc__ScreenOrderHeader oldOrder, OrderEditionResult result) {
        runOnUiThread(() -> {
            switch (viewMode) {
                case GRID:
                    layout.orderGrid.notifyOrderChanged(result.getOrderUUID(), result, true);
                    break;
                case ROWS:
                    //New orders go to the first row, changes are notified to every row
                    KDSRowView row;
                    if (result.getNewOrder() != null) {
                        row = this.rows.get(0);
                        row.notifyOrderChanges(result.getOrderUUID(), result);
                    } else {
                        this.rows.forEach(r -> r.notifyOrderChanges(result.getOrderUUID(), result));
                    }
                    break;
            }

            if(configuration.getPosConfiguration().hioScreenShowSummary) {
                layout.summary.setOrders(controller.getOrderList());
            }
            // proceed to update records for this new order
            controller.loadFilteredOrders(false);
            controller.confirmEdition(result);
        });
    }

    @Override
    public void onOrderLineStateChanged(String oldSaleID, OrderEditionResult result) {
        runOnUiThread(() -> refreshOrderLines(oldSaleID, result));
    }

    /**
     * The menu's action list button is shown only while the controller holds at least one action.
     */
    @Override
    public void onActionsChanged() {
        runOnUiThread(() -> {
            actionsDialog.notifyActionsChanged();

            layout.mainMenu.setActionListVisibility(!this.controller.getActions().isEmpty());
        });
    }

    /**
     * Applies a move between two orders: target is notified under the modified order's id and
     * source under the old id. In grid mode, if source reports its order removed, the old order is
     * dropped from the grid and the pages are rebuilt.
     */
    @Override
    public void onOrderChangeTable(String oldOrderUUID, String modifiedOrderUUID, OrderEditionResult source, OrderEditionResult target) {
        runOnUiThread(() -> {
            //We need to update and notify the result in the firstPosition and notify the changes in the second.
            if (viewMode == KDSWorkMode.GRID) {
                //if the order was united with a new one, notify the change (the original one)
                layout.orderGrid.notifyOrderChanged(modifiedOrderUUID, target, true);
                //after that notify the new "no sale" so that it can be removed
                layout.orderGrid.notifyOrderChanged(oldOrderUUID, source, true);

                if (source.isOrderRemoved()) {
                    //the order disappeared for unity
                    layout.orderGrid.removeOrder(oldOrderUUID);
                    layout.orderGrid.refreshPages();
                }
            } else {
                //We need to notify every row of the change
                boolean setNewOrder = true;
                // Only row 0 receives target's new order; from the second row on, newOrder is set
                // to null on target itself, so the confirmEdition below receives target without
                // it.
                for (KDSRowView row : this.rows) {
                    if (!setNewOrder && target.getNewOrder() != null) target.setNewOrder(null);

                    row.notifyOrderChanges(modifiedOrderUUID, target);
                    row.notifyOrderChanges(oldOrderUUID, source);
                    setNewOrder = false;
                }
            }

            // proceed to update records for this new order
            controller.loadFilteredOrders(false);
            controller.confirmEdition(target);
        });
    }

    @Override
    public void onNotificationReceived(Hsc__ScreenOrderHeader network) {
        runOnUiThread(() -> {
            if (viewMode == KDSWorkMode.GRID) {
                layout.orderGrid.refreshOrder(network);
            } else if (viewMode == KDSWorkMode.ROWS) {
                this.rows.forEach(r -> r.getAdapter().notifyItemChanged(network, "PAYLOAD_NOTIFICATIONS"));
            }
        });
    }

    /**
     * hasLastActions decides whether the action list dialog drops an entry. With a null result
     * nothing is redrawn, but the menu button visibility is still updated and confirmEdition still
     * receives null.
     */
    @Override
    public void onActionUndo(OrderEditionResult result, boolean hasLastActions) {
        runOnUiThread(() -> {
            if (result != null) {
                if (hasLastActions) {
                    actionsDialog.notifyItemRemoved();
                }

                refreshOrderLines(result.getOrderUUID(), result);
            }

            layout.mainMenu.setActionListVisibility(!this.controller.getActions().isEmpty());
            controller.confirmEdition(result);
        });
    }

    @Override
    public void onCommentsLoaded(List<Comment> comments) {
        runOnUiThread(() -> {
            this.orderZoomDialog.setComments(comments);
        });
    }

    /**
     * State changes are sent to the grid with the third flag false, while the line-change paths
     * pass true; in rows mode every row is notified.
     */
    @Override
    public void onOrderStateChanged(OrderEditionResult orderEditionResult) {
        runOnUiThread(() -> {
            if (viewMode == KDSWorkMode.GRID) {
                layout.orderGrid.notifyOrderChanged(orderEditionResult.getOrderUUID(), orderEditionResult, false);
                return;
            }

            if (viewMode == KDSWorkMode.ROWS) {
                rows.forEach(r -> r.notifyOrderChanges(orderEditionResult.getOrderUUID(), orderEditionResult));
            }
        });
    }

    /**
     * Handles the reply to searchForOpenTables and closes the progress dialog that
     * showFilterDialog opened. Zero results shows a warning, one match is loaded straight away,
     * and several matches open a single-choice list; a load made here passes true as its second
     * argument.
     */
    @Override
    public void onOpenTableSearchResult(List<DocumentHeader> orders) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (orders.isEmpty()) {
                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoResultsFound"),
                        new MessageDialogButton(0, MsgCloud.getMessage("Accept"), Color.LTGRAY, Color.BLACK, false), true);

            } else if (orders.size() == 1) {
                controller.loadFullSale(orders.get(0).getDocumentId().toString(), true);

            } else {
                SelectionDialog selectionDialog = new SelectionDialog();
                List<SelectionDialog.SelectionItem> items = new ArrayList<>();
                // Item ids are list indices, so the callback's first selected index maps straight
                // back into orders. The label falls back to the raw roomId when the room name is
                // empty, so room 3 with alias T5 reads "3 - T5".
                for (int i = 0; i < orders.size(); i++) {
                    DocumentHeader order = orders.get(i);

                    String roomName = controller.getRoomName(order.roomId);
                    String name = roomName.isEmpty() ? order.roomId + " - " + order.alias : roomName + " - " + order.alias;

                    SelectionDialog.SelectionItem selectionItem = new SelectionDialog.SelectionItem(i, name);
                    items.add(selectionItem);
                }

                selectionDialog.withItems(items)
                        .withMode(SelectionDialogModes.SINGLE_SELECTION)
                        .withHeaderCaption(MsgCloud.getMessage("FoundTables"))
                        .withCallback((selectedIndices -> {
                            if (!selectedIndices.isEmpty()) {
                                DocumentHeader selectedOrder = orders.get(selectedIndices.get(0));
                                controller.loadFullSale(selectedOrder.getDocumentId().toString(), true);
                            }
                        }))
                        .show(getSupportFragmentManager());
            }
        });
    }


    /**
     * If the zoom dialog already shows the same sale id, only its lines are replaced, which is how
     * the reload from onEyeButtonPressed is applied; otherwise a new zoom dialog is opened for the
     * order.
     */
    @Override
    public void onFullSaleLoaded(Hsc__ScreenOrderHeader loadedOrder, boolean isEyeClick) {
        runOnUiThread(() -> {
            if (orderZoomDialog.isShowing() && orderZoomDialog.getCurrentOrder().getSaleId().equals(loadedOrder.getSaleId())) {
                // If the order is already being showed, refresh it
                orderZoomDialog.onEyeButtonPressed(loadedOrder.getLines());
            } else {
                showFullScreenOrder(loadedOrder, isEyeClick);
            }
        });
    }

    /**
     * Redraws the order's comments with the PAYLOAD_COMMENTS payload and, when the zoom dialog
     * shows that same sale id, updates its comment text as well.
     */
    @Override
    public void onCommentsReceived(OrderEditionResult result) {
        runOnUiThread(() -> {
            if (viewMode == KDSWorkMode.GRID) {
                layout.orderGrid.refreshOrder(result.getModifiedOrder());
            } else if (viewMode == KDSWorkMode.ROWS) {
                this.rows.forEach(r -> r.getAdapter().notifyItemChanged(result.getModifiedOrder(), "PAYLOAD_COMMENTS"));
            }

            if (orderZoomDialog.isShowing() && orderZoomDialog.getCurrentOrder() != null && orderZoomDialog.getCurrentOrder().getSaleId().equals(result.getOrderUUID())) {
                orderZoomDialog.setCommentsText(result.getModifiedOrder().getComments());
            }
        });
    }

    /**
     *
     * @param type 1 = exit, 2 = configuration, 3 = zoom, 4 = unselectAll, 5 = moveUp, 6 = moveDown, 7 = moveToFirstPosition, 8 = moveToLastPosition
     */
    @Override
    public void onMenuSelected(int type) {
        // Type 11 leaves the menu dialog open, and every other type dismisses it before acting.
        // Beyond the types listed above, 9 opens the action list, 10 the unavailable products
        // screen, 12 the POS type configuration, 13 the connection status dialog and 999 the menu
        // dialog; any other value does nothing.
        if (type != 11) menuDialog.handleDismiss();

        switch (type) {
            case 1:
                showCloseDialog();
                break;
            case 2:
                // The result of permission 16 is sent as allowPosTypeEdition only when a user is
                // set; without a user the extra is not added.
                Intent intent = new Intent(this, KDSConfigurationActivity.class);
                if (user != null) {
                    boolean hasPermission = user.hasPermission(16);
                    intent.putExtra("allowPosTypeEdition", hasPermission);
                }

                globalAuditManager.audit("KDS - CONFIGURATION", "Launch configuration screen");
                startActivityForResult(intent,(ActivityResult result) -> {
                    if (result.getResultCode() == RESULT_OK&& result.getData() != null) {
                        Intent data = result.getData();
                        // A changed configuration is applied only by restarting, so once the
                        // warning is acknowledged the application is shut down.
                        if (data.getBooleanExtra("ConfigurationChanged", false)) {
                            globalAuditManager.audit("KDS - CONFIGURATION", "Configuration changed");
                            String msg = String.format("%s. %s.", MsgCloud.getMessage("ConfigurationChanged"), MsgCloud.getMessage("MustShutdownApp"));
                            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), msg, new MessageDialogButton(0, MsgCloud.getMessage("Ok"), Color.LTGRAY, Color.BLACK, true), false, integer -> shutDownApplication());
                        }
                    }
                });
                break;
            case 3:
                zoomSelectedItem();
                break;
            case 4:
                unselectAllOrders();
                break;
            case 5:
                moveOrders(HioScreenOrdersMovement.PREVIOUS);
                break;
            case 6:
                moveOrders(HioScreenOrdersMovement.NEXT);
                break;
            case 7:
                moveOrders(HioScreenOrdersMovement.FIRST);
                break;
            case 8:
                moveOrders(HioScreenOrdersMovement.LAST);
                break;
            case 9:
                actionsDialog.show(controller.getActions());
                break;
            case 10:
                startActivity(new Intent(this, UnavailableProductsActivity.class));
                break;
            case 12:
                globalAuditManager.audit("KDS - CONFIGURATION", "Launch POS TYPE configuration screen");
                Intent intentPos = new Intent(this, KDSPosTypeConfigurationActivity.class);
                intentPos.putExtra("PosTypeId", configuration.getPos().posTypeId);
                intentPos.putExtra("showList", true);
                intentPos.putExtra("allowCreate", true);

                startActivityForResult(intentPos, (ActivityResult result) -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();
                        if (data.getBooleanExtra("ConfigurationChanged", false)) {
                            globalAuditManager.audit("KDS - CONFIGURATION", "Pos Type configuration changed");
                            String msg = String.format("%s. %s.", MsgCloud.getMessage("ConfigurationChanged"), MsgCloud.getMessage("MustShutdownApp"));
                            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), msg, new MessageDialogButton(0, MsgCloud.getMessage("Ok"), Color.LTGRAY, Color.BLACK, true), false, integer -> shutDownApplication());
                        }
                    }

                });
                break;
            // The menu dialog is hidden first. The connection status dialog is shown only when it
            // is not already showing, so selecting the option again does not add it twice.
            case 13:
                menuDialog.hide();
                if (!connectionStatusDialog.isShowing()) {
                    connectionStatusDialog.show(getSupportFragmentManager(), "KDSCONNECTIONSTATUSDIALOG");
                }
                break;
            case 999:
                showMenuDialog();
                break;
        }
    }

    /**
     * Hides the progress dialog and replaces the menu's order list. When a filter is active it is
     * marked in the menu, and a filter that leaves exactly one order selects that order through
     * onMenuOrderSelected, as if it had been picked from the menu.
     */
    @Override
    public void onOrdersFiltered(List<Hsc__ScreenOrderHeader> filteredOrders) {
        runOnUiThread(() -> {
            hideProgressDialog();
            layout.mainMenu.setOrders(filteredOrders);

            if(controller.hasFilter()) {
                layout.mainMenu.setFilterActive(true);
                if (filteredOrders.size() == 1) {
                    onMenuOrderSelected(filteredOrders.get(0).getSaleId());
                }
            }
        });
    }

    @Override
    public void onError(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();

            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Accept"), Color.LTGRAY, Color.BLACK, false));
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, buttons, true, CustomTypeFace.getOpenSansTypeFace(), null);
        });
    }

    /**
     * The two flags are not used; the menu redraws from the current connection state itself.
     */
    @Override
    public void onConnectionStatusChanged(boolean isMainConnected, boolean isNetworkOnline) {
        // El estado cambió, simplemente repintamos la interfaz para que refleje la realidad actual
        runOnUiThread(layout.mainMenu::refreshConnectionDisplay);
    }

    /**
     * Clears every selection before changing the given order's selection. Grid mode jumps to the
     * first selected order. In rows mode each row is scrolled to the order: the row whose scrollTo
     * returns true becomes senderRow, and the others are overlaid with their empty placeholder
     * hidden, the same state a tap inside that row produces.
     */
    @Override
    public void onMenuOrderSelected(String orderUUID) {
        unselectAllOrders();
        alterOrderGuidSelection(orderUUID);

        if (controller.getFirstOrderSelected() != null) {
            if (viewMode != KDSWorkMode.ROWS) {
                layout.orderGrid.jumpToOrder(controller.getFirstOrderSelected());
            } else {
                for (KDSRowView row : rows) {
                    if (!row.scrollTo(orderUUID)) {
                        row.enableOverlay(true);
                        row.setEmptyVisibility(false);
                    } else {
                        this.senderRow = row;
                    }
                }
            }
        }
    }

    @Override
    public void onMenuSearch(boolean searchActive) {
        showFilterDialog();
    }

    /**
     * Called from both LiveData observers. The menu dialog is refreshed only while it is showing,
     * and the badge colour from getServerNotificationColor may be -1 for no badge.
     */
    private void updateServerStatusBadge() {

        if(menuDialog.isShowing()) {
            menuDialog.updateServerStatus();
        }

        layout.mainMenu.updateNotificationsBadgeColor(getServerNotificationColor());
    }

    // Rows listeners

    @Override
    public void onRowOrderItemClicked(KDSRowView senderRow, KDSOrderItemView orderItem, Hsc__ScreenOrderHeader order) {
        // Selection is limited to one row at a time. The first tap adopts its row as senderRow; a
        // tap in another row is ignored while senderRow still has selected orders, and otherwise
        // that row becomes senderRow. Example: after selecting in row 0, taps in row 1 do nothing
        // until row 0's selection is cleared.
        if (this.senderRow == null) {
            this.senderRow = senderRow;
        }

        if (senderRow != this.senderRow && !this.senderRow.getAdapter().getSelectedOrders(controller.getSelectedOrdersGuids()).isEmpty()) {
            return;
        } else {
            this.senderRow = senderRow;
        }

        String uuid = order.getSaleId();
        alterOrderGuidSelection(uuid);
        orderItem.setOrderSelected(controller.isOrderSelected(uuid));

        // While the sender row has any selection, the other rows are overlaid and their empty
        // placeholder is hidden. Once the selection is gone, the overlays are removed and empty
        // rows show their placeholder again.
        boolean disableOtherRows = !senderRow.getAdapter().getSelectedOrders(controller.getSelectedOrdersGuids()).isEmpty();
        rows.stream()
                .filter(row -> row != senderRow)
                .forEach(row -> {
                    row.enableOverlay(disableOtherRows);
                    row.setEmptyVisibility(!disableOtherRows && row.getAdapter().getItemCount() == 0);
                });
    }

    @Override
    public void onProductInfoButtonPressed(int productSizeId) {
        showTechnicalSheet(productSizeId);
    }

    @Override
    public void onRowClicked(KDSRowView receiverRow) {
        // Moves the sender row's selected orders into the tapped row. The selection is cleared in
        // the controller and the menu buttons updated first, then the orders are removed from the
        // sender's adapter and added to the receiver's adapter.
        if (this.senderRow == null) {
            return;
        }

        List<Hsc__ScreenOrderHeader> selectedOrders = this.senderRow.getAdapter().getSelectedOrders(controller.getSelectedOrdersGuids());
        if (selectedOrders == null) {
            return;
        }

        // Deseleccionar todas las órdenes
        for (Hsc__ScreenOrderHeader order : selectedOrders) {
            controller.setOrderSelected(order.getSaleId(), false);
        }

        notifyOrdersSelectionChanged();

        // Mover las órdenes y actualizar selección
        this.senderRow.getAdapter().removeItems(selectedOrders);
        receiverRow.getAdapter().addItems(selectedOrders);

        List<Hsc__ScreenOrderHeader> updatedOrders = new ArrayList<>();

        // Actualizar rows y desactivar overlays
        for (int i = 0; i < rows.size(); i++) {
            KDSRowView current = rows.get(i);
            if (current.equals(this.senderRow) || current.equals(receiverRow)) {
                // Only the sender and receiver rows recompute positions, each with its own index
                // i, the same index assignOrdersToRows derives from position / 10000 on load. All
                // changed orders go to the controller in one call, and every row's overlay is
                // removed.
                updatedOrders.addAll(current.getAdapter().updatePositions(i));
            }

            current.enableOverlay(false);
        }

        controller.updatePositions(updatedOrders);

        // Both empty placeholders are recomputed, because either row may now have no items, for
        // example after moving the only order out of row 1.
        this.senderRow.setEmptyVisibility(this.senderRow.getAdapter().getItemCount() == 0);
        receiverRow.setEmptyVisibility(receiverRow.getAdapter().getItemCount() == 0);
    }

    // Summary Listener
    @Override
    public void onSummaryFilterClicked() {
        showStateFilterDialog();
    }

    /**
     * The summary is rebuilt from the full order list first, and its active state set is read
     * afterwards and passed to every row or to the grid.
     */
    public void updateFilters(){
        layout.summary.setOrders(controller.getOrderList());
        Set<Integer> activeStatesFromFilter = layout.summary.getActiveStatesFromFilter();

        if (viewMode == KDSWorkMode.ROWS) {
            for (KDSRowView row : this.rows) {
                row.setFilteredStates(activeStatesFromFilter);
            }
        } else if (viewMode == KDSWorkMode.GRID) {
            layout.orderGrid.setFilteredStates(activeStatesFromFilter);
        }
    }

    /**
     * Prevents overlapping summary filters: set before the background task is submitted and
     * cleared only in the UI Runnable that applies the result, so taps in between are dropped.
     */
    private boolean filteringSummary = false;
    @Override
    public void onSummaryOrderLineClicked(Hsc__ScreenOrderLine orderLine) {
        if (filteringSummary) return; // No filtrar mas de una vez a la vez

        filteringSummary = true;

        // Runs on the single-thread executor, so only one filter computation runs at a time. The
        // key joins the product id and the line's order, so product 42 with order 3 gives "42-3",
        // and the same key goes to the summary, the rows and the grid.
        backgroundExecutor().execute(() -> {
            String key = orderLine.getProductId() + "-" + orderLine.getOrder();

            // Recopilar estados activos del filtro
            Set<Integer> activeStates = layout.summary.getActiveStatesFromFilter();

            // Filtrar pedidos en background
            List<Hsc__ScreenOrderHeader> filteredOrders = controller.alterSummaryFilterSelection(key, activeStates);

            runOnUiThread(() -> {
                // Notificar al summary para que actualice su estado (selección)
                layout.summary.updateSelectionFor(key);

                if (viewMode == KDSWorkMode.ROWS) {
                    for (KDSRowView row : rows) {
                        row.setFilteredOrders(key, filteredOrders);
                    }
                } else if (viewMode == KDSWorkMode.GRID) {
                    layout.orderGrid.setFilteredOrders(key, filteredOrders);
                }


                //update the selection at the menu
                layout.mainMenu.setFilteredOrders(filteredOrders);

                // Liberar flag de filtrado
                filteringSummary = false;
            });
        });
    }

    // action snackbar listener
    @Override
    public void onUndoAction(KDSAction action) {
        controller.undoAction(action, true);
    }

    // grid listener
    @Override
    public void onOrderClicked(Hsc__ScreenOrderHeader order) {
        // Grid tap: changes the order's selection in the controller, then copies the controller's
        // answer onto the order object before redrawing it, so the grid's selected flag follows
        // the controller.
        String uuid = order.getSaleId();
        alterOrderGuidSelection(uuid);
        order.setSelected(controller.isOrderSelected(uuid));
        layout.orderGrid.refreshOrder(order);
    }

    @Override
    public void onZoomButtonPressed(Hsc__ScreenOrderHeader order) {
        // Passes false for a zoom request; the eye reload and the table search load pass true.
        controller.loadFullSale(order.getSaleId(), false);
    }

    @Override
    public void onOrderLineClicked(String parentUUID, Hsc__ScreenOrderLine orderLine) {
        // Moves the line to its next state; the second argument is true when the line has negative
        // decimal units. fromZoom is false because the tap came from the grid.
        int newState = HioScreenOrderLineState.nextState(orderLine.getState(), orderLine.getDecimalUnits() < 0);
        this.changeLineState(parentUUID, orderLine, newState, false);
    }

    @Override
    public void updatePositions(List<Hsc__ScreenOrderHeader> orders) {
        controller.updatePositions(orders);
    }

    @Override
    public void onZoomClosed(Hsc__ScreenOrderHeader currentOrder) {
        // Closing a zoom on an order with no lines clears every selection. clearExternalOrder then
        // returns a result, which is redrawn only if it has changes.
        if (currentOrder.getLines().isEmpty()) {
            this.unselectAllOrders();
        }

        OrderEditionResult result = controller.clearExternalOrder(currentOrder.getSaleId());
        if (result.hasChanges()) {
            refreshOrderLines(currentOrder.getSaleId(), result);
        }
    }

    @Override
    public void onOrderLineClicked(KDSOrderItemView orderItem, Hsc__ScreenOrderLine orderLine) {
        // Taps on an item view with no bound order are ignored.
        if (orderItem.getDataContext() != null) {
            int newState = HioScreenOrderLineState.nextState(orderLine.getState(), orderLine.getDecimalUnits() < 0);
            this.changeLineState(orderItem.getDataContext().getSaleId(), orderLine, newState, false);
        }
    }

    // end grid listener

    //zoom listener
    @Override
    public void fetchComments(String orderUUID) {
        controller.fetchComments(orderUUID);

    }

    @Override
    public void onStateChangeSelected(Hsc__ScreenOrderLine orderLine, int newState, String orderUUID) {
        // A choice made in the zoom dialog sets an explicit state instead of the next one, and
        // passes fromZoom as true.
        changeLineState(orderUUID, orderLine, newState, true);
    }

    @Override
    public void onCloseButtonPressed() {
        if (orderZoomDialog != null) orderZoomDialog.onCloseButtonPressed();
    }

    @Override
    public void onEyeButtonPressed(List<Hsc__ScreenOrderLine> orderLines) {
        // Does nothing when no order is zoomed or the controller no longer holds it. In DEFAULT
        // zoom mode the lines come from the controller's cached order through filterLines; in any
        // other mode the full sale is reloaded with true, and the dialog stays in loading mode
        // until onFullSaleLoaded replaces its lines.
        if (orderZoomDialog.getCurrentOrder() == null || controller.getOrder(orderZoomDialog.getCurrentOrder().getSaleId()) == null) {
            return;
        }

        if (orderZoomDialog.getZoomMode() == ZoomItemViewMode.DEFAULT) {
            List<Hsc__ScreenOrderLine> filteredLines =
                    controller.filterLines(controller.getOrder(orderZoomDialog.getCurrentOrder().getSaleId()).getLines());
            orderZoomDialog.onEyeButtonPressed(filteredLines);
        } else {
            this.orderZoomDialog.setLoadingMode(true);
            controller.loadFullSale(this.orderZoomDialog.getCurrentOrder().getSaleId(), true);
        }
    }

    @Override
    public void onLoadCommentsError() {
        runOnUiThread(() -> {
            // When comments fail to load, the zoom dialog gets an empty comment list.
            if (this.orderZoomDialog != null) this.orderZoomDialog.setComments(new ArrayList<>());
        });
    }

    /**
     * Shows the GETTING_ORDERS step before starting the controller; onOrdersLoaded later calls
     * updateInitDialog, which moves to another step or hides the dialog.
     */
    private void initialize() {
        //show init dialog while the orders are loaded
        getInitDialog().showStep(KDSInitializationDialog.InitializationState.GETTING_ORDERS);

        controller.start();
    }

    /**
     * Shared by taps and zoom choices. The snackbar offers the last action only when the
     * controller reports a change, while the action list button and the views are refreshed in
     * every case.
     */
    private void changeLineState(String orderUUID, Hsc__ScreenOrderLine orderLine, int newState, boolean fromZoom) {
        OrderEditionResult result = controller.changeLineState(orderUUID, orderLine, newState, fromZoom);

        if (result.hasChanges()) {
            layout.actionSnackbar.show(controller.getLastAction());
        }

        layout.mainMenu.setActionListVisibility(!this.controller.getActions().isEmpty());
        refreshOrderLines(orderUUID, result);
    }

    /**
     * Zoom and the movement buttons need exactly one selected order, and unselect-all needs at
     * least one. Example: with 2 selected orders only unselect-all is shown.
     */
    private void notifyOrdersSelectionChanged() {
        Set<String> selectedOrdersGuids = controller.getSelectedOrdersGuids();
        layout.mainMenu.setZoomVisibility(selectedOrdersGuids.size() == 1);
        layout.mainMenu.setMovementButtonsVisibility(selectedOrdersGuids.size() == 1);
        layout.mainMenu.setUnselectAllVisibility(!selectedOrdersGuids.isEmpty());
    }

    /**
     * Every selection toggle goes through here, so the menu buttons always follow the controller's
     * set.
     */
    private void alterOrderGuidSelection(String orderUUID) {
        controller.alterOrderSelection(orderUUID);
        notifyOrdersSelectionChanged();
    }

    /**
     * View flags are reset before the controller is cleared, because the selected orders are read
     * from the controller. In rows mode only senderRow's adapter redraws them, since selection is
     * held within that row, and every row loses its overlay and has its empty placeholder
     * recomputed.
     */
    public void unselectAllOrders() {
        //Unselect from grid or row
        if (viewMode == KDSWorkMode.GRID) {
            List<Hsc__ScreenOrderHeader> selectedOrders = controller.getSelectedOrders();
            for (Hsc__ScreenOrderHeader order : selectedOrders) {
                order.setSelected(false);
                layout.orderGrid.refreshOrder(order);
            }
        } else if (viewMode == KDSWorkMode.ROWS) {
            for (KDSRowView row : rows) {
                if (row == this.senderRow) {
                    List<Hsc__ScreenOrderHeader> selectedOrders = controller.getSelectedOrders();
                    for (Hsc__ScreenOrderHeader order : selectedOrders) {
                        order.setSelected(false);
                        row.getAdapter().refreshOrder(order);
                    }
                }

                row.enableOverlay(false);
                row.setEmptyVisibility(row.getAdapter().getItemCount() == 0);
            }

            // remove last selection reference
            this.senderRow = null;
        }

        controller.unselectAllOrders();
        notifyOrdersSelectionChanged();
    }

    /**
     * Opens the zoom for the first selected order; the sale arrives later through
     * onFullSaleLoaded.
     */
    private void zoomSelectedItem() {
        Hsc__ScreenOrderHeader orderSelected = controller.getFirstOrderSelected();
        if (orderSelected == null) return;

        controller.loadFullSale(orderSelected.getSaleId(), false);
    }

    /**
     * A new dialog fragment is created for every zoom. Any previous one that is still added is
     * dismissed first, and the new instance gets the configuration and both listeners again.
     */
    private void showFullScreenOrder(Hsc__ScreenOrderHeader orderSelected, boolean isEyeClick) {
        if (orderSelected == null) return;

        if (orderZoomDialog != null && orderZoomDialog.isAdded()) {
            orderZoomDialog.dismiss();
            orderZoomDialog = null;
        }

        orderZoomDialog = new OrderZoomDialogFragment(getSupportFragmentManager(), this);
        orderZoomDialog.setConfiguration(configuration);
        orderZoomDialog.setOrderListener(this);
        orderZoomDialog.show(orderSelected, isEyeClick);
    }

    /**
     * Only button id 100 exits the application; Cancel, id 0, or any other result just closes the
     * dialog.
     */
    private void showCloseDialog() {
        List<MessageDialogButton> buttons = new ArrayList<>();
        buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
        buttons.add(new MessageDialogButton(100, MsgCloud.getMessage("Exit"), Color.BLUE, Color.WHITE, true));

        messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("ConfirmExit"),
                MsgCloud.getMessage("AskWantToExit"), buttons, false, CustomTypeFace.getOpenSansTypeFace(), integer -> {
                    switch (integer) {
                        case 100:
                            globalAuditManager.audit("KDS - EXIT", "Exit app");
                            shutDownApplication();
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * Exit and unavailable products are always listed. Configuration (2) and POS type (12) appear
     * only when no KDS admin password is set and no seller has a password.
     */
    public void showMenuDialog(){
        List<MenuOption> menuOptions = new ArrayList<>();
        menuOptions.add(new MenuOption(1, MsgCloud.getMessage("Exit"), R.drawable.hsc_exit));

        if(configuration.getPosConfiguration().kdsAdminPassword.isEmpty() && !sellerAuthentication.existsSellerWithPassword()){
            menuOptions.add(new MenuOption(2, MsgCloud.getMessage("Configuration"), R.drawable.hsc_config));
        }

        // Añadir opción POS Type solo si no hay contraseñas configuradas
        if (configuration.getPosConfiguration().kdsAdminPassword.isEmpty() && !sellerAuthentication.existsSellerWithPassword()) {
            menuOptions.add(new MenuOption(12, MsgCloud.getMessage("PosType"), R.drawable.hsc_pos_type));
        }

        menuOptions.add(new MenuOption(10, MsgCloud.getMessage("UnavailableProducts"), R.drawable.img_inventory_white));

        menuDialog.show(menuOptions);

    }

    /**
     * Central redraw after a line or order edit. It updates the views, the zoom dialog, the
     * summary and the menu, confirms the edition, then drops the selection if the edited order was
     * removed.
     */
    private void refreshOrderLines(String oldSaleID, OrderEditionResult result) {
        if (viewMode == KDSWorkMode.GRID) {
            //Only notify the changes, as the order cannot move positions
            layout.orderGrid.notifyOrderChanged(oldSaleID, result, true);
        } else if (viewMode == KDSWorkMode.ROWS) {
            // Only the first row is given the new order; from the second row on, newOrder is set
            // to null on the shared result, and it stays null for the checks below. Rows mode
            // always has two or more rows, so the reload further down is then taken only for
            // removed orders.
            boolean setNewOrder = true;
            //Notify every row, both can be in different rows
            for (KDSRowView row : rows) {
                if (!setNewOrder && result.getNewOrder() != null) result.setNewOrder(null);
                row.notifyOrderChanges(oldSaleID, result);
                setNewOrder = false;
            }
        }

        //Notify orderZoom changes (if active)
        orderZoomDialog.refresh(result);

        //refresh the summary only when lines were deleted or modified
        if(configuration.getPosConfiguration().hioScreenShowSummary &&
                (!result.getDeletedOrderLines().isEmpty() || !result.getModifiedOrderLines().isEmpty())) {
            // The summary is rebuilt only when lines were deleted or modified; a result with both
            // lists empty leaves it as it is.
            layout.summary.setOrders(controller.getOrderList());
        }

        //new or removed orders reload the filtered list, otherwise only the menu entry is updated
        if (result.getNewOrder() != null || result.isOrderRemoved()) {
            // A new or removed order changes the list itself, so the filtered list is reloaded;
            // otherwise only that order's menu entry is updated.
            controller.loadFilteredOrders(false);
        } else {
            layout.mainMenu.updateOrder(result.getModifiedOrder());
        }

        //confirm changes
        controller.confirmEdition(result);

        //If the order was removed, it will have been removed from every filter, so it should be deselected too
        if (result.isOrderRemoved() && result.getModifiedOrder() != null &&
                controller.getSelectedOrdersGuids().contains(result.getModifiedOrder().getSaleId())) {
            // Runs after confirmEdition, and only when the removed order was among the selected
            // ones.
            this.unselectAllOrders();
        }
    }

    /**
     * Moves the first selected order one step or to either end. In rows mode this uses senderRow,
     * which a selection made in rows mode sets; the adapter returns the index to scroll to, or a
     * negative number when no scroll is needed.
     */
    private void moveOrders(HioScreenOrdersMovement movement) {
        Hsc__ScreenOrderHeader orderSelected = controller.getFirstOrderSelected();
        if (orderSelected == null) return;

        //It should just be the current selector row if on rows mode
        if (viewMode == KDSWorkMode.ROWS) {
            int scrollTo = senderRow.getAdapter().moveOrder(orderSelected, movement);
            if (scrollTo >= 0) {
                senderRow.scrollTo(scrollTo);
            }
        } else if (viewMode == KDSWorkMode.GRID) {
            layout.orderGrid.moveOrder(orderSelected, movement);
        }
    }

    @Override
    public void onChangeCurrentHioscreenStatus(KDSConnectionIndicator.KDSStatus status) {
        layout.mainMenu.changeCurrentState(status);
    }

    /**
     * Asks for a search value with inputType 2. A missing or empty value ends silently; otherwise
     * the progress dialog stays up until onOpenTableSearchResult or onError hides it.
     */
    private void showFilterDialog() {
        Intent intent = new Intent(this, TextInputDialogActivity.class);
        intent.putExtra("title", MsgCloud.getMessage("Search"));
        intent.putExtra("inputType", 2);

        startActivityForResult(intent, (ActivityResult result) -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                String searchValue = data.getStringExtra("value");

                if (searchValue == null || searchValue.isEmpty()) {
                    return;
                }

                showProgressDialog();
                controller.searchForOpenTables(searchValue);
            }
        });
    }

    /**
     * A new filter dialog is built on each tap, with the configured states and the current state
     * filters, and this activity as its listener, whose saveFilters method receives the choices.
     */
    private void showStateFilterDialog(){
        KDSFilterDialog filtersDialog = new KDSFilterDialog(getSupportFragmentManager(), this);
        filtersDialog.setAvailableStates(configuration.getPosConfiguration().hioScreenStates, configuration.getPosConfiguration().hioScreenStateFilters);
        filtersDialog.show();
    }

    @Override
    public void saveFilters(Map<Integer,Boolean> save) {
        // The views are refreshed only when saveFilterStates returns true.
        if(controller.saveFilterStates(save)){
            updateFilters();
        }
    }

    /**
     * A productSizeId of 0 opens nothing; any other id is audited, then opened in the product data
     * screen in dialog mode.
     */
    private void showTechnicalSheet(int productSizeId) {
        if(productSizeId == 0) return;

        globalAuditManager.audit("KDS - TECHNICAL SHEET", "Launch technical sheet for productSizeId: " + productSizeId);
        Intent intent = new Intent(this, KDSProductDataActivity.class);
        intent.putExtra("productSizeId", productSizeId);
        intent.putExtra("dialogMode", true); // Enable dialog mode
        startActivity(intent);
    }

    /**
     * Never returns null: a new dialog is created whenever the field has been cleared.
     */
    private KDSInitializationDialog getInitDialog() {
        if(initDialog == null){
            initDialog = new KDSInitializationDialog(getSupportFragmentManager());
        }
        return initDialog;
    }

    /**
     * Dismissal errors are ignored, and the field is cleared in finally, so the next getInitDialog
     * starts from a new dialog.
     */
    private void hideInitDialog() {
        try{
            if(initDialog != null) {
                initDialog.dismissNow();
            }
        }catch (Exception ignore) {

        }finally {
            initDialog = null;
        }
    }

    /**
     * The first run is posted at once, and each run reposts itself every
     * UPDATE_ORDER_TIMES_INTERVAL seconds until stopOrdersTimer removes it. Each run refreshes the
     * menu timers, the row or grid timers, and the zoom timers while that dialog is visible.
     */
    private void startOrderTimer() {
        orderTimerTask = new Runnable() {
            @Override
            public void run() {
                layout.mainMenu.updateTimers();

                //update order timers
                if (viewMode == KDSWorkMode.ROWS) {
                    rows.forEach(KDSRowView::updateOrdersTimer);
                } else {
                    layout.orderGrid.updateOrdersTimer();
                }

                //update order zoom timer if visible
                if (orderZoomDialog != null && orderZoomDialog.isVisible()) {
                    orderZoomDialog.updateTimers();
                }

                //every UPDATE_ORDER_TIMES_INTERVAL
                uiThreadHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(UPDATE_ORDER_TIMES_INTERVAL));
            }
        };
        uiThreadHandler.post(orderTimerTask);
    }

    /**
     * removeCallbacks drops the pending repost, and the first run too if it is still queued;
     * onResume then installs a new Runnable.
     */
    private void stopOrdersTimer() {
        if (orderTimerTask != null) {
            uiThreadHandler.removeCallbacks(orderTimerTask);
        }
    }

    /**
     * Passes one timer text to the menu, to every row or the grid, and to a visible zoom dialog,
     * apart from the periodic refresh.
     */
    @Override
    public void onOrderTimeChanged(String text) {
        runOnUiThread(() -> {
            //main timer change
            layout.mainMenu.updateTimer(text);

            if (viewMode == KDSWorkMode.ROWS) {
                this.rows.forEach(row -> row.updateOrderTimer(text));
            } else {
                layout.orderGrid.updateOrderTimer(text);
            }

            //update order zoom timer if visible
            if(orderZoomDialog != null && orderZoomDialog.isVisible()){
                orderZoomDialog.updateTimers();
            }
        });
    }

    /**
     * A single-thread executor, created on first use and shut down in onDestroy;
     * onSummaryOrderLineClicked is its only user here.
     */
    private ExecutorService backgroundExecutor(){
        if(executorService == null){
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    /**
     * Starts the sync export service and the services monitor; onCreate calls this before anything
     * else.
     */
    private void startServices(){
        //start monitoring and sync services
        startService(new Intent(this, SyncExportService.class));
        servicesMonitor.startMonitor(this);
    }

    /**
     * Reads only the repository singleton, so it needs no activity state. It returns a colour
     * resource id: red when the server bind failed, yellow when at most one node is known, and -1
     * for no badge. Example: two nodes and no bind failure give -1.
     */
    public static int getServerNotificationColor() {
        KDSLiveRepository liveRepository = KDSLiveRepository.getInstance();
        int color;
        if(liveRepository.matchesAnyInitState(KDSInitConState.SERVER_BIND_FAILED)){
            color = R.color.dirty_red;
        }else if(liveRepository.getNodesAsList().size() <= 1) {
            color = R.color.dirty_yellow;
        }else {
            // no badge color
            color = -1;
        }
        return color;
    }
}
