package icg.android.kioskApp.process;

import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.stockchecker.StockAvailabilityService;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppSurface;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.InventoryInfo;
import icg.tpv.entities.product.InventoryInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * When the shop controls the availability of its products, the kiosk takes the units of each line
 * from the cloud's count before the line enters the sale, and gives them back when the line
 * leaves it or the sale is cancelled. A product with no units left is refused with a message.
 * The cloud is asked on a thread of its own; the sale changes on the screen's thread.
 */
public class ProductAvailabilityManager {

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final StockAvailabilityService service = new StockAvailabilityService();

    private KioskAppActivity activity;
    private KioskSaleController controller;
    private KioskAppSurface surface;
    private KioskModifierSelectionController modifierController;

    /** The units taken for each sale, by product size. */
    private final Map<UUID, Map<Integer, Integer>> takenUnits = new HashMap<>();

    @Inject
    public ProductAvailabilityManager(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    public void initialize(KioskAppActivity activity, KioskSaleController controller, KioskAppSurface surface, KioskModifierSelectionController modifierController) {
        this.activity = activity;
        this.controller = controller;
        this.surface = surface;
        this.modifierController = modifierController;
    }

    public void addLine(UUID documentId, DocumentLine line, boolean mustGetModifiers) {
        int units = (int) Math.ceil(line.getUnits());
        takeUnits(documentId, line.productSizeId, units, () -> {
            DocumentLine lastLine = controller.getLastLine();
            double previousUnits = lastLine != null ? lastLine.getUnits() : 0.0;
            activity.documentAPILineProcess.addLine(line, previousUnits, mustGetModifiers, controller.getSaleEditor().canAccumulateToPreviousLine(line));
        });
    }

    /** units: what the line changes by; the units added are taken first, those taken away given back. */
    public void changeUnits(UUID documentId, DocumentLine line, double units) {
        int wholeUnits = (int) Math.round(units);
        Runnable change = () -> activity.documentAPILineProcess.changeLineUnits(line, units);
        if (wholeUnits > 0)
            takeUnits(documentId, line.productSizeId, wholeUnits, change);
        else {
            giveBack(documentId, collectUnits(line, -wholeUnits));
            change.run();
        }
    }

    public void removeLine(UUID documentId, DocumentLine line) {
        giveBack(documentId, collectUnits(line, (int) Math.ceil(line.getUnits())));
        activity.documentAPILineProcess.removeLine(line);
    }

    /** A dish chosen for the menu: it is assigned when one unit of it is left. */
    public void checkStock(ModifierProduct dish) {
        Document document = controller.getCurrentDocument();
        if (document == null)
            return;
        takeUnits(document.getHeader().getDocumentId(), dish.productSizeId, 1, () -> modifierController.assignProductToCurrentGroup(dish));
    }

    /** The dishes chosen for a course of an up-sold menu: their units are taken, and the menu refreshed. */
    public void addMenuDish(Document document, ModifierGroup group, ModifierProduct mainProduct) {
        activity.updateCurrentLineWithCurrentModifiers();
        surface.getModifiersFrame().refreshWhenModifierAdded(group, true);
        surface.getModifiersFrame().refreshPrice(mainProduct);
        surface.getModifiersFrame().updateGroupUnits(group);
    }

    /** The dishes taken away from a course of the menu give their units back. */
    public void removeMenuDishes(UUID documentId, ModifierGroup group, List<ModifierProduct> deletedProducts) {
        Map<Integer, Integer> units = new HashMap<>();
        for (ModifierProduct dish : deletedProducts)
            units.merge(dish.productSizeId, Math.max(1, (int) Math.ceil(dish.selectedUnits)), Integer::sum);
        giveBack(documentId, units);
    }

    /** The sale was cancelled: everything it took is given back. */
    public void cancelDocument(UUID documentId) {
        Map<Integer, Integer> units;
        synchronized (takenUnits) {
            units = takenUnits.remove(documentId);
        }
        if (units != null && !units.isEmpty())
            register(documentId, units, -1);
    }

    /** The sale was paid: what it took stays taken. */
    public void finishDocument(UUID documentId) {
        synchronized (takenUnits) {
            takenUnits.remove(documentId);
        }
    }

    // ------------------------------------------------------------------ cloud

    private void takeUnits(UUID documentId, int productSizeId, int units, Runnable onAvailable) {
        if (units <= 0 || productSizeId <= 0) {
            onAvailable.run();
            return;
        }
        Map<Integer, Integer> request = new HashMap<>();
        request.put(productSizeId, units);
        new Thread(() -> {
            InventoryInfoList answer = register(documentId, request, 1);
            Integer left = null;
            if (answer != null) {
                for (InventoryInfo info : answer.list)
                    if (info.productSizeId == productSizeId)
                        left = info.availableUnits;
            }
            if (answer == null || left == null || left >= 0) {
                if (answer != null)
                    remember(documentId, request, 1);
                activity.runOnUiThread(onAvailable);
            } else {
                // Not enough units: what was asked goes back, and the customer is told.
                register(documentId, request, -1);
                globalAuditManager.audit("KIOSK - PRODUCT NOT AVAILABLE", "ProductSizeId: " + productSizeId);
                activity.runOnUiThread(() -> activity.showErrorMessage(MsgCloud.getMessage("ProductNotAvailable")));
            }
        }).start();
    }

    private void giveBack(UUID documentId, Map<Integer, Integer> units) {
        Map<Integer, Integer> taken = new HashMap<>();
        synchronized (takenUnits) {
            Map<Integer, Integer> current = takenUnits.get(documentId);
            if (current != null) {
                for (Map.Entry<Integer, Integer> entry : units.entrySet()) {
                    Integer held = current.get(entry.getKey());
                    int n = Math.min(entry.getValue(), held == null ? 0 : held);
                    if (n > 0)
                        taken.put(entry.getKey(), n);
                }
            }
            if (taken.isEmpty())
                return;
            remember(documentId, taken, -1);
        }
        new Thread(() -> register(documentId, taken, -1)).start();
    }

    private Map<Integer, Integer> collectUnits(DocumentLine line, int units) {
        Map<Integer, Integer> result = new HashMap<>();
        if (units <= 0)
            return result;
        result.put(line.productSizeId, units);
        for (DocumentLine modifier : line.getModifiers()) {
            if (modifier.productSizeId > 0)
                result.merge(modifier.productSizeId, (int) Math.ceil(modifier.getUnits() * units), Integer::sum);
        }
        return result;
    }

    private void remember(UUID documentId, Map<Integer, Integer> units, int sign) {
        synchronized (takenUnits) {
            Map<Integer, Integer> taken = takenUnits.computeIfAbsent(documentId, id -> new HashMap<>());
            for (Map.Entry<Integer, Integer> entry : units.entrySet())
                taken.merge(entry.getKey(), sign * entry.getValue(), Integer::sum);
        }
    }

    /** Tells the cloud the units taken (sign 1) or given back (-1); null when it cannot be reached. */
    private InventoryInfoList register(UUID documentId, Map<Integer, Integer> units, int sign) {
        List<InventoryInfo> differences = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : units.entrySet()) {
            InventoryInfo info = new InventoryInfo();
            info.productSizeId = entry.getKey();
            info.availableUnits = sign * entry.getValue();
            differences.add(info);
        }
        try {
            service.setConnectionParams(configuration.getLocalConfiguration());
            return service.registerStockDifferences(configuration.getShop().shopId, documentId, new InventoryInfoList(differences));
        } catch (Exception e) {
            globalAuditManager.audit("KIOSK - AVAILABILITY NOT REGISTERED", e.getMessage() == null ? "" : e.getMessage());
            return null;
        }
    }
}
