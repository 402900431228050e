/*
 * Entry point of the activity component that Hilt_SplitActivity.inject calls to have a
 * SplitActivity's fields filled.
 */
package icg.android.split;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SplitActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SplitActivity_GeneratedInjector {
  void injectSplitActivity(SplitActivity splitActivity);
}
