package icg.android.database.models.sellerSelection;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.TimeClockProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Clocks the sellers in and out through the time clock of the shop (TimeClockProxy reaches it
 * wherever the hub of the shop is). The results are the codes the seller selection screen shows:
 * CHECKED_IN, ALREADY_CHECKED_IN, CHECKED_OUT, NOT_CHECKED_IN, CONNECTION_LOST.
 */
public class SellerRegister {

    public static final int CHECKED_IN = 1;
    public static final int ALREADY_CHECKED_IN = 2;
    public static final int CHECKED_OUT = 3;
    public static final int NOT_CHECKED_IN = 4;
    public static final int CONNECTION_LOST = 7;

    private final DaoSeller daoSeller;
    private final IConfiguration configuration;
    private final DaoTimeClock daoTimeClock;
    private final TimeClockProxy timeClockProxy;

    public SellerRegister(DaoSeller daoSeller, IConfiguration configuration, DaoTimeClock daoTimeClock, TimeClockProxy timeClockProxy) {
        this.daoSeller = daoSeller;
        this.configuration = configuration;
        this.daoTimeClock = daoTimeClock;
        this.timeClockProxy = timeClockProxy;
    }

    public int checkIn(int sellerId) {
        CommandResult result = timeClockProxy.login(sellerId);
        if (result.executionResult != ExecutionResult.OK)
            return CONNECTION_LOST;
        return result.resultData instanceof Integer ? (Integer) result.resultData : CHECKED_IN;
    }

    public int checkOut(int sellerId) {
        CommandResult result = timeClockProxy.logout(sellerId, configuration.getShop().shopId, configuration.getPos().posId);
        if (result.executionResult != ExecutionResult.OK)
            return CONNECTION_LOST;
        LogoutResponse response = (LogoutResponse) result.resultData;
        return response != null && response.success ? CHECKED_OUT : NOT_CHECKED_IN;
    }

    /**
     * The ids of the sellers clocked in, or null when the time clock cannot be reached.
     */
    public List<Integer> getLoggedSellers() {
        CommandResult result = timeClockProxy.getLoggedSellers();
        if (result.executionResult != ExecutionResult.OK)
            return null;
        LoggedSellersList list = (LoggedSellersList) result.resultData;
        return list == null ? new ArrayList<>() : new ArrayList<>(list.list);
    }
}
