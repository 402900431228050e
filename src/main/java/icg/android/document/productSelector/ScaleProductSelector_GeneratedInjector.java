/*
 * Hilt entry point, installed in the view component, whose injectScaleProductSelector method fills
 * a ScaleProductSelector's configuration, product DAO and family loader fields.
 */
package icg.android.document.productSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ScaleProductSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ScaleProductSelector_GeneratedInjector {
  void injectScaleProductSelector(ScaleProductSelector scaleProductSelector);
}
