/*
 * Declares the Hilt entry point through which the activity component fills the injected fields of
 * a DocumentReturnLinesActivity.
 */
package icg.android.documentReturn;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentReturnLinesActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DocumentReturnLinesActivity_GeneratedInjector {
  /**
   * Hilt_DocumentReturnLinesActivity.inject calls this once, passing the activity itself.
   */
  void injectDocumentReturnLinesActivity(DocumentReturnLinesActivity documentReturnLinesActivity);
}
