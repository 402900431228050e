/*
 * Declares the entry point through which Hilt's activity component injects
 * DeliverManagementActivity; the generated component implements this interface and its single
 * method.
 */
package icg.android.deliverManagement;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeliverManagementActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeliverManagementActivity_GeneratedInjector {
  void injectDeliverManagementActivity(DeliverManagementActivity deliverManagementActivity);
}
