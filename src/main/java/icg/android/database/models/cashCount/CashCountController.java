/*
 * Runs a Z cash count screen together with CashCountEditor. The editor creates, totalizes and
 * saves the cash count on worker threads and answers through the CashCountEditorListener methods;
 * this class forwards results to an OnCashCountEventListener. newCashCount must come first,
 * because its creation callback loads the currency, the payment means, the coin values, the
 * calculated amounts and the drawer controls that every other method reads. Declaration lines are
 * built lazily per currency, and declared cash lines set the declared total of that currency's
 * drawer controls. calculateCashCount gathers declarations, drawer, cash machine and external
 * gateway controls and passes them to the editor.
 */
package icg.android.database.models.cashCount;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDiscrepancy;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CoinDeclaration;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.cashCount.ReportCashCount;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Drives a Z cash count screen: numbers the cash count (CashCountEditor), keeps the declaration
 * of each currency (one line per payment mean the seller declares, with its coin breakdown for
 * cash), the cash controls of the drawer, the cash machines and the external cash gateways
 * (CashControl), and totalizes, saves and reports the cash count.
 */
public class CashCountController implements CashCountEditor.CashCountEditorListener {

    /**
     * Permission to declare the amounts of a Z.
     */
    public static final int DECLARATION_PERMISSION = 59;

    /**
     * Cash type number sent to the hub and to the local counters when numbering a Z.
     */
    private static final int Z_CASH_TYPE = 6;
    /**
     * Payment mean ids that getOrCreateDeclarationList always leaves out, whatever their
     * declaration type.
     */
    private static final int CASHDRO_PAYMENT_MEAN = 1000000;
    private static final int DEVICE_PAYMENT_MEAN = 2000000;
    // zDeclarationType of a payment mean: 0 optional, 1 mandatory, 2 never (taken from the
    // calculated amount), 3 hidden in the Z.
    private static final int MANDATORY_DECLARATION = 1;
    /**
     * Lines of these two types get no declaration line, and any declared line of these types is
     * skipped by getZDiscrepancy.
     */
    private static final int NEVER_DECLARED = 2;
    private static final int HIDDEN_IN_Z = 3;

    private final IConfiguration configuration;
    private final CashCountEditor editor;
    private final CashControl cashControl;
    private final DaoCashCount daoCashCount;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCurrency daoCurrency;
    private final GlobalAuditManager globalAuditManager;
    private final User user;

    /**
     * Every call checks this for null, so events sent while no listener is set are dropped.
     */
    private OnCashCountEventListener listener;

    /**
     * The currency being declared; null until onCashCountCreated sets it, then changed by
     * setDeclarationList.
     */
    private Currency currency;
    private final List<PaymentMean> paymentMeans = new ArrayList<>();
    /**
     * Currencies by id, used to resolve a chosen currency to one shared instance and to format
     * discrepancies and the report.
     */
    private final Map<Integer, Currency> currencies = new HashMap<>();
    /**
     * Declaration lines per currency id, created the first time that currency is opened.
     * isMandatoryDeclarationDone, existDiscrepancies and calculateCashCount only see currencies
     * opened this way.
     */
    private final Map<Integer, DeclarationList> declarationLists = new HashMap<>();
    /**
     * Coin and note values per currency id, highest first; they seed each line's coin breakdown.
     */
    private final Map<Integer, List<BigDecimal>> coinValues = new HashMap<>();
    /**
     * Keyed by object identity, not equals, so each line instance keeps its own coin breakdown
     * whatever the line type's equals reports.
     */
    private final Map<CashCountByPaymentMean, CoinDeclarationList> coinDeclarations = new IdentityHashMap<>();
    /**
     * Lines the seller has typed an amount for, by identity. A line set to zero still counts as
     * declared; emptyPaymentMean removes the mark.
     */
    private final Map<CashCountByPaymentMean, Boolean> declaredLines = new IdentityHashMap<>();
    /**
     * Amounts the sales give per payment mean and currency, read once at creation and compared
     * with the declared lines.
     */
    private List<CashCountByPaymentMean> calculatedList = new ArrayList<>();
    /**
     * The lines shown for the current currency; the same object held in declarationLists, so
     * amounts typed here are what totalization reads.
     */
    private DeclarationList declarationList = new DeclarationList();
    /**
     * The line being typed; null when the current currency has no declarable payment mean.
     */
    private CashCountByPaymentMean currentPaymentMean;
    private CoinDeclarationList coinDeclarationList = new CoinDeclarationList();

