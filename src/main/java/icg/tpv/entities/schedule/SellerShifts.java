package icg.tpv.entities.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * The shifts a seller works a day, or that the day is not a working day for it.
 */
public class SellerShifts {
    public int sellerId;
    public String sellerName;
    public boolean isWorkingDay = true;
    public List<Shift> shifts = new ArrayList<>();

    public String getName() {
        return sellerName == null ? "" : sellerName;
    }
}
