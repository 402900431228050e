/*
 * A Hilt entry point in the activity component with one method that sets the injected fields of
 * ChargeDiscountActivity; Hilt_ChargeDiscountActivity casts its component to this type and calls
 * it.
 */
package icg.android.chargeDiscount;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChargeDiscountActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChargeDiscountActivity_GeneratedInjector {
  void injectChargeDiscountActivity(ChargeDiscountActivity chargeDiscountActivity);
}
