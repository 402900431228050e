/*
 * Entry point in the activity component; Hilt_OmnichannelActivity casts the component to it and
 * calls its one method to inject the activity.
 */
package icg.android.omnichanel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OmnichannelActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OmnichannelActivity_GeneratedInjector {
  void injectOmnichannelActivity(OmnichannelActivity omnichannelActivity);
}
