/*
 * Hilt entry point in the activity component; the component implements it, and injectBonusActivity
 * writes the bonus screen's injected fields.
 */
package icg.android.bonus;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BonusActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BonusActivity_GeneratedInjector {
  void injectBonusActivity(BonusActivity bonusActivity);
}
