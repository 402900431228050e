package icg.android.database.models.document.productSearch;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.webservice.central.OfferData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds products in this terminal's database: by bar code or reference (answered through
 * OnProductSearchListener on a thread of its own), by product size or bar code for the document
 * API, and for consultation with their modifiers. Prices come from priceListId.
 */
public class ProductSearch {

    private final DaoProduct daoProduct;
    private final DaoBarCode daoBarCode;
    private final DaoPrices daoPrices;
    private final ModifierGroupsLoader groupsLoader;
    private OnProductSearchListener listener;

    /**
     * The price list the searches read prices from; callers set it before searching.
     */
    public int priceListId;

    @Inject
    public ProductSearch(DaoProduct daoProduct, DaoBarCode daoBarCode, IConfiguration configuration, DaoPrices daoPrices, DaoModifier daoModifier, ModifierGroupsLoader groupsLoader) {
        this.daoProduct = daoProduct;
        this.daoBarCode = daoBarCode;
        this.daoPrices = daoPrices;
        this.groupsLoader = groupsLoader;
    }

    public void setOnProductSearchListener(OnProductSearchListener listener) {
        this.listener = listener;
    }

    /**
     * A bar code gives its product size; otherwise the code is taken as a reference, which may
     * match one product (with one size or several) or several products.
     */
    public void searchByReferenceOrBarCode(String code) {
        new Thread(() -> {
            if (listener == null)
                return;
            try {
                ProductSize productSize = daoProduct.getProductSizeByBarCode(code);
                if (productSize != null) {
                    BigDecimal units = daoBarCode.getBarCodeUnits(code);
                    if (units == null || units.compareTo(BigDecimal.ZERO) <= 0)
                        units = BigDecimal.ONE;
                    listener.onProductFound(productSize.productId, productSize.productSizeId, units, code);
                    return;
                }

                List<Product> products = daoProduct.getProductsByReference(code, false, false);
                if (products.isEmpty()) {
                    listener.onProductNotFound(code);
                } else if (products.size() > 1) {
                    listener.onMultipleProductsFound(code, products);
                } else {
                    Product product = products.get(0);
                    List<ProductSize> sizes = daoProduct.getProductSizes(product.productId);
                    if (sizes.size() > 1) {
                        product.setSizes(sizes);
                        listener.onProductSizedFound(product, sizes);
                    } else if (sizes.size() == 1) {
                        listener.onProductFound(product.productId, sizes.get(0).productSizeId, BigDecimal.ONE, code);
                    } else {
                        listener.onProductNotFound(code);
                    }
                }
            } catch (ConnectionException e) {
                listener.onProductNotFound(code);
            }
        }).start();
    }

    /**
     * Answers onProductFoundForConsult with the product and its sizes, and the modifier groups of
     * its first size. isSingleSearch leaves out the other sizes.
     */
    public void searchForConsult(int productId, boolean isSingleSearch) {
        new Thread(() -> {
            Product product = getProductWithSizes(productId);
            if (product == null) {
                if (listener != null)
                    listener.onProductNotFound(String.valueOf(productId));
                return;
            }
            if (isSingleSearch && product.getSizes().size() > 1) {
                List<ProductSize> firstSize = new ArrayList<>();
                firstSize.add(product.getSizes().get(0));
                product.setSizes(firstSize);
            }
            ModifierProduct modifierProduct = null;
            if (!product.getSizes().isEmpty()) {
                try {
                    ProductSize size = product.getSizes().get(0);
                    modifierProduct = new ModifierProduct();
                    modifierProduct.productId = product.productId;
                    modifierProduct.productSizeId = size.productSizeId;
                    modifierProduct.setGroups(product.isMenu ? groupsLoader.getMenuOrders(size.productSizeId) : groupsLoader.getModifierGroups(size.productSizeId, priceListId, false));
                } catch (ConnectionException e) {
                    modifierProduct = null;
                }
            }
            if (listener != null)
                listener.onProductFoundForConsult(product, modifierProduct);
        }).start();
    }

