/*
 * Closes a sale document. It checks the document, stamps its header, fills in derived totals and
 * line data, builds consumptions, then saves it and reports the outcome through a listener.
 * totalizeSynch runs a chain of checks in which result code 1 means go on, and the first other
 * code stops the chain and is reported. After the document is prepared it takes one of three
 * paths. It can save and close at once. It can save and hand the document to a fiscal module,
 * which resumes through finalizeTotalizationWithFiscalPrinter. Or it can save and hand the
 * document to a loyalty module, which resumes through finalizeTotalizationAfterLoyaltyModule. The
 * mustNotifyToLoyaltyModule flag is set by totalizeSynch and read by the fiscal callback, so that
 * callback has to follow a totalize call on the same instance.
 */
package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.documentCodes.DocumentCodesGenerator;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.android.database.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.reservation.SaleOrderController;
import icg.android.database.models.saleOnHold.hubChecker.HubChecker;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.ControlCodeService;
import icg.android.database.services.cloud.central.DoorControlService;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.inject.Inject;

/**
 * Implements OnServiceErrorListener only so that its own DoorControlService can report errors,
 * which onError writes to the audit log.
 */
public class TotalGenerator implements OnServiceErrorListener {

    /**
     * May be null, and every callback is guarded by a null check, so without a listener the
     * results of a totalization are simply not delivered.
     */
    private TotalGeneratorListener listener;
    /**
     * Recomputed at the start of each totalizeSynch, then read again by
     * finalizeTotalizationWithFiscalPrinter to decide whether the loyalty step still has to follow
     * the fiscal one.
     */
    private boolean mustNotifyToLoyaltyModule;

    /**
     * When totalizeSynch returns normally and a listener is set, it fires exactly one of the first
     * three callbacks. onException is not called anywhere in this class.
     */
    public interface TotalGeneratorListener {
        void onTotalizeFinished(TotalizationResult result);
        void onTotalizeMustSendToLoyaltyModule(Document document);
        /**
         * lastControlCode comes from getLastControlCode and is null if that lookup threw.
         */
        void onTotalizeMustSendToFiscalModule(Document document, String lastControlCode);
        void onException(Exception exception);
    }

    private final IConfiguration configuration;
    private final User user;
    private final TotalValidator totalValidator;
    private final HubChecker hubChecker;
    private final DocumentLineGrouper lineGrouper;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoDocumentType daoDocumentType;
    private final DaoTax daoTax;
    private final DaoCashType daoCashType;
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoProduct daoProduct;
    private final DaoDynamicFields daoDynamicFields;
    private final GlobalAuditManager globalAuditManager;
    private final MixAndMatchERP mixMatch;
    private final SaleOrderController saleOrderController;
    /**
     * Not injected: built in the constructor from the local configuration, so each TotalGenerator
     * owns its own door control client.
     */
    private final DoorControlService doorControlService;
    private final ConsumptionBuilder consumptionBuilder;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final SummaryLinesCalculator summaryLinesCalculator;
    private final IICGDocumentReturnManager icgDocumentReturnManager;
    private final DepositConsumptionGenerator depositConsumptionGenerator;
    private final DaoCurrency daoCurrency;

    /**
     * Stores the injected collaborators and creates the door control client, registering this
     * object as its error listener so door control failures reach the audit log.
     */
    @Inject
    public TotalGenerator(IConfiguration configuration, User user, TotalValidator totalValidator, HubChecker hubChecker,
                          DocumentLineGrouper lineGrouper, DaoPaymentMean daoPaymentMean, DaoDocumentType daoDocumentType,
                          DaoTax daoTax, DaoCashType daoCashType, DaoSale daoSale, DaoSeller daoSeller,
                          DaoProduct daoProduct, DaoDynamicFields daoDynamicFields, GlobalAuditManager globalAuditManager,
                          MixAndMatchERP mixMatch, SaleOrderController saleOrderController,
                          ConsumptionBuilder consumptionBuilder, DocumentResolutionNumbers documentResolutionNumbers,
                          SummaryLinesCalculator summaryLinesCalculator, IICGDocumentReturnManager icgDocumentReturnManager,
                          DepositConsumptionGenerator depositConsumptionGenerator, DaoCurrency daoCurrency) {
        this.configuration = configuration;
        this.user = user;
        this.totalValidator = totalValidator;
        this.hubChecker = hubChecker;
        this.lineGrouper = lineGrouper;
        this.daoPaymentMean = daoPaymentMean;
        this.daoDocumentType = daoDocumentType;
        this.daoTax = daoTax;
        this.daoCashType = daoCashType;
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoProduct = daoProduct;
        this.daoDynamicFields = daoDynamicFields;
        this.globalAuditManager = globalAuditManager;
        this.mixMatch = mixMatch;
        this.saleOrderController = saleOrderController;
        this.doorControlService = new DoorControlService(configuration.getLocalConfiguration());
        this.doorControlService.setServiceErrorListener(this);
        this.consumptionBuilder = consumptionBuilder;
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.summaryLinesCalculator = summaryLinesCalculator;
        this.icgDocumentReturnManager = icgDocumentReturnManager;
        this.depositConsumptionGenerator = depositConsumptionGenerator;
        this.daoCurrency = daoCurrency;
    }

