/*
 * Hilt entry point in the activity component whose single method fills the @Inject members of
 * HioStockMenuActivity when that activity's component injects it.
 */
package icg.android.document;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HioStockMenuActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HioStockMenuActivity_GeneratedInjector {
  void injectHioStockMenuActivity(HioStockMenuActivity hioStockMenuActivity);
}
