/*
 * Runs a label job on an ILabelsPrinter and turns DeviceException error codes into a PrintResult
 * status and localized message. Both methods call start, then the content, then end, and close the
 * printer in a finally block, ignoring close failures. Exceptions other than DeviceException
 * propagate after the close.
 */
package icg.android.database.models.label;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.image.ImageInfo;

public class LabelPrinting {

    public LabelPrinting() {
    }

    /**
     * Prints a single blank label by feeding once between start and end, to check that the printer
     * responds.
     */
    public PrintResult printTestLabel(ILabelsPrinter labelsPrinter) {
        PrintResult result = new PrintResult();
        try {
            labelsPrinter.startLabel();
            labelsPrinter.feedLabel();
            labelsPrinter.endLabel();
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            // Codes not listed keep the PrintResult's default status and no message.
            switch (e.getErrorCode()) {
                case NO_PAPER_DETECTED:
                // An open cover is reported the same way as missing paper.
                case COVER_OPEN:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    // Two localized messages are joined with ". ".
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") +
                            ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    break;
                default:
                    break;
            }
        } finally {
            // A close failure is swallowed so it cannot replace the result already built or the
            // exception in flight.
            try {
                labelsPrinter.close();
            } catch (DeviceException e) {
               //Do nothing
            }
        }
        return result;
    }

    public PrintResult printImageAsLabel(ILabelsPrinter printer, ImageInfo image, String lang) {
        PrintResult printResult = new PrintResult();
        try {
            printer.startLabel();
            // The image is placed at origin 0,0, and the language is passed through to the
            // printer.
            printer.printImage(image, 0, 0, lang);
            printer.endLabel();

            printResult.setPrintStatus(PrintStatus.PRINT_OK);
        }
        catch (DeviceException e) {
            switch (e.getErrorCode()) {
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") +
                            ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    break;
                default:
                    break;
            }
        }
        finally {
            try {
                printer.close();
            } catch (DeviceException e) {/* Do nothing */}
        }

        return printResult;
    }

}
