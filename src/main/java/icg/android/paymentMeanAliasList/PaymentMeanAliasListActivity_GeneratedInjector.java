/*
 * Hilt entry point, installed in the activity component, through which
 * PaymentMeanAliasListActivity is injected; Hilt_PaymentMeanAliasListActivity casts its component
 * to this and calls its one method.
 */
package icg.android.paymentMeanAliasList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PaymentMeanAliasListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PaymentMeanAliasListActivity_GeneratedInjector {
  void injectPaymentMeanAliasListActivity(PaymentMeanAliasListActivity paymentMeanAliasListActivity);
}
