package icg.android.productSizesSelection;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import icg.android.controls.selector.SelectorPopup;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.productSize.ProductSizeLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductSize;

/**
 * Chooses one size of a product (for the default products of a room or table...). load reads the
 * product's sizes; a product with a single size is not "sized": the listener gets that size at
 * once and the list needs not be shown. Otherwise the caller shows the list, and the size chosen
 * (or the cancel) goes to the listener with the product's and size's name.
 */
public class ProductSizesSelector extends Hilt_ProductSizesSelector {

    @Inject
    ProductSizeLoader productSizeLoader;

    private IConfiguration configuration;
    private OnProductSizesSelectorListener listener;
    private int productId;
    private String productName = "";
    private final List<ProductSize> sizes = new ArrayList<>();

    public ProductSizesSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Sizes"));
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnProductSizesSelectorListener(OnProductSizesSelectorListener listener) {
        this.listener = listener;
    }

    /** Reads the sizes of the product; a single size is chosen at once. */
    public void load(int productId, String productName) {
        this.productId = productId;
        this.productName = productName == null ? "" : productName;
        sizes.clear();
        List<ProductSize> loaded = productSizeLoader == null ? null : productSizeLoader.getProductSizes(productId);
        if (loaded != null)
            sizes.addAll(loaded);
        setTitle(this.productName);
        setItems(new ArrayList<>(sizes));
        if (!isProductSized() && listener != null) {
            int sizeId = sizes.isEmpty() ? 0 : sizes.get(0).productSizeId;
            String sizeName = sizes.isEmpty() ? null : sizes.get(0).getFullSizeName();
            String name = sizeName == null || sizeName.isEmpty() ? this.productName : this.productName + " " + sizeName;
            listener.onProductSizeSelected(sizes.isEmpty(), name, sizeId, productId);
        }
    }

    /** True when the product has more than one size to choose from. */
    public boolean isProductSized() {
        return sizes.size() > 1;
    }

    @Override
    protected String getItemCaption(Object item) {
        return item instanceof ProductSize ? ((ProductSize) item).getFullSizeName() : "";
    }

    @Override
    protected void onItemClicked(Object item) {
        hide();
        if (listener != null && item instanceof ProductSize) {
            ProductSize size = (ProductSize) item;
            String sizeName = size.getFullSizeName();
            String name = sizeName == null || sizeName.isEmpty() ? productName : productName + " " + sizeName;
            listener.onProductSizeSelected(false, name, size.productSizeId, productId);
        }
    }

    @Override
    protected void onCloseClicked() {
        hide();
        if (listener != null)
            listener.onProductSizeSelected(true, productName, 0, productId);
    }
}