    /**
     * Callbacks run on whatever thread does the totalizing; with totalize that is a new background
     * thread, not the caller's.
     */
    public void setListener(TotalGeneratorListener listener) {
        this.listener = listener;
    }

    /**
     * Each forze method writes its flag straight onto the injected TotalValidator, so the flag
     * stays set across later totalizations until it is set back to false.
     */
    public void forzeInvoice(boolean enable) {
        totalValidator.forzeInvoice = enable;
    }

    public void forzeTicket(boolean enable) {
        totalValidator.forzeTicket = enable;
    }

    public void forzeDeliveryNote(boolean enable) {
        totalValidator.forzeDeliveryNote = enable;
    }

    public void forzeSaleOrder(boolean enable) {
        totalValidator.forzeSaleOrder = enable;
    }

    public void forzeElectronicInvoice(boolean enable) {
        totalValidator.forzeElectronicInvoice = enable;
    }

    public void forzeContingencyInvoice(boolean enable) {
        totalValidator.forzeContingencyInvoice = enable;
    }

    public void forzeServicesAndGoodsTicket(boolean enable) {
        totalValidator.forzeServicesAndGoodsTicket = enable;
    }

    public void forzeSelfDeliveryTicket(boolean enable) {
        totalValidator.forzeSelfDeliveryTicket = enable;
    }

    /**
     * Starts a new thread per call and returns at once; the result arrives only through the
     * listener. Two concurrent calls are not serialized against each other.
     */
    public void totalize(Document document, boolean keepLastSerieNumber, LoyaltyCard loyaltyCard, boolean hasChangedAnyValueFiscally, boolean checkLoyaltyCard) {
        new Thread(() -> totalizeSynch(document, keepLastSerieNumber, loyaltyCard, hasChangedAnyValueFiscally, checkLoyaltyCard)).start();
    }

