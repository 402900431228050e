/*
 * Entry point installed in the activity component; DemoScreenActivity's component uses it to fill
 * that activity's injected fields.
 */
package icg.android.demoScreen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DemoScreenActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DemoScreenActivity_GeneratedInjector {
  void injectDemoScreenActivity(DemoScreenActivity demoScreenActivity);
}
