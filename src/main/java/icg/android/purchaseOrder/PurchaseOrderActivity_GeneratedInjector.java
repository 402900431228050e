/*
 * Entry point installed in the activity component: Hilt_PurchaseOrderActivity.inject() casts the
 * component to this interface and calls its one method to fill PurchaseOrderActivity's injected
 * fields.
 */
package icg.android.purchaseOrder;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PurchaseOrderActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PurchaseOrderActivity_GeneratedInjector {
  void injectPurchaseOrderActivity(PurchaseOrderActivity purchaseOrderActivity);
}
