package icg.tpv.entities.shop;

/**
 * A movement of money between the terminal and another cash box of the shop, as the cash
 * movement popup offers it: the other cash box and the kind of movement (6 cash in, 7 cash out or
 * payment).
 */
public class CashBoxTransaction {
    public int cashBoxId;
    public String cashBoxName;
    public int kind;
}
