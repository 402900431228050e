package icg.android.database.models.productSize;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * The order the sizes of a product are shown in: by their position, and by name among the same
 * position, numbers by value ("9" before "10"). With a retail license (products in colors and
 * sizes) the sizes of each color go together, colors by name.
 */
public class ProductSizeSorter {

    private final DaoProduct daoProduct;
    private final IConfiguration configuration;

    @Inject
    public ProductSizeSorter(DaoProduct daoProduct, IConfiguration configuration) {
        this.daoProduct = daoProduct;
        this.configuration = configuration;
    }

    /**
     * The sizes of the product, sorted; empty when they cannot be read.
     */
    public List<ProductSize> getSortedSizes(int productId) {
        List<ProductSize> sizes;
        try {
            sizes = new ArrayList<>(daoProduct.getProductSizes(productId));
        } catch (Exception e) {
            return new ArrayList<>();
        }
        sort(sizes);
        return sizes;
    }

    public void sort(List<ProductSize> sizes) {
        Comparator<ProductSize> bySize = Comparator.<ProductSize>comparingInt(size -> size.position)
                .thenComparing(ProductSize::getName, ProductSizeSorter::compareNames);
        if (configuration.isRetailLicense())
            sizes.sort(Comparator.<ProductSize, String>comparing(size -> size.colorName == null ? "" : size.colorName, String::compareToIgnoreCase)
                    .thenComparing(bySize));
        else
            sizes.sort(bySize);
    }

    /**
     * Names that are both whole numbers compare by value; others alphabetically, ignoring case.
     */
    private static int compareNames(String a, String b) {
        String first = a == null ? "" : a.trim();
        String second = b == null ? "" : b.trim();
        if (isNumber(first) && isNumber(second)) {
            int byLength = Integer.compare(first.length(), second.length());
            return byLength != 0 ? byLength : first.compareTo(second);
        }
        return first.compareToIgnoreCase(second);
    }

    private static boolean isNumber(String text) {
        if (text.isEmpty())
            return false;
        for (int i = 0; i < text.length(); i++)
            if (!Character.isDigit(text.charAt(i)))
                return false;
        return true;
    }
}
