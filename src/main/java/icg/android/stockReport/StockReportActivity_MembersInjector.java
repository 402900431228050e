package icg.android.stockReport;

import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;

/**
 * Writes the fields StockReportActivity receives by injection (daoProduct, daoShopWarehouse); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class StockReportActivity_MembersInjector {
  public static void injectDaoProduct(StockReportActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectDaoShopWarehouse(StockReportActivity instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }
}
