package icg.android.database.models.cashCountSummary;

import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.tpv.entities.utilities.DateUtils;

/**
 * Checks the cash count (Z) of this terminal: whether a count is due because the open Z has sales
 * from an earlier day, and whether the open Z has sales at all.
 */
public class CashCountChecker {

    private final IConfiguration configuration;
    private final DaoCashCountGetter daoCashCountGetter;

    public CashCountChecker(HubConfigLoader hubConfigLoader, IConfiguration configuration, DaoCashCountGetter daoCashCountGetter, DaoCashType daoCashType) {
        this.configuration = configuration;
        this.daoCashCountGetter = daoCashCountGetter;
    }

    /**
     * True when the open Z holds sales of an earlier day: the day has changed without a count.
     */
    public boolean mustExecuteCashCount() {
        if (configuration.getPos() == null) return false;
        return daoCashCountGetter.existsOpenCashCountFromPreviousDate(configuration.getPos().posId, DateUtils.getCurrentDate());
    }

    /**
     * True when documents were made in the current Z, so a count has something to count.
     */
    public boolean existsSalesWithoutCashCount() {
        if (configuration.getPos() == null) return false;
        try {
            return daoCashCountGetter.existsDocumentsFromZ(configuration.getPos().posId, configuration.getCurrentZ());
        } catch (Exception e) {
            return false;
        }
    }
}
