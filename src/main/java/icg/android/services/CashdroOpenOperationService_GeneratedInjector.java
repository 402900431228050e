/*
 * Hilt entry point installed in the service component; the component implements it, and its single
 * method hands the service over so its @Inject manager field gets set.
 */
package icg.android.services;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashdroOpenOperationService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface CashdroOpenOperationService_GeneratedInjector {
  void injectCashdroOpenOperationService(CashdroOpenOperationService cashdroOpenOperationService);
}
