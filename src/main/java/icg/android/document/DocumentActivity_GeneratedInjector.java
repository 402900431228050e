/*
 * Hilt entry point on the activity component: Hilt_DocumentActivity casts the component to this
 * interface and calls it once per activity to fill DocumentActivity's injected members.
 */
package icg.android.document;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DocumentActivity_GeneratedInjector {
  void injectDocumentActivity(DocumentActivity documentActivity);
}
