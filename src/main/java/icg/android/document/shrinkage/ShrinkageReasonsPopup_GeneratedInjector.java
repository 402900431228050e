/*
 * Hilt entry point in the view component; its one method injects the members of a shrinkage
 * reasons popup.
 */
package icg.android.document.shrinkage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShrinkageReasonsPopup.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ShrinkageReasonsPopup_GeneratedInjector {
  void injectShrinkageReasonsPopup(ShrinkageReasonsPopup shrinkageReasonsPopup);
}
