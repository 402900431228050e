/*
 * Builds one CashCount header from a row that must also carry PosNumber and SellerName; every
 * column is read with the plain getters, so the query has to select all of them or map throws
 * SQLException.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCount with the number of its POS (PosNumber) and the name of its seller
 * (SellerName).
 */
public class CashCountMapper implements RecordMapper<CashCount> {

    public static final CashCountMapper CLOUD_INSTANCE = new CashCountMapper();

    @Override
    public CashCount map(ResultSet rs) throws SQLException {
        CashCount item = new CashCount();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.shopId = rs.getInt("ShopId");
        item.posId = rs.getInt("PosId");
        item.posNumber = rs.getInt("PosNumber");
        item.cashType = rs.getInt("CashType");
        // A NULL in HasDeclaration, and likewise in IsClosed, reads as false.
        item.hasDeclaration = rs.getBoolean("HasDeclaration");
        item.number = rs.getInt("Number");
        item.sellerId = rs.getInt("SellerId");
        item.setSellerName(rs.getString("SellerName"));
        // getTimestamp gives null for a NULL Date, and that null goes on to setDate.
        item.setDate(rs.getTimestamp("Date"));
        item.setGrossAmount(rs.getBigDecimal("GrossAmount"));
        item.setDiscountAmount(rs.getBigDecimal("DiscountAmount"));
        item.setPaymentMeanDiscountAmount(rs.getBigDecimal("PaymentMeanDiscountAmount"));
        item.setLineDiscountAmount(rs.getBigDecimal("LineDiscountAmount"));
        item.setChargeAmount(rs.getBigDecimal("ChargeAmount"));
        item.setPaymentMeanChargeAmount(rs.getBigDecimal("PaymentMeanChargeAmount"));
        item.setReturnAmount(rs.getBigDecimal("ReturnAmount"));
        // A NULL DocumentCount, Number, SellerId or CoverCount becomes 0 through getInt.
        item.documentCount = rs.getInt("DocumentCount");
        // The gateway number is a plain String field while the gateway total goes through its
        // setter, unlike CashCountGatewayMapper, which assigns the total directly.
        item.gatewayNumber = rs.getString("GatewayNumber");
        item.setGatewayTotal(rs.getBigDecimal("GatewayTotal"));
        item.signature = rs.getString("Signature");
        item.observations = rs.getString("Observations");
        item.isClosed = rs.getBoolean("IsClosed");
        item.coverCount = rs.getInt("CoverCount");
        item.setCoverAmount(rs.getBigDecimal("CoverAmount"));
        return item;
    }
}
