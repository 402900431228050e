/*
 * Sends a tax free petition built from RedCLSTaxfreeData to the iTPVPC service and wraps the
 * answer in a RedCLSTaxfreeResponse. A RedCLSProcesoErroneoException from building, sending or
 * reading becomes an error response.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.logger.Logger;

/**
 * Sends tax free petitions to the acquirer's iTPVPC service.
 */
public class RedCLSTaxfreeManager {

    private static final String TAG = "RedCLSTaxfreeManager";
    /**
     * Name of the service method the connection is asked to call for tax free petitions.
     */
    private static final String METODO_TAXFREE = "trataPeticionTaxFree";

    private RedCLSTaxfreeManager() {
    }

    /** Never returns null: a failed petition gives a response with the tax free error status. */
    public static RedCLSTaxfreeResponse peticionTaxfree(RedCLSTaxfreeData taxfreeData) {
        try {
            String peticion = RedCLSiTPVPCGeneration.MSG_TAXFREE(taxfreeData);
            Logger.writeToFile("peticion taxfree: " + peticion);
            // The connection is built without terminal data, unlike the refund and query managers.
            RedCLSiTPVPCConection conexion = new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(), ServiceEndpoints.d());
            RedCLSTaxfreeResponse response = new RedCLSTaxfreeResponse(conexion.peticioniTPVPCTaxfree(METODO_TAXFREE, peticion));
            Logger.writeToFile("respuesta taxfree: " + response.getResponse());
            return response;
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(TAG, e.getMsgReturn());
            // This constructor sets status STATUS_TAXFREE_ERROR (45), replacing whatever status
            // the parent set from the exception.
            return new RedCLSTaxfreeResponse(e);
        }
    }
}
