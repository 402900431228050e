/*
 * Hilt entry point installed in the activity component. Hilt_TransferReasonActivity calls its one
 * method to fill the injectable fields of a TransferReasonActivity.
 */
package icg.android.transferReason;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TransferReasonActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TransferReasonActivity_GeneratedInjector {
  void injectTransferReasonActivity(TransferReasonActivity transferReasonActivity);
}
