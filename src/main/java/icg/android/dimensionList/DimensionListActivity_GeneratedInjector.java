/*
 * Entry point, installed in the activity component, through which Hilt_DimensionListActivity
 * injects a DimensionListActivity; the component implementing it supplies
 * injectDimensionListActivity.
 */
package icg.android.dimensionList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DimensionListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DimensionListActivity_GeneratedInjector {
  void injectDimensionListActivity(DimensionListActivity dimensionListActivity);
}
