/*
 * Declares the one injection entry point that the activity component offers for the kiosk security
 * screen.
 */
package icg.android.kiosk.kioskGenericPasswordsActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KioskGenericPasswordsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KioskGenericPasswordsActivity_GeneratedInjector {
  /**
   * Sets the screen's injectable members from the activity component; the screen's base class
   * calls this once.
   */
  void injectKioskGenericPasswordsActivity(KioskGenericPasswordsActivity kioskGenericPasswordsActivity);
}
