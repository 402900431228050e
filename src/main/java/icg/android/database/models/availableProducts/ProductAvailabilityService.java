package icg.android.database.models.availableProducts;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.product.InventoryInfoList;

/**
 * Asks the cloud how many units are left of the products whose availability the shop controls:
 * those of a family, the modifiers of a modifier group, or the menus of a menu group. Calls run on
 * the caller's thread.
 */
public class ProductAvailabilityService extends ServiceWeb {

    private static final int TIMEOUT = 15;

    public InventoryInfoList getAvailabilityControlledProducts(int shopId, int familyId) throws Exception {
        return load("getAvailabilityControlledProducts", shopId, "familyId", familyId);
    }

    public InventoryInfoList getAvailabilityControlledModifiers(int shopId, int modifiersGroupId) throws Exception {
        return load("getAvailabilityControlledModifiers", shopId, "modifiersGroupId", modifiersGroupId);
    }

    public InventoryInfoList getAvailabilityControlledMenus(int shopId, int modifiersGroupId) throws Exception {
        return load("getAvailabilityControlledMenus", shopId, "modifiersGroupId", modifiersGroupId);
    }

    private InventoryInfoList load(String operation, int shopId, String groupName, int groupId) throws Exception {
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());
        qp.addParam("shopId", String.valueOf(shopId));
        qp.addParam(groupName, String.valueOf(groupId));
        InventoryInfoList list = WebserviceUtils.deserializeClass(InventoryInfoList.class,
                ResourceClient.loadResource(getUri(), buildSegments("availability", operation), qp, TIMEOUT));
        return list == null ? new InventoryInfoList() : list;
    }
}
