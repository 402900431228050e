package icg.android.database.models.cashOutReason;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.cashOutReason.CashOutReason;

import javax.inject.Inject;

/**
 * Edits the cash out reasons of the cloud, on the calling thread.
 */
public class CashOutReasonEditor {

    private final IConfiguration configuration;

    @Inject
    public CashOutReasonEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The reason of the id as the cloud has it; a new one for 0. */
    public CashOutReason loadCashOutReason(int cashOutReasonId) throws Exception {
        if (cashOutReasonId > 0)
            return CashOutReasonLoader.getRemote(configuration).loadCashOutReason(cashOutReasonId);
        CashOutReason cashOutReason = new CashOutReason();
        cashOutReason.setNew(true);
        return cashOutReason;
    }

    /** Saves the reason; the result is its id in the cloud. */
    public int saveCashOutReason(CashOutReason cashOutReason) throws Exception {
        cashOutReason.cashOutReasonId = CashOutReasonLoader.getRemote(configuration).setCashOutReason(cashOutReason);
        cashOutReason.setNew(false);
        cashOutReason.setModified(false);
        return cashOutReason.cashOutReasonId;
    }
}
