package icg.android.erp.dashboards;

import icg.android.database.services.taxes.DaoTax;

/**
 * Writes the Dashboards fields the component injects besides those of GuiceActivity (daoTax).
 */
public final class Dashboards_MembersInjector {
  public static void injectDaoTax(Dashboards instance, DaoTax daoTax) {
    instance.daoTax = daoTax;
  }
}
