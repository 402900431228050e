/*
 * Hilt entry point in the service component; injectSyncExportService sets the syncExportLauncher
 * and doorControlServer fields the service's start and destroy use.
 */
package icg.android.services;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SyncExportService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface SyncExportService_GeneratedInjector {
  void injectSyncExportService(SyncExportService syncExportService);
}
