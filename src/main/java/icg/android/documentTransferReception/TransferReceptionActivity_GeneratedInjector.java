/*
 * Entry point Hilt installs in the activity component; Hilt_TransferReceptionActivity casts the
 * component to it and calls its one method to fill the activity's fields.
 */
package icg.android.documentTransferReception;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TransferReceptionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TransferReceptionActivity_GeneratedInjector {
  void injectTransferReceptionActivity(TransferReceptionActivity transferReceptionActivity);
}
