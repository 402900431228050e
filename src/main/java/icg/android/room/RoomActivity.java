/*
 * Drives the dining-room screen. It draws the tables of the current room on a RoomSurface, routes
 * main-menu options to other activities, and runs table actions such as open, split, shift, merge,
 * totalize, walk-in and march order. Most table actions follow one pattern: a tap or popup choice
 * stores currentRoomId, currentTableId and currentAction and calls RoomController. The controller
 * answers through a listener callback that usually hops to the UI thread with runOnUiThread and
 * then starts an activity or popup. Results come back through onActivityResult, keyed by request
 * code. Shared state includes the surface event lock, isOpeningActivity and the pending cover
 * fields, and these must be reset on every exit path or later taps are ignored.
 */
package icg.android.room;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.blindReception.BlindReceptionActivity;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.cashdroDisplay.CashdroPrinter;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyPadListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.orderItemView.OrderItemView;
import icg.android.controls.orderItemView.layout.OrderItemViewListener;
import icg.android.controls.snackBar.SnackBar;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.dailyCashCount.DailyCashCountActivity;
import icg.android.dallasKey.DallasKeyController;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.TableQRPrinting;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.hiobot.HiobotProxy;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.models.kitchenScreen.KitchenScreenConnectionManager;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.paymentGatewayBroadcast.PaymentGatewayBroadcastReturnInfo;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.reservationService.ReservationSynchronized;
import icg.android.database.models.roomEditor.OnRoomControllerEventListener;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.room.DaoRoom;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.delivery.DeliveryActivity;
import icg.android.device.DevicesProvider;
import icg.android.document.DocumentActivity;
import icg.android.document.IncomingCallInfo;
import icg.android.document.MainMenuDocument;
import icg.android.document.ScaleVersionInfo;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.drivers.DriversActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.dashboards.Dashboards;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.scale.ScaleModule;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hioBotSelector.OnHioBotSelectorListener;
import icg.android.hwdetection.HWDetector;
import icg.android.invoicing.InvoicingActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.portalRest.PortalRestActivity;
import icg.android.print.PrintIngenico;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity;
import icg.android.reports.genericReport.GenericReportActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.room.popups.RoomFloatingButtons;
import icg.android.room.popups.RoomPopups;
import icg.android.roomEditor.RoomController;
import icg.android.roomEditor.roomSurface.OnRoomSurfaceListener;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.roomEditor.roomSurface.SourceAndTargetTable;
import icg.android.roomSelector.OnRoomSelectorListener;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.SaleActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.shiftSelection.ShiftSelectionActivity;
import icg.android.slide.SlideController;
import icg.android.split.SplitActivity;
import icg.android.start.R;
import icg.android.start.RandomChecker;
import icg.android.statistics.StatisticsActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.tableShift.TableShiftActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.totalization.TotalizationActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.utils.AppUtils;
import icg.android.videos.FeatureURL;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.Gateway;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.document.AskForCoversOption;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hiobot.HioBotTask;
import icg.tpv.entities.hiobot.HioBotTaskList;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.room.TableAction;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.Base64;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * One activity acts as the listener for the room surface, popups, keypads, controllers, external
 * modules, devices and background processors, so all their callbacks meet here. Names used without
 * a declaration, such as user, configuration, globalAuditManager, auditManager, soundPool,
 * showProgressDialog and the inactivity timer methods, are inherited from the superclass.
 * Callbacks that may arrive off the UI thread wrap their view work in runOnUiThread.
 */