    /**
     * Callers that need to block use this directly. The prechecks (payment means, Portugal fiscal
     * flag, validation, hub, mix and match coupons, ICG return) run first. The document is then
     * prepared and either closed or parked for the fiscal or loyalty module. An ICG return
     * confirmed along the way is undone if anything later fails.
     */
    public void totalizeSynch(Document document, boolean keepLastSerieNumber, LoyaltyCard loyaltyCard, boolean hasChangedAnyValueFiscally, boolean checkLoyaltyCard) {

        TotalizationResult result;

        boolean mustVoidSale = false;
        // Both conditions are needed: checkLoyaltyCard true with an empty card list gives false,
        // and the loyalty handoff is then skipped.
        this.mustNotifyToLoyaltyModule = checkLoyaltyCard && !document.getLoyaltyCards().isEmpty();

        // Checked before validation, so a document without payment means gets code 30 and nothing
        // else on it is touched.
        if (document.hasNotSetPaymentMeans()) {
            result = new TotalizationResult();
            result.result = 30;
            result.errorMessage = MsgCloud.getMessage("MustSelectPaymentMean");

            if (listener != null)
                listener.onTotalizeFinished(result);

            return;
        }

        // In Portugal the sale must already carry fiscal changes. Otherwise it is refused with
        // code 26 and an audit entry, and it is never saved.
        if (configuration.isPortugal() && !hasChangedAnyValueFiscally) {
            result = new TotalizationResult();
            result.result = 26;
            result.errorMessage = "Reinicie o serviço por favor, não foi possível finalizar a operação, obrigado";

            String auditMessage = "Sale " + document.getHeader().getDocumentId().toString()
                    + " not fiscalized. Fiscal module not loaded";

            globalAuditManager.audit("PORTUGAL - SALE NOT FISCALIZED", auditMessage);

            if (listener != null)
                listener.onTotalizeFinished(result);

            return;
        }

        // Besides validating, this assigns the serie number; keepLastSerieNumber is passed on
        // unchanged.
        result = totalValidator.validateAndAssignSerieNumber(document, keepLastSerieNumber);

        // Each following step runs only while the code is still 1, so the first failing step's
        // code is the one reported.
        if (result.result == 1) {
            result = checkHubServer(document);
        }

        if (result.result == 1) {
            result = updateMixMatchCoupons(document);
        }

        if (result.result == 1) {
            // Last precheck. Once it succeeds, the return is confirmed on the remote side, which
            // is why later failures must call disconfirmICGReturn.
            result = confirmICGReturn(document);
        }

        if (result.result == 1) {

            // From here on any failure, including a caught exception, triggers disconfirmICGReturn
            // at the end of the method.
            mustVoidSale = true;

            try {

                // The loyalty block is appended to the header's print block before the fiscal or
                // loyalty modules add their own blocks after it.
                buildLoyaltyBlockToPrint(document, loyaltyCard);

                //group document lines by product, price, tax...
                if (configuration.isGroupSaleLines()
                        && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0)
                    lineGrouper.groupLines(document);

                //Francia
                if (configuration.isFrance()) {
                    calculateExpirationDateIfCredit(document);
                }

                // Resolution numbers are assigned after the serie number from validation and
                // before the header fields below are overwritten.
                documentResolutionNumbers.assignResolutionNumbers(document);

                // Discounts are applied after taxes exactly when prices include tax; with
                // tax-excluded prices they are applied before taxes.
                document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
                document.getHeader().customerPayDiscountTaxes = false;
                document.getHeader().setCalculateOptions(configuration.getCalculateOptions());
                document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;

                // With a HioScale license the cashierId already on the header is kept instead of
                // the logged-in seller.
                if (!configuration.isHioScaleLicense())
                    document.getHeader().cashierId = user.getSellerId();

                // The header date uses the shop's rupture time, so a sale after midnight but
                // before rupture keeps the previous business day. realDate and time hold the
                // actual clock values.
                document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
                document.getHeader().setRealDate(DateUtils.getCurrentDate());
                document.getHeader().setTime(DateUtils.getCurrentTime());
                document.getHeader().posId = configuration.getPos().posId;
                // originPosId is also overwritten with this POS, so a document started elsewhere
                // is recorded as originating here.
                document.getHeader().originPosId = configuration.getPos().posId;
                // Z number from the cash type counter 6 for this POS; 0 when the lookup throws.
                document.getHeader().z = getNextZNumber();
                // Reset so the closed document is counted as not yet printed.
                document.getHeader().printCount = 0;

                //Create and set document ean-13 barcode
                if (configuration.isHioScaleLicense()) {
                    // The EAN-13 barcode is generated only with a HioScale license and receipt
                    // design property 23 both present.
                    if (configuration.getShopReceiptDesign().hasProperty(23))
                        document.setEAN13BarcodeData(DocumentCodesGenerator.generateEAN13Barcode(configuration, document));
                }

                // Becomes zero when the currency cannot be found; a ConnectionException here is
                // caught below as code 2.
                document.setExchangeRate(getExchangeRateFromCurrency(document));

                // Cash total covers both plain cash and cash drawer payment amounts, as returned
                // by the payment means collection.
                document.setTotalCashAmount(document.getPaymentMeans().getCashAndCashDroAmount());

                // These steps fill line, tax and header fields. calculateSummaryLineInfo runs last
                // of them so the summary sees the values set above.
                setSellerNameOnLines(document);
                setMeasureInitials(document);
                assignAuxiliarFieldsToTaxes(document);
                assingDiscountTotals(document);
                generateServiceNumber(document);
                calculateSummaryLineInfo(document, daoTax);

                // Adjustment and validation run after every header and line field is set, and
                // before the document is flagged modified and persisted.
                DocumentLinesAdjuster.INSTANCE.adjust(document);

                DocumentValidator.validateDocument(document, globalAuditManager, false);

                // Both the header and the document are flagged so the save writes them.
                document.getHeader().setModified(true);
                document.setModified(true);

                // Consumptions are built and then closed. A ConsumptionsException from either call
                // is mapped to code 24 below instead of the generic 2.
                consumptionBuilder.buildConsumptions(document);
                consumptionBuilder.closeUsedConsumptions(document);

                depositConsumptionGenerator.executeSync(document);

                // With fiscal changes the fiscal path wins, even if loyalty notification is also
                // needed; the loyalty step then follows from
                // finalizeTotalizationWithFiscalPrinter.
                if (hasChangedAnyValueFiscally || mustNotifyToLoyaltyModule) {

                    if (hasChangedAnyValueFiscally) { //==> external fiscal module has set fiscal data

                        // Saved without totalizing. Header discount conversion, service charge and
                        // rounding lines are deferred to finalizeTotalizationWithFiscalPrinter.
                        result = saveDocument(document);

                        if (result.result == 1) {
                            // The previous control code is handed to the fiscal module together
                            // with the document.
                            result.lastControlCode = getLastControlCode(document.getHeader().getSerie());

                            if (listener != null) {
                                listener.onTotalizeMustSendToFiscalModule(document, result.lastControlCode);
                            }
                            // Returning here skips both onTotalizeFinished and the return
                            // rollback; the document stays saved but not closed until the fiscal
                            // callback arrives.
                            return;
                        }
                    } else {
                        // Loyalty-only path: saved but not closed, and finished later by
                        // finalizeTotalizationAfterLoyaltyModule.
                        result = saveDocument(document);

                        if (result.result == 1) {
                            if (listener != null) {
                                listener.onTotalizeMustSendToLoyaltyModule(document);
                            }
                            return;
                        }
                    }
                } else {
                    // These three steps run in the same order in both finalize methods.
                    document.convertHeaderDiscountInDocumentLines();
                    document.generateServiceChargeLine();
                    document.generateTotalRoundingLine();

                    // If a save on either handoff path fails, that result falls through to the
                    // rollback and onTotalizeFinished at the end.
                    result = saveAndCloseDocument(document);

                    if (result.result == 1) {
                        // Advanced payment lines are added only after a successful close.
                        saleOrderController.addAdvancedPaymentLines(document);
                    }
                }

            } catch (ConsumptionBuilder.ConsumptionsException e) {
                // result still refers to the object from the last chain step or save, and it is
                // changed in place here.
                result.result = 24;
                result.errorMessage = e.getMessage();
            } catch (Exception e) {
                // Any other exception from the preparation or save steps becomes code 2 with its
                // message.
                result.result = 2;
                result.errorMessage = e.getMessage();
            }
        }

        // Rollback runs only after the confirm step has passed; the result of disconfirmICGReturn
        // is discarded.
        if (result.result != 1 && mustVoidSale) {
            disconfirmICGReturn(document);
        }

        if (listener != null)
            listener.onTotalizeFinished(result);
    }

