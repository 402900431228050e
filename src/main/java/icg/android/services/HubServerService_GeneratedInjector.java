/*
 * Entry point that the Hilt_HubServerService base casts the service component to; its single
 * method fills a HubServerService's @Inject fields.
 */
package icg.android.services;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HubServerService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface HubServerService_GeneratedInjector {
  void injectHubServerService(HubServerService hubServerService);
}
