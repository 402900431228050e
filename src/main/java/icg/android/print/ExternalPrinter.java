package icg.android.print;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;

/**
 * Prints through an external printer app: when the configured printer is driven by another app
 * (PrinterDevice.externalApkId), the receipts are drawn as images and handed to that app, which
 * prints them on its own printer.
 * <p>
 * Each receipt goes to the app's service with the action {@value #ACTION_PRINT} (the printer
 * modules' action prefix), either as PNG bytes in the extra "Image", or, for apps that ask for it
 * (printByUri), as a content URI of a PNG file in the app's cache, readable by that app. Several
 * receipts go one after the other. The job counts as printed once the app has taken it; an app
 * that is not installed or refuses the intent gives CONNECTION_FAILED.
 */
public enum ExternalPrinter {
    INSTANCE;

    public static final String ACTION_PRINT = "icg.actions.printer.PRINT";

    private String packageName;
    private boolean printByUri;
    private boolean initialized;

    /** Chooses the printing app (done at start from ExternalPrinterPrefs). */
    public static void initialize(Context context, String packageName, boolean printByUri) {
        synchronized (INSTANCE) {
            INSTANCE.packageName = packageName;
            INSTANCE.printByUri = printByUri;
            INSTANCE.initialized = packageName != null && !packageName.isEmpty();
        }
        if (context != null && packageName != null) {
            ExternalPrinterPrefs prefs = ExternalPrinterPrefs.getInstance(context);
            prefs.setPackageName(packageName);
            prefs.setPrintByUri(printByUri);
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized String getPackageName() {
        return packageName;
    }

    /** Stops printing through the app (another printer was configured). */
    public synchronized void reset() {
        packageName = null;
        printByUri = false;
        initialized = false;
    }

    public PrintResult print(Bitmap receipt, Context context) {
        if (receipt == null)
            return new PrintResult(PrintStatus.PRINT_OK, "");
        String target;
        boolean byUri;
        synchronized (this) {
            if (!initialized)
                return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter"));
            target = packageName;
            byUri = printByUri;
        }
        try {
            Intent intent = new Intent(ACTION_PRINT);
            intent.setPackage(target);
            if (byUri) {
                Uri uri = saveForApp(context, receipt);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission(target, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                receipt.compress(Bitmap.CompressFormat.PNG, 100, stream);
                intent.putExtra("Image", stream.toByteArray());
            }
            intent.putExtra("Width", receipt.getWidth());
            intent.putExtra("Height", receipt.getHeight());
            if (context.startService(intent) == null)
                return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter"));
            return new PrintResult(PrintStatus.PRINT_OK, "");
        } catch (Exception e) {
            return new PrintResult(PrintStatus.CONNECTION_FAILED, e.getMessage() == null ? MsgCloud.getMessage("ErrorConnectingPrinter") : e.getMessage());
        }
    }

    /** Prints the receipts in order and stops at the first that fails. */
    public PrintResult print(List<Bitmap> receipts, Context context) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        if (receipts == null)
            return result;
        for (Bitmap receipt : receipts) {
            result = print(receipt, context);
            if (!result.isPrintJobOK())
                break;
        }
        return result;
    }

    private static Uri saveForApp(Context context, Bitmap receipt) throws Exception {
        File folder = new File(context.getCacheDir(), "externalPrinter");
        if (!folder.exists() && !folder.mkdirs())
            throw new Exception("Can't create " + folder);
        File file = new File(folder, "receipt_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            receipt.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
