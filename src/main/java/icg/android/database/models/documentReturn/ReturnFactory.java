/*
 * Builds a return from a sale: a header copied from the source with a mapped document type and
 * series, one negated copy of each source line, and a refund payment chosen in one of three ways.
 * It then computes totals, tax fields and summary lines. Unless only a calculation is asked for,
 * it records the returned units on the source, in the local database and through the cloud sales
 * service, and saves the return. The return, the source and the connection flag stay in fields
 * between calls, so generateReturn must run before saveReturnDocumentValidatedInFiscalPrinter or
 * getReturnDocument. Service callbacks continue the flow, and results and errors go to the
 * registered OnReturnFactoryListener.
 */
package icg.android.database.models.documentReturn;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.total.DocumentLinesAdjuster;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements both service listener interfaces so that the sales and pending-payments services it
 * creates report back to this instance.
 */
public class ReturnFactory implements OnDocumentLoaderServiceListener, OnPendingPaymentsServiceListener {
    private final IConfiguration configuration;
    private final User user;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final DaoSale daoSale;
    private final DocumentTypeLoader documentTypeLoader;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoTax daoTax;
    private final GlobalAuditManager globalAuditManager;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final ServiceTypeManager serviceTypeManager;

    private final SalesService salesService;
    private final PendingPaymentsService pendingPaymentsService;

    /**
     * Optional; every notification is skipped while it is null.
     */
    private OnReturnFactoryListener listener;
    /**
     * Replaced by each generateReturn call and read later by the callbacks and by the fiscal
     * printer method, so one instance holds one return at a time.
     */
    private Document returnDocument, sourceDocument;
    /**
     * Kept so saveReturnDocumentValidatedInFiscalPrinter follows the same online or offline path
     * as the generateReturn call before it.
     */
    private boolean hasConnection;

    public boolean isUsingFiscalPrinter = false;
    /**
     * Set to the negative refund by the on-account branch and reset to zero by the credit branch.
     * The source payment-means branch leaves it unchanged, so it can hold the value from an
     * earlier call.
     */
    public BigDecimal onAccountAmount = BigDecimal.ZERO;
    /**
     * Cached by sourcePaymentMeanIsCredit and read in onReceivableVoided, which needs the same
     * payment mean to build the credit line.
     */
    private PaymentMean creditPaymentMean;


    /**
     * Writes the configured rounding type into the injected TotalsCalculator, so that shared
     * instance rounds this way from then on.
     */
    @Inject
    public ReturnFactory(IConfiguration configuration, User user, LineCalculator lineCalculator, TotalsCalculator totalsCalculator, DocumentTypeLoader documentTypeLoader,
                         DaoSale daoSale, DaoTax daoTax, DaoPaymentMean daoPaymentMean, GlobalAuditManager globalAuditManager, DocumentResolutionNumbers documentResolutionNumbers, ServiceTypeManager serviceTypeManager) {

        this.configuration = configuration;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.daoSale = daoSale;
        this.documentTypeLoader = documentTypeLoader;
        this.daoPaymentMean = daoPaymentMean;
        this.daoTax = daoTax;
        this.globalAuditManager = globalAuditManager;
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.serviceTypeManager = serviceTypeManager;

        // Both services are given the local configuration and register this instance, so their
        // results arrive in the callbacks below.
        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesServiceListener(this);

        pendingPaymentsService = new PendingPaymentsService(configuration.getLocalConfiguration());
        pendingPaymentsService.setOnPendingPaymentsServiceListener(this);
    }

