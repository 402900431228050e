/*
 * Declares the one method the activity component uses to fill PurchaseListActivity's injected
 * fields. Hilt_PurchaseListActivity casts its component to this type to call it.
 */
package icg.android.purchaseList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PurchaseListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PurchaseListActivity_GeneratedInjector {
  void injectPurchaseListActivity(PurchaseListActivity purchaseListActivity);
}
