/*
 * Maps one row of returns per seller, with amount and transaction count, into a
 * CashCountReturnsBySeller, reading the same columns as CashCountSalesBySellerMapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountReturnsBySeller with the name of its seller (SellerName).
 */
public class CashCountReturnsBySellerMapper implements RecordMapper<CashCountReturnsBySeller> {

    public static final CashCountReturnsBySellerMapper CLOUD_INSTANCE = new CashCountReturnsBySellerMapper();

    @Override
    public CashCountReturnsBySeller map(ResultSet rs) throws SQLException {
        CashCountReturnsBySeller item = new CashCountReturnsBySeller();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.sellerId = rs.getInt("SellerId");
        // SellerName is read with the plain getter, so the query must join it in; a NULL name
        // stays null in the field.
        item.sellerName = rs.getString("SellerName");
        item.setAmount(rs.getBigDecimal("Amount"));
        item.transactionCount = rs.getInt("TransactionCount");
        return item;
    }
}
