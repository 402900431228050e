package icg.android.database.models.saleOnHold;

import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.timeClockService.TimeClockServiceLocal;
import icg.android.database.models.saleOnHold.timeClockService.TimeClockServiceWeb;
import icg.android.database.services.timeClock.DaoTimeClock;

import javax.inject.Inject;

/**
 * The time clock of the shop wherever it is kept: in this terminal when it is the hub of the shop
 * (or works alone, under a distribution licence), in the terminal that is the hub on the local
 * network, or in the cloud. The calls run on the caller's thread.
 */
public class TimeClockProxy {

    private final IConfiguration configuration;
    private final TimeClockServiceLocal localService;

    @Inject
    public TimeClockProxy(IConfiguration configuration, DaoTimeClock daoTimeClock) {
        this.configuration = configuration;
        this.localService = new TimeClockServiceLocal(daoTimeClock);
    }

    public CommandResult getLoggedSellers() {
        TimeClockServiceWeb web = getWebService();
        return web == null ? localService.getLoggedSellers() : web.getLoggedSellers();
    }

    public CommandResult login(int sellerId) {
        TimeClockServiceWeb web = getWebService();
        return web == null ? localService.login(sellerId) : web.login(sellerId);
    }

    public CommandResult logout(int sellerId, int shopId, int posId) {
        TimeClockServiceWeb web = getWebService();
        return web == null ? localService.logout(sellerId, shopId, posId) : web.logout(sellerId, shopId, posId);
    }

    /**
     * The service of the hub or the cloud, read from the hub settings on every call; null when
     * this terminal keeps the clock.
     */
    private TimeClockServiceWeb getWebService() {
        HUBConfig hubConfig = configuration.getHubConfig();
        if (hubConfig == null || configuration.isDistributionLicense())
            return null;

        TimeClockServiceWeb web = new TimeClockServiceWeb();
        if (hubConfig.hubModel == HUBConfig.HUB_MODEL_NET) {
            if (configuration.getPos() != null && hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId)
                return null;
            web.setConnectionParams(hubConfig.netServiceParams);
        } else {
            web.setConnectionParams(hubConfig.cloudServiceParams);
        }
        return web;
    }
}
