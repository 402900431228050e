/*
 * Sends HTTPS petitions to the SSM service and turns each outcome into a response object with a
 * numeric code: 1010 when the server is inaccessible, 1004 when there is no connection, 41 for any
 * HTTP status other than 200, and 1008 in sendSSMPetition when reading the response throws. Each
 * entry point first stores its Context in the static RedCLSMerchantConfigurationManager.context,
 * which is shared state. sendACK and sendIDSession call the login-trans URL, where the body wraps
 * a "mensaje" string that is itself JSON and is decoded a second time with Gson. sendSSMPetition
 * maps a petition-type constant to an action and a path, posts the XML built by the petition,
 * stores the session cookie in LTPreferences and fills the caller's response object.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que gestiona las Peticiones y Respuestas a los servicios del SSM
 */
public class RedCLSMainClientService {

    /**
     * Petition-type constants read by the switch in sendSSMPetition; only the values 0 to 4
     * produce a request.
     */
    static final int INIT_LIBRARY = 0;

    static final int REGISTER_LIBRARY = 1;

    static final int LOGIN = 2;

    static final int CHANGE_PASS = 3;

    static final int SEND_LOG = 4;

    /**
     * Devuelve el parametro jsession de la cabecera
     *
     * @param urlConnection {@link HttpsURLConnection}
     * @return jsession
     */
    private static String getSessionFromHttpsUrlConnection(HttpsURLConnection urlConnection) {
        // Walks the header fields by index until getHeaderField(i) returns null and returns the
        // full value of the first Set-Cookie header, attributes included; returns null when there
        // is none.
        String jsession = null;
        String headerName;
        String headerValue;
        for (int i = 0; urlConnection.getHeaderField(i) != null; i++) {
            headerName = urlConnection.getHeaderFieldKey(i);
            headerValue = urlConnection.getHeaderField(i);
            // The key is null-checked because HttpURLConnection reports a null key for the status
            // line at index 0.
            if ((headerName != null) && (headerName.equalsIgnoreCase("Set-Cookie"))) {
                jsession = headerValue;
                break;
            }
        }
        return jsession;
    }


