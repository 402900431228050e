package icg.android.database.models.user;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;

import javax.inject.Inject;

/**
 * Fills the shared User at login: the seller, the permissions of its profile and its shop level.
 * A profile that cannot be read leaves the seller without permissions and is reported to the
 * exception listener.
 */
public class UserLoader {

    private final User user;
    private final DaoSeller daoSeller;
    private OnExceptionListener listener;

    @Inject
    public UserLoader(User user, DaoSeller daoSeller) {
        this.user = user;
        this.daoSeller = daoSeller;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public User getUser() {
        return user;
    }

    public void loadCurrentUser(int sellerId, String sellerName, int sellerProfileId) {
        SellerProfile profile = null;
        int shopLevelAccess = User.SHOP_LEVEL_OWN_SHOP;
        int shopLevelId = 0;
        try {
            if (sellerProfileId >= 0) profile = daoSeller.getSellerProfile(sellerProfileId);
            if (sellerId > 0) {
                Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);
                if (seller != null) {
                    shopLevelAccess = seller.shopLevelAccess;
                    shopLevelId = seller.shopLevelId;
                }
            }
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
        }
        user.load(sellerId, sellerName, profile, shopLevelAccess, shopLevelId);
    }

    public void loadSuperUser() {
        user.loadSuperUser();
    }
}
