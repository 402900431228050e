/*
 * Hilt entry point in the activity component; its one method lets the generated component fill the
 * injected members of a BonusListActivity.
 */
package icg.android.bonus;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BonusListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BonusListActivity_GeneratedInjector {
  void injectBonusListActivity(BonusListActivity bonusListActivity);
}
