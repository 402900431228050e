/*
 * A Hilt entry point in the activity component whose single method sets the injected fields of
 * ChargeDiscountListActivity; Hilt_ChargeDiscountListActivity casts its component to this type to
 * call it.
 */
package icg.android.chargeDiscountList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChargeDiscountListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChargeDiscountListActivity_GeneratedInjector {
  void injectChargeDiscountListActivity(ChargeDiscountListActivity chargeDiscountListActivity);
}
