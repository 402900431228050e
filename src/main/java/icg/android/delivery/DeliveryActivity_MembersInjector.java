/*
 * Static setters, one per dependency, each assigning its argument straight to a DeliveryActivity
 * field with no null check, so they can run in any order.
 */
package icg.android.delivery;

import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.external.module.documentAPI.DocumentApiController;

/**
 * Writes the fields DeliveryActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class DeliveryActivity_MembersInjector {
  /**
   * Writing the field from this class needs controller and the other injected fields to stay
   * non-private in DeliveryActivity, or these setters stop compiling.
   */
  public static void injectController(DeliveryActivity instance, DeliveryController controller) {
    instance.controller = controller;
  }

  public static void injectDocumentApiController(DeliveryActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectShopListLoader(DeliveryActivity instance, ShopListLoader shopListLoader) {
    instance.shopListLoader = shopListLoader;
  }

  public static void injectServiceTypeManager(DeliveryActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
}
