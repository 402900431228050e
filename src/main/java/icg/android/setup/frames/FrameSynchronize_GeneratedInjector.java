/*
 * An entry point installed in the view component. Hilt_FrameSynchronize casts its component to
 * this interface and calls injectFrameSynchronize to fill the frame's injected fields.
 */
package icg.android.setup.frames;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = FrameSynchronize.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface FrameSynchronize_GeneratedInjector {
  void injectFrameSynchronize(FrameSynchronize synchronize);
}
