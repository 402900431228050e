/*
 * Runs one cash-in or cash-out screen: launch extras seed the controller's document, the user
 * edits amount, tendered amount, currency, payment mean, date, time, comment, provider and cash
 * box movement, and the save option records it. Saving takes one of several routes: an embedded or
 * external payment gateway, a CashDro device, or spending a loyalty card balance. Each route, on
 * success, ends in checkTotalization, which may first ask for a cash-out reason and then
 * totalizes, shows the document and may open the cash drawer. Child activities and external
 * modules report back through onActivityResult and onExternalModuleResult, which share the
 * controller's document and the ePaymentNumberFactory sequence. The OK option then returns a
 * summary of the saved document to the caller.
 */
package icg.android.cashTransaction;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.timePicker.OnTimePickerDialogListener;
import icg.android.controls.timePicker.TimePickerDialog;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashTransaction.OnCashTransactionEventListener;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.cashdro.OnCashdroStandaloneOperationsEventListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.loyalty.giftCard.GiftCardController;
import icg.android.database.models.loyalty.giftCard.OnGiftCardControllerListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup;
import icg.android.document.cashOutReasonsPopup.OnCashOutReasonsPopupListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.PrintManagement;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.start.R;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBoxTransaction;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The activity implements every listener interface it needs, so popups, the controller, the e-mail
 * service, the CashDro builder and the external modules all call back into this one object.
 * Callbacks that may arrive off the UI thread wrap their view work in runOnUiThread.
 */
