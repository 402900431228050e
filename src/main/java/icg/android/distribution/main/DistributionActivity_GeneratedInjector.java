/*
 * Hilt entry point installed in the activity component; its one method injects a
 * DistributionActivity and is reached from that activity's base class.
 */
package icg.android.distribution.main;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DistributionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DistributionActivity_GeneratedInjector {
  void injectDistributionActivity(DistributionActivity distributionActivity);
}
