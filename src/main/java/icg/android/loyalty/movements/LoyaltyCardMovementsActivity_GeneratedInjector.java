/*
 * Hilt entry point installed in the activity component, through which that component fills the
 * injected fields of a LoyaltyCardMovementsActivity when given one.
 */
package icg.android.loyalty.movements;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoyaltyCardMovementsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LoyaltyCardMovementsActivity_GeneratedInjector {
  void injectLoyaltyCardMovementsActivity(LoyaltyCardMovementsActivity loyaltyCardMovementsActivity);
}
