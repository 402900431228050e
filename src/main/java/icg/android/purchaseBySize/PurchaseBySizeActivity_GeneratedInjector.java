/*
 * Declares the one method the activity component uses to fill PurchaseBySizeActivity's injected
 * fields. Hilt_PurchaseBySizeActivity casts its component to this type to call it.
 */
package icg.android.purchaseBySize;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PurchaseBySizeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PurchaseBySizeActivity_GeneratedInjector {
  void injectPurchaseBySizeActivity(PurchaseBySizeActivity purchaseBySizeActivity);
}
