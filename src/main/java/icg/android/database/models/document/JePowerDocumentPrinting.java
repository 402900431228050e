/*
 * Builds a printed receipt for a sales document or cash movement from a DocumentDataProvider,
 * laying out each value as rows on a PrinterManager. printTask is the text path behind both the
 * synchronous and asynchronous entry points. It queues shop and document headers, then either the
 * cash voucher or the customer, product lines, totals, payments, QR codes, coupons and footers,
 * and finally flushes and closes the printer. printDocumentGraphicMode and cutPaper send
 * pre-rendered images or a lone cut instead. Each path turns DeviceException codes into a
 * PrintResult status with a localized message, while most section methods swallow
 * MalformedLineException so a layout error drops only the rest of that section.
 */
package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Keeps no per-print state apart from the listener, so one instance can serve successive prints.
 * Formats such as normalFormat, boldFormat and bigSizeFormat and the printTwoValueRow and
 * printThreeValueRow helpers are inherited. Column widths are always derived from
 * printer.getTotalNumCols(): thirds of the width, with the remainder width % 3 added to one column
 * so the columns add up to the full line.
 */
public class JePowerDocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {

    /**
     * Receives the result of printDocumentAsync only; the synchronous and graphic paths return
     * their result directly. When null, the async result is dropped.
     */
    private OnPrinterListener listener;

    @Override
    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once and runs the text path on a new background thread, so the caller learns the
     * outcome only through the listener.
     */
    @Override
    public void printDocumentAsync(final DocumentDataProvider dataProvider, IConfiguration configuration, Document document, final PrinterManager printer) {
        new Thread() {
            @Override
            public void run() {
                // Thread.run on a thread built without a Runnable does nothing, so this call has
                // no effect before the print runs.
                super.run();
                PrintResult result = printTask(dataProvider, printer);
                // The field is read when printing ends, so a listener set while the print is
                // running is still called; the callback runs on the worker thread, not the
                // caller's.
                if(listener != null)
                    listener.onPrintFinished(result);
            }
        }.start();
    }

    /**
     * Runs the same text path as the async variant, but blocks the calling thread until the buffer
     * is sent and the printer is closed.
     */
    @Override
    public PrintResult printDocumentSync(DocumentDataProvider dataProvider, IConfiguration configuration, Document document, PrinterManager printer, boolean sendEndCutInstruction, int paddingTop) {
        return printTask(dataProvider, printer);
    }

    /**
     * Prints one copy for each entry of imagesInfoBase, and the optional images only after the
     * first copy. Example with two base images, one Part1 image and cutting on: base0, blank line,
     * cut, part1[0], cut, send; then base1, blank line, cut, send. With an empty base list or a
     * null printer nothing is queued, and the result keeps the state of a fresh PrintResult.
     */
    @Override
    public PrintResult printDocumentGraphicMode(DocumentDataProvider dataProvider, List<ImageInfo> imagesInfoBase, List<ImageInfo> imagesInfoOptionalPart1, List<ImageInfo> imagesInfoOptionalPart2, PrinterManager printer, boolean sendEndCutInstruction, int paddingTop) {
        PrintResult printResult = new PrintResult();

        try {
            for(int i = 0; i < imagesInfoBase.size(); i ++) {

                // The null check sits inside the loop, so a null printer still runs every
                // iteration, but none of them prints.
                if (printer != null) {

                    //first we print the base part of the receipt
                    printer.addLargeImage(imagesInfoBase.get(i));
                    // A blank line is fed after each base image so the cut, when requested, falls
                    // below the image and not across it.
                    printer.addEmptyLine(' ');
                    if(sendEndCutInstruction)
                        printer.cutPaper();

                    if(i == 0){
                        //We print the optional part just one time, then the base part is repeated several  times
                        if (imagesInfoOptionalPart1 != null) {
                            for (ImageInfo imageInfo : imagesInfoOptionalPart1) {
                                printer.addLargeImage(imageInfo);
                                if(sendEndCutInstruction)
                                    printer.cutPaper();
                            }
                        }

                        if (imagesInfoOptionalPart2 != null) {
                            for (ImageInfo imageInfo : imagesInfoOptionalPart2) {
                                printer.addLargeImage(imageInfo);
                                if(sendEndCutInstruction)
                                    printer.cutPaper();
                            }
                        }
                    }
                    // Flushing once per copy sends each copy, together with its optional parts, as
                    // a separate buffer; a DeviceException on a later copy stops the loop, but
                    // copies already sent stay printed.
                    printer.sendBufferToPrinter(true);
                    // Set after each successful send; when a later copy fails, the catch block
                    // overwrites it with the mapped error status.
                    printResult.setPrintStatus(PrintStatus.PRINT_OK);
                }
            }
        } catch (DeviceException ex) {

            // Maps the device error to a status and a localized message. COVER_OPEN is reported as
            // NO_PAPER, and codes not listed here leave the result as it was.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;

                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    // The message joins two localized texts with ". ", giving the connection error
                    // followed by a request to reset the printer.
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        } finally {
            // Closing happens on success and on failure alike; an error while closing is swallowed
            // so it can never replace the status already set.
            if(printer != null) {
                try {
                    printer.close();
                }
                catch(DeviceException ex) { }
            }
        }

        return printResult;
    }

    /**
     * Queues a single cut and flushes it right away, with the same error mapping as the print
     * paths. The printer is closed afterwards, as on every path in this class.
     */
    @Override
    public PrintResult cutPaper(PrinterManager printer) {
        PrintResult printResult = new PrintResult();

        try {
            if (printer != null) {
                printer.cutPaper();
                printer.sendBufferToPrinter(true);
                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            }
        } catch (DeviceException ex) {
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;

                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        } finally {
            if(printer != null) {
                try {
                    printer.close();
                }
                catch(DeviceException ex) { }
            }
        }

        return printResult;
    }

    @Override
    public void onException(Exception ex) {

    }

