package icg.android.database.models.document;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Inject;

/**
 * At start, deletes the open sales a crash left behind with nothing in them: no line and no locked
 * payment. A handheld device keeps those it sent, or is still to send, to the hub; the other
 * terminals keep those that have an alias (named sales on hold).
 */
public class BrokenSalesCleaner {
    private static final String TAG = "BROKEN SALES CLEANER";

    private final DaoSale daoSale;
    private final IConfiguration configuration;

    @Inject
    public BrokenSalesCleaner(DaoSale daoSale, IConfiguration configuration) {
        this.daoSale = daoSale;
        this.configuration = configuration;
    }

    public void clean() {
        try {
            daoSale.deleteBrokenSales(configuration.isHandheldDevice());
        } catch (Exception e) {
            Log.e(TAG, "Broken sales not cleaned", e);
        }
    }
}
