/*
 * Builds a SaleCombineEditor from twelve dependencies: configuration, sale, currency,
 * document-type, tax, price and service access, a document type selector, line and totals
 * calculators, and a hub proxy and a local proxy. Construction only stores the module and the
 * providers. Each get() resolves all twelve in the module method's parameter order and passes them
 * to Dependencies.Provider.getSaleCombineEditor via the static helper, which throws
 * NullPointerException on a null result. No built editor is cached, so two get() calls give
 * whatever two module calls return.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.saleCombine.SaleCombineEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Provider;

/**
 * Factory for the SaleCombineEditor binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetSaleCombineEditorFactory implements Factory<SaleCombineEditor> {
  /**
   * The one module instance used by every get(). Its getSaleCombineEditor decides what the editor
   * does with the twelve values.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoCurrency> daoCurrencyProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DocumentTypeSelector> documentTypeSelectorProvider;

  /**
   * LineCalculator has its own factory in this package, which takes a DaoTax and an
   * IConfiguration. This factory also receives those two types directly, through daoTaxProvider
   * and configurationProvider.
   */
  private final Provider<LineCalculator> lineCalculatorProvider;

  private final Provider<TotalsCalculator> totalsCalculatorProvider;

  /**
   * Both hubProxy and localProxy are resolved on every get() regardless of which one the editor
   * later uses. Resolving one therefore costs the same as resolving the other.
   */
  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<LocalProxy> localProxyProvider;

  private final Provider<DaoService> daoServiceProvider;

  /**
   * The parameter order is mirrored in create and in the module method. Since get() forwards the
   * values by position, any reorder must be applied to all three.
   */
  public Dependencies_Provider_GetSaleCombineEditorFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DaoCurrency> daoCurrencyProvider, Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoTax> daoTaxProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DocumentTypeSelector> documentTypeSelectorProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider, Provider<HubProxy> hubProxyProvider,
      Provider<LocalProxy> localProxyProvider, Provider<DaoService> daoServiceProvider) {
    // Only references are kept, with no null checks. A null provider is detected at the first
    // get() as a NullPointerException.
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.daoCurrencyProvider = daoCurrencyProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.documentTypeSelectorProvider = documentTypeSelectorProvider;
    this.lineCalculatorProvider = lineCalculatorProvider;
    this.totalsCalculatorProvider = totalsCalculatorProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.localProxyProvider = localProxyProvider;
    this.daoServiceProvider = daoServiceProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public SaleCombineEditor get() {
    // The arguments are evaluated left to right, from configuration to daoService. If
    // documentTypeSelector, the seventh, throws, the last five providers are not called and no
    // editor is built. A full call makes twelve provider lookups and one module call.
    return getSaleCombineEditor(module, configurationProvider.get(), daoSaleProvider.get(),
        daoCurrencyProvider.get(), daoDocumentTypeProvider.get(), daoTaxProvider.get(),
        daoPricesProvider.get(), documentTypeSelectorProvider.get(), lineCalculatorProvider.get(),
        totalsCalculatorProvider.get(), hubProxyProvider.get(), localProxyProvider.get(),
        daoServiceProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetSaleCombineEditorFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DaoCurrency> daoCurrencyProvider, Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoTax> daoTaxProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DocumentTypeSelector> documentTypeSelectorProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider, Provider<HubProxy> hubProxyProvider,
      Provider<LocalProxy> localProxyProvider, Provider<DaoService> daoServiceProvider) {
    // Passes the arguments straight to the constructor. Each call returns a new, independent
    // factory over the same providers.
    return new Dependencies_Provider_GetSaleCombineEditorFactory(module, configurationProvider,
        daoSaleProvider, daoCurrencyProvider, daoDocumentTypeProvider, daoTaxProvider,
        daoPricesProvider, documentTypeSelectorProvider, lineCalculatorProvider,
        totalsCalculatorProvider, hubProxyProvider, localProxyProvider, daoServiceProvider);
  }

  /**
   * Lets callers build a SaleCombineEditor from values they have already resolved.
   */
  public static SaleCombineEditor getSaleCombineEditor(Dependencies.Provider instance,
      IConfiguration configuration, DaoSale daoSale, DaoCurrency daoCurrency,
      DaoDocumentType daoDocumentType, DaoTax daoTax, DaoPrices daoPrices,
      DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator,
      TotalsCalculator totalsCalculator, HubProxy hubProxy, LocalProxy localProxy,
      DaoService daoService) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getSaleCombineEditor(configuration,
        daoSale, daoCurrency, daoDocumentType, daoTax, daoPrices, documentTypeSelector,
        lineCalculator, totalsCalculator, hubProxy, localProxy, daoService));
  }
}
