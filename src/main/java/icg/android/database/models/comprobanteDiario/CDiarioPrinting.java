package icg.android.database.models.comprobanteDiario;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

/**
 * Prints the daily voucher (comprobante diario): as the image the screen drew of it, or in text
 * mode with the shop's header.
 */
public class CDiarioPrinting extends PrintingRoutine {

    private static final Format.FormatCodes[] NORMAL = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
    private static final Format.FormatCodes[] BOLD = new Format.FormatCodes[]{Format.FormatCodes.BOLD};

    /**
     * Prints the image of the voucher and cuts the paper.
     */
    public PrintResult printDocumentGraphicMode(ImageInfo imageInfo, PrinterManager printerManager) {
        PrintResult printResult = new PrintResult();
        if (printerManager == null) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            return printResult;
        }
        try {
            printerManager.addLargeImage(imageInfo);
            printerManager.cutPaper();
            printerManager.sendBufferToPrinter(true);
            printResult.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            setDeviceError(printResult, e);
        } finally {
            close(printerManager);
        }
        return printResult;
    }

    /**
     * Prints the voucher in text mode: the shop's name, fiscal id and address.
     */
    public PrintResult printComprobanteDiario(Shop shop, ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {
        PrintResult printResult = new PrintResult();
        if (printerManager == null || shop == null || comprobanteDiario == null) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            close(printerManager);
            return printResult;
        }
        try {
            int cols = printerManager.getTotalNumCols();
            try {
                printerManager.add(shop.getName(), cols, Alignment.CENTER, BOLD);
                if (!shop.getFiscalId().isEmpty())
                    printerManager.add(shop.getFiscalId(), cols, Alignment.CENTER, NORMAL);
                if (!shop.getAddress().isEmpty())
                    printerManager.add(shop.getAddress(), cols, Alignment.CENTER, NORMAL);
                if (!shop.getPostalCode().isEmpty())
                    printerManager.add(shop.getCityWithPostalCode(), cols, Alignment.CENTER, NORMAL);
                printerManager.addEmptyLine(' ');
            } catch (MalformedLineException ignored) {
                // a line that does not fit is left out
            }
            printerManager.cutPaper();
            printerManager.sendBufferToPrinter(true);
            printResult.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            setDeviceError(printResult, e);
        } finally {
            close(printerManager);
        }
        return printResult;
    }

    private static void close(PrinterManager printerManager) {
        if (printerManager == null)
            return;
        try {
            printerManager.close();
        } catch (DeviceException ignored) {
            // the result stands
        }
    }

    private static void setDeviceError(PrintResult printResult, DeviceException e) {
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
