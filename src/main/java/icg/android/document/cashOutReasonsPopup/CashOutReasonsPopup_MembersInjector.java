/*
 * Static setters that write each injected field of CashOutReasonsPopup directly, which needs those
 * fields to be package-visible rather than private.
 */
package icg.android.document.cashOutReasonsPopup;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashOutReasons.DaoCashOutReasons;

/**
 * Writes the popup's injected fields.
 */
public final class CashOutReasonsPopup_MembersInjector {
  /**
   * Assigns the value as given, with no check.
   */
  public static void injectConfiguration(CashOutReasonsPopup instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectDaoCashOutReasons(CashOutReasonsPopup instance, DaoCashOutReasons daoCashOutReasons) {
    instance.daoCashOutReasons = daoCashOutReasons;
  }
}
