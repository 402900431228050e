/*
 * A Hilt entry point installed in the activity component. Its single method receives a
 * ConsumptionTypeListActivity so that Hilt can fill in that activity's fields.
 */
package icg.android.consumptionType;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ConsumptionTypeListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ConsumptionTypeListActivity_GeneratedInjector {
  void injectConsumptionTypeListActivity(ConsumptionTypeListActivity consumptionTypeListActivity);
}
