/*
 * Entry point in the activity component; Hilt_WarehouseSelectionActivity casts the component to it
 * and calls injectWarehouseSelectionActivity to fill the selection screen's injected fields.
 */
package icg.android.warehouseSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WarehouseSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface WarehouseSelectionActivity_GeneratedInjector {
  void injectWarehouseSelectionActivity(WarehouseSelectionActivity warehouseSelectionActivity);
}
