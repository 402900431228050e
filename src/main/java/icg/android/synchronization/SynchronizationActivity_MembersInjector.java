/*
 * Static setters that each put one dependency of SynchronizationActivity straight into its field.
 * The caller passes in values it has already resolved, and a later call overwrites whatever the
 * field held before.
 */
package icg.android.synchronization;

import icg.android.database.models.document.saleOnHoldAccess.LockEraser;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.priceList.DiscontinuedPriceListEraser;
import icg.android.database.models.sync.api.IDataSyncImport;

/**
 * Writes the fields SynchronizationActivity declares; the base fields are written through
 * GuiceActivity_MembersInjector.
 */
public final class SynchronizationActivity_MembersInjector {
  /**
   * The field is assigned directly, so it must be visible from this package; a null argument is
   * stored as given.
   */
  public static void injectDataSync(SynchronizationActivity instance, IDataSyncImport dataSync) {
    instance.dataSync = dataSync;
  }

  public static void injectMigrationManager(SynchronizationActivity instance, MigrationManager migrationManager) {
    instance.migrationManager = migrationManager;
  }

  public static void injectLockEraser(SynchronizationActivity instance, LockEraser lockEraser) {
    instance.lockEraser = lockEraser;
  }

  public static void injectDiscontinuedPriceListEraser(SynchronizationActivity instance, DiscontinuedPriceListEraser discontinuedPriceListEraser) {
    instance.discontinuedPriceListEraser = discontinuedPriceListEraser;
  }
}
