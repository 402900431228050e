/*
 * Builds KDSOrderListController objects for Dagger from five providers: configuration,
 * screen-order, order-header and order-line DAOs, and the sale DAO. The factory keeps the
 * providers, and each get() pulls one value from each of them and passes the five values to
 * newInstance, which calls the controller constructor in the same argument order. create is the
 * static entry point that wraps a set of providers.
 */
package src.icg.android.hioscreen.controllers;

import dagger.internal.Factory;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Provider;

import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;

public final class KDSOrderListController_Factory implements Factory<KDSOrderListController> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoScreenOrder> daoScreenOrderProvider;

  private final Provider<DaoScreenOrderHeader> daoOrderHeaderProvider;

  private final Provider<DaoScreenOrderLine> daoOrderLineProvider;

  private final Provider<DaoSale> daoSaleProvider;

  public KDSOrderListController_Factory(Provider<IConfiguration> configurationProvider,
      Provider<DaoScreenOrder> daoScreenOrderProvider,
      Provider<DaoScreenOrderHeader> daoOrderHeaderProvider,
      Provider<DaoScreenOrderLine> daoOrderLineProvider, Provider<DaoSale> daoSaleProvider) {
    this.configurationProvider = configurationProvider;
    this.daoScreenOrderProvider = daoScreenOrderProvider;
    this.daoOrderHeaderProvider = daoOrderHeaderProvider;
    this.daoOrderLineProvider = daoOrderLineProvider;
    this.daoSaleProvider = daoSaleProvider;
  }

  /**
   * Asks every provider again on each call, so whether two controllers share a DAO or
   * configuration depends only on how those providers are bound.
   */
  @Override
  public KDSOrderListController get() {
    return newInstance(configurationProvider.get(), daoScreenOrderProvider.get(), daoOrderHeaderProvider.get(), daoOrderLineProvider.get(), daoSaleProvider.get());
  }

  public static KDSOrderListController_Factory create(
      Provider<IConfiguration> configurationProvider,
      Provider<DaoScreenOrder> daoScreenOrderProvider,
      Provider<DaoScreenOrderHeader> daoOrderHeaderProvider,
      Provider<DaoScreenOrderLine> daoOrderLineProvider, Provider<DaoSale> daoSaleProvider) {
    return new KDSOrderListController_Factory(configurationProvider, daoScreenOrderProvider, daoOrderHeaderProvider, daoOrderLineProvider, daoSaleProvider);
  }

  /**
   * Lets callers build the controller straight from values they already have, with no providers.
   */
  public static KDSOrderListController newInstance(IConfiguration configuration,
      DaoScreenOrder daoScreenOrder, DaoScreenOrderHeader daoOrderHeader,
      DaoScreenOrderLine daoOrderLine, DaoSale daoSale) {
    return new KDSOrderListController(configuration, daoScreenOrder, daoOrderHeader, daoOrderLine, daoSale);
  }
}
