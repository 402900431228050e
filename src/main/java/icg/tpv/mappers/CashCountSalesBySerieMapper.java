/*
 * Maps one row of sales per document type and serie, with amount, transaction count and the lowest
 * and highest document number, into a CashCountSalesBySerie.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountSalesBySerie.
 */
public class CashCountSalesBySerieMapper implements RecordMapper<CashCountSalesBySerie> {

    public static final CashCountSalesBySerieMapper INSTANCE = new CashCountSalesBySerieMapper();

    @Override
    public CashCountSalesBySerie map(ResultSet rs) throws SQLException {
        CashCountSalesBySerie item = new CashCountSalesBySerie();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.serie = rs.getString("Serie");
        // The label is DocTypeId here, not DocumentTypeId as in CashCountDocumentNumbersMapper.
        item.documentTypeId = rs.getInt("DocTypeId");
        item.setAmount(rs.getBigDecimal("Amount"));
        item.transactionCount = rs.getInt("TransactionCount");
        // A NULL MinNumber or MaxNumber becomes 0.
        item.MinNumber = rs.getInt("MinNumber");
        item.MaxNumber = rs.getInt("MaxNumber");
        return item;
    }
}
