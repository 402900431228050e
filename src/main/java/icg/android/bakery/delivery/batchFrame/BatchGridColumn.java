package icg.android.bakery.delivery.batchFrame;

/**
 * Column ids of the batch grid. A tap on BATCH of an order line asks for another batch.
 */
public class BatchGridColumn {
    public static final int UNITS = 1;
    public static final int NAME = 2;
    public static final int ORDER = 3;
    public static final int BATCH = 4;
    public static final int EXPIRATION = 5;
}
