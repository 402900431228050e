package icg.android.loyalty.pointsRedeem;

import icg.android.database.services.product.DaoProduct;

/**
 * Writes the fields PointsRedeemSelectionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class PointsRedeemSelectionActivity_MembersInjector {
  public static void injectDaoProduct(PointsRedeemSelectionActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }
}
