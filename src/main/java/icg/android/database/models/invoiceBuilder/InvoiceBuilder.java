/*
 * Turns a saved sale into a new invoice or ticket by first asking ReturnFactory to return the
 * source sale, then building the new document from the source's header, lines and payments once
 * the factory reports the return saved. doInvoice and doTicket store sourceDocument, customerId,
 * generateTicket and isUsingFiscalPrinter in fields, because the later callback chain
 * (onReturnDocumentSaved, generateNewDocument, createHeader and the rest) reads them there. When a
 * fiscal printer is used and a listener is set, the built document goes to the listener, and
 * saving waits until saveInvoiceDocumentValidatedInFiscalPrinter or closeAndSaveInvoice is called.
 * Otherwise it is closed and saved at once. generateInvoicePreview builds a similar document
 * without saving it, but it reuses and overwrites the same sourceDocument field.
 */
package icg.android.database.models.invoiceBuilder;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.documentReturn.OnReturnFactoryListener;
import icg.android.database.models.documentReturn.ReturnFactory;
import icg.android.database.models.total.DocumentLinesAdjuster;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements the return-factory callbacks, so the factory's events drive invoice generation,
 * fiscal printer hand-off and error reporting.
 */
public class InvoiceBuilder implements OnReturnFactoryListener {
    private final ReturnFactory returnFactory;
    private final IConfiguration configuration;
    private final User user;
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    /**
     * May be null; every notification checks for null, so with no listener the events and errors
     * are dropped without notice.
     */
    private OnInvoiceBuilderListener listener;
    private boolean generateTicket; // if true, a ticket is generated instead of an invoice
    private Document sourceDocument; // document from which invoice or ticket is created
    private Document invoiceDocument; // document which is generated using source sale
    /**
     * Set on each doInvoice or doTicket call; generateNewDocument reads it to decide between
     * handing the document to the fiscal printer and saving it directly.
     */
    private boolean isUsingFiscalPrinter;
    /**
     * Read only when building an invoice; tickets take the customer from the source header, and
     * doTicket leaves this field as it was.
     */
    private int customerId;
    /**
     * Only stored and returned here; hasTipToAdd treats any exact non-zero value as a pending tip.
     */
    private double tipToAdd;
    private final DocumentTypeLoader documentTypeLoader;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final CustomerLoader customerLoader;
    private final GlobalAuditManager globalAuditManager;
    private final SaleEditor saleEditor;
    private final CashCountBuilder cashCountBuilder;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final ServiceTypeManager serviceTypeManager;

