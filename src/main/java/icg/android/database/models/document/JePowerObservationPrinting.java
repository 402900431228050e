package icg.android.database.models.document;

import icg.devices.printersabstractionlayer.PrinterManager;

/**
 * Observations on the printer built into JePower and Alps terminals: the ticket ends with blank
 * lines to tear it off, instead of a sound and a paper cut.
 */
public class JePowerObservationPrinting extends ObservationPrinting {

    private static final int TEAR_OFF_LINES = 4;

    @Override
    protected void finishTicket(PrinterManager printer, boolean cutPaperAtEnd, int playSoundIndex) {
        for (int i = 0; i < TEAR_OFF_LINES; i++)
            printer.addEmptyLine(' ');
    }
}
