package icg.android.database.models.document.documentEditor;

/**
 * What changed in the document being edited, as the editors report it to the screens.
 */
public enum DocumentChangeType {
    LINE_ADDED,
    LINE_UNITS_ADDED,
    LINE_MODIFIED,
    LINE_DELETED,
    DOCUMENT_LINES_DELETED,
    DOCUMENT_HEADER_CHANGED,
    DOCUMENT_TOTAL_CHANGED,
    DOCUMENT_SELECTION_CHANGED,
    DOCUMENT_ALL_CHANGED,
    PAYMENTMEAN_ADDED,
    PAYMENTMEAN_MODIFIED,
    PAYMENTMEAN_LOYALTY_MODIFIED,
    PAYMENTMEAN_DELETED,
    PAYMENTMEAN_DELETED_BEFORE_CLOSE
}
