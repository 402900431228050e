/*
 * Declares the entry point through which the view component injects a FamilySelectorPopup;
 * Hilt_FamilySelectorPopup casts its component to this type and calls it.
 */
package icg.android.familySelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FamilySelectorPopup.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface FamilySelectorPopup_GeneratedInjector {
  void injectFamilySelectorPopup(FamilySelectorPopup familySelectorPopup);
}
