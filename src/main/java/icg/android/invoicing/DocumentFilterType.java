package icg.android.invoicing;

/**
 * The fields a document list can be filtered by.
 */
public enum DocumentFilterType {
    BY_POS,
    BY_DATE,
    BY_SERIE,
    BY_NUMBER
}
