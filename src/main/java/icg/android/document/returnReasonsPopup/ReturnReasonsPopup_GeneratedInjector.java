/*
 * Hilt entry point on the view component; Hilt_ReturnReasonsPopup.inject casts its component to
 * this type and calls injectReturnReasonsPopup once, from the constructor.
 */
package icg.android.document.returnReasonsPopup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReturnReasonsPopup.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ReturnReasonsPopup_GeneratedInjector {
  void injectReturnReasonsPopup(ReturnReasonsPopup returnReasonsPopup);
}
