/*
 * Hilt entry point installed in the activity component; Hilt_LoyaltyCardSelectionActivity.inject
 * casts the activity's component to it and calls its one method to set the activity's @Inject
 * members.
 */
package icg.android.loyalty.management;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoyaltyCardSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LoyaltyCardSelectionActivity_GeneratedInjector {
  void injectLoyaltyCardSelectionActivity(LoyaltyCardSelectionActivity loyaltyCardSelectionActivity);
}
