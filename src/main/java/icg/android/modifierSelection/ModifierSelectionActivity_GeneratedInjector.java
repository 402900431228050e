/*
 * Entry point in the activity component whose one method fills the fields of a
 * ModifierSelectionActivity; Hilt_ModifierSelectionActivity casts its component to this type to
 * call it.
 */
package icg.android.modifierSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifierSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ModifierSelectionActivity_GeneratedInjector {
  void injectModifierSelectionActivity(ModifierSelectionActivity modifierSelectionActivity);
}
