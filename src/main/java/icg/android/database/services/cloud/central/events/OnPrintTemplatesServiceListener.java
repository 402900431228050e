package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.print.PrintTemplateRegisterList;

import java.io.InputStream;

/**
 * Results of the print template calls of PrintTemplatesService and SalesService. Every method is
 * a no-op default, so implementers override only what they use.
 */
public interface OnPrintTemplatesServiceListener extends OnServiceErrorListener {

    default void onPrintTemplatesLoaded(PrintTemplateRegisterList printTemplatesList) {
    }

    /**
     * stream holds the labels as the cloud printed them when result is set; message tells why
     * they were not when it is not.
     */
    default void onPrintHiOfficeLabelsFinished(InputStream stream, boolean result, String message) {
    }
}
