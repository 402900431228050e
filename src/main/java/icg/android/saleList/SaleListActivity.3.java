package icg.android.saleList;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.genericDocEditor.GenericDocEditorActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentPaymentMean;
import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Sale list screen. It implements every listener itself and passes this to controllers, popups and
 * processes, so their callbacks all land here.
 */
@AndroidEntryPoint
public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener, OnPrinterListener,
        OnDocumentViewerListener, OnInvoiceBuilderListener, OnExceptionListener, OnBatchDocumentPrinterListener, View.OnClickListener,
        OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener, OnDocumentLoaderServiceListener, OnSelectorListener,
        KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener, OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener,
        OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener, OnSaleListControllerListener, OnPaymentMeanSelectorListener,
        ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

    @Inject
    SaleListController controller;
    @Inject
    PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    TaxFreeReceiptProcessor taxFreeReceiptProcessor;
    @Inject
    ActionAuditHelper actionAuditHelper;
    @Inject
    HotelApiController hotelApiController;

    private LayoutHelperSaleList layoutHelper;

    private SaleHeaderPageViewer pageViewer;
    private Pager pager;
    private NumericKeyboard keyboard;
    private MessageBox messageBox;
    private KeyboardPopup keyboardPopup;
    private MainMenu mainMenu;

    private Document lastSelDocument;

    private IDocumentLoader documentLoader;

    private NumberFilterPanel numberFilterPanel;
    private NumberFilterPanel ePaymentNumberFilterPanel;
    private DocumentViewer documentViewer;
    private SaleFilterPanel filterPanel;
    private PaymentMeanSelector paymentMeanSelector;
    private DocumentOptionsPopup documentOptionsPopup;
    private DocumentTypePopup documentTypePopup;
    private ShopAndPosPopup shopAndPosPopup;
    private TaxFree taxFree;
    private FiscalPrinter fiscalPrinter;
    private PrePrintController prePrintController;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
    private LanguageSelectionPopup languageSelectionPopup;

    private String paymentReceiptObservations;

    private boolean continuePaymentGatewayAdjustTips;
    private boolean printDocumentLines;
    private boolean printCateringTicket;
    private boolean generatingDocumentForCatering;

    private void setVerticalLayout(boolean isKiosk) {
        layoutHelper.assignMainMenu(mainMenu);
        layoutHelper.assignNumericKeyboard(keyboard);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        keyboard.setDefaultLayout();
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setDocumentTypePopup(documentTypePopup);
        layoutHelper.setOptionsPopup(documentOptionsPopup);

        // On horizontal screens the selector is centered in the right part of the screen.
        if (ScreenHelper.isHorizontal)
            paymentMeanSelector.centerRightInScreen();
        else
            paymentMeanSelector.centerInScreen();

        shopAndPosPopup.centerInScreen();
        languageSelectionPopup.centerInScreen();

        boolean isAUsaPaymentGatewayEnabled = paymentGatewayUtils.existsAUsaPaymentGateway();
        // The e-payment number filter is shown only when a US payment gateway exists. Both layout
        // variants reserve its row only in that case.
        if (isAUsaPaymentGatewayEnabled)
            ePaymentNumberFilterPanel.show();

        if (isKiosk)
            setVerticalKioskLayout(isAUsaPaymentGatewayEnabled);
        else
            setVerticalMobileLayout(isAUsaPaymentGatewayEnabled);
    }

    private void setVerticalKioskLayout(boolean isAUsaPaymentGatewayEnabled) {
        // Kiosk grid: the menu row is 90, the two number-filter rows are 75 each, then a fill row,
        // then a 300 filter row (all scaled). Column 0 takes 56% of the width, so on a 1000 px
        // wide screen it is 560 px and column 1 fills the other 440.
        CustomTable mainTable = new CustomTable();
        mainTable
                .addPercentageColumn(56.0, 0, 0)
                .addFillColumn(0, 0)
                .addRow(ScreenHelper.scale(90), 0, 0)
                .addRow(ScreenHelper.scale(75), 0, 0)
                .addRow(ScreenHelper.scale(75), 0, 0)
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(300), 0, 0)
                .calculateLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        mainMenu.setVerticalLayout(mainTable.getCellBounds(0, 0, 2, 1));
        numberFilterPanel.setKioskLayout(mainTable.getCellBounds(0, 1, 2, 1), false);
        if (isAUsaPaymentGatewayEnabled)
            ePaymentNumberFilterPanel.setKioskLayout(mainTable.getCellBounds(0, 2, 2, 1), true);
        // The filter panel occupies only the 56% column of the bottom row.
        filterPanel.setVerticalKioskLayout(mainTable.getCellBounds(0, 4, 1, 1));

        CustomTable pageViewerTable = new CustomTable();
        // The pager gets the remaining 6% to the right of the page viewer.
        pageViewerTable
                .addPercentageColumn(94.0, 0, 0)
                .addFillColumn()
                .addFillRow(0, 0)
                .calculateLayout(mainTable.getCellBounds(0, !isAUsaPaymentGatewayEnabled ? 2 : 3, 2, !isAUsaPaymentGatewayEnabled ? 2 : 1));

        pageViewer.setVerticalLayout(pageViewerTable.getCellBounds(0, 0, 1, 1, 0, 0, 0, 0));
        pager.setVerticalLayout(pageViewerTable.getCellBounds(1, 0, 1, 1, 0, 0, 0, 0));
    }

    private void setVerticalMobileLayout(boolean isAUsaPaymentGatewayEnabled) {
        // Same grid as kiosk, but with taller filter rows (85) and a 440 bottom row for the mobile
        // filter panel.
        CustomTable mainTable = new CustomTable();
        mainTable
                .addPercentageColumn(56.0, 0, 0)
                .addFillColumn(0, 0)
                .addRow(ScreenHelper.scale(90), 0, 0)
                .addRow(ScreenHelper.scale(85), 0, 0)
                .addRow(ScreenHelper.scale(85), 0, 0)
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(440), 0, 0)
                .calculateLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        mainMenu.setVerticalLayout(mainTable.getCellBounds(0, 0, 2, 1));
        numberFilterPanel.setVerticalMobileLayout(mainTable.getCellBounds(0, 1, 2, 1), false);
        if (isAUsaPaymentGatewayEnabled)
            ePaymentNumberFilterPanel.setVerticalMobileLayout(mainTable.getCellBounds(0, 2, 2, 1), true);
        filterPanel.setVerticalMobileLayout(mainTable.getCellBounds(0, 4, 1, 1));

        CustomTable pageViewerTable = new CustomTable();
        // The pager gets the remaining 5% to the right of the page viewer.
        pageViewerTable
                .addPercentageColumn(95.0, 0, 0)
                .addFillColumn()
                .addFillRow(0, 0)
                .calculateLayout(mainTable.getCellBounds(0, !isAUsaPaymentGatewayEnabled ? 2 : 3, 2, !isAUsaPaymentGatewayEnabled ? 2 : 1));

        pageViewer.setVerticalLayout(pageViewerTable.getCellBounds(0, 0, 1, 1, 0, 0, 0, 0));
        pager.setVerticalLayout(pageViewerTable.getCellBounds(1, 0, 1, 1, 0, 0, 0, 0));
    }

    public void setLayout(Rect bounds, View view) {
        // The cast assumes the view sits in a RelativeLayout. A view without layout params is left
        // unchanged.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp != null) {
            // Only the left and top margins position the view; the right and bottom margins are
            // reset to 0.
            lp.setMargins(bounds.left, bounds.top, 0, 0);
            lp.width = bounds.width();
            lp.height = bounds.height();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the delivery-date ordering is reapplied each time the
        // screen returns.
        if (isMode("EXTERNAL_SALE_SEARCH")) {
            mainMenu.setItemEnabled(2, false);
            // sort by delivery date
            documentLoader.getSaleFilter().orderByDeliveryDate = true;
        }
    }

    @Override
    protected void onDestroy() {

        // The panels drop their activity reference only when all four were created. Creation can
        // stop before all four exist.
        if (filterPanel != null && documentTypePopup != null && numberFilterPanel != null && ePaymentNumberFilterPanel != null) {
            filterPanel.setActivity(null);
            documentTypePopup.setActivity(null);
            numberFilterPanel.setActivity(null, 0);
            ePaymentNumberFilterPanel.setActivity(null, 0);
        }

        // The loader listener is cleared so load callbacks arriving after destruction do not reach
        // this activity.
        localDocumentLoader.setOnDocumentLoaderListener(null);
        super.onDestroy();
    }

    /*
     * Main menu and document options selections
     */
    @Override
    public void onMenuSelected(Object sender, int selectedItem) {

        if (sender == mainMenu) {
            // Only items 1, 3 and 7 run without the cloud server; every other item, including 0,
            // shows the offline toast and stops here.
            if (selectedItem != 1 && selectedItem != 3 && selectedItem != 7
                    && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (selectedItem) {
                case 0: //no selection
                    return; //we do nothing
                case 2:
                    // Outside the external sale search mode this item does nothing. Inside it, the
                    // selected document is returned through close, or the search is cancelled when
                    // none is selected.
                    if (isMode("EXTERNAL_SALE_SEARCH")) {
                        if (lastSelDocument != null) {
                            close(documentViewer.getMode());
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }

                    return;
                case 3:
                    showProgressDialog(MsgCloud.getMessage("Printing") + "...");

                    // The print language is reset to 0 before the reprint. The print button is
                    // locked until the reprint process finishes.
                    Configuration.printLanguageId = 0;
                    lockPrintButton();
                    reprintLastSaleProcess.execute(this, lastSelDocument, printDocumentLines, paymentReceiptObservations, printCateringTicket,
                            generatingDocumentForCatering, isSubTotalMode());
                    return;
                case 7:
                    loadHeaders();
                    return;
                case 8:
                    printAllDocuments();
                    return;
                case 10:
                    // The request code identifies this scan's result when it comes back to the
                    // activity.
                    startActivityForResult(new Intent(this, BarcodeScanActivity.class), 1100);
                    return;
                case 11:
                    searchDocumentByReferenceDoc();
                    return;
                case 14:
                    // The caller receives RESULT_OK with newDeliveryNote set instead of a
                    // document.
                    Intent intent = new Intent();
                    intent.putExtra("newDeliveryNote", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                default:
                    hideDocumentOrClose();
                    return;
            }
        } else if (sender == documentOptionsPopup) {
            if (selectedItem == -1)
                return;

            // only returning a document is available offline
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && selectedItem != 1) {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (selectedItem) {
                case 1: //return document
                    returnDocument(false, false);
                    break;
                case 23: //return and reopen
                    if (!restrictedByBasic(FeatureURL.documentReopenCheck))
                        returnDocument(true, false);
                    break;
                case 2: //invoice
                    doInvoice();
                    return;
                case 3: //gift receipt
                    if (!restrictedByBasic(FeatureURL.documentGiftReceipt))
                        doGiftReceipt();
                    break;
                case 4: //document tracking
                    if (!restrictedByBasic(FeatureURL.documentTrack))
                        showDocumentTraking();
                    break;
                case 5: //adjust tips
                    // lastSelDocument must be non-null from here on, because its payment means are
                    // iterated below.
                    setEnableAllControls(false);

                    // The current document is saved before any tip input opens. If the save fails,
                    // onException handles it and no tip flow starts.
                    try {
                        controller.saveCurrentDocument();

                    } catch (ConnectionException e) {
                        onException(e);
                        return;
                    }

                    // The flag is reset before each tip adjustment so a previous run's state does
                    // not carry over.
                    continuePaymentGatewayAdjustTips = false;

                    if (needToShowPaymentMeanSelectorForAdjustTips())
                        showPaymentMeanSelectorForAdjustTips();
                    else {
                        // Look for the first payment mean whose tips can be adjusted
                        for (DocumentPaymentMean dPaymentMean : lastSelDocument.getPaymentMeans()) {
                            // The first payment mean in document order wins: a cash mean (id 1)
                            // when cash tips are adjustable, otherwise one the payment gateway can
                            // adjust. Each branch returns with the controls still disabled for the
                            // follow-up input.
                            if (canAdjustCashTips() && dPaymentMean.paymentMeanId == 1) {
                                setLastSelPaymentMean(dPaymentMean);
                                showCashTipInput();
                                return;
                            } else if (paymentGatewayUtils.canExecuteAdjustTips(dPaymentMean)) {
                                showAdjustTipsActivity(dPaymentMean);
                                return;
                            }
                        }
                        // No payment mean can be adjusted, so the controls are enabled again
                        setEnableAllControls(true);
                    }
                    break;
                case 6: //send mail
                    String email = "";

                    // The email starts empty when no document or customer is selected, and the
                    // keyboard opens with whatever was found.
                    if (lastSelDocument != null && lastSelDocument.getHeader().getCustomer() != null)
                        email = lastSelDocument.getHeader().getCustomer().getEmail();

                    showKeyboardActivity(MsgCloud.getMessage("Email"), email);
                    break;
                case 13: //tax free sale
                    taxFree.saleTaxFree(this, this, lastSelDocument);
                    break;
                case 14: //tax free void
                    taxFree.voidTaxFree(this, this, lastSelDocument);
                    break;
                case 15: //tax free receipt
                    // The receipt is built for the configured default printer from the document's
                    // tax free data, so a document must be selected.
                    printTaxFreeReceipt(taxFreeReceiptProcessor.buildTaxFreeReceipt(lastSelDocument.getTaxFree(), configuration.getDefaultPrinter()));
                    break;
                case 7: //reprint as menu ticket
                    showProgressDialog(MsgCloud.getMessage("Printing") + "...");

                    // Run after a short delay, once the progress dialog is up
                    Handler handler = new Handler();
                    // The Handler uses the calling thread's looper, so the menu-ticket print runs
                    // on the UI thread 200 ms later.
                    handler.postDelayed(() -> {
                        printLastSelectedDocumentAsMenuTicket();
                        hideProgressDialog();
                    }, 200);

                    break;
                case 26: //consumption tickets
                    printConsumptionTickets(lastSelDocument, false);
                    break;
                case 27:
                    printConsumptionTickets(lastSelDocument, true);
                    break;
                case 29: //cancel order
                    // The audit entry is written before returnDocument runs, so it is recorded
                    // even if the return does not complete.
                    globalAuditManager.audit("ORDERS LIST - CANCEL ORDER PROCESS",
                            "(Menu click) Cancel Sale Order: " + lastSelDocument.getHeader().getSerieAndNumber(), lastSelDocument);
                    returnDocument();
                    break;
                case 30: //advanced payment
                    // An advanced payment needs a strictly positive net amount. Zero or negative
                    // totals only show the warning. The controller is initialized with the
                    // document before the product check.
                    if (lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                        controller.initialize(lastSelDocument);
                        controller.checkForAdvancedPaymentProduct();
                        globalAuditManager.audit("SALE ORDER - CASHIN", "Main menu click");
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotGenerateAdvancedPayment"));
                    }
                    break;
                case 12: //catering ticket
                    printCateringTicket = true;

                    // With no selected document, nothing is printed or shown.
                    if (lastSelDocument != null) {
                        // The three document data entries are read by id; any one missing,
                        // together with a large enough amount, triggers the dialog.
                        DocumentData table = lastSelDocument.getDocumentData(5000002);
                        DocumentData room = lastSelDocument.getDocumentData(5000003);
                        DocumentData hotel_customerName = lastSelDocument.getDocumentData(5000004);

                        // The check is strictly greater than 250, so a net amount of exactly 250
                        // reprints directly. A net amount of 300 with room missing opens the
                        // customer fields dialog instead.
                        if (lastSelDocument.getHeader().getNetAmount().compareTo(new BigDecimal(250)) > 0 &&
                                (table == null || room == null || hotel_customerName == null)) {
                            printCateringTicket = true;

                            cateringCustomerFieldsDialog.show();
                        } else
                            reprintLastSaleProcess.execute(this, lastSelDocument, true, paymentReceiptObservations, printCateringTicket,
                                    generatingDocumentForCatering, isSubTotalMode());

                    }
                    break;

                case 8: //reprint without document lines
                    // For France with a hospitality licence the action audit is loaded first. The
                    // reprint is left to the ActionAuditHelperListener callback, so no progress
                    // dialog is shown here.
                    if (configuration.isFrance() && configuration.isHospitalityLicense()) {
                        actionAuditHelper.setListener(this);
                        actionAuditHelper.loadActionAudit(lastSelDocument.getHeader().getDocumentId());
                        return;
                    }

                    showProgressDialog(MsgCloud.getMessage("Printing") + "...");

                    // Run after a short delay, once the progress dialog is up
                    Handler printAsBatchHandler = new Handler();
                    // The 200 ms delay lets the progress dialog draw first. The Handler is bound
                    // to the calling thread's looper, so the reprint still runs on the UI thread.
                    printAsBatchHandler.postDelayed(() -> {
                        printDocumentLines = false;
                        reprintLastSaleProcess.execute(this, lastSelDocument, false, paymentReceiptObservations, printCateringTicket,
                                generatingDocumentForCatering, isSubTotalMode());
                        hideProgressDialog();
                    }, 200);
                    break;
                case 10: //pre-printed
                    prePrintController.processDocument(lastSelDocument, false, this);
                    break;
                case 11: //modify document
                    Document mDocument = lastSelDocument;
                    // A null document also falls through to the warning, not only one paid with a
                    // charge or discount method.
                    if (mDocument != null && !mDocument.getPaymentMeans().isPaymentMethodWithChargeOrDiscount()) {
                        showDocumentModifierActivity(lastSelDocument, 12);
                    } else {
                        showMessage(MsgCloud.getMessage("Warning"),
                                MsgCloud.getMessage("ADocumentCannotBeModifiedWithAPaymentMethodThatRequiresAChargeOrDiscount"));
                    }
                    break;
                case 33: //nullify document
                    globalAuditManager.audit("NULLIFY DOCUMENT", "Validate in FiscalPrinter", lastSelDocument);
                    // Nullifying goes through the fiscal printer only when one exists and its
                    // behavior allows validation. Otherwise nullifyInHioffice handles it. The
                    // audit entry is written before either path.
                    if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateNullifyDocument) {
                        fiscalPrinter.validateNullifyDocument(this, this, lastSelDocument);
                    } else {
                        nullifyInHioffice();
                    }

                    break;
                case 32: //generic document editor

                    Intent intentGenericDocEditor = new Intent(this, GenericDocEditorActivity.class);
                    // With no selected document, the editor is not started.
                    if (this.lastSelDocument != null) {

                        intentGenericDocEditor.putExtra("docId", this.lastSelDocument.getHeader().documentCloudId);
                        intentGenericDocEditor.putExtra("docType", 11);
                        startActivityForResult(intentGenericDocEditor, 616);
                    }
                    break;
                case 31: //intervention
                    // In lite mode only the limited-feature message is shown and no audit is
                    // written.
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        liteMessageBox.show(this, FeatureURL.documentIntervention, configuration);
                    } else {
                        globalAuditManager.audit("SALE LIST - INTERVENTION INITIALIZED", "Intervened Person: "
                                + user.getSellerName() + ", Document menu click", controller.getCurrentDocument());
                        Intent interventionIntent = new Intent(this, InterventorSelectionActivity.class);
                        // REORDER_TO_FRONT brings an existing selection screen forward instead of
                        // stacking a new one. Headers reload on any result, including a cancel.
                        interventionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(interventionIntent, result -> loadHeaders());
                    }

                    break;
                case 34: //reprint used voucher
                    globalAuditManager.audit("REPRINT VOUCHER", "", lastSelDocument);
                    reprintLastSaleProcess.printUsedVoucher(lastSelDocument);
                    break;
                case 20: //send to hotel
                    hotelApiController.sendDocument(lastSelDocument, false, this);
                    break;
                case 17: //change language
                    languageSelectionPopup.show();
                    break;
                case 18: //select time
                    // Only a single moment with an hour is chosen: rangeMode is off and the week,
                    // month, quarter and year shortcuts are hidden.
                    Intent dateSelectionIntent = new Intent(this, DateSelectionActivity.class);
                    dateSelectionIntent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
                    dateSelectionIntent.putExtra("showWeek", false);
                    dateSelectionIntent.putExtra("showMonth", false);
                    dateSelectionIntent.putExtra("showQuarter", false);
                    dateSelectionIntent.putExtra("showYear", false);
                    dateSelectionIntent.putExtra("rangeMode", false);
                    dateSelectionIntent.putExtra("showHourSelection", true);

                    startActivityForResult(dateSelectionIntent, 9106);
                    break;
                case 16: //select customer
                    selectCustomer();
                    break;
                case 22: //update customer data
                    updateCustomerData();
                    break;
                case 19: //select seller
                    selectSeller();
                    break;
                case 21: //covers
                    askForCovers();
                    break;
            }

        }
    }
}
