/*
 * Entry point, installed in the activity component, through which the activity's base injects a
 * DiscountReasonActivity; the component implementing it supplies injectDiscountReasonActivity.
 */
package icg.android.discountReason;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DiscountReasonActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DiscountReasonActivity_GeneratedInjector {
  void injectDiscountReasonActivity(DiscountReasonActivity discountReasonActivity);
}
