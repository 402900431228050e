/*
 * Builds GroupExport objects for Dagger through its Factory interface. Four Providers are stored
 * when the factory is built. Each get() call pulls one value from every provider and hands them to
 * the constructor through newInstance. create is the static way to wire the providers in, and
 * newInstance lets callers pass in dependencies they already have.
 */
package icg.android.database.models.sync;

import dagger.internal.Factory;

import icg.android.database.services.log.DaoLog;
import icg.android.database.services.sync.api.IGroupExportDAOBuilder;
import icg.android.database.services.sync.api.ILogExportDAO;

import javax.inject.Provider;

public final class GroupExport_Factory implements Factory<GroupExport> {
  /**
   * Providers are stored rather than resolved here, so no dependency is obtained until get() runs.
   */
  private final Provider<SyncParametersManager> syncParamsProvider;

  private final Provider<ILogExportDAO> syncExportDAOProvider;

  private final Provider<IGroupExportDAOBuilder> groupExportDAOBuilderProvider;

  private final Provider<DaoLog> daoLogProvider;

  public GroupExport_Factory(Provider<SyncParametersManager> syncParamsProvider,
      Provider<ILogExportDAO> syncExportDAOProvider,
      Provider<IGroupExportDAOBuilder> groupExportDAOBuilderProvider,
      Provider<DaoLog> daoLogProvider) {
    this.syncParamsProvider = syncParamsProvider;
    this.syncExportDAOProvider = syncExportDAOProvider;
    this.groupExportDAOBuilderProvider = groupExportDAOBuilderProvider;
    this.daoLogProvider = daoLogProvider;
  }

  @Override
  public GroupExport get() {
    // Every call reads all four providers again, in constructor-argument order, and returns a new
    // GroupExport. Whether the dependencies it receives are shared depends on each provider.
    return newInstance(syncParamsProvider.get(), syncExportDAOProvider.get(), groupExportDAOBuilderProvider.get(), daoLogProvider.get());
  }

  public static GroupExport_Factory create(Provider<SyncParametersManager> syncParamsProvider,
      Provider<ILogExportDAO> syncExportDAOProvider,
      Provider<IGroupExportDAOBuilder> groupExportDAOBuilderProvider,
      Provider<DaoLog> daoLogProvider) {
    return new GroupExport_Factory(syncParamsProvider, syncExportDAOProvider, groupExportDAOBuilderProvider, daoLogProvider);
  }

  /**
   * Uses no provider at all. Its parameter order must match the GroupExport constructor.
   */
  public static GroupExport newInstance(SyncParametersManager syncParams, ILogExportDAO syncExportDAO,
      IGroupExportDAOBuilder groupExportDAOBuilder, DaoLog daoLog) {
    return new GroupExport(syncParams, syncExportDAO, groupExportDAOBuilder, daoLog);
  }
}
