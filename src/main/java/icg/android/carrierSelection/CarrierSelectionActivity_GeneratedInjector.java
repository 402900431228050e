/*
 * Hilt entry point in the activity component; its single method lets the component write the
 * injected fields of a CarrierSelectionActivity.
 */
package icg.android.carrierSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CarrierSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CarrierSelectionActivity_GeneratedInjector {
  void injectCarrierSelectionActivity(CarrierSelectionActivity carrierSelectionActivity);
}
