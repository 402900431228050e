package icg.android.kioskApp;
import android.view.View;
import android.widget.RelativeLayout;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.kiosk.KioskLiteralsEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizer;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.seller.DaoSeller;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.entities.KioskOutOfServiceReasons;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_selfCheckout.SelfCheckoutFrame;
import icg.android.kioskApp.process.DocumentAPILineProcess;
import icg.android.kioskApp.process.DocumentAPISaleProcess;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.logs.LogHelper;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.services.monitor.ServicesMonitor;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.CrossSellingList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Surface;
import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.hwdetection.HWDetector;
import icg.android.serializable.SerializableManager;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PrintManagerService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHubService;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.StringUtils;
import java.util.TimerTask;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import android.widget.Toast;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import java.math.BigDecimal;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.creditcard.CreditCardType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.RoundingMode;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.imageutil.ImageUtil;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.print.ImageProvider;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.document.DocumentLineTag;
import icg.android.database.models.cashdro.CashdroCheckerStatus;
import icg.android.database.models.dataprovider.IDataProviderImageProvider;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.document.print.consumption.ConsumptionGenerator;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.tpv.entities.image.ImageInfo;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.document.ICGDeliveryNoteProcess;
import icg.tpv.entities.utilities.DateUtils;
import android.os.Handler;
import icg.android.external.module.utils.XMLBuilder;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.utilities.DecimalUtils;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.KeyEvent;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.document.productLocator.RFIDDecoder;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import android.app.Activity;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.loyalty.LoyaltyCardTypePointsList;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.guice.GuiceActivity;
import icg.tpv.entities.devices.PrinterDevice;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.fileExport.FileExportActivity;
import icg.android.fileimport.FileImportActivity;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity;
import icg.android.posList.PosListActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import java.util.Collections;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import java.util.Arrays;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import icg.tpv.entities.product.ProductInfo;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.rfid.RFIDTag;
import icg.android.room.TableSelectorActivity;
import icg.android.web.CustomWebActivity;
import icg.tpv.entities.promotion.GiftItem;
import icg.android.kiosk.customerActivity.KioskCustomerActivity;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.tpv.entities.product.CrossSelling;
import icg.tpv.entities.product.CrossSellingProduct;
import icg.tpv.entities.product.PriceListList;
import icg.tpv.entities.product.ProductConfirmationMessage;

