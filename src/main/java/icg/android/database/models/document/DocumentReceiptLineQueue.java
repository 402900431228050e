package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

import java.util.List;

/**
 * Prints a long list of receipt lines (texts a document carries, such as the conditions of a
 * voucher) in blocks, each sent to the printer on its own, so the printer buffer never has to
 * hold the whole list. The printer is left open for its owner to close.
 */
public class DocumentReceiptLineQueue {

    private static final int LINES_PER_BLOCK = 20;

    private final PrinterManager printer;
    private final List<DataProviderReceiptLine> lines;

    public DocumentReceiptLineQueue(PrinterManager printer, List<DataProviderReceiptLine> lines) {
        this.printer = printer;
        this.lines = lines;
    }

    /**
     * Prints the lines, a blank line first, and tells how it went; the first printer error stops
     * the printing. "[CUT_PAPER]" cuts the paper instead of being printed.
     */
    public PrintResult start() {
        PrintResult result = new PrintResult();

        try {
            printer.addEmptyLine(' ');
            int linesInBlock = 0;

            for (DataProviderReceiptLine line : lines) {
                addLine(line);
                linesInBlock++;

                if (linesInBlock == LINES_PER_BLOCK) {
                    printer.sendBufferToPrinter(true);
                    linesInBlock = 0;
                }
            }

            if (!printer.bufferIsEmpty())
                printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException ex) {
            switch (ex.getErrorCode()) {
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case NO_PAPER_DETECTED:
                case COVER_OPEN:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
                default:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
            }
            result.setErrorDetailedMessage(ex.getMessage());
        } catch (MalformedLineException ex) {
            result.setPrintStatus(PrintStatus.ERROR);
            result.setErrorMessage(ex.getMessage());
        }

        return result;
    }

    /** Double-width and big rows get a blank line after them, as in the receipt. */
    private void addLine(DataProviderReceiptLine line) throws MalformedLineException {
        if (line.getStringValue() != null) {
            if (line.getStringValue().equals("[CUT_PAPER]")) {
                printer.cutPaper();
                return;
            }

            String formats = line.getFormatCodes() == null ? "" : line.getFormatCodes();
            printer.add(line.getStringValue(), printer.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(formats));

            if (formats.contains("DOUBLE_WIDTH"))
                printer.addEmptyLine(' ');
            if (formats.contains("BIG_SIZE"))
                printer.addEmptyLine(' ');
        } else if (line.getImageInfoValue() != null) {
            printer.addLargeImage(line.getImageInfoValue());
        }
    }
}
