/*
 * Writes paymentMeanLoader straight into the selector; the field is package-private, so this
 * helper must share its package.
 */
package icg.android.paymentMeanSelection;

import icg.android.database.models.paymentMean.PaymentMeanLoader;

/**
 * Writes the selector's injected fields.
 */
public final class PaymentMeanSelector_MembersInjector {
  public static void injectPaymentMeanLoader(PaymentMeanSelector instance, PaymentMeanLoader paymentMeanLoader) {
    instance.paymentMeanLoader = paymentMeanLoader;
  }
}
