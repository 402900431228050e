/*
 * Hilt entry point in the activity component whose single method has the component inject a
 * SaleOrderActivity.
 */
package icg.android.saleOrder;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleOrderActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleOrderActivity_GeneratedInjector {
  void injectSaleOrderActivity(SaleOrderActivity saleOrderActivity);
}
