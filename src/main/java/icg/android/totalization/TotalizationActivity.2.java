package icg.android.totalization;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashdroDisplay.CashdroPrinter;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The class extends the Hilt-generated base directly. Injected members are filled in by that base
 * during creation, so this constructor cannot use them.
 */
@AndroidEntryPoint // Para poder inyectar dependencias
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
        OnCurrencySelectorListener, OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener,
        OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener,
        View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener,
        OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener,
        ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    /**
     * Codes 1 to 4, each different from the others in this group.
     */
    private final int AMOUNT = 1;
    private final int TIP = 2;
    private final int DISCOUNT = 3;
    private final int SERVICE_CHARGE = 4;

    /**
     * Codes in the 20000 block, with one value per entry. Give a new entry a value not already
     * used here.
     */
    private final int ACTIVITY_WRITE_LOYALTY_CARD = 20000;
    private final int ACTIVITY_LOAD_BALANCE = 20001;
    private final int ACTIVITY_INPUT_EMAIL_ADDRESS = 20002;
    private final int ACTIVITY_VOUCHER_MANUAL_INPUT = 20003;
    private final int ACTIVITY_CAMERA_SCAN_LOYALTY_CARD = 20004;
    private final int ACTIVITY_LOAD_CARD_BALANCE = 20005;
    private final int ACTIVITY_CUSTOMER_LOYALTY_CARD = 20006;
    private final int ACTIVITY_CAMERA_SCAN_BONUS = 20007;
    private final int ACTIVITY_PAYMENT_MEAN_TIP_SELECTION = 20008;
    private final int ACTIVITY_SUBTRACT_BALANCE = 20009;

    /**
     * Message box codes start at 10001. Give a new one a value not taken by any other code in this
     * class.
     */
    private final int MSG_BOX_PRINT_RETRY = 10001;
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
    /**
     * mustPrintDocument and closeAfterTaxFree default to true; the other flags in this group
     * default to false.
     */
    private boolean mustPrintDocument = true;
    private boolean isShowingTips = false;
    private boolean isThereAnException = false;
    private boolean closeActivity = false;
    private int activityResultCode = 0;

    private boolean closeAfterTaxFree = true;

    private FiscalPrinter fiscalPrinter = null;
    public LoyaltyModule loyaltyModule = null;
    private TaxFree taxFree = null;

    private PaymentMean paymentMeanSelected = null;

    private boolean isBrokenSale = false;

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

}
