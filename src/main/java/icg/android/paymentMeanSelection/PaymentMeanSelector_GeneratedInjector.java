/*
 * Hilt entry point, installed in the view component; Hilt_PaymentMeanSelector casts its component
 * to this and calls injectPaymentMeanSelector from its constructor.
 */
package icg.android.paymentMeanSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PaymentMeanSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PaymentMeanSelector_GeneratedInjector {
  void injectPaymentMeanSelector(PaymentMeanSelector paymentMeanSelector);
}
