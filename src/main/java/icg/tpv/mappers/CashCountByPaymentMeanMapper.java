/*
 * Builds one payment line of a cash count from a row that joins the currency and the payment mean.
 * Every selected column must be present, or JDBC throws SQLException. CLOUD_INSTANCE is shared and
 * keeps no state.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountByPaymentMean with the decimals of its currency (CurrencyDecimalCount)
 * and, from its payment mean, IsCredit, IsCash, ZDeclarationType and the name (PaymentMeanName).
 */
public class CashCountByPaymentMeanMapper implements RecordMapper<CashCountByPaymentMean> {

    public static final CashCountByPaymentMeanMapper CLOUD_INSTANCE = new CashCountByPaymentMeanMapper();

    @Override
    public CashCountByPaymentMean map(ResultSet rs) throws SQLException {
        CashCountByPaymentMean item = new CashCountByPaymentMean();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.lineNumber = rs.getInt("LineNumber");
        item.lineType = rs.getInt("LineType");
        item.currencyId = rs.getInt("CurrencyId");
        // Comes from the currency join, not from the cash-count line; a NULL reads as 0.
        item.currencyDecimalCount = rs.getInt("CurrencyDecimalCount");
        item.paymentMeanId = rs.getInt("PaymentMeanId");
        item.paymentMeanName = rs.getString("PaymentMeanName");
        item.cashdroId = rs.getInt("CashdroId");
        // For NULL flags getBoolean returns false, so a line without a matching payment mean reads
        // as neither credit nor cash.
        item.isCredit = rs.getBoolean("IsCredit");
        item.isCash = rs.getBoolean("IsCash");
        item.zDeclarationType = rs.getInt("ZDeclarationType");
        // Only the amount goes through a setter; every other value is assigned to a public field
        // directly.
        item.setAmount(rs.getBigDecimal("Amount"));
        return item;
    }
}
