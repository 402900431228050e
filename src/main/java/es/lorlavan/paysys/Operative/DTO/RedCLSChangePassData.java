package es.lorlavan.paysys.Operative.DTO;

import android.content.Context;

/**
 * Change of the password of a user: the user, his present password and the new one, with
 * the context it is made in.
 */
public class RedCLSChangePassData {

    private final Context context;
    private final String user;
    private final String oldPass;
    private final String newPass;

    public RedCLSChangePassData(Context context, String user, String oldPass, String newPass) {
        this.context = context;
        this.user = user;
        this.oldPass = oldPass;
        this.newPass = newPass;
    }

    public Context getContext() {
        return context;
    }

    public String getUser() {
        return user;
    }

    public String getOldPass() {
        return oldPass;
    }

    public String getNewPass() {
        return newPass;
    }
}
