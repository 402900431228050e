package icg.android.purchaseOrder;

import icg.android.database.models.orderReceive.PurchaseOrderController;

/**
 * Writes the field PurchaseOrderActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class PurchaseOrderActivity_MembersInjector {
  public static void injectController(PurchaseOrderActivity instance, PurchaseOrderController controller) {
    instance.controller = controller;
  }
}
