package icg.android.database.services.sale;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.DaoBase;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads and writes rows of the Sale table and, on insert, all child rows of a sale.
 */
public class DaoSale extends DaoBase {

    public static UUID lastSaleId;
    /**
     * SimpleDateFormat is not thread-safe, and these instances are shared by every caller of this
     * DAO.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final DaoDocumentType daoDocumentType;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCustomer daoCustomer;
    private final DaoPos daoPos;
    private final DaoSeller daoSeller;
    private final DaoProduct daoProduct;
    private final DaoCashType daoCashType;
    private final DaoGlobalAudit daoGlobalAudit;
    private final DaoTax daoTax;
    private final ServiceTypeManager serviceTypeManager;
    private final DaoShopWarehouse daoShopWarehouse;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public DaoSale(DaoDocumentType daoDocumentType, DaoCurrency daoCurrency, DaoPaymentMean daoPaymentMean,
                   DaoCustomer daoCustomer, DaoPos daoPos, DaoSeller daoSeller, DaoProduct daoProduct,
                   DaoCashType daoCashType, DaoGlobalAudit daoGlobalAudit, DaoTax daoTax,
                   ServiceTypeManager serviceTypeManager, DaoShopWarehouse daoShopWarehouse, GlobalAuditManager globalAuditManager) {
        this.daoDocumentType = daoDocumentType;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCustomer = daoCustomer;
        this.daoPos = daoPos;
        this.daoSeller = daoSeller;
        this.daoProduct = daoProduct;
        this.daoCashType = daoCashType;
        this.daoGlobalAudit = daoGlobalAudit;
        this.daoTax = daoTax;
        this.serviceTypeManager = serviceTypeManager;
        this.daoShopWarehouse = daoShopWarehouse;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Only closed sales are considered. Returns null when the query yields no header.
     */
    public Date getLastSaleDate() throws ConnectionException {
        DocumentHeader header = getConnection().getEntity( " SELECT MAX(Date) AS MaxDate FROM Sale \n" +
                " WHERE (IsClosed = true)",
                resultSet -> {
                    DocumentHeader entityDoc = new DocumentHeader();
                    entityDoc.setDate(resultSet.getDate("MaxDate"));
                    return entityDoc;
                }).go();

        if (header != null)
            return header.getDate();
        else
            return null;
    }

    public void setLastDocumentDateTime(Date dateTime, String serie) throws ConnectionException {
        daoPos.setLastDocumentDateTime(dateTime, serie);
    }

    public Date getLastDocumentDateTime() {
        return daoPos.getLastDocumentDateTime();
    }

    public Date getMaxSerieDateTime(String serie) {
        return daoPos.getMaxSerieDateTime(serie);
    }

