/*
 * Shows which price list values each kind of stock document of the shop. There is one value row
 * per kind, with record types 200 to 204 under the assessmentPriceList section. The rows are
 * filled from the configuration handed to fillValues. getDataContext supplies the shop's own price
 * lists, keyed by id, for picking one.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopRelationRecord;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The price lists the stock documents of the shop are valued with: transfers, inventories,
 * internal consumptions, shrinkages and stock adjustments. getDataContext gives the price lists of
 * the shop to choose them from.
 */
public class ShopPartAssessmentPriceList extends ShopConfigPart {

    private final ViewerField transfer, inventory, internalConsumption, shrinkage, stockAdjustment;

    public ShopPartAssessmentPriceList(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        transfer = addValueRow(200, MsgCloud.getMessage("Transfer"));
        inventory = addValueRow(201, MsgCloud.getMessage("Inventory"));
        internalConsumption = addValueRow(202, MsgCloud.getMessage("InternalConsumption"));
        shrinkage = addValueRow(203, MsgCloud.getMessage("Shrinkage"));
        stockAdjustment = addValueRow(204, MsgCloud.getMessage("StockAdjustment"));
        // This comes after the five rows so that the height counts all of them.
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.assessmentPriceList;
    }

    /** The price lists of the shop, id to name, in their order. */
    public HashMap<Integer, String> getDataContext() {
        // A LinkedHashMap keeps the order in which the shop lists its price lists, although
        // callers see only a HashMap. With no shop entity the map comes back empty.
        HashMap<Integer, String> priceLists = new LinkedHashMap<>();
        if (shopEntity != null)
            for (ShopRelationRecord priceList : shopEntity.getShopPriceLists())
                priceLists.put(priceList.id, text(priceList.name));
        return priceLists;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        // A list id of zero or less counts as none chosen, so the row stays empty even when a name
        // is set. For example, id 0 with a name shows "", while id 3 shows that name.
        transfer.value = configuration.shopPriceListTransfer > 0 ? text(configuration.shopPriceListTransferName) : "";
        inventory.value = configuration.shopPriceListInventory > 0 ? text(configuration.shopPriceListInventoryName) : "";
        internalConsumption.value = configuration.shopPriceListInternalConsumption > 0 ? text(configuration.shopPriceListInternalConsumptionName) : "";
        shrinkage.value = configuration.shopPriceListShrinkage > 0 ? text(configuration.shopPriceListShrinkageName) : "";
        stockAdjustment.value = configuration.shopPriceListStockAdjustments > 0 ? text(configuration.shopPriceListStockAdjustmentsName) : "";
    }
}
