package icg.android.print;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import icg.android.cashcount.cashCountViewer.generator.CCGeneratorHelper;
import icg.android.cashcount.cashCountViewer.generator.CashCountGenerator;
import icg.android.database.models.CouponPrinting;
import icg.android.database.models.GatewayReceiptPrinting;
import icg.android.database.models.TimeClockReceiptPrinting;
import icg.android.database.models.cashCount.CashCountPrinting;
import icg.android.database.models.comprobanteDiario.CDiarioPrinting;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.dataprovider.IDataProviderImageProvider;
import icg.android.database.models.document.ConsumptionTicketPrinting;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.DocumentPrinting;
import icg.android.database.models.document.HiOfficePDFReport;
import icg.android.database.models.document.IDocumentPrinting;
import icg.android.database.models.document.IObservationPrinting;
import icg.android.database.models.document.JePowerDocumentPrinting;
import icg.android.database.models.document.JePowerObservationPrinting;
import icg.android.database.models.document.ObservationPrinting;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.label.LabelPrinting;
import icg.android.database.models.user.User;
import icg.android.device.DevicesProvider;
import icg.android.device.connections.STARTcpIpConnection;
import icg.android.device.invoice.printer.InvoicePrinter;
import icg.android.device.labels.printer.LabelsPrinterGenerator;
import icg.android.device.printer.ExternalPrinterImpl;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.device.printer.PrinterGenerator;
import icg.android.device.printer.TongLiangPrinterImpl;
import icg.android.document.print.bonus.BonusGenerator;
import icg.android.document.print.consumption.ConsumptionGenerator;
import icg.android.document.print.document.CouponGenerator;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.android.document.print.document.ObservationGenerator;
import icg.android.document.print.document.ReceiptGenerator;
import icg.android.document.print.document.VoucherGenerator;
import icg.android.document.print.test.PrintTestGenerator;
import icg.android.documentList.raw.generator.RawKitchenDocumentPrintGenerator;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.kitchenPrinters.OrderPrinterController;
import icg.android.label.LabelGenerator;
import icg.android.pdfReport.PDFReport;
import icg.android.pdfReport.PDFReportDocument;
import icg.android.pdfReport.designs.GenericA4Invoice;
import icg.android.pdfReport.designs.LaBoscanaInvoice;
import icg.android.pdfReport.designs.TestInvoice;
import icg.android.pdfReport.designs.TousInvoice;
import icg.android.reports.comprobanteDiario.generator.CDiarioGenerator;
import icg.android.reports.comprobanteDiario.generator.CDiarioGeneratorHelper;
import icg.android.timeclock.receipt.generator.TimeClockReceiptGenerator;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.AlpsT1PrinterImpl;
import icg.devices.printersabstractionlayer.printers.JePowerPrinterImpl;
import icg.devices.printersabstractionlayer.printers.TCPIPPrinterGenerator;
import icg.devices.printersabstractionlayer.printers.test.PrinterTest;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.Base64;
import icg.tpv.entities.utilities.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only the constructor and the dataProvider field belong to instances; every other member is
 * static. The constructor does not assign INSTANCE, so a caller has to build an instance and store
 * it there before any static path that reads INSTANCE.dataProvider runs, otherwise that path fails
 * with a NullPointerException.
 */
public class PrintManagement {

    /**
     * The print document model provides the data to be printed.
     */
    DocumentDataProvider dataProvider;

    
    /**
     * Constructor.
     *
     * @param _dataProvider The print document model used by the new instance.
     */
    public PrintManagement(DocumentDataProvider _dataProvider, Context context) {
        // The provider is kept as given; every later change made by the print paths, such as
        // resetExtractor, setPrintReceiptLines or setNewDocument, is applied to this same object.
        dataProvider = _dataProvider;
        // The context is handed to the provider once, here; no method in this class sets it again,
        // so it stays the one passed to the constructor for all later jobs.
        dataProvider.setContext(context);
    }

    /**
     * Shared instance whose data provider is used by the static print methods.
     */
    public static PrintManagement INSTANCE;

    /**
     * Lock around ordinary print jobs: executePrintProcess calls acquirePrinterControl before
     * running a job and notifyPrintTaskFinished in a finally block, so the release happens even
     * when the job throws.
     */
    private static PrintLocker printLocker = new PrintLocker();
    /**
     * Kitchen jobs use this lock instead of printLocker while applyPrintLockOnKitchen is false, so
     * they do not wait on jobs holding printLocker.
     */
    private static PrintLocker kitchenPrintLocker = new PrintLocker();
    /**
     * Label methods take and release this lock around each single attempt rather than around the
     * whole retry loop, so other label jobs can run between attempts.
     */
    private static PrintLocker labelsPrintLocker = new PrintLocker();
    /**
     * Keyed by kitchen situation id; the value is the wall-clock time in milliseconds before which
     * printRawDocumentToKitchen refuses that situation. An entry is written after a failed
     * connection (now plus 60 seconds), removed after a successful print, and removed by
     * mustRetryKitchenSitautionPrint once its time has passed.
     */
    private static final SparseArray<Long> unavailableSituationsRetryTime = new SparseArray<>();
    /**
     * When true, executeKitchenPrintProcess routes kitchen jobs through printLocker, so they are
     * bracketed by the same lock as the default printer's jobs; initializePrintManagement sets it
     * from the configured printers.
     */
    public static boolean applyPrintLockOnKitchen = false;

    /**
     * Number of attempts, not extra retries: the loops run i = 0, 1, 2, so a job that keeps
     * failing is tried three times and the last failure is returned.
     */
    private static final int DOCUMENT_PRINT_RETRIES = 3;
    /**
     * Threshold passed to ImageUtil.getBWImagePixels when a bitmap is turned into black and white
     * pixels for a printer.
     */
    private static final int DEFAULT_SATURATION = 200;
    /**
     * Used instead of DEFAULT_SATURATION only in printDocumentRoutine, and only when the device
     * name is exactly "Inner Printer".
     */
    private static final int INNER_PRINTER_SATURATION = 230;

    /**
     * Pause in milliseconds after a failed attempt. Most loops also pause after the third failure,
     * so a job that fails every time spends about 1.5 seconds sleeping in total.
     */
    private static final int DOCUMENT_SLEEP_TIME = 500;

    public static void setAnotherNetAmount(BigDecimal newAnotherNetAmount) {
        // Forwards to the shared provider; the second argument is always true from this entry
        // point.
        INSTANCE.dataProvider.setAnotherNetAmount(newAnotherNetAmount, true);
    }

    /**
     * Decides whether kitchen printing must share printLocker with the default printer, then
     * replaces all three locks. The flag starts true whenever a default printer and at least one
     * kitchen printer exist, and is cleared only by an online kitchen printer on the same
     * connection type as the default that is a network printer with a different IP address; the
     * loop stops there. Example: default on connection 1 at IP A, an online kitchen printer on
     * connection 1 at IP B gives false; at IP A, or only kitchen printers on other connection
     * types, gives true.
     */
    public static void initializePrintManagement(IConfiguration configuration) {
        // A null configuration leaves both values null, so the block below is skipped, the flag
        // keeps the value an earlier call left, and only the locks are recreated.
        PrinterDevice defaultPrinter = configuration == null ? null : configuration.getDefaultPrinter();
        List<PrinterDevice> kitchenPrinters = configuration == null ? null : configuration.getKitchenPrinters();
        // With no default printer or an empty kitchen list the flag is not touched at all and
        // keeps its previous value.
        if (defaultPrinter != null && kitchenPrinters != null && !kitchenPrinters.isEmpty()) {
            applyPrintLockOnKitchen = true;
            for (PrinterDevice kitchenPrinter : kitchenPrinters) {
                // Offline kitchen printers and those on a different connection type are skipped
                // and never change the flag; a matching printer on any non-network connection
                // leaves it true.
                if (!kitchenPrinter.isOffLine &&
                        kitchenPrinter.connection == defaultPrinter.connection) {
                    // connection 1: network printer, shared only when the IP address is the same
                    if (kitchenPrinter.connection == 1) {
                        // The comparison of the two address strings becomes the flag; since a
                        // false value breaks out at once, a later matching printer can never set
                        // it back to true.
                        applyPrintLockOnKitchen = kitchenPrinter.getIpAddress().equals(defaultPrinter.getIpAddress());
                    }
                    if (!applyPrintLockOnKitchen) {
                        break;
                    }
                }
            }
        }
        // New lock objects are created on every call, so whatever state the previous lock objects
        // held is dropped.
        printLocker = new PrintLocker();
        kitchenPrintLocker = new PrintLocker();
        labelsPrintLocker = new PrintLocker();
    }

