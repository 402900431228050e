/*
 * Entry point installed in the activity component. Through it,
 * Hilt_KeyboardFormattedInputActivity.inject hands a KeyboardFormattedInputActivity over so its
 * injected fields are set.
 */
package icg.android.keyboardFormattedInput;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KeyboardFormattedInputActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KeyboardFormattedInputActivity_GeneratedInjector {
  void injectKeyboardFormattedInputActivity(KeyboardFormattedInputActivity keyboardFormattedInputActivity);
}
