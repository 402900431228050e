package icg.tpv.entities.production;

import java.util.ArrayList;

/**
 * Rows of a batch assignment in display order: each product row (level 0) followed by its detail
 * rows (level 1).
 */
public class BatchInputRecordList extends ArrayList<BatchInputRecord> {

    private static final long serialVersionUID = 8359366926806709442L;

    /**
     * Product row the row at that index belongs to: the nearest level 0 row at or above it, or
     * null when there is none.
     */
    public BatchInputRecord getProductRecord(int index) {
        for (int i = Math.min(index, size() - 1); i >= 0; i--)
            if (get(i).level == 0)
                return get(i);
        return null;
    }

    /**
     * Adds, right after the given detail row, a detail row of the same order line and customer
     * with the units given and no batch, and returns it.
     */
    public BatchInputRecord addNewBatchRecordChild(BatchInputRecord record, double units) {
        BatchInputRecord child = new BatchInputRecord();
        child.level = 1;
        child.docLineId = record.docLineId;
        child.productId = record.productId;
        child.productSizeId = record.productSizeId;
        child.productName = record.productName;
        child.useBatches = record.useBatches;
        child.stock = record.stock;
        child.customerId = record.customerId;
        child.customerName = record.customerName;
        child.orderSerieAndNumber = record.orderSerieAndNumber;
        child.batchName = "";
        child.units = units;

        int index = indexOf(record);
        if (index < 0)
            add(child);
        else
            add(index + 1, child);
        return child;
    }
}
