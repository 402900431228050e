/*
 * Hilt entry point installed in the view component; the component implements
 * injectReferenceSelector, which fills the injected fields of a ReferenceSelector view.
 */
package icg.android.document.referenceSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReferenceSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ReferenceSelector_GeneratedInjector {
  void injectReferenceSelector(ReferenceSelector referenceSelector);
}
