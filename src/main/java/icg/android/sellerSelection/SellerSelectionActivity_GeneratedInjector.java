/*
 * Entry point Hilt installs in the activity component; injectSellerSelectionActivity hands a
 * SellerSelectionActivity to that component so its injected fields get filled.
 */
package icg.android.sellerSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SellerSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SellerSelectionActivity_GeneratedInjector {
  void injectSellerSelectionActivity(SellerSelectionActivity sellerSelectionActivity);
}
