/*
 * Reads product stock from the central server, either directly or through an external stock source
 * whose shop and warehouse ids are translated to internal ones, and fills in size, colour and
 * discontinued data by barcode. The translation tables and their loaded flags are static, so all
 * instances share them; a table is fetched only while its flag is false, and the flag is set only
 * after a successful load. Size data comes either from one batched cloud lookup or from the local
 * product DAO with a per-call cache. Only loadProductSizeStock runs on a new thread and reports
 * through the listener; the other public methods block the caller and throw.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnStocksServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.StringList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopList;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.entities.warehouse.WarehouseFilter;
import icg.tpv.entities.warehouse.WarehouseList;
import icg.webservice.central.client.facades.ProductsRemote;
import icg.webservice.central.client.facades.StocksRemote;

import java.util.Objects;

import java.util.HashMap;

public class StocksService extends CentralService {
    private final StocksRemote stocksRemote;
    private final ProductsRemote productsRemote;
    private final DaoProduct daoProduct;
    private OnStocksServiceListener listener;
    /**
     * Maps an external shop id to the internal shopId. It is static, so every instance shares it
     * and it survives between calls.
     */
    private static final HashMap<String, Integer> shops = new HashMap<>();
    /**
     * Set only after loadShopsWithExternalIds fills shops without throwing, so a failed fetch is
     * retried on the next external lookup.
     */
    private static boolean shopRelationsLoaded;
    /**
     * Maps a warehouse code, used here as the external id, to the internal warehouseId; shared
     * across instances like shops.
     */
    private static final HashMap<String, Integer> warehouses = new HashMap<>();
    private static boolean warehouseRelationsLoaded;

    public StocksService(ICloudAccessParams params, DaoProduct daoProduct) {
        super(params);
        this.listener = new OnStocksServiceListener() {
        };
        stocksRemote = new StocksRemote(uri, params.getLocalConfigurationId().toString());
        productsRemote = new ProductsRemote(uri, params.getLocalConfigurationId().toString());
        this.daoProduct = daoProduct;
    }

    public ProductStock loadProductStockSync(int productId, WarehouseFilter warehouseFilter) throws WsServerException, WsConnectionException, WsClientException, ESerializationError {
        return stocksRemote.loadProductStock(productId, warehouseFilter);
    }

    public ProductStock loadProductStockFromExternalSource(int productId, String productReference, int warehouseId, String shopWebserviceName, boolean resolveSizesFromCloud) throws WsConnectionException, WsServerException, WsClientException, ESerializationError, ConnectionException {
        String externalWarehouseId;
        // Warehouses are loaded first because the external warehouse id for the request is looked
        // up from them just below.
        if (!warehouseRelationsLoaded)
            loadWarehousesWithExternalIds();

        if (!shopRelationsLoaded)
            loadShopsWithExternalIds();

        // Yields an empty string when warehouseId has no entry in warehouses.
        externalWarehouseId = getExternalWarehouseId(warehouseId);
        ProductStock productStock = stocksRemote.loadProductStockExternally(productReference, warehouseId, externalWarehouseId, shopWebserviceName);
        // Records whose external ids are known get their shopId and warehouseId rewritten to
        // internal ids. Records with unknown ids keep the values the response gave them.
        for (ProductStockRecord productStockRecord : productStock.getStocks()) {
            if (shops.containsKey(productStockRecord.externalShopId))
                productStockRecord.shopId = shops.get(productStockRecord.externalShopId);
            if (warehouses.containsKey(productStockRecord.externalWarehouseId))
                productStockRecord.warehouseId = warehouses.get(productStockRecord.externalWarehouseId);
        }
        // The caller's product id is set on the result because the external request identified the
        // product only by reference.
        productStock.productId = productId;

        // Chooses the barcode resolver: one batched cloud call, or lookups in the local DAO.
        if (resolveSizesFromCloud)
            getCloudProductSizeIdsFromBarcodes(productStock);
        else
            getProductSizeIdsFromBarcodes(productStock);

        return productStock;
    }

    private String getExternalWarehouseId(int warehouseId) {
        String externalWarehouseId = "";

        // Does a reverse lookup by linear scan over the map, where the first key whose value
        // equals warehouseId wins; e.g. with {"W01"→3}, warehouseId 3 gives "W01" and warehouseId
        // 5 gives "".
        for (String key : warehouses.keySet()) {
            if (warehouses.get(key) == warehouseId){
                externalWarehouseId = key;
                break;
            }
        }
        return externalWarehouseId;
    }

    public void loadProductSizeStock(int productId, int productSizeId) {
        new Thread(() -> {
            try {
                ProductStockRecord product = stocksRemote.loadProductSizeStock(productId, productSizeId);
                // Like the other asynchronous services, the callback runs on this worker thread.
                listener.onProductSizeStockLoaded(product);

            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public ProductStockRecord loadProductSizeStockSync(int productId, int productSizeId) throws Exception {
        return stocksRemote.loadProductSizeStock(productId, productSizeId);
    }

    public void setOnStocksServiceListener(OnStocksServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnStocksServiceListener(){});
    }

    private void loadShopsWithExternalIds() throws WsServerException, WsConnectionException, WsClientException {
        ShopList shopList = stocksRemote.loadShopsWithExternalIds();

        // Cleared before refilling so entries from an earlier load do not linger.
        shops.clear();
        for (Shop shop : shopList.getList()) {
            // When two shops share an external id, the first one listed keeps the mapping.
            if (!shops.containsKey(shop.getExternalShopId())) {
                shops.put(shop.getExternalShopId(), shop.shopId);
            }
        }

        shopRelationsLoaded = true;
    }

    private void loadWarehousesWithExternalIds() throws WsServerException, WsConnectionException, WsClientException {
        WarehouseList warehouseList = stocksRemote.loadWarehousesWithExternalIds();

        warehouses.clear();
        for (Warehouse warehouse : warehouseList.getList()) {
            // Applies the same first-wins rule to warehouses that share a code.
            if (!warehouses.containsKey(warehouse.getCode())) {
                warehouses.put(warehouse.getCode(), warehouse.warehouseId);
            }
        }

        warehouseRelationsLoaded = true;
    }

    private void getCloudProductSizeIdsFromBarcodes(ProductStock productStock) throws WsServerException, ESerializationError, WsConnectionException, WsClientException {
        StringList stringList = new StringList();

        // Collects each non-empty barcode only once, so records with barcodes ["A","A","B",""]
        // send the request ["A","B"].
        for (ProductStockRecord stockRecord : productStock.getStocks()) {
            if (stockRecord.productSizeBarcode != null && !stockRecord.productSizeBarcode.isEmpty())
                if (!stringList.getList().contains(stockRecord.productSizeBarcode))
                    stringList.getList().add(stockRecord.productSizeBarcode);
        }

        ProductSizeList productSizeList = productsRemote.getProductSizeIdsByBarCodes(stringList);

        for (ProductStockRecord productStockRecord : productStock.getStocks()) {
            if (productStockRecord.productSizeBarcode != null && !productStockRecord.productSizeBarcode.isEmpty()) {
                // The first product size with the same barcode wins; records with no match are
                // left unchanged.
                for (ProductSize productSize : productSizeList.getList()) {
                    if (productSize.productBarCode.equals(productStockRecord.productSizeBarcode)) {
                        productStockRecord.productSizeId = productSize.productSizeId;

                        // Coloured sizes (colorId above 0) take the name of dimension value 1;
                        // others take the size's own name.
                        if (productSize.colorId > 0)
                            productStockRecord.sizeName = productSize.getDimensionValue1Name();
                        else
                            productStockRecord.sizeName = productSize.getName();

                        productStockRecord.colorId = productSize.colorId;
                        productStockRecord.isDiscontinued = productSize.discontinued;
                        // A null colour name is stored as an empty string rather than null.
                        productStockRecord.colorName = productSize.colorName == null ? "" : productSize.colorName;
                        productStockRecord.color = productSize.color;
                        break;
                    }
                }
            }
        }
    }

    private void getProductSizeIdsFromBarcodes(ProductStock productStock) throws ConnectionException {
        // Lives only for this call and keys each barcode to its size, so a barcode repeated across
        // records reaches the DAO once.
        HashMap<String, ProductSize> hashMapProductSizeCache = new HashMap<>();

        for (ProductStockRecord productStockRecord : productStock.getStocks()) {
            if (productStockRecord.productSizeBarcode != null && !productStockRecord.productSizeBarcode.isEmpty()) {
                if (hashMapProductSizeCache.containsKey(productStockRecord.productSizeBarcode)) {
                    ProductSize savedProductSize = hashMapProductSizeCache.get(productStockRecord.productSizeBarcode);
                    // Only a non-null cached size is applied to the record.
                    if (savedProductSize != null) {
                        productStockRecord.productSizeId = savedProductSize.productSizeId;

                        if (savedProductSize.colorId > 0)
                            productStockRecord.sizeName = savedProductSize.getDimensionValue1Name();
                        else
                            productStockRecord.sizeName = savedProductSize.getName();

                        productStockRecord.colorId = savedProductSize.colorId;
                        productStockRecord.isDiscontinued = savedProductSize.discontinued;
                        productStockRecord.colorName = savedProductSize.colorName == null ? "" : savedProductSize.colorName;
                        productStockRecord.color = savedProductSize.color;
                    }
                } else {
                    // On a cache miss there is one DAO lookup, copied into the record the same way
                    // as the cloud resolver does, then cached for later records.
                    ProductSize productSize = daoProduct.getProductSizeByBarCode(productStockRecord.productSizeBarcode);
                    productStockRecord.productSizeId = productSize.productSizeId;

                    if (productSize.colorId > 0)
                        productStockRecord.sizeName = productSize.getDimensionValue1Name();
                    else
                        productStockRecord.sizeName = productSize.getName();

                    productStockRecord.colorId = productSize.colorId;
                    productStockRecord.isDiscontinued = productSize.discontinued;
                    productStockRecord.colorName = productSize.colorName == null ? "" : productSize.colorName;
                    productStockRecord.color = productSize.color;

                    hashMapProductSizeCache.put(productStockRecord.productSizeBarcode, productSize);
                }
            }
        }
    }
}
