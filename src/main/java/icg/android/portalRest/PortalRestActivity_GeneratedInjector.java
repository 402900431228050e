/*
 * Hilt entry point installed in the activity component; Hilt_PortalRestActivity casts the
 * component to it to inject a PortalRestActivity's fields.
 */
package icg.android.portalRest;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PortalRestActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PortalRestActivity_GeneratedInjector {
  void injectPortalRestActivity(PortalRestActivity portalRestActivity);
}
