package es.lorlavan.paysys.Operative.DTO;

import android.content.Context;

/**
 * Credentials of a login with user and password, with the context it is made in.
 */
public class RedCLSLoginData {

    private final Context context;
    private final String user;
    private final String pass;

    public RedCLSLoginData(Context context, String user, String pass) {
        this.context = context;
        this.user = user;
        this.pass = pass;
    }

    public Context getContext() {
        return context;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }
}
