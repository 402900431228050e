package icg.tpv.entities.shop;

/**
 * A cash box a terminal uses; type 1 is the terminal's main cash box.
 */
public class PosCashBox {
    public int posId;
    public int cashBoxId;
    public int type;
    public String cashBoxName;
}
