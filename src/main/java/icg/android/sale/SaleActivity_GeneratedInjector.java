/*
 * Entry point in the activity component whose single method fills a SaleActivity's injected
 * members; Hilt_SaleActivity.inject calls it once per instance.
 */
package icg.android.sale;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleActivity_GeneratedInjector {
  void injectSaleActivity(SaleActivity saleActivity);
}
