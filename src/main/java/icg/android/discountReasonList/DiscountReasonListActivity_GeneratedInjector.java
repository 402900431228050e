/*
 * Entry point installed in the activity component, through which Hilt_DiscountReasonListActivity
 * has the dependencies of a DiscountReasonListActivity injected.
 */
package icg.android.discountReasonList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DiscountReasonListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DiscountReasonListActivity_GeneratedInjector {
  void injectDiscountReasonListActivity(DiscountReasonListActivity discountReasonListActivity);
}
