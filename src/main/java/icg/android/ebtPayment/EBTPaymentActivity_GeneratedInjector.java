/*
 * Hilt entry point installed in the activity component, declaring the method that fills an
 * EBTPaymentActivity's injected fields; @OriginatingElement ties it to that class.
 */
package icg.android.ebtPayment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EBTPaymentActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EBTPaymentActivity_GeneratedInjector {
  void injectEBTPaymentActivity(EBTPaymentActivity eBTPaymentActivity);
}
