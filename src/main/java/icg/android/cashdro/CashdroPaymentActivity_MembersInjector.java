package icg.android.cashdro;

import icg.android.database.models.cashdro.CashdroPaymentManager;

/**
 * Writes the fields CashdroPaymentActivity receives by injection (controller); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class CashdroPaymentActivity_MembersInjector {
  public static void injectController(CashdroPaymentActivity instance, CashdroPaymentManager controller) {
    instance.controller = controller;
  }
}
