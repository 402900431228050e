/*
 * A Hilt entry point installed in the activity component. Its single method is what
 * Hilt_LegalDocumentViewerActivity calls from inject() to fill the fields of a
 * LegalDocumentViewerActivity.
 */
package icg.android.configuration.legalDocuments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LegalDocumentViewerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LegalDocumentViewerActivity_GeneratedInjector {
  void injectLegalDocumentViewerActivity(LegalDocumentViewerActivity legalDocumentViewerActivity);
}
