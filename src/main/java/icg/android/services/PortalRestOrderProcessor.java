/*
 * Turns orders, sales on hold and subtotal requests pulled from the portal service into local
 * sales, returns, subtotal tickets, print jobs and kitchen-screen messages. processOrderList runs
 * one batch: it prints the sales on hold, starts the subtotals, fills a stack of orders and
 * launches the first one. Each order then moves through processOrder, an optional document API
 * step, an optional fiscal module step, and finally printing or a return; most branches that
 * finish an order call processNextOrder to pop the next. Module steps hand the document to the
 * listener and resume when onDocumentAPIModifyBroadcastResult, continueAfterFiscalModule or
 * onFiscalModuleSubtotalBroadcastResult is called. Because currentOrder, currentDocument and the
 * related fields carry the in-flight order between these calls, only one order is handled at a
 * time. Returns are delegated to DocumentReturnController, and its listener callbacks implemented
 * here drive totalization, receipt printing and the next order.
 */
package icg.android.services;

import android.content.Context;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.TableQRPrinting;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.documentReturn.OnDocumentReturnListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.DocumentLinesAdjuster;
import icg.android.database.models.total.TotalValidator;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.ControlCodeService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.sale.DaoSale;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentReceiptProcessor;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.OrderToDeliverCanceled;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements the service, return, exception, external-module and print listener interfaces, so
 * each collaborator reports back to this one object. The constructor registers it with the return
 * controller and the action audit manager, and gives it to the portal service as that service's
 * listener.
 */
public class PortalRestOrderProcessor implements OnPortalRestServiceListener, OnDocumentReturnListener, OnExceptionListener, ExternalModuleCallback, OnPrintManagementListener {

    /**
     * Non-null only while module 1001 is active and the printer is not isVerifactu. totalize,
     * printDocument and the return callbacks use its presence to choose the fiscal path.
     */
    private FiscalPrinter fiscalPrinter = null;

    /**
     * Stays null until setListener is called. Many branches check it, and processNextOrder runs
     * the cash count and the completion callback only when it is set.
     */
    private OnPortalRestOrderProcessorListener listener;
    /**
     * The subtotal currently sent to the fiscal module; onFiscalModuleSubtotalBroadcastResult
     * reads it when the answer arrives.
     */
    private Document currentSubtotal = null;

    /**
     * Callbacks toward the owning screen. Every method has an empty default body, so an
     * implementer overrides only the events it handles.
     */
    public interface OnPortalRestOrderProcessorListener {
        default void onMustSendToFiscalModule(Document currentDocument, String lastControlCode) {
        };

        default void onMustSendSubtotalToFiscalModule(Document subtotal, String lastControlCode) {
        };

        default void onPortalRestOrdersProcessed() {
        };

        default void onSubtotalFailed(String message) {
        };

        default void onMustModifyDocumentToDocumentApi(Document document) {
        };
    }

    /**
     * Queue of subtotals waiting for the fiscal module, with the head being the one in flight.
     * processOrderList starts a new subtotal batch only while this queue is empty.
     */
    private final List<Document> pendingSubtotals = new ArrayList<>();
    /**
     * Ids of the last five subtotals handled, used to drop a subtotal that is offered again.
     * Adding a sixth id pushes out the oldest.
     */
    private final List<UUID> subtotalsPengindToSync = new ArrayList<>();
    /**
     * Ids of pay-from-portal sales whose totalization failed. Later batches drop orders carrying
     * these ids, and nothing here ever removes an id.
     */
    private final List<UUID> salesToPayWithErrors = new ArrayList<>();

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoSale daoSale;
    private final DaoCashType daoCashType;
    private final DaoCurrency daoCurrency;

    private final DaoPrintManager daoPrintManager;
    private final RawDocumentGenerator documentGenerator;
    private final KitchenPrintJobsBuilder kitchenDocumentFactory;
    private final KitchenScreenManager kitchenScreenManager;
    private final GlobalAuditManager globalAuditManager;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final ExternalModuleProvider moduleProvider;
    private final CashCountBuilder cashCountBuilder;

    private final ServiceTypeManager serviceTypeManager;
    private final DocumentReturnController documentReturnController;
    /**
     * Not final because processOrderList can switch it on later. It is true only for an active
     * fiscal module whose printer is not isVerifactu.
     */
    private boolean isFiscalModuleEnabled;
    private final boolean isDocumentModuleEnabled;
    private final ActionAuditManager actionAuditManager;
    private final PortalRestService portalRestService;
    private final SubTotalEditor subTotalEditor;
    private final SaleEditor saleEditor;
    private final HubProxy hubProxy;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final SalesService salesService;
    public final TotalValidator totalValidator;
    private final DocumentAPIEditor documentAPIEditor;
    /**
     * Orders still to process in the current batch. pop takes the last element, so a batch [A, B,
     * C] runs C, then B, then A.
     */
    private Stack<OrderToProcess> ordersToProcess;
    /**
     * Holds the loaded order document. onDocumentsLoaded replaces it with the return document,
     * which later kitchen printing then uses.
     */
    private Document currentDocument;
    private OrderToProcess currentOrder;
    /**
     * The situations string passed to the kitchen print job builder; it is replaced on every
     * processOrderList call.
     */
    private String validSituations;
    /**
     * Reason attached to the void-sale audit. It is set only for France when a fiscal printer is
     * in use.
     */
    private String returnReason;
    /**
     * Result of the last void sale, kept so printDocument can print its replacing document. It is
     * cleared only after a successful print.
     */
    private FiscalPrinterSaleResult fiscalPrinterResult;
    /**
     * Computed in processOrder and read again in processOrderFiscalPrinter, which may run later
     * from the document API callback.
     */
    private boolean isDocumentOfThisPos;
    private boolean currentOrderExistedLocally;

    private GuiceActivity activity;

    /**
     * Stores the collaborators and wires this object as listener of the return controller, the
     * audit manager and the portal service. It also reads which external modules are active.
     */
    @Inject
    public PortalRestOrderProcessor(IConfiguration configuration, DaoDocumentType daoDocumentType, DaoSale daoSale, DaoCashType daoCashType, DaoCurrency daoCurrency
            , DaoPrintManager daoPrintManager, RawDocumentGenerator documentGenerator
            , KitchenPrintJobsBuilder kitchenDocumentFactory, KitchenScreenManager kitchenScreenManager, GlobalAuditManager globalAuditManager
            , FiscalPrinterTotalizationHelper fiscalPrinterHelper, SubTotalEditor subTotalEditor, SaleEditor saleEditor
            , ExternalModuleProvider moduleProvider, PaymentGatewayUtils paymentGatewayUtils, DocumentReturnController documentReturnController
            , ActionAuditManager actionAuditManager, HubProxy hubProxy, CashCountBuilder cashCountBuilder, DocumentResolutionNumbers documentResolutionNumbers
            , ServiceTypeManager serviceTypeManager, TotalValidator totalValidator, DocumentAPIEditor documentAPIEditor) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoSale = daoSale;
        this.daoCashType = daoCashType;
        this.daoCurrency = daoCurrency;
        this.daoPrintManager = daoPrintManager;
        this.documentGenerator = documentGenerator;
        this.kitchenDocumentFactory = kitchenDocumentFactory;
        this.kitchenScreenManager = kitchenScreenManager;
        this.globalAuditManager = globalAuditManager;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.moduleProvider = moduleProvider;
        this.cashCountBuilder = cashCountBuilder;
        this.serviceTypeManager = serviceTypeManager;

        this.documentReturnController = documentReturnController;
        this.documentReturnController.setOnDocumentReturnListener(this);
        this.documentReturnController.setIPaymentGatewayUtils(paymentGatewayUtils);

        // 1001: fiscal printer module, 1200: document API module
        isFiscalModuleEnabled = moduleProvider.isModuleActive(1001);
        isDocumentModuleEnabled = moduleProvider.isModuleActive(1200);
        if (isFiscalModuleEnabled) {
            fiscalPrinter = moduleProvider.getFiscalPrinter();

            // A printer reporting isVerifactu switches the fiscal module off for this class. The
            // flag goes false, the return controller is told no fiscal printer is used, and
            // fiscalPrinter stays null, so sales follow the non-fiscal path.
            if(fiscalPrinter.isVerifactu()) // If verifactu, skip all this fiscal module logic here
            {
                isFiscalModuleEnabled = false;
                documentReturnController.isUsingFiscalPrinter = false;
                fiscalPrinter = null;
            }
            else
                documentReturnController.isUsingFiscalPrinter = true;
        }

