/*
 * Callback contract BatchDatasource uses to report inserted and deleted rows, progress and errors.
 */
package icg.android.bakery.delivery.batchFrame.model;

import icg.tpv.entities.production.BatchInputRecord;

public interface BatchDatasourceListener {
    void onBatchInputRecordAdded(BatchInputRecord newRecord, BatchInputRecord parentRecord);
    void onBatchInputRecordDeleted(BatchInputRecord record);
    void onProgress(boolean start);
    void onException(Exception e);
}
