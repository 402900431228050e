package icg.android.database.models.sellerSelection;

import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.seller.Seller;

/**
 * Finds the seller a password belongs to, on this terminal's sellers.
 */
public class SellerAuthentication {

    private final DaoSeller daoSeller;

    public SellerAuthentication(DaoSeller daoSeller) {
        this.daoSeller = daoSeller;
    }

    /**
     * Null when no seller has the password (or it cannot be read).
     */
    public Seller getSellerbyPassword(String password) {
        if (password == null || password.isEmpty()) return null;
        try {
            return daoSeller.getSellerByPassword(password);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean existsSellerWithPassword() {
        try {
            return daoSeller.existsSellerWithPassword();
        } catch (Exception e) {
            return false;
        }
    }
}
