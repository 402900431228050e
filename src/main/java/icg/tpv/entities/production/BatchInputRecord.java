package icg.tpv.entities.production;

import java.util.Date;

/**
 * Row of the batch assignment of the orders to serve. A level 0 row is an ordered product with
 * its total units and stock; the level 1 rows below it split those units by order line, customer
 * and batch.
 */
public class BatchInputRecord {

    public int level;
    public int docLineId;
    public int productId;
    public int productSizeId;
    public String productName;
    public double units;
    public double stock;
    public boolean useBatches;

    public int customerId;
    public String customerName;
    public String orderSerieAndNumber;

    public int batchId;
    public String batchName;
    public Date expirationDate;
}
