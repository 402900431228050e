/*
 * Hilt entry point installed in the activity component. Its one method fills the @Inject fields of
 * GenericReportActivity, such as loader.
 */
package icg.android.reports.genericReport;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GenericReportActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GenericReportActivity_GeneratedInjector {
  void injectGenericReportActivity(GenericReportActivity genericReportActivity);
}
