/*
 * Hilt entry point installed in the activity component. Hilt_SellerGroupListActivity casts the
 * component to this interface and calls injectSellerGroupListActivity on the activity.
 */
package icg.android.sellerGroupList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SellerGroupListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SellerGroupListActivity_GeneratedInjector {
  void injectSellerGroupListActivity(SellerGroupListActivity sellerGroupListActivity);
}
