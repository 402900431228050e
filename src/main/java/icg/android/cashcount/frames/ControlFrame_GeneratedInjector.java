/*
 * Hilt entry point installed in the view component. Hilt_ControlFrame casts its generated
 * component to this interface and calls injectControlFrame to fill ControlFrame's injected fields.
 */
package icg.android.cashcount.frames;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ControlFrame.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ControlFrame_GeneratedInjector {
  void injectControlFrame(ControlFrame controlFrame);
}
