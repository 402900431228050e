/*
 * Hilt entry point in the activity component: Hilt_RFIDTransferActivity casts its component to
 * this interface and calls the method below to fill the activity's fields.
 */
package icg.android.rfidTransfer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = RFIDTransferActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RFIDTransferActivity_GeneratedInjector {
  /**
   * Reached only through the base class's guarded inject(), so once per activity.
   */
  void injectRFIDTransferActivity(RFIDTransferActivity rFIDTransferActivity);
}