    @Inject
    public InvoiceBuilder(IConfiguration configuration, User user, LineCalculator lineCalculator,
                          TotalsCalculator totalsCalculator, ReturnFactory returnFactory,
                          DaoSale daoSale, DaoTax daoTax,
                          DocumentTypeLoader documentTypeLoader, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                          CustomerLoader customerLoader, GlobalAuditManager globalAuditManager,
                          SaleEditor saleEditor, CashCountBuilder cashCountBuilder, DocumentResolutionNumbers documentResolutionNumbers,
                          ServiceTypeManager serviceTypeManager) {

        generateTicket = false;
        isUsingFiscalPrinter = false;

        this.returnFactory = returnFactory;
        this.configuration = configuration;
        this.user = user;
        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.documentTypeLoader = documentTypeLoader;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        // The round-total mode is copied from configuration once, at construction, onto the
        // injected calculator that every later totals calculation uses.
        totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.customerLoader = customerLoader;
        this.globalAuditManager = globalAuditManager;
        // Without this registration onReturnDocumentSaved never fires, and no invoice or ticket
        // would ever be built.
        this.returnFactory.setOnReturnFactoryListener(this);
        this.saleEditor = saleEditor;
        this.cashCountBuilder = cashCountBuilder;
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setOnInvoiceBuilderListener(OnInvoiceBuilderListener listener) {
        this.listener = listener;
    }

    public void setGenerateTicket(boolean generateTicket) {
        this.generateTicket = generateTicket;
    }

    /*Nos dice si se puede efectuar un documento como factura o ticket a partir de un documento dado.*/
    public boolean hasLinesToInvoice(Document sourceDocument) {

        // Returns true at the first line that still has units left to return, e.g. 3 units with 2
        // returned; 3 units with 3 returned does not count. An empty line list gives false.
        for (DocumentLine line : sourceDocument.getLines()) {
            if (line.getUnits() > line.returnedUnits) {
                return true;
            }
        }
        return false;
    }

    /*Si hay algún problema (no hay lineas para facturar) devuelve false, si no todo ok.*/
    public boolean doInvoice(Document sourceDocument, int customerId, boolean isUsingFiscalPrinter, boolean generateReturnToCheckStocks) {
        // The same document serves as both the document to return and the source of the new
        // invoice.
        return doInvoice(sourceDocument, sourceDocument, customerId, isUsingFiscalPrinter, generateReturnToCheckStocks);
    }

    public boolean doInvoice(Document currentDocument, Document sourceDocument, int customerId, boolean isUsingFiscalPrinter, boolean generateReturnToCheckStocks) {
        // These values are kept in fields because the build runs later in onReturnDocumentSaved,
        // which receives only the return document.
        this.isUsingFiscalPrinter = isUsingFiscalPrinter;
        this.customerId = customerId;
        this.sourceDocument = sourceDocument;

        // Reset so that a flag left by an earlier doTicket call cannot turn this invoice into a
        // ticket.
        generateTicket = false;

        // the invoice document is created once the return document is generated
        if (!returnFactory.generateReturn(currentDocument, isUsingFiscalPrinter, generateReturnToCheckStocks, true, true, true))
            sendException(new Exception(MsgCloud.getMessage("DocumentHasNoLinesToInvoice")));
        else
            return true;

        // Reached only after the "no lines" error has been sent to the listener.
        return false;
    }

    public void doTicket(Document currentDocument, boolean isUsingFiscalPrinter, boolean generateReturnToCheckStocks) {
        // The same document serves as both the document to return and the source of the new
        // ticket.
        doTicket(currentDocument, currentDocument, isUsingFiscalPrinter, generateReturnToCheckStocks);
    }

    /*Similar a doInvoice, en este caso se aplica para la conversión de ticket a ticket.*/
    public void doTicket(Document currentDocument, Document sourceDocument, boolean isUsingFiscalPrinter, boolean generateReturnToCheckStocks) {
        // The audit entry is written before the return is attempted, so it appears even when the
        // return fails.
        globalAuditManager.audit("SALE - PRINT NOT PRINTED TICKET", "Create a printed ticket from not printed ticket", currentDocument);

        this.isUsingFiscalPrinter = isUsingFiscalPrinter;
        this.sourceDocument = sourceDocument;
        // Makes createHeader pick ticket kind and type and take the customer from the source
        // document.
        generateTicket = true;

        // the ticket document is created once the return document is generated
        if (!returnFactory.generateReturn(currentDocument, isUsingFiscalPrinter, generateReturnToCheckStocks))
            sendException(new Exception(MsgCloud.getMessage("DocumentHasNoLinesToInvoice")));
    }

    public String getReturnSerie(Document sourceDocument) {
        // The serie of the return depends on the source document's type.
        return returnFactory.getReturnSerie(sourceDocument.getHeader().documentTypeId);
    }

    public String getInvoiceSerie() {
        // Type 2 is the invoice type that createHeader uses for sources not of type 49. An empty
        // string is returned when that type cannot be loaded.
        DocumentType invoiceDocumentType = documentTypeLoader.getDocumentType(2);
        if (invoiceDocumentType != null)
            return invoiceDocumentType.serie;
        return "";
    }

    @Override
    public void onReturnDocumentSaved(Document returnDocument) {
        // The listener learns of the saved return before the new document is built from the
        // source.
        if (listener != null) {
            listener.onReturnDocumentSaved(returnDocument);
        }

        generateNewDocument();
    }

    /*Se orquestan los métodos que hacen la generación de facturas.*/
    private void generateNewDocument() {
        // The order matters. Lines need the header's document id and options. Payment means use
        // the header currency's decimals and header discount lines. assignCustomerData reads the
        // customerId set in the header.
        createHeader();
        createLines();
        assignOriginalPaymentMeans();
        assignCustomerData();

        //we must convert to taxNotIncluded
        if (configuration.isFrance() && invoiceDocument.getHeader().isTaxIncluded) {
            saleEditor.setDocument(invoiceDocument);
            saleEditor.convertDocumentToTaxNotIncluded();
            globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ",
                    "Invoices in France must be tax not included", invoiceDocument);
        }

        // The final build passes true here, while generateInvoicePreview passes false.
        totalsCalculator.calculateDocument(invoiceDocument, true);
        totalsCalculator.getAuxiliarTaxesFields(invoiceDocument.getTaxes(), daoTax);

        // Lines are adjusted after totals are calculated and before the SAFT summary lines are
        // derived from them.
        DocumentLinesAdjuster.INSTANCE.adjust(invoiceDocument);

        //summary lines are calculated for document lines
        invoiceDocument.summaryLines = SAFTCalculator.calculateSummaryLines(invoiceDocument, daoTax);
        SAFTCalculator.checkDocumentAmounts(invoiceDocument);

        // Without a listener, the document is saved directly even when a fiscal printer is in use,
        // because nothing could forward it to the printer.
        if (isUsingFiscalPrinter && listener != null)
            sendInvoiceDocumentGenerated(invoiceDocument);
        else
            closeAndSaveInvoice();
    }

