package icg.android.services;

import icg.android.database.models.hub.SyncHubLauncher;

/**
 * Writes the fields SyncHubService declares; the component calls these from its injectSyncHubService.
 */
public final class SyncHubService_MembersInjector {
  public static void injectSyncHubLauncher(SyncHubService instance, SyncHubLauncher syncHubLauncher) {
    instance.syncHubLauncher = syncHubLauncher;
  }
}
