/*
 * Writes each of ScaleProductSelector's three injected dependencies (configuration, product DAO
 * and family loader) directly into its package-visible field, storing the argument as given. The
 * methods are independent and can run in any order.
 */
package icg.android.document.productSelector;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.services.product.DaoProduct;

/**
 * Writes the selector's injected fields.
 */
public final class ScaleProductSelector_MembersInjector {
  public static void injectConfiguration(ScaleProductSelector instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectDaoProduct(ScaleProductSelector instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectProductLoader(ScaleProductSelector instance, FamilyProductLoader productLoader) {
    instance.productLoader = productLoader;
  }
}
