/*
 * Hilt entry point installed in the activity component. Its one method is what
 * Hilt_SendReportActivity.inject() calls to fill the @Inject fields of SendReportActivity, such as
 * configuration.
 */
package icg.android.reports.export;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SendReportActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SendReportActivity_GeneratedInjector {
  void injectSendReportActivity(SendReportActivity sendReportActivity);
}
