/*
 * Hilt entry point installed in the activity component; the reception activity's Hilt base class
 * casts its component to this type and calls its single method to inject that activity's fields.
 */
package icg.android.rfidPurchaseReception;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = RFIDPurchaseReceptionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RFIDPurchaseReceptionActivity_GeneratedInjector {
  void injectRFIDPurchaseReceptionActivity(RFIDPurchaseReceptionActivity rFIDPurchaseReceptionActivity);
}
