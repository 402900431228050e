/*
 * Hilt entry point in the view component. Hilt_ProductSizesSelector casts its component to this
 * interface and calls the method to fill a ProductSizesSelector's injected fields.
 */
package icg.android.productSizesSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductSizesSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ProductSizesSelector_GeneratedInjector {
  void injectProductSizesSelector(ProductSizesSelector productSizesSelector);
}
