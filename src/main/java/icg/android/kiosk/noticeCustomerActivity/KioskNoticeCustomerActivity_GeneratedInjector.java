/*
 * Declares the one injection entry point that the activity component offers for the notice screen.
 */
package icg.android.kiosk.noticeCustomerActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KioskNoticeCustomerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KioskNoticeCustomerActivity_GeneratedInjector {
  /**
   * Sets the notice screen's injectable members; the screen's base class calls this once.
   */
  void injectKioskNoticeCustomerActivity(KioskNoticeCustomerActivity kioskNoticeCustomerActivity);
}
