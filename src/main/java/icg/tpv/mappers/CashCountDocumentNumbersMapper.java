/*
 * Maps one row of a document type and serie with its lowest and highest number into a
 * CashCountDocumentNumbers.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the range of numbers of one document type and serie: DocumentTypeId, Serie, MinNumber and
 * MaxNumber.
 */
public class CashCountDocumentNumbersMapper implements RecordMapper<CashCountDocumentNumbers> {

    public static final CashCountDocumentNumbersMapper INSTANCE = new CashCountDocumentNumbersMapper();

    @Override
    public CashCountDocumentNumbers map(ResultSet rs) throws SQLException {
        CashCountDocumentNumbers item = new CashCountDocumentNumbers();
        // The label is DocumentTypeId here, not the DocTypeId that CashCountSalesBySerieMapper
        // reads.
        item.setDocTypeId(rs.getInt("DocumentTypeId"));
        item.setSerie(rs.getString("Serie"));
        // getInt turns NULL into 0, so a serie without numbers gives the range 0 to 0.
        item.setDocMinNumber(rs.getInt("MinNumber"));
        item.setDocMaxNumber(rs.getInt("MaxNumber"));
        return item;
    }
}