        this.actionAuditManager = actionAuditManager;
        this.actionAuditManager.setOnExceptionListener(this);

        // The portal and sales services are built here from the local configuration rather than
        // injected. The portal service reports its errors to onError.
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
        this.portalRestService.setOnPortalRestServiceListener(this);

        this.subTotalEditor = subTotalEditor;
        this.saleEditor = saleEditor;
        this.hubProxy = hubProxy;
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.salesService = new SalesService(configuration.getLocalConfiguration());
        this.totalValidator = totalValidator;
        this.documentAPIEditor = documentAPIEditor;
    }

    /**
     * Without a listener, the fiscal subtotal path is skipped, fiscal orders stop early, and the
     * document API step is bypassed.
     */
    public void setListener(OnPortalRestOrderProcessorListener listener) {
        this.listener = listener;
    }

    /**
     * The activity serves as the Context for raw document generation and as the host for fiscal
     * printer and print calls. getContext returns null until this is set.
     */
    public void setActivity(GuiceActivity activity){
        this.activity = activity;
    }

    /**
     * Entry point for one polling batch, and the order of steps matters. Sales on hold are printed
     * first, then subtotals are started, and only then are orders queued and the first one
     * launched; the rest chain through processNextOrder. With no orders, completion is reported at
     * once, without the cash count that processNextOrder runs.
     */
    public void processOrderList(List<OrderToProcess> currentOrders, List<OrderToProcess> salesOnHoldToPrint, String validSituations, List<Document> subtotalsToProcess){

        //the fiscal module may have been enabled after this processor was created
        if (!isFiscalModuleEnabled) {
            // The module is checked again on each batch only while it is disabled; once enabled it
            // is never rechecked here.
            isFiscalModuleEnabled = moduleProvider.isModuleActive(1001);
            if (isFiscalModuleEnabled) {
                fiscalPrinter = moduleProvider.getFiscalPrinter();
                documentReturnController.isUsingFiscalPrinter = true;

                // Here isUsingFiscalPrinter is set before the isVerifactu check, so the check must
                // stay after it to undo the flag.
                if(fiscalPrinter.isVerifactu()) // If verifactu, skip all this fiscal module logic here
                {
                    isFiscalModuleEnabled = false;
                    documentReturnController.isUsingFiscalPrinter = false;
                    fiscalPrinter = null;
                }
            }
        }
        this.validSituations = validSituations;

        // Each sale on hold is marked printed after the attempt whether or not it printed, because
        // processSaleOnHoldToPrint catches its own exceptions.
        for(OrderToProcess saleOnHold: salesOnHoldToPrint) {
            processSaleOnHoldToPrint(saleOnHold);
            portalRestService.markPrintedSaleOnHold(saleOnHold.documentId);
        }


        // While a fiscal subtotal batch is still running, pendingSubtotals is non-empty and the
        // subtotals passed to this call are not handled.
        if(pendingSubtotals.isEmpty()) {
            ignoreSubtotalsPendingToUpload(subtotalsToProcess);

            // The fiscal path needs an active module, a listener to forward to, and a printer that
            // can register subtotals. Otherwise every subtotal is handled synchronously, including
            // when the module is on but no listener is set.
            if (isFiscalModuleEnabled && listener != null && fiscalPrinter.behavior.canRegisterSubTotal) {
                if (!subtotalsToProcess.isEmpty()) {
                    pendingSubtotals.addAll(subtotalsToProcess);
                    // Only the first subtotal is sent here; the result handler removes it from the
                    // queue and sends the next one.
                    subtotalizeWithFiscalPrinter(subtotalsToProcess.get(0));
                }
            } else {
                subtotalizeWithoutFiscalPrinter(subtotalsToProcess);
            }
        }

        // Changes currentOrders in place before it is copied into the stack.
        ignoreSalesPaidFromPRWithErrors(currentOrders);

        ordersToProcess = new Stack<>();
        ordersToProcess.addAll(currentOrders);

        // Only the first order is started here; the end of each order pops the next.
        if (!ordersToProcess.isEmpty()) {
            processOrder(ordersToProcess.pop());
        } else {
            if (listener != null)
                listener.onPortalRestOrdersProcessed();
        }
    }

    /**
     * Removes, in place from the caller's list, each subtotal whose id is among the recently
     * handled ones. The index steps back after a removal so the element that slides into slot i is
     * checked too. For [A, B, C] with A and B recorded, both are removed and C stays.
     */
    private void ignoreSubtotalsPendingToUpload(List<Document> subtotals){
        for(int i = 0; i < subtotals.size(); i++){
            Document subt = subtotals.get(i);
            if(subtotalsPengindToSync.contains(subt.getHeader().getDocumentId())) {
                subtotals.remove(i);
                i--;
            }
        }
    }

    /**
     * Applies the same in-place filter to orders whose id is in salesToPayWithErrors.
     * UUID.fromString throws if a documentId is not a UUID.
     */
    private void ignoreSalesPaidFromPRWithErrors(List<OrderToProcess> currentOrders){
        for(int i = 0; i < currentOrders.size(); i++){
            OrderToProcess order = currentOrders.get(i);
            if(salesToPayWithErrors.contains(UUID.fromString(order.documentId))) {
                currentOrders.remove(i);
                i--;
            }
        }
    }


    /**
     * Handles each subtotal without the fiscal module. It records the id, builds and saves the
     * subtotal, tags the sale lines, marks the hub sale subtotalized, attaches a table QR URL when
     * there is a table, and queues the print jobs.
     */
    private void subtotalizeWithoutFiscalPrinter(List<Document> subtotalsToProcess) {
        for(Document subt: subtotalsToProcess){
            subtotalsPengindToSync.add(subt.getHeader().getDocumentId());
            // Keeps the list at five entries; adding a sixth id removes the first one added.
            if (subtotalsPengindToSync.size() > 5)
                subtotalsPengindToSync.remove(0);

            // generateSubTotal may return null. Saving and tagging lines with the subtotal id are
            // then skipped, but the sale is still marked subtotalized and printed.
            subt.subTotal = subTotalEditor.generateSubTotal(subt);
            saleEditor.setDocument(subt);
            saleEditor.setSubTotal(true);
            if(subt.subTotal != null) {
                subTotalEditor.saveSubTotal(null);
                saleEditor.updateLinesWithSubTotalId(subt.subTotal.getSubTotalId());
            }
            hubProxy.setSaleSubtotalized(subt.getHeader().getDocumentId());
            // An empty table UUID means no table, so no QR URL is set.
            if (!subt.getTableUUID().isEmpty()) {
                String qrUrl = TableQRPrinting.generateQRUrl(subt.getHeader().getRoomAndTable(), configuration.getLocalConfiguration().licenseShopId,
                        subt.getTableUUID(), subt.getHeader().priceListId);
                subt.setQrURL(qrUrl);
            }
            printSubTotal(subt);
        }
    }

    /**
     * Remembers the subtotal for the result handler, then hands it to the listener together with
     * the subtotal editor's last control code.
     */
    private void subtotalizeWithFiscalPrinter(Document subtotal) {
        currentSubtotal = subtotal;
        String controlCode = subTotalEditor.getLastControlCode();
        listener.onMustSendSubtotalToFiscalModule(subtotal, controlCode);
    }

    /**
     * Queues one print job per configured copy of the subtotal ticket, with the document type
     * forced to 22 before the raw bytes are built. A copy count of zero or less still prints one
     * copy. Each job is built after copyToPrint is set to its copy number, so 3 copies give jobs
     * for copies 1, 2 and 3.
     */
    private void printSubTotal(Document subtotal) {
        subtotal.copyToPrint = 1;
        subtotal.getHeader().documentTypeId = 22;

        int numberOfCopies = configuration.getNumberOfCopies(subtotal.getHeader());
        if (numberOfCopies <= 0)
            numberOfCopies = 1;

        //For each copy, send a print job
        for (int i = 1; i <= numberOfCopies; i++) {
            subtotal.copyToPrint = i;
            //send the print job to the printer
            PrintJob printJob = new PrintJob();
            printJob.printJobId = UUID.randomUUID();
            printJob.printerId = 0;

            // printerId 0 is the default printer; its IP is filled in only when that printer's
            // connection value is 1.
            PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
            if (defaultPrinter != null && defaultPrinter.connection == 1)
                printJob.printerIp = defaultPrinter.getIpAddress();

            printJob.state = 0;
            printJob.jobTime = Calendar.getInstance().getTime();

            byte[] rawData = documentGenerator.buildRawDocument(getContext(), configuration, subtotal, true);
            printJob.rawData = rawData;

            // A failed insert is only audited, and the remaining copies are still attempted.
            try {
                daoPrintManager.insertJob(printJob);
            } catch (Exception e) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error saving print job", subtotal.getHeader().getDocumentId(), "");
            }
        }
    }

    /**
     * Continues the batch with the next stacked order. When the stack is empty and a listener is
     * set, the cash count runs before the listener hears the batch is done; with no listener,
     * neither happens.
     */
    private void processNextOrder() {

        if (ordersToProcess != null && !ordersToProcess.isEmpty()){
            processOrder(ordersToProcess.pop());
        }
        else{
            if (listener != null) {
                cashCountBuilder.execute();
                listener.onPortalRestOrdersProcessed();
            }
        }
    }

    /**
     * Called for both finished and failed orders, so the portal stops reporting the order as
     * pending either way.
     */
    private void setCurrentOrderAsProcessed(){
        if(currentOrder != null)
            portalRestService.markProcessedOrder(currentOrder.documentId);
    }

    /**
     * The error is keyed by currentDocument's id, so it is skipped when no document was loaded.
     */
    private void addErrorToCurrentOrder(final String errorMessage){
        if(currentDocument != null) {
            String orderId = currentDocument.getHeader().getDocumentId().toString();
            portalRestService.addErrorToOrder(orderId, errorMessage);
        }
    }

    /**
     * Manual retry of one order. If the sale is already saved locally, only printing and kitchen
     * sending are redone with the local copy. Otherwise the order runs through processOrder on a
     * fresh empty stack, so processNextOrder ends the run after this order. A failed lookup counts
     * as the sale not existing.
     */
    public void retryOrderProcess(OrderToProcess order){
        UUID orderId = UUID.fromString(order.documentId);
        globalAuditManager.audit("EXTERNAL ORDERS - RETRY ORDER PROCESS", "Manual retry from error popup", orderId, "");
        boolean orderExists = false;
        try {
            orderExists = daoSale.existsDocument(orderId);
            if(orderExists)
                currentDocument = daoSale.getSale(orderId);

        } catch (Exception e) {
            orderExists = false;
            globalAuditManager.audit("EXTERNAL ORDERS - ERROR RETRY PROCESS", "Error looking for document in local database", UUID.fromString(order.documentId), "");
        }
        if(!orderExists) {
            ordersToProcess = new Stack<>();
            processOrder(order);
        }
        else{
            globalAuditManager.audit("EXTERNAL ORDERS - RETRY ORDER PRINTING", "Document already exists. Print only", orderId, "");
            currentOrder = order;
            // The printer target is overwritten with "1" before printAndSendToKitchen checks
            // mustPrintOrder.
            order.setPrinterIp("1");
            printAndSendToKitchen();
        }
    }

    /**
     * Prints a sale on hold: loads it from the portal, rebuilds its lines and, when the order asks
     * for printing, sends it to kitchen screens and situations. Any exception is audited and
     * swallowed so the caller can go on to the next sale.
     */
    private void processSaleOnHoldToPrint(OrderToProcess saleOnHoldToPrint){
        try {
            currentOrder = saleOnHoldToPrint;

            globalAuditManager.audit("EXTERNAL ORDERS - LOAD SALE ON HOLD", "Id en Doc__HubSaleToPrint : " + saleOnHoldToPrint.documentId);
            currentDocument = portalRestService.getSaleOnHoldToPrint(saleOnHoldToPrint.documentId);

            if(currentDocument != null)
                currentDocument.setLines(Document.buildLinesTree(currentDocument.getLines()));

            //sale on hold is only printed here, never sent to fiscal module

            //PRINT IF NEEDED
            if(currentDocument != null && currentOrder.mustPrintOrder()){
                globalAuditManager.audit("EXTERNAL ORDERS - PRINT SALE ON HOLD", "Printing config: " + currentOrder.getPrinterIp(), currentDocument.getHeader().getDocumentId(), "");
                sendOrderToSituations(currentDocument);
            }
            else{

                if(currentDocument == null)
                    globalAuditManager.audit("EXTERNAL ORDERS - SALE ON HOLD NOT FOUND", "Document not found in HubSale");

                else
                    globalAuditManager.audit("EXTERNAL ORDERS - SALE ON HOLD NOT PRINTED", "Printing config: " + currentOrder.getPrinterIp(), currentDocument.getHeader().getDocumentId(), "");
            }

        }
        catch (Exception ex){
            globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION PEOCESSING SALE ON HOLD", ex.getMessage(), UUID.fromString(saleOnHoldToPrint.documentId), "");
        }


    }

    /**
     * Loads one order's document and adopts it as a local sale when it comes from another POS or
     * is a cancellation not yet stored here. Orders to pay are then paid. Lines are rebuilt and
     * resolution numbers assigned before the document API module takes over asynchronously, or
     * before processOrderFiscalPrinter continues directly.
     */
    private void processOrder(OrderToProcess order) {
        currentOrder = order;

        globalAuditManager.audit("EXTERNAL ORDERS - LOAD SALE", "load sale : " + order.documentId, UUID.fromString(order.documentId), "");

        // Orders to pay load the related sale on hold, and a missing one is only audited. A
        // missing plain order is also reported as an error on the portal.
        if(currentOrder.isSalePendingToToPay()) {
            currentDocument = portalRestService.getOrderToPay(order.documentId);
            if(currentDocument == null) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE TO PAY", "Related sale on hold document not found", UUID.fromString(order.documentId), "");
                processNextOrder();
                return;
            }
        }
        else {
            currentDocument = portalRestService.getOrder(order.documentId);
            if(currentDocument == null) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Related sale document not found", UUID.fromString(order.documentId), "");
                addErrorToCurrentOrder("Document not found :" + order.documentId);
                processNextOrder();
                return;
            }
        }

        // documentPos keeps the original POS, because a new document's header posId is overwritten
        // below and resolution numbers are assigned against the original.
        isDocumentOfThisPos = currentDocument.getHeader().posId == configuration.getPos().posId;

        int documentPos = currentDocument.getHeader().posId;
        // The fiscal path applies when the sale comes from another POS or is an order to pay.
        // Without a listener nothing can be forwarded, so the method returns without calling
        // processNextOrder.
        if (!(isDocumentOfThisPos && !currentOrder.isSalePendingToToPay()) && isFiscalModuleEnabled && listener == null) {
            globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Event Activity not initialized. Will be retried.", UUID.fromString(order.documentId), "");
            return;
        }

        boolean existsDocInReturns = daoSale.existsDocument(UUID.fromString(order.documentId));
        // The check runs before the sale may be saved below. The answer is stored because
        // processOrderFiscalPrinter needs the pre-save value.
        currentOrderExistedLocally = existsDocInReturns;
        boolean isCanceledOrder = order.isCanceled();

        // True for a sale from another POS that is not canceled, or for a cancellation whose sale
        // is not stored here. Examples: another POS, not canceled gives true; this POS, not
        // canceled gives false; canceled and already stored gives false.
        boolean newDocument = (!isDocumentOfThisPos && !isCanceledOrder) || (isCanceledOrder && !existsDocInReturns);


        if(newDocument){
            // A canceled order whose sale is already stored here is updated rather than inserted.
            if (existsDocInReturns) {
                currentDocument.setModified(true);
            }
            else {
                currentDocument.setNew(true);

            }

            // Saved as synchronized. The non-fiscal path later calls
            // resetCurrentDocumentSynchronized, and the fiscal path saves it with isSynchronized
            // false after the module answers.
            currentDocument.getHeader().isSynchronized = true;

            int documentPosId = configuration.getPos().posId;

            try {
                // The sale is moved to this POS with a number from getNextNumber(6, pos), stored
                // as z, and the original POS id goes to originPosId. On failure the order is
                // closed as processed with an error.
                int z = daoCashType.getNextNumber(6, documentPosId);
                //Change POS and Z

                currentDocument.getHeader().originPosId = currentDocument.getHeader().posId;
                currentDocument.getHeader().posId = documentPosId;
                currentDocument.getHeader().z = z;
            }
            catch(Exception ex) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error looking for Z number." + ex.getMessage(), UUID.fromString(order.documentId), "");
                addErrorToCurrentOrder("Error retreiving Z number." + ex.getMessage());
                setCurrentOrderAsProcessed();

                processNextOrder();
                return;
            }

            // A failed cloud update skips the order before anything is saved locally, without
            // marking it processed.
            if(!isFiscalModuleEnabled) //if module is enabled, the header is sent to the cloud after the fiscal module result
                if (!portalRestService.updateDocumentHeader(currentDocument.getHeader())) {
                    addErrorToCurrentOrder("Error changing sale pos and Z in cloud Database");
                    globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error changing pos and Z in cloud database", UUID.fromString(order.documentId), "");
                    processNextOrder();
                    return;
                }


            // The shop, the header and payment currencies, and the line conversion for the country
            // setting are all applied before saveSale; getCurrency falls back to the default
            // currency.
            currentDocument.getHeader().shop = fiscalPrinterHelper.getShop(currentDocument.getHeader().shopId);

            currentDocument.getHeader().setCurrency(getCurrency(currentDocument.getHeader().currencyId));
            currentDocument.convertLinesToDiscountAndServiceCharge(configuration.isUSA());


            for(DocumentPaymentMean paymentMean : currentDocument.getPaymentMeans())
                paymentMean.setCurrency(getCurrency(paymentMean.currencyId));

            // DocumentLinesAdjuster.INSTANCE is a shared instance, and the adjustment must run
            // before saveSale.
            DocumentLinesAdjuster.INSTANCE.adjust(currentDocument); //adjust lines before saving in local DB

            // A local save failure reports the error, marks the order processed and moves on.
            try {
                daoSale.saveSale(currentDocument);
            } catch (Exception e) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error saving sale in local database. " + e.getMessage(), UUID.fromString(order.documentId), "");
                addErrorToCurrentOrder("Error saving sale in local database. " + e.getMessage());

                setCurrentOrderAsProcessed();
                processNextOrder();
                return;
            }

        }

        // On a failed payment, paySaleFromPortalRest has already moved to the next order. The sale
        // saved above is deleted only when it came from another POS.
        if (currentOrder.isSalePendingToToPay()) {
            if(!paySaleFromPortalRest()) {
                if (!isDocumentOfThisPos)
                    deleteNewDocument(currentDocument);
                return;
            }
        }

        // Lines are rebuilt only after saving. Resolution numbers are then assigned using the POS
        // the document had when it was loaded.
        currentDocument.setLines(Document.buildLinesTree(currentDocument.getLines()));

        documentResolutionNumbers.assignResolutionNumbers(currentDocument, documentPos);

        // With the document API module active and a listener set, processing pauses here.
        // onDocumentAPIModifyBroadcastResult resumes it with processOrderFiscalPrinter.
        if (isDocumentModuleEnabled && listener != null) {
            currentDocument.adaptDynamicTablesToSale();
            listener.onMustModifyDocumentToDocumentApi(currentDocument);
            return;
        }

        processOrderFiscalPrinter();
    }

    /**
     * Clears the synchronized flag in the local database; any failure is ignored.
     */
    private void resetCurrentDocumentSynchronized() {
        try {
            daoSale.resetSynchronized(currentDocument.getHeader().getDocumentId());
        } catch (Exception ex) {
        }
    }

    /**
     * Second half of order processing, entered from processOrder or from the document API
     * callback. It either forwards the sale to the fiscal module and returns, or continues
     * locally. A refund cancellation starts a return; anything else is printed and sent to the
     * kitchen, which also moves to the next order.
     */
    private void processOrderFiscalPrinter(){
        // Taken from processOrder, before the sale was saved locally, because this method is also
        // entered from the document API callback, where the locals of processOrder are gone.
        boolean existsDocInReturns = currentOrderExistedLocally;
        boolean isCanceledOrder = currentOrder.isCanceled();

        // Recomputed with the same rule as processOrder, using the existence flag stored before
        // the sale was saved.
        boolean newDocument = (!isDocumentOfThisPos && !isCanceledOrder) || (isCanceledOrder && !existsDocInReturns);

        if (!(isDocumentOfThisPos  && !currentOrder.isSalePendingToToPay()) && isFiscalModuleEnabled && listener != null) {
            // getLastControlCode gives null when the lookup fails, "" when there is no previous
            // code, or "?" when the previous document has no signature.
            String lastControlCode = getLastControlCode(currentDocument.getHeader().getSerie(), currentDocument.getHeader().number);

            // In France, Portugal and Angola an unknown last control code discards the sale. A
            // sale from another POS is deleted locally, and an order that is not an order to pay
            // is marked processed with an error.
            if ((lastControlCode == null) && (configuration.isFrance() || configuration.isPortugal() || configuration.isAngola())) {
                if (!isDocumentOfThisPos)
                    deleteNewDocument(currentDocument);

                globalAuditManager.audit("EXTERNAL ORDERS - ORDER DISCARDED", "Last control code not found", currentDocument.getHeader().getDocumentId(), "");

                if (!currentOrder.isSalePendingToToPay()) {
                    addErrorToCurrentOrder("Error with fiscal module. Sale not processed");
                    setCurrentOrderAsProcessed();
                }
                processNextOrder();
                return;
            }
            globalAuditManager.audit("EXTERNAL ORDERS - SEND TO FISCAL MODULE", "Last controlCode: " + lastControlCode, UUID.fromString(currentOrder.documentId), "");

            // An empty code is sent to the fiscal module as null.
            if (lastControlCode != null && lastControlCode.isEmpty()) {
                lastControlCode = null;
            }

            // "?" shows a status message with the sale's serie and number, then moves on without
            // marking the order processed and without deleting the local sale.
            if ("?".equals(lastControlCode)) {
                String msg = MsgCloud.getMessage("NoWebOrdersAreComingIn") + "\n" + MsgCloud.getMessage("ProblemFiscalizingDocument").replaceFirst("\\{0\\}", currentDocument.getHeader().getSerieAndNumber());
                Configuration.getPortalRestOrderStatus().showMessage(msg);
                processNextOrder();
                return;
            }

            // Processing pauses here, and continueAfterFiscalModule resumes it with the module's
            // result.
            if (listener != null)
                listener.onMustSendToFiscalModule(currentDocument, lastControlCode);
            else
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Event Activity has been destroyed. Will be retried.", UUID.fromString(currentOrder.documentId), "");

            return;
        }

        // Only new documents had their synchronized flag set in processOrder.
        if (newDocument)
            resetCurrentDocumentSynchronized();

        // A cancellation of a sale unknown here has its printer target cleared before
        // printAndSendToKitchen.
        if(isCanceledOrder && !existsDocInReturns)
            currentOrder.setPrinterIp(null);

        // TOTALIZE RETURN DOCUMENT
        if (currentOrder.cancelationTypeId == OrderToDeliverCanceled.CancelationType.refundPayment.ordinal()) {

            // returnDocument only loads the document; the return continues in the controller
            // callbacks implemented below.
            Configuration.getPortalRestOrderStatus().isProcessingOrders = true;

            returnDocument(currentDocument);
        } else {
            printAndSendToKitchen();
        }
    }



    /**
     * Applies the document API module's answer to currentDocument: the block to print, receipt
     * lines parsed and assigned under module 1200, and dynamic fields. Receipt and dynamic changes
     * are pushed to the cloud. Errors are reported on the order but never stop it, and
     * processOrderFiscalPrinter always runs next.
     */
    public void onDocumentAPIModifyBroadcastResult(boolean isSuccess, DocumentAPIDocumentResult result){
        if (isSuccess && result != null) {
            documentAPIEditor.setDocument(currentDocument);

            if (result.header != null && result.header.blockToPrint != null){
                documentAPIEditor.setBlockToPrint(result.header.blockToPrint);
                currentDocument.getHeader().setBlockToPrint(result.header.blockToPrint);
                currentDocument.setModified(true);
            }

            // result.receipt must be non-null here; isEmpty decides whether a receipt came back.
            if (!result.receipt.isEmpty()){
                DocumentReceiptProcessor documentReceipt = new DocumentReceiptProcessor(configuration, documentAPIEditor);
                documentReceipt.parseReceipt(result.receipt.documentReceipt);
                documentReceipt.assignParsedReceiptLinesToDocument(currentDocument, 1200);

                if (!salesService.updateDocumentReceiptSync(currentDocument)){
                    globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING DOCUMENT RECEIPT IN CLOUD", "Error updating document receipt fields in cloud database.", currentDocument.getHeader().getDocumentId(), "");
                    addErrorToCurrentOrder("Error updating document receipt in cloud database");
                }
            }

            if (result.fiscalPrinterSaleResult != null){
                currentDocument.fillDynamicTables(result.fiscalPrinterSaleResult);

                if (!salesService.updateDynamicFieldsSync(currentDocument)){
                    globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE DYNAMIC IN CLOUD", "Error updating dynamic fields in cloud database.", currentDocument.getHeader().getDocumentId(), "");
                    addErrorToCurrentOrder("Error updating dynamic fields in cloud database");
                }
            }
        }
        else
            addErrorToCurrentOrder("Error with DocumentApi module.");

        processOrderFiscalPrinter();
    }

    /**
     * Handles the fiscal module's answer for currentSubtotal, then sends the next queued subtotal
     * if there is one. The id is recorded as handled on both success and failure.
     */
    public void onFiscalModuleSubtotalBroadcastResult(boolean success, FiscalPrinterSaleResult result) {

        subtotalsPengindToSync.add(currentSubtotal.getHeader().getDocumentId());
        if (subtotalsPengindToSync.size() > 5)
            subtotalsPengindToSync.remove(0);

        // On failure the hub subtotal is cancelled, an error is attached to the subtotal's order,
        // and the listener gets a message naming the room and table.
        if (!success || result == null) {
            hubProxy.cancelSubtotal(currentSubtotal.getHeader().getDocumentId());

            globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error at fiscal module. Subtotal not processed", currentSubtotal.getHeader().getDocumentId(), "");
            portalRestService.addErrorToOrder(currentSubtotal.getHeader().getDocumentId().toString(), "Error with fiscal module. subtotal not processed");

            listener.onSubtotalFailed(MsgCloud.getMessage("UnexpectedErrorFiscalizingSubTotal").replaceFirst("\\{0\\}", currentSubtotal.getHeader().getRoomAndTable()));
        }
        else {
            // Serie and number are replaced only when the module returns a non-empty serie and a
            // positive number. Control code, ISO id, print block and replacement ticket are always
            // copied.
            if (result.serie != null && !result.serie.isEmpty() && result.number > 0) {
                currentSubtotal.getHeader().setSerie(result.serie);
                currentSubtotal.getHeader().number = result.number;
            }
            currentSubtotal.getHeader().controlCode = result.controlCode;
            currentSubtotal.getHeader().isoDocumentId = result.isoDocumentId;

            currentSubtotal.getHeader().setBlockToPrint(result.blockToPrint);
            currentSubtotal.fillDynamicTables(result);
            currentSubtotal.getHeader().ticketToPrint = result.replacingDocumentToPrint;

            currentSubtotal.getHeader().setModified(true);
            currentSubtotal.setModified(true);

            // Each additional field is appended as a new DocumentData, without the
            // existing-field-id check that the sale path uses.
            if (result.additionalFields != null && !result.additionalFields.isEmpty()) {
                for (Integer documentDataFieldId : result.additionalFields.keySet()) {
                    DocumentData documentData = new DocumentData();
                    documentData.setNew(true);
                    documentData.setDocumentId(currentSubtotal.getHeader().getDocumentId());
                    documentData.fieldId = documentDataFieldId;
                    documentData.value = result.additionalFields.get(documentDataFieldId);

                    currentSubtotal.getDocumentDataList().add(documentData);
                }
            }

            currentSubtotal.subTotal = subTotalEditor.generateSubTotal(currentSubtotal);
            saleEditor.setDocument(currentSubtotal);
            saleEditor.setSubTotal(true);
            // Unlike the non-fiscal path, the hub sale is marked subtotalized only when no
            // subtotal record was generated.
            if (currentSubtotal.subTotal != null){
                subTotalEditor.saveSubTotal(null);
                saleEditor.updateLinesWithSubTotalId(currentSubtotal.subTotal.getSubTotalId());
            }
            else
                hubProxy.setSaleSubtotalized(currentSubtotal.getHeader().getDocumentId());

            if (!currentSubtotal.getTableUUID().isEmpty()) {
                String qrUrl = TableQRPrinting.generateQRUrl(currentSubtotal.getHeader().getRoomAndTable(), configuration.getLocalConfiguration().licenseShopId,
                        currentSubtotal.getTableUUID(), currentSubtotal.getHeader().priceListId);
                currentSubtotal.setQrURL(qrUrl);
            }
            printSubTotal(currentSubtotal);

        }
        // Removal and chaining happen after both outcomes, so a failed subtotal does not hold up
        // the rest of the queue.
        pendingSubtotals.remove(currentSubtotal);
        if(!pendingSubtotals.isEmpty())
            subtotalizeWithFiscalPrinter(pendingSubtotals.get(0));
    }

    /**
     * Resumes an order after a fiscal module action. AUDIT saves the audit with its signature and,
     * for action 190, finalizes the return; OPEN_CASH_DRAWER only audits a failure. Any other
     * action is a sale or a void sale: its fiscal fields are stored locally and in the cloud, then
     * the return is finalized or the sale is printed.
     */
    public void continueAfterFiscalModule(boolean success, FiscalPrinterSaleResult fiscalPrinterResult, String action) {

        // Action names are compared ignoring case. A failed audit, an empty result, or an actionId
        // other than 190 ends this call without moving to the next order.
        if ("icg.actions.fiscalPrinter.AUDIT".equalsIgnoreCase(action)) {
            if (!success || fiscalPrinterResult == null)
                return;
            final ActionAudit fiscalReturn = fiscalPrinter.currentActionAudit;
            String signature = fiscalPrinterResult.signature;
            actionAuditManager.saveActionAudit(fiscalReturn, signature);

            if (fiscalReturn.actionId == 190){
                documentReturnController.finalizeTotalizationWithFiscalPrinter(fiscalPrinterResult, false);
                return;
            }
        }
        else if ("icg.actions.fiscalPrinter.OPEN_CASH_DRAWER".equalsIgnoreCase(action)) {
            if (!success) {
                globalAuditManager.audit("EXTERNAL ORDERS - EXTERNAL MODULE ERROR - OPEN CASH DRAWER", "");
                return;
            }
        }
        else {     //SALE OR RETURN
            // A failed void sale rolls back the return. A failed sale is deleted locally and,
            // unless it is an order to pay, marked processed with an error. Both cases then move
            // to the next order.
            if (!success || fiscalPrinterResult == null) {

                if ("icg.actions.fiscalPrinter.VOID_SALE".equalsIgnoreCase(action)) {
                    globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE EXCEPTION", "Module Result not received");
                    deleteReturnDocument();
                }
                else {
                    deleteNewDocument(currentDocument);

                    globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error at fiscal module. Sale not processed", currentDocument.getHeader().getDocumentId(), "");
                    if ( !currentOrder.isSalePendingToToPay()) {
                        addErrorToCurrentOrder("Error with fiscal module. Sale not processed");
                        setCurrentOrderAsProcessed();
                    }
                }
                processNextOrder();
                return;
            }

            // An XML fiscal receipt is parsed and built into the document through the printer.
            if (fiscalPrinterResult.fiscalReceipt != null) {
                DocumentAPIDocumentResult.DocumentResultReceipt resultReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalPrinterResult.fiscalReceipt);
                fiscalPrinter.buildReceipt(currentDocument, resultReceipt);
            }

            if (fiscalPrinterResult.serie != null && !fiscalPrinterResult.serie.isEmpty() && fiscalPrinterResult.number > 0) {
                currentDocument.getHeader().setSerie(fiscalPrinterResult.serie);
                currentDocument.getHeader().number = fiscalPrinterResult.number;
            }
            currentDocument.getHeader().controlCode = fiscalPrinterResult.controlCode;
            currentDocument.getHeader().isoDocumentId = fiscalPrinterResult.isoDocumentId;

            currentDocument.getHeader().setBlockToPrint(fiscalPrinterResult.blockToPrint);
            currentDocument.fillDynamicTables(fiscalPrinterResult);
            currentDocument.getHeader().ticketToPrint = fiscalPrinterResult.replacingDocumentToPrint;

            currentDocument.getHeader().setModified(true);
            currentDocument.setModified(true);

            // Each additional field updates the DocumentData with the same field id, or adds one
            // when none exists, so repeated ids are not duplicated.
            if (fiscalPrinterResult.additionalFields != null && !fiscalPrinterResult.additionalFields.isEmpty()) {
                for (Integer documentDataFieldId : fiscalPrinterResult.additionalFields.keySet()) {
                    DocumentData documentData = currentDocument.getDocumentData(documentDataFieldId);
                    if (documentData == null) {
                        documentData = new DocumentData();
                        documentData.setNew(true);
                        documentData.setDocumentId(currentDocument.getHeader().getDocumentId());
                        documentData.fieldId = documentDataFieldId;
                        documentData.value = fiscalPrinterResult.additionalFields.get(documentDataFieldId);

                        currentDocument.getDocumentDataList().add(documentData);
                    }
                    else {
                        documentData.setDocumentId(currentDocument.getHeader().getDocumentId());
                        documentData.value = fiscalPrinterResult.additionalFields.get(documentDataFieldId);
                        documentData.setModified(true);
                    }
                }
            }

            try {
                // Orders to pay are totalized now that the module's serie and number are set. A
                // result other than 1 records the id in salesToPayWithErrors and skips the cloud
                // updates. Other sales are saved as unsynchronized, and the status message is
                // cleared.
                if (currentOrder.isSalePendingToToPay()) {
                    TotalizationResult result = saleEditor.totalize(currentDocument.getHeader().documentTypeId, true);
                    if (result.result != 1){
                        globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error totalizing sale ", currentDocument.getHeader().getDocumentId(), "");
                        salesToPayWithErrors.add(currentDocument.getHeader().getDocumentId());
                        processNextOrder();
                        return;
                    }
                    hubProxy.removeSaleOnHold(saleEditor.getDocument(), true);
                }
                else {
                    currentDocument.getHeader().isSynchronized = false;
                    daoSale.saveSale(currentDocument);
                    Configuration.getPortalRestOrderStatus().resetMessage();
                }

                globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE OK", "fiscal fields updated: Control code: " + fiscalPrinterResult.controlCode, currentDocument.getHeader().getDocumentId(), "");
            } catch (Exception e) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error updating fiscal fields in local database. " + e.getMessage(), currentDocument.getHeader().getDocumentId(), "");
                addErrorToCurrentOrder("Error updating fiscal fields in local database. " + e.getMessage());
            }

            // Each cloud update failure is audited and reported on the order on its own; none of
            // them stops processing.
            if (!portalRestService.updateDocumentHeader(currentDocument.getHeader())) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE HEADER IN CLOUD", "Error updating Header fields in cloud database.", currentDocument.getHeader().getDocumentId(), "");
                addErrorToCurrentOrder("Error updating fiscal fields in cloud database");
            }

            if(!portalRestService.updateDocumentData(currentDocument)) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE DATA IN CLOUD", "Error updating additional data fields in cloud database.", currentDocument.getHeader().getDocumentId(), "");
                addErrorToCurrentOrder("Error updating data fields in cloud database");
            }

            if (!salesService.updateDynamicFieldsSync(currentDocument)){
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE DYNAMIC IN CLOUD", "Error updating dynamic fields in cloud database.", currentDocument.getHeader().getDocumentId(), "");
                addErrorToCurrentOrder("Error updating dynamic fields in cloud database");
            }

            // For a void sale the result is kept for printDocument. A printer that can audit
            // records action 190 with the return id and reason, and that audit's answer finalizes
            // the return in the AUDIT branch. Otherwise the return is finalized directly.
            if ("icg.actions.fiscalPrinter.VOID_SALE".equalsIgnoreCase(action)) {
                this.fiscalPrinterResult = fiscalPrinterResult;
                if (fiscalPrinter.behavior.canAudit) {
                    ActionAudit actionAudit = actionAuditManager.getNewActionAudit(190);
                    actionAudit.saleId = documentReturnController.getReturnDocument().getHeader().getDocumentId();
                    actionAudit.information = returnReason;

                    fiscalPrinter.auditPortalRest(activity, this, actionAudit);
                }
                else {
                    String msg = "Serie-Number :" + fiscalPrinterResult.getSerie() + "-" + fiscalPrinterResult.number +
                            "ControlCode: " + fiscalPrinterResult.controlCode;
                    globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE OK", msg);
                    documentReturnController.finalizeTotalizationWithFiscalPrinter(fiscalPrinterResult,false);
                }
            }
            else {
                printAndSendToKitchen();
            }
        }
    }

    /**
     * If the return has a credit card payment mean, it is totalized instead of deleted; otherwise
     * the return document is deleted and its units restored.
     */
    private void deleteReturnDocument() {
        if (documentReturnController.hasCreditCardPaymentMean()) {
            documentReturnController.totalize();
            return;
        }

        globalAuditManager.audit("EXTERNAL ORDERS - RETURN CANCELED", "Delete return document and restore units");
        documentReturnController.deleteReturnDocument();
    }

    /**
     * Queues the document's print job when the order asks for printing, targeting the default
     * printer (id 0) or the order's printer IP (id -1). Canceled orders build the job but do not
     * queue it, cancellations without return give back kitchen screen lines, and orders to pay
     * skip situations. In every case the order is marked processed and the next one starts.
     */
    private void printAndSendToKitchen(){
        PrintJob printJob;

        if (currentOrder.mustPrintOrder()) {
            globalAuditManager.audit("EXTERNAL ORDERS - SEND TO KITCHEN", "", currentDocument.getHeader().getDocumentId(), "");

            printJob = new PrintJob();
            printJob.printJobId = UUID.randomUUID();

            if (currentOrder.mustPrintInDefaultPrinter()) {
                printJob.printerId = 0;
                PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
                if (defaultPrinter != null && defaultPrinter.connection == 1)
                    printJob.printerIp = defaultPrinter.getIpAddress();
            }
            else {
                printJob.printerId = -1;
                printJob.printerIp = currentOrder.getPrinterIp();
            }

            printJob.state = 0;
            printJob.jobTime = Calendar.getInstance().getTime();

            byte[] rawData = documentGenerator.buildRawDocument(getContext(), configuration, currentDocument, true);
            printJob.rawData = rawData;

            // A failure in any of the three steps is audited as a print error and skips the steps
            // after it.
            try {
                if(!currentOrder.isCanceled()) //cancelations are not printed
                    daoPrintManager.insertJob(printJob);

                if(currentOrder.isCanceledWithoutReturn()) //return HioScreen lines
                    documentReturnController.returnHioscreenLinesOfDocument(currentDocument);

                if(!currentOrder.isSalePendingToToPay()) {
                    sendOrderToSituations(currentDocument);
                }
            }
            catch(Exception e){
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error saving print job", currentDocument.getHeader().getDocumentId(), "");
            }
        }
        else{
            globalAuditManager.audit("EXTERNAL ORDERS - NOT SEND TO KITCHEN", "Printing target : NO PRINT", currentDocument.getHeader().getDocumentId(), "");
        }
        setCurrentOrderAsProcessed();

        processNextOrder();
    }

    /**
     * Gives the header and every line fresh numeric ids, sends the sale to kitchen screens with an
     * alias, then builds kitchen print jobs for the valid situations. The two sends sit in
     * separate try blocks, so a screen failure does not stop kitchen printing.
     */
    private void sendOrderToSituations(Document doc) {

        if(doc != null ){
            //numericId
            doc.getHeader().numericId = configuration.getNextNumericId();
            setNumericLineId(doc.getLines());

            //send hioscreen
            try {
                kitchenScreenManager.sendPortalRestSaleToSpooler(doc);

                // Table services take the alias from the header, while others combine the
                // receipt-design alias with the hub locator, service number and pickup code.
                // setDocumentAliasIfNotSet keeps any alias already stored for that numeric id.
                if(serviceTypeManager.isTable(doc.getHeader().serviceTypeId)) {
                    String doctAlias = KitchenScreenManager.getAlias(doc.getHeader());
                    kitchenScreenManager.setDocumentAliasIfNotSet(doc.getHeader().numericId, doctAlias);
                }
                else{
                    String defaultAlias = serviceTypeManager.getDocAliasForKitchenPrinting(doc, configuration.getShopReceiptDesign());
                    String doctAlias = StringUtils.buildAliasSet(defaultAlias, doc.getHeader().getHubSaleLocator(), doc.getHeader().serviceNumber, doc.getPickupCode());
                    kitchenScreenManager.setDocumentAliasIfNotSet(doc.getHeader().numericId, doctAlias);
                }

                kitchenScreenManager.shipToScreens();
            }
            catch (Exception e){
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error sending to HioScreen." + e.getMessage(), currentDocument.getHeader().getDocumentId(), "");
            }

            //send to situations
            try {
                kitchenDocumentFactory.generatePortalRestKitchenPrintJobsFromDocument(doc, validSituations, currentOrder);
            }
            catch (Exception e){
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error sending to kitchen printers." + e.getMessage(), currentDocument.getHeader().getDocumentId(), "");
            }

        }

    }

    /**
     * Numbers lines depth first: each line takes an id before its modifiers, recursing into nested
     * modifiers. A line with two modifiers followed by another line gets ids n, n+1, n+2 and n+3.
     */
    private void setNumericLineId(DocumentLines lines) {
        for (DocumentLine line : lines) {
            line.numericId = configuration.getNextNumericId();
            if (!line.getModifiers().isEmpty())
                setNumericLineId(line.getModifiers());
        }
    }

    /**
     * Any lookup exception falls back to the configured default currency instead of failing the
     * order.
     */
    private Currency getCurrency(int currencyId) {
        try {
            return daoCurrency.getCurrency(currencyId);
        } catch (Exception e) {
            return configuration.getDefaultCurrency();
        }
    }

    /**
     * Deletes the locally saved sale by id. It runs when an adopted sale cannot be paid or
     * fiscalized, and when a sale is discarded for lack of a control code.
     */
    private void deleteNewDocument(Document doc){
        daoSale.deleteClosedSale(doc.getHeader().getDocumentId());
    }

    /**
     * Only loads the source into the return controller; the return continues in onDocumentsLoaded
     * and the other controller callbacks.
     */
    private void returnDocument(Document doc) {
        documentReturnController.loadDocument(doc.getHeader().getDocumentId());
    }

    /**
     * Finds the control code of the document before serie/number. With global chaining it tries
     * the local database, then the cloud service when the local code is empty. Otherwise number 1
     * returns "", then the local database and the cloud are tried, and a remaining null ends as
     * "". An exception returns null, and "?" from the cloud is passed through.
     */
    private String getLastControlCode(String serie, int number) {

        String code = "";
        try {
            if(configuration.applyDocumentFiscalGlobalChaining()){
                //look into local DB
                code = daoDocumentType.getLastControlCodeForGlobalChaining();

                if(code.isEmpty()){
                    //if global chaining, we will get last controlString from 1 cloud service
                    code = new ControlCodeService(configuration.getLocalConfiguration()).loadLastControlCodeByGlobalChaining();
                }

                return code;
            }

            // Number 1 has no predecessor in its series, so "" is returned without any lookup.
            if(number ==1)
                return "";

            //look into local DB
            code = daoDocumentType.getLastControlCode(serie, number);

            if (code == null) {
                //look into cloud
                code = portalRestService.getLastControlCode(serie, number);

                if (code == null)
                    globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION GETTING LAST SIGNATURE", "Cant determine last signature");
                else if (code.equals("?"))
                    globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION GETTING LAST SIGNATURE", "Previous document do not have signature");
            }

        } catch (Exception ex) {
            globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION GETTING LAST SIGNATURE", ex.getMessage());
            return null;
        }


        return code != null ? code : "";
    }

    /**
     * Return controller callback: all lines are returned, the source units are saved, and
     * currentDocument switches to the return document used by later printing and fiscal steps.
     */
    @Override
    public void onDocumentsLoaded(Document sourceDocument, Document returnDocument) {
        documentReturnController.returnAllLines(null);
        documentReturnController.saveAndUpdateSourceUnits();
        this.currentDocument = documentReturnController.getReturnDocument();
    }

    /**
     * Chooses how to reverse one payment mean. Ids 1000000, 1000001 and 1000003, and any
     * non-credit mean, go straight to totalization. A credit mean first voids its receivable, and
     * onReceivableVoided carries on from there.
     */
    private void doReturn(DocumentPaymentMean pm) {
        documentReturnController.setCurrentPaymentMean(pm);

        switch (pm.paymentMeanId) {
            case 1000000:
            case 1000001:
            case 1000003:
                totalize();
                break;
            default:
                if (pm.isCreditPaymentMean)
                    startReceivableTransaction(pm);
                else
                    totalize();
        }
    }

    /**
     * Sets the payment mean on the controller again, then voids its receivable using the source
     * cash document, line and amount.
     */
    private void startReceivableTransaction(DocumentPaymentMean pm) {
        documentReturnController.setCurrentPaymentMean(pm);
        voidReceivable(pm.sourceDocumentIdOfReturn, pm.sourceLineNumberOfReturn, pm.getAmount());
    }

    /**
     * A payment mean without a source cash document voids nothing, and nothing further follows
     * from this call.
     */
    private void voidReceivable(final UUID cashDocumentId, final int cashLineId, final BigDecimal amount) {
        if (cashDocumentId != null) {
            documentReturnController.voidReceivable(cashDocumentId, cashLineId, amount);
        }
    }

    /**
     * Checks prerequisites, then totalizes the return through the fiscal printer or directly. A
     * failed check is audited and ends the return here.
     */
    private void totalize() {
        try{
            documentReturnController.checkPrerequisites(fiscalPrinter != null);
        }
        catch(Exception ex){
            globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION TOTALIZING RETURN DOCUMENT", ex.getMessage());
            return;
        }

        if (fiscalPrinter != null){
            documentReturnController.startTotalizationWithFiscalPrinter();
        }
        else
            documentReturnController.totalize();
    }

    /**
     * Service errors are only audited; the order flow is not changed here.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
        globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION ACCESSING CLOUDLIENT", "Service : PortalRestservice  Operation: " + operation + " Message: " + message);
    }

    /**
     * printAndSendToKitchen marks the order processed and starts the next order before
     * printDocument prints the return receipt.
     */
    @Override
    public void onDocumentTotalized() {
        String msg = documentReturnController.getReturnDocument().getLines().size() + " lines";
        globalAuditManager.audit("EXTERNAL ORDERS - RETURN DOCUMENT TOTALIZED", msg, documentReturnController.getReturnDocument().getHeader());

        printAndSendToKitchen();
        printDocument();
    }

    /**
     * Prints the return receipt: the fiscal printer's replacing document when there is one,
     * otherwise each configured copy, using the header's raw ticket if present. Copies stop after
     * the first failure; with 3 copies and copy 2 failing, copy 3 is skipped. On failure an
     * audit-capable printer records action 150 and fiscalPrinterResult is kept; on success it is
     * cleared.
     */
    private void printDocument() {
        PrintResult printResult;

        if (fiscalPrinterResult != null && fiscalPrinterResult.existsReplacingDocumentToPrint()) {
            printResult = PrintManagement.printRawDocument(fiscalPrinterResult.replacingDocumentToPrint, activity, configuration.getDefaultPrinter());
        }
        else {
            int numberOfCopies = configuration.getNumberOfCopies(documentReturnController.getReturnDocument().getHeader());
            // With zero copies configured, one receipt still prints, with printDocument getting
            // false instead of true.
            if (numberOfCopies > 0) {
                printResult = null;
                //print each copy while the previous one was printed correctly
                for (int i = 1; i <= numberOfCopies; i++) {
                    if (printResult == null || printResult.isPrintJobOK()) {
                        documentReturnController.getReturnDocument().copyToPrint = i;
                        if (documentReturnController.getReturnDocument().getHeader().hasTicketToPrint())
                            printResult = PrintManagement.printRawDocument(documentReturnController.getReturnDocument().getHeader().ticketToPrint, activity, configuration.getDefaultPrinter());
                        else
                            printResult = PrintManagement.printDocument(this, documentReturnController.getReturnDocument(), configuration, true);
                    }
                }
            }
            else {
                if (documentReturnController.getReturnDocument().getHeader().hasTicketToPrint())
                    printResult = PrintManagement.printRawDocument(documentReturnController.getReturnDocument().getHeader().ticketToPrint, activity, configuration.getDefaultPrinter());
                else
                    printResult = PrintManagement.printDocument(this, documentReturnController.getReturnDocument(), configuration, false);
            }
        }

        if (!printResult.isPrintJobOK()) {
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit actionAudit = actionAuditManager.getNewActionAudit(150);
                fiscalPrinter.audit(activity, this, actionAudit, false);
            }
            return;
        }

        fiscalPrinterResult = null;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Called once the source units have been reverted. For France with a fiscal printer, the
     * order's cancellation reason becomes the audit reason, or a default message when it is empty.
     * The first pending payment mean is then reversed, or the return is totalized when none is
     * pending.
     */
    @Override
    public void onReturnedDocumentUnits(UUID documentIdToBeReverted) {

        if(configuration.isFrance() && fiscalPrinter != null) {
            returnReason = currentOrder.getCancelationReason();
            if(returnReason.isEmpty())
                returnReason = MsgCloud.getMessage("CanceledByCustomer");
        }

        if (documentReturnController.existsPaymentMeansPendingToLock()) {
            doReturn(documentReturnController.getFirstPaymentMeanPendingToLock());

        } else {
            totalize();
        }
    }

    /**
     * A non-zero voided amount is locked as a negative value, so 25.00 and -25.00 both lock
     * -25.00. Requested 30 with 20 voided audits a partial void of 20.00 of 30.00. Totalization
     * waits until no payment mean is pending to lock. A zero amount is only audited, and nothing
     * further follows.
     */
    @Override
    public void onReceivableVoided(double requestedAmount, double voidedAmount) {

        if (voidedAmount != 0) {
            if (requestedAmount == voidedAmount)
                globalAuditManager.audit("EXTERNAL ORDERS - RECEIVABLE TRANSACTION OK", "Amount : " + DecimalUtils.getDoubleAsString(voidedAmount, 2, false));
            else
                globalAuditManager.audit("EXTERNAL ORDERS - RECEIVABLE TRANSACTION OK", "Partially voided. " + DecimalUtils.getDoubleAsString(voidedAmount, 2, false) + " of " + DecimalUtils.getDoubleAsString(requestedAmount, 2, false));

            double amount;
            if (voidedAmount < 0)
                amount = voidedAmount;
            else
                amount = -voidedAmount;

            documentReturnController.lockReceivable(amount);

            if (!documentReturnController.existsPaymentMeansPendingToLock()) {
                totalize();
            }
        } else {
            globalAuditManager.audit("EXTERNAL ORDERS - RECEIVABLE TRANSACTION FAILED", "Receivable already collected");
        }
    }

    /**
     * Prepares an order to pay: sets currencies, marks payment means new and the sale
     * unsynchronized. With the fiscal module and a listener, it only picks the document type and
     * series, leaving totalization to continueAfterFiscalModule; otherwise the sale editor
     * totalizes now. On success the sale on hold is removed. On failure the id is recorded and the
     * next order starts, and false tells processOrder to stop.
     */
    private boolean paySaleFromPortalRest() {
        TotalizationResult result = new TotalizationResult();

        currentDocument.getHeader().setCurrency(getCurrency(currentDocument.getHeader().currencyId));
        for (DocumentPaymentMean paymentMean : currentDocument.getPaymentMeans()) {
            paymentMean.setNew(true);
            paymentMean.setCurrency(getCurrency(paymentMean.currencyId));
        }

        currentDocument.getHeader().isSynchronized = false;

        saleEditor.setDocument(currentDocument);
        saleEditor.setSubTotal(false);

        if(isFiscalModuleEnabled && listener != null) {

            int documentType = saleEditor.getDocumentTypeToTotalize();
            currentDocument.getHeader().documentTypeId = documentType;
            totalValidator.assignSeriesNumber(documentType, currentDocument);

            // In Ecuador a sale without a customer gets the final consumer, and the sale is saved
            // only if one was actually assigned.
            if(configuration.isEcuador()){
                if(!saleEditor.getDocument().getHeader().hasCustomer()){
                    saleEditor.documentTypeSelector.assignFinalConsumerEcuador(saleEditor.getDocument());
                    if(saleEditor.getDocument().getHeader().hasCustomer())
                        saleEditor.save();
                }
            }

            //document types 2 and 4 need a customer to be totalized
            if(documentType != 2 && documentType != 4 || saleEditor.getDocument().getHeader().hasCustomer())
                result.result = 1;
            else
                result.result = 4;
        }
        else
            result = saleEditor.totalize(currentDocument.getHeader().documentTypeId, true);

        // Result 1 means success. The fiscal branch gives 4 for document type 2 or 4 without a
        // customer, so type 2 with no customer fails while type 3 with no customer passes.
        if(result.result == 1) {
            hubProxy.removeSaleOnHold(saleEditor.getDocument(), true);
            return true;
        }
        else
        {
            globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error totalizing sale ", currentDocument.getHeader().getDocumentId(), "");
            salesToPayWithErrors.add(currentDocument.getHeader().getDocumentId());
            processNextOrder();
            return false;
        }
    }

    /**
     * Passes the server time string to the portal service unchanged.
     */
    public void updateOrderPreparationServerDate(String serverTicksString){
        portalRestService.updateOrderPreparationServerDate(serverTicksString);
    }

    /**
     * Action audit failures end the current order: the error is reported, the order is marked
     * processed, and the next order starts.
     */
    @Override
    public void onException(Exception ex) {

        globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Exception occurred");

        addErrorToCurrentOrder("Exception occurred :" + ex.getMessage());
        setCurrentOrderAsProcessed();
        processNextOrder();
    }

    /**
     * The return controller found no document to return, so the order is closed with an error
     * naming the current document.
     */
    @Override
    public void onDocumentEmpty() {

        globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Document returned not found", currentDocument.getHeader().getDocumentId(), "");

        addErrorToCurrentOrder("Document returned not found :" + currentDocument.getHeader().getDocumentId());
        setCurrentOrderAsProcessed();

        processNextOrder();
    }

    /**
     * The return controller finished saving; the order is closed and the next one starts.
     */
    @Override
    public void onDocumentSaved() {
        setCurrentOrderAsProcessed();
        processNextOrder();
    }

    /**
     * Acts only when a fiscal printer is set. It marks orders as processing and tags the return
     * with the source document's details, then asks the printer to void the sale with the given
     * last control code. The VOID_SALE branch of continueAfterFiscalModule handles that action's
     * result.
     */
    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String lastDocumentControlCode) {

        if (fiscalPrinter != null) {
            Configuration.getPortalRestOrderStatus().isProcessingOrders = true;

            final Document sourceDocument = documentReturnController.getSourceDocument();
            final Document returnDocument = documentReturnController.getReturnDocument();
            final UUID returnDocumentId = returnDocument.getHeader().getDocumentId();

            // source document serie, number and date
            returnDocument.addDocumentData(new DocumentData(returnDocumentId, 6000002, sourceDocument.getHeader().getSerie()));
            returnDocument.addDocumentData(new DocumentData(returnDocumentId, 6000003, Integer.toString(sourceDocument.getHeader().number)));
            returnDocument.addDocumentData(new DocumentData(returnDocumentId, 6000004, XMLBuilder.getDateAsString(sourceDocument.getHeader().getDate())));

            globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE > VOID SALE", "Last control code: " + lastDocumentControlCode, returnDocument);
            fiscalPrinter.voidSalePortalRest(activity, this, document, lastDocumentControlCode);
        }
    }

    /**
     * Required by ExternalModuleCallback and left empty; this class takes module results through
     * its public result methods instead.
     */
    @Override
    public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean hasData,
                                       Object data, String action, GuiceActivity activity) { }
}
