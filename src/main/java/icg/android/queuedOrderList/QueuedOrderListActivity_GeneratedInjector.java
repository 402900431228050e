/*
 * Declares the Hilt entry point in the activity component that Hilt_QueuedOrderListActivity calls
 * to inject a QueuedOrderListActivity's fields.
 */
package icg.android.queuedOrderList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QueuedOrderListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface QueuedOrderListActivity_GeneratedInjector {
  void injectQueuedOrderListActivity(QueuedOrderListActivity queuedOrderListActivity);
}
