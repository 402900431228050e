package icg.android.cashBoxAdjust;

import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashTransaction.CashTransactionController;

/**
 * Writes the fields CashBoxAdjustActivity receives by injection (cashControl, controller); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class CashBoxAdjustActivity_MembersInjector {
  public static void injectCashControl(CashBoxAdjustActivity instance, CashControl cashControl) {
    instance.cashControl = cashControl;
  }

  public static void injectController(CashBoxAdjustActivity instance, CashTransactionController controller) {
    instance.controller = controller;
  }
}
