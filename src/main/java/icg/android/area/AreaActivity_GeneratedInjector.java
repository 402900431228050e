/*
 * Hilt entry point installed in the activity component; its single method is how that component
 * injects an AreaActivity.
 */
package icg.android.area;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AreaActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AreaActivity_GeneratedInjector {
  void injectAreaActivity(AreaActivity areaActivity);
}
