/*
 * Entry point on the activity component. Hilt_TimeClockEditorActivity.inject casts the component
 * to it and calls injectTimeClockEditorActivity to fill that activity's injected members.
 */
package icg.android.timeClockEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TimeClockEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TimeClockEditorActivity_GeneratedInjector {
  void injectTimeClockEditorActivity(TimeClockEditorActivity timeClockEditorActivity);
}
