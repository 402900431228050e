package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.ResponseData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Clase utilizada para aceptar en el servidor los terminos y condiciones de los comercios y consultar sus versiones.
 * Es utilizada para las peticiones HTTP anteriormente mencionadas y para obtener las URL para la connexion con el servidor.
 */
public class RedCLSTermsAndConditionsManager {

    private static final String URL_WS_TERMS_AND_COND_DESARROLLO = "https://desarrollo.server.example:45443/PaysysWebService/TYCController";
    private static final String URL_WS_TERMS_AND_COND_INTEGRACION = "https://integracion.server.example:45443/PaysysWebService/TYCController";
    private static final String URL_WS_TERMS_AND_COND_REAL = "https://server.example/PaysysWebService/TYCController";
    /**
     * Overwritten on every call by aceptTerms and queryTermsVersions, so it holds the last Context
     * passed in.
     */
    private static Context context;

    /**
     * Este método construye el mensaje JSON del protocolo con los datos de aceptación de t&c en los SM,
     * lo envía y recibe la respuesta en formato JSON.
     *
     * @param context       Context de la aplicación.
     * @param termsAndCond  Objeto con los datos de cada t&c de cada SM al que el usuario los ha aceptado.
     * @param loginResponse Si el usuario esta autenticado, la función usa los datos de conexión al servidor del POJO
     *                      RedCLSLoginDataResponse. Si no esta autenticado puede enviarse null.
     * @return POJO RedCLSTermsAndCondAcceptPetitionResponse con la respuesta del servidor al intento de aceptación de t&c.
     */
    public static RedCLSTermsAndCondAcceptPetitionResponse aceptTerms(Context context, RedCLSTermsAndCondAcceptPetitionData termsAndCond, RedCLSLoginDataResponse loginResponse) {

        // Stored before the request is built so that sendHttps uses this call's context.
        RedCLSTermsAndConditionsManager.context = context;

        RedCLSTermsAndCondAcceptPetitionResponse resp;
        // 1º construir la peticion con los datos de passTerminos
        String peticion = termsAndCond.getPetition(context, loginResponse);

        Log.d("peticion terms & cond", peticion);

        // 2º conectar al servidor
        // 3º recibir la respuesta
        HttpsURLConnection connection;
        try {
            // Posts the signed petition as parameter datoEntrada to the aceptaTerminos path of the
            // endpoint chosen for the current environment.
            connection = RedCLSHttpPetition.sendHttps(RedCLSTermsAndConditionsManager.context, dameURLTermAndConds(), "/aceptaTerminos", "datoEntrada", peticion, null);
            ResponseData responseData = new ResponseData();
            JSONObject respondeObject = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, responseData);
            // Any status other than 200 returns null rather than an error object, so callers must
            // handle null as well as the local error codes.
            if (responseData.getRespuestaHttp() == 200) {
                Log.d("respuesta aceptacion terms", "" + respondeObject.toString());
                Gson gson = new Gson();
                // The reply body is itself an envelope. The actual response is the JSON string in
                // its mensaje, which is parsed a second time.
                PetitionData pt = gson.fromJson(respondeObject.toString(), PetitionData.class);
                RedCLSTermsAndCondAcceptPetitionResponse termAndcondResp = gson.fromJson(pt.getMensaje(), RedCLSTermsAndCondAcceptPetitionResponse.class);

                resp = termAndcondResp;

            } else {
                resp = null;
            }
        } catch (RedCLSServerInaccesibleException e) {
            // Error replies are built locally: 1010 when the server is unreachable and 1004 when
            // there is no connection.
            resp = new RedCLSTermsAndCondAcceptPetitionResponse(1010, "ERROR: Inaccesible server");
            android.util.Log.e("Error", "servidor innaccesible");
        } catch (RedCLSNoConnectionException e) {
            resp = new RedCLSTermsAndCondAcceptPetitionResponse(1004, "ERROR: No Connection");
            android.util.Log.e("Error", "no conncection");
        }
        return resp;
    }

    /**
     * Método que te ofrece en formato String los fucs de los comercios que no han aceptado
     * t&c así no tienes que recorrerte el listado de comercios para saber si han sido marcados como aceptados o no.
     *
     * @param availableMerchantList listado de comercios a los que esta autenticado el usuario.
     * @return Devuelve una lista con los códigos de fuc que no han aceptado T&C.
     */
    public static List<String> dameListaComerciosSinAceptar(List<RedCLSMerchantData> availableMerchantList) {
        // A null list gives an empty result. Order follows the input, and repeated FUCs are kept.
        List<String> fucs = new ArrayList<>();

        if (availableMerchantList != null) {
            for (RedCLSMerchantData merchant : availableMerchantList) {
                if (!merchant.isAcceptTYC()) {
                    fucs.add(merchant.getFuc());
                }
            }
        }

        return fucs;
    }

    /**
     * Método que dependiendo del entorno de la librería te da una URL o otra de acceso al servidor de aceptacion de terminos y condiciones.
     *
     * @return String con la URL del servidor de aceptación de t&c.
     */
    private static String dameURLTermAndConds() {
        // Environment 0 uses the development endpoint, 1, 3, 5, 6 and 8 use the integration one,
        // and any other value uses the production one.
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_WS_TERMS_AND_COND_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
            return URL_WS_TERMS_AND_COND_INTEGRACION;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_WS_TERMS_AND_COND_INTEGRACION;
        } else {
            return URL_WS_TERMS_AND_COND_REAL;
        }
    }

    /**
     * Construye la peticion de consulta de versiones de t&c, la envia al servidor y devuelve la respuesta recibida.
     *
     * @param context          Context de la aplicación.
     * @param queryTermAndCond Objeto con los datos de la consulta de versiones de t&c del usuario.
     * @param loginResponse    Si el usuario esta autenticado, la función usa los datos de conexión al servidor del POJO
     *
     * @return POJO RedCLSTermsAndCondQueryVersionResponse con la respuesta del servidor a la consulta de versiones de t&c.
     */
    public static RedCLSTermsAndCondQueryVersionResponse queryTermsVersions(Context context, RedCLSTermsAndCondQueryVersionData queryTermAndCond, RedCLSLoginDataResponse loginResponse) {

        RedCLSTermsAndCondQueryVersionResponse resp;
        // 1º construir la peticion con los datos de passTerminos
        RedCLSTermsAndConditionsManager.context = context;

        String peticion = queryTermAndCond.getPetition(loginResponse);

        Log.d("peticion t&C query", peticion);

        // 2º conectar al servidor
        HttpsURLConnection connection;
        try {
            // Same envelope and parameter as the accept request, on the consultaTerminos path.
            connection = RedCLSHttpPetition.sendHttps(RedCLSTermsAndConditionsManager.context, dameURLTermAndConds(), "/consultaTerminos", "datoEntrada", peticion, null);
        } catch (RedCLSServerInaccesibleException e) {
            resp = new RedCLSTermsAndCondQueryVersionResponse(1010, "ERROR: Inaccesible server");
            return resp;
        } catch (RedCLSNoConnectionException e) {
            resp = new RedCLSTermsAndCondQueryVersionResponse(1004, "ERROR: No Connection");
            return resp;
        }

        // 3º recibir la respuesta
        ResponseData responseData = new ResponseData();
        // Reached only after sendHttps succeeds, since both connection errors have already
        // returned.
        JSONObject respondeObject = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, responseData);

        // 4º procesar la respuesta
        Log.d("respuesta consulta TYC", "" + respondeObject.toString());
        // As in aceptTerms, a status other than 200 yields null.
        if (responseData.getRespuestaHttp() == 200) {

            Gson gson = new Gson();
            PetitionData pt = gson.fromJson(respondeObject.toString(), PetitionData.class);
            // Parsed twice: first the envelope, then the JSON string in its mensaje.
            RedCLSTermsAndCondQueryVersionResponse termAndcondVersionResp = gson.fromJson(pt.getMensaje(), RedCLSTermsAndCondQueryVersionResponse.class);

            resp = termAndcondVersionResp;

        } else {
            resp = null;
        }
        return resp;
    }


}