    /**
     * Shared by printDocumentSync and printDocumentAsync. The sections only queue content; the
     * sendBufferToPrinter call at the end flushes it, and a failure raised by that send means the
     * outcome is reported through the mapped status. The order of the calls below is the order of
     * the sections on paper.
     */
    private PrintResult printTask(DocumentDataProvider dataProvider, PrinterManager printer) {

        PrintResult printResult = new PrintResult();

        try {

            // Header receipt lines come first, above the optional header block and the shop logo.
            printDocumentHeaderReceiptLines(dataProvider, printer);

            // The text block goes either here or near the bottom, chosen by
            // dp.printBlockToPrintOnHeader, so it appears at most once per receipt; gift documents
            // get it in neither place.
            if(!dataProvider.isGiftDocument())
                printBlockToPrintOnHeader(dataProvider, printer);

            printShopHeader(dataProvider, printer);
            // Design free lines go between the shop header and the dashed ribbon that carries the
            // document name.
            ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
            printRibbon(dataProvider, printer);
            printDocumentHeader(dataProvider, printer);

            // For an extracted voucher only the voucher body and the closing block or gift notice
            // are printed: no product lines, totals, payments, QR codes, coupons or footers.
            if (dataProvider.isDocVoucherExtracted()) {

                printDocumentVoucher(dataProvider, printer);
                if (!dataProvider.isGiftDocument())
                    printBlockToPrint(dataProvider, printer);
                else {
                    printGiftIsNotInvoice(dataProvider, printer);
                }

            } else {
                // Regular document body: parties first, then lines and totals, then payments and
                // the extras below them.
                printCustomer(dataProvider, printer);
                printProvider(dataProvider, printer);
                printDocumentLines(dataProvider, printer);
                printSubtotal(dataProvider, printer);

                // For Honduras, printSubtotal prints the payment means inside its own Honduras
                // sequence, so they are skipped here to avoid printing them twice.
                if (!dataProvider.isHonduras())
                    printPaymentMeans(dataProvider, printer);

                if (dataProvider.printSuggestedTip())
                    printSuggestedTip(dataProvider, printer);

                // QR images and then the coupons (each preceded by a cut) are queued before the
                // closing block and the free footer lines.
                printQRs(dataProvider, printer);
                printCoupons(dataProvider, printer);

                //No block print for gift document
                if (!dataProvider.isGiftDocument())
                    printBlockToPrint(dataProvider, printer);
                else
                    printGiftIsNotInvoice(dataProvider, printer);

                // Gift tickets get their own design lines just before the common bottom free
                // lines.
                if (dataProvider.isGiftDocument())
                    ReceiptFieldPrinting.printGiftTicketFreeLines(dataProvider, printer, dataProvider.getDesignGiftTicketLines());

                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeBottomLines());

                // The service number is printed large near the end, followed by the receipt lines
                // and then the document receipt lines at the very bottom.
                printServiceNumber(dataProvider, printer);

                printReceiptLines(dataProvider, printer);
                printDocumentReceiptLines(dataProvider, printer);
            }

            // Two blank lines feed the paper past the last row; no cut is queued on this path.
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.sendBufferToPrinter(true);
            printResult.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException ex) {

            // Same error mapping as the other entry points; unlisted codes leave the status unset.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;

                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        } finally {
            // The printer is closed here with no null check, unlike the graphic and cut paths.
            try {
                printer.close();
            }
            catch(DeviceException ex) { }
        }

