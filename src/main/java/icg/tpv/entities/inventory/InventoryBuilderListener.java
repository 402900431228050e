package icg.tpv.entities.inventory;

import java.util.List;

/**
 * Events of an RFID stock count while tags are read, filtered and saved.
 */
public interface InventoryBuilderListener {

    void onException(Exception exception);

    /** One more tag was processed. */
    void onIncrementProgress();

    void onInventoryLineChanged(InventoryLine inventoryLine);

    void onInventoryLinesLoaded(List<InventoryLine> inventoryLines);

    /** The lines shown after the product filter changed. */
    void onInventoryFilterChange(List<InventoryLine> inventoryLines);

    void onHideProgressDialog();
}
