/*
 * Builds the signed request for the terms-version query: the object itself is serialized to JSON
 * as the message, hashed with SHA-256 together with the login's extra parameters, and wrapped with
 * that signature in a second JSON object.
 */
package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;

public class RedCLSTermsAndCondQueryVersionData implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    private String nombreUsuario;
    /**
     * Set once at construction and serialized along with the user name, so reusing one object
     * resends the same timestamp.
     */
    String timestamp;

    public RedCLSTermsAndCondQueryVersionData(String username) {
        nombreUsuario = username;

        final RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);
        // Obtenemos la fecha
        timestamp = timeUtil.getFormattedDate();
    }

    public String getPetition(RedCLSLoginDataResponse loginTransparent) {

        LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context);

        // Generamos el mensaje en JSON
        Gson gson = new Gson();
        String mensaje = gson.toJson(this);
        String firma = "";
        try {
            // A null login response throws here and is caught, so the request goes out with an
            // empty signature.
            firma = CifradoUtil.sha256(mensaje + loginTransparent.getSignatureExtraParams());
        } catch (Exception e) {
            // Error generando la firma, se enviará una firma vacía
            e.printStackTrace();
        }

        // Generamos el mensaje de peticion con el mensaje y la firma
        PetitionData pt = new PetitionData();
        // The message travels as a JSON string nested inside the outer JSON, and the manager
        // unwraps replies the same way.
        pt.setMensaje(mensaje);
        pt.setFirma(firma);

        // Devolvemos la peticion en formato JSON
        return gson.toJson(pt);
    }

    public String getUsername() {
        return nombreUsuario;
    }
}
