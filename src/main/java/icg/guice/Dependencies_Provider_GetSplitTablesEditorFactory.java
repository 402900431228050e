/*
 * Builds a SplitTablesEditor by passing eighteen resolved dependencies to the module's
 * getSplitTablesEditor method. It shares the sale, currency, document-type, tax and price DAOs,
 * calculators, type selector, hub proxy, user and configuration with the split-document factory.
 * It adds room data (DaoRoom, DaoRoomState, RoomLoader), kitchen screen and print managers, a
 * global audit manager and a sale default-values loader. It takes no DaoPos, SaleEditor or
 * SplitDocumentSaver. The constructor or create keeps one Provider per dependency, and get()
 * resolves every one and hands them to the static getSplitTablesEditor, which callers can also use
 * directly.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.split.SplitTablesEditor;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Provider;

/**
 * Factory for the SplitTablesEditor binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetSplitTablesEditorFactory implements Factory<SplitTablesEditor> {
  /**
   * Module object whose getSplitTablesEditor does the actual construction. The same instance is
   * used for every get(), so whatever state it keeps carries over between editors.
   */
  private final Dependencies.Provider module;

  /**
   * Field order follows the module method's parameter order. The constructor, create, get() and
   * the static method all list the eighteen dependencies in this same sequence.
   */
  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoCurrency> daoCurrencyProvider;

  /**
   * DaoRoom is resolved third, while DaoRoomState is a separate provider resolved last of all. The
   * two room DAOs therefore never come from a single provider call.
   */
  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DocumentTypeSelector> documentTypeSelectorProvider;

  private final Provider<LineCalculator> lineCalculatorProvider;

  private final Provider<TotalsCalculator> totalsCalculatorProvider;

  private final Provider<HubProxy> hubProxyProvider;

  /**
   * The parameter named ISaleDefaultValuesLoader in the static method obscures the type of the
   * same name there. Inside that method the simple name means the variable, not the type, wherever
   * both readings are possible.
   */
  private final Provider<ISaleDefaultValuesLoader> ISaleDefaultValuesLoaderProvider;

  private final Provider<RoomLoader> roomLoaderProvider;

  /**
   * The User comes from its provider on each get(). Two editors share one User only if that
   * provider returns the same object each time.
   */
  private final Provider<User> userProvider;

  private final Provider<KitchenScreenManager> kitchenScreenManagerProvider;

  /**
   * The kitchen screen and kitchen print managers are fetched one after the other, right after the
   * user and before the configuration.
   */
  private final Provider<KitchenPrintManager> kitchenPrintManagerProvider;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * GlobalAuditManager is requested from its provider on every get(). Whether editors share one
   * audit manager depends entirely on that provider.
   */
  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<DaoRoomState> daoRoomStateProvider;

  /**
   * Keeps the providers without calling or null-checking them. A null provider surfaces only as a
   * NullPointerException when get() reaches it.
   */
  public Dependencies_Provider_GetSplitTablesEditorFactory(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoCurrency> daoCurrencyProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoTax> daoTaxProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DocumentTypeSelector> documentTypeSelectorProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider, Provider<HubProxy> hubProxyProvider,
      Provider<ISaleDefaultValuesLoader> ISaleDefaultValuesLoaderProvider,
      Provider<RoomLoader> roomLoaderProvider, Provider<User> userProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<KitchenPrintManager> kitchenPrintManagerProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<DaoRoomState> daoRoomStateProvider) {
    // Plain assignments only. No DAO or manager is touched until get() is called.
    this.module = module;
    this.daoSaleProvider = daoSaleProvider;
    this.daoCurrencyProvider = daoCurrencyProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.documentTypeSelectorProvider = documentTypeSelectorProvider;
    this.lineCalculatorProvider = lineCalculatorProvider;
    this.totalsCalculatorProvider = totalsCalculatorProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.ISaleDefaultValuesLoaderProvider = ISaleDefaultValuesLoaderProvider;
    this.roomLoaderProvider = roomLoaderProvider;
    this.userProvider = userProvider;
    this.kitchenScreenManagerProvider = kitchenScreenManagerProvider;
    this.kitchenPrintManagerProvider = kitchenPrintManagerProvider;
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    // daoRoomStateProvider is the last field and the last argument in all four signatures. A
    // dependency appended after it has to be added at the end in each of those four places.
    this.daoRoomStateProvider = daoRoomStateProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public SplitTablesEditor get() {
    // Arguments are evaluated left to right, so the eighteen providers are asked in field order,
    // from daoSaleProvider to daoRoomStateProvider. An exception from any one of them stops the
    // rest from being asked and skips the module call.
    return getSplitTablesEditor(module, daoSaleProvider.get(), daoCurrencyProvider.get(),
        daoRoomProvider.get(), daoDocumentTypeProvider.get(), daoTaxProvider.get(),
        daoPricesProvider.get(), documentTypeSelectorProvider.get(), lineCalculatorProvider.get(),
        totalsCalculatorProvider.get(), hubProxyProvider.get(),
        ISaleDefaultValuesLoaderProvider.get(), roomLoaderProvider.get(), userProvider.get(),
        kitchenScreenManagerProvider.get(), kitchenPrintManagerProvider.get(),
        configurationProvider.get(), globalAuditManagerProvider.get(), daoRoomStateProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetSplitTablesEditorFactory create(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoCurrency> daoCurrencyProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoTax> daoTaxProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DocumentTypeSelector> documentTypeSelectorProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<TotalsCalculator> totalsCalculatorProvider, Provider<HubProxy> hubProxyProvider,
      Provider<ISaleDefaultValuesLoader> ISaleDefaultValuesLoaderProvider,
      Provider<RoomLoader> roomLoaderProvider, Provider<User> userProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<KitchenPrintManager> kitchenPrintManagerProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<DaoRoomState> daoRoomStateProvider) {
    // All eighteen provider types are distinct, so putting an argument in the wrong position fails
    // to compile rather than feeding the editor the wrong dependency.
    return new Dependencies_Provider_GetSplitTablesEditorFactory(module, daoSaleProvider,
        daoCurrencyProvider, daoRoomProvider, daoDocumentTypeProvider, daoTaxProvider,
        daoPricesProvider, documentTypeSelectorProvider, lineCalculatorProvider,
        totalsCalculatorProvider, hubProxyProvider, ISaleDefaultValuesLoaderProvider,
        roomLoaderProvider, userProvider, kitchenScreenManagerProvider, kitchenPrintManagerProvider,
        configurationProvider, globalAuditManagerProvider, daoRoomStateProvider);
  }

  /**
   * Lets callers build a SplitTablesEditor from values they have already resolved.
   */
  public static SplitTablesEditor getSplitTablesEditor(Dependencies.Provider instance,
      DaoSale daoSale, DaoCurrency daoCurrency, DaoRoom daoRoom, DaoDocumentType daoDocumentType,
      DaoTax daoTax, DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector,
      LineCalculator lineCalculator, TotalsCalculator totalsCalculator, HubProxy hubProxy,
      ISaleDefaultValuesLoader ISaleDefaultValuesLoader, RoomLoader roomLoader, User user,
      KitchenScreenManager kitchenScreenManager, KitchenPrintManager kitchenPrintManager,
      IConfiguration configuration, GlobalAuditManager globalAuditManager,
      DaoRoomState daoRoomState) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getSplitTablesEditor(daoSale,
        daoCurrency, daoRoom, daoDocumentType, daoTax, daoPrices, documentTypeSelector,
        lineCalculator, totalsCalculator, hubProxy, ISaleDefaultValuesLoader, roomLoader, user,
        kitchenScreenManager, kitchenPrintManager, configuration, globalAuditManager,
        daoRoomState));
  }
}
