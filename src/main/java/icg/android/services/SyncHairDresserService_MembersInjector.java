package icg.android.services;

import icg.android.database.models.hairdresser.SyncHairDresserLauncher;

/**
 * Writes the fields SyncHairDresserService declares; the component calls these from its injectSyncHairDresserService.
 */
public final class SyncHairDresserService_MembersInjector {
  public static void injectSyncHairDresserLauncher(SyncHairDresserService instance, SyncHairDresserLauncher syncHairDresserLauncher) {
    instance.syncHairDresserLauncher = syncHairDresserLauncher;
  }
}