    static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData sendACK(Context context, RedCLSLoginTransPetAckData ackData) {
        // Sets the shared static context before sending, so this must happen before the HTTPS
        // call.
        RedCLSMerchantConfigurationManager.context = context;
        LTPreferences mPref = LTPreferences.getInstance(context);
        es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData result = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
        // The ACK body is built with the cipher currently stored in LTPreferences.
        String peticionAck = ackData.getPetition(mPref.getCipher());
        Log.d("peticion ack", peticionAck + "");
        Logger.writeToFile("Petición ACK");
        HttpsURLConnection urlConnection = null;
        try {
            urlConnection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/ackClaves", "datoEntrada", peticionAck, null);
        } catch (RedCLSServerInaccesibleException e) {
            Logger.writeToFile("Respuesta ACK errónea: 1010");
            result.setCode(1010);
            result.setDesc("ERROR: Inaccesible server");
            return result;
        } catch (RedCLSNoConnectionException e) {
            Logger.writeToFile("Respuesta ACK errónea: 1004");
            result.setCode(1004);
            result.setDesc("ERROR: No Connection");
            return result;
        }
        // The parser fills this holder with the HTTP status, which decides the branch below.
        ResponseData responseData = new ResponseData();
        JSONObject jsonResponse = RedCLSJSONParser.proccessResponseFromHttpURLConnection(urlConnection, responseData);
        Log.d("response ack", jsonResponse.toString());
        // On 200 the result object is replaced by the one Gson decodes from the inner "mensaje"
        // text; otherwise code 41 is set, for example status 500 gives "ERROR: HTTP Error
        // CODE:500".
        if (responseData.getRespuestaHttp() == 200) {
            Gson gson = new Gson();
            PetitionData jsonPeticionResponse = gson.fromJson(jsonResponse.toString(), PetitionData.class);
            result = gson.fromJson(jsonPeticionResponse.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
            Logger.writeToFile("Respuesta ACK correcta");
        } else {
            result.setCode(41);
            result.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
        }
        return result;
    }

    static SessionResponse sendIDSession(Context context) {
        RedCLSMerchantConfigurationManager.context = context;
        HttpsURLConnection urlConnection = null;
        // Starting from an empty string means the early error returns below carry "" as the header
        // session, not null.
        String jsession = "";
        String connectionSession = "";
        try {
            urlConnection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/iniciarSesion", "", "", null);
            //correcta
            connectionSession = jsession = getSessionFromHttpsUrlConnection(urlConnection);
            Logger.writeToFile("Peticion sendSesion: " + connectionSession);
        } catch (RedCLSServerInaccesibleException e) {
            // Error responses pass null as the second argument and whatever header session is
            // known as the third.
            return new SessionResponse(1010, null, jsession);
        } catch (RedCLSNoConnectionException e) {
            return new SessionResponse(1004, null, jsession);
        }
        ResponseData responseData = new ResponseData();
        JSONObject jsonResponse = RedCLSJSONParser.proccessResponseFromHttpURLConnection(urlConnection, responseData);
        Log.d("respuesta sesion", jsonResponse.toString());
        Logger.writeToFile("respuesta sesion: " + jsonResponse.toString());
        if (responseData.getRespuestaHttp() == 200) {
            Gson gson = new Gson();
            PetitionData jsonPeticionResponse = gson.fromJson(jsonResponse.toString(), PetitionData.class);
            String mensaje = jsonPeticionResponse.getMensaje();
            //Resultado de la petición cuando la sesion está activa
            try {
                // The inner message decides the case: with an idSesion key it is decoded as a
                // SessionResponse and receives the cookie header, and without one a short id is
                // cut from the cookie.
                JSONObject jsession_data = new JSONObject(mensaje);
                if (jsession_data.has("idSesion")) {
                    SessionResponse sesionResponse = gson.fromJson(jsonPeticionResponse.getMensaje(), SessionResponse.class);
                    sesionResponse.setHeaderSession(connectionSession);
                    return sesionResponse;
                }
                //Resultado de la petición cuando la sesión no está activa
                else {
                    connectionSession = getSessionFromHttpsUrlConnection(urlConnection);
                    // Takes the text between the first and second '=', drops leading zeros while
                    // keeping at least one character, then keeps what precedes the first ':'; for
                    // example "S=0012AB:xyz; Path=/" gives "0012AB:xyz; Path", then "12AB:xyz;
                    // Path", then "12AB".
                    jsession = connectionSession.split("=")[1].replaceFirst("^0+(?!$)", "");
                    // Needs a ':' after the zeros; without one indexOf returns -1 and substring
                    // throws, as split("=")[1] does when there is no '='.
                    jsession = jsession.substring(0, jsession.indexOf(":"));
                    es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData resultado = gson.fromJson(jsonPeticionResponse.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
                    return new SessionResponse(resultado.getCode(), jsession, connectionSession);
                }
            } catch (JSONException e) {
                // A message that is not a JSON object takes the same cookie derivation, and Gson
                // then decodes the message as a ResponseData for its code.
                connectionSession = getSessionFromHttpsUrlConnection(urlConnection);
                jsession = connectionSession.split("=")[1].replaceFirst("^0+(?!$)", "");
                jsession = jsession.substring(0, jsession.indexOf(":"));
                es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData resultado = gson.fromJson(jsonPeticionResponse.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
                return new SessionResponse(resultado.getCode(), jsession, connectionSession);
            }
        } else {
            // Any non-200 status yields code 41 together with the full cookie header.
            return new SessionResponse(41, null, connectionSession);
        }
    }


    /**
     * Method that send a petition to the SSM
     *
     * @param petitionData    The petition to send
     * @param responseData    The response from the SSM
     * @param typeOfPetiticon The type of the petition receive by parameter on the library methods
     */
    static void sendSSMPetition(RedCLSGenericLibraryData petitionData, RedCLSGenericLibraryResponse responseData, int typeOfPetiticon) {
        RedCLSMerchantConfigurationManager.context = petitionData.getContext();
        String action = null;
        String proxyPage = null;
        String jsession = null;
        LTPreferences mPref = LTPreferences.getInstance(petitionData.getContext());

        // The action and proxy page differ only by the leading slash; an unknown type leaves both
        // null.
        switch (typeOfPetiticon) {
            case INIT_LIBRARY:
                action = "init";
                proxyPage = "/init";
                break;
            case REGISTER_LIBRARY:
                action = "registro";
                proxyPage = "/registro";
                break;
            case LOGIN:
                // LOGIN resets the stored login-trans state to NO_DISPONIBLE before sending,
                // whatever the outcome turns out to be.
                mPref.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
                action = "login";
                proxyPage = "/login";
                break;
            case CHANGE_PASS:
                action = "cambiopwd";
                proxyPage = "/cambiopwd";
                break;
            case SEND_LOG:
                action = "logTer";
                proxyPage = "/logTer";
                break;
            default:
                break;
        }
        //Send the petition
        HttpsURLConnection urlConnection = null;
        // An unknown type skips sending, which leaves urlConnection null, so the response ends
        // with code 1010.
        if ((typeOfPetiticon == INIT_LIBRARY) || (typeOfPetiticon == REGISTER_LIBRARY) || (typeOfPetiticon == LOGIN)
                || (typeOfPetiticon == CHANGE_PASS) || (typeOfPetiticon == SEND_LOG)) {
            try {
                urlConnection = RedCLSHttpPetition.sendHttps(petitionData.getContext(), RedCLSClientServicesSSMUtils.dameURLSSM(), proxyPage, action, petitionData.generateXML(), null);
            } catch (RedCLSServerInaccesibleException e) {
                responseData.setCode(1010);
                responseData.setDesc("ERROR: Inaccesible server");
            } catch (RedCLSNoConnectionException e) {
                responseData.setCode(1004);
                responseData.setDesc("ERROR: No Connection");
                return;
            }
        }
        //Process the response
        try {
            // A connection exists only when sendHttps returned normally.
            if (urlConnection != null) {
                // The first cookie, found by getSessionFromHttpsUrlConnection, is also saved with
                // saveSession. It is saved for every petition type, while only LOGIN hands it to
                // the response.
                jsession = getSessionFromHttpsUrlConnection(urlConnection);
                if (jsession != null) {
                    mPref.saveSession(jsession);
                }
                ResponseData jsonResponseData = new ResponseData();
                JSONObject jsonResponse = RedCLSJSONParser.proccessResponseFromHttpURLConnection(urlConnection, jsonResponseData);
                Log.d("respuesta paysys", jsonResponse + ".");

                Logger.writeToFile("respuesta paysys: " + jsonResponse + ".");

                // The status is read again from the connection here; an IOException from that call
                // lands in the 1008 branch.
                int httpResponse = urlConnection.getResponseCode();

                if (httpResponse == 200) {
                    // On 200 the response object fills itself from the JSON, and only a LOGIN
                    // whose response is a RedCLSLoginSsmResponse also receives the cookie value.
                    responseData.getDataFromJson(jsonResponse);
                    if ((typeOfPetiticon == LOGIN) && (responseData instanceof RedCLSLoginSsmResponse)) {
                        ((RedCLSLoginSsmResponse) responseData).setJsession(jsession);
                    }
                } else {
                    responseData.setCode(41);
                    responseData.setDesc("ERROR: HTTP Error CODE:" + httpResponse);
                }
            } else {
                responseData.setCode(1010);
                responseData.setDesc("ERROR: Inaccesible server");
            }
        } catch (IOException | NullPointerException io) {
            Log.d("NullPointerException", "imposible recuperar cabecera de sesion");
            responseData.setCode(1008);
            responseData.setDesc("Se ha producido un error al acceder a la aplicación. Intentelo de nuevo mas tarde ");
        }
    }
}
