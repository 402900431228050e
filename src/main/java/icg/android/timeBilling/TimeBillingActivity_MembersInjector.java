package icg.android.timeBilling;

import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;

/**
 * Writes the fields TimeBillingActivity receives by injection (daoProduct, daoTimeBilling); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class TimeBillingActivity_MembersInjector {
  public static void injectDaoProduct(TimeBillingActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectDaoTimeBilling(TimeBillingActivity instance, DaoTimeBilling daoTimeBilling) {
    instance.daoTimeBilling = daoTimeBilling;
  }
}
