package icg.android.print;

import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import java.util.List;

import icg.android.document.print.test.PrintTestGenerator;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.devices.PrinterDevice;
import terminal.printer.TerminalPrinterService;

/**
 * The built-in printer of the Ingenico APOS A8 terminal. It prints only images, through the
 * terminal maker's printer service; the receipts are rendered as images by the graphic
 * generators and handed over one by one. Initialized at start on that terminal.
 */
public enum PrintIngenico {
    INSTANCE;

    private static final String MAKER = "Ingenico";

    private Context context;
    private boolean initialized;

    /**
     * Connection to the maker's printer service while an activity keeps it bound; null when
     * nothing is bound (the activities unbind it on destroy when it is set).
     */
    public ServiceConnection mServiceConnection;

    /** Prepares the printer once (called at start when the terminal is an APOS A8). */
    public static synchronized void initializePrintIngenicoIfNecessary(Context context) {
        if (!INSTANCE.initialized && context != null) {
            INSTANCE.context = context.getApplicationContext();
            INSTANCE.initialized = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public PrintResult printImage(Bitmap receipt) {
        if (!initialized)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter"));
        if (receipt == null)
            return new PrintResult(PrintStatus.PRINT_OK, "");
        try {
            return TerminalPrinterService.print(context, MAKER, receipt)
                    ? new PrintResult(PrintStatus.PRINT_OK, "")
                    : new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter"));
        } catch (Exception e) {
            return new PrintResult(PrintStatus.CONNECTION_FAILED, e.getMessage());
        }
    }

    /** Prints the receipts in order and stops at the first that fails. */
    public PrintResult printImage(List<Bitmap> receipts) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        if (receipts == null)
            return result;
        for (Bitmap receipt : receipts) {
            result = printImage(receipt);
            if (!result.isPrintJobOK())
                break;
        }
        return result;
    }

    /** Prints the printer test page, as wide as the configured paper. */
    public PrintResult printerTestTask(PrinterDevice printerDevice) {
        int dots = printerDevice != null && printerDevice.horizontalDots > 0 ? printerDevice.horizontalDots : 384;
        return printImage(new PrintTestGenerator(dots).getGeneratedReceipt());
    }
}
