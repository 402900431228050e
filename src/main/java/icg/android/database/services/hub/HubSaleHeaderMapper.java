/*
 * Turns the current row of a HubSale query into a DocumentHeader by copying each column, by name,
 * into the matching field or setter. The identifier columns SaleId, SplitId and OriginalSaleId go
 * through UuidUtils.getUUID. CardId is the only integer column read with a null check. The mapper
 * keeps no state, so one shared instance serves every query.
 */
package icg.android.database.services.hub;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the header of a sale on hold from the HubSale table: the columns DaoHub writes when it
 * keeps a sale there. The delivery address is 0 when the sale has none.
 */
public class HubSaleHeaderMapper implements RecordMapper<DocumentHeader> {

    /**
     * The class has no fields, so this single instance can be reused by every query that maps
     * HubSale rows.
     */
    public static final HubSaleHeaderMapper INSTANCE = new HubSaleHeaderMapper();

    /**
     * Reads only the row the cursor is on; the caller moves the cursor. Every label below must be
     * in the SELECT, because a JDBC getter throws SQLException for an unknown column.
     */
    @Override
    public DocumentHeader map(ResultSet rs) throws SQLException {
        // A new header for each row, so mapped rows never share an object.
        DocumentHeader item = new DocumentHeader();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        // Under JDBC, getInt and getLong give 0 for SQL NULL. So a missing id, number or count
        // comes back as 0, not as an error.
        item.numericId = rs.getLong("NumericSaleId");
        item.ownerPosId = rs.getInt("OwnerPosId");
        item.documentTypeId = rs.getInt("DocumentTypeId");
        item.alias = rs.getString("Alias");
        item.shopId = rs.getInt("ShopId");
        item.posId = rs.getInt("PosId");
        item.setSerie(rs.getString("Serie"));
        item.number = rs.getInt("Number");
        item.z = rs.getInt("Z");
        item.setStartDate(rs.getTimestamp("StartDate"));
        item.setDate(rs.getTimestamp("Date"));
        item.setTime(rs.getTime("Time"));
        item.customerId = rs.getInt("CustomerId");
        item.cashierId = rs.getInt("CashierId");
        item.currencyId = rs.getInt("CurrencyId");
        // getDouble gives 0.0 for SQL NULL, so a missing rate reads as zero.
        item.exchangeRate = rs.getDouble("ExchangeRate");
        // getBoolean gives false for SQL NULL, so a missing flag here or below reads as false.
        item.isTaxIncluded = rs.getBoolean("IsTaxIncluded");
        item.isSubTotalized = rs.getBoolean("IsSubTotalized");
        item.printCount = rs.getInt("PrintCount");
        // getBigDecimal keeps SQL NULL as null, unlike the primitive getters, so these setters and
        // fields can receive null.
        item.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        item.setDiscountPercentage(rs.getBigDecimal("DiscountPercentage"));
        item.setDiscountByAmount(rs.getBigDecimal("DiscountByAmount"));
        item.discountType = rs.getInt("DiscountType");
        item.discountReasonId = rs.getInt("DiscountReasonId");
        item.setServiceChargePercentage(rs.getBigDecimal("ServiceChargePercentage"));
        item.serviceChargeBeforeDiscounts = rs.getBoolean("ServiceChargeBeforeDiscounts");
        item.isClosed = rs.getBoolean("IsClosed");
        item.roomId = rs.getInt("RoomId");
        item.tableId = rs.getInt("TableId");
        item.splitId = UuidUtils.getUUID(rs, "SplitId");
        item.splitNumber = rs.getInt("SplitNumber");
        item.coverCount = rs.getInt("CoverCount");
        item.serviceTypeId = rs.getInt("ServiceTypeId");
        item.serviceNumber = rs.getInt("ServiceNumber");
        item.controlCode = rs.getString("ControlCode");
        item.setBlockToPrint(rs.getString("BlockToPrint"));
        item.loyaltyCardNumber = rs.getString("LoyaltyCardNumber");
        // Read into a local first because getInt cannot show NULL: it gives 0 for both NULL and a
        // stored 0.
        int cardId = rs.getInt("CardId");
        // wasNull reports on the last column read, so it must come right after getInt("CardId"). A
        // NULL CardId becomes null and a stored 0 stays 0.
        item.cardId = rs.wasNull() ? null : cardId;
        item.orderNumber = rs.getInt("OrderNumber");
        item.orderPrepared = rs.getBoolean("OrderPrepared");
        item.taxExemption = rs.getBigDecimal("TaxExemption");
        item.isModifiedOffLine = rs.getBoolean("IsModifiedOffLine");
        item.offLineEditPosId = rs.getInt("OffLineEditPosId");
        item.offLineEditSellerId = rs.getInt("OffLineEditSellerId");
        item.setOffLineEditTime(rs.getTimestamp("OffLineEditTime"));
        item.setOffLineExitTime(rs.getTimestamp("OffLineExitTime"));
        // Raw bytes, null when the column is NULL.
        item.ticketToPrint = rs.getBytes("TicketToPrint");
        item.offerCoupon = rs.getString("OfferCoupon");
        item.fixedPaymentMeanId = rs.getInt("FixedPaymentMeanId");
        item.fixedPaymentMeanAmount = rs.getBigDecimal("FixedPaymentMeanAmount");
        item.setSentOrders(rs.getString("SentOrders"));
        item.setHubSaleLocator(rs.getString("Locator"));
        item.isSynchronized = rs.getBoolean("IsSynchronized");
        item.deliveryAddressId = rs.getInt("DeliveryAddressId");
        item.setHubSaleStateId(rs.getInt("HubSaleStateId"));
        item.orderTicketNumbers = rs.getString("OrderTicketNumbers");
        item.setTakeOrderDate(rs.getTimestamp("TakeOrderDate"));
        item.minAmount = rs.getBigDecimal("MinAmount");
        item.maxAmount = rs.getBigDecimal("MaxAmount");
        item.areaId = rs.getInt("AreaId");
        item.originalSaleId = UuidUtils.getUUID(rs, "OriginalSaleId");
        item.shiftId = rs.getInt("ShiftId");
        return item;
    }
}
