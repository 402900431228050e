package icg.android.database.models.product.allergen;

import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.allergen.ProductAllergen;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Edits the allergens of a product: every allergen, marked when the product has it. The changes
 * are kept here and handed back as the coded text the product stores ("1,7,12"); saving the
 * product saves them.
 */
public class ProductAllergensEditor {

    private final DaoProduct daoProduct;

    private int productId = -1;
    private final Set<Allergen> allergens = EnumSet.noneOf(Allergen.class);

    @Inject
    public ProductAllergensEditor(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    /** Every allergen, in their order, marked when the product has it. */
    public List<ProductAllergen> loadProductAllergens(int productId) throws ConnectionException {
        load(productId);

        List<ProductAllergen> list = new ArrayList<>();
        for (Allergen allergen : Allergen.values()) {
            ProductAllergen productAllergen = new ProductAllergen();
            productAllergen.allergen = allergen;
            productAllergen.isSelected = allergens.contains(allergen);
            list.add(productAllergen);
        }
        return list;
    }

    /** Marks or unmarks an allergen of the product. */
    public void changeProductAllergens(int productId, Allergen allergen, boolean isSelected) throws ConnectionException {
        if (productId != this.productId)
            load(productId);

        if (isSelected)
            allergens.add(allergen);
        else
            allergens.remove(allergen);
    }

    /** The allergens marked, as their ids in ascending order separated by commas. */
    public String getProductCodedAllergens() {
        StringBuilder coded = new StringBuilder();
        for (Allergen allergen : allergens) {
            if (coded.length() > 0)
                coded.append(',');
            coded.append(allergen.id);
        }
        return coded.toString();
    }

    private void load(int productId) throws ConnectionException {
        this.productId = -1;
        allergens.clear();
        allergens.addAll(AllergensHelper.getAllergens(daoProduct.getCodedAllergens(productId)));
        this.productId = productId;
    }
}
