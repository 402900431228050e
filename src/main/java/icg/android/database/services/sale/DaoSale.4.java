package icg.android.database.services.sale;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentReceipt;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;
import icg.tpv.mappers.SaleDataMapper;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DaoSale extends DaoBase {

    /**
     * every charge/discount row of the line gets these values, since only SaleId and LineNumber
     * are matched. The flags are cleared after the statement runs.
     */
    private void updateChargeDiscountInfo(DocumentLineChargeDiscount documentLineChargeDiscount) throws ConnectionException {

        String query = " UPDATE SaleLineChargeDiscount " +
                " SET " +
                " ProductSizeId =?, ChargeDiscountTypeId =?, ChargeDiscountTaxApplyMethodId =?, " +
                " ChargeDiscountAmountCalculationMethodId =?, BaseAmount =?, `Value`=?, " +
                " Amount =? " +
                " WHERE SaleId =? AND LineNumber =? ";

        getConnection().execute(query).withParameters(
                documentLineChargeDiscount.productSizeId, documentLineChargeDiscount.chargeDiscountTypeId,
                documentLineChargeDiscount.chargeDiscountTaxApplyMethodId, documentLineChargeDiscount.chargeDiscountAmountCalculationMethodId,
                documentLineChargeDiscount.baseAmount, documentLineChargeDiscount.value,
                documentLineChargeDiscount.amount, documentLineChargeDiscount.getDocumentId(), documentLineChargeDiscount.lineNumber

        ).go();

        documentLineChargeDiscount.setNew(false);
        documentLineChargeDiscount.setModified(false);
    }

    private void deleteChargeDiscount(DocumentLine documentLine) throws ConnectionException {
        getConnection().execute("DELETE FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?").
                withParameters(documentLine.getDocumentId().toString(), documentLine.lineNumber).go();
        //the discount is deleted first, then the line it belongs to
        getConnection().execute("DELETE FROM SaleLine WHERE SaleId=? AND LineNumber=?").
                withParameters(documentLine.getDocumentId().toString(), documentLine.lineNumber).go();
    }

    /**
     * document id and line number of every tax are copied from its line, so the taxes are keyed to
     * that line before they are written.
     */
    private void checkSaleLineTaxes(DocumentLine documentLine){
        for (DocumentLineTax dlt: documentLine.getTaxes()){
            //keep the document id and line number of each tax in sync with its line
            if (!dlt.getDocumentId().equals(documentLine.getDocumentId())){
                dlt.setDocumentId(documentLine.getDocumentId());
            }

            if (dlt.lineNumber != documentLine.lineNumber){
                dlt.lineNumber = documentLine.lineNumber;
            }
        }
    }

    private void insertSaleLineTaxes(DocumentLineTaxes lineTaxes) throws ConnectionException {
        for (DocumentLineTax documentLineTax: lineTaxes){
            insertSaleLineTax(documentLineTax);
        }
    }

    /**
     * a new tax is inserted and a modified one updated; isNew wins over isModified, and unchanged
     * taxes are skipped.
     */
    private void insertUpdateSaleLineTaxes(DocumentLineTaxes lineTaxes) throws ConnectionException{
        for (DocumentLineTax documentLineTax: lineTaxes){
            if (documentLineTax.isNew()){
                insertSaleLineTax(documentLineTax);
            } else if (documentLineTax.isModified()){
                updateSaleLineTax(documentLineTax);
            }
        }
    }

    /**
     * each tax row is deleted and then the given list is cleared, so the caller's list ends up
     * empty. An unmodifiable list makes clear() throw an UnsupportedOperationException.
     */
    private void deleteSaleLineTaxes(List<DocumentLineTax> taxes) throws ConnectionException {
        for (DocumentLineTax tax : taxes) {
            deleteSaleLineTax(tax);
        }
        taxes.clear();
    }

    /**
     * the new and modified flags are cleared only after the insert returns, so a thrown
     * ConnectionException leaves them set.
     */
    private void insertSaleLineTax(DocumentLineTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", taxInfo.getDocumentId());
        values.put("LineNumber", taxInfo.lineNumber);
        values.put("TaxLineNumber", taxInfo.taxLineNumber);
        values.put("TaxId", taxInfo.taxId);
        values.put("Percentage", taxInfo.percentage);
        values.put("IsAccumulated", taxInfo.isAccumulated);
        values.put("IsCustomerTax", taxInfo.isCustomerTax);
        values.put("MinAmount", taxInfo.minAmount);
        values.put("IncompatibleTaxId", taxInfo.incompatibleTaxId);

        values.put("TaxWeightPercentage", taxInfo.taxWeightPercentage);
        values.put("IsTaxByAmount", taxInfo.isTaxByAmount);
        values.put("FixAmount", taxInfo.fixedAmount);
        values.put("BaseAmount", taxInfo.baseAmount);
        values.put("TaxAmount", taxInfo.taxAmount);

        getConnection().insert("SaleLineTax", values);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    /**
     * only amounts and percentages are rewritten; the key columns and TaxId keep their stored
     * values.
     */
    private void updateSaleLineTax(DocumentLineTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("Percentage", taxInfo.percentage);
        values.put("TaxWeightPercentage", taxInfo.taxWeightPercentage);
        values.put("IsTaxByAMount", taxInfo.isTaxByAmount);
        values.put("FixAmount", taxInfo.fixedAmount);
        values.put("BaseAmount", taxInfo.baseAmount);
        values.put("TaxAmount", taxInfo.taxAmount);
        getConnection().update("SaleLineTax", values, "SaleId=? AND LineNumber=? AND TaxLineNumber=?", taxInfo.getDocumentId(), taxInfo.lineNumber, taxInfo.taxLineNumber);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    public void deleteSaleLineTax(DocumentLineTax taxInfo) throws ConnectionException {
        getConnection().delete("SaleLineTax", "SaleId =? AND LineNumber=? AND TaxLineNumber =?", taxInfo.getDocumentId(), taxInfo.lineNumber, taxInfo.taxLineNumber);
    }

    //Inserting in SaleTax table
	private void insertSaleTax(DocumentTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", taxInfo.getDocumentId());
        values.put("LineNumber", taxInfo.lineNumber);
        values.put("TaxId", taxInfo.taxId);
        values.put("TaxBase", taxInfo.getTaxBase());
        values.put("Percentage", taxInfo.percentage);
        values.put("TaxAmount", taxInfo.getTaxAmount());
        values.put("FiscalId", taxInfo.fiscalId);
        values.put("ExemptReason", taxInfo.exemptReason);
        values.put("ExemptReasonLaw", taxInfo.exemptReasonLaw);
        values.put("IsTaxReturn", taxInfo.isTaxReturn);

        getConnection().insert("SaleTax", values);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    private void updateSaleTax(DocumentTax taxInfo) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("TaxId", taxInfo.taxId);
        values.put("TaxBase", taxInfo.getTaxBase());
        values.put("Percentage", taxInfo.percentage);
        values.put("TaxAmount", taxInfo.getTaxAmount());
        values.put("FiscalId", taxInfo.fiscalId);
        values.put("ExemptReason", taxInfo.exemptReason);
        values.put("ExemptReasonLaw", taxInfo.exemptReasonLaw);
        values.put("IsTaxReturn", taxInfo.isTaxReturn);
        // SaleTax rows are matched only by SaleId and LineNumber, so every tax row stored under
        // that line number gets these values, TaxId included.
        getConnection().update("SaleTax", values, "SaleId =? AND LineNumber =?", taxInfo.getDocumentId(), taxInfo.lineNumber);
        taxInfo.setNew(false);
        taxInfo.setModified(false);
    }

    private void deleteSaleTax(DocumentTax taxInfo) throws ConnectionException{
        // deletes every SaleTax row of the line number, whatever its TaxId.
        getConnection().delete("SaleTax", "SaleId =? AND LineNumber =?", taxInfo.getDocumentId(), taxInfo.lineNumber);
    }

	/**
	 * removes all payment mean rows of the sale at once.
	 */
	private void clearPaymentMeans(UUID saleId) throws ConnectionException{
        getConnection().delete("SalePaymentMean", "SaleId =?", saleId);
    }

    private void deleteSalePaymentMean(DocumentPaymentMean documentPaymentMean) throws ConnectionException {
    	getConnection().delete("SalePaymentMean", "SaleId =? AND LineNumber=?", documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber);
    }

    /**
     * gateway receipt rows are keyed by the line number of their payment mean, so all receipt rows
     * of that payment go together.
     */
    private void deleteGatewayReceiptLines(UUID saleId, int paymentMeanLineNumber) throws ConnectionException {
        getConnection().delete("SaleGatewayReceipt", "SaleId =? AND LineNumber=?", saleId, paymentMeanLineNumber);
    }

    private boolean checkPaymentMeanLineExists(String documentId, int lineNumber) throws ConnectionException {

        Number result = (Number) getConnection().getNumber("SELECT 1 FROM SalePaymentMean " +
                "WHERE SaleId =? AND LineNumber=?").
                withParameters(documentId, lineNumber).
                go();

        // SELECT 1 yields null when no row matches, so the result is true only when the payment
        // mean line exists.
        return result != null && result.intValue() == 1;
    }

    private void insertPaymentMeanLine(DocumentPaymentMean documentPaymentMean) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", documentPaymentMean.getDocumentId());
        values.put("LineNumber", documentPaymentMean.lineNumber);
        values.put("PaymentMeanId", documentPaymentMean.paymentMeanId);
        values.put("CashdroId", documentPaymentMean.cashdroId);
        values.put("Amount", documentPaymentMean.getAmount());
        values.put("NetAmount", documentPaymentMean.getNetAmount());
        values.put("CurrencyId", documentPaymentMean.currencyId);
        values.put("ExchangeRate", documentPaymentMean.exchangeRate);
        values.put("TenderType", documentPaymentMean.tenderType);
        values.put("Type", documentPaymentMean.type);
        values.put("RelatedLineNumber", documentPaymentMean.relatedLineNumber);
        values.put("EPaymentNumber", documentPaymentMean.ePaymentNumber);
        values.put("TransactionId", documentPaymentMean.transactionId);
        values.put("AuthorizationId", documentPaymentMean.authorizationId);
        values.put("Token", documentPaymentMean.token);
        values.put("TransactionData", documentPaymentMean.transactionData);
        values.put("IsLocked", documentPaymentMean.isLocked);
        values.put("ExpirationDate", documentPaymentMean.getExpirationDate());
        values.put("CardNum", documentPaymentMean.cardNum);
        values.put("CardHolder", documentPaymentMean.cardHolder);
        values.put("CardType", documentPaymentMean.getCardType());
        // a zero card id, document to return or line to return is stored as NULL rather than 0.
        values.put("CardId", documentPaymentMean.cardId == 0 ? null : documentPaymentMean.cardId);
        values.put("CardBin", documentPaymentMean.cardBin);
        values.put("DocIdToReturn", documentPaymentMean.docIdToReturn == 0 ? null : documentPaymentMean.docIdToReturn);
        values.put("LineNumberToReturn", documentPaymentMean.lineNumberToReturn == 0 ? null : documentPaymentMean.lineNumberToReturn);
        values.put("DueDate", documentPaymentMean.getDueDate());

        getConnection().insert("SalePaymentMean", values);

        documentPaymentMean.setNew(false);
        documentPaymentMean.setModified(false);
    }

    private void insertGatewayReceiptLine(DocumentGatewayReceiptLine documentGatewayReceiptLine) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", documentGatewayReceiptLine.getDocumentId());
        values.put("LineNumber", documentGatewayReceiptLine.lineNumber);
        values.put("Position", documentGatewayReceiptLine.position);
        values.put("Type", documentGatewayReceiptLine.type);
        values.put("TextValue", documentGatewayReceiptLine.textValue);
        values.put("ImageValue",documentGatewayReceiptLine.imageValue);
        values.put("FormatCodes", documentGatewayReceiptLine.formatCodes);

        getConnection().insert("SaleGatewayReceipt", values);

        documentGatewayReceiptLine.setNew(false);
        documentGatewayReceiptLine.setModified(false);
    }

    /**
     * rows are matched by SaleId and LineNumber; when no such row exists nothing is written, yet
     * the flags are still cleared.
     */
    private void updatePaymentMeanLine(DocumentPaymentMean documentPaymentMean) throws ConnectionException {

        SQLContentValues values = new SQLContentValues();
        values.put("PaymentMeanId", documentPaymentMean.paymentMeanId);
        values.put("CashdroId", documentPaymentMean.cashdroId);
        values.put("Amount", documentPaymentMean.getAmount());
        values.put("NetAmount", documentPaymentMean.getNetAmount());
        values.put("CurrencyId", documentPaymentMean.currencyId);
        values.put("ExchangeRate", documentPaymentMean.exchangeRate);
        values.put("TenderType", documentPaymentMean.tenderType);
        values.put("Type", documentPaymentMean.type);
        values.put("RelatedLineNumber", documentPaymentMean.relatedLineNumber);
        values.put("EPaymentNumber", documentPaymentMean.ePaymentNumber);
        values.put("TransactionId", documentPaymentMean.transactionId);
        values.put("AuthorizationId", documentPaymentMean.authorizationId);
        values.put("Token", documentPaymentMean.token);
        values.put("TransactionData", documentPaymentMean.transactionData);
        values.put("IsLocked", documentPaymentMean.isLocked);
        values.put("ExpirationDate", documentPaymentMean.getExpirationDate());
        values.put("CardNum", documentPaymentMean.cardNum);
        values.put("CardHolder", documentPaymentMean.cardHolder);
        values.put("CardType", documentPaymentMean.getCardType());
        values.put("CardId", documentPaymentMean.cardId);
        values.put("CardBin", documentPaymentMean.cardBin);
        values.put("DocIdToReturn", documentPaymentMean.docIdToReturn == 0 ? null : documentPaymentMean.docIdToReturn);
        values.put("LineNumberToReturn", documentPaymentMean.lineNumberToReturn == 0 ? null : documentPaymentMean.lineNumberToReturn);
        values.put("DueDate", documentPaymentMean.getDueDate());

        getConnection().update("SalePaymentMean", values, "SaleId =? AND LineNumber=?", documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber);
        documentPaymentMean.setNew(false);
        documentPaymentMean.setModified(false);
    }

    /**
     * with empty tax free data the old row is still deleted, and the object's flags are left
     * unchanged.
     */
    private void saveDocumentTaxFree(UUID saleId, DocumentTaxFree documentTaxFree) throws ConnectionException {
        //remove any record previously saved for this sale
        getConnection().delete("SaleTaxFree", "SaleId=?", saleId.toString());

        if (!documentTaxFree.isEmpty()) {
            //insert the new record only when there is tax free data
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId);
            values.put("TaxFreeNumber", documentTaxFree.getTaxFreeNumber());
            values.put("TaxFreeData", documentTaxFree.getTaxFreeData());

            getConnection().insert("SaleTaxFree", values);

            documentTaxFree.setNew(false);
            documentTaxFree.setModified(false);
        }
    }

    /**
     * all tax free receipt rows of the sale are replaced by the given list. Unlike receipt lines,
     * their line numbers are inserted without a duplicate check.
     */
    private void saveDocumentTaxFreeReceiptLines(UUID saleId, List<DocumentTaxFreeReceiptLine> documentTaxFreeReceiptLines) throws ConnectionException {
        getConnection().delete("SaleTaxFreeReceipt", "SaleId=?", saleId.toString());
        for (DocumentTaxFreeReceiptLine tfrl: documentTaxFreeReceiptLines){
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId);
            values.put("ReceiptLineNumber", tfrl.lineNumber);
            values.put("Type", tfrl.type);
            values.put("TextValue", tfrl.textValue);
            values.put("ImageValue", tfrl.imageValue);
            values.put("FormatCodes", tfrl.formatCodes);

            getConnection().insert("SaleTaxFreeReceipt", values);

            tfrl.setNew(false);
            tfrl.setModified(false);
        }
    }
    
	/**
	 * every stored receipt row of the sale is replaced; an empty list leaves the sale with no
	 * receipt rows.
	 */
	private void saveDocumentReceiptLines(UUID saleId, List<DocumentReceiptLine> receiptLines) throws ConnectionException {
        getConnection().delete("SaleReceipt", "SaleId=?", saleId.toString());

        // duplicate receipt line numbers are renumbered by fixLineNumbers on the caller's list
        // before any insert, so the new rows never repeat a ReceiptLineNumber.
        if (DocumentReceipt.hasDuplicatedLineNumbers(receiptLines))
            DocumentReceipt.fixLineNumbers(receiptLines);

        for (DocumentReceiptLine rl : receiptLines) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId.toString());
            values.put("ReceiptLineNumber", rl.lineNumber);
            values.put("Type", rl.type);
            values.put("TextValue", rl.textValue);
            values.put("ImageValue", rl.imageValue);
            values.put("FormatCodes", rl.formatCodes);
            values.put("DeviceTypeId", rl.getDeviceTypeId());

            getConnection().insert("SaleReceipt", values);

            rl.setNew(false);
            rl.setModified(false);
        }
    }

    /**
     * a sale id with no Sale row updates nothing and raises no error.
     */
    public void updatePrintCount(UUID saleId, int printCount) throws ConnectionException {

        SQLContentValues values = new SQLContentValues();
        values.put("PrintCount", printCount);
        getConnection().update("Sale", values, "SaleId=?", saleId.toString());
    }

    /**
     * a sale id with no Sale row updates nothing and raises no error.
     */
    public void updateObservations(UUID saleId, String observations) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("Observations", observations);
        getConnection().update("Sale", values, "SaleId=?", saleId.toString());
    }

    /**
     * the sale id comes from the first summary only, so all summaries are expected to belong to
     * one sale. An empty list deletes and inserts nothing.
     */
    public void saveSaleLinesSummary(List<DocumentLineSummary> list) throws ConnectionException {
        if (!list.isEmpty()) {
            String saleId = list.get(0).getDocumentId().toString();
            getConnection().delete("SaleLineSummary", "SaleId = ?", saleId);
        }

        for (DocumentLineSummary lineSummary : list) {
            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", lineSummary.getDocumentId().toString());
            values.put("LineNumber", lineSummary.lineNumber);
            values.put("Sales", lineSummary.sales);
            values.put("Discount", lineSummary.discount);
            values.put("Net", lineSummary.net);
            values.put("Excluded", lineSummary.excluded);
            values.put("Exent", lineSummary.exent);
            values.put("Taxed", lineSummary.taxed);
            values.put("TaxId", lineSummary.taxId);
            values.put("TaxPercentage", lineSummary.taxPercentage);
            values.put("BaseAmount", lineSummary.baseAmount);
            values.put("TaxAmount", lineSummary.taxAmount);

            getConnection().insert("SaleLineSummary", values);
        }
    }

    public void deleteCanceledMixMatchSaleData(UUID saleId) throws ConnectionException {
        // removes the fields of this sale whose FieldId lies in 7000200..7000599, with both ends
        // included, so 400 possible ids.
        getConnection().delete("SaleData", "SaleId = ? AND FieldId >= ? AND FieldId <= ?", 
        		saleId.toString(), 7000200, 7000599);
    }

    public void saveSaleData(UUID saleId, List<DocumentData> data) throws ConnectionException {
        SQLContentValues values;

        //notice that in db the "Value" field must be nullable
        //first try to update/insert every data
        for (DocumentData fieldData : new ArrayList<DocumentData>(data)) {

            // a value longer than 200 characters keeps only its first 200; a 250-character value
            // is stored as characters 0 to 199. A null value is written as is.
            if (fieldData.value != null && fieldData.value.length() > 200)
                fieldData.value = fieldData.value.substring(0, 200);

            // an existing (SaleId, FieldId) row is updated and a missing one is inserted. Count
            // and write are two separate statements.
            int rowCount = ((Number) getConnection().getNumber("SELECT count(*) FROM SaleData WHERE SaleId = ? AND FieldId = ?").
                    withParameters(saleId.toString(), fieldData.fieldId).
                    go()).intValue();

            values = new SQLContentValues();

            if (rowCount > 0) {
                values.put("Value", fieldData.value);

                getConnection().update("SaleData", values, "SaleId = ? AND FieldId = ?",
                        saleId.toString(), fieldData.fieldId);

            } else {
                values.put("SaleId", saleId);
                values.put("FieldId", fieldData.fieldId);
                values.put("Value", fieldData.value);

                getConnection().insert("SaleData", values);
            }
        }

        //finally, delete the stored fields that are not in the list
        if (!data.isEmpty()) {
            List<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("DELETE FROM SaleData WHERE SaleId = ? AND FieldId NOT IN (");

            params.add(saleId.toString());

            for (int i = 0; i < data.size(); i++) {

                if (i > 0)
                    sql.append(",");

                sql.append("?");
                params.add(data.get(i).fieldId);
            }

            sql.append(")");

            getConnection().execute(sql.toString()).withParameters(params.toArray()).go();
        }
    }

    public void saveSaleData(UUID saleId, int fieldId, String value) throws ConnectionException {
        // runs on this DAO's own connection; the overload below lets the caller supply the
        // connection.
        saveSaleData(getConnection(), saleId, fieldId, value);
    }

    public void saveSaleData(DatabaseConnection connection, UUID saleId, int fieldId, String value) throws ConnectionException {
    	System.out.println("HIOPOS > SAVE SALE DATA 2");
    	
        SQLContentValues values;
        
        // value must not be null here, because length() would throw a NullPointerException. This
        // differs from the list overload, which accepts null values.
        if (value.length() > 200)
            value = value.substring(0, 200);

        int rowCount = ((Number) connection.getNumber("SELECT count(*) FROM SaleData WHERE SaleId = ? AND FieldId = ?").
                withParameters(saleId.toString(), fieldId).
                go()).intValue();

        values = new SQLContentValues();

        if (rowCount > 0) {

            values.put("Value", value);

            connection.update("SaleData", values, "SaleId = ? AND FieldId = ?",
                    saleId.toString(), fieldId);

        } else {
            values.put("SaleId", saleId.toString());
            values.put("FieldId", fieldId);
            values.put("Value", value);

            connection.insert("SaleData", values);
        }
    }

    /**
     * returns every SaleData row of the sale, mapped by SaleDataMapper.
     */
    private List<DocumentData> getDataOfSale(UUID saleId) throws ConnectionException {
        String sql = "SELECT S.SaleId, S.FieldId, S.`Value` FROM SaleData S \n" +
                " WHERE S.SaleId = ? ";

        return getConnection().query(sql, SaleDataMapper.INSTANCE).withParameters(saleId.toString()).go();
    }
}
