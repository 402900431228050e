/*
 * Hilt entry point installed in the activity component; the component implements it, and its one
 * method writes the injected fields of a ShiftConfigurationActivity.
 */
package icg.android.shiftConfiguration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShiftConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShiftConfigurationActivity_GeneratedInjector {
  void injectShiftConfigurationActivity(ShiftConfigurationActivity shiftConfigurationActivity);
}
