/*
 * This interface is installed in the view component. Hilt_PriceListSelector.inject casts the
 * view's component to it and calls injectPriceListSelector once, from the constructor.
 */
package icg.android.priceListSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PriceListSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PriceListSelector_GeneratedInjector {
  void injectPriceListSelector(PriceListSelector priceListSelector);
}
