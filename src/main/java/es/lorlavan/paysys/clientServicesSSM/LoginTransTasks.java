/*
 * Runs a transparent-login handshake with the server and reports each outcome to a
 * ListenerLoginTrans instead of throwing. The chain goes sendACK, then sendSesion, then the
 * private sendLogin. Each step continues only on code 0 and otherwise calls onFail with an
 * exception built from the code and description. The session, session header, decrypted response,
 * control digit and state are kept in LTPreferences: sendSesion writes the session and sendLogin
 * reads it back. sendDeviceActivation is a separate entry point that ends in onReceiveResponse or
 * onFail.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.logger.Logger;

import java.util.Objects;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTransTasks {

    /**
     * Static and shared by every call: it holds the last failure built here and is overwritten
     * each time a step fails, just before being passed to onFail.
     */
    private static RedCLSProcesoErroneoException exception;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private LoginTransTasks() {
    }

    /**
     * Package-private first step. A code of 0 continues into sendSesion with the same listener,
     * and any other code ends the chain with onFail.
     */
    static void sendACK(Context context, RedCLSLoginTransPetAckData ackData, ListenerLoginTrans listenerLoginTrans) {

        ResponseData response;

        response = RedCLSMainClientService.sendACK(context, ackData);

        if (response.getCode() == 0) {
            sendSesion(context, listenerLoginTrans);
        } else {
            exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
            listenerLoginTrans.onFail(exception);
        }
    }

    /**
     * Handles only the activation result: code 0 calls onReceiveResponse, anything else becomes an
     * exception for onFail. No session request or login follows from here.
     */
    public static void sendDeviceActivation(Context context, RedCLSLoginTransDeviceActivationData deviceActivationPData, ListenerLoginTrans listenerLoginTrans) {

        RedCLSLoginTransDeviceActivationResponse response;

        response = RedCLSEnrollmentLibrary.peticionDeviceActivation(context, deviceActivationPData, listenerLoginTrans);

        if (response.getCode() == 0) {
            listenerLoginTrans.onReceiveResponse();
        } else {
            Logger.writeToFile("Activación dispositivo errónea");
            exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
            listenerLoginTrans.onFail(exception);
        }
    }

    /**
     * Returns a response on every path. On failure, onFail is called first and then a response
     * wrapping the same exception is returned, so callers get both the callback and the return
     * value.
     */
    private static RedCLSLoginTransLoginResponse sendLogin(Context context, ListenerLoginTrans listenerLoginTrans) {

        RedCLSLoginTransLoginData data;
        RedCLSLoginTransLoginResponse interpreterResponse;
        RedCLSLoginTransLoginEncriptedResponse encryResponse;
        LTPreferences lTPreferences;
        String sesion;
        String decryptMessage;
        String derivSessionDig;
        JSONObject jsResp;

        lTPreferences = LTPreferences.getInstance(context);

        // With no cipher stored, no request is sent. The method falls back to a login response
        // saved earlier under the "RedCLSLoginTransLoginResponse" key of the "LoginTrans"
        // preferences. When that saved JSON parses, neither onReceiveResponse nor onFail is
        // called.
        if (lTPreferences.getCipher() == null) {

            String resp = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE).getString("RedCLSLoginTransLoginResponse", null);

            if (resp != null) {

                try {

                    JSONObject jsonObject = new JSONObject(resp);
                    Logger.writeToFile("Respuesta login sin credenciales guardada");

                    interpreterResponse = new RedCLSLoginTransLoginResponse(jsonObject, context);

                } catch (JSONException e) {

                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Logger.writeToFile("Respuesta login sin credenciales errónea" + sw);
                    // Unparseable saved JSON is reported as code 1008. The same code is used below
                    // for a missing saved response, a null payload, a null decryption result and
                    // any caught exception.
                    exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
                    listenerLoginTrans.onFail(exception);
                    return new RedCLSLoginTransLoginResponse(context, exception);
                }

                return interpreterResponse;

            } else {

                exception =
                        RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
                listenerLoginTrans.onFail(exception);
                return new RedCLSLoginTransLoginResponse(context, exception);
            }
        }

        // The request body carries only the terminal id and the current time in milliseconds. The
        // session is passed alongside it as a separate argument.
        data = new RedCLSLoginTransLoginData();
        data.setIdTerm(lTPreferences.getIDTerm());
        data.setTimestamp(System.currentTimeMillis());


        try {
            sesion = lTPreferences.getSesion();

            encryResponse = RedCLSEnrollmentLibrary.sendLogin(RedCLSMerchantConfigurationManager.context, data, sesion, listenerLoginTrans);

            // A null encrypted payload is treated as a server-side error and stops the method
            // before any hashing or decryption.
            if (encryResponse.getEncriptedMessage() == null) {

                Logger.writeToFile("Respuesta login sin credenciales errónea, encryptedMessage null");
                exception = RedCLSErrorCodes.getExceptionFromCode(1008, "La respuesta del servidor contiene un error");
                listenerLoginTrans.onFail(exception);
                return new RedCLSLoginTransLoginResponse(context, exception);
            }

            // La sesion derivada es el SHA-256 de la sesion
            derivSessionDig = CifradoUtil.sha256(sesion);

            // The session is read once into sesion, so the value sent with the request is the same
            // one hashed here as the decryption key, together with the stored sign.
            decryptMessage =
                    CifradoUtil.decryptMobileMessage(Objects.requireNonNull(encryResponse).getEncriptedMessage(),
                            lTPreferences.getSign(), derivSessionDig);

            Logger.writeToFile("decryptMessage: " + (decryptMessage != null ? "recibido" : "null"));
            if (decryptMessage != null) {
                jsResp = new JSONObject(decryptMessage);
                interpreterResponse = new RedCLSLoginTransLoginResponse(jsResp, context);
                // The response is given the session header that sendSesion saved, not a value
                // taken from the decrypted body.
                interpreterResponse.setJsession(lTPreferences.getSesionHeader());

                // The decrypted text is saved and the control digit is reset to 0 before the
                // response code is checked. Both therefore happen even when the server returns an
                // error code.
                lTPreferences.saveLTResponse(decryptMessage);

                lTPreferences.saveControlDigit(0);


                if (interpreterResponse.getCode() == 0) {

                    Logger.writeToFile("Login sin credenciales activado correctamente");
                    // Only a code of 0 moves the stored state to CODIGO_ACTIVADO, which is saved
                    // as the enum's ordinal.
                    lTPreferences.saveLTState(LoginTransState.CODIGO_ACTIVADO.ordinal());
                    listenerLoginTrans.onReceiveResponse();
                } else {

                    Logger.writeToFile("Respuesta login sin credenciales errónea, resp code:" + interpreterResponse.getCode());
                    exception = RedCLSErrorCodes.getExceptionFromCode(interpreterResponse.getCode(), interpreterResponse.getDesc());
                    listenerLoginTrans.onFail(exception);
                    return new RedCLSLoginTransLoginResponse(context, exception);
                }


            } else {
                Logger.writeToFile("Respuesta login sin credenciales errónea, decryptMessage null");
                exception =
                        RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
                listenerLoginTrans.onFail(exception);
                return new RedCLSLoginTransLoginResponse(context, exception);
            }

            return interpreterResponse;

        } catch (Exception e) {

            // Any exception from sending, hashing, decrypting or JSON parsing lands here. The
            // stack trace is rendered into a string so it can go to the log file before code 1008
            // is reported.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.writeToFile("Respuesta login errónea" + sw);
            exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
            listenerLoginTrans.onFail(exception);

            return new RedCLSLoginTransLoginResponse(context, exception);
        }
    }

    /**
     * Public entry point that skips the acknowledgement: it requests a session and then logs in
     * with it.
     */
    public static RedCLSLoginTransLoginResponse sendSesion(Context context, ListenerLoginTrans listenerLoginTrans) {

        SessionResponse response;

        response = RedCLSMainClientService.sendIDSession(context);

        LTPreferences lTPreferences = LTPreferences.getInstance(context);
        // The session and header are stored before the code is checked. A failed session response
        // still overwrites the previously saved values with whatever it carries.
        lTPreferences.saveSession(response.getSession());
        lTPreferences.saveSessionHeader(response.getHeaderSession());

        Logger.writeToFile("session response code: " + response.getCode());

        // On code 0 the work passes to sendLogin, and its return value becomes this method's
        // result.
        if (response.getCode() == 0) {

            return sendLogin(context, listenerLoginTrans);
        } else {
            Logger.writeToFile("excepcion session response code: " + response.getCode() + " desc:" + response.getDesc());

            exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
            listenerLoginTrans.onFail(exception);
            return new RedCLSLoginTransLoginResponse(context, exception);
        }
    }
}
