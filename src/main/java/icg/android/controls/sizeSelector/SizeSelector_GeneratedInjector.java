/*
 * Hilt entry point installed in the ViewComponent: Hilt_SizeSelector casts its generated component
 * to this type and calls injectSizeSelector on it.
 */
package icg.android.controls.sizeSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = SizeSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface SizeSelector_GeneratedInjector {
  void injectSizeSelector(SizeSelector sizeSelector);
}
