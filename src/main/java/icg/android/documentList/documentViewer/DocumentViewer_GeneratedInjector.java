/*
 * Hilt entry point installed in the view component; calling injectDocumentViewer on it fills a
 * DocumentViewer's injected fields from that component's bindings.
 */
package icg.android.documentList.documentViewer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentViewer.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface DocumentViewer_GeneratedInjector {
  void injectDocumentViewer(DocumentViewer documentViewer);
}
