package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SalePaymentMean row with the name of its payment mean (Name) and the charge or discount
 * it carries (ChargeDiscountType, ChargeDiscountValue). Its gateway receipt lines are loaded
 * apart.
 */
public class SalePaymentMeanMapper implements RecordMapper<DocumentPaymentMean> {

    public static final SalePaymentMeanMapper INSTANCE = new SalePaymentMeanMapper();

    @Override
    public DocumentPaymentMean map(ResultSet rs) throws SQLException {
        DocumentPaymentMean item = new DocumentPaymentMean();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        item.lineNumber = rs.getInt("LineNumber");
        item.paymentMeanId = rs.getInt("PaymentMeanId");
        item.cashdroId = rs.getInt("CashdroId");
        item.setAmount(rs.getBigDecimal("Amount"));
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        item.currencyId = rs.getInt("CurrencyId");
        item.exchangeRate = rs.getDouble("ExchangeRate");
        item.tenderType = rs.getInt("TenderType");
        item.type = rs.getInt("Type");
        item.relatedLineNumber = rs.getInt("RelatedLineNumber");
        item.transactionId = rs.getString("TransactionId");
        item.authorizationId = rs.getString("AuthorizationId");
        item.token = rs.getString("Token");
        item.transactionData = rs.getString("TransactionData");
        item.setPaymentMeanName(rs.getString("Name"));
        item.paymentMeanChargeDiscountType = rs.getInt("ChargeDiscountType");
        item.paymentMeanChargeDiscountValue = rs.getInt("ChargeDiscountValue");
        item.ePaymentNumber = rs.getInt("EPaymentNumber");
        item.isLocked = rs.getBoolean("IsLocked");
        item.setExpirationDate(rs.getTimestamp("ExpirationDate"));
        item.cardNum = rs.getString("CardNum");
        item.cardHolder = rs.getString("CardHolder");
        item.cardType = rs.getString("CardType");
        item.cardId = rs.getInt("CardId");
        item.cardBin = rs.getString("CardBin");
        item.setReturnedAmount(rs.getBigDecimal("ReturnedAmount"));
        item.docIdToReturn = rs.getLong("DocIdToReturn");
        item.lineNumberToReturn = rs.getInt("LineNumberToReturn");
        item.setDueDate(rs.getTimestamp("DueDate"));
        return item;
    }
}
