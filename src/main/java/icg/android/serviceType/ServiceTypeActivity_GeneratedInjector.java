/*
 * Hilt entry point installed in the activity component; the component implements it, and
 * Hilt_ServiceTypeActivity calls injectServiceTypeActivity to inject the activity's members.
 */
package icg.android.serviceType;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ServiceTypeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ServiceTypeActivity_GeneratedInjector {
  void injectServiceTypeActivity(ServiceTypeActivity serviceTypeActivity);
}
