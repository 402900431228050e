/*
 * Entry point in the activity component; Hilt_RQuioskActivity.inject casts the activity's
 * component to this interface and calls injectRQuioskActivity.
 */
package icg.android.rquiosk;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RQuioskActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RQuioskActivity_GeneratedInjector {
  void injectRQuioskActivity(RQuioskActivity rQuioskActivity);
}
