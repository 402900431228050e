/*
 * Static setters, one per injected field, that write each dependency straight into
 * DeliveryActivity; they work because this class shares the activity's package and those fields
 * have no access modifier.
 */
package icg.android.bakery.delivery;

import icg.android.bakery.delivery.batchFrame.model.DeliveryNotesFactory;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;

/**
 * Writes the DeliveryActivity fields the component injects besides those of GuiceActivity (deliveryNotesFactory, daoShopWarehouse).
 */
public final class DeliveryActivity_MembersInjector {
  public static void injectDeliveryNotesFactory(DeliveryActivity instance, DeliveryNotesFactory deliveryNotesFactory) {
    instance.deliveryNotesFactory = deliveryNotesFactory;
  }

  public static void injectDaoShopWarehouse(DeliveryActivity instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }
}
