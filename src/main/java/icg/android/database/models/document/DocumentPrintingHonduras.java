package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

import java.util.List;

/**
 * The parts of a receipt that are printed the Honduran way: the column titles, the subtotal block
 * (the fields the data provider gathers for Honduras), the gratuity and the footer with the
 * authorization (C.A.I.) and the authorized range of the serie.
 */
public class DocumentPrintingHonduras {
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };

    /**
     * Units, description and amount, over the columns the lines use (a fifth, three fifths and a
     * fifth plus the remainder).
     */
    public static void printTitleColumns(IDocumentPrinting documentPrinting, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int smallCols = numCols / 5;
        documentPrinting.printThreeValueRow(MsgCloud.getMessage("Units"), MsgCloud.getMessage("Description"), MsgCloud.getMessage("Amount"),
                smallCols, smallCols * 3, smallCols + numCols % 5, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT,
                boldFormat, boldFormat, boldFormat, printerManager);
    }

    /**
     * One row per subtotal field: the literal on the left two thirds, the amount on the right.
     */
    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        try {
            printKeyValues(documentPrinting, documentDataProvider.getSubTotalFieldsHonduras(), printerManager);
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    /**
     * The tips of the sale, when the data provider says they are to be printed.
     */
    public static void printGratuity(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        if (!documentDataProvider.hasToPrintGratuity())
            return;
        try {
            printerManager.addEmptyLine(' ');
            printKeyValues(documentPrinting, documentDataProvider.getGratuityHondurasFields(), printerManager);
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    /**
     * The C.A.I. and the authorized range with its emission limit, one text row each.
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

    private static void printKeyValues(IDocumentPrinting documentPrinting, List<DataProviderKeyValue> values, PrinterManager printerManager) throws MalformedLineException {
        if (values == null)
            return;
        int numCols = printerManager.getTotalNumCols();
        int valueCols = numCols / 3;
        for (DataProviderKeyValue value : values)
            documentPrinting.printTwoValueRow(value.getKey(), value.getValue(), numCols - valueCols, valueCols, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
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
