package icg.tpv.entities.cashCount;

import java.util.ArrayList;

/**
 * The cash controls of a Z cash count, one for each currency or cash machine.
 */
public class ZCashControlList extends ArrayList<ZCashControl> {
    private static final long serialVersionUID = 7766319527452093710L;

}
