/*
 * Entry point in the activity component. Hilt_PrintJobsManagementActivity casts the component to
 * this interface and calls its one method to fill the activity's injected fields.
 */
package icg.android.print.jobs.management;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PrintJobsManagementActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PrintJobsManagementActivity_GeneratedInjector {
  void injectPrintJobsManagementActivity(PrintJobsManagementActivity printJobsManagementActivity);
}
