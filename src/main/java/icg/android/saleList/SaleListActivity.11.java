package icg.android.saleList;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.sale.DaoSale;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.print.PrintManagement;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class SaleListActivity extends Hilt_SaleListActivity implements
        OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnKeyboardPopupEventListener,
        OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener,
        OnPageSelectedListener, OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener,
        OnExceptionListener, OnBatchDocumentPrinterListener, View.OnClickListener,
        OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener,
        OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener,
        OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener,
        OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener,
        OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener,
        OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener,
        DocumentTypePopupListener, ReprintProcessListener {

    private Pager pager;
    private MainMenu mainMenu;
    private String mode;
    private SaleHeaderPageViewer pageViewer;
    private NumericKeyboard keyboard;
    private MessageBox messageBox;
    private Document lastSelDocument;
    private DocumentPaymentMean lastSelPaymentMean;
    private DocumentViewer documentViewer;
    private KeyboardPopup keyboardPopup;
    private SaleFilterPanel filterPanel;

    private double tipAmount;
    private boolean updateTip;

    @Inject
    SaleListController controller;

    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

    @Inject
    TaxFreeReceiptProcessor taxFreeReceiptProcessor;

    private FiscalPrinter fiscalPrinter;

    @Inject
    SaleEditor documentEditor;

    @Inject
    InvoiceBuilder invoiceBuilder;

    @Inject
    DocumentCloudEditor documentCloudEditor;

    @Inject
    DaoSale daoSale;

    private DocumentFiscalized documentFiscalized;
    private ActionAfterLoadDocument actionAfterLoadDocument;
    private ActionAfterTaxFree actionAfterTaxFree;

    private SalesService salesService;

    private enum DocumentFiscalized {
        none, returnDocument, invoiceDocument
    }

    private enum ActionAfterLoadDocument {
        none, invoice
    }

    private enum ActionAfterTaxFree {
        none, track
    }

    private TaxFree taxFree;

    /**
     * Dispatches on sender.moduleType and then requestCode. Module types 1000 and 1800 dereference
     * lastSelDocument without a check, so it must be set before those modules are started.
     */
    @Override
    public void onExternalModuleResult(ExternalModule sender, int requestCode, int actionType,
                                       boolean success, Object result, String errorMessage, GuiceActivity activity) {

        if (sender.moduleType == 1000) {
            TransactionResponse txResponse = (TransactionResponse)result;
            // The response is stored before the success check, so the processor always holds the
            // latest response, including a rejected one.
            paymentGatewayReceiptProcessor.setTransactionResponse(txResponse);

            // The sale changes only when the module reports success and the result is "ACCEPTED".
            // Any other outcome shows the module's error with message id 2001.
            if (success && txResponse.getTransactionResult().equals("ACCEPTED")) {
                messageBox.show("", MsgCloud.getMessage("TransactionSuccessfully"));

                double amount = txResponse.getAmount();
                double tipAmt = txResponse.getTipAmount();
                String transactionData = txResponse.getTransactionData();

                // If the sale exists locally, the selected payment mean is updated in place and
                // the viewer refreshed. Otherwise the in-memory document is patched and sent
                // through salesService.
                if (localDocumentLoader.existSale(lastSelDocument.getHeader().getDocumentId())) {

                    // The receipt has to be parsed before its lines can be assigned to the payment
                    // mean.
                    if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
                        paymentGatewayReceiptProcessor.parseMerchantReceipt();
                        paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(lastSelDocument.getHeader().getDocumentId(), lastSelPaymentMean);
                    }

                    updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, tipAmt);

                    updatePaymentMeanTransactionData(lastSelDocument, lastSelPaymentMean, transactionData);

                    documentViewer.refresh();

                } else {
                    // The matching payment mean is found by lineNumber. If none matches, no
                    // amounts or receipt lines are changed, but the sale is still sent at the end.
                    DocumentPaymentMean auxPaymentMean = null;
                    //Find the document's payment mean with the same line number as the selected one.
                    for (DocumentPaymentMean paymentMean : lastSelDocument.getPaymentMeans()) {
                        if (paymentMean.lineNumber == lastSelPaymentMean.lineNumber) {
                            auxPaymentMean = paymentMean;
                            break;
                        }
                    }

                    if (auxPaymentMean != null) {
                        auxPaymentMean.setAmount(new BigDecimal(amount));
                        auxPaymentMean.setTipAmount(new BigDecimal(tipAmt));
                        // On this path the stored transaction data is cleared. The local path
                        // writes the new transaction data instead.
                        auxPaymentMean.transactionData = null;

                        //update the tip amount of the document's payment means
                        lastSelDocument.getPaymentMeans().setTipAmount(new BigDecimal(tipAmt), auxPaymentMean);
                    }

                    //If there is a merchant receipt, its lines are added to the payment mean
                    if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
                        UUID documentId = lastSelDocument.getHeader().getDocumentId();
                        List<ReceiptLine> receiptLines = paymentGatewayReceiptProcessor.getReceiptLines();

                        if (auxPaymentMean != null) {
                            List<DocumentGatewayReceiptLine> gatewayReceiptLines = auxPaymentMean.getGatewayReceiptLines();
                            // New lines continue after the highest existing position. For example,
                            // with an existing maximum of 4, three new lines get positions 5, 6
                            // and 7.
                            int position = auxPaymentMean.getMaxPositionGatewayReceiptLine() + 1;
                            for (ReceiptLine line : receiptLines) {
                                DocumentGatewayReceiptLine documentGatewayReceiptLine = new DocumentGatewayReceiptLine();
                                documentGatewayReceiptLine.setDocumentId(documentId);
                                documentGatewayReceiptLine.lineNumber = auxPaymentMean.lineNumber;
                                documentGatewayReceiptLine.position = position;
                                if (line.isImageReceiptLine()) {
                                    // Type 2 marks an image line and type 1 a text line. Only the
                                    // matching value field is filled.
                                    documentGatewayReceiptLine.type = 2;
                                    documentGatewayReceiptLine.imageValue = line.getImageReceiptLine();
                                } else {
                                    documentGatewayReceiptLine.type = 1;
                                    documentGatewayReceiptLine.textValue = line.getReceiptLine();
                                }
                                gatewayReceiptLines.add(documentGatewayReceiptLine);
                                position++;
                            }
                        }
                    }

                    // The sale is sent even when no payment mean matched, so only the unmatched
                    // changes are lost.
                    salesService.updateSale(lastSelDocument);
                }
            } else {
                messageBox.show(2001, txResponse.getErrorMessageTitle(), errorMessage);
            }

        } else if (sender.moduleType == 1800) {

            // Read before the switch, so both request codes need lastSelDocument.
            UUID documentId = lastSelDocument.getHeader().getDocumentId();

            switch (requestCode) {
                case 7005:
                    if (success) {
                        TaxFreeResult taxFreeResult = (TaxFreeResult)result;
                        // Passing true means a tax free receipt, if present, is also printed.
                        DocumentTaxFree documentTaxFree = processTaxFreeResult(taxFreeResult, true);
                        lastSelDocument.setTaxFree(documentTaxFree);

                        // When callBeforeTotalizeSale is set, only the in-memory document gets the
                        // tax free here. The cloud copy is left unchanged.
                        if (!taxFree.behavior.callBeforeTotalizeSale)
                            documentCloudEditor.updateTaxFree(documentId, documentTaxFree);

                        this.globalAuditManager.audit("SALE LIST - SALE TAX FREE END",
                            "Result SUCCESS", lastSelDocument);
                    } else {
                        this.globalAuditManager.audit("SALE LIST - TAX FREE ERROR",
                            errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;

                case 7006:
                    if (success) {
                        TaxFreeResult taxFreeResult = (TaxFreeResult)result;
                        taxFreeResult.taxFreeNumber = null; //a voided tax free keeps no tax free number
                        DocumentTaxFree documentTaxFree = processTaxFreeResult(taxFreeResult, false);
                        lastSelDocument.setTaxFree(documentTaxFree);

                        if (!taxFree.behavior.callBeforeTotalizeSale)
                            documentCloudEditor.updateTaxFree(documentId, documentTaxFree);

                        this.globalAuditManager.audit("SALE LIST - VOID TAX FREE END",
                            "Result SUCCESS", lastSelDocument);
                    } else if (errorMessage != null && !errorMessage.isEmpty()) {
                        this.globalAuditManager.audit("SALE LIST - VOID TAX FREE ERROR",
                            errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }

                    // Tracking runs after a void whether it succeeded or failed. The flag is then
                    // reset, so a later result cannot trigger tracking again.
                    if (actionAfterTaxFree == ActionAfterTaxFree.track)
                        tryToTrackNewInvoice();

                    actionAfterTaxFree = ActionAfterTaxFree.none;
                    break;
            }

        } else if (sender.moduleType == 1001) {
            switch (requestCode) {
                case 1037: {
                    if (success) {
                        this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL VALIDATE IS OK", "", lastSelDocument);
                        // The nullify continues only after fiscal validation succeeds.
                        nullifyInHioffice();

                    } else {
                        this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL VALIDATE IS FAIL", errorMessage,
                            lastSelDocument);
                        showMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                }
                case 1038: {
                    if (success) {
                        try {
                            // State 5 is written before the audit and before payment means are
                            // returned. A ConnectionException stops the flow before
                            // returnPaymentMeans runs.
                            daoSale.setInternalStateToDocument(5, lastSelDocument.getHeader().getDocumentId());
                            this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL NULLIFY IS OK", "", lastSelDocument);
                            returnPaymentMeans();
                        } catch (ConnectionException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL NULLIFY IS FAIL", errorMessage, lastSelDocument);
                        showMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                }
                case 1017: {
                    if (!success) {
                        this.globalAuditManager.audit("VOID SALE - FISCAL MODULE ERROR",
                            errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    } else {
                        // A null result is ignored silently on success.
                        FiscalPrinterSaleResult fiscalPrinterSaleResult = (FiscalPrinterSaleResult) result;
                        if (fiscalPrinterSaleResult != null) {
                            // The fiscal receipt is built only when the module returned one. The
                            // return document is saved in either case.
                            if (fiscalPrinterSaleResult.fiscalReceipt != null) {
                                DocumentAPIDocumentResult.DocumentResultReceipt fiscalReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalPrinterSaleResult.fiscalReceipt);
                                fiscalPrinter.buildReceipt(invoiceBuilder.getDocument(true), fiscalReceipt);
                            }
                            invoiceBuilder.saveReturnDocumentValidatedInFiscalPrinter(fiscalPrinterSaleResult);

                            if (fiscalPrinter.behavior.canAudit) {
                                // The audit is created with id 190, and only when the fiscal
                                // printer allows auditing.
                                ActionAudit actionAudit = auditManager.getNewActionAudit(190);
                                fiscalPrinter.audit(this, this, actionAudit, false);
                            }
                        }
                    }

                    break;
                }
                case 1011: {
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                }
                case 1020: {
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    } else {
                        ActionAudit currentActionAudit = fiscalPrinter.currentActionAudit;
                        // For this request code the result is expected to be a String.
                        auditManager.saveActionAudit(currentActionAudit, (String) result);
                    }
                    break;
                }
                case 1031: {
                    // In Germany, with a pending tip update above zero, the invoice is built
                    // straight from the editor copy. Otherwise the invoice waits until the
                    // document is reloaded.
                    if (configuration.isGermany() && updateTip && this.tipAmount > 0) {
                        if (success) {
                            // -1 stands for a sale with no customer.
                            int customerId = -1;
                            if (lastSelDocument.getHeader().hasCustomer())
                                customerId = lastSelDocument.getHeader().customerId.intValue();
                            invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), lastSelDocument, customerId,
                                externalModuleProvider.isModuleActive(1001), ConnectionStatus.INSTANCE.isCloudServerOnLine());
                        } else
                            messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    } else {
                        if (success)
                            actionAfterLoadDocument = ActionAfterLoadDocument.invoice;
                        else {
                            actionAfterLoadDocument = ActionAfterLoadDocument.none;
                            messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                        }
                        // The document is reloaded on failure too. With the action set to none,
                        // the reload only refreshes.
                        reloadDocument();
                    }
                    break;
                }
                case 1006: {
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                        // With a null message the string becomes empty, the loop runs zero times
                        // and nothing is audited.
                        if (errorMessage == null)
                            errorMessage = "";
                        //the error is audited in parts of 350 characters
                        int part = 1;
                        // Splits the message into slices of up to 350 characters. An 800-character
                        // message gives parts 1, 2 and 3 of 350, 350 and 100 characters.
                        for (int start = 0; start < errorMessage.length(); start += 350) {
                            this.globalAuditManager.audit(String.format("INVOICE - FISCAL MODULE SALE ERROR (part %d)", part),
                                errorMessage.substring(start, Math.min(errorMessage.length(), start + 350)));
                            part++;
                        }
                    } else {
                        FiscalPrinterSaleResult fiscalPrinterSaleResult = (FiscalPrinterSaleResult) result;
                        // Starts from an empty receipt, so buildReceipt never gets null when the
                        // module returns no fiscal receipt.
                        DocumentAPIDocumentResult.DocumentResultReceipt fiscalReceipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
                        if (fiscalPrinterSaleResult.fiscalReceipt != null)
                            fiscalReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalPrinterSaleResult.fiscalReceipt);
                        // A success is acted on only for an invoice. For none or returnDocument,
                        // nothing is saved here.
                        if (documentFiscalized == DocumentFiscalized.invoiceDocument) {
                            fiscalPrinter.buildReceipt(invoiceBuilder.getDocument(false), fiscalReceipt);
                            invoiceBuilder.saveInvoiceDocumentValidatedInFiscalPrinter(fiscalPrinterSaleResult);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * The Handler is bound to the calling thread's looper. The 500 ms delay lets the progress
     * dialog appear before the print call runs.
     */
    public void printReceiptFailed() {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseReceiptFailed();
            //print the receipt
            PrintResult res = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(),
                SaleListActivity.this, configuration.getDefaultPrinter());
            // On a print error the user is asked whether to cancel or print again. The progress
            // dialog is hidden either way.
            if (!res.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + res.getErrorMessage(),
                    2002, MsgCloud.getMessage("Cancel"),
                    2, 2001, MsgCloud.getMessage("Print"), 1, false);
            }
            hideProgressDialog();
        }, 500);
    }

    /**
     * Builds the tax free record from the module result. Receipt lines are parsed and attached
     * only when a receipt exists, and only a sale prints it, not a void.
     */
    private DocumentTaxFree processTaxFreeResult(TaxFreeResult taxFreeResult, boolean isSale) {
        DocumentTaxFree documentTaxFree = new DocumentTaxFree();
        documentTaxFree.setTaxFreeNumber(taxFreeResult.taxFreeNumber);
        documentTaxFree.setTaxFreeData(taxFreeResult.getTaxFreeData());

        //If there is a tax free receipt, it is parsed and, for a sale, printed
        taxFreeReceiptProcessor.setTaxFreeResult(taxFreeResult);
        if (taxFreeReceiptProcessor.hasTaxFreeReceipt()) {
            taxFreeReceiptProcessor.parseTaxFreeReceipt();
            taxFreeReceiptProcessor.assignParsedReceiptLinesToTaxFree(documentTaxFree);

            if (isSale) {
                printTaxFreeReceipt(taxFreeReceiptProcessor.getGeneratedReceipt());
            }
        }

        return documentTaxFree;
    }

    //print the tax free receipt
    private void printTaxFreeReceipt(byte[] receipt) {
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        final Handler handler = new Handler();
        // Same 500 ms delay as the gateway receipt, so the progress dialog shows before printing
        // starts.
        handler.postDelayed(() -> {

            PrintResult res = PrintManagement.printRawDocument(receipt,
                SaleListActivity.this, configuration.getDefaultPrinter());

            // A failed print is audited with the printer's error, but the user sees only a generic
            // warning.
            if (!res.isPrintJobOK()) {
                globalAuditManager.audit("SALE LIST - TAX FREE PRINT ERROR",
                    res.getErrorMessage());
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingTaxFreeReceipt"));
            }

            hideProgressDialog();
        }, 500);
    }

    private int getPrinterColumns() {
        PrinterDevice printerDevice = configuration.getDefaultPrinter();
        if (printerDevice == null)
            return 42; //if no printer the size will be 42 columns

        return printerDevice.numCols;
    }

    /**
     * A null or empty value on either side gives false, so two empty modes never count as equal.
     */
    private boolean isMode(String expectedMode) {
        if (expectedMode == null || expectedMode.isEmpty() || this.mode == null || this.mode.isEmpty())
            return false;

        return this.mode.equals(expectedMode);
    }

    /**
     * All five input areas are switched together, so none stays active while the others are
     * disabled.
     */
    private void setEnableAllControls(boolean enable) {
        mainMenu.setEnabled(enable);
        keyboard.setEnabled(enable);
        filterPanel.setEnabled(enable);
        pageViewer.setEnabled(enable);
        pager.setEnabled(enable);
    }

    /**
     * Use this instead of assigning the field, so the controller keeps the same payment mean.
     */
    private void setLastSelPaymentMean(DocumentPaymentMean lastSelPaymentMean) {
        this.lastSelPaymentMean = lastSelPaymentMean;
        controller.setCurrentPaymentMean(lastSelPaymentMean);
    }

    /**
     * Use this instead of assigning the field, so the controller keeps the same document.
     */
    private void setLastSelDocument(Document lastSelDocument) {
        this.lastSelDocument = lastSelDocument;
        controller.setCurrentDocument(lastSelDocument);
    }

    /**
     * The callback may come from another thread. The reload uses the current lastSelDocument,
     * which must still be set.
     */
    @Override
    public void onSaleSaved() {
        runOnUiThread(() -> loadDocument(lastSelDocument.getHeader()));
    }

    @Override
    public void onCustomerSaved(int customerId) {
        // The customer is written before the reload, so the reloaded document shows it.
        runOnUiThread(() -> {
            controller.updateDocumentCustomer(lastSelDocument.getHeader().getDocumentId(), customerId);
            loadDocument(lastSelDocument.getHeader());
        });
    }

    /**
     * Without advancedPaymentDoTicket, pending payments open only when the cloud server is online
     * and a document is selected. With it, the amount keyboard is shown instead.
     */
    @Override
    public void onAdvancedPaymentProductChecked(boolean isChecked) {
        runOnUiThread(() -> {
            if (isChecked) {
                if (!configuration.getShopConfiguration().advancedPaymentDoTicket) {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && lastSelDocument != null) {
                        Intent intent = new Intent(this, PendingPaymentsActivity.class);
                        intent.putExtra("isAdvancedPayment", true);
                        intent.putExtra("customerId", lastSelDocument.getHeader().customerId);
                        startActivity(intent);
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentProductNotAvailable"));
                    }
                } else {
                    this.keyboard.show();
                    keyboardPopup.show(KeyboardPopupType.AMOUNT);
                }
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentProductNotAvailable"));
            }
        });
    }

    @Override
    public void onSellerSaved(int sellerId) {
        // The seller is written before the reload, so the reloaded document shows it.
        runOnUiThread(() -> {
            controller.updateDocumentSeller(lastSelDocument.getHeader().getDocumentId(), sellerId);
            loadDocument(lastSelDocument.getHeader());
        });
    }
}
