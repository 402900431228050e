package icg.android.database.models.document.documentEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.total.DocumentLinesAdjuster;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {

    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoDocumentType daoDocumentType;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSeller daoSeller;
    private final User user;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final GlobalAuditManager globalAuditManager;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final CashCountBuilder cashCountBuilder;
    private final SummaryLinesCalculator summaryLinesCalculator;

    private DocumentType lastDocumentType; //last tested DocumentType

    public ModifierPacket getModifierPacketFromLine(DocumentLine documentLine) {
        ModifierPacket modifierPacket = createModifierPacket(documentLine);
        addModifiersToPacket(modifierPacket, documentLine);
        return modifierPacket;
    }

    /**
     * Recurses down the modifier tree. Each child packet is attached to its parent before its own
     * children are filled.
     */
    private void addModifiersToPacket(ModifierPacket parentModifierPacket, DocumentLine parentDocumentLine) {
        if (parentDocumentLine.hasModifiers()) {
            for (DocumentLine subModifierLine : parentDocumentLine.getModifiers()) {
                ModifierPacket modifierPacket = createModifierPacket(subModifierLine);
                parentModifierPacket.getModifiers().add(modifierPacket);
                addModifiersToPacket(modifierPacket, subModifierLine);
            }
        }
    }

    /**
     * Copies a single line only. Nested modifiers are added by addModifiersToPacket.
     */
    public ModifierPacket createModifierPacket(DocumentLine documentLine) {
        ModifierPacket modifierPacket = new ModifierPacket();
        modifierPacket.lineId = documentLine.lineId;
        modifierPacket.numericLineId = documentLine.numericId;
        modifierPacket.productId = documentLine.productId;
        modifierPacket.productSizeId = documentLine.productSizeId;
        modifierPacket.name = documentLine.getProductSizeName();
        modifierPacket.consumableCategoryId = documentLine.consumableCategoryId;

        modifierPacket.price = documentLine.getPrice();
        modifierPacket.units = documentLine.getUnits();
        modifierPacket.modifierGroupId = documentLine.modifierGroupId;
        modifierPacket.portionId = documentLine.portionId;
        modifierPacket.level = documentLine.modifierLevel;
        modifierPacket.kitchenOrder = documentLine.kitchenOrder;
        // modifier type 4 is a comment
        modifierPacket.isComment = documentLine.modifierType == 4;
        modifierPacket.serviceId = documentLine.serviceId;
        modifierPacket.duration = documentLine.duration;
        modifierPacket.modifierMeasure = documentLine.measure;
        modifierPacket.measuringUnitId = documentLine.measuringUnitId;

        modifierPacket.orderLineNumber = documentLine.orderLineNumber;

        return modifierPacket;
    }

    public void recalculate() {
        if(document != null) {
            totalsCalculator.calculateDocument(document);
        }
    }

    /**
     * Returns false only when the clock is before the last date stored for the serie. If there is
     * no document type, no stored date or the read fails, it returns true.
     */
    public boolean checkDocumentDateBeforeTotalize() {
        DocumentType documentType = getDocumentTypeById(getDocumentTypeToTotalize());
        if(documentType != null) {
            Date currentDate = DateUtils.getCurrentDateTime();
            Date lastDate = getMaxSerieDateTime(documentType.serie);
            if (lastDate != null) {
                if (currentDate.before(lastDate))
                    return false;
            }
        }
        return true;
    }

    public DocumentType getDocumentTypeById(int documentTypeId){
        return documentTypeSelector.getDocumentType(documentTypeId);
    }

    public void updateDocumentType(int documentTypeId, ResolutionNumber resolutionNumber){
        documentTypeSelector.setResolutionNumberToDocumentType(documentTypeId, resolutionNumber);
    }

    /**
     * Read failures are swallowed and reported as no date.
     */
    private Date getMaxSerieDateTime(String serie) {
        try {
            return daoSale.getMaxSerieDateTime(serie);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public void setLastDocumentDateTime(Date lastDate, String serie) {
        try {
            daoSale.setLastDocumentDateTime(lastDate, serie);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Returns -1 when no warning applies. This covers maxNumber 0, resolution numbers not in use
     * outside Honduras, and any exception, including a null document type.
     */
    public int getDocumentNumbersLeft(int documentTypeId) {
        try {
            DocumentType documentType = getDocumentTypeById(documentTypeId);
            if (documentType.maxNumber == 0)
                return -1;

            if (!documentType.useResolutionNumber && !configuration.isHonduras()) {
                return -1;
            }

            // The larger threshold wins. Example: 50 from the POS type and 100 from the document
            // type gives 100.
            int notificationLimit = Math.max(configuration.getPosTypeConfiguration().numbersLeftBeforeWarning, documentType.notifyBeforeLastNumber);
            return daoDocumentType.getNumbersLeft(documentTypeId, documentType.serie, documentType.maxNumber, notificationLimit);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Also records the document type for getDocumentTypeSerieId and getSerieName, even when it is
     * null. Returns -2 when expired, the days left when within either warning threshold, and -1
     * otherwise. Example: 10 days left with thresholds 15 and 5 gives 10, because one threshold is
     * enough.
     */
    public int getDaysLeftForResolutionNumber(int documentTypeId) {
        DocumentType documentType = getDocumentTypeById(documentTypeId);
        lastDocumentType = documentType;

        if (documentType == null)
            return -1;

        if (!documentType.useResolutionNumber && !configuration.isHonduras())
            return -1;

        Date refDate;
        // Honduras counts down to the resolution date. Other countries count down to the
        // expiration date.
        if (configuration.isHonduras())
            refDate = documentType.resolutionDate;
        else
            refDate = documentType.expirationDate;

        if (refDate == null)
            return -1;

        // A negative difference is treated as expired below.
        int daysLeft = (int) DateUtils.getDateDiff(Calendar.getInstance().getTime(), refDate, TimeUnit.DAYS);

        if (daysLeft < 0)
            return -2; //expired days
        else if (daysLeft <= configuration.getPosTypeConfiguration().daysLeftBeforeWarning || daysLeft <= documentType.notifyBeforeDays) {
            return daysLeft;
        }
        else
            return -1;// not yet within the warning period
    }

    /**
     * Reflects only the last call to getDaysLeftForResolutionNumber, or -1 before any call.
     */
    public int getDocumentTypeSerieId(){
        if (lastDocumentType != null){
            return lastDocumentType.serieId;
        }
        else {
            return -1;
        }
    }

    public String getSerieName() {
        if (lastDocumentType != null)
            return lastDocumentType.name + " : " + lastDocumentType.serie;
        else
            return "";
    }

    /**
     * Totalizes the current document with the given DocumentType. Note that the DocumentType might be modified to obtain the real DocumentType used
     * @param documentTypeId the id of the DocumentType to use; when not positive, the default one is used
     * @param closeSaleInTransaction whether the sale is closed right after the totalization
     * @return the result of the operation, to check if it was OK or if there was an error
     */
    public TotalizationResult totalize(int documentTypeId, boolean closeSaleInTransaction){
        // A non-positive id selects the default type for the current amounts and customer.
        int docType = documentTypeId <= 0? getDocumentTypeToTotalize() : documentTypeId;

        if(docType > 0){
            return totalizeWithDocumentType(docType, closeSaleInTransaction);
        }else{
            sendException(new Exception("Exception totalizing. No documentType available"));
            TotalizationResult totalizationResult = new TotalizationResult();
            // Result 2 is the error code used by every failure path of totalization.
            totalizationResult.result = 2;
            return totalizationResult;
        }
    }

    /**
     * Gets the default DocumentType id to be used for totalizing the given document
     * @return the default DocumentType id to be used for totalizing the given document
     */
    public int getDocumentTypeToTotalize(){

        int result;

        // This method can change the document. In Colombia it may rewrite the header
        // documentTypeId to 7. In the default branch it may load the customer and attach it to the
        // header.
        boolean isZeroAmount = document.isZeroAmount();
        boolean isPositiveAmount = document.isPositiveAmount();
        boolean hasCustomerId= document.getHeader().customerId != null && document.getHeader().customerId > 0;
        boolean hasCustomer = document.getHeader().getCustomer() != null;
        // True when no loyalty card number is given or the card was resolved to an id. Only then
        // is the customer loaded from the database.
        boolean isValidCardNumber = document.getHeader().getLoyaltyCardNumber().isEmpty() || document.getHeader().cardId > 0;

        // Colombia is handled here only when the header already carries a document type. Otherwise
        // it falls through to the country checks below.
        if (configuration.isColombia() && document.getHeader().documentTypeId != 0) {
            if (isZeroAmount && (!configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs || !document.hasPositiveAndNegativeLines()))
                document.getHeader().documentTypeId = 7;
            result = document.getHeader().documentTypeId;
        }
        else if(configuration.isHonduras()) {
            if(document.isNegativeAmount())
                result = 4;
            else if(document.isZeroAmount())
                result = 7;
            else
                result = 2;
        }
        else if(configuration.isEcuador()) {
            if(document.isNegativeAmount())
                result = 4;
            else
                result = 2;
        }
        else if(configuration.isPortugal() || configuration.isAngola()){
            BigDecimal maxAmount = configuration.getPosTypeConfiguration().getMaxTiquetAmount();
            BigDecimal docAmount = document.getHeader().getNetAmount().abs();
            // A max amount of zero or less disables the limit. Example: max 1000 and net -1200
            // gives abs 1200 >= 1000, so an invoice is needed, and the negative amount selects 4.
            boolean needInvoice = maxAmount.compareTo(BigDecimal.ZERO) > 0 && docAmount.compareTo(maxAmount) >= 0;
            if(!needInvoice){
                // The customer's invoice flag is consulted only when both the id and a loaded
                // customer are present.
                needInvoice = hasCustomerId && hasCustomer? document.getHeader().getCustomer().invoice : needInvoice;
            }
            if(needInvoice){
                // A zero amount counts with the positive ones here, giving 2 or 1.
                result = !isPositiveAmount && !isZeroAmount ? 4 : 2;
            }
            else {
                result = !isPositiveAmount && !isZeroAmount ? 3 : 1;
            }
        }
        else{

            if(isZeroAmount)
                result = 7;
            else
                result = isPositiveAmount?1:3;

            // Zero-amount documents keep 7 even when the customer wants invoices.
            if(hasCustomerId && !isZeroAmount){

                boolean needInvoice = false;

                if(hasCustomer) {
                    needInvoice = document.getHeader().getCustomer().invoice;

                } else if (isValidCardNumber){ // load the customer and attach it to the document

                    Customer customer = getCustomer(document.getHeader().customerId);

                    if (customer != null) {
                        document.getHeader().setCustomer(customer);
                        needInvoice = customer.invoice;
                    }
                }

                if(needInvoice){
                    result = isPositiveAmount?2:4;
                }
            }
        }
        return result;
    }

    /**
     * Returns null on any load failure. The caller then leaves the customer unset.
     */
    public Customer getCustomer(int customerId)
    {
        try
        {
            return daoCustomer.loadCustomer(customerId);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * A read failure is reported as not totalized.
     */
    public boolean isAlreadyTotalized()
    {
        try
        {
            return daoSale.existsClosedDocument(document.getHeader().getDocumentId());
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    private TotalizationResult totalizeWithDocumentType(int documentTypeId, boolean closeSaleInTransaction){
        try {

            //the document must exist in the local database
            if (!daoSale.existsDocument(document.getHeader().getDocumentId())) {
                sendException(new Exception("Totalize Error. Document Id not found in Local database."));
                return new TotalizationResult(2);
            }

            //we will check if this sale has already been totalized. If so, we will not proceed
            if (daoSale.existsClosedDocument(document.getHeader().getDocumentId())) {
				sendException(new Exception("Totalize Error. Document with same id is already totalized in Local database."));
				return new TotalizationResult(2);
            }

            DocumentType currentDocType = documentTypeSelector.getDocumentType(documentTypeId);
            if(currentDocType == null){
                sendException(new Exception(MsgCloud.getMessage("DocumentTypeNotFound")));
                return new TotalizationResult(2);
            }

            TotalizationResult result;
            if (configuration.isHonduras())
                result = documentTypeSelector.validateDocumentTypeHonduras(document, documentTypeId, configuration);
            else if (configuration.isCostaRica())
                result = documentTypeSelector.validateDocumentTypeCostaRica(document, documentTypeId);
            else if (configuration.isEcuador())
                result = documentTypeSelector.validateDocumentTypeEcuador(document, documentTypeId);
            else
                result = documentTypeSelector.validateDocumentType(document, currentDocType);

            // Only result 1 proceeds. Any other validation code is returned as is.
            if(result.result == 1){

                //calculate expiration date for Credit payments
                if (configuration.isFrance())
                    calculateExpirationDateIfCredit(documentTypeId);

                // && binds tighter than ||, so this reads as useResolutionNumber OR (Honduras AND
                // non-zero amount). Keep it matching the condition on the next if.
                int numbersLeftMinimum = (currentDocType.useResolutionNumber || configuration.isHonduras() && !document.isZeroAmount())?configuration.getPosTypeConfiguration().numbersLeftBeforeWarning:0;

                if (currentDocType.useResolutionNumber || configuration.isHonduras() && !document.isZeroAmount()) {
                    String resolutionNumber = currentDocType.resolutionNumber;
                    Date resolutionDate = currentDocType.resolutionDate;
                    // Returns 16 before the header gets any resolution data.
                    if (resolutionNumber == null || resolutionNumber.isEmpty() || resolutionDate == null) {
                        result.result = 16;
                        return result;
                    }

                    //assign resolution number to document
                    document.getHeader().setResolutionNumber(resolutionNumber);
                    document.getHeader().setResolutionDate(resolutionDate);

                    document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
                    document.getHeader().customerPayDiscountTaxes = false;
                    document.getHeader().setCalculateOptions(getCalculateOptions());

                    // Runs after the header has its resolution number and date.
                    documentResolutionNumbers.assignResolutionNumbers(document);

                    if (configuration.isColombia())
                        document.addDocumentData(7500100, getResolutionRangeNumbers(currentDocType.minNumber, currentDocType.maxNumber));
                    else if (configuration.isHonduras())
                        document.addDocumentData(7500100, getResolutionRangeNumbersHonduras(currentDocType.minNumber, currentDocType.maxNumber));

                    document.setModified(true);
                    document.getHeader().setModified(true);
                }

                int nextNumber = 0;
                boolean assignNewNumber = false;

                // get a new number only if the document has no serie or number yet
                if (document.getHeader().getSerie() == null || document.getHeader().getSerie().isEmpty() || document.getHeader().number == 0) {
                    nextNumber = documentTypeSelector.getNextNumber(result, numbersLeftMinimum);

                    //result.result may have changed in getNextNumber() method
                    if(result.result != 1)
                        return result;

                    assignNewNumber = true;
                }

                DocumentLinesAdjuster.INSTANCE.adjust(document);

                //generate total document discounts before generating the summary lines
                generateHeaderDiscountLines();

                //Generate service charge line before saving the document
                generateServiceChargeLine();

                //generate rounding line if there is a total rounding
                if(document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0){
                    generateTotalRoundingLine();
                }

                //calculate totals, including taxes
                totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
                calculateDiscountTotals();

                // The first save stores the adjusted, discount, service and rounding lines. The
                // header fields set below are stored only by the second save, after the summary
                // lines.
                save();

                //assign the current pos and the final document type
                document.getHeader().posId = configuration.getPos().posId;
                document.getHeader().originPosId = configuration.getPos().posId;
                // Uses result.documentType, not the requested id, because validation may return a
                // different document type than the one asked for.
                document.getHeader().documentTypeId = result.documentType.documentTypeId;
                document.getHeader().documentKind = result.documentType.kind;

                // The document date honours the shop rupture time. The real date is the plain
                // current date.
                document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
                document.getHeader().setRealDate(DateUtils.getCurrentDate());
                document.getHeader().setTime(DateUtils.getCurrentTime());
                document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;
                // The serie and number come from the final document type, not the requested one.
                if (assignNewNumber) {
                    document.getHeader().setSerie(result.documentType.serie);
                    document.getHeader().number = nextNumber;
                }
                document.getHeader().cashierId = user.getSellerId();
                document.getHeader().z = getNextCashCountNumber();
                document.getHeader().printCount = 0;

                if (mustGenerateServiceNumber(document))
                    document.getHeader().serviceNumber = generateServiceNumber(document);

                // The copy is cleared before the pro-rated prices and summary lines are computed.
                clearDocumentCopy();

                for(DocumentLine line : document.getLines()){
                    calculateProRatedPrices(line);
                }

                // Colombia and Paraguay use their own summary lines. Everyone else uses SAFT
                // summaries and amount checks.
                if (configuration.isColombia() || configuration.isParaguay()) {
                    document.summaryLines = summaryLinesCalculator.calculateSummaryLines(document);
                    saveSummaryLines(document.summaryLines);
                } else {
                    document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
                    SAFTCalculator.checkDocumentAmounts(document);
                    // The SAFT checks may throw. That aborts totalization through the catch.
                    checkDocumentAmounts(document);
                    saveSummaryLines(document.summaryLines);
                }

                document.setModified(true);
                save();

                // The document is already saved here. If closing or the cash count throws, the
                // catch below still reports result 2.
                if (closeSaleInTransaction) {
                    closeSaleAfterTotalization(document);
                }
            }

            return result;

        }catch(Exception ex){
            globalAuditManager.audit("TOTAL - DOCUMENT NOT TOTALIZED", document.getHeader().getSerieAndNumber() + " > " + ex.getMessage(), document);
            sendException(ex);
            return new TotalizationResult(2);
        }
    }

    //Closes the sale and runs the cash count builder
    public void closeSaleAfterTotalization(Document document) throws Exception {
        daoSale.totalizeSale(document);
        cashCountBuilder.execute();
    }

    /**
     * Only document type 2 is handled, and only the first credit payment mean counts. It uses 15
     * days unless that mean sets expirationDays above zero. Example: 30 days stores today + 30 as
     * dd/MM/yyyy. Errors are ignored, leaving no expiration data.
     */
    private void calculateExpirationDateIfCredit(int documentTypeId){
        if(documentTypeId == 2){
            //find the first payment mean that is a credit, to set the expiration date
            try{
                for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans())
                {
                    PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(docPaymentMean.paymentMeanId);
                    if (paymentMean != null && paymentMean.isCredit){
                        int days = 15;
                        if(paymentMean.expirationDays > 0){
                            days = paymentMean.expirationDays;
                        }
                        Date expirationDate = DateUtils.addDays(DateUtils.getCurrentDate(), days);
                        String expirationString = DateUtils.getDateAsString(expirationDate, "dd/MM/yyyy");
                        document.addDocumentData(5000060, expirationString);
                        break;
                    }
                }

            }catch (Exception ex){}
        }
    }

    /**
     * A number is generated only when the receipt design has property 11 and the header has no
     * service number yet.
     */
    private boolean mustGenerateServiceNumber(Document document) {
        if(!configuration.getShopReceiptDesign().hasProperty(11) || document.getHeader().serviceNumber != 0){
            return false;
        }
        return true;
    }

    private int generateServiceNumber(Document document) {
        // Generates the service number from the POS number and the last two digits of the receipt number
        // For example, POS 3, receipt #256: generated service number is 356
        // If the document type is not 1, the document type id multiplied by 1000 is added
        int serviceNumber = 0;

        try {
            // Example: POS 3, type 3, receipt 256 gives 300 + 56 + 3000 = 3356. Receipt 1200
            // contributes 0. On any exception the result stays 0.
            serviceNumber = (configuration.getPos().posNumber * 100) + (document.getHeader().number % 100);
            if (document.getHeader() != null) {
                if (document.getHeader().documentTypeId != 1) {
                    serviceNumber += document.getHeader().documentTypeId * 1000;
                }
            }
        } catch (Exception e) {
        }

        return serviceNumber;
    }

    /**
     * Flags the document as subtotalized and saves it at once.
     */
    public void updateDocumentWithFiscalPrinterData(){
        document.getHeader().isSubTotalized = true;
        document.setModified(true);
        save();
    }

    /**
     * Start totalization with fiscal printer (different than start with the regular totalization)
     * @param documentTypeId the id of the DocumentType to use
     * @param printCount whether the print count of the document starts at 1
     * @return the result of the operation, or null if the DocumentType has no serie
     */
    public TotalizationResult startTotalizationWithFiscalPrinter(int documentTypeId, boolean printCount){

        TotalizationResult result = new TotalizationResult();
        result.result = 1;

        DocumentType documentType = fiscalPrinterHelper.getDocumentType(documentTypeId);
        result.documentType = documentType;
        boolean hasDocType = result.documentType != null;
        boolean hasDocTypeSerie = hasDocType && result.documentType.serie != null && !result.documentType.serie.isEmpty();
        int nextNumber = 0;
        int numbersLeftMinimum = 0;

        //conditions validation
        if (hasDocType) {
            if (hasDocTypeSerie) {
                // The configuration and the document type must both enable resolution numbers.
                if (configuration.useResolutionNumbers() && result.documentType.useResolutionNumber){
                    numbersLeftMinimum = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning;
                    String resolutionNumber = result.documentType.resolutionNumber;
                    Date resolutionDate = result.documentType.resolutionDate;

                    if(resolutionNumber == null || resolutionNumber.isEmpty() || resolutionDate == null) {
                        result.result = 16;
                        return result;
                    }

                    //assign resolution number to document
                    documentResolutionNumbers.assignResolutionNumbers(document);

                    document.getHeader().setResolutionNumber(resolutionNumber);
                    document.getHeader().setResolutionDate(resolutionDate);

                    document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
                    document.getHeader().customerPayDiscountTaxes = false;

                    document.getHeader().setCalculateOptions(getCalculateOptions());

                    if (configuration.isColombia() || configuration.isParaguay())
                        document.addDocumentData(7500100, getResolutionRangeNumbers(result.documentType.minNumber, result.documentType.maxNumber));
                    else if (configuration.isHonduras())
                        document.addDocumentData(7500100, getResolutionRangeNumbersHonduras(result.documentType.minNumber, result.documentType.maxNumber));

                    document.setModified(true);
                    document.getHeader().setModified(true);
                }

                //get next number
                nextNumber = fiscalPrinterHelper.getNextNumber(result, numbersLeftMinimum);

                //result.result may have changed in getNextNumber() method
                if (result.result == 1) {
                    try {
                        document.getHeader().posId = configuration.getPos().posId;
                        document.getHeader().originPosId = configuration.getPos().posId;
                        // The header takes the requested id directly, and the date is the plain
                        // current date without rupture time.
                        document.getHeader().documentTypeId = documentTypeId;
                        document.getHeader().documentKind = documentType.kind;
                        document.getHeader().setSerie(documentType.serie);
                        document.getHeader().number = nextNumber;
                        document.getHeader().cashierId = user.getSellerId();
                        document.getHeader().setDate(DateUtils.getCurrentDate());
                        document.getHeader().setTime(DateUtils.getCurrentTime());
                        document.getHeader().z = getNextCashCountNumber();

                        document.getHeader().printCount = printCount? 1 : 0;

                        document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(user.getSellerId());
                        document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
                        document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;

                        //calculate totals, including taxes
                        totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);

                        // Read from the serie just assigned to the header.
                        result.lastControlCode = fiscalPrinterHelper.getLastControlCode(documentType.serie);

                    } catch (Exception ex) {
                        sendException(ex);
                        result.result = 2;
                    }
                }

            } else {
                //no serie exists for DocType
                return null;
            }
        } else {
            result.result = 3;
        }

        return result;

    }

    /**
     * Honduras pads receipt numbers to 8 digits and Ecuador to 9. Other countries use the POS type
     * settings. isBoletaHonduras is true when the POS serie for type 2 needs no customer.
     */
    private String getCalculateOptions() {

        CalculateOptions options = new CalculateOptions();

        if (configuration.isHonduras()) {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 8;

            options.isBoletaHonduras = !configuration.getPos().getSerieByDocumentType(2).isCustomerRequired;
        }
        else if (configuration.isEcuador()) {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 9;
            options.isBoletaHonduras = false;
        }
        else {
            options.useLeftZerosInReceiptNumber = configuration.getPosTypeConfiguration().useLeftZerosInReceiptNumber;
            options.digitCountInReceiptNumber = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
            options.isBoletaHonduras = false;
        }

        return options.getOptionsAsString();
    }

}
