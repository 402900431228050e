/*
 * Prints a receipt whose rows arrive already prepared as a list, each line carrying either text
 * with format codes or an image. Text rows are added left-aligned at full width, and a
 * "[CUT_PAPER]" text row cuts the paper at that point instead of printing. After the list, a final
 * cut and send follow. Device errors map to a PrintStatus and a localized message, and a supplied
 * printer is closed on every path.
 */
package icg.android.database.models;

import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;

import java.util.List;

public class GatewayReceiptPrinting extends PrintingRoutine {

    public PrintResult printReceipt(List<DataProviderReceiptLine> printLines, PrinterManager printerManager) {

        PrintResult printResult = new PrintResult();

        try {
            // Only a null manager is treated as a failed connection here; other connection faults
            // reach the catch below as a DeviceException.
            boolean connectionOk = printerManager != null ;

            if (connectionOk) {
                //addEmptyLine receives a character to draw a separation line
                try {
                    printerManager.addEmptyLine(' ');

                    // Text takes priority: a line's image is used only when its string value is
                    // null, and a line with neither is skipped.
                    for (DataProviderReceiptLine receiptLine: printLines){
                        if (receiptLine.getStringValue() != null)
                            if (receiptLine.getStringValue().equals("[CUT_PAPER]")){
                                // The marker text itself is never printed.
                                printerManager.cutPaper();
                            }
                            else {
                                String formatCodes = receiptLine.getFormatCodes();
                                // CodeFormatter turns the raw format codes string into the printer
                                // format, and the same raw string is checked below.
                                printerManager.add(receiptLine.getStringValue(), printerManager.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(formatCodes));

                                // DOUBLE_WIDTH and BIG_SIZE each add one blank row after the text,
                                // so a line carrying both codes is followed by two.
                                if (formatCodes.contains("DOUBLE_WIDTH"))
                                    printerManager.addEmptyLine(' ');

                                if (formatCodes.contains("BIG_SIZE"))
                                    printerManager.addEmptyLine(' ');
                            }
                        else if (receiptLine.getImageInfoValue() != null)
                            printerManager.addLargeImage(receiptLine.getImageInfoValue());
                    }


                } catch (MalformedLineException mEx) {
                    // A malformed line abandons the job: nothing is cut or sent, the status stays
                    // unset and only the exception message is returned, while the finally block
                    // still closes the printer.
                    printResult.setErrorMessage(mEx.getMessage());
                    return printResult;
                }

                // A final cut is made once all lines are added, whether or not a marker line already cut.
                printerManager.cutPaper();
                printerManager.sendBufferToPrinter(true);

                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            }
            else {
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }

        }
        catch (DeviceException dEx) {
            // Any error code not listed here leaves the result without a status or message; an
            // open cover is reported as no paper.
            switch (dEx.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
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
                    String error = MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter");
                    printResult.setErrorMessage(error);
                    break;
            }
        }
        finally {
            // Close errors are swallowed, so the caller sees the status already recorded.
            if (printerManager != null) {
                try {
                    printerManager.close();
                }
                catch (DeviceException dEx) {

                }
            }
        }

        return printResult;
    }
}
