package icg.android.bakery.controls.custom;

import icg.tpv.entities.production.NutritionInfoType;

/**
 * Only editable 100 gr cells can be selected, so the row identifies the cell.
 */
public interface NutritionInfoTableListener {

    /**
     * When the user pressed a table cell
     * @param infoType The nutrition info type associated to the selected row
     */
    void onNutritionTableCellSelected(NutritionInfoType infoType);
}
