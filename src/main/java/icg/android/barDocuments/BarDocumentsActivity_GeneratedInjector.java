/*
 * Hilt entry point in the activity component. Hilt_BarDocumentsActivity uses it to ask the
 * generated component to inject a BarDocumentsActivity's fields, such as its controller.
 */
package icg.android.barDocuments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BarDocumentsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BarDocumentsActivity_GeneratedInjector {
  void injectBarDocumentsActivity(BarDocumentsActivity barDocumentsActivity);
}
