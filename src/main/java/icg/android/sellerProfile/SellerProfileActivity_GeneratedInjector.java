/*
 * Hilt entry point in the activity component. Hilt_SellerProfileActivity casts the component to it
 * and passes the activity to injectSellerProfileActivity.
 */
package icg.android.sellerProfile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SellerProfileActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SellerProfileActivity_GeneratedInjector {
  void injectSellerProfileActivity(SellerProfileActivity sellerProfileActivity);
}
