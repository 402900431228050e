package icg.android.database.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;

/**
 * Prints the ticket of a consumption (an entry or a consumption the holder takes later): the
 * shop's logo and name, the kind of consumption, its text, the QR code of its id and the
 * expiration message, then a paper cut. The printer is not closed.
 */
public class ConsumptionTicketPrinting {

    private static final FormatCodes[] NORMAL_FORMAT = new FormatCodes[]{FormatCodes.NORMAL};
    private static final FormatCodes[] BOLD_FORMAT = new FormatCodes[]{FormatCodes.BOLD};
    private static final FormatCodes[] BIG_FORMAT = new FormatCodes[]{FormatCodes.BIG_SIZE};

    /**
     * logoImageInfo may be null (no logo).
     */
    public PrintResult printConsumptionTicket(ConsumptionTicket ticket, ImageInfo logoImageInfo, ImageInfo qrImageInfo, PrinterManager printer) {
        PrintResult result = new PrintResult();
        try {
            int cols = printer.getTotalNumCols();
            if (logoImageInfo != null)
                printer.addImage(logoImageInfo);
            try {
                printText(ticket.shopName, cols, BOLD_FORMAT, printer);
                printer.addEmptyLine(' ');
                printText(ticket.consumptionTypeName, cols, BIG_FORMAT, printer);
                printer.addEmptyLine(' ');
                if (ticket.textToPrint != null)
                    for (String paragraph : ticket.textToPrint.split("\n"))
                        for (String line : StringUtils.splitByLengthAndWords(paragraph, cols))
                            printer.add(line, cols, Alignment.CENTER, NORMAL_FORMAT);
            } catch (MalformedLineException ignored) {
                // what was added is printed
            }
            if (qrImageInfo != null)
                printer.addLargeImage(qrImageInfo);
            try {
                printer.addEmptyLine(' ');
                printText(ticket.expirationMessage, cols, NORMAL_FORMAT, printer);
            } catch (MalformedLineException ignored) {
                // what was added is printed
            }
            printer.addEmptyLine(' ');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
            result.setErrorDetailedMessage(e.getMessage());
        }
        return result;
    }

    private static void printText(String text, int cols, FormatCodes[] format, PrinterManager printer) throws MalformedLineException {
        if (text != null && !text.isEmpty())
            printer.add(text, cols, Alignment.CENTER, format);
    }
}
