/*
 * Hilt entry point in the activity component: Hilt_RFIDPurchaseReturnActivity casts its component
 * to this interface and calls the one method below to fill the activity's injected fields.
 */
package icg.android.rfidPurchaseReturn;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = RFIDPurchaseReturnActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RFIDPurchaseReturnActivity_GeneratedInjector {
  /**
   * Called only from the base class's guarded inject(), so at most once per activity.
   */
  void injectRFIDPurchaseReturnActivity(RFIDPurchaseReturnActivity rFIDPurchaseReturnActivity);
}
