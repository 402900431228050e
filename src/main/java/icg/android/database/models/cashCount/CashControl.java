package icg.android.database.models.cashCount;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * The cash in the drawer of this terminal during a Z: one control per currency for the cash
 * payment mean, and one per currency and cash machine for the cash machine payment mean. The
 * rows the DAO gives (one per kind of amount) are merged here. While a cash count is edited it
 * keeps the controls, the one shown (current) and the field of it being typed (current field).
 */
public class CashControl {

    /**
     * The fields of a control the seller may type.
     */
    public enum EditableField {
        declared, withdraw, newDeposit
    }

    /**
     * Permission to see and edit the cash control of a cash count.
     */
    public static final int CASH_CONTROL_PERMISSION = 61;

    private final IConfiguration configuration;
    private final DaoCashCount daoCashCount;
    private final DaoCashCountGetter daoCashCountGetter;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCurrency daoCurrency;
    private final User user;

    private ZCashControlList controls = new ZCashControlList();
    private ZCashControlList cashdroControls = new ZCashControlList();
    private ZCashControl currentControl = null;
    private ZCashControl currentCashdroControl = null;
    private EditableField currentField = EditableField.declared;

    @Inject
    public CashControl(IConfiguration configuration, DaoCashCount daoCashCount, DaoCashCountGetter daoCashCountGetter,
                       DaoPaymentMean daoPaymentMean, DaoCurrency daoCurrency, User user) {
        this.configuration = configuration;
        this.daoCashCount = daoCashCount;
        this.daoCashCountGetter = daoCashCountGetter;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCurrency = daoCurrency;
        this.user = user;
    }

    public boolean canUseCashControl() {
        return user.hasPermission(CASH_CONTROL_PERMISSION);
    }

    /**
     * The Z this terminal is in: the one after its last closed Z.
     */
    public int getCurrentZ() throws ConnectionException {
        return daoCashCountGetter.getMaxClosedZ(configuration.getPos().posId) + 1;
    }

    /**
     * Loads the controls of the given Z; the current control becomes the one of the default
     * currency.
     */
    public void load(int z) throws ConnectionException {
        int cashBoxId = configuration.getPos().cashBoxId;
        controls = new ZCashControlList();
        cashdroControls = new ZCashControlList();

        for (ZCashControl zero : daoCashCount.getZeroAmountForAllCurrencies())
            merge(controls, zero);

        PaymentMean cash = daoPaymentMean.getCashPaymentMean();
        if (cash != null) {
            for (ZCashControl row : daoCashCount.getSalesByCurrency(z, cash.paymentMeanId))
                merge(controls, row);
            for (ZCashControl row : daoCashCount.getCashTransactionsByCurrency(z, cash.paymentMeanId, cashBoxId)) {
                if (row.cashdroId == 0)
                    merge(controls, row);
            }
        }

        PaymentMean cashdro = daoPaymentMean.getCashDroPaymentMean();
        if (cashdro != null) {
            for (ZCashControl row : daoCashCount.getSalesByCurrencyAndCashdro(z, cashdro.paymentMeanId))
                merge(cashdroControls, row);
            for (ZCashControl row : daoCashCount.getCashTransactionsByCurrency(z, cashdro.paymentMeanId, cashBoxId))
                merge(cashdroControls, row);
        }

        for (ZCashControl control : controls)
            control.currency = daoCurrency.getCurrency(control.currencyId);
        for (ZCashControl control : cashdroControls)
            control.currency = daoCurrency.getCurrency(control.currencyId);

        currentControl = null;
        if (configuration.getDefaultCurrency() != null)
            setCurrentControl(configuration.getDefaultCurrency().currencyId);
        if (currentControl == null && !controls.isEmpty())
            currentControl = controls.get(0);
        currentCashdroControl = cashdroControls.isEmpty() ? null : cashdroControls.get(0);
        currentField = EditableField.declared;
    }

    /**
     * The cash accumulated in the drawer in the default currency during the current Z.
     */
    public BigDecimal getAccumulatedCash() throws ConnectionException {
        load(getCurrentZ());
        return currentControl == null ? BigDecimal.ZERO : currentControl.getTotal();
    }

    public ZCashControlList getControls() {
        return controls;
    }

    public ZCashControlList getCashdroControls() {
        return cashdroControls;
    }

    public ZCashControl getCurrentControl() {
        return currentControl;
    }

    public ZCashControl getCurrentCashdroControl() {
        return currentCashdroControl;
    }

    /**
     * Makes current the control of that currency; false when there is none.
     */
    public boolean setCurrentControl(int currencyId) {
        for (ZCashControl control : controls) {
            if (control.currencyId == currencyId) {
                currentControl = control;
                return true;
            }
        }
        return false;
    }

    /**
     * The control of the cash machine with that device id, or null.
     */
    public ZCashControl findCashdroControl(int cashdroId) {
        for (ZCashControl control : cashdroControls) {
            if (control.cashdroId == cashdroId)
                return control;
        }
        return null;
    }

    public void setCurrentCashdroControl(int cashdroId) {
        ZCashControl control = findCashdroControl(cashdroId);
        if (control != null)
            currentCashdroControl = control;
    }

    public EditableField getCurrentField() {
        return currentField;
    }

    public void setCurrentField(EditableField field) {
        currentField = field;
    }

    public BigDecimal getCurrentFieldValue() {
        if (currentControl == null) return BigDecimal.ZERO;
        switch (currentField) {
            case withdraw:
                return currentControl.getWithdrawAmount();
            case newDeposit:
                return currentControl.getNewDeposit();
            default:
                return currentControl.getDeclaredTotal();
        }
    }

    /**
     * Sets the current field of the current control. A new deposit is what is not withdrawn, so
     * typing it sets the withdrawn amount; neither may exceed what was declared.
     */
    public void setCurrentFieldValue(BigDecimal value) {
        if (currentControl == null || value == null) return;
        BigDecimal declared = currentControl.getDeclaredTotal();
        switch (currentField) {
            case withdraw:
                currentControl.setWithdrawAmount(value.min(declared).max(BigDecimal.ZERO));
                break;
            case newDeposit:
                currentControl.setWithdrawAmount(declared.subtract(value.min(declared).max(BigDecimal.ZERO)));
                break;
            default:
                currentControl.setDeclaredTotal(value, false);
                if (currentControl.getWithdrawAmount().compareTo(value) > 0)
                    currentControl.setWithdrawAmount(value.max(BigDecimal.ZERO));
                break;
        }
    }

    /**
     * Adds the row's amounts to the control of its currency and cash machine, creating it.
     */
    private static void merge(List<ZCashControl> list, ZCashControl row) {
        ZCashControl target = null;
        for (ZCashControl control : list) {
            if (control.currencyId == row.currencyId && control.cashdroId == row.cashdroId) {
                target = control;
                break;
            }
        }
        if (target == null) {
            target = new ZCashControl();
            target.currencyId = row.currencyId;
            target.cashdroId = row.cashdroId;
            list.add(target);
        }
        // getSales() gives the sales less the changes: the stored sales are both added back.
        target.setSales(target.getSales().add(target.getChanges()).add(row.getSales()).add(row.getChanges()));
        target.setChanges(target.getChanges().add(row.getChanges()));
        target.setTips(target.getTips().add(row.getTips()));
        target.setSpares(target.getSpares().add(row.getSpares()));
        target.setDeposit(target.getDeposit().add(row.getDeposit()));
        target.setCashIn(target.getCashIn().add(row.getCashIn()));
        target.setCashOut(target.getCashOut().add(row.getCashOut()));
        target.setRounding(target.getRounding().add(row.getRounding()));
    }
}
