/*
 * Prints a check-in or check-out receipt for a seller and reports the outcome as a PrintResult.
 * printTimeClockReceipt fills the printer manager's buffer through the inherited addLine and
 * addTwoValueRow, then cuts the paper and sends the buffer. setDeviceError turns a
 * DeviceException's error code into a status and translated message. A non-null manager is closed
 * before returning.
 */
package icg.android.database.models;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Prints in text mode the receipt of a time clock record: the shop, whether the seller checked in
 * or out, the seller, and the date and time.
 */
public class TimeClockReceiptPrinting extends PrintingRoutine {

    /**
     * Built once and shared by every call, since addLine takes its formats as an array.
     */
    private static final Format.FormatCodes[] NORMAL = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
    private static final Format.FormatCodes[] BOLD = new Format.FormatCodes[]{Format.FormatCodes.BOLD};

    /**
     * A null printer manager gives CONNECTION_FAILED; the manager is closed in every other case.
     */
    public PrintResult printTimeClockReceipt(Seller seller, Shop shop, Date timeOfDay, boolean checkIn, PrinterManager printerManager) {
        PrintResult printResult = new PrintResult();
        // With no manager there is nothing to print on or close, so the result returns before the
        // try.
        if (printerManager == null) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            return printResult;
        }
        try {
            // The column count is read once and used to centre the shop lines and the title across
            // the paper width.
            int cols = printerManager.getTotalNumCols();
            if (shop != null) {
                addLine(printerManager, shop.getName(), cols, Alignment.CENTER, BOLD);
                if (!shop.getAddress().isEmpty())
                    addLine(printerManager, shop.getAddress(), cols, Alignment.CENTER, NORMAL);
            }
            printerManager.addEmptyLine(' ');
            // The translated check-in or check-out word is upper-cased, printed bold and set
            // between empty lines.
            addLine(printerManager, MsgCloud.getMessage(checkIn ? "CheckIn" : "CheckOut").toUpperCase(), cols, Alignment.CENTER, BOLD);
            printerManager.addEmptyLine(' ');
            if (seller != null)
                addTwoValueRow(MsgCloud.getMessage("Seller") + ":", seller.getName(), printerManager);
            // Date and time are two rows from the same Date value, one as day/month/year and one
            // as 24-hour time.
            addTwoValueRow(MsgCloud.getMessage("Date") + ":", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(timeOfDay), printerManager);
            addTwoValueRow(MsgCloud.getMessage("Time") + ":", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(timeOfDay), printerManager);
            printerManager.addEmptyLine(' ');
            printerManager.cutPaper();
            printerManager.sendBufferToPrinter(true);
            // PRINT_OK is set only when every earlier step ran without a DeviceException. Any
            // failure goes to setDeviceError instead.
            printResult.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            setDeviceError(printResult, e);
        } finally {
            try {
                // A failure while closing is swallowed, so the status already set is what the
                // caller gets.
                printerManager.close();
            } catch (DeviceException ignored) {
                // the result stands
            }
        }
        return printResult;
    }

    /**
     * The status and message of a device failure.
     */
    private static void setDeviceError(PrintResult printResult, DeviceException e) {
        // COVER_OPEN reports NO_PAPER like NO_PAPER_DETECTED, and any code not listed becomes
        // CONNECTION_FAILED.
        switch (e.getErrorCode()) {
            case PAPER_ROLL_NEAR_END:
                printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                break;
            case NO_PAPER_DETECTED:
            case COVER_OPEN:
                printResult.setPrintStatus(PrintStatus.NO_PAPER);
                printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                break;
            case TCP_UNEXPECTED_FIN:
                printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                break;
            default:
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                break;
        }
    }
}
