package icg.android.kioskApp.dialogs;

import icg.tpv.entities.allergen.ProductAllergen;

import java.util.List;

/** The allergens the customer wants to avoid (an empty list shows every product again). */
public interface KioskAllergensFilterDialogListener {
    void onAllergensFilterApplied(List<ProductAllergen> allergens);
}
