package icg.android.services;

import icg.android.database.models.sync.SyncExportLauncher;
import icg.android.nanohttpd.DoorControlServer;

/**
 * Writes the fields SyncExportService declares; the component calls these from its injectSyncExportService.
 */
public final class SyncExportService_MembersInjector {
  public static void injectSyncExportLauncher(SyncExportService instance, SyncExportLauncher syncExportLauncher) {
    instance.syncExportLauncher = syncExportLauncher;
  }

  public static void injectDoorControlServer(SyncExportService instance, DoorControlServer doorControlServer) {
    instance.doorControlServer = doorControlServer;
  }
}
