package icg.android.database.models.priceList;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.product.PriceList;
import icg.webservice.central.client.facades.PriceListsRemote;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The price lists of the account as the cloud has them, read on the calling thread.
 */
public class PriceListLoaderCloud {

    private final IConfiguration configuration;

    @Inject
    public PriceListLoaderCloud(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The price lists of the shop, or of the whole account with shopId 0. Failing to reach the
     * cloud throws.
     */
    public List<PriceList> loadPriceLists(int shopId) throws Exception {
        LocalConfiguration params = configuration.getLocalConfiguration();
        PriceListsRemote remote = new PriceListsRemote(
                WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
        List<PriceList> priceLists = remote.loadPriceLists(shopId);
        return priceLists == null ? new ArrayList<>() : priceLists;
    }
}