public class RoomActivity extends Hilt_RoomActivity implements OnMenuSelectedListener, OnRoomSurfaceListener,
        OnRoomEditorListener, OnRoomSelectorListener, OnRoomControllerEventListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener,
        OnPortalRestOrderStatusListener, OnKitchenSituationErrorPopupListener, OnCashdroPopupListener, OnOptionsPopupListener, OnERPMenuLoadedListener, OnExceptionListener,
        KeyboardHelper.OnKeyboardListener, KeyboardHelper.OnKeyListener, ExternalModuleCallback, OnMessageBoxEventListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener,
        DallasKeyListener, View.OnClickListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnSelectorListener, HiobotProxy.HiobotListener, OnHioBotSelectorListener, OnBrokenSaleControllerListener,
        TimerForNumberNewReservationsNotify.NotificationNewReservationsListener, OnSyncProcessResponseListener, OnCashDrawerListener,
        ReprintProcessListener, NumericKeyPadListener, OrderItemViewListener, CashdroDisplayListener {

    /**
     * Gives outside code access to the injected hotel controller. onCreate also registers this
     * activity as that controller's listener.
     */
    public HotelApiController getHotelApiController() {
        return hotelApiController;
    }

    /**
     * Request codes for activities started with startActivityForResult, matched in
     * onActivityResult. ACTIVITY_WITHDRAWAL_CASH has no case there, so its result only triggers
     * the common refresh at the end of that method.
     */
    private final int ACTIVITY_SPLIT = 108, ACTIVITY_TABLESHIFT = 109, ACTIVITY_TOTAL = 110, ACTIVITY_DEPOSIT_ENTRY = 111, ACTIVITY_WITHDRAWAL_CASH = 9157;
    /**
     * Message-box type ids passed to show or showQuery and switched on in onMessageBoxResult.
     * MSGBOX_DONOTHING has no case there, so choosing it only clears the pending table ids.
     */
    private final int MSGBOX_CLEARTABLE = 1050, MSGBOX_DONOTHING = 1051, MSGBOX_CONFIG_CHANGED = 517, MSGBOX_MAX_ACCUMULATED_CASH_EXCEEDED = 600, MSGBOX_ACCEPT_COVER_NUMBER = 601;
    /**
     * The top menu bar. Its item ids are the option numbers handled in handleMainMenuOption.
     */
    private MainMenuDocument mainMenu;
    private RoomFloatingButtons roomFloatingButtons;
    private RoomSurface roomSurface;
    /**
     * Receives the menu, keyboard, surface and order view in configureLayout and positions them.
     */
    private LayoutHelperRoom layoutHelper;
    /**
     * Set to true early in onCreate. onResume and onPause only touch the room views and timers
     * when it is true.
     */
    private boolean isInitialized;
    private RoomPopups roomPopups;
    /**
     * Snapshot of the surface's source/target pair, taken when the table shift activity is
     * launched. onActivityResult reads it later to refresh both tables, so it must not be replaced
     * between launch and result.
     */
    private SourceAndTargetTable sourceAndTargetTable;
    /**
     * Soft keyboard used with the keyboard popup in horizontal layouts. Its keys are forwarded
     * through onSoftKeyClicked.
     */
    protected NumericKeyboard keyboard;
    /**
     * The table targeted by the action in progress. A value of 0 means none; setCoverNumber does
     * nothing unless both ids are non-zero. onResume, showSellerSelectionActivity and
     * onMessageBoxResult reset them to 0.
     */
    private int currentRoomId;
    private int currentTableId;
    /**
     * Element data of the table being opened or walked in. Cover and minimum-amount input is
     * written into it before it is passed to openSaleActivity or createDocument.
     */
    private RoomElement currentTableInfo;
    /**
     * Bar section the moved document already sits in, parsed from the bar alias in the
     * bar-documents result. It is -1 when a shift starts from an ordinary table, so any section
     * can be picked.
     */
    private int currentMovingSeat;
    /**
     * Values of askCoversReason. They tell setCoverNumber whether the entered covers open a sale
     * or finish a walk-in.
     */
    private final int ASK_COVERS_OPEN_SALE = 1;
    /**
     * Type ids for the vertical NumericKeyPad. The keypad hands them back in onKeypadValueEntered
     * to choose the handler.
     */
    private final int ASK_COVERS_MAKE_WALKIN = 2, TABLE_FAST_ACCESS_VERTICAL_KEYBOARD = 3, MARCH_ORDER_VERTICAL_KEYBOARD = 4;
    private final int COVER_COUNT_VERTICAL_KEYBOARD = 6;
    /**
     * Decides what a table tap does in onRoomItemSelected: open the table, choose a shift target
     * or add a merge target. Every finished, canceled or failed flow returns it to TABLE_OPEN.
     */
    private TableAction currentAction = TableAction.TABLE_OPEN;
    /**
     * Id received with the last long click. Only the separate-table option uses it.
     */
    private int currentTableRealId;
    private RelativeLayout layout;
    /**
     * Set while a sale, split, shift or totalization activity is being launched, so that further
     * taps and long clicks are ignored. It is cleared in onResume, onActivityResult and
     * onException. volatile makes writes from one thread visible to the others.
     */
    private volatile boolean isOpeningActivity;
    /**
     * Set after a synchronization or configuration result. It is sent once as the
     * isConfigurationChanged extra in the next document intent and then cleared.
     */
    private volatile boolean isConfigurationChanged;
    /**
     * Recomputed on every resume from permission 35 and the totalizationLocked flag. It is passed
     * to the table options popups to enable the totalize entry.
     */
    private boolean isTotalEnabled = true;
    private MarchOrderModel marchOrderModel;
    /**
     * Task type waiting for a bot choice from the selector. A value of 0 means none;
     * onHioBotSelected only acts when it is above 0 and resets it to 0 afterwards.
     */
    private int currentHioBotTask;
    /**
     * True between onResume and onPause. A disconnected key only forces a logout while this is
     * true.
     */
    private boolean isForeground;
    /**
     * Created lazily by getNotificationsRefreshTimer. Use that getter instead of this field,
     * because the field may still be null.
     */
    private TimerForNumberNewReservationsNotify timerForNumberNewReservationsNotify;
    /**
     * Built in onCreate. totalize asks it whether a cash withdrawal is due before totalizing.
     */
    private CashChecker cashChecker;

    @Inject
    DaoCashType daoCashType;
    @Inject
    CashControl cashControl;

    @Inject
    RoomEditor roomEditor;

    @Inject
    RoomStateEditor roomStateEditor;

    @Inject
    RoomController controller;
    @Inject
    HiobotProxy hiobotProxy;

    @Inject
    PortalRestOrderProcessor portalRestOrderProcessor;

    @Inject
    PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor;
    @Inject
    DaoRoom daoRoom;
    @Inject
    ReservationSynchronized reservationSynchronized;

    @Inject
    BrokenSaleController brokenSaleController;
    @Inject
    ExternalModuleProvider externalModuleProvider;
    @Inject
    DallasKeyController dallasKeyController;
    /**
     * Vertical-layout keypad. Its values come back through onKeypadValueEntered with one of the
     * *_VERTICAL_KEYBOARD type ids.
     */
    public NumericKeyPad newKeyboard;

    @Inject
    SlideController slideController;
    @Inject
    DocumentApiController documentApiController;
    @Inject
    HotelApiController hotelApiController;

    /**
     * Only set when external module 1001 is active. Every use below checks for null first.
     */
    private FiscalPrinter fiscalPrinter = null;
    /**
     * Only set when module 1100 is active. Without it, the call button falls back to plain
     * customer selection.
     */
    private CallerApp callerApp;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Inject
    PriceListGetter priceListGetter;
    /**
     * Only set when module 1700 is active and a default scale exists. It is used to request and
     * receive the scale version.
     */
    private ScaleModule scaleModule;

    /**
     * True when a deposit still has to be entered. The document intents pass its inverse as
     * hasDeposit. It is computed in onCreate and again after a Z cash count result.
     */
    private boolean mustEnterDeposit;

    /**
     * Fields that hold a cover count and minimum amount while the user confirms an unusual cover
     * number. They are consumed by setCoverNumber when MSGBOX_ACCEPT_COVER_NUMBER comes back.
     */
    private int askCoversReason = ASK_COVERS_OPEN_SALE;
    private int pendingCoverCount = 0;
    private KeyboardPopupType pendingPopUpType;
    private BigDecimal pendingMinAmount = BigDecimal.ZERO;

    private boolean guideStarted = false;

    private OrderItemView orderView;

    private KeyboardHelper keyboardHelper;
    @Inject
    SellerSelectionController sellerSelectionController;

    /**
     * Set when a floating button launches something, so repeated taps are ignored until onResume
     * clears it.
     */
    private boolean areFloatingButtonsLocked = false;

    private CashDroDisplayBar cashDroDisplayBar;
    /**
     * Created with the activity itself during field initialization. onResume hands it to the
     * shared cash-device payment singleton.
     */
    private final CashdroPrinter cashdroPrinter = new CashdroPrinter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the superclass prepares user and configuration,
        // which are read below.
        super.onCreate(savedInstanceState);

        // If the package lookup fails, packageInfo stays null and the menu's programVersion is
        // simply not set further down.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Marked as initialized before the views are built. onResume relies on this flag to
        // refresh the surface and start the timers.
        isInitialized = true;
        setContentView(R.layout.room);
        layout = (RelativeLayout) findViewById(R.id.layout);

        mainMenu = (MainMenuDocument) findViewById(R.id.mainMenu);

        // Double menu mode comes from an inherited check and must be set before the listener, user
        // and configuration are applied.
        if(isDoubleMenu()){
            mainMenu.setDoubleMenuMode(true);
        }

        mainMenu.setOnMenuSelectedListener(this);

        mainMenu.setUser(user);

        mainMenu.setConfiguration(configuration);
        createSoundPool();
        // Loads the beep played by onPortalRestOrdersAdded. The returned sound id is stored in the
        // inherited SOUND_PORTALREST.
        SOUND_PORTALREST = soundPool.load(this, R.raw.beep_new_portalrestorder, 1);
        // Looks up the embedded gateway configuration by gateway name. When none exists, the menu
        // gets an empty commerce code instead of null.
        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(Gateway.Servired.getName());
        mainMenu.setPaymentGatewayCommerceCode(gatewayDevice == null ? "" : gatewayDevice.getCommerceCode());

        // The menu's refresh timer only runs when the room screen is the main screen of a
        // hospitality setup.
        if (configuration.isHospitalityWithRoomScreenAsMain()){
            mainMenu.setRefreshTimerEnabled(this);
        }

        if (packageInfo != null)
            mainMenu.programVersion = packageInfo.versionName;

        roomSurface = (RoomSurface) findViewById(R.id.roomSurface);
        // Asks for the surface's drawing layer to sit above other surfaces in the window. The
        // surface starts in normal, non-edit mode, and its taps and long clicks come back to this
        // activity.
        roomSurface.setZOrderMediaOverlay(true);

        roomSurface.setEditMode(false);
        roomSurface.setOnRoomSurfaceListener(this);

        // The editor reports loaded rooms and table states back through onRoomLoaded and
        // onRoomStateLoaded.
        roomEditor.setOnRoomEditorListener(this);

        layoutHelper = new LayoutHelperRoom(this);

        roomFloatingButtons = new RoomFloatingButtons(this, layout);
        roomPopups = new RoomPopups(this, layout, layoutHelper);

        // Both keyboards are built and hidden. Later code picks one by ScreenHelper.isHorizontal:
        // the old keyboard plus a popup when horizontal, the new keypad when vertical.
        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        newKeyboard = (NumericKeyPad) findViewById(R.id.keypad);
        newKeyboard.setNumericKeyPadListener(this);
        newKeyboard.hide();
        newKeyboard.alignBottom();
        // The keypad only takes numbers here, which is why onKeyBoardAlphanumeric has no body.
        newKeyboard.setAlphanumericKeyVisible(false);

        // Listeners must be registered before the room is loaded and the broken-sale search
        // starts, because their answers are delivered through these callbacks.
        controller.setOnRoomControllerEventListener(this);
        controller.setOnRoomEditorListener(this);
        documentApiController.setListener(this);
        hotelApiController.setListener(this);

        // Loads the POS's default room and asks for its occupation and shift. A forcedShift found
        // this way later decides the price list in openSaleActivity.
        int roomId = configuration.getPos().defaultRoomId;
        roomEditor.loadRoom(roomId);

        controller.getRoomOccupationAndShift(roomId, null);

        // Crash recovery: the controller calls onBrokenSaleFound (which shows progress) and then
        // onBrokenSaleLoaded, which reopens the split or totalization that was interrupted.
        brokenSaleController.setListener(this);
        brokenSaleController.searchForBrokenSale(BrokenSalesRecover.ScreenType.ROOM);

        // fiscal printer module
        if (externalModuleProvider.isModuleActive(1001)) {
            // Behavior flags of the module decide whether fiscalization retry is offered in the
            // menu and, later, whether the cash drawer and audits go through it.
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
            mainMenu.setCanRetryFiscalization(fiscalPrinter.behavior.canRetryFiscalization);
        }

        // Rebuilds the menu items for the current seller, mode and POS. onNewIntent and
        // configuration results call this again.
        updateMainMenuOptions();

        if (configuration.isHospitalityWithRoomScreenAsMain()) {
            // scale module
            boolean isScaleModuleInstalled = externalModuleProvider.isModuleActive(1700);
            boolean isThereDefaultScale = configuration.getDefaultScale() != null;

            if (isScaleModuleInstalled && isThereDefaultScale) {
                scaleModule = externalModuleProvider.getScaleModule();
                scaleModule.getVersionInfo(this, this);
            }
        }

        // caller app module
        if (externalModuleProvider.isModuleActive(1100)) {
            callerApp = externalModuleProvider.getCallerApp();
        }

        // The slide startup flag depends only on whether the license type is REST.
        slideController.setStartUp(configuration.getPos().getLicenseType() == LicenseType.REST);
        slideController.showSlide(layout, this);
        // Without extras, mustEnterDeposit keeps its default of false. With extras it becomes true
        // only in Sweden when hasDeposit is false. Example: Sweden and hasDeposit false gives
        // !true || false, which is false, so the ternary yields true. Any other country
        // short-circuits to true and the result is false.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mustEnterDeposit = !configuration.isSweden() || extras.getBoolean("hasDeposit", false) ? false : true;
        }

        // Sets up the currency and weight unit for the default scale before any scale value is
        // formatted.
        ScaleFormatter.initialize(configuration.getDefaultCurrency(), ScaleDevice.getMeasure(configuration.getDefaultScale()), "");

        // The march model shares the controller's hub proxy. The controller also gets a reference
        // to it, so march-order requests from both sides use the same model, and results return
        // through onMarchOrderResult.
        marchOrderModel = new MarchOrderModel(controller.getHubProxy());
        marchOrderModel.setGlobalAuditManager(globalAuditManager);
        marchOrderModel.setConfiguration(configuration);
        marchOrderModel.setListener(this);
        controller.setMarchOrderCommand(marchOrderModel);

        hiobotProxy.setListener(this);

        // Collects characters from hardware key events fed by dispatchKeyEvent. When a full read
        // is done it calls OnKeyboardReaded.
        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);
        keyboardHelper.setOnKeyListener(this);

        cashChecker = new CashChecker(cashControl, configuration, daoCashType);

        // The new reservation service is only initialized when version 2.0 reservations are
        // enabled. The same flag gates the notification timer in onResume and onPause.
        if (configuration.getLocalConfiguration().useReservations2_0()) {
            reservationSynchronized.initialize();
        }

        // The order view shows kitchen and fire orders from the table menu. It starts hidden and
        // is hidden again whenever a keypad flow finishes or is canceled.
        orderView = (OrderItemView) findViewById(R.id.order_item_view);
        orderView.initialize();
        orderView.setListener(this);
        orderView.setConfiguration(configuration);
        orderView.hide();

        // The layout helper must receive the views before the display bar is added. The bar sits
        // directly under the menu and stays hidden until the payment singleton makes it visible.
        configureLayout();
        cashDroDisplayBar = new CashDroDisplayBar(this);
        layout.addView(cashDroDisplayBar);
        cashDroDisplayBar.setPosition(0,mainMenu.getMenuHeight());
        cashDroDisplayBar.hide();
    }

    /**
     * Builds the reservation timer on first use and registers this activity for new-reservation
     * counts. Later calls return the same instance.
     */
    private TimerForNumberNewReservationsNotify getNotificationsRefreshTimer() {
        if (this.timerForNumberNewReservationsNotify == null) {
            this.timerForNumberNewReservationsNotify = new TimerForNumberNewReservationsNotify(configuration, this);
            this.timerForNumberNewReservationsNotify.setNotificationNewReservationsListener(this);
        }
        return this.timerForNumberNewReservationsNotify;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the inherited locking state each time the activity is brought back with a new
        // intent.
        refreshLockingVariables();
        // When the activity was brought forward with REORDER_TO_FRONT, runs on a device below API
        // level 24 and is not the task root, the ActivityManager is also asked to move its whole
        // task to the front.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0 && !AppUtils.isAndroidGreaterOrEqual(24) && !isTaskRoot()) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
        // The seller or configuration may have changed while another activity was on top, so the
        // menu is refreshed with the current values.
        mainMenu.setUser(user);
        mainMenu.setConfiguration(configuration);
        updateMainMenuOptions();

        Bundle extras = intent.getExtras();

        // An isTimeout extra logs the user out through option 6, after stopping the inactivity
        // timer so it does not fire again.
        if (extras != null && extras.getBoolean("isTimeout", false)) {
            stopInactivityTimer();
            handleMainMenuOption(6);
        }

        // Shows the tendered-and-change lines sent back by a sale for 15 seconds. This only
        // happens when the POS type enables it and the extra is present.
        if (configuration.getPosTypeConfiguration().showTenderedAndChange && intent.hasExtra("tenderedAndChange")) {
            List<String> messages = (ArrayList<String>) intent.getSerializableExtra("tenderedAndChange");

            if (messages != null)
                runOnUiThread(() -> roomPopups.getCustomMessageBox().showAndHide(MsgCloud.getMessage("Information"), new MessageFields (messages), 15000L));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // Callbacks are re-registered on every resume because other activities register themselves
        // with the same shared objects while they are on top.
        auditManager.setOnExceptionListener(this);
        initializeReprintLastSaleProcess(fiscalPrinter, documentApiController, this);

        // Turns on the shared order-status object and points it and the order processor at this
        // activity, so new-order callbacks land here.
        Configuration.getPortalRestOrderStatus().isEnabled = true;
        Configuration.getPortalRestOrderStatus().setListener(this);
        portalRestOrderProcessor.setListener(this);
        portalRestOrderProcessor.setActivity(this);

        // Payment gateway broadcasts are only handled here when the room screen is the main
        // screen.
        if (configuration.useRoomScreenAsMain()) {
            Configuration.getPaymentGatewayBroadcastStatus().setListener(this);
            paymentGatewayBroadcastProcessor.setListener(this);
            paymentGatewayBroadcastProcessor.setActivity(this);
        }

        //If disconnected modify table status
        if (configuration.getHubConfig().hubModel == 0 && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            if (currentRoomId != 0 && currentTableId != 0) {
                RoomElementState roomElementState = roomStateEditor.updateTableStateOffLine(currentRoomId, currentTableId);

                if (roomElementState != null)
                    roomSurface.refreshElementState(currentTableId, roomElementState);
            }
        }

        // Any launch that was in progress is over once this activity is visible again, so taps are
        // accepted again.
        isOpeningActivity = false;

        if (isInitialized) {
            roomSurface.refresh();
            roomEditor.setRefreshTimerEnabled(true);
            ConnectionStatus.INSTANCE.setListener(this);

            if (mainMenu != null) {
                mainMenu.refreshConnectionDisplay();
                // Re-enables logout, which option 6 disabled when it opened seller selection.
                mainMenu.setItemEnabled(6, true);
            }

            isTotalEnabled = user.hasPermission(35) && !configuration.getPosTypeConfiguration().totalizationLocked;

            // Re-registers for kitchen errors, then clears the selected table so no action carries
            // over from before the pause.
            controller.registerKitchenListener();
            currentRoomId = 0;
            currentTableId = 0;
            currentTableRealId = 0;

            // The inactivity timer only runs when the POS type asks for it and the license is not
            // basic. doInactivityTask handles each tick.
            if (configuration.getPosTypeConfiguration().useInactivityTimeOut && !configuration.isBasicLicense())
                startInactivityTimer();

            boolean isScaleModuleInstalled = externalModuleProvider.isModuleActive(1700);

            // If the scale module is active but RandomChecker rejects the installed module, the
            // scale version shown in the menu is cleared.
            if(isScaleModuleInstalled && !RandomChecker.isRightScaleModuleInstalled(this)){
                mainMenu.clearScaleVersion();
            }

            // Hides every keyboard and popup that may have been left open when another activity
            // was started.
            keyboard.hide();

            newKeyboard.hide();

            roomPopups.getKeyboardPopup().hide();
            roomPopups.getTableOptionsPopup().hide();
            roomPopups.getHioBotOptionsPopup().hide();

            layout.requestLayout();

            // Floating buttons are only made visible here; the RoomFloatingButtons rules decide
            // each one.
            if (roomFloatingButtons.mustShowCallButton())
                roomFloatingButtons.getButtonById(R.id.roomFloatingButtonsCallButton).setVisibility(View.VISIBLE);

            if (roomFloatingButtons.mustShowReservationButton())
                roomFloatingButtons.getButtonById(R.id.roomFloatingButtonsReservationButton).setVisibility(View.VISIBLE);

            if (roomFloatingButtons.mustShowOnlineOrdersButton())
                roomFloatingButtons.getButtonById(R.id.roomFloatingButtonsOnlineOrdersButton).setVisibility(View.VISIBLE);

            if (roomFloatingButtons.mustShowHotelRegimeButton())
                roomFloatingButtons.getButtonById(R.id.roomFloatingButtonsHotelRegimeButton).setVisibility(View.VISIBLE);
        }

        dallasKeyController.setListener(this);
        showFullScreenCustomerScreen();
        if (configuration.getLocalConfiguration().useReservations2_0()) {
            getNotificationsRefreshTimer().continueNumberNewReservations();
        }

        // Unlocks the floating buttons that onClick locked before starting an activity.
        areFloatingButtonsLocked = false;

        // The payment singleton is shared between screens. It is rebound to this activity's
        // display bar, printer and listener, and then asked to show or hide the bar to match its
        // state.
        if (cashDroDisplayBar != null) {
            CashdroPayment.INSTANCE.setCashdroDisplayBar(cashDroDisplayBar);
            CashdroPayment.INSTANCE.setCashdroPrinter(cashdroPrinter);
            CashdroPayment.INSTANCE.setListener(this);
            CashdroPayment.INSTANCE.updateDisplayVisibility();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;

        if (isInitialized) {
            // Stops the room refresh and inactivity timers while hidden. onResume starts them
            // again.
            roomEditor.setRefreshTimerEnabled(false);
            stopInactivityTimer();
        }

        // Closes the reservation timer. onResume calls continueNumberNewReservations to resume it.
        if (configuration.getLocalConfiguration().useReservations2_0()) {
            getNotificationsRefreshTimer().closeTimerNumberNewReservations();
        }
    }

    /**
     * Returns false and shows a short toast when the cloud server is offline; otherwise returns
     * true. Table options 50, 55 and 60 stop on false.
     */
    public boolean checkConnectionWithCloudServer () {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            Toast.makeText(getApplicationContext(),MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Gives the layout helper the views it arranges. This must run before the display bar is added
     * at the end of onCreate.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setRoomSurface(roomSurface);
        layoutHelper.setOrderItemView(orderView);
    }

    @Override
    public void onMenuSelected(Object menu, int id) {
        if (menu == mainMenu)
            handleMainMenuOption(id);
        else if (menu == roomPopups.getTableOptionsPopup()) {
            handleTableMenuOption(id);
        } else if (menu == roomPopups.getHioBotOptionsPopup()) {
            handleHioBotMenuOption(id);
        }

        if (menu.equals(mainMenu)) {
            if (id == 5 || id == 504 || id == 6)
                return;
        }

        mainMenu.showMenuIfExpanded(false);
    }

    private void updateMainMenuOptions() {
        // Rebuilds the menu for the current seller name, whether the room screen is the main
        // screen, and the POS.
        boolean isHospitalityWithRoomScreenAsMain = configuration.isHospitalityWithRoomScreenAsMain();
        mainMenu.initializeRoom(user.getSellerName(), isHospitalityWithRoomScreenAsMain, configuration.getPos());
    }

    private void handleMainMenuOption(int optionId) {
        // Options 1 and 6 (new sale and logout) are never blocked. Any other option is refused
        // while the cloud is offline if it needs the cloud or the configuration cannot work
        // without a connection. Example: offline with canWorkWithoutConnection true, an option for
        // which isCloudConnectionNeeded is false still runs.
        boolean isExemptOption = optionId == 1 || optionId == 6;

        // Options that need the cloud server are blocked while it is off
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && (mainMenu.isCloudConnectionNeeded(optionId) || !configuration.canWorkWithoutConnection())
                && !isExemptOption) {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (optionId) {
            // Options 1 and 50 both open a new sale: DocumentActivity module 1 in horizontal
            // layouts, SaleActivity brought to the front in vertical ones.
            case 1:
            case 50:
                orderView.hide();

                if (ScreenHelper.isHorizontal) {
                    openDocumentActivity(1);
                } else {
                    Intent intent = new Intent(this, SaleActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                break;
            case 6:
                // Disables logout until onResume re-enables it, so a second tap cannot start
                // seller selection twice.
                mainMenu.setItemEnabled(6, false);
                mainMenu.collapse();
                showSellerSelectionActivity();
                break;
            case 51:
                // Option 51 only has an effect in lite mode, where it shows the feature message.
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.productUseStock, configuration);
                break;
            case 309:
                // In lite mode many options show a feature message box instead of opening their
                // screen. The non-lite branch is the real action.
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentPurchaseRefund, configuration);
                else {
                    Intent intentPurchaseReturn = new Intent(this, PurchaseActivity.class);
                    intentPurchaseReturn.putExtra("DocumentType", 5);
                    intentPurchaseReturn.putExtra("isReturnMode", true);
                    // Purchase return uses request code 462. onActivityResult has no case for it,
                    // so only the common refresh follows.
                    startActivityForResult(intentPurchaseReturn, 462);
                }
                break;
            case 310:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentOrder, configuration);
                else {
                    globalAuditManager.audit("ROOM - NEW ORDER", "(menu click)");
                    openDocumentActivity(5);
                }
                break;
            case 500:
                // Request 313 makes onActivityResult reload the room, seller name and menu.
                startActivityForResult(new Intent(this, ConfigurationActivity.class), 313);
                break;
            case 501:
                Intent statIntent = new Intent(this, StatisticsActivity.class);
                startActivity(statIntent);
                break;
            case 520:
                startActivity(new Intent(this, FiscalPrinterErrorsActivity.class));
                break;
            case 521:
                startActivity(new Intent(this, ShiftSelectionActivity.class));
                break;
            case 201:
                Intent intentCashTransaction = new Intent(this, CashTransactionActivity.class);
                // documentKind 6 and 7 pick the kind of cash transaction. The same activity with
                // documentKind 7 and isPayment becomes the payment option further down.
                intentCashTransaction.putExtra("documentKind", 6);
                startActivity(intentCashTransaction);
                break;
            case 202:
                Intent intentCashTransactionWithdrawal = new Intent(this, CashTransactionActivity.class);
                intentCashTransactionWithdrawal.putExtra("documentKind", 7);
                startActivity(intentCashTransactionWithdrawal);
                break;
            case 203:
                startActivity(new Intent(this, CashCountXActivity.class));
                break;
            case 204:
                globalAuditManager.audit("ROOM - Z CASHCOUNT BUTTON", "");
                Intent intentZCashcount = new Intent(this, CashCountZActivity.class);
                // The Z count result comes back as ACTIVITY_DEPOSIT_ENTRY, which recomputes
                // mustEnterDeposit from its hasDeposit extra.
                startActivityForResult(intentZCashcount, ACTIVITY_DEPOSIT_ENTRY);
                break;
            case 205:
                startActivity(new Intent(this, PendingPaymentsActivity.class));
                break;
            case 206:
                startActivity(new Intent(this, DailyCashCountActivity.class));
                break;
            case 207:
                Intent intentCashPayment = new Intent(this, CashTransactionActivity.class);
                intentCashPayment.putExtra("documentKind", 7);
                intentCashPayment.putExtra("isPayment", true);
                startActivity(intentCashPayment);
                break;
            case 208:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentPayment, configuration);
                else {
                    Intent intentBoxAdjust = new Intent(this, CashBoxAdjustActivity.class);
                    startActivity(intentBoxAdjust);
                }
                break;
            case 209:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentLoyCard, configuration);
                else {
                    Intent intentPendingPayments = new Intent(this, PendingPaymentsActivity.class);
                    intentPendingPayments.putExtra("loadCardBalance", true);
                    intentPendingPayments.putExtra("chargingCard", true);
                    startActivity(intentPendingPayments);
                }
                break;
            case 210:
                if (configuration.isBasicLicense())
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentInvoice, configuration);
                else {
                    Intent intentInvoicing = new Intent(this, InvoicingActivity.class);
                    startActivity(intentInvoicing);
                    // Invoicing also opens the cash drawer through openCashDrawer.
                    openCashDrawer();
                }
                break;
            case 211:
                openCashDrawer();
                break;
            case 321:
                // The print button stays disabled and a progress dialog shows until
                // onProcessFinished unlocks and hides them. The print language is reset to 0
                // before the last sale is reprinted.
                lockPrintButton();
                showProgressDialog(MsgCloud.getMessage("Printing")+"...");
                Configuration.printLanguageId = 0;
                reprintLastSaleProcess.execute(this, localDocumentLoader.getLastSale(), true, "", false, false, false);
                break;
            case 323:
                startActivity(new Intent(this, TheftControlActivity.class));
                break;
            case 400:
                startActivity(new Intent(this, ProductSelectionActivity.class));
                break;
            case 415:
                // Request 439 brings back an orderId, which onActivityResult opens in
                // DocumentActivity.
                startActivityForResult(new Intent(this, SaleOrderListActivity.class), 439);
                break;
            case 421:
                Intent genericReports = new Intent(this, GenericReportActivity.class);
                startActivity(genericReports);
                break;
            case 503:
                globalAuditManager.audit("ROOM - SYNCHRONIZE", "Cloud Synchronization (menu click)");
                Intent intent = new Intent(this, SynchronizationActivity.class);
                intent.putExtra("autoClose", true);
                // Synchronization closes itself when done. Request 300 is handled like the
                // configuration result: the room and menu are reloaded.
                startActivityForResult(intent, 300);
                break;
            case 603:
                globalAuditManager.audit("ROOM - CASHDRO CONFIGURATION", "(menu click)");
                // With a single configured device its manager opens directly. Otherwise a
                // selection popup appears and the choice comes back in onCashdroSelected.
                if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                    showCashDroConfiguration(configuration.getCashdroConfiguration().getList().get(0));
                } else {
                    showCashDroSelectionPopup();
                }
                break;
            case 800:
                startActivity(new Intent(this, DriversActivity.class));
                break;
            case 300:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentPurchase, configuration);
                else {
                    Intent intentPurchase = new Intent(this, PurchaseActivity.class);
                    intentPurchase.putExtra("DocumentType", 5);
                    intentPurchase.putExtra("isReturnMode", false);
                    startActivityForResult(intentPurchase, 462);
                }
                break;
            case 301:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentInventary, configuration);
                else {
                    globalAuditManager.audit("ROOM - NEW INVENTORY", "(menu click)");
                    openDocumentActivity(3);
                }
                break;
            case 302:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentLabels, configuration);
                else {
                    globalAuditManager.audit("ROOM - LABELS", "(menu click)");
                    openDocumentActivity(4);
                }
                break;
            case 303:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentOrder, configuration);
                else {
                    Intent intentGoodsOrder = new Intent(this, PurchaseActivity.class);
                    intentGoodsOrder.putExtra("DocumentType", 12);
                    startActivityForResult(intentGoodsOrder, 462);
                }
                break;
            case 304:
                globalAuditManager.audit("ROOM - NEW TRANSFER", "(menu click)");
                openDocumentActivity(7);
                break;
            case 305:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentShrinkrage, configuration);
                else {
                    globalAuditManager.audit("ROOM - NEW SHRINKAGE", "(menu click)");
                    openDocumentActivity(8);
                }
                break;
            case 306:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentSelfConsumption, configuration);
                else {
                    globalAuditManager.audit("ROOM - NEW SELF CONSUMPTION", "(menu click)");
                    openDocumentActivity(9);
                }
                break;
            case 313:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentStockAdjustment, configuration);
                else {
                    globalAuditManager.audit("ROOM - NEW STOCK ADJUSTMENT", "(menu click)");
                    openDocumentActivity(11);
                }
                break;
            case 314:
                startActivity(new Intent(this, TransferOrderActivity.class));
                break;
            case 315:
                startActivity(new Intent(this, BlindReceptionActivity.class));
                break;
            case 316:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentLabels, configuration);
                else
                    openDocumentActivity(12);
                break;
            case 402:
                // Request 206 lets the sale list ask for a document to be reopened.
                startActivityForResult(new Intent(this, SaleListActivity.class), 206);
                break;
            case 403:
                startActivity(new Intent(this, CashTransactionListActivity.class));
                break;
            case 404:
                startActivity(new Intent(this, CashCountListActivity.class));
                break;
            case 405:
                if (configuration.getLocalConfiguration().isLiteMode)
                    roomPopups.getLiteMessageBox().show(this, FeatureURL.documentPurchaseReport, configuration);
                else
                    startActivity(new Intent(this, PurchaseListActivity.class));
                break;
            case 406:
                startActivity(new Intent(this, ComprobanteDiarioActivity.class));
                break;
            case 409:
                Intent purchaseListIntent = new Intent(this, PurchaseListActivity.class);
                purchaseListIntent.putExtra("document-filter", "order");
                startActivity(purchaseListIntent);
                break;
            case 410:
                startActivity(new Intent(this, DeliverManagementActivity.class));
                break;
            case 411:
                Intent openSaleList = new Intent(this, SaleListActivity.class);
                openSaleList.putExtra("SET_MODE", "SUBTOTAL");
                startActivity(openSaleList);
                break;
            case 505:
                startActivity(new Intent(this, PortalRestActivity.class));
                break;
            case 506:
                Intent intentHIOHelp = new Intent(this, CustomWebActivity.class);
                intentHIOHelp.putExtra("url", "http://help.example");
                startActivity(intentHIOHelp);
                break;
            case 507:
                // Shows the dashboards of the current seller's profile. The chosen index comes
                // back in onOptionSelected.
                roomPopups.getDashboardChooserPopup().show(SellerProfileDashboardList.profileMoreOptionsDashboards.get(Integer.valueOf(user.getSellerId())));
                break;
            case 508:
                startActivity(new Intent(this, OrdersToDeliverActivity.class));
                break;
            case 509:
                startActivity(new Intent(this, OmnichannelOrdersToDeliverActivity.class));
                break;
        }

        // Menu ids 2001 to 2099 are dashboard entries. Each is mapped back to its dashboard, and
        // nothing happens when the id has none.
        if (optionId > 2000 && optionId < 2100) {
            if (mainMenu.getDashboardFromMenuId(optionId) != null) {
                handleDashboardMenuOption(mainMenu.getDashboardFromMenuId(optionId).getSellerProfileDashboardId());
            }
        }
    }

    private void handleTableMenuOption(int optionId) {
        // Each option refreshes currentRoomId from the editor's current room before acting. The
        // table id itself was stored by the long click that opened this menu.
        if (optionId == 10) {
            // When subtotalized sales are locked, a subtotalized table cannot be split. Any
            // exception from the check is reported as a missing connection, and the split is not
            // started.
            if (configuration.getPosTypeConfiguration().lockSubtotalizedSales) {
                try {
                    if (controller.checkIfDocumentIsSubtotalized(currentRoomId, currentTableId)) {
                        String text = MsgCloud.getMessage("Room") + ": " + roomEditor.getCurrentRoom().getName() + "    " + MsgCloud.getMessage("Table") + ": " + currentTableId + "\n" +
                                MsgCloud.getMessage("SubtotalizedTableCannotBeSplitted");
                        roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), text);
                        return;
                    }
                } catch (Exception e) {
                    roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableWithoutConnection"));
                    return;
                }
            }

            currentRoomId = roomEditor.getCurrentRoom().roomId;
            splitTable(currentRoomId, currentTableId);
            return;
        } else if (optionId == 15) {
            if (!user.hasPermission(146)) {
                try {
                    if (controller.checkIfDocumentIsSubtotalized(currentRoomId, currentTableId)) {
                        String auditMessage ="table is Subtotalized - table shift is not allowed. Table: " + currentTableId + " - Room: " + currentRoomId;
                        globalAuditManager.audit("ROOM - EXCEPTION", auditMessage);
                        String text = MsgCloud.getMessage("Room") + ": " + roomEditor.getCurrentRoom().getName() + "    " + MsgCloud.getMessage("Table") + ": " + currentTableId + "\n" +
                                MsgCloud.getMessage("SubtotalizedTableCannotBeShifted");
                        roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), text);
                        return;
                    }

                    currentRoomId = roomEditor.getCurrentRoom().roomId;
                    roomFloatingButtons.hideAll();
                    checkTableShiftOrigeTable(currentRoomId, currentTableId);
                    lockTable(currentRoomId, currentTableId);
                } catch (Exception e) {
                    roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableWithoutConnection"));
                    return;
                }
            } else {
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && configuration.getHubConfig().hubModel == 0) {
                    roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableWithoutConnection"));
                    return;
                }

                currentRoomId = roomEditor.getCurrentRoom().roomId;
                roomFloatingButtons.hideAll();
                checkTableShiftOrigeTable(currentRoomId, currentTableId);
                lockTable(currentRoomId, currentTableId);
            }
            return;
        } else if (optionId == 20) {
            currentRoomId = roomEditor.getCurrentRoom().roomId;
            totalize(currentRoomId, currentTableId);
            return;
        } else if (optionId == 25) {
            currentRoomId = roomEditor.getCurrentRoom().roomId;
            unlockTable(currentRoomId, currentTableId);
            return;
        } else if (optionId == 30) {
            currentRoomId = roomEditor.getCurrentRoom().roomId;
            printTableQR(currentRoomId, currentTableId);
            return;
        } else if (optionId == 35) {
            currentRoomId = roomEditor.getCurrentRoom().roomId;
            makeWalkIn(currentRoomId, currentTableId);
            return;
        } else if (optionId == 40) {
            currentRoomId = roomEditor.getCurrentRoom().roomId;
            releaseWalkIn(currentRoomId, currentTableId);
            return;
        } else if (optionId == 68) {
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && configuration.getHubConfig().hubModel == 0) {
                roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableWithoutConnection"));
                return;
            }

            currentRoomId = roomEditor.getCurrentRoom().roomId;
            roomFloatingButtons.hideAll();
            checkTableForMovimentForMerge(currentRoomId, currentTableId, true);
            return;
        } else if (optionId == 69) {
            // Separation uses the real table id stored by the long click, not the displayed table
            // id.
            controller.separateTable(currentRoomId, currentTableRealId);
            return;
        } else if (optionId == 50) {
            if (!checkConnectionWithCloudServer())
                return;

            setWaiterUnrequested(currentRoomId = roomEditor.getCurrentRoom().roomId, currentTableId);
            return;
        } else if (optionId == 55) {
            if (!checkConnectionWithCloudServer())
                return;

            setHioPayLocked(currentRoomId = roomEditor.getCurrentRoom().roomId, currentTableId);
            return;
        } else if (optionId == 60) {
            if (!checkConnectionWithCloudServer())
                return;

            setHioPayUnlocked(currentRoomId = roomEditor.getCurrentRoom().roomId, currentTableId);
            return;
        } else if (optionId == 73) {
            // Shows the controller's kitchen order when one exists. Otherwise a toast tells apart
            // being offline from simply having no orders.
            if (controller.getOrderKitchen() != null) {
                orderView.showOrder(controller.getOrderKitchen());
            } else {
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    Toast.makeText(this, MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, MsgCloud.getMessage("NoOrdersAvailable"), Toast.LENGTH_LONG).show();
                }
            }
        } else if (optionId == 72) {
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));
                return;
            }

            ActivityLauncher.showSellerListActivity(this);
            return;
        } else if (optionId == 76) {
            globalAuditManager.audit("CONSULT LOGS - PRESSED", "User pressed Consult Logs");
            if (configuration.getLocalConfiguration().isLiteMode) {
                roomPopups.getLiteMessageBox().show(this, FeatureURL.documentCheckSaleRegister, configuration);
            } else {
                // Opens the sale register for the document on the selected table, unless lite mode
                // shows the feature message instead.
                ActivityLauncher.showSaleRegisterActivity(this, controller.getSelectedTableDocument().getHeader().getDocumentId());
            }
        } else if (optionId == 74) {
            globalAuditManager.audit("STOP KDS - PRESSED", "User pressed KDS STOP");
            // Options 74 and 75 stop and resume the kitchen-display order of the selected table's
            // document.
            controller.changeKDSState(controller.getSelectedTableDocument().getHeader().getDocumentId().toString(), KitchenOrderState.STOPPED);
        } else if (optionId == 75) {
            globalAuditManager.audit("RESUME KDS - PRESSED", "User pressed KDS RESUME");
            controller.changeKDSState(controller.getSelectedTableDocument().getHeader().getDocumentId().toString(), KitchenOrderState.ACTIVE);
        } else if (optionId == 66) {
            roomPopups.getTableOptionsPopup().hide();
            roomPopups.getHioBotOptionsPopup().show();
        } else if (optionId == 67) {
            roomPopups.getTableOptionsPopup().hide();
            showTableReservationStatus(controller.getSelectedTableDocument());
        } else if (optionId == 65) {
            currentRoomId = roomEditor.getCurrentRoom().roomId;
            // Fetches the table's held sale before marching. State 200 means the fetch failed: the
            // error is shown, and the surface and action state are reset so the screen stays
            // usable.
            HubProxy.SaleOnHoldResult result = marchOrderModel.getCurrentDocument(currentRoomId, currentTableId);

            // A table that has been split cannot be marched from the room screen.
            if(controller.isSplitted(result.saleList)){
                roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotMarchSplitFromRoom"));
                return;
            }
            if (result.state.state == 200) {
                roomSurface.lockEvents(false);
                isOpeningActivity = false;
                currentAction = TableAction.TABLE_OPEN;
                roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), result.errorMessage);
                globalAuditManager.audit("ROOM - EXCEPTION", result.errorMessage);
                layout.requestLayout();
                return;
            }

            // When kitchen screens are active and a kitchen order with a document id exists, it is
            // shown beside the keypad so the user can see what will be fired.
            List<DocumentLine> lines = controller.getLines(result.saleList);

            if (KitchenScreenConnectionManager.kitchenScreenManager.isActive() && controller.getOrderKitchen() != null)
                if (controller.getOrderKitchen().getHeader().getDocumentId() != null){
                    orderView.showFireOrder(controller.getOrderKitchen());
                }

            // The march number comes from the keyboard popup, seeded with the next kitchen order
            // number, or from the vertical keypad. Both paths end in marchOrderModel.marchOrder.
            // With no lines, the "conflicte" result makes onMarchOrderResult open the table
            // instead.
            if (lines != null) {
                roomFloatingButtons.hideAll();

                if (ScreenHelper.isHorizontal) {
                    keyboard.show();
                    roomPopups.getKeyboardPopup().show(KeyboardPopupType.MARCH_ORDER);
                    roomPopups.getKeyboardPopup().setDefaultValue(result.saleList.get(0).getHeader().getNextKitchenOrder(lines));
                } else {
                    newKeyboard.showKeyboardAndDisplay(MARCH_ORDER_VERTICAL_KEYBOARD, 0.0, MsgCloud.getMessage("MarchOrder"));
                }

                layout.requestLayout();
            } else {
                onMarchOrderResult(new SaleOnHoldState(200), "conflicte", result.saleList, null);
            }
        }
    }

    private void handleHioBotMenuOption(int optionId) {
        // Builds a bot task for the selected table. Options 1, 2 and 3 map to task types 2, 1 and
        // 7.
        HioBotTaskList hioBotTaskList = new HioBotTaskList();
        int roomId = roomEditor.getCurrentRoom().roomId;
        int shopId = configuration.getShop().shopId;
        int languageId = configuration.getShop().languageId;
        int posId = configuration.getPos().posId;
        String alias = null;

        // If the table name cannot be read, the error is shown through onException and no task is
        // sent.
        try {
            alias = daoRoom.getTableName(roomEditor.getCurrentRoom().roomId, currentTableId);
        } catch (ConnectionException e) {
            onException(e);
            return;
        }

        if (optionId == 1) {
            // With more than one bot the task type is kept in currentHioBotTask and the selector
            // is shown; onHioBotSelected finishes the task. With one bot or none the task is saved
            // at once.
            if (roomEditor.getHioBotList().getList() != null && (roomEditor.getHioBotList().getList().size() > 1)) {
                currentHioBotTask = 2;
                roomPopups.getHioBotSelector().show();
            } else {
                hioBotTaskList.addTask(HioBotTask.createTask(roomId, currentTableId, alias, 2, posId, shopId));
                hiobotProxy.saveHioBotTasks(hioBotTaskList);
            }
        } else if (optionId == 2) {
            if (roomEditor.getHioBotList().getList() != null && (roomEditor.getHioBotList().getList().size() > 1)) {
                currentHioBotTask = 1;
                roomPopups.getHioBotSelector().show();
            } else {
                hioBotTaskList.addTask(HioBotTask.createTask(roomId, currentTableId, alias, 1, posId, shopId, languageId, 0));
                hiobotProxy.saveHioBotTasks(hioBotTaskList);
            }
        } else if (optionId == 3) {
            if (roomEditor.getHioBotList().getList() != null && (roomEditor.getHioBotList().getList().size() > 1)) {
                currentHioBotTask = 7;
                roomPopups.getHioBotSelector().show();
            } else {
                hioBotTaskList.addTask(HioBotTask.createTask(roomId, currentTableId, alias, 7, posId, shopId, languageId, 0));
                hiobotProxy.saveHioBotTasks(hioBotTaskList);
            }
        }
    }

    private void showCashDroSelectionPopup() {
        roomPopups.getCashdroPopup().setDataSource(configuration.getCashdroConfiguration().getList());
        roomPopups.getCashdroPopup().showCashdroPopup();
    }

    @Override
    public void onCashdroSelected(CashdroDevice cashdro) {
        if (cashdro != null) {
            showCashDroConfiguration(cashdro);
        }
    }

    private void openCashDrawer() {
        // A fiscal printer that can open the drawer handles it, and no local drawer is touched.
        if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
            fiscalPrinter.openCashDrawer(this);
            return;
        }

        // With no configured drawer nothing happens. A drawer whose settings changed, or whose
        // driver is not initialized, is recreated before use.
        CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();

        if (cashDrawerDevice != null) {
            if (cashDrawerDevice.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized()) {
                DevicesProvider.instantiateCashdrawer(cashDrawerDevice);
            }

            // Connection 7 chooses a driver by model name and opens directly; failures come back
            // through the OnCashDrawerListener set here. Connection 6 sends the open command
            // through the printer and shows its error when the job fails. Other connection values
            // do nothing.
            if (cashDrawerDevice.connection == 7) {
                ICashDrawer cashDrawer;

                if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name()))
                    cashDrawer = new TPS680CashDrawer(this);
                else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name()))
                    cashDrawer = new SUN9CashDrawer();
                else
                    cashDrawer = DevicesProvider.getCashDrawer(this);

                if (cashDrawer.isInitialized()) {
                    cashDrawer.setOnCashDrawerListener(this);
                    cashDrawer.openDrawer();
                } else
                    showMessage(MsgCloud.getMessage("Warning"), cashDrawer.getErrorMessage());
            } else if (cashDrawerDevice.connection == 6) {
                PrinterManager printerManager = DevicesProvider.getPrinter(this);

                if (printerManager != null && printerManager.isInitialized) {
                    PrintResult printResult = OpenCashDrawer.openCashDrawer(printerManager);
                    boolean printSuccess = printResult.isPrintJobOK();

                    if (!printSuccess)
                        showMessage(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                } else {
                    if (printerManager != null)
                        showMessage(MsgCloud.getMessage("Warning"), printerManager.errorMessage);
                }
            }
        }
    }

    private void showCashDroConfiguration(CashdroDevice cashDro) {
        // Request 413 has no case in onActivityResult, so only the common refresh runs when the
        // manager closes.
        try {
            Intent intent = new Intent(this, CashdroManagerActivity.class);
            intent.putExtra("deviceId", cashDro.deviceId);
            startActivityForResult(intent, 413);
        } catch (Exception e) {
            onException(e);
        }
    }

    private void openDocumentActivity(int module) {
        // Each case starts DocumentActivity, brought to the front, with its module number and the
        // configuration-changed flag; only module 1 also passes hasDeposit. A module with no case,
        // such as 6, starts nothing, but the flag is still cleared at the end.
        Intent intent;

        switch (module) {
            case 1:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("hasDeposit", !mustEnterDeposit);
                intent.putExtra("module", 1);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 2);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 3);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 4);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 5);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 7);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 8);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 9:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 9);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 10:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 10);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 11:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 11);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 12:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("module", 12);
                intent.putExtra("isConfigurationChanged", isConfigurationChanged);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }

        // The changed-configuration notice is delivered once and then cleared.
        isConfigurationChanged = false;
    }

    @Override
    public void OnTableAvailableForOpen(int roomId, int tableId, boolean needsCovers, RoomElement tableInfo) {
        runOnUiThread(() -> {
            roomSurface.lockEvents(false);
            this.currentTableInfo = tableInfo;

            if (needsCovers)
                askForCovers(tableInfo.defaultNumberOfCovers, ASK_COVERS_OPEN_SALE);
            else
                openSaleActivity(roomId, tableId, tableInfo);
        });
    }

    private void openSaleActivity(int roomId, int tableId, RoomElement tableInfo) {

        // Sales cannot be opened offline unless the configuration allows working without a
        // connection.
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && !configuration.canWorkWithoutConnection()) {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
            return;
        }

        // bar elements open the bar documents list
        if (tableInfo != null && tableInfo.type == RoomItemType.BAR) {
            Intent barIntent = new Intent(this, BarDocumentsActivity.class);
            barIntent.putExtra("roomId", roomId);
            barIntent.putExtra("tableId", tableId);
            barIntent.putExtra("showGuide", this.guideStarted);
            startActivityForResult(barIntent, 203);
            this.guideStarted = false;
            return;
        }

        // Blocks further taps until this activity resumes or receives a result.
        isOpeningActivity = true;
        Intent intent;

        if (ScreenHelper.isHorizontal) {
            intent = new Intent(this, DocumentActivity.class);
        } else {
            intent = new Intent(this, SaleActivity.class);
        }

        intent.putExtra("hasDeposit", !mustEnterDeposit);
        intent.putExtra("module", 1);
        intent.putExtra("roomId", roomId);
        intent.putExtra("tableId", tableId);

        // A fixed forced shift sets the price list first, and the table's default is then skipped.
        // Example: fixed shift list 3 and table default 7 sends 3; a non-fixed shift sends 7.
        if (controller.forcedShift != null && controller.forcedShift.isFixed())
            intent.putExtra("priceListId", controller.forcedShift.priceListId);

        if (tableInfo != null) {
            intent.putExtra("documentId", tableInfo.getStringDocumentId());
            intent.putExtra("splitId", tableInfo.getStringSplitId());
            // Passes the cover count and minimum amount that setCoverNumber may have just written
            // into the table info.
            intent.putExtra("coverNumber", tableInfo.defaultNumberOfCovers);

            if (controller.forcedShift == null || !controller.forcedShift.isFixed())
                intent.putExtra("priceListId", tableInfo.defaultPriceListId);

            intent.putExtra("minAmount", tableInfo.getMinAmount().doubleValue());
            intent.putExtra("maxAmount", tableInfo.getMaxAmount().doubleValue());
        }

        intent.putExtra("isConfigurationChanged", isConfigurationChanged);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        isConfigurationChanged = false;
    }

    private void showBarSectionSelector() {
        // Shown when a shift target is a bar. The chosen section returns through onOptionSelected.
        roomPopups.getBarsectionSelectPopup().show();
        layout.requestLayout();
    }

    @Override
    public void onOptionSelected(OptionsPopup popup, int index, String text, Object data) {
        if (popup.equals(roomPopups.getBarsectionSelectPopup())) {
            // Choosing the section the document already occupies does nothing. The popup index
            // doubles as the bar section number.
            if (currentMovingSeat != index) {
                startTableShiftActivity(index);
            }
        } else if (popup.equals(roomPopups.getDashboardChooserPopup())) {
            handleDashboardMenuOption(index);
        }
    }

    private void startTableShiftActivity() {
        // Starts a shift with no bar section; -1 means the targetBarSection extra is left out.
        startTableShiftActivity(-1);
    }

    private void startTableShiftActivity(int barSection) {
        isOpeningActivity = true;
        // Keeps its own reference to the surface's pair, because the shift result handler reads
        // this field to refresh both tables.
        sourceAndTargetTable = roomSurface.getSourceAndTarget();

        Intent tableShiftIntent = new Intent(this, TableShiftActivity.class);
        tableShiftIntent.putExtra("sourceRoomId", sourceAndTargetTable.sourceRoomId);
        tableShiftIntent.putExtra("sourceTableId", sourceAndTargetTable.sourceTableId);
        tableShiftIntent.putExtra("targetRoomId", sourceAndTargetTable.targetRoomId);
        tableShiftIntent.putExtra("targetTableId", sourceAndTargetTable.targetTableId);

        if (barSection != -1) {
            tableShiftIntent.putExtra("targetBarSection", barSection);
        }

        int sourceRoomId = sourceAndTargetTable.sourceRoomId;
        int sourceTableId = sourceAndTargetTable.sourceTableId;

        //If source is a bar and there is a documentId, we send the documentId. Otherwise, we send it empty.
        String sourceDocumentId = (controller.isRoomElementABar(sourceRoomId, sourceTableId) && sourceAndTargetTable.sourceDocumentId != null) ?
                sourceAndTargetTable.sourceDocumentId.toString() : "";

        tableShiftIntent.putExtra("sourceDocumentId", sourceDocumentId);

        // ACTIVITY_TABLESHIFT makes onActivityResult recompute the state of the source and target
        // tables.
        startActivityForResult(tableShiftIntent, ACTIVITY_TABLESHIFT);
    }

    private void splitTable(int roomId, int tableId) {
        // The controller answers through onTableAvailableForSplit when the table can be split.
        controller.splitTable(roomId, tableId);
    }

    @Override
    public void onTableAvailableForSplit(int roomId, int tableId) {
        runOnUiThread(() -> openSplitActivity(roomId, tableId));
    }

    private void openSplitActivity(int roomId, int tableId) {
        // loadFromLocal false makes the split screen load the table from the server side. The
        // broken-sale recovery path uses true.
        globalAuditManager.audit("ROOM - SPLIT TABLE", "", roomId, tableId);
        isOpeningActivity = true;
        Intent intent = new Intent(this, SplitActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("tableId", tableId);
        intent.putExtra("loadFromLocal", false);
        startActivityForResult(intent, ACTIVITY_SPLIT);
    }

    private void totalize(int roomId, int tableId) {
        // Totalizing is refused while the cash device is in the middle of a payment.
        if (CashdroPayment.INSTANCE.isInPayment()) {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
            return;
        }

        // The cash check runs on a worker thread. When the maximum accumulated cash is exceeded, a
        // box of type MSGBOX_MAX_ACCUMULATED_CASH_EXCEEDED is shown instead of totalizing, and
        // onMessageBoxResult then opens an automatic withdrawal for sellers with permission 52.
        new Thread(() -> {
            if (cashChecker.mustExecuteCashWithdrawal()) {
                runOnUiThread(() -> roomPopups.getMessageBox().show(MSGBOX_MAX_ACCUMULATED_CASH_EXCEEDED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaximumAccumulatedCashExceeded")));
            } else {
                controller.totalizeTable(roomId, tableId);
            }
        }).start();
    }

    @Override
    public void onTableAvailableForTotalize(int roomId, int tableId, UUID documentId, boolean isSplit) {
        runOnUiThread(() -> {
            globalAuditManager.audit("ROOM - TOTALIZE TABLE", "", roomId, tableId);
            isOpeningActivity = true;

            // A split document goes back to the split screen rather than straight to totalization.
            if (isSplit) {
                openSplitActivity(roomId, tableId);
            } else {
                Intent totalizationIntent = new Intent(this, TotalizationActivity.class);
                totalizationIntent.putExtra("documentId", documentId.toString());
                totalizationIntent.putExtra("isTotalizingFromRoomActivity", true);
                startActivityForResult(totalizationIntent, ACTIVITY_TOTAL);
            }
        });
    }

    private void printTableQR(int roomId, int tableId) {
        // Each print gets a new random QR id. The controller stores it for the table and calls
        // onQRIdAssigned with the result.
        UUID qrId = UUID.randomUUID();
        controller.assignTableQR(roomId, tableId, qrId);
    }

    @Override
    public void onQRIdAssigned(QrData qrData) {
        try {
            if (qrData != null) {
                UUID qrId = qrData.getResultQrId();
                String tableName = daoRoom.getTableName(roomEditor.getCurrentRoom().roomId, currentTableId);

                PrinterManager printer = DevicesProvider.getPrinter(this);

                // A printer that reports an error message is treated as a failure before printing
                // starts, and the message reaches the user through onException.
                if (printer != null && printer.errorMessage != null && !printer.errorMessage.isEmpty())
                    throw new Exception(printer.errorMessage);

                // Price list fallback: the id returned with the QR, then the room default, then
                // the getter's default. Example: result 0 and room default 4 prints with list 4;
                // both 0 asks priceListGetter.
                int priceListId = qrData.getResultPriceListId();

                if (priceListId == 0) {
                    priceListId = roomEditor.getCurrentRoom().defaultPriceListId;
                }

                if (priceListId == 0) {
                    priceListId = priceListGetter.getPriceList(0, 0, 0);
                }

                PrintResult printResult = TableQRPrinting.printTableQr(tableName, configuration.getLocalConfiguration().licenseShopId, printer, qrId.toString(), priceListId);

                // A failed print job is turned into an exception so it is shown through
                // onException.
                if (!printResult.isPrintJobOK())
                    throw new Exception(printResult.getErrorMessage());
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onTableReleased() {
        // Only hides the progress dialog that onTableAvailableForUnlockWalkIn showed.
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onTableAddedOrSeparated() {
        // Restarts the editor's refresh countdown after tables were merged or separated.
        runOnUiThread(() -> roomEditor.resetRefreshTimer());
    }

    @Override
    public void onBrokenSaleLoaded(BrokenSale brokenSale) {
        runOnUiThread(() -> {
            hideProgressDialog();

            // A null broken sale means nothing needs recovering; the progress dialog is just
            // hidden. A broken split reopens the split screen from local data under request 202.
            // Otherwise totalization resumes with the cash-device and transaction ids.
            if (brokenSale != null) {
                if (brokenSale.splitId != null) {
                    globalAuditManager.audit("ROOM - SPLIT BROKEN SALE ", "Recovery from possible system crash");
                    Intent splitIntent = new Intent(this, SplitActivity.class);
                    splitIntent.putExtra("documentId", brokenSale.documentId != null ? brokenSale.documentId.toString() : null);
                    splitIntent.putExtra("splitId", brokenSale.splitId != null ? brokenSale.splitId.toString() : null);
                    splitIntent.putExtra("loadFromLocal", true);
                    startActivityForResult(splitIntent, 202);
                } else {
                    globalAuditManager.audit("ROOM - TOTALIZE BROKEN DOCUMENT ", "Recovery from possible system crash");

                    Intent totalizationIntent = new Intent(this, TotalizationActivity.class);
                    totalizationIntent.putExtra("documentId", brokenSale.documentId.toString());
                    totalizationIntent.putExtra("cashdroId", brokenSale.cashdroId);
                    totalizationIntent.putExtra("transactionId", brokenSale.transactionId);
                    totalizationIntent.putExtra("isBrokenSale", true);
                    startActivityForResult(totalizationIntent, ACTIVITY_TOTAL);
                }
            }
        });
    }

    @Override
    public void onBrokenSaleFound() {
        // Shown until onBrokenSaleLoaded hides it.
        showProgressDialog();
    }

    private void unlockTable(int roomId, int tableId) {
        // Each manual lock change is audited with room and table before the controller acts.
        globalAuditManager.audit("ROOM - DELETE TABLE LOCK", "", null, roomId, tableId);
        controller.unlockTable(roomId, tableId);
    }

    private void lockTable(int roomId, int tableId) {
        globalAuditManager.audit("ROOM - TABLE LOCK", "", null, roomId, tableId);
        controller.lockTable(roomId, tableId);
    }

    private void checkTableShiftOrigeTable(int roomId, int tableId) {
        // On the shift paths the controller is asked with movement type 2, and on the merge path
        // with type 1. The origin and target checks differ by the boolean arguments.
        controller.checkTableForMoviment(roomId, tableId, true, 2);
    }

    private void checkTableShiftTargetTable(int roomId, int tableId) {
        controller.checkTableForMoviment(roomId, tableId, false, false, 2);
    }

    @Override
    public void onTableAvailableForShift(int roomId, int tableId, boolean isSource, double minAmount) {
        runOnUiThread(() -> {
            roomSurface.lockEvents(false);

            if (isSource) {
                roomSurface.getSourceAndTarget().sourceRoomId = roomId;
                roomSurface.getSourceAndTarget().sourceTableId = tableId;

                roomSurface.getSourceAndTarget().sourceTableHasMinAmount = minAmount > 0;

                roomSurface.setTableSelectionMode(true);
                currentAction = TableAction.SHIFT_TARGET;
                currentMovingSeat = -1;
            } else {
                // Tapping the source again as target is ignored, except for a bar, where the bar
                // section selector can still move the document to another section.
                if (roomSurface.getSourceAndTarget().sourceRoomId == roomId && roomSurface.getSourceAndTarget().sourceTableId == tableId
                        && !controller.isRoomElementABar(roomId, tableId)) {
                    return;
                }

                roomSurface.setTableSelectionMode(false);
                roomSurface.getSourceAndTarget().targetRoomId = roomId;
                roomSurface.getSourceAndTarget().targetTableId = tableId;

                // The shift is audited with target and source before the activity starts, and the
                // action goes back to TABLE_OPEN.
                globalAuditManager.audit("ROOM - TABLE SHIFT", "target table: " + controller.getRoomName(roomSurface.getSourceAndTarget().targetRoomId) +
                                "-" + roomSurface.getSourceAndTarget().targetTableId, roomSurface.getSourceAndTarget().sourceRoomId,
                        roomSurface.getSourceAndTarget().sourceTableId);
                currentAction = TableAction.TABLE_OPEN;
                openTableShiftActivity();
            }
        });
    }

    private void openTableShiftActivity() {
        int targetRoomId = roomSurface.getSourceAndTarget().targetRoomId;
        int targetTableId = roomSurface.getSourceAndTarget().targetTableId;

        // A bar target first asks for the section, and startTableShiftActivity runs from
        // onOptionSelected. Other targets start the shift at once.
        if (controller.isRoomElementABar(targetRoomId, targetTableId)) {
            showBarSectionSelector();
        } else
            startTableShiftActivity();
    }

    private void checkTableForMovimentForMerge(int roomId, int tableId, boolean isOrigin) {
        // isOrigin and its inverse tell the controller which side of the merge is being checked.
        // Type 1 marks it as a merge.
        controller.checkTableForMoviment(roomId, tableId, isOrigin, !isOrigin, 1);
    }

    @Override
    public void sendTableAvailableForMerge(int roomId, int tableId, boolean isSource, double minAmount) {
        runOnUiThread(() -> {
            roomSurface.lockEvents(false);

            // The first answer records the source and enters merge mode. Later answers add a
            // target only if it is in the same room, is not the source and is not a bar; anything
            // else is ignored without a message.
            if (isSource) {
                roomSurface.getSourceAndTarget().sourceRoomId = roomId;
                roomSurface.getSourceAndTarget().sourceTableId = tableId;
                roomSurface.getSourceAndTarget().sourceTableHasMinAmount = minAmount > 0;

                roomSurface.setMergeTableMode(true);
                currentAction = TableAction.MERGE_TARGET;
            } else if (roomSurface.getSourceAndTarget().sourceRoomId == roomId && roomSurface.getSourceAndTarget().sourceTableId != tableId &&
                    !controller.isRoomElementABar(roomId, tableId)) {
                roomSurface.addTableToMerge(roomId, tableId);

                globalAuditManager.audit("ROOM - TABLE MERGE", "Added table: " + roomId + "-" + tableId, roomSurface.getSourceAndTarget().sourceRoomId,
                        roomSurface.getSourceAndTarget().sourceTableId);
            }
        });
    }

    @Override
    public void onRoomLoaded(Room room) {
        // Gives the loaded room's elements to the surface for drawing.
        roomSurface.setItemsSource(room);
    }

    @Override
    public void onRoomStateLoaded(int roomId, List<RoomElementState> tableStateList) {
        // Elapsed times and merged-table links are computed into the state list before the surface
        // redraws from it.
        runOnUiThread(() -> {
            controller.getRoomOccupationForced(roomId, null);
            controller.setNoteElapsedTime(roomId, tableStateList);
            controller.setTotalElapsedTime(roomId, tableStateList);
            controller.updateMergedTables(roomId, tableStateList);
            roomSurface.refreshState(tableStateList);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning here ends any launch, so taps are accepted again.
        isOpeningActivity = false;
        boolean processed = false;

        // The document and hotel API modules (POS modules 20 and 26) get the first chance to
        // handle the result. If one of them consumes it, the method returns before the common
        // refresh at the end.
        if (configuration.getPos().isModuleActive(20) && documentApiController != null)
            processed = documentApiController.checkResult(requestCode, resultCode, data, this);

        if (!processed && configuration.getPos().isModuleActive(26) && hotelApiController != null)
            processed = hotelApiController.checkResult(requestCode, resultCode, data, this);

        if (processed)
            return;

        switch (requestCode) {
            case 206:
                // A REOPEN answer from the sale list opens the document again with the chosen
                // consumption lines and the lines that may be reopened.
                if (data != null && resultCode == RESULT_OK) {
                    final boolean REOPEN = data.getBooleanExtra("REOPEN", false);
                    if (REOPEN) {
                        String documentIdToReopen = data.getStringExtra("documentIdToReopen");
                        ArrayList<Integer> lineNumbers = data.getIntegerArrayListExtra("consumptionLineNumbers");
                        ArrayList<String> linesEnabledToReopenDocument = data.getStringArrayListExtra("linesEnabledToReopenDocument");

                        Intent intent;

                        if (ScreenHelper.isHorizontal) {
                            intent = new Intent(this, DocumentActivity.class);
                        } else {
                            intent = new Intent(this, SaleActivity.class);
                        }

                        intent.putExtra("REOPEN", true);
                        intent.putExtra("documentIdToReopen", documentIdToReopen);
                        intent.putIntegerArrayListExtra("consumptionLineNumbers", lineNumbers);
                        intent.putStringArrayListExtra("linesEnabledToReopenDocument", linesEnabledToReopenDocument);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }

                break;

            case 300:
            case 313:

                // After synchronization or configuration: marks the configuration as changed for
                // the next document, clears the bot selector, reloads the room and refreshes the
                // seller name and menu.
                isConfigurationChanged = true;
                roomPopups.getHioBotSelector().clear();
                roomEditor.reloadRoom();
                Seller seller = sellerSelectionController.getSeller(user.getSellerId());
                if (seller != null)
                    mainMenu.setCurrentSellerName(seller.getName());
                updateMainMenuOptions();

                break;

            case ACTIVITY_TOTAL:

                if (data != null) {
                    // Math.max keeps a table already selected unless the result names a larger id.
                    // Example: current 0 and extra 3 unlocks table 3; current 5 and extra 0 keeps
                    // 5.
                    currentRoomId = Math.max(currentRoomId, data.getIntExtra("roomId", 0));
                    currentTableId = Math.max(currentTableId, data.getIntExtra("tableId", 0));

                    controller.unlockTable(currentRoomId, currentTableId);
                }

                // With logout after totalization, seller selection starts immediately and the
                // common refresh is skipped.
                if (configuration.getPosTypeConfiguration().logoutAfterTotal) {
                    hideProgressDialog();
                    showSellerSelectionActivity();
                    return;
                }

                break;

            case ACTIVITY_TABLESHIFT:

                // A successful shift recomputes the local state of both tables, using the snapshot
                // saved when the shift started.
                if (resultCode == RESULT_OK) {
                    RoomElementState roomElementState = roomStateEditor.updateTableStateOffLine(sourceAndTargetTable.sourceRoomId, sourceAndTargetTable.sourceTableId);

                    if (roomElementState != null)
                        roomSurface.refreshElementState(sourceAndTargetTable.sourceTableId, roomElementState);

                    RoomElementState targetState = roomStateEditor.updateTableStateOffLine(sourceAndTargetTable.targetRoomId, sourceAndTargetTable.targetTableId);

                    if (targetState != null)
                        roomSurface.refreshElementState(sourceAndTargetTable.targetTableId, targetState);
                    roomFloatingButtons.checkFloatingButtonVisibility();
                }

                break;

            case 203:
                if (resultCode == RESULT_OK) {
                    // When the bar list asks to change table, a shift starts from the bar with its
                    // document id. The alias is parsed as the current bar section; a non-numeric
                    // alias leaves currentMovingSeat unchanged.
                    boolean isChangingTable = data.getBooleanExtra("isChangingTable", false);
                    String documentId = data.getStringExtra("documentId");
                    String splitId = data.getStringExtra("splitId");
                    int roomId = data.getIntExtra("roomId", 0);
                    int tableId = data.getIntExtra("tableId", 0);
                    String alias = data.getStringExtra("alias");

                    if (isChangingTable) {
                        roomSurface.getSourceAndTarget().sourceRoomId = roomId;
                        roomSurface.getSourceAndTarget().sourceTableId = tableId;
                        roomSurface.getSourceAndTarget().sourceDocumentId = UUID.fromString(documentId);
                        roomSurface.setTableSelectionMode(true);
                        currentAction = TableAction.SHIFT_TARGET;

                        try {
                            currentMovingSeat = Integer.parseInt(alias);
                        } catch (Exception e) {
                        }
                        break;
                    }

                    Intent barIntent;

                    if (ScreenHelper.isHorizontal) {
                        barIntent = new Intent(this, DocumentActivity.class);
                    } else {
                        barIntent = new Intent(this, SaleActivity.class);
                    }

                    // Otherwise the chosen bar document opens as a sale with its split, alias and
                    // the stored table's price list.
                    barIntent.putExtra("hasDeposit", !mustEnterDeposit);
                    barIntent.putExtra("module", 1);
                    barIntent.putExtra("isBar", true);
                    barIntent.putExtra("roomId", roomId);
                    barIntent.putExtra("tableId", tableId);
                    barIntent.putExtra("documentId", documentId);
                    barIntent.putExtra("splitId", splitId);
                    barIntent.putExtra("alias", alias);

                    if (currentTableInfo != null)
                        barIntent.putExtra("priceListId", currentTableInfo.defaultPriceListId);

                    barIntent.putExtra("isConfigurationChanged", isConfigurationChanged);
                    barIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(barIntent);
                }
                break;

            case 439:

                if (resultCode == RESULT_OK && data != null) {
                    String orderId = data.getStringExtra("orderId");
                    if (orderId != null && !orderId.isEmpty()) {
                        final Intent intent = new Intent(this, DocumentActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }

                break;

            case ACTIVITY_DEPOSIT_ENTRY:
                if (resultCode == RESULT_OK) {
                    // The same rule as in onCreate: a deposit is only still required in Sweden
                    // without the hasDeposit flag.
                    mustEnterDeposit = !configuration.isSweden() || data.getBooleanExtra("hasDeposit", false) ? false : true;
                }
                break;
            case 141:
                if (resultCode == RESULT_OK) {

                    // Assigns the seller returned by the seller list to the current table, unless
                    // the list reports that no seller was picked.
                    if (!data.getBooleanExtra("sellerEmpty", false)) {
                        int sellerId = data.getIntExtra("sellerId", -1);
                        controller.assignCashier(currentRoomId, currentTableId, sellerId);
                    }
                }
                break;
            case 142:
                handleCustomerSelectionForDelivery(resultCode, data);
                break;
            case 429:
                handleDeliveryResult(resultCode, data);
                break;
            case 451:
                // Returning from the orders screen clears its notification badge.
                setNotificationPortalRestOrder(0);
                break;
            case 6005:
                // Module results under their own request codes are forwarded only if that module
                // was created in onCreate.
                if (callerApp != null) {
                    callerApp.checkResult(this, requestCode, resultCode, data, this);
                }
                break;
            case 1020:
                if (fiscalPrinter != null) {
                    fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                }
                break;
            case 33005:
                if (scaleModule != null) {
                    scaleModule.checkResult(this, requestCode, resultCode, data, this);
                }
                break;
            case 495:
                // After the reservation screen, the new-reservation counter starts again.
                getNotificationsRefreshTimer().restartNumberNewReservations();
                break;
        }

        // Runs after every result that was not consumed or returned early: redraws the room and
        // collapses the menu.
        roomSurface.refresh();
        layout.requestLayout();
        mainMenu.showMenuIfExpanded(false);
    }

    private void showSellerSelectionActivity() {
        // Clear the selected table once the user has been logged out
        currentRoomId = 0;
        currentTableId = 0;
        currentTableRealId = 0;

        // Seller selection is brought to the front rather than created again.
        Intent intent = new Intent(this, SellerSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onRoomItemSelected(int tableId) {
        if (RoomItemType.isHioBot(roomEditor.getCurrentRoom().getElementById(tableId).type)
                || (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && configuration.getHubConfig().hubModel == 0 && !canOpenTableWithoutConnection(tableId)))
            return;

        mainMenu.collapse();
        roomPopups.getTableOptionsPopup().hide();
        roomPopups.getHioBotOptionsPopup().hide();

        // Ignores the tap while an activity is launching or a previous request is pending.
        // Otherwise it locks events until the controller's answer, or onException, unlocks them.
        if (isOpeningActivity || roomSurface.areEventsLocked()) return;
        roomSurface.lockEvents(true);
        currentRoomId = roomEditor.getCurrentRoom().roomId;
        currentTableId = tableId;

        // currentAction decides whether the tap opens the table, picks the shift target or adds a
        // merge target.
        switch (currentAction) {
            case TABLE_OPEN:
                controller.openTable(currentRoomId, currentTableId);
                break;
            case SHIFT_TARGET:
                checkTableShiftTargetTable(currentRoomId, currentTableId);
                break;
            case MERGE_TARGET:
                checkTableForMovimentForMerge(currentRoomId, currentTableId, false);
                break;
        }
    }

    private boolean canOpenTableWithoutConnection(int tableId) {
        // State 1 with no local documents is refused offline: events are unlocked and a warning is
        // shown. Any other state returns true.
        int tableState = roomSurface.getElementState(tableId);
        if (tableState == 1 && !controller.tableHasLocalDocuments(roomEditor.getCurrentRoom().roomId, tableId)) {
            globalAuditManager.audit("ROOM - TABLE ACCESS DENIED", "Cloud is off and table was locked by other pos", currentRoomId, currentTableId);
            roomSurface.lockEvents(false);
            roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotOpenTablesWithoutConnection"));
            layout.requestLayout();
            return false;
        }
        return true;
    }

    @Override
    public void onRoomBackgroundClick() {
        // Tapping empty space closes menus and popups and clears the selected table.
        mainMenu.collapse();
        roomPopups.getTableOptionsPopup().hide();
        roomPopups.getHioBotOptionsPopup().hide();

        currentTableId = 0;
        currentTableRealId = 0;
    }

    @Override
    public void onRoomItemLongClick(int tableId, int xMenu, int yMenu, boolean hasDocument, boolean isLock, boolean mustShowTableMovement, boolean mustShowTableMerge, boolean mustShowLinkWaiter,
                                    boolean mustShowLinkHioPay, boolean isHioBot, boolean mustShowCashdro, boolean mustShowKDSRestart, int currentTableRealId) {

        // Long clicks do nothing in lite mode.
        if(configuration.getLocalConfiguration().isLiteMode)
            return;

        mainMenu.collapse();

        // Ignored while launching, for a locked table, or when an offline table is refused.
        if (isOpeningActivity || isLock || (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && configuration.getHubConfig().hubModel == 0 && !canOpenTableWithoutConnection(tableId)))
            return;

        currentTableId = tableId;
        this.currentTableRealId = currentTableRealId;
        currentRoomId = roomEditor.getCurrentRoom().roomId;

        // Bot element types 50 to 53 map to task types 4, 3, 6 and 8. With one bot the task goes
        // to it directly, with none it is saved with POS id 0, and with several the selector is
        // shown.
        if (isHioBot) {
            try {
                switch (roomEditor.getCurrentRoom().getElementById(tableId).type) {
                    case 50:
                        currentHioBotTask = 4;
                        break;
                    case 51:
                        currentHioBotTask = 3;
                        break;
                    case 52:
                        currentHioBotTask = 6;
                        break;
                    case 53:
                        currentHioBotTask = 8;
                        break;
                }

                if (roomEditor.getHioBotList().getList() != null && !roomEditor.getHioBotList().getList().isEmpty()) {
                    if (roomEditor.getHioBotList().getList().size() == 1) {
                        onHioBotSelected(false, roomEditor.getHioBotList().getList().get(0));
                    } else {
                        roomPopups.getHioBotSelector().show();
                    }
                } else {
                    onHioBotSelected(false, null);
                }
            } catch (Exception e) {
                onException(e);
            }
        } else {
            // Ordinary tables ask the controller for their options, which come back in
            // onTableOptionsAreChecked.
            controller.checkTableOptions(currentRoomId, currentTableId, xMenu, yMenu, hasDocument, mustShowTableMovement, mustShowTableMerge, mustShowLinkWaiter, mustShowCashdro, mustShowKDSRestart);
        }
    }

    private void updateContextMenuLayout(int xMenu, int yMenu) {
        // In horizontal layouts the popup opens toward the free side of the touch point. Example
        // at scale 1: x=400, y=100 is top-right, so it uses rightTop with margins 170 and 190.
        // Vertical layouts center it on screen.
        if (ScreenHelper.isHorizontal) {
            if (yMenu < ScreenHelper.getScaled(270)) {
                if (xMenu > ScreenHelper.getScaled(290)) {
                    roomPopups.getTableOptionsPopup().setDirection(MenuPopup.Direction.rightTop);
                    roomPopups.getTableOptionsPopup().setMargins(xMenu - ScreenHelper.getScaled(230), yMenu + ScreenHelper.getScaled(90));
                } else {
                    roomPopups.getTableOptionsPopup().setDirection(MenuPopup.Direction.leftTop);
                    roomPopups.getTableOptionsPopup().setMargins(xMenu + ScreenHelper.getScaled(105), yMenu + ScreenHelper.getScaled(90));
                }
            } else {
                if (xMenu > ScreenHelper.getScaled(290)) {
                    roomPopups.getTableOptionsPopup().setDirection(MenuPopup.Direction.rightbottom);
                    roomPopups.getTableOptionsPopup().setMargins(xMenu - ScreenHelper.getScaled(235), yMenu - ScreenHelper.getScaled(280));
                } else {
                    roomPopups.getTableOptionsPopup().setDirection(MenuPopup.Direction.leftbottom);
                    roomPopups.getTableOptionsPopup().setMargins(xMenu + ScreenHelper.getScaled(100), yMenu - ScreenHelper.getScaled(280));
                }
            }
        } else {
            roomPopups.getTableOptionsPopup().setDirection(MenuPopup.Direction.none);
            roomPopups.getTableOptionsPopup().setMargins((ScreenHelper.screenWidth - roomPopups.getTableOptionsPopup().getWidth()) / 2, (ScreenHelper.screenHeight - roomPopups.getTableOptionsPopup().getHeight()) / 2);
        }
    }

    @Override
    public void onTargetTableSelectionCanceled() {
        // Canceling a merge is only audited. Canceling a shift unlocks the table held in
        // currentRoomId and currentTableId.
        if (currentAction == TableAction.MERGE_TARGET) {
            globalAuditManager.audit("ROOM - TABLE MERGE", "Canceled");
        } else {
            unlockTable(currentRoomId, currentTableId);
        }

        onTableSelectionEnded();
    }

    @Override
    public void onTargetTableSelectionFinished(List<String> selectedTables) {
        // Merge failures are only written to the audit log. The surface is reset either way.
        if (currentAction == TableAction.MERGE_TARGET) {
            try {
                controller.mergeTables(roomSurface.getSourceAndTarget().sourceRoomId, roomSurface.getSourceAndTarget().sourceTableId, selectedTables);
                globalAuditManager.audit("ROOM - TABLE MERGE", "Finished");
            } catch (Exception e) {
                globalAuditManager.audit("ROOM - TABLE MERGE", e.getMessage());
            }
        }

        onTableSelectionEnded();
    }

    private void onTableSelectionEnded() {
        // Returns the surface and floating buttons to normal browsing and makes taps open tables
        // again.
        roomSurface.setTableSelectionMode(false);
        roomSurface.setMultiselection(false);
        roomSurface.setRoomSelectionButtonVisible(true);
        roomSurface.setMergeTableMode(false);
        roomFloatingButtons.checkFloatingButtonVisibility();
        currentAction = TableAction.TABLE_OPEN;
    }

    @Override
    public void onRoomSelectorButtonClick() {
        roomPopups.getTableOptionsPopup().hide();
        roomPopups.getHioBotOptionsPopup().hide();
        roomPopups.getRoomSelector().load();
        roomPopups.getRoomSelector().show();

        if (ScreenHelper.isHorizontal) {
            keyboard.show();
            roomPopups.getKeyboardPopup().show(KeyboardPopupType.AMOUNT);
            roomPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("TableFastAccess"));
        } else {
            newKeyboard.showKeyboardAndDisplay(TABLE_FAST_ACCESS_VERTICAL_KEYBOARD, 0.0, MsgCloud.getMessage("TableFastAccess"));
        }

        layout.requestLayout();
    }

    public void selectCustomerForDelivery(String incomingPhoneNumber) {
        // When the document API module handles customer selection, it receives the phone number.
        // Both paths report under request 142, the API path through
        // onDocumentApiCustomerProcessed.
        if (documentApiController != null && documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("phoneNumber", incomingPhoneNumber);
            documentApiController.processCustomerSelection(data, 142, this);
        } else {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);

            if (incomingPhoneNumber != null && !incomingPhoneNumber.isEmpty())
                intent.putExtra("phoneNumber", incomingPhoneNumber);

            startActivityForResult(intent, 142);
        }
    }

    private void handleCustomerSelectionForDelivery(int resultCode, Intent data) {
        // Only a successful result with a real customer id (not -1) starts delivery.
        if (resultCode == RESULT_OK && data != null) {
            int customerId = data.getIntExtra("customerId", -1);

            if (customerId != -1) {
                startDeliveryProcessByCustomerId(customerId);
            }
        }
    }

    public void startDeliveryProcessByCustomerId(int customerId) {
        // Both delivery starts use request 429, whose result opens the sale.
        globalAuditManager.audit("DELIVERY - START BY CUSTOMER SELECTION", "Customer Id : " + customerId);
        Intent intent = new Intent(this, DeliveryActivity.class);
        intent.putExtra("customerId", customerId);
        startActivityForResult(intent, 429);
    }

    public void startDeliveryProcessByPhone(String phoneNumber) {
        globalAuditManager.audit("DELIVERY - START BY PHONE", "Incoming call : " + phoneNumber);
        Intent intent = new Intent(this, DeliveryActivity.class);
        intent.putExtra("phone", phoneNumber);
        startActivityForResult(intent, 429);
    }

    private void handleDeliveryResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();

            if (extras != null) {
                // The delivery data opens a sale: DocumentActivity module 6 in horizontal layouts,
                // SaleActivity with document mode 1 and sale mode 2 in vertical ones.
                DeliveryData deliveryData = (DeliveryData) extras.getSerializable("deliveryData");

                if (deliveryData != null) {
                    Intent intent;

                    if (ScreenHelper.isHorizontal) {
                        intent = new Intent(this, DocumentActivity.class);
                        intent.putExtra("module", 6);
                    } else {
                        intent = new Intent(this, SaleActivity.class);
                        intent.putExtra("documentMode", 1);
                        intent.putExtra("saleMode", 2);
                    }

                    intent.putExtra("hasDeposit", !mustEnterDeposit);
                    intent.putExtra("deliveryData", deliveryData);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRoomSelected(boolean hasChanged, Room room) {
        // Reloads only when hasChanged is false and a room is given. The refresh timer is paused
        // while the new room and its state are loaded, then turned back on.
        if (!hasChanged && room != null) {
            roomEditor.setRefreshTimerEnabled(false);
            roomEditor.loadRoom(room.roomId);

            controller.getRoomOccupationAndShift(room.roomId, null);
            List<RoomElementState> stateList = roomStateEditor.getRoomState(room.roomId);
            controller.setNoteElapsedTime(room.roomId, stateList);
            controller.setTotalElapsedTime(room.roomId, stateList);

            roomSurface.refreshState(stateList);
            roomEditor.setRefreshTimerEnabled(true);

            globalAuditManager.audit("ROOM - ROOM CHANGED", room.roomId + " - " + room.getName());
        }

        // Whatever was chosen, the fast-access keyboards are hidden.
        roomPopups.getKeyboardPopup().hide();
        keyboard.hide();
        newKeyboard.hide();
        layout.requestLayout();
    }

    @Override
    public void onException(Exception ex) {
        // Resets all interaction state (event lock, launch flag, action, selection mode) so the
        // screen stays usable after any failure, then shows the message. The audit includes the
        // first selected table when there is one.
        runOnUiThread(() -> {
            hideProgressDialog();

            if (roomSurface.getRoomId() > 0 && !roomSurface.getSelectedTables().isEmpty()) {
                globalAuditManager.audit("ROOM - EXCEPTION", ex.getMessage(), roomSurface.getRoomId(), roomSurface.getSelectedTables().get(0).tableId);
            } else {
                globalAuditManager.audit("ROOM - EXCEPTION", ex.getMessage());
            }
            roomSurface.lockEvents(false);
            isOpeningActivity = false;
            currentAction = TableAction.TABLE_OPEN;
            roomSurface.setTableSelectionMode(false);
            roomSurface.setRoomSelectionButtonVisible(true);

            roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), ex.getMessage());

            layout.requestLayout();
        });
    }

    @Override
    public void onToastMessage(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onKitchenPrinterException(Map<Integer, KitchenTaskError> kitchenTaskErrorMap) {
        runOnUiThread(() -> showKitchenErrorPopup(kitchenTaskErrorMap, false));
    }

    @Override
    public void onKitchenScreenException(Map<Integer, KitchenTaskError> kitchenTaskErrorMap) {
        runOnUiThread(() -> showKitchenErrorPopup(kitchenTaskErrorMap, true));
    }

    private void showKitchenErrorPopup (Map<Integer, KitchenTaskError> kitchenTaskErrorMap, boolean isKitchenScreen) {
        // Kitchen screen errors are audited. Both popups return their choice through
        // onKitchenErrorResult.
        if (isKitchenScreen) {
            globalAuditManager.audit("KITCHEN SCREENS - SEND FAIL", "");
            roomPopups.getKitchenScreenErrorPopup().setDataSource(kitchenTaskErrorMap, true);
            roomPopups.getKitchenScreenErrorPopup().show();
        } else {
            roomPopups.getKitchenPrintErrorPopup().setDataSource(kitchenTaskErrorMap, false);
            roomPopups.getKitchenPrintErrorPopup().show();
        }
    }

    @Override
    public void onKitchenErrorResult(Map<Integer, Boolean> errors, boolean mustRetry, boolean isKitchenScreen) {
        // Retrying resends only the listed print jobs. Declining deletes all pending kitchen print
        // or screen documents.
        if (!isKitchenScreen) {
            if (mustRetry)
                controller.retryKitchenPrint(errors);
            else
                controller.deleteAllKitchenPrintDocuments();
        } else {
            if (mustRetry) {
                globalAuditManager.audit("KITCHEN SCREENS - RETRY", "User confirmed retry");
                controller.retryShipToKitchenScreens();
            } else {
                globalAuditManager.audit("KITCHEN SCREENS - JOB DELETED", "User confirmed not to send");
                controller.deleteAllKitchenScreenDocuments();
            }
        }
    }

    private void askForCovers(int covers, int reason) {
        // Resetting pendingPopUpType keeps a minimum amount from an earlier prompt out of this
        // flow.
        askCoversReason = reason;
        pendingPopUpType = null;

        // A table with a minimum amount always uses the popup with both covers and amount, even in
        // vertical layouts. Otherwise the layout decides between popup and keypad.
        if(currentTableInfo != null && currentTableInfo.hasMinAmount()){

            keyboard.show();
            roomPopups.getKeyboardPopup().show(KeyboardPopupType.COVERS_AND_MINAMOUNT);
            roomPopups.getKeyboardPopup().setDefaultValue(covers);
            roomPopups.getKeyboardPopup().setDefaultValue2(currentTableInfo.getMinAmount());
        }else{

            if (ScreenHelper.isHorizontal) {
                keyboard.show();
                roomPopups.getKeyboardPopup().show(KeyboardPopupType.COVER_COUNT);
                roomPopups.getKeyboardPopup().setDefaultValue(covers);
            } else {
                newKeyboard.showKeyboardAndDisplay(COVER_COUNT_VERTICAL_KEYBOARD, 0.0, MsgCloud.getMessage("CoverNumber"));
            }
        }
        layout.requestLayout();
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean confirmedQuantity) {

        if ((type == KeyboardPopupType.COVER_COUNT || type == KeyboardPopupType.COVERS_AND_MINAMOUNT) && resultType != KeyboardPopupResultType.CANCELED) {
            // The cover number is checked against the POS's askForCovers option before it is used.
            int checkCorrectCoverNumberResult = AskForCoversOption.checkCorrectCoverNumber(configuration.getPosTypeConfiguration().askForCovers, result.doubleValue);

            // 1: invalid number, 2: number needs confirmation, 0: accepted
            if (checkCorrectCoverNumberResult == 1) {
                runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterValidCoverNumber")));
            } else if (checkCorrectCoverNumberResult == 2) {
                // A count that needs confirmation is kept with its type and amount. The Accept
                // button sends MSGBOX_ACCEPT_COVER_NUMBER, and setCoverNumber uses the stored
                // values.
                pendingCoverCount = (int) result.doubleValue;
                pendingPopUpType = type;

                if(type == KeyboardPopupType.COVERS_AND_MINAMOUNT){
                    pendingMinAmount = result2 != null ? result2.decimalValue : null;
                }

                runOnUiThread(() -> roomPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConfirmCoverNumber").
                        replace("%1", String.valueOf(pendingCoverCount)), MSGBOX_DONOTHING, MsgCloud.getMessage("Cancel"), 2, MSGBOX_ACCEPT_COVER_NUMBER, MsgCloud.getMessage("Accept"), 2, false));
            } else if (checkCorrectCoverNumberResult == 0) {

                // An accepted count writes the minimum amount straight into the table info, then
                // continues with the covers.
                if(type == KeyboardPopupType.COVERS_AND_MINAMOUNT){
                    currentTableInfo.minAmount = result2 != null ? result2.decimalValue : null;
                    globalAuditManager.audit("ROOM - COVER AND AMOUNT INPUT", "Min amount: " + currentTableInfo.getMinAmount(), currentRoomId, currentTableId);
                }

                setCoverNumber((int) result.doubleValue);
            }

            keyboard.hide();
            layout.requestLayout();
        } else if (type == KeyboardPopupType.MARCH_ORDER && resultType != KeyboardPopupResultType.CANCELED) {
            // The march number is given to the model with the document it loaded earlier.
            orderView.hide();

            keyboard.hide();
            roomFloatingButtons.checkFloatingButtonVisibility();
            marchOrderModel.marchOrder(marchOrderModel.getCurrentDocument(), (int) result.doubleValue, true);
        } else if (type == KeyboardPopupType.AMOUNT && resultType != KeyboardPopupResultType.CANCELED) {
            // The number typed is looked up as a table of the current room. An unknown number just
            // closes the entry.
            RoomElement tableInfo = controller.getRoomElementByNumber(roomEditor.getCurrentRoom().roomId, result.doubleValue);

            if (tableInfo != null) {
                currentRoomId = tableInfo.roomId;
                currentTableId = tableInfo.elementId;

                openRoomElement(currentRoomId, currentTableId);
            }

            roomPopups.getRoomSelector().hide();
            keyboard.hide();

            layout.requestLayout();
        } else {
            // Every other case, including any canceled prompt, is audited as a canceled cover
            // input and closes the keyboard and order view.
            globalAuditManager.audit("ROOM - COVER INPUT CANCELED", "");

            keyboard.hide();

            orderView.hide();
            roomFloatingButtons.checkFloatingButtonVisibility();
        }
    }

    private void setCoverNumber(int coverNumber) {
        // The flow only continues when room, table and table info are set. onMessageBoxResult
        // clears them only after this method returns.
        switch (askCoversReason) {
            case ASK_COVERS_OPEN_SALE:
                if (currentRoomId != 0 && currentTableId != 0 && currentTableInfo != null) {
                    currentTableInfo.defaultNumberOfCovers = coverNumber;

                    globalAuditManager.audit("ROOM - COVER INPUT", "Covers: " + currentTableInfo.defaultNumberOfCovers, currentRoomId, currentTableId);

                    // The confirmed minimum amount is applied only when the confirmed prompt
                    // carried one.
                    if(pendingPopUpType == KeyboardPopupType.COVERS_AND_MINAMOUNT){
                        currentTableInfo.minAmount = pendingMinAmount == null ? null : pendingMinAmount;

                        globalAuditManager.audit("ROOM - COVER AND AMOUNT INPUT", "Min amount: " + currentTableInfo.getMinAmount(), currentRoomId, currentTableId);

                    }
                    openSaleActivity(currentRoomId, currentTableId, currentTableInfo);
                }

                break;

            case ASK_COVERS_MAKE_WALKIN:
                if (currentRoomId != 0 && currentTableId != 0 && currentTableInfo != null) {
                    currentTableInfo.defaultNumberOfCovers = coverNumber;

                    if(pendingPopUpType == KeyboardPopupType.COVERS_AND_MINAMOUNT) {
                        currentTableInfo.minAmount = pendingMinAmount;
                    }

                    // The walk-in state, with one document, is drawn before the controller creates
                    // the document, so the table changes at once.
                    RoomElementState newState = new RoomElementState();
                    newState.state = -101;
                    newState.numberOfDocuments = 1;
                    roomSurface.refreshElementState(currentTableId, newState);

                    // Invoke the model that will make the table walkIn
                    controller.createDocument(currentRoomId, currentTableId, currentTableInfo.defaultNumberOfCovers, currentTableInfo.getMinAmount(),
                            currentTableInfo.getMaxAmount(), 5);
                    globalAuditManager.audit("ROOM - WALK IN DONE", "Table:" + currentTableId + " Room:" + currentRoomId + (user != null ? " Seller: " + user.getSellerName() : ""));
                }
                break;
        }
    }

    private void openRoomElement(int roomId, int tableId) {
        // Closes menus before asking the controller to open the table. The answer comes through
        // OnTableAvailableForOpen.
        mainMenu.collapse();
        roomPopups.getTableOptionsPopup().hide();
        roomPopups.getHioBotOptionsPopup().hide();
        controller.openTable(roomId, tableId);
    }

    @Override
    public void onMarchOrderResult(SaleOnHoldState state, String errorMessage, List<Document> saleList, LockInfo lockInfo) {
        switch (state.state) {
            case 200:
                // The "conflicte" marker, passed when no lines could be marched, opens the table
                // instead of reporting an error. Other 200 errors are shown on the UI thread with
                // state reset.
                if (errorMessage.equalsIgnoreCase("conflicte"))
                    controller.openTable(currentRoomId, currentTableId);
                else {
                    runOnUiThread(() -> {
                        roomSurface.lockEvents(false);
                        isOpeningActivity = false;
                        currentAction = TableAction.TABLE_OPEN;
                        roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMessage);
                        globalAuditManager.audit("ROOM - EXCEPTION", errorMessage);
                        layout.requestLayout();
                    });
                }

                break;
            case 195:
                globalAuditManager.audit("ROOM - ORDER MARCHED", "");
                break;
        }
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Soft keys only matter while the keyboard popup is open.
        if (roomPopups.getKeyboardPopup().isVisible()) {
            roomPopups.getKeyboardPopup().handleSoftKey(key);
        }
    }

    @Override
    public void onConnectionStatusChanged(boolean isOnLine, boolean testAll) {
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();

            // A fiscal printer that audits gets action 120 when the connection comes back and 70
            // when it is lost.
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit actionAudit = auditManager.getNewActionAudit(isOnLine ? 120 : 70);
                fiscalPrinter.audit(this, this, actionAudit, false);
            }

            // Back online, documents kept pending while offline are posted.
            if (isOnLine)
                controller.contabilizePendingDocuments();
        });
    }

    @Override
    public void onConnectionConfigChanged() {
        runOnUiThread(() -> {
            // The box type MSGBOX_CONFIG_CHANGED makes onMessageBoxResult close the application.
            roomPopups.getMessageBox().show(MSGBOX_CONFIG_CHANGED, MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("ConnectionModelChanged"));
        });
    }

    @Override
    public void onShouldSynchronize() {
        configuration.setShouldSynchronize(true);
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean success, Intent data, String errorMessage, int requestCode) {
        runOnUiThread(() -> {
            // A successful API customer selection reuses the normal result path under the same
            // request code.
            if (success)
                onActivityResult(requestCode, RESULT_OK, data);
            else
                roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }

    @Override
    protected void doInactivityTask(long inactivityTime) {
        // inactivityDuration is in minutes. Example: 5 gives 300000 ms and an audit of "TimeOut
        // 300 seg.". A limit of 0 never fires, nor does any timeout while the key login is active.
        long timeOutLimit = configuration.getPosTypeConfiguration().inactivityDuration * 60000L;
        boolean isDallasKeyConnected = dallasKeyController.enteredMainActivityWithDallasKey();

        if (timeOutLimit > 0 && inactivityTime >= timeOutLimit && !isDallasKeyConnected) {
            runOnUiThread(() -> {
                stopInactivityTimer();
                // Logging out runs on the UI thread, and the timer is stopped first so it cannot
                // fire twice.
                handleMainMenuOption(6);
            });

            globalAuditManager.audit("ROOM - INACTIVITY TIMEOUT", "TimeOut " + (timeOutLimit / 1000) + " seg.");
        }
    }

    private void handleDashboardMenuOption(int index) {
        List<Object> params = new ArrayList<>();
        params.add(user.getSellerName());

        // Indexes from 20001 to 21000 are shifted down. Example: 20015 runs dashboard option 15,
        // and 15 stays 15.
        if (index > 20000 && index <= 21000)
            index = index - 20000;

        Dashboards.executeOption(this, index, configuration, params, user.getSellerId(), globalAuditManager);
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean success, Object data, String exceptionMessage, GuiceActivity activity) {
        // A successful fiscal audit result saves the module's signature with the action audit it
        // was made for. Failures are shown and not saved.
        if (module.moduleType == 1001) {
            if (requestCode == 1020) {
                if (!success) {
                    roomPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), exceptionMessage);
                    return;
                }

                ActionAudit audit = fiscalPrinter.currentActionAudit;
                String signature = (String) data;

                auditManager.saveActionAudit(audit, signature);

                int type = audit.actionId;
            }
        } else if (module.moduleType == 1700) {
            // Puts the scale's version, producer, product name and certificate into the menu.
            if (requestCode == 33005 && success && data != null) {
                ScaleVersionInfo versionInfo = (ScaleVersionInfo) data;
                mainMenu.setScaleVersionInfo(versionInfo.version, versionInfo.producer, versionInfo.productName, versionInfo.certificateNumber);
            }
        } else if (module.moduleType == 1100) {
            if (!success) {
                roomPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), exceptionMessage);
                return;
            }

            // A received call starts customer selection with the caller's phone number.
            if (requestCode == 6005) {
                selectCustomerForDelivery(((IncomingCallInfo) data).phoneNumber);
            }
        }
    }

    @Override
    public void onMessageBoxResult(int type, boolean accepted, int msgBoxWindowID) {
        // Dispatches on the box type, not on the accepted flag.
        switch (type) {
            case MSGBOX_CLEARTABLE:
                RoomElementState roomElementState = new RoomElementState();
                roomElementState.state = 0;
                roomSurface.refreshElementState(currentTableId, roomElementState);
                globalAuditManager.audit("ROOM - TABLE STATE CLEAR", "Table freed to use in disconnection", currentRoomId, currentTableId);
                break;
            case MSGBOX_CONFIG_CHANGED:
                closeApp();
                break;
            case MSGBOX_MAX_ACCUMULATED_CASH_EXCEEDED:

                if (user.hasPermission(52)) {
                    globalAuditManager.audit("SALE - CASHOUT", "Maximum accumulated cash exceeded");
                    Intent intent = new Intent(this, CashTransactionActivity.class);
                    intent.putExtra("documentKind", 7);
                    intent.putExtra("isAuto", true);
                    startActivityForResult(intent, ACTIVITY_WITHDRAWAL_CASH);
                }

                break;
            case MSGBOX_ACCEPT_COVER_NUMBER:
                setCoverNumber(pendingCoverCount);
                break;
        }

        // Clear pending table
        currentTableId = 0;
        currentRoomId = 0;
        currentTableRealId = 0;
    }

    private void closeApp() {
        // Clears the cached dashboard profiles before the app shuts down.
        SellerProfileDashboardList.profileDashboards.clear();

        // When config is changed directly close the app
        shutDownApplication();
    }

    @Override
    public void onPortalRestOrdersAdded(int numberOfOrders) {
        runOnUiThread(() -> {
            roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NewPortalRestOrders"));
            // The beep loaded in onCreate plays only if the sound pool exists.
            if (soundPool != null)
                soundPool.play(SOUND_PORTALREST, 0.9f, 0.9f, 1, 0, 1f);
        });
    }

    @Override
    public void onPortalRestOrdersNotifications(int numberOfOrders) {
        // Updates the badge on the online orders button.
        runOnUiThread(() -> setNotificationPortalRestOrder(numberOfOrders));
    }

    @Override
    public void onNotificationNewReservations(int numberOfReservations) {
        runOnUiThread(() -> setNotificationPortalRestBooking(numberOfReservations));
    }

    @Override
    public void onPortalRestOrdersCanceled(int numberOfOrders, String orderNumber, String motive) {
        runOnUiThread(() -> {
            String message;
            // A single cancellation names the order and its reason. Several use one general
            // message.
            if (numberOfOrders == 1) {
                message = MsgCloud.getMessage("CanceledPortalRestOrder").replace("{0}", orderNumber) + "\n"
                        + MsgCloud.getMessage("CancellationReason2").replace("{0}", motive);
            } else {
                message = MsgCloud.getMessage("CanceledPortalRestOrders");
            }
            roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onOmnichannelOrdersAdded(int numberOfOrders) {
        runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NewOmnichannelOrders")));
    }

    @Override
    public void onPortalRestOrdersMustBeProcessed(List<OrderToProcess> newOrderList, List<OrderToProcess> orderListReadyToCancel, String mustBroadcastSubtotalFor, List<Document> documentsToFiscally) {
        // The processor handles new and cancellable orders and asks for fiscal or API work back
        // through the callbacks below.
        portalRestOrderProcessor.processOrderList(newOrderList, orderListReadyToCancel, mustBroadcastSubtotalFor, documentsToFiscally);
    }

    @Override
    public void onMustSendToFiscalModule(Document document, String canceledOrders) {
        // Order documents and subtotals go to the fiscal module only when it exists. Its answers
        // arrive through the broadcast result callbacks.
        if (fiscalPrinter != null) {
            fiscalPrinter.salePortalRest(this, this, document, canceledOrders);
        }
    }

    @Override
    public void onMustSendSubtotalToFiscalModule(Document document, String canceledOrders) {
        if (fiscalPrinter != null) {
            fiscalPrinter.subtotalPortalRest(this, this, document, canceledOrders);
        }
    }

    @Override
    public void onMustModifyDocumentToDocumentApi(Document document) {
        if (documentApiController != null) {
            // Order documents are sent to the document API only when a module is set up for that
            // behavior.
            DocumentAPI documentAPI = documentApiController.getModuleCallOnPortalrestDocuments();

            if (documentAPI != null)
                documentAPI.modifyDocument(this, this, document, DocumentAPI.BehaviorType.CallOnPortalrestDocuments, false, true);
        }
    }

    @Override
    public void onFiscalModuleSubtotalBroadcastResult(boolean success, FiscalPrinterSaleResult fiscalPrinterSaleResult, String errorText) {
        // Each of these results shows any error and then always hands the result back to the
        // processor so it can continue.
        if (!success) {
            runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorText));
        }

        portalRestOrderProcessor.onFiscalModuleSubtotalBroadcastResult(success, fiscalPrinterSaleResult);
    }

    @Override
    public void onDocumentAPIModifyBroadcastResult(boolean success, DocumentAPIDocumentResult result, String errorText) {
        if (!success) {
            runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorText));
        }

        portalRestOrderProcessor.onDocumentAPIModifyBroadcastResult(success, result);
    }

    @Override
    public void onMessageReceived(String message) {
        runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message));
    }

    @Override
    public void onShowMessage(String message) {
        runOnUiThread(() -> SnackBar.show(this, message, 7));
    }

    @Override
    public void onFiscalModuleBroadcastResult(boolean success, FiscalPrinterSaleResult fiscalPrinterSaleResult, String cancelOrMarchErrors, String errorText) {
        if (!success) {
            runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorText));
        }

        portalRestOrderProcessor.continueAfterFiscalModule(success, fiscalPrinterSaleResult, cancelOrMarchErrors);
    }

    @Override
    public void onPortalRestOrdersProcessed() {
        // Marks order processing as finished, so the shared status can start another run.
        Configuration.getPortalRestOrderStatus().isProcessingOrders = false;
    }

    @Override
    public void onSubtotalFailed(String message) {
        runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message));
    }

    private void setNotificationPortalRestOrder(int numberOfOrders) {
        // The badge only changes when POS module 13 is active and the button is initialized and
        // allowed.
        if (configuration.getPos().isModuleActive(13)) {
            if (roomFloatingButtons.isInitialized(R.id.roomFloatingButtonsOnlineOrdersButton) && roomFloatingButtons.mustShowOnlineOrdersButton()) {
                roomFloatingButtons.getButtonById(R.id.roomFloatingButtonsOnlineOrdersButton).setNotifications(numberOfOrders);
            }
        }
    }

    private void setNotificationPortalRestBooking(int numberOfReservations) {
        if (roomFloatingButtons.isInitialized(R.id.roomFloatingButtonsReservationButton) && roomFloatingButtons.mustShowReservationButton()) {
            roomFloatingButtons.getButtonById(R.id.roomFloatingButtonsReservationButton).setNotifications(numberOfReservations);
        }
    }

    @Override
    public void onDallasKeyError(final String title, final String message) {
        runOnUiThread(() -> {
            // Key errors without a message are not shown.
            if (message != null) {
                roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), title + " - " + message);
            }
        });
    }

    @Override
    public void onDallasKeyDisconnected() {
        // A removed key logs the user out only while this room screen is the main screen and in
        // front.
        if (configuration.useRoomScreenAsMain() && isForeground) {
            runOnUiThread(() -> handleMainMenuOption(6));
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored while a floating button's activity is being launched. onResume clears the lock.
        if(areFloatingButtonsLocked)
            return;
        if (v.getId() == R.id.roomFloatingButtonsCallButton) {
            // Calls are read from the caller module when it can receive them. Otherwise customer
            // selection opens with no phone number.
            if (callerApp != null && callerApp.behavior.canReceiveCall) {
                callerApp.getIncomingCall(this, this);
            } else {
                selectCustomerForDelivery("");
            }

            areFloatingButtonsLocked = true;
        } else if (v.getId() == R.id.roomFloatingButtonsReservationButton) {
            Intent intent = new Intent(this, ReservationActivity.class);
            startActivityForResult(intent, 495);

            areFloatingButtonsLocked = true;
        } else if (v.getId() == R.id.roomFloatingButtonsOnlineOrdersButton) {
            // Uses the same cloud rule as menu option 508. Request 451 clears the badge when the
            // screen returns.
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && (mainMenu.isCloudConnectionNeeded(508) || !configuration.canWorkWithoutConnection())) {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, OrdersToDeliverActivity.class);
            startActivityForResult(intent, 451);

            areFloatingButtonsLocked = true;
        }else if (v.getId() == R.id.roomFloatingButtonsHotelRegimeButton) {
            if(hotelApiController != null){
                hotelApiController.regimeHotel(this);
                areFloatingButtonsLocked = true;
            }
        }
    }

    @Override
    public void onHioPayLockUpdated(int currentRoomId, int currentTableId) {
        // nothing to do here
    }

    private void setHioPayLocked(int roomId, int tableId) {
        controller.setHioPayLockRoomElement(roomId, tableId, true);
    }

    private void setHioPayUnlocked(int roomId, int tableId) {
        controller.setHioPayLockRoomElement(roomId, tableId, false);
    }

    @Override
    public void onWaiterRequestedUpdated(int currentRoomId, int currentTableId) {
        // nothing to do here
    }

    private void setWaiterUnrequested(int roomId, int tableId) {
        controller.setWaiterRequestedRoomElement(roomId, tableId, false);
    }

    private void makeWalkIn(int roomId, int tableId) {
        // With bots enabled, a task of type 1 is queued first. If the table name cannot be read,
        // the error is shown, but the walk-in request is still sent.
        try {
            int shopId = configuration.getShop().shopId;
            int languageId = configuration.getShop().languageId;
            int posId = configuration.getPos().posId;
            String alias = daoRoom.getTableName(roomEditor.getCurrentRoom().roomId, currentTableId);

            if (configuration.getLocalConfiguration().useHioBot) {
                HioBotTaskList hioBotTaskList = new HioBotTaskList();
                hioBotTaskList.addTask(HioBotTask.createTask(roomId, currentTableId, alias, 1, posId, shopId, languageId, 0));
                hiobotProxy.saveHioBotTasks(hioBotTaskList);
            }
        } catch (ConnectionException e) {
            onException(e);
        }

        controller.makeWalkIn(roomId, tableId);
    }

    private void releaseWalkIn(int roomId, int tableId) {
        // Draws the table as free (state 0) before the controller releases the walk-in.
        RoomElementState newState = new RoomElementState();
        newState.state = 0;
        roomSurface.refreshElementState(tableId, newState);
        controller.releaseWalkIn(roomId, tableId);
    }

    @Override
    public void onTableAvailableForWalkIn(int roomId, int tableId, boolean isAskForCover, RoomElement item) {
        runOnUiThread(() -> {
            currentRoomId = roomId;
            currentTableId = tableId;
            currentTableInfo = item;

            // With a cover prompt the walk-in is finished by setCoverNumber. Without one the
            // document is created with 0 covers and the table's amounts.
            if (isAskForCover) {
                askForCovers(item.defaultNumberOfCovers, ASK_COVERS_MAKE_WALKIN);
            } else {
                RoomElementState newState = new RoomElementState();
                newState.state = -101;
                newState.numberOfDocuments = 1;
                roomSurface.refreshElementState(tableId, newState);

                // Invoke the model that will make the table walkIn
                controller.createDocument(roomId, tableId, 0, item.getMinAmount(), item.getMaxAmount(), 5);
                globalAuditManager.audit("ROOM - WALK IN DONE", "Table:" + tableId + " Room:" + roomId + (user != null ? " Seller: " + user.getSellerName() : ""));
            }
        });
    }

    @Override
    public void onTableAvailableForUnlockWalkIn(int roomId, int tableId) {
        runOnUiThread(() -> {
            // The progress dialog stays until onTableReleased hides it.
            showProgressDialog();
            controller.unlockWalkIn(roomId, tableId);
            globalAuditManager.audit("ROOM - WALK IN DELETED", "Table:" + tableId + " Room:" + roomId + (user != null ? " Seller: " + user.getSellerName() : ""));
        });
    }

    @Override
    public void onTableOptionsAreChecked(boolean hasDocument, int xMenu, int yMenu, boolean isLock, boolean mustShowTableMovement,
                                         boolean mustShowTableMerge, boolean mustShowLinkWaiter, boolean mustShowHioBotTasks,
                                         boolean mustShowMarchOrder, boolean mustShowCashdro, int pendingNotifications) {
        runOnUiThread(() -> {
            // Options are only shown when not in a shift or merge. Offline with hubModel 0, march
            // is hidden. Permission 43 gets the full menu for locked tables or an unlock menu for
            // others.
            if (currentAction == TableAction.TABLE_OPEN) {
                boolean mustShowMarchInUI = true;

                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && configuration.getHubConfig().hubModel == 0)
                    mustShowMarchInUI = false;

                if (user.hasPermission(43)) {
                    updateContextMenuLayout(xMenu, yMenu);

                    if (isLock) {
                        roomPopups.getTableOptionsPopup().initializeWithAllOptions(user, configuration, isTotalEnabled, mustShowTableMovement, user.hasPermission(118) && mustShowTableMerge,
                                mustShowLinkWaiter, hasDocument, mustShowHioBotTasks, mustShowMarchInUI && mustShowMarchOrder, mustShowCashdro, pendingNotifications, KitchenScreenConnectionManager.kitchenScreenManager.isActive());
                    } else {
                        roomPopups.getTableOptionsPopup().initializeWithUnlockOption(configuration.getLocalConfiguration().usePortalRest,true, configuration.getLocalConfiguration().useHioPay, user.hasPermission(118) && mustShowTableMerge, mustShowLinkWaiter,
                                configuration.getLocalConfiguration().useHioBot, mustShowHioBotTasks, mustShowMarchInUI && mustShowMarchOrder, mustShowCashdro);
                    }

                    roomPopups.getHioBotOptionsPopup().hide();
                    roomPopups.getTableOptionsPopup().show();
                    return;
                } else {
                    // Without permission 43, a locked table gets the sale menu, filtered by
                    // permissions, and an unlocked one gets QR options when online ordering is
                    // used. Otherwise the table state is checked instead of showing a menu.
                    if (isLock) {
                        updateContextMenuLayout(xMenu, yMenu);
                        roomPopups.getTableOptionsPopup().initializeWithSaleOptions(isTotalEnabled, configuration.getLocalConfiguration().usePortalRest, user.hasPermission(49) && mustShowMarchInUI,
                                user.hasPermission(110), hasDocument, mustShowTableMerge && user.hasPermission(118),
                                configuration.getLocalConfiguration().useHioBot, mustShowHioBotTasks, mustShowMarchInUI && mustShowMarchOrder, mustShowCashdro, user.hasPermission(151), user.hasPermission(271), pendingNotifications, KitchenScreenConnectionManager.kitchenScreenManager.isActive());

                        roomPopups.getHioBotOptionsPopup().hide();
                        roomPopups.getTableOptionsPopup().show();

                        layout.requestLayout();
                        return;
                    } else {
                        if(configuration.getLocalConfiguration().usePortalRest) {
                            updateContextMenuLayout(xMenu, yMenu);
                            roomPopups.getTableOptionsPopup().initializeWithQROptions(mustShowTableMerge && user.hasPermission(118), configuration.getLocalConfiguration().useHioBot, mustShowHioBotTasks, mustShowMarchInUI && mustShowMarchOrder, mustShowCashdro, configuration.getLocalConfiguration().useHioPay, mustShowLinkWaiter);

                            roomPopups.getHioBotOptionsPopup().hide();
                            roomPopups.getTableOptionsPopup().show();
                            return;
                        } else {
                            roomEditor.checkTableState(roomEditor.getCurrentRoom().roomId, currentTableId);
                        }
                    }
                }
            } else if (currentAction == TableAction.SHIFT_TARGET) {
                roomEditor.checkTableState(roomEditor.getCurrentRoom().roomId, currentTableId);
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed, so keys reach KeyboardHelper rather than views.
        // Multi-character events go straight to OnKeyboardReaded.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyboardHelper.addChar((char) event.getUnicodeChar());
        } else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            OnKeyboardReaded(null, event.getCharacters());
        }
        return true;
    }

    @Override
    public void OnKeyboardReaded(byte[] data, String numero) {
        // Text with the ordering path is read as a table QR. Anything else is tried as a subtotal
        // document id.
        if (isHioPayQR(numero))
            readHioPayQR(numero);
        else
            readSubtotalQR(numero);
    }

    private void readHioPayQR(String hsno) {
        try {
            // After decoding, the text is split into key=value pairs. Example:
            // "idrest=5&m=10&room=2&tbl=7" gives all four required keys.
            String qr = decodeHiopayQr(hsno);

            String[] parts = qr.split("&");

            HashMap<String, Integer> qrData = buildHioPayData(parts);

            Integer qrIdRest = qrData.get("idrest");
            Integer qrMode = qrData.get("m");
            Integer qrRoom = qrData.get("room");
            Integer qrTable = qrData.get("tbl");

            if (qrIdRest == null || qrMode == null || qrRoom == null || qrTable == null) {
                throw new Exception(MsgCloud.getMessage("QRNotValid"));
            } else {
                // The QR must belong to this licensed shop and use mode 10.
                if (configuration.getLocalConfiguration().licenseShopId != qrIdRest || qrMode != 10) {
                    throw new Exception(MsgCloud.getMessage("QRNotValid"));
                }
            }

            // A QR for another room loads that room first. The table number is checked there
            // before opening.
            if (currentRoomId != qrRoom) {
                roomEditor.loadRoom(qrRoom);
                currentRoomId = qrRoom;
            }

            if (controller.getRoomElementByNumber(currentRoomId, qrTable.intValue()) == null) {
                throw new Exception(MsgCloud.getMessage("TableNumberNotValid"));
            }

            currentTableId = qrTable;
            openRoomElement(currentRoomId, currentTableId);
        } catch (Exception ex) {
            onException(ex);
        }
    }

    private boolean isHioPayQR(String hsno) {
        // Any text containing "portalrest" is treated as a table QR.
        return hsno.contains("/portalrestweb/") || hsno.contains("portalrest");
    }

    private String decodeHiopayQr(String value) throws Exception {
        // Takes the text after the first '='; with no '=' the whole text is used. It is then
        // URL-decoded, reversed and Base64-decoded.
        value = value.substring(value.indexOf("=") + 1);
        String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        decoded = new StringBuilder(decoded).reverse().toString();
        byte[] qrData = decoded.getBytes();
        return Base64.decodeToString(qrData);
    }

    private HashMap<String, Integer> buildHioPayData(String[] data) {
        HashMap<String, Integer> map = new HashMap<>();

        for (String item : data) {
            // Keys are lowercased and a repeated key keeps its last value. A pair without '=' or
            // with a non-integer value throws, and readHioPayQR reports it.
            String[] chunk = item.split("=");
            String key = chunk[0].toLowerCase();
            String value = chunk[1];
            map.put(key, Integer.valueOf(value));
        }

        return map;
    }

    private void cashdroToolbarDisplayVisibilityChanged(boolean isVisible) {
        runOnUiThread(() -> {
            if (roomSurface != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomSurface.getLayoutParams();
                if (layoutParams != null) {
                    // The surface is shrunk and moved down by the bar's height when the bar is
                    // shown, and restored when it is hidden. Example: height 600 and bar 50 give
                    // height 550 and topMargin +50. Calls must alternate, or the offset builds up.
                    if (isVisible) {
                        layoutParams.height -= CashDroDisplayBar.getDisplayToolbarHeight();
                        layoutParams.topMargin += CashDroDisplayBar.getDisplayToolbarHeight();
                    } else {
                        layoutParams.height += CashDroDisplayBar.getDisplayToolbarHeight();
                        layoutParams.topMargin -= CashDroDisplayBar.getDisplayToolbarHeight();
                    }
                    roomSurface.requestLayout();
                }
            }
        });
    }

    private void readSubtotalQR(String data) {
        // Text that is not a document id is ignored without a message.
        UUID documentId = UuidUtils.parseICGUUID(data);

        if (documentId != null) {
            RoomElement roomElement = controller.getRoomAndTableFromSubtotal(documentId);

            if (roomElement != null) {
                openRoomElement(roomElement.roomId, roomElement.elementId);
            } else {
                // A document missing locally is reported as already totalized if the cloud has it,
                // and as not found otherwise.
                String message = controller.documentExistInCloud(documentId) ?  MsgCloud.getMessage("SaleIsAlreadyTotalized") : MsgCloud.getMessage("DocumentNotFound");
                this.roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message);
            }
        }
    }

    @Override
    public void onCashdroDisplayVisibilityChanged(boolean isVisible) {
        cashdroToolbarDisplayVisibilityChanged(isVisible);
    }

    @Override
    public void onPaymentGatewayBroadcastReturnAction(PaymentGatewayBroadcastReturnInfo info) {
        // Offline, or without a processor, the broadcast is marked processed at once so the shared
        // flag is released.
        if (paymentGatewayBroadcastProcessor != null && ConnectionStatus.INSTANCE.isCloudServerOnLine())
            paymentGatewayBroadcastProcessor.processReturnActions(info);
        else {
            onPaymentGatewayBroadcastProcessed();
        }
    }

    @Override
    public void onPaymentGatewayBroadcastProcessed() {
        Configuration.getPaymentGatewayBroadcastStatus().setProcessingPaymentGatewayBroadcast(false);
    }

    @Override
    public void showMessage(String title, String message) {
        // Hides any progress dialog first so the message is not covered.
        hideProgressDialog();
        roomPopups.getMessageBox().show(title, message);
    }

    @Override
    public void onHiobotActionInserted() {
        runOnUiThread(() -> Toast.makeText(this, MsgCloud.getMessage("HiobotUpdated"), Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // On that hardware in room-main mode, the print service is unbound before super.onDestroy.
        if (configuration.isHospitalityWithRoomScreenAsMain() && HWDetector.isAposA8()) {
            if (PrintIngenico.INSTANCE.mServiceConnection != null) {
                unbindService(PrintIngenico.INSTANCE.mServiceConnection);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onHioBotSelected(boolean isCancelled, Pos pos) {
        try {
            // A canceled selection or no pending task does nothing. The chosen POS id, or 0 with
            // no bot, goes into the task, and the pending task is reset to 0.
            if (!isCancelled && currentHioBotTask > 0) {
                int shopId = configuration.getShop().shopId;
                int posId = configuration.getPos().posId;
                String alias = daoRoom.getTableName(roomEditor.getCurrentRoom().roomId, currentTableId);
                HioBotTaskList hioBotTaskList = new HioBotTaskList();

                hioBotTaskList.addTask(HioBotTask.createTask(currentRoomId, currentTableId, alias, currentHioBotTask, posId, shopId, pos == null ? 0 : pos.posId));
                hiobotProxy.saveHioBotTasks(hioBotTaskList);
                currentHioBotTask = 0;
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    public void showTableReservationStatus (Document document) {
        // The popup gets the minimum amount, the net of the categories that count toward the
        // minimum, the net total, the card balance and the currency.
        BigDecimal minAmount = document.getHeader().getMinAmount();
        BigDecimal amountForCategories = document.getNetForCategories(configuration.getPosTypeConfiguration().categoriesForTableMinimum);
        BigDecimal amount = document.getHeader().getNetAmount();
        BigDecimal balance = document.getHeader().getLoyaltyCardBalance();

        roomPopups.getTableStatusPopup().setData(minAmount, amountForCategories, amount, balance, document.getHeader().getCurrency(), true);
        roomPopups.getTableStatusPopup().show();
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> showMessage(MsgCloud.getMessage("Warning"), message));
    }

    @Override
    public void onRoomHioBotsLoaded(PosList hioBots) {
        // Fills the bot selector with the bots of the loaded room.
        runOnUiThread(() -> roomPopups.getHioBotSelector().load(hioBots));
    }

    @Override
    public void onKeypadValueEntered(int type, double value, boolean isCloseKeypad) {

        switch (type) {
            case TABLE_FAST_ACCESS_VERTICAL_KEYBOARD:
                // Each type repeats its horizontal counterpart in onKeyboardPopupResult. The
                // vertical cover path needs no pending popup type, because askForCovers already
                // cleared it.
                RoomElement tableInfo = controller.getRoomElementByNumber(roomEditor.getCurrentRoom().roomId, value);

                if (tableInfo != null) {
                    currentRoomId = tableInfo.roomId;
                    currentTableId = tableInfo.elementId;

                    openRoomElement(currentRoomId, currentTableId);
                }

                roomPopups.getRoomSelector().hide();
                break;

            case MARCH_ORDER_VERTICAL_KEYBOARD:
                orderView.hide();

                roomFloatingButtons.checkFloatingButtonVisibility();
                marchOrderModel.marchOrder(marchOrderModel.getCurrentDocument(), (int) value, true);
                break;

            case COVER_COUNT_VERTICAL_KEYBOARD:
                int checkCorrectCoverNumberResult = AskForCoversOption.checkCorrectCoverNumber(configuration.getPosTypeConfiguration().askForCovers, value);

                if (checkCorrectCoverNumberResult == 1) {
                    runOnUiThread(() -> roomPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterValidCoverNumber")));
                } else if (checkCorrectCoverNumberResult == 2) {
                    pendingCoverCount = (int) value;
                    runOnUiThread(() -> roomPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConfirmCoverNumber").
                            replace("%1", String.valueOf(pendingCoverCount)), MSGBOX_DONOTHING, MsgCloud.getMessage("Cancel"), 2, MSGBOX_ACCEPT_COVER_NUMBER, MsgCloud.getMessage("Accept"), 2, false));
                } else if (checkCorrectCoverNumberResult == 0) {
                    setCoverNumber((int) value);
                }
                break;
        }

        // After any type the keypad is hidden.
        layout.requestLayout();
        newKeyboard.hide();
    }

    @Override
    public void onKeyBoardAlphanumeric() {
        // Alphanumeric keyboard is not present in this implementation
    }

    @Override
    public void onKeypadDisplayVisibilityChanged(boolean hasVisibilityChanged, boolean isVisible) {
        // When hasVisibilityChanged is false, that false flag is passed to setVisible, and the
        // room selector and order view are closed with it.
        if (!hasVisibilityChanged) {
            newKeyboard.setVisible(hasVisibilityChanged);
            roomPopups.getRoomSelector().hide();
            orderView.hide();
        }
    }

    @Override
    public void onProcessFinished(boolean success, String printerConfigurationName) {
        // Ends the reprint started by menu option 321 by re-enabling its button and hiding the
        // progress.
        runOnUiThread(() -> {
            unlockPrintButton();
            hideProgressDialog();
        });
    }

    @Override
    public void showReprintMessage(String title, String message) {
        runOnUiThread(() -> showMessage(title, message));
    }

    @Override
    public void unlockPrintButton() {
        mainMenu.setItemEnabled(321, true);
    }

    private void lockPrintButton() {
        mainMenu.setItemEnabled(321, false);
    }

    @Override
    public void onCloseView() {
        // Closing the view only hides the keypad.
        newKeyboard.hide();
    }
}
