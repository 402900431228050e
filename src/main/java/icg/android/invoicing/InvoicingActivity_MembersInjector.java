package icg.android.invoicing;

import icg.android.database.models.invoiceBuilder.InvoiceBuilder;

/**
 * Writes the fields InvoicingActivity receives by injection (invoiceBuilder); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class InvoicingActivity_MembersInjector {
  public static void injectInvoiceBuilder(InvoicingActivity instance, InvoiceBuilder invoiceBuilder) {
    instance.invoiceBuilder = invoiceBuilder;
  }
}
