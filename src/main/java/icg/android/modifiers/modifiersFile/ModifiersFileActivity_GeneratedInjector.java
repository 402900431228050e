/*
 * Hilt entry point installed in the activity component; its one method lets that component fill
 * the injectable fields of a ModifiersFileActivity with its bindings.
 */
package icg.android.modifiers.modifiersFile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifiersFileActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ModifiersFileActivity_GeneratedInjector {
  void injectModifiersFileActivity(ModifiersFileActivity modifiersFileActivity);
}
