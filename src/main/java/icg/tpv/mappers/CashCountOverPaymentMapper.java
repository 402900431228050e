package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads an overpayment row: CashCountId, CurrencyId, PaymentMeanId, Type and Amount with the
 * payment mean name (PaymentMeanName) and the decimals of the currency (CurrencyDecimalCount), as
 * the stored rows and the calculation from the sales both give them.
 */
public class CashCountOverPaymentMapper implements RecordMapper<CashCountOverPayment> {

    public static final CashCountOverPaymentMapper INSTANCE = new CashCountOverPaymentMapper();

    @Override
    public CashCountOverPayment map(ResultSet rs) throws SQLException {
        CashCountOverPayment item = new CashCountOverPayment();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        item.currencyId = rs.getInt("CurrencyId");
        item.currencyDecimalCount = rs.getInt("CurrencyDecimalCount");
        item.paymentMeanId = rs.getInt("PaymentMeanId");
        item.paymentMeanName = rs.getString("PaymentMeanName");
        item.type = rs.getInt("Type");
        item.setAmount(rs.getBigDecimal("Amount"));
        return item;
    }
}
