package icg.android.totalization;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroDisplay.CashdroPrinter;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashdro.CashdroInbox;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.database.services.taxes.DaoTax;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.EPaymentReturnController;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.giftSelection.GiftSelectionPopup;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.sale.controls.signature.SignatureLayout;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentDuesPopup.PaymentDuesPopup;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.android.totalization.riskInfoPopup.RiskInfoPopup;
import icg.android.totalization.riskModel.RiskModel;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;
import dagger.hilt.android.AndroidEntryPoint;
import android.os.Bundle;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ItosGenericNFCReader;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.device.DevicesProvider;
import icg.android.videos.FeatureURL;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import java.util.List;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.android.database.models.document.documentEditor.DocumentBackup;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.utilities.DecimalUtils;
import android.widget.Toast;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sellerSelection.InterventorSelectionActivity;
import android.app.Activity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;
import android.graphics.Bitmap;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.labelbarcode.LabelsBarcodeGenerator;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import java.math.RoundingMode;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.tpv.entities.devices.GatewayDevice;
import android.graphics.BitmapFactory;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.imageLibrary.ImageLibrary;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.paymentgateway.TransactionResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.customer.ColombiaCustomerValidator;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.StringUtils;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.bonus.BonusSold;
import java.util.ArrayList;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.KeyEvent;
import icg.android.erp.utils.Utils;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.tpv.entities.devices.KitchenTaskError;
import java.util.Map;
import android.os.Handler;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.android.customer.CustomerActivity;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.AdvancedPaymentData;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.mixAndMatch.OfferReport;
import android.os.Environment;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.imageutil.ImageUtil;
import icg.erp.validate.service.ValidateNIFService;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import android.content.Context;

