package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common part of the data of an operation: the terminal it is made on, the kind of
 * operation and the petition (XML or JSON text) that sends it.
 */
public abstract class RedCLSGenericOperativeData {

    private final RedCLSTerminalData terminalData;
    /** Kind of operation: 2 queries and refunds, 3 payments (queries pick their petition by it). */
    protected int type;

    RedCLSGenericOperativeData(RedCLSTerminalData terminalData, int type) {
        this.terminalData = terminalData;
        this.type = type;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    /** Present time as the petitions sign it, "yyyyMMdd HHmmss". */
    protected String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT).format(new Date());
    }

    /** The petition of the operation. */
    protected abstract String generateXML(Context context);

    @Override
    public String toString() {
        return getClass().getSimpleName() + " (tipo " + type + ") " + terminalData;
    }
}
