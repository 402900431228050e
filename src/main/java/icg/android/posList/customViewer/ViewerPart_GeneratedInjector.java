/*
 * Declares the entry point, installed in Hilt's view component, whose injectViewerPart call fills
 * the injected fields of a ViewerPart.
 */
package icg.android.posList.customViewer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ViewerPart.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ViewerPart_GeneratedInjector {
  void injectViewerPart(ViewerPart viewerPart);
}