@AndroidEntryPoint
public class CashTransactionActivity extends Hilt_CashTransactionActivity
        implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnCashTransactionEventListener, OnCurrencySelectorListener, OnPaymentMeanSelectorListener,
        OnPrinterListener, OnCashdroStandaloneOperationsEventListener, OnCashdroPopupListener, OnTimePickerDialogListener,
        DatePickerDialog.OnDateSetListener, OnEMailServiceListener,
        ExternalModuleCallback, OnMessageBoxEventListener, OnOptionsPopupListener, OnPrintManagementListener, OnCashOutReasonsPopupListener, OnGiftCardControllerListener {
    /**
     * Handed to the CashChecker built in onCreate, which checks cash-in amounts against the
     * accumulated cash limit.
     */
    @Inject
    public CashControl cashControl;
    /**
     * Owns the document being edited and raises the change events handled below. onCreate writes
     * its maxAmount, cardId, alias, customerId and originCardCurrencyId fields straight from the
     * launch extras.
     */
    @Inject
    CashTransactionController controller;
    /**
     * Filled from the current document in sendDocumentEmail before the e-mail image is generated
     * from it.
     */
    @Inject
    DocumentDataProvider dataProvider;
    private CashTransactionMenu menu;
    private CashTransactionFrame frame;
    private DocumentViewer documentViewer;
    private LayoutHelperCashTransaction layoutHelper;
    @Inject
    EMailService emailService;
    /**
     * Built in onCreate once the injected fields exist. The save option uses it to refuse a
     * cash-in that would need a cash withdrawal first.
     */
    private CashChecker cashChecker;
    /**
     * Read from the "documentKind" extra and 0 when there are no extras. isCashIn treats 6 and 8
     * as cash in and isCashOut treats 7 as cash out, and many branches below test these values
     * directly.
     */
    private int documentKind;
    private MessageBox messageBox;
    private KeyboardPopup keyboardPopup;
    private NumericKeyboard keyboard;
    @Inject
    EPaymentNumberFactory ePaymentNumberFactory;
    /**
     * Says which value the shared keyboard popup is editing. showAmount and showTenderedAmount set
     * it before showing the popup, and onKeyboardPopupResult reads it to route the typed value.
     */
    private InputType inputType;
    /**
     * Request codes for child activities. onActivityResult matches ACT_KEYBOARD_EMAIL by its
     * literal value 103.
     */
    private final int ACT_KEYBOARD = 100;
    private final int ACTIVITY_EPAYMENT = 101;
    private final int ACT_CASHDRO_PAYMENT = 102;
    private final int ACT_KEYBOARD_EMAIL = 103;

    /**
     * Request codes for message boxes. showQuery gives each button its own code, and
     * onMessageBoxResult acts on them; CANCEL_PRINT_CUSTOMER_RECEIPT and
     * CANCEL_PRINT_RECEIPT_FAILED have no case there, so those buttons just close the box.
     */
    private final int PAYMENTGATEWAY_TRANSACTION_OK = 500;
    private final int PRINT_MERCHANT_RECEIPT = 501;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT = 502;
    private final int PRINT_CUSTOMER_RECEIPT = 503;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT = 504;
    private final int PRINT_RECEIPT_FAILED = 505;
    private final int CANCEL_PRINT_RECEIPT_FAILED = 506;

    private CurrencySelector currencySelector;
    private CashdroPopup cashdroPopup;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    private PaymentMeanSelector paymentMeanSelector;
    @Inject
    CashdroStandaloneOperationsBuilder cashdroOperationsBuilder;
    @Inject
    DaoCashType daoCashType;
    @Inject
    DaoCashdrawerControl daoCashdrawerControl;
    /**
     * Button codes of the inconsistent-transaction query shown by
     * showInconsistentTransactionQuery: cancel gives up on the gateway transaction, retry runs it
     * again.
     */
    private static final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY = 10013;
    private static final int MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY = 10014;
    /**
     * Both stay null unless their module is active in onCreate. Every use is guarded by a null
     * check, except spendCardBalance, which reaches loyaltyModule only when POS module 16 is
     * active.
     */
    private LoyaltyModule loyaltyModule = null;
    private FiscalPrinter fiscalPrinter = null;
    /**
     * When true, the payment mean selector offers only the means listed in paymentMeanListIds, and
     * every assignDefaultPaymentMean call passes this flag with paymentMeanList.
     */
    private boolean subtractLoyaltyBalance = false;
    /**
     * Payment mean ids from the "paymentMeanListForSubtractLoyaltyAmount" extra. onCreate may add
     * id 1000000 to it before the ids are resolved into paymentMeanList.
     */
    private ArrayList<Integer> paymentMeanListIds = new ArrayList<>();
    /**
     * Resolved PaymentMean objects for the loyalty-balance mode. It stays empty when
     * subtractLoyaltyBalance is false.
     */
    private List<PaymentMean> paymentMeanList = new ArrayList<>();
    private CashBoxMovementPopup cashBoxMovementPopup;
    private CashOutReasonsPopup cashOutReasonsPopup;
    /**
     * Keeps the last gateway TransactionResponse, which onExternalModuleResult stores even on
     * failure, and builds the merchant, customer and failed receipts from it.
     */
    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject
    PaymentMeanPicker paymentMeanPicker;
    @Inject
    PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    GiftCardController giftCardController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cashtransaction);

        this.menu = this.findViewById(R.id.cashTransactionMenu);
        // In portrait the menu switches to its two-row mode.
        if (!ScreenHelper.isHorizontal) {
            menu.setDoubleMenuMode(true);
        }

        this.keyboardPopup = (KeyboardPopup) this.findViewById(R.id.keyboardPopup);
        this.keyboardPopup.setOnKeyboardPopupEventListener(this);

        this.keyboard = (NumericKeyboard) this.findViewById(R.id.keyboard);
        this.keyboard.setOnSoftKeyClickedListener(this);
        // The numeric keyboard starts hidden. It only appears together with the keyboard popup in
        // showAmount and showTenderedAmount.
        this.keyboard.hide();

        this.frame = (CashTransactionFrame) this.findViewById(R.id.frame);
        this.frame.setActivity(this);
        this.documentViewer = (DocumentViewer) this.findViewById(R.id.documentViewer);
        this.documentViewer.setVisibility(View.INVISIBLE);

        this.messageBox = this.findViewById(R.id.messageBox);
        this.messageBox.setOnMessageBoxEventListener(this);

        this.currencySelector = (CurrencySelector) this.findViewById(R.id.currencySelector);
        this.currencySelector.setOnCurrencySelectorListener(this);
        this.currencySelector.hide();
        // The currency list is loaded once here; showCurrencySelector only makes it visible.
        this.currencySelector.load();

        this.cashdroPopup = (CashdroPopup) this.findViewById(R.id.cashdroPopup);
        this.cashdroPopup.setOnCashdroPopupListener(this);
        RelativeLayout layout = this.findViewById(R.id.layout);
        // The popup's dimming background lives in the root layout. onActivityResult hides it again
        // after every CashDro result.
        cashdroPopup.addBackgroundCashdroPopup(layout);
        this.cashdroPopup.hideCashdroPopup();

        this.cashBoxMovementPopup = this.findViewById(R.id.cashBoxMovementPopup);
        this.cashBoxMovementPopup.setOnOptionsPopupListener(this);
        this.cashBoxMovementPopup.hide();

        this.cashOutReasonsPopup = this.findViewById(R.id.cashOutReasonsPopup);
        this.cashOutReasonsPopup.setOnCashOutReasonsPopupListener(this);
        this.cashOutReasonsPopup.hide();

        this.menu.setOnMenuSelectedListener(this);
        this.giftCardController.setOnGiftCardControllerListener(this);
        this.controller.setOnCashTransactionEventListener(this);
        // The controller and the CashDro builder must have this activity as listener before
        // newCashIn/newCashOut and the CashDro import below run.
        this.cashdroOperationsBuilder.setOnCashdroStandaloneOperationsBuilderListener(this);

        // fiscal printer module
        if (externalModuleProvider.isModuleActive(1001))
            this.fiscalPrinter = externalModuleProvider.getFiscalPrinter();

        // Defaults used when the activity starts without extras: no fixed amount, manual mode, TEF
        // payment means shown, cancel disabled when a fixed amount exists.
        double amount = 0.0;
        boolean isAuto = false, showTEFPaymentMeans = true, enableCancelButtonWithFixedAmount = false;

        Bundle extras = this.getIntent().getExtras();
        DocumentDesign documentDesign = new DocumentDesign();

        if (extras != null) {
            documentKind = extras.getInt("documentKind");
            controller.setIsPayment(extras.getBoolean("isPayment", false));
            // The CashDro builder keeps its own copy of the payment flag, so it is copied right
            // after the controller gets it.
            cashdroOperationsBuilder.isPayment = controller.isPayment();
            showTEFPaymentMeans = extras.getBoolean("showTEFPaymentMeans", true);
            isAuto = extras.getBoolean("isAuto", false);

            controller.cardId = extras.getInt("cardId");
            controller.alias = extras.getString("alias");
            controller.customerId = extras.getInt("customerId");
            subtractLoyaltyBalance = extras.getBoolean("subtractLoyaltyBalance", false);
            paymentMeanListIds = extras.getIntegerArrayList("paymentMeanListForSubtractLoyaltyAmount");

            amount = extras.getDouble("fixedAmount", 0.0);

            // A nonzero fixed amount also becomes the cap. For example, fixedAmount 20.0 sets
            // maxAmount to 20, and the amount field is locked further down. Otherwise the
            // "maxAmount" extra is used, where 0 means no cap, because the cap checks only act
            // when maxAmount is above zero.
            if (amount != 0.0) {
                controller.maxAmount = BigDecimal.valueOf(amount);
            } else {
                controller.maxAmount = BigDecimal.valueOf(extras.getDouble("maxAmount", 0.0));
            }

            // Passed on to spendLoyaltyCardBalance as the card's original currency.
            controller.originCardCurrencyId = extras.getInt("originCardCurrencyId", 0);

            enableCancelButtonWithFixedAmount = extras.getBoolean("enableCancelButtonWithFixedAmount", false);
        }

        // The menu is initialised with the inverse of the "isAuto" extra.
        this.menu.init(!isAuto);

        this.paymentMeanSelector = (PaymentMeanSelector) this.findViewById(R.id.paymentMeanSelector);
        this.paymentMeanSelector.setOnPaymentMeanSelectorListener(this);
        this.paymentMeanSelector.hide();

        // loyalty module
        if (externalModuleProvider.isModuleActive(1002)) {
            this.loyaltyModule = externalModuleProvider.getLoyaltyModule();
        }

        // This runs before newCashIn/newCashOut, so the document may not exist yet, hence the null
        // checks. If the existing document already carries payment mean 1000000, that id is added
        // to the allowed list once; the loop stops at the first match.
        if (subtractLoyaltyBalance) {
            if (controller.getDocument() != null && controller.getDocument().getPaymentMeans() != null) {
                for (DocumentPaymentMean paymentMean : controller.getDocument().getPaymentMeans()) {
                    if (paymentMean.paymentMeanId == 1000000) {
                        if (!paymentMeanListIds.contains(paymentMean.paymentMeanId))
                            paymentMeanListIds.add(paymentMean.paymentMeanId);
                        break;
                    }
                }
            }
            paymentMeanList = getPaymentMeansForSubtractLoyaltyBalance(paymentMeanListIds);
            this.paymentMeanSelector.setPaymentMeans(paymentMeanList);
        } else {
            // The full list is loaded; the second argument hides TEF payment means when the extra
            // asked for that.
            this.paymentMeanSelector.load(false, !showTEFPaymentMeans);
        }

        this.layoutHelper = new LayoutHelperCashTransaction();
        configureLayout();

        // The cash box can only be changed with permission and either a secondary cash box or a payment
        boolean hasSecondaryCashBox = configuration.getShop().smallCashBoxId > 0;
        boolean userHasPermission = user.hasPermission(56);
        // Editing needs permission 56 together with either a small cash box configured
        // (smallCashBoxId above 0) or a payment.
        this.frame.setCashBoxEditable(userHasPermission && (hasSecondaryCashBox || controller.isPayment()));

        frame.setDocumentKind(documentKind, controller.isPayment());

        // Only kinds 6, 7 and 8 get the header-plus-voucher design and a fresh document. For any
        // other kind the controller keeps whatever document it already has.
        if (documentKind == 6 || documentKind == 7 || documentKind == 8) {
            documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
            documentDesign.addPart(DocumentDesignPartType.VOUCHER, 0, "");
            documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
            documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();

            documentViewer.setDocumentDesign(documentDesign);

            if (documentKind == 6 || documentKind == 8) {
                // newCashIn receives true for kind 6 and false for kind 8.
                controller.newCashIn(documentKind == 6);
            } else if (documentKind == 7) {
                controller.newCashOut();
                // A cash out starts with a default payment mean, chosen from paymentMeanList when
                // the loyalty balance is being subtracted.
                controller.assignDefaultPaymentMean(subtractLoyaltyBalance, paymentMeanList);
            }
        }

        // Set after the document exists. Without a fixed amount this sets 0.
        controller.setTransactionAmount(BigDecimal.valueOf(amount));
        String concept = extras != null ? extras.getString("concept", "") : "";
        controller.setComment(concept);

        // Created here because it needs the injected cashControl and daoCashType as well as the
        // configuration.
        cashChecker = new CashChecker(cashControl, configuration, daoCashType);
        documentViewer.setShopInfo(controller.getShopInfo());

        timePickerDialog = new TimePickerDialog();
        timePickerDialog.setOnTimePickerDialogListener(this);

        Calendar calendar = Calendar.getInstance();
        // The dialog starts on today's date. showDateSelector uses it only in portrait.
        datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle(MsgCloud.getMessage("SelectDate"));
        datePickerDialog.setCanceledOnTouchOutside(true);

        // A positive fixed amount locks the amount field and disables the cancel option unless
        // "enableCancelButtonWithFixedAmount" is set. Otherwise the amount popup opens at once for
        // a cash out or when CashDro is inactive; a CashDro cash in gets its amount from the
        // device instead.
        if (amount > 0.0) {
            frame.enableAmount(false);

            // cancel button
            if (!enableCancelButtonWithFixedAmount)
                menu.setItemEnabled(5, false);
        } else if (documentKind == 7 || !configuration.getCashdroConfiguration().isActive()) {
            showAmount();
        }

        // With CashDro active, the device's standalone operations are imported under a progress
        // dialog, which onCashdroStandaloneOperationsImportFinished closes.
        if (configuration.getCashdroConfiguration().isActive())
            loadAndSaveCashDroOperations();

        emailService.setOnEMailServiceListener(this);
    }

    /**
     * Hands the main views to the layout helper, which sizes them, and centers each popup on
     * screen.
     */
    private void configureLayout() {
        this.layoutHelper.setMainMenu(menu);
        this.layoutHelper.setFrame(frame);
        this.layoutHelper.setNumericKeyboard(keyboard);
        this.layoutHelper.setKeyboardPopup(keyboardPopup);
        this.layoutHelper.setMessageBox(messageBox);
        this.layoutHelper.setDocumentViewer(documentViewer);
        this.currencySelector.centerInScreen();
        this.paymentMeanSelector.centerInScreen();
        this.cashdroPopup.centerInScreen();
        this.cashBoxMovementPopup.centerInScreen();
        this.cashOutReasonsPopup.centerInScreen();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case 5: // cancel
                setResult(RESULT_CANCELED);
                finish();
                break;

            case 3: // print
                printDocument();
                break;

            case 11: // e-mail
                showKeyboardActivityForEmail();
                break;

            case 2: // save
                // A payment cannot be saved until a provider has been chosen through
                // selectProvider.
                if (controller.isPayment() && controller.getDocument().getHeader().getProviderId() == 0) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProviderIsMandatory"));
                    return;
                }

                // For the cash-in kinds 6 and 8, the first payment mean's net amount is checked
                // against the accumulated cash limit, and the save is refused while a cash
                // withdrawal is due.
                if ((documentKind == 8 || documentKind == 6)
                        && cashChecker.mustExecuteCashWithdrawal(controller.getDocument().getPaymentMeans().get(0).getNetAmount())) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaximumAccumulatedCashExceeded2"));
                    return;
                }

                PaymentMean paymentMean = controller.getPaymentMean();

                // Route order: payment gateway first, then CashDro, then loyalty balance spending,
                // and otherwise totalization straight away. The gateway and CashDro routes
                // continue in onActivityResult or onExternalModuleResult once the device replies.
                if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                    showEPaymentActivity(
                            controller.getPaymentMean(),
                            controller.getDocument());
                } else {
                    if (paymentMean.hasCashDroPayment()) {
                        // A CashDro cash-out payment asks for its reason before any money is
                        // dispensed. Choosing a reason only stores it, so the user saves again,
                        // and with cashOutReasonId now nonzero the device step runs.
                        if (documentKind == 7 && !cashOutReasonsPopup.isEmpty()
                                && controller.getDocument().getHeader().cashOutReasonId == 0 && controller.isPayment()) {
                            cashOutReasonsPopup.show();
                        } else {
                            // With a single CashDro configured its activity opens directly;
                            // otherwise the user picks a device and onCashdroSelected continues.
                            if (configuration.getCashdroConfiguration().hasOnlyOneCashDro())
                                showCashdroPaymentActivity(configuration.getCashdroConfiguration().getList().get(0).deviceId);
                            else
                                showCashDroSelectionPopup();
                        }
                    } else {
                        // A card balance is spent only when a positive cap was passed in and the
                        // kind is not cash in. For example, maxAmount 50 on a cash out goes to
                        // spendCardBalance, whose success then calls checkTotalization.
                        if (controller.maxAmount.doubleValue() > 0
                                && !isCashIn()) {
                            spendCardBalance();
                        } else
                            checkTotalization();
                    }
                }
                break;

            case 1: // ok
                Intent resultIntent = new Intent();
                // The caller receives the document id, the first payment mean id, the kind, net
                // amount, currency and coded date-time. hasDeposit is true only for kind 8 with a
                // positive net amount.
                resultIntent.putExtra("cashTransactionUUID", controller.getDocument().getHeader().getDocumentId().toString());
                resultIntent.putExtra("cashTransactionPaymentMeanId", controller.getDocument().getPaymentMeans().get(0).paymentMeanId);
                resultIntent.putExtra("cashTransactionType", controller.getDocument().getHeader().documentKind);
                resultIntent.putExtra("cashTransactionAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
                resultIntent.putExtra("cashTransactionCurrency", controller.getDocument().getHeader().currencyId);
                resultIntent.putExtra("hasDeposit", documentKind == 8
                        && controller.getDocument().getHeader().getNetAmount().doubleValue() > 0);
                String date = XmlDataUtils.getCodedDateTime(controller.getDocument().getHeader().getDate(),
                        controller.getDocument().getHeader().getTime());
                resultIntent.putExtra("cashTransactionDateTime", date);

                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    @Override
    public void onMessageBoxResult(int requestCode, boolean isOKClicked, int tag) {
        switch (requestCode) {
            case PRINT_RECEIPT_FAILED:
                // Retrying the print only makes sense while the processor still holds a
                // failed-transaction receipt.
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) printReceiptFailed();
                break;
            case PAYMENTGATEWAY_TRANSACTION_OK:
                // Runs when the "TransactionSuccessfully" box shown by onExternalModuleResult is
                // closed, so receipt printing starts after the user has seen the result.
                processPaymentGatewayResponse();
                break;
            case PRINT_MERCHANT_RECEIPT:
                printMerchantReceipt();
                break;
            case CANCEL_PRINT_MERCHANT_RECEIPT:
                // Skipping the merchant receipt still offers the customer receipt when there is
                // one.
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    String cancelidad = MsgCloud.getMessage("Cancel");
                    String impresion = MsgCloud.getMessage("Print");
                    messageBox.showQuery(
                            MsgCloud.getMessage("Print"),
                            MsgCloud.getMessage("PrintCustomerReceiptQuestion"),
                            CANCEL_PRINT_CUSTOMER_RECEIPT, cancelidad,
                            2,
                            PRINT_CUSTOMER_RECEIPT, impresion,
                            1, false);
                }
                break;
            case PRINT_CUSTOMER_RECEIPT:
                printCustomerReceipt();
                break;
            case MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY:
                globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED", "Cancel search inconsistent transaction result", controller.getDocument());
                // Giving up clears the gateway's inconsistent marks and resets the payment mean,
                // so the next save does not go straight back to the gateway with the same mean.
                paymentGatewayUtils.unmarkInconsistentTransactions();
                controller.assignDefaultPaymentMean(subtractLoyaltyBalance, paymentMeanList);
                break;
            case MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY:
                globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED", "Retry to search inconsistent transaction result", controller.getDocument());

                // The retry reuses the current document and payment mean. For an external gateway
                // still flagged with an unknown result, execTransactionAsExternalApp then sends a
                // void or a query instead of a new sale.
                Document documentBackup = controller.getDocument();
                PaymentMean paymentMeanBackup = controller.getPaymentMean();
                showEPaymentActivity(paymentMeanBackup, documentBackup);
                break;
        }
    }

    /**
     * Lists every configured CashDro; the user's choice arrives in onCashdroSelected.
     */
    private void showCashDroSelectionPopup() {
        cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
        cashdroPopup.showCashdroPopup();
    }

    @Override
    public void onCashdroSelected(CashdroDevice cashdroDevice) {
        if (cashdroDevice != null) {
            showCashdroPaymentActivity(cashdroDevice.deviceId);
        }
    }

    /**
     * Opens the amount popup. Its default is maxAmount when nonzero, otherwise the first payment
     * mean's current net amount; for example, with maxAmount 30 the popup opens at 30. The typed
     * value comes back through onKeyboardPopupResult.
     */
    public void showAmount() {
        inputType = InputType.amount;
        this.currencySelector.hide();

        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);

        if (paymentMean != null) {
            this.keyboardPopup.show(KeyboardPopupType.PRICE);
            this.keyboardPopup.setTitle(MsgCloud.getMessage("Amount"));
            this.keyboardPopup.setComment("");
            if (controller.maxAmount.doubleValue() != 0.0) {
                this.keyboardPopup.setDefaultValue(controller.maxAmount.doubleValue());
            } else {
                this.keyboardPopup.setDefaultValue(paymentMean.getNetAmount());
            }
            this.keyboard.show();
        }
    }

    /**
     * Like showAmount, but the default is the first payment mean's amount and the result goes to
     * the tendered amount, which has no cap.
     */
    public void showTenderedAmount() {
        inputType = InputType.tenderedAmount;

        this.currencySelector.hide();
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);

        if (paymentMean != null) {
            this.keyboardPopup.show(KeyboardPopupType.PRICE);
            this.keyboardPopup.setTitle(MsgCloud.getMessage("Tendered"));
            this.keyboardPopup.setComment("");
            this.keyboardPopup.setDefaultValue(paymentMean.getAmount());
            this.keyboard.show();
        }
    }

    /**
     * Closes every overlay, then edits the comment in keyboardInputActivity. The result comes back
     * under ACT_KEYBOARD.
     */
    public void showKeyboardInput() {
        this.keyboard.hide();
        this.keyboardPopup.hide();
        this.currencySelector.hide();
        this.paymentMeanSelector.hide();

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Description"));
        intent.putExtra("defaultValue", controller.getCurrentComment());

        startActivityForResult(intent, ACT_KEYBOARD);
    }

    /**
     * Hides the other overlays so that only the selector is visible; the choice arrives in
     * onCurrencySelected.
     */
    public void showCurrencySelector() {
        this.keyboard.hide();
        this.keyboardPopup.hide();
        this.paymentMeanSelector.hide();
        this.currencySelector.show();
    }

    /**
     * Same pattern as showCurrencySelector; the choice arrives in onPaymentMeanSelected.
     */
    public void showPaymentMeanSelector() {
        this.keyboard.hide();
        this.keyboardPopup.hide();
        this.currencySelector.hide();
        this.paymentMeanSelector.show();
    }

    /**
     * The PaymentMean argument only decides embedded versus external; the capability check uses
     * the document's first payment mean. When that check fails, or the gateway is neither embedded
     * nor external, nothing starts.
     */
    private void showEPaymentActivity(PaymentMean paymentMean, Document document) {
        globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Payment mean: " + paymentMean.getName(), controller.getDocument());

        DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().get(0);

        if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)) {
            if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean))
                execTransactionAsPlugin();
            else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean))
                execTransactionAsExternalApp();
        }
    }

    /**
     * Runs an embedded gateway inside GatewayPaymentActivity. The transaction type is always Sale,
     * and a cash out (kind 7) is flagged as a negative sale.
     */
    private void execTransactionAsPlugin() {
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);

        boolean negativeSale = documentKind == 7;
        TransactionType transactionType = TransactionType.Sale;

        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);

        // Without a gateway device the attempt is only audited and stops; no message is shown.
        if (gatewayDevice != null)
            globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: " + gatewayDevice.getName(), controller.getDocument());
        else {
            globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: Null gatewayDevice", controller.getDocument());
            return;
        }

        ElectronicPayment ePayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());

        // Gateways that cannot take negative sales refuse a cash out before their activity is
        // launched.
        if (negativeSale && ePayment != null && !ePayment.getIElectronicPaymentGateway().supportsNegativeSales()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
            return;
        }

        final Intent intent = new Intent(this, GatewayPaymentActivity.class);
        intent.putExtra("paymentGateway", gatewayDevice.getModel());
        intent.putExtra("transactionType", transactionType);
        intent.putExtra("netAmount", paymentMean.getNetAmountScaled().doubleValue());
        intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
        // The number is only read here. onActivityResult stores the number the gateway returns,
        // and only on RESULT_OK.
        intent.putExtra("ePaymentNumber", ePaymentNumberFactory.getNextEPaymentNumber());
        intent.putExtra("currencyId", paymentMean.currencyId);
        // Partial payments, tips and total editing are switched off, so the gateway charges
        // exactly the document's scaled net amount.
        intent.putExtra("isPartialPaymentForbidden", true);
        intent.putExtra("isTipForbidden", true);
        intent.putExtra("isNegativeSale", negativeSale);
        intent.putExtra("editTotalAmount", false);
        intent.putExtra("currencyISO", paymentMean.getCurrency().getIsoCode());

        startActivityForResult(intent, ACTIVITY_EPAYMENT);
    }

    /**
     * An earlier transaction with an unknown result is resolved first: by a void when the gateway
     * supports it, otherwise by a query. Only then does the cash transaction, when supported, or
     * the sale run. Each answer arrives in onExternalModuleResult.
     */
    private void execTransactionAsExternalApp() {
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);
        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

        if (paymentGateway != null) {
            PaymentGateway.Behavior behavior = paymentGateway.behavior;
            if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
                executePaymentGatewayVoidTransaction();
            } else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
                executePaymentGatewayQueryTransaction();
            } else if (paymentGateway.behavior.supportsCashTransaction) {
                executePaymentGatewayCashTransaction();
            } else
                executePaymentGatewaySaleTransaction();
        } else {
            // With no gateway app for this payment mean, the default payment mean is restored, so
            // the user can save by other means.
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
            controller.assignDefaultPaymentMean(subtractLoyaltyBalance, paymentMeanList);
        }
    }

    /**
     * Shown when the gateway could not confirm how a transaction ended; the buttons lead to the
     * two query cases in onMessageBoxResult.
     */
    public void showInconsistentTransactionQuery() {
        messageBox.showQuery(
                MsgCloud.getMessage("Warning"),
                MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit2"),
                MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY,
                MsgCloud.getMessage("Cancel"),
                2,
                MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY,
                MsgCloud.getMessage("Retry"),
                1,
                false);
    }

    /**
     * Kind 6 sends operation type 2, and kind 7 sends type 3 together with the amount to dispense.
     * Any other kind, such as 8, starts the activity with the device id only.
     */
    private void showCashdroPaymentActivity(int deviceId) {
        final Intent intent = new Intent(this, CashdroPaymentActivity.class);
        intent.putExtra("deviceId", deviceId);

        switch (documentKind) {
            case 6: // cash in
                intent.putExtra("operationType", 2);
                break;

            case 7: // cash out
                intent.putExtra("operationType", 3);
                intent.putExtra("amountToPay", controller.getNetAmount().doubleValue());
                break;
        }

        startActivityForResult(intent, ACT_CASHDRO_PAYMENT);
    }

    /**
     * In landscape a full-screen date selection opens under request code 305; in portrait the
     * DatePickerDialog reports through onDateSet.
     */
    public void showDateSelector() {

        if (ScreenHelper.isHorizontal) {
            final Intent intent = new Intent(this, DateSelectionActivity.class);
            intent.putExtra("rangeMode", false);
            startActivityForResult(intent, 305);
        } else {
            frame.requestFocus();
            this.datePickerDialog.show();
        }
    }

    public void showTimeSelector() {
        // The guard keeps a second tap from adding the same time picker twice.
        if (!this.timePickerDialog.isAlreadyShowing())
            this.timePickerDialog.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onTimePickedUp(int hours, int minutes) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hours);
        selectedCalendar.set(Calendar.MINUTE, minutes);
        Time selectedTime = new Time(selectedCalendar.getTime().getTime());
        this.controller.setTransactionTime(selectedTime);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(year, month, day);

        //remove the time part of the date:
        java.util.Date selectedDate = DateUtils.getDateWithoutTime(selectedCalendar.getTime());

        controller.setTransactionDate(new java.sql.Date(selectedDate.getTime()));
    }

    @Override
    public void onSoftKeyClicked(String key) {
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(key);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult metricResult, boolean negative) {
        if (resultType != KeyboardPopupResultType.CANCELED) {
            BigDecimal value = BigDecimal.valueOf(result.doubleValue);

            // amounts must stay below 1.000.000.000
            if (Math.abs(value.doubleValue()) >= 1000000000)
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
            else {
                if (inputType == InputType.amount) {
                    // An amount above a positive cap is replaced by zero after the warning. For
                    // example, with maxAmount 50, typing 60 sets the amount to 0, and typing 40
                    // sets 40.
                    if (controller.maxAmount.compareTo(BigDecimal.ZERO) > 0
                            && value.doubleValue() > controller.maxAmount.doubleValue()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotExceedCardBalance"));
                        value = BigDecimal.ZERO;
                    }
                    controller.setTransactionAmount(value);
                } else
                    controller.setTransactionTenderedAmount(value);
            }
        }
        this.keyboard.hide();
    }

    @Override
    public void onDocumentChange(Document document) {
        boolean cashTransactionsAreSupported = paymentGatewayUtils.supportsCashTransactions(controller.getPaymentMean());

        frame.setDocument(document, cashTransactionsAreSupported);

        boolean enabled = !document.getPaymentMeans().isEmpty() && (document.getPaymentMeans().get(0).paymentMeanId == 1000000
                || document.getPaymentMeans().get(0).getNetAmount().doubleValue() != 0.0 || cashTransactionsAreSupported);
        menu.setSaveEnabled(enabled);
    }

    @Override
    public void onPaymentMeanChange(boolean isOverPaymentAllowed) {
        frame.setOverPaymentAllowed(isOverPaymentAllowed);
    }

    @Override
    public void onCurrencyChange(final Currency currency) {
        // The frame redraws the amounts of the first payment mean in the new currency.
        frame.setCurrency(currency, controller.getDocument().getPaymentMeans().get(0));
    }

    @Override
    public void onCardBalanceSpent(final boolean success, final String message) {
        runOnUiThread(() -> {
            if (success)
                checkTotalization();
            else
                messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onException(final Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (isCashIn()) {
                globalAuditManager.audit("CASHIN - EXCEPTION", ex.getMessage(), controller.getDocument());
            } else if (isCashOut()) {
                globalAuditManager.audit("CASHOUT - EXCEPTION", ex.getMessage(), controller.getDocument());
            }
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void onCashdroException(final Exception ex) {
        // CashDro errors close the progress dialog opened for the import and are shown under a
        // fixed "CashDro" title.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show("CashDro", ex.getMessage());
        });
    }

    @Override
    public void onCurrencySelected(boolean cancelled, Currency currency) {
        if (!cancelled && currency != null) {
            controller.setCurrency(currency.currencyId);
        }
    }

    @Override
    public void onPaymentMeanSelected(Object sender, boolean cancelled, PaymentMean paymentMean) {
        if (!cancelled && paymentMean != null) {
            controller.setPaymentMean(paymentMean);
        }
    }

    /**
     * A fiscal printer that can open the drawer takes priority. Otherwise the configured drawer
     * device is used: connection 7 through an ICashDrawer picked by model name, connection 6
     * through the printer. Any other connection does nothing.
     */
    private void openCashDrawer() {
        boolean usingFiscalPrinter = false;

        if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
            this.fiscalPrinter.openCashDrawer(this);
            usingFiscalPrinter = true;
        }

        if (!usingFiscalPrinter) {
            CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();

            if (cashDrawerDevice != null) {
                if (cashDrawerDevice.connection == 7) {
                    boolean cashRegisterInitialized;
                    ICashDrawer cashDrawer;

                    if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
                        cashDrawer = new TPS680CashDrawer(this);
                    } else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
                        cashDrawer = new SUN9CashDrawer();
                    } else {
                        cashDrawer = DevicesProvider.getCashDrawer(this);
                    }

                    // The drawer opens, and the opening is recorded, only when the driver reports
                    // itself initialized.
                    cashRegisterInitialized = cashDrawer.isInitialized();

                    if (cashRegisterInitialized) {
                        cashDrawer.openDrawer();
                        try {
                            Pos pos = configuration.getPos();
                            // The opening is booked on cashCountPosId when set, otherwise on the
                            // POS's own id; for example, cashCountPosId 0 with posId 3 books it on
                            // 3. The last argument is 5 for cash in and 6 otherwise.
                            int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                            daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, daoCashType.getNextNumber(6, posId),
                                    isCashIn() ? 5 : 6);
                        } catch (ConnectionException e) {
                            // the opening is not registered
                        }
                    }
                } else if (cashDrawerDevice.connection == 6) {
                    PrinterManager printerManager = DevicesProvider.getPrinter(this);

                    if ((printerManager != null) && printerManager.isInitialized) {
                        OpenCashDrawer.openCashDrawer(printerManager);
                        try {
                            Pos pos = configuration.getPos();
                            int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                            daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, daoCashType.getNextNumber(6, posId),
                                    isCashIn() ? 5 : 6);
                        } catch (ConnectionException e) {
                            // the opening is not registered
                        }
                    }
                }
            }
        }
    }

    /**
     * The shop's e-mail address is offered as the default. The result comes back under request
     * code 103 and goes to sendDocumentEmail.
     */
    private void showKeyboardActivityForEmail() {
        this.keyboard.hide();
        this.keyboardPopup.hide();
        this.currencySelector.hide();
        this.paymentMeanSelector.hide();

        final Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Email"));
        intent.putExtra("defaultValue", configuration.getShop().getEmail());

        startActivityForResult(intent, ACT_KEYBOARD_EMAIL);
    }

    /**
     * Sends the document as an image. The progress dialog shown here is closed by onEmailSent or
     * onEmailSendFailed.
     */
    private void sendDocumentEmail(String email) {
        // Colombian documents separate the serie and the number with a space
        String serie_separator = "-";
        if (configuration != null && configuration.isColombia()) {
            serie_separator = " ";
        }

        Document document = controller.getDocument();
        // For example, series "A" and number 12 give "A-12" ("A 12" in Colombia), and an empty or
        // null series gives just "12". That text goes into the subject and into the attachment
        // name "A-12.jpg".
        String documentDescription =
                (document.getHeader().getSerie() != null && !document.getHeader().getSerie().isEmpty() ? document.getHeader().getSerie() + serie_separator : "") +
                        document.getHeader().number;

        DocumentGenerator documentGenerator;

        // The data provider must hold the document's data before the generator draws the e-mail
        // image from it.
        dataProvider.extractDataFromDocument(document);
        documentGenerator = new DocumentGenerator(this);

        emailService.sendEmail(email, MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentDescription, documentDescription + ".jpg", documentGenerator.generateDocument4Email(dataProvider));
        showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));

    }

    @Override
    public void onEmailSendFailed(final String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onEmailSent(String descriptionAndEmail) {
        runOnUiThread(() -> {
            hideProgressDialog();
        });
    }

    @Override
    public void onException(final String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (isCashIn()) {
                globalAuditManager.audit("CASHIN - EXCEPTION", message, controller.getDocument());
            } else if (isCashOut()) {
                globalAuditManager.audit("CASHOUT - EXCEPTION", message, controller.getDocument());
            }
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    /**
     * A ready-made ticket text stored on the header is printed raw to the default printer;
     * otherwise the whole document is printed. Only a failed print job shows a message.
     */
    private void printDocument() {
        PrintResult result;

        if (controller.getDocument().getHeader().hasTicketToPrint()) {
            result = PrintManagement.printRawDocument(controller.getDocument().getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
        } else {
            result = PrintManagement.printDocument(this, controller.getDocument(), configuration, true);
        }

        if (!result.isPrintJobOK()) {
            messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
        }
    }

    @Override
    public void onPrintFinished(PrintResult result) {
        runOnUiThread(() -> {
            switch (result.getPrintStatus()) {
                case NO_PAPER:
                case CONNECTION_FAILED:
                case ERROR:
                    messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * When the fiscal printer accepts the cash in or cash out, totalization waits for its result:
     * onExternalModuleResult handles codes 1014/1015 and then calls doTotalization. If the module
     * lacks the ability or its call returns false, totalization runs locally at once.
     */
    private void totalize() {
        if (fiscalPrinter != null) {
            if (isCashIn() && fiscalPrinter.behavior.canRegisterCashIn) {
                if (fiscalPrinter.cashIn(this, controller.getDocument())) {
                    globalAuditManager.audit("FISCAL MODULE - REQUEST", "Cash In");
                    return;
                }
            } else if (isCashOut() && fiscalPrinter.behavior.canRegisterCashOut) {
                if (fiscalPrinter.cashOut(this, controller.getDocument())) {
                    globalAuditManager.audit("FISCAL MODULE - REQUEST", "Cash Out");
                    return;
                }
            }
        }

        if (isCashIn())
            globalAuditManager.audit("CASHIN - TOTALIZE", controller.getDocument().getHeader().getNetAsString(false));
        else if (isCashOut())
            globalAuditManager.audit("CASHOUT - TOTALIZE", controller.getDocument().getHeader().getNetAsString(false));

        doTotalization();
    }

    private boolean isCashIn() {
        return this.documentKind == 6 || this.documentKind == 8;
    }

    private boolean isCashOut() {
        return this.documentKind == 7;
    }

    /**
     * A reason is required only for a cash-out payment with a nonzero net amount when reasons
     * exist and none is set. Selecting one only stores it, so the save is pressed again to
     * continue.
     */
    private void checkTotalization() {
        if (this.documentKind == 7 && !cashOutReasonsPopup.isEmpty()
                && controller.getDocument().getHeader().cashOutReasonId == 0 && controller.isPayment()
                && controller.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
            cashOutReasonsPopup.show();
        } else {
            totalize();
        }
    }

    /**
     * contabilizeCashCount sits in the finally, so it runs whether totalize succeeds, returns
     * false or throws. Kind 8 keeps its controls editable, and its printer button is enabled only
     * in Sweden.
     */
    private void doTotalization() {
        try {
            if (controller.totalize()) {
                if (controller.getDocument().getDocumentKind() != 8)
                    frame.disableControls();

                documentViewer.setDocument(controller.getDocument());
                documentViewer.setVisibility(View.VISIBLE);
                menu.showAfterSaveButtons();
                menu.setPrinterEnabled(controller.getDocument().getDocumentKind() != 8 || configuration.isSweden());

                // The drawer opens only for cash payment means other than id 1000000.
                if (controller.getPaymentMean().isCash && controller.getPaymentMean().paymentMeanId != 1000000)
                    openCashDrawer();
            }
        } finally {
            controller.contabilizeCashCount();
        }
    }

    /**
     * Blocks the screen with a progress dialog while the builder imports; the builder reports back
     * through onCashdroStandaloneOperationsImportFinished or onCashdroException.
     */
    private void loadAndSaveCashDroOperations() {
        showProgressDialog(MsgCloud.getMessage("AccessingCashDro"));
        this.cashdroOperationsBuilder.loadAndSaveCashDroOperations();
    }

    @Override
    public void onCashdroStandaloneOperationsImportFinished() {
        runOnUiThread(() -> {
            hideProgressDialog();
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean responseChecked;

        responseChecked = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!responseChecked && fiscalPrinter != null)
            responseChecked = fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);

        if (!responseChecked && loyaltyModule != null)
            responseChecked = this.loyaltyModule.checkResult(this, requestCode, resultCode, data, this);

        if (!responseChecked) {
            switch (requestCode) {
                case ACT_CASHDRO_PAYMENT:
                    try {
                        CashdroPaymentSummary cashdroPaymentSummary = null;

                        // Of the summaries returned, only the one in the default currency is used;
                        // if none matches, cashdroPaymentSummary stays null.
                        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                            CashdroPaymentResponse cashdroPaymentResponse = (CashdroPaymentResponse) data.getExtras().getSerializable("response");

                            if (cashdroPaymentResponse != null) {
                                for (CashdroPaymentSummary it : cashdroPaymentResponse.getPaymentSummaryList()) {
                                    if (it.currencyId == configuration.getDefaultCurrency().currencyId) {
                                        cashdroPaymentSummary = it;
                                        break;
                                    }
                                }
                            }

                            if (cashdroPaymentSummary != null) {
                                switch (documentKind) {
                                    case 6:
                                        globalAuditManager.audit("CASHDRO - CASH IN Finalized", "Amount: " + DecimalUtils.getAmountAsString(cashdroPaymentSummary.getAmount(), 2));
                                        controller.setTransactionAmount(cashdroPaymentSummary.getAmount());
                                        controller.setCashdroDeviceId(cashdroPaymentResponse.cashdroId);
                                        checkTotalization();
                                        break;

                                    case 7:
                                        globalAuditManager.audit("CASHDRO - CASH OUT Finalized", "Amount: " + DecimalUtils.getAmountAsString(cashdroPaymentSummary.getAmount().negate(), 2));
                                        // The summary amount is negated for a cash out, so 20.00
                                        // taken from the device is stored as -20.00.
                                        controller.setTransactionAmount(cashdroPaymentSummary.getAmount().negate());
                                        controller.setCashdroDeviceId(cashdroPaymentResponse.cashdroId);
                                        // isCashIn is false for kind 7, so here only a positive
                                        // maxAmount decides whether the card balance is spent.
                                        if (controller.maxAmount.doubleValue() > 0
                                                && !isCashIn()) {
                                            spendCardBalance();
                                        } else
                                            checkTotalization();
                                        break;
                                }
                            }
                        }

                        // A cash out with no usable summary shows an error. A cash in without one
                        // ends silently and leaves the document unsaved.
                        if (cashdroPaymentSummary == null && documentKind == 7) {
                            globalAuditManager.audit("CASHDRO - CASH OUT ERROR", "Payment not available");
                            hideProgressDialog();
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"));
                        }
                    } finally {
                        // The background added in onCreate is hidden even when the handling above
                        // throws.
                        cashdroPopup.hideBackground();
                    }

                    break;

                case ACTIVITY_EPAYMENT:
                    if (resultCode == Activity.RESULT_OK) {
                        globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS", controller.getDocument());

                        // The gateway's returned number becomes the last used one. The payment
                        // mean also receives the gateway's document id, transaction id,
                        // authorization id and token before the save continues.
                        int ePaymentNumber = data.getIntExtra("ePaymentNumber", 0);
                        ePaymentNumberFactory.setLastEPaymentNumber(ePaymentNumber);

                        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);

                        paymentMean.ePaymentNumber = data.getIntExtra("documentId", 0);
                        paymentMean.transactionId = data.getStringExtra("transactionId");
                        paymentMean.authorizationId = data.getStringExtra("authorizationId");
                        paymentMean.token = data.getStringExtra("token");

                        checkTotalization();
                    } else {
                        PaymentMean paymentMean = controller.getPaymentMean();
                        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);

                        // Without an embedded gateway configuration a failed result is ignored.
                        // Otherwise a timed-out transaction leads to the retry/cancel query, and
                        // any other failure restores the default payment mean.
                        if (gatewayDevice != null) {
                            ElectronicPayment ePayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());

                            if (ePayment.isThereAnInconsistentTransaction.get()) {
                                globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", controller.getDocument());
                                // The embedded gateway is resynced to the number this transaction
                                // was sent with. That number was taken from getNextEPaymentNumber
                                // and is stored only on success, so the current next value is it.
                                int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
                                ePayment.lastInvoice.set(lastEPaymentNumber);
                                showInconsistentTransactionQuery();
                            } else {
                                globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed", controller.getDocument());
                                controller.assignDefaultPaymentMean(subtractLoyaltyBalance, paymentMeanList);
                            }
                        }
                    }
                    break;

                case ACT_KEYBOARD:
                    if (resultCode == Activity.RESULT_OK) {
                        // if the user cancels the activity the comment remains as it was
                        String value = data.getStringExtra("value");
                        // The value returned by keyboardInputActivity replaces the comment.
                        controller.setComment(value);
                    }
                    break;

                case 103: //EMAIL:
                    if (resultCode == Activity.RESULT_OK) {
                        String value = data.getStringExtra("value");
                        sendDocumentEmail(value);
                    }
                    break;

                case 143: // provider selection
                    if (resultCode == Activity.RESULT_OK) {
                        // The controller and the frame both get the provider, which lets the save
                        // option's provider check pass.
                        int providerId = data.getIntExtra("providerId", 0);
                        String providerName = data.getStringExtra("providerName");
                        controller.setProvider(providerId, providerName);
                        frame.setProvider(providerName);
                    }
                    break;

                case 305: // date selection
                    if (resultCode == Activity.RESULT_OK) {
                        long startDateUTCValue = data.getLongExtra("startDate", 0);
                        // A missing or zero start date leaves the transaction date unchanged.
                        if (startDateUTCValue > 0) {
                            controller.setTransactionDate(new java.sql.Date(startDateUTCValue));
                        }
                    }
                    break;

                // Codes 1011, 1014 and 1015 get here only when the earlier fiscal printer check
                // did not claim the result; on RESULT_OK they are offered to it once more.
                case 1011:
                    if (resultCode == Activity.RESULT_OK && fiscalPrinter != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;
                case 1015:
                case 1014:
                    if (resultCode == Activity.RESULT_OK && fiscalPrinter != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;
            }
        }
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean successful, Object data, String errorMessage, GuiceActivity fromActivity) {
        if (module.moduleType == 1000) { // payment gateway
            PaymentGateway paymentGateway = (PaymentGateway) module;
            TransactionResponse transactionResponse = data == null ? null : (TransactionResponse) data;

            // The response is stored even on failure, so the failed-transaction receipt can still
            // be printed.
            paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);
            if (successful) {
                if (transactionResponse == null) {
                    // A success without a response is only audited; the document is left unsaved.
                    globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS but RESPONSE is NULL", controller.getDocument());
                    return;
                }

                if (transactionResponse.getTransactionType().equals("SALE")
                        || transactionResponse.getTransactionType().equals("NEGATIVE_SALE")
                        || transactionResponse.getTransactionType().equals("QUERY_TRANSACTION")
                        || transactionResponse.getTransactionType().equals("CASH_IN")
                        || transactionResponse.getTransactionType().equals("CASH_OUT")) {
                    globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS.", controller.getDocument());

                    // The request methods store the number they send as the last one before
                    // sending, so next minus one gives it back. For example, a sale sent with 41
                    // makes the next number 42, and 41 is recorded. Voids and queries reuse that
                    // same stored number.
                    int ePaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
                    ePaymentNumber--;

                    BigDecimal amount = BigDecimal.valueOf(transactionResponse.getAmount());
                    String transactionData = transactionResponse.getTransactionData();
                    DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);
                    paymentMean.ePaymentNumber = ePaymentNumber;
                    paymentMean.transactionData = transactionData;
                    paymentMean.setAmount(amount);

                    // For cash transactions the gateway's amount also becomes the net amount, and
                    // sendDocumentChange refreshes the frame and the save button.
                    if (transactionResponse.getTransactionType().equals("CASH_IN")
                            || transactionResponse.getTransactionType().equals("CASH_OUT")) {
                        paymentMean.setNetAmount(amount);
                        controller.sendDocumentChange();
                    }

                    if (controller.maxAmount.doubleValue() > 0
                            && !isCashIn()) {
                        spendCardBalance();
                    } else
                        checkTotalization();

                    // Closing this box triggers PAYMENTGATEWAY_TRANSACTION_OK in
                    // onMessageBoxResult, which starts receipt printing.
                    messageBox.show(PAYMENTGATEWAY_TRANSACTION_OK, "", MsgCloud.getMessage("TransactionSuccessfully"));
                    return;
                }

                // Once the void succeeds, the unknown flag is cleared and a new sale is sent right
                // away for the same payment mean.
                if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
                    paymentGateway.isThereAnUnknownResultTransaction = false;
                    executePaymentGatewaySaleTransaction();
                    return;
                }

            } else if (transactionResponse != null) {
                if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
                    globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", controller.getDocument());

                    // The flag makes the next attempt on this gateway start with a void or a
                    // query.
                    paymentGateway.isThereAnUnknownResultTransaction = true;
                    showInconsistentTransactionQuery();
                } else {
                    globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + errorMessage, controller.getDocument());
                    paymentGateway.isThereAnUnknownResultTransaction = false;
                    controller.assignDefaultPaymentMean(subtractLoyaltyBalance, paymentMeanList);
                    // Shown under PRINT_RECEIPT_FAILED, so closing the box prints the
                    // failed-transaction receipt when the processor holds one.
                    messageBox.show(PRINT_RECEIPT_FAILED, transactionResponse.getErrorMessageTitle(), errorMessage);
                }
            }
        } else if (module.moduleType == 1001) { // fiscal printer
            // Code 1011 only reports errors. For 1014 and 1015, totalization continues even after
            // an error, and the fiscal receipt is built from the returned XML first when there is
            // any.
            switch (requestCode) {
                case 1011:
                    if (!successful)
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    break;

                case 1014:
                case 1015:
                    if (!successful)
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);

                    globalAuditManager.audit("TOTAL - FISCAL MODULE", "Result ok ");
                    String documentResponseData = (String) data;
                    if (documentResponseData != null) {
                        DocumentAPIDocumentResult.DocumentResultReceipt documentResult = XMLBuilder.getDocumentReceiptFromXML(documentResponseData);
                        fiscalPrinter.buildReceipt(controller.getDocument(), documentResult);
                    }

                    doTotalization();
                    break;
            }
        } else if (module.moduleType == 1002) { // loyalty
            switch (requestCode) {
                // Result of loyaltyModule.spendCardBalance: success continues the save, and
                // failure shows the module's error.
                case 3009: // spend card balance
                    if (successful) {
                        checkTotalization();
                    } else {
                        // An empty error from the module is replaced by a generic "not completed"
                        // message.
                        if (errorMessage == null || errorMessage.isEmpty())
                            errorMessage = MsgCloud.getMessage("TransactionNotCompleted");

                        globalAuditManager.audit("LOYALTY - MODULE EXCEPTION", errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
            }
        }
    }

    /**
     * The number is stored as last used before the request is sent, so onExternalModuleResult can
     * recover it as next minus one. A cash out becomes a NEGATIVE_SALE when the gateway supports
     * it; otherwise the default payment mean is restored.
     */
    private void executePaymentGatewaySaleTransaction() {
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);
        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

        globalAuditManager.audit("PAYMENT GATEWAY - START SALE TRANSACTION", "External gateway: " + (paymentGateway != null ? paymentGateway.getName() : "null"), controller.getDocument());

        int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();

        ePaymentNumberFactory.setLastEPaymentNumber(lastEPaymentNumber);

        if (documentKind == 7) {
            if (paymentGateway.behavior.supportsNegativeSales) {
                TransactionRequest transactionRequest = new TransactionRequest();
                transactionRequest.setTransactionType("NEGATIVE_SALE");
                transactionRequest.setAmount(paymentMean.getNetAmount().doubleValue());
                transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
                transactionRequest.setCurrencyISO(paymentMean.getCurrency().getIsoCode());
                transactionRequest.setTransactionId(lastEPaymentNumber);
                transactionRequest.receiptPrinterColumns = getPrinterColumns();

                // An over-payment type of -1 tells the gateway that this payment mean does not
                // accept over-payment.
                if (paymentMean.isOverPaymentSupported)
                    transactionRequest.setOverPaymentType(paymentMean.overPaymentType);
                else
                    transactionRequest.setOverPaymentType(-1);

                paymentGateway.transaction(this, this, transactionRequest);
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
                controller.assignDefaultPaymentMean(subtractLoyaltyBalance, paymentMeanList);
            }
        } else {
            TransactionRequest transactionRequest = new TransactionRequest();
            transactionRequest.setTransactionType("SALE");
            transactionRequest.setAmount(paymentMean.getNetAmount().doubleValue());
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
            transactionRequest.setCurrencyISO(paymentMean.getCurrency().getIsoCode());
            transactionRequest.setTransactionId(lastEPaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();

            if (paymentMean.isOverPaymentSupported)
                transactionRequest.setOverPaymentType(paymentMean.overPaymentType);
            else
                transactionRequest.setOverPaymentType(-1);

            paymentGateway.transaction(this, this, transactionRequest);
        }
    }

    /**
     * The void targets the earlier unresolved transaction, so it reuses the last stored number
     * (next minus one) and takes no new one. For example, a sale sent with 41 that timed out is
     * voided as 41.
     */
    private void executePaymentGatewayVoidTransaction() {
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);
        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

        globalAuditManager.audit("PAYMENT GATEWAY - START VOID TRANSACTION", "External gateway: " + (paymentGateway != null ? paymentGateway.getName() : "null"), controller.getDocument());

        int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber() - 1;

        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.setTransactionType("VOID_TRANSACTION");
        transactionRequest.setAmount(paymentMean.getNetAmount().doubleValue());
        transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
        transactionRequest.setCurrencyISO(paymentMean.getCurrency().getIsoCode());
        transactionRequest.setTransactionId(lastEPaymentNumber);
        transactionRequest.receiptPrinterColumns = getPrinterColumns();

        if (paymentMean.isOverPaymentSupported)
            transactionRequest.setOverPaymentType(paymentMean.overPaymentType);
        else
            transactionRequest.setOverPaymentType(-1);

        paymentGateway.transaction(this, this, transactionRequest);
    }

    /**
     * Asks the gateway how the earlier unresolved transaction ended, using the same reused number
     * as the void.
     */
    private void executePaymentGatewayQueryTransaction() {
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);
        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

        globalAuditManager.audit("PAYMENT GATEWAY - START QUERY TRANSACTION", "External gateway: " + (paymentGateway != null ? paymentGateway.getName() : "null"), controller.getDocument());

        int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber() - 1;

        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.setTransactionType("QUERY_TRANSACTION");
        transactionRequest.setAmount(paymentMean.getNetAmount().doubleValue());
        transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
        transactionRequest.setCurrencyISO(paymentMean.getCurrency().getIsoCode());
        transactionRequest.setTransactionId(lastEPaymentNumber);
        transactionRequest.receiptPrinterColumns = getPrinterColumns();

        if (paymentMean.isOverPaymentSupported)
            transactionRequest.setOverPaymentType(paymentMean.overPaymentType);
        else
            transactionRequest.setOverPaymentType(-1);

        paymentGateway.transaction(this, this, transactionRequest);
    }

    /**
     * Cash transactions send no tender type or over-payment setting, and do nothing when no
     * gateway is found. Like the sale, they store their number before sending.
     */
    private void executePaymentGatewayCashTransaction() {
        DocumentPaymentMean paymentMean = controller.getDocument().getPaymentMeans().get(0);
        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

        if (paymentGateway != null) {
            globalAuditManager.audit("PAYMENT GATEWAY - START CASH TRANSACTION", "External gateway: " + paymentGateway.getName(), controller.getDocument());

            int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
            ePaymentNumberFactory.setLastEPaymentNumber(lastEPaymentNumber);

            TransactionRequest transactionRequest = new TransactionRequest();
            transactionRequest.setTransactionType(isCashIn() ? "CASH_IN" : "CASH_OUT");
            transactionRequest.setAmount(paymentMean.getNetAmount().doubleValue());
            transactionRequest.setCurrencyISO(paymentMean.getCurrency().getIsoCode());
            transactionRequest.receiptPrinterColumns = getPrinterColumns();
            transactionRequest.setTransactionId(lastEPaymentNumber);
            paymentGateway.transaction(this, this, transactionRequest);
        }
    }

    /**
     * The merchant receipt prints first, and printMerchantReceipt then offers the customer
     * receipt. With no merchant receipt, the user is asked straight away about the customer
     * receipt.
     */
    private void processPaymentGatewayResponse() {
        if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            printMerchantReceipt();
        } else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            String cancelidad = MsgCloud.getMessage("Cancel");
            String impresion = MsgCloud.getMessage("Print");
            messageBox.showQuery(
                    MsgCloud.getMessage("Print"),
                    MsgCloud.getMessage("PrintCustomerReceiptQuestion"),
                    CANCEL_PRINT_CUSTOMER_RECEIPT, cancelidad,
                    2,
                    PRINT_CUSTOMER_RECEIPT, impresion,
                    1, false);
        }
    }

    /**
     * Receipts are formatted for the default printer's column count, or 42 columns when no default
     * printer is configured.
     */
    private int getPrinterColumns() {
        PrinterDevice printerDevice = configuration.getDefaultPrinter();

        if (printerDevice == null)
            return 42;

        return printerDevice.numCols;
    }

    /**
     * The Handler is created on the UI thread, so the delayed lambda also runs there 500 ms later.
     * Graphic mode is used unless the printer is driven by the library. A retry reuses the receipt
     * parsed in processPaymentGatewayResponse.
     */
    private void printMerchantReceipt() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        // printing starts after a short delay
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            PrintResult result;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
                result = PrintManagement.printImage(this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
            } else {
                result = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt(), this, configuration.getDefaultPrinter());
            }

            // A failed print offers retry or cancel; cancel still leads to the customer receipt
            // through CANCEL_PRINT_MERCHANT_RECEIPT.
            if (!result.isPrintJobOK()) {
                String cancelidad = MsgCloud.getMessage("Cancel");
                String impresion = MsgCloud.getMessage("Print");
                messageBox.showQuery(
                        MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + result.getErrorMessage(),
                        CANCEL_PRINT_MERCHANT_RECEIPT, cancelidad,
                        2,
                        PRINT_MERCHANT_RECEIPT, impresion,
                        1, false);
            } else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                String cancelidad = MsgCloud.getMessage("Cancel");
                String impresion = MsgCloud.getMessage("Print");
                messageBox.showQuery(
                        MsgCloud.getMessage("Print"),
                        MsgCloud.getMessage("PrintCustomerReceiptQuestion"),
                        CANCEL_PRINT_CUSTOMER_RECEIPT, cancelidad,
                        2,
                        PRINT_CUSTOMER_RECEIPT, impresion,
                        1, false);
            }

            hideProgressDialog();
        }, 500);
    }

    /**
     * Same delayed pattern as printMerchantReceipt, but the customer receipt is parsed again on
     * every attempt, retries included.
     */
    private void printCustomerReceipt() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        // printing starts after a short delay
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            PrintResult result;
            paymentGatewayReceiptProcessor.parseCustomerReceipt();

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
                result = PrintManagement.printImage(this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
            } else {
                result = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, configuration.getDefaultPrinter());
            }

            if (!result.isPrintJobOK()) {
                String cancelidad = MsgCloud.getMessage("Cancel");
                String impresion = MsgCloud.getMessage("Print");
                messageBox.showQuery(
                        MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + result.getErrorMessage(),
                        CANCEL_PRINT_CUSTOMER_RECEIPT, cancelidad,
                        2,
                        PRINT_CUSTOMER_RECEIPT, impresion,
                        1, false);
            }

            hideProgressDialog();
        }, 500);
    }

    /**
     * The failed-transaction receipt is always printed as raw text; the retry button reuses
     * PRINT_RECEIPT_FAILED.
     */
    private void printReceiptFailed() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        // printing starts after a short delay
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            PrintResult result;

            paymentGatewayReceiptProcessor.parseReceiptFailed();
            result = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, configuration.getDefaultPrinter());

            if (!result.isPrintJobOK()) {
                String cancelidad = MsgCloud.getMessage("Cancel");
                String impresion = MsgCloud.getMessage("Print");
                messageBox.showQuery(
                        MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + result.getErrorMessage(),
                        CANCEL_PRINT_RECEIPT_FAILED, cancelidad,
                        2,
                        PRINT_RECEIPT_FAILED, impresion,
                        1, false);
            }

            hideProgressDialog();
        }, 500);
    }

    /**
     * Kind 6 lists the cash-in movements, and kind 7 lists payment or cash-out movements depending
     * on the payment flag. Any other value shows the popup with whatever it held before.
     */
    public void showCashBoxMovementPopup(int cashBoxKind) {
        switch (cashBoxKind) {
            case 6: {
                List<CashBoxTransaction> transactions = controller.getCashBoxTransactionsForCashIn();
                cashBoxMovementPopup.initialize(transactions);
                break;
            }
            case 7: {
                List<CashBoxTransaction> transactions =
                        controller.isPayment() ? controller.getCashBoxTransactionsForPayment() : controller.getCashBoxTransactionsForCashOut();
                cashBoxMovementPopup.initialize(transactions);
                break;
            }
        }

        cashBoxMovementPopup.show();
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int option, String text, Object contextObject) {
        if (sender == cashBoxMovementPopup && contextObject != null) {
            CashBoxTransaction cashBoxTransaction = (CashBoxTransaction) contextObject;
            controller.setCashBoxTransaction(cashBoxTransaction);
        }
    }

    @Override
    public void onCashBoxTransactionChanged(CashBoxTransaction cashBoxTransaction) {
        frame.setCashBoxTransaction(cashBoxTransaction);
    }

    @Override
    public void onCashOutReasonSelected(CashOutReason reason) {
        // Only stores the reason; checkTotalization runs on the next save.
        controller.setCashOutReasonId(reason.cashOutReasonId, reason.getName());
    }

    @Override
    public void onCashOutReasonCancelled(String errorMessage) {
        // A null message means a plain cancel, so nothing is shown.
        if (errorMessage != null) {
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        }
    }

    public void selectProvider() {
        // The chosen provider comes back under request code 143 in onActivityResult.
        startActivityForResult(new Intent(this, ProviderSelectionActivity.class), 143);
    }

    public void selectCashOutReason() {
        if (documentKind == 7 && !cashOutReasonsPopup.isEmpty()) {
            cashOutReasonsPopup.show();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Spends the controller's net amount from the card. With POS module 16 active, the loyalty
     * module does it and answers under code 3009; otherwise the gift card controller does it and
     * answers through onCardBalanceSpent.
     */
    private void spendCardBalance() {
        BigDecimal amount = controller.getNetAmount();

        if (this.configuration.getPos().isModuleActive(16)) {

            globalAuditManager.audit("LOYALTY - SUBTRACT BALANCE REQUEST", "amount: " + amount.toString());

            loyaltyModule.spendCardBalance(this, this, controller.getDocument().getHeader().getDocumentId(),
                    (controller.alias == null ? "" : controller.alias), controller.customerId, amount.doubleValue(), false, null);
        } else {
            globalAuditManager.audit("HIOPOS LOYALTY - SUBTRACT BALANCE REQUEST", "amount: " + amount.toString());

            // The card currency is the first payment mean's currency, or the default currency when
            // the document has no payment mean.
            int cardCurrency = configuration.getDefaultCurrency().currencyId;

            if (!controller.getDocument().getPaymentMeans().isEmpty())
                cardCurrency = controller.getDocument().getPaymentMeans().get(0).currencyId;

            giftCardController.spendLoyaltyCardBalance(controller.getDocument(), controller.originCardCurrencyId, user.getSellerId(),
                    controller.cardId, controller.getDocument().getHeader().getDocumentId(), amount.doubleValue(), cardCurrency,
                    new Timestamp(new Date().getTime()), new LoyaltyCard());
        }
    }

    /**
     * Ids that resolve to no payment mean are skipped and the order is kept. The picker then
     * renames the gateway means in the list before the selector shows them.
     */
    private List<PaymentMean> getPaymentMeansForSubtractLoyaltyBalance(ArrayList<Integer> paymentMeanIds) {
        List<PaymentMean> paymentMeanList = new ArrayList<>();

        for (Integer paymentMeanId : paymentMeanIds) {
            PaymentMean cashPaymentMean = paymentGatewayUtils.getPaymentMean(paymentMeanId);

            if (cashPaymentMean != null)
                paymentMeanList.add(cashPaymentMean);
        }

        paymentMeanPicker.changeGatewayPaymentMeanNames(paymentMeanList);
        return paymentMeanList;
    }

    /**
     * This screen uses only onCardBalanceSpent from the gift card listener; these events are
     * ignored.
     */
    @Override
    public void startGiftCardCreationProcess(String message) {
    }

    @Override
    public void onGiftCardCreated(LoyaltyCard loyaltyCard) {

    }

    @Override
    public void startCardBalanceIncrease(LoyaltyCard loyaltyCard) {

    }

    @Override
    public void onCardBalanceLoaded(LoyaltyCard loyaltyCard) {

    }

    /**
     * Values of inputType: the keyboard popup edits either the transaction amount or the tendered
     * amount.
     */
    private enum InputType {amount, tenderedAmount}
}
