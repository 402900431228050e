package icg.android.purchaseOrderReception;

import icg.android.purchaseOrderReception.logic.PurchaseOrderReceptionController;

/**
 * Writes the field PurchaseOrderReceptionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class PurchaseOrderReceptionActivity_MembersInjector {
  public static void injectController(PurchaseOrderReceptionActivity instance, PurchaseOrderReceptionController controller) {
    instance.controller = controller;
  }
}
