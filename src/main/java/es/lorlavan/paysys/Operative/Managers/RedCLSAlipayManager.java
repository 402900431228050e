/*
 * Sends an Alipay payment and always answers with a RedCLSOperativeWithCardResponse. The
 * connection is checked first, then the petition is built from the Alipay data, written to the log
 * file, sent over an iTPVPC connection made for this call, and the server's answer is wrapped and
 * logged. A RedCLSProcesoErroneoException raised on the way becomes the response instead.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

/**
 * Sends a payment with Alipay to the acquirer's iTPVPC service.
 */
public class RedCLSAlipayManager {

    private static final String TAG = "RedCLSAlipayManager";

    private final Context context;
    private final RedCLSAlipayData alipayData;

    public RedCLSAlipayManager(Context context, RedCLSAlipayData alipayData) {
        this.context = context;
        this.alipayData = alipayData;
    }

    /** Never returns null: without connection or on a failed petition the response carries the error. */
    public RedCLSOperativeWithCardResponse peticionAlipay() {
        // The check comes before the petition is built, so no XML, timestamp or signature is made
        // while offline.
        if (!RedCLSiTPVPCUtils.hasConnection(context)) {
            return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("No se detecta conexión a internet", 1004));
        }
        try {
            String peticion = alipayData.generateXML(context);
            Logger.writeToFile("peticion alipay: " + peticion);
            RedCLSiTPVPCConection conexion = new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(), ServiceEndpoints.d(),
                    alipayData.getTerminalData());
            RedCLSOperativeWithCardResponse response = new RedCLSOperativeWithCardResponse(conexion.peticionAlipay(peticion));
            Logger.writeToFile("respuesta alipay: " + response);
            return response;
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(TAG, e.getMsgReturn());
            return new RedCLSOperativeWithCardResponse(e);
        }
    }
}
