package icg.android.bakery.print.model;

/**
 * A single object whose fields a report prints, each addressed by a field number.
 */
public interface IPrintDataContext {

    /**
     * Returns the text of the given field, or an empty string when the field is unknown or there
     * is no data.
     */
    String getDataContextValue(int field);
}
