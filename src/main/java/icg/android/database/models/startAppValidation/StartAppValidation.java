package icg.android.database.models.startAppValidation;

import android.util.Log;

import icg.android.database.services.sale.DaoSale;

import java.util.Date;

import javax.inject.Inject;

/**
 * Checks the system clock at start: it must not be earlier than the last closed sale, or new
 * documents would be dated before old ones. A terminal without a battery-backed clock gets the
 * right time from the network shortly after it starts, so the start waits for it a while.
 */
public class StartAppValidation {
    private static final String TAG = "START VALIDATION";
    private static final long WAIT_MILLIS = 30_000;
    private static final long POLL_MILLIS = 1_000;

    private final DaoSale daoSale;

    @Inject
    public StartAppValidation(DaoSale daoSale) {
        this.daoSale = daoSale;
    }

    /**
     * True when there is no closed sale yet, or the clock is at or after the last one.
     */
    public boolean IsSystemDateOk() {
        try {
            Date lastSaleDate = daoSale.getLastSaleDate();
            return lastSaleDate == null || !new Date().before(lastSaleDate);
        } catch (Exception e) {
            Log.e(TAG, "The last sale date could not be read", e);
            return true;
        }
    }

    /**
     * Blocks the calling thread until the clock is right or WAIT_MILLIS have passed, and tells
     * which.
     */
    public boolean waitWhileSystemDateNotOk() {
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (!IsSystemDateOk()) {
            if (System.currentTimeMillis() >= deadline) return false;
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return IsSystemDateOk();
            }
        }
        return true;
    }
}
