package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

/**
 * Sends refunds to the acquirer's iTPVPC service, with the original operation or, when only
 * the card is at hand, with the card frame the PIN pad read.
 */
public class RedCLSRefundManager {

    private static final String TAG = "RedCLSRefundManager";

    /**
     * Refunds an operation. Never returns null: without connection or on a failed petition
     * the response carries the error.
     */
    public static RedCLSRefundResponse peticionDevolucion(Context context, RedCLSRefundData refundData) {
        if (!RedCLSiTPVPCUtils.hasConnection(context)) {
            return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("No se detecta conexión a internet", 1004));
        }
        try {
            String peticion = refundData.generateXML(context);
            Logger.writeToFile("peticion devolucion generada");
            RedCLSiTPVPCConection conexion = new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(), ServiceEndpoints.d(),
                    refundData.getTerminalData());
            String respuesta = conexion.peticionDevolucion(ServiceEndpoints.getTpvpcUrl(), peticion);
            RedCLSRefundResponse refundResponse = new RedCLSRefundResponse(RedCLSXmlParser.removeSoapEnvelope(respuesta));
            Logger.writeToFile("respuesta devolucion: " + refundResponse);
            return refundResponse;
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(TAG, e.getMsgReturn());
            return new RedCLSRefundResponse(e);
        }
    }

    /**
     * Refunds without the original operation: the petition carries the card frame of the
     * refund data.
     */
    public RedCLSRefundResponse peticionDevolucionSinOriginal(Context context, RedCLSRefundData refundData) {
        return peticionDevolucion(context, refundData);
    }
}
