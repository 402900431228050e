/*
 * Provides an ExternalModuleProvider to a Dagger graph by calling getExternalModuleProvider on a
 * Dependencies.Provider module. Ten dependencies come from stored providers: a module loader and
 * updater, a dynamic provider, the global audit manager, family, price, area, dynamic-field and
 * sale data access objects, and a receipt editor. Each get() resolves them left to right and hands
 * them to the static helper. That helper calls the module method and throws on a null result. No
 * result is cached, so each get() produces whatever the module method returns at that moment.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.sale.DaoSale;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleLoader;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.ExternalModuleUpdater;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;

import javax.inject.Provider;

/**
 * Factory for the ExternalModuleProvider binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetExternalModuleProviderFactory implements Factory<ExternalModuleProvider> {
  /**
   * A single module instance backs every get() call, so state it keeps carries over between built
   * objects.
   */
  private final Dependencies.Provider module;

  private final Provider<ExternalModuleLoader> externalModuleLoaderProvider;

  private final Provider<ExternalModuleUpdater> externalModuleUpdaterProvider;

  /**
   * Named without the usual Provider suffix, but it is still a Provider wrapping a DynamicProvider
   * and is resolved by get() like the other fields.
   */
  private final Provider<DynamicProvider> dynamicProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<DaoFamily> daoFamilyProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DaoArea> daoAreaProvider;

  /**
   * DaoDynamicFields is also a dependency of the DocumentDataProvider and DynamicSync factories.
   * Each of those factories holds its own provider for it.
   */
  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<DocumentReceiptEditor> documentReceiptEditorProvider;

  private final Provider<DaoSale> daoSaleProvider;

  public Dependencies_Provider_GetExternalModuleProviderFactory(Dependencies.Provider module,
      Provider<ExternalModuleLoader> externalModuleLoaderProvider,
      Provider<ExternalModuleUpdater> externalModuleUpdaterProvider,
      Provider<DynamicProvider> dynamicProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<DaoFamily> daoFamilyProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DaoArea> daoAreaProvider, Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentReceiptEditor> documentReceiptEditorProvider,
      Provider<DaoSale> daoSaleProvider) {
    // Only stores references; no provider is asked for a value until get() runs, and null
    // providers are not rejected here.
    this.module = module;
    this.externalModuleLoaderProvider = externalModuleLoaderProvider;
    this.externalModuleUpdaterProvider = externalModuleUpdaterProvider;
    this.dynamicProvider = dynamicProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.daoFamilyProvider = daoFamilyProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.daoAreaProvider = daoAreaProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.documentReceiptEditorProvider = documentReceiptEditorProvider;
    this.daoSaleProvider = daoSaleProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public ExternalModuleProvider get() {
    // Providers are called in this written order, from the loader to the sale DAO. An exception
    // from one stops the rest and skips the module call. For example, if
    // globalAuditManagerProvider throws, the six providers after it are never asked.
    return getExternalModuleProvider(module, externalModuleLoaderProvider.get(),
        externalModuleUpdaterProvider.get(), dynamicProvider.get(),
        globalAuditManagerProvider.get(), daoFamilyProvider.get(), daoPricesProvider.get(),
        daoAreaProvider.get(), daoDynamicFieldsProvider.get(), documentReceiptEditorProvider.get(),
        daoSaleProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetExternalModuleProviderFactory create(Dependencies.Provider module,
      Provider<ExternalModuleLoader> externalModuleLoaderProvider,
      Provider<ExternalModuleUpdater> externalModuleUpdaterProvider,
      Provider<DynamicProvider> dynamicProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<DaoFamily> daoFamilyProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DaoArea> daoAreaProvider, Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentReceiptEditor> documentReceiptEditorProvider,
      Provider<DaoSale> daoSaleProvider) {
    // Equivalent to the constructor; the argument order must stay aligned with it, since the two
    // Provider-typed parameters of differing generic types would otherwise be assigned to the
    // wrong fields only if their types matched.
    return new Dependencies_Provider_GetExternalModuleProviderFactory(module,
        externalModuleLoaderProvider, externalModuleUpdaterProvider, dynamicProvider,
        globalAuditManagerProvider, daoFamilyProvider, daoPricesProvider, daoAreaProvider,
        daoDynamicFieldsProvider, documentReceiptEditorProvider, daoSaleProvider);
  }

  /**
   * Lets callers build an ExternalModuleProvider from values they have already resolved.
   */
  public static ExternalModuleProvider getExternalModuleProvider(Dependencies.Provider instance,
      ExternalModuleLoader externalModuleLoader, ExternalModuleUpdater externalModuleUpdater,
      DynamicProvider dynamicProvider, GlobalAuditManager globalAuditManager, DaoFamily daoFamily,
      DaoPrices daoPrices, DaoArea daoArea, DaoDynamicFields daoDynamicFields,
      DocumentReceiptEditor documentReceiptEditor, DaoSale daoSale) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getExternalModuleProvider(externalModuleLoader,
        externalModuleUpdater, dynamicProvider, globalAuditManager, daoFamily, daoPrices, daoArea,
        daoDynamicFields, documentReceiptEditor, daoSale));
  }
}
