/*
 * Hilt entry point in the activity component; Hilt_SetupMainActivity.inject casts the component to
 * this interface and calls injectSetupMainActivity once per activity.
 */
package icg.android.setup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SetupMainActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SetupMainActivity_GeneratedInjector {
  void injectSetupMainActivity(SetupMainActivity setupMainActivity);
}
