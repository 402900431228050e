/*
 * Builds a DocumentDataProvider for a Dagger graph by delegating to getDataProvider on a
 * Dependencies.Provider module, which receives twenty values resolved from the providers held
 * here. The constructor and create only store the module and those providers. Each get() call
 * resolves all twenty in declared order and passes them to the static getDataProvider helper. That
 * helper invokes the module method and throws if it returns null. No instance is kept, so every
 * get() goes through the module method again, and the caller gets whatever that method returns on
 * that call.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Provider;

/**
 * Factory for the DocumentDataProvider binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetDataProviderFactory implements Factory<DocumentDataProvider> {
  /**
   * Reused by every get() call, so any state held by the module is shared by all data providers
   * built here.
   */
  private final Dependencies.Provider module;

  /**
   * Each of the twenty provider fields is asked exactly once per get() call. Whether it hands back
   * a fresh or a shared object is decided by that provider, not by this class.
   */
  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<DaoCurrency> daoCurrencyProvider;

  private final Provider<CashBoxDescriptor> cashBoxDescriptorProvider;

  private final Provider<DaoShop> daoShopProvider;

  /**
   * Kept apart from daoDocumentTypeProvider below. The two fill different parameters of the module
   * method, the eighth and the twentieth, and because their types differ, swapping them would not
   * compile.
   */
  private final Provider<DaoDocType> daoDocTypeProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<ModifierGroupsLoader> modifierGroupsLoaderProvider;

  private final Provider<IPaymentGatewayUtils> iPaymentGatewayUtilsProvider;

  private final Provider<LineCalculator> lineCalculatorProvider;

  private final Provider<CurrencyChanger> currencyChangerProvider;

  private final Provider<DaoDiscountReasons> daoDiscountReasonsProvider;

  private final Provider<ServiceTypeLoader> serviceTypeLoaderProvider;

  /**
   * Resolved seventeenth, after the service type loader and before the service type manager, which
   * matches the parameter order of the module method.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  /**
   * Takes the module first, then the twenty providers in the same order that get() resolves them.
   * None of them is checked for null here.
   */
  public Dependencies_Provider_GetDataProviderFactory(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoCurrency> daoCurrencyProvider,
      Provider<CashBoxDescriptor> cashBoxDescriptorProvider, Provider<DaoShop> daoShopProvider,
      Provider<DaoDocType> daoDocTypeProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<ModifierGroupsLoader> modifierGroupsLoaderProvider,
      Provider<IPaymentGatewayUtils> iPaymentGatewayUtilsProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<CurrencyChanger> currencyChangerProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<ServiceTypeLoader> serviceTypeLoaderProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider) {
    // Assignments only; no provider is called, so building the factory creates none of the twenty
    // dependencies.
    this.module = module;
    this.daoSaleProvider = daoSaleProvider;
    this.daoProductProvider = daoProductProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.daoCurrencyProvider = daoCurrencyProvider;
    this.cashBoxDescriptorProvider = cashBoxDescriptorProvider;
    this.daoShopProvider = daoShopProvider;
    this.daoDocTypeProvider = daoDocTypeProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;
    this.modifierGroupsLoaderProvider = modifierGroupsLoaderProvider;
    this.iPaymentGatewayUtilsProvider = iPaymentGatewayUtilsProvider;
    this.lineCalculatorProvider = lineCalculatorProvider;
    this.currencyChangerProvider = currencyChangerProvider;
    this.daoDiscountReasonsProvider = daoDiscountReasonsProvider;
    this.serviceTypeLoaderProvider = serviceTypeLoaderProvider;
    this.configurationProvider = configurationProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public DocumentDataProvider get() {
    // Arguments are evaluated left to right, so the providers run in field order. If the tenth,
    // daoPaymentMeanProvider, throws, the remaining ten providers are skipped and the module
    // method never runs. A null returned by any provider is passed through unchanged; only the
    // module method's own result is null-checked.
    return getDataProvider(module, daoSaleProvider.get(), daoProductProvider.get(),
        daoRoomProvider.get(), daoTaxProvider.get(), daoCurrencyProvider.get(),
        cashBoxDescriptorProvider.get(), daoShopProvider.get(), daoDocTypeProvider.get(),
        daoSellerProvider.get(), daoPaymentMeanProvider.get(), modifierGroupsLoaderProvider.get(),
        iPaymentGatewayUtilsProvider.get(), lineCalculatorProvider.get(),
        currencyChangerProvider.get(), daoDiscountReasonsProvider.get(),
        serviceTypeLoaderProvider.get(), configurationProvider.get(),
        serviceTypeManagerProvider.get(), daoDynamicFieldsProvider.get(),
        daoDocumentTypeProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetDataProviderFactory create(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoCurrency> daoCurrencyProvider,
      Provider<CashBoxDescriptor> cashBoxDescriptorProvider, Provider<DaoShop> daoShopProvider,
      Provider<DaoDocType> daoDocTypeProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<ModifierGroupsLoader> modifierGroupsLoaderProvider,
      Provider<IPaymentGatewayUtils> iPaymentGatewayUtilsProvider,
      Provider<LineCalculator> lineCalculatorProvider,
      Provider<CurrencyChanger> currencyChangerProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<ServiceTypeLoader> serviceTypeLoaderProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider) {
    // Forwards to the constructor with the arguments in the same order, so the resolution order in
    // get() is the same whichever way the factory was made.
    return new Dependencies_Provider_GetDataProviderFactory(module, daoSaleProvider,
        daoProductProvider, daoRoomProvider, daoTaxProvider, daoCurrencyProvider,
        cashBoxDescriptorProvider, daoShopProvider, daoDocTypeProvider, daoSellerProvider,
        daoPaymentMeanProvider, modifierGroupsLoaderProvider, iPaymentGatewayUtilsProvider,
        lineCalculatorProvider, currencyChangerProvider, daoDiscountReasonsProvider,
        serviceTypeLoaderProvider, configurationProvider, serviceTypeManagerProvider,
        daoDynamicFieldsProvider, daoDocumentTypeProvider);
  }

  /**
   * Lets callers build a DocumentDataProvider from values they have already resolved.
   */
  public static DocumentDataProvider getDataProvider(Dependencies.Provider instance,
      DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, DaoTax daoTax,
      DaoCurrency daoCurrency, CashBoxDescriptor cashBoxDescriptor, DaoShop daoShop,
      DaoDocType daoDocType, DaoSeller daoSeller, DaoPaymentMean daoPaymentMean,
      ModifierGroupsLoader modifierGroupsLoader, IPaymentGatewayUtils iPaymentGatewayUtils,
      LineCalculator lineCalculator, CurrencyChanger currencyChanger,
      DaoDiscountReasons daoDiscountReasons, ServiceTypeLoader serviceTypeLoader,
      IConfiguration configuration, ServiceTypeManager serviceTypeManager,
      DaoDynamicFields daoDynamicFields, DaoDocumentType daoDocumentType) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getDataProvider(daoSale, daoProduct,
        daoRoom, daoTax, daoCurrency, cashBoxDescriptor, daoShop, daoDocType, daoSeller,
        daoPaymentMean, modifierGroupsLoader, iPaymentGatewayUtils, lineCalculator, currencyChanger,
        daoDiscountReasons, serviceTypeLoader, configuration, serviceTypeManager, daoDynamicFields,
        daoDocumentType));
  }
}