    /**
     * Decodes the bytes with BitmapFactory and hands the bitmap to the overload below;
     * decodeByteArray returns null for data it cannot decode, and a null array fails on its length
     * before that.
     */
    public static PrintResult printImage(Activity activity, byte[] imageBytes, final IConfiguration configuration) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        return printImage(activity, bitmap, configuration);
    }

    /**
     * Destinations are tried in order: ExternalPrinter, then the APOS_A8 model through
     * PrintIngenico, then the TONGLIANG model; only when none applies is a PrinterManager used
     * inside a locked job. The first three return straight away without going through printLocker.
     */
    public static PrintResult printImage(final Activity activity, final Bitmap bitmap, final IConfiguration configuration) {
        PrinterDevice printerDev = configuration.getDefaultPrinter();

        if (ExternalPrinter.INSTANCE.isInitialized()) {
            return ExternalPrinter.INSTANCE.print(bitmap, activity);
        }

        if (isAposA8Printer(printerDev)) {
            return PrintIngenico.INSTANCE.printImage(bitmap);
        }

        // If TongLiangPrinterImpl.INSTANCE is null the model matches but nothing is printed here,
        // and the call falls through to the generic PrinterManager path below.
        if (isTongLiangPrinter(printerDev)) {
            if (TongLiangPrinterImpl.INSTANCE != null)
                return TongLiangPrinterImpl.INSTANCE.printImage(bitmap);
        }

        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {

                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                // The default printer is read again inside the locked job; when it is null the job
                // reports PRINT_OK without printing anything.
                PrinterDevice printerDev = configuration.getDefaultPrinter();

                if (printerDev == null) {
                    return printResult;
                }

                // Converted once before the loop, so every attempt sends the same image data.
                ImageInfo imageInfo = ImageLibrary.INSTANCE.getImageInfo(bitmap);

                for (int i = 0;i < DOCUMENT_PRINT_RETRIES;i++) {
                    // A new PrinterManager is requested on each attempt and closed in the finally
                    // block below, so a broken connection is not reused on the next try.
                    PrinterManager printer = DevicesProvider.getPrinter(activity);

                    // These exits end the loop without retrying: an uninitialized manager gives
                    // CONNECTION_FAILED with its error message or an empty string, while a missing
                    // manager or an image that could not be converted gives PRINT_OK with nothing
                    // printed. This check reads printer.isInitialized directly, so PrintIngenico's
                    // state does not count here.
                    if (printer == null || !printer.isInitialized || imageInfo == null) {
                        if (printer != null && !printer.isInitialized)
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null  ? printer.errorMessage : "");
                        else
                            return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    // The image and the cut are queued first and sendBufferToPrinter(true) sends
                    // them, so a failure while sending is reported for the whole job.
                    try {
                        printer.addLargeImage(imageInfo);
                        printer.cutPaper();
                        printer.sendBufferToPrinter(true);
                        printResult.setPrintStatus(PrintStatus.PRINT_OK);
                    } catch (DeviceException e) {
                        // Only these four error codes change the result; any other code leaves the
                        // status from before, which on the first attempt is PRINT_OK, so the check
                        // after the finally block then returns it as a success.
                        switch (e.getErrorCode()) {
                            case CONNECTION_FAILED:
                                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                                break;
                            case TCP_UNEXPECTED_FIN:
                                printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                        MsgCloud.getMessage("PleaseResetPrinter"));
                                break;
                            case PAPER_ROLL_NEAR_END:
                                printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                                printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                                break;
                            // An open cover is reported exactly like missing paper, as NO_PAPER
                            // with the PrinterWithoutPaper message.
                            case COVER_OPEN:
                            case NO_PAPER_DETECTED:
                                printResult.setPrintStatus(PrintStatus.NO_PAPER);
                                printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                                break;
                        }
                    } finally {
                        try {
                            // Errors while closing are ignored so they cannot replace the status
                            // set above.
                            printer.close();
                        } catch (DeviceException e1) {
                        }
                    }

                    // A successful attempt returns at once; otherwise the loop pauses and tries
                    // again with a fresh manager.
                    if (printResult.isPrintJobOK())
                        return printResult;

                    try {
                        // An interrupt during the pause is swallowed and the loop simply continues
                        // with the next attempt.
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }

                // Reached only after three failed attempts; the status and message are those of
                // the last attempt.
                return printResult;
            }
        });
    }

    /**
     * Prints the shop logo on the default printer without cutting the paper. The PrintResult built
     * inside the job is returned to executePrintProcess but this method is void, so callers learn
     * nothing about the outcome.
     */
    public static void printShopLogo(final Activity activity, final IConfiguration configuration) {
        executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                // The logo bytes are read from the shop before the receipt-design check below, so
                // the check runs whether or not the shop has an image.
                byte[] shopLogo = configuration.getShop().image;
                // the logo is only printed when the shop receipt design has shop property 3
                boolean hasShopProperty = configuration.getShopReceiptDesign().hasShopProperty(3);
                if (!hasShopProperty) {
                    return new PrintResult(PrintStatus.PRINT_OK, "");
                }
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
                PrinterDevice printerDev = configuration.getDefaultPrinter();

                if (printerDev == null) {
                    return printResult;
                }

                // A logo that cannot be converted to an ImageInfo makes the first attempt end as
                // PRINT_OK without printing.
                ImageInfo imageInfo = ImageLibrary.INSTANCE.getImageInfo(shopLogo);

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    PrinterManager printer = DevicesProvider.getPrinter(activity);

                    // Unlike printImage, the outer test uses the isInitialized helper, which also
                    // accepts an initialized PrintIngenico. In that case the inner test on
                    // printer.isInitialized is not reached with a false outer result, so execution
                    // goes on to the try block with a manager that is not itself initialized.
                    if (printer == null || !isInitialized(printer) || imageInfo == null) {
                        if (printer != null && !printer.isInitialized)
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                        else
                            return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    try {
                        // The ExternalPrinter check sits inside the loop, after a manager has been
                        // obtained and checked, so the printer app path also needs DevicesProvider
                        // to return a manager that passes the test above.
                        if (ExternalPrinter.INSTANCE.isInitialized()) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(shopLogo, 0, shopLogo.length);
                            // The app's own PrintResult replaces the local one, so a failure it
                            // reports triggers the same pause and retry as a device error.
                            printResult = ExternalPrinter.INSTANCE.print(bitmap, activity);
                        } else {
                            // addImage is used rather than addLargeImage, and no cut command
                            // follows, unlike printImage.
                            printer.addImage(imageInfo);
                            printer.sendBufferToPrinter(true);
                            printResult.setPrintStatus(PrintStatus.PRINT_OK);
                        }

                    } catch (DeviceException e) {
                        switch (e.getErrorCode()) {
                            case CONNECTION_FAILED:
                                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                                break;
                            case TCP_UNEXPECTED_FIN:
                                printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                        MsgCloud.getMessage("PleaseResetPrinter"));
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
                        }
                    } finally {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                    if (printResult.isPrintJobOK()) {
                        return printResult;
                    }
                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }

                return printResult;
            }
        });
    }

    /**
     * Convenience overload that allows the invoice printer whenever invoicePrinterMustBeUsed says
     * so.
     */
    public static PrintResult printDocument(final OnPrintManagementListener provider, final Document doc, final IConfiguration configuration,
                                            final boolean printReceiptLines) {
        return printDocument(provider, doc, configuration, printReceiptLines, false);
    }

    /**
     * Print a document, through the invoice printer when the configuration requires it.
     *
     * @param printReceiptLines If there are any receipt lines, they are printed after the fiscal lines of the document.
     * @param skipInvoicePrinter If true, the invoice printer is never used.
     */
    public static PrintResult printDocument(final OnPrintManagementListener provider, final Document doc, final IConfiguration configuration,
                                            final boolean printReceiptLines, final boolean skipInvoicePrinter) {
        // The invoice check comes first, so documents it claims never reach the receipt printer
        // path or its retry loop.
        if (!skipInvoicePrinter && invoicePrinterMustBeUsed(configuration, doc)) {
            return printReceiptForInvoicePrinter(provider, configuration, doc);
        } else {
            // Cuts the paper at the end and prints the document lines; skipInvoicePrinter is
            // passed on, so the seven-argument overload repeats the invoice check only when it is
            // false.
            return printDocument(provider, doc, configuration, printReceiptLines, true, true, skipInvoicePrinter);
        }
    }

    /**
     * Like the previous overload but with caller-chosen cut and line printing, and with the
     * invoice printer allowed.
     */
    public static PrintResult printDocument(final OnPrintManagementListener provider, final Document doc, final IConfiguration configuration,
                                            final boolean printReceiptLines, final boolean cutPaperAtEnd, final boolean printDocumentLines) {
        return printDocument(provider, doc, configuration, printReceiptLines, cutPaperAtEnd, printDocumentLines, false);
    }

    /**
     * Print a document, retrying when the print job fails.
     *
     * @param printReceiptLines If there are any receipt lines, they are printed after the fiscal lines of the document.
     * @param skipInvoicePrinter If true, the invoice printer is never used.
     */
    public static PrintResult printDocument(final OnPrintManagementListener provider, final Document doc, final IConfiguration configuration,
                                            final boolean printReceiptLines, final boolean cutPaperAtEnd, final boolean printDocumentLines, boolean skipInvoicePrinter) {
        // Lines are grouped only when the configuration asks for grouped sale lines and the
        // document is subtotalized and still open.
        boolean groupLines = configuration.isGroupSaleLines() && doc.getHeader().isSubTotalized && !doc.getHeader().isClosed;
        DocumentLines lines = null;
        try {
            PrinterDevice printerDev;
            Shop shop;
            if (groupLines) {
                // groupLines rewrites the document's own lines, so a clone of the original lines
                // is kept and put back in the finally block, whichever way the method exits.
                lines = doc.getLines().cloneLines();
                DocumentLineGrouper documentLineGroupper = new DocumentLineGrouper(null, null,
                        new LineCalculator(null, configuration), configuration);
                documentLineGroupper.groupLines(doc, false, true);
            }

            // On this path printReceiptForInvoicePrinter groups and restores again, starting from
            // the already grouped lines; this method's finally block runs last, so the caller
            // still gets the original lines back.
            if (!skipInvoicePrinter && invoicePrinterMustBeUsed(configuration, doc)) {
                return printReceiptForInvoicePrinter(provider, configuration, doc);
            } else {
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
                // document kind 22 is printed on the order tickets printer when there is one
                if (doc.getDocumentKind() == 22) {
                    printerDev = configuration.getOrderTicketsPrinter();

                    if (printerDev == null) {
                        printerDev = configuration.getDefaultPrinter();
                    }

					// The chosen device is stored in DevicesProvider before printDocumentRoutine
					// asks DevicesProvider for a printer.
					DevicesProvider.setPrinterDev(printerDev);
                } else {
                    printerDev = configuration.getDefaultPrinter();

                    DevicesProvider.setPrinterDev(printerDev);
                }

                // A missing printer is an ERROR with PrinterNotConfigured here, whereas several
                // other methods treat a missing default printer as PRINT_OK.
                if (printerDev == null) {
                    printResult.setPrintStatus(PrintStatus.ERROR);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNotConfigured"));
                    return printResult;
                }
                shop = configuration.getShop();

                // Each attempt is a separate locked job, so printLocker is released between
                // attempts and other jobs can run during the 500 ms pause.
                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    // Arguments: not a gift document and not catering mode; the device chosen
                    // above is passed through for width and routing decisions.
                    printResult = printDocumentRoutine(provider, doc, shop, printReceiptLines, false, cutPaperAtEnd, printDocumentLines,
                            false, printerDev, configuration);
                    if (printResult.isPrintJobOK())
                        break;

                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }
                return printResult;
            }
        } finally {
            // Only a non-empty saved clone is written back; an empty clone leaves the document as
            // grouping left it.
            if (groupLines && lines != null && !lines.isEmpty()) {
                doc.setLines(lines);
            }
        }
    }

    /**
     * Same retry loop as printDocument, but always on the default printer, in catering mode, with
     * no line grouping, no invoice printer check and no DevicesProvider.setPrinterDev call.
     */
    public static PrintResult printCateringDocument(final OnPrintManagementListener provider, final Document doc, final IConfiguration configuration,
                                                    final boolean printReceiptLines, final boolean cutPaperAtEnd, final boolean printDocumentLines) {

        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        PrinterDevice printerDev = configuration.getDefaultPrinter();

        if (printerDev == null) {
            printResult.setPrintStatus(PrintStatus.ERROR);
            printResult.setErrorMessage(MsgCloud.getMessage("PrinterNotConfigured"));
            return printResult;
        }
        Shop shop = configuration.getShop();

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            printResult = printDocumentRoutine(provider, doc, shop, printReceiptLines, false, cutPaperAtEnd, printDocumentLines,
                    true, printerDev, configuration);
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ex) {
            }
        }
        return printResult;
    }

    /**
     * Print a document.
     *
     * @param printReceiptLines If there are any receipt lines, they are printed after the fiscal lines of the document.
     */
    private static PrintResult printDocumentRoutine(final OnPrintManagementListener provider, final Document doc, final Shop shop,
                                                    final boolean printReceiptLines, final boolean isGiftDocument, final boolean cutPaperAtEnd,
                                                    final boolean printDocumentLines, final boolean isCateringMode,
                                                    final PrinterDevice printerDev, final IConfiguration configuration) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;

                try {
                    // Time slot billing lines are converted on doc2, built with new Document(doc),
                    // rather than on doc; documents without such lines are used as they are.
                    Document doc2 = doc;
                    if (doc != null && doc.existsTimeSlotBillingLines()) {
                        doc2 = new Document(doc);
                        doc2.convertTimeSlotBillingLines();
                    }

                    if (doc2 != null && shop != null) {
                        // The provider is shared by all document jobs, so it is reset and every
                        // flag is set again before extractDataFromDocument reads doc2.
                        INSTANCE.dataProvider.resetExtractor();

                        INSTANCE.dataProvider.setIDataProviderImageProvider(new ImageProvider());

                        INSTANCE.dataProvider.setPrintReceiptLines(printReceiptLines);
                        INSTANCE.dataProvider.setGiftDocument(isGiftDocument);
                        INSTANCE.dataProvider.setPrintCateringReceipt(isCateringMode);
                        INSTANCE.dataProvider.setPrintDcoumentLines(printDocumentLines);

                        INSTANCE.dataProvider.extractDataFromDocument(doc2, true, true);
                    }

                    // The printer is requested even when the document or shop is missing, so the
                    // test below can still report a connection failure.
                    printer = DevicesProvider.getPrinterWithListener(provider);

                    // The manager stored on the provider is the one the finally block closes when
                    // this job ends.
                    INSTANCE.dataProvider.printerManager = printer;

                    // these printers, and the printer app, receive the coupon and bonus bitmaps together with the document bitmaps
                    boolean isAposA8Printer = isAposA8Printer(printerDev) || isTongLiangPrinter(printerDev) || ExternalPrinter.INSTANCE.isInitialized();

                    // A missing document or shop ends the job as PRINT_OK without printing, which
                    // also stops printDocument's retry loop; an uninitialized manager ends it as
                    // CONNECTION_FAILED, which printDocument retries.
                    if (printer == null || !isInitialized(printer) || doc2 == null || shop == null) {
                        if (printer != null && !printer.isInitialized) {
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                        }
                        return new PrintResult(PrintStatus.PRINT_OK, "");
                    }
                    // JePowerPrinterImpl and AlpsT1PrinterImpl devices get
                    // JePowerDocumentPrinting; every other device, and a manager whose getPrinter
                    // is null, uses DocumentPrinting.
                    IDocumentPrinting documentPrinter;
                    if (printer.getPrinter() != null && (printer.getPrinter() instanceof JePowerPrinterImpl ||
                            printer.getPrinter() instanceof AlpsT1PrinterImpl)) {
                        documentPrinter = new JePowerDocumentPrinting();
                    } else {
                        documentPrinter = new DocumentPrinting();
                    }

                    INSTANCE.dataProvider.printerModel = printerDev.getModel();

                    if (printerDev.graphicMode) {
                        // 380 dots is kept for the APOS_A8 model and for device types other than 1
                        // and 29. Otherwise the width comes from the configured default printer
                        // (type 1) or order tickets printer (type 29), not from printerDev itself;
                        // e.g. a type 29 device while the order tickets printer is set to 576 dots
                        // renders at 576.
                        int horizontalDots = 380;

                        // device type 1: document printer, device type 29: order tickets printer
                        if(!isAposA8Printer(printerDev) && printerDev.deviceType == 1 &&
                                configuration.getDefaultPrinter() != null){
                            horizontalDots = configuration.getDefaultPrinter().horizontalDots;
                        }else if(!isAposA8Printer(printerDev) && printerDev.deviceType == 29 &&
                                configuration.getOrderTicketsPrinter() != null){
                            horizontalDots = configuration.getOrderTicketsPrinter().horizontalDots;
                        }

                        INSTANCE.dataProvider.isPrintingGraphicMode = printerDev.graphicMode;
                        // The static width is set before the generator is built and before
                        // generateDocumentImages draws the pages.
                        DocumentGeneratorHelper.setHorizontalDots(horizontalDots);
                        DocumentGenerator documentGenerator = new DocumentGenerator(provider.getContext());
                        ArrayList<Bitmap> bitmaps = new ArrayList<>(documentGenerator.generateDocumentImages(INSTANCE.dataProvider, horizontalDots));
                        List<ImageInfo> listImages = new ArrayList<>();
                        for (Bitmap bitmap : bitmaps) {
                            // Chosen per bitmap by exact match on the device name.
                            int imageSaturation = printerDev.getDeviceName().equals("Inner Printer") ?
                                    INNER_PRINTER_SATURATION : DEFAULT_SATURATION;
                            // Null bitmaps are left out of listImages but stay in bitmaps, which
                            // is the list the printer app, PrintIngenico and TongLiangPrinterImpl
                            // receive.
                            if (bitmap != null)
                                listImages.add(new ImageInfo(ImageUtil.getBWImagePixels(bitmap, imageSaturation),
                                        bitmap.getWidth(), bitmap.getHeight()));
                        }
                        // couponImages stays null when the document has no coupons, while
                        // bonusImages always starts as an empty list; printDocumentGraphicMode
                        // receives whichever value results.
                        List<ImageInfo> couponImages = null;
                        List<ImageInfo> bonusImages = new ArrayList<>();
                        if (INSTANCE.dataProvider.hasCoupons()) {
                            CouponGenerator couponGenerator = new CouponGenerator();
                            List<Bitmap> couponBitmaps = new ArrayList<>();
                            for (DocumentCoupon coupon : INSTANCE.dataProvider.getCoupons()) {
                                couponBitmaps.add(couponGenerator.generateCoupon(coupon, horizontalDots));
                            }
                            couponImages = new ArrayList<>();
                            // For ExternalPrinter, APOS_A8 and TONGLIANG the coupon bitmaps are
                            // appended after the document bitmaps so they print in the same job,
                            // and couponImages stays an empty list; other printers get them as
                            // separate ImageInfo entries.
                            if (isAposA8Printer)
                                bitmaps.addAll(couponBitmaps);
                            else {
                                for (Bitmap bitmap : couponBitmaps)
                                    couponImages.add(ImageLibrary.INSTANCE.getImageInfo(bitmap));
                            }
                        }
                        if (INSTANCE.dataProvider.hasBonusLines()) {
                            BonusGenerator bonusGenerator = new BonusGenerator();
                            // Bonus bitmaps follow the coupons in the same way, so the appended
                            // order is document pages, coupons, bonuses.
                            if (isAposA8Printer)
                                bitmaps.addAll(bonusGenerator.buildBonusBitmaps(INSTANCE.dataProvider,
                                        horizontalDots));
                            else {
                                for (Bitmap bitmap : bonusGenerator.buildBonusBitmaps(INSTANCE.dataProvider,
                                        horizontalDots))
                                    bonusImages.add(ImageLibrary.INSTANCE.getImageInfo(bitmap));
                            }
                        }

                        // ExternalPrinter is checked before the model checks, the same precedence
                        // used in the other methods.
                        if (ExternalPrinter.INSTANCE.isInitialized())
                            return ExternalPrinter.INSTANCE.print(bitmaps, provider.getContext());
                        if (isAposA8Printer(printerDev))
                            return PrintIngenico.INSTANCE.printImage(bitmaps);
                        if (isTongLiangPrinter(printerDev))
                            return TongLiangPrinterImpl.INSTANCE.printImages(bitmaps);

                        // Default graphic path: the black and white document images, the coupons
                        // and the bonuses go to the selected printing class with the cut flag and
                        // the device's sound index.
                        return documentPrinter.printDocumentGraphicMode(
                                INSTANCE.dataProvider, listImages, couponImages,
                                bonusImages, printer, cutPaperAtEnd, printerDev.playSoundIndex);
                    } else {
                        // Text mode prints from doc2, so converted time slot lines are used here
                        // as well.
                        return documentPrinter.printDocumentSync(INSTANCE.dataProvider,
                                configuration, doc2, printer, cutPaperAtEnd, printerDev.playSoundIndex);
                    }
                } finally {
                    // The manager is closed whether the job returned early, printed, or threw;
                    // close errors are ignored.
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Prints a list of receipt lines on their own under printLocker, in one attempt with no retry.
     * The shared provider is switched to a new document holding only these lines, so document data
     * it held from an earlier job is replaced.
     */
    public static PrintResult printReceiptLinesTask(Context printActivity, List<DocumentReceiptLine> receiptLines,
                                                    IConfiguration configuration) {
        final Context printActivityFinal = printActivity;
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;

                try {
                    printer = DevicesProvider.getPrinter(printActivityFinal);

                    // The manager has to pass this test even when ExternalPrinter will do the
                    // actual printing.
                    if (printer == null || !isInitialized(printer)) {
                        if (printer != null && !printer.isInitialized) {
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                        }
                        return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    // setNewDocument runs before the lines are attached through getDocument(), so
                    // the lines go onto the document it sets up.
                    INSTANCE.dataProvider.setNewDocument();

                    INSTANCE.dataProvider.setIDataProviderImageProvider(new ImageProvider());

                    INSTANCE.dataProvider.getDocument().setReceiptLines(receiptLines);

                    if (ExternalPrinter.INSTANCE.isInitialized()) {
                        // For the printer app the lines are extracted here and drawn into one
                        // bitmap.
                        INSTANCE.dataProvider.extractDocumentReceiptLines();
                        if (INSTANCE.dataProvider.hasDocumentReceiptLines()) {
                            PrinterDevice printerDev = configuration.getDefaultPrinter();
                            // Without a default printer the bitmap is 512 dots wide.
                            int paperWidth = printerDev != null ? printerDev.horizontalDots : 512;

                            Bitmap bitmap = getReceiptBitmap(INSTANCE.dataProvider.getDocumentReceiptLines(), paperWidth);
                            if (bitmap != null) {
                                return ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bitmap),
                                        printActivityFinal);
                            }
                        }
                        // No receipt lines after extraction, or a null bitmap, ends as PRINT_OK
                        // with nothing sent.
                        return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    DocumentPrinting documentPrinter = new DocumentPrinting();
                    return documentPrinter.printReceiptLinesTask(INSTANCE.dataProvider, printer);
                } finally {
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Prints payment gateway receipt lines in a single attempt, without printLocker and without
     * retries; a missing default printer returns PRINT_OK.
     */
    public static PrintResult printGatewayReceipt(final Activity activity, final List<DocumentGatewayReceiptLine> receiptLines,
                                                  final IConfiguration configuration) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        PrinterDevice printerDev = configuration.getDefaultPrinter();
        if (printerDev == null) {
            return printResult;
        }

        PrinterManager printer = null;

        try {
            printer = DevicesProvider.getPrinter(activity);

            if (printer == null || !isInitialized(printer)) {
                if (printer != null && !printer.isInitialized) {
                    return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                }
                return new PrintResult(PrintStatus.PRINT_OK, "");
            }

            GatewayReceiptPrinting receiptPrinter = new GatewayReceiptPrinting();
            INSTANCE.dataProvider.setIDataProviderImageProvider(new ImageProvider());
            // The gateway lines are converted into the provider's receipt line type, which both
            // the bitmap path and GatewayReceiptPrinting take.
            List<DataProviderReceiptLine> preparedReceiptLines = INSTANCE.dataProvider.convertReceiptLines(receiptLines);

            if (ExternalPrinter.INSTANCE.isInitialized()) {
                // The width comes from the default printer; a null bitmap skips printing and the
                // method falls through to the PRINT_OK result at the end.
                Bitmap bitmap = getReceiptBitmap(preparedReceiptLines, printerDev.horizontalDots);
                if (bitmap != null) {
                    return ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bitmap), activity);
                }
            } else {
                return receiptPrinter.printReceipt(preparedReceiptLines, printer);
            }
        } finally {
            if (printer != null) {
                try {
                    printer.close();
                } catch (DeviceException ignored) {
                }
            }
        }

        return printResult;
    }

    /**
     * Draws receipt lines into one bitmap at the given width; the printer app paths for plain and
     * gateway receipt lines use it.
     */
    private static Bitmap getReceiptBitmap(List<DataProviderReceiptLine> receiptLines, int horizontalDots) {
        ReceiptGenerator ticketGenerator = new ReceiptGenerator();
        Bitmap ticketBitmap = ticketGenerator.generateReceipt(receiptLines, horizontalDots);

        return ticketBitmap;
    }

    /**
     * Prints a voucher slip on the default printer in one attempt, without printLocker. Graphic
     * mode draws it as one bitmap through VoucherGenerator; text mode builds it line by line from
     * voucherLinesConfig, the voucher code or gift card, and the balance.
     */
    public static PrintResult printUsedVoucher(final Activity activity, final String voucherCode, final String balance, final String giftCard, final List<ReceiptDesign> voucherLinesConfig, final IConfiguration configuration) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        PrinterDevice printerDev = configuration.getDefaultPrinter();

        if (printerDev == null) {
            return printResult;
        }

        PrinterManager printer = null;

        try {
            printer = DevicesProvider.getPrinter(activity);

            if (printer == null || !isInitialized(printer)) {
                if (printer != null && !printer.isInitialized) {
                    return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                }
                return new PrintResult(PrintStatus.PRINT_OK, "");
            }
            if (printerDev.graphicMode) {
                IDocumentPrinting documentPrinter;
                if (printer.getPrinter() != null && (printer.getPrinter() instanceof JePowerPrinterImpl ||
                        printer.getPrinter() instanceof AlpsT1PrinterImpl)) {
                    documentPrinter = new JePowerDocumentPrinting();
                } else {
                    documentPrinter = new DocumentPrinting();
                }

                // The bitmap is drawn before the destination checks, so all four graphic
                // destinations print the same image.
                Bitmap bitmap = getVoucherBitmap(configuration, voucherCode, balance,
                        giftCard, voucherLinesConfig, printerDev.horizontalDots);
                if (ExternalPrinter.INSTANCE.isInitialized()) {
                    return ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bitmap), activity);
                }
                if (isAposA8Printer(printerDev)) {
                    return PrintIngenico.INSTANCE.printImage(ImageUtil.getWhiteBackgroundBitmap(bitmap));
                }
                if (isTongLiangPrinter(printerDev)) {
                    return TongLiangPrinterImpl.INSTANCE.printImage(ImageUtil.getWhiteBackgroundBitmap(bitmap));
                }
                // If the generator returns null, an empty image list is sent together with empty
                // coupon and bonus lists and the cut flag set.
                List<ImageInfo> images = new ArrayList<>();
                if (bitmap != null) {
                    images.add(new ImageInfo(ImageUtil.getBWImagePixels(bitmap, DEFAULT_SATURATION),
                            bitmap.getWidth(), bitmap.getHeight()));
                }
                return documentPrinter.printDocumentGraphicMode(
                        INSTANCE.dataProvider, images, new ArrayList<ImageInfo>(),
                        new ArrayList<ImageInfo>(), printer, true, printerDev.playSoundIndex);
            }

            Shop shop = configuration.getShop();

            try {
                // The row is split into two halves and an odd column goes to the right half: with
                // 42 columns both halves are 21, with 41 the left is 20 and the right 21.
                int columnCharacters = printer.getTotalNumCols();
                int leftCols = columnCharacters / 2;
                int rightCols = leftCols + (columnCharacters % 2);

                printer.addLF();

                // Shop Header
                for (ReceiptDesign voucherLine : voucherLinesConfig) {
                    String voucherLineText;
                    switch (voucherLine.lineType) {
                        case 4:
                            voucherLineText = shop.getTradeName();
                            break;
                        case 5:
                            voucherLineText = shop.getFiscalId();
                            break;
                        case 6:
                            voucherLineText = shop.getAddress();
                            break;
                        case 7:
                            voucherLineText = shop.getCityWithPostalCode();
                            break;
                        case 8:
                            voucherLineText = shop.getPhone();
                            break;
                        case 9:
                            voucherLineText = shop.getName();
                            break;
                        case 10:
                            voucherLineText = shop.getEmail();
                            break;
                        default:
                            voucherLineText = "";
                            break;
                    }
                    printer.add(voucherLineText, columnCharacters,
                            Alignment.CENTER, Format.FormatCodes.BOLD);
                }

                // With printVoucherAlias the code is printed as a QR code and again as text beside
                // the date; otherwise only a non-empty gift card is printed. When neither applies
                // the slip carries no code at all.
                if (configuration.getPosTypeConfiguration().printVoucherAlias) {
                    // Voucher code
                    printer.addLine();
                    printer.add(MsgCloud.getMessage("VoucherReturn"), printer.getTotalNumCols(), Alignment.CENTER,
                            Format.FormatCodes.BIG_SIZE);
                    printer.addEmptyLine(' ');
                    printer.addQRCode(voucherCode);

                    // Shop voucher lines go between the QR code and the code and date row; the
                    // empty line after them is added only when there are any.
                    List<ReceiptDesign> shopVoucherLines = configuration.getShopReceiptDesign().getVoucherLines();
                    if(shopVoucherLines != null && !shopVoucherLines.isEmpty()) {
                        for (ReceiptDesign shopVoucherLine:
                                shopVoucherLines) {
                            printer.add(shopVoucherLine.getDescription(), printer.getTotalNumCols(), Alignment.CENTER,
                                    Format.FormatCodes.BIG_SIZE);
                        }
                        printer.addEmptyLine(' ');
                    }
                    // Code in the left half and date in the right half, both big size.
                    printer.add(voucherCode, leftCols, Alignment.LEFT, Format.FormatCodes.BIG_SIZE);
                    // The date text is today's date formatted as dd/MM/yyyy and then passed
                    // through getDateFromStringFormatted12h.
                    printer.add(DateUtils.getDateFromStringFormatted12h(DateUtils
                            .getDateAsString(DateUtils.getCurrentDate(), "dd/MM/yyyy")), rightCols, Alignment.RIGHT, Format.FormatCodes.BIG_SIZE);
                }else if(giftCard != null && !giftCard.isEmpty()){
                    printer.addLine();
                    printer.add(MsgCloud.getMessage("GiftCard"), printer.getTotalNumCols(), Alignment.CENTER,
                            Format.FormatCodes.BIG_SIZE);
                    printer.addEmptyLine(' ');
                    printer.add(giftCard, printer.getTotalNumCols(), Alignment.CENTER,
                            Format.FormatCodes.BIG_SIZE);
                }

                // Balance
                if (balance != null && !balance.isEmpty()) {
                    printer.addLine();
                    printer.add(MsgCloud.getMessage("Balance"), leftCols, Alignment.LEFT,
                            Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
                    printer.add(balance, rightCols, Alignment.RIGHT,
                            Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
                }

                // Everything above is queued; sendBufferToPrinter sends it, and a failure there is
                // mapped below like the other device errors.
                printer.addEmptyLine(' ');
                printer.cutPaper();
                printer.sendBufferToPrinter(true);
                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            } catch (MalformedLineException ex) {
                // A row the printer layer rejects turns the whole slip into an ERROR carrying the
                // exception's message.
                printResult.setPrintStatus(PrintStatus.ERROR);
                printResult.setErrorMessage(ex.getMessage());
            } catch (DeviceException e) {
                switch (e.getErrorCode()) {
                    case CONNECTION_FAILED:
                        printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                        printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                        break;
                    case TCP_UNEXPECTED_FIN:
                        printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                        printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                MsgCloud.getMessage("PleaseResetPrinter"));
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
                }
            }
        } finally {
            if (printer != null) {
                try {
                    printer.close();
                } catch (DeviceException ignored) {
                }
            }
        }
        return printResult;
    }

    /**
     * Draws the graphic voucher at the printer width; printUsedVoucher puts a white background
     * behind it for the app, APOS_A8 and TONGLIANG paths.
     */
    private static Bitmap getVoucherBitmap(final IConfiguration configuration, final String voucherCode, final String balance, final String giftCard,
                                           final List<ReceiptDesign> voucherLineConfiguration, int horizontalDots) {
        VoucherGenerator voucherGenerator = new VoucherGenerator();
        return voucherGenerator.generateVoucher(configuration, voucherCode, balance, giftCard, voucherLineConfiguration, horizontalDots);
    }

    /**
     * Reprints a document as a gift document: receipt lines off, paper cut, document lines on, not
     * catering mode. There is no line grouping and no invoice printer check, and a missing default
     * printer returns PRINT_OK.
     */
    public static PrintResult printGiftDocument(OnPrintManagementListener provider, final Document doc,
                                                final IConfiguration configuration) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        PrinterDevice printerDev = configuration.getDefaultPrinter();
        if (printerDev == null) {
            return printResult;
        }
        Shop shop = configuration.getShop();

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            printResult = printDocumentRoutine(provider, doc, shop, false, true, true, true,
                    false, printerDev, configuration);
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ex) {
            }
        }
        return printResult;
    }

    /**
     * Decides whether a document goes to the invoice printer as a PDF. In order: no document, or
     * kinds 6, 7, 8 and 22, gives false; the configuration must enable the invoice printer for the
     * effective type; then the first fixed design flag gives true, the second gives true only for
     * header types 2 and 4, a print template for the type gives true, and generic A4 gives true
     * only for types 2 and 4. Example: printed subtotal with header type 2 tests the gate with 22,
     * so enabling only type 2 gives false.
     */
    private static boolean invoicePrinterMustBeUsed(final IConfiguration configuration, final Document document) {
        if (document == null) {
            //With a null Document passed, there is an error calling to Header code
            return false;
        }
        int documentKind = document.getDocumentKind();
        if (documentKind == 6 || documentKind == 7 || documentKind == 22 || documentKind == 8) {
            return false;
        }
        // The effective type is 22 once a subtotal was printed; the type 2 and 4 checks below
        // still read documentTypeId itself.
        int docType = document.getHeader().isPrintedSubtotal ? 22 : document.getHeader().documentTypeId;
        if (!configuration.useDefaultInvoicePrinter(docType)) {
            return false;
        }
        if (configuration.getPosTypeConfiguration().useLaBoscanaInvoice) {
            return true;
        }
        if (configuration.getPosTypeConfiguration().useTousInvoice) {
            return document.getHeader().documentTypeId == 2 || document.getHeader().documentTypeId == 4;
        }
        if (configuration.getPosTypeConfiguration().getPrintTemplateForDocType(docType) > 0) {
            return true;
        }
        return configuration.getPosTypeConfiguration().useGenericA4Invoice
                && (document.getHeader().documentTypeId == 2 || document.getHeader().documentTypeId == 4);
    }

    /**
     * Renders the document as a PDF and sends it to the invoice printer in one attempt, without
     * printLocker. Lines are grouped and restored exactly as in printDocument, and a null PDF ends
     * as PRINT_OK without contacting any printer.
     */
    private static PrintResult printReceiptForInvoicePrinter(final OnPrintManagementListener provider, final IConfiguration configuration,
                                                             final Document document) {
        PrintResult printResult;

        boolean groupLines = configuration.isGroupSaleLines() && document.getHeader().isSubTotalized && !document.getHeader().isClosed;
        DocumentLines lines = null;
        try {
            if (groupLines) {
                lines = document.getLines().cloneLines();
                DocumentLineGrouper documentLineGroupper = new DocumentLineGrouper(null, null,
                        new LineCalculator(null, configuration), configuration);
                documentLineGroupper.groupLines(document, false, true);
            }

            PDFReportDocument pdfDocument = generatePDFReportDocument(configuration, document, provider.getContext());
            if (pdfDocument == null) {
                printResult = new PrintResult(PrintStatus.PRINT_OK, "");
            } else {
                // Empty PDF data counts as nothing to print and also ends as PRINT_OK.
                if (pdfDocument.data.length > 0) {
                    InvoicePrinter invoicePrinter = DevicesProvider.getInvoicePrinter(provider);
                    if (invoicePrinter == null) {
                        // A missing invoice printer is an ERROR whose message is the text of a new
                        // NullPointerException.
                        printResult = new PrintResult(PrintStatus.ERROR, new NullPointerException().toString());
                    } else {
                        // Series and number, page count and the PDF bytes go in one call; the page
                        // count is -1 when the PDF came from the template service. close runs only
                        // after this call returns; if it throws, the catch below builds the result
                        // and close is not reached.
                        invoicePrinter.sendRawSequence(document.getHeader().getSerieAndNumber(), pdfDocument.pageCount, pdfDocument.data);
                        invoicePrinter.close();
                        printResult = new PrintResult(PrintStatus.PRINT_OK, "");
                    }
                } else {
                    printResult = new PrintResult(PrintStatus.PRINT_OK, "");
                }
            }
        } catch (Exception e) {
            // Exceptions are mapped by type: device errors to ConnectionError, a
            // NullPointerException to its class name, ActivityNotFoundException to
            // NoPrintServiceConfiguredPDF, and anything else to its own message.
            if (e instanceof DeviceException) {
                printResult = new PrintResult(PrintStatus.ERROR, MsgCloud.getMessage("ConnectionError"));
            } else if (e instanceof NullPointerException) {
                printResult = new PrintResult(PrintStatus.ERROR, e.getClass().toString());
            } else if (e instanceof ActivityNotFoundException) {
                printResult = new PrintResult(PrintStatus.ERROR, MsgCloud.getMessage("NoPrintServiceConfiguredPDF"));
            } else {
                printResult = new PrintResult(PrintStatus.ERROR, e.getMessage());
            }
        } finally {
            if (groupLines && lines != null && !lines.isEmpty()) {
                document.setLines(lines);
            }
        }
        return printResult;
    }


    /**
     * Builds the PDF for a document; the first option that applies wins: the first fixed design,
     * the second fixed design, a print template for the effective type, then generic A4. The
     * template path asks HiOfficePDFReport for the file and returns at once; the others set a
     * builder and call PDFReport.generatePDF. If no option applies, generatePDF runs without this
     * method having set a builder.
     */
    public static PDFReportDocument generatePDFReportDocument(final IConfiguration configuration, final Document document,
                                                              final Context context) throws Exception{
        PDFReportDocument pdfDocument;
        PDFReport pdfReport = new PDFReport();
        DocumentHeader header = document.getHeader();
        // Same effective type rule as invoicePrinterMustBeUsed: 22 once a subtotal has been
        // printed.
        int docType = header.isPrintedSubtotal ?
                22 : header.documentTypeId;

        if (configuration.getPosTypeConfiguration().useLaBoscanaInvoice) {
            pdfReport.setBuilder(new LaBoscanaInvoice(document, configuration, context));
        } else if (configuration.getPosTypeConfiguration().useTousInvoice) {
            pdfReport.setBuilder(new TousInvoice(document, configuration, context));
        } else if (configuration.getPosTypeConfiguration().getPrintTemplateForDocType(docType) > 0) {
            HiOfficePDFReport hio = new HiOfficePDFReport(configuration.getLocalConfiguration());
            PdfDocumentPrintRequest request = new PdfDocumentPrintRequest();
            request.isSubtotal = docType == 22;
            request.languageId = configuration.getShop().languageId;
            request.numCopies = configuration.getNumberOfCopies(header);
            request.templateId = configuration.getPosTypeConfiguration().getPrintTemplateForDocType(docType);
            request.companyId = configuration.getLocalConfiguration().customerId;
            request.guid = String.valueOf(document.getHeader().getDocumentId());
            // For a subtotal, flattened lines are set on docDeepCopy, built with new
            // Document(document), and that object is attached to the request; other types attach
            // no document.
            if(request.isSubtotal){
                Document docDeepCopy = new Document(document);
                DocumentLines flattenedLines = Document.flattenLinesTree(docDeepCopy.getLines());
                docDeepCopy.setLines(flattenedLines);
                request.documentToUpload = docDeepCopy;
            }
            pdfDocument = new PDFReportDocument();
            // pageCount is set to -1 on this path, and printReceiptForInvoicePrinter passes it on
            // unchanged to the invoice printer.
            pdfDocument.pageCount = -1;
            // Every double quote is removed from the service's reply before it is Base64 decoded
            // into the PDF bytes.
            pdfDocument.data = Base64.decode(hio.generatePDF(request).replace("\"", ""));
            return pdfDocument;
        } else if (configuration.getPosTypeConfiguration().useGenericA4Invoice) {
            pdfReport.setBuilder(new GenericA4Invoice(document, configuration, context));
        }

        pdfDocument = pdfReport.generatePDF();

        return pdfDocument;
    }

    /**
     * Builds a PDF with the TestInvoice builder, independent of any document or configuration.
     */
    public static PDFReportDocument generateTestPDFReportDocument() throws Exception{
        PDFReportDocument pdfDocument;
        PDFReport pdfReport = new PDFReport();

        pdfReport.setBuilder(new TestInvoice());
        pdfDocument = pdfReport.generatePDF();

        return pdfDocument;
    }

    /**
     * Prints a mix-and-match coupon under printLocker in a single attempt; after a failure it only
     * pauses before returning and does not try again.
     */
    public static PrintResult printCoupon(Activity printActivity, final IConfiguration configuration, final DocumentMixMatchCoupon coupon,
                                          final String customerName) {
        final Activity printActivityFinal = printActivity;
        final PrinterDevice printerDev = configuration.getDefaultPrinter();

        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDev == null) {
                    return printResult;
                }

                try {
                    printer = DevicesProvider.getPrinter(printActivityFinal);

                    // Here a missing or uninitialized manager is an ERROR, not PRINT_OK or
                    // CONNECTION_FAILED as in the document paths.
                    if (printer == null || !isInitialized(printer)) {
                        String errorMessage = printer != null && printer.errorMessage != null ? printer.errorMessage : "";
                        printResult = new PrintResult(PrintStatus.ERROR, errorMessage);
                    } else {
                        CouponPrinting couponPrinting = new CouponPrinting();
                        IDataProviderImageProvider imageProvider = new ImageProvider();
                        // The QR code encodes coupon.getCoupon(), and the logo comes from the shop
                        // image.
                        ImageInfo qrImageInfo = imageProvider.getImageInfo(
                                imageProvider.generateQr(configuration, coupon.getCoupon(), false));
                        ImageInfo logoImageInfo = imageProvider.getLogoImageInfo(configuration.getShop().image);

                        if (ExternalPrinter.INSTANCE.isInitialized()) {
                            // A null bitmap leaves the result as PRINT_OK with nothing printed.
                            Bitmap bitmap = getCouponBitmap(coupon, configuration.getShop(),
                                    configuration.getDefaultCurrency(), customerName,
                                    qrImageInfo, logoImageInfo, printerDev.horizontalDots);
                            if (bitmap != null)
                                printResult = ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bitmap),
                                        printActivityFinal);
                        } else {
                            printResult = couponPrinting.printCoupon(coupon, configuration.getShop(),
                                    configuration.getDefaultCurrency(), customerName,
                                    qrImageInfo, logoImageInfo, printer);
                        }
                    }

                    // The caller gets a 500 ms delay after a failure; the failure is still what is
                    // returned.
                    if (!printResult.isPrintJobOK()) {
                        try {
                            Thread.sleep(DOCUMENT_SLEEP_TIME);
                        } catch (InterruptedException ex) {
                        }
                    }
                } finally {
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                }

                return printResult;
            }
        });
    }

    private static Bitmap getCouponBitmap(DocumentMixMatchCoupon coupon, Shop shop, Currency defaultCurrency,
                                          String customerName, ImageInfo qrImageInfo, ImageInfo logoImageInfo,
                                          int horizontalDots) {
        // Draws the coupon at the printer width with the QR and logo images already prepared by
        // printCoupon.
        CouponGenerator couponGenerator = new CouponGenerator();

        return couponGenerator.generateCoupon(coupon, shop, defaultCurrency, customerName, qrImageInfo,
                logoImageInfo, horizontalDots);
    }

    /**
     * Prints a consumption ticket under printLocker in a single attempt, with the same error
     * handling as printCoupon. The QR code encodes the consumption id, and a logo is used only
     * when the ticket carries non-empty logo bytes.
     */
    public static PrintResult printConsumptionTicket(Activity printActivity, final IConfiguration configuration, final ConsumptionTicket consumptionTicket) {
        final Activity printActivityFinal = printActivity;
        final PrinterDevice printerDev = configuration.getDefaultPrinter();

        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDev == null) {
                    return printResult;
                }

                try {
                    printer = DevicesProvider.getPrinter(printActivityFinal);

                    if (printer == null || !isInitialized(printer)) {
                        String errorMessage = printer != null && printer.errorMessage != null ? printer.errorMessage : "";
                        printResult = new PrintResult(PrintStatus.ERROR, errorMessage);
                    } else {
                        ConsumptionTicketPrinting consumptionTicketPrinting = new ConsumptionTicketPrinting();
                        IDataProviderImageProvider imageProvider = new ImageProvider();
                        ImageInfo qrImageInfo = imageProvider.getImageInfo(
                                imageProvider.generateQr(configuration, consumptionTicket.consumptionId.toString(), false));
                        ImageInfo logoImageInfo = null;

                        if (consumptionTicket.shopLogo != null && consumptionTicket.shopLogo.length != 0)
                            logoImageInfo = imageProvider.getImageInfo(consumptionTicket.shopLogo);

                        if (ExternalPrinter.INSTANCE.isInitialized()) {
                            Bitmap bitmap = getConsumptionBitmap(consumptionTicket, logoImageInfo,
                                    qrImageInfo, printerDev.horizontalDots);
                            if (bitmap != null)
                                printResult = ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bitmap),
                                        printActivityFinal);
                        } else if (isTongLiangPrinter(printerDev)) {
                            // The TONGLIANG path prints this bitmap without the white background
                            // used for the printer app.
                            Bitmap bitmap = getConsumptionBitmap(consumptionTicket, logoImageInfo,
                                    qrImageInfo, printerDev.horizontalDots);
                            if (bitmap != null)
                                printResult = TongLiangPrinterImpl.INSTANCE.printImage(bitmap);
                        } else {
                            printResult = consumptionTicketPrinting.printConsumptionTicket(consumptionTicket,
                                    logoImageInfo, qrImageInfo, printer);
                        }
                    }

                    if (!printResult.isPrintJobOK()) {
                        try {
                            Thread.sleep(DOCUMENT_SLEEP_TIME);
                        } catch (InterruptedException ex) {
                        }
                    }
                } finally {
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                }

                return printResult;
            }
        });
    }

    private static Bitmap getConsumptionBitmap(ConsumptionTicket consumptionTicket,
                                            ImageInfo logoImageInfo, ImageInfo qrImageInfo, int horizontalDots) {
        // Draws the ticket at the printer width; the final argument is always false from here.
        ConsumptionGenerator consumptionGenerator = new ConsumptionGenerator();
        return consumptionGenerator.generateConsumption(consumptionTicket, logoImageInfo,
                qrImageInfo, horizontalDots, false);
    }

    /**
     * Prints a seller's check-in or check-out receipt under printLocker with up to three attempts.
     * Graphic mode draws a bitmap with TimeClockReceiptGenerator; text mode uses
     * TimeClockReceiptPrinting.
     */
    public static PrintResult printTimeClockReceipt(Activity printActivity, final IConfiguration configuration, final Seller seller,
                                                    final Date timeOfDay, final boolean checkIn) {
        final Activity printActivityFinal = printActivity;
        final PrinterDevice printerDev = configuration.getDefaultPrinter();

        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDev == null) {
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    try {
                        printer = DevicesProvider.getPrinter(printActivityFinal);
                        // Only printer.isInitialized is tested, so PrintIngenico's state does not
                        // count; an uninitialized or missing manager gives ERROR and is retried.
                        if (printer != null && printer.isInitialized) {
                            if (printerDev.graphicMode) {
                                TimeClockReceiptGenerator generator = new TimeClockReceiptGenerator(printerDev.horizontalDots);
                                generator.generateReceipt(seller, configuration.getShop(), timeOfDay, checkIn);
                                Bitmap bitmap = generator.getGeneratedReceipt();

                                // The printer app's result is kept and retried on failure like the
                                // other outcomes.
                                if (ExternalPrinter.INSTANCE.isInitialized()) {
                                    printResult = ExternalPrinter.INSTANCE.print(bitmap, printActivityFinal);
                                } else {
                                    try {
                                        // On the device path a success returns directly from
                                        // inside the try and the outer finally still closes the
                                        // manager; a DeviceException becomes ERROR with its
                                        // message, without the error-code mapping used elsewhere.
                                        printer.addLargeImage(ImageLibrary.INSTANCE.getImageInfo(bitmap));
                                        printer.cutPaper();
                                        printer.sendBufferToPrinter(true);
                                        return new PrintResult(PrintStatus.PRINT_OK, "");
                                    } catch (DeviceException e){
                                        printResult = new PrintResult(PrintStatus.ERROR, e.getMessage());
                                    }
                                }
                            } else {
                                TimeClockReceiptPrinting printing = new TimeClockReceiptPrinting();
                                printResult = printing.printTimeClockReceipt(seller, configuration.getShop(),
                                        timeOfDay, checkIn, printer);
                            }
                        } else {
                            String errorMessage = printer != null && printer.errorMessage != null ? printer.errorMessage : "";
                            printResult = new PrintResult(PrintStatus.ERROR, errorMessage);
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                    }
                    if (printResult.isPrintJobOK()) {
                        return printResult;
                    }
                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Cuts the paper on the default printer with up to three attempts; a missing default printer
     * returns PRINT_OK. Each attempt takes and releases printLocker separately.
     */
    public static PrintResult cutPaper(Activity activity, final IConfiguration configuration) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        PrinterDevice printerDev = configuration.getDefaultPrinter();
        if (printerDev == null) {
            return printResult;
        }

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            printResult = cutPaperRoutine(activity);
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ex) {
            }
        }
        return printResult;
    }

    /**
     * One cut attempt under printLocker; an uninitialized manager gives CONNECTION_FAILED and a
     * missing one PRINT_OK.
     */
    private static PrintResult cutPaperRoutine(final Activity cutPaperActivity) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;

                try {
                    printer = DevicesProvider.getPrinter(cutPaperActivity);

                    if (printer == null || !printer.isInitialized) {
                        if (printer != null)
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                        else
                            return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    if (printer.getPrinter() != null && printer.getPrinter() instanceof ExternalPrinterImpl) {
                        //No cutPaper command for external printer
                        return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    // Same class choice as the document path, so JePowerPrinterImpl and
                    // AlpsT1PrinterImpl devices cut through JePowerDocumentPrinting.
                    IDocumentPrinting documentPrinter;
                    if (printer.getPrinter() != null && (printer.getPrinter() instanceof JePowerPrinterImpl ||
                            printer.getPrinter() instanceof AlpsT1PrinterImpl)) {
                        documentPrinter = new JePowerDocumentPrinting();
                    } else {
                        documentPrinter = new DocumentPrinting();
                    }

                    return documentPrinter.cutPaper(printer);
                } finally {
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Prints a Z report on the given device, not the default one, under printLocker with up to
     * three attempts; a missing device is an ERROR with PrinterNotConfigured.
     */
    public static PrintResult printZReport(final Activity printActivity, final ZReport zReport, final PrinterDevice printerDevice,
                                           final IConfiguration configuration, final User user) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {

                PrinterManager printer = null;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDevice == null) {
                    printResult.setPrintStatus(PrintStatus.ERROR);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNotConfigured"));
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    try {
                        printer = DevicesProvider.getPrinter(printActivity);

                        // Graphic mode needs the isInitialized helper to pass, which also accepts
                        // an initialized PrintIngenico; text mode needs the manager itself
                        // initialized. When getPrinter returns null none of the branches runs, the
                        // status keeps its previous value, PRINT_OK on the first attempt, and the
                        // loop stops.
                        if (printer != null && isInitialized(printer) && printerDevice.graphicMode) {
                            // The width is set on the static helper before CashCountGenerator is
                            // created and draws the report.
                            CCGeneratorHelper.setHorizontalDots(printerDevice.horizontalDots);
                            CashCountGenerator documentGenerator = new CashCountGenerator(configuration, user);

                            INSTANCE.dataProvider.setIDataProviderImageProvider(new ImageProvider());
                            // The images come from the report's shop info and the report itself;
                            // the shared provider gets a fresh ImageProvider just before.
                            ArrayList<Bitmap> bitmaps = new ArrayList<>(documentGenerator.generateDocumentImages(zReport.getShopInfo(),
                                    zReport, printerDevice.horizontalDots, INSTANCE.dataProvider));
                            List<ImageInfo> listImages = new ArrayList<>();
                            for (Bitmap bitmap : bitmaps) {
                                if (bitmap != null)
                                    listImages.add(new ImageInfo(ImageUtil.getBWImagePixels(bitmap, DEFAULT_SATURATION),
                                            bitmap.getWidth(), bitmap.getHeight()));
                            }

                            // Built on every graphic attempt, although only the last branch below
                            // uses it.
                            CashCountPrinting zReportPrinter = new CashCountPrinting(configuration, user);
                            zReportPrinter.setIDataProviderImageProvider(new ImageProvider());

                            if (ExternalPrinter.INSTANCE.isInitialized())
                                printResult = ExternalPrinter.INSTANCE.print(bitmaps, printActivity);
                            else if (isAposA8Printer(printerDevice))
                                printResult = PrintIngenico.INSTANCE.printImage(bitmaps);
                            else if (isTongLiangPrinter(printerDevice))
                                printResult = TongLiangPrinterImpl.INSTANCE.printImages(bitmaps);
                            else
                                printResult = zReportPrinter.printGraphicMode(listImages, printer);
                        } else if (printer != null && printer.isInitialized) {
                            CashCountPrinting cashCountPrinting = new CashCountPrinting(configuration, user);

                            cashCountPrinting.setIDataProviderImageProvider(new ImageProvider());
                            printResult = cashCountPrinting.printSync(zReport, printer);
                        } else if (printer != null) {
                            // The manager's errorMessage is passed as it is, so the message may be
                            // null here.
                            printResult = new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                    }
                    if (printResult.isPrintJobOK())
                        break;

                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Prints an already drawn bitmap on the given device under printLocker with up to three
     * attempts. The device's graphicMode flag is not read, and there is no APOS_A8 branch, so that
     * model goes through CDiarioPrinting like any other.
     */
    public static PrintResult printGenericReport(final Activity printActivity, final PrinterDevice printerDevice,
                                                 final Bitmap bitmap) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDevice == null) {
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    try {
                        printer = DevicesProvider.getPrinter(printActivity);

                        if (printer != null && isInitialized(printer)) {
                            if (ExternalPrinter.INSTANCE.isInitialized()) {
                                printResult = ExternalPrinter.INSTANCE.print(ImageUtil.getWhiteBackgroundBitmap(bitmap),
                                        printActivity);
                            } else {
                                if (isTongLiangPrinter(printerDevice)) {
                                    printResult = TongLiangPrinterImpl.INSTANCE.printImage(bitmap);
                                } else {
                                    CDiarioGeneratorHelper.setHorizontalDots(printerDevice.horizontalDots);
                                    // The bitmap is turned into black and white pixels with the
                                    // default threshold before CDiarioPrinting sends it.
                                    ImageInfo imageInfo = new ImageInfo(ImageUtil.getBWImagePixels(bitmap, DEFAULT_SATURATION),
                                            bitmap.getWidth(), bitmap.getHeight());

                                    CDiarioPrinting cDiarioPrinting = new CDiarioPrinting();
                                    printResult = cDiarioPrinting.printDocumentGraphicMode(imageInfo, printer);
                                }
                            }
                        } else if (printer != null) {
                            printResult = new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                    }
                    if (printResult.isPrintJobOK())
                        break;

                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Prints a daily report for a shop: graphic mode draws it with CDiarioGenerator and routes the
     * bitmap like the Z report, text mode lets CDiarioPrinting build it from the data. Locking,
     * retries and the null-manager outcome match printZReport, but a missing device returns
     * PRINT_OK.
     */
    public static PrintResult printComprobanteDiario(final Activity printActivity, final PrinterDevice printerDevice, final ComprobanteDiario comprobanteDiario, final Shop shop) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDevice == null) {
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    try {
                        printer = DevicesProvider.getPrinter(printActivity);

                        if (printer != null && isInitialized(printer) && printerDevice.graphicMode) {
                            // The static width must be set before CDiarioGenerator draws the
                            // document.
                            CDiarioGeneratorHelper.setHorizontalDots(printerDevice.horizontalDots);
                            CDiarioGenerator documentGenerator = new CDiarioGenerator();
                            Bitmap bitmap = documentGenerator.generateDocument(shop, comprobanteDiario, printerDevice.horizontalDots);
                            // The pixel conversion runs on every graphic attempt, even when the
                            // bitmap then goes to the printer app or a built-in printer.
                            ImageInfo imageInfo = new ImageInfo(ImageUtil.getBWImagePixels(bitmap, DEFAULT_SATURATION),
                                    bitmap.getWidth(), bitmap.getHeight());

                            CDiarioPrinting cDiarioPrinting = new CDiarioPrinting();
                            if(ExternalPrinter.INSTANCE.isInitialized())
                                printResult = ExternalPrinter.INSTANCE.print(bitmap, printActivity);
                            else if (isAposA8Printer(printerDevice))
                                printResult = PrintIngenico.INSTANCE.printImage(bitmap);
                            else if (isTongLiangPrinter(printerDevice))
                                printResult = TongLiangPrinterImpl.INSTANCE.printImage(bitmap);
                            else
                                printResult = cDiarioPrinting.printDocumentGraphicMode(imageInfo, printer);
                        } else if (printer != null && printer.isInitialized) {
                            CDiarioPrinting cDiarioPrinting = new CDiarioPrinting();
                            printResult = cDiarioPrinting.printComprobanteDiario(shop, comprobanteDiario, printer);
                        } else if (printer != null) {
                            printResult = new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                    }
                    if (printResult.isPrintJobOK())
                        break;

                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Prints plain text lines, one per row, left aligned at full width, then cuts, under
     * printLocker with up to three attempts; null or empty input returns PRINT_OK at once.
     */
    public static PrintResult printGenericTextReceipt(Activity activity, final PrinterDevice printerDevice, final String[] lines) {
        final Activity printActivityFinal = activity;

        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDevice == null || lines == null || lines.length == 0)
                    return printResult;

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    printer = DevicesProvider.getPrinter(printActivityFinal);

                    // Only the manager's own isInitialized counts; with a null manager the status
                    // is unchanged, PRINT_OK on the first attempt, so the loop ends.
                    if (printer != null && printer.isInitialized) {
                        // If a line is rejected with MalformedLineException the exception is
                        // ignored, the remaining lines and the cut are skipped, and the status
                        // keeps its previous value.
                        try {
                            for (String line : lines) {
                                printer.add(line, printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                            }
                            printer.cutPaper();
                            printer.sendBufferToPrinter(true);
                            printResult.setPrintStatus(PrintStatus.PRINT_OK);
                        } catch (MalformedLineException ignored) {
                        } catch (DeviceException e) {
                            switch (e.getErrorCode()) {
                                case CONNECTION_FAILED:
                                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                                    break;
                                case TCP_UNEXPECTED_FIN:
                                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                            MsgCloud.getMessage("PleaseResetPrinter"));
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
                            }
                        } finally {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                    } else if (printer != null)
                        printResult = new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);

                    if (printResult.isPrintJobOK())
                        break;
                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ex) {
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Prints the test ticket through the DevicesProvider printer. instantiatePrinterIfNecessary
     * runs before the null check, so a null device is still handed to it; each attempt then asks
     * DevicesProvider for a manager, which printerTestTask closes.
     */
    public static PrintResult printerTestTiquet(Activity activity, final IConfiguration configuration, final PrinterDevice printerDevice) {
        instantiatePrinterIfNecessary(configuration, printerDevice);

        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        if (printerDevice == null)
            return printResult;

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            printResult = printerTestTask(DevicesProvider.getPrinter(activity), printerDevice, activity);
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ex) {
            }
        }
        return printResult;
    }

    /**
     * Tests a kitchen printer by building a PrinterManager straight from printerDevice with the
     * shop's country locale, instead of asking DevicesProvider.
     */
    public static PrintResult printerTestKitchen(final IConfiguration configuration, final Context context, final PrinterDevice printerDevice) {
        instantiatePrinterIfNecessary(configuration, printerDevice);

        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        if (printerDevice == null)
            return printResult;

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            // without a connection type but with an IP address, the printer is used as a network printer (1)
            if (printerDevice.connection == 0 && !printerDevice.getIpAddress().isEmpty()) {
                // The connection change is written into the caller's device object and remains
                // after the test.
                printerDevice.connection = 1;
            }
            PrinterManager printerManager = PrinterGenerator.generatePrinter(printerDevice,
                    Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()), context);
            printResult = printerTestTask(printerManager, printerDevice, context);
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ex) {
            }
        }
        return printResult;
    }

    /**
     * Runs one test print under printLocker. ExternalPrinter, APOS_A8 and TONGLIANG are handled
     * before the manager is examined, so they print even with a null or uninitialized manager; the
     * manager is still closed at the end.
     */
    private static PrintResult printerTestTask(final PrinterManager printer, final PrinterDevice printerDev, final Context context) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                try {
                    if(ExternalPrinter.INSTANCE.isInitialized()) {
                        Bitmap bitmap = getGeneratedTestImage(printerDev.horizontalDots);
                        return ExternalPrinter.INSTANCE.print(bitmap, context);
                    }
                    if (isAposA8Printer(printerDev)) {
                        return PrintIngenico.INSTANCE.printerTestTask(printerDev);
                    }
                    if (isTongLiangPrinter(printerDev)) {
                        Bitmap bitmap = getGeneratedTestImage(printerDev.horizontalDots);
                        return TongLiangPrinterImpl.INSTANCE.printerTestTask(bitmap);
                    }

                    if (printer == null || !printer.isInitialized) {
                        if (printer != null)
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                        return new PrintResult(PrintStatus.PRINT_OK, "");
                    }
                    PrinterTest printerTest = new PrinterTest();
                    // The melody box counts as on when it is enabled and the model is anything
                    // other than SOL1080.
                    boolean melodyBoxOn = printerDev.melodyBox && !printerDev.getModel().equals(ResourceGetter.Printer.SOL1080.getName());
                    if (printerDev.graphicMode) {
                        Bitmap bitmap = getGeneratedTestImage(printerDev.horizontalDots);
                        return printerTest.printImageTask(ImageLibrary.INSTANCE.getImageInfo(bitmap), printer, melodyBoxOn, printerDev.playSoundIndex);
                    } else {
                        // In text mode the manager is told the device model before PrinterTest
                        // prints through it.
                        printer.setModel(printerDev.getModel());
                        return printerTest.printSync(printer, melodyBoxOn, printerDev.playSoundIndex);
                    }
                } finally {
                    try {
                        if (printer != null)
                            printer.close();
                    } catch (DeviceException ignored) {
                    }
                }
            }
        });
    }

    private static Bitmap getGeneratedTestImage(int horizontalDots) {
        // Draws the generic test receipt at the given width; used by the printer app, TONGLIANG
        // and graphic paths of the test.
        PrintTestGenerator testGenerator = new PrintTestGenerator(horizontalDots);
        return testGenerator.getGeneratedReceipt();
    }

    /**
     * Builds a PRINT_OK result; the catch maps a NullPointerException to its class name and any
     * other exception to its message.
     */
    public static PrintResult invoicePrinterTest(){
        try {
            return new PrintResult(PrintStatus.PRINT_OK, "");
        } catch (Exception e) {
            if (e instanceof NullPointerException) {
                return new PrintResult(PrintStatus.ERROR, e.getClass().toString());
            } else {
                return new PrintResult(PrintStatus.ERROR, e.getMessage());
            }
        }
    }

    /**
     * A printer is instantiated when there is no device, the device is marked modified, or
     * DevicesProvider reports no initialized printer.
     */
    private static void instantiatePrinterIfNecessary(final IConfiguration configuration, final PrinterDevice printerDev) {
        if ((printerDev == null || printerDev.isModified()) || !DevicesProvider.isPrinterInitialized())
            DevicesProvider.instantiatePrinter(printerDev, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
    }

    /**
     * Loads sounds only into HIOPOS model printers; a null device or any other model returns
     * PRINT_OK without sending anything.
     */
    public static PrintResult loadPrinterSounds(Context context, IConfiguration configuration, PrinterDevice printerDeviceTmp) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        if (printerDeviceTmp == null || !printerDeviceTmp.getModel().equals(ResourceGetter.Printer.HIOPOS.getName()))
            return printResult;

        return loadHioPosPrinterSounds(context, configuration, printerDeviceTmp);
    }

    /**
     * Builds one byte stream and sends it raw, outside printLocker and without retries: the three
     * header arrays in order, then the whole TT.winproj.bin asset, then the tail array. Any
     * exception, including a missing asset, becomes ERROR with the exception's class and message.
     */
    private static PrintResult loadHioPosPrinterSounds(Context context, IConfiguration configuration,
                                                       PrinterDevice printerDeviceTmp) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] hpData0to9 = {};
            byte[] hpData10to19 = {};
            byte[] hpData20to25 = {};

            os.write(hpData0to9);
            os.write(hpData10to19);
            os.write(hpData20to25);

            InputStream inputStream = context.getAssets().open("TT.winproj.bin");

            byte[] barray = new byte[1024];
            int numbyte = -1;
            // Copies the asset in chunks of up to 1024 bytes until read returns -1; e.g. a
            // 2500-byte asset read in full chunks is written as 1024, 1024 and 452 bytes.
            while ((numbyte = inputStream.read(barray)) != -1) {
                os.write(barray, 0, numbyte);
            }

            byte[] tail = {};
            os.write(tail);

            PrinterManager printerManager = PrinterGenerator.generatePrinter(printerDeviceTmp,
                    Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()), context);
            // The stream goes only to a manager that reports itself initialized; otherwise its
            // error message, or an empty string when no manager was built, is returned as ERROR.
            if (printerManager != null && printerManager.isInitialized) {
                printerManager.sendRawSequenceToPrinter(os.toByteArray());
            } else {
                return new PrintResult(PrintStatus.ERROR, printerManager != null ? printerManager.errorMessage : "");
            }
        } catch (Exception e) {
            return new PrintResult(PrintStatus.ERROR, e.getClass() + " " + e.getMessage());
        }

        return new PrintResult(PrintStatus.PRINT_OK, "");
    }

    /**
     * Prints printQuantity copies of one product label. The label is drawn once and reused, each
     * copy gets up to three attempts, and each attempt takes labelsPrintLocker and releases it in
     * finally. A copy that fails three times does not stop the next copy, and the result is that
     * of the last attempt made: with 2 copies where the first fails three times and the second
     * succeeds, success is returned after four attempts. A quantity of 0 prints nothing and
     * returns PRINT_OK.
     */
    public static PrintResult printProductLabel(Activity activity, Product product, int stampedPrice,
                                                LabelDesign labelDesign, IConfiguration configuration, int printQuantity,
                                                String customText, ProductBatch batch, boolean printTagText) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        LabelsPrinterDevice labelsPrinterDev = DevicesProvider.getLabelsPrinterDev();

        // Without a design, a configured labels printer or a product nothing is printed and
        // PRINT_OK is returned.
        if(labelDesign !=null && labelsPrinterDev != null && product != null) {
            LabelGenerator labelGenerator = new LabelGenerator(labelDesign);
            Bitmap labelBitmap = labelGenerator.generateLabelForProduct(configuration, product, stampedPrice, customText, batch);
            ImageInfo imageInfo = ImageUtil.getRawImageInfo(labelBitmap);
            ILabelsPrinter labelsPrinter;
            LabelPrinting labelPrinting = new LabelPrinting();

            for (int q = 0;q < printQuantity; q++) {
                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    labelsPrinter = null;
                    try {
                        labelsPrintLocker.acquirePrinterControl();
                        labelsPrinter = DevicesProvider.getLabelsPrinter(activity);
                        if (labelsPrinter != null && labelsPrinter.isInitialized()) {
                            // The custom text is passed as tag text only when printTagText is set;
                            // otherwise null is passed.
                            result = labelPrinting.printImageAsLabel(labelsPrinter, imageInfo, printTagText ? customText : null);
                            if (result.isPrintJobOK()) {
                                // break inside the try still runs the finally block, so the lock
                                // is released and the pause below is skipped after a success.
                                break;
                            }
                        } else {
                            result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                            result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                        }
                        try {
                            // Label attempts pause one second, twice DOCUMENT_SLEEP_TIME.
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                    } finally {
                        if (labelsPrinter != null) {
                            try {
                                labelsPrinter.close();
                            } catch (DeviceException ignored) {}
                        }
                        // Paired with the acquire at the top of the attempt, so every attempt
                        // releases the lock exactly once, success or not.
                        labelsPrintLocker.notifyPrintTaskFinished();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prints printQuantity copies of an already drawn label bitmap, with the same per-copy
     * attempts, one-second pause and locking as the product overload; this overload does not check
     * for a configured labels printer.
     */
    public static PrintResult printProductLabel(Activity activity, Bitmap labelBitmap, int printQuantity) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");

        ImageInfo imageInfo = ImageUtil.getRawImageInfo(labelBitmap);
        ILabelsPrinter labelsPrinter;
        LabelPrinting labelPrinting = new LabelPrinting();

        for (int q = 0;q < printQuantity; q++) {
            for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                labelsPrinter = null;
                try {
                    labelsPrintLocker.acquirePrinterControl();
                    labelsPrinter = DevicesProvider.getLabelsPrinter(activity);
                    if (labelsPrinter != null && labelsPrinter.isInitialized()) {
                        result = labelPrinting.printImageAsLabel(labelsPrinter, imageInfo, null);
                        if (result.isPrintJobOK()) {
                            break;
                        }
                    } else {
                        result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                        result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                } finally {
                    if (labelsPrinter != null) {
                        try {
                            labelsPrinter.close();
                        } catch (DeviceException ignored) {}
                    }
                    labelsPrintLocker.notifyPrintTaskFinished();
                }
            }
        }

        return result;
    }

    public static PrintResult printProductLabel(Activity activity, Product product, int stampedPrice,
                                                LabelDesign labelDesign, IConfiguration configuration,
                                                String customText, ProductBatch batch, boolean printTagText) {
        // Single-copy form of the product label print.
        return printProductLabel(activity, product, stampedPrice, labelDesign, configuration, 1,
                customText, batch, printTagText);
    }

    /**
     * Prints one label bitmap with up to three attempts and a 500 ms pause; nothing is printed
     * when no labels printer is configured or the bitmap is null.
     */
    public static PrintResult printImageLabel(Activity activity, Bitmap labelBitmap) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");

        LabelsPrinterDevice labelsPrinterDev = DevicesProvider.getLabelsPrinterDev();
        if(labelsPrinterDev != null && labelBitmap != null) {
            ImageInfo imageInfo = ImageUtil.getRawImageInfo(labelBitmap);
            ILabelsPrinter labelsPrinter;
            LabelPrinting labelPrinting = new LabelPrinting();
            for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                labelsPrinter = null;
                try {
                    labelsPrintLocker.acquirePrinterControl();
                    labelsPrinter = DevicesProvider.getLabelsPrinter(activity);
                    if (labelsPrinter != null && labelsPrinter.isInitialized()) {
                        result = labelPrinting.printImageAsLabel(labelsPrinter, imageInfo, null);
                        if (result.isPrintJobOK()) {
                            break;
                        }
                    } else {
                        result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                        result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    }
                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ignored) {
                    }
                } finally {
                    if (labelsPrinter != null) {
                        try {
                            labelsPrinter.close();
                        } catch (DeviceException ignored) { }
                    }
                    labelsPrintLocker.notifyPrintTaskFinished();
                }
            }
        }

        return result;
    }

    /**
     * Prints the calibration test on the given labels device, building the printer from that
     * device through LabelsPrinterGenerator instead of DevicesProvider; a null device or an empty
     * model returns PRINT_OK.
     */
    public static PrintResult printLabelCallibrationTest(Activity activity, LabelsPrinterDevice labelsPrinterDev) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        if(labelsPrinterDev != null && !labelsPrinterDev.getModel().isEmpty()) {
            ILabelsPrinter labelsPrinter;
            LabelPrinting labelPrinting = new LabelPrinting();
            for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                labelsPrinter = null;
                try {
                    labelsPrintLocker.acquirePrinterControl();
                    labelsPrinter = LabelsPrinterGenerator.generateILabelsPrinter(labelsPrinterDev, activity);
                    if (labelsPrinter != null && labelsPrinter.isInitialized()) {
                        result = labelPrinting.printTestLabel(labelsPrinter);
                        if (result.isPrintJobOK()) {
                            break;
                        }
                    } else {
                        result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                        result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    }
                    try {
                        Thread.sleep(DOCUMENT_SLEEP_TIME);
                    } catch (InterruptedException ignored) {
                    }
                } finally {
                    if (labelsPrinter != null) {
                        try {
                            labelsPrinter.close();
                        } catch (DeviceException ignored) { }
                    }
                    labelsPrintLocker.notifyPrintTaskFinished();
                }
            }
        }

        return result;
    }

    /**
     * Sends raw printer bytes under printLocker with up to three attempts. For ExternalPrinter,
     * APOS_A8 and TONGLIANG the bytes are decoded as an image instead, and that happens before the
     * device configuration is checked.
     */
    public static PrintResult printRawDocument(final byte[] rawData, final Context context, final PrinterDevice printerDevice) {
        final Context printActivityFinal = context;

        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if(ExternalPrinter.INSTANCE.isInitialized()) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                    return ExternalPrinter.INSTANCE.print(bitmap, printActivityFinal);
                }
                if (isAposA8Printer(printerDevice)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                    return PrintIngenico.INSTANCE.printImage(bitmap);
                }
                if (isTongLiangPrinter(printerDevice)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                    return TongLiangPrinterImpl.INSTANCE.printImage(bitmap);
                }

                // A device with an empty model counts as not configured and gives an ERROR.
                if (printerDevice == null || printerDevice.getModel().isEmpty()) {
                    printResult.setPrintStatus(PrintStatus.ERROR);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNotConfigured"));
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    printer = null;
                    try {
                        printer = DevicesProvider.getPrinter(printActivityFinal);
                        if (printer != null && printer.isInitialized) {
                            // Null data sends nothing, leaves the status PRINT_OK and so ends the
                            // job as a success.
                            if (rawData != null) {
                                printer.sendRawDocumentToPrinter(rawData);
                                printResult.setPrintStatus(PrintStatus.PRINT_OK);
                            }
                        } else {
                            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                            printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                        }
                    } catch (DeviceException e) {
                        switch (e.getErrorCode()) {
                            case CONNECTION_FAILED:
                                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                                break;
                            case TCP_UNEXPECTED_FIN:
                                printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                        MsgCloud.getMessage("PleaseResetPrinter"));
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
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                        // The result is checked inside finally, so a success returns from there
                        // after the manager is closed; otherwise the pause also runs inside
                        // finally before the next attempt.
                        if (printResult.isPrintJobOK())
                            return printResult;
                        try {
                            Thread.sleep(DOCUMENT_SLEEP_TIME);
                        } catch (InterruptedException ex) {
                        }
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Sends raw bytes to a printer at ipAddress rather than a configured device: a temporary
     * device is built with the ESCPOS model, or HIOPOS when the default printer is that model, 512
     * dots, 42 columns and port 9100. The job runs through executeKitchenPrintProcess, so which
     * lock it takes depends on applyPrintLockOnKitchen.
     */
    public static PrintResult printRawDocumentToIP(final byte[] rawData, final IConfiguration configuration, String ipAddress) {
        final String printerIP = ipAddress;

        final PrinterDevice printerDevice = new PrinterDevice();
        PrinterDevice tmpPrinterDevice = configuration.getDefaultPrinter();
        String model = ResourceGetter.Printer.ESCPOS.getName();
        if (tmpPrinterDevice != null && tmpPrinterDevice.getModel().equals(ResourceGetter.Printer.HIOPOS.getName())){
            model = ResourceGetter.Printer.HIOPOS.getName();
        }
        printerDevice.setModel(model);
        printerDevice.horizontalDots = 512;
        printerDevice.numCols = 42;
        printerDevice.setIpAddress(printerIP);
        printerDevice.ipPort = 9100;

        return executeKitchenPrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                // A null or empty IP returns PRINT_OK without connecting.
                if (printerDevice.getModel().isEmpty() || printerIP == null || printerIP.isEmpty()) {
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    printer = null;
                    try {
                        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
                        // The manager comes from TCPIPPrinterGenerator using the temporary device
                        // and the shop's country locale.
                        printer = TCPIPPrinterGenerator.generatePrinter(printerDevice, locale);
                        if (printer != null && printer.isInitialized) {
                            if (rawData != null) {
                                printer.sendRawDocumentToPrinter(rawData);
                                printResult.setPrintStatus(PrintStatus.PRINT_OK);
                                // The success return passes through the finally block, which
                                // closes the manager and still pauses 500 ms before the method
                                // returns. With null data nothing is sent and nothing returns
                                // early, so all three attempts run and PRINT_OK is returned at the
                                // end.
                                return printResult;
                            }
                        } else {
                            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                            printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                        }
                    } catch (DeviceException e) {
                        switch (e.getErrorCode()) {
                            case CONNECTION_FAILED:
                                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                                break;
                            case TCP_UNEXPECTED_FIN:
                                printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                        MsgCloud.getMessage("PleaseResetPrinter"));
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
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }

                        try {
                            Thread.sleep(DOCUMENT_SLEEP_TIME);
                        } catch (InterruptedException ex) {
                        }
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Sends a kitchen ticket's raw bytes to a kitchen printer through executeKitchenPrintProcess,
     * with a per-situation back-off. After a failed connection the situation is blocked for 60
     * seconds: later attempts in the same call, and later calls for that situation, end at once as
     * CONNECTION_FAILED until the time passes. A successful print clears the block.
     */
    public static PrintResult printRawDocumentToKitchen(final byte[] rawData, final Context context, final IConfiguration configuration, final int situation, PrinterDevice kitchenPrinter) {
        final Context printActivityFinal = context;
        final PrinterDevice printerDevice = kitchenPrinter;
        return executeKitchenPrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer;
                PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

                if (printerDevice == null) {
                    return printResult;
                }

                for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
                    printer = null;
                    try {
                        // A blocked situation leaves the loop with CONNECTION_FAILED; the finally
                        // block still runs and, since the status is not OK, pauses 500 ms before
                        // the loop exits.
                        if(!mustRetryKitchenSitautionPrint(situation)) {
                            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                            printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                            break;
                        }

                        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
                        // The connection number is adjusted on the caller's device object before
                        // each attempt builds a new manager.
                        updateOnRuntimeKitchenPrinterConfiguration(printerDevice);
                        printer = PrinterGenerator.generatePrinter(printerDevice, locale, printActivityFinal);

                        if (printer == null || !printer.isInitialized) {
                            // The block lasts 60 × 1000 ms from now; e.g. a failure at 1,000,000
                            // ms stores 1,060,000 ms.
                            unavailableSituationsRetryTime.put(situation, System.currentTimeMillis() + (60 * 1000));
                            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                            if (printer != null && printer.errorMessage != null && !printer.errorMessage.isEmpty()) {
                                printResult.setErrorMessage(printer.errorMessage);
                            } else {
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                            }
                            // continue still runs the finally block, which pauses; the next
                            // attempt then finds the situation blocked and leaves the loop, so one
                            // connection failure uses up only that one attempt.
                            continue;
                        }
                        // For isIngenicoDX8000Printer devices the whole payload is printed as an
                        // image with addLargeImage; the copy notice, melody and
                        // STARTcpIpConnection hand-off below do not apply.
                        if ((rawData != null) && (printerDevice.isIngenicoDX8000Printer())) {
                            // Ingenico printers print the raw data decoded as a bitmap
                            Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                            printer.addLargeImage(new ImageInfo(ImageUtil.getBWImagePixels(bitmap, DEFAULT_SATURATION),bitmap.getWidth(), bitmap.getHeight()));
                            printer.sendBufferToPrinter(true);
                        }
                        else if ((rawData != null) ) {

                            // On a retry after an attempt that failed with NO_PAPER, an is-copy
                            // document for the situation is sent ahead of the raw data; nothing
                            // extra is sent when the generator returns null.
                            if (i > 0 && printResult.getPrintStatus() == PrintStatus.NO_PAPER) {
                                byte[] isCopyRawData = RawKitchenDocumentPrintGenerator.generateIsCopyDocument(
                                        configuration, situation);
                                if (isCopyRawData != null) {
                                    printer.sendRawDocumentToPrinter(isCopyRawData);
                                }
                            }
                            printer.sendRawDocumentToPrinter(rawData);
                            // The melody plays only for SOL1080 devices with the melody box
                            // enabled, one second after the data has been sent.
                            boolean melodyBoxOn = printerDevice.melodyBox && printerDevice.getModel().equals(ResourceGetter.Printer.SOL1080.getName());
                            if(melodyBoxOn){
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ignored) {}
                                printer.getPrinter().playSound((byte)printerDevice.playSoundIndex);
                            }
                            // For a STARTcpIpConnection the raw bytes are also decoded as a bitmap
                            // and given to the connection's addImage.
                            IConnection connection = printer.getPrinter().getConnection();
                            if(connection instanceof STARTcpIpConnection ){
                                Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                                ((STARTcpIpConnection) connection).addImage(bitmap);
                            }
                        }

                        // Reached also when rawData is null, so a null payload counts as printed;
                        // success clears any back-off for the situation, and the finally block
                        // then closes the manager and returns.
                        unavailableSituationsRetryTime.remove(situation);
                        printResult.setPrintStatus(PrintStatus.PRINT_OK);
                        break;

                    } catch (DeviceException e) {
                        switch (e.getErrorCode()) {
                            case CONNECTION_FAILED:
                                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                                break;
                            case TCP_UNEXPECTED_FIN:
                                printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                                        MsgCloud.getMessage("PleaseResetPrinter"));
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
                        }
                    } finally {
                        if (printer != null) {
                            try {
                                printer.close();
                            } catch (DeviceException ignored) {
                            }
                        }
                        if (printResult.isPrintJobOK())
                            return printResult;
                        try {
                            Thread.sleep(DOCUMENT_SLEEP_TIME);
                        } catch (InterruptedException ex) {
                        }
                    }
                }
                return printResult;
            }
        });
    }

    /**
     * Returns false while the situation's stored time lies in the future or its value is null;
     * once the time has passed the entry is removed and true is returned. Example: stored
     * 1,060,000 ms, now 1,030,000 gives false; now 1,070,000 removes the entry and gives true. A
     * situation with no entry always gives true.
     */
    private static boolean mustRetryKitchenSitautionPrint(int situation) {
        int index = unavailableSituationsRetryTime.indexOfKey(situation);
        if (index >= 0) {
            Long time = unavailableSituationsRetryTime.get(situation);
            if (time == null || time > System.currentTimeMillis()) {
                return false;
            }
            unavailableSituationsRetryTime.remove(situation);
        }
        return true;
    }

    /**
     * The change is made on the device object itself, so it stays for later jobs that use the same
     * object.
     */
    private static void updateOnRuntimeKitchenPrinterConfiguration(PrinterDevice printer) {
        // connection 0 with an IP address becomes 1 (network); connection 10 becomes 4
        if (printer.connection == 0 && !printer.getIpAddress().isEmpty()) {
            printer.connection = 1;
        } else if(printer.connection == 10) {
            printer.connection = 4;
        }
    }

    /**
     * Runs the job on the caller's thread, between acquirePrinterControl and
     * notifyPrintTaskFinished; the release sits in finally, so an exception from the job still
     * frees the lock and then propagates. The result is read back with getResult after run
     * returns.
     */
    private static PrintResult executePrintProcess(final PrintProcess process) {
        try {
            printLocker.acquirePrinterControl();
            process.run();
            return process.getResult();
        } finally {
            printLocker.notifyPrintTaskFinished();
        }
    }

    /**
     * Kitchen jobs take printLocker when applyPrintLockOnKitchen is set and kitchenPrintLocker
     * otherwise.
     */
    private static PrintResult executeKitchenPrintProcess(final PrintProcess process) {
        if (applyPrintLockOnKitchen) {
            return executePrintProcess(process);
        }
        return executeKitchenPrintProcessWithKitchenPrintLocker(process);
    }

    /**
     * Same bracketing as executePrintProcess, using kitchenPrintLocker.
     */
    private static PrintResult executeKitchenPrintProcessWithKitchenPrintLocker(final PrintProcess process) {
        try {
            kitchenPrintLocker.acquirePrinterControl();
            process.run();
            return process.getResult();
        } finally {
            kitchenPrintLocker.notifyPrintTaskFinished();
        }
    }

    /**
     * Adapts a print job to Runnable: run stores the value of executeProcess so the executor can
     * read it with getResult; before run has been called getResult returns null.
     */
    private abstract static class PrintProcess implements Runnable {

        private PrintResult printResult;

        public PrintProcess() {
        }

        protected void setResult(PrintResult printResult) {
            this.printResult = printResult;
        }

        protected PrintResult getResult() {
            return printResult;
        }

        @Override
        public void run() {
            setResult(executeProcess());
        }
        /**
         * Implemented by each job; its return value becomes the value returned by
         * executePrintProcess.
         */
        abstract public PrintResult executeProcess();
    }

    /**
     * Prints a kitchen screen order with up to three attempts under printLocker, not
     * kitchenPrintLocker. A new manager is built from printerDevice on each attempt before the
     * lock is taken, with a locale from an empty country code; a null device or null or empty
     * lines return PRINT_OK.
     */
    public static PrintResult printKitchenOrder(Context context, final PrinterDevice printerDevice, final String orderDescription,
                                         final List<Hsc__ScreenOrderLine> lines) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        if (printerDevice == null || lines == null || lines.isEmpty()) {
            return printResult;
        }

        Locale locale = Locale.getISOCodeFromString("");

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            final PrinterManager printer = PrinterGenerator.generatePrinter(printerDevice, locale, context);
            printResult = executePrintProcess(new PrintProcess() {
                @Override
                public PrintResult executeProcess() {
                    try {
                        // A null manager ends the attempt as PRINT_OK, which stops the loop; an
                        // uninitialized one gives CONNECTION_FAILED and is tried again.
                        if (printer == null || !printer.isInitialized) {
                            if (printer != null) {
                                return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                            } else {
                                return new PrintResult(PrintStatus.PRINT_OK, "");
                            }
                        }
                        OrderPrinterController orderPrinterController = new OrderPrinterController();
                        return orderPrinterController.printTask(printer, orderDescription, lines);
                    } finally {
                        try {
                            if (printer != null)
                                printer.close();
                        } catch (DeviceException ignored) {}
                    }
                }
            });
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ignored) {
            }
        }

        return printResult;
    }

    /**
     * Model name comparison against APOS_A8; a null device gives false.
     */
    private static boolean isAposA8Printer(PrinterDevice printerDev){
        if(printerDev == null)
            return false;
        return printerDev.getModel().equals(ResourceGetter.Printer.APOS_A8.getName());
    }

    /**
     * Model name comparison against TONGLIANG; a null device gives false.
     */
    private static boolean isTongLiangPrinter(PrinterDevice printerDev){
        if(printerDev == null)
            return false;
        return printerDev.getModel().equals(ResourceGetter.Printer.TONGLIANG.getName());
    }

    /**
     * True when the manager is initialized or PrintIngenico is, so paths that use this helper go
     * on with an uninitialized manager whenever PrintIngenico is initialized.
     */
    private static boolean isInitialized(PrinterManager printer){
        return printer.isInitialized || PrintIngenico.INSTANCE.isInitialized();
    }

    /**
     * Prints free-text comments on the default printer with up to three attempts, each attempt
     * taking printLocker separately; a missing default printer returns PRINT_OK.
     */
    public static PrintResult printObservation(OnPrintManagementListener provider, final List<Comment> comments,
                                        final IConfiguration configuration, boolean cutPaperAtEnd) {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        PrinterDevice printerDev = configuration.getDefaultPrinter();
        if (printerDev == null) {
            return printResult;
        }

        for (int i = 0; i < DOCUMENT_PRINT_RETRIES; i++) {
            printResult = printObservationRoutine(provider.getContext(), comments, cutPaperAtEnd, printerDev, configuration);
            if (printResult.isPrintJobOK())
                break;

            try {
                Thread.sleep(DOCUMENT_SLEEP_TIME);
            } catch (InterruptedException ignored) {
            }
        }
        return printResult;
    }

    /**
     * One observation print under printLocker: null comments end as PRINT_OK, an uninitialized
     * manager as CONNECTION_FAILED.
     */
    private static PrintResult printObservationRoutine(final Context printActivity, final List<Comment> comments,
                                                       final boolean cutPaperAtEnd, final PrinterDevice printerDev,
                                                       final IConfiguration configuration) {
        return executePrintProcess(new PrintProcess() {
            @Override
            public PrintResult executeProcess() {
                PrinterManager printer = null;

                try {
                    printer = DevicesProvider.getPrinter(printActivity);
                    if (printer == null || !isInitialized(printer) || comments == null) {
                        if (printer != null && !printer.isInitialized) {
                            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage != null ? printer.errorMessage : "");
                        }
                        return new PrintResult(PrintStatus.PRINT_OK, "");
                    }

                    IObservationPrinting observationPrinter;
                    if (printer.getPrinter() != null && (printer.getPrinter() instanceof JePowerPrinterImpl ||
                            printer.getPrinter() instanceof AlpsT1PrinterImpl)) {
                        observationPrinter = new JePowerObservationPrinting();
                    } else {
                        observationPrinter = new ObservationPrinting();
                    }

                    if (printerDev.graphicMode) {
                        // 380 dots for the APOS_A8 model; any other model uses the default
                        // printer's width, which printObservation also passes in as printerDev.
                        int horizontalDots = 380;

                        if(!isAposA8Printer(printerDev)){
                            horizontalDots = configuration.getDefaultPrinter().horizontalDots;
                        }

                        DocumentGeneratorHelper.setHorizontalDots(horizontalDots);
                        ObservationGenerator documentGenerator = new ObservationGenerator();
                        // The comments are drawn into bitmaps; null bitmaps are left out of
                        // listImages but stay in the list given to the printer app and the
                        // built-in printers.
                        ArrayList<Bitmap> bitmaps = new ArrayList<>(documentGenerator.generateObservationImages(comments,horizontalDots));
                        List<ImageInfo> listImages = new ArrayList<>();
                        for (Bitmap bitmap : bitmaps) {
                            if (bitmap != null)
                                listImages.add(new ImageInfo(ImageUtil.getBWImagePixels(bitmap, DEFAULT_SATURATION),
                                        bitmap.getWidth(), bitmap.getHeight()));
                        }

                        if(ExternalPrinter.INSTANCE.isInitialized())
                            return ExternalPrinter.INSTANCE.print(bitmaps, printActivity);
                        if(isAposA8Printer(printerDev))
                            return PrintIngenico.INSTANCE.printImage(bitmaps);
                        if (isTongLiangPrinter(printerDev))
                            return TongLiangPrinterImpl.INSTANCE.printImages(bitmaps);

                        return observationPrinter.printObservationGraphicMode(
                                listImages, printer, cutPaperAtEnd, printerDev.playSoundIndex);
                    } else {
                        // Text mode prints the comments directly, with the cut flag and the
                        // device's sound index.
                        return observationPrinter.printObservationSync(comments, printer, cutPaperAtEnd,
                                printerDev.playSoundIndex);
                    }
                } finally {
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (DeviceException ignored) {
                        }
                    }
                }
            }
        });
    }
}
