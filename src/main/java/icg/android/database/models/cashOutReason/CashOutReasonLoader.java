/*
 * Fetches every cash out reason from the cloud service, on the calling thread. The remote client
 * is built by getRemote from the local configuration's address, port, SSL flag, webservice name
 * and configuration id. The editor in the same package builds its client with getRemote too.
 * loadCashOutReasons asks for pages until one comes back short.
 */
package icg.android.database.models.cashOutReason;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonFilter;
import icg.tpv.entities.cashOutReason.CashOutReasonList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.CashOutReasonsRemote;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the cash out reasons from the cloud, on the calling thread.
 */
public class CashOutReasonLoader {

    /**
     * A page shorter than this ends the paging loop.
     */
    private static final int PAGE_SIZE = 500;

    private final IConfiguration configuration;

    @Inject
    public CashOutReasonLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Every cash out reason, asked page after page until a page comes short. */
    public List<CashOutReason> loadCashOutReasons() throws Exception {
        CashOutReasonsRemote remote = getRemote(configuration);
        List<CashOutReason> cashOutReasons = new ArrayList<>();
        CashOutReasonList page;
        do {
            // The offset is the count collected so far. For 1200 reasons, pages start at 0, 500
            // and 1000 and return 500, 500 and 200 rows. For exactly 1000 reasons, a third request
            // at 1000 returns 0 rows and stops the loop.
            page = remote.loadCashOutReasons(cashOutReasons.size(), PAGE_SIZE, new CashOutReasonFilter());
            cashOutReasons.addAll(page.getList());
        } while (page.getList().size() == PAGE_SIZE);
        return cashOutReasons;
    }

    /**
     * Package-visible so that CashOutReasonEditor reaches the same endpoint; a new client is built
     * on every call.
     */
    static CashOutReasonsRemote getRemote(IConfiguration configuration) {
        ICloudAccessParams params = configuration.getLocalConfiguration();
        return new CashOutReasonsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }
}
