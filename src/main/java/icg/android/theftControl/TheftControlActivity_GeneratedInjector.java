/*
 * Entry point in the activity component. Hilt_TheftControlActivity.inject() calls its single
 * method to fill the @Inject fields of TheftControlActivity.
 */
package icg.android.theftControl;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TheftControlActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TheftControlActivity_GeneratedInjector {
  void injectTheftControlActivity(TheftControlActivity theftControlActivity);
}
