/*
 * Builds an observations ticket in the printer's buffer, either as text or as prepared images,
 * then runs the overridable finishTicket step and sends the buffer. Both print methods share one
 * shape: setError turns any DeviceException into a status and a localized message on the returned
 * PrintResult. PRINT_OK is set only after the buffer was sent without one. Subclasses change only
 * the ending, as JePowerObservationPrinting does with its tear-off lines.
 */
package icg.android.database.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;

import java.util.List;

/**
 * Prints observations on a receipt printer: a title, then each observation (with the customer's
 * name when it has one) wrapped to the width of the paper; the sound and the paper cut the caller
 * asks for end the ticket.
 */
public class ObservationPrinting implements IObservationPrinting {

    /**
     * One-element format arrays shared by every call; they are protected, so subclasses can use
     * them too.
     */
    protected static final FormatCodes[] NORMAL_FORMAT = new FormatCodes[]{FormatCodes.NORMAL};
    protected static final FormatCodes[] BOLD_FORMAT = new FormatCodes[]{FormatCodes.BOLD};
    protected static final FormatCodes[] BIG_FORMAT = new FormatCodes[]{FormatCodes.BIG_SIZE};

    @Override
    public PrintResult printObservationSync(List<Comment> comments, PrinterManager printer, boolean cutPaperAtEnd, int playSoundIndex) {
        PrintResult result = new PrintResult();
        try {
            int cols = printer.getTotalNumCols();
            // The inner try lets a malformed line stop the text early while the ticket is still
            // finished and sent, so a partial ticket prints and is reported as PRINT_OK.
            try {
                printer.add(MsgCloud.getMessage("Observations"), cols, Alignment.CENTER, BIG_FORMAT);
                printer.addEmptyLine('-');
                for (Comment comment : comments) {
                    String customerName = comment.getCustomerName();
                    if (customerName != null && !customerName.isEmpty())
                        printer.add(customerName, cols, Alignment.LEFT, BOLD_FORMAT);
                    // A null description is treated as empty. Splitting on newlines keeps the
                    // typed paragraph breaks, and each paragraph is then wrapped by words to the
                    // column count.
                    String description = comment.description == null ? "" : comment.description;
                    for (String paragraph : description.split("\n"))
                        for (String line : StringUtils.splitByLengthAndWords(paragraph, cols))
                            printer.add(line, cols, Alignment.LEFT, NORMAL_FORMAT);
                    printer.addEmptyLine(' ');
                }
            } catch (MalformedLineException ignored) {
                // what was added is printed
            }
            // The sound and the cut must be in the buffer before it is sent, or they would not
            // reach this ticket.
            finishTicket(printer, cutPaperAtEnd, playSoundIndex);
            printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            setError(result, e);
        }
        return result;
    }

    @Override
    public PrintResult printObservationGraphicMode(List<ImageInfo> images, PrinterManager printer, boolean cutPaperAtEnd, int playSoundIndex) {
        PrintResult result = new PrintResult();
        try {
            for (ImageInfo image : images)
                printer.addLargeImage(image);
            finishTicket(printer, cutPaperAtEnd, playSoundIndex);
            printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            setError(result, e);
        }
        return result;
    }

    /**
     * The sound (index above 0) and the paper cut asked for.
     */
    protected void finishTicket(PrinterManager printer, boolean cutPaperAtEnd, int playSoundIndex) {
        // Only a positive index plays a sound; an index of 0 or below means no sound.
        if (playSoundIndex > 0)
            printer.addPlaySound(playSoundIndex);
        if (cutPaperAtEnd)
            printer.cutPaper();
    }

    /**
     * A nearly empty roll keeps its own status, while an empty roll and an open cover are both
     * reported as NO_PAPER. Any other device error becomes CONNECTION_FAILED.
     */
    private static void setError(PrintResult result, DeviceException e) {
        switch (e.getErrorCode()) {
            case PAPER_ROLL_NEAR_END:
                result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                break;
            case NO_PAPER_DETECTED:
            case COVER_OPEN:
                result.setPrintStatus(PrintStatus.NO_PAPER);
                result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                break;
            default:
                result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                break;
        }
        // The device's own message is kept as detail alongside the localized one.
        result.setErrorDetailedMessage(e.getMessage());
    }
}
