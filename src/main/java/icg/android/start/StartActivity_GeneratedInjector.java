/*
 * The activity component exposes this entry point. Hilt_StartActivity casts its component to it
 * and calls injectStartActivity to set the activity's injected fields.
 */
package icg.android.start;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = StartActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface StartActivity_GeneratedInjector {
  void injectStartActivity(StartActivity startActivity);
}
