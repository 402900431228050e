/*
 * Hilt entry point on the activity component through which Hilt_DailyCashCountActivity.inject()
 * has the generated component fill the fields of a DailyCashCountActivity.
 */
package icg.android.dailyCashCount;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DailyCashCountActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DailyCashCountActivity_GeneratedInjector {
  void injectDailyCashCountActivity(DailyCashCountActivity dailyCashCountActivity);
}
