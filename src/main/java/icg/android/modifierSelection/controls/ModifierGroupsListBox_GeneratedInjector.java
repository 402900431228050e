/*
 * Entry point in the view component whose one method injects a ModifierGroupsListBox;
 * Hilt_ModifierGroupsListBox casts its component to this type to call it.
 */
package icg.android.modifierSelection.controls;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifierGroupsListBox.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ModifierGroupsListBox_GeneratedInjector {
  void injectModifierGroupsListBox(ModifierGroupsListBox modifierGroupsListBox);
}
