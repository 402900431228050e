package icg.android.database.models.document.split;

/**
 * Told when SplitDocumentSaver saved the documents of a split (saveType is what was saved), or
 * failed.
 */
public interface SplitDocumentSaverListener {

    void onSplitDocumentSaved(int saveType);

    void onError(Exception e);
}
