package icg.android.database.models.saleOnHold.timeClockService;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;

import java.util.Date;

/**
 * The time clock of the shop when this terminal is its network hub: which sellers are clocked
 * in, clocking a seller in and out. The answers are CommandResults, as the other hub services
 * give them: OK with the data, KO with the message of the failure.
 */
public class TimeClockServiceLocal {

    private final DaoTimeClock daoTimeClock;

    public TimeClockServiceLocal(DaoTimeClock daoTimeClock) {
        this.daoTimeClock = daoTimeClock;
    }

    /**
     * The ids of the sellers clocked in (a LoggedSellersList).
     */
    public CommandResult getLoggedSellers() {
        try {
            LoggedSellersList loggedSellers = new LoggedSellersList();
            loggedSellers.list.addAll(daoTimeClock.getLoggedSellerIds());
            return new CommandResult(ExecutionResult.OK, loggedSellers);
        } catch (Exception e) {
            return new CommandResult(ExecutionResult.KO, null, e.getMessage());
        }
    }

    /** The seller is clocked in now. */
    public static final int CHECKED_IN = 1;
    /** The seller already was clocked in. */
    public static final int ALREADY_CHECKED_IN = 2;

    /**
     * Clocks the seller in; the result is CHECKED_IN, or ALREADY_CHECKED_IN when the seller
     * already was.
     */
    public CommandResult login(int sellerId) {
        try {
            if (daoTimeClock.isSellerLogged(sellerId))
                return new CommandResult(ExecutionResult.OK, ALREADY_CHECKED_IN);
            daoTimeClock.registerLogin(sellerId, new Date());
            return new CommandResult(ExecutionResult.OK, CHECKED_IN);
        } catch (Exception e) {
            return new CommandResult(ExecutionResult.KO, null, e.getMessage());
        }
    }

    /**
     * Clocks the seller out at the terminal of the shop; the LogoutResponse tells whether the
     * seller was clocked in.
     */
    public CommandResult logout(int sellerId, int shopId, int posId) {
        try {
            LogoutResponse response = new LogoutResponse();
            response.success = daoTimeClock.isSellerLogged(sellerId) && daoTimeClock.registerLogout(sellerId, shopId, posId, new Date());
            return new CommandResult(ExecutionResult.OK, response);
        } catch (Exception e) {
            return new CommandResult(ExecutionResult.KO, null, e.getMessage());
        }
    }
}
