/*
 * Declares the printing contract for sale documents. Whole documents can be printed
 * asynchronously, synchronously with a PrintResult, or from prepared images. The row methods let
 * layout code such as InventoryPrinting place two to four aligned, formatted values on one line of
 * a given PrinterManager.
 */
package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.image.ImageInfo;

import java.util.List;

/**
 * Prints a document on a receipt printer, in text or graphic mode, and offers the column rows the
 * country layouts build their receipts with.
 */
public interface IDocumentPrinting {

    void setOnPrinterListener(OnPrinterListener listener);

    /**
     * Returns nothing, so apart from the OnPrinterListener registered through
     * setOnPrinterListener, the interface gives the caller no way to learn how the print went.
     */
    void printDocumentAsync(DocumentDataProvider dataProvider, IConfiguration configuration, Document document, PrinterManager printer);

    /**
     * Takes the same inputs as the async form plus sendEndCutInstruction and paddingTop, and hands
     * the outcome back as a PrintResult.
     */
    PrintResult printDocumentSync(DocumentDataProvider dataProvider, IConfiguration configuration, Document document, PrinterManager printer, boolean sendEndCutInstruction, int paddingTop);

    PrintResult printDocumentGraphicMode(DocumentDataProvider dataProvider, List<ImageInfo> imagesInfoBase, List<ImageInfo> imagesInfoOptionalPart1, List<ImageInfo> imagesInfoOptionalPart2, PrinterManager printer, boolean sendEndCutInstruction, int paddingTop);

    PrintResult cutPaper(PrinterManager printer);

    /**
     * Widths are column counts, and InventoryPrinting passes widths that add up to the printer's
     * getTotalNumCols. Each format array applies to its own value, and a MalformedLineException
     * propagates to the caller.
     */
    void printTwoValueRow(String value1, String value2, int width1, int width2, Alignment alignment1, Alignment alignment2,
                          Format.FormatCodes[] format1, Format.FormatCodes[] format2, PrinterManager printerManager) throws MalformedLineException;

    void printThreeValueRow(String value1, String value2, String value3, int width1, int width2, int width3,
                            Alignment alignment1, Alignment alignment2, Alignment alignment3,
                            Format.FormatCodes[] format1, Format.FormatCodes[] format2, Format.FormatCodes[] format3,
                            PrinterManager printerManager) throws MalformedLineException;

    void printFourValueRow(String value1, String value2, String value3, String value4, int width1, int width2, int width3, int width4,
                           Alignment alignment1, Alignment alignment2, Alignment alignment3, Alignment alignment4,
                           Format.FormatCodes[] format1, Format.FormatCodes[] format2, Format.FormatCodes[] format3, Format.FormatCodes[] format4,
                           PrinterManager printerManager) throws MalformedLineException;
}
