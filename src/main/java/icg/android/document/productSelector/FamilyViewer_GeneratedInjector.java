/*
 * Hilt entry point in the view component; Hilt_FamilyViewer.inject casts its component to this
 * interface to have the FamilyViewer's fields injected.
 */
package icg.android.document.productSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FamilyViewer.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface FamilyViewer_GeneratedInjector {
  void injectFamilyViewer(FamilyViewer familyViewer);
}
