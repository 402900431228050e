/*
 * Hilt entry point installed in the activity component; the component implements it, and
 * Hilt_ServiceTypeListActivity calls injectServiceTypeListActivity to inject the activity's
 * members.
 */
package icg.android.serviceTypeList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ServiceTypeListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ServiceTypeListActivity_GeneratedInjector {
  void injectServiceTypeListActivity(ServiceTypeListActivity serviceTypeListActivity);
}
