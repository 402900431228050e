/*
 * Models a sales, purchase or stock document as a header, a list of lines, document taxes, payment
 * means and a list of numeric-keyed document-data entries. The class is serialized to XML with the
 * Simple framework; only annotated fields travel, and the import date goes out as a coded string.
 * Most methods either total the lines, or move header-level concepts (discount, service charge,
 * total rounding, charges by payment mean) between header objects and special line types. Other
 * methods split a header discount between documents during split payments, build or flatten the
 * line tree, and merge fiscal-plugin dynamic tables by module. Many getters lazily create and
 * store their list, so callers may add to the result.
 */
package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.advancePayment.AdvancePayment;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.chargeDiscount.ChargeDiscountCalculationMethod;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.dynamicTables.DynamicAttributeValue;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.product.ProductUnit;
import icg.tpv.entities.product.ProductUnitList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.XmlDataUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Document extends BaseEntity {
    
    /**
     * Internal state codes are plain int constants rather than an enum, so they are compared with
     * == and can be stored in int fields; UNKNOWN is the only negative value.
     */
    public static class InternalState {
        public final static int OPEN = 0;
        public static final int FINISHED = 1;
        public static final int REOPENED = 2;
        public static final int WORKING = 3;
        public static final int WORKING_RESTRICTED = 4;
        public static final int VOID = 5;
        public static final int UNKNOWN = -1;
    }

    private static final long serialVersionUID = -6650123146181246698L;

    /**
     * Consecutive selectors from 1 to 9, one per part of a document, from header to currency.
     */
    public static final int INFO_HEADER = 1;
    public static final int INFO_LINES = 2;
    public static final int INFO_TAXES = 3;
    public static final int INFO_PAYMENTMEANS = 4;
    public static final int INFO_SHOP = 5;
    public static final int INFO_PROVIDER = 6;
    public static final int INFO_CUSTOMER = 7;
    public static final int INFO_SELLER = 8;
    public static final int INFO_CURRENCY = 9;

    /**
     * Not serialized; getApiAction turns a null value into an empty string, so callers never see
     * null.
     */
    private String apiAction;
    
    @Element(required=false)
    private boolean updateCustomerDisallowed;

    /**
     * Its mere presence is what isDocumentFiscalized tests; the contents are not inspected in this
     * class.
     */
    @Element(required=false)
    private DocumentFiscalInformation fiscalInformation;
    
    private boolean validToFiscalize;

    /**
     * Instance constant used to turn percentages into factors in the split-payment proportions and
     * in the gross-amount discount maths.
     */
    private final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    /**
     * Stays null until getSummaryLines creates it or assignSummaryLines replaces it; code inside
     * this class that reads it should go through the getter.
     */
    @ElementList(entry = "summaryLine", inline = true, required = false)    
    public List<DocumentLineSummary> summaryLines = null;

    
    /**
     * Key/value entries identified by fieldId. Several methods read fixed fieldId ranges from
     * here, and the DocumentDataBuilder helpers write to it through getDocumentDataList, which
     * creates the list on first use.
     */
    @ElementList(entry = "documentData", inline = true, required = false)    
    private List<DocumentData> documentDataList = null;   

    @ElementList(entry = "documentOffer", inline = true, required = false, type = DocumentOffer.class)
    public List<DocumentOffer> offers = null;
    
    /**
     * Null until getMixMatchCoupons creates it; the copy constructor appends the source's coupon
     * objects to it by reference.
     */
    @ElementList(entry = "DocumentMixMatchCoupon", inline = true, required = false)
    private List<DocumentMixMatchCoupon> mixMatchCoupons = null;
    
    /**
     * Filled either directly or, through getMixMatchUsedCouponIdsFromData, from a fieldId range in
     * the document data.
     */
    @ElementList(required = false)
    private List<String> mixMatchUsedCouponIds = null;    
    
    /**
     * Filled either directly or, through getOnlyOneApplicationMixMatchIdsFromData, by parsing a
     * fieldId range of the document data as longs.
     */
    @ElementList(required = false)
    private List<Long> onlyOneApplicationMixMatchIds = null;

    //list for the fiscal plugins. Each fiscal plugin module has a different moduleId. Every moduleId has a list of 0 or n tables with name DocFiscal
    @Element(required = false)
    public DynamicTable docFiscal = new DynamicTable();
    
    //list for the fiscal plugins. Each fiscal plugin module has a different moduleId. Every moduleId has a list of 0 or n tables with name DocFiscal
    @ElementList(required = false)
    public List<DynamicTable> docsFiscal = new ArrayList<>();

    /**
     * Initialized to an empty list, so it is never null unless a caller assigns null to this
     * public field.
     */
    @ElementList(required = false)
    public List<Carrier> carriers = new ArrayList<>();

    /**
     * Kept unique by alias when cards are added through addLoyaltyCard; a plain add through the
     * getter skips that check.
     */
    @ElementList(entry = "LoyaltyCard", inline = true, required = false)    
    private List<LoyaltyCard> loyaltyCards = null;

    /**
     * Not serialized; separate from the loyaltyCards list and not kept in sync with it here.
     */
    public LoyaltyCard loyaltyCard;
    
    /**
     * Defaults to zero and its getter maps null to zero, so readers never need a null check.
     */
    private BigDecimal sourceDocPositiveAmount = BigDecimal.ZERO;

    /**
     * Same null-to-zero rule as sourceDocPositiveAmount through its getter.
     */
    private BigDecimal otherAdvancedPaymentsCashAmount = BigDecimal.ZERO;

    /**
     * XML carrier for importDate: prepare encodes importDate into it before writing, commit
     * decodes it after reading, and both commit and release clear it afterwards.
     */
    @Element(required = false)
    private String codedImportDate = null;

    /**
     * Serialized flag with a false default; nothing in this class reads it.
     */
    @Element(required = false)
    public boolean isDeleted = false;

    /**
     * Serialized with its accessors isFrontRestPos and setFrontRestPos.
     */
    @Element(required = false)
    private boolean isFrontRestPos= false;

    public boolean isLoadedFromCloud = false;

    //If it is not null, it informs if the document has to be added to an existing table uuid
    @Element(required = false)
    private String tableUUID = null;

    /**
     * Not serialized; getQrURL maps null to an empty string.
     */
    private String qrURL = "";

    @Element(required = false)
    private boolean returnRemainingUnits = false;

    /**
     * May stay null; getAdvancePaymentList then returns a new empty list each time without storing
     * it, so adding to that result does not change the document.
     */
    @ElementList(entry = "advancePaymentList", inline = true, required = false)
    private List<AdvancePayment> advancePaymentList = null;

    /**
     * Final map keyed by Integer; the reference cannot be replaced, only its contents changed.
     */
    public final HashMap<Integer, DocumentLine> productChanges = new HashMap<>();
    public boolean isCashdroNotAvailableChange = false;    
    
    public int copyToPrint = 0;
    public boolean serviceTypeNotInitialized = false;
    /**
     * Starts at 0, which equals DOC_PRINT_NOT_REQUESTED below.
     */
    public int docPrintAction = 0;

    public static final int DOC_PRINT_NOT_REQUESTED = 0;
    public static final int DOC_PRINT_REQUESTED = 1;
    public static final int DOC_SEND_EMAIL_REQUESTED= 2;

    /**
     * Starts as an empty list and getCoupons returns the field as is, so setCoupons must not be
     * given null because getPrintableCoupons and containsCoupon iterate it without a check.
     */
    @ElementList(entry = "documentCoupon", inline = true, required = false, type = DocumentCoupon.class)
    private List<DocumentCoupon> coupons = new ArrayList<>();

    /**
     * Like coupons, initialized here and returned by getCouponesUsados without any lazy creation.
     */
    @ElementList(entry = "cuponUsado", inline = true, required = false, type = CuponUsado.class)
    private List<CuponUsado> cuponesUsados = new ArrayList<>();

    /**
     * getDocumentPromotions recreates this when null, but getPromotionByPromotionId iterates the
     * field directly.
     */
    @ElementList(entry = "documentPromotion", inline = true, required = false, type = DocumentPromotion.class)
    private List<DocumentPromotion> documentPromotions = new ArrayList<>();

    /**
     * Filled from document-data field 8500000 by assignConfirmationMessageIdsFromDocData, which
     * splits that value on commas.
     */
    public ConfirmationMessageIdsList confirmationMessageIds = new ConfirmationMessageIdsList();

    public HashMap<Integer, BigDecimal> taxesRounding = new HashMap<>(); //Map taxId and BigDecimal containing rounding per taxId in that document

    public boolean isQueue = false;

    /**
     * These four delivery-zone values are copied by copyDeliveryZone from this document into the
     * document passed as argument.
     */
    public double minZoneAmount = 0;
    public double minOrderAmountFreeDelivery = 0;
    public int zoneProductId = 0;
    public int zoneProductSizeId = 0;

    @Element(required = false)
    public boolean isOrderInvoice;
    @Element(required = false)
    public boolean isFullReturn;
    @Element(required = false)
    public SubTotal subTotal;
    @Element(required = false)
    public int labelTemplateId;
    
    /**
     * Created by both constructors; getHeader has no lazy creation, so setHeader(null) makes most
     * methods here throw NullPointerException.
     */
    @Element(required = false)
    private DocumentHeader header;
    /**
     * Serialized inline as repeated line elements; getLines recreates the container when null, but
     * getLastLine, getFirstLine, getMaxKitchenOrder and several others read this field directly.
     */
    @ElementList(entry = "line", inline = true, required = false, type = DocumentLine.class)
    private DocumentLines lines;
    /**
     * Serialized inline as repeated tax elements; getTaxes recreates the container when null.
     */
    @ElementList(entry = "tax", inline = true, required = false, type = DocumentTax.class)
    private DocumentTaxes taxes;
    /**
     * Null after default construction; getCashInDocuments creates and stores an empty list on
     * first call.
     */
    @ElementList(entry = "cashInDocs", inline = true, required = false)
    private List<CashInDocument> cashInDocuments;

    /**
     * Public but created lazily by getConsumptionTickets.
     */
    @ElementList(required = false)    
    public List<ConsumptionTicket> consumptionTickets;

    /**
     * Each payment-means container holds a back-reference to its document; setPaymentMeans and the
     * lazy branch of getPaymentMeans set it.
     */
    @ElementList(entry = "paymentMean", inline = true, required = false, type = DocumentPaymentMean.class)
    private DocumentPaymentMeans paymentMeans;

    @ElementList(entry = "dynamicAttributeValue", inline = true, required = false, type = DynamicAttributeValue.class)
    public List<DynamicAttributeValue> dynamicAttributeValueList;

    /**
     * Not serialized; getHiofficeCoupons returns a fresh empty list when this is null, without
     * storing it.
     */
    public List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> hiofficeCoupons;

    public Object externalAPIData;

    /**
     * addReceiptImage appends image entries here, numbering them after the highest existing
     * receipt line number.
     */
    @ElementList(entry = "receipt", inline = true, required = false, type = DocumentReceiptLine.class)
    private List<DocumentReceiptLine> receiptLines;

    public PaymentReceipt paymentReceipt;

    private boolean creditTotalized;

    private boolean guideDocument;

    public boolean launchTaxFree;

    /**
     * Not serialized directly; it travels through codedImportDate and is only set to the current
     * time by setImportDate or from XML by commit.
     */
    private Timestamp importDate;

    /**
     * Created on demand by getTaxFree, so the getter never returns null.
     */
    @Element(required = false)
    private DocumentTaxFree taxFree;
    
    /**
     * Starts with empty header, lines, taxes and payment means; setPaymentMeans is used so the
     * payment means get their back-reference to this document.
     */
    public Document() {
        header = new DocumentHeader();
        lines = new DocumentLines();
        taxes = new DocumentTaxes();
        cashInDocuments = null;
        setPaymentMeans(new DocumentPaymentMeans());
    }

    /**
     * A null source yields the same empty document as the default constructor. Otherwise header,
     * lines and taxes go through their own copy constructors, cash-in documents are copied one by
     * one, and fiscal tables and mix-match coupons are shared by reference. Document data, summary
     * lines, offers, coupons, promotions and the other lists keep their field-initializer values.
     */
    public Document(Document document) {
        if (document == null) {
            header = new DocumentHeader();
            lines = new DocumentLines();
            taxes = new DocumentTaxes();
            cashInDocuments = null;
            setPaymentMeans(new DocumentPaymentMeans());
        } else {
            header = new DocumentHeader(document.getHeader());
            lines = new DocumentLines(document.getLines());
            taxes = new DocumentTaxes(document.getTaxes());
            // addAll puts the same DynamicTable objects in both documents, so editing a table
            // through one document changes it in the other.
            docsFiscal.addAll(document.docsFiscal);

            if (document.dynamicAttributeValueList != null) {
                dynamicAttributeValueList = new ArrayList<>(document.dynamicAttributeValueList);
            }

            // Copied taxes without a document id are bound to the id of the copied header, so they
            // are linked to this document when persisted.
            for (DocumentTax documentTax : taxes) {
                if (documentTax.getDocumentId() == null) {
                    documentTax.setDocumentId(header.getDocumentId());
                }
            }

            if (document.cashInDocuments != null) {
                cashInDocuments = new ArrayList<>();
                for (CashInDocument cashInDoc : document.cashInDocuments) {
                    cashInDocuments.add(new CashInDocument(cashInDoc));
                }
            }

            // The source's payment means are cloned and then rebound to this document through
            // setPaymentMeans; payment means without a document id get the header's id.
            setPaymentMeans(document.getPaymentMeans().clonePaymentMeans());
            for (DocumentPaymentMean mean : getPaymentMeans()) {
                if (mean.getDocumentId() == null) {
                    mean.setDocumentId(header.getDocumentId());
                }
            }
            // Reading through the source's getters also creates empty lists on the source when its
            // fields were null, a side effect on the argument.
            for (Long mixMatchId : document.getOnlyOneApplicationMixMatchIds()) {
                getOnlyOneApplicationMixMatchIds().add(mixMatchId);
            }
            for (DocumentMixMatchCoupon coupon : document.getMixMatchCoupons()) {
                getMixMatchCoupons().add(coupon);
            }
            for (String couponId : document.getMixMatchUsedCouponIds()) {
                getMixMatchUsedCouponIds().add(couponId);
            }            
        }
    }

    //This method makes sure the list is not null.
    public List<DocumentData> getDocumentDataList() {
        // The new list is stored in the field, so entries added to the returned list belong to the
        // document.
        if (documentDataList == null) {
            documentDataList = new ArrayList<>();
        }
        return documentDataList;
    }

    public void setDocumentDataList(List<DocumentData> documentDataList) {
        this.documentDataList = documentDataList;
    }
        
    public List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> getHiofficeCoupons() {
        // The empty list is not stored, so anything added to it is lost.
        return hiofficeCoupons == null ? new ArrayList<>() : hiofficeCoupons;
    }
    
    public List<DocumentMixMatchCoupon> getMixMatchCoupons() {
        if (mixMatchCoupons == null) {
            mixMatchCoupons = new ArrayList<>();
        }
        return mixMatchCoupons;
    }

    public void setMixMatchCoupons(List<DocumentMixMatchCoupon> mixMatchCoupons) {
        this.mixMatchCoupons = mixMatchCoupons;
    }

    public List<String> getMixMatchUsedCouponIds() {
        if (mixMatchUsedCouponIds == null){
            mixMatchUsedCouponIds = new ArrayList<>();
        }
        return mixMatchUsedCouponIds;
    }

    /**
     * The setter's name differs from the getter's (Coupons versus Coupon); callers must use this
     * exact name.
     */
    public void setMixMatchUsedCouponsIds(List<String> mixMatchUsedCouponIds) {
        this.mixMatchUsedCouponIds = mixMatchUsedCouponIds;
    }
    
    //Migration method
    public List<String> getMixMatchUsedCouponIdsFromData() {
        // Falls back to document data only when the list is null or empty, reading string values
        // with fieldId from 7000200 to 7000399 inclusive. The result is stored, so later calls
        // return the same list even if the document data changes afterwards.
        if (mixMatchUsedCouponIds == null || mixMatchUsedCouponIds.isEmpty()) {
            mixMatchUsedCouponIds = getStringDocumentData(7000200, 7000399);
        }
        return this.mixMatchUsedCouponIds;
    }
          

    public List<Long> getOnlyOneApplicationMixMatchIds() {
        if (onlyOneApplicationMixMatchIds == null){
            onlyOneApplicationMixMatchIds = new ArrayList<>();
        }
        return onlyOneApplicationMixMatchIds;
    }

    public void setOnlyOneApplicationMixMatchIds(List<Long> onlyOneApplicationMixMatchIds) {
        this.onlyOneApplicationMixMatchIds = onlyOneApplicationMixMatchIds;
    }
    
    //Migration method   
     public List<Long> getOnlyOneApplicationMixMatchIdsFromData() {
        if (onlyOneApplicationMixMatchIds == null || onlyOneApplicationMixMatchIds.isEmpty()) {
            // Same fallback as the used coupon ids, but over fieldId 7000400 to 7000599 inclusive,
            // and the values are parsed as longs; non-numeric values are dropped.
            onlyOneApplicationMixMatchIds = getLongDocumentData(7000400, 7000599);
        }
        return this.onlyOneApplicationMixMatchIds;
    }
         
    /**
     * Collects entries with fieldId within the inclusive range, in list order. Values that
     * Long.valueOf cannot parse, including null, are skipped silently rather than stopping the
     * scan.
     */
    private List<Long> getLongDocumentData(int fieldId1, int fieldId2){
        List<Long> ans = new ArrayList<>();
        for (DocumentData documentData : getDocumentDataList()) {              
            if (documentData.fieldId>=fieldId1&&documentData.fieldId<=fieldId2)
                try {
                    ans.add(Long.valueOf(documentData.value));
                } catch (Exception e) {                 
                }
        }  
        return ans;
    }  
    
    /**
     * Collects raw values for the inclusive fieldId range in list order; a null value is added as
     * null rather than skipped.
     */
    private List<String> getStringDocumentData(int fieldId1, int fieldId2){
        List<String> ans = new ArrayList<>();
        for (DocumentData documentData : getDocumentDataList()) {              
            if (documentData.fieldId>=fieldId1&&documentData.fieldId<=fieldId2)
                try {
                    ans.add(documentData.value);
                } catch (Exception e) {
                }
        } 
        return ans;
    }    
    
    /**
     * Merges one fiscal module's result into the document. For each part it removes any table
     * already stored for result.moduleId, then adds the new one, matched by position: line i takes
     * documentLineFiscal entry i, tax i takes documentTaxFiscal entry i, and so on. Parts beyond
     * the end of a result list keep their old tables. A null result does nothing.
     */
    public void fillDynamicTables(FiscalPrinterSaleResult result) {
        if (result != null) {
            if (!result.documentFiscal.isEmpty()) {
                // A negative index means no table for this module exists yet; otherwise the old
                // one is removed first, so each module keeps at most one table and the replacement
                // moves to the end of the list.
                int index = DynamicTable.getModuleIndex(docsFiscal, result.moduleId);
                if (index >= 0) {
                    docsFiscal.remove(index);
                }
                // Only the first document-level table of the result is used; any further entries
                // are ignored.
                docsFiscal.add(result.documentFiscal.get(0));
            }

            if (!result.documentLineFiscal.isEmpty()) {
                for (int lineNumber = 0; lineNumber < getLines().size(); lineNumber++) {
                    DocumentLine line = lines.get(lineNumber);
                    if (result.documentLineFiscal.size() > lineNumber) {
                        int index = DynamicTable.getModuleIndex(line.docLinesFiscal, result.moduleId);
                        if (index >= 0) {
                            line.docLinesFiscal.remove(index);
                        }
                        line.docLinesFiscal.add(result.documentLineFiscal.get(lineNumber));
                    }

                    // The line-tax tables are indexed only by tax position, so every line's tax k
                    // receives the same result entry k. This runs only when the result has line
                    // fiscal tables, and it does so even for lines past the end of
                    // documentLineFiscal.
                    if (!result.documentLineTaxFiscal.isEmpty()) {
                        for (int taxNumber = 0; taxNumber < line.getTaxes().size(); taxNumber++) {
                            if (result.documentLineTaxFiscal.size() > taxNumber) {
                                int index = DynamicTable.getModuleIndex(line.getTaxes().get(taxNumber).docLineTaxesFiscal, result.moduleId);
                                if (index >= 0) {
                                    line.getTaxes().get(taxNumber).docLineTaxesFiscal.remove(index);
                                }
                                line.getTaxes().get(taxNumber).docLineTaxesFiscal.add(result.documentLineTaxFiscal.get(taxNumber));
                            }
                        }
                    }
                }
            }

            // Summary lines are matched to result entries by list position, in the same way as
            // document lines.
            if (!result.documentLineSummaryFiscal.isEmpty()) {
                for (int lineNumber = 0; lineNumber < getSummaryLines().size(); lineNumber++) {
                    if (result.documentLineSummaryFiscal.size() > lineNumber) {
                        int index = DynamicTable.getModuleIndex(getSummaryLines().get(lineNumber).docLineSummaryLinesFiscal, result.moduleId);
                        if (index >= 0) {
                            getSummaryLines().get(lineNumber).docLineSummaryLinesFiscal.remove(index);
                        }
                        getSummaryLines().get(lineNumber).docLineSummaryLinesFiscal.add(result.documentLineSummaryFiscal.get(lineNumber));
                    }
                }
            }

            if (!result.documentTaxFiscal.isEmpty()) {
                for (int taxNumber = 0; taxNumber < getTaxes().size(); taxNumber++) {
                    if (result.documentTaxFiscal.size() > taxNumber) {
                        int index = DynamicTable.getModuleIndex(getTaxes().get(taxNumber).docTaxesFiscal, result.moduleId);
                        if (index >= 0) {
                            getTaxes().get(taxNumber).docTaxesFiscal.remove(index);
                        }
                        getTaxes().get(taxNumber).docTaxesFiscal.add(result.documentTaxFiscal.get(taxNumber));
                    }
                }
            }

            if (!result.documentPaymentMeanFiscal.isEmpty()) {
                for (int paymentNumber = 0; paymentNumber < getPaymentMeans().size(); paymentNumber++) {
                    if (result.documentPaymentMeanFiscal.size() > paymentNumber) {
                        int index = DynamicTable.getModuleIndex(getPaymentMeans().get(paymentNumber).docPaymentMeansFiscal, result.moduleId);
                        if (index >= 0) {
                            getPaymentMeans().get(paymentNumber).docPaymentMeansFiscal.remove(index);
                        }
                        getPaymentMeans().get(paymentNumber).docPaymentMeansFiscal.add(result.documentPaymentMeanFiscal.get(paymentNumber));
                    }
                }
            }
        }
    }

    //Renames DocId to SaleId and DocLineId to LineNumber in the fiscal tables of the document.
    public void adaptDynamicTablesToSale() {
        //Rename DocId to SaleId in document fiscal tables
        renameDocIdToSaleId(docsFiscal);

        //Rename DocId to SaleId in taxes fiscal tables
        for (DocumentTax documentTax : getTaxes()) {
            // Document taxes and payment means only get DocId renamed; unlike lines, no extra
            // SaleId field is added to them.
            renameDocIdToSaleId(documentTax.docTaxesFiscal);
        }

        //Rename DocId to SaleId in payment mean fiscal tables
        for (DocumentPaymentMean paymentMean : getPaymentMeans()) {
            renameDocIdToSaleId(paymentMean.docPaymentMeansFiscal);
        }

        //Rename DocLineId to LineNumber in document lines fiscal tables
        for (DocumentLine line : getLines()) {
            // Each line's fiscal tables receive the line's own lineNumber as the LineNumber value.
            convertLineFiscalToSale(line.docLinesFiscal, line.lineNumber);

            //Rename DocLineId to LineNumber  in document line taxes fiscal tables
            for (DocumentLineTax lineTax : line.getTaxes()) {
                // Line-tax tables take the parent line's number, not a tax number.
                convertLineFiscalToSale(lineTax.docLineTaxesFiscal, line.lineNumber);
            }
        }

        //Rename DocId to SaleId in summary lines fiscal tables
        if (getSummaryLines() != null) {
            for (DocumentLineSummary documentSummaryLine : getSummaryLines()) {
                renameDocIdToSaleId(documentSummaryLine.docLineSummaryLinesFiscal);
            }
        }
    }

    /**
     * Renames every field named exactly DocId (the match is case-sensitive) to SaleId and sets its
     * value to the header's document id. Tables with no DocId field are left as they are, and a
     * null or empty list does nothing.
     */
    private void renameDocIdToSaleId(List<DynamicTable> dynamicTableList) {
        if (dynamicTableList != null && !dynamicTableList.isEmpty()) {
            for (DynamicTable dynTable : dynamicTableList) {
                for (DynamicField dynField : dynTable.getFields()) {
                    if ("DocId".equals(dynField.getFieldName())) {
                        dynField.setFieldName("SaleId");
                        dynField.setValue(getHeader().getDocumentId());
                    }
                }
            }
        }
    }

    /**
     * Appends a SaleId field to every table before renaming DocLineId, so calling this twice on
     * the same tables leaves two SaleId fields in each.
     */
    private void convertLineFiscalToSale(List<DynamicTable> docLinesFiscal, int lineNumber) {
        if (docLinesFiscal != null && !docLinesFiscal.isEmpty()) {
            for (DynamicTable dynTable : docLinesFiscal) {
                //We need to add SaleId field to the table
                dynTable.getFields().add(buildSaleIdField());

                //Rename DocLineId to LineNumber
                for (DynamicField dynField : dynTable.getFields()) {
                    if ("DocLineId".equals(dynField.getFieldName())) {
                        dynField.setFieldName("LineNumber");
                        dynField.setValue(lineNumber);
                    }
                }
            }
        }
    }

    /**
     * Builds a new field on every call, so no field object is shared between tables.
     */
    private DynamicField buildSaleIdField() {
        DynamicField saleIdField = new DynamicField();
        saleIdField.setFieldName("SaleId");
        saleIdField.setValue(getHeader().getDocumentId());
        return saleIdField;
    }

    /**
     * Assigns fresh empty lists instead of clearing the existing ones, so any list object obtained
     * earlier keeps its tables. The header's fiscal lists and the single docFiscal table are not
     * touched.
     */
    public void clearDynamicTables() {
        docsFiscal = new ArrayList<>();

        for (int lineNumber = 0; lineNumber < getLines().size(); lineNumber++) {
            DocumentLine line = lines.get(lineNumber);
            line.docLinesFiscal = new ArrayList<>();

            for (int taxNumber = 0; taxNumber < line.getTaxes().size(); taxNumber++) {
                line.getTaxes().get(taxNumber).docLineTaxesFiscal = new ArrayList<>();
            }
        }

        for (int lineNumber = 0; lineNumber < getSummaryLines().size(); lineNumber++) {
            getSummaryLines().get(lineNumber).docLineSummaryLinesFiscal = new ArrayList<>();
        }

        for (int taxNumber = 0; taxNumber < getTaxes().size(); taxNumber++) {
            getTaxes().get(taxNumber).docTaxesFiscal = new ArrayList<>();
        }

        for (int paymentNumber = 0; paymentNumber < getPaymentMeans().size(); paymentNumber++) {
            getPaymentMeans().get(paymentNumber).docPaymentMeansFiscal = new ArrayList<>();
        }
    }

    public List<LoyaltyCard> getLoyaltyCards() {
        if (loyaltyCards == null) {
            loyaltyCards = new ArrayList<>();
        }
        return loyaltyCards;
    }

    public void setLoyaltyCards(List<LoyaltyCard> loyaltyCards) {
        this.loyaltyCards = loyaltyCards;
    }
    
    /**
     * Replaces a card that has the same alias, and the replacement moves to the end of the list.
     * Removing during the for-each is only possible because the method returns right after it;
     * continuing the loop would throw ConcurrentModificationException. A card with a null alias
     * throws NullPointerException.
     */
    public void addLoyaltyCard(LoyaltyCard loyaltyCard){
        for (LoyaltyCard card : getLoyaltyCards()) {
            if (loyaltyCard.getAlias().equals(card.getAlias())) {
                loyaltyCards.remove(card);
                loyaltyCards.add(loyaltyCard);
                return;
            }
        }
        // Reached only when no alias matched; the getter call in the loop has already ensured the
        // list exists.
        loyaltyCards.add(loyaltyCard);
    }

    public BigDecimal getSourceDocPositiveAmount() {
        return sourceDocPositiveAmount != null ? sourceDocPositiveAmount : BigDecimal.ZERO;
    }

    public void setSourceDocPositiveAmount(BigDecimal sourceDocPositiveAmount) {
        this.sourceDocPositiveAmount = sourceDocPositiveAmount;
    }

    public BigDecimal getOtherAdvancedPaymentsCashAmount() {
        return otherAdvancedPaymentsCashAmount != null ? otherAdvancedPaymentsCashAmount : BigDecimal.ZERO;
    }

    public void setOtherAdvancedPaymentsCashAmount(BigDecimal otherAdvancedPaymentsCashAmount) {
        this.otherAdvancedPaymentsCashAmount = otherAdvancedPaymentsCashAmount;
    }

    public List<ConsumptionTicket> getConsumptionTickets() {
        if (consumptionTickets == null) {
            consumptionTickets = new ArrayList<>();
        }
        return consumptionTickets;
    }

    public List<DocumentLineSummary> getSummaryLines() {
        if (summaryLines == null) {
            summaryLines = new ArrayList<>();
        }
        return summaryLines;
    }
    
    public Timestamp getImportDate() {
        return importDate;
    }

    public void setImportDate() {
        // Takes no argument: it always stamps the current time, and it is the only setter for
        // importDate besides XML loading.
        this.importDate = new Timestamp(Calendar.getInstance().getTimeInMillis());
    }    

    public boolean isFrontRestPos() {
        return this.isFrontRestPos;
    }

    public void setFrontRestPos(boolean frontRest) {
        this.isFrontRestPos = frontRest;
    }

    public DocumentTaxFree getTaxFree() {
        if (taxFree == null) {
            taxFree = new DocumentTaxFree();
        }
        return taxFree;
    }

    public void setTaxFree(DocumentTaxFree taxFree) {
        this.taxFree = taxFree;
    }

    public void changeLaunchTaxFree() {
        // Toggles rather than sets, so two calls cancel out.
        this.launchTaxFree = !launchTaxFree;
    }

    public boolean mustLaunchTaxFree() {
        // Also true when the payment means report a card BIN, even if the flag was never toggled.
        return launchTaxFree || getPaymentMeans().hasCardBin();
    }

    public List<DocumentReceiptLine> getReceiptLines() {
        if (receiptLines == null) {
            receiptLines = new ArrayList<>();
        }
        return receiptLines;
    }

    public void setReceiptLines(List<DocumentReceiptLine> receiptLines) {
        this.receiptLines = receiptLines;
    }
    
    public String getApiAction() {
        return apiAction == null ? "" : apiAction;
    }

    public void setApiAction(String apiAction) {
        this.apiAction = apiAction;
    }

    public String getTableUUID() {
        return tableUUID==null ? "" : tableUUID;
    }

    public void setTableUUID(String tableUUID) {
        this.tableUUID = tableUUID;
    }
    
    public boolean isUpdateCustomerDisallowed() {
        return updateCustomerDisallowed;
    }    

    public void setUpdateCustomerDisallowed(boolean updateCustomerDisallowed) {
        this.updateCustomerDisallowed = updateCustomerDisallowed;
    }

    public DocumentFiscalInformation getFiscalInformation() {
        return fiscalInformation;
    }
    
    public void setFiscalInformation(DocumentFiscalInformation fiscalInformation) {
        this.fiscalInformation = fiscalInformation;
    }    

    /**
     * This method gets if the document is fiscalized based on fiscal information.
     */
    public boolean isDocumentFiscalized() {
        // Only tests that fiscal information is present; its content is not checked.
        return getFiscalInformation() != null;
    }
    
    public boolean isValidToFiscalize() {
        return validToFiscalize;
    }

    public void setValidToFiscalize(boolean validToFiscalize) {
        this.validToFiscalize = validToFiscalize;
    }    
    
    public void setQrURL(String qrURL) {
        this.qrURL = qrURL;
    }   

    public String getQrURL() {
        return qrURL == null ? "" : qrURL;
    }    

    public boolean isReturnRemainingUnits() {
        return returnRemainingUnits;
    }

    public void setIsReturnRemainingUnits(boolean returnRemainingUnits) {
        this.returnRemainingUnits = returnRemainingUnits;
    }
    
    public void setAdvancePaymentList(List<AdvancePayment> advancePaymentList) {
        this.advancePaymentList = advancePaymentList;
    }

    public List<AdvancePayment> getAdvancePaymentList() {
        // When the list is null a new empty list is returned each time, not stored.
        if (advancePaymentList != null) {
            return advancePaymentList;
        }
        return new ArrayList<>();
    }

    public boolean isCreditTotalized() {
        return creditTotalized;
    }

    public void setCreditTotalized(boolean creditTotalized) {
        this.creditTotalized = creditTotalized;
    }

    public boolean isGuideDocument() {
        return guideDocument;
    }
    
    public void setGuideDocument(boolean guideDocument) {
        this.guideDocument = guideDocument;
    }
    
    public DocumentHeader getHeader() {
        return header;
    }

    public void setHeader(DocumentHeader header) {
        this.header = header;
    }

    public DocumentLines getLines() {
        // Recreates an empty container if setLines(null) was called, so callers going through this
        // getter never see null.
        if (lines == null) {
            lines = new DocumentLines();
        }
        return lines;
    }

    /**
     * Returns a new container holding the same line objects, so changes to those lines affect the
     * document, but adding to or removing from the result does not. Null lines give an empty
     * result.
     */
    public DocumentLines getFixedLines() {
        DocumentLines ans = new DocumentLines();

        if (lines != null) {

            for (DocumentLine ln : lines) {
                if (ln.isFixed) {
                    ans.add(ln);
                }
            }
        }
        return ans;
    }

    /**
     * Line types 0 and 5 are the normal and deposit lines (the same pair kept by
     * removeDiscountAndServiceChargeLines); the lines are returned by reference.
     */
    public DocumentLines getNormalDepositLines() {
        DocumentLines ans = new DocumentLines();

        if (lines != null) {
            for (DocumentLine ln : lines) {
                if (ln.lineType == 0
                    || ln.lineType == 5) {
                    ans.add(ln);
                }
            }
        }
        return ans;
    }

    /**
     * For every line without batches, compares its units with the units already covered by serial
     * numbers. A positive remainder yields a copy with that many units and no serial numbers. For
     * example, 5 units with 3 serial-numbered units gives a copy of 2 units; lines with zero or
     * negative units never produce a copy.
     */
    public DocumentLines getEmptySerialNumberLines() {
        DocumentLines ans = new DocumentLines();

        if (lines != null) {
            for (DocumentLine ln : lines) {
                if (!ln.useBatches()) {
                    double remainingUnitsForSerialNumbers = ln.getUnits() - ln.getLineSerialNumbersList().getTotalUnits();

                    if (remainingUnitsForSerialNumbers > 0) {
                        DocumentLine newLn = new DocumentLine(ln);
                        newLn.setUnits(remainingUnitsForSerialNumbers);
                        newLn.getLineSerialNumbers().clear();
                        ans.add(newLn);
                    }
                }
            }
        }
        return ans;
    }

    /**
     * Distinct product size ids in the order first seen among the lines still needing serial
     * numbers.
     */
    public List<Integer> getEmptySerialNumberProductSizeIds() {
        List<Integer> productSizeIds = new ArrayList<>();

        for (DocumentLine line: getEmptySerialNumberLines()) {
            if (!productSizeIds.contains(line.productSizeId)) {
                productSizeIds.add(line.productSizeId);
            }
        }
        return productSizeIds;
    }

    public boolean existsBatchProducts() {
        if (lines != null) {
            for (DocumentLine ln : lines) {
                if (ln.useBatches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only sets the flag and never clears it, so callers that want an exact set should call
     * resetMissingDataLines first. Modifier lines are not visited.
     */
    public void setMissingDataLines(List<Integer> productSizeIds) {
        if (lines != null) {

            for (DocumentLine ln : lines) {
                if (productSizeIds.contains(ln.productSizeId)) {
                    ln.isMissingData = true;
                }
            }
        }
    }

    public void resetMissingDataLines() {
        if (lines != null) {

            for (DocumentLine ln : lines) {
                ln.isMissingData = false;
            }
        }
    }

    /**
     * Counts non-zero net amounts over top-level lines, their modifiers and their modifiers'
     * modifiers; deeper levels and charge or discount lines are not counted. compareTo is used, so
     * 0.00 counts as zero.
     */
    public int getLineCountWithAmount() {
        int cont = 0;

        for (DocumentLine line : getLines()) {
            if (line.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                cont++;
            }

            for (DocumentLine modif : line.getModifiers()) {
                if (modif.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                    cont++;
                }

                for (DocumentLine modChain : modif.getModifiers()) {
                    if (modChain.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                        cont++;
                    }
                }
            }
        }
        return cont;
    }

    public int getSummaryLineCountWithAmount() {
        int cont = 0;

        for (DocumentLineSummary summaryLine : getSummaryLines()) {
            if (summaryLine.getNet().compareTo(BigDecimal.ZERO) != 0) {
                cont++;
            }
        }
        return cont;
    }

    /**
     * Same three-level walk as getLineCountWithAmount, summing only strictly positive net amounts,
     * so negative lines never reduce the total.
     */
    public BigDecimal getPositiveLinesAmount() {
        BigDecimal ans = BigDecimal.ZERO;

        for (DocumentLine line : getLines()) {
            if (line.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                ans = ans.add(line.getNetAmount());
            }

            for (DocumentLine modif : line.getModifiers()) {
                if (modif.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                    ans = ans.add(modif.getNetAmount());
                }

                for (DocumentLine modChain : modif.getModifiers()) {
                    if (modChain.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                        ans = ans.add(modChain.getNetAmount());
                    }
                }
            }
        }

        return ans;
    }

    /**
     * With the flag set, returns header net minus header taxes; for example net 121.00 with taxes
     * 21.00 gives 100.00.
     */
    public BigDecimal getAmountToGenerateTicket(boolean excludeTaxesForTicketOnly) {
        if (excludeTaxesForTicketOnly) {
            return getHeader().getNetAmount().subtract(getHeader().getTaxesAmount());
        }
        return getHeader().getNetAmount();
    }
    
    public void setLines(DocumentLines lines) {
        this.lines = lines;
    }

    public DocumentTaxes getTaxes() {
        if (taxes == null) {
            taxes = new DocumentTaxes();
        }
        return taxes;
    }

    public void setTaxes(DocumentTaxes taxes) {
        this.taxes = taxes;
    }

    public DocumentPaymentMeans getPaymentMeans() {
        // The lazily created container is given its back-reference to this document, matching
        // setPaymentMeans.
        if (paymentMeans == null) {
            paymentMeans = new DocumentPaymentMeans();
            paymentMeans.setDocument(this);
        }
        return paymentMeans;
    }

    public void setPaymentMeans(DocumentPaymentMeans paymentMeans) {
        this.paymentMeans = paymentMeans;
        // Null is accepted and stored; the next getPaymentMeans call then creates a new empty
        // container.
        if (paymentMeans != null) 
            paymentMeans.setDocument(this);
    }
    
    public List<CashInDocument> getCashInDocuments() {
        if (cashInDocuments == null) {
            cashInDocuments = new ArrayList<>();
        }

        return cashInDocuments;
    }

    public void setCashInDocuments(List<CashInDocument> cashInDocuments) {
        this.cashInDocuments = cashInDocuments;
    }

    public DocumentLine getLastLine() {
        // Reads the field directly, so lines must not be null here; an empty document returns
        // null.
        if (!this.lines.isEmpty()) {
            return this.lines.get(lines.size() - 1);
        }
        return null;
    }

    public DocumentLine getFirstLineWithoutModifiersAndCharges() {
        for (DocumentLine line : lines) {
            // Returns the first line with a non-zero net amount and neither modifiers nor charges
            // or discounts, or null when none qualifies.
            if (line.getNetAmount().compareTo(new BigDecimal(0)) != 0 && line.getModifiers().isEmpty() && line.getChargesDiscounts().isEmpty()) {
                return line;
            }
        }
        return null;
    }

    public DocumentLine getFirstLine() {
        if (!lines.isEmpty()) {
            return lines.get(0);
        }
        return null;
    }

    public int getDocumentKind() {
        return header.documentKind;
    }

    public void setDocumentKind(int documentKind) {
        header.documentKind = documentKind;
    }

    /**
     * Maps the header's document kind to an upper-cased message: kinds 1, 9 and 10 all map to
     * Sale, 17 and 25 to Ordered, and 11 depends on isReturnDoc. Any unlisted kind returns an
     * empty string rather than a message.
     */
    public String getDocumentKindDescription(boolean isReturnDoc) {
        switch (getDocumentKind()) {
            
            case 1: 
                return MsgCloud.getMessage("Sale").toUpperCase();
            case 3:
                return MsgCloud.getMessage("Purchase").toUpperCase();
            case 11:
                if (isReturnDoc) {
                    return MsgCloud.getMessage("Refunds").toUpperCase();
                } else {
                    return MsgCloud.getMessage("Purchase").toUpperCase();
                }
            case 5:
                return MsgCloud.getMessage("Inventory").toUpperCase();
            case 9:
            case 10:
                return MsgCloud.getMessage("Sale").toUpperCase();
            case 15:
                return MsgCloud.getMessage("Labels").toUpperCase();
            case 17: // no payment mean kind
            case 25:
                return MsgCloud.getMessage("Ordered").toUpperCase();
            case 19:
                return MsgCloud.getMessage("Transfer").toUpperCase();
            case 20:
                return MsgCloud.getMessage("Shrinkage").toUpperCase();
            case 21:
                return MsgCloud.getMessage("SelfConsumption").toUpperCase();
            case 24: // stock adjustment 
                return MsgCloud.getMessage("StockAdjustments").toUpperCase();
            case 26: // production
                return MsgCloud.getMessage("ProductionOrder").toUpperCase();
            case 27: // packaging
                return MsgCloud.getMessage("Packaging").toUpperCase();

            default:
                return "";
        }
    }

    public String getDocumentTypeDescription(){
        // Keys on the header's documentTypeId, not on documentKind, and the result is not
        // upper-cased. Every unlisted id, including 0, falls to the PurchaseOrder default.
        switch (getHeader().documentTypeId) {

            case 5:
                // For type 5 the choice uses isReturn, which only tests for a negative header net
                // amount.
                if (isReturn()) {
                    return MsgCloud.getMessage("Refund");
                } else {
                    return MsgCloud.getMessage("Purchase");
                }                
            case 23:
                return MsgCloud.getMessage("Inventory");               
            case 35:
                return MsgCloud.getMessage("ProductionOrder");    
            case 19:
                return MsgCloud.getMessage("Transfer");
            case 31:
                return MsgCloud.getMessage("Shrinkage");
            case 30:
                return MsgCloud.getMessage("SelfConsumption");
            case 53:
                return MsgCloud.getMessage("StockAdjustments");   
            default:
                return MsgCloud.getMessage("PurchaseOrder");
        }
    }
    
    public boolean isEmpty() {
        // getLines never returns null, so in practice this is true only when there are no lines.
        return getLines() == null || getLines().isEmpty();
    }

    public boolean hasAlias() {
        String alias = getHeader().alias;
        return alias != null && !alias.isEmpty();
    }

    public String getCurrencyInitials() {
        if (getHeader() != null && getHeader().getCurrency() != null) {
            return getHeader().getCurrency().getInitials();
        } else {
            return "";
        }
    }    

    public boolean isPositiveAmount() {
        // Strictly greater than zero; zero is neither positive nor negative here, while the
        // negative and zero checks are delegated to the header.
        return getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0;
    }

    public boolean isNegativeAmount() {
        return getHeader().isNegativeAmount();
    }

    public boolean isZeroAmount(){
        return getHeader().isZeroAmount();
    }
    
    public boolean isNewDocument() {
        // A document counts as new only when it has no alias and both roomId and tableId are 0; a
        // non-zero room or table alone makes it existing.
        return !hasAlias() && header.roomId == 0 && header.tableId == 0;
    }

    public int getMaxKitchenOrder() {
        // Only top-level lines are checked, and an empty document gives 0.
        int ans = 0;

        for (DocumentLine line : lines) {
            if (line.kitchenOrder > ans) {
                ans = line.kitchenOrder;
            }
        }
        return ans;
    }

    public boolean isAnExistingKitchenOrder(int order) {

        // Checks top-level lines and their first-level modifiers; deeper modifiers are not
        // searched.
        for (DocumentLine line : lines) {
            if (line.kitchenOrder == order) {
                return true;
            }
            for (DocumentLine modifierLine : line.getModifiers()) {
                if (modifierLine.kitchenOrder == order) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the subtotal from normal and deposit lines (types 0 and 5). Each line's gross is
     * rounded to the currency's decimals (2 when there is no currency), its discount is applied,
     * and its charges and discounts are added. Example with taxes excluded: 2 units at 10.00 with
     * a 15% discount gives 20.00 then 20.00 × 0.85 = 17.00.
     */
    public BigDecimal getSubTotal(boolean includeTaxes) {
        BigDecimal ans = BigDecimal.ZERO;
        BigDecimal bdLine = BigDecimal.ZERO;
        int decimalCount = 2;

        if (getHeader().getCurrency() != null) {
            decimalCount = getHeader().getCurrency().decimalCount;
        }

        //Iterates over a copy of the document lines
        for (DocumentLine line : new ArrayList<>(getLines())) {
            if (line.lineType == 0 || line.lineType == 5) {
                // With tax-included prices and taxes wanted, the gross is rebuilt as base amount
                // plus the aggregate discount, which adds back the discount, plus the modifiers'
                // amount. Otherwise it is units × price plus the modifiers' base.
                if (getHeader().isTaxIncluded && includeTaxes) {
                    bdLine = line.getBaseAmount().add(line.getAggregateDiscount()).setScale(decimalCount, RoundingMode.HALF_UP).add(line.getModifiersAmount(decimalCount, false));
                } else {
                    bdLine = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(decimalCount, RoundingMode.HALF_UP).add(line.getModifiersBase(decimalCount));
                }

                // An amount discount is used only when the line is flagged as amount-based and its
                // aggregate discount is non-zero; the with-taxes figure is subtracted when prices
                // include tax but taxes were not requested.
                if (line.isDiscountByAmount && line.getAggregateDiscount().doubleValue() != 0) {
                    if (getHeader().isTaxIncluded && !includeTaxes) {
                        bdLine = bdLine.subtract(line.getAggregateDiscountWithTaxes()).setScale(decimalCount, RoundingMode.HALF_UP);
                    } else {
                        bdLine = bdLine.subtract(line.getAggregateDiscount()).setScale(decimalCount, RoundingMode.HALF_UP);
                    }
                } else if (line.discount != 0) {
                    // The percentage is applied in double arithmetic and converted back, then
                    // rounded HALF_UP to the currency's decimals.
                    bdLine = BigDecimal.valueOf(bdLine.doubleValue() * (1 - (line.discount / 100))).setScale(decimalCount, RoundingMode.HALF_UP);
                }

                ans = ans.add(bdLine);

                // Charges and discounts attached to the line add their net amount when prices
                // include tax but taxes were not requested, and their base amount in every other
                // case.
                if (line.getChargesDiscounts() != null && !line.getChargesDiscounts().isEmpty()) {
                    for (DocumentLine chargeDiscount : line.getChargesDiscounts()) {
                        if (getHeader().isTaxIncluded && !includeTaxes) {
                            ans = ans.add(chargeDiscount.getNetAmount());
                        } else {
                            ans = ans.add(chargeDiscount.getBaseAmount());
                        }
                    }
                }
            }
        }

        return ans.setScale(decimalCount, RoundingMode.HALF_UP);
    }

    public String getSubTotalAsString(boolean includeTaxes) {
        // With a currency the amount is formatted through DecimalUtils with its decimals and
        // initials; without one it falls back to the plain BigDecimal string, which carries the
        // default scale of 2.
        if (header.getCurrency() != null) {
            return DecimalUtils.getAmountAsString(getSubTotal(includeTaxes), header.getCurrency().decimalCount, header.getCurrency().getInitials(), header.getCurrency().initialsBefore);
        } else {
            return getSubTotal(includeTaxes).toString();
        }
    }

    public String getSubTotalAsString(boolean getSymbol, boolean includeTaxes) {
        if (header.getCurrency() != null) {
            // When getSymbol is false only the decimal count is passed, so the currency initials
            // are left out.
            if (getSymbol) {
                return DecimalUtils.getAmountAsString(getSubTotal(includeTaxes), header.getCurrency().decimalCount, header.getCurrency().getInitials(), header.getCurrency().initialsBefore);
            } else {
                return DecimalUtils.getAmountAsString(getSubTotal(includeTaxes), header.getCurrency().decimalCount);
            }
        } else {
            return getSubTotal(includeTaxes).toString();
        }
    }

    /**
     * Counts product units per product size over product lines (type 0 with a productId above 0).
     * Weighed products count 1 per line; others round units away from zero, so 1.2 becomes 2.
     * Totals are merged per size and only positive totals are added, so a size with lines of 2 and
     * -1 units adds 1, and one with 3 and -3 adds nothing.
     */
    public int getProductsCount() {
        Map<Long, Integer> map = new HashMap<>();

        for (DocumentLine l : getLines()) {
            if (l.lineType == 0 && l.productId > 0) {
                long psi = l.productSizeId;
                int units = l.isProductByWeight ? 1 : BigDecimal.valueOf(l.getUnits()).setScale(0, RoundingMode.UP).intValue();//Ceil
                map.merge(psi, units, Integer::sum);
            }
        }
        int ans = 0;
        for (Integer i : map.values()) {
            if (i > 0) {
                ans += i;
            }
        }
        return ans;
    }

    public double getUnitsCount() {
        // Sums raw units of product lines, including negative and fractional units, with no
        // per-size merging.
        double ans = 0;

        for (DocumentLine l : getLines()) {
            if (l.lineType == 0 && l.productId > 0) {
                ans += l.getUnits();
            }
        }
        return ans;
    }

    public int getLinesCount() {
        // Counts product lines, not units; modifier lines are not considered.
        int ans = 0;

        for (DocumentLine l : getLines()) {
            if (l.lineType == 0 && l.productId > 0) {
                ans += 1;
            }
        }
        return ans;
    }

    public String getAuditAlias() {
        // Returns "room-table" when both ids are non-zero, for example roomId 3 and tableId 12
        // give "3-12"; otherwise it returns the header alias.
        if (getHeader().roomId != 0 && getHeader().tableId != 0) {
            return getHeader().roomId + "-" + getHeader().tableId;
        } else {
            return getHeader().getAlias();
        }
    }
    
    public void setCustomer(Customer customer) {
        // Writes the customer into the document data before storing it in the header, passing the
        // header's current delivery address, so that address should be set before this call.
        DocumentDataBuilder.assignCustomerData(getHeader().getDocumentId(), getDocumentDataList(), customer,getHeader().getDeliveryAddress());
        getHeader().setCustomer(customer);
    }

    /**
     * This and the following setters and getters delegate to DocumentDataBuilder, always keyed by
     * the header's document id, so the header and its id must be in place before they are used.
     */
    public void setShopData(Shop shop) {
        DocumentDataBuilder.assignShopData(getHeader().getDocumentId(), getDocumentDataList(), shop);
    }

    public void setSellerData(Seller seller) {
        DocumentDataBuilder.assignSellerData(getHeader().getDocumentId(), getDocumentDataList(), seller);
    }

    public void setDestinationWarehouseData(Warehouse warehouse) {
        DocumentDataBuilder.assignDestinationWarehouseData(getHeader().getDocumentId(), getDocumentDataList(), warehouse);
    }

    public void setEAN13BarcodeData(String barcode) {
        DocumentDataBuilder.assignEAN13BarcodeData(getHeader().getDocumentId(), getDocumentDataList(), barcode);
    }

    public String getEAN13BarcodeData() {
        return DocumentDataBuilder.getEAN13BarcodeData(getHeader().getDocumentId(), getDocumentDataList());
    }

    public void setSerieDates(String initDate, String expirationDate) {
        DocumentDataBuilder.assignSerieDates(getHeader().getDocumentId(), getDocumentDataList(), initDate, expirationDate);
    }

    public String getSerieInitDate() {
        return DocumentDataBuilder.getSerieInitDate(getHeader().getDocumentId(), getDocumentDataList());
    }

    public String getSerieExpirationDate() {
        return DocumentDataBuilder.getSerieExpirationDate(getHeader().getDocumentId(), getDocumentDataList());
    }

    public String getPickupCode() {
        return DocumentDataBuilder.getPickupCode(getHeader().getDocumentId(), getDocumentDataList());
    }

    public void clearCustomerData() {
        DocumentDataBuilder.clearCustomerData(getHeader().getDocumentId(), getDocumentDataList());
    }

    public void clearLoyaltyCard() {
        // Removes document-data keys 5500000, 5500001, 5500002 and 5000076 before clearing the
        // header's card. Keys 5500000 and 5500002 are the ones getEarnedPoints and getUsedPoints
        // read.
        DocumentDataBuilder.removeKey(getHeader().getDocumentId(), 5500000,getDocumentDataList());
        DocumentDataBuilder.removeKey(getHeader().getDocumentId(), 5500001,getDocumentDataList());
        DocumentDataBuilder.removeKey(getHeader().getDocumentId(), 5500002,getDocumentDataList());
        DocumentDataBuilder.removeKey(getHeader().getDocumentId(), 5000076,getDocumentDataList());
        getHeader().clearLoyaltyCard();
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        DocumentDataBuilder.assignExchangeRate(getHeader().getDocumentId(), getDocumentDataList(), exchangeRate);
    }

    public void setTotalCashAmount(BigDecimal totalCashAmount) {
        DocumentDataBuilder.assignTotalCashAmount(getHeader().getDocumentId(), getDocumentDataList(), totalCashAmount);
    }

    public void setVoucherRefundAmount(BigDecimal voucherRefundAmount) {
        DocumentDataBuilder.assignVoucherRefundAmount(getHeader().getDocumentId(), getDocumentDataList(), voucherRefundAmount);
    }

    public List<DocumentCoupon> getCoupons() {
        // Returns the live list, so callers can add coupons through it.
        return coupons;
    }

    public List<DocumentCoupon> getPrintableCoupons() {
        // A coupon is printable when either its second or its third observation text is non-empty;
        // the rest are left out.
        List<DocumentCoupon> printableCoupons = new ArrayList<>();
        for (DocumentCoupon coupon: coupons) {
            if ((coupon.getObservations2() != null && !coupon.getObservations2().isEmpty())
                || (coupon.getObservations3() != null && !coupon.getObservations3().isEmpty())) {
                printableCoupons.add(coupon);
            }
        }
        return printableCoupons;
    }

    public void setCoupons(List<DocumentCoupon> coupons) {
        this.coupons = coupons;
    }

    public boolean containsCoupon(DocumentCoupon coupon) {
        // Coupons are equal here only by EAN; an already added coupon with a null EAN throws
        // NullPointerException.
        for (DocumentCoupon alreadyAddedCoupon: getCoupons()) {
            if (alreadyAddedCoupon.getEan().equals(coupon.getEan())) {
                return true;
            }
        }
        return false;
    }

    public List<CuponUsado> getCouponesUsados() {
        return cuponesUsados;
    }

    public void setCouponesUsados(List<CuponUsado> cuponesUsados) {
        this.cuponesUsados = cuponesUsados;
    }

    public List<DocumentPromotion> getDocumentPromotions() {
        if (documentPromotions == null) {
            documentPromotions = new ArrayList<>();
        }
        return documentPromotions;
    }

    public void setDocumentPromotions(List<DocumentPromotion> documentPromotions) {
        this.documentPromotions = documentPromotions;
    }

    /**
     * Moves special lines out of the line list into header objects. Type 1 lines add to the header
     * Discount, type 2 lines without a product become the service charge, type 4 becomes the total
     * rounding, and type 3 lines become named header discount lines. Convert them back with
     * convertHeaderDiscountInDocumentLines, convertServiceChargeInDocumentLine and
     * convertTotalRoundingInDocumentLine.
     */
    public void convertLinesToDiscountAndServiceCharge(boolean useTaxesForChargeDiscount) {
        Discount discount = header.getDiscount();
        List<DocumentLine> removableLines= new ArrayList<>();

        for (DocumentLine line: lines) {
            //If it is a discount line with money
            if (line.lineType == 1) {
                removableLines.add(line);

                // discount amount with tax is used in receipts
                discount.setDiscountAmountWithTaxes(discount.getDiscountAmountWithTaxes().add(line.getNetAmount().negate()));
                discount.setDiscountAmount(discount.getDiscountAmount().add(line.getBaseAmount().negate()));

                discount.discountPercentage = line.discount;
                discount.discountReasonId = line.productId;
                header.discountReasonId = line.productId;

                // Discount type 0 stores the line's percentage in the header; type 1 stores the
                // accumulated amount, with taxes when prices include tax.
                if (header.discountType == 0) {
                    header.setDiscountPercentage(new BigDecimal(line.discount));
                } else if (header.discountType == 1) {
                    if (header.isTaxIncluded) {
                        header.setDiscountByAmount(discount.getDiscountAmountWithTaxes());
                        header.getDiscount().discountByAmount = discount.getDiscountAmountWithTaxes().doubleValue();
                    } else {
                        header.setDiscountByAmount(discount.getDiscountAmount());
                        header.getDiscount().discountByAmount = discount.getDiscountAmount().doubleValue();
                    }
                }
            } else if (line.lineType == 2 && line.productId <= 0) {
                // if it is a service charge line
                removableLines.add(line);

                // A new ServiceCharge is created for each matching line, so with several lines the
                // last one wins. Its tax is built from the line's first tax with position 1.
                header.serviceCharge = new ServiceCharge();
                header.serviceCharge.applyBeforeDiscount = getHeader().serviceChargeBeforeDiscounts;
                header.serviceCharge.setAmountWithTaxes(line.getNetAmount());
                header.serviceCharge.setAmount(line.getBaseAmount());
                header.serviceCharge.percentage = line.discount;
                header.setServiceChargePercentage(new BigDecimal(line.discount));
                if (!line.getTaxes().isEmpty()) {
                    DocumentLineTax lineTax = line.getTaxes().get(0);
                    Tax serviceChargeTax = new Tax();
                    serviceChargeTax.taxId = lineTax.taxId;
                    serviceChargeTax.percentage = lineTax.percentage;
                    serviceChargeTax.position = 1;

                    header.serviceCharge.tax = serviceChargeTax;
                    header.serviceCharge.taxId = serviceChargeTax.taxId;
                }
            } else if (line.lineType == 4) {
                removableLines.add(line);
                // Like the service charge, a later rounding line overwrites an earlier one.
                header.setTotalRounding(line.getNetAmount());
            } else if (line.lineType == 3) {
                // The payment mean is matched by its lineNumber against the line's
                // paymentMeanLineNumber; when none matches, the description stays empty.
                Iterator<DocumentPaymentMean> iterator = getPaymentMeans().iterator();
                DocumentPaymentMean dpm = null;
                while (iterator.hasNext()) {
                    DocumentPaymentMean paymentMean = iterator.next();
                    if (paymentMean.lineNumber == line.paymentMeanLineNumber) {
                        dpm = paymentMean;
                        break;
                    }
                }
                String description = "";
                if (dpm != null) {
                    if (useTaxesForChargeDiscount && dpm.paymentMeanId == 1) {
                        description = "Discount";
                    } else {
                        description = dpm.getPaymentMeanName();

                        // The percentage is appended with its sign, for example a payment mean
                        // named X with discount 2.5 gives "X +2.5%" and with -5 gives "X -5.0%",
                        // as Java formats doubles.
                        if (!DoubleUtils.isZero(line.discount)) {
                            String sign = (line.discount > 0) ? " +" : " -";
                            description +=  sign + Math.abs(line.discount) + "%"; //We use the abs because discount could be negative
                        }
                    }
                }
                line.setProductName(description);

                // The same line object goes into the header list and is then removed from the
                // lines below, so it is moved, not copied.
                header.getHeaderDiscountLines().add(line);
                removableLines.add(line);
            }
        }

        //Discount and service charge lines are removed from lines but not from taxes.
        for (DocumentLine line: removableLines) {
            // Removal waits until after the loop so the for-each over lines does not throw
            // ConcurrentModificationException.
            lines.deleteLine(line);
        }
    }

    /**
     * Rebuilds a type 2 line from the header service charge, numbered one above the highest line
     * number. Its taxes amount is net minus base, for example 12.10 - 10.00 = 2.10. Nothing is
     * added when the percentage is 0, even if an amount is stored.
     */
    public void convertServiceChargeInDocumentLine() {
        // the service charge object must be created from the percentage
        if (getHeader().serviceCharge != null && getHeader().serviceCharge.percentage != 0) {
            getHeader().setServiceChargePercentage(new BigDecimal(getHeader().serviceCharge.percentage));
            getHeader().serviceChargeBeforeDiscounts = getHeader().serviceCharge.applyBeforeDiscount;

            DocumentLine lnService = new DocumentLine();
            lnService.setNew(true);
            lnService.lineType = 2;
            lnService.setDocumentId(getHeader().getDocumentId());
            lnService.setInvoiceId(getHeader().getDocumentId());
            lnService.lineNumber = getLines().getMaxLineNumber() + 1;
            lnService.setNewLineId();
            lnService.productId = 0;
            lnService.discount = getHeader().serviceCharge.percentage;
            lnService.setUnits(1);
            lnService.setPrice(getHeader().serviceCharge.getAmount());
            lnService.setDefaultPrice(getHeader().serviceCharge.getAmount());
            lnService.setBaseAmount(getHeader().serviceCharge.getAmount());
            lnService.setAggregateAmount(getHeader().serviceCharge.getAmount());
            lnService.setNetAmount(getHeader().serviceCharge.getAmountWithTaxes());
            lnService.setTaxesAmount(lnService.getNetAmount().subtract(lnService.getBaseAmount()));
            lnService.setAggregateAmountWithTaxes(getHeader().serviceCharge.getAmountWithTaxes());

            // A tax line is attached only when the service charge carries a tax, and it reuses the
            // service line's number so it stays linked to that line.
            if (getHeader().serviceCharge.tax != null) {
                DocumentLineTax lnTax = new DocumentLineTax();
                lnTax.setNew(true);
                lnTax.setDocumentId(lnService.getDocumentId());
                lnTax.lineNumber = lnService.lineNumber;
                lnTax.taxId = getHeader().serviceCharge.tax.taxId;
                lnTax.percentage = getHeader().serviceCharge.tax.percentage;
                lnService.getTaxes().add(lnTax);
            }
            getLines().add(lnService);
        }
    }


    /**
     * Puts the header discount lines back into the line list; payment-mean lines (type 3) keep
     * their type and all others become type 1. Each line is numbered after the previous add, so
     * they get consecutive numbers. The objects stay in the header list as well, so they are
     * shared, not copied.
     */
    public void convertHeaderDiscountInDocumentLines() {

        if (getHeader().getHeaderDiscountLines() != null && !getHeader().getHeaderDiscountLines().isEmpty()) {

            for (DocumentLine ln : getHeader().getHeaderDiscountLines()) {
                // if is not a discount payment mean change the line type
                if (ln.lineType != 3) {
                    ln.lineType = 1;
                }
                ln.setDocumentId(getHeader().getDocumentId());
                ln.setInvoiceId(getHeader().getDocumentId());
                ln.lineNumber = getLines().getMaxLineNumber() + 1;

                // Line taxes are renumbered to the new line number so they keep pointing at their
                // line.
                for (DocumentLineTax lnTax : ln.getTaxes()) {
                    lnTax.lineNumber = ln.lineNumber;
                }
                ln.setNewLineId();
                ln.setNew(true);
                getLines().add(ln);
            }
        }
    }
    
    public void convertHeaderDiscountByAmountToPercentage(){
        // Converts only when the discount type is by amount and the amount is non-zero. The amount
        // fields are zeroed and the percentage is taken from the Discount object's stored
        // percentage, not computed from the amount.
        if((getHeader().discountType==1)&&(getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO)!=0)){
            getHeader().discountType=0;
            getHeader().getDiscount().discountByAmount=0;
            getHeader().setDiscountByAmount(BigDecimal.ZERO);
            getHeader().setDiscountPercentage(BigDecimal.valueOf(getHeader().getDiscount().discountPercentage));
        }
    }

    /**
     * Adds a type 4 line whose base, net and aggregate amounts all equal the header rounding.
     * Unlike generateTotalRoundingLine it adds no line tax and no document tax.
     */
    public void convertTotalRoundingInDocumentLine() {
        if (getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {

            // the total rounding object has not a percentage and not has a tax
            DocumentLine lnRounding = new DocumentLine();
            lnRounding.setNew(true);
            lnRounding.lineType = 4;
            lnRounding.setDocumentId(getHeader().getDocumentId());
            lnRounding.setInvoiceId(getHeader().getDocumentId());
            lnRounding.lineNumber = getLines().getMaxLineNumber() + 1;
            lnRounding.setNewLineId();
            lnRounding.productId = 0;
            lnRounding.discount = 0;
            lnRounding.setUnits(1);
            lnRounding.setBaseAmount(getHeader().getTotalRounding());
            lnRounding.setAggregateAmount(getHeader().getTotalRounding());
            lnRounding.setNetAmount(getHeader().getTotalRounding());
            lnRounding.setAggregateAmountWithTaxes(getHeader().getTotalRounding());
            getLines().add(lnRounding);
        }
    }

    public void removeDiscountAndServiceChargeLines() {
        // Lines are collected first and removed afterwards so the for-each over the lines does not
        // throw ConcurrentModificationException.
        List<DocumentLine> linesToRemove = new ArrayList<>();

        for (DocumentLine ln : getLines()) {
            if (ln.lineType != 0 && ln.lineType != 5) {//If not normal or deposit
                linesToRemove.add(ln);
            }
        }

        for (DocumentLine ln : linesToRemove) {
            getLines().remove(ln);
        }
    }

    public void assignHeaderDiscountFromOther(Document source, boolean isReturn) {
        // Copies the source's discount into this header. For a return only the by-amount value is
        // negated (5.0 becomes -5.0); the percentage keeps its sign. Nothing happens when the
        // source has no Discount.
        Discount discount = source.getHeader().getDiscount();
        if (discount != null) {
            getHeader().setDiscountPercentage(new BigDecimal(discount.discountPercentage));
            if (isReturn) {
                getHeader().setDiscountByAmount(new BigDecimal(discount.discountByAmount).negate());
            } else {
                getHeader().setDiscountByAmount(new BigDecimal(discount.discountByAmount));
            }
            getHeader().discountReasonId = discount.discountReasonId;

            getHeader().discountType = source.getHeader().discountType;
            getHeader().getDiscount().discountPercentage = discount.discountPercentage;
            if (isReturn) {
                getHeader().getDiscount().discountByAmount = -discount.discountByAmount;
            } else {
                getHeader().getDiscount().discountByAmount = discount.discountByAmount;
            }
            getHeader().getDiscount().discountReasonId = discount.discountReasonId;
            getHeader().getDiscount().discountReasonName = discount.discountReasonName;
            getHeader().getDiscount().mustBePrinted = discount.mustBePrinted;
        }
    }

    public void assignHeaderDiscountLinesFromOther(Document source, boolean isReturn) {
        assignHeaderDiscountLinesFromOther(source, isReturn, false);
    }

    /**
     * Copies the source's header discount lines into this header, negating them for returns. In
     * split-payment mode each copy takes this document's share of the amount and the source line
     * keeps the rest, so the total across documents is preserved.
     */
    public void assignHeaderDiscountLinesFromOther(Document source, boolean isReturn, boolean isSplitPayment) {
        
        int decimalCount = 2;

        if (getHeader().getCurrency() != null) {
            decimalCount = getHeader().getCurrency().decimalCount;
        }

        List<DocumentLine> headerDiscountLines = header.getHeaderDiscountLines();

        if (headerDiscountLines == null) {
            headerDiscountLines = new ArrayList<>();
            header.setHeaderDiscountLines(headerDiscountLines);
        }

        // On a repeated split the shares given out earlier are first added back to the matching
        // source lines, matched by lineId, so the source again holds the full amount before it is
        // split anew.
        if (isSplitPayment && source.getHeader().getHeaderDiscountLines() != null) {
            //The amounts of the already created lines in headerDiscountLines are added to the matching source lines.
            for (DocumentLine srcLine : source.getHeader().getHeaderDiscountLines()) {
                for (DocumentLine alreadyCreatedLine : headerDiscountLines) {
                    if (Objects.equals(alreadyCreatedLine.lineId, srcLine.lineId)) {
                        srcLine.setBaseAmount(srcLine.getBaseAmount().add(alreadyCreatedLine.getBaseAmount()));
                        srcLine.setNetAmount(srcLine.getNetAmount().add(alreadyCreatedLine.getNetAmount()));
                        srcLine.setTaxesAmount(srcLine.getTaxesAmount().add(alreadyCreatedLine.getTaxesAmount()));
                        srcLine.setAggregateAmount(srcLine.getAggregateAmount().add(alreadyCreatedLine.getAggregateAmount()));
                        srcLine.setAggregateAmountWithTaxes(srcLine.getAggregateAmountWithTaxes().add(alreadyCreatedLine.getAggregateAmountWithTaxes()));
                        srcLine.setAccountingBaseAmount(srcLine.getAccountingBaseAmount().add(alreadyCreatedLine.getAccountingBaseAmount()));
                        srcLine.setDiscountAmount(srcLine.getDiscountAmount().add(alreadyCreatedLine.getDiscountAmount()));
                    }
                }
            }
        }

        // Existing lines are cleared only after their amounts have been given back to the source,
        // so that order must be kept.
        headerDiscountLines.clear();

        if (source.getHeader().getHeaderDiscountLines() != null) {

            for (DocumentLine srcLine : source.getHeader().getHeaderDiscountLines()) {
                DocumentLine ln = new DocumentLine();
                ln.assign(srcLine);

                if (isReturn) {
                    negateHeaderDiscountLine(ln);
                }

                if (isSplitPayment) {
                    // we calculate the proportion between the lines of the payment and the lines of the document
                    BigDecimal destinationLinesNet = getLines().getTotalNetAmount(decimalCount);
                    BigDecimal otherLinesNet = source.getLines().getTotalNetAmount(decimalCount);

                    // Share of this document in percent with 6 decimals: destination net × 100 /
                    // (destination net + source net). For example, destination lines net 30 and
                    // source lines net 70 give 30.000000. A combined net of zero makes divide
                    // throw ArithmeticException.
                    BigDecimal proportion = destinationLinesNet.multiply(ONE_HUNDRED).divide(destinationLinesNet.add(otherLinesNet), 6, RoundingMode.HALF_UP);

                    BigDecimal baseAmount = ln.getBaseAmount();
                    BigDecimal netAmount = ln.getNetAmount();
                    BigDecimal taxesAmount = ln.getTaxesAmount();
                    BigDecimal aggregateAmount = ln.getAggregateAmount();
                    BigDecimal aggregateAmountWithTaxes = ln.getAggregateAmountWithTaxes();
                    BigDecimal accBaseAmount = ln.getAccountingBaseAmount();
                    BigDecimal discountAmount  =ln.getDiscountAmount();
                    
                    // With a 30.000000 share this factor is 0.300000, so a discount line with net
                    // -10 gives -3.000000 here and leaves -7.000000 on the source line.
                    BigDecimal lineProportion = proportion.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);

                    ln.setBaseAmount(baseAmount.multiply(lineProportion));
                    ln.setNetAmount(netAmount.multiply(lineProportion));
                    ln.setTaxesAmount(taxesAmount.multiply(lineProportion));
                    ln.setAggregateAmount(aggregateAmount.multiply(lineProportion));
                    ln.setAggregateAmountWithTaxes(aggregateAmountWithTaxes.multiply(lineProportion));
                    ln.setAccountingBaseAmount(accBaseAmount.multiply(lineProportion));
                    ln.setDiscountAmount(discountAmount.multiply(lineProportion));

                    BigDecimal sourceProportion = ONE_HUNDRED.subtract(proportion).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);

                    // The source line's amounts are overwritten with the remainder, which is why a
                    // later split must first add back what was given out.
                    srcLine.setBaseAmount(baseAmount.multiply(sourceProportion));
                    srcLine.setNetAmount(netAmount.multiply(sourceProportion));
                    srcLine.setTaxesAmount(taxesAmount.multiply(sourceProportion));
                    srcLine.setAggregateAmount(aggregateAmount.multiply(sourceProportion));
                    srcLine.setAggregateAmountWithTaxes(aggregateAmountWithTaxes.multiply(sourceProportion));
                    srcLine.setAccountingBaseAmount(accBaseAmount.multiply(sourceProportion));
                    srcLine.setDiscountAmount(discountAmount.multiply(sourceProportion));
                }

                headerDiscountLines.add(ln);
            }
        }
    }

    /**
     * Scales every header discount line by this document's lines net divided by documentTotal. For
     * example, lines net 40 and total 100 give a factor of 0.400000, so -10 becomes -4.000000.
     * Each call scales again from the current amounts, and a zero documentTotal makes divide throw
     * ArithmeticException.
     */
    public void calculateHeaderDiscountLines(BigDecimal documentTotal) {
        int decimalCount = 2;

        if (getHeader().getCurrency() != null) {
            decimalCount = getHeader().getCurrency().decimalCount;
        }
        for (DocumentLine ln : getHeader().getHeaderDiscountLines()) {
            // we calculate the proportion between the lines of the payment and the lines of the document
            BigDecimal destinationLinesNet = getLines().getTotalNetAmount(decimalCount);
            BigDecimal proportion = destinationLinesNet.multiply(ONE_HUNDRED).divide(documentTotal, 6, RoundingMode.HALF_UP);
            proportion = proportion.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);

            ln.setBaseAmount(ln.getBaseAmount().multiply(proportion));
            ln.setNetAmount(ln.getNetAmount().multiply(proportion));
            ln.setTaxesAmount(ln.getTaxesAmount().multiply(proportion));
            ln.setAggregateAmount(ln.getAggregateAmount().multiply(proportion));
            ln.setAggregateAmountWithTaxes(ln.getAggregateAmountWithTaxes().multiply(proportion));
            ln.setAccountingBaseAmount(ln.getAccountingBaseAmount().multiply(proportion));
            ln.setDiscountAmount(ln.getDiscountAmount().multiply(proportion));
        }
    }

    public void negateHeaderDiscountLines() {
        for (DocumentLine ln : getHeader().getHeaderDiscountLines()) {
            negateHeaderDiscountLine(ln);
        }
    }

    /**
     * Negates every amount field plus units1 and units2 in place; other fields are left alone.
     */
    private void negateHeaderDiscountLine(DocumentLine ln) {
        ln.setBaseAmount(ln.getBaseAmount().negate());
        ln.setNetAmount(ln.getNetAmount().negate());
        ln.setTaxesAmount(ln.getTaxesAmount().negate());
        ln.setAggregateAmount(ln.getAggregateAmount().negate());
        ln.setAggregateAmountWithTaxes(ln.getAggregateAmountWithTaxes().negate());
        ln.setAccountingBaseAmount(ln.getAccountingBaseAmount().negate());
        ln.setDiscountAmount(ln.getDiscountAmount().negate());
        ln.setUnits1(ln.getUnits1() * -1);
        ln.setUnits2(ln.getUnits2() * -1);
    }

    /**
     * Splits the source's header discount between this document and the source, based on the net
     * of the lines in linesOnEditTable and the source's own lines. It rebuilds this header's
     * discount lines, adjusts the source's lines in place, and finally sets both headers'
     * discount-by-amount so together they match the source's original discount.
     */
    public void assignHeaderDiscountAmounts(Document source, boolean syncDiscount, List<DocumentLine> linesOnEditTable, boolean onlyClickedLine, double units) {

        // we calculate the proportion between the lines of the payment and the lines of the document        
        List<DocumentLine> headerDiscountLines = getHeader().getHeaderDiscountLines();
        List<DocumentLine> alreadyCreatedDiscountLines = null;

        if (headerDiscountLines == null) {
            headerDiscountLines = new ArrayList<>();
            header.setHeaderDiscountLines(headerDiscountLines);
        } else {
            // A copy of the old lines is kept because the onlyClickedLine path below adds to them;
            // the live list is cleared at once, even if the method later returns early.
            alreadyCreatedDiscountLines = new ArrayList<>(headerDiscountLines);
            headerDiscountLines.clear();
        }

        BigDecimal selectedLinesNet = BigDecimal.ZERO;
        BigDecimal destinationLinesNet = BigDecimal.ZERO;
        BigDecimal discountByAmount = BigDecimal.ZERO;
        BigDecimal alreadyCreatedAddedAmount = BigDecimal.ZERO;
        double currentLineUnits = 0;

        if (syncDiscount == false) {
            discountByAmount = header.getDiscountByAmount();
        }

        // calculate the total of the source lines
        for (DocumentLine srcLine : linesOnEditTable) {
            // With units 0 whole lines are moving, so their full net amounts are added.
            if (units == 0) {
                selectedLinesNet = selectedLinesNet.add(srcLine.getNetAmount());
            } else {
                // if only a part of the line's units were selected, we calculate earlier how much the unit cost.
                BigDecimal belongingUnitsFromCurrentLinesTable = BigDecimal.ZERO;
                BigDecimal destinationBelongingUnits = BigDecimal.ZERO;
                BigDecimal destinationLineNet = BigDecimal.ZERO;
                
                // In clicked-line mode the matching source line's units are looked up by comparing
                // lineIds as strings; only the first match is used.
                if (onlyClickedLine) {
                    for (DocumentLine existingLine : source.getLines()) {
                        // find the matching line
                        if (existingLine.lineId.toString().equals(srcLine.lineId.toString())) {
                            belongingUnitsFromCurrentLinesTable = belongingUnitsFromCurrentLinesTable.add(BigDecimal.valueOf(existingLine.getUnits()));
                            break;
                        }
                    }
                } else {
                    belongingUnitsFromCurrentLinesTable = BigDecimal.valueOf(srcLine.getUnits());
                }

                // count how many of the line's units are in the payment document 
                for (DocumentLine existingLine : getLines()) {
                    // find the matching line
                    if (existingLine.lineId.toString().equals(srcLine.lineId.toString())) {
                        destinationBelongingUnits = destinationBelongingUnits.add(BigDecimal.valueOf(existingLine.getUnits()));
                        destinationLineNet = existingLine.getNetAmount();
                        break;
                    }
                }
                
                if (onlyClickedLine) {
                    // add the source line's net amount
                    selectedLinesNet = selectedLinesNet.add(srcLine.getNetAmount());
                } else {
                    // The per-unit net combines the moving line and this document's matching line
                    // at 4 decimals. For example, net 20 over 2 units plus net 10 over 1 unit
                    // gives 30 / 3 = 10.0000, and moving 1 unit adds 10.0000.
                    BigDecimal destBelongingUnitsPlusCurrentUnits = destinationBelongingUnits.add(belongingUnitsFromCurrentLinesTable);
                    BigDecimal netAmountPerUnit = srcLine.getNetAmount().add(destinationLineNet).divide(destBelongingUnitsPlusCurrentUnits, 4, RoundingMode.HALF_UP);                
                    BigDecimal netAmountMultByCurrentUnits = netAmountPerUnit.multiply(BigDecimal.valueOf(units));                
                    selectedLinesNet = selectedLinesNet.add(netAmountMultByCurrentUnits);
                }
            }
        }

        // sum the units of the lines of this document
        for (DocumentLine destLine : getLines()) {
            currentLineUnits += destLine.getUnits();
        }

        // sum the net amount of the lines of the source document
        for (DocumentLine otherLine : source.getLines()) {
            destinationLinesNet = destinationLinesNet.add(otherLine.getNetAmount());
        }

        BigDecimal totalNet = selectedLinesNet.add(destinationLinesNet);
        //Avoid dividing by zero
        if (totalNet.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        // Both proportions have 6 decimals; with 30 selected and 70 remaining they are 0.300000
        // and 0.700000.
        BigDecimal selectedLinesProportion = selectedLinesNet.divide(totalNet, 6, RoundingMode.HALF_UP);
        BigDecimal totalLinesProportion = destinationLinesNet.divide(totalNet, 6, RoundingMode.HALF_UP);

        // With no lines left on the source, this document takes the absolute value of the source's
        // whole discount and the source's amount is set to zero.
        if (source.getLines().isEmpty()) {//If the source document has no lines, the whole discount goes to this document
            getHeader().setDiscountByAmount(BigDecimal.valueOf(Math.abs(source.getHeader().getDiscount().discountByAmount)));
            source.getHeader().setDiscountByAmount(BigDecimal.ZERO);
            return;
        }

        BigDecimal otherDiscountByAmount = BigDecimal.ZERO;
        for (DocumentLine ln : source.getHeader().getHeaderDiscountLines()) {
            // Only the first old line is used in this path: it is removed from the copy after use,
            // so the next source line uses the next old line.
            if (onlyClickedLine == true && alreadyCreatedDiscountLines != null && !alreadyCreatedDiscountLines.isEmpty()) {

                DocumentLine alreadyCreatedDiscountLine = alreadyCreatedDiscountLines.get(0);

                // we get the total of the currentUnits plus the phantomUnits
                BigDecimal phantomUnits = BigDecimal.valueOf(currentLineUnits - units);
                BigDecimal currentUnits = BigDecimal.valueOf(units);

                // we get how much a unit costs -> unitCost
                BigDecimal baseAmount = alreadyCreatedDiscountLine.getBaseAmount().divide(phantomUnits, 6, RoundingMode.HALF_UP).multiply(currentUnits);
                BigDecimal netAmount = alreadyCreatedDiscountLine.getNetAmount().divide(phantomUnits, 6, RoundingMode.HALF_UP).multiply(currentUnits);
                BigDecimal taxesAmount = alreadyCreatedDiscountLine.getTaxesAmount().divide(phantomUnits, 6, RoundingMode.HALF_UP).multiply(currentUnits);
                BigDecimal aggregateAmount = alreadyCreatedDiscountLine.getAggregateAmount().divide(phantomUnits, 6, RoundingMode.HALF_UP).multiply(currentUnits);
                BigDecimal aggregateAmountWithTaxes = alreadyCreatedDiscountLine.getAggregateDiscountWithTaxes().divide(phantomUnits, 6, RoundingMode.HALF_UP).multiply(currentUnits);

                // extract the line units from the source
                ln.setBaseAmount(ln.getBaseAmount().subtract(baseAmount));
                ln.setNetAmount(ln.getNetAmount().subtract(netAmount));
                ln.setTaxesAmount(ln.getTaxesAmount().subtract(taxesAmount));
                ln.setAggregateAmount(ln.getAggregateAmount().subtract(aggregateAmount));
                ln.setAggregateAmountWithTaxes(ln.getAggregateDiscountWithTaxes().subtract(aggregateAmountWithTaxes));

                // add it to the payment
                alreadyCreatedDiscountLine.setBaseAmount(alreadyCreatedDiscountLine.getBaseAmount().add(baseAmount));
                alreadyCreatedDiscountLine.setNetAmount(alreadyCreatedDiscountLine.getNetAmount().add(netAmount));
                alreadyCreatedDiscountLine.setTaxesAmount(alreadyCreatedDiscountLine.getTaxesAmount().add(taxesAmount));
                alreadyCreatedDiscountLine.setAggregateAmount(alreadyCreatedDiscountLine.getAggregateAmount().add(aggregateAmount));
                alreadyCreatedDiscountLine.setAggregateAmountWithTaxes(alreadyCreatedDiscountLine.getAggregateDiscountWithTaxes().add(aggregateAmountWithTaxes));

                // remove the already created line so it can be matched and added to future lines
                alreadyCreatedDiscountLines.remove(0);
                alreadyCreatedAddedAmount = alreadyCreatedDiscountLine.getNetAmount().negate();
            } else {

                // all the lines from the document are new lines
                DocumentLine newLine = new DocumentLine();
                newLine.assign(ln);
                headerDiscountLines.add(newLine);

                //The source document header discount amount is proportioned to its lines
                ln.setBaseAmount(ln.getBaseAmount().multiply(totalLinesProportion));
                ln.setNetAmount(ln.getNetAmount().multiply(totalLinesProportion));
                ln.setTaxesAmount(ln.getTaxesAmount().multiply(totalLinesProportion));
                ln.setAggregateAmount(ln.getAggregateAmount().multiply(totalLinesProportion));
                ln.setAggregateAmountWithTaxes(ln.getAggregateDiscountWithTaxes().multiply(totalLinesProportion));

                newLine.setBaseAmount(newLine.getBaseAmount().multiply(selectedLinesProportion).negate());
                newLine.setNetAmount(newLine.getNetAmount().multiply(selectedLinesProportion).negate());
                newLine.setTaxesAmount(newLine.getTaxesAmount().multiply(selectedLinesProportion).negate());
                newLine.setAggregateAmount(newLine.getAggregateAmount().multiply(selectedLinesProportion).negate());
                newLine.setAggregateAmountWithTaxes(newLine.getAggregateDiscountWithTaxes().multiply(selectedLinesProportion).negate());
                
                //Adition already created and aditional lines
                alreadyCreatedAddedAmount = alreadyCreatedAddedAmount.add(newLine.getNetAmount());
            }
            // The source's negated line nets add up to a positive discount amount for the source
            // header.
            otherDiscountByAmount = otherDiscountByAmount.add(ln.getNetAmount().negate());
        }
        otherDiscountByAmount = adjustOtherDiscountAmount(source, alreadyCreatedAddedAmount, otherDiscountByAmount);
        source.getHeader().setDiscountByAmount(otherDiscountByAmount);
        getHeader().setDiscountByAmount(alreadyCreatedAddedAmount);
    }
    
    //Adjusts the other discount so that, together with the header discount, it equals the original discount amount
    private BigDecimal adjustOtherDiscountAmount(Document source,BigDecimal headerDiscout,BigDecimal otherDiscount){
        // The limit is the absolute value of the source's original by-amount discount.
        BigDecimal discountLimit=BigDecimal.valueOf(Math.abs(source.getHeader().getDiscount().discountByAmount));
        BigDecimal step=BigDecimal.valueOf(0.001);
        // Steps of 0.001 until the sum crosses the limit. If the gap is not a multiple of 0.001
        // the result ends just past the limit, for example a sum of 10.0025 against 10 drops three
        // steps to 9.9995. The loop runs gap/0.001 times, so a gap of 1 takes 1000 passes.
        if((otherDiscount.add(headerDiscout).compareTo(discountLimit)>0)){
            while((otherDiscount.add(headerDiscout).compareTo(discountLimit)>0)){
                otherDiscount=otherDiscount.subtract(step);
            }
        }else if((otherDiscount.add(headerDiscout).compareTo(discountLimit)<0)){
            while(otherDiscount.add(headerDiscout).compareTo(discountLimit)<0){
                otherDiscount=otherDiscount.add(step);
            }
        }
        return otherDiscount;
    }

    /**
     * Builds a new ServiceCharge from the source's percentages, cover-count threshold and tax;
     * amounts are not copied and must be recalculated. applyBeforeDiscount comes from the source's
     * header flag, which is copied into this header just before.
     */
    public void assignServiceChargeFromOther(Document source) {

        ServiceCharge serviceCharge = source.getHeader().serviceCharge;

        if (serviceCharge != null) {
            getHeader().setServiceChargePercentage(new BigDecimal(serviceCharge.percentage));
            getHeader().serviceChargeBeforeDiscounts = source.getHeader().serviceChargeBeforeDiscounts;

            ServiceCharge targetServiceCharge = new ServiceCharge();
            targetServiceCharge.percentage = serviceCharge.percentage;
            targetServiceCharge.percentage1 = serviceCharge.percentage1;
            targetServiceCharge.percentage2 = serviceCharge.percentage2;
            targetServiceCharge.coverCountForPercentage2 = serviceCharge.coverCountForPercentage2;
            targetServiceCharge.applyBeforeDiscount = getHeader().serviceChargeBeforeDiscounts;

            if (serviceCharge.tax != null) {
                Tax stax = new Tax();
                stax.taxId = serviceCharge.tax.taxId;
                stax.position = serviceCharge.tax.position;
                stax.percentage = serviceCharge.tax.percentage;
                targetServiceCharge.tax = stax;
                targetServiceCharge.taxId = stax.taxId;
            }
            getHeader().serviceCharge = targetServiceCharge;
        }
    }

    /**
     * Appends copies of every entry except fieldId 5500001, rebound to this document's id.
     * Existing entries are not replaced, so for a fieldId already present getDocumentData keeps
     * returning the older entry.
     */
    public void assignDocumentData(Document source) {

        // (fieldId = 5500001) is excluded.
        for (DocumentData srcDocData : source.getDocumentDataList()) {

            if (srcDocData.fieldId != 5500001) {
                DocumentData docData = new DocumentData();
                docData.setDocumentId(getHeader().getDocumentId());
                docData.fieldId = srcDocData.fieldId;
                docData.value = srcDocData.value;

                getDocumentDataList().add(docData);
            }
        }
    }
    
    public void assignCustomerDocumentData(Document source){
        
        for (DocumentData srcDocData : source.getDocumentDataList()) {
            // Only the fieldIds listed here are copied, and the copies are appended without
            // checking for entries already present.
            if ((srcDocData.fieldId == 5000001)||(srcDocData.fieldId == 5000002)
                    ||(srcDocData.fieldId == 5000003)||(srcDocData.fieldId == 5000004)
                    ||(srcDocData.fieldId == 5000005)||(srcDocData.fieldId == 5000006)||
                   (srcDocData.fieldId == 5000007)||(srcDocData.fieldId == 5000008)||
                   (srcDocData.fieldId == 5000018)||(srcDocData.fieldId == 5000019)||
                   (srcDocData.fieldId == 5000020)||(srcDocData.fieldId == 5000021)||
                   (srcDocData.fieldId == 5000022)||(srcDocData.fieldId == 5000023)||
                   (srcDocData.fieldId == 5000024)||(srcDocData.fieldId == 5000025)||
                   (srcDocData.fieldId == 5000026)) {
                        DocumentData docData = new DocumentData();
                        docData.setDocumentId(getHeader().getDocumentId());
                        docData.fieldId = srcDocData.fieldId;
                        docData.value = srcDocData.value;
                        getDocumentDataList().add(docData);
            }
        }
    }

    /**
     * Appends to any existing offers instead of replacing them, so calling twice duplicates them.
     * For returns only the discounted amount is negated; units keep their sign, and a null
     * discounted amount throws NullPointerException on return.
     */
    public void assignOffers(Document source, boolean isReturn) {
        
        if(source.offers!=null&&!source.offers.isEmpty()){
            if(this.offers==null)
                this.offers=new ArrayList<>();
            for (DocumentOffer srcOffer : source.offers) {
                DocumentOffer newO = new DocumentOffer();
                newO.setDocumentId(getHeader().getDocumentId());
                newO.offerId = srcOffer.offerId;
                newO.offerName= srcOffer.offerName;                
                newO.units = srcOffer.units;
                if (isReturn)
                    newO.discountedAmount = srcOffer.discountedAmount.negate();
                else
                    newO.discountedAmount = srcOffer.discountedAmount;
                this.offers.add(newO);
            }
        }    
    }

    public void assignPromotions(Document source, boolean isReturn) {
        // Clears existing promotions first, unlike assignOffers, so repeated calls do not
        // duplicate. Both amounts are negated for returns.
        getDocumentPromotions().clear();
        if (!source.getDocumentPromotions().isEmpty()) { 
            for (DocumentPromotion srcPromotion : source.getDocumentPromotions()) {
                DocumentPromotion promotion = new DocumentPromotion();
                promotion.setDocumentId(getHeader().getDocumentId());
                promotion.setPromotionId(srcPromotion.getPromotionId());
                promotion.setTextToPrint(srcPromotion.getTextToPrint());
                promotion.setMixMatchActionTypeId(srcPromotion.getMixMatchActionTypeId());

                if (isReturn) {                
                    promotion.setAmount(-srcPromotion.getAmount());
                    promotion.setAmountWithTaxes(-srcPromotion.getAmountWithTaxes());
                } else {
                    promotion.setAmount(srcPromotion.getAmount());
                    promotion.setAmountWithTaxes(srcPromotion.getAmountWithTaxes());
                }

                getDocumentPromotions().add(promotion);    
            }
        }
    }

    public void assignConfirmationMessageIdsFromDocData() {
        // docData is dereferenced without a null check. The value is split on commas and trimmed,
        // so "a, b" adds "a" and "b"; entries are appended, so calling twice duplicates them.
        DocumentData docData = DocumentDataBuilder.getKey(header.getDocumentId(), 8500000, getDocumentDataList());
        if (docData.value != null && !docData.value.isEmpty()) {
            confirmationMessageIds.getList().addAll(Arrays.stream(docData.value.split(",")).map(String::trim).collect(Collectors.toList()));
        }
    }

    public void clearMixAndMatchDiscounts() {
        // Only top-level lines that report mix-and-match promotions are cleared; modifiers are not
        // visited.
        for (DocumentLine line : lines) {
            if (line.hasMixAndMatchPromotions()) {
                line.clearDiscounts();
            }
        }
    }

    public void clearLineDiscounts(){
        // Clears discounts on every top-level line, unlike clearMixAndMatchDiscounts, which clears
        // only lines with mix-and-match promotions.
        for (DocumentLine line : lines) {
                line.clearDiscounts();
        }
    }

    public boolean linesHaveMultipleTaxes() {
        // True as soon as any line has one or more taxes; existsLineWithMoreThanOneTax is the
        // variant that requires more than one.
        for (DocumentLine line : getLines()) {
            if (line.getTaxes().size() > 0) {
                return true;
            }
        }
        return false;
    }

    public void assignSummaryLines(Document source, boolean isReturn) {
        // When the source has no summary lines, the current ones are kept, not cleared.
        if (source.summaryLines != null && !source.summaryLines.isEmpty()) {
        
            summaryLines = new ArrayList<>();        
        
            for (DocumentLineSummary srcSummaryLine : source.summaryLines) {
                DocumentLineSummary sl = new DocumentLineSummary();
                sl.setDocumentId(getHeader().getDocumentId());
                sl.lineNumber = srcSummaryLine.lineNumber;
                sl.taxId = srcSummaryLine.taxId;
                sl.taxPercentage = srcSummaryLine.taxPercentage;
                // Null amounts stay null instead of being negated.
                if (isReturn == true) {
                    sl.discount = srcSummaryLine.discount == null? null : srcSummaryLine.discount.negate();
                    sl.baseAmount = srcSummaryLine.baseAmount == null? null : srcSummaryLine.baseAmount.negate();
                    sl.taxAmount = srcSummaryLine.taxAmount == null? null : srcSummaryLine.taxAmount.negate();
                    sl.net = srcSummaryLine.net == null? null : srcSummaryLine.net.negate();                
                } else {
                    sl.discount = srcSummaryLine.discount;
                    sl.baseAmount = srcSummaryLine.baseAmount;
                    sl.taxAmount = srcSummaryLine.taxAmount;
                    sl.net = srcSummaryLine.net;
                }
                if (srcSummaryLine.docLineSummaryLinesFiscal != null) {
                    // The list is new but holds the same table objects as the source.
                    sl.docLineSummaryLinesFiscal = new ArrayList<>(srcSummaryLine.docLineSummaryLinesFiscal);
                }
                summaryLines.add(sl);
            }
        }
    }

    /**
     * Returns the first entry with the fieldId, or null; later duplicates are never seen.
     */
    public DocumentData getDocumentData(int fieldId) {
        for (DocumentData dd : getDocumentDataList()) {
            if (dd.fieldId == fieldId) {
                return dd;
            }
        }
        return null;
    }

    public int getDocumentDataValue(int fieldId) {
        DocumentData dData = getDocumentData(fieldId);
        if (dData != null && dData.value != null) {
            // A missing entry or null value gives 0, while a non-numeric value throws
            // NumberFormatException from parseInt.
            return Integer.parseInt(dData.value);
        } else  {
            return 0;
        }
    }

    public void addDocumentData(DocumentData dd) {
        getDocumentDataList().add(dd);
    }

    /**
     * Updates the first entry with the fieldId in place, otherwise appends a new one bound to the
     * header's id, so calling twice with the same fieldId leaves one entry.
     */
    public void addDocumentData(int fieldId, String value) {
        if (!getDocumentDataList().isEmpty()) {

            for (DocumentData dd : getDocumentDataList()) {
                if (dd.fieldId == fieldId) {
                    dd.value = value;
                    return;
                }
            }
        }
        addDocumentData(new DocumentData(getHeader().getDocumentId(), fieldId, value));
    }

    /**
     * Returns zero without a card type or when the header net is zero. When earned points exist
     * they are added to the card type's computed points; otherwise positive promotion points are
     * added instead, so both sources are never combined.
     */
    public BigDecimal getPointsToAdd(LoyaltyCard loyaltyCard) {
        BigDecimal points = BigDecimal.ZERO;

        if (loyaltyCard != null && loyaltyCard.getLoyaltyCardType() != null && getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal originalPointsToAdd = BigDecimal.valueOf(loyaltyCard.getLoyaltyCardType().computePointsToAdd(getLines()));
            if (hasEarnedPoints()) {
                return originalPointsToAdd.add(getEarnedPoints());
            } else {
                BigDecimal ans = originalPointsToAdd;
                for (DocumentPromotion promotion : getDocumentPromotions()) {
                    if (promotion.getPoints() > 0) {
                        ans = ans.add(BigDecimal.valueOf(promotion.getPoints()));
                    }
                }
                return ans;
            }
        }
        return points;
    }

    public BigDecimal getEarnedPoints() {

        // Field 5500000 holds the divisor used to turn the header net into points.
        DocumentData docData = this.getDocumentData(5500000);

        if (docData != null) {
            BigDecimal forEachCurrency;
            try {
                forEachCurrency = new BigDecimal(docData.value);
            } catch(Exception ex) {
                forEachCurrency = BigDecimal.ZERO;
            }
            if (forEachCurrency.compareTo(BigDecimal.ZERO) != 0) {
                // Divides with scale 0 rounding toward zero: net 47.50 with value "10" gives 4,
                // and net -47.50 gives -4. An unparseable or zero value gives zero instead of
                // dividing.
                BigDecimal points = getHeader().getNetAmount().divide(forEachCurrency, 0, RoundingMode.DOWN);
                return points;
            }
        }
        return BigDecimal.ZERO;
    }
    
    public BigDecimal getPointsToRedeem(LoyaltyCard loyaltyCard) {
        BigDecimal points = BigDecimal.ZERO;
        if (loyaltyCard != null && loyaltyCard.getLoyaltyCardType()!= null) {
            BigDecimal originalPointsToRedeem = BigDecimal.valueOf(loyaltyCard.getLoyaltyCardType().computePointsToRedeem(getLines()));            
            //If the documents has used points
            return hasUsedPoints() ? originalPointsToRedeem.add(getUsedPoints()) : originalPointsToRedeem;
        }else{
            return points;
        }
    }    
    
    
    public BigDecimal getUsedPoints() {

        DocumentData docData = this.getDocumentData(5500002);

        if (docData != null) {
            try {
                // Any value BigDecimal cannot parse, including null, is treated as zero.
                return new BigDecimal(docData.value);
            } catch(Exception ex) {
                return BigDecimal.ZERO;
            }
        }
        return BigDecimal.ZERO;
    }    

    public boolean hasEarnedPoints() {
        return getEarnedPoints().compareTo(BigDecimal.ZERO) > 0;
    }

    public boolean hasUsedPoints() {
        return getUsedPoints().compareTo(BigDecimal.ZERO) > 0;
    }
    
    public static void removeFlattenLines(Document doc) {
        // Keeps only level-0 lines, dropping modifier and charge lines that were stored flat next
        // to their parents; the document gets a new container.
        DocumentLines dls = new DocumentLines();

        for (DocumentLine nextLine : doc.getLines()) {
            if (nextLine.modifierLevel == 0) {
                dls.add(nextLine);
            }
        }
        doc.setLines(dls);
    }

    /**
     * Rebuilds the tree from a flat list in which every parent comes before its children, which is
     * the order flattenLinesTree produces. Modifier type 5 goes to the parent's charges and
     * discounts, other children go to modifiers, and a child whose parent is not found is dropped.
     * The new and modified flags are reset on every line.
     */
    public static DocumentLines buildLinesTree(List<DocumentLine> flatLines) {
        DocumentLines dls = new DocumentLines();

        for (DocumentLine nextLine : flatLines) {
            nextLine.setModified(false);
            nextLine.setNew(false);
            
            if (nextLine.getDescription() != null && !nextLine.getDescription().isEmpty()) {
                nextLine.setProductName(nextLine.getDescription());
            }

            if (nextLine.modifierLevel == 0) {
                dls.add(nextLine);
            } else {
                DocumentLine parentDl = null;
                // A positive modifierParentLineNumber is searched by line number, otherwise the
                // parent's docLineId is used.
                if (nextLine.modifierParentLineNumber > 0) {
                    parentDl = getParentLineInTree(nextLine.modifierParentLineNumber, dls);
                } else {
                    parentDl = getParentLineInTree(nextLine.modifierParentDocLineId, dls);
                }

                if (parentDl != null) {
                    if (nextLine.modifierType == 5) {
                        parentDl.getChargesDiscounts().add(nextLine);
                    } else {
                        parentDl.getModifiers().add(nextLine);
                    }
                }
            }
        }
        return dls;
    }

    /**
     * Depth-first through modifiers only, first match wins; lines under charges and discounts are
     * never searched, so they cannot act as parents.
     */
    private static DocumentLine getParentLineInTree(int lineNumber, DocumentLines dls) {
        DocumentLine ans = null;

        for (DocumentLine nextDL : dls) {
            if (lineNumber == nextDL.lineNumber) {
                ans = nextDL;
                break;
            } else {
                if (nextDL.hasModifiers()) {
                    ans = getParentLineInTree(lineNumber, nextDL.getModifiers());
                    if (ans != null) {
                        break;
                    }
                }
            }
        }
        return ans;
    }
    
    /**
     * Same search as the line-number version, matching on docLineId instead.
     */
    private static DocumentLine getParentLineInTree(long docLineId, DocumentLines dls) {
        DocumentLine ans = null;

        for (DocumentLine nextDL : dls) {
            if (docLineId == nextDL.docLineId) {
                ans = nextDL;
                break;
            } else {
                if (nextDL.hasModifiers()) {
                    ans = getParentLineInTree(docLineId, nextDL.getModifiers());
                    if (ans != null) {
                        break;
                    }
                }
            }
        }
        return ans;
    }    
            
    /**
     * Top-level lines are those with modifierParentDocLineId 0. Children are looked up among
     * top-level lines only and always go to charges and discounts; a child at level 0 is promoted
     * to level 1 and given its parent's line number.
     */
    public static DocumentLines buildPurchaseLinesTree(List<DocumentLine> flatLines) {
        DocumentLines dls = new DocumentLines();
        for (DocumentLine nextLine : flatLines) {
            nextLine.setModified(false);
            nextLine.setNew(false);
            
            if (nextLine.getDescription() != null && !nextLine.getDescription().isEmpty()) {
                nextLine.setProductName(nextLine.getDescription());
            }

            if (nextLine.modifierParentDocLineId == 0 ) {
                dls.add(nextLine);
            } else {
                DocumentLine parentDl = getParentLineByDocLineId(nextLine.modifierParentDocLineId, dls);
                if (parentDl != null) {
                    if (nextLine.modifierLevel == 0) {
                        nextLine.modifierParentLineNumber = parentDl.lineNumber;
                        nextLine.modifierLevel = 1;
                    }
                    parentDl.getChargesDiscounts().add(nextLine);
                }
            }
        }
        return dls;
    }

    /**
     * Searches only the given list, without going into modifiers.
     */
    private static DocumentLine getParentLineByDocLineId(long modifierParentDocLineId, DocumentLines dls) {
        for (DocumentLine nextLine : dls) {
            if (modifierParentDocLineId == nextLine.docLineId) {
                return nextLine;
            }
        }
        return null;        
    }
    
    public List<UUID> getParentSubTotalIds() {
        List<UUID> subTotals = new ArrayList<>();
        // Empty unless the header is sub-totalized; otherwise returns the distinct parent subtotal
        // ids in the order first seen.
        if (getHeader().isSubTotalized) {
            for (DocumentLine documentLine : getLines()) {
                if (documentLine.parentSubTotalId != null) {
                    if (!subTotals.contains(documentLine.parentSubTotalId)) {
                        subTotals.add(documentLine.parentSubTotalId);
                    }
                }
            }
        }
        return subTotals;
    }
    
    public static DocumentLines flattenLinesTree(DocumentLines dls) {
        DocumentLines flatLines = new DocumentLines();
        flattenLinesTree(flatLines, dls);
        return flatLines;
    }

    /**
     * Pre-order: each line, then its charges and discounts, then its modifiers recursively.
     * Charges and discounts are added without looking at their own children. The result holds the
     * same line objects.
     */
    private static void flattenLinesTree(DocumentLines flatLines, DocumentLines dls) {
        for (DocumentLine nextLine : dls) {
            flatLines.add(nextLine);
            
            if (nextLine.getChargesDiscounts() != null){
                flatLines.addAll(nextLine.getChargesDiscounts());
            }
            
            if (nextLine.getModifiers() != null) {
                flattenLinesTree(flatLines, nextLine.getModifiers());
            }
        }
    }


    public boolean isReturn(){
        // Based only on the sign of the header net amount, which must be up to date when this is
        // called.
        return header.getNetAmount().compareTo(BigDecimal.ZERO) < 0;
    }

    /**
     * Adds +1 for each matching tag on a line with positive units and -1 on a line with negative
     * units, while zero-unit lines add nothing. For example, a tagged sale line and its tagged
     * cancellation give 0 and so false. A line carrying the tag twice counts twice.
     */
    public boolean containsLineWithTag(String tag){
        int count = 0;
        for (DocumentLine line : getLines()) {
            int sign = 0;
            if (line.getUnits() > 0) {
                sign = 1;
            } else if (line.getUnits() < 0) {
                sign = -1;
            }
            for (DocumentLineTag documentLineTag : line.getTags()) {
                if (documentLineTag.tag.equals(tag)) {//count unit sign
                    count += sign;
                }
            }
        }//cancelled lines that are tagged do not count
        return count > 0;
    }

    public boolean containsLineWithSerialNumber(int productSizeId, String serialNumber) {
        for (DocumentLine line : getLines()) {
            // Only top-level lines of the same product size are searched, and the serial number
            // must match exactly.
            if (line.productSizeId == productSizeId) {
                for (DocumentLineSerialNumber lineSerialNumber : line.getLineSerialNumbers()) {
                    if (lineSerialNumber.getSerialNumber().equals(serialNumber)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public DocumentPromotion getPromotionByPromotionId(int promotionId) {
        // Reads the field directly, so setDocumentPromotions(null) makes this throw
        // NullPointerException, whereas getDocumentPromotions would recreate the list.
        for (DocumentPromotion promo : documentPromotions) {
            if (promo.getPromotionId() == promotionId) {
                return promo;
            }
        }
        return null;
    }

    public boolean hasMixAndMatchPromotions() {
        // Needs both a promotion on the document and at least one line with a netAmountBeforePromo
        // set.
        if (getDocumentPromotions() != null && !getDocumentPromotions().isEmpty()) {
            for (DocumentLine line : getLines()) {
                if (line.netAmountBeforePromo != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasBonusLines() {
        return !getBonusLines().isEmpty();
    }

    public List<DocumentLine> getBonusLines() {
        List<DocumentLine> bonusLines = new ArrayList<>();
        for (DocumentLine documentLine : getLines()) {
            // Only product-type lines (type 0) can count as bonus lines.
            if (documentLine.lineType == 0 && documentLine.isBonus()) {
                bonusLines.add(documentLine);
            }
        }
        return bonusLines;
    }

    // this returns a list of products and their quantities when their duration is higher than 0
    public ProductUnitList getServiceLinesList() {
        ProductUnitList productUnits = new ProductUnitList();

        // One entry per line, so two lines of the same product give two entries rather than a
        // merged quantity.
        for (DocumentLine line: getLines()) {
            if (line.lineType == 0 && line.duration > 0) {
                ProductUnit pu = new ProductUnit();
                pu.productId = line.productId;
                pu.units = line.getUnits();
                productUnits.add(pu);
            }
        }

        return productUnits;
    }

    public boolean hasReturnedLinesFromOtherSale() {
        for (DocumentLine line : getLines()) {
            // Any non-null returnSaleId counts, whatever document it names.
            if (line.returnSaleId != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasReturnedLinesFromICGSale() {
        for (DocumentLine line : getLines()) {
            // Only lines whose returnSaleId equals the fixed UUID parsed here qualify; a null
            // returnSaleId never matches.
            if (line.returnSaleId != null && line.returnSaleId.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
                return true;
            }
        }
        return false;
    }

    public DocumentLines getReturnedLines() {
        DocumentLines lines = new DocumentLines();

        for (DocumentLine line : getLines()) {
            // Same test as hasReturnedLinesFromICGSale, collecting the lines by reference.
            if (line.returnSaleId != null && line.returnSaleId.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
                lines.add(line);
            }
        }
        return lines;
    }

    public boolean isAllReceived(boolean advancedPaymentLinesOnly) {
        for (DocumentLine line : getLines()) {
            if (!line.isReceived) {

                // In advance-payment mode an unreceived line is tolerated only when it has an
                // advancePaymentId and a strictly positive net; any other unreceived line fails. A
                // document with no lines returns true.
                if (advancedPaymentLinesOnly) {
                    if (line.advancePaymentId == null || !(line.getNetAmount().doubleValue() > 0)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isAllReturned(boolean deliveryLinesOnly) {
        for (DocumentLine line : getLines()) {
            if (!line.isAllReturned()) {
                // With deliveryLinesOnly, a line not fully returned fails only if its delivery is
                // still pending. A document with no lines returns true.
                if (deliveryLinesOnly) {
                    if (line.isDeliveryPending()) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasReturnableLines() {
        for (DocumentLine line : getLines()) {
            // Negative lines are skipped, so only positive lines that still have units to return
            // count.
            if (!line.isAllReturned() && !line.isNegative()) {
                return true;
            }
        }
        return false;
    }

    public double getUnitsOfProduct(int productSizeId, int warehouseId) {
        double ans = 0;

        // Adds units of top-level lines and their first-level modifiers matching both product size
        // and warehouse; deeper modifiers are ignored.
        for (DocumentLine line : getLines()) {

            if (line.productSizeId == productSizeId && line.warehouseId == warehouseId) {
                ans += line.getUnits();
            }

            for (DocumentLine mod : line.getModifiers()) {
                if (mod.productSizeId == productSizeId && mod.warehouseId == warehouseId) {
                    ans += mod.getUnits();
                }
            }
        }
        return ans;
    }

    public double getUnitsOfProductOfNotSelectedLines(DocumentLine documentLine) {
        double ans = 0;

        for (DocumentLine line : getLines()) {
            // Selected lines and all modifiers are skipped.
            if(!line.isSelected) {
                if (line.productSizeId == documentLine.productSizeId && line.warehouseId == documentLine.warehouseId) {
                    ans += line.getUnits();
                }
            }
        }
        return ans;
    }
    
    public int getNumberOfSelectedLinesWithSameProduct(DocumentLine documentLine){
        int ans = 0;

        // Counts matching selected lines, not their units.
        for (DocumentLine line : getLines()) {
            if (line.isSelected) {
                if (line.productSizeId == documentLine.productSizeId && line.warehouseId == documentLine.warehouseId) {
                    ans++;
                }
            }
        }
        return ans;        
    }

    public boolean hasPositiveAndNegativeLines() {
        boolean negativeLineFound = false;
        boolean positiveLineFound = false;

        for (DocumentLine line : getLines()) {

            // Every line for which isNegative is false counts as positive here, which can differ
            // from hasPositiveLines, which calls isPositive.
            if (line.isNegative()) {
                negativeLineFound = true;
            } else {
                positiveLineFound = true;
            }
        }
        return negativeLineFound && positiveLineFound;
    }

    public boolean hasPositiveLines() {
        for (DocumentLine line : getLines()) {

            if (line.isPositive()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNegativeLines() {
        for (DocumentLine line : getLines()) {

            if (line.isNegative()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasReturnedUnits() {
        for (DocumentLine line : getLines()) {
            if (line.returnedUnits > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNegativeLinesFromOtherSale() {
        for (DocumentLine line : getLines()) {
            if (line.isNegative()) {
                // A negative line counts only if it names a sale other than this document through
                // returnSaleId.
                if (line.returnSaleId != null && line.returnSaleId.compareTo(getHeader().getDocumentId()) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each line with units not yet returned, the per-unit net times the remaining units is
     * added to the running total. For example, net 30 over 3 units with 1 returned gives 10.000000
     * × 2 = 20.000000. Lines with zero units are skipped, so there is no division by zero.
     */
    public BigDecimal getNotReturnedAmount() {
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentLine line: getLines()) {
            // The units comparison is exact double equality, so returned units must match the
            // line's units exactly to be treated as fully returned.
            if (line.returnedUnits != line.getUnits() && line.getUnits() != 0) {
                BigDecimal unitPrice = calculateAmountPerUnit(line.getNetAmount(), line.getUnits());
                amount = calculateAmountToReturn(amount.doubleValue(), unitPrice.doubleValue(), line.getUnits() - line.returnedUnits);
            }
        }
        return amount;
    }

    private BigDecimal calculateAmountPerUnit(BigDecimal netAmount, double units) {
        // Division runs in double, then the result is rounded to 6 decimals HALF_UP.
        double result = netAmount.doubleValue() / units;
        return new BigDecimal(result).setScale(6, RoundingMode.HALF_UP);
    }

    private BigDecimal calculateAmountToReturn(double currentAmount, double unitPrice, double units) {
        // The running total goes through double before being rounded back to 6 decimals HALF_UP.
        return new BigDecimal(currentAmount + (units * unitPrice)).setScale(6, RoundingMode.HALF_UP);
    }

    /**
     * Sums advance-payment lines, adding those not fully returned and subtracting fully returned
     * ones; it is true when the sum is non-zero. For example, a 50 line not returned plus a 50
     * line fully returned give 0 and so false.
     */
    public boolean hasAdvancePaymentMean() {
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentLine ln : getLines()) {

            if (ln.advancePaymentId != null) {
                if (ln.returnedUnits != ln.getUnits()) {
                    total = total.add(ln.getNetAmount());
                } else {
                    total = total.subtract(ln.getNetAmount());
                }
            }
        }
        return total.compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean hasOnlyOneAdvancePaymentMean() {

        //Document with only one line which is an advanced payment mean
        return getLines().size() == 1 && getLines().get(0).advancePaymentId != null;
    }

    /**
     * Adds units of entry-ticket lines into an int; each compound add truncates, so 1.5 plus 1.5
     * gives 1 and then 2. Documents with no entry-ticket line return 1, not 0.
     */
    public int getUnitsEntryTickets() {
        if (lines.isAnyEntryTicket()) {
            int ans = 0;

            for (DocumentLine line : lines) {
                if (line.isEntryTicket) {
                    ans += line.getUnits();
                }
            }
            return ans;
        }
        return 1;
    }

    /**
     * The attribute list is replaced by a copy, but fiscal tables are appended, so calling twice
     * duplicates them; the table objects themselves are shared.
     */
    public void assignFiscalFields(Document document) {

        if (document.dynamicAttributeValueList != null) {
            this.dynamicAttributeValueList = new ArrayList<>(document.dynamicAttributeValueList);
        }
        this.docsFiscal.addAll(document.docsFiscal);
        this.getHeader().shopsFiscal.addAll(document.getHeader().shopsFiscal);
        this.getHeader().providersFiscal.addAll(document.getHeader().providersFiscal);
        this.getHeader().companiesFiscal.addAll(document.getHeader().companiesFiscal);
        this.getHeader().accountingCompaniesFiscal.addAll(document.getHeader().accountingCompaniesFiscal);
        this.getHeader().salesFiscal.addAll(document.getHeader().salesFiscal);
        this.getHeader().subtotalsFiscal.addAll(document.getHeader().subtotalsFiscal);
    }

    public boolean containsTaxesToReturn() {
        for (DocumentTax tax : getTaxes()) {
            if (tax.isTaxReturn) {
                return true;
            }
        }
        return false;
    }

    public BigDecimal getTotalChargesByPaymentMean() {
        // Adds up the net of payment-mean lines (type 3) in the header discount list without
        // rounding; getTotalChargesAndDiscounts is the rounded variant.
        BigDecimal total = BigDecimal.ZERO;

        if (getHeader().getHeaderDiscountLines() != null) {
            for (DocumentLine docLine : getHeader().getHeaderDiscountLines()) {
                if (docLine.lineType == 3) {
                    total = total.add(docLine.getNetAmount());
                }
            }
        }
        return total;
    }

    public void removeChargesByPaymentMean() {
        // Lines are collected first so the header list is not changed while it is being iterated.
        if (getHeader().getHeaderDiscountLines() != null && !getHeader().getHeaderDiscountLines().isEmpty()) {
            List<DocumentLine> linesToRemove = new ArrayList<>();

            for (DocumentLine docLine : getHeader().getHeaderDiscountLines()) {
                if (docLine.lineType == 3) {
                    linesToRemove.add(docLine);
                }
            }

            if (!linesToRemove.isEmpty()) {
                for (DocumentLine docLine : linesToRemove) {
                    getHeader().getHeaderDiscountLines().remove(docLine);
                }
            }
        }
    }

    public boolean containsPaymentMeansWithCharges() {
        for (DocumentPaymentMean paymentMean : getPaymentMeans()) {
            // Any non-zero charge-discount type on a payment mean counts.
            if (paymentMean.paymentMeanChargeDiscountType != 0) {
                return true;
            }
        }
        return false;
    }

    public BigDecimal getTotalChargesAndDiscounts() {
        // A null list gives zero. Otherwise the sum is rounded to the currency's decimals, so a
        // currency must be set or getCurrency() throws NullPointerException.
        if (getHeader().getHeaderDiscountLines() == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal ans = BigDecimal.ZERO;
        for (DocumentLine line : getHeader().getHeaderDiscountLines()) {
            if (line.lineType == 3) {
                ans = ans.add(line.getNetAmount());
            }
        }
        return ans.setScale(getHeader().getCurrency().decimalCount, RoundingMode.HALF_UP);
    }

    public boolean isInvoice() {
        // Kind 9 is the only kind treated as an invoice here, although getDocumentKindDescription
        // labels it as Sale.
        return getDocumentKind() == 9;
    }

    public boolean isTicket() {
        return getDocumentKind() == 1;
    }
    
    public boolean isNoPaymentMeanDoc() {
        // Kinds 10 and 17 are the ones without payment means; 17 is also marked as such in
        // getDocumentKindDescription.
        return getDocumentKind() == 10 || getDocumentKind() == 17;
    }    

    public boolean existsLineWithMoreThanOneTax() {
        for (DocumentLine documentLine : getLines()) {
            if (documentLine != null && documentLine.getTaxes().size() > 1) {
                return true;
            }
        }

        return false;
    }

    public boolean existsLinesWithZeroUnits() {
        for (DocumentLine documentLine : getLines())
        {
            if (documentLine.getUnits() == 0) {
                return true;
            }
        }

        return false;
    }

    public boolean existsChargesDiscounts() {
        for (DocumentLine documentLine : getLines()) {
            if (documentLine != null && !documentLine.getChargesDiscounts().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAssignedServiceType() {
        // Service type ids 0 and 1 both count as unassigned; the header is checked before the
        // lines.
        if (getHeader().serviceTypeId != 1 && getHeader().serviceTypeId != 0) {
            return true;
        }

        for (DocumentLine line: getLines()) {
            if (line.serviceTypeId != 1 && line.serviceTypeId != 0) {
                return true;
            }
        }

        return false;
    }
    
    public boolean areAllLinesOfOneServiceType(int serviceTypeId) {
        // Reads the field directly; an empty document returns false rather than true.
        if (lines.isEmpty()) {
            return false;
        }
        
        for (DocumentLine documentLine: lines) {
            if (documentLine.serviceTypeId != serviceTypeId) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Every line must use the header's warehouse, and a non-zero destination warehouse must equal
     * it too; an empty document returns false.
     */
    public boolean areAllLinesWithSameHeaderWarehouse() {
        if (lines.isEmpty()) {
            return false;
        }
        int wareHouseId = header.wareHouseId;
        for (DocumentLine documentLine: lines) {
            if (documentLine.warehouseId != wareHouseId ||
               (documentLine.destinationWarehouseId != 0 && documentLine.destinationWarehouseId != wareHouseId)) {
                return false;
            }
        }
        
        return true;
    }
    
    //Removes the warehouse from the document header and lines
    public void removeWarehouse() {
        getHeader().wareHouseId = 0;
        getHeader().wareHouseName = "";
        
        for (DocumentLine line : getLines()) {
            removeWarehouseLines(line);
        }
    }
    
    /**
     * Recurses through modifiers only; charge and discount lines keep their warehouse.
     */
    private void removeWarehouseLines(DocumentLine line) {
        line.warehouseId = 0;
        line.warehouseName = "";
        
        if (line.getModifiers() != null) {
            for (DocumentLine modifier : line.getModifiers()) {
                removeWarehouseLines(modifier);
            }
        }
    }
        
    /**
     * This method groups the charge discount document lines by charge discount product and obtains,
     * for every group, the total line amount and the total charge discount amount.
     * @return A list with one group for every charge discount product size, containing the charge discount
     *          info, the sum of the charge discount amounts and the sum of the amount of the lines to which it is applied.
     */
    public List<DocumentChargeDiscountGroup> getGroupedChargeDiscount() {
        //This map contains the charge discount product size id as key, and the group of line amounts and charge discount amounts as value.
        HashMap<Integer, DocumentChargeDiscountGroup> map = new HashMap<>();

        for(DocumentLine line: getLines()) {
            for (DocumentLine chargeDiscountLine : line.getChargesDiscounts()) {
                //If the line has a charge-discount associated to it and the line is of type charge-discount
                if (chargeDiscountLine.chargeDiscountInfo != null) {
                    DocumentChargeDiscountGroup currentGroup;

                    //If the charge-discount is already in the map, we get it. Else, we create it and add it to the map.
                    if (map.containsKey(chargeDiscountLine.productSizeId)) {
                        currentGroup = map.get(chargeDiscountLine.productSizeId);
                    }
                    else {
                        currentGroup = new DocumentChargeDiscountGroup();
                        map.put(chargeDiscountLine.productSizeId, currentGroup);
                    }

                    // Overwritten on every line of the group, so the last line's product size name
                    // is kept.
                    currentGroup.setDescription(chargeDiscountLine.getProductSizeName());
                    //The line of this iteration has a charge-discount line associated to it and, if the charge-discount is per percentage, it will
                    //be taken into account to calculate the aggregated lines amount for this charge-discount group.
                    ChargeDiscountCalculationMethod cdcm = ChargeDiscountCalculationMethod.getChargeDiscountCalculationMethodById(
                            chargeDiscountLine.chargeDiscountInfo.chargeDiscountAmountCalculationMethodId);

                    // Only percentage-type charges add the parent line's amount: base or net
                    // depending on the calculation method, for example base 50 instead of net
                    // 60.50 when the base is chosen. Fixed-amount charges add 0. A parent line is
                    // added once for each of its charge lines in the group.
                    BigDecimal lineAmount = ChargeDiscountType.getChargeDiscountTypeById(chargeDiscountLine.chargeDiscountInfo.chargeDiscountTypeId)
                                            == ChargeDiscountType.BY_PERCENTAGE ?
                                            cdcm == ChargeDiscountCalculationMethod.BASE_AMOUNT ?
                                            line.getBaseAmount() : line.getNetAmount() : BigDecimal.ZERO;
                    //We add the line amount to the current line amount sum.
                    currentGroup.setLineAmount(currentGroup.getLineAmount().add(lineAmount));

                    //We add the charge-discount amount to the current charge-discount amount sum.
                    currentGroup.setChargeNetAmount(currentGroup.getChargeNetAmount().add(chargeDiscountLine.getNetAmount()));

                    //We set the charge-discount info, but we would not need to do it in every iteration
                    currentGroup.setChargeDiscountInfo(chargeDiscountLine.chargeDiscountInfo);
                }
            }
        }
        
        //Return the list of grouped charge-discounts
        List<DocumentChargeDiscountGroup> ans = new ArrayList<>();
        // HashMap iteration order is not defined, so the groups come back in no guaranteed order.
        for (Integer key: map.keySet()) {
            ans.add(map.get(key));
        }

        return ans;
    }

    /**
     * Appends a receipt line of type 2 numbered one above the highest existing number (1 when
     * empty) and marks the whole document modified so the change is persisted.
     */
    public void addReceiptImage(byte[] binaryValue) {
        DocumentReceiptLine dl = new DocumentReceiptLine();
        dl.setNew(true);
        dl.setDocumentId(getHeader().getDocumentId());
        dl.type = 2;
        dl.lineNumber = getMaxReceiptLineNumber() + 1;
        dl.imageValue = binaryValue;

        getReceiptLines().add(dl);
        setModified(true);
    }

    private int getMaxReceiptLineNumber() {
        int max = 0;

        for (DocumentReceiptLine dl : getReceiptLines()) {
            if (dl.lineNumber > max) {
                max = dl.lineNumber;
            }
        }
        return max;
    }

    public BigDecimal getTotalChargesDiscountsAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (DocumentLine line : getLines()) {
            // Each line reports its charges and discounts with the flag set to true.
            total = total.add(line.getChargeDiscountAmount(true));
        }
        return total;
    }

    /**
     * Builds the same kind of type 2 line as convertServiceChargeInDocumentLine but leaves the
     * header's percentage fields untouched. Each call adds another line, while
     * removeServiceChargeLine removes only the first type 2 line.
     */
    public void generateServiceChargeLine() {
        if (getHeader().serviceCharge != null && getHeader().serviceCharge.percentage != 0) {
            DocumentLine lnService = new DocumentLine();
            lnService.setNew(true);
            lnService.setNew(true);
            lnService.lineType = 2;
            lnService.setDocumentId(getHeader().getDocumentId());
            lnService.setInvoiceId(getHeader().getDocumentId());
            lnService.lineNumber = getLines().getMaxLineNumber() + 1;
            lnService.setNewLineId();
            lnService.productId = 0;
            lnService.discount = getHeader().serviceCharge.percentage;
            lnService.setUnits(1);
            lnService.setPrice(getHeader().serviceCharge.getAmount());
            lnService.setDefaultPrice(lnService.getPrice());
            lnService.setBaseAmount(getHeader().serviceCharge.getAmount());
            lnService.setNetAmount(getHeader().serviceCharge.getAmountWithTaxes());

            lnService.setAggregateAmount(lnService.getBaseAmount());
            lnService.setAggregateAmountWithTaxes(lnService.getNetAmount());

            // Taxes amount is net minus base, for example 12.10 - 10.00 = 2.10.
            lnService.setTaxesAmount(lnService.getNetAmount().subtract(lnService.getBaseAmount()));

            if (getHeader().serviceCharge.tax != null) {
                {
                    DocumentLineTax lnTax = new DocumentLineTax();
                    lnTax.setNew(true);
                    lnTax.setDocumentId(lnService.getDocumentId());
                    lnTax.lineNumber = lnService.lineNumber;
                    lnTax.taxId = getHeader().serviceCharge.tax.taxId;
                    lnTax.percentage = getHeader().serviceCharge.tax.percentage;
                    lnService.getTaxes().add(lnTax);
                }
            }

            getLines().add(lnService);
        }
    }

    public void removeServiceChargeLine() {
        for (DocumentLine documentLine : getLines()){
            // Returning right after the removal keeps the for-each from throwing
            // ConcurrentModificationException, and it also means only the first type 2 line is
            // removed.
            if (documentLine.lineType == 2) {
                getLines().remove(documentLine);
                return;
            }
        }
    }

    /**
     * Adds a type 4 line for the header rounding plus a line tax and a document tax, both with
     * taxId 0 and zero tax, so the rounding shows up in the tax summary. Nothing is added when the
     * rounding is zero, and each call adds another set.
     */
    public void generateTotalRoundingLine() {
        if (getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {

            // the total rounding line has no percentage
            DocumentLine lnRounding = new DocumentLine();
            lnRounding.setNew(true);
            lnRounding.lineType = 4;
            lnRounding.setDocumentId(getHeader().getDocumentId());
            lnRounding.setInvoiceId(getHeader().getDocumentId());
            lnRounding.lineNumber = getLines().getMaxLineNumber() + 1;
            lnRounding.setNewLineId();
            lnRounding.productId = 0;
            lnRounding.setUnits(1);
            lnRounding.setBaseAmount(getHeader().getTotalRounding());
            lnRounding.setNetAmount(getHeader().getTotalRounding());
            lnRounding.setAggregateAmount(getHeader().getTotalRounding());
            lnRounding.setAggregateAmountWithTaxes(getHeader().getTotalRounding());
            lnRounding.setTaxesAmount(BigDecimal.ZERO);
            getLines().add(lnRounding);

            //In order to include the rounding amount in tax summary, a line tax is added to the line
            DocumentLineTax dlt = new DocumentLineTax();
            dlt.setNew(true);
            dlt.lineNumber = lnRounding.lineNumber;
            dlt.taxLineNumber = 1;

            dlt.setDocumentId(getHeader().getDocumentId());
            dlt.taxId = 0;
            dlt.setBaseAmount(getHeader().getTotalRounding());
            dlt.setTaxAmount(BigDecimal.ZERO);
            lnRounding.getTaxes().add(dlt);//Include the amounts in taxes summary

            //And that the rounding amount appears in the summary of bases, taxes and totals, we must add it to the document taxes array
            DocumentTax docTax = new DocumentTax();
            docTax.setNew(true);
            docTax.setDocumentId(getHeader().getDocumentId());
            docTax.taxId = 0;
            docTax.setTaxBase(getHeader().getTotalRounding());
            docTax.setTaxAmount(BigDecimal.ZERO);

            // The document tax takes the next free tax line number from the taxes container, so it
            // does not collide with existing taxes.
            docTax.lineNumber = getTaxes().getNewLineNumber();
            getTaxes().add(docTax);
        }
    }

    /**
     * Per line: units × price plus modifiers at 6 decimals, minus an amount discount (with taxes
     * when prices include tax) or a percentage discount, plus the line's charges and discounts.
     * Every line type is included. For example, 3 × 4.00 with 10% gives 12.000000 - 1.200000 =
     * 10.80.
     */
    public BigDecimal getGrossAmountSum(int decimalCount) {
        BigDecimal gross = BigDecimal.ZERO;

        for (DocumentLine line : getLines()) {

            BigDecimal lnAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).add(line.getModifiersAmount(decimalCount)).setScale(6, RoundingMode.HALF_UP);
            BigDecimal lineSum = null;

            if (line.isDiscountByAmount && line.getAggregateDiscount().doubleValue() != 0) {
                if (getHeader().isTaxIncluded) {//With taxes
                    lineSum = lnAmount.subtract(line.getAggregateDiscountWithTaxes());

                } else {
                    lineSum = lnAmount.subtract(line.getAggregateDiscount());//Without taxes
                }
            } else if (line.discount != 0) {
                lineSum = lnAmount.subtract(lnAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP)).setScale(decimalCount, RoundingMode.HALF_UP);
            } else {
                lineSum = lnAmount.setScale(decimalCount, RoundingMode.HALF_UP);//Full price, only gross required
            }
            lineSum = lineSum.add(line.getChargeDiscountAmount(getHeader().isTaxIncluded));
            gross = gross.add(lineSum);
        }
        return gross.setScale(decimalCount, RoundingMode.HALF_UP);
    }

    public BigDecimal getGrossAmountSumWithoutNotAllowed(int decimalCount) {
        BigDecimal gross = BigDecimal.ZERO;

        for (DocumentLine line : getLines()) {
            // A null allowDiscounts counts as allowed; only lines explicitly set to false are left
            // out.
            if (line.allowDiscounts == null || line.allowDiscounts) {
                BigDecimal lnAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).add(line.getModifiersAmount(decimalCount)).setScale(6, RoundingMode.HALF_UP);
                BigDecimal lineSum = null;

                if (line.isDiscountByAmount && line.getAggregateDiscount().doubleValue() != 0) {
                    if (getHeader().isTaxIncluded) {//With taxes
                        lineSum = lnAmount.subtract(line.getAggregateDiscountWithTaxes());
                    } else {
                        lineSum = lnAmount.subtract(line.getAggregateDiscount());//Without taxes
                    }
                } else if (line.discount != 0) {
                    lineSum = lnAmount.subtract(lnAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP)).setScale(decimalCount, RoundingMode.HALF_UP);
                } else {
                    lineSum = lnAmount.setScale(decimalCount, RoundingMode.HALF_UP);//Full price, only gross required
                }
                lineSum = lineSum.add(line.getChargeDiscountAmount(getHeader().isTaxIncluded));
                gross = gross.add(lineSum);
            }
        }
        return gross.setScale(decimalCount, RoundingMode.HALF_UP);
    }

    public BigDecimal getProductDepositAmountSum() {
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentLine line : getLines()) {
            // Deposit lines (type 5) add net when prices include tax and base otherwise.
            if (line.lineType == 5) {
                if (getHeader().isTaxIncluded) {
                    total = total.add(line.getNetAmount());
                } else {
                    total = total.add(line.getBaseAmount());
                }
            }
        }
        return total;
    }

    public int getDecimalCount() {
        if (getHeader() != null && getHeader().getCurrency() != null) {
            return getHeader().getCurrency().decimalCount;
        }
        // 2 decimals is the fallback used throughout this class when no currency is set.
        return 2;
    }

    /**
     * Only product lines without an advance payment are updated. The discount becomes the larger
     * of the line's own and the header's, so 15 stays 15 against a header value of 10, but the
     * reason is overwritten on every such line. A null discountReason throws NullPointerException.
     */
    public void setHeaderDiscountToLines(DiscountReason discountReason, double headerDiscount) {
        for (DocumentLine line : lines) {
            //Only lines whose advancePaymentId is NULL will be updated
            if (line.advancePaymentId == null && line.lineType == 0) {
                line.discountReasonId = discountReason.productId;
                line.discountReasonName = discountReason.getName();
                line.discount = Math.max(line.discount, headerDiscount);
            }
        }
    }

    public String getNetAsStringForCategories(boolean getSymbol, List<Integer> consumableCategoryIds) {
        return getHeader().getAmountAsString(getNetForCategories(consumableCategoryIds), getSymbol);
    }

    public BigDecimal getNetForCategories(List<Integer> consumableCategoryIds) {
        BigDecimal ans = BigDecimal.ZERO;
        // An empty category list means the whole document: header net when prices include tax,
        // otherwise net minus taxes.
        if (consumableCategoryIds.isEmpty()) {
            if (getHeader().isTaxIncluded) {
                ans = getHeader().getNetAmount();
            } else {
                ans = getHeader().getNetAmount().subtract(getHeader().getTaxesAmount());
            }
            return ans;
        }

        for (DocumentLine line : lines) {
            if (consumableCategoryIds.contains(line.consumableCategoryId)) {
                if (getHeader().isTaxIncluded) {
                    ans = ans.add(line.getNetAmount());
                } else {
                    BigDecimal lineTaxesAmount = line.getTaxesAmount();
                    ans = ans.add(line.getNetAmount().subtract(lineTaxesAmount));
                }
                // The modifiers' amount uses the currency's decimals, so a currency must be set
                // once categories are given.
                ans = ans.add(line.getModifiersAmount(getHeader().getCurrency().decimalCount, getHeader().isTaxIncluded));
            }
        }
        return ans;
    }

    public boolean hasLineTaxAmounts() {
        for (DocumentLine line: getLines()) {
            for (DocumentLineTax taxLine : line.getTaxes()) {
                // A null tax amount is skipped rather than treated as zero.
                if (taxLine.taxAmount != null && taxLine.taxAmount.compareTo(BigDecimal.ZERO) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean hasNotSetPaymentMeans() {
        if (!getPaymentMeans().isEmpty()) {
            for (DocumentPaymentMean paymentMean : getPaymentMeans()) {
                // A payment mean id of -1 is what this check looks for.
                if (paymentMean.paymentMeanId == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasNonReturnableLines() {
        for (DocumentLine line: lines) {
            if (line.isNotReturnable) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isReservationAdvancedPayment(String reservationId) {
        // Compares against the UUID's string form, which Java writes in lowercase hex, so an
        // uppercase reservation id never matches.
        return getHeader().getDocumentId().toString().equals(reservationId);
    }

    /**
     * This method calculates the total amount of the document using amountBeforePromo for the lines that have promotion, and the line amount for the other lines.
     * @param getTaxes if this argument is true, the net amounts of the lines are used. If it is false, the base amounts of the lines are used.
     * @return the sum of the amounts before promotion, or of the line amounts for the lines without one.
     */
    public BigDecimal getTotalAmountBeforePromo(boolean getTaxes) {
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentLine line: getLines()) {
            BigDecimal baseAmount;
            if (getTaxes) {
                baseAmount = line.netAmountBeforePromo;
            } else {
                baseAmount = line.baseAmountBeforePromo;
            }

            // A zero before-promotion amount is treated like a missing one, and the line's current
            // net or base is used instead.
            if (baseAmount == null || baseAmount.compareTo(BigDecimal.ZERO) == 0) {
                baseAmount = getTaxes ? line.getNetAmount() : line.getBaseAmount();
            }
            total = total.add(baseAmount);
        }

        return total;
    }

    /**
     * This method calculates the total amount of the document using beforeOfferAmount for the lines that have an offer, and the amount before promotion or the line amount for the other lines.
     * @param getTaxes if this argument is true, the net amounts of the lines are used. If it is false, the base amounts of the lines are used.
     * @return the sum of the amounts before offers.
     */
    public BigDecimal getTotalAmountBeforeOffers(boolean getTaxes) {
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentLine line: getLines()) {
            BigDecimal baseAmount;
            if (getTaxes) {
                baseAmount = line.netAmountBeforePromo;
            } else {
                baseAmount = line.baseAmountBeforePromo;
            }
            // Offer lines use beforeOfferAmount whatever getTaxes says. Weighed products take it
            // as a line total, and others multiply it by units, so 2 units at 3.50 give 7.00.
            if (line.hasOffer) {
                if (line.isProductByWeight) {
                    total = total.add(line.beforeOfferAmount);
                } else {
                    total = total.add(line.beforeOfferAmount.multiply(BigDecimal.valueOf(line.getUnits())));
                }
            } else {
                if (baseAmount == null || baseAmount.compareTo(BigDecimal.ZERO) == 0) {
                    baseAmount = getTaxes ? line.getNetAmount() : line.getBaseAmount();
                }
                total = total.add(baseAmount);
            }
        }

        return total;
    }

    @Deprecated
    public boolean hasOmnichannelLines() {
        for (DocumentLine line: lines) {
            if (line.isOmnichannel()) {
                return true;
            }
        }

        return false;
    }

    public int getNumberOfCoupons() {
        int couponNumber = 0;
        for (DocumentData dd : getDocumentDataList()) {
            // Counts entries with fieldId 7000000 to 7000009 inclusive; duplicate entries for the
            // same fieldId each count.
            if (dd.fieldId >= 7000000 && dd.fieldId <= 7000009) {
                couponNumber++;
            }
        }
        return couponNumber;
    }

    @Commit
    public void commit() throws ESerializationError {
        importDate = XmlDataUtils.getDateTime(codedImportDate);
        codedImportDate = null;
    }

    @Complete
    public void release() {
        this.codedImportDate = null;
    }

    @Persist
    public void prepare() {
        this.codedImportDate = XmlDataUtils.getCodedDateTime(importDate);
    }
    
    /**
     * Copies from this document into the argument, the opposite direction to the assign*FromOther
     * methods.
     */
    public void copyDeliveryZone(Document source){
        source.minZoneAmount=this.minZoneAmount;
        source.minOrderAmountFreeDelivery=this.minOrderAmountFreeDelivery;
        source.zoneProductId = this.zoneProductId;
        source.zoneProductSizeId = this.zoneProductSizeId;
    }    
    
    public void buildExternalGroupLines() {
        // Each line gets its position, the total count and the first line's lineId as group id; an
        // empty document has no lines, so the null group id is never used.
        DocumentLine firstLine = getFirstLine();
        UUID groupUUID = firstLine != null ? firstLine.lineId : null;
        
        for (int i = 0; i < getLines().size(); i++) {
            getLines().get(i).setGroupParameters(i, getLines().size(), groupUUID);
        }
    }
    
    /**
     * Returns false and changes nothing for a null or empty result. Otherwise the group id is the
     * first result line's id, and positions follow the result list, so result lines with no
     * matching document line leave gaps in the numbering.
     */
    public boolean buildExternalGroupLines(DocumentAPIDocumentResult result) {
        if (result == null || result.getNewLines().isEmpty()) {
            return false;
        } else {
            List<DocumentResultLine> resultLines = result.getNewLines();
            
            UUID groupUUID = resultLines.get(0).lineId;
            
            for (int i = 0; i < resultLines.size(); i++) {
                DocumentResultLine resultLine = resultLines.get(i);
                DocumentLine documentLine = getLines().getLineByUUID(resultLine.lineId);
                if (documentLine != null) {
                    documentLine.setGroupParameters(i, resultLines.size(), groupUUID);
                }
            }
            
            return true;
        }
    }

    public boolean isShowDeliveryDate() {
        for (DocumentLine dl : lines) {
            // True when any top-level line has a delivery date.
            if (dl.getDeliveryDate() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean lineHasDeposit(DocumentLine documentLine) {
        for (DocumentLine line : lines) {
            // Looks for a line whose depositParentLineNumber points at the given line's number.
            if (line.depositParentLineNumber == documentLine.lineNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method converts timeSlot billing type lines to single lines with modifiers. When using TimeSlotBilling,
     * every line is made of one product and one modifiers, which contain the timeSlot caracteristics. And the
     * unit represent the number of that timeSlot.
     *
     * For every product, it creates a parent line with no size name and no amount, and every timeSlot line
     * is converted to a modifier of it, representing the time.
     */
    public void convertTimeSlotBillingLines() {
        // Create a list with the parent lines for every product.
        List<DocumentLine> parentLines = new ArrayList<>();
        List<DocumentLine> linesToRemove = new ArrayList<>();
        DocumentLine currentParentLine = null;
        //We iterate over every line in the document
        for (DocumentLine currentLine : lines) {
            // Only lines with time billing type 2 are converted.
            if (currentLine.timeBillingType == 2) {
                //If current parent line is different than the product of the current line.
                if (currentParentLine == null || currentParentLine.productId != currentLine.productId) {
                    currentParentLine = new DocumentLine(currentLine);
                    // The parent is a copy of the first interval line with its size name removed
                    // from the product name and a zero net, so the amounts stay on the modifiers.
                    currentParentLine.setProductName(currentParentLine.getProductName().replace(currentParentLine.getSizeName(), "").trim());
                    currentParentLine.setSizeName("");
                    currentParentLine.setNetAmount(BigDecimal.ZERO);
                    currentParentLine.getModifiers().clear();
                    //The new parent lines are added later to the document lines list.
                    parentLines.add(currentParentLine);
                }
                //We add the time interval line as a modifier line to the product parent line.
                DocumentLine intervalLine = new DocumentLine(currentLine);

                // Each interval modifier is named from its size plus its modifiers' description,
                // then its own modifiers are cleared.
                intervalLine.setProductName(intervalLine.getSizeName() + " " + intervalLine.getModifiersDescription());
                intervalLine.modifierParentLineNumber = currentParentLine.lineNumber;
                intervalLine.modifierLevel = 1;
                intervalLine.getModifiers().clear();
                currentParentLine.getModifiers().add(intervalLine);

                linesToRemove.add(currentLine);
            }
        }
        //Now we add the converted parent lines.
        lines.addAll(parentLines);
        //We delete every original timeSlot billing line from the document lines list
        for (DocumentLine lineToRemove : linesToRemove) {
            // Parents are appended first and originals deleted after the loop, so the for-each
            // over lines is never changed mid-iteration.
            lines.deleteLine(lineToRemove);
        }
    }

    public boolean existsTimeSlotBillingLines() {
        // Safe to call with lines set to null, unlike most other line checks here.
        if (lines != null) {
            for (DocumentLine line : lines) {
                if (line.timeBillingType == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method gets the sum of all the lines that make up the document, including the charges discounts of the lines,
     * the headerDiscountLines (both percentage and amount discounts or charges), the serviveCharge and the totalRounding.
     * @return the sum of the amounts of all the lines that make up the document..
     */
    public BigDecimal getTotalNetAmountOfLines(){
        BigDecimal total = BigDecimal.ZERO;

        for (DocumentLine line : getLines()) {
            total = total.add(line.getTotalNetAmount());
        }

        // The header discount list is read without a null check, so it must exist before this is
        // called.
        if (!getHeader().getHeaderDiscountLines().isEmpty()) {
            for (DocumentLine line : getHeader().getHeaderDiscountLines()) {
                total = total.add(line.getNetAmount());
            }
        }

        // The service charge is added with taxes whenever it exists, even at zero percentage.
        if (header.serviceCharge != null) {
            total = total.add(header.serviceCharge.getAmountWithTaxes());
        }

        if (header.getTotalRounding() != null && header.getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {
            total = total.add(header.getTotalRounding());
        }

        return total;
    }

    public String getExternalOrderLockKey() {
        // Builds "channelId-referenceDoc" only for external channels with a non-empty reference;
        // in every other case it returns null. getReferenceDoc must not return null here.
        if (getHeader() != null && !getHeader().getReferenceDoc().isEmpty() && DeliveryChannel.isExternalChannel(getHeader().channelId))
            return getHeader().channelId + "-" + getHeader().getReferenceDoc();
        return null;
    }
}
