/*
 * Binds the CASH_COUNTERS import table to the generic SyncRecord, a map of named string fields,
 * instead of a class written for this table.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SyncRecord;

import javax.inject.Inject;

/**
 * Imports table 107 (CashCounters) of the synchronization.
 */
public class CashCountersTableImportDAO extends TableImportDAO<SyncRecord> {

    @Inject
    public CashCountersTableImportDAO() {
        super(ETablesImport.CASH_COUNTERS, SyncRecord.class);
    }
}
