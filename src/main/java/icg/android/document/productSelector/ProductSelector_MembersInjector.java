/*
 * Writes each of a ProductSelector's six injected dependencies straight into its field, with one
 * static method per field, storing the argument as given. The assignments reach the fields
 * directly from the same package, so those fields must stay non-private. No method reads another
 * field, so they can be called in any order. Calling one again replaces the stored value.
 */
package icg.android.document.productSelector;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.models.schedule.HistoryProductsLoader;
import icg.android.database.models.schedule.ServicesLoader;
import icg.android.database.services.product.DaoProduct;

/**
 * Writes the selector's injected fields.
 */
public final class ProductSelector_MembersInjector {
  public static void injectConfiguration(ProductSelector instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectDaoProduct(ProductSelector instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectProductLoader(ProductSelector instance, FamilyProductLoader productLoader) {
    instance.productLoader = productLoader;
  }

  public static void injectServicesLoader(ProductSelector instance, ServicesLoader servicesLoader) {
    instance.servicesLoader = servicesLoader;
  }

  public static void injectHistoryLoader(ProductSelector instance, HistoryProductsLoader historyLoader) {
    instance.historyLoader = historyLoader;
  }

  public static void injectGlobalAuditManager(ProductSelector instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
