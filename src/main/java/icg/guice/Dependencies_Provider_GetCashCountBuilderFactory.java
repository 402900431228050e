/*
 * Builds a CashCountBuilder by resolving nine dependencies and passing them, together with the
 * module, to Dependencies.Provider.getCashCountBuilder. The constructor and create only store the
 * providers, and each get() resolves all of them again. The static getCashCountBuilder lets a
 * caller skip the providers and pass values it already has. A null result from the module method
 * causes a NullPointerException instead of being returned.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.paymentMean.DaoPaymentMean;

import javax.inject.Provider;

/**
 * Factory for the CashCountBuilder binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetCashCountBuilderFactory implements Factory<CashCountBuilder> {
  /**
   * The module instance whose getCashCountBuilder method actually builds the object.
   */
  private final Dependencies.Provider module;

  /**
   * No provider is called while this factory is being built; each one is first resolved when get()
   * runs.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoCashCountCalculator> daoCashCountCalculatorProvider;

  private final Provider<DaoCashCountGetter> daoCashCountGetterProvider;

  private final Provider<DaoCashCountSetter> daoCashCountSetterProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<IPaymentGatewayUtils> iPaymentGatewayUtilsProvider;

  /**
   * Stores its arguments without checking them, so a null provider only fails later, when get()
   * calls it.
   */
  public Dependencies_Provider_GetCashCountBuilderFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<DaoCashCountCalculator> daoCashCountCalculatorProvider,
      Provider<DaoCashCountGetter> daoCashCountGetterProvider,
      Provider<DaoCashCountSetter> daoCashCountSetterProvider,
      Provider<DaoCashType> daoCashTypeProvider, Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<IPaymentGatewayUtils> iPaymentGatewayUtilsProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.daoCashCountCalculatorProvider = daoCashCountCalculatorProvider;
    this.daoCashCountGetterProvider = daoCashCountGetterProvider;
    this.daoCashCountSetterProvider = daoCashCountSetterProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.iPaymentGatewayUtilsProvider = iPaymentGatewayUtilsProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public CashCountBuilder get() {
    // Java evaluates the arguments left to right, so configuration is resolved first and
    // iPaymentGatewayUtils last. If one provider throws, the providers after it are not called and
    // neither is the module method. The arguments must stay in the same order as the parameters of
    // the module method.
    return getCashCountBuilder(module, configurationProvider.get(),
        daoCashCountCalculatorProvider.get(), daoCashCountGetterProvider.get(),
        daoCashCountSetterProvider.get(), daoCashTypeProvider.get(), daoPaymentMeanProvider.get(),
        hubConfigLoaderProvider.get(), globalAuditManagerProvider.get(),
        iPaymentGatewayUtilsProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetCashCountBuilderFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<DaoCashCountCalculator> daoCashCountCalculatorProvider,
      Provider<DaoCashCountGetter> daoCashCountGetterProvider,
      Provider<DaoCashCountSetter> daoCashCountSetterProvider,
      Provider<DaoCashType> daoCashTypeProvider, Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<IPaymentGatewayUtils> iPaymentGatewayUtilsProvider) {
    // Does the same as the constructor and adds no checks or caching.
    return new Dependencies_Provider_GetCashCountBuilderFactory(module, configurationProvider,
        daoCashCountCalculatorProvider, daoCashCountGetterProvider, daoCashCountSetterProvider,
        daoCashTypeProvider, daoPaymentMeanProvider, hubConfigLoaderProvider,
        globalAuditManagerProvider, iPaymentGatewayUtilsProvider);
  }

  /**
   * Lets callers build a CashCountBuilder from values they have already resolved.
   */
  public static CashCountBuilder getCashCountBuilder(Dependencies.Provider instance,
      IConfiguration configuration, DaoCashCountCalculator daoCashCountCalculator,
      DaoCashCountGetter daoCashCountGetter, DaoCashCountSetter daoCashCountSetter,
      DaoCashType daoCashType, DaoPaymentMean daoPaymentMean, HubConfigLoader hubConfigLoader,
      GlobalAuditManager globalAuditManager, IPaymentGatewayUtils iPaymentGatewayUtils) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getCashCountBuilder(configuration,
        daoCashCountCalculator, daoCashCountGetter, daoCashCountSetter, daoCashType, daoPaymentMean,
        hubConfigLoader, globalAuditManager, iPaymentGatewayUtils));
  }
}
