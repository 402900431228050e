/*
 * Builds a sales document on a PrinterManager buffer from a DocumentDataProvider and sends it to
 * the printer, either as formatted text rows or as a list of prerendered images. printTask is the
 * main path: it picks one of four body layouts (fiscal receipt lines only, cash voucher, order
 * ticket or full receipt), calls the section printers in a fixed top-to-bottom order, adds sound
 * and paper cut, sends the buffer and then hands any long receipt-line list to a
 * DocumentReceiptLineQueue. Each section printer reads the provider and the printer's column
 * count, splits that width into cells with integer division and remainder, and writes rows through
 * row helpers that are not declared here. A MalformedLineException stops only the section that
 * raised it, while a DeviceException aborts the whole job and becomes a PrintResult status and
 * message. The job methods that return a PrintResult close the printer in a finally block.
 */
package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.BlockToPrintParser;
import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderChargeDiscount;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderOffer;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.contact.FiscalDocumentType;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The row helpers (printTwoValueRow, printThreeValueRow, printFourValueRow, printMultilineText)
 * and the format arrays (normalFormat, boldFormat, bigSizeFormat) used throughout come from the
 * supertypes. The country and document-kind helper classes receive this instance so they lay out
 * rows with the same helpers and formats.
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {

    /**
     * Formats loyalty point balances with at most two decimals and no trailing zeros: 12.5 prints
     * as "12.5" and 3.0 as "3". It is static, so every instance of this class shares one formatter
     * object.
     */
    public static final DecimalFormat pointsFormat = new DecimalFormat("0.##");

    /**
     * Receives the result of printDocumentAsync. It is read on the print thread when the job ends,
     * so it must be set before then for the caller to be told; while it is null the result is
     * simply dropped.
     */
    private OnPrinterListener listener;

    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new thread that runs printTask with paper cut always on and the sound index of the
     * configured default printer, then hands the result to the listener on that same thread. The
     * method itself returns at once, before anything has been printed.
     */
    public void printDocumentAsync(final DocumentDataProvider dataProvider, final IConfiguration configuration, final Document document, final PrinterManager printer) {

        Thread printThread = new Thread() {
            @Override
            public void run() {
                // For a plain Thread subclass built without a Runnable, super.run() does nothing,
                // so the job is exactly the code that follows.
                super.run();

                // The default printer's sound index is read on the print thread when the job
                // starts, not when printDocumentAsync is called.
                PrintResult result = printTask(dataProvider, printer, true, configuration.getDefaultPrinter().playSoundIndex);

                // The listener is called for failed jobs too, so it has to look at the status
                // inside the result rather than treat the call as success.
                if (listener != null)
                    listener.onPrintFinished(result);

            }
        };

        // The thread reference is not kept, so the job cannot be joined or interrupted through
        // this object once started.
        printThread.start();

    }

    /**
     * Runs the same job as printDocumentAsync on the caller's thread, with the cut and sound
     * options chosen by the caller, and returns the result that printTask builds.
     */
    public PrintResult printDocumentSync(final DocumentDataProvider dataProvider, final IConfiguration configuration, final Document document, final PrinterManager printer, boolean cutPaper, int playSoundIndex) {
        return printTask(dataProvider, printer, cutPaper,  playSoundIndex);
    }

    /**
     * Prints prerendered images instead of text rows. For each image in imageList it adds the
     * image, then an optional sound and an optional cut; right after the first image it adds every
     * image of the two reserve lists, each followed by a cut when cutPaper is set but never by a
     * sound. With three images and one reserve image the buffer holds: image 1, sound, cut,
     * reserve 1, cut, image 2, sound, cut, image 3, sound, cut. Everything is sent once at the
     * end.
     */
    public PrintResult printDocumentGraphicMode(final DocumentDataProvider dataProvider, List<ImageInfo> imageList,
                                                List<ImageInfo> reservePrintImageList,
                                                List<ImageInfo> reservePrintAndKitchenImageList,
                                                PrinterManager printer, final boolean cutPaper, final int playSoundIndex) {

        // Keeps no status when printer or imageList is null, because then nothing is added or
        // sent.
        PrintResult result = new PrintResult();

        try {
            if ((printer!=null)&&(imageList != null)) {
                for (int i = 0; i < imageList.size(); i++) {
                    printer.addLargeImage(imageList.get(i));

                    //did the user chose to play a sound on print?
                    if (playSoundIndex >0) {
                        printer.addPlaySound(playSoundIndex);
                    }

                    //did the user chose to add a paper cut?
                    if (cutPaper) {
                        printer.cutPaper();
                    }

                    //the extra image lists are printed after the first image
                    if (i==0) {

                        if (reservePrintImageList!=null) {
                            for (ImageInfo image : reservePrintImageList) {
                                printer.addLargeImage(image);
                                if (cutPaper) {
                                    printer.cutPaper();
                                }
                            }
                        }

                        if (reservePrintAndKitchenImageList!=null) {
                            for (ImageInfo image : reservePrintAndKitchenImageList) {
                                printer.addLargeImage(image);
                                if (cutPaper) {
                                    printer.cutPaper();
                                }
                            }
                        }

                    }
                }

                //now send the buffer to the printer
                printer.sendBufferToPrinter(true);
                // Reached only when sending the buffer did not throw, so PRINT_OK means the
                // printer accepted the whole buffer.
                result.setPrintStatus(PrintStatus.PRINT_OK);
            }
        } catch (DeviceException ex) {
            // Maps the device error code to a print status and a localized message, keeping the
            // raw exception text as the detailed message. A missing paper roll and an open cover
            // both report NO_PAPER with the same message, and an unexpected TCP close adds the
            // localized advice to reset the printer. Every job method in this class repeats this
            // same mapping.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case NO_PAPER_DETECTED:
                case COVER_OPEN:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter")+". "+MsgCloud.getMessage("PleaseResetPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
            }
        } finally {
            // Closing is attempted even after a device error; an error while closing is ignored so
            // it cannot replace the status already set.
            try {
                if (printer != null)
                    printer.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    /**
     * Sends a lone paper cut to the printer as a job of its own and closes the printer afterwards.
     * A null printer gives back a result with no status.
     */
    public PrintResult cutPaper(PrinterManager printer) {

        PrintResult result = new PrintResult();

        try {
            if (printer!=null) {
                printer.cutPaper();
                printer.sendBufferToPrinter(true);
                result.setPrintStatus(PrintStatus.PRINT_OK);
            }
        } catch (DeviceException ex) {
            // Same error mapping as in printDocumentGraphicMode.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case NO_PAPER_DETECTED:
                case COVER_OPEN:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter")+". "+MsgCloud.getMessage("PleaseResetPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
            }
        } finally {
            try {
                if (printer != null)
                    printer.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    /**
     * Fills the printer buffer section by section and sends it. The shop header part runs first
     * unless the provider prints only the fiscal receipt and has receipt lines of some kind; then
     * exactly one of four body layouts runs. Sound, cut and bonus coupons follow, then the buffer
     * is sent and any receipt-line list of 30 or more lines goes to a DocumentReceiptLineQueue,
     * whose result becomes the job's result.
     */
    private PrintResult printTask(DocumentDataProvider dataProvider, PrinterManager printer, boolean cutPaper, int playSoundIndex) {

        PrintResult result = new PrintResult();

        try {

            // A receipt line list of 30 or more lines is long: it is printed by a queue after the
            // main buffer is sent, and a shorter one is printed inline.
            boolean longHeaderReceiptLines = dataProvider.hasDocumentHeaderReceiptLines()&&dataProvider.getDocumentHeaderReceiptLines().size()>=30;
            // The same 30-line limit applies to the document receipt lines printed near the end.
            // Both flags are computed once, so the inline prints below and the queue after sending
            // always take the same decision.
            boolean longDocumentReceiptLines = dataProvider.hasDocumentReceiptLines()&&dataProvider.getDocumentReceiptLines().size()>=30;

            // This test is the exact negation of the fiscal-only test below, so the short header
            // receipt lines print either here or inside the fiscal-only branch, never in both. The
            // block to print goes before the shop header only when the provider places it in the
            // header, and gift documents skip it here.
            if (!(dataProvider.onlyPrintFiscalReceipt&&(dataProvider.hasReceiptLines() || dataProvider.hasDocumentReceiptLines() || dataProvider.hasDocumentHeaderReceiptLines() ))) {
                if(dataProvider.hasDocumentHeaderReceiptLines()&&!longHeaderReceiptLines){
                    printDocumentHeaderReceiptLines(dataProvider, printer);
                }

                if (!dataProvider.isGiftDocument()) {
                    printBlockToPrintOnHeader(dataProvider, printer);
                }

                // The shop header decides on its own whether anything is printed, from the
                // extracted header and the country.
                printShopHeader(dataProvider, printer);
            }

            // Fiscal-only mode: the receipt shrinks to the header receipt lines, the generic
            // receipt lines and the document receipt lines, with long lists left to the queue
            // after sending.
            if (dataProvider.onlyPrintFiscalReceipt&&(dataProvider.hasReceiptLines() || dataProvider.hasDocumentReceiptLines() || dataProvider.hasDocumentHeaderReceiptLines() )){
                if(dataProvider.hasDocumentHeaderReceiptLines()&&!longHeaderReceiptLines)
                    printDocumentHeaderReceiptLines(dataProvider, printer);
                // In this mode the generic receipt lines sit between the header and document
                // receipt lines.
                printReceiptLines(dataProvider, printer);
                if(dataProvider.hasDocumentReceiptLines()&&!longDocumentReceiptLines)
                    printDocumentReceiptLines(dataProvider, printer);
            }else if(dataProvider.isDocVoucherExtracted()){
                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
                printDocumentVoucher(dataProvider, printer);

                if (dataProvider.isSubTotal())
                    printTotalNetWithOtherCurrencies(dataProvider, printer);
                else printTotalNetWithOtherCurrencyAndExchangeRate(dataProvider, printer);

                // Gift documents print the provider's gift literal where other documents print the
                // body-side block to print.
                if (!dataProvider.isGiftDocument()){
                    printBlockToPrint(dataProvider, printer);
                }else{
                    printGiftIsNotInvoiceLiteral(dataProvider, printer);
                }

                printReceiptLines(dataProvider, printer);
                printDocumentReceiptLines(dataProvider, printer);

            }
            else if (dataProvider.isOrderTicket()) {

                // Order ticket layout: design free header lines, document header, lines and a
                // per-rate tax block, then the block to print; no customer, totals or footer
                // sections.
                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
                printDocumentHeader(dataProvider, printer);
                printDocumentLines(dataProvider, printer);
                printDocumentLineTax(dataProvider, printer);
                printBlockToPrint(dataProvider, printer);

            } else {

                // Full receipt layout, in print order: design free header lines, document header,
                // customer and provider, lines, promotions and offers, totals area, block to print
                // or gift literal, debt expiration, catering lines, gift ticket lines, gratuity,
                // design free bottom lines, observations, service number, footer image, QR and
                // barcode images, coupons and receipt lines.
                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
                printDocumentHeader(dataProvider, printer);

                // Customer data is left out when the provider is set not to print it; the provider
                // block always runs and prints only when the document has a provider.
                if(!dataProvider.isDontPrintCustomerData()){
                    printCustomer(dataProvider, printer);
                }

                printProvider(dataProvider, printer);
                printDocumentLines(dataProvider, printer);

                if(dataProvider.isMixAndMatchApplied||dataProvider.hasOffers())
                    printPromotions(dataProvider, printer);

                // printSubtotal holds the whole totals area (subtotal, discounts, taxes, total,
                // payment means and tips), not a single subtotal row.
                printSubtotal(dataProvider, printer);

                if (dataProvider.hasOffers())
                    printOffers(dataProvider, printer);

                if(!dataProvider.isMixAndMatchApplied&&dataProvider.hasOffers())
                    printPromotions(dataProvider, printer);

                printSubTotalPaymentMeans(dataProvider, printer);

                if (!dataProvider.isGiftDocument()){
                    printBlockToPrint(dataProvider, printer);
                }else{
                    printGiftIsNotInvoiceLiteral(dataProvider, printer);
                }

                // expirationDebtDate is tested here and again inside printExpirationDate, which
                // also needs the rules text before it prints anything.
                if (dataProvider.expirationDebtDate != null)
                    printExpirationDate(dataProvider, printer);

                if (dataProvider.isPrintCateringReceipt()) {
                    printCateringReceiptLines(dataProvider, printer);
                }

                if (dataProvider.isGiftDocument()){
                    // Gift tickets add the design's gift ticket lines right after the catering
                    // lines.
                    ReceiptFieldPrinting.printGiftTicketFreeLines(dataProvider, printer, dataProvider.getDesignGiftTicketLines());
                }

                // Gratuity lines come before the design's free bottom lines.
                if (dataProvider.hasToPrintGratuity())
                    printGratuity(dataProvider, printer);

                //free lines
                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeBottomLines());

                // Observation free lines are printed only for delivery and take-away documents
                // that have some.
                if (dataProvider.hasFreeLines()&&(dataProvider.isDelivery()||dataProvider.isTakeAway())) {
                    printFreeLines(dataProvider, printer);
                }

                printServiceNumber(dataProvider, printer);

                // The footer image goes after the service number and before the QR codes; a null
                // image adds nothing.
                ImageInfo footerImage = dataProvider.getFooterImageInfo();
                if (footerImage != null) {
                    printer.addLargeImage(footerImage);
                }

                printQRs(dataProvider, printer);

                printEAN13Barcode(dataProvider, printer);

                printsQRCodeWithLines(dataProvider, printer);

                // Each coupon starts with its own paper cut, so coupons land after the receipt
                // body on separate cut pieces.
                printCoupons(dataProvider, printer);

                printReceiptLines(dataProvider, printer);

                // Short document receipt lines close the receipt here; long ones are left for the
                // queue after sending.
                if(dataProvider.hasDocumentReceiptLines()&&!longDocumentReceiptLines){
                    printDocumentReceiptLines(dataProvider, printer);

                }
            }


            //did the user chose to play a sound on print?
            if (playSoundIndex>0) {
                // Sound and cut are added after the body in every layout, so the cut also comes
                // before the bonus coupons added next.
                printer.addPlaySound(playSoundIndex);
            }

            //did the user chose to add a paper cut?
            if (cutPaper)
                printer.cutPaper();

            // Bonus coupons are added after the main cut, each ending with its own cut, so they
            // follow the receipt in the same buffer as separate pieces.
            if (dataProvider.hasBonusLines()) {
                printDocumentBonus(dataProvider, printer);
            }

            //now send the buffer to the printer
            printer.sendBufferToPrinter(true);

            //long receipt line lists are printed in chunks by a queue
            if((dataProvider.hasDocumentReceiptLines()||dataProvider.hasDocumentHeaderReceiptLines())){

                // The header list is queued before the document list. When both are long, result
                // ends up holding the document-list queue's result; when only the header list is
                // long, that queue's result is kept; when neither is long the job is reported OK
                // here.
                if(longHeaderReceiptLines){
                    result = new DocumentReceiptLineQueue(printer, dataProvider.getDocumentHeaderReceiptLines()).start();
                }
                if(longDocumentReceiptLines) {
                    result = new DocumentReceiptLineQueue(printer, dataProvider.getDocumentReceiptLines()).start();
                } else if(!longHeaderReceiptLines) {
                    result.setPrintStatus(PrintStatus.PRINT_OK);
                }

            } else {
                // No receipt lines of either kind: success as soon as the buffer has been sent.
                result.setPrintStatus(PrintStatus.PRINT_OK);
            }


        } catch (DeviceException ex) {
            // Same error mapping as printDocumentGraphicMode; a throw while sending also skips the
            // queues.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case NO_PAPER_DETECTED:
                case COVER_OPEN:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter")+". "+MsgCloud.getMessage("PleaseResetPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
            }
        } finally {
            try {
                // The printer is closed only after the queues have run. Unlike the other job
                // methods, printer is used here without a null test.
                printer.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    /**
     * Prints only the document receipt lines as a standalone job: the provider extracts them, they
     * are added, the buffer is sent and the printer is closed.
     */
    public PrintResult printReceiptLinesTask(DocumentDataProvider dataProvider, PrinterManager printer) {

        PrintResult result = new PrintResult();

        try {
            // Extraction must come first, since printDocumentReceiptLines adds nothing when the
            // provider has no document receipt lines yet.
            dataProvider.extractDocumentReceiptLines();
            printDocumentReceiptLines(dataProvider, printer);
            //now send the buffer to the printer
            printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException ex) {
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case NO_PAPER_DETECTED:
                case COVER_OPEN:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter")+". "+MsgCloud.getMessage("PleaseResetPrinter"));
                    result.setErrorDetailedMessage(ex.getMessage());
                    break;
            }
        } finally {
            try {
                printer.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    /**
     * Prints the identity block at the top of the receipt when the provider has extracted the
     * document header: shop logo or a line feed, header image, company fields, fiscal-printer
     * extras, shop fields and shop dynamic fields. Each company and shop text is centered and
     * printed only when non-empty and enabled in the receipt design, except that France prints the
     * shop fiscal name, fiscal id, address and city whenever they are non-empty. A malformed line
     * ends the block at that point.
     */
    private void printShopHeader(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        try {
            if (dataProvider.isPortugal() && dataProvider.getDocument().getHeader().documentTypeId == 5)
                return; //document type 5 is not printed with header in Portugal

            if (dataProvider.isDocumentHeaderExtracted()) {
                // Every centered line below uses the full column count as its width.
                int printerColumns = printerManager.getTotalNumCols();

                //shop logo
                ImageInfo imageInfo = dataProvider.getShopImageInfo();
                // The small logo needs both an image and the design flag; otherwise a line feed
                // takes its place.
                if (imageInfo != null && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(3))
                    printerManager.addImage(imageInfo);
                else
                    printerManager.addLF();


                //document header logo
                imageInfo = dataProvider.getHeaderImageInfo();
                // The header image does not depend on any design flag and is added as a large
                // image whenever the provider has one.
                if (imageInfo != null) {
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

                // With a fiscal printer, France invoices print three document data values looked
                // up by id, while other countries print the company and accounting-company dynamic
                // fields as "label: value" lines.
                if (dataProvider.isUsingFiscalPrinter) {
                    if (dataProvider.isFrance()) {
                        if (dataProvider.isInvoice()){
                            // Each entry is looked up once for the null test and again for its
                            // value, and is skipped when missing or empty.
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
                        // Only fields with non-null, non-empty text that are marked to print
                        // appear; tables with no available fields are passed over.
                        for (DynamicTable table : dataProvider.getCompanyDynamicTable()) {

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

                    // France prefixes the shop fiscal id with the localized label in the
                    // document's language; other countries print the bare id.
                    String sFiscalId = dataProvider.isFrance() ? MsgCloud.getMessage("FiscalId", dataProvider.getDocumentLanguageId()) + " " + dataProvider.getShopFiscalId() : dataProvider.getShopFiscalId();


                    printerManager.add(sFiscalId, printerColumns, Alignment.CENTER, normalFormat);
                }
                //shop address
                if ((!dataProvider.getShopAdress().isEmpty()) && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(6))) {

                    // The address is broken at word boundaries to the printer width, so a long
                    // address prints as several centered lines.
                    String[] adressLines = StringUtils.splitByLengthAndWords(dataProvider.getShopAdress(), printerColumns);
                    for (String adressLine : adressLines)
                        printerManager.add(adressLine, printerColumns, Alignment.CENTER, normalFormat);
                }

                //shop city and postal code
                if ((!dataProvider.getShopCityPostalCode().isEmpty()) && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(7)))
                    printerManager.add(dataProvider.getShopCityPostalCode(), printerColumns, Alignment.CENTER, normalFormat);

                // France adds a fixed country line right after the city and postal code.
                if (dataProvider.isFrance()) {
                    printerManager.add("France", printerColumns, Alignment.CENTER, normalFormat);
                }

                //shop email
                if (!dataProvider.getShopEmail().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(10))
                    printerManager.add(dataProvider.getShopEmail(), printerColumns, Alignment.CENTER, normalFormat);

                //shop phone
                if (!dataProvider.getShopPhone().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(8))
                    printerManager.add(dataProvider.getShopPhone(), printerColumns, Alignment.CENTER, normalFormat);

                // Shop dynamic fields come last, after the shop phone, and only with a fiscal
                // printer.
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
            // The message is logged; the rest of the shop header is skipped but the job continues
            // with the next section.
            handleMalformedException(exception);
        }
    }

    /**
     * Prints the block in the body only when the provider did not place it in the header; with
     * printBlockToPrintOnHeader this puts the block at most once on a receipt.
     */
    private void printBlockToPrint(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        if (!dataProvider.printBlockToPrintOnHeader)
            printBlockToPrint(dataProvider, printerManager, false);
    }

    /**
     * Counterpart of the body variant: acts only when printBlockToPrintOnHeader is set.
     */
    private void printBlockToPrintOnHeader(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        if (dataProvider.printBlockToPrintOnHeader)
            printBlockToPrint(dataProvider, printerManager, true);
    }

    /**
     * Parses the provider's block text into text and barcode items sized to the printer width and
     * adds them in order: text as left-aligned lines, barcodes as large images. In the body it is
     * framed by a dashed rule above and blank space below, three lines when any barcode image was
     * added and one otherwise; in the header no framing is added. A null parse result adds
     * nothing.
     */
    private void printBlockToPrint(DocumentDataProvider dataProvider, PrinterManager printerManager, boolean printInHeader) {
        try {

            // No block on the provider means nothing is printed, not even the separators.
            if (!dataProvider.isThereBlockToPrint())
                return;

            int totalNumCols = printerManager.getTotalNumCols();
            // The parser receives the printer width, so the text items come back already sized for
            // it.
            List<BlockToPrintParser.BlockToPrintItem> itemList = dataProvider.parseBlockToPrint(dataProvider.getBlockToPrint(), totalNumCols);
            if (itemList != null) {

                if (!printInHeader)
                    printerManager.addEmptyLine('-');

                boolean hasLargeImages = false;
                for (BlockToPrintParser.BlockToPrintItem item : itemList) {
                    if (item.type == BlockToPrintParser.BlockToPrintItemType.text)
                        printerManager.add(item.textValue, totalNumCols, Alignment.LEFT, normalFormat);
                    else if (item.type == BlockToPrintParser.BlockToPrintItemType.barcode) {
                        printerManager.addLargeImage(item.imageInfo);
                        hasLargeImages = true;
                    }
                }

                // The else binds to the hasLargeImages test, so in header mode neither the three
                // blank lines nor the single one is added.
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
     * Same parsing as the block to print, but only text items are printed and any barcode items
     * are dropped; the text is always framed by a dashed rule and a trailing blank line.
     */
    private void printGiftIsNotInvoiceLiteral(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        try {

            if (!dataProvider.hasGiftIsNotInvoiceLiteral())
                return;

            int totalNumCols = printerManager.getTotalNumCols();
            List<BlockToPrintParser.BlockToPrintItem> itemList = dataProvider.parseBlockToPrint(dataProvider.getGiftIsNotInvoiceLiteral(), totalNumCols);
            if (itemList != null) {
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

    /**
     * Needs both the date and the rules text. Prints the date on its own full-width line after a
     * dashed rule, then the rules wrapped by printMultilineText.
     */
    private void printExpirationDate(DocumentDataProvider dataProvider, PrinterManager printerMananger) {

        if (dataProvider.expirationDebtDate == null || dataProvider.expirationDebtRules == null)
            return;

        try {
            printerMananger.addEmptyLine('-');
            printerMananger.add(dataProvider.expirationDebtDate, printerMananger.getTotalNumCols(), Alignment.LEFT, normalFormat);

            printMultilineText(dataProvider.expirationDebtRules, printerMananger, new Format.FormatCodes[]{Format.FormatCodes.NORMAL });
        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    /**
     * Prints the charge and pending amounts shown on subtotals. The width splits into halves with
     * the odd column on the left, so 33 columns give 17 and 16. The pending row uses bold for its
     * label and big size for the amount; each row is skipped when its value is null, and nothing,
     * not even the blank line, prints when both are.
     */
    private void printTableCharge(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        if (dataProvider.pendingAmount == null && dataProvider.chargeAmount == null)
            return;

        try {
            int numCols = printerManager.getTotalNumCols();
            int leftColumns = (numCols / 2) + (numCols % 2);
            int rightColumns = numCols / 2;

            //blank line before the amounts
            printerManager.addEmptyLine(' ');

            if (dataProvider.chargeAmount != null)
                printTwoValueRow(dataProvider.chargeAmount.getKey(), dataProvider.chargeAmount.getValue(), leftColumns, rightColumns, printerManager);

            if (dataProvider.pendingAmount != null)
                printTwoValueRow(dataProvider.pendingAmount.getKey(), dataProvider.pendingAmount.getValue(), leftColumns, rightColumns,
                        Alignment.LEFT, Alignment.RIGHT, boldFormat, bigSizeFormat, printerManager);
        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    /**
     * Gratuity layout is delegated to the Honduras helper class, which receives this instance for
     * its row helpers.
     */
    private void printGratuity(DocumentDataProvider dataProvider, PrinterManager printerManaer){
        DocumentPrintingHonduras.printGratuity(this, dataProvider, printerManaer);
    }

    /**
     * Adds the provider's catering receipt lines. A line longer than 48 characters is wrapped by
     * printMultilineText, a shorter one is added as is at full printer width; the 48 threshold is
     * fixed and does not follow the printer's column count.
     */
    public void printCateringReceiptLines(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        try {

            for (String line : dataProvider.getGermanyCateringReceiptLines()) {
                if (line.length() > 48)
                    printMultilineText(line, printerManager, new Format.FormatCodes[]{Format.FormatCodes.NORMAL });
                else
                    printerManager.add(line, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
            }

        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    /**
     * Prints the service number centered in extra big size when the provider asks for it and the
     * number is not empty.
     */
    private void printServiceNumber(DocumentDataProvider dataProvider, PrinterManager printerManager) {

        try {
            //service number
            if (dataProvider.printServiceNumber() && !dataProvider.getServiceNumber().isEmpty())
                printerManager.add(dataProvider.getServiceNumber(), printerManager.getTotalNumCols(), Alignment.CENTER, new Format.FormatCodes[]{Format.FormatCodes.EXTRA_BIG_SIZE });

        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    /**
     * Prints the localized observations heading in bold after a line feed and a dashed rule, then
     * each free line wrapped at word boundaries to the printer width.
     */
    private void printFreeLines(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        int columns = printerManager.getTotalNumCols();

        try {
            printerManager.addLF();
            printerManager.addEmptyLine('-');
            printerManager.add(MsgCloud.getMessage("Observations", dataProvider.getDocumentLanguageId()) + ":", columns, Alignment.LEFT, Format.FormatCodes.BOLD);

            for (String freeLine : dataProvider.getFreeLines()) {
                String[] splitLines = StringUtils.splitByLengthAndWords(freeLine, columns);
                for (String splitLine : splitLines)
                    printerManager.add(splitLine, columns, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
        } catch (MalformedLineException exception) {
            handleMalformedException(exception);
        }
    }

    /**
     * Prints the document identity block: an optional kiosk table number and the document name and
     * number, then, for documents that are not cash transactions, copy name and alias, duplicate
     * label, date and seller, delivery channel, service type or table, order ticket numbers,
     * covers, return and invoice references, country banners, start time and document dynamic
     * fields. Cash transactions get only the dashed rule, table number and name/number lines from
     * this method.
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

            // A kiosk table number goes in bold above the document name.
            if (provider.getKioskTableNumber() != null && !provider.getKioskTableNumber().isEmpty()) {
                printerManager.add(provider.getKioskTableNumber(), numCols, Alignment.LEFT, boldFormat);
            }

            String topMiddle = "";
            // When the name is empty and the number null, the whole name/number block is skipped.
            String documentName = provider.getDocumentName();
            DataProviderKeyValue documentNumber = provider.getDocumentNumber();

            // Name and number are laid out per country: Honduras and Colombia stack them with the
            // bold upper-case name first, Greek order tickets do the same, and elsewhere they
            // share one row split in half with the odd column on the right. For 42 columns,
            // numCols1 is 21 and numCols2 is 0, so each half is 21 wide.
            if (!documentName.isEmpty() || documentNumber != null) {
                int numCols1 = printerManager.getTotalNumCols() / 2;
                int numCols2 = printerManager.getTotalNumCols() % 2;

                if (provider.isHonduras() || provider.isColombia()) {
                    printerManager.add(documentName.toUpperCase(), numCols, Alignment.LEFT, boldFormat);
                    // A null number prints an empty line under the name.
                    topMiddle = documentNumber == null ? "" : documentNumber.getValue();
                    printerManager.add(topMiddle, numCols, Alignment.LEFT, normalFormat);
                } else if (provider.isOrderTicket() && provider.isGreece()) {
                    documentName = documentName.toUpperCase();
                    topMiddle = documentNumber == null ? "" : documentNumber.getValue();
                    printerManager.add(documentName, printerManager.getTotalNumCols(), Alignment.LEFT, boldFormat);
                    printerManager.add(topMiddle, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                } else {
                    // A number longer than 20 characters is moved to its own row: the name gets
                    // the first row and the number a second row spanning numCols1 * 2 + numCols2,
                    // the whole width, with a zero-width right cell.
                    if (documentNumber != null && documentNumber.getValue().length() > 20) {
                        printTwoValueRow(documentName.toUpperCase(), "", numCols1, numCols1 + numCols2, Alignment.LEFT, Alignment.RIGHT, boldFormat, normalFormat, printerManager);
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
                // The alias can be null; the copy name is always read as a string.
                aliasLine = provider.getDocumentAlias();

                // The copy name prints in parentheses on the left and the alias on the right; the
                // row is skipped when both are empty.
                if (!provider.getCopyName().isEmpty() || (aliasLine != null && !aliasLine.getValue().isEmpty())) {
                    if (!provider.getCopyName().isEmpty()) {
                        topLeft = "( " + provider.getCopyName() + " )";
                    } else
                        topLeft = "";
                    topRight = aliasLine == null ? "" : aliasLine.getValue();

                    printTwoValueRow(topLeft, topRight, numCols / 2, numCols / 2 + (numCols % 2), Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                }
                // France skips the generic duplicate label.
                if (!provider.isFrance()) {
                    if (provider.isDuplicate() && provider.mustPrintDuplicateLabel())
                        printerManager.add(provider.getDuplicateLiteral(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                }

//                PRINT DATE AND TIME (left)
                date = provider.getDate() + " "
                        + provider.getTime();
                // Date and time share the left cell of the next row; the create time is kept for
                // the start time row near the end.
                createTime = provider.getCreateTime();

//                PRINT SELLER NAME (right)
                Format.FormatCodes[] headerFormat;
                creator = provider.getSellerName();

                String creatorVal;
                // With seller names switched off the right cell stays empty; in France the seller
                // id in parentheses comes before the name, as in "(id) name".
                if (!provider.isDontPrintSellerName()) {
                    if (creator == null)
                        creatorVal = "";
                    else
                        creatorVal = creator.getValue();
                    if (provider.isFrance()) {
                        creatorVal = "(" + provider.getSellerId() + ") " + creatorVal;
                    }
                } else {
                    creatorVal = "";
                }
                // Order tickets print the date in bold, other documents in normal format.
                headerFormat = provider.isOrderTicket() ? boldFormat : normalFormat;
                printTwoValueRow(date, creatorVal, numCols / 2, numCols / 2 + (numCols % 2), Alignment.LEFT, Alignment.RIGHT, headerFormat, normalFormat, printerManager);

                // A positive channel id prints the channel name; above 1 the reference document
                // follows when present, joined with the delivery locator by " - " when there is
                // one.
                if (provider.getDocument().getHeader().channelId > 0) {
                    printerManager.add(DeliveryChannel.getChannelName(provider.getDocument().getHeader().channelId), printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

                    if (provider.getDocument().getHeader().channelId > 1 && provider.getDocument().getHeader().referenceDoc != null && !provider.getDocument().getHeader().referenceDoc.isEmpty()) {
                        if (provider.getDocument().getHeader().deliveryLocator != null && !provider.getDocument().getHeader().deliveryLocator.isEmpty())
                            printerManager.add(provider.getDocument().getHeader().referenceDoc + " - " + provider.getDocument().getHeader().deliveryLocator, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                        else
                            printerManager.add(provider.getDocument().getHeader().referenceDoc, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                }

                // At most one service line is printed, chosen in this order: take-away,
                // drive-through, omnichannel lines with their delivery date, document types 11 and
                // 12 with a delivery date, and the room and table when a table is assigned. All
                // but the last two require every line to share one service type.
                if (provider.isTakeAway() && provider.linesHaveSameServiceType()) {
                    // Kiosk licences print the service type object's name; otherwise the service
                    // type name prints only when the alias is not already the take-away literal.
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
                    // The delivery date and time print under the omnichannel description only when
                    // the date is not empty.
                    if (!provider.getDeliveryDate().isEmpty()) {
                        printerManager.add(provider.getDeliveryDate() + "  " + provider.getDeliveryTime(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    }
                } else if ((provider.getDocument().getHeader().documentTypeId == 11 || provider.getDocument().getHeader().documentTypeId == 12) && provider.getDeliveryDate() != null) {

                    // These document types print the provider's sale order delivery literal
                    // together with the delivery time.
                    if (!provider.getDeliveryDate().isEmpty()) {
                        printerManager.add(provider.getSaleOrderDeliveryLiteral() + "  " + provider.getDeliveryTime(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    }
                } else if (provider.isTableAssigned()) {
                    // Room and table split the width with the odd column on the left; the room is
                    // normal and the table bold, and both are used without null tests once a table
                    // is assigned.
                    int numCols1 = (numCols / 2) + (numCols % 2);
                    int numCols2 = numCols / 2;
                    room = provider.getRoom();
                    table = provider.getTable();

                    printTwoValueRow(room.getKey() + room.getValue(), table.getKey() + table.getValue(), numCols1, numCols2, Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat, printerManager);
                }

                //print order ticket numbers
                if (provider.isGreece() && provider.orderTicketNumbers != null) {
                    // The provider formats the Greek order ticket numbers into lines that already
                    // fit the printer width.
                    String[] orderTicketNumbersLines = provider.formatOrderTicketNumbers(printerManager.getTotalNumCols()).toArray(new String[0]);

                    for (String orderTicketNumbersLine : orderTicketNumbersLines) {
                        printerManager.add(orderTicketNumbersLine, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                }

                //PRINT COVER NUMBER AND AMOUNT BY COVER
                if (provider.getCoverNumber() != null) {
                    // Covers and amount per cover use the same half split as the table row, odd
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
                // A return series number at least as wide as the printer is split after every
                // colon, dropping the spaces that follow it: "Serie: A Num: 12" becomes "Serie:",
                // "A Num:" and "12", each on its own line. A shorter one prints as a single line.
                String printThis = serieNumberOfReturn;
                String[] printThese;
                if (!printThis.isEmpty()) {
                    if (printThis.length() >= numCols)
                        printThese = printThis.split("(?<=:)\\s*");
                    else
                        printThese = new String[]{printThis};
                    for (String str : printThese)
                        if (str != null && !str.isEmpty())
                            printerManager.add(str, numCols, Alignment.LEFT, Format.FormatCodes.ALIGN_LEFT);
                }
                // The return resolution number and the invoiced document's series number each
                // print on one full-width line when not empty.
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
                    // France prints the provisional-document banner for a subtotalized document
                    // that is not yet closed.
                    if (provider.isDocumentSubtotalized() && !provider.isDocumentClosed())
                        printerManager.add("DOCUMENT PROVISOIRE", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                }

                //PRINT JUSTIFICATIF NON VALABLE POUR ENCAISSEMENT
                if (provider.isFrance()) {
                    // France prints this banner after a blank line for hospitality tickets without
                    // detail.
                    if (provider.isHospitalyTiquetWithoutDetail()) {
                        printerManager.addEmptyLine(' ');
                        printerManager.add("JUSTIFICATIF NON VALABLE POUR ENCAISSEMENT", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    }
                }

                //PRINT EJ_KVITTO
                if (provider.isSweden()) {
                    // The Swedish labels exclude each other: the open-subtotal label first, then
                    // the return label, with or without copy marking, when a return series number
                    // exists, otherwise the copy label only for duplicates that must show it.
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
                    // The Portugal demo banner is framed by two rules of asterisks.
                    printerManager.addEmptyLine('*');
                    printerManager.add("DOCUMENTO EMITIDO EM MODO DEMOSTRAÇÃO", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    printerManager.add("!!!!    NÃO TEM VALIDADE FISCAL    !!!!", printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
                    printerManager.addEmptyLine('*');
                }

                //PRINT DOCUMENT CREATE TIME
                if (!createTime.isEmpty()) {
                    // The start time row uses the same half split as the date row, odd column on
                    // the right.
                    printTwoValueRow(MsgCloud.getMessage("StartTime") + ":", createTime, numCols / 2, numCols / 2 + (numCols % 2), printerManager);
                }


                // Document dynamic fields are the last lines of the header and appear only with a
                // fiscal printer.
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

        // Voucher rows use a one-third and two-thirds split with the remainder on the wide side:
        // 32 columns give 10 and 22. Label cells take the narrow part and values the wide one,
        // except in the payment rows at the end, where the order is reversed.
        int numTotalCols = printerManager.getTotalNumCols();
        int numCols1 = numTotalCols / 3;
        int numCols2 = numCols1 * 2 + numTotalCols % 3;

        try {
            // The name is framed by two dashed rules; the rest of the voucher prints only for cash
            // transactions with an extracted header.
            printerManager.addEmptyLine('-');
            printerManager.add(provider.getDocumentName().toUpperCase(), numTotalCols, Alignment.LEFT, boldFormat);
            printerManager.addEmptyLine('-');

            if (provider.isCashTransaction() && provider.isDocumentHeaderExtracted()) {
                date = provider.getDate();
                time = provider.getTime();
                createTime = provider.getCreateTime();

                //PRINT DATE AND TIME
                if (!date.isEmpty() || !time.isEmpty())
                    printTwoValueRow(date, time, printerManager);

                // PRINT DOCUMENT NUMBER
                documentNumber = provider.getDocumentNumber();
                // The document number row is skipped when the number is null or its value is
                // empty.
                if (documentNumber != null && !documentNumber.getValue().isEmpty()) {
                    printTwoValueRow(documentNumber.getKey(), documentNumber.getValue(), numCols1, numCols2, printerManager);
                }

                //PRINT CASH MOVEMENT DESCRIPTION
                if (provider.cashMovementDescription != null) {
                    printerManager.add(provider.cashMovementDescription, numTotalCols, Alignment.LEFT, normalFormat);
                }

                //PRINT PROVIDER NAME
                if (provider.getProviderName() != null && !provider.getProviderName().isEmpty()) {
                    // The provider row uses the localized provider label in the document's
                    // language.
                    left = MsgCloud.getMessage("Provider", provider.getDocumentLanguageId());
                    right = provider.getProviderName();
                    printTwoValueRow(left, right, numCols1, numCols2, printerManager);
                }

                // The seller row obeys the same switch as in the document header.
                if (!provider.isDontPrintSellerName()) {
                    //PRINT SELLER NAME
                    creator = provider.getSellerName();
                    if (creator != null && !creator.getValue().isEmpty())
                        printTwoValueRow(creator.getKey(), creator.getValue(), numCols1, numCols2, printerManager);
                }

                // PRINT CUSTOMER
                if (provider.hasCustomer()) {
                    // The customer name is bold with both cells left aligned; the fiscal id,
                    // address, city and address observation rows that follow keep an empty label
                    // cell so their values line up under the name.
                    DataProviderKeyValue customerName = provider.getCustomerName();
                    left = customerName.getKey();
                    right = customerName.getValue();
                    if (!right.isEmpty())
                        printTwoValueRow(left, right, numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, boldFormat, printerManager);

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
                    String[] itemValues = provider.getMultilinedField(customerAddressObs, obsMaxNumCols).toArray(new String[0]);
                    for (String value : itemValues)
                        printTwoValueRow(left, value, numCols1, numCols2, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

                    // France adds the customer's NAF code and TVA number, each as key and value on
                    // one line when the value is not empty.
                    if (provider.isFrance()) {
                        // PRINT CUSTOMER NAF CODE (only if present)
                        DataProviderKeyValue nafCode = provider.getCustomerNafCode();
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
                    // Settled documents follow their literal heading, one right-aligned key/value
                    // row each; Honduras splits these rows in halves with the odd column on the
                    // left instead of thirds.
                    left = provider.getSettledDocumentsLiteral();
                    printerManager.add(left, numTotalCols, Alignment.LEFT, normalFormat);
                    settledDocuments = provider.getSettledDocuments();
                    for (DataProviderKeyValue docKeyValue : settledDocuments) {
                        left = docKeyValue.getKey();
                        right = docKeyValue.getValue();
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

                // The concept is key and value joined, wrapped to the full width by
                // getMultilinedField2, which also receives the key length; empty wrapped pieces
                // are skipped.
                DataProviderKeyValue conceptKeyValue = provider.getConcept();
                if (conceptKeyValue != null && !conceptKeyValue.getValue().isEmpty()) {
                    printerManager.addEmptyLine(' ');
                    concept = provider.getConcept().getKey() + provider.getConcept().getValue();
                    String[] getMultiLineValue = provider.getMultilinedField2(concept, numTotalCols, provider.getConcept().getKey().length()).toArray(new String[0]);
                    for (String value : getMultiLineValue)
                        if (!value.isEmpty())
                            printerManager.add(value, numTotalCols, Alignment.LEFT, normalFormat);
                }

                // A null cash-out reason prints nothing.
                cashoutReason = provider.getCashOutReason();
                if (cashoutReason != null)
                    printTwoValueRow(cashoutReason.getKey(), cashoutReason.getValue(), numCols1, numCols2, printerManager);

                printerManager.addEmptyLine('-');

                // Payment rows put the label in the wide part and the amount in the narrow part,
                // 22 and 10 for 32 columns, with the payment mean amount in bold. Tendered and
                // change rows follow after a blank line only when the transaction has change.
                if (provider.hasPaymentMeans()) {
                    //PRINT PAYMENT MEANS
                    numCols1 = numTotalCols / 3;
                    numCols2 = numCols1 * 2 + numTotalCols % 3;
                    paymentMean = provider.getCashTransPaymentMean();
                    printTwoValueRow(paymentMean.getKey(), paymentMean.getValue(), numCols2, numCols1, Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat, printerManager);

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
            handleMalformedException(e);
        }
    }

    /**
     * Adds text as several lines broken at word boundaries to maxCol; null or empty text adds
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
     * Prints the customer block after a dashed rule. When the receipt design has no saved customer
     * properties every field is printed; once any are saved, each field prints only when its own
     * property is checked. The design property read into printDescriptions adds localized labels
     * before the name, phone and address.
     */
    private void printCustomer(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        DataProviderKeyValue data;

        int numCols = printerManager.getTotalNumCols();

        // Read once before the customer test; it switches every field below between printing
        // always and printing only when checked.
        boolean hasSavedCustomerProperties = dataProvider.getConfiguration().getShopReceiptDesign().existSavedCustomerProperties();

        try {
            if (dataProvider.hasCustomer()) {
                boolean printDescriptions = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(43);

                printerManager.addEmptyLine('-');

                String text;
                data = dataProvider.getCustomerName();
                // Each field below is skipped when empty, whatever its checked state.
                if (!data.getValue().isEmpty()) {
                    if ((!hasSavedCustomerProperties) || dataProvider.getConfiguration().getShopReceiptDesign().isCustomerPropertyChecked(111)) {
                        text = "";
                        if (printDescriptions) {
                            text = MsgCloud.getLocalizedMessage("Customer", dataProvider.getCountryIsoCode()) + ": ";
                        }

                        // With the full-name option the name wraps over several lines; otherwise
                        // it is added as a single full-width line.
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
                        // The fiscal id label depends on country: France with contact type 1 uses
                        // the fixed "CNI: " prefix, Colombia uses the text for the customer's
                        // fiscal document type and falls back to the localized label when that
                        // text is empty, and other countries use the localized label.
                        if (dataProvider.isFrance() && dataProvider.contactType == 1) {
                            text = "CNI: " + data.getValue();
                        } else if (dataProvider.isColombia()) {
                            String DocFiscalStr = FiscalDocumentType.getFiscalIdTextByDocTypeId(dataProvider.getCustomerFiscalIdType());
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

                // The address wraps at word boundaries together with its optional label.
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

                // Address observations come split to the printer width; empty pieces are skipped.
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
                        printerManager.add(data.getKey() + data.getValue(), numCols, Alignment.LEFT, normalFormat);
                    }

                    data = dataProvider.getCustomerTVA();
                    if (!data.getValue().isEmpty()) {
                        printerManager.add(data.getKey() + data.getValue(), numCols, Alignment.LEFT, normalFormat);
                    }
                }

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

            // The three Honduras lines are printed even when the document has no customer, since
            // this test sits outside the hasCustomer block.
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
     * Prints the supplier block after a dashed rule when the document has a provider: bold name,
     * then fiscal id, address and city when not empty, and dynamic fields with a fiscal printer.
     */
    private void printProvider(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        DataProviderKeyValue data;

        int numCols = printerManager.getTotalNumCols();

        try {
            if (dataProvider.hasProvider()) {
                printerManager.addEmptyLine('-');

                String txt;
                // The name line is added even when the name is empty.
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
     * Prints the country's column titles, a dashed rule, then every processed line through the
     * layout that matches the country, document kind and line, followed by its extras. Malta and
     * Angola lines are printed wholly by their helpers and skip the extras and dynamic fields.
     * After the loop France adds the total line discounts when any line had one, and Honduras adds
     * the document discount.
     */
    private void printDocumentLines(DocumentDataProvider dataProvider, PrinterManager printerManager) {
        if (dataProvider.hasDocumentLines()) {
            try {
                // French titles: the description column always gets numCols - 16. A closed
                // document splits the 16 into an 11-column total and a 5-column tax letter column
                // headed "T", an open one gives all 16 to the total; 48 columns give 32, 11 and 5.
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

                    int leftColLength = numCols - criLength - valTotalLength;

                    String centerText;
                    // The total column reads "TOT TTC" for tax-included documents that are not
                    // invoices and "TOT HT" otherwise.
                    if (dataProvider.isTaxIncluded() && !dataProvider.isInvoice()) {
                        centerText = "TOT TTC";
                    } else {
                        centerText = "TOT HT";
                    }

                    String rightText = "";
                    if (dataProvider.isDocumentClosed()) {
                        rightText = "T";
                    }

                    // Cells are placed left to right as description, total and tax letter, so the
                    // widths are passed in that order.
                    printThreeValueRow(leftColText, centerText, rightText, leftColLength, valTotalLength, criLength, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printerManager);
                } else if (dataProvider.isHonduras()) {
                    // Honduras, Malta and Colombia print their own title rows through helper
                    // classes; other countries print no titles.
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

            // The dashed rule separates the titles or the header from the lines in every country.
            printerManager.addEmptyLine('-');

            // Read once: whether each line's charges and discounts are printed under it.
            boolean printLineChargesDiscounts = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35);
            // Colombia line counter; it counts only lines that reach printing, so skipped lines
            // take no number.
            int i = 0;
            DocumentLine documentLine = null;

            // Set when any printed line has a discount; read after the loop for the French total.
            boolean globalDiscount = false;

            for (DataProviderDocLineValue line : dataProvider.getDocumentProcessedLines()) {
                // Colombia needs the underlying DocumentLine; a processed line without one is
                // skipped entirely.
                if (dataProvider.isColombia()){
                    documentLine = dataProvider.getDocument().getLines().getLineByNumber(line.lineNumber);
                    if (documentLine == null) { continue; }
                }

                // Lines the provider filters out are skipped before anything, including the seller
                // tag, is printed.
                if (dataProvider.shouldNotPrintLine(line)) {
                    continue;
                }

                try {
                    boolean hasDiscount;

                    // The seller tag in brackets precedes each line when enabled.
                    if (dataProvider.printDocLineSellerName()) {
                        printerManager.add("[ " + line.getSellerName() + " ]", printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                    }

                    // Malta and Angola print the whole line and continue, skipping discounts,
                    // modifiers and dynamic fields below.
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
                    // A line counts as discounted when it has a nonzero percentage discount that
                    // is not by amount, or any real discount text. A 10 % discount gives true; a
                    // by-amount discount with empty real discount text gives false.
                    hasDiscount = ((!line.isDiscountByAmount() && percentageDiscount != 0.0) || !realDiscount.isEmpty());
                    if (hasDiscount)
                        globalDiscount = true;

                    // Portugal menus get their own block with components, Colombia prints two rows
                    // per item plus its own discount rows, and every other line goes through the
                    // chain below.
                    if (dataProvider.isPortugal() && line.isMenu) {
                        printMenuPortugal(dataProvider, line, printerManager);
                    } else if (dataProvider.isColombia()) {
                        i++;
                        DocumentPrintingColombia.printLineLine1(this, line, printerManager, i);
                        DocumentPrintingColombia.printLineLine2(this, line, dataProvider, printerManager, documentLine);

                        if (printLineChargesDiscounts && line.hasChargesDiscounts()) {
                            printChargesDiscounts(dataProvider, line, printerManager);
                        }

                        // Colombia lines without modifiers use the generic discount row; lines
                        // with modifiers use the Colombia variant, which can add up the modifiers'
                        // discounts.
                        if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !line.hasModifiers()) {
                            printLineDiscount(dataProvider, line, printerManager);
                        } else if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && dataProvider.isColombia()) {
                            printLineDiscountColombia(dataProvider, line, printerManager, documentLine);
                        }

                    } else {

                        // Kind 19 lines without prices go to TransferPrinting, kinds 20 and 21
                        // without prices to InventoryPrinting.
                        if (dataProvider.getDocument().getDocumentKind() == 19 && !dataProvider.showPrice())
                            TransferPrinting.printLine(this, line, printerManager);
                        else if ((dataProvider.getDocument().getDocumentKind() == 20 || dataProvider.getDocument().getDocumentKind() == 21) && !dataProvider.showPrice())
                            InventoryPrinting.printLine(this, line, printerManager);
                        else if (dataProvider.isMalta()) {
                            DocumentPrintingMalta.printLine(this, line, dataProvider, printerManager);
                        } else if (dataProvider.isPrintWithDoubleLine()) {
                            // Retail double line; its discount row is the retail variant and is
                            // skipped for lines with modifiers.
                            printRetailDoubleLine(line, printerManager, dataProvider);
                            if (hasDiscount && !dataProvider.mustHidePrice() && !line.hasModifiers())
                                printRetailLineDiscount(dataProvider, line, printerManager);
                        } else if (dataProvider.getConfiguration().isGreece()) {
                            // Greek lines print without a separate discount row.
                            printGreeceDoubleLine(line, printerManager, dataProvider);
                        } else if (((units == 1.0 && dataProvider.getDocument().getHeader().documentTypeId != 5 && dataProvider.getDocument().getHeader().documentTypeId != 12) || units == -1) && !hasDiscount && !dataProvider.useDetailedTaxes && !dataProvider.isHonduras()) {
                            // Single-row layout: exactly one unit (not for document types 5 and
                            // 12) or exactly minus one, with no discount, no detailed taxes and
                            // not Honduras. Retail licences that print references use the Mexico
                            // helper for it.
                            if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
                                DocumentPrintingMexico.printRetailSingleLine(this, line, printerManager, dataProvider);
                            else
                                printSingleLine(line, printerManager, dataProvider.mustHidePrice(), dataProvider);
                        } else {
                            // Two-row layout for every other case; its discount row is skipped
                            // under mix and match and for lines with modifiers, which get
                            // printAggregateDiscount after their modifiers instead.
                            if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
                                DocumentPrintingMexico.printRetailDoubleLine(this, line, printerManager, dataProvider.mustHidePrice(), dataProvider);
                            else if (dataProvider.useDetailedTaxes)
                                printDoubleLineWithDetailedTaxes(dataProvider, line, printerManager, dataProvider.mustHidePrice());
                            else
                                printDoubleLine(line, printerManager, dataProvider.mustHidePrice(), dataProvider);
                            if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !line.hasModifiers())
                                printLineDiscount(dataProvider, line, printerManager);
                        }

                        // Extras follow the main rows in this order: measure, serial numbers,
                        // shrinkage reason, modifiers with their discount, charges and discounts,
                        // and the line's service type.
                        printMeasure(dataProvider, line, printerManager);

                        if(line.hasSerialNumbers()) {
                            printSerialNumbers(dataProvider, line, printerManager);
                        }

                        // Kind 20 documents show the shrinkage reason in brackets when there is
                        // one.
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

                        // A per-line service type is printed only when lines differ in service
                        // type; otherwise the header showed it once.
                        if (!dataProvider.linesHaveSameServiceType()) {
                            if (line.isOmnichannel() && !line.getOmnichannelDescription().isEmpty())
                                printerManager.add("  " + line.getOmnichannelDescription(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                            else if (line.IsDriveThrough())
                                printerManager.add("  " + MsgCloud.getLocalizedMessage("DriveThrough", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                            else if (line.isTakeAway())
                                printerManager.add("  " + MsgCloud.getLocalizedMessage("TakeAway", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                        }
                    }

                    // With a fiscal printer, the line's own dynamic fields print first, then those
                    // of each of its taxes.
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

            // France adds the total of line discounts once, after all lines.
            if (dataProvider.isFrance() && globalDiscount) {
                try {
                    printTotalDiscountsFrance(dataProvider, printerManager, true);
                } catch (MalformedLineException e) {
                    handleMalformedException(e);
                }
            }

            // Honduras prints the document discount row right after the lines, after a blank line.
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

	/**
	 * For each tax rate in the provider's line tax map, prints a dashed rule and three full-width
	 * rows: tax tag, base and tax amount, each after its localized order ticket label.
	 */
	private void printDocumentLineTax(DocumentDataProvider provider, PrinterManager manager) {
		int totalNumCols = manager.getTotalNumCols();

		try {
			// Iterates the key set and looks each rate up again in the same map.
			for (Integer taxRate: provider.getLineTaxes().keySet()) {

				manager.addEmptyLine('-');

				DataProviderTax tax = provider.getLineTaxes().get(taxRate);

				printTwoValueRow(MsgCloud.getMessage("OrderTicketVAT") + " " + tax.getTag() + ":", "", totalNumCols, 0, manager);
				printTwoValueRow(MsgCloud.getMessage("OrderTicketBase") + " " + tax.getBase(), "", totalNumCols, 0, manager);
				printTwoValueRow(MsgCloud.getMessage("OrderTicketTax") + " " + tax.getAmount(), "", totalNumCols, 0, manager);
			}
		}
		catch (MalformedLineException ex) {
			handleMalformedException(ex);
		}
	}

	/**
	 * Name and amount share one row, two thirds for the name and a third plus the remainder for
	 * the amount: 32 columns give 20 and 12. The amount is empty when prices are hidden, for
	 * comments and for timeBillingType 2; Belgium appends the line's letter. A negative quantity
	 * prefixes the name with "-1x ".
	 */
	private void printSingleLine(DataProviderDocLineValue value, PrinterManager manager, boolean hidePrice, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;
		int bigCols = smallCols * 2;
		int _bigCols = smallCols + _smallCols;
		String name = provider.getProductName(value);
		String amount = !hidePrice && !value.isComment && value.timeBillingType != 2 ? value.getLineAmount() : "";
		amount = provider.isBelgium() ? amount + value.getLetterForBelgium() : amount;
		if (value.getProductUnitsDouble() < 0)
			name = "-1x " + name;

		printTwoValueRow(name, amount, bigCols, _bigCols, manager);

		// A translation line in brackets follows when the provider asks for it.
		if (provider.mustPrintLineTranslation(value))
			this.printLineTranslation(value, manager);
	}

	/**
	 * First row: product name at full width, plus its translation. Second row, skipped for
	 * comments: quantity, " x price" unless hidden, and the line discount under mix and match, in
	 * two thirds of the width, with the amount in the last third plus remainder.
	 */
	private void printDoubleLine(DataProviderDocLineValue value, PrinterManager manager, boolean hidePrice, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		manager.add(provider.getProductName(value), totalNumCols, Alignment.LEFT, normalFormat);

		if (provider.mustPrintLineTranslation(value))
			this.printLineTranslation(value, manager);

		if (!value.isComment) {
			String quantity = value.getProductUnits();
			String price = "";
			String lineDiscount = "";
			if (!hidePrice)
				price = " x " + value.getProductPrice();

			if (provider.isMixAndMatchApplied) {
				lineDiscount = "      " + value.getLineDiscount();
			}

			String amount = "";
			// With prices shown, a line with mix-and-match promotions and a discount shows the
			// amount before the promotion when it has no modifiers and that value exists, else the
			// line amount; without a discount it shows the line amount. A line without such
			// promotions shows, when mix and match applies and the line has a discount, the
			// aggregate amount with taxes or the base amount by tax inclusion, and otherwise the
			// gross line amount.
			if (!hidePrice)
				if (value.hasMixAndMatchPromotions)
					if (value.getLineDiscount() != null) {
						if (!value.hasModifiers() && value.lineAmountBeforePromo != null)
							amount = value.lineAmountBeforePromo;
						else
							amount = value.getLineAmount();
					}
					else
						amount = value.getLineAmount();
				else {
					amount = value.getLineDiscount() != null && provider.isMixAndMatchApplied ? provider.isTaxIncluded() ? value.aggregateAmountWithTaxes : value.baseAmount : value.getLineBrutAmount();
				}

			amount = provider.isBelgium() ? amount + value.getLetterForBelgium() : amount;
			// Two thirds for quantity, price and discount text, the last third plus remainder for
			// the amount.
			printTwoValueRow(quantity + price + lineDiscount, amount, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
		}
	}

	/**
	 * Retail layout: a 15-column reference, or the barcode when references are off, beside the
	 * name wrapped into the rest of the width, the reference only on the first row; without a
	 * reference the name wraps over the full width. Then, except for comments and timeBillingType
	 * 2, quantity and price fill the left half and the amount the right half, with the tax id
	 * appended under detailed taxes.
	 */
	private void printRetailDoubleLine(DataProviderDocLineValue value, PrinterManager manager, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		int leftFirstPart = 15;
		int leftSecondPart = totalNumCols - leftFirstPart;
		String name = provider.getProductName(value);
		String reference = provider.printReference() ? value.getProductReference(true) : value.getProductBarCode();
		String taxId = value.getLineTaxId();
		String[] productName;
		String amount = "";

		if (reference != null && !reference.isEmpty()) {
			productName = arrangeText(name, leftSecondPart);

			for (String s : productName) {
				printTwoValueRow(reference, s, leftFirstPart, leftSecondPart, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, manager);
				reference = "";
			}
		} else {
			productName = arrangeText(name, totalNumCols);

			for (String s : productName)
				manager.add(s, totalNumCols, Alignment.LEFT, normalFormat);

		}

		if (!value.isComment && value.timeBillingType != 2) {
			String quantity = value.getProductUnits();
			String price = "";
			if (!provider.mustHidePrice())
				price = " x " + value.getProductPrice();

			// Under mix and match the net line amount is shown, otherwise the gross amount.
			if (!provider.mustHidePrice())
				amount = provider.isMixAndMatchApplied ? value.getLineAmount() : value.getLineBrutAmount();

			if (provider.useDetailedTaxes)
				amount = amount + " " + taxId;

			int smallCols = totalNumCols / 2;
			printTwoValueRow(quantity + price, amount, smallCols, smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
		}
	}

	/**
	 * Splits text into lines of at most box characters at single spaces, keeping it whole when it
	 * already fits. The test counts one separator space even for a line's first word. With box 12,
	 * "GREEN APPLE JUICE" gives "GREEN APPLE" (5 + 5 + 1 = 11) and then "JUICE", since 11 + 5 + 1
	 * = 17 exceeds 12. A word longer than box is not cut.
	 */
	private String[] arrangeText(String text, int box) {
		List<String> res = new ArrayList<>();

		if (text.length() <= box)
			res.add(text);
		else {
			String[] words = text.split(" ");
			StringBuilder line = new StringBuilder();

			for (String word: words) {
				if (line.length() + word.length() + 1 <= box) {

					if (line.length() > 0)
						line.append(" ");

					line.append(word);
				}
				else {
					res.add(line.toString());
					line = new StringBuilder(word);
				}
			}

			if (line.length() > 0)
				res.add(line.toString());
		}

		return res.toArray(new String[0]);
	}

	/**
	 * Greek layout: name and amount with the first tax's rate on one half-and-half row; the rate
	 * is truncated to an integer, so 13.5 prints as "(13%)". A second row with quantity, price
	 * and, on invoices only, the gross amount without taxes follows when units exceed 1 or the
	 * document is an invoice.
	 */
	private void printGreeceDoubleLine(DataProviderDocLineValue value, PrinterManager manager, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		String name = provider.getProductName(value);
		String tax = value.getTaxes().isEmpty() ? "": "(" + (int)value.getTaxes().get(0).percentage + "%)";
		String qty = value.getProductUnits();
		String price = provider.mustHidePrice() ? "" : " x " + value.getProductPrice();
		String amount = provider.mustHidePrice() ? "" : value.getLineBrutAmount();
		String unitPriceExclTaxes = provider.mustHidePrice() || !provider.isInvoice() ? "": value.getLineBrutWithoutTaxes();

		amount = !tax.isEmpty() ? amount + " " + tax: amount;

		int smallCols = totalNumCols / 2;
		printTwoValueRow(name, amount, smallCols, smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);

		if (value.getProductUnitsDouble() > 1 || provider.isInvoice()) {
			printTwoValueRow(qty + price, unitPriceExclTaxes, smallCols, smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
		}
	}

	/**
	 * Wraps the translated name in brackets, cutting it so the result fits the width: with 32
	 * columns a 35-character name keeps its first 30 characters plus the two brackets.
	 */
	private void printLineTranslation(DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		String productName = value.getProductNameTranslated();
		String newString = "[" + ((productName.length() + 2) > totalNumCols ? productName.substring(0, totalNumCols - 2):  productName) + "]";

		manager.add(newString, totalNumCols, Alignment.LEFT, normalFormat);
	}

	/**
	 * Prints one discount row under a line: the reason, or the localized word when the line has
	 * none, then the amount with or without taxes or the percentage, and the real discount on the
	 * right. Under detailed taxes five columns are taken off before the two-thirds split, so 48
	 * becomes 43, split 28 and 15. Colombia strips spaces from the amount.
	 */
	private void printLineDiscount(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? totalNumCols - 5 : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		String reason = value.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", provider.getDocumentLanguageId()) : value.getLineDiscountReasonName();

		// By-amount discounts show an amount, with taxes when prices include tax; other discounts
		// show the percentage text.
		String itemDiscount = value.isDiscountByAmount() ?
				provider.isTaxIncluded() ? "  " + reason + " " + value.getLineDiscountAmount():
						"  " + reason + " " + value.getLineDiscountWithoutTaxes():
				"  " + reason + " " + value.getLineDiscount();

		String realDiscountAmount = provider.isColombia() ? value.getLineRealDiscount().replace(" ", "") : value.getLineRealDiscount();

		printTwoValueRow(itemDiscount, realDiscountAmount, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
	}

	/**
	 * Colombia discount row with the same label as printLineDiscount; the right cell is chosen
	 * from the line and its modifiers.
	 */
	private void printLineDiscountColombia(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager, DocumentLine documentLine) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? totalNumCols - 5 : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		String reason = value.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", provider.getDocumentLanguageId()) : value.getLineDiscountReasonName();
		String discountAmoutDetail = "";
		String itemDiscount = value.isDiscountByAmount() ?
				provider.isTaxIncluded() ? "  " + reason + " " + value.getLineDiscountAmount():
						"  " + reason + " " + value.getLineDiscountWithoutTaxes():
				"  " + reason + " " + value.getLineDiscount();

		// For a returned line (negative units) with modifiers, the modifiers' nonzero discounts
		// with taxes are added up; when the sum is nonzero the main line's discount is added and
		// the total printed after "$", truncated toward zero and without its sign. Modifiers at
		// -1500.75 and -200 with a line at -1000 give -2700.75, printed "$2700".
		if (value.hasModifiers() && value.getProductUnitsDouble() < 0) {
			BigDecimal discountModifiers = new BigDecimal(0);
			for (DocumentLine documentLineModifier: documentLine.getModifiers()) {
				if (documentLineModifier.getDiscountAmountWithTaxes() != null && documentLineModifier.getDiscountAmountWithTaxes().compareTo(new BigDecimal(0)) != 0)
					discountModifiers = discountModifiers.add(documentLineModifier.getDiscountAmountWithTaxes());
			}
			if (discountModifiers.compareTo(new BigDecimal(0)) != 0) {
				discountModifiers = discountModifiers.add(documentLine.getDiscountAmountWithTaxes());
				discountAmoutDetail = "$" + String.valueOf(discountModifiers.setScale(0, RoundingMode.DOWN)).replace("-", "");
			}
		}

		// Otherwise the real discount is used when the first modifier is a comment, and the
		// discount amount in every other case, with spaces removed.
		if (discountAmoutDetail.isEmpty()) {
			if (value.getModifiers() != null && !value.getModifiers().isEmpty() && value.getModifiers().get(0) != null && value.getModifiers().get(0).isComment)
				discountAmoutDetail = value.getLineRealDiscount().replace(" ", "");
			else
				discountAmoutDetail = value.getLineDiscountAmount().replace(" ", "");
		}

		printTwoValueRow(itemDiscount, discountAmoutDetail, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
	}

	/**
	 * Retail variant of printLineDiscount with the same label and widths; the right cell is always
	 * the discount amount.
	 */
	private void printRetailLineDiscount(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? totalNumCols - 5 : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		String reason = value.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", provider.getDocumentLanguageId()) : value.getLineDiscountReasonName();
		String itemDiscount = value.isDiscountByAmount() ?
				provider.isTaxIncluded() ? "  " + reason + " " + value.getLineDiscountAmount():
						"  " + reason + " " + value.getLineDiscountWithoutTaxes():
				"  " + reason + " " + value.getLineDiscount();
		String realDiscount = value.getLineDiscountAmount();

		printTwoValueRow(itemDiscount, realDiscount, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
	}

	/**
	 * Two-row line with a tax column: name at full width, then for non-comments quantity and
	 * price, an 8-column empty cell, the amount and the tax id. With detailed taxes the amount
	 * takes 11 columns and the tax id 5, otherwise 16 and 0, and the first cell gets the rest: 48
	 * columns give 24, 8, 11 and 5. Portugal menu lines leave the tax id blank.
	 */
	private void printDoubleLineWithDetailedTaxes(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager, boolean hidePrice) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();

		manager.add(provider.getProductName(value), totalNumCols, Alignment.LEFT, normalFormat);

		if (!value.isComment) {
			String quantity = value.getProductUnits();
			String price = "";
			String amount = "";

			if (!hidePrice)
				price = " x " + value.getProductPrice();

			String taxId = value.getLineTaxId();

			if (provider.isPortugal() && value.isMenu)
				taxId = "";

			int taxDiscountCols = !provider.useDetailedTaxes ? 16 : 11;
			int taxClassificationNumber = !provider.useDetailedTaxes ? 0 : 5;
			int cols1 = totalNumCols - taxClassificationNumber - taxDiscountCols - 5 - 3;
			int cols2 = 5 + 3;

			if (!hidePrice)
				if (provider.isMixAndMatchApplied)
					amount = value.getLineAmount();
				else
					amount = value.getLineBrutAmount();

			amount = provider.isBelgium() ? amount + value.getLetterForBelgium() : amount;

			printFourValueRow(quantity + price, "", amount, taxId, cols1, cols2, taxDiscountCols, taxClassificationNumber, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, manager);
		}
	}

	/**
	 * Prints each charge or discount attached to a line, indented two columns per modifier level.
	 * The width drops by five when detailed taxes apply to a closed document; the name gets two
	 * thirds plus the remainder minus the indent, the amount one third. Quantities other than 1
	 * prefix the name with at most two decimals, so 2.5 gives "2.5x ".
	 */
	private void printChargesDiscounts(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? provider.isDocumentClosed() ? totalNumCols - 5 : totalNumCols : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		for (DataProviderDocLineValue chargesDiscounts : value.getChargesDiscounts()) {
			// Indent grows by two columns for each modifier level.
			int commentSpaces = chargesDiscounts.getModifierLvl() * 2;
			String quantity = "";
			String name;
			double units = chargesDiscounts.getProductUnitsDouble();

			if (units != 1)
				quantity = new DecimalFormat("#.##").format(units) + "x ";

			name = quantity + provider.getProductName(chargesDiscounts);
			String amount = provider.mustHidePrice() ? "" : chargesDiscounts.getLineAmount();

			manager.add("", commentSpaces, Alignment.LEFT, normalFormat );
			printTwoValueRow(name, amount , smallCols * 2 + _smallCols - commentSpaces, smallCols, manager);
		}
	}

	/**
	 * Prints modifiers depth first, each indented two columns per level, so a nested modifier
	 * follows its parent before the parent's next sibling. Modifiers the provider marks as not
	 * printable are skipped with their own modifiers. Comment modifiers wrap into the name column
	 * without an amount; others show the amount unless prices are hidden. At 48 columns and level
	 * 1: 2-column indent, 30-column name, 16-column amount.
	 */
	private void printModifiers(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? provider.isDocumentClosed() ? totalNumCols - 5 : totalNumCols : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			if (provider.isDontPrintModifiers(modifier))
				continue;

			int commentSpaces = modifier.getModifierLvl() * 2;
			String quantity = "";
			String name;
			double units = modifier.getProductUnitsDouble();

			// A quantity prefix is shown when units differ from 1, or always when the parent line
			// has timeBillingType 2.
			if (units != 1 || value.timeBillingType == 2)
				quantity = new DecimalFormat("#.##").format(units) + "x ";

			name = quantity + provider.getProductName(modifier);

			int cols = smallCols * 2 + _smallCols - commentSpaces;

			if (modifier.isComment) {
				for (String s : arrangeText(name, cols)) {
					manager.add("", commentSpaces, Alignment.LEFT, normalFormat);
					printTwoValueRow(s, "", cols, smallCols, manager);
				}
			}
			else {
				String amount = provider.mustHidePrice() ? "" : modifier.getLineAmount();
				manager.add("", commentSpaces, Alignment.LEFT, normalFormat);
				printTwoValueRow(name, amount, cols, smallCols, manager);
			}

			if (modifier.hasModifiers())
				printModifiers(provider, modifier, manager);
		}
	}

	/**
	 * Same indented layout as printModifiers, one level only and without amounts; the quantity
	 * prefix is always shown, so one unit prints as "1x ".
	 */
	private void printModifiersWithoutPrice(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? provider.isDocumentClosed() ? totalNumCols - 5 : totalNumCols : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			int commentSpaces = modifier.getModifierLvl() * 2;
			double units = modifier.getProductUnitsDouble();
			String quantity = new DecimalFormat("#.##").format(units) + "x ";
			String name = quantity + provider.getProductName(modifier);

			manager.add("", commentSpaces, Alignment.LEFT, normalFormat);
			printTwoValueRow(name, "", smallCols * 2 + _smallCols - commentSpaces, smallCols, manager);
		}
	}

	/**
	 * Portugal menu line: the menu row with its tax column, then each component and sub-component
	 * with a non-empty amount as an "Inc." row, the menu discount, and a dotted frame listing each
	 * component's weighted quantity and price, name, weighted amount and tax id.
	 */
	private void printMenuPortugal(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		printDoubleLineWithDetailedTaxes(provider, value, manager, provider.mustHidePrice());

		int totalNumCols = manager.getTotalNumCols();

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			// The "Inc." rows use width − 13 and 8 columns, five fewer than the full width.
			if (!modifier.getLineAmount().isEmpty() && !provider.mustHidePrice())
				printTwoValueRow("  Inc. " + provider.getProductName(modifier), modifier.getLineAmount(), totalNumCols - 13, 8, manager);

			if (modifier.hasModifiers()) {
				for (DataProviderDocLineValue subModifier : modifier.getModifiers()) {
					if (!subModifier.getLineAmount().isEmpty() && !provider.mustHidePrice())
						printTwoValueRow("  Inc. " + provider.getProductName(subModifier), subModifier.getLineAmount(), totalNumCols - 13, 8, manager);
				}
			}
		}

		// The menu discount goes through printAggregateDiscount when its value is nonzero.
		if (value.getLineDiscountDouble() != 0 && !provider.mustHidePrice())
			this.printAggregateDiscount(provider, value, manager);

		// Component rows use 10 + (width − 23) + 8 + 5 columns, which adds up to the full width;
		// each dotted rule is two spaces and width − 2 dots, also the full width.
		int nameTabular = totalNumCols - 23;
		String dots = StringUtils.repeat("·", totalNumCols - 2);
		String leadDots = StringUtils.repeat(" ", 2) + dots;
		manager.add(leadDots, totalNumCols, Alignment.LEFT, normalFormat);

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			printFourValueRow(modifier.getweightedUnitsXPrice(), " " + provider.getProductName(modifier), modifier.getWeightedAmount(), modifier.getMenuComponentTaxId(), 10, nameTabular, 8, 5, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, manager);

			// Sub-components print without prices beneath their component.
			if (modifier.hasModifiers())
				printModifiersWithoutPrice(provider, modifier, manager);
		}

		manager.add(leadDots, totalNumCols, Alignment.LEFT, normalFormat);
	}

    /**
     * Discount row printed after a line's modifiers or a Portugal menu. The label is built as in
     * printLineDiscount and the right cell is always the discount amount. Under detailed taxes a
     * closed document reserves 5 tax columns and splits the rest two thirds and a third plus
     * remainder: 48 columns give 28, 15 and 5. Without detailed taxes 48 columns give 32 and 16.
     */
    private void printAggregateDiscount(DocumentDataProvider dDP, DataProviderDocLineValue lineValue, PrinterManager printerManager) throws MalformedLineException {
        int width=printerManager.getTotalNumCols();
        String discount="";
        String discTax = "";
        String discountDes="";

        if(lineValue.getLineDiscountReasonName().isEmpty())
            discountDes=MsgCloud.getMessage("Discount",dDP.getDocumentLanguageId());
        else
            discountDes=lineValue.getLineDiscountReasonName();

        if(lineValue.isDiscountByAmount()){
            if(dDP.isTaxIncluded())
                discount="  "+discountDes+" "+lineValue.getLineDiscountAmount();
            else
                discount="  "+discountDes+" "+lineValue.getLineDiscountWithoutTaxes();
        }else{
            discount="  "+discountDes+" "+lineValue.getLineDiscount();
        }

        discTax = lineValue.getLineDiscountAmount();

        if (dDP.useDetailedTaxes) {
            int discountTaxWidth = dDP.isDocumentClosed() ? 5 : 0;
            int discountExcTaxWidth = 2 * ((width - discountTaxWidth) / 3);
            int discountPercentageWidth = ((width - discountTaxWidth) / 3) + (width - discountTaxWidth) % 3;

            printThreeValueRow(discount, discTax, "", discountExcTaxWidth, discountPercentageWidth, discountTaxWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.LEFT, normalFormat, normalFormat, normalFormat, printerManager);
        } else {
            int discountExcTaxWidth = 2 * ((width) / 3);
            int discountPercentageWidth = ((width) / 3) + (width) % 3;
            printTwoValueRow(discount, discTax, discountExcTaxWidth, discountPercentageWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
        }
    }

	/**
	 * Prints the whole totals area unless the document is a cash transaction, hides prices or has
	 * no header. Kinds 19, 20 and 21 without price use the transfer and inventory helpers, Angola,
	 * Ecuador and Honduras have their own layouts, and everything else follows a generic sequence
	 * that differs for tax-included and tax-excluded documents. Afterwards priced transfers and
	 * inventories get their warehouses, fiscal printers the subtotal dynamic fields, and transfers
	 * their carriers.
	 */
	private void printSubtotal(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		int width = printerManager.getTotalNumCols();

		try{
			//do not print subtotal when transaction is cashpayment, if price has to be hidden or document has no header
			if(!documentDataProvider.isCashTransaction() && !documentDataProvider.mustHidePrice() && documentDataProvider.hasDocumentHeader()){
				if(documentDataProvider.getDocument().getDocumentKind()==19 && !documentDataProvider.showPrice())
					TransferPrinting.printSubTotal(this, documentDataProvider, printerManager);
				else if((documentDataProvider.getDocument().getDocumentKind()==20 ||documentDataProvider.getDocument().getDocumentKind()==21) && !documentDataProvider.showPrice())
					InventoryPrinting.printSubTotal(documentDataProvider, printerManager);
				else{
					if(documentDataProvider.isAngola()) {
                        DocumentPrintingAngola.printSubTotal(this, documentDataProvider, printerManager);
                    } else if (documentDataProvider.isEcuador()) {
                        DocumentPrintingEcuador.printSubTotal(this, documentDataProvider, printerManager);
                    } else if (documentDataProvider.isHonduras()) {
                        // Only the products-count line is guarded here; anything after it that
                        // throws MalformedLineException reaches the outer handler and ends the
                        // totals area.
                        try {
                            // Only add empty line when we don't have a discount
                            if (!documentDataProvider.hasDiscount()) {
                                // Separate document header from body
                                printerManager.addEmptyLine(' ');
                            }
                            // Print products count after all products
                            printerManager.add(
                                documentDataProvider.getProductsCount(),// Number of products counted
                                printerManager.getTotalNumCols(),       // Number of columns for the printer
                                Alignment.LEFT,                         // Alignment of the line to print
                                normalFormat                            // Font used to print
                            );
                        } catch (MalformedLineException e) {
                            handleMalformedException(e);
                        }
                        // Separate body from document footer
                        printerManager.addEmptyLine('-');
                        // Print subtotal
                        DocumentPrintingHonduras.printSubTotal(this, documentDataProvider, printerManager);
                        // Print suggested tip when required
                        if (documentDataProvider.printSuggestedTip()) {
                            printSuggestedTip(documentDataProvider, printerManager);
                        }
                        // Honduras prints the written total and the payment means inside its own
                        // layout, then its footer only for closed documents.
                        printTotalNetWritted(documentDataProvider, printerManager);

                        printPaymentMeans(documentDataProvider, printerManager);
                        // Only print footer when the document is closed
                        if (documentDataProvider.isDocumentClosed()) {
                            DocumentPrintingHonduras.printFooter(this, documentDataProvider, printerManager);
                        }
                    } else {
                        //table covers is printed on top
                        if(documentDataProvider.isFrance() && documentDataProvider.isHospitalyTiquetWithoutDetail()){
                            // France prints the covers first for hospitality tickets without
                            // detail.
                            String covers = documentDataProvider.getCovers();
                            if(!covers.isEmpty()){
                                printerManager.addEmptyLine(' ');
                                printerManager.add(covers, width, Alignment.LEFT, normalFormat);
                            }
                        }

                        //tax not included notice
                        if (!documentDataProvider.isTaxIncluded()) {
                            // Tax-excluded documents state this with the provider's literal before
                            // the separator.
                            printerManager.addEmptyLine(' ');
                            printerManager.add(documentDataProvider.getTaxNotIncludedLiteral(), width, Alignment.LEFT, normalFormat);
                        }

                        //addEmptyLine BODY - FOOTER separator
                        printerManager.addEmptyLine('-');

                        // Computed once; the subtotal, deposit notice and ordering decisions below
                        // all read these values.
                        boolean taxIncluded = documentDataProvider.isTaxIncluded();
                        boolean hasServiceCharge = documentDataProvider.hasServiceCharge();
                        boolean hasDiscounts = documentDataProvider.hasDiscount();
                        boolean hasProductDeposit = documentDataProvider.hasProductDepositLines();
                        boolean hasPaymentCharges = !documentDataProvider.getPaymentMeanChargeDiscountsList().isEmpty();

                        //only print subtotal when taxes are excluded or there are discounts or charges
                        if (!taxIncluded || hasDiscounts || hasServiceCharge || hasPaymentCharges)
                            printSubtotalSection(documentDataProvider, printerManager);

                        //------------- SERVICE CHARGES ----------------------
                        //print discount/charge
                        if (hasServiceCharge && documentDataProvider.isServChrgBeforeDiscount())
                            printServiceCharge(documentDataProvider, printerManager);

                        //------------- DISCOUNTS ----------------------
                        //print discount/charge
                        if (hasDiscounts)
                            printDiscount(documentDataProvider, printerManager);

                        //------------- SERVICE CHARGES ----------------------
                        //print discount/charge
                        if (hasServiceCharge && !documentDataProvider.isServChrgBeforeDiscount())
                            printServiceCharge(documentDataProvider, printerManager);
                        ////////////////////////////////////////////////////////////////////////////////////////
                        //
                        //                  TAX INCLUDED
                        //
                        ////////////////////////////////////////////////////////////////////////////////////////
                        if (taxIncluded) {
                            //------------- TOTAL TAXES ----------------------
                            //only for France invoices
                            if (documentDataProvider.isFrance() && documentDataProvider.isInvoice()) {

                                // French invoices with tax included print a subtotal and the total
                                // taxes before the payment charges.
                                printSubtotalForFranceInvoices(documentDataProvider, printerManager);

                                printTotalTaxes(documentDataProvider, printerManager);
                            }

                            //------------- PAYMENT CHARGES ----------------------
                            //print payment discounts/charges and rounding
                            printPaymentMeanChargeDiscounts(documentDataProvider, printerManager);

                            // Rounding follows the payment charges; the deposit notice appears
                            // only when a service charge, discount or payment charge changed the
                            // total.
                            printRounding(documentDataProvider, printerManager);

                            //product deposits not applicable
                            if (hasProductDeposit && (hasServiceCharge || hasDiscounts || hasPaymentCharges))
                                printProductDepositNotApplicable(documentDataProvider, printerManager);

                            //------------- TOTAL DISCOUNT FRANCE ----------------------
                            //Only will be printed when has more than one kind of discount
                            if (documentDataProvider.discountKindCount > 1)
                                printTotalDiscountsFrance(documentDataProvider, printerManager, false);

                            //------------- TOTAL NET ----------------------
                            printTotalNet(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY ----------------------
                            if (documentDataProvider.isSubTotal())
                                printTotalNetWithOtherCurrencies(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY AND EXCHANGE RATE ----------------------
                            if (!documentDataProvider.getTotalNetWithOtherCurrency().isEmpty())
                                printTotalNetWithOtherCurrencyAndExchangeRate(documentDataProvider, printerManager);

                            //------------- TABLE ALTERNATIVE CHARGE-------------
                            //if we are print a subtotal, then we need to show the table alternative charge
                            if (documentDataProvider.isSubTotal())
                                printTableCharge(documentDataProvider, printerManager);

                            //------------- PAYMENT MEANS ----------------------
                            if (documentDataProvider.printSubtotalAutomaticTip()) {
                                // The automatic tip block replaces the payment means. With tax
                                // included the payment means print on subtotals too, unlike the
                                // tax-excluded path.
                                printSubtotalAutomaticTip(documentDataProvider, printerManager);
                            } else {
                                printPaymentMeans(documentDataProvider, printerManager);
                            }

                            //------------- SPACE FOR CLIENT TIP ----------------------
                            if (documentDataProvider.printSpaceToDefineTip())
                                printSpaceToDefineTip(documentDataProvider, printerManager);

                            //------------- SUGGESTED TIP ----------------------
                            if (documentDataProvider.printSuggestedTip())
                                printSuggestedTip(documentDataProvider, printerManager);

                            //------------- DETAILED TAXES FRANCE ----------------------
                            boolean dontPrintDetailedTaxes = false;
                            //France subtotals don't print the tax detail
                            if (documentDataProvider.isFrance() && documentDataProvider.isSubTotal())
                                dontPrintDetailedTaxes = true;

                            // TaxIncluded print tax detail
                            if ((documentDataProvider.hasTaxes() || documentDataProvider.hasChargeDiscounts()) && !dontPrintDetailedTaxes && !documentDataProvider.dontPrintReceiptTaxes() && !documentDataProvider.isTransfer())
                                printTaxesDetail(documentDataProvider, printerManager);
                        } else{ ////////////////////////////////////////////////////////////////////////////////////////
                            //
                            //                  TAX EXCLUDED
                            //
                            ////////////////////////////////////////////////////////////////////////////////////////
                            //------------- PAYMENT CHARGES ----------------------
                            //print payment discounts/charges
                            printPaymentMeanChargeDiscounts(documentDataProvider, printerManager);

                            //------------- TOTAL TAXES FRANCE ----------
                            //it will use taxes or detail taxes depending on use detailed taxes property
                            if (documentDataProvider.hasTaxes()) {
                                // With detailed taxes a single total-taxes row is printed, except
                                // on French subtotals; otherwise one row per tax.
                                if (documentDataProvider.useDetailedTaxes) {
                                    //France subtotals don't print total taxes
                                    if (!documentDataProvider.isFrance() || !documentDataProvider.isSubTotal())
                                        printTotalTaxes(documentDataProvider, printerManager);
                                } else {
                                    printTaxes(documentDataProvider, printerManager);
                                }
                            }

                            //------------- CHARGE DISCOUNTS ----------------------
                            //print discount/charge

                            if (documentDataProvider.hasChargeDiscounts()) {
                                printChargeDiscounts(documentDataProvider, printerManager);
                            }

                            // Rounding, deposit notice, total net and currency rows keep the same
                            // order as in the tax-included path.
                            printRounding(documentDataProvider, printerManager);
                            //product deposits not applicable
                            if (hasProductDeposit && (hasServiceCharge || hasDiscounts || hasPaymentCharges))
                                printProductDepositNotApplicable(documentDataProvider, printerManager);

                            //------------- TOTAL NET ----------------------
                            printTotalNet(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY ----------------------
                            if (documentDataProvider.isSubTotal())
                                printTotalNetWithOtherCurrencies(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY AND EXCHANGE RATE ----------------------
                            if (!documentDataProvider.getTotalNetWithOtherCurrency().isEmpty())
                                printTotalNetWithOtherCurrencyAndExchangeRate(documentDataProvider, printerManager);

                            //------------- TABLE ALTERNATIVE CHARGE-------------
                            if (documentDataProvider.isSubTotal()) {
                                printTableCharge(documentDataProvider, printerManager);
                            }

                            //------------- PAYMENT MEANS ----------------------
                            if (documentDataProvider.printSubtotalAutomaticTip()) {
                                printSubtotalAutomaticTip(documentDataProvider, printerManager);
                            } else {
                                // Subtotals in this path show no payment means.
                                if (!documentDataProvider.isSubTotal()) {
                                    printPaymentMeans(documentDataProvider, printerManager);
                                }
                            }

                            //------------- SPACE FOR CLIENT TIP ----------------------
                            if (documentDataProvider.printSpaceToDefineTip())
                                printSpaceToDefineTip(documentDataProvider, printerManager);

                            //------------- SUGGESTED TIP ----------------------
                            if (documentDataProvider.printSuggestedTip())
                                printSuggestedTip(documentDataProvider, printerManager);

                            //------------- TOTAL DISCOUNT FRANCE ----------------------
                            //Only will be printed when has more than one kind of discount
                            if (documentDataProvider.discountKindCount > 1)
                                printTotalDiscountsFrance(documentDataProvider, printerManager, false);
                            if (
                                (documentDataProvider.hasTaxes()) &&
                                    documentDataProvider.useDetailedTaxes && documentDataProvider.isDocumentClosed()
                                        && !documentDataProvider.dontPrintReceiptTaxes()
                                ) {
                                // The tax breakdown of tax-excluded documents prints only with
                                // detailed taxes, on closed documents, and when receipt taxes are
                                // not suppressed.
                                printTaxesDetailExcluded(documentDataProvider, printerManager);
                            }
                        }

                        ////////////////////////////////////////////////////////////////////////////////////////
                        //
                        //                  NOT TAX INCLUDED or EXCLUDED
                        //
                        ////////////////////////////////////////////////////////////////////////////////////////
                        if (documentDataProvider.useResolutionNumbers && documentDataProvider.isDocumentClosed()) {
                            // Colombia's footer runs for closed documents that use resolution
                            // numbers, in both tax paths.
                            DocumentPrintingColombia.printFooter(this, documentDataProvider, printerManager);
                        }
                    }
				}

				//---- Inventory ---
				if (documentDataProvider.getDocument().getDocumentKind() == 19 && documentDataProvider.showPrice()) {
					//warehouses and transfer reason for transfer document
					TransferPrinting.printWarehouses(this, documentDataProvider, printerManager);
					TransferPrinting.printTransferReason(this, documentDataProvider, printerManager);
				} else if ((documentDataProvider.getDocument().getDocumentKind() == 20
						|| documentDataProvider.getDocument().getDocumentKind() == 21) && documentDataProvider.showPrice()) {
					//warehouse for inventory document
					InventoryPrinting.printWarehouse(documentDataProvider, printerManager);
				}

	            // Subtotal dynamic fields come after the whole totals area, for every document
	            // that passed the guard above.
	            if (documentDataProvider.isUsingFiscalPrinter) {
	                List<DynamicTable> tables = documentDataProvider.getSubtotalDynamicTable();
	                for (DynamicTable table : tables) {
	                    List<DynamicField> fields = table.getAvailableFields();

	                    //if there are no fields, we go through the next table
	                    //if there are no values, it does not print anything, but it could still print field names that have no values associated
	                    if (fields.isEmpty()) {
	                        continue;
	                    }

	                    for (DynamicField dynamicField : fields) {
	                        // A field prints only with non-null, non-empty text and its print
	                        // mark.
	                        if (dynamicField.getValueText() == null || !dynamicField.mustPrint() || dynamicField.getValueText().equals(""))
	                            continue;

	                        String textToPrint = dynamicField.getLabel() + ": " + dynamicField.getValueText().toString();
	                        printerManager.add(textToPrint, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
	                    }
	                }
	            }

				//---- Carriers ---
				if (documentDataProvider.getDocument().getDocumentKind() == 19){
					// Transfers list their carriers at the very end, whether or not prices are
					// shown.
					TransferPrinting.printCarriers(this, documentDataProvider, printerManager);
				}
			}
		}
		catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Right-aligned label and value row whose label cell is a third of the width plus remainder
	 * plus 8: 48 columns give 24 and 24, 32 columns give 20 and 12. The subtotal, total taxes,
	 * service charge, discount, deposit notice and rounding rows use the same split.
	 */
	private void printSubtotalForFranceInvoices(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();

		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;
		printTwoValueRow(MsgCloud.getMessage("Subtotal", documentDataProvider.getDocumentLanguageId()), documentDataProvider.getSubtotalForFranceInvoices(), twoValuesWidth1, twoValuesWidth2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	/**
	 * Subtotal row with the provider's literal, using the third-plus-8 split.
	 */
	private void printSubtotalSection(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		//Subtotal and subtotal exc.taxes
		int width = printerManager.getTotalNumCols();

		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;
		printTwoValueRow(documentDataProvider.getSubtotalLiteral(), documentDataProvider.getSubtotalAmount(), twoValuesWidth1, twoValuesWidth2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	/**
	 * Discount total row with a 20-column amount, a 2-column blank cell and the rest for the
	 * label. The line-discount form, printed right after the lines, shows the line discount
	 * literal and total with a dashed rule above only; the document form, used when there is more
	 * than one kind of discount, has rules above and below.
	 */
	private void printTotalDiscountsFrance(DocumentDataProvider documentDataProvider, PrinterManager printerManager, boolean showTotalLineDiscount) throws MalformedLineException {
		//addEmptyLine separator
		printerManager.addEmptyLine('-');

		int twoValuesWidth1 = printerManager.getTotalNumCols() - 22;
		int twoValuesWidth2 = 20;
		int twoValuesWidth3 = 2;

		printThreeValueRow((showTotalLineDiscount? documentDataProvider.getTotalLinesDiscountLiteral() : documentDataProvider.getTotalDiscountLiteral()),
                            (showTotalLineDiscount? documentDataProvider.getTotalLineDiscounts() :  documentDataProvider.totalDiscountToString()), "",
                            twoValuesWidth1, twoValuesWidth2, twoValuesWidth3,
				Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		//addEmptyLine separator
		if(!showTotalLineDiscount)
			printerManager.addEmptyLine('-');
	}

	/**
	 * Total taxes row with the third-plus-8 split.
	 */
	private void printTotalTaxes(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();

		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;
		printTwoValueRow(documentDataProvider.getTaxesLiteral(), documentDataProvider.getTotalTaxesAmount(), twoValuesWidth1, twoValuesWidth2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	/**
	 * Service charge row; printSubtotal calls it before or after the discount depending on
	 * isServChrgBeforeDiscount.
	 */
	private void printServiceCharge(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;

		printTwoValueRow(documentDataProvider.getServiceChargeLiteral(),
                        documentDataProvider.getServiceChargeAmount(), twoValuesWidth1, twoValuesWidth2,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	/**
	 * Document discount row; Honduras also uses it right after the lines.
	 */
	private void printDiscount(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;

		printTwoValueRow(documentDataProvider.getDiscountLiteral(),
                            documentDataProvider.getDiscountAmount(), twoValuesWidth1, twoValuesWidth2,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	//product deposits not applicable
	private void printProductDepositNotApplicable(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		// Label-only row; the value cell is left empty.
		int width = printerManager.getTotalNumCols();
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;

		printTwoValueRow(documentDataProvider.getProductDepositNotApplicableLiteral(), "",
				twoValuesWidth1, twoValuesWidth2,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	/**
	 * Hungarian tax table with tax, base, tax amount and total columns under a header row. The
	 * four widths are quarter − 2, quarter + 2, quarter and quarter − 2 + remainder, which add up
	 * to the width minus 2: 48 columns give 10, 14, 12 and 10.
	 */
	private void printTaxesDetailHungary(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        printerManager.addEmptyLine(' ');

        int width = printerManager.getTotalNumCols();
        int fourValuesWidth1 = width / 4;
        int fourValuesWidth2 = width % 4;
        int fourValuesWidth3 = fourValuesWidth1 - 2;
        int fourValuesWidth4 = fourValuesWidth1 + 2;
        int fourValuesWidth5 = fourValuesWidth3 + fourValuesWidth2;
        // Print headers
        printFourValueRow(
            documentDataProvider.getTaxIncludedLiteral(),
            documentDataProvider.getBaseLiteral(),
            documentDataProvider.getQuoteLiteral(),
            documentDataProvider.getTotalLiteral(),
            fourValuesWidth3,
            fourValuesWidth4,
            fourValuesWidth1,
            fourValuesWidth5,
            Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
        // Separate headers and taxes
        printerManager.addEmptyLine('-');
        // Print all taxes
        for (DataProviderTax tax : documentDataProvider.getTaxes()) {
            printFourValueRow(tax.getTag(), tax.getBase(), tax.getAmount(), tax.getTotal(),fourValuesWidth3, fourValuesWidth4, fourValuesWidth1, fourValuesWidth5, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
        }
    }

	/**
	 * One row per tax for tax-excluded documents without detailed taxes. Hungary uses quarter +
	 * remainder + 8 then three cells of quarter − 5, 41 columns in all for 48. Belgium puts the
	 * tax letter first in cells of quarter − 10, + 7, + 1 and + 2, 48 columns for 48. Other
	 * countries use third + remainder + 8 and two cells of third − 4, which fill the width: 24, 12
	 * and 12 for 48.
	 */
	private void printTaxes(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        if (documentDataProvider.isHungary()) {
            int width = printerManager.getTotalNumCols();
            int fourValuesWidth1 = width / 4;
            int fourValuesWidth2 = width % 4;
            int fourValuesWidth3 = fourValuesWidth1 + fourValuesWidth2 + 8;
            int fourValuesWidth4 = fourValuesWidth1 - 5;

            // Print all taxes
            for(DataProviderTax tax : documentDataProvider.getTaxes()) {
                printFourValueRow(tax.getTag(), tax.getBase(), tax.getAmount(), tax.getTotal(), fourValuesWidth3, fourValuesWidth4, fourValuesWidth4, fourValuesWidth4, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
            }
        } else if (documentDataProvider.isBelgium()) {
            int totalWidth = printerManager.getTotalNumCols();
            int twoValuesWidth = totalWidth / 4;

            for(DataProviderTax tax : documentDataProvider.getTaxes()) {
                printFourValueRow(
                    tax.getLetterForBelgium().trim(),
                    tax.getTag(),
                    tax.getBase(),
                    tax.getAmount(),
                    twoValuesWidth - 10,
                    twoValuesWidth + 7,
                    twoValuesWidth + 1,
                    twoValuesWidth + 2,
                    Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
            }
        } else {
            int totalWidth = printerManager.getTotalNumCols();
            int twoValuesWidth1 = totalWidth / 3;
            int twoValuesWidth2 = totalWidth % 3;
            int twoValuesWidth3 = twoValuesWidth1 + twoValuesWidth2 + 8;
            int twoValuesWidth4 = twoValuesWidth1 - 4;
            // Print all taxes
            for (DataProviderTax tax : documentDataProvider.getTaxes()) {
                printThreeValueRow(tax.getTag(), tax.getBase(), tax.getAmount(), twoValuesWidth3, twoValuesWidth4, twoValuesWidth4, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
            }
        }  
	}

    // TaxExcluded Countries
	private void printTaxesDetailExcluded(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        if (documentDataProvider.isFrance()) {
            printTaxesDetailFrance(documentDataProvider, printerManager);
            return;
        }

        // A blank line precedes the table.
        printerManager.addEmptyLine(' ');
        int width = printerManager.getTotalNumCols();
        int threeValuesWidth1 = width / 3;
        int threeValuesWidth2 = width % 3;
        int threeValuesWidth3 = threeValuesWidth1 + threeValuesWidth2;
        
        printThreeValueRow(
            documentDataProvider.getTaxLiteral(),
            documentDataProvider.getBaseLiteral(),
            documentDataProvider.getQuoteLiteral(),
            threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
        // Separate headers
        printerManager.addEmptyLine('-');
        // Print all taxes
        for (DataProviderTax tax : documentDataProvider.getTaxes()) {
            String tag = tax.getTag();
            String base = tax.getBase();
            String quote = tax.getAmount();

            if(documentDataProvider.isPortugal()) {
				printThreeValueRow(
					tag,
					base,
					quote,
					threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                
                // Print the exemption code and reason when there is one
                if (!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty()) {
                    printerManager.add(" " + tax.getExemptCode() + " : " + tax.getExemptReason(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                }
            } else {
                printThreeValueRow(
                    tag,
                    base,
                    quote,
                    threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
                    Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
            }
        }
        // Separate taxes from totals
        printerManager.addEmptyLine('-');
        // Print totals
        printThreeValueRow(
            documentDataProvider.getTotalLiteral(),
            documentDataProvider.getTotalBaseAmount(),
            documentDataProvider.getTotalTaxesAmount(),
            threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
	}

	/**
	 * One row per charge or discount with description, base and net, in the same widths as the
	 * default printTaxes row.
	 */
	private void printChargeDiscounts(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		int twoValuesWidth1 = width / 3;
		int twoValuesWidth2 = width % 3;
		int twoValuesWidth3 = twoValuesWidth1 + twoValuesWidth2 + 8;
		int twoValuesWidth4 = twoValuesWidth1 - 4;
        for (DataProviderChargeDiscount c : documentDataProvider.getChargeDiscounts()) {
			printThreeValueRow(c.getDescription(), c.getBaseAmount(), c.getNetAmount(), twoValuesWidth3, twoValuesWidth4, twoValuesWidth4, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		}
	}

	/**
	 * Lists applied offers under a localized heading in a 7-column units cell, a middle name cell
	 * of width − 17 and a 10-column amount. When there are savings, a total savings row framed by
	 * double rules follows, with a 24-column label and the amount in big size.
	 */
	private void printOffers(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		try{
	        if (documentDataProvider.hasOffers()) {
	        	printerManager.addEmptyLine(' ');
	        	int width1 = printerManager.getTotalNumCols() - 17;
	        	printerManager.add(MsgCloud.getMessage("AppliedOffers", documentDataProvider.getDocumentLanguageId()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
	        	
	        	for(DataProviderOffer offer: documentDataProvider.getOffers()){
	        		printThreeValueRow(offer.getUnits(), offer.getOfferName(), offer.getDiscountedAmount(), 
	        				7, width1, 10, 
	        				Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
	        	}
	        	
	        	// The savings block needs a non-null, non-empty savings text.
	        	if(documentDataProvider.getTotalSavings()!= null && !documentDataProvider.getTotalSavings().isEmpty()){
	        		printerManager.addEmptyLine('=');
	        		printTwoValueRow(MsgCloud.getMessage("TotalSavings").toUpperCase(), documentDataProvider.getTotalSavings(), 24, printerManager.getTotalNumCols() - 24, Alignment.LEFT, Alignment.RIGHT, normalFormat, bigSizeFormat, printerManager);
	        		printerManager.addEmptyLine('=');
	        	}
	        }
		}catch(MalformedLineException e){
			handleMalformedException(e);
		}
    }

	/**
	 * Tax table for tax-included documents. France and Hungary have their own tables. Others print
	 * a header and rows in cells of third + 5, third − 3 and third − 2 + remainder, filling the
	 * width (21, 13 and 14 for 48); Belgium uses four cells with the tax letter first. Fiscal
	 * printers add each tax's dynamic fields, charge and discount rows follow, and Portugal adds a
	 * totals row when there is more than one tax.
	 */
	private void printTaxesDetail(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		if(documentDataProvider.isFrance()){
			printTaxesDetailFrance(documentDataProvider, pm);
			return;
		} else if(documentDataProvider.isHungary()) {
			printTaxesDetailHungary(documentDataProvider, pm);
			return;
		}

		pm.addEmptyLine(' ');
		
		int unitaryWidth=pm.getTotalNumCols() / 3;
		int restWidth=pm.getTotalNumCols() % 3;
		
		String texto1 = documentDataProvider.getTaxIncludedLiteral();
		String texto2 = documentDataProvider.getBaseLiteral();
		String texto3 = documentDataProvider.getQuoteLiteral();

		// Belgium recomputes the unit width as a quarter so the tax letter gets a fourth cell.
		if(documentDataProvider.isBelgium()){
			unitaryWidth = pm.getTotalNumCols() / 4;
			restWidth = pm.getTotalNumCols() % 4;

			printFourValueRow("", texto1, texto2, texto3, unitaryWidth - 10, unitaryWidth + 7, unitaryWidth + 2, unitaryWidth + restWidth + 1, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);
		}
		else
			printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

		pm.addEmptyLine('-');
		
		for (DataProviderTax tax : documentDataProvider.getTaxes()) {

			texto1 = tax.getTag();
			texto2 = tax.getBase();
			texto3 = tax.getAmount();

			if(documentDataProvider.isPortugal()){
				printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

				if(!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty())
					pm.add(" " + tax.getExemptCode() + " : " + tax.getExemptReason(), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);

			}
			else if(documentDataProvider.isBelgium()){
				printFourValueRow(tax.getLetterForBelgium().trim(), texto1, texto2, texto3, unitaryWidth - 10, unitaryWidth + 7, unitaryWidth + 2, unitaryWidth + restWidth + 1, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);
			}
			else
				printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

			if(documentDataProvider.isUsingFiscalPrinter) {
				for(DynamicTable dynamicTable: tax.getDynamicTables()) {
					List<DynamicField> fields = dynamicTable.getAvailableFields();
					if(!fields.isEmpty()) {
						for(DynamicField field: fields) {
							if(field.getValueText() != null && field.mustPrint() && !field.getValueText().equals(""))
								pm.add(field.getLabel() + ": " + field.getValueText().toString(), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
					}
				}
			}
		}
		
		// Charge and discount rows always left-align the description, for every country.
		for(DataProviderChargeDiscount chargeDiscount: documentDataProvider.getChargeDiscounts()){
			printThreeValueRow(chargeDiscount.getDescription(), chargeDiscount.getBaseAmount(), chargeDiscount.getNetAmount(),
					unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
		}
		
		if(documentDataProvider.isPortugal() && documentDataProvider.getTaxes().size()>1){
			pm.addEmptyLine('-');
			texto1 = documentDataProvider.getTotalLiteral();
			texto2 = documentDataProvider.getTotalBaseAmount();
			texto3 = documentDataProvider.getTotalTaxesAmount();
			printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
		}
	}

	/**
	 * French tax table: tax, base without tax, tax amount and total with tax. Header cells are
	 * quarter + remainder − 1, quarter + 1, quarter and quarter, rows quarter + remainder and
	 * three quarters, both filling the width. A totals row follows only when there is more than
	 * one tax.
	 */
	private void printTaxesDetailFrance(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		
		pm.addEmptyLine(' ');
		
		int unitaryWidth=pm.getTotalNumCols() / 4;
		int restWidth=pm.getTotalNumCols() % 4;

		String texto1 = MsgCloud.getMessage("Tax", documentDataProvider.getDocumentLanguageId());
		String texto2 = "Montant HT";
		String texto3 = documentDataProvider.getQuoteLiteral();
		String texto4 = "Tot TTC";
		
		printFourValueRow(texto1, texto2, texto3, texto4, unitaryWidth + restWidth-1, unitaryWidth + 1, unitaryWidth, unitaryWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);

		pm.addEmptyLine('-');
		
		for (DataProviderTax tax : documentDataProvider.getTaxes()) {

			texto1 = tax.getTag();
			texto2 = tax.getBase();
			texto3 = tax.getAmount();
			texto4 = tax.getTotal();

			printFourValueRow(texto1, texto2, texto3, texto4, unitaryWidth + restWidth, unitaryWidth, unitaryWidth, unitaryWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);

			if(documentDataProvider.isUsingFiscalPrinter) {
				for(DynamicTable dynamicTable: tax.getDynamicTables()) {
					List<DynamicField> fields = dynamicTable.getAvailableFields();
					if(!fields.isEmpty()) {
						for(DynamicField field: fields) {
							if(field.getValueText() != null && field.mustPrint() && !field.getValueText().equals(""))
								pm.add(field.getLabel() + ": " + field.getValueText().toString(), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
					}
				}
			}
		}

		if(documentDataProvider.getTaxes().size() > 1){
			pm.addEmptyLine('-');
			texto1 = documentDataProvider.getTotalLiteral();
			texto2 = documentDataProvider.getTotalBaseAmount();
			texto3 = documentDataProvider.getTotalTaxesAmount();
			texto4 = documentDataProvider.getTotalNetAmount();
			printFourValueRow(texto1, texto2, texto3, texto4, unitaryWidth + restWidth, unitaryWidth, unitaryWidth, unitaryWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);
		}
	}

	/**
	 * Total row in three cells of a third each, the last taking the remainder. With tips added,
	 * the count (Colombia's items centered, else products) and total net come first, then category
	 * subtotals, then either blank tip and total lines to fill in, which end the method, or the
	 * tip amount when there is one and the total with tips. Without tips the category subtotals
	 * come first, then the line count for France or product count elsewhere, the literal and the
	 * amount in big size.
	 */
	private void printTotalNet(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		int unitaryWidth=pm.getTotalNumCols() / 3;
		int restWidth=pm.getTotalNumCols() % 3;
		if (documentDataProvider.printTotalWithAddedTips()) {
			// TOTAL LINES | ARTICLES
			if(documentDataProvider.isColombia())
				printThreeValueRow(documentDataProvider.getItemsCount(), "", documentDataProvider.getTotalNetAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.CENTER, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
			else
				printThreeValueRow(documentDataProvider.getProductsCount(), "", documentDataProvider.getTotalNetAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

			for (String totalNetByCategory : documentDataProvider.getTotalNetByConsumableCategoryList())
				printSubtotalByCategory(totalNetByCategory, pm.getTotalNumCols(), pm);
			// Print suggested tip
			if (documentDataProvider.printSuggestedTip()) {
				// The blank lines are underscores one shorter than the last cell: 15 for 48
				// columns.
				StringBuilder stringBuilder=new StringBuilder();
				for(int i=0; i<unitaryWidth+restWidth-1; i++)
					stringBuilder.append('_');
				printThreeValueRow("", documentDataProvider.getTipLiteral(), stringBuilder.toString(), unitaryWidth, unitaryWidth, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
				printThreeValueRow("", documentDataProvider.getTotalLiteral(), stringBuilder.toString(), unitaryWidth, unitaryWidth, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, bigSizeFormat, pm);
				return;

			} else
			if (!documentDataProvider.getTotalTipsAmount().isEmpty()) {
				// TIPS
				printThreeValueRow("", documentDataProvider.getTipLiteral(), documentDataProvider.getTotalTipsAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
			}
			// TOTAL NET + TIPS
			printThreeValueRow("", documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalWithAddedTipsAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, bigSizeFormat, pm);

		}
		else {
			// Print the subtotal by category
			for (String totalNetByCategory : documentDataProvider.getTotalNetByConsumableCategoryList())
				printSubtotalByCategory(totalNetByCategory, pm.getTotalNumCols(), pm);
			// Print the total
			printThreeValueRow(documentDataProvider.isFrance() ? documentDataProvider.getLinesCount() : documentDataProvider.getProductsCount(), documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalNetAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, bigSizeFormat, pm);
		}
	}

	/**
	 * Right-aligns the category subtotal in the right half, which gets the odd column.
	 */
	private void printSubtotalByCategory(String totalNetByCategory, int totalNumCols, PrinterManager pm) throws MalformedLineException {
		int mitadWidth=totalNumCols/2;
		printTwoValueRow("", totalNetByCategory, mitadWidth, (mitadWidth+(totalNumCols%2)), Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
	}

	// Currency conversion
	private void printTotalNetWithOtherCurrencies(DocumentDataProvider documentDataProvider, PrinterManager pm) {
		// Values and literals are paired by index, so nothing is printed unless both lists have
		// the same size; a blank line comes first.
		try {
			if (!documentDataProvider.getTotalNetWithOtherCurrencies().isEmpty()) {
				List<String> netValues = documentDataProvider.getTotalNetWithOtherCurrencies();
				List<String> netLiterals = documentDataProvider.getTotalWithOtherCurrenciesLiteral();

				if(netValues.size() == netLiterals.size()){
					addLineSpace(pm);
					
					for(int i = 0; i < netValues.size(); i++)
						printTotalNetWithOtherCurrency(netLiterals.get(i), netValues.get(i), pm);
				}
			}
			
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Prints the single converted total and then the exchange rate, only when the converted total
	 * is not empty.
	 */
	private void printTotalNetWithOtherCurrencyAndExchangeRate(DocumentDataProvider documentDataProvider, PrinterManager pm) {
		try {
			if (!documentDataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
				// Print two currencies
				printTotalNetWithOtherCurrency(documentDataProvider.getTotalWithOtherCurrencyLiteral(), 
												documentDataProvider.getTotalNetWithOtherCurrency(), pm);
				
				// Print the exchange rate
				printExchangeRate(documentDataProvider.getExchangeRate(), pm);
			}
			
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	private void printExchangeRate(String exchangeRate, PrinterManager pm) throws MalformedLineException {
		int totalNumCols=pm.getTotalNumCols();
		
		// A blank line separates the rate, printed in bold, from the total above.
		pm.addEmptyLine(' ');
		pm.add(exchangeRate, totalNumCols, Alignment.LEFT, boldFormat);
	}

	private void addLineSpace(PrinterManager pm){
		pm.addEmptyLine(' ');
	}

	/**
	 * Adds the given number of blank lines; zero or a negative count adds none.
	 */
	private void addEmptyLines(PrinterManager pm, int lines){
		for(int i=0; i<lines; i++)
			pm.addEmptyLine(' ');
	}

	/**
	 * Bold, right-aligned pair in two thirds and a third plus remainder.
	 */
	private void printTotalNetWithOtherCurrency(String totalNetWithOtherCurrencyLiteral, String totalNetWithOtherCurrency, PrinterManager pm) throws MalformedLineException {
		int totalNumCols=pm.getTotalNumCols();
		int unitaryWidth=totalNumCols / 3;
		
		printTwoValueRow(totalNetWithOtherCurrencyLiteral, totalNetWithOtherCurrency, unitaryWidth*2, unitaryWidth+totalNumCols%3, 
							Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, pm);
	}

	/**
	 * Prints the provider's written total text after a dashed rule, wrapped at word boundaries to
	 * the printer width.
	 */
	private void printTotalNetWritted(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		
		pm.addEmptyLine('-');
		
		String[] lines=StringUtils.splitByLengthAndWords(documentDataProvider.totalNetWrittenAmount(), pm.getTotalNumCols());
		for(String line: lines){
			pm.add(line, pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
		}
	}

	/**
	 * Adds the rounding row only when the total was rounded, using the third-plus-8 split.
	 */
	private void printRounding(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		if(documentDataProvider.hasTotalRounding()){
			int totalWidth = pm.getTotalNumCols();
			int roundingWidth = totalWidth / 3 + (totalWidth % 3) + 8;
			printTwoValueRow(documentDataProvider.getRoundingLiteral(), documentDataProvider.getRoundingAmount(), roundingWidth, totalWidth - roundingWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
		}
	}

	/**
	 * One row per payment-mean charge or discount, label in two thirds plus remainder and amount
	 * in a third.
	 */
	private void printPaymentMeanChargeDiscounts(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {

		int totalWidth=pm.getTotalNumCols();
		int unitaryWidth=totalWidth / 3;
		int restWidth=totalWidth % 3;

		for(DataProviderKeyValue chargeDiscount: documentDataProvider.getPaymentMeanChargeDiscountsList())
			printTwoValueRow(chargeDiscount.getKey(), chargeDiscount.getValue(), unitaryWidth*2 + restWidth, unitaryWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
	}

	/**
	 * Automatic tip amount with a plus sign, then the total to pay in big size, between blank
	 * lines.
	 */
	private void printSubtotalAutomaticTip(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		int totalWidth=pm.getTotalNumCols();
		int unitaryWidth=totalWidth / 3;
		int restWidth=totalWidth % 3;

		pm.addEmptyLine(' ');
		printTwoValueRow(
				documentDataProvider.getAutomaticTipLiteral(),
				"+"+documentDataProvider.getAutomaticTipAmount(),
				unitaryWidth*2, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
		printTwoValueRow(
				MsgCloud.getMessage("TotalToPay", documentDataProvider.getDocumentLanguageId()),
				documentDataProvider.getTotalPlusAutomaticTipAmount(),
				unitaryWidth*2, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, bigSizeFormat, bigSizeFormat, pm);
		pm.addEmptyLine(' ');
	}

        /**
         * Adds blank tip and total lines of underscores, except for Colombia and Paraguay, then
         * two dotted rules around four blank lines and the localized agreement text, right-aligned
         * and wrapped. The tip label is the additional-tip one when a service charge or a tip
         * already exists.
         */
        private void printSpaceToDefineTip(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
        int unitaryWidth1=pm.getTotalNumCols() / 3;					// word
        int unitaryWidth2=pm.getTotalNumCols() / 3;					// amount
        int restWidth=pm.getTotalNumCols() % 3;

        pm.addEmptyLine(' ');

        if(!documentDataProvider.isColombia() && !documentDataProvider.isParaguay()){
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<unitaryWidth2-1; i++) sb.append('_');

			pm.addEmptyLine(' ');
			printThreeValueRow("",
					MsgCloud.getMessage(
							(documentDataProvider.hasServiceCharge() || documentDataProvider.existAnyTip() ? "AdditionalTip" : "Tip" ), documentDataProvider.getDocumentLanguageId()).toUpperCase(),
					sb.toString(), unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
					normalFormat, normalFormat, normalFormat, pm);

			pm.addEmptyLine(' ');
			printThreeValueRow("",
					MsgCloud.getMessage("Total", documentDataProvider.getDocumentLanguageId()).toUpperCase(),
					sb.toString(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
					normalFormat, normalFormat, normalFormat, pm);
		}
		pm.addEmptyLine(' ');

		pm.addEmptyLine('.');
		addEmptyLines(pm, 4);
		pm.addEmptyLine('.');

		String agreeToPayMessage = MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove", documentDataProvider.getDocumentLanguageId());
		// The agreement text wraps to the printer width and each piece is right aligned.
		String [] lines = StringUtils.splitByLengthAndWords(agreeToPayMessage, pm.getTotalNumCols());
		for(String line: lines)
			pm.add(line, pm.getTotalNumCols(), Alignment.RIGHT, normalFormat);

		pm.addEmptyLine(' ');
	}

	/**
	 * Heading, dashed rule and up to three suggested tip rows, each with its percentage label left
	 * and amount right in thirds, the first cell taking the remainder.
	 */
	private void printSuggestedTip(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		// Print suggested tip
		pm.addEmptyLine(' ');
		int unitaryWidth1=pm.getTotalNumCols() / 3;					// word
		int unitaryWidth2=pm.getTotalNumCols() / 3;					// amount
		int restWidth=pm.getTotalNumCols() % 3;
		pm.add(MsgCloud.getMessage("SuggestedTip", documentDataProvider.getDocumentLanguageId()), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
		pm.addEmptyLine('-');
		if(documentDataProvider.printTipPercentage1())
			printThreeValueRow(documentDataProvider.getTipPercentage1().getKey(), "",
					documentDataProvider.getTipPercentage1().getValue(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, pm);
		if(documentDataProvider.printTipPercentage2())
			printThreeValueRow(documentDataProvider.getTipPercentage2().getKey(),"",
					documentDataProvider.getTipPercentage2().getValue(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, pm);
		if(documentDataProvider.printTipPercentage3())
			printThreeValueRow(documentDataProvider.getTipPercentage3().getKey(),"",
					documentDataProvider.getTipPercentage3().getValue(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, pm);
		pm.addEmptyLine(' ');
	}

    /**
     * Prints a header row and one row per payment mean when there are payment means and prices are
     * shown. Cells are thirds, or quarters when a tip exists and the spare literal is set, the
     * last cell taking the remainder. The layout per mean is chosen in order: Colombia and
     * Paraguay, tip with spare column, tip with a non-empty tip value, spare column only, else
     * name and amount. Names longer than a cell are split by getName over several rows.
     */
    private void printPaymentMeans(DocumentDataProvider provider, PrinterManager printerManager)
    {
        int cols = (printerManager.getTotalNumCols());
        int colsValue = (cols / 3);
        int lastColValue = colsValue + (cols % 3);

        if (provider.existAnyTip() && !provider.getSpareLiteral().isEmpty())
        {
            colsValue = (cols / 4);
            lastColValue = colsValue + (cols % 4);
        }

        try
        {
            if (provider.hasPaymentMeans() && !provider.mustHidePrice())
            {
                String receivedLiteral = provider.getTenderedLiteral();
                String tipLiteral = provider.getTipLiteral();
                String spareLiteral = provider.getSpareLiteral();

                printerManager.addEmptyLine(' ');

                // The header row follows the same case order as the rows below.
                if (provider.isColombia() || provider.isParaguay())
                    printThreeValueRow("", "", receivedLiteral, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                else if (provider.existAnyTip() && !provider.getSpareLiteral().isEmpty())
                    printFourValueRow("", spareLiteral, tipLiteral, receivedLiteral, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
                else if (provider.existAnyTip())
                {
                    String tip = tipLiteral;
                    // Honduras blanks the tip heading.
                    if (provider.isHonduras())
                        tip = "";
                    printThreeValueRow("", tip, receivedLiteral, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                }
                else if (!provider.getSpareLiteral().isEmpty())
                {
                    printThreeValueRow("", spareLiteral, receivedLiteral, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                }

                for (DataProvider4FieldValue paymentMean : provider.getPaymentMeans())
                {
                    String textValue1 = paymentMean.getField1();
                    String textValue2 = (paymentMean.getField2());
                    String textValue3 = (paymentMean.getField3());
                    String textValue4 = (paymentMean.getField4());

                    if (provider.isColombia() || provider.isParaguay())
                    {
                        // Each pass prints one word-bounded piece of the name and removes it,
                        // until the rest fits one cell; the last piece shares its row with the
                        // amounts.
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printThreeValueRow("", name, "", colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.trim().substring(name.length());
                        }
                        printThreeValueRow("", textValue1, textValue2, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else if (provider.existAnyTip() && !provider.isHonduras() && !provider.getSpareLiteral().isEmpty())
                    {
                        // Cells are filled as name, field 4, field 3 and field 2, under the spare,
                        // tip and received headings.
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printFourValueRow(name, "", "", "", Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.trim().substring(name.length());
                        }
                        printFourValueRow(textValue1, textValue4, textValue3, textValue2, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else if (provider.existAnyTip() && !(textValue3.isEmpty()) && !provider.isHonduras())
                    {
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printThreeValueRow(name, "", "", colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.trim().substring(name.length());
                        }
                        // Tip layout: name, field 3 under the tip heading and field 2 under the
                        // received heading.
                        printThreeValueRow(textValue1, textValue3, textValue2, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else if (!provider.getSpareLiteral().isEmpty())
                    {
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printThreeValueRow(name, "", "", colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.trim().substring(name.length());
                        }
                        // Spare layout: field 4 under the spare heading and field 2 under the
                        // received heading.
                        printThreeValueRow(textValue1, textValue4, textValue2, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else
                    {
                        // Without tip or spare columns the name may use two cells before it is
                        // split, while each split piece is cut at one cell's width.
                        int colsValuePrice = colsValue * 2;

                        while (textValue1.length() > colsValuePrice)
                        {
                            String name = getName(textValue1, colsValue);

                            printTwoValueRow(name, "", colsValuePrice, lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.trim().substring(name.length());
                        }
                        printTwoValueRow(textValue1, textValue2, colsValuePrice, lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }

                    // Each payment mean's dynamic fields print right after its row when using a
                    // fiscal printer.
                    if (provider.isUsingFiscalPrinter)
                    {
                        for (DynamicTable data : paymentMean.dynamicTables)
                        {
                            List<DynamicField> dynamicFields = data.getAvailableFields();

                            if ((!dynamicFields.isEmpty()))
                            {
                                for (DynamicField dynamicField : dynamicFields)
                                {
                                    if (dynamicField.getValueText() != null)
                                    {
                                        if (dynamicField.mustPrint() && !dynamicField.getValueText().equals(""))
                                            printerManager.add(dynamicField.getLabel() + ": " + dynamicField.getValueText().toString(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                                    }
                                }
                            }

                        }
                    }
                }

                //Adds the currency information table
                if (provider.isCostaRica() && provider.hasPaymentMeansWithOtherCurrencies)
                {
                    // Costa Rica adds fixed-label exchange rate and conversion rows when any
                    // payment used another currency.
                    printerManager.addEmptyLine(' ');

                    printTwoValueRow("Tipo cambio", provider.exchangeRateInfo, colsValue, colsValue + lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    printTwoValueRow("Conversi\u00f3n", provider.exchangeConversion, colsValue, colsValue + lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                }

            }
        }
        catch (MalformedLineException ex)
        {
            handleMalformedException(ex);
        }
    }

    /**
     * Takes the first colsValue characters of the trimmed text and, if that piece contains a space
     * and does not end with one, cuts it back to the last space. With 16 columns "MASTERCARD
     * CONTACTLESS" gives "MASTERCARD CONTA", cut to "MASTERCARD"; the caller then keeps "
     * CONTACTLESS", 12 characters, which fits. The trimmed text must be at least colsValue
     * characters long.
     */
    private String getName(String textValue1, int colsValue)
    {
        String name = textValue1.trim().substring(0, colsValue);

        if(!(name.contains(" ")) || (name.endsWith(" ")))
            return name;
        else
        {
            name = name.substring(0, name.lastIndexOf(" "));
            return name;
        }
    }

    /**
     * Adds the document QR, the delivery QR (only when the document has positive lines) and the
     * subtotal QR as large images, each followed by two blank lines. The first two are skipped for
     * cash transactions; none is printed for kinds 19, 20 and 21 or document type 31.
     */
    private void printQRs(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if ((provider.getDocument().getDocumentKind() != 19) &&
                (provider.getDocument().getDocumentKind() != 20)&&
                (provider.getDocument().getDocumentKind() != 21) &&
                (provider.getDocument().getHeader().documentTypeId != 31))
        {
            if (!provider.isCashTransaction() && provider.hasQrCode())
            {
                printerManager.addLargeImage(provider.getQrCodeImageInfo());
                addEmptyLines(printerManager, 2);
            }

            if (!provider.isCashTransaction() && provider.hasDeliverQRCode() && provider.getDocument().hasPositiveLines())
            {
                printerManager.addLargeImage(provider.getDeliverQRCodeImageInfo());
                addEmptyLines(printerManager, 2);
            }

            if (provider.hasSubtotalQRCode())
            {
                printerManager.addLargeImage(provider.getSubtotalQRCodeImageInfo());
                addEmptyLines(printerManager, 2);
            }

        }
    }

    /**
     * Only kind 1 documents that have the barcode; a null image adds nothing.
     */
    private void printEAN13Barcode(DocumentDataProvider provider, PrinterManager printerManager) {
            if (provider.getDocument().getDocumentKind() == 1 && provider.hasEAN13Barcode()){
                ImageInfo image = provider.getEAN13BarcodeImageInfo();

                if (image != null) {
                    printerManager.addLargeImage(image);
                }
            }
    }

    /**
     * Same rule as the EAN-13 barcode: kind 1 documents with an image only.
     */
    private void printsQRCodeWithLines(DocumentDataProvider provider, PrinterManager printerManager) {
        if (provider.getDocument().getDocumentKind() == 1 && provider.hasQRCodeWithLines()){
            ImageInfo image = provider.getQRCodeWithLinesImageInfo();

            if (image != null) {
                printerManager.addLargeImage(image);
            }
        }
    }

    /**
     * For each coupon: a paper cut, the second observation text big and centered, the third normal
     * and left-aligned, each wrapped and followed by a blank line when present, then the coupon's
     * EAN image when there is one. Cash transactions print no coupons.
     */
    private void printCoupons(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (!provider.isCashTransaction() && provider.hasCoupons())
        {
            try
            {
                for (DocumentCoupon coupon : provider.getCoupons())
                {
                    printerManager.cutPaper();

                    if (coupon.getObservations2() != null)
                    {
                        String[] observations = StringUtils.splitByLengthAndWords(coupon.getObservations2(), printerManager.getTotalNumCols());

                        for (String obs : observations)
                            printerManager.add(obs, printerManager.getTotalNumCols(), Alignment.CENTER, bigSizeFormat);

                        printerManager.addEmptyLine(' ');
                    }

                    if (coupon.getObservations3() != null)
                    {
                        String[] observations = StringUtils.splitByLengthAndWords(coupon.getObservations3(), printerManager.getTotalNumCols());

                        for (String obs : observations)
                            printerManager.add(obs, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

                        printerManager.addEmptyLine(' ');
                    }

                    ImageInfo image = provider.getCouponEanCodeImageInfo(coupon);
                    if (image != null)
                        printerManager.addLargeImage(image);
                }
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }
    }

    /**
     * Two lists under the same localized heading. Document promotions are shown unless they carry
     * points while the document has earned points, and only when the promotion accepts the
     * document type, with the amount with or without taxes. Line promotions are shown only when
     * the document earned no points, their card points balance negated for document types 3 and 4.
     * Both split the width in halves, odd column on the right.
     */
    private void printPromotions(DocumentDataProvider provider, PrinterManager printerManager)
    {
        boolean points = provider.getDocument().hasEarnedPoints();

        if (!provider.isCashTransaction() && provider.hasPromotions())
        {
            try
            {
                int halfPrice = (printerManager.getTotalNumCols() / 2);
                int colOffset = printerManager.getTotalNumCols() % 2;

                List<DocumentPromotion> promotions = provider.getPromotions();
                List<DocumentPromotion> documentPromotions = new ArrayList<>();
                for (DocumentPromotion promotion : promotions)
                    if ((!(promotion.getPoints() > 0 && points)) && promotion.showPromotionForDocument(provider.getDocument().getHeader().documentTypeId, provider.isMixAndMatchApplied))
                        documentPromotions.add(promotion);

                if (!documentPromotions.isEmpty())
                {
                    printerManager.addEmptyLine(' ');
                    printerManager.add(MsgCloud.getMessage("AppliedPromotions", provider.getDocumentLanguageId()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

                    for (DocumentPromotion promotion : documentPromotions)
                    {
                        String value = provider.isTaxIncluded() ? promotion.getFormattedAmountWithTaxes() : promotion.getFormattedAmount();
                        printTwoValueRow(promotion.getTextToPrint(), value, halfPrice, halfPrice + colOffset, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }
                }
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }

        if (!provider.isCashTransaction() && provider.hasLinePromotions() && !points)
        {
            try
            {
                int halfPrice = (printerManager.getTotalNumCols() / 2);
                int colOffset = printerManager.getTotalNumCols() % 2;

                printerManager.addEmptyLine(' ');
                printerManager.add(MsgCloud.getMessage("AppliedPromotions", provider.getDocumentLanguageId()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

                for (DocumentLinePromotion promotion : provider.getLinePromotions())
                {
                    if (promotion.showLinePromotionForDocument(provider.getDocument().getHeader().documentTypeId, provider.isMixAndMatchApplied))
                    {
                        String value = (provider.getDocument().getHeader().documentTypeId == 3 ||
                                provider.getDocument().getHeader().documentTypeId == 4) ?
                                "-" + pointsFormat.format(promotion.getPointsCardBalance()) : pointsFormat.format(promotion.getPointsCardBalance());
                        printTwoValueRow(promotion.getTextToPrint(), value, halfPrice, halfPrice + colOffset, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }
                }
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }
    }

    /**
     * Prints up to three subtotal payment mean rows, each only when set, right aligned in halves.
     */
    public void printSubTotalPaymentMeans(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.printSubtotalPaymentMeans)
        {
            try
            {
                int halfPrice = (printerManager.getTotalNumCols() / 2);
                int colOffset = printerManager.getTotalNumCols() % 2;

                if (provider.subtotalPaymentMean1 != null)
                    printTwoValueRow(provider.subtotalPaymentMean1.getKey(), provider.subtotalPaymentMean1.getValue(), halfPrice, halfPrice + colOffset, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

                if (provider.subtotalPaymentMean2 != null)
                    printTwoValueRow(provider.subtotalPaymentMean2.getKey(), provider.subtotalPaymentMean2.getValue(), halfPrice, halfPrice + colOffset, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

                if (provider.subtotalPaymentMean3 != null)
                    printTwoValueRow(provider.subtotalPaymentMean3.getKey(), provider.subtotalPaymentMean3.getValue(), halfPrice, halfPrice + colOffset, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }
    }

    /**
     * Receipt lines need the provider's print flag and prices that are shown.
     */
    private void printReceiptLines(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.isPrintReceiptLines() && provider.hasReceiptLines() && !provider.mustHidePrice())
            printDataProviderReceiptLines(printerManager, provider.getReceiptLines());
    }

    private void printDocumentReceiptLines(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.hasDocumentReceiptLines())
            printDataProviderReceiptLines(printerManager, provider.getDocumentReceiptLines());
    }

    private void printDocumentHeaderReceiptLines(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.hasDocumentHeaderReceiptLines())
            printDataProviderReceiptLines(printerManager, provider.getDocumentHeaderReceiptLines());
    }

    /**
     * Adds a blank line, then each receipt line: text equal to "[CUT_PAPER]" becomes a paper cut,
     * other text is added with its own format codes, and a line with no text but an image adds the
     * image. Text whose codes include DOUBLE_WIDTH or BIG_SIZE is followed by a blank line, two
     * when both are present.
     */
    private void printDataProviderReceiptLines(PrinterManager printerManager, List<DataProviderReceiptLine> receiptLinesFooter)
    {
        try
        {
            printerManager.addEmptyLine(' ');
            for (DataProviderReceiptLine row : receiptLinesFooter)
            {
                if (row.getStringValue() != null)
                {
                    if (row.getStringValue().equals("[CUT_PAPER]"))
                        printerManager.cutPaper();
                    else
                    {
                        String formatsString = row.getFormatCodes();
                        // The format string becomes format codes through CodeFormatter and is kept
                        // as text for the blank-line tests below.
                        printerManager.add(row.getStringValue(), printerManager.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(formatsString));

                        if (formatsString.contains("DOUBLE_WIDTH"))
                            printerManager.addEmptyLine(' ');

                        if (formatsString.contains("BIG_SIZE"))
                            printerManager.addEmptyLine(' ');
                    }
                }
                else if (row.getImageInfoValue() != null)
                    printerManager.addLargeImage(row.getImageInfoValue());
            }
        }
        catch (MalformedLineException ex)
        {
            handleMalformedException(ex);
        }
    }

    @Override
    public void onException(Exception e) {
    }

    /**
     * Prints one bonus per unit of each bonus line, numbered from 1: a line of 3 units prints
     * bonuses 1, 2 and 3.
     */
    private void printDocumentBonus(DocumentDataProvider provider, PrinterManager printerManager)
    {
        try
        {
            for (DocumentLine line : provider.getBonusLines())
            {
                for (int i = 1; i <= line.getUnits(); i ++)
                    printBonus(line, i, provider, printerManager);
            }
        }
        catch (MalformedLineException ex)
        {
            handleMalformedException(ex);
        }
    }

    /**
     * Bonus piece: heading and description in extra big size, the QR image built for this line and
     * index, the expiry date and a cut. Nothing is added when buildBonusImageInfoQR returns null.
     */
    private void printBonus(DocumentLine line, int i, DocumentDataProvider provider, PrinterManager printerManager) throws MalformedLineException
    {
        ImageInfo image = provider.buildBonusImageInfoQR(line, i);

        if (image != null)
        {
            printerManager.add(MsgCloud.getMessage("BonusSingular", provider.getDocumentLanguageId()).toUpperCase(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.EXTRA_BIG_SIZE);
            printerManager.add(line.getDescription(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.EXTRA_BIG_SIZE);

            printerManager.addLargeImage(image);

            printerManager.add(MsgCloud.getMessage("Expires", provider.getDocumentLanguageId()) + ": " + provider.getBonusExpirationDateFormatted(line), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
            printerManager.cutPaper();
        }
    }

    private void printMeasure(DocumentDataProvider provider, DataProviderDocLineValue item, PrinterManager printerManager) throws MalformedLineException
    {
        // measures are only printed with a distribution license
        if (provider.getConfiguration().isDistributionLicense() && item.measureInfo != null && !item.measureInfo.isEmpty())
        {
            int cols = printerManager.getTotalNumCols();
            printerManager.add(item.measureInfo, cols, Alignment.LEFT, normalFormat);
        }
    }

    /**
     * One row per serial or batch entry after a 2-column cell, in two thirds plus remainder minus
     * 2 and a third: 48 columns give 30 and 16. Serial numbers show units in parentheses when not
     * 1; batches prefix the units, up to three decimals, when not 1, as in "2.5 x" before the
     * batch literal.
     */
    private void printSerialNumbers(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager printerManager) throws MalformedLineException
    {
        int cols = printerManager.getTotalNumCols();
        int col1 = (cols / 3);

        for (DocumentLineSerialNumber sn : value.getLineSerialNumbers())
        {
            String literal;

            // Entries without a batch number print as serial numbers, the rest as batches.
            if (sn.getBatchNumber().isEmpty())
            {
                literal = MsgCloud.getMessage("SerialNumberShort", provider.getDocumentLanguageId()) + " " + sn.getSerialNumber();
                if (sn.units != 1)
                    literal += " (" + (new DecimalFormat("#.##").format(sn.units)) + MsgCloud.getMessage("Qty", provider.getDocumentLanguageId()).toLowerCase() + ")";
            }
            else
            {
                if (sn.units == 1)
                    literal = MsgCloud.getMessage("Batch") + " " + sn.getBatchNumber();
                else
                    literal = (new DecimalFormat("#.###")).format(sn.units) + " x " + MsgCloud.getMessage("Batch") + " " + sn.getBatchNumber();
            }

            printerManager.add("", 2, Alignment.LEFT, normalFormat);
            printTwoValueRow(literal, "", col1 * 2 + cols % 3 - 2, col1, printerManager);
        }
    }

    /**
     * Writes the message to standard output; the calling section stops at the failing line but the
     * print job goes on. Null exceptions or messages print nothing.
     */
    private void handleMalformedException(MalformedLineException ex)
    {
        if ((ex!=null) && (ex.getMessage()!=null))System.out.println(ex.getMessage());
    }

}
