/*
 * Hilt entry point installed in the activity component; its one method has the component inject
 * the fields of a SaleOrderToInvoiceActivity.
 */
package icg.android.saleOrder;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleOrderToInvoiceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleOrderToInvoiceActivity_GeneratedInjector {
  void injectSaleOrderToInvoiceActivity(SaleOrderToInvoiceActivity saleOrderToInvoiceActivity);
}
