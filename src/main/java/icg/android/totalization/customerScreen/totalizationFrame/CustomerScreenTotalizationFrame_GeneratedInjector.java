/*
 * Hilt entry point installed in the view component; the frame's base class casts its component to
 * it and calls it so the component injects the frame's fields.
 */
package icg.android.totalization.customerScreen.totalizationFrame;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerScreenTotalizationFrame.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface CustomerScreenTotalizationFrame_GeneratedInjector {
  void injectCustomerScreenTotalizationFrame(CustomerScreenTotalizationFrame customerScreenTotalizationFrame);
}
