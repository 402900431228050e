/*
 * Dagger entry point in Hilt's activity component; Hilt_SittingAppActivity casts the component to
 * this type.
 */
package icg.android.sittingApp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SittingAppActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SittingAppActivity_GeneratedInjector {
  void injectSittingAppActivity(SittingAppActivity sittingAppActivity);
}
