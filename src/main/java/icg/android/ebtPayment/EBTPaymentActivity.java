/*
 * Collects an EBT food-stamp amount for a loaded document, charges it through a configured payment
 * gateway, and returns the outcome to the calling screen. onCreate reads the gateway name and
 * document id from the intent, and the calculator reports the loaded document and amount changes
 * back through listener callbacks. Accept starts either an embedded gateway activity, whose result
 * comes back in onActivityResult under request code 307, or an external module transaction, whose
 * result comes back in onExternalModuleResult. Message-box ids then drive a chain of
 * receipt-printing prompts that ends in finishEBTActivity with RESULT_OK.
 */
package icg.android.ebtPayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.document.ebtCalculator.EBTCalculator;
import icg.android.database.models.document.ebtCalculator.OnEBTCalculatorListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.guice.GuiceActivity;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;

import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The activity is the listener for its own menu, viewer, keyboard, popup, message box, calculator
 * and gateway module, so each callback tells its sources apart by sender or by id.
 */
@AndroidEntryPoint
public class EBTPaymentActivity extends Hilt_EBTPaymentActivity implements OnMenuSelectedListener, OnDocumentViewerListener, OnEBTCalculatorListener,
        OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, ExternalModuleCallback {

    /**
     * Holds the amount to collect; every gateway request and the returned result read it through
     * getAmountToCollect.
     */
    @Inject
    EBTCalculator ebtCalculator;

    /**
     * Issues payment numbers; next minus one is used throughout as the number of the most recent
     * transaction.
     */
    @Inject
    EPaymentNumberFactory ePaymentNumberFactory;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    /**
     * Keeps the last gateway response, set in onExternalModuleResult and read later by the
     * printing steps and by finishEBTActivity.
     */
    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

    private MainMenuBase mainMenu;
    private DocumentViewer documentViewer;

    private LayoutHelperEBTPayment layoutHelper;
    private NumericKeyboard keyboard;
    private MessageBox messageBox;
    private EBTPaymentFrame frame;

    private KeyboardPopup keyboardPopup;

    /**
     * Set in onDocumentLoaded and read by executePaymentAsPlugin for the serie, so the document
     * must have loaded before accept takes the embedded path.
     */
    private Document lastLoadedDocument;

    /**
     * Message-box ids that onMessageBoxResult dispatches on; each PRINT_ and CANCEL_ pair are the
     * two options of one showQuery. CANCEL_PRINT_RECEIPT_FAILED has no case there, so choosing it
     * only closes the box.
     */
    private final int NO_EBT_LINES = 100;
    private final int MSG_BOX_CLOSE_ACTIVTY_WITH_RESULT_CANCELLED = 102;
    private final int PAYMENTGATEWAY_TRANSACTION_OK = 2000;
    private final int PRINT_MERCHANT_RECEIPT = 2001;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT = 2002;
    private final int PRINT_CUSTOMER_RECEIPT = 2003;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT = 2004;
    private final int PRINT_RECEIPT_FAILED = 2005;
    private final int CANCEL_PRINT_RECEIPT_FAILED = 2006;
    /**
     * Taken from the "paymentGateway" extra; it decides whether payment runs embedded or as an
     * external app.
     */
    private String paymentGatewayName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebt_payment);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setAcceptCancelStyle();
        mainMenu.setOnMenuSelectedListener(this);

        documentViewer = findViewById(R.id.documentViewer);
        // The viewer shows only the lines and the subtotal of the document.
        DocumentDesign documentDesign = new DocumentDesign();
        documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(documentDesign);
        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.setOnDocumentViewerListener(this);
        documentViewer.setTouchIconVisible(false);
        documentViewer.setRibbonVisible(false);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.AMOUNT);
        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        // The numeric keyboard stays hidden until showKeyboardPopup opens it.
        keyboard.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        frame = findViewById(R.id.frame);
        frame.setActivity(this);
        frame.setCurrency(configuration.getDefaultCurrency());

        layoutHelper = new LayoutHelperEBTPayment(this);
        // Runs after every findViewById above, because it hands those views to the layout helper.
        configureLayout();

        // Registered before loadDocument so that the calculator's load callbacks reach this
        // activity.
        ebtCalculator.setOnEBTCalculatorListener(this);

        // With no extras nothing is loaded and no error is shown; the screen stays empty.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            paymentGatewayName = extras.getString("paymentGateway");

            // A missing or empty gateway name, or a gateway that cannot run EBT, shows a box whose
            // dismissal closes with RESULT_CANCELED, and the document is not loaded.
            if (paymentGatewayName == null || paymentGatewayName.isEmpty() || !paymentGatewayUtils.canExecuteEBTTransaction(paymentGatewayName)) {
                messageBox.show(MSG_BOX_CLOSE_ACTIVTY_WITH_RESULT_CANCELLED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConfigurationError"), false);
            } else {
                String documentId = extras.getString("documentId");
                if (documentId != null) {
                    // UUID.fromString throws IllegalArgumentException if the extra is not a
                    // well-formed UUID.
                    loadDocument(UUID.fromString(documentId));
                }
            }
        }
    }


    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setEBTPaymentFrame(frame);
        layoutHelper.setDocumentViewer(documentViewer);
    }

    @Override
    public void onMenuSelected(Object sender, int menuItemId) {
        // Id 2 is accept and id 5 is cancel; other menu ids and other senders are ignored.
        if (sender == mainMenu) {
            switch (menuItemId) {
                case 2: // accept
                    executeEPaymentActivity();
                    break;
                case 5: // cancel
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

    //Loads the document passed as parameter
    private void loadDocument(UUID documentId) {
        // The outcome arrives through onDocumentLoaded, or through onNotAvailableEBTLines when the
        // document has no EBT lines.
        ebtCalculator.loadDocument(documentId);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        documentViewer.setDocument(document);
        // The frame starts at the document's net amount; onAmountToCollectChanged replaces it once
        // the amount is edited.
        frame.setTotalEBTAmount(document.getHeader().getNetAmount());
        lastLoadedDocument = document;
    }

    @Override
    public void onNotAvailableEBTLines() {
        // Uses id NO_EBT_LINES, so dismissing this box closes the screen as cancelled.
        messageBox.show(NO_EBT_LINES, MsgCloud.getMessage("Warning"),
                MsgCloud.getMessage("NoExistsEBTLines"));
    }

    @Override
    public void onMessageBoxResult(int id, boolean optionSelected, int option) {
        // This branch does not return, but the switch below has no case for these two ids, so
        // nothing else runs.
        if (id == NO_EBT_LINES || id == MSG_BOX_CLOSE_ACTIVTY_WITH_RESULT_CANCELLED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        switch (id) {
            case PAYMENTGATEWAY_TRANSACTION_OK:
                processPaymentGatewayResponse();
                break;
            case PRINT_MERCHANT_RECEIPT:
                printMerchantReceipt();
                break;
            case CANCEL_PRINT_MERCHANT_RECEIPT:
                // The user declined reprinting the merchant receipt, so the flow moves on to the
                // customer receipt prompt, or finishes if there is none.
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                } else {
                    // Reports the most recent payment number, for example 14 when the next would
                    // be 15; transaction id, authorization and token are empty, and only the
                    // gateway's transaction data is returned.
                    finishEBTActivity(ePaymentNumberFactory.getNextEPaymentNumber() - 1, "", "", "",
                            paymentGatewayReceiptProcessor.getTransactionResponse().getTransactionData());
                }
                break;
            case PRINT_CUSTOMER_RECEIPT:
                printCustomerReceipt();
                break;
            case CANCEL_PRINT_CUSTOMER_RECEIPT:
                finishEBTActivity(ePaymentNumberFactory.getNextEPaymentNumber() - 1, "", "", "",
                        paymentGatewayReceiptProcessor.getTransactionResponse().getTransactionData());
                break;
            case PRINT_RECEIPT_FAILED:
                // Prints only when the processor holds a failed-transaction receipt; otherwise the
                // box just closes and the screen stays open for another try.
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                    printReceiptFailed();
                }
                break;
        }
    }

    @Override
    public void onClick(Object sender) {
    }

    @Override
    public void onDrag(Object sender) {
    }

    @Override
    public void onException(final Exception exception) {

        // Posted to the UI thread so that the message box can be shown whatever thread reported
        // the exception.
        runOnUiThread(new Runnable() {
            public void run() {
                messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
            }
        });
    }

    //------------------------KEYBOARD POPUP--------------------------------

    public void showKeyboardPopup() {
        keyboardPopup.show();
        // Seeds the popup with the current amount, so editing starts from what will be charged.
        keyboardPopup.setDefaultValue(ebtCalculator.getAmountToCollect());
        keyboard.show();
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean ctrlKey) {
        // Only an AMOUNT result changes the calculator; any result hides the keyboard.
        if (resultType == KeyboardPopupResultType.AMOUNT) {
            ebtCalculator.setAmountToCollect(result.decimalValue);
        }
        keyboard.hide();
    }

    @Override
    public void onAmountToCollectChanged(BigDecimal amountToCollect) {
        // Keeps the frame total in step with the calculator after each change to the amount.
        frame.setTotalEBTAmount(amountToCollect);
    }

    @Override
    public void onSoftKeyClicked(String keyCode) {
        // Soft keys are dropped while the popup is hidden.
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(keyCode);
    }

    private void executeEPaymentActivity() {
        // A gateway that is neither embedded nor external makes accept do nothing.
        if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentGatewayName)) {
            executePaymentAsPlugin();
        } else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentGatewayName)) {
            executePaymentAsExternalApp();
        }
    }

    private void executePaymentAsPlugin() {
        // This number goes to the gateway activity; the number it sends back is stored in
        // onActivityResult.
        int paymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
        int currencyId = configuration.getDefaultCurrency().currencyId;
        TenderType tenderType = TenderType.EBT_FOODSTAMP;

        Intent intent = new Intent(this, GatewayPaymentActivity.class);
        intent.putExtra("paymentGateway", paymentGatewayName);
        intent.putExtra("transactionType", TransactionType.Sale);
        // Tip is zero, tips and partial payments are forbidden, and the total is not editable, so
        // the gateway charges exactly the calculated amount.
        intent.putExtra("netAmount", ebtCalculator.getAmountToCollect().doubleValue());
        intent.putExtra("tipAmount", BigDecimal.ZERO);
        intent.putExtra("isReturn", false);
        intent.putExtra("ePaymentNumber", paymentNumber);
        intent.putExtra("serie", lastLoadedDocument.getHeader().getSerie());
        intent.putExtra("currencyId", currencyId);
        intent.putExtra("tenderType", tenderType.getId());
        intent.putExtra("editTotalAmount", false);
        intent.putExtra("isTipForbidden", true);
        intent.putExtra("isPartialPaymentForbidden", true);

        // Request code 307 is matched in onActivityResult.
        startActivityForResult(intent, 307);
    }

    private void executePaymentAsExternalApp() {
        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentGatewayName);
        if (paymentGateway != null) {
            PaymentGateway.Behavior behavior = paymentGateway.behavior;

            // A pending transaction with an unknown result is cleared first: by a void when the
            // gateway supports it, otherwise by a query, and only then by a new sale. A null
            // gateway makes accept do nothing.
            if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
                executePaymentGatewayVoidTransaction(paymentGateway);
            } else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
                executePaymentGatewayQueryTransaction(paymentGateway);
            } else {
                executePaymentGatewaySaleTransaction(paymentGateway);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // checkResult is consulted first; when it returns true, this method does nothing more with
        // the result.
        boolean conditionToResultFinish = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);
        if (resultCode == Activity.RESULT_OK && !conditionToResultFinish) {
            switch (requestCode) {
                case 307: // payment gateway activity
                    // These defaults (0 and nulls) are returned as they are if the gateway
                    // activity sends no data.
                    int transactionId = 0;
                    String authorizationId = null;
                    String transactionData = null;
                    String token = null;
                    String trxId = null;

                    if (data != null) {
                        transactionId = data.getIntExtra("epaymentNumber", 0);
                        trxId = data.getStringExtra("transactionId");
                        authorizationId = data.getStringExtra("authorizationId");
                        transactionData = data.getStringExtra("transactionData");
                        token = data.getStringExtra("token");

                        // Records the number the gateway actually used, so later next-minus-one
                        // lookups refer to it.
                        ePaymentNumberFactory.setLastEPaymentNumber(transactionId);
                    }

                    finishEBTActivity(transactionId, trxId, authorizationId, token, transactionData);

                    break;
            }
        } else {
            // A non-OK result not handled by checkResult closes the screen as cancelled.
            if (!conditionToResultFinish) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isResultOk, Object response, String errorMessage, GuiceActivity guiceActivity) {
        // Only modules of type 1000 are handled; results from any other module are ignored.
        if (module.moduleType == 1000) { // payment gateway module
            PaymentGateway paymentGateway = (PaymentGateway) module;

            // The response may be null, and the failure branch below guards for that before
            // reading it.
            TransactionResponse transactionResponse = response == null ? null : (TransactionResponse) response;
            // Stored before branching because the success, print and finish steps all read it from
            // the processor.
            paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

            if (isResultOk) {
                // A successful sale or query shows a box whose dismissal starts receipt printing
                // through processPaymentGatewayResponse.
                if (transactionResponse.getTransactionType().equals("SALE") || transactionResponse.getTransactionType().equals("QUERY_TRANSACTION")) {
                    messageBox.show(PAYMENTGATEWAY_TRANSACTION_OK, "", MsgCloud.getMessage("TransactionSuccessfully"));
                } else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
                    // A successful void clears the pending flag and goes straight on to the sale
                    // it was clearing the way for.
                    paymentGateway.isThereAnUnknownResultTransaction = false;
                    executePaymentGatewaySaleTransaction(paymentGateway);
                }
            } else {
                // An unknown result sets the pending flag, so the next accept voids or queries
                // first; a failed query clears the flag and starts a new sale at once.
                if (transactionResponse != null) {
                    if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
                        paymentGateway.isThereAnUnknownResultTransaction = true;
                    } else if (transactionResponse.getTransactionType().equals("QUERY_TRANSACTION")) {
                        paymentGateway.isThereAnUnknownResultTransaction = false;
                        executePaymentGatewaySaleTransaction(paymentGateway);
                    }
                }

                // Every failure shows this box, and its PRINT_RECEIPT_FAILED id prints the
                // failed-transaction receipt when it is dismissed.
                messageBox.show(PRINT_RECEIPT_FAILED, transactionResponse != null ? transactionResponse.getErrorMessageTitle() : "", errorMessage);
            }
        }
    }

    private void executePaymentGatewaySaleTransaction(PaymentGateway paymentGateway) {
        // A sale takes the next number and records it as the last, so that the void and query
        // requests, which use next minus one, address the latest issued number.
        int transactionId = ePaymentNumberFactory.getNextEPaymentNumber();
        ePaymentNumberFactory.setLastEPaymentNumber(transactionId);

        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.setTransactionType("SALE");
        transactionRequest.setAmount(ebtCalculator.getAmountToCollect().doubleValue());
        transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(TenderType.EBT_FOODSTAMP));
        transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
        transactionRequest.setTransactionId(transactionId);
        // The receipt width comes from the default printer, falling back to 42 columns.
        transactionRequest.receiptPrinterColumns = getPrinterColumns();
        transactionRequest.setOverPaymentType(-1);

        paymentGateway.transaction(this, this, transactionRequest);
    }

    private void executePaymentGatewayVoidTransaction(PaymentGateway paymentGateway) {
        // Targets the latest issued number, the one whose result is unknown.
        int transactionId = ePaymentNumberFactory.getNextEPaymentNumber() - 1;

        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.setTransactionType("VOID_TRANSACTION");
        transactionRequest.setAmount(ebtCalculator.getAmountToCollect().doubleValue());
        transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(TenderType.EBT_FOODSTAMP));
        transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
        transactionRequest.setTransactionId(transactionId);
        transactionRequest.receiptPrinterColumns = getPrinterColumns();
        transactionRequest.setOverPaymentType(-1);

        paymentGateway.transaction(this, this, transactionRequest);
    }

    private void executePaymentGatewayQueryTransaction(PaymentGateway paymentGateway) {
        // Like the void, asks about the latest issued number.
        int transactionId = ePaymentNumberFactory.getNextEPaymentNumber() - 1;

        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.setTransactionType("QUERY_TRANSACTION");
        transactionRequest.setAmount(ebtCalculator.getAmountToCollect().doubleValue());
        transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(TenderType.EBT_FOODSTAMP));
        transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
        transactionRequest.setTransactionId(transactionId);
        transactionRequest.receiptPrinterColumns = getPrinterColumns();
        transactionRequest.setOverPaymentType(-1);

        paymentGateway.transaction(this, this, transactionRequest);
    }

    private void processPaymentGatewayResponse() {
        // The merchant receipt is printed first; the customer receipt is only offered, and with
        // neither receipt the screen finishes at once.
        if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            printMerchantReceipt();
        } else {
            if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                messageBox.showQuery(MsgCloud.getMessage("Print"),
                        MsgCloud.getMessage("PrintCustomerReceiptQuestion"),
                        CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            } else {
                finishEBTActivity(ePaymentNumberFactory.getNextEPaymentNumber() - 1, "", "", "",
                        paymentGatewayReceiptProcessor.getTransactionResponse().getTransactionData());
            }
        }
    }

    private int getPrinterColumns() {
        PrinterDevice pdv = configuration.getDefaultPrinter();

        if (pdv == null) {
            // Used when no default printer is configured.
            return 42;
        }

        return pdv.numCols;
    }

    private void printMerchantReceipt() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        // The print runs 500 ms later on this thread's looper, after the progress dialog has been
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrintResult printResult;

                // Prints an image in graphic mode unless the printer is a property-library
                // printer; otherwise it prints the raw text receipt.
                if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
                    printResult = PrintManagement.printImage(EBTPaymentActivity.this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
                } else {
                    printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt(), EBTPaymentActivity.this, configuration.getDefaultPrinter());
                }

                // On failure the user can retry, which loops back through PRINT_MERCHANT_RECEIPT,
                // or cancel, which moves on to the customer receipt.
                if (!printResult.isPrintJobOK()) {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + printResult.getErrorMessage(),
                            CANCEL_PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                } else {
                    if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                        messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                    } else {
                        finishEBTActivity(ePaymentNumberFactory.getNextEPaymentNumber() - 1, "", "", "",
                                paymentGatewayReceiptProcessor.getTransactionResponse().getTransactionData());
                    }
                }
                // Hidden after whichever prompt or finish ran above.
                hideProgressDialog();
            }
        }, 500);
    }

    private void printCustomerReceipt() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Parsing has to come before getGeneratedReceipt and getGeneratedImageReceipt read
                // the customer receipt.
                paymentGatewayReceiptProcessor.parseCustomerReceipt();

                PrintResult printResult;

                if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
                    printResult = PrintManagement.printImage(EBTPaymentActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
                } else {
                    printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), EBTPaymentActivity.this, configuration.getDefaultPrinter());
                }

                // A failed print can be retried as often as needed; cancelling finishes with the
                // transaction data all the same.
                if (!printResult.isPrintJobOK()) {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + printResult.getErrorMessage(),
                            CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                } else {
                    finishEBTActivity(ePaymentNumberFactory.getNextEPaymentNumber() - 1, "", "", "",
                            paymentGatewayReceiptProcessor.getTransactionResponse().getTransactionData());
                }
                hideProgressDialog();
            }
        }, 500);
    }

    private void printReceiptFailed() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The failed receipt is parsed and always printed as raw text, whatever the
                // graphic-mode setting.
                paymentGatewayReceiptProcessor.parseReceiptFailed();

                PrintResult printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(),
                        EBTPaymentActivity.this, configuration.getDefaultPrinter());

                // On success nothing more happens and the screen stays open; on failure the retry
                // option reuses PRINT_RECEIPT_FAILED.
                if (!printResult.isPrintJobOK()) {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + printResult.getErrorMessage(),
                            CANCEL_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Cancel"), 2, PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Print"), 1, false);
                }
                hideProgressDialog();
            }
        }, 500);
    }

    /**
     * The only path that returns RESULT_OK; the amount returned is the calculator's current
     * amount, not any amount from the gateway.
     */
    private void finishEBTActivity(int ePaymentNumber, String transactionId, String authorizationId, String transactionToken, String transactionData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("amount", ebtCalculator.getAmountToCollect().doubleValue());
        returnIntent.putExtra("epaymentNumber", ePaymentNumber);
        returnIntent.putExtra("transactionId", transactionId);
        returnIntent.putExtra("authorizationId", authorizationId);
        returnIntent.putExtra("transactionData", transactionData);
        returnIntent.putExtra("token", transactionToken);

        setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }
}
