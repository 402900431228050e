/*
 * Supplies LocalDocumentLoader objects to the Dagger graph by delegating to the
 * getLocalDocumentLoader method of a Dependencies.Provider module. get() resolves five values in a
 * fixed order: configuration, DaoSale, DaoSeller, DaoProduct and ServiceTypeManager. It then
 * passes them, with the module, to the static getLocalDocumentLoader, which returns the module's
 * result only when it is not null.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;

import javax.inject.Provider;

/**
 * Factory for the LocalDocumentLoader binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetLocalDocumentLoaderFactory implements Factory<LocalDocumentLoader> {
  /**
   * Module that builds every loader; it is set once and reused.
   */
  private final Dependencies.Provider module;

  /**
   * Each of the five providers below is called once per get() and never here, so a loader always
   * gets values that are current when it is built.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Parameter order must match the order of the fields that get() reads; the constructor stores
   * them without resolving anything.
   */
  public Dependencies_Provider_GetLocalDocumentLoaderFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DaoSeller> daoSellerProvider, Provider<DaoProduct> daoProductProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.daoProductProvider = daoProductProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
  }

  @Override
  public LocalDocumentLoader get() {
    // Arguments are evaluated left to right, so a failure in an earlier provider, for example
    // DaoSale, means DaoSeller, DaoProduct, ServiceTypeManager and the module method are never
    // reached.
    return getLocalDocumentLoader(module, configurationProvider.get(), daoSaleProvider.get(),
        daoSellerProvider.get(), daoProductProvider.get(), serviceTypeManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same six arguments in the same order.
   */
  public static Dependencies_Provider_GetLocalDocumentLoaderFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DaoSeller> daoSellerProvider, Provider<DaoProduct> daoProductProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    return new Dependencies_Provider_GetLocalDocumentLoaderFactory(module, configurationProvider,
        daoSaleProvider, daoSellerProvider, daoProductProvider, serviceTypeManagerProvider);
  }

  /**
   * Lets callers build a LocalDocumentLoader from values they have already resolved.
   */
  public static LocalDocumentLoader getLocalDocumentLoader(Dependencies.Provider instance,
      IConfiguration configuration, DaoSale daoSale, DaoSeller daoSeller, DaoProduct daoProduct,
      ServiceTypeManager serviceTypeManager) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so no
    // null loader is injected.
    return Preconditions.checkNotNullFromProvides(instance.getLocalDocumentLoader(configuration,
        daoSale, daoSeller, daoProduct, serviceTypeManager));
  }
}
