/*
 * Builds and completes a return (refund) document from a previously loaded sale.
 * createNewReturnHeader must run first: it captures the source document, its payment means and
 * totals, and creates the empty return document that every later call reads and changes. After
 * that, the move methods shift whole lines or single units between the two documents and
 * recalculate both each time, including header discounts. saveAndUpdateSourceUnits records the
 * returned units (locally, or in the cloud with a callback), then numbers, negates and saves the
 * return and picks its refund payment means. The lock and change methods adjust those payment
 * means, and totalize or the fiscal-printer pair close it; errors are passed to the listener
 * instead of being thrown.
 */
package icg.android.database.models.documentReturn;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.ProRatedPricesCalculator;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.shift.ShiftCalculator;
import icg.android.database.models.total.DocumentLinesAdjuster;
import icg.android.database.models.total.DocumentValidator;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Acts as the SalesService listener, registered in the constructor, so the cloud's returned-units
 * and error callbacks land in onReturnedDocumentUnits and onError below.
 */
public class ReturnEditor implements OnDocumentLoaderServiceListener {

    /**
     * When true, moving a line hands the same DocumentLine object to the other document and
     * removes it from the source. When false, the return gets a copy and the source line stays
     * with its units set to zero, with movedUnits recording how many went across.
     */
    private boolean isReturnedUnitsOnTarget = true;

    //source document
    private Document sourceDocument;
    //return document, where units moved from sourceDocument are kept.
    private Document returnDocument;
    /**
     * Loaded only by moveLoyaltyDiscountLineToReturn when the source has a loyalty card type;
     * refundLoyaltyCardDiscounts does nothing while it is null.
     */
    private LoyaltyCard loyaltyCard;
    //Current payment mean object.
    private DocumentPaymentMean currentPaymentMean;
    /**
     * The source sale's payment means as given to createNewReturnHeader; they drive the refund
     * payment means chosen in saveInLocalDatabase and are passed to totalsCalculator whenever the
     * return is recalculated.
     */
    private DocumentPaymentMeans originalPaymentMeans;
    /**
     * The invoice total passed by the caller; saveInLocalDatabase compares it with the absolute
     * return net amount to tell a full return from a partial one.
     */
    private BigDecimal originalTotalAmount;
    /**
     * The source's not-yet-returned amount when the header was created; assignSourcePaymentMean
     * treats the return as full when this equals the absolute return net amount.
     */
    private BigDecimal pendingTotalAmount;
    /**
     * Captured from the source at header creation; when true, saveInLocalDatabase always mirrors
     * every original payment mean instead of building a partial refund.
     */
    private boolean containsTaxesToReturn;
    /**
     * Set by saveAndUpdateSourceUnits and read only by assignCashPaymentMean, which then adds the
     * original tips to the cash refund.
     */
    private boolean includeTips;
    /**
     * Remembers whether the pending units update belongs to a save or a delete, because both reach
     * the same onReturnedDocumentUnits callback.
     */
    private OperationType operationType;
    /**
     * Optional; every error, save and totalization notice is dropped silently while no listener is
     * set.
     */
    private OnReturnEditorListener listener;

    private final IConfiguration configuration;
    private final User user;
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCashTransaction daoCashTransaction;
    private final DaoSeller daoSeller;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final DocumentTypeLoader documentTypeLoader;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final DaoProduct daoProduct;
    private final DaoCurrency daoCurrency;
    private final DaoDocumentType daoDocumentType;
    private final GlobalAuditManager globalAuditManager;
    private final HioScreenService hioScreenService;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    private final CurrencyChanger currencyChanger;
    private final SummaryLinesCalculator summaryLinesCalculator;
    private final ServiceTypeManager serviceTypeManager;
    private final SalesService salesService;
    private final ShiftCalculator shiftCalculator;
    private final VoucherManager voucherManager;
    private final LoyaltyCardLoader loyaltyCardLoader;

    /**
     * Besides storing the injected collaborators, creates its own HioScreenService, SalesService
     * and ShiftCalculator from the configuration, so those three are not shared with other
     * objects.
     */
    @Inject
    public ReturnEditor(IConfiguration configuration, IPaymentGatewayUtils paymentGatewayUtils, User user, LineCalculator lineCalculator, TotalsCalculator totalsCalculator,
                        DocumentTypeLoader documentTypeLoader, DaoSale daoSale, DaoPaymentMean daoPaymentMean, DaoCashTransaction daoCashTransaction,
                        DaoTax daoTax, DaoSeller daoSeller, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                        DaoProduct daoProduct, DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, GlobalAuditManager globalAuditManager,
                        DocumentResolutionNumbers documentResolutionNumbers, ProRatedPricesCalculator proRatedPricesCalculator, CurrencyChanger currencyChanger, DaoShift shift,
                        SummaryLinesCalculator summaryLinesCalculator, ServiceTypeManager serviceTypeManager, VoucherManager voucherManager, LoyaltyCardLoader loyaltyCardLoader) {
        this.configuration = configuration;
        this.user = user;
        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCashTransaction = daoCashTransaction;
        this.daoSeller = daoSeller;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        // This writes onto the injected TotalsCalculator, so the POS-type rounding rule also
        // applies to any other user of that same instance.
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.documentTypeLoader = documentTypeLoader;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.daoProduct = daoProduct;
        this.daoCurrency = daoCurrency;
        this.daoDocumentType = daoDocumentType;
        this.globalAuditManager = globalAuditManager;
        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.proRatedPricesCalculator = proRatedPricesCalculator;
        this.currencyChanger = currencyChanger;
        this.summaryLinesCalculator = summaryLinesCalculator;
        this.serviceTypeManager = serviceTypeManager;
        this.salesService = new SalesService(configuration.getLocalConfiguration());
        // Without this registration, cloud results from returnSaleUnits would never reach
        // onReturnedDocumentUnits and the return would not be saved.
        this.salesService.setOnSalesServiceListener(this);
        this.shiftCalculator = new ShiftCalculator(configuration, shift);
        this.voucherManager = voucherManager;
        this.loyaltyCardLoader = loyaltyCardLoader;
    }

    public Document getSourceDocument() {
        return sourceDocument;
    }

    public Document getReturnDocument() {
        return returnDocument;
    }

    public LoyaltyCard getLoyaltyCard() {
        return loyaltyCard;
    }

    public DocumentPaymentMeans getOriginalPaymentMeans() {
        return originalPaymentMeans;
    }

    public boolean isReturnedUnitsOnTarget() {
        return isReturnedUnitsOnTarget;
    }

    public void setReturnedUnitsOnTarget(boolean returnedUnitsOnTarget) {
        isReturnedUnitsOnTarget = returnedUnitsOnTarget;
    }

    public void setOnReturnEditorListener(OnReturnEditorListener onReturnEditorListener) {
        this.listener = onReturnEditorListener;
    }

