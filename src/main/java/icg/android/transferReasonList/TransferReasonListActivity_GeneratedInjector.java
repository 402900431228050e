/*
 * Hilt entry point installed in the activity component. Hilt_TransferReasonListActivity calls its
 * one method to fill the injectable fields of a TransferReasonListActivity.
 */
package icg.android.transferReasonList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TransferReasonListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TransferReasonListActivity_GeneratedInjector {
  void injectTransferReasonListActivity(TransferReasonListActivity transferReasonListActivity);
}
