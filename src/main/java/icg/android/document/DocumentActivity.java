/*
 * Declares the working state of an Android activity built on a Hilt base class: injected
 * controllers, DAOs and services, view references, device handles and per-sale scratch values. The
 * class also implements dozens of listener interfaces for controllers, popups, devices, printers
 * and cloud services, so this one object can be handed to all of them as their callback target.
 * Every callback therefore reads and writes the same fields below, and a value left by one flow is
 * visible to the next. Hilt fills the @Inject fields when the generated base onCreate runs, so
 * they are null before the subclass calls super.onCreate.
 */
package icg.android.document;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyController;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.BonusService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.deposit.DepositManager;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.ecommerce.ECommerceCommunicationInterface;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentFloatingButtons;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.sampleInventoryDifferences.InventoryDifferencesFrame;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.scale.ScaleModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_Reader;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.logs.LogHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinter;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidGunApi.ScanUtil;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.controls.CustomerInfoHorizontalControl.CustomerInfoHorizontalControl;
import icg.android.sale.controls.consumptionsInfoPopup.ConsumptionInfoPopUp;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.slide.SlideController;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Each implemented interface lets this instance be passed wherever that listener type is expected.
 * Adding a new collaborator usually means adding its listener here and its field below. Removing
 * an interface breaks every call site that passes this activity as that listener.
 */
