package icg.android.database.services.timeClock;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Access to the clock-in and clock-out records of the sellers (TimeClock): a record is opened when
 * a seller clocks in and closed (with the shop and terminal) when the seller clocks out.
 */
public class DaoTimeClock extends DaoBase {

    @Inject
    public DaoTimeClock() {
    }

    /**
     * The sellers clocked in now (with an open record).
     */
    public List<Integer> getLoggedSellerIds() throws ConnectionException {
        return getConnection().query("SELECT DISTINCT SellerId FROM TimeClock WHERE LogoutDate IS NULL ORDER BY SellerId", rs -> rs.getInt("SellerId")).go();
    }

    public boolean isSellerLogged(int sellerId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM TimeClock WHERE SellerId = ? AND LogoutDate IS NULL", 0)
                .withParameters(sellerId).go();
        return count != null && count.intValue() > 0;
    }

    public void registerLogin(int sellerId, Date date) throws ConnectionException {
        getConnection().execute("INSERT INTO TimeClock (TimeClockId, SellerId, LoginDate) VALUES (?,?,?)")
                .withParameters(UUID.randomUUID().toString(), sellerId, new Timestamp(date.getTime())).go();
    }

    /**
     * Closes the open records of the seller; false when the seller had none.
     */
    public boolean registerLogout(int sellerId, int shopId, int posId, Date date) throws ConnectionException {
        long updated = getConnection().execute("UPDATE TimeClock SET LogoutDate = ?, ShopId = ?, PosId = ? WHERE SellerId = ? AND LogoutDate IS NULL")
                .withParameters(new Timestamp(date.getTime()), shopId, posId, sellerId).go();
        return updated > 0;
    }
}
