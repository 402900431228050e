package icg.android.bakery.print.model;

/**
 * A list of records a report prints one row each, walked with first/next. Fields are addressed by
 * number and read from the current record.
 */
public interface IPrintDatasource {

    boolean isEmpty();

    /** Moves to the first record. Returns false when there is none. */
    boolean first();

    /** Moves to the next record. Returns false when the last one was already current. */
    boolean next();

    /** Text of the given field of the current record, or an empty string. */
    String getDatasourceValue(int field);
}
