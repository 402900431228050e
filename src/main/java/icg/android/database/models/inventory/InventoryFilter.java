package icg.android.database.models.inventory;

import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.ProductsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the RFID inventory shows of its lines. With a product group filter, the lines of products
 * outside the group are misplaced. The missing view shows the lines of the group read fewer times
 * than their stock; the misplaced view, the lines outside the group.
 */
public class InventoryFilter {

    public ProductsFilter productsFilter;
    public boolean isInventoryFilteredByProductGroup = false;
    public boolean onlyShowMissingProducts = false;
    public boolean onlyShowMisplacedProducts = false;

    /**
     * The lines the missing or misplaced view asks for; every line when neither is on.
     */
    public List<InventoryLine> getFilteredList(List<InventoryLine> lines) {
        List<InventoryLine> result = new ArrayList<>();
        for (InventoryLine line : lines) {
            boolean misplaced = isInventoryFilteredByProductGroup && !line.productBelongsToGroup;
            if (onlyShowMisplacedProducts) {
                if (misplaced) result.add(line);
            } else if (onlyShowMissingProducts) {
                if (!misplaced && line.readedUnits < line.stockUnits) result.add(line);
            } else {
                result.add(line);
            }
        }
        return result;
    }

    /**
     * Every line, whatever view is on.
     */
    public List<InventoryLine> getClearFilteredList(List<InventoryLine> lines) {
        return new ArrayList<>(lines);
    }
}
