package icg.android.saleList;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.FranceCustomerValidator;
import icg.android.database.models.customer.ValidationResult;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.DocumentDateTester;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleControl;
import icg.android.database.models.total.TotalValidator;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentReturn.DocumentReturnActivity;
import icg.android.documentTracking.DocumentTrackingActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftReceipt.GiftReceiptActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class SaleListActivity extends Hilt_SaleListActivity
        implements OnMenuSelectedListener,
        OnSoftKeyClickedListener,
        OnMessageBoxEventListener,
        OnKeyboardPopupEventListener,
        OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener,
        OnCachedPageViewerEventListener,
        OnPageSelectedListener,
        OnPrinterListener,
        OnDocumentViewerListener,
        OnInvoiceBuilderListener,
        OnExceptionListener,
        OnBatchDocumentPrinterListener,
        View.OnClickListener,
        OnEMailServiceListener,
        ExternalModuleCallback,
        OnOptionsPopupListener,
        OnDocumentLoaderServiceListener,
        OnSelectorListener,
        KeyboardHelper.OnKeyboardListener,
        OnPendingPaymentsServiceListener,
        OnDeliverManagementControllerListener,
        OnShopAndPosPopupListener,
        PrePrintController.OnPreprintControllerListener,
        OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener,
        DocumentApiBase.OnDocumentApiListener,
        OnRelativeLayoutFormListener,
        OnSaleListControllerListener,
        OnPaymentMeanSelectorListener,
        ActionAuditHelper.ActionAuditHelperListener,
        DocumentTypePopupListener,
        ReprintProcessListener {

    private Document lastSelDocument;
    private DocumentPaymentMean lastSelPaymentMean;

    private IDocumentLoader documentLoader;
    private SelectorController selectorController;

    private int selectedCustomerId;

    private boolean hasConnection;

    private SaleFilterPanel filterPanel;
    private SaleHeaderPageViewer pageViewer;
    private MessageBox messageBox;
    private List<DocumentHeader> documentHeaderList;

    private enum CustomerSelectionType {
        forFilter,
        forInvoice
    }

    private CustomerSelectionType customerSelectionType;

    @Inject
    TotalValidator totalValidator;

    @Inject
    InvoiceBuilder invoiceBuilder;

    @Inject
    DocumentApiController documentApiController;

    @Inject
    DocumentDateTester documentDateTester;

    private FiscalPrinter fiscalPrinter;

    private boolean printCateringTicket;

    private boolean generatingDocumentForCatering;

    private enum ActionAfterTaxFree {
        none,
        track
    }

    private enum ActionAfterLoadDocument {
        none,
        invoice
    }

    private ActionAfterTaxFree actionAfterTaxFree;
    private ActionAfterLoadDocument actionAfterLoadDocument;



    /**
     * Runs after the document has been reloaded for invoicing. Each check that fails shows a
     * warning and stops, so they must stay ahead of the customer handling.
     */
    private void doInvoiceAfterLoadDocument() {
        if (lastSelDocument != null) {

            // For these countries no document may be dated before an existing one of the same serie
            if (configuration.isPortugal() || configuration.isAngola() || configuration.isEcuador() || configuration.isColombia()) {
                int documentTypeId = documentDateTester.getDocumentTypeForReturn(lastSelDocument);
                if (documentDateTester.existsAnyDocumentOfSameSerieAfterNow(documentTypeId)) {
                    String cantInvoiceDocument = MsgCloud.getMessage("CantVoid");
                    messageBox.show(MsgCloud.getMessage("Warning"), cantInvoiceDocument + "\n" + MsgCloud.getMessage("ExistsReturnsAfterCurrentDate"));
                    return;
                }
                if (documentDateTester.existsAnyDocumentOfSameSerieAfterNow(2)) {
                    String cantInvoiceDocument = MsgCloud.getMessage("CantTotalize");
                    messageBox.show(MsgCloud.getMessage("Warning"), cantInvoiceDocument + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
                    return;
                }
            }

            // For France, both the customer's data and the company's legal fields must pass before
            // invoicing. The customer check is skipped when the header has no customer.
            if (configuration.isFrance() && lastSelDocument.getHeader().getCustomer() != null) {
                ValidationResult validationResult = FranceCustomerValidator.validateForTotal(lastSelDocument.getHeader().getCustomer());
                if (!validationResult.isValid) {
                    messageBox.show(MsgCloud.getMessage("Warning"), validationResult.errorMessage);
                    return;
                }

                if (!totalValidator.areFrenchCompanyFieldsSet(50, 30)) {
                    String totalValidationResult = MsgCloud.getMessage("RequiredFields") + ": " +
                            MsgCloud.getMessage("LegalStatus").toUpperCase() + ", " +
                            MsgCloud.getMessage("NumberRcs").toUpperCase() + ", " +
                            MsgCloud.getMessage("SocialCapital").toUpperCase();

                    messageBox.show(MsgCloud.getMessage("Warning"), totalValidationResult);
                    return;
                }
            }

            if (!invoiceBuilder.hasLinesToInvoice(lastSelDocument)) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentHasNoLinesToInvoice"));
                return;
            }

            // The pending-invoice check runs only when an invoice was already started from this
            // document. In that case isNotReturningOrInvoicing must pass, and it shows its own
            // warning when it fails.
            if (!SaleControl.getLastInvoicedDocumentIdMap().containsKey(lastSelDocument.getHeader().getDocumentId())
                    || isNotReturningOrInvoicing()) {

                int customerId = 0;
                // A customer picked through the selection screen wins over the header's customer
                // and is written into the header. It is reset to 0 so a later invoice does not
                // reuse it.
                if (selectedCustomerId <= 0)
                    customerId = lastSelDocument.getHeader().customerId != null ? lastSelDocument.getHeader().customerId : 0;
                else {
                    lastSelDocument.getHeader().customerId = selectedCustomerId;
                    customerId = selectedCustomerId;
                    selectedCustomerId = 0;
                }

                // With no customer, or when customer selection goes through the document module,
                // the user is asked to select one. If the fiscal id check fails, neither the
                // invoice nor the selection is started.
                if (customerId != 0 && !isUsingDocumentModuleToSelectCustomer()) {

                    if (lastSelDocument.getHeader().getCustomer() == null ||
                            isNIFValid(lastSelDocument.getHeader().getCustomer().getFiscalId(), lastSelDocument.getHeader().getCustomer().countryCode, true))
                        doInvoice(customerId);

                } else //ask user to select a customer
                    showCustomerSelectionForInvoice();
            }
        }
    }


    private void doInvoice(int customerId) {
        showProgressDialog();
        globalAuditManager.audit("SALE LIST - DO INVOICE", "Create a invoice from ticket", lastSelDocument);
        // The progress dialog shown above is hidden in onInvoiceDocumentSaved. When doInvoice
        // returns false, the document is reloaded instead.
        if (!invoiceBuilder.doInvoice(lastSelDocument, customerId,
                fiscalPrinter != null, hasConnection))
            reloadDocument();
    }

    private void doInvoice() {
        if (lastSelDocument != null) {
            // The fiscal printer validates only when it supports it and the document has a
            // customer. It receives the return series first and then the invoice series.
            if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument && lastSelDocument.getHeader().customerId > 0) {
                ArrayList<String> series = new ArrayList<>();
                series.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                series.add(invoiceBuilder.getInvoiceSerie());
                fiscalPrinter.validateDocument(this, this, series, invoiceBuilder.generateInvoicePreview(lastSelDocument));
            } else if (lastSelDocument.getHeader().documentTypeId == 11 && configuration.isDistributionLicense()) {
                //with a distribution license the sale order is handed back to the caller to be invoiced
                Intent intent = new Intent();
                // With a distribution license, a document of type 11 is not invoiced here. Its id
                // and a saleOrderInvoicing flag are returned to the caller, and this screen
                // closes.
                intent.putExtra("orderId", lastSelDocument.getHeader().getDocumentId().toString());
                intent.putExtra("saleOrderInvoicing", true);

                SaleListActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();//return to caller
            } else {
                //reload the document; the invoice is made once it has been loaded
                actionAfterLoadDocument = ActionAfterLoadDocument.invoice;
                reloadDocument();
            }
        }
    }

    private boolean existsLastReturnDocument() {
        return existsGeneratedDocument(SaleControl.getLastReturnDocumentIdMap());
    }

    private boolean isAlreadyInvoicing() {
        return existsGeneratedDocument(SaleControl.getLastInvoicedDocumentIdMap());
    }


    /**
     * Returns true when there is nothing to wait for: no loaded list or no pending entries. When
     * the generated document is found in the list, its entry is removed from the map, so later
     * checks for the same source document pass without searching again.
     */
    private boolean existsGeneratedDocument(Map<UUID, UUID> map) {
        // checks whether the document generated from the selected one is already in the loaded document list

        if (documentHeaderList == null || map.isEmpty())
            return true;

        for (DocumentHeader documentHeader : documentHeaderList) {
            //look for the document generated from the selected one

            if (map.containsKey(lastSelDocument.getHeader().getDocumentId())) {
                if (documentHeader.getDocumentId().equals(map.get(lastSelDocument.getHeader().getDocumentId()))) {
                    map.remove(lastSelDocument.getHeader().getDocumentId());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both checks can remove entries from the SaleControl maps as a side effect. A return still
     * pending is reported before an invoice still pending.
     */
    private boolean isNotReturningOrInvoicing() {

        //here we check if the last return document was included in last document list
        if (!existsLastReturnDocument()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentPendingReturn") + "\n" + MsgCloud.getMessage("MustBeRefreshDocumentList"));
            return false;
        }

        if (!isAlreadyInvoicing()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentPendingToInvoice") + "\n" + MsgCloud.getMessage("MustBeRefreshDocumentList"));
            return false;
        }

        return true;
    }

    @Override
    public void onInvoiceDocumentSaved() {
        // The callback hides the dialog and updates payment data, so it runs on the UI thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (invoiceBuilder.hasTipToAdd()) {
                // We have generated the invoice, now add the pending tip amount
                Document invoiceDocument = invoiceBuilder.getDocument(false);
                updatePaymentMeanTip(invoiceDocument, lastSelPaymentMean, invoiceBuilder.getTipToAdd());
            }
            // The pending tip is cleared even when none was added, so it cannot carry over to the
            // next invoice.
            invoiceBuilder.setTipToAdd(0.0);
            // Tracking is skipped while a tax-free action is pending; that path decides what
            // follows.
            if (actionAfterTaxFree == ActionAfterTaxFree.none)
                tryToTrackNewInvoice();
        });
    }

    private void tryToTrackNewInvoice() {
        // Tracking needs a connection. Offline, only the header list is reloaded.
        if (hasConnection)
            trackNewInvoice();
        else
            loadHeaders();//simply reload the grid...
    }

    private void trackNewInvoice() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, DocumentTrackingActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            intent.putExtra("isTrackingInvoice", true);
            intent.putExtra("printCateringTicket", printCateringTicket);

            // The catering flags are cleared after being copied into the intent, so they apply to
            // this tracking screen only.
            generatingDocumentForCatering = false;
            printCateringTicket = false;

            startActivityForResult(intent, 304);
        }
    }

    @Override
    public void onPageSelected(Object sender, int index) {
        // The index arrives one-based, while moveToPageIndex is zero-based: page 1 maps to index
        // 0.
        pageViewer.moveToPageIndex(index - 1);//index is one based but in moveToPageIndex is zero based
    }

    /**
     * isReopened and returnOnlyPaymentMeans are passed as extras only when true. When false they
     * are left out rather than sent as false.
     */
    private void returnDocument(boolean isReopened, boolean returnOnlyPaymentMeans) {
        if (lastSelDocument != null) {

            int documentType = lastSelDocument.getHeader().documentTypeId;

            // Types 3 and 4 need at least one returnable line, and type 6 needs a net amount above
            // zero. Anything else is refused with the same message.
            if (((documentType == 4 || documentType == 3) && !lastSelDocument.hasReturnableLines())
                    || (documentType == 6 && lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) <= 0))
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantReturnDocumentType"));
            else {
                if (configuration.isPortugal() || configuration.isAngola() || configuration.isEcuador() || configuration.isColombia()) {
                    int documentTypeId = documentDateTester.getDocumentTypeForReturn(lastSelDocument);
                    if (documentDateTester.existsAnyDocumentOfSameSerieAfterNow(documentTypeId)) {
                        String cantReturnDocument = MsgCloud.getMessage("CantVoid");
                        messageBox.show(MsgCloud.getMessage("Warning"), cantReturnDocument + "\n" + MsgCloud.getMessage("ExistsReturnsAfterCurrentDate"));
                        return;
                    }
                }

                // With notAllowReturnWithTaxFree set, a sale that has a tax-free number cannot be
                // returned.
                if (configuration.getPosTypeConfiguration().notAllowReturnWithTaxFree &&
                        lastSelDocument.getTaxFree() != null && lastSelDocument.getTaxFree().getTaxFreeNumber() != null) {
                    messageBox.show(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("CantVoid") + "\n" + MsgCloud.getMessage("SaleHasTaxFreeAssociated"));
                } else {

                    // A document whose earlier return is still pending opens the return screen
                    // only after the refreshed list shows that return.
                    if (!SaleControl.getLastReturnDocumentIdMap().containsKey(lastSelDocument.getHeader().getDocumentId()) || isNotReturningOrInvoicing()) {

                        Intent intent = new Intent(this, DocumentReturnActivity.class);
                        intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());

                        if (isReopened)
                            intent.putExtra("REOPEN", true);

                        if (returnOnlyPaymentMeans)
                            intent.putExtra("returnOnlyPaymentMeans", true);

                        startActivityForResult(intent, 303);
                    }
                }
            }
        }
    }

    private void doGiftReceipt() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, GiftReceiptActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            startActivity(intent);
        }
    }

    private void showDocumentTraking() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, DocumentTrackingActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            startActivityForResult(intent, 304);
        }
    }

    private void doTicket() {
        if (lastSelDocument != null) {
            // A ticket is made only when the document has lines to invoice. The progress dialog is
            // shown before the builder starts.
            if (!invoiceBuilder.hasLinesToInvoice(lastSelDocument))
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentHasNoLinesToInvoice"));
            else {
                showProgressDialog();
                invoiceBuilder.doTicket(lastSelDocument, fiscalPrinter != null, hasConnection);
            }
        }
    }

    public void showDateSelection() {
        // Small vertical screens use the range picker; others use the single date picker. Both
        // return under request code 305.
        startActivityForResult(new Intent(this, (ScreenHelper.isSmallVertical(configuration)) ?
                DateRangeSelectionActivity.class : DateSelectionActivity.class), 305);
    }

    /**
     * Filtering by customer requires the cloud server online. The invoice path below has no such
     * check.
     */
    public void showCustomerSelectionForFilter() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            // The filter and invoice selections share request code 142, so customerSelectionType
            // is what tells their results apart.
            customerSelectionType = CustomerSelectionType.forFilter;
            selectorController.setType(1);
            selectorController.setActivityResultId(142);
            // The selector is tried first, then the document module, then the standard selection
            // screen. While the selector loads, a progress dialog is shown.
            if (selectorController.handleSelection()) {
                showProgressDialog(MsgCloud.getMessage("Loading"));
                //here we show a wait while the customer selection is loading...
            } else if (isUsingDocumentModuleToSelectCustomer())
                documentApiController.processCustomerSelection(null, 142, this);
            else {
                Intent intent = new Intent(this, CustomerSelectionActivity.class);
                startActivityForResult(intent, 142);
            }
        } else
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
    }

    private boolean isUsingDocumentModuleToSelectCustomer() {
        // All three conditions must hold. A null controller counts as not using the module.
        return documentApiController != null &&
                documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection);
    }

    public void showCustomerSelectionForInvoice() {
        customerSelectionType = CustomerSelectionType.forInvoice;
        selectorController.setType(1);
        selectorController.setActivityResultId(142);
        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            //here we show a wait while the customer selection is loading...
        } else if (isUsingDocumentModuleToSelectCustomer()) {
            HashMap<String, Object> data = new HashMap<>();
            // The "Invoicing" flag tells the document module this selection is for an invoice, not
            // for the filter.
            data.put("Invoicing", true);
            documentApiController.processCustomerSelection(data, 142, this);
        } else {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            startActivityForResult(intent, 142);
        }
    }

    public void clearCustomerFilter() {
        // -1 is the value used here to clear the contact filter. The panel is refreshed and the
        // headers reloaded so the list matches.
        documentLoader.getSaleFilter().setContactId(-1);
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    public void showSellerSelection() {
        selectorController.setType(2);
        selectorController.setActivityResultId(141);
        // The selector is tried before the connection check, so it works offline. Only the
        // standard seller list requires the cloud server.
        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            //here we show a wait while the seller selection is loading...
        } else {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                Intent intent = new Intent(this, SellerListActivity.class);
                startActivityForResult(intent, 141);
            } else
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    public void clearSellerFilter() {
        documentLoader.getSaleFilter().setSellerId(-1);
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    private void clearDocumentIdFilter() {
        // Unlike the customer and seller clears, this does not refresh the panel or reload the
        // headers.
        documentLoader.getSaleFilter().documentId = null;
    }

    private void clearRfidFilter() {
        // The RFID filter is cleared to an empty string, not null, and nothing is reloaded here.
        documentLoader.getSaleFilter().rfidTag = "";
    }
}
