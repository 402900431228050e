/*
 * Hilt entry point in the activity component; Hilt_ProductionTeamListActivity casts the component
 * to this interface to inject a ProductionTeamListActivity's fields.
 */
package icg.android.productionTeamList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductionTeamListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductionTeamListActivity_GeneratedInjector {
  void injectProductionTeamListActivity(ProductionTeamListActivity productionTeamListActivity);
}
