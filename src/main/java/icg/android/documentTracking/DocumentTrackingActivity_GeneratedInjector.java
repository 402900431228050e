/*
 * Declares how a DocumentTrackingActivity instance is handed to the activity component to receive
 * its injected fields; @InstallIn ties it to ActivityComponent, so injection is per activity.
 */
package icg.android.documentTracking;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentTrackingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DocumentTrackingActivity_GeneratedInjector {
  void injectDocumentTrackingActivity(DocumentTrackingActivity documentTrackingActivity);
}
