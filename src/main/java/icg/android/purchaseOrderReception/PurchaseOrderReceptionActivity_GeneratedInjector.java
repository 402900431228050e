/*
 * Entry point installed in the activity component for PurchaseOrderReceptionActivity:
 * Hilt_PurchaseOrderReceptionActivity.inject() casts the component to it and calls its single
 * method, which writes the activity's injected controller.
 */
package icg.android.purchaseOrderReception;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PurchaseOrderReceptionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PurchaseOrderReceptionActivity_GeneratedInjector {
  void injectPurchaseOrderReceptionActivity(PurchaseOrderReceptionActivity purchaseOrderReceptionActivity);
}
