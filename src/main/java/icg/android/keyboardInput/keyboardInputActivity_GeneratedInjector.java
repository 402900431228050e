/*
 * Entry point installed in the activity component; Hilt_keyboardInputActivity casts its component
 * to this type to inject the activity.
 */
package icg.android.keyboardInput;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = keyboardInputActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface keyboardInputActivity_GeneratedInjector {
  void injectkeyboardInputActivity(keyboardInputActivity keyboardInputActivity);
}
