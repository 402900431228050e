/*
 * Copies the print counts of copies and originals of a cash count, with their net amount, from one
 * CashCountPrintCopy row.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a row of CashCountPrintCopy.
 */
public class CashCountPrintCopyMapper implements RecordMapper<CashCountPrintCopy> {

    public static final CashCountPrintCopyMapper INSTANCE = new CashCountPrintCopyMapper();

    @Override
    public CashCountPrintCopy map(ResultSet rs) throws SQLException {
        CashCountPrintCopy item = new CashCountPrintCopy();
        item.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
        // A NULL NumberOfCopies or NumberOfOriginals reads as 0, and a NULL NetAmount reaches
        // setNetAmount as null.
        item.numberOfCopies = rs.getInt("NumberOfCopies");
        item.numberOfOriginals = rs.getInt("NumberOfOriginals");
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        return item;
    }
}
