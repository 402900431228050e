package icg.android.database.services.reservations;

import icg.android.database.services.DaoBase;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Access to the table reservations, with the rooms and customers they refer to. The local copy of
 * the reservations the booking portal holds is the table Reservation: one row a reservation, with
 * its id, its day (yyyy-MM-dd), the version the portal gave it and the reservation itself as XML.
 */
public class DaoReservation extends DaoBase {

    private final DaoRoom daoRoom;
    private final DaoCustomer daoCustomer;

    @Inject
    public DaoReservation(DaoRoom daoRoom, DaoCustomer daoCustomer) {
        this.daoRoom = daoRoom;
        this.daoCustomer = daoCustomer;
    }

    /**
     * Replaces the stored copy of each reservation (matched on its id) or adds it.
     */
    public void saveReservations(List<Reservation> reservations) throws ConnectionException {
        getConnection().transactionOpen();
        try {
            for (Reservation reservation : reservations) {
                SQLContentValues values = new SQLContentValues();
                values.put("ReservationId", reservation.reservationId);
                values.put("ReservationDate", reservation.reservationDate == null ? null : getDayAsString(reservation.reservationDate));
                values.put("Version", reservation.version);
                values.put("Data", reservation.serialize());
                if (getConnection().update("Reservation", values, "ReservationId = ?", reservation.reservationId) == 0)
                    getConnection().insert("Reservation", values);
            }
            getConnection().transactionCommit();
        } catch (ESerializationError e) {
            getConnection().transactionRollback();
            throw new ConnectionException(e);
        } catch (ConnectionException e) {
            getConnection().transactionRollback();
            throw e;
        }
    }

    /**
     * The stored reservations from the day of startDate to the day of endDate, both included; a
     * null bound does not limit. Rows whose XML can no longer be read are left out.
     */
    public List<Reservation> getReservations(Date startDate, Date endDate) throws ConnectionException {
        StringBuilder sql = new StringBuilder("SELECT Data FROM Reservation WHERE 1 = 1");
        List<Object> parameters = new ArrayList<>();
        if (startDate != null) {
            sql.append(" AND ReservationDate >= ?");
            parameters.add(getDayAsString(startDate));
        }
        if (endDate != null) {
            sql.append(" AND ReservationDate <= ?");
            parameters.add(getDayAsString(endDate));
        }
        sql.append(" ORDER BY ReservationDate, ReservationId");

        List<String> rows = getConnection().<String>query(sql.toString(), rs -> rs.getString("Data"))
                .withParameters(parameters.toArray()).go();
        List<Reservation> reservations = new ArrayList<>();
        for (String data : rows) {
            try {
                reservations.add(XMLSerializable.parse(Reservation.class, data));
            } catch (ESerializationError ignored) {
                // A row written by an older version of the reservation is skipped.
            }
        }
        return reservations;
    }

    /**
     * The highest version among the stored reservations; 0 when there is none.
     */
    public long getLastVersion() throws ConnectionException {
        return getConnection().getNumber("SELECT MAX(Version) FROM Reservation", 0).go().longValue();
    }

    /**
     * Removes the reservations of the days before the day of the given date.
     */
    public void deleteReservationsBefore(Date date) throws ConnectionException {
        getConnection().delete("Reservation", "ReservationDate < ?", getDayAsString(date));
    }

    private static String getDayAsString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
