/*
 * Prints a document through PrintManagement once per configured copy, using a listener that only
 * supplies the given Android context, with at least one copy printed.
 */
package icg.android.cashdroDisplay;

import android.content.Context;

import icg.android.cashdroPayment.ICashdroPrinter;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.Document;

public class CashdroPrinter implements ICashdroPrinter {

    private final OnPrintManagementListener listener;

    public CashdroPrinter(Context context){
        listener = () -> context;
    }

    @Override
    public void printDocument(Document document, IConfiguration configuration){
        // A configured count of zero or less still prints one copy.
        int copies = Math.max(1, configuration.getNumberOfCopies(document.getHeader()));
        PrintResult result = null;
        // Stops after the first failed copy; for example, with 3 copies and a failed second, the
        // third is not attempted.
        for (int i = 1; i <= copies && (result == null || result.isPrintJobOK()); i++) {
            // Sets a 1-based copy index on the document before each print call.
            document.copyToPrint = i;
            result = PrintManagement.printDocument(listener, document, configuration, true);
        }
    }
}
