package icg.android.saleOrder;

import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.saleOnHold.HubProxy;

/**
 * Writes the fields SaleOrderActivity receives by injection (hubProxy, saleOrderEditor, totalsCalculator); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class SaleOrderActivity_MembersInjector {
  public static void injectHubProxy(SaleOrderActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }

  public static void injectSaleOrderEditor(SaleOrderActivity instance, SaleOrderEditor saleOrderEditor) {
    instance.saleOrderEditor = saleOrderEditor;
  }

  public static void injectTotalsCalculator(SaleOrderActivity instance, TotalsCalculator totalsCalculator) {
    instance.totalsCalculator = totalsCalculator;
  }
}
