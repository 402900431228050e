/*
 * Sale-document screen that receives callbacks from devices, popups and services and routes them
 * to the injected DocumentController and DocumentPopups. Scanned data becomes one of three things,
 * chosen by the open keyboard popup and the current price-input target: a hold description, an
 * offer coupon, or a product search. Subtotal printing runs on a worker thread. It temporarily
 * adds a table service product and the loyalty card, prints through printDocument, undoes those
 * changes, and then either puts the sale on hold or flags an invoice subtotal. Email results come
 * back through onEmailSent or onEmailSendFailed, which both finish on the UI thread.
 */
package icg.android.document;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.labelbarcode.LabelsBarcodeGenerator;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.ImageProvider;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.UuidUtils;

import javax.inject.Inject;

/**
 * The activity registers itself for every one of these listener interfaces, so device, popup and
 * service events all arrive here as method calls. Several of them arrive off the UI thread, which
 * is why the handlers below wrap their UI work in runOnUiThread.
 */
public class DocumentActivity extends Hilt_DocumentActivity
    implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener,
        OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener,
        OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener,
        ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
        OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
        OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
        DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
        SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener
        ,PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener
        ,OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener
        ,CashdroDisplayListener
{
    // Owns the current sale document. printSubtotal reads and changes it from a worker thread as
    // well as from the UI thread.
    @Inject
    public DocumentController controller;

    // Before each extractDataFromDocument call, sendEmail sets a new ImageProvider on this
    // provider; the DocumentGenerator then reads the extracted data from it.
    @Inject
    DocumentDataProvider dataProvider;

    // Supplies the message box and the keyboard popup used for warnings, print-error queries and
    // popup-type checks.
    public DocumentPopups documentPopups;

    // Works asynchronously; the outcome of sendEmail is reported back through onEmailSent or
    // onEmailSendFailed.
    @Inject
    public EMailService eMailService;

    // Read by onEmptyDocumentDeleted; while false, the first handled pending operation is skipped
    // and stays pending.
    private boolean isForeground;
    // Cleared once an email has been sent and the post-total action has run.
    private boolean isTotalCash;
    private LayoutHelperDocument layoutHelper;

    // Decides whether a table service product must be added before a subtotal print, and removes
    // it again afterwards.
    @Inject
    TableMinAmountTester tableMinAmountTester;

    // When present, its behavior flags can make printDocument report success without printing
    // locally, for closed or subtotalized documents.
    private FiscalPrinter fiscalPrinter;
    // Consumed by onEmptyDocumentDeleted. It is reset to none only after one of the two handled
    // cases completes, so unhandled or skipped values stay set.
    private PendingOperation pendingOperationAfterHubValidated;
    // Set when printing the subtotal fails, so the hold step is remembered instead of being run.
    private boolean isDocumentOnHoldPending;
    // While this is priceIsZero or priceIsFree, scans are rejected with a warning instead of
    // adding products or coupons.
    private InputPriceTarget inputPriceTarget;
    // May be null; playWarningSound then plays nothing.
    private Ringtone ringToneAlarm;
    // While true, sendEmail and printDocument retry opening the cash drawer first and register the
    // opening with a false argument.
    private boolean hasOpenCashDrawerFailed;
    private boolean isInactivityTimerFired;
    // Set instead of putting the document on hold when an invoice printer and an invoice-style
    // subtotal template are configured.
    private boolean isPrintingInvoiceSubtotal;

    @Override
    public void onEmptyDocumentDeleted() {
        // pending operations are matched by their position in PendingOperation
        switch (pendingOperationAfterHubValidated.ordinal()) {
            // In this case the document is cleared and seller selection is shown. It returns
            // early, leaving the dialog and pending operation untouched, if the inactivity timer
            // has fired or the activity is in the background.
            case 5:
                if (isInactivityTimerFired || !isForeground)
                    return;

                controller.clearDocument();

                showSellerSelectionActivity();
                break;
            // In this case the customer's most-purchased frame is hidden and the document API
            // after-create step runs. These happen before the sales-on-hold screen opens.
            case 6:
                hideCustomerMostPurchasedProductsFrameForSale();
                processDocumentAPI_AfterCreate();
                showSalesOnHoldActivity();
                break;
            // Any other pending operation returns without hiding the progress dialog or resetting
            // the field.
            default:
                return;
        }

        // Only reached after a handled case, so the dialog shown while waiting is closed together
        // with the reset below.
        hideProgressDialog();

        pendingOperationAfterHubValidated = PendingOperation.none;
    }

    @Override
    public void onDocumentLocked(final String message) {
        // The callback may run off the UI thread, so the message box with id 753 is shown through
        // runOnUiThread.
        runOnUiThread(() -> documentPopups.getMessageBox().show(753, MsgCloud.getMessage("Warning"), message));
    }

    public boolean useECommerceSaleScreen() {
        // True only when both hold: the layout's documentMode equals 1, and the configuration
        // enables the e-commerce sale screen.
        return layoutHelper.documentMode == 1 && configuration.useECommerceSaleScreen();
    }

    @Override
    public void onScannerDataRead(final String data) {

        // The three branches are checked in order. A SALE_DESCRIPTION popup takes the scanned text
        // as the hold description, even if a zero or free price is pending.
        runOnUiThread(() -> {
            if (documentPopups.getKeyboardPopup().getPopupType() == KeyboardPopupType.SALE_DESCRIPTION) {
                setDocumentOnHold(data);
            }
            else if (inputPriceTarget == InputPriceTarget.priceIsZero || inputPriceTarget == InputPriceTarget.priceIsFree) {
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CheckPrice"));
                playWarningSound();
            }
            else {
                // Closes any input UI and the modal background before the scan is applied, so the
                // product or coupon result is visible.
                documentPopups.getKeyboardPopup().hide();
                layoutHelper.hideKeyboardIfNeeded();
                showModalBackground(false);

                // Offer coupons take precedence. Only data not recognised as a coupon is searched
                // as a product reference.
                if (controller.existsOfferCoupon(data)) {
                    controller.setOfferCoupon(data);

                    Context context = getApplicationContext();
                    CharSequence text = MsgCloud.getMessage("OfferCouponAssigned") + " " + data;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();

                } else {
                    searchProductByReference(data);
                }
            }
        });
    }

    // A missing ringtone is skipped, and any playback exception is printed and swallowed, so a
    // sound failure never interrupts scanning.
    private void playWarningSound() {
        try {
            if (ringToneAlarm != null)
                ringToneAlarm.play();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A pending cash-drawer retry is handled before emailing, so the drawer opens even when no
    // email goes out.
    public void sendEmail(Document document, Customer customer) {
        if (hasOpenCashDrawerFailed) {
            openCashDrawer();
            controller.registerCashdrawerOpening(false);
        }

        // When this flag is set, no email is built. Completion runs at once through onEmailSent
        // with an empty message.
        if (configuration.getLocalConfiguration().isMailServiceActive) {
            onEmailSent("");
            return;
        }

        // The subject and attachment name join the series and number. Series "A" with number 12
        // gives "A-12", or "A 12" for Colombia. Without a series, the result is just "12".
        String serie = "";
        String slash;
        if (configuration != null && configuration.isColombia())
            slash = " ";
        else
            slash = "-";

        if (document.getHeader().getSerie() != null)
            serie = document.getHeader().getSerie() + slash;

        serie = serie + document.getHeader().number;

        // The image provider must be set before extraction, because the generator renders the
        // extracted data into the attached ".jpg".
        dataProvider.setIDataProviderImageProvider(new ImageProvider());
        dataProvider.extractDataFromDocument(document, true, false);

        DocumentGenerator documentGenerator = new DocumentGenerator(getContext());

        eMailService.sendEmail(customer.getEmail(), MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + serie, serie + ".jpg", documentGenerator.generateDocument4Email(dataProvider));
        // The dialog is hidden again by onEmailSent or onEmailSendFailed.
        showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
    }

    @Override
    public void onEmailSent(String message) {
        // Hides the sending dialog, runs the post-total action, then clears isTotalCash so the
        // next sale starts without the total-cash state.
        runOnUiThread(() -> {
            hideProgressDialog();
            doActionAfterTotalCash();
            isTotalCash = false;
        });
    }

    @Override
    public void onEmailSendFailed(final String errorMessage) {
        // Shows message box 505 with the error and the note that the document will print. Unlike
        // onEmailSent, it does not run the post-total action or clear isTotalCash.
        runOnUiThread(() -> {
            hideProgressDialog();
            documentPopups.getMessageBox().show(505, MsgCloud.getMessage("Warning"), errorMessage + "\n" + MsgCloud.getMessage("DocumentWillPrint"));
        });
    }

    // The flag is set before the thread starts, so printDocument chooses the subtotal copy count.
    // It is reset after printing.
    private void printSubtotal() {
        controller.getCurrentDocument().getHeader().isPrintedSubtotal = true;
        runOnUiThread(() -> showProgressDialog(MsgCloud.getMessage("Printing") + "..."));

        // Printing blocks, so it runs on a new thread. UI updates are posted back with
        // runOnUiThread.
        new Thread(() -> {
            boolean success = false;
            Document document = controller.getCurrentDocument();
            if (document != null) {
                boolean tableServiceAdded = false;
                // Starts the copy counter at 1 for the case where printDocument prints a single
                // copy without setting it.
                document.copyToPrint = 1;
                // The table service product is added only for printing and removed after it.
                // tableServiceAdded records whether that removal is needed.
                if (tableMinAmountTester.mustAddTableServiceProduct(document)) {
                    tableServiceAdded = true;
                    tableMinAmountTester.addTableServiceProductSynch(document);
                }
                // The loyalty card is attached only for the print and set back to null right after
                // it.
                if (controller.getLoyaltyCard() != null) {
                    document.loyaltyCard = controller.getLoyaltyCard();
                }

                // Clearing the coupons keeps printDocument from printing mix-and-match coupons for
                // a subtotal.
                if (document.getMixMatchCoupons() != null && !document.getMixMatchCoupons().isEmpty())
                    document.getMixMatchCoupons().clear();

                success = printDocument(document);
                document.loyaltyCard = null;

                if (tableServiceAdded)
                    tableMinAmountTester.removeTableServiceProduct(document);

                // Promotion reversal is posted to the UI thread and is not awaited before the
                // flags below are reset.
                runOnUiThread(this::revertPromotionsAfterSubtotal);
            }
            // Both flags are reset whether or not printing succeeded.
            controller.isSubTotalizing = false;
            controller.getCurrentDocument().getHeader().isPrintedSubtotal = false;
            final boolean printSucceeded = success;
            runOnUiThread(() -> {
                // After a successful print, the sale goes on hold unless an invoice subtotal is
                // due. In that case only isPrintingInvoiceSubtotal is set.
                if (printSucceeded) {
                    showProgressDialog(MsgCloud.getMessage("WaitingList"));
                    if (configuration.hasDefaultInvoicePrinter() && (configuration.getPosTypeConfiguration().useLaBoscanaInvoice || configuration.getPosTypeConfiguration().getPrintTemplateForDocType(22) > 0))
                        isPrintingInvoiceSubtotal = true;
                    else
                        setDocumentOnHold();
                }
                else {
                    // A failed print is audited, and the hold is remembered through
                    // isDocumentOnHoldPending instead of being performed.
                    globalAuditManager.audit("SALE - PROBLEM PRINTING SUBTOTAL", "Subtotal not printed", document);
                    isDocumentOnHoldPending = true;
                }
            });
        }).start();
    }

    // Returns true when nothing more is needed: a null document, a fiscal printer that handles the
    // sale or subtotal, or all jobs succeeded. Returns false only after a failed main print, once
    // a Cancel/Retry query is queued.
    private boolean printDocument(Document document) {
        PrintResult result;
        try {
            // A null document is audited and treated as printed, so callers continue as on
            // success.
            if (document == null) {
                globalAuditManager.audit("SALE - NOT EXPECTED SITUATION", "Trying to print a null document");
                return true;
            }

            // A fiscal printer that prints closed sales takes over, and no local copy is produced.
            if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale && document.getHeader().isClosed) {
                return true;
            }

            if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSubTotal && document.getHeader().isSubTotalized) {
                return true;
            }

            // Retries a cash-drawer opening that failed earlier, before any ticket prints.
            if (hasOpenCashDrawerFailed) {
                openCashDrawer();
                controller.registerCashdrawerOpening(false);
            }

            // a UUID alias is replaced by the service number or hub locator while printing and restored afterwards
            String aliasTemp = "";
            if (UuidUtils.isValidUUID(controller.getCurrentDocument().getHeader().alias)) {
                aliasTemp = controller.getCurrentDocument().getHeader().alias;
                String serviceNumber = "";

                // A subtotal service number wins and is also copied into the header. The header's
                // own number is used next. With neither, the hub sale locator becomes the printed
                // alias.
                if (controller.getCurrentDocument().subTotal != null && controller.getCurrentDocument().subTotal.serviceNumber != 0) {
                    serviceNumber = String.valueOf(controller.getCurrentDocument().subTotal.serviceNumber);
                    controller.getCurrentDocument().getHeader().serviceNumber = controller.getCurrentDocument().subTotal.serviceNumber;
                } else if (controller.getCurrentDocument().getHeader().serviceNumber != 0) {
                    serviceNumber = String.valueOf(controller.getCurrentDocument().getHeader().serviceNumber);
                }

                controller.getCurrentDocument().getHeader().alias = serviceNumber.isEmpty() ? controller.getCurrentDocument().getHeader().getHubSaleLocator() : serviceNumber;
            }

            int numberOfCopies;

            // A subtotal print asks for copies by the fixed type 22, service type and room-charge
            // flag. Other prints ask for copies by the whole header.
            if (document.getHeader().isPrintedSubtotal)
                numberOfCopies = configuration.getNumberOfCopies(22, document.getHeader().serviceTypeId, document.getHeader().isRoomCharge);
            else
                numberOfCopies = configuration.getNumberOfCopies(document.getHeader());

            result = null;
            if (numberOfCopies > 0) {
                // Copies are numbered from 1. Once a job fails, later iterations do nothing. With
                // 3 copies and a failure on copy 2, copy 3 is skipped and result keeps the
                // failure.
                for (int i = 1; i <= numberOfCopies; i++) {
                    if (result == null || result.isPrintJobOK()){
                        document.copyToPrint = i;
                        // A prepared raw ticket is sent as-is to the default printer; otherwise
                        // the document is rendered by PrintManagement.
                        if (document.getHeader().hasTicketToPrint())
                            result = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
                        else
                            result = PrintManagement.printDocument(this, document, configuration, true);
                    }
                }
            } else {
                // A copy count of zero or less still prints once, keeping whatever copyToPrint the
                // caller set.
                if (document.getHeader().hasTicketToPrint())
                    result = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
                else
                    result = PrintManagement.printDocument(this, document, configuration, true);
            }

            // Coupons and consumption tickets print even when the main ticket failed. Their own
            // failures only produce warnings.
            printMixMatchCoupons(document);
            printConsumptionTickets(document);

            if (!result.isPrintJobOK()) {
                final PrintResult printResult = result;

                // The Cancel and Retry buttons report ids 10002 and 10001 to the message-box
                // listener.
                runOnUiThread(() -> documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("PrintError"), printResult.getErrorMessage(), 10002,
                        MsgCloud.getMessage("Cancel"), 2, 10001,
                        MsgCloud.getMessage("Retry"), 1, false));

                return false;
            }

            // Barcode labels print only for closed documents, when the default labels printer has
            // printOnTotalize set. A failed label shows a warning but does not change the return
            // value.
            if (document.getHeader().isClosed && configuration.getDefaultLabelsPrinter() != null && configuration.getDefaultLabelsPrinter().printOnTotalize) {
                for (Bitmap label : LabelsBarcodeGenerator.buildLabels(document)) {
                    result = PrintManagement.printImageLabel(this, label);
                    if (!result.isPrintJobOK())
                        showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                }
            }

            // Restores the UUID alias that was swapped for the service number or locator.
            if (aliasTemp != null && !aliasTemp.isEmpty())
                controller.getCurrentDocument().getHeader().alias = aliasTemp;

        } finally {
            // The progress dialog is always hidden, on early returns too.
            hideProgressDialog();
        }

        return true;
    }

    private void printMixMatchCoupons(Document document) {
        // Each coupon is printed with the customer's name, or an empty name when there is no
        // customer. A failed coupon warns and the loop continues.
        if (!document.getMixMatchCoupons().isEmpty()) {
            for (DocumentMixMatchCoupon coupon : document.getMixMatchCoupons()) {
                String custName = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
                PrintResult result = PrintManagement.printCoupon(this, configuration, coupon, custName);
                if (!result.isPrintJobOK())
                    showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        }
    }

    private void printConsumptionTickets(Document document) {
        // A null or empty ticket list prints nothing. Each failed ticket shows its own warning
        // without stopping the others.
        if (document.consumptionTickets != null && !document.consumptionTickets.isEmpty()) {
            for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
                PrintResult result = PrintManagement.printConsumptionTicket(this, configuration, consumptionTicket);
                if (!result.isPrintJobOK())
                    showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        }
    }
}
