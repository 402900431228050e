package icg.android.database.models.document;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.contact.FiscalDocumentType;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.utilities.StringUtils;
import java.util.List;

/**
 * Each section catches MalformedLineException itself and passes it to handleMalformedException, so
 * a failure in one section does not stop the sections that follow.
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {


    /**
     * Splits text into word-wrapped lines of at most maxCol columns. Null or empty text prints
     * nothing.
     */
    private void addWrapped(PrinterManager printerManager, String text, int maxCol, Alignment alignment, Format.FormatCodes formatCodes[])
            throws MalformedLineException {
        if (text != null && !text.isEmpty()) {
            String[] lines = StringUtils.splitByLengthAndWords(text, maxCol);
            for (String line : lines) {
                printerManager.add(line, maxCol, alignment, formatCodes);
            }
        }
    }

    /**
     * The customer block prints only when the document has a customer. The Honduras lines at the
     * end are independent of that.
     */
    private void printCustomer(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        DataProviderKeyValue data;

        int numCols = printerManager.getTotalNumCols();

        // When no customer properties are saved, every non-empty customer field prints. Otherwise
        // only the fields whose ids (111 to 117) are checked print.
        boolean hasSavedCustomerProperties = dataProvider.getConfiguration().getShopReceiptDesign().existSavedCustomerProperties();

        try {
            if (dataProvider.hasCustomer()) {
                // Property 43 adds localized labels to the name, phone and address only. The
                // fiscal id always carries a label.
                boolean printDescriptions = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(43);

                printerManager.addEmptyLine('-');

                String text;
                data = dataProvider.getCustomerName();
                if (!data.getValue().isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(111)) {
                        text = "";
                        if (printDescriptions) {
                            text = MsgCloud.getLocalizedMessage("Customer", dataProvider.getCountryIsoCode()) + ": ";
                        }

                        // Wrapping is used only when the full name is configured. Otherwise the
                        // name goes out as a single add of numCols.
                        if(dataProvider.getConfiguration().getPosTypeConfiguration().showFullCustomerName) {
                            addWrapped(printerManager, text + data.getValue(), numCols, Alignment.LEFT, boldFormat);
                        }
                        else {
                            printerManager.add(text + data.getValue(), numCols, Alignment.LEFT, boldFormat);
                        }
                    }
                }

                data = dataProvider.getCustomerFiscalId();
                if (!data.getValue().isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(112)) {
                        text = "";
                        // French customers with contactType 1 get a fixed "CNI: " label instead of
                        // the localized one.
                        if (dataProvider.isFrance() && dataProvider.contactType == 1) {
                            text = "CNI: " + data.getValue();
                        } else if (dataProvider.isColombia()) {
                            String DocFiscalStr = FiscalDocumentType.getFiscalIdTextByDocTypeId(dataProvider.getCustomerFiscalIdType());
                            // Colombia labels the id by its fiscal document type. It falls back to
                            // the localized "FiscalId" when that type has no text.
                            String Colfiscal = DocFiscalStr.isEmpty() ? MsgCloud.getLocalizedMessage("FiscalId", dataProvider.getCountryIsoCode()) : DocFiscalStr;
                            text = Colfiscal + ": " +   data.getValue();
                        } else {
                            text = MsgCloud.getLocalizedMessage("FiscalId", dataProvider.getCountryIsoCode()) + ": " + data.getValue();
                        }
                        printerManager.add(text, numCols, Alignment.LEFT, normalFormat);
                    }
                }

                String phone = dataProvider.getCustomerPhone();
                if (!phone.isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(113)) {
                        text = "";
                        if (printDescriptions) {
                            text = MsgCloud.getLocalizedMessage("Phone", dataProvider.getCountryIsoCode()) + ": ";
                        }
                        printerManager.add(text + phone, numCols, Alignment.LEFT, normalFormat);
                    }
                }

                String fullCustomerAddress = dataProvider.getCustomerAddress();
                if (!fullCustomerAddress.isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(114)) {
                        text = "";
                        if (printDescriptions) {
                            text = MsgCloud.getLocalizedMessage("Address", dataProvider.getCountryIsoCode()) + ": ";
                        }

                        addWrapped(printerManager, text + fullCustomerAddress, numCols, Alignment.LEFT, normalFormat);
                    }
                }

                String cityPostalCode = dataProvider.getCustomerCityPostalCode();
                if (!cityPostalCode.isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(115)) {
                        printerManager.add(cityPostalCode, numCols, Alignment.LEFT, normalFormat);
                    }
                }

                if (!dataProvider.getCustomerCountry().isEmpty() && ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(116))) {
                    printerManager.add(dataProvider.getCustomerCountry(), numCols, Alignment.LEFT, normalFormat);
                }

                // Observations are split to the paper width, and blank pieces are not printed.
                List<String> obsLines = dataProvider.getMultilinedField(dataProvider.getCustomerAddressObs(), numCols);
                if (!obsLines.isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(117)) {
                        for (String addrObsLine : obsLines) {
                            if (!addrObsLine.isEmpty()) {
                                printerManager.add(addrObsLine, numCols, Alignment.LEFT, normalFormat);

                            }
                        }
                    }
                }

                if (dataProvider.isFrance()) {
                    data = dataProvider.getCustomerNafCode();
                    if (!data.getValue().isEmpty()) {
                        // The key is printed directly in front of the value with no separator
                        // added.
                        printerManager.add(data.getKey() + data.getValue(), numCols, Alignment.LEFT, normalFormat);
                    }

                    data = dataProvider.getCustomerTVA();
                    if (!data.getValue().isEmpty()) {
                        printerManager.add(data.getKey() + data.getValue(), numCols, Alignment.LEFT, normalFormat);
                    }
                }

                // Dynamic fields print only on fiscal printers. Each field needs mustPrint and a
                // non-null, non-empty value. The null check comes first, so equals is never called
                // on null.
                if (dataProvider.isUsingFiscalPrinter) {
                    List<DynamicTable> dynamicTables = dataProvider.getCustomerDynamicTable();
                    for (DynamicTable table : dynamicTables) {
                        List<DynamicField> fields = table.getAvailableFields();
                        if (!fields.isEmpty()) {
                            for (DynamicField field : fields) {
                                if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                    printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), numCols, Alignment.LEFT, normalFormat);
                                }
                            }
                        }
                    }
                }
            }

            // Printed outside the customer check, so these three lines appear on every Honduras
            // document, with or without a customer.
            if (dataProvider.isHonduras()) {
                String hnd;

                hnd = dataProvider.getHndOcExenta();
                printerManager.add(hnd, numCols, Alignment.LEFT, Format.FormatCodes.NORMAL);

                hnd = dataProvider.getHndRegExonerado();
                printerManager.add(hnd, numCols, Alignment.LEFT, Format.FormatCodes.NORMAL);

                hnd = dataProvider.getHndRegDeLaSAG();
                printerManager.add(hnd, numCols, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
        } catch (MalformedLineException me) {
            handleMalformedException(me);
        }
    }


    /**
     * The provider name is always printed in bold once a provider exists. The fiscal id is printed
     * without a label.
     */
    private void printProvider(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        DataProviderKeyValue data;

        int numCols = printerManager.getTotalNumCols();

        try {
            if (dataProvider.hasProvider()) {
                printerManager.addEmptyLine('-');

                String txt;
                txt = dataProvider.getProviderName();
                printerManager.add(txt, numCols, Alignment.LEFT, boldFormat);

                data = dataProvider.getProviderFiscalId();
                if (!data.getValue().isEmpty()) {
                    printerManager.add(data.getValue(), numCols, Alignment.LEFT, normalFormat);
                }

                txt = dataProvider.getProviderAddress();
                if (!txt.isEmpty()) {
                    printerManager.add(txt, numCols, Alignment.LEFT, normalFormat);
                }

                txt = dataProvider.getProviderCityPostalCode();
                if (!txt.isEmpty()) {
                    printerManager.add(txt, numCols, Alignment.LEFT, normalFormat);
                }

                if (dataProvider.isUsingFiscalPrinter) {
                    List<DynamicTable> dynamicTables = dataProvider.getProviderDynamicTable();
                    for (DynamicTable table : dynamicTables) {
                        List<DynamicField> fields = table.getAvailableFields();
                        if (!fields.isEmpty()) {
                            for (DynamicField field : fields) {
                                if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                    printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), numCols, Alignment.LEFT, normalFormat);
                                }
                            }
                        }
                    }
                }
            }
        } catch (MalformedLineException me) {
            handleMalformedException(me);
        }
    }

    /**
     * Prints the country-specific column titles, a separator, then every processed line with its
     * extras, and finally the document-level discount summaries.
     */
    private void printDocumentLines(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        if (dataProvider.hasDocumentLines()) {
            try {
                if (dataProvider.isFrance()) {
                    printerManager.addEmptyLine(' ');

                    int numCols = printerManager.getTotalNumCols();

                    String leftColText = "DESC";

                    int criLength;
                    int valTotalLength;
                    if (dataProvider.isDocumentClosed()) {
                        criLength = 5;
                        valTotalLength = 11;
                    } else {
                        criLength = 0;
                        valTotalLength = 16;
                    }

                    // The two right-hand columns always take 16 columns: 5 + 11 when closed, 0 +
                    // 16 when open. For example, numCols 48 leaves 32 for the description.
                    int leftColLength = numCols - criLength - valTotalLength;

                    String centerText;
                    // Invoices always get the HT header, even when prices include tax.
                    if (dataProvider.isTaxIncluded() && !dataProvider.isInvoice()) {
                        centerText = "TOT TTC";
                    } else {
                        centerText = "TOT HT";
                    }

                    String rightText = "";
                    // The extra "T" header only exists for closed documents, matching the 5-column
                    // slot reserved above.
                    if (dataProvider.isDocumentClosed()) {
                        rightText = "T";
                    }

                    printThreeValueRow(leftColText, centerText, rightText, leftColLength, valTotalLength, criLength, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printerManager);
                } else if (dataProvider.isHonduras()) {
                    DocumentPrintingHonduras.printTitleColumns(this, printerManager);
                } else if (dataProvider.isMalta()) {
                    DocumentPrintingMalta.printTitleColumns(this, printerManager);
                } else if (dataProvider.isColombia()) {
                    DocumentPrintingColombia.printTitleColumnsLine1(this, printerManager);
                    DocumentPrintingColombia.printTitleColumnsLine2(this, printerManager);
                }
            } catch (MalformedLineException me) {
                handleMalformedException(me);
            }

            printerManager.addEmptyLine('-');

            // Property 35 enables printing each line's charges and discounts.
            boolean printLineChargesDiscounts = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35);
            // Counts only Colombian lines that get past the skip checks above, so skipped lines do
            // not consume a number.
            int i = 0;
            DocumentLine documentLine = null;

            boolean globalDiscount = false;

            for (DataProviderDocLineValue line : dataProvider.getDocumentProcessedLines()) {
                // Colombian lines with no matching document line are skipped completely, before
                // the seller name. Outside Colombia documentLine stays null.
                if (dataProvider.isColombia()){
                    documentLine = dataProvider.getDocument().getLines().getLineByNumber(line.lineNumber);
                    if (documentLine == null) { continue; }
                }

                if (dataProvider.shouldNotPrintLine(line)) {
                    continue;
                }

                try {
                    boolean hasDiscount;

                    // The seller name is printed before the Malta and Angola routines, so it
                    // appears for their lines too.
                    if (dataProvider.printDocLineSellerName()) {
                        printerManager.add("[ " + line.getSellerName() + " ]", printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                    }

                    // Malta and Angola lines are printed entirely by their own routines and skip
                    // everything below. That includes the fiscal-printer dynamic fields and the
                    // discount check, so they never set globalDiscount.
                    if (dataProvider.isMalta()) {
                        DocumentPrintingMalta.printLine(this, line, dataProvider, printerManager);
                        continue;
                    }

                    if (dataProvider.isAngola()) {
                        DocumentPrintingAngola.printLine(this, line, dataProvider, printerManager);
                        continue;
                    }

                    double units = line.getProductUnitsDouble();
                    double percentageDiscount = line.getLineDiscountDouble();
                    String realDiscount = line.getLineRealDiscount();
                    // A percentage discount counts only when the line is not discounted by amount.
                    // Any non-empty real-discount text counts either way. globalDiscount stays
                    // true once any printed line has a discount.
                    hasDiscount = ((!line.isDiscountByAmount() && percentageDiscount != 0.0) || !realDiscount.isEmpty());
                    if (hasDiscount)
                        globalDiscount = true;

                    if (dataProvider.isPortugal() && line.isMenu) {
                        printMenuPortugal(dataProvider, line, printerManager);
                    } else if (dataProvider.isColombia()) {
                        i++;
                        DocumentPrintingColombia.printLineLine1(this, line, printerManager, i);
                        DocumentPrintingColombia.printLineLine2(this, line, dataProvider, printerManager, documentLine);

                        if (printLineChargesDiscounts && line.hasChargesDiscounts()) {
                            printChargesDiscounts(dataProvider, line, printerManager);
                        }

                        if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !line.hasModifiers()) {
                            printLineDiscount(dataProvider, line, printerManager);
                        } else if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && dataProvider.isColombia()) {
                            printLineDiscountColombia(dataProvider, line, printerManager, documentLine);
                        }

                    } else {

                        // Kinds 19, 20 and 21 use their own layouts only when prices are hidden.
                        // With prices shown they fall through to the normal layouts.
                        if (dataProvider.getDocument().getDocumentKind() == 19 && !dataProvider.showPrice())
                            TransferPrinting.printLine(this, line, printerManager);
                        else if ((dataProvider.getDocument().getDocumentKind() == 20 || dataProvider.getDocument().getDocumentKind() == 21) && !dataProvider.showPrice())
                            InventoryPrinting.printLine(this, line, printerManager);
                        else if (dataProvider.isMalta()) {
                            DocumentPrintingMalta.printLine(this, line, dataProvider, printerManager);
                        } else if (dataProvider.isPrintWithDoubleLine()) {
                            printRetailDoubleLine(line, printerManager, dataProvider);
                            if (hasDiscount && !dataProvider.mustHidePrice() && !line.hasModifiers())
                                printRetailLineDiscount(dataProvider, line, printerManager);
                        } else if (dataProvider.getConfiguration().isGreece()) {
                            printGreeceDoubleLine(line, printerManager, dataProvider);
                        } else if (((units == 1.0 && dataProvider.getDocument().getHeader().documentTypeId != 5 && dataProvider.getDocument().getHeader().documentTypeId != 12) || units == -1) && !hasDiscount && !dataProvider.useDetailedTaxes && !dataProvider.isHonduras()) {
                            if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
                                DocumentPrintingMexico.printRetailSingleLine(this, line, printerManager, dataProvider);
                            else
                                printSingleLine(line, printerManager, dataProvider.mustHidePrice(), dataProvider);
                        } else {
                            if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
                                DocumentPrintingMexico.printRetailDoubleLine(this, line, printerManager, dataProvider.mustHidePrice(), dataProvider);
                            else if (dataProvider.useDetailedTaxes)
                                printDoubleLineWithDetailedTaxes(dataProvider, line, printerManager, dataProvider.mustHidePrice());
                            else
                                printDoubleLine(line, printerManager, dataProvider.mustHidePrice(), dataProvider);
                            // Lines with modifiers skip this discount line. Their discount is
                            // printed after the modifiers as an aggregate, which does not check
                            // mix-and-match.
                            if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !line.hasModifiers())
                                printLineDiscount(dataProvider, line, printerManager);
                        }

                        // Measures, serial numbers, modifiers, charges and service-type labels are
                        // printed only in this branch. Colombian and Portuguese menu lines do not
                        // get them.
                        printMeasure(dataProvider, line, printerManager);

                        if(line.hasSerialNumbers()) {
                            printSerialNumbers(dataProvider, line, printerManager);
                        }

                        // The shrinkage reason is shown only for document kind 20.
                        if (dataProvider.getDocument().getDocumentKind() == 20) {
                            if (!line.getShrinkageReasonName().isEmpty())
                                printerManager.add("  [ " + line.getShrinkageReasonName() + " ]", printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                        }

                        if (line.hasModifiers()) {
                            printModifiers(dataProvider, line, printerManager);

                            if (hasDiscount && !dataProvider.mustHidePrice())
                                printAggregateDiscount(dataProvider, line, printerManager);
                        }

                        if (printLineChargesDiscounts && line.hasChargesDiscounts())
                            printChargesDiscounts(dataProvider, line, printerManager);

                        // Service-type labels are shown only when lines differ in service type.
                        // Omnichannel takes precedence over drive-through, which takes precedence
                        // over take-away.
                        if (!dataProvider.linesHaveSameServiceType()) {
                            if (line.isOmnichannel() && !line.getOmnichannelDescription().isEmpty())
                                printerManager.add("  " + line.getOmnichannelDescription(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                            else if (line.IsDriveThrough())
                                printerManager.add("  " + MsgCloud.getLocalizedMessage("DriveThrough", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                            else if (line.isTakeAway())
                                printerManager.add("  " + MsgCloud.getLocalizedMessage("TakeAway", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                        }
                    }

                    if (dataProvider.isUsingFiscalPrinter) {
                        for (DynamicTable table : line.dynamicLineTables) {
                            List<DynamicField> fields = table.getAvailableFields();
                            if (!fields.isEmpty()) {
                                for (DynamicField field : fields) {
                                    if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                        printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                                    }
                                }
                            }
                        }
                        // After the line's own fields, each tax on the line contributes its fiscal
                        // fields, under the same print rules.
                        for (DocumentLineTax lineTax : line.getTaxes()) {
                            for (DynamicTable table : lineTax.docLineTaxesFiscal) {
                                List<DynamicField> fieldsTaxes = table.getAvailableFields();
                                if (!fieldsTaxes.isEmpty()) {
                                    for (DynamicField field : fieldsTaxes) {
                                        if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                            printerManager.add(field.getLabel() + ": " + field.getValueText().toString(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (MalformedLineException me) {
                    handleMalformedException(me);
                }
            }

            // The France discount summary is printed once, after all lines, and only when at least
            // one printed line had a discount.
            if (dataProvider.isFrance() && globalDiscount) {
                try {
                    printTotalDiscountsFrance(dataProvider, printerManager, true);
                } catch (MalformedLineException e) {
                    handleMalformedException(e);
                }
            }

            // Honduras uses the document-level discount flag rather than the per-line flag
            // gathered above.
            if(dataProvider.isHonduras() && dataProvider.hasDiscount())
            {
                try {
                    printerManager.addEmptyLine(' ');
                    printDiscount(dataProvider, printerManager);
                } catch (MalformedLineException e) {
                    handleMalformedException(e);
                }
            }
        }
    }

}
