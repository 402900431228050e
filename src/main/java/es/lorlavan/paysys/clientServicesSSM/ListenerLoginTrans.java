package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Outcome of the petitions of the transparent login.
 */
public interface ListenerLoginTrans {

    /** The petition went well. */
    void onReceiveResponse();

    /** The petition failed with this error. */
    void onFail(RedCLSProcesoErroneoException exception);
}
