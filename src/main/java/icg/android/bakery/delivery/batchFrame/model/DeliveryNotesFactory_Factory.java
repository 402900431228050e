/*
 * Dagger factory that builds DeliveryNotesFactory from eight injected dependencies. It stores one
 * Provider per constructor argument; get() asks each provider for a value and passes them all to
 * newInstance, which calls the constructor directly. create wraps the providers into a factory,
 * and the argument order is the same in create, the constructor and newInstance.
 */
package icg.android.bakery.delivery.batchFrame.model;

import dagger.internal.Factory;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeliveryNotesFactory_Factory implements Factory<DeliveryNotesFactory> {
  // Each provider is queried only when get() runs, so what it returns depends on that dependency's
  // binding, not on when the factory was built.
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<User> userProvider;

  private final Provider<LineCalculator> lineCalculatorProvider;

  private final Provider<TotalsCalculator> totalsCalculatorProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  // Only stores the providers; no dependency is resolved here.
  public DeliveryNotesFactory_Factory(Provider<IConfiguration> configurationProvider,
      Provider<DaoSeller> daoSellerProvider, Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoSale> daoSaleProvider, Provider<User> userProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider) {
    this.configurationProvider = configurationProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.userProvider = userProvider;
    this.lineCalculatorProvider = lineCalculatorProvider;
    this.totalsCalculatorProvider = totalsCalculatorProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
  }

  @Override
  public DeliveryNotesFactory get() {
    // Provider values are fetched in constructor-parameter order, and every call builds a new
    // DeliveryNotesFactory.
    return newInstance(configurationProvider.get(), daoSellerProvider.get(), daoDocumentTypeProvider.get(), daoSaleProvider.get(), userProvider.get(), lineCalculatorProvider.get(), totalsCalculatorProvider.get(), cashCountBuilderProvider.get());
  }

  // Static entry point used to obtain the factory; it does the same as calling the constructor.
  public static DeliveryNotesFactory_Factory create(
      Provider<IConfiguration> configurationProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider, Provider<DaoSale> daoSaleProvider,
      Provider<User> userProvider, Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider) {
    return new DeliveryNotesFactory_Factory(configurationProvider, daoSellerProvider, daoDocumentTypeProvider, daoSaleProvider, userProvider, lineCalculatorProvider, totalsCalculatorProvider, cashCountBuilderProvider);
  }

  public static DeliveryNotesFactory newInstance(IConfiguration configuration, DaoSeller daoSeller,
      DaoDocumentType daoDocumentType, DaoSale daoSale, User user, LineCalculator lineCalculator,
      TotalsCalculator totalsCalculator, CashCountBuilder cashCountBuilder) {
    // Builds the object directly from ready values, skipping the providers.
    return new DeliveryNotesFactory(configuration, daoSeller, daoDocumentType, daoSale, user, lineCalculator, totalsCalculator, cashCountBuilder);
  }
}
