package icg.android.bakery;

import icg.android.database.services.shopWarehouse.DaoShopWarehouse;

/**
 * Writes the BakeryActivity fields the component injects besides those of GuiceActivity (daoShopWarehouse).
 */
public final class BakeryActivity_MembersInjector {
  public static void injectDaoShopWarehouse(BakeryActivity instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }
}