    /**
     * Looks the id up in the payment mean table; an unknown id or any lookup failure gives false,
     * not an error.
     */
    public boolean isCreditPaymentMean(int paymentMeanId) {

        try {
            PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
            if (paymentMean != null) {
                return paymentMean.isCredit;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Only acts when the sale was made in another shop and carries no customer-specific taxes;
     * otherwise the source keeps its original taxes untouched.
     */
    public void replaceTaxesIfNecessary(Document sourceDocument) {

        //sourceDocument has taxes for a different shop. Replace them by the active shop.
        if (sourceDocument.getHeader().shopId != configuration.getShop().shopId && !sourceDocument.getHeader().hasCustomerTaxes()) {

            // Lines with no taxes are skipped and not recalculated at all.
            for (DocumentLine line : sourceDocument.getLines()) {

                if (!line.getTaxes().isEmpty()) {
                    //if there is a customer, remove the linked taxes before replacing.
                    Customer customer = sourceDocument.getHeader().getCustomer();

                    // Linked taxes are removed before the replacement and added back after it, so
                    // they are recomputed from the new base taxes instead of surviving as
                    // leftovers from the other shop.
                    if (customer != null && customer.applyLinkedTax) {
                        removeLinkedTaxes(sourceDocument, line);
                    }

                    // The new set comes from the product's taxes in the active shop, with the
                    // document's service type and tax exemption applied by getTaxes.
                    line.replaceTaxes(getTaxes(sourceDocument, line.getDocumentId(), line.lineNumber, line.productId));

                    //if there is a customer, apply linked taxes after replacing.
                    if (customer != null && customer.applyLinkedTax) {
                        applyLinkedTaxes(sourceDocument, line);
                    }

                    //If there is no linked taxes the line is not calculated in applyLinkedTaxes.
                    lineCalculator.calculateLine(sourceDocument, line);
                }
            }

            // Header totals are recalculated once, after every line has new taxes.
            totalsCalculator.calculateDocument(sourceDocument, false);
        }
    }

    /**
     * Builds the tax set for one line from the product's configured taxes, falling back to default
     * taxes, and lowers each percentage by the header's tax exemption. Returns null after
     * reporting any exception.
     */
    private DocumentLineTaxes getTaxes(Document document, UUID documentId, int lineNumber, int productId) {

        int serviceTypeId = document.getHeader().serviceTypeId;

        try {
            DocumentLineTaxes documentLineTaxes = new DocumentLineTaxes();

            // The parent group of the service type decides the second argument passed to
            // getProductTaxes: groups 2, 3, 4, 6 and 7 pass 3, every other group passes 1.
            int serviceTypeGroup = serviceTypeManager.getParentId(serviceTypeId);
            List<Tax> taxes;
            if (serviceTypeGroup == 2 || serviceTypeGroup == 3 || serviceTypeGroup == 4
                    || serviceTypeGroup == 6 || serviceTypeGroup == 7){
                taxes = daoTax.getProductTaxes(productId, 3);
            }
            else {
                taxes = daoTax.getProductTaxes(productId, 1);
            }

            // Order of fallbacks: product taxes first, then the take-away defaults for take-away
            // service types, then the general sale defaults when the list is still null or empty.
            if (serviceTypeManager.isTakeAway(serviceTypeId) && (taxes == null || taxes.isEmpty())) {
                taxes = configuration.getDefaultTakeAwayTaxes();
            }
            taxes = taxes == null || taxes.isEmpty() ? configuration.getDefaultSaleTaxes() : taxes;

            documentLineTaxes.addTaxes(taxes);

            // The exemption is a percentage of the tax itself: a 21 percent tax with a 50 percent
            // exemption gives 21 - 21 * 50 / 100 = 10.5 percent. Each tax is marked modified.
            if (document.getHeader().hasTaxExemption()) {

                double taxExemption = document.getHeader().taxExemption.doubleValue();
                double decTemp;

                for (DocumentLineTax documentTax : documentLineTaxes) {
                    decTemp = documentTax.percentage * taxExemption / 100;
                    documentTax.percentage = documentTax.percentage - decTemp;
                    documentTax.setModified(true);
                }
            }

            // Ties every tax row to the line's document id and line number so it is stored against
            // that line.
            documentLineTaxes.setDocumentAndLineNumber(documentId, lineNumber);

            return documentLineTaxes;

        }
        catch (Exception ex) {
            sendException(ex);
        }

        return null;
    }

    /**
     * For each tax on the line that names a linked tax, appends that linked tax and recalculates
     * the line; lines with no linked taxes are left unrecalculated here.
     */
    private void applyLinkedTaxes(Document document, DocumentLine line) {
        // when we recalculate the taxes of the document, we must check the linked taxes.
        try {
            List<Tax> linkedTaxes = new ArrayList<>();

            for (DocumentLineTax documentLineTax : line.getTaxes()) {
                Tax tax = daoTax.getTaxById(documentLineTax.taxId);

                // getTaxById is expected to return a tax for every id on the line; any exception
                // is reported through the listener.
                if (tax.linkedTaxId > 0) {
                    Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                    // Positions continue after the existing taxes: with 2 taxes on the line the
                    // first linked tax gets position 3 and the next one 4.
                    linkedTax.position = line.getTaxes().getTaxesCount() + linkedTaxes.size() + 1;
                    linkedTaxes.add(linkedTax);
                }
            }

            if (!linkedTaxes.isEmpty()) {
                line.getTaxes().addTaxes(linkedTaxes);
                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
                lineCalculator.calculateLine(document, line);
            }

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Removes every tax whose id is the linkedTaxId of another tax on the same line; a line with
     * one tax or none is left as it is.
     */
    private void removeLinkedTaxes(Document document, DocumentLine line) {

        try {
            if (line.getTaxes().size() > 1) {

                List<Integer> linkedTaxIds = new ArrayList<>();

                // The first pass only gathers the linked ids, so nothing is removed from the
                // collection while it is being iterated.
                for (DocumentLineTax docTax : line.getTaxes()) {
                    Tax tax = daoTax.getTaxById(docTax.taxId);
                    if (tax.linkedTaxId > 0)
                        linkedTaxIds.add(tax.linkedTaxId);
                }

                List<DocumentLineTax> linesToDelete = new ArrayList<>();

                // A second pass collects the matching tax rows; removal happens afterwards with
                // removeAll for the same reason.
                for (DocumentLineTax docTax : line.getTaxes()) {
                    if (linkedTaxIds.contains(docTax.taxId))
                        linesToDelete.add(docTax);
                }

                //we add them so they are marked as deleted in synchronization.
                line.getTaxes().getDeletedLines().addAll(linesToDelete);

                //They are deleted from the document.
                line.getTaxes().removeAll(linesToDelete);

                //recalculations are done.
                lineCalculator.calculateLine(document, line);
            }

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Strips from a loaded sale every line that cannot be returned any more and subtracts units
     * already returned from partially returned lines, then scales down a header discount by amount
     * in proportion and recalculates the document.
     */
    public void removeReturnedAndLockedUnitsFromSource(Document document) {

        // Amounts are rounded to the currency's decimal count, or to 2 decimals when the header
        // has no currency.
        int decimalDigits = document.getHeader().getCurrency() != null ? document.getHeader().getCurrency().decimalCount : 2;
        // This total is taken before any change and is passed later to
        // calculateHeaderDiscountLines as the reference total.
        BigDecimal totalDocumentAmount = document.getLines().getTotalNetAmount(decimalDigits);

        double units;
        BigDecimal totalAmountRemoved = BigDecimal.ZERO;

        List<DocumentLine> linesToRemain = new ArrayList<>();

        for (DocumentLine line : document.getLines()) {
            // These lines are added to the removal list but, unlike the next case, add nothing to
            // totalAmountRemoved.
            if (line.advancePaymentOrderInvoiced) {
                linesToRemain.add(line);
                continue;
            }
            // fully returned lines, lines already returned in another return sale and void lines are removed.
            else if (DoubleUtils.equals(line.getUnits(), line.returnedUnits) ||
                    (line.returnSaleId != null && !line.returnSaleId.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) ||
                    line.isVoidOrigin() || line.isVoidDestination()) {
                // Despite its name, linesToRemain holds the lines removed below. Their whole net
                // amount counts toward the discount reduction.
                linesToRemain.add(line);
                totalAmountRemoved = totalAmountRemoved.add(line.getNetAmount());
            } else if (!DoubleUtils.isZero(line.returnedUnits)) {
                // Units are captured before the decrement so the per-unit amount below is divided
                // by the original quantity.
                units = line.getUnits();
                line.incrementUnits1(-line.returnedUnits);
                updateBatchNumberUnits(line);

                // Example: net 40 over 4 units with 1 returned gives 40 / 4 * 1 = 10 removed. The
                // division keeps 8 decimals with HALF_UP.
                BigDecimal unitAmountRemoved = line.getNetAmount().divide(BigDecimal.valueOf(units), 8, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(line.returnedUnits));
                totalAmountRemoved = totalAmountRemoved.add(unitAmountRemoved);
            }
        }
        // With nothing to remove, the document is left exactly as loaded, including its discount
        // and totals, even when units were subtracted from partially returned lines.
        if (!linesToRemain.isEmpty()) {
            //We remove the related ones.
            for (DocumentLine line : linesToRemain) {
                document.getLines().remove(line);
            }
            //if the document has header discount by amount, reduce it proportionally to the removed amount.
            if (document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) > 0 && totalAmountRemoved.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal originalDiscount = document.getHeader().getDiscountByAmount();

                // Share of the pre-discount amount that was removed. Example: removed 10, header
                // net 90, discount 10 gives 10 / (90 + 10) = 0.1, so the discount becomes 10 * (1
                // - 0.1) = 9.
                BigDecimal dividend = totalAmountRemoved.divide(document.getHeader().getNetAmount().add(document.getHeader().getDiscountByAmount()), 8, RoundingMode.HALF_UP);
                document.getHeader().setDiscountByAmount(originalDiscount.multiply(BigDecimal.ONE.subtract(dividend)));
                // The double copy inside the discount object is kept in step with the BigDecimal
                // header value.
                document.getHeader().getDiscount().discountByAmount = document.getHeader().getDiscountByAmount().doubleValue();
            }

            // Every remaining line is recalculated before the header discount lines and the
            // document totals, which depend on the line amounts.
            for (DocumentLine modifier : document.getLines()) {
                //We recalculate the remaining lines.
                lineCalculator.calculateLine(document, modifier);
            }

            document.calculateHeaderDiscountLines(totalDocumentAmount);

            //We recalculate the source.
            totalsCalculator.calculateDocument(document, false);
        }
    }

    /**
     * True as soon as any line has a nonzero returnedUnits; an empty document gives false.
     */
    public boolean isPartiallyReturned(Document document) {

        for (DocumentLine line : document.getLines()) {
            if (line.returnedUnits != 0) {
                return true;
            }
        }

        return false;

    }

    /**
     * Starts a return session: stores the source and its payment data in the fields every later
     * method uses, then creates the new, open, unsynchronized return document with a fresh id and
     * copies the header, fiscal, customer, loyalty, discount, offer and promotion data from the
     * source.
     */
    public void createNewReturnHeader(Document document, BigDecimal totalInvoice, DocumentPaymentMeans paymentMeans) {

        // These four snapshots are taken before any line is moved, so later moves cannot change
        // the amounts used to decide between full and partial refunds.
        originalTotalAmount = totalInvoice;
        pendingTotalAmount = document.getNotReturnedAmount();
        originalPaymentMeans = paymentMeans;
        containsTaxesToReturn = document.containsTaxesToReturn();

        sourceDocument = document;
        // Room charge lines are removed from the source before anything can be moved to the
        // return.
        sourceDocument.getLines().removeChargeRoom();

        //create a new document.
        returnDocument = new Document();
        returnDocument.setNew(true);
        returnDocument.getHeader().isClosed = false;
        returnDocument.getHeader().isRoomCharge = sourceDocument.getHeader().isRoomCharge;
        returnDocument.getHeader().isSynchronized = false;
        returnDocument.getHeader().isSubTotalized = false;
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());
        returnDocument.getHeader().documentKind = document.getDocumentKind();
        // customerPayDiscountTaxes takes the source's isTaxIncluded flag, not a copy of the
        // same-named source field.
        returnDocument.getHeader().customerPayDiscountTaxes = document.getHeader().isTaxIncluded;
        returnDocument.getHeader().applyDiscountAfterTaxes = document.getHeader().applyDiscountAfterTaxes;

        // The fiscal lists are appended, so the return shares the same entry objects as the source
        // rather than copies of them.
        returnDocument.docsFiscal.addAll(document.docsFiscal);
        if(document.dynamicAttributeValueList != null) {
            returnDocument.dynamicAttributeValueList = new ArrayList<>(document.dynamicAttributeValueList);
        }
        returnDocument.getHeader().shopsFiscal.addAll(document.getHeader().shopsFiscal);
        returnDocument.getHeader().providersFiscal.addAll(document.getHeader().providersFiscal);
        returnDocument.getHeader().companiesFiscal.addAll(document.getHeader().companiesFiscal);
        returnDocument.getHeader().accountingCompaniesFiscal.addAll(document.getHeader().accountingCompaniesFiscal);
        returnDocument.getHeader().salesFiscal.addAll(document.getHeader().salesFiscal);
        returnDocument.getHeader().subtotalsFiscal.addAll(document.getHeader().subtotalsFiscal);

        //assign a new document type.
        int docTypeId = document.getHeader().documentTypeId;

        // Maps the source document type id to the return type id: 26 or 27 give 28, 1 or 3 give 3,
        // 2 or 4 give 4, 6 and 7 keep their id, 10 or 57 give 57, 49 or 51 give 51, 50 or 52 give
        // 52. In Honduras every return gets 4.
        if (configuration.isHonduras()) {
            //all return documents are returns in Honduras.
            returnDocument.getHeader().documentTypeId = 4;
        } else {

            switch (docTypeId) {
                case 26:
                case 27:
                    returnDocument.getHeader().documentTypeId = 28;
                    break;

                case 1:
                case 3:
                    returnDocument.getHeader().documentTypeId = 3;
                    break;

                case 2:
                case 4:
                    returnDocument.getHeader().documentTypeId = 4;
                    break;

                case 6:
                    returnDocument.getHeader().documentTypeId = 6;
                    break;

                case 7:
                    returnDocument.getHeader().documentTypeId = 7;
                    break;

                case 10:
                case 57:
                    returnDocument.getHeader().documentTypeId = 57;
                    break;

                case 49:
                case 51:
                    returnDocument.getHeader().documentTypeId = 51;
                    break;

                case 50:
                case 52:
                    returnDocument.getHeader().documentTypeId = 52;
                    break;

                // Any other source type leaves the documentTypeId that a new Document starts with.
                default:
                    break;
            }
        }

        // Shop, POS, warehouse, Z and dates come from the current terminal, not from the source
        // sale; saveInLocalDatabase sets Z and the dates again when the return is saved.
        returnDocument.getHeader().shopId = configuration.getShop().shopId;
        returnDocument.getHeader().posId = configuration.getPos().posId;
        returnDocument.getHeader().originPosId = configuration.getPos().posId;
        returnDocument.getHeader().wareHouseId = configuration.getSaleWarehouseId();

        returnDocument.getHeader().z = configuration.getCurrentZ();
        returnDocument.getHeader().setStartDate(new Date());
        returnDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        returnDocument.getHeader().setRealDate(DateUtils.getCurrentDate());
        returnDocument.getHeader().setTime(DateUtils.getCurrentTime());
        // The cashier is the logged-in user, and the seller loaded below is the same person.
        returnDocument.getHeader().cashierId = user.getSellerId();

        returnDocument.getHeader().currencyId = document.getHeader().currencyId;
        returnDocument.getHeader().setCurrency(document.getHeader().getCurrency());
        returnDocument.getHeader().exchangeRate = document.getHeader().exchangeRate;
        returnDocument.getHeader().priceListId = document.getHeader().priceListId;
        returnDocument.getHeader().isTaxIncluded = document.getHeader().isTaxIncluded;

        returnDocument.getHeader().customerId = document.getHeader().customerId;
        returnDocument.getHeader().loyaltyCardNumber = document.getHeader().loyaltyCardNumber;

        returnDocument.getHeader().setLoyaltyCardBalance(document.getHeader().getLoyaltyCardBalance());
        returnDocument.getHeader().setLoyaltyCardPoints(document.getHeader().getLoyaltyCardPoints());
        returnDocument.getHeader().loyaltyCardTypeId = document.getHeader().loyaltyCardTypeId;
        returnDocument.getHeader().cardId = document.getHeader().cardId;
        returnDocument.getHeader().setCalculateOptions(document.getHeader().getCalculateOptions());
        returnDocument.getHeader().taxExemption = document.getHeader().taxExemption;
        returnDocument.getHeader().roomId = document.getHeader().roomId;
        returnDocument.getHeader().tableId = document.getHeader().tableId;
        returnDocument.getHeader().alias = document.getHeader().getAlias();

        returnDocument.assignHeaderDiscountFromOther(document, false);
        returnDocument.assignServiceChargeFromOther(document);

        // The seller is loaded before the document data is assigned so the seller's name can be
        // written into field 5000009 just below.
        returnDocument.getHeader().seller = daoSeller.getSellerByIdWithoutImage(user.getSellerId());
        // The customer is set through ServiceTypeManager rather than copied directly onto the
        // header.
        serviceTypeManager.setCustomer(returnDocument, document.getHeader().getCustomer());
        returnDocument.assignDocumentData(document);
        returnDocument.setShopData(configuration.getShop());

        //The waiter field shows the seller who registers the return.
        if (returnDocument.getHeader().seller != null) {
            // Only overwritten when the copied document data already contains field 5000009; no
            // new field is added.
            DocumentData documentData = returnDocument.getDocumentData(5000009);
            if (documentData != null) {
                documentData.value = returnDocument.getHeader().seller.getName();
            }
        }
        //We assign old document number to be returned
        returnDocument.getHeader().serieNumberOfReturn = !document.getHeader().getIsoDocumentId().isEmpty() ?
                document.getHeader().getIsoDocumentId() :
                document.getHeader().getSerie() + " - " + document.getHeader().number;

        // The return keeps the source's resolution number and ISO id and control code so the
        // refunded document can be referenced. serieNumberOfReturn prefers the ISO id; without one
        // it is the serie, " - " and the number, for example "A - 15".
        returnDocument.getHeader().resolutionNumberOfReturn = document.getHeader().getResolutionNumber();

        returnDocument.getHeader().setSourceISODocumentId(document.getHeader().getIsoDocumentId());
        returnDocument.getHeader().setSourceControlCode(document.getHeader().getControlCode());

        // The true flag is passed to both copies; what it changes is decided inside Document.
        returnDocument.assignOffers(document, true);
        returnDocument.assignPromotions(document, true);

        // Runs last because it calls moveLinesToReturn, which needs sourceDocument, returnDocument
        // and originalPaymentMeans already set.
        moveLoyaltyDiscountLineToReturn(sourceDocument, returnDocument);
    }

    /**
     * Moves the listed source lines (matched by lineNumber, fixed lines excluded) into the return,
     * either as the same objects or as copies depending on isReturnedUnitsOnTarget, then re-splits
     * the header discount and recalculates both documents. Returns whether a line was added.
     */
    public boolean moveLinesToReturn(List<Integer> lineNumberList, ReturnReason returnReason) {

        boolean lineAdded = false;

        List<DocumentLine> linesToReturn = new ArrayList<>();

        //We get the lines and their modifiers.
        for (DocumentLine line : sourceDocument.getLines()) {
            // Lines are collected first and moved in a second loop, so the source list is not
            // changed while it is being iterated.
            if (lineNumberList.contains(line.lineNumber) && !line.isFixed) {
                linesToReturn.add(line);
            }
        }
        // Taken before any move; assignHeaderDiscountAmounts uses it to know whether the return
        // was empty before this call.
        boolean isEmptyReturnDocument = returnDocument.getLines().isEmpty();
        //Add to return.
        for (DocumentLine line : linesToReturn) {

            // A delivery-pending flag stays set only while the line is not yet delivered in the
            // back office.
            if (line.isDeliveryPending()) {
                line.setDeliveryPending(!line.isDeliveredInHiOffice());
            }
            line.clearBeforePromoFields();
            line.setReturnReason(returnReason);
            // Matching is by lineId, so units moved earlier from the same source line are merged
            // into one return line.
            DocumentLine returnDocumentLine = getLineById(returnDocument, line.lineId);

            // In move mode the source loses the line even when it is merged into an existing
            // return line below.
            if (isReturnedUnitsOnTarget) {
                sourceDocument.getLines().remove(line);
            }
            if (returnDocumentLine == null) {
                if (isReturnedUnitsOnTarget) {
                    returnDocument.getLines().add(line);
                    setDataToSendFromOriginalDocument(sourceDocument, line, line);
                } else {
                    // Copy mode: the copy takes all the units, movedUnits records them on the
                    // source line, and clearLineUnits below sets the source line to zero units.
                    DocumentLine copy = new DocumentLine();
                    copy.assign(line);
                    returnDocument.getLines().add(copy);
                    line.movedUnits = copy.getUnits1();
                    lineCalculator.calculateLine(returnDocument, copy);
                    setDataToSendFromOriginalDocument(sourceDocument, copy, line);
                }
                // A new line counts as added only when a return reason was given; a merge into an
                // existing return line always counts.
                lineAdded = returnReason != null;
            } else {
                // Merges by adding all of the source line's units and serial numbers to the return
                // line that already exists.
                returnDocumentLine.incrementUnits1(line.getUnits());
                addLineSerialNumbers(returnDocumentLine, line.getLineSerialNumbers());
                line.movedUnits = returnDocumentLine.getUnits1();
                lineCalculator.calculateLine(returnDocument, returnDocumentLine);
                lineAdded = true;
            }
            if (!isReturnedUnitsOnTarget) {
                clearLineUnits(sourceDocument, line);
            }

        }
        // With a header discount by amount, the discount is split by the moved lines' share.
        // Otherwise discount lines are copied across, with the flags shown.
        boolean documentHasDiscount = (sourceDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0);
        if (documentHasDiscount) {
            returnDocument.assignHeaderDiscountAmounts(sourceDocument, isEmptyReturnDocument, linesToReturn, false, 0);
        } else {
            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false, true);
        }
        // The source is recalculated with the discount flag; the return is recalculated with the
        // original payment means.
        totalsCalculator.calculateDocument(sourceDocument, documentHasDiscount);
        totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);

        return lineAdded;
    }

    /**
     * Mirror of moveLinesToReturn: sends listed return lines back to the source, clearing their
     * return reason and RFID flag. A null returnReason matches every listed line; otherwise only
     * lines with that reason move. Returns true if any line moved.
     */
    public boolean moveLinesToSource(List<Integer> lineNumberList, ReturnReason returnReason) {

        boolean lineAdded = false;

        List<DocumentLine> linesToMove = new ArrayList<>();

        //We get the lines and their modifiers.
        for (DocumentLine line : returnDocument.getLines()) {
            if (lineNumberList.contains(line.lineNumber) && (returnReason == null || line.returnReasonId == returnReason.returnReasonId)) {
                linesToMove.add(line);
            }
        }

        boolean isEmptySourceDocument = sourceDocument.getLines().isEmpty();

        //Add to source.
        for (DocumentLine line : linesToMove) {
            line.clearBeforePromoFields();
            line.setReturnReason(null);
            // Cleared so the line is no longer marked as read by RFID once it is back in the
            // source.
            line.rfidRead = false;
            DocumentLine sourceDocumentLine = getLineById(sourceDocument, line.lineId);
            // Always removed from the return, whether it is appended to the source or merged into
            // an existing source line.
            returnDocument.getLines().remove(line);
            if (sourceDocumentLine == null) {
                sourceDocument.getLines().add(line);
                // A null document clears the return serie, number and service type on the line.
                setDataToSendFromOriginalDocument(null, line, null);
            } else {
                // Merging adds the units and serial numbers to the matching source line; the moved
                // object is then discarded.
                sourceDocumentLine.incrementUnits1(line.getUnits());
                addLineSerialNumbers(sourceDocumentLine, line.getLineSerialNumbers());
                lineCalculator.calculateLine(sourceDocument, sourceDocumentLine);
            }
            lineAdded = true;
        }

        // Here the return's discount is split back onto the source, the reverse of
        // moveLinesToReturn.
        boolean documentHasDiscount = (returnDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0);
        if (documentHasDiscount) {
            sourceDocument.assignHeaderDiscountAmounts(returnDocument, isEmptySourceDocument, linesToMove, false, 0);
        } else {
            sourceDocument.assignHeaderDiscountLinesFromOther(returnDocument, false, true);
        }
        // Unlike moveLinesToReturn, the source is the one recalculated with the original payment
        // means here.
        totalsCalculator.calculateDocument(sourceDocument, false, originalPaymentMeans);
        totalsCalculator.calculateDocument(returnDocument, documentHasDiscount);

        return lineAdded;
    }

    /**
     * Linear search by lineId; returns null when no line matches.
     */
    private DocumentLine getLineById(Document document, UUID lineId) {

        for (DocumentLine line : document.getLines()) {
            if (line.lineId.equals(lineId)) {
                return line;
            }
        }

        return null;
    }

    /**
     * Like getLineById but the return reason must match too; returnReason must not be null, so
     * callers choose getLineById when no reason is given.
     */
    private DocumentLine getLineByReturnReason(Document document, UUID lineId, ReturnReason returnReason) {

        for (DocumentLine line : document.getLines()) {
            if (line.lineId.equals(lineId) && line.returnReasonId == returnReason.returnReasonId) {
                return line;
            }
        }

        return null;
    }

    /**
     * Moves every non-fixed source line to the return with the given reason, merging with return
     * lines of the same lineId, then applies the same discount split and recalculation as
     * moveLinesToReturn.
     */
    public void moveAllLinesToReturn(ReturnReason returnReason) {

        DocumentLine newLine;
        DocumentLine sameLine;
        boolean isEmptyReturnDocument = returnDocument.getLines().isEmpty();

        for (DocumentLine line : sourceDocument.getLines()) {

            // Fixed lines stay in the source; in move mode they are all that remains after the
            // loop.
            if (line.isFixed) {
                continue;
            }

            // Before-promo fields are cleared only on lines that already have returned units,
            // unlike the other move methods, which clear them for every moved line.
            if (line.returnedUnits > 0) {
                line.clearBeforePromoFields();
            }

            line.setReturnReason(returnReason);

            // In move mode nothing is removed from the source inside this loop, which keeps the
            // iteration over sourceDocument.getLines() valid; removal happens after the loop.
            sameLine = getLineById(returnDocument, line.lineId);
            if (sameLine == null) {
                if (isReturnedUnitsOnTarget) {
                    returnDocument.getLines().add(line);
                    if (line.isDeliveryPending()) {
                        line.setDeliveryPending(!line.isDeliveredInHiOffice());
                    }
                    setDataToSendFromOriginalDocument(sourceDocument, line, line);
                } else {
                    // Copy mode: the copy carries all the units, and the source line's movedUnits
                    // records them before its units are cleared after the loop.
                    newLine = new DocumentLine();
                    newLine.assign(line);
                    returnDocument.getLines().add(newLine);
                    line.movedUnits = newLine.getUnits1();
                    if (line.isDeliveryPending()) {
                        line.setDeliveryPending(!line.isDeliveredInHiOffice());
                    }
                    lineCalculator.calculateLine(returnDocument, newLine);
                    setDataToSendFromOriginalDocument(sourceDocument, newLine, line);
                }
            } else {
                // Merges into the existing return line; in this method serial numbers are not
                // merged, unlike moveLinesToReturn.
                sameLine.incrementUnits1(line.getUnits());
                line.movedUnits = sameLine.getUnits1();
                lineCalculator.calculateLine(returnDocument, sameLine);
            }

        }
        if (isReturnedUnitsOnTarget) {
            // Replaces the source lines with only its fixed lines, which removes every moved line
            // at once.
            sourceDocument.setLines(sourceDocument.getFixedLines());
        } else {
            // Copy mode keeps every source line, including fixed ones, marks each with the reason
            // and sets its units to zero.
            for (DocumentLine line : sourceDocument.getLines()) {
                line.setReturnReason(returnReason);
            }
            clearDocumentUnits(sourceDocument);
        }
        // All return lines, not just those moved now, are passed as the lines to weigh for the
        // discount split.
        if (sourceDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
            returnDocument.assignHeaderDiscountAmounts(sourceDocument, isEmptyReturnDocument, returnDocument.getLines(), false, 0);
        } else {
            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false);
        }
        // The source is recalculated with the single-argument overload here, without the discount
        // flag the other move methods pass.
        totalsCalculator.calculateDocument(sourceDocument);
        totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);
    }

    /**
     * Sets every line of the document, with its modifiers, to zero units and recalculates it.
     */
    private void clearDocumentUnits(Document document) {

        for (DocumentLine line : document.getLines()) {
            clearLineUnits(document, line);
        }
    }

    /**
     * Modifiers are zeroed too, so a zero-unit main line does not keep charging for them.
     */
    private void clearLineUnits(Document document, DocumentLine line) {

        line.setUnits1(0);
        for (DocumentLine modifier : line.getModifiers()) {
            modifier.setUnits1(0);
        }
        lineCalculator.calculateLine(document, line);
    }

    /**
     * Collects source line numbers for each nonempty tag; a line matched by several tags appears
     * once per matching tag.
     */
    public List<Integer> getLinesByRFIDToReturn(List<String> tags) {

        List<Integer> linesToReturnNumber = new ArrayList<>();

        for (String tag : tags) {
            if (tag != null && !tag.isEmpty()) {
                linesToReturnNumber.addAll(getLinesByRFIDToReturn(tag));
            }
        }

        return linesToReturnNumber;
    }

    /**
     * Returns the number of every source line that carries the tag; the break keeps each line from
     * being added more than once for the same tag.
     */
    public List<Integer> getLinesByRFIDToReturn(String tag) {

        List<Integer> linesToReturnNumber = new ArrayList<>();
        DocumentLine line;

        for (int lineIndex = 0; lineIndex < sourceDocument.getLines().size(); lineIndex++) {
            line = sourceDocument.getLines().get(lineIndex);
            for (DocumentLineTag returnTag : line.getTags()) {
                if (returnTag.tag.equals(tag)) {
                    linesToReturnNumber.add(line.lineNumber);
                    break;
                }
            }
        }
        return linesToReturnNumber;
    }

    /**
     * Maps each source line whose product size has this barcode to its full unit count; an unknown
     * barcode or a connection failure gives an empty result.
     */
    public ReturnableLineUnitsByBarcode getLinesByBarCodeToReturn(String barCode) {

        ReturnableLineUnitsByBarcode linesToReturnNumber = new ReturnableLineUnitsByBarcode();

        try {

            ProductSize productSize = daoProduct.getProductSizeByBarCode(barCode);

            for (DocumentLine documentLine : sourceDocument.getLines()) {

                // A null productSize, meaning the barcode was not found, matches no line.
                if (productSize != null && productSize.productSizeId == documentLine.productSizeId) {
                    linesToReturnNumber.put(documentLine.lineNumber, BigDecimal.valueOf(documentLine.getUnits()));
                }
            }
        }
        catch (ConnectionException ignored) {
        }

        return linesToReturnNumber;
    }

    /**
     * Moves a given number of units of one source line, with their serial numbers, to the return.
     * Three cases: merge into an existing return line, hand over the whole line, or split off a
     * new return line. Then the discount is split and both documents are recalculated.
     */
    public void moveUnitsToReturn(DocumentLine documentLine, double units, ReturnReason returnReason, List<DocumentLineSerialNumber> lineSerialNumbers) {

        boolean isEmptyReturnDocument;

        DocumentLine returnDocumentSameLine;

        // Before-promo fields are cleared before the units change, whichever branch runs below.
        documentLine.clearBeforePromoFields();

        //Search in return document.
        if (returnReason == null) {
            // With no reason, any return line with the same lineId is reused. With a reason, only
            // one with that reason matches, so the same source line can appear in several return
            // lines, one per reason.
            returnDocumentSameLine = getLineById(returnDocument, documentLine.lineId);
        } else {
            returnDocumentSameLine = getLineByReturnReason(returnDocument, documentLine.lineId, returnReason);
        }

        // Checked before anything is added, for the discount split below.
        isEmptyReturnDocument = returnDocument.getLines().isEmpty();

        documentLine.setReturnReason(returnReason);

        // Merge: units and serial numbers are added to the return line and subtracted from the
        // source line. In move mode a source line left at zero units is removed; movedUnits holds
        // the return line's total.
        if (returnDocumentSameLine != null) {
            returnDocumentSameLine.incrementUnits1(units);
            addLineSerialNumbers(returnDocumentSameLine, lineSerialNumbers);
            lineCalculator.calculateLine(returnDocument, returnDocumentSameLine);
            documentLine.incrementUnits1(-units);
            removeLineSerialNumbers(documentLine, lineSerialNumbers);
            lineCalculator.calculateLine(sourceDocument, documentLine);
            if (DoubleUtils.isZero(documentLine.getUnits()) && isReturnedUnitsOnTarget) {
                sourceDocument.getLines().remove(documentLine);
            }
            documentLine.movedUnits = returnDocumentSameLine.getUnits1();
        }
        //If there is no same line in return and the units moved are all of source line, move them.
        else if (DoubleUtils.equals(documentLine.getUnits(), units) && isReturnedUnitsOnTarget) {
            // The whole line moves only when all its units go and the editor is in move mode; in
            // copy mode a full move falls through to the split below and leaves a zero-unit source
            // line.
            sourceDocument.getLines().remove(documentLine);
            returnDocument.getLines().add(documentLine);
            setDataToSendFromOriginalDocument(sourceDocument, documentLine, documentLine);
        } else {
            //create new.
            DocumentLine newDocumentLine = new DocumentLine();
            // The copy keeps the source's fixed flag, then its units are set to the requested
            // amount. Example: source 5 units, move 2, so the copy gets 5 + (2 - 5) = 2 and the
            // source keeps 3.
            newDocumentLine.assign(documentLine);
            newDocumentLine.setFixed(documentLine.isFixed);
            returnDocument.getLines().add(newDocumentLine);
            newDocumentLine.incrementUnits1(units - newDocumentLine.getUnits1());
            // The chosen serial numbers replace those copied from the source line, and they are
            // removed from the source line just after.
            setLineSerialNumbers(newDocumentLine, lineSerialNumbers);
            lineCalculator.calculateLine(returnDocument, newDocumentLine);
            //Discount units of source line.
            documentLine.incrementUnits1(-units);
            removeLineSerialNumbers(documentLine, lineSerialNumbers);
            lineCalculator.calculateLine(sourceDocument, documentLine);
            documentLine.movedUnits = newDocumentLine.getUnits1();
            setDataToSendFromOriginalDocument(sourceDocument, newDocumentLine, documentLine);
        }

        // The line passed for the discount split is the merged return line, or else the source
        // line, and the flag tells assignHeaderDiscountAmounts which case applied along with the
        // units moved.
        boolean documentHasDiscount = (sourceDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0);
        if (documentHasDiscount) {
            List<DocumentLine> linesToReturn = new ArrayList<>();
            if (returnDocumentSameLine != null) {
                linesToReturn.add(returnDocumentSameLine);
            } else {
                linesToReturn.add(documentLine);
            }
            returnDocument.assignHeaderDiscountAmounts(sourceDocument, isEmptyReturnDocument, linesToReturn, returnDocumentSameLine != null, units);
        } else {
            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false, true);
        }
        totalsCalculator.calculateDocument(sourceDocument, documentHasDiscount);
        totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);
    }

    /**
     * Reverse of moveUnitsToReturn: moves a number of units from a return line back to the source
     * by merging, moving the whole line or splitting, then clears the return reason if nothing of
     * that line is left in the return.
     */
    public void moveUnitsToSource(DocumentLine documentLine, double units, List<DocumentLineSerialNumber> lineSerialNumbers) {

        DocumentLine sourceDocumentSameLine;
        boolean isEmptySourceDocument;
        boolean documentHasDiscount = false;

        documentLine.clearBeforePromoFields();

        // Looked up only by lineId; the return reason plays no part on this side.
        sourceDocumentSameLine = getLineById(sourceDocument, documentLine.lineId);
        isEmptySourceDocument = sourceDocument.getLines().isEmpty();

        if (sourceDocumentSameLine != null) {
            //Add to associated line..
            sourceDocumentSameLine.incrementUnits1(units);
            addLineSerialNumbers(sourceDocumentSameLine, lineSerialNumbers);
            // In copy mode the source line had its units set to zero, so its modifiers get their
            // default prices back before it is recalculated.
            if (!isReturnedUnitsOnTarget) {
                //restore the default prices of the modifiers.
                restoreModifierPrices(sourceDocumentSameLine);
            }
            lineCalculator.calculateLine(sourceDocument, sourceDocumentSameLine);
            //Discount units of return line.
            documentLine.incrementUnits1(-units);
            removeLineSerialNumbers(documentLine, lineSerialNumbers);
            lineCalculator.calculateLine(returnDocument, documentLine);
            // A return line left with zero units is removed from the return.
            if (DoubleUtils.isZero(documentLine.getUnits())) {
                returnDocument.getLines().remove(documentLine);
            }
            // Records on the source line the units that still remain in the return.
            sourceDocumentSameLine.movedUnits = documentLine.getUnits1();
        } else if (DoubleUtils.equals(documentLine.getUnits(), units)) {
            //If there is no same line in source document and the units moved are all of return line, move the line.
            returnDocument.getLines().remove(documentLine);
            // Only when every unit of the return line goes back and no source line shares its id
            // is the line object itself handed over.
            sourceDocument.getLines().add(documentLine);
            setDataToSendFromOriginalDocument(null, documentLine, null);
        } else {
            //create new.
            DocumentLine newDocumentLine = new DocumentLine();
            // Split: the new source line gets exactly the requested units, the same way as in
            // moveUnitsToReturn, and the return line keeps the rest.
            newDocumentLine.assign(documentLine);

            sourceDocument.getLines().add(newDocumentLine);
            newDocumentLine.incrementUnits1(units - newDocumentLine.getUnits1());
            setLineSerialNumbers(newDocumentLine, lineSerialNumbers);
            lineCalculator.calculateLine(sourceDocument, newDocumentLine);
            //Discount units of return line.
            documentLine.incrementUnits1(-units);
            removeLineSerialNumbers(documentLine, lineSerialNumbers);
            lineCalculator.calculateLine(returnDocument, documentLine);
            setDataToSendFromOriginalDocument(null, newDocumentLine, null);
        }

        // The reason and RFID flag are cleared only when this lineId is gone from the return, so a
        // partly returned line keeps its reason.
        if (getLineById(returnDocument, documentLine.lineId) == null) {
            documentLine.setReturnReason(null);
            documentLine.rfidRead = false;

            if (sourceDocumentSameLine != null) {
                sourceDocumentSameLine.setReturnReason(null);
                sourceDocumentSameLine.rfidRead = false;
            }
        }

        // The return's discount by amount is split back onto the source by the lines involved and
        // the units moved.
        documentHasDiscount = (returnDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0);
        if (documentHasDiscount) {
            List<DocumentLine> linesToReturn = new ArrayList<>();
            if (sourceDocumentSameLine != null) {
                linesToReturn.add(sourceDocumentSameLine);
            } else {
                linesToReturn.add(documentLine);
            }
            sourceDocument.assignHeaderDiscountAmounts(returnDocument, isEmptySourceDocument, linesToReturn, sourceDocumentSameLine != null, units);
        } else {
            sourceDocument.assignHeaderDiscountLinesFromOther(returnDocument, false, true);
        }
        // Both documents are recalculated, as at the end of moveLinesToSource.
        totalsCalculator.calculateDocument(sourceDocument, false, originalPaymentMeans);
        totalsCalculator.calculateDocument(returnDocument, documentHasDiscount);
    }

    /**
     * Replaces the line's serial numbers only when a nonempty list is given; otherwise the serial
     * numbers copied by assign stay.
     */
    private void setLineSerialNumbers(DocumentLine line, List<DocumentLineSerialNumber> serialNumbers) {
        if (serialNumbers != null && !serialNumbers.isEmpty()) {
            line.getLineSerialNumbers().clear();
            line.getLineSerialNumbers().addAll(serialNumbers);
        }
    }

    /**
     * Products that use batches never have serial entries appended; for them only the batch
     * quantity is kept in line with the units.
     */
    private void addLineSerialNumbers(DocumentLine line, List<DocumentLineSerialNumber> serialNumbers) {
        if (!isProductUsingBatches(line.productId)) {
            if (serialNumbers != null && !serialNumbers.isEmpty()) {
                line.getLineSerialNumbers().addAll(serialNumbers);
            }
        }
        //we keep always the right number of units.
        updateBatchNumberUnits(line);
    }

    /**
     * Stamps a line with the serie and number of the sale it is returned from, and the source
     * line's service type. A null document instead clears these fields, as when a line goes back
     * to the source.
     */
    private void setDataToSendFromOriginalDocument(Document document, DocumentLine line, DocumentLine sourceLine) {

        // A line with a non-null returnSaleId that differs from the all-zero UUID keeps its stored
        // return data untouched.
        if (line.returnSaleId != null && !line.returnSaleId.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
            return;
        }

        if (document == null) {
            //line moved back to source: clear the return data.
            line.returnSaleSerie = "";
            line.returnSaleNumber = 0;
            line.returnLineServiceTypeId = 0;
        } else {
            line.returnSaleSerie = document.getHeader().getSerie();
            line.returnSaleNumber = document.getHeader().number;
            // A null sourceLine leaves returnLineServiceTypeId as it was.
            if (sourceLine != null) {
                line.returnLineServiceTypeId = sourceLine.serviceTypeId;
            }
        }
    }

    /**
     * Removes the given serial numbers from the line, then keeps the batch quantity equal to the
     * line units.
     */
    private void removeLineSerialNumbers(DocumentLine line, List<DocumentLineSerialNumber> serialNumbers) {

        if (serialNumbers != null && !serialNumbers.isEmpty()) {
            line.getLineSerialNumbersList().removeSerialNumbers(serialNumbers);
        }
        //we keep always the right number of units.
        updateBatchNumberUnits(line);
    }

    /**
     * For a product with batches, the first serial entry holds the batch quantity. Example: a line
     * moved from 5 to 3 units sets that entry's units to 3.
     */
    private void updateBatchNumberUnits(DocumentLine line) {
        if (isProductUsingBatches(line.productId) && !line.getLineSerialNumbers().isEmpty()) {
            line.getLineSerialNumbers().get(0).units = line.getUnits();
        }
    }

    /**
     * Sets every modifier back to its default price and marks it modified so the change is saved.
     */
    private void restoreModifierPrices(DocumentLine line) {

        if (line.hasModifiers()) {

            for (DocumentLine modifier : line.getModifiers()) {
                modifier.setPrice(modifier.getDefaultPrice());
                modifier.setModified(true);
            }
        }
    }

    /**
     * Returns the CashDro payment mean when CashDro is active, otherwise the plain cash one; a
     * lookup failure is reported and gives null.
     */
    private PaymentMean getDefaultCashPaymentMean() {
        try {
            return configuration.getCashdroConfiguration().isActive() ? daoPaymentMean.getCashDroPaymentMean() : daoPaymentMean.getCashPaymentMean();
        }
        catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Replaces every return payment mean with one cash line for the full return net amount, plus
     * the original tips when includeTips is set. Nothing changes when no cash payment mean can be
     * found.
     */
    private void assignCashPaymentMean() {

        try {
            PaymentMean paymentMean = getDefaultCashPaymentMean();
            if (paymentMean == null) {
                return;
            }

            // The existing lines are cleared only after a cash payment mean was found.
            returnDocument.getPaymentMeans().clearAll();

            BigDecimal docAmount = returnDocument.getHeader().getNetAmount();

            DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
            documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
            documentPaymentMean.setPaymentMeanName(paymentMean.getName());
            documentPaymentMean.setCurrency(returnDocument.getHeader().getCurrency());
            // The cash line is in the return document's currency, so its rate is 1.
            documentPaymentMean.exchangeRate = 1;
            documentPaymentMean.setNetAmount(docAmount);
            documentPaymentMean.setAmount(docAmount);

            //Include the tip.
            if (includeTips) {

                BigDecimal tipAmount = BigDecimal.ZERO;

                // Adds up every original tip. Example: net -50 with 5 in original tips gives a tip
                // of -5 and a line amount of -50 + -5 = -55.
                for (DocumentPaymentMean sourcePaymentMean : originalPaymentMeans) {
                    if (sourcePaymentMean.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
                        tipAmount = tipAmount.add(sourcePaymentMean.getTipAmount());
                    }
                }

                if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                    returnDocument.getPaymentMeans().setTipAmount(tipAmount.negate(), documentPaymentMean);
                    BigDecimal firstPaymentMeanNegativeAmount = documentPaymentMean.getAmount();
                    documentPaymentMean.setAmount(firstPaymentMeanNegativeAmount.add(tipAmount.negate()));
                }
            }
            // Marks the new line as the one being edited.
            markCurrentPaymentMean();
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Builds the refund line for a partial return when the sale was paid with a single payment
     * mean. Only the first original payment mean is used, and only when its type is 0 or 4;
     * otherwise the return is left with no payment means.
     */
    private void assignSourcePaymentMean() {

        BigDecimal docAmount = returnDocument.getHeader().getNetAmount();
        returnDocument.getPaymentMeans().clearAll();

        if (!originalPaymentMeans.isEmpty()) {

            DocumentPaymentMean sourcePaymentMean = originalPaymentMeans.get(0);
            // Full means the return's absolute net equals the amount still not returned when the
            // header was created.
            boolean isFullReturn = pendingTotalAmount.compareTo(docAmount.abs()) == 0;

            int paymentType = sourcePaymentMean.type;

            if (paymentType == 0 || paymentType == 4) {
                DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(sourcePaymentMean.type);

                documentPaymentMean.paymentMeanId = sourcePaymentMean.paymentMeanId;
                documentPaymentMean.assignCreditCardInfo(sourcePaymentMean);
                // The credit flag is looked up for every payment mean except id 1, which keeps its
                // default.
                if(documentPaymentMean.paymentMeanId != 1) {
                    documentPaymentMean.isCreditPaymentMean = isCreditPaymentMean(documentPaymentMean.paymentMeanId);
                }
                documentPaymentMean.sourceDocumentIdOfReturn = sourcePaymentMean.getDocumentId();
                documentPaymentMean.sourceLineNumberOfReturn = sourcePaymentMean.lineNumber;
                documentPaymentMean.currencyId = sourcePaymentMean.currencyId;
                documentPaymentMean.setCurrency(sourcePaymentMean.getCurrency());
                documentPaymentMean.exchangeRate = sourcePaymentMean.exchangeRate;
                documentPaymentMean.cardId = sourcePaymentMean.cardId;
                documentPaymentMean.cardNum = sourcePaymentMean.cardNum;

                BigDecimal tipAmount = BigDecimal.ZERO;
                // A tip tied to the original payment line is refunded with it.
                DocumentPaymentMean sourceTipPaymentMean = originalPaymentMeans.getRelatedTipLine(sourcePaymentMean.lineNumber);
                if (sourceTipPaymentMean != null) {
                    tipAmount = sourceTipPaymentMean.getNetAmount();
                }

                // Full return: the refund repeats the pending amount plus any tip, negated.
                // Example: pending 40 with tip 4 gives amount -44, net -40 and a tip of -4.
                if (isFullReturn) {

                    if (tipAmount.compareTo(BigDecimal.ZERO) == 0) {
                        documentPaymentMean.setAmount(pendingTotalAmount.negate());
                    }
                    else {
                        documentPaymentMean.setAmount(pendingTotalAmount.add(tipAmount).negate());
                    }
                    documentPaymentMean.setNetAmount(pendingTotalAmount.negate());

                    if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                        returnDocument.getPaymentMeans().setTipAmount(tipAmount.negate(), documentPaymentMean);
                    }
                    // The refund cap equals the amount just set.
                    documentPaymentMean.setMaxAmountToReturn(documentPaymentMean.getAmount());
                }
                else {
                    // The most this original payment can refund, as a negative number.
                    BigDecimal paymentMeanAmount = sourcePaymentMean.getNetAmount().negate();

                    // Converts the return amount only when the payment currency differs from the
                    // source document currency, passing through the company's main currency.
                    int documentCurrencyId = configuration.getLocalConfiguration().companyMainCurrencyId;
                    int sourceCurrencyId = sourceDocument.getHeader().currencyId;
                    int targetCurrencyId = documentPaymentMean.currencyId;
                    if (sourceCurrencyId != targetCurrencyId) {
                        BigDecimal sourceExchangeRate = new BigDecimal(sourceDocument.getHeader().exchangeRate);
                        BigDecimal targetExchangeRate = new BigDecimal(documentPaymentMean.exchangeRate);
                        int decimals = documentPaymentMean.getCurrencyDecimals();

                        BigDecimal amount = docAmount;
                        // A source in a foreign currency is first brought to main currency.
                        // Example: -10 at rate 1.5 gives -15, rounded to the source currency's
                        // decimals.
                        if (sourceCurrencyId != documentCurrencyId) {
                            amount = docAmount.multiply(sourceExchangeRate);

                            if (sourceDocument.getHeader().getCurrency() != null) {
                                amount = amount.setScale(sourceDocument.getHeader().getCurrency().decimalCount, RoundingMode.HALF_UP); //final conversion currency amount adjustment.
                            }
                        }

                        // A foreign payment currency divides by its rate, with a zero rate
                        // skipping the division; a payment in main currency only rounds to its
                        // decimals.
                        if (targetCurrencyId != documentCurrencyId) {
                            if (targetExchangeRate.compareTo(BigDecimal.ZERO) > 0) {
                                docAmount = amount.divide(targetExchangeRate, decimals, RoundingMode.HALF_UP);
                            }
                        }
                        else {
                            docAmount = amount.setScale(decimals, RoundingMode.HALF_UP);
                        }
                    }

                    // An external payment mean cannot refund more than it took. Example: -50 to
                    // return on a -30 payment gives -30 on this line and -50 - (-30) = -20 on a
                    // cash line.
                    if (isExternalPaymentMean(sourcePaymentMean) && docAmount.doubleValue() < paymentMeanAmount.doubleValue()) {

                        // The remainder is computed in doubles before becoming a BigDecimal.
                        BigDecimal amount = BigDecimal.valueOf(docAmount.doubleValue() - paymentMeanAmount.doubleValue());

                        documentPaymentMean.setAmount(paymentMeanAmount);
                        documentPaymentMean.setNetAmount(paymentMeanAmount);
                        documentPaymentMean.setMaxAmountToReturn(paymentMeanAmount);

                        assignRemainingAsCashPaymentMean(amount, sourcePaymentMean);

                    }
                    else {
                        // Otherwise the whole return amount goes to this one payment mean, also as
                        // its cap.
                        documentPaymentMean.setAmount(docAmount);
                        documentPaymentMean.setNetAmount(docAmount);
                        documentPaymentMean.setMaxAmountToReturn(docAmount);
                    }
                }
            }
        }
    }

    /**
     * True for a payment mean the gateway can execute, for ids 1000000, 1000001 and 1000003, and
     * for credit payment means.
     */
    private boolean isExternalPaymentMean(DocumentPaymentMean sourcePaymentMean) {
        return paymentGatewayUtils.canExecutePaymentGateway(sourcePaymentMean) || sourcePaymentMean.paymentMeanId == 1000000 || sourcePaymentMean.paymentMeanId == 1000001
                || sourcePaymentMean.paymentMeanId == 1000003 || sourcePaymentMean.isCreditPaymentMean;
    }

    /**
     * Adds a cash line that carries the currency and rate of the related payment mean, with the
     * given amount as both value and refund cap.
     */
    private void assignRemainingAsCashPaymentMean(BigDecimal amount, DocumentPaymentMean relatedPaymentMean) {
        DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
        // Uses payment mean id 1 and the localized "Cash" name directly rather than the configured
        // cash payment mean.
        documentPaymentMean.paymentMeanId = 1;
        documentPaymentMean.setPaymentMeanName(MsgCloud.getMessage("Cash"));
        documentPaymentMean.currencyId = relatedPaymentMean.currencyId;
        documentPaymentMean.setCurrency(relatedPaymentMean.getCurrency());
        documentPaymentMean.exchangeRate = relatedPaymentMean.exchangeRate;

        documentPaymentMean.setAmount(amount);
        documentPaymentMean.setNetAmount(amount);
        documentPaymentMean.setMaxAmountToReturn(amount);
    }

    /**
     * Full return: mirrors every original payment line of type 0 or 4 with negated amounts, tips,
     * card data and links to the source line; lines of other types are skipped.
     */
    private void assignAllSourcePaymentMeans() {

        returnDocument.getPaymentMeans().clearAll();

        if (!originalPaymentMeans.isEmpty()) {
            // The change line, when present, is charged against the last payment line that
            // produced change.
            DocumentPaymentMean changeLine = originalPaymentMeans.getChangeLine();
            DocumentPaymentMean lastPaymentMeanWithChange = null;
            if (changeLine != null) {
                lastPaymentMeanWithChange = originalPaymentMeans.getLastLineWithChange();
            }
            for (DocumentPaymentMean sourcePaymentMean : originalPaymentMeans) {
                if (sourcePaymentMean.type == 0 || sourcePaymentMean.type == 4) {
                    DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(sourcePaymentMean.type);
                    documentPaymentMean.paymentMeanId = sourcePaymentMean.paymentMeanId;
                    documentPaymentMean.assignCreditCardInfo(sourcePaymentMean);
                    documentPaymentMean.currencyId = sourcePaymentMean.currencyId;
                    documentPaymentMean.setCurrency(sourcePaymentMean.getCurrency());
                    documentPaymentMean.exchangeRate = sourcePaymentMean.exchangeRate;
                    if (documentPaymentMean.paymentMeanId != 1) {
                        documentPaymentMean.isCreditPaymentMean = isCreditPaymentMean(documentPaymentMean.paymentMeanId);
                    }
                    documentPaymentMean.cardId = sourcePaymentMean.cardId;
                    documentPaymentMean.cardNum = sourcePaymentMean.cardNum;
                    documentPaymentMean.sourceDocumentIdOfReturn = sourcePaymentMean.getDocumentId();
                    documentPaymentMean.sourceLineNumberOfReturn = sourcePaymentMean.lineNumber;

                    documentPaymentMean.advancedPaymentId = sourcePaymentMean.advancedPaymentId;

                    BigDecimal tipAmount = BigDecimal.ZERO;
                    // A tip linked to this original line is refunded with it.
                    DocumentPaymentMean sourceTipPaymentMean = originalPaymentMeans.getRelatedTipLine(sourcePaymentMean.lineNumber);
                    if (sourceTipPaymentMean != null) {
                        tipAmount = sourceTipPaymentMean.getNetAmount();
                    }
                    // Change is subtracted only from the last line that produced change and only
                    // when it was paid in a currency other than the document's. Example: 20 paid
                    // in that currency with 5 change and no tip gives amount and net -15.
                    if (sourcePaymentMean.currencyId != sourceDocument.getHeader().currencyId && lastPaymentMeanWithChange != null && sourcePaymentMean == lastPaymentMeanWithChange) {
                        BigDecimal changeAmount;
                        if (changeLine.currencyId == sourcePaymentMean.currencyId) {
                            changeAmount = changeLine.getNetAmount();
                        }
                        else {
                            changeAmount = currencyChanger.getAmountWithOtherCurrency(changeLine.getNetAmount(), changeLine.currencyId, lastPaymentMeanWithChange.currencyId);
                        }
                        // Change in a third currency is first converted to this payment's currency
                        // by currencyChanger.
                        documentPaymentMean.setAmount(sourcePaymentMean.getNetAmount().add(tipAmount).subtract(changeAmount).negate());
                        documentPaymentMean.setNetAmount(sourcePaymentMean.getNetAmount().subtract(changeAmount).negate());
                    }
                    else {
                        documentPaymentMean.setAmount(sourcePaymentMean.getNetAmount().add(tipAmount).negate());
                        documentPaymentMean.setNetAmount(sourcePaymentMean.getNetAmount().negate());
                    }

                    if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                        returnDocument.getPaymentMeans().setTipAmount(tipAmount.negate(), documentPaymentMean);
                    }
                    // The refund cap equals the negated amount including the tip.
                    documentPaymentMean.setMaxAmountToReturn(documentPaymentMean.getAmount());
                }
            }
        }
    }

    /**
     * Partial return of a sale that used credit: refunds up to creditAmount on the first original
     * credit payment mean and puts the rest on a cash line; without any credit line falls back to
     * assignCashPaymentMean.
     */
    private void assignCreditPaymentMean(BigDecimal creditAmount) {

        DocumentPaymentMean creditPaymentMean = null;
        // The header net is negated. Example: a header net of -50 gives 50.
        BigDecimal docAmount = returnDocument.getHeader().getNetAmount().negate();
        BigDecimal remainingAmount;

        returnDocument.getPaymentMeans().clearAll();

        for (DocumentPaymentMean sourcePaymentMean : originalPaymentMeans) {
            if (sourcePaymentMean.isCreditPaymentMean) {
                creditPaymentMean = sourcePaymentMean;
                break;
            }
        }

        if (creditPaymentMean != null) {
            DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
            documentPaymentMean.paymentMeanId = creditPaymentMean.paymentMeanId;
            documentPaymentMean.setPaymentMeanName(creditPaymentMean.getPaymentMeanName());
            documentPaymentMean.transactionData = creditPaymentMean.transactionData;
            documentPaymentMean.sourceDocumentIdOfReturn = creditPaymentMean.getDocumentId();
            documentPaymentMean.sourceLineNumberOfReturn = creditPaymentMean.lineNumber;
            documentPaymentMean.isCreditPaymentMean = true;
            documentPaymentMean.currencyId = creditPaymentMean.currencyId;
            documentPaymentMean.setCurrency(creditPaymentMean.getCurrency());
            documentPaymentMean.exchangeRate = creditPaymentMean.exchangeRate;

            remainingAmount = BigDecimal.ZERO;

            // Example: credit 30 against 50 gives a credit line of -30 and a cash line of -(50 -
            // 30) = -20. Credit of 50 or more takes the whole -50.
            if (creditAmount.compareTo(docAmount) < 0) {
                documentPaymentMean.setAmount(creditAmount.negate());
                documentPaymentMean.setNetAmount(creditAmount.negate());

                remainingAmount = docAmount.subtract(creditAmount);
            }
            else if (creditAmount.compareTo(docAmount) >= 0) {
                documentPaymentMean.setAmount(docAmount.negate());
                documentPaymentMean.setNetAmount(docAmount.negate());
            }

            if (remainingAmount.compareTo(BigDecimal.ZERO) > 0) {

                PaymentMean cashPaymentMean = getDefaultCashPaymentMean();

                documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
                // When no cash payment mean can be loaded, id 1 and the localized "Cash" name are
                // used.
                documentPaymentMean.paymentMeanId = cashPaymentMean != null ? cashPaymentMean.paymentMeanId : 1;
                documentPaymentMean.setPaymentMeanName(cashPaymentMean != null ? cashPaymentMean.getName() : MsgCloud.getMessage("Cash"));
                documentPaymentMean.setCurrency(returnDocument.getHeader().getCurrency());
                documentPaymentMean.exchangeRate = 1;
                documentPaymentMean.setNetAmount(remainingAmount.negate());
                documentPaymentMean.setAmount(remainingAmount.negate());
            }
        }
        else {
            assignCashPaymentMean();
        }
    }

    /**
     * Partial return of a sale that used vouchers: refunds the whole return amount to payment mean
     * 1000003, copying name, currency and source links from the first original line with a card
     * number; without one falls back to assignCashPaymentMean.
     */
    private void assignVoucherPaymentMean() {

        DocumentPaymentMean voucherPaymentMean = null;
        BigDecimal docAmount = returnDocument.getHeader().getNetAmount().negate();
        BigDecimal remainingAmount;

        returnDocument.getPaymentMeans().clearAll();

        for (DocumentPaymentMean sourcePaymentMean : originalPaymentMeans) {
            if (sourcePaymentMean.cardNum != null && !sourcePaymentMean.cardNum.isEmpty()) {
                voucherPaymentMean = sourcePaymentMean;
                break;
            }
        }

        if (voucherPaymentMean != null) {
            DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
            documentPaymentMean.paymentMeanId = 1000003;
            documentPaymentMean.setPaymentMeanName(voucherPaymentMean.getPaymentMeanName());
            documentPaymentMean.sourceDocumentIdOfReturn = voucherPaymentMean.getDocumentId();
            documentPaymentMean.sourceLineNumberOfReturn = voucherPaymentMean.lineNumber;
            documentPaymentMean.isCreditPaymentMean = true;
            documentPaymentMean.currencyId = voucherPaymentMean.currencyId;
            documentPaymentMean.setCurrency(voucherPaymentMean.getCurrency());
            documentPaymentMean.exchangeRate = voucherPaymentMean.exchangeRate;

            // Card details are copied only when exactly one original voucher payment exists.
            if (originalPaymentMeans.countVoucherPaymentMeans() == 1) {
                documentPaymentMean.cardId = voucherPaymentMean.cardId;
                documentPaymentMean.cardType = voucherPaymentMean.cardType;
                documentPaymentMean.cardNumber = voucherPaymentMean.cardNumber;
                documentPaymentMean.cardNum = voucherPaymentMean.cardNum;
            }
            remainingAmount = BigDecimal.ZERO;

            // docAmount is the negated header net, so negating it again sets the line to the
            // header net.
            documentPaymentMean.setAmount(docAmount.negate());
            documentPaymentMean.setNetAmount(docAmount.negate());

            if (remainingAmount.compareTo(BigDecimal.ZERO) > 0) {

                PaymentMean cashPaymentMean = getDefaultCashPaymentMean();

                documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
                documentPaymentMean.paymentMeanId = cashPaymentMean != null ? cashPaymentMean.paymentMeanId : 1;
                documentPaymentMean.setPaymentMeanName(cashPaymentMean != null ? cashPaymentMean.getName() : MsgCloud.getMessage("Cash"));
                documentPaymentMean.setCurrency(returnDocument.getHeader().getCurrency());
                documentPaymentMean.exchangeRate = 1;
                documentPaymentMean.setNetAmount(remainingAmount.negate());
                documentPaymentMean.setAmount(remainingAmount.negate());
            }
        }
        else {
            assignCashPaymentMean();
        }
    }

    /**
     * Switches the current payment line to another payment mean and saves; nothing happens when
     * either side is null.
     */
    private void changePaymentMean(PaymentMean paymentMean) {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null && paymentMean != null) {
            currentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
            currentPaymentMean.setPaymentMeanName(paymentMean.getName());
            currentPaymentMean.setModified(true);

            saveDocument(returnDocument);
        }
    }

    /**
     * Switches the current payment line to the given currency and saves. The stored rate is the
     * inverse of the currency rate. Example: a currency rate of 2 gives 0.5, so -10 becomes -5.
     */
    private void changePaymentMean(Currency currency) {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null && currency.currencyId != currentPaymentMean.currencyId) {
            currentPaymentMean.setCurrency(currency);
            currentPaymentMean.exchangeRate = 1 / currency.getExchangeRate().doubleValue();
            // Amounts are converted through double and stored unrounded.
            double doubleAmount = currentPaymentMean.getAmount().doubleValue() * currentPaymentMean.exchangeRate;
            currentPaymentMean.setAmount(new BigDecimal(doubleAmount));
            double doubleNetAmount = currentPaymentMean.getNetAmount().doubleValue() * currentPaymentMean.exchangeRate;
            currentPaymentMean.setNetAmount(new BigDecimal(doubleNetAmount));

            currentPaymentMean.setModified(true);
            saveDocument(returnDocument);
        }
    }

    /**
     * Converts a payment line's amount and net amount into another currency with currencyChanger,
     * rounding both to that currency's decimals, then saves. Nothing happens for a null line or
     * the same currency.
     */
    public void changeCurrencyOfPaymentMean(Currency currency, DocumentPaymentMean documentPaymentMean) {

        if (documentPaymentMean != null && currency.currencyId != documentPaymentMean.currencyId) {

            // The return document's currency is the base for the conversion.
            currencyChanger.setDefaultCurrency(getDocumentCurrency());
            BigDecimal afterChangeNetAmount = currencyChanger.getAmountWithOtherCurrency(documentPaymentMean.getNetAmount(), documentPaymentMean.currencyId, currency.currencyId).setScale(currency.decimalCount, RoundingMode.HALF_UP);
            BigDecimal afterChangeAmount = currencyChanger.getAmountWithOtherCurrency(documentPaymentMean.getAmount(), documentPaymentMean.currencyId, currency.currencyId).setScale(currency.decimalCount, RoundingMode.HALF_UP);
            documentPaymentMean.setCurrency(currency);
            // Unlike changePaymentMean(Currency), the currency rate is stored as it is, not
            // inverted.
            documentPaymentMean.exchangeRate = currency.getExchangeRate().doubleValue();
            documentPaymentMean.setAmount(afterChangeAmount);
            documentPaymentMean.setNetAmount(afterChangeNetAmount);
            documentPaymentMean.setModified(true);

            saveDocument(returnDocument);
        }
    }

    /**
     * Returns the return document's currency, first setting a zero exchange rate to 1 so
     * currencyChanger never gets a zero rate for it. This changes the header's currency object
     * itself.
     */
    private Currency getDocumentCurrency() {
        Currency currency = returnDocument.getHeader().getCurrency();
        if (currency.getExchangeRate().compareTo(BigDecimal.ZERO) == 0) {
            currency.setExchangeRate(BigDecimal.ONE);
        }
        return currency;
    }


    /**
     * Applies the payment mean chosen for the refund to the current line, taking gateway data from
     * the chosen mean or from the single matching original electronic payment. Caps the line at
     * the refundable amount with the rest on cash, then saves. Returns the line, or null if there
     * was none or saving failed.
     */
    public DocumentPaymentMean changePaymentMean(ReturnPaymentMean returnPaymentMean) {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            currentPaymentMean.paymentMeanId = returnPaymentMean.paymentMeanId;
            currentPaymentMean.setPaymentMeanName(returnPaymentMean.getName());
            currentPaymentMean.isCreditPaymentMean = returnPaymentMean.isCredit;
            currentPaymentMean.isOriginalPaymentMeanForReturn = returnPaymentMean.isOriginalPaymentMean;
            // A nonzero cap is always stored as a negative magnitude.
            if (returnPaymentMean.getMaxAmountToReturn().compareTo(BigDecimal.ZERO) != 0) {
                currentPaymentMean.setMaxAmountToReturn(returnPaymentMean.getMaxAmountToReturn().abs().negate());
            }
            currentPaymentMean.executeNegativeSale = returnPaymentMean.supportsNegativeSales;

            // Gateway data first comes from the chosen payment mean.
            if (paymentGatewayUtils.canExecutePaymentGateway(returnPaymentMean)) {
                currentPaymentMean.authorizationId = returnPaymentMean.authorizationId;
                currentPaymentMean.transactionId = returnPaymentMean.transactionId;
                currentPaymentMean.transactionData = returnPaymentMean.transactionData;
                currentPaymentMean.token = returnPaymentMean.token;
            }

            List<DocumentPaymentMean> originalPaymentMeanList = getSameOriginalElectronicPayments(returnPaymentMean);
            DocumentPaymentMean originalPaymentMean = new DocumentPaymentMean();
            // With exactly one original electronic payment of the same id, its transaction data
            // and net amount override the values set above.
            if (originalPaymentMeanList.size() == 1) {
                DocumentPaymentMean sourcePayment = originalPaymentMeanList.get(0);
                currentPaymentMean.authorizationId = sourcePayment.authorizationId;
                currentPaymentMean.transactionId = sourcePayment.transactionId;
                currentPaymentMean.transactionData = sourcePayment.transactionData;
                currentPaymentMean.token = sourcePayment.token;
                currentPaymentMean.setMaxAmountToReturn(sourcePayment.getNetAmount());
                originalPaymentMean = originalPaymentMeanList.get(0);
            }
            currentPaymentMean.cardNum = returnPaymentMean.cardNum;
            currentPaymentMean.cardId = returnPaymentMean.cardId;
            currentPaymentMean.cardType = returnPaymentMean.cardType;
            currentPaymentMean.setModified(true);

            // Both values are compared as magnitudes. Example: cap 30 against 50 on the line gives
            // -30 here and a cash line of -20.
            BigDecimal maxAmount = currentPaymentMean.getMaxAmountToReturn().abs();
            BigDecimal currentAmount = currentPaymentMean.getNetAmount().abs();

            if (paymentGatewayUtils.canExecutePaymentGateway(returnPaymentMean) &&
                    originalPaymentMean.existsNetAmountToReturn() && maxAmount.compareTo(currentAmount) < 0) {
                BigDecimal remainingAmount = currentAmount.subtract(maxAmount);
                currentPaymentMean.setAmount(maxAmount.negate());
                currentPaymentMean.setNetAmount(maxAmount.negate());

                // The remainder goes to a plain cash line with no tip.
                addRemainderCashPaymentMean(remainingAmount.negate(), BigDecimal.ZERO);
            }
            markCurrentPaymentMean();

            // The line is returned only when the save succeeds.
            if (saveDocument(returnDocument)) {
                return currentPaymentMean;
            }
        }
        return null;
    }

    /**
     * Turns the current payment line into plain cash, clears its credit flag and CashDro and
     * advance payment ids; failures go to the listener.
     */
    public void changeCurrentPaymentMeanToCash() {

        try {
            DocumentPaymentMean currentPaymentMean;
            PaymentMean cashPaymentMean = daoPaymentMean.getCashPaymentMean();

            changePaymentMean(cashPaymentMean);

            // Read again after changePaymentMean, which saves the document before these flags are
            // cleared.
            currentPaymentMean = getCurrentPaymentMean();
            currentPaymentMean.isCreditPaymentMean = false;
            currentPaymentMean.cashdroId = 0;
            currentPaymentMean.advancedPaymentId = 0;
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * After switching to cash, sets the line's currency to the one of the cash-in transaction
     * recorded for the source document.
     */
    public void changeCurrentPaymentMeanToCashAndCollectedAmount() {

        changeCurrentPaymentMeanToCash();
        try {
            int currencyId = daoCashTransaction.getCashInCurrencyId(sourceDocument.getHeader().getDocumentId());
            Currency currency = daoCurrency.getCurrency(currencyId);

            changePaymentMean(currency);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Adds an unlocked cash line in the return currency at rate 1 with the given amount and
     * optional tip. This always uses the plain cash payment mean, not CashDro.
     */
    private void addRemainderCashPaymentMean(BigDecimal amount, BigDecimal tipAmount) {
        try {
            PaymentMean cashPaymentMean = daoPaymentMean.getCashPaymentMean();

            DocumentPaymentMean documentPaymentMean = returnDocument.getPaymentMeans().addNewLine(0);
            documentPaymentMean.paymentMeanId = cashPaymentMean.paymentMeanId;
            documentPaymentMean.setPaymentMeanName(cashPaymentMean.getName());
            documentPaymentMean.setCurrency(returnDocument.getHeader().getCurrency());
            documentPaymentMean.exchangeRate = 1;
            documentPaymentMean.setNetAmount(amount);
            documentPaymentMean.setAmount(amount);
            documentPaymentMean.isLocked = false;
            documentPaymentMean.setModified(true);

            if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                returnDocument.getPaymentMeans().setTipAmount(tipAmount, documentPaymentMean);
            }
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Sets the current payment line to a smaller refund and moves the difference to a new cash
     * line, then saves. Example: a line at -50 and an input of -30 leaves -30 on the line and -20
     * on cash.
     */
    public void changeAmount(BigDecimal decAmount) {

        BigDecimal oldAmount;
        BigDecimal remainingAmount;
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            // Both sides are compared as positive values: -30 becomes 30 and the -50 line becomes
            // 50.
            decAmount = decAmount.negate();
            oldAmount = currentPaymentMean.getNetAmount().negate();

            // An amount not below the current one changes nothing, but the line marking and the
            // save still run.
            if (decAmount.compareTo(oldAmount) < 0) {
                //add new line with amount calculate with oldAmount and amount.
                remainingAmount = oldAmount.subtract(decAmount);

                currentPaymentMean.setAmount(decAmount.negate());
                currentPaymentMean.setNetAmount(decAmount.negate());
                currentPaymentMean.setModified(true);

                addRemainderCashPaymentMean(remainingAmount.negate(), BigDecimal.ZERO);
            }
        }

        markCurrentPaymentMean();
        saveDocument(returnDocument);
    }

    /**
     * Called after an electronic refund: sets the current line to the amount actually processed,
     * moves any difference and the unpaid tip to a cash line, stores the transaction data, locks
     * the line and saves.
     */
    public void lockElectronicPaymentMean(String transactionId, String authorizationId, String token, String transactionData, double amountToPay, double tipToPay) {

        BigDecimal remainingAmount;
        BigDecimal remainingTip;

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            remainingAmount = BigDecimal.ZERO;
            remainingTip = BigDecimal.ZERO;

            // With a zero amount the line keeps its amounts and only gets the transaction data and
            // the lock.
            if (amountToPay != 0) {

                // Doubles are converted to BigDecimal and rounded to the line currency's decimals
                // before being compared.
                BigDecimal decAmount = new BigDecimal(amountToPay).setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP);
                BigDecimal decTip = new BigDecimal(tipToPay).setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP);

                // Example: net -50 with no tip and -30 processed gives a remainder of -50 - (-30 -
                // 0) = -20.
                if (currentPaymentMean.getNetAmountScaled().add(decTip).compareTo(decAmount) != 0) {
                    //add new line with amount calculate with oldAmount and amount.
                    remainingAmount = currentPaymentMean.getNetAmount().subtract(decAmount.subtract(decTip));
                    remainingTip = currentPaymentMean.getTipAmount().subtract(decTip);
                }

                // The amount includes the tip; the net amount excludes it.
                currentPaymentMean.setAmount(decAmount);
                currentPaymentMean.setNetAmount(decAmount.subtract(decTip));

                returnDocument.getPaymentMeans().setTipAmount(decTip, currentPaymentMean);
            }
            currentPaymentMean.transactionId = transactionId;
            currentPaymentMean.authorizationId = authorizationId;
            currentPaymentMean.token = token;
            currentPaymentMean.transactionData = transactionData;
            // A locked line is skipped by the fallback in getCurrentPaymentMean, so later edits go
            // to another unlocked line.
            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            if (remainingAmount.compareTo(BigDecimal.ZERO) != 0) {
                addRemainderCashPaymentMean(remainingAmount, remainingTip);
            }

            markCurrentPaymentMean();

            // Saves through daoSale directly and reports failures to the listener.
            try {
                daoSale.saveSale(returnDocument);
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Same amount handling as lockElectronicPaymentMean for a CashDro refund, but the tip is kept
     * from the line. Returns true only when the whole amount was handled and the save succeeded.
     */
    public boolean updateAndlockCashDroPaymentMean(CashdroPaymentSummary summary, int cashdroPaymentId) {

        BigDecimal remainingAmount;
        BigDecimal remainingTip;
        boolean isSameAmount = true;

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            // The CashDro id is stored before any amount check, so it is set even when the summary
            // amount is zero.
            currentPaymentMean.cashdroId = cashdroPaymentId;

            remainingAmount = BigDecimal.ZERO;
            remainingTip = BigDecimal.ZERO;

            if (summary.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal amountScaled = summary.getAmount().setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP);
                // The line's own tip is used and left unchanged.
                BigDecimal tipAmountScaled = currentPaymentMean.getTipAmountScaled();

                if (currentPaymentMean.getNetAmountScaled().add(tipAmountScaled).compareTo(amountScaled) != 0) {
                    //add new line with amount calculate with oldAmount and amount.
                    remainingAmount = currentPaymentMean.getNetAmount().subtract(amountScaled.subtract(tipAmountScaled));
                    remainingTip = currentPaymentMean.getTipAmount().subtract(tipAmountScaled);
                }

                currentPaymentMean.setAmount(amountScaled);
                currentPaymentMean.setNetAmount(amountScaled.subtract(tipAmountScaled));
            }
            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            // A remainder means the CashDro handled a different amount, so the result becomes
            // false.
            if (remainingAmount.compareTo(BigDecimal.ZERO) != 0) {
                addRemainderCashPaymentMean(remainingAmount, remainingTip);
                isSameAmount = false;
            }

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
                return isSameAmount;
            }
            catch (Exception ex) {
                sendException(ex);
                return false;
            }
        }
        // No current payment line also gives false.
        return false;
    }

    /**
     * Locks the current line at the amount actually received and moves any difference to a cash
     * line. Unlike the other lock methods, a zero amount leaves the line unlocked and unsaved.
     */
    public void lockReceivable(double amountToPay) {

        BigDecimal remainingAmount;

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            remainingAmount = BigDecimal.ZERO;

            if (amountToPay != 0) {

                BigDecimal decAmount = new BigDecimal(amountToPay).setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP);

                // There is no tip handling here: the whole difference in net amount goes to cash.
                if (currentPaymentMean.getNetAmountScaled().compareTo(decAmount) != 0) {
                    //add new line with amount calculate with oldAmount and amount.
                    remainingAmount = currentPaymentMean.getNetAmount().subtract(decAmount);
                }

                currentPaymentMean.setAmount(decAmount);
                currentPaymentMean.setNetAmount(decAmount);

                currentPaymentMean.isLocked = true;
                currentPaymentMean.setModified(true);

                if (remainingAmount.compareTo(BigDecimal.ZERO) != 0) {
                    addRemainderCashPaymentMean(remainingAmount, BigDecimal.ZERO);
                }

                markCurrentPaymentMean();

                try {
                    daoSale.saveSale(returnDocument);
                }
                catch (Exception ex) {
                    sendException(ex);
                }
            }
        }
    }

    /**
     * Locks the current payment line as it is and saves; no amounts change.
     */
    public void lockLoyaltyPaymentMean() {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {

            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Same as lockLoyaltyPaymentMean, for a voucher refund.
     */
    public void lockVoucherPaymentMean() {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {

            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Reverses lockVoucherPaymentMean so the line can be edited and chosen as current again.
     */
    public void unlockVoucherPaymentMean() {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {

            currentPaymentMean.isLocked = false;
            currentPaymentMean.setModified(true);

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Deletes a payment line and gives its amount to another line: to the prior unlocked line when
     * the current one is deleted, to the current line when it is unlocked, or else to a new cash
     * line.
     */
    public void deletePaymentMean(DocumentPaymentMean documentPaymentMean) {

        DocumentPaymentMean paymentMeanToSumAmount = null;

        // deleting the current payment mean: its amount goes to the prior unlocked line.
        if (documentPaymentMean == getCurrentPaymentMean()) {
            //We get paymentMean to adjust.
            paymentMeanToSumAmount = returnDocument.getPaymentMeans().getNotLockedPriorLine(getCurrentPaymentMean());
        }
        else if (getCurrentPaymentMean() != null && !getCurrentPaymentMean().isLocked) {
            // The deleted amount is added to the current unlocked line.
            paymentMeanToSumAmount = getCurrentPaymentMean();
        }
        else {
            //We remove the related one.
            returnDocument.getPaymentMeans().deletePaymentMean(documentPaymentMean);
            //We reassign the amount to a new cash payment mean.
            addRemainderCashPaymentMean(documentPaymentMean.getNetAmount(), BigDecimal.ZERO);
        }

        // When the current line was deleted and no prior unlocked line exists,
        // paymentMeanToSumAmount stays null and only markCurrentPaymentMean and the save run.
        if (paymentMeanToSumAmount != null) {
            //We remove the related one.
            returnDocument.getPaymentMeans().deletePaymentMean(documentPaymentMean);
            //We adjust amount of paymentMeanToSumAmount.
            BigDecimal docAmount = paymentMeanToSumAmount.getNetAmount().add(documentPaymentMean.getNetAmount());
            // The merged line gets the same value for amount and net amount, without a separate
            // tip.
            paymentMeanToSumAmount.setNetAmount(docAmount);
            paymentMeanToSumAmount.setAmount(docAmount);
            paymentMeanToSumAmount.setModified(true);
        }

        markCurrentPaymentMean();
        saveDocument(returnDocument);
    }

    /**
     * An explicit selection from setCurrentPaymentMean wins. Otherwise the result is the last
     * visible unlocked line, or null when every line is locked or none exists.
     */
    public DocumentPaymentMean getCurrentPaymentMean() {

        if (currentPaymentMean != null) {
            return currentPaymentMean;
        }
        else {
            DocumentPaymentMean lastPaymentMean = null;

            if (!returnDocument.getPaymentMeans().isEmpty()) {
                //last visible payment mean that is not locked.
                for (DocumentPaymentMean documentPaymentMean : returnDocument.getPaymentMeans().getVisiblePaymentMeans()) {
                    // The loop does not stop early, so the last unlocked line seen is the one
                    // kept.
                    if (!documentPaymentMean.isLocked) {
                        lastPaymentMean = documentPaymentMean;
                    }
                }
            }
            return lastPaymentMean;
        }
    }

    /**
     * Passing null goes back to the automatic choice in getCurrentPaymentMean.
     */
    public void setCurrentPaymentMean(DocumentPaymentMean currentPaymentMean) {
        this.currentPaymentMean = currentPaymentMean;
    }

    /**
     * Sets isEditing on exactly the current line and clears it on the others; with no current line
     * every flag is cleared.
     */
    public void markCurrentPaymentMean() {

        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        for (DocumentPaymentMean tempPaymentMean : returnDocument.getPaymentMeans()) {
            tempPaymentMean.isEditing = tempPaymentMean == currentPaymentMean;
        }
    }

    /**
     * Returns 0 before createNewReturnHeader has created a return document.
     */
    public int getPaymentMeanRecordCount() {

        return returnDocument != null ? returnDocument.getPaymentMeans().getCount() : 0;
    }

    /**
     * Returns the return's live payment means list, not a copy.
     */
    public List<DocumentPaymentMean> getReturnPaymentMeans() {
        return returnDocument.getPaymentMeans();
    }

    /**
     * Checks numbering and resolution configuration, then records the returned units. With
     * sendToCentral the cloud is updated and its callback saves the return; otherwise the local
     * update calls onReturnedDocumentUnits directly. Any failed check reports an exception and
     * saves nothing.
     */
    public void saveAndUpdateSourceUnits(boolean includeTips, boolean sendToCentral) {

        if (configuration.useResolutionNumbers()) {

            int docTypeId = returnDocument.getHeader().documentTypeId;

            DocumentType documentType = documentTypeLoader.getDocumentType(docTypeId);
            String serie = documentType != null ? documentType.serie : null;

            // A document type without a serie stops the save, because saveInLocalDatabase needs
            // one to number the return.
            if (documentType == null || serie == null || serie.isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                return;
            }

            //Honduras: use of resolution numbers is mandatory.
            if (configuration.isHonduras() || documentType.useResolutionNumber) {

                // Resolution numbers are checked only for Honduras or for document types that use
                // them.
                if (documentType.resolutionNumber == null || documentType.resolutionDate == null || documentType.resolutionNumber.isEmpty()) {
                    sendException(new Exception(MsgCloud.getMessage("ResolutionNumberNotConfigured")));
                    return;
                }

                // Zero numbers left stops the save; -1 (not using resolution numbers) passes.
                if (getDocumentNumbersLeft() == 0) {
                    sendException(new Exception(MsgCloud.getMessage("MissingDocumentNumber")));
                    return;
                }

                // getDaysLeftForResolutionNumber returning -2 stops the save with a message whose
                // text depends on isHonduras; without a listener the check is skipped.
                if (getDaysLeftForResolutionNumber() == -2 && listener != null) {
                    if (configuration.isHonduras()) {
                        listener.onException(new Exception("La fecha l\u00edmite de emisi\u00f3n del n\u00famero CAI ha expirado"));
                    }
                    else {
                        listener.onException(new Exception("La fecha l\u00edmite de emisi\u00f3n del n\u00famero de resoluci\u00f3n ha expirado"));
                    }
                    return;
                }
            }
        }

        // Set before the update starts because the callback decides on this field whether to save
        // or delete.
        operationType = OperationType.SAVE_DOCUMENT;
        this.includeTips = includeTips;

        // With true, lines are identified by their current lineId, which are still the source line
        // ids before saveInLocalDatabase gives them new ones.
        DocumentReturnInfo returnInfo = getDocumentReturnInfo(true);

        // With sendToCentral the local update does not trigger the callback; the cloud's reply
        // does, so the save runs once.
        if (sendToCentral) {
            updateUnitsInLocal(returnInfo, false);
            updateUnitsInCloud(returnInfo);
        }
        else {
            updateUnitsInLocal(returnInfo, true);
        }
    }

    /**
     * Builds the returned units message: the source document id, each return line's id and units,
     * and the sum of the lines' amounts with taxes.
     */
    private DocumentReturnInfo getDocumentReturnInfo(boolean isSaveOperation) {

        DocumentReturnInfo info = new DocumentReturnInfo();
        info.setDocumentId(sourceDocument.getHeader().getDocumentId());
        info.totalAmount = BigDecimal.ZERO;

        for (DocumentLine documentLine : returnDocument.getLines()) {
            info.totalAmount = info.totalAmount.add(documentLine.getAggregateAmountWithTaxes());
            DocumentLineReturnInfo lineInfo = new DocumentLineReturnInfo();
            if (isSaveOperation) {
                lineInfo.lineId = documentLine.lineId;
            }
            else {
                // After a save, the original source line id lives in sourceLineId because
                // saveInLocalDatabase gave each line a new lineId; deletion therefore uses that
                // one.
                lineInfo.lineId = documentLine.sourceLineId;
            }
            lineInfo.units = documentLine.getUnits();
            info.getLines().add(lineInfo);
        }
        return info;
    }

    /**
     * Sends the returned units to the cloud; the outcome arrives later through
     * onReturnedDocumentUnits or onError.
     */
    private void updateUnitsInCloud(DocumentReturnInfo documentReturnInfo) {

        //we don't allow returning documents not delivered or void documents.
        if (isNotDeliveredAndVoid(documentReturnInfo) || returnDocument.isEmpty()) {
            sendException(new Exception(MsgCloud.getMessage("CantReturnSelectedDocument")));
            return;
        }

        // Runs only when the same checks as in updateUnitsInLocal pass, so an empty return is
        // never sent.
        salesService.returnSaleUnits(documentReturnInfo);
    }

    /**
     * Writes the returned units into the local sales data. With updateSourceDocument it also marks
     * the source as unsynchronized and calls the save or delete step at once, without waiting for
     * the cloud.
     */
    private void updateUnitsInLocal(DocumentReturnInfo documentReturnInfo, boolean updateSourceDocument) {
        try {

            //we don't allow returning documents not delivered or void documents.
            if (isNotDeliveredAndVoid(documentReturnInfo) || returnDocument.isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("CantReturnSelectedDocument")));
                return;
            }

            // The source units are recorded before the return itself is saved or deleted by the
            // callback.
            daoSale.returnSaleLineUnits(documentReturnInfo);

            if (updateSourceDocument) {
                daoSale.resetSynchronized(sourceDocument.getHeader().getDocumentId());
                onReturnedDocumentUnits(sourceDocument.getHeader().getDocumentId());
            }
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * True only when the returned total is zero and at least one return line is pending delivery
     * and not delivered in the back office.
     */
    private boolean isNotDeliveredAndVoid(DocumentReturnInfo documentReturnInfo) {

        if (documentReturnInfo.totalAmount.compareTo(BigDecimal.ZERO) == 0) {
            for (DocumentLine documentLine : returnDocument.getLines()) {
                if (!documentLine.isDeliveredInHiOffice() && documentLine.isDeliveryPending()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shared end of both flows: after a save request it saves the return and tells the listener;
     * after a delete request it deletes the return. It is reached from the cloud or from
     * updateUnitsInLocal.
     */
    @Override
    public void onReturnedDocumentUnits(UUID sourceDocumentId) {

        // operationType is set by saveAndUpdateSourceUnits or deleteReturnDocument before any
        // units update starts.
        switch (operationType) {
            case SAVE_DOCUMENT:
                saveInLocalDatabase();
                if (listener != null) listener.onReturnedDocumentUnits(sourceDocumentId);
                break;

            case DELETE_DOCUMENT:
                deleteInLocalDatabase();
                break;
        }
    }

    /**
     * Returns how many numbers remain in the return's resolution range, -1 when the document type
     * does not use resolution numbers, and 0 when anything fails. Honduras always checks document
     * type 4.
     */
    public int getDocumentNumbersLeft() {
        int documentsCount = 0;
        int documentType;

        try {

            if (configuration.isHonduras()) {

                DocumentType documentTypeObj = documentTypeLoader.getDocumentType(4);
                documentsCount = documentTypeLoader.getNumbersLeft(4, documentTypeObj.serie, documentTypeObj.maxNumber, configuration.getPosTypeConfiguration().numbersLeftBeforeWarning);

            } else {

                documentType = getReturnDocument().getHeader().documentTypeId;

                DocumentType documentTypeObj = documentTypeLoader.getDocumentType(documentType);

                if (documentTypeObj.useResolutionNumber) {
                    documentsCount = documentTypeLoader.getNumbersLeft(documentType, documentTypeObj.serie, documentTypeObj.maxNumber, configuration.getPosTypeConfiguration().numbersLeftBeforeWarning);
                }
                else {
                    documentsCount = -1; //does not use resolution numbers.
                }
            }
        }
        catch (Exception ex) {
            // An error gives 0, which saveAndUpdateSourceUnits treats the same as no numbers left.
            documentsCount = 0;
        }
        return documentsCount;
    }

    /**
     * Returns the days left on the resolution from documentTypeLoader, -1 when the type does not
     * use resolution numbers, and 0 on any error. Honduras always checks document type 4.
     */
    public int getDaysLeftForResolutionNumber() {

        int daysLeftForResolutionNumber;
        int documentType;

        try {

            if (configuration.isHonduras()) {
                documentType = 4;
            }
            else {
                documentType = getReturnDocument().getHeader().documentTypeId;
            }
            DocumentType documentTypeObj = documentTypeLoader.getDocumentType(documentType);

            //Honduras: use of resolution numbers is mandatory.
            if (configuration.isHonduras() || documentTypeObj.useResolutionNumber) {
                daysLeftForResolutionNumber = documentTypeLoader.getDaysLeftForResolutionNumber(documentType);
            }
            else {
                daysLeftForResolutionNumber = -1; //does not use resolution numbers.
            }
        }
        catch (Exception ex) {
            daysLeftForResolutionNumber = 0;
        }

        return daysLeftForResolutionNumber;
    }

    /**
     * Turns the edited return into a saved sale: makes its lines new, negated and renumbered,
     * numbers the document, negates the header discount, chooses the refund payment means,
     * converts discounts and charges into lines, calculates summaries, validates, saves and tells
     * the listener.
     */
    private void saveInLocalDatabase() {

        int docTypeId;
        boolean hasSourceDocumentLineToReturn;

        // Line numbers restart from 1 across the return; calculateNewLineNumbers returns the last
        // number used, so modifiers can take numbers of their own.
        int lineNumber = 0;
        for (DocumentLine line : returnDocument.getLines()) {

            // Each line is stored as a new row of the return document rather than an update of the
            // source row.
            line.setNew(true);

            if (configuration.getSaleWarehouseId() > 0) {
                line.warehouseId = configuration.getSaleWarehouseId();
            }
            // The source document id and the line's current number and id are kept as the return
            // link before the line gets its new id and number.
            line.returnSaleId = sourceDocument.getHeader().getDocumentId();
            line.returnLineNumber = line.lineNumber;
            line.sourceLineId = line.lineId;
            line.setDocumentId(returnDocument.getHeader().getDocumentId());
            line.setInvoiceId(returnDocument.getHeader().getDocumentId());
            lineNumber = line.calculateNewLineNumbers(lineNumber + 1);
            // A new lineId is set here, after sourceLineId has kept the old one for
            // deleteReturnDocument.
            line.setNewLineId();
            // Units, modifier prices, charges, discounts, offers, promotions, prorated fields and
            // serial numbers are all negated so the return is the exact opposite of the sale.
            line.negateUnits();
            line.negateModifierPrices();
            line.negateChargesDiscounts();
            line.negateOffersAndPromotions();
            line.negateProRatedFields();
            line.negateLineSerialNumbers();
            line.returnedUnits = 0;
            // Tags and serial numbers are dropped unless the line was read by RFID or the POS type
            // keeps serial numbers on returns.
            if (!line.rfidRead && !configuration.getPosType().getPosTypeConfiguration().keepSerialNumberOnReturns) {
                line.setTags(null);
                removeLineSerialNumbers(line, line.getLineSerialNumbers());
            }

            // For menu lines with several weighted taxes and a discount by amount, the discount is
            // replaced by its aggregate values before the line is recalculated.
            if (line.isMenu && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages() && line.isDiscountByAmount && line.getDiscountAmount().doubleValue() != 0) {
                line.setDiscountAmountWithTaxes(line.getAggregateDiscountWithTaxes());
                line.setDiscountAmount(line.getAggregateDiscount());
            }

            lineCalculator.calculateLine(returnDocument, line);
        }

        try {
            docTypeId = returnDocument.getHeader().documentTypeId;

            DocumentType documentType = documentTypeLoader.getDocumentType(docTypeId);

            // A type without a serie stops the save; only type 57 may fall back to the serie of
            // type 10.
            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {
                if (docTypeId == 57) {
                    documentType = documentTypeLoader.getDocumentType(10);
                    if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {
                        sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                        return;
                    }
                }
                else {
                    sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                    return;
                }
            }

            returnDocument.getHeader().setSerie(documentType.serie);
            // The number is taken from the serie only now, so a return that fails earlier never
            // uses up a number.
            returnDocument.getHeader().number = documentTypeLoader.getNextDocumentNumber(documentType.serie);
            returnDocument.getHeader().z = configuration.getCurrentZ();
            returnDocument.getHeader().setStartDate(new Date());
            returnDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            returnDocument.getHeader().setRealDate(DateUtils.getCurrentDate());
            returnDocument.getHeader().setTime(DateUtils.getCurrentTime());

            //Honduras: use of resolution numbers is mandatory.
            if (configuration.isHonduras() || documentType.useResolutionNumber) {

                // With resolution numbers the calculation options change: discounts apply after
                // taxes when the source included tax, and the customer does not pay discount
                // taxes.
                documentResolutionNumbers.assignResolutionNumbers(returnDocument);
                returnDocument.getHeader().applyDiscountAfterTaxes = sourceDocument.getHeader().isTaxIncluded;
                returnDocument.getHeader().customerPayDiscountTaxes = false;
                returnDocument.getHeader().setCalculateOptions(getCalculateOptions());

                if (configuration.isHonduras()) {
                    // Field 7500100 stores the resolution range text, in the Honduras format or
                    // the general one.
                    returnDocument.addDocumentData(7500100, getResolutionRangeNumbersHonduras(documentType.minNumber, documentType.maxNumber));
                }
                else {
                    returnDocument.addDocumentData(7500100, getResolutionRangeNumbers(documentType.minNumber, documentType.maxNumber));
                }
                returnDocument.setModified(true);
                returnDocument.getHeader().setModified(true);
            }

            // The service type is copied from the source only here, at save time.
            returnDocument.getHeader().serviceTypeId = sourceDocument.getHeader().serviceTypeId;

            hasSourceDocumentLineToReturn = hasSourceDocumentLineToReturn();
            //If the source document still has lines to return, the header discount lines are negated.
            if (hasSourceDocumentLineToReturn) {
                // Header discount lines are negated only while the source still has lines left to
                // return.
                returnDocument.negateHeaderDiscountLines();
            }
            //we negate the header discount by amount.
            if (returnDocument.getHeader().getDiscount().discountByAmount != 0) {
                // The discount by amount is negated in both the double copy and the BigDecimal
                // header value.
                returnDocument.getHeader().getDiscount().discountByAmount = -returnDocument.getHeader().getDiscount().discountByAmount;
            }
            if (returnDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
                returnDocument.getHeader().setDiscountByAmount(returnDocument.getHeader().getDiscountByAmount().negate());
            }

            // Totals are recalculated after all negations and before the lines are adjusted and
            // the payment means are chosen.
            totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);

            DocumentLinesAdjuster.INSTANCE.adjust(returnDocument);

            // A partial return, with a total that differs from the invoice and no taxes to return,
            // gets a rebuilt refund; otherwise every original payment is mirrored.
            if (originalTotalAmount.compareTo(returnDocument.getHeader().getNetAmount().abs()) != 0 && !containsTaxesToReturn) {

                //The payment means are reassigned to fill the amount.
                if (originalPaymentMeans.getPaymentMeansCount() == 1) {
                    // With a single original payment that payment refunds the amount, possibly
                    // with a cash remainder.
                    assignSourcePaymentMean();
                }
                else {
                    // Credit flags are refreshed from the payment mean table before the credit
                    // amount is summed.
                    for (DocumentPaymentMean sourcePaymentMean : originalPaymentMeans) {
                        sourcePaymentMean.isCreditPaymentMean = isCreditPaymentMean(sourcePaymentMean.paymentMeanId);
                    }

                    // Order of choice: credit first, then vouchers, then cash; source types 10 and
                    // 57 get no payment mean at all.
                    if (originalPaymentMeans.getCreditAmount().compareTo(BigDecimal.ZERO) != 0) {

                        assignCreditPaymentMean(originalPaymentMeans.getCreditAmount());
                    }
                    else {
                        if (originalPaymentMeans.countVoucherPaymentMeans() > 0) {

                            assignVoucherPaymentMean();
                        }
                        else if (sourceDocument.getHeader().documentTypeId != 10 && sourceDocument.getHeader().documentTypeId != 57) {
                            //budgets get no cash payment mean.
                            assignCashPaymentMean();
                        }
                    }
                }
            }
            else {
                // Full return: each original payment is mirrored, and totals are recalculated
                // again when taxes are returned.
                assignAllSourcePaymentMeans();

                if (containsTaxesToReturn) {
                    totalsCalculator.calculateDocument(returnDocument, false);
                }

                // The return also cancels the source's cover count.
                returnDocument.getHeader().coverCount = -sourceDocument.getHeader().coverCount;
                returnDocument.getHeader().setModified(true);
            }

            //The shift is the current one, not the one of the source document.
            returnDocument.getHeader().areaId = sourceDocument.getHeader().areaId;
            // The area comes from the source while the shift is the current one.
            returnDocument.getHeader().shiftId = shiftCalculator.getShiftId();
            // Header discount, service charge and total rounding become document lines before the
            // summaries are calculated.
            returnDocument.convertHeaderDiscountInDocumentLines();
            returnDocument.convertServiceChargeInDocumentLine();
            returnDocument.convertTotalRoundingInDocumentLine();
            // Auxiliary tax fields are filled from the tax table before the summaries are built.
            totalsCalculator.getAuxiliarTaxesFields(returnDocument.getTaxes(), daoTax);

            // Colombia and Paraguay use summaryLinesCalculator; every other country gets prorated
            // prices per line and SAFTCalculator summaries.
            if (configuration.isColombia() || configuration.isParaguay()) {
                returnDocument.summaryLines = summaryLinesCalculator.calculateSummaryLines(returnDocument);
            } else {
                for (DocumentLine documentLine : returnDocument.getLines()) {
                    calculateProRatedPrices(returnDocument, documentLine);
                }
                returnDocument.summaryLines = SAFTCalculator.calculateSummaryLines(returnDocument, daoTax);
            }

            // Amounts are checked and the document is validated and audited before it is stored.
            SAFTCalculator.checkDocumentAmounts(returnDocument);
            DocumentValidator.validateDocument(returnDocument, globalAuditManager, true);
            // Despite the variable name, this loop goes over document lines and gives any line
            // without a warehouse the POS sale warehouse.
            for (DocumentLine paymentMean : returnDocument.getLines()) {
                if (paymentMean.warehouseId <= 0) {
                    paymentMean.warehouseId = configuration.getPos().saleWarehouseId;
                }
            }
            // The sale and its summary lines are saved separately; an exception in either is sent
            // to the listener, and a failure on the second leaves the sale already saved.
            daoSale.saveSale(returnDocument);
            daoSale.saveSaleLinesSummary(returnDocument.summaryLines);
            globalAuditManager.audit("RETURN - DOCUMENT SAVED", "Serie-Number: " + returnDocument.getHeader().getSerieAndNumber(), returnDocument);
            // The discount and service charge lines added for saving are removed again from the
            // in-memory document afterwards.
            returnDocument.removeDiscountAndServiceChargeLines();
            if (listener != null) listener.onDocumentSaved();
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Throws when the return cannot be issued under Portugal, Angola or France rules: the external
     * module is missing, the serie is empty, the clock is not after the last document, or no
     * control code exists while the serie has already advanced. Other countries pass.
     */
    public void checkPrerequisites(boolean isExternalModuleInstalled) throws Exception {

        String lastControlCode;
        int numberToPrint;
        String serie = returnDocument.getHeader().getSerie();

        if (configuration.isPortugal() || configuration.isAngola() || configuration.isFrance()) {
            if (isExternalModuleInstalled) {
                if (serie == null || serie.isEmpty()) {
                    throw new Exception(MsgCloud.getMessage("SerieNotConfigured"));
                }
                else if (!currentDateIsAfterLastDocumentDate()) {
                    // The message adds the current date and time so the user can compare them with
                    // the last document.
                    throw new Exception(MsgCloud.getMessage("LastDocumentisAfterCurrenTime") + "\n" + DateUtils.getCurrentDateAsString() + " " + DateUtils.getCurrentTimeAsString());
                }

                //the most recent control code, found in the local database.
                lastControlCode = getLastControlCode(serie);

                // Inside this branch the country test is always false, so the check only applies
                // to documents that are not room charges.
                if ((lastControlCode == null || lastControlCode.isEmpty()) && ((!configuration.isPortugal() && !configuration.isAngola() && !configuration.isFrance()) || !returnDocument.getHeader().isRoomCharge)) {
                    numberToPrint = getNumber(serie);

                    if (numberToPrint > 1) { //we exclude initial 0, and 1 which is the normal next number.
                        throw new Exception(MsgCloud.getMessage("CodeControlNotFound") + " : " + serie);
                    }
                }
            } else {
                throw new Exception(MsgCloud.getMessage("ExternalModuleNotInstalled"));
            }
        }
    }

    /**
     * Returns the last subtotal control code recorded for the serie, or null for a null or empty
     * serie.
     */
    public String getLastControlCode(String serie) {

        if (serie == null || serie.isEmpty()) {
            return null;
        }
        return fiscalPrinterHelper.getLastSubtotalControlCode(serie);
    }

    /**
     * Returns the next number from daoDocumentType, or 0 for a null serie or on any error;
     * checkPrerequisites only throws above 1.
     */
    private int getNumber(String serie) {

        if (serie == null) {
            return 0;
        }
        try {
            return daoDocumentType.getNextNumber(serie, 1);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Closes the return without a fiscal printer: marks it closed and unprinted, refreshes the
     * dates, refunds loyalty discounts and totalizes. Failures go straight to the listener.
     */
    public void totalize() {

        try {

            returnDocument.getHeader().isClosed = true;
            returnDocument.getHeader().printCount = 0;
            returnDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            returnDocument.getHeader().setRealDate(DateUtils.getCurrentDate());
            // Loyalty refunds run before the sale is totalized, so a refund error stops the
            // totalization.
            refundLoyaltyCardDiscounts();
            daoSale.totalizeSale(returnDocument);
            if (listener != null) listener.onDocumentTotalized();
        } catch (Exception ex) {
            if (listener != null) listener.onException(ex);
        }
    }

    /**
     * First step of a fiscal printer totalization: loads the shop for the printer and refunds
     * loyalty discounts. Returns the serie's last control code, or null after reporting a failure.
     */
    public String startTotalizationWithFiscalPrinter() {
        String controlCode;
        try {
            getReturnDocument().getHeader().shop = fiscalPrinterHelper.getShop(getReturnDocument().getHeader().shopId);
            refundLoyaltyCardDiscounts();
            controlCode = fiscalPrinterHelper.getLastControlCode(getReturnDocument().getHeader().getSerie());
            return controlCode;
        }
        catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Second step after the printer has answered: stores the serie and number given by the
     * printer, control code, printable block, image, ISO id and extra fields, then closes, saves
     * and totalizes the return.
     */
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult result, boolean ticketIsEmpty) {
        try {
            // Serie and number are replaced only when the printer returned a serie.
            if (result.serie != null && !result.serie.isEmpty()) { //if we have documentNumber and serie.
                returnDocument.getHeader().setSerie(result.serie);
                returnDocument.getHeader().number = result.number;
            }

            returnDocument.getHeader().controlCode = result.controlCode;
            returnDocument.getHeader().setBlockToPrint(result.blockToPrint);
            returnDocument.getHeader().setUrlImage(result.urlImage);
            returnDocument.fillDynamicTables(result);

            if (result.existsReplacingDocumentToPrint()) {
                returnDocument.getHeader().ticketToPrint = result.replacingDocumentToPrint;
            }

            returnDocument.getHeader().isoDocumentId = result.isoDocumentId;

            // Each extra field updates the existing data entry with that id or adds a new one,
            // always tied to the return's document id.
            if (result.additionalFields != null && !result.additionalFields.isEmpty()) {
                for (Integer fieldId : result.additionalFields.keySet()) {

                    DocumentData documentData = returnDocument.getDocumentData(fieldId);

                    if (documentData == null) {
                        documentData = new DocumentData();
                        documentData.setDocumentId(returnDocument.getHeader().getDocumentId());
                        documentData.fieldId = fieldId;
                        documentData.value = result.additionalFields.get(fieldId);

                        returnDocument.getDocumentDataList().add(documentData);
                    } else {
                        documentData.setDocumentId(returnDocument.getHeader().getDocumentId());
                        documentData.value = result.additionalFields.get(fieldId);
                    }
                }
            }

            returnDocument.getHeader().isClosed = true;
            // An empty ticket counts as not printed.
            returnDocument.getHeader().printCount = ticketIsEmpty ? 0 : 1;
            returnDocument.setModified(true);

            // The sale is saved before it is totalized, so the printer data is stored first.
            daoSale.saveSale(returnDocument);
            daoSale.totalizeSale(returnDocument);

            if (listener != null) listener.onDocumentTotalized();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Encodes the receipt number format: Honduras always uses 8 digits with leading zeros; other
     * countries use the POS type settings.
     */
    private String getCalculateOptions() {

        CalculateOptions calculateOptions = new CalculateOptions();

        if (configuration.isHonduras()) {
            calculateOptions.useLeftZerosInReceiptNumber = true;
            calculateOptions.digitCountInReceiptNumber = 8;
        } else {
            calculateOptions.useLeftZerosInReceiptNumber = configuration.getPosTypeConfiguration().useLeftZerosInReceiptNumber;
            calculateOptions.digitCountInReceiptNumber = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
        }

        return calculateOptions.getOptionsAsString();
    }

    /**
     * Builds the range text from the two limits padded to the POS type digit count, starting with
     * "Desde PREF" and with " Hasta " between them. Paraguay gets an empty string.
     */
    private String getResolutionRangeNumbers(int minNumber, int maxNumber) {

        //Paraguay: no range numbers.
        if (configuration.isParaguay()) {
            return "";
        }

        int numbersToUse = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;

        return "Desde PREF " + StringUtils.fillWithZeros(minNumber, numbersToUse) + " Hasta " + StringUtils.fillWithZeros(maxNumber, numbersToUse);
    }

    /**
     * Honduras format: both limits padded to 8 digits, joined by " - ".
     */
    private String getResolutionRangeNumbersHonduras(int minNumber, int maxNumber) {
        return StringUtils.fillWithZeros(minNumber, 8) + " - " + StringUtils.fillWithZeros(maxNumber, 8);
    }

    /**
     * True when any return payment line is locked; false when no return document exists.
     */
    public boolean existsLockedPaymentMeans() {

        if (returnDocument != null) {
            for (DocumentPaymentMean sourcePaymentMean : returnDocument.getPaymentMeans()) {
                if (sourcePaymentMean.isLocked) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reverts the returned units of a saved return and then deletes it. Online the cloud's
     * callback triggers the deletion; offline the local update triggers it directly.
     */
    public void deleteReturnDocument(boolean isOnline) {

        operationType = OperationType.DELETE_DOCUMENT;

        // With false, lines are identified by sourceLineId, the original ids kept when the return
        // was saved.
        DocumentReturnInfo documentReturnInfo = getDocumentReturnInfo(false);

        // Online, the local update runs without triggering the callback, so only the cloud reply
        // deletes the return.
        if (isOnline) {
            globalAuditManager.audit("RETURN - REVERT RETURNED UNITS", "Revert returned units at CLOUD", returnDocument);
            updateUnitsInCloud(documentReturnInfo);
            updateUnitsInLocal(documentReturnInfo, false);
        }
        else {
            globalAuditManager.audit("RETURN - REVERT RETURNED UNITS", "No conection. revert returned units locally", returnDocument);
            updateUnitsInLocal(documentReturnInfo, true);
        }
    }

    /**
     * Deletes the return and tries to get its number back; both outcomes are audited, and only
     * exceptions reach the listener.
     */
    private void deleteInLocalDatabase() {

        try {

            UUID documentId = returnDocument.getHeader().getDocumentId();
            int documentType = returnDocument.getHeader().documentTypeId;
            String serie = returnDocument.getHeader().getSerie();
            int number = returnDocument.getHeader().number;

            if (daoSale.deleteSaleAndRecoverNumber(documentId, documentType, serie, number)) {
                globalAuditManager.audit("RETURN - DELETED RETURN DOCUMENT", "Deleted and number recovered. " + returnDocument.getHeader().getSerieAndNumber(), returnDocument);
            } else {
                globalAuditManager.audit("RETURN - PROBLEM DELETING DOCUMENT", "Number not recovered. " + returnDocument.getHeader().getSerieAndNumber(), returnDocument);
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * True when the source still has at least one line that is not fully returned; false for no
     * source or an empty one.
     */
    public boolean hasSourceDocumentLineToReturn() {

        if (sourceDocument != null) {
            for (DocumentLine line : sourceDocument.getLines()) {
                if (!line.isReturned()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Pulls the return's discount lines back into the source, then, when the source has header
     * discount lines, copies them all to the return. Copied lines of type 3 get -1 as line number
     * and payment line number.
     */
    public void assignAllSourcePaymentMeanChargesAndDiscountsToReturn() {

        sourceDocument.assignHeaderDiscountLinesFromOther(returnDocument, false);

        if (!sourceDocument.getHeader().getHeaderDiscountLines().isEmpty()) {

            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, true);

            for (DocumentLine line : returnDocument.getHeader().getHeaderDiscountLines()) {
                if (line.lineType == 3) {
                    line.lineNumber = -1;
                    line.paymentMeanLineNumber = -1;
                }
            }
        }
    }

    /**
     * Saves the current return document; see the overload.
     */
    public boolean saveDocument() {
        return saveDocument(returnDocument);
    }

    /**
     * Returns true when the sale was saved, or false after reporting the exception to the
     * listener.
     */
    public boolean saveDocument(Document document) {
        try {

            daoSale.saveSale(document);
            return true;

        } catch (Exception ex) {
            sendException(ex);
        }

        return false;
    }

    /**
     * Same pattern as saveDocument, for the tax-free data of a document.
     */
    public boolean saveTaxFree(Document document){
        try {

            daoSale.saveTaxFree(document);

        } catch (Exception e) {
            sendException(e);
            return false;
        }
        return true;
    }

    /**
     * @return true if current date is after the date of the last documents in local DB.
     */
    private boolean currentDateIsAfterLastDocumentDate() {
        boolean result = false;
        try {
            Date lastDocumentDateTime = daoSale.getLastDocumentDateTime();
            Date currentDateTime = DateUtils.getCurrentDateTime();

            // No previous document counts as after; any exception leaves the result false and
            // blocks the return in checkPrerequisites.
            if (lastDocumentDateTime == null || (currentDateTime.after(lastDocumentDateTime))) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Prorates using the line's own price list.
     */
    private void calculateProRatedPrices(Document document, DocumentLine line) {

        proRatedPricesCalculator.calculateProRatedPrices(document, line, line.priceListId);

    }

    /**
     * Any lookup error counts as a product without batches.
     */
    public boolean isProductUsingBatches(int productId) {
        try {
            return daoProduct.useBatches(productId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the original payments with the same payment mean id that the payment gateway can
     * execute; changePaymentMean only uses the result when there is exactly one.
     */
    public List<DocumentPaymentMean> getSameOriginalElectronicPayments(PaymentMean paymentMean) {
        List<DocumentPaymentMean> originalPaymentMeans = new ArrayList<>();
        for (DocumentPaymentMean originalPaymentMean : this.originalPaymentMeans) {
            if (originalPaymentMean.paymentMeanId == paymentMean.paymentMeanId && paymentGatewayUtils.canExecutePaymentGateway(originalPaymentMean)) {
                originalPaymentMeans.add(originalPaymentMean);
            }
        }
        return originalPaymentMeans;
    }

    /**
     * Cloud failure of returnSaleUnits: updates the connection status and reports the title as an
     * exception, so no save or delete step follows.
     */
    @Override
    public void onError(String title, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String message) {

        CloudConnectionStatusHelper.doConnectionControl(errorType);
        sendException(new Exception(title));
    }

    /**
     * Every error in this editor goes through here, so without a listener errors are silently
     * ignored.
     */
    private void sendException(Exception ex) {
        if (listener != null) listener.onException(ex);
    }

    /**
     * Passes the document straight to HioScreenService.
     */
    public void returnHioscreenLinesOfDocument(Document document) {

        hioScreenService.returnHioscreenLinesOfDocument(document);
    }

    /**
     * When the source has a loyalty card type, loads the card and moves the lines of its discount
     * reason product to the return before anything else, then marks the first return line as fixed
     * and a discount reason. Any error is ignored.
     */
    private void moveLoyaltyDiscountLineToReturn(Document sourceDocument, Document returnDocument) {
        try {
            if (sourceDocument.getHeader().getLoyaltyCardTypeId() > 0) {

                // The card is kept in the loyaltyCard field for refundLoyaltyCardDiscounts at
                // totalization.
                loyaltyCard = loyaltyCardLoader.loadLoyaltyCardSync(sourceDocument.getHeader().getLoyaltyCardNumber());

                Product product = daoProduct.getFullProduct(loyaltyCard.getLoyaltyCardType().getDiscountReasonId());

                // Iterates over a copy because moveLinesToReturn can remove lines from the source
                // list.
                for (DocumentLine line : new ArrayList<>(sourceDocument.getLines())) {
                    if (line.getProductSizeId() == product.getFirstProductSizeId()) {
                        moveLinesToReturn(new ArrayList<>(Collections.singletonList(line.lineNumber)), null);
                    }
                }

                // The return is empty before this method runs, so the first line is the first one
                // moved here.
                if (!returnDocument.getLines().isEmpty()) {
                    returnDocument.getLines().get(0).isFixed = true;
                    returnDocument.getLines().get(0).isDiscountReason = true;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives back to the card whatever the discount reason lines used: points when the card type
     * has an amount per point, otherwise the amount itself.
     */
    private void refundLoyaltyCardDiscounts() {
        if (loyaltyCard != null) {

            for (DocumentLine line : returnDocument.getLines()) {

                if (!line.isDiscountReason) {
                    continue;
                }

                if (loyaltyCard.getLoyaltyCardType().getAmountByPoint().compareTo(BigDecimal.ZERO) > 0) {
                    // RoundingMode.DOWN truncates toward zero: a net of 7.50 with 2 per point
                    // gives 3 points, and -7.50 gives -3.
                    int score = line
                            .getNetAmount()
                            .divide(loyaltyCard.getLoyaltyCardType().getAmountByPoint(), 0, RoundingMode.DOWN)
                            .intValue();

                    voucherManager.refundLoyaltyCardPointsSync(returnDocument.getHeader().getDocumentId(), loyaltyCard, score);
                }
                else {
                    // Without points the line's net amount itself is refunded to the card.
                    voucherManager.refundAmountSync(returnDocument.getHeader().getDocumentId(), line.getNetAmount(), loyaltyCard);
                }
            }
        }
    }

    /**
     * Tells onReturnedDocumentUnits whether a units update belongs to saving or to deleting the
     * return.
     */
    private enum OperationType {
        SAVE_DOCUMENT,
        DELETE_DOCUMENT
    }
}
