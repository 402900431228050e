/*
 * Entry point in the activity component through which Hilt_Dashboards has Hilt write the
 * dependencies of a Dashboards instance into it.
 */
package icg.android.erp.dashboards;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = Dashboards.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface Dashboards_GeneratedInjector {
  void injectDashboards(Dashboards dashboards);
}
