/*
 * Hilt entry point in the activity component; Hilt_ProductionTeamActivity casts the component to
 * this interface to inject a ProductionTeamActivity's fields.
 */
package icg.android.productionTeam;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductionTeamActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductionTeamActivity_GeneratedInjector {
  void injectProductionTeamActivity(ProductionTeamActivity productionTeamActivity);
}
