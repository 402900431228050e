/*
 * Builds a KitchenScreenManager by passing twelve resolved dependencies to
 * Dependencies.Provider.getKitchenScreenManager. The constructor or create only stores the module
 * and one javax.inject.Provider per dependency, and nothing is resolved until get() runs. Each
 * get() pulls one value from every provider, in the module method's parameter order, and routes
 * them through the static getKitchenScreenManager, which rejects a null result. The only state is
 * the final fields, so one instance can be shared and called repeatedly.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.other.IKitchenScreenService;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.kitchenScreen.DaoKitchenScreen;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Provider;

/**
 * Factory for the KitchenScreenManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetKitchenScreenManagerFactory implements Factory<KitchenScreenManager> {
  /**
   * The module whose getKitchenScreenManager does the real construction. Every get() calls this
   * same object, so any state it keeps is seen by every manager built here.
   */
  private final Dependencies.Provider module;

  /**
   * Each provider field below is queried exactly once per get(). The provider, not this class,
   * decides whether that returns a new object or a shared one.
   */
  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoKitchenScreen> daoKitchenScreenProvider;

  private final Provider<DaoHioScreen> daoHioScreenProvider;

  private final Provider<IKitchenScreenService> kitchenScreenServiceProvider;

  private final Provider<DaoKitchenPrint> daoKitchenPrintProvider;

  private final Provider<DaoHub> daoHubProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Supplies the IHioScreenClientFactory itself, which get() forwards to the module method without
   * calling anything on it.
   */
  private final Provider<IHioScreenClientFactory> hioScreenClientFactoryProvider;

  /**
   * The parameters follow the module method's parameter order, and create takes the identical
   * list. Keeping the three in step is what lets get() forward the values by position.
   */
  public Dependencies_Provider_GetKitchenScreenManagerFactory(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<IConfiguration> configurationProvider,
      Provider<DaoKitchenScreen> daoKitchenScreenProvider,
      Provider<DaoHioScreen> daoHioScreenProvider,
      Provider<IKitchenScreenService> kitchenScreenServiceProvider,
      Provider<DaoKitchenPrint> daoKitchenPrintProvider, Provider<DaoHub> daoHubProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<IHioScreenClientFactory> hioScreenClientFactoryProvider) {
    // Only references are stored and none are checked for null. A null module or provider is
    // therefore not reported here but as a NullPointerException on the first get().
    this.module = module;
    this.daoSaleProvider = daoSaleProvider;
    this.daoProductProvider = daoProductProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.configurationProvider = configurationProvider;
    this.daoKitchenScreenProvider = daoKitchenScreenProvider;
    this.daoHioScreenProvider = daoHioScreenProvider;
    this.kitchenScreenServiceProvider = kitchenScreenServiceProvider;
    this.daoKitchenPrintProvider = daoKitchenPrintProvider;
    this.daoHubProvider = daoHubProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.hioScreenClientFactoryProvider = hioScreenClientFactoryProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public KitchenScreenManager get() {
    // Java evaluates arguments left to right, so the providers run from daoSale to
    // hioScreenClientFactory. If the fifth one (daoKitchenScreen) throws, the last seven are never
    // queried and the module method is not called. Two get() calls make 24 provider calls and two
    // module calls.
    return getKitchenScreenManager(module, daoSaleProvider.get(), daoProductProvider.get(),
        daoRoomProvider.get(), configurationProvider.get(), daoKitchenScreenProvider.get(),
        daoHioScreenProvider.get(), kitchenScreenServiceProvider.get(),
        daoKitchenPrintProvider.get(), daoHubProvider.get(), globalAuditManagerProvider.get(),
        serviceTypeManagerProvider.get(), hioScreenClientFactoryProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetKitchenScreenManagerFactory create(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<IConfiguration> configurationProvider,
      Provider<DaoKitchenScreen> daoKitchenScreenProvider,
      Provider<DaoHioScreen> daoHioScreenProvider,
      Provider<IKitchenScreenService> kitchenScreenServiceProvider,
      Provider<DaoKitchenPrint> daoKitchenPrintProvider, Provider<DaoHub> daoHubProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<IHioScreenClientFactory> hioScreenClientFactoryProvider) {
    // Returns a new factory on every call with nothing cached. Two create calls with the same
    // providers give two separate factories that behave the same.
    return new Dependencies_Provider_GetKitchenScreenManagerFactory(module, daoSaleProvider,
        daoProductProvider, daoRoomProvider, configurationProvider, daoKitchenScreenProvider,
        daoHioScreenProvider, kitchenScreenServiceProvider, daoKitchenPrintProvider, daoHubProvider,
        globalAuditManagerProvider, serviceTypeManagerProvider, hioScreenClientFactoryProvider);
  }

  /**
   * Lets callers build a KitchenScreenManager from values they have already resolved.
   */
  public static KitchenScreenManager getKitchenScreenManager(Dependencies.Provider instance,
      DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, IConfiguration configuration,
      DaoKitchenScreen daoKitchenScreen, DaoHioScreen daoHioScreen,
      IKitchenScreenService kitchenScreenService, DaoKitchenPrint daoKitchenPrint, DaoHub daoHub,
      GlobalAuditManager globalAuditManager, ServiceTypeManager serviceTypeManager,
      IHioScreenClientFactory hioScreenClientFactory) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getKitchenScreenManager(daoSale,
        daoProduct, daoRoom, configuration, daoKitchenScreen, daoHioScreen, kitchenScreenService,
        daoKitchenPrint, daoHub, globalAuditManager, serviceTypeManager, hioScreenClientFactory));
  }
}
