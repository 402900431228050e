/*
 * Supplies PaymentGatewayUtils objects to the Dagger graph through the getPaymentGatewayUtils
 * method of a Dependencies.Provider module. Each get() resolves a configuration, a
 * PaymentGatewayLoader, an ExternalModuleProvider and a GlobalAuditManager from its providers. It
 * then hands them, with the module, to the static getPaymentGatewayUtils, which rejects a null
 * result.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;

import javax.inject.Provider;

/**
 * Factory for the PaymentGatewayUtils binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetPaymentGatewayUtilsFactory implements Factory<PaymentGatewayUtils> {
  /**
   * Builds every PaymentGatewayUtils; it is fixed at construction.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<PaymentGatewayLoader> paymentGatewayLoaderProvider;

  /**
   * Despite its name, this field is a Provider that yields ExternalModuleProvider objects; in the
   * static method further down, the parameter with the same name is an ExternalModuleProvider
   * itself.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Called on each get(), so the GlobalAuditManager used is whatever this provider returns at that
   * moment.
   */
  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * Only stores the five references; no provider is called until get().
   */
  public Dependencies_Provider_GetPaymentGatewayUtilsFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<PaymentGatewayLoader> paymentGatewayLoaderProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.paymentGatewayLoaderProvider = paymentGatewayLoaderProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
  }

  @Override
  public PaymentGatewayUtils get() {
    // Resolution order is configuration, gateway loader, external module provider, then audit
    // manager. Each of them is resolved again on every call, because this factory keeps no
    // instance.
    return getPaymentGatewayUtils(module, configurationProvider.get(),
        paymentGatewayLoaderProvider.get(), externalModuleProvider.get(),
        globalAuditManagerProvider.get());
  }

  /**
   * Equivalent to the constructor, taking the same arguments in the same order.
   */
  public static Dependencies_Provider_GetPaymentGatewayUtilsFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<PaymentGatewayLoader> paymentGatewayLoaderProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    return new Dependencies_Provider_GetPaymentGatewayUtilsFactory(module, configurationProvider,
        paymentGatewayLoaderProvider, externalModuleProvider, globalAuditManagerProvider);
  }

  /**
   * Lets callers build a PaymentGatewayUtils from values they have already resolved.
   */
  public static PaymentGatewayUtils getPaymentGatewayUtils(Dependencies.Provider instance,
      IConfiguration configuration, PaymentGatewayLoader paymentGatewayLoader,
      ExternalModuleProvider externalModuleProvider, GlobalAuditManager globalAuditManager) {
    // A null from the module method becomes a NullPointerException here, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(instance.getPaymentGatewayUtils(configuration,
        paymentGatewayLoader, externalModuleProvider, globalAuditManager));
  }
}
