package icg.tpv.entities.salesOnHold;

/**
 * The kitchen order number a table is at, and whether the kitchen has it prepared.
 */
public class SaleOrderNumber {
    public int orderNumber;
    public boolean isPrepared;
}
