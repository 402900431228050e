/*
 * Interface installed in the activity component, whose injectPaymentMeanActivity is what
 * Hilt_PaymentMeanActivity.inject calls to fill a PaymentMeanActivity's fields.
 */
package icg.android.paymentMean;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PaymentMeanActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PaymentMeanActivity_GeneratedInjector {
  void injectPaymentMeanActivity(PaymentMeanActivity paymentMeanActivity);
}
