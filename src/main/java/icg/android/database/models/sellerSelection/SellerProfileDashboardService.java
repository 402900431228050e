package icg.android.database.models.sellerSelection;

import icg.android.database.services.cloud.central.CentralService;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.webservice.central.client.facades.SellersRemote;

/**
 * Loads from the cloud the dashboards and options of the super user (seller 0), which the
 * terminal keeps in memory with those of the other sellers (SellerProfileDashboardList).
 */
public class SellerProfileDashboardService extends CentralService {

    private static final int SUPER_USER_SELLER_ID = 0;

    private final LocalConfiguration localConfiguration;

    public SellerProfileDashboardService(LocalConfiguration localConfiguration) {
        super(localConfiguration);
        this.localConfiguration = localConfiguration;
    }

    /**
     * Loads them on a worker thread; when the cloud cannot give them, the super user keeps those
     * loaded before, if any. The dashboards come in the language the cloud keeps for the account.
     */
    public void loadSuperUserDashboards(int languageId) {
        new Thread(() -> {
            try {
                SellersRemote remote = new SellersRemote(uri, localConfiguration.getLocalConfigurationId().toString());
                SellerProfileDashboardList dashboards = remote.loadSuperUserDashboards(localConfiguration.customerId);
                if (dashboards != null)
                    SellerProfileDashboardList.profileDashboards.put(SUPER_USER_SELLER_ID, dashboards.getList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
