/*
 * A Hilt entry point in the activity component whose one method sets the injected fields of
 * CloudImageSelectionActivity; Hilt_CloudImageSelectionActivity casts its component to this type
 * to call it.
 */
package icg.android.cloudImageSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CloudImageSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CloudImageSelectionActivity_GeneratedInjector {
  void injectCloudImageSelectionActivity(CloudImageSelectionActivity cloudImageSelectionActivity);
}