    /**
     * Gateway entries as received; calculateCashCount writes back into them what was typed in
     * their mirror controls.
     */
    private List<CashCountControl> externalControls = new ArrayList<>();
    /**
     * Mirror controls built from externalControls, one per entry, matched back by cashdroId and
     * currencyId.
     */
    private final ZCashControlList externalZControls = new ZCashControlList();
    /**
     * The cash machine or gateway control shown. It may belong to CashControl's cash machine list
     * or to externalZControls.
     */
    private ZCashControl currentCashDroControl;
    /**
     * Returned by getCurrentCashControl when CashControl has no current drawer, so the screen
     * never gets null.
     */
    private ZCashControl emptyControl = new ZCashControl();

    @Inject
    public CashCountController(IConfiguration configuration, CashCountEditor editor, CashControl cashControl, DaoCashCount daoCashCount,
                               DaoPaymentMean daoPaymentMean, DaoCurrency daoCurrency, GlobalAuditManager globalAuditManager, User user) {
        this.configuration = configuration;
        this.editor = editor;
        this.cashControl = cashControl;
        this.daoCashCount = daoCashCount;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCurrency = daoCurrency;
        this.globalAuditManager = globalAuditManager;
        this.user = user;
        // The editor answers creation, totalization and empty checks through this object, so it is
        // registered before any editor call can be made.
        this.editor.setListener(this);
    }

    public void setOnCashCountEventListener(OnCashCountEventListener listener) {
        this.listener = listener;
    }

    /**
     * The number of the Z this terminal is in: from the cash count server when this terminal uses
     * one that is not itself the local net server, otherwise (or when the server does not answer)
     * from the local counters.
     */
    public static int getPosCashCountNumber(IConfiguration configuration, GlobalAuditManager globalAuditManager, HubServiceWeb hubService, DaoCashType daoCashType) {
        int posId = configuration.getPos().posId;
        // True when this terminal is the hub's configured net server. A net server numbers its Z
        // from local counters instead of calling the hub.
        boolean isNetServer = configuration.getHubConfig() != null && configuration.getHubConfig().hubModel == 1
                && configuration.getHubConfig().netServiceParams.getServerPosId() == posId;
        // -1 means no number yet, so the local counter is used unless the hub returns a positive
        // number.
        int number = -1;
        if (configuration.isCashCountServer() && !isNetServer && hubService != null)
            number = hubService.getNextCashCountNumber(posId, Z_CASH_TYPE, globalAuditManager);
        // A hub answer of zero or less falls back to the local counter, the same as a skipped hub
        // call.
        if (number <= 0) {
            try {
                number = daoCashType.getNextNumber(Z_CASH_TYPE, posId);
            } catch (ConnectionException e) {
                if (globalAuditManager != null)
                    globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Cash count number not found: " + e.getMessage());
                // Last resort when the database read fails: the Z number kept in the
                // configuration.
                number = configuration.getCurrentZ();
            }
        }
        return number;
    }

    // ------------------------------------------------------------------ creation

    /**
     * Creates the cash count on a worker thread; onNewCashCountCreated follows once its
     * declaration lists and cash controls are loaded.
     */
    public void newCashCount(int cashType, boolean useDateFromPreviousSales) {
        // Nothing is loaded here; the declaration and control state is filled only when
        // onCashCountCreated is called back.
        editor.newCashCount(cashType, useDateFromPreviousSales);
    }

