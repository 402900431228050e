package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DocumentLine;

import java.text.DecimalFormat;

/**
 * The parts of a receipt that are printed the Colombian way: each line in two rows (its number,
 * code and description; then units, price, tax and amount) under two rows of titles, and the
 * footer with the DIAN resolution and the authorized prefix.
 */
public class DocumentPrintingColombia {
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };

    private static final int NUMBER_COLS = 4;
    private static final int CODE_COLS = 10;

    public static void printTitleColumnsLine1(IDocumentPrinting documentPrinting, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        documentPrinting.printThreeValueRow("#", MsgCloud.getMessage("Code"), MsgCloud.getMessage("Description"),
                NUMBER_COLS, CODE_COLS, numCols - NUMBER_COLS - CODE_COLS, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT,
                boldFormat, boldFormat, boldFormat, printerManager);
    }

    public static void printTitleColumnsLine2(IDocumentPrinting documentPrinting, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int[] widths = secondRowWidths(numCols);
        documentPrinting.printFourValueRow(MsgCloud.getMessage("Units"), MsgCloud.getMessage("Price"), MsgCloud.getMessage("Tax"), MsgCloud.getMessage("Amount"),
                widths[0], widths[1], widths[2], widths[3], Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                boldFormat, boldFormat, boldFormat, boldFormat, printerManager);
    }

    /**
     * The number of the line on the receipt, its code (reference or bar code) and description.
     */
    public static void printLineLine1(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager, int lineIndex) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        String code = line.getProductReference(true);
        documentPrinting.printThreeValueRow(String.valueOf(lineIndex), code == null ? "" : code, line.getProductName(),
                NUMBER_COLS, CODE_COLS, numCols - NUMBER_COLS - CODE_COLS, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT,
                normalFormat, normalFormat, normalFormat, printerManager);
    }

    /**
     * Units, unit price, tax of the line and its amount; prices stay blank when they are hidden
     * or the line is a comment. The tax is the percentage of the document line when it has one.
     */
    public static void printLineLine2(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, DocumentDataProvider documentDataProvider, PrinterManager printerManager, DocumentLine documentLine) throws MalformedLineException {
        if (line.isComment)
            return;
        int numCols = printerManager.getTotalNumCols();
        int[] widths = secondRowWidths(numCols);
        boolean hidePrice = documentDataProvider.mustHidePrice();
        String tax = line.getLineTaxId();
        if (documentLine != null && !documentLine.getTaxes().isEmpty())
            tax = new DecimalFormat("0.##").format(documentLine.getTaxes().get(0).percentage) + "%";
        documentPrinting.printFourValueRow(line.getProductUnits(),
                hidePrice ? "" : line.getProductPrice(),
                tax == null ? "" : tax,
                hidePrice ? "" : line.getLineBrutAmount(),
                widths[0], widths[1], widths[2], widths[3], Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
    }

    /**
     * The DIAN resolution (with its validity) and the authorized prefix range, centered.
     */
    public static void printFooter(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        try {
            printerManager.addEmptyLine(' ');
            printText(documentDataProvider.getResolucionDIAN(), printerManager);
            printText(documentDataProvider.getPrefLiteral(), printerManager);
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    /**
     * Units a fifth, price and tax a fifth each, the amount the rest.
     */
    private static int[] secondRowWidths(int numCols) {
        int fifth = numCols / 5;
        return new int[] { fifth, fifth + fifth / 2, fifth, numCols - fifth * 3 - fifth / 2 };
    }

    private static void printText(String text, PrinterManager printerManager) throws MalformedLineException {
        if (text == null || text.isEmpty())
            return;
        for (String line : text.split("\n"))
            if (!line.isEmpty())
                printerManager.add(line, printerManager.getTotalNumCols(), Alignment.CENTER, normalFormat);
    }

    private static void handleMalformedException(MalformedLineException e) {
        System.out.println(e.getMessage());
    }
}