@AndroidEntryPoint // Para poder inyectar dependencias
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
OnCurrencySelectorListener, OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener,
OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener,
OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
        OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
        OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener,
        OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    public enum FromFunction
    {
        NONE, TOTALIZE_PRINTING, TOTALIZE_WITHOUT_PRINTING, ON_PAYMENT_MEAN_SELECTED
    }

    private MainMenuTotalization mainMenu;
    private TotalOptionsPopup totalOptionsPopup;
    private CurrencySelector currencySelector;
    private DiscountReasonsPopup discountReasonsPopup;
    private PaymentMeanPopup paymentMeanPopup;
    private KitchenErrorPopup kitchenScreenErrorPopup, kitchenPrintErrorPopup;
    private DocumentViewer documentViewer;
    private GiftSelectionPopup giftSelector;
    public GiftSelectionManager giftSelectionManager;
    private PaymentDuesPopup paymentDuesPopup;
    private RiskInfoPopup riskInfoPopup;
    private DocumentTypePopup documentTypePopup;
    public MessageBox messageBox;
    private LiteMessageBox liteMessageBox;
	private Intent activityResult; 
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    public TotalizationFrame frame;
    private RelativeLayout layout;
    private ModalBackground modalBackground;
    private InfoPopup infoPopup;
    private CashdroPopup cashdroPopup;
    private SignatureLayout signatureLayout;
    private SelectorController selectorController;
    private int brokenCashdroId;
    private long brokenTransactionId;
    private UUID cashTransactionUUID;
    private String cashTransactionSerie;
    private Document documentToFiscalize;
    private Document documentToPrint;
    private KeyboardHelper keyboardHelper;
    @Inject
    public DocumentApiController documentApiController;
    private SalesService salesService;
    @Inject
    PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor;
    private int paymentGatewayPaymentMeanId;
    public boolean isPayingWithGateway;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private LanguageSelectionPopup languageSelectionPopup;
    private OfferReportFrame offerReportFrame;
    private int currentCashdroId;
    private LoyaltyCardInfoPopup loyaltyCardInfoPopup;
    private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;
    private LoyaltyCardInputDialogPopup loyaltyCardInputDialog;

	private OptionsPopup loyaltyCardTypesPopup;
    private OptionsPopup loyaltyCardsPopup;
    private OptionsPopup advancedPaymentsPopup;

    private HubServiceWeb hubService;
    private CashDroDisplayBar cashDroDisplayBar;
    private int paymentMeanId;
    /**
     * This amount is null until it is assigned. BigDecimal amounts need compareTo rather than
     * equals, because equals treats 5.0 and 5.00 as different when their scales differ.
     */
    private BigDecimal balanceAmountToAdd;
    private boolean amountOverLoyaltyBalance;
    private boolean reloadingLoyaltyCardForUpdateBalance;
    private boolean paymentMeanChangedAfterDocumentLoaded;
    private boolean mustTotalizeAfterCustomerSelection;
    /**
     * This field is not initialised, so it holds null until some path assigns it, not NONE. A
     * switch on it before then throws NullPointerException.
     */
    private FromFunction fromFunction;
    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
    private CustomImageFrame customImageFrame;
    private HIDReader hidReader;
    @Inject
    public LoyaltyModuleController loyaltyModuleController;

    /**
     * Injected fields are still null while the constructor runs. They are filled only once
     * super.onCreate in the Hilt base class has executed, so the constructor must not read any
     * of them.
     */
    @Inject
    TotalController controller;
    @Inject
    DocumentDataProvider dataProvider;
    @Inject
    DisplayManager displayManager;
    @Inject
    DocumentAPIEditor documentAPIEditor;
    @Inject
    EPaymentReturnController ePaymentReturnController;
    @Inject
    TaxFreeReceiptProcessor taxFreeReceiptProcessor;
    @Inject
    EPaymentNumberFactory epaymentNumberFactory;
    @Inject
    ServiceTypeManager serviceTypeManager;
    @Inject
    EMailService eMailService;
    @Inject
    DaoCashType daoCashType;
    @Inject
    CurrencyChanger currencyChanger;
    @Inject
    DaoProduct daoProduct;
    @Inject
    DaoPaymentMean daoPaymentMean;
    @Inject
    DaoDiscountReasons daoDiscountReasons;
    @Inject
    DaoDynamicFields daoDynamicFields;
    @Inject
    PaymentConditionBuilder paymentConditionBuilder;
    @Inject
    PaymentMeanPicker paymentMeanPicker;
    @Inject
    MixAndMatch mixAndMatch;
    @Inject
    MixAndMatchERP mixAndMatchERP;
    @Inject
    HubConfigLoader hubConfigLoader;
    @Inject
    GroupExport groupExport;
    @Inject
    GroupExportDAOBuilder groupExportDAOBuilder;
    @Inject
    DaoTax daoTax;
    @Inject
    ProductSearch productSearch;
    @Inject
    HotelApiController hotelApiController;
    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject
    PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    CustomerEditor customerEditor;
    @Inject
    CashdroInbox cashdroInbox;
    @Inject
    RiskModel riskModel;

    private LayoutHelperTotalization layoutHelper;

    // Final ids below are set by their initializers
    private final int AMOUNT = 1;
    /**
     * Every id in this group and the groups below is a constant given by its initializer, so no
     * constructor assigns it.
     */
    private final int TIP = 2;
    private final int DISCOUNT = 3;
    private final int SERVICE_CHARGE = 4;

    //Activity request codes
    private final int ACTIVITY_WRITE_LOYALTY_CARD = 20000;
    /**
     * The code passed when an activity is started comes back in onActivityResult. Each code here
     * therefore has to differ from the others, and only a value of zero or more gets a result
     * delivered at all.
     */
    private final int ACTIVITY_LOAD_BALANCE = 20001;
    private final int ACTIVITY_INPUT_EMAIL_ADDRESS = 20002;
    private final int ACTIVITY_VOUCHER_MANUAL_INPUT = 20003;
    private final int ACTIVITY_CAMERA_SCAN_LOYALTY_CARD = 20004;
    private final int ACTIVITY_LOAD_CARD_BALANCE = 20005;
    private final int ACTIVITY_CUSTOMER_LOYALTY_CARD = 20006;
    private final int ACTIVITY_CAMERA_SCAN_BONUS = 20007;
    private final int ACTIVITY_PAYMENT_MEAN_TIP_SELECTION = 20008;
    private final int ACTIVITY_SUBTRACT_BALANCE = 20009;
    private DiscountReason discountReason;
    private boolean reactivarCancel, reactivarNoPrint, reactivarPrint;
    private boolean closeAfterTaxFree = true;

    //Message box enumeration
    private final int MSG_BOX_PRINT_RETRY = 10001;
    /**
     * Replies from a box are told apart by these ids. No two ids in this group may share a value,
     * or two different buttons become indistinguishable.
     */
    private final int MSG_BOX_PRINT_CANCEL = 10002;
    private final int MSG_BOX_PRINT_DOCUMENT = 10004;
    private final int MSG_BOX_EMAIL_DOCUMENT = 10005;
    private final int FEW_DOCUMENT_NUMBERS_LEFT = 10006;
    private final int MSG_BOX_EMAIL_FAILED = 10007;
    private final int MSG_BOX_EXCEPTION = 10009;
    private final int MSG_RETRY_UPDATE_BALANCE = 10010;
    private final int MSG_CANCEL_UPDATE_BALANCE = 10011;
    private final int MSG_BOX_EMAIL_AND_PRINT_DOCUMENT = 10012;
    private final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY = 10013;
    private final int MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY = 10014;
    private final int MSG_BOX_CANCEL_REGISTER_NEW_CARD = 10015;
    private final int MSG_BOX_REGISTER_NEW_CARD = 10016;
    private final int MSG_BOX_APPLY_CUSTOMER_BONUS = 10017;
    private final int MSG_BOX_NOT_APPLY_CUSTOMER_BONUS = 10018;
    private final int MSG_BOX_NO_PLAN_BONUS_AFTER_SALE = 10019;
    private final int MSG_BOX_PLAN_BONUS_AFTER_SALE = 10020;
    private final int CREATE_VOUCHER_NO = 10021;
    private final int CREATE_VOUCHER_YES = 10022;
    private final int MSG_BOX_CANNOT_SHOW_QR = 10023;
    private final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY = 10024;
    private final int MSG_BOX_CANCEL_API = 10025;
    private final int MSG_BOX_SELECT_CUSTOMER_FOR_INVOICE = 10029;
    private final int MSG_BOX_CANCEL_SELECT_CUSTOMER = 10030;
    private final int MSG_BOX_FORCE_TICKET = 10031;
    private final int MSG_BOX_INVALID_NIF = 10032;
    private final int MSG_BOX_UPDATE_BALANCE = 10033;
    private final int MSG_BOX_CANCEL_UPDATE_BALANCE_FOR_PAYMENT = 10034;
    private final int MSG_BOX_SET_CURRENT_BALANCE = 10035;
    private final int MSG_BOX_PORTUGAL_FISCAL_FAIL = 666666;
    private final int MSG_BOX_EDIT_RESOLUTION_NUMBERS = 10100;
    private final int MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS = 10101;
    private final int MSG_BOX_CHANGETOCASH = 200000;
    private final int MSG_BOX_RETRYCASHDRO = 200001;
    private final int MSG_CUSTOMER_NOT_VALID = 300000;
    private final int MSG_HUB_NOT_ACCESIBLE = 300001;
    private final int MSG_BOX_CLOSE_AFTER_CANT_TOTALIZE = 350001;

    private final int PRINT_MERCHANT_RECEIPT = 2001;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT = 2002;
    private final int PRINT_CUSTOMER_RECEIPT = 2003;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT = 2004;
    private final int PRINT_RECEIPT_FAILED = 2005;
    private final int CANCEL_PRINT_RECEIPT_FAILED = 2006;
    private final int TAX_FREE_RECEIPT = 3001;

    private final int MSG_TOTAL_DATE_OK = 952;
    private final int MSG_TOTAL_DATE_KO = 953;

    private final int LAST_ACTION_PAYMENT = 3000;
    private final int LAST_ACTION_REFUND = 3001;

    private final int MSG_ALREADY_TOTALIZED = 55;

    private final int LOYALTY_DISCOUNT_NO = 400001;
    private final int LOYALTY_DISCOUNT_YES = 400002;

    private boolean isPrinting = false;
    private boolean mustPrintDocument = true;

    private enum CurrencyTarget {
        paymentMean, change
    }
    /**
     * This is null until a currency selection path sets it, so code reading it must allow for
     * that.
     */
    private CurrencyTarget currencyTarget;

    public boolean isMessageDisplayed;

    private boolean isThereAnException = false;

    private boolean closeActivity = false;

	private int activityResultCode = 0;

    private FiscalPrinter fiscalPrinter = null;

    public LoyaltyModule loyaltyModule = null;

    private TaxFree taxFree = null;
    private LoyaltyCard totalizationLoyaltyCard;

    private boolean isBrokenSale = false;

    private PaymentMean paymentMeanSelected = null;
    private boolean hasOpenCashDrawerFailed;
    private boolean isPayingWithCashdro;
    private boolean isReadingLoyaltyCard;
    private boolean isReadingBonus;
    private boolean isForcingTicketPrint;
    private LoyaltyCard docActivityLoyaltyCard;
    public boolean isMixAndMatchApplied;
    private boolean isTotalizing;
    /**
     * The constructor starts this amount at zero, and the same compareTo rule applies.
     */
    private BigDecimal loyaltyAmountToSpend;
    private boolean isRemovingLoyaltyPaymentMean;
    private boolean isShowingTips = false;
    private String loyaltyCardAliasPendingToRegister;
    private boolean ignoreBonusPlanQuery;
    private boolean mustTotalizeAfterEmailInput;
    private boolean mustCheckEmail;
    boolean isTotalizingFromCustomerScreen;
    boolean printCateringTicket;
    boolean cateringCustomerHasSelected;
    private boolean forzeTicket;
    private boolean isFastTotal;
    private boolean isOnlyCash;
    private boolean ignoreQRHiOrder;
    private boolean uploadingDocumentForQr;
    private boolean ignoreDisplayQR;
    private boolean isModalBackgroundVisible;
    private int fastTotalPaymentMeanId;
    private boolean isFastTotalizing;
    public boolean openCustomerSelectionOnEnter;
    private boolean mustCheckHotelApi;
    private boolean mustCallTaxFreeBeforeTotalization;
    private boolean forzeInvoice, forzeDeliveryNote, forzeSaleOrder, forzeElectronicInvoice, forzeContingencyInvoice,
            forzeServicesAndGoodsTicket, forzeSelfDeliveryTicket;
    private boolean isInvoicingDeliveryNotes;
    private boolean canCancel;
    private boolean isTotalizingFromRoomActivity = false;

    /**
     * This map is final with no initializer, so the constructor must create it. A get() for an
     * absent key returns null, and unboxing that null into an int throws NullPointerException, so
     * a caller that unboxes a lookup has to be sure the key is present.
     */
    private final HashMap<Integer, Integer> fixedPaymentMeans;

    /**
     * This field is final without an initializer, so the constructor must assign it exactly once.
     */
    private final CashdroPrinter cashdroPrinter;
    private boolean collectCashdroInBackground;
    private boolean isDeliveringChangeWithCashdro;

    /**
     * Android builds an activity through this no-argument constructor, so every new instance
     * starts from these defaults again, including one the system recreates. State set only here
     * does not survive that.
     */
    public TotalizationActivity() {
        // Estado inicial de los miembros declarados en el resto de la clase
        hasOpenCashDrawerFailed = false;
        isPayingWithCashdro = false;
        isPayingWithGateway = false;
        isReadingLoyaltyCard = false;
        isReadingBonus = false;
        isForcingTicketPrint = false;
        isMixAndMatchApplied = false;
        isTotalizing = false;
        // Starts at zero rather than null.
        loyaltyAmountToSpend = BigDecimal.ZERO;
        isRemovingLoyaltyPaymentMean = false;
        loyaltyCardAliasPendingToRegister = null;
        ignoreBonusPlanQuery = false;
        mustTotalizeAfterEmailInput = false;
        // mustCheckEmail and canCancel are the only flags here that start true, so the email check
        // and cancelling stay on until something clears them.
        mustCheckEmail = true;
        isTotalizingFromCustomerScreen = false;
        printCateringTicket = false;
        cateringCustomerHasSelected = false;
        // All forze flags start false, so no document type is forced until one is set.
        forzeTicket = false;
        forzeInvoice = false;
        forzeDeliveryNote = false;
        forzeSaleOrder = false;
        forzeElectronicInvoice = false;
        forzeContingencyInvoice = false;
        forzeServicesAndGoodsTicket = false;
        forzeSelfDeliveryTicket = false;
        isOnlyCash = false;
        ignoreQRHiOrder = false;
        uploadingDocumentForQr = false;
        ignoreDisplayQR = false;
        isModalBackgroundVisible = false;
        // Starts at -1, which differs from any id of 0 or more, while isFastTotalizing is false.
        fastTotalPaymentMeanId = -1;
        isFastTotalizing = false;
        isMessageDisplayed = false;
        openCustomerSelectionOnEnter = false;
        mustCheckHotelApi = false;
        mustCallTaxFreeBeforeTotalization = false;
        isInvoicingDeliveryNotes = false;
        canCancel = true;
        isTotalizingFromRoomActivity = false;
        // Starts empty, not null.
        fixedPaymentMeans = new HashMap<>();
        cashdroPrinter = new CashdroPrinter(this);
        collectCashdroInBackground = false;
        isDeliveringChangeWithCashdro = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideProgressDialogOnPause = false;

        setContentView(R.layout.totalization);

        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);
        // Small vertical screens get 220 scaled units per item, others 200.
        mainMenu.setItemWidth(ScreenHelper.getScaled(ScreenHelper.isSmallVertical(configuration) ? 220 : 200));
        mainMenu.isConnectionIconVisible = true;

        mainMenu.setOnMenuSelectedListener(this);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        hideKeyboard();

        documentViewer = findViewById(R.id.documentViewer);

        // Parts are added one after another. The country ISO code goes to both the design and the
        // viewer, so the two agree.
        DocumentDesign documentDesign = new DocumentDesign();

        documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DELIVERY, 0, "");
        documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        documentDesign.addPart(DocumentDesignPartType.MIX_MATCH, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        documentDesign.addPart(DocumentDesignPartType.OFFERS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PROMOTIONS, 0, "");
        documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();

        // The footer part is added only for these three countries. It is added before the gateway
        // receipt part, so the receipt stays the last part added.
        if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras())
            documentDesign.addPart(DocumentDesignPartType.FOOTER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");

        documentViewer.setDocumentDesign(documentDesign);
        documentViewer.setTouchIconVisible(true);
        documentViewer.setOnDocumentViewerListener(this);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.AMOUNT);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        infoPopup = findViewById(R.id.infoPopup);

        totalOptionsPopup = findViewById(R.id.totaOptionsPopup);
        totalOptionsPopup.setConfiguration(configuration);
        totalOptionsPopup.setUser(user);
        totalOptionsPopup.setPaymentGatewayUtils(paymentGatewayUtils);
        totalOptionsPopup.hide();
        totalOptionsPopup.setOnMenuSelectedListener(this);

        languageSelectionPopup = findViewById(R.id.optionsPopup);
        languageSelectionPopup.setOnOptionsPopupListener(this);
        languageSelectionPopup.hide();

        layout = findViewById(R.id.layout);

        frame = findViewById(R.id.totalizationFrame);
        frame.setActivity(this);
        frame.setConfiguration(configuration);
        frame.setDocumentApiController(documentApiController);

        offerReportFrame = findViewById(R.id.reportFrame);
        offerReportFrame.setOnOfferReportFrameListener(this);
        offerReportFrame.hide();

        paymentMeanPopup = findViewById(R.id.paymentMeanPopup);
        // The payment mean popup reports to the frame, not the activity, so the frame must already
        // be found and wired above.
        paymentMeanPopup.setOnPaymentMeanPopupListener(frame);
        paymentMeanPopup.setPaymentGatewayUtils(paymentGatewayUtils);
        paymentMeanPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        liteMessageBox = findViewById(R.id.liteMessageBox);
        liteMessageBox.setOnMessageBoxEventListener(this);

        currencySelector = findViewById(R.id.currencySelector);
        currencySelector.setOnCurrencySelectorListener(this);
        currencySelector.hide();
        // Hidden first and then loaded, so loading does not make it visible.
        currencySelector.load();

        discountReasonsPopup = findViewById(R.id.discountReasonsPopup);
        discountReasonsPopup.setOnDiscountReasonsPopupListener(this);
        discountReasonsPopup.hide();

        kitchenScreenErrorPopup = findViewById(R.id.kitchenScreenErrorPopup);
        kitchenScreenErrorPopup.setOnKitchenPrinterErrorPopupListener(this);
        kitchenScreenErrorPopup.hide();

        kitchenPrintErrorPopup = findViewById(R.id.kitchenPrintErrorPopup);
        kitchenPrintErrorPopup.setOnKitchenPrinterErrorPopupListener(this);
        kitchenPrintErrorPopup.hide();

        cashdroPopup = findViewById(R.id.cashdroPopup);
        cashdroPopup.setOnCashdroPopupListener(this);
        // Needs the root layout, which is looked up further up in this method.
        cashdroPopup.addBackgroundCashdroPopup(layout);
        cashdroPopup.hideCashdroPopup();

        documentTypePopup = findViewById(R.id.documentTypePopup);
        documentTypePopup.setOnOptionsPopupListener(this);
        documentTypePopup.hide();

        loyaltyCardTypesPopup = findViewById(R.id.loyaltyCardTypesPopup);
        loyaltyCardTypesPopup.centerInScreen();
        loyaltyCardTypesPopup.setTitle(MsgCloud.getMessage("CardType"));
        loyaltyCardTypesPopup.setOnOptionsPopupListener(this);
        loyaltyCardTypesPopup.hide();

        advancedPaymentsPopup = findViewById(R.id.advancedPaymentsPopup);
        advancedPaymentsPopup.centerInScreen();
        advancedPaymentsPopup.setTitle(MsgCloud.getMessage("AdvancedPayments"));
        advancedPaymentsPopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
        advancedPaymentsPopup.setOnOptionsPopupListener(this);
        advancedPaymentsPopup.hide();

        loyaltyCardsPopup = findViewById(R.id.loyaltyCardsPopup);
        loyaltyCardsPopup.centerInScreen();
        loyaltyCardsPopup.setTitle(MsgCloud.getMessage("Cards"));
        loyaltyCardsPopup.setOnOptionsPopupListener(this);
        loyaltyCardsPopup.hide();

        waitForLoyaltyCardDialog = findViewById(R.id.waitActionDialog);
        waitForLoyaltyCardDialog.setOnClickListener(this);
        waitForLoyaltyCardDialog.setOnCardInputWaitDialogListener(this);
        waitForLoyaltyCardDialog.hide();

        loyaltyCardInputDialog = findViewById(R.id.loyaltyCardInputDialogPopup);
        loyaltyCardInputDialog.setOnCardInputWaitDialogListener(this);
        loyaltyCardInputDialog.hide();

        loyaltyCardInfoPopup = findViewById(R.id.loyaltyCardInfoPopup);
        loyaltyCardInfoPopup.setListener(this);
        loyaltyCardInfoPopup.hide();

        loyaltyCardInfoDialog = findViewById(R.id.loyaltyCardInfoDialog);
        loyaltyCardInfoDialog.setOnLoyaltyCardInfoDialogListener(this);
        loyaltyCardInfoDialog.hide();

        cateringCustomerFieldsDialog = findViewById(R.id.cateringCustomerFieldsDialog);
        cateringCustomerFieldsDialog.setOnCateringCustomerFieldsDialogListener(this);
        cateringCustomerFieldsDialog.hide();

        customImageFrame = findViewById(R.id.customImageFrame);
        customImageFrame.setOnCustomImageFrameEventListener(this);
        customImageFrame.initializeFrame(getContext());
        customImageFrame.hide();

        modalBackground = findViewById(R.id.modalBackground);

        // Created in code rather than inflated, then brought to front so it draws above the views
        // already in the layout.
        riskInfoPopup = new RiskInfoPopup(this);
        layout.addView(riskInfoPopup);
        riskInfoPopup.bringToFront();

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        controller.setOnTotalControllerListener(this);
        epaymentNumberFactory.setOnExceptionListener(this);

        eMailService.setOnEMailServiceListener(this);

        displayManager.setOnDisplayManagerListener(this);

        layoutHelper = new LayoutHelperTotalization(this);

        // Runs only after every view above has been found and given its listener.
        configureLayout();

        mainMenu.refreshConnectionDisplay();

        cashDroDisplayBar = new CashDroDisplayBar(this);
        layout.addView(cashDroDisplayBar);
        // Positions the bar directly under the main menu using the menu's current height. It
        // starts hidden.
        cashDroDisplayBar.setPosition(0, mainMenu.getMenuHeight());
        cashDroDisplayBar.hide();
        // Background collection is taken from the device only when Cashdro is active and exactly
        // one device is configured. With several devices, or if the lookup returns null, it stays
        // false.
        collectCashdroInBackground = false;
        if (configuration.getCashdroConfiguration().isActive()) {
            if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                int deviceId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
                CashdroDevice cashdroDevice = configuration.getCashdroConfiguration().getCashdro(deviceId);
                if (cashdroDevice != null)
                    collectCashdroInBackground = cashdroDevice.collectInBackground;
            }
        }

        // With module 1001 active, the controller is told a fiscal printer or pre-total tax free
        // step is in use.
        if (externalModuleProvider.isModuleActive(1001)) {
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
            controller.isUsingFiscalPrinterOrTaxFreeBefore = true;
        }

        // Asked once at creation. Later changes in the loyalty module controller are not picked up
        // by this flag.
        controller.isUsingExternalLoyaltyModule = loyaltyModuleController.mustCheckDocumentAfterTotal();

        if (configuration.getPos().isModuleActive(16))
            loyaltyModule = externalModuleProvider.getLoyaltyModule();

        // Tax free is wired to the controller's sale editor, so this must follow controller
        // injection. Whether it runs before totalization comes from its own behavior setting.
        if (configuration.getPos().isModuleActive(24)) {
            taxFree = externalModuleProvider.getTaxFree();
            taxFree.setSaleEditor(controller.getSaleEditor());
            taxFree.setConfiguration(configuration);
            taxFree.setDaoTax(daoTax);
            taxFree.setProductSearch(productSearch);

            mustCallTaxFreeBeforeTotalization = taxFree.behavior.callBeforeTotalizeSale;
        }

        auditManager.setOnExceptionListener(this);

        // Inconsistent gateway transactions are unmarked here, before the broken-sale branch below
        // marks one. The mark made for a broken sale therefore survives this reset.
        if (externalModuleProvider.isModuleActive(1000))
            paymentGatewayUtils.unmarkInconsistentTransactions();

        isPayingWithCashdro = false;
        isPayingWithGateway = false;

        customerScreenTotalizationFrame = new CustomerScreenTotalizationFrame(this, null);
        customerScreenTotalizationFrame.setTotalizationActivity(this);

        // Static and shared across instances, so each new totalization resets it to 0.
        Configuration.printLanguageId = 0;

        if (externalModuleProvider.isModuleActive(1200)) {
            documentApiController.setListener(this);
        }

        if (externalModuleProvider.isModuleActive(2000)) {
            hotelApiController.setListener(this);
            mustCheckHotelApi = true;
        }

        mixAndMatchERP.setListener(this);

        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnDocumentImageLoadedListener(this);
        salesService.setOnSalesServiceListener(this);

        Configuration.getPaymentGatewayBroadcastStatus().setListener(this);
        paymentGatewayBroadcastProcessor.setListener(this);
        paymentGatewayBroadcastProcessor.setActivity(this);

        controller.setLoyaltyCardDiscountListener(this);

        Bundle extras = getIntent().getExtras();

        // Without extras, no document is loaded, the main menu is not initialized and no selector
        // controller is created.
        if (extras != null) {

            isTotalizingFromRoomActivity = extras.getBoolean("isTotalizingFromRoomActivity", false);
            isInvoicingDeliveryNotes = extras.getBoolean("isInvoicingDeliveryNotes", false);

            // When the key is absent, cancelling is allowed. When it is present, its boolean value
            // decides.
            canCancel = !extras.containsKey("canCancel") || extras.getBoolean("canCancel", true);

            boolean useDefaultPaymentMean = extras.getBoolean("useDefaultPaymentMean", false);
            fastTotalPaymentMeanId = extras.getInt("fastTotalPaymentMeanId", -1);
            // Fast total needs both the flag and a positive payment mean id. The default of -1, or
            // an id of 0, leaves it off even if useDefaultPaymentMean is true.
            isFastTotal = useDefaultPaymentMean && fastTotalPaymentMeanId > 0;

            // The main menu is initialized unless this is a fast total with payment mean id
            // 1000000. In that case items keep their inflated state, and that state is what gets
            // snapshotted below.
            if (!isFastTotal || fastTotalPaymentMeanId != 1000000)
                mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(),
                        TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

            int sourceActivity = extras.getInt("sourceActivity", 0);
            String documentId = extras.getString("documentId");
            Document document = null;

            // A non-null large payload is cast to Document, so any other type throws
            // ClassCastException here. When present, it takes precedence over documentId when
            // loading.
            Object data = LargeIntentData.getLargeData();
            if (data != null)
                document = (Document) data;

            // Only the first matching branch runs, so this order sets precedence when several
            // force flags arrive together. The first four need the key present and true. The last
            // four check only that the key exists, so even a false value forces that document
            // type.
            if (extras.containsKey("forzeInvoice") && extras.getBoolean("forzeInvoice", false)) {
                this.forzeInvoice = true;
                controller.forzeInvoice();
            } else if (extras.containsKey("forzeDeliveryNote") && extras.getBoolean("forzeDeliveryNote", false)) {
                this.forzeDeliveryNote = true;
                controller.forzeDeliveryNote();
            } else if (extras.containsKey("forzeSaleOrder") && extras.getBoolean("forzeSaleOrder", false)) {
                this.forzeSaleOrder = true;
                controller.forzeSaleOrder();
            } else if (extras.containsKey("forzeTicket") && extras.getBoolean("forzeTicket", false)) {
                this.forzeTicket = true;
                controller.forzeTicket();
            } else if (extras.containsKey("forzeElectronicInvoice")) {
                this.forzeElectronicInvoice = true;
                controller.forzeElectronicInvoice();
            } else if (extras.containsKey("forzeContingencyInvoice")) {
                this.forzeContingencyInvoice = true;
                controller.forzeContingencyInvoice();
            } else if (extras.containsKey("forzeServicesAndGoodsTicket")) {
                this.forzeServicesAndGoodsTicket = true;
                controller.forzeServicesAndGoodsTicket();
            } else if (extras.containsKey("forzeSelfDeliveryTicket")) {
                this.forzeSelfDeliveryTicket = true;
                controller.forzeSelfDeliveryTicket();
            }

            if (extras.containsKey("getOfferCount"))
                frame.showOfferCountInToolbar(extras.getInt("getOfferCount"));

            // This only ever sets the flag to true. An explicit false leaves the field at its
            // default.
            if (extras.containsKey("isOnlyCash")) {
                boolean isOnlyCash = extras.getBoolean("isOnlyCash", false);
                if (isOnlyCash)
                    this.isOnlyCash = true;
            }

            controller.setPassingBy(extras.getBoolean("isPassingBy", false));

            isBrokenSale = extras.getBoolean("isBrokenSale", false);

            // The broken-sale extras are read with 0 as the default. Only a positive gateway
            // payment mean id marks an unknown-result transaction.
            if (isBrokenSale) {
                brokenCashdroId = extras.getInt("cashdroId");
                brokenTransactionId = extras.getLong("transactionId");

                paymentGatewayPaymentMeanId = extras.getInt("paymentGatewayPaymentMeanId");

                if (paymentGatewayPaymentMeanId > 0)
                    paymentGatewayUtils.markIsThereAnUnknownResultTransaction(paymentGatewayPaymentMeanId);
            }

            // If the cache read throws, docActivityLoyaltyCard stays null and totalization
            // continues without it.
            if (extras.getBoolean("loyaltyCardInstance")) {
                try {
                    docActivityLoyaltyCard = LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(this);
                } catch (Exception ignored) {
                }
            }

            // A parse failure is reported through onException, unlike the loyalty card and
            // original amount reads, which swallow their errors.
            if (extras.containsKey("customerBonusSoldList")) {
                try {
                    String listXmlData = extras.getString("customerBonusSoldList");

                    BonusSoldList list = XMLSerializable.parse(BonusSoldList.class, listXmlData);

                    controller.setBonusSoldList(list.getBonusSoldList());
                } catch (Exception ex) {
                    onException(ex);
                }
            }

            if (extras.containsKey("originalDocumentNetAmount")) {
                try {
                    double originalAmount = extras.getDouble("originalDocumentNetAmount", 0);

                    // BigDecimal.valueOf goes through Double.toString, so 12.3 becomes 12.3 rather
                    // than the exact binary expansion that new BigDecimal(double) would give. Any
                    // failure here is ignored and no original amount is set.
                    controller.setOriginalDocumentNetAmount(BigDecimal.valueOf(originalAmount));
                } catch (Exception ignored) {
                }
            }

            selectorController = SelectorController.generateSelector(this, configuration, user, 142, this, documentApiController);
            selectorController.setType(1);

            // finish() does not return from onCreate. After the audit, the hub service, HID
            // reader, menu snapshot and gift manager below are still set up.
            if (documentId == null && document == null) {
                globalAuditManager.audit("TOTAL - EXCEPTION", "Document Id can't be null");
                finish();
            } else {
                // Set before loadPaymentMeans and loadDocument so both run with the flag already
                // true.
                paymentMeanChangedAfterDocumentLoaded = true;

                loadPaymentMeans();

                if (externalModuleProvider.isModuleActive(1200)) {
                    documentApiController.setListener(this);
                }

                // Splitting is disabled when coming from source activity 202 or under a Hio scale
                // license.
                totalOptionsPopup.enableSplitButton(sourceActivity != 202 && !configuration.isHioScaleLicense());

                openCustomerSelectionOnEnter = extras.getBoolean("openCustomerSelection", false);
                isMixAndMatchApplied = extras.getBoolean("isMixAndMatchApplied", false);
                boolean ignoreRecoverIfCrash = extras.getBoolean("ignoreRecoverIfCrash", false);

                // The Document object's own header id is used when one was passed. Otherwise
                // documentId must be a well-formed UUID string, or UUID.fromString throws
                // IllegalArgumentException.
                if (document != null)
                    controller.loadDocument(document.getHeader().getDocumentId(), document, ignoreRecoverIfCrash);
                else
                    controller.loadDocument(UUID.fromString(documentId), null, ignoreRecoverIfCrash);
            }
        }

        hubService = new HubServiceWeb();

        // hubModel 1 selects the net service parameters and any other value selects the cloud
        // ones. With no config, no connection parameters are set.
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                hubService.setConnectionParams(hubConfig.netServiceParams);
            else //default
                hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // hidReader stays null unless this check passes, so later uses must allow for null.
        if (canRead_HDI_NFC_Cards()) {
            hidReader = new HIDReader();
            hidReader.setListener(this);
        }

        // Snapshots the enabled state of items 1 to 3 after menu initialization.
        if (mainMenu != null) {
            reactivarCancel = mainMenu.isItemEnabled(1);
            reactivarNoPrint = mainMenu.isItemEnabled(2);
            reactivarPrint = mainMenu.isItemEnabled(3);
        }

        giftSelectionManager = new GiftSelectionManager();
        giftSelectionManager.setListener(this);

        // On ITOS_CM5 hardware, a generic NFC reader is created only to be stopped at once.
        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5)
            new ItosGenericNFCReader(this).stop();
    }

    /**
     * Marks the fast-total run and clears isMessageDisplayed before the process starts, so a
     * message left from an earlier run does not carry over.
     */
    private void startFastTotal() {
        isFastTotalizing = true;
        isMessageDisplayed = false;
        PaymentMeanFastTotalProcess.INSTANCE.execute(this, fastTotalPaymentMeanId);
    }

    /**
     * Sends a null source on purpose. Any source other than totalOptionsPopup is handled as a
     * main-menu option, so 3 totalizes with printing and 2 totalizes without printing.
     */
    public void executeFastTotalizing() {
        if (configuration.mustPrintTotalCash()) {
            this.onMenuSelected(null, 3);
        } else {
            this.onMenuSelected(null, 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.registerKitchenListener();
        ConnectionStatus.INSTANCE.setListener(this);

        if (mainMenu != null) {
            mainMenu.refreshConnectionDisplay();
        }

        // If the configuration totalizes on the customer screen, that screen shows the
        // totalization frame with its own payment means. Otherwise it may show the document.
        // Nothing is redrawn while the customer screen itself is totalizing.
        if (controller.mustTotalizeOnCustomerScreen()) {
            if (!isTotalizingFromCustomerScreen) {
                List<PaymentMean> availablePaymentMeansOnCustomerScreen = controller.getAvailablePaymentMeansOnCustomerScreen();
                customerScreenTotalizationFrame.setAvailablePaymentMeans(availablePaymentMeansOnCustomerScreen);
                if (isThereCustomerScreenIntegrated()) {
                    showCustomLayoutOnCustomerScreen(customerScreenTotalizationFrame);
                } else if (CustomerScreenPresentation.useSingleton() && isThereCustomerScreenConfiguration()) {
                    CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
                }

                // Stretches the frame to fill the customer screen on both axes. When it has no
                // layout params yet, this is skipped.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customerScreenTotalizationFrame.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            }
        } else if (mustShowDocumentOnCustomerScreen()) {
            showDocumentOnCustomerScreen(controller.getDocument());
        }

        // The Cashdro singleton is shared, so this activity binds its display bar, printer and
        // listener again on every resume.
        if (cashDroDisplayBar != null) {
            CashdroPayment.INSTANCE.setCashdroDisplayBar(cashDroDisplayBar);
            CashdroPayment.INSTANCE.setCashdroPrinter(cashdroPrinter);
            CashdroPayment.INSTANCE.setListener(this);
            CashdroPayment.INSTANCE.updateDisplayVisibility();
        }
    }

    @Override
    protected void onPause() {

        // When leaving while totalization is on the customer screen, the singleton customer screen
        // goes back to showing the document. This is skipped if the customer screen is doing the
        // totalizing.
        if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
            if (CustomerScreenPresentation.useSingleton() && !isTotalizingFromCustomerScreen) {
                CustomerScreenPresentation.INSTANCE.showDocument(controller.getDocument());
            }
        }

        // The HID reader is stopped only when its service is connected.
        if (canRead_HDI_NFC_Cards() && hidReader != null && hidReader.isServiceConnected()) {
            hidReader.stop();
        }

        super.onPause();
    }

    /**
     * Calling finish() does not always close the screen. Each detour sets its ignore flag before
     * it starts, so a later finish() call skips that detour. super.finish() runs only when no
     * bonus-plan query and no QR step applies.
     */
    @Override
    public void finish() {
        boolean showQRHiOrder = (!ignoreQRHiOrder)
                && configuration.isHiOrderLicense()
                && configuration.getPosTypeConfiguration().showQRTotalHiOrder
                && controller.getDocument().getHeader().isClosed;
        // The display QR is ruled out whenever the HiOrder QR applies, so at most one QR step
        // runs.
        boolean showQRHioDisplay = !showQRHiOrder
                && (controller.getDocument().getHeader().isClosed)
                && (!ignoreDisplayQR)
                && (DevicesProvider.getDisplayDev() != null)
                && DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName())
                && (configuration.getCustomerScreen() != null)
                && configuration.getCustomerScreen().showQr;
        boolean showQr = showQRHiOrder || showQRHioDisplay;

        // Runs only for a closed document that has bonus lines under a hairdresser or schedule
        // licence. It is asked once, because the flag is set before the query is shown.
        if (!ignoreBonusPlanQuery && configuration.isHairDresserOrScheduleLicense() && controller.getDocument().getHeader().isClosed && controller.getDocument().hasBonusLines()){
            ignoreBonusPlanQuery = true;
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToPlanBonus"), MSG_BOX_NO_PLAN_BONUS_AFTER_SALE, MsgCloud.getMessage("No"), 2, MSG_BOX_PLAN_BONUS_AFTER_SALE, MsgCloud.getMessage("Plan"), 1);
        } else if (showQr) {
            ignoreQRHiOrder = true;
            ignoreDisplayQR = true;
            // The QR needs both the data provider and the sales service. Without them a warning is
            // shown and the activity stays open.
            if (dataProvider != null && salesService != null) {
                uploadingDocumentForQr = true;
                showProgressDialog(MsgCloud.getMessage("WaitGeneratingTiquet"), MsgCloud.getMessage("WaitPlease") + "...");
                uploadCustomerDocumentImage();
            } else {
                messageBox.show(MSG_BOX_CANNOT_SHOW_QR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
            }
        } else {
            super.finish();
        }
    }

    /**
     * The frame setter and the kitchen-error setter are each called twice, once per frame or
     * popup, so layoutHelper receives both of each.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setFrame(frame);
        layoutHelper.setFrame(offerReportFrame);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setInfoPopup(infoPopup);
        layoutHelper.setTotalOptionsPopup(totalOptionsPopup);
        layoutHelper.setKitchenErrorPopup(kitchenScreenErrorPopup);
        layoutHelper.setKitchenErrorPopup(kitchenPrintErrorPopup);
        layoutHelper.setModalBackground(modalBackground);

        cashdroPopup.centerInScreen();
        discountReasonsPopup.centerInScreen();
        currencySelector.centerInScreen();
        languageSelectionPopup.centerInScreen();
    }

    @Override
    public void onMenuSelected(Object source, int option) {


        // Options-popup actions. They are ignored while payment is locked.
        if (source == totalOptionsPopup && !controller.isPaymentLocked()) {
            switch (option) {
                case 2:
                    showCustomerSelectionActivity();
                    break;
                case 3:
                    removeCustomer();
                    break;
                case 1:
                    if (!restrictedByBasic(FeatureURL.documentSplit))
                        showSplitActivity();
                    break;
                case 4:
                    showDiscountReasonSelector();
                    break;
                case 5:
                    controller.removeHeaderDiscount();
                    break;
                case 6:
                    controller.addServiceCharge();
                    break;
                case 7:
                    keyboard.show();
                    keyboardPopup.show(KeyboardPopupType.PERCENTAGE, 4);
                    keyboardPopup.setTitle(MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()));
                    break;
                case 8:
                    openCashDrawer();
                    // The opening is registered after the drawer open is requested.
                    controller.registerCashdrawerOpening(true);
                    break;
                case 9:
                    // When tax free is already being managed, this only toggles the launch flag.
                    // Otherwise tax free is executed.
                    if (isManagingTaxFree()) {
                        changeLaunchTaxFree();
                    } else {
                        executeTaxFree();
                    }
                    break;
                case 10:
                    if (!restrictedByBasic(FeatureURL.documentOffersReport))
                        showOfferReportFrame();
                    break;
                case 11:
                    isReadingBonus = true;
                    // Horizontal screens wait for a scanned card and have no keyboard entry. Other
                    // screens use the input dialog with EAN-13.
                    if (ScreenHelper.isHorizontal) {
                        waitForLoyaltyCardDialog.show(MsgCloud.getMessage("ScanABonus"), 4);
                        waitForLoyaltyCardDialog.hideKeyboardInputButton();
                    } else
                        loyaltyCardInputDialog.show(MsgCloud.getMessage("ScanABonus"), BarcodeType.EAN_13, false, false);
                    break;
                case 12:
                    showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
                    controller.revertAppliedBonus();
                    break;
                case 13:
                    printCateringTicket = true;
                    showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
                    // The progress dialog is requested first. Totalizing is then posted instead of
                    // run inline, using the current payment mean.
                    runPostDelayedTask(() -> totalizePrinting(controller.getCurrentPaymentMean()));
                    break;
                case 14:
                    if (!restrictedByBasic(FeatureURL.documentPrintOtherLanguage))
                        showLanguageSelection();
                    break;
                case 16:
                    SetPaymentDueProcess.INSTANCE.execute(this);
                    break;
                default:
                    break;
            }
        } else if (!controller.isPaymentLocked() && controller.getSaleEditor().getDocument() != null) {
            DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();

            switch (option) {
                case 1:
                case 5:
                    new TotalCancelProcess().execute(this);
                    // After a cancel, crash recovery is turned off for this document.
                    controller.setRecoverIfCrash(false);
                    break;

                case 2:
                    // A second tap while totalizing is already under way is audited and ignored.
                    if (isTotalizing) {
                        globalAuditManager.audit("TOTAL - DOUBLECLICK", "Event ignored", controller.getDocument());
                        break;
                    }

                    hidePopups();

                    // A payment mean must be chosen unless the document is zero-amount, document
                    // kind 10, a room charge, or document type 10, 11 or 57. Otherwise the
                    // payment-mean popup opens and totalizing stops.
                    if (!controller.getDocument().isZeroAmount() && controller.getDocument().getDocumentKind() != 10) {

                        if ((currentPaymentMean == null || currentPaymentMean.paymentMeanId == 0) && !controller.getDocument().getHeader().isRoomCharge &&
                                controller.getDocument().getHeader().documentTypeId != 10) {

                            if (controller.getDocument().getHeader().documentTypeId != 57 &&
                            controller.getDocument().getHeader().documentTypeId != 11) {
                                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectPaymentMean"));
                                paymentMeanPopup.show();
                                break;
                            }
                        }
                    }
                    // No se permite asignar puntos con venta anónima
                    if (controller.getDocument().hasBonusLines() && !controller.getDocument().getHeader().hasCustomer()){
                        messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
                        initializeMainMenuIfNeeded();
                        break;
                    }

                    // Each failed check ends the action before any totalizing starts.
                    // initializeMainMenuIfNeeded rebuilds the menu for a fast total.
                    if (!checkMoneyLaunderingPrevention()) {
                        initializeMainMenuIfNeeded();
                        break;
                    }

                    if (controller.getDocument().existsLinesWithZeroUnits()) {
                        initializeMainMenuIfNeeded();
                        hideProgressDialog();
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
                        break;
                    }

                    // When paying with a gateway, none of the steps below run.
                    if (!isPayingWithGateway) {

                        // The menu is locked before the checks run. All three checks are evaluated
                        // even if an earlier one fails, because each is stored in its own variable
                        // first.
                        lockMenuItemsForTotalization(true);
                        mustPrintDocument = false;

                        boolean resolutionNumberIsCorrect = checkResolutionNumberBeforeTotalize(true);
                        boolean dateIsCorrect = checkDateBeforeTotalize();
                        boolean customerIsCorrect = checkCustomerBeforeTotal();

                        if (resolutionNumberIsCorrect && dateIsCorrect && customerIsCorrect) {
                            if (configuration.isDistributionLicense()) {
                                // Distribution licences collect a signature before totalizing. The
                                // false argument selects the non-printing path.
                                showSignatureInput(currentPaymentMean,false);
                            } else {
                                totalizeWithoutPrinting(currentPaymentMean);
                            }
                        }
                    }
                    break;

                case 3:
                    if (isTotalizing) {
                        globalAuditManager.audit("TOTAL - DOUBLECLICK", "Event ignored", controller.getDocument());
                        break;
                    }
                    // Unlike option 2, printing totalization checks only the customer. It has no
                    // payment-mean, bonus-customer, money-laundering or zero-unit checks.
                    BaseReceiptDesign.loadDynamicParametersDesigns();
                    // Print action 1 is set on the document before totalizing.
                    controller.getDocument().docPrintAction = 1;
                    isForcingTicketPrint = false;
                    hidePopups();

                    boolean customerIsCorrect = checkCustomerBeforeTotal();

                    if (customerIsCorrect) {
                        if (configuration.isDistributionLicense()) {
                            showSignatureInput(currentPaymentMean,true);
                        } else {
                            totalizePrinting(currentPaymentMean);
                        }
                    }
                    break;

                // TAX FREE
                case 17:
                    changeLaunchTaxFree();
                    break;

                case 19:
                    if (hotelApiController != null) {
                        // Without a hotel controller, this option does nothing.
                        hotelApiController.chargeRoom(controller.getDocument(), this);
                    }
                    break;

            }
        }
    }

    private void initializeMainMenuIfNeeded () {
        // This applies only to a fast total whose payment mean id is 1000000, the id that
        // totalizeWithoutPrinting routes to Cashdro. Every other case keeps the current menu.
        if (isFastTotal && fastTotalPaymentMeanId == 1000000) {
            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
        }
    }

    /**
     * The launch flag is toggled on the document, and both menus are then synced from it. Item 17
     * in the main menu and item 9 in the options popup map to the same onMenuSelected cases.
     */
    private void changeLaunchTaxFree() {
        controller.getDocument().changeLaunchTaxFree();
        boolean launchTaxFree = controller.getDocument().launchTaxFree;
        mainMenu.selectItem(launchTaxFree, 17);
        totalOptionsPopup.selectItem(launchTaxFree, 9);
    }

    private void startCashdroTransaction(DocumentPaymentMean paymentMean, boolean printTicket) {

        // A transaction starts only when hasOnlyOneCashDro() is true, and then the first
        // configured device is used. Otherwise nothing happens.
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            int deviceId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
            CashdroPayment.INSTANCE.execute(deviceId, paymentMean.getAmount(), controller.getDocument(), user.getSellerName(), printTicket);
        }
    }

    /**
     * The first matching payment route wins. With no payment mean, the sale is totalized directly.
     */
    private void totalizeWithoutPrinting(DocumentPaymentMean paymentMean) {
        if (paymentMean != null) {

            if (paymentMean.paymentMeanId == 1000000) {
                // In background mode, a Cashdro collection of positive net amount is started and
                // the sale is totalized right away without waiting. A zero or negative net amount,
                // or foreground mode, uses startCashDroPayment instead.
                if (collectCashdroInBackground && paymentMean.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                    startCashdroTransaction(paymentMean, false);
                    totalize();
                } else {
                    startCashDroPayment();
                }
            } else if (configuration.getPos().isModuleActive(16)
                    && !paymentMean.isLocked && paymentMean.paymentMeanId == 1000001) {

                doLoyaltyCardPayment(paymentMean, FromFunction.TOTALIZE_WITHOUT_PRINTING);

            } else if (!paymentMean.isLocked && paymentMean.paymentMeanId == 1000003 &&
                       !controller.isPaymentLocked()) {

                // The payment is locked and its origin stored before the voucher spend is
                // requested. This blocks other payment actions while the spend is pending.
                controller.setPaymentLocked(true);
                fromFunction = FromFunction.TOTALIZE_WITHOUT_PRINTING;

                if (controller.getLoyaltyCard() != null) {
                    controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
                }
            } else if (controller.getPaymentMeans().existsChange() && controller.getPaymentMeans().mustGiveChangeWithCashdro()) {
                startChangeDeliveryWithCashdro();
            } else {
                totalize();
            }
        } else {
            totalize();
        }
    }

    /**
     * Checks that run before totalizing, then picks the payment path. Every path that stops here
     * without totalizing resets Configuration.printLanguageId to 0. A successful path does not
     * reset it.
     */
    private void totalizePrinting(DocumentPaymentMean mean) {
        //If the amount is not zero and no payment mean is selected, warn that a payment mean must be selected.
        if (!controller.getDocument().isZeroAmount() && controller.getDocument().getDocumentKind() != 17
                && controller.getDocument().getDocumentKind() != 10 && (mean == null || mean.paymentMeanId == 0) && !controller.getDocument().getHeader().isRoomCharge) {

            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectPaymentMean"));
            paymentMeanPopup.show();
            Configuration.printLanguageId = 0;
            return;
        }

        // This branch is taken only when a catering ticket is printed, no customer was chosen in
        // the dialog, and the net amount is strictly over 250 (exactly 250 does not count). When
        // it is taken, the bonus-line, money-laundering and zero-unit checks in the else branch
        // are all skipped.
        if (printCateringTicket && !cateringCustomerHasSelected && controller.getDocument().getHeader().getNetAmount().compareTo(new BigDecimal(250)) > 0) {//Check required customer data when the net amount is over 250
            Customer customer = controller.getCustomer();

            if (customer == null) {
                hideProgressDialog();
                cateringCustomerFieldsDialog.show();
                Configuration.printLanguageId = 0;
                return;
            } else if (customer.getName().isEmpty() || customer.getAddress().isEmpty() || customer.getCity().isEmpty()) {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerFieldsNameAddressCityAreRequired"));
                Configuration.printLanguageId = 0;
                return;
            }
        } else {
            //If the document contains bonus lines, must check the assigned customer
            if (controller.getDocument().hasBonusLines() && !controller.getDocument().getHeader().hasCustomer()) {
                hideProgressDialog();
                messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
                Configuration.printLanguageId = 0;
                initializeMainMenuIfNeeded();
                return;
            }

            if (!checkMoneyLaunderingPrevention()) {
                Configuration.printLanguageId = 0;
                initializeMainMenuIfNeeded();
                return;
            }

            if (controller.getDocument().existsLinesWithZeroUnits()) {
                Configuration.printLanguageId = 0;
                initializeMainMenuIfNeeded();
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
                return;
            }
        }

        // While a gateway payment is running, the checks above still run but totalizing stops
        // here. The menu is not locked and mustPrintDocument is left unchanged.
        if (isPayingWithGateway){
            Configuration.printLanguageId = 0;
            return;
        }

        lockMenuItemsForTotalization(true);

        mustPrintDocument = true;

        if (checkResolutionNumberBeforeTotalize(true) && checkDateBeforeTotalize()) {
            if (mean != null) {
                if (mean.paymentMeanId == 1000000) {
                    // Background collection applies only to a positive net amount. The Cashdro
                    // transaction is started, and the document is then totalized without printing
                    // and without waiting. A zero or negative amount goes through the interactive
                    // Cashdro payment.
                    if (collectCashdroInBackground && mean.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                        startCashdroTransaction(mean, true);
                        mustPrintDocument = false;
                        totalize(); //we don't wait for cashdro response
                    } else {
                        startCashDroPayment();
                    }
                } else if (configuration.getPos().isModuleActive(16) && !mean.isLocked && mean.paymentMeanId == 1000001) {
                    doLoyaltyCardPayment(mean, FromFunction.TOTALIZE_PRINTING);
                } else if (!mean.isLocked && mean.paymentMeanId == 1000003 && !controller.isPaymentLocked()) {
                    controller.setPaymentLocked(true);
                    fromFunction = FromFunction.TOTALIZE_PRINTING;
                    if (controller.getLoyaltyCard() != null) {
                        controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
                    }
                } else if (controller.getPaymentMeans().existsChange() && controller.getPaymentMeans().mustGiveChangeWithCashdro()) {
                    startChangeDeliveryWithCashdro();
                } else {
                    totalize();
                }
            } else {
                totalize();
            }
        } else {
            Configuration.printLanguageId = 0;
        }
    }

    /**
     * Totalization resumes only when the configuration asks for it and the current mean is already
     * locked.
     */
    private void totalizePrintingIfNecessary() {
        //If the electronic transaction has been processed (finalizeSaleAfterElectronicTransaction = 1),
        //we must continue with totalizePrinting()
        if (configuration.getPosTypeConfiguration().finalizeSaleAfterElectronicTransaction && controller.getCurrentPaymentMean().isLocked)
        {
            totalizePrinting(controller.getCurrentPaymentMean());
        }
    }

    /**
     * Returns false after showing a warning and hiding the progress dialog. The caller then resets
     * the print language and the main menu.
     */
    private boolean checkMoneyLaunderingPrevention() {
        BigDecimal totalAmount = controller.getDocument().getHeader().getNetAmount();
        BigDecimal cashAmount = controller.getDocument().getPaymentMeans().getCashAndCashDroAmount();
        // The stored value is added only when some cash is paid. A missing or non-numeric value
        // leaves the cash amount unchanged, because the exception is ignored. Example: cash 800
        // plus a stored 300 is checked as 1100.
        try {
            DocumentData documentData = controller.getDocument().getDocumentData(5000077);
            if (documentData != null && cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                cashAmount = cashAmount.add(new BigDecimal(documentData.value));
            }
        } catch (Exception ignore) {

        }
        boolean exceedMaxAmountToGenerateTicket;
        boolean exceedMaxCashAmountResidents;
        boolean exceedMaxCashAmountNonResidents;
        boolean exceedMaxCashAmountForJuridicPersons;

        if (configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getDocument().getAmountToGenerateTicket(configuration.isColombia()))){
            exceedMaxAmountToGenerateTicket = true;
        }else{
            exceedMaxAmountToGenerateTicket = false;
        }

        // Without partial cash, the total checked is the larger of the positive lines amount and
        // the source document net amount. Example: 900 and 1200 give 1200.
        if (!configuration.getShopConfiguration().partialCashIfTotalOverMax) {
            totalAmount = controller.getDocument().getPositiveLinesAmount().max(controller.getSourceDocumentNetAmount());
        }

        if (configuration.getShopConfiguration().partialCashIfTotalOverMax) {
            //Only the cash amount is checked against the limits
            exceedMaxCashAmountResidents = configuration.getShopConfiguration().exceedMaxCashAmountResidents(cashAmount);
            exceedMaxCashAmountNonResidents = configuration.getShopConfiguration().exceedMaxCashAmountNonResidents(cashAmount);
            exceedMaxCashAmountForJuridicPersons = configuration.getShopConfiguration().exceedMaxCashAmountForJuridicPersons(cashAmount);
        } else {
            // The limit is tested on max(total, cash), but it is flagged only if some cash is
            // paid. Example: a total of 1500 with 10 in cash tests 1500, while a card-only payment
            // is never flagged.
            if (configuration.getShopConfiguration().exceedMaxCashAmountResidents(totalAmount.max(cashAmount))
                    && cashAmount.compareTo(BigDecimal.ZERO) > 0){
                exceedMaxCashAmountResidents = true;
            }else{
                exceedMaxCashAmountResidents = false;
            }

            if (configuration.getShopConfiguration().exceedMaxCashAmountNonResidents(totalAmount.max(cashAmount))
                    && cashAmount.compareTo(BigDecimal.ZERO) > 0){
                exceedMaxCashAmountNonResidents = true;
            }else{
                exceedMaxCashAmountNonResidents = false;
            }

            if (configuration.getShopConfiguration().exceedMaxCashAmountForJuridicPersons(totalAmount.max(cashAmount))
                    && cashAmount.compareTo(BigDecimal.ZERO) > 0){
                exceedMaxCashAmountForJuridicPersons = true;
            }else{
                exceedMaxCashAmountForJuridicPersons = false;
            }
        }

        if (exceedMaxAmountToGenerateTicket || exceedMaxCashAmountResidents || exceedMaxCashAmountNonResidents || exceedMaxCashAmountForJuridicPersons){
            Customer customer = controller.getDocument().getHeader().getCustomer();

            // With the document API module active, a plain message is shown. Otherwise a query box
            // with answer ids MSG_BOX_SELECT_CUSTOMER_FOR_INVOICE and MSG_BOX_CANCEL_SELECT_CUSTOMER is
            // shown.
            if (!controller.getDocument().getHeader().hasCustomer() && exceedMaxAmountToGenerateTicket){//A customer is required when the amount exceeds the maximum to generate a ticket
                if (documentApiController != null && documentApiController.isModuleActive()){
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectACustomer"));
                }else{
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxAmountToGenerateTicketExceed"), MSG_BOX_SELECT_CUSTOMER_FOR_INVOICE, MsgCloud.getMessage("Accept"), 1, MSG_BOX_CANCEL_SELECT_CUSTOMER, MsgCloud.getMessage("Cancel"), 2);
                }
                hideProgressDialog();
                return false;
            }else if(customer != null && customer.getFiscalId().isEmpty() && DocumentType.isInvoiceType(controller.getDocument().getHeader().documentTypeId)
                    && (!configuration.isSwitzerland()  || customer.countryCode != Country.Switzerland.getCountryId())){ // Switzerland does not require the fiscalId
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutFiscalId"));
                hideProgressDialog();
                return false;
            }

            if (exceedMaxCashAmountResidents || exceedMaxCashAmountNonResidents){
                boolean isResident;
                // A sale without a customer is checked against the resident limit.
                if (customer == null || customer.isResident(configuration.getShop().getCountryIsoCode())){
                    isResident = true;
                }else{
                    isResident = false;
                }

                if ( (isResident && exceedMaxCashAmountResidents) || (!isResident && exceedMaxCashAmountNonResidents) ) {
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxCashAmountExceed"));
                    hideProgressDialog();
                    return false;
                }
            }

            // The legal-person limit applies only when a customer is assigned.
            if (customer != null && exceedMaxCashAmountForJuridicPersons){
                if (customer.isJuridicPerson()){
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxCashAmountExceed"));
                    hideProgressDialog();
                    return false;
                }
            }
        }

        return true;
    }

    private void showLanguageSelection() {
        languageSelectionPopup.show();
    }

    @Override
    public void onDocumentLoaded(boolean wasLoaded, Document document, String errorMessage) {
        if (document != null) {
            globalAuditManager.audit("TOTAL - DOCUMENT LOADED", "Lines: " + document.getLines().size() + ", Units: " + document.getLines().getTotalUnits(), document);
            // Returns before the UI block below, so the main menu is not initialized for this
            // document.
            if (configuration.getPosTypeConfiguration().lockSubtotalizedSales && document.getHeader().isSubTotalized && !user.hasPermission(35)) {
                messageBox.show(MSG_BOX_CLOSE_AFTER_CANT_TOTALIZE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UserNotHavePermissions"), false);
                return;
            }

            if(fiscalPrinter != null && fiscalPrinter.behavior.subtotalSetsSerieNumber && !document.getHeader().getSerie().isEmpty() && document.getHeader().isSubTotalized){
                document.getHeader().subtotalSetsSerieNumber = true;
            }

            // Derives the force flag from the stored type, so the block below reassigns a type of
            // the same family. Types 10 and 57 both map to a delivery note.
            if (isBrokenSale) {
                if (document.getHeader().documentTypeId == 10 || document.getHeader().documentTypeId == 57) {
                    forzeDeliveryNote = true;
                    controller.forzeDeliveryNote();
                } else if (document.getHeader().documentTypeId == 26){
                    forzeElectronicInvoice = true;
                    controller.forzeElectronicInvoice();
                }else if (document.getHeader().documentTypeId == 27){
                    forzeContingencyInvoice = true;
                    controller.forzeContingencyInvoice();
                }else if (document.getHeader().documentTypeId == 49){
                    forzeServicesAndGoodsTicket = true;
                    controller.forzeServicesAndGoodsTicket();
                }else if (document.getHeader().documentTypeId == 50){
                    forzeSelfDeliveryTicket = true;
                    controller.forzeSelfDeliveryTicket();
                }
            }

            // Only the first set flag applies, checked in this order, with forzeTicket last. A
            // negative amount selects the first id, e.g. an invoice becomes 4 instead of 2. A sale
            // order is always 11.
            if (forzeInvoice) {
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 4 : 2;
                document.setDocumentKind(9);
            } else if (forzeDeliveryNote) {
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 57 : 10;
                document.setDocumentKind(10);
                runOnUiThread(() -> frame.setForceCustomerOptionsDisabled(true));
            } else if (forzeSaleOrder) {
                document.getHeader().documentTypeId = 11;
                document.setDocumentKind(17);
                runOnUiThread(() -> frame.setForceCustomerOptionsDisabled(true));
            } else if (forzeElectronicInvoice) {
                //FACTURA ELECTRÓNICA
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 26;
                document.setDocumentKind(9);
            } else if (forzeContingencyInvoice) {
                //FACTURA DE CONTINGENCIA
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 27;
                document.setDocumentKind(9);
            } else if (forzeServicesAndGoodsTicket) {
                //FACTURA DE SERVICIOS Y BIENES
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 51 : 49;
                document.setDocumentKind(1);
            } else if (forzeSelfDeliveryTicket) {
                //FACTURA DE AUTOABASTECIMIENTO
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 52 : 50;
                document.setDocumentKind(9);
            }else if (forzeTicket) {
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 3 : 1;
                document.setDocumentKind(1);
            }

            if (!document.getLines().isEmpty())
                setDiscountReasonNamesAfterLoading(document.getLines());

        } else {
            globalAuditManager.audit("TOTAL - DOCUMENT LOADED", "Null document");
        }

        runOnUiThread(() -> {
            if (!canCancel) frame.setForceCustomerOptionsDisabled(true);

            // For a fast total with mean 1000000, the same id that routes to Cashdro in
            // totalizePrinting, the main menu is not initialized.
            if (!isFastTotal || fastTotalPaymentMeanId != 1000000)
                mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

            if (document != null) {
                int documentType;

                // This is the type shown in the toolbar only; the header is not changed. A zero
                // amount shows type 7, and a negative amount with type 1 or lower shows type 3.
                if (document.isZeroAmount())
                    documentType = 7;
                else
                    documentType = document.getHeader().documentTypeId;


                if (documentType <= 1 && document.isNegativeAmount())
                    documentType = 3;

                frame.showDocumentTypeInToolbar(DocumentType.getDocumentTypeName(documentType, configuration.getCountryIsoCode()));

                if(isBrokenSale) {
                    // On a broken sale, promotions already stored in the document are cleared so
                    // that applyOffersAndPromotions below applies them again. The flag ends as
                    // false.
                    if (!isMixAndMatchApplied && (isMixAndMatchApplied = document.hasMixAndMatchPromotions())) {
                        controller.getSaleEditor().cleanDocumentPromotions();
                        isMixAndMatchApplied = false;
                    }
                }

                if (document.hasMixAndMatchPromotions()) {
                    totalOptionsPopup.enableSplitButton(false);
                }

                if (!isMixAndMatchApplied) {
                    applyOffersAndPromotions(document);
                } else {
                    controller.copyDocument(); //We keep the document without grouping to restore it if the user cancels

                    // Lines are grouped only when grouping is configured and the net amount is not
                    // zero.
                    if(configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0){
                        controller.groupLinesBeforeTotalize(document);
                        globalAuditManager.audit("TOTAL - DOCUMENT GROUPED", "Lines: " + document.getLines().size() + ", Units: " + document.getLines().getTotalUnits(), document);
                    }

                    continueDocumentLoadedAfterPromotions(document);

                    controller.updateCurrentPaymentMeanPromotionsRecalculated();
                    // Promotions are recalculated again only for a non-default current mean that
                    // requires it.
                    if (!controller.isDefaultCurrentPaymentMean() && controller.getCurrentPaymentMean() != null && controller.getCurrentPaymentMean().arePromotionsRecalculated) {
                        recalculatePromotions();
                    }
                }
            }
        });
    }

    /**
     * Fills discountReasonName only on lines with discounts. Each reason id is looked up once per
     * call. A null name is cached as well, because containsKey reports null values.
     */
    public void setDiscountReasonNamesAfterLoading(DocumentLines documentLines) {
        HashMap<Integer, String> cachedDiscountReasonNames = new HashMap<>();

        for (DocumentLine documentLine : documentLines) {
            if (documentLine.lineHasDiscounts()) {
                String reasonName;

                if (cachedDiscountReasonNames.containsKey(documentLine.discountReasonId)) {
                    reasonName = cachedDiscountReasonNames.get(documentLine.discountReasonId);
                    documentLine.discountReasonName = reasonName;
                } else {
                    reasonName = daoDiscountReasons.getDiscountReasonName(documentLine.discountReasonId, true);
                    cachedDiscountReasonNames.put(documentLine.discountReasonId, reasonName);
                    documentLine.discountReasonName = reasonName;
                }
            }
        }
    }

    /**
     * When mix-and-match is applied, it is cancelled and the document restored, and the method
     * returns here. Otherwise the document is restored only when grouping is configured.
     */
    public void cancelOffersAndPromotions() {
        if (isMixAndMatchApplied) {
            mixAndMatchERP.cancelApplication(controller.getDocument());
            controller.restoreDocument();
            isMixAndMatchApplied = false;
            return;
        }

        if (configuration.isGroupSaleLines())
            controller.restoreDocument();
    }

    /**
     * Changes are saved and audited only when confirmOffers reports true.
     */
    private void confirmOffers() {
        if (mixAndMatch.confirmOffers(controller.getDocument())) {
            controller.saveChanges();
            globalAuditManager.audit("TOTAL - APPLY OFFERS", "Offers found and applied", controller.getDocument());
        }
    }

    /**
     * Runs the promotion step only while isMixAndMatchApplied is false, and once it is set, a
     * second call does nothing and does not continue the flow. Every path must end in
     * continueDocumentLoadedAfterPromotions, either here, in onMixAndMatchApplied or in
     * onSelectionFinished.
     */
    private void applyOffersAndPromotions(Document document) {
    	
    	if (!isMixAndMatchApplied) {
    		
			globalAuditManager.audit("TOTAL - CALCULATE PROMOTIONS", "", document);

			showProgressDialog(MsgCloud.getMessage("CalculatingPromotions"), MsgCloud.getMessage("WaitPlease"));

			// The backup is taken before offers are applied, so the copy holds the document
			// without them.
			controller.copyDocument(); //save a backup copy
			
			//extra copy when a payment mean must recalculate promotions
			if (controller.existsPaymentMeanThatMustRecalculatePromotions())
				DocumentBackup.INSTANCE.copy(document);
			
	    	mixAndMatch.calculateAndApplyOffers(document); //apply offers

			confirmOffers();

			// The flag is set only when at least one offer applied, so with zero offers a later
			// call calculates again.
			if (mixAndMatch.getOfferCount() > 0) {
				isMixAndMatchApplied = true;
	    		frame.setForceCustomerOptionsDisabled(true);//do not enable customer options if there are promotions
			}

	       	frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
	       	
	       	// Because isMixAndMatchApplied was just set when local offers applied, the cloud
	       	// promotions are requested only when local offers gave none.
	       	if (configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine() && !isMixAndMatchApplied) {
				// apply the promotions in the cloud
				globalAuditManager.audit("TOTAL - CALCULATE MIX & MATCH PROMOTIONS", "", document);
				mixAndMatchERP.applyPromotions(document);
				// The progress dialog stays visible here, and grouping and the continuation are
				// left to the callback, so nothing below may run on this path.
				return; // continues in onMixAndMatchApplied
	       	}

	       	// Lines are grouped only when the net amount is not zero; compareTo ignores scale, so
	       	// 0.00 counts as zero as well.
	       	if (configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
				controller.groupLinesBeforeTotalize(document);

				globalAuditManager.audit("TOTAL - DOCUMENT GROUPED", "Lines: " + document.getLines().size() +
	 					", Units: " + document.getLines().getTotalUnits(), document);
	 		}

	    	hideProgressDialog();
	    	 
	    	continueDocumentLoadedAfterPromotions(document);
    	}
    }

    @Override
    public void onMixAndMatchApplied(final boolean status, final Document document, final List<GiftItem> giftItems, final String messageFromServer) {
    	
     	runOnUiThread(() -> {

			hideProgressDialog();

			if (!status) {
				String message = messageFromServer == null ? "" : messageFromServer;
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotApplied") + ". " + message);
				globalAuditManager.audit("TOTAL - MIX & MATCH FAILED", message, document);
			}
			else {
				globalAuditManager.audit("TOTAL - APPLY MIX & MATCH", messageFromServer, document);
			}

			// Guarded by the flag, so completeApplication is requested at most once per
			// totalization.
			if (document.hasMixAndMatchPromotions() && !isMixAndMatchApplied) {
				isMixAndMatchApplied = true;
				frame.setForceCustomerOptionsDisabled(true);

				//complete the application of the promotions
				mixAndMatchERP.completeApplication(document);
			}

			if (configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
				controller.groupLinesBeforeTotalize(document);

				globalAuditManager.audit("TOTAL - DOCUMENT GROUPED", "Lines: " + document.getLines().size() +
						", Units: " + document.getLines().getTotalUnits(), document);
			}


			//if there are gifts to select --> show the selection popup
			if(giftItems!=null && !giftItems.isEmpty()){
				// When there are gifts, the continuation is deferred to onSelectionFinished.
				giftSelectionManager.execute(giftItems, getGiftSelectorPopup());
			}
			else{
				continueDocumentLoadedAfterPromotions(document);
			}
     		
     	});
    }

	/**
	 * Only reports the outcome and hides the dialog; the document and the flow are not changed.
	 */
	@Override
	public void onMixAndMatchCompleted(final boolean status, final String message) {
		runOnUiThread(() -> {

			hideProgressDialog();

			if (!status) {
				String text = message == null ? "" : message;
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCompleted") + ". " + text);
				globalAuditManager.audit("TOTAL - MIX & MATCH NOT COMPLETED", text, controller.getDocument());
			}
			else {
				globalAuditManager.audit("TOTAL - MIX & MATCH COMPLETED", message, controller.getDocument());
			}

		});
	}

	/**
	 * Only reports the outcome and hides the dialog; the document and the flow are not changed.
	 */
	@Override
	public void onMixAndMatchCanceled(final boolean status, final String message) {
		runOnUiThread(() -> {

			hideProgressDialog();

			if (!status) {
				String text = message == null ? "" : message;
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCanceled") + ". " + text);
				globalAuditManager.audit("TOTAL - MIX & MATCH CANCEL FAILED", text, controller.getDocument());
			}
			else {
				globalAuditManager.audit("TOTAL - MIX & MATCH CANCELED", message, controller.getDocument());
			}

		});
	}

	@Override
	public void onSelectionFinished(List<GiftProduct> selectedProducts) {
		// Each gift becomes a minimal Product with id, name and a single size. An empty list adds
		// nothing and still continues the flow.
		for (GiftProduct selectedProduct : selectedProducts) {

			Product gift = new Product();
			gift.productId = selectedProduct.getProductId();
			gift.setName(selectedProduct.getName());
			ProductSize size = new ProductSize();
			size.productSizeId = selectedProduct.getProductSizeId();
			gift.getSizes().add(size);

			controller.addGiftProduct(gift, selectedProduct);
		}

		// The frame and viewer are refreshed first because the gift lines were added to the
		// controller's document.
		frame.setDocument(controller.getDocument());
		documentViewer.setDocument(controller.getDocument());

		continueDocumentLoadedAfterPromotions(controller.getDocument());
	}

    private void continueDocumentLoadedAfterPromotions(Document document){
		
        controller.addTableServiceProduct(document);
        
        if (configuration.isColombia() || configuration.isDistributionLicense())
        	setMeasureInitials(document);
        	
        // Coupon ids already recorded are kept; the document's ids are taken only when the list is
        // empty.
        if (controller.mixMatchUsedCouponIds.isEmpty())
         	controller.mixMatchUsedCouponIds = document.getMixMatchUsedCouponIds();
                
        frame.setDocument(document);

        showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
        
        if (mustShowDocumentOnCustomerScreen()) {
           	showDocumentOnCustomerScreen(controller.getDocument());
		}
        
		// The fast path is skipped while a fast totalization is already running, so it is not
		// re-entered.
		if (isFastTotal && !isFastTotalizing){

			controller.checkPaymentMeans();

			//loyalty card associated on a fast total sale
			if (!controller.isLoyaltyCardAssociated() || controller.getDocument().isNoPaymentMeanDoc() ||
					docActivityLoyaltyCard == null || controller.canBeUsedLoyaltyCardPaymentMean()){
				selectCustomerOrFastTotal();
			}
			else {
				frame.setLoyaltyCard(docActivityLoyaltyCard);
				controller.assignLoyaltyCardToController(docActivityLoyaltyCard);
				docActivityLoyaltyCard = null;
				// When the redeem query is shown, the fast total waits for its answer instead of
				// starting.
				if (!askLoyaltyCardDiscount()){
					selectCustomerOrFastTotal();
				}
			}
		}
		else {//NORMAL PROCESS

			// These document types get no payment mean selection at all, but the checks after this
			// block still run.
			if (document.getHeader().documentTypeId == 10 || document.getHeader().documentTypeId == 57 ||
					document.getHeader().documentTypeId == 11) {
				// We do nothing. No payment meanPopup appears.
			}
			else {

				DocumentPaymentMeans customerPaymentMeans = paymentConditionBuilder.getDefaultCustomerPaymentMeans(controller.getDocument());

				boolean hasLoyaltyBalanceToBeApplied = false;

				if (controller.isLoyaltyCardAssociated() && docActivityLoyaltyCard != null){
					controller.assignLoyaltyCardToController(docActivityLoyaltyCard);
					hasLoyaltyBalanceToBeApplied = controller.canBeUsedLoyaltyCardPaymentMean();
				}
				
				// Sources are tried in priority order: customer payment condition, customer
				// default payment mean, cash or existing means, a single available mean, and
				// finally the popup. Loyalty balance or isOnlyCash skips the customer condition.
				if (customerPaymentMeans != null && !hasLoyaltyBalanceToBeApplied && !isOnlyCash) {
					controller.getDocument().setPaymentMeans(customerPaymentMeans);
					frame.refreshDocument();
					if (customerPaymentMeans.mustShowPaymentMeanSelector)  {
						showPaymentMeanPopup();
					}
					else
						paymentMeanPopup.hide();
				}
				else if (controller.getDocument().getHeader().getCustomer() != null && controller.getDocument().getHeader().getCustomer().defaultPaymentMeanId > 0 && !controller.getDocument().getPaymentMeans().hasLockedLines()) {
					
					PaymentMean defaultPaymentMean = controller.getPaymentMean(controller.getDocument().getHeader().getCustomer().defaultPaymentMeanId);
					if (defaultPaymentMean != null) {
						// Clearing first makes the default replace existing means rather than add
						// to them; the branch requires no locked lines.
						controller.getDocument().getPaymentMeans().clearAll();

						setPaymentMean(defaultPaymentMean);
					}
					else {
						controller.checkPaymentMeans();
					}
				}
				
				else if (controller.isCashPaymentMeanAvailable() || !document.getPaymentMeans().isEmpty()) {
					controller.checkPaymentMeans();
				}
				
				else if (controller.getAvailablePaymentMeans().size() == 1) {
					setPaymentMean(controller.getAvailablePaymentMeans().get(0));
				}
				else 
					showPaymentMeanPopup();
				
			}
		}

		//without pending payments allowed, a credit payment mean sets document type 2
		if (!configuration.getShopConfiguration().ticketAllowsPendingPayments){
			// Runs after selection so the type reflects the means actually chosen; one credit mean
			// is enough.
			for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
				if (paymentMean.isCreditPaymentMean) {
					document.getHeader().documentTypeId = 2;
					break;
				}
		}

		//if the document has a minimum consume (it is a VIP table)
		if (controller.getPaymentMeans() != null) {
			// VIP marking applies only when the header minimum amount is above zero.
			for (DocumentPaymentMean paymentMean : controller.getPaymentMeans())
				if (controller.getDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0){
					if (paymentMean.cardId == controller.getVipTablePayment().cardId){
						paymentMean.isVipTablePayment = true;
					}
				}
		}
		
		// For a broken sale with a transaction, the current mean is locked and the selector
		// suppressed so the mean cannot be changed.
		if (isBrokenSale && brokenTransactionId != 0) {
			if (controller.getCurrentPaymentMean() != null)
				controller.getCurrentPaymentMean().isLocked = true;
			controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = false;
			paymentMeanPopup.hide();
		}
		
		// With locked means all popups are hidden and the menu is rebuilt. The inconsistent
		// transaction query is asked only when the means are not locked.
		if (controller.arePaymentMeansLocked(document)){
			frame.hidePopups(); //ensure the paymentMeanPopup is invisible
			mainMenu.initialize(
					false, 
					mustShowNoPrintButton(),
					mustShowTaxFree(), 
					TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()),
					getTaxFreeName(), 
					mustShowRoomCharge());
		}
		else {
			//broken sale with a payment gateway payment mean
			if (isBrokenSale && paymentGatewayPaymentMeanId > 0)
				showInconsistentTransactionQuery();
		}
		
		if (controller.isLoyaltyCardAssociated() && !isFastTotal && !controller.getDocument().isNoPaymentMeanDoc()){
			if (docActivityLoyaltyCard != null){
				frame.setLoyaltyCard(docActivityLoyaltyCard);
				controller.assignLoyaltyCardToController(docActivityLoyaltyCard);
				// The pending card is cleared after assignment so a later pass does not assign it
				// again.
				docActivityLoyaltyCard = null;
				loadPaymentMeans();
				if (controller.canBeUsedLoyaltyCardPaymentMean()){
					
					if (configuration.getPos().isModuleActive(16)){
						PaymentMean loyaltyPaymentMean = controller.getPaymentMean(1000001);
						if (loyaltyPaymentMean != null)
							setPaymentMean(loyaltyPaymentMean);
					}
					else if (configuration.useHioPosCloudLoyaltyModule() || controller.getDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
						//cloud loyalty module or VIP table
						PaymentMean loyaltyPaymentMean = controller.getPaymentMean(1000003);
						if (loyaltyPaymentMean != null && controller.getLoyaltyCard() != null && (controller.getLoyaltyCard().thereIsBalanceToConsume() || controller.getLoyaltyCard().thereIsCreditToConsume())){
							
							//Verify if this payment mean cannot be used due to having a minimum sale
							if (loyaltyPaymentMean.getMinAmount().doubleValue() > controller.getDocument().getHeader().getNetAmount().doubleValue()){
								//it is not possible to pay with this payment mean
								if (controller.getCurrentPaymentMean() != null)
									messageBox.show(0, MsgCloud.getMessage("Warning"),
											loyaltyPaymentMean.getName() + "\n" + MsgCloud.getMessage("IsMandatoryMinimumAmount") +
													" : " + DecimalUtils.getAmountAsString(loyaltyPaymentMean.getMinAmount(), controller.getCurrentPaymentMean().getCurrencyDecimals(), controller.getCurrentPaymentMean().getCurrencyInitials(), controller.getCurrentPaymentMean().getCurrencyInitialsBefore()));
								else
									messageBox.show(0, MsgCloud.getMessage("Warning"),
											loyaltyPaymentMean.getName() + "\n" + MsgCloud.getMessage("IsMandatoryMinimumAmount") +
													" : " + DecimalUtils.getAmountAsString(loyaltyPaymentMean.getMinAmount(), configuration.getDefaultCurrency().decimalCount, configuration.getDefaultCurrency().getInitials(), configuration.getDefaultCurrency().initialsBefore));
								documentViewer.setDocument(document);
								return;
							}
							
							setPaymentMean(loyaltyPaymentMean);

							//only applied if it is VIP sale
							if (controller.getDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0){
								// The voucher spend happens only for a VIP sale, meaning a minimum
								// amount above zero.
								controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
								controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = false;
								paymentMeanPopup.hide();
								//lock payment mean only if it is VIP sale with vouchers
								loyaltyPaymentMean.isVipTablePaymentVoucher = true;
							}
						}

						//mark whether the VIP table is paid with vouchers
						controller.setHasVipTablePayment(loyaltyPaymentMean != null && loyaltyPaymentMean.isVipTablePaymentVoucher);
					}
				}
				else {
					askLoyaltyCardDiscount();
				}
			}
			else if (controller.getLoyaltyCard() == null){

				globalAuditManager.audit("LOYALTY - VALIDATE CARD", controller.getLoyaltyCardAlias());
				
				if (configuration.getPos().isModuleActive(16)){
					loyaltyModule.getCardData(this, this, controller.getLoyaltyCardAlias(), true, MsgCloud.getLanguageId());
				}
				else if (configuration.useHioPosCloudLoyaltyModule()){
					showProgressDialog(MsgCloud.getMessage("Loading") + "...");
					controller.loadLoyaltyCard(controller.getLoyaltyCardAlias());
				}
			}
		}
				
		if (configuration.isHairDresserOrScheduleLicense() && controller.canCustomerBonusCanBeAppliedToCurrentDocument()) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerHasBonusThatCanBeApplied"), MSG_BOX_NOT_APPLY_CUSTOMER_BONUS,
					MsgCloud.getMessage("Cancel"), 2,
					MSG_BOX_APPLY_CUSTOMER_BONUS, MsgCloud.getMessage("Apply"), 1, false);
		}
		
		// The payment mean popup is repositioned only while the keyboard popup is hidden.
		if (!keyboardPopup.isVisible())
			setPaymentMeanPopupPosition();

		//Check for possible orders to be advancement-linked and ask about the appropriate action if a customer has been selected
		if (document.getLines().hasOrderLineId() && document.getHeader().hasCustomer()) {
			// The modal background is shown before the asynchronous advance payments request.
			showModalBackground(true);
			salesService.getAdvancedPayments(document.getHeader().getCustomer().contactId);
		}

		//Set document on the document viewer
		documentViewer.setDocument(document);
	}

	/**
	 * This lighter path after promotions are recalculated does not add table service, pick default
	 * means or handle loyalty.
	 */
	public void continueAfterPromotionsRecalculated(Document document) {

   		frame.setDocument(document);
   		documentViewer.setDocument(document);
   		documentViewer.setShopInfo(configuration.getShop());
   		showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());

		if (mustShowDocumentOnCustomerScreen()) {
			showDocumentOnCustomerScreen(controller.getDocument());
		}

		controller.checkPaymentMeans();

		if (!keyboardPopup.isVisible())
			setPaymentMeanPopupPosition();
	}

	/**
	 * Returns true when the redeem query is shown, so the caller must wait for the answer rather
	 * than continue.
	 */
	private boolean askLoyaltyCardDiscount() {
		if (controller.askToRedeem()){
			messageBox.showQuery(MsgCloud.getMessage("Warning"), controller.getRedeemMessage(), 400001, MsgCloud.getMessage("No"), 2, 400002, MsgCloud.getMessage("Yes"), 1, false);
			return true;
		}
		return false;
	}

	private void selectCustomerOrFastTotal() {
		paymentMeanPopup.hide();

		if (openCustomerSelectionOnEnter) {
			// Records that totalization must follow once the customer is selected.
			mustTotalizeAfterCustomerSelection = true;
			showCustomerSelectionActivity();
		} else {
			startFastTotal();
		}
	}

	/**
	 * Fills missing measure initials from the product data for lines and their direct modifiers.
	 * Only those with a measuring format and no initials yet are filled.
	 */
	private void setMeasureInitials(Document document) {
		for (DocumentLine line : document.getLines()) {
			if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty())
				line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);

			for (DocumentLine modifier : line.getModifiers())
				if (modifier.measuringFormatId != 0 && modifier.getMeasureInitials().isEmpty())
					modifier.measureInitials = daoProduct.getMeasureInitials(modifier.measuringUnitId);
		}
	}

	@Override
	public void onDocumentChanged(DocumentChangeType changeType, Document document) {
		// Payment means are rechecked before the viewer and frame show the changed document. The
		// amount shown comes from the controller's document.
		runOnUiThread(() -> {
			controller.checkPaymentMeans();
			documentViewer.setDocument(document);
			frame.refreshDocument();
			showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
			if (mustShowDocumentOnCustomerScreen())
				showDocumentOnCustomerScreen(controller.getDocument());
		});
	}

	private void loadPaymentMeans() {
		// Loyalty card payment needs both module 16 to be active and the controller to allow it.
		boolean canUseLoyaltyCard = (configuration.getPos().isModuleActive(16) && controller.canBeUsedLoyaltyCardPaymentMean());
		boolean hasCashDrawer = user.hasPermission(139);
		List<PaymentMean> paymentMeans = paymentMeanPicker.getPaymentMeans(canUseLoyaltyCard, hasCashDrawer, true, isOnlyCash);

		// Cash is filtered out before the list is shared, so the controller, popup, frame and
		// customer screen all get the same list.
		paymentMeanPicker.hideCashPaymentMeanIfNecessary(paymentMeans);

		controller.setAvailablePaymentMeans(paymentMeans);
		paymentMeanPopup.setItemsSource(paymentMeans, configuration.getCashdroConfiguration().isActive());
		frame.setPaymentMeanList(paymentMeans);

		if (mustShowDocumentOnCustomerScreen()) {
			// The customer screen frame may not exist even when the document is shown there.
			if (customerScreenTotalizationFrame != null)
				customerScreenTotalizationFrame.setAvailablePaymentMeans(paymentMeans);
		}
	}

	@Override
	public void onClick(Object sender) {
		// options are only shown once there is a document that has payments or a zero amount
		if (controller.getDocument() != null && (!controller.getDocument().getPaymentMeans().isEmpty() || controller.getDocument().getHeader().getNetAmount().doubleValue() == 0)) {
			frame.hidePopups();
			totalOptionsPopup.setOptions(controller.getDocument(), controller.arePaymentMeansLocked(), controller.isBonusApplied(),
					frame.customerOptionsDisabled(), isManagingTaxFree(), getTaxFreeLogo(), getTaxFreeName(), controller.getDocument().launchTaxFree, hotelApiController != null);

			// The popup is centered only in portrait layouts.
			if (!ScreenHelper.isHorizontal)
				totalOptionsPopup.centerInScreen();

			totalOptionsPopup.show();
		}
	}

	/**
	 * The flag and the four menu items always change together. Pass false on every path that
	 * abandons totalization.
	 */
	public void lockMenuItemsForTotalization(boolean isTotalizing) {
		this.isTotalizing = isTotalizing;
		mainMenu.setItemEnabled(1, !isTotalizing);
		mainMenu.setItemEnabled(3, !isTotalizing);
		mainMenu.setItemEnabled(2, !isTotalizing);
		mainMenu.setItemEnabled(19, !isTotalizing);
	}

	private boolean checkResolutionNumberBeforeTotalize(boolean checkFewLeft) {
		int documentTypeToTotalize = controller.getDocumentTypeToTotalize();

		int daysLeftForResolutionNumber = controller.getDaysLeftForResolutionNumber(documentTypeToTotalize);
		int documentNumbersLeft = controller.getDocumentNumbersLeft(documentTypeToTotalize);

		// -2 means the deadline for issuing numbers has expired. Like the zero-numbers case below,
		// this blocks totalization whether or not checkFewLeft is set.
		if (daysLeftForResolutionNumber == -2) {
			// Users with this permission in Colombia get a button to open resolution numbers
			// (MSG_BOX_EDIT_RESOLUTION_NUMBERS). Everyone else only sees the warning.
			if (user.hasPermission(15) && configuration.isColombia())
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						"La fecha límite de emisión de números ha expirado",
						MSG_BOX_EDIT_RESOLUTION_NUMBERS, MsgCloud.getMessage("ResolutionNumbers"), 1,
						MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS, MsgCloud.getMessage("Cancel"), 2, false);
			else
				messageBox.show(0, MsgCloud.getMessage("Warning"),
						"La fecha límite de emisión de números ha expirado");
			lockMenuItemsForTotalization(false);
			return false;
		}

		if (documentNumbersLeft == 0) {
			if (user.hasPermission(15) && configuration.isColombia())
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("MissingDocumentNumber"), MSG_BOX_EDIT_RESOLUTION_NUMBERS,
						MsgCloud.getMessage("ResolutionNumbers"), 1, MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS,
						MsgCloud.getMessage("Cancel"), 2, false);
			else
				messageBox.show(0, MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("MissingDocumentNumber"));
			lockMenuItemsForTotalization(false);
			return false;
		}

		// With checkFewLeft false, only the blocking checks above apply.
		if (!checkFewLeft)
			return true;

		// When the setting is on, any positive count stops totalization with a warning. Each false
		// return also unlocks the menu so the user can retry.
		if (documentNumbersLeft > 0 && configuration.getPosTypeConfiguration().showWarningWhenFewNumbersLeft) {
			String warning = "Quedan ";
			warning += documentNumbersLeft;
			warning += " números de documento restantes";

			messageBox.show(10006, MsgCloud.getMessage("Warning"), warning);
			lockMenuItemsForTotalization(false);
			return false;
		}

		if (daysLeftForResolutionNumber > 0 && configuration.getPosTypeConfiguration().showWarningWhenFewDaysLeft) {
			String warning = "Quedan ";
			warning += daysLeftForResolutionNumber;
			warning += " días para la fecha límite de emisión de numeros CAI";

			messageBox.show(10006, MsgCloud.getMessage("Warning"), warning);
			lockMenuItemsForTotalization(false);
			return false;
		}


		return true;
	}

	private boolean checkDateBeforeTotalize() {
		if (!controller.isDateOkForTotalize()) {
			// Totalizing is refused when the current date is before the last document, and the
			// refusal is audited before the menu is unlocked.
			globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize.Current date is before last document", controller.getDocument());
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantTotalize") + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
			lockMenuItemsForTotalization(false);
			return false;
		}

		return true;
	}

	public boolean isEmailCorrect() {
		// Only delivery sales need an email, and only while the mail service is active. A document
		// without a customer passes.
		if (configuration.getLocalConfiguration().isMailServiceActive && serviceTypeManager.isDelivery(controller.getDocument().getHeader().serviceTypeId)) {
			if (controller.getDocument().getHeader().getCustomer() != null && controller.getDocument().getHeader().getCustomer().getEmail().isEmpty()) {
				mustTotalizeAfterEmailInput = true;
				askForEmail();
				return false;
			}
		}
		return true;
	}

	public void totalize() {
		// Captured before any check, because the hotel API path sends this object instead of the
		// controller's document.
		documentToPrint = controller.getDocument();

		// When the email is missing, totalization waits for the email input. The menu is not
		// locked yet at this point.
		if (mustCheckEmail && !isEmailCorrect())
			return;

		lockMenuItemsForTotalization(true);

		// The hotel API path skips the progress dialog and the risk check.
		if (mustCheckHotelApi) {
			String expectedSerieNumber = controller.getExpectedSerieNumber();

			// The expected value has the form serie-number, e.g. "A-125" gives serie "A" and
			// number 125. Only the first two parts are used, and a second part that is not an
			// integer makes parseInt throw. Without a dash, the header is left as it is.
			if (expectedSerieNumber.contains("-")) {
				documentToPrint.getHeader().setSerie(expectedSerieNumber.split("-")[0]);
				documentToPrint.getHeader().number = Integer.parseInt(expectedSerieNumber.split("-")[1]);
			}

			hotelApiController.sendDocument(documentToPrint, false, this);
		} else {
			showProgressDialog("");

			// Tells the controller that tax free runs before totalization, so it is not launched
			// again after it.
			if (mustCallTaxFreeBeforeTotalization && controller.getDocument().mustLaunchTaxFree())
				controller.isUsingFiscalPrinterOrTaxFreeBefore = true;

			// The listener is replaced on every call and set before checkRisk, so the result
			// reaches this totalization. Only a risk that is exceeded stops and asks the user.
			riskModel.setListener((info, interventionAllowed) -> {
				if (info.isRiskExceeded) {
					runOnUiThread(() -> {
						hideProgressDialog();
						// Only INTERVENTION, CANCEL and FINALIZE are handled. Any other option
						// leaves the menu locked with no progress dialog.
						riskInfoPopup.setListener(option -> {
							if (option == RiskInfoPopup.INTERVENTION)
								showInterventorSelectionActivity();
							else if (option == RiskInfoPopup.CANCEL)
								lockMenuItemsForTotalization(false);
							else if (option == RiskInfoPopup.FINALIZE) {
								showProgressDialog("");
								confirmOffers();
								controller.totalize();
							}
						});
						riskInfoPopup.show(info, configuration.getDefaultCurrency(), interventionAllowed);
					});
				} else {
					// A failed risk check does not block. Its message is shown as a toast and
					// totalization goes on.
					if (info.hasException)
						Toast.makeText(getApplicationContext(), info.exceptionMessage, Toast.LENGTH_SHORT).show();

					confirmOffers();
					controller.totalize();
				}
			});

			riskModel.checkRisk(controller.getDocument(), user, isInvoicingDeliveryNotes);
		}
	}

	private void showInterventorSelectionActivity() {
		runOnUiThread(() -> {
			Intent intent = new Intent(this, InterventorSelectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
			// The result arrives under request code 475.
			startActivityForResult(intent, 475);
		});
	}

	@Override
	public void onTotalStateChanged(int state, String message) {
		runOnUiThread(() -> {
			// States 40, 41 and 42 all mean the document was totalized. The last two only add an
			// audit entry, and every other state is ignored here.
			switch (state) {
				case 40:
				case 41:
				case 42:
					try {
						// Reload first, so documentToPrint and the audit read the totalized
						// document rather than the draft.
						controller.reloadZAndPos();

						documentToPrint = controller.getDocument();
						isThereAnException = false;

						String controlCodeText = controller.getDocument().getHeader().getControlCode().isEmpty() ? ""
								: " New control code: " + controller.getDocument().getHeader().getControlCode();
						globalAuditManager.audit("TOTAL - DOCUMENT TOTALIZED", "Serie-Number: "
										+ controller.getDocument().getHeader().getSerieAndNumber() + "  NetAmount: "
										+ controller.getDocument().getHeader().getNetAmount() + controlCodeText,
								controller.getDocument());

						if (state == 41)
							globalAuditManager.audit("TOTAL - HUBSALE NOT DELETED",
									"Connection lost after totalization. HubSale not deleted. Table not unlocked", controller.getDocument());
						else if (state == 42)
							globalAuditManager.audit("TOTAL - EXCEPTION AFTER TOTALIZE", message, controller.getDocument());

						paymentGatewayUtils.unmarkInconsistentTransactions();
						hideProgressDialog();

						if (mustShowDocumentOnCustomerScreen())
							showDocumentOnCustomerScreen(controller.getDocument());

						// The opening is registered right after the drawer is opened. Otherwise a
						// failure flag left from an earlier drawer attempt is reset.
						if (controller.mustOpenCashDrawer()) {
							openCashDrawer();
							controller.registerCashdrawerOpening(false);
						} else {
							hasOpenCashDrawerFailed = false;
						}
						// Exactly one follow-up runs, in this order of precedence: the document
						// API before printing, then tax free (unless it already ran before
						// totalization), then email, print and close.
						if (documentApiController != null && documentApiController.isModuleActive()
								&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
							globalAuditManager.audit("TOTAL - PROCESS DOCUMENT API", "Before printing",
									controller.getDocument());
							documentApiController.processDocument(documentToPrint, DocumentAPI.BehaviorType.BeforePrint, this);
						} else if (taxFree != null && controller.getDocument().mustLaunchTaxFree() && !taxFree.behavior.callBeforeTotalizeSale) { // TaxFree
							globalAuditManager.audit("TOTAL - PROCESS TAX FREE", "Before printing",
									controller.getDocument());
							taxFree.saleTaxFree(this, this, documentToPrint);
						} else {
							sendEmail_Print_Close(documentToPrint);
						}
					} finally {
						clearDisplay();
					}
					break;
			}
		});
	}

	@Override
	public void onTotalFailed(int messageCode, String errorMessage) {

		// Failure handling runs on the UI thread. It hides the progress dialog and unlocks the
		// menu before any message is shown.
		runOnUiThread(() -> {

			hideProgressDialog();
			lockMenuItemsForTotalization(false);

			switch(messageCode) {
				case 27:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingPaymentMean"));
					break;
				case 14:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Document is already totalized", controller.getDocument());
					messageBox.show(55,
							MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("DocumentAlreadyTotalized"));
					break;
				case 15:
					if (configuration.isHonduras())
						messageBox.show(MsgCloud.getMessage("Warning"), "No está configurada la serie de numeración CAI");
					else
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SerieNotConfigured"));
					break;
				case 16:
					if (configuration.isHonduras())
						messageBox.show(MsgCloud.getMessage("Warning"), "No está configurado número CAI o fecha límite");
					else if (user.hasPermission(15) && configuration.isColombia()) {
						messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ResolutionNumberNotConfigured"), MSG_BOX_EDIT_RESOLUTION_NUMBERS, MsgCloud.getMessage("ResolutionNumbers"),
								1, MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS, MsgCloud.getMessage("Cancel"), 2, false);
					} else {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ResolutionNumberNotConfigured"));
					}
					break;
				case 17:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize lines with zero units", controller.getDocument());
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
					break;
				case 18:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize lines Without taxes", controller.getDocument());
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineWithoutTaxes"));
					break;
				case 19:
					messageBox.showQuery(MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("LastDocumentisAfterCurrenTime") + "\n" + DateUtils.getCurrentDateAsString()+ " " +DateUtils.getCurrentTimeAsString(),
							952, MsgCloud.getMessage("Yes"), 2,
							953, MsgCloud.getMessage("No"), 2);
					break;
				case 20:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize.Current date is before last document", controller.getDocument());
					messageBox.show(MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("CantTotalize") + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
					break;
				case 21:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Customer invalid", controller.getDocument());
					String customerErrorMessage = MsgCloud.getMessage("CustomerNotValid");
					// A non-blank errorMessage from the controller replaces the generic
					// invalid-customer text.
					if(errorMessage != null && !errorMessage.trim().isEmpty()) {
						customerErrorMessage = errorMessage;
					}
					messageBox.show(300000, MsgCloud.getMessage("Warning"), customerErrorMessage);
					break;
				case 22:
					String messageToShow;
					// Hub model 1 reports the network server as unreachable; any other model
					// reports the cloud server.
					if (configuration.getHubConfig().hubModel == 1)
						messageToShow = MsgCloud.getMessage("CantAccessNetServer");
					else
						messageToShow = MsgCloud.getMessage("CantAccessCloudServer");
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Hub not accesible", controller.getDocument());
					messageBox.show(300001, MsgCloud.getMessage("Warning"), messageToShow);
					break;
				case 23:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CouponsNotChecked"));
					break;
				case 3:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentTypesNotConfigured"));
					break;
				case 4:
					messageBox.show(4,
							MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("MustSelectACustomer"));
					break;
				case 5:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotAssignCustomerToDocumentType"));
					break;
				case 6:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WrongBillRegimeForDocumentType"));
					break;
				case 24:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConsumptionsNotGenerated"));
					break;
				case 9:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AmountOfRangeForDocumentType"));
					break;
				case 10:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeLineForbiddenForDocumentType"));
					break;
				case 11:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PositiveLineForbiddenForDocumentType"));
					break;
				case 12:
					messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingDocumentNumber"),
							MSG_BOX_EDIT_RESOLUTION_NUMBERS, MsgCloud.getMessage("ResolutionNumbers"),
							1, MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS, MsgCloud.getMessage("Cancel"), 2, false);
					break;
				case 25:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Customer NIF invalid for invoice", controller.getDocument());
					messageBox.show(MSG_BOX_INVALID_NIF, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdNotValidForInvoice"));
					break;
				case 26:
					messageBox.show(MSG_BOX_PORTUGAL_FISCAL_FAIL, MsgCloud.getMessage("Warning"), "Reinicie o serviço por favor, não foi possível finalizar a operação, obrigado", false);
					break;
				case 28:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SaleReturnNotChecked"));
					break;
				case 30:
					// The payment mean popup is reopened before the warning, so the user can
					// choose again after dismissing it.
					setPaymentMeanPopupPosition();
					showPaymentMeanPopup();
					messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					break;
				default:
					String unknownErrorMessage = errorMessage;
					// Only null or empty messages fall back to UnknownError. A whitespace-only
					// message is shown as it is.
					if(unknownErrorMessage == null || unknownErrorMessage.isEmpty()) {
						unknownErrorMessage = MsgCloud.getMessage("UnknownError");
					}

					messageBox.show(10009, MsgCloud.getMessage("Warning"), unknownErrorMessage);
					globalAuditManager.audit("TOTAL - TOTAL FAILED", unknownErrorMessage, controller.getDocument());
			}
		});
	}

	@Override
	public void onTotalizeSplitFinished(Document newDocument) {

		// Kept in a field because the email, document API and tax-free callbacks continue with
		// this document later.
		this.documentToPrint = newDocument;

		// The document API BeforePrint hook takes priority. Tax-free runs here only when it was
		// not already called before totalizing.
		if (documentApiController != null && documentApiController.isModuleActive()
				&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
			documentApiController.processDocument(documentToPrint, DocumentAPI.BehaviorType.BeforePrint, this);
		} else if (taxFree != null && this.documentToPrint.mustLaunchTaxFree() && (!taxFree.behavior.callBeforeTotalizeSale)) {
			taxFree.saleTaxFree(this, this, this.documentToPrint);
		} else {
			sendEmail_Print_Close(documentToPrint);
		}

    }

	private void sendEmail_Print_Close(final Document document) {

		runOnUiThread(() -> {
			hideProgressDialog();

			// Printing starts here only when the email step did not take over. Otherwise it
			// resumes from the email callbacks or the query result.
			if (!checkIfMustSendEmail(document))
				checkIfMustPrint(document);
		});
	}

	/**
	 * Returns true when this method has taken over the flow by showing the print/send query,
	 * starting an email or asking for an address; the caller must then not print. Returns false
	 * when the caller should print right away.
	 */
	private boolean checkIfMustSendEmail(Document document) {

		if (document.getHeader() != null && document.getHeader().getCustomer() != null
			&& (document.getHeader().getCustomer().sendDocumentsByEmail
			|| serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)
				|| serviceTypeManager.isPickup(document.getHeader().serviceTypeId))) {

			// The print/send/both choice is offered only when the document would be printed and
			// the service type is neither delivery nor pickup. Delivery and pickup always go down
			// the email path.
			if (mustPrintDocument && !serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)
					&& !serviceTypeManager.isPickup(document.getHeader().serviceTypeId))
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("CustomerConfiguredDocumentSendEmail"),
						MSG_BOX_PRINT_DOCUMENT, MsgCloud.getMessage("Print"),
						MSG_BOX_EMAIL_DOCUMENT, MsgCloud.getMessage("Send"),
						MSG_BOX_EMAIL_AND_PRINT_DOCUMENT, MsgCloud.getMessage("PrintAndSend"),
						false);
			else {
				if (!document.getHeader().getCustomer().getEmail().isEmpty()) {
					sendEmail(document.getHeader().getCustomer().getEmail(), document);
				} else if (mustCheckEmail) {
					askForEmail();
				} else {
					return false;
				}
			}

			return true;
		}
		return false;
	}

	@Override
	public void onEmailSent(String emailTo) {

		runOnUiThread(() -> {
			hideProgressDialog();
			// After a successful email, printing continues with the stored document.
			checkIfMustPrint(documentToPrint);
		});
	}

	@Override
	public void onEmailSendFailed(String errorMessage) {
		
		runOnUiThread(() -> {
			hideProgressDialog();

			globalAuditManager.audit("TOTAL - EMAIL FAILED ", errorMessage);
			// A failed email is audited and reported. The message tells the user that the document
			// will be printed.
			messageBox.show(MSG_BOX_EMAIL_FAILED,
					MsgCloud.getMessage("Warning"), errorMessage + "\n" + MsgCloud.getMessage("DocumentWillPrint"));
		});
	}

	private void printConsumptions(Document document) {

		// ITOS CM5 hardware uses the delayed variant for consumption tickets.
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) {
			printConsumptionTicketsWithDelay(document);
		} else {
			printConsumptionTickets(document);
		}
	}

	/**
	 * Printing runs off the UI thread. Every path ends in onPrintFinished, except the handheld
	 * case below, so the progress dialog shown here is hidden later on the UI thread.
	 */
	private void checkIfMustPrint(Document document) {

    	showProgressDialog(MsgCloud.getMessage("Printing") + "...");

    	//To avoid blocking the GUI, we do all the printing in a separate thread
    	new Thread(() -> {

			// This write persists in the field. onPrintFinished and later prints therefore also
			// see the document as not printed here.
			if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale) {
				//if the fiscal printer will print the ticket, we must not print it by another printer
				mustPrintDocument = false;
			}

			// Starts as true so coupons, consumptions, QR labels and the print count still run
			// when nothing is printed locally.
			boolean documentPrinted = true;

			if (mustPrintDocument) {
				// Consumptions print exactly once, either before the document here or after the
				// coupons below when the document is not printed.
				printConsumptions(document);

				documentPrinted = printDocument(document);

				if (documentPrinted) {
					if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) {
						//pause between the document and the vouchers on ITOS CM5
						try {
							// The two-second pause applies only on ITOS CM5. The interrupt flag is
							// restored rather than swallowed.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					printVouchers(document);
				}
			}

			if (documentPrinted) {
				printMixMatchCoupons(document);
				if (!mustPrintDocument)
					printConsumptions(document);
				printQRLabels(document);

				if(configuration.isSweden()) {
					document.getHeader().printCount = 1;
				}

				Pos pos = configuration.getPos();
				// A non-zero cashCountPosId takes precedence. For example, cashCountPosId 0 and
				// posId 3 give 3, while cashCountPosId 7 gives 7.
				int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;

				// The print count is updated here only when the document was not printed by this
				// activity.
				if (!mustPrintDocument)
					controller.updatePrintCount(document.getHeader(), posId, false);

				// When the default printer is the ITOS handheld and the document was printed,
				// onPrintFinished is not called from this thread.
				if (configuration.getDefaultPrinter() == null || !configuration.getDefaultPrinter().getModel().equals(ResourceGetter.Printer.ITOS_HANDHELD.getName()) || !mustPrintDocument)
					onPrintFinished(true, false, null, null);
			} else {
				onPrintFinished(false, false, null, null);
			}
		}).start();
	}

	//may be called from a thread other than the UI thread
	public void onPrintFinished(boolean result, boolean hasError, String errorMessage, String description) {

		// Hops to the UI thread because printing reports its result from a background thread.
		runOnUiThread(() -> {

			hideProgressDialog();

			// When a split document is being printed, the positive part prints first. The flag is
			// cleared before re-entering onTotalizeSplitFinished with the negative part, so the
			// second print ends in the normal result handling instead of looping.
			if (controller.isSplittingDocument && controller.isPrintingPositiveDocOfSplit) {
				controller.isPrintingPositiveDocOfSplit = false;
				onTotalizeSplitFinished(controller.negativeDocOfSplit);
				return;
			}

			if (result) {
				if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
					customerScreenTotalizationFrame.showEndSaleMessageAndClose();

				// With the default invoice printer in use and a digital ticket allowed (document
				// type 2 or 4, or template printing), the activity stays open unless a ticket
				// print is being forced.
				boolean mustShowOptionForCustomerPrint = false;
				if (mustPrintDocument && configuration.useDefaultInvoicePrinter(controller.getDocument().getHeader().documentTypeId)) {
					mustShowOptionForCustomerPrint = true;
				}

				boolean isDigitalTicketAllowed = false;
				if ((controller.getDocument().getHeader().documentTypeId == 2
						|| controller.getDocument().getHeader().documentTypeId == 4)
					|| configuration.useHiOfficeTemplatePrinting(controller.getDocument().getHeader().documentTypeId)) {
					isDigitalTicketAllowed = true;
				}

				if(!mustShowOptionForCustomerPrint
						|| !isDigitalTicketAllowed
						|| isForcingTicketPrint) {

					close(Activity.RESULT_OK);
				}
			} else {
				if (hasError) {
					// description is dereferenced when hasError is true, so callers reporting an
					// error pass a non-null description.
					String auditMessage = !description.isEmpty() ? errorMessage + ": " + description : errorMessage;

					globalAuditManager.audit("TOTAL - PRINT ERROR", auditMessage);

					// Template printing adds a Ticket option (MSG_BOX_FORCE_TICKET) besides Cancel and
					// Retry.
					if (configuration.useHiOfficeTemplatePrinting(controller.getDocument().getHeader().documentTypeId)) {
						messageBox.showQuery(MsgCloud.getMessage("PrintError"),
								errorMessage,
								MSG_BOX_PRINT_CANCEL, MsgCloud.getMessage("Cancel"),
								MSG_BOX_FORCE_TICKET, MsgCloud.getMessage("Ticket"),
								MSG_BOX_PRINT_RETRY, MsgCloud.getMessage("Retry"),
								false);
					} else {
						messageBox.showQuery(MsgCloud.getMessage("PrintError"),
								errorMessage,
								MSG_BOX_PRINT_CANCEL, MsgCloud.getMessage("Cancel"), 2,
								MSG_BOX_PRINT_RETRY, MsgCloud.getMessage("Retry"), 1,
								false);
					}
				} else {
					// A plain failure with no error falls back to asking on the customer screen,
					// when that screen handles totalization.
					if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
						customerScreenTotalizationFrame.askToPrintDocument();
				}
			}
		});
	}

	private void askForEmail() {
		Intent intent = new Intent(this,
				keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterEmail"));
		//check if there is a previous email...
		DocumentData docData = controller.getDocument().getDocumentData(5000076);
		if (docData != null && !docData.value.isEmpty())
			intent.putExtra("defaultValue", docData.value);

		intent.putExtra("isEnteringMail", true);
		startActivityForResult(intent, ACTIVITY_INPUT_EMAIL_ADDRESS);
	}

	/**
	 * Prints the configured number of copies and records the print count. Returns false if any
	 * copy fails; the finally block resets isPrinting, the progress dialog and the static
	 * Configuration.printLanguageId even if printing throws.
	 */
	private boolean printDocument(Document document) {

		boolean printed = true;
		try {

			if (configuration.isUsingFiscalPrinter()) {
				daoDynamicFields.loadAllDynamicFields(document, configuration.getLocalConfiguration().customerId,
						configuration.getShop());
			}

			if (configuration.getPosTypeConfiguration().useTousInvoice || configuration.getPosTypeConfiguration().useGenericA4Invoice) {
				//we load the document products when we have an A4 invoice configuration
				controller.loadProductReferences();
			}

			// A drawer opening that failed earlier is retried before printing. openCashDrawer only
			// starts a thread, so the registration below does not wait for the drawer.
			if (hasOpenCashDrawerFailed) {
				openCashDrawer();
				controller.registerCashdrawerOpening(false);
			}

			// While this is true, the customer display helpers skip their updates.
			isPrinting = true;

			int numberOfCopies = 0;

			//If it is a document to print in HiOffice type it must print only one ticket and must not consult the number of tickets of the document type
			if (this.configuration.useHiOfficeTemplatePrinting(document.getHeader().documentTypeId))
				numberOfCopies = 1;
			else
				numberOfCopies = this.configuration.getNumberOfCopies(document.getHeader());

			// A zero or negative configured count still prints one copy. The loop therefore runs
			// at least once, and printResult is set before it is checked after the loop.
			if (numberOfCopies <= 0)
				numberOfCopies = 1;

			PrintResult printResult = null;
			// Copies are numbered from 1. After the first failed job, the remaining copies are not
			// attempted.
			for (int i = 1; i <= numberOfCopies; i++) {
				if (printResult == null || printResult.isPrintJobOK()) {
					// Passes the 1-based copy index to the print call, e.g. 1, 2, 3 for three
					// copies.
					document.copyToPrint = i;
					if (printCateringTicket) {
						printResult = PrintManagement.printCateringDocument(this, document, configuration, false, true, true);
					} else if (document.getHeader().hasTicketToPrint()) {
						printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
					} else {
						printResult = PrintManagement.printDocument(this, document, this.configuration, true, isForcingTicketPrint);
					}
				}
				else
					break;
			}

			// Reached only after every attempted copy; on success, printCount grows by one per
			// call, not per copy.
			if (printResult.isPrintJobOK()) {
				Pos pos = configuration.getPos();
				// A nonzero cashCountPosId is used instead of posId when recording the print.
				int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
				document.getHeader().printCount++;
				controller.updatePrintCount(document.getHeader(), posId, true);

				return true;
			} else {
				printed = false;
				onPrintFinished(false, true, printResult.getErrorMessage(), printResult.getErrorDetailedMessage());
			}
		} finally {

			isPrinting = false;
			hideProgressDialog();
			Configuration.printLanguageId = 0;
		}

		return printed;
	}

	/**
	 * Prints only when a default labels printer exists and is set to print on totalize. A failed
	 * label shows its own warning, and the remaining labels are still printed.
	 */
	private void printQRLabels(Document document) {

		if (configuration.getDefaultLabelsPrinter() != null && configuration.getDefaultLabelsPrinter().printOnTotalize) {
			controller.loadProductReferencesForQr();

			for (Bitmap label : LabelsBarcodeGenerator.buildLabels(document)) {
				PrintResult printResult = PrintManagement.printImageLabel(this, label);
				if (!printResult.isPrintJobOK())
					showMessage(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
			}
		}
	}

	public void sendEmail(String email, Document document) {

		// Same drawer retry as in printDocument, so an email-only sale also reopens a drawer that
		// failed to open.
		if (hasOpenCashDrawerFailed) {
			openCashDrawer();
			controller.registerCashdrawerOpening(false);
		}

		// When this flag is set, no message is built here and onEmailSent is called at once.
		if (configuration.getLocalConfiguration().isMailServiceActive)
			onEmailSent("");
		else {
			// The name is serie, a dash and the number, or just the number when serie is null. For
			// example, serie "A" and number 15 give "A-15" and the attachment "A-15.jpg".
			String documentName = "";
			if (document.getHeader().getSerie() != null)
				documentName += document.getHeader().getSerie() + "-";
			documentName += document.getHeader().number;

			// The image provider and extracted data are set up before getDocumentBytes renders the
			// attachment.
			dataProvider.setIDataProviderImageProvider(new ImageProvider());
			dataProvider.extractDataFromDocument(document, true, false);
			String emailSubject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentName;
			byte[] buffer = getDocumentBytes(document);

			eMailService.sendEmail(email, emailSubject, documentName + ".jpg", buffer);
			// The progress dialog stays up until the mail service reports back.
			showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
		}
	}

	private void openCashDrawer() {
		(new Thread(() -> {
			hasOpenCashDrawerFailed = false;

			// A fiscal printer that can open the drawer takes precedence over the configured
			// drawer device.
			if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
				fiscalPrinter.openCashDrawer(this);
			} else {
				CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();
				if (cashDrawerDevice != null) {
					// With connection 7, the model name selects the drawer class, and other models
					// fall back to DevicesProvider.
					if (cashDrawerDevice.connection == 7) {
						ICashDrawer cashDrawer;
						if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
							cashDrawer = new TPS680CashDrawer(this);
						} else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
							cashDrawer = new SUN9CashDrawer();
						} else {
							cashDrawer = DevicesProvider.getCashDrawer(this);
						}
						// A drawer that is not initialized is not opened. It is marked failed so
						// the next print or email retries it.
						if (cashDrawer.isInitialized()) {
							cashDrawer.setOnCashDrawerListener(this);
							cashDrawer.openDrawer();
						} else
							hasOpenCashDrawerFailed = true;
					} else if (cashDrawerDevice.connection == 6) {
						PrinterManager printerManager = DevicesProvider.getPrinter(this);
						if (printerManager != null && printerManager.isInitialized) {
							if (!OpenCashDrawer.openCashDrawer(printerManager).isPrintJobOK())
								hasOpenCashDrawerFailed = true;
						} else if (printerManager != null) {
							hasOpenCashDrawerFailed = true;
						}
					}

					if (hasOpenCashDrawerFailed)
						runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("ErrorOpeningCashdrawer"), Toast.LENGTH_SHORT).show());
				}
			}
		})).start();
	}

	@Override
	public void onException(final String message) {
		// Handled on the UI thread. The payment flags are cleared and the menu is unlocked so the
		// user can start another payment after the warning.
		runOnUiThread(() -> {
			globalAuditManager.audit("TOTAL - EXCEPTION", message, controller.getDocument());

			isThereAnException = true;
			hideProgressDialog();
			if (reloadingLoyaltyCardForUpdateBalance)
				reloadingLoyaltyCardForUpdateBalance = false;
			messageBox.show(MSG_BOX_EXCEPTION, MsgCloud.getMessage("Warning"), message);
			isPayingWithCashdro = false;
			isPayingWithGateway = false;
			if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
				customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();

			lockMenuItemsForTotalization(false);
		});
	}

	private void showDisplayAmount(BigDecimal amount, Currency currency) {
		if (!isPrinting)
			displayManager.showTotalDocument(DevicesProvider.getDisplay(this), amount, currency);
	}

	private void showTenderedAndChangeInDisplay(BigDecimal tendered, BigDecimal change, Currency currency) {
		if (!isPrinting)
			displayManager.showTenderedAndChangeAmounts(DevicesProvider.getDisplay(this), tendered, change, currency);
	}

	private void clearDisplay() {
		if (!isPrinting)
			displayManager.clearDisplay(DevicesProvider.getDisplay(this));
	}

	@Override
	public void onSoftKeyClicked(String softKeyName) {

		// A soft key pressed while the popup is hidden first opens the amount popup, so the key is
		// applied to it.
		if (!keyboardPopup.isVisible())
			showKeyboardPopupForAmount();

		keyboardPopup.handleSoftKey(softKeyName);
	}

	public void showKeyboardPopupForAmount() {

		DocumentPaymentMean currentPayment = controller.getCurrentPaymentMean();

		// No popup when there is no current payment or its id is 1000000. Input id 1 routes the
		// result to the amount branch of onKeyboardPopupResult.
		if (currentPayment != null && currentPayment.paymentMeanId != 1000000) {

			KeyboardPopupType type = KeyboardPopupType.AMOUNT;

			if (currentPayment.paymentMeanId == 1000003)
				type = KeyboardPopupType.CARD_AMOUNT;

			keyboardPopup.show(type, 1);
			keyboardPopup.setTitle(MsgCloud.getMessage("Tendered"));
			// Rounded to the currency's decimals with HALF_UP, e.g. 12.345 with 2 decimals becomes
			// 12.35.
			BigDecimal amount = currentPayment.getAmount().setScale(currentPayment.getCurrency().decimalCount, RoundingMode.HALF_UP);

			// For id 1000003, a loyalty card balance below the amount is proposed instead. For
			// example, amount 20.00 and balance 7.50 propose 7.50.
			if (currentPayment.paymentMeanId == 1000003 && controller.getLoyaltyCard() != null &&
					controller.getLoyaltyCard().getBalance().compareTo(amount) < 0)
				keyboardPopup.setDefaultValue(controller.getLoyaltyCard().getBalance());
			else
				keyboardPopup.setDefaultValue(amount);

			keyboard.show();
		}
	}

	public void showKeyboardPopupForTip() {

		DocumentPaymentMean currentPayment = controller.getCurrentPaymentMean();

		// Tip entry uses input id 2 and is not offered for id 1000001.
		if (currentPayment != null && currentPayment.paymentMeanId != 1000001) {
			keyboardPopup.show(KeyboardPopupType.AMOUNT, 2);
			keyboardPopup.setTitle(MsgCloud.getMessage("Tip"));
			keyboardPopup.setDefaultValue(currentPayment.getTipAmount());
			keyboard.show();
		}
	}

	public void showKeyboardForDiscountPercentage() {
		DocumentPaymentMean currentPayment = controller.getCurrentPaymentMean();

		if (currentPayment != null) {
			keyboardPopup.show(KeyboardPopupType.DISCOUNT, 1);
			keyboardPopup.setTitle(MsgCloud.getMessage("DiscountPercentage"));
			keyboardPopup.setDefaultValue(currentPayment.getAmount());
			keyboard.show();
		}
	}

	public void showKeyboardToInputLoyaltyCard() {
		Intent myIntent = new Intent(this, keyboardInputActivity.class);
		myIntent.putExtra("caption", MsgCloud.getMessage("LoyaltyCard"));
		// The request code identifies this result when it comes back through onActivityResult.
		startActivityForResult(myIntent, ACTIVITY_WRITE_LOYALTY_CARD);
	}

	public void showKeyboardToInputVoucher() {
		Intent myIntent = new Intent(this, keyboardInputActivity.class);
		myIntent.putExtra("caption", MsgCloud.getMessage("Voucher"));
		startActivityForResult(myIntent, ACTIVITY_VOUCHER_MANUAL_INPUT);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean isNumpadOnlyEnter) {
		hideKeyboard();

		// A cancel only hides the keyboard.
		if (resultType != KeyboardPopupResultType.CANCELED) {
			int inputId = keyboardPopup.getInputId();

			switch (inputId) {
				case 1: {
					switch (resultType) {
						case AMOUNT: {
							// Rejects absolute values of 1,000,000,000 or more in either sign;
							// 999,999,999.99 is accepted.
							if (Math.abs(result.doubleValue) >= 1000000000) {
								messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
								return;
							}

							// Zero or negative amounts are rejected only for ids 1000001 and
							// 1000003.
							if (result.doubleValue <= 0 && (controller.getCurrentPaymentMean().paymentMeanId == 1000001
									|| controller.getCurrentPaymentMean().paymentMeanId == 1000003)) {
								messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustIntroducePositiveValue"));
								return;
							}

							setAmount(result.decimalValue);
							break;
						}
						case USE_VOUCHER: {
							activateReadVoucherMode();
							break;
						}
					}
					break;
				}
				case 2: {
					if (Math.abs(result.doubleValue) >= 1000000000) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
						return;
					}
					setTipAmount(result.decimalValue);
					break;
				}
				case 3: { // discount

					// Uses the discountReason stored earlier; its mustBeAppliedToLines flag
					// chooses a per-line or a header discount.
					if (discountReason.mustBeAppliedToLines)
						controller.setDiscountToAllLines(discountReason, result.doubleValue, false);
					else
						controller.setHeaderDiscount(discountReason, result.doubleValue);

					break;
				}
				case 4: { // service charge

					// Capped at 100, and removed when zero or negative. For example, 150 becomes
					// 100, and 0 or -5 remove the charge.
					double serviceCharge = result.doubleValue;
					if (serviceCharge > 100)
						serviceCharge = 100;
					if (serviceCharge <= 0)
						controller.removeServiceCharge();
					else
						controller.editServiceCharge(serviceCharge);

					break;
				}
			}
		}
	}

	public void setPaymentMean(PaymentMean paymentMean) {
		// The setter's result is handled on the UI thread through the four-argument overload.
		PaymentMeanSetter.INSTANCE.execute(TotalizationActivity.this, paymentMean,
				(success, errorType, message) -> runOnUiThread(() ->
						setPaymentMean(paymentMean, success, errorType, message)));
	}

	public void setPaymentMean(PaymentMean paymentMean, boolean result, PaymentMeanErrorType errorType, String message) {
		if (result) {
			DocumentPaymentMean currentDocumentPaymentMean = controller.getCurrentPaymentMean();

			// Suggested tips are shown only when all these hold and the amount is positive. In
			// that case no gateway payment starts in this call.
			if (currentDocumentPaymentMean != null && configuration.getPosTypeConfiguration().useTip && currentDocumentPaymentMean.isTipSupported() &&
					paymentMean.isShowSuggestedTipsOnSelectPaymentMean() && currentDocumentPaymentMean.getAmount().compareTo(BigDecimal.ZERO) > 0) {
				showSuggestedTipsSelector(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen(), currentDocumentPaymentMean, ACTIVITY_PAYMENT_MEAN_TIP_SELECTION);
			} else {
				// With a loyalty card holding balance or credit and id 1000001 or 1000003, the
				// amount popup opens instead. The early return skips the popup repositioning.
				if (controller.getLoyaltyCard() != null && currentDocumentPaymentMean != null && (controller.getLoyaltyCard().thereIsBalanceToConsume() || controller.getLoyaltyCard().thereIsCreditToConsume()) &&
						(paymentMean.paymentMeanId == 1000001 || paymentMean.paymentMeanId == 1000003)) {

					paymentMeanPopup.hide();
					showKeyboardPopupForAmount();

					return;
				} else if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
					// EBT food stamp comes first. A negative net amount with returns of other
					// documents goes to the refund process. Anything else is a normal electronic
					// payment.
					if (paymentMean.tenderType == TenderType.EBT_FOODSTAMP)
						doEBTCollect(paymentMean);
					else if (controller.getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && ePaymentReturnController.containsOtherDocReturns(controller.getDocument()))
						AvailableTransactionToRefundProcess.INSTANCE.execute(this, paymentMean);
					else
						doElectronicPayment(paymentMean);
				}
			}

			setPaymentMeanPopupPosition();
		} else {
			// On failure without a message, the chosen mean is only stored in paymentMeanSelected.
			// A resolution-numbers error offers a query instead of a plain warning.
			if (message != null) {
				if (errorType == PaymentMeanErrorType.editResolutionNumbers)
					messageBox.showQuery(MsgCloud.getMessage("Warning"), message, MSG_BOX_EDIT_RESOLUTION_NUMBERS,
							MsgCloud.getMessage("ResolutionNumbers"), 1, MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS,
							MsgCloud.getMessage("Cancel"), 2, false);
				else
					messageBox.show(MsgCloud.getMessage("Warning"), message);
			} else
				this.paymentMeanSelected = paymentMean;
		}
	}

	/**
	 * Only a positive value is negated, and only on a negative-amount document; zero and negative
	 * values pass unchanged. For example, 10 becomes -10 on a refund document.
	 */
	private void setAmount(BigDecimal value) {
		if (value.compareTo(BigDecimal.ZERO) > 0 && controller.getDocument().isNegativeAmount())
			value = value.negate();
		controller.changeAmount(value);
	}

	private void setTipAmount(BigDecimal value) {
		controller.changeTip(value);
	}

	/**
	 * Ignored while totalizing. A locked line is refunded through its own channel before removal.
	 * A locked line that is not 1000003, not a gateway payment and not 1000001 is left untouched.
	 * An unlocked line is deleted at once.
	 */
	public void deletePaymentMean(final DocumentPaymentMean dpm) {
		if (!isTotalizing) {
			if (dpm.isLocked) {
				PaymentMean paymentMean = controller.getPaymentMean(dpm.paymentMeanId);
				// Fall back to the mapped id only when the original payment mean cannot be found.
				if (paymentMean == null && fixedPaymentMeans.containsKey(dpm.paymentMeanId)) {
					paymentMean = controller.getPaymentMean(fixedPaymentMeans.get(dpm.paymentMeanId).intValue());
				}

				if (dpm.paymentMeanId == 1000003) {
					//do not allow to delete vipTable payment line
					if (paymentMean != null && paymentMean.isVipTablePaymentVoucher) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantDeleteVipTablePayment"));
					} else if (dpm.cardId != 0) {
						// The line is only marked here; this branch does not delete it, the card
						// refund runs instead.
						showProgressDialog(MsgCloud.getMessage("Loading") + "...");
						controller.markPaymentLineToDelete(dpm);
						controller.doVoucherCardRefund(dpm);
					} else if (dpm.advancedPaymentId == 0L) {
						controller.markPaymentLineToDelete(dpm);
						controller.deletePaymentMeanToDelete();
					} else {
						controller.markPaymentLineToDelete(dpm);
						globalAuditManager.audit("REFUND ADVANCED PAYMENT", "AdvancedPaymentId: " + dpm.advancedPaymentId);
						salesService.refundAdvancedPayment(dpm.advancedPaymentId, dpm.getAmount(), controller.getDocument().getHeader().getDocumentId());
					}
				} else if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
					showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
					controller.markPaymentLineToDelete(dpm);
					// The action to retry is stored before the refund starts.
					controller.setLastActionToRetry(3001);
					execEpaymentRefund(paymentMean, dpm);
				} else if (dpm.paymentMeanId == 1000001) {
					controller.markPaymentLineToDelete(dpm);
					doLoyaltyCardPaymentRefund(dpm);
				}
			} else {
				controller.markPaymentLineToDelete(dpm);
				controller.deletePaymentMeanToDelete();

				// Once no lines remain, the selector is reopened so a new payment mean can be
				// picked.
				if (controller.getPaymentMeans().isEmpty()) {
					paymentMeanPopup.show();
				}
			}
		}
	}

	@Override
	public void onPaymentMeanChanged(final DocumentChangeType changeType, final DocumentPaymentMean dpm) {
		controller.getSaleEditor().getPaymentMeanEditor().clearTransactionIfNecessary();

		runOnUiThread(() -> {
			// The activity closes, and none of the refresh, tip or display steps below run.
			if (changeType == DocumentChangeType.PAYMENTMEAN_DELETED_BEFORE_CLOSE) {
				close(0);
				return;
			}

			if (configuration.isGreece() && serviceTypeManager.canGenerateOrderTicket(controller.getDocument())
					&& controller.hasOrderTicketsWithoutControlCode()) {
				//print pending order tickets when a non cash, non credit payment mean is used
				if (dpm.paymentMeanId != 1 && !controller.getPaymentMean(dpm.paymentMeanId).isCredit) {
					fiscalPrinter.printOrderTickets(TotalizationActivity.this, this, controller.getOrderTickets(controller.getDocument().getHeader().getDocumentId()), true, true);
				}
			}

			if (changeType == DocumentChangeType.PAYMENTMEAN_LOYALTY_MODIFIED) {
				if (controller.getCurrentPaymentMean().paymentMeanId == 1000001) {
					doLoyaltyCardPayment(dpm, FromFunction.ON_PAYMENT_MEAN_SELECTED);
				} else if (!controller.isPaymentLocked()) {
					//lock the payment and spend from the loyalty card
					controller.setPaymentLocked(true);
					showProgressDialog();
					controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
				}
			} else {
				controller.checkPaymentMeans();
				frame.refreshDocument();
				documentViewer.refreshPaymentMeans(controller.getDocument().getPaymentMeans());
				// The whole document is only reloaded into the viewer when the line carries a
				// rounded net amount; otherwise only the payment lines are refreshed.
				if (dpm != null && dpm.existsNetAmountRounded()) {
					documentViewer.setDocument(controller.getDocument());
				}

				if (dpm != null) {
					// Returns early, skipping tips, popup, alternative currency and display
					// updates.
					if (customerScreenTotalizationFrame.isPayingWithCashdro
							&& dpm.paymentMeanId == 1000000 && changeType == DocumentChangeType.PAYMENTMEAN_MODIFIED) {
						//paying with cashdro
						onMenuSelected(null, 3);
						return;
					}

					PaymentMean paymentMean = controller.getPaymentMean(dpm.paymentMeanId);
					//the gateway does not allow an extra tip
					if (dpm.getTipAmount().compareTo(BigDecimal.ZERO) != 0 && paymentGatewayUtils.canExecutePaymentGateway(paymentMean)
							&& !gatewayAllowExtraTipOnCreditCard(paymentMean)) {
						//the document tip is set to zero
						setTipAmount(BigDecimal.ZERO);
					} else {
						//show suggested tip
						if (paymentMean != null) {
							if (paymentMeanChangedAfterDocumentLoaded && configuration.getPosTypeConfiguration().useTip
									&& paymentMean.isShowSuggestedTipsOnSelectPaymentMean() && dpm.getAmount().compareTo(BigDecimal.ZERO) > 0) {
								showSuggestedTipsSelector(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen(), dpm, ACTIVITY_PAYMENT_MEAN_TIP_SELECTION);
							}
						}
					}

					// Reset after the first change, so the suggested tip prompt appears at most
					// once per loaded document.
					paymentMeanChangedAfterDocumentLoaded = false;

					// The selector is reopened only when a line is added or deleted, not on
					// modification.
					switch (changeType) {
						case PAYMENTMEAN_ADDED:
						case PAYMENTMEAN_DELETED:
							showPaymentMeanPopup();
							break;
						default:
							break;
					}


					//set alternative currency amount
					if (controller.getPaymentMeans() != null && !controller.getPaymentMeans().isEmpty() &&
							controller.getDocument().getHeader().getCurrency() != controller.getPaymentMeans().get(0).getCurrency()) {
						BigDecimal alternativeCurrencyAmount = currencyChanger.getAmountWithOtherCurrency(controller.getDocument().getHeader().getNetAmount(), controller.getDocument().getHeader().currencyId, controller.getPaymentMeans().get(0).currencyId)
								.setScale(controller.getPaymentMeans().get(0).getCurrency().decimalCount, RoundingMode.HALF_UP);
						controller.getDocument().getHeader().setAlternativeCurrencyAmount(alternativeCurrencyAmount);
						controller.getDocument().getHeader().setAlternativeCurrency(controller.getPaymentMeans().get(0).getCurrency());
					} else {
						controller.getDocument().getHeader().setAlternativeCurrencyAmount(null);
						controller.getDocument().getHeader().setAlternativeCurrency(null);
					}

					if (mustShowDocumentOnCustomerScreen()) {
						showDocumentOnCustomerScreen(controller.getDocument());
					}

					// Both branches show amounts in the configured default currency.
					Currency documentCurrency = configuration.getDefaultCurrency();
					if (controller.getDocument().getPaymentMeans().getChangeAmount().compareTo(BigDecimal.ZERO) != 0) {
						showTenderedAndChangeInDisplay(controller.getDocument().getPaymentMeans().getTotalTendered(), controller.getDocument().getPaymentMeans().getChangeAmount(), documentCurrency);
					} else {
						showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), documentCurrency);
					}

					// A loyalty payment starts automatically only for a newly added, unlocked line
					// of id 1000001, and only with module 16 active.
					if (changeType == DocumentChangeType.PAYMENTMEAN_ADDED && configuration.getPos().isModuleActive(16)) {
						if (!dpm.isLocked && dpm.paymentMeanId == 1000001) {
							doLoyaltyCardPayment(dpm, FromFunction.ON_PAYMENT_MEAN_SELECTED);
						}
					}
				}
			}
		});
	}

	@Override
	public void onPaymentMeanLocked(boolean locked) {
		runOnUiThread(() -> {
			hideProgressDialog();
			//enable cancel if payment is not locked or allow cancel for vipTables
			mainMenu.initialize((!locked || controller.getHasVipTablePayment()) && canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

			// An associated loyalty card takes precedence; no pending totalize is resumed in that
			// case.
			if (controller.isLoyaltyCardAssociated()) {
				setHioPosLoyaltyCard(controller.getLoyaltyCard());
			} else {
				if (fromFunction == FromFunction.TOTALIZE_PRINTING) {
					totalizePrinting(controller.getCurrentPaymentMean());
				} else if (fromFunction == FromFunction.TOTALIZE_WITHOUT_PRINTING) {
					totalizeWithoutPrinting(controller.getCurrentPaymentMean());
				}
			}

			// Always cleared, so a later lock event never repeats a totalize.
			fromFunction = FromFunction.NONE;
		});
	}

	@Override
	public void onPaymentMeanDeleted(DocumentPaymentMean dpm) {
		// Promotions are recalculated only when the deleted line is not the current one and either
		// line is flagged for recalculation.
		if (dpm != null && !controller.isCurrentPaymentMean(dpm)) {
			//check to recalculate promotions
			if (dpm.arePromotionsRecalculated || controller.getCurrentPaymentMean().arePromotionsRecalculated) {
				recalculatePromotions();
			}
		}
	}

	/**
	 * Positions and possibly shows the payment-mean popup. Room-charge documents and document
	 * types 10, 57 and 11 never get it. A record count of 0 is treated as 1, so the popup sits at
	 * the first row.
	 */
	private void setPaymentMeanPopupPosition() {
		if (!controller.getDocument().getHeader().isRoomCharge &&
				controller.getDocument().getHeader().documentTypeId != 10 &&
				controller.getDocument().getHeader().documentTypeId != 57 &&
				controller.getDocument().getHeader().documentTypeId != 11) {

			int recordCount = getPaymentMeanRecordCount();
			if (recordCount == 0)
				recordCount++;

			if (ScreenHelper.isHorizontal) {
				// Margin grows 51 per row and is capped at 375. For example, 3 rows give 250 +
				// 2*51 = 352 with the arrow shown, and 4 rows give 403, capped to 375 with the
				// arrow hidden.
				int topMargin = Math.min(250 + (recordCount - 1) * 51, 375);
				paymentMeanPopup.showArrowPointer(topMargin < 375);
				paymentMeanPopup.setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(topMargin));
			} else {
				// Portrait grows 66 per row and is capped at 360. For example, 2 rows give 326,
				// and 3 rows give 392, capped to 360.
				int topMargin = Math.min(260 + (recordCount - 1) * 66, 360);
				paymentMeanPopup.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(topMargin));
			}
			if (controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector) {
				paymentMeanPopup.show();
			}
		}
	}

	public void showPaymentMeanPopup() {
		if (!controller.getDocument().getHeader().isRoomCharge &&
				controller.getDocument().getHeader().documentTypeId != 10 &&
				controller.getDocument().getHeader().documentTypeId != 57 &&
				controller.getDocument().getHeader().documentTypeId != 11) {

			// With a fixed payment mean, the selector opens only when the net amount differs from
			// the fixed amount.
			if (controller.getDocument().getHeader().fixedPaymentMeanId > 0) {
				//fixed payment mean: show the selector only if the net amount differs from the fixed amount
				controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = controller.getDocument().getHeader().getNetAmount().compareTo(controller.getDocument().getHeader().fixedPaymentMeanAmount) != 0;
			} else {
				DocumentPaymentMean documentPaymentMean = controller.getCurrentPaymentMean();
				// A missing current line counts as unlocked, so the selector opens.
				controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = documentPaymentMean == null || !documentPaymentMean.isLocked;
			}
			setPaymentMeanPopupPosition();
		}
	}

	public void hidePaymentMeanPopup() {
		paymentMeanPopup.hide();
	}

	public void showSuggestedTipsSelectorForCurrentPaymentMean() {
		DocumentPaymentMean dpm = controller.getCurrentPaymentMean();
		showSuggestedTipsSelector(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen(), dpm, 417);
	}

	public void showSuggestedTipsSelector(boolean showTipSelectorOnCustomerScreen, DocumentPaymentMean dpm, int resultId) {
		// Only one tip selector is launched at a time; this method sets the flag and never clears
		// it.
		if (isShowingTips) {
			return;
		}

		isShowingTips = true;
		double initialNetAmount = dpm.getNetAmount().doubleValue();
		double initialTipAmount = dpm.getTipAmount().doubleValue();

		Intent intent = new Intent(this, TipsSelectorActivity.class);
		//calculate netAmount before taxes if configured
		intent.putExtra("documentNetAmount", configuration.getPosTypeConfiguration().calculateBeforeTaxes ? controller.getDocument().getHeader().getNetAmount().subtract(controller.getDocument().getHeader().getTaxesAmount()).doubleValue() : controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("saleNetAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("saleTaxesAmount", controller.getDocument().getHeader().getTaxesAmount().doubleValue());
		intent.putExtra("netAmount", initialNetAmount);
		intent.putExtra("tipAmount", initialTipAmount);
		intent.putExtra("showTipSelectorOnCustomerScreen", showTipSelectorOnCustomerScreen);
		intent.putExtra("currencyId", dpm.getCurrency().currencyId);

		startActivityForResult(intent, resultId);
	}

	public void doEBTCollect(PaymentMean paymentMean) {
		UUID documentId = controller.getDocument().getHeader().getDocumentId();
		Intent intent = new Intent(this, EBTPaymentActivity.class);
		intent.putExtra("documentId", documentId.toString());

		// The alias is left empty when the payment mean has neither an embedded nor an external
		// gateway, or its configuration is not found.
		String paymentGatewayAlias = "";
		//get gateway name
		if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
			GatewayDevice gatewayDeviceConfiguration = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			if (gatewayDeviceConfiguration != null) {
				paymentGatewayAlias = gatewayDeviceConfiguration.getName();
			}
		} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
			PaymentGateway externalPaymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
			if (externalPaymentGateway != null) {
				paymentGatewayAlias = externalPaymentGateway.getName();
			}
		}

		intent.putExtra("paymentGateway", paymentGatewayAlias);

		startActivityForResult(intent, 306);
	}

    public void showCustomerSelectionActivity() {
        // Forced document types fix the customer, so it must be changed on the sale screen.
        if (forzeInvoice || forzeDeliveryNote || forzeSaleOrder || forzeElectronicInvoice || forzeContingencyInvoice
                || forzeSelfDeliveryTicket || frame.customerOptionsDisabled()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustChangeCustomerAtSaleScreen"));
        } else {
            //CUSTOMER EDITING VALIDATION
            Customer customer = controller.getDocument().getHeader().getCustomer();
            // The customer can't be swapped when the payment means have locked lines and the
            // current customer can change the document amount.
            if (controller.getDocument().getHeader().hasCustomer() && controller.getDocument().getPaymentMeans().hasLockedLines() && customer != null) {
                if (customer.canChangeDocumentAmount()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantChangeCustomerWithLockedPaymentMeans"));
                    return;
                }
            }

            // An active document module that handles customer selection or editing takes over
            boolean canHandledByExternalModule = false;
            boolean useEditCustomer = false;
            // An active document module that handles customer selection or customer create/update
            // takes over, so nothing else is shown here.
            if (documentApiController != null && documentApiController.isModuleActive()) {
                canHandledByExternalModule = true;
                if (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection) || documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CreateUpdateCustomer))
                    useEditCustomer = true;
            }

            if (canHandledByExternalModule && useEditCustomer) {
                return;
            }

            // With a hairdresser license and a customer already assigned, selection is not opened.
            if (configuration.isHairDresserLicense() && controller.getDocument().getHeader().hasCustomer()) {
                //Nothing to do
            } else {
                // When the cloud server is online and the selector accepts the request, a progress
                // dialog covers the load. Otherwise the local selection activity opens.
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && selectorController.handleSelection()) {
                    showProgressDialog(MsgCloud.getMessage("Loading"));
                } else {
                    Intent customerSelection = new Intent(this, CustomerSelectionActivity.class);
                    startActivityForResult(customerSelection, 142);
                }
            }
        }
    }

    public boolean isThereAssociatedCustomer() {
        return controller.getCustomer() != null;
    }

    public void removeCustomer() {
        // Unlike selection, removal does not check frame.customerOptionsDisabled().
        if (forzeInvoice || forzeDeliveryNote || forzeSaleOrder || forzeElectronicInvoice || forzeContingencyInvoice || forzeSelfDeliveryTicket) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustChangeCustomerAtSaleScreen"));
        } else {
            Customer customer = controller.getDocument().getHeader().getCustomer();
            if (controller.getDocument().getPaymentMeans().hasLockedLines() && customer != null) {
                if (customer.canChangeDocumentAmount()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantChangeCustomerWithLockedPaymentMeans"));
                    return;
                }
            }

            // Omnichannel lines block removal unless multiple service types per line are allowed.
            if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()) && !configuration.getPosTypeConfiguration().allowMultipleServiceTypesPerLine) {
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotDeleteCustomerOmnichannelLines"));
                return;
            }

            if (configuration.isHairDresserLicense()) {
            } else {

                // The customer can't be removed when it is mandatory or the amount exceeds the limit to issue a ticket
                if (controller.isCustomerMandatory()
                        || configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getDocument().getAmountToGenerateTicket(configuration.isColombia()))) {

                    //cannot remove the customer
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));

                } else {

                    controller.removeCustomer();
                    // Offers and promotions are reapplied because the document's customer changed.
                    // The viewer and toolbars are then refreshed from the result.
                    applyOffersAndPromotions(controller.getDocument());

                    documentViewer.refresh();
                    frame.refreshTotalToolbar();
                    frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
                }

                // The document type name is refreshed even when removal was refused.
                String documentTypeName = DocumentType.getDocumentTypeName(controller.getDocument().getHeader().documentTypeId, configuration.getCountryIsoCode());
                frame.showDocumentTypeInToolbar(documentTypeName);
            }

        }
    }

    private void setCustomer(Customer customer) {
        controller.setCustomer(customer);
        // Offers are reapplied before the toolbars read the document type and offer count.
        applyOffersAndPromotions(controller.getDocument());

        String documentTypeName = DocumentType.getDocumentTypeName(controller.getDocument().getHeader().documentTypeId, configuration.getCountryIsoCode());
        frame.showDocumentTypeInToolbar(documentTypeName);
        frame.refreshTotalToolbar();
        frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
    }

    @Override
    public void onCustomerLoaded(Customer customer) {

        // UI updates are posted to the UI thread, since this callback can arrive from another
        // thread.
        runOnUiThread(() -> {
            documentViewer.refresh();
            frame.refreshTotalToolbar();
        });

    }

    private void startCashDroPayment() {
        // This clears any earlier cash-out flag, so a device picked from the popup starts a
        // payment.
        isDeliveringChangeWithCashdro = false;
        // A second request while a CashDro payment is already in progress is ignored.
        if (!isPayingWithCashdro) {
            if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                isPayingWithCashdro = true;
                // With a single configured device, the popup is skipped and the first list entry
                // is used.
                currentCashdroId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
                showCashDroPaymentActivity(controller.getCurrentPaymentMean(), currentCashdroId);
            } else {
                showCashDroSelectionPopup();
            }
        }
    }

    private void startChangeDeliveryWithCashdro() {
        // This is set before any selection popup, so onCashdroSelected routes the chosen device to
        // cash-out instead of payment.
        isDeliveringChangeWithCashdro = true;
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            showCashDroCashOutActivity(controller.getPaymentMeans().getChangeLine(), configuration.getCashdroConfiguration().getList().get(0).deviceId);
        } else {
            showCashDroSelectionPopup();
        }
    }

    private void showCashDroSelectionPopup() {
        hideProgressDialog();
        hidePopups();
        frame.hidePopups();
        cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
        cashdroPopup.showCashdroPopup();
    }

    @Override
    public void onCashdroSelected(CashdroDevice cashdroDevice) {
        // A null device means the popup closed without a choice, so only the main menu is rebuilt.
        if (cashdroDevice != null) {
            isPayingWithCashdro = true;
            currentCashdroId = cashdroDevice.deviceId;
            if (isDeliveringChangeWithCashdro) {
                showCashDroCashOutActivity(controller.getPaymentMeans().getChangeLine(), currentCashdroId);
            } else {
                showCashDroPaymentActivity(controller.getCurrentPaymentMean(), currentCashdroId);
            }

        } else {
            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()), getTaxFreeName(), mustShowRoomCharge());//re-enable main menu
        }
    }

    private void showCashDroPaymentActivity(DocumentPaymentMean currentPaymentMean, int cashdroId) {
        Intent intent = new Intent(this, CashdroPaymentActivity.class);
        // The CashDro is asked for the line's net amount plus its tip, sent as a double. For
        // example, a net of 12.50 with a tip of 1.00 sends 13.5.
        intent.putExtra("amountToPay", currentPaymentMean.getNetAmount().add(currentPaymentMean.getTipAmount()).doubleValue());
        intent.putExtra("allowContinue", true);
        intent.putExtra("deviceId", cashdroId);
        intent.putExtra("documentId", controller.getDocument().getHeader().getDocumentId().toString());

        //THIS TO BE ABLE TO RECOVER BROKEN CASHDRO OPERATIONS
        if (isBrokenSale && brokenTransactionId != 0) {
            intent.putExtra("operationId", brokenTransactionId);
            intent.putExtra("cashdroId", brokenCashdroId);
        } else {
            // A line that already carries a numeric transactionId resumes that operation. If the
            // id does not parse as a long, the exception is swallowed and the request goes out
            // without operationId or cashdroId, so it starts a new operation.
            if (currentPaymentMean.transactionId != null && !currentPaymentMean.transactionId.isEmpty()) {
                try {
                    long operationId = Long.parseLong(currentPaymentMean.transactionId);
                    intent.putExtra("operationId", operationId);
                    intent.putExtra("cashdroId", currentPaymentMean.cashdroId);
                } catch (Exception ex) {
                }
            }
        }

        startActivityForResult(intent, 314);
    }

    private void showCashDroCashOutActivity(DocumentPaymentMean currentPaymentMean, int cashdroId) {
        Intent intent = new Intent(this, CashdroPaymentActivity.class);
        intent.putExtra("deviceId", cashdroId);
        intent.putExtra("operationType", 3);
        // The change line amount is sent as its absolute value, so a change line of -5.00 asks the
        // device to dispense 5.0.
        intent.putExtra("amountToPay", Math.abs(currentPaymentMean.getAmount().doubleValue()));
        startActivityForResult(intent, 426);
    }

    private void onCashDroPaymentResult(int resultCode, Intent data) {
        boolean amountPaidTotally = false;
        CashdroPaymentResponse cashdroResponse;

        // The default is -1 when no data came back. Only ids greater than zero are audited as
        // present and stored.
        long operationId = -1;
        if (data != null) {
            operationId = data.getLongExtra("operationId", -1);
        }

        int paymentType = 0;
        // The success path needs RESULT_OK, data and extras. Anything else is handled as a
        // cancelled operation.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

            cashdroResponse = (CashdroPaymentResponse) data.getExtras().getSerializable("response");

            // Only the first payment summary is applied. An empty list is treated the same as an
            // unfinished operation.
            if (cashdroResponse != null && !cashdroResponse.getPaymentSummaryList().isEmpty()) {
                paymentType = 1;

                amountPaidTotally = controller.updateAndLockCashDroPaymentMeans(cashdroResponse.getPaymentSummaryList().get(0), cashdroResponse.cashdroId, operationId);
                globalAuditManager.audit("TOTAL - LOCKED CASHDRO PAYMENT", amountPaidTotally ? "Totally paid" : "Partially paid");

                documentViewer.refresh();
                frame.hidePopups();
            } else {
                // A negative pending amount in the response is reported as the CashDro payment
                // being unavailable.
                if (cashdroResponse != null && cashdroResponse.getAmountPendingToPay().compareTo(BigDecimal.ZERO) < 0) {
                    onMessage(0, MsgCloud.getMessage("CashDroPaymentNotAvailable"));
                }
                globalAuditManager.audit("TOTAL - CASHDRO OPERATION NOT COMPLETED", operationId > 0 ? "Save OperationId in paymentMean: " + operationId : "No OperationId available");

                // The partial operation id is kept on the current payment mean with the device in
                // use, so the attempt is not lost.
                if (operationId > 0) {
                    controller.saveOperationIdInCurrentPaymentMean(currentCashdroId, operationId);
                }
                //notify to customer screen
                if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                    customerScreenTotalizationFrame.cancelCashdroPayment();
                }

                cashdroPopup.hideBackground();
            }

        } else {
            globalAuditManager.audit("TOTAL - CASHDRO OPERATION CANCELED", operationId > 0 ? "save cashdro operationId in paymentMean: " + operationId : "No cashdro operationId available");
            if (operationId > 0) {
                controller.saveOperationIdInCurrentPaymentMean(currentCashdroId, operationId);
            }
            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.cancelCashdroPayment();
            }

            cashdroPopup.hideBackground();
            hideProgressDialog();
        }
        // Changes are saved on every path before deciding whether to totalize.
        controller.saveChanges();


        // Only a fully paid amount closes the sale. This happens on the customer screen when it
        // drives totalization, and here otherwise.
        if (amountPaidTotally) {
            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                if (CustomerScreenPresentation.useSingleton()) {
                    CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
                }
                customerScreenTotalizationFrame.totalizeAfterCashdroPayment();
            } else {
                totalize();
            }

        } else {
            lockMenuItemsForTotalization(false);

            // After a summary has been applied, the menu is rebuilt without the cancel option.
            if (paymentType != 0)
                mainMenu.initialize(false, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()), getTaxFreeName(), mustShowRoomCharge());

            if (controller.mustTotalizeOnCustomerScreen() && mustShowDocumentOnCustomerScreen()) {
                isTotalizingFromCustomerScreen = false;
            }
        }
        // A broken sale unlocks the current payment mean so it can still be edited when
        // totalization continues.
        if (isBrokenSale) {
            if (controller.getCurrentPaymentMean() != null) {
                controller.getCurrentPaymentMean().isLocked = false; //Unlock manual payment means for further totalization broken sale
            }
        }
        // For broken sales and fast totals, the menu is rebuilt again with canCancel. This
        // overrides the rebuild a few lines above.
        if (isBrokenSale || isFastTotal) {
            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()), getTaxFreeName(), mustShowRoomCharge());
        }
        // The inbox sale is removed after every payment result, whether it succeeded, was partial
        // or was cancelled.
        cashdroInbox.deleteInboxSale();
        hideKeyboardPopup();
    }

    private void onCashdroCashoutResult(int resultCode, Intent data) {
        // Change is recorded and the sale totalized only when the device returns a response. Any
        // other result asks the user to choose between Cash and Retry.
        if (resultCode == Activity.RESULT_OK && data != null) {
            long operationId = data.getLongExtra("operationId", -1);

            if (data.getExtras() != null) {
                CashdroPaymentResponse cashdroResponse = (CashdroPaymentResponse) data.getExtras().getSerializable("response");
                if (cashdroResponse != null) {
                    controller.updateChangeDeliveredByCashdro(cashdroResponse.cashdroId, operationId);
                    totalize();
                }
            }
        } else {
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"),
                    MSG_BOX_CHANGETOCASH,
                    MsgCloud.getMessage("Cash"), 2, MSG_BOX_RETRYCASHDRO,
                    MsgCloud.getMessage("Retry"), 1,
                    false);
            //Here, a dialog will ask what to do, retry or go manual
        }
    }

    private boolean mustShowNoPrintButton() {

        // In France, the no-print button shows only when a document exists and its net amount is
        // below the minimum amount to print. Elsewhere it depends only on useNoPrintSerie.
        if(configuration.isFrance()){
            return controller.getDocument() != null &&
                    controller.getDocument().getHeader().getNetAmount().compareTo(configuration.getPosTypeConfiguration().getMinAmountToPrint())<0;
        }else if (!configuration.getPosTypeConfiguration().useNoPrintSerie) {
            return false;
        }
        return true;
    }

    private boolean mustShowTaxFree() {
        // The tax-free option is offered only in horizontal layout.
        return isManagingTaxFree() && ScreenHelper.isHorizontal;
    }

    private boolean isManagingTaxFree() {
        // Tax free counts as managed only when it is configured and its behavior supports sales or
        // must be called before totalizing.
        return taxFree != null && (taxFree.behavior.supportsSale || taxFree.behavior.callBeforeTotalizeSale);
    }

    private Bitmap getTaxFreeLogo() {
        if (taxFree != null && taxFree.isThereCustomLogo()) {
            // A custom tax-free logo is decoded from bytes and scaled to 40x40. Without one, the
            // library icon is used.
            Bitmap bitmap = BitmapFactory.decodeByteArray(taxFree.getCustomLogo(), 0, taxFree.getCustomLogo().length);
            return Bitmap.createScaledBitmap(bitmap, 40, 40, true);
        } else {
            return ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_taxfree2);
        }
    }

    private String getTaxFreeName() {
        if (taxFree != null && taxFree.isThereCustomName()) {
            return taxFree.getCustomName();
        } else {
            return MsgCloud.getMessage("TaxFree");
        }
    }

    private boolean mustShowRoomCharge() {
        // Room charge shows only when a hotel controller is injected and the layout is horizontal.
        return hotelApiController != null && ScreenHelper.isHorizontal;
    }

    public void doElectronicPayment(PaymentMean paymentMean) {
        DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
        // Without a current payment mean, no electronic payment is started.
        if (currentPaymentMean != null) {
            // A new ePayment number and tender type are saved on the line before the gateway
            // starts, so they persist if the gateway step fails.
            currentPaymentMean.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
            currentPaymentMean.tenderType = paymentMean.tenderType.getId();

            controller.saveChanges();
            startEPayment(paymentMean, currentPaymentMean);
        }
    }

    private void startEPayment(PaymentMean paymentMean, DocumentPaymentMean paymentMeanLine) {
        this.controller.setLastActionToRetry(3000);

        // The gateway flag is set and saved before the audit and the gateway call.
        isPayingWithGateway = true;
        controller.saveChanges();

        globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Before Start", controller.getDocument());

        // Only embedded or external gateways are started. For any other payment mean, nothing is
        // launched after the flag is saved.
        if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
            startEPaymentWithInternalPlugin(paymentMean, paymentMeanLine);

        } else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
            startEPaymentWithExternalModule(paymentMean, paymentMeanLine);
        }
    }

    /**
     * Runs an electronic payment through an embedded plugin by starting GatewayPaymentActivity for
     * a result. Every value the activity needs goes in intent extras, and a fresh epayment number
     * is requested for each attempt.
     */
    private void startEPaymentWithInternalPlugin(PaymentMean paymentMean, DocumentPaymentMean documentPayment) {
        Intent intent = new Intent(this, GatewayPaymentActivity.class);
        // Scaled amounts are used here. A negative net amount means a negative sale, which takes
        // its own branch below.
        double netAmount = documentPayment.getNetAmountScaled().doubleValue();//netAmount supports negative
        double tipAmount = documentPayment.getTipAmountScaled().doubleValue();

        //we get the assigned gateway device
        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);

        // The start is audited even without a device, so the audit log shows an attempt that had
        // no gateway configured.
        if (gatewayDevice != null)
            globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: " + gatewayDevice.getName(), controller.getDocument());
        else
            globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: Null gatewayDevice", controller.getDocument());

        // With no gateway device an empty model is looked up, and electronicPayment may come back
        // null.
        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice == null ? "" : gatewayDevice.getModel());
        // A negative amount goes out as a Sale with isNegativeSale set, but only if the resolved
        // plugin declares support for it. When no plugin resolves, the sale is refused.
        if (netAmount < 0) {
            //See if we accept negative sales
            boolean supportsNegativeSales = electronicPayment != null && electronicPayment.getIElectronicPaymentGateway().supportsNegativeSales();

            if (supportsNegativeSales) {
                intent.putExtra("paymentGateway", gatewayDevice == null ? "" : gatewayDevice.getModel());
                intent.putExtra("transactionType", TransactionType.Sale);
                intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
                intent.putExtra("isNegativeSale", true);
                intent.putExtra("netAmount", netAmount);
                intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
                intent.putExtra("documentId", documentPayment.getDocumentId().toString());
                intent.putExtra("documentPosId", String.valueOf(controller.getDocument().getHeader().getOriginOrPosId()));
                intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
                intent.putExtra("lineNumber", documentPayment.lineNumber);
                intent.putExtra("employeeId", String.valueOf(controller.getDocument().getHeader().seller.sellerId)); //enviar el cajero
                intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
                intent.putExtra("currencyId", documentPayment.currencyId);
                intent.putExtra("tenderType", paymentMean.tenderType.getId());
                intent.putExtra("isPartialPaymentForbidden", false);
                // Tips are forbidden for negative sales, so no tip amount and no taxes total are
                // sent in this branch.
                intent.putExtra("isTipForbidden", true); //We don't support tip for negative sales
                intent.putExtra("currencyISO", documentPayment.getCurrency().getIsoCode());
                // Both branches start GatewayPaymentActivity with request code 307, so the result
                // arrives under the same code either way.
                startActivityForResult(intent, 307);
            } else {
                //We don't support negative sales
                globalAuditManager.audit("TOTAL - ELECTRONIC PAYMENT CANCELED", "Negative sales not supported");
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
                setPaymentMeanToDefault(controller.getCurrentPaymentMean());
                isPayingWithGateway = false;
            }
        } else {
            intent.putExtra("paymentGateway", gatewayDevice == null ? "" : gatewayDevice.getModel());
            intent.putExtra("transactionType", TransactionType.Sale);
            intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
            intent.putExtra("totalDocumentTaxesAmount", controller.getDocument().getHeader().getTaxesAmount().doubleValue());
            intent.putExtra("netAmount", netAmount);
            intent.putExtra("tipAmount", tipAmount);
            intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
            intent.putExtra("documentId", documentPayment.getDocumentId().toString());
            intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
            intent.putExtra("lineNumber", documentPayment.lineNumber);
            if (controller.getDocument().getHeader().seller != null)
                intent.putExtra("employeeId", String.valueOf(controller.getDocument().getHeader().seller.sellerId)); //enviar el cajero
            intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
            intent.putExtra("currencyId", documentPayment.currencyId);
            intent.putExtra("tenderType", paymentMean.tenderType.getId());
            intent.putExtra("isPartialPaymentForbidden", false);
            intent.putExtra("currencyISO", documentPayment.getCurrency().getIsoCode());

            intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips); //Accept additional tips
            // isTipForbidden is only added when tips are off. Otherwise the extra is absent rather
            // than false, while useAddTip is always sent.
            if (!configuration.getPosTypeConfiguration().useTip)
                intent.putExtra("isTipForbidden", true); //We don't support tips

            IElectronicPaymentGateway gateway = electronicPayment == null ? null : electronicPayment.getIElectronicPaymentGateway();

            if (gateway != null && (gateway.getGateway() == Gateway.BACCredomatic || gateway.getGateway() == Gateway.BACCredomaticCR)) {
                //BAC specific
                if (electronicPayment.isThereAnInconsistentTransaction.get() == true) {
                    // The previous invoice is sent only while the gateway reports an inconsistent
                    // transaction, so the activity can deal with it before the new sale.
                    intent.putExtra("lastEPaymentNumber", electronicPayment.lastInvoice.get());
                }

                // For BAC gateways the number just put in the intent is recorded as the last one
                // used. Other embedded gateways in this method send the number without recording
                // it here.
                epaymentNumberFactory.setLastEPaymentNumber(epaymentNumberFactory.getNextEPaymentNumber());
            }

            startActivityForResult(intent, 307);
        }
    }

    /**
     * Runs an electronic payment through an external module gateway. Any transaction left with an
     * unknown result is voided or queried first, and only otherwise does a new sale start.
     */
    private void startEPaymentWithExternalModule(PaymentMean paymentMean, DocumentPaymentMean documentPayment) {

        //we get the assigned gateway device
        PaymentGateway gateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
        // With no gateway configured for this payment mean nothing happens: no message is shown
        // and isPayingWithGateway is left unchanged.
        if (gateway != null) {
            PaymentGateway.Behavior behavior = gateway.behavior;
            double paymentMeanAmount = documentPayment.getNetAmount().doubleValue();
            double documentTotalAmount = controller.getDocument().getHeader().getNetAmount().doubleValue();
            double documentTaxesAmount = controller.getDocument().getHeader().getTaxesAmount().doubleValue();
            // Void and query requests address the previous transaction, so this is one less than
            // the next number: with a next number of 42 they target 41. That only holds because
            // startEPaymentSaleWithExternalModule records each number before it calls the gateway.
            int lastEPaymentNumberUsed = epaymentNumberFactory.getNextEPaymentNumber() - 1;

            // A pending transaction with an unknown result is resolved before any new sale. Void
            // wins over query when the gateway supports both. If it supports neither, the pending
            // one is left as is and a regular sale starts.
            if (gateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
                globalAuditManager.audit("TOTAL - VOID UNKNOWN RESULT E.PAYMENT", "Void transaction with unknown result. External gateway: " + gateway.getName(), controller.getDocument());

                TransactionRequest transactionRequest = new TransactionRequest();
                transactionRequest.setTransactionType("VOID_TRANSACTION");
                transactionRequest.setAmount(paymentMeanAmount);
                transactionRequest.setTipAmount(documentPayment.getTipAmount().doubleValue());
                // Documents with omnichannel lines are flagged as advanced payments. The same rule
                // is applied to void, query, sale and negative sale requests.
                if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                    transactionRequest.isAdvancedPayment = true;
                // The tax amount sent is this payment mean's share worked out from the document
                // net and tax totals, not the whole document's taxes.
                transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
                transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), documentPayment));
                transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
                transactionRequest.setCurrencyISO(documentPayment.getCurrency().getIsoCode());
                transactionRequest.setTransactionId(lastEPaymentNumberUsed);
                transactionRequest.receiptPrinterColumns = getPrinterColumns();

                // -1 is sent when the payment mean does not support overpayment, in place of an
                // overpayment type.
                if (documentPayment.isOverPaymentSupported)
                    transactionRequest.setOverPaymentType(documentPayment.overPaymentType);
                else
                    transactionRequest.setOverPaymentType(-1);

                gateway.transaction(this, this, transactionRequest, controller.getDocument());
            } else {
                if (gateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
                    globalAuditManager.audit("TOTAL - QUERY UNKNOWN RESULT E.PAYMENT", "Query transaction with unknown result. External gateway: " + gateway.getName(), controller.getDocument());
                    TransactionRequest transactionRequest = new TransactionRequest();
                    transactionRequest.setTransactionType("QUERY_TRANSACTION");
                    transactionRequest.setAmount(paymentMeanAmount);
                    if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                        transactionRequest.isAdvancedPayment = true;
                    transactionRequest.setTipAmount(documentPayment.getTipAmount().doubleValue());
                    transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
                    transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), documentPayment));
                    transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPayment.tenderType));
                    transactionRequest.setCurrencyISO(documentPayment.getCurrency().getIsoCode());
                    transactionRequest.setTransactionId(lastEPaymentNumberUsed);
                    transactionRequest.receiptPrinterColumns = getPrinterColumns();
                    if (documentPayment.isOverPaymentSupported) {
                        transactionRequest.setOverPaymentType(documentPayment.overPaymentType);
                    } else {
                        transactionRequest.setOverPaymentType(-1);
                    }
                    gateway.transaction(this, this, transactionRequest, controller.getDocument());
                } else {
                    //Regular payment transaction
                    startEPaymentSaleWithExternalModule(gateway);
                }
            }
        }
    }

    /**
     * This works on the controller's current payment mean, not on the document payment passed to
     * startEPaymentWithExternalModule.
     */
    private void startEPaymentSaleWithExternalModule(PaymentGateway gateway) {

        DocumentPaymentMean dpm = controller.getCurrentPaymentMean();
        double paymentMeanAmount = dpm.getNetAmount().doubleValue();
        double documentTotalAmount = controller.getDocument().getHeader().getNetAmount().doubleValue();
        double documentTaxesAmount = controller.getDocument().getHeader().getTaxesAmount().doubleValue();
        int nextEPaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();

        //Add the new epaymentNumber to the factory
        epaymentNumberFactory.setLastEPaymentNumber(nextEPaymentNumber);

        globalAuditManager.audit("TOTAL - E.PAYMENT START", "Transaction Id: " + nextEPaymentNumber, controller.getDocument());
        TransactionRequest transactionRequest = new TransactionRequest();
        // The sign is read from the scaled amount, but the amount sent is the unscaled net amount.
        boolean isNegativeSale = dpm.getNetAmountScaled().doubleValue() < 0;

        if (isNegativeSale) {
            // A rejected negative sale shows a warning, puts the payment mean back to its default
            // and clears isPayingWithGateway, so totalization can go on with another payment mean.
            // The epayment number recorded above stays used.
            if (gateway.behavior.supportsNegativeSales) {
                // Mirroring is started only when totalizing from the customer screen with the
                // singleton presentation, and only once a transaction is really about to start.
                if (isTotalizingFromCustomerScreen && CustomerScreenPresentation.useSingleton()) //mirroring
                    CustomerScreenPresentation.INSTANCE.startScreenMirroring();
                transactionRequest.setTransactionType("NEGATIVE_SALE");
                transactionRequest.setAmount(dpm.getNetAmount().doubleValue());
                if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                    transactionRequest.isAdvancedPayment = true;
                transactionRequest.setTipAmount(dpm.getTipAmount().doubleValue());
                transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
                transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), dpm));
                transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(dpm.tenderType));
                transactionRequest.setCurrencyISO(dpm.getCurrency().getIsoCode());
                transactionRequest.setTransactionId(nextEPaymentNumber);
                transactionRequest.receiptPrinterColumns = getPrinterColumns();
                if (dpm.isOverPaymentSupported)
                    transactionRequest.setOverPaymentType(dpm.overPaymentType);
                else
                    transactionRequest.setOverPaymentType(-1);
                gateway.transaction(this, this, transactionRequest, controller.getDocument());
            } else {
                //We don't support negative sales
                globalAuditManager.audit("TOTAL - E.PAYMENT CANCELED", "Negative sales not supported", controller.getDocument());
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
                setPaymentMeanToDefault(controller.getCurrentPaymentMean());
                isPayingWithGateway = false;
            }
        } else {
            if (isTotalizingFromCustomerScreen && CustomerScreenPresentation.useSingleton()) //mirroring
                CustomerScreenPresentation.INSTANCE.startScreenMirroring();
            // Positive or zero amounts go out as SALE with the next epayment number as transaction
            // id. The same number was recorded above and appears in the start audit.
            transactionRequest.setTransactionType("SALE");
            transactionRequest.setAmount(dpm.getNetAmount().doubleValue());
            if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                transactionRequest.isAdvancedPayment = true;
            transactionRequest.setTipAmount(dpm.getTipAmount().doubleValue());
            transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
            transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), dpm));
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(dpm.tenderType));
            transactionRequest.setCurrencyISO(dpm.getCurrency().getIsoCode());
            transactionRequest.setTransactionId(nextEPaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();
            if (dpm.isOverPaymentSupported)
                transactionRequest.setOverPaymentType(dpm.overPaymentType);
            else
                transactionRequest.setOverPaymentType(-1);
            gateway.transaction(this, this, transactionRequest, controller.getDocument());
        }

    }

	/**
	 * Handles an external-module gateway result. Success books or removes a payment line, or
	 * retries after a void. Failure records unknown results and informs the user.
	 */
	private void onEPaymentWithExternalModuleResult(ExternalModule externalModule, boolean isSuccess, Object dataObject, String errorMessage) {
		PaymentGateway paymentGateway = (PaymentGateway) externalModule;
		TransactionResponse transactionResponse = (TransactionResponse) dataObject;

		// A null response always counts as failure, so the success branch can dereference it
		// freely. The failure branch shows nothing when it is null.
		isSuccess = transactionResponse != null && isSuccess;
		paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

		if (isSuccess) {
			if (isTotalizingFromCustomerScreen) {
				if (CustomerScreenPresentation.useSingleton())
					CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
			}
			globalAuditManager.audit("TOTAL - E.PAYMENT FINISH", "Result SUCCESS.", controller.getDocument());
			// A REFUND with no payment line marked for deletion is booked as a new negative
			// electronic payment. With a marked line, the branch below removes that line instead.
			boolean mustRefund = transactionResponse.getTransactionType().equals("REFUND") && controller.getPaymentLineToDelete() == null;
			if (transactionResponse.getTransactionType().equals("SALE") ||
					transactionResponse.getTransactionType().equals("NEGATIVE_SALE") ||
					transactionResponse.getTransactionType().equals("QUERY_TRANSACTION") ||
					mustRefund) {
				// Uses the number just before the one the factory would hand out next, e.g. next
				// 42 records 41. The external refund below sends the next number itself, with no
				// subtraction.
				int ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber() - 1;
				// Gateway amount plus the fixed payment mean amount, e.g. 20.00 + 5.00 = 25.00. A
				// refund negates it to -25.00.
				BigDecimal netAmount = BigDecimal.valueOf(transactionResponse.getAmount()).add(transactionResponse.getFixedPaymentMeanAmount());
				if (mustRefund) {
					netAmount = netAmount.negate();
				}
				if (controller.lockElectronicPaymentMean(netAmount.doubleValue(),
                        transactionResponse.getTipAmount(),
                        transactionResponse.getSurchargeAmount(),
						ePaymentNumber,
						"",
						"",
						"",
						transactionResponse.getTransactionData(),
						controller.getCurrentPaymentMean().tenderType,
						controller.getCurrentPaymentMean().cardBin,
                        controller.getCurrentPaymentMean().cardHolder,
                        controller.getCurrentPaymentMean().cardBrand,
                        controller.getCurrentPaymentMean().cardNum,
						"")) {

					// Fast totalizing is cleared only when the payment mean was actually locked.
					isFastTotalizing = false;
				}
				mainMenu.initialize(false, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
				processPaymentGatewayResponse(transactionResponse);
			}
			else if (transactionResponse.getTransactionType().equals("REFUND") && controller.getPaymentLineToDelete() != null &&
					controller.getPaymentLineToDelete().paymentMeanId != controller.getDocument().getHeader().fixedPaymentMeanId) {
				controller.unLockPaymentMean(controller.getPaymentLineToDelete());
				setPaymentMeanToDefault(controller.getPaymentLineToDelete());
				controller.removeTip(controller.getPaymentLineToDelete());
				controller.deletePaymentMeanToDelete();
				processRefundGatewayResponse();
				boolean arePaymentMeansLocked = controller.arePaymentMeansLocked(controller.getDocument());
				mainMenu.initialize(!arePaymentMeansLocked && canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
				controller.markPaymentLineToDelete(null);
			}
			else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
				// A void clears the unknown-result flag and immediately retries the sale on the
				// same gateway.
				paymentGateway.isThereAnUnknownResultTransaction = false;
				startEPaymentSaleWithExternalModule(paymentGateway);
			}
		} else {
			if (transactionResponse != null) {
				if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISHED FAIL", "Transaction timed out", controller.getDocument());
					// The flag marks that the gateway's last result is unknown. A NEGATIVE_SALE
					// gets its own message; every other type asks the user to query the
					// transaction.
					paymentGateway.isThereAnUnknownResultTransaction = true;
					if (transactionResponse.getTransactionType().equals("NEGATIVE_SALE")) {
						showInconsistentTransaction();
					}
					else {
						showInconsistentTransactionQuery();
					}
				}
				else {
					paymentGateway.isThereAnUnknownResultTransaction = false;
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISHED FAIL", "Transaction failed: " + errorMessage, controller.getDocument());
					showTransactionFailedQuery(transactionResponse.getErrorMessageTitle(), errorMessage);
				}
				// Stop totalizing on the customer screen and tell the customer about the error.
				if (mustShowDocumentOnCustomerScreen()) {
					if (controller.mustTotalizeOnCustomerScreen()) {
						isTotalizingFromCustomerScreen = false;
						customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();
					}
				}
            }
		}
	}

	public void executeTaxFree() {
		globalAuditManager.audit("TOTAL - EXECUTE TAX FREE", "", controller.getDocument());
		controller.saveChanges();
		DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
		double netAmount = currentPaymentMean.getNetAmountScaled().doubleValue();
		GatewayDevice taxFreePaymentGatewayConfiguration = paymentGatewayUtils.getTaxFreePaymentGatewayConfiguration();

		Intent intent = new Intent(this, GatewayPaymentActivity.class);
        // With no tax free gateway configured, an empty model string is sent.
        intent.putExtra("paymentGateway", taxFreePaymentGatewayConfiguration != null ? taxFreePaymentGatewayConfiguration.getModel() : "");
		intent.putExtra("transactionType", TransactionType.CashTaxFree);
		intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("netAmount", netAmount);
		intent.putExtra("documentId", currentPaymentMean.getDocumentId().toString());
		intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
		intent.putExtra("lineNumber", currentPaymentMean.lineNumber);
        // Tax free and refund launches share request code 307, so the result cannot tell them
        // apart by code alone.
        startActivityForResult(intent, 307);
	}

	private void execEpaymentRefund(PaymentMean paymentMean, DocumentPaymentMean currentPaymentMean) {
		// Guards against starting a second refund while one is in progress. The flag is set before
		// either gateway is contacted.
		if (!isPayingWithGateway) {
			isPayingWithGateway = true;
			if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
				GatewayDevice paymentGateway = null;
				Intent intent = new Intent(this, GatewayPaymentActivity.class);
				double amountDouble = currentPaymentMean.getNetAmount().doubleValue();
				double tipAmount = currentPaymentMean.getTipAmount().doubleValue();

				paymentGateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
				globalAuditManager.audit("TOTAL - E.PAYMENT REFUND START", "Embedded gateway: " + (paymentGateway == null ? "" : paymentGateway.getModel()), controller.getDocument());
                intent.putExtra("paymentGateway", paymentGateway != null ? paymentGateway.getModel() : "");
				intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
				// The refunded amount includes the tip.
				amountDouble = amountDouble + tipAmount;
				intent.putExtra("netAmount", amountDouble);
				intent.putExtra("transactionType", TransactionType.Return);
				intent.putExtra("documentId", currentPaymentMean.getDocumentId().toString());
                intent.putExtra("documentPosId", String.valueOf(controller.getDocument().getHeader().getOriginOrPosId()));
				intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
				intent.putExtra("lineNumber", currentPaymentMean.lineNumber);
				intent.putExtra("ePaymentNumber", currentPaymentMean.ePaymentNumber);
				intent.putExtra("transactionId", currentPaymentMean.transactionId);
				intent.putExtra("authorizationId", currentPaymentMean.authorizationId);
				intent.putExtra("transactionData", currentPaymentMean.transactionData);
				intent.putExtra("token", currentPaymentMean.token);
				intent.putExtra("tenderType", currentPaymentMean.tenderType);
				intent.putExtra("editTotalAmount", false);
				startActivityForResult(intent, 307);
			} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
				double amountDouble = currentPaymentMean.getNetAmount().doubleValue();
				double tipAmount = currentPaymentMean.getTipAmount().doubleValue();
				TenderType tenderType = TenderType.getTenderTypeById(currentPaymentMean.tenderType);

				int ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
				PaymentGateway externalPaymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
				if (externalPaymentGateway != null) {
					globalAuditManager.audit("TOTAL - E.PAYMENT REFUND START", "External gateway: " + externalPaymentGateway.getName(), controller.getDocument());
					TransactionRequest transactionRequestModule = new TransactionRequest();
					transactionRequestModule.setTransactionType("REFUND");
					// The external request carries amount and tip separately; the embedded path
					// sends their sum as netAmount.
					transactionRequestModule.setAmount(amountDouble);
                    // Documents with omnichannel lines send the refund as an advanced payment.
                    if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines())) {
                        transactionRequestModule.isAdvancedPayment = true;
                    }
					transactionRequestModule.setTipAmount(tipAmount);
					transactionRequestModule.setTenderType(TenderTypeMapper.mapTenderType(tenderType));
					transactionRequestModule.setCurrencyISO(currentPaymentMean.getCurrency().getIsoCode());
					transactionRequestModule.setTransactionId(ePaymentNumber);
					transactionRequestModule.setAuthoritzationId(currentPaymentMean.authorizationId);
					transactionRequestModule.setTransactionData(currentPaymentMean.transactionData);
					transactionRequestModule.setPaymentMeanLineNumber(currentPaymentMean.lineNumber);
					transactionRequestModule.receiptPrinterColumns = getPrinterColumns();
					transactionRequestModule.setOverPaymentType(-1);

					externalPaymentGateway.transaction(this, this, transactionRequestModule, controller.getDocument());
				} else {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
					// Nothing was sent to a gateway, but pending document changes are still saved.
					controller.saveChanges();
				}
			}

		}
	}

	/**
	 * Handles the embedded gateway activity result: locks the payment or deletes the marked line,
	 * refreshes the view and menu, then continues totalizing.
	 */
	private void onGatewayPaymentResult(int resultCode, Intent data) {
		hideProgressDialog();
		// RESULT_OK with null data also takes the failure path, which is why errorId and
		// parseErrorMessage tolerate null data.
		if (resultCode == Activity.RESULT_OK && data != null) {
			globalAuditManager.audit("TOTAL - E.PAYMENT FINISH OK", "Result SUCCESS", controller.getDocument());
			double amount = data.getDoubleExtra("netAmount", 0.0);
			double tipAmount = data.getDoubleExtra("tipAmount", 0.0);
			int ePaymentNumber = data.getIntExtra("ePaymentNumber", 0);
			String transactionId = data.getStringExtra("transactionId");
			String authorizationId = data.getStringExtra("authorizationId");
			String transactionData = data.getStringExtra("transactionData");
			String token = data.getStringExtra("token");
			int tenderType = data.getIntExtra("tenderType", 0);
			String cardBin = data.getStringExtra("cardBin");
            String cardHolder = data.getStringExtra("cardHolder");
            String cardBrand = data.getStringExtra("cardType");
            String cardNum = data.getStringExtra("cardNum");
			String expDate = data.getStringExtra("expDate");
			boolean isPartialPayment = data.getBooleanExtra("isPartialPayment", false);
			// The amount is joined as a double, so 12.50 shows as "12.5". Whether the initials go
			// before or after follows the payment mean.
			if (isPartialPayment) {
				String paymentMeanName = "";
				if (controller.getCurrentPaymentMean().getCurrencyInitialsBefore()) {
					paymentMeanName = controller.getCurrentPaymentMean().getCurrencyInitials() + " " + amount;
				}
				else {
					paymentMeanName = amount + " " + controller.getCurrentPaymentMean().getCurrencyInitials();
				}
				showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AuthorizedPayment").replace("{0}", paymentMeanName));
            }
			// Stores the number the gateway activity reported, or 0 if the extra is missing.
			epaymentNumberFactory.setLastEPaymentNumber(ePaymentNumber);
			// If the user wants to refund a payment mean, do not apply the payment with the new data.
			if (controller.getPaymentLineToDelete() != null) {
				controller.deletePaymentMeanToDelete();
			} else if (controller.lockElectronicPaymentMean(amount, tipAmount, 0.0, ePaymentNumber, transactionId, authorizationId, token, transactionData, tenderType, cardBin, cardHolder, cardBrand, cardNum, expDate)){
				isFastTotalizing = false;
			}
			controller.loadGatewayReceiptLines();
			// Set after locking so the saved payment mean carries the returned card BIN.
			controller.getCurrentPaymentMean().cardBin = cardBin;
			controller.saveChanges();
			documentViewer.refresh();
			boolean arePaymentMeansLocked = controller.arePaymentMeansLocked(controller.getDocument());
			// Cancel is offered only while no payment mean is locked. The no-print button is
			// hidden for Colombia, Paraguay and Costa Rica, and whenever canCancel is false.
			mainMenu.initialize(!arePaymentMeansLocked, mustShowNoPrintButton() && !configuration.isColombia() && !configuration.isParaguay() && !configuration.isCostaRica() && canCancel, mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
			// If we receive a warning message from the gateway, we show it to the user.
			String warningMessage = data.getStringExtra("warningMessage");
			if (warningMessage != null) {
				globalAuditManager.audit("TOTAL - E.PAYMENT FINISH WITH WARNING", "warning: " + warningMessage, controller.getDocument());
				messageBox.show(MsgCloud.getMessage("Warning"), warningMessage);
			}
		// Still inside the RESULT_OK branch: the customer screen, fast totalizing or normal
		// totalizing only continue after a successful payment.
		if (controller.mustTotalizeOnCustomerScreen()) {
			if (CustomerScreenPresentation.useSingleton()) CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
			if (mustShowDocumentOnCustomerScreen()) {
				customerScreenTotalizationFrame.totalizeDocument();
			}
		} else{
			if (isFastTotalizing)  {
				// Cleared before fast totalizing so that step is not blocked by the in-progress
				// flag.
				isPayingWithGateway = false;
				executeFastTotalizing();
			}
			else {
				AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(this);
				totalizePrintingIfNecessary();
			}

		}

		} else {
			if (mustShowDocumentOnCustomerScreen()) {
				if (controller.mustTotalizeOnCustomerScreen()) {
					isTotalizingFromCustomerScreen = false;
				}
			}
			DocumentPaymentMean mean = controller.getCurrentPaymentMean();
			GatewayDevice paymentGateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(mean);
			if (paymentGateway != null) {
				ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(paymentGateway.getModel());
				if (electronicPayment != null && electronicPayment.isThereAnInconsistentTransaction.get()) {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISH TIME OUT", "Transaction timed out", controller.getDocument());
					// Same "next minus one" number as the success path, e.g. next 42 sets 41.
					electronicPayment.lastInvoice.set(epaymentNumberFactory.getNextEPaymentNumber() - 1);
					showInconsistentTransactionQuery();
				}
				else {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISH FAIL", "Transaction failed", controller.getDocument());
					DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
					BigDecimal currentTip = currentPaymentMean.getTipAmount();
					// Re-applies the current tip to the document's payment means before saving, so
					// the failed attempt keeps the tip.
					controller.getDocument().getPaymentMeans().setTipAmount(currentTip, controller.getCurrentPaymentMean());
					controller.saveChanges();
					int errorId = data != null ? data.getIntExtra("errorId", 0) : 0;
					// Error id 5 cancels the gateway flow without a failure dialog. Any other id,
					// including the default 0 when the extra is missing, shows the failure query.
					if (errorId == 5) {
						cancelPaymentGateway();
					}
					else {
						showTransactionFailedQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TransactionHasFailed") + parseErrorMessage(data));
					}
				}
			}
			if (controller.mustTotalizeOnCustomerScreen()) {
				if (CustomerScreenPresentation.useSingleton()) {
					showDocumentOnCustomerScreen(controller.getDocument());
				}
			}
		}
		// Runs on both success and failure.
		hideKeyboardPopup();
	}

	/**
	 * Returns an empty string when there is no message or it equals the generic failure text the
	 * caller already shows. Otherwise it returns the message on a new line, e.g. "Card declined"
	 * becomes "\nCard declined".
	 */
	private String parseErrorMessage(Intent data) {
    	String errorMessage = "";
    	if (data != null && data.hasExtra("errorMessage")) {
    		errorMessage = data.getStringExtra("errorMessage");
			if (MsgCloud.getMessage("TransactionHasFailed").equals(errorMessage)) {
				errorMessage = "";
			}
			else {
				errorMessage = "\n" + errorMessage;
			}
		}
    	return errorMessage;
	}

	public void showCurrencySelector() {
		DocumentPaymentMean paymentMean = controller.getCurrentPaymentMean();
		if (paymentMean != null) {
			// These fixed payment mean ids and credit payment means never open the currency
			// selector. A null current payment mean does nothing.
			if (paymentMean.paymentMeanId == 1000000 || paymentMean.paymentMeanId == 1000001
					|| paymentMean.paymentMeanId == 1000003 || controller.isCreditPaymentMean(paymentMean.paymentMeanId))
				return;
			// Records that the chosen currency applies to the payment mean, not to the change.
			currencyTarget = CurrencyTarget.paymentMean;
			currencySelector.show();
		}
	}

    public void showCurrencySelectorForChange() {
        // The selector opens only when the document has change to give; otherwise the call does
        // nothing.
        if (controller.getDocument().getPaymentMeans().existsChange()) {
            currencyTarget = CurrencyTarget.change;
            currencySelector.show();
        }
    }

    public void hideCurrencySelector() {
        currencySelector.hide();
    }

    @Override
    public void onCurrencySelected(boolean selectionCanceled, Currency currency) {
        if (!selectionCanceled) {
            // currencyTarget says whether the chosen currency replaces the payment mean's currency
            // or the change's, so it must be set before the selector is shown.
            switch (currencyTarget) {
                case paymentMean:
                    controller.changeCurrency(currency);
                    break;
                case change:
                    controller.changeCurrencyOfChange(currency);
                    break;
            }
            // The frame, the document viewer and, when enabled, the customer screen are all
            // refreshed so each shows the converted amounts.
            frame.refreshDocument();
            documentViewer.refresh();
            if(mustShowDocumentOnCustomerScreen()) {
                showDocumentOnCustomerScreen(controller.getDocument());
            }
        }
    }

    /**
     * Closes every popup this screen can open, including the keyboard popup.
     */
    public void hidePopups() {
        hideKeyboardPopup();
        totalOptionsPopup.hide();
        discountReasonsPopup.hide();
        paymentMeanPopup.hide();
    }

    public void showDiscountReasonSelector() {
        discountReasonsPopup.show();
    }

    @Override
    public void onDiscountReasonSelected(DiscountReason discountReason)
    {
        // A non-alterable reason is applied straight away at its maximum percentage, to every line
        // or to the header. An alterable one is kept in the discountReason field until the
        // keyboard supplies a value.
        if (!discountReason.isAlterable)
        {
            if (discountReason.mustBeAppliedToLines)
                controller.setDiscountToAllLines(discountReason, discountReason.getMaxPercentage().doubleValue(), false);
            else
                controller.setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
        }
        else
        {
            this.discountReason = discountReason;
            keyboard.show();

            keyboardPopup.show(KeyboardPopupType.DISCOUNT, 3);

            String info;

            // The popup comment shows the allowed range, as amounts or as percentages depending on
            // the reason.
            if (discountReason.isDiscountByAmount)
                info = discountReason.getMinAmountAsString() + "  -  " + discountReason.getMaxAmountAsString();
            else
                info = discountReason.getMinPercentageAsString() + "  -  " + discountReason.getMaxPercentageAsString();

            keyboardPopup.setComment(info);
        }
    }

    /**
     * The split screen is not opened here; this activity closes with RESULT_OK and a
     * "targetActivity" extra. A sale that cannot be split is reported through onException.
     */
    public void showSplitActivity() {
        if (controller.canSplitCurrentDocument()) {
            Intent intent = new Intent();
            intent.putExtra("targetActivity", 202);
            close(RESULT_OK, intent);
        } else {
            onException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
        }
    }

    @Override
    public void onException(Exception ex) {
        // This may be called off the UI thread, so all dialog and view work is posted to it.
        runOnUiThread(() -> {
            System.out.println("TOTAL- EXCEPTION " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) + " " + ex.getMessage());
            isThereAnException = true;
            hideProgressDialog();
            messageBox.show(MSG_BOX_EXCEPTION, MsgCloud.getMessage("Warning"), ex.getMessage(), false);
            if(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();
            }
            // A failure ends any Cashdro or gateway payment in progress; clearing both flags and
            // unlocking the menu keeps the screen usable afterwards.
            isPayingWithCashdro = false;
            isPayingWithGateway = false;
            lockMenuItemsForTotalization(false); //unlock menu items
        });

    }

    @Override
    public void onToastMessage(String message) {
        // Toasts are posted to the UI thread because this can be called from other threads.
        this.runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onMessage(int id, String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Ids 100 and 101 go to the message box with their id, so its result callback can tell
            // them apart; 104 also keeps its id but is titled "CashDro"; any other id is shown
            // without one. Every branch sets isMessageDisplayed.
            if(id != 100 && id != 101) {
                if(id != 104) {
                    messageBox.show(MsgCloud.getMessage("Warning"), message);
                    isMessageDisplayed = true;
                }
                else {
                    messageBox.show(id, "CashDro", message);
                    isMessageDisplayed = true;
                }
            } else {
                messageBox.show(id, MsgCloud.getMessage("Warning"), message);
                isMessageDisplayed = true;
            }
            // While the customer screen is totalizing, it shows a generic error so the customer
            // isn't left on a stale payment view.
            if(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();
            }
        });
    }

    /**
     * Dispatches results from launched activities: first to the active external modules, then by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean resultIsOK = false;

        // Loyalty module results come first. Requests 3011, 3012 and 3013 are checked with the
        // loyalty module controller, all others with this activity.
        if (configuration.getPos().isModuleActive(16)) {
            if (requestCode == 3011 || requestCode == 3013 || requestCode == 3012)
                resultIsOK = loyaltyModule.checkResult(loyaltyModuleController, requestCode, resultCode, data, this);
            else
                resultIsOK = loyaltyModule.checkResult(this, requestCode, resultCode, data, this);
        }

        // The handlers form a chain: each runs only if no earlier one claimed the result, so the
        // order decides which module sees a request code first.
        if (!resultIsOK && configuration.getPos().isModuleActive(7))
            resultIsOK = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!resultIsOK && configuration.getPos().isModuleActive(24)) {
            resultIsOK = taxFree.checkResult(this, requestCode, resultCode, data, this);
            // The flag is cleared before totalize(), so a second tax free result cannot start a
            // second totalization.
            if (resultIsOK && mustCallTaxFreeBeforeTotalization){
                mustCallTaxFreeBeforeTotalization = false;
                // Records whether a fiscal printer is present before the deferred totalization
                // starts.
                controller.isUsingFiscalPrinterOrTaxFreeBefore = (fiscalPrinter != null);
                controller.totalize();
            }
        }

        if (!resultIsOK && configuration.getPos().isModuleActive(20) && documentApiController != null) {
            resultIsOK = documentApiController.checkResult(requestCode, resultCode, data, this);

            // Runs only when tax free exists, the document needs it, the document API claimed the
            // result, and its last behavior was BeforePrint.
            if (taxFree != null &&
                    controller.getDocument().mustLaunchTaxFree() &&
                    resultIsOK &&
                    documentApiController.getLastBehaviorToProcess() ==  DocumentAPI.BehaviorType.BeforePrint){
                    //el modulo se ejecutó con éxito. Si el tax free cra antes de totalizar, imprime.

                if (taxFree.behavior.callBeforeTotalizeSale){
                    // When tax free is called before totalizing, the sale has already been through
                    // it, so only email, print and close remain. Otherwise tax free is launched
                    // now.
                    sendEmail_Print_Close(documentToPrint);
                }
                else {
                    taxFree.saleTaxFree(this, this, controller.getDocument());
                }
            }
        }

        if (!resultIsOK && hotelApiController != null)
            resultIsOK = hotelApiController.checkResult(requestCode, resultCode, data, this);

        // Any module handler above that claimed the result ends processing here, so the
        // request-code switch and the final frame.refreshDocument are both skipped for module
        // results.
        if (resultIsOK)
            return;

        switch (requestCode) {
            case 142:
                if (resultCode == RESULT_OK) {

                    Customer customer = new Customer();

                    customer.customerId = data.getIntExtra("customerId", 0);
                    customer.setName(data.getStringExtra("customerName"));
                    customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
                    customer.gender = data.getIntExtra("gender", 0);
                    customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
                    customer.setFiscalId(data.getStringExtra("fiscalId"));
                    customer.setEmail(data.getStringExtra("email"));
                    customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
                    customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
                    customer.setAddress(data.getStringExtra("address"));
                    customer.setRoadNumber(data.getStringExtra("roadNumber"));
                    customer.setBlock(data.getStringExtra("block"));
                    customer.setStairCase(data.getStringExtra("stairCase"));
                    customer.setFloor(data.getStringExtra("floor"));
                    customer.setDoor(data.getStringExtra("door"));
                    customer.setCity(data.getStringExtra("city"));
                    customer.setState(data.getStringExtra("state"));
                    customer.setPostalCode(data.getStringExtra("postalCode"));
                    customer.setPhone(data.getStringExtra("phone"));
                    customer.invoice = data.getBooleanExtra("isInvoice", false);
                    customer.electronicInvoice = data.getBooleanExtra("electronicInvoice", false);
                    customer.setObservations(data.getStringExtra("observations"));
                    customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
                    customer.discountReasonId = data.getIntExtra("discountReasonId", 0);

                    String taxExemption = data.getStringExtra("taxExemption");
                    // A missing or empty extra gives null rather than zero. A non-numeric string
                    // makes the BigDecimal constructor throw NumberFormatException.
                    customer.taxExemption = taxExemption == null || taxExemption.isEmpty() ? null : new BigDecimal(taxExemption);

                    customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
                    customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
                    customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
                    customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
                    customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
                    customer.countryId = data.getStringExtra("countryId");
                    customer.setCountryName(data.getStringExtra("countryName"));
                    // Unlike the other int extras, the country code defaults to -1, not 0.
                    customer.countryCode = data.getIntExtra("countryCode", -1);
                    customer.stateId = data.getStringExtra("stateId");
                    customer.cityId = data.getStringExtra("cityId");
                    customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
                    customer.applyLinkedTax = data.getBooleanExtra("applyLinkedTax", false);
                    customer.defaultPaymentMeanId = data.getIntExtra("paymentMeanId", 0);
                    customer.setNafCode(data.getStringExtra("NAFCode"));
                    customer.setTVA(data.getStringExtra("TVA"));
                    customer.setTaxes((List) data.getSerializableExtra("taxes"));

                    // -1 means no price list was sent. Only the id is set on a new PriceList.
                    int priceListId = data.getIntExtra("priceListId", -1);
                    if (priceListId != -1) {
                        customer.priceList = new PriceList();
                        customer.priceList.priceListId = priceListId;
                    }

                    // The change is refused when payment lines are locked and this customer can
                    // alter the amount. The early return leaves paymentMeanSelected set and skips
                    // the final refresh.
                    if (controller.getDocument().getPaymentMeans().hasLockedLines()
                            && customer.canChangeDocumentAmount()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantChangeCustomerWithLockedPaymentMeans"));
                        return;
                    }

                    // A non-invoice customer paying with a credit payment mean, in a shop whose
                    // tickets do not allow pending payments, forces documentTypeId to 2.
                    if (!customer.invoice && paymentMeanSelected != null && !configuration.getShopConfiguration().ticketAllowsPendingPayments && paymentMeanSelected.isCredit)
                        controller.getDocument().getHeader().documentTypeId = 2;

                    // A document type picked in the popup while waiting for the customer is
                    // applied and saved now. Setting the id back to -1 marks it as used.
                    if (documentTypePopup.pendingDocumentIdToAssign > 0) {
                        controller.setDocumentType(documentTypePopup.pendingDocumentIdToAssign);

                        controller.saveChanges();

                        documentTypePopup.pendingDocumentIdToAssign = -1;
                        frame.refreshDocument();
                        documentViewer.refresh();
                    }

                    if (documentTypePopup.pendingCaptionToAssign != null && !documentTypePopup.pendingCaptionToAssign.isEmpty()) {
                        frame.showDocumentTypeInToolbar(documentTypePopup.pendingCaptionToAssign);
                        // The empty caption marks the pending caption as used.
                        documentTypePopup.pendingCaptionToAssign = "";
                    }

                    if (controller.isLoyaltyCardAssociated()) //if we had a loyalty card associated, we have to unassigned it
                        removeLoyaltyCard();

                    controller.loadCustomerLoyaltyCards(customer.customerId);

                    if (configuration.isColombia())
                        ColombiaCustomerValidator.formatCustomer(customer);

                    // A catering customer needs a name, address and city. Otherwise the flag is
                    // cleared and the customer is never assigned.
                    if(cateringCustomerHasSelected){
                        if(customer.getName().isEmpty() || customer.getAddress().isEmpty() || customer.getCity().isEmpty()){
                            cateringCustomerHasSelected = false;
                            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("CustomerFieldsNameAddressCityAreRequired"));
                            return;
                        }
                    }

                    // The customer is set before the discount reason and payment mean are
                    // reapplied, so both are evaluated against the new customer.
                    setCustomer(customer);

                    // 0 means no discount reason. An id the controller cannot resolve is ignored.
                    if (customer.discountReasonId != 0) {
                        DiscountReason discountReason = controller.getDiscountReason(customer.discountReasonId);
                        if (discountReason != null)
                            onDiscountReasonSelected(discountReason);
                    }

                    // Reapplies the payment mean that was waiting on customer selection. Id
                    // 1000003 also starts the voucher process.
                    if (paymentMeanSelected != null) {
                        setPaymentMean(paymentMeanSelected);

                        if (paymentMeanSelected.paymentMeanId == 1000003)
                            startVoucherPaymentProcess();
                    }

                    // Fast totalization takes priority. Otherwise a catering customer totalizes
                    // with the current payment mean.
                    if (mustTotalizeAfterCustomerSelection)
                        startFastTotal();
                    else {
                        if (cateringCustomerHasSelected) {
                            totalizePrinting( controller.getCurrentPaymentMean());
                        }
                    }
                } else {
                    // On cancel, warn when a customer is still required and none is assigned, then
                    // reload any existing customer and undo a payment mean that needed one.
                    if ((controller.isCustomerMandatory() ||
                            (configuration.isHairDresserOrScheduleLicense() && !controller.isPassingBy())) && !controller.getDocument().getHeader().hasCustomer()) {

                        messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"), false);
                    }

                    if (controller.getDocument().getHeader().hasCustomer())
                        controller.loadCustomer(controller.getDocument().getHeader().customerId);

                    if (paymentMeanSelected != null && paymentMeanSelected.isCustomerRequired)
                        controller.restoreOriginalPaymentMean();
                }

                // Cleared on both paths. Only the early returns above leave it set.
                paymentMeanSelected = null;
                break;
            case 159: {
                if (resultCode == RESULT_OK)
                    controller.loadCustomer(controller.getDocument().getHeader().customerId);
                break;
            }
            case 314: {
                onCashDroPaymentResult(resultCode, data);
                // The Cashdro flag is cleared only after the result has been handled, whatever the
                // result code.
                isPayingWithCashdro = false;
                break;
            }
            case 426: {
                onCashdroCashoutResult(resultCode, data);
                break;
            }
            case 417: {
                // The tips flag is cleared even when the popup was cancelled.
                isShowingTips = false;
                if (resultCode == RESULT_OK) {
                    double tipResult = data.getDoubleExtra("tipAmount", 0);
                    // new BigDecimal(double) keeps the full binary expansion, so a tip of 0.1
                    // arrives as 0.1000000000000000055511151231257827… and is not rounded here.
                    setTipAmount(new BigDecimal(tipResult));
                }
                break;
            }

            case 307: {
                onGatewayPaymentResult(resultCode, data);
                // The gateway flag is cleared after the result has been processed.
                isPayingWithGateway = false;
                break;
            }

            case 302: {
                if (resultCode == RESULT_OK)
                    controller.deletePaymentMeanToDelete();
                break;
            }

            case 475: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Only after the interventor passes the risk check is the popup hidden,
                        // offers confirmed and the sale totalized.
                        if (riskModel.checkIfCanTotalizeWithInterventor(user)) {
                            riskInfoPopup.hide();

                            confirmOffers();

                            controller.totalize();
                        }
                    } finally {
                        // The interventor is reset in finally, so it is cleared whether the check
                        // passes, fails or throws.
                        user.initializeInterventor();
                    }
                }
                break;
            }
            case 467: {
                if (resultCode == RESULT_OK) {
                    ResolutionNumber resolutionNumber = new ResolutionNumber();

                    resolutionNumber.setResolutionNumber(data.getStringExtra("ResolutionNumber"));
                    resolutionNumber.minNumber = data.getIntExtra("MinNumber", 0);
                    resolutionNumber.maxNumber = data.getIntExtra("MaxNumber", 0);
                    // A missing date extra gives new Date(0). Both dates have their time part
                    // removed.
                    Date resolutionDate = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("ResolutionDate", 0)));
                    Date expirationDate = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("ExpirationDate", 0)));
                    resolutionNumber.setResolutionDate(resolutionDate);
                    resolutionNumber.setExpirationDate(expirationDate);
                    resolutionNumber.counter = data.getIntExtra("Counter", 0);
                    resolutionNumber.serieResolutionStateId = data.getIntExtra("ResolutionStateId", 0);

                    controller.setResolutionNumber(resolutionNumber);
                }
                break;
            }
            // Fiscal printer results without data are reported as a failed module result instead
            // of being passed to checkResult.
            case 1006:
            case 1011:
            case 1020:
            case 1028: {
                if (fiscalPrinter != null) {
                    if (data != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    else
                        onExternalModuleResult(fiscalPrinter, requestCode, resultCode, false, null, null, this);
                }
                break;
            }

            case ACTIVITY_WRITE_LOYALTY_CARD: {
                if (resultCode == RESULT_OK && data != null)
                    onloyaltyCardReaded(data.getStringExtra("value"));
                break;
            }
            case ACTIVITY_LOAD_BALANCE: {
                if (resultCode == RESULT_OK) {
                    String uuidString = data.getStringExtra("cashTransactionUUID");

                    // The payment mean id defaults to 1 when the extra is absent.
                    paymentMeanId = data.getIntExtra("cashTransactionPaymentMeanId", 1);

                    // A missing UUID is replaced by a random one, so the balance request always
                    // carries a transaction id.
                    cashTransactionUUID = UUID.fromString(uuidString == null ? String.valueOf(UUID.randomUUID()) : uuidString);
                    balanceAmountToAdd = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", 0));

                    // The values above are stored even when the loyalty module is inactive; only
                    // the balance request is skipped.
                    if (configuration.getPos().isModuleActive(16) && loyaltyModule != null) {
                        cashTransactionSerie = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;

                        showProgressDialog(MsgCloud.getMessage("Loading"));
                        globalAuditManager.audit("LOYALTY - INCREASE BALANCE REQUEST", "paymentmean: " + paymentMeanId + ", amount: " + balanceAmountToAdd.toString());
                        loyaltyModule.increaseCardBalance(this, this,
                                cashTransactionUUID,
                                controller.getLoyaltyCardAlias(),
                                controller.getLoyaltyCard().getCustomerId(),
                                balanceAmountToAdd.doubleValue(),
                                paymentMeanId,
                                null,
                                cashTransactionSerie,
                                CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType),
                                null);
                    }
                }
                break;
            }
            case ACTIVITY_INPUT_EMAIL_ADDRESS: {
                if (documentToPrint != null && resultCode == RESULT_OK) {
                    String email = data.getStringExtra("value");
                    // In this mode the email is saved on the customer and totalization follows, so
                    // nothing is sent here.
                    if (mustTotalizeAfterEmailInput) {
                        documentToPrint.getHeader().getCustomer().setEmail(email);
                        controller.saveCustomerEmail(documentToPrint.getHeader().customerId, email);
                    } else if (email != null && !email.isEmpty()) {
                        controller.saveCustomerEmail(documentToPrint.getHeader().customerId, email);
                        sendEmail(email, documentToPrint);
                    } else
                        checkIfMustPrint(documentToPrint);
                } else
                    checkIfMustPrint(documentToPrint);

                // Both flags are cleared before totalize() so the email prompt is not asked again,
                // and the return skips the final refresh.
                if (mustTotalizeAfterEmailInput) {
                    mustCheckEmail = false;
                    mustTotalizeAfterEmailInput = false;
                    totalize();
                    return;
                }
                break;
            }
            case ACTIVITY_VOUCHER_MANUAL_INPUT: {
                // Voucher reading mode and both dialogs are closed first, whatever the result.
                controller.getVoucherManager().isReadingVoucher = false;
                waitForLoyaltyCardDialog.hide();
                loyaltyCardInputDialog.hide();
                if (resultCode == RESULT_OK) {
                    String voucher = data.getStringExtra("value");
                    // An empty voucher and a cancel both reset the payment mean to the default.
                    // Only a read voucher is processed, and it returns before the refresh.
                    if (voucher.isEmpty()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustInsertValue"));
                        setPaymentMeanToDefault();
                        return;
                    }
                    onVoucherReaded(voucher);
                    return;
                }
                setPaymentMeanToDefault();
                break;
            }
            case ACTIVITY_CAMERA_SCAN_LOYALTY_CARD: {
                if (data != null) {
                    String scan = data.getStringExtra("SCAN_DATA_RESULT");
                    // A voucher read takes priority over a loyalty card read. Missing data resets
                    // the payment mean.
                    if (controller.getVoucherManager().isReadingVoucher) {
                        controller.getVoucherManager().isReadingVoucher = false;
                        waitForLoyaltyCardDialog.hide();
                        loyaltyCardInputDialog.hide();
                        if (resultCode == RESULT_OK)
                            onVoucherReaded(scan);
                        else
                            setPaymentMeanToDefault();
                    } else if (isReadingLoyaltyCard)
                        onloyaltyCardReaded(scan);
                } else
                    setPaymentMeanToDefault();
                break;
            }
            case ACTIVITY_LOAD_CARD_BALANCE: {
                // Nothing to reload when there is neither a loyalty card alias nor a card taken
                // during totalization.
                if (controller.getLoyaltyCardAlias().isEmpty() && totalizationLoyaltyCard == null)
                    break;

                // Set before the asynchronous load so the load callback can tell it is a balance
                // refresh. The result code is not checked in this case.
                reloadingLoyaltyCardForUpdateBalance = true;

                showProgressDialog(MsgCloud.getMessage("Loading"));
                if (totalizationLoyaltyCard != null) {
                    // A card taken during totalization is reloaded through the voucher spend path,
                    // otherwise by its alias.
                    controller.doVoucherCardSpend(totalizationLoyaltyCard.getAlias());
                } else {
                    controller.loadLoyaltyCard(controller.getLoyaltyCardAlias());
                }

                break;
            }
            // Builds a customer for the loyalty card from a smaller set of extras than request 142
            // reads.
            case ACTIVITY_CUSTOMER_LOYALTY_CARD: {
                if (resultCode == RESULT_OK) {
                    Customer customer = new Customer();

                    customer.customerId = data.getIntExtra("customerId", 0);
                    customer.setName(data.getStringExtra("customerName"));
                    customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
                    customer.gender = data.getIntExtra("gender", 0);
                    customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
                    customer.setFiscalId(data.getStringExtra("fiscalId"));
                    customer.setEmail(data.getStringExtra("email"));
                    customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
                    customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
                    customer.setAddress(data.getStringExtra("address"));
                    customer.setCity(data.getStringExtra("city"));
                    customer.setState(data.getStringExtra("state"));
                    customer.setPostalCode(data.getStringExtra("postalCode"));
                    customer.setPhone(data.getStringExtra("phone"));
                    customer.invoice = data.getBooleanExtra("isInvoice", false);
                    customer.setObservations(data.getStringExtra("observations"));
                    customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
                    customer.discountReasonId = data.getIntExtra("discountReasonId", 0);

                    String taxExemption = data.getStringExtra("taxExemption");
                    customer.taxExemption = taxExemption == null || taxExemption.isEmpty() ? null : new BigDecimal(taxExemption);

                    customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
                    customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
                    customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
                    customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
                    customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
                    customer.countryId = data.getStringExtra("countryId");
                    customer.setCountryName(data.getStringExtra("countryName"));
                    customer.countryCode = data.getIntExtra("countryCode", -1);
                    customer.stateId = data.getStringExtra("stateId");
                    customer.cityId = data.getStringExtra("cityId");
                    customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
                    customer.setTaxes((List) data.getSerializableExtra("taxes"));

                    int priceListId = data.getIntExtra("priceListId", -1);
                    if (priceListId != -1) {
                        customer.priceList = new PriceList();
                        customer.priceList.priceListId = priceListId;
                    }

                    controller.getLoyaltyCard().setCustomer(customer);

                    controller.getLoyaltyCard().setCustomerId(customer.customerId);
                    controller.getLoyaltyCard().setCustomerName(customer.getName());
                    controller.updateLoyaltyCardCustomer();

                }
                break;
            }
            case ACTIVITY_CAMERA_SCAN_BONUS: {
                if (resultCode == RESULT_OK && data != null) {
                    String scan = data.getStringExtra("SCAN_DATA_RESULT");
                    // Card read mode is left before the bonus is applied.
                    cancelReadLoyaltyCardMode();

                    showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                    controller.applyBonus(scan);
                }

                break;
            }

            case ACTIVITY_PAYMENT_MEAN_TIP_SELECTION: {
                //regreso del popup de propinas
                isShowingTips = false;
                // A cancelled tip popup resets the payment mean unless fast totalizing, which goes
                // on without a tip.
                if (resultCode != RESULT_OK && !isFastTotalizing) {

                    setPaymentMeanToDefault();
                    break;
                }

                if (resultCode == RESULT_OK) {
                    double tipResult = data.getDoubleExtra("tipAmount", 0);
                    setTipAmount(new BigDecimal(tipResult));
                }

                DocumentPaymentMean documentPaymentMean = controller.getCurrentPaymentMean();
                PaymentMean processPaymentMeans = paymentGatewayUtils.getPaymentMean(documentPaymentMean.paymentMeanId);

                if (gatewayAllowExtraTipOnCreditCard(processPaymentMeans) &&
                        paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)
                        && processPaymentMeans != null) {
                    // EBT food stamp tenders go to the EBT collect. Other tenders go to the
                    // electronic payment.
                    if (processPaymentMeans.tenderType == TenderType.EBT_FOODSTAMP)
                        doEBTCollect(processPaymentMeans);
                    else
                        doElectronicPayment(processPaymentMeans);
                } else if (isFastTotalizing)
                    executeFastTotalizing();

                break;
            }
            case ACTIVITY_SUBTRACT_BALANCE: {
                // The spend runs only with a result, data and an active loyalty module. A missing
                // UUID is replaced by a random one.
                if (resultCode == RESULT_OK && data != null && loyaltyModule != null && configuration.getPos().isModuleActive(16)) {
                    String uuidString = data.getStringExtra("cashTransactionUUID");
                    BigDecimal amount = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", 0));

                    globalAuditManager.audit("LOYALTY - SUBTRACT BALANCE REQUEST", "amount: " + amount.toString());
                    loyaltyModule.spendCardBalance(this, this,
                            UUID.fromString(uuidString == null ? String.valueOf(UUID.randomUUID()) : uuidString),
                            controller.getLoyaltyCardAlias(),
                            controller.getLoyaltyCard().getCustomerId(),
                            amount.doubleValue(),
                            false,
                            null);
                }
                break;
            }

            case 306:

                if (resultCode == RESULT_OK && data != null) {
                    int ePaymentNumber = data.getIntExtra("ePaymentNumber", 0);
                    String transactionId = data.getStringExtra("transactionId");
                    String authorizationId = data.getStringExtra("authorizationId");
                    String token = data.getStringExtra("token");
                    String transactionData = data.getStringExtra("transactionData");
                    double amountResult = data.getDoubleExtra("amount", 0);
                    // new BigDecimal(double) keeps the exact binary value, so a value that looks
                    // like a tie can round down. With 2 decimals, 2.675 becomes 2.67, not 2.68.
                    BigDecimal amount = new BigDecimal(amountResult).setScale(configuration.getDefaultCurrency().decimalCount, RoundingMode.HALF_UP);

                    controller.finalizeEBTTransaction(amount, ePaymentNumber, transactionId, authorizationId, token, transactionData);
                }

                break;

            default:
                // Request codes not listed here are passed to TotalizationActivityResultHandler.
                TotalizationActivityResultHandler.handleActivityResult(requestCode, resultCode, data);
                break;

        }

        // Runs after every case that breaks. Cases that return skip it.
        frame.refreshDocument();
    }

    private void onVoucherReaded(String voucherAlias) {
        runPostDelayedTask(() -> {
            // The read is audited before the spend request, so it is logged whatever the spend
            // result.
            globalAuditManager.audit("TOTAL - VOUCHER READ", "Id: " + voucherAlias);

            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            controller.doVoucherCardSpend(voucherAlias);
        });
    }

    private void onloyaltyCardReaded(String loyaltyCardAlias) {
        // Reading mode ends before validation, so an empty or null alias also leaves it.
        cancelReadLoyaltyCardMode();

        if (loyaltyCardAlias == null || loyaltyCardAlias.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            return;
        }

        // With module 16 active the card is checked through the loyalty module; otherwise the
        // controller loads it locally.
        if (configuration.getPos().isModuleActive(16)) {
            globalAuditManager.audit("LOYALTY - VALIDATE CARD", "Keyboard input: " + loyaltyCardAlias);
            loyaltyModule.getCardData(this, this, loyaltyCardAlias, true, MsgCloud.getLanguageId());
        } else {
            globalAuditManager.audit("LOYALTY - LOAD CARD", "Keyboard input: " + loyaltyCardAlias);

            showProgressDialog(MsgCloud.getMessage("Loading"));
            controller.loadLoyaltyCard(loyaltyCardAlias);
        }
    }

    @Override
    public void onMessageBoxResult(int requestId, boolean okPressed, int opt) {
        // Ids with no case here are ignored.
        switch (requestId) {
            case 55:
                close(RESULT_OK);
                break;
            case 104:
                totalize();
                break;
            case 4:
            case 100:
            case MSG_BOX_SELECT_CUSTOMER_FOR_INVOICE:
                // On accept, a payment mean that required a customer is reverted before the
                // selection is cleared. Declining opens customer selection instead.
                if (okPressed) {//accept
                    if (paymentMeanSelected != null && paymentMeanSelected.isCustomerRequired) {
                        controller.restoreOriginalPaymentMean();
                    }

                    paymentMeanSelected = null;
                    frame.refreshDocument();
                } else {
                    showCustomerSelectionActivity();
                }
                break;
            case MSG_BOX_PRINT_CANCEL: {
                // With no fiscal printer, or one that cannot audit, the screen closes at once.
                // Otherwise action 150 is sent to the printer.
                if (fiscalPrinter == null || !fiscalPrinter.behavior.canAudit) {
                    close(RESULT_OK);
                    break;
                }

                ActionAudit action = auditManager.getNewActionAudit(150);
                fiscalPrinter.audit(this, this, action, false);

                break;
            }
            case 952:
                controller.retryTotalizeAfterDateConfirmed();
                break;
            case MSG_BOX_EMAIL_DOCUMENT:
                // MSG_BOX_EMAIL_DOCUMENT and MSG_BOX_EMAIL_AND_PRINT_DOCUMENT differ only in this
                // flag, which records whether the document is also printed after emailing.
                mustPrintDocument = false;

                if (!documentToPrint.getHeader().getCustomer().getEmail().isEmpty()) {
                    sendEmail(controller.getCustomer().getEmail(), documentToPrint);
                } else {
                    askForEmail();
                }
                break;
            case MSG_BOX_EMAIL_AND_PRINT_DOCUMENT:
                mustPrintDocument = true;

                if (!documentToPrint.getHeader().getCustomer().getEmail().isEmpty()) {
                    sendEmail(controller.getCustomer().getEmail(), documentToPrint);
                } else {
                    askForEmail();
                }
                break;
            case 10006:
                // Payment mean 1000000 goes through the CashDro flow instead of a plain totalize.
                if (controller.getCurrentPaymentMean() != null && controller.getCurrentPaymentMean().paymentMeanId == 1000000) {
                    startCashDroPayment();
                } else {
                    totalize();
                }
                break;
            case MSG_BOX_PRINT_RETRY:
                // MSG_BOX_PRINT_RETRY and MSG_BOX_FORCE_TICKET differ only in isForcingTicketPrint.
                // The check runs as a posted task after the progress dialog is shown.
                isForcingTicketPrint = false;
                showProgressDialog("");
                runPostDelayedTask(() -> checkIfMustPrint(documentToPrint));
                break;
            case MSG_BOX_FORCE_TICKET:
                isForcingTicketPrint = true;
                showProgressDialog("");
                runPostDelayedTask(() -> checkIfMustPrint(documentToPrint));
                break;
            case MSG_BOX_CANCEL_REGISTER_NEW_CARD:
                loyaltyCardAliasPendingToRegister = null;
                break;
            case MSG_BOX_REGISTER_NEW_CARD:
                if (loyaltyCardAliasPendingToRegister != null && !loyaltyCardAliasPendingToRegister.isEmpty()) {
                    showLoyaltyCardTypes();
                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
                }
                break;
            case 10021:
                setPaymentMeanToDefault();
                loyaltyCardAliasPendingToRegister = null;
                break;
            case 10022:
                // A voucher is printed only when the controller reports it was created. Its amount
                // is the current payment amount negated. The menu is rebuilt and the alias cleared
                // in every case.
                if (controller.continueCreatingVoucher(loyaltyCardAliasPendingToRegister)) {
                    String negatedAmount = controller.getCurrentPaymentMean().getNegatedAmountAsString(true);
                    printVoucher(loyaltyCardAliasPendingToRegister, negatedAmount);
                }
                mainMenu.initialize(false, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
                loyaltyCardAliasPendingToRegister = null;
                break;
            case MSG_BOX_SET_CURRENT_BALANCE:
                if (totalizationLoyaltyCard != null) {
                    showProgressDialog(MsgCloud.getMessage("Loading"));
                    // The not-enough-balance check is turned off before the spend is repeated with
                    // the same card.
                    controller.setIgnoreNotEnoughBalance(true);
                    controller.doVoucherCardSpend(totalizationLoyaltyCard.getAlias());
                }
                break;
            case MSG_BOX_UPDATE_BALANCE: {
                if (totalizationLoyaltyCard.getCustomer() == null) {
                    totalizationLoyaltyCard.setCustomer(controller.getCustomer());
                }

                // Turned off here as well, before pending payments are charged to the card. The
                // result comes back with request code ACTIVITY_LOAD_CARD_BALANCE.
                controller.setIgnoreNotEnoughBalance(true);

                Intent intent = new Intent(this, PendingPaymentsActivity.class);
                intent.putExtra("cardAlias", totalizationLoyaltyCard.getAlias());
                intent.putExtra("isChargingForPayment", true);
                startActivityForResult(intent, ACTIVITY_LOAD_CARD_BALANCE);
                break;
            }
            case MSG_BOX_INVALID_NIF:
                editCurrentCustomer();
                break;
            case MSG_BOX_NOT_APPLY_CUSTOMER_BONUS:
                controller.mustClearCustomerBonusServices = true;
                break;
            case MSG_BOX_EXCEPTION:
                isThereAnException = false;
                // With closeActivity set, the stored result is returned. Otherwise a 1000003 table
                // payment is marked and then deleted, since the delete acts on the marked line.
                if (closeActivity) {
                    if (activityResult != null)
                        close(activityResultCode, activityResult);
                    else
                        close(activityResultCode);
                } else if (controller.getCurrentPaymentMean() != null && controller.getCurrentPaymentMean().paymentMeanId == 1000003) {
                    // Delete the table payment
                    controller.markPaymentLineToDelete(controller.getCurrentPaymentMean());
                    controller.deletePaymentMeanToDelete();
                }

                // Cleared on every path of MSG_BOX_EXCEPTION, including when closing.
                controller.setHasVipTablePayment(false);
                break;
            case MSG_BOX_CANCEL_UPDATE_BALANCE_FOR_PAYMENT:
                setPaymentMeanToDefault();
                break;
            case MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY:
                globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED", "Cancel search inconsistent transaction result", controller.getDocument());

                // The inconsistent transactions are unmarked and the default payment mean is set
                // before saving, so both are persisted together.
                paymentGatewayUtils.unmarkInconsistentTransactions();
                setPaymentMeanToDefault();
                controller.saveChanges();
                break;
            case MSG_BOX_APPLY_CUSTOMER_BONUS:
                showProgressDialog(MsgCloud.getMessage("ApplyingBonus"));
                controller.applyCustomerBonusToCurrentDocument();
                break;

            case MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY: {
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                    printReceiptFailed();
                }

                DocumentPaymentMean documentPayment = controller.getCurrentPaymentMean();
                globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED", "Retry to search inconsistent transaction result", controller.getDocument());

                // Broken sale: the current line is payment mean 1 and a gateway mean was recorded,
                // so that gateway mean is selected again rather than repeating the payment.
                if (documentPayment.paymentMeanId == 1 && isBrokenSale && paymentGatewayPaymentMeanId > 0) {
                    PaymentMean paymentMean = configuration.getPaymentMean(paymentGatewayPaymentMeanId);
                    setPaymentMean(paymentMean);

                } else { //Standard Retry
                    // After action 3001 the failed line is removed. Any other action restarts the
                    // e-payment with the same mean and line.
                    if (controller.getLastActionToRetry() == 3001) {
                        // Remove this payment mean
                        deletePaymentMean(documentPayment);

                    } else {
                        PaymentMean paymentMean = controller.getPaymentMean(documentPayment.paymentMeanId);
                        startEPayment(paymentMean, documentPayment);
                    }
                }
                break;
            }
            case MSG_BOX_NO_PLAN_BONUS_AFTER_SALE:
            case MSG_BOX_CANNOT_SHOW_QR:
                finish();
                break;
            case MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY:
                cancelPaymentGateway();
                break;
            case MSG_BOX_EDIT_RESOLUTION_NUMBERS:
                showResolutionNumbersActivity(controller.getDocumentTypeSerieId(), controller.getSerieName());
                break;
            case MSG_BOX_PORTUGAL_FISCAL_FAIL:
                // Ends the task and the whole process, so nothing after this runs.
                finishAndRemoveTask();
                System.exit(0);
                break;
            case 3001:
                sendEmail_Print_Close(documentToPrint);
                break;
            case MSG_BOX_PRINT_DOCUMENT:
            case MSG_BOX_EMAIL_FAILED:
                checkIfMustPrint(documentToPrint);
                break;
            case MSG_BOX_CLOSE_AFTER_CANT_TOTALIZE:
                close(RESULT_CANCELED);
                break;
            case 300000:
                editCurrentCustomer();
                break;
            case 300001:
                this.controller.mustClearCustomerBonusServices = true;
                break;
            case 2001:
                printMerchantReceipt();
                break;
            case 2002:
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    // Cancel answers with 2004 and continues without a copy. Print answers with
                    // 2003.
                    messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), 2004, MsgCloud.getMessage("Cancel"), 2, 2003, MsgCloud.getMessage("Print"), 1, false);
                } else {
                    //Continue flow without print a copy of paymendGateway Receipt
                    if (isFastTotalizing) {
                        executeFastTotalizing();
                    } else {
                        // Unlike 2004, this path also continues the refund-availability process
                        // before totalizing.
                        AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(this);
                        totalizePrintingIfNecessary();
                    }
                }
                break;
            case 2004:
                if (isFastTotalizing) {
                    executeFastTotalizing();
                } else {
                    totalizePrintingIfNecessary();
                }
                break;
            case 2003:
                printCustomerReceipt();
                break;
            case 2005:
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                    printReceiptFailed();
                }
                break;
            case 10011: {
                // Amount and mean id are copied before the reset below zeroes them. The audit
                // entry and the cash transaction intent still need them.
                double amount = balanceAmountToAdd.doubleValue();
                int canceledPaymentMeanId = paymentMeanId;
                cashTransactionUUID = null;
                balanceAmountToAdd = BigDecimal.ZERO;
                paymentMeanId = 0;
                cashTransactionSerie = null;
                // The card's pending balance increase is zeroed, so it is not applied later.
                controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);

                globalAuditManager.audit("LOYALTY - CANCELED BALANCE INCREASE", "paymentmean: " + canceledPaymentMeanId + ", amount: " + amount);

                Intent intent = new Intent(this, CashTransactionActivity.class);
                intent.putExtra("documentKind", 7);
                intent.putExtra("fixedAmount", amount);
                intent.putExtra("concept", MsgCloud.getMessage("CancelLoadBalance"));
                startActivity(intent);
                break;
            }
            case 10010:
                showProgressDialog(MsgCloud.getMessage("Loading"));

                globalAuditManager.audit("LOYALTY - RETRY BALANCE INCREASE", "paymentmean: " + paymentMeanId + ", amount: " + DecimalUtils.getAmountAsString(balanceAmountToAdd, 2));

                // The retry sends the same transaction UUID, serie, payment mean and amount as the
                // failed attempt.
                loyaltyModule.increaseCardBalance(this, this, cashTransactionUUID, controller.getLoyaltyCardAlias(), controller.getLoyaltyCard().getCustomerId(),
                        balanceAmountToAdd.doubleValue(), paymentMeanId, null, cashTransactionSerie,
                        CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType), null);
                break;
            case MSG_BOX_CANCEL_API:
                close(0);
                break;
            case MSG_BOX_PLAN_BONUS_AFTER_SALE: {
                try {
                    List<BonusSold> bonusLines = new ArrayList<>();
                    Document document = controller.getDocument();

                    // Only lines of type 0 marked as bonus count. Each one adds one entry per
                    // unit, so a 3-unit line gives three entries.
                    for (DocumentLine documentLine : document.getLines()) {
                        // One entry per unit of each bonus product line
                        if (documentLine.lineType == 0 && documentLine.isBonus()) {
                            for (int unit = 0; unit < documentLine.getUnits(); unit++) {
                                BonusSold bonusLine = new BonusSold();
                                bonusLine.productSizeId = documentLine.productSizeId;
                                bonusLine.productId = documentLine.productId;
                                bonusLine.saleGuid = document.getHeader().getDocumentId();
                                bonusLine.saleLineNumber = documentLine.lineNumber;
                                bonusLine.saleLineUnit = (int) documentLine.getUnits();

                                bonusLines.add(bonusLine);
                            }
                        }
                    }

                    BonusSoldList bonusList = new BonusSoldList();
                    bonusList.setBonusSoldList(bonusLines);

                    Intent result = new Intent();
                    // Customer id 0 is sent when the document has no customer.
                    result.putExtra("bonusCustomer", controller.getCustomer() != null ? controller.getCustomer().customerId : 0);
                    result.putExtra("bonusLines", bonusList.serialize());
                    setResult(RESULT_OK, result);
                } catch (Exception ex) {
                    // On an exception nothing is set as a result, and the screen still finishes
                    // through the finally block.
                    onException(ex);
                } finally {
                    finish();
                }

            }
            break;

            case MSG_BOX_CHANGETOCASH:
                // The change is turned into cash and saved before the frame is refreshed and
                // totalization runs again.
                controller.getPaymentMeans().setChangeToCash();

                controller.saveChanges();
                frame.refreshDocument();
                totalize();
                break;

            case MSG_BOX_RETRYCASHDRO: {
                startChangeDeliveryWithCashdro();
            }
            break;

            case 400001:
                // Acts only in fast-total mode.
                if (isFastTotal) {
                    selectCustomerOrFastTotal();
                }
                break;
            case 400002: {
                double amount1 = controller.calculateAmountToDiscount();
                // The discount product is added only for a positive amount, using the discount
                // reason of the card's type. Zero or negative adds nothing.
                if (amount1 > 0)
                    controller.addLoyaltyCardDiscountProduct(controller.getLoyaltyCard().getLoyaltyCardType().getDiscountReasonId(), amount1);
                break;
            }
        }
    }

	public void startVoucherPaymentProcess() {

		// Returns without opening any dialog when there is no current payment mean.
		if (controller.getCurrentPaymentMean() == null) return;

		LoyaltyCard card = controller.getLoyaltyCard();
		// A loaded card with balance or credit is spent directly, with no card read.
		if (card != null && (card.thereIsBalanceToConsume() || card.thereIsCreditToConsume())) {
			controller.doVoucherCardSpend(card.getAlias());
			return;
		}

		activateReadVoucherMode();
	}

	private void activateReadVoucherMode() {
		controller.getVoucherManager().isReadingVoucher = true;

		// A negative payment mean amount is treated as a free amount.
		boolean isFreeAmount = controller.getCurrentPaymentMean().getAmount().compareTo(BigDecimal.ZERO) < 0;

		// Portrait mode uses the EAN-13 input dialog and landscape mode uses the wait dialog.
		if (!ScreenHelper.isHorizontal) {
			loyaltyCardInputDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), BarcodeType.EAN_13, true, isFreeAmount);
		} else {
			waitForLoyaltyCardDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), isFreeAmount, 3);
		}

		// The HID reader is started only if the card manager app is installed and a reader exists.
		if (canRead_HDI_NFC_Cards() && hidReader != null) {
			hidReader.start(this);
		}
	}

	public void showResolutionNumbersActivity(int resolutionId, String titleText) {
		Intent intent = new Intent(this, ResolutionNumbersActivity.class);
		intent.putExtra("serieId", resolutionId);
		intent.putExtra("title", titleText);
		// The selected numbers come back as an activity result with request code 467.
		startActivityForResult(intent, 467);
	}

	public void activateReadLoyaltyCardMode() {
		isReadingLoyaltyCard = true;
		waitForLoyaltyCardDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), 3);

		if (canRead_HDI_NFC_Cards() && hidReader != null) {
			hidReader.start(this);
		}
	}

	private boolean canRead_HDI_NFC_Cards() {
		// The installed-app check runs again on every call.
		PackageManagerQuery packageManagerQuery = new PackageManagerQuery();
		return (packageManagerQuery.isCardManagerAppInstalled(this));
	}

	public void doLoyaltyCardPayment(DocumentPaymentMean mean, FromFunction fromFunction) {
		this.fromFunction = fromFunction;
		// Only for a call from payment mean selection, on a sale whose net amount is zero, when
		// the previous spend amount was zero. The enabled state of menu items 1, 2 and 3 is saved
		// in the reactivar fields before they are disabled, so the same state can be restored
		// later.
		if (this.fromFunction == FromFunction.ON_PAYMENT_MEAN_SELECTED && loyaltyAmountToSpend.compareTo(BigDecimal.ZERO) == 0 && controller != null && controller.getDocument() != null && controller.getDocument().getHeader() != null && controller.getDocument().getHeader().getNetAmount() != null && controller.getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
			System.out.println("HIOPOS > TotalizationActivity.doLoyaltyCardPayment. Amount: 0.00");
			reactivarCancel = mainMenu.isItemEnabled(1);
			reactivarNoPrint = mainMenu.isItemEnabled(2);
			reactivarPrint = mainMenu.isItemEnabled(3);
			mainMenu.setItemEnabled(1, false);
			mainMenu.setItemEnabled(2, false);
			mainMenu.setItemEnabled(3, false);
		}

		Document document = controller.getDocument();
		LoyaltyCard loyaltyCard = controller.getLoyaltyCard();

		// An absent, invalid or expired card resets the payment mean to the default and unlocks
		// the menu.
		if (loyaltyCard != null && loyaltyCard.isValid() && !loyaltyCard.isExpired())
		{
			if (!loyaltyCard.useBalance())
			{
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereIsntEnoughBalance"));
				setPaymentMeanToDefault(mean);
				lockMenuItemsForTotalization(false);
			}
			else if (!isRemovingLoyaltyPaymentMean)
			{
				showProgressDialog(MsgCloud.getMessage("Loading") + "...");

				//we have to take into account three cases:
				//1. mean.getAmount() > loyaltyCard.getBalance()
				//2. mean.getAmount() < loyaltyCard.getBalance()
				//3. mean.getAmount() == loyaltyCard.getBalance()

				BigDecimal paymentMeanAmount = mean.getAmount();
				// The spend is capped at the card balance, and the comparison runs on doubles.
				// Example: a 30.00 payment mean with a 12.50 balance spends 12.50 and sets
				// amountOverLoyaltyBalance; a 10.00 mean with the same balance spends 10.00 and
				// leaves it false.
				loyaltyAmountToSpend = BigDecimal.valueOf(Math.min(paymentMeanAmount.doubleValue(), loyaltyCard.getBalance().doubleValue()));
				amountOverLoyaltyBalance = paymentMeanAmount.doubleValue() > loyaltyCard.getBalance().doubleValue();

				globalAuditManager.audit("LOYALTY - SPEND REQUEST", "Loyalty card: " + loyaltyCard.getAlias() + "  Amount: " + DecimalUtils.getAmountAsString(loyaltyAmountToSpend, 2));
				loyaltyModule.spendCardBalance(this, this, document.getHeader().getDocumentId(), controller.getLoyaltyCardAlias(),
											document.getHeader().customerId, loyaltyAmountToSpend.doubleValue(), false, document);
			}
		}
		else
		{
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            setPaymentMeanToDefault(mean);
            lockMenuItemsForTotalization(false);
        }
    }

	private void doLoyaltyCardPaymentRefund(DocumentPaymentMean mean) {
		Document document = controller.getDocument();
		LoyaltyCard loyaltyCard = controller.getLoyaltyCard();

		if (loyaltyCard != null && loyaltyCard.isValid() && !loyaltyCard.isExpired())
		{
			showProgressDialog(MsgCloud.getMessage("Loading") + "...");

			// The refund passes the mean's amount with its sign flipped, so an 8.00 mean is sent
			// to spendCardBalance as -8.00.
			loyaltyAmountToSpend = mean.getAmount().negate();
			// While this flag is set, doLoyaltyCardPayment shows no dialog and starts no spend for
			// a valid card with balance.
			isRemovingLoyaltyPaymentMean = true;

			globalAuditManager.audit("LOYALTY - EXECUTING SPEND CARD BALANCE", "Amount: " + DecimalUtils.getAmountAsString(loyaltyAmountToSpend, 2));
			loyaltyModule.spendCardBalance(this, this, document.getHeader().getDocumentId(), controller.getLoyaltyCardAlias(),
											document.getHeader().customerId, loyaltyAmountToSpend.doubleValue(), false, document);
		}
		else
		{
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            setPaymentMeanToDefault(mean);
            lockMenuItemsForTotalization(false);
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// While the catering customer fields dialog is visible, keys take the normal path.
		// Otherwise every key-down is fed to the keyboard helper as a character, and all key
		// events are consumed so no view receives them.
		if (cateringCustomerFieldsDialog != null && cateringCustomerFieldsDialog.getVisibility() == View.VISIBLE) return super.dispatchKeyEvent(e);
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			keyboardHelper.addChar((char) e.getUnicodeChar());
		}
		return true;
	}

	/**
	 * A read is handled by the first mode that is active, in this order: loyalty card, bonus,
	 * voucher, then offer coupon. Only one of them consumes it.
	 */
	@Override
	public void OnKeyboardReaded(byte[] cardNumber, String trackData) {
		if (isReadingLoyaltyCard) {
			cancelReadLoyaltyCardMode();

            // With module 16 active the card is validated through the loyalty module; otherwise
            // the controller loads it itself.
            if (configuration.getPos().isModuleActive(16)) {
				globalAuditManager.audit("LOYALTY - VALIDATE CARD", trackData);
				loyaltyModule.getCardData(this, this, trackData, true, MsgCloud.getLanguageId());
            }
            else {
				showProgressDialog(MsgCloud.getMessage("Loading") + "...");
				controller.loadLoyaltyCard(trackData);
            }

			return;
		}
		else if (isReadingBonus)
		{
			cancelReadLoyaltyCardMode();

			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
			controller.applyBonus(trackData);

			return;
		}

		if (controller.getVoucherManager().isReadingVoucher) {
			controller.getVoucherManager().isReadingVoucher = false;
			waitForLoyaltyCardDialog.hide();
			loyaltyCardInputDialog.hide();

			// Empty or null track data ends voucher mode and closes both dialogs, but applies no
			// voucher.
			if(trackData != null && !trackData.isEmpty()) {
				onVoucherReaded(trackData);
			}

			return;
		}

		if (controller.existsOfferCoupon(trackData)) {
			controller.addOfferCoupon(trackData);
			// Offers are recalculated before the payment means are checked and the views
			// refreshed, because the coupon can change the totals they show.
			mixAndMatch.recalculateOffers(controller.getDocument());
			globalAuditManager.audit("TOTAL - RECALCULATE OFFERS", "Offers recalculated", controller.getDocument());
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + trackData, Toast.LENGTH_SHORT).show();
			controller.checkPaymentMeans();
			frame.setDocument(controller.getDocument());
			frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
			documentViewer.setDocument(controller.getDocument());
		}
			
	}

  public boolean isLoyaltyCardAssociated() {
	  return controller.isLoyaltyCardAssociated();
  }

  public void removeLoyaltyCard() {

      DocumentPaymentMean paymentMean = null;
      for (DocumentPaymentMean pm: this.controller.getDocument().getPaymentMeans()) {
          // The matching mean must be found before controller.removeLoyaltyCard() runs, because
          // the card's id is read from the controller. If several means match, the last one is
          // deleted.
          if (pm.cardId == this.controller.getLoyaltyCard().getLoyaltyCardId()) {
              paymentMean = pm;
          }
      }

      controller.removeLoyaltyCard();

      if (paymentMean != null) {
          deletePaymentMean(paymentMean);
      }
  }

  public void cancelReadLoyaltyCardMode() {
		isReadingLoyaltyCard = false;
		isReadingBonus = false;

		waitForLoyaltyCardDialog.hide();
		waitForLoyaltyCardDialog.showKeyboardInputButton();
		loyaltyCardInputDialog.hide();

		// The reader is stopped only if its service is connected.
		if (canRead_HDI_NFC_Cards() && hidReader != null && hidReader.isServiceConnected()) {
			hidReader.stop();
		}
	}

	private void cancelPaymentGateway() {
		// The failed receipt is printed before the payment mean is reset.
		if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
			printReceiptFailed();
		}
		setPaymentMeanToDefault();
	}

	/**
	 * Built once, added to the layout hidden, and reused on later calls.
	 */
	public GiftSelectionPopup getGiftSelectorPopup() {
		if (giftSelector == null) {
			giftSelector = new GiftSelectionPopup(this, null);
			giftSelector.setId(Utils.generateViewId());
			giftSelector.setTitle(MsgCloud.getMessage("SelectGiftProducts"));
			layout.addView(giftSelector);

			if (ScreenHelper.isHorizontal)
				giftSelector.centerInScreen();
			else {
				// In portrait the popup is centred horizontally and placed at 10% of the screen
				// height. Example: a 1080 px width and an 800 px window give x = 140; a 1920 px
				// height gives y = 192.
				float x = ScreenHelper.screenWidth / 2f - giftSelector.WINDOW_WIDTH / 2f;
				float y = (int)(ScreenHelper.screenHeight * 0.10);
				giftSelector.setMargins(x, y);
			}

			giftSelector.hide();
		}
		return giftSelector;
	}

	@Override
	public void onKitchenPrinterException(Map<Integer, KitchenTaskError> errors) {
		// The popup is shown on the UI thread because this callback may arrive on another thread.
		runOnUiThread(() -> showKitchenErrorPopup(errors, false));
	}

	@Override
	public void onKitchenScreenException(Map<Integer, KitchenTaskError> errors) {
		runOnUiThread(() -> showKitchenErrorPopup(errors, true));
	}

	private void showKitchenErrorPopup(Map<Integer, KitchenTaskError> errors, boolean isKitchenScreenError) {
		if (isKitchenScreenError) {
			globalAuditManager.audit("KITCHEN SCREENS - SEND FAIL", "");
		}
		kitchenPrintErrorPopup.setDataSource(errors, isKitchenScreenError);
		kitchenPrintErrorPopup.show();
	}

	@Override
	public void onKitchenErrorResult(Map<Integer, Boolean> keyValueMap, boolean retry, boolean isKitchenScreenError) {
		if (!isKitchenScreenError) {
			if (retry) {
				controller.retryKitchenPrint(keyValueMap);
				return;
			}
			controller.deleteAllKitchenPrintDocuments();
			return;
		}
		if (retry) {
			globalAuditManager.audit("KITCHEN SCREENS - RETRY","User confirmed retry");
			controller.retryShipToKitchenScreens();
			return;
		}
		globalAuditManager.audit("KITCHEN SCREENS - JOB DELETED","User confirmed not to send");
		controller.deleteAllKitchenScreenDocuments();
	}

	/**
	 * Showing the bar shrinks both views by the toolbar height and pushes them down by the same
	 * amount; hiding reverses it. Shows and hides must alternate, or the offsets add up. Example:
	 * with a 60 px bar, height 700 at top 0 becomes 640 at top 60.
	 */
	private void cashdroToolbarDisplayVisibilityChanged(boolean visible) {
		runOnUiThread(() -> {
			// Does nothing if the views or their layout params do not exist yet.
			if(documentViewer == null || frame == null) return;
			RelativeLayout.LayoutParams documentViewerParams = (RelativeLayout.LayoutParams) documentViewer.getLayoutParams();
			RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			if(documentViewerParams == null || frameParams == null) return;
			if(visible) {
				documentViewerParams.height -= CashDroDisplayBar.getDisplayToolbarHeight();
				documentViewerParams.topMargin += CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.height -= CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.topMargin += CashDroDisplayBar.getDisplayToolbarHeight();
			}
			else {
				documentViewerParams.height += CashDroDisplayBar.getDisplayToolbarHeight();
				documentViewerParams.topMargin -= CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.height += CashDroDisplayBar.getDisplayToolbarHeight();
				frameParams.topMargin -= CashDroDisplayBar.getDisplayToolbarHeight();
			}
			frame.requestLayout();
			documentViewer.requestLayout();
		});
	}

	@Override
	public void onCashdroDisplayVisibilityChanged(boolean visible) {
		cashdroToolbarDisplayVisibilityChanged(visible);
	}

	/**
	 * While an exception is pending, closing is deferred: only the flag and the result code are
	 * stored.
	 */
	public void close(int resultCode) {
		if(!isThereAnException) {
			Intent intent = new Intent();
			boolean hasExtras = false;
			if (controller.getDocument().getHeader().getCustomer() != null) {
				hasExtras = true;
				intent.putExtra("customerId", controller.getDocument().getHeader().getCustomer().customerId);
			}
			if (!controller.getDocument().getPaymentMeans().isEmpty()) {
				hasExtras = true;
				intent.putExtra("paymentMeans", controller.getDocument().getPaymentMeans());
			}
			if (resultCode == RESULT_CANCELED && isTotalizingFromRoomActivity) {
				intent.putExtra("roomId", controller.getDocument().getHeader().roomId);
				intent.putExtra("tableId", controller.getDocument().getHeader().tableId);
				setResult(resultCode, intent);
				finish();
			} else if (resultCode == RESULT_CANCELED && controller.isLoyaltyCardAssociated() && controller.getLoyaltyCard() != null && (!configuration.getPosTypeConfiguration().unlinkCustomerWhenCancel || configuration.usePremiumHairDresserFeatures())) {
				try {
					// The extra records only whether persisting the card cache returned non-null.
					// If persisting throws, the extra is left out.
					intent.putExtra("loyaltyCardInstance", LoyaltyCardCacheManager.persistLoyaltyCardCache(this, controller.getLoyaltyCard()) != null);
				} catch (Exception ignored) { }

				hasExtras = true;
			}
			else
			{
				intent.putExtra("roomId", controller.getDocument().getHeader().roomId);
				intent.putExtra("tableId", controller.getDocument().getHeader().tableId);
			}

			// Return RESULT_OK when the document has been closed.
			if (resultCode == RESULT_CANCELED && controller.isDocumentClosed()) {
				resultCode = RESULT_OK;
			}

			// A subtotalized sale is to be put on hold when sales are locked after subtotalizing
			if(controller.getDocument().getHeader().isSubTotalized && configuration.getPosTypeConfiguration().lockSubtotalizedSales) {
				intent.putExtra("setOnHold", true);
				hasExtras = true;
			}

			// Without any extras, no intent is returned with the result.
			if(hasExtras)
				setResult(resultCode, intent);
			else
				setResult(resultCode);

            finish();
		}
        else {
            closeActivity = true;
            this.activityResultCode = resultCode;
        }
	}

    /**
     * Same deferral as close(int), but it puts extras into the caller's intent, which is kept for
     * the deferred close.
     */
    private void close(int resultCode, Intent data) {
        if(!isThereAnException) {
            if (controller.getDocument().getHeader().getCustomer() != null) {
                data.putExtra("customerId", controller.getDocument().getHeader().getCustomer().customerId);
            }

			// Return RESULT_OK when the document has been closed.
			if (resultCode == RESULT_CANCELED && controller.isDocumentClosed()) {
				resultCode = RESULT_OK;
			}

            setResult(resultCode, data);
            finish();
        }
        else {
            closeActivity = true;
            this.activityResultCode = resultCode;
            this.activityResult = data;
        }
    }

    /**
     * With no card types a warning is shown. With exactly one type the pending alias is registered
     * with it at once and then cleared. With several, the alias stays pending until a type is
     * picked from the popup, whose options are indexed from 0.
     */
    public void showLoyaltyCardTypes() {
        List<LoyaltyCardType> loyaltyCardTypes = controller.getLoyaltyCardTypes();
        if (loyaltyCardTypes.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("LoyaltyCardTypeNotAvailable"));
        } else if (loyaltyCardTypes.size() == 1) {
            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            controller.registerLoyaltyCard(loyaltyCardAliasPendingToRegister, loyaltyCardTypes.get(0));
            loyaltyCardAliasPendingToRegister = null;
        } else {
            loyaltyCardTypesPopup.clearOptions();
            int index = 0;
            for (LoyaltyCardType loyaltyCardType : loyaltyCardTypes) {
                loyaltyCardTypesPopup.addOption(index++, loyaltyCardType.getDescription(), loyaltyCardType);
            }
            loyaltyCardTypesPopup.show();
        }
    }

    @Override
    public void onLoyaltyCardNotExists(String alias) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (configuration.useHiOfficeLoyaltyModule()) {
                loyaltyCardAliasPendingToRegister = alias;
                // Permission 112 is needed to offer card registration. The alias is stored either
                // way, but without the permission only a warning is shown.
                if (user.hasPermission(112)) {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("CardNotRegistered") + " " + MsgCloud.getMessage("DoYouWantToCreateACard"),
                            MSG_BOX_CANCEL_REGISTER_NEW_CARD, MsgCloud.getMessage("Cancel"), 2,
                            MSG_BOX_REGISTER_NEW_CARD, MsgCloud.getMessage("Register"), 1);
                } else {
                    messageBox.show(MSG_BOX_CANCEL_REGISTER_NEW_CARD, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("VoucherNotExists"));
                }
            }
        });
    }

    @Override
    public void onVoucherNotExists(String codVoucher) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (user.hasPermission(112)) {
                // The voucher code is kept as the pending alias so that a "Yes" answer can create
                // the voucher with it.
                loyaltyCardAliasPendingToRegister = codVoucher;
                messageBox.showQuery(
                        MsgCloud.getMessage("VoucherNotExists"),
                        MsgCloud.getMessage("WantToCreateNewVoucher") + " \n" + MsgCloud.getMessage("Card") + ": " + codVoucher,
                        10022, MsgCloud.getMessage("Yes"), 1,
                        10021, MsgCloud.getMessage("No"), 2, false);
            } else {
                messageBox.show(
                        10021,
                        MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("VoucherNotExists"));
            }
        });
    }

    @Override
    public void onVoucherException(Exception ex) {
        setPaymentMeanToDefault();
        onException(ex);
    }

    @Override
    public void onVoucherNeedsBalance(Exception ex, LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The card is kept so the handler of this query's answer can load its balance or
            // continue with it.
            totalizationLoyaltyCard = loyaltyCard;
            int tag = MSG_BOX_CANCEL_UPDATE_BALANCE_FOR_PAYMENT;
            String negativeBtnTag = MsgCloud.getMessage("Cancel");
            // A positive balance offers "Continue" under tag MSG_BOX_SET_CURRENT_BALANCE. A zero or
            // negative balance offers only "Cancel" under tag MSG_BOX_CANCEL_UPDATE_BALANCE_FOR_PAYMENT.
            if (loyaltyCard.getBalance().doubleValue() > 0.0D) {
                tag = MSG_BOX_SET_CURRENT_BALANCE;
                negativeBtnTag = MsgCloud.getMessage("Continue");
            }
            messageBox.showQuery(MsgCloud.getMessage("Warning"), ex.getMessage() + ".",
                    tag, negativeBtnTag, 2,
                    MSG_BOX_UPDATE_BALANCE, MsgCloud.getMessage("LoadBalance"), 1, false);

            // Totalization stops here and waits for the query, so the payment flags are reset and
            // the menu is unlocked.
            isPayingWithCashdro = false;
            isPayingWithGateway = false;

            lockMenuItemsForTotalization(false);
        });
    }

    @Override
    public void onUnableToLoadVoucher() {
        setPaymentMeanToDefault();
        loyaltyCardAliasPendingToRegister = null;
    }

    @Override
    public void onLoyaltyCardRegistered(String alias) {
        runOnUiThread(() -> {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            controller.loadLoyaltyCard(alias);
        });
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The reload flag is one-shot: it is reset before use, and every other load shows the
            // card info instead.
            if (reloadingLoyaltyCardForUpdateBalance) {
                reloadingLoyaltyCardForUpdateBalance = false;
                setHioPosLoyaltyCard(loyaltyCard);
            } else {
                showLoyaltyCardInfoPopup(loyaltyCard);
            }
        });
    }

    @Override
    public void onLoyaltyCardsLoaded(final List<LoyaltyCard> loyaltyCards) {
        runOnUiThread(() -> {
            // Old options are cleared first so repeated loads don't pile up entries.
            loyaltyCardsPopup.clearOptions();
            int index = 0;
            for (LoyaltyCard loyaltyCard : loyaltyCards) {
                loyaltyCardsPopup.addOption(index++, loyaltyCard.getAlias(), loyaltyCard);
            }
            loyaltyCardsPopup.show();
        });
    }

    public void showLoyaltyCardInfoPopup(LoyaltyCard loyaltyCard) {
        // A null card is ignored. Horizontal screens use the dialog; vertical screens use the
        // popup with the document's minimum amount, net amount and the card balance.
        if (loyaltyCard != null) {
            if(ScreenHelper.isHorizontal){
                loyaltyCardInfoDialog.showLoyaltyCard(configuration, loyaltyCard, false, user.hasPermission(64));
            } else {
                BigDecimal minAmount = controller.getDocument().getHeader().getMinAmount();
                BigDecimal netAmount = controller.getDocument().getHeader().getNetAmount();
                BigDecimal cardBalance = loyaltyCard.getBalance();
                loyaltyCardInfoPopup.setDataSource(loyaltyCard, minAmount, netAmount, cardBalance,
                        user.hasPermission(155),
                        user.hasPermission(64));
                loyaltyCardInfoPopup.show();
            }
        }
    }

    private void setHioPosLoyaltyCard(LoyaltyCard loyaltyCard) {
        // The card is assigned to the controller before the frame and viewer refresh. Totalization
        // then resumes in the mode recorded in fromFunction. askLoyaltyCardDiscount runs in every
        // case, including when no totalization was pending.
        controller.assignLoyaltyCardToController(loyaltyCard);
        frame.setLoyaltyCard(loyaltyCard);
        frame.refreshTotalToolbar();
        hideProgressDialog();
        documentViewer.refresh();
        if (fromFunction == FromFunction.TOTALIZE_PRINTING) {
            totalizePrinting(controller.getCurrentPaymentMean());
        } else if (fromFunction == FromFunction.TOTALIZE_WITHOUT_PRINTING) {
            totalizeWithoutPrinting(controller.getCurrentPaymentMean());
        }
        askLoyaltyCardDiscount();
    }

    public void incrementBalanceBalance(LoyaltyCard loyaltyCard) {
        // A card without a customer takes the document's current customer before it is assigned.
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }

        setHioPosLoyaltyCard(loyaltyCard);

        Intent intent = new Intent(this, PendingPaymentsActivity.class);
        intent.putExtra("cardAlias", loyaltyCard.getAlias());

        // Request code ACTIVITY_LOAD_CARD_BALANCE identifies this result in the activity-result
        // handling.
        startActivityForResult(intent, ACTIVITY_LOAD_CARD_BALANCE);
    }

    public void showCardMovements(LoyaltyCard loyaltyCard) {
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }
        setHioPosLoyaltyCard(loyaltyCard);

        Intent cardMovements = new Intent(this, LoyaltyCardMovementsActivity.class);
        cardMovements.putExtra("loyaltyCardId", loyaltyCard.getLoyaltyCardId());
        startActivity(cardMovements);
    }

    @Override
    public void onContinueButtonClick(LoyaltyCard loyaltyCard) {
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }
        setHioPosLoyaltyCard(loyaltyCard);
    }

    @Override
    public void onIncrementBalanceButtonClick(LoyaltyCard loyaltyCard) {
        incrementBalanceBalance(loyaltyCard);
    }

    @Override
    public void onShowCardMovementsButtonClick(LoyaltyCard loyaltyCard) {
        showCardMovements(loyaltyCard);
    }

    @Override
    public void onSelectCustomerButtonClick(LoyaltyCard loyaltyCard) {
        // When the document API module handles customer selection or creation, this button does
        // nothing, and the card is not assigned either.
        if (documentApiController != null &&
                (documentApiController.isModuleActive() &&
                        (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)
                                || documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CreateUpdateCustomer)))) {
            return;
        }
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }
        setHioPosLoyaltyCard(loyaltyCard);
        startActivityForResult(new Intent(this, CustomerSelectionActivity.class), ACTIVITY_CUSTOMER_LOYALTY_CARD);
    }

    @Override
    public void onBonusApplied() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Menu item 1 stays disabled while a bonus is applied and is enabled again by
            // onBonusReverted.
            mainMenu.setItemEnabled(1, false);
            documentViewer.refresh();
            frame.refreshDocument();
            frame.refreshTotalToolbar();
        });
    }

    @Override
    public void onBonusReverted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            mainMenu.setItemEnabled(1, true);
            // A revert hands a new document reference to both the frame and the viewer, whereas
            // applying a bonus only refreshes them.
            frame.setDocument(controller.getDocument());
            frame.refreshDocument();
            frame.refreshTotalToolbar();
            documentViewer.setDocument(controller.getDocument());
        });
    }

    @Override
    public void onBonusServicesCleared() {
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the card wait dialog are handled. They leave card-reading mode and
        // restore the default payment mean.
        if (v.equals(waitForLoyaltyCardDialog)) {
            cancelReadLoyaltyCardMode();
            setPaymentMeanToDefault();
        }
    }

    /**
     * Posted to the UI thread because callbacks such as onVoucherException and
     * onUnableToLoadVoucher may arrive on other threads.
     */
    private void setPaymentMeanToDefault() {
        runOnUiThread(() -> setPaymentMeanToDefault(controller.getCurrentPaymentMean()));
    }

    private void setPaymentMeanToDefault(DocumentPaymentMean paymentMean) {
        // These flags are read before the reset because controller.setPaymentMeanToDefault may
        // change them. The condition below also reads the mean's flag again after the reset, so
        // promotions are recalculated if any of the three was set.
        boolean previousMeanPriceRecalculated = paymentMean.arePromotionsRecalculated;
        boolean anyMeanPriceRecalculated = controller.getOriginalPaymentMean() != null && controller.getOriginalPaymentMean().arePromotionsRecalculated;
        controller.setPaymentMeanToDefault(paymentMean);
        // recalculate only if the previous, the original or the reset payment mean
        // had its promotions recalculated
        if (previousMeanPriceRecalculated || anyMeanPriceRecalculated || paymentMean.arePromotionsRecalculated) {
            recalculatePromotions();
        }
        frame.refreshDocument();
        documentViewer.refresh();
    }

    private void recalculatePromotions(){
        PromotionsRecalculator.INSTANCE.execute(this);
        // The payment mean popup is closed after every recalculation.
        paymentMeanPopup.hide();
    }

    @Override
    public void onManualInputKeyPressed() {
        if (controller.getVoucherManager().isReadingVoucher)
            showKeyboardToInputVoucher();
        else
            showKeyboardToInputLoyaltyCard();
    }

    @Override
    public void onBarcodeScanCardInputPressed() {
        Intent scanIntent = new Intent(this, BarcodeScanActivity.class);
        // The request code tells the scan result apart: ACTIVITY_CAMERA_SCAN_BONUS while reading a
        // bonus, ACTIVITY_CAMERA_SCAN_LOYALTY_CARD otherwise.
        if (isReadingBonus)
            startActivityForResult(scanIntent, ACTIVITY_CAMERA_SCAN_BONUS);
        else
            startActivityForResult(scanIntent, ACTIVITY_CAMERA_SCAN_LOYALTY_CARD);
    }

    @Override
    public void onCardInputCanceled() {
        if (controller.getVoucherManager().isReadingVoucher) {
            // The voucher-reading flag is cleared so the next manual input opens the loyalty card
            // keyboard.
            controller.getVoucherManager().isReadingVoucher = false;
        }
        controller.setCurrentPaymentMeanToDefault();
    }

    @Override
    public void onAutogenerateCardInputPressed() {
        // The expected serie number is used as the voucher code, as if it had been read.
        onVoucherReaded(controller.getExpectedSerieNumber());
    }

    private void printVoucher(String code, String name) {
        // Printing runs off the UI thread. A missing or uninitialized printer is skipped without
        // any message; a failed job goes to onException from this background thread.
        new Thread(() -> {
            PrinterManager printerManager = DevicesProvider.getPrinter(TotalizationActivity.this);
            if (printerManager != null && printerManager.isInitialized) {
                Customer customer = controller.getDocument().getHeader().getCustomer();
                // A document without a customer prints an empty customer name.
                String customerName = customer != null ? customer.getName() : "";
                java.util.List<icg.tpv.entities.documentDesign.ReceiptDesign> lines = configuration.getShopReceiptDesign().getShopVisibleHeaderLines();
                PrintResult result = PrintManagement.printUsedVoucher(TotalizationActivity.this,
                        code, name, customerName, lines, configuration);
                if (!result.isPrintJobOK()) {
                    onException(new Exception(result.getErrorMessage()));
                }
            }
        }).start();
    }

    public int getPaymentMeanRecordCount() {
        return controller.getDocument().getPaymentMeans().getCount();
    }

    @Override
    public void onCateringAcceptButton(String name, String phone, String pin) {
        controller.registerCateringCustomerFields(name, phone, pin);
        // Both catering flags are set before the delayed totalization so that it prints the
        // catering ticket and does not ask for the customer again.
        cateringCustomerHasSelected = true;
        printCateringTicket = true;
        showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
        runPostDelayedTask(() -> totalizePrinting(controller.getCurrentPaymentMean()));
    }

    @Override
    public void onCateringCustomerSelectionPressed() {
        cateringCustomerHasSelected = true;
        showCustomerSelectionActivity();
    }

    /**
     * A Handler built without a Looper binds to the calling thread's Looper, so this must be
     * called on a thread that has one, normally the UI thread. The task runs about 50 ms later,
     * after the current event has finished.
     */
    private void runPostDelayedTask(Runnable runnable) {
        new Handler().postDelayed(runnable, 50L);
    }

    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String controlCode) {
        // When tax-free must run before totalization and the document needs it, only the tax-free
        // sale starts here and the fiscal printer is not called on this pass.
        if (taxFree != null && mustCallTaxFreeBeforeTotalization && document.mustLaunchTaxFree()) {
            taxFree.saleTaxFree(this, this, document);
        }
        else {
            if (fiscalPrinter != null) {
                this.documentToFiscalize = document;
                // The previous control code goes into the audit text only when it is non-null and
                // non-empty. With "ABC" and serie-number "A-12" the text is "Previous control
                // code: ABC Serie-Number: A-12"; with no code it is "Serie-Number: A-12".
                String controlCodeToAudit = controlCode != null && !controlCode.isEmpty()
                        ? "Previous control code: " + controlCode + " "
                        : "";
                controlCodeToAudit += "Serie-Number: " + document.getHeader().getSerieAndNumber();
                globalAuditManager.audit("TOTAL - FISCAL MODULE > SALE", controlCodeToAudit, document);

                // Shop info is loaded into the document before it goes to the fiscal printer.
                controller.loadShopInfo(documentToFiscalize);
                fiscalPrinter.sale(this, this, document, controlCode);
            }
        }
    }

    @Override
    public void onTotalizeMustSendToLoyaltyModule(Document document) {
        globalAuditManager.audit("LOYALTY - AFTER TOTAL", "Serie-Number: " + document.getHeader().getSerieAndNumber(), document);
        // The listener clears itself on its first call, so a later processAfterTotalize never
        // reaches this document's callback. Totalization is finalized with newControlCode whether
        // the loyalty module succeeded or failed; only the audit entry differs.
        loyaltyModuleController.setListener((result, controlNumber, newControlCode, errorMessage) -> {
            loyaltyModuleController.setListener(null);
            if (!result) {
                globalAuditManager.audit("LOYALTY - ERROR", errorMessage);
            } else {
                globalAuditManager.audit("LOYALTY - OK", "", document);
            }
            controller.finalizeTotalizationAfterLoyaltyModule(newControlCode);
        });
        loyaltyModuleController.processAfterTotalize(this, document);
    }

    /**
     * Dispatches on module type, then service id. Pairs not listed here are ignored, apart from
     * hiding the progress dialog.
     */
    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int serviceId, int consumerId, boolean success, Object result, String message, GuiceActivity consumer) {

        // a successful fiscal sale keeps the progress dialog while the totalization is finalized
        if (externalModule.moduleType != 1001 || serviceId != 1006)
            hideProgressDialog();

        switch (externalModule.moduleType) {
            case 1000: // payment gateway
                // Cleared for any gateway service result, not just 2005, so a failed or unknown
                // service still ends the gateway payment state.
                isPayingWithGateway = false;
                switch (serviceId) {
                    case 2005:
                        onEPaymentWithExternalModuleResult(externalModule, success, result, message);
                        break;
                }
                break;
            case 1002: // loyalty
                switch (serviceId) {
                    case 3006:
                        if (success) {
                            LoyaltyCard loyaltyCard = (LoyaltyCard) result;
                            controller.setLoyaltyCard(loyaltyCard);
                            // Payment means are reloaded after the card is set, so the lookup
                            // below sees the list for this card. If the payment mean is not in it,
                            // nothing is selected.
                            loadPaymentMeans();

                            if (controller.canBeUsedLoyaltyCardPaymentMean()) {
                                PaymentMean paymentMean = controller.getPaymentMean(1000001);
                                if (paymentMean != null) {
                                    setPaymentMean(paymentMean);
                                }
                            }

                        } else
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message)) ;

                        break;

                    case 3007: {
                        LoyaltyCard loyaltyCard = (LoyaltyCard) result;
                        controller.setLoyaltyCard(loyaltyCard);
                        loadPaymentMeans();

                        BigDecimal amountToAddToBalance = loyaltyCard.getAmountToAddToBalance();
                        Intent intent = new Intent(this, CashTransactionActivity.class);
                        intent.putExtra("documentKind", 6);
                        // The BigDecimal amount is passed as a double, so digits a double cannot
                        // hold are lost in the extra.
                        intent.putExtra("fixedAmount", amountToAddToBalance.doubleValue());
                        intent.putExtra("enableCancelButtonWithFixedAmount", true);
                        intent.putExtra("concept", MsgCloud.getMessage("LoadCardBalance"));
                        // The cash transaction result returns under request code
                        // ACTIVITY_LOAD_BALANCE. The 3015 branch uses ACTIVITY_SUBTRACT_BALANCE
                        // and document kind 7.
                        startActivityForResult(intent, ACTIVITY_LOAD_BALANCE);
                        break;
                    }

                    case 3015: {
                        LoyaltyCard loyaltyCard = (LoyaltyCard) result;
                        controller.setLoyaltyCard(loyaltyCard);

                        BigDecimal amountToAddToBalance = loyaltyCard.getAmountToAddToBalance();
                        Intent intent = new Intent(this, CashTransactionActivity.class);
                        intent.putExtra("documentKind", 7);
                        intent.putExtra("fixedAmount", amountToAddToBalance.doubleValue());
                        intent.putExtra("enableCancelButtonWithFixedAmount", true);
                        intent.putExtra("concept", MsgCloud.getMessage("SpendBalance"));
                        startActivityForResult(intent, ACTIVITY_SUBTRACT_BALANCE);
                        break;
                    }

                    case 3008:
                        hideProgressDialog();
                        if (success) {
                            LoyaltyBalanceToUpdate loyaltyBalanceToUpdate = (LoyaltyBalanceToUpdate) result;
                            // A null amount counts as zero and leaves the balance unchanged. For
                            // example, 20.00 + 5.00 gives 25.00. The pending amount is then
                            // cleared, because it has now been added.
                            BigDecimal amount = loyaltyBalanceToUpdate.amount == null ? BigDecimal.ZERO : loyaltyBalanceToUpdate.amount;
                            final BigDecimal oldBalance = controller.getLoyaltyCard().getBalance();
                            controller.getLoyaltyCard().setBalance(oldBalance.add(amount));

                            controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);

                            if (controller.canBeUsedLoyaltyCardPaymentMean()) {
                                loadPaymentMeans();
                                PaymentMean paymentMean = controller.getPaymentMean(1000001);
                                if (paymentMean != null) {
                                    setPaymentMean(paymentMean);
                                }
                            }

                        } else {
                            globalAuditManager.audit("LOYALTY - AMOUNT NOT CHARGED", message);
                            // Offers Retry (answer 10010) or Cancel (answer 10011). The message
                            // box listener handles the choice.
                            messageBox.showQuery(MsgCloud.getMessage("Warning"),  MsgCloud.getMessage("SomethingGoesWrongWhileUpdateCardBalance")+ ": " + message + ".", 10011,
                                    MsgCloud.getMessage("Cancel"), 2,
                                    10010, MsgCloud.getMessage("Retry"), 1);
                        }
                        break;
                    case 3009:

                        hideProgressDialog();
                        if (success) {
                            globalAuditManager.audit("LOYALTY - AMOUNT SPENT", "Amount: " + DecimalUtils.getAmountAsString(loyaltyAmountToSpend, 2));

                            DocumentAPIDocumentResult documentAPIDocumentResult = null;
                            if (result != null && result != "")
                                documentAPIDocumentResult = XMLBuilder.getDocumentResultFromXML((String) result, externalModule.apkId);
                            // A non-zero spend locks payment means and updates the card. A zero
                            // amount only completes a payment-mean selection that was pending.
                            if(loyaltyAmountToSpend.compareTo(BigDecimal.ZERO) != 0) {
                                lockMenuItemsForTotalization(false);
                                if (!isRemovingLoyaltyPaymentMean) {
                                    // When the document API returns a fixed payment mean id, the
                                    // spent amount is locked on that payment mean instead of the
                                    // loyalty one.
                                    if (documentAPIDocumentResult != null && documentAPIDocumentResult.header.fixedPaymentMeanId > 0)
                                        controller.lockAndChangePaymentMean(loyaltyAmountToSpend, documentAPIDocumentResult.header.fixedPaymentMeanId);
                                    else
                                        controller.lockLoyaltyCardPaymentMean(loyaltyAmountToSpend);
                                } else {
                                    controller.deletePaymentMeanToDelete();
                                }
                                // Cancel stays available only if no payment mean is locked and the
                                // screen allowed cancelling in the first place.
                                boolean canCancel = !(controller.arePaymentMeansLocked() || !this.canCancel);
                                mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

                                BigDecimal oldBalance = controller.getLoyaltyCard().getBalance();
                                // The cached card balance drops by the spent amount. For example,
                                // 30.00 - 12.50 gives 17.50.
                                controller.getLoyaltyCard().setBalance(oldBalance.subtract(loyaltyAmountToSpend));

                                if (!isRemovingLoyaltyPaymentMean) {
                                    DocumentPaymentMean documentPaymentMean = controller.getCurrentPaymentMean();
                                    // Totalizes by itself only when the current line is the locked
                                    // payment mean 1000001. Otherwise it warns only if the request
                                    // was over the balance.
                                    if (documentPaymentMean != null && documentPaymentMean.isLocked && documentPaymentMean.paymentMeanId == 1000001) {
                                        totalize();
                                    } else {
                                        if (amountOverLoyaltyBalance)
                                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereIsntEnoughBalance"));
                                    }
                                }
                            } else if(fromFunction == FromFunction.ON_PAYMENT_MEAN_SELECTED) {
                                System.out.println("HIOPOS > TotalizationActivity.onExternalModuleResult. SPEND_CARD_BALANCE is OK. Amount = 0.00");
                                PaymentMean paymentMean = controller.getPaymentMean(1000001);
                                if (paymentMean != null) {
                                    frame.doPaymentMeanSelected(paymentMean);
                                }
                                mainMenu.setItemEnabled(1, false);
                                if (reactivarNoPrint) mainMenu.setItemEnabled(2, true);
                                if (reactivarPrint) mainMenu.setItemEnabled(3, true);
                                fromFunction = FromFunction.NONE;
                            }
                            // The payment mean popup reopens when no payment mean is left on the
                            // document.
                            if(controller.getPaymentMeans().isEmpty()) paymentMeanPopup.show();
                            else paymentMeanPopup.hide();

                            loyaltyAmountToSpend = BigDecimal.ZERO;
                            // Reset here so the next loyalty result is not treated as a removal.
                            isRemovingLoyaltyPaymentMean = false;
                        } else {
                            loyaltyAmountToSpend = BigDecimal.ZERO;
                            globalAuditManager.audit("LOYALTY - AMOUNT NOT SPENT", message);
                            messageBox.show(MsgCloud.getMessage("Warning"), message);
                            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree,getContext()), getTaxFreeName(), mustShowRoomCharge());

                            if(fromFunction == FromFunction.ON_PAYMENT_MEAN_SELECTED) {
                                System.out.println("HIOPOS > TotalizationActivity.onExternalModuleResult. SPEND_CARD_BALANCE is not OK. Amount: 0.00");
                                if (reactivarCancel)  mainMenu.setItemEnabled(1, true);
                                mainMenu.setItemEnabled(2, false);
                                mainMenu.setItemEnabled(3, false);
                                fromFunction = FromFunction.NONE;
                            }

                            // A failed removal with consumer 0 drops menu item 1 and re-enables
                            // items 2 and 3.
                            if(consumerId == 0 && isRemovingLoyaltyPaymentMean) {
                                mainMenu.removeItem(1);
                                mainMenu.setItemEnabled(2, true);
                                mainMenu.setItemEnabled(3, true);
                            }
                            isRemovingLoyaltyPaymentMean = false;
                        }
                        break;
                }
                break;

            case 1001: // fiscal printer
                switch (serviceId) {
                    case 1006:
                        if (success && documentToFiscalize != null) {
                            globalAuditManager.audit("TOTAL - FISCAL MODULE", "Result ok " );
                            FiscalPrinterSaleResult fPrinterSaleResult = (FiscalPrinterSaleResult) result;

                            if (fPrinterSaleResult.fiscalReceipt != null) {
                                DocumentAPIDocumentResult.DocumentResultReceipt docReceipt = XMLBuilder.getDocumentReceiptFromXML(fPrinterSaleResult.fiscalReceipt);
                                fiscalPrinter.buildReceipt(documentToFiscalize, docReceipt);
                            }

                            // Cleared before finalizing, so a repeated success for the same sale
                            // is not fiscalized twice.
                            documentToFiscalize = null;

                            controller.finalizeTotalizationWithFiscalPrinter(fPrinterSaleResult);

                        } else {
                            // On failure, the serie number and return confirmation are released
                            // before the error is shown.
                            deallocateSerieNumber();
                            controller.disconfirmICGReturn();
                            hideProgressDialog();
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message)) ;

                            // the error is audited in parts of at most 350 characters
                            int max = 350;
                            // A null or empty message writes no audit entry. For example, an
                            // 800-character message is audited as parts 1 to 3 of 350, 350 and 100
                            // characters.
                            String message2 = message == null || message.isEmpty() ? "" : message;

                            int part = 1;
                            for (int i=0; i<message2.length(); i+=max) {
                                globalAuditManager.audit(String.format("TOTAL - FISCAL MODULE SALE ERROR (part %d)", part), message2.substring(i, Math.min(message2.length(), i + max)));
                                part++;
                            }
                        }
                        break;

                    case 1011:
                        if (!success) {
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message)) ;
                        }
                        break;

                    case 1020:
                        if (success) {
                            ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
                            auditManager.saveActionAudit(actionAudit, (String) result);
                            // The audit is saved before action 150 closes the screen with result
                            // -1.
                            if (actionAudit.actionId == 150) {
                                close(-1);
                            }
                        } else {
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message)) ;
                        }
                        break;

                    case 1028:
                        if (success) {
                            controller.updateFromAPI((List) result);
                        } else {
                            globalAuditManager.audit("PRINT ORDER TICKET - FISCAL MODULE ERROR", message);
                        }
                        break;
                }
                break;

            case 1800: // tax free
                if (serviceId != 7005)
                    break;
                // Tax free called before totalization never closes here. Called after
                // totalization, it closes unless an error with a message is shown below.
                closeAfterTaxFree = !taxFree.behavior.callBeforeTotalizeSale;
                if (success) {

                    DocumentTaxFree dtf = processTaxFreeResult((TaxFreeResult) result);
                    documentToPrint.setTaxFree(dtf);

                    controller.saveTaxFree();
                    globalAuditManager.audit("SALE - TAX FREE END", "Result SUCCESS", documentToPrint);

                } else if (message != null && !message.isEmpty()) {
                    // An error with an empty message still lets the document close.
                    if(!taxFree.behavior.callBeforeTotalizeSale) {
                        globalAuditManager.audit("SALE - TAX FREE ERROR", message);
                        messageBox.show(3001, MsgCloud.getMessage("ExternalModuleError"), message);
                        closeAfterTaxFree = false;
                    }
                }
                if(closeAfterTaxFree) sendEmail_Print_Close(documentToPrint);
                break;
        }
    }

    /**
     * Applies a gateway result in this order: first any fixed payment mean the gateway forces,
     * then the customer receipt, the merchant receipt, fast totalizing, or the plain path.
     */
    private void processPaymentGatewayResponse(final TransactionResponse transactionResponse) {
        DocumentPaymentMean lastGatewayPaymentMean = controller.getLastGatewayPaymentMean();

        if (transactionResponse.hasFixedPaymentMean()) {
            // The original id is stored before it is overwritten, so the replaced payment mean can
            // be traced later.
            fixedPaymentMeans.put(transactionResponse.getFixedPaymentMeanId(), lastGatewayPaymentMean.paymentMeanId);

            lastGatewayPaymentMean.paymentMeanId = transactionResponse.getFixedPaymentMeanId();

            // A failed lookup is ignored. The line then keeps its old name under the new id.
            try {
                PaymentMean paymentMean = this.daoPaymentMean.getPaymentMeanById(lastGatewayPaymentMean.paymentMeanId);
                if (paymentMean != null) {
                    lastGatewayPaymentMean.setPaymentMeanName(paymentMean.getName());
                }
            } catch (Exception ignored) {
            }

            // The line amount becomes the gateway's amount for the fixed payment mean.
            lastGatewayPaymentMean.setAmount(transactionResponse.getFixedPaymentMeanAmount());
        }

        // The customer receipt takes precedence. The merchant receipt is then parsed and printed
        // here, or after the customer receipt on the customer screen.
        if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            paymentGatewayReceiptProcessor.parseCustomerReceipt();
            // The document views and customer display are refreshed only when the receipt lines
            // were attached to the payment mean.
            if (paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), lastGatewayPaymentMean)) {
                fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);
                frame.setDocument(controller.getDocument());
                documentViewer.setDocument(controller.getDocument());
                // Popups close only when nothing remains to pay.
                if (!controller.thereIsRemainderAmount()) {
                    frame.hidePopups();
                }
                showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
            }

            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.proceedToPrintCustomerReceipt();
            } else {
                paymentGatewayReceiptProcessor.parseMerchantReceipt();
                printMerchantReceipt();
            }
        } else if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            if (paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), lastGatewayPaymentMean)) {
                fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);
                frame.setDocument(controller.getDocument());
                documentViewer.setDocument(controller.getDocument());
                if (!controller.thereIsRemainderAmount()) {
                    frame.hidePopups();
                }
                showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
            }

            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                // With no customer receipt, the customer screen goes straight to totalizing the
                // document.
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    customerScreenTotalizationFrame.proceedToPrintCustomerReceipt();
                } else {
                    customerScreenTotalizationFrame.totalizeDocument();
                }
            } else {
                printMerchantReceipt();
            }
        } else if (isFastTotalizing) {
            fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);
            executeFastTotalizing();

        } else {
            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
                customerScreenTotalizationFrame.totalizeDocument();

            fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);

            // Any pending refund transaction is continued before the document is printed.
            AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(this);

            totalizePrintingIfNecessary();
        }
    }

    /**
     * Copies card and authorization data from the gateway response onto the payment mean, then
     * saves the document.
     */
    private void fillTransactionResponseToPaymentMean(DocumentPaymentMean documentPaymentMean, final TransactionResponse transactionResponse) {
        // Receipt lines are loaded before the payment mean is changed and saved.
        controller.loadGatewayReceiptLines();

        documentPaymentMean.cardBin = transactionResponse.getCardBin();
        documentPaymentMean.authorizationId = transactionResponse.getAuthorizationId();
        documentPaymentMean.cardHolder = transactionResponse.getCardHolder();
        documentPaymentMean.cardType = transactionResponse.getCardType();
        documentPaymentMean.cardNum = transactionResponse.getCardNum();

        if (transactionResponse.document != null && !transactionResponse.document.getPaymentMeans().isEmpty()) {
            // Fiscal data is taken only from the first payment mean of the document returned by
            // the gateway.
            documentPaymentMean.docPaymentMeansFiscal = transactionResponse.document.getPaymentMeans().get(0).docPaymentMeansFiscal;
        }

        controller.saveChanges();
    }

    /**
     * Falls back to 42 columns when no default printer is configured.
     */
    private int getPrinterColumns(){
        PrinterDevice printer1Device = configuration.getDefaultPrinter();
        if (printer1Device == null) {
            return 42;
        } else {
            return printer1Device.numCols;
        }
    }

	private void processRefundGatewayResponse() {
		//this is the refund transaction data
		if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			if (paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), controller.getDocument().getPaymentMeans().getLastLine())) {
				controller.loadGatewayReceiptLines();
				// The card BIN is cleared on the line being deleted before the document is saved.
				controller.getPaymentLineToDelete().cardBin = null;
				controller.saveChanges();
				
				frame.setDocument(controller.getDocument());
		        documentViewer.setDocument(controller.getDocument());
			}
			// The merchant receipt is parsed again before printing, even when assigning the parsed
			// lines failed.
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			printMerchantReceipt();
		} else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
			// These button ids are the same ones the customer receipt print-failure query uses.
			messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), 2004, MsgCloud.getMessage("Cancel"), 2, 2003, MsgCloud.getMessage("Print"), 1, false);
		}
	}

    public void printMerchantReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		// The printing below runs on this thread's looper 500 ms later, after the progress dialog
		// has been shown.
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			PrintResult printResult = null;
			
			if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
				if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
					printResult = PrintManagement.printImage(TotalizationActivity.this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
				} else {
					printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
				}
				
				// A failed merchant print turns fast totalizing off, so answering the retry query
				// follows the normal path.
				if (!printResult.isPrintJobOK()) {
					isFastTotalizing = false;
					messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + printResult.getErrorMessage(), 2002, MsgCloud.getMessage("Cancel"), 2, 2001, MsgCloud.getMessage("Print"), 1, false);
				} else {
					if (isFastTotalizing) {
						executeFastTotalizing();
					} else {
						// After a merchant receipt prints, the customer screen is not totalized,
						// unlike the branch without a merchant receipt.
						AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(TotalizationActivity.this);
						//totalization ends
						totalizePrintingIfNecessary();
					}
				}
			} else {
				if (isFastTotalizing) {
					executeFastTotalizing();
				} else {
					// Without a merchant receipt, the customer screen is prepared and totalization
					// also continues here.
					if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()){
						//prepares the totalization on customer screen
						customerScreenTotalizationFrame.totalizeDocument();
					}
					
					AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(TotalizationActivity.this);
					//totalization ends
					totalizePrintingIfNecessary();
				}
			}
			
			hideProgressDialog();		
		}, 500);
	}

	public void printCustomerReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			paymentGatewayReceiptProcessor.parseCustomerReceipt();
			PrintResult printResult = null;
			
			if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
				printResult = PrintManagement.printImage(TotalizationActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
			} else {
				printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
			}
			
			// On failure, totalization does not continue here; it waits for the answer to the
			// retry query.
			if (!printResult.isPrintJobOK()) {
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + printResult.getErrorMessage(), 2004, MsgCloud.getMessage("Cancel"), 2, 2003, MsgCloud.getMessage("Print"), 1, false);
				//also ask to print it from the customer screen
				if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
					customerScreenTotalizationFrame.askToPrintCustomerReceipt();
				}
			} else {
				if (isFastTotalizing) {
					executeFastTotalizing();
				} else {
					// Here the customer screen totalization and the printing totalization are
					// exclusive.
					if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()){
						//prepares the totalization on customer screen
						customerScreenTotalizationFrame.totalizeDocument();
					} else {
						//totalization ends
						totalizePrintingIfNecessary();
					}
				}
			}
			
			hideProgressDialog();		
		}, 500);
	}

	public void printReceiptFailed() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			paymentGatewayReceiptProcessor.parseReceiptFailed();
			PrintResult printResult = null;
			
			if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
				printResult = PrintManagement.printImage(TotalizationActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
			} else {
				printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
			}
			
			// This receipt only reports failures; a successful print does not continue any
			// totalization.
			if (!printResult.isPrintJobOK()) {
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + printResult.getErrorMessage(), 2006, MsgCloud.getMessage("Cancel"), 2, 2005, MsgCloud.getMessage("Print"), 1, false);
			}
			
			hideProgressDialog();		
		}, 500);
	}

	private DocumentTaxFree processTaxFreeResult(TaxFreeResult taxFreeResult) {
        //save tax free data
        DocumentTaxFree documentTaxFree = new DocumentTaxFree();
        documentTaxFree.setTaxFreeNumber(taxFreeResult.taxFreeNumber);
        documentTaxFree.setTaxFreeData(taxFreeResult.getTaxFreeData());

        taxFreeReceiptProcessor.setTaxFreeResult(taxFreeResult);
        // Without a tax-free receipt, nothing prints and closeAfterTaxFree keeps its value. The
        // returned object then has no receipt lines.
        if (taxFreeReceiptProcessor.hasTaxFreeReceipt()) {
            taxFreeReceiptProcessor.parseTaxFreeReceipt();
            taxFreeReceiptProcessor.assignParsedReceiptLinesToTaxFree(documentTaxFree);
            // Printing is delayed, so this method returns before the receipt is printed.
            printTaxFreeReceipt();

            //taxfree ends
            closeAfterTaxFree = false;
        }

        return documentTaxFree;
    }

	private void printTaxFreeReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			PrintResult printResult = PrintManagement.printRawDocument(taxFreeReceiptProcessor.getGeneratedReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
	        if (printResult.isPrintJobOK()) {
	        	// When tax free runs before the sale is totalized, this print neither closes the
	        	// sale nor reports errors. Otherwise documentToPrint must already be set.
	        	if (!taxFree.behavior.callBeforeTotalizeSale) {
	        		sendEmail_Print_Close(documentToPrint);
	        	}
			} else {
				if (!taxFree.behavior.callBeforeTotalizeSale) {
					globalAuditManager.audit("SALE - TAX FREE PRINT ERROR", printResult.getErrorMessage());
					messageBox.show(3001, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingTaxFreeReceipt"));
				}
			}
	        
	        hideProgressDialog();		
		}, 500);
	}

	private boolean gatewayAllowExtraTipOnCreditCard(PaymentMean currentPaymentMean) {
		GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(currentPaymentMean);
		//payments for credit card are allowed by default
		if (gatewayDevice != null && gatewayDevice.getModel().equals(Gateway.BACCredomaticCR.getName())) {
			ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());
			return electronicPayment != null ? electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment() : false;
		}
		return true;
	}

	public void showInconsistentTransaction() {
		messageBox.show(10013, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantCollectNegativeAmountsWithThisPaymentMean"));
	}

	public void showInconsistentTransactionQuery() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit2"), MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Cancel"), 2, MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Retry"), 1, false);
	}

	public void showTransactionFailedQuery(String title, String failMessage) {
		// A null failure message is shown as the unknown-error text.
		messageBox.showQuery(title, failMessage == null ? MsgCloud.getMessage("UnknownError") : failMessage, MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY, MsgCloud.getMessage("Cancel"), 2, MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Retry"), 1, false);
	}

	@Override
	public void showMessage(String title, String message) {
		// This may be called off the UI thread, so showing the message and hiding the progress
		// dialog are posted to it.
		runOnUiThread(() -> {
			messageBox.show(title, message);
			hideProgressDialog();
		});
	}

	private void hideKeyboard() {
		keyboard.hide();
	}

	private void hideKeyboardPopup() {
		keyboardPopup.hide();
		keyboard.hide();
	}

	public void showOfferReportFrame() {
		OfferReport offerReport = mixAndMatch.getOfferReport();
		
		// Without an offer report, the payment popup and frame stay as they are.
		if (offerReport != null) {
			paymentMeanPopup.hide();
			frame.hide();
			offerReportFrame.setDataSource(offerReport, configuration.getDefaultCurrency());
			offerReportFrame.show();
		}
	}

	@Override
	public void onCloseReportFrame() {
		offerReportFrame.hide();
		frame.show();
	}

	public void showDocumentTypeSelection() {
		documentTypePopup.initialize(configuration.getCountryIsoCode(), 
				configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getDocument().getAmountToGenerateTicket(configuration.isColombia())), 
				controller.getDocument().isNegativeAmount());
		documentTypePopup.centerInScreen();
		documentTypePopup.show();
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionCaption, Object optionData) {
		if (optionsPopup.equals(documentTypePopup)) { 
			int newDocumentTypeId;
			// A zero-amount document always gets type 7, whatever option was picked. Otherwise a
			// non-positive amount maps the option to its return type.
			if(controller.getDocument().isZeroAmount()) {
				newDocumentTypeId = 7;
			}
			else {
				newDocumentTypeId = controller.getDocument().isPositiveAmount() ? optionId : DocumentType.getDocumentTypeForReturn(optionId);
			}
			
			//other document types require a customer on the document
			if (optionId == 1 || optionId == 49 || optionId == 3 || controller.getDocument().getHeader().hasCustomer()) {
				//this is to assign the document type to the document
				controller.setDocumentType(newDocumentTypeId);
				controller.saveChanges();
				
				frame.showDocumentTypeInToolbar(optionCaption);
				frame.refreshDocument();
				documentViewer.refresh();
			} else {
				// Without a customer, the mapped type and caption are only kept on the popup, and
				// the document is left unchanged here.
				documentTypePopup.pendingDocumentIdToAssign = newDocumentTypeId;
				documentTypePopup.pendingCaptionToAssign = optionCaption;
				messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
			}
			
		} else if (optionsPopup.equals(loyaltyCardTypesPopup)) {
			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
			// The pending alias is used once and then cleared, whatever the result of the
			// registration.
			controller.registerLoyaltyCard(loyaltyCardAliasPendingToRegister, ((LoyaltyCardType)optionData));
			loyaltyCardAliasPendingToRegister = null;
		} else if (optionsPopup.equals(loyaltyCardsPopup)) {
			//card was selected
			onLoyaltyCardLoaded((LoyaltyCard)optionData);			
		} else if (optionsPopup.equals(languageSelectionPopup)) {
			// The print language is a static setting, so it also applies to later printing, not
			// only to this document.
			Configuration.printLanguageId = optionId;
			totalizePrinting(controller.getCurrentPaymentMean());
		} else if (optionsPopup.equals(advancedPaymentsPopup) && optionId == -5) {
			showModalBackground(false);
		}
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> selectedOptions) {
		if (optionsPopup.equals(advancedPaymentsPopup)) {
			// The modal background is hidden whatever was chosen. A null or empty selection
			// consumes nothing.
			showModalBackground(false);
			
			if (selectedOptions != null && !selectedOptions.isEmpty()) {
				globalAuditManager.audit("CONSUME ADVANCED PAYMENTS", "AdvancedPaymentsSelected: " + selectedOptions.size());
				
				BigDecimal totalizedPayments = BigDecimal.ZERO;
				List<AdvancedPaymentData> advancedPaymentDataList = new ArrayList<>();
				
				// Line numbers continue from the current payment mean's line, or start at 1 when
				// there is none. They rise by one for each payment actually added.
				int lineNumber = 1;
				
				if (controller.getCurrentPaymentMean() != null) {
					lineNumber = controller.getCurrentPaymentMean().lineNumber;
				}
				
				BigDecimal documentNetAmount = controller.getDocument().getHeader().getNetAmount();
				
				for (Object advancePayment : selectedOptions) {
					// Once the selected payments already cover the document's net amount, the
					// remaining selections are skipped and are not sent to be consumed.
					if (totalizedPayments.compareTo(documentNetAmount) >= 0) {
						break;
					}
					
					AdvancedPaymentData advancedPaymentData = (AdvancedPaymentData)advancePayment;
					// Each consumed payment is tagged with this document's id and its own line
					// number before it is sent.
					advancedPaymentData.docGuid = controller.getDocument().getHeader().getDocumentId();
					advancedPaymentData.lineNumber = lineNumber;
					advancedPaymentDataList.add(advancedPaymentData);
					
					if (advancedPaymentData.currencyId != controller.getDocument().getHeader().currencyId) {
						BigDecimal advancedPaymentInTPVCurrency = currencyChanger.getAmountWithOtherCurrency(advancedPaymentData.pendingAmount, advancedPaymentData.currencyId, controller.getDocument().getHeader().currencyId);
						// A payment that would overshoot the net amount is cut to what is left,
						// converted back into the payment's own currency. With net 100 and 80
						// already counted, a payment worth 30 after conversion is cut to 20 in
						// document currency, and the total is pinned at 100.
						if ((totalizedPayments.add(advancedPaymentInTPVCurrency)).doubleValue() > documentNetAmount.doubleValue()) {
							//must change the amount to the available amount on this document
							BigDecimal amountLeft = documentNetAmount.subtract(totalizedPayments);
							advancedPaymentData.pendingAmount = currencyChanger.getAmountWithOtherCurrency(amountLeft, controller.getDocument().getHeader().currencyId, advancedPaymentData.currencyId);
							totalizedPayments = documentNetAmount;
						} else {
							totalizedPayments = totalizedPayments.add(advancedPaymentInTPVCurrency);
						}
					} else {
						// Same cap for a payment already in document currency. With net 100 and 80
						// counted, a pending 30 becomes 20 and the total reaches 100. The sums are
						// compared as doubles, not as BigDecimal.
						if ((totalizedPayments.add(advancedPaymentData.pendingAmount)).doubleValue() > documentNetAmount.doubleValue()) {
							//must change the amount to the available amount on this document
							BigDecimal amountLeft = documentNetAmount.subtract(totalizedPayments);
							advancedPaymentData.pendingAmount = amountLeft;
						}
						totalizedPayments = totalizedPayments.add(advancedPaymentData.pendingAmount);
					}
					lineNumber++;
				}
				
				AdvancedPaymentDataList advancePayments = new AdvancedPaymentDataList(advancedPaymentDataList);
				salesService.consumeAdvancedPayments(advancePayments);
			}
		}
	}

	private void editCurrentCustomer() {
		// Without a customer on the document, nothing opens. The editor's result comes back with
		// request code 159.
		if (controller.getDocument().getHeader().hasCustomer()) {
			Intent intent = new Intent(TotalizationActivity.this, CustomerActivity.class);
			intent.putExtra("customerId", controller.getDocument().getHeader().getCustomer().customerId);
			intent.putExtra("isConfiguration", false);
			startActivityForResult(intent, 159);
		}
	}

    @Override
    public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType type, boolean isSuccess, String message) {
        // Cancel and SendDocument only move on when the module reports success. On failure the
        // query is shown and the screen stays open.
        if (type == DocumentAPI.BehaviorType.onTotalizationCanceled) {
            if (isSuccess) {
                close(Activity.RESULT_CANCELED);
            } else {
                messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), message, MSG_BOX_CANCEL_API, MsgCloud.getMessage("Accept"));
            }
        } else if (type == DocumentAPI.BehaviorType.SendDocument) {
            if (isSuccess) {
                // The flag is cleared before totalize() runs, so totalize sees it as false.
                mustCheckHotelApi = false;
                totalize();
            } else {
                messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), message, MSG_BOX_CANCEL_API, MsgCloud.getMessage("Accept"));
            }
        } else {
            // Any other behavior type saves header changes made by the module before the print and
            // close step.
            if (document.getHeader().isModified()) {
                controller.saveChanges(document);
            }
            if (taxFree != null) {
                if (controller.getDocument().mustLaunchTaxFree()) {
                    // When tax free must still launch and the last behavior was BeforePrint, this
                    // returns without printing or closing.
                    if (documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.BeforePrint)
                        return;
                }
            }
            sendEmail_Print_Close(documentToPrint);
        }
    }

    /**
     * Releases the serie and number given to the document and unlocks the totalization menu. The
     * document is flagged modified before the save is requested.
     */
    private void deallocateSerieNumber() {
        controller.getDocument().getHeader().setSerie(null);
        controller.getDocument().getHeader().number = 0;
        controller.getDocument().setModified(true);
        controller.saveChanges(true);
        lockMenuItemsForTotalization(false);
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean isOk, Intent data, String errorMessage, int requestCode) {
        // A successful result is fed into onActivityResult as if an activity with this request
        // code had returned RESULT_OK.
        runOnUiThread(() -> {
            if (isOk) {
                onActivityResult(requestCode, Activity.RESULT_OK, data);
            } else {
                showMessage(MsgCloud.getMessage("Warning"), errorMessage);
            }
        });
    }

    @Override
    public void showDocumentOnCustomerScreen(Document document) {
        // Customer screen failures are swallowed so they cannot interrupt totalization.
        try {
            if (controller.mustTotalizeOnCustomerScreen()) {
                // With no totalization frame, nothing is shown.
                if (customerScreenTotalizationFrame != null)
                    customerScreenTotalizationFrame.showDocumentOnCustomerScreen(document);
            } else
                super.showDocumentOnCustomerScreen(document, true);
        } catch (Exception ex) {
        }
    }

    public boolean mustShowDocumentOnCustomerScreen() {
        return CustomerScreenPresentation.useSingleton();
    }

    public void startTotalizationFromCustomerScreen(PaymentMean paymentMean) {
        // Set before setPaymentMean so that code reached from it sees the flag.
        isTotalizingFromCustomerScreen = true;
        setPaymentMean(paymentMean);
    }

    public void retryPrintDocumentFromCustomerScreen() {
        checkIfMustPrint(documentToPrint);
    }

    public void cancelRetryPrintDocumentFromCustomerScreen() {
        // Assumes the customer screen frame exists.
        customerScreenTotalizationFrame.showEndSaleMessageAndClose();
    }

    @Override
    public void onInvoicePrintFinished() {
        close(Activity.RESULT_OK);
    }

    @Override
    public void onPrintResult(int status) {
        // The status is ignored, and the print is always handled as finished.
        onPrintFinished(true, false, null, null);
    }

    @Override
    public void onConnectionStatusChanged(boolean value, boolean isOld) {
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();
            // Audits only when a fiscal printer that can audit is present. The new connection
            // state picks the audit action code.
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit action = auditManager.getNewActionAudit(value ? 120 : 70);
                fiscalPrinter.audit(this, this, action, false);
            }
        });
    }

    private void printVouchers(Document document) {
        // Prints a remaining-balance ticket for each used voucher that paid part of this document,
        // except the one already printed. If there is no printer or it is not initialized, the
        // method returns without printing and without reporting anything.
        if (!controller.getUsedVouchers().isEmpty()) {
            PrinterManager printer = DevicesProvider.getPrinter(this);
            if (printer == null || !printer.isInitialized)
                return; //cannot print anything

            PrintResult result;
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
                if (controller.getUsedVouchers().containsKey(paymentMean.cardId) && paymentMean.cardId != controller.getAlreadyPrintedVoucherId()) {
                    LoyaltyCard voucher = controller.getUsedVouchers().get(paymentMean.cardId);

                    DocumentPaymentMean localPaymentMean = new DocumentPaymentMean();

                    localPaymentMean.setCurrency(paymentMean.getCurrency());
                    // The balance is wrapped in a payment mean only so that it is formatted in the
                    // payment's currency.
                    localPaymentMean.setAmount(voucher.getBalance());
                    // Vouchers with a zero or negative balance get no ticket and stay in the
                    // used-vouchers map.
                    if (voucher.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                        String voucherAlias = voucher.getAlias();
                        String amount = localPaymentMean.getAmountAsString(true);
                        // The voucher is removed before printing, so a failed print is reported
                        // once through onException and never retried here.
                        controller.getUsedVouchers().remove(Integer.valueOf(paymentMean.cardId));

                        String clientName = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
                        result = PrintManagement.printUsedVoucher(this, voucherAlias, amount, clientName,
                                configuration.getShopReceiptDesign().getShopVisibleHeaderLines(), configuration);

                        if (!result.isPrintJobOK()) {
                            onException(new Exception(result.getErrorMessage()));
                        }
                    }
                }
        }
    }

    private void printMixMatchCoupons(Document document) {
        if (!document.getMixMatchCoupons().isEmpty()) {
            for (DocumentMixMatchCoupon coupon : document.getMixMatchCoupons()) {
                String clientName = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
                // A failed coupon shows a warning and the remaining coupons are still printed.
                PrintResult result = PrintManagement.printCoupon(this, this.configuration, coupon, clientName);
                if (!result.isPrintJobOK()) {
                    showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                }
            }
        }
    }

    private void printConsumptionTickets(Document document) {
        if (document.consumptionTickets != null && !document.consumptionTickets.isEmpty()) {
            for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
                PrintResult result = PrintManagement.printConsumptionTicket(this, this.configuration, consumptionTicket);
                if (!result.isPrintJobOK()) {
                    showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                }
            }
        }
    }

    /**
     * Same as printConsumptionTickets, but waits 700 ms after each ticket, including the last, and
     * blocks the calling thread while it does. If interrupted, the interrupt flag is restored and
     * printing continues. Every later sleep then throws at once, so the remaining tickets print
     * with no pause.
     */
    private void printConsumptionTicketsWithDelay(Document document) {
        long delay = 700;
        if (document.consumptionTickets != null && !document.consumptionTickets.isEmpty()) {
            for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
                PrintResult result = PrintManagement.printConsumptionTicket(this, this.configuration, consumptionTicket);
                if (!result.isPrintJobOK()) {
                    showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    /**
     * Renders the document to an image and uploads it so a QR can be shown. The result arrives in
     * onDocumentImageUploaded, onDocumentImageNotUploaded or onError. Every local failure hides
     * the progress dialog and shows the CannotShowTotalQR warning.
     */
    public void uploadCustomerDocumentImage() {
        byte[] imageBytes = getDocumentBytes(controller.getDocument());

        if (imageBytes != null) {
            // The file is named after the document id, so a second upload of the same document
            // overwrites it.
            File imageQRFile = FileUtils.createOrOverwriteFile(this.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    controller.getDocument().getHeader().getDocumentId().toString() + ".jpeg", imageBytes);
            if (salesService != null && imageQRFile != null) {
                salesService.uploadDocumentImage(this.configuration.getLocalConfiguration().customerId, imageQRFile, imageQRFile.getName());
            } else {
                hideProgressDialog();
                messageBox.show(MSG_BOX_CANNOT_SHOW_QR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
            }
        } else {
            hideProgressDialog();
            messageBox.show(MSG_BOX_CANNOT_SHOW_QR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
        }
    }

    /**
     * Returns null when there is no data provider, and the caller treats that as a failure.
     */
    public byte[] getDocumentBytes(Document document) {
        byte[] docBytes = null;
        if (dataProvider != null) {
            DocumentGenerator documentGenerator = new DocumentGenerator(this);
            // Width used when no default printer is configured. Otherwise the default printer's
            // width is used.
            int horizontalDots = 512;

            // The image provider is set before extraction so that extraction can use it.
            dataProvider.setIDataProviderImageProvider(new ImageProvider());
            dataProvider.extractDataFromDocument(document);

            if (configuration.getDefaultPrinter() != null)
                horizontalDots = configuration.getDefaultPrinter().horizontalDots;

            docBytes = documentGenerator.generateDocumentBytes(dataProvider, horizontalDots);
        }

        return docBytes;
    }

    @Override
    public void onDocumentImageUploaded(String qrUrl) {
        runOnUiThread(() -> {
            uploadingDocumentForQr = false;
            hideProgressDialog();
            // On a HioPos Go display with showQr enabled, the QR goes to that display and the
            // activity finishes. Otherwise it is shown in the frame over the modal background, and
            // onFrameClosed finishes the activity.
            if (DevicesProvider.getDisplayDev() != null && DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName())
                    && configuration.getCustomerScreen() != null && configuration.getCustomerScreen().showQr) {
                DevicesProvider.getDisplay(this).showQR(qrUrl);

                this.finish();
            } else {
                customImageFrame.showWithQr(qrUrl);
                showModalBackground(true);
            }
        });
    }

    @Override
    public void onDocumentImageNotUploaded(String errorMessage) {
        runOnUiThread(() -> {
            uploadingDocumentForQr = false;
            hideProgressDialog();
            messageBox.show(MSG_BOX_CANNOT_SHOW_QR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
        });
    }

    @Override
    public void onFrameClosed() {
        runOnUiThread(() -> {
            showModalBackground(false);
            this.finish();
        });
    }

    @Override
    public void onError(String errorDetail, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String result) {
        runOnUiThread(() -> {
            // Only errors during a QR upload are handled here. Other service errors are ignored.
            if (uploadingDocumentForQr) {
                uploadingDocumentForQr = false;
                hideProgressDialog();
                messageBox.show(MSG_BOX_CANNOT_SHOW_QR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
            }
        });
    }

    @Override
    public void showModalBackground(boolean modalBackgroundVisible) {
        // Acts only on a change of state, so repeated calls do not show or hide the background
        // twice.
        if (this.isModalBackgroundVisible != modalBackgroundVisible) {
            this.isModalBackgroundVisible = modalBackgroundVisible;

            if (this.isModalBackgroundVisible)
                modalBackground.show();
            else
                modalBackground.hide();
        }
    }

    public void showSignatureInput(final DocumentPaymentMean paymentMean, boolean printAfterSignature) {
        // Created once and reused. The listener is replaced on every call so that the latest
        // payment mean and print choice apply.
        if (signatureLayout == null) {
            signatureLayout = new SignatureLayout(getContext(), null);
            layout.addView(signatureLayout);
        }

        signatureLayout.setSignatureListener((accepted, signature) -> {
            signatureLayout.hide();
            // A rejected signature adds no image, but totalization still goes on.
            if (accepted) {
                byte[] compressedSignature = ImageUtil.compressImage(signature, Bitmap.CompressFormat.PNG, 100);
                controller.getDocument().addReceiptImage(compressedSignature);
            }
            if (printAfterSignature)
                totalizePrinting(paymentMean);
            else
                totalizeWithoutPrinting(paymentMean);
        });

        signatureLayout.show();
    }

    /**
     * Only applies in Hungary to customers who want an invoice. A fiscal id returned by validation
     * replaces the stored one. An unknown country skips validation and passes. Any validation
     * exception shows a warning and returns false.
     */
    private boolean checkCustomerBeforeTotal() {
        boolean isOk = true;
        if (configuration.isHungary()) {
            if (controller.getDocument().getHeader().hasCustomer() && controller.getDocument().getHeader().getCustomer().invoice) {
                ValidateNIFService validateService = new ValidateNIFService();
                Customer customer = controller.getDocument().getHeader().getCustomer();
                Country country = Country.getCountryById(customer.countryCode);
                if (country != null) {
                    try {
                        String newNif = validateService.validateNif(configuration.getShop().getCountryIsoCode(),
                                country.getISOCodeAlpha3(), customer.getFiscalIdDocumentType(), customer.getFiscalId());
                        if (newNif != null && !newNif.isEmpty()) {
                            customer.setFiscalId(newNif);
                        }
                    } catch (Exception e) {
                        // Posted to the UI thread so this check can run off it.
                        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdNotValid")));
                        return false;
                    }
                }
            }
        }
        return isOk;
    }

    @Override
    public void onAdvancedPaymentsLoaded(final AdvancedPaymentDataList list) {
        showModalBackground(false);
        // The order id of the first line is used to preselect the advance whose referenceDoc
        // matches it.
        String orderId = "";
        if (!controller.getDocument().getLines().isEmpty())
            orderId = controller.getDocument().getLines().get(0).orderId.toString();
        if (list != null) {
            Currency currency;
            String currencyString;
            // Options are numbered from 1 in list order. An empty or null list shows no popup, but
            // the modal background is still hidden.
            int index = 1;
            if (!list.getList().isEmpty()) {
                for (AdvancedPaymentData data : list.getList()) {
                    currency = controller.getCurrency(data.currencyId);
                    // With an unknown currency, the raw amount is shown with the default
                    // currency's initials and no decimal formatting.
                    if (currency == null)
                        currencyString = data.getPendingAmount().toString() + configuration.getDefaultCurrency().getInitials();
                    else
                        currencyString = DecimalUtils.getAmountAsString(data.getPendingAmount(), currency.decimalCount) + currency.getInitials();

                    if (data.referenceDoc != null) {
                        advancedPaymentsPopup.addOption(index, DateUtils.getDateAsString12h(data.getDate()) + "  " + currencyString,
                                data, data.referenceDoc.equals(orderId));
                    } else {
                        advancedPaymentsPopup.addOption(index, DateUtils.getDateAsString12h(data.getDate()) + "  " + currencyString, data);
                    }
                    index++;
                }
                advancedPaymentsPopup.show();
            }
        }
    }

    @Override
    public void onAdvancedPaymentsConsumed(AdvancedPaymentDataList list, String errors) {
        // Each correctly consumed advance adds a payment mean and locks its pending amount.
        // Failures are only audited.
        for (AdvancedPaymentData data : list.getList()) {
            if (!data.correctlyConsumed)
                globalAuditManager.audit("ERROR WHILE CONSUMING PAYMENT", "AdvancedPaymentId: " + data.advancedPaymentId);
            else {
                globalAuditManager.audit("SUCCES CONSUMING PAYMENT", "AdvancedPaymentId: " + data.advancedPaymentId);
                PaymentMean pm = new PaymentMean();
                pm.setName(MsgCloud.getMessage("CardVoucher"));
                pm.paymentMeanId = 1000003;
                setPaymentMean(pm);
                controller.lockAdvancedPayment(data.pendingAmount, data.advancedPaymentId, data.currencyId);
            }
        }

        // Cancel is offered only while no payment mean is locked and cancelling is allowed.
        mainMenu.initialize(!controller.arePaymentMeansLocked() && this.canCancel, mustShowNoPrintButton(),
                mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
    }

    @Override
    public void onAdvancedPaymentsReturned(boolean isOk, String errors) {
        // Runs whether or not the return succeeded.
        controller.deletePaymentMeanToDelete();
        mainMenu.initialize(!controller.arePaymentMeansLocked() && this.canCancel, mustShowNoPrintButton(),
                mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
    }

    @Override
    public void onCommand(final int command, Object arg0) {
        // Other commands, and arguments that are not loyalty cards, are ignored.
        switch (command) {
            case 322:
                if (arg0 instanceof LoyaltyCard)
                    incrementBalanceBalance((LoyaltyCard) arg0);
                break;
            case 325:
                if (arg0 instanceof LoyaltyCard)
                    showCardMovements((LoyaltyCard) arg0);
                break;
        }
    }

    @Override
    public void onHIDCardReaded(String cardData) {
        runOnUiThread(() -> {
            // Empty reads are ignored. A pending voucher read takes precedence over a loyalty card
            // read. Each flag is cleared before its handler runs, so one read is routed only once.
            if (cardData != null && !cardData.isEmpty()) {
                waitForLoyaltyCardDialog.hide();
                loyaltyCardInputDialog.hide();
                globalAuditManager.audit("LOYALTY CARD - HID CARD READED", cardData);
                if (controller.getVoucherManager().isReadingVoucher) {
                    controller.getVoucherManager().isReadingVoucher = false;
                    onVoucherReaded(cardData);
                } else {
                    if (isReadingLoyaltyCard) {
                        isReadingLoyaltyCard = false;
                        onloyaltyCardReaded(cardData);
                    }
                }
            }
        });

    }

	/**
	 * Created lazily on first use and added to the layout only once, so later calls reuse the same
	 * view. The layout must already exist before the first call. Configuration is applied before
	 * initialize.
	 */
	public PaymentDuesPopup getPaymentDuesPopup() {
		if (paymentDuesPopup == null) {
			paymentDuesPopup = new PaymentDuesPopup(getContext(), null);
			paymentDuesPopup.setConfiguration(configuration);
			paymentDuesPopup.initialize(ScreenHelper.scale(600), ScreenHelper.scale(600), -1, 1);

			layout.addView(paymentDuesPopup);
		}
		return paymentDuesPopup;
	}

	@Override
	public void onDiscountApplied(boolean isLineDiscount, DocumentLine firstDivisionLine) {
		// This callback may arrive off the UI thread. The sale editor and the toolbar change
		// views, so both run through runOnUiThread.
		runOnUiThread(() ->
		{
			// Only a line discount produces a new line to add. It is added without saving, and the
			// toolbar total is refreshed to show it.
			if (isLineDiscount) {
				controller.getSaleEditor().addNewLineWithoutSaving(firstDivisionLine, false);
				frame.refreshTotalToolbar();
			}
			// In fast total mode, applying the discount continues straight on to customer
			// selection or fast totalization.
			if (isFastTotal) {
				selectCustomerOrFastTotal();
			}
		});
	}

	@Override
	public void deleteLine(DocumentLine firstDivisionLine) {
		// Deleting a line also changes views, so it is posted to the UI thread like the discount
		// callback.
		runOnUiThread(() -> controller.getSaleEditor().deleteLine(firstDivisionLine));
	}

	@Override
	public void onHeaderDiscountFound(DiscountReason discountReason) {
		// The header percentage must be read and spread over every line before the header discount
		// is reset to zero. In the other order the lines would get 0%. Resetting the header
		// afterwards keeps the discount from counting twice.
		controller.setDiscountToAllLines(discountReason, controller.getDocument().getHeader().getDiscountPercentage().doubleValue(), true);
		controller.setHeaderDiscount(discountReason, 0.0);
	}

	/**
	 * Cancelling leaves the document exactly as it was.
	 */
	@Override
	public void onDiscountReasonCancelled() {

	}

	/**
	 * The activity serves as its own context, for example when the dues popup is built.
	 */
	@Override
	public Context getContext() {
		return this;
	}

}
