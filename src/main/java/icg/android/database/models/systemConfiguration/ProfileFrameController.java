/*
 * Gathers the collaborators for seller profiles: the profile editor, the user loader and current
 * user, the seller and module data access objects and the configuration, each kept in a final
 * field set once.
 */
package icg.android.database.models.systemConfiguration;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.seller.SellerProfileEditor;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.modules.DaoModules;
import icg.android.database.services.seller.DaoSeller;

import javax.inject.Inject;

/**
 * The seller profiles of the system configuration, with the modules they give access to.
 */
public class ProfileFrameController {

    private final SellerProfileEditor sellerProfileEditor;
    private final UserLoader userLoader;
    private final User user;
    private final DaoSeller daoSeller;
    private final IConfiguration configuration;
    private final DaoModules daoModules;

    /**
     * The injector supplies all six collaborators; the constructor stores them as given, without
     * null checks, so each field holds whatever instance the injector provided.
     */
    @Inject
    public ProfileFrameController(SellerProfileEditor sellerProfileEditor, UserLoader userLoader, User user, DaoSeller daoSeller, IConfiguration configuration, DaoModules daoModules) {
        this.sellerProfileEditor = sellerProfileEditor;
        this.userLoader = userLoader;
        this.user = user;
        this.daoSeller = daoSeller;
        this.configuration = configuration;
        this.daoModules = daoModules;
    }
}
