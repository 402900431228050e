package icg.android.database.models.cashCount;

import icg.android.database.services.cashCount.DaoCashCount;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.utilities.DateUtils;

import javax.inject.Inject;

/**
 * Loads from the local sales the data of a cash count that a fiscal module needs to close its own
 * period: the taxes and total of the Z and the signature of the previous Z.
 */
public class CashCountDataLoader {

    public interface FiscalCashCountDataLoaderListener {
        /**
         * cashCountData is null when it could not be loaded.
         */
        void onFiscalCashCountDataLoaded(CashCountData cashCountData);
    }

    private final DaoCashCount daoCashCount;
    private FiscalCashCountDataLoaderListener listener;

    @Inject
    public CashCountDataLoader(DaoCashCount daoCashCount) {
        this.daoCashCount = daoCashCount;
    }

    public void setListener(FiscalCashCountDataLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Loads on a worker thread the data of the cash count of filter.posId and filter.cashCountNumber.
     * Date, time and period id (YYYYMMDD) are those of the moment of the load.
     */
    public void getCashCountData(final CashCountFilter filter) {
        new Thread(() -> {
            CashCountData data;
            try {
                data = new CashCountData();
                data.date = DateUtils.getCurrentDate();
                data.time = DateUtils.getCurrentTimeWithoutDate();
                data.periodId = DateUtils.getDateAsStringYYYYMMDD(data.date);
                data.taxes = daoCashCount.getCashCountTaxes(filter);
                data.amount = daoCashCount.getTotalAmount(filter);
                data.lastSignature = filter.cashCountNumber > 1 ? daoCashCount.getSignature(filter.cashCountNumber - 1) : "";
            } catch (Exception e) {
                data = null;
            }
            if (listener != null)
                listener.onFiscalCashCountDataLoaded(data);
        }).start();
    }
}
