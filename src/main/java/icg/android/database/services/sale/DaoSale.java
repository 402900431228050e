package icg.android.database.services.sale;
import icg.android.database.DatabaseConnection;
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
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentReceipt;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.DocumentTaxMapper;
import icg.tpv.mappers.SaleDataMapper;
import icg.tpv.mappers.SaleGatewayReceiptMapper;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleReceiptMapper;
import icg.tpv.mappers.SaleTaxFreeMapper;
import icg.tpv.mappers.SaleTaxFreeReceiptMapper;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reads and writes rows of the Sale table and, on insert, all child rows of a sale.
 */
public class DaoSale extends DaoBase {

    /**
     * Set only after a successful commit, and only for document types 1 and 2.
     */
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
            if(getConnection().getNumber("SELECT Count(SaleId)  FROM Sale WHERE (SaleId = ?) ", 0)
                    .withParameters(documentId)
                    .go().intValue() > 0){
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    //verifica que exista un documento en la bd como cerrado
    public boolean existsClosedDocument(UUID documentId) throws ConnectionException {
        return getConnection().getNumber("SELECT Count(SaleId) FROM Sale WHERE SaleId=? AND IsClosed=true")
                .withParameters(documentId)
                .go().intValue() > 0;
    }

    //se verifica que exista un documento cerrado con la serie y el número indicados
    public boolean existsClosedDocument(String serie, int number) throws ConnectionException {
        // A matching serie and number counts only if the sale is closed. Open drafts with the same
        // number are ignored.
        return getConnection().getNumber("SELECT Count(SaleId) FROM Sale WHERE Serie=? AND Number=? AND IsClosed=true", 0)
                .withParameters(serie, number)
                .go().intValue() > 0;
    }

    //obtiene el número máximo de los documentos cerrados de la serie
    public int calculateMaxSaleNumberForSerie(String serie) throws ConnectionException {
        return getConnection().getNumber("SELECT MAX(Number) FROM Sale WHERE Serie=? AND IsClosed=true", 0)
                .withParameters(serie)
                .go().intValue();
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

            if (!document.getMixMatchCoupons().isEmpty())
                saveMixMatchCoupons(document.getHeader().getDocumentId(), document.getMixMatchCoupons());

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
        String serie = getConnection().getString("SELECT Serie FROM Sale WHERE SaleId = ? ", "").withParameters(documentId.toString()).go();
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

    // Actualizamos todos los datos de la venta en la BBDD
    private synchronized void updateSale(Document document, boolean allowUpdateOutsideTransaction) throws ConnectionException {
        getConnection().transactionOpen();

        try {
            System.out.println("HIOPOS > UPDATE SALE");

            if (document.isModified()) {
                // A null customer is stored as 0.
                int customerId = (document.getHeader().customerId == null) ? 0 : document.getHeader().customerId;

                // Si la venta no trae serie y ya existe una serie guardada para ella, no tocamos los datos
                if (document.getHeader().getSerie().isEmpty() && !allowUpdateOutsideTransaction
                        && !getSerieOfSale(document.getHeader().getDocumentId()).isEmpty()) {
                    getConnection().transactionCommit();
                    return;
                }

                SQLContentValues fields = new SQLContentValues();
                fields.put("NumericSaleId", document.getHeader().numericId);
                fields.put("DocumentTypeId", document.getHeader().documentTypeId);
                fields.put("Alias", document.getHeader().alias);
                fields.put("ShopId", document.getHeader().shopId);
                fields.put("PosId", document.getHeader().posId);
                fields.put("Serie", document.getHeader().getSerie());
                fields.put("Number", document.getHeader().number);
                fields.put("Z", document.getHeader().z);
                fields.put("StartDate", document.getHeader().getStartDate());
                fields.put("Date", dateFormat.format(document.getHeader().getDate()));
                fields.put("RealDate", dateFormat.format(document.getHeader().getRealDate()));
                fields.put("Time", timeFormat.format(document.getHeader().getTime()));
                fields.put("CustomerId", customerId);
                fields.put("CashierId", document.getHeader().cashierId);
                fields.put("CurrencyId", document.getHeader().currencyId);
                fields.put("ExchangeRate", document.getHeader().exchangeRate);
                fields.put("IsTaxIncluded", document.getHeader().isTaxIncluded);
                fields.put("IsSubTotalized", document.getHeader().isSubTotalized);
                fields.put("PrintCount", document.getHeader().printCount);
                fields.put("TaxesAmount", document.getHeader().getTaxesAmount());
                fields.put("NetAmount", document.getHeader().getNetAmount());
                fields.put("DiscountPercentage", document.getHeader().getDiscountPercentage());
                fields.put("DiscountByAmount", document.getHeader().getDiscountByAmount());
                fields.put("DiscountType", document.getHeader().discountType);
                fields.put("DiscountReasonId", document.getHeader().discountReasonId);
                fields.put("ServiceChargePercentage", document.getHeader().getServiceChargePercentage());
                fields.put("ServiceChargeBeforeDiscounts", document.getHeader().serviceChargeBeforeDiscounts);
                fields.put("IsClosed", document.getHeader().isClosed);
                fields.put("RoomId", document.getHeader().roomId);
                fields.put("TableId", document.getHeader().tableId);
                fields.put("SplitId", document.getHeader().splitId);
                fields.put("SplitNumber", document.getHeader().splitNumber);
                fields.put("CoverCount", document.getHeader().coverCount);
                fields.put("ResolutionNumber", document.getHeader().getResolutionNumber());
                fields.put("ResolutionDate", document.getHeader().getResolutionDate());
                fields.put("CalculateOptions", document.getHeader().getCalculateOptions());
                fields.put("ApplyDiscountAfterTaxes", document.getHeader().applyDiscountAfterTaxes);
                fields.put("CustomerPayDiscountTaxes", document.getHeader().customerPayDiscountTaxes);
                fields.put("SourceSaleId", document.getHeader().sourceSaleId);
                fields.put("ServiceTypeId", document.getHeader().serviceTypeId);
                fields.put("ServiceNumber", document.getHeader().serviceNumber);
                fields.put("IsSynchronized", document.getHeader().isSynchronized);
                fields.put("ControlCode", document.getHeader().controlCode);
                fields.put("BlockToPrint", document.getHeader().blockToPrint);
                fields.put("IsoDocumentId", document.getHeader().isoDocumentId);
                fields.put("PosSerialNumber", document.getHeader().posSerialNumber);
                fields.put("LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);
                fields.put("CardId", document.getHeader().cardId);
                fields.put("taxExemption", document.getHeader().taxExemption);
                fields.put("TotalHeaderDiscount", document.getHeader().totalHeaderDiscount);
                fields.put("TotalHeaderDiscountWithTaxes", document.getHeader().totalHeaderDiscountWithTaxes);
                fields.put("TotalLinesDiscount", document.getHeader().totalLinesDiscount);
                fields.put("TotalLinesDiscountWithTaxes", document.getHeader().totalLinesDiscountWithTaxes);
                fields.put("TicketToPrint", document.getHeader().ticketToPrint);
                fields.put("DeliveryStateId", document.getHeader().deliveryStateId);
                fields.put("DeliveryAddressId", document.getHeader().deliveryAddressId);
                fields.put("DeliveryDate", document.getHeader().getDeliveryDate());
                fields.put("FixedPaymentMeanId", document.getHeader().fixedPaymentMeanId);
                fields.put("FixedPaymentMeanAmount", document.getHeader().fixedPaymentMeanAmount);
                fields.put("Locator", document.getHeader().getHubSaleLocator());
                fields.put("Observations", document.getHeader().getObservations());
                fields.put("IsPriceListFixesByAPI", document.getHeader().isPriceListFixesByAPI);
                fields.put("ModifyAfterImport", document.getHeader().modifyAfterImport);
                fields.put("MinAmount", document.getHeader().minAmount);
                fields.put("MaxAmount", document.getHeader().maxAmount);
                fields.put("IsRoomCharge", document.getHeader().isRoomCharge);
                // A state id of 0 is stored as NULL rather than as 0.
                fields.put("HubSaleStateId", document.getHeader().hubSaleStateId == 0 ? null : document.getHeader().hubSaleStateId);
                fields.put("DeliveryShopId", document.getHeader().deliveryShopId);
                fields.put("originalSaleId", document.getHeader().originalSaleId);
                fields.put("WarehouseId", document.getHeader().wareHouseId);
                fields.put("WarehouseName", document.getHeader().wareHouseName);

                getConnection().update("Sale", fields, "SaleId = ?", document.getHeader().getDocumentId());
            }

            // The header flag is cleared whether or not the header row was written, before the
            // child rows are saved.
            document.setModified(false);

            // Vemos si nos han borrado algunas líneas en la edición del ticket
            deleteSaleLines(document.getLines().getDeletedLines());
            // Emptied once the rows are gone so the next save does not try to delete them again.
            document.getLines().getDeletedLines().clear();

            // Promotions and serial numbers of the whole sale are deleted on every save and
            // rebuilt from each line below, so the stored rows always mirror the in-memory lists,
            // including when a list is empty.
            deleteSalePromotions(document.getHeader().getDocumentId());
            deleteSaleSerialNumbers(document.getHeader().getDocumentId());

            for (DocumentLine line : document.getLines()) {
                if (line.isNew()) {
                    insertSaleLine(line);
                } else {
                    // Vemos si nos han borrado algún impuesto en la edición del ticket
                    deleteSaleLineTaxes(line.getTaxes().getDeletedLines());

                    for (DocumentLine modifier : line.getModifiers())
                        deleteSaleLineTaxes(modifier.getTaxes().getDeletedLines());

                    // For lines already stored, taxes are checked and written before the line row
                    // itself; deleted taxes of the line and of its modifiers go first so the
                    // upsert does not bring them back.
                    checkSaleLineTaxes(line);
                    insertUpdateSaleLineTaxes(line.getTaxes());

                    // Vemos si nos han borrado algún modificador en la edición del ticket
                    deleteSaleLines(line.getModifiers().getDeletedLines());
                    // Cleared after deleting so these modifiers are not deleted twice on the next
                    // save.
                    line.getModifiers().getDeletedLines().clear();
                    updateSaleLine(line);
                }

                // Modifiers and charges or discounts are saved for both new and existing lines.
                saveModifiers(line, false);
                saveChargesDiscounts(line, false);

                for (DocumentLinePromotion linePromotion : line.getLinePromotions()) {
                    insertSaleLinePromotion(document.getHeader().getDocumentId(), line.lineNumber, linePromotion);
                }

                // Serial number positions restart at 1 for each line, e.g. a line with three
                // serials stores positions 1, 2 and 3.
                int pos = 1;

                for (DocumentLineSerialNumber linePromotion : line.getLineSerialNumbers()) {
                    insertSaleLineSerialNumber(document.getHeader().getDocumentId(), line.lineNumber, linePromotion, pos);
                    pos++;
                }

                // Only new tags are inserted; tags already stored are never rewritten here.
                for (DocumentLineTag lineTag : line.getTags()) {
                    if (lineTag.isNew()) {
                        insertSaleLineTag(lineTag);
                    }
                }
            }

            // Vemos si nos han borrado alguna linea de impuestos
            for (DocumentTax documentTax : document.getTaxes().getDeletedLines())
                deleteSaleTax(documentTax);

            // Deleted taxes are removed before the remaining ones are inserted or updated, then
            // forgotten.
            document.getTaxes().getDeletedLines().clear();

            for (DocumentTax documentTax : document.getTaxes()) {
                if (documentTax.isNew()) {
                    insertSaleTax(documentTax);
                } else {
                    updateSaleTax(documentTax);
                }
            }

            // Vemos si nos han borrado alguna forma de pago en la edición del ticket
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans().getDeletedLines())
                deleteSalePaymentMean(paymentMean);

            document.getPaymentMeans().getDeletedLines().clear();

            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                // The stored row is checked, not just the isNew flag, because a payment can still
                // be flagged new after its row was written; inserting it again would clash on the
                // same document and line number.
                boolean paymentLineExists = checkPaymentMeanLineExists(paymentMean.getDocumentId().toString(), paymentMean.lineNumber);

                if (paymentMean.isNew() && !paymentLineExists) {
                    insertPaymentMeanLine(paymentMean);

                    for (DocumentGatewayReceiptLine line : paymentMean.getGatewayReceiptLines())
                        insertGatewayReceiptLine(line);

                    // Marked as stored so the next save takes the update branch.
                    paymentMean.setNew(false);
                } else {
                    // Operator precedence makes this "modified, or (new and already stored)", so a
                    // payment flagged new whose row already exists is updated instead of inserted
                    // again.
                    if (paymentMean.isModified() || paymentMean.isNew() && paymentLineExists) {
                        updatePaymentMeanLine(paymentMean);

                        // borramos las salereceiptlines cada vez que guardamos la venta
                        deleteGatewayReceiptLines(paymentMean.getDocumentId(), paymentMean.lineNumber);

                        for (DocumentGatewayReceiptLine line : paymentMean.getGatewayReceiptLines()) {
                            insertGatewayReceiptLine(line);
                        }

                        paymentMean.setModified(false);
                    }
                }
            }

            saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
            saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());
            saveDocumentReceiptLines(document.getHeader().getDocumentId(), document.getReceiptLines());
            saveSaleData(document.getHeader().getDocumentId(), document.getDocumentDataList());

            // Offers may be null, unlike the other collections, which are only checked for being
            // empty.
            if (document.offers != null)
                saveDocumentOffers(document.getHeader().getDocumentId(), document.offers);

            if (!document.getCoupons().isEmpty())
                saveDocumentCoupons(document.getHeader().getDocumentId(), document.getCoupons());

            if (!document.getMixMatchCoupons().isEmpty())
                saveMixMatchCoupons(document.getHeader().getDocumentId(), document.getMixMatchCoupons());

            if (!document.getCouponesUsados().isEmpty())
                saveDocumentUsedCoupons(document.getHeader().getDocumentId(), document.getCouponesUsados());

            if (!document.getMixMatchUsedCouponIds().isEmpty())
                saveMixMatchUsedCoupons(document.getHeader().getDocumentId(), document.getMixMatchUsedCouponIds());

            // Unlike coupons and loyalty cards, which are skipped when empty and keep their stored
            // rows, an empty promotion list clears the stored promotions.
            if (!document.getDocumentPromotions().isEmpty())
                saveDocumentPromotions(document.getHeader().getDocumentId(), document.getDocumentPromotions());
            else
                deleteDocumentPromotions(document.getHeader().getDocumentId());

            if (!document.getLoyaltyCards().isEmpty())
                saveLoyaltyCards(document);

            //control de acceso
            if (document.getHeader().isClosed) {
                // Any failure in the gate control register is ignored, so it never rolls back an
                // otherwise complete closed sale.
                try {
                    addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
                } catch (Exception ex) {
                }
            }

            getConnection().transactionCommit();
        } catch (Exception ex) {
            getConnection().transactionRollback();
            throw ex;
        }
    }

