package icg.android.database.models.document.stockchecker;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.product.InventoryInfoList;

import java.util.UUID;

/**
 * Tells the cloud the units a sale takes from (or gives back to) the products whose availability
 * the shop controls, on the caller's thread. The cloud answers with the units left of each
 * product size it was told about.
 */
public class StockAvailabilityService extends ServiceWeb {

    private static final int TIMEOUT = 15;

    /**
     * differences: the units each product size of the sale changed by since it was last
     * registered (availableUnits of each record).
     */
    public InventoryInfoList registerStockDifferences(int shopId, UUID saleId, InventoryInfoList differences) throws Exception {
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());
        qp.addParam("shopId", String.valueOf(shopId));
        qp.addParam("saleId", saleId.toString());
        qp.addParam("xmlDifferences", differences.serialize());
        InventoryInfoList list = WebserviceUtils.deserializeClass(InventoryInfoList.class,
                ResourceClient.loadResource(getUri(), buildSegments("availability", "registerStockDifferences"), qp, TIMEOUT));
        return list == null ? new InventoryInfoList() : list;
    }
}
