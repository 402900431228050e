/*
 * Assigns the activity's controller field directly, so that field must stay non-private and in
 * this package.
 */
package icg.android.kiosk.customerActivity.dynamic;


/**
 * Writes the activity's injected fields.
 */
public final class KioskDynamicCustomerActivity_MembersInjector {
  public static void injectController(KioskDynamicCustomerActivity instance, KioskDynamicCustomerController controller) {
    instance.controller = controller;
  }
}
