/*
 * Hilt entry point in the activity component whose one method fills the injected fields of a
 * KioskAppActivity; Hilt_KioskAppActivity.inject calls it.
 */
package icg.android.kioskApp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KioskAppActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KioskAppActivity_GeneratedInjector {
  void injectKioskAppActivity(KioskAppActivity kioskAppActivity);
}
