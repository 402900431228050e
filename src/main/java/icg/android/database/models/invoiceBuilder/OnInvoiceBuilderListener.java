/*
 * Callbacks an invoice builder raises: a return or invoice saved, either one ready for the fiscal
 * printer with the previous control code, or an exception.
 */
package icg.android.database.models.invoiceBuilder;

import icg.tpv.entities.document.Document;

/**
 * Events of the InvoiceBuilder.
 */
public interface OnInvoiceBuilderListener {

    void onReturnDocumentSaved(Document document);

    void onException(Exception ex);

    void onInvoiceDocumentSaved();

    void onReturnDocumentToSendToFiscalPrinter(Document modifiedReturn, String previousControlCode);

    void onInvoiceDocumentToSendToFiscalPrinter(Document invoiceDocument, String previousControlCode);
}
