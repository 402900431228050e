package icg.android.kioskApp;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.fileExport.FileExportActivity;
import icg.android.fileimport.FileImportActivity;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.process.DocumentAPILineProcess;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.posList.PosListActivity;
import icg.android.print.PrintManagement;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.rfid.RFIDManagerListener;
import icg.android.saleList.SaleListActivity;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.entities.utilities.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Kiosk sale screen. Among other things it tracks out-of-service reasons, timed fiscal-printer and
 * business-open checks, and launches configuration screens.
 */
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener,
        OnKioskModifierSelectionListener, OnKioskProductLoaderListener,
        OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener,
        ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener,
        OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener,
        RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener,
        OnProductConfirmationListener, OnLoyaltyCardDiscountListener,
        OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {
    /**
     * 10 s expressed as 10000 ms, for handler delays.
     */
    private final int CHECK_FISCAL_PRINTER_CONNECTION_TIME = (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
    /**
     * 60000 ms between checks for an open business while out of service.
     */
    private final int CHECK_BUSINESS_TO_EXIT_OUT_OF_SERVICE_TIME = (int) TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS);
    /**
     * 300000 ms between checks for a closed business while in service.
     */
    private int CHECK_BUSINESS_TO_ENTER_OUT_OF_SERVICE_TIME = (int) TimeUnit.MILLISECONDS.convert(300, TimeUnit.SECONDS);

    @Inject
    public KioskSaleController controller;
    @Inject
    public KioskCashTransactionController cashTransactionController;

    public KioskAppSurface surface;
    public DocumentAPILineProcess documentAPILineProcess;

    public KioskRKioskStartFrame rKioskStartFrame;
    public SelfCheckoutStartFrame selfCheckoutStartFrame;

    public MessageBox messageBox;

    public int currentAction;
    public boolean offersAndPromotionsAlreadyApplied = false;


    @Inject
    EMailService eMailService;
    @Inject
    ServiceTypeLoader serviceTypeLoader;

    @Inject
    KioskCashdroImporter cashdroOperationsImporter;
    @Inject
    public SelfCheckoutController selfCheckoutController;
    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject
    DocumentApiController documentApiController;
    @Inject
    EPaymentNumberFactory epaymentNumberFactory;
    @Inject
    MixAndMatchERP mixAndMatchERP;

    private FiscalPrinter fiscalPrinter = null;

    /**
     * Out-of-service reasons in the order they were added. Empty means the kiosk is in service,
     * and the first entry is the one reported.
     */
    private final List<Integer> outOfServiceReasons = new ArrayList<>();
    private boolean hasFiscalPrinterConnectivityErrorNotified = false;
    private String printingErrorMessage = "";
    /**
     * Reset whenever the kiosk enters out-of-service mode.
     */
    public boolean isForceFinishingPrinting = false;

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

    private enum CashTransactionType {
        cashdroImport,
        notAvailableChange,
        cashdroLoyaltyCashIn,
        creditCardLoyaltyCashIn,
        customPaymentMeanCashIn,
        creditCardLoyaltyCashOut
    }

    private CashTransactionType cashTransactionType;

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
                    currentAction = 201;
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
        intent.putExtra("deviceId", ((CashdroDevice) configuration.getCashdroConfiguration().getList().get(0)).deviceId);
        intent.putExtra("importOperations", false);
        startActivityForResult(intent, 413);
    }

    public void showPrintQueue() {
        startActivity(new Intent(this, PrintJobsManagementActivity.class));
    }

    public void showInputBarCode() {
        showKeyboardInput(4);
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
}
