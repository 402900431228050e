/*
 * Entry point in the activity component: Hilt_NotificationsConfigurationActivity casts the
 * component to this interface and calls its one method to inject the activity.
 */
package icg.android.notificationsConfiguration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = NotificationsConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface NotificationsConfigurationActivity_GeneratedInjector {
  void injectNotificationsConfigurationActivity(NotificationsConfigurationActivity notificationsConfigurationActivity);
}
