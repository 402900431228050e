package icg.android.database.models.document;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import java.util.List;

/**
 * Prints the header of a document and the voucher of a cash transaction through a PrinterManager.
 * Column widths are always derived from getTotalNumCols(), so both layouts adapt to the paper
 * width.
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {

    /**
     * Prints the header block of a document. A MalformedLineException stops the rest of the
     * header, and it is handed to handleMalformedException instead of reaching the caller.
     */
    private void printDocumentHeader(DocumentDataProvider provider, PrinterManager printerManager) {
        String date;
        String createTime;
        String topLeft;
        String topRight;
        DataProviderKeyValue aliasLine;
        DataProviderKeyValue creator;
        String serviceTypeName;
        DataProviderKeyValue room;
        DataProviderKeyValue table;
        DataProviderKeyValue coverNumber;
        DataProviderKeyValue amountByCover;

        try {
            int numCols = printerManager.getTotalNumCols();

            printerManager.addEmptyLine('-');

            if (provider.getKioskTableNumber() != null && !provider.getKioskTableNumber().isEmpty()) {
                printerManager.add(provider.getKioskTableNumber(), numCols, Alignment.LEFT, boldFormat);
            }

            String topMiddle = "";
            String documentName = provider.getDocumentName();
            DataProviderKeyValue documentNumber = provider.getDocumentNumber();

            // getDocumentName() must not return null, because isEmpty() is called on it directly.
            if (!documentName.isEmpty() || documentNumber != null) {
                // The left column takes half the paper and numCols2 is the odd leftover column, 0
                // or 1. For 41 columns this gives 20 on the left and 21 on the right.
                int numCols1 = printerManager.getTotalNumCols() / 2;
                int numCols2 = printerManager.getTotalNumCols() % 2;

                // Honduras, Colombia and Greek order tickets print the name and the number on
                // separate full-width lines. When there is no number, the second line is empty.
                if (provider.isHonduras() || provider.isColombia()) {
                    printerManager.add(documentName.toUpperCase(), numCols, Alignment.LEFT, boldFormat);
                    topMiddle = documentNumber == null ? "" : documentNumber.getValue();
                    printerManager.add(topMiddle, numCols, Alignment.LEFT, normalFormat);
                } else if (provider.isOrderTicket() && provider.isGreece()) {
                    documentName = documentName.toUpperCase();
                    topMiddle = documentNumber == null ? "" : documentNumber.getValue();
                    printerManager.add(documentName, printerManager.getTotalNumCols(), Alignment.LEFT, boldFormat);
                    printerManager.add(topMiddle, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                } else {
                    // A number longer than 20 characters does not share a row with the name. The
                    // name gets its own row, and the number then gets a row spanning the full
                    // width.
                    if (documentNumber != null && documentNumber.getValue().length() > 20) {
                        printTwoValueRow(documentName.toUpperCase(), "", numCols1, numCols1 + numCols2, Alignment.LEFT, Alignment.RIGHT, boldFormat, normalFormat, printerManager);
                        // The first width adds up to the whole paper, for example 20 + 20 + 1 =
                        // 41, so the right column has 0 columns.
                        printTwoValueRow(documentNumber.getValue(), "", numCols1 + numCols1 + numCols2, 0, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    } else {
                        topLeft = documentName.toUpperCase();
                        topRight = documentNumber == null ? "" : documentNumber.getValue();
                        printTwoValueRow(topLeft, topRight, numCols1, numCols1 + numCols2, Alignment.LEFT, Alignment.RIGHT, boldFormat, normalFormat, printerManager);
                    }
                }
            }

            //print the copy name and the alias
            if (!provider.isCashTransaction()) {
                // Everything from here to the end of the try runs only for documents that are not
                // cash transactions. Those are printed by printDocumentVoucher instead.
                aliasLine = provider.getDocumentAlias();

                // getCopyName() and a non-null alias value must not be null. Either the copy name
                // or the alias alone is enough to print this row.
                if (!provider.getCopyName().isEmpty() || (aliasLine != null && !aliasLine.getValue().isEmpty())) {
                    if (!provider.getCopyName().isEmpty()) {
                        topLeft = "( " + provider.getCopyName() + " )";
                    } else
                        topLeft = "";
                    topRight = aliasLine == null ? "" : aliasLine.getValue();

                    // Here the left column is the floor of the half and the right column gets the
                    // odd column. For 41 columns that is 20 and 21.
                    printTwoValueRow(topLeft, topRight, numCols / 2, numCols / 2 + (numCols % 2), Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                }
                // France does not print the duplicate label here.
                if (!provider.isFrance()) {
                    if (provider.isDuplicate() && provider.mustPrintDuplicateLabel())
                        printerManager.add(provider.getDuplicateLiteral(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                }

//                PRINT DATE AND TIME (left)
                date = provider.getDate() + " "
                        + provider.getTime();
                createTime = provider.getCreateTime();

//                PRINT SELLER NAME (right)
                Format.FormatCodes[] headerFormat;
                creator = provider.getSellerName();

                String creatorVal;
                // When the seller name is hidden, the date row is still printed, with an empty
                // right column.
                if (!provider.isDontPrintSellerName()) {
                    if (creator == null)
                        creatorVal = "";
                    else
                        creatorVal = creator.getValue();
                    if (provider.isFrance()) {
                        // In France the seller id goes in front in parentheses. For example, id 7
                        // gives "(7) name".
                        creatorVal = "(" + provider.getSellerId() + ") " + creatorVal;
                    }
                } else {
                    creatorVal = "";
                }
                // Order tickets print the date and time in bold.
                headerFormat = provider.isOrderTicket() ? boldFormat : normalFormat;
                printTwoValueRow(date, creatorVal, numCols / 2, numCols / 2 + (numCols % 2), Alignment.LEFT, Alignment.RIGHT, headerFormat, normalFormat, printerManager);

                // Any channel id above 0 prints the channel name. Above 1, the reference document
                // is also printed, followed by " - " and the delivery locator when there is one.
                if (provider.getDocument().getHeader().channelId > 0) {
                    printerManager.add(DeliveryChannel.getChannelName(provider.getDocument().getHeader().channelId), printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

                    if (provider.getDocument().getHeader().channelId > 1 && provider.getDocument().getHeader().referenceDoc != null && !provider.getDocument().getHeader().referenceDoc.isEmpty()) {
                        if (provider.getDocument().getHeader().deliveryLocator != null && !provider.getDocument().getHeader().deliveryLocator.isEmpty())
                            printerManager.add(provider.getDocument().getHeader().referenceDoc + " - " + provider.getDocument().getHeader().deliveryLocator, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                        else
                            printerManager.add(provider.getDocument().getHeader().referenceDoc, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                }

                // Only the first matching branch of this chain prints. A take-away document on a
                // non-kiosk license skips the service type when aliasIsTakeAwayLiteral() is true.
                if (provider.isTakeAway() && provider.linesHaveSameServiceType()) {
                    if (provider.getConfiguration().isKioskLicense()) {
                        printerManager.add(provider.getServiceType().getName(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
                    } else if (!provider.aliasIsTakeAwayLiteral()) {
                        serviceTypeName = provider.getServiceTypeName();
                        printerManager.add(serviceTypeName, printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
                    }
                } else if (provider.isDriveThrough() && provider.linesHaveSameServiceType()) {
                    printerManager.add(provider.getServiceTypeName(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
                } else if (provider.hasDocumentLines() && provider.areAllLinesOmnichannel() && provider.linesHaveSameServiceType()) {
                    printerManager.add(provider.getFirstOmniChannelDescription(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
                    // getDeliveryDate() is assumed non-null in this branch. Only the branch below
                    // checks it for null.
                    if (!provider.getDeliveryDate().isEmpty()) {
                        printerManager.add(provider.getDeliveryDate() + "  " + provider.getDeliveryTime(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    }
                } else if ((provider.getDocument().getHeader().documentTypeId == 11 || provider.getDocument().getHeader().documentTypeId == 12) && provider.getDeliveryDate() != null) {

                    if (!provider.getDeliveryDate().isEmpty()) {
                        // This line prints the sale order delivery literal and the time, not the
                        // delivery date itself.
                        printerManager.add(provider.getSaleOrderDeliveryLiteral() + "  " + provider.getDeliveryTime(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    }
                } else if (provider.isTableAssigned()) {
                    // Unlike the date row, here the left column gets the odd column. For 41
                    // columns that is 21 on the left and 20 on the right. getRoom() and getTable()
                    // must not be null when a table is assigned.
                    int numCols1 = (numCols / 2) + (numCols % 2);
                    int numCols2 = numCols / 2;
                    room = provider.getRoom();
                    table = provider.getTable();

                    printTwoValueRow(room.getKey() + room.getValue(), table.getKey() + table.getValue(), numCols1, numCols2, Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat, printerManager);
                }

                //print order ticket numbers
                if (provider.isGreece() && provider.orderTicketNumbers != null) {
                    // Each element returned is printed as one full-width line.
                    String[] orderTicketNumbersLines = provider.formatOrderTicketNumbers(printerManager.getTotalNumCols());

                    for (String orderTicketNumbersLine : orderTicketNumbersLines) {
                        printerManager.add(orderTicketNumbersLine, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                }

                //PRINT COVER NUMBER AND AMOUNT BY COVER
                if (provider.getCoverNumber() != null) {
                    // The cover rows use the same split as the room and table row, with the extra
                    // column on the left.
                    int numCols1 = (numCols / 2) + (numCols % 2);
                    int numCols2 = numCols / 2;

                    coverNumber = provider.getCoverNumber();

                    printTwoValueRow(coverNumber.getKey(), coverNumber.getValue(), numCols1, numCols2, printerManager);
                }

                if (provider.getAmountByCover() != null) {
                    int numCols1 = (numCols / 2) + (numCols % 2);
                    int numCols2 = numCols / 2;

                    amountByCover = provider.getAmountByCover();

                    printTwoValueRow(amountByCover.getKey(), amountByCover.getValue(), numCols1, numCols2, printerManager);
                }

                //PRINT SERIE AND RESOLUTION NUMBER FOR CREDIT NOTE
                String serieNumberOfReturn = provider.getSerieNumberOfReturn();
                String printThis = serieNumberOfReturn;
                String[] printThese;
                // getSerieNumberOfReturn() must not return null. Its value is also reused below to
                // choose the Swedish return label.
                if (!printThis.isEmpty()) {
                    // A value at least as wide as the paper is split right after each colon, and
                    // the spaces that follow are dropped. For example, "Serie: A Num: 5" becomes
                    // "Serie:", "A Num:" and "5". Pieces that come out empty are skipped.
                    if (printThis.length() >= numCols)
                        printThese = printThis.split("(?<=:)\\s*");
                    else
                        printThese = new String[]{printThis};
                    for (String str : printThese)
                        if (str != null && !str.isEmpty())
                            printerManager.add(str, numCols, Alignment.LEFT, Format.FormatCodes.ALIGN_LEFT);
                }
                // getResolutionNumberOfReturn() and getSerieNumberOfInvoicedDoc() must not return
                // null.
                printThis = provider.getResolutionNumberOfReturn();
                if (!printThis.isEmpty())
                    printerManager.add(printThis, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

                //PRINT SERIE NUMBER OF THE INVOICED DOC
                printThis = provider.getSerieNumberOfInvoicedDoc();
                if (!printThis.isEmpty())
                    printerManager.add(printThis, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

                //PRINT REFERENCE DOCUMENT
                if (provider.getDocument().getHeader().referenceDoc != null && !provider.getDocument().getHeader().referenceDoc.isEmpty())
                    printerManager.add(MsgCloud.getMessage("ReferenceDoc") + " : " + provider.getDocument().getHeader().referenceDoc, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

                //PRINT DOCUMENT PROVISOIRE
                if (provider.isFrance()) {
                    // The provisional notice prints only while the document is subtotalized and
                    // not yet closed.
                    if (provider.isDocumentSubtotalized() && !provider.isDocumentClosed())
                        printerManager.add("DOCUMENT PROVISOIRE", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                }

                //PRINT JUSTIFICATIF NON VALABLE POUR ENCAISSEMENT
                if (provider.isFrance()) {
                    // A blank line goes before the notice.
                    if (provider.isHospitalyTiquetWithoutDetail()) {
                        printerManager.addEmptyLine(' ');
                        printerManager.add("JUSTIFICATIF NON VALABLE POUR ENCAISSEMENT", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    }
                }

                //PRINT EJ_KVITTO
                if (provider.isSweden()) {
                    // At most one Swedish label is printed. A subtotalized, open document takes
                    // precedence. A non-empty return serie number comes next. Otherwise the copy
                    // label prints only for a duplicate that must show the label.
                    if (provider.isDocumentSubtotalized() && !provider.isDocumentClosed())
                        printerManager.add("EJ KVITTO", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
                    else if (!serieNumberOfReturn.isEmpty()) {
                        if (provider.isDuplicate() && provider.mustPrintDuplicateLabel())
                            printerManager.add("RETURKVITTO KOPIA", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
                        else
                            printerManager.add("RETURKVITTO", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
                    } else {
                        if (provider.isDuplicate() && provider.mustPrintDuplicateLabel())
                            printerManager.add("KOPIA", printerManager.getTotalNumCols(), Alignment.CENTER, new Format.FormatCodes[]{Format.FormatCodes.DOUBLE_WIDTH, Format.FormatCodes.BIG_SIZE});
                    }
                }

                //PORTUGAL: document emitted in demo mode
                if (provider.isPortugal() && provider.isDemo()) {
                    // The demo notice is framed by two lines of asterisks.
                    printerManager.addEmptyLine('*');
                    printerManager.add("DOCUMENTO EMITIDO EM MODO DEMOSTRAÇÃO", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    printerManager.add("!!!!    NÃO TEM VALIDADE FISCAL    !!!!", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    printerManager.addEmptyLine('*');
                }

                //PRINT DOCUMENT CREATE TIME
                if (!createTime.isEmpty()) {
                    // The create time uses the date row's split, with the odd column on the right.
                    printTwoValueRow(MsgCloud.getMessage("StartTime") + ":", createTime, numCols / 2, numCols / 2 + (numCols % 2), printerManager);
                }


                // Dynamic fields are printed only on a fiscal printer. A field is printed only
                // when mustPrint() is true and its text is non-null and non-empty.
                if (provider.isUsingFiscalPrinter) {
                    for (DynamicTable table1 : provider.getDocumentDynamicTable()) {
                        List<DynamicField> availableFields = table1.getAvailableFields();
                        if (!availableFields.isEmpty()) {
                            for (DynamicField dynamicField : availableFields) {
                                if (dynamicField.getValueText() != null) {
                                    if (dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
                                        printerManager.add(dynamicField.getLabel() + ": " + dynamicField.getValueText().toString(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (
                MalformedLineException e) {
            // Any header lines after the one that failed are not printed.
            handleMalformedException(e);
        }

    }

    /**
     * Prints the voucher of a cash transaction document.
     */
    private void printDocumentVoucher(DocumentDataProvider provider, PrinterManager printerManager) {
        String date;
        String time;
        String createTime;
        String left;
        String right;
        DataProviderKeyValue documentNumber;
        String concept;
        DataProviderKeyValue creator;
        DataProviderKeyValue paymentMean;
        List<DataProviderKeyValue> settledDocuments;
        DataProviderKeyValue cashoutReason;

        // Splits the paper into a third for labels and two thirds plus the remainder for values.
        // For 40 columns this gives 13 and 27, which always add up to the full width.
        int numTotalCols = printerManager.getTotalNumCols();
        int numCols1 = numTotalCols / 3;
        int numCols2 = numCols1 * 2 + numTotalCols % 3;

        try {
            printerManager.addEmptyLine('-');
            printerManager.add(provider.getDocumentName().toUpperCase(), numTotalCols, Alignment.LEFT, boldFormat);
            printerManager.addEmptyLine('-');

            // Apart from the name between separators, nothing is printed unless this is a cash
            // transaction with an extracted header.
            if (provider.isCashTransaction() && provider.isDocumentHeaderExtracted()) {
                date = provider.getDate();
                time = provider.getTime();
                createTime = provider.getCreateTime();

                //PRINT DATE AND TIME
                if (!date.isEmpty() || !time.isEmpty())
                    printTwoValueRow(date, time, printerManager);

                // PRINT DOCUMENT NUMBER
                documentNumber = provider.getDocumentNumber();
                if (documentNumber != null && !documentNumber.getValue().isEmpty()) {
                    printTwoValueRow(documentNumber.getKey(), documentNumber.getValue(), numCols1, numCols2, printerManager);
                }

                //PRINT CASH MOVEMENT DESCRIPTION
                if (provider.cashMovementDescription != null) {
                    printerManager.add(provider.cashMovementDescription, numTotalCols, Alignment.LEFT, normalFormat);
                }

                //PRINT PROVIDER NAME
                if (provider.getProviderName() != null && !provider.getProviderName().isEmpty()) {
                    left = MsgCloud.getMessage("Provider", provider.getDocumentLanguageId());
                    right = provider.getProviderName();
                    printTwoValueRow(left, right, numCols1, numCols2, printerManager);
                }

                if (!provider.isDontPrintSellerName()) {
                    //PRINT SELLER NAME
                    creator = provider.getSellerName();
                    if (creator != null && !creator.getValue().isEmpty())
                        printTwoValueRow(creator.getKey(), creator.getValue(), numCols1, numCols2, printerManager);
                }

                // PRINT CUSTOMER
                if (provider.hasCustomer()) {
                    // getCustomerName() must not return null when hasCustomer() is true.
                    DataProviderKeyValue customerName = provider.getCustomerName();
                    left = customerName.getKey();
                    right = customerName.getValue();
                    if (!right.isEmpty())
                        printTwoValueRow(left, right, numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, boldFormat, printerManager);

                    // The label column stays empty from here on. The fiscal id, address, city and
                    // observations therefore line up under the customer name in the value column.
                    left = "";
                    DataProviderKeyValue customerFiscalId = provider.getCustomerFiscalId();
                    if (customerFiscalId != null && !customerFiscalId.getValue().isEmpty())
                        printTwoValueRow(left, customerFiscalId.getValue(), numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

                    // PRINT CUSTOMER ADDRESS (only if present)
                    right = provider.getCustomerAddress();
                    if (right != null && !right.isEmpty())
                        printTwoValueRow(left, right, numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

                    // PRINT CUSTOMER CITY AND POSTAL CODE (only if present)
                    right = provider.getCustomerCityPostalCode();
                    if (right != null && !right.isEmpty())
                        printTwoValueRow(left, right, numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

                    // PRINT CUSTOMER ADDRESS OBSERVATIONS
                    String customerAddressObs = provider.getCustomerAddressObs();
                    int obsMaxNumCols = printerManager.getTotalNumCols();
                    // Each piece returned becomes one row in the value column.
                    String[] itemValues = provider.getMultilinedField(customerAddressObs, obsMaxNumCols);
                    for (String value : itemValues)
                        printTwoValueRow(left, value, numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

                    if (provider.isFrance()) {
                        // PRINT CUSTOMER NAF CODE (only if present)
                        DataProviderKeyValue nafCode = provider.getCustomerNafCode();
                        // In France, getCustomerNafCode() and getCustomerTVA() must not return
                        // null. Label and value are printed together on one full-width line.
                        if (!nafCode.getValue().isEmpty()) {
                            printerManager.add(nafCode.getKey()+nafCode.getValue(), numTotalCols, Alignment.LEFT, normalFormat);
                        }

                        // PRINT CUSTOMER TVA (only if present)
                        DataProviderKeyValue tva = provider.getCustomerTVA();
                        if (!tva.getValue().isEmpty()) {
                            printerManager.add(tva.getKey()+tva.getValue(), numTotalCols, Alignment.LEFT, normalFormat);
                        }
                    }
                }

                //PRINT DYNAMIC FIELDS
                if (provider.isUsingFiscalPrinter) {
                    for (DynamicTable table1 : provider.getDocumentDynamicTable()) {
                        List<DynamicField> availableFields = table1.getAvailableFields();
                        if (!availableFields.isEmpty()) {
                            for (DynamicField dynamicField : availableFields) {
                                if (dynamicField.getValueText() != null) {
                                    if (dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
                                        printerManager.add(dynamicField.getLabel() + ": " + dynamicField.getValueText().toString(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                                    }
                                }
                            }

                        }
                    }
                }

                //PRINT THE LIST OF SETTLED DOCUMENTS IN 2 COLUMNS
                if (provider.hasSettledDocuments()) {
                    left = provider.getSettledDocumentsLiteral();
                    printerManager.add(left, numTotalCols, Alignment.LEFT, normalFormat);
                    settledDocuments = provider.getSettledDocuments();
                    for (DataProviderKeyValue docKeyValue : settledDocuments) {
                        left = docKeyValue.getKey();
                        right = docKeyValue.getValue();
                        // Honduras splits settled documents into halves, with the odd column on
                        // the left. Other countries use the thirds split. Both sides are
                        // right-aligned.
                        if (provider.isHonduras())
                            printTwoValueRow(left, right, numTotalCols / 2 + (numTotalCols % 2), numTotalCols / 2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                        else
                            printTwoValueRow(left, right, numCols1, numCols2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }
                }

                //PRINT DOCUMENT CREATE TIME
                if (!createTime.isEmpty()) {
                    printTwoValueRow(MsgCloud.getMessage("StartTime") + ":", createTime, numCols1, numCols2, printerManager);
                }

                DataProviderKeyValue conceptKeyValue = provider.getConcept();
                if (conceptKeyValue != null && !conceptKeyValue.getValue().isEmpty()) {
                    printerManager.addEmptyLine(' ');
                    concept = provider.getConcept().getKey() + provider.getConcept().getValue();
                    // The concept is its key followed by its value, wrapped to the paper width.
                    // The key's length is passed along, and empty pieces are skipped.
                    String[] getMultiLineValue = provider.getMultilinedField2(concept, numTotalCols, provider.getConcept().getKey().length());
                    for (String value : getMultiLineValue)
                        if (!value.isEmpty())
                            printerManager.add(value, numTotalCols, Alignment.LEFT, normalFormat);
                }

                cashoutReason = provider.getCashOutReason();
                // The cash-out reason is printed whenever it is non-null, even if its value is
                // empty.
                if (cashoutReason != null)
                    printTwoValueRow(cashoutReason.getKey(), cashoutReason.getValue(), numCols1, numCols2, printerManager);

                // This separator is printed even when there are no payment means.
                printerManager.addEmptyLine('-');

                if (provider.hasPaymentMeans()) {
                    //PRINT PAYMENT MEANS
                    numCols1 = numTotalCols / 3;
                    numCols2 = numCols1 * 2 + numTotalCols % 3;
                    paymentMean = provider.getCashTransPaymentMean();
                    // The widths are swapped here, so the label gets the wide part and the amount
                    // gets the right-aligned third in bold. For 42 columns that is 28 and 14.
                    printTwoValueRow(paymentMean.getKey(), paymentMean.getValue(), numCols2, numCols1, Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat, printerManager);

                    // Tendered and change amounts are printed only when there is change, after a
                    // blank line, in the same wide-label layout.
                    if (provider.hasTransactionChange()) {
                        printerManager.addEmptyLine(' ');

                        DataProviderKeyValue cashTransTendered = provider.getCashTransTendered();
                        printTwoValueRow(cashTransTendered.getKey(), cashTransTendered.getValue(), numCols2, numCols1, printerManager);

                        DataProviderKeyValue cashTransChange = provider.getCashTransChange();
                        printTwoValueRow(cashTransChange.getKey(), cashTransChange.getValue(), numCols2, numCols1, printerManager);
                    }
                }
            }
        } catch (MalformedLineException e) {
            // Voucher lines after the one that failed are not printed.
            handleMalformedException(e);
        }
    }
}
