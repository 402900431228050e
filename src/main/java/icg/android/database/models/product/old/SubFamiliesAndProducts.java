package icg.android.database.models.product.old;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * What the product editor shows of the family being edited, in order: the way back to the parent
 * family (inside a subfamily) or the subfamilies, then the products, and last the "+" entry that
 * creates a subfamily. Folders are entries that are not products and carry the id of their
 * family in productId.
 */
public class SubFamiliesAndProducts {

    private static final int TABLE_PRODUCT = 808;

    private final List<FamilyProduct> items = new ArrayList<>();

    public void clear() {
        items.clear();
    }

    public List<IDragDropData> getAsDragDropData() {
        return new ArrayList<>(items);
    }

    /** The entry that goes back to the family the subfamily is in. */
    public void addParentFamily(Family family) {
        FamilyProduct item = newFolder(family);
        item.isParentFolder = true;
        items.add(item);
    }

    public void addFamily(Family family) {
        items.add(newFolder(family));
    }

    /** The "+" entry, a folder with the id of a family still to create. */
    public void addFamilyToCreate(Family family) {
        items.add(newFolder(family));
    }

    public void addProduct(Product product) {
        FamilyProduct item = new FamilyProduct();
        item.productId = product.productId;
        item.isProduct = true;
        item.setName(product.getName());
        item.setImage(product.getImage());
        item.color = product.getColor();
        item.isSized = product.isSized;
        item.isSoldByDosage = product.isSoldByDosage;
        item.isBilledByTime = product.isBilledByTime;
        item.isMenu = product.isMenu;
        item.duration = product.duration;
        item.useStock = product.useStock;
        item.productType = product.productType;
        item.setPrice(product.getPriceAmount());
        items.add(item);
    }

    /** The price each product entry shows, from the products given. */
    public void refreshPrices(List<Product> products) {
        for (Product product : products) {
            FamilyProduct item = getProductById(product.productId);
            if (item != null)
                item.setPrice(product.getPriceAmount());
        }
    }

    public void updateProductName(int productId, String name) {
        FamilyProduct item = getProductById(productId);
        if (item != null)
            item.setName(name);
    }

    /** The product entry of the product; null when it is not shown. */
    public FamilyProduct getProductById(int productId) {
        for (FamilyProduct item : items) {
            if (item.isProduct && item.productId == productId)
                return item;
        }
        return null;
    }

    public void remove(FamilyProduct item) {
        items.remove(item);
    }

    public void removeProductById(int productId) {
        FamilyProduct item = getProductById(productId);
        if (item != null)
            items.remove(item);
    }

    /** The folders of the families saved take the ids the cloud gave them. */
    public void changeSubFamilyIdentifiers(List<Identifier> familyIds) {
        for (Identifier identifier : familyIds) {
            for (FamilyProduct item : items) {
                if (!item.isProduct && item.productId == identifier.oldId)
                    item.productId = identifier.newId;
            }
        }
    }

    /** The products saved take the ids the cloud gave them (identifiers of the product table). */
    public void changeProductIdentifiers(List<Identifier> productIds) {
        for (Identifier identifier : productIds) {
            if (identifier.tableCode != TABLE_PRODUCT)
                continue;
            FamilyProduct item = getProductById(identifier.oldId);
            if (item != null)
                item.productId = identifier.newId;
        }
    }

    private static FamilyProduct newFolder(Family family) {
        FamilyProduct item = new FamilyProduct();
        item.productId = family.familyId;
        item.isProduct = false;
        item.setName(family.getName());
        item.setImage(family.image);
        return item;
    }
}
