/*
 * Fills a DocumentHeader from one Sale row, together with its document kind and warehouse name.
 * The fields cover numbering, dates, amounts and discounts, table service, delivery, off-line
 * editing and hub state. Each column is copied in one pass with no checks between them, so the
 * query must supply every label read here, or map throws SQLException. Ints and booleans read as 0
 * or false on NULL; timestamps, BigDecimals and strings stay null; and the card id is the one
 * value kept as null through wasNull.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the header of a sale from the Sale table, with its DocumentKind (the kind of its document
 * type, or 0). The customer id is kept as 0 when the sale has none.
 */
public class SaleHeaderMapper implements RecordMapper<DocumentHeader> {

    public static final SaleHeaderMapper INSTANCE = new SaleHeaderMapper();

    @Override
    public DocumentHeader map(ResultSet rs) throws SQLException {
        DocumentHeader item = new DocumentHeader();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        // The numeric sale id is a long, read with getLong, so it is not cut down to the int
        // range.
        item.numericId = rs.getLong("NumericSaleId");
        item.documentTypeId = rs.getInt("DocumentTypeId");
        item.documentKind = rs.getInt("DocumentKind");
        item.alias = rs.getString("Alias");
        item.shopId = rs.getInt("ShopId");
        item.posId = rs.getInt("PosId");
        item.setSerie(rs.getString("Serie"));
        item.number = rs.getInt("Number");
        item.serviceNumber = rs.getInt("ServiceNumber");
        item.z = rs.getInt("Z");
        // These dates are full timestamps, while Time is read with getTime and holds only the time
        // of day.
        item.setStartDate(rs.getTimestamp("StartDate"));
        item.setDate(rs.getTimestamp("Date"));
        item.setRealDate(rs.getTimestamp("RealDate"));
        item.setTime(rs.getTime("Time"));
        item.customerId = rs.getInt("CustomerId");
        item.cashierId = rs.getInt("CashierId");
        item.currencyId = rs.getInt("CurrencyId");
        item.exchangeRate = rs.getDouble("ExchangeRate");
        item.isTaxIncluded = rs.getBoolean("IsTaxIncluded");
        item.isSubTotalized = rs.getBoolean("IsSubTotalized");
        item.printCount = rs.getInt("PrintCount");
        item.areaId = rs.getInt("AreaId");
        // The Locator column is stored as the hub sale locator.
        item.setHubSaleLocator(rs.getString("Locator"));
        item.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        // The header discount arrives both as a percentage and as an amount, with DiscountType and
        // DiscountReasonId read next to them; this mapper copies all of them and picks none.
        item.setDiscountPercentage(rs.getBigDecimal("DiscountPercentage"));
        item.setDiscountByAmount(rs.getBigDecimal("DiscountByAmount"));
        item.discountType = rs.getInt("DiscountType");
        item.discountReasonId = rs.getInt("DiscountReasonId");
        item.setServiceChargePercentage(rs.getBigDecimal("ServiceChargePercentage"));
        item.serviceChargeBeforeDiscounts = rs.getBoolean("ServiceChargeBeforeDiscounts");
        item.isClosed = rs.getBoolean("IsClosed");
        item.roomId = rs.getInt("RoomId");
        item.tableId = rs.getInt("TableId");
        item.serviceTypeId = rs.getInt("ServiceTypeId");
        // SplitId, SourceSaleId and OriginalSaleId are links to other sales read as UUIDs, and
        // SplitNumber is read beside SplitId.
        item.splitId = UuidUtils.getUUID(rs, "SplitId");
        item.splitNumber = rs.getInt("SplitNumber");
        item.setResolutionNumber(rs.getString("ResolutionNumber"));
        item.setResolutionDate(rs.getTimestamp("ResolutionDate"));
        item.setCalculateOptions(rs.getString("CalculateOptions"));
        item.applyDiscountAfterTaxes = rs.getBoolean("ApplyDiscountAfterTaxes");
        item.customerPayDiscountTaxes = rs.getBoolean("CustomerPayDiscountTaxes");
        item.coverCount = rs.getInt("CoverCount");
        item.sourceSaleId = UuidUtils.getUUID(rs, "SourceSaleId");
        item.isSynchronized = rs.getBoolean("IsSynchronized");
        item.controlCode = rs.getString("ControlCode");
        item.setBlockToPrint(rs.getString("BlockToPrint"));
        item.ticketToPrint = rs.getBytes("TicketToPrint");
        item.isoDocumentId = rs.getString("IsoDocumentId");
        item.posSerialNumber = rs.getString("PosSerialNumber");
        item.loyaltyCardNumber = rs.getString("LoyaltyCardNumber");
        int cardId = rs.getInt("CardId");
        // wasNull applies to the last column read, so it must come right after getInt("CardId").
        // CardId NULL gives null and CardId 0 gives 0, whereas CustomerId reads NULL as 0.
        item.cardId = rs.wasNull() ? null : cardId;
        item.taxExemption = rs.getBigDecimal("TaxExemption");
        item.totalHeaderDiscount = rs.getBigDecimal("TotalHeaderDiscount");
        item.totalHeaderDiscountWithTaxes = rs.getBigDecimal("TotalHeaderDiscountWithTaxes");
        item.totalLinesDiscount = rs.getBigDecimal("TotalLinesDiscount");
        item.totalLinesDiscountWithTaxes = rs.getBigDecimal("TotalLinesDiscountWithTaxes");
        // The off-line edit columns are copied as read: their two timestamps stay null when NULL,
        // while the POS and seller ids read as 0.
        item.isModifiedOffLine = rs.getBoolean("IsModifiedOffLine");
        item.offLineEditPosId = rs.getInt("OffLineEditPosId");
        item.offLineEditSellerId = rs.getInt("OffLineEditSellerId");
        item.setOffLineEditTime(rs.getTimestamp("OffLineEditTime"));
        item.setOffLineExitTime(rs.getTimestamp("OffLineExitTime"));
        item.deliveryStateId = rs.getInt("DeliveryStateId");
        item.deliveryAddressId = rs.getInt("DeliveryAddressId");
        item.setDeliveryDate(rs.getTimestamp("DeliveryDate"));
        item.offerCoupon = rs.getString("OfferCoupon");
        item.fixedPaymentMeanId = rs.getInt("FixedPaymentMeanId");
        // The fixed payment mean amount is a BigDecimal and stays null when NULL, while its id
        // reads as 0.
        item.fixedPaymentMeanAmount = rs.getBigDecimal("FixedPaymentMeanAmount");
        item.setSentOrders(rs.getString("SentOrders"));
        item.setObservations(rs.getString("Observations"));
        item.isPriceListFixesByAPI = rs.getBoolean("IsPriceListFixesByAPI");
        item.modifyAfterImport = rs.getBoolean("ModifyAfterImport");
        item.originPosId = rs.getInt("OriginPosId");
        item.setTakeOrderDate(rs.getTimestamp("TakeOrderDate"));
        item.minAmount = rs.getBigDecimal("MinAmount");
        item.maxAmount = rs.getBigDecimal("MaxAmount");
        item.isRoomCharge = rs.getBoolean("IsRoomCharge");
        item.setHubSaleStateId(rs.getInt("HubSaleStateId"));
        item.deliveryShopId = rs.getInt("DeliveryShopId");
        item.originalSaleId = UuidUtils.getUUID(rs, "OriginalSaleId");
        item.shiftId = rs.getInt("ShiftId");
        item.wareHouseId = rs.getInt("WarehouseId");
        // The warehouse name comes from the same row as its id, so the query has to provide both
        // labels.
        item.setWareHouseName(rs.getString("WarehouseName"));
        return item;
    }
}
