/*
 * A Hilt entry point in the activity component. Hilt_ConsumptionTypeActivity calls its single
 * method from inject() to fill the fields of a ConsumptionTypeActivity.
 */
package icg.android.consumptionType;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ConsumptionTypeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ConsumptionTypeActivity_GeneratedInjector {
  void injectConsumptionTypeActivity(ConsumptionTypeActivity consumptionTypeActivity);
}
