/*
 * Declares the entry point, installed in the activity component, through which
 * Hilt_ModSelectionActivity.inject writes the fields of a ModSelectionActivity.
 */
package icg.android.modSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ModSelectionActivity_GeneratedInjector {
  void injectModSelectionActivity(ModSelectionActivity modSelectionActivity);
}
