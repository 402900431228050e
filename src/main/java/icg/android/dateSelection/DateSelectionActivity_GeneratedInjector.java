/*
 * Declares the entry point through which Hilt's activity component injects DateSelectionActivity;
 * Hilt_DateSelectionActivity casts its generated component to this interface and calls its one
 * method.
 */
package icg.android.dateSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DateSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DateSelectionActivity_GeneratedInjector {
  void injectDateSelectionActivity(DateSelectionActivity dateSelectionActivity);
}
