/*
 * Entry point installed in the view component. Casting that component to this interface gives the
 * popup the call that fills its injected fields.
 */
package icg.android.document.discountReasonsPopup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DiscountReasonsPopup.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface DiscountReasonsPopup_GeneratedInjector {
  void injectDiscountReasonsPopup(DiscountReasonsPopup discountReasonsPopup);
}
