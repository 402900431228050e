/*
 * Entry point installed in Hilt's activity component. Hilt_ServiceListActivity casts the component
 * to this type and calls injectServiceListActivity to fill the activity's fields.
 */
package icg.android.serviceList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ServiceListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ServiceListActivity_GeneratedInjector {
  void injectServiceListActivity(ServiceListActivity serviceListActivity);
}
