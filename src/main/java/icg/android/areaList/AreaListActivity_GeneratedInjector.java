/*
 * Hilt entry point in the activity component; the activity's component implements this method to
 * inject an AreaListActivity.
 */
package icg.android.areaList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AreaListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AreaListActivity_GeneratedInjector {
  void injectAreaListActivity(AreaListActivity areaListActivity);
}
