/*
 * Hilt installs this in the activity component, so that component implements it and
 * Hilt_SalesGoalsEditorActivity can cast the component to it to inject the activity.
 */
package icg.android.salesGoalsEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SalesGoalsEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SalesGoalsEditorActivity_GeneratedInjector {
  void injectSalesGoalsEditorActivity(SalesGoalsEditorActivity salesGoalsEditorActivity);
}
