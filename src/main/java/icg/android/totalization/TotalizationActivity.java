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
     * super.onCreate in the Hilt base class has executed, so the constructor that assigns the
     * final ids below must not read any of them.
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

    // Final ids below are assigned in the constructor
    private final int AMOUNT;
    /**
     * Every blank final in this group and the groups below must be assigned exactly once on each
     * constructor path. Leaving one out, or assigning it twice, is a compile error.
     */
    private final int TIP;
    private final int DISCOUNT;
    private final int SERVICE_CHARGE;

    //Activity request codes
    private final int ACTIVITY_WRITE_LOYALTY_CARD;
    /**
     * The code passed when an activity is started comes back in onActivityResult. Each code here
     * therefore has to differ from the others, and only a value of zero or more gets a result
     * delivered at all.
     */
    private final int ACTIVITY_LOAD_BALANCE;
    private final int ACTIVITY_INPUT_EMAIL_ADDRESS;
    private final int ACTIVITY_VOUCHER_MANUAL_INPUT;
    private final int ACTIVITY_CAMERA_SCAN_LOYALTY_CARD;
    private final int ACTIVITY_LOAD_CARD_BALANCE;
    private final int ACTIVITY_CUSTOMER_LOYALTY_CARD;
    private final int ACTIVITY_CAMERA_SCAN_BONUS;
    private final int ACTIVITY_PAYMENT_MEAN_TIP_SELECTION;
    private final int ACTIVITY_SUBTRACT_BALANCE;
    private DiscountReason discountReason;
    private boolean reactivarCancel, reactivarNoPrint, reactivarPrint;
    private boolean closeAfterTaxFree;

    //Message box enumeration
    private final int MSG_BOX_PRINT_RETRY;
    /**
     * Replies from a box are told apart by these ids. No two ids in this group may share a value,
     * or two different buttons become indistinguishable.
     */
    private final int MSG_BOX_PRINT_CANCEL;
    private final int MSG_BOX_PRINT_DOCUMENT;
    private final int MSG_BOX_EMAIL_DOCUMENT;
    private final int FEW_DOCUMENT_NUMBERS_LEFT;
    private final int MSG_BOX_EMAIL_FAILED;
    private final int MSG_BOX_EXCEPTION;
    private final int MSG_RETRY_UPDATE_BALANCE;
    private final int MSG_CANCEL_UPDATE_BALANCE;
    private final int MSG_BOX_EMAIL_AND_PRINT_DOCUMENT;
    private final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY;
    private final int MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY;
    private final int MSG_BOX_CANCEL_REGISTER_NEW_CARD;
    private final int MSG_BOX_REGISTER_NEW_CARD;
    private final int MSG_BOX_APPLY_CUSTOMER_BONUS;
    private final int MSG_BOX_NOT_APPLY_CUSTOMER_BONUS;
    private final int MSG_BOX_NO_PLAN_BONUS_AFTER_SALE;
    private final int MSG_BOX_PLAN_BONUS_AFTER_SALE;
    private final int CREATE_VOUCHER_NO;
    private final int CREATE_VOUCHER_YES;
    private final int MSG_BOX_CANNOT_SHOW_QR;
    private final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY;
    private final int MSG_BOX_CANCEL_API;
    private final int MSG_BOX_SELECT_CUSTOMER_FOR_INVOICE;
    private final int MSG_BOX_CANCEL_SELECT_CUSTOMER;
    private final int MSG_BOX_FORCE_TICKET;
    private final int MSG_BOX_INVALID_NIF;
    private final int MSG_BOX_UPDATE_BALANCE;
    private final int MSG_BOX_CANCEL_UPDATE_BALANCE_FOR_PAYMENT;
    private final int MSG_BOX_SET_CURRENT_BALANCE;
    private final int MSG_BOX_PORTUGAL_FISCAL_FAIL;
    private final int MSG_BOX_EDIT_RESOLUTION_NUMBERS;
    private final int MSG_BOX_CANCEL_EDIT_RESOLUTION_NUMBERS;
    private final int MSG_BOX_CHANGETOCASH;
    private final int MSG_BOX_RETRYCASHDRO;
    private final int MSG_CUSTOMER_NOT_VALID;
    private final int MSG_HUB_NOT_ACCESIBLE;
    private final int MSG_BOX_CLOSE_AFTER_CANT_TOTALIZE;

    private final int PRINT_MERCHANT_RECEIPT;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT;
    private final int PRINT_CUSTOMER_RECEIPT;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT;
    private final int PRINT_RECEIPT_FAILED;
    private final int CANCEL_PRINT_RECEIPT_FAILED;
    private final int TAX_FREE_RECEIPT;

    private final int MSG_TOTAL_DATE_OK;
    private final int MSG_TOTAL_DATE_KO;

    private final int LAST_ACTION_PAYMENT;
    private final int LAST_ACTION_REFUND;

    private final int MSG_ALREADY_TOTALIZED;

    private final int LOYALTY_DISCOUNT_NO;
    private final int LOYALTY_DISCOUNT_YES;

    private boolean isPrinting;
    private boolean mustPrintDocument;

    private enum CurrencyTarget {
        paymentMean, change
    }
    /**
     * This is null until a currency selection path sets it, so code reading it must allow for
     * that.
     */
    private CurrencyTarget currencyTarget;

    public boolean isMessageDisplayed;

    private boolean isThereAnException;

    private boolean closeActivity;

	private int activityResultCode;

    private FiscalPrinter fiscalPrinter;

    public LoyaltyModule loyaltyModule;

    private TaxFree taxFree;
    private LoyaltyCard totalizationLoyaltyCard;

    private boolean isBrokenSale;

    private PaymentMean paymentMeanSelected;
    private boolean hasOpenCashDrawerFailed;
    private boolean isPayingWithCashdro;
    private boolean isReadingLoyaltyCard;
    private boolean isReadingBonus;
    private boolean isForcingTicketPrint;
    private LoyaltyCard docActivityLoyaltyCard;
    public boolean isMixAndMatchApplied;
    private boolean isTotalizing;
    /**
     * This amount is also null until assigned, and the same compareTo rule applies.
     */
    private BigDecimal loyaltyAmountToSpend;
    private boolean isRemovingLoyaltyPaymentMean;
    private boolean isShowingTips;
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
    private boolean isTotalizingFromRoomActivity;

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

}
