/*
 * Hilt entry point installed in the activity component. Hilt_SelfQuioskActivity.inject casts the
 * component to it and calls its only method to fill a SelfQuioskActivity.
 */
package icg.android.selfQuiosk;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SelfQuioskActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SelfQuioskActivity_GeneratedInjector {
  void injectSelfQuioskActivity(SelfQuioskActivity selfQuioskActivity);
}
