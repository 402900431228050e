/*
 * Entry point, installed in the activity component, through which Hilt_DimensionGroupListActivity
 * injects a DimensionGroupListActivity; the component implementing it supplies
 * injectDimensionGroupListActivity.
 */
package icg.android.dimensionGroupList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DimensionGroupListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DimensionGroupListActivity_GeneratedInjector {
  void injectDimensionGroupListActivity(DimensionGroupListActivity dimensionGroupListActivity);
}
