/*
 * Static setters that assign each injected dependency. They write ControlFrame's fields directly,
 * which works because those fields are package-visible rather than private.
 */
package icg.android.cashcount.frames;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.gatewayPayment.PaymentGatewayUtils;

/** Writes the fields ControlFrame receives by injection (configuration, payment gateway utilities). */
public final class ControlFrame_MembersInjector {
  public static void injectConfiguration(ControlFrame instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectPaymentGatewayUtils(ControlFrame instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }
}
