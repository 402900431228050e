/*
 * Entry point in Hilt's activity component. The base activity casts the component to it so it can
 * write ShiftSelectionActivity's injected fields.
 */
package icg.android.shiftSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShiftSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShiftSelectionActivity_GeneratedInjector {
  void injectShiftSelectionActivity(ShiftSelectionActivity shiftSelectionActivity);
}
