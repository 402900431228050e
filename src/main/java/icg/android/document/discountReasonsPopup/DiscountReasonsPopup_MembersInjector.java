/*
 * Writes each dependency straight into the matching package-visible field of the popup, with one
 * static setter per field. No checks are made, so whatever value is passed becomes the field.
 */
package icg.android.document.discountReasonsPopup;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.user.User;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.seller.DaoSeller;

/**
 * Writes the popup's injected fields.
 */
public final class DiscountReasonsPopup_MembersInjector {
  /**
   * The field is assigned directly, which needs it to stay non-private and this class to stay in
   * the popup's package.
   */
  public static void injectDaoDiscountReasons(DiscountReasonsPopup instance, DaoDiscountReasons daoDiscountReasons) {
    instance.daoDiscountReasons = daoDiscountReasons;
  }

  public static void injectDaoSeller(DiscountReasonsPopup instance, DaoSeller daoSeller) {
    instance.daoSeller = daoSeller;
  }

  public static void injectGlobalAuditManager(DiscountReasonsPopup instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }

  public static void injectUser(DiscountReasonsPopup instance, User user) {
    instance.user = user;
  }
}
