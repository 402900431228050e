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

}
