/*
 * Hilt entry point installed in the activity component; its single method takes a GuiceActivity
 * whose injectable fields are then filled in.
 */
package icg.guice;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GuiceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GuiceActivity_GeneratedInjector {
  void injectGuiceActivity(GuiceActivity guiceActivity);
}
