package icg.android.database.models.document.documentEditor;

import icg.tpv.entities.document.Document;

/**
 * Keeps a copy of the sale as it was before the offers were applied at totalization, for the
 * payment means that recalculate the promotions; each copy replaces the previous one.
 */
public enum DocumentBackup {
    INSTANCE;

    private Document backup;

    public synchronized void copy(Document document) {
        backup = new Document(document);
        backup.assignDocumentData(document);
    }
}
