/*
 * Hilt entry point installed in the activity component; its single method lets the component write
 * SaleListActivity's injected fields.
 */
package icg.android.saleList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleListActivity_GeneratedInjector {
  void injectSaleListActivity(SaleListActivity saleListActivity);
}
