/*
 * Supplies LocalServer instances for dagger by holding one Provider for each constructor
 * dependency. Each get resolves all four providers, so every call returns a new server built with
 * the injecting constructor.
 */
package icg.android.nanohttpd;

import dagger.internal.Factory;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.android.database.models.saleOnHold.NetServerProxy;

import javax.inject.Provider;

public final class LocalServer_Factory implements Factory<LocalServer> {
  private final Provider<NetServerProxy> proxyProvider;

  private final Provider<DoorControlProxy> doorControlProxyProvider;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  public LocalServer_Factory(Provider<NetServerProxy> proxyProvider,
      Provider<DoorControlProxy> doorControlProxyProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    this.proxyProvider = proxyProvider;
    this.doorControlProxyProvider = doorControlProxyProvider;
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
  }

  @Override
  public LocalServer get() {
    // The dependencies are fetched from their providers at call time, in constructor order, and
    // are never cached.
    return newInstance(proxyProvider.get(), doorControlProxyProvider.get(), configurationProvider.get(), globalAuditManagerProvider.get());
  }

  public static LocalServer_Factory create(Provider<NetServerProxy> proxyProvider,
      Provider<DoorControlProxy> doorControlProxyProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    return new LocalServer_Factory(proxyProvider, doorControlProxyProvider, configurationProvider, globalAuditManagerProvider);
  }

  /**
   * Static entry point that skips the providers, for callers that already hold the four
   * dependencies.
   */
  public static LocalServer newInstance(NetServerProxy proxy, DoorControlProxy doorControlProxy,
      IConfiguration configuration, GlobalAuditManager globalAuditManager) {
    return new LocalServer(proxy, doorControlProxy, configuration, globalAuditManager);
  }
}
