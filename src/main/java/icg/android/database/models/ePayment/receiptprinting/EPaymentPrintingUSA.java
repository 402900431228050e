/*
 * Builds US-style card-payment receipts and prints them through a PrinterManager. Callers first
 * hand over the transaction response, configuration, shop, images and printer through the setters,
 * then call generateReceiptLines to turn the response into fixed-width text rows held in
 * receiptLines. Each print method then writes the header, optional contactless logo, timestamp,
 * those rows, tip and signature areas and suggested tips into the printer buffer, cuts and sends
 * it. Device errors are mapped to a PrintResult status and a localized message, and the printer is
 * closed after every print attempt, including failed ones.
 */
package icg.android.database.models.ePayment.receiptprinting;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EPaymentPrintingUSA implements IEPaymentPrinting {

    /**
     * Two-decimal pattern used only by formatDecimalValue for suggested-tip percentages and
     * amounts; it is built with the default locale, unlike the US-locale formatter inside
     * generateReceiptLines.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private OnPrinterListener listener;
    private PrinterManager printer;
    private TransactionResponse transResponse;
    private ImageInfo signatureImage;
    private String sellerName;
    private Shop shopInfo;
    private IConfiguration configuration;
    private ImageInfo contactlessLogo;
    /**
     * Rows filled by generateReceiptLines and read by generateDocumentBody. Nothing in this class
     * clears the list, so each further call to generateReceiptLines appends another full set of
     * rows.
     */
    private List<ReceiptLine> receiptLines = new ArrayList<ReceiptLine>();

    /**
     * Both flags default to true, so the tip/total fields and the signature area print unless a
     * caller turns them off.
     */
    private boolean printAddTipField=true;
    private boolean printSignature=true;

    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener=listener;
    }

    @Override
    public void setPrinterManager(PrinterManager printer) {
        this.printer=printer;
    }

    @Override
    public void setBrandLogo(ImageInfo brandLogo) {
    }

    @Override
    public void setShopCurrency(Currency shopCurrency) {
    }

    @Override
    public void setLogoContacless(ImageInfo logoContacless) {
        this.contactlessLogo=logoContacless;
    }

    @Override
    public void setTaxFreeBarcode(ImageInfo taxFreeBarcode) {
    }

    @Override
    public void setTaxFreeLogo(ImageInfo taxFreeLogo) {
    }

    @Override
    public void setPrintAddTipField(boolean printAddTipField) {
        this.printAddTipField=printAddTipField;
    }

    @Override
    public void setPrintSignature(boolean printPrintSignature) {
        this.printSignature=printPrintSignature;
    }

    @Override
    public void setTransactionResponse(TransactionResponse transResponse) {
        this.transResponse=transResponse;
    }

    @Override
    public void setSignature(ImageInfo signature) {
        this.signatureImage=signature;
    }

    @Override
    public void setSellerName(String sellerName) {
        this.sellerName=sellerName;
    }

    /**
     * Maps a null seller name to an empty string so generateReceiptLines can test isEmpty and skip
     * the Clerk row.
     */
    private String getSellerName(){
        if(sellerName==null)
            return "";

        return sellerName;
    }

    @Override
    public void setShopInfo(Shop shopInfo) {
        this.shopInfo=shopInfo;
    }

    @Override
    public void setConfiguration(IConfiguration configuration) {
        this.configuration=configuration;
    }

    /**
     * Prints the merchant copy on the calling thread and returns its status; transResponse,
     * configuration and printer must already be set.
     */
    public PrintResult printSync() {
        return printTask(transResponse);
    }

    /**
     * Starts a new thread on every call, so two quick calls print concurrently on the same
     * PrinterManager. The listener is notified on that background thread, not the caller's.
     */
    public void printAsync() {
        new Thread() {
            @Override public void run() {
                final PrintResult result=printTask(transResponse);

                // The result is dropped without notice if no listener was registered.
                if(listener!=null) {
                    listener.onPrintFinished(result);
                }
            }
        }.start();
    }

    /**
     * Prints the customer copy and always closes the printer afterwards. An exception other than
     * DeviceException escapes after the finally block has closed the printer.
     */
    @Override
    public PrintResult printCustomerCopy() {

        PrintResult result;

        try {
            result=new PrintResult();

            // Any MalformedLineException is swallowed inside generateCustomerCopy, so a bad line
            // only truncates the copy; what was buffered up to that point is still fed, cut and
            // sent.
            this.generateCustomerCopy(transResponse, printer);
            // Three blank lines feed the last printed text past the cutter before cutPaper.
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();

            // Sending is the step that can raise the connection and paper DeviceExceptions handled
            // below.
            printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);

        }catch (DeviceException de) {
            result=new PrintResult();
            // Cover-open and no-paper both map to NO_PAPER with the same message;
            // TCP_UNEXPECTED_FIN adds a reset hint after the connection message.
            switch (de.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                            MsgCloud.getMessage("PleaseResetPrinter"));
                default:
                    break;
            }
        }finally{
            try {
                printer.close();
            } catch (DeviceException de) {
            }
        }

        return result;
    }

    /**
     * Same flow and error mapping as printCustomerCopy, but the body is the merchant copy.
     */
    @Override
    public PrintResult printMerchantCopy() {

        PrintResult result;

        try {
            result=new PrintResult();

            this.generateMerchantCopy(transResponse, printer);
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();

            printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);

        }catch (DeviceException de) {
            result=new PrintResult();
            switch (de.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                            MsgCloud.getMessage("PleaseResetPrinter"));
                default:
                    break;
            }
        }finally{
            try {
                printer.close();
            } catch (DeviceException de) {
            }
        }

        return result;
    }

    /**
     * Backs printSync and printAsync. It always prints the merchant copy, using the transaction
     * passed in rather than the field directly.
     */
    private PrintResult printTask(TransactionResponse transResponse) {
        PrintResult result;

        try {
            result=new PrintResult();

            this.generateMerchantCopy(transResponse, printer);
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();

            printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);

        }catch (DeviceException de) {
            result=new PrintResult();
            switch (de.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
                            MsgCloud.getMessage("PleaseResetPrinter"));
                default:
                    break;
            }
        }finally{
            try {
                printer.close();
            } catch (DeviceException de) {
            }
        }

        return result;
    }

    /**
     * Lays out the whole customer copy in the printer buffer without sending it. It needs
     * transactionResponse and configuration to be non-null, because both are dereferenced without
     * checks. Step order follows paper order: header, logo, timestamp, body rows, tip fields,
     * signature block, suggested tips, label.
     */
    private void generateCustomerCopy(TransactionResponse transactionResponse, PrinterManager printerManager) {
        try {
            generateHeader(printerManager);

            // The logo is added only for contactless transactions and only when an image with
            // pixel data was supplied.
            if(transactionResponse.isContactless()) {
                if (contactlessLogo != null && contactlessLogo.imagePixels != null)
                    printerManager.addImage(contactlessLogo);
            }

            // An empty timestamp is left out, but the blank separator line after it is always
            // printed.
            if (!transactionResponse.getTimeStamp().isEmpty()) {
                printerManager.add(transactionResponse.getTimeStamp(), printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
            printerManager.addEmptyLine(' ');
            generateDocumentBody(printerManager);

            // A tip that is empty or exactly "0.00" counts as absent. "1.50" counts as present and
            // switches the label to "Add. Tip".
            boolean additionalTipPresent=!transactionResponse.getTip().isEmpty() && !transactionResponse.getTip().equals("0.00");

            // Handwritten tip/total fields appear only on Sale transactions with the flag and the
            // POS tip option on. When a tip is already present, they also need
            // acceptAdditionalTips.
            if(printAddTipField && transactionResponse.getTransactionType().equals(TransactionType.Sale.name()) &&
               configuration.getPosTypeConfiguration().useTip &&
               (!additionalTipPresent || configuration.getPosTypeConfiguration().acceptAdditionalTips)) {

                // The two widths always add up to the full line: 42 columns gives 14 + 28, and 32
                // columns gives 10 + 2 = 12 plus 20, because the remainder goes to the label
                // column.
                int column1Length = printerManager.getTotalNumCols() / 3 + printerManager.getTotalNumCols() % 3;
                int column2Length = (printerManager.getTotalNumCols() / 3) * 2;

                String tipLabel="Tip";

                if(additionalTipPresent) //already added an additional tip to a tip pre-calculated.
                {
                    tipLabel="Add. Tip";
                }

                printerManager.addEmptyLine(' ');
                printerManager.add(tipLabel, column1Length, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printerManager.add("$________________________________", column2Length, Alignment.LEFT, Format.FormatCodes.NORMAL);

                printerManager.addEmptyLine(' ');
                printerManager.add("Total", column1Length, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printerManager.add("$________________________________", column2Length, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }

            // The signature block is limited to Sale and Credit transactions that were not
            // PIN-authenticated and only prints while printSignature is true.
            if(transactionResponse.getTransactionType().equals(TransactionType.Sale.name()) ||
                transactionResponse.getTransactionType().equals(TransactionType.Credit.name())) {
                if (!transactionResponse.isPinAuthenticated() && printSignature) {
                    printerManager.addEmptyLine(' ');
                    // Dotted lines frame the signature area, whether that is the captured image or
                    // blank space.
                    printerManager.addEmptyLine('.');

                    if (signatureImage != null && signatureImage.imagePixels != null) {
                        printerManager.addImage(signatureImage);
                    } else {
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                    }
                    printerManager.addEmptyLine('.');

                    // Cut into printer-width slices by character count, not by word. The text is
                    // 68 characters, so at 42 columns it prints as a 42-character line and a
                    // 26-character line.
                    String agreementText = "I agree to pay above total amount according to card issuer agreement";
                    String auxString;
                    int numColsPrinter = printerManager.getTotalNumCols();

                    List<String> stringList = new ArrayList<String>();

                    for (int j = 0; j < agreementText.length(); j += numColsPrinter) {
                        auxString = agreementText.substring(j, Math.min(numColsPrinter + j, agreementText.length()));
                        stringList.add(auxString);
                    }

                    for (String onLine : stringList) {

                        printerManager.add(onLine, printerManager.getTotalNumCols(),
                                Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                    printerManager.addEmptyLine(' ');
                }
            }
            // Suggested tips need the POS tip option, a Sale and at least one positive POS-type
            // percentage; areThereASuggestedTips does not look at the shop percentages.
            if(configuration.getPosTypeConfiguration().useTip && areThereASuggestedTips() && transactionResponse.getTransactionType().equals(TransactionType.Sale.name()))
                printSuggestedTip();

            // fillLine follows the label, which is the last content before the caller's feed and
            // cut.
            printerManager.add("Customer copy", Alignment.LEFT,Format.FormatCodes.NORMAL);
            printerManager.fillLine();

        } catch (MalformedLineException e) {

        }
    }

    /**
     * Identical layout to generateCustomerCopy apart from the closing "Merchant copy" label; a
     * change to one usually needs the same change in the other.
     */
    private void generateMerchantCopy(TransactionResponse transactionResponse, PrinterManager printerManager) {
        try {
            generateHeader(printerManager);

            if(transactionResponse.isContactless()) {
                if (contactlessLogo != null && contactlessLogo.imagePixels != null)
                    printerManager.addImage(contactlessLogo);
            }

            if (!transactionResponse.getTimeStamp().isEmpty()) {
                printerManager.add(transactionResponse.getTimeStamp(), printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
            printerManager.addEmptyLine(' ');
            generateDocumentBody(printerManager);

            boolean additionalTipPresent=!transactionResponse.getTip().isEmpty() && !transactionResponse.getTip().equals("0.00");

            if(printAddTipField && transactionResponse.getTransactionType().equals(TransactionType.Sale.name()) &&
               configuration.getPosTypeConfiguration().useTip &&
               (!additionalTipPresent || configuration.getPosTypeConfiguration().acceptAdditionalTips)) {

                int column1Length = printerManager.getTotalNumCols() / 3 + printerManager.getTotalNumCols() % 3;
                int column2Length = (printerManager.getTotalNumCols() / 3) * 2;

                String tipLabel="Tip";

                if(additionalTipPresent) //already added an additional tip to a tip pre-calculated.
                {
                    tipLabel="Add. Tip";
                }

                printerManager.addEmptyLine(' ');
                printerManager.add(tipLabel, column1Length, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printerManager.add("$________________________________", column2Length, Alignment.LEFT, Format.FormatCodes.NORMAL);

                printerManager.addEmptyLine(' ');
                printerManager.add("Total", column1Length, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printerManager.add("$________________________________", column2Length, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
            if(transactionResponse.getTransactionType().equals(TransactionType.Sale.name()) ||
                transactionResponse.getTransactionType().equals(TransactionType.Credit.name())) {
                if (!transactionResponse.isPinAuthenticated() && printSignature) {
                    printerManager.addEmptyLine(' ');
                    printerManager.addEmptyLine('.');

                    if (signatureImage != null && signatureImage.imagePixels != null) {
                        printerManager.addImage(signatureImage);
                    } else {
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                        printerManager.addEmptyLine(' ');
                    }
                    printerManager.addEmptyLine('.');

                    String agreementText = "I agree to pay above total amount according to card issuer agreement";
                    String auxString;
                    int numColsPrinter = printerManager.getTotalNumCols();

                    List<String> stringList = new ArrayList<String>();

                    for (int j = 0; j < agreementText.length(); j += numColsPrinter) {
                        auxString = agreementText.substring(j, Math.min(numColsPrinter + j, agreementText.length()));
                        stringList.add(auxString);
                    }

                    for (String onLine : stringList) {

                        printerManager.add(onLine, printerManager.getTotalNumCols(),
                                Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                    printerManager.addEmptyLine(' ');
                }
            }
            if(configuration.getPosTypeConfiguration().useTip && areThereASuggestedTips() && transactionResponse.getTransactionType().equals(TransactionType.Sale.name()))
                printSuggestedTip();

            printerManager.add("Merchant copy", Alignment.LEFT,Format.FormatCodes.NORMAL);
            printerManager.fillLine();

        } catch (MalformedLineException e) {

        }
    }


    /**
     * Prints nothing when no shop is set. Otherwise it prints the name large and the address,
     * city/postal code and phone in bold, all centred, followed by a blank line.
     */
    private void generateHeader(PrinterManager printerManager) throws MalformedLineException {
        if (shopInfo != null) {
            printerManager.add(shopInfo.getName(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
            printerManager.add(shopInfo.getAddress(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
            printerManager.add(shopInfo.getCityWithPostalCodeUSA(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
            printerManager.add(shopInfo.getPhone(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
            printerManager.addEmptyLine(' ');
        }
    }

    /**
     * Writes to the printer field rather than a passed-in manager and uses transResponse for the
     * total. Each of the three percentages prints one row only if it resolves to more than zero,
     * so zero to three rows can appear.
     */
    private void printSuggestedTip() throws MalformedLineException {
        printer.add(MsgCloud.getMessage("SuggestedTip"),printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
        printer.addEmptyLine('.');

        // The odd column goes to the amount column: 42 columns gives 21 + 21, and 33 columns gives
        // 16 + 17.
        int col1Size=printer.getTotalNumCols()/2;
        int col2Size=printer.getTotalNumCols()/2 + (printer.getTotalNumCols()%2!=0? printer.getTotalNumCols()%2:0);

        double suggestedTip=getSuggestedTipPercentage1();


        if(suggestedTip>0d) {
            // The tip is computed from the total string; an unparsable total gives 0. For example,
            // a total of "25.00" at 15 prints "15.00%" and "3.75".
            double tipValue=doubleFromStringAmount(transResponse.getTotalAmount())*suggestedTip/100d;
            printer.add(formatDecimalValue(suggestedTip)+"%",
                    col1Size,
                    Alignment.LEFT,
                    Format.FormatCodes.NORMAL);
            printer.add(formatDecimalValue(tipValue),col2Size,Alignment.RIGHT,Format.FormatCodes.NORMAL);
        }

        suggestedTip=getSuggestedTipPercentage2();

        if(suggestedTip>0d) {
            double tipValue=doubleFromStringAmount(transResponse.getTotalAmount())*suggestedTip/100d;
            printer.add(formatDecimalValue(suggestedTip)+"%",
                    col1Size,
                    Alignment.LEFT,
                    Format.FormatCodes.NORMAL);
            printer.add(formatDecimalValue(tipValue),col2Size,Alignment.RIGHT,Format.FormatCodes.NORMAL);
        }

        suggestedTip=getSuggestedTipPercentage3();

        if(suggestedTip>0d) {
            double tipValue=doubleFromStringAmount(transResponse.getTotalAmount())*suggestedTip/100d;
            printer.add(formatDecimalValue(suggestedTip)+"%",
                    col1Size,
                    Alignment.LEFT,
                    Format.FormatCodes.NORMAL);
            printer.add(formatDecimalValue(tipValue),col2Size,Alignment.RIGHT,Format.FormatCodes.NORMAL);
        }

        printer.addEmptyLine(' ');
    }

    /**
     * Returns false when configuration is null, which keeps the unchecked lookups in
     * printSuggestedTip from running in that case.
     */
    private boolean areThereASuggestedTips(){
        return  configuration!=null && (configuration.getPosTypeConfiguration().suggestedTipPercentage1>0 ||
                                        configuration.getPosTypeConfiguration().suggestedTipPercentage2>0 ||
                                        configuration.getPosTypeConfiguration().suggestedTipPercentage3>0);
    }

    /**
     * Resolves the first percentage: the POS-type value if positive, else the shop's
     * percentageTip1 if positive, else 0. The next two methods follow the same rule for slots 2
     * and 3.
     */
    private double getSuggestedTipPercentage1(){
        double suggestedTipPercentage1 = 0d;

        if(configuration.getPosTypeConfiguration().suggestedTipPercentage1>0){
            suggestedTipPercentage1=configuration.getPosTypeConfiguration().suggestedTipPercentage1;
        }else if(configuration.getShopConfiguration().percentageTip1>0){
            suggestedTipPercentage1=configuration.getShopConfiguration().percentageTip1;
        }
        return suggestedTipPercentage1;
    }

    private double getSuggestedTipPercentage2(){
        double suggestedTipPercentage2 = 0d;

        if(configuration.getPosTypeConfiguration().suggestedTipPercentage2>0){
            suggestedTipPercentage2=configuration.getPosTypeConfiguration().suggestedTipPercentage2;
        }else if(configuration.getShopConfiguration().percentageTip2>0){
            suggestedTipPercentage2=configuration.getShopConfiguration().percentageTip2;
        }
        return suggestedTipPercentage2;
    }

    private double getSuggestedTipPercentage3(){
        double suggestedTipPercentage3 = 0d;

        if(configuration.getPosTypeConfiguration().suggestedTipPercentage3>0){
            suggestedTipPercentage3=configuration.getPosTypeConfiguration().suggestedTipPercentage3;
        }else if(configuration.getShopConfiguration().percentageTip3>0){
            suggestedTipPercentage3=configuration.getShopConfiguration().percentageTip3;
        }
        return suggestedTipPercentage3;
    }

    /**
     * Copies every stored row to the printer at full width and bolds any row whose text starts
     * with "total" in any letter case, which includes the Total row. An empty 42-column line
     * follows the rows.
     */
    private void generateDocumentBody(PrinterManager printerManager) {
        try {
            for (ReceiptLine line : receiptLines) {
                String currentLine = line.getReceiptLine();
                // This also matches the "Total" row written by generateReceiptLines, which is
                // padded to "Total       :".
                if (currentLine.toLowerCase().startsWith("total")) {
                    printerManager.add(currentLine, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.BOLD);
                } else {
                    printerManager.add(currentLine, printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                }
            }

            printerManager.add("", 42, Alignment.LEFT, Format.FormatCodes.NORMAL);
        }catch(MalformedLineException e) {

        }
    }

    /**
     * Returns the live list, so changes made by the caller affect what later prints.
     */
    @Override
    public List<ReceiptLine> getReceiptLines() {
        return receiptLines;
    }

    /**
     * Builds the text rows from transResponse and does nothing if it is null. Every row has a
     * 12-character label column and a value column; empty fields are skipped, and blank rows of
     * the same width separate the groups.
     */
    @Override
    public void generateReceiptLines() {
        // The value column is 30 when there is no printer yet, which makes rows 42 wide. With a
        // printer it is the column count minus 12, so setPrinterManager should come first.
        int rightSpace=30;

        if(this.printer!=null && this.printer.getPrinter()!=null)
            rightSpace=this.printer.getTotalNumCols()-12;

        if(transResponse!=null) {
            // A US-locale formatter keeps the approved amount in "1234.50" form with a period,
            // whatever the device locale.
            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("0.00");

            if(!transResponse.getTransactionType().isEmpty()) {
                // The transaction type, upper-cased, fills the full row width on its own line.
                this.registerLeftAlignedReceiptLine(transResponse.getTransactionType().toUpperCase(), 12 + rightSpace);
                registerReceiptEmptyLine(' ',12,rightSpace);
            }

            if(!getSellerName().isEmpty())
                registerReceiptLine("Clerk", getSellerName(), 12, rightSpace);

            if(!transResponse.getHostRefNum().isEmpty())
                this.registerReceiptLine("Host ref. #", transResponse.getHostRefNum(), 12, rightSpace);

            if(!transResponse.getReceiptNumber().isEmpty())
                this.registerReceiptLine("Receipt num.", transResponse.getReceiptNumber(), 12, rightSpace);

            if(!transResponse.getInvoiceNumber().isEmpty())
                this.registerReceiptLine("Order num.", transResponse.getInvoiceNumber(), 12, rightSpace);

            if(!transResponse.getCardNumber().isEmpty())
                this.registerReceiptLine("Card Num", transResponse.getCardNumber(), 12, rightSpace);

            if(!transResponse.getCardBrand().isEmpty())
                this.registerReceiptLine("Card Type", transResponse.getCardBrand(), 12, rightSpace);

            if(!transResponse.getCardHolder().isEmpty()) {
                this.registerReceiptLine("Card Holder", transResponse.getCardHolder(), 12, rightSpace);
            }
            registerReceiptEmptyLine(' ',12,rightSpace);

            if(!transResponse.getZipCode().isEmpty())
                this.registerReceiptLine("ZIP", transResponse.getZipCode(), 12, rightSpace);

            if(!transResponse.getStreet().isEmpty())
                this.registerReceiptLine("Street", transResponse.getStreet(), 12, rightSpace);

            if(!transResponse.getResultTxt().isEmpty())
                this.registerReceiptLine("Result", transResponse.getMessage(), 12, rightSpace);

            if(!transResponse.getAuthorizationId().isEmpty())
                this.registerReceiptLine("Auth. Code", transResponse.getAuthorizationId(), 12, rightSpace);

            if(!transResponse.getAvsResponse().isEmpty())
                this.registerReceiptLine("AVS", transResponse.getAvsResponse(), 12, rightSpace);

            if(!transResponse.getCvvResponse().isEmpty())
                this.registerReceiptLine("CV", transResponse.getCvvResponse(), 12, rightSpace);

            if(!transResponse.getEntryMode().isEmpty())
                this.registerReceiptLine("Entry mode", transResponse.getEntryMode(), 12, rightSpace);

            // "Trans. number:" is 14 characters. An id longer than width - 14 (28 at 42 columns)
            // is passed whole to StringUtils.splitByLength, and each returned piece becomes its
            // own row instead of using the two-column layout.
            if(!transResponse.getTransactionId().isEmpty()) {
                String transactionIdLine="Trans. number:"+transResponse.getTransactionId();
                if(transactionIdLine.length()>12+rightSpace){
                    String[] lines=StringUtils.splitByLength(transactionIdLine,12+rightSpace);

                    for(String l:lines){
                        receiptLines.add(new ReceiptLine(l));
                    }
                }else{
                    this.registerReceiptLine("Trans. number", transResponse.getTransactionId(), 12, rightSpace);
                }
            }

            if(!transResponse.getEBTBalance().isEmpty())
                this.registerReceiptLine("EBT Balance", transResponse.getEBTBalance(), 12, rightSpace);

            registerReceiptEmptyLine(' ',12,rightSpace);

            // Tip and tax are skipped when empty or when they begin with "0.00".
            if(!transResponse.getTip().isEmpty() && !transResponse.getTip().startsWith("0.00"))
                this.registerReceiptLine("Tip", transResponse.getTip(), 12, rightSpace);

            if(!transResponse.getTax().isEmpty() && !transResponse.getTax().startsWith("0.00"))
                this.registerReceiptLine("Tax", transResponse.getTax(), 12, rightSpace);

            registerReceiptEmptyLine(' ',12,rightSpace);

            // The Total row is always added, even when the amount is empty; generateDocumentBody
            // prints it in bold.
            this.registerReceiptLine("Total", transResponse.getTotalAmount(), 12, rightSpace);

            // An approved amount of exactly 0 is left out; otherwise it is formatted with two
            // decimals.
            if(transResponse.getApprovedAmountValue()!=0d)
                this.registerReceiptLine("Appr. amount", decimalFormat.format(transResponse.getApprovedAmountValue()), 12, rightSpace);

            registerReceiptEmptyLine(' ',12,rightSpace);
        }
    }

    /**
     * Pads value with spaces to exactly capacity or cuts it to that length. For example, "SALE"
     * with 42 becomes "SALE" followed by 38 spaces.
     */
    private void registerLeftAlignedReceiptLine(String value,int capacity){
        StringBuilder sb=new StringBuilder();

        int spacesToPad=0;

        if(value.length()>capacity)
            value=value.substring(0,capacity);
        else
            spacesToPad=capacity-value.length();

        sb.append(value);

        for(int i=0;i<spacesToPad;i++){
            sb.append(' ');
        }

        this.receiptLines.add(new ReceiptLine(sb.toString()));
    }

    /**
     * Builds a row of exactly descriptionColSize + valueColSize characters: the label is padded or
     * cut to the label width, then one separator, then the value right-aligned in the remaining
     * valueColSize - 1. For example, "Clerk" and "123" at 12/30 gives "Clerk" plus 7 spaces, ":",
     * 26 spaces and "123", for 42 in total.
     */
    private void registerReceiptLine(String description,String value,int descriptionColSize,int valueColSize){
        StringBuilder builder=new StringBuilder();

        if(description.length()>descriptionColSize)
            builder.append(description.substring(0,descriptionColSize));
        else {
            builder.append(description);
            for(int i=0; i<descriptionColSize-description.length(); i++)
                builder.append(" ");
        }

        // An empty label gets a space instead of the colon, so the value still starts at the same
        // column.
        if(!description.isEmpty())
            builder.append(":");
        else
            builder.append(" ");

        // Values that are too long keep their first valueColSize - 1 characters and lose the rest.
        if(value.length()>valueColSize-1)
            builder.append(value.substring(0,valueColSize-1));
        else {

            for(int i=0; i<valueColSize-value.length()-1; i++)
                builder.append(" ");

            builder.append(value);
        }
        receiptLines.add(new ReceiptLine(builder.toString()));
    }

    /**
     * Fills one row of the same total width with the filler character, keeping blank separator
     * rows as wide as the data rows.
     */
    private void registerReceiptEmptyLine(char filler,int descriptionColSize,int valueColSize){
        StringBuilder sb=new StringBuilder();

        for(int i=0;i<descriptionColSize+valueColSize;i++){
            sb.append(filler);
        }

        receiptLines.add(new ReceiptLine(sb.toString()));
    }

    /**
     * Any parse failure, including a null or empty string, yields 0 so that the suggested-tip rows
     * still print.
     */
    private double doubleFromStringAmount(String value) {
        double d;
        try {
            d = Double.parseDouble(value);
        } catch (Exception e) {
            d = 0d;
        }

        return d;
    }

    /**
     * Sets HALF_UP on the shared formatter before each use, so 2.2212 prints as "2.22" and 3.756
     * as "3.76".
     */
    private String formatDecimalValue(double value){
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(value);
    }
}