    /**
     * Delegates to the validator without assigning anything to the document.
     */
    public String getExpectedSerieNumber(Document document) {
        return totalValidator.getExpectedSerieNumber(document);
    }

    /**
     * Picks the currency whose exchange rate is stored on the document. With linked cash-in
     * documents and at least one payment mean, the first payment mean's currency is used;
     * otherwise the header currency is used. An unknown currency gives a rate of zero rather than
     * an error.
     */
    private BigDecimal getExchangeRateFromCurrency(Document document) throws ConnectionException {

        int currencyId;
        if (!document.getCashInDocuments().isEmpty()) { //when a cash in document is linked, the paymentMean currency is prioritized.
            if (!document.getPaymentMeans().isEmpty())
                currencyId = document.getPaymentMeans().get(0).currencyId;
            else
                currencyId = document.getHeader().currencyId;
        } else {
            currencyId = document.getHeader().currencyId;
        }

        Currency currency = daoCurrency.getCurrency(currencyId);
        if (currency != null)
            return currency.getExchangeRate();
        else
            return BigDecimal.ZERO;
    }

    /**
     * Resumes a sale parked for the fiscal module. It copies the module's serie, number, codes,
     * print block, document type and extra fields onto the document and audits them. It then
     * either saves and hands off to loyalty or closes the document. Any exception gives code 2
     * with no ICG return rollback.
     */
    public void finalizeTotalizationWithFiscalPrinter(Document document, FiscalPrinterSaleResult result) {

        TotalizationResult totalizationResult;

        try {

            String auditSerieNumbers = "";

            // Serie and number are taken only when the module returns a non-empty serie; otherwise
            // the values assigned during validation stay.
            if (result.serie != null && !result.serie.isEmpty()) {
                document.getHeader().setSerie(result.serie);
                document.getHeader().number = result.number;

                auditSerieNumbers = "Serie-Number: " + result.serie + "-" + result.number;
            }

            //get fiscal document type to be set
            DocumentType documentType = daoDocumentType.getDocumentType(27, document.getHeader().originPosId);
            // Document type 27 for the origin POS is used only when its serie matches the
            // module's. For example, with 120 counters and a returned number of 121, the next
            // number is set to 121 and the header switches to that type. With a returned number of
            // 120 or less, only the resolution number is applied.
            if (documentType != null && documentType.serie.equals(result.getSerie())) {
                int counters = daoDocumentType.getNumberOfCounters(documentType.documentTypeId, documentType.serie);
                if (result.number > counters) {
                    daoDocumentType.setNextNumber(documentType.documentTypeId, documentType.serie, result.number);
                    document.getHeader().documentTypeId = documentType.documentTypeId;
                }
                if (result.resolutionNumber != null) {
                    document.getHeader().setResolutionNumber(result.resolutionNumber);
                    auditSerieNumbers += " resolutionNumber: " + result.resolutionNumber;
                }
            }

            // A service number of 0 from the module keeps the one produced by
            // generateServiceNumber.
            if(result.serviceNumber !=0){
                document.getHeader().serviceNumber = result.serviceNumber;
                auditSerieNumbers += " service number: " + result.serviceNumber;
            }

            // controlCode and isoDocumentId are always overwritten, even with null or empty
            // values; only their audit text is conditional.
            document.getHeader().controlCode = result.controlCode;
            if(document.getHeader().controlCode!=null && !document.getHeader().controlCode.isEmpty())
                auditSerieNumbers += " controlCode: " + result.controlCode;

            document.getHeader().isoDocumentId = result.isoDocumentId;
            if(document.getHeader().isoDocumentId!=null && !document.getHeader().isoDocumentId.isEmpty())
                auditSerieNumbers += " Iso Id: " + result.isoDocumentId;

            // The module's block is appended after any existing block, for example "A" plus "B"
            // gives "A\nB".
            String previousBlockToPrint = document.getHeader().getBlockToPrint();
            if(previousBlockToPrint.isEmpty())
                previousBlockToPrint = result.blockToPrint;
            else
                previousBlockToPrint += "\n" + result.blockToPrint;

            document.getHeader().setBlockToPrint(previousBlockToPrint);
            document.getHeader().setUrlImage(result.urlImage);

            document.getHeader().ticketToPrint = result.replacingDocumentToPrint;

            document.fillDynamicTables(result);

            // A positive type from the module overrides the header type, including one set from
            // document type 27 above.
            if (result.documentTypeId > 0)
                document.getHeader().documentTypeId = result.documentTypeId;

            //now we add all the additional document fields returned by the fiscal module
            if (result.additionalFields != null && !result.additionalFields.isEmpty()) {
                // For each returned field id, an existing DocumentData entry gets its value
                // replaced; otherwise a new entry is added. There are never two entries for the
                // same id from this loop.
                for(Integer fieldId: result.additionalFields.keySet()) {
                    DocumentData dd = document.getDocumentData(fieldId);
                    if (dd == null) {
                        dd = new DocumentData();
                        dd.setDocumentId(document.getHeader().getDocumentId());
                        dd.fieldId = fieldId;
                        dd.value = result.additionalFields.get(fieldId);
                        document.getDocumentDataList().add(dd);
                    } else {
                        dd.setDocumentId(document.getHeader().getDocumentId());
                        dd.value = result.additionalFields.get(fieldId);
                    }
                }
            }
            if (configuration.isFrance()) {
                addDynamicCompanyFieldsToDocumentData(document);
            }

            // The audit text lists only the values that were actually present.
            globalAuditManager.audit("FISCAL MODULE - UPDATE SALE DATA", auditSerieNumbers, document);

            // Uses the flag from the totalizeSynch that parked this document. The document is
            // saved unclosed and passed to loyalty; if the save fails, onTotalizeFinished reports
            // the failure instead.
            if (mustNotifyToLoyaltyModule) {

                totalizationResult = saveDocument(document);

                if (totalizationResult.result == 1 && listener != null)
                    listener.onTotalizeMustSendToLoyaltyModule(document);
                else if (listener != null)
                    listener.onTotalizeFinished(totalizationResult);

                // Returns before the final callback so the listener gets exactly one notification.
                return;
            }

            document.convertHeaderDiscountInDocumentLines();
            document.generateServiceChargeLine();
            document.generateTotalRoundingLine();

            // Only the document is flagged here, not the header, unlike in totalizeSynch.
            document.setModified(true);

            totalizationResult = saveAndCloseDocument(document);

            if (totalizationResult.result == 1)
                saleOrderController.addAdvancedPaymentLines(document);

        } catch (Exception ex) {
             totalizationResult = createTotalizationResult(2, ex.getMessage());
        }

        if (listener != null)
            listener.onTotalizeFinished(totalizationResult);
    }

