package icg.android.login.model;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * The login of a user of the back office.
 */
public class LoginModel {

    private final IConfiguration configuration;
    private final DaoLogin daoLogin;

    @Inject
    public LoginModel(IConfiguration configuration, DaoLogin daoLogin) {
        this.configuration = configuration;
        this.daoLogin = daoLogin;
    }
}
