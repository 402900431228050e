package icg.android.database.services.sync;

import icg.android.database.services.DaoBase;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.sync.api.ETablesImport;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Local work around an initialization: emptying what the synchronization imports before it
 * starts, and purging the old records the terminal no longer needs.
 */
public class InitializationDAO extends DaoBase {

    private static final int LOG_TYPE_DATABASE_OPERATION = 301;
    /**
     * Days the records already sent to the cloud are kept; a kiosk keeps them less.
     */
    private static final int DAYS_TO_KEEP = 60;
    private static final int DAYS_TO_KEEP_KIOSK = 7;

    private static final String[] SALE_TABLES = {"SaleCoupon", "SaleData", "SaleGatewayReceipt", "SaleLine", "SaleLineChargeDiscount",
            "SaleLinePromotion", "SaleLineSummary", "SaleLineTag", "SaleLineTax", "SaleLoyaltyCard", "SaleLoyaltyCardPromoCode",
            "SaleMixMatchCoupon", "SaleOffer", "SalePaymentMean", "SalePromotion", "SaleReceipt", "SaleSerialNumber", "SaleTax",
            "SaleTaxFree", "SaleTaxFreeReceipt", "SaleUsedCoupon", "OpenDoorSale"};
    /**
     * The terminal's own records, emptied when the database is given to another terminal.
     */
    private static final String[] TERMINAL_TABLES = {"Sale", "Purchase", "CashIn", "CashOut", "CashCount", "Inventory",
            "Consumption", "OrderTicket", "RouteHistorical", "ActionAudit", "PrintAudit", "PrintCopyControl", "CashdrawerControl"};

    private final DaoLog daoLog;

    @Inject
    public InitializationDAO(DaoLog daoLog) {
        this.daoLog = daoLog;
    }

    /**
     * Empties every table the synchronization imports and forgets the anchors, so the
     * initialization brings everything again. When the database goes to another terminal
     * (initializingSamePos false), the records of the previous terminal go as well.
     */
    public void resetTablesContent(boolean initializingSamePos) throws ConnectionException {
        Set<String> tables = new LinkedHashSet<>();
        for (ETablesImport table : ETablesImport.values()) {
            try {
                tables.add(TableInfo.getLocalTableName(table.getTableCode()));
            } catch (Exception e) {
                // Tables TableInfo does not know are emptied by their own import.
            }
        }
        getConnection().transactionOpen();
        try {
            for (String table : tables)
                deleteIfExists(table);
            getConnection().delete("Synchronization", "1 = 1");
            if (!initializingSamePos) {
                for (String table : SALE_TABLES)
                    deleteIfExists(table);
                for (String table : TERMINAL_TABLES)
                    deleteIfExists(table);
            }
            getConnection().transactionCommit();
        } catch (ConnectionException e) {
            getConnection().transactionRollback();
            throw e;
        }
        daoLog.addLog(LOG_TYPE_DATABASE_OPERATION, "Tables emptied for an initialization" + (initializingSamePos ? "" : " of another terminal"));
    }

    /**
     * Purges the sales, logs and audits already sent to the cloud and older than the days kept.
     */
    public void deleteOldData() throws ConnectionException {
        deleteOldData(DAYS_TO_KEEP);
    }

    /**
     * The same for a kiosk, which keeps fewer days.
     */
    public void deleteOldDataKiosk() throws ConnectionException {
        deleteOldData(DAYS_TO_KEEP_KIOSK);
    }

    private void deleteOldData(int daysToKeep) throws ConnectionException {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_YEAR, -daysToKeep);
        Timestamp limitDate = new Timestamp(limit.getTimeInMillis());
        String oldSales = "SELECT SaleId FROM Sale WHERE IsClosed = 1 AND IsSynchronized = 1 AND Date < ?";

        getConnection().transactionOpen();
        try {
            for (String table : SALE_TABLES)
                if (exists(table))
                    getConnection().delete(table, "SaleId IN (" + oldSales + ")", limitDate);
            getConnection().delete("Sale", "IsClosed = 1 AND IsSynchronized = 1 AND Date < ?", limitDate);
            getConnection().delete("Log", "IsSynchronized = 1 AND LogDate < ?", limitDate);
            getConnection().delete("ActionAudit", "IsSynchronized = 1 AND ActionDate < ?", limitDate);
            getConnection().delete("PrintAudit", "IsSynchronized = 1 AND PrintDate < ?", limitDate);
            getConnection().transactionCommit();
        } catch (ConnectionException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    private void deleteIfExists(String table) throws ConnectionException {
        if (exists(table))
            getConnection().delete(table, "1 = 1");
    }

    private boolean exists(String table) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", 0)
                .withParameters(table)
                .go();
        return count.intValue() > 0;
    }
}
