package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Queries to the acquirer's services: the operations of a terminal and the taps a PIN pad
 * registered; and the end of the session the queries run in.
 */
public class RedCLSQueryManager {

    private static final String TAG = "RedCLSQueryManager";

    private RedCLSQueryManager() {
    }

    /** Never returns null: without connection or on a failed petition the response carries the error. */
    public static RedCLSDateQueryResponse peticionConsultaFecha(Context context, RedCLSQueryData queryData) {
        if (!RedCLSiTPVPCUtils.hasConnection(context)) {
            return new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException("No se detecta conexión a internet", 1004));
        }
        try {
            String peticion = queryData.generateXML(context);
            Logger.writeToFile("peticion consulta generada");
            RedCLSiTPVPCConection conexion = new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(), ServiceEndpoints.d(),
                    queryData.getTerminalData());
            String respuesta = conexion.peticionTPVPCConsulta(ServiceEndpoints.getTpvpcUrl(), peticion);
            Logger.writeToFile("respuesta consulta: " + respuesta);
            return new RedCLSDateQueryResponse(respuesta);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(TAG, e.getMsgReturn());
            return new RedCLSDateQueryResponse(e);
        }
    }

    /**
     * Asks the service for the taps of the dates of the query, sending the PIN pad's version
     * and the messages it exchanged to read the card (hexadecimal).
     */
    static RedCLSQueryTapsResponse queryTaps(RedCLSQueryTapsData queryTapsData, String pupVersion, String initMessage, String cardMessage) {
        RedCLSTerminalData terminal = queryTapsData.getTerminalData();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        try {
            JSONObject data = new JSONObject();
            data.put("comercio", terminal.getFuc());
            data.put("terminal", terminal.getTerminal());
            data.put("fechaInicio", dateFormat.format(queryTapsData.getInitDate()));
            data.put("fechaFin", dateFormat.format(queryTapsData.getFinalDate()));
            data.put("versionPup", pupVersion);
            data.put("mensajeInicial", initMessage);
            data.put("mensajeTarjeta", cardMessage);
            JSONObject petition = new JSONObject();
            petition.put("data", data);
            Logger.writeToFile("peticion consulta taps: " + terminal.getFuc() + "/" + terminal.getTerminal());
            JSONObject answer = RedCLSHttpPetition.sendJsonString(ServiceEndpoints.getServiceUrl(), petition.toString());
            if (answer == null) {
                return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("Imposible realizar la conexión con el servidor", 1010));
            }
            return new RedCLSQueryTapsResponse(answer);
        } catch (JSONException e) {
            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("No se ha podido crear la petición de taps", 1008));
        }
    }

    /** Ends the session of the transparent login: the next petition opens a new one. */
    public static void invalidateSession(Context context) {
        LTPreferences preferences = LTPreferences.getInstance(context);
        preferences.saveSession("");
        preferences.saveSessionHeader("");
    }
}
