/*
 * Declares the single member-injection entry point for SerialNumberActivity in the activity
 * component; Hilt_SerialNumberActivity calls it once to fill the @Inject fields.
 */
package icg.android.serialNumber;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SerialNumberActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SerialNumberActivity_GeneratedInjector {
  void injectSerialNumberActivity(SerialNumberActivity serialNumberActivity);
}
