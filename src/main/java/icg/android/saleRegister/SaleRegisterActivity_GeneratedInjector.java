/*
 * Hilt entry point on the activity component through which a SaleRegisterActivity gets its
 * daoProduct and inherited fields.
 */
package icg.android.saleRegister;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleRegisterActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleRegisterActivity_GeneratedInjector {
  /**
   * Sets the activity's injected fields from the component's bindings.
   */
  void injectSaleRegisterActivity(SaleRegisterActivity saleRegisterActivity);
}
