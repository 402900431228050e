/*
 * Hilt entry point installed in the activity component; Hilt_LoyaltyCardActivity.inject reaches
 * the component through it to set the @Inject members of LoyaltyCardActivity.
 */
package icg.android.loyalty.management;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoyaltyCardActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LoyaltyCardActivity_GeneratedInjector {
  void injectLoyaltyCardActivity(LoyaltyCardActivity loyaltyCardActivity);
}
