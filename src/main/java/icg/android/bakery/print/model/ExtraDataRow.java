package icg.android.bakery.print.model;

/**
 * An additional line printed after each row of a PrintDataRows, from the same record. Cells with
 * a failing condition are left out, and a line with no printed cell is not printed at all.
 */
public class ExtraDataRow extends PrintRowCells<ExtraDataRow> {

    public ExtraDataRow(PrintTable table) {
        super(table);
    }
}
