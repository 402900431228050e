/*
 * Hilt entry point in the activity component; Hilt_RFIDInventoryActivity casts its component to
 * this type and calls it to fill the activity's injected fields.
 */
package icg.android.rfidInventory;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RFIDInventoryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RFIDInventoryActivity_GeneratedInjector {
  void injectRFIDInventoryActivity(RFIDInventoryActivity rFIDInventoryActivity);
}
