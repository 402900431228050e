/*
 * Hilt entry point in the activity component through which Hilt_SellerListActivity injects a
 * SellerListActivity once it has a context.
 */
package icg.android.sellerList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SellerListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SellerListActivity_GeneratedInjector {
  void injectSellerListActivity(SellerListActivity sellerListActivity);
}
