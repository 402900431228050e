/*
 * Hilt entry point installed in the activity component. Hilt_GenericDocEditorActivity casts the
 * component to it and passes in the activity so that its injected fields are set.
 */
package icg.android.genericDocEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GenericDocEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GenericDocEditorActivity_GeneratedInjector {
  void injectGenericDocEditorActivity(GenericDocEditorActivity genericDocEditorActivity);
}
