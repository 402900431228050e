/*
 * These static setters write the given controller and seller DAO straight into the activity's
 * fields. They keep no state and check nothing, so a null argument leaves the field null.
 */
package icg.android.sellerSelection;

import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.services.seller.DaoSeller;

/**
 * Writes the fields InterventorSelectionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class InterventorSelectionActivity_MembersInjector {
  public static void injectSellerSelectionController(InterventorSelectionActivity instance, SellerSelectionController sellerSelectionController) {
    instance.sellerSelectionController = sellerSelectionController;
  }

  public static void injectDaoSeller(InterventorSelectionActivity instance, DaoSeller daoSeller) {
    instance.daoSeller = daoSeller;
  }
}
