/*
 * Builds a DocumentPaymentMean from one PurchasePaymentMean row. Every column is read through
 * MapperUtils with an explicit default instead of straight from the ResultSet.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a PurchasePaymentMean row given by SELECT *: the payment columns it shares with the sale
 * payment means; those the table lacks keep their defaults.
 */
public class PurchasePaymentMeanMapper implements RecordMapper<DocumentPaymentMean> {

    public static final PurchasePaymentMeanMapper INSTANCE = new PurchasePaymentMeanMapper();

    @Override
    public DocumentPaymentMean map(ResultSet rs) throws SQLException {
        DocumentPaymentMean item = new DocumentPaymentMean();
        // The purchase id is read with UuidUtils directly, not through a MapperUtils default.
        item.setDocumentId(UuidUtils.getUUID(rs, "PurchaseId"));
        // The defaults passed are 0 for the int columns and the exchange rate, and null for both
        // amounts and both strings.
        item.lineNumber = MapperUtils.getInt(rs, "LineNumber", 0);
        item.paymentMeanId = MapperUtils.getInt(rs, "PaymentMeanId", 0);
        item.setAmount(MapperUtils.getBigDecimal(rs, "Amount", null));
        item.setNetAmount(MapperUtils.getBigDecimal(rs, "NetAmount", null));
        item.currencyId = MapperUtils.getInt(rs, "CurrencyId", 0);
        item.exchangeRate = MapperUtils.getDouble(rs, "ExchangeRate", 0);
        item.tenderType = MapperUtils.getInt(rs, "TenderType", 0);
        item.type = MapperUtils.getInt(rs, "Type", 0);
        item.relatedLineNumber = MapperUtils.getInt(rs, "RelatedLineNumber", 0);
        item.transactionId = MapperUtils.getString(rs, "TransactionId", null);
        item.authorizationId = MapperUtils.getString(rs, "AuthorizationId", null);
        // DueDate is the only column read without a default argument; it uses the same
        // getTimestamp helper as the purchase header's date and time.
        item.setDueDate(MapperUtils.getTimestamp(rs, "DueDate"));
        return item;
    }
}
