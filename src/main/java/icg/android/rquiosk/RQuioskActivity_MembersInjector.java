/*
 * Four static setters, each writing the value passed into one package-private field of
 * RQuioskActivity; none checks for null, and they may run in any order.
 */
package icg.android.rquiosk;

import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.kiosk.controller.KioskSaleController;

/**
 * Writes the fields RQuioskActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class RQuioskActivity_MembersInjector {
  /**
   * The controller whose initialize starts the RFID reader; setting the field here starts nothing.
   */
  public static void injectRQuioskController(RQuioskActivity instance, RQuioskController rQuioskController) {
    instance.rQuioskController = rQuioskController;
  }

  public static void injectSaleController(RQuioskActivity instance, KioskSaleController saleController) {
    instance.saleController = saleController;
  }

  public static void injectUserLoader(RQuioskActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }

  public static void injectSellerAuthentication(RQuioskActivity instance, SellerAuthentication sellerAuthentication) {
    instance.sellerAuthentication = sellerAuthentication;
  }
}
