package icg.android.database.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The QR code of a table of Portal Rest: the address the customers open with their phones to
 * order and pay at that table (the shop of the license, the QR id the hub gave the table and the
 * price list it orders from). It is printed on its own ticket, under the name of the table, and
 * on the subtotals of the table.
 */
public final class TableQRPrinting {

    /**
     * Address of the ordering pages of Portal Rest.
     */
    public static final String PORTAL_REST_TABLE_URL = "https://portalrest.example/table";

    private static final FormatCodes[] BIG_FORMAT = new FormatCodes[]{FormatCodes.BIG_SIZE_DOUBLE_WIDTH};
    private static final FormatCodes[] NORMAL_FORMAT = new FormatCodes[]{FormatCodes.NORMAL};

    private TableQRPrinting() {
    }

    public static String generateQRUrl(String roomAndTable, int shopId, String qrId, int priceListId) {
        return PORTAL_REST_TABLE_URL
                + "?shopId=" + shopId
                + "&qrId=" + encode(qrId)
                + "&priceListId=" + priceListId
                + "&table=" + encode(roomAndTable);
    }

    /**
     * Prints the name of the table and its QR code, and closes the printer.
     */
    public static PrintResult printTableQr(String tableName, int shopId, PrinterManager printer, String qrId, int priceListId) {
        PrintResult printResult = new PrintResult();
        if (printer == null) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
            return printResult;
        }
        try {
            int cols = printer.getTotalNumCols();
            try {
                printer.addEmptyLine(' ');
                printer.add(MsgCloud.getMessage("Table"), cols, Alignment.CENTER, NORMAL_FORMAT);
                printer.add(tableName == null ? "" : tableName, cols, Alignment.CENTER, BIG_FORMAT);
                printer.addEmptyLine(' ');
                printer.addQRCode(generateQRUrl(tableName == null ? "" : tableName, shopId, qrId, priceListId));
                printer.addEmptyLine(' ');
                printer.addEmptyLine(' ');
            } catch (MalformedLineException ignored) {
                // what was added is printed
            }
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
            printResult.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ": " + e.getMessage());
        } finally {
            try {
                printer.close();
            } catch (DeviceException ignored) {
                // the result is already set
            }
        }
        return printResult;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "";
        }
    }
}
