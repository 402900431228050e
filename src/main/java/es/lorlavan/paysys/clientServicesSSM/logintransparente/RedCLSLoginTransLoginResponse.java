package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the transparent login: the same data as the login with user and password (result,
 * merchants and terminals, terms and conditions), read from the login's JSON, or the error
 * that stopped it.
 */
public class RedCLSLoginTransLoginResponse extends RedCLSLoginSsmResponse {

    public RedCLSLoginTransLoginResponse(JSONObject json, Context context) {
        super(null, context, null);
        getDataFromJson(json);
    }

    public RedCLSLoginTransLoginResponse(Context context, RedCLSProcesoErroneoException e) {
        super(null, context, null);
        setCode(e.getErrorCode());
        setDesc(e.getMsgReturn());
    }

    @Override
    public void setJsession(String jsession) {
        super.setJsession(jsession);
    }

    /** The error of the answer as JSON: its "code" and "desc". */
    public JSONObject getJSonFronDataError() {
        JSONObject error = new JSONObject();
        try {
            error.put("code", getCode());
            error.put("desc", getDesc());
        } catch (JSONException e) {
            Logger.writeToFile("No se ha podido componer el error del login: " + e.getMessage());
        }
        return error;
    }

    @Override
    public String toString() {
        return "Login transparente: code " + getCode() + " (" + getDesc() + "), comercios "
                + (getMerchantList() != null ? getMerchantList().size() : 0);
    }
}
