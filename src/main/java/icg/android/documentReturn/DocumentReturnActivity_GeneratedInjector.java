/*
 * Declares the Hilt entry point through which the activity component fills the injected fields of
 * a DocumentReturnActivity.
 */
package icg.android.documentReturn;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentReturnActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DocumentReturnActivity_GeneratedInjector {
  /**
   * Hilt_DocumentReturnActivity.inject calls this once, passing the activity itself.
   */
  void injectDocumentReturnActivity(DocumentReturnActivity documentReturnActivity);
}