    @Override
    public void onCashCountCreated(boolean success, CashCount cashCount, String errorMessage) {
        // On failure, the error text is wrapped in an exception for the listener and nothing is
        // reloaded, so any earlier state stays.
        if (!success) {
            if (listener != null)
                listener.onException(new Exception(errorMessage));
            return;
        }
        try {
            // Taken before loading, because loadDeclarationData builds the first declaration list
            // in this currency.
            currency = editor.getCurrency();
            loadDeclarationData(cashCount);
            // The cash count number is used as the Z whose drawer controls are loaded.
            cashControl.load(cashCount.number);
            // A fresh placeholder each time, so values typed in an earlier cash count do not show
            // through.
            emptyControl = new ZCashControl();
            if (currency != null) {
                emptyControl.currencyId = currency.currencyId;
                emptyControl.currency = currency;
            }
            // Read after load, so it points at the new Z's first cash machine control, or is null.
            currentCashDroControl = cashControl.getCurrentCashdroControl();
            if (listener != null) {
                // Both listener calls happen only when everything loaded; any failure goes to
                // onException instead.
                listener.onShouldDeclareIsChecked(cashCount.hasDeclaration);
                listener.onNewCashCountCreated();
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    /**
     * Order matters here. Coin values need the currencies, and the declaration list built at the
     * end needs both the payment means and the coin values. Every map is cleared, so nothing
     * carries over from an earlier cash count.
     */
    private void loadDeclarationData(CashCount cashCount) throws ConnectionException {
        paymentMeans.clear();
        paymentMeans.addAll(daoPaymentMean.getVisiblePaymentMeanList());
        currencies.clear();
        for (Currency item : daoCurrency.getCurrenciesMapByIsoCode().values())
            currencies.put(item.currencyId, item);
        // Adds the editor's currency in case the ISO code map lacks it, so its coins and
        // formatting are available.
        if (currency != null)
            currencies.put(currency.currencyId, currency);

        coinValues.clear();
        for (Currency item : currencies.values())
            coinValues.put(item.currencyId, loadCoinValues(item.currencyId));

        // Calculated amounts for this cash count number and the terminal's cash box, with the
        // excluded document types left out.
        calculatedList = daoCashCount.getCalculatedCashCountsByPaymentMean(cashCount.number, configuration.getPos().cashBoxId, getExcludedDocTypes());

        declarationLists.clear();
        declaredLines.clear();
        coinDeclarations.clear();
        // With no currency there is nothing to declare: an empty list that is not stored in the
        // map.
        declarationList = currency == null ? new DeclarationList() : getOrCreateDeclarationList(currency);
        currentPaymentMean = declarationList.isEmpty() ? null : declarationList.get(0);
        coinDeclarationList = getCoinDeclarationList(currentPaymentMean);
    }

    /**
     * The values of the coins and notes of the currency, highest first.
     */
    private List<BigDecimal> loadCoinValues(int currencyId) throws ConnectionException {
        // Ordered highest first, so the first coin, which getCoinDeclarationList makes the editing
        // coin, has the highest value.
        return daoCurrency.getConnection().<BigDecimal>query("SELECT Value FROM CurrencyCoin WHERE CurrencyId = ? ORDER BY Value DESC",
                rs -> rs.getBigDecimal("Value")).withParameters(currencyId).go();
    }

    /**
     * The document types left out of a cash count: in Greece, the ones its fiscal rules exclude.
     */
    private List<Integer> getExcludedDocTypes() {
        List<Integer> excludedDocTypes = new ArrayList<>();
        if (configuration.isGreece()) {
            excludedDocTypes.add(10);
            excludedDocTypes.add(57);
            excludedDocTypes.add(60);
        }
        return excludedDocTypes;
    }

    private DeclarationList getOrCreateDeclarationList(Currency currency) {
        DeclarationList list = declarationLists.get(currency.currencyId);
        if (list == null) {
            list = new DeclarationList();
            CashCount cashCount = editor.getCashCount();
            for (PaymentMean paymentMean : paymentMeans) {
                // Skips never-declared and hidden types and the cash machine and device means, so
                // they never need or get a declared amount.
                if (paymentMean.zDeclarationType == NEVER_DECLARED || paymentMean.zDeclarationType == HIDDEN_IN_Z
                        || paymentMean.paymentMeanId == CASHDRO_PAYMENT_MEAN || paymentMean.paymentMeanId == DEVICE_PAYMENT_MEAN)
                    continue;
                CashCountByPaymentMean line = new CashCountByPaymentMean();
                // Null when the editor has no cash count yet.
                line.cashCountId = cashCount == null ? null : cashCount.cashCountId;
                line.lineType = CashCount.DECLARED;
                line.lineNumber = list.size() + 1;
                line.paymentMeanId = paymentMean.paymentMeanId;
                line.paymentMeanName = paymentMean.getName();
                line.currencyId = currency.currencyId;
                line.currencyDecimalCount = currency.decimalCount;
                line.isCash = paymentMean.isCash;
                line.isCredit = paymentMean.isCredit;
                line.zDeclarationType = paymentMean.zDeclarationType;
                // Starts at zero and unmarked in declaredLines, so a mandatory mean counts as
                // undeclared until it is typed.
                line.setAmount(BigDecimal.ZERO);
                list.add(line);
            }
            declarationLists.put(currency.currencyId, list);
        }
        return list;
    }

    private CoinDeclarationList getCoinDeclarationList(CashCountByPaymentMean paymentMean) {
        // A fresh empty breakdown with no editing coin, not stored anywhere.
        if (paymentMean == null)
            return new CoinDeclarationList();
        CoinDeclarationList coins = coinDeclarations.get(paymentMean);
        if (coins == null) {
            coins = new CoinDeclarationList();
            // A currency with no coin values gives an empty breakdown whose editing coin is null.
            List<BigDecimal> values = coinValues.get(paymentMean.currencyId);
            if (values != null) {
                for (BigDecimal value : values) {
                    CoinDeclaration coin = new CoinDeclaration();
                    coin.value = value == null ? BigDecimal.ZERO : value;
                    coins.add(coin);
                }
            }
            coins.editingCoin = coins.isEmpty() ? null : coins.get(0);
            // Created once per line, so switching to another line and back keeps the coins typed
            // before.
            coinDeclarations.put(paymentMean, coins);
        }
        return coins;
    }

    public void initializeCashCountSalesOnHold(int salesOnHoldNumber, BigDecimal salesOnHoldAmount) {
        editor.initializeCashCountSalesOnHold(salesOnHoldNumber, salesOnHoldAmount);
    }

    public void initializeCashCountSalesHistory(CashCountSalesHistory salesHistory) {
        editor.initializeCashCountSalesHistory(salesHistory);
    }

    public void initializeCashCountLoyaltySummary(CashCountLoyaltySummary loyaltySummary) {
        editor.initializeCashCountLoyaltySummary(loyaltySummary);
    }

    public CashCount getCashCount() {
        return editor.getCashCount();
    }

    /**
     * The currency being declared.
     */
    public Currency getCurrency() {
        // Before the creation callback, falls back to the editor's currency.
        return currency != null ? currency : editor.getCurrency();
    }

    public void setObservations(String observations) {
        editor.setObservations(observations);
    }

    // ------------------------------------------------------------------ declaration

    public DeclarationList getDeclarationList() {
        return declarationList;
    }

    /**
     * Declares from now on in that currency.
     */
    public void setDeclarationList(Currency currency) {
        if (currency == null)
            return;
        // Prefers the instance in currencies, so lists, coins and formatting share one object per
        // id.
        this.currency = currencies.containsKey(currency.currencyId) ? currencies.get(currency.currencyId) : currency;
        // Reuses an existing list from the map, so switching currency and back keeps the amounts
        // already typed.
        declarationList = getOrCreateDeclarationList(this.currency);
        currentPaymentMean = declarationList.isEmpty() ? null : declarationList.get(0);
        coinDeclarationList = getCoinDeclarationList(currentPaymentMean);
    }

    public CoinDeclarationList getCoinDeclarationList() {
        return coinDeclarationList;
    }

    public CashCountByPaymentMean getCurrentPaymentMean() {
        return currentPaymentMean;
    }

    public void setCurrentPaymentMean(CashCountByPaymentMean paymentMean) {
        currentPaymentMean = paymentMean;
        // A null line gives an empty breakdown.
        coinDeclarationList = getCoinDeclarationList(paymentMean);
    }

    public boolean isAmountOfCurrentPaymentMeanChanged(BigDecimal amount) {
        // A null on either side counts as changed; setAmountOfCurrentPaymentMean then ignores the
        // call.
        return currentPaymentMean == null || amount == null || currentPaymentMean.getAmount().compareTo(amount) != 0;
    }

    /**
     * Declares the amount of the current payment mean. A cash amount is what the drawer of its
     * currency holds.
     */
    public void setAmountOfCurrentPaymentMean(BigDecimal amount) {
        if (currentPaymentMean == null || amount == null)
            return;
        currentPaymentMean.setAmount(amount);
        // Marked even for zero, which is enough to satisfy a mandatory declaration.
        declaredLines.put(currentPaymentMean, Boolean.TRUE);
        // Only cash lines change the drawer controls.
        if (currentPaymentMean.isCash)
            updateDeclaredCash(currentPaymentMean.currencyId);
    }

    /**
     * Clears the declaration of the payment mean, with its coins.
     */
    public void emptyPaymentMean(CashCountByPaymentMean paymentMean) {
        if (paymentMean == null)
            return;
        paymentMean.setAmount(BigDecimal.ZERO);
        // Removing the mark makes a mandatory mean undeclared again.
        declaredLines.remove(paymentMean);
        CoinDeclarationList coins = coinDeclarations.get(paymentMean);
        // The coin entries are reset, but the breakdown stays attached to the line.
        if (coins != null)
            coins.reset();
        if (paymentMean.isCash)
            updateDeclaredCash(paymentMean.currencyId);
    }

    /**
     * The declared total of the drawer of a currency is the sum of its declared cash lines; the
     * withdrawn amount never exceeds it.
     */
    private void updateDeclaredCash(int currencyId) {
        // A currency never opened for declaration has no list, and its drawers are left untouched.
        DeclarationList list = declarationLists.get(currencyId);
        if (list == null)
            return;
        BigDecimal declared = BigDecimal.ZERO;
        // For example, cash lines of 100 and 20.50 give a declared total of 120.50 for every
        // drawer control of that currency.
        for (CashCountByPaymentMean line : list) {
            if (line.isCash)
                declared = declared.add(line.getAmount());
        }
        for (ZCashControl control : cashControl.getControls()) {
            if (control.currencyId == currencyId) {
                control.setDeclaredTotal(declared, false);
                // With 150 withdrawn and 120.50 declared, the withdrawal drops to 120.50; a
                // negative declared total makes it zero.
                if (control.getWithdrawAmount().compareTo(declared) > 0)
                    control.setWithdrawAmount(declared.max(BigDecimal.ZERO));
            }
        }
    }

    /**
     * False, after telling the listener which one, while a payment mean that must be declared was
     * not declared.
     */
    public boolean isMandatoryDeclarationDone() {
        for (DeclarationList list : declarationLists.values()) {
            for (CashCountByPaymentMean line : list) {
                // Only the first missing line is reported, and HashMap iteration order decides
                // which currency is checked first.
                if (line.zDeclarationType == MANDATORY_DECLARATION && !declaredLines.containsKey(line)) {
                    if (listener != null)
                        listener.onDeclarationException(line.paymentMeanName + ": " + MsgCloud.getMessage("MustBeDeclared"), false);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when a declared amount differs from what the sales of the cash count give for that
     * payment mean and currency.
     */
    public boolean existDiscrepancies() {
        for (DeclarationList list : declarationLists.values()) {
            for (CashCountByPaymentMean line : list) {
                // Every line of every opened currency is compared, declared or not, so an
                // untouched line with a non-zero calculated amount counts as a discrepancy.
                if (line.getAmount().compareTo(getCalculatedAmount(calculatedList, line.paymentMeanId, line.currencyId)) != 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Sums every matching row, since one payment mean and currency may span several rows; a null
     * list or no match gives zero.
     */
    private static BigDecimal getCalculatedAmount(List<CashCountByPaymentMean> calculated, int paymentMeanId, int currencyId) {
        BigDecimal amount = BigDecimal.ZERO;
        if (calculated != null) {
            for (CashCountByPaymentMean line : calculated) {
                if (line.paymentMeanId == paymentMeanId && line.currencyId == currencyId)
                    amount = amount.add(line.getAmount());
            }
        }
        return amount;
    }

    /**
     * The declared payment means of the totalized cash count whose amount differs from the
     * calculated one. Null when none differs by more than the threshold (in absolute value); empty
     * when the cash count has no declaration.
     */
    public List<CashCountDiscrepancy> getZDiscrepancy(BigDecimal threshold) {
        CashCount cashCount = editor.getCashCount();
        List<CashCountDiscrepancy> discrepancies = new ArrayList<>();
        // Returns an empty list, not null, when there is no declaration to compare.
        if (cashCount == null || !cashCount.hasDeclaration || cashCount.getDeclaredList().isEmpty())
            return discrepancies;

        // A null threshold counts as zero, so any difference exceeds it.
        BigDecimal limit = threshold == null ? BigDecimal.ZERO : threshold.abs();
        boolean overThreshold = false;
        for (CashCountByPaymentMean declared : cashCount.getDeclaredList()) {
            if (declared.zDeclarationType == NEVER_DECLARED || declared.zDeclarationType == HIDDEN_IN_Z)
                continue;
            // Declared minus calculated, so a negative value means less was declared. For example,
            // declared 95 and calculated 100 give -5.
            BigDecimal difference = declared.getAmount().subtract(getCalculatedAmount(cashCount.getCalculatedList(), declared.paymentMeanId, declared.currencyId));
            if (difference.signum() == 0)
                continue;
            CashCountDiscrepancy discrepancy = new CashCountDiscrepancy();
            discrepancy.paymentMeanName = declared.paymentMeanName;
            discrepancy.discrepancyAmount = difference;
            Currency lineCurrency = currencies.get(declared.currencyId);
            discrepancy.decimalCount = lineCurrency != null ? lineCurrency.decimalCount : declared.currencyDecimalCount;
            discrepancy.currencyInitials = lineCurrency != null ? lineCurrency.getInitials() : "";
            discrepancy.initialsBefore = lineCurrency != null && lineCurrency.initialsBefore;
            discrepancies.add(discrepancy);
            // Every non-zero difference is listed, but the list is returned only if at least one
            // exceeds the limit. With a limit of 10, differences of -5 and 12 return both; -5 and
            // 3 return null.
            if (difference.abs().compareTo(limit) > 0)
                overThreshold = true;
        }
        return overThreshold ? discrepancies : null;
    }

    /**
     * Whether the seller declares the cash (otherwise the drawers are taken as holding what the
     * sales give, see autoDeclareCash).
     */
    public boolean getPaymentToDeclareIsCash() {
        CashCount cashCount = editor.getCashCount();
        if (cashCount == null || !cashCount.hasDeclaration)
            return false;
        // Looks only at the lines of the current currency.
        for (CashCountByPaymentMean line : declarationList) {
            if (line.isCash)
                return true;
        }
        return false;
    }

    /**
     * Declares in every drawer what it should hold.
     */
    public void autoDeclareCash() {
        // Only CashControl's drawer controls are set; cash machine and gateway controls keep what
        // they had.
        for (ZCashControl control : cashControl.getControls())
            control.setDeclaredTotal(control.getTotal(), false);
    }

    /**
     * Asks (through onEmptyCashCountChecked) whether nothing happened during this cash count.
     */
    public void checkEmptyCashCount() {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal remaining = BigDecimal.ZERO;
        // Sums drawers, cash machines and gateways; the editor decides from the total and the
        // remaining new deposit whether the count is empty.
        for (ZCashControl control : getAllControls()) {
            total = total.add(control.getTotal());
            remaining = remaining.add(control.getNewDeposit());
        }
        editor.checkEmptyCashCount(total, remaining);
    }

    @Override
    public void onEmptyCashCountChecked(boolean isEmpty) {
        if (listener != null)
            listener.onEmptyCashCountChecked(isEmpty);
    }

    // ------------------------------------------------------------------ cash control

    public ZCashControlList getCashControlList() {
        return cashControl.getControls();
    }

    public ZCashControl getCurrentCashControl() {
        ZCashControl control = cashControl.getCurrentControl();
        // Falls back to the placeholder, so callers never get null.
        return control != null ? control : emptyControl;
    }

    /**
     * Shows the drawer of that currency; false when it has none.
     */
    public boolean setCurrentCashControl(int currencyId) {
        return cashControl.setCurrentControl(currencyId);
    }

    public void setCashControlCurrentField(CashControl.EditableField field) {
        cashControl.setCurrentField(field);
    }

    public BigDecimal getCashControlCurrentFieldValue() {
        return cashControl.getCurrentFieldValue();
    }

    public void setCashControlCurrentFieldValue(BigDecimal value) {
        cashControl.setCurrentFieldValue(value);
    }

    public ZCashControl getCurrentCashDroControl() {
        return currentCashDroControl;
    }

    public void setCurrentCashDroControlById(int id) {
        // findCashControlById creates a control when none exists, so this never sets null.
        currentCashDroControl = findCashControlById(id);
    }

    /**
     * The control of the cash machine, or of the external cash gateway, with that id. A machine
     * with no operation yet gets an empty control in the default currency.
     */
    public ZCashControl findCashControlById(int id) {
        // Gateway controls are searched first, so a gateway id equal to a cash machine id resolves
        // to the gateway.
        for (ZCashControl control : externalZControls) {
            if (control.cashdroId == id)
                return control;
        }
        ZCashControl control = cashControl.findCashdroControl(id);
        if (control == null) {
            control = new ZCashControl();
            control.cashdroId = id;
            Currency defaultCurrency = editor.getCurrency() != null ? editor.getCurrency() : configuration.getDefaultCurrency();
            if (defaultCurrency != null) {
                control.currencyId = defaultCurrency.currencyId;
                control.currency = defaultCurrency;
            }
            // Added to CashControl's list, so it is totalized with the others and found again on
            // the next lookup.
            cashControl.getCashdroControls().add(control);
        }
        return control;
    }

    /**
     * The cash operations the external cash gateways report: each one is a control of its own,
     * found by the gateway id (its cashdroId).
     */
    public void setExternalApiCashControlList(List<CashCountControl> controls) {
        externalControls = controls != null ? controls : new ArrayList<>();
        // Remembers whether the shown control was a gateway one, because the list is rebuilt with
        // new objects and the old reference would point at a discarded control.
        ZCashControl previousExternal = currentCashDroControl != null && externalZControls.contains(currentCashDroControl) ? currentCashDroControl : null;
        externalZControls.clear();
        for (CashCountControl external : externalControls) {
            ZCashControl control = new ZCashControl();
            control.cashdroId = external.cashdroId;
            control.currencyId = external.currencyId;
            control.currency = external.currency;
            control.setSales(external.getSalesAmount());
            control.setTips(external.getTipsAmount());
            control.setSpares(external.getSpareAmount());
            control.setCashIn(external.getCashInsAmount());
            control.setCashOut(external.getCashOutsAmount());
            control.setRounding(external.getRoundingsAmount());
            control.setDeposit(external.getOldDeposit());
            control.setDeclaredTotal(external.getTotalDeclared(), false);
            control.setWithdrawAmount(external.getWithdraw());
            externalZControls.add(control);
        }
        if (previousExternal != null) {
            currentCashDroControl = null;
            for (ZCashControl control : externalZControls) {
                // Matched by gateway id and currency; if that gateway is gone, the shown control
                // stays null and the first one is taken below.
                if (control.cashdroId == previousExternal.cashdroId && control.currencyId == previousExternal.currencyId)
                    currentCashDroControl = control;
            }
        }
        // A shown cash machine control is kept; only when nothing is shown does the first gateway
        // become current.
        if (currentCashDroControl == null && !externalZControls.isEmpty())
            currentCashDroControl = externalZControls.get(0);
    }

    private List<ZCashControl> getAllControls() {
        // A new list on each call, so adding to it changes none of the source lists.
        List<ZCashControl> all = new ArrayList<>(cashControl.getControls());
        all.addAll(cashControl.getCashdroControls());
        all.addAll(externalZControls);
        return all;
    }

    // ------------------------------------------------------------------ totalization

    /**
     * Totalizes (and, for a Z, saves and closes) the cash count on a worker thread, with what a
     * fiscal module gave back in fiscalCashCount; onCashCountCalculated follows.
     */
    public void calculateCashCount(CashCount fiscalCashCount) {
        CashCount cashCount = editor.getCashCount();
        // Only the fiscal fields the module actually filled replace those of the cash count.
        if (fiscalCashCount != null && cashCount != null) {
            if (fiscalCashCount.fiscalReceipt != null)
                cashCount.fiscalReceipt = fiscalCashCount.fiscalReceipt;
            if (fiscalCashCount.signature != null)
                cashCount.signature = fiscalCashCount.signature;
            if (!fiscalCashCount.getReceiptLines().isEmpty())
                cashCount.setReceiptLines(fiscalCashCount.getReceiptLines());
        }

        // the external gateways keep in their own controls what was typed for them
        for (CashCountControl external : externalControls) {
            // Copies the typed values back so the editor saves them on the gateway entries.
            for (ZCashControl control : externalZControls) {
                if (control.cashdroId == external.cashdroId && control.currencyId == external.currencyId) {
                    external.setTotal(control.getTotal());
                    external.setTotalDeclared(control.getDeclaredTotal());
                    external.setMismatch(control.getMismatchAmount());
                    external.setWithdraw(control.getWithdrawAmount());
                    external.setNewDeposit(control.getNewDeposit());
                }
            }
        }

        DeclarationList declared = new DeclarationList();
        // Without a declaration, an empty list is passed whatever was typed; with one, only
        // currencies opened for declaration add lines.
        if (cashCount != null && cashCount.hasDeclaration) {
            for (DeclarationList list : declarationLists.values())
                declared.addAll(list);
        }
        editor.calculateCashCount(declared, cashControl.getControls(), cashControl.getCashdroControls(), externalControls);
    }

    @Override
    public void onCashCountCalculated(boolean success, CashCount cashCount, String errorMessage) {
        // Audited only when totalization succeeded and returned a cash count.
        if (success && cashCount != null)
            globalAuditManager.audit("CASHCOUNT Z - CALCULATED", "z: " + cashCount.number);
        if (listener != null)
            listener.onCashCountCalculated(success, cashCount, errorMessage);
    }

    /**
     * The report of the cash count as it stands, to show, print or mail.
     */
    public ZReport loadCashCountReport() {
        CashCount cashCount = editor.getCashCount();
        ZReport zReport = new ZReport();
        zReport.setShopInfo(configuration.getShop());
        zReport.mainCurrency = configuration.getDefaultCurrency();
        // Without a cash count, the report holds only the shop and the main currency.
        if (cashCount == null)
            return zReport;

        // Only the currencies loaded at creation are given to the report builder.
        List<Currency> currencyList = new ArrayList<>(currencies.values());
        ReportCashCount builder = new ReportCashCount(currencyList, configuration.getShop().getCountryIsoCode());
        builder.calculateReports(cashCount);

        zReport.setInformation(builder.getCashCountInformation());
        zReport.setCurrencySummaryLists(builder.getCurrencySummaryLists());
        zReport.setFamilySales(builder.getFamilySales());
        zReport.setProductSales(builder.getProductSales());
        zReport.setConsumableCategorySales(builder.getConsumableCategorySales());
        zReport.setProductDepositSales(builder.getProductDepositSales());
        zReport.setSalesSummary(builder.getSalesSummary());
        zReport.setSellerReturnsList(builder.getSellerReturnsList());
        zReport.setSellerSummaryList(builder.getSellerSummaryList());
        zReport.setSerieSummaryList(builder.getSerieSummaryList());
        zReport.setTaxesSummaryList(builder.getTaxesSummaryList());
        zReport.setCashControlList(builder.getCashControlList());
        zReport.setCashDroControlList(builder.getCashDroControlList());
        zReport.setExternalApiCashControlList(builder.getExternalApiCashControlList());
        zReport.setOverPaymentsSummaryLists(builder.getOverPaymentsCurrencySummaryLists());
        zReport.setCashCountDocumentNumbersList(builder.getCashCountDocumentNumbersList());
        zReport.setCashCountReceiptLines(builder.getReceiptLines());

        // Country-specific sections: Sweden adds sales on hold, sales history, print copies and
        // the cash drawer list; Switzerland adds only sales on hold; the USA adds net sales gross
        // cash.
        if (configuration.isSweden()) {
            zReport.setSalesOnHoldList(builder.getSalesOnHoldList());
            zReport.setSalesHistoryList(builder.getSalesHistoryList());
            zReport.setPrintCopyList(builder.getPrintCopyList());
            zReport.setCashdrawerList(builder.getCashdrawerList());
        }
        if (configuration.isSwitzerland())
            zReport.setSalesOnHoldList(builder.getSalesOnHoldList());
        if (configuration.isUSA())
            zReport.setNetSalesGrossCash(builder.getReportNetSalesGrossCash());
        // The loyalty summary is added only for a user holding this permission.
        if (user.hasPermission(156))
            zReport.setLoyaltySummary(builder.getReportLoyaltySummary());
        return zReport;
    }
}