    /**
     * Loads the dynamic fields for this customer and shop into the document header. It then writes
     * up to three printable, non-key fields of the first fiscal company, other than "Version", as
     * "label : value" into the fixed field ids 9100001 to 9100003. With no fiscal company nothing
     * is added.
     */
    private void addDynamicCompanyFieldsToDocumentData(Document document) {

        daoDynamicFields.loadAllDynamicFields(document,
                configuration.getLocalConfiguration().customerId, configuration.getShop());

        if (document.getHeader().companiesFiscal.isEmpty())
            return;

        // i counts eligible fields, including those with a null value and those whose FLOAT
        // formatting fails. For example, with eligible fields A (null), B, C and D, A uses slot 1
        // without writing anything, B goes to 9100002, C to 9100003, and D is dropped.
        int i = 1;
        for (DynamicField field : document.getHeader().companiesFiscal.get(0).getFields()) {
            if (field.mustPrint() && !field.isPk() && !field.getFieldName().equals("Version")) {
                String value;
                if (field.getValue() != null) {
                    if (field.getType().equals("FLOAT")){
                        try {
                            // Uses at most two decimals and no trailing zeros, for example 3.5
                            // stays "3.5" and 2.0 becomes "2".
                            value = new DecimalFormat("0.##").format(field.getValue());
                        } catch (Exception e) {
                            // Incremented here because continue skips the increment at the end of
                            // the loop body, so a failed field still uses up its slot.
                            i++;
                            continue;
                        }
                    }else{
                        value = String.valueOf(field.getValue());
                    }

                    switch (i) {
                        case 1: {
                            DocumentData dd = new DocumentData();
                            dd.setDocumentId(document.getHeader().getDocumentId());
                            dd.fieldId=9100001;
                            dd.value = field.getLabel() + " : " + value;
                            document.getDocumentDataList().add(dd);
                            break;
                        }
                        case 2: {
                            DocumentData dd = new DocumentData();
                            dd.setDocumentId(document.getHeader().getDocumentId());
                            dd.fieldId=9100002;
                            dd.value = field.getLabel() + " : " + value;
                            document.getDocumentDataList().add(dd);
                            break;
                        }
                        case 3: {
                            DocumentData dd = new DocumentData();
                            dd.setDocumentId(document.getHeader().getDocumentId());
                            dd.fieldId=9100003;
                            dd.value = field.getLabel() + " : " + value;
                            document.getDocumentDataList().add(dd);
                            break;
                        }
                        // Fields from the fourth slot onward are not written.
                        default:
                            break;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Completes a sale parked for the loyalty module. The module's print block is appended, if
     * any, and the document is then closed the same way as in the other paths. The listener always
     * gets onTotalizeFinished, with code 2 on any exception.
     */
    public void finalizeTotalizationAfterLoyaltyModule(Document document, String loyaltyBlockToPrint) {
        TotalizationResult totalizationResult;

        try {

            // A null or empty loyalty block leaves the header block untouched.
            if (loyaltyBlockToPrint != null && !loyaltyBlockToPrint.isEmpty()) {
                String previousBlockToPrint = document.getHeader().getBlockToPrint();
                if (previousBlockToPrint.isEmpty())
                    previousBlockToPrint = loyaltyBlockToPrint;
                else
                    previousBlockToPrint += "\n" + loyaltyBlockToPrint;

                document.getHeader().setBlockToPrint(previousBlockToPrint);
            }

            document.convertHeaderDiscountInDocumentLines();
            document.generateServiceChargeLine();
            document.generateTotalRoundingLine();

            document.setModified(true);
            totalizationResult = saveAndCloseDocument(document);

            if (totalizationResult.result == 1)
                saleOrderController.addAdvancedPaymentLines(document);

        } catch (Exception ex) {
            // Failures here leave any confirmed ICG return as it is; only totalizeSynch performs
            // the rollback.
            totalizationResult = createTotalizationResult(2, ex.getMessage());
        }

        if (listener != null)
            listener.onTotalizeFinished(totalizationResult);
    }

    /**
     * Returns code 1 in any of these cases: the hub model is 0; the hub model is 1 and this POS is
     * the hub server; or the document has neither a room with a table nor an alias. Otherwise the
     * hub must answer online, or the result is code 22 with a localized message.
     */
    public TotalizationResult checkHubServer(Document document) {

        boolean isHubDisabled = configuration.getHubConfig().hubModel == 0;
        boolean isServerHubPos = configuration.getHubConfig().hubModel == 1
                && configuration.getHubConfig().netServiceParams.getServerPosId() == configuration.getPos().posId;

        if (isHubDisabled || isServerHubPos)
            return createTotalizationResult(1, "");

        // Both ids must be non-zero, so room 3 with table 0 counts as having no room or table.
        boolean hasRoomOrTable = (document.getHeader().roomId != 0 && document.getHeader().tableId != 0);
        boolean hasAlias = !document.getHeader().getAlias().isEmpty();

        if (!hasRoomOrTable && !hasAlias)
            return createTotalizationResult(1, "");

        // Synchronous check. On the totalize path it runs on the background thread, so it does not
        // block the caller.
        if (hubChecker.isHubOnLineSync())
            return createTotalizationResult(1, "");
        else
            return createTotalizationResult(22, MsgCloud.getMessage("HubServerUnreachable"));
    }

    /**
     * Without used coupons there is nothing to update and the result is code 1. A failed coupon
     * update gives code 23 with an empty message.
     */
    private TotalizationResult updateMixMatchCoupons(Document document) {
        if (!document.getMixMatchUsedCouponIds().isEmpty()) {
            if(mixMatch.updateMixMatchCoupons(document)) {
                return createTotalizationResult(1, "");
            } else {
                return createTotalizationResult(23, "");
            }
        } else {
            return createTotalizationResult(1, "");
        }
    }

    /**
     * Only documents with lines returned from an ICG sale are confirmed; an errorCode of 0 means
     * success, and any other value gives code 28.
     */
    private TotalizationResult confirmICGReturn(Document document) {
        if (document.hasReturnedLinesFromICGSale()) {
            if (icgDocumentReturnManager.confirmReturn(document).errorCode == 0) {
                return createTotalizationResult(1, "");
            } else {
                return createTotalizationResult(28, "");
            }
        } else {
            return createTotalizationResult(1, "");
        }
    }

    /**
     * The counterpart of confirmICGReturn, with the same precondition; a non-zero errorCode gives
     * code 29.
     */
    public TotalizationResult disconfirmICGReturn(Document document) {
        if (document.hasReturnedLinesFromICGSale()) {
            if (icgDocumentReturnManager.disconfirmReturn(document).errorCode == 0) {
                return createTotalizationResult(1, "");
            } else {
                return createTotalizationResult(29, "");
            }
        } else {
            return createTotalizationResult(1, "");
        }
    }

    /**
     * Appends a loyalty section to the header print block when a card is given. It uses the card's
     * own block if it has one; otherwise it builds a block from the points and the projected
     * balance. Each addition is prefixed with a newline, so an empty block ends up starting with
     * "\n".
     */
    public void buildLoyaltyBlockToPrint(Document document, LoyaltyCard loyaltyCard) {
        if(loyaltyCard != null){
            DocumentHeader header = document.getHeader();
            String blockToPrint = (header.blockToPrint == null) ? "" : header.blockToPrint;

            // With no default printer the block is laid out for 42 columns.
            int numCols = (configuration.getDefaultPrinter() == null) ? 42 : configuration.getDefaultPrinter().numCols;
            // Receipt design property 33 selects the card alias as the label instead of the card
            // type name.
            String cardLabel = (configuration.getShopReceiptDesign().hasProperty(33)) ? loyaltyCard.getAlias() : loyaltyCard.getLoyaltyCardTypeName();
            if(loyaltyCard.getBlockToPrint().isEmpty()){

                BigDecimal pointsToAdd = document.getPointsToAdd(loyaltyCard); //Points to add per document amount

                BigDecimal pointsToRedeem = document.getPointsToRedeem(loyaltyCard); //Points to redeem amount
                // The promotion balance is zero when the card has no type or the document has no
                // promotions.
                BigDecimal balanceToAdd = (loyaltyCard.getLoyaltyCardType() == null || document.getDocumentPromotions().isEmpty()) ?
                        BigDecimal.ZERO : loyaltyCard.getLoyaltyCardType().getBalanceToAddFromPromotions(document.getDocumentPromotions());

                //Balance accumulated as a percent of the document net amount
                BigDecimal balance1 = (loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().getAcumPercent() > 0) ?
                        BigDecimal.valueOf(document.getHeader().getNetAmount().doubleValue() * (loyaltyCard.getLoyaltyCardType().getAcumPercent()/100)) : BigDecimal.valueOf(0);
                //Balance to add to card balance after document accumulation and promotions
                BigDecimal balanceToAdd1 = balance1.add(balanceToAdd);

                // The printed balance is the card's current balance plus the percentage
                // accumulated on the net amount plus the promotion balance; current, added and
                // redeemed points are passed separately.
                String printBlock = LoyaltyPrintBlockGenerator.buildPrintBlock(cardLabel, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints(), pointsToAdd, pointsToRedeem, loyaltyCard.getBalance().add(balanceToAdd1), numCols, configuration);
                blockToPrint += "\n" + printBlock;
            }else{
                blockToPrint += "\n" + loyaltyCard.getBlockToPrint();
            }
            // The header block is replaced with the extended text only when a card was given.
            header.setBlockToPrint(blockToPrint);
        }
    }

    /**
     * Applies only to document type 2. The first payment mean that is a credit mean sets field
     * 5000060 to today plus its expiration days, formatted dd/MM/yyyy. With expirationDays 0 the
     * default of 15 days is used; with 30 the date is 30 days ahead. Any exception leaves the
     * field unset.
     */
    private void calculateExpirationDateIfCredit(Document document) {

        if (document.getHeader().documentTypeId != 2)
            return;

        try {
            for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
                PaymentMean pm = daoPaymentMean.getPaymentMeanById(dpm.paymentMeanId);
                if (pm != null) {
                    if (pm.isCredit) {
                        int days = 15; //by default, we set 15 days, if there isn't a pre-defined value

                        if (pm.expirationDays > 0)
                            days = pm.expirationDays;

                        document.addDocumentData(5000060,
                                DateUtils.getDateAsString(DateUtils.addDays(DateUtils.getCurrentDate(), days), "dd/MM/yyyy"));
                        // Stops at the first credit payment mean, so later ones never change the
                        // date.
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            //the expiration date is optional, errors are ignored
        }
    }

    /**
     * Copies fiscal id and exemption data from each tax definition onto the matching document tax
     * and flags it modified. A failed lookup skips only that tax, and taxes not found stay
     * unchanged.
     */
    public void assignAuxiliarFieldsToTaxes(Document document) {

        DocumentTaxes taxes = document.getTaxes();
        if (taxes != null && !taxes.isEmpty()) {

            for (DocumentTax documentTax : taxes) {
                try {
                    Tax tax = daoTax.getTaxById(documentTax.taxId);
                    if (tax != null) {
                        documentTax.fiscalId = tax.getFiscalId();
                        documentTax.exemptReason = tax.getExemptReason();
                        documentTax.exemptReasonLaw = tax.getExemptReasonLaw();
                        documentTax.setModified(true);
                    }
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    /**
     * Header discounts are summed as returned and left unrounded and unnegated. Line discounts are
     * summed, rounded HALF_UP to the currency's decimals, then negated. For example, line
     * discounts of 1.005 and 2 with 2 decimals give 3.005, which rounds to 3.01 and is stored as
     * -3.01.
     */
    private void assingDiscountTotals(Document document) {

        BigDecimal totalHeaderDiscount = BigDecimal.ZERO;
        BigDecimal totalHeaderDiscountWithTaxes = BigDecimal.ZERO;
        if(!document.getHeader().getHeaderDiscountLines().isEmpty()){
            for(DocumentLine dl : document.getHeader().getHeaderDiscountLines()){
                totalHeaderDiscount = totalHeaderDiscount.add(dl.getAggregateAmount());
                totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTaxes.add(dl.getAggregateAmountWithTaxes());
            }
        }

        BigDecimal totalLinesDiscount = BigDecimal.ZERO;
        BigDecimal totalLinesDiscountWithTaxes = BigDecimal.ZERO;
        for (DocumentLine dl : document.getLines()) {
            totalLinesDiscount = totalLinesDiscount.add(dl.getAggregateDiscount());
            totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes.add(dl.getAggregateDiscountWithTaxes());
        }

        // Two decimals are used when the header has no currency.
        int decimalCount = 2;
        if(document.getHeader().getCurrency() != null)
            decimalCount = document.getHeader().getCurrency().decimalCount;

        totalLinesDiscount = totalLinesDiscount.setScale(decimalCount, RoundingMode.HALF_UP).negate(); //sum of discounts as negative amount
        totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes.setScale(decimalCount, RoundingMode.HALF_UP).negate(); //sum of discounts as negative amount

        document.getHeader().totalHeaderDiscount = totalHeaderDiscount;
        document.getHeader().totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTaxes;
        document.getHeader().totalLinesDiscount = totalLinesDiscount;
        document.getHeader().totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes;
    }

    /**
     * Counter 6 for this POS, read without throwing; any failure yields a Z number of 0.
     */
    private int getNextZNumber() {
        try {
            return daoCashType.getNextNumber(6, configuration.getPos().posId);
        } catch (Exception e) {
            return 0;
        }
    }

    private void generateServiceNumber(Document document) {

        // Runs only with receipt design property 11, and never overwrites a service number that is
        // already set.
        if (!configuration.getShopReceiptDesign().hasProperty(11) || document.getHeader().serviceNumber != 0)
            return;

        try {
            //posNumber * 100 + last two digits of the document number,
            //plus 1000 * documentTypeId when the document type is not 1
            int number = configuration.getPos().posNumber * 100 + document.getHeader().number % 100;

            // For example, posNumber 3 with document number 1234 gives 334 for type 1, and 334 +
            // 2000 = 2334 for type 2.
            if (document.getHeader().documentTypeId != 1)
                number = number + 1000 * document.getHeader().documentTypeId;

            document.getHeader().serviceNumber = number;
        } catch (Exception ex) {
            //ignored
        }
    }

    /**
     * Colombia and Paraguay use the injected summary calculator; every other country uses the
     * static SAFT calculator with the tax DAO passed in.
     */
    private void calculateSummaryLineInfo(Document document, DaoTax daoTax) {

        if (configuration.isColombia() || configuration.isParaguay())
            document.summaryLines = summaryLinesCalculator.calculateSummaryLines(document);
        else
            document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
    }

    /**
     * With global chaining, the last code comes from the local database, and if that is empty it
     * comes from the cloud ControlCodeService. Without chaining, it is looked up by serie and
     * falls back to the code kept in the counters when null or empty. Any exception returns null.
     */
    public String getLastControlCode(String documentSerie) {
        try {
            String controlCode;
            if (configuration.applyDocumentFiscalGlobalChaining()) {
                //retrieve last control code using global chaining

                controlCode = daoDocumentType.getLastControlCodeForGlobalChaining();

                if (controlCode.isEmpty()) {
                    ControlCodeService controlCodeService = new ControlCodeService(configuration.getLocalConfiguration());
                    controlCode = controlCodeService.loadLastControlCodeByGlobalChaining();
                }
            } else {
                //retrieve last control code without using global chaining

                controlCode = daoDocumentType.getLastControlCode(documentSerie);

                //the control code kept in the counters is used when there is no last control code
                String controlCode2 = daoDocumentType.getControlCodeOfCounters(documentSerie);

                if(controlCode == null || controlCode.isEmpty())
                    controlCode = controlCode2;
            }

            return controlCode;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the sale and its summary lines, then totalizes it, which closes it. It then registers
     * entry tickets with the door control device when that device is enabled and has an IP. An
     * exception at any point, including the door control call after the sale is saved, gives code
     * 2.
     */
    public TotalizationResult saveAndCloseDocument(Document document) {
        try {
            daoSale.saveSale(document);
            daoSale.saveSaleLinesSummary(document.summaryLines);
            daoSale.totalizeSale(document);

            if (configuration.isDoorControlDevice() && !configuration.getPosConfiguration().doorControlIp.isEmpty()) {
                doorControlService.setIPAddress(configuration.getPosConfiguration().doorControlIp);
                doorControlService.addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
            }
            return createTotalizationResult(1, "");
        } catch (Exception ex) {
            return createTotalizationResult(2, ex.getMessage());
        }
    }

    /**
     * Same save as saveAndCloseDocument without totalizeSale, so the sale stays open until a later
     * close.
     */
    public TotalizationResult saveDocument(Document document) {
        try {
            daoSale.saveSale(document);
            daoSale.saveSaleLinesSummary(document.summaryLines);
            return createTotalizationResult(1, "");
        } catch (Exception ex) {
            return createTotalizationResult(2, ex.getMessage());
        }
    }

    /**
     * An unknown seller or a ConnectionException leaves the name empty; other exceptions propagate
     * to totalizeSynch. Modifier lines are not covered.
     */
    private void setSellerNameOnLines(Document document) {
        for (DocumentLine line : document.getLines()) {
            try {
                Seller seller = daoSeller.getSellerById(line.sellerId);
                if (seller != null)
                    line.sellerName = seller.getName();
                else
                    line.sellerName = "";
            } catch (ConnectionException e) {
                line.sellerName = "";
            }
        }
    }

    /**
     * Initials are filled only for lines with a measuring format and no initials yet, one modifier
     * level deep; existing initials are kept.
     */
    private void setMeasureInitials(Document document) {
        for (DocumentLine line : document.getLines()) {
            if(line.measuringFormatId!=0 && line.getMeasureInitials().isEmpty())
                line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);

            for (DocumentLine modifierLine : line.getModifiers())
                if(modifierLine.measuringFormatId!=0 && modifierLine.getMeasureInitials().isEmpty())
                    modifierLine.measureInitials = daoProduct.getMeasureInitials(modifierLine.measuringUnitId);
        }
    }

    /**
     * Uses the four-argument overload with fixed flags, unlike the one-argument call made during
     * totalizeSynch.
     */
    public void groupLinesBeforeTotal(Document document) {
        lineGrouper.groupLines(document, false, false, true);
    }

    /**
     * Builds the result objects used by every step; code 1 with an empty message means success.
     */
    private TotalizationResult createTotalizationResult(int result, String errorMessage) {
        TotalizationResult totalizationResult = new TotalizationResult(result);
        totalizationResult.errorMessage = errorMessage;
        return totalizationResult;
    }

    //--------------------------------------------------
    //DOOR CONTROL
    //--------------------------------------------------
    @Override
    public void onError(String message,
                        StackTraceElement[] tst,
                        ServiceErrorType serviceErrorType,
                        String methodName) {
        // Door control errors are only audited and never change the totalization result.
        globalAuditManager.audit("DOOR CONTROL - EXCEPTION", message + " " + methodName);
    }
}
