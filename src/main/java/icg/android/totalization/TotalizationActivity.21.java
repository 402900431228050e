package icg.android.totalization;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.imageutil.ImageUtil;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.sale.controls.signature.SignatureLayout;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.erp.validate.service.ValidateNIFService;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.AdvancedPaymentData;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Totalization screen for the current sale. Many callbacks here come from services and devices and
 * may arrive off the UI thread, so those that touch views go through runOnUiThread.
 */
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener,
        OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener,
        KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener,
        OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener,
        ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {
    @Inject
    TotalController controller;
    public MessageBox messageBox;

    @Inject
    public DocumentApiController documentApiController;

    @Inject
    DocumentDataProvider dataProvider;

    private MainMenuTotalization mainMenu;
    private OptionsPopup advancedPaymentsPopup;
    private FiscalPrinter fiscalPrinter;
    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
    private Document documentToPrint;

    private TaxFree taxFree;

    private CustomImageFrame customImageFrame;
    private ModalBackground modalBackground;
    private boolean isModalBackgroundVisible;
    private SignatureLayout signatureLayout;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
    private boolean isReadingLoyaltyCard;
    private RelativeLayout layout;
    private SalesService salesService;
    private boolean uploadingDocumentForQr;
    private boolean canCancel;
    private boolean mustCheckHotelApi;
    boolean isTotalizingFromCustomerScreen;

    @Override
    public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType type, boolean isSuccess, String message) {
        // Cancel and SendDocument only move on when the module reports success. On failure the
        // query is shown and the screen stays open.
        if (type == DocumentAPI.BehaviorType.onTotalizationCanceled) {
            if (isSuccess) {
                close(Activity.RESULT_CANCELED);
            } else {
                messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), message, 10025, MsgCloud.getMessage("Accept"));
            }
        } else if (type == DocumentAPI.BehaviorType.SendDocument) {
            if (isSuccess) {
                // The flag is cleared before totalize() runs, so totalize sees it as false.
                mustCheckHotelApi = false;
                totalize();
            } else {
                messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), message, 10025, MsgCloud.getMessage("Accept"));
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
                    LoyaltyCard voucher = (LoyaltyCard) controller.getUsedVouchers().get(paymentMean.cardId);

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
                messageBox.show(10023, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
            }
        } else {
            hideProgressDialog();
            messageBox.show(10023, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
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
            messageBox.show(10023, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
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
                messageBox.show(10023, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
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
            orderId = ((DocumentLine) controller.getDocument().getLines().get(0)).orderId.toString();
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
}
