package icg.android.database.models.document;

import icg.tpv.entities.document.Document;

/**
 * What the batch document printer tells the screen that prints; calls come from the loader's
 * threads.
 */
public interface OnBatchDocumentPrinterListener {

    /**
     * The document number current (from 1) of total is loaded and must be printed; the printer
     * waits for continuePrinting (or stop) before loading the next.
     */
    void onBatchPrintingProgress(int current, int total, Document document);

    /**
     * Every document has been given to print.
     */
    void onBatchPrintingEnd();

    /**
     * The printing was stopped, or the documents could not be loaded.
     */
    void onBatchPrintingCanceled();
}
