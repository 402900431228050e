/*
 * Sends preauthorization requests to the TPVPC web service through RedCLSiTPVPCConection and
 * returns the answers. Each static method builds a new connection from
 * ServiceEndpoints.getTpvpcUrl() and the terminal data, builds the request message, logs it with
 * Log and Logger.writeToFile, sends it, then logs the response. Each method catches and logs
 * RedCLSProcesoErroneoException, so callers get no exception. Depending on the method, they get an
 * empty string, a response built from an empty string, or null. No state is kept between calls.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.logger.Logger;

/**
 * Clase que se encarga de toda la gestion para las preautorizaciones.
 *
 * Puede realizar la anulacion de una preautorizacion.
 * Puede realizar la confirmacion de una pre-autorización.
 * Puede reemplazar una preautorizacion por otra.
 */
public class RedCLSPreautorizationManager {

    /**
     * Returns the text of the mensaje field when the response contains that word, otherwise the
     * whole raw response. Returns an empty string if the connection throws.
     */
    public static String peticionAnulacionPreautorizacion(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData) {
        String data = "";
        try {
            RedCLSiTPVPCConection conecion =
                    new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(),
                            "http://webservices.tpvpc.sermepa.es/", terminalData);
            // The cancellation message is built with code 6 from the full terminal and transaction
            // data. The replacement below uses code 3 with an overload that takes individual
            // fields.
            String peticionAnulacion = conecion.msgAnulacion(6, terminalData, transactionData);
            Log.d("peticion tpvpc", peticionAnulacion);
            Logger.writeToFile("peticion anulacion preautorizacion: " + peticionAnulacion);
			String respuesta = conecion.peticionAnulacion(ServiceEndpoints.getTpvpcUrl(), peticionAnulacion);
            // This is a plain substring test: any response text containing mensaje goes to the
            // field parser, and other responses are returned unchanged.
            if (respuesta.contains("mensaje")) {
                data = RedCLSXmlParser.parserCampoRespuesta(respuesta, "mensaje");
            } else {
                data = respuesta;
            }
            Log.d("respuesta tpvpc", respuesta);
            Logger.writeToFile("respuesta anulacion preautorizacion: " + data);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSPreautorizationManager", e.getMsgReturn());
        }
        return data;
    }

    /**
     * Starts from a response built on an empty string, so a failed call still returns a non-null
     * object. On success the reply goes through removeSoapEnvelope before it is parsed into
     * RedCLSConfirmationResponse.
     */
    public static RedCLSConfirmationResponse peticionConfirmacion(Context context, RedCLSConfirmationData confirmationData) {
        String data = "";
        RedCLSConfirmationResponse confirmationResponse = new RedCLSConfirmationResponse(data);
        try {
			// generateXML(context) runs twice, once for this log line and once for the request
			// sent below.
			Logger.writeToFile("peticion confirmacion preautorizacion: " + confirmationData.generateXML(context));
            RedCLSiTPVPCConection conecion =
					new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(),
							"http://webservices.tpvpc.sermepa.es/", confirmationData.getTerminalData());
			data = conecion.peticionConfirmacion(ServiceEndpoints.getTpvpcUrl(), confirmationData.generateXML(context));
			confirmationResponse =  new RedCLSConfirmationResponse(RedCLSXmlParser.removeSoapEnvelope(data));
			Log.d("respuesta tpvpc", confirmationResponse.toString());
			Logger.writeToFile("respuesta confirmacion preautorizacion: " + confirmationResponse.toString());
		} catch (RedCLSProcesoErroneoException e) {
			Log.e("RedCLSPreautorizationManager", e.getMsgReturn());
		}
        return confirmationResponse;
    }

    /**
     * Sends a replacement built from vRef and the transaction's RTS identifier, order, currency
     * (turned into a string by concatenation) and invoice, and returns the raw response. Unlike
     * the other two methods, it returns null when the connection throws.
     */
    public static String peticionReemplazoPreautorizacion(String vRef, RedCLSTerminalData terminalData,
                                                   RedCLSTransactionData transactionData) {

        String data = null;

        try {
            RedCLSiTPVPCConection conecion =
                    new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(),
                            "http://webservices.tpvpc.sermepa.es/", terminalData);
            String stringTransactionData = conecion.msgAnulacion(3, transactionData.getIdentifierRTS(),
                    transactionData.getOrder(), terminalData, vRef, transactionData.getCurrency() + "", transactionData.getInvoice());
            Log.d("peticion tpvpc", stringTransactionData);
            Logger.writeToFile("peticion reemplazo preautorizacion: " + stringTransactionData);
			// The replacement goes through the same peticionAnulacion call as a cancellation; only
			// the message differs.
			data = conecion.peticionAnulacion(ServiceEndpoints.getTpvpcUrl(), stringTransactionData);
            Log.d("respuesta tpvpc", data);
            Logger.writeToFile("respuesta reemplazo preautorizacion: " + data);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSPreautorizationManager", e.getMsgReturn());
        }

        return data;
    }
}
