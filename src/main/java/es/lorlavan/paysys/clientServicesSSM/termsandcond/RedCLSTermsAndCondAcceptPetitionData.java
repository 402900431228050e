package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que guarda la informacion acerca de la peticion de aceptacion de los terminos y condiciones de un merchant.
 * <p>
 * Esta clase también se encarga de montar el string del mensaje de petición y calcular su firma.
 * <p>
 * Estos datos serán enviados al servidor para su validación
 * <p>
 */
public class RedCLSTermsAndCondAcceptPetitionData implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    /**
     * Gson writes these instance fields by name as the keys of the signed message. Renaming or
     * adding one changes what is signed and sent. The static serialVersionUID is not written.
     */
    private String nombreUsuario;
    private String versionTYC;
    /**
     * This is null unless the FUC list constructor was used, and Gson then leaves the key out of
     * the message.
     */
    private List<String> listaFuc;
    String timestamp;

    /**
     * Constructor de la clase RedCLSTermsAndCondAcceptPetitionData
     *
     * @param username nombre de usuario de la SM
     * @param version  version de los terminos y condiciones que se van a aceptar
     */
    public RedCLSTermsAndCondAcceptPetitionData(String username, String version) {
        nombreUsuario = username;
        versionTYC = version;
        final RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);
        // Obtenemos la fecha
        timestamp = timeUtil.getFormattedDate();
    }

    /**
     * Constructor de la clase RedCLSTermsAndCondAcceptPetitionData, igual que el anterior, pero activa el modo
     * multiple enviando un array con los códigos FUC de los comercios que acepta los términos y condiciones.
     *
     * @param fucs     Listado de fucs que aceptan los TyC
     * @param username nombre de usuario de la SM
     * @param version  version de los terminos y condiciones que se van a aceptar
     */
    public RedCLSTermsAndCondAcceptPetitionData(List<String> fucs, String username, String version) {
        this(username, version);
        listaFuc = new ArrayList<>();
        // The caller's list is copied, so later changes to it do not alter this petition. A null
        // fucs list throws here.
        listaFuc.addAll(fucs);
    }

    /**
     * Método que da el listado de Fucs en caso de necesitar aceptar mas de un comercio a la vez.
     *
     * @return lista de fucs
     */
    public List<String> getFucList(){
        // Returns the internal copy, not the caller's list, and null in single-merchant mode.
        return this.listaFuc;
    }

    /**
     * Método que da la peticion en formato string.
     * <p>
     * El string va firmado para ser enviado al servidor
     * <p>
     *
     * @param context          contexto de la aplicación
     * @param loginTransparent respuesta al login transparente realizado anteriormente
     * @return la petición de aceptación en formato String firmado.
     */
    public String getPetition(Context context, RedCLSLoginDataResponse loginTransparent) {

        Gson gson = new Gson();

        // Generamos el mensaje en JSON
        String mensaje = gson.toJson(this);
        String firma = "";
        try {
            LTPreferences.getInstance(context);
            // The hash covers the exact mensaje string placed in the petition, followed by the
            // login's extra signature parameters, so the same text can be hashed again on receipt.
            // A null loginTransparent throws inside this try, which leaves the signature empty.
            firma = CifradoUtil.sha256(mensaje + loginTransparent.getSignatureExtraParams());
        } catch (Exception e) {
            // Error generando la firma, se enviara una firma vacia
        }

        // Generamos el mensaje de peticion con el mensaje y la firma
        PetitionData pt = new PetitionData();
        pt.setMensaje(mensaje);
        pt.setFirma(firma);

        // Devolvemos la peticion en formato JSON
        return gson.toJson(pt);
    }

    public String getTermsVersion() {
        return versionTYC;
    }

    public String getUsername() {
        return nombreUsuario;
    }
}
