package icg.android.database.models.stock;

import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.StockByColor;
import icg.tpv.entities.product.StockBySize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid to pick units of a product by colour (rows) and size (columns): a cell for each size
 * name, with the product size of that colour and size (0 when the product has none) and the units
 * picked.
 */
public class SizeAndColorPicker {

    public final List<StockByColor> stockByColorList = new ArrayList<>();
    public final List<String> sizes = new ArrayList<>();
    private final List<ProductSize> productSizes = new ArrayList<>();

    public void clear() {
        stockByColorList.clear();
        sizes.clear();
        productSizes.clear();
    }

    public void setDatsource(List<ProductSize> productSizes) {
        clear();
        if (productSizes == null)
            return;
        this.productSizes.addAll(productSizes);

        Map<Integer, List<ProductSize>> sizesByColor = new LinkedHashMap<>();
        for (ProductSize productSize : productSizes) {
            String sizeName = getSizeName(productSize);
            if (!sizes.contains(sizeName))
                sizes.add(sizeName);
            List<ProductSize> colorSizes = sizesByColor.get(productSize.colorId);
            if (colorSizes == null) {
                colorSizes = new ArrayList<>();
                sizesByColor.put(productSize.colorId, colorSizes);
            }
            colorSizes.add(productSize);
        }

        for (List<ProductSize> colorSizes : sizesByColor.values()) {
            StockByColor row = new StockByColor();
            for (String sizeName : sizes) {
                StockBySize cell = new StockBySize();
                cell.sizeName = sizeName;
                for (ProductSize productSize : colorSizes) {
                    if (getSizeName(productSize).equals(sizeName)) {
                        cell.productSizeId = productSize.productSizeId;
                        cell.sizeName = productSize.getFullSizeName();
                        break;
                    }
                }
                row.values.add(cell);
            }
            stockByColorList.add(row);
        }
    }

    public List<ProductSize> getProductSizes() {
        return productSizes;
    }

    /**
     * The column of a size: its dimension value (M, L ...) or else its name.
     */
    private static String getSizeName(ProductSize productSize) {
        return productSize.getDimensionValue1Name().isEmpty() ? productSize.getDefaultName() : productSize.getDimensionValue1Name();
    }
}
