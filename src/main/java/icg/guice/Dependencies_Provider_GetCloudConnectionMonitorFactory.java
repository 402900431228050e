/*
 * Supplies a CloudConnectionMonitor to a Dagger graph by delegating to the
 * getCloudConnectionMonitor method of a Dependencies.Provider module. The constructor and create
 * only store the module and six providers. Each get() call asks every provider for a value, left
 * to right in declared order, and passes the results to the static helper. That helper calls the
 * module method and rejects a null result. Nothing is cached here, so repeated get() calls run the
 * module method again each time.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.services.CloudConnectionMonitor;

import javax.inject.Provider;

/**
 * Factory for the CloudConnectionMonitor binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetCloudConnectionMonitorFactory implements Factory<CloudConnectionMonitor> {
  /**
   * The same module object serves every get() call, so any state it keeps is shared by all
   * monitors built through this factory.
   */
  private final Dependencies.Provider module;

  /**
   * Providers stay unresolved until this factory's get() runs; nothing is asked of them at
   * construction.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<HubSaleUtils> hubSaleUtilsProvider;

  private final Provider<DaoConfiguration> daoConfigurationProvider;

  private final Provider<MigrationManager> migrationManagerProvider;

  private final Provider<ChannelsManager> channelsManagerProvider;

  public Dependencies_Provider_GetCloudConnectionMonitorFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<HubSaleUtils> hubSaleUtilsProvider,
      Provider<DaoConfiguration> daoConfigurationProvider,
      Provider<MigrationManager> migrationManagerProvider,
      Provider<ChannelsManager> channelsManagerProvider) {
    // No null check is made here; a null provider only surfaces as a NullPointerException when
    // get() invokes it.
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.hubSaleUtilsProvider = hubSaleUtilsProvider;
    this.daoConfigurationProvider = daoConfigurationProvider;
    this.migrationManagerProvider = migrationManagerProvider;
    this.channelsManagerProvider = channelsManagerProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public CloudConnectionMonitor get() {
    // Java evaluates these arguments left to right. If, for example,
    // cashCountBuilderProvider.get() throws, the hubSaleUtils, daoConfiguration, migrationManager
    // and channelsManager providers are never asked, and the module method is not called.
    return getCloudConnectionMonitor(module, configurationProvider.get(),
        cashCountBuilderProvider.get(), hubSaleUtilsProvider.get(), daoConfigurationProvider.get(),
        migrationManagerProvider.get(), channelsManagerProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetCloudConnectionMonitorFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<HubSaleUtils> hubSaleUtilsProvider,
      Provider<DaoConfiguration> daoConfigurationProvider,
      Provider<MigrationManager> migrationManagerProvider,
      Provider<ChannelsManager> channelsManagerProvider) {
    // Gives the same result as the constructor: a factory holding the given providers, none of
    // them resolved yet.
    return new Dependencies_Provider_GetCloudConnectionMonitorFactory(module, configurationProvider,
        cashCountBuilderProvider, hubSaleUtilsProvider, daoConfigurationProvider,
        migrationManagerProvider, channelsManagerProvider);
  }

  /**
   * Lets callers build a CloudConnectionMonitor from values they have already resolved.
   */
  public static CloudConnectionMonitor getCloudConnectionMonitor(Dependencies.Provider instance,
      IConfiguration configuration, CashCountBuilder cashCountBuilder, HubSaleUtils hubSaleUtils,
      DaoConfiguration daoConfiguration, MigrationManager migrationManager,
      ChannelsManager channelsManager) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getCloudConnectionMonitor(configuration,
        cashCountBuilder, hubSaleUtils, daoConfiguration, migrationManager, channelsManager));
  }
}
