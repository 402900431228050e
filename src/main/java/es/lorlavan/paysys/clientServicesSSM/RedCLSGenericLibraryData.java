package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

/**
 * Common part of the petitions to the SSM services: the context they are made in and the
 * XML they send.
 */
public abstract class RedCLSGenericLibraryData {

    private Context context = null;

    protected Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    /** The XML of the petition; null when its data is not complete. */
    public abstract String generateXML();
}
