/*
 * Supplies SalesOnHoldServiceLocal objects to the Dagger graph via the getSalesOnHoldServiceLocal
 * method of a Dependencies.Provider module. Each get() resolves a DaoSale and a DaoHub from its
 * providers and passes both, with the module, to the static getSalesOnHoldServiceLocal, which
 * rejects a null result.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.hub.SalesOnHoldServiceLocal;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Provider;

/**
 * Factory for the SalesOnHoldServiceLocal binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetSalesOnHoldServiceLocalFactory implements Factory<SalesOnHoldServiceLocal> {
  /**
   * Builds every result; it is set once and reused.
   */
  private final Dependencies.Provider module;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoHub> daoHubProvider;

  /**
   * Keeps the providers unresolved until get() runs.
   */
  public Dependencies_Provider_GetSalesOnHoldServiceLocalFactory(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoHub> daoHubProvider) {
    this.module = module;
    this.daoSaleProvider = daoSaleProvider;
    this.daoHubProvider = daoHubProvider;
  }

  @Override
  public SalesOnHoldServiceLocal get() {
    // DaoSale is resolved before DaoHub. Because this factory caches nothing, each call goes back
    // to both providers and to the module.
    return getSalesOnHoldServiceLocal(module, daoSaleProvider.get(), daoHubProvider.get());
  }

  /**
   * Same as the constructor, with the same argument order.
   */
  public static Dependencies_Provider_GetSalesOnHoldServiceLocalFactory create(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoHub> daoHubProvider) {
    return new Dependencies_Provider_GetSalesOnHoldServiceLocalFactory(module, daoSaleProvider,
        daoHubProvider);
  }

  /**
   * Lets callers build a SalesOnHoldServiceLocal from values they have already resolved.
   */
  public static SalesOnHoldServiceLocal getSalesOnHoldServiceLocal(Dependencies.Provider instance,
      DaoSale daoSale, DaoHub daoHub) {
    // A null module result raises NullPointerException instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.getSalesOnHoldServiceLocal(daoSale,
        daoHub));
  }
}
