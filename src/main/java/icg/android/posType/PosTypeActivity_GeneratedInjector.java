/*
 * Entry point in the activity component through which Hilt_PosTypeActivity has PosTypeActivity
 * injected.
 */
package icg.android.posType;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PosTypeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PosTypeActivity_GeneratedInjector {
  void injectPosTypeActivity(PosTypeActivity posTypeActivity);
}
