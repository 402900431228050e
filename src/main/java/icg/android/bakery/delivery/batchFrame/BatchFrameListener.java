package icg.android.bakery.delivery.batchFrame;

import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.production.BatchInputRecord;

/**
 * Events of the batch frame: BatchFrame.COMMAND_BACK, COMMAND_PRINT and COMMAND_CREATE_NOTES as
 * commands, and the batch chosen for an order line.
 */
public interface BatchFrameListener {
    void onBatchFrameCommand(int commandId);

    void onBatchSelected(BatchInputRecord record, ProductBatch batch);
}