    /*Captura la datos recibidos de la impresora fiscal, una vez validado el retorno.*/
    public void saveReturnDocumentValidatedInFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterResult) {
        // Forwards the printer result to the factory, which holds the pending return document.
        returnFactory.saveReturnDocumentValidatedInFiscalPrinter(fiscalPrinterResult);
    }

    /*Captura los datos recibidos de la impresora fiscal, una vez validada la factura / ticket parcial.*/
    public void saveInvoiceDocumentValidatedInFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterResult) {

        // Serie and number are overwritten only when the printer returns a non-empty serie;
        // otherwise the number reserved in createHeader is kept.
        if (fiscalPrinterResult.serie != null && !fiscalPrinterResult.serie.isEmpty()) {
            invoiceDocument.getHeader().setSerie(fiscalPrinterResult.serie);
            invoiceDocument.getHeader().number = fiscalPrinterResult.number;
        }

        invoiceDocument.getHeader().controlCode = fiscalPrinterResult.controlCode;
        invoiceDocument.getHeader().setBlockToPrint(fiscalPrinterResult.blockToPrint);
        invoiceDocument.getHeader().setUrlImage(fiscalPrinterResult.urlImage);

        // The steps up to the additional fields match fillDocumentWithApiResult; this method also
        // writes an audit entry, marks the document modified and saves it.
        invoiceDocument.fillDynamicTables(fiscalPrinterResult);

        if (fiscalPrinterResult.existsReplacingDocumentToPrint()) {
            invoiceDocument.getHeader().ticketToPrint = fiscalPrinterResult.replacingDocumentToPrint;
        }

        invoiceDocument.getHeader().isoDocumentId = fiscalPrinterResult.isoDocumentId;

        // Each printer field updates the document data row with that field id or adds a new one,
        // and sets the current document id on it in both cases.
        if (fiscalPrinterResult.additionalFields != null && !fiscalPrinterResult.additionalFields.isEmpty()) {
            for (Integer fieldId : fiscalPrinterResult.additionalFields.keySet()) {
                DocumentData documentData = invoiceDocument.getDocumentData(fieldId);
                if (documentData == null) {
                    documentData = new DocumentData();
                    documentData.setDocumentId(invoiceDocument.getHeader().getDocumentId());
                    documentData.fieldId = fieldId;
                    documentData.value = fiscalPrinterResult.additionalFields.get(fieldId);
                    invoiceDocument.getDocumentDataList().add(documentData);
                }
                else {
                    documentData.setDocumentId(invoiceDocument.getHeader().getDocumentId());
                    documentData.value = fiscalPrinterResult.additionalFields.get(fieldId);
                }
            }
        }

        globalAuditManager.audit("INVOICE - FISCAL MODULE RESULT OK", invoiceDocument.getHeader().getSerie() + " - " + invoiceDocument.getHeader().number + " Signature: " + fiscalPrinterResult.controlCode);
        // Marked modified so that the printer data set above is part of what gets saved.
        invoiceDocument.setModified(true);

        closeAndSaveInvoice();
    }

    /*Genera el header para la factura / ticket, luego de haberse creado el retorno.*/
    private void createHeader() {
        // A fresh Document for each build replaces the previous one, so getDocument(false) always
        // returns the most recent build.
        invoiceDocument = new Document();
        createHeader(null);
    }

    private void createHeader(Document newDocument) {
        if (newDocument == null)
            newDocument = invoiceDocument;

        // The new document is open, not synchronized and not subtotalized, and gets a fresh random
        // id that its lines and taxes reuse.
        newDocument.setNew(true);
        newDocument.getHeader().isClosed = false;
        newDocument.getHeader().isSynchronized = false;
        newDocument.getHeader().isSubTotalized = false;
        newDocument.getHeader().setDocumentId(UUID.randomUUID());
        // Kind 1 marks a ticket and 9 an invoice, chosen by the same flag as the type below.
        newDocument.getHeader().documentKind = generateTicket ? 1 : 9;

        // Source documents of type 49 produce documents of type 49 / 50, any other type produces 1 / 2
        if (sourceDocument.getHeader().documentTypeId == 49) {
            newDocument.getHeader().documentTypeId = generateTicket ? 49 : 50;
        } else {
            newDocument.getHeader().documentTypeId = generateTicket ? 1 : 2;
        }

        //se genera el serie y numero de doc. segun el tipo (factura o ticket).
        DocumentType newDocumentType = documentTypeLoader.getDocumentType(newDocument.getHeader().documentTypeId);
        newDocument.getHeader().setSerie(newDocumentType.serie);
        newDocument.getHeader().number = documentTypeLoader.getNextDocumentNumber(newDocumentType.serie);

        newDocument.getHeader().shopId = configuration.getShop().shopId;
        newDocument.getHeader().posId = configuration.getPos().posId;
        newDocument.getHeader().originPosId = configuration.getPos().posId;
        newDocument.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        newDocument.getHeader().z = configuration.getCurrentZ();
        newDocument.getHeader().setStartDate(new Date());
        // The business date follows the shop's rupture time, while realDate and time record the
        // actual clock.
        newDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        newDocument.getHeader().setRealDate(DateUtils.getCurrentDate());
        newDocument.getHeader().setTime(DateUtils.getCurrentTime());
        newDocument.getHeader().cashierId = user.getSellerId();

        // A ticket keeps the source sale's customer; an invoice uses the customer passed to
        // doInvoice.
        if (generateTicket)
            newDocument.getHeader().customerId = sourceDocument.getHeader().customerId;
        else
            newDocument.getHeader().customerId = customerId;

        newDocument.getHeader().setCalculateOptions(configuration.getCalculateOptions());
        newDocument.getHeader().currencyId = sourceDocument.getHeader().currencyId;
        newDocument.getHeader().setCurrency(sourceDocument.getHeader().getCurrency());
        newDocument.getHeader().exchangeRate = sourceDocument.getHeader().exchangeRate;
        newDocument.getHeader().priceListId = sourceDocument.getHeader().priceListId;
        newDocument.getHeader().isTaxIncluded = sourceDocument.getHeader().isTaxIncluded;
        // Discounts are applied after taxes exactly when prices include tax, whatever the source
        // document had.
        newDocument.getHeader().applyDiscountAfterTaxes = newDocument.getHeader().isTaxIncluded;

        newDocument.getHeader().customerPayDiscountTaxes = false;
        // Header discount, service charge and discount lines are copied from the source;
        // assignOriginalPaymentMeans later reads the type 3 lines among them.
        newDocument.assignHeaderDiscountFromOther(sourceDocument, false);
        newDocument.assignServiceChargeFromOther(sourceDocument);
        newDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false);

        // Links the new document back to the sale it was made from.
        newDocument.getHeader().sourceSaleId = sourceDocument.getHeader().getDocumentId();

        newDocument.assignDocumentData(sourceDocument);

        documentResolutionNumbers.assignResolutionNumbers(newDocument);

        newDocument.assignOffers(sourceDocument, false);
        newDocument.assignPromotions(sourceDocument, false);

        // Uses the source's ISO document id when it is non-empty, otherwise serie and number
        // joined, e.g. serie A and number 15 give "A - 15".
        newDocument.getHeader().serieNumberOfInvoicedDoc = (!sourceDocument.getHeader().getIsoDocumentId().isEmpty()) ?
                sourceDocument.getHeader().getIsoDocumentId() :
                sourceDocument.getHeader().getSerie() + " - " + sourceDocument.getHeader().getDocumentNumberAsString();

        // This customer is replaced in invoice builds when assignCustomerData finds the header
        // customerId locally.
        if (sourceDocument.getHeader().getCustomer() != null)
            newDocument.getHeader().setCustomer(sourceDocument.getHeader().getCustomer());
    }

    private void createLines() {
        createLines(null);
    }

    private void createLines(Document newDocument) {
        if (newDocument == null)
            newDocument = invoiceDocument;

        DocumentLine newLine;

        // Copies every source line, including lines already returned in part or in full.
        for (DocumentLine sourceLine : sourceDocument.getLines()) {

            newLine = new DocumentLine();
            newLine.setNew(true);
            newLine.assign(sourceLine);

            newLine.setDocumentId(newDocument.getHeader().getDocumentId());
            newLine.setInvoiceId(newDocument.getHeader().getDocumentId());
            // Each copy gets a new line id, and its taxes are pointed at the new document and line
            // number before the line is calculated under the new header's options.
            newLine.setNewLineId();

            for (DocumentLineTax tax : newLine.getTaxes()) {
                tax.setDocumentId(newLine.getDocumentId());
                tax.lineNumber = newLine.lineNumber;
            }
            lineCalculator.calculateLine(newDocument, newLine);

            newDocument.getLines().add(newLine);
        }
    }

    private void assignOriginalPaymentMeans() {
        assignOriginalPaymentMeans(null);
    }

    private void assignOriginalPaymentMeans(Document newDocument) {
        if (newDocument == null)
            newDocument = invoiceDocument;

        try {
            DocumentPaymentMean newPayment;

            // Cleared first so that a reused document does not keep earlier payment rows.
            newDocument.getPaymentMeans().clearAll();

            if (!sourceDocument.getPaymentMeans().isEmpty()) {
                for (DocumentPaymentMean sourcePayment : sourceDocument.getPaymentMeans()) {
                    newPayment = newDocument.getPaymentMeans().addNewLine(sourcePayment, false);
                    newPayment.assignReceiptLines(sourcePayment);
                }

                // The currency was copied from the source in createHeader, so the rounding below
                // uses the source currency's decimals.
                int decimalCount = newDocument.getHeader().getCurrency().decimalCount;

                // Only the last payment mean is corrected for a payment-mean charge or discount;
                // the others keep their copied amounts.
                DocumentPaymentMean lastPayment = newDocument.getPaymentMeans().getLastLine();
                if (lastPayment != null) {
                    if (lastPayment.paymentMeanChargeDiscountType != 0) {
                        BigDecimal newAmount = lastPayment.getNetAmount();
                        BigDecimal discountValue = BigDecimal.ZERO;
                        // Type 100 subtracts the stored value, e.g. net 50.00 minus 2.5 gives
                        // 47.50. Types 101 and 102 subtract the summed net amount of type 3 header
                        // lines, e.g. 110 minus 10 gives 100. Any other non-zero type is only
                        // rescaled.
                        if (lastPayment.paymentMeanChargeDiscountType == 100)
                            discountValue = new BigDecimal(lastPayment.paymentMeanChargeDiscountValue).negate();
                        else if (lastPayment.paymentMeanChargeDiscountType == 101
                                || lastPayment.paymentMeanChargeDiscountType == 102
                        ) {
                            BigDecimal totalServiceCharge = BigDecimal.ZERO;
                            for (DocumentLine headerDiscount : newDocument.getHeader().getHeaderDiscountLines()) {
                                if (headerDiscount.lineType == 3)
                                    totalServiceCharge = totalServiceCharge.add(headerDiscount.getNetAmount());
                            }
                            discountValue = totalServiceCharge.negate();
                        }

                        // The result is rounded HALF_UP to the currency's decimal count, which
                        // also trims the long binary expansion coming from the double value.
                        newAmount = newAmount.add(discountValue).setScale(decimalCount, RoundingMode.HALF_UP);
                        lastPayment.setNetAmount(newAmount);
                    }
                }
            }
        } catch (Exception exception) {
            // The error goes to the listener, but generateNewDocument continues with whatever
            // payment rows were copied.
            sendException(exception);
        }
    }

    private void assignCustomerData() {
        // The lookup is local only. When nothing is found, the header keeps the customer copied in
        // createHeader.
        Customer customer = customerLoader.getCustomerFromLocal(invoiceDocument.getHeader().customerId);
        if (customer != null) {
            invoiceDocument.getHeader().setCustomer(customer);
            serviceTypeManager.setCustomer(invoiceDocument, customer);
        }
    }

    /**
     * Applies the printer result without the audit entry, the modified flag or the save that
     * saveInvoiceDocumentValidatedInFiscalPrinter adds; closeAndSaveInvoice must be called
     * afterwards to persist it.
     */
    public void fillDocumentWithApiResult(FiscalPrinterSaleResult fiscalPrinterResult) {
        if (fiscalPrinterResult.serie != null && !fiscalPrinterResult.serie.isEmpty()) {
            invoiceDocument.getHeader().setSerie(fiscalPrinterResult.serie);
            invoiceDocument.getHeader().number = fiscalPrinterResult.number;
        }
        invoiceDocument.getHeader().controlCode = fiscalPrinterResult.controlCode;
        invoiceDocument.getHeader().setBlockToPrint(fiscalPrinterResult.blockToPrint);
        invoiceDocument.getHeader().setUrlImage(fiscalPrinterResult.urlImage);

        invoiceDocument.fillDynamicTables(fiscalPrinterResult);

        if (fiscalPrinterResult.existsReplacingDocumentToPrint()) {
            invoiceDocument.getHeader().ticketToPrint = fiscalPrinterResult.replacingDocumentToPrint;
        }

        invoiceDocument.getHeader().isoDocumentId = fiscalPrinterResult.isoDocumentId;

        if (fiscalPrinterResult.additionalFields != null && !fiscalPrinterResult.additionalFields.isEmpty()) {
            for (Integer fieldId : fiscalPrinterResult.additionalFields.keySet()) {
                DocumentData documentData = invoiceDocument.getDocumentData(fieldId);
                if (documentData == null) {
                    documentData = new DocumentData();
                    documentData.setDocumentId(invoiceDocument.getHeader().getDocumentId());
                    documentData.fieldId = fieldId;
                    documentData.value = fiscalPrinterResult.additionalFields.get(fieldId);
                    invoiceDocument.getDocumentDataList().add(documentData);
                }
                else {
                    documentData.setDocumentId(invoiceDocument.getHeader().getDocumentId());
                    documentData.value = fiscalPrinterResult.additionalFields.get(fieldId);
                }
            }
        }
    }

    public void closeAndSaveInvoice() {
        try {
            // The counter is updated with the final serie and number, which may have come from the
            // fiscal printer.
            documentTypeLoader.updateDocumentNumber(invoiceDocument.getHeader().documentTypeId, invoiceDocument.getHeader().getSerie(), invoiceDocument.getHeader().number);
            globalAuditManager.audit("INVOICE - SERIE COUNTER UPDATED", invoiceDocument.getHeader().getSerie() + " - " + invoiceDocument.getHeader().number);

            // Header discounts, service charge and total rounding are turned into document lines
            // before saving, so the stored sale holds them as lines.
            invoiceDocument.convertHeaderDiscountInDocumentLines();
            invoiceDocument.convertServiceChargeInDocumentLine();
            invoiceDocument.convertTotalRoundingInDocumentLine();
            daoSale.saveSale(invoiceDocument);
            globalAuditManager.audit("INVOICE - DOCUMENT SAVED", "Generated invoice document is saved in local database");

            //summary lines are calculated for document lines
            saveSummaryLineInfoForSAFT(invoiceDocument);

            daoSale.totalizeSale(invoiceDocument);

            // Runs after the sale is saved and totalized, so the cash count includes the new
            // document.
            cashCountBuilder.execute();

            sendInvoiceDocumentSaved();
        } catch (Exception e) {
            sendException(e);
        }
    }

    private void saveSummaryLineInfoForSAFT(Document document) {
        List<DocumentLineSummary> summaryLine = SAFTCalculator.calculateSummaryLines(document, daoTax);
        try {
            // A failure here is audited and reported, but closeAndSaveInvoice still goes on to
            // totalize and notify.
            daoSale.saveSaleLinesSummary(summaryLine);
            globalAuditManager.audit("INVOICE - SUMMARY LINES SAVED", "");
        } catch (Exception e) {
            globalAuditManager.audit("INVOICE - EXCEPTION SAVING SUMMARY LINES", e.getMessage());
            sendException(e);
        }
    }

    @Override
    public void onException(Exception exception, UUID documentId) {
        // The document id from the factory is dropped; only the exception reaches the listener.
        sendException(exception);
    }

    public void sendException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }

    private void sendInvoiceDocumentSaved() {
        if (listener != null)
            listener.onInvoiceDocumentSaved();
    }

    @Override
    public void onReturnDocumentGenerated(Document returnDocument) {
        if (listener != null) {
            // The last control code of the return's serie goes with the return, so the listener
            // can pass both to the fiscal printer.
            String lastControlCode = fiscalPrinterHelper.getLastControlCode(returnDocument.getHeader().getSerie());
            listener.onReturnDocumentToSendToFiscalPrinter(returnDocument, lastControlCode);
        }
    }

    public void sendInvoiceDocumentGenerated(Document invoiceDocument) {
        if (listener != null) {
            // Same hand-off as for the return, using the last control code of the invoice's own
            // serie.
            String lastControlCode = fiscalPrinterHelper.getLastControlCode(invoiceDocument.getHeader().getSerie());
            listener.onInvoiceDocumentToSendToFiscalPrinter(invoiceDocument, lastControlCode);
        }
    }

    /*Devuelve, una ves construido el documento, el documento en cuestion (la factura de devolución o la factura / ticket propiamente)*/
    public Document getDocument(boolean returnDocument) {
        // true returns the return document the factory holds; false returns the invoice or ticket
        // from the latest build, which may be null before any build.
        if (returnDocument)
            return returnFactory.getReturnDocument();
        else
            return invoiceDocument;
    }

    /**
     * Builds an unsaved document with the current generateTicket and customerId values. It skips
     * the local customer lookup, line adjustment and SAFT summaries, and passes false to the
     * totals calculation. It also replaces the sourceDocument field that a pending build's
     * callbacks read.
     */
    public Document generateInvoicePreview(Document sourceDocument) {

        this.sourceDocument = sourceDocument;
        Document newDocument = new Document();

        createHeader(newDocument);
        createLines(newDocument);
        assignOriginalPaymentMeans(newDocument);

        // Asignamos el cliente del documento original, al documento nuevo.
        newDocument.getHeader().setCustomer(sourceDocument.getHeader().getCustomer());

        //we must convert to taxNotIncluded
        if (configuration.isFrance() && newDocument.getHeader().isTaxIncluded) {
            saleEditor.setDocument(newDocument);
            saleEditor.convertDocumentToTaxNotIncluded();
            globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ",
                    "Invoices in France must be tax not included", newDocument);
        }

        totalsCalculator.calculateDocument(newDocument, false);
        totalsCalculator.getAuxiliarTaxesFields(newDocument.getTaxes(), daoTax);

        return newDocument;
    }

    public void setTipToAdd(double tipToAdd) {
        this.tipToAdd = tipToAdd;
    }

    public boolean hasTipToAdd() {
        // Exact comparison with zero, so any non-zero amount, including a negative one, counts as
        // a tip.
        return tipToAdd != 0;
    }

    public double getTipToAdd() {
        return tipToAdd;
    }
}
