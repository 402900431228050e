/*
 * Entry point installed in the activity component; its one method, called from
 * Hilt_TransferOrderActivity.inject, injects a TransferOrderActivity.
 */
package icg.android.transferOrder;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TransferOrderActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TransferOrderActivity_GeneratedInjector {
  void injectTransferOrderActivity(TransferOrderActivity transferOrderActivity);
}
