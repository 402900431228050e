package icg.android.rfidInventory.viewer;

import icg.tpv.entities.inventory.InventoryLine;

import java.util.List;

/**
 * The lines selected in the inventory list changed.
 */
public interface InventoryViewerListener {

    void onLineSelectionChanged(Object sender, List<InventoryLine> selectedLines);
}
