package icg.android.device.printer;

import android.content.Context;
import android.graphics.Bitmap;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;

import java.util.List;

import terminal.printer.TerminalPrinterService;

/**
 * The built-in printer of the TongLiang terminal, which prints receipt images through the
 * terminal's printer service. INSTANCE exists once initialize ran on that terminal.
 */
public class TongLiangPrinterImpl {

    private static final String MAKER = "TongLiang";

    public static TongLiangPrinterImpl INSTANCE;

    private final Context context;

    private TongLiangPrinterImpl(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        INSTANCE = new TongLiangPrinterImpl(context.getApplicationContext());
    }

    public synchronized PrintResult printImage(Bitmap image) {
        if (image != null && TerminalPrinterService.print(context, MAKER, image))
            return new PrintResult(PrintStatus.PRINT_OK, "");
        return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter"));
    }

    /**
     * Prints the images in order and stops at the first that fails.
     */
    public synchronized PrintResult printImages(List<Bitmap> images) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        for (Bitmap image : images) {
            result = printImage(image);
            if (!result.isPrintJobOK())
                break;
        }
        return result;
    }

    public PrintResult printerTestTask(Bitmap testImage) {
        return printImage(testImage);
    }
}
