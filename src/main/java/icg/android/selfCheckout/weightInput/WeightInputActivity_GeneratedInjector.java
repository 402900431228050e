/*
 * Entry point on the activity component that the base class's inject calls to fill the activity's
 * @Inject fields, here the controller.
 */
package icg.android.selfCheckout.weightInput;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WeightInputActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface WeightInputActivity_GeneratedInjector {
  void injectWeightInputActivity(WeightInputActivity weightInputActivity);
}
