package icg.android.database.services.timeClock;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the clock-in and clock-out records of the sellers (TimeClock).
 */
public class DaoTimeClock extends DaoBase {

    @Inject
    public DaoTimeClock() {
    }
}
