/*
 * Hilt entry point installed in the activity component; Hilt_SellerActivity casts the component to
 * it and calls injectSellerActivity.
 */
package icg.android.seller;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SellerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SellerActivity_GeneratedInjector {
  void injectSellerActivity(SellerActivity sellerActivity);
}
