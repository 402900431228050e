package icg.android.bakery.production;

import icg.android.database.services.shopWarehouse.DaoShopWarehouse;

/**
 * Writes the ProductionActivity fields the component injects besides those of GuiceActivity (productionOrderFactory, daoShopWarehouse).
 */
public final class ProductionActivity_MembersInjector {
  public static void injectProductionOrderFactory(ProductionActivity instance, ProductionOrderFactory productionOrderFactory) {
    instance.productionOrderFactory = productionOrderFactory;
  }

  public static void injectDaoShopWarehouse(ProductionActivity instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }
}