        return printResult;
    }

    /**
     * Runs only when the document header was extracted. Every field must be non-empty and also
     * enabled by its numbered shop property in the receipt design; the name is centered in big
     * size and the other fields in normal size, across the full width.
     */
    private void printShopHeader(DocumentDataProvider dp, PrinterManager printer) {

        try {
            if(dp.isDocumentHeaderExtracted()) {

                int printWidth = printer.getTotalNumCols();
                // each field is printed only if its shop property is enabled in the receipt design
                ImageInfo logoImageInfo = dp.getShopImageInfo();
                // The logo uses addImage with a blank line after it, while QR codes and coupons
                // use addLargeImage.
                if(logoImageInfo != null && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(3)) {
                    printer.addImage(logoImageInfo);
                    printer.addEmptyLine(' ');
                }

                // isEmpty is checked before the design lookup, so each shop getter has to return a
                // non-null string.
                if(!dp.getShopName().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(4))
                    printer.add(dp.getShopName(), printWidth, Alignment.CENTER, bigSizeFormat);
                if(!dp.getShopFiscalName().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(9))
                    printer.add(dp.getShopFiscalName(), printWidth, Alignment.CENTER, normalFormat);
                if(!dp.getShopFiscalId().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(5))
                    printer.add(dp.getShopFiscalId(), printWidth, Alignment.CENTER, normalFormat);
                if(!dp.getShopAdress().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(6))
                    printer.add(dp.getShopAdress(), printWidth, Alignment.CENTER, normalFormat);
                if (!dp.getShopCityPostalCode().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(7))
                    printer.add(dp.getShopCityPostalCode(), printWidth, Alignment.CENTER, normalFormat);
                if(!dp.getShopEmail().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(10))
                    printer.add(dp.getShopEmail(), printWidth, Alignment.CENTER, normalFormat);
                if(!dp.getShopPhone().isEmpty() && dp.getConfiguration().getShopReceiptDesign().hasShopProperty(8))
                    printer.add(dp.getShopPhone(), printWidth, Alignment.CENTER, normalFormat);
            }
        } catch (MalformedLineException ex) { }
    }

    /**
     * Prints only when the provider asks for it and the number is non-empty; it is centered in big
     * double-width text between two blank lines so that it stands out.
     */
    private void printServiceNumber(DocumentDataProvider dataProvider, PrinterManager printer) {

        try {
            if(dataProvider.printServiceNumber() && !dataProvider.getServiceNumber().isEmpty()) {
                printer.addEmptyLine(' ');
                printer.add(dataProvider.getServiceNumber(), printer.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
                printer.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) { }
    }

    /**
     * The blank line and dashed separator are printed even when the document name is empty; only
     * the uppercased name line is skipped.
     */
    private void printRibbon(DocumentDataProvider dp, PrinterManager printer) {

        try {
            printer.addEmptyLine(' ');
            printer.addEmptyLine('-');

            String ribbon = dp.getDocumentName();
            if(!ribbon.isEmpty())
                printer.add(ribbon.toUpperCase(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

        } catch (MalformedLineException ex) { }
    }

    /**
     * Cash transactions are skipped here because printDocumentVoucher prints their header. Widths:
     * first column is one third, second is two thirds plus the remainder; at 42 columns that is 14
     * and 28, at 32 columns 10 and 22, always adding up to the full width.
     */
    private void printDocumentHeader(DocumentDataProvider dp, PrinterManager printer) {

        try {
            int printWidth = printer.getTotalNumCols();
            int firstColWidth = printWidth / 3;
            int secondColWidth = firstColWidth * 2 + (printWidth % 3);

            if (!dp.isCashTransaction()) {
                // The duplicate label needs three conditions together, and it is never printed for
                // France.
                if (dp.isDuplicate() && dp.mustPrintDuplicateLabel() && !dp.isFrance())
                    printer.add(dp.getDuplicateLiteral(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

                if (!dp.getCopyName().isEmpty())
                    printer.add(dp.getCopyName(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

                printer.addEmptyLine(' ');

                DataProviderKeyValue kv = dp.getDocumentNumber();
                // The document number row is printed whenever the pair exists, even with an empty
                // value, whereas the seller row below also requires a non-empty value.
                if (kv != null) {
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);
                }

                kv = dp.getSellerName();
                if (kv != null && !kv.getValue().isEmpty()) {
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);
                }

                String dateStr = dp.getDate();
                String timeStr = dp.getTime();
                String startTime = dp.getCreateTime();
                // Date and time share the line in halves, with the odd column going to the time:
                // 42 columns give 21 and 21, 33 columns give 16 and 17. The row is printed if
                // either part is non-empty.
                if (!dateStr.isEmpty() || !timeStr.isEmpty()) {
                    printTwoValueRow(dateStr, timeStr, printWidth / 2, printWidth / 2 + printWidth % 2, printer);
                }

                // When a table is assigned, room and table are printed on one row: room label and
                // value left in normal text, table label and value right in bold. getRoom and
                // getTable are expected to be non-null in that case.
                if (dp.isTakeAway()) { //do not show room-table info
                    printer.add(dp.getServiceTypeName(), printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                } else if (dp.isTableAssigned()) {
                    kv = dp.getRoom();
                    DataProviderKeyValue kvTable = dp.getTable();
                    printTwoValueRow(kv.getKey() + kv.getValue(), kvTable.getKey() + kvTable.getValue(), firstColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat, printer);
                }

                // The start time row uses the same half-and-half split as the date row.
                if (!startTime.isEmpty())
                    printTwoValueRow(MsgCloud.getMessage("StartTime"), startTime, printWidth / 2, printWidth / 2 + printWidth % 2, printer);
            }
        } catch (MalformedLineException ex) { }
    }

    /**
     * Prints the body of a cash movement, and only when it is a cash transaction with an extracted
     * header. Rows use a one-third label column and a two-thirds-plus-remainder value column, with
     * payment, tendered and change amounts after a dashed separator.
     */
    private void printDocumentVoucher(DocumentDataProvider dp, PrinterManager printer) {

        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        try {
            if(dp.isCashTransaction() && dp.isDocumentHeaderExtracted()) {

                DataProviderKeyValue kv;

                printer.addEmptyLine(' ');
                String dateStr = dp.getDate();
                String timeStr = dp.getTime();
                String startTime = dp.getCreateTime();

                // This overload takes no widths, and the row is printed even when both date and
                // time are empty.
                printTwoValueRow(dateStr, timeStr, printer);

                kv = dp.getDocumentNumber();
                // Unlike printDocumentHeader, the voucher skips the document number when its value
                // is empty.
                if(kv != null && !kv.getValue().isEmpty())
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);

                // Only null is checked, so an empty description still prints the cash box label.
                if(dp.cashMovementDescription != null)
                    printTwoValueRow(MsgCloud.getMessage("CashBox"), dp.cashMovementDescription, firstColWidth, secondColWidth, printer);

                if(dp.getProviderName() != null) {
                    printTwoValueRow(MsgCloud.getMessage("Provider"), dp.getProviderName(), firstColWidth, secondColWidth, printer);
                }

                kv = dp.getSellerName();
                if(kv != null && !kv.getValue().isEmpty())
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);

                // The customer name goes in bold in the value column; the rows that follow use an
                // empty label so they line up under the name.
                if (dp.hasCustomer()) {

                    kv = dp.getCustomerName();
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, Alignment.LEFT, Alignment.LEFT, normalFormat, boldFormat, printer);

                    kv = dp.getCustomerFiscalId();
                    if (kv != null && !kv.getValue().isEmpty())
                        printTwoValueRow("", kv.getValue(), firstColWidth, secondColWidth, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

                    String customerAddress = dp.getCustomerAddress();
                    if (customerAddress != null && !customerAddress.isEmpty())
                        printTwoValueRow("", customerAddress, firstColWidth, secondColWidth, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

                    String cityPostalCode = dp.getCustomerCityPostalCode();
                    if (cityPostalCode != null && !cityPostalCode.isEmpty())
                        printTwoValueRow("", cityPostalCode, firstColWidth, secondColWidth, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

                    String observations = dp.getCustomerAddressObs();
                    String[] lines = dp.getMultilinedField(observations, printWidth).toArray(new String[0]); //If a field we are going to print is multilined we must prepare it for printing

                    for (String line : lines) {
                        printTwoValueRow("", line, firstColWidth, secondColWidth, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);
                    }

                    // The French NAF code and TVA number are printed across the full width as
                    // label followed by value.
                    if (dp.isFrance()) {

                        kv = dp.getCustomerNafCode();
                        if (!kv.getValue().isEmpty())
                            printer.add(kv.getKey() + kv.getValue(), printWidth, Alignment.LEFT, normalFormat);

                        kv = dp.getCustomerTVA();
                        if (!kv.getValue().isEmpty())
                            printer.add(kv.getKey() + kv.getValue(), printWidth, Alignment.LEFT, normalFormat);
                    }
                }

                // A heading literal is followed by one row per settled document, with both columns
                // right-aligned.
                if(dp.hasSettledDocuments()) {

                    printer.addEmptyLine(' ');
                    printer.add(dp.getSettledDocumentsLiteral(), printWidth, Alignment.LEFT, normalFormat);

                    for (DataProviderKeyValue docKv : dp.getSettledDocuments()) {
                        printTwoValueRow(docKv.getKey(), docKv.getValue(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
                    }
                }

                kv = dp.getConcept();
                if(kv != null && !kv.getValue().isEmpty()) {
                    printer.addEmptyLine(' ');
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);
                }

                // Here the start time uses the third-based widths, while printDocumentHeader
                // splits it in halves.
                if(!startTime.isEmpty())
                    printTwoValueRow(MsgCloud.getMessage("StartTime"), startTime, firstColWidth, secondColWidth, printer);

                // The cash-out reason row is printed whenever the pair is non-null, even with an
                // empty value.
                kv = dp.getCashOutReason();
                if(kv != null) {
                    printer.addEmptyLine(' ');
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);
                }

                printer.addEmptyLine('-');

                // The payment mean comes first; tendered and change follow only when the
                // transaction has change.
                if(dp.hasPaymentMeans()) {

                    kv = dp.getCashTransPaymentMean();
                    printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);

                    printer.addEmptyLine(' ');

                    if(dp.hasTransactionChange()) {

                        kv = dp.getCashTransTendered();
                        printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);

                        kv = dp.getCashTransChange();
                        printTwoValueRow(kv.getKey(), kv.getValue(), firstColWidth, secondColWidth, printer);
                    }
                }
            }
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * On regular documents the customer fields are printed across the full width without labels:
     * the name in bold, then fiscal id, address and city only when non-empty. The getters must
     * return non-null values for these checks.
     */
    private void printCustomer(DocumentDataProvider dp, PrinterManager printer) {
        int printWidth = printer.getTotalNumCols();
        try {
            if (dp.hasCustomer()) {

                DataProviderKeyValue kv;

                printer.addEmptyLine('-');
                printer.add(dp.getCustomerName().getValue(), printWidth, Alignment.LEFT, boldFormat);

                kv = dp.getCustomerFiscalId();
                if (!kv.getValue().isEmpty())
                    printer.add(kv.getValue(), printWidth, Alignment.LEFT, normalFormat);

                String customerAddress = dp.getCustomerAddress();
                if (!customerAddress.isEmpty())
                    printer.add(customerAddress, printWidth, Alignment.LEFT, normalFormat);

                String cityPostalCode = dp.getCustomerCityPostalCode();
                if (!cityPostalCode.isEmpty())
                    printer.add(cityPostalCode, printWidth, Alignment.LEFT, normalFormat);

                if (dp.isFrance()) {

                    kv = dp.getCustomerNafCode();
                    if (!kv.getValue().isEmpty())
                        printer.add(kv.getKey() + kv.getValue(), printWidth, Alignment.LEFT, normalFormat);

                    kv = dp.getCustomerTVA();
                    if (!kv.getValue().isEmpty())
                        printer.add(kv.getKey() + kv.getValue(), printWidth, Alignment.LEFT, normalFormat);
                }

                // For Honduras the three exemption lines are printed unconditionally, without any
                // emptiness check.
                if (dp.isHonduras()) {

                    printer.add(dp.getHndOcExenta(), printWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                    printer.add(dp.getHndRegExonerado(), printWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                    printer.add(dp.getHndRegDeLaSAG(), printWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                }
            }
        }
        catch(MalformedLineException ex) { }
    }


    /**
     * Same layout as printCustomer, applied to the provider, without any country-specific rows.
     */
    private void printProvider(DocumentDataProvider dp, PrinterManager printer) {
        int printWidth = printer.getTotalNumCols();
        try {
            if (dp.hasProvider()) {

                DataProviderKeyValue kv;

                printer.addEmptyLine('-');
                printer.add(dp.getProviderName(), printWidth, Alignment.LEFT, boldFormat);

                kv = dp.getProviderFiscalId();
                if (!kv.getValue().isEmpty())
                    printer.add(kv.getValue(), printWidth, Alignment.LEFT, normalFormat);

                String customerAddress = dp.getProviderAddress();
                if (!customerAddress.isEmpty())
                    printer.add(customerAddress, printWidth, Alignment.LEFT, normalFormat);

                String cityPostalCode = dp.getProviderCityPostalCode();
                if (!cityPostalCode.isEmpty())
                    printer.add(cityPostalCode, printWidth, Alignment.LEFT, normalFormat);
            }
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * Chooses a layout for each processed line. Units of exactly 1 or -1 with no discount, or with
     * modifiers, fit on one row. Otherwise the name gets its own row followed by a units x price,
     * discount and amount row. Example: 2 units give two rows, and -1 unit with a discount and no
     * modifiers also gives two rows.
     */
    private void printDocumentLines(DocumentDataProvider dp, PrinterManager printer) {
        try {
            if (dp.hasDocumentLines()) {

                printer.addEmptyLine('-');

                for (DataProviderDocLineValue line : dp.getDocumentProcessedLines()) {

                    //seller name
                    if (dp.printDocLineSellerName())
                        printer.add("[ " + line.getSellerName() + " ]", printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

                    // Units are compared with == against 1 and -1, so a value such as 0.999 takes
                    // the two-row layout.
                    double units = line.getProductUnitsDouble();
                    double lineDiscountDouble = line.getLineDiscountDouble();

                    if ((units == 1 || units == -1)  && (lineDiscountDouble == 0 || line.hasModifiers())) {
                        printSingleLine(line, printer, dp.mustHidePrice());
                    } else {
                        printDoubleLine(line, printer, dp.mustHidePrice());
                    }

                    // For lines with modifiers the discount is left out of the line rows and
                    // printed once, after all the modifiers, as an aggregate row.
                    if (line.hasModifiers()) {
                        printModifiers(line, printer, dp.mustHidePrice());
                        if(!line.getLineDiscountAmount().isEmpty() && !dp.mustHidePrice())
                            printAggregateDiscount(line, printer);
                    }
                }
            }
        } catch (MalformedLineException ex) { }
    }


    /**
     * The name takes two thirds and the amount one third plus the remainder: 42 columns give 28
     * and 14, 32 columns give 20 and 12. This layout is only reached for units of 1 or -1, so a
     * negative value here means -1, shown as a "-1x" prefix.
     */
    private void printSingleLine(DataProviderDocLineValue line, PrinterManager printer, boolean mustHidePrice) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2;
        int thirdColWidth = firstColWidth + otherColsWidth;

        String productName = line.getProductName();
        // With prices hidden, the amount column is printed empty but the row keeps its width.
        String productFullLine = mustHidePrice ? "" : line.getLineAmount();

        if (line.getProductUnitsDouble() < 0)
            productName = "-1x" + productName;

        printTwoValueRow(productName, productFullLine, secondColWidth, thirdColWidth, printer);
    }


    /**
     * The name takes a full row, then three columns follow: one third, one third, and one third
     * plus the remainder (42 gives 14/14/14, 32 gives 10/10/12). With prices hidden the first
     * column shows only the units.
     */
    private void printDoubleLine(DataProviderDocLineValue line, PrinterManager printer, boolean mustHidePrice) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;

        String productName = line.getProductName();
        printer.add(productName, printWidth, Alignment.LEFT, normalFormat);

        String amount1 = line.getProductUnits() + (mustHidePrice ? "" : " x " + line.getProductPrice());
        // The discount column is blank when there is no discount, when prices are hidden, or when
        // modifiers exist, because printAggregateDiscount then prints it after the modifiers.
        String amount2 = line.getLineDiscountAmount().isEmpty() || line.hasModifiers() || mustHidePrice ? "" : line.getLineDiscountAmount();
        String amount3 = mustHidePrice ? "" : line.getLineAmount();

        printThreeValueRow(amount1, amount2, amount3, firstColWidth, firstColWidth, firstColWidth + otherColsWidth, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, printer);

    }

    /**
     * Each modifier is indented by two columns per level, and its name column shrinks by the same
     * amount so the row still fills the width. At 42 columns, level 1 gives a 2-column indent, a
     * 26-column name and a 14-column amount.
     */
    private void printModifiers(DataProviderDocLineValue line, PrinterManager printer, boolean mustHidePrice) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;

        String modifierName;
        String modifierAmount;

        for (DataProviderDocLineValue modifier : line.getModifiers()) {
            int spaces = modifier.getModifierLvl() * 2;
            double quantity = modifier.getProductUnitsDouble();

            modifierName = "";

            // Only print quantity if is not exactly 1
            if (quantity != 1 && mustHidePrice)
                modifierName += new DecimalFormat("#.##").format(quantity) + "x ";

            modifierName += modifier.getProductName();
            modifierAmount = mustHidePrice ? "" : modifier.getLineAmount();

            // An empty string padded to the indent width reserves the indentation columns before
            // the modifier row.
            printer.add("", spaces, Alignment.LEFT, normalFormat);

            printTwoValueRow(modifierName, modifierAmount, firstColWidth * 2 + otherColsWidth - spaces, firstColWidth, printer);

            // Recurses into nested modifiers; the indentation comes from each modifier's own
            // level, not from the depth of the recursion.
            if (modifier.hasModifiers())
                printModifiers(modifier, printer, mustHidePrice);
        }
    }

    /**
     * The discount label sits in the one-third column and the amount in the
     * two-thirds-plus-remainder column, both right-aligned under the modifiers.
     */
    private void printAggregateDiscount(DataProviderDocLineValue line, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        printTwoValueRow(line.getLineDiscount(), line.getLineDiscountAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }


    /**
     * Skipped for cash transactions, for hidden prices and for documents without a header.
     * Honduras has a sequence of its own; every other document prints subtotal, service charge and
     * discount, then taxes, charges, rounding and the total in an order set by whether taxes are
     * included.
     */
    private void printSubtotal(DocumentDataProvider dp, PrinterManager printer) {

        int printWidth = printer.getTotalNumCols();
        try {
            if (!dp.isCashTransaction() && !dp.mustHidePrice() && dp.hasDocumentHeader()) {

                // The Honduras sequence: separator, delegated subtotal, total in words, payment
                // means, and the delegated footer only for closed documents.
                if (dp.isHonduras()) {
                    printer.addEmptyLine('-');
                    DocumentPrintingHonduras.printSubTotal(this, dp, printer);
                    printTotalNetWritten(dp, printer);
                    printPaymentMeans(dp, printer);
                    if(dp.isDocumentClosed())
                        DocumentPrintingHonduras.printFooter(this, dp, printer);
                } else {
                    printer.addEmptyLine(' ');
                    if (!dp.isTaxIncluded())
                    {
                        printer.add(dp.getTaxNotIncludedLiteral(), printWidth, Alignment.LEFT, normalFormat);
                    }

                    printer.addEmptyLine('-');

                    boolean taxIncluded = dp.isTaxIncluded();
                    boolean hasServiceCharge = dp.hasServiceCharge();
                    boolean hasDiscount = dp.hasDiscount();
                    boolean includesAnyProductDepositLine = dp.hasProductDepositLines();
                    // True when the payment-mean charge and discount list is empty, so its
                    // negation below means at least one such concept will change the total.
                    boolean paymentMeansUnderPaymentMeanChargeDiscountConcept = dp.getPaymentMeanChargeDiscountsList().isEmpty();

                    // With taxes included and no discount or service charge the subtotal row is
                    // omitted; otherwise the subtotal is printed before those adjustments.
                    if (taxIncluded && !hasDiscount && !hasServiceCharge) {
                        //In this case the order is Taxes, (PaymentMeanChargeDiscount), Rounding if it exists and TotalNet
                    } else {
                        //In this case the order is Subtotal, (svc charge and discount don't know).

                        printSubtotalSection(dp, printer);
                    }

                    // Exactly one of the two service-charge blocks runs. When the charge comes
                    // before the discount the order is subtotal, charge, discount; otherwise it is
                    // subtotal, discount, charge.
                    if (hasServiceCharge) {

                        if (dp.isServChrgBeforeDiscount()) {

                            printServiceCharge(dp, printer);
                        }
                    }

                    if (hasDiscount) {

                        printDiscount(dp, printer);
                    }

                    if (hasServiceCharge) {

                        if (!dp.isServChrgBeforeDiscount()) {

                            printServiceCharge(dp, printer);
                        }
                    }

                    // With taxes included, the total comes first and the tax breakdown after it.
                    // Without them, the tax rows come before the total. When hasTaxes is false,
                    // the second branch runs without tax rows.
                    if (taxIncluded && dp.hasTaxes()) {
                        // taxes included

                        printPaymentMeanChargeDiscounts(dp, printer);
                        // Rounding is printed only when the provider reports one, and before the
                        // total so the total shows the rounded amount.
                        printRounding(dp, printer);

                        // message for product deposit lines
                        if (includesAnyProductDepositLine && (hasServiceCharge || hasDiscount || !paymentMeansUnderPaymentMeanChargeDiscountConcept)) {
                            // The deposit notice appears only when deposit lines exist and the
                            // total was changed by a service charge, a discount or a payment-mean
                            // concept.
                            printProductDepositNotApplicable(dp, printer);
                        }

                        printTotalNet(dp, printer);

                        if (dp.isHonduras()) {
                            printTotalNetWritten(dp, printer);
                        }

                        // The tax breakdown follows the total in this branch.
                        printTaxesDetail(dp, printer);

                    } else {
                        // taxes not included

                        if (dp.hasTaxes())
                            printTaxes(dp, printer);
                        // When taxes are excluded the order is tax rows, payment-mean concepts,
                        // rounding, deposit notice, then the total.
                        printPaymentMeanChargeDiscounts(dp, printer);
                        printRounding(dp, printer);

                        // message for product deposit lines
                        if (includesAnyProductDepositLine && (hasServiceCharge || hasDiscount || !paymentMeansUnderPaymentMeanChargeDiscountConcept)) {
                            printProductDepositNotApplicable(dp, printer);
                        }

                        printTotalNet(dp, printer);

                        if (dp.isHonduras()) {
                            printTotalNetWritten(dp, printer);
                        }

                    }


                }
            }
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * Label in the one-third column and amount in the two-thirds-plus-remainder column, both
     * right-aligned; at 42 columns that is 14 and 28.
     */
    private void printSubtotalSection(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        printTwoValueRow(dp.getSubtotalLiteral(), dp.getSubtotalAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    /**
     * Uses the same right-aligned layout as the subtotal; printSubtotal decides whether it comes
     * before or after the discount.
     */
    private void printServiceCharge(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        printTwoValueRow(dp.getServiceChargeLiteral(), dp.getServiceChargeAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    /**
     * Uses the same right-aligned layout as the subtotal and service charge rows.
     */
    private void printDiscount(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        printTwoValueRow(dp.getDiscountLiteral(), dp.getDiscountAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    /**
     * Only the label is printed; the amount column is left blank.
     */
    private void printProductDepositNotApplicable(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        printTwoValueRow(dp.getProductDepositNotApplicableLiteral(), "", firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    /**
     * One right-aligned row per tax: tag, base and amount in thirds, with the remainder on the
     * amount column. The base is blanked when the tax does not allow it to be shown.
     */
    private void printTaxes(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;

        for (DataProviderTax tax : dp.getTaxes()) {
            String base = tax.showBase() ? tax.getBase() : "";
            printThreeValueRow(tax.getTag(), base, tax.getAmount(), firstColWidth, firstColWidth, firstColWidth + otherColsWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
        }
    }

    /**
     * Prints a heading literal, then base and quote column headings (two thirds left and one third
     * plus remainder right) and a separator. Each tax then gets a bold "* tag" line followed by
     * its base and amount; here the base is always shown.
     */
    private void printTaxesDetail(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {

        printer.addEmptyLine(' ');
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        String taxIncludedLiterals = dp.getTaxIncludedLiteral();
        String baseIncludedLiterals = dp.getBaseLiteral();
        String quoteIncludedLiterals = dp.getQuoteLiteral();

        printer.add(taxIncludedLiterals, printWidth, Alignment.LEFT, normalFormat);

        int secondColWidth = firstColWidth * 2;
        int thirdColWidth = firstColWidth + otherColsWidth;

        printTwoValueRow(baseIncludedLiterals, quoteIncludedLiterals, secondColWidth, thirdColWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
        printer.addEmptyLine('-');

        String tagsTaxDetail;
        String baseTaxDetail;
        String totalTaxDetail;

        for (DataProviderTax dataProviderTax : dp.getTaxes()) {
            tagsTaxDetail = dataProviderTax.getTag();
            baseTaxDetail = dataProviderTax.getBase();
            totalTaxDetail = dataProviderTax.getAmount();

            printer.add("* " + tagsTaxDetail, printWidth, Alignment.LEFT, boldFormat);
            printTwoValueRow(baseTaxDetail, totalTaxDetail, secondColWidth, thirdColWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
        }
    }

    /**
     * Colombia and Paraguay print the products count next to the net amount, then tip and total
     * rows. With a suggested tip those rows hold blanks to write on; otherwise they hold the tip
     * amount and the total with tips added. Other countries get a single bold total row.
     */
    private void printTotalNet(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;

        if (dp.isColombia() || dp.isParaguay()) {
            printTwoValueRow(dp.getProductsCount(), dp.getTotalNetAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
            if (dp.printSuggestedTip()) {
                StringBuilder sbWidth = new StringBuilder();
                // The blank is one character shorter than its column: at 42 columns the column is
                // 28 wide and the blank has 27 underscores.
                for (int i = 0; i < secondColWidth - 1; i++)
                    sbWidth.append('_');
                printTwoValueRow(dp.getTipLiteral(), sbWidth.toString(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
                printTwoValueRow(dp.getTotalLiteral(), sbWidth.toString(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, bigSizeFormat, bigSizeFormat, printer);
            } else {
                // The tip row is printed only when a tip amount exists; the total shown then
                // includes the added tips, in big size.
                if (!dp.getTotalTipsAmount().isEmpty())
                    printTwoValueRow(dp.getTipLiteral(), dp.getTotalTipsAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);

                printTwoValueRow(dp.getTotalLiteral(), dp.getTotalWithAddedTipsAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, bigSizeFormat, bigSizeFormat, printer);
            }
        } else
            printTwoValueRow(dp.getTotalLiteral(), dp.getTotalNetAmount(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, printer);
    }

    /**
     * Wraps the total written in words at the printer width, breaking at words, one left-aligned
     * row per piece.
     */
    private void printTotalNetWritten(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        String totalNetWritten = dp.totalNetWrittenAmount();

        String[] totalNetWrittenLines = StringUtils.splitByLengthAndWords(totalNetWritten, printer.getTotalNumCols());
        for (String c : totalNetWrittenLines)
            printer.add(c, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
    }

    /**
     * One right-aligned row per concept; an empty list prints nothing.
     */
    private void printPaymentMeanChargeDiscounts(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;
        for (DataProviderKeyValue paymentMeanConcept : dp.getPaymentMeanChargeDiscountsList()) {
            printTwoValueRow(paymentMeanConcept.getKey(), paymentMeanConcept.getValue(), firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
        }
    }

    /**
     * Here the widths are the reverse of the other sections: first column one third plus the
     * remainder, the other two one third each (32 columns give 12/10/10). The section ends with a
     * signature area, the agreement text, and up to three suggested tip percentages.
     */
    private void printSuggestedTip(DocumentDataProvider dp, PrinterManager printer) {

        try {
            int firstColWidth = printer.getTotalNumCols() / 3 + (printer.getTotalNumCols() % 3);
            int secondColWidth = printer.getTotalNumCols() / 3;
            printer.addEmptyLine(' ');

            // Colombia and Paraguay get their tip and total blanks from printTotalNet, so this
            // part is skipped for them. The label reads Tip only when there is no service charge
            // and no tip; otherwise it reads AdditionalTip.
            if(!(dp.isColombia() || dp.isParaguay())){

                StringBuilder sbWidth = new StringBuilder();
                for(int i = 0; i < secondColWidth - 1; i++)
                    sbWidth.append('_');

                printer.addEmptyLine(' ');
                printThreeValueRow("", MsgCloud.getMessage(!dp.hasServiceCharge() && !dp.existAnyTip() ? "Tip" : "AdditionalTip"), sbWidth.toString(), firstColWidth, secondColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
                printer.addEmptyLine(' ');
                printThreeValueRow("", MsgCloud.getMessage("Total").toUpperCase(), sbWidth.toString(), firstColWidth, secondColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
            }

            // Two dotted lines around four blank lines leave room to sign before the agreement
            // text.
            printer.addEmptyLine(' ');
            printer.addEmptyLine('.');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine('.');

            // The agreement text is wrapped by words and each piece is right-aligned.
            String[] lines = StringUtils.splitByLengthAndWords(MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove"), printer.getTotalNumCols());
            for(String line : lines)
                printer.add(line, printer.getTotalNumCols(), Alignment.RIGHT, normalFormat);

            printer.addEmptyLine(' ');
            printer.add(MsgCloud.getMessage("SuggestedTip"), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
            printer.addEmptyLine('-');

            // Each enabled percentage prints its label on the left, an empty middle column and its
            // value on the right.
            if(dp.printTipPercentage1())
                printThreeValueRow(dp.getTipPercentage1().getKey(), "", dp.getTipPercentage1().getValue(), firstColWidth, secondColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printer);

            if(dp.printTipPercentage2())
                printThreeValueRow(dp.getTipPercentage2().getKey(), "", dp.getTipPercentage2().getValue(), firstColWidth, secondColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printer);

            if(dp.printTipPercentage3())
                printThreeValueRow(dp.getTipPercentage3().getKey(), "", dp.getTipPercentage3().getValue(), firstColWidth, secondColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printer);

            printer.addEmptyLine(' ');
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * Here the label gets two thirds plus the remainder and the amount one third: at 42 columns
     * that is 28 and 14, the reverse of the subtotal rows.
     */
    private void printRounding(DocumentDataProvider dp, PrinterManager printer) throws MalformedLineException {
        if(dp.hasTotalRounding()) {
            int printWidth = printer.getTotalNumCols();
            int firstColWidth = printWidth / 3;
            int otherColsWidth = printWidth % 3;
            int secondColWidth = firstColWidth * 2 + otherColsWidth;
            printTwoValueRow(dp.getRoundingLiteral(), dp.getRoundingAmount(), secondColWidth, firstColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
        }
    }

    /**
     * Printed only when payment means exist and prices are shown. A heading row puts the tendered
     * literal in the value column, then each payment prints its name and amount. When tips exist
     * outside Colombia and Paraguay, the payment row is bold and its tip amount follows on a row
     * of its own.
     */
    private void printPaymentMeans(DocumentDataProvider dp, PrinterManager printer) {
        int printWidth = printer.getTotalNumCols();
        int firstColWidth = printWidth / 3;
        int otherColsWidth = printWidth % 3;
        int secondColWidth = firstColWidth * 2 + otherColsWidth;
        try {
            if (dp.hasPaymentMeans() && !dp.mustHidePrice()) {

                printer.addEmptyLine(' ');
                String tenderedLiteral = dp.getTenderedLiteral();
                // Left empty when there is no tip; it is read only in the branch that requires a
                // tip to exist.
                String tipLiteral = dp.existAnyTip() ? dp.getTipLiteral() : "";
                String label1;
                String label2;
                String tipAmount;

                printTwoValueRow("", tenderedLiteral, firstColWidth, secondColWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);

                for (DataProvider4FieldValue kvvv : dp.getPaymentMeans()) {
                    label1 = kvvv.getField1();
                    label2 = kvvv.getField2();
                    tipAmount = kvvv.getField3();
                    if(dp.isColombia() || dp.isParaguay() || !dp.existAnyTip())
                        printTwoValueRow(label1, label2, firstColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
                    else {
                        printTwoValueRow(label1, label2, firstColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, boldFormat, boldFormat, printer);
                        if (tipAmount != null && !tipAmount.isEmpty())
                            printTwoValueRow(tipLiteral, tipAmount, firstColWidth, secondColWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
                    }
                }
                // The resolution and prefix texts are printed only on closed Colombian or
                // Paraguayan documents, cut to the printer width, in bold and between blank lines.
                if ((dp.isColombia() || dp.isParaguay()) && dp.isDocumentClosed()) {
                    printer.addEmptyLine(' ');

                    String[] resolucionText = StringUtils.splitByLength(dp.getResolucionDIAN(), printer.getTotalNumCols());
                    for (String subTextPart: resolucionText) {
                        printer.add(subTextPart, Alignment.LEFT, boldFormat);
                        printer.fillLine();
                    }

                    String[] prefText = StringUtils.splitByLength(dp.getPrefLiteral(), printer.getTotalNumCols());
                    for (String subTextPart: prefText) {
                        printer.add(subTextPart, Alignment.LEFT, boldFormat);
                        printer.fillLine();
                    }

                    printer.addEmptyLine(' ');
                }
            }
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * The document QR and the delivery QR are skipped for cash transactions, and the delivery QR
     * also for void document types. The subtotal QR is printed whatever the document kind.
     */
    private void printQRs(DocumentDataProvider dp, PrinterManager printer) {
        if (!dp.isCashTransaction() && dp.hasQrCode())
            printer.addLargeImage(dp.getQrCodeImageInfo());

        if (!dp.isCashTransaction() && dp.hasDeliverQRCode()) {
            if(!DocumentType.isVoid(dp.getDocument().getHeader().documentTypeId))
                printer.addLargeImage(dp.getDeliverQRCodeImageInfo());
        }

        if(dp.hasSubtotalQRCode())
            printer.addLargeImage(dp.getSubtotalQRCodeImageInfo());
    }

    /**
     * A cut is queued before each coupon, so each coupon barcode image starts on its own piece of
     * paper below the receipt.
     */
    private void printCoupons(DocumentDataProvider dp, PrinterManager printer) {

        if (!dp.isCashTransaction() && dp.hasCoupons()) {
            for (DocumentCoupon coupon : dp.getCoupons()) {
                printer.cutPaper();
                printer.addLargeImage(dp.getCouponEanCodeImageInfo(coupon));
            }
        }
    }

    /**
     * Needs the print flag, the lines themselves and shown prices; the other two receipt-line
     * helpers below check only whether lines exist.
     */
    private void printReceiptLines(DocumentDataProvider dp, PrinterManager printer) {
        if (dp.isPrintReceiptLines() && dp.hasReceiptLines() && !dp.mustHidePrice())
            printDataProviderReceiptLines(printer, dp.getReceiptLines());
    }

    private void printDocumentReceiptLines(DocumentDataProvider dp, PrinterManager printer) {
        if (dp.hasDocumentReceiptLines())
            printDataProviderReceiptLines(printer, dp.getDocumentReceiptLines());
    }

    private void printDocumentHeaderReceiptLines(DocumentDataProvider dp, PrinterManager printer) {
        if (dp.hasDocumentHeaderReceiptLines())
            printDataProviderReceiptLines(printer, dp.getDocumentHeaderReceiptLines());
    }

    /**
     * A blank line separates the block from the previous content. Each entry is printed as text
     * when its string is non-null and as a large image followed by a blank line otherwise.
     */
    private void printDataProviderReceiptLines(PrinterManager printer, List<DataProviderReceiptLine> receiptLines) {

        try {
            printer.addEmptyLine(' ');
            for (DataProviderReceiptLine receipLine : receiptLines) {

                if(receipLine.getStringValue() != null) {
                    printer.add(receipLine.getStringValue(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
                }
                else {
                    printer.addLargeImage(receipLine.getImageInfoValue());
                    printer.addEmptyLine(' ');
                }
            }
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * Prints the bottom position only when the block is not set to go on the header.
     */
    private void printBlockToPrint(DocumentDataProvider dp, PrinterManager printer) {
        if(!dp.printBlockToPrintOnHeader)
            printBlockToPrint(dp, printer, false);
    }

    /**
     * Prints only when the block is set for the header, which makes the two positions mutually
     * exclusive.
     */
    private void printBlockToPrintOnHeader(DocumentDataProvider dp, PrinterManager printer) {
        if(dp.printBlockToPrintOnHeader)
            printBlockToPrint(dp, printer, true);
    }

    /**
     * Splits the block on line breaks and wraps each paragraph by words to the printer width.
     * String.split drops trailing empty parts, so "A\nB\n\n" gives the two paragraphs A and B. The
     * header variant leaves out the separator above and the blank line below.
     */
    private void printBlockToPrint(DocumentDataProvider dp, PrinterManager printer, boolean onHeader) {
        try {
            if(dp.isThereBlockToPrint()) {

                int printWidth = printer.getTotalNumCols();

                if(!onHeader)
                    printer.addEmptyLine('-');
                String[] stringParagraphs = dp.getBlockToPrint().split("\n");

                for(String paragraph : stringParagraphs) {
                    String[] lines = StringUtils.splitByLengthAndWords(paragraph, printWidth);
                    for (String line : lines)
                        printer.add(line, printWidth, Alignment.LEFT, normalFormat);
                }

                if(!onHeader)
                    printer.addEmptyLine(' ');
            }
        }
        catch(MalformedLineException ex) { }
    }

    /**
     * Wraps the gift notice the same way as the text block, and always puts a separator above it
     * and a blank line below it.
     */
    private void printGiftIsNotInvoice(DocumentDataProvider dp, PrinterManager printer) {
        try {
            if (dp.hasGiftIsNotInvoiceLiteral()) {

                int printWidth = printer.getTotalNumCols();

                printer.addEmptyLine('-');

                String[] stringParagraphs = dp.getGiftIsNotInvoiceLiteral().split("\n");
                for (String paragraph : stringParagraphs) {
                    String[] lines = StringUtils.splitByLengthAndWords(paragraph, printWidth);
                    for (String line : lines)
                        printer.add(line, printWidth, Alignment.LEFT, normalFormat);
                }
                printer.addEmptyLine(' ');
            }
        }
        catch(MalformedLineException ex) { }
    }
}