    public void setOnReturnFactoryListener(OnReturnFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the source payment means and keeps the source lines and delivery state as they are.
     */
    public boolean generateReturn(Document sourceDocument, boolean calculateOnly, boolean hasConnection) {
        return generateReturn(sourceDocument, calculateOnly, hasConnection, true);
    }

    /**
     * Keeps every source line and allows the delivery state to change.
     */
    public boolean generateReturn(Document sourceDocument, boolean calculateOnly, boolean hasConnection, boolean sameCreditPaymentMean) {
        return generateReturn(sourceDocument, calculateOnly, hasConnection, sameCreditPaymentMean, false, false);
    }


    /**
     * Returns false only when the computed net amount is zero. In that case nothing is saved, the
     * source is not updated and no receivable is voided, but getReturnDocument still returns the
     * discarded return. Online, the return is saved only after the cloud reports the returned
     * units. Offline, it is saved right away during the local update.
     */
    public boolean generateReturn(Document sourceDocument, boolean calculateOnly, boolean hasConnection, boolean sameCreditPaymentMean, boolean removeReturnedUnits, boolean keepDeliveryState) {
        this.hasConnection = hasConnection;

        this.sourceDocument = sourceDocument;

        // Changes the caller's source lines before they are copied, so only units not yet returned
        // are negated into the return.
        if (removeReturnedUnits)
            removeReturnedUnitsFromSource(sourceDocument);

        createHeader(sourceDocument);
        createLines(sourceDocument);

        // Only the credit branch adds no payment line here. The receivable is voided below, once
        // the return holds an amount. The credit line is added later in onReceivableVoided, so
        // totals at step 124 are computed without it.
        boolean voidCreditReceivable = false;
        // The credit check runs only when the caller asks not to reuse the source payment means.
        // When it matches, it also stores creditPaymentMean.
        if (sameCreditPaymentMean)
            assignSourcePaymentMeans(sourceDocument);
        else if (sourcePaymentMeanIsCredit(sourceDocument))
            voidCreditReceivable = true;
        else
            assingOnAccountPaymentMean(sourceDocument, removeReturnedUnits);

        // Totals are computed after the payment line is chosen. The on-account branch may already
        // have run its own calculation to get the net.
        totalsCalculator.calculateDocument(returnDocument, keepDeliveryState);
        totalsCalculator.getAuxiliarTaxesFields(returnDocument.getTaxes(), daoTax);

        // Summary lines and the amount check below use the lines as adjusted here.
        DocumentLinesAdjuster.INSTANCE.adjust(returnDocument);

        returnDocument.summaryLines = SAFTCalculator.calculateSummaryLines(returnDocument, daoTax);
        SAFTCalculator.checkDocumentAmounts(returnDocument);

        // A source whose lines were all returned before ends up with no lines once
        // removeReturnedUnits drops them, so the net is zero and the method stops here.
        if (returnDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0)
            return false;

        // Links summary lines, document data, the source ISO id and control code, resolution
        // numbers, offers and promotions to the source. This runs only for a return that will be
        // kept.
        returnDocument.assignSummaryLines(sourceDocument, true);
        returnDocument.assignDocumentData(this.sourceDocument);

        returnDocument.getHeader().setSourceISODocumentId(sourceDocument.getHeader().getIsoDocumentId());
        returnDocument.getHeader().setSourceControlCode(sourceDocument.getHeader().getControlCode());

        documentResolutionNumbers.assignResolutionNumbers(returnDocument);

        returnDocument.assignOffers(this.sourceDocument, true);
        returnDocument.assignPromotions(this.sourceDocument, true);

        // Runs after the zero check, so a receivable is voided only for a return that was actually
        // produced. The credit payment line is added when the service replies.
        if (voidCreditReceivable)
            cancelCreditPaymentMean(sourceDocument);

        // In calculate-only mode the listener gets the return, and neither the database nor the
        // cloud is touched.
        if (calculateOnly) {
            if (listener != null) {
                listener.onReturnDocumentGenerated(returnDocument);
            }
        } else {
            if (hasConnection) {
                // With keepDeliveryState set, a delivery sale keeps its state and only its units
                // are updated.
                if (!keepDeliveryState)
                    if (serviceTypeManager.isDelivery(sourceDocument.getHeader().serviceTypeId)) {
                        globalAuditManager.audit("VOID SALE - SET DELIVERY STATE", "Set Delivery State to CANCELED (Local & Cloud)", sourceDocument);
                        // Changes the source header held in memory as well as the database row, so
                        // the document sent to the cloud carries the new state.
                        sourceDocument.getHeader().deliveryStateId = 5;
                        updateDeliveryStateInLocal(sourceDocument, false);
                        salesService.setDocumentDeliveryState(sourceDocument);
                    }
                globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local & Cloud)", sourceDocument);
                // Passing false neither resets the sync flag nor saves the return here. The return
                // is saved in onReturnedDocumentUnits once the cloud call succeeds.
                updateSourceDocumentInLocal(sourceDocument, false); //saveInLocalDatabase will save the return document impacting on account and fidelity credit
                updateSourceDocumentInCloud(sourceDocument);
            } else {
                globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local) (Without connection)", sourceDocument);
                // Passing true resets the source's sync flag and saves the return right away,
                // since no cloud reply will come.
                updateSourceDocumentInLocal(sourceDocument, true); //saveInLocalDatabase will save the return document impacting on account and fidelity credit
                if (!keepDeliveryState)
                    if (serviceTypeManager.isDelivery(sourceDocument.getHeader().serviceTypeId))
                        updateDeliveryStateInLocal(sourceDocument, true);
            }


        }
        return true;
    }

    /**
     * Needs a prior generateReturn that kept the return in memory, for example one run with
     * calculateOnly. Series and number are replaced only when the printer sends a non-empty
     * series. Control code, ISO id and print data are always overwritten. The source is then
     * updated like generateReturn does, but the delivery state is set for any delivery sale, and
     * online the cloud update comes before the local one.
     */
    public void saveReturnDocumentValidatedInFiscalPrinter(FiscalPrinterSaleResult result) {
        if (result.serie != null && !result.serie.isEmpty()) {
            returnDocument.getHeader().setSerie(result.serie);
            returnDocument.getHeader().number = result.number;
        }

        returnDocument.getHeader().controlCode = result.controlCode;
        returnDocument.getHeader().setBlockToPrint(result.blockToPrint);
        returnDocument.getHeader().setUrlImage(result.urlImage);
        returnDocument.fillDynamicTables(result);

        if(result.existsReplacingDocumentToPrint())
            returnDocument.getHeader().ticketToPrint = result.replacingDocumentToPrint;

        // Save ISO Document Id
        returnDocument.getHeader().isoDocumentId = result.isoDocumentId;

        // Save additional fields (document data)
        if (result.additionalFields != null && !result.additionalFields.isEmpty()) {
            // Updates an existing entry for each printer field id and appends one otherwise. Both
            // paths stamp the return's document id, so entries copied from the source point to the
            // return.
            for (Integer id: result.additionalFields.keySet()) {
                DocumentData documentData = returnDocument.getDocumentData(id);
                if (documentData == null) {
                    documentData = new DocumentData();
                    documentData.setDocumentId(returnDocument.getHeader().getDocumentId());
                    documentData.fieldId = id;
                    documentData.value = result.additionalFields.get(id);
                    returnDocument.getDocumentDataList().add(documentData);
                }else {
                    documentData.setDocumentId(returnDocument.getHeader().getDocumentId());
                    documentData.value = result.additionalFields.get(id);
                }
            }
        }

        globalAuditManager.audit("VOID SALE - FISCAL MODULE RESULT OK", returnDocument.getHeader().getSerie() + " - " + returnDocument.getHeader().number + " Signature: " + result.controlCode);
        // Marks the return as changed so the fiscal data set above is part of the save that
        // follows.
        returnDocument.setModified(true);

        // Online, the return itself is saved later, when onReturnedDocumentUnits reports that the
        // cloud took the units.
        if (hasConnection){
            if (serviceTypeManager.isDelivery(sourceDocument.getHeader().serviceTypeId)){
                globalAuditManager.audit("VOID SALE - SET DELIVERY STATE", "Set Delivery State to CANCELED (Local & Cloud)", sourceDocument);
                sourceDocument.getHeader().deliveryStateId = 5;
                updateDeliveryStateInLocal(sourceDocument, false);
                salesService.setDocumentDeliveryState(sourceDocument);
            }
            globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local & Cloud)", sourceDocument);
            updateSourceDocumentInCloud(sourceDocument);
            updateSourceDocumentInLocal(sourceDocument, false);
        }
        else{
            globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local) (Without connection)", sourceDocument);
            updateSourceDocumentInLocal(sourceDocument, true);
            if (serviceTypeManager.isDelivery(sourceDocument.getHeader().serviceTypeId))
                updateDeliveryStateInLocal(sourceDocument, true);
        }

    }

    /**
     * Works only on lines whose returnSaleId is null or equal to the source's own id. Units 5 with
     * 2 returned become 3, and units 2 with 2 returned mark the line for removal. Lines are
     * removed after the loop, so the list is not changed while it is being iterated.
     */
    private void removeReturnedUnitsFromSource(Document sourceDocument) {
        List<DocumentLine> linesToRemove = new ArrayList<>();

        // Search for lines completely returned ("Returned Units" = "Units"), reduce units of partially returned ones
        for (DocumentLine line: sourceDocument.getLines())
            if (line.returnedUnits > 0) {
                if (line.returnSaleId == null || line.returnSaleId.equals(sourceDocument.getHeader().getDocumentId())) {
                    if (line.getUnits() == line.returnedUnits)
                        linesToRemove.add(line);
                    else
                        line.setUnits(line.getUnits() - line.returnedUnits);
                }
            }

        // Remove lines completely returned ("Returned Units" = "Units")
        for (DocumentLine lineToRemove: linesToRemove)
            sourceDocument.getLines().remove(lineToRemove);
    }


    /**
     * Starts a fresh return with a random id. Most header fields are copied from the source, while
     * shop, POS, Z, dates and cashier come from the current configuration and user.
     */
    private void createHeader(Document sourceDocument) {
        returnDocument = new Document();
        returnDocument.setNew(true);

        // Set "false" special properties
        returnDocument.getHeader().isClosed = false;
        returnDocument.getHeader().isSynchronized = false;
        returnDocument.getHeader().isSubTotalized = false;

        // Set doc. id & kind
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());
        returnDocument.getHeader().documentKind = sourceDocument.getDocumentKind();
        returnDocument.getHeader().applyDiscountAfterTaxes = sourceDocument.getHeader().isTaxIncluded;

        returnDocument.getHeader().customerPayDiscountTaxes = false;

        // Fiscal lists are appended to those of the new Document, and the dynamic attributes are
        // copied into a new list.
        returnDocument.docsFiscal.addAll(sourceDocument.docsFiscal);
        if(sourceDocument.dynamicAttributeValueList != null)
            returnDocument.dynamicAttributeValueList = new ArrayList<>(sourceDocument.dynamicAttributeValueList);
        returnDocument.getHeader().shopsFiscal.addAll(sourceDocument.getHeader().shopsFiscal);
        returnDocument.getHeader().providersFiscal.addAll(sourceDocument.getHeader().providersFiscal);
        returnDocument.getHeader().companiesFiscal.addAll(sourceDocument.getHeader().companiesFiscal);
        returnDocument.getHeader().accountingCompaniesFiscal.addAll(sourceDocument.getHeader().accountingCompaniesFiscal);
        returnDocument.getHeader().salesFiscal.addAll(sourceDocument.getHeader().salesFiscal);
        returnDocument.getHeader().subtotalsFiscal.addAll(sourceDocument.getHeader().subtotalsFiscal);

        //Copy the Calculate options from configuration
        returnDocument.getHeader().setCalculateOptions(configuration.getCalculateOptions());

        // Set document type of the return
        int returnDocumentTypeId = sourceDocument.getHeader().documentTypeId;
        // With the Honduras setting every source type maps to 4. Otherwise the switch below maps
        // the source type.
        if (configuration.isHonduras())
            returnDocumentTypeId = 4;
        else
            switch (returnDocumentTypeId) {
                case 1:
                case 7:
                    returnDocumentTypeId = 3;
                    break;
                case 2:
                    returnDocumentTypeId = 4;
                    break;
                case 6:
                    returnDocumentTypeId = 6;
                    break;
                case 26:
                case 27:
                    returnDocumentTypeId = 28;
                    break;
                case 49:
                    returnDocumentTypeId = 51;
                    break;
                case 50:
                    returnDocumentTypeId = 52;
                    break;
                // Unlisted types fall back to the type a new Document header starts with.
                default:
                    // Other types keep the document type of the new header
                    returnDocumentTypeId = returnDocument.getHeader().documentTypeId;
            }

        // Now we have to search for a serie, depending on the document type,
        // We search with the documentType and if it doesn't find the serie, We leave it empty
        returnDocument.getHeader().documentTypeId = returnDocumentTypeId;
        // If no document type is found, series and number keep the defaults of the new header.
        DocumentType documenType = documentTypeLoader.getDocumentType(returnDocumentTypeId);
        if (documenType != null) {
            returnDocument.getHeader().setSerie(documenType.serie);
            // The next number is taken per series, so returns of different types can share a
            // counter if they share a series.
            returnDocument.getHeader().number = documentTypeLoader.getNextDocumentNumber(documenType.serie);
        }

        returnDocument.getHeader().shopId = configuration.getShop().shopId;
        returnDocument.getHeader().posId = configuration.getPos().posId;
        returnDocument.getHeader().originPosId = configuration.getPos().posId;
        returnDocument.getHeader().z = configuration.getCurrentZ();
        returnDocument.getHeader().setStartDate(new Date());

        // The business date follows the shop's rupture time, while the real date and time are the
        // current clock values.
        Date currentDate = configuration.getShopConfiguration().getCurrentDateUsingRuptureTime();

        returnDocument.getHeader().setDate(currentDate);
        returnDocument.getHeader().setRealDate(DateUtils.getCurrentDate());
        returnDocument.getHeader().setTime(DateUtils.getCurrentTime());

        // The cashier is the current user, but the seller is copied from the source further down.
        returnDocument.getHeader().cashierId = user.getSellerId();
        returnDocument.getHeader().wareHouseId = sourceDocument.getHeader().wareHouseId;

        // Set currency
        returnDocument.getHeader().currencyId = sourceDocument.getHeader().currencyId;
        returnDocument.getHeader().setCurrency(sourceDocument.getHeader().getCurrency());
        returnDocument.getHeader().exchangeRate = sourceDocument.getHeader().exchangeRate;

        returnDocument.getHeader().priceListId = sourceDocument.getHeader().priceListId;

        returnDocument.getHeader().isTaxIncluded = sourceDocument.getHeader().isTaxIncluded;

        // Set customer
        returnDocument.getHeader().customerId = sourceDocument.getHeader().customerId;

        //Set Service Type
        returnDocument.getHeader().serviceTypeId = sourceDocument.getHeader().serviceTypeId;

        //Set Delivery date & Address
        returnDocument.getHeader().setDeliveryDate(sourceDocument.getHeader().getDeliveryDate());
        returnDocument.getHeader().deliveryAddressId = sourceDocument.getHeader().deliveryAddressId;

        returnDocument.getHeader().deliveryShopId = sourceDocument.getHeader().deliveryShopId;

        // Set the return as "Canceled"
        returnDocument.getHeader().deliveryStateId = 5;


        // Set header discount from source document
        returnDocument.assignHeaderDiscountFromOther(sourceDocument, true);

        returnDocument.assignServiceChargeFromOther(sourceDocument);

        returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, true);

        // Select customer
        this.serviceTypeManager.setCustomer(returnDocument, sourceDocument.getHeader().getCustomer());

        // Set seller
        returnDocument.getHeader().seller = sourceDocument.getHeader().seller;

        // Save in the return the id of the source document
        returnDocument.getHeader().sourceSaleId = sourceDocument.getHeader().getDocumentId();


        // Uses the source ISO id when it is non-empty, otherwise series and number, such as "A -
        // 42". A null ISO id would throw here.
        returnDocument.getHeader().serieNumberOfReturn = !sourceDocument.getHeader().getIsoDocumentId().isEmpty() ? sourceDocument.getHeader().getIsoDocumentId() :
                                                            sourceDocument.getHeader().getSerie() + " - " + sourceDocument.getHeader().number;
        returnDocument.getHeader().resolutionNumberOfReturn = sourceDocument.getHeader().getResolutionNumber();
    }

    /**
     * Uses the same mapping as createHeader without building a document, but unlisted types map to
     * 0 instead of the header default. Returns an empty string when no document type is found.
     */
    public String getReturnSerie(int sourceDocumenTypeId){
        int returnDocumentTypeId = 0;

        if (configuration.isHonduras())
            returnDocumentTypeId = 4;
        else
            switch (sourceDocumenTypeId) {
                case 1:
                case 7:
                    returnDocumentTypeId = 3;
                    break;
                case 2:
                    returnDocumentTypeId = 4;
                    break;
                case 6:
                    returnDocumentTypeId = 6;
                    break;
                case 26:
                case 27:
                    returnDocumentTypeId = 28;
                    break;
                case 49:
                    returnDocumentTypeId = 51;
                    break;
                case 50:
                    returnDocumentTypeId = 52;
                    break;
                default:
                    returnDocumentTypeId = 0;
            }


        DocumentType documenType = documentTypeLoader.getDocumentType(returnDocumentTypeId);

        if (documenType != null)
            return documenType.serie;
        else
            return "";
    }

    /**
     * Each source line is copied, given new ids under the return, and linked back through
     * returnSaleId and returnLineNumber. Units, modifiers, charges, offers, pro-rated fields and
     * serial numbers are then negated. The line is added before calculateLine because that
     * calculation receives the whole document.
     */
    private void createLines(Document sourceDocument) {
        DocumentLine returnLine;

        for (DocumentLine sourceLine : sourceDocument.getLines()) {
            returnLine = new DocumentLine();
            returnLine.setNew(true);
            returnLine.assign(sourceLine);

            returnLine.setDocumentId(returnDocument.getHeader().getDocumentId());
            returnLine.setInvoiceId(returnDocument.getHeader().getDocumentId());
            returnLine.setNewLineId();

            returnLine.returnSaleId = sourceDocument.getHeader().getDocumentId();
            returnLine.returnLineNumber = sourceLine.lineNumber;

            returnLine.negateUnits();
            returnLine.negateModifierPrices();
            returnLine.negateChargesDiscounts();
            returnLine.negateOffersAndPromotions();
            returnLine.negateProRatedFields();
            returnLine.negateLineSerialNumbers();

            // the returned Units are 0; This is the first return associated with this Line
            returnLine.returnedUnits = 0;

            returnDocument.getLines().add(returnLine);

            lineCalculator.calculateLine(returnDocument, returnLine);
        }
    }

    /**
     * Only the last line is adjusted, and only when it carries a payment discount type. With type
     * 100, a last line of -20.00 and a value of 2, the line becomes -22.00. With types 101 or 102,
     * the negated sum of the nets of header discount lines of type 3 is added instead. The result
     * is rounded to the currency's decimals with HALF_UP.
     */
    private void assignSourcePaymentMeans(Document sourceDocument) {
        returnDocument.getPaymentMeans().clearAll();

        if (!sourceDocument.getPaymentMeans().isEmpty()) {
            // Copy source payment means but use negative amount to return money
            for (DocumentPaymentMean line : sourceDocument.getPaymentMeans())
                returnDocument.getPaymentMeans().addNewLine(line, true);

            int decimals = sourceDocument.getHeader().getCurrency().decimalCount;

            // Apply amount of discounts (by mean of payment or coupon) to the last payment mean line
            DocumentPaymentMean paymentMeansLine = returnDocument.getPaymentMeans().getLastLine();
            if (paymentMeansLine != null && paymentMeansLine.paymentMeanChargeDiscountType != 0) {
                BigDecimal sourceAmount = paymentMeansLine.getNetAmount();
                BigDecimal amountDiffToApply = BigDecimal.ZERO;

                if (paymentMeansLine.paymentMeanChargeDiscountType == 100)
                    amountDiffToApply = new BigDecimal(paymentMeansLine.paymentMeanChargeDiscountValue).negate();
                else if (paymentMeansLine.paymentMeanChargeDiscountType == 101 || paymentMeansLine.paymentMeanChargeDiscountType == 102) {
                    if (!returnDocument.getHeader().getHeaderDiscountLines().isEmpty()) {
                        for (DocumentLine headerDiscountLine : returnDocument.getHeader().getHeaderDiscountLines())
                            if (headerDiscountLine.lineType == 3)
                                amountDiffToApply = amountDiffToApply.add(headerDiscountLine.getNetAmount());
                        amountDiffToApply = amountDiffToApply.negate();
                    }
                }

                sourceAmount = sourceAmount.add(amountDiffToApply).setScale(decimals, RoundingMode.HALF_UP);
                paymentMeansLine.setNetAmount(sourceAmount);
            }
        }
    }

    /**
     * Puts the whole refund on one line with paymentMeanId 1000002, taken from the source header
     * net before totals are calculated. A source net of 30.00 gives -30.00, which is also stored
     * in onAccountAmount. When returned units were taken out of the source, its header net is
     * still that of the whole sale, so the refund is the return's own net instead.
     */
    private void assingOnAccountPaymentMean(Document sourceDocument, boolean returnedUnitsRemoved) {
        returnDocument.getPaymentMeans().clearAll();
        // Recalculating first lets the net of the negated lines be used as the refund. That net is
        // already negative, so it is not negated again.
        if (returnedUnitsRemoved)
            totalsCalculator.calculateDocument(returnDocument);
        DocumentPaymentMean pm = new DocumentPaymentMean();
        pm.type = 0;
        pm.paymentMeanId = 1000002;
        pm.setDocumentId(returnDocument.getHeader().getDocumentId());
        pm.lineNumber = 1;
        pm.setCurrency(sourceDocument.getHeader().getCurrency());
        pm.currencyId = sourceDocument.getHeader().currencyId;
        pm.exchangeRate = sourceDocument.getHeader().exchangeRate;
        pm.setNetAmount(returnedUnitsRemoved ? returnDocument.getHeader().getNetAmount() : sourceDocument.getHeader().getNetAmount().negate());
        pm.setAmount(pm.getNetAmount());

        returnDocument.getPaymentMeans().add(pm);

        onAccountAmount = pm.getNetAmount();
    }


    /**
     * Replaces every payment line with a single line for the credit payment mean, holding the
     * given amount. onAccountAmount is cleared because nothing goes on account.
     */
    private void assignCreditPaymentMean(PaymentMean paymentMean, BigDecimal amount) {
        returnDocument.getPaymentMeans().clearAll();
        DocumentPaymentMean pm = new DocumentPaymentMean();
        pm.type = 0;
        pm.paymentMeanId = paymentMean.paymentMeanId;
        pm.setDocumentId(returnDocument.getHeader().getDocumentId());
        pm.lineNumber = 1;
        pm.setCurrency(sourceDocument.getHeader().getCurrency());
        pm.currencyId = sourceDocument.getHeader().currencyId;
        pm.exchangeRate = sourceDocument.getHeader().exchangeRate;
        pm.setNetAmount(amount);
        pm.setAmount(amount);

        returnDocument.getPaymentMeans().add(pm);

        onAccountAmount = BigDecimal.ZERO;
    }

    /**
     * Any lookup failure counts as "not found", so sourcePaymentMeanIsCredit treats it as a
     * non-credit sale.
     */
    private PaymentMean getPaymentMeanById(int paymentMeanId) {
        try {
            return daoPaymentMean.getPaymentMeanById(paymentMeanId);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Only a sale paid with exactly one payment mean can qualify. Finding the credit mean also
     * caches it for onReceivableVoided.
     */
    private boolean sourcePaymentMeanIsCredit(Document sourceDocument) {
        boolean result = false;
        if (sourceDocument.getPaymentMeans().size() == 1) {

            int paymentMeanId = sourceDocument.getPaymentMeans().get(0).paymentMeanId;
            PaymentMean paymentMean = getPaymentMeanById(paymentMeanId);
            if (paymentMean != null && paymentMean.isCredit) {
                result = true;
                creditPaymentMean = paymentMean;
            }

        }
        return result;
    }

    /**
     * Sends the absolute net of the single source payment line as a double, so a net of -50.00 is
     * sent as 50.0. The reply arrives in onReceivableVoided or onError.
     */
    private void cancelCreditPaymentMean(Document sourceDocument) {
        if (sourceDocument.getPaymentMeans().size() == 1) {
            DocumentPaymentMean sourcePaymentMean = sourceDocument.getPaymentMeans().get(0);

            UUID sourceDocumentId = sourceDocument.getHeader().getDocumentId();
            int lineNumber = sourcePaymentMean.lineNumber;
            BigDecimal outstandingValue = sourcePaymentMean.getNetAmount().abs();

            pendingPaymentsService.voidReceivable(sourceDocumentId, lineNumber, outstandingValue.doubleValue());
        }
    }

    /**
     * A canceled value of 49.999 with two currency decimals becomes -50.00.
     */
    @Override
    public void onReceivableVoided(double outstandingValue, double canceledValue) {
        // canceledValue is made negative, whatever its sign, and rounded to the currency's
        // decimals. This runs after generateReturn has returned, and it replaces every payment
        // line the return holds.
        assignCreditPaymentMean(creditPaymentMean, BigDecimal.valueOf(canceledValue).abs().negate()
                .setScale(sourceDocument.getHeader().getCurrency().decimalCount, RoundingMode.HALF_UP));
    }

    /**
     * Required by the listener interface. Header lists do not affect returns.
     */
    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> documents, int page, int totalSize, int totalPage) {
    }


    /**
     * Sends each source line's current units. After removeReturnedUnitsFromSource, reduced units
     * are sent and removed lines are left out.
     */
    private DocumentReturnInfo getReturnInfo(Document document){
        DocumentReturnInfo documentReturnInfo = new DocumentReturnInfo();
        documentReturnInfo.setDocumentId(document.getHeader().getDocumentId());

        DocumentLineReturnInfo documentLineReturnInfo;

        for (DocumentLine line : document.getLines()) {
            documentLineReturnInfo = new DocumentLineReturnInfo();

            documentLineReturnInfo.lineId = line.lineId;
            documentLineReturnInfo.units = line.getUnits();

            documentReturnInfo.getLines().add(documentLineReturnInfo);
        }
        return documentReturnInfo;
    }

    /**
     * When the service reports success through onReturnedDocumentUnits, the return is saved
     * locally.
     */
    private void updateSourceDocumentInCloud(Document sourceDocument) {
        DocumentReturnInfo documentReturnInfo = getReturnInfo(sourceDocument);
        // Call to server (in server side returned units of source document will be updated)
        salesService.returnSaleUnits(documentReturnInfo);
    }

    /**
     * Writes state 5, the state the audit text calls canceled, directly by document id. Offline,
     * the sync flag is also reset. Failures go to the listener with the source id and are not
     * rethrown.
     */
    private void updateDeliveryStateInLocal(Document sourceDocument, boolean markAsNotSynchronized) {
        try {
            daoSale.updateDeliveryState(sourceDocument.getHeader().getDocumentId(), 5);
            if (markAsNotSynchronized)
                daoSale.resetSynchronized(sourceDocument.getHeader().getDocumentId());
        } catch (Exception ex) {
            sendException(ex, sourceDocument.getHeader().getDocumentId());
        }
    }


    /**
     * The return is saved here only in the offline case. Any failure skips the remaining steps and
     * goes to the listener with the source id.
     */
    private void updateSourceDocumentInLocal(Document sourceDocument, boolean markAsNotSynchronized) {

        try {
            DocumentReturnInfo documentReturnInfo = getReturnInfo(sourceDocument);

            // Update returned units of the source document
            daoSale.returnSaleLineUnits(documentReturnInfo);
            if (markAsNotSynchronized) {
                daoSale.resetSynchronized(sourceDocument.getHeader().getDocumentId());

                // Save return document in local (the return document will impact on account & fidelity credit)
                saveInLocalDatabase();
            }

        } catch (Exception ex) {
            sendException(ex, sourceDocument.getHeader().getDocumentId());
        }
    }


    /**
     * saleId is not read. The return held in the field is saved.
     */
    @Override
    public void onReturnedDocumentUnits(UUID saleId) {
        // Save return document in local (the return document will impact on account & fidelity credit)
        saveInLocalDatabase();
    }

    /**
     * Header discount, service charge and total rounding are turned into lines before the sale is
     * saved. Summary lines are saved next and the sale is then totalized. saveSummaryLines catches
     * its own errors, so the listener can receive both an exception and the saved notification for
     * the same return.
     */
    private void saveInLocalDatabase() {
        try {
            returnDocument.convertHeaderDiscountInDocumentLines();
            returnDocument.convertServiceChargeInDocumentLine();
            returnDocument.convertTotalRoundingInDocumentLine();
            daoSale.saveSale(returnDocument);
            saveSummaryLines(returnDocument);
            daoSale.totalizeSale(returnDocument);
            sendReturnDocumentSaved();
        } catch (Exception ex) {
            sendException(ex, returnDocument.getHeader().getDocumentId());
        }
    }

    /**
     * Nothing is written when summaryLines is null or empty. A failure is audited with its message
     * and then passed to the listener.
     */
    private void saveSummaryLines(Document document) {
        try {
            if(document.summaryLines != null && !document.summaryLines.isEmpty())
                daoSale.saveSaleLinesSummary(document.summaryLines);
        }catch (Exception e){
            globalAuditManager.audit("VOID SALE - EXCEPTION SAVING SUMMARY LINES", e.getMessage());
            sendException(e, document.getHeader().getDocumentId());
        }
    }

    /**
     * Null until the first generateReturn. After that it holds the last return built, including
     * one rejected for a zero net.
     */
    public Document getReturnDocument() {
        return returnDocument;
    }

    /**
     * Lets the connection status helper react to the error type, then reports it with no document
     * id, since a service error is not tied to a known document here.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String url) {
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        sendException(new Exception(errorMessage), null);
    }

    /**
     * Without a listener, exceptions are dropped.
     */
    private void sendException(Exception ex, UUID sourceDocumentId) {
        if (listener != null)
            listener.onException(ex, sourceDocumentId);
    }

    /**
     * Called only from saveInLocalDatabase after all its steps have run.
     */
    private void sendReturnDocumentSaved() {
        if (listener != null)
            listener.onReturnDocumentSaved(returnDocument);
    }

}