public class DocumentActivity extends Hilt_DocumentActivity
        implements OnDocumentControllerListener,
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
        OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener,
        OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, OnCardInputWaitDialogListener,
        View.OnTouchListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
        OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
        HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
        LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Hilt field injection cannot target private fields, so injected members are package-private
    // or public. Public ones like this can also be reached by helper classes holding a reference
    // to the activity.
    @Inject
    public MixAndMatch mixAndMatch;

    @Inject
    public MixAndMatchERP mixAndMatchERP;

    @Inject
    PortalRestOrderProcessor portalRestOrderProcessor;

    // Not injected, so it stays null until code in this class creates it. The activity implements
    // PrePrintController.OnPreprintControllerListener and can act as its listener.
    private PrePrintController prePrintController;

    // Paired with the OnCustomImageFrameEventListener implementation above, so frame events come
    // back to this activity.
    private CustomImageFrame customImageFrame;
    // Reader and manager handles are null until created. Each has a matching listener interface in
    // the implements list (ITOS_NFC_ReaderListener, SUNF_RFID_Listener, HIDReaderListener), so
    // this object can receive their events.
    private ITOS_NFC_Reader itos_nfc_reader;
    private SUNF_RFID_Manager sunf_rfid_manager;
    private HIDReader hidReader;
    // Single product reference kept across calls, so a later callback can act on the product
    // chosen by an earlier one.
    private Product product;

    @Inject
    ProductDataLoader productDataLoader;

    // Kept as a field so an Intent prepared in one step can be used in a later step. It is null
    // until assigned.
    private Intent intentForOrderTicket;
    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    // The activity implements OnCustomerObservationsEditorListener, so it can be registered to
    // receive this editor's results.
    @Inject
    ObservationsEditor observationsEditor;

    // Message box and dialog option ids; assigned in the constructor
    private final int DELIVERY_DISCARD;
    private final int DELIVERY_CONTINUE;
    private final int DELIVERY_FOR_OTHER_SHOP_RETRY;
    private final int DELIVERY_FOR_OTHER_SHOP_CANCEL;

    // These are blank finals: every constructor path must assign each exactly once, or the class
    // does not compile, and they cannot change afterwards. Option ids compared inside callbacks
    // therefore stay fixed for the life of the instance. Two ids offered in the same dialog must
    // differ, or the chosen option cannot be told apart.
    private final int CARD_POINTS_OK;
    private final int CARD_POINTS_CANCEL;
    private final int CARD_POINTS_REDEEM;

    private final int INVENTORY_REGULARIZE;
    private final int INVENTORY_CANCEL;

    private final int TIME_BILLING_CANCEL;
    private final int TIME_BILLING_FINALIZE;

    // Public but final, so other classes can read these ids to build or interpret discount and
    // warehouse choices but cannot reassign them.
    public final int HEADER_DISCOUNT;
    public final int LINE_DISCOUNT;
    public final int PRICE_DISCOUNT;
    private final int SERVICE_CHARGE;
    public final int HEADER_WAREHOUSE;
    public final int LINE_WAREHOUSE;
    private final int MSG_DOCUMENT_LOCKED;
    // Reference fields like this start as null, so code reading the current customer has to cope
    // with a sale that has no customer yet.
    private Customer currentCustomer;

    private ScheduleService currentService;
    // Series string and UUID kept together for one cash transaction. Both are null until set, and
    // a UUID compares by value, not identity.
    private String cashTransactionSerie;
    private UUID cashTransactionUUID;

    // Three distinct receipt viewer states, 0, 1 and 2. Being static final compile-time constants,
    // they are inlined into any class that reads them.
    public static final int RECEIPT_VIEWER_COLLAPSED = 0;
    public static final int RECEIPT_VIEWER_EXPANDED = 1;
    public static final int RECEIPT_VIEWER_FULL_EXPANDED = 2;

    private String discountRange;
    // java.text.DecimalFormat instances are not synchronized, so this shared formatter should be
    // used from one thread only.
    private DecimalFormat df;
    // java.util.Date is mutable; anything that keeps this reference sees later changes made
    // through it.
    private Date dateTimeReg;
    // An int field defaults to 0, so 0 cannot be told apart from a value that was never assigned.
    private int paymentMeanId;

    // Both printers have listener interfaces in the implements list (LabelPrinterListener,
    // PackagingLabelPrinterListener), so their completion events return here. documentToPrint
    // holds the document between starting a print and handling its callback.
    private LabelPrinter labelPrinter;
    private PackagingLabelPrinter packagingLabelPrinter;
    private Document documentToPrint;

    // Two mode values, 0 and 1, public so callers outside this class can pass the same constants.
    public static final int LABELS_BY_AMOUNT = 0;
    public static final int LABELS_BY_STOCK = 1;

    // The activity implements OnSelectorListener, so this controller's selection results can be
    // delivered to it.
    private SelectorController selectorController;

    private LayoutHelperDocument layoutHelper;
    // The activity implements both KeyboardHelper.OnKeyboardListener and
    // KeyboardHelper.OnKeyListener, so one helper can report keyboard and key events to the same
    // object.
    private KeyboardHelper keyboardHelper;

    private CustomerInfoPopup customerInfoPopup;
    private CallerApp callerApp;

    // Stored as a String rather than objects, so it must be parsed again before its lines can be
    // used.
    private String serializedBonusLineListResult;
    // Paired with OnBonusServiceListener, so bonus service replies arrive on this activity.
    // bonusSoldClicked and the int ids below keep the selection made before the call so the reply
    // handler can use it.
    private BonusService bonusService;
    private BonusSold bonusSoldClicked;
    // Customer, product, size and provider ids default to 0 until a flow assigns them.
    private int bonusCustomer;
    private int bonusProductId;
    private int bonusProductSizeId;
    private int providerId;
    // BigDecimal keeps exact decimal amounts. It is immutable, so any arithmetic result has to be
    // assigned back to this field to take effect.
    private BigDecimal balanceAmountToAdd;
    // Boolean flags default to false, so this one is off until a flow sets it.
    private boolean reloadingLoyaltyCardForUpdateBalance;
    private DocumentPaymentMeans paymentMeans;
    // Protected, so subclasses and classes in the same package can use it. The activity implements
    // OnWarehouseServiceListener for its replies.
    protected WarehouseService warehouseService;


    // Static, so one value is shared by every instance of this activity and survives an instance
    // being destroyed and recreated, but not the end of the process.
    private static long destroyTimeStamp;
    // The activity implements ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, so
    // popup results come back here.
    private ServiceMultiSelectionPopup serviceMultiSelectionPopup;
    // Held between calls so the OnBrokenSaleControllerListener callbacks can refer to the same
    // broken sale.
    private BrokenSale brokenSale;
    // Public static, so any class can refer to this request value instead of repeating the literal
    // 101 and drifting out of step.
    public static final int CAMERA_ECOMMERCE_PERMISSION = 101;

    // Uses the nested type LostSalesRecover.LostSale and pairs with the LostSaleControllerListener
    // implementation.
    private LostSalesRecover.LostSale lostSale;

    // Device interfaces rather than concrete classes, so any implementation can be plugged in. The
    // activity implements OnCardReaderListener and OnScannerListener for their events.
    private ICardReader cardReader;
    private IBarCodeScanner scanner;
    // Holds the last customer alert value pushed, so a repeat can be recognised by comparison. It
    // is 0 before any alert.
    private int lastCustomerAlertPushed;

    private ECommerceCommunicationInterface eCommerceCommunicationInterface;

    // Kept so a reason picked in the discount reasons popup can be applied by a later step.
    private DiscountReason discountReason;

    // Document and split UUIDs are kept while an on-hold operation is in progress and are null
    // outside it.
    private UUID settingOnHoldDocumentId;
    private UUID settingOnHoldSplitId;
    // Table, cover count and room values are held for building a new sale from a queued order. All
    // default to 0.
    private int newSaleFromQueuedOrderTableId;
    private int newSaleFromQueuedOrderCoverCount;
    private int newSaleFromQueuedOrderRoomId;
    // Float positions default to 0 until measured.
    private float keyboardY;

    // Boolean state flags; each starts false until set.
    private boolean activityTimeout;
    private float backgroundY;
    // Public and not injected, so other classes can reach it and it stays null until this class
    // assigns it.
    public BeforeTotalProcess beforeTotalProcess;
    @Inject
    BrokenSaleController brokenSaleController;
    @Inject
    BrokenSalesRecover brokenSalesRecover;
    // Created by this class rather than injected; the activity implements
    // CashChecker.CashCheckerListener for its results.
    private CashChecker cashChecker;
    @Inject
    CashControl cashControl;
    @Inject
    CashCountChecker cashCountChecker;
    // Pairs with the CashdroDisplayListener implementation, so display bar events return to this
    // activity.
    private CashDroDisplayBar cashDroDisplayBar;
    private ConsumptionInfoPopUp consumptionInfoPopUp;
    // Public so helper classes can drive the document controller. The activity implements
    // OnDocumentControllerListener and can receive its events.
    @Inject
    public DocumentController controller;
    private DocumentLine currentEditingLine;
    // Two separate lists of services; ArrayList is not synchronized, so both should be changed
    // from one thread.
    private ArrayList<ScheduleService> currentServices;
    private ArrayList<String> currentServicesIds;
    // Public view reference; null until the layout is built.
    public CustomerInfoHorizontalControl customerInfoHorizontalControl;
    @Inject
    CustomerLoader customerLoader;
    @Inject
    DallasKeyController dallasKeyController;
    @Inject
    DaoCashType daoCashType;
    @Inject
    DaoFamily daoFamily;
    @Inject
    DaoPrices daoPrices;
    @Inject
    DaoProduct daoProduct;
    @Inject
    DocumentDataProvider dataProvider;
    @Inject
    DepositEntryEditor depositEntryEditor;
    // Public injected manager, reachable by classes that hold the activity.
    @Inject
    public DepositManager depositManager;
    @Inject
    DiscountReasonChecker discountReasonChecker;
    @Inject
    DisplayManager displayManager;
    @Inject
    DocumentAPIEditor documentAPIEditor;
    @Inject
    public DocumentApiController documentApiController;
    private DocumentFloatingButtons documentFloatingButtons;
    @Inject
    DocumentLineBuilder documentLineBuilder;
    @Inject
    CloudDocumentLoader documentLoader;
    // Public and not injected, so it is null until this class builds it.
    public DocumentPopups documentPopups;
    // Protected views, shared with subclasses and classes in the same package.
    protected ImageView eCommerceOutOfServiceImage;
    protected TextView eCommerceOutOfServiceText;
    protected WebView eCommerceProductSelector;
    @Inject
    public EMailService eMailService;
    @Inject
    EPaymentNumberFactory ePaymentNumberFactory;
    // Not injected; the activity implements GiftSelectionManagerListener and can receive its
    // results.
    public GiftSelectionManager giftSelectionManager;
    private boolean goToRoomActivity;
    @Inject
    HairDresserLogic hairDresserLogic;
    @Inject
    public HotelApiController hotelApiController;
    @Inject
    HubConfigLoader hubConfigLoader;
    // Public and not injected; it must be assigned before use.
    public HubServiceWeb hubService;
    public InventoryDifferencesFrame inventoryDifferencesFrame;
    // All three flags start false.
    private boolean isForeground;
    private boolean isInitialized;
    private boolean isTotalCash;
    // The activity implements OnSoftKeyClickedListener, so key presses on this keyboard can be
    // delivered here.
    protected NumericKeyboard keyboard;
    // The activity implements View.OnTouchListener. MotionEvent raw coordinates are screen-based
    // while plain coordinates are relative to the touched view, so these two values should not be
    // mixed.
    private float lastRawY;
    private float lastY;
    // Public root layout reference, null until the view hierarchy is set up.
    public RelativeLayout layout;
    @Inject
    LogHelper logHelper;
    @Inject
    LostSaleController lostSaleController;
    @Inject
    public LoyaltyModuleController loyaltyModuleController;
    // The activity implements OnMenuSelectedListener, so menu picks can come back here.
    public MainMenuDocument mainMenu;
    // The activity implements MarchOrderModelListener, so this model's callbacks can be delivered
    // here.
    private MarchOrderModel marchOrderModel;
    @Inject
    PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor;
    @Inject
    PaymentMeanPicker paymentMeanPicker;
    @Inject
    PriceListGetter priceListGetter;
    private PriceListSelectionTarget priceListSelectionTarget;
    @Inject
    public ProductConfirmationManager productConfirmationManager;
    @Inject
    public ProductImageLoader productImageLoader;
    protected ProductSelector productSelector;
    private ProviderSelectionTarget providerSelectionTarget;
    @Inject
    PurchaseReceptionManager purchaseReceptionManager;
    // Public grid and viewer references. The activity implements ReceiptGridEventListener and
    // OnReceiptViewerEventListener for their events.
    public ReceiptGrid receiptGrid;
    public ReceiptViewer receiptViewer;
    // View references beside the receipt viewer; receiptViewerY holds a float position, 0 until
    // set.
    private ImageView receiptViewerKeyboardBackground;
    private ImageButton receiptViewerKeyboardButton;
    private float receiptViewerY;
    @Inject
    ReopenCheckEditor reopenCheckEditor;
    private SalesService salesService;
    // Not injected; it stays null until this class creates it.
    private ScaleModule scaleModule;
    private ScanUtil scanUtil;
    // A BroadcastReceiver registered at runtime with registerReceiver has to be unregistered
    // before the activity is destroyed, or Android reports a leaked receiver.
    private IntentFilter screenFilter;
    private BroadcastReceiver screenReceiver;
    @Inject
    SellerLoader sellerLoader;
    @Inject
    SellerSelectionController sellerSelectionController;
    private SellerSelectionTarget sellerSelectionTarget;
    private ServiceMultiSelectionController serviceMultiSelectionController;
    @Inject
    ServiceTypeManager serviceTypeManager;
    @Inject
    SlideController slideController;
    // Starts false; it holds a collapsed state for the sliding receiver viewer.
    private boolean slidingReceiptViewerCollapsed;
    @Inject
    SubTotalEditor subTotalEditor;
    @Inject
    TableMinAmountTester tableMinAmountTester;
    // Panel and toolbar views. The activity implements OnTotalToolbarEventListener, so toolbar
    // events return here. totalToolbarY starts at 0.
    private TotalAmountPanel totalAmountPanel;
    protected TotalToolbar totalToolbar;
    private float totalToolbarY;

}
