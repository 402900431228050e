package icg.android.kioskApp;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * Keeps the units the product cells show in step with the order: each cell shows how many units
 * of its product the order holds.
 */
public class FamilyProductHelper {

    /** The product cell the customer tapped last; the line it gives adds its units to it. */
    public static FamilyProduct lastFamilyProduct;

    /** Sets on each product the units of it in the document. */
    public static void updateUnits(List<FamilyProduct> products, Document document) {
        if (products == null)
            return;
        for (FamilyProduct product : products) {
            double units = 0;
            if (document != null) {
                for (DocumentLine line : document.getLines()) {
                    if (line.productId == product.productId && !line.isHidden)
                        units += line.getUnits();
                }
            }
            product.setSelectedUnits(units);
        }
    }

    /** The line just added was of the product tapped last: its cell counts its units. */
    public static void addUnitsToShowInProduct(DocumentLine line) {
        if (line != null && lastFamilyProduct != null && lastFamilyProduct.productId == line.productId)
            lastFamilyProduct.setSelectedUnits(lastFamilyProduct.getSelectedUnits() + line.getUnits());
    }

    /** The product of the list with the id, null when it has none. */
    public static Object getElementByIdFromList(List<Object> list, int productId) {
        if (list != null) {
            for (Object item : list) {
                if (item instanceof FamilyProduct && ((FamilyProduct) item).productId == productId)
                    return item;
            }
        }
        return null;
    }
}
