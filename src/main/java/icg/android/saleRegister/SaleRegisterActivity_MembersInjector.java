package icg.android.saleRegister;

import icg.android.database.services.product.DaoProduct;

/**
 * Writes the fields SaleRegisterActivity receives by injection (daoProduct); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class SaleRegisterActivity_MembersInjector {
  public static void injectDaoProduct(SaleRegisterActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }
}
