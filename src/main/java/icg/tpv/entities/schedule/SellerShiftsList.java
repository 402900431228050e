package icg.tpv.entities.schedule;

import java.util.ArrayList;

/**
 * The shifts of each seller of a day.
 */
public class SellerShiftsList extends ArrayList<SellerShifts> {
    private static final long serialVersionUID = -3405021633810451591L;
}
