package icg.android.productEditor;

import icg.tpv.entities.allergen.ProductAllergen;

import java.util.List;

/**
 * The allergens popup was accepted: one entry for each allergen, selected or not.
 */
public interface OnAllergensSelectedListener {
	void onAllergensSelected(List<ProductAllergen> allergens);
}
