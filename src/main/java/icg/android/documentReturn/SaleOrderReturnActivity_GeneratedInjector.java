/*
 * Declares how a SaleOrderReturnActivity instance is handed to the activity component to receive
 * its injected fields; @InstallIn ties it to ActivityComponent, so injection is per activity.
 */
package icg.android.documentReturn;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleOrderReturnActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleOrderReturnActivity_GeneratedInjector {
  void injectSaleOrderReturnActivity(SaleOrderReturnActivity saleOrderReturnActivity);
}
