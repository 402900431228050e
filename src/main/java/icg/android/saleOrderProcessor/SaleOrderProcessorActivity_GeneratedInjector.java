/*
 * Hilt entry point on the activity component through which a SaleOrderProcessorActivity receives
 * its injected fields.
 */
package icg.android.saleOrderProcessor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleOrderProcessorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleOrderProcessorActivity_GeneratedInjector {
  /**
   * Sets the given activity's injected fields from the component's bindings.
   */
  void injectSaleOrderProcessorActivity(SaleOrderProcessorActivity saleOrderProcessorActivity);
}
