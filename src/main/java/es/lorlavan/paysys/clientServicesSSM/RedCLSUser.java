package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;

public class RedCLSUser implements Parcelable {


    private String name = null;

    private String jsession = null;

    /**
     * Constructor de la clase RedCLSUser
     *
     * @param context contexto
     * @param name    Nombre del usuario
     */
    public RedCLSUser(Context context, String name) {
        // Only the name is set here. jsession stays null until setJsession is called.
        this.setName(name);
    }

    /**
     * Reads name then jsession, the same order writeToParcel writes them.
     */
    protected RedCLSUser(Parcel in) {
        name = in.readString();
        jsession = in.readString();
    }

    public static final Creator<RedCLSUser> CREATOR = new Creator<RedCLSUser>() {
        @Override
        public RedCLSUser createFromParcel(Parcel in) {
            return new RedCLSUser(in);
        }

        @Override
        public RedCLSUser[] newArray(int size) {
            return new RedCLSUser[size];
        }
    };

    /**
     * Devuelve el código de activación del usuario
     *
     * @return Código de activación
     */
    public String getActivationCode(Context context) {
        // When RedCLSEnrollmentLibrary.isLoginDemo is set, the code comes from demo info for this
        // name. Otherwise it comes from the stored info for this name.
        return (RedCLSEnrollmentLibrary.isLoginDemo ? RedCLSUserInfoManager.getInfoDemo(context, this.getName()) : RedCLSUserInfoManager.getInfo(context, this.getName())).getCodAct();
    }

    /**
     * Devuelve el bundle de la aplicación
     *
     * @return Bundle de la aplicación
     */
    public String getAppBundle(Context context) {
        return RedCLSClientServicesSSMUtils.getAppBundle(context);
    }

    /**
     * Devuelve el Control Digit
     *
     * @return Control Digit
     */
    public int getDc(Context context) {
        // Precedence is the CODIGO_ACTIVADO login-trans state first, which is not looked up by
        // name, then demo mode, then this user's stored info.
        if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context) == LoginTransState.CODIGO_ACTIVADO) {
            return RedCLSUserInfoManager.getInfoLT(context).getNextDCLoginTrans(context);
        } else if (RedCLSEnrollmentLibrary.isLoginDemo) {
            return RedCLSUserInfoManager.getInfoDemo(context, this.getName()).getNextDC(context);
        }
        return RedCLSUserInfoManager.getInfo(context, this.getName()).getNextDC(context);
    }

    /**
     * Devuelve la cadena jsession
     *
     * @return jsession
     */
    public String getJsession() {
        return jsession;
    }

    /**
     * Devuelve el nombre del usuario
     *
     * @return Nombre del usuario
     */
    public String getName() {
        return name;
    }

    /**
     * Devuelve el identificador único del dispositivo
     *
     * @return Identificador del dispositivo
     */
    public String getUniqueDispositiveIdentifier(Context context) {
        return RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context);
    }

    /**
     * Establece la cadena jsession a proteger
     *
     * @param jsession cadena jsession
     */
    public void setJsession(String jsession) {
        this.jsession = jsession;
    }

    /**
     * Establece el nombre del usuario
     *
     * @param name nombre del usuario
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RedCLSUser{");
        sb.append("name='").append(name).append('\'');
        sb.append(", jsession='").append(jsession).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Genera un codigo de descripción de los contenidos
     *
     * @return Entero con el código de descripción de los contenidos
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: name first, then jsession.
        dest.writeString(this.name);
        dest.writeString(this.jsession);
    }
}
