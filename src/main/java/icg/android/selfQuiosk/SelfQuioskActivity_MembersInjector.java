/*
 * Static setters that each write one dependency straight into a field of SelfQuioskActivity. They
 * store whatever value they are given, null included, and check nothing, so the fields are only as
 * complete as the caller that invokes these setters makes them.
 */
package icg.android.selfQuiosk;

import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.product.DaoFamily;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.services.monitor.ServicesMonitor;

/**
 * Writes the fields SelfQuioskActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 * injectServicesMonitor writes the activity's own servicesMonitor, which hides the GuiceActivity one.
 */
public final class SelfQuioskActivity_MembersInjector {
  public static void injectCheckoutController(SelfQuioskActivity instance, SelfCheckoutController checkoutController) {
    // Each setter overwrites the field, so a later call replaces the earlier value.
    instance.checkoutController = checkoutController;
  }

  public static void injectDaoFamily(SelfQuioskActivity instance, DaoFamily daoFamily) {
    instance.daoFamily = daoFamily;
  }

  public static void injectConfigLanguageEditor(SelfQuioskActivity instance, LanguageEditor configLanguageEditor) {
    // configLanguageEditor takes the configuration LanguageEditor, while languageEditor below
    // takes a KioskSelectLanguageEditor; the two fields hold different types.
    instance.configLanguageEditor = configLanguageEditor;
  }

  public static void injectLanguageEditor(SelfQuioskActivity instance, KioskSelectLanguageEditor languageEditor) {
    instance.languageEditor = languageEditor;
  }

  public static void injectSaleController(SelfQuioskActivity instance, KioskSaleController saleController) {
    instance.saleController = saleController;
  }

  public static void injectSellerAuthentication(SelfQuioskActivity instance, SellerAuthentication sellerAuthentication) {
    instance.sellerAuthentication = sellerAuthentication;
  }

  public static void injectUserLoader(SelfQuioskActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }

  public static void injectServicesMonitor(SelfQuioskActivity instance, ServicesMonitor servicesMonitor) {
    // Only the subclass field is set here, so code in GuiceActivity that reads its own
    // servicesMonitor sees the value its own injector wrote.
    instance.servicesMonitor = servicesMonitor;
  }
}
