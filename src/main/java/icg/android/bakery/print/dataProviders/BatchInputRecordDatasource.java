package icg.android.bakery.print.dataProviders;

import icg.tpv.entities.production.BatchInputRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Batch input records. Level 0 records are order headings (customer), the others product lines.
 * Fields: 1 "true" for a heading, 2 "true" for a product line, 3 order serie and number on a
 * heading or units on a product line, 4 product id, 5 customer name, 6 product name, 7 stock,
 * 8 expiration date, 9 batch name.
 */
public class BatchInputRecordDatasource extends PrintListDatasource<BatchInputRecord> {

    private final DecimalFormat df = new DecimalFormat("0.##");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected String getValue(BatchInputRecord record, int field) {
        boolean heading = record.level == 0;
        switch (field) {
            case 1:
                return String.valueOf(heading);
            case 2:
                return String.valueOf(!heading);
            case 3:
                return heading ? record.orderSerieAndNumber : df.format(record.units);
            case 4:
                return String.valueOf(record.productId);
            case 5:
                return record.customerName;
            case 6:
                return record.productName;
            case 7:
                return df.format(record.stock);
            case 8:
                return record.expirationDate == null ? "" : dateFormat.format(record.expirationDate);
            case 9:
                return record.batchName;
            default:
                return "";
        }
    }
}
