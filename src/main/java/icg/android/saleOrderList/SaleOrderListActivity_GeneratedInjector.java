/*
 * Hilt entry point on the activity component through which a SaleOrderListActivity receives its
 * injected fields.
 */
package icg.android.saleOrderList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleOrderListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleOrderListActivity_GeneratedInjector {
  /**
   * Sets the activity's injected fields from the component's bindings.
   */
  void injectSaleOrderListActivity(SaleOrderListActivity saleOrderListActivity);
}
