/*
 * Assigns the activity's controller field directly, so that field must stay non-private and in
 * this package.
 */
package icg.android.kiosk.customerActivity;


/**
 * Writes the activity's injected fields.
 */
public final class KioskCustomerActivity_MembersInjector {
  public static void injectController(KioskCustomerActivity instance, KioskCustomerController controller) {
    instance.controller = controller;
  }
}
