/*
 * Declares the Hilt entry point in the activity component through which that component injects the
 * fields of a PurchaseReturnActivity.
 */
package icg.android.purchaseReturn;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PurchaseReturnActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PurchaseReturnActivity_GeneratedInjector {
  void injectPurchaseReturnActivity(PurchaseReturnActivity purchaseReturnActivity);
}
