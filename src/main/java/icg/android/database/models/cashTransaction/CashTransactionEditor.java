package icg.android.database.models.cashTransaction;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.ConfigurationException;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The document of a cash transaction of this terminal: a cash in (kind 6), a cash out (kind 7) or
 * the initial cash of the drawer (kind 8), with one payment mean holding its amount. It is built
 * for the user and the Z in course and saved into CashIn or CashOut.
 */
public class CashTransactionEditor {

    public static final int KIND_CASH_IN = 6;
    public static final int KIND_CASH_OUT = 7;
    public static final int KIND_INITIAL_CASH = 8;

    private static final int CASH_TYPE_INITIAL_CASH = 1;
    private static final int CASH_TYPE_CASH_IN = 2;
    private static final int CASH_TYPE_CASH_OUT = 3;
    private static final int CASH_TYPE_PAYMENT = 4;

    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCashTransaction daoCashTransaction;
    private final DaoSeller daoSeller;
    private final CashTransactionDefaultValuesLoader defaultValuesLoader;
    private final IConfiguration configuration;
    private final User user;
    private final FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper;
    private final CashCountBuilder cashCountBuilder;

    private Document document;

    @Inject
    public CashTransactionEditor(DaoCurrency daoCurrency, DaoPaymentMean daoPaymentMean, DaoCashTransaction daoCashTransaction, DaoSeller daoSeller,
                                 CashTransactionDefaultValuesLoader defaultValuesLoader, IConfiguration configuration, User user,
                                 FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper, CashCountBuilder cashCountBuilder) {
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCashTransaction = daoCashTransaction;
        this.daoSeller = daoSeller;
        this.defaultValuesLoader = defaultValuesLoader;
        this.configuration = configuration;
        this.user = user;
        this.fiscalPrinterTotalizationHelper = fiscalPrinterTotalizationHelper;
        this.cashCountBuilder = cashCountBuilder;
    }

    /**
     * Starts a new transaction of the kind, by the user, in the terminal's cash box and the
     * default currency, in cash and for no amount.
     */
    public void newDocument(int kind) throws ConnectionException, ConfigurationException {
        CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

        document = new Document();
        document.setNew(true);
        document.setDocumentKind(kind);
        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().shopId = defaultValues.shopId;
        document.getHeader().posId = defaultValues.posId;
        document.getHeader().posNumber = defaultValues.posNumber;
        document.getHeader().z = defaultValues.z;
        // the movement's business day, at the time it is made
        document.getHeader().setStartDate(DateUtils.getCombinedDateTime(defaultValues.date, DateUtils.getCurrentTime()));
        document.getHeader().setCurrency(defaultValues.currency);
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().seller = daoSeller.getSellerById(user.getSellerId());
        document.getHeader().isSynchronized = false;
        document.getHeader().setNetAmount(BigDecimal.ZERO);
        if (kind == KIND_CASH_OUT)
            document.getHeader().sourceCashBoxId = configuration.getPos().cashBoxId;
        else
            document.getHeader().targetCashBoxId = configuration.getPos().cashBoxId;

        DocumentPaymentMean paymentMean = document.getPaymentMeans().addNewLine(0);
        paymentMean.setCurrency(defaultValues.currency);
        paymentMean.exchangeRate = 1;
        paymentMean.setNetAmount(BigDecimal.ZERO);
        paymentMean.setAmount(BigDecimal.ZERO);
        document.getPaymentMeans().changeCurrentPaymentMean(paymentMean);
        setPaymentMean(daoPaymentMean.getCashPaymentMean());
    }

    public Document getDocument() {
        return document;
    }

    public DocumentPaymentMean getDocumentPaymentMean() {
        return document.getPaymentMeans().get(0);
    }

    public void setPaymentMean(PaymentMean paymentMean) {
        DocumentPaymentMean documentPaymentMean = getDocumentPaymentMean();
        documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
        documentPaymentMean.setPaymentMeanName(paymentMean.getName());
        documentPaymentMean.setModified(true);
    }

    /**
     * The currency of the transaction and its payment mean; returns it, or null (nothing changed)
     * when it does not exist.
     */
    public Currency setCurrency(int currencyId) throws ConnectionException {
        Currency currency = daoCurrency.getCurrency(currencyId);
        if (currency != null) {
            document.getHeader().setCurrency(currency);
            getDocumentPaymentMean().setCurrency(currency);
        }
        return currency;
    }

    /**
     * The amount of the transaction, given and counted alike.
     */
    public void setAmount(BigDecimal amount) {
        document.getHeader().setNetAmount(amount);
        getDocumentPaymentMean().setNetAmount(amount);
        getDocumentPaymentMean().setAmount(amount);
        getDocumentPaymentMean().setModified(true);
    }

    /**
     * The amount of the transaction; zero while there is none.
     */
    public BigDecimal getNetAmount() {
        if (document == null || document.getHeader().getNetAmount() == null)
            return BigDecimal.ZERO;
        return document.getHeader().getNetAmount();
    }

    /**
     * The amount given for the transaction, which may exceed its amount.
     */
    public void setTenderedAmount(BigDecimal amount) {
        getDocumentPaymentMean().setAmount(amount);
        getDocumentPaymentMean().setModified(true);
    }

    /**
     * Saves the transaction: a cash out (a payment when isPayment) from its source cash box, a cash
     * in or the initial cash into its target cash box.
     */
    public void save(boolean isPayment) throws ConnectionException {
        int kind = document.getDocumentKind();
        if (kind == KIND_CASH_OUT) {
            daoCashTransaction.saveNewCashOut(document, isPayment ? CASH_TYPE_PAYMENT : CASH_TYPE_CASH_OUT,
                    document.getHeader().sourceCashBoxId, document.getHeader().targetCashBoxId);
        } else {
            daoCashTransaction.saveNewCashIn(document, kind == KIND_INITIAL_CASH ? CASH_TYPE_INITIAL_CASH : CASH_TYPE_CASH_IN,
                    document.getHeader().sourceCashBoxId, document.getHeader().targetCashBoxId);
        }
        document.setNew(false);
        document.setModified(false);
    }

    /**
     * Brings the transactions saved into the cash count of the Z in course.
     */
    public void contabilizeCashCount() {
        cashCountBuilder.executeSynch();
    }
}
