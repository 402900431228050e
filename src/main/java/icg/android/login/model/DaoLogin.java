package icg.android.login.model;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access of the login to the local database.
 */
public class DaoLogin extends DaoBase {

    @Inject
    public DaoLogin() {
    }
}
