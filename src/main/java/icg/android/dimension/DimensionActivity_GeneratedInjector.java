/*
 * Entry point, installed in the activity component, through which Hilt_DimensionActivity injects a
 * DimensionActivity; the component implementing it supplies injectDimensionActivity.
 */
package icg.android.dimension;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DimensionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DimensionActivity_GeneratedInjector {
  void injectDimensionActivity(DimensionActivity dimensionActivity);
}
