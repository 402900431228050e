/*
 * Declares the Hilt entry point through which the activity component fills the injected fields of
 * a DocumentReceiveActivity.
 */
package icg.android.documentReceive;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentReceiveActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DocumentReceiveActivity_GeneratedInjector {
  /**
   * Hilt_DocumentReceiveActivity.inject calls this once, passing the activity itself.
   */
  void injectDocumentReceiveActivity(DocumentReceiveActivity documentReceiveActivity);
}
