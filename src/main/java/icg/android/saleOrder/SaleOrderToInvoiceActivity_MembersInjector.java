/*
 * Each static method stores one dependency straight into the matching field of a
 * SaleOrderToInvoiceActivity, so those fields must stay visible within the package. Nothing here
 * checks for null or for a field that is already set.
 */
package icg.android.saleOrder;

import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.saleOnHold.HubProxy;

/**
 * Writes the fields SaleOrderToInvoiceActivity receives by injection (hubProxy, saleOrderLoader, totalsCalculator); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class SaleOrderToInvoiceActivity_MembersInjector {
  public static void injectHubProxy(SaleOrderToInvoiceActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }

  public static void injectSaleOrderLoader(SaleOrderToInvoiceActivity instance, SaleOrderLoader saleOrderLoader) {
    instance.saleOrderLoader = saleOrderLoader;
  }

  public static void injectTotalsCalculator(SaleOrderToInvoiceActivity instance, TotalsCalculator totalsCalculator) {
    instance.totalsCalculator = totalsCalculator;
  }
}
