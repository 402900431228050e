/*
 * Entry point, installed in the activity component, through which Hilt_DimensionGroupGroupActivity
 * injects a DimensionGroupGroupActivity; the component implementing it supplies
 * injectDimensionGroupGroupActivity.
 */
package icg.android.dimensionGroup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DimensionGroupGroupActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DimensionGroupGroupActivity_GeneratedInjector {
  void injectDimensionGroupGroupActivity(DimensionGroupGroupActivity dimensionGroupGroupActivity);
}
