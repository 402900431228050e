package icg.android.saleList;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.FranceCustomerValidator;
import icg.android.database.models.customer.ValidationResult;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleControl;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Screen listing sales. It is the listener for many controls, services and external modules, so
 * their callbacks and activity results all arrive here.
 */
public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
        OnCachedPageViewerEventListener, OnPageSelectedListener, OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener,
        OnExceptionListener, OnBatchDocumentPrinterListener, View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback,
        OnOptionsPopupListener, OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener,
        OnDeliverManagementControllerListener, OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener,
        OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener, OnSaleListControllerListener, OnPaymentMeanSelectorListener,
        ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

    @Inject
    SaleListController controller;
    private MessageBox messageBox;
    private SalesService salesService;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Inject
    InvoiceBuilder invoiceBuilder;

    /**
     * Tip amount kept for the re-issue started by request 417 on the Germany path.
     */
    private double tipAmount;
    /**
     * Set when request 417 starts a document re-issue for a tip.
     */
    private boolean updateTip;

    @Inject
    SaleEditor documentEditor;

    private IDocumentLoader documentLoader;
    private SaleFilterPanel filterPanel;
    private FiscalInfoPopup fiscalInfoPopup;

    private PrePrintController prePrintController;

    private TaxFree taxFree;
    private FiscalPrinter fiscalPrinter;

    @Inject
    HotelApiController hotelApiController;

    @Inject
    DocumentApiController documentApiController;

    private boolean lastDocumentDelivered;

    /**
     * Customer chosen for an invoice, kept while the fiscal printer validates.
     */
    private int selectedCustomerId;
    private Document lastSelDocument;
    private DocumentPaymentMean lastSelPaymentMean;

    /**
     * When set, request 417 sends the tip to the payment gateway adjustment.
     */
    private boolean continuePaymentGatewayAdjustTips;

    private String paymentReceiptObservations;

    private boolean printDocumentLines;

    private boolean printCateringTicket;
    /**
     * Cleared whenever request 304 returns.
     */
    private boolean generatingDocumentForCatering;

    /**
     * Decides what the customer picked under request 142 is used for.
     */
    private CustomerSelectionType customerSelectionType;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result handlers are tried in a fixed order, and the first one that reports the result as
        // its own stops the rest. The payment gateway is always tried first. Each module handler
        // runs only when its module is active and, where checked, when the handler exists.
        boolean found = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!found && externalModuleProvider.isModuleActive(1300))
            found = prePrintController.checkResult(requestCode, resultCode, data, this);

        if (!found && externalModuleProvider.isModuleActive(1800))
            found = taxFree.checkResult(this, requestCode, resultCode, data, this);

        if (!found && configuration.getPos().isModuleActive(20))
            if (documentApiController != null)
                found = documentApiController.checkResult(requestCode, resultCode, data, this);

        if (!found && configuration.getPos().isModuleActive(15))
            if (fiscalPrinter != null)
                found = fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);

        if (!found && configuration.getPos().isModuleActive(26))
            if (hotelApiController != null)
                found = hotelApiController.checkResult(requestCode, resultCode, data, this);

        // Only results that no module handler claimed reach this request-code switch.
        if (!found) {
            switch (requestCode) {
                case 105:
                    if (resultCode == RESULT_OK) {
                        String serieValue = data.getStringExtra("value");
                        filterBySerie(serieValue);
                    }
                    break;
                case 106:
                    if (resultCode == RESULT_OK) {
                        String documentValue = data.getStringExtra("value");
                        filterByReferenceDoc(documentValue);
                    }
                    break;
                case 107:
                    if (resultCode == RESULT_OK) {
                        // Both stay 0 unless both lists are non-empty, and only the first room and
                        // table are used. A 0 in either means no table filter is applied.
                        int roomId = 0, tableId = 0;
                        ArrayList<Integer> roomIds = data.getIntegerArrayListExtra("roomIds");
                        ArrayList<Integer> tableIds = data.getIntegerArrayListExtra("tableIds");

                        if ((roomIds != null && !roomIds.isEmpty()) && (tableIds != null && !tableIds.isEmpty())) {
                            roomId = roomIds.get(0);
                            tableId = tableIds.get(0);
                        }
                        if (roomId != 0 && tableId != 0) {
                            RoomElement element = controller.getRoomElement(roomId, tableId);
                            if (element != null)
                                filterByTable(element.roomId + "-" + element.name, element.roomId, element.elementId);
                        }
                    }
                    break;
                case 108:
                    if (resultCode == RESULT_OK) {
                        String value = data.getStringExtra("value");

                        // Kept in a field as well as passed to the reprint process.
                        paymentReceiptObservations = value;

                        // An empty or missing observation falls back to the default duplicate
                        // text, so the reprint always carries one.
                        if (paymentReceiptObservations == null || paymentReceiptObservations.isEmpty())
                            paymentReceiptObservations = "Duplicata d’une note";

                        // Lines are switched off before this reprint.
                        printDocumentLines = false;

                        reprintLastSaleProcess.execute(this, lastSelDocument, false, paymentReceiptObservations, printCateringTicket, generatingDocumentForCatering, isSubTotalMode());
                    }
                    break;
                case 1000: {
                    if (lastSelDocument != null) {
                        // Reloads even without RESULT_OK. A missing intent counts as not
                        // delivered.
                        lastDocumentDelivered = (data != null && data.getBooleanExtra("lastDocumentDelivered", false));
                        loadDocument(lastSelDocument.getHeader().getDocumentId());
                    }
                    break;
                }
                case 141:
                    if (resultCode == RESULT_OK) {
                        int sellerId = data.getIntExtra("sellerId", 0);
                        String sellerValue = data.getStringExtra("sellerName");
                        // The filter is updated before the panel redraws from it and before the
                        // headers reload, so both see the new seller.
                        documentLoader.getSaleFilter().setSellerId(sellerId);
                        documentLoader.getSaleFilter().sellerName = sellerValue;
                        filterPanel.refreshFilters(documentLoader.getSaleFilter());
                        loadHeaders();
                    }
                    break;
                case 142:
                    if (resultCode == RESULT_OK) {
                        int customerId = data.getIntExtra("customerId", 0);
                        String customerValue = data.getStringExtra("customerName");

                        // 0: filter the list by customer, 1: customer for the invoice
                        switch (customerSelectionType.ordinal()) {
                            case 0:
                                // The panel is refreshed from the filter and then the headers
                                // reload.
                                documentLoader.getSaleFilter().setContactId(customerId);
                                documentLoader.getSaleFilter().contactName = customerValue;
                                filterPanel.refreshFilters(documentLoader.getSaleFilter());
                                loadHeaders();
                                break;
                            case 1:
                                // For a catering ticket, the customer's name, address and city are
                                // all required. A missing one aborts here, before any validation
                                // or invoice.
                                if (printCateringTicket) {
                                    String customerAddress = data.getStringExtra("address");
                                    String customerCity = data.getStringExtra("city");

                                    if (customerValue == null || customerValue.isEmpty() || customerAddress == null || customerAddress.isEmpty() || customerCity == null || customerCity.isEmpty()) {
                                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerFieldsNameAddressCityAreRequired"));
                                        return;
                                    }
                                }

                                String customerFiscalId = data.getStringExtra("fiscalId");
                                int customerCountryCode = data.getIntExtra("customerCountryCode", 0);

                                // The France check runs on the full customer from the extras
                                // before the NIF check. A failure stops the invoice.
                                if (configuration.isFrance()) {
                                    ValidationResult validation = FranceCustomerValidator.validateForTotal(getCustomerFromExtras(data));
                                    if (!validation.isValid) {
                                        messageBox.show(MsgCloud.getMessage("Warning"), validation.errorMessage);
                                        return;
                                    }
                                }

                                // When the NIF check fails, nothing further happens in this
                                // branch.
                                if (isNIFValid(customerFiscalId, customerCountryCode, false)) {
                                    // With a validating fiscal printer, the customer is written
                                    // onto lastSelDocument and into selectedCustomerId before
                                    // validation, since the invoice is not built here. Otherwise
                                    // the invoice is made directly.
                                    if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
                                        ArrayList<String> serieList = new ArrayList<>();

                                        // The return series comes first in the list and the
                                        // invoice series second.
                                        serieList.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                                        serieList.add(invoiceBuilder.getInvoiceSerie());

                                        selectedCustomerId = customerId;
                                        lastSelDocument.getHeader().customerId = customerId;
                                        lastSelDocument.getHeader().setCustomer(getCustomerFromExtras(data));
                                        fiscalPrinter.validateDocument(this, this, serieList, invoiceBuilder.generateInvoicePreview(lastSelDocument));
                                    } else
                                        doInvoice(customerId);
                                }
                                break;
                        }
                    }
                    break;

                case 9104:
                    onCustomerSelected(resultCode, data);
                    break;

                case 9105:
                    onSellerSelected(resultCode, data);
                    break;

                case 9106:
                    if (resultCode == RESULT_OK && lastSelDocument != null) {
                        long dateValue = data.getLongExtra("startDate", 0);

                        // The delivery moment is the start of the chosen day plus "time" in
                        // milliseconds. For example, time 36,000,000 gives 10:00 on that day.
                        Date deliveryDate = DateUtils.getDateWithoutTime(new Date(dateValue));
                        long deliveryTime = data.getLongExtra("time", 0);
                        deliveryDate.setTime(deliveryDate.getTime() + deliveryTime);

                        Date currentDate = new Date();
                        currentDate = DateUtils.getDateWithoutTime(currentDate);

                        // The date is compared with the start of today, not with now. A delivery
                        // earlier today is accepted; only past days are rejected.
                        if (deliveryDate.getTime() < currentDate.getTime()) {
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                        } else {
                            lastSelDocument.getHeader().setDeliveryDate(deliveryDate);
                            salesService.changeDeliveryDate(lastSelDocument);
                            loadHeaders();
                        }
                    }
                    break;

                case 1006:
                case 1020:
                case 1017:
                    // These codes reach the fiscal printer here even if its module check above did
                    // not run. The handler's return value is ignored.
                    if (fiscalPrinter != null && data != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;
                case 1100:
                    if (resultCode == RESULT_OK && data != null) {
                        try {
                            // A malformed SCAN_DATA_RESULT makes UUID.fromString throw, and that
                            // is reported through onException.
                            loadDocument(UUID.fromString(data.getStringExtra("SCAN_DATA_RESULT")));
                        } catch (Exception e) {
                            onException(e);
                        }
                    }
                    break;
                case 305: {
                    if (resultCode == RESULT_OK) {
                        long dateStart = data.getLongExtra("startDate", 0);
                        long dateFinish = data.getLongExtra("endDate", 0);

                        // In EXTERNAL_SALE_SEARCH mode the range filters delivery dates; otherwise
                        // it filters sale dates.
                        if (isMode("EXTERNAL_SALE_SEARCH")) {
                            documentLoader.getSaleFilter().setStartDeliveryDate(new Date(dateStart));
                            documentLoader.getSaleFilter().setEndDeliveryDate(new Date(dateFinish));
                        } else {
                            documentLoader.getSaleFilter().setStartDate(new Date(dateStart));
                            documentLoader.getSaleFilter().setEndDate(new Date(dateFinish));
                        }

                        //reset cashCountNumber in case we were filtering by it
                        documentLoader.getSaleFilter().cashCountNumber = -1;
                        filterPanel.refreshFilters(documentLoader.getSaleFilter());
                        loadHeaders();
                    }
                    break;
                }
                case 417: {
                    if (resultCode == RESULT_OK) {
                        // This local value shadows the tipAmount field; the field is set only on
                        // the Germany path.
                        double tipAmount = data.getDoubleExtra("tipAmount", 0d);

                        if (tipAmount < 0) {
                            onException(MsgCloud.getMessage("TipMustBePositive"));
                            return;
                        }

                        // There are three tip paths. A pending gateway adjustment goes to the
                        // external app. Germany with a fiscal printer re-issues the document
                        // through the invoice builder. Everything else just updates the tip on the
                        // selected payment mean.
                        if (continuePaymentGatewayAdjustTips)
                            execAdjustTipsAsExternalApp(tipAmount, lastSelPaymentMean);
                        else if (configuration.isGermany() && fiscalPrinter != null) {
                            // The old copy is cleared before copying, so the builder below always
                            // receives a copy of lastSelDocument and not one left over from an
                            // earlier document.
                            documentEditor.clearDocumentCopy();
                            documentEditor.setDocument(lastSelDocument);
                            documentEditor.copyDocument(true);

                            if (taxFree != null)
                                taxFree.setDocument(lastSelDocument);

                            // The flag and amount are kept in fields because the invoice or ticket
                            // is completed by later callbacks, not here.
                            updateTip = true;
                            this.tipAmount = tipAmount;

                            // -1 is passed when the document has no customer.
                            int customerId = lastSelDocument.getHeader().hasCustomer() ? lastSelDocument.getHeader().customerId : -1;

                            showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));
                            // Document type 2 goes through the invoice path, with fiscal
                            // validation when the printer supports it. All other types are
                            // re-issued as tickets.
                            if (lastSelDocument.getHeader().documentTypeId == 2) {
                                if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
                                    ArrayList<String> serieList = new ArrayList<>();

                                    serieList.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                                    serieList.add(invoiceBuilder.getInvoiceSerie());

                                    fiscalPrinter.validateDocument(this, this, serieList, invoiceBuilder.generateInvoicePreview(lastSelDocument));
                                } else
                                    invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), lastSelDocument, customerId, fiscalPrinter != null, ConnectionStatus.INSTANCE.isCloudServerOnLine());
                            } else
                                invoiceBuilder.doTicket(documentEditor.getDocumentCopy(), lastSelDocument, fiscalPrinter != null, ConnectionStatus.INSTANCE.isCloudServerOnLine());
                        } else
                            updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, tipAmount);
                    }

                    // Controls are re-enabled whatever the result code.
                    setEnableAllControls(true);
                    break;
                }
                case 307: {
                    if (resultCode == RESULT_OK) {
                        double tipAmount = data.getDoubleExtra("tipAmount", 0d);
                        double paymentMeanTotalAmount = data.getDoubleExtra("paymentMeanTotalAmount", 0d);
                        String documentId = data.getStringExtra("documentId");
                        String transactionData = data.getStringExtra("transactionData");

                        // The adjustment is saved only with a non-zero payment-mean total and a
                        // documentId present.
                        if (paymentMeanTotalAmount != 0d && documentId != null) {
                            if (UUID.fromString(documentId) != null) {
                                try {
                                    controller.saveAdjustPayment(tipAmount, transactionData);
                                } catch (ConnectionException e) {
                                    onException(e);
                                }
                            }
                        }
                    }
                    setEnableAllControls(true);
                    break;
                }
                case 9:
                case 12: {
                    // The selected document is reloaded whatever the result code.
                    Document doc = lastSelDocument;
                    if (doc != null)
                        loadDocument(doc.getHeader().getDocumentId());
                    break;
                }
                case 13: {
                    if (resultCode == RESULT_OK && data != null) {
                        // A missing extra means no pending payments, so the document goes straight
                        // to delivery.
                        boolean hasPendingPayments = data.getBooleanExtra("hasPendingPayments", false);
                        if (!hasPendingPayments)
                            deliverDocumentOnDeliverManagementActivity(lastSelDocument);
                        else {
                            Document doc = lastSelDocument;
                            if (doc != null)
                                loadDocument(doc.getHeader().getDocumentId());
                        }

                    }
                    break;
                }
                case 440:
                    // Hands the selected document and split ids back to the caller as strings, or
                    // null when absent, and closes this screen.
                    Intent intent = new Intent();

                    UUID documentId = (lastSelDocument.getHeader()).getDocumentId();
                    UUID splitId = (lastSelDocument.getHeader()).splitId;

                    String documentIdText = (documentId != null) ? documentId.toString() : null;
                    String splitIdText = (splitId != null) ? splitId.toString() : null;

                    intent.putExtra("documentId", documentIdText);
                    intent.putExtra("splitId", splitIdText);

                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 100:
                    if (resultCode == RESULT_OK) {
                        String email = data.getStringExtra("value");
                        // In Sweden the print button is locked before the e-mail is sent.
                        if (configuration.isSweden()) {
                            lockPrintButton();
                        }
                        sendEmail(lastSelDocument, email);
                    }
                    break;
                case 1001:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                // The popup text is written with the platform default charset.
                                OutputStream stream = getContext().getContentResolver().openOutputStream(uri);
                                if (stream != null) {
                                    stream.write(fiscalInfoPopup.getText().getBytes());
                                    stream.flush();
                                    stream.close();
                                }
                            } catch (IOException e) {
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            } finally {
                                // The popup is hidden on every path: here after a write attempt,
                                // and at the end for a missing intent or URI. The break below
                                // keeps it from being hidden twice.
                                fiscalInfoPopup.hide();
                            }
                            break;
                        }
                    }
                    fiscalInfoPopup.hide();
                    break;
                case 303:
                    if (resultCode == RESULT_OK) {
                        String documentIdToReopen = data.getStringExtra("documentIdToReopen");
                        ArrayList<Integer> consumptionLineNumbers = data.getIntegerArrayListExtra("consumptionLineNumbers");
                        ArrayList<String> linesEnabledToReopenDocument = data.getStringArrayListExtra("linesEnabledToReopenDocument");
                        // A reopen request is passed through unchanged to the caller, and this
                        // screen closes. Otherwise the new return document is linked to the
                        // selected sale and the list reloads.
                        if (data.getBooleanExtra("REOPEN", false) && documentIdToReopen != null && !documentIdToReopen.isEmpty()) {
                            Intent intentReturnData = new Intent();
                            intentReturnData.putExtra("REOPEN", true);
                            intentReturnData.putExtra("documentIdToReopen", documentIdToReopen);
                            intentReturnData.putIntegerArrayListExtra("consumptionLineNumbers", consumptionLineNumbers);
                            intentReturnData.putStringArrayListExtra("linesEnabledToReopenDocument", linesEnabledToReopenDocument);
                            setResult(RESULT_OK, intentReturnData);
                            finish();
                        } else {
                            if (lastSelDocument != null)
                                SaleControl.addLastReturnDocumentId(lastSelDocument.getHeader().getDocumentId(), UUID.fromString(data.getStringExtra("documentId")));
                            loadHeaders();
                        }
                    }
                    break;
                case 304:
                    // The catering flag is cleared whatever the result code.
                    generatingDocumentForCatering = false;
                    if (resultCode == RESULT_OK) {
                        // The invoice is linked to the selected sale only when a non-empty
                        // documentId comes back.
                        if (data.getStringExtra("documentId") != null && !data.getStringExtra("documentId").isEmpty())
                            SaleControl.addLastInvoicedDocumentId(lastSelDocument.getHeader().getDocumentId(), UUID.fromString(data.getStringExtra("documentId")));
                        loadHeaders();
                    }
                    break;
            }
        }
    }

}
