/*
 * Prints a daily voucher either as a ready image or as text lines it lays out itself in the
 * printer buffer. Both paths return a PrintResult instead of throwing: missing input gives a
 * connection failure with an incomplete-data message, and a DeviceException is turned into a
 * status and a message according to its error code. Any printer manager given is closed before
 * each method returns, also after errors. In text mode each amount row has a label column and a
 * right-hand value column at most 14 characters wide.
 */
package icg.android.database.models.comprobanteDiario;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DateFormat;

/**
 * Prints the daily voucher (comprobante diario): as the image the screen drew of it, or in text
 * mode: the shop's header, the day and the sales of the day.
 */
public class CDiarioPrinting extends PrintingRoutine {

    /**
     * Shared one-element format arrays passed to addLine, so no line has to build its own.
     */
    private static final Format.FormatCodes[] NORMAL = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
    private static final Format.FormatCodes[] BOLD = new Format.FormatCodes[]{Format.FormatCodes.BOLD};

    /**
     * Prints the image of the voucher and cuts the paper.
     */
    public PrintResult printDocumentGraphicMode(ImageInfo imageInfo, PrinterManager printerManager) {
        PrintResult printResult = new PrintResult();
        // Nothing is sent without a manager; the result reports a failed connection.
        if (printerManager == null) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            return printResult;
        }
        try {
            printerManager.addLargeImage(imageInfo);
            // Adding the image and the cut only fills the buffer; sendBufferToPrinter sends it,
            // and a DeviceException from any of these steps falls to the catch.
            printerManager.cutPaper();
            printerManager.sendBufferToPrinter(true);
            printResult.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            setDeviceError(printResult, e);
        } finally {
            // Runs after success and after a device error alike.
            close(printerManager);
        }
        return printResult;
    }

    /**
     * Prints the voucher in text mode: the shop's name, fiscal id and address, the day, the first
     * and last number of each serie with its count of sales, and the totals per tax and per
     * payment mean.
     */
    public PrintResult printComprobanteDiario(Shop shop, ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {
        PrintResult printResult = new PrintResult();
        if (printerManager == null || shop == null || comprobanteDiario == null) {
            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            // The manager may be present while the shop or the voucher is missing, so it is closed
            // here too; close ignores null.
            close(printerManager);
            return printResult;
        }
        try {
            // The printer's column count, used to center lines and to split the amount rows.
            int cols = printerManager.getTotalNumCols();
            addLine(printerManager, shop.getName(), cols, Alignment.CENTER, BOLD);
            // Empty fiscal id, address or postal code lines are left out; a non-empty postal code
            // prints the city together with it.
            if (!shop.getFiscalId().isEmpty())
                addLine(printerManager, shop.getFiscalId(), cols, Alignment.CENTER, NORMAL);
            if (!shop.getAddress().isEmpty())
                addLine(printerManager, shop.getAddress(), cols, Alignment.CENTER, NORMAL);
            if (!shop.getPostalCode().isEmpty())
                addLine(printerManager, shop.getCityWithPostalCode(), cols, Alignment.CENTER, NORMAL);
            printerManager.addEmptyLine(' ');
            addLine(printerManager, MsgCloud.getMessage("ComprobanteDiario").toUpperCase(), cols, Alignment.CENTER, BOLD);
            // Uses the long date format of the JVM's default locale.
            addLine(printerManager, DateFormat.getDateInstance(DateFormat.LONG).format(comprobanteDiario.date), cols, Alignment.CENTER, NORMAL);
            printerManager.addEmptyLine(' ');

            // The value column takes 14 characters, or half the line when that is narrower: 48
            // columns give 34 + 14, and 20 columns give 10 + 10.
            int amountCols = Math.min(14, cols / 2);
            addLine(printerManager, MsgCloud.getMessage("Sales"), cols, Alignment.LEFT, BOLD);
            // One row per serie, with its first and last number on the left and its sale count on
            // the right, e.g. "A: 101 - 140" after the serie label, with 40.
            for (ComprobanteDiario.SerieNumbers serie : comprobanteDiario.series)
                addTwoValueRow(MsgCloud.getMessage("Serie") + " " + serie.serie + ": " + serie.firstNumber + " - " + serie.lastNumber,
                        String.valueOf(serie.count), cols - amountCols, amountCols, printerManager);
            // The overall count of sales comes from getSaleCount, not from these rows.
            addTwoValueRow(MsgCloud.getMessage("NumberOfSales"), String.valueOf(comprobanteDiario.getSaleCount()), cols - amountCols, amountCols, printerManager);

            addLine(printerManager, MsgCloud.getMessage("Taxes"), cols, Alignment.LEFT, BOLD);
            // Each tax row shows its name and base on the left and its amount on the right.
            for (ComprobanteDiario.Total tax : comprobanteDiario.taxes)
                addTwoValueRow(tax.name + " " + MsgCloud.getMessage("Base") + " " + amount(tax.base), amount(tax.amount), cols - amountCols, amountCols, printerManager);

            addLine(printerManager, MsgCloud.getMessage("PaymentMeans"), cols, Alignment.LEFT, BOLD);
            // The closing total is summed here from the payment mean amounts as they are listed,
            // not read from the voucher.
            BigDecimal total = BigDecimal.ZERO;
            for (ComprobanteDiario.Total paymentMean : comprobanteDiario.paymentMeans) {
                addTwoValueRow(paymentMean.name, amount(paymentMean.amount), cols - amountCols, amountCols, printerManager);
                total = total.add(paymentMean.amount);
            }
            addTwoValueRow(MsgCloud.getMessage("Total"), amount(total), cols - amountCols, amountCols, printerManager);
            printerManager.addEmptyLine(' ');
            // The cut and the send come last, so the whole voucher reaches the printer as one
            // buffer.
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

    private static String amount(BigDecimal amount) {
        // Null amounts print as zero; every amount has two decimals.
        return DecimalUtils.getAmountAsString(amount == null ? BigDecimal.ZERO : amount, 2);
    }

    private static void close(PrinterManager printerManager) {
        if (printerManager == null)
            return;
        try {
            // A failure while closing is ignored, so it never changes the status already set.
            printerManager.close();
        } catch (DeviceException ignored) {
            // the result stands
        }
    }

    private static void setDeviceError(PrintResult printResult, DeviceException e) {
        // Paper near its end, no paper or an open cover (both given the no-paper status) and an
        // unexpected TCP end are told apart; any other code counts as a failed connection.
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
