/*
 * Entry point, installed in the activity component, through which the component fills a
 * ModifierEditorActivity's fields; Hilt_ModifierEditorActivity.inject() casts the component to
 * this type and calls it.
 */
package icg.android.modifierEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifierEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ModifierEditorActivity_GeneratedInjector {
  void injectModifierEditorActivity(ModifierEditorActivity modifierEditorActivity);
}
