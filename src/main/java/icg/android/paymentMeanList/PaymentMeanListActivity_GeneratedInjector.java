/*
 * Hilt entry point, installed in the activity component; Hilt_PaymentMeanListActivity casts its
 * component to this interface and calls injectPaymentMeanListActivity on the activity.
 */
package icg.android.paymentMeanList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PaymentMeanListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PaymentMeanListActivity_GeneratedInjector {
  void injectPaymentMeanListActivity(PaymentMeanListActivity paymentMeanListActivity);
}
