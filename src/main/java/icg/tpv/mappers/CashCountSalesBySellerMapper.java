/*
 * Maps one row of sales per seller, with amount and transaction count, into a
 * CashCountSalesBySeller.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountSalesBySeller with the name of its seller (SellerName).
 */
public class CashCountSalesBySellerMapper implements RecordMapper<CashCountSalesBySeller> {

    public static final CashCountSalesBySellerMapper CLOUD_INSTANCE = new CashCountSalesBySellerMapper();

    @Override
    public CashCountSalesBySeller map(ResultSet rs) throws SQLException {
        CashCountSalesBySeller item = new CashCountSalesBySeller();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        // A NULL SellerId becomes 0, which map does not tell apart from a real seller 0.
        item.sellerId = rs.getInt("SellerId");
        item.sellerName = rs.getString("SellerName");
        item.setAmount(rs.getBigDecimal("Amount"));
        // A NULL TransactionCount also reads as 0.
        item.transactionCount = rs.getInt("TransactionCount");
        return item;
    }
}
