package icg.android.database.services.service;

import icg.android.database.services.DaoBase;
import icg.android.database.services.customer.DaoCustomer;
import icg.common.datasource.exceptions.ConnectionException;

import java.util.List;

import javax.inject.Inject;

/**
 * Writes the services booked in the appointment diary (Service), each one made for a
 * reservation and done by a seller.
 */
public class DaoService extends DaoBase {

    private final DaoCustomer daoCustomer;

    @Inject
    public DaoService(DaoCustomer daoCustomer) {
        this.daoCustomer = daoCustomer;
    }

    /**
     * Gives the services of these reservations to a seller.
     */
    public void updateServicesSeller(int sellerId, List<String> reservationIds) throws ConnectionException {
        for (String reservationId : reservationIds)
            getConnection().execute("UPDATE Service SET SellerId = ? WHERE ReservationId = ?").withParameters(sellerId, reservationId).go();
    }
}
