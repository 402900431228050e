/*
 * A set of static setters for SittingAppActivity's fields, one for each field. It keeps no
 * providers and has no instances, so the caller supplies every object and decides the order. Each
 * setter assigns the field directly without checking for null.
 */
package icg.android.sittingApp;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.country.CountryLoader;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.services.monitor.ServicesMonitor;

/**
 * Writes the fields SittingAppActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 * injectServicesMonitor and injectGlobalAuditManager write the activity's own fields, which hide the GuiceActivity ones.
 */
public final class SittingAppActivity_MembersInjector {
  /**
   * The target fields must be visible in this package for these direct assignments to compile.
   */
  public static void injectReservationEditor(SittingAppActivity instance, ReservationEditor reservationEditor) {
    instance.reservationEditor = reservationEditor;
  }

  public static void injectDocumentLoader(SittingAppActivity instance, CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectCustomerLoader(SittingAppActivity instance, CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  public static void injectCountryLoader(SittingAppActivity instance, CountryLoader countryLoader) {
    instance.countryLoader = countryLoader;
  }

  public static void injectSellerAuthentication(SittingAppActivity instance, SellerAuthentication sellerAuthentication) {
    instance.sellerAuthentication = sellerAuthentication;
  }

  public static void injectUserLoader(SittingAppActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }

  /**
   * The field kioskLanguageEditor is typed KioskSelectLanguageEditor.
   */
  public static void injectKioskLanguageEditor(SittingAppActivity instance, KioskSelectLanguageEditor kioskLanguageEditor) {
    instance.kioskLanguageEditor = kioskLanguageEditor;
  }

  public static void injectServicesMonitor(SittingAppActivity instance, ServicesMonitor servicesMonitor) {
    // Sets the activity's own field, not the one in GuiceActivity, so GuiceActivity code that
    // reads its own servicesMonitor does not see this value.
    instance.servicesMonitor = servicesMonitor;
  }

  public static void injectGlobalAuditManager(SittingAppActivity instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
