/*
 * Receives the user actions that ProductionFrame forwards to its controller: commands, selections,
 * date choices and values typed on the keyboard.
 */
package icg.android.bakery.production;

import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;

public interface ProductionFrameListener {
	void onCommand(int commandId, Object source);
	void onProductionSelected(Production production);
	void onProductionLineSelected(ProductionLine currentProductionLine);
	void onProductionTeamSelected(ProductionTeam productionTeam);
	void onDateSelection(int day, boolean isDateFilter, boolean shouldScrollToDateFilter);
	void onCurrentProductionUnitsFixed(double units);
	void onNewProductionUnitsFixed(double units);
    /**
     * Called both on a batch-column click for a component line that uses batches and on a keyboard
     * result of type KEYBOARD.
     */
    void onCurrentLineBatchInputRequested();
    void onProductNameFilterChanged(String productNameFilter);
}
