package icg.android.kioskApp;

import icg.tpv.entities.document.Document;

/**
 * Events of the KioskCashdroImporter. When the kiosk uses a fiscal printer, each cash
 * transaction imported from a cash machine is handed over to be fiscalized; the importer waits for
 * continueWithFiscalizedOperation before the next one.
 */
public interface OnKioskCashdroImporterListener {

    void onCashTransactionImportedFromCashdro(Document document);

    void onException(Exception exception);
}