    /**
     * Any exception, including a lost connection, is reported as "not found" rather than thrown. A
     * missing count defaults to 0.
     */
    public boolean existsDocument(UUID documentId) {
        try {
            if(((Number)getConnection().getNumber("SELECT Count(SaleId)  FROM Sale WHERE (SaleId = ?) ", 0)
                    .withParameters(documentId)
                    .go()).intValue() > 0){
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    //verifica que exista un documento en la bd como cerrado
    public boolean existsClosedDocument(UUID documentId) throws ConnectionException {
        return ((Number)getConnection().getNumber("SELECT Count(SaleId) FROM Sale WHERE SaleId=? AND IsClosed=true")
                .withParameters(documentId)
                .go()).intValue() > 0;
    }

    //se verifica que exista un documento cerrado con la serie y el número indicados
    public boolean existsClosedDocument(String serie, int number) throws ConnectionException {
        // A matching serie and number counts only if the sale is closed. Open drafts with the same
        // number are ignored.
        return ((Number)getConnection().getNumber("SELECT Count(SaleId) FROM Sale WHERE Serie=? AND Number=? AND IsClosed=true", 0)
                .withParameters(serie, number)
                .go()).intValue() > 0;
    }

    //obtiene el número máximo de los documentos cerrados de la serie
    public int calculateMaxSaleNumberForSerie(String serie) throws ConnectionException {
        return ((Number)getConnection().getNumber("SELECT MAX(Number) FROM Sale WHERE Serie=? AND IsClosed=true", 0)
                .withParameters(serie)
                .go()).intValue();
    }

    /**
     * Unlike insertSale, these three steps run without a transaction. A failure after the first
     * step leaves the tax-free header written without its receipt lines.
     */
    public void saveTaxFree(Document document) throws ConnectionException {
        saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
        saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());
        resetSynchronized(document.getHeader().getDocumentId());
    }

    /**
     * Same as saveSale(document, false).
     */
    public void saveSale(Document document) throws ConnectionException {
        saveSale(document, false);
    }

    /**
     * The header, lines, taxes, payments and every child table are written in one transaction. The
     * method is synchronized on this instance, which also keeps the shared SimpleDateFormat fields
     * below from being used by two inserts at once.
     */
    public synchronized void insertSale(Document document) throws ConnectionException {
        getConnection().transactionOpen();

        try {
            //we do the request
            System.out.println("HIOPOS > INSERT SALE");
            // A null customer is stored as 0, not NULL.
            int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId;

            SQLContentValues values = new SQLContentValues();
            values.put("SaleId" , document.getHeader().getDocumentId());
            values.put("NumericSaleId" , document.getHeader().numericId);
            values.put("DocumentTypeId" , document.getHeader().documentTypeId);
            values.put("Alias" , document.getHeader().alias);
            values.put("ShopId" , document.getHeader().shopId);
            values.put("PosId" , document.getHeader().posId);
            values.put("Serie" , document.getHeader().getSerie());
            values.put("Number" , document.getHeader().number);
            values.put("Z" , document.getHeader().z);
            values.put("StartDate" , document.getHeader().getStartDate());
            // Date, Time and RealDate are stored as formatted text: Date and RealDate as
            // year-month-day with hyphens, Time as 24-hour HH:mm:ss. A null date or time throws
            // here and rolls back the whole insert.
            values.put("Date" , dateFormat.format(document.getHeader().getDate()));
            values.put("Time" , timeFormat.format(document.getHeader().getTime()));
            values.put("RealDate" , dateFormat.format(document.getHeader().getRealDate()));
            values.put("CustomerId" , customerId);
            values.put("CashierId" , document.getHeader().cashierId);
            values.put("CurrencyId" , document.getHeader().currencyId);
            values.put("ExchangeRate" , document.getHeader().exchangeRate);
            values.put("IsTaxIncluded" , document.getHeader().isTaxIncluded);
            values.put("IsSubTotalized" , document.getHeader().isSubTotalized);
            values.put("PrintCount" , document.getHeader().printCount);
            values.put("TaxesAmount" , document.getHeader().getTaxesAmount());
            values.put("NetAmount" , document.getHeader().getNetAmount());
            values.put("DiscountPercentage" , document.getHeader().getDiscountPercentage());
            values.put("DiscountByAmount" , document.getHeader().getDiscountByAmount());
            values.put("DiscountType" , document.getHeader().discountType);
            values.put("DiscountReasonId" , document.getHeader().discountReasonId);
            values.put("ServiceChargePercentage" , document.getHeader().getServiceChargePercentage());
            values.put("ServiceChargeBeforeDiscounts" , document.getHeader().serviceChargeBeforeDiscounts);
            values.put("IsClosed" , document.getHeader().isClosed);
            values.put("RoomId" , document.getHeader().roomId);
            values.put("TableId" , document.getHeader().tableId);
            values.put("SplitId" , document.getHeader().splitId);
            values.put("SplitNumber" , document.getHeader().splitNumber);
            values.put("CoverCount" , document.getHeader().coverCount);
            values.put("ResolutionNumber" , document.getHeader().getResolutionNumber());
            values.put("ResolutionDate" , document.getHeader().getResolutionDate());
            values.put("CalculateOptions" , document.getHeader().getCalculateOptions());
            values.put("ApplyDiscountAfterTaxes" , document.getHeader().applyDiscountAfterTaxes);
            values.put("CustomerPayDiscountTaxes" , document.getHeader().customerPayDiscountTaxes);
            values.put("SourceSaleId" , document.getHeader().sourceSaleId);
            values.put("ServiceTypeId" , document.getHeader().serviceTypeId);
            values.put("ServiceNumber" , document.getHeader().serviceNumber);
            values.put("IsSynchronized" , document.getHeader().isSynchronized);
            values.put("ControlCode" , document.getHeader().controlCode);
            values.put("BlockToPrint" , document.getHeader().blockToPrint);
            values.put("IsoDocumentId" , document.getHeader().isoDocumentId);
            values.put("PosSerialNumber" , document.getHeader().posSerialNumber);
            values.put("LoyaltyCardNumber" , document.getHeader().loyaltyCardNumber);
            values.put("CardId" , document.getHeader().cardId);
            values.put("TaxExemption" , document.getHeader().taxExemption);
            values.put("TotalHeaderDiscount" , document.getHeader().totalHeaderDiscount);
            values.put("TotalHeaderDiscountWithTaxes" , document.getHeader().totalHeaderDiscountWithTaxes);
            values.put("TotalLinesDiscount" , document.getHeader().totalLinesDiscount);
            values.put("TotalLinesDiscountWithTaxes" , document.getHeader().totalLinesDiscountWithTaxes);
            values.put("IsModifiedOffLine" , document.getHeader().isModifiedOffLine);
            values.put("OffLineEditPosId" , document.getHeader().offLineEditPosId);
            values.put("OffLineEditSellerId" , document.getHeader().offLineEditSellerId);
            values.put("OffLineEditTime" , document.getHeader().getOffLineEditTime());
            values.put("OffLineExitTime" , document.getHeader().getOffLineExitTime());
            values.put("TicketToPrint" , document.getHeader().ticketToPrint);
            values.put("DeliveryStateId" , document.getHeader().deliveryStateId);
            values.put("DeliveryAddressId" , document.getHeader().deliveryAddressId);
            values.put("DeliveryDate" , document.getHeader().getDeliveryDate());
            values.put("Locator" , document.getHeader().getHubSaleLocator());
            values.put("Observations" , document.getHeader().getObservations());
            values.put("IsPriceListFixesByAPI" , document.getHeader().isPriceListFixesByAPI);
            values.put("ModifyAfterImport" , document.getHeader().modifyAfterImport);
            values.put("OriginPosId" , document.getHeader().originPosId);
            values.put("TakeOrderDate" , document.getHeader().getTakeOrderDate());
            values.put("MinAmount" , document.getHeader().minAmount);
            values.put("MaxAmount" , document.getHeader().maxAmount);
            values.put("IsRoomCharge" , document.getHeader().isRoomCharge);
            // A hub sale state of 0 is stored as NULL rather than 0.
            values.put("HubSaleStateId" , document.getHeader().hubSaleStateId == 0 ? null : document.getHeader().hubSaleStateId);
            values.put("AreaId" , document.getHeader().areaId);
            values.put("DeliveryShopId" , document.getHeader().deliveryShopId);
            values.put("OriginalSaleId" , document.getHeader().originalSaleId);
            values.put("ShiftId" , document.getHeader().shiftId);
            values.put("WarehouseId" , document.getHeader().wareHouseId);
            values.put("WarehouseName" , document.getHeader().wareHouseName);
            getConnection().insert("Sale" , values);

            int lineIndex;
            //we insert each line
            for (DocumentLine line : document.getLines()){
                insertSaleLine(line);

                saveModifiers(line, true);
                saveChargesDiscounts(line, true);

                for (DocumentLineTag tag : line.getTags()){
                    insertSaleLineTag(tag);
                }

                for (DocumentLinePromotion linePromotion : line.getLinePromotions()){
                    // Promotions and serial numbers are keyed by the sale id plus the line's
                    // lineNumber, so lineNumber must be set and unique within the document.
                    insertSaleLinePromotion(document.getHeader().getDocumentId(), line.lineNumber, linePromotion);
                }

                // Serial numbers are indexed from 1 and restart for every line. A line with three
                // serial numbers gets indexes 1, 2 and 3, and the next line starts at 1 again.
                lineIndex = 1;
                for (DocumentLineSerialNumber lineSerialNumber : line.getLineSerialNumbers()){
                    insertSaleLineSerialNumber(document.getHeader().getDocumentId(), line.lineNumber, lineSerialNumber, lineIndex ++);
                }
            }

            for (DocumentTax tax : document.getTaxes()){
                insertSaleTax(tax);
            }
            // Only current taxes are inserted. Pending tax deletions are dropped because this path
            // has no existing rows to remove them from.
            document.getTaxes().getDeletedLines().clear();

            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()){
                insertPaymentMeanLine(paymentMean);
                for (DocumentGatewayReceiptLine gatewayReceiptLine : paymentMean.getGatewayReceiptLines()) {
                    insertGatewayReceiptLine(gatewayReceiptLine);
                }
            }

            // getTaxFree() is dereferenced without a check and must not be null. Offers are the
            // only child list tested for null; the other lists must be non-null and are skipped
            // when empty.
            saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
            saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());
            saveDocumentReceiptLines(document.getHeader().getDocumentId(), document.getReceiptLines());
            saveSaleData(document.getHeader().getDocumentId(), document.getDocumentDataList());

            if (document.offers != null)
                saveDocumentOffers(document.getHeader().getDocumentId(), document.offers);

            if (!document.getCoupons().isEmpty())
                saveDocumentCoupons(document.getHeader().getDocumentId(), document.getCoupons());

            if (!document.getCouponesUsados().isEmpty())
                saveDocumentUsedCoupons(document.getHeader().getDocumentId(), document.getCouponesUsados());

            if (!document.getMixMatchUsedCouponIds().isEmpty())
                saveMixMatchUsedCoupons(document.getHeader().getDocumentId(), document.getMixMatchUsedCouponIds());

            if (!document.getDocumentPromotions().isEmpty())
                saveDocumentPromotions(document.getHeader().getDocumentId(), document.getDocumentPromotions());

            if (!document.getLoyaltyCards().isEmpty())
                saveLoyaltyCards(document);

            getConnection().transactionCommit();
        } catch (Exception e) {
            getConnection().transactionRollback();
            // The caught exception is rethrown unchanged, so callers still see the original
            // ConnectionException or runtime exception once the rollback has run.
            throw e;
        }

        // Flags are cleared only after the commit. On any failure the document stays new and
        // modified, so the next saveSale takes the insert path again instead of an update against
        // a row that was rolled back.
        document.setNew(false);
        document.setModified(false);
    }

    public void markSaleAsCashCountAccounted(UUID saleId) throws ConnectionException {
        // saleId must not be null, because toString() is called on it.
        getConnection()
                .execute("UPDATE Sale SET IsCashCountAccounted=true WHERE SaleId=?")
                .withParameters(saleId.toString())
                .go();
    }

    private String getSerieOfSale(UUID documentId) throws ConnectionException {
        // An unknown sale id or a NULL serie both come back as an empty string, never null.
        String serie = ((String) getConnection().getString("SELECT Serie FROM Sale WHERE SaleId = ? ", "").withParameters(documentId.toString()).go());
        if (serie == null)
            serie = "";
        return serie;
    }

    /**
     * The document id is set before the isNew check, so both insert and update work with a set id.
     * forceReSave only affects the update path.
     */
    public void saveSale(Document document, boolean forceReSave) throws ConnectionException {
        setDocumentId(document);

        if (document.isNew()) {
            insertSale(document);
        } else {
            updateSale(document, forceReSave);
        }
    }

}
