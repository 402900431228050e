/*
 * This interface is installed in the activity component. The activity's component implements it,
 * and injectPriceListSelectionActivity fills the activity's injected fields.
 */
package icg.android.priceListSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PriceListSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PriceListSelectionActivity_GeneratedInjector {
  void injectPriceListSelectionActivity(PriceListSelectionActivity priceListSelectionActivity);
}
