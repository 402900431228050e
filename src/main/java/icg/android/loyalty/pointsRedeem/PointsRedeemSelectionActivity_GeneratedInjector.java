/*
 * Hilt entry point installed in the activity component, through which that component fills the
 * injected fields of a PointsRedeemSelectionActivity when given one.
 */
package icg.android.loyalty.pointsRedeem;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PointsRedeemSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PointsRedeemSelectionActivity_GeneratedInjector {
  void injectPointsRedeemSelectionActivity(PointsRedeemSelectionActivity pointsRedeemSelectionActivity);
}
