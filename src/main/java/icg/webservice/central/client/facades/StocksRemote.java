package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.shop.ShopList;
import icg.tpv.entities.warehouse.WarehouseFilter;
import icg.tpv.entities.warehouse.WarehouseList;

import java.net.URI;

/**
 * Client-side facade for the stock of the products in the warehouses of the company, and in the
 * warehouses of an external stock source (a shop web service) through the cloud.
 */
public class StocksRemote extends CentralRemote {

    private static final String RESOURCE = "stocks";

    public StocksRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The stock of every size of the product in the warehouses the filter selects.
     */
    public ProductStock loadProductStock(int productId, WarehouseFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        ProductStock stock = load(ProductStock.class, RESOURCE, "loadProductStock", "productId", productId,
                "xmlFilter", filter == null ? null : toXml(filter));
        return stock == null ? new ProductStock() : stock;
    }

    /**
     * The stock the external source keeps of the product (by reference) in the warehouse with that
     * external id; its records carry the external shop and warehouse ids.
     */
    public ProductStock loadProductStockExternally(String productReference, int warehouseId, String externalWarehouseId, String shopWebserviceName) throws WsClientException, WsServerException, WsConnectionException {
        ProductStock stock = load(ProductStock.class, RESOURCE, "loadProductStockExternally", "productReference", productReference,
                "warehouseId", warehouseId, "externalWarehouseId", externalWarehouseId, "shopWebserviceName", shopWebserviceName);
        return stock == null ? new ProductStock() : stock;
    }

    /**
     * The stock of the product size in this terminal's warehouse; null when it has none.
     */
    public ProductStockRecord loadProductSizeStock(int productId, int productSizeId) throws WsClientException, WsServerException, WsConnectionException {
        return load(ProductStockRecord.class, RESOURCE, "loadProductSizeStock", "productId", productId, "productSizeId", productSizeId);
    }

    /**
     * The shops of the company with the ids an external stock source knows them by.
     */
    public ShopList loadShopsWithExternalIds() throws WsClientException, WsServerException, WsConnectionException {
        ShopList list = load(ShopList.class, RESOURCE, "loadShopsWithExternalIds");
        return list == null ? new ShopList() : list;
    }

    /**
     * The warehouses of the company with the codes an external stock source knows them by.
     */
    public WarehouseList loadWarehousesWithExternalIds() throws WsClientException, WsServerException, WsConnectionException {
        WarehouseList list = load(WarehouseList.class, RESOURCE, "loadWarehousesWithExternalIds");
        return list == null ? new WarehouseList() : list;
    }
}