    /**
     * Asigna el documentId de la cabecera a las líneas, impuestos y formas de pago del documento
     */
    private void setDocumentId(Document document) {
        if (document.getLines() != null) {
            for (DocumentLine line : document.getLines()) {
                line.setDocumentId(document.getHeader().getDocumentId());
            }
        }
        if (document.getTaxes() != null) {
            for (DocumentTax tax : document.getTaxes()) {
                tax.setDocumentId(document.getHeader().getDocumentId());
            }
        }
        if (document.getPaymentMeans() != null) {
            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                paymentMean.setDocumentId(document.getHeader().getDocumentId());
            }
        }
    }

    /**
     * Runs without its own transaction; when the sale does not exist nothing is written and the
     * payment flags are left as they are.
     */
    public void updateDocumentPaymentMeans(Document document) throws ConnectionException {
        // Solo se actualizan las formas de pago si la venta existe
        boolean saleExists = existsSale(document.getHeader().getDocumentId());

        if (saleExists) {
            // All stored payment means are removed and every current one reinserted, so the stored
            // set always equals the in-memory list.
            clearPaymentMeans(document.getHeader().getDocumentId());

            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                insertPaymentMeanLine(paymentMean);
                paymentMean.setNew(false);
                paymentMean.setModified(false);
            }
        }
    }

    /**
     * The CustomerId change and the customer sale data are committed or rolled back together.
     */
    public void updateDocumentCustomer(UUID documentId, int customerId) throws ConnectionException {
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();

        try {
            SQLContentValues fields = new SQLContentValues();
            fields.put("CustomerId", customerId);
            getConnection().update("Sale", fields, "SaleId = ?", documentId.toString());

            Customer customer = daoCustomer.loadCustomer(customerId);
            // When the customer cannot be loaded only CustomerId changes and the previous customer
            // sale data stays.
            if (customer != null)
                updateSaleData(connection, documentId, customer);

            connection.transactionCommit();
        } catch (RuntimeException | ConnectionException e) {
            connection.transactionRollback();
            throw e;
        }
    }

    /**
     * The ids deleted here must match the ids upserted below; a field added to only one list is
     * either left stale or never cleared.
     */
    private void updateSaleData(DatabaseConnection connection, UUID documentId, Customer customer) throws ConnectionException {
        List<Object> saleDataIds = new ArrayList<>();
        saleDataIds.add(5000001);//Id fiscal Customer
        saleDataIds.add(5000002);//Nombre Customer
        saleDataIds.add(5000003);//Dirección customer
        saleDataIds.add(5000004);//Ciudad Customer
        saleDataIds.add(5000005);//Provincia Customer
        saleDataIds.add(5000006);//Código postal Customer
        saleDataIds.add(5000007);//Teléfono del Customer
        saleDataIds.add(5000008);//Email del Customer
        saleDataIds.add(5000018);//Código NAF Customer
        saleDataIds.add(5000019);//TVA Customer
        saleDataIds.add(5000020);//Exento cuota de IVA Customer
        saleDataIds.add(5000021);//Numero Orden Compra Exenta Customer
        saleDataIds.add(5000022);//Numero Constancia Registro Exonerado Customer
        saleDataIds.add(5000023);//Numero Registro SAG Customer
        saleDataIds.add(5000024);//Id del Regimen del Customer
        saleDataIds.add(5000070);//Nro Vivienda Customer
        saleDataIds.add(5000071);//Bloque
        saleDataIds.add(5000072);//Escalera
        saleDataIds.add(5000073);//Piso
        saleDataIds.add(5000074);//Puerta

        // Builds one placeholder per field id, e.g. 20 ids give "?,?,...,?" with 20 marks, bound
        // after the SaleId parameter.
        String whereClause = "SaleId = ? AND FieldId IN (" + StringUtils.repeatWithSeparator("?", saleDataIds.size(), ",") + ")";
        List<Object> deleteParams = new ArrayList<>();
        deleteParams.add(documentId.toString());
        deleteParams.addAll(saleDataIds);
        connection.delete("SaleData", whereClause, deleteParams.toArray());

        System.out.println("HIOPOS > UPDATE SALE DATA OF CUSTOMER");

        List<SQLContentValues> saleDataList = new ArrayList<>();
        saleDataList.add(generateSaleData(documentId, 5000001, customer.getFiscalId()));//Id fiscal Customer
        saleDataList.add(generateSaleData(documentId, 5000002, customer.getName()));//Nombre Customer
        saleDataList.add(generateSaleData(documentId, 5000003, customer.getAddress()));//Dirección customer
        saleDataList.add(generateSaleData(documentId, 5000004, customer.getCity()));//Ciudad Customer
        saleDataList.add(generateSaleData(documentId, 5000005, customer.getState()));//Provincia Customer
        saleDataList.add(generateSaleData(documentId, 5000006, customer.getPostalCode()));//Código postal Customer
        saleDataList.add(generateSaleData(documentId, 5000007, customer.getPhone()));//Teléfono del Customer
        saleDataList.add(generateSaleData(documentId, 5000008, customer.getEmail()));//Email del Customer
        saleDataList.add(generateSaleData(documentId, 5000018, customer.getNafCode()));//Código NAF Customer
        saleDataList.add(generateSaleData(documentId, 5000019, customer.getTVA()));//TVA Customer
        saleDataList.add(generateSaleData(documentId, 5000020, customer.billWithoutTaxes));//Exento cuota de IVA Customer
        saleDataList.add(generateSaleData(documentId, 5000021, customer.getNumeroOrdenCompraExenta()));//Numero Orden Compra Exenta Customer
        saleDataList.add(generateSaleData(documentId, 5000022, customer.getNumeroConstanciaRegistroExonerado()));//Numero Constancia Registro Exonerado Customer
        saleDataList.add(generateSaleData(documentId, 5000023, customer.getNumeroRegistroSAG()));//Numero Registro SAG Customer
        saleDataList.add(generateSaleData(documentId, 5000024, customer.billRegimeId));//Id del Regimen del Customer
        saleDataList.add(generateSaleData(documentId, 5000070, customer.getRoadNumber()));//Nro Vivienda Customer
        saleDataList.add(generateSaleData(documentId, 5000071, customer.getBlock()));//Bloque
        saleDataList.add(generateSaleData(documentId, 5000072, customer.getStairCase()));//Escalera
        saleDataList.add(generateSaleData(documentId, 5000073, customer.getFloor()));//Piso
        saleDataList.add(generateSaleData(documentId, 5000074, customer.getDoor()));//Puerta

        List<String> pkFields = new ArrayList<>();
        pkFields.add("SaleId");
        pkFields.add("FieldId");
        // SaleId and FieldId form the key, so each field appears once per sale.
        connection.upsertBloc("SaleData", saleDataList, pkFields);
    }

    private SQLContentValues generateSaleData(UUID saleId, int saleDataId, Object value) {
        SQLContentValues customerData = new SQLContentValues();
        customerData.put("SaleId", saleId.toString());
        customerData.put("FieldId", saleDataId);
        customerData.put("Value", value);

        return customerData;
    }

    /**
     * The seller is stored in the CashierId column; its name goes to sale data in the same
     * transaction.
     */
    public void updateDocumentSeller(UUID documentId, int sellerId) throws ConnectionException {
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();

        try {
            SQLContentValues fields = new SQLContentValues();
            fields.put("CashierId", sellerId);
            connection.update("Sale", fields, "SaleId = ?", documentId.toString());

            Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);
            // When the seller cannot be loaded only CashierId changes and the stored seller name
            // stays.
            if(seller != null)
                updateSaleData(connection, documentId, seller);

            connection.transactionCommit();
        } catch (RuntimeException | ConnectionException e) {
            connection.transactionRollback();
            throw e;
        }
    }

    /**
     * Delete then insert keeps a single seller name row per sale.
     */
    private void updateSaleData(DatabaseConnection connection, UUID documentId, Seller seller) throws ConnectionException {
        connection.delete("SaleData", "SaleId = ? AND FieldId = ?", documentId.toString(), 5000009);

        SQLContentValues info = new SQLContentValues();
        info.put("SaleId", documentId.toString());
        info.put("FieldId", 5000009);
        info.put("Value", seller.getName());
        connection.insert("SaleData", info);
    }

    /**
     * Writes only the alias, outside any transaction; a sale id with no row changes nothing.
     */
    public void setAlias(UUID saleID, String alias) throws ConnectionException {
        SQLContentValues fields = new SQLContentValues();
        fields.put("Alias", alias);
        getConnection().update("Sale", fields, "SaleId = ?", saleID.toString());
    }

    public void setOfferCoupon(UUID offerSaleId, String offerCoupon) throws ConnectionException {
        getConnection()
                .execute("UPDATE Sale SET OfferCoupon = ? WHERE SaleId=? ")
                .withParameters(offerCoupon, offerSaleId)
                .go();
    }

	public void insertSaleLine(DocumentLine sl) throws ConnectionException {
		SQLContentValues values = new SQLContentValues();
		values.put("SaleId", sl.getDocumentId());
		values.put("NumericLineId", sl.numericId);
		values.put("LineNumber", sl.lineNumber);
		values.put("InvoiceId", sl.getInvoiceId());
		values.put("LineId", sl.lineId);
		values.put("LineType", sl.lineType);
		values.put("ProductId", sl.productId);
		values.put("ProductSizeId", sl.productSizeId);
		values.put("Units", sl.getUnits());
		values.put("Units1", sl.getUnits1());
		values.put("Units2", sl.getUnits2());
		values.put("Units3", sl.getUnits3());
		values.put("Units4", sl.getUnits4());
		values.put("ReturnedUnits", sl.returnedUnits);
		values.put("IsGift", sl.isGift);
		values.put("PriceListId", sl.priceListId);
		values.put("DefaultPrice", sl.getDefaultPrice());
		values.put("Price", sl.getPrice());
		values.put("SellerId", sl.sellerId);
		values.put("WarehouseId", sl.warehouseId);
		values.put("WarehouseName", sl.warehouseName);
		values.put("Discount", sl.discount);
		values.put("DiscountReasonId", sl.discountReasonId);
		values.put("DiscountAmount", sl.getDiscountAmount());
		values.put("DiscountAmountWithTaxes", sl.getDiscountAmountWithTaxes());
		values.put("BaseAmount", sl.getBaseAmount());
		values.put("TaxesAmount", sl.getTaxesAmount());
		values.put("NetAmount", sl.getNetAmount());
		values.put("ServiceTypeId", sl.serviceTypeId);
		values.put("IsMenu", sl.isMenu);
		values.put("IsKit", sl.isKit);
		values.put("ModifierGroupId", sl.modifierGroupId);
		values.put("ModifierLevel", sl.modifierLevel);
		values.put("ModifierType", sl.modifierType);
		values.put("ModifierParentLineNumber", sl.modifierParentLineNumber);
		values.put("PortionId", sl.portionId);
		values.put("AggregateDiscount", sl.getAggregateDiscount());
		values.put("AggregateDiscountWithTaxes", sl.getAggregateDiscountWithTaxes());
		values.put("AggregateAmount", sl.getAggregateAmount().doubleValue());
		values.put("AggregateAmountWithTaxes", sl.getAggregateAmountWithTaxes());
		values.put("OrderId", sl.orderId);
		values.put("OrderLineNumber", sl.orderLineNumber);
		values.put("ReturnSaleId", sl.returnSaleId);
		values.put("ReturnSaleSerie", sl.returnSaleSerie);
		values.put("ReturnSaleNumber", sl.returnSaleNumber);
		values.put("ReturnLineNumber", sl.returnLineNumber);
		values.put("LoyaltyCardId", sl.loyaltyCardId);
		values.put("Reference", sl.productReference);
		values.put("KitchenOrder", sl.kitchenOrder);

		// replace characters above U+FFFF (outside the Basic Multilingual Plane)

		String description = sl.getDescription().replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");

		values.put("Description", description);
		values.put("ServiceId", sl.serviceId);
		values.put("PaymentMeanLineNumber", sl.paymentMeanLineNumber);
		values.put("MeasuringFormatId", sl.measuringFormatId);
		values.put("MeasuringUnitId", sl.measuringUnitId);
		values.put("Measure", sl.measure);
		values.put("ReferencePrice", sl.referencePrice);
		values.put("IsHidden", sl.isHidden);
		values.put("ProductSizeId2", sl.productSizeId2);
		values.put("MenuProRatedPrice", sl.menuProRatedPrice);
		values.put("MenuProRatedAmount", sl.menuProRatedAmount);
		values.put("MenuComponentTaxId", sl.menuComponentTaxId);
		values.put("MenuProRatedBase", sl.menuProRatedBase);
		values.put("MenuProRatedTaxes", sl.menuProRatedTaxes);
		values.put("MenuProRatedDiscount", sl.menuProRatedDiscount);
		values.put("MenuComponentTaxPercentage", sl.menuComponentTaxPercentage);
		values.put("ParentSubTotalId", sl.parentSubTotalId);
		values.put("AccountingBaseAmount", sl.getAccountingBaseAmount());
		values.put("AccountingTaxesAmount", sl.getAccountingTaxesAmount());
		values.put("DeliveryPending", sl.isDeliveryPending());
		values.put("OfferId", (sl.offerId > 0) ? sl.offerId : null);
		values.put("OfferDiscountedAmount", sl.offerDiscountedAmount);
		values.put("IsDefaultProduct", sl.isDefaultProduct);
		values.put("ReturnReasonId", sl.returnReasonId);
		values.put("SizeName", (sl.getSizeName()!= null && sl.getSizeName().length() > 50 ? sl.getSizeName().substring(0, 50) : sl.getSizeName()));
		values.put("IsDiscountByAmount", sl.isDiscountByAmount);
		values.put("IsBonus", sl.isBonus());
		values.put("DepositParentLineNumber", sl.depositParentLineNumber);
		values.put("DestinationWarehouseId", sl.destinationWarehouseId);
		values.put("AdvancePaymentId", sl.advancePaymentId);
		values.put("BaseAmountBeforePromo", sl.baseAmountBeforePromo);
		values.put("DiscountBeforePromo", sl.discountBeforePromo);
		values.put("DiscountAmountBeforePromo", sl.discountAmountBeforePromo);
		values.put("TaxesBeforePromo", sl.taxesBeforePromo);
		values.put("NetAmountBeforePromo", sl.netAmountBeforePromo);
		values.put("UnitsAlreadyPrinted", sl.getUnitsAlreadyPrinted());
		values.put("ConsumptionId", sl.consumptionId);
		values.put("DeliveryNoteId", sl.deliveryNoteId);
		values.put("DeliveryNoteLineNumber", sl.deliveryNoteLineNumber);
		values.put("ConsumableCategoryId", sl.consumableCategoryId != 0 ? sl.consumableCategoryId : null);
		values.put("CreationTime", sl.creationTime);
		values.put("FinalizationTime", sl.finalizationTime);
		values.put("TimeBillingType", sl.timeBillingType);
		values.put("ReadBarcode", sl.getReadBarcode());
		values.put("CrossSellingId", sl.getCrossSellingId());
		values.put("UpSellingProductSizeId", sl.getUpSellingProductSizeId());
		values.put("DeliveryDate", sl.getDeliveryDate());

		try{
			System.out.println("HIOPOS > ID: "+sl.getDocumentId());
			System.out.println("HIOPOS > Line Number: "+sl.lineNumber);

			getConnection().insert("SaleLine", values);
		} catch(ConnectionException ex){
			throw new ConnectionException(ex.getMessage()+"\nKEY Values: "+sl.getDocumentId().toString()+" - "+sl.lineNumber);
		}
		checkSaleLineTaxes(sl);
		insertSaleLineTaxes(sl.getTaxes());

		sl.setNew(false);
		sl.setModified(false);
	}

	private void updateSaleLine(DocumentLine sl) throws ConnectionException {
		if (!sl.isModified())
			return; //if the line is not modified, do not do anything

		SQLContentValues values = new SQLContentValues();
		values.put("NumericLineId", sl.numericId);
		values.put("InvoiceId", sl.getInvoiceId());
		values.put("LineId", sl.lineId);
		values.put("LineType", sl.lineType);
		values.put("ProductId", sl.productId);
		values.put("ProductSizeId", sl.productSizeId);
		values.put("Units", sl.getUnits());
		values.put("Units1", sl.getUnits1());
		values.put("Units2", sl.getUnits2());
		values.put("Units3", sl.getUnits3());
		values.put("Units4", sl.getUnits4());
		values.put("ReturnedUnits", sl.returnedUnits);
		values.put("IsGift", sl.isGift);
		values.put("PriceListId", sl.priceListId);
		values.put("DefaultPrice", sl.getDefaultPrice());
		values.put("Price", sl.getPrice());
		values.put("SellerId", sl.sellerId);
		values.put("WarehouseId", sl.warehouseId);
		values.put("WarehouseName", sl.warehouseName);
		values.put("Discount", sl.discount);
		values.put("DiscountReasonId", sl.discountReasonId);
		values.put("DiscountAmount", sl.getDiscountAmount());
		values.put("DiscountAmountWithTaxes", sl.getDiscountAmountWithTaxes());
		values.put("BaseAmount", sl.getBaseAmount());
		values.put("TaxesAmount", sl.getTaxesAmount());
		values.put("NetAmount", sl.getNetAmount());
		values.put("ServiceTypeId", sl.serviceTypeId);
		values.put("IsMenu", sl.isMenu);
		values.put("IsKit", sl.isKit);
		values.put("ModifierGroupId", sl.modifierGroupId);
		values.put("ModifierLevel", sl.modifierLevel);
		values.put("ModifierType", sl.modifierType);
		values.put("ModifierParentLineNumber", sl.modifierParentLineNumber);
		values.put("PortionId", sl.portionId);
		values.put("AggregateDiscount", sl.getAggregateDiscount());
		values.put("AggregateDiscountWithTaxes", sl.getAggregateDiscountWithTaxes());
		values.put("AggregateAmount", sl.getAggregateAmount());
		values.put("AggregateAmountWithTaxes", sl.getAggregateAmountWithTaxes());
		values.put("OrderId", sl.orderId);
		values.put("OrderLineNumber", sl.orderLineNumber);
		values.put("ReturnSaleId", sl.returnSaleId);
		values.put("ReturnSaleSerie", sl.returnSaleSerie);
		values.put("ReturnSaleNumber", sl.returnSaleNumber);
		values.put("ReturnLineNumber", sl.returnLineNumber);
		values.put("LoyaltyCardId", sl.loyaltyCardId);
		values.put("KitchenOrder", sl.kitchenOrder);

		// replace characters above U+FFFF (outside the Basic Multilingual Plane)

		String description = sl.getDescription().replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");

		values.put("Description", description);

		values.put("ServiceId", sl.serviceId);
		values.put("PaymentMeanLineNumber", sl.paymentMeanLineNumber);
		values.put("MeasuringFormatId", sl.measuringFormatId);
		values.put("MeasuringUnitId", sl.measuringUnitId);
		values.put("Measure", sl.measure);
		values.put("ReferencePrice", sl.referencePrice);
		values.put("IsHidden", sl.isHidden);
		values.put("ProductSizeId2", sl.productSizeId2);
		values.put("MenuComponentTaxId", sl.menuComponentTaxId);
		values.put("MenuProRatedPrice", sl.menuProRatedPrice);
		values.put("MenuProRatedAmount", sl.menuProRatedAmount);
		values.put("MenuProRatedBase", sl.menuProRatedBase);
		values.put("MenuProRatedTaxes", sl.menuProRatedTaxes);
		values.put("MenuProRatedDiscount", sl.menuProRatedDiscount);
		values.put("MenuComponentTaxPercentage", sl.menuComponentTaxPercentage);
		values.put("ParentSubTotalId", sl.parentSubTotalId);
		values.put("AccountingBaseAmount", sl.getAccountingBaseAmount());
		values.put("AccountingTaxesAmount", sl.getAccountingTaxesAmount());
		values.put("DeliveryPending", sl.isDeliveryPending());
		values.put("OfferId", (sl.offerId > 0) ? sl.offerId : null);
		values.put("OfferDiscountedAmount", sl.offerDiscountedAmount);
		values.put("SizeName", (sl.getSizeName()!= null && sl.getSizeName().length() > 50 ? sl.getSizeName().substring(0, 50) : sl.getSizeName()));
		values.put("IsDiscountByAmount", sl.isDiscountByAmount);
		values.put("IsBonus", sl.isBonus());
		values.put("DepositParentLineNumber", sl.depositParentLineNumber);
		values.put("DestinationWarehouseId", sl.destinationWarehouseId);
		values.put("AdvancePaymentId", sl.advancePaymentId);
        values.put("BaseAmountBeforePromo", sl.baseAmountBeforePromo);
        values.put("DiscountBeforePromo", sl.discountBeforePromo);
        values.put("DiscountAmountBeforePromo", sl.discountAmountBeforePromo);
        values.put("TaxesBeforePromo", sl.taxesBeforePromo);
        values.put("NetAmountBeforePromo", sl.netAmountBeforePromo);
		values.put("UnitsAlreadyPrinted", sl.getUnitsAlreadyPrinted());
		values.put("ConsumptionId", sl.consumptionId);
		values.put("DeliveryNoteId", sl.deliveryNoteId);
		values.put("DeliveryNoteLineNumber", sl.deliveryNoteLineNumber);
		values.put("ConsumableCategoryId", sl.consumableCategoryId != 0 ? sl.consumableCategoryId : null);
		values.put("FinalizationTime", sl.finalizationTime);
		values.put("TimeBillingType", sl.timeBillingType);
		values.put("ReadBarcode", sl.getReadBarcode());
		values.put("CrossSellingId", sl.getCrossSellingId());
		values.put("DeliveryDate", sl.getDeliveryDate());

		getConnection().update("SaleLine", values, "SaleId = ? AND LineNumber = ?", sl.getDocumentId(), sl.lineNumber);
		sl.setModified(false);
	}

	private void deleteSaleLine(DocumentLine sl) throws ConnectionException {
		//delete child modifiers
		for(DocumentLine modifier : sl.getModifiers().getDeletedLines())
			deleteSaleLine(modifier);

		getConnection().delete("SaleLine", "SaleId=? AND ModifierParentLineNumber=?", sl.getDocumentId(), sl.lineNumber);

		getConnection().delete("SaleLine", "SaleId=? AND LineNumber=?", sl.getDocumentId(), sl.lineNumber);
	}

	private void deleteSaleLines(List<DocumentLine> lines) throws ConnectionException {
		if (lines == null || lines.isEmpty())
			return;

		// Flatten the hierarchy (including children)
		List<DocumentLine.DocumentLineIdentifier> linesToRemove = extractLinesToDelete(lines);

		if (!linesToRemove.isEmpty()) {
			StringBuilder queryBuilder = new StringBuilder();
			List<Object> params = new ArrayList<>();

			for (DocumentLine.DocumentLineIdentifier line : linesToRemove) {
				if (queryBuilder.length() > 0) {
					queryBuilder.append(" OR ");
				}

				queryBuilder.append("(SaleId = ? AND (LineNumber = ? OR ModifierParentLineNumber = ?))");

				params.add(line.saleId.toString());
				params.add(line.lineNumber);
				params.add(line.lineNumber);
			}

			getConnection().delete("SaleLine", queryBuilder.toString(), params.toArray());
		}
	}

	private List<DocumentLine.DocumentLineIdentifier> extractLinesToDelete(List<DocumentLine> lines) {
		List<DocumentLine.DocumentLineIdentifier> linesToRemove = new ArrayList<>();
		for (DocumentLine line : lines) {
			linesToRemove.add(new DocumentLine.DocumentLineIdentifier(line.getDocumentId(), line.lineNumber));
			linesToRemove.addAll(extractLinesToDelete(line.getModifiers().getDeletedLines()));
		}
		return linesToRemove;
	}

	private void insertSaleLineTag(DocumentLineTag lineTag) throws ConnectionException{
		if(lineTag.saleId != null){
			getConnection().execute("INSERT INTO SaleLineTag (SaleId, SaleLineNumber,LineNumber,Tag)"
					+ " VALUES (?,?,?,?)")
					.withParameters(lineTag.saleId, lineTag.saleLineNumber, lineTag.lineNumber, lineTag.tag)
					.go();
			lineTag.setNew(false);
		}
	}

	private List<DocumentLineTag> getTags(UUID saleId, int saleLineNumber) throws ConnectionException{
		return getConnection().query("SELECT * FROM SaleLineTag WHERE SaleId =? AND SaleLineNumber=?", resultSet -> {
					DocumentLineTag tag = new DocumentLineTag();

					tag.saleId = UUID.fromString(resultSet.getString("SaleId"));
					tag.saleLineNumber = resultSet.getInt("SaleLineNumber");
					tag.lineNumber = resultSet.getInt("LineNumber");
					tag.tag = resultSet.getString("Tag");

					return tag;
				})
				.withParameters(saleId.toString(), saleLineNumber)
				.go();
	}

	public void saveModifiers(DocumentLine line, boolean newDocument) throws ConnectionException{
		for(DocumentLine modifier : line.getModifiers()){
			if (newDocument || modifier.isNew() || modifier.isModified()){

				if (newDocument || modifier.isNew())
					insertSaleLine(modifier);
				else
					updateSaleLine(modifier);

				saveChargesDiscounts(modifier, newDocument);
				saveModifiers(modifier, newDocument);
			}

			deleteSaleLineTaxes(modifier.getTaxes().getDeletedLines());
			insertUpdateSaleLineTaxes(modifier.getTaxes());
		}
	}

	public void saveChargesDiscounts(DocumentLine line, boolean newDocument) throws ConnectionException {
		for(DocumentLine chargeDiscount : line.chargesDiscountsToDelete)
			deleteChargeDiscount(chargeDiscount);

		for (DocumentLine chargeDiscount : line.getChargesDiscounts()) {
			if (newDocument || chargeDiscount.isNew()) {
				insertSaleLine(chargeDiscount);
				if (chargeDiscount.chargeDiscountInfo != null)
					insertChangeDiscountInfo(chargeDiscount.chargeDiscountInfo);
			} else {
				if (chargeDiscount.isModified()) {
					updateSaleLine(chargeDiscount);
					//update the charge discount info if there is any
					if (chargeDiscount.chargeDiscountInfo != null)
						updateChargeDiscountInfo(chargeDiscount.chargeDiscountInfo);
				}
			}
		}
	}

	public void insertChangeDiscountInfo(DocumentLineChargeDiscount chargeDiscount) throws ConnectionException {
		if(chargeDiscount != null) {
			getConnection().execute("INSERT INTO SaleLineChargeDiscount " +
							" ( SaleId, LineNumber, ProductSizeId, ChargeDiscountTypeId, ChargeDiscountTaxApplyMethodId, " +
							" ChargeDiscountAmountCalculationMethodId, BaseAmount, `Value`, Amount ) " +
							" VALUES ( ?,?,?,?, ?,?,?,?,? )")
					.withParameters(chargeDiscount.getDocumentId(), chargeDiscount.lineNumber, chargeDiscount.productSizeId,
							chargeDiscount.chargeDiscountTypeId, chargeDiscount.chargeDiscountTaxApplyMethodId,
							chargeDiscount.chargeDiscountAmountCalculationMethodId, chargeDiscount.baseAmount,
							chargeDiscount.value, chargeDiscount.amount)
					.go();
			chargeDiscount.setNew(false);
			chargeDiscount.setModified(false);
		}
	}

    /**
     * every charge/discount row of the line gets these values, since only SaleId and LineNumber
     * are matched. The flags are cleared after the statement runs.
     */
    private void updateChargeDiscountInfo(DocumentLineChargeDiscount documentLineChargeDiscount) throws ConnectionException {

        String query = " UPDATE SaleLineChargeDiscount " +
                " SET " +
                " ProductSizeId =?, ChargeDiscountTypeId =?, ChargeDiscountTaxApplyMethodId =?, " +
                " ChargeDiscountAmountCalculationMethodId =?, BaseAmount =?, `Value`=?, " +
                " Amount =? " +
                " WHERE SaleId =? AND LineNumber =? ";

        getConnection().execute(query).withParameters(
                documentLineChargeDiscount.productSizeId, documentLineChargeDiscount.chargeDiscountTypeId,
                documentLineChargeDiscount.chargeDiscountTaxApplyMethodId, documentLineChargeDiscount.chargeDiscountAmountCalculationMethodId,
                documentLineChargeDiscount.baseAmount, documentLineChargeDiscount.value,
                documentLineChargeDiscount.amount, documentLineChargeDiscount.getDocumentId(), documentLineChargeDiscount.lineNumber

        ).go();

        documentLineChargeDiscount.setNew(false);
        documentLineChargeDiscount.setModified(false);
    }

    private void deleteChargeDiscount(DocumentLine documentLine) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?").
                withParameters(documentLine.getDocumentId().toString(), documentLine.lineNumber).go();
        //the discount is deleted first, then the line it belongs to
        getConnection().execute("DELETE FROM SaleLine WHERE SaleId=? AND LineNumber=?").
                withParameters(documentLine.getDocumentId().toString(), documentLine.lineNumber).go();
    }

    /**
     * document id and line number of every tax are copied from its line, so the taxes are keyed to
     * that line before they are written.
     */
    private void checkSaleLineTaxes(DocumentLine documentLine){
        for (DocumentLineTax dlt: documentLine.getTaxes()){
            //keep the document id and line number of each tax in sync with its line
            if (!dlt.getDocumentId().equals(documentLine.getDocumentId())){
                dlt.setDocumentId(documentLine.getDocumentId());
            }

            if (dlt.lineNumber != documentLine.lineNumber){
                dlt.lineNumber = documentLine.lineNumber;
            }
        }
    }

    private void insertSaleLineTaxes(DocumentLineTaxes lineTaxes) throws ConnectionException {
        for (DocumentLineTax documentLineTax: lineTaxes){
            insertSaleLineTax(documentLineTax);
        }
    }

    /**
     * a new tax is inserted and a modified one updated; isNew wins over isModified, and unchanged
     * taxes are skipped.
     */
    private void insertUpdateSaleLineTaxes(DocumentLineTaxes lineTaxes) throws ConnectionException{
        for (DocumentLineTax documentLineTax: lineTaxes){
            if (documentLineTax.isNew()){
                insertSaleLineTax(documentLineTax);
            } else if (documentLineTax.isModified()){
                updateSaleLineTax(documentLineTax);
            }
        }
    }

    /**
     * each tax row is deleted and then the given list is cleared, so the caller's list ends up
     * empty. An unmodifiable list makes clear() throw an UnsupportedOperationException.
     */
    private void deleteSaleLineTaxes(List<DocumentLineTax> taxes) throws ConnectionException {
        for (DocumentLineTax tax : taxes) {
            deleteSaleLineTax(tax);
        }
        taxes.clear();
    }

    /**
     * the new and modified flags are cleared only after the insert returns, so a thrown
     * ConnectionException leaves them set.
     */
    private void insertSaleLineTax(DocumentLineTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", taxInfo.getDocumentId());
        values.put("LineNumber", taxInfo.lineNumber);
        values.put("TaxLineNumber", taxInfo.taxLineNumber);
        values.put("TaxId", taxInfo.taxId);
        values.put("Percentage", taxInfo.percentage);
        values.put("IsAccumulated", taxInfo.isAccumulated);
        values.put("IsCustomerTax", taxInfo.isCustomerTax);
        values.put("MinAmount", taxInfo.minAmount);
        values.put("IncompatibleTaxId", taxInfo.incompatibleTaxId);

        values.put("TaxWeightPercentage", taxInfo.taxWeightPercentage);
        values.put("IsTaxByAmount", taxInfo.isTaxByAmount);
        values.put("FixAmount", taxInfo.fixedAmount);
        values.put("BaseAmount", taxInfo.baseAmount);
        values.put("TaxAmount", taxInfo.taxAmount);

        getConnection().insert("SaleLineTax", values);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    /**
     * only amounts and percentages are rewritten; the key columns and TaxId keep their stored
     * values.
     */
    private void updateSaleLineTax(DocumentLineTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("Percentage", taxInfo.percentage);
        values.put("TaxWeightPercentage", taxInfo.taxWeightPercentage);
        values.put("IsTaxByAMount", taxInfo.isTaxByAmount);
        values.put("FixAmount", taxInfo.fixedAmount);
        values.put("BaseAmount", taxInfo.baseAmount);
        values.put("TaxAmount", taxInfo.taxAmount);
        getConnection().update("SaleLineTax", values, "SaleId=? AND LineNumber=? AND TaxLineNumber=?", taxInfo.getDocumentId(), taxInfo.lineNumber, taxInfo.taxLineNumber);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    public void deleteSaleLineTax(DocumentLineTax taxInfo) throws ConnectionException {
        getConnection().delete("SaleLineTax", "SaleId =? AND LineNumber=? AND TaxLineNumber =?", taxInfo.getDocumentId(), taxInfo.lineNumber, taxInfo.taxLineNumber);
    }

    //Inserting in SaleTax table
	private void insertSaleTax(DocumentTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", taxInfo.getDocumentId());
        values.put("LineNumber", taxInfo.lineNumber);
        values.put("TaxId", taxInfo.taxId);
        values.put("TaxBase", taxInfo.getTaxBase());
        values.put("Percentage", taxInfo.percentage);
        values.put("TaxAmount", taxInfo.getTaxAmount());
        values.put("FiscalId", taxInfo.fiscalId);
        values.put("ExemptReason", taxInfo.exemptReason);
        values.put("ExemptReasonLaw", taxInfo.exemptReasonLaw);
        values.put("IsTaxReturn", taxInfo.isTaxReturn);

        getConnection().insert("SaleTax", values);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    private void updateSaleTax(DocumentTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("TaxId", taxInfo.taxId);
        values.put("TaxBase", taxInfo.getTaxBase());
        values.put("Percentage", taxInfo.percentage);
        values.put("TaxAmount", taxInfo.getTaxAmount());
        values.put("FiscalId", taxInfo.fiscalId);
        values.put("ExemptReason", taxInfo.exemptReason);
        values.put("ExemptReasonLaw", taxInfo.exemptReasonLaw);
        values.put("IsTaxReturn", taxInfo.isTaxReturn);
        // SaleTax rows are matched only by SaleId and LineNumber, so every tax row stored under
        // that line number gets these values, TaxId included.
        getConnection().update("SaleTax", values, "SaleId =? AND LineNumber =?", taxInfo.getDocumentId(), taxInfo.lineNumber);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    private void deleteSaleTax(DocumentTax taxInfo) throws ConnectionException{
        // deletes every SaleTax row of the line number, whatever its TaxId.
        getConnection().delete("SaleTax", "SaleId =? AND LineNumber =?", taxInfo.getDocumentId(), taxInfo.lineNumber);
    }

	/**
	 * removes all payment mean rows of the sale at once.
	 */
	private void clearPaymentMeans(UUID saleId) throws ConnectionException{
        getConnection().delete("SalePaymentMean", "SaleId =?", saleId);
    }

    private void deleteSalePaymentMean(DocumentPaymentMean documentPaymentMean) throws ConnectionException {
    	getConnection().delete("SalePaymentMean", "SaleId =? AND LineNumber=?", documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber);
    }

    /**
     * gateway receipt rows are keyed by the line number of their payment mean, so all receipt rows
     * of that payment go together.
     */
    private void deleteGatewayReceiptLines(UUID saleId, int paymentMeanLineNumber) throws ConnectionException {
        getConnection().delete("SaleGatewayReceipt", "SaleId =? AND LineNumber=?", saleId, paymentMeanLineNumber);
    }

    private boolean checkPaymentMeanLineExists(String documentId, int lineNumber) throws ConnectionException {

        Number result = getConnection().getNumber("SELECT 1 FROM SalePaymentMean " +
                "WHERE SaleId =? AND LineNumber=?").
                withParameters(documentId, lineNumber).
                go();

        // SELECT 1 yields null when no row matches, so the result is true only when the payment
        // mean line exists.
        return result != null && result.intValue() == 1;
    }

    private void insertPaymentMeanLine(DocumentPaymentMean documentPaymentMean) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", documentPaymentMean.getDocumentId());
        values.put("LineNumber", documentPaymentMean.lineNumber);
        values.put("PaymentMeanId", documentPaymentMean.paymentMeanId);
        values.put("CashdroId", documentPaymentMean.cashdroId);
        values.put("Amount", documentPaymentMean.getAmount());
        values.put("NetAmount", documentPaymentMean.getNetAmount());
        values.put("CurrencyId", documentPaymentMean.currencyId);
        values.put("ExchangeRate", documentPaymentMean.exchangeRate);
        values.put("TenderType", documentPaymentMean.tenderType);
        values.put("Type", documentPaymentMean.type);
        values.put("RelatedLineNumber", documentPaymentMean.relatedLineNumber);
        values.put("EPaymentNumber", documentPaymentMean.ePaymentNumber);
        values.put("TransactionId", documentPaymentMean.transactionId);
        values.put("AuthorizationId", documentPaymentMean.authorizationId);
        values.put("Token", documentPaymentMean.token);
        values.put("TransactionData", documentPaymentMean.transactionData);
        values.put("IsLocked", documentPaymentMean.isLocked);
        values.put("ExpirationDate", documentPaymentMean.getExpirationDate());
        values.put("CardNum", documentPaymentMean.cardNum);
        values.put("CardHolder", documentPaymentMean.cardHolder);
        values.put("CardType", documentPaymentMean.getCardType());
        // a zero card id, document to return or line to return is stored as NULL rather than 0.
        values.put("CardId", documentPaymentMean.cardId == 0 ? null : documentPaymentMean.cardId);
        values.put("CardBin", documentPaymentMean.cardBin);
        values.put("DocIdToReturn", documentPaymentMean.docIdToReturn == 0 ? null : documentPaymentMean.docIdToReturn);
        values.put("LineNumberToReturn", documentPaymentMean.lineNumberToReturn == 0 ? null : documentPaymentMean.lineNumberToReturn);
        values.put("DueDate", documentPaymentMean.getDueDate());

        getConnection().insert("SalePaymentMean", values);

        documentPaymentMean.setNew(false);
        documentPaymentMean.setModified(false);
    }

    private void insertGatewayReceiptLine(DocumentGatewayReceiptLine documentGatewayReceiptLine) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", documentGatewayReceiptLine.getDocumentId());
        values.put("LineNumber", documentGatewayReceiptLine.lineNumber);
        values.put("Position", documentGatewayReceiptLine.position);
        values.put("Type", documentGatewayReceiptLine.type);
        values.put("TextValue", documentGatewayReceiptLine.textValue);
        values.put("ImageValue",documentGatewayReceiptLine.imageValue);
        values.put("FormatCodes", documentGatewayReceiptLine.formatCodes);

        getConnection().insert("SaleGatewayReceipt", values);

        documentGatewayReceiptLine.setNew(false);
        documentGatewayReceiptLine.setModified(false);
    }

    /**
     * rows are matched by SaleId and LineNumber; when no such row exists nothing is written, yet
     * the flags are still cleared.
     */
    private void updatePaymentMeanLine(DocumentPaymentMean documentPaymentMean) throws ConnectionException {

        SQLContentValues values = new SQLContentValues();
        values.put("PaymentMeanId", documentPaymentMean.paymentMeanId);
        values.put("CashdroId", documentPaymentMean.cashdroId);
        values.put("Amount", documentPaymentMean.getAmount());
        values.put("NetAmount", documentPaymentMean.getNetAmount());
        values.put("CurrencyId", documentPaymentMean.currencyId);
        values.put("ExchangeRate", documentPaymentMean.exchangeRate);
        values.put("TenderType", documentPaymentMean.tenderType);
        values.put("Type", documentPaymentMean.type);
        values.put("RelatedLineNumber", documentPaymentMean.relatedLineNumber);
        values.put("EPaymentNumber", documentPaymentMean.ePaymentNumber);
        values.put("TransactionId", documentPaymentMean.transactionId);
        values.put("AuthorizationId", documentPaymentMean.authorizationId);
        values.put("Token", documentPaymentMean.token);
        values.put("TransactionData", documentPaymentMean.transactionData);
        values.put("IsLocked", documentPaymentMean.isLocked);
        values.put("ExpirationDate", documentPaymentMean.getExpirationDate());
        values.put("CardNum", documentPaymentMean.cardNum);
        values.put("CardHolder", documentPaymentMean.cardHolder);
        values.put("CardType", documentPaymentMean.getCardType());
        values.put("CardId", documentPaymentMean.cardId);
        values.put("CardBin", documentPaymentMean.cardBin);
        values.put("DocIdToReturn", documentPaymentMean.docIdToReturn == 0 ? null : documentPaymentMean.docIdToReturn);
        values.put("LineNumberToReturn", documentPaymentMean.lineNumberToReturn == 0 ? null : documentPaymentMean.lineNumberToReturn);
        values.put("DueDate", documentPaymentMean.getDueDate());

        getConnection().update("SalePaymentMean", values, "SaleId =? AND LineNumber=?", documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber);
        documentPaymentMean.setNew(false);
        documentPaymentMean.setModified(false);
    }

    /**
     * with empty tax free data the old row is still deleted, and the object's flags are left
     * unchanged.
     */
    private void saveDocumentTaxFree(UUID saleId, DocumentTaxFree documentTaxFree) throws ConnectionException {
        //remove any record previously saved for this sale
        getConnection().delete("SaleTaxFree", "SaleId=?", saleId.toString());

        if (!documentTaxFree.isEmpty()) {
            //insert the new record only when there is tax free data
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId);
            values.put("TaxFreeNumber", documentTaxFree.getTaxFreeNumber());
            values.put("TaxFreeData", documentTaxFree.getTaxFreeData());

            getConnection().insert("SaleTaxFree", values);

            documentTaxFree.setNew(false);
            documentTaxFree.setModified(false);
        }
    }

    /**
     * all tax free receipt rows of the sale are replaced by the given list. Unlike receipt lines,
     * their line numbers are inserted without a duplicate check.
     */
    private void saveDocumentTaxFreeReceiptLines(UUID saleId, List<DocumentTaxFreeReceiptLine> documentTaxFreeReceiptLines) throws ConnectionException {
        getConnection().delete("SaleTaxFreeReceipt", "SaleId=?", saleId.toString());
        for (DocumentTaxFreeReceiptLine tfrl: documentTaxFreeReceiptLines){
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId);
            values.put("ReceiptLineNumber", tfrl.lineNumber);
            values.put("Type", tfrl.type);
            values.put("TextValue", tfrl.textValue);
            values.put("ImageValue", tfrl.imageValue);
            values.put("FormatCodes", tfrl.formatCodes);

            getConnection().insert("SaleTaxFreeReceipt", values);

            tfrl.setNew(false);
            tfrl.setModified(false);
        }
    }

	/**
	 * every stored receipt row of the sale is replaced; an empty list leaves the sale with no
	 * receipt rows.
	 */
	private void saveDocumentReceiptLines(UUID saleId, List<DocumentReceiptLine> receiptLines) throws ConnectionException {
        getConnection().delete("SaleReceipt", "SaleId=?", saleId.toString());

        // duplicate receipt line numbers are renumbered by fixLineNumbers on the caller's list
        // before any insert, so the new rows never repeat a ReceiptLineNumber.
        if (DocumentReceipt.hasDuplicatedLineNumbers(receiptLines))
            DocumentReceipt.fixLineNumbers(receiptLines);

        for (DocumentReceiptLine rl : receiptLines) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId.toString());
            values.put("ReceiptLineNumber", rl.lineNumber);
            values.put("Type", rl.type);
            values.put("TextValue", rl.textValue);
            values.put("ImageValue", rl.imageValue);
            values.put("FormatCodes", rl.formatCodes);
            values.put("DeviceTypeId", rl.getDeviceTypeId());

            getConnection().insert("SaleReceipt", values);

            rl.setNew(false);
            rl.setModified(false);
        }
    }

    /**
     * a sale id with no Sale row updates nothing and raises no error.
     */
    public void updatePrintCount(UUID saleId, int printCount) throws ConnectionException {

        SQLContentValues values = new SQLContentValues();
        values.put("PrintCount", printCount);
        getConnection().update("Sale", values, "SaleId=?", saleId.toString());
    }

    /**
     * a sale id with no Sale row updates nothing and raises no error.
     */
    public void updateObservations(UUID saleId, String observations) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("Observations", observations);
        getConnection().update("Sale", values, "SaleId=?", saleId.toString());
    }

    /**
     * the sale id comes from the first summary only, so all summaries are expected to belong to
     * one sale. An empty list deletes and inserts nothing.
     */
    public void saveSaleLinesSummary(List<DocumentLineSummary> list) throws ConnectionException {
        if (!list.isEmpty()) {
            String saleId = list.get(0).getDocumentId().toString();
            getConnection().delete("SaleLineSummary", "SaleId = ?", saleId);
        }

        for (DocumentLineSummary lineSummary : list) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", lineSummary.getDocumentId().toString());
            values.put("LineNumber", lineSummary.lineNumber);
            values.put("Sales", lineSummary.sales);
            values.put("Discount", lineSummary.discount);
            values.put("Net", lineSummary.net);
            values.put("Excluded", lineSummary.excluded);
            values.put("Exent", lineSummary.exent);
            values.put("Taxed", lineSummary.taxed);
            values.put("TaxId", lineSummary.taxId);
            values.put("TaxPercentage", lineSummary.taxPercentage);
            values.put("BaseAmount", lineSummary.baseAmount);
            values.put("TaxAmount", lineSummary.taxAmount);

            getConnection().insert("SaleLineSummary", values);
        }
    }

    public void deleteCanceledMixMatchSaleData(UUID saleId) throws ConnectionException {
        // removes the fields of this sale whose FieldId lies in 7000200..7000599, with both ends
        // included, so 400 possible ids.
        getConnection().delete("SaleData", "SaleId = ? AND FieldId >= ? AND FieldId <= ?", 
        		saleId.toString(), 7000200, 7000599);
    }

    public void saveSaleData(UUID saleId, List<DocumentData> data) throws ConnectionException {
        SQLContentValues values;

        //notice that in db the "Value" field must be nullable
        //first try to update/insert every data
        for (DocumentData fieldData : new ArrayList<DocumentData>(data)) {

            // a value longer than 200 characters keeps only its first 200; a 250-character value
            // is stored as characters 0 to 199. A null value is written as is.
            if (fieldData.value != null && fieldData.value.length() > 200)
                fieldData.value = fieldData.value.substring(0, 200);

            // an existing (SaleId, FieldId) row is updated and a missing one is inserted. Count
            // and write are two separate statements.
            int rowCount = getConnection().getNumber("SELECT count(*) FROM SaleData WHERE SaleId = ? AND FieldId = ?").
                    withParameters(saleId.toString(), fieldData.fieldId).
                    go().intValue();

            values = new SQLContentValues();

            if (rowCount > 0) {
                values.put("Value", fieldData.value);

                getConnection().update("SaleData", values, "SaleId = ? AND FieldId = ?",
                        saleId.toString(), fieldData.fieldId);

            } else {
                values.put("SaleId", saleId);
                values.put("FieldId", fieldData.fieldId);
                values.put("Value", fieldData.value);

                getConnection().insert("SaleData", values);
            }
        }

        //finally, delete the stored fields that are not in the list
        if (!data.isEmpty()) {
            List<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("DELETE FROM SaleData WHERE SaleId = ? AND FieldId NOT IN (");

            params.add(saleId.toString());

            for (int i = 0; i < data.size(); i++) {

                if (i > 0)
                    sql.append(",");

                sql.append("?");
                params.add(data.get(i).fieldId);
            }

            sql.append(")");

            getConnection().execute(sql.toString()).withParameters(params.toArray()).go();
        }
    }

    public void saveSaleData(UUID saleId, int fieldId, String value) throws ConnectionException {
        // runs on this DAO's own connection; the overload below lets the caller supply the
        // connection.
        saveSaleData(getConnection(), saleId, fieldId, value);
    }

    public void saveSaleData(DatabaseConnection connection, UUID saleId, int fieldId, String value) throws ConnectionException {
    	System.out.println("HIOPOS > SAVE SALE DATA 2");
    	
        SQLContentValues values;
        
        // value must not be null here, because length() would throw a NullPointerException. This
        // differs from the list overload, which accepts null values.
        if (value.length() > 200)
            value = value.substring(0, 200);

        int rowCount = connection.getNumber("SELECT count(*) FROM SaleData WHERE SaleId = ? AND FieldId = ?").
                withParameters(saleId.toString(), fieldId).
                go().intValue();

        values = new SQLContentValues();

        if (rowCount > 0) {

            values.put("Value", value);

            connection.update("SaleData", values, "SaleId = ? AND FieldId = ?",
                    saleId.toString(), fieldId);

        } else {
            values.put("SaleId", saleId.toString());
            values.put("FieldId", fieldId);
            values.put("Value", value);

            connection.insert("SaleData", values);
        }
    }

    /**
     * returns every SaleData row of the sale, mapped by SaleDataMapper.
     */
    private List<DocumentData> getDataOfSale(UUID saleId) throws ConnectionException {
        String sql = "SELECT S.SaleId, S.FieldId, S.`Value` FROM SaleData S \n" +
                " WHERE S.SaleId = ? ";

        return getConnection().query(sql, SaleDataMapper.INSTANCE).withParameters(saleId.toString()).go();
    }

    /**
     * The documentId parameter only scopes the delete. Inserted rows take each offer's own
     * getDocumentId(), so offers are expected to belong to the sale being saved.
     */
    private void saveDocumentOffers(UUID documentId, List<DocumentOffer> documentOffers) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleOffer WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        if (!documentOffers.isEmpty()) {
            String sqlBase = "INSERT INTO SaleOffer\n" +
                    "(SaleId, OfferId, OfferName, Units, DiscountedAmount ) \n" +
                    "VALUES ( ?,?,?,?,? )";

            for (DocumentOffer documentOffer : documentOffers) {
                // Offers with an id of zero or below are not stored and will not come back on a
                // later read.
                if (documentOffer.offerId > 0) {
                    getConnection().execute(sqlBase)
                            .withParameters(documentOffer.getDocumentId().toString(),
                                    documentOffer.offerId,
                                    documentOffer.offerName,
                                    documentOffer.units,
                                    documentOffer.discountedAmount)
                            .go();
                }
            }
        }
    }

    private void saveDocumentCoupons(UUID documentId, List<DocumentCoupon> coupons) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleCoupon WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        // EndDate is bound as given and read back with getDate in getCoupons.
        String sqlBase = "INSERT INTO SaleCoupon (SaleId, LineNumber, Ean, TextToPrint, EndDate, Observations1, Observations2, Observations3 ) \n" +
                "VALUES ( ?,?,?,?,?,?,?,? )";

        // LineNumber is the 0-based list position: the third coupon is stored with 2.
        for (int lineNumber = 0; lineNumber < coupons.size(); lineNumber++) {
			DocumentCoupon coupon = coupons.get(lineNumber);

            getConnection().execute(sqlBase)
					.withParameters(documentId.toString(),
							lineNumber,
							coupon.getEan(),
							coupon.getTextToPrint(),
							coupon.getEndDate(),
							coupon.getObservations1(),
							coupon.getObservations2(),
							coupon.getObservations3())
					.go();
		}
    }

    private void saveDocumentUsedCoupons(UUID documentId, List<CuponUsado> usedCoupons) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleUsedCoupon WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        String sqlBase = "INSERT INTO SaleUsedCoupon (SaleId, Id, Coupon ) \n" +
                "VALUES ( ?,?,? )";

        for (int lineNumber = 0; lineNumber < usedCoupons.size(); lineNumber++) {
			CuponUsado couponUsado = usedCoupons.get(lineNumber);
			// Used coupons with a null code are skipped, so the stored count can be lower than the
			// list size.
			if (couponUsado.getCupon() != null)
				getConnection().execute(sqlBase)
						.withParameters(documentId.toString(),
								couponUsado.getId(),
								couponUsado.getCupon())
						.go();
		}
    }

    private void saveMixMatchUsedCoupons(UUID documentId, List<String> usedCoupons) throws ConnectionException {
        // This clears the same SaleUsedCoupon rows that saveDocumentUsedCoupons writes. If both
        // run for one sale, only the rows from the later call remain.
        getConnection().delete("SaleUsedCoupon", "SaleId = ?", documentId);

        for (int lineNumber = 0; lineNumber < usedCoupons.size(); lineNumber++) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", documentId.toString());
            // Id is the 0-based list position here, while saveDocumentUsedCoupons stores each
            // coupon's own id in the same column.
            values.put("Id", lineNumber);
            values.put("Coupon", usedCoupons.get(lineNumber));
            getConnection().insert("SaleUsedCoupon", values);
        }
    }

    private void saveMixMatchCoupons(UUID documentId, List<DocumentMixMatchCoupon> mixMatchCoupons) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleMixMatchCoupon WHERE SaleId=?")
                .withParameters(documentId.toString())
                .go();

        String sqlBase = "INSERT INTO SaleMixMatchCoupon (SaleId, LineNumber, Coupon, MixMatchId, StartDate, EndDate, Amount, CustomerId, CouponText ) \n" +
                "VALUES ( ?,?,?,? ,?,?,?,?,? )";

        // LineNumber is the 0-based list position, and it is not read back by getMixMatchCoupons.
        for (int lineNumber = 0; lineNumber < mixMatchCoupons.size(); lineNumber++) {
            DocumentMixMatchCoupon coupon = mixMatchCoupons.get(lineNumber);

            getConnection().execute(sqlBase)
                    .withParameters(documentId.toString(),
                            lineNumber,
                            coupon.getCoupon(),
                            coupon.getMixMatchId(),
                            coupon.getStartDate(),
                            coupon.getEndDate(),
                            coupon.getAmount(),
                            coupon.getCustomerId(),
                            coupon.getCouponText())
                    .go();
        }
    }

    /**
     * LineNumber is not selected and no order is given, so coupons are returned in whatever order
     * the database yields.
     */
    private List<DocumentCoupon> getCoupons(UUID documentId) throws ConnectionException {
        String sql = "SELECT  Ean, TextToPrint, EndDate, Observations1, Observations2, Observations3 FROM SaleCoupon WHERE SaleId = ?";

        return getConnection().query(sql, resultSet -> {
            DocumentCoupon item = new DocumentCoupon();

			item.setEan(resultSet.getString("Ean"));
			item.setTextToPrint(resultSet.getString("TextToPrint"));
			item.setEndDate(resultSet.getDate("EndDate"));
			item.setObservations1(resultSet.getString("Observations1"));
			item.setObservations2(resultSet.getString("Observations2"));
			item.setObservations3(resultSet.getString("Observations3"));
			return item;
        })
                .withParameters(documentId.toString())
                .go();
    }

    private List<CuponUsado> getCuponesUsados(UUID documentId) throws ConnectionException {
        String sql = "SELECT  Id, Coupon FROM SaleUsedCoupon WHERE SaleId = ?";

        return getConnection().query(sql, resultSet -> {
            CuponUsado item = new CuponUsado();

			// Id is read as a long, while saveMixMatchUsedCoupons writes an int index into the
			// same column.
			item.setId(resultSet.getLong("Id"));
			item.setCupon(resultSet.getString("Coupon"));
			return item;
        })
                .withParameters(documentId.toString())
                .go();
    }

    /**
     * This reads the shared SaleUsedCoupon table, so it returns codes from either writer.
     */
    private List<String> getMixMatchUsedCoupons(UUID documentId) throws ConnectionException {
        String sql = "SELECT Coupon FROM SaleUsedCoupon WHERE SaleId = ?";

        return getConnection().query(sql, resultSet -> resultSet.getString("Coupon"))
                .withParameters(documentId.toString())
                .go();
    }

    private List<DocumentMixMatchCoupon> getMixMatchCoupons(UUID documentId) throws ConnectionException {
        // No ORDER BY is given, so callers must not rely on the stored LineNumber order.
        String sql = "SELECT Coupon , MixMatchId , StartDate, EndDate, Amount, CustomerId, CouponText  FROM SaleMixMatchCoupon WHERE SaleId= ?";

        return getConnection().query(sql, resultSet -> {
            DocumentMixMatchCoupon item = new DocumentMixMatchCoupon();

            item.setCoupon(resultSet.getString("Coupon"));
            item.setMixMatchId(resultSet.getLong("MixMatchId"));
            item.setStartDate(resultSet.getDate("StartDate"));
            item.setEndDate(resultSet.getDate("EndDate"));
            item.setAmount(resultSet.getBigDecimal("Amount"));
            item.setCustomerId(resultSet.getInt("CustomerId"));
            item.setCouponText(resultSet.getString("CouponText"));
            return item;
        })
                .withParameters(documentId.toString())
                .go();
    }

    /**
     * Only SalePromotion is cleared here. SaleLinePromotion rows are left in place.
     */
    private void deleteDocumentPromotions(UUID saleId) throws ConnectionException {
        getConnection().delete("SalePromotion","SaleId = ?", saleId.toString());
    }

    private void saveDocumentPromotions(UUID saleId, List<DocumentPromotion> promotions) throws ConnectionException {
        deleteDocumentPromotions(saleId);

        for (DocumentPromotion promotion : promotions) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId.toString());
            values.put("PromotionId", promotion.getPromotionId());
            values.put("TextToPrint", promotion.getTextToPrint());
            values.put("Amount", promotion.getAmount());
            values.put("AmountWithTaxes", promotion.getAmountWithTaxes());
            values.put("MixMatchActionTypeId", promotion.getMixMatchActionTypeId());

            getConnection().insert("SalePromotion", values);
        }
    }

	/**
	 * The delete and all inserts go through one connection obtained once.
	 */
	private void saveLoyaltyCards(Document document) throws ConnectionException {
		DatabaseConnection db = getConnection();

		deleteSaleLoyaltyCards(db, document.getHeader().getDocumentId());

		for (LoyaltyCard card : document.getLoyaltyCards()){
			insertSaleLoyaltyCard(db, document.getHeader().getDocumentId(), card);
		}
	}

	private void deleteSaleLoyaltyCards(DatabaseConnection db, UUID documentId) throws ConnectionException {
		db.execute("DELETE FROM SaleLoyaltyCard WHERE SaleId = ?")
				.withParameters(documentId.toString())
				.go();
	}

	private void insertSaleLoyaltyCard(DatabaseConnection db, UUID documentId, LoyaltyCard card) throws ConnectionException {
		// Cards without alias are stored under their numeric id
		String cardAlias = card.getAlias().isEmpty()? String.valueOf(card.getLoyaltyCardId()):card.getAlias();

		db.execute("INSERT INTO SaleLoyaltyCard  ( SaleId, CardAlias, CardTypeId, CardTypeName, CustomerId, CardHolder, PriceListId, ExpirationDate ) "
				+ " VALUES ( ?,?,?, ?,?,?,?,? ) ")
				.withParameters(documentId.toString(), cardAlias, card.getLoyaltyCardTypeId(), card.getLoyaltyCardTypeName(), card.getCustomerId(), card.getCardHolder(), card.getPriceListId(), card.getExpirationDate())
				.go();

		// A card with no promo codes writes only its SaleLoyaltyCard row.
		if(!card.getPromoCodes().isEmpty())
			for(LoyaltyCardPromoCode loyaltyCardPromoCode: card.getPromoCodes()){
				// Promo codes are stored per (sale, alias). Two cards in one sale with the same
				// alias would share their codes on read.
				db.execute("INSERT INTO SaleLoyaltyCardPromoCode ( SaleId, CardAlias, PromoCode ) "
						+ " VALUES ( ?, ?, ? )")
						.withParameters(documentId.toString(), cardAlias, loyaltyCardPromoCode.promoCode)
						.go();
			}

	}

    private List<DocumentPromotion> getDocumentPromotions(UUID saleId) throws ConnectionException {
        // Promotions are returned sorted by PromotionId, not in insertion order.
        String sql = "SELECT PromotionId, TextToPrint, Amount, AmountWithTaxes, MixMatchActionTypeId FROM SalePromotion WHERE SaleId = ? ORDER BY PromotionId";

        return getConnection().query(sql, resultSet -> {
            DocumentPromotion item = new DocumentPromotion();

            item.setPromotionId(resultSet.getInt("PromotionId"));
            item.setTextToPrint(resultSet.getString("TextToPrint"));
			item.setAmount(resultSet.getDouble("Amount"));
			item.setAmountWithTaxes(resultSet.getDouble("AmountWithTaxes"));
            item.setMixMatchActionTypeId(resultSet.getInt("MixMatchActionTypeId"));
            return item;
        })
                .withParameters(saleId.toString())
                .go();
    }

	/**
	 * Loads the sale's cards and then its promo codes with two queries on the same connection,
	 * joining them in memory.
	 */
	public List<LoyaltyCard> getLoyaltyCards(UUID saleId) throws ConnectionException {
		DatabaseConnection db = getConnection();

		List<LoyaltyCard> result = db.query(" SELECT CardAlias, CardTypeId, CardTypeName, CustomerId, CardHolder, PriceListId, ExpirationDate FROM SaleLoyaltyCard "
												+ " WHERE SaleId = ? ",
										resultSet -> {
												LoyaltyCard loyaltyCard = new LoyaltyCard();

												loyaltyCard.setAlias(resultSet.getString("CardAlias"));
												loyaltyCard.setLoyaltyCardTypeId(resultSet.getInt("CardTypeId"));
												loyaltyCard.setLoyaltyCardTypeName(resultSet.getString("CardTypeName"));
												loyaltyCard.setCustomerId(resultSet.getInt("CustomerId"));
												loyaltyCard.setPriceListId(resultSet.getInt("PriceListId"));
												loyaltyCard.setExpirationDate(resultSet.getDate("ExpirationDate"));
												return loyaltyCard;
											})
									.withParameters(saleId.toString())
									.go();

		List<LoyaltyCardPromoCode> promoCodes  = db.query("SELECT CardAlias, PromoCode FROM SaleLoyaltyCardPromoCode WHERE SaleId = ? ",
				resultSet ->{
							LoyaltyCardPromoCode promoCode = new LoyaltyCardPromoCode();
							promoCode.cardAlias = resultSet.getString("CardAlias");
							promoCode.promoCode = resultSet.getString("PromoCode");

							return promoCode;
				})
				.withParameters(saleId.toString())
				.go();

		// Codes are attached to cards by string equality of alias. A code goes to every card with
		// that alias, and a code whose alias matches no card is dropped.
		for(LoyaltyCardPromoCode loyaltyCardPromoCode : promoCodes)
			for(LoyaltyCard loyaltyCard: result)
				if(loyaltyCard.getAlias().equals(loyaltyCardPromoCode.cardAlias))
					loyaltyCard.getPromoCodes().add(loyaltyCardPromoCode);

		return result;
	}

	/**
	 * Clears both header and line promotions for the sale. deleteDocumentPromotions clears only
	 * the header table.
	 */
	private void deleteSalePromotions(UUID saleId) throws ConnectionException {
        getConnection().delete("SalePromotion","SaleId = ?", saleId.toString());
        getConnection().delete("SaleLinePromotion","SaleId = ?", saleId.toString());
    }

    private void insertSaleLinePromotion(UUID saleId, int lineNumber, DocumentLinePromotion linePromotion) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", saleId.toString());
        values.put("LineNumber", lineNumber);
        values.put("PromotionId", linePromotion.getPromotionId());
        values.put("TextToPrint", linePromotion.getTextToPrint());
        values.put("Discount", linePromotion.getDiscount());
        values.put("Amount", linePromotion.getAmount());
        values.put("AmountWithTaxes", linePromotion.getAmountWithTaxes());
        values.put("DiscountAmount", linePromotion.getDiscountAmount());
        values.put("DiscountAmountWithTaxes", linePromotion.getDiscountAmountWithTaxes());
        values.put("AmountCardBalance", linePromotion.getAmountCardBalance());
        values.put("PointsCardBalance", linePromotion.getPointsCardBalance());

        getConnection().insert("SaleLinePromotion", values);
        // The entity is marked persisted only after the insert returns. If the insert throws, the
        // flag stays set.
        linePromotion.setNew(false);
    }

    private List<DocumentLinePromotion> getLinePromotions(UUID saleId, int lineNumber) throws ConnectionException {
        // SELECT * is safe to extend because the mapper reads columns by name.
        String sql = "SELECT * FROM SaleLinePromotion WHERE SaleId = ? AND LineNumber = ?";

        return getConnection().query(sql, resultSet -> {
            DocumentLinePromotion item = new DocumentLinePromotion();

            item.setPromotionId(resultSet.getInt("PromotionId"));
            item.setTextToPrint(resultSet.getString("TextToPrint"));
			item.setDiscount(resultSet.getDouble("Discount"));
			item.setAmount(resultSet.getDouble("Amount"));
			item.setAmountWithTaxes(resultSet.getDouble("AmountWithTaxes"));
			item.setDiscountAmount(resultSet.getDouble("DiscountAmount"));
			item.setDiscountAmountWithTaxes(resultSet.getDouble("DiscountAmountWithTaxes"));
			item.setAmountCardBalance(resultSet.getDouble("AmountCardBalance"));
            item.setPointsCardBalance(resultSet.getDouble("PointsCardBalance"));
            return item;
        })
                .withParameters(saleId.toString(), lineNumber)
                .go();
    }

    private void deleteSaleSerialNumbers(UUID saleId) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleSerialNumber WHERE SaleId=?")
                .withParameters(saleId.toString())
                .go();
    }

    private void insertSaleLineSerialNumber(UUID saleId, int lineNumber, DocumentLineSerialNumber serialNumber, int serialNumberId) throws ConnectionException {
        // A serial number already stored for (sale, line, SerialLineNumber) is neither overwritten
        // nor marked persisted. Only new keys are inserted.
        if (!existsSaleSerialNumber(saleId, lineNumber, serialNumberId)) {
            String sql = " INSERT INTO SaleSerialNumber (SaleId, LineNumber, SerialLineNumber, SerialNumber, Batch, ExpirationDate, Position, Units) "
                        + " VALUES (?,?,?,?,?,?,?,?) ";

            getConnection().execute(sql)
                    .withParameters(saleId.toString(), lineNumber, serialNumberId, serialNumber.getSerialNumber(), serialNumber.getBatchNumber(),
                                    serialNumber.getExpirationDate(), serialNumber.position, serialNumber.units)
                    .go();
            serialNumber.setNew(false);
        }
    }

    private boolean existsSaleSerialNumber(UUID saleId, int lineNumber, int serialNumberId) throws ConnectionException {
        String sql = " SELECT COUNT(*) FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=? AND SerialLineNumber=?";

        Number result = getConnection().getNumber(sql, 0).withParameters(saleId.toString(), lineNumber, serialNumberId).go();

        // Any count above zero counts as existing, so duplicate keys still read as present.
        return result.intValue() > 0;
    }

    private List<DocumentLineSerialNumber> getLineSerialNumbers(UUID saleId, int lineNumber) throws ConnectionException {
        // Rows come back in Position order, which need not match SerialLineNumber order.
        String sql = " SELECT * FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=? ORDER BY Position ";

        return getConnection().query(sql, resultSet -> {
			DocumentLineSerialNumber item = new DocumentLineSerialNumber();
			// SaleId is stored as text, so UUID.fromString throws if the column holds a malformed
			// value.
			item.saleId = UUID.fromString(resultSet.getString("SaleId"));
			item.lineNumber = resultSet.getInt("LineNumber");
			item.serialNumberId = resultSet.getInt("SerialLineNumber");

			item.setSerialNumber(resultSet.getString("SerialNumber"));
			item.setBatchNumber(resultSet.getString("Batch"));
			item.setExpirationDate(resultSet.getDate("ExpirationDate"));
            item.position = resultSet.getInt("Position");
            item.units = resultSet.getDouble("Units");
            return item;
        })
                .withParameters(saleId.toString(), lineNumber)
                .go();
    }

	/**
	 * Returns only open sales of the given room, newest first by Date then Time. Splits sharing a
	 * date and time are listed by ascending SplitNumber.
	 */
	public List<DocumentHeader> getHeaders(int roomId) throws ConnectionException {
		// DocumentKind is a constant 0 column, so every header from this query gets kind 0. The
		// selected columns must cover what SaleHeaderMapper reads.
		String sql = "SELECT SaleId, NumericSaleId, DocumentTypeId, 0 AS DocumentKind, Alias , ShopId, PosId, Serie,  Number, ServiceNumber, Z, StartDate,Date, RealDate, Time, CustomerId, CashierId,  CurrencyId, ExchangeRate, IsTaxIncluded, IsSubTotalized, PrintCount, AreaId, Locator, TaxesAmount,NetAmount, DiscountPercentage, DiscountByAmount, DiscountType, DiscountReasonId, ServiceChargePercentage, ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, ServiceTypeId, SplitId, SplitNumber,"
				+ "ResolutionNumber, ResolutionDate, CalculateOptions, ApplyDiscountAfterTaxes, CustomerPayDiscountTaxes,"
				+ "CoverCount, SourceSaleId, IsSynchronized, ControlCode, BlockToPrint, TicketToPrint, IsoDocumentId, PosSerialNumber, LoyaltyCardNumber, CardId, TaxExemption, \n"
				+ "TotalHeaderDiscount, TotalHeaderDiscountWithTaxes, TotalLinesDiscount, TotalLinesDiscountWithTaxes, IsModifiedOffLine, OffLineEditPosId, OffLineEditSellerId, OffLineEditTime, OffLineExitTime, DeliveryStateId, DeliveryAddressId, DeliveryDate, OfferCoupon, FixedPaymentMeanId, FixedPaymentMeanAmount, SentOrders, Observations, IsPriceListFixesByAPI, ModifyAfterImport, OriginPosId, TakeOrderDate, MinAmount, MaxAmount, IsRoomCharge, HubSaleStateId, DeliveryShopId, OriginalSaleId, ShiftId, WarehouseId, WarehouseName"
				+ " FROM Sale WHERE \n IsClosed = false AND RoomId = ? \n ORDER BY Date DESC, Time DESC, SplitNumber ASC";

		return getConnection().query(sql, SaleHeaderMapper.INSTANCE)
				.withParameters(roomId)
				.go();
	}

    public Document getSale(UUID saleId) throws ConnectionException {

        // Returns null when saleId is null or no sale row exists.
        Document result = null;
        if (saleId != null) {
            DocumentHeader header = this.getHeader(saleId);
            if (header != null) {
                result = new Document();
                result.setHeader(header);
                result.setLines(this.getLines(saleId, false, false));
                result.setTaxes(this.getDocumentTaxes(saleId));
                // Offers are assigned directly to the field rather than through a setter.
                result.offers = getOffers(saleId);
                result.setPaymentMeans(this.getDocumentPaymentMeans(saleId));
                result.setTaxFree(this.getDocumentTaxFree(saleId));
                result.setReceiptLines(this.getDocumentReceiptLines(saleId));
                // Document data, coupons, promotions and loyalty cards are keyed by the header's
                // document id, not by saleId.
                result.setDocumentDataList(this.getDataOfSale(header.getDocumentId()));
                this.assignCurrencies(result);

                // A customerId of 0 or below means no customer. If no customer is found, the
                // header keeps what it had.
                if (header.customerId > 0) {
                    Customer customer = daoCustomer.loadCustomer(header.customerId);
                    if (customer != null) {
                        header.setCustomer(customer);
                    }
                }

                // The address lookup also receives the customer id, even when it is 0.
                if (serviceTypeManager.isDelivery(header.serviceTypeId))
                    header.setDeliveryAddress(getDeliveryAddress(header.deliveryAddressId, header.customerId));

                // Every collection below costs its own query.
                result.setCoupons(this.getCoupons(header.getDocumentId()));
                result.setCouponesUsados(this.getCuponesUsados(header.getDocumentId()));
                result.setMixMatchUsedCouponsIds(this.getMixMatchUsedCoupons(header.getDocumentId()));
                result.setMixMatchCoupons(getMixMatchCoupons(header.getDocumentId()));
                result.setDocumentPromotions(this.getDocumentPromotions(header.getDocumentId()));

                result.setLoyaltyCards(this.getLoyaltyCards(header.getDocumentId()));

                //update documentKind
                switch (header.documentTypeId) {
                    // Only types 1, 2, 3, 4 and 6 override the kind; any other type keeps the
                    // value joined from DocumentType, or 0.
                    case 1:
                        header.documentKind = 1;
                        break;
                    case 2:
                        header.documentKind = 9;
                        break;
                    case 3:
                        header.documentKind = 1;
                        break;
                    case 4:
                        header.documentKind = 9;
                        break;
                    case 6:
                        header.documentKind = 1;
                        break;
                }

                // Reset last, after every setter above, so the loaded document starts out as
                // stored and unmodified.
                result.setModified(false);
                result.setNew(false);
            }
        }
        return result;
    }

    /**
     * Offers are matched by sale id only; each row becomes one DocumentOffer.
     */
    private List<DocumentOffer> getOffers(UUID saleId) throws ConnectionException {
        return getConnection().query("SELECT SaleId, OfferId, OfferName, Units, DiscountedAmount FROM SaleOffer WHERE SaleId = ?",
                reader -> {
			        DocumentOffer item = new DocumentOffer();

			        item.setDocumentId(UuidUtils.getUUID(reader, "SaleId"));
			        item.offerId = reader.getInt("OfferId");
			        item.offerName = reader.getString("OfferName");
			        item.units = reader.getInt("Units");
			        item.discountedAmount = reader.getBigDecimal("DiscountedAmount");

			        return item;
			}).withParameters(saleId).go();
    }

    /**
     * Lighter than getSale: only header, seller, lines and document data are loaded. Returns null
     * when saleId is null or no sale exists.
     */
    public Document getSaleForOrderTicket(UUID saleId) throws ConnectionException {

        Document result = null;

        if (saleId != null) {
            DocumentHeader header = this.getHeader(saleId);

            if (header != null) {
                // The ticket's seller is the one matching the cashier id, loaded without its
                // image.
                header.seller = daoSeller.getSellerByIdWithoutImage(header.cashierId);

                result = new Document();
                result.setHeader(header);
                // Lines come with kitchen descriptions; taxes are not attached on this path.
                result.setLines(this.getLines(saleId, true, false));
                result.setDocumentDataList(this.getDataOfSale(header.getDocumentId()));

                result.setModified(false);
                result.setNew(false);
            }
        }
        return result;
    }

    /**
     * Returns null when saleId is null or no sale exists. languageId is used only when
     * translations is true.
     */
    public Document getSaleForKitchenPrint(UUID saleId, int languageId, boolean showPrintedProducts, boolean translations) throws ConnectionException {

        Document result = null;

        if (saleId != null) {
            DocumentHeader header = this.getHeader(saleId);

            if (header != null) {
                result = new Document();
                result.setHeader(header);

                // showPrintedProducts also decides whether line taxes are loaded.
                DocumentLines lines = this.getLines(saleId, true, showPrintedProducts);

                // Names are replaced in place after loading, including those of nested modifiers.
                if (translations) {
                    translateLines(lines, languageId);
                }

                result.setLines(lines);
                result.setModified(false);
                result.setNew(false);
            }
        }
        return result;
    }

    /**
     * Recursion depth follows modifier nesting; each line costs one translation query.
     */
    private void translateLines(DocumentLines lines, int languageId) throws ConnectionException {
        for (DocumentLine line : lines) {
            // The size name is passed as the variation placed between the two product names.
            String translation = getLineTranslation(line, languageId, line.getSizeName());
            // The translation may be the untranslated description when none exists.
            line.setProductName(translation);
            //translate modifiers recursively (for example if a modifier has other modifiers)
            translateLines(line.getModifiers(), languageId);
        }
    }

    public DocumentHeader getHeader(UUID saleId) throws ConnectionException {
        // DocumentKind falls back to 0 when the sale's type has no DocumentType row; getSale may
        // override it afterwards. Returns null when no sale matches.
        DocumentHeader result = getConnection().getEntity("SELECT S.SaleId, S.NumericSaleId, S.DocumentTypeId, COALESCE(T.Kind,0) AS DocumentKind,  \n" +
                "S.Alias, S.ShopId, S.PosId, S.Serie, S.Number, S.ServiceNumber, S.Z, S.StartDate, \n" +
                "S.Date, S.RealDate, S.Time, S.CustomerId, S.CashierId, S.CurrencyId, S.ExchangeRate, S.IsTaxIncluded, \n" +
                "S.IsSubTotalized, S.PrintCount, S.TaxesAmount, S.NetAmount, S.DiscountPercentage, \n" +
                "S.DiscountByAmount, S.DiscountType, S.DiscountReasonId, S.ServiceChargePercentage, \n" +
                "S.ServiceChargeBeforeDiscounts, S.IsClosed, S.RoomId, S.TableId, S.ServiceTypeId, \n" +
                "S.SplitId, S.SplitNumber, S.ResolutionNumber, S.ResolutionDate, S.CalculateOptions, \n" +
                "S.ApplyDiscountAfterTaxes, S.CustomerPayDiscountTaxes, S.CoverCount, S.SourceSaleId, \n" +
                "S.IsSynchronized, S.ControlCode, S.BlockToPrint, S.TicketToPrint, S.IsoDocumentId, \n" +
                "S.PosSerialNumber, S.LoyaltyCardNumber, S.CardId, S.TaxExemption, S.TotalHeaderDiscount, \n" +
                "S.TotalHeaderDiscountWithTaxes, S.TotalLinesDiscount, S.TotalLinesDiscountWithTaxes, \n" +
                "S.IsModifiedOffLine, S.OffLineEditPosId, S.OffLineEditSellerId, S.OffLineEditTime, \n" +
                "S.OffLineExitTime, S.DeliveryStateId, S.DeliveryAddressId, S.DeliveryDate, \n" +
                "S.OfferCoupon, S.FixedPaymentMeanId, S.FixedPaymentMeanAmount, S.SentOrders, \n" +
                "S.Observations, S.IsPriceListFixesByAPI, S.ModifyAfterImport, S.OriginPosId, \n" +
                "S.TakeOrderDate, S.MinAmount, S.MaxAmount, S.IsRoomCharge, S.Locator, S.HubSaleStateId, \n" +
                "S.AreaId, S.DeliveryShopId, S.OriginalSaleId, S.ShiftId, S.WarehouseId, S.WarehouseName \n" +
                "FROM Sale S \n" +
                "LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n" +
                "WHERE (S.SaleId = ?) \n", SaleHeaderMapper.INSTANCE).withParameters(saleId).go();

        return result;
    }

    public void updateDeliveryState(UUID saleId, int deliveryStateId) throws ConnectionException {
        // saleId is converted with toString, so a null id throws NullPointerException before any
        // query runs.
        getConnection().execute("UPDATE Sale SET DeliveryStateId = ? WHERE SaleId =?").withParameters(deliveryStateId, saleId.toString()).go();
    }

    public String getSerieNumberOfReturn(UUID documentId) throws ConnectionException {
        String result = "";

        // When lines refer to several returned sales, MIN picks one of them. With no returned sale
        // the empty string is returned. A non-empty ISO document id wins; otherwise the result is
        // "Serie - Number", e.g. "A - 15".
        List<DocumentHeader> list = getConnection().query(" SELECT Serie, Number, IsoDocumentId FROM Sale WHERE SaleId IN " +
                "  ( SELECT MIN(ReturnSaleId)" +
                "    FROM SaleLine WHERE SaleId=? AND ReturnSaleId IS NOT NULL )", reader -> {
		    DocumentHeader item = new DocumentHeader();
		    item.setSerie(reader.getString("Serie"));
		    item.number = reader.getInt("Number");
		    item.isoDocumentId = reader.getString("IsoDocumentId");
		    return item;
		}).withParameters(documentId.toString()).go();

        // Only the first row is used; a null or empty list leaves the empty string.
        if (list != null && !list.isEmpty()) {
            if (list.get(0).getIsoDocumentId().isEmpty())
                result = list.get(0).getSerie() + " - " + list.get(0).number;
            else
                result = list.get(0).getIsoDocumentId();
        }

        return result;
    }

    public String getSerieNumberOfSale(UUID documentId, String calculateOptions) throws ConnectionException {
        // Only these three columns are read, so calculateOptions comes from the caller and is set
        // before the number is formatted. An empty string means the sale was not found.
        DocumentHeader item = getConnection().getEntity(" SELECT Serie, Number, IsoDocumentId FROM Sale WHERE SaleId = ?", reader -> {
		    DocumentHeader header = new DocumentHeader();
		    header.setSerie(reader.getString("Serie"));
		    header.number = reader.getInt("Number");
		    header.isoDocumentId = reader.getString("IsoDocumentId");
		    return header;
		}).withParameters(documentId.toString()).go();
        if (item != null) {
            item.setCalculateOptions(calculateOptions);
            // An empty ISO id falls back to the serie and formatted number.
            if (item.getIsoDocumentId().isEmpty())
                return item.getSerie() + " - " + item.getDocumentNumberAsString();
            else
                return item.getIsoDocumentId();
        } else return "";
    }

    //returns simplified lines for the stock process:
    //only product id, size, description, units and line numbers are retrieved.
    public List<DocumentLine> getLinesForStock(UUID saleId) throws ConnectionException {
        // Only LineType 0 rows are read. The query has no ORDER BY, so list order is whatever the
        // database returns.
        List<DocumentLine> lines = getConnection().query(
                "SELECT ProductId, ProductSizeId, Description, Units, ModifierParentLineNumber, LineNumber " +
                        "FROM SaleLine WHERE SaleId= ? AND LineType=0",
		    reader -> {
			    DocumentLine item = new DocumentLine();
			    item.lineNumber = reader.getInt("LineNumber");
			    item.productId = reader.getInt("ProductId");
			    item.productSizeId = reader.getInt("ProductSizeId");
			    item.setDescription(reader.getString("Description"));
			    item.setUnits(reader.getDouble("Units"));
				item.modifierParentLineNumber = reader.getInt("ModifierParentLineNumber");

			    return item;
			}).withParameters(saleId.toString()).go();

        //multiply the units of each modifier by the units of its parent line
        for (DocumentLine line : lines) {
            if (line.modifierParentLineNumber > 0) //it is a modifier
            {
                for (DocumentLine parentLine : lines) {
                    if (parentLine.lineNumber == line.modifierParentLineNumber) {
                        // Scales by the parent's units as they stand at this point in the loop.
                        line.setUnits(line.getUnits() * parentLine.getUnits());
                        break;
                    }
                }
            }
        }

        return lines;
    }

    /**
     * Lines come back ordered by line number, which the tax matching below relies on.
     */
    private DocumentLines getLines(UUID saleId, boolean showKitchenDescription, boolean showPrintedProducts) throws ConnectionException {
        List<DocumentLine> linesList = getConnection().query(
                "SELECT\n" +
                        "    L.SaleId, L.NumericLineId, L.LineNumber, L.InvoiceId, L.LineId, L.LineType, L.ProductId,\n" +
                        "    L.ProductSizeId, L.Units, L.Units1, L.Units2, L.Units3, L.Units4, L.ReturnedUnits,\n" +
                        "    L.IsGift, L.PriceListId, L.DefaultPrice, L.Price, L.SellerId, L.WarehouseId, L.WarehouseName,\n" +
                        "    L.Discount, L.DiscountReasonId, L.DiscountAmount, L.DiscountAmountWithTaxes, L.BaseAmount, L.TaxesAmount, L.NetAmount,\n" +
                        "    L.ServiceTypeId, L.IsMenu, L.IsKit, L.ModifierGroupId, L.ModifierLevel, L.ModifierType, L.ModifierParentLineNumber,\n" +
                        "    L.PortionId, L.AggregateDiscount, L.AggregateDiscountWithTaxes, L.AggregateAmount, L.AggregateAmountWithTaxes, L.OrderId,\n" +
                        "    L.OrderLineNumber, L.ReturnSaleId, L.ReturnSaleSerie, L.ReturnSaleNumber, L.ReturnLineNumber, L.LoyaltyCardId,\n" +
                        "    L.KitchenOrder, L.Description, L.ServiceId, L.PaymentMeanLineNumber, L.ParentSubTotalId,\n" +
                        "    L.AccountingBaseAmount, L.AccountingTaxesAmount, L.Reference,\n" +
                        "    P.Name, L.SizeName, DV.Name AS ColorName, SEL.Name AS SellerName, P.Duration, P.IsSoldByWeight, P.Reference,\n" +
                        "    L.MeasuringFormatId, L.MeasuringUnitId, L.Measure, L.ReferencePrice, L.IsHidden,\n" +
                        "    L.ProductSizeId2, L.MenuComponentTaxId, L.MenuProRatedPrice, L.MenuProRatedAmount,  P2.Name AS Name2,\n" +
                        "    L.MenuProRatedBase, L.MenuProRatedTaxes, L.MenuProRatedDiscount, L.MenuComponentTaxPercentage,\n" +
                        "    L.DeliveryPending, L.OfferId, L.OfferDiscountedAmount, L.IsDefaultProduct, L.ReturnReasonId, MU.Name AS MeasureInitials, L.IsDiscountByAmount,\n" +
                        "    L.IsBonus, L.DepositParentLineNumber, L.DestinationWarehouseId, L.AdvancePaymentId, L.UnitsAlreadyPrinted,\n" +
                        "    L.BaseAmountBeforePromo, L.DiscountBeforePromo, L.DiscountAmountBeforePromo, L.TaxesBeforePromo, L.NetAmountBeforePromo,\n" +
                        "    L.AdvancePaymentId IS NOT NULL AS IsFixed, DV1.Name AS DimVal1Name, L.ConsumptionId, L.DeliveryNoteId, L.DeliveryNoteLineNumber, L.ConsumableCategoryId,\n" +
                        "    L.CreationTime, L.FinalizationTime, L.TimeBillingType, L.ReadBarcode, L.CrossSellingId, L.UpSellingProductSizeId, L.DeliveryDate\n" +
                        " FROM SaleLine L\n" +
                        "    LEFT JOIN Product P ON (L.ProductId = P.ProductId)\n" +
                        "    LEFT JOIN ProductSize PS ON (L.ProductSizeId = PS.ProductSizeId)\n" +
                        "    LEFT JOIN MeasuringUnit MU ON (L.MeasuringUnitId = MU.MeasuringUnitId)\n" +
                        "    LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId)\n" +
                        "    LEFT JOIN DimensionValue DV1 ON (PS.DimensionValueId1 = DV1.DimensionValueId)\n" +
                        "    LEFT JOIN ProductSize PS2 ON (L.ProductSizeId2 = PS2.ProductSizeId)\n" +
                        "    LEFT JOIN Product P2 ON (PS2.ProductId = P2.ProductId)\n" +
                        "    LEFT JOIN Seller SEL ON (L.SellerId = SEL.SellerId)\n" +
                        " WHERE L.SaleId = ?\n" +
                        " ORDER BY L.LineNumber\n" +
                        "", SaleLineMapper.LOCAL_INSTANCE).withParameters(saleId).go();

        // Taxes are attached only for a full sale or when printed products are shown. The
        // order-ticket path (kitchen description, no printed products) and a kitchen print without
        // printed products get lines with no taxes.
        if (showPrintedProducts || !showKitchenDescription) {
            List<DocumentLineTax> allLinesTaxes = getDocumentLineTaxes(saleId);

            for (DocumentLine line : linesList) {
                // The early break assumes the tax list is ordered by line number, just as
                // linesList is by its ORDER BY. Once a tax belongs to a later line, no further tax
                // can match this one, so the scan stops.
                for (DocumentLineTax tax : allLinesTaxes) {
                    if (line.lineNumber == tax.lineNumber) {
                        tax.setNew(false);
                        tax.setModified(false);
                        // A line collects every tax with its number, so several taxes per line are
                        // kept.
                        line.getTaxes().add(tax);
                    } else if (tax.lineNumber > line.lineNumber) {
					break;
					}
                }
            }
        }

        //get the information of the lines with charge/discount
        for (DocumentLine line : linesList) {
            // Only these lines cost an extra query for their charge/discount row.
            if (line.modifierType == 5)
                line.chargeDiscountInfo = loadChargeDiscountInfo(line);
        }

        //build the line tree using the modifiers loaded above
        DocumentLines lines = buildLinesTree(linesList);

        //look for linked taxes
        for (DocumentLine line : linesList)
            daoTax.checkLinkedTaxes(line);

        // look for tags, promotions, serial numbers, barcode and destination warehouse
        for (DocumentLine line : lines) {
            line.setTags(this.getTags(saleId, line.lineNumber));
            // Promotions and serial numbers are read per line number of the sale.
            line.setLinePromotions(this.getLinePromotions(saleId, line.lineNumber));
            line.setLineSerialNumbers(this.getLineSerialNumbers(saleId, line.lineNumber));

            // Looked up by size id for every line, including those without a product.
            line.productBarcode = daoProduct.getBarCode(line.productSizeId);
            if (line.destinationWarehouseId != 0) {
                line.destinationWarehouseName = daoShopWarehouse.getShopWarehouseName(line.destinationWarehouseId);
            }
        }
        return lines;
    }

    /**
     * Reads the row for the line's own sale and line number; one query per call.
     */
    private DocumentLineChargeDiscount loadChargeDiscountInfo(DocumentLine line) throws ConnectionException {
        return getConnection().getEntity(
                " SELECT * FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?",
		    reader -> {
			    DocumentLineChargeDiscount item = new DocumentLineChargeDiscount();
			    // Document id and line number come from the line, not the row, so the item is
			    // keyed to the line being loaded.
			    item.setDocumentId(line.getDocumentId());
			    item.lineNumber = line.lineNumber;

			    item.productSizeId = reader.getInt("ProductSizeId");
			    item.chargeDiscountTypeId = reader.getInt("ChargeDiscountTypeId");
			    item.chargeDiscountTaxApplyMethodId = reader.getInt("ChargeDiscountTaxApplyMethodId");
			    item.chargeDiscountAmountCalculationMethodId = reader.getInt("ChargeDiscountAmountCalculationMethodId");
			    item.baseAmount = reader.getBigDecimal("BaseAmount");
			    item.value = reader.getBigDecimal("Value");
			    item.amount = reader.getBigDecimal("Amount");
			    return item;
			}).withParameters(line.getDocumentId().toString(), line.lineNumber).go();
    }

    /**
     * Falls back to the stored description whenever no product translation exists for the
     * language.
     */
    public String getLineTranslation(DocumentLine line, int languageId, String variation1) throws ConnectionException {
        // MAX over the UNION collapses three partial rows into one, and COALESCE to '' lets MAX
        // keep the non-empty value. With no matching rows the aggregate still returns one row of
        // nulls, so the line description is returned. Measuring format 1 never contributes a size
        // name.
        return getConnection().getEntity("SELECT max(ProductName) as ProductName, max(ProductName2) as ProductName2, max(ProductSizeName) as ProductSizeName FROM ( \n" +
                        " SELECT COALESCE(Name, '') AS ProductName,\n" +
                        "        '' AS ProductName2,\n" +
                        "        '' AS ProductSizeName\n" +
                        " FROM ProductTranslation \n" +
                        " WHERE ProductId = ? AND LanguageId = ? \n" +
                        " UNION \n" +
                        " SELECT '' AS ProductName,\n" +
                        "        COALESCE(PT2.Name, '') AS ProductName2,\n" +
                        "        '' AS ProductSizeName\n" +
                        " FROM ProductSize PS2 \n" +
                        " LEFT JOIN ProductTranslation PT2 ON PS2.ProductId = PT2.ProductId AND PT2.LanguageId = ?\n" +
                        " WHERE PS2.ProductSizeId = ? \n" +
                        " UNION \n" +
                        " SELECT '' AS ProductName,\n" +
                        "        '' AS ProductName2,\n" +
                        "        COALESCE(Name, '') AS ProductSizeName\n" +
                        " FROM MeasuringFormatTranslation \n" +
                        " WHERE MeasuringFormatId = ? AND LanguageId = ? AND MeasuringFormatId <> 1)",
                reader -> {
                    String productName = reader.getString("ProductName");
                    String productName2 = reader.getString("ProductName2");
                    String productSizeName = reader.getString("ProductSizeName");

                    // For example, productName "Menu", variation1 "L" and productName2 "Cola" give
                    // "Menu L Cola", or "Menu Cola" without a variation. variation1 must not be
                    // null, since isEmpty is called on it.
                    if (productName != null && !productName.isEmpty()) {
                        if (line.productSizeId2 > 0 && productName2 != null) {
                            if (!variation1.isEmpty())
                                return productName + " " + variation1 + " " + productName2;
                            else
                                return productName + " " + productName2;
                        }else if (!productSizeName.isEmpty())
                            return StringUtils.concat(productName, productSizeName);
                        else
                            return productName;
                    } else //no translations. return the description
                        return line.getDescription();

                }).withParameters(line.productId, languageId, languageId, line.productSizeId2, line.measuringFormatId, languageId).go();
    }

    public DocumentPaymentMeans getDocumentPaymentMeans(UUID documentId) throws ConnectionException {
        String sqlMeans = "SELECT \n" +
                " P.SaleId, P.LineNumber, P.PaymentMeanId, P.CashdroId, P.Amount, P.NetAmount, \n" +
                " P.CurrencyId, P.ExchangeRate, P.TenderType, P.Type, P.RelatedLineNumber, \n" +
                " P.TransactionId, P.AuthorizationId, P.Token, P.TransactionData, COALESCE(PM.Name,'') AS Name, \n" +
                " PM.ChargeDiscountType, PM.ChargeDiscountValue, \n" +
                " P.EPaymentNumber, P.IsLocked, P.ExpirationDate, P.CardNum, P.CardHolder, P.CardType, P.CardId, P.CardBin, \n" +
                "   P.ReturnedAmount, P.DocIdToReturn, P.LineNumberToReturn, P.DueDate \n" +
                " FROM SalePaymentMean P \n" +
                " LEFT JOIN PaymentMean PM ON (P.PaymentMeanId=PM.PaymentMeanId) \n" +
                " WHERE (P.SaleId = ?) ORDER BY P.LineNumber";

        List<DocumentPaymentMean> paymentMeans = getConnection().query(sqlMeans, SalePaymentMeanMapper.INSTANCE)
                .withParameters(documentId)
                .go();

        DocumentPaymentMeans result = new DocumentPaymentMeans();

        for (DocumentPaymentMean paymentMean : paymentMeans) {

            //we assign the charge / discount settings of the payment mean
            PaymentMean payMeanInfo = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
            // When the payment mean is found, its settings replace the ChargeDiscountType and
            // ChargeDiscountValue read from the join. When it is not found, the joined values stay
            // and the tax id is left as the mapper set it.
            if (payMeanInfo != null) {
                paymentMean.paymentMeanChargeDiscountType = payMeanInfo.typeOfChargeDiscount;
                paymentMean.paymentMeanChargeDiscountValue = payMeanInfo.chargeOrDiscountValue;
                paymentMean.paymentMeanChargeDiscountTaxId = payMeanInfo.chargeDiscountTaxId;
            }

            // Rows just loaded are marked as neither new nor modified, so they count as already
            // stored.
            paymentMean.setNew(false);
            paymentMean.setModified(false);

            // Each payment mean costs two further queries: the lookup above and its gateway
            // receipt lines, keyed by the payment mean's line number.
            List<DocumentGatewayReceiptLine> gatewayReceiptLines
                    = getDocumentGatewayReceiptLines(documentId, paymentMean.lineNumber);
            paymentMean.setGatewayReceiptLines(gatewayReceiptLines);
            result.add(paymentMean);
        }

        return result;
    }

    public List<DocumentGatewayReceiptLine> getDocumentGatewayReceiptLines(UUID documentId, int paymentMeanLineNumber)  throws ConnectionException {
        String sqlLines = "SELECT SaleId, LineNumber, Position, Type, TextValue, ImageValue, FormatCodes FROM SaleGatewayReceipt \n" +
                " WHERE (SaleId = ? AND LineNumber = ?) ORDER BY Position";

        return getConnection().query(sqlLines, SaleGatewayReceiptMapper.INSTANCE)
                .withParameters(documentId, paymentMeanLineNumber)
                .go();
    }

    private DocumentTaxFree getDocumentTaxFree(UUID documentId)  throws ConnectionException {
        String sqlTaxFree = "SELECT \n" +
                " SaleId, TaxFreeNumber, TaxFreeData \n" +
                " FROM SaleTaxFree \n" +
                " WHERE SaleId = ?";

        DocumentTaxFree taxFree = getConnection().getEntity(sqlTaxFree, SaleTaxFreeMapper.INSTANCE)
                .withParameters(documentId.toString())
                .go();

        // Returns null when the sale has no tax free row; receipt lines are only loaded when it
        // has one.
        if (taxFree != null)
            taxFree.setTaxFreeReceiptLines(getDocumentTaxFreeReceiptLines(documentId));

        return taxFree;
    }

    public List<DocumentTaxFreeReceiptLine> getDocumentTaxFreeReceiptLines(UUID documentId)  throws ConnectionException {
        String sqlReceiptLines = "SELECT SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes FROM SaleTaxFreeReceipt \n" +
                " WHERE SaleId = ? ORDER BY ReceiptLineNumber";

        return getConnection().query(sqlReceiptLines, SaleTaxFreeReceiptMapper.INSTANCE)
                .withParameters(documentId.toString())
                .go();

    }

    public List<DocumentReceiptLine> getDocumentReceiptLines(UUID documentId)  throws ConnectionException {
        String sqlReceiptLines = "SELECT SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes, deviceTypeId FROM SaleReceipt \n" +
                " WHERE SaleId = ? ORDER BY ReceiptLineNumber";

        return getConnection().query(sqlReceiptLines, SaleReceiptMapper.INSTANCE)
                .withParameters(documentId.toString())
                .go();
    }

    private DocumentTaxes getDocumentTaxes(UUID documentId)  throws ConnectionException {
        String sqlTaxes = "SELECT  \n" +
                " SaleId, LineNumber, TaxId, TaxBase, Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw, IsTaxReturn \n" +
                " FROM SaleTax WHERE SaleId = ?";

        List<DocumentTax> taxes = getConnection().query(sqlTaxes, DocumentTaxMapper.INSTANCE)
                .withParameters(documentId)
                .go();

        DocumentTaxes result = new DocumentTaxes();

        for (DocumentTax documentTax : taxes) {
            documentTax.setModified(false);
            documentTax.setNew(false);
            result.add(documentTax);
        }

        return result;
    }

    private List<DocumentLineTax> getDocumentLineTaxes(UUID documentId)  throws ConnectionException {
        String sqlLineTaxes = "SELECT \n" +
                " SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, \n" +
                " IsCustomerTax, MinAmount, IncompatibleTaxId, TaxWeightPercentage, IsTaxByAmount, FixAmount, BaseAmount, TaxAmount  FROM SaleLineTax \n" +
                " WHERE SaleId = ? ORDER BY LineNumber";

        return getConnection().query(sqlLineTaxes, SaleLineTaxMapper.INSTANCE)
                .withParameters(documentId)
                .go();
    }

    public void assignCurrencies(Document document)  throws ConnectionException {

        int mainCurrencyId = document.getHeader().currencyId;

        Currency mainCurrency = daoCurrency.getCurrency(mainCurrencyId);
        document.getHeader().setCurrency(mainCurrency);

        // Payment means in the main currency share the header's Currency object instead of a
        // second lookup.
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans()){

            if (paymentMean.currencyId == mainCurrencyId)
                paymentMean.setCurrency(mainCurrency);
            else
                paymentMean.setCurrency(daoCurrency.getCurrency(paymentMean.currencyId));

        }
    }

    public void updateSubTotalInSaleLine(UUID documentId, int lineNumber, UUID subTotalId) {
        //links the sale line to its parent subtotal; errors are ignored
        try {
            getConnection().execute("UPDATE SaleLine SET ParentSubTotalId=? WHERE SaleId=? AND LineNumber=?")
                    .withParameters(subTotalId.toString(), documentId.toString(), lineNumber)
                    .go();
        }catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the line tree from the flat list. Level 0 lines become roots, type 5 lines go into
     * their parent's charges/discounts, and any other line goes into its parent's modifiers. Every
     * line is marked as neither new nor modified.
     */
    public static DocumentLines buildLinesTree(List<DocumentLine> flattenLines) {

        DocumentLines lines = new DocumentLines();
        DocumentLine parentLineInTree;

        for (DocumentLine line : flattenLines) {
            line.setModified(false);
            line.setNew(false);

            if (line.getDescription() != null && !line.getDescription().isEmpty()) {
                line.setProductName(line.getDescription());
                line.separateProductNameAndDescription();
            }

            if (line.modifierLevel == 0) {
                lines.add(line);
            }
            else {
                // Parents are looked up only among lines already placed in the tree, so the flat
                // list must list each parent before its modifiers. A modifier whose parent is not
                // found is dropped from the result.
                parentLineInTree = getParentLineInTree(line.modifierParentLineNumber, lines);

                if (parentLineInTree != null)
                    // modifier type 5: charge / discount line
                    if (line.modifierType == 5)
                        parentLineInTree.getChargesDiscounts().add(line);
                    else
                        parentLineInTree.getModifiers().add(line);
            }
        }

        return lines;
    }

    /**
     * Depth-first search through the lines and their modifiers. Charge/discount lists are never
     * searched, so those lines cannot act as parents. Returns null when no line matches.
     */
    public static DocumentLine getParentLineInTree(int parentLineNumber, DocumentLines currentLevelLines) {
        DocumentLine res = null;

        for (DocumentLine line:currentLevelLines) {
            if (parentLineNumber == line.lineNumber)
                return line;

            if (line.hasModifiers()) {
                res = getParentLineInTree(parentLineNumber, line.getModifiers());
                if (res != null)
                    return res;
            }
        }

        return res;
    }

    public static DocumentLines flattenLinesTree(DocumentLines tree) {

        DocumentLines result = new DocumentLines();
        flattenLinesTree(result, tree);

        return result;
    }

    private static void flattenLinesTree(DocumentLines flattedTree, DocumentLines lines) {

        for (DocumentLine line:lines) {
            flattedTree.add(line);

            if (line.getChargesDiscounts() != null)
                flattedTree.addAll(line.getChargesDiscounts());

            if (line.getModifiers() != null)
                flattenLinesTree(flattedTree, line.getModifiers());
        }
    }

    public List<DocumentHeader> getBrokenSalesOnHold()  throws ConnectionException {
        // Rows come from SaleLine, so only sales with at least one line are returned, once per
        // line and payment mean pair. A sale with 2 lines and 2 payment means yields 4 headers.
        // The COALESCE parameters are 1 and 1000000. A sale with no payment mean row gets 1, which
        // differs from 1000000, so it is kept. A payment mean row whose id is 1000000 is kept only
        // when it is locked.
        return getConnection().query(" SELECT SL.SaleId, S.SplitId  \n" +
                        " FROM SaleLine SL \n" +
                        " LEFT JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
                        "   LEFT JOIN SalePaymentMean SPM  ON (S.SaleId = SPM.SaleId) \n" +
                        " WHERE S.IsClosed = false AND S.RecoverIfCrash = true \n" +
                        " AND (COALESCE(SPM.PaymentMeanId, ?) <> ? OR SPM.IsLocked = true) ",
                cursor -> {
                    DocumentHeader header = new DocumentHeader();
                    header.setDocumentId(UuidUtils.getUUID(cursor, "SaleId"));
                    header.splitId = UuidUtils.getUUID(cursor, "SplitId");
                    return header;
                })
                .withParameters(1, 1000000)
                .go();
    }

    /**
     * Only open sales with no alias, or a blank one, dated today are returned, with the date
     * formatted as yyyy-MM-dd. Rows come from SaleLine, so sales without lines are left out and a
     * sale appears once per line.
     */
    public List<DocumentHeader> getLostSale() throws ConnectionException {
        return getConnection().query(" SELECT SL.SaleId, S.SplitId  \n" +
                        " FROM SaleLine SL \n" +
                        " LEFT JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
                        " WHERE (S.Alias is null OR TRIM(s.Alias) = '') AND S.IsClosed = 0 AND S.Date = ? \n",
                cursor -> {
                    DocumentHeader header = new DocumentHeader();
                    header.setDocumentId(UuidUtils.getUUID(cursor, "SaleId"));
                    header.splitId = UuidUtils.getUUID(cursor, "SplitId");
                    return header;
                })
                .withParameters(dateFormat.format(DateUtils.getCurrentDate()))
                .go();
    }

    /**
     * deletes open recoverable sales that have no lines and no locked payment means
     */
    public void deleteBrokenSales(boolean isInputDevice) throws ConnectionException {
        StringBuilder query = new StringBuilder(" DELETE FROM Sale S \n");

        // Each branch opens the WHERE clause, so the conditions appended below must start with
        // AND.
        if (isInputDevice) {
            query.append(" WHERE S.IsSentToHub=false AND S.IsPendingToSendToHub=false \n");
        } else {
            query.append(" WHERE S.Alias IS NULL \n");
        }

        query.append("     AND S.IsClosed=false AND S.RecoverIfCrash=true \n" +
                "     AND NOT EXISTS (SELECT SPM.SaleId FROM SalePaymentMean SPM WHERE \n" +
                "              SPM.IsLocked=true AND S.SaleId=SPM.SaleId) \n" +
                "     AND NOT EXISTS (SELECT SL.SaleId FROM SaleLine SL WHERE S.SaleId=SL.SaleId)");

        getConnection().execute(query.toString()).go();
    }

    /**
     * return the count of open docs for each seller. for example, if seller 1 has 2 open docs and seller 2 has 3 open docs
     * the query should return
     * 1 -> 2
     * 2 -> 3
     */
    public List<DocumentCount> getSalesOnHoldCountBySeller()  throws ConnectionException {
        String query = "SELECT CashierId, COUNT(SaleId) AS Total \n" +
                " FROM Sale WHERE IsClosed = false \n" +
                " GROUP BY CashierId";

        return getConnection().query(query,
                cursor -> {
                    DocumentCount  entity = new DocumentCount();
                    entity.sellerId = cursor.getInt("CashierId");
                    entity.count = cursor.getInt("Total");
                    return entity;
                }).go();
    }

    public List<RoomElementState> getRoomElementStateOfRoom(int roomId)  throws ConnectionException {
        String query ="SELECT TableId, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, \n" +
                "       MAX(IsSubtotalized) AS IsSubtotalized \n" +
                "FROM Sale \n" +
                "WHERE  IsClosed=false AND RoomId=? \n" +
                "GROUP BY TableId ";

        // MAX(CashierId) reports the highest seller id when a table holds several open sales. The
        // state is only set for subtotalized tables and otherwise keeps its default.
        return getConnection().query(query,
                cursor -> {
                    RoomElementState state = new RoomElementState();
                    state.roomId = roomId;
                    state.elementId = cursor.getInt("TableId");
                    state.isLocked = false;
                    state.numberOfDocuments = cursor.getInt("NumberOfDocs");
                    state.sellerId = cursor.getInt("SellerId");
                    // -100: subtotalized table
                    if (cursor.getBoolean("IsSubtotalized"))
                        state.state = -100;

                    return state;
                })
                .withParameters(roomId)
                .go();
    }

    public List<RoomElementState> getAllRoomsState()  throws ConnectionException {
        String query ="SELECT RoomId, TableId, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, \n" +
                "       MAX(IsSubtotalized) AS IsSubtotalized \n" +
                "FROM Sale \n" +
                "WHERE  IsClosed=false\n" +
                "GROUP BY RoomId, TableId ";

        // One row per room and table pair with open sales; the seller id and state follow the same
        // rules as for a single room.
        return getConnection().query(query,
                cursor -> {
                    RoomElementState state = new RoomElementState();
                    state.roomId = cursor.getInt("RoomId");
                    state.elementId = cursor.getInt("TableId");
                    state.isLocked = false;
                    state.numberOfDocuments = cursor.getInt("NumberOfDocs");
                    state.sellerId = cursor.getInt("SellerId");
                    // -100: subtotalized table
                    if (cursor.getBoolean("IsSubtotalized"))
                        state.state = -100;

                    return state;
                })
                .go();
    }

    public int getNumberOfSalesOnHold(int roomId, int tableId) throws ConnectionException {
        // Counts rows in HubSale, not in Sale.
        String query = "SELECT COUNT(*) FROM HubSale WHERE RoomId=? AND TableId=? \n";

       int number = getConnection().getNumber(query)
                .withParameters(roomId, tableId)
                .go().intValue();

       return  number;
    }

    public int getTableState(int roomId, int tableId) throws ConnectionException {
        String querySubtotals = " SELECT MAX(IsSubtotalized) AS IsSubtotalized FROM Sale S \n" +
                "    WHERE  IsClosed=false AND RoomId=? AND TableId=? ";
        // The subtotalized check runs first, so a subtotalized table returns -100 even when its
        // hub sale state is 5.
        List<Boolean> isSubtotalized = getConnection().query(querySubtotals, cursor -> cursor.getBoolean("IsSubtotalized"))
                .withParameters(roomId, tableId)
                .go();
        // -100: subtotalized table
        if (!isSubtotalized.isEmpty() && isSubtotalized.get(0))
            return -100;

        String queryHub = "SELECT HubSaleStateId FROM HubSale WHERE RoomId=? AND TableId=? ";
        // Only the first HubSale row for the table is checked; any other state, or no row, gives
        // 0.
        List<Integer> hubSaleStateId = getConnection().query(queryHub, cursor -> cursor.getInt("HubSaleStateId"))
                .withParameters(roomId, tableId)
                .go();
        // hub sale state 5 marks the table as locked (-101)
        if (!hubSaleStateId.isEmpty() && hubSaleStateId.get(0) == 5)
            return -101;

        return 0;
    }

    /**
     * returns the highest seller id among the open sales of the table, or 0 if there is none
     * @throws ConnectionException
     */
    public int getSellerIdOfSalesOnHold(int roomId, int tableId)  throws ConnectionException {
        String query ="SELECT COALESCE(MAX(CashierId),0) FROM Sale S \n" +
                "    WHERE  IsClosed=false AND RoomId=? AND TableId=? \n";
        int number = getConnection().getNumber(query, 0)
                .withParameters(roomId, tableId)
                .go().intValue();

        return  number;
    }

    /**
     * Room and table ids on the headers come from the arguments, not from the query.
     */
    public List<DocumentHeader> getSaleOnHoldHeaderOfTable(int roomId, int tableId)  throws ConnectionException {
        return getConnection().query("SELECT SaleId FROM Sale \n" +
                        "WHERE  IsClosed=false AND RoomId=? AND TableId = ? \n ORDER BY SplitNumber ASC ",
                cursor -> {
                    DocumentHeader header = new DocumentHeader();
                    header.setDocumentId(UuidUtils.getUUID(cursor, "SaleId"));
                    header.roomId = roomId;
                    header.tableId = tableId;
                    return header;
                })
                .withParameters(roomId, tableId)
                .go();

    }

    /** returns the ids of the open sales of the split, ordered by split number */
    public List<UUID> getSaleIdsOfSplitBySplitId(UUID splitId)  throws ConnectionException {
        return getConnection().query("SELECT SaleId FROM Sale \n" +
                        "WHERE  IsClosed=false AND SplitId = ? ORDER BY SplitNumber ASC",
                cursor -> UuidUtils.getUUID(cursor, "SaleId"))
                .withParameters(splitId)
                .go();
    }

    /**
     * Parameters are bound in placeholder order: the split id first, then one per excluded sale.
     * Two excluded ids give "NOT IN (?, ?)" with three parameters in all.
     */
    public void deleteClosedSplitsInOtherPos(UUID splitId, List<UUID> saleIdsToExclude)  throws ConnectionException {

        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder("DELETE FROM Sale WHERE SplitId = ? AND IsClosed=false AND SaleId NOT IN (");

        parameters.add(splitId.toString());
        boolean first = true;

        for (UUID saleId:saleIdsToExclude) {
            if (!first)
                sb.append(", ");

            sb.append("?");
            parameters.add(saleId.toString());
            first = false;
        }

        sb.append(")");

        getConnection().execute(sb.toString()).withParameters(parameters.toArray()).go();
    }

    public UUID getSplitIdFromDocumentId(UUID documentId)  throws ConnectionException {
        // The split id is carried in the entity's document id field.
        DocumentGuid document = getConnection().getEntity("SELECT SplitId FROM Sale WHERE SaleId = ?",
                            cursor -> {
                                DocumentGuid entity = new DocumentGuid();
                                entity.setDocumentId(UuidUtils.getUUID(cursor, "SplitId"));
                                return entity;
                            })
                            .withParameters(documentId)
                            .go();
        return document.getDocumentId();
    }

    /**
     * Returns an empty list when the sale is not found or is closed. Returns a list with only the
     * sale itself when it has no split. Otherwise returns the open sales of its split, ordered by
     * split number.
     */
    public List<UUID> getSaleIdsOfSplitBySaleId(UUID saleId)  throws ConnectionException {
        List<UUID> saleIds = new ArrayList<>();

        List<UUID> splitIds = getConnection().query("SELECT SplitId FROM Sale WHERE IsClosed=false AND SaleId = ? ",
                                    cursor -> UuidUtils.getUUID(cursor, "SplitId"))
                                    .withParameters(saleId)
                                    .go();

        if (!splitIds.isEmpty()) {
            UUID splitId = splitIds.get(0);
            if (splitId != null)
                return getSaleIdsOfSplitBySplitId(splitId);
            else
                saleIds.add(saleId);
        }

        return saleIds;
    }

	/**
	 * Closes the sale in one transaction: the header update, serie counters and loyalty points
	 * commit together or roll back together, and the exception is rethrown. The steps after the
	 * commit are best effort and cannot undo it.
	 */
	public synchronized void totalizeSale(Document document) throws ConnectionException{

		DocumentHeader header = document.getHeader();
		DatabaseConnection db = getConnection();

		db.transactionOpen();

		try {
			SQLContentValues values = new SQLContentValues();
			values.put("PosId", header.posId);
			values.put("DocumentTypeId", header.documentTypeId);
			values.put("Serie", header.getSerie());
			values.put("Number", header.number);
			values.put("ServiceNumber", header.serviceNumber);
			values.put("CashierId", header.cashierId);
			values.put("Date", dateFormat.format(header.getDate()));
			values.put("Time", timeFormat.format(header.getTime()));
			values.put("Z", header.z);
			// Once IsClosed is true, deleteSale(db, id) no longer matches this row; only
			// deleteClosedSale removes it.
			values.put("IsClosed", true);

			values.put("ControlCode", header.controlCode);
			values.put("BlockToPrint", header.blockToPrint);
			values.put("IsoDocumentId", header.isoDocumentId);
			values.put("PosSerialNumber", header.posSerialNumber);
			values.put("PrintCount", header.printCount);
			values.put("TicketToPrint", header.ticketToPrint);

			db.update("Sale", values,"SaleId = ?", header.getDocumentId().toString());

			//Actualizar contadores del tipo de documento y serie
			daoDocumentType.updateInsertSerieCounters(db, header.documentTypeId, header.getSerie(), header.number, 0, 0);

			// Control code counters are touched only when a non-empty control code exists.
			if (header.controlCode != null && !header.controlCode.isEmpty()) {
				daoDocumentType.updateControlCodeOfCounters(db, header.getSerie(), header.controlCode);
			}

			saveEarnedPoints(db, document);
			saveUsedPoints(db, document);

			db.transactionCommit();

		} catch (RuntimeException | ConnectionException ex) {
			db.transactionRollback();
			throw ex;
		}

		// The in-memory header is marked closed only after the commit, so a rollback leaves the
		// document open.
		document.getHeader().isClosed = true;

		if (document.getHeader().documentTypeId == 1 || document.getHeader().documentTypeId == 2)
			lastSaleId = document.getHeader().getDocumentId();


		// Any failure here is swallowed and skips the rest of this block, but the sale stays
		// closed.
		try {
			for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
				if (consumptionTicket.isEntryTicket)
					this.addGateControlSaleRegister(consumptionTicket.consumptionId, 1);
			}
			this.updateSubTotalStatus(document);
			setLastDocumentDateTime(DateUtils.getCombinedDateTime(header.getDate(), header.getTime()), header.getSerie());
		} catch (Exception ex) {
		}
	}

	/**
	 * Stores earned points as field 5500001. intValue drops any fraction, so 12.7 points are
	 * stored as "12". Zero is skipped, but negative values are not.
	 */
	private void saveEarnedPoints(DatabaseConnection db, Document document) throws ConnectionException{
		int points= document.getEarnedPoints().intValue();
		if (points==0)
			return;

		saveSaleData(db, document.getHeader().getDocumentId(), 5500001, String.valueOf(points));

		// The row is saved first; the document's list gets an entry only when the key is absent,
		// so repeated totalization does not duplicate it.
		if (!DocumentDataBuilder.existsKey(document.getHeader().getDocumentId(), 5500001, document.getDocumentDataList())) {
			DocumentData data = new DocumentData();
			data.setDocumentId(document.getHeader().getDocumentId());
			data.fieldId = 5500001;
			data.value = String.valueOf(points);
			document.getDocumentDataList().add(data);
		}

		insertAudit(document, "Earned " + points + " points");
	}

	/**
	 * Same rules as saveEarnedPoints, using field 5500002.
	 */
	private void saveUsedPoints(DatabaseConnection db, Document document) throws ConnectionException{
		int points= document.getUsedPoints().intValue();
		if (points==0)
			return;

		saveSaleData(db, document.getHeader().getDocumentId(), 5500002, String.valueOf(points));

		if (!DocumentDataBuilder.existsKey(document.getHeader().getDocumentId(), 5500002, document.getDocumentDataList())) {
			DocumentData data = new DocumentData();
			data.setDocumentId(document.getHeader().getDocumentId());
			data.fieldId = 5500002;
			data.value = String.valueOf(points);
			document.getDocumentDataList().add(data);
		}

		insertAudit(document, "Used " + points + " points");
	}

	/**
	 * Audit times come from the current clock, not from the document date.
	 */
	private void insertAudit(Document document, String comment) throws ConnectionException {
		GlobalAudit audit = new GlobalAudit();

		audit.auditId = UUID.randomUUID();
		audit.shopId = document.getHeader().shopId;
		audit.posId = document.getHeader().posId;
		audit.setAuditDate(DateUtils.getCurrentDate());
		audit.auditTime = DateUtils.getCurrentTimeWithSeconds();
		audit.auditMilis = DateUtils.getCurrentTimeMilis();
		audit.timeOrder = System.currentTimeMillis();
		audit.userId = document.getHeader().cashierId;
		audit.isConnected = true;
		audit.action = "POINTS BY AMOUNT";
		audit.comments = comment;
		audit.documentId = document.getHeader().getDocumentId();

		daoGlobalAudit.insertAudit(audit);
	}

	/**
	 * Acts only when the sale is subtotalized and has parent ids. Each parent is set to "F" with
	 * the sale's combined date and time.
	 */
	private void updateSubTotalStatus(Document document) throws ConnectionException {
		//Mark subtotalized parents as finished for totalized sale
		if (document.getHeader().isSubTotalized) {
			List<UUID> subTotalIdList = document.getParentSubTotalIds();

			if (!subTotalIdList.isEmpty()) {
				Date statusDate = DateUtils.getCombinedDateTime(document.getHeader().getDate(), document.getHeader().getTime());

				for (UUID subTotalId : subTotalIdList) {
					SQLContentValues values = new SQLContentValues();
					values.put("Status", "F");
					values.put("StatusDate", statusDate);
					// Uses getConnection() rather than the transaction's db, and runs only after
					// the commit.
					getConnection().update("SubTotal", values, "SubTotalId = ?", subTotalId.toString());
				}
			}
		}
	}

	public void resetSynchronized(UUID saleId) throws ConnectionException {
		SQLContentValues values = new SQLContentValues();
		values.put("IsSynchronized", false);
		DatabaseConnection db = getConnection();
		db.update("Sale", values, "SaleId = ?", saleId.toString());
	}

	/**
	 * Returns false instead of throwing, after rolling back both the delete and the number
	 * recovery.
	 */
	public boolean deleteSaleAndRecoverNumber(UUID saleId, int documentTypeId, String serie, int number) throws ConnectionException {

		DatabaseConnection db = getConnection();

		db.transactionOpen();

		try {
			deleteSale(db, saleId);
			daoDocumentType.recoverNumber(db, documentTypeId, serie, number);
			db.transactionCommit();
			return true;
		} catch (Exception ex) {
			db.transactionRollback();
			return false;
		}
	}

	public void deleteSale(UUID saleId) {
		DatabaseConnection db = getConnection();
		deleteSale(db, saleId);
	}

	/**
	 * Removes only open sales. A null id is ignored and errors are swallowed.
	 */
	public void deleteSale(DatabaseConnection db, UUID saleId) {
		try {
			if (saleId != null) {
				db.execute("DELETE FROM Sale WHERE SaleId = ? AND IsClosed=false")
						.withParameters(saleId)
						.go();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes whether or not the sale is closed.
	 */
	public void deleteClosedSale(UUID saleId) {
		try {
			if (saleId != null) {
				DatabaseConnection db = getConnection();

				db.execute("DELETE FROM Sale WHERE SaleId = ?")
						.withParameters(saleId)
						.go();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds to ReturnedUnits rather than setting it, so applying the same return info twice counts
	 * the units twice. Each line updates separately, outside any transaction.
	 */
	public void returnSaleLineUnits(DocumentReturnInfo returnInfo) throws ConnectionException {
		DatabaseConnection db = getConnection();

		for (DocumentLineReturnInfo lineInfo : returnInfo.getLines()) {
			db.execute("UPDATE SaleLine SET ReturnedUnits = ReturnedUnits + ? WHERE LineId=?")
					.withParameters(lineInfo.units, lineInfo.lineId.toString())
					.go();
		}
	}

	/**
	 * Appends AND clauses and pushes their parameters in the same order; each "?" must match one
	 * entry in values. A document number wins: when it is above zero, only the number and the
	 * serie prefix apply.
	 */
	private void setFilter(DocumentFilter filter, StringBuilder sql, List<Object> values) {
		if (filter.documentNumber > 0){
			sql.append("  AND S.Number = ? \n");
			values.add(filter.documentNumber);

			if (!filter.getSerie().isEmpty()){
				// Prefix match, so a serie filter of "A" also matches "AB".
				String seriePattern = filter.getSerie() + "%";
				sql.append("  AND S.Serie LIKE ? \n");
				values.add(seriePattern);
			}
		}else{

			if (!filter.getSerie().isEmpty()){
				String seriePattern = filter.getSerie() + "%";
				sql.append("  AND S.Serie LIKE ? \n");
				values.add(seriePattern);
			}

			// Room and table apply only when both are above zero.
			if (filter.roomId > 0 && filter.tableId > 0){
				sql.append("  AND S.RoomId = ? AND S.TableId = ? \n");
				values.add(filter.roomId);
				values.add(filter.tableId);
			}
			if (filter.getStartDate() != null) {
				sql.append("  AND S.Date >= ? \n");
				values.add(filter.getStartDate());
			}
			if (filter.getEndDate() != null) {
				sql.append("  AND S.Date <= ? \n");
				values.add(filter.getEndDate());
			}
			if (filter.getSellerId() > 0){
				sql.append("  AND S.CashierId = ? \n");
				values.add(filter.getSellerId());
			}
			if (filter.getContactId() > 0){
				sql.append("  AND S.CustomerId = ? \n");
				values.add(filter.getContactId());
			}
			if (filter.cashCountNumber > 0){
				sql.append("  AND S.Z = ? \n");
				values.add(filter.cashCountNumber);
			}

			// The filter's visibility indexes map to the DocumentTypeId lists built below, e.g.
			// invoice gives 2, 26, 27, 50.
			boolean returnCorrection = filter.isDocumentTypeVisible(3);
			boolean invoice = filter.isDocumentTypeVisible(1);
			boolean ticket = filter.isDocumentTypeVisible(0);
			boolean pendingPayment = filter.isDocumentTypeVisible(6);
			boolean budget = filter.isDocumentTypeVisible(4);
			boolean creditNoteFromReturn = filter.isDocumentTypeVisible(9);
			boolean simplifiedInvoice = filter.isDocumentTypeVisible(10);
			boolean roomDocument = filter.isDocumentTypeVisible(2);
			boolean roomReservation = filter.isDocumentTypeVisible(12);

			// If every type is visible, no type clause is added. If none is, SaleId IS NULL
			// empties the result as long as every sale has an id.
			if (returnCorrection && invoice && ticket && pendingPayment && budget && creditNoteFromReturn && simplifiedInvoice && roomDocument
					&& roomReservation ){
				//any document filter
			}else if (!returnCorrection && !invoice && !ticket && !pendingPayment && !budget && !creditNoteFromReturn && !simplifiedInvoice && !roomDocument
					&& !roomReservation) {
				sql.append("   AND S.SaleId IS NULL ");
			}else{
				sql.append("    AND T.DocumentTypeId IN (");
				// Tracks whether a separator is needed. Invoice plus ticket yields "IN (2, 26, 27,
				// 50, 1, 49)". The room branch is last, so it never sets it.
				boolean added = false;

				if (returnCorrection){
					sql.append(7);
					added = true;
				}
				if (invoice){
					sql.append(added? ", ": "");
					sql.append(2);
					sql.append(", ");
					sql.append(26);
					sql.append(", ");
					sql.append(27);
					sql.append(", ");
					sql.append(50);
					added = true;
				}
				if (ticket){
					sql.append(added? ", ": "");
					sql.append(1);
					sql.append(", ");
					sql.append(49);
					added = true;
				}
				// Pending payment and simplified invoice share type 6.
				if (pendingPayment || simplifiedInvoice){
					sql.append(added? ", ": "");
					sql.append(6);
					added = true;
				}

				if (budget){
					sql.append(added? ", ": "");
					sql.append(3);
					sql.append(", ");
					sql.append(51);
					added = true;
				}

				if (creditNoteFromReturn){
					sql.append(added? ", ": "");
					sql.append(4);
					sql.append(", ");
					sql.append(28);
					sql.append(", ");
					sql.append(52);
					added = true;
				}

				if (roomDocument || roomReservation){
					sql.append(added? ", ": "");
					sql.append(10);
					sql.append(", ");
					sql.append(57);
				}

				sql.append(")\n");

				// Types 10 and 57 hold both room documents and reservations; IsRoomCharge splits
				// them when only one of the two is visible.
				if (roomDocument && !roomReservation)
					sql.append(" AND S.IsRoomCharge = false \n");
				if (roomReservation && !roomDocument)
					sql.append(" AND (S.IsRoomCharge = true OR T.DocumentTypeId NOT IN (10,57)) \n");
			}
		}
	}

	/**
	 * Must build the same joins and filter as loadSaleHeaders so the count matches the pages. With
	 * the payment join, a sale yields one row per payment mean with that e-payment number in both
	 * queries.
	 */
	public int getSaleHeadersCount(DocumentFilter filter) throws ConnectionException {
		List<Object> values = new ArrayList<>();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT COUNT(*) " +
				"FROM Sale S \n" +
				"    LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n");

		if (filter.ePaymentNumber != -1) {
			sql.append("    INNER JOIN SalePaymentMean SPM ON (SPM.SaleId = S.SaleId AND SPM.EPaymentNumber = ?) \n");
			values.add(filter.ePaymentNumber);
		}

		sql.append("   WHERE S.IsClosed=true \n");

		setFilter(filter, sql, values);

		Number result = getConnection().getNumber(sql.toString()).withParameters(values.toArray()).go();
		return result.intValue();
	}

	public List<DocumentHeader> loadSaleHeaders(int page, int pageSize, DocumentFilter filter) throws ConnectionException {
		List<Object> values = new ArrayList<>();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT S.*, COALESCE(T.Kind,0) AS DocumentKind FROM Sale S \n" +
				"    LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n");

		if (filter.ePaymentNumber != -1) {
			sql.append("    INNER JOIN SalePaymentMean SPM ON (SPM.SaleId = S.SaleId AND SPM.EPaymentNumber = ?) \n");
			values.add(filter.ePaymentNumber);
		}

		sql.append(" WHERE S.IsClosed=true \n");

		setFilter(filter, sql, values);

		// Page is zero-based, newest first: page 2 with pageSize 20 gives OFFSET 40.
		sql.append(" ORDER BY S.Date DESC, S.Time DESC").append(" LIMIT ").append(pageSize).append(" OFFSET ").append(pageSize* page);

		return getConnection().query(sql.toString(), SaleHeaderMapper.INSTANCE)
				.withParameters(values.toArray())
				.go();

	}

	/**
	 * Returns the lowest SplitNumber open sale on the table, or null. isLocked is always false
	 * here.
	 */
	public SaleOnHoldInfo getSaleHeadersOfTable(int roomId, int tableId) throws ConnectionException {

		String sql =  "SELECT SaleId, CashierId, SplitId FROM Sale  " +
				"WHERE IsClosed = false  " +
				"AND RoomId=? AND TableId=?  " +
				"ORDER BY SplitNumber ASC ";

		List<SaleOnHoldInfo> result = getConnection().query(sql, set -> {
			SaleOnHoldInfo saleInfo = new SaleOnHoldInfo();

			saleInfo.saleId = UuidUtils.getUUID(set, "SaleId");
			saleInfo.splitId = UuidUtils.getUUID(set, "SplitId");
			saleInfo.sellerId = set.getInt("CashierId");
			saleInfo.isLocked = false;

			return saleInfo;
		}).withParameters(roomId, tableId).go();

		if (!result.isEmpty())
			return result.get(0);
		else
			return null;
	}

	/**
	 * Same as getSaleHeadersOfTable, matched by alias.
	 */
	public SaleOnHoldInfo getSaleInfoByAlias(String alias) throws ConnectionException {

		String sql =  "SELECT SaleId, CashierId, SplitId FROM Sale  \n" +
				"  WHERE IsClosed = false " +
				" AND Alias=? ORDER BY SplitNumber ASC" ;

		List<SaleOnHoldInfo> result = getConnection().query(sql, set -> {
			SaleOnHoldInfo saleOnHold = new SaleOnHoldInfo();

			saleOnHold.saleId = UuidUtils.getUUID(set, "SaleId");
			saleOnHold.splitId = UuidUtils.getUUID(set, "SplitId");
			saleOnHold.sellerId = set.getInt("CashierId");
			saleOnHold.isLocked = false;

			return saleOnHold;
		}).withParameters(alias).go();

		if (!result.isEmpty())
			return result.get(0);
		else
			return null;
	}

	/**
	 * The sale with that serie and number; null when there is none.
	 */
	public UUID getSaleId(String serie, int number) throws ConnectionException {
		String saleId = getConnection().getString("SELECT SaleId FROM Sale WHERE Serie = ? AND Number = ? LIMIT 1", null)
				.withParameters(serie, number)
				.go();
		return saleId == null || saleId.isEmpty() ? null : UUID.fromString(saleId);
	}

	/**
	 * The last sale closed on this terminal; null when there is none.
	 */
	public UUID getLastClosedSaleId() throws ConnectionException {
		String saleId = getConnection().getString("SELECT SaleId FROM Sale WHERE IsClosed = ? ORDER BY Date DESC, Time DESC LIMIT 1", null)
				.withParameters(true)
				.go();
		return saleId == null || saleId.isEmpty() ? null : UUID.fromString(saleId);
	}

	/**
	 * The last sale closed with that number, whatever its serie; null when there is none.
	 */
	public UUID getLastClosedSaleId(int number) throws ConnectionException {
		String saleId = getConnection().getString("SELECT SaleId FROM Sale WHERE Number = ? AND IsClosed = 1 ORDER BY Date DESC, Time DESC LIMIT 1", null)
				.withParameters(number)
				.go();
		return saleId == null || saleId.isEmpty() ? null : UUID.fromString(saleId);
	}

	public UUID getInvoiceIdFromDocument(UUID documentId) throws ConnectionException {
		// NetAmount >= 0 leaves out negative-amount rows from the same source.
		String sql = "SELECT SaleId FROM Sale WHERE SourceSaleId = ? " +
				" AND NetAmount >= 0";

		return (UUID) getConnection().getObject(sql, UUID.fromString("00000000-0000-0000-0000-000000000000"))
				.withMapper(set -> UUID.fromString(set.getString("SaleId")))
				.withParameters(documentId)
				.go();
	}

	public List<UUID> getReturnIdsFromDocument(UUID invoiceId) throws ConnectionException{
		// DISTINCT because several lines of one return can point to the same invoice.
		String sql="SELECT DISTINCT SL.SaleId, S.Number FROM SaleLine SL  \n"+
					"INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
					"WHERE SL.ReturnSaleId = ?  \n" +
					"ORDER BY S.Number";

		return getConnection().query(sql, set -> UuidUtils.getUUID(set, "SaleId"))
				.withParameters(invoiceId).go();
	}

	public void setOffLineProperties(UUID saleId, int posId, int sellerId, Date editTime) {
		try {
			String sql = "UPDATE Sale SET IsModifiedOffLine=true, OffLineEditPosId=?, OffLineEditSellerId=?, offLineEditTime = ? WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(posId, sellerId, editTime, saleId.toString())
					.go();

		} catch (Exception e) {
		}
	}

	public void markSaleAsSentToHub(UUID saleId){
		try{
			String sql = "UPDATE Sale SET IsSentToHub=true, IsPendingToSendToHub=false WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(saleId.toString())
					.go();

		} catch (Exception e) {
		}
	}

	public void markSaleAsPendingToSendToHub(UUID saleId) {
		try {
			String sql = "UPDATE Sale SET IsPendingToSendToHub=true WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(saleId.toString())
					.go();

		} catch (Exception e) {
		}
	}

	public void setSentOrders(UUID saleId, String sentOrders) {
		try {
			String sql = "UPDATE Sale SET SentOrders = ? WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(sentOrders, saleId.toString())
					.go();
		} catch (Exception e) {
		}
	}

	/**
	 * Only the Sale row's key changes; SaleLine invoice references are updated separately by
	 * updateDocumentLinesInvoiceId.
	 */
	public void updateDocumentGuid(UUID currentDocumentId, UUID newServerDocumentId) throws ConnectionException {
		String sql = "UPDATE Sale SET SaleId =? WHERE SaleId = ?";

		getConnection().execute(sql)
				.withParameters(newServerDocumentId, currentDocumentId)
				.go();
	}

	public void updateDocumentLinesInvoiceId(UUID currentInvoiceId, UUID newInvoiceId) throws ConnectionException {
		String sql = "UPDATE SaleLine SET InvoiceId = ? WHERE InvoiceId = ?";

		getConnection().execute(sql)
				.withParameters(newInvoiceId, currentInvoiceId)
				.go();
	}

	/**
	 * A delivery address id takes precedence over the customer's own address. The customer
	 * fallback leaves the address id, the city and state ids, and observations unset. Returns null
	 * when neither is given.
	 */
	public Address getDeliveryAddress(int deliveryAddressId, Integer customerId) throws ConnectionException {

		if (deliveryAddressId != 0){
			String sql = "SELECT A.* FROM Address A WHERE A.AddressId = ? ";
			return getConnection().getEntity(sql, set -> {
				Address address = new Address();

				address.addressId = set.getInt("AddressId");
				address.countryId = set.getInt("CountryId");
				address.address = set.getString("RoadName");
				address.number = set.getString("RoadNumber");
				address.block = set.getString("Block");
				address.stairCase = set.getString("StairCase");
				address.floor = set.getString("Floor");
				address.door = set.getString("Door");
				address.postalCode = set.getString("PostalCode");
				address.setCityId(set.getString("CityId"));
				address.city = set.getString("City");
				address.setStateId(set.getString("StateId"));
				address.state = set.getString("State");
				address.latitude = set.getDouble("Latitude");
				address.longitude = set.getDouble("Longitude");
				address.observations = set.getString("Observations");
				address.setExternalAddressId(set.getString("ExternalAddressId"));
				return address;

			}).withParameters(deliveryAddressId).go();
		}else if (customerId != null){
			String sql = "SELECT C.* FROM Customer C WHERE C.CustomerId = ?";
			return getConnection().getEntity(sql, set -> {
				Address address = new Address();

				address.countryId = set.getInt("CountryId");
				address.address = set.getString("Address");
				address.number = set.getString("RoadNumber");
				address.block = set.getString("Block");
				address.stairCase = set.getString("StairCase");
				address.floor = set.getString("Floor");
				address.door = set.getString("Door");
				address.postalCode = set.getString("PostalCode");
				address.city = set.getString("City");
				address.state = set.getString("State");
				address.latitude = set.getDouble("Latitude");
				address.longitude = set.getDouble("Longitude");

				return address;
			}).withParameters(customerId).go();
		}else
			return null;
	}

    /**
     * Deletes every per-sale child row. A ConnectionException silently stops the sequence, and
     * tables already cleared stay cleared.
     */
    public void removeSaleLineAndRelated(UUID saleId) {
        try {
            getConnection().execute("DELETE FROM SaleLine WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleLineTax WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleLineTag WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleCoupon WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleUsedCoupon WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleLinePromotion WHERE SaleId = ?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SalePromotion WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleSerialNumber WHERE SaleId =?").withParameters(saleId.toString()).go();
        } catch (ConnectionException ignored) {
        }
    }

    public List<DocumentHeader> loadSalesDeliveryState(int terminalShopId, DriversFilter filter) throws ConnectionException {
        List<DocumentHeader> documentHeaders;
        List<Object> params = new ArrayList<>();
        StringBuilder strQuery = new StringBuilder();

        strQuery.append("SELECT SaleId, DeliveryStateId FROM Sale \n");
        strQuery.append(" WHERE ShopId=? AND ServiceTypeId=3 \n");
        params.add(terminalShopId);

        // Without a coded start, only a lower bound on Date applies. With one, both bounds on
        // StartDate are inclusive and the end must also be set.
        if (filter.codedStartDateTime == null) {
            strQuery.append(" AND Date >=? ");
            params.add(filter.getDate());
        } else {
            strQuery.append(" AND StartDate >=? ");
            strQuery.append(" AND StartDate <=? ");
            params.add(filter.codedStartDateTime);
            params.add(filter.codedEndDateTime);
        }

        // An empty serie means no serie filter; getSerie must not return null.
        if (!filter.getSerie().isEmpty()) {
            strQuery.append(" AND Serie=? ");
            params.add(filter.getSerie());
        }

        // Number and contact filters apply only when above zero.
        if (filter.getDocumentNumber() > 0) {
            strQuery.append(" AND Number=? ");
            params.add(filter.getDocumentNumber());
        }

        if (filter.getContactId() > 0) {
            strQuery.append(" AND CustomerId =? ");
            params.add(filter.getContactId());
        }

        // An empty state list matches nothing. Placeholders are added in the same order as params,
        // so the two must stay in step.
        if (filter.getStatesFilter().isEmpty()) {
            strQuery.append(" AND FALSE "); //IF THERE IS NO STATES, DON'T RETRIEVE ANY DATA.
        } else {
            strQuery.append(" AND DeliveryStateId IN(");
            for (int i = 0; i < filter.getStatesFilter().size(); i++) {
                if (i > 0) {
                    strQuery.append(",");
                }
                strQuery.append("?");
                params.add(filter.getStatesFilter().get(i));
            }
            strQuery.append(")");
        }

        documentHeaders = getConnection()
                .query(strQuery.toString(), resultSet -> {
                DocumentHeader documentHeader = new DocumentHeader();
                documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
                documentHeader.deliveryStateId = resultSet.getInt("DeliveryStateId");

                return documentHeader;
            }).withParameters(params.toArray()).go();

        // Any seller id above zero, or -2, empties the result after the query has run. The SQL
        // itself never filters by seller.
        if (filter.getSellerId() > 0 || filter.getSellerId() == -2) {
            // a seller filter yields no results
            documentHeaders.clear();
        }
        return documentHeaders;
    }

    public List<DocumentHeader> loadSalesToDeliver(int terminalShopId, DriversFilter filter,
                                                   int pageNumber, int drivers_page_size) throws ConnectionException {
        List<DocumentHeader> documentHeaders;
        List<Object> params = new ArrayList<>();
        StringBuilder strQuery = new StringBuilder();

        strQuery.append("SELECT SaleId, Date, Time, DeliveryStateId FROM Sale \n");
        strQuery.append(" WHERE ShopId=? AND ServiceTypeId=3  \n");
        params.add(terminalShopId);

        if (filter.codedStartDateTime == null) {
            strQuery.append(" AND Date >=? ");
            params.add(filter.getDate());
        } else {
            strQuery.append(" AND StartDate >=? ");
            strQuery.append(" AND StartDate <=? ");
            params.add(filter.codedStartDateTime);
            params.add(filter.codedEndDateTime);
        }

        if (!filter.getSerie().isEmpty()) {
            strQuery.append(" AND Serie=? ");
            params.add(filter.getSerie());
        }

        if (filter.getDocumentNumber() > 0) {
            strQuery.append(" AND Number=? ");
            params.add(filter.getDocumentNumber());
        }

        if (filter.getContactId() > 0) {
            strQuery.append(" AND CustomerId =? ");
            params.add(filter.getContactId());
        }

        // Same rule as loadSalesDeliveryState: no states means no rows, and one placeholder is
        // added per state.
        if (filter.getStatesFilter().isEmpty()) {
            strQuery.append(" AND FALSE "); //IF THERE IS NO STATES, DON'T RETRIEVE ANY DATA.
        } else {
            strQuery.append(" AND DeliveryStateId IN(");
            for (int i = 0; i < filter.getStatesFilter().size(); i++) {
                if (i > 0) {
                    strQuery.append(",");
                }
                strQuery.append("?");
                params.add(filter.getStatesFilter().get(i));
            }
            strQuery.append(")");
        }

        // pageNumber is zero-based. Example: page 2 with size 20 gives OFFSET 40, rows 41 to 60.
        int rowFrom = (pageNumber * drivers_page_size);
        strQuery.append(" LIMIT ").append(drivers_page_size).append(" OFFSET ").append(rowFrom);

        documentHeaders = getConnection().query(strQuery.toString(), resultSet -> {
            DocumentHeader documentHeader = new DocumentHeader();
            documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
            documentHeader.deliveryStateId = resultSet.getInt("DeliveryStateId");

            return documentHeader;
        }).withParameters(params.toArray()).go();

        // Only seller ids above zero empty this result; -2 keeps the rows here.
        if (filter.getSellerId() > 0) {
            // a seller filter yields no results
            documentHeaders.clear();
        }
        return documentHeaders;
    }

    public boolean hasOtherSplits(DocumentHeader header) {
        try {

            Number countNotClosedSplits = getConnection()
                    .getNumber("SELECT COUNT(SaleId) as count FROM Sale WHERE SplitId = ? AND IsClosed = false")
                    .withParameters(header.splitId)
                    .go();

            // A count above one means this sale shares its SplitId with at least one other open sale. The
            // flag is only ever set to true here, never cleared.
            if (countNotClosedSplits != null && countNotClosedSplits.intValue() > 1) {
                header.hasOtherSplits = true;
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public String getNextAlias() throws ConnectionException {
        // Aliases are trimmed, so " 7" counts as 7. Non-numeric aliases are skipped.
        List<String> aliasList = getConnection().query("SELECT DISTINCT TRIM(Alias) as Alias FROM Sale WHERE  IsClosed=false ",
                resultSet -> resultSet.getString("Alias")).go();

        int alias = 0;
        for (String currentAlias : aliasList) {
            if (IsInt(currentAlias)) {
                int iAlias = Integer.parseInt(currentAlias);
                if (iAlias > alias) {
                    alias = iAlias;
                }
            }
        }
        // Example: open aliases "3", "7" and "A" give "8". With no numeric alias the result is
        // "1".
        alias = alias + 1;

        return String.valueOf(alias);
    }

    private boolean IsInt(String value) {
        if (value == null) {
            return false;
        }
        int length = value.length();
        if (length == 0) {
            return false;
        }

        if (value.charAt(0) == '-') {
            return false;
        }

        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // Only ASCII '0' to '9' pass; '/' and ':' are the characters on either side of that
            // range. Signs, spaces and decimals are rejected.
            if (c <= '/' || c >= ':') {
                return false;
            }
        }
        return true;
    }

    public void updateFiscalData(UUID docGuid, String barcode, String fiscalData) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET ControlCode = ?, BlockToPrint = ? WHERE SaleId = ?")
                .withParameters(
                    barcode.substring(0, Math.min(300, barcode.length())), fiscalData.substring(0, Math.min(1000, fiscalData.length())), docGuid.toString()
                ).go();
    }

    public void setSaleAccounted(UUID saleId) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET IsCashCountAccounted=true WHERE SaleId=?").withParameters(saleId.toString()).go();
    }

    public void addGateControlSaleRegister(UUID saleId, int numOfUses) {
        try {
            Number hasRegister = getConnection().getNumber("SELECT COUNT (*) FROM OpenDoorSale WHERE SaleId = ? ")
                    .withParameters(saleId.toString())
                    .go();

            // An existing registration is kept as is: its uses are not reset and no purge runs.
            if(hasRegister.intValue() > 0){
                return;
            }

            // Registrations for sales dated more than one month ago are purged before each new
            // insert.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, - 1);
            Date ago = cal.getTime();
            getConnection().delete("OpenDoorSale", "SaleId IN (SELECT SaleId FROM Sale WHERE Date < ?)", ago);

            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId.toString());
            values.put("Uses", numOfUses);
            getConnection().insert("OpenDoorSale", values);
        } catch (Exception ignored) {
        }
    }

    public boolean useSaleToOpenDoor(UUID saleId) throws Exception {
        if (saleId == null) {
            return false;
        }

        // A null Uses counts as one remaining use. Example: Uses 1 opens the door, drops to 0 and
        // the row is deleted; Uses 0 refuses and deletes the row.
        Number uses = getConnection().getNumber("SELECT COALESCE(Uses, 1) FROM OpenDoorSale WHERE SaleId = ? LIMIT 1", 0)
                .withParameters(saleId.toString())
                .go();

        int usesInt = uses.intValue();

        boolean canOpen = usesInt > 0;
        if (canOpen) {
            getConnection().execute("UPDATE OpenDoorSale SET Uses = Uses - 1 WHERE SaleId = ?")
                    .withParameters(saleId.toString())
                    .go();
            usesInt--;
        }

        // Rows that reach zero or below are removed, so an exhausted sale leaves no OpenDoorSale
        // row behind.
        if (usesInt <= 0) {
            getConnection().execute("DELETE FROM OpenDoorSale WHERE SaleId = ?").withParameters(saleId.toString()).go();
        }
        return canOpen;
    }

    public List<Integer> getInvoicedLineNumbers(UUID saleId) throws ConnectionException {

        // The join is on OrderId, so isClosed is checked on the sale whose id was passed in. Lines
        // come back only when that sale is closed.
        String sql = "SELECT OrderLineNumber FROM SaleLine sl " +
                "INNER JOIN Sale s ON s.SaleId = sl.orderId " +
                "WHERE sl.OrderId = ? AND s.isClosed = true";

        return getConnection().query(sql, resultSet -> resultSet.getInt("OrderLineNumber"))
                .withParameters(saleId.toString()).go();
    }

    public void insertPrintCount(UUID docId, int printCount, BigDecimal netAmount, int posId,
                           int zNumber, String controlCode, boolean isSynchronized) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("DocId", docId.toString());
        values.put("PrintCount", printCount);
        values.put("NetAmount", netAmount);
        values.put("PosId", posId);
        values.put("Z", zNumber);
        values.put("ControlCode", controlCode);
        values.put("IsSynchronized", isSynchronized);
        getConnection().insert("PrintCopyControl", values);
    }

    public void countNewPrint(DocumentHeader header, int posId, boolean isSynchronized) throws ConnectionException {
        // The first time a document prints with a given printCount, a row is inserted and takes
        // the next number from the cash type counter as its Z. Later calls with the same count
        // only update and consume no number.
        if (!this.existsPrintCount(header.getDocumentId(), header.printCount)) {
            this.insertPrintCount(
                header.getDocumentId(), header.printCount, header.getNetAmount(), posId,
                this.daoCashType.getNextNumber(6, posId), header.controlCode, isSynchronized
            );
        } else {
            this.updatePrintCount(header.getDocumentId(), header.printCount);
        }
    }

    public boolean existsPrintCount(UUID docId, int printCount) throws ConnectionException {
        Number count = this.getConnection()
                .getNumber("SELECT count(*) FROM PrintCopyControl WHERE DocId = ? AND PrintCount = ?")
                .withParameters(docId.toString(), printCount).go();
        return count.intValue() > 0;
    }

    public void updateCoverCount(UUID saleId, int nCovers) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET CoverCount = ? WHERE SaleId = ?").withParameters(nCovers, saleId.toString()).go();
    }

    public void reloadZAndPos(DocumentHeader header) throws ConnectionException {
        // The mapper writes into header and returns null. If no row is found, header keeps its old
        // values.
        this.getConnection().query("SELECT Z, PosId FROM Sale  WHERE SaleId = ?", (rs) -> {
            header.z = rs.getInt("Z");
            header.posId = rs.getInt("PosId");
            return null;
        }).withParameters(header.getDocumentId().toString()).go();
    }

    public void setRecoverIfCrash(UUID invoiceDocumentId, boolean recover) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET RecoverIfCrash = ? WHERE SaleId = ?").withParameters(recover, invoiceDocumentId.toString()).go();
    }

    /**
     * The two updates run separately and are not wrapped in a transaction.
     */
    public void clearHubSaleStateOfSale(String saleId) throws ConnectionException {
        getConnection().execute("UPDATE HubSale SET HubSaleStateId=0  WHERE saleId=? ").withParameters(saleId).go();
        getConnection().execute("UPDATE Sale SET HubSaleStateId=0  WHERE saleId=? ").withParameters(saleId).go();
    }

    public void removeCustomerData(String saleId) throws ConnectionException {
        String strDeleteCustomerData = "DELETE FROM SaleData WHERE saleId=? " +
                "AND FieldId IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                // The first parameter is the sale id, followed by one field id per placeholder.
                // Adding or removing an id needs a matching "?".
                getConnection().execute(strDeleteCustomerData).withParameters(saleId, 5000001,
                        5000002, 5000003, 5000070, 5000071,
                        5000072, 5000073, 5000074, 5000075, 5000004,
                        5000005, 5000006, 5000007, 5000008,
                        5000018, 5000019, 5000020, 5000021,
                        5000022, 5000023, 5000024).go();
    }

    public boolean isDirectSale(UUID saleId) throws ConnectionException {
        // The default of 0 also covers a sale that is missing or already closed, so those count as
        // direct.
        String strSql = "SELECT COALESCE(TableId,0) FROM Sale WHERE saleId = ? AND isClosed = false";

        Number tableId = getConnection().getNumber(strSql, 0)
                .withParameters(saleId.toString())
                .go();

        return tableId.intValue() == 0;
    }

    public boolean existsSale(UUID saleId) throws ConnectionException {
        String strSql = "SELECT count(*) FROM Sale WHERE SaleId = ?";

        Number recordCount = getConnection().getNumber(strSql)
                .withParameters(saleId.toString())
                .go();

        return recordCount.intValue() > 0;
    }

    public int getOpenSalesCount(UUID splitId) {
        try {
            // The inner join already drops sales with no lines. Only open sales in the split that
            // have at least one line are counted.
            String strSql = " SELECT S.SaleId, COUNT(SL.lineNumber) AS lineCount FROM Sale S " +
                    " INNER JOIN SaleLine SL ON (SL.SaleId = S.SaleId) " +
                    " WHERE S.SplitId = ? AND S.IsClosed = false " +
                    " GROUP BY S.SaleId ";

            List<Integer> counts  = getConnection().query(strSql, (resultSet) -> resultSet.getInt("lineCount"))
                    .withParameters(splitId.toString())
                    .go();

            int countSales = 0;
            for(Integer lineCount: counts) {
                if(lineCount > 0) {
                    countSales++;
                }
            }
            return countSales;
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void removeGateControlFromSale(UUID saleId) throws ConnectionException {
        removeGateControlFromSale(getConnection(), saleId);
    }

    /**
     * This overload takes the connection so the delete can join a transaction the caller has
     * already opened.
     */
    public void removeGateControlFromSale(DatabaseConnection connection, UUID saleId) throws ConnectionException {
        connection.execute("DELETE FROM OpenDoorSale WHERE SaleId = ?").withParameters(saleId.toString()).go();
    }

    /**
     * The state change and the gate-control removal commit or roll back together; the original
     * exception is rethrown after the rollback.
     */
    public void setInternalStateToDocument(int internalStateId, UUID saleId) throws ConnectionException {
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();
        try {
            String sql = " UPDATE Sale SET InternalState = ? WHERE SaleId = ?";
            connection.execute(sql).withParameters(internalStateId, saleId.toString()).go();
            removeGateControlFromSale(connection, saleId);
            connection.transactionCommit();
        } catch (RuntimeException | ConnectionException e) {
            connection.transactionRollback();
            throw e;
        }
    }

    public String getOrderTicketsSerieAsString(UUID docGuid) {
        try {
            String sql = " SELECT COALESCE(Serie, '') AS Serie, COALESCE(Number, 0) AS Number FROM OrderTicket " +
                    " WHERE DocGuid = ? " +
                    " ORDER BY Serie, Number ";

            // Entries are joined with commas, for example "A-12,A-13". A null Serie gives "-12".
            // Any error returns an empty string.
            List<String> orderTicketSeries = getConnection()
                    .query(sql, (rs) -> rs.getString("Serie") + "-" + rs.getInt("Number"))
                    .withParameters(docGuid.toString())
                    .go();

            StringBuilder sb = new StringBuilder();
            for (String serie : orderTicketSeries) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(serie);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void saveDocumentComments(String docGuid, List<Comment> comments) {
        try {
            getConnection().transactionOpen();

            // All earlier comments for the document are replaced, inside the same transaction as
            // the inserts.
            getConnection().delete("DocumentComment", "SaleId = ?", docGuid);

            // CommentIds run from 1 with no gaps, because comments with a null description are
            // skipped without using up an id. Example: three comments with the second null are
            // stored as ids 1 and 2.
            int commentId = 1;
            for (Comment comment : comments) {
                if (comment.description != null) {
                    SQLContentValues values = new SQLContentValues();
                    values.put("SaleId", docGuid);
                    values.put("CommentId", commentId);
                    values.put("CommentText", comment.description);
                    getConnection().insert("DocumentComment", values);
                    commentId++;
                }
            }

            getConnection().transactionCommit();
        } catch (Exception e) {
            getConnection().transactionRollback();
            globalAuditManager.auditException("SAVE DOCUMENT COMMENTS ERROR", e);
        }
    }

    public HashMap<String, List<String>> getDocumentsCommentsFromDocuments(List<Document> documents) {
        if (documents == null || documents.isEmpty()) {
            return new HashMap<>();
        }

        List<String> saleIds = new ArrayList<>();
        for (Document document : documents) {
            saleIds.add(document.getHeader().getDocumentId().toString());
        }

        return getDocumentCommentsBySaleIds(saleIds);
    }

    public HashMap<String, List<String>> getDocumentsComments(List<KitchenScreenDocument> documents) {
        if (documents == null || documents.isEmpty()) {
            return new HashMap<>();
        }

        List<String> saleIds = new ArrayList<>();
        for (KitchenScreenDocument document : documents) {
            // Documents without a sale id are skipped. The other overload does not check for this.
            if (document.saleId != null) {
                saleIds.add(document.saleId.toString());
            }
        }

        return getDocumentCommentsBySaleIds(saleIds);
    }

    public HashMap<String, List<String>> getDocumentCommentsBySaleIds(List<String> saleIds) {
        HashMap<String, List<String>> commentsMap = new HashMap<>();

        if (saleIds != null && !saleIds.isEmpty()) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT SaleId, CommentText FROM DocumentComment \n");
                sql.append(" WHERE SaleId IN (");
                for (int i = 0; i < saleIds.size(); i++) {
                    if (i > 0) {
                        sql.append(",");
                    }
                    sql.append("?");
                }
                sql.append(")").append(" ORDER BY SaleId, CommentId ASC");

                getConnection().query(sql.toString(), (resultSet) -> {
                    String saleId = resultSet.getString("SaleId");
                    String commentText = resultSet.getString("CommentText");

                    // Only documents that have comments appear as keys, and a null text is stored
                    // as "". Comment order follows CommentId.
                    if (saleId != null) {
                        commentsMap.computeIfAbsent(saleId, k -> new ArrayList<>());
                        commentsMap.get(saleId).add(commentText != null ? commentText : "");
                    }
                    return null;
                }).withParameters(saleIds.toArray()).go();
            } catch (Exception e) {
                globalAuditManager.auditException("GET DOCUMENT COMMENTS BY SALE IDS ERROR", e);
            }
        }

        return commentsMap;
    }

    public List<String> getDocumentComments(UUID docGuid) {
        try {
            List<String> comments = getConnection()
                    .query("SELECT CommentText FROM DocumentComment WHERE SaleId = ? ORDER BY CommentId ASC",
                            resultSet -> resultSet.getString("CommentText"))
                    .withParameters(docGuid.toString())
                    .go();

            return comments != null ? comments : new ArrayList<>();
        } catch (Exception e) {
            globalAuditManager.auditException("GET DOCUMENT COMMENTS ERROR", e);
            return new ArrayList<>();
        }
    }

    /**
     * Moves all comments from the draft id to the invoice id; the draft keeps none.
     */
    public void updateCommentsGuid(String draftDocGuid, String invoiceDocGuid) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", invoiceDocGuid);
        getConnection().update("DocumentComment", values, "SaleId = ?", draftDocGuid);
    }

}
