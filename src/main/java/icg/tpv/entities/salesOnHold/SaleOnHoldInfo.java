package icg.tpv.entities.salesOnHold;

import java.util.UUID;

/**
 * A parked sale and who holds it: the terminal and seller, and whether it is locked (by another
 * terminal, or by another seller when sales are locked by seller).
 */
public class SaleOnHoldInfo {
    public UUID saleId;
    public UUID splitId;
    public int roomId;
    public int tableId;
    public int posId;
    public int sellerId;
    public boolean isLocked;
    public boolean isLockedBySeller;
}