    /**
     * The product with the reference (its own, not a provider's); -1 when there is none.
     */
    public int getProductIdByReferenceNoProvider(String reference) {
        try {
            List<Product> products = daoProduct.getProductsByReferenceNoProvider(reference);
            return products.isEmpty() ? -1 : products.get(0).productId;
        } catch (ConnectionException e) {
            return -1;
        }
    }

    /**
     * The product, in the program's language, with its sizes; null when it does not exist.
     */
    public Product getProductWithSizes(int productId) {
        try {
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            if (product != null)
                product.setSizes(daoProduct.getProductSizes(productId));
            return product;
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * The price list to look in when a product has no price in the given one; 0 when there is
     * none.
     */
    public int getAlternativePriceList(int priceListId) {
        return daoPrices.getAlternativePriceList(priceListId);
    }

    /**
     * The product of the size, with the size; null when it does not exist.
     */
    public ProductInfo searchProductByProductSizeId(int productSizeId) {
        try {
            ProductSize productSize = daoProduct.getFormatProductSize(productSizeId);
            return productSize == null ? null : buildProductInfo(productSize);
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * The product of the bar code, with the size it names; null when no size has the bar code.
     */
    public ProductInfo searchProductByBarCode(String barCode) {
        try {
            ProductSize productSize = daoProduct.getProductSizeByBarCode(barCode);
            if (productSize == null)
                return null;
            ProductInfo productInfo = buildProductInfo(productSize);
            if (productInfo != null) {
                BigDecimal units = daoBarCode.getBarCodeUnits(barCode);
                productInfo.defaultUnits = units == null || units.compareTo(BigDecimal.ZERO) <= 0 ? 1 : units.doubleValue();
            }
            return productInfo;
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * The products of the bar codes that exist, in the same order.
     */
    public List<ProductInfo> searchProductsByBarCode(List<String> barCodes) {
        List<ProductInfo> result = new ArrayList<>();
        for (String barCode : barCodes) {
            ProductInfo productInfo = searchProductByBarCode(barCode);
            if (productInfo != null)
                result.add(productInfo);
        }
        return result;
    }

    private ProductInfo buildProductInfo(ProductSize productSize) throws ConnectionException {
        Product product = daoProduct.getProduct(productSize.productId, MsgCloud.getLanguageId());
        if (product == null)
            return null;
        product.setSizes(daoProduct.getProductSizes(productSize.productId));
        ProductInfo productInfo = new ProductInfo();
        productInfo.product = product;
        productInfo.productSize = productSize;
        productInfo.defaultUnits = 1;
        return productInfo;
    }

    /**
     * Fills the price of the line, and its offer or mix and match promotion, from the price list.
     * The line keeps its fields when the price cannot be read.
     */
    public void updatePriceFields(int priceListId, DocumentLine line) {
        try {
            Price price = daoPrices.getPrice(priceListId, line.productSizeId);
            if (price == null)
                return;
            Date date = new Date();
            line.hasOffer = price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0
                    && price.got == 0 && price.buying == 0
                    && DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate());
            if (line.hasOffer) {
                line.setPrice(price.getOfferPrice());
                line.beforeOfferPrice = price.getPrice();
                return;
            }
            line.setPrice(price.getPrice());
            line.beforeOfferPrice = null;

            int offerId = 0;
            line.hasMixAndMatchPromotion = DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate())
                    && (price.offerId != 0 || price.buying != 0 && price.got != 0);
            if (line.hasMixAndMatchPromotion) {
                offerId = price.offerId;
            } else {
                line.hasMixAndMatchPromotion = DateUtils.isInRange(date, price.getOfferStartDate2(), price.getOfferEndDate2())
                        && (price.offerId2 != 0 || price.buying2 != 0 && price.got2 != 0);
                if (line.hasMixAndMatchPromotion)
                    offerId = price.offerId2;
            }
            if (offerId != 0) {
                OfferData offerData = daoPrices.getOfferById(offerId);
                if (offerData != null)
                    line.mixAndMatchPromotionName = offerData.name;
            }
        } catch (ConnectionException ignored) {
            // the line keeps the price it had
        }
    }
}
