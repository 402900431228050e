/*
 * Hilt entry point installed in the activity component; its single method is how the component
 * writes the injected fields of a CarrierActivity.
 */
package icg.android.carrier;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CarrierActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CarrierActivity_GeneratedInjector {
  void injectCarrierActivity(CarrierActivity carrierActivity);
}
