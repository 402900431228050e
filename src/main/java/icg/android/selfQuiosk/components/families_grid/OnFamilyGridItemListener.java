package icg.android.selfQuiosk.components.families_grid;

import icg.tpv.entities.product.Family;

/** A family of the self-checkout's family grid was touched. */
public interface OnFamilyGridItemListener {
    void onFamilyItemClick(Family clickedFamily);
}
