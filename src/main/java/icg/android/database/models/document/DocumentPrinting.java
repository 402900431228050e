package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.image.ImageInfo;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Builds a receipt in the printer buffer and sends it. Every public entry point closes the printer
 * before returning and reports DeviceException failures through PrintResult instead of throwing
 * them.
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {

    /**
     * Formats with up to two decimals and no trailing zeros: 2.50 gives "2.5", 3.0 gives "3" and
     * 1.236 gives "1.24". DecimalFormat is not synchronized, so this shared instance must not be
     * used by several print threads at once.
     */
    public static final DecimalFormat pointsFormat = new DecimalFormat("0.##");

    private OnPrinterListener listener;

    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    public void printDocumentAsync(final DocumentDataProvider dataProvider, final IConfiguration configuration, final Document document, final PrinterManager printer) {

        // This returns at once, so the result only reaches the caller through the listener.
        Thread printThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // Async printing always cuts paper. The sound index comes from the default printer
                // configuration, which is read on the worker thread.
                PrintResult result = printTask(dataProvider, printer, true, configuration.getDefaultPrinter().playSoundIndex);

                // The listener is read when printing ends and is called on the worker thread, not
                // on the caller's thread. A listener set after the call still receives the result.
                if (listener != null)
                    listener.onPrintFinished(result);

            }
        };

        printThread.start();

    }

    /**
     * This runs on the caller's thread. The caller chooses whether to cut paper and which sound to
     * play; an index of 0 or less plays none.
     */
    public PrintResult printDocumentSync(final DocumentDataProvider dataProvider, final IConfiguration configuration, final Document document, final PrinterManager printer, boolean cutPaper, int playSoundIndex) {
        return printTask(dataProvider, printer, cutPaper,  playSoundIndex);
    }

    /**
     * Prints pre-rendered images. Each image gets its own sound and cut, and the reserve lists
     * follow the first image only, each with a cut but no sound. Example with two images and one
     * reserve image: image 0, sound, cut, reserve image, cut, image 1, sound, cut.
     */
    public PrintResult printDocumentGraphicMode(final DocumentDataProvider dataProvider, List<ImageInfo> imageList,
                                                List<ImageInfo> reservePrintImageList,
                                                List<ImageInfo> reservePrintAndKitchenImageList,
                                                PrinterManager printer, final boolean cutPaper, final int playSoundIndex) {

        PrintResult result = new PrintResult();

        try {
            // With a null printer or image list nothing is sent and the result gets no status. An
            // empty image list still sends an empty buffer and reports PRINT_OK.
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
                result.setPrintStatus(PrintStatus.PRINT_OK);
            }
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
                if (printer != null)
                    printer.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    /**
     * Sends only a paper cut and then closes the printer. A null printer yields a result with no
     * status set.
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

    private PrintResult printTask(DocumentDataProvider dataProvider, PrinterManager printer, boolean cutPaper, int playSoundIndex) {

        PrintResult result = new PrintResult();

        try {

            // In fiscal-receipt-only mode with any receipt lines present, the header receipt
            // lines, header blocks and shop header are skipped here. Only the receipt lines in the
            // branch below are printed.
            if (!(dataProvider.onlyPrintFiscalReceipt&&(dataProvider.hasReceiptLines() || dataProvider.hasDocumentReceiptLines() || dataProvider.hasDocumentHeaderReceiptLines() ))) {
                // Fewer than 30 header receipt lines are printed inline at the top of the ticket.
                // Longer lists are left for the queue that runs after the main buffer is sent.
                if(dataProvider.hasDocumentHeaderReceiptLines()&&dataProvider.getDocumentHeaderReceiptLines().size()<30){
                    printDocumentHeaderReceiptLines(dataProvider, printer);
                }

                if (!dataProvider.isGiftDocument()) {
                    printBlockToPrintOnHeader(dataProvider, printer);
                }

                printShopHeader(dataProvider, printer);
            }

            if (dataProvider.onlyPrintFiscalReceipt&&(dataProvider.hasReceiptLines() || dataProvider.hasDocumentReceiptLines() || dataProvider.hasDocumentHeaderReceiptLines() )){
                printDocumentHeaderReceiptLines(dataProvider, printer);
                printReceiptLines(dataProvider, printer);
                printDocumentReceiptLines(dataProvider, printer);
            }else if(dataProvider.isDocVoucherExtracted()){
                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
                printDocumentVoucher(dataProvider, printer);

                if (dataProvider.isSubTotal())
                    printTotalNetWithOtherCurrencies(dataProvider, printer);
                else printTotalNetWithOtherCurrencyAndExchangeRate(dataProvider, printer);

                if (!dataProvider.isGiftDocument()){
                    printBlockToPrint(dataProvider, printer);
                }else{
                    printGiftIsNotInvoiceLiteral(dataProvider, printer);
                }

                printReceiptLines(dataProvider, printer);
                printDocumentReceiptLines(dataProvider, printer);

            }
            else if (dataProvider.isOrderTicket()) {

                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
                printDocumentHeader(dataProvider, printer);
                printDocumentLines(dataProvider, printer);
                printDocumentLineTax(dataProvider, printer);
                printBlockToPrint(dataProvider, printer);

            } else {

                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeHeaderLines());
                printDocumentHeader(dataProvider, printer);

                if(!dataProvider.isDontPrintCustomerData()){
                    printCustomer(dataProvider, printer);
                }

                printProvider(dataProvider, printer);
                printDocumentLines(dataProvider, printer);

                // With mix-and-match applied, promotions are printed before the subtotal.
                if(dataProvider.isMixAndMatchApplied||dataProvider.hasOffers())
                    printPromotions(dataProvider, printer);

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

                if (dataProvider.expirationDebtDate != null)
                    printExpirationDate(dataProvider, printer);

                if (dataProvider.isPrintCateringReceipt()) {
                    printCateringReceiptLines(dataProvider, printer);
                }

                if (dataProvider.isGiftDocument()){
                    ReceiptFieldPrinting.printGiftTicketFreeLines(dataProvider, printer, dataProvider.getDesignGiftTicketLines());
                }

                if (dataProvider.hasToPrintGratuity())
                    printGratuity(dataProvider, printer);

                //free lines
                ReceiptFieldPrinting.printReceiptFreeLines(dataProvider, printer, dataProvider.getDesignFreeBottomLines());

                if (dataProvider.hasFreeLines()&&(dataProvider.isDelivery()||dataProvider.isTakeAway())) {
                    printFreeLines(dataProvider, printer);
                }

                printServiceNumber(dataProvider, printer);

                ImageInfo footerImage = dataProvider.getFooterImageInfo();
                if (footerImage != null) {
                    printer.addLargeImage(footerImage);
                }

                printQRs(dataProvider, printer);

                printEAN13Barcode(dataProvider, printer);

                printsQRCodeWithLines(dataProvider, printer);

                printCoupons(dataProvider, printer);

                printReceiptLines(dataProvider, printer);

                // This uses the same 30-line split as the header receipt lines. Short lists go
                // inline at the end of the ticket and longer ones go to the queue below.
                if(dataProvider.hasDocumentReceiptLines()&&dataProvider.getDocumentReceiptLines().size()<30){
                    printDocumentReceiptLines(dataProvider, printer);

                }
            }


            //did the user chose to play a sound on print?
            if (playSoundIndex>0) {
                printer.addPlaySound(playSoundIndex);
            }

            //did the user chose to add a paper cut?
            if (cutPaper)
                printer.cutPaper();

            // Bonus lines are added after the sound and the paper cut, so they come out below the
            // cut rather than on the ticket itself.
            if (dataProvider.hasBonusLines()) {
                printDocumentBonus(dataProvider, printer);
            }

            //now send the buffer to the printer
            printer.sendBufferToPrinter(true);

            //long receipt line lists are printed in chunks by a queue
            if((dataProvider.hasDocumentReceiptLines()||dataProvider.hasDocumentHeaderReceiptLines())){

                // Lists of 30 or more lines are not added to the main buffer above. They go to the
                // printer afterwards through a DocumentReceiptLineQueue, and the queue's result
                // replaces the one built here.
                if(dataProvider.hasDocumentHeaderReceiptLines()&&dataProvider.getDocumentHeaderReceiptLines().size()>=30){
                    result = new DocumentReceiptLineQueue(printer, dataProvider.getDocumentHeaderReceiptLines()).start();
                }
                if(dataProvider.hasDocumentReceiptLines()&&dataProvider.getDocumentReceiptLines().size()>=30) {
                    result = new DocumentReceiptLineQueue(printer, dataProvider.getDocumentReceiptLines()).start();
                } else {
                    result.setPrintStatus(PrintStatus.PRINT_OK);
                }

            } else {
                result.setPrintStatus(PrintStatus.PRINT_OK);
            }


        } catch (DeviceException ex) {
            // NO_PAPER_DETECTED and COVER_OPEN both map to NO_PAPER. Any other error code leaves
            // the result without a status set here. Exceptions other than DeviceException
            // propagate after the printer is closed.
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
                // printTask requires a non-null printer. Close failures are ignored so they cannot
                // replace the print result.
                printer.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    public PrintResult printReceiptLinesTask(DocumentDataProvider dataProvider, PrinterManager printer) {

        PrintResult result = new PrintResult();

        try {
            // Receipt lines are extracted before printing. Unlike printTask, this path prints them
            // inline whatever their count.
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

}
