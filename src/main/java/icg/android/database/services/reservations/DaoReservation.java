package icg.android.database.services.reservations;

import icg.android.database.services.DaoBase;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.room.DaoRoom;

import javax.inject.Inject;

/**
 * Access to the table reservations, with the rooms and customers they refer to.
 */
public class DaoReservation extends DaoBase {

    private final DaoRoom daoRoom;
    private final DaoCustomer daoCustomer;

    @Inject
    public DaoReservation(DaoRoom daoRoom, DaoCustomer daoCustomer) {
        this.daoRoom = daoRoom;
        this.daoCustomer = daoCustomer;
    }
}
