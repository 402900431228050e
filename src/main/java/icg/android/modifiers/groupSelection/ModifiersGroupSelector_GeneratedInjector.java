/*
 * Hilt entry point through which the view component injects the selector.
 */
package icg.android.modifiers.groupSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifiersGroupSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ModifiersGroupSelector_GeneratedInjector {
  void injectModifiersGroupSelector(ModifiersGroupSelector modifiersGroupSelector);
}
