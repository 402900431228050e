package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTaxFree;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the SaleTaxFree row of a sale: the number and data of its tax free form. Its receipt
 * lines are loaded apart.
 */
public class SaleTaxFreeMapper implements RecordMapper<DocumentTaxFree> {

    public static final SaleTaxFreeMapper INSTANCE = new SaleTaxFreeMapper();

    @Override
    public DocumentTaxFree map(ResultSet rs) throws SQLException {
        DocumentTaxFree item = new DocumentTaxFree();
        item.setTaxFreeNumber(rs.getString("TaxFreeNumber"));
        item.setTaxFreeData(rs.getString("TaxFreeData"));
        return item;
    }
}
