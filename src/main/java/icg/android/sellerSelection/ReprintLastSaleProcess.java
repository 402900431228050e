/*
 * Reprints the last sale document. execute stores the print options and starts a chain of steps.
 * An external document module may first rewrite the document; the copy may then be registered with
 * a fiscal printer; finally the copies, a used-voucher slip and labels are printed on a background
 * thread. Each asynchronous callback starts the next step, which reads the options stored in
 * fields, so execute must not overlap itself. initialize supplies the listener, the fiscal printer
 * and the module controller, and should be called before execute. The listener gets messages along
 * the way and one onProcessFinished call when printing completes.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.labelbarcode.LabelsBarcodeGenerator;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

public class ReprintLastSaleProcess implements OnPrintManagementListener {
    private final IConfiguration configuration;
    private final DaoDynamicFields daoDynamicFields;
    private final PaymentReceiptEditor paymentReceiptEditor;
    private final LocalDocumentLoader localDocumentLoader;
    private final CashCountBuilder cashCountBuilder;
    private final User user;
    private final PrintAuditManager printAuditManager;
    private final ActionAuditManager auditManager;
    private final DocumentCloudEditor documentCloudEditor;

    private String paymentReceiptObservations;
    private boolean printCateringTicket;
    private boolean generatingDocumentForCatering;
    private Boolean isSubtotal;
    /**
     * A no-op default lets every step call the listener without null checks; initialize and
     * clearListener both fall back to it.
     */
    private ReprintProcessListener listener = new ReprintProcessListener() {};
    private FiscalPrinter fiscalPrinter;
    private DocumentApiController documentApiController;
    private boolean printDocumentLines;
    private GuiceActivity activity;

    @Inject
    public ReprintLastSaleProcess(IConfiguration configuration, DaoDynamicFields daoDynamicFields,
                                  PaymentReceiptEditor paymentReceiptEditor, LocalDocumentLoader localDocumentLoader,
                                  CashCountBuilder cashCountBuilder, User user, PrintAuditManager printAuditManager,
                                  ActionAuditManager auditManager, DocumentCloudEditor documentCloudEditor) {
        this.configuration = configuration;
        this.daoDynamicFields = daoDynamicFields;
        this.paymentReceiptEditor = paymentReceiptEditor;
        this.localDocumentLoader = localDocumentLoader;
        this.cashCountBuilder = cashCountBuilder;
        this.user = user;
        this.printAuditManager = printAuditManager;
        this.auditManager = auditManager;
        this.documentCloudEditor = documentCloudEditor;
    }

    public void initialize(GuiceActivity activity, ReprintProcessListener listener, FiscalPrinter fiscalPrinter, DocumentApiController documentApiController) {
        this.activity = activity;
        this.listener = Objects.requireNonNullElse(listener, new ReprintProcessListener() {});
        this.fiscalPrinter = fiscalPrinter;
        this.documentApiController = documentApiController;
    }

    /**
     * A null document only warns and finishes with false. Otherwise the options are saved to
     * fields because the later asynchronous steps read them.
     */
    public void execute(GuiceActivity activity, Document document, boolean printDocumentLines, String paymentReceiptObservations,
                        boolean printCateringTicket, boolean generatingDocumentForCatering, Boolean isSubtotal) {
        this.activity = activity;
        if (document != null) {
            this.printDocumentLines = printDocumentLines;
            this.paymentReceiptObservations = paymentReceiptObservations;
            this.printCateringTicket = printCateringTicket;
            this.generatingDocumentForCatering = generatingDocumentForCatering;
            this.isSubtotal = isSubtotal;

            printLastDocument(document);
        } else {
            listener.showReprintMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoDocumentsToReprint"));
            listener.onProcessFinished(false, MsgCloud.getMessage("NoDocumentsToReprint"));
        }
    }

    /**
     * The external module is involved only when a controller exists, is active and asks to handle
     * CallOnPrintCopy; in every other case the flow goes straight to fiscal registration.
     */
    private void printLastDocument(final Document document) {
        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnPrintCopy)) {
            modifyDocumentOnPrintCopy(document);
        } else {
            registerCopyInFiscalPrinter(document);
        }
    }

    private void modifyDocumentOnPrintCopy(final Document document) {
        DocumentAPI externalModule = documentApiController.getModuleCallOnPrintCopy();
        if (externalModule != null) {
            document.adaptDynamicTablesToSale();
            // On success the module's blockToPrint and fiscal sale result are applied to the
            // document and saved before registration continues. On failure an error is shown and
            // the print button is unlocked, and onProcessFinished is not called.
            externalModule.modifyDocument(activity, (module, msgId, operationType, wasOk, result, errorMessage, activity) -> {
                if (wasOk) {
                    DocumentAPIDocumentResult documentAPIDocumentResult = ((DocumentAPIDocumentResult) result);
                    String blockToPrint = "";
                    FiscalPrinterSaleResult saleResult = null;

                    if (documentAPIDocumentResult != null) {
                        if (documentAPIDocumentResult.header != null && documentAPIDocumentResult.header.blockToPrint != null)
                            blockToPrint = documentAPIDocumentResult.header.blockToPrint;
                        saleResult = documentAPIDocumentResult.fiscalPrinterSaleResult;
                    }

                    UUID documentId = document.getHeader().getDocumentId();
                    // blockToPrint starts empty, so an empty or missing block from the module
                    // leaves the stored value untouched.
                    if (!blockToPrint.isEmpty()) {
                        document.getHeader().setBlockToPrint(blockToPrint);
                        documentCloudEditor.updateBlockToPrint(documentId, blockToPrint);
                    }

                    if (saleResult != null) {
                        document.clearDynamicTables();
                        document.fillDynamicTables(saleResult);
                        documentCloudEditor.updateDynamicFields(document);
                    }

                    registerCopyInFiscalPrinter(document);
                } else {
                    listener.showReprintMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    activity.unlockPrintButton();
                }
            }, document, DocumentAPI.BehaviorType.CallOnPrintCopy, true, false);
        } else {
            registerCopyInFiscalPrinter(document);
        }
    }

    private void registerCopyInFiscalPrinter(final Document document) {
        if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCopy) {
            // The audit records the copy number being made, which is printCount + 1; a document
            // printed twice gets copy 3.
            PrintAudit printAudit = printAuditManager.getNewPrintAudit(document.getHeader().getDocumentId(), document.getHeader().printCount + 1);
            fiscalPrinter.printCopy(activity, (module, msgId, operationType, wasOk, result, errorMessage, activity) -> {
                if (wasOk) {
                    final FiscalPrinterPrintCopyResult printCopyResult = ((FiscalPrinterPrintCopyResult) result);

                    if (printCopyResult != null) {
                        UUID documentId = document.getHeader().getDocumentId();
                        String blockToPrint = printCopyResult.blockToPrint;
                        String controlCode = printCopyResult.controlCode;
                        byte[] ticketToPrint = printCopyResult.ticketToPrint;

                        if (controlCode != null) {
                            document.getHeader().controlCode = controlCode;
                        }

                        if (blockToPrint != null) {
                            document.getHeader().setBlockToPrint(blockToPrint);
                            documentCloudEditor.updateBlockToPrint(documentId, blockToPrint);
                        }

                        if (ticketToPrint != null) {
                            document.getHeader().ticketToPrint = ticketToPrint;
                            documentCloudEditor.updateTicketToPrint(documentId, ticketToPrint);
                        }

                        if (printCopyResult.saleResult != null) {
                            // The updated dynamic fields are saved from a copy, so the document
                            // itself keeps its tables unless the local-print branch below fills
                            // them.
                            Document modifiedDocument = new Document(document);
                            modifiedDocument.clearDynamicTables();
                            modifiedDocument.fillDynamicTables(printCopyResult.saleResult);
                            documentCloudEditor.updateDynamicFields(modifiedDocument);
                        }

                        String signature = printCopyResult.signature;
                        if (signature != null)
                            printAuditManager.savePrintAudit(fiscalPrinter.currentPrintAudit, signature);
                    }

                    // If the fiscal printer cannot print the copy itself, the document is printed
                    // locally with its lines, no observations and no catering ticket. Otherwise
                    // the fiscal printer has already printed it and only the print button is
                    // unlocked.
                    if (!fiscalPrinter.behavior.canPrintCopy) {
                        if (printCopyResult != null)
                            document.fillDynamicTables(printCopyResult.saleResult);

                        doPrintingOfDocument(document, true, "", false, false, isSubtotal);
                    } else {
                        activity.unlockPrintButton();
                    }

                } else {
                    listener.showReprintMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    activity.unlockPrintButton();
                }
            }, document, user.getSellerId(), printAudit, true);

            // This action audit (code 155) is requested right after printCopy is called, outside
            // its callback, so it does not depend on the copy's outcome.
            if (configuration.isFrance() && !printDocumentLines && configuration.isHospitalityLicense()) {
                ActionAudit actionAudit = auditManager.getNewActionAudit(155);
                actionAudit.saleId = document.getHeader().getDocumentId();
                actionAudit.information = paymentReceiptObservations;

                fiscalPrinter.audit(activity, (module, msgId, operationType, wasOk, result, errorMessage, activity) -> {
                    activity.hideProgressDialog();

                    if (wasOk)
                        auditManager.saveActionAudit(fiscalPrinter.currentActionAudit, (String) result);
                    else
                        listener.showReprintMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                }, actionAudit, true);
            }
        } else {
            // Without copy registration, the document prints with the options stored by execute.
            doPrintingOfDocument(document, printDocumentLines, paymentReceiptObservations, printCateringTicket, generatingDocumentForCatering, isSubtotal);
        }
    }

    public void doPrintingOfDocument(final Document document, boolean printDocumentLines, String paymentReceiptObservations,
                                     boolean printCateringTicket, boolean generatingDocumentForCatering, boolean isSubTotal) {
        // With a fiscal printer, the dynamic fields are reloaded from storage so the printout
        // shows them.
        if (configuration.isUsingFiscalPrinter()) {
            daoDynamicFields.loadAllDynamicFields(document, configuration.getLocalConfiguration().customerId, configuration.getShop());
        }

        if (configuration.isFrance() && !printDocumentLines && configuration.isHospitalityLicense())
            paymentReceiptEditor.generatePaymentReceipt(document, paymentReceiptObservations);

        // Printing runs off the calling thread, so listener callbacks from here arrive on this
        // background thread.
        new Thread(() -> {
            String oldAlias = document.getHeader().alias;
            // A UUID alias is swapped for the hub locator only while printing and is restored
            // afterwards.
            if (UuidUtils.isValidUUID(document.getHeader().alias)) {
                document.getHeader().alias = document.getHeader().getHubSaleLocator();
            }

            //printing in the hardware printer
            int numberOfPrintCopies = configuration.getNumberOfCopies(document.getHeader());
            if (numberOfPrintCopies <= 0)
                numberOfPrintCopies = 1; //se imprime una copia por defecto

            boolean result = true;
            String errorMessage = "";
            PrintResult printResult = null;

            // After the first failed copy, the remaining iterations skip printing, so printResult
            // keeps that failure. copyToPrint counts from 1.
            for (int i = 1; i <= numberOfPrintCopies; i++) {
                if (printResult == null || printResult.isPrintJobOK()) {
                    document.copyToPrint = i;
                    if (printCateringTicket && !generatingDocumentForCatering) {
                        printResult = PrintManagement.printCateringDocument(this, document, configuration, false, true, true);
                    } else {
                        // Raw ticket bytes supplied by the fiscal printer take precedence over
                        // rendering the document.
                        if (document.getHeader().hasTicketToPrint()) {
                            printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, activity, configuration.getDefaultPrinter());
                        } else {
                            printResult = PrintManagement.printDocument(this, document, configuration, true, true, printDocumentLines);
                        }
                    }

                }
            }

            //Imprime la copia del cheque regalo usado si es el único usado y el vendedor del ticket actual tiene permiso.
            if (document.getPaymentMeans().countUsedVoucherPaymentMeans() == 1 && user.getSellerId() > 0 && user.hasPermission(166)) {
                // Voucher slip failures only show a warning and do not affect the returned result.
                printUsedVoucher(document);
            }

            //printing on labels hardware printer
            if (configuration.getDefaultLabelsPrinter() != null && configuration.getDefaultLabelsPrinter().printOnTotalize) {
                // Product references are loaded before labels are built from the document. A
                // failed label shows a warning but does not change the overall result.
                localDocumentLoader.loadProductReferences(document);

                for (Bitmap label : LabelsBarcodeGenerator.buildLabels(document)) {
                    PrintResult labelResult = PrintManagement.printImageLabel(activity, label);
                    if (!labelResult.isPrintJobOK())
                        listener.showReprintMessage(MsgCloud.getMessage("Warning"), labelResult.getErrorMessage());
                }
            }

            // On a failed print, an action audit (code 150) is sent when the fiscal printer
            // supports auditing. Only a successful print increments the print count and rebuilds
            // the cash count.
            if (printResult != null && !printResult.isPrintJobOK()) {
                if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                    ActionAudit actionAudit = auditManager.getNewActionAudit(150);
                    fiscalPrinter.audit(activity, (module, msgId, operationType, wasOk, ioPortResult, errMsg, activity) -> {
                        if (wasOk)
                            auditManager.saveActionAudit(fiscalPrinter.currentActionAudit, (String) ioPortResult);
                        else
                            listener.showReprintMessage(MsgCloud.getMessage("ExternalModuleError"), errMsg);
                    }, actionAudit, false);
                }

                listener.showReprintMessage(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
            } else if (printResult != null) {
                updatePrintCount(document.getHeader(), isSubTotal);
                cashCountBuilder.execute();
            }

            document.getHeader().alias = oldAlias;

            if (printResult == null || !printResult.isPrintJobOK())
                result = false;

            // The empty errorMessage is reported only when no print was attempted at all.
            listener.onProcessFinished(result, printResult != null ? printResult.getErrorMessage() : errorMessage);
        }).start();
    }

    /**
     * A slip is printed only when a printer is initialized and the document has a used voucher
     * payment.
     */
    public void printUsedVoucher(Document document) {
        PrinterManager printer = DevicesProvider.getPrinter(activity);

        if (printer != null && printer.isInitialized) {
            DocumentPaymentMean mean = document.getPaymentMeans().getUsedVoucherPaymentMean();

            if (mean != null) {
                String voucherId = mean.cardNum;
                String amount = "";
                // Refund vouchers print the negated amount. Otherwise the amount comes from
                // document data 5000078 parsed as a decimal: it stays empty if that entry is
                // absent, and falls back to the negated amount if parsing fails.
                if (mean.isVoucherRefundAmount()) {
                    amount = mean.getNegatedAmountAsString(true);
                } else {
                    try {
                        DocumentData dd = document.getDocumentData(5000078);
                        if (dd != null)
                            amount = new BigDecimal(dd.value).toString();
                    } catch (Exception ex) {
                        amount = mean.getNegatedAmountAsString(true);
                    }
                }
                String customerName = "";
                Customer customer = document.getHeader().getCustomer();

                if (customer != null)
                    customerName = customer.getName();

                PrintResult  result = PrintManagement.printUsedVoucher(activity, voucherId, amount, customerName, configuration.getShopReceiptDesign().getShopVisibleHeaderLines(), configuration);
                if (!result.isPrintJobOK())
                    listener.showReprintMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        }
    }

    /**
     * The count is increased in memory first, so the saved value matches. Subtotal prints are
     * stored through their own update call.
     */
    private void updatePrintCount(DocumentHeader header, boolean isSubTotal) {
        header.printCount++;

        if (isSubTotal) {
            documentCloudEditor.updateSubTotalPrintCount(header.getDocumentId(), header.printCount);
        } else {
            Pos pos = configuration.getPos();
            // The cash-count till takes priority when it is nonzero; for example cashCountPosId 0
            // and posId 4 give till 4.
            int tillId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
            documentCloudEditor.updatePrintCount(header, tillId, true, false);
        }
    }

    @Override
    public Context getContext() {
        // The print management callbacks use the activity last set by initialize or execute as
        // their context.
        return activity;
    }

    public void clearListener() {
        // Swapping in a no-op listener means callbacks still arriving from a running print thread
        // reach no one.
        listener = new ReprintProcessListener() {};
    }

}
