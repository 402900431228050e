package icg.android.database.models.cash;

import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashCount.DaoCashType;

import java.math.BigDecimal;

/**
 * Watches the cash the drawer accumulates in the current Z against the maximum the terminal type
 * allows: past it, the cash must be withdrawn before more is taken. Without a maximum (0)
 * nothing is ever exceeded. The listener gets the accumulated cash each time
 * it is worked out; the checks read the database, off the UI thread.
 */
public class CashChecker {

    /**
     * Told the cash accumulated in the drawer.
     */
    public interface CashCheckerListener {
        void onAccumulatedCashCalculated(BigDecimal cash);
    }

    private final CashControl cashControl;
    private final IConfiguration configuration;
    private CashCheckerListener listener;

    public CashChecker(CashControl cashControl, IConfiguration configuration, DaoCashType daoCashType) {
        this.cashControl = cashControl;
        this.configuration = configuration;
    }

    public void setListener(CashCheckerListener listener) {
        this.listener = listener;
    }

    /**
     * The drawer holds more cash than the maximum.
     */
    public boolean mustExecuteCashWithdrawal() {
        return mustExecuteCashWithdrawal(BigDecimal.ZERO);
    }

    /**
     * The drawer would hold more cash than the maximum after taking the amount.
     */
    public boolean mustExecuteCashWithdrawal(BigDecimal amountToAdd) {
        BigDecimal maximum = BigDecimal.valueOf(configuration.getPosTypeConfiguration().maxAccumulatedCash);
        BigDecimal accumulated;
        try {
            accumulated = cashControl.getAccumulatedCash();
        } catch (Exception e) {
            return false;
        }
        if (listener != null)
            listener.onAccumulatedCashCalculated(accumulated);
        if (maximum.signum() <= 0)
            return false;
        BigDecimal total = amountToAdd == null ? accumulated : accumulated.add(amountToAdd);
        return total.compareTo(maximum) > 0;
    }
}
