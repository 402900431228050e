package icg.android.database.models.document;
import icg.android.database.models.dataprovider.BlockToPrintParser;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;
import java.util.List;

/**
 * Prints the content of the Document entity
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {

    /**
     * Prints the logos, company and shop identification and fiscal fields, each gated by its
     * receipt design property, country or fiscal printer use.
     */
    private void printShopHeader(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        try {
            // Returns before anything is added, so this case gets no logo and no line feed either.
            if (dataProvider.isPortugal() && dataProvider.getDocument().getHeader().documentTypeId == 5)
                return; //document type 5 is not printed with header in Portugal

            if (dataProvider.isDocumentHeaderExtracted()) {
                int printerColumns = printerManager.getTotalNumCols();

                //shop logo
                ImageInfo imageInfo = dataProvider.getShopImageInfo();
                // When there is no logo, or the design disables it, a single line feed takes its
                // place.
                if (imageInfo != null && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(3))
                    printerManager.addImage(imageInfo);
                else
                    printerManager.addLF();


                //document header logo
                imageInfo = dataProvider.getHeaderImageInfo();
                if (imageInfo != null) {
                    // The header image does not depend on any receipt design property.
                    printerManager.addLargeImage(imageInfo);
                }

                //company name
                if (!dataProvider.getCompanyName().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(12))
                    printerManager.add(dataProvider.getCompanyName(), printerColumns, Alignment.CENTER, bigSizeFormat);

                //company fiscal name
                if (!dataProvider.getCompanyFiscalName().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(17))
                    printerManager.add(dataProvider.getCompanyFiscalName(), printerColumns, Alignment.CENTER, normalFormat);

                //company fiscal id
                if (!dataProvider.getCompanyFiscalId().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(13))
                    printerManager.add(dataProvider.getCompanyFiscalId(), printerColumns, Alignment.CENTER, normalFormat);

                //company address
                if (!dataProvider.getCompanyAddress().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(14))
                    printerManager.add(dataProvider.getCompanyAddress(), printerColumns, Alignment.CENTER, normalFormat);

                //company city and postal code
                if (!dataProvider.getCompanyCityPostalCode().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(15))
                    printerManager.add(dataProvider.getCompanyCityPostalCode(), printerColumns, Alignment.CENTER, normalFormat);

                //company email
                if (!dataProvider.getCompanyEmail().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(18))
                    printerManager.add(dataProvider.getCompanyEmail(), printerColumns, Alignment.CENTER, normalFormat);

                //company phone
                if (!dataProvider.getCompanyPhone().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(16))
                    printerManager.add(dataProvider.getCompanyPhone(), printerColumns, Alignment.CENTER, normalFormat);

                //company social capital
                if (!dataProvider.getCompanySocialCapital().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(19))
                    printerManager.add(dataProvider.getCompanySocialCapital(), printerColumns, Alignment.CENTER, normalFormat);

                // Fiscal printer only. France prints up to three document data values, and only on
                // invoices. Other countries print the company and accounting dynamic tables
                // instead. A French non-invoice adds nothing here.
                if (dataProvider.isUsingFiscalPrinter) {
                    if (dataProvider.isFrance()) {
                        if (dataProvider.isInvoice()){
                            // The null check guards the .value access. The value must also be
                            // non-null and non-empty to be printed.
                            if (dataProvider.getDocument().getDocumentData(9100001) != null) {
                                String value = dataProvider.getDocument().getDocumentData(9100001).value;
                                if (value != null && !value.isEmpty())
                                    printerManager.add(value, printerColumns, Alignment.CENTER, normalFormat);
                            }

                            if (dataProvider.getDocument().getDocumentData(9100002) != null) {
                                String value = dataProvider.getDocument().getDocumentData(9100002).value;
                                if (value != null && !value.isEmpty())
                                    printerManager.add(value, printerColumns, Alignment.CENTER, normalFormat);
                            }

                            if (dataProvider.getDocument().getDocumentData(9100003) != null) {
                                String value = dataProvider.getDocument().getDocumentData(9100003).value;
                                if (value != null && !value.isEmpty())
                                    printerManager.add(value, printerColumns, Alignment.CENTER, normalFormat);
                            }
                        }
                    } else {
                        for (DynamicTable table : dataProvider.getCompanyDynamicTable()) {

                            List<DynamicField> fields = table.getAvailableFields();
                            if (!fields.isEmpty()) {
                                for (DynamicField field : fields) {
                                    // A field is printed as "label: value" only when its text is
                                    // non-null and non-empty and mustPrint() is true.
                                    if (field.getValueText() != null && field.mustPrint()) {
                                        if (!field.getValueText().equals(""))
                                            printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), printerColumns, Alignment.CENTER, normalFormat);
                                    }
                                }
                            }
                        }

                        //CompanyAccounting Header
                        for (DynamicTable table : dataProvider.getAccountingCompanyDynamicTable()) {
                            List<DynamicField> fields = table.getAvailableFields();
                            if (!fields.isEmpty()) {
                                for (DynamicField field : fields) {
                                    if (field.getValueText() != null && field.mustPrint()) {
                                        if (!field.getValueText().equals(""))
                                            printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), printerColumns, Alignment.CENTER, normalFormat);
                                    }
                                }
                            }
                        }
                    }
                }

                //shop name
                if (!dataProvider.getShopName().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(4))
                    printerManager.add(dataProvider.getShopName(), printerColumns, Alignment.CENTER, bigSizeFormat);

                //shop fiscal name
                if ((!dataProvider.getShopFiscalName().isEmpty()) && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(9)))
                    printerManager.add(dataProvider.getShopFiscalName(), printerColumns, Alignment.CENTER, normalFormat);

                //shop fiscal id
                if ((!dataProvider.getShopFiscalId().isEmpty()) && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(5))) {

                    // France prefixes the localized "FiscalId" label, and the value is printed
                    // even when design property 5 is off. The same France override applies to
                    // fiscal name, address and city, but not to email or phone.
                    String sFiscalId = dataProvider.isFrance() ? MsgCloud.getMessage("FiscalId", dataProvider.getDocumentLanguageId()) + " " + dataProvider.getShopFiscalId() : dataProvider.getShopFiscalId();


                    printerManager.add(sFiscalId, printerColumns, Alignment.CENTER, normalFormat);
                }
                //shop address
                if ((!dataProvider.getShopAdress().isEmpty()) && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(6))) {

                    // Only the address is word-wrapped to the printer width, one printed line per
                    // chunk. The other header fields are passed whole.
                    String[] adressLines = StringUtils.splitByLengthAndWords(dataProvider.getShopAdress(), printerColumns);
                    for (String adressLine : adressLines)
                        printerManager.add(adressLine, printerColumns, Alignment.CENTER, normalFormat);
                }

                //shop city and postal code
                if ((!dataProvider.getShopCityPostalCode().isEmpty()) && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(7)))
                    printerManager.add(dataProvider.getShopCityPostalCode(), printerColumns, Alignment.CENTER, normalFormat);

                // Printed for France whatever the document language or receipt design.
                if (dataProvider.isFrance()) {
                    printerManager.add("France", printerColumns, Alignment.CENTER, normalFormat);
                }

                //shop email
                if (!dataProvider.getShopEmail().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(10))
                    printerManager.add(dataProvider.getShopEmail(), printerColumns, Alignment.CENTER, normalFormat);

                //shop phone
                if (!dataProvider.getShopPhone().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(8))
                    printerManager.add(dataProvider.getShopPhone(), printerColumns, Alignment.CENTER, normalFormat);

                // Unlike the company tables, shop dynamic fields are printed on a fiscal printer
                // for every country, France included.
                if (dataProvider.isUsingFiscalPrinter) {
                    for (DynamicTable table : dataProvider.getShopDynamicTable()) {
                        List<DynamicField> fields = table.getAvailableFields();
                        if (!fields.isEmpty()) {
                            for (DynamicField field : fields) {
                                if (field.getValueText() != null && field.mustPrint()) {
                                    if (!field.getValueText().equals(""))
                                        printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), printerColumns, Alignment.CENTER, normalFormat);
                                }
                            }
                        }
                    }
                }
            }
        } catch (MalformedLineException exception) {
            // A malformed line aborts the rest of the header, so later fields are not added.
            handleMalformedException(exception);
        }
    }

    /**
     * Only one of this method and printBlockToPrintOnHeader prints the block, chosen by
     * printBlockToPrintOnHeader, so both can be called in sequence.
     */
    private void printBlockToPrint(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        if (!dataProvider.printBlockToPrintOnHeader)
            printBlockToPrint(dataProvider, printerManager, false);
    }

    private void printBlockToPrintOnHeader(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        if (dataProvider.printBlockToPrintOnHeader)
            printBlockToPrint(dataProvider, printerManager, true);
    }

    /**
     * With printInHeader set, no dashed separator and no trailing spacing are added around the
     * block.
     */
    private void printBlockToPrint(DocumentDataProvider dataProvider, PrinterManager printerManager, boolean printInHeader) {
        try {

            if (!dataProvider.isThereBlockToPrint())
                return;

            int totalNumCols = printerManager.getTotalNumCols();
            // A null item list prints nothing, not even the separator.
            List<BlockToPrintParser.BlockToPrintItem> itemList = dataProvider.parseBlockToPrint(dataProvider.getBlockToPrint(), totalNumCols);
            if (itemList != null) {

                if (!printInHeader)
                    printerManager.addEmptyLine('-');

                boolean hasLargeImages = false;
                for (BlockToPrintParser.BlockToPrintItem item : itemList) {
                    if (item.type == BlockToPrintParser.BlockToPrintItemType.text)
                        printerManager.add(item.textValue, totalNumCols, Alignment.LEFT, normalFormat);
                    else if (item.type == BlockToPrintParser.BlockToPrintItemType.barcode) {
                        // Barcode items are printed as large images and not as text.
                        printerManager.addLargeImage(item.imageInfo);
                        hasLargeImages = true;
                    }
                }

                // After barcode images, three empty lines are added. Otherwise one blank line is
                // added.
                if (!printInHeader)//big images need more space
                    if (hasLargeImages)
                        addEmptyLines(printerManager, 3);
                    else
                        printerManager.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) {
            handleMalformedException(ex);
        }
    }

    /**
     * Only text items are printed here. Barcode items in the parsed literal are ignored.
     */
    private void printGiftIsNotInvoiceLiteral(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        try {

            if (!dataProvider.hasGiftIsNotInvoiceLiteral())
                return;

            int totalNumCols = printerManager.getTotalNumCols();
            List<BlockToPrintParser.BlockToPrintItem> itemList = dataProvider.parseBlockToPrint(dataProvider.getGiftIsNotInvoiceLiteral(), totalNumCols);
            if (itemList != null) {
                // Unlike the block to print, the separator and the trailing blank line are always
                // added when items exist.
                printerManager.addEmptyLine('-');
                for (BlockToPrintParser.BlockToPrintItem item : itemList)
                    if (item.type == BlockToPrintParser.BlockToPrintItemType.text)
                        printerManager.add(item.textValue, totalNumCols, Alignment.LEFT, normalFormat);

                printerManager.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) {
            handleMalformedException(ex);
        }
    }

    private void printExpirationDate(DocumentDataProvider dataProvider, PrinterManager printerMananger) {

        // Both the date and the rules are required. If either is missing, nothing is printed,
        // including the separator.
        if (dataProvider.expirationDebtDate == null || dataProvider.expirationDebtRules == null)
            return;

        try {
            printerMananger.addEmptyLine('-');
            printerMananger.add(dataProvider.expirationDebtDate, printerMananger.getTotalNumCols(), Alignment.LEFT, normalFormat);

            // The rules text may span several lines, so it is wrapped instead of being added as
            // one line.
            printMultilineText(dataProvider.expirationDebtRules, printerMananger, new Format.FormatCodes[]{Format.FormatCodes.NORMAL });
        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    private void printTableCharge(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        // Either amount alone is enough to print. When both are null, not even the blank line is
        // added.
        if (dataProvider.pendingAmount == null && dataProvider.chargeAmount == null)
            return;

        try {
            int numCols = printerManager.getTotalNumCols();
            // Any odd column goes to the left side. For example, 41 columns give 21 left and 20
            // right, and 48 columns give 24 and 24.
            int leftColumns = (numCols / 2) + (numCols % 2);
            int rightColumns = numCols / 2;

            //blank line before the amounts
            printerManager.addEmptyLine(' ');

            if (dataProvider.chargeAmount != null)
                printTwoValueRow(dataProvider.chargeAmount.getKey(), dataProvider.chargeAmount.getValue(), leftColumns, rightColumns, printerManager);

            // The pending amount is emphasized, with a bold label and a big-size value.
            if (dataProvider.pendingAmount != null)
                printTwoValueRow(dataProvider.pendingAmount.getKey(), dataProvider.pendingAmount.getValue(), leftColumns, rightColumns,
                        Alignment.LEFT, Alignment.RIGHT, boldFormat, bigSizeFormat, printerManager);
        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    private void printGratuity(DocumentDataProvider dataProvider, PrinterManager printerManaer){
        // Passes this routine so the helper can use its formats and exception handling.
        DocumentPrintingHonduras.printGratuity(this, dataProvider, printerManaer);
    }

    public void printCateringReceiptLines(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        try {

            for (String line : dataProvider.getGermanyCateringReceiptLines()) {
                // Lines longer than 48 characters are wrapped through printMultilineText. Shorter
                // lines are added as one left-aligned line.
                if (line.length() > 48)
                    printMultilineText(line, printerManager, new Format.FormatCodes[]{Format.FormatCodes.NORMAL });
                else
                    printerManager.add(line, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
            }

        } catch (MalformedLineException exception) {
        }
    }

    private void printServiceNumber(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        // Printed centered in extra-big size, only when enabled and the number is non-empty.
        try {
            //service number
            if (dataProvider.printServiceNumber() && !dataProvider.getServiceNumber().isEmpty())
                printerManager.add(dataProvider.getServiceNumber(), printerManager.getTotalNumCols(), Alignment.CENTER, new Format.FormatCodes[]{Format.FormatCodes.EXTRA_BIG_SIZE });

        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    private void printFreeLines(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        // Read outside the try, so the column count is fixed for the whole block.
        int columns = printerManager.getTotalNumCols();

        try {
            printerManager.addLF();
            printerManager.addEmptyLine('-');
            // The separator and the "Observations:" heading are printed even when getFreeLines()
            // is empty.
            printerManager.add(MsgCloud.getMessage("Observations", dataProvider.getDocumentLanguageId()) + ":", columns, Alignment.LEFT, Format.FormatCodes.BOLD);

            for (String freeLine : dataProvider.getFreeLines()) {
                // Each free line is word-wrapped to the printer width, so long observations span
                // several printed lines.
                String[] splitLines = StringUtils.splitByLengthAndWords(freeLine, columns);
                for (String splitLine : splitLines)
                    printerManager.add(splitLine, columns, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }
}
