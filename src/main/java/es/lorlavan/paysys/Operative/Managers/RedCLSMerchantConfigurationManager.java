/*
 * Runs the transparent-login lifecycle and merchant profile lookups for the payment library,
 * mostly as static entry points over an enrollment library, HTTP helpers and a preferences
 * singleton. The usual login path runs solicitudAcceso or autoLogin first. Those persist the
 * access-request data and the request code, and setActivationCode then reads them back to send
 * device activation and returns the stored login response. loginWithoutUser later logs in through
 * LoginTransTasks.sendSesion or, offline, rebuilds that stored response. Many methods share static
 * state: the last Context passed in, the lazily created LTPreferences instance and the last
 * activation code. Profile queries build signed or nested JSON bodies and turn missing or
 * malformed replies into default all-false profiles, while the preference helpers hash the user
 * name to name its file, migrate legacy plain values into encrypted storage and delete those
 * files.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.ListenerLoginTrans;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.LoginTransTasks;
import es.lorlavan.paysys.clientServicesSSM.RedCLSChangePassSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSMerchantConfigurationManager{
    protected static final String TAG = "RedCLSMerchantConfigurationManager";
    /**
     * Last code passed to setActivationCode, trimmed. It is set only when the stored state is
     * SOLICITUD_ENVIADA and is read back through getActivationCode.
     */
    public static String activationCode;
    /**
     * Many entry points overwrite this with the Context they receive. The login-trans listener
     * callbacks and removeUserPrefs read it, so they depend on an earlier call having set it.
     */
    public static Context context;
    /**
     * Created once on first use and then shared; a later Context passed to initPreferences does
     * not replace it.
     */
    private static LTPreferences ltPreferences;

    /**
     * Idempotent: only the first call creates the instance, so each entry point can call it at its
     * top to keep ltPreferences non-null for the rest of the method.
     */
    static void initPreferences(Context context){
        if (ltPreferences == null){
            ltPreferences = LTPreferences.getInstance(context);
        }
    }

    /**
     * Connectivity picks one of two paths. Offline, the last login response saved in preferences
     * is parsed back into a response object. Online, both the work and the returned response come
     * from LoginTransTasks.sendSesion, with a listener that only logs. Any exception on either
     * path reaches the outer catch and becomes a 1056 error response instead of propagating.
     */
    public static RedCLSLoginTransLoginResponse loginWithoutUser(Context context){
        try {
            Logger.writeToFile("Peticion loginWithoutUser. Hay conexion: "+RedCLSiTPVPCUtils.hasConnection(context));
            // Needed before the offline branch reads the stored response through ltPreferences.
            if(ltPreferences == null){
                initPreferences(context);
            }
            if (!RedCLSiTPVPCUtils.hasConnection(context)){
                // Without connection, the last stored login response is reused
                String ltresponse = ltPreferences.getLtresponse();
                try {
                    // If the stored value is not valid JSON, the JSONException lands in the catch
                    // below and the caller gets a 1004 no-connection error instead of a login.
                    JSONObject jsonObject = new JSONObject(ltresponse);
                    Logger.writeToFile("respuesta Autenticacion sin conexion guardada");
                    return new RedCLSLoginTransLoginResponse(jsonObject,context);
                } catch (JSONException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Logger.writeToFile("Imposible autenticarse sin conexion" + sw);
                    RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(1004, "No se detecta conexión a internet");
                    return new RedCLSLoginTransLoginResponse(
                            context
                            , exception);

                }
            }else {
                return LoginTransTasks.sendSesion(context, new ListenerLoginTrans() {
                    @Override
                    public void onFail(RedCLSProcesoErroneoException e) {
                        // Creates preferences only if they are still missing, and uses the static
                        // context rather than this method's parameter.
                        initPreferences(RedCLSMerchantConfigurationManager.context);
                        Logger.writeToFile("Respuesta login sin credenciales errónea: " + e.getErrorCode()
                                + " " + e.getMsgReturn());
                    }

                    @Override
                    public void onReceiveResponse() {
                        Logger.writeToFile("loginWithoutUser realizado correctamente");
                    }
                });
            }
        }catch(Exception e){
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Logger.writeToFile("Exception loginWithoutUser: "+ e.getLocalizedMessage() +"\n" + exceptionAsString);

            return new RedCLSLoginTransLoginResponse(context,
                    RedCLSErrorCodes.getExceptionFromCode(1056,
                            "No se ha realizado una solicitud de acceso o esta ha sido erronea"));
        }

    }

    /**
     * Sends the auto-login petition to the login-trans service under /autoLogin, together with the
     * session from the caller's earlier login response, and maps the outcome to a login response.
     * Transport failures become 1010 (server unreachable) or 1004 (no connection), and a null
     * connection becomes error 41. A server code other than 0 is passed through with the server's
     * description. On code 0 the method records an access request in preferences and completes
     * activation through setActivationCode.
     */
    public static RedCLSLoginTransLoginResponse autoLogin(Context context, RedCLSLoginTransAutoLoginData patosEntrada){

        // Stored before anything else so that listener callbacks triggered further down see this
        // Context.
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);

        String datoEntrada = patosEntrada.getPetition();
        RedCLSLoginTransAutologinResponse respuesta= new RedCLSLoginTransAutologinResponse();
        HttpsURLConnection res = null;
        try {
            res = RedCLSHttpPetition.sendHttps(
                context
                , RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans()
                , "/autoLogin"
                , "datoEntrada"
                , datoEntrada
                , patosEntrada.loginResponse.getSession());
        } catch (RedCLSServerInaccesibleException e) {
            Logger.writeToFile("Respuesta autoLogin errónea: "+1010);
            respuesta.setCode(1010);
            respuesta.setDesc("ERROR: Inaccesible server");
            RedCLSProcesoErroneoException exceptionFromCode = new RedCLSProcesoErroneoException( "Se ha producido un error en la comunicación con el webservice"
                    , 1010);
            return new RedCLSLoginTransLoginResponse(
                    context
                    , exceptionFromCode);
        } catch (RedCLSNoConnectionException e) {
            Logger.writeToFile("Respuesta autoLogin errónea: "+1004);
            respuesta.setCode(1004);
            respuesta.setDesc("ERROR: No Connection");

            RedCLSProcesoErroneoException exceptionFromCode = new RedCLSProcesoErroneoException("No se detecta conexión a internet"
                    , 1004);
            return new RedCLSLoginTransLoginResponse(
                    context
                    , exceptionFromCode);
        }

        es.lorlavan.paysys.clientServicesSSM.ResponseData responseData = new es.lorlavan.paysys.clientServicesSSM.ResponseData();
        if(res != null){
            JSONObject json = RedCLSJSONParser.proccessResponseFromHttpURLConnection(res, responseData);
            Log.d("respuesta autologin",json.toString());
            Gson gson = new Gson();
            // The reply is wrapped twice. The outer JSON becomes PetitionData, and its mensaje
            // field is itself a JSON string that is parsed again into the auto-login response.
            PetitionData petitionDataAux=gson.fromJson(json.toString(),PetitionData.class);
            RedCLSLoginTransAutologinResponse autoLoginRespAux=
                        gson.fromJson(petitionDataAux.getMensaje(),RedCLSLoginTransAutologinResponse.class);

            if (autoLoginRespAux.getCode() == 0) {
                // The input object builds the activation message from the server's activation
                // code; setActivationCode later trims and stores it.
                String msg = patosEntrada.getMSG(context, autoLoginRespAux.getDatosActivacion().getCodAct());
                // Saved before setActivationCode runs, because that method checks the state
                // through getCurrentLoginTransState and returns the 1056 error unless it maps to
                // SOLICITUD_ENVIADA.
                ltPreferences.saveLTState(LoginTransState.SOLICITUD_ENVIADA.ordinal());
                RedCLSLoginTransSolicitudAccesoData data = new RedCLSLoginTransSolicitudAccesoData(context);
                data.setTipo(autoLoginRespAux.getDatosActivacion().getTipo());
                // The terminal arrives as text and is parsed here; a non-numeric value throws
                // NumberFormatException, which this method does not catch.
                data.setTerminal(Integer.parseInt(autoLoginRespAux.getDatosActivacion().getTerminal()));
                data.setFuc(autoLoginRespAux.getDatosActivacion().getFuc());
                RedCLSLoginTransSolicitudAccesoResponse resp = new RedCLSLoginTransSolicitudAccesoResponse();
                resp.setCodSolicitud(""+autoLoginRespAux.getDatosActivacion().getIdSolicitud());
                Logger.writeToFile("saveSAData autologin " + data.toString() +
                        " - " + gson.toJson(data));
                // setActivationCode reads back these two writes: the request data as JSON fills
                // the activation fields, and the request code is parsed into the long idSolicitud.
                ltPreferences.saveSAData(gson.toJson(data));
                ltPreferences.saveCS(resp.getCodSolicitud());
                RedCLSLoginTransLoginResponse activationCode =
                        setActivationCode(msg,context);
                // Falls back to an empty string so the returned response never carries a null
                // session header.
                activationCode.setJsession(ltPreferences.getSesionHeader()!=null?ltPreferences.getSesionHeader():"");
                Logger.writeToFile("Respuesta autoLogin: "+activationCode.toString());
                return activationCode;
            }else{
                Logger.writeToFile("Respuesta autoLogin errónea: "+autoLoginRespAux.getCode());
                RedCLSProcesoErroneoException exceptionFromCode = new RedCLSProcesoErroneoException(autoLoginRespAux.getDesc()
                        , autoLoginRespAux.getCode());
                return new RedCLSLoginTransLoginResponse(
                        context
                        , exceptionFromCode);
            }

        }
        // Reached only when sendHttps returned null without throwing.
        Logger.writeToFile("Respuesta autoLogin errónea: "+41);
        respuesta.setCode(41);
        respuesta.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());

        RedCLSProcesoErroneoException exceptionFromCode = new RedCLSProcesoErroneoException("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp()
                , 41);
        return new RedCLSLoginTransLoginResponse(
                context
                , exceptionFromCode);
    }

    public static boolean disableLoginTrans(Context context){
        return RedCLSEnrollmentLibrary.disableLoginTrans(context);
    }

    /**
     * Delegates the access request, then stores the request data as JSON and the returned request
     * code so that a later setActivationCode can build the activation petition. Storage failures,
     * including a null response whose getCodSolicitud throws, are only logged, and the response is
     * returned unchanged.
     */
    public static RedCLSLoginTransSolicitudAccesoResponse solicitudAcceso(Context context, RedCLSLoginTransSolicitudAccesoData solicitudAccesoData){
        RedCLSMerchantConfigurationManager.context = context;
        RedCLSLoginTransSolicitudAccesoResponse resp = RedCLSEnrollmentLibrary.solicitudAccesoSSM(context, solicitudAccesoData);
        try {
            Gson gson = new Gson();
            String sad = gson.toJson(solicitudAccesoData);
            Logger.writeToFile("saveSAData solicitudAcceso " + sad +
                    " - " + solicitudAccesoData.toString());
            if(ltPreferences == null){
                initPreferences(RedCLSMerchantConfigurationManager.context);
            }
            ltPreferences.saveSAData(sad);
            ltPreferences.saveCS(resp.getCodSolicitud());
        }catch (Exception e){
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Logger.writeToFile("Exception saveSAData solicitudAcceso: "+ e.getLocalizedMessage() +"\n" + exceptionAsString);
        }
        return resp;
    }

    public static String getActivationCode(){
        return activationCode;
    }

    /**
     * Acts only when the stored state maps to SOLICITUD_ENVIADA; any other state returns the 1056
     * "no access request" error without sending anything. In that state it rebuilds
     * device-activation data from the stored access-request JSON and request code and sends it. It
     * then returns the login response read from preferences, or the same 1056 error when that
     * stored value is not valid JSON.
     */
    public static RedCLSLoginTransLoginResponse setActivationCode(String newActivatiocCode, Context context){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        String actualState =  ltPreferences.getSAData();
        Gson gson = new Gson();
        if(getCurrentLoginTransState(context)==LoginTransState.SOLICITUD_ENVIADA){
            // Surrounding whitespace is dropped before storing, so " 1234 " is kept as "1234".
            newActivatiocCode = newActivatiocCode.trim();
            activationCode = newActivatiocCode;
            // Requires the JSON saved by solicitudAcceso or autoLogin. Gson returns null for a
            // null string, and in that case the getters below throw.
            RedCLSLoginTransSolicitudAccesoData petradata= gson.fromJson(actualState, RedCLSLoginTransSolicitudAccesoData.class);
            RedCLSLoginTransDeviceActivationData activationData= new RedCLSLoginTransDeviceActivationData();
            activationData.setFuc(petradata.getFuc());
            activationData.setTerminal(petradata.getTerminal());
            activationData.setTipo(petradata.getTipo());
            activationData.setIdDisp(petradata.getIdDisp());
            activationData.setSo(petradata.getSO());
            activationData.setBundle(petradata.getBundle());
            activationData.setVersionLib(petradata.getVersionLib());
            activationData.setVersionApp(petradata.getVersionApp());
            // The stored request code must be numeric text, or Long.parseLong throws
            // NumberFormatException.
            activationData.setIdSolicitud(Long.parseLong(ltPreferences.getCS()));
            // Epoch milliseconds at the moment the petition is built.
            activationData.setTimestamp(System.currentTimeMillis());

            // The listener only logs failures, so this method's return value does not depend on
            // whether activation succeeded. It depends only on what is stored as the login
            // response when the call returns.
            LoginTransTasks.sendDeviceActivation(context, activationData, new ListenerLoginTrans() {
                @Override
                public void onReceiveResponse() {
                }

                @Override
                public void onFail(RedCLSProcesoErroneoException e) {
                    initPreferences(RedCLSMerchantConfigurationManager.context);
                    RedCLSLoginTransLoginResponse resp = new RedCLSLoginTransLoginResponse(RedCLSMerchantConfigurationManager.context, e);
                    Logger.writeToFile("On fail sendDeviceActivation: "+resp.getJSonFronDataError().toString());
                }
            });
            String actualJson = ltPreferences.getLtresponse();
                try {
                    JSONObject object = new JSONObject(actualJson);
                    return new RedCLSLoginTransLoginResponse(object,context);
                } catch (JSONException e) {
                    Logger.writeToFile("Exception creating loginTransResponse form json object");
                }
        }
        return new RedCLSLoginTransLoginResponse(context,
                RedCLSErrorCodes.getExceptionFromCode(1056,
                        "No se ha realizado una solicitud de acceso o esta ha sido erronea"));
    }

    /**
     * Overwrites any terminal id the caller set with the one in preferences before delegating.
     */
    public static ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal nuevo){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        nuevo.setIdTerm(ltPreferences.getIDTerm());
        return RedCLSEnrollmentLibrary.addTerminal(context, nuevo);
    }

    /**
     * Maps the stored integer: 1 becomes SOLICITUD_ENVIADA, 2 becomes CODIGO_ACTIVADO, and any
     * other value becomes NO_DISPONIBLE.
     */
    public static LoginTransState getCurrentLoginTransState(Context context){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        int state = ltPreferences.getLTState();
        switch(state){
            case 1:
                return LoginTransState.SOLICITUD_ENVIADA;
            case 2:
                return LoginTransState.CODIGO_ACTIVADO;
            default:
                return LoginTransState.NO_DISPONIBLE;
        }
    }

    /**
     * Opens an encrypted preferences file under a fixed master-key alias. Keys use AES256-SIV,
     * which is deterministic, so a key name always encrypts to the same value and can be looked
     * up; values use AES256-GCM. Any failure while creating the key or the file returns null, so
     * callers need a fallback, as secureUpdateUserPrefs has.
     */
    public static SharedPreferences getEncryptedSharedPrefs(Context context, String prefsFileName) {
        try {
            MasterKey mainMasterKey = new MasterKey.Builder(context, "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            return EncryptedSharedPreferences.create(
                    context,
                    prefsFileName,
                    mainMasterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            return null;
        }
    }

    public static RedCLSLoginSsmResponse login(RedCLSLoginData loginData){
        return RedCLSEnrollmentLibrary.loginWithSSM(loginData);
    }

    public static RedCLSLoginSsmResponse loginDemo(){
        return RedCLSEnrollmentLibrary.loginWithSSMDemo();
    }

    public static RedCLSChangePassSsmResponse changePass(RedCLSChangePassData loginData){
        return RedCLSEnrollmentLibrary.changePassWithSSM(loginData);
    }

    /**
     * Sends a password-reminder petition for the given user and returns the connection's boolean
     * result. A RedCLSProcesoErroneoException is logged and turns into false.
     */
    public static boolean recordarPassword(Context context, String user){
        RedCLSMerchantConfigurationManager.context = context;
        try{
            RedCLSiTPVPCConection conn = new RedCLSiTPVPCConection(
                    ServiceEndpoints.i()
                    , ServiceEndpoints.d().toString()
                    );
            // JSONObject.quote adds the surrounding quotes and escapes the value. A user name
            // containing a double quote therefore gets a backslash before it and the body stays
            // valid JSON.
            String stringdata = "{\"data\":{\"usuario\":" + JSONObject.quote(user) + "}}";
            Log.d("peticion recordar pass",stringdata);
            boolean resp = conn.peticionTPVPCRecordarDatos(ServiceEndpoints.i(), stringdata);
            return  resp;
        }catch(RedCLSProcesoErroneoException e){
            Log.e(TAG, e.getMsgReturn());
        }
        return false;
    }

    /**
     * Asks the terminal-settings service for the entity and merchant profiles and signs the
     * petition with SHA-256. It never returns null: a missing reply, or one without perfilEntidad,
     * yields an all-false profile with a zero amount, and a JSON error while reading the reply
     * yields the no-argument profile.
     */
    public static RedCLSPerfilResponse peticionTerminalSettings(RedCLSTerminalData termData){
        RedCLSPerfilResponse perfilResp = null;
        JSONObject data = new JSONObject();
        Date date = new Date();
        // Locale.ROOT keeps the digits and layout independent of the device locale. The same
        // timestamp string is both hashed into the signature and sent in the body.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT);
        String timestamp = format.format(date);
        String firma = null;
        try {
            // Merchant code, terminal, timestamp and merchant key are concatenated in this order
            // with no separator before hashing.
            firma = CifradoUtil.sha256(termData.getFuc()
                    + termData.getTerminal()
                    + timestamp
                    + termData.getMerchantKey());
        } catch (Exception e) {
            Log.e("Cannot calculate sign", "sha256 no calculated");
        }
        try {
            data.put("comercio", termData.getFuc());
            data.put("terminal", termData.getTerminal());
            data.put("timestamp", timestamp);
            // If hashing failed, firma is still null. org.json's put with a null value removes the
            // key, so the petition then goes out without a firma field.
            data.put("firma", firma);
        } catch (JSONException e) {
            Logger.writeToFile("Exception setting terminalSettings params");
        }
        Log.d("peticion terminalSettings",data.toString());
        Logger.writeToFile("peticion terminalSettings: " + data);
        JSONObject respuesta = RedCLSHttpPetition.sendJsonString(
                ServiceEndpoints.t()
                , data.toString()
);
        if (respuesta != null) {
            Log.d("respuesta terminalSettings", respuesta.toString());
            Logger.writeToFile("respuesta terminalSettings: " + respuesta);
            try {
                // perfilComercio is read only alongside perfilEntidad, so a reply carrying only
                // perfilComercio falls to the default profile.
                if (respuesta.has("perfilEntidad")) {
                    if (respuesta.has("perfilComercio")) {
                        perfilResp = new RedCLSPerfilResponse(
                                respuesta.getJSONObject("perfilEntidad")
                                , respuesta.getJSONObject("perfilComercio"));
                    } else {
                        perfilResp = new RedCLSPerfilResponse(
                                respuesta.getJSONObject("perfilEntidad"));
                    }
                } else {
                    perfilResp = new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
                }
            } catch (JSONException e) {
                Logger.writeToFile("Exception getting response from terminalSettings");
                perfilResp = new RedCLSPerfilResponse();
            }
        } else {
            android.util.Log.w("Error terminalSettings", "No se ha recibido respuesta terminalSettings");
            Logger.writeToFile("ERROR: No se ha recibido respuesta terminalSettings");
            perfilResp = new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
        }
        return perfilResp;
    }

    /**
     * Queries the entity profile for a merchant, sending the nested body info.peticionPerfil with
     * comercio, entidad and tipoEntidad "0"; the merchant code is first passed through padFuc.
     * Like peticionTerminalSettings it never returns null: it uses the all-false profile when the
     * reply is missing or lacks respuestaPerfil, and the no-argument profile on JSON errors.
     */
    public static RedCLSPerfilResponse peticionPerfilEntidad(RedCLSTerminalData termData){
        RedCLSPerfilResponse perfilResp = null;
        JSONObject data = new JSONObject();
        JSONObject data2 = new JSONObject();
        JSONObject data3 = new JSONObject();
        try {
            data2.put("comercio", padFuc(termData.getFuc()));
            data2.put("entidad", termData.getCsb());
            data2.put("tipoEntidad", "0");
            data.put("peticionPerfil", data2);
            data3.put("info", data);
        } catch (JSONException e) {
            Logger.writeToFile("Exception setting perfilEntidad params");
        }
        Log.d("peticion perfil",data3.toString());
        Logger.writeToFile("peticion perfil: " + data3.toString());
        JSONObject respuesta = RedCLSHttpPetition.sendJsonString(
                ServiceEndpoints.p()
                , data3.toString()
        );
        if (respuesta != null) {
            Log.d("respuesta perfil", respuesta.toString());
            Logger.writeToFile("respuesta perfil: " + respuesta.toString());
            JSONObject perfilResponse = null;
            try {
                // A reply without the info wrapper throws here and takes the JSONException path.
                perfilResponse = respuesta.getJSONObject("info");
                if (perfilResponse.has("respuestaPerfil")) {
                    perfilResp = new RedCLSPerfilResponse(perfilResponse.getJSONObject("respuestaPerfil"));
                } else {
                    perfilResp = new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
                }
            } catch (JSONException e) {
                Logger.writeToFile("Exception getting response from perfilEntidad");
                perfilResp = new RedCLSPerfilResponse();
            }
        } else {
            android.util.Log.w("Error consulta perfil", "No se ha recibido respuesta perfil Entidad");
            Logger.writeToFile("ERROR: No se ha recibido respuesta perfil Entidad");
            perfilResp = new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
        }
        return perfilResp;
    }

    // Pads a short FUC to 15 digits: "00" + first three digits + "0000" + rest
    private static String padFuc(String fuc){
        // An empty string, or a code of 15 or more characters, is returned unchanged. Shorter
        // codes need at least three characters, because substring(3) throws on less. Example:
        // "123456789" becomes "00"+"123"+"0000"+"456789" = "001230000456789", 15 characters. The
        // result has 15 characters only for 9-character input; "1234567" gives 13.
        if(!fuc.isEmpty()){
            if(fuc.length()<15){
                String finFuc = fuc.substring(3);
                String inicioFuc = fuc.substring(0,3);
                String paddingZeros = "0000";
                fuc = "00"+inicioFuc+paddingZeros+finFuc;
            }
        }
        return fuc;
    }

    /**
     * Moves per-user values from plain preferences into the encrypted file of the same name. When
     * encrypted preferences cannot be created, the plain file is used as the target. Keys match
     * case-insensitively but are written back in lowercase. Each key is removed before it is
     * written, so in the plain file a lowercase key keeps its value.
     */
    public static void secureUpdateUserPrefs(Context context, String user){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        try{
            // The file name is the hashed user name, the same hash that removeUserPrefs uses to
            // find the file.
            String prefname = getPrefNameFromUserName(user);
            SharedPreferences preferences = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
            // The encrypted and plain files share prefname; if the encrypted file cannot be
            // created, values are rewritten into the plain file itself.
            SharedPreferences encriptedPrefs = getEncryptedSharedPrefs(context, prefname);
            if (encriptedPrefs == null) {
                encriptedPrefs = preferences;
            }
            Map<String,?> keys = preferences.getAll();
            SharedPreferences.Editor editor = preferences.edit();

            // Each recognised key is removed from the plain file and its value written as a string
            // into the target, so a stored number such as 5 becomes "5". Unrecognised keys are
            // left in place.
            for(Map.Entry<String,?> entry : keys.entrySet()){
                if (entry.getKey().equalsIgnoreCase("u")) {
                    editor.remove(entry.getKey()).apply();
                    encriptedPrefs.edit().putString("u", entry.getValue().toString()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("ui")) {
                    editor.remove(entry.getKey()).apply();
                    encriptedPrefs.edit().putString("ui", entry.getValue().toString()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("ti")) {
                    editor.remove(entry.getKey()).apply();
                    encriptedPrefs.edit().putString("ti", entry.getValue().toString()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("ai")) {
                    editor.remove(entry.getKey()).apply();
                    encriptedPrefs.edit().putString("ai", entry.getValue().toString()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("ca")) {
                    editor.remove(entry.getKey()).apply();
                    encriptedPrefs.edit().putString("ca", entry.getValue().toString()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("dc")) {
                    editor.remove(entry.getKey()).apply();
                    encriptedPrefs.edit().putString("dc", entry.getValue().toString()).apply();
                }
            }

            // This second pass moves login-trans values from the library-wide plain file into
            // LTPreferences. cc and cf are copied but left in libprefs; every other matched key is
            // removed once its copy is saved.
            SharedPreferences libPrefs = context.getSharedPreferences("libprefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor libEditor = libPrefs.edit();
            Map<String,?> libkeys = libPrefs.getAll();

            for(Map.Entry<String,?> entry : libkeys.entrySet()){
                if (entry.getKey().equalsIgnoreCase("cc")) {
                    ltPreferences.saveCipher(entry.getValue().toString());
                }

                if (entry.getKey().equalsIgnoreCase("cf")) {
                    ltPreferences.savesign(entry.getValue().toString());
                }

                if (entry.getKey().equalsIgnoreCase("idt")) {
                    // idt, st and dc must hold numeric text. A parse failure jumps to the outer
                    // catch, which only logs, so later entries stay unmigrated while those already
                    // moved stay moved. The save comes before the remove, so a key whose save
                    // throws keeps its value.
                    ltPreferences.saveIdTerm(Long.parseLong(entry.getValue().toString()));
                    libEditor.remove(entry.getKey()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("st")) {
                    ltPreferences.saveLTState(Integer.parseInt(entry.getValue().toString()));
                    libEditor.remove(entry.getKey()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("cs")) {
                    ltPreferences.saveCS(entry.getValue().toString());
                    libEditor.remove(entry.getKey()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("sh")) {
                    ltPreferences.saveSessionHeader(entry.getValue().toString());
                    libEditor.remove(entry.getKey()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("ss")) {
                    ltPreferences.saveSession(entry.getValue().toString());
                    libEditor.remove(entry.getKey()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("ltr")) {
                    ltPreferences.saveLTResponse(entry.getValue().toString());
                    libEditor.remove(entry.getKey()).apply();
                }

                if (entry.getKey().equalsIgnoreCase("sad")) {
                    ltPreferences.saveSAData(entry.getValue().toString());
                    libEditor.remove(entry.getKey()).apply();
                }

                // Here dc is parsed as an int control digit, whereas the per-user pass above
                // copied dc as a string.
                if (entry.getKey().equalsIgnoreCase("dc")) {
                    ltPreferences.saveControlDigit(Integer.parseInt(entry.getValue().toString()));
                    libEditor.remove(entry.getKey()).apply();
                }
            }

        }catch(Exception e){
            Logger.writeToFile("No se han podido actualizar las preferencias de manera segura");
        }
    }

    /**
     * Returns the SHA hash of the user name, or the raw user name if hashing throws
     * RedCLSCifradoException.
     */
    public static String getPrefNameFromUserName(String userForName){
        try {
            return RedCLSCifradoUtil.SHA(userForName);
        } catch (RedCLSCifradoException e) {
            Log.e(TAG,"Error: Imposible to get preferences name by user.");
        }
        return userForName;
    }

    /**
     * Deletes the user's hashed-name file and libprefs.xml from the app's shared_prefs folder and
     * logs whether each delete succeeded. It reads the static context, so an earlier entry point
     * must have set it. A null username skips the user file but still deletes libprefs. A hashing
     * failure returns before libprefs is touched.
     */
    public static void removeUserPrefs(String username) {

        String message;

        File sharedPrefsFolder = new File(context.getApplicationInfo().dataDir, "shared_prefs");

        if (sharedPrefsFolder.exists() && sharedPrefsFolder.isDirectory()) {
            if (username != null) {
                try {
                    String sharedName = RedCLSCifradoUtil.SHA(username);
                    // Android stores a preferences file under the name given to
                    // getSharedPreferences plus ".xml", so this path targets the file that
                    // secureUpdateUserPrefs wrote.
                    File userPrefsFile = new File(sharedPrefsFolder.getPath()+"/"+sharedName +".xml");
                    Logger.writeToFile("deleted userPrefsFile ("+userPrefsFile.getName()+"): " + userPrefsFile.delete());
                } catch (RedCLSCifradoException e) {
                    Log.e(TAG, "Error: Imposible to get preferences name by user.");
                    return;
                }
            }
            File libPrefsFile = new File(sharedPrefsFolder.getPath()+"/libprefs.xml");
            message = "deleted libprefs: " + libPrefsFile.delete();
        } else {
            message = "no hay preferencias que borrar";
        }
        Logger.writeToFile(message);
    }
}
