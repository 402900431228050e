/*
 * Declares a Hilt entry point installed in the activity component, whose single method injects the
 * dependencies of a TotalizationActivity instance into that activity.
 */
package icg.android.totalization;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TotalizationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TotalizationActivity_GeneratedInjector {
  void injectTotalizationActivity(TotalizationActivity totalizationActivity);
}
