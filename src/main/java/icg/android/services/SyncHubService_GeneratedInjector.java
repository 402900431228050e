/*
 * Hilt entry point in the service component; injectSyncHubService sets the syncHubLauncher field
 * that the service starts and stops.
 */
package icg.android.services;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SyncHubService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface SyncHubService_GeneratedInjector {
  void injectSyncHubService(SyncHubService syncHubService);
}
