package icg.android.database.models.document.stockchecker;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.InventoryInfo;
import icg.tpv.entities.product.InventoryInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps the cloud's count of the units left of the products whose availability the shop controls
 * in step with the sale being edited: it remembers the units of each product size the sale had
 * when it was opened (or last registered), and registerStockDifferences tells the cloud what
 * changed since. Modifiers count their units times the units of their line. Active when the shop
 * checks the availability of its products.
 */
public class StockChecker {

    public final boolean isActive;

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final StockAvailabilityService service = new StockAvailabilityService();

    private UUID documentId;
    private final Map<Integer, Double> registeredUnits = new HashMap<>();
    private final Map<Integer, Integer> productIds = new HashMap<>();

    @Inject
    public StockChecker(IConfiguration configuration, DaoSale daoSale) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.isActive = configuration.getShopConfiguration() != null && configuration.getShopConfiguration().checkProductAvailabilty;
    }

    /**
     * Takes the units the sale has saved as already registered (the sale was registered when it
     * was saved last); a new sale starts with none.
     */
    public synchronized void initialize(UUID documentId) {
        this.documentId = documentId;
        registeredUnits.clear();
        productIds.clear();
        try {
            for (DocumentLine line : daoSale.getLinesForStock(documentId))
                add(registeredUnits, line.productSizeId, line.productId, line.getUnits());
        } catch (Exception e) {
            registeredUnits.clear();
        }
    }

    /**
     * Tells the cloud the units the sale has taken or given back since the last time, and returns
     * the products whose availability that leaves (with their units left, unavailable when none
     * is). Empty when nothing changed or the cloud cannot be reached (the changes are told next
     * time).
     */
    public synchronized List<IProduct> registerStockDifferences(Document document) {
        List<IProduct> products = new ArrayList<>();
        if (!isActive || document == null)
            return products;
        if (documentId == null || !documentId.equals(document.getHeader().getDocumentId()))
            initialize(document.getHeader().getDocumentId());

        Map<Integer, Double> currentUnits = new LinkedHashMap<>();
        for (DocumentLine line : document.getLines())
            addLine(currentUnits, line, 1);

        List<InventoryInfo> differences = new ArrayList<>();
        for (Map.Entry<Integer, Double> entry : currentUnits.entrySet())
            addDifference(differences, entry.getKey(), entry.getValue() - valueOf(registeredUnits, entry.getKey()));
        for (Map.Entry<Integer, Double> entry : registeredUnits.entrySet())
            if (!currentUnits.containsKey(entry.getKey()))
                addDifference(differences, entry.getKey(), -entry.getValue());
        if (differences.isEmpty())
            return products;

        InventoryInfoList answer;
        try {
            service.setConnectionParams(configuration.getLocalConfiguration());
            answer = service.registerStockDifferences(configuration.getShop().shopId, documentId, new InventoryInfoList(differences));
        } catch (Exception e) {
            return products;
        }

        for (InventoryInfo difference : differences)
            registeredUnits.put(difference.productSizeId, valueOf(registeredUnits, difference.productSizeId) + difference.availableUnits);

        for (InventoryInfo info : answer.list) {
            FamilyProduct product = new FamilyProduct();
            product.productId = info.productId != 0 ? info.productId : productIdOf(info.productSizeId);
            product.productSizeId = info.productSizeId;
            product.availability = info.availableUnits;
            product.isUnavailable = info.availableUnits <= 0;
            products.add(product);
        }
        return products;
    }

    private void addLine(Map<Integer, Double> units, DocumentLine line, double parentUnits) {
        if (line.lineType != 0)
            return;
        double lineUnits = line.getUnits() * parentUnits;
        if (line.productSizeId > 0)
            add(units, line.productSizeId, line.productId, lineUnits);
        for (DocumentLine modifier : line.getModifiers())
            addLine(units, modifier, lineUnits);
    }

    private void add(Map<Integer, Double> units, int productSizeId, int productId, double lineUnits) {
        units.put(productSizeId, valueOf(units, productSizeId) + lineUnits);
        if (productId != 0)
            productIds.put(productSizeId, productId);
    }

    /**
     * The cloud counts whole units; changes of less than one unit wait until they add up.
     */
    private void addDifference(List<InventoryInfo> differences, int productSizeId, double units) {
        int wholeUnits = (int) Math.round(units);
        if (wholeUnits == 0)
            return;
        InventoryInfo info = new InventoryInfo();
        info.productSizeId = productSizeId;
        info.productId = productIdOf(productSizeId);
        info.availableUnits = wholeUnits;
        differences.add(info);
    }

    private static double valueOf(Map<Integer, Double> map, int key) {
        Double value = map.get(key);
        return value == null ? 0 : value;
    }

    private int productIdOf(int productSizeId) {
        Integer value = productIds.get(productSizeId);
        return value == null ? 0 : value;
    }
}
