/*
 * Builds a SplitDocumentEditor by handing fourteen resolved dependencies to the module's
 * getSplitDocumentEditor method. These are the sale, currency, document-type, tax, price and POS
 * DAOs, the type selector, the line and totals calculators, the hub proxy, the configuration, the
 * user, a SaleEditor and a SplitDocumentSaver. The constructor or create keeps one Provider per
 * dependency together with the module. get() pulls one value from every provider and routes them
 * through the static getSplitDocumentEditor, which callers holding the values already can use on
 * their own.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.split.SplitDocumentEditor;
import icg.android.database.models.document.split.SplitDocumentSaver;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Provider;

/**
 * Factory for the SplitDocumentEditor binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetSplitDocumentEditorFactory implements Factory<SplitDocumentEditor> {
  /**
   * Module object whose getSplitDocumentEditor builds the result. It is kept for the factory's
   * whole lifetime, so any state the module holds is seen by every call of get().
   */
  private final Dependencies.Provider module;

  /**
   * Each Provider field matches one parameter of the module method, in the same position. get()
   * reads them in declaration order, so adding or moving a dependency means changing the fields,
   * the constructor, create, get() and the static method together.
   */
  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoCurrency> daoCurrencyProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DocumentTypeSelector> documentTypeSelectorProvider;

  private final Provider<LineCalculator> lineCalculatorProvider;

  private final Provider<TotalsCalculator> totalsCalculatorProvider;

  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<DaoPos> daoPosProvider;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * The User is fetched through its provider on every get(), so successive editors share a User
   * only if that provider hands back the same object each time.
   */
  private final Provider<User> userProvider;

  /**
   * The SaleEditor and SplitDocumentSaver arrive already built from their providers. This factory
   * only passes them to the module and does not create or connect them itself.
   */
  private final Provider<SaleEditor> saleEditorProvider;

  private final Provider<SplitDocumentSaver> splitDocumentSaverProvider;

  /**
   * Stores the providers without calling or null-checking them. A null provider only fails, with
   * NullPointerException, once get() reaches it.
   */
  public Dependencies_Provider_GetSplitDocumentEditorFactory(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoCurrency> daoCurrencyProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoPrices> daoPricesProvider,
      Provider<DocumentTypeSelector> documentTypeSelectorProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider, Provider<HubProxy> hubProxyProvider,
      Provider<DaoPos> daoPosProvider, Provider<IConfiguration> configurationProvider,
      Provider<User> userProvider, Provider<SaleEditor> saleEditorProvider,
      Provider<SplitDocumentSaver> splitDocumentSaverProvider) {
    // Only assignments happen here. No provider is asked for a value until get(), so building the
    // factory touches none of the DAOs.
    this.module = module;
    this.daoSaleProvider = daoSaleProvider;
    this.daoCurrencyProvider = daoCurrencyProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.documentTypeSelectorProvider = documentTypeSelectorProvider;
    this.lineCalculatorProvider = lineCalculatorProvider;
    this.totalsCalculatorProvider = totalsCalculatorProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.daoPosProvider = daoPosProvider;
    this.configurationProvider = configurationProvider;
    this.userProvider = userProvider;
    this.saleEditorProvider = saleEditorProvider;
    this.splitDocumentSaverProvider = splitDocumentSaverProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public SplitDocumentEditor get() {
    // Java evaluates these arguments left to right, so daoSaleProvider is asked first and
    // splitDocumentSaverProvider last. If one provider throws, the later ones are not asked and
    // the module method never runs.
    return getSplitDocumentEditor(module, daoSaleProvider.get(), daoCurrencyProvider.get(),
        daoDocumentTypeProvider.get(), daoTaxProvider.get(), daoPricesProvider.get(),
        documentTypeSelectorProvider.get(), lineCalculatorProvider.get(),
        totalsCalculatorProvider.get(), hubProxyProvider.get(), daoPosProvider.get(),
        configurationProvider.get(), userProvider.get(), saleEditorProvider.get(),
        splitDocumentSaverProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetSplitDocumentEditorFactory create(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoCurrency> daoCurrencyProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoPrices> daoPricesProvider,
      Provider<DocumentTypeSelector> documentTypeSelectorProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider, Provider<HubProxy> hubProxyProvider,
      Provider<DaoPos> daoPosProvider, Provider<IConfiguration> configurationProvider,
      Provider<User> userProvider, Provider<SaleEditor> saleEditorProvider,
      Provider<SplitDocumentSaver> splitDocumentSaverProvider) {
    // All fourteen provider types differ from each other, so a swapped argument here fails to
    // compile instead of wiring the wrong dependency.
    return new Dependencies_Provider_GetSplitDocumentEditorFactory(module, daoSaleProvider,
        daoCurrencyProvider, daoDocumentTypeProvider, daoTaxProvider, daoPricesProvider,
        documentTypeSelectorProvider, lineCalculatorProvider, totalsCalculatorProvider,
        hubProxyProvider, daoPosProvider, configurationProvider, userProvider, saleEditorProvider,
        splitDocumentSaverProvider);
  }

  /**
   * Lets callers build a SplitDocumentEditor from values they have already resolved.
   */
  public static SplitDocumentEditor getSplitDocumentEditor(Dependencies.Provider instance,
      DaoSale daoSale, DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, DaoTax daoTax,
      DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator,
      TotalsCalculator totalsCalculator, HubProxy hubProxy, DaoPos daoPos,
      IConfiguration configuration, User user, SaleEditor saleEditor,
      SplitDocumentSaver splitDocumentSaver) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getSplitDocumentEditor(daoSale,
        daoCurrency, daoDocumentType, daoTax, daoPrices, documentTypeSelector, lineCalculator,
        totalsCalculator, hubProxy, daoPos, configuration, user, saleEditor, splitDocumentSaver));
  }
}
