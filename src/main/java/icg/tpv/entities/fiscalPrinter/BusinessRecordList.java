package icg.tpv.entities.fiscalPrinter;

import java.util.ArrayList;

/**
 * The businesses of a multi-business kiosk, and every how many minutes the kiosk checks whether
 * one of them is still open.
 */
public class BusinessRecordList extends ArrayList<BusinessRecord> {
    private static final long serialVersionUID = -5873003361904113620L;

    public int timerCheckBusinessClosed;

    public boolean isOneBusinessOpen() {
        for (BusinessRecord record : this) {
            if (record.isOpen())
                return true;
        }
        return false;
    }
}
