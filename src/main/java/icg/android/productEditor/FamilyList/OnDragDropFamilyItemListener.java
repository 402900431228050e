package icg.android.productEditor.FamilyList;

import icg.tpv.entities.product.Family;

import java.util.List;

/**
 * Receives what happens in the family list of the product editor: the family touched (the "+"
 * entry, id -1, arrives as well and asks to create a family) and the new order of the families
 * after one has been dragged to another place.
 */
public interface OnDragDropFamilyItemListener {

    void onDragDropFamilyItemSelected(Family familySelected);

    /** The families in their new order, without the "+" entry. */
    void onFamiliesPostionsChanged(List<Family> families);
}