@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
        OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener,
        UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener,
        OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener,
        OnRelativeLayoutFormListener, HIDReaderListener {

    private enum CashTransactionType {
        cashdroImport, notAvailableChange, cashdroLoyaltyCashIn, creditCardLoyaltyCashIn, customPaymentMeanCashIn, creditCardLoyaltyCashOut
    }
    /**
     * These values start at 200 and are set in currentAction. The ACTION_AFTER group below starts
     * at 300, so the two groups do not collide.
     */
    public static final int CURRENT_ACTION_SHOWING_FAMILIES=200;
    public static final int CURRENT_ACTION_CHECKING_FISCAL_PRINTER_CONNECTION=201;
    public static final int CURRENT_ACTION_SHOWING_CREDIT_CARD_FRAME=202;
    public static final int CURRENT_ACTION_SHOWING_CASHDRO_FRAME=203;
    public static final int CURRENT_ACTION_SHOWING_LOYALTY_CARD_FRAME=204;
    public static final int CURRENT_ACTION_CASHDROWEB=205;
    public static final int CURRENT_ACTION_SUBTOTALIZE_LOYALTY_CARD=206;
    public static final int CURRENT_ACTION_SUBTOTALIZE_PAYMENT_GATEWAY=207;
    public static final int CURRENT_ACTION_FINALIZE_INVITATION=208;
    public static final int CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN=209;
    public static final int CURRENT_ACTION_VOID_AFTER_FISCAL_API_FAILS=210;

    public static final int ACTION_AFTER_CHECK_LOYALTY_CONNECTION_ADD_BALANCE=300;
    public static final int ACTION_AFTER_CHECK_LOYALTY_CONNECTION_SPEND_BALANCE=301;
	
	/**
	 * The numeric ids from here on do not repeat across groups: fields 2 to 9, 40 and 119,
	 * messages 1000 to 1008 and 1020, queries 2001 to 2006, cashdro options 20 and 21, loyalty
	 * 400001 to 400005. A new id should stay clear of all of them.
	 */
	public static final int FISCALID_FIELD = 2;
	public static final int NAME_FIELD = 3;
	public static final int BARCODE_FIELD = 4;
	
    public static final int EMAIL_TICKET = 5;
    public static final int OBSERVATION_FIELD = 6;
    public static final int INVALID_EMAIL_ERROR = 7;
    public static final int EXIT_QUESTION = 8;
    public static final int ASK_FOR_BILL = 9;
    public static final int DOC_MODIFIED_IN_RECEIPT_SCREEN = 40;
    public static final int TABLE_SELECT = 119;
    private static final int CARD_POINTS_REDEEM = 400005;
    
    private static final int ERROR_NOT_FISCALIZED = 1020;
	public static final int CASHDRO_NOT_CONFIGURED = 2005;
    private static final int GATEWAY_FAILED_QUERY = 2006;

    private static final int MSG_CANCEL_APPLY_LOYALTY = 1000;
    private static final int MSG_CONTINUE_APPLY_LOYALTY = 1001;
    private static final int MSG_DOOR_CONTROL_CONNECTION_ERROR = 1002;
	private static final int MSG_PAYMENTMEANS_NOT_CONFIGURED = 1003;
	private static final int MSG_SELF_DATA_ELECTRONIC_INVOICE= 1004;
	private static final int MSG_FINAL_CONSUMER_ELECTRONIC_INVOICE= 1005;
	private static final int MSG_VOID_TEF_AFTER_FISCAL_API_FAIL= 1006;
	private static final int MSG_SELF_DATA_INVOICE = 1007;
	private static final int MSG_SELF_DATA_NO_INVOICE = 1008;

	private static final int PRINT_CUSTOMER_QUERY = 2001;
	private static final int UNKNOWN_TRANSACTION_RESULT = 2002;
	private static final int VOID_TRANSACTION_FAILED = 2003;
	private static final int PRINT_RECEIPT_FAILED_QUERY = 2004;

	public KioskAppSurface surface;
	public RelativeLayout layout;
	
	//controllers
	@Inject public KioskSaleController controller;
	/**
	 * Hilt cannot inject private fields, which is why these have package or public access.
	 */
	@Inject DocumentDataProvider dataProvider;
	@Inject public KioskModifierSelectionController modifierController;
	@Inject public KioskLiteralsEditor kioskLiteralsEditor;
	@Inject public UserLoader userLoader;
	@Inject DaoPrices daoPrices;
	@Inject ServiceTypeLoader serviceTypeLoader;
	@Inject DaoSeller daoSeller;
	@Inject DaoPos daoPos;
	@Inject DaoDevice daoDevice;
	@Inject KioskProductLoader productLoader;
	@Inject DaoCashType daoCashType;
	@Inject CashdroPaymentManager cashdroController;
	@Inject GatewayPaymentController gateWayController;
	@Inject EMailService eMailService;
	@Inject MailingManager cloudLicenseMailingManager;
	@Inject public KioskCashTransactionController cashTransactionController;
	@Inject KioskCashdroImporter cashdroOperationsImporter;
	@Inject ServicesMonitor servicesMonitor;
	@Inject public SelfCheckoutController selfCheckoutController;
	@Inject UnavailableProductsSynchronizer unavailableProductsSynchronizer;
	@Inject public ProductConfirmationManager productConfirmationManager;
	@Inject ExternalReceiptProcessor receiptProcessor;
	@Inject
	MixAndMatchERP mixAndMatchERP;
	@Inject
	LogHelper logHelper;
	@Inject
	CustomerEditor customerEditor;
	@Inject
	LoyaltyBalanceUpdater loyaltyBalanceUpdater;
	@Inject LoyaltyPrerequisites loyaltyPrerequisites;
	@Inject SubTotalEditor subTotalEditor;
	@Inject KioskSelectLanguageEditor kioskLanguageEditor;
	@Inject LanguageEditor languageEditor;
	@Inject
	EPaymentNumberFactory epaymentNumberFactory;
	@Inject
	DocumentApiController documentApiController;
	@Inject DocumentAPIEditor documentAPIEditor;
	@Inject
	ProductImageSearch productImageSearch;
	@Inject
	HubConfigLoader hubConfigLoader;
	@Inject
	InvoiceBuilder invoiceBuilder;
	@Inject
	ProductAvailabilityManager productAvailabilityManager;
	@Inject
	SellerAuthentication sellerAuthentication;
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;
	@Inject
	PriceListGetter priceListGetter;
	@Inject
	PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

    //components
	private KeyboardPopup keyboardPopup;
	public LanguageSelectionPopup languageSelectionPopup;

	public VideoStartFrame portraitVideoFrame;
	public KioskRKioskStartFrame rKioskStartFrame;
	public SelfCheckoutStartFrame selfCheckoutStartFrame;

	public SelfCheckoutFrame selfCheckOutFrame;
	private KeyboardHelper keyboardHelper;

	private AllergensSelectorPopup allergensPopup;
	private View exitTouchArea;
	
	//popups
	public MessageBox messageBox;
	
	//variables
	private final HashMap<String, String> notFoundCodes=new HashMap<>();
    public int currentAction;
    public CrossSellingList currentCrossSellings;
    private int currentField;
    
	/**
	 * TimeUnit turns seconds into milliseconds; for example, 10 s gives 10000 ms. The int cast
	 * cannot overflow at these sizes.
	 */
	private final int CHECK_FISCAL_PRINTER_CONNECTION_TIME= (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS); //millis
	/**
	 * 60 s gives 60000 ms.
	 */
	private final int CHECK_BUSINESS_TO_EXIT_OUT_OF_SERVICE_TIME= (int) TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS); //millis
	/**
	 * 300 s gives 300000 ms. Unlike the two above, this one is not final, so it can be reassigned
	 * after construction.
	 */
	private int CHECK_BUSINESS_TO_ENTER_OUT_OF_SERVICE_TIME= (int) TimeUnit.MILLISECONDS.convert(300, TimeUnit.SECONDS); //millis

	/**
	 * Both timers stay null until one is started, so code that uses them has to check for null
	 * first.
	 */
	private Timer adminModeTimer=null;
	private Timer loyaltyModeTimer = null;
	private Date lastUserInteraction =null;

	private View modalBackground;
	
	public boolean isUpdatingDocument=false;
	public boolean isSelectingDocumentApiMenus=false;
	private boolean finalizeSaleOnDocumentAPIReturn=false;
	private boolean isSendingBlockToPrintToKiosk2FrontRest=false;
	private KioskSideMenu kioskSideMenuSurface;
	public boolean offersAndPromotionsAlreadyApplied=false;
	public boolean isCalculatingMixAndMatch = false;

	private NumericKeyboard keyboard;
    private boolean documentToPutOnHoldCanBePrinted;
    
    private CashdroPaymentResponse cashdroPaymentResponse;
    private CashTransactionType cashTransactionType;

    private FiscalPrinter fiscalPrinter = null;
    public LoyaltyModule loyaltyModule = null;

    private boolean isGeneratingInvoice=false;
    private boolean isGeneratingDocument=false;
	public boolean isUpSellingMenu = false;

	private int currentLanguageId=-1;
	private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;
	private boolean isProductInfoOfMenuDish=false;
	private boolean loadLoyaltyCardInfoWithoutShowDialog;
	private LoyaltyCard loyaltyCardToAssign;
	public DocumentLine lastSelectedLine;
	public DocumentLine originalDocumentLineWidthModifiers;

	/**
	 * Created once with the activity and final, so the same Timer is used for the whole lifetime
	 * of the instance. Cancelling it would stop it from accepting any further tasks.
	 */
	private final Timer inactivityTimer = new Timer();

	/**
	 * Starts at construction time, so idle time is counted from when the activity object is
	 * created until the first activity updates it.
	 */
	private long lastActivityTime = System.currentTimeMillis();
	private boolean isInactivityTimerEnabled = true;
	private boolean showStartFrame = false;
	/**
	 * Not final, unlike inactivityTimer, so it can be replaced with a new Timer.
	 */
	private Timer billFinishedTimer = new Timer();
	private boolean isCustomerAskingForTheBill = false;
	public boolean isEnabledCheckBillStatus = false;

	private boolean hasPerformedFiscalPrinterSubtotal = false;

	/**
	 * Holds the reasons the kiosk is currently out of service for. Through addOutOfServiceReason
	 * and removeOutOfServiceReason it never holds duplicates, and order of insertion is kept.
	 */
	private final List<Integer> outOfServiceReasons = new ArrayList<>();

	private boolean hasFiscalPrinterConnectivityErrorNotified = false;

	private boolean isAdminModeKeyboardVisible = false;
	private boolean createNewDoc = true;

	private boolean isLoadingDocumentOnHold = false;
	private static final int ID_CANCEL_CASHDRO_OPERATION = 20;
	private static final int ID_RETRY_CASHDRO_OPERATION = 21;

	public boolean isReadingAlipayQR = false;
	public boolean isForceFinishingPrinting = false;
	private boolean isShowingWeb = false;
	private boolean avoidSetVisibleRKioskStartFrameOnResume = false;
	/**
	 * Null while no document is being paid.
	 */
	private UUID currentlyPayingDocumentGuid = null;
	private String printingErrorMessage = "";
	private HIDReader hidReader;
	private CashdroChecker cashdroChecker;
	private HubServiceWeb hubService;
	public boolean isShowingCrossSelling = false;
	private boolean isPaperRollNearEndNotified = false;

	private static final int LOYALTY_DISCOUNT_NO = 400001;
	private static final int LOYALTY_DISCOUNT_YES = 400002;
	private static final int LOYALTY_REDEEM_PRODUCTS_NO = 400003;
	private static final int LOYALTY_REDEEM_PRODUCTS_YES = 400004;
	private boolean debugLoyalty = false;
	private ModifierPacket documentApiPacket;
	private DocumentAPISaleProcess documentAPISaleProcess;
	public DocumentAPILineProcess documentAPILineProcess;
	/**
	 * Built directly here rather than injected, so each activity instance owns its own
	 * RFIDManager.
	 */
	private final RFIDManager rfidManager = new RFIDManager();
	private IBarCodeScanner barcodeScanner;

	/**
	 * NFC data goes through handleStringData, the same handler that takes other string input.
	 */
	@Override
	protected void onNFCResult(String data) {
		handleStringData(data);
	}

	/**
	 * The int is boxed to Integer and compared with equals, so lookup is by value, not by
	 * reference.
	 */
	private boolean isOutOfServiceReason(int reasonsId) {
		return outOfServiceReasons.contains(reasonsId);
	}

	/**
	 * Adds a reason only if it is not already there, so each reason is held at most once and a
	 * single removal clears it. The audit entry is written only when the list actually changes, so
	 * repeated calls for an active reason do not flood the audit log.
	 */
	public void addOutOfServiceReason(int reasonsId) {
		if (!outOfServiceReasons.contains(reasonsId)) {
			globalAuditManager.audit("KIOSK - ADD OUT OF SERVICE REASON", KioskOutOfServiceReasons.getReasonCaption(reasonsId));
			outOfServiceReasons.add(reasonsId);
		}
	}

	/**
	 * Finds the index first and removes by position. Calling remove with the int itself would pick
	 * List.remove(int index) and drop whatever sits at that index, not the reason. An id that is
	 * not present leaves the list untouched and writes no audit entry.
	 */
	private void removeOutOfServiceReason(int reasonsId) {
		int position = outOfServiceReasons.indexOf(reasonsId);
		if(position >= 0) {
			globalAuditManager.audit("KIOSK - REMOVED OUT OF SERVICE REASON", KioskOutOfServiceReasons.getReasonCaption(reasonsId));
			outOfServiceReasons.remove(position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A display rotated 90 degrees gets reverse portrait, and every other rotation gets normal
		// portrait, so the screen always runs upright in portrait.
		if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// On non-ROCKCHIP hardware, landscape screen measures trigger a recreate. recreate() does
		// not stop this method, so the rest of onCreate still runs once before the restart.
		if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ROCKCHIP && ScreenHelper.screenWidth > ScreenHelper.screenHeight)
			this.recreate();
		
		ShopTheme.initialize(configuration.getShopConfiguration());
		
		if (HWDetector.hasIntegratedNFC()) //checks if there is an integrated NFC
			enableNFC();
		
		globalAuditManager.audit("KIOSK - START SERVICES", "App version: " + getAPKVersion());
		
		Intent syncService = new Intent(this, SyncExportService.class);
		startService(syncService);
		
		Intent cloudConnectionMonitor = new Intent(this, CloudConnectionMonitorService.class);
		startService(cloudConnectionMonitor);
		
		Intent printManagerService = new Intent(this, PrintManagerService.class);
		startService(printManagerService);
		
		// getPos() is checked for null before the module test. The portal orders service never
		// starts under a self checkout license.
		if (configuration.getPos() != null && configuration.getPos().isModuleActive(13)
				&& !configuration.isSelfCheckoutLicense()) {
			Intent portalRestService = new Intent(this, PortalRestOrdersService.class);
			startService(portalRestService);
		}

		if (configuration.getCashdroConfiguration().isModuleActive) {
			Intent cashdroOpenOperationService = new Intent(this, CashdroOpenOperationService.class);
			startService(cashdroOpenOperationService);
		}

		//a door control device without a remote door control ip boots the hub server
		if (isFullSupportedHardware() && configuration.isDoorControlDevice() && configuration.getPosConfiguration().doorControlIp.isEmpty()) {
			Intent hubServerService = new Intent(this, HubServerService.class);
			startService(hubServerService);
		}

		if (configuration.isKioskTabletLicense()){
			Intent intent = new Intent(this, SyncHubService.class);
			startService(intent);
		}
		
		servicesMonitor.startMonitor(this);
		
		// The document API editor is given the same sale editor as the controller, so document API
		// changes act on the sale shown on screen.
		if (externalModuleProvider.isModuleActive(1200)){
			documentAPIEditor.setSaleEditor(controller.getSaleEditor());
			documentAPIEditor.isKiosk = true;
			documentApiController.setListener(this);
		}
		
		setContentView(R.layout.kioskapp_activity);
		
		layout = (RelativeLayout) findViewById(R.id.layout);
		layout.requestFocus();
		
		messageBox = (MessageBox) findViewById(R.id.messageBox);
		// The height includes the bar height so the message box covers the whole screen, bar
		// included.
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
		messageBox.setOnMessageBoxEventListener(this);
		
		surface = (KioskAppSurface) findViewById(R.id.surface);
		surface.isVerticalOrientation = false;
		surface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
		surface.setActivity(this, configuration.isRKioskLicense(), serviceTypeLoader);   
		exitTouchArea = findViewById(R.id.exitTouchArea);
		
		surface.setExternalWeb(configuration);
		surface.setServiceTypes(configuration);
		
		byte[] imageData = configuration.getPosConfiguration().logoImage;
		Bitmap bitmap = null;
		// An empty or missing logo leaves bitmap null, and the start frame then receives null.
		if (imageData != null && imageData.length > 0)
			bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		
		surface.getStartFrame().setData(configuration, bitmap);
		
		if (configuration.getPosConfiguration().outOfServiceImage != null)
			surface.getStartFrame().setOutOfServiceImage(configuration.getPosConfiguration().outOfServiceImage);
		
		surface.getFinalThanksFrame().setEndSaleImage(configuration.getPosConfiguration().endSaleImage);

		imageData = configuration.getPosConfiguration().bannerImage;
		surface.setBannerImage(imageData);
		
		//initialization of video portrait components
		portraitVideoFrame = (VideoStartFrame) findViewById(R.id.portraitVideo);
		// The cover video is never used under a self checkout license. In every case without video
		// the frame stays in the layout but is hidden.
		if (isVideoCoverModeConfigured() && !configuration.isSelfCheckoutLicense())  {
			String videoPathUri = configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo;
			portraitVideoFrame.initialize(this, videoPathUri, controller.kioskLanguagesList, configuration);
		}
		else  {
			portraitVideoFrame.setVisibility(View.INVISIBLE);
		}

		//initialization R Kiosk Frame components
		rKioskStartFrame = (KioskRKioskStartFrame) findViewById(R.id.rKioskStartFrame);
		rKioskStartFrame.setVisibility(View.INVISIBLE);
		rKioskStartFrame.setKioskAppActivity(this);

		//initialization Self Checkout Frame components
		selfCheckoutStartFrame = (SelfCheckoutStartFrame) findViewById(R.id.selfCheckoutStartFrame);
		selfCheckoutStartFrame.setVisibility(View.INVISIBLE);
		selfCheckOutFrame = (SelfCheckoutFrame) findViewById(R.id.selfCheckoutFrame);
		selfCheckOutFrame.setVisibility(View.INVISIBLE);

		if (configuration.isSelfCheckoutLicense()){
			selfCheckoutStartFrame.setActivity(this);
			selfCheckoutStartFrame.setConfiguration(configuration);
			selfCheckoutStartFrame.setLanguages(controller.kioskLanguagesList);
			selfCheckOutFrame.setActivity(this);
			selfCheckOutFrame.setConfiguration(configuration);
			selfCheckOutFrame.setLanguages(controller.kioskLanguagesList);
			cashdroChecker = new CashdroChecker(configuration);
			cashdroChecker.setListener(this);
		}
		
		if (configuration.isRKioskLicense()) {
			rKioskStartFrame.setData(configuration);
		}
		
		keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		
		keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		
		// The keyboard is hidden before it is handed to the layout helper, so it does not appear
		// on the first frame.
		hideNumericKeyboard();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		
		surface.queryDialog.setOnKioskCustomDialogListener(this);
		surface.getStartFrame().initialize(this, controller.kioskLanguagesList);

		productLoader.setPriceListId(configuration.getDefaultPriceList().priceListId);
		productLoader.setOnKioskProductLoaderListener(this);
		
		//with a single kiosk language, products are loaded only in that language.
		//with more than one, the language id is not specified.
		if (controller.kioskLanguagesList.size() < 2){
			if (controller.kioskLanguagesList.isEmpty())//if there is no kiosk language configured, use the app main language
				productLoader.languageId = MsgCloud.getLanguageId();
			else
				productLoader.languageId = controller.kioskLanguagesList.get(0);
		}
		
		modifierController.setOnKioskModifierSelectionListener(this);
		
		controller.setOnKioskSaleControllerListener(this);
		controller.setLoyaltyCardDiscountListener(this);
		controller.setContext(this);
		controller.setMenuModifiable(!externalModuleProvider.hasAreasBotDocumentAPI());
		cashTransactionController.setOnExceptionListener(this);

		if (configuration.getCashdroConfiguration().isActive()) {
			// Only the first device in the cashdro list is used. If its id is not found, the
			// cashdro frame and importer are never initialized or given a listener.
			int cashdroId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
			CashdroDevice cashdro = configuration.getCashdroConfiguration().getCashdro(cashdroId);
			if (cashdro != null) {
				cashdroController.setCashdro(cashdro);
				// With overpayment the operation is not finished automatically.
				cashdroController.finishOperationWhenOverpayment = false;
				surface.getCashdroFrame().initialize(this, cashdroController, configuration.getDefaultCurrency());
				cashdroOperationsImporter.isUsingFiscalPrinter = controller.isUsingFiscalPrinter;
				cashdroOperationsImporter.setOnKioskCashdroManagerListener(this);
			}
		}

		surface.getPaymentMeanSelectorFrame().initialize(configuration.getDefaultCurrency());
		surface.getCreditCardFrame().initialize(this, configuration, gateWayController, epaymentNumberFactory);
		
		kioskSideMenuSurface = (KioskSideMenu)findViewById(R.id.sideMenu);
		kioskSideMenuSurface.initialize(configuration, externalModuleProvider, this);
		RelativeLayout.LayoutParams sideMenuLayoutParams = (RelativeLayout.LayoutParams) kioskSideMenuSurface.getLayoutParams();
		// Both margins are 5 units, scaled to the screen.
		sideMenuLayoutParams.topMargin = ScreenHelper.getScaled(5);
		sideMenuLayoutParams.leftMargin = ScreenHelper.getScaled(5);
		
		loyaltyCardInfoDialog = (ILoyaltyCardInfoDialog)findViewById(R.id.loyaltyCardInfoDialog);
		loyaltyCardInfoDialog.setOnLoyaltyCardInfoDialogListener(this);
		loyaltyCardInfoDialog.hide();
		
		// The exit touch area is fixed at 165 x 50 units, scaled to the screen.
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.exitTouchArea).getLayoutParams();
		lp.width = ScreenHelper.getScaled(165);
		lp.height = ScreenHelper.getScaled(50);
		
		allergensPopup = (AllergensSelectorPopup) findViewById(R.id.allergensPopup);
		allergensPopup.setOnRelativeLayoutFormListener(this);
		allergensPopup.setVisibility(View.INVISIBLE);
		allergensPopup.setOnAllergensSelectedListener(this);
		allergensPopup.centerInScreen();
		
		productAvailabilityManager.initialize(this, controller, surface, modifierController);
		documentAPISaleProcess = new DocumentAPISaleProcess(this, surface, controller);
		documentAPILineProcess = new DocumentAPILineProcess(this, surface, controller, modifierController);
		
		modalBackground = findViewById(R.id.modalBackground);
		if (configuration.isRKioskLicense()) {
			String rfidReaderIp = configuration.getPosConfiguration().rfidReaderIp;
			// RFID reading starts only for an R Kiosk license with a non-empty reader IP.
			if (rfidReaderIp != null && !rfidReaderIp.isEmpty()) {
				rfidManager.setIp(rfidReaderIp);
				rfidManager.setConfiguration(configuration.getPosConfiguration());
				rfidManager.setListener(this);
				// start() runs on its own thread so it cannot hold up onCreate on the UI thread.
				new Thread(() -> rfidManager.start()).start();
			}
		}

		// The last activity time is reset before the timer starts, so the first inactivity check
		// measures from startup.
		updateLastActivityTime();
		// The check runs every 20 seconds, the first one 20 seconds in. A period of 0 or less
		// turns inactivity handling off.
		if (configuration.getPosConfiguration().kioskInactivityPeriod > 0)
			inactivityTimer.schedule(new InactivityTask(), 20000, 20000);

		if (configuration.isKioskTabletLicense()){
			if (currentLanguageId == -1){
				surface.refreshLanguage();
				portraitVideoFrame.refreshLanguage();
			}
			controller.checkTableState();
			loadDocumentInfoOnHold();
			// This is a single run, 10 seconds after start, not a repeating check.
			billFinishedTimer.schedule(new BillStatusCheckerTask(), 10000);
		}
		
		// Loyalty handling starts when module 1002 is active, or when both cloud and back-office
		// loyalty modules are configured.
		if (externalModuleProvider.isModuleActive(1002) || 
				(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())) {
			debugLoyalty = configuration.getPosConfiguration().debugLoyalty;
			loyaltyPrerequisites.checkForPrerequisites();
			
			// Module 1001 gives an empty series. Otherwise the series is "E", then the shop id
			// filled with zeros to four places, then the POS number; shop 12 and POS 3 give
			// "E00123".
			loyaltyBalanceUpdater.cashInSerie = externalModuleProvider.isModuleActive(1001) ? "" : 
				"E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;
			
			loyaltyBalanceUpdater.initialize(this, this, controller);
			loyaltyBalanceUpdater.setOnExceptionListener(this);
			loyaltyBalanceUpdater.checkForBalancesToUpdate();
		}
		
		unavailableProductsSynchronizer.setListener(this);
		mixAndMatchERP.setListener(this);
		
		ScaleFormatter.initialize(configuration.getDefaultCurrency(), ScaleDevice.getMeasure(configuration.getDefaultScale()), "");
		
		//audits a saved record of the sync service being killed, then removes it
		if (SerializableManager.fileExists(getApplicationContext(), "syncServiceKilled.audit")){
			GlobalAudit globalAudit = (GlobalAudit) SerializableManager.readSerializable(getApplicationContext(), "syncServiceKilled.audit");
			if (globalAudit != null){
				globalAuditManager.audit(globalAudit);
				SerializableManager.removeSerializable(getApplicationContext(), "syncServiceKilled.audit");
			}
		}
		
		// A document still waiting to be fiscalized puts the kiosk out of service with code 100.
		if (controller.loadPendingDocumentToFiscalize())
			enterToOutOfServiceMode(100);
		
		// A tablet needs both an alias and a table, or it goes out of service with code 104. With
		// both present, an inactive local hub gives code 105.
		if (configuration.isKioskTabletLicense()) {
			if (controller.hasAliasConfigured() && controller.hasTableConfigured()) {
				if (! configuration.getShop().isLocalHubActive())
					enterToOutOfServiceMode(105);
			}
			else {
				enterToOutOfServiceMode(104);
			}
		}
		
		// The R Kiosk license is checked before self checkout, so it wins if both are set.
		if (configuration.isRKioskLicense()) {
			rKioskStartFrame.setSelectableLanguageIds(controller.kioskLanguagesList);
			showRQuioskStartFrame();
			pinApplication();
		}
		else if (configuration.isSelfCheckoutLicense()){
			selfCheckoutController.setKioskAppActivity(this);
			selfCheckoutController.setSaleEditor(controller.getSaleEditor());
			selfCheckoutController.setListener(this);
			selfCheckoutController.updateConfiguration();
			// start() receives false, and the device check runs afterwards.
			selfCheckoutController.start(false);
			selfCheckoutController.checkDevices();

			// In configuration mode the keyboard popup stays open after a result and has no close
			// button, so it cannot be dismissed.
			if (selfCheckoutController.isSelfCheckoutInConfigurationMode()){
				keyboardPopup.setAutoHideOnResult(false);
				keyboardPopup.setCloseButtonVisible(false);
			}
			
			showSelfCheckoutStartFrame();
		}
		else {
			surface.showStartFrame();
			controller.checkCrossSelling();
		}

		// For R Kiosk the receipt is shown after the start frame.
		if (configuration.isRKioskLicense()) 
			surface.showReceipt();

		languageEditor.setOnExceptionListener(this);
		
		languageSelectionPopup = (LanguageSelectionPopup) findViewById(R.id.optionsPopup);
		languageSelectionPopup.setOnOptionsPopupListener(this);
		languageSelectionPopup.centerInScreen();
		languageSelectionPopup.hide();
		
		// With module 1001 active, the business-closed check runs at startup.
		if (externalModuleProvider.isModuleActive(1001))
			checkBusinessClosed();
		
		hubService = new HubServiceWeb();
		
		HUBConfig hubConfig = hubConfigLoader.getHubConfig();
		if (hubConfig != null) {
			// Hub model 1 uses the local network parameters, and any other model uses the cloud
			// parameters. With no hub config, hubService gets no connection parameters.
			if (hubConfig.hubModel == 1)
				hubService.setConnectionParams(hubConfig.netServiceParams);
			else
				hubService.setConnectionParams(hubConfig.cloudServiceParams);
		}
		
		// hidReader stays null when HID NFC cards cannot be read.
		if (canReadHdiNfcCards()) {
			hidReader = new HIDReader();
			hidReader.setListener(this);
		}
	}

	/**
	 * Runs on the Timer thread, not the UI thread. The table state is refreshed only while the
	 * start frame is showing, and never under a self checkout license.
	 */
	public class BillStatusCheckerTask extends TimerTask {
		@Override
		public void run() {
			// Locks on the activity instance, so this cannot overlap other code that is
			// synchronized on the activity.
			synchronized (KioskAppActivity.this) { 
				if (surface.isStartFrameActive()) {
					if (!configuration.isSelfCheckoutLicense()) {
						controller.checkTableState();
						loadDocumentInfoOnHold();
					}
				}
			}
		}
	}

	/**
	 * Builds one business record per configured price list. A null or empty list still passes an
	 * empty list to the surface.
	 */
	private void setMultiBusinessToFrame() {
		List<BusinessRecord> list = new ArrayList<>();
		if (configuration.getPos().getPosConfiguration().multiBusinessPriceListList != null &&
				configuration.getPos().getPosConfiguration().multiBusinessPriceListList.isEmpty() == false) {
			for (PriceList priceList : configuration.getPos().getPosConfiguration().multiBusinessPriceListList) {
				BusinessRecord businessRecord = new BusinessRecord();
				businessRecord.priceListId = priceList.priceListId;
				businessRecord.image = priceList.image;
				businessRecord.name = priceList.getName();
				list.add(businessRecord);
			}

		}
		surface.setDataForMultiBusiness(list);
	}

	public void showAllergensPopup() {
		
		surface.showAllergensPopup();
	}

	public void uncheckAll() {
		
		allergensPopup.uncheckAll();
	}

	@Override
	public void onButtonClick(int buttonId) {
		// Only button 40 is handled. Any other id is ignored.
		if (buttonId == 40) {
			modalBackground.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isPaymentGatewayModuleActive() {
		
		return externalModuleProvider.isModuleActive(1000);
	}

	/**
	 * Only runs when the kiosk is neither multi-front-rest nor multi-business, because in those
	 * modes the price list comes from the chosen business. With a loyalty card the order is: the
	 * card's list if it is above 0 and exists, then a list fixed by the API, then the customer's
	 * default list if above 0, then the configured lookup. Without a card it is the API list, then
	 * the service type default (both ids must be above 0), then the lookup.
	 */
	public void checkForPriceListChange() {
		
		if (!configuration.usesKioskToMultiFrontRest() && !configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness) {
			int priceListId;
			
			if (getCurrentLoyaltyCard() != null) {
				boolean existsPriceList = false;
				try {
					if (getCurrentLoyaltyCard().getPriceListId() > 0)
						existsPriceList = daoPrices.existsPriceList(getCurrentLoyaltyCard().getPriceListId());
				}catch (Exception ex) {}
				
				if (existsPriceList) {
					priceListId = getCurrentLoyaltyCard().getPriceListId();
				}else if (controller.getCurrentDocument().getHeader().isPriceListFixesByAPI) {
					priceListId = controller.getCurrentDocument().getHeader().priceListId;
				}else if (controller.getCurrentDocument().getHeader().getCustomer() != null && controller.getCurrentDocument().getHeader().getCustomer().getDefaultPriceListId() > 0) {
					priceListId = controller.getCurrentDocument().getHeader().getCustomer().getDefaultPriceListId();
				}else {
					priceListId = priceListGetter.getPriceList(0, 0, controller.getCurrentServiceType());
				}
			}
			else
			{
				if (controller.getCurrentDocument().getHeader().isPriceListFixesByAPI) {
					priceListId = controller.getCurrentDocument().getHeader().priceListId;
				}else if (controller.getCurrentServiceType()>0 && controller.getCurrentServiceTypeDefaultPriceListId()>0) {
					priceListId = controller.getCurrentServiceTypeDefaultPriceListId();
				}else {
					priceListId = priceListGetter.getPriceList(0, 0, controller.getCurrentServiceType());
				}
			}
			
			// The loader is switched before the controller so the family and product boxes are
			// cleared before the new list is applied to the sale.
			changePriceListOfProductLoader(priceListId);
			controller.setPriceList(priceListId);
		}
	}

	/**
	 * Both list boxes are cleared only when the id really changes, so they cannot keep prices from
	 * the old list. Passing the current id does nothing.
	 */
	public void changePriceListOfProductLoader(int priceListId) {
		
		if (productLoader.getPriceListId() != priceListId) {
			surface.familyListBox.clear();
			surface.productListBox.clear();
			productLoader.setPriceListId(priceListId);
		}
	}

	public boolean isSamePriceListOfProductLoader(int priceListId) {
		
		// An id of 0 counts as a match.
		return priceListId == 0 || productLoader.getPriceListId() == priceListId;
	}

	/**
	 * Returns the kiosk to the start frame after the idle timeout. If no sale document exists, the
	 * cash transaction document is used for availability release, API cancellation and putting on
	 * hold.
	 */
	private void cancelForInactivity() {
		loyaltyCardInfoDialog.hide();
		Document document;
		
		if (controller.getCurrentDocument() != null) {
			document = controller.getCurrentDocument();
		}else {
			document = cashTransactionController.getCurrentDocument();
		}

		globalAuditManager.audit("KIOSK - INACTIVITY TIMEOUT", "Return to start frame", controller.getCurrentDocument());
		controller.registerLogMessage(106, "TQuiosk timeout: return to start frame");
		
		if (document != null) {
				
			if (configuration.getShopConfiguration().checkProductAvailabilty) {
				productAvailabilityManager.cancelDocument(document.getHeader().getDocumentId());
			}
			
			if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onDocumentCanceled))
				documentApiController.cancelDocument(document, DocumentAPI.BehaviorType.onDocumentCanceled, this);
			
			if (configuration.isKioskTabletLicense()) {
				//we need to remove the new lines before going to pending documents
				document.getLines().deleteNewLines();
				// The net amount is recomputed after the new lines are deleted, so the held
				// document's total matches only the lines that remain.
				document.getHeader().setNetAmount(document.getSubTotal(configuration.isHonduras()));
				setDocumentOnHold();
			}	
		}
		
		// The card discount refund and the offer cancellation apply only to a sale document, never
		// to a cash transaction document.
		if (controller.getCurrentDocument() != null) {
			controller.refundLoyaltyCardDiscount();
			cancelOffersAndPromotions();
		}
		
		surface.showStartFrame();
	}

	/**
	 * The inactivity timer is turned off so the notice screen is not reset by the idle timeout.
	 * The phone number comes from the document's customer first. The loyalty card's customer is
	 * tried only when the document's customer has no number.
	 */
	public void launchNoticeActivity() {

		enableInactivityTimer(false);
		Intent intent = new Intent(this, KioskNoticeCustomerActivity.class);

		boolean hasPhone = false;

		if (controller.getCurrentDocument().getHeader().hasCustomer())
			hasPhone = addPhoneNumberToIntent(controller.getCurrentDocument().getHeader().getCustomer(), intent);

		if (!hasPhone) {
			if (getCurrentLoyaltyCard() != null && getCurrentLoyaltyCard().getCustomer() != null) {
				addPhoneNumberToIntent(getCurrentLoyaltyCard().getCustomer(), intent);
			}
		}

		startActivityForResult(intent, 493);
	}

	/**
	 * Uses the first non-empty number in this order: mobile, phone, phone2. Returns false and
	 * leaves the intent unchanged when all three are empty. The getters must not return null.
	 */
	private boolean addPhoneNumberToIntent(Customer customer, Intent intent) {
		if (!customer.getMobilePhone().isEmpty())
			intent.putExtra("phoneNumber", customer.getMobilePhone());
		else if (!customer.getPhone().isEmpty()) {
			intent.putExtra("phoneNumber", customer.getPhone());
		} else if (!customer.getPhone2().isEmpty()) {
			intent.putExtra("phoneNumber", customer.getPhone2());
		} else {
			return false;
		}

		return true;
	}

	private boolean isShowingLoayltyCardFrames() {

		return surface.getPaymentMeanSelectorFrame().isVisible() || loyaltyCardInfoDialog.isVisible();
	}

	@Override
	public void updateLastActivityTime() {

		lastActivityTime = System.currentTimeMillis();	
	}

	/**
	 * When the timer goes from disabled to enabled, the last activity time is reset. The idle
	 * period then starts at re-enabling instead of counting the time spent disabled. Enabling an
	 * already enabled timer leaves the time unchanged.
	 */
	public void enableInactivityTimer(boolean isEnabled) {
		
		synchronized(this) {
			if (!isInactivityTimerEnabled && isEnabled) {
				updateLastActivityTime();
			}
			
			isInactivityTimerEnabled = isEnabled;
		}
	}

	public void enableCheckBillStatusTimer(boolean isEnabled) {
		synchronized (this) {
			isEnabledCheckBillStatus = isEnabled;
		}
	}

	public void setShowStartFrame(boolean showStartFrame) {
		
		synchronized(this) {
			this.showStartFrame = showStartFrame;
		}
	}

	public void setHasPerformedFiscalPrinterSubtotal(boolean hasPerformedFiscalPrinterSubtotal) {
		
		synchronized(this) {
			this.hasPerformedFiscalPrinterSubtotal = hasPerformedFiscalPrinterSubtotal;
		}
	}

	@Override
	public void onResume() {
		//Set the end sale image
		surface.getFinalThanksFrame().setEndSaleImage(configuration.getPosConfiguration().endSaleImage);
		
		// This must be set before the importer copies the flag below, or the importer would keep
		// the previous resume's value.
		controller.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
		
		if (cashdroOperationsImporter != null) {
			cashdroOperationsImporter.isUsingFiscalPrinter = controller.isUsingFiscalPrinter;
		}
		if (controller.isUsingFiscalPrinter) {
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
			if (fiscalPrinter != null) {
				kioskSideMenuSurface.setCanRetryFiscalization(fiscalPrinter.behavior.canRetryFiscalization);
				//check for multi-business fiscal printer
				if ("KioskToFrontRest".equals(fiscalPrinter.getName())) {
					configuration.setUsesKioskToFrontRest(true);
				}else if ("KioskToMultiFrontRest".equals(fiscalPrinter.getName())) {
					configuration.setUsesKioskToMultiFrontRest(true);
				}
			}
		}

		surface.setAvailableBusiness(configuration);

		// The helper is created on the first resume only and reused on later resumes.
		if (keyboardHelper == null) {
			keyboardHelper = new KeyboardHelper();
			keyboardHelper.setOnKeyboardListener(this);
		}
		
		if (externalModuleProvider.isModuleActive(1002)) {
			loyaltyModule = externalModuleProvider.getLoyaltyModule();
		}
		
		barcodeScanner = DevicesProvider.getScanner();
		
		// Scanning starts only on a scanner that is already initialized. onPause stops it under
		// the same check.
		if (barcodeScanner != null && barcodeScanner.isInitialized()) {
			barcodeScanner.setOnScannerListener(this);
			barcodeScanner.startScan();
		}
		
		if (configuration.isRKioskLicense()) {
			if (!avoidSetVisibleRKioskStartFrameOnResume)
				if (isVideoCoverModeConfigured()) {
					surface.setVisibility(View.INVISIBLE);
					rKioskStartFrame.setVisibility(View.VISIBLE);
				}
		}
		else if (configuration.isSelfCheckoutLicense()) {
			if (selfCheckoutStartFrame.isVisible())
				selfCheckoutStartFrame.restartVideo();
			controller.loadPos(configuration.getPos().posId);
		}
		else if (isVideoCoverModeConfigured()) {
			if (surface.isStartFrameActive() && !surface.isACashInTransaction && !surface.isACashOutTransaction) {
				playVideo();
			}
		}

		// The suppression flag only skips the start frame for a single resume and is cleared here
		// every time.
		avoidSetVisibleRKioskStartFrameOnResume = false;

		activateHidRfidReader();
		
		//Hide out of paper components in the start frame
		surface.getStartFrame().hideOutOfPaperComponents();
		
		surface.invalidate();
		layout.requestLayout();
		layout.requestFocus();
		
		// The base class resume runs last, after the surface, scanner and reader have been set up.
		super.onResume();
	}

	/**
	 * Mirrors onResume by stopping the scanner and the HID RFID reader while the activity is not
	 * in front.
	 */
	@Override
	protected void onPause() {
		
		if (barcodeScanner != null && barcodeScanner.isInitialized())
			barcodeScanner.stopScan();

		deactivateHidRfidReader();
		super.onPause();
	}

	/**
	 * Stops the helpers and background services that this activity uses. The base class teardown
	 * runs last.
	 */
	@Override
	protected void onDestroy() {

		rfidManager.stop();
		outOfServiceReasons.clear();

		if (configuration.isSelfCheckoutLicense()) {
			selfCheckoutController.stop();
		}

		cashdroOperationsImporter.stop();

		surface.dispose();

		servicesMonitor.stopMonitor();

		stopService(new Intent(this, SyncExportService.class));
		stopService(new Intent(this, PrintManagerService.class));
		stopService(new Intent(this, PortalRestOrdersService.class));
		stopService(new Intent(this, CloudConnectionMonitorService.class));
		stopService(new Intent(this, CashdroOpenOperationService.class));
		stopService(new Intent(this, HubServerService.class));
		stopService(new Intent(this, SyncHubService.class));

		super.onDestroy();
	}

	public boolean isVideoCoverModeConfigured() {

		return configuration.getPosConfiguration().coverMode == 100002;
	}

	public void playVideo() {

		// Posting to the UI thread lets this be called from background threads.
		runOnUiThread(() -> {
			portraitVideoFrame.playVideo();
			surface.setVisibility(View.INVISIBLE);
		});
	}

	public void stopVideo() {

		runOnUiThread(() -> {
			portraitVideoFrame.stopVideo();
		});
	}

	public void newSale(int serviceTypeId, int defaultPriceListId, int mesaId) {

		documentAPISaleProcess.newSale(serviceTypeId, defaultPriceListId, mesaId, daoSeller);
	}

	/**
	 * A default seller id of -1 loads the super user. If the seller lookup fails with a connection
	 * error, no user is loaded but the sale is still created. RFID tags, the current action and
	 * out-of-service reasons are reset for every new sale.
	 */
	public void newRQuioskSale() {

		offersAndPromotionsAlreadyApplied = false;
		int defaultSellerId = configuration.getPosConfiguration().defaultSellerId;
		
		if (defaultSellerId != -1) {
			String defaultSellerName = configuration.getPosConfiguration().defaultSellerName;
			
			try {
				Seller seller = daoSeller.getSellerById(defaultSellerId);
				userLoader.loadCurrentUser(defaultSellerId, defaultSellerName, seller.sellerProfileId);
			} catch (ConnectionException e) {}
		}else
			userLoader.loadSuperUser();

		controller.createSale(0, 0, 0);
		rfidManager.deleteAllTags();
		currentAction = 0;
		outOfServiceReasons.clear();
	}

	/**
	 * Seller loading works as in newRQuioskSale. Afterwards the fiscal data text boxes 2 and 3 are
	 * emptied so they do not carry values from the previous sale.
	 */
	public void openSale(int CashierId) {

		int defaultSellerId = configuration.getPosConfiguration().defaultSellerId;
		
		if (defaultSellerId != -1) {
			String defaultSellerName = configuration.getPosConfiguration().defaultSellerName;
			
			try {
				Seller seller = daoSeller.getSellerById(defaultSellerId);
				userLoader.loadCurrentUser(defaultSellerId, defaultSellerName, seller.sellerProfileId);
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}
		else {
			userLoader.loadSuperUser();
		}

		controller.openSale(CashierId);

		//Clear fiscal data
		surface.fiscalData.setTextBoxValue(2, "");
		surface.fiscalData.setTextBoxValue(3, "");
		currentAction = 0;
		outOfServiceReasons.clear();
	}

	/**
	 * The flag is kept for later use, after the table state check started here has completed.
	 */
	public void newSaleOnHold(boolean createNewDoc) {

		this.createNewDoc = createNewDoc;
		
		controller.checkTableState();	
	}

	public boolean isDocumentEmpty() {
		
		return controller.isDocumentEmpty();
	}

	public IConfiguration getConfiguration() {
		
		return configuration;
	}

	public ProductImageSearch getProductImageSearch() {
				
		return productImageSearch;
	}

	public void loadFamilies() {
		
		boolean getAllFamilies;
		
		// All families are loaded unless the kiosk feeds several front rests or allows several
		// businesses. In those modes families are restricted to the selected business.
		if ((fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToMultiFrontRest")) || (configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness))
			getAllFamilies = false;
		else
			getAllFamilies = true;

		productLoader.loadFamilies(getAllFamilies);
	}

	@Override
	public void onFamiliesLoaded(List<Family> families) {
		
		runOnUiThread(() -> {
			surface.setFamilies(families);
		});
	}

	public void loadProducts(int familyId) {
		
		boolean filterByBusiness;
				
		// Unlike loadFamilies, only the multi-front-rest printer turns the business filter off. A
		// multi-business setting alone still filters.
		if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToMultiFrontRest"))
			filterByBusiness = false;
		else
			filterByBusiness = true;
		
		productLoader.loadProducts(familyId, filterByBusiness);
	}

	@Override
	public void onProductsLoaded(List<FamilyProduct> products) {

		// Products without an image are removed from the list that was passed in, so the caller's
		// list is changed too.
		products.removeIf(familyProduct -> !familyProduct.getProduct().hasImage());
		
		// When there is no current document, nothing is shown, and units are not copied into the
		// products.
		if (controller.getCurrentDocument() != null) {
			//from the products already in the document, set the units in the products list
			FamilyProductHelper.updateUnits(products, controller.getCurrentDocument());
			
			runOnUiThread(() -> {
				
				surface.disableProductsByAllergens(products);
				surface.showProducts(products);
			});
		}
	}

	public void selectProduct(FamilyProduct familyProduct) {
		
		// With an electronic menu license the product is only looked up for consultation in the
		// default price list and is never added to the document.
		if (configuration.isElectronicMenuLicense()) {
			isProductInfoOfMenuDish = false;
			controller.searchProductForConsult(familyProduct.productId, configuration.getDefaultPriceList().priceListId, true);
		}
		else {
			// Remembered so later steps know which family product started the search.
			FamilyProductHelper.lastFamilyProduct = familyProduct;
			
			controller.searchProductById(familyProduct.productId, 1, 0.0, familyProduct.getCrossSellingId());
		}
	}

	public void searchProductForConsult(FamilyProduct fp) {
		
		if (fp != null) {
			isProductInfoOfMenuDish = false;
			controller.searchProductForConsult(fp.productId, configuration.getDefaultPriceList().priceListId, true);
		}
	}

    public void selectModifier(ModifierProduct product) {
        isProductInfoOfMenuDish = true;
        int productId = product.productId;
        int priceListId = configuration.getDefaultPriceList().priceListId;
        controller.searchProductForConsult(productId, priceListId, true);
    }

    public void selectProductSize(ProductSize productSize) {
        if (productSize != null) {
            controller.setNewLineProduct(productSize.productId, productSize.productSizeId);

            // The sizes frame stays open when the chosen size needs modifiers or the product is a
            // menu, since selection continues there.
            boolean isMenu = controller.lineBuilder != null && controller.lineBuilder.currentProduct != null && controller.lineBuilder.currentProduct.isMenu;
            if (!controller.mustSelectModifiers(productSize.productSizeId) && !isMenu) {
                surface.closeSizesFrame();
            }
        }
    }

    public void onCombinableSelectionRequired(ProductSize productSize) {
        List<ModifierProduct> combinable = controller.getModifiersFromGroup(productSize.modifiersGroupId);
        surface.getSizesFrame().selectCombinableProduct(combinable);
    }

    public void onCombinableSizeSelected(ModifierProduct selectedCombinable) {
        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(),
                controller.getCurrentDocument().confirmationMessageIds, selectedCombinable, 10006, null);
    }

    public void addNewLineWithCombinableProduct(final ModifierProduct selectedCombinable) {
        surface.closeSizesFrame();

        Product product = surface.getSizesFrame().getSelectedProduct();
        ProductSize productSize = surface.getSizesFrame().getSelectedProductSize();

        if (productSize != null && selectedCombinable != null) {
            controller.addNewLineWithCombinableProduct(product, productSize, selectedCombinable);
        }
    }

    @Override
    public void onProductFoundForConsult(Product product, ModifierProduct modifierProduct) {
        if (!product.isMenu) {
            // Edit mode is off when showing a menu dish or under the electronic menu license.
            boolean editMode = !isProductInfoOfMenuDish && !configuration.isElectronicMenuLicense();
            // The detail is shown only when there is something to show: extra info, modifier
            // groups, or more than one size. Otherwise nothing opens.
            if (product.hasDetailInfo() || (modifierProduct != null && !modifierProduct.getGroups().isEmpty()) || product.getSizes().size() > 1) {
                surface.showProductDetail(product, modifierProduct, editMode);
            }
        } else {
            surface.showModifiers(true);

            // A menu is opened with its first size, so a menu product with no sizes throws here.
            int productSizeId = product.getSizes().get(0).productSizeId;
            modifierController.setMainProduct(null, productSizeId, controller.getCurrentPriceListId(), true, null);
        }

    }

    @Override
    public void onSearchProductByReferenceOrBarcode(final String reference) {
        // This is posted to the UI thread because it hides the progress dialog and reads the
        // surface. A scanned reference is searched only while card reading is allowed and the
        // receipt is visible.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (isInCardReadingAllowed() && surface.isVisibleReceipt()) {
                controller.searchProductByReference(reference);
            }
        });
    }

    @Override
    public void onDoorControlConnectionError() {
        runOnUiThread(() -> messageBox.show(MSG_DOOR_CONTROL_CONNECTION_ERROR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoorControlServerUnreachable"), false));
    }

    public void askForTableNumber() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        // Falls back to the generic TableNumber message when service type 5 has no name.
        String title = getServiceTypeRecord(5).getName();
        if (title == null)
            title = MsgCloud.getMessage("TableNumber");
        keyboardPopup.setTitle(title);
        layout.requestLayout();
    }

    public void addUnitsToLine(DocumentLine documentLine) {
        if (controller.canAddMoreProducts())
            controller.addUnitsToLine(documentLine);
    }

    public void removeUnitsFromLine(DocumentLine documentLine) {
        lastSelectedLine = documentLine;

        // Removing the last unit when the kiosk has a single family and product returns to the
        // start frame instead of leaving an empty receipt.
        if (documentLine.getUnits() <= 1 && controller.isOneFamilyAndProduct) {
            globalAuditManager.audit("KIOSK - DELETE SINGLE PRODUCT SINGLE FAMILY", "Cancel summary -> Start frame", controller.getCurrentDocument());
            surface.showStartFrame();
        } else
            controller.removeUnitsFromLine(documentLine);
    }

    public void modifyLine(DocumentLine documentLine) {
        lastSelectedLine = documentLine;
        // A copy is kept before any modifier edit, so cancelling can put the line back as it was.
        originalDocumentLineWidthModifiers = new DocumentLine(documentLine);

        ModifierPacket modifierPacket = controller.getModifierPacketFromLine(documentLine);
        if (modifierController.setMainProduct(modifierPacket, documentLine.priceListId)) {
            surface.showModifiers(false);
            surface.setReceiptAsOriginFrame();
            surface.invalidate();
        }
    }

    /**
     * Default SSL and app pinning are restored, and modules finalized, before finish, while the
     * activity is still alive.
     */
    public void closeApp() {
        ResourceClient.restoreDefaultSSL();
        unPinApplication();
        externalModuleProvider.finalizeModules(this);
        finish();
    }

    @Override
    public void onModifiersSelectionRequired(DocumentLine documentLine, int priceListId) {
        lastSelectedLine = documentLine;
        if (modifierController.setMainProduct(documentLine, documentLine.productSizeId, priceListId, configuration.isElectronicMenuLicense(), null)) {
            surface.showModifiers(false);
            addDefaultModifiersToCurrentGroup();
        }
    }

    @Override
    public void onMainProductLoaded(ModifierProduct product) {
        surface.getModifiersFrame().setMainProduct(product);
    }

    public boolean selectModifierGroup(ModifierGroup modifierGroup) {
        boolean isPreviousToCurrentGroup = modifierController.isTargetGroupPreviousToCurrentGroup(modifierGroup);
        boolean isSelectionMissingInCurrentGroup = modifierController.checkIfSelectionMissingInCurrentGroup();

        // Going back to an earlier group is always allowed. Moving forward requires the current
        // group to be complete.
        if (isPreviousToCurrentGroup || !isSelectionMissingInCurrentGroup) {
            modifierController.selectGroup(modifierGroup);
            return modifierController.isTargetGroupSelected(modifierGroup);
        } else {
            showErrorMessage(MsgCloud.getMessage("MustSelectAProduct"));
            return false;
        }
    }

    @Override
    public void onGroupChanged(ModifierGroup modifierGroup, ModifierProduct product, boolean isIngredientsGroup, boolean isActiveGroup) {
        if (modifierGroup != null) {
            removeNotVisibleProducts(product);

            surface.disableModifiersByAllergens(modifierGroup.getModifiers());
            surface.getModifiersFrame().setSelectedGroup(modifierGroup, isIngredientsGroup);
            addDefaultModifiersToCurrentGroup();
        }
    }

    private void removeNotVisibleProducts(ModifierProduct modifierProduct) {
        for (ModifierGroup modifierGroup : modifierProduct.getGroups()) {
            // This filters the product's group lists in place, so hidden modifiers are gone for
            // every later use of this product.
            modifierGroup.getModifiers().removeIf(p -> !p.isVisible);
        }
    }

    public void addModifierToCurrentGroup(ModifierProduct product) {
        // With the availability check on, menu dishes go through a stock check instead of being
        // assigned directly.
        if (modifierController.isSelectingMenuDishes() && configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.checkStock(product);
        } else
            modifierController.assignProductToCurrentGroup(product);
    }

    public void addDefaultModifiersToCurrentGroup() {
        modifierController.assignDefaultProductsToCurrentGroup();
    }

    public void removeModifierFromCurrentGroup(ModifierProduct product) {
        modifierController.removeModifierFromCurrentGroup(product);
    }

    public void addComment(String comment) {
        // Ignored when no line was selected or the comment is null or empty.
        if (lastSelectedLine != null && comment != null && !comment.isEmpty()) {
            ModifierPacket modifierPacket = controller.getModifierPacketFromLine(lastSelectedLine);
            modifierController.setCurrentProductForComments(modifierPacket, lastSelectedLine.priceListId);
            modifierController.addComment(comment);
            editLineWithModifiers();
            surface.refreshReceipt();
        }
    }

    @Override
    public void onLineReadyAddComment(String comment) {
        addComment(comment);
    }

    @Override
    public void onModifierAddedToGroup(ModifierGroup group, ModifierProduct product, boolean toUpSell, ModifierProduct mainProduct) {
        // && binds tighter than ||, so this branch runs when the document API module wants
        // CallBeforeAddLine, or whenever the availability check is on, even with no module.
        // Inside, the availability manager takes priority over the document API process.
        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallBeforeAddLine)
                || configuration.getShopConfiguration().checkProductAvailabilty) {
            if (product.isMenu && toUpSell) {

                if (configuration.getShopConfiguration().checkProductAvailabilty) {
                    productAvailabilityManager.addMenuDish(controller.getCurrentDocument(), group, mainProduct);
                } else {
                    documentAPILineProcess.addMenuDish(group, mainProduct);
                }

                // An up-sold menu is handed off whole, so the line update and the frame refreshes
                // below are skipped here.
                return;
            }
        }

        updateCurrentLineWithCurrentModifiers();
        surface.getModifiersFrame().refreshWhenModifierAdded(group, toUpSell);
        surface.getModifiersFrame().refreshPrice((modifierController.getMainProduct()));
        surface.getModifiersFrame().updateGroupUnits(group);
    }

    @Override
    public void beforeMenuDishesDeleted(ModifierGroup group, List<ModifierProduct> deletedProducts) {
        if (configuration.getShopConfiguration().checkProductAvailabilty)
            productAvailabilityManager.removeMenuDishes(controller.getCurrentDocument().getHeader().getDocumentId(), group, deletedProducts);
    }

    @Override
    public void onModifierDeletedFromGroup(ModifierGroup group, ModifierProduct product, boolean toUpSell) {
        // Unlike the add path, deletion looks only at the document API behavior. With just the
        // availability check on, menu dishes fall through to the plain line update.
        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallBeforeAddLine) && product.isMenu && toUpSell) {
            documentAPILineProcess.removeDishesOfMenuGroup(group);
        } else {
            updateCurrentLineWithCurrentModifiers();
            surface.getModifiersFrame().refreshWhenModifierDeleted(group, toUpSell);
            surface.getModifiersFrame().refreshPrice((modifierController.getMainProduct()));
        }
    }

    public void cancelModifierSelection(boolean popIntent, boolean skipSelectionMissingCheck) {
        if (popIntent) {
            surface.closeModifiersFrame();
        } else {
            boolean isSelectionMissing = modifierController.checkIfSelectionMissingInCurrentGroup();
            // A new line skips the missing-selection check because cancelling removes it entirely.
            // An existing line must stay complete before it is restored.
            if (isSelectionMissing && !skipSelectionMissingCheck && !modifierController.isNewDocumentLine) {
                showErrorMessage(MsgCloud.getMessage("MustSelectAProduct"));
                return;
            }

            globalAuditManager.audit("KIOSK - SELECTION CANCELED", "Modifier or Menu selection canceled", controller.getCurrentDocument());
            // A new line is dropped through the availability manager or the document API process,
            // so each can release what it holds. An existing line is rebuilt from the snapshot
            // instead.
            if (modifierController.isNewDocumentLine) {
                DocumentLine line = controller.getLastLine();

                if (line != null) {
                    if (configuration.getShopConfiguration().checkProductAvailabilty) {
                        productAvailabilityManager.removeLine(controller.getCurrentDocument().getHeader().getDocumentId(), line);
                    } else
                        documentAPILineProcess.removeLine(line);
                }
            } else {
                restoreDocumentLineWithModifiers();
            }
            surface.closeModifiersFrame();
        }
    }

    /**
     * The order is delete the stored line, wipe its modifiers and deleted-line list, copy the
     * snapshot back, then re-insert and save. This makes the persisted line and the in-memory
     * document match the state before editing. The snapshot is only taken in modifyLine.
     */
    public void restoreDocumentLineWithModifiers() {
        controller.deleteLine(lastSelectedLine, false);
        lastSelectedLine.getModifiers().clear();
        lastSelectedLine.getModifiers().getDeletedLines().clear();
        lastSelectedLine.assign(originalDocumentLineWidthModifiers);
        controller.insertSaleLine(lastSelectedLine);
        controller.saveModifiers(lastSelectedLine);
        controller.getCurrentDocument().getLines().add(lastSelectedLine);
    }

    public void continueModifierSelection() {
        globalAuditManager.audit("KIOSK - MODIFIER FLOW", "Continue modifier selection");
        boolean isSelectionMissingInCurrentGroup = modifierController.checkIfSelectionMissingInCurrentGroup();

        if (!isSelectionMissingInCurrentGroup)
            modifierController.selectNextGroup();
        else
            showErrorMessage(MsgCloud.getMessage("MustSelectAProduct"));
    }

    public void backModifierSelection() {
        modifierController.selectPreviousGroup();
    }

    @Override
    public void onAllOrdersSelected() {
        // The checks run in order: first jump to any incomplete group, then treat an empty menu or
        // empty modifier set as a cancel. Only a complete, non-empty selection closes the frame
        // and commits.
        if (modifierController.isSelectionMissing()) {
            modifierController.selectFirstMissingGroup();
        } else if (modifierController.isEmptyMenuSelection()) {
            cancelModifierSelection(modifierController.isInInfoMode, false);
        } else if (modifierController.isEmptyModifiers()) {
            cancelModifierSelection(true, false);
        } else {
            surface.closeModifiersFrame();
            ModifierPacket modifierPacket = controller.getModifierPacketFromLine(controller.getLastLine());
            globalAuditManager.audit("KIOSK - MODIFIERS SELECTED", controller.getLineAddedComments(modifierPacket), controller.getCurrentDocument());

            if (isSelectingDocumentApiMenus && documentApiController != null) {
                // The flag is cleared before setMenuSelected, so a callback reaching
                // updateCurrentLineWithCurrentModifiers no longer overwrites documentApiPacket.
                isSelectingDocumentApiMenus = false;
                documentApiController.setMenuSelected(documentApiPacket, this);
            } else if (modifierController.isNewDocumentLine) {
                controller.addNewProductDepositLine(controller.getCurrentDocument().getLastLine());

                surface.showTotalAnimation(1);
            }
        }
    }

    public void updateCurrentLineWithCurrentModifiers() {
        ModifierPacket modifierPacket = modifierController.getModifierPacket();
        if (modifierPacket != null && lastSelectedLine != null) {
            if (isSelectingDocumentApiMenus)
                documentApiPacket = modifierPacket;

            // Painting is held during the edit so the surface does not draw the line half updated.
            surface.lockPaint();
            controller.editLineWithModifiers(lastSelectedLine, modifierPacket);

            // Units are collapsed to 1 for the edit and then set back through controller.setUnits,
            // so the original quantity is reapplied once the modifiers are on the line. For
            // example, a line of 3 is edited as 1 and then set to 3. The int cast truncates
            // fractional units, so 2.5 comes back as 2.
            if (lastSelectedLine.getUnits() > 1) {
                int units = (int) lastSelectedLine.getUnits();
                lastSelectedLine.setUnits(1);
                controller.setUnits(lastSelectedLine, units);
            }

            surface.unlockPaint();
        }
    }

    public void editLineWithModifiers() {
        ModifierPacket modifierPacket = modifierController.getModifierPacket();
        if (modifierPacket != null && lastSelectedLine != null) {
            surface.lockPaint();
            controller.editLineWithModifiers(lastSelectedLine, modifierPacket);
            surface.unlockPaint();
        }
    }

    @Override
    public void onMaxModifiersSelected(ModifierGroup group) {
        Toast.makeText(getApplicationContext(), MsgCloud.getMessage("MaximumAllowed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifierConfirmationRequired(ModifierProduct product) {
        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(),
                controller.getCurrentDocument().confirmationMessageIds, product, 10004, null);
    }

    @Override
    public void onReplaceProductWithMenuQuery(DocumentLine documentLine, ModifierProduct menuUpSell, BigDecimal menuPrice) {
        runOnUiThread(() -> surface.showSlidePopup(documentLine, menuUpSell, menuPrice));
    }

    public void replaceProductWithMenu(DocumentLine documentLine, ModifierProduct menuUpSell) {
        isUpSellingMenu = true;
        // With the availability check on, the original line is released before it is replaced by
        // the menu.
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.removeLine(controller.getCurrentDocument().getHeader().getDocumentId(), documentLine);
        }

        // The replaced line becomes the selection, so later modifier updates apply to the new menu
        // line.
        lastSelectedLine = documentLine;
        controller.replaceProductWithMenu(documentLine, menuUpSell);
    }

    public void showProductInfo(int productId) {
        isProductInfoOfMenuDish = true;
        controller.searchProductForConsult(productId, configuration.getDefaultPriceList().priceListId, true);
    }

    public void initializeLanguage(int languageId) {
        if (configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness) {
            setMultiBusinessToFrame();
        }
        int currentConfiguredLanguageId = LanguageUtils.getLocalizedLanguageId(configuration.getShop().getCountryIsoCode(), languageId);
        String videoCoverModeLog = this.isVideoCoverModeConfigured() ? "     Video cover mode" : "";

        // currentLanguageId starts at -1, so the first call always loads messages. Later calls
        // reload only when the localized id, which depends on the shop's country, changes.
        if (currentLanguageId != currentConfiguredLanguageId) {
            MsgCloud.initializeFromFile(currentConfiguredLanguageId, Language.getCallBackLanguageId(currentConfiguredLanguageId));

            surface.refreshLanguage();
            portraitVideoFrame.refreshLanguage();
            productLoader.languageId = currentConfiguredLanguageId;
            modifierController.setLanguageId(currentConfiguredLanguageId);
            currentLanguageId = currentConfiguredLanguageId;

            if (configuration.isSelfCheckoutLicense() && selfCheckOutFrame != null) {
                selfCheckOutFrame.refreshLanguage();
            }

            globalAuditManager.audit("KIOSK - INITIALIZE LANGUAGE",
                    "New Language: (" + currentConfiguredLanguageId + ") " + LanguageUtils.getLanguageName(currentConfiguredLanguageId) + videoCoverModeLog,
                    controller.getCurrentDocument());

        } else
            globalAuditManager.audit("KIOSK - INITIALIZE LANGUAGE",
                    "Current Language: (" + currentConfiguredLanguageId + ") " + LanguageUtils.getLanguageName(currentConfiguredLanguageId) + videoCoverModeLog,
                    controller.getCurrentDocument());
    }

	public void enterWithLanguage(int languageId) {
		updateLastActivityTime();

		hideSideMenu();
		hideExitKeyboard();

		initializeLanguage(languageId);

		// With a fiscal printer, its connection is checked before any sale frame opens.
		// currentAction is set first so the check knows what was requested.
		if (getFiscalPrinter() != null) {
			//fiscal printer state check
			this.currentAction = CURRENT_ACTION_SHOWING_FAMILIES;
			checkFiscalPrinterConnection();
		} else {
			//some POS types work directly with the summary screen
			if (configuration.getPosTypeConfiguration().workDirectlyWithSummaryScreen) {
				surface.enterToSale(KioskAppSurface.EnterFrameType.SUMMARY_FRAME);
			} else {
				surface.enterToSale(KioskAppSurface.EnterFrameType.START_FRAME);
			}
		}
	}

	public void enterWithDefaultLanguage() {
		updateLastActivityTime();

		hideSideMenu();
		hideExitKeyboard();

		// The first listed language is the default. A null or empty list leaves the current
		// language unchanged.
		if (controller.kioskLanguagesList != null) {
			if (!controller.kioskLanguagesList.isEmpty()) {
				initializeLanguage(controller.kioskLanguagesList.get(0));
			}
		}

		// Unlike enterWithLanguage, this always opens the start frame when there is no fiscal
		// printer, whatever the POS type.
		if (getFiscalPrinter() != null) {
			//fiscal printer state check
			this.currentAction = CURRENT_ACTION_SHOWING_FAMILIES;
			checkFiscalPrinterConnection();
		} else {
			surface.enterToSale(KioskAppSurface.EnterFrameType.START_FRAME);
		}

	}

	public void startCashTransaction(LoyaltyCard m, boolean forIncome, boolean forExpend) {
		// The RKiosk start frame is hidden only with that licence and only when it is showing.
		if (configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE)
			rKioskStartFrame.setVisibility(View.INVISIBLE);
		surface.setVisibility(View.VISIBLE);

		// forIncome takes precedence over forExpend. If both are false, no transaction is created,
		// but the surface is still shown and refreshed.
		if (forIncome)
			cashTransactionController.newCashIn(m);
		else if (forExpend)
			cashTransactionController.newCashOut(m);

		// The language is refreshed after the transaction is created and before the selector
		// appears.
		surface.refreshLanguage();

		if (forIncome)
			surface.showPaymentMeanSelectorForCashIn();
		else if (forExpend)
			surface.showPaymentMeanSelectorForCashOut();
	}

	public void finalizeCashdroPayment(CashdroPaymentResponse cashdroPaymentResponse, Document cashTransactionDocument) {
		//1- Send to Fiscal Printer
		//print not available change (cashIn instruction for fiscal module)
		if (controller.isUsingFiscalPrinter && fiscalPrinter.behavior.canRegisterCashIn && cashTransactionDocument != null) {
			this.cashdroPaymentResponse = cashdroPaymentResponse;
			enableInactivityTimer(false);
			cashTransactionType = CashTransactionType.notAvailableChange;

			globalAuditManager.audit("FISCAL MODULE - CASH IN", "Not available Change in Cashdro", controller.getCurrentDocument().getHeader());
			fiscalPrinter.cashIn(this, cashTransactionDocument);
			return;
		}

		//2- Process loyalty card cashIn
		if (surface.isACashInTransaction) {
			// Nothing collected, or no response at all, closes the frame without loading the card.
			if (cashdroPaymentResponse == null || cashdroPaymentResponse.getPaymentSummaryList() == null || cashdroPaymentResponse.getPaymentSummaryList().isEmpty()) {
				surface.closePaymentFrame();
				return;
			}

			LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
			DocumentHeader cashInDocumentHeader = cashTransactionController.getCurrentDocument().getHeader();

			// Card data is copied only when the card has an alias.
			if (loyaltyCard != null && loyaltyCard.getAlias() != null) {
				cashInDocumentHeader.loyaltyCardNumber = loyaltyCard.getAlias();
				cashInDocumentHeader.cardId = loyaltyCard.getLoyaltyCardId();
				// Points and balance pass through double before becoming BigDecimal. Any precision
				// beyond what a double holds is lost here.
				cashInDocumentHeader.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
				cashInDocumentHeader.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
                cashInDocumentHeader.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
			}

            CashdroPaymentSummary paymentSummary = cashdroPaymentResponse.getPaymentSummaryList().get(0);
            // The cash-in amount is what the Cashdro took plus the change it reported, rounded to
            // two decimals with HALF_UP. For example, 19.995 + 0.000 gives 20.00, and 10.00 + 0.50
            // gives 10.50. Only the first payment summary is used.
            BigDecimal amountToCashIn = (paymentSummary.getAmount().add(paymentSummary.getChange())).setScale(2, RoundingMode.HALF_UP);
			BigDecimal originalAmount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();

			// compareTo ignores scale, so 20.0 and 20.00 count as equal and leave the net amount
			// untouched. Only a real difference overwrites the document's net amount.
			if(amountToCashIn.compareTo(originalAmount) != 0){
				cashTransactionController.updateNetAmount(amountToCashIn);
			}

			//totalize cash transaction
			if (cashTransactionController.totalizeWithCashdroPaymentMean(cashdroPaymentResponse.cashdroId, MsgCloud.getMessage("LoyaltyCardLoad"))){

				//add debugging information
				if(debugLoyalty){
					String logMessage = "cashdro : " + amountToCashIn;
					logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", logMessage);
				}

				cashTransactionType = CashTransactionType.cashdroLoyaltyCashIn;

				// with fiscal module
				if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
					enableInactivityTimer(false);
					globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module (cashdro)", cashTransactionController.getCurrentDocument() != null ? cashTransactionController.getCurrentDocument().getHeader() : null);

					fiscalPrinter.cashIn(this, cashTransactionController.getCurrentDocument());
				} else if (loyaltyModule != null) {
					//kiosk cash transaction: loyalty cashIn with Loyalty Module
					increaseCardBalanceAtLoyaltyModule(true);
				} else
					//if cloud loyalty module is enabled
					if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
						//kiosk: loyalty cashIn in Cloud
						final Document cashInDocument = cashTransactionController.getCurrentDocument();
						controller.increaseLoyaltyCardBalance(cashInDocument);
					}
			}
		} else {
			//kiosk: sale with Cashdro

			enableInactivityTimer(true);

			// A null response or an empty summary list means the customer cancelled at the
			// Cashdro.
			if (cashdroPaymentResponse == null || cashdroPaymentResponse.getPaymentSummaryList().isEmpty()) {
				globalAuditManager.audit("KIOSK - CASHDRO PAYMENT CANCELED", "", controller.getCurrentDocument());
				cancelCashDroPayment();
				return;
			}

			//check if external fiscal module must be used
			if (fiscalPrinter != null) {
				enableInactivityTimer(false);
				// The Cashdro result is stored on the controller before totalization starts, so
				// the fiscal sale carries it.
				controller.setCashdroResponse(cashdroPaymentResponse.getPaymentSummaryList(), cashdroPaymentResponse.cashdroId);
				String paymentDescription = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);

				globalAuditManager.audit("FISCAL MODULE - SALE", "Send Sale to fiscal module (cashdro)", controller.getCurrentDocument().getHeader());
				fiscalPrinter.sale(this, this, controller.getCurrentDocument(), paymentDescription);
			} else {
				// A failed totalization is treated like a cancelled payment.
				if (controller.totalizeWithCashDroPaymentMean(cashdroPaymentResponse.getPaymentSummaryList(), cashdroPaymentResponse.cashdroId)) {
					globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", controller.getCurrentDocument().getHeader());
					notifyHospitalityPromotions();
					startSalePrintProcess();
				} else {
					globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", controller.getCurrentDocument());
					cancelCashDroPayment();
				}
			}
		}
	}

	private void cancelCashDroPayment() {
		// A void is sent only when a fiscal printer exists and sales are subtotalized before
		// payment. Otherwise the payment frame is just closed and the document stays open.
		if (fiscalPrinter != null && subtotalizeBeforePayment()) {
			enableInactivityTimer(false);
			globalAuditManager.audit("FISCAL MODULE > VOID SALE", "Cashdro Payment Cancelled",
					controller.getCurrentDocument().getHeader());
			fiscalPrinter.voidSale(this, this, controller.getCurrentDocument(), "");
			// After a fiscal void the document gets a new GUID, so the voided sale's GUID is not
			// used again.
			controller.createNewDocumentGuid();
		} else {
			globalAuditManager.audit("KIOSK > CASHDRO PAYMENT CANCEL", "Cashdro Payment Cancelled",
					controller.getCurrentDocument().getHeader());
			surface.closePaymentFrame();
		}
	}

	public PaymentMean getPaymentGatewayPaymentMean(int paymentMeanId) {
		return paymentGatewayUtils.getPaymentMean(paymentMeanId);
	}

	public GatewayDevice getPaymentGatewayConfiguration(DocumentPaymentMean dpm) {
		return paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(dpm);
	}

	/**
	 * returns true if Payment Mean can execute a PaymentGateway
	 */
	public boolean canPaymentMeanExecutePaymentGateway(PaymentMean pm) {
		return paymentGatewayUtils.canExecutePaymentGateway(pm);
	}

	public boolean isCreditCardPaymentPluginImplementation(PaymentMean pm) {
		return paymentGatewayUtils.isPaymentGatewayEmbedded(pm);
	}

	public boolean isCreditCardPaymentExternalModule(PaymentMean pm) {
		return paymentGatewayUtils.isPaymentGatewayExternal(pm);
	}

	public void finalizeCreditCardPayment(boolean canceled, CreditCardPaymentResponse creditCardPaymentResponse, List<ReceiptLine> bankReceiptLines) {
		// Called first, whatever the outcome, including a cancelled payment.
		paymentGatewayUtils.unmarkInconsistentTransactions();

		//Loyalty Module cashIn?
		if (surface.isACashInTransaction || surface.isACashOutTransaction) {
			if (!canceled) {
				String textToPrint = MsgCloud.getMessage(surface.isACashInTransaction? "LoyaltyCardLoad": "SpendBalanceLoyalty");

				// The receipt is printed only after the cash transaction totalizes. Card data is
				// copied only when the card has an alias.
				if(cashTransactionController.totalizeWithCreditCardPaymentMean(creditCardPaymentResponse, bankReceiptLines, textToPrint)) {
					LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
					DocumentHeader cashInDocumentHeader = cashTransactionController.getCurrentDocument().getHeader();

					if(loyaltyCard != null && loyaltyCard.getAlias() != null) {
						cashInDocumentHeader.loyaltyCardNumber = loyaltyCard.getAlias();
						cashInDocumentHeader.cardId = loyaltyCard.getLoyaltyCardId();
						cashInDocumentHeader.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
						cashInDocumentHeader.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
						cashInDocumentHeader.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
					}
					startPaymentGatewayReceiptPrintProcess();
				}
			} else {
				surface.closePaymentFrame();
			}
			return;
		}

		if (!canceled) {
			// Card data is copied onto the payment mean before either branch, so both the fiscal
			// module and local totalization see it.
			updateCreditCardTransactionResponseInformation(creditCardPaymentResponse);
			// with fiscal module
			if (fiscalPrinter != null) {

				// The card response and bank receipt lines are stored before the fiscal
				// totalization starts.
				controller.setCreditCardResponse(creditCardPaymentResponse, bankReceiptLines);

				enableInactivityTimer(false);

				String paymentDescription = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);

				globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (credit card)",
						controller.getCurrentDocument().getHeader());
				fiscalPrinter.sale(this, this, controller.getCurrentDocument(), paymentDescription);
			} else {

				// A failed totalization is treated like a cancelled card payment.
				if (controller.totalizeWithCreditCardPaymentMean(creditCardPaymentResponse, bankReceiptLines)) {
					globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", controller.getCurrentDocument().getHeader());
					notifyHospitalityPromotions();
					startPaymentGatewayReceiptPrintProcess();
				} else {
					globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", controller.getCurrentDocument());
					cancelCreditCardPayment();
				}
			}

		} else {
			cancelCreditCardPayment();
		}
	}

	public void notifyHospitalityPromotions() {
		//hospitality promotion id document data
		DocumentData documentData = controller.getCurrentDocument().getDocumentData(8000000);
		if (documentData != null && documentData.value != null && !documentData.value.isEmpty() && loyaltyModule != null) {
			// The value must be a decimal integer. Integer.parseInt throws NumberFormatException
			// otherwise. The notification is skipped without a loyalty module.
			int hospitalityPromotionId = Integer.parseInt(documentData.value);
			String serie = controller.getCurrentDocument().getHeader().getSerie();
			int documentNumber = controller.getCurrentDocument().getHeader().number;
			java.sql.Date documentDate = controller.getCurrentDocument().getHeader().getDate();
			loyaltyModule.notifyPromotionApplied(this, this, hospitalityPromotionId, serie, documentNumber, documentDate);
		}
	}

	/** Copies the card information of the payment gateway response
	 *   to the first documentPaymentMean of the current document
	 * @param creditCardPaymentResponse
	 */
	private void updateCreditCardTransactionResponseInformation(CreditCardPaymentResponse creditCardPaymentResponse) {
		if (creditCardPaymentResponse == null || controller.getCurrentDocument() == null ||
				controller.getCurrentDocument().getPaymentMeans().isEmpty()) return;

		// Only the first payment mean of the document receives the card data.
		DocumentPaymentMean dpm = controller.getCurrentDocument().getPaymentMeans().get(0);
		if (dpm != null) {

			//credit card number
			if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty()) {
				dpm.cardNumber = creditCardPaymentResponse.cardNumber;
				dpm.cardNum = creditCardPaymentResponse.cardNumber;
			}

			//card type
			if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty()) {
				// The brand derived from the card number takes precedence. The brand sent in the
				// response is used only when no brand was derived.
				dpm.cardBrand = CreditCardType.
						getCreditCardTypeFromINN(creditCardPaymentResponse.cardNumber).name();
			}

			//there is a card brand in response
			//   and no card type from card number INN
			if (creditCardPaymentResponse.cardBrand != null && !creditCardPaymentResponse.cardBrand.isEmpty() &&
					(dpm.cardBrand == null || dpm.cardBrand.isEmpty())) {
				dpm.cardBrand = creditCardPaymentResponse.cardBrand;
			}

			//labelApp
			if (creditCardPaymentResponse.labelApp != null && !creditCardPaymentResponse.labelApp.isEmpty())
				dpm.labelApp = creditCardPaymentResponse.labelApp;

			if (creditCardPaymentResponse.cardBin != null && !creditCardPaymentResponse.cardBin.isEmpty())
				dpm.cardBin = creditCardPaymentResponse.cardBin;

			//aditional information
			if (creditCardPaymentResponse.cardHolder != null && !creditCardPaymentResponse.cardHolder.isEmpty())
				dpm.cardHolder = creditCardPaymentResponse.cardHolder;
			if (creditCardPaymentResponse.cardType != null && !creditCardPaymentResponse.cardType.isEmpty())
				dpm.cardType = creditCardPaymentResponse.cardType;
		}
	}

	private void cancelCreditCardPayment() {
		globalAuditManager.audit("KIOSK - TOTAL", "Credit card payment canceled", controller.getCurrentDocument());
		// Payment means are cleared before voiding or closing, so a retry starts with none.
		controller.getCurrentDocument().getPaymentMeans().clear();

		if (fiscalPrinter != null && subtotalizeBeforePayment()) {
			enableInactivityTimer(false);
			globalAuditManager.audit("KIOSK - FISCAL MODULE > VOID SALE", "Credit card operation canceled",
					controller.getCurrentDocument().getHeader());
			fiscalPrinter.voidSale(this, this, controller.getCurrentDocument(), "");
			controller.createNewDocumentGuid();
		} else {
			// The selected payment mean is reset so the customer picks again.
			surface.selectedPaymentMean = null;
			surface.closePaymentFrame();
		}
	}

	public PaymentGatewayUtils getPaymentGatewayUtils() {
		return paymentGatewayUtils;
	}

	/**
	 * starts the payment gateway transaction that fits the state of the payment gateway
	 * of the payment mean
	 */
	public void startPaymentGatewayTransaction(PaymentMean paymentMean) {
		PaymentGateway gateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

		// A payment mean without a gateway does nothing and leaves the selector controls enabled.
		if (gateway != null) {
			surface.disablePaymentMeanSelectorControls();

			PaymentGateway.Behavior behavior = gateway.behavior;

			//1- check if tip must be added
			if (controller.mustEnterTips(paymentGatewayUtils.getPaymentMean(paymentMean.paymentMeanId))) {
				surface.showTipFrame(controller.getCurrentDocument(), paymentMean.paymentMeanId);
			} else {
				//2- check if there was an unfinished transaction => send void
				if (gateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
					executePaymentGatewayVoidTransaction();
				}
				//3- check if previous transaction can be queried
				else if (gateway.isThereAnUnknownResultTransaction &&
						behavior.supportsTransactionQuery) {
					executePaymentGatewayQueryTransaction();
				}
				//4- check if device supports cash transaction
				else if (gateway.behavior.supportsCashTransaction) {
					executePaymentGatewayCashTransaction();
				}
				//5- normal credit card sale transaction
				else {
					FiscalPrinter fiscalPrinter = getFiscalPrinter();
					// When the fiscal printer can register a subtotal, the subtotal is sent first
					// and the sale to the device is not started here. currentAction records the
					// pending step before the call.
					if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && subtotalizeBeforePayment()) {
						//do subtotal to send it to payment gateway device
						currentAction = CURRENT_ACTION_SUBTOTALIZE_PAYMENT_GATEWAY;
						sendSubtotalToFiscalPrinter();
					} else {
						//send sale instruction to payment gateway device
						executePaymentGatewaySaleTransaction();
					}
				}
			}

		}
	}

	/**
	 * @return new created DocumentPaymentMean object
	 */
	public DocumentPaymentMean initializePaymentGatewayPayment(PaymentMean paymentMean) {
		DocumentPaymentMean documentPaymentMean;
		String logTransactionType;

		// Card loads and spends use the cash transaction controller; sales use the sale
		// controller.
		if (surface.isACashInTransaction) {
			documentPaymentMean = cashTransactionController.initializePaymentGatewayPaymentMean(paymentMean);
			logTransactionType = "CREDIT CARD - INITIALIZE CASH IN TRANSACTION";

		} else if (surface.isACashOutTransaction) {
			documentPaymentMean = cashTransactionController.initializePaymentGatewayPaymentMean(paymentMean);
			logTransactionType = "CREDIT CARD - INITIALIZE CASH OUT TRANSACTION";
		} else {
			documentPaymentMean = controller.initializePaymentGatewayPaymentMean(paymentMean);
			logTransactionType = "CREDIT CARD - INITIALIZE SALE TRANSACTION";
		}

		if (documentPaymentMean != null) {
			// Every initialized payment mean gets the next e-payment number and the CREDIT tender
			// type. A null result is only audited and returned as null.
			documentPaymentMean.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
			documentPaymentMean.tenderType = TenderType.CREDIT.getId();
			globalAuditManager.audit(logTransactionType,
					"Payment Mean Id: " + documentPaymentMean.paymentMeanId +
					" E. Number: " + documentPaymentMean.ePaymentNumber + " Amount: " + documentPaymentMean.getNetAmount(),
					controller.getCurrentDocument());
		} else {
			globalAuditManager.audit(logTransactionType, "Payment Mean Id failed to initialize");
		}

		return documentPaymentMean;
	}

    public boolean isLoyaltyModuleActive() {
		return loyaltyModule != null;
	}

	public String getLoyaltyModuleName() {
		// Returns an empty string when no loyalty module is loaded.
		return (loyaltyModule != null) ? loyaltyModule.getName() : "";
	}

	// this method is to check if some card balance can be used
	public boolean canApplyLoyalty() {
		// Balance can be used with a loaded loyalty module, or when both cloud loyalty flags are
		// on.
		return isLoyaltyModuleActive() || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());
	}

    /**
     * Needs both a loaded loyalty card and canApplyLoyalty(). The payment controls are disabled
     * first and re-enabled on each exit that ends the attempt. When the balance suffices they stay
     * disabled for the payment flow to handle.
     */
    public void startPaymentWithLoyaltyCard() {
        boolean hasLoyaltyCardLoaded = getCurrentLoyaltyCard() != null;
        boolean canApplyLoyalty = canApplyLoyalty();

        if (canApplyLoyalty && hasLoyaltyCardLoaded) {
            surface.disablePaymentMeanSelectorControls();
            // An already totalized document must not be paid again, so the attempt stops here.
            if (controller.getSaleEditor().isAlreadyTotalized()) {
                surface.enablePaymentMeanSelectorControls();
                globalAuditManager.audit("KIOSK - NOT EXPECTED", "Document already totalized", controller.getCurrentDocument());
                return; //document already totalized
            }
            boolean hasBalance;
            // Self-checkout licenses check the balance through their own controller; all others
            // use the sale controller.
            if (this.configuration.isSelfCheckoutLicense()) {
                hasBalance = selfCheckoutController.hasCurrentLoyaltyCardEnoughBalance();
            } else {
                hasBalance = controller.hasCurrentLoyaltyCardEnoughBalance();
            }

            if (hasBalance) {
                // The subtotal goes to the fiscal printer first only when the printer supports it
                // and subtotalizeBeforePayment() agrees. currentAction is set before the send.
                if (getFiscalPrinter() != null && getFiscalPrinter().behavior.canRegisterSubTotal && subtotalizeBeforePayment()) {
                    currentAction = CURRENT_ACTION_SUBTOTALIZE_LOYALTY_CARD;
                    sendSubtotalToFiscalPrinter();
                } else {
                    executePaymentWithLoyaltyCard();
                }
            } else {
                surface.enablePaymentMeanSelectorControls();
                showErrorMessage(MsgCloud.getMessage("ThereIsntEnoughBalance"));
                globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card have not enough balance", controller.getCurrentDocument());
            }
        } else {
            globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card not loaded", controller.getCurrentDocument());
        }
    }

    /**
     * Module 16 takes precedence over the cloud and HiOffice pair. A null payment mean re-enables
     * the controls so another payment mean can be chosen.
     */
    public void executePaymentWithLoyaltyCard() {
        //LoyaltyModule
        if (configuration.getPos().isModuleActive(16)) {
            DocumentPaymentMean paymentMean = controller.initializeLoyaltyCardPaymentMean();
            if (paymentMean != null) {
                if (debugLoyalty) {
                    logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + paymentMean.getNetAmount().toString());
                }
                globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(paymentMean.getNetAmount().doubleValue()), controller.getCurrentDocument());
                loyaltyModule.spendCardBalance(this, this,
                        controller.getCurrentDocument().getHeader().getDocumentId(),
                        getCurrentLoyaltyCard().getAlias(),
                        getCurrentLoyaltyCard().getCustomerId(),
                        paymentMean.getNetAmount().doubleValue(),
                        false, controller.getCurrentDocument());
            } else {
                surface.enablePaymentMeanSelectorControls();
            }
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            DocumentPaymentMean paymentMean = controller.initializeVoucherPaymentMean();
            if (paymentMean != null) {
                if (debugLoyalty)
                    logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + paymentMean.getNetAmount().toString());
                globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(paymentMean.getNetAmount().doubleValue()), controller.getCurrentDocument());
                showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                controller.spendLoyaltyCardBalance(getCurrentLoyaltyCard());
            } else
                surface.enablePaymentMeanSelectorControls();
        }
    }

    /**
     * With a fiscal printer the sale is sent to it and this method returns without totalizing
     * here. The inactivity timer is turned off so the kiosk is not reset while waiting for the
     * printer.
     */
    public void finalizePaymentWithLoyaltyCard() {
        //if there is a fiscal printer integration, send the sale to it. Otherwise totalize the document.
        boolean totalizeProcessOK = false;
        if (fiscalPrinter != null) {
            enableInactivityTimer(false);
            String totalizationID = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
            globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (Loyalty card)", controller.getCurrentDocument().getHeader());
            fiscalPrinter.sale(this, this, controller.getCurrentDocument(), totalizationID);
            return;
        }
        if (configuration.getPos().isModuleActive(16)) {
            totalizeProcessOK = controller.totalizeWithLoyaltyCardPaymentMean();
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            totalizeProcessOK = controller.totalizeWithVoucherPaymentMean();
        }

        if (totalizeProcessOK) {
            globalAuditManager.audit("KIOSK - TOTALIZED", "loyalty card payment", controller.getCurrentDocument().getHeader());
            notifyHospitalityPromotions();
            startSalePrintProcess();
        } else {
            globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING ", "Exception fired totalizing with loyalty card. -> Show payment means", controller.getCurrentDocument());
            surface.enablePaymentMeanSelectorControls();
            surface.showPaymentMeanSelector();
        }
    }

    /**
     * Product availability is closed for the document only when availability checking is
     * configured. When the document API has a BeforePrint behaviour, it receives the document
     * instead of printing directly.
     */
    public void startSalePrintProcess() {
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.finishDocument(this.controller.getCurrentDocument().getHeader().getDocumentId());
        }

        this.controller.loyaltyCardDiscountManager.clearAppliedDiscount();

        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
            documentApiController.processDocument(this.controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforePrint, this);
        } else {
            doSalePrintProcess(false);
        }
    }

    /**
     * Counts the enabled end-of-sale options (don't print, e-mail, print ticket). With exactly one
     * option and no auto print, that option runs directly. With two or more and no auto print,
     * showFinalFrame lets the customer choose. For example, don't print plus e-mail gives a count
     * of 2, so the final frame is shown. Auto print, a license outside this group, or no options
     * at all falls through to the print dialog.
     */
    private void doSalePrintProcess(boolean isCollectOnDelivery) {
        boolean allowDontPrintEnabled = getConfiguration().getPosTypeConfiguration().allowKioskToDontPrint;
        boolean showEMailPrint = getConfiguration().sentEmailTicket();
        // Auto print after total only counts under a kiosk license.
        boolean printAutoPrintAfterTotal = getConfiguration().getPosTypeConfiguration().printAutoAfterTotal && configuration.isKioskLicense();
        boolean printTicketEnabled = getConfiguration().getPosTypeConfiguration().printTicket;

        int itemsEnabledInTouchIcons = 0;
        // The touch-icon options below apply only to self-checkout, R kiosk and kiosk licenses.
        boolean isRestaurant = configuration.isSelfCheckoutLicense() || configuration.isRKioskLicense() || configuration.isKioskLicense();

        if (isRestaurant && (allowDontPrintEnabled || showEMailPrint || printTicketEnabled)) {
            if (allowDontPrintEnabled)
                itemsEnabledInTouchIcons++;
            if (showEMailPrint)
                itemsEnabledInTouchIcons++;
            if (printTicketEnabled)
                itemsEnabledInTouchIcons++;

            if (itemsEnabledInTouchIcons == 1 && !printAutoPrintAfterTotal) {
                if (allowDontPrintEnabled) {
                    printExtras();
                    surface.showFinalThanksFrame();
                    return;
                }
                if (showEMailPrint) {
                    // A customer on the document takes precedence over the loyalty card view; its
                    // e-mail is used without asking. The card's e-mail only pre-fills the keyboard
                    // input.
                    if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().getCustomer() != null) {
                        sendTicketByEmail(controller.getCurrentDocument().getHeader().getCustomer().getEmail());
                    } else if (controller.getCurrentDocument() != null && surface.loyaltyCardView.getDataContext() != null) {
                        showKeyboardInput(EMAIL_TICKET, surface.loyaltyCardView.getDataContext().getCustomerEmail());
                    } else
                        showKeyboardInput(EMAIL_TICKET);
                    return;
                }
                printTicket(false);
                return;
            }
            if (!printAutoPrintAfterTotal) {
                showFinalFrame();
                return;
            }
        }

        surface.setPrintDialogListener(this);
        surface.showPrintDialogPrinting();
        // isCollectOnDelivery is only honoured on this fall-through path; the single-option ticket
        // path above always passes false.
        printTicket(isCollectOnDelivery);
    }

    /**
     * Each coupon is printed separately, and a failed coupon shows a warning without stopping the
     * rest. A null payment mean list counts as having no credit payment mean. With no customer, an
     * empty name is printed.
     */
    private void printMixMatchCoupons(Document document) {
        // No se imprimen los cupones si el documento tiene un medio de pago de crédito
        if (document.getPaymentMeans() != null) {
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                if (paymentMean.isCreditPaymentMean)
                    return;
            }
        }
        for (DocumentMixMatchCoupon mixMatchCoupon : document.getMixMatchCoupons()) {
            String customerName = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
            PrintResult result = icg.android.print.PrintManagement.printCoupon(this, configuration, mixMatchCoupon, customerName);
            if (!result.isPrintJobOK())
                surface.showMessage(0, MsgCloud.getMessage("Warning"), result.getErrorMessage());
        }
    }

    /**
     * A null ticket list prints nothing. Failures warn and the loop continues.
     */
    private void printConsumptionTickets(Document document) {
        if (document.consumptionTickets != null) {
            for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
                PrintResult result = icg.android.print.PrintManagement.printConsumptionTicket(this, configuration, consumptionTicket);
                if (!result.isPrintJobOK())
                    surface.showMessage(0, MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        }
    }

    /**
     * Printing runs off the UI thread while holding the controller lock, so blocks that also
     * synchronize on controller cannot run at the same time. Only the raw document's result
     * decides success; gateway and non-fiscal receipt failures just show a warning.
     */
    public void startReplaceDocumentPrintProcess() {
        this.surface.setPrintDialogListener(this);
        this.surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult result;
            synchronized (controller) {
                icg.android.print.PrintManagement.printShopLogo(this, configuration);
                result = icg.android.print.PrintManagement.printRawDocument(controller.getReplaceDocumentToPrint(), this, configuration.getDefaultPrinter());
                if (controller.getCreditCardReceiptLines() != null && !controller.getCreditCardReceiptLines().isEmpty()) {
                    PrintResult resultReceipt = icg.android.print.PrintManagement.printGatewayReceipt(this, GatewayReceiptEditor.convertReceiptLines(controller.getCreditCardReceiptLines()), configuration);
                    if (!resultReceipt.isPrintJobOK())
                        surface.showMessage(0, MsgCloud.getMessage("Warning"), resultReceipt.getErrorMessage());
                }
                if (controller.getCurrentDocument() != null && !controller.getCurrentDocument().getReceiptLines().isEmpty()) {
                    PrintResult resultNonFiscal = PrintManagement.printReceiptLinesTask(this, controller.getCurrentDocument().getReceiptLines(), configuration);
                    if (!resultNonFiscal.isPrintJobOK())
                        surface.showMessage(0, MsgCloud.getMessage("Warning"), resultNonFiscal.getErrorMessage());
                }
            }
            this.runOnUiThread(() -> {
                if (result.isPrintJobOK()) {
                    checkPaperRollNearEnd(result);

                    if (controller.hasXMLEntryTickets()) {
                        this.startEntryTicketsPrintProcess();
                    } else {
                        surface.showSaleFinishedDialog();
                    }
                } else {
                    enableInactivityTimer(false);
                    Document document = controller.getCurrentDocument();
                    String serie = document.getHeader().getSerie();
                    // Builds the reference as serie and number joined by a slash, for example
                    // serie "A" and number 15 give "A/15". A service number of 0 is shown as
                    // blank.
                    String num = serie + "/" + document.getHeader().number;
                    String serviceNumber = "";
                    if (document.getHeader().serviceNumber != 0) {
                        serviceNumber = String.valueOf(document.getHeader().serviceNumber);
                    }

                    this.surface.showPrintDialogErrorMessage(100, result.getErrorMessage(), num, serviceNumber);
                }
            });
        }).start();
    }

    /**
     * Only a successful print clears the cash-in and cash-out flags. On failure they stay set and
     * the error message is kept in printingErrorMessage.
     */
    public void startCashTransactionPrintProcess() {
        this.surface.setPrintDialogListener(this);
        this.surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult result = PrintManagement.printDocument(this,
                    cashTransactionController.getCurrentDocument(),
                    configuration, false, true, true);
            this.runOnUiThread(() -> {
                if (result.isPrintJobOK()) {
                    this.surface.isACashInTransaction = false;
                    this.surface.isACashOutTransaction = false;
                    checkPaperRollNearEnd(result);
                    surface.showSaleFinishedDialog();
                } else {
                    enableInactivityTimer(false);
                    printingErrorMessage = result.getErrorMessage();
                    Document document = cashTransactionController.getCurrentDocument();
                    String serie = document.getHeader().getSerie();
                    String num = serie + "/" + document.getHeader().number;

                    this.surface.showPrintDialogErrorMessage(100, result.getErrorMessage(), num, "");
                }
            });
        }).start();
    }

    /**
     * Routing checks the cash-in flag before the cash-out flag. A plain sale continues to
     * startPrintProcess under the controller lock. In the failure branch the cash-in and cash-out
     * flows still proceed, and only a plain sale shows the error dialog.
     */
    public void startPaymentGatewayReceiptPrintProcess() {
        this.surface.setPrintDialogListener(this);
        this.surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult result = new PrintResult();
            result.setPrintStatus(PrintStatus.PRINT_OK);
            this.runOnUiThread(() -> {
                if (result.isPrintJobOK()) {
                    checkPaperRollNearEnd(result);

                    if (this.surface.isACashInTransaction) {
                        doCreditCardLoyaltyCashIn();
                    } else if (this.surface.isACashOutTransaction) {
                        doCreditCardLoyaltyCashOut();
                    } else {
                        synchronized (this.controller) {
                            this.startPrintProcess();
                        }
                    }
                } else {
                    if (this.surface.isACashInTransaction) {
                        doCreditCardLoyaltyCashIn();
                    } else if (this.surface.isACashOutTransaction) {
                        doCreditCardLoyaltyCashOut();
                    } else {
                        enableInactivityTimer(false);
                        printingErrorMessage = result.getErrorMessage();
                        Document document;
                        if (this.surface.isACashInTransaction || this.surface.isACashOutTransaction) {
                            document = cashTransactionController.getCurrentDocument();
                        } else {
                            document = controller.getCurrentDocument();
                        }
                        String serie = document.getHeader().getSerie();
                        String num = serie + "/" + document.getHeader().number;
                        String serviceNumber = "";
                        if (document.getHeader().serviceNumber != 0) {
                            serviceNumber = String.valueOf(document.getHeader().serviceNumber);
                        }

                        this.surface.showPrintDialogErrorMessage(102, result.getErrorMessage(), num, serviceNumber);
                    }
                }
            });
        }).start();
    }

    /**
     * Without a fiscal printer that can register cash-in, the balance is increased at the loyalty
     * module straight away, with an authorization code.
     */
    private void doCreditCardLoyaltyCashIn() {
        if (debugLoyalty && getCurrentLoyaltyCard() != null) {
            logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
        }

        this.cashTransactionType = CashTransactionType.creditCardLoyaltyCashIn;
        if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
            enableInactivityTimer(false);
            globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ", cashTransactionController.getCurrentDocument().getHeader());
            fiscalPrinter.cashIn(this, cashTransactionController.getCurrentDocument());
        } else {
            increaseCardBalanceAtLoyaltyModule(true);
        }
    }

    /**
     * Mirrors the cash-in path, using the cash-out capability and spending the balance at the
     * loyalty module.
     */
    private void doCreditCardLoyaltyCashOut() {
        if (debugLoyalty && getCurrentLoyaltyCard() != null) {
            logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
        }

        this.cashTransactionType = CashTransactionType.creditCardLoyaltyCashOut;
        if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashOut) {
            enableInactivityTimer(false);
            globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ", cashTransactionController.getCurrentDocument().getHeader());
            fiscalPrinter.cashOut(this, cashTransactionController.getCurrentDocument());
        } else {
            spendCardBalanceAtLoyaltyModule();
        }
    }

    /**
     * Only the first matching branch runs: module 16 takes precedence over the cloud and HiOffice
     * pair, and with neither active nothing happens. The amount sent is the cash transaction
     * document's net amount.
     */
    private void increaseCardBalanceAtLoyaltyModule(boolean printAuthorization) {
        if (configuration.getPos().isModuleActive(16)) {
            String authorizationCode = "";
            if (printAuthorization) {
                // The code is "E", then the shop id filled with zeros to four characters, then the
                // POS number. When no authorization is to be printed it stays an empty string.
                authorizationCode = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;
            }
            int operationType = -1;
            if (cashTransactionType == CashTransactionType.creditCardLoyaltyCashIn) {
                operationType = 2;
            } else if (cashTransactionType == CashTransactionType.cashdroLoyaltyCashIn) {
                operationType = 1000000;
            }

            // Without a loaded card the module is not called; the failure callback is raised
            // instead so the flow still reaches an end state.
            if (this.cashTransactionController.getCurrentLoyaltyCard() != null)
                this.loyaltyModule.increaseCardBalance(this, this
                        , cashTransactionController.getCurrentDocument().getHeader().getDocumentId()
                        , cashTransactionController.getCurrentLoyaltyCard().getAlias()
                        , cashTransactionController.getCurrentLoyaltyCard().getCustomerId()
                        , cashTransactionController.getCurrentDocument().getHeader().getNetAmount().doubleValue()
                        , operationType, null, authorizationCode, CashCountController.getPosCashCountNumber(configuration,
                                globalAuditManager, hubService, daoCashType), null);
            else {
                this.onLoyaltyCardBalanceIncreaseFailed(MsgCloud.getMessage("LoyaltyCardIncreaseError"));
            }
        } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            controller.increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
        }
    }

	private void spendCardBalanceAtLoyaltyModule(){
		// When module 16 is active, the balance spend needs a loyalty card. Without one it fails
		// through onLoyaltyCardSpendBalanceFailed, and the amount spent is the document's net
		// amount.
		if (configuration.getPos().isModuleActive(16)) {
			if (cashTransactionController.getCurrentLoyaltyCard() != null)
				loyaltyModule.spendCardBalance(this, this, cashTransactionController.getCurrentDocument().getHeader().getDocumentId(), cashTransactionController.getCurrentLoyaltyCard().getAlias(), cashTransactionController.getCurrentLoyaltyCard().getCustomerId(), cashTransactionController.getCurrentDocument().getHeader().getNetAmount().doubleValue(), true, cashTransactionController.getCurrentDocument());
			else
				onLoyaltyCardSpendBalanceFailed(MsgCloud.getMessage("LoyaltyCardSpendError"));
		} else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
			// This is reached only when module 16 is off and both loyalty flags are set. Otherwise
			// nothing is spent.
			controller.spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
		}
	}

	/**
	 * Entry tickets print on a worker thread. On failure the inactivity timer is stopped so the
	 * error dialog stays up, and the dialog gets 101, the same value onCustomDialogAction maps to
	 * restarting this process.
	 */
	public void startEntryTicketsPrintProcess() {
		new Thread(() -> {
			String ticketsToPrint = controller.getXMLEntryTickets();
			receiptProcessor.parseReceipt(ticketsToPrint);
			PrintResult printResult = PrintManagement.printRawDocument(receiptProcessor.getRawReceiptToPrint(), this, configuration.getDefaultPrinter());
			runOnUiThread(() -> {
				if (printResult.isPrintJobOK()) {
					checkPaperRollNearEnd(printResult);
					surface.showSaleFinishedDialog();
				} else {
					enableInactivityTimer(false);
					printingErrorMessage = printResult.getErrorMessage();

					Document doc = controller.getCurrentDocument();
					// With serie "A" and number 12 the serie is "A/12". The ticket number stays
					// empty when serviceNumber is 0.
					String ticketSerie = doc.getHeader().getSerie() + "/" + doc.getHeader().number;
					String ticketNumber = doc.getHeader().serviceNumber != 0 ?
							String.valueOf(doc.getHeader().serviceNumber) : "";

					surface.showPrintDialogErrorMessage(101, printResult.getErrorMessage(), ticketSerie, ticketNumber);
				}
			});
		}).start();
	}

	/**
	 * The timer is re-enabled first because the print error paths turn it off. The print checks
	 * run under the controller's lock, so the replace-document check and the print it selects are
	 * not split apart.
	 */
	@Override
	public void onCustomDialogAction(KioskCustomDialog dialog, int action, Object optionalData) {
		enableInactivityTimer(true);
		if (dialog.equals(surface.getPrintDialog())) {
			if (100 == action) {
				synchronized (controller) {
					if (controller.existReplaceDocumentToPrint()) {
						//there are cancelled or updated tickets that must be reprinted
						startReplaceDocumentPrintProcess();
					} else {
						//only printing a single ticket result
						if (surface.isACashInTransaction || surface.isACashOutTransaction) {
							startCashTransactionPrintProcess();
						} else {
							startSalePrintProcess();
						}
					}
				}
			} else if (104 == action) {
				synchronized (controller) {
					printSubTotal();
				}//print SubTotal
			} else if (101 == action) {
				startEntryTicketsPrintProcess();
			} else if (102 == action) {
				startPaymentGatewayReceiptPrintProcess();
				return;
			} else if (103 == action && !isForceFinishingPrinting) {
				isForceFinishingPrinting = true;
				// The cash flags are cleared so later routing stops taking the cash in/out paths.
				surface.isACashInTransaction = false;
				surface.isACashOutTransaction = false;

				// For 209 the failed subtotal is audited and the document is put on hold. Any
				// other action enters out-of-service mode 101.
				if (currentAction == CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN) {
					globalAuditManager.audit("KIOSK - PROBLEM PRINTING SUBTOTAL", "SubTotal not printed (canceled by user)", controller.getCurrentDocument());
					setDocumentOnHoldForCustomPaymentMean(false);
				} else {
					enterToOutOfServiceMode(101);
				}
			}

		} else if (dialog.equals(surface.queryDialog)) {

			switch (dialog.getDialogId()) {
				case EMAIL_TICKET: //"Email"
					if (100 == action) {
						// The stored customer email is used only when it is non-blank. Otherwise
						// the address is asked for on the keyboard, which case 7 always does.
						if (customerEditor.getCurrentCustomer() != null && customerEditor.getCurrentCustomer().getEmail() != null && !customerEditor.getCurrentCustomer().getEmail().trim().isEmpty())
							sendTicketByEmail(customerEditor.getCurrentCustomer().getEmail());
						else {
							showKeyboardInput(EMAIL_TICKET);
						}
					}
					break;
				case INVALID_EMAIL_ERROR:
					if (100 == action) {
						showKeyboardInput(EMAIL_TICKET);
					}
					break;
				case 34000:
					surface.getCreditCardFrame().cancelAlipayQRScanning();
					break;
				case PRINT_CUSTOMER_QUERY:
					// Only action 101 finalizes the sale. Any other action prints the customer
					// receipt.
					if (action == 101) {
						finalizePaymentGatewaySale();
					} else {
						printCustomerReceipt();
					}
					break;
				case UNKNOWN_TRANSACTION_RESULT:
				case VOID_TRANSACTION_FAILED:
					startPaymentGatewayTransaction(surface.getSelectedPaymentMean());
					break;
				case PRINT_RECEIPT_FAILED_QUERY:
					if (100 == action && paymentGatewayReceiptProcessor.hasReceiptFailed()) {
						printReceiptFailed();
					}
					break;
				case CASHDRO_NOT_CONFIGURED:
					surface.enablePaymentMeanSelectorControls();
					surface.receiptButton.setEnabled(true);
					if (isVideoCoverModeConfigured() && !configuration.isSelfCheckoutLicense()) {
						playVideo();
					}
					break;
				case GATEWAY_FAILED_QUERY:
					if (100 == action && paymentGatewayReceiptProcessor.hasReceiptFailed()) {
						printReceiptFailed();
					}
					if (controller.isOneFamilyAndProduct) {
						surface.showStartFrame();
					}
					break;
				case EXIT_QUESTION:
					switch (action) {
						case 102: //"Cancel" transaction
							Document doc = controller.getCurrentDocument();

							//cancel the document on the products availability manager if needed
							if (configuration.getShopConfiguration().checkProductAvailabilty) {
								productAvailabilityManager.cancelDocument(controller.getCurrentDocument().getHeader().getDocumentId());
							}
							//Call api to document canceled behavior if needed
							if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onDocumentCanceled)){
								documentApiController.cancelDocument(doc, DocumentAPI.BehaviorType.onDocumentCanceled, this);
							}

							// New lines must be deleted before the net amount is recomputed from
							// the subtotal, so the held document totals only the lines that
							// remain.
							if (configuration.isKioskTabletLicense()) {
								doc.getLines().deleteNewLines();
								doc.getHeader().setNetAmount(doc.getSubTotal(configuration.isHonduras()));
								setDocumentOnHold();
							}
							surface.showStartFrame();
							break;

						case 103: //"Go back"
							surface.enableExitButton();
							surface.queryDialog.hideDialog();
							break;
					}
					break;
				case ASK_FOR_BILL:
					if (103 == action) {
						generateBill();
					}else if (isVideoCoverModeConfigured()) {
						surface.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					if (isVideoCoverModeConfigured() && !configuration.isSelfCheckoutLicense()) {
						playVideo();
					}
					break;
			}
		}
	}

	@Override
	public void onDocumentLoaded(Document document) {
		controller.setProductImages(document);
		surface.setDocument(document);
	}

	/**
	 * Takes the last line's units off the matching list product. With 3 selected and a line of 2,
	 * 1 is left. The caller must have checked lastSelectedLine for null, and non-FamilyProduct
	 * entries are skipped.
	 */
	private void deleteUnitsToShowInProduct() {
		List<?> productListBoxDatasource = surface.productListBox.getDataSource();
		if (productListBoxDatasource != null) {
			for (Object product : productListBoxDatasource) {
				if (product instanceof FamilyProduct) {
					FamilyProduct productTmp = (FamilyProduct) product;
					if (productTmp.productId == lastSelectedLine.productId) {
						productTmp.setSelectedUnits(productTmp.getSelectedUnits() - lastSelectedLine.getUnits());
					}
				}
			}
		}
	}

	@Override
	public void onDocumentChanged(DocumentChangeType type, final Document document) {
		runOnUiThread(() -> {
			switch (type) {
				case LINE_ADDED:
					FamilyProductHelper.addUnitsToShowInProduct(document.getLastLine());
					surface.setDocument(controller.getCurrentDocument());
					break;
				case DOCUMENT_TOTAL_CHANGED:
					FamilyProductHelper.addUnitsToShowInProduct(document.getLastLine());
					surface.invalidateShoppingCart();
					break;
				case DOCUMENT_LINES_DELETED:
					// Only lastSelectedLine is known to be removed. When it is null, the view is
					// left as it is.
					if (lastSelectedLine != null) {
						if (configuration.isRKioskLicense()) {
							if (!lastSelectedLine.getTags().isEmpty()) {
								// RFID tags are released before the line leaves the view.
								for (DocumentLineTag tag: lastSelectedLine.getTags()) {
									rfidManager.deleteTag(tag.tag);
								}
							}
						}
						surface.deleteLine(lastSelectedLine);
						deleteUnitsToShowInProduct();
						// The RKiosk license goes back to the start frame once the cart is empty.
						if (configuration.isRKioskLicense() && controller.getCurrentDocument().getLines().isEmpty()) {
							surface.showStartFrame();
						}
					}
					break;
			}
		});
	}

	@Override
	public void onLineChanged(DocumentChangeType type, final DocumentLine line) {
		runOnUiThread(() -> {
			switch (type) {
				case LINE_ADDED:
					// The line is recorded here because DOCUMENT_LINES_DELETED relies on
					// lastSelectedLine.
					lastSelectedLine = line;
					surface.refreshReceiptButton(controller.getCurrentDocument());
					if (configuration.getPosConfiguration().kioskUseSuggestedSale && !configuration.isRKioskLicense() && !configuration.isSelfCheckoutLicense()) {
						// Suggested sale is skipped while cross-selling is already showing, which
						// avoids stacking prompts.
						if (!isShowingCrossSelling) {
							productLoader.checkIfExistsMenuToReplace(line);
						}
					}
					break;
				// Placing default before LINE_DELETED does not change matching, since every branch
				// ends in break.
				default:
					surface.invalidate();
					break;
				case LINE_DELETED:
					if (line != null) {
						surface.deleteLine(line);
					}
					break;
			}
		});
	}

	@Override
	public void onLineModifiersChanged(DocumentLine line) {
		surface.refreshReceipt();
	}

	@Override
	public void onProductAddedToDocument(int productId) {
		surface.showTotalAnimation(productId);
	}

	@Override
	public void onAllergensSelected(List<ProductAllergen> allergensToAvoid) {
		modalBackground.setVisibility(View.INVISIBLE);
		surface.allergensToAvoid = allergensToAvoid;
		// The product list reloads only when it is visible. Otherwise the filter is just stored on
		// the surface.
		if (surface.productListBox.isVisible())
			surface.loadCurrentFamilyProducts();
	}

	/**
	 * Only the self-checkout license reacts. Other licenses do nothing here.
	 */
	public void onPaymentMeanNotConfigured() {
		if (configuration.isSelfCheckoutLicense()) {
			if (surface.isACashInTransaction || surface.isACashOutTransaction) {
				showSelfCheckoutStartFrame();
			} else {
				showSelfCheckoutFrame();
			}
		}
	}

	/**
	 * A new sale is started and the frame and controller are reset before the start frame is
	 * shown. The paying document guid is cleared.
	 */
	public void showSelfCheckoutStartFrame() {
		newRQuioskSale();

		selfCheckOutFrame.initialize();
        selfCheckoutController.initialize();
		currentlyPayingDocumentGuid = null;

		selfCheckOutFrame.hide();
		surface.hide();
		surface.getCashdroFrame().setVisible(false);
		surface.getCreditCardFrame().setVisible(false);
		selfCheckoutStartFrame.show();
	}

	public void showSelfCheckoutFrame() {
		runOnUiThread(() -> {
			// The paying flag is cleared on every call. The rest runs only when the frame is
			// hidden, so repeated calls do not reset a visible session.
			selfCheckoutController.disableIsPayingFlag();

			if (!selfCheckOutFrame.isVisible()) {
				// The cash device is checked only when cash is allowed and card payment has not
				// been accepted.
				if (configuration.getPosConfiguration().kioskAllowCash && !selfCheckoutController.isAcceptedToPayWithCreditCard) {
					cashdroChecker.check(2000);
				}

				surface.hide();
				surface.getCashdroFrame().setVisible(false);
				surface.getCreditCardFrame().setVisible(false);
				hideSideMenu();
				selfCheckoutStartFrame.hide();
				selfCheckOutFrame.show();
				selfCheckoutController.setInitialState();
			}

		});
	}

	public void showFinalFrame() {
		runOnUiThread(() -> {
			surface.getCashdroFrame().setVisible(false);
			surface.getCreditCardFrame().setVisible(false);
			selfCheckOutFrame.hide();
			surface.showFinalFrame();
			enableInactivityTimer(true);
		});
	}

	/**
	 * Print work runs on a worker thread and results go back through runOnUiThread. Self-checkout
	 * always prints exactly one copy. Consumption tickets print before the document and
	 * mix-and-match coupons after it, whatever the print result.
	 */
	public void printTicket(boolean enterOutOfServiceAfterPrint) {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		new Thread(() -> {
			int copiesToPrint = controller.getNumberOfCopies(controller.getCurrentDocument());
			if (configuration.isSelfCheckoutLicense())
				copiesToPrint = 1;

			printConsumptionTickets(controller.getCurrentDocument());

			PrintResult printResult = null;
			if (copiesToPrint > 0) {
				// Copies are numbered from 1 through copyToPrint, and printing stops at the first
				// failed copy. With 3 copies and copy 2 failing, copy 3 is skipped and the failure
				// is what gets reported.
				for (int i = 1; i <= copiesToPrint; i++) {
					if (printResult == null || printResult.isPrintJobOK()) {
						controller.getCurrentDocument().copyToPrint = i;
						printResult = PrintManagement.printDocument(this, controller.getCurrentDocument(), configuration, true, true, true);
					}
				}
			} else {
				// A copy count of zero or less still prints once, and copyToPrint is not set for
				// it.
				printResult = PrintManagement.printDocument(this, controller.getCurrentDocument(), configuration, true, true, true);
			}
			if (printResult != null && printResult.isPrintJobOK())
				globalAuditManager.audit("KIOSK - PRINT OK", "", controller.getCurrentDocument());
			else
				globalAuditManager.audit("KIOSK - PRINT FAIL", "", controller.getCurrentDocument());
			printMixMatchCoupons(controller.getCurrentDocument());
			PrintResult finalPrintResult = printResult;
			runOnUiThread(() -> {
				// On failure the error dialog is opened with 100, which onCustomDialogAction
				// treats as a reprint. The progress dialog is hidden either way, and
				// out-of-service mode 109 is entered even after a failed print.
				if (finalPrintResult.isPrintJobOK()) {
					checkPaperRollNearEnd(finalPrintResult);

					if (controller.hasXMLEntryTickets()) {
						startEntryTicketsPrintProcess();
					} else {
						surface.showSaleFinishedDialog();
					}

				} else {
					enableInactivityTimer(false);

					//control the print error
					if (controller.getCurrentDocument() != null) {
						Document doc = controller.getCurrentDocument();
						String ticketSerie = doc.getHeader().getSerie() + "/" + doc.getHeader().number;
						String ticketNumber = doc.getHeader().serviceNumber != 0 ?
								String.valueOf(doc.getHeader().serviceNumber) : "";

						surface.setPrintDialogListener(this);
						surface.showPrintDialogErrorMessage(100, finalPrintResult.getErrorMessage(), ticketSerie, ticketNumber);
					}
				}
				hideProgressDialog();

				if (enterOutOfServiceAfterPrint)
					enterToOutOfServiceMode(109);
			});
		}).start();

	}

	public void printExtras() {
		// Prints only the extras, coupons first and consumption tickets second.
		printMixMatchCoupons(controller.getCurrentDocument());
		printConsumptionTickets(controller.getCurrentDocument());
	}

	public void sendTicketByEmail(String emailAccount) {
		boolean canSendEmail = true;

		if (emailAccount == null || emailAccount.isEmpty() || emailAccount.indexOf("@") <= 0 || emailAccount.lastIndexOf(".") <= emailAccount.indexOf("@") + 1)
			canSendEmail = false;

		if (emailAccount == null || emailAccount.isEmpty() || emailAccount.endsWith(".") || emailAccount.split("@").length != 2)
			canSendEmail = false;

		// Self-checkout keeps its document on its own controller.
		Document doc = null;
		if (configuration.isSelfCheckoutLicense()) {
			doc = selfCheckoutController.getCurrentDocument();
		} else {
			doc = controller.getCurrentDocument();
		}

		if (canSendEmail) {

			globalAuditManager.audit("SELF QUIOSK - SEND TIQUET BY EMAIL", emailAccount, doc);

			// With serie "A" and number 12 this gives "A-12". With a null serie it gives "12".
			String ticketNumber = (doc.getHeader().getSerie() == null ? "" : doc.getHeader().getSerie() + "-") + doc.getHeader().number;

			// The image provider must be set before extraction. Both send routes read dataProvider
			// afterwards, and the cloud route uses it for the language id.
			dataProvider.setIDataProviderImageProvider(new ImageProvider());
			dataProvider.extractDataFromDocument(doc, true, false);

			if (configuration.getLocalConfiguration().isMailServiceActive) {
                cloudLicenseMailingManager.sendCloudDocumentEmail(emailAccount, doc.getHeader().getDocumentId().toString(), true, dataProvider.getDocumentLanguageId());
            } else {
				DocumentGenerator generator = new DocumentGenerator(this);

				String subject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + ticketNumber;
				Bitmap image = generator.generateDocument(dataProvider, 512);
				byte[] imageToSend = ImageUtil.bitmapToByteArray(image);

				List<ImageEntity> extractedImageList = generateConsumption(doc, ticketNumber);

				eMailService.sendEmail(emailAccount, subject, ticketNumber + ".jpg", imageToSend, extractedImageList);
			}

			// The thanks frame is shown once the send call returns, whichever route was taken.
			surface.showFinalThanksFrame();

		} else {
			globalAuditManager.audit("SELF QUIOSK - EMAIL INVALID", emailAccount, doc);
			surface.showInvalidEmailErrorMessage(emailAccount);
		}
	}

	/**
	 * Builds one JPEG image per consumption ticket. A null or empty ticket list gives an empty
	 * list, never null. Names are numbered from 1, so base "doc" with two tickets gives
	 * "doc_1.jpg" and "doc_2.jpg".
	 */
	private List<ImageEntity> generateConsumption(Document document, String baseFileName) {
		IDataProviderImageProvider provider = new ImageProvider();

		List<ImageEntity> result = new ArrayList<>();

		if(document.consumptionTickets == null || document.consumptionTickets.isEmpty()){
			return result;
		}

		int i = 1;
		for (ConsumptionTicket consumptionTicket: document.getConsumptionTickets()) {

			ImageInfo consumptionQr = provider.getImageInfo(provider.generateQr(configuration, consumptionTicket.consumptionId.toString(), false));
			// The logo is drawn only when the ticket carries non-empty logo bytes; otherwise null
			// is passed and the ticket is generated without one.
			ImageInfo logo = consumptionTicket.shopLogo != null && consumptionTicket.shopLogo.length != 0 ? provider.getImageInfo(consumptionTicket.shopLogo) : null;

			ConsumptionGenerator consumptionGenerator = new ConsumptionGenerator();

			Bitmap bitmap = consumptionGenerator.generateConsumption(consumptionTicket, logo, consumptionQr, 512, true);

			ImageEntity imageEntity = new ImageEntity();
			imageEntity.image = ImageUtil.bitmapToByteArray(bitmap);
			imageEntity.fileName = baseFileName + "_" + i + ".jpg";
			result.add(imageEntity);
			i++;
		}

		return result;
	}

	public void selfCheckOutHideMenuOrEnter() {
		// While the side menu is open, this press only closes it.
		if(kioskSideMenuSurface.getVisibility() == View.VISIBLE){
			hideSideMenu();
		}else {
			initializeLanguage(configuration.getDefaultLanguageId());
			showSelfCheckoutFrame();
		}
	}

	public void showSelfCheckoutLoyaltyCard(LoyaltyCard loyaltyCard) {
		runOnUiThread(() -> selfCheckOutFrame.showLoyaltyCard(controller.getCurrentDocument(), loyaltyCard));
	}

	public void selfCheckoutApplyDocumentAPI() {
		if(this.documentApiController != null && this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale))
			this.documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
	}

	@Override
	public void onSelfCheckoutAssistance(Seller seller, boolean isMultipleSeller, boolean isAdministratorUser) {
		runOnUiThread(() -> {
			// While a sale is on screen, staff enter assistance edit mode. From the start frame or
			// out-of-service mode they log in and get the configuration menu instead.
			if(!selfCheckoutStartFrame.isVisible() && !isOutOfServiceMode()) {
				String sellerName = isAdministratorUser ? "SuperUser" : seller.getName();
				selfCheckoutController.enterAssistanceEditMode(sellerName);
			}
			else {
				if(isAdministratorUser){
					userLoader.loadSuperUser();
					this.globalAuditManager.audit("SELF QUIOSK - CONFIGURATION MENU", "Seller : " + "SuperUser");
				}
				else {
					userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
					this.globalAuditManager.audit("SELF QUIOSK - CONFIGURATION MENU", "Seller :" + seller.getName());
				} 
				
				// The configuration menu uses the shop language, while entering a sale uses the
				// default kiosk language.
				initializeLanguage(configuration.getShop().languageId);
				kioskSideMenuSurface.showOptionsPopup(user);
			}
		});
	}

	public void selfCheckoutEnterPrice() {
		this.keyboard.show();
		this.keyboardPopup.show(KeyboardPopupType.PRICE);
		this.keyboardPopup.setTitle(MsgCloud.getMessage("ChangePrice"));
		this.layout.requestLayout();
	}

	public void showSelfCheckoutPaymentSelection() {
		globalAuditManager.audit("SELF QUIOSK - SHOW PAYMENT SELECTION", "");
		// The paying flag is set before the frames are swapped.
		selfCheckoutController.isPaying = true;
		selfCheckOutFrame.hide();
		surface.showSelfCheckoutPaying();
		surface.show();
		surface.showPaymentMeanSelector();
	}

	public void selfCheckoutCancelSale() {
		globalAuditManager.audit("SELF QUIOSK - SALE CANCELED", "Sale discarded");
		showSelfCheckoutStartFrame();
	}

	public void selfCheckoutRefreshDocument(Document document) {
		runOnUiThread(() -> selfCheckOutFrame.refreshReceipt(document));
	}

	public void updateSelfCheckoutConfiguration() {
		if(configuration.isSelfCheckoutLicense()){
			selfCheckoutStartFrame.setConfiguration(configuration);
			selfCheckoutStartFrame.setLanguages(controller.kioskLanguagesList);
			selfCheckOutFrame.setConfiguration(configuration);
			selfCheckOutFrame.setLanguages(controller.kioskLanguagesList);
		}
	}

	private void refreshSelfCheckoutStartFrame() {
		if(configuration.isSelfCheckoutLicense()) {
			// When out of service, leaving that mode replaces showing the start frame.
			if(isOutOfServiceMode())
				cancelOutOfServiceMode();
			else {
				surface.hide();
				selfCheckoutStartFrame.show();
			}
		} else
			surface.showStartFrame();
	}

	/**
	 * The cover settings change in memory first. Save failures are swallowed, so memory can keep
	 * the new video while storage does not.
	 */
	public void saveSelfCheckOutDefaultCoverVideo(String url) {
		configuration.getPosConfiguration().coverMode = 100002;
		configuration.getPosConfiguration().coverVideo = url;
		
		try {
			daoPos.saveCoverVideoConfig(configuration.getPos().posId, url);
			controller.saveCoverVideoConfig(configuration.getPos().posId, url);
		}
		catch (Exception ex) {
		}
	}

	@Override
	public void onCashdroStatusChanged(int cashdroId, CashdroCheckerStatus cashdroCheckerStatus) {
		runOnUiThread(() -> {
			if(configuration.isSelfCheckoutLicense()) {
				// Without cash, the kiosk stays in service only if card payment is allowed and at
				// least one payment mean is usable. The warning is not shown in state 99 or in
				// assistance mode.
				if(cashdroCheckerStatus.isCashdroDown()) {
					if(getConfiguration().getPosConfiguration().kioskAllowCreditCard && getPaymentGatewayUtils().getUsablePaymentMeanCount() > 0) {
						if(selfCheckoutController.getCurrentState() != 99 && !selfCheckoutController.isInAssistanceMode)
							selfCheckOutFrame.showQueryWindow(MsgCloud.getMessage("CashPaymentNotAvailableNow") + "\n" + MsgCloud.getMessage("MustPayWithCreditCard"));
					} else {
						enterToOutOfServiceMode(106);
					}
				}

				if(cashdroCheckerStatus.areThereSomethingToNotify()) {
					String emailTarget = configuration.getShop().getEmail();

					// Notifications are marked as sent only after an email goes out. With no shop
					// email they stay pending and are reported again on the next change.
					if(emailTarget != null && !emailTarget.isEmpty()) {
						String subject = "Self Quiosk " + configuration.getPos().getAlias() + " : " + MsgCloud.getMessage("CashdroStatusNotification");
						String body = cashdroChecker.getStatusInfoToNotify();
						eMailService.sendEmail(emailTarget, subject, body);
						cashdroChecker.markAllAsNotified();
					}
				}
			}
		});
	}

	public void showKeyboardInput(int field){
		showKeyboardInput(field,"");
	}

	/**
	 * defaultValue must not be null because isEmpty is called on it. The field code is kept in
	 * currentField for the result with request code 50. Codes not listed open the input with no
	 * caption.
	 */
	public void showKeyboardInput(int field, String defaultValue){
		final Intent input = new Intent(this, keyboardInputActivity.class);

		if (!defaultValue.isEmpty())
			input.putExtra("defaultValue", defaultValue);

		this.currentField = field;

		switch (field) {
			case EMAIL_TICKET:
				input.putExtra("caption", MsgCloud.getMessage("Email"));
				break;
			case BARCODE_FIELD:
				String buttonCaption = configuration.getPosConfiguration().kioskInputButtonCaption;
				// A missing configured caption is sent as an empty string.
				if (buttonCaption == null) buttonCaption = "";
				input.putExtra("caption", buttonCaption);
				break;
			case OBSERVATION_FIELD:
				input.putExtra("caption", MsgCloud.getMessage("Observation"));
				input.putExtra("maxLength", 100);
				break;
			case FISCALID_FIELD:
			case NAME_FIELD:
				input.putExtra("caption", MsgCloud.getLocalizedMessage("FiscalId",configuration.getCountryIsoCode()));
				input.putExtra("maxLength", 50);
				// Only for Portugal is the fiscal id limited to numeric input.
				if(configuration.getCountryIsoCode().equals("PRT")) {
					input.putExtra("isNumeric", true);
				}
				input.putExtra("twoInput", true);
				input.putExtra("caption2", MsgCloud.getMessage("Name"));
				input.putExtra("maxLength2", 200);
				break;
		}

		// The inactivity timer is stopped before the input screen opens, so the kiosk does not
		// reset while the customer types.
		enableInactivityTimer(false);
		startActivityForResult(input, 50);
	}

	@Override
	public void onSizeSelectionRequired(ProductLocatorResult productLocatorResult){
		ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, this.productConfirmationManager,
				controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().confirmationMessageIds,
				productLocatorResult, 10005, null);
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double pointsUsed) {
		surface.finishKioskSale(true);
	}

	public void showSizes(ProductLocatorResult productLocatorResult) {
		// Drops the size whose productId equals the found product, so the product is not offered
		// as one of its own sizes. This changes the caller's list before the UI thread reads it.
		productLocatorResult.sizesFound.removeIf(sizes -> sizes.productId == productLocatorResult.productFound.productId);

		runOnUiThread(() -> surface.showSizes(productLocatorResult.productFound, productLocatorResult.sizesFound));
	}

	@Override
	public void onProductSelected(int productId, int quantity, BigDecimal price) {
		// Only when the kiosk has a single family and product does a selection go straight to the
		// receipt.
		if(controller.isOneFamilyAndProduct){
			runOnUiThread(() -> surface.onButtonClick(surface.receiptButton));
		}
	}

	/**
	 * Clears the bill-request and on-hold flags and re-enables the start list, so those flows can
	 * be started again after a failure. A null message shows nothing.
	 */
	@Override
	public void onException(Exception ex) {
		hideProgressDialog();
		resetBillCheckerTask();
		isCustomerAskingForTheBill = false;
		isLoadingDocumentOnHold = false;

		surface.getStartFrame().setListBoxEnabled(true);
		hideProgressDialog();

		if(ex.getMessage() != null)
			showErrorMessage(ex.getMessage());
	}

	public void showCashdroDisconnection(String note) {
		runOnUiThread(() -> {
			// Ids 20 and 21 map to cancelling the cash payment and retrying the last cash
			// operation in onMessageBoxResult.
			messageBox.showQuery(MsgCloud.getMessage("Warning"), note, ID_CANCEL_CASHDRO_OPERATION, MsgCloud.getMessage("Cancel"), 2, ID_RETRY_CASHDRO_OPERATION, MsgCloud.getMessage("Retry"), 1);
			layout.requestLayout();
		});
	}

	@Override
	public void onError(String message) {
		showMessage(-1, MsgCloud.getMessage("Warning"), message);
	}

	public void showMessage(int messageId, String title, String text) {
		runOnUiThread(() -> {
			messageBox.show(messageId, title, text, false);
		});
	}

	public void showErrorMessage(String message) {
		runOnUiThread(() -> {
			String shownMessage = message;

			messageBox.hide();

			this.globalAuditManager.audit("KIOSK - EXCEPTION", shownMessage, controller.getCurrentDocument());

			// Messages starting with "error -998", in any case, are replaced by a localized text.
			// Both the raw and the shown message are audited.
			if(shownMessage != null && shownMessage.toLowerCase().startsWith("error -998")) {
				shownMessage = MsgCloud.getMessage("PayCashIsntAvailableChooseAnotherPM");

				this.globalAuditManager.audit("KIOSK - USER SHOWN EXCEPTION", shownMessage, controller.getCurrentDocument());
			}

			messageBox.show(MsgCloud.getMessage("Warning"), shownMessage);
			
			// Raised after the message box is shown, so the exit touch area stays on top of it.
			exitTouchArea.bringToFront();

			surface.enablePaymentMeanSelectorControls();

			layout.requestLayout();
			layout.requestFocus();
		});
	}

	public void showFiscalApiVoidPaymentErrorMessage(String message) {
		runOnUiThread(() -> {
			messageBox.hide();

			this.globalAuditManager.audit("KIOSK - EXCEPTION", message);

			// Id 1006 sends the answer to the gateway refund in onMessageBoxResult.
			messageBox.show(MSG_VOID_TEF_AFTER_FISCAL_API_FAIL, MsgCloud.getMessage("Warning"), message, false);
		});
	}

	/**
	 * The receipt button is re-enabled for every answer. The result flag is not checked, so each
	 * id's action runs whichever button closed the box.
	 */
	@Override
	public void onMessageBoxResult(int messageId, boolean result, int optionalValue) {
		surface.receiptButton.setEnabled(true);

		switch (messageId) {
			case MSG_CANCEL_APPLY_LOYALTY:
				this.loyaltyCardToAssign = null;
				break;
			case MSG_CONTINUE_APPLY_LOYALTY:
				// Acts only when a card is pending. Products outside the card's price list are
				// removed before the card is assigned, and the pending card is cleared so a
				// repeated answer does nothing.
				if(loyaltyCardToAssign!=null){
					this.controller.deleteProductsNotInPriceList(loyaltyCardToAssign.getPriceListId());
					assignLoyaltyCardToCurrentDocument(loyaltyCardToAssign);
					loyaltyCardToAssign = null;
				}
				break;
			case ID_CANCEL_CASHDRO_OPERATION:
				cancelCashDroPayment();
				layout.requestLayout();
				break;
			case ID_RETRY_CASHDRO_OPERATION:
				surface.getCashdroFrame().retryOldOperation();
				layout.requestLayout();
				break;
			case ERROR_NOT_FISCALIZED:
				enterToOutOfServiceMode(100);
				break;
			case MSG_DOOR_CONTROL_CONNECTION_ERROR:
				enterToOutOfServiceMode(107);
				break;
			case MSG_PAYMENTMEANS_NOT_CONFIGURED:
				enterToOutOfServiceMode(108);
				break;
			case MSG_VOID_TEF_AFTER_FISCAL_API_FAIL:
				// Refunds through the gateway of the current document's payment mean. With no
				// gateway the kiosk goes straight out of service. currentAction is set before the
				// refund starts.
				PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(this.controller.getPaymentMeanFromCurrentDocPaymentMean());

				if(paymentGateway != null){
					currentAction = CURRENT_ACTION_VOID_AFTER_FISCAL_API_FAILS;
					executePaymentGatewayRefundTransaction(paymentGateway);
				} else {
					enterToOutOfServiceMode(100);
				}

				break;
			case MSG_SELF_DATA_INVOICE:
				checkCustomerFieldsForDocumentType(2);
				break;
			case MSG_SELF_DATA_NO_INVOICE:
				checkCustomerFieldsForDocumentType(1);
				break;
			case MSG_SELF_DATA_ELECTRONIC_INVOICE:
				showKioskCustomerActivity();
				break;
			case MSG_FINAL_CONSUMER_ELECTRONIC_INVOICE:
				// Runs only for a configured final-consumer customer id above zero. Otherwise the
				// answer is silently ignored. Both flags are set before loading the customer.
				if(configuration.getPosConfiguration().finalConsumerCustomerId > 0) {
					showProgressDialog();
					this.isGeneratingInvoice = true;
					this.isGeneratingDocument = true;
					this.controller.loadCustomer(configuration.getPosConfiguration().finalConsumerCustomerId);
				}
				break;
			case DOC_MODIFIED_IN_RECEIPT_SCREEN:
				if(this.documentApiController != null && this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale))
					this.documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
				break;
			case LOYALTY_DISCOUNT_NO:
			case LOYALTY_REDEEM_PRODUCTS_NO:
				surface.finishKioskSale(true);
				break;
			case LOYALTY_DISCOUNT_YES: {
				double amountToDiscount = controller.calculateAmountToDiscount();

				// A zero or negative amount adds no discount line.
				if (amountToDiscount > 0) {
					controller.addLoyaltyCardDiscountProduct(controller.getCurrentLoyaltyCard().getLoyaltyCardType().getDiscountReasonId(), amountToDiscount);
				}
				break;
			}
			case LOYALTY_REDEEM_PRODUCTS_YES:
				globalAuditManager.audit("KIOSK - CARD POINTS REDEEM", "");
				try {
					Intent intent = new Intent(this, PointsRedeemSelectionActivity.class);

					// The "loyaltyCard" extra only says whether caching the card returned
					// non-null; the card itself is not put in the intent.
					boolean isCardCached = LoyaltyCardCacheManager.persistLoyaltyCardCache(this, getCurrentLoyaltyCard()) != null;
					intent.putExtra("loyaltyCard", isCardCached);
					intent.putExtra("serviceLines", controller.getCurrentDocument().getServiceLinesList().serialize());
					startActivityForResult(intent, CARD_POINTS_REDEEM);

				} catch (Exception e) {
					globalAuditManager.audit("KIOSK - EXCEPTION", "Exception serializing loyalty card" + e.getMessage());
				}
				break;
				
		}
	}

	public void hideMenuQuestionIfVisible() {
		surface.hideMenuQuestionIfVisible();
	}

    public void showExitKeyboard(View view) {
        boolean showExitKeyboard = false;
        if (surface.isStartFrameActive() || isOutOfServiceMode() || rKioskStartFrame.getVisibility() == View.VISIBLE)
            showExitKeyboard = true;
        if (selfCheckoutStartFrame.isVisible() || selfCheckoutController.isSelfCheckoutInConfigurationMode())
            showExitKeyboard = true;

        if (!showExitKeyboard)
            return;

        // Only one idle timer may run. It is never started in configuration mode, where the
        // keyboard must stay up.
        if (adminModeTimer == null && !selfCheckoutController.isSelfCheckoutInConfigurationMode()) {
            lastUserInteraction = new Date();

            // This is java.util.Timer, so run() executes on a background thread. View changes must
            // be posted with runOnUiThread.
            adminModeTimer = new Timer();
            adminModeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        // The timer checks once a second and hides the keyboard once more than 5
                        // seconds have passed since the last soft key press. For example, a key at
                        // 10:00:00 is followed by a hide on the tick at about 10:00:06.
                        long diffSeconds = DateUtils.getDateDiff(lastUserInteraction, new Date(), TimeUnit.SECONDS);
                        if (diffSeconds > 5) {
                            hideExitKeyboard();
                        }
                    });
                }
            }, 1000, 1000);
        }

        isAdminModeKeyboardVisible = true;
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.PASSWORD);
        layout.requestLayout();
    }

    public void hideExitKeyboard() {
        // In self-checkout configuration mode the password keyboard cannot be dismissed. Hiding it
        // shows it again instead.
        if (selfCheckoutController.isSelfCheckoutInConfigurationMode()) {
            showExitKeyboard(null);
            return;
        }

        // A cancelled Timer cannot be rescheduled. Setting it to null lets the next
        // showExitKeyboard create a fresh one.
        if (adminModeTimer != null) {
            adminModeTimer.cancel();
            adminModeTimer.purge();
            adminModeTimer = null;
        }

        hideNumericKeyboard();
        isAdminModeKeyboardVisible = false;
    }

    public void hideNumericKeyboard() {
        keyboard.hide();
        keyboardPopup.hide();
    }

    public void hideSideMenu() {
        kioskSideMenuSurface.hide();
        if (surface.getStartFrame().getLanguageList().size() == 1)
            initializeLanguage(surface.getStartFrame().getLanguageList().get(0));
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType keyboardPopupResultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean useSlideAnimation) {
        // The modal background is hidden for every popup result, including cancel, before any
        // branch runs.
        modalBackground.setVisibility(View.INVISIBLE);
        if (keyboardPopupResultType != KeyboardPopupResultType.CANCELED) {
            switch (keyboardPopupType) {
                case PASSWORD:
                    String password = result1.stringValue;
                    boolean enter = false;
                    // Self-checkout: a non-empty password is first matched against sellers and
                    // then against the configured self-checkout password, which enters as super
                    // user. An empty password enters only if no seller has a password and it also
                    // equals that configured password.
                    if (configuration.isSelfCheckoutLicense()) {
                        if (password == null || password.isEmpty()) {
                            if (sellerAuthentication.existsSellerWithPassword())
                                enter = false;
                            else if (configuration.getShopConfiguration().getConfigurationPasswordSQ().equals(password))
                                enter = true;

                            if (enter)
                                userLoader.loadSuperUser();
                        } else {
                            Seller seller = sellerAuthentication.getSellerbyPassword(password);
                            if (seller == null) {
                                enter = password.equals(configuration.getShopConfiguration().getConfigurationPasswordSQ());
                                if (enter)
                                    userLoader.loadSuperUser();

                            } else {
                                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                                enter = true;
                            }
                        }
                    } else {
                        // Other licenses: an empty password enters as super user only when no
                        // seller has a password. Otherwise only a seller password is accepted.
                        if (password == null || password.isEmpty()) {
                            enter = !sellerAuthentication.existsSellerWithPassword();
                            if (enter)
                                userLoader.loadSuperUser();
                        } else {
                            Seller seller = sellerAuthentication.getSellerbyPassword(password);
                            if (seller != null) {
                                enter = true;
                                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                            }
                        }
                    }

                    if (enter) {
                        initializeLanguage(configuration.getDefaultLanguageId());
                        kioskSideMenuSurface.showOptionsPopup(user);
                    }
                    break;
                case UNITS:
                    int value = result1.intValue;
                    String email = "";
                    if (result1.stringValue != null) {
                        email = result1.stringValue;
                    }
                    boolean isValidEmail;

                    // The number must be positive and the trimmed text at most 7 characters long.
                    if (value > 0 && email.trim().length() <= 7) {
                        isValidEmail = true;
                    } else {
                        isValidEmail = false;
                    }
                    if (isValidEmail) {
                        surface.fixedTableNumber = value;
                        newSale(5, value, 0);
                    } else {
                        showErrorMessage(MsgCloud.getMessage("TableNumberNotValid"));
                        askForTableNumber();
                        // Returning here skips hideExitKeyboard, so the table number prompt opened
                        // by askForTableNumber stays active.
                        return;
                    }
                    break;
                case PRICE:
                    if (configuration.isSelfCheckoutLicense()) {
                        BigDecimal amount = result1.decimalValue;
                        selfCheckoutController.changePrice(amount);
                    }
                    break;
                case ADD_BALANCE:
                    BigDecimal amount = new BigDecimal(result1.doubleValue);
                    // Zero or negative amounts are ignored, and nothing is loaded.
                    if (amount.compareTo(BigDecimal.ZERO) <= 0)
                        break;

                    LoyaltyCard card = getCurrentLoyaltyCard();
                    if (card != null) {
                        BigDecimal balance = card.getBalance();
                        // A negative balance larger than the entered amount raises the amount to
                        // cover the whole debt. A balance of -30 with 10 entered gives 30. With 50
                        // entered, the amount stays 50.
                        if (balance.compareTo(BigDecimal.ZERO) < 0 && balance.abs().compareTo(amount) > 0)
                            amount = balance.abs();

                        card.setAmountToAddToBalance(amount);
                        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                        controller.checkLoyaltyCardServiceConnection(ACTION_AFTER_CHECK_LOYALTY_CONNECTION_ADD_BALANCE);
                    }
                    break;
                case AMOUNT:
                    BigDecimal tipAmount = new BigDecimal(result1.doubleValue);
                    surface.setCustomTipAmount(tipAmount);
                // AMOUNT falls through to default, which only breaks.
                default:
                    break;
            }
        } else {
            // Cancelling the tip amount popup clears any custom tip.
            if (keyboardPopupType == KeyboardPopupType.AMOUNT) {
                surface.setCustomTipAmount(BigDecimal.ZERO);
            }
        }
        // Every result path ends here except an invalid table number, so the admin idle timer is
        // always stopped.
        hideExitKeyboard();
    }

    /**
     * Assumes a current loyalty card exists. Its balance becomes the maximum amount the cash
     * transaction may subtract.
     */
    private void subtractCardBalance() {
        LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();

        globalAuditManager.audit("LOYALTY - SUBTRACT CARD BALANCE,", "");

        Intent cashTransactionIntent = new Intent(this, CashTransactionActivity.class);
        cashTransactionIntent.putExtra("documentKind", 7);
        cashTransactionIntent.putExtra("subtractLoyaltyBalance", true);
        cashTransactionIntent.putExtra("maxAmount", loyaltyCard.getBalance().doubleValue());
        cashTransactionIntent.putExtra("enableCancelButtonWithFixedAmount", true);
        cashTransactionIntent.putExtra("concept", MsgCloud.getMessage("SpendBalance"));
        cashTransactionIntent.putExtra("cardId", loyaltyCard.getLoyaltyCardId());
        cashTransactionIntent.putExtra("originCardCurrencyId", loyaltyCard.getCurrencyId());
        cashTransactionIntent.putIntegerArrayListExtra("paymentMeanListForSubtractLoyaltyAmount", controller.getPaymentMeanIdsListForSubtractAmount());
        // The outcome comes back through onActivityResult with request code 496.
        startActivityForResult(cashTransactionIntent, 496);
    }

    @Override
    public void onSoftKeyClicked(String letter) {
        if (keyboardPopup.isVisible()) {
            // Idle time is only tracked while the admin timer runs. Without it,
            // lastUserInteraction is not read.
            if (adminModeTimer != null)
                lastUserInteraction = new Date();

            keyboardPopup.handleSoftKey(letter);
        }
    }

    //SCANNER READ
    @Override
    public void onScannerDataRead(String s) {
        // Scanner callbacks are serialized on this activity, so two reads cannot start product
        // searches at the same time.
        synchronized (this) {
            if (surface.acceptsMoreProductsOnShoppingCart() && isInCardReadingAllowed())
                controller.searchProductByReference(s);
        }
    }

    //KEYBOARD READ
    @Override
    public void OnKeyboardReaded(byte[] data, String dataString) {
        handleStringData(dataString);
    }

    /**
     * Keyboard-wedge input is routed by priority: Alipay QR capture, then the admin password, then
     * card or barcode reads, and finally an audit of input discarded on payment frames.
     */
    private void handleStringData(String dataString) {
        hideSideMenu();
        updateLastActivityTime();

        boolean isStartFrameActive = rKioskStartFrame.getVisibility() == View.VISIBLE;
        // While an Alipay QR is expected, every read goes to the credit card frame, even if the
        // admin keyboard is visible.
        if (isReadingAlipayQR) {
            if (dataString != null && !dataString.isEmpty()) {
                surface.getCreditCardFrame().setAlipayQR(dataString);
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReadError"));
            }
        } else if (isAdminModeKeyboardVisible && (isStartFrameActive || surface.isStartFrameActive() || isOutOfServiceMode())) {
            // The keyboard is hidden before the seller lookup, so a failed match leaves it closed.
            hideExitKeyboard();
            //Protection for long data read while the config password dialog is active
            String password = dataString.length() > 15 ? dataString.substring(0, 15) : dataString;
            Seller seller = sellerAuthentication.getSellerbyPassword(password);
            if (seller != null) {
                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                initializeLanguage(configuration.getShop().languageId);
                kioskSideMenuSurface.showOptionsPopup(user);
            }
        } else if (dataString != null && !dataString.isEmpty() && isInCardReadingAllowed()) {
            // On RKiosk with the receipt visible, only 24- or 40-character reads are treated as
            // product references. Other lengths fall to the loyalty card path.
            if (configuration.isRKioskLicense() && surface.isVisibleReceipt() && (dataString.length() == 24 || dataString.length() == 40)) {
                controller.searchProductByReference(dataString);
            } else if (configuration.isSelfCheckoutLicense()) {
                hideExitKeyboard();

                selfCheckOutFrame.hideLanguageSelector();

                // No beep is played while the controller is in state 1.
                if (selfCheckoutController.getCurrentState() != 1)
                    selfCheckOutFrame.playRawResourceSound(R.raw.beep);

                if (!isOutOfServiceMode()) {
                    if (selfCheckoutController.isInAssistanceMode)
                        selfCheckoutController.exitAssistanceEditMode();

                    // Reads starting with "ICG" are handled as external delivery notes, but only
                    // when that recovery is enabled.
                    if (configuration.getShopConfiguration().recoverExternalDeliveryNote && dataString.startsWith("ICG")) {
                        ICGDeliveryNoteProcess.INSTANCE.execute(this, selfCheckoutController, dataString);
                    } else {
                        selfCheckoutController.handleBarCode(dataString);
                    }
                } else {
                    // Out of service, barcodes are not sold. They are only checked as assistance
                    // codes.
                    globalAuditManager.audit("SELF QUIOSK - BARCODE DISCARDED", "Input not accepted when out of service mode: " + dataString);
                    selfCheckoutController.checkAssistanceBarCode(dataString);
                }
            } else {
                loadLoyaltyCard(dataString);
            }
        } else if (dataString != null && !dataString.isEmpty() && (surface.getCashdroFrame().isVisible() || surface.getCreditCardFrame().isVisible() || surface.getPaymentMeanSelectorFrame().isVisible())) {
            globalAuditManager.audit("KIOSK - KEYBOARD READ DISCARDED", "We don't read keyboard in payment frames", controller.getCurrentDocument());
        }
    }

    @Override
    public void loadLoyaltyCard(String dataString) {
        messageBox.hide();

        // Balance refund options are offered only on a start frame, on the RKiosk start frame with
        // an RKiosk license, or with any self-checkout license.
        boolean canRefundLoyaltyBalance = surface.isStartFrameActive() || (configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE) || configuration.isSelfCheckoutLicense();

        // Reads are ignored while another dialog is shown.
        if (!surface.isShowingDialog()) {
            if (loyaltyModule != null) {
                globalAuditManager.audit("LOYALTY - VALIDATE CARD", dataString);
                boolean onlyForCustomerRescue = surface.isVisibleReceipt();
                if (configuration.isRKioskLicense() && configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty && surface.isVisibleReceipt())
                    onlyForCustomerRescue = true;

                // A card is not applied to a document that already has a card number and document
                // data 8000000.
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().loyaltyCardNumber != null && controller.getCurrentDocument().getDocumentData(8000000) != null) {
                    globalAuditManager.audit("LOYALTY - CARD DISCARDED", "Document already has hospitality promotions applied");
                } else
                    loyaltyModule.getCardData(this, this, dataString, canRefundLoyaltyBalance, (currentLanguageId > 0 ? currentLanguageId : MsgCloud.getLanguageId()), onlyForCustomerRescue, controller.canSubtractLoyaltyBalance());

            } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
                globalAuditManager.audit("LOYALTY - VALIDATE CARD", dataString);

                // On RKiosk in loyalty-only mode with the receipt visible, the card is loaded
                // without showing the info dialog.
                if (configuration.isRKioskLicense() && configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty && surface.isVisibleReceipt()) {
                    loadLoyaltyCardInfoWithoutShowDialog = true;
                } else {
                    loyaltyCardInfoDialog.setShowIncreaseBalanceButton(canRefundLoyaltyBalance);
                    loyaltyCardInfoDialog.setShowSubtractBalanceButton(canRefundLoyaltyBalance && configuration.getPosConfiguration().canRefundLoyaltyBalance && controller.canSubtractLoyaltyBalance());
                    loyaltyCardInfoDialog.setShowCardMovementsButton(canRefundLoyaltyBalance);
                    loyaltyCardInfoDialog.setShowCustomerButton(false);
                }

                showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                // The result arrives asynchronously. The progress dialog stays up until then.
                controller.loadLoyaltyCardFromAlias(dataString);
            }
        }
    }

    /**
     * Returns false while a document is being paid, on cash or card payment frames, or while the
     * RKiosk start frame is visible. On the payment mean selector, reads are refused for RKiosk or
     * while the final frame shows.
     */
    private boolean isInCardReadingAllowed() {

        //validate if any document was sent to payment and avoid scanner-keyboard input
        if (currentlyPayingDocumentGuid != null)
            return false;

        //These are the frames in payment
        if (surface.getCashdroFrame().isVisible() || surface.getCreditCardFrame().isVisible())
            return false;

        //Reads are rejected while the RKiosk start frame is visible
        if (rKioskStartFrame.getVisibility() == View.VISIBLE)
            return false;

        //Outside the payment mean selection reads are accepted
        if (!surface.getPaymentMeanSelectorFrame().isVisible())
            return true;

        //In the payment mean selection reads are rejected for RKiosk or while the final frame is visible
        if (configuration.isRKioskLicense() || surface.getFinalFrame().isVisible())
            return false;

        return true;
    }

	/**
	 * Dispatches results of external loyalty module calls by request code. 3006 and 3020 share
	 * card validation. 3012 always clears afterTotalDocument.
	 */
	private void handleLoyaltyResult(int requestCode, boolean result, Object data, String errorMessage) {

		// Set before the switch, so every loyalty result on an RKiosk or self-checkout licence
		// keeps the start frame hidden on resume. Only the mismatched-card path in
		// assignLoyaltyCardToCurrentDocument sets it back to false.
		avoidSetVisibleRKioskStartFrameOnResume = configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense();

		Object objResult;
		switch (requestCode) {
			case 3006:
			case 3020:
				if (result){
					objResult = data;
					LoyaltyCard loyaltyCard = (LoyaltyCard) objResult;

					//Prerequisites
					if (loyaltyCard != null) {
						// Prerequisites are checked for any returned card, before the licence
						// split.
						loyaltyPrerequisites.checkForPrerequisites();
					}

					if (configuration.isSelfCheckoutLicense()) {
						selfCheckoutController.applyLoyaltyCard(loyaltyCard);
						return;
					} else {
						if (loyaltyCard != null) {
							// A price list unknown to the product loader does not block the card;
							// it is assigned straight away. The query appears only when the list
							// exists and some products are missing from it.
							if (productLoader.existsPriceList(loyaltyCard.getPriceListId())) {
								if (controller.areAllProductsInPriceList(loyaltyCard.getPriceListId())) {
									assignLoyaltyCardToCurrentDocument(loyaltyCard);
								} else {
									// Kept until the user answers the query. The card is assigned
									// only if the user continues.
									loyaltyCardToAssign = loyaltyCard;
									messageBox.showQuery(MsgCloud.getMessage("Warning"),
											MsgCloud.getMessage("ProductsNotInPriceListWillBeDeleted"), MSG_CANCEL_APPLY_LOYALTY,
											MsgCloud.getMessage("Cancel"), 2,
											MSG_CONTINUE_APPLY_LOYALTY, MsgCloud.getMessage("Continue"), 1);
									//do not continue here, the user may cancel the process.
									return;
								}
							} else {
								assignLoyaltyCardToCurrentDocument(loyaltyCard);
							}
						} else {
							globalAuditManager.audit("LOYALTY - ERROR ", "Card not valid. " + (errorMessage != null ? errorMessage : ""));
							surface.hideLoyaltyCardView();
						}
					}
				} else {
					globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation." + (errorMessage != null ? errorMessage : ""));
					surface.hideLoyaltyCardView();
					if (errorMessage != null && !errorMessage.isEmpty()) {
						messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					}
				}
				// The self-checkout branch and the price-list query both return before this line.
				// Receipt continuation for 3020 therefore runs only when neither of them happened.
				if (requestCode == 3020)
					BeforeKioskReceiptProcess.INSTANCE.continueAfterLoyaltyAPI(this, controller.getCurrentDocument());

				break;

			case 3016:
				if (result) {
					BeforeKioskPayProcess.INSTANCE.continueAfterLoyaltyAPI(this);
				} else {
					globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation." + (errorMessage != null ? errorMessage : ""));
					if (errorMessage != null && !errorMessage.isEmpty()) {
						messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					}
				}
				break;

			case 3015:
				if (result) {
					LoyaltyCard loyaltyCard = (LoyaltyCard) data;
					if (loyaltyCard != null) {
						setCurrentLoyaltyCard(loyaltyCard);
						globalAuditManager.audit("LOYALTY - SUBTRACT CARD BALANCE REQUEST",	loyaltyCard.getAlias() + "  Amount :" + loyaltyCard.getAmountToAddToBalance().toString());
						// Arguments differ from 3007: this is the subtract variant of the cash
						// transaction.
						startCashTransaction(loyaltyCard, false, true);
					}
				} else {
					showErrorMessage(errorMessage);
					globalAuditManager.audit("LOYALTY - SUBTRACT CARD BALANCE REQUEST", "Failed: " + errorMessage);
				}
				break;

			case 3007:
				if (result) {
					LoyaltyCard loyaltyCard = (LoyaltyCard) data;
					if (loyaltyCard != null && DecimalUtils.isGreaterThan(loyaltyCard.getAmountToAddToBalance(), BigDecimal.ZERO)) {
						// The importer is stopped before the cash transaction starts. A zero or
						// negative amount, or a null card, does nothing and shows no message.
						cashdroOperationsImporter.stop();
						setCurrentLoyaltyCard(loyaltyCard);
						globalAuditManager.audit("LOYALTY - INCREASE CARD BALANCE REQUEST", loyaltyCard.getAlias() + "  Amount :" + loyaltyCard.getAmountToAddToBalance().toString());
						startCashTransaction(loyaltyCard, true, false);
					}
				} else {
					showErrorMessage("ICGCloud: " + errorMessage);
					globalAuditManager.audit("LOYALTY - INCREASE CARD BALANCE REQUEST", "Failed: " + errorMessage);
				}
				break;

			case 3008:
				LoyaltyBalanceToUpdate toUpdate = (LoyaltyBalanceToUpdate) data;
				if (result) {
					// Older saved transactions are resent without reprinting. Only a fresh one
					// starts the print process.
					if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(toUpdate.transactionId)) {
						startCashTransactionPrintProcess();
					}
					globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED",	" amount: " + DecimalUtils.getAmountAsString(toUpdate.amount, 2, true));

					// Runs on every successful 3008 so that saved balances are sent one after
					// another.
					loyaltyBalanceUpdater.continueWithNextBalanceToUpdate(toUpdate);
				} else {
					globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", errorMessage);
					if (toUpdate != null && toUpdate.transactionId != null) {
						surface.hidePrintDialog();
						// A transaction already waiting as an older unsent balance is not saved a
						// second time. No message is shown for it either.
						if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(toUpdate.transactionId)) {
							loyaltyBalanceUpdater.saveBalanceForLater(toUpdate);//it will try again later
							globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
							showErrorMessage("External loyalty module: " + errorMessage);
						}
					} else {
						// With no transaction id returned, the retry entry is rebuilt from the
						// cash transaction document. Its document id becomes the transaction id
						// and its net amount becomes the amount.
						if (cashTransactionController.getCurrentDocument() != null) {
							LoyaltyBalanceToUpdate balanceToUpdate = new LoyaltyBalanceToUpdate();
							balanceToUpdate.transactionId = cashTransactionController.getCurrentDocument().getHeader().getDocumentId();
							balanceToUpdate.cardId = getCurrentLoyaltyCard().getAlias();
							balanceToUpdate.customerId = getCurrentLoyaltyCard().getCustomerId();
							balanceToUpdate.amount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();
							if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(balanceToUpdate.transactionId)) {
								loyaltyBalanceUpdater.saveBalanceForLater(balanceToUpdate);//it will try again later

								globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
								showErrorMessage("External loyalty module: " + errorMessage);
							}
						} else {
							globalAuditManager.audit("LOYALTY - EXCEPTION", "Increase balance failed. Can t save for retry later. transaction info not returned");
							showErrorMessage("External loyalty module: " + errorMessage);
						}
					}
				}
				break;

			case 3009:
				// With no sale document, a 3009 result belongs to a cash transaction balance
				// subtraction, not to a sale payment.
				if (controller.getCurrentDocument() == null) {
					handleSubtractBalanceResult(result, errorMessage);
				} else {
					objResult = data;
					if (result) {
						globalAuditManager.audit("LOYALTY - SPEND AMOUNT OK", "");
						LoyaltyCard currentCard = getCurrentLoyaltyCard();
						// Only the last payment line is checked. With a balance of 50 and a
						// loyalty line of 12.5, the local balance becomes 37.5.
						DocumentPaymentMean paymentMean = controller.getCurrentDocument().getPaymentMeans().getLastLine();
						// loyalty card payment mean
						if (paymentMean != null && paymentMean.paymentMeanId == 1000001)
							currentCard.setBalance(currentCard.getBalance().subtract(paymentMean.getAmount()));

						if (loyaltyModule.behavior.saveLoyaltyTxnId && objResult != null && !objResult.equals("")) {
							String xmlString = (String) objResult;
							XMLBuilder.getDocumentResultFromXML(xmlString, loyaltyModule.apkId);
						}
						finalizePaymentWithLoyaltyCard();
					} else {
						if (errorMessage == null || errorMessage.isEmpty())
							errorMessage = MsgCloud.getMessage("TransactionNotCompleted");
						globalAuditManager.audit("LOYALTY - SPEND AMOUNT FAILED", errorMessage);
						showErrorMessage("ICGCloud: " + errorMessage);
						surface.enablePaymentMeanSelectorControls();
						surface.showPaymentMeanSelector();
					}
				}
				break;

			case 3010:
				if (result) {
					globalAuditManager.audit("LOYALTY - PROMOTION APPLIED NOTIFIED", "Application of promotion has been notified to ICGCloud");
				} else {
					globalAuditManager.audit("LOYALTY - PROMOTION NOTIFICATION ERROR", "Application of promotion not notified." + errorMessage);
				}
				break;
			case 3011:
				if(result){
					BeforeKioskReceiptProcess.INSTANCE.continueAfterLoyaltyAPI(this, controller.getCurrentDocument());
				}else{
					globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation." + (errorMessage != null ? errorMessage : ""));
					if (errorMessage != null && !errorMessage.isEmpty()) {
						messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					}
					surface.enablePaymentMeanSelectorControls();
				}
				break;

			case 3012:
				if (loyaltyModule.afterTotalDocument != null) {
					if(loyaltyModule.afterTotalDocument.getHeader().documentKind == 1 ||
							loyaltyModule.afterTotalDocument.getHeader().documentKind == 9) {
						if (loyaltyModule.behavior.saveLoyaltyTxnId && data != null
								&& !data.equals("")) {
							String xmlString = (String) data;
							XMLBuilder.getDocumentResultFromXML(xmlString, loyaltyModule.apkId);
						}

						// The sale is closed for document kinds 1 and 9 even when result is false.
						// A failed check is only audited.
						controller.closeSaleAfterTotalization(loyaltyModule.afterTotalDocument);
						if (!result) {
							globalAuditManager.audit("LOYALTY - CHECK AFTER TOTAL - FAILED",
									"External module has canceled the operation."
											+ (errorMessage != null ? errorMessage : ""));
						}
					}
				} else {
					globalAuditManager.audit("LOYALTY - CHECK AFTER TOTAL - FAILED", "Null document.");
				}
				// Cleared on every 3012 result, so a later result never reuses an old document.
				loyaltyModule.afterTotalDocument = null;
				break;

			default:
				break;
		}
	}

	private void handleSubtractBalanceResult(boolean success, String errorMessage) {
		if (success) { //spend balance
			LoyaltyCard currentCard = null;
			// The cash transaction's card wins over the activity's current card.
			if (cashTransactionController.getCurrentLoyaltyCard() != null)
				currentCard = cashTransactionController.getCurrentLoyaltyCard();
			else
				currentCard = getCurrentLoyaltyCard();

			if (currentCard != null)
				globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT OK", "LoyaltyCardAlias: " + currentCard.getAlias() + " Amount: " + currentCard.getAmountToAddToBalance());
			else
				globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT OK", "");

			startCashTransactionPrintProcess();
		} else {
			// A failed subtraction is only audited. No message is shown to the user.
			if (errorMessage == null || errorMessage.isEmpty())
				errorMessage = MsgCloud.getMessage("TransactionNotCompleted");
			globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT FAILED", errorMessage);
		}
	}

	/**
	 * Adds the card's e-mail to the sale, then either rejects a second card on an RKiosk sale or
	 * sets the card and its price list. On RKiosk or self-checkout it may also start payment.
	 */
	private void assignLoyaltyCardToCurrentDocument(LoyaltyCard loyaltyCard) {
		Document currentDocument = controller.getCurrentDocument();
		// Captured before the new card is set, so the checks below compare against the card the
		// document already had.
		String previousCard = "";

		if(currentDocument != null)
			previousCard = currentDocument.getHeader().loyaltyCardNumber;
		if(!loyaltyCard.getCustomerEmail().isEmpty() && currentDocument != null) {
				// customer e-mail document data
				currentDocument.addDocumentData(5000076, loyaltyCard.getCustomerEmail());
		}
		//to avoid different cards in the same document
		if (configuration.isRKioskLicense() && controller.getCurrentDocument() != null &&
				!controller.getCurrentDocument().getLines().isEmpty() && previousCard != null
				&& !previousCard.isEmpty() && !previousCard.equals(loyaltyCard.getAlias())) {
			// Reset so the start frame can show again after the rejected card.
			avoidSetVisibleRKioskStartFrameOnResume = false;
			String message = MsgCloud.getMessage("InvalidCard");
			showErrorMessage(message);

			// The error stays visible for 1000 ms before the box is hidden and the start frame
			// returns.
			new Handler().postDelayed(() -> {
				messageBox.hide();
				surface.showStartFrame();
			}, 1000);

			//Assign the loyalty card to the current document
		} else {
			setCurrentLoyaltyCard(loyaltyCard);

			// A card without an alias is stored but not shown, timed or applied.
			if (loyaltyCard.getAlias() != null) {
				globalAuditManager.audit("LOYALTY - CARD VALIDATED", loyaltyCard.getAlias());
				startLoyaltyTimer();
				surface.showLoyaltyCardView(loyaltyCard);

				if (loyaltyCard.getPriceListId() > 0) {
					boolean existsPriceList = productLoader.existsPriceList(loyaltyCard.getPriceListId());
					loyaltyCard.setExistsPriceList(existsPriceList);
					if (!existsPriceList) {
						// Shown again so the view reflects the existsPriceList flag set just
						// above.
						surface.showLoyaltyCardView(loyaltyCard);
						globalAuditManager.audit("LOYALTY - WARNING ", "Price List not found: " + loyaltyCard.getPriceListId());
					} else if (!configuration.usesKioskToMultiFrontRest()) {
						// The price list is switched only outside multi-front-rest mode.
						changePriceListOfProductLoader(loyaltyCard.getPriceListId());
						controller.setPriceList(loyaltyCard.getPriceListId());
					}
				}
				if (configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense()) {
					if (configuration.isRKioskLicense() && configuration.getPosConfiguration().rkioskGoToReceiptOnReadCard && surface.getVisibility() == View.INVISIBLE) {
						rKioskStartFrame.setVisibility(View.INVISIBLE);
						surface.setVisibility(View.VISIBLE);
						surface.showReceipt();
					} else if (configuration.isSelfCheckoutLicense()) {
						selfCheckoutController.applyLoyaltyCard(loyaltyCard);
					}
					Document document = controller.getCurrentDocument();
					if (!document.getLines().isEmpty() && configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty) {
						// previousCard was read before setCurrentLoyaltyCard. A different number
						// now in the header stops the automatic payment.
						if (previousCard != null && !previousCard.isEmpty() && !previousCard.equals(document.getHeader().loyaltyCardNumber)) {
							String message = MsgCloud.getMessage("InvalidCard");
							showErrorMessage(message);
							return;
						}
						if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale)) {
							// Tells the Document API return path to finalize the sale. Payment is
							// not started here in that case.
							finalizeSaleOnDocumentAPIReturn = true;
							documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
						} else
							startPaymentWithLoyaltyCard();
					}

				} else if (configuration.isKioskLicense()) {
					// A kiosk licence enters with the default language only from the start frame.
					if (surface.isStartFrameActive()) {
						if (configuration.getPosConfiguration().rkioskGoToReceiptOnReadCard) {
							enterWithDefaultLanguage();
						}
					}
				}
			}
		}
	}

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard, boolean requiresLoadCard) {
		this.runOnUiThread(() -> {
			updateLastActivityTime();
			hideProgressDialog();
			// An expired card is not assigned. The flag and the HID/RFID reader are left as they
			// were.
			if (loyaltyCard.isExpired()) {
				showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExpiredCard"));
			} else {
				if (loadLoyaltyCardInfoWithoutShowDialog) {
					assignLoyaltyCardToCurrentDocument(loyaltyCard);
				} else {
					// With no sale yet, the shop language is set before the dialog is shown.
					if (controller.getCurrentDocument() == null)
						initializeLanguage(configuration.getShop().languageId);
					loyaltyCardInfoDialog.showLoyaltyCard(configuration, loyaltyCard,
							configuration.getPosConfiguration().canRefundLoyaltyBalance,
							user.hasPermission(155));
				}
				// Applies to one load only; the next card shows the dialog unless the flag is set
				// again.
				loadLoyaltyCardInfoWithoutShowDialog = false;//restore property to initial value
				deactivateHidRfidReader();
			}
		});
	}

	@Override
	public void onLoyaltyServiceConnectionCheckedOK(int loyaltyServiceCallId) {
		// Only call 300 (increase balance) acts on a successful check.
		this.runOnUiThread(() -> {
			// increase balance call
			if (loyaltyServiceCallId == ACTION_AFTER_CHECK_LOYALTY_CONNECTION_ADD_BALANCE) {
				hideProgressDialog();
				globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection OK. Proceeding to load balance.");
				startCashTransaction(getCurrentLoyaltyCard(), true, false);
			}
		});
	}

	@Override
	public void onLoyaltyServiceConnectionFailed(int loyaltyServiceCallId, final String message) {
		this.runOnUiThread(() -> {
			hideProgressDialog();
			// 300: increase balance call, 301: spend balance call
			if (loyaltyServiceCallId == ACTION_AFTER_CHECK_LOYALTY_CONNECTION_ADD_BALANCE) {

				globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection FAILED: " + message + ". Load balance aborted. ");
				messageBox.show(MsgCloud.getMessage("Warning"), message);
				// The card is dropped so a later balance load starts from a fresh read.
				controller.deleteCurrentLoyaltyCard();

			} else if (loyaltyServiceCallId == ACTION_AFTER_CHECK_LOYALTY_CONNECTION_SPEND_BALANCE) {
				// For call 301 the payment selector is re-enabled so another payment mean can be
				// chosen.
				surface.enablePaymentMeanSelectorControls();

				globalAuditManager.audit("LOYALTY - SPEND BALANCE CHECK CONNECTION", "Loyalty service connection FAILED: " + message + ". Spend balance aborted. ");
				messageBox.show(MsgCloud.getMessage("Warning"), message);
			}
		});
	}

	@Override
	public void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal balance) {
		// Same audit and print as a successful 3008, without moving on to saved balances.
		this.runOnUiThread(() -> {
			globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED", " amount: " + DecimalUtils.getAmountAsString(balance, 2, true));
			startCashTransactionPrintProcess();
		});
	}

	@Override
	public void onLoyaltyCardBalanceIncreaseFailed(String failedMessage) {
		this.runOnUiThread(() -> {
			globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", failedMessage);
			messageBox.show(MsgCloud.getMessage("Warning"), failedMessage);
		});
	}

    @Override
    public void onLoyaltyCardSpendBalanceOK(LoyaltyCard card, java.math.BigDecimal fidelityBalance) {
        // This callback is posted to the UI thread before the progress dialog is hidden and the
        // payment is finalized.
        runOnUiThread(() -> {
            hideProgressDialog();
            finalizePaymentWithLoyaltyCard();
        });
    }

    @Override
    public void onLoyaltyCardSpendBalanceFailed(String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The payment mean controls are re-enabled so that another payment method can be
            // chosen after the failure.
            surface.enablePaymentMeanSelectorControls();
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }

    @Override
    public void onContinueButtonClick(LoyaltyCard card) {
        assignLoyaltyCardToCurrentDocument(card);
    }

    @Override
    public void onIncrementBalanceButtonClick(LoyaltyCard card) {
        setCurrentLoyaltyCard(card);
        askForLoyaltyBalanceIncrement();
    }

    @Override
    public void onReturnBalanceButtonClick(LoyaltyCard card) {
        setCurrentLoyaltyCard(card);
        // A zero or negative balance cannot be returned; only a positive balance goes on to
        // subtraction.
        if (card.getBalance().compareTo(java.math.BigDecimal.ZERO) <= 0) {
            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotEnoughMoney")));
        } else {
            subtractCardBalance();
        }
    }

    private void askForLoyaltyBalanceIncrement() {
        modalBackground.setVisibility(View.VISIBLE);
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.ADD_BALANCE);

        LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
        // A negative balance is offered as the default top-up amount. For example, a balance of
        // -12.50 prefills 12.50, which brings the card back to zero.
        if (loyaltyCard.getBalance().compareTo(java.math.BigDecimal.ZERO) < 0) {
            keyboardPopup.setDefaultValue(loyaltyCard.getBalance().abs());
        }

        layout.requestLayout();
    }

    @Override
    public void onShowCardMovementsButtonClick(LoyaltyCard card) {
        Intent intent = new Intent(this, LoyaltyCardMovementsActivity.class);
        intent.putExtra("loyaltyCardId", card.getLoyaltyCardId());
        startActivity(intent);
    }

    @Override
    public void onCancelButtonClick() {
        // Closing the card dialog re-arms the HID reader so that the next card can be read.
        activateHidRfidReader();
    }

    /**
     * Only key-down events can be intercepted; every key-up falls through to the default dispatch
     * because all five flags require keyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean keyDown = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        boolean isRKioskLicense = configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE;
        // A loyalty module counts as present either as a loaded external module or when both the
        // cloud and HiOffice loyalty flags are on.
        boolean hasLoyaltyModule = loyaltyModule != null || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());

        boolean alipayReading = keyDown && isReadingAlipayQR;
        // This local shadows the field of the same name; the field alone is not enough, and the
        // start, rKiosk or out-of-service screen must also be showing.
        boolean isAdminModeKeyboardVisible = keyDown && this.isAdminModeKeyboardVisible && (isRKioskLicense || surface.isStartFrameActive() || isOutOfServiceMode());
        boolean loyaltyCardKeyboard = keyDown && hasLoyaltyModule && !this.surface.isACashInTransaction && !this.surface.isACashOutTransaction && (isRKioskLicense || surface.isStartFrameActive() || surface.isVisibleReceipt());
        boolean cashKeyboard = keyDown && this.surface.isVisibleReceipt();
        boolean selfCheckout = keyDown && configuration.isSelfCheckoutLicense();

        if (!alipayReading && !isAdminModeKeyboardVisible && !loyaltyCardKeyboard && !cashKeyboard && !selfCheckout) {
            return super.dispatchKeyEvent(keyEvent);
        }

        // Non-printing keys give a Unicode value of 0, so a NUL char is also passed to the helper;
        // every intercepted key-down is consumed and never reaches the focused view.
        this.keyboardHelper.addChar((char) keyEvent.getUnicodeChar());
        return true;
    }

    /**
     * Cancelling first keeps at most one pending reset, so each new call restarts the full 6000 ms
     * window.
     */
    private void startLoyaltyTimer() {
        if (loyaltyModeTimer != null) {
            loyaltyModeTimer.cancel();
            loyaltyModeTimer.purge();
        }
        if (surface.isStartFrameActive()) {
            loyaltyModeTimer = new Timer();
            loyaltyModeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so UI work is posted back. The
                    // start frame is checked again because the screen may have changed during the
                    // 6 seconds.
                    runOnUiThread(() -> {
                        if (surface.isStartFrameActive()) {
                            setCurrentLoyaltyCard(null);
                            surface.hideLoyaltyCardView();
                            activateHidRfidReader();
                        }
                    });
                }
            }, 6000L);
        }
    }

    @Override
    public void onException(String message) {
        hideProgressDialog();
        showErrorMessage(message);
    }

    public HIDReader getHidReader() {
        return hidReader;
    }

    public boolean canReadHdiNfcCards() {
        PackageManagerQuery packageManagerQuery = new PackageManagerQuery();
        return packageManagerQuery.isCardManagerAppInstalled(this);
    }

    public void activateHidRfidReader() {
        if (canReadHdiNfcCards()) {
            hidReader.start(this);
        }
    }

    private void deactivateHidRfidReader() {
        // The reader is stopped only when its service is connected.
        if (canReadHdiNfcCards() && hidReader.isServiceConnected()) {
            hidReader.stop();
        }
    }

    @Override
    public void onHIDCardReaded(String cardReader) {
        // A null or empty read is audited under the same "blocked" entry as a read outside an
        // allowed screen.
        if (isInCardReadingAllowed() && cardReader != null && !cardReader.isEmpty()) {
            runOnUiThread(() -> loadLoyaltyCard(cardReader));
        } else {
            globalAuditManager.audit("KIOSK - CARD READ BLOCKED", "Cards cannot be read in payment frames.");
        }
    }

    @Override
    public void onProductLocateFinished(boolean isFound, ProductLocatorResult result) {
        final ProductLocatorResult finalResult = result;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFound) {
                    synchronized (this) {
                        // rKiosk
                        if (configuration.isRKioskLicense()) {
                            surface.setDocument(controller.getCurrentDocument());
                            surface.invalidate();
                        }

                        if (surface.getVisibility() == View.INVISIBLE) {
                            surface.showReceipt();
                            rKioskStartFrame.setVisibility(View.INVISIBLE);
                            surface.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Each unknown RFID reference is remembered with its decoded EAN until
                    // totalizing. A repeated reference overwrites its entry instead of adding a
                    // new one.
                    if (configuration.isRKioskLicense() && finalResult.reference != null) {
                        RFIDDecoder decoder = new RFIDDecoder();
                        String ean = decoder.getEan(finalResult.reference);
                        notFoundCodes.put(finalResult.reference, ean);

                        showErrorMessage(MsgCloud.getMessage("RFIDNotFound") + " " + ean);
                    } else {
                        showErrorMessage(MsgCloud.getMessage("ProductNotFound"));
                    }
                }
            }
        });
    }

    /**
     * Under an rKiosk license, totalizing is refused while any unknown code is recorded. Only one
     * of them is shown, and HashMap iteration order decides which.
     */
    public boolean canTotalize (){
        if (configuration.isRKioskLicense()){
            if (!notFoundCodes.isEmpty()){
                for (String reference : notFoundCodes.keySet()) {
                    showErrorMessage(MsgCloud.getMessage("CodeNotFound") + " " + notFoundCodes.get(reference));
                    break;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true only when a validation request was sent to the fiscal printer. It requires a
     * printer that can validate, a current document, and a document not already valid to
     * fiscalize.
     */
    public boolean sendToValidateFiscalPrinter (){
        if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument && controller.getCurrentDocument() != null &&
                !controller.getCurrentDocument().isValidToFiscalize()){
            ArrayList<String> seriesMap = new ArrayList<>();
            seriesMap.add(controller.getCurrentDocument().getHeader().getSerie());
            // A ticket is generated only for document types 0 and 1.
            invoiceBuilder.setGenerateTicket(controller.getCurrentDocument().getHeader().documentTypeId == 1 || controller.getCurrentDocument().getHeader().documentTypeId == 0);
            fiscalPrinter.validateDocument(this, this, seriesMap, invoiceBuilder.generateInvoicePreview(controller.getCurrentDocument()));
            return true;
        }
        return false;
    }

    @Override
    public void onMustAddLineToSale(DocumentLine line, boolean mustRequestConfirmation) {
        isUpSellingMenu = false;

        // This identifier is passed to the confirmation check. It is 10001 when confirmation was
        // requested and 10000 otherwise.
        int modifierID = 10000;

        if (mustRequestConfirmation) {
            modifierID = 10001;
        }

        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().confirmationMessageIds, line, modifierID, null);
    }

    public void addLineToSale(DocumentLine line, boolean mustGetModifiers) {
        line.isNewLine = true;

        // Units of the last line are read before the new line is added. They default to 0.0 when
        // the sale has no lines.
        double previousUnits = 0.0;
        if (controller.getLastLine() != null) {
            previousUnits = controller.getLastLine().getUnits();
        }

        // Availability checking is used only while the cloud server is online. Otherwise the line
        // goes through the document API process, which also decides whether it can accumulate onto
        // the previous line.
        if (configuration.getShopConfiguration().checkProductAvailabilty && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            productAvailabilityManager.addLine(controller.getCurrentDocument().getHeader().getDocumentId(), line, mustGetModifiers);
        } else {
            documentAPILineProcess.addLine(line, previousUnits, mustGetModifiers, controller.getSaleEditor().canAccumulateToPreviousLine(line));
        }
    }

    @Override
    public void onMustChangeLineUnits(DocumentLine line, double units) {
        // Routing here depends only on the availability flag, not on the cloud connection.
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.changeUnits(controller.getCurrentDocument().getHeader().getDocumentId(), line, units);
        } else {
            documentAPILineProcess.changeLineUnits(line, units);
        }
    }

    @Override
    public void onMustRemoveLine(DocumentLine line) {
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.removeLine(controller.getCurrentDocument().getHeader().getDocumentId(), line);
        } else {
            documentAPILineProcess.removeLine(line);
        }
    }

    @Override
    public boolean loyaltyListensToAfterTotal() {
        return loyaltyModule != null && loyaltyModule.mustProcessBehavior(LoyaltyModule.BehaviorType.checkDocumentAfterTotal);
    }

    @Override
    public void onTotalFinished(boolean success, String total) {
        // The document is kept on the module before the check so that the later loyalty callback
        // works on the same document instance.
        if (success && loyaltyListensToAfterTotal()) {
            loyaltyModule.afterTotalDocument = controller.getCurrentDocument();

            loyaltyModule.checkDocument(this, this, loyaltyModule.afterTotalDocument, 3012);
        }
    }

    public FiscalPrinter getFiscalPrinter() {
        return fiscalPrinter;
    }

    public void sendSubtotalToFiscalPrinter() {
        controller.loadAuxiliarEntities(controller.getCurrentDocument());
        enableInactivityTimer(false);
        globalAuditManager.audit("KIOSK - FISCAL MODULE > SUBTOTAL", "Subtotalize before payment", controller.getCurrentDocument());
        // The current document's type is overwritten to 22 before it is sent for subtotal.
        // Auxiliary entities are loaded and the inactivity timer is disabled first.
        controller.getCurrentDocument().getHeader().documentTypeId = 22;

        String controlCode = subTotalEditor.getLastControlCode();
        fiscalPrinter.subTotal(this, this, controller.getCurrentDocument(), controlCode);
    }

    //If is a credit payment wont be subtotalized
    public boolean subtotalizeBeforePayment() {
        // Any credit payment mean disables subtotalizing, regardless of the configuration flag. An
        // empty list leaves the decision to the flag.
        List<PaymentMean> paymentMeans = getTQuioskConfigurablePaymentMeanList();

        for (PaymentMean pm : paymentMeans) {
            if (pm.isCredit) {
                return false;
            }
        }
        return configuration.getPosConfiguration().kioskSubtotalizeBeforePayment;
    }

    public void checkFiscalPrinterConnection() {
        fiscalPrinter.checkConnection(this, this);
    }

    /**
     * Results are offered in turn to the DocumentAPI, the request-code switch, the fiscal printer,
     * the loyalty module, the payment gateway and then DocumentAPI again. Each later stage runs
     * only while resultChecked is false. Switch cases never set resultChecked, so after a case
     * breaks the later stages still see the same result. Cases that return skip every later stage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent extras) {
        super.onActivityResult(requestCode, resultCode, extras);
        boolean resultChecked = false;

        //DocumentAPI integration
        if (configuration.getPos().isModuleActive(20)) {
            String loyaltyCardNumber = null;
            if (documentApiController != null && controller.getCurrentDocument() != null) {
                // DocumentAPI results are checked only while a current document exists.
                resultChecked = documentApiController.checkResult(requestCode, resultCode, extras, this);
                loyaltyCardNumber = controller.getCurrentDocument().getHeader().getLoyaltyCardNumber();
                // The loyalty card is reloaded only for AfterCreate or ManualExecution behaviours.
                // A blank card number skips the reload.
                if (resultChecked && !loyaltyCardNumber.isEmpty() && (documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.AfterCreate || documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.ManualExecution)) {
                    controller.loadLoyaltyCardFromAlias(loyaltyCardNumber);
                }
            }
        }

        if (!resultChecked) {
            switch (requestCode) {
                case 50:
                    // The inactivity timer is re-enabled whatever the result code. currentField
                    // decides what "value" means.
                    enableInactivityTimer(true);

                    if (resultCode == Activity.RESULT_OK) {
                        String value = extras.getStringExtra("value");

                        switch (currentField) {
                            case FISCALID_FIELD:
                            case NAME_FIELD:
                                //set customerFiscalId
                                if (controller.isValidCustomerFiscalId(value)) {
                                    controller.setCustomerFiscalId(value);
                                    surface.fiscalData.setTextBoxValue(2, value);

                                    // value2 is an optional customer name and is applied only when
                                    // it is not blank.
                                    String value2 = extras.getStringExtra("value2");
                                    if (value2 != null && !value2.trim().isEmpty()) {
                                        controller.setCustomerName(value2);
                                        surface.fiscalData.setTextBoxValue(3, value2);
                                    }

                                    controller.saveCustomer();
                                } else {
                                    surface.fiscalData.setTextBoxValue(2, "");
                                    surface.fiscalData.setTextBoxValue(3, "");
                                    //remove customer from document because the fiscal ID is invalid
                                    controller.getCurrentDocument().setCustomer(null);
                                    if (value != null && !value.trim().isEmpty())
                                        onError(MsgCloud.getMessage("FiscalIdNotValid"));
                                }
                                break;
                            case OBSERVATION_FIELD: //set sale comment
                                addComment(value);
                                break;
                            case BARCODE_FIELD: {//read code: barcode, offer coupon or product reference

                                // Self-checkout takes every read code. Otherwise codes are handled
                                // only while card reading is allowed: a valid UUID becomes an
                                // offer coupon, and anything else is treated as a product
                                // reference.
                                if (value != null && !value.trim().isEmpty()) {
                                    if (configuration.isSelfCheckoutLicense()) {
                                        selfCheckoutController.exitAssistanceEditMode();
                                        selfCheckoutController.handleBarCode(value);
                                    } else if (isInCardReadingAllowed()) {
                                        if (UuidUtils.isValidUUID(value)) //if the read code is an Offer Coupon ID
                                        {
                                            String offerCouponId = UuidUtils.parseICGUUID(value).toString();
                                            controller.setOfferCoupon(offerCouponId);
                                            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + offerCouponId, Toast.LENGTH_SHORT).show();
                                        } else //sale by product reference
                                        {
                                            controller.searchProductByReference(value);
                                        }
                                    }
                                }
                            }
                            break;
                            case EMAIL_TICKET://email
                                sendTicketByEmail(value);
                                break;
                        }
                    } else {
                        // Cancelling the email entry re-enables the final frame's controls.
                        if (currentField == 5)
                            surface.getFinalFrame().enableControls();
                    }

                    break;

                case 111: {
                    // The table is saved by name with room and element 0, whatever the result
                    // code.
                    String tableName = extras.getStringExtra("value");
                    controller.saveSquioskTable(tableName, 0, 0);
                }
                break;

                case TABLE_SELECT:
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<Integer> roomIds = extras.getIntegerArrayListExtra("roomIds");
                        ArrayList<Integer> tableIds = extras.getIntegerArrayListExtra("tableIds");
                        // Only the first selected room and table are used. 0 means none, and both
                        // must be non-zero.
                        int roomId = 0, tableId = 0;
                        if (roomIds != null && !roomIds.isEmpty() && tableIds != null && !tableIds.isEmpty()) {
                            roomId = roomIds.get(0);
                            tableId = tableIds.get(0);
                        }

                        if (roomId != 0 && tableId != 0) {
                            RoomElement roomElement = controller.getRoomElement(roomId, tableId);

                            if (roomElement != null) {
                                // The name is built from room id and element name; room 3 with
                                // element "T5" gives "3-T5".
                                String tableName = roomElement.roomId + "-" + roomElement.name;
                                controller.saveSquioskTable(tableName, roomElement.roomId, roomElement.elementId);
                            }
                        }
                    }
                    break;

                // If the bundle is null, this returns without finishing the sale and skips all
                // later stages.
                case CARD_POINTS_REDEEM:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle loyaltyBundle = extras.getExtras();
                        if (loyaltyBundle == null)
                            return;

                        LoyaltyCard loyaltyCard = (LoyaltyCard) loyaltyBundle.getSerializable("loyaltyCard");
                        LoyaltyCardTypePointsList loyaltyCardTypePointsList = (LoyaltyCardTypePointsList) loyaltyBundle.getSerializable("productsToRedeem");

                        // Gifts apply only when at least one card type unit was selected. The
                        // document is copied before the points and gift lines change it. Any other
                        // outcome finishes the sale.
                        if (loyaltyCard != null && loyaltyCard.getLoyaltyCardTypeSelectedUnits() > 0) {
                            controller.copyDocument();

                            controller.changePointsByGift(loyaltyCard);

                            if (loyaltyCardTypePointsList != null) {
                                controller.getSaleEditor().generateGiftLines(loyaltyCardTypePointsList.getLoyaltyCardTypesPointsList());
                            }
                        } else
                            surface.finishKioskSale(true);
                    } else
                        surface.finishKioskSale(true);
                    break;

                case 442:
                    if (resultCode == Activity.RESULT_OK) {
                        globalAuditManager.audit("KIOSK - EXTERNAL WEB CONTINUE", "", controller.getCurrentDocument());
                        surface.enterToSale(KioskAppSurface.EnterFrameType.WEB_FRAME);
                    } else {
                        globalAuditManager.audit("KIOSK - EXTERNAL WEB BACK", "", controller.getCurrentDocument());

                        exitFromSale();
                    }

                    return;

                // Types 2, 26 and 27 mark an invoice. A missing type defaults to 1, which is not
                // an invoice. With a positive customer id, the sale is finished later in
                // onCustomerLoaded. Otherwise the header's own document type decides which
                // customer fields are checked.
                case 159: {
                    enableInactivityTimer(true);
                    surface.receiptButton.setEnabled(true);

                    if (resultCode == Activity.RESULT_OK) {
                        if (extras != null && extras.hasExtra("customerId")) {

                            int customerId = extras.getIntExtra("customerId", 0);
                            int documentTypeId = extras.getIntExtra("documentTypeId", 1);

                            isGeneratingInvoice = documentTypeId == 2 || documentTypeId == 26 || documentTypeId == 27;
                            isGeneratingDocument = true;

                            if (customerId > 0) {
                                showProgressDialog();

                                controller.loadCustomer(customerId);
                            } else
                                checkCustomerFieldsForDocumentType(controller.getCurrentDocument().getHeader().documentTypeId);
                        } else
                            surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorAddingCustomerToSale"));
                    } else {
                        // A timeout inside the customer screen tears down the modal, message box
                        // and keyboard before the sale is cancelled.
                        if (extras != null && extras.hasExtra("isTimeout") && extras.getBooleanExtra("isTimeout", false)) {
                            modalBackground.setVisibility(View.INVISIBLE);
                            messageBox.hide();
                            hideNumericKeyboard();
                            cancelForInactivity();
                        } else if (resultCode == Activity.RESULT_CANCELED)
                        {
                            // Cancelling returns to the start frame only with a single family and
                            // no summary configured. Otherwise the kiosk stays where it is.
                            if (surface.isOnlyOneFamily) {
                                if (!configuration.getPosTypeConfiguration().showSummaryIfUniqueFamilyAndItem) {
                                    globalAuditManager.audit("KIOSK - CANCEL BUTTON CLICK", "Customer data entry canceled", controller.getCurrentDocument());
                                    surface.showStartFrame();
                                }
                            }
                        }
                    }
                }
                break;

                // The family selection is reset before families are reloaded.
                case 78:
                    surface.isOnlyOneFamily = false;
                    surface.theFamily = null;
                    loadFamilies();
                    showSynchronization();
                    updateSelfCheckoutConfiguration();
                    refreshSelfCheckoutStartFrame();
                    break;

                case 251:
                    closeApp();
                    break;

                case 154:
                case 441:
                    showSynchronization();
                    break;

                case 155:
                case 157:
                case 161:
                case 206:
                case 250:
                case 411:
                    refreshSelfCheckoutStartFrame();
                    break;

                // The configuration and printers are reloaded first, so the price list and frames
                // below use the new values.
                case 300:
                    loadConfiguration();
                    PrintManagement.initializePrintManagement(configuration);

                    // Self-checkout takes the default price list and shares the sale editor. Other
                    // licenses reload products with the POS default price list.
                    if (configuration.isSelfCheckoutLicense()) {
                        controller.getSaleEditor().setPriceListId(configuration.getDefaultPriceList().priceListId);
                        selfCheckoutController.setSaleEditor(controller.getSaleEditor());
                    } else {
                        changePriceListOfProductLoader(configuration.getPos().defaultPriceListId);
                    }

                    if (configuration.isRKioskLicense()) {
                        surface.showReceipt();
                    } else if (configuration.isSelfCheckoutLicense()) {
                        surface.hide();
                        if (selfCheckoutStartFrame.isVisible())
                            selfCheckoutStartFrame.restartVideo();
                    } else {
                        surface.isOnlyOneFamily = false;
                        surface.theFamily = null;
                        loadFamilies();
                    }
                    refreshSelfCheckoutStartFrame();
                    controller.checkCrossSelling();

                    // Restart the RFID reader when its configuration has changed
                    if (configuration.isRKioskLicense()) {
                        String ipAddress = configuration.getPosConfiguration().rfidReaderIp;
                        // A null IP leaves the reader as it is. A changed configuration always
                        // stops the reader, and it restarts only with a non-empty IP.
                        if (ipAddress != null) {

                            if (this.rfidManager.configurationHasChanged(configuration.getPosConfiguration())) {
                                this.rfidManager.stop();

                                if (!ipAddress.isEmpty()) {
                                    this.rfidManager.setIp(ipAddress);
                                    this.rfidManager.setConfiguration(configuration.getPosConfiguration());

                                    // The listener is set before start, so reader events reach
                                    // this activity.
                                    this.rfidManager.setListener(this);

                                    //the connection is started in another thread
                                    Runnable rfidConnection = () -> rfidManager.start();
                                    new Thread(rfidConnection).start();
                                }
                            }
                        }
                    }
                    break;

                // With a fiscal printer, action 205 is recorded before the connection check.
                // Without one, the Cashdro importer starts directly.
                case 413:
                    if (fiscalPrinter != null) {
                        currentAction = CURRENT_ACTION_CASHDROWEB;
                        checkFiscalPrinterConnection();
                    } else {
                        cashdroOperationsImporter.start();
                    }
                    refreshSelfCheckoutStartFrame();
                    break;

                case 153:
                    loadConfiguration();
                    PrintManagement.initializePrintManagement(configuration);
                    surface.getStartFrame().refreshAdvertisingImage(configuration);
                    surface.setBannerImage(configuration.getPosConfiguration().bannerImage);
                    surface.setServiceTypes(configuration);
                    // In video cover mode the surface is hidden and the video frame takes over.
                    // Otherwise the video frame is hidden and any out-of-service mode is
                    // cancelled.
                    if (isVideoCoverModeConfigured()) {
                        surface.setVisibility(View.INVISIBLE);
                        String videoPath = configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo;
                        portraitVideoFrame.initialize(this, videoPath, controller.kioskLanguagesList, configuration);
                    } else {
                        portraitVideoFrame.setVisibility(View.INVISIBLE);
                        if (isOutOfServiceMode()) {
                            cancelOutOfServiceMode();
                        }
                    }
                    updateSelfCheckoutConfiguration();
                    refreshSelfCheckoutStartFrame();
                    showSynchronization();
                    break;

                case 317:
                case 436:
                    selfCheckoutController.start(false);
                    refreshSelfCheckoutStartFrame();
                    break;

                case 496: {
                    // The dialog is hidden only when the subtraction succeeded. Both outcomes are
                    // audited with the card alias.
                    LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
                    if (resultCode == Activity.RESULT_OK) {
                        globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT OK", "LoyaltyCardAlias: " + loyaltyCard.getAlias());
                        loyaltyCardInfoDialog.hide();
                    } else {
                        globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT FAILED", "LoyaltyCardAlias: " + loyaltyCard.getAlias());
                    }
                }
                break;

                case 493:
                    // The phone is stored under document data key 5000007 and saved. The payment
                    // selector is shown whatever the result.
                    if (resultCode == Activity.RESULT_OK && extras != null && extras.hasExtra("phone")) {
                        controller.getCurrentDocument().addDocumentData(5000007, extras.getStringExtra("phone"));
                        controller.saveDocument();
                    }
                    surface.showPaymentMeanSelector(false);
                    break;

                // The web lines arrive through LargeIntentData, not the intent extras. An
                // exception stops the remaining lines from being added, but the web flag is still
                // reset and later stages are still skipped.
                case 434:
                    if (resultCode == Activity.RESULT_OK) {

                        try {
                            DocumentLineList externalKioskLines = (DocumentLineList) LargeIntentData.getLargeData();
                            if (externalKioskLines != null) {
                                for (DocumentLine documentLine : externalKioskLines.list) {
                                    controller.addProductFromWeb(documentLine.productId, documentLine.productSizeId, documentLine.getUnits(), documentLine.getPrice().doubleValue(), documentLine.getProductName(), documentLine.getComment());
                                }
                            }
                        } catch (Exception ex) {
                            // Error processing lines from webView
                        }

                        // Module 23 decides whether a finished web order goes to the receipt and a
                        // cancelled one to the start frame.
                        if (configuration.getPos().isModuleActive(23)) {
                            surface.showReceipt();
                        }
                    } else {
                        if (configuration.getPos().isModuleActive(23)) {
                            surface.showStartFrame();
                        }
                    }
                    // Clears the web flag before returning, so no later stage sees web results.
                    isShowingWeb = false;
                    return;
            }
        }


        //fiscal printer integration
        if (!resultChecked && fiscalPrinter != null) {
            if (requestCode == 1006
                    || requestCode == 1007
                    || requestCode == 1014
                    || requestCode == 1015
                    || requestCode == 1017
                    || requestCode == 1019
                    || requestCode == 1031) {

                resultChecked = fiscalPrinter.checkResult(this, requestCode, resultCode, extras, this);
            }
        }

        //loyalty module integration
        if (loyaltyModule != null) {
            if (!resultChecked)
                resultChecked = loyaltyModule.checkResult(this, requestCode, resultCode, extras, this);
        }

        if (!resultChecked) {
            resultChecked = paymentGatewayUtils.checkResult(this, requestCode, resultCode, extras, this);
        }

        // Second DocumentAPI pass for results no other stage claimed. Its return value is not
        // used.
        if (!resultChecked) {
            if (configuration.getPos().isModuleActive(20) && documentApiController != null)
                documentApiController.checkResult(requestCode, resultCode, extras, this);
        }
    }

    /**
     * The language is reinitialised only when the language id changed. The previous id is passed
     * on after the field is reset to -1.
     */
    private void loadConfiguration() {
        configuration.load();
        if (this.currentLanguageId != MsgCloud.getLanguageId()) {
            int oldLanguageId = this.currentLanguageId;
            // Reset the current language id before initializing the language again
            this.currentLanguageId = -1;
            initializeLanguage(oldLanguageId);
        }
    }

	/**
	 * Also resets currentAction to 0.
	 */
	public void clearOutOfServiceReasons() {
        currentAction = 0;
		outOfServiceReasons.clear();
	}

    /**
     * This callback consumes the pending document flags set when the customer screen returned.
     */
    @Override
    public void onCustomerLoaded(Customer customer) {
        hideProgressDialog();

        // When no customer is found, an unsaved placeholder with id -1 is used. It keeps the
        // fiscal id from the contact filter when one is set.
        if (customer == null) {
            customer = new Customer();
            customer.customerId = -1;
            customer.setNew(true);

            String filterFiscalId = controller.getContactFilter().getFiscalId();
            if (filterFiscalId != null)
                customer.setFiscalId(filterFiscalId);
        }

        //set the customer to the current document
        controller.getCurrentDocument().setCustomer(customer);

        //fill the customer name if is empty
        String customerName = surface.fiscalData.getTextBoxValue(3);
        // The loaded name is filled in only when the name box is blank, so a typed name is kept.
        if (customer.getName() != null && (customerName == null || customerName.trim().isEmpty()))
            surface.fiscalData.setTextBoxValue(3, customer.getName());

        //fill the price list with default customer's price list
        if (customer.getDefaultPriceListId() > 0 && !configuration.usesKioskToMultiFrontRest()) {
            productLoader.setPriceListId(customer.getDefaultPriceListId());
            controller.setPriceList(customer.getDefaultPriceListId());
        }

        // fill the customer discount
        if (customer.discountReasonId != 0) {
            DiscountReason discountReason = controller.getDiscountReason(customer.discountReasonId);

            // The discount is applied automatically only for a fixed percentage reason, using its
            // maximum percentage. Alterable and amount-based reasons are skipped.
            if (discountReason != null && !discountReason.isAlterable && !discountReason.isDiscountByAmount) {
                controller.setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
            }
        }

        // The flags are checked on the UI thread. Clearing them before finishing means a second
        // load does not finish the sale again.
        runOnUiThread(() -> {

            //check if the user wants to make an invoice

            if (this.isGeneratingDocument) {
                this.isGeneratingDocument = false;

                if (this.isGeneratingInvoice) {
                    this.isGeneratingInvoice = false;
                    // Colombia uses type 26 with electronic invoice. All other countries use type
                    // 2 with a plain invoice, whichever invoice type was requested.
                    if (configuration.isColombia()) {
                        controller.getCurrentDocument().getHeader().documentTypeId = 26;
                        controller.getCurrentDocument().getHeader().getCustomer().electronicInvoice = true;
                    } else {
                        controller.getCurrentDocument().getHeader().documentTypeId = 2;
                        controller.getCurrentDocument().getHeader().getCustomer().invoice = true;
                    }
                }

                surface.finishKioskSale(true, true);
            }
        });
    }

    /**
     * Handles fiscal module results by opCode. status false means failure, except for totalize
     * (1031), which uses errorCode.
     */
    private void handleFiscalPrinterResult(int opCode, int errorCode, boolean status, Object object, String message) {
        layout.requestLayout();

        switch (opCode) {
            case 1019: { // check connection
                // On a failed check, currentAction is left unchanged. Action 201 schedules a retry
                // instead of entering out-of-service.
                if (!status) {
                    globalAuditManager.audit("FISCAL MODULE - ", "" + "Check Connection failed. " + message);

                    if (currentAction == CURRENT_ACTION_CHECKING_FISCAL_PRINTER_CONNECTION) {
                        if (messageBox != null)
                            messageBox.hide();
                        checkFiscalPrinterPostDelayedConnection();
                    } else {
                        // The notified flag is cleared before entering out-of-service with reason
                        // 100.
                        hasFiscalPrinterConnectivityErrorNotified = false;
                        enterToOutOfServiceMode(100);
                    }
                    return;
                }
                // The triggering action is saved before currentAction is reset to 0. The dispatch
                // below resumes it, and later results see no pending action.
                final int previousAction = this.currentAction;
                this.currentAction = 0;

                // A null result still gives the surface an empty list, and the open-business check
                // is skipped.
                if (object != null) {
                    BusinessRecordList data = (BusinessRecordList) object;
                    surface.setDataBusiness(data);
                    if (data.timerCheckBusinessClosed > 0)
                        CHECK_BUSINESS_TO_ENTER_OUT_OF_SERVICE_TIME = (int) TimeUnit.MILLISECONDS.convert(Math.min(30, data.timerCheckBusinessClosed) * 60, TimeUnit.SECONDS);
                    // When no business is open, the saved action is dropped: currentAction is
                    // already 0 and nothing below runs.
                    if (!data.isOneBusinessOpen()) {
                        enterToOutOfServiceMode(111);
                        return;
                    }
                } else {
                    surface.setDataBusiness(new BusinessRecordList());
                }

                if (previousAction == CURRENT_ACTION_SHOWING_FAMILIES)
                    this.surface.enterToSale(KioskAppSurface.EnterFrameType.START_FRAME);
                else if (previousAction == CURRENT_ACTION_SHOWING_CASHDRO_FRAME) {
                    if (!this.surface.showCashdroFrame())
                        onPaymentMeanNotConfigured();
                } else if (previousAction == CURRENT_ACTION_SHOWING_CREDIT_CARD_FRAME) {
                    PaymentMean paymentMean = this.surface.getSelectedPaymentMean();
                    if (isCreditCardPaymentPluginImplementation(paymentMean))
                        surface.showCreditCardFrame(paymentMean);
                    else if (isCreditCardPaymentExternalModule(paymentMean))
                        startPaymentGatewayTransaction(paymentMean);
                    else {
                        showErrorMessage(MsgCloud.getMessage("PaymentMeanNotFound"));
                        onPaymentMeanNotConfigured();
                    }
                } else if (previousAction == CURRENT_ACTION_SHOWING_LOYALTY_CARD_FRAME) {

                    globalAuditManager.audit("FISCAL MODULE - CHECK CONNECTION OK", "Start payment With loyalty card", controller.getCurrentDocument().getHeader());

                    startPaymentWithLoyaltyCard();

                } else if (previousAction == CURRENT_ACTION_FINALIZE_INVITATION) {
                    // The loyalty payment mean is set up only when the header has a card id. The
                    // sale is sent only when a fiscal printer exists.
                    if (this.controller.getCurrentDocument().getHeader().cardId != null)
                        this.controller.initializeLoyaltyCardPaymentMean();

                    if (fiscalPrinter != null) {
                        String info = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
                        globalAuditManager.audit("FISCAL MODULE - SALE", "Finalize invitation ", controller.getCurrentDocument().getHeader());
                        fiscalPrinter.sale(this, this, controller.getCurrentDocument(), info);
                    }


                } else if (previousAction == CURRENT_ACTION_CASHDROWEB) {
                    cashdroOperationsImporter.start();
                } else if (previousAction == CURRENT_ACTION_CHECKING_FISCAL_PRINTER_CONNECTION) {
                    cancelOutOfServiceMode();
                }
                break;
            }
            case 1007: { // subtotal
                if (status) {
                    setHasPerformedFiscalPrinterSubtotal(true);
                    FiscalPrinterSaleResult subtotalResult = (FiscalPrinterSaleResult) object;
                    this.controller.updateDocumentWithFiscalPrinterData(subtotalResult);
                    // The front-rest series is stored only for the printer named
                    // "KioskToFrontRest", with a non-empty series and subtotal-before-payment
                    // active.
                    if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest")
                            && subtotalResult.serie != null && !subtotalResult.serie.isEmpty() && subtotalizeBeforePayment())
                        controller.setTotalizeWithFrontRestSerie(subtotalResult.serie, subtotalResult.number);

                    // The next step after a subtotal depends on currentAction. Any other value
                    // goes back to showing payment mode.
                    if (this.currentAction == CURRENT_ACTION_SUBTOTALIZE_LOYALTY_CARD)
                        executePaymentWithLoyaltyCard();
                    else if (this.currentAction == CURRENT_ACTION_SUBTOTALIZE_PAYMENT_GATEWAY)
                        executePaymentGatewaySaleTransaction();
                    else if (this.currentAction == CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN) {
                        // The subtotal is saved and its id copied to the lines only when the
                        // document has a subTotal. printSubTotal runs either way.
                        if (controller.getCurrentDocument().subTotal != null) {
                            subTotalEditor.saveSubTotal(subtotalResult);
                            controller.updateLinesWithSubTotalId(controller.getCurrentDocument().subTotal.getSubTotalId());
                        }
                        printSubTotal();
                    } else
                        surface.continueShowingPaymentMode();
                } else {
                    // On subtotal failure during action 209, the payment selector controls are
                    // enabled again so the user can choose again.
                    if (this.currentAction == CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN)
                        surface.enablePaymentMeanSelectorControls();
                    this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                }
                break;
            }
            case 1006: { // sale
                if (!status) {

                    globalAuditManager.auditWithSplit("KIOSK APP - FISCAL MODULE SALE ERROR", message);

                    // A void-payment message replaces the normal failure handling only when the
                    // kiosk license, the printer's void behavior and an external credit-card
                    // module all apply. It returns before reason 100 is added.
                    if (configuration.isKioskLicense() &&
                            this.fiscalPrinter.behavior.canVoidPaymentIfFails &&
                            isCreditCardPaymentExternalModule(controller.getPaymentMeanFromCurrentDocPaymentMean())) {
                        showFiscalApiVoidPaymentErrorMessage(message);
                        return;
                    }
                    showErrorMessage(message);

                    addOutOfServiceReason(100);

                    // Only one document can be pending. If one already exists, this one is not
                    // marked, a delayed reconnect is scheduled and the method returns. Otherwise
                    // this document is marked and flow goes on to the totalization block.
                    if (controller.isTherePendingDocumentToFiscalize()) {
                        checkFiscalPrinterPostDelayedConnection();
                        return;
                    } else
                        controller.markDocumentAsPendingToFiscalize();

                } else {

                    FiscalPrinterSaleResult fiscalResult = (FiscalPrinterSaleResult) object;
                    if (fiscalResult.fiscalReceipt != null) {
                        DocumentAPIDocumentResult.DocumentResultReceipt xmlReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalResult.fiscalReceipt);
                        fiscalPrinter.buildReceipt(this.controller.getCurrentDocument(), xmlReceipt);
                    }
                    // A success while a document is pending fiscalization is applied to that
                    // pending document. The return skips totalization and printing for it.
                    if (controller.isTherePendingDocumentToFiscalize()) {
                        String info = "" + "Fiscalized sale pending to fiscalize  serie/number: " + fiscalResult.getSerie() + "-" + fiscalResult.number;
                        globalAuditManager.audit("FISCAL MODULE > OK", info);
                        controller.updateDocumentWithFiscalDataAndSynchronize(fiscalResult);

                        // If only one out-of-service reason is recorded, the whole mode is
                        // cancelled; otherwise only reason 100 is removed.
                        if (outOfServiceReasons.size() == 1)
                            cancelOutOfServiceMode();
                        else
                            removeOutOfServiceReason(100);

                        controller.cancelPendingDocumentToFiscalize();
                        return;

                    } else {
                        String info = "" + "serie/number:" + fiscalResult.getSerie() + "-" + fiscalResult.number + " Control code: " + fiscalResult.getControlCodeAbb();
                        globalAuditManager.audit("FISCAL MODULE > OK", info);

                        this.controller.updateDocumentWithFiscalPrinterData(fiscalResult);
                        if (fiscalResult.existsReplacingDocumentToPrint()) {
                            // The replacement document is set under the controller lock, the same
                            // lock held around startPrintProcess above.
                            synchronized (this.controller) {
                                controller.setReplaceDocumentToPrint(fiscalResult.replacingDocumentToPrint);
                            }
                        }
                    }
                }

                // Totalization and printing also run after a failed sale when either
                // kiosk-to-front-rest configuration is active. Otherwise the failure is shown with
                // id 1020 and the sale stays untotalized.
                if (status || configuration.usesKioskToFrontRest() || configuration.usesKioskToMultiFrontRest()) {
                    // This flag is used once. When set, the result only prints, and it is reset so
                    // the next sale goes through the payment branches.
                    if (isSendingBlockToPrintToKiosk2FrontRest) {
                        if (controller.existReplaceDocumentToPrint())
                            startReplaceDocumentPrintProcess();
                        else
                            doSalePrintProcess(false);
                        isSendingBlockToPrintToKiosk2FrontRest = false;
                    } else if (controller.useCurrentDocumentCashdroPayment()) {
                        if (controller.totalizeWithCashDroPaymentMean(controller.getCashdroResponsePaymentSummary(), controller.getCashdroIdResponse())) {
                            globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", controller.getCurrentDocument().getHeader());

                            notifyHospitalityPromotions();

                            synchronized (this.controller) {
                                startPrintProcess();
                            }
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired", controller.getCurrentDocument());
                    } else if (controller.useCurrentDocumentLoyaltyPayment()) {
                        if (this.controller.totalizeWithLoyaltyCardPaymentMean()) {

                            globalAuditManager.audit("KIOSK - TOTALIZED", "Loyalty card payment", controller.getCurrentDocument().getHeader());

                            notifyHospitalityPromotions();

                            synchronized (this.controller) {
                                startPrintProcess();
                            }
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with loyalty card payment", controller.getCurrentDocument());
                    } else if (this.controller.useCurrentDocumentCreditCardPayment()) {

                        if (this.controller.totalizeWithCreditCardPaymentMean(controller.getCreditCardResponse(), controller.getCreditCardReceiptLines())) {

                            globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", controller.getCurrentDocument().getHeader());

                            notifyHospitalityPromotions();

                            //We do the print process
                            startPaymentGatewayReceiptPrintProcess();
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with credit card payment", controller.getCurrentDocument());

                    } else if (!this.controller.getCurrentDocument().getPaymentMeans().isEmpty()) {
                        // Only the first recorded payment mean's id is used.
                        totalizeWithCustomPaymentMean(this.controller.getCurrentDocument().getPaymentMeans().get(0).paymentMeanId);

                    } else if (this.controller.getCurrentDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {

                        if (this.controller.totalizeWithAmountZero()) {

                            globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized ok", controller.getCurrentDocument());

                            notifyHospitalityPromotions();

                            startSalePrintProcess();
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR ", "Not totalized", controller.getCurrentDocument());
                    }
                } else {
                    this.messageBox.show(ERROR_NOT_FISCALIZED, MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "Sale not fiscalized. " + message);
                }

                break;
            }
            case 1017: // void sale
                if (!status) {

                    if (errorCode == -1000) { //timeout
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE TIMEOUT", "Void sale failed because of timeout");

                        // A void timeout enters out-of-service with reason 100. With
                        // subtotal-before-payment, it first follows the same pending-document rule
                        // as a failed sale.
                        if (subtotalizeBeforePayment()) {
                            if (controller.isTherePendingDocumentToFiscalize()) {
                                checkFiscalPrinterPostDelayedConnection();
                                return;
                            } else
                                controller.markDocumentAsPendingToFiscalize();

                            enterToOutOfServiceMode(100);
                        } else {
                            enterToOutOfServiceMode(100);
                        }
                    } else {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE ERROR", message);

                        this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                    }

                    // The payment frame closes after any void failure, except when a reconnect was
                    // scheduled above.
                    surface.closePaymentFrame();


                } else {
                    if (hasPerformedFiscalPrinterSubtotal) {
                        setHasPerformedFiscalPrinterSubtotal(false);
                    }
                    // showStartFrame is a one-shot request. It is cleared and returns before the
                    // pending-document check.
                    if (showStartFrame) {
                        setShowStartFrame(false);
                        surface.showStartFrame();
                        return;
                    }

                    // A successful void of a pending document clears it and leaves out-of-service
                    // mode.
                    if (controller.isTherePendingDocumentToFiscalize()) {
                        controller.cancelPendingDocumentToFiscalize();
                        cancelOutOfServiceMode();
                    } else
                        surface.closePaymentFrame();
                }

                break;
            case 1014: { // cash in
                if (!status) {
                    this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashIn failed. " + message);
                }

                // The cash-transaction continuation runs even when cash in failed; the warning
                // does not stop it.
                if (cashTransactionType == CashTransactionType.cashdroImport)
                    cashdroOperationsImporter.continueWithFiscalizedOperation();
                else if (cashTransactionType == CashTransactionType.notAvailableChange)
                    finalizeCashdroPayment(cashdroPaymentResponse, null);
                else if (cashTransactionType == CashTransactionType.cashdroLoyaltyCashIn
                        || cashTransactionType == CashTransactionType.creditCardLoyaltyCashIn
                        || cashTransactionType == CashTransactionType.customPaymentMeanCashIn) {
                    if (loyaltyModule != null)
                        increaseCardBalanceAtLoyaltyModule(true);
                    else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
                        Document cashTransactionDocument = cashTransactionController.getCurrentDocument();
                        controller.increaseLoyaltyCardBalance(cashTransactionDocument);
                    }
                }
                break;
            }
            case 1015: // cash out
                if (!status) {
                    this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashOut failed. " + message);
                }
                if (cashTransactionType == CashTransactionType.cashdroImport)
                    cashdroOperationsImporter.continueWithFiscalizedOperation();
                else if (cashTransactionType == CashTransactionType.creditCardLoyaltyCashOut) {
                    if (loyaltyModule != null)
                        spendCardBalanceAtLoyaltyModule(); //Spending balance at module
                    else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
                        controller.spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
                }
                break;
            case 1031: // totalize
                // This case uses errorCode -1 as success and ignores status, unlike the other
                // cases.
                if (errorCode == -1) {
                    this.controller.getCurrentDocument().setValidToFiscalize(true);
                    surface.finishKioskSale(true, true);
                } else {
                    this.controller.getCurrentDocument().setValidToFiscalize(false);
                    // Null or empty messages fall back to a generic text so the error dialog is
                    // never blank.
                    if (message == null || message.isEmpty())
                        message = MsgCloud.getMessage("UnknownError");
                    showMessage(0, MsgCloud.getMessage("Error"), String.format("%s: %s", MsgCloud.getMessage("CannotTotalizeForFiscalReason"), message));
                    // The receipt button is enabled again after a failure so the step can be
                    // retried.
                    surface.receiptButton.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Print routing in order: a printer that prints sales itself only shows entry tickets or the
     * finished dialog; otherwise an active BeforePrint document API takes over; otherwise the
     * replacement or the normal sale is printed.
     */
    private void startPrintProcess() {
        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale) {
            // Dialog and ticket work is posted to the UI thread, and the method returns so no
            // other print path runs.
            runOnUiThread(() -> {
                if (controller.hasXMLEntryTickets())
                    startEntryTicketsPrintProcess();
                else
                    surface.showSaleFinishedDialog();
            });
            return;
        }

        if (documentApiController != null && documentApiController.isModuleActive()
                && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
            // The block to print is saved before document API processing only for
            // "KioskToFrontRest" and only when no replacement document exists.
            if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest")
                    && !controller.existReplaceDocumentToPrint()
                    && !controller.getCurrentDocument().getHeader().getBlockToPrint().isEmpty())
                controller.setExistingBlock2Print(controller.getCurrentDocument().getHeader().getBlockToPrint());

            documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforePrint, this);
            return;
        }

        if (controller.existReplaceDocumentToPrint())
            startReplaceDocumentPrintProcess();
        else
            startSalePrintProcess();
    }

	@Override
	public void onExternalModuleResult(ExternalModule module, int moduleAction, int moduleType, boolean success, Object result, String errorMessage, GuiceActivity callerActivity){
		// The timer is refreshed on every module result. The branches below turn it off again
		// where the flow must not time out.
		enableInactivityTimer(true);
		if (module.moduleType == 1002){
			handleLoyaltyResult(moduleAction, success, result, errorMessage);
			return;
		}
		else if (module.moduleType == 1001){
			handleFiscalPrinterResult(moduleAction, moduleType, success, result, errorMessage);
			return;
		} else if (module.moduleType == 1000){
			// In this action, any payment gateway result sends the kiosk out of service and is not
			// processed.
			if (currentAction == CURRENT_ACTION_VOID_AFTER_FISCAL_API_FAILS) {
				enterToOutOfServiceMode(100);
				return;
			}
			if(moduleAction == 2005) {

				PaymentGateway paymentGateway = (PaymentGateway) module;
				TransactionResponse transactionResponse = result == null ? null : (TransactionResponse) result;
				// One less than the factory's next number, so it names the transaction that just
				// ended. It is used only in the failure audit text.
				int lastEPaymentNumber = this.epaymentNumberFactory.getNextEPaymentNumber() - 1;
				// Stored before any branch, even when null, so the receipt printing below works
				// from this response.
				this.paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);
				if (success) {
					this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS.", this.controller.getCurrentDocument());
					// A successful result must carry a response, because its type is read here.
					// SALE, QUERY_TRANSACTION and CASH_IN all finish the sale the same way, so a
					// query that resolves an unknown result completes it like a sale.
					if (transactionResponse.getTransactionType().equals("SALE") ||
						transactionResponse.getTransactionType().equals("QUERY_TRANSACTION") ||
						transactionResponse.getTransactionType().equals("CASH_IN")) {
						paymentGateway.isThereAnUnknownResultTransaction = false;
						enableInactivityTimer(false);
						if (configuration.isRKioskLicense()) {
							// Under the RKiosk license, lines stay locked until
							// processPaymentGatewayResponse has finalized the sale.
							controller.linesLocked = true;
						}
						processPaymentGatewayResponse();
					} else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
						paymentGateway.isThereAnUnknownResultTransaction = false;
						// A successful void is followed at once by a new transaction for the
						// payment mean still selected.
						startPaymentGatewayTransaction(surface.getSelectedPaymentMean());
					}
				} else {
					if (transactionResponse != null) {
						globalAuditManager.audit("CREDIT CARD - " + transactionResponse.getTransactionType() + " RESULT", transactionResponse.getTransactionResult() + ": " +
								transactionResponse.getErrorMessage() + ". Number: " + lastEPaymentNumber + " Amount:" + transactionResponse.getAmount());
						// The unknown-result flag stays set so a later query or void can settle
						// it. The inactivity timer is off so the kiosk does not reset while the
						// dialog is shown.
						if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
							this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", this.controller.getCurrentDocument());
							paymentGateway.isThereAnUnknownResultTransaction = true;
							enableInactivityTimer(false);
							surface.showUnknownTransactionDialogForExternalModule();
							showErrorMessage(errorMessage);
						} else {
							this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + errorMessage, this.controller.getCurrentDocument());
							paymentGateway.isThereAnUnknownResultTransaction = false;
							if (configuration.isSelfCheckoutLicense()) {
								if(errorMessage != null && !errorMessage.isEmpty())
									messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);

								// A failed cash in or cash out returns to the start frame. A
								// failed sale returns to the self checkout frame.
								if (surface.isACashInTransaction || surface.isACashOutTransaction) {
									showSelfCheckoutStartFrame();
								} else {
									showSelfCheckoutFrame();
								}
							} else {
								enableInactivityTimer(true); // refresh inactivity timer
								// When the tip frame is showing, the payment mean selector comes
								// back so the customer can choose again.
								if (surface.getTipFrame().isVisible()) {
									surface.showPaymentMeanSelector();
								}
								surface.enablePaymentMeanSelectorControls();
								surface.showMessage(GATEWAY_FAILED_QUERY, transactionResponse.getErrorMessageTitle(), errorMessage);
							}
						}
					} else {
						globalAuditManager.audit("CREDIT CARD - RESULT", "Transaction Response = null");
						showErrorMessage(errorMessage);
					}
					// These flags are reset after every failure, whatever its kind, so the next
					// attempt starts as a normal sale.
					this.surface.isACashInTransaction = false;
					this.surface.isACashOutTransaction = false;
					this.controller.tipAlreadyRequested = false;
				}
				// Cleared after every result for action 2005, so the same document can be charged
				// again after a failure or a void.
				currentlyPayingDocumentGuid = null;
			}
		}
	}

	private void executePaymentGatewaySaleTransaction(){
		enableInactivityTimer(false);
		DocumentPaymentMean documentPaymentMean = initializePaymentGatewayPayment(this.surface.getSelectedPaymentMean());
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(documentPaymentMean);
		if(paymentGateway != null){
			this.globalAuditManager.audit("PAYMENT GATEWAY - START SALE TRANSACTION", "Number: " + documentPaymentMean.ePaymentNumber + "  Amount: " + documentPaymentMean.getNetAmount(), this.controller.getCurrentDocument());
			// The number is recorded before the request is sent.
			this.epaymentNumberFactory.setLastEPaymentNumber(documentPaymentMean.ePaymentNumber);
			Document document = this.controller.getCurrentDocument();
			// Without a current document, a blank one with a fresh id is used, so both the
			// duplicate guard and the request have a document id.
			if(document == null) {
				document = new Document();
				document.getHeader().setDocumentId(UUID.randomUUID());
			}

			// A second sale start for the same document is dropped while its result is pending.
			// The guard is cleared when a payment gateway result for action 2005 arrives, on
			// success and failure alike.
			if(currentlyPayingDocumentGuid != null && currentlyPayingDocumentGuid.compareTo(document.getHeader().getDocumentId()) == 0)
				return;
			else
				currentlyPayingDocumentGuid = document.getHeader().getDocumentId();
			double documentPaymentMeanAmount = documentPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = document.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = document.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("SALE");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			// A tip is only sent when a tip frame exists.
			if(this.surface.getTipFrame() != null){
				transactionRequest.setTipAmount(this.surface.getTipFrame().getTipAmount().doubleValue());
			}
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(document, documentPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if(documentPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(documentPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}
			paymentGateway.transaction(this, this, transactionRequest, document);
		}
	}

	private void executePaymentGatewayVoidTransaction(){
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(this.surface.getSelectedPaymentMean());
		if(paymentGateway != null){
			this.globalAuditManager.audit("PAYMENT GATEWAY - START VOID TRANSACTION", "External gateway: " + paymentGateway.getName(), this.controller.getCurrentDocument());
			Document auxDocument;
			// For cash in or cash out, the header totals come from the cash document. Amount,
			// tender and number still come from the last payment line of the sale document.
			if (this.surface.isACashInTransaction || this.surface.isACashOutTransaction) {
				auxDocument = this.cashTransactionController.getCurrentDocument();
			} else {
				auxDocument = this.controller.getCurrentDocument();
			}
			DocumentPaymentMean lastPaymentMean = this.controller.getCurrentDocument().getPaymentMeans().getLastLine();
			double documentPaymentMeanAmount = lastPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = auxDocument.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = auxDocument.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("VOID_TRANSACTION");
			transactionRequest.setAmount(lastPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(auxDocument, lastPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(lastPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(lastPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if(lastPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(lastPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}

			globalAuditManager.audit("CREDIT CARD - VOID TRANSACTION", "Number: " + lastPaymentMean.ePaymentNumber + "  Amount: " + lastPaymentMean.getNetAmount());
			// Unlike the sale request, void, refund, query and cash requests are sent without a
			// document.
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	/**
	 * Refunds the last payment line of the current sale document. A null gateway does nothing.
	 */
	private void executePaymentGatewayRefundTransaction(PaymentGateway paymentGateway) {
		if (paymentGateway != null) {
			DocumentPaymentMean lastPaymentMean = this.controller.getCurrentDocument().getPaymentMeans().getLastLine();
			this.globalAuditManager.audit("PAYMENT GATEWAY - START REFUND TRANSACTION", "External gateway: " + paymentGateway.getName(), this.controller.getCurrentDocument());
			Document auxDocument = this.controller.getCurrentDocument();
			double documentPaymentMeanAmount = lastPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = auxDocument.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = auxDocument.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("REFUND");
			transactionRequest.setAmount(lastPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(auxDocument, lastPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(lastPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(lastPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if (lastPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(lastPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}

			globalAuditManager.audit("CREDIT CARD - REFUND TRANSACTION", "Number: " + lastPaymentMean.ePaymentNumber + "  Amount: " + lastPaymentMean.getNetAmount());
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	private void executePaymentGatewayQueryTransaction(){
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(this.surface.getSelectedPaymentMean());
		if(paymentGateway != null){
			this.globalAuditManager.audit("PAYMENT GATEWAY - START QUERY TRANSACTION", "External gateway: " + paymentGateway.getName(), this.controller.getCurrentDocument());
			Document auxDocument;
			if (this.surface.isACashInTransaction || this.surface.isACashOutTransaction) {
				auxDocument = this.cashTransactionController.getCurrentDocument();
			} else {
				auxDocument = this.controller.getCurrentDocument();
			}
			DocumentPaymentMean lastPaymentMean = this.controller.getCurrentDocument().getPaymentMeans().getLastLine();
			double documentPaymentMeanAmount = lastPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = auxDocument.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = auxDocument.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("QUERY_TRANSACTION");
			transactionRequest.setAmount(lastPaymentMean.getNetAmount().doubleValue());
			if(this.surface.getTipFrame() != null){
				transactionRequest.setTipAmount(this.surface.getTipFrame().getTipAmount().doubleValue());
			}
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(auxDocument, lastPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(lastPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(lastPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if(lastPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(lastPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}

			globalAuditManager.audit("CREDIT CARD - QUERY TRANSACTION", "Number: " + lastPaymentMean.ePaymentNumber + "  Amount: " + lastPaymentMean.getNetAmount());
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	private void executePaymentGatewayCashTransaction() {
		DocumentPaymentMean documentPaymentMean = initializePaymentGatewayPayment(this.surface.getSelectedPaymentMean());
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(documentPaymentMean);
		if(paymentGateway != null) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - START CASH TRANSACTION", "External gateway: " + paymentGateway.getName(), this.cashTransactionController.getCurrentDocument());
			this.epaymentNumberFactory.setLastEPaymentNumber(documentPaymentMean.ePaymentNumber);
			TransactionRequest transactionRequest = new TransactionRequest();
			// Cash requests carry no tax, tip, tender or over payment data, and take the currency
			// from the payment mean rather than the configured default.
			transactionRequest.setTransactionType(this.surface.isACashInTransaction ? "CASH_IN" : "CASH_OUT");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setCurrencyISO(documentPaymentMean.getCurrency().getIsoCode());
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	/**
	 * Finalizes first, then releases the lines locked for the RKiosk license.
	 */
	private void processPaymentGatewayResponse(){
		this.finalizePaymentGatewaySale();
		if (configuration.isRKioskLicense()) {
			controller.linesLocked = false;
		}
	}

	private int getPrinterColumns() {
		PrinterDevice printerDevice = this.configuration.getDefaultPrinter();
		// With no default printer, receipts are laid out for 42 columns.
		return printerDevice == null ? 42 : printerDevice.numCols;
	}

	private void printCustomerReceipt(){
		this.surface.hideTransactionFinishedDialog();
		this.surface.showPrintDialogPrinting();
		// Printing runs off the UI thread. The result is handed back to the UI thread in
		// parsePrintCustomerReceiptResult.
		Thread t = new Thread(() -> {
			this.paymentGatewayReceiptProcessor.parseCustomerReceipt();
			// The image path is taken only when the processor asks for graphic mode and the
			// printer is not a property library printer. Otherwise the raw text receipt is
			// printed.
			PrintResult printResult = this.paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !this.paymentGatewayReceiptProcessor.isPropertyLibraryPrinter() ?
					PrintManagement.printImage(this, this.paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), this.configuration) :
					PrintManagement.printRawDocument(this.paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, this.configuration.getDefaultPrinter());
			this.parsePrintCustomerReceiptResult(printResult);
		});
		t.start();
	}

	private void parsePrintCustomerReceiptResult(PrintResult printResult){
		runOnUiThread(() -> {
			this.surface.hidePrintDialog();
			// On failure the sale is not finalized here. Query 2001 asks whether to print again.
			if(!printResult.isPrintJobOK()){
				this.printingErrorMessage = printResult.getErrorMessage();
				this.surface.showQuery(PRINT_CUSTOMER_QUERY, MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptError"), MsgCloud.getMessage("Cancel"), MsgCloud.getMessage("Print"));
				return;
			}else{
				this.checkPaperRollNearEnd(printResult);
			}

			// Reached only after a successful print.
			this.finalizePaymentGatewaySale();
		});
	}

	/**
	 * Prints the receipt for a failed transaction. No sale is finalized afterwards.
	 */
	private void printReceiptFailed(){
		this.surface.hideTransactionFinishedDialog();
		this.surface.showPrintDialogPrinting();
		Thread t = new Thread(() -> {
			this.paymentGatewayReceiptProcessor.parseReceiptFailed();
			PrintResult printResult = PrintManagement.printRawDocument(this.paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, this.configuration.getDefaultPrinter());
			this.parsePrintReceiptFailedResult(printResult);
		});
		t.start();
	}

	private void parsePrintReceiptFailedResult(PrintResult printResult){
		runOnUiThread(() -> {
			this.surface.hidePrintDialog();
			// On failure, query 2004 asks whether to print again.
			if(!printResult.isPrintJobOK()){
				this.printingErrorMessage = printResult.getErrorMessage();
				this.surface.showQuery(PRINT_RECEIPT_FAILED_QUERY, MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintReceiptError"), MsgCloud.getMessage("Cancel"), MsgCloud.getMessage("Print"));
				return;
			}else{
				this.checkPaperRollNearEnd(printResult);
			}
		});
	}

    private void finalizePaymentGatewaySale() {
        TransactionResponse transactionResponse = paymentGatewayReceiptProcessor.getTransactionResponse();

        // Does nothing when the gateway holds no transaction response.
        if (transactionResponse != null) {
            Document document;

            // Cash-in and cash-out transactions keep their document in the cash transaction
            // controller, not the sale controller.
            if (surface.isACashInTransaction || surface.isACashOutTransaction) {
                document = cashTransactionController.getCurrentDocument();
            } else {
                document = controller.getCurrentDocument();
            }

            CreditCardPaymentResponse creditCardPaymentResponse = new CreditCardPaymentResponse();
            creditCardPaymentResponse.netAmount = transactionResponse.getAmount();
            creditCardPaymentResponse.tipAmount = transactionResponse.getTipAmount();
            creditCardPaymentResponse.setTransactionType(transactionResponse.getTransactionType());
            creditCardPaymentResponse.transactionData = transactionResponse.getTransactionData();
            // Uses one less than the number the factory reports as next. For example, if the next
            // is 42, this response carries 41.
            creditCardPaymentResponse.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber() - 1;

            // The tender type is copied only when the document already has a payment line;
            // otherwise it keeps its default.
            if (document.getPaymentMeans().getLastLine() != null)
                creditCardPaymentResponse.tenderType = document.getPaymentMeans().getLastLine().tenderType;

            creditCardPaymentResponse.authorizationId = transactionResponse.getAuthorizationId();
            creditCardPaymentResponse.cardBin = transactionResponse.getCardBin();
            creditCardPaymentResponse.cardType = transactionResponse.getCardType();
            creditCardPaymentResponse.cardNumber = transactionResponse.getCardNum();
            creditCardPaymentResponse.cardHolder = transactionResponse.getCardHolder();

            List<ReceiptLine> receiptLines;
            // Without a customer receipt an empty list is passed, never null.
            if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                paymentGatewayReceiptProcessor.parseCustomerReceipt();
                receiptLines = paymentGatewayReceiptProcessor.getReceiptLines();
            } else {
                receiptLines = new ArrayList<>();
            }

            finalizeCreditCardPayment(false, creditCardPaymentResponse, receiptLines);
        }
    }

    /**
     * Lines are not grouped on a tablet license, or when the document API must run before a line
     * is added. The surface is refreshed with the current document either way.
     */
    public void groupDocumentLines() {
        if (!getConfiguration().isKioskTabletLicense() && !documentAPILineProcess.mustProcessDocumentAPIBeforeAddLine())
            controller.groupDocumentLines();
        surface.setDocument(controller.getCurrentDocument());
    }

    /**
     * Both timer methods act only when the Cashdro configuration is active.
     */
    public void startCashdroImporterTimer() {
        if (configuration.getCashdroConfiguration().isActive())
            cashdroOperationsImporter.start();
    }

    public void stopCashdroImporterTimer() {
        if (configuration.getCashdroConfiguration().isActive())
            cashdroOperationsImporter.stop();
    }

    @Override
    public void onCashTransactionImportedFromCashdro(Document document) {
        if (fiscalPrinter != null) {
            cashTransactionType = CashTransactionType.cashdroImport;
            switch (document.getHeader().cashType) {
                case 2://cash in
                    if (fiscalPrinter.behavior.canRegisterCashIn) {
                        enableInactivityTimer(false);
                        globalAuditManager.audit("FISCAL MODULE - CASHIN", "Imported from cashdro: ", document.getHeader());
                        fiscalPrinter.cashIn(this, document);
                    }

                    break;
                case 3://cash out
                    if (fiscalPrinter.behavior.canRegisterCashOut) {
                        enableInactivityTimer(false);
                        globalAuditManager.audit("FISCAL MODULE - CASHOUT", "Imported from cashdro: ", document.getHeader());
                        fiscalPrinter.cashOut(this, document);
                    }
                    break;
            }
        }
    }

    public boolean isOutOfServiceMode() {
        return !outOfServiceReasons.isEmpty();
    }

    /**
     * Returns the earliest active reason, or 0 when the kiosk is in service.
     */
    public int getOutOfServiceReason() {
        if (!outOfServiceReasons.isEmpty())
            return outOfServiceReasons.get(0);
        return 0;
    }

    public void enterToOutOfServiceMode(final int reason) {

        // Mix & match is cancelled on the calling thread, before the UI work below. The flag is
        // reset so a later call does not cancel it again.
        if (offersAndPromotionsAlreadyApplied && controller.getCurrentDocument() != null) {
            mixAndMatchERP.cancelApplication(controller.getCurrentDocument());
            globalAuditManager.audit("KIOSK - MIX & MATCH", "Canceled by Out Of Servce", controller.getCurrentDocument());
            offersAndPromotionsAlreadyApplied = false;
        }

        // Everything touching views and the reason list runs on the UI thread, so this method may
        // be called from any thread.
        runOnUiThread(() -> {
            if (messageBox != null)
                messageBox.hide();

            addOutOfServiceReason(reason);

            if (isOutOfServiceReason(100)) {
                String emailNotificationAddress = configuration.getShop().getEmail();
                if (emailNotificationAddress != null && !emailNotificationAddress.isEmpty()) {
                    String message;

                    if(fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest")) {
                        message = MsgCloud.getMessage("TQuioskFrontRestConnectionIsFailing");
                    } else {
                        message = MsgCloud.getMessage("TQuioskFiscalModuleConnectionIsFailing");
                    }

                    // The connectivity email goes out once per activity instance, because
                    // cancelling out-of-service mode does not clear this flag.
                    if (!hasFiscalPrinterConnectivityErrorNotified) {
                        //Replaces {n} in the title with the alias or number of the POS
                        String alias = configuration.getPos().alias;
                        // The pattern matches a single-digit placeholder such as {0}. It is filled
                        // with the POS alias, or with the POS number when the alias is null or
                        // empty.
                        String title = StringUtils.replaceTemplateString(message, "\\{\\d\\}", Collections.singletonList((alias == null || alias.isEmpty()) ? configuration.getPos().getPosNumberAsString() : alias));
                        eMailService.sendEmail(emailNotificationAddress, title, "");

                        hasFiscalPrinterConnectivityErrorNotified = true;
                    }
                    currentAction = CURRENT_ACTION_CHECKING_FISCAL_PRINTER_CONNECTION;
                    checkFiscalPrinterPostDelayedConnection();
                }
            }

            if (isOutOfServiceReason(111))
                checkBusinessOpen();


            if (isOutOfServiceReason(101)) {

                //Reports printer failure by email
                String emailNotificationAddress = configuration.getShop().getEmail();
                if (emailNotificationAddress != null && !emailNotificationAddress.isEmpty()) {
                    String message = MsgCloud.getMessage("TQuioskPrinterIsFailing");

                    String alias = configuration.getPos().alias;
                    //Replaces {n} in the title with the alias or number of the POS
                    String title = StringUtils.replaceTemplateString(message, "\\{\\d\\}", Collections.singletonList((alias == null || alias.isEmpty()) ? configuration.getPos().getPosNumberAsString() : alias));
                    // The body is the error text stored by a failed print in
                    // printNotAvailableChangeDocument, or empty once out-of-service mode has been
                    // cancelled.
                    eMailService.sendEmail(emailNotificationAddress, title, printingErrorMessage);
                }

            } else if (isOutOfServiceReason(112)) {

                //Reports RFID failure by email
                String emailNotificationAddress = configuration.getShop().getEmail();
                if (emailNotificationAddress != null && !emailNotificationAddress.isEmpty()) {
                    String message = MsgCloud.getMessage("RFIDError");

                    String alias = configuration.getPos().alias;
                    //Replaces {n} in the title with the alias or number of the POS
                    String title = StringUtils.replaceTemplateString(message, "\\{\\d\\}", Collections.singletonList((alias == null || alias.isEmpty()) ? configuration.getPos().getPosNumberAsString() : alias));
                    String body = MsgCloud.getMessage("RFIDNotConnected");
                    eMailService.sendEmail(emailNotificationAddress, title, body);
                }
            }

            if (configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE)
                rKioskStartFrame.setVisibility(View.INVISIBLE);

            if (configuration.isSelfCheckoutLicense())
                selfCheckoutStartFrame.hide();

            // Pending forced print finishing is dropped before the start frame is shown in
            // out-of-service mode.
            isForceFinishingPrinting = false;
            setShowStartFrame(true);
            surface.showStartFrameOutOfServiceMode(reason);
        });

    }

    public void cancelOutOfServiceMode() {
        cancelOutOfServiceMode(false);
    }

    /**
     * Clears every reason at once, not only one, and then starts an auto-closing synchronization.
     */
    public void cancelOutOfServiceMode(boolean clearPendingDocument) {
        globalAuditManager.audit("KIOSK - OUT OF SERVICE CANCELED", "Out of service mode has been canceled");
        outOfServiceReasons.clear();
        printingErrorMessage = "";
        currentAction = 0;

        setShowStartFrame(true);
        surface.showStartFrame();

        if(clearPendingDocument)
            controller.cancelPendingDocumentToFiscalize();

        Intent intent = new Intent(this, SynchronizationActivity.class);
        intent.putExtra("autoClose", true);
        startActivity(intent);
    }

    /**
     * One-shot check 10 s later, skipped if reason 100 has been cleared meanwhile. A pending
     * document is resent to the fiscal printer, as a sale when its header is closed and as a void
     * sale otherwise; with nothing pending only the connection is checked.
     */
    private void checkFiscalPrinterPostDelayedConnection() {
        new Handler().postDelayed(() -> {

            if (isOutOfServiceReason(100)) {

                if (controller.isTherePendingDocumentToFiscalize()) {
                    Document document = controller.getPendingDocumentToFiscalize();
                    if (document.getHeader().isClosed) {
                        globalAuditManager.audit("FISCAL MODULE - SALE", "Retry because Out of Service ", document.getHeader());
                        fiscalPrinter.sale(this, this, controller.getPendingDocumentToFiscalize(), controller.getPendingDocumentToFiscalizeLastControlCode());
                    } else {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE", "Retry because Out of Service", document.getHeader());
                        fiscalPrinter.voidSale(this, this, controller.getPendingDocumentToFiscalize(), "");
                    }
                } else {
                    checkFiscalPrinterConnection();
                }
            }

        }, CHECK_FISCAL_PRINTER_CONNECTION_TIME);
    }

    /**
     * Runs every 60000 ms (60 s) while reason 111 is active and a business-records list exists
     * with none open. Null business records count as open. On exit it leaves out-of-service mode
     * entirely if 111 was the only reason, otherwise removes just 111, and then resumes the
     * closed-business polling.
     */
    private void checkBusinessOpen() {

        new Handler().postDelayed(() -> {

            if (isOutOfServiceReason(111)) {
                if (surface.getBusinessRecords() != null && !surface.getBusinessRecords().isOneBusinessOpen()) {
                    checkBusinessOpen();
                } else {

                    if (outOfServiceReasons.size() == 1)
                        cancelOutOfServiceMode();
                    else
                        removeOutOfServiceReason(111);

                    checkBusinessClosed();
                }
            }

        }, CHECK_BUSINESS_TO_EXIT_OUT_OF_SERVICE_TIME);

    }

    /**
     * Polls every 300000 ms (300 s) and never stops by itself. With no business data it just polls
     * again. While reason 111 is already active it also polls again. Otherwise it enters
     * out-of-service mode with reason 111 once no business is open.
     */
    private void checkBusinessClosed() {
        new Handler().postDelayed(() -> {

            if (!isOutOfServiceReason(111)) {
                if (surface.getBusinessRecords() == null || surface.getBusinessRecords().isEmpty()) {    //Without business data, keep polling
                    checkBusinessClosed();
                } else {
                    if (surface.getBusinessRecords() != null && !surface.getBusinessRecords().isOneBusinessOpen()) {
                        enterToOutOfServiceMode(111);
                    } else
                        checkBusinessClosed();

                }
            } else
                checkBusinessClosed();

        }, CHECK_BUSINESS_TO_ENTER_OUT_OF_SERVICE_TIME);

    }

    /**
     * Printing runs on a worker thread and its result is handled back on the UI thread. On failure
     * the error text is kept for the printer-failure email, and the dialog shows the number as
     * serie/number, e.g. "A/15". The service number is left empty when it is 0.
     */
    public void printNotAvailableChangeDocument(Document document) {
        surface.setPrintDialogListener(this);
        surface.showPrintDialogPrinting();

        new Thread(() -> {
            PrintResult printResult = PrintManagement.printDocument(this, document, configuration, false, true, true);

            runOnUiThread(() -> {
                if (!printResult.isPrintJobOK()) {
                    enableInactivityTimer(false);
                    printingErrorMessage = printResult.getErrorMessage();

                    String serie = document.getHeader().getSerie();
                    String number = serie + "/" + document.getHeader().number;
                    String serviceNumber = document.getHeader().serviceNumber != 0 ? String.valueOf(document.getHeader().serviceNumber) : "";

                    surface.showPrintDialogErrorMessage(100, printResult.getErrorMessage(), number, serviceNumber);
                } else {
                    checkPaperRollNearEnd(printResult);
                }
            });
        }).start();
    }

    /**
     * Each request code passed to startActivityForResult must match the one the result handling
     * checks for that screen.
     */
    public void showConfiguration() {
        startActivityForResult(new Intent(this, PosListActivity.class), 153);
    }

    public void showDevices() {
        Intent intent = new Intent(this, HardwareConfigActivity.class);
        intent.putExtra("isConfiguration", false);
        intent.putExtra("isSetupActivity", false);
        startActivityForResult(intent, 155);
    }

    public void showExternalModules() {
        startActivityForResult(new Intent(this, ExternalModulesConfigActivity.class), 161);
    }

    public void showSynchronization() {
        Intent intent = new Intent(this, SynchronizationActivity.class);
        intent.putExtra("autoClose", true);
        startActivityForResult(intent, 300);
    }

    public void showUnavailableProductsActivity() {
        startActivityForResult(new Intent(this, UnavailableProductsActivity.class), 411);
    }

    /**
     * The self-checkout controller is stopped before the activity is opened, on self-checkout
     * licenses only.
     */
    public void showWeightInputActivity() {
        if (configuration.isSelfCheckoutLicense())
            selfCheckoutController.stop();

        startActivityForResult(new Intent(this, WeightInputActivity.class), 436);
    }

    public void showBarCodeConfigActivity() {
        if (configuration.isSelfCheckoutLicense())
            selfCheckoutController.stop();
        startActivityForResult(new Intent(this, BarcodeConfigurationActivity.class), 317);
    }

    public void showProductSelectionActivity() {
        Intent intent = new Intent(this, ProductSelectionActivity.class);
        intent.putExtra("isBrowseMode", true);
        intent.putExtra("isStockVisible", false);
        startActivityForResult(intent, 71);
    }

    public void showImportProductsActivity() {
        startActivity(new Intent(this, FileImportActivity.class));
    }

    public void showExportSalesActivity() {
        startActivity(new Intent(this, FileExportActivity.class));
    }

    public void showGenericPasswordEditor() {
        startActivityForResult(new Intent(this, KioskGenericPasswordsActivity.class), 441);
    }

    public void showShopListActivity() {
        Intent intent = new Intent(this, ShopListActivity.class);
        intent.putExtra("isConfiguration", true);
        startActivityForResult(intent, 154);
    }

    public void showResendFiscalAPIActivity() {
        startActivity(new Intent(this, FiscalPrinterErrorsActivity.class));
    }

    public void showReceiptDesignEditor() {
        Intent intent = new Intent(this, ReceiptDesignActivity.class);
        intent.putExtra("isConfiguration", true);
        startActivity(intent);
    }

    public void showSaleList() {
        startActivityForResult(new Intent(this, SaleListActivity.class), 206);
    }

    public void showCashList() {
        startActivityForResult(new Intent(this, CashTransactionListActivity.class), 250);
    }

    public void showKioskConfig() {
        startActivityForResult(new Intent(this, KioskConfigurationActivity.class), 78);
    }

    public void showCashCount() {
        Intent intent = new Intent(this, CashCountZActivity.class);
        intent.putExtra("isKiosk", true);
        startActivityForResult(intent, 251);
    }

    /**
     * The importer is stopped here regardless of whether Cashdro is active. The first configured
     * Cashdro device is opened, so the list must not be empty or get(0) throws.
     */
    public void showCashdroWeb() {
        //stop cashdro importer
        cashdroOperationsImporter.stop();

        Intent intent = new Intent(this, CashdroManagerActivity.class);
        intent.putExtra("deviceId", configuration.getCashdroConfiguration().getList().get(0).deviceId);
        intent.putExtra("importOperations", false);
        startActivityForResult(intent, 413);
    }

    public void showPrintQueue() {
        startActivity(new Intent(this, PrintJobsManagementActivity.class));
    }

    public void showInputBarCode() {
        showKeyboardInput(BARCODE_FIELD);
    }

    /**
     * Runs only when the document API is configured for manual execution.
     */
    public void processDocumentAPI() {
        if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.ManualExecution)) {
            documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.ManualExecution, KioskAppActivity.this);
        }
    }

    /**
     * The service type is returned in the current MsgCloud language.
     */
    public ServiceTypeRecord getServiceTypeRecord(int serviceTypeId) {
        return serviceTypeLoader.getServiceType(serviceTypeId, MsgCloud.getLanguageId());
    }

    public void checkForUnavailableProductsChanges() {
        if (!configuration.isSelfCheckoutLicense() && ConnectionStatus.INSTANCE.isCloudServerOnLine())
            unavailableProductsSynchronizer.synchronize();
    }

    @Override
    public void onUnavailableProductsSyncFinished(boolean languageHasChanged, boolean hasSyncVersion) {
        if (languageHasChanged)
            surface.languageHasChanged = true;

        if (hasSyncVersion)
            showSynchronization();
    }

	/**
	 * Synchronized so that concurrent print results cannot send the near-end email twice. The flag
	 * allows one email per near-end episode. Only a PRINT_OK result re-arms it; any other status
	 * leaves it as it is.
	 */
	public void checkPaperRollNearEnd(PrintResult printResult) {
        synchronized (this) {
            if (!isPaperRollNearEndNotified && printResult.getPrintStatus() == PrintStatus.PAPER_ROLL_NEAR_END) {
                isPaperRollNearEndNotified = true;
                sendEmailNotifyingPaperRollNearEnd();
            }
            else if (printResult.getPrintStatus() == PrintStatus.PRINT_OK)
                isPaperRollNearEndNotified = false;
        }
    }

    /**
     * Sends nothing when the shop email is empty. The POS alias names the terminal in the subject,
     * falling back to the POS number when the alias is null or empty. Any exception is only
     * printed, so a failed send never interrupts printing.
     */
    public void sendEmailNotifyingPaperRollNearEnd() {
        try {
            String recipient = configuration.getShop().getEmail();

            if (!recipient.isEmpty()) {
                String posNumber = configuration.getPos().alias;

                if (posNumber == null || posNumber.isEmpty())
                    posNumber = configuration.getPos().getPosNumberAsString();

                String subject = MsgCloud.getMessage("TQuioskPrinterIsNearPaperOut");
                // Replaces a "{n}" placeholder with the POS name. For example "Printer {0} near
                // paper out" with alias "K2" becomes "Printer K2 near paper out".
                subject = StringUtils.replaceTemplateString(subject, "\\{\\d\\}", Arrays.asList(posNumber));
                String body = "";

                eMailService.sendEmail(recipient, subject, body);
                isPaperRollNearEndNotified = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Returns true only when a default device of type 1001 exists for this POS. Both a -1 id and a
	 * lookup exception count as no fiscal printer.
	 */
	public boolean existFiscalPrinterConfiguration() {
		if (configuration != null && configuration.getPos() != null) {
            int fiscalPrinterId = -1;

            try {
                fiscalPrinterId = daoDevice.getDefaultDeviceId(configuration.getPos().posId, 1001);
                if (fiscalPrinterId != -1)
                    return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
	}

	/**
	 * Puts the document on hold keyed by its header alias. The custom payment mean variant below
	 * keys it by document id instead.
	 */
	public void setDocumentOnHold() {
		controller.setDocumentOnHold(controller.getCurrentDocument().getHeader().getAlias());

	}

	/**
	 * Must run before the controller reports back, because onDocumentSetOnHold reads the flag it
	 * sets.
	 */
	public void setDocumentOnHoldForCustomPaymentMean(boolean status) {
		this.documentToPutOnHoldCanBePrinted = status;

		String docId = controller.getCurrentDocument().getHeader().getDocumentId().toString();
		controller.setDocumentOnHold(docId);
		isForceFinishingPrinting = false;
	}

	@Override
	public void onDocumentSetOnHold() {
		hideProgressDialog();
		surface.hidePrintDialog();

		// With RFID tags still present, the RFID dialog is shown first. The controller returns to
		// the start frame only after the tags are removed.
		if (configuration.isRKioskLicense() && controller.getHasRFIDTags()) {
			surface.showRfidDialog();
			controller.returnToStartFrameAfterRemoveTags = true;
		}
        else {
            surface.showStartFrame();
        }

		if (configuration.isKioskTabletLicense())
			controller.checkTableState();

		loadDocumentInfoOnHold();

		// The printable flag is reset only under a kiosk license. A true value skips
		// out-of-service mode for this one hold.
		if (configuration.isKioskLicense()) {
			if (!documentToPutOnHoldCanBePrinted)
				enterToOutOfServiceMode(101);

			documentToPutOnHoldCanBePrinted = false;
		}
	}

	private void loadDocumentOnHold(int roomId, int elementId) {
		controller.loadDocumentOnHold(roomId, elementId);
	}

	@Override
	public void onDocumentOnHoldLoaded(boolean checkSubtotal) {
		// Runs on the UI thread because the load completes asynchronously.
		runOnUiThread(() -> {
			if (controller.getCurrentDocument() != null) {
				// When both loyalty modules are on, the card is reloaded by alias without showing
				// its dialog. Otherwise the external loyalty module fetches the card data.
				if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
					String loyaltyCardNumber = controller.getCurrentDocument().getHeader().loyaltyCardNumber;
					if (loyaltyCardNumber != null && !loyaltyCardNumber.isEmpty()) {
						loadLoyaltyCardInfoWithoutShowDialog = true;
						showProgressDialog(MsgCloud.getMessage("Loading") + "...");
						controller.loadLoyaltyCardFromAlias(loyaltyCardNumber);
					}
				} else if (loyaltyModule != null) {
					String loyaltyCardNumber = controller.getCurrentDocument().getHeader().loyaltyCardNumber;
					if (loyaltyCardNumber != null && !loyaltyCardNumber.isEmpty())
						loyaltyModule.getCardData(KioskAppActivity.this, KioskAppActivity.this, loyaltyCardNumber, false, currentLanguageId, true, controller.canSubtractLoyaltyBalance());
				}
			}
			hideProgressDialog();

			// If the document is already subtotalized, nothing runs here and the bill flag stays
			// set. onTableStateLoaded clears it once the table reports subtotalized.
			if (isCustomerAskingForTheBill) {
				if (checkSubtotal) {
					if (!controller.getCurrentDocument().getHeader().isSubTotalized) {
						if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal))
							documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, this);
						else {
							doSubTotal();
						}
					}
				} else {
					// Without a subtotal check, the bill request ends here and the start frame is
					// rebuilt.
					isCustomerAskingForTheBill = false;
					surface.getStartFrame().setVisible(false);
					surface.showStartFrame();
				}
			} else {
				if (surface.getVisibility() == View.INVISIBLE)
					surface.setVisibility(View.VISIBLE);
				// An empty document starts a new sale only when createNewDoc allows it. Anything
				// else reopens the held sale.
				if (createNewDoc && isDocumentEmpty())
					newSale(1, 0, 0);
				else {
					openSale(1);
					if (configuration.isRKioskLicense())
						surface.showReceipt();
					else
						surface.showFamiliesOrProducts();
				}
			}
			// Cleared last so that onTableStateLoaded can start another load.
			isLoadingDocumentOnHold = false;
		});
	}

	private void loadDocumentInfoOnHold() {
		if (configuration.getPosConfiguration().kioskUseWarningMode)
			controller.loadDocumentInfoOnHold(controller.getKioskAlias());
	}

	@Override
	public void onDocumentInfoOnHoldLoaded(UUID orderId) {
		runOnUiThread(() -> controller.checkOrderReady(orderId));
	}

	@Override
	public void onOrderReadyLoaded(OrderStatus orderStatus) {
		runOnUiThread(() -> {
			// The ready message never replaces a visible message. Every other case hides the
			// current message, including a ready order while another message is showing.
			if (orderStatus.isReady && !surface.isMessageVisible()) {
				surface.showMessage(888, MsgCloud.getMessage("Information"),
						MsgCloud.getMessage("OrderReady") + "\n" + configuration.getPosConfiguration().kioskAlias
				);
			} else {
				surface.hideMessage();
			}
		});
	}

	@Override
	public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {
		// These two calls run on the calling thread, before the UI work below is posted.
		hideProgressDialog();

		resetBillCheckerTask();

		runOnUiThread(() -> {
			if (surface.isStartFrameActive()) {
				// The bill button appears only when the table has documents, none is subtotalized,
				// and no bill request is in progress.
				boolean showBillButton = roomElementState.hasAssociatedDocuments() && !roomElementState.isSubtotalized() && !isCustomerAskingForTheBill;
				showBillButton(showBillButton);

				// While the bill-status timer runs, a table with no documents means the bill is
				// closed, so the timer stops and the start frame resets.
				if (isEnabledCheckBillStatus && !roomElementState.hasAssociatedDocuments()) {
					enableCheckBillStatusTimer(false);
					surface.getStartFrame().setVisible(false);
					surface.showStartFrame();
				} else {
					if (roomElementState.isSubtotalized()) {
						surface.showBillFinishedDialog();

						enableCheckBillStatusTimer(true);
						isCustomerAskingForTheBill = false;
						surface.setVisibility(View.VISIBLE);
					}
				}
			} else {
				String message;
				if (roomElementState.isLocked) {
					String lockedPos = daoPos.getPosAlias(lockInfo.posId);
					surface.getStartFrame().setListBoxEnabled(true);
					message = MsgCloud.getMessage("TableLockedAtPos") + " " + lockedPos;
					globalAuditManager.audit("KIOSK - TABLE ACCESS DENIED", message, lockInfo.roomId, lockInfo.tableId);
					messageBox.show(MsgCloud.getMessage("Warning"), message);
					layout.requestLayout();
				} else if (!isLoadingDocumentOnHold) {
					//preventing call the same method twice
						isLoadingDocumentOnHold = true;
						// Room and element are used only when both are set. Otherwise the document
						// is loaded with 0, 0.
						if (configuration.getPosConfiguration().roomId != null && configuration.getPosConfiguration().elementId != null) {
							int currentRoomId = configuration.getPosConfiguration().roomId;
							int currentElementId = configuration.getPosConfiguration().elementId;
							loadDocumentOnHold(currentRoomId, currentElementId);
						} else {
							loadDocumentOnHold(0, 0);
						}
				}
			}
		});
	}

    /**
     * Keeps the start frame and the portrait video frame showing the same bill button state.
     */
    private void showBillButton(boolean show) {
        surface.getStartFrame().setVisibleBillButton(show);
        portraitVideoFrame.setVisibleBillButton(show);
    }

	public void confirmBillGeneration() {
		surface.queryDialog.showQuery(ASK_FOR_BILL, MsgCloud.getMessage("Attention"),
				MsgCloud.getMessage("DoYouWishTheBill"), 102, MsgCloud.getMessage("Cancel"), 103, MsgCloud.getMessage("YesPlease"));

		surface.setVisibility(View.VISIBLE);
	}

	public void generateBill() {
		if (!isCustomerAskingForTheBill) {
            showBillButton(false);

			// Returns before the bill flag is set, so the customer can ask again once the cloud is
			// back. The bill button stays hidden until a table state reload shows it.
			if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CloudConnectionLost"));
				globalAuditManager.audit("KIOSK - SUBTOTAL ERROR", "Internet connection lost");
				return;
			}

			// Setting the flag before loading discards repeated taps while the load is pending.
			showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
			//It prevents loading more than one time
			isCustomerAskingForTheBill = true;

			globalAuditManager.audit("KIOSK - SUBTOTAL", "Generate Bill", controller.getCurrentDocument());

			if (configuration.getPosConfiguration().roomId != null && configuration.getPosConfiguration().elementId != null) {
				int currentRoomId = configuration.getPosConfiguration().roomId;
				int currentElementId = configuration.getPosConfiguration().elementId;
				loadDocumentOnHold(currentRoomId, currentElementId);
			} else {
				loadDocumentOnHold(0, 0);
			}
		} else {
			globalAuditManager.audit("KIOSK - SUBTOTAL", "Already subtotalizing.  Event discarded", controller.getCurrentDocument());
		}
	}

	private void doSubTotal() {
		runOnUiThread(() -> {
			if (controller.getCurrentDocument() == null) {
				globalAuditManager.audit("KIOSK - SUBTOTAL DISCARDED", "Current document is null", controller.getCurrentDocument());
			} else {
                String subtotalSerie = subTotalEditor.getSerieSubTotal();
                // A subtotal cannot be generated without a configured subtotal series.
                if (subtotalSerie == null || subtotalSerie.isEmpty()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SerieNotConfiguredSubtotal"));
                    globalAuditManager.audit("KIOSK - SUBTOTAL ERROR", "Subtotal serie not configured", controller.getCurrentDocument());
                } else {
                    controller.getCurrentDocument().subTotal = subTotalEditor.generateSubTotal(controller.getCurrentDocument());

                    if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal) {
                        // The control code is read before setSubTotal, and the fiscal printer then
                        // registers and prints the subtotal itself.
                        String fiscalCode = subTotalEditor.getLastControlCode();
                        controller.setSubTotal();

                        fiscalPrinter.subTotal(this, this, controller.getCurrentDocument(), fiscalCode);
                    } else {
                        controller.setSubTotal();

                        // The subtotal is saved and the lines are linked to its id before
                        // printing, so the printout reflects the stored subtotal.
                        if (controller.getCurrentDocument().subTotal != null) {
                            subTotalEditor.saveSubTotal(null);
                            controller.updateLinesWithSubTotalId(controller.getCurrentDocument().subTotal.getSubTotalId());
                        }
                        printSubTotal();
                    }
                }
            }
        });
	}

	private void doSubtotalForCustomPaymentMean() {
		// Must be set first, because printSubTotal picks the print dialog path from currentAction.
		currentAction = CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN;
		if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal))
			documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, this);
		else
			doSubTotal();
	}

	private void printSubTotal() {
		runOnUiThread(() -> {
			if (currentAction == CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN) {
				surface.setPrintDialogListener(this);
				surface.showPrintDialogPrinting();
			} else
				showProgressDialog(MsgCloud.getMessage("Printing") + "...", MsgCloud.getMessage("WaitPlease"));

			runPostDelayedTask(() -> {
                // Prints a single copy as document type 22, set before either print path.
                controller.getCurrentDocument().copyToPrint = 1;
                controller.getCurrentDocument().getHeader().documentTypeId = 22;

                if (currentAction == CURRENT_ACTION_SUBTOTALIZE_CUSTOM_PAYMENT_MEAN) {
                    //Removes the Mix&Match coupons
                    if (controller.getCurrentDocument().getMixMatchCoupons() != null && !controller.getCurrentDocument().getMixMatchCoupons().isEmpty())
                        controller.getCurrentDocument().getMixMatchCoupons().clear();

                    if (printDocument(controller.getCurrentDocument())) {
                        //Cancels the offers and promotions while keeping the subtotal
                        SubTotal currentSubtotal = controller.getCurrentDocument().subTotal;
                        cancelOffersAndPromotions();
                        controller.getCurrentDocument().subTotal = currentSubtotal;

                        if (configuration.getPos().getLicenseType() == LicenseType.KIOSK && controller.getCurrentDocument().getHeader().serviceTypeId != 5) {
							// KIOSK_SALE_NUMBER is a shared static counter, advanced once per
							// sale. For example, posId 3 and counter 7 give "TQ 3-7", and alias
							// "A12" becomes "A12 TQ 3-7".
							String hubSaleId = "TQ " + configuration.getPos().posId + "-" + KitchenPrintManager.KIOSK_SALE_NUMBER;
							KitchenPrintManager.KIOSK_SALE_NUMBER++;

							DocumentHeader header = controller.getCurrentDocument().getHeader();
							header.alias = header.alias + " " + hubSaleId;
							controller.getCurrentDocument().getHeader().setHubSaleLocator(hubSaleId);
						}

						// A nonzero service number from the subtotal overwrites the alias,
						// including any hub id appended above.
						if (controller.getCurrentDocument().subTotal != null && controller.getCurrentDocument().subTotal.serviceNumber != 0) {
							controller.getCurrentDocument().getHeader().serviceNumber = controller.getCurrentDocument().subTotal.serviceNumber;
							controller.getCurrentDocument().getHeader().alias = String.valueOf(controller.getCurrentDocument().getHeader().serviceNumber);
						}

						controller.setSubTotal();

						// Passing true keeps the document printable and skips out-of-service mode
						// in onDocumentSetOnHold.
						setDocumentOnHoldForCustomPaymentMean(true);
                    } else {
                        // Stops the inactivity timer so the print error dialog stays on screen.
                        enableInactivityTimer(false);

                        String docId = controller.getCurrentDocument().getHeader().getDocumentId().toString();
                        surface.showPrintDialogErrorMessage(104, MsgCloud.getMessage("PrintError"), docId, "");
                    }
                } else {
                    // In this path a print failure is only audited; the document still goes on
                    // hold.
                    if (!printDocument(controller.getCurrentDocument()))
                        globalAuditManager.audit("KIOSK - PROBLEM PRINTING SUBTOTAL", "SubTotal not printed", controller.getCurrentDocument());

					setDocumentOnHold();
                }
            });
		});
	}

	/**
	 * Returns true when nothing is printed here: a null document (audited only), or a sale or
	 * subtotal that the fiscal printer prints itself. The progress dialog is hidden in the finally
	 * block on every path, early returns included.
	 */
	private boolean printDocument(Document document) {
		try {
			if (document == null) {
				globalAuditManager.audit("KIOSK - NOT EXPECTED SITUATION", "Trying to print a null document");
				return true;
			}
			if (fiscalPrinter != null
					&& fiscalPrinter.behavior.canPrintSale
					&& document.getHeader().isClosed)
				return true;
			if (fiscalPrinter != null
					&& fiscalPrinter.behavior.canPrintSubTotal
					&& document.getHeader().isSubTotalized)
				return true;
            // Appends "TQ <posId>-<n>" to the alias and hub locator, then bumps the shared static
            // counter, so every printed document gets a new number. For example, POS 3 with
            // counter 12 gives "TQ 3-12" and leaves the counter at 13. Documents with service type
            // 5 are skipped.
            if (configuration.getPos().getLicenseType() == LicenseType.KIOSK
                    && document.getHeader().serviceTypeId != 5) {
                String name = "TQ " + configuration.getPos().posId + "-" + KitchenPrintManager.KIOSK_SALE_NUMBER;
                KitchenPrintManager.KIOSK_SALE_NUMBER++;
                document.getHeader().alias = document.getHeader().alias + " " + name;
                document.getHeader().setHubSaleLocator(name);
            }
            // A subtotal service number replaces the whole alias, including any "TQ" suffix added
            // just above.
            if (document.subTotal != null && document.subTotal.serviceNumber != 0) {
                document.getHeader().serviceNumber = document.subTotal.serviceNumber;
                document.getHeader().alias = String.valueOf(document.getHeader().serviceNumber);
            }
			int copies = controller.getNumberOfCopies(document);
			// Self-checkout always prints exactly one copy, whatever the document asks for.
			if (configuration.isSelfCheckoutLicense()) {
				copies = 1;
			}
			PrintResult result = null;
			if (copies > 0) {
				for (int index = 1; index <= copies; index++) {
					// After the first failed job the remaining copies are skipped. The loop still
					// runs, and the failed result is what gets returned.
					if (result == null || result.isPrintJobOK()) {
						document.copyToPrint = index;
						if (document.getHeader().hasTicketToPrint()) {
							result = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
						} else {
							result = PrintManagement.printDocument(this, document, configuration, true);
						}
					}
				}
			} else {
				if (document.getHeader().hasTicketToPrint()) {
					result = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
				} else {
					result = PrintManagement.printDocument(this, document, configuration, true);
				}
			}
			return result.isPrintJobOK();
		} finally {
			hideProgressDialog();
		}
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
	 * thread that has one, such as the UI thread.
	 */
	private void runPostDelayedTask(Runnable runnable) {
		Handler handler = new Handler();
		handler.postDelayed(runnable, 50);
	}

	public void exitFromSale() {
		// Tablet licenses never cancel the document here. It is either confirmed for deletion or
		// put on hold.
		if (configuration.isKioskTabletLicense()) {
			if (controller.getCurrentDocument().getLines().existsNewLines()) { // New lines: ask before deleting; otherwise put the document on hold.
				globalAuditManager.audit("KIOSK - EXIST NEW LINES", "Ask for deletion", controller.getCurrentDocument());
				// Option ids 102 (Exit) and 103 (KeepShopping) are the same in both branches that
				// show this query.
				surface.queryDialog.showQuery(EXIT_QUESTION, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("OrderWillBeDeleted") + " \n" + MsgCloud.getMessage("AreYouSure"), 102, MsgCloud.getMessage("Exit"), 103, MsgCloud.getMessage("KeepShopping"));
			} else {
				globalAuditManager.audit("KIOSK - DONT EXISTS NEW LINES", "go to start frame", controller.getCurrentDocument());
				setDocumentOnHold();
			}
		} else {
			if (isDocumentEmpty()) {
				// Availability reservations and the document API cancel run before the start frame
				// is shown, while the current document is still reachable.
				if (configuration.getShopConfiguration().checkProductAvailabilty && controller.getCurrentDocument() != null) {
					productAvailabilityManager.cancelDocument(controller.getCurrentDocument().getHeader().getDocumentId());
				}
				if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onDocumentCanceled)){
					documentApiController.cancelDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.onDocumentCanceled, this);
				}
				globalAuditManager.audit("KIOSK - DOCUMENT EMPTY", "go to start frame", controller.getCurrentDocument());
				surface.showStartFrame();
			} else {
				globalAuditManager.audit("KIOSK - DOCUMENT NOT EMPTY", "Document without alias -> Ask for deletion", controller.getCurrentDocument());
				surface.queryDialog.showQuery(EXIT_QUESTION, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("OrderWillBeDeleted") + " \n" + MsgCloud.getMessage("AreYouSure"), 102, MsgCloud.getMessage("Exit"), 103, MsgCloud.getMessage("KeepShopping"));
			}
		}
	}

	public DocumentApiController getDocumentApiController(){
		return documentApiController;
	}

	@Override
	public void onDocumentApiProcessed(final Document document, final DocumentAPI.BehaviorType behavior,
									   boolean continueExecution, String errorMessage)
	{
		if(document != null) {
			// Coupons returned by the API are applied before any behavior check, so they stay set
			// even if the behavior below fails or returns early.
			for (DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon : document.getHiofficeCoupons()) {
				controller.setOfferCoupon(coupon.promotionCode);
			}
		}
		boolean abortOnFail = false;
		// Totalization callbacks with no document are dropped: no message, no save, and no button
		// is re-enabled.
		if ((behavior == DocumentAPI.BehaviorType.onTotalizationCanceled || behavior == DocumentAPI.BehaviorType.BeforeTotalizeSale)
				&& (controller.getCurrentDocument() == null || document == null)) {
			return;
		}

		boolean isDocumentModified = document != null && document.isModified();

		if (controller.getCurrentDocument() != null) {
			// The pending print block is appended after a newline. The document is saved only when
			// the API reports it as modified.
			if (!controller.getExistingBlock2Print().isEmpty()) {
				controller.getCurrentDocument().getHeader().setBlockToPrint(controller.getCurrentDocument().getHeader().getBlockToPrint() + "\n" + controller.getExistingBlock2Print());
			}
			if (isDocumentModified) {
				controller.saveDocument();
			}
		}

		switch (behavior) {
			case AfterCreate:
				documentAPISaleProcess.continueAfterDocumentAPI(continueExecution, errorMessage);
				// A failed create with AbortProcessOnFail takes the kiosk out of service with
				// reason 109.
				if (!continueExecution &&  documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AbortProcessOnFail)) {
					enterToOutOfServiceMode(109);
				}
				break;
			case onDocumentCanceled:
				if(!continueExecution){
					showErrorMessage(errorMessage);
					return;
				}
				break;
			case CallBeforeAddLine:
			case CallBeforeDeleteLine:
			case CallBeforeChangeLineUnits:
				documentAPILineProcess.continueAfterDocumentAPI(continueExecution, errorMessage);
				break;
			case CallBeforeKioskReceipt:
				endCrossSellingMode();
				BeforeKioskReceiptProcess.INSTANCE.continueAfterDocumentAPI(this, document);
				break;
			case BeforeTotalizeSale:
				if (configuration.isSelfCheckoutLicense()) {
					selfCheckoutController.onDocumentAPIApplied(document);
				} else if (finalizeSaleOnDocumentAPIReturn) {
					if (continueExecution) {
						startPaymentWithLoyaltyCard();
					} else {
						showErrorMessage(errorMessage);
					}
					// One-shot flag: it is cleared whether the payment started or not.
					finalizeSaleOnDocumentAPIReturn = false;
				} else {
					if(!surface.isDocumentModifiedInReceiptScreen){
						if(!continueExecution&&!documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)){
							showErrorMessage(errorMessage);
						}else{
							surface.onTotalizeButtonClick();
						}
						// Outside the receipt screen, state is reset after the totalize click.
						// Inside it, state is reset before the click.
						finalizeDocumentApi();
					}else{
						if(!continueExecution&&!documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)){
							showErrorMessage(errorMessage);
							// On failure from the receipt screen only the button is re-enabled,
							// and isDocumentModifiedInReceiptScreen stays true.
							surface.receiptButton.setEnabled(true);
						}else{
							finalizeDocumentApi();
							surface.onTotalizeButtonClick();
						}
					}
				}
				break;
			case onTotalizationCanceled:
				if (!continueExecution) {
					showErrorMessage(errorMessage);
				}
				// The document is restored even when the API call failed.
				documentApiController.restoreDocument();
				globalAuditManager.audit("KIOSK - DOCUMENT API", "Restore Document", controller.getCurrentDocument());
				surface.setDocument(controller.getCurrentDocument());
				break;
			case CallOnSubtotal:
				if (continueExecution) {
					globalAuditManager.audit("KIOSK - DOCUMENT API PROCESSED", "Subtotalizing", document);
					doSubTotal();
				} else {
					// When the customer asked for the bill, a failure returns to the start frame.
					// Otherwise the pending action and out-of-service reasons are cleared.
					if (isCustomerAskingForTheBill) {
						isCustomerAskingForTheBill = false;
						surface.getStartFrame().setVisible(false);
						surface.showStartFrame();
					} else {
						currentAction = 0;
						outOfServiceReasons.clear();
					}
					showErrorMessage(errorMessage);
				}
				break;
			case CheckStock:
				if (continueExecution) {
					// A successful call still fails when no document came back or when the
					// reported stock is null or below 1.
					if (document == null) {
						continueExecution = false;
						errorMessage = MsgCloud.getMessage("StockNotFound");
					} else {
						Integer stock = (Integer) document.externalAPIData;
						if (stock == null || stock < 1) {
							continueExecution = false;
							errorMessage = MsgCloud.getMessage("StockNotFound");
						}
					}
				}
				documentAPILineProcess.continueAfterDocumentAPI(continueExecution, errorMessage);
				break;
			case ManualExecution:
				if(!continueExecution){
					showErrorMessage(errorMessage);
				}
				surface.invalidateShoppingCart();
				break;
			case BeforePrint:
                // This path only sends the block to the fiscal module and returns, so
                // doSalePrintProcess is not called here.
                if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest") &&
                        controller.existReplaceDocumentToPrint() &&
                        !controller.getCurrentDocument().getHeader().getBlockToPrint().isEmpty() &&
                        isDocumentModified) {
                    kiosk2FrontRestBeforePrint();
                    return;
                }

                // A replacement document takes priority, and API failures do not abort that path.
                if (controller.existReplaceDocumentToPrint()) {
					startReplaceDocumentPrintProcess();
				} else {
					abortOnFail = !continueExecution && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AbortProcessOnFail);
					if (!continueExecution) {
						showErrorMessage(errorMessage);
					}
					doSalePrintProcess(abortOnFail);
				}
		}
	}

    private void kiosk2FrontRestBeforePrint() {
        // The inactivity timer is stopped so the kiosk does not reset while the fiscal module
        // handles the sale. The flag is set before the call so the fiscal callback can see it.
        enableInactivityTimer(false);
        globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send BlockToPrint to kioskToFrontRest after documentAPI beforePrint", controller.getCurrentDocument().getHeader());
        isSendingBlockToPrintToKiosk2FrontRest = true;
        fiscalPrinter.sale(this, this, controller.getCurrentDocument(), controller.getLastControlCode());
    }

    private void finalizeDocumentApi(){
		surface.isDocumentModifiedInReceiptScreen = false;
		surface.receiptButton.setEnabled(true);
	}

	@Override
	public void onMenuMustBeSelected(double units, ProductInfo productInfo, int maxMenuSelections) {
		lastSelectedLine = new DocumentLine();
		lastSelectedLine.isNewLine = true;
		lastSelectedLine.productId = productInfo.product.productId;
		lastSelectedLine.setProductName(productInfo.product.getName());
		lastSelectedLine.productSizeId = productInfo.productSize.productSizeId;
		lastSelectedLine.image = productInfo.image;
		lastSelectedLine.setUnits(units);

		BigDecimal priceWithTaxes = null;
		// A zero price is passed on as null, the same as a missing price.
		if(productInfo.price !=null && productInfo.price.getPrice().compareTo(BigDecimal.ZERO) != 0){
			priceWithTaxes = productInfo.price.getPrice();
		}

		lastSelectedLine.setPrice(priceWithTaxes);
		// The flag is set before setMainProduct. Modifiers are shown only if that call accepts the
		// product.
		isSelectingDocumentApiMenus = true;
		if(modifierController.setMainProduct(lastSelectedLine, productInfo.productSize.productSizeId, maxMenuSelections, configuration.isElectronicMenuLicense(), priceWithTaxes)){
			surface.showModifiers(false);
		}
	}

	@Override
	public void onDocumentApiCustomerProcessed(final boolean isApproved, final Intent intent,
											   final String errorMessage, final int behavior) {
		// The callback may arrive off the UI thread. The behavior value is reused as the request
		// code for onActivityResult.
		runOnUiThread(() -> {
			if (isApproved) {
				onActivityResult(behavior, RESULT_OK, intent);
			} else {
				showMessage(-1, MsgCloud.getMessage("Warning"), errorMessage);
			}
		});
	}

	/**
	 * Returns true only when an API call was started. Its outcome arrives later in
	 * onDocumentApiProcessed.
	 */
	public boolean checkIfDocumentApiMustProcessDocument(DocumentAPI.BehaviorType documentType){
		if (documentApiController != null && documentApiController.mustProcessBehavior(documentType)) {
			documentApiController.processDocument(controller.getCurrentDocument(), documentType, this);
			return true;
		}
		return false;
	}

	/**
	 * Pin app
	 */
	public void pinApplication() {
		
        String packageName = getPackageName();

        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Lock task mode is entered only when this app is device owner. Otherwise the call
        // silently does nothing.
        if (devicePolicyManager == null || !devicePolicyManager.isDeviceOwnerApp(packageName)) {
        	return;
        }
        startLockTask();
	}

	/**
	 * Stops pinned app
	 */
	public void unPinApplication() {
		
        String packageName = getPackageName();

        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Lock task mode is left only when this app is device owner. Otherwise the call silently
        // does nothing.
        if (devicePolicyManager == null || !devicePolicyManager.isDeviceOwnerApp(packageName)) {
        	return;
        }
        stopLockTask();
	}

	public void continueWithCustomPaymentMean(PaymentMean paymentMean, BigDecimal amount) {
		// Credit means are marked on the document and go through a subtotal. Other means finalize
		// right away with the given amount.
		if (paymentMean.isCredit) {
			controller.getCurrentDocument().setCreditTotalized(true);
			doSubtotalForCustomPaymentMean();
		} else {
			finalizeTotalizationWithCustomPaymentMean(paymentMean.paymentMeanId, amount);
		}
	}

	/**
	 * Results follow the configured id order. Ids with no matching localized payment mean are
	 * dropped, and duplicate ids produce duplicate entries.
	 */
	public List<PaymentMean> getTQuioskConfigurablePaymentMeanList() {
		int languageId = MsgCloud.getLanguageId();
		List<Integer> kioskConfPaymentMeanIds = configuration.getPosConfiguration().getKioskPaymentMeanIds();
		List<PaymentMean> kioskConfPaymentMeans = new ArrayList<>(kioskConfPaymentMeanIds.size());
		List<PaymentMean> paymentMeans = configuration.getTQuioskConfigurablePaymentMeans(languageId);
		for (Integer paymentMeanId : kioskConfPaymentMeanIds) {
			for (PaymentMean paymentMean : paymentMeans) {
				if (paymentMean.paymentMeanId == paymentMeanId) {
					kioskConfPaymentMeans.add(paymentMean);
				}
			}
		}
		return kioskConfPaymentMeans;
	}

	public List<Integer> getTQuioskConfigurablePaymentMeanIdList() {
		return configuration.getPosConfiguration().getKioskPaymentMeanIds();
	}

	/**
	 * Rebuilds the full list on each call. Returns null when the id is not configured for the
	 * kiosk.
	 */
	public PaymentMean getTQuioskConfigurablePaymentMean(int paymentMeanId) {
		for (PaymentMean pm : getTQuioskConfigurablePaymentMeanList()) {
			if (pm.paymentMeanId == paymentMeanId) {
				return pm;
			}
		}
		return null;
	}

	@Override
	public void onCurrentPosLoaded() {
		runOnUiThread(() -> {
			// Shows message 1003 when a payment mean the kiosk allows has no configuration.
			if (!selfCheckoutHasAllSelectedPaymentMeansConfigured())
				messageBox.show(MSG_PAYMENTMEANS_NOT_CONFIGURED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExistsPaymentMeansWithoutConfiguration"), false);
		});
	}

	private boolean selfCheckoutHasAllSelectedPaymentMeansConfigured() {
		// If cash is allowed, the current POS needs at least one Cashdro device. When no POS is
		// loaded yet, this check passes.
		if(configuration.getPosConfiguration().kioskAllowCash && controller.getCurrentPos() != null && controller
				.getCurrentPos().getCashdroDevices().isEmpty())
			return false;

		// If credit card is allowed, at least one usable gateway payment mean is required.
		return !configuration.getPosConfiguration().kioskAllowCreditCard ||
				paymentGatewayUtils.getUsablePaymentMeanCount() > 0;

	}

	@Override
	public void onRFIDConnectionFailed() {
		enterToOutOfServiceMode(112);
	}

	@Override
	public void onRFIDTagsChanged(List<RFIDTag> presentTags, List<RFIDTag> missingTags, boolean isNewTagArrival) {
		// RFID changes are ignored while the lines are locked, so the sale cannot change during
		// that time.
		if(!controller.linesLocked) {
			if (isNewTagArrival)
				updateLastActivityTime();
			else if (controller.returnToStartFrameAfterRemoveTags) {
				// The flag is cleared before posting to the UI thread, so a tag removal returns to
				// the start frame only once.
				controller.returnToStartFrameAfterRemoveTags = false;
				runOnUiThread(this::showRQuioskStartFrame);
			}

			// This receives the arrival flag, so any removal event sets it to false even if other
			// tags remain.
			controller.setHasRFIDTags(isNewTagArrival);

			//Get list of only the ids
			List<String> newRFIDCodes = new ArrayList<>();
			for (RFIDTag rfidTag : presentTags)
				newRFIDCodes.add(rfidTag.id);
			// Codes of tags that left the reader are dropped from the not-found map, so it keeps
			// only tags that are still present.
			for (RFIDTag rfidTag : missingTags)
				notFoundCodes.remove(rfidTag.id);

			// A lookup runs only when at least one tag is present and card reading is allowed.
			if (!newRFIDCodes.isEmpty()) {
				if (isInCardReadingAllowed())
					controller.searchRFIDTags(newRFIDCodes);
			}
		}
	}

	public void finalizeTotalizationWithCustomPaymentMean(int paymentMeanId, BigDecimal changeAmount) {

		if (surface.isACashInTransaction) {
			Document document = cashTransactionController.getCurrentDocument();
			DocumentHeader documentHeader = document.getHeader();

			if (debugLoyalty)
				logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "custom payment mean (" + paymentMeanId + ") : " + documentHeader.getNetAmount());

			if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
				// Records which kind of cash-in is pending while the fiscal module handles it.
				cashTransactionType = CashTransactionType.customPaymentMeanCashIn;
				// The inactivity timer is turned off before the fiscal module is called, so the
				// kiosk does not time out while the cash-in is pending. Nothing here turns it back
				// on.
				enableInactivityTimer(false);
				globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module custom payment mean (" + paymentMeanId + ")", documentHeader);
				fiscalPrinter.cashIn(this, document);
			} else if (loyaltyModule != null) {
				this.increaseCardBalanceAtLoyaltyModule(true);
			} else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
				controller.increaseLoyaltyCardBalance(document);
			}

		} else if (surface.isACashOutTransaction) {
			Document document = cashTransactionController.getCurrentDocument();
			DocumentHeader documentHeader = document.getHeader();

			if (debugLoyalty)
				logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "custom payment mean (" + paymentMeanId + ") : " + documentHeader.getNetAmount());

			if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashOut) {
				enableInactivityTimer(false);
				globalAuditManager.audit("FISCAL MODULE - CASH OUT", "Send cashOut to fiscal module custom payment mean (" + paymentMeanId + ")", documentHeader);
				fiscalPrinter.cashOut(this, document);
			} else if (loyaltyModule != null) {
				String documentGuidString = "";

				if (document.getHeader() != null && document.getHeader().getDocumentId() != null) {
					documentGuidString = document.getHeader().getDocumentId().toString();
				}

				loyaltyModule.spendCardBalance(this, this, UUID.fromString(documentGuidString), getCurrentLoyaltyCard().getAlias(),
						getCurrentLoyaltyCard().getCustomerId(), changeAmount.doubleValue(), true, null);
			} else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
				controller.spendLoyaltyCardBalance(document);
			}
		}
		else {
			if (this.fiscalPrinter != null) {
				enableInactivityTimer(false);
				// The totalization must start before the payment mean is set and the sale is sent.
				// The id it returns is passed on to fiscalPrinter.sale.
				String gfcDocumentId = controller.startTotalizationWithFiscalPrinter(this.fiscalPrinter.behavior.canPrintSale);
				String audMessage = "Send sale to fiscal module (configurable paymentmean " + paymentMeanId + ")";
				globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", audMessage, controller.getCurrentDocument().getHeader());
				controller.initializeWithCustomPaymentMean(paymentMeanId, changeAmount, true);
				fiscalPrinter.sale(this, this, controller.getCurrentDocument(), gfcDocumentId);
			} else {
				totalizeWithCustomPaymentMean(paymentMeanId);
			}
		}
	}

	private void totalizeWithCustomPaymentMean(int paymentMeanId) {
		if (controller.totalizeWithCustomPaymentMean(paymentMeanId)) {
			// Falls back to the numeric id when no configurable payment mean matches, e.g.
			// "Configurable paymentmean: 7".
			String paymentMeanName =  getTQuioskConfigurablePaymentMean(paymentMeanId) == null ?
					Integer.toString(paymentMeanId) : getTQuioskConfigurablePaymentMean(paymentMeanId).getName();
			String totalMsg = "Configurable paymentmean: " + paymentMeanName;
			globalAuditManager.audit("KIOSK - TOTALIZED", totalMsg, controller.getCurrentDocument().getHeader());
			notifyHospitalityPromotions();

			// Printing runs while holding the controller lock, so it cannot overlap other code
			// that locks the controller.
			synchronized (controller) {
				startPrintProcess();
			}
		}
	}

	public void showWeb() {
		// Guards against a second launch while the web screen is open. The flag is set after the
		// activity is started with request code 434.
		if (!isShowingWeb) {
			final Intent intent = new Intent(this, WebApiActivity.class);
			intent.putExtra("priceListId", controller.getCurrentPriceListId());
			startActivityForResult(intent, 434);

			isShowingWeb = true;
		}
	}

	public void showExternalWeb(String url) {
		final Intent intent = new Intent(this, CustomWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("javascriptInterfaceName", "Hiopos");
		startActivityForResult(intent, 442);
	}

	public void showElectronicInvoiceConfirmation() {
		// With a final consumer customer set, two choices are offered: own data (1004) or final
		// consumer data (1005). Otherwise only 1004 is shown.
		if (configuration.getPosConfiguration().finalConsumerCustomerId > 0) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("GenerateElectronicInvoiceMaxAmountData"),
					MSG_SELF_DATA_ELECTRONIC_INVOICE,
					MsgCloud.getMessage("GenerateElectronicInvoiceSelfData"), 4, MSG_FINAL_CONSUMER_ELECTRONIC_INVOICE,
					MsgCloud.getMessage("GenerateElectronicInvoiceFinalConsumerData"), 2);
			return;
		}

		messageBox.show(MSG_SELF_DATA_ELECTRONIC_INVOICE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("GenerateElectronicInvoiceMaxAmount"));
	}

	public void showIdentifyForInvoiceConfirmation() {
		messageBox.show(MSG_SELF_DATA_INVOICE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("GenerateInvoiceMaxAmount"));
	}

	public void askDocumentType() {
		int messageId;

		// "Yes" goes to the electronic invoice flow (1004) in Colombia and to identification
		// (1007) elsewhere. "No" always returns 1008.
		if (configuration.isColombia()) {
			messageId = MSG_SELF_DATA_ELECTRONIC_INVOICE;
		} else {
			messageId = MSG_SELF_DATA_INVOICE;
		}

		messageBox.showQuery("", MsgCloud.getMessage("WantInvoice"), messageId,
				MsgCloud.getMessage("Yes"), 4, MSG_SELF_DATA_NO_INVOICE,
				MsgCloud.getMessage("No"), 2, false);
	}

	public void showRQuioskStartFrame() {
		// Starts a new sale and forgets the document being paid before the start frame is shown.
		newRQuioskSale();
		currentlyPayingDocumentGuid = null;
		surface.setVisibility(View.INVISIBLE);
		rKioskStartFrame.setVisibility(View.VISIBLE);
	}

	public void showRKioskReceipt() {
		rKioskStartFrame.setVisibility(View.INVISIBLE);
		// Clears the RFID tag list when the receipt is shown.
		rfidManager.deleteAllTags();
		surface.setVisibility(View.VISIBLE);
		surface.showReceipt();
	}

	private void resetBillCheckerTask() {
		if (configuration.isKioskTabletLicense()) {
			billFinishedTimer.cancel();
			billFinishedTimer = new Timer();
			// A cancelled java.util.Timer cannot schedule again, so a new Timer replaces it. The
			// check runs once, 10 * 1000 ms = 10 seconds later, and only under a kiosk tablet
			// license.
			billFinishedTimer.schedule(new BillStatusCheckerTask(), 10 * 1000);
		}
	}

	private boolean isFullSupportedHardware() {
		// Only self-checkout licenses are limited to the listed hardware. All other licenses count
		// as supported.
		if (configuration.isSelfCheckoutLicense()) {
			return isSelfQuioskFullSupportedHardware();
		}

		return true;
	}

	public boolean isSelfQuioskFullSupportedHardware() {

		boolean check = false;

		if
			(
				HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_1) ||
						HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SHIMETA_3568A) ||
						HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.MASUNG_TQUIOSK) ||
						HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_HOR)
			)
		{
			check = true;
		}

		return check;
	}

	public void showRoomTableSelection() {
		Integer roomId = configuration.getPosConfiguration().roomId;
		Integer elementId = configuration.getPosConfiguration().elementId;

		// With tables, the selector opens with occupied tables disallowed (request 119). Without
		// tables, a text input is prefilled as "room-element", e.g. room 3, element 12 gives
		// "3-12" (request 111).
		if (controller.areThereTables()) {
			Intent intent = new Intent(this, TableSelectorActivity.class);
			intent.putExtra("allowTableOccupied", false);
			intent.putExtra("currentPosId", configuration.getPos().posId);
			startActivityForResult(intent, TABLE_SELECT);
		} else {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("defaultValue", roomId + "-" + elementId);
			intent.putExtra("isConfiguration", false);
			intent.putExtra("caption", MsgCloud.getMessage("TableNumber"));
			startActivityForResult(intent, 111);
		}
	}

	public LoyaltyCard getCurrentLoyaltyCard() {
		// Under a self-checkout license the card is read from the self-checkout controller, not
		// the kiosk controller.
		if(configuration.isSelfCheckoutLicense())
			return selfCheckoutController.getCurrentLoyaltyCard();

		return controller.getCurrentLoyaltyCard();
	}

	public void setCurrentLoyaltyCard(LoyaltyCard loyaltyCard) {
		// In self-checkout the card is set on both controllers. The kiosk controller and its
		// current document always get it.
		if (configuration.isSelfCheckoutLicense())
			selfCheckoutController.setCurrentLoyaltyCard(loyaltyCard);

		controller.setCurrentLoyaltyCard(loyaltyCard);
		controller.defineLoyaltyCardToCurrentDocument(loyaltyCard);
	}

	private boolean isMixAndMatchAppliedAtDocumentApi() {
		return documentApiController != null
				&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch);
	}

	@Override
	public void cancelOffersAndPromotions() {
		// The document is restored from the copy made in applyOffersAndPromotions only if
		// promotions were applied here. RKiosk always restores. Otherwise the copy is just
		// discarded.
		if (!isMixAndMatchAppliedAtDocumentApi() && offersAndPromotionsAlreadyApplied) {
			mixAndMatchERP.cancelApplication(controller.getCurrentDocument());
			controller.restoreDocument();
			surface.setDocument(controller.getCurrentDocument());
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Restore Document", controller.getCurrentDocument());
			offersAndPromotionsAlreadyApplied = false;
		} else if (configuration.isRKioskLicense()) {
			controller.restoreDocument();
			surface.setDocument(controller.getCurrentDocument());
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Restore Document", controller.getCurrentDocument());
		} else {
			controller.getSaleEditor().clearDocumentCopy();
		}
	}

	public boolean mustApplyMixAndMatch() {
		return !isMixAndMatchAppliedAtDocumentApi() && !offersAndPromotionsAlreadyApplied
				&& configuration.getPosTypeConfiguration().useMixAndMatch
				&& ConnectionStatus.INSTANCE.isCloudServerOnLine();
	}

	public boolean applyOffersAndPromotions(Document document) {
		// The copy is taken first so that cancelOffersAndPromotions can restore the document.
		// Returns true only when an asynchronous calculation was started. In that case
		// onMixAndMatchApplied hides the progress dialog. Otherwise it is hidden here and false is
		// returned.
		if (!isMixAndMatchAppliedAtDocumentApi() && !offersAndPromotionsAlreadyApplied) {
			showProgressDialog(MsgCloud.getMessage("CalculatingPromotions"), MsgCloud.getMessage("WaitPlease"));
			controller.copyDocument();
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Copy Document", controller.getCurrentDocument());

			if (configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				isCalculatingMixAndMatch = true;
				mixAndMatchERP.applyPromotions(document);
				return true;
			}

			hideProgressDialog();
		}
		return false;
	}

	@Override
	public void onMixAndMatchApplied(boolean isSuccess, Document document, List<GiftItem> giftItems, String message) {
		runOnUiThread(() -> {
			String resultMessage = message;
			hideProgressDialog();

			if (!isSuccess) {
				// A null message becomes empty text, so the warning does not end in "null".
				if (resultMessage == null)
					resultMessage = "";
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotApplied") + ". " + resultMessage);
				globalAuditManager.audit("KIOSK - MIX & MATCH FAILED", resultMessage, document);
			} else {
				globalAuditManager.audit("KIOSK - APPLY MIX & MATCH", resultMessage, document);
			}

			// Completion runs at most once per sale, guarded by offersAndPromotionsAlreadyApplied.
			if (document.hasMixAndMatchPromotions() && !offersAndPromotionsAlreadyApplied) {
				offersAndPromotionsAlreadyApplied = true;
				mixAndMatchERP.completeApplication(document);
			}

			isCalculatingMixAndMatch = false;

			// RKiosk goes on to payment. A sale with one family and one product skips the summary
			// unless configured to show it. Everything else shows the receipt.
			if (configuration.isRKioskLicense()) {
				surface.showPaymentMeanSelector();
			} else if (controller.isOneFamilyAndProduct && !configuration.getPosTypeConfiguration().showSummaryIfUniqueFamilyAndItem) {
				surface.finishKioskSale(false);
			} else {
				surface.showReceipt();
			}
		});
	}

	@Override
	public void onMixAndMatchCompleted(boolean isSuccess, String message) {
		runOnUiThread(() -> {
			String resultMessage = message;
			hideProgressDialog();

			if (!isSuccess) {
				if (resultMessage == null)
					resultMessage = "";
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCompleted") + ". " + resultMessage);
				globalAuditManager.audit("KIOSK - MIX & MATCH NOT COMPLETED", resultMessage, controller.getCurrentDocument());
			} else {
				globalAuditManager.audit("KIOSK - MIX & MATCH COMPLETED", resultMessage, controller.getCurrentDocument());
			}
		});
	}

	@Override
	public void onMixAndMatchCanceled(boolean isSuccess, String message) {
		runOnUiThread(() -> {
			String resultMessage = message;
			hideProgressDialog();

			if (!isSuccess) {
				if (resultMessage == null)
					resultMessage = "";
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCanceled") + ". " + resultMessage);
				globalAuditManager.audit("KIOSK - MIX & MATCH CANCEL FAILED", resultMessage, controller.getCurrentDocument());
			} else {
				globalAuditManager.audit("KIOSK - MIX & MATCH CANCELED", resultMessage, controller.getCurrentDocument());
			}

			if (configuration.isRKioskLicense())
				surface.showReceipt();
		});
	}

	@Override
	public void applyPromotionsAndDiscounts(int option) {
		PromotionsAndDiscountsApplier.INSTANCE.execute(this, option);
	}

	@Override
	public void onOptionSelected(OptionsPopup popup, int optionId, String caption, Object data) {
		// The language is rewritten only when a different one is chosen. The popup is shown again
		// either way.
		if (configuration.getLocalConfiguration().languageId != optionId)
			languageEditor.updateLanguage(optionId);

		kioskSideMenuSurface.showOptionsPopup(user);
	}

	public void askCustomTip() {
		// The numeric keyboard and an amount popup are shown together for the tip. requestLayout
		// applies the new layout.
		this.keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("Tip"));
		layout.requestLayout();
	}

	public void loadCrossSellingProducts() {
		DocumentLineList lines = new DocumentLineList(controller.getCurrentDocument().getLines());
		PriceListList priceLists = new PriceListList(controller.getPosPriceLists());
		productLoader.loadCrossSellingProducts(lines, priceLists);
	}

	@Override
	public void onCrossSellingLoaded(CrossSellingList crossSellings) {
		this.currentCrossSellings = crossSellings;

		// With nothing to cross-sell, the flow goes straight to the receipt button.
		if (crossSellings == null || crossSellings.getList().isEmpty()) {
			runOnUiThread(() -> surface.onButtonClick(surface.receiptButton));
			return;
		}

		// CrossSellings exist - get the first one
		runOnUiThread(() -> {
			CrossSelling crossSelling = currentCrossSellings.getList().get(0);
			// The first crossSelling is taken off the pending list here. showNextCrossSelling
			// consumes the rest in order.
			currentCrossSellings.getList().remove(0);
			isShowingCrossSelling = true;

			// Load products for this crossSelling
			List<FamilyProduct> products = controller.loadCrossSellingProducts(crossSelling, currentLanguageId);

			// Keep the products in the order in which the crossSelling lists them
			List<FamilyProduct> sortedProducts = new ArrayList<>();
			// Keeps the crossSelling's own order. Ids with no loaded product are dropped, and a
			// repeated id adds the same product twice.
			for (CrossSellingProduct cp : crossSelling.getProducts()) {
				for (FamilyProduct p : products) {
					if (cp.productId == p.productId) {
						sortedProducts.add(p);
						break;
					}
				}
			}

			// If none of the products loaded, the sale is totalized instead of showing an empty
			// popup.
			if (sortedProducts.isEmpty()) {
				// No products to show
				surface.onTotalizeButtonClick();
			} else {
				// Animate the crossSelling popup, then display its content
				surface.animateCrossSellingPopup(crossSelling, sortedProducts);

				surface.showCrossSellingProducts(crossSelling.name, sortedProducts);
			}
		});
	}

	/**
	 * Shows the next pending crossSelling, if any.
	 * @return false if the next crossSelling has no products to show, true otherwise
	 */
	public boolean showNextCrossSelling() {
		if (currentCrossSellings == null || currentCrossSellings.getList().isEmpty()) {
			// True also means nothing is pending, so false only marks a crossSelling that was
			// already removed and had no products.
			return true; // No more crossSellings
		}

		// Get the next crossSelling
		CrossSelling nextCrossSelling = currentCrossSellings.getList().get(0);
		// It is removed before the product check, so an empty crossSelling is skipped for good
		// rather than retried.
		currentCrossSellings.getList().remove(0);
		isShowingCrossSelling = true;

		// Loading runs on the caller's thread. Only the surface update is posted to the UI thread.
		List<FamilyProduct> products = controller.loadCrossSellingProducts(nextCrossSelling, currentLanguageId);

		// Keep the products in the order in which the crossSelling lists them
		List<FamilyProduct> sortedProducts = new ArrayList<>();
		for (CrossSellingProduct cp : nextCrossSelling.getProducts()) {
			for (FamilyProduct p : products) {
				if (cp.productId == p.productId) {
					sortedProducts.add(p);
					break;
				}
			}
		}

		if (sortedProducts.isEmpty()) {
			return false; // This crossSelling has no products to show
		}

		// Show the next crossSelling
		runOnUiThread(() -> {
			surface.showCrossSellingProducts(nextCrossSelling.name, sortedProducts);
		});

		return true;
	}

	/**
	 * Clears crossSelling mode and updates the back button caption.
	 */
	public void endCrossSellingMode() {
		currentCrossSellings = null;
		isShowingCrossSelling = false;
		// Leaving crossSelling mode also allows the tip to be requested again.
		controller.tipAlreadyRequested = false;
		// With a single family there is nothing to keep shopping in, so the button offers Exit.
		if (surface.familySize == 1) {
			surface.backButton.setCaption(MsgCloud.getMessage("Exit"));
		} else {
			surface.backButton.setCaption(MsgCloud.getMessage("KeepShopping"));
		}
	}

	@Override
	public void onProductConfirmationResult(int result, ProductConfirmationMessage confirmationMessage, Object objectToAdd, int productConfirmationId) {
		// Audit the product confirmation
		ProductConfirmationProcess.INSTANCE.auditProductConfirmation(productConfirmationId, globalAuditManager);

		if (confirmationMessage != null && confirmationMessage.askOncePerSale) {
			// Once-per-sale messages are recorded only for positive results other than 10003. The
			// contains check keeps each id listed once.
			if (result > 0 && result != 10003) {
				if (!controller.getCurrentDocument().confirmationMessageIds.getList().contains(confirmationMessage.productConfirmationId))
					controller.getCurrentDocument().confirmationMessageIds.getList().add(confirmationMessage.productConfirmationId);
			}
		}

		// Results not listed here, 10003 and anything not positive among them, add nothing to the
		// sale.
		switch (result) {
			case 10000:
				addLineToSale((DocumentLine) objectToAdd, false);
				break;
			case 10006:
				addNewLineWithCombinableProduct((ModifierProduct) objectToAdd);
				break;
			case 10001:
				addLineToSale((DocumentLine) objectToAdd, true);
				break;
			case 10005:
				showSizes((ProductLocatorResult) objectToAdd);
				break;
			case 10002:
				addModifierToCurrentGroup((ModifierProduct) objectToAdd);
				break;
			case 10004:
				modifierController.autoAddModifier((ModifierProduct) objectToAdd);
				break;

		}
	}

	public void askLoyaltyCardRedeemPoints() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToRedeemCardPoints"), LOYALTY_REDEEM_PRODUCTS_NO,
				MsgCloud.getMessage("No"), 2, LOYALTY_REDEEM_PRODUCTS_YES, MsgCloud.getMessage("Yes"), 1, false);
	}

	/**
	 * Returns whether the redeem query was shown, so the caller knows to wait for the answer.
	 */
	public boolean askLoyaltyCardDiscount() {
		if (controller.askToRedeem()) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), controller.getRedeemMessage(), LOYALTY_DISCOUNT_NO,
					MsgCloud.getMessage("No"), 2, LOYALTY_DISCOUNT_YES, MsgCloud.getMessage("Yes"), 1, false);
			return true;
		}

		return false;
	}

	@Override
	public void onDiscountApplied(boolean isAmount, DocumentLine line) {
		runOnUiThread(() -> {
			// Only amount discounts add a line. The sale is finished either way.
			if (isAmount)
				controller.getSaleEditor().addNewLineWithoutSaving(line, false);

			surface.finishKioskSale(true);
		});
	}

	@Override
	public void deleteLine(DocumentLine line) {
		runOnUiThread(() -> controller.getSaleEditor().deleteLine(line));
	}

	@Override
	public void onHeaderDiscountFound(DiscountReason discountReason) {
		//if the header has a discount percentage, apply that discount to each line...
		controller.setDiscountToAllLines(discountReason, controller.getCurrentDocument().getHeader().getDiscountPercentage().doubleValue(), true);
		//...and delete the header discount
		controller.setHeaderDiscount(discountReason, 0);
	}

	@Override
	public void onSelfQuioskError(String error) {
		onError(error);
	}

	/**
	 * Asks for the customer data when the document type requires it; otherwise executes the payment.
	 */
	public void checkCustomerFieldsForDocumentType(int documentType) {
		// A zero-amount document always uses type 7, overriding the argument. Otherwise 0 falls
		// back to 1.
		if (controller.getCurrentDocument().isZeroAmount())
			documentType = 7;
		else if (documentType == 0)
			documentType = 1;

		// Type 26 always opens the customer screen without checking the required fields.
		if (documentType == 26) {
			showKioskCustomerActivity();
		} else if (controller.checkRequiredFieldsForDocument(documentType)) {
			// The inactivity timer stays off while the customer screen is open, so it cannot
			// cancel the sale meanwhile.
			enableInactivityTimer(false);
			Intent intent = new Intent(KioskAppActivity.this, KioskDynamicCustomerActivity.class);
			intent.putExtra("documentTypeId", documentType);
			// Both customer activities use request code 159, so their results arrive through the
			// same code.
			startActivityForResult(intent, 159);
		} else {
			surface.executePayment(true, true);
		}
	}

	private void showKioskCustomerActivity() {
		enableInactivityTimer(false);
		Intent intent = new Intent(KioskAppActivity.this, KioskCustomerActivity.class);
		startActivityForResult(intent, 159);
	}

	@Override
	public void onCurrentProductChanged(ModifierProduct currentProduct) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	public class InactivityTask extends TimerTask {

		@Override
		public void run() {

			try {
				// Locks on the activity, like BillStatusCheckerTask, so the two timer tasks never
				// run their bodies at the same time.
				synchronized (KioskAppActivity.this) {
					// && binds tighter than ||, so a visible cashdro frame alone pauses the
					// timeout, but the card frame pauses it only during a transaction.
					if (surface.getCreditCardFrame().isVisible() && surface.getCreditCardFrame().isInTransaction
							|| surface.getCashdroFrame().isVisible()) {
						//A payment is in process: restart the inactivity time.
						lastActivityTime = System.currentTimeMillis();
						return;
					}

					long currentTimeMillis = System.currentTimeMillis();
					long inactivityTime = currentTimeMillis - lastActivityTime; //Milliseconds without action.

					//kioskInactivityPeriod is expressed in seconds. To compare with inactivityTime,
					//we convert it to milliseconds.
					int kioskInactivityPeriod = configuration.getPosConfiguration().kioskInactivityPeriod;
					// Values under 4 count as minutes, so 3 becomes 180 seconds, while 4 means
					// just 4 seconds. Zero and negatives stay at or below zero and switch the
					// timeout off below.
					if (kioskInactivityPeriod < 4)
						//Values lower than 4 are interpreted as minutes
						kioskInactivityPeriod = kioskInactivityPeriod * 60;

					boolean isEnabled = isInactivityTimerEnabled && kioskInactivityPeriod > 0;
					// The cast to long comes before the multiplication, so a large period in
					// seconds cannot overflow int when turned into milliseconds.
					boolean reachedTimeout = (inactivityTime >= (((long)kioskInactivityPeriod) * 1000L));

					if (configuration.isSelfCheckoutLicense()) {
						//Self-Checkout: products already confirmed make the kiosk wait for an assistant.
						if (isEnabled && reachedTimeout && !isOutOfServiceMode() && !selfCheckoutController.isInAssistanceMode) {
							runOnUiThread(() -> {
								if (surface.getFinalFrame().isVisible() || surface.getFinalThanksFrame().isVisible())
									showSelfCheckoutStartFrame();
								else if (!selfCheckoutController.hasConfirmedProducts()) {
									if (!selfCheckoutStartFrame.isVisible())
										showSelfCheckoutStartFrame();
								} else {
									selfCheckoutController.enterWaitForAssistantMode(true);
								}
							});

							//Restart the inactivity time.
							lastActivityTime = System.currentTimeMillis();
						}

						// Self-checkout always returns here, even before the timeout, so the kiosk
						// return-to-start logic below never runs for it.
						return;
					}

					// Overlays are hidden on every timeout, even when the conditions below keep
					// the sale on screen.
					if (isEnabled && reachedTimeout) {
						runOnUiThread(() -> {
							modalBackground.setVisibility(View.INVISIBLE);
							messageBox.hide();
							hideNumericKeyboard();
						});
					}

					// On the start frame this only fires if loyalty card frames are showing or the
					// RKiosk start frame is invisible. A KIOSKTABLET license also needs a current
					// document.
					if (isEnabled && reachedTimeout
							&& !isOutOfServiceMode()
							&& (documentApiController == null || !documentApiController.isProcessingDocument()) //Not while an integration document is being processed
							&& (!surface.isStartFrameActive() || isShowingLoayltyCardFrames()
							|| configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.INVISIBLE)
							&& (controller.getCurrentDocument() != null || configuration.getPos().getLicenseType() != LicenseType.KIOSKTABLET)) {
						//Return to start frame

						// if the fiscal printer registered a subtotal, send a void sale (cancel) to the fiscal module
						if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && hasPerformedFiscalPrinterSubtotal) {
							controller.registerLogMessage(106, "TQuiosk timeout: fiscalPrinter.voidSale() & return to start frame");
							// With a registered fiscal subtotal, the sale is voided through the
							// fiscal module instead of calling cancelForInactivity.
							setShowStartFrame(true);
							globalAuditManager.audit("FISCAL MODULE - VOID SALE", "T-Quiosk inactivity timeout. Void sale", controller.getCurrentDocument().getHeader());
							fiscalPrinter.voidSale(KioskAppActivity.this, KioskAppActivity.this, controller.getCurrentDocument(), "");

						} else {
							runOnUiThread(KioskAppActivity.this::cancelForInactivity);
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are only audited. One escaping a TimerTask would end the
				// java.util.Timer thread that runs it.
				globalAuditManager.audit("KIOSK - INACTIVITY TASK ERROR", e.getMessage());
			}
		}
	}

}
