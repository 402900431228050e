/*
 * Hilt entry point in the activity component; the component implements it to fill the injected
 * members of a ResolutionNumbersActivity.
 */
package icg.android.resolutionNumbers;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ResolutionNumbersActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ResolutionNumbersActivity_GeneratedInjector {
  /**
   * Writes into the given instance in place.
   */
  void injectResolutionNumbersActivity(ResolutionNumbersActivity resolutionNumbersActivity);
}
