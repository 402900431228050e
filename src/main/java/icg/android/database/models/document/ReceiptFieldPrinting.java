package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.dataprovider.ReceiptFieldController;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.utilities.StringUtils;

import java.util.List;

/**
 * Prints the free lines of the receipt design (header, bottom and gift ticket lines) on a
 * printer, or builds them into a raw document: texts, parameters of the document (serie and
 * number, date, customer ...) and QR codes made of both. A line whose parameter has no value is
 * left out, as ReceiptFieldController decides; the format of each line gives its alignment and
 * its size. Cash transactions print no free lines.
 */
public final class ReceiptFieldPrinting {

    private ReceiptFieldPrinting() {
    }

    public static void printReceiptFreeLines(DocumentDataProvider dataProvider, PrinterManager printer, List<ReceiptDesign> lines) {
        if (dataProvider.isCashTransaction() || lines == null || lines.isEmpty())
            return;
        int columns = printer.getTotalNumCols();
        try {
            for (ReceiptDesign line : lines) {
                if (!ReceiptFieldController.drawReceiptField(line, dataProvider))
                    continue;
                if (line.isQrLine()) {
                    printer.addQRCode(getQrText(dataProvider, line));
                } else {
                    for (String text : StringUtils.splitByLengthAndWords(getText(dataProvider, line), columns))
                        printer.add(text, columns, getAlignment(line), getFormat(line));
                }
            }
        } catch (MalformedLineException ignored) {
            // the lines added so far are printed
        }
    }

    /**
     * The free lines of a gift ticket, printed only on gift tickets.
     */
    public static void printGiftTicketFreeLines(DocumentDataProvider dataProvider, PrinterManager printer, List<ReceiptDesign> lines) {
        if (dataProvider.isGiftDocument())
            printReceiptFreeLines(dataProvider, printer, lines);
    }

    public static void printRawReceiptFreeLines(DocumentDataProvider dataProvider, RawDocumentBuilder builder, List<ReceiptDesign> lines) {
        if (dataProvider.isCashTransaction() || lines == null || lines.isEmpty())
            return;
        for (ReceiptDesign line : lines) {
            if (!ReceiptFieldController.drawReceiptField(line, dataProvider))
                continue;
            if (line.isQrLine()) {
                byte[] qrImage = dataProvider.getFreeLinesQrBytes(getQrText(dataProvider, line));
                if (qrImage != null)
                    builder.buildPrintLargeImageCommand(qrImage);
            } else {
                builder.buildMultiLine(getText(dataProvider, line), getAlignment(line), getFormat(line));
            }
        }
    }

    /**
     * The free lines of a gift ticket, built only for gift tickets.
     */
    public static void buildRawGiftTicketFreeLines(DocumentDataProvider dataProvider, RawDocumentBuilder builder, List<ReceiptDesign> lines) {
        if (dataProvider.isGiftDocument())
            printRawReceiptFreeLines(dataProvider, builder, lines);
    }

    private static String getText(DocumentDataProvider dataProvider, BaseReceiptDesign line) {
        String text;
        if (line.isDynamicParameter())
            text = dataProvider.getDynamicParameterValueToPrint(Integer.parseInt(line.getSqlDescription()));
        else if (line.isParameter())
            text = line.getParameterValueToPrint(dataProvider.getDocument());
        else
            text = line.getDescription();
        return text == null ? "" : text;
    }

    /**
     * The texts and parameters of the fields of a QR line, joined.
     */
    private static String getQrText(DocumentDataProvider dataProvider, ReceiptDesign line) {
        StringBuilder text = new StringBuilder();
        for (BaseReceiptDesign field : line.getQrFields())
            text.append(getText(dataProvider, field));
        return text.toString();
    }

    private static Alignment getAlignment(ReceiptDesign line) {
        return Alignment.getAlignmentByCode(LineFormatParser.getTextAlignment(line.lineFormat));
    }

    private static FormatCodes[] getFormat(ReceiptDesign line) {
        switch (LineFormatParser.getTextFormat(line.lineFormat)) {
            case 1:
                return new FormatCodes[]{FormatCodes.BOLD};
            case 2:
                return new FormatCodes[]{FormatCodes.BIG_SIZE};
            default:
                return new FormatCodes[]{FormatCodes.NORMAL};
        }
    }
}
