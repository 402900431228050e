/*
 * Assigns the injected DaoReturnReasons straight into the popup's field, so that field must stay
 * visible within this package for the assignment to compile.
 */
package icg.android.document.returnReasonsPopup;

import icg.android.database.services.returnReasons.DaoReturnReasons;

/**
 * Writes the popup's injected fields.
 */
public final class ReturnReasonsPopup_MembersInjector {
  public static void injectDaoReturnReasons(ReturnReasonsPopup instance, DaoReturnReasons daoReturnReasons) {
    instance.daoReturnReasons = daoReturnReasons;
  }
}
