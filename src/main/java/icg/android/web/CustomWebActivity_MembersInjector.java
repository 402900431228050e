package icg.android.web;

import icg.android.gatewayPayment.PaymentGatewayUtils;

/**
 * Writes the field CustomWebActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class CustomWebActivity_MembersInjector {
  public static void injectPaymentGatewayUtils(CustomWebActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }
}
