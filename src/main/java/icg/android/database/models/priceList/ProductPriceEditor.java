/*
 * Loads one product's sizes with their prices for one price list, plus optional other products,
 * and lets the user edit price, margin, margin percentage, offer and sold flag for the current
 * size. Each edit also reaches the other selected sizes and the same-named sizes of the other
 * products. Costs are requested after loading and come back through onProductsCostsLoaded, which
 * also builds min..max ranges across products for display. loadProduct must run before any edit or
 * save. save sends changed prices first, then changed sold flags. Each cloud confirmation is
 * copied into the local database before the next step, and the listener hears
 * onSizesAndPricesSaved at the end.
 */
package icg.android.database.models.priceList;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.PriceListsService;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnPriceListsServiceListener;
import icg.android.database.services.cloud.central.events.OnProductSizeServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements both service listener interfaces so that the price list service and the products
 * service report their results and errors back to this instance, which continues the load and save
 * sequences from those callbacks.
 */
public class ProductPriceEditor implements OnPriceListsServiceListener, OnProductSizeServiceListener {
    private Product product;
    private List<ProductSize> productSizes;
    private PriceList priceList;
    /**
     * Prices and sizes gathered by save; the save callbacks read them later, so they must stay
     * untouched until the listener reports the save finished.
     */
    private List<Price> pricesChanged;
    private List<ProductSize> sizesChanged;

    /**
     * Size the user is editing; every public edit setter writes to it first and also matches other
     * products' sizes by its name.
     */
    private ProductSize currentProductSize;
    /**
     * Extra sizes selected together with the current size; edits are applied to each of them as
     * well, and their names are also used to match other products' sizes.
     */
    private List<ProductSize> currentProductSizeList;

    /**
     * Products edited alongside the main product; sizes are paired with the main product's sizes
     * by equal name, not by id.
     */
    private List<Product> otherProducts;
    private OnProductPriceEditorListener listener;

    private IConfiguration configuration;
    private final DaoPrices daoPrices;
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;

    private ProductsService productsService;
    private PriceListsService priceListsService;

    /**
     * Both cloud services are built from the same local configuration and registered with this
     * object as listener. The lists start empty so later clear and size calls work before any
     * load.
     */
    @Inject
    public ProductPriceEditor(
            IConfiguration configuration,
            DaoProduct daoProduct,
            DaoFamily daoFamily,
            DaoPrices daoPrices) {
        this.configuration = configuration;
        LocalConfiguration localConfiguration = this.configuration.getLocalConfiguration();
        this.daoPrices = daoPrices;
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;

        this.priceListsService = new PriceListsService(localConfiguration);
        this.priceListsService.setOnPriceListsServiceListener(this);

        this.productsService = new ProductsService(localConfiguration);
        this.productsService.setOnProductsSizeServiceListener(this);

        this.otherProducts = new ArrayList<>();
        this.currentProductSizeList = new ArrayList<>();
    }

    public void setOnProductPriceEditorListener(OnProductPriceEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all loaded state for the given product and price list. Any exception along the way
     * is passed to the listener's onException, and the remaining steps are skipped.
     */
    public void loadProduct(int productId, int priceListId, IntegerList otherProductIds) {
        try {
            priceList = daoPrices.getPriceList(priceListId);
            product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            productSizes = daoProduct.getProductSizes(productId);
            product.setSizes(productSizes);

            List<Price> prices = daoPrices.getProductPricesBySize(productId, priceListId);

            // Attaches each price to the size with the same productSizeId. If two prices share an
            // id, the later one in the list wins.
            for (ProductSize size : productSizes)
                for (Price price : prices)
                    if (price.productSizeId == size.productSizeId)
                        size.price = price;

            otherProducts.clear();
            // The main product's own id is skipped so it is never edited twice. Price ranges are
            // only recalculated when a list of other ids is given; with null the sizes keep
            // whatever range fields they had.
            if (otherProductIds != null) {
                for (int otherProductId : otherProductIds.getList())
                    if (otherProductId != productId)
                        otherProducts.add(daoProduct.getProductWithSizesAndPrices(otherProductId, priceListId));

                calculatePricesRanges();
            }

            // The listener is told about the product before costs are requested, so costs, margins
            // and their ranges reach it later through onCostsLoaded.
            if (listener != null) {
                listener.onProductLoaded(product, productSizes, priceList, otherProducts);
            }

            // Costs are requested for the whole family of the product; onProductsCostsLoaded then
            // picks out the main product and the other products by productId.
            Family family = daoFamily.getProductFamily(productId);
            productsService.loadProductsCosts(family.familyId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * For each size, the min and max price and offer price are seeded from the size itself, or
     * from zero when it has no price. They are widened by every same-named size of the other
     * products that has a price. Example: own price 2.50 and others 2.00 and 3.00 give a range
     * built from 2.00 and 3.00, joined by two dots. Equal min and max leave the range null. A size
     * without a price still brings zero into the range.
     */
    private void calculatePricesRanges() {
        for (ProductSize size : productSizes) {
            if (otherProducts.size() > 0) {
                BigDecimal minPrice = size.price != null ? size.price.getPrice() : BigDecimal.ZERO;
                BigDecimal maxPrice = size.price != null ? size.price.getPrice() : BigDecimal.ZERO;
                BigDecimal minOfferPrice = size.price != null ? size.price.getOfferPrice() : BigDecimal.ZERO;
                BigDecimal maxOfferPrice = size.price != null ? size.price.getOfferPrice() : BigDecimal.ZERO;
                for (Product otherProduct : otherProducts) {
                    for (ProductSize otherSize : otherProduct.getSizes()) {
                        if (otherSize.getName().equals(size.getName())) {
                            if (otherSize.price != null && otherSize.price.getPrice().compareTo(minPrice) < 0)
                                minPrice = otherSize.price.getPrice();
                            if (otherSize.price != null && otherSize.price.getPrice().compareTo(maxPrice) > 0)
                                maxPrice = otherSize.price.getPrice();
                            if (otherSize.price != null && otherSize.price.getOfferPrice().compareTo(minOfferPrice) < 0)
                                minOfferPrice = otherSize.price.getOfferPrice();
                            if (otherSize.price != null && otherSize.price.getOfferPrice().compareTo(maxOfferPrice) > 0)
                                maxOfferPrice = otherSize.price.getOfferPrice();
                        }

                        // The range strings are rebuilt after every inner size is checked, so the
                        // final value reflects all matches seen. Amounts use the default
                        // currency's decimal count.
                        int decimalCount = configuration.getDefaultCurrency().decimalCount;
                        if (minPrice.compareTo(maxPrice) == 0)
                            size.priceRange = null;
                        else
                            size.priceRange = DecimalUtils.getAmountAsString(minPrice, decimalCount, true) + ".." +
                                    DecimalUtils.getAmountAsString(maxPrice, decimalCount, true);

                        if (minOfferPrice.compareTo(maxOfferPrice) == 0)
                            size.offerPriceRange = null;
                        else
                            size.offerPriceRange = DecimalUtils.getAmountAsString(minOfferPrice, decimalCount, true) + ".." +
                                    DecimalUtils.getAmountAsString(maxOfferPrice, decimalCount, true);
                    }
                }
            } else {
                // Without other products there is nothing to compare, so both ranges are cleared.
                size.priceRange = null;
                size.offerPriceRange = null;
            }
        }
    }

    /**
     * Rebuilds the id list from the products already held and loads everything again. It needs
     * product and priceList to be set, and it uses the priceList field's id, so changePriceList
     * assigns that field before calling here.
     */
    public void reloadProduct() {
        List<Integer> otherProductIds = new ArrayList<>();
        for (Product otherProduct : otherProducts) {
            otherProductIds.add(otherProduct.productId);
        }
        loadProduct(product.productId, priceList.priceListId, new IntegerList(otherProductIds));
    }

    /**
     * Each cost goes to the main product if its productId matches, otherwise to every other
     * product with that productId. Costs for products not loaded are ignored.
     */
    @Override
    public void onProductsCostsLoaded(List<Cost> costs) {
        for (Cost cost : costs) {
            if (cost.productId == product.productId) {
                assignCostToProduct(cost, product);
            } else {
                for (Product otherProduct : otherProducts) {
                    if (cost.productId == otherProduct.productId) {
                        assignCostToProduct(cost, otherProduct);
                    }
                }
            }
        }

        // The three range passes run in this order. calculateCostRanges gives every size a cost
        // object, and the margin passes then write into that object.
        if (otherProducts.size() > 0) {
            calculateCostRanges();
            calculateMarginRanges();
            calculatePercentageRanges();
        }

        if (listener != null) {
            listener.onCostsLoaded();
        }
    }

    /**
     * Seeds min and max from the size's last cost. A size without cost gets a new zero cost so its
     * range fields can be written. Only the first same-named size of each other product counts,
     * and one without cost counts as zero. Example: own cost 6, others 5 and 8 give min 5, max 8,
     * and the minLastCost and maxLastCost fields are set. They are only set when the range
     * differs.
     */
    private void calculateCostRanges() {
        BigDecimal minCost, maxCost;
        for (ProductSize size : product.getSizes()) {
            minCost = BigDecimal.ZERO;
            maxCost = BigDecimal.ZERO;
            if (size.cost != null) {
                minCost = size.cost != null ? size.cost.getLastCost() : BigDecimal.ZERO;
                maxCost = minCost;
            } else {
                createNewSizeCost(size);
            }

            for (Product otherProduct : otherProducts) {
                for (ProductSize otherSize : otherProduct.getSizes()) {
                    if (size.getName().equals(otherSize.getName())) {
                        BigDecimal otherSizeCost = otherSize.cost != null ? otherSize.cost.getLastCost() : BigDecimal.ZERO;

                        if (minCost.compareTo(otherSizeCost) > 0)
                            minCost = otherSizeCost;
                        if (maxCost.compareTo(otherSizeCost) < 0)
                            maxCost = otherSizeCost;
                        break;
                    }
                }
            }

            if (minCost.compareTo(maxCost) == 0) {
                size.cost.lastCostRange = null;
            } else {
                int decCount = configuration.getDefaultCurrency().decimalCount;
                size.cost.minLastCost = minCost;
                size.cost.maxLastCost = maxCost;
                size.cost.lastCostRange = DecimalUtils.getAmountAsString(minCost, decCount, true) + ".." +
                        DecimalUtils.getAmountAsString(maxCost, decCount, true);
            }
        }
    }

    /**
     * Margin is price minus last cost; for example price 10 and cost 6 give 4, and another
     * product's 12 minus 7 gives 5, so the range is 4..5. When the size lacks a cost or a price,
     * its cost is replaced by a new zero cost and the min and max stay at zero. Other sizes
     * lacking either value are not compared.
     */
    private void calculateMarginRanges() {
        BigDecimal minMargin, maxMargin;

        for (ProductSize size : product.getSizes()) {
            minMargin = BigDecimal.ZERO;
            maxMargin = BigDecimal.ZERO;
            if (size.cost != null && size.price != null) {
                minMargin = size.price.getPrice().subtract(size.cost.getLastCost());
                maxMargin = minMargin;
            } else {
                createNewSizeCost(size);
            }

            for (Product otherProduct : otherProducts) {
                for (ProductSize otherSize : otherProduct.getSizes()) {
                    //begin actualizar rangos de margen de beneficio
                    if (size.getName().equals(otherSize.getName()) && otherSize.cost != null && otherSize.price != null) {
                        BigDecimal otherSizeMargen = otherSize.price.getPrice().subtract(otherSize.cost.getLastCost());
                        if (minMargin.compareTo(otherSizeMargen) > 0)
                            minMargin = otherSizeMargen;
                        if (maxMargin.compareTo(otherSizeMargen) < 0)
                            maxMargin = otherSizeMargen;
                        break;
                    }
                }

                // The margin range is recomputed after each other product rather than once at the
                // end, so its final value covers all of them.
                if (minMargin.compareTo(maxMargin) == 0) {
                    size.cost.marginRange = null;
                } else {
                    int decCount = configuration.getDefaultCurrency().decimalCount;
                    String minString = DecimalUtils.getAmountAsString(minMargin, decCount, true);
                    String maxString = DecimalUtils.getAmountAsString(maxMargin, decCount, true);
                    size.cost.marginRange = minString + ".." + maxString;
                }
            }
        }
    }

    /**
     * Same scheme as the margin ranges, but the margin percentage comes from Cost as a double for
     * the size's price. It is formatted with one decimal and a trailing percent sign. Sizes
     * missing cost or price are handled the same way as in calculateMarginRanges.
     */
    private void calculatePercentageRanges() {
        for (ProductSize size : product.getSizes()) {
            BigDecimal minPercentage = BigDecimal.ZERO;
            BigDecimal maxPercentage = BigDecimal.ZERO;
            if (size.cost != null && size.price != null) {
                minPercentage = new BigDecimal(size.cost.getMarginPercentage(size.price.getPrice()));
                maxPercentage = minPercentage;
            } else {
                createNewSizeCost(size);
            }

            for (Product otherProduct : otherProducts) {
                for (ProductSize otherSize : otherProduct.getSizes()) {

                    if (size.getName().equals(otherSize.getName()) && otherSize.cost != null && otherSize.price != null) {
                        BigDecimal otherSizePercentage = new BigDecimal(otherSize.cost.getMarginPercentage(otherSize.price.getPrice()));
                        if (minPercentage.compareTo(otherSizePercentage) > 0)
                            minPercentage = otherSizePercentage;

                        if (maxPercentage.compareTo(otherSizePercentage) < 0)
                            maxPercentage = otherSizePercentage;
                        break;
                    }
                }
            }

            if (minPercentage.compareTo(maxPercentage) == 0) {
                size.cost.marginPercentageRange = null;
            } else {
                String minString = DecimalUtils.getAmountAsString(minPercentage, 1, true);
                String maxString = DecimalUtils.getAmountAsString(maxPercentage, 1, true);
                size.cost.marginPercentageRange = minString + ".." + maxString + " %";
            }
        }
    }

    /**
     * Placeholder cost flagged as new, with a zero last cost and tied to the size's product and
     * size ids, so later range and margin code can use size.cost directly.
     */
    private void createNewSizeCost(ProductSize size) {
        Cost newCost = new Cost();
        newCost.setNew(true);
        newCost.productId = size.productId;
        newCost.productSizeId = size.productSizeId;
        newCost.setLastCost(BigDecimal.ZERO);
        size.cost = newCost;
    }

    /**
     * For sized products sold by dosage, the cost only counts when it belongs to the size marked
     * as cost/stock reference. Then every size gets a cost derived by assignCostByDosage from that
     * reference, and its flags are cleared. A cost for any other size of such a product is
     * ignored.
     */
    private void assignCostToProduct(Cost cost, Product updatedProduct) {
        if (updatedProduct.isSized && updatedProduct.isSoldByDosage) {
            ProductSize referenceSize = null;
            boolean referenceSizeFound = false;

            for (ProductSize size : updatedProduct.getSizes())
                if (cost.productSizeId == size.productSizeId && size.isCostStockReference) {
                    referenceSize = size;
                    referenceSizeFound = true;
                }

            if (referenceSizeFound) {
                for (ProductSize size : updatedProduct.getSizes()) {
                    updatedProduct.assignCostByDosage(size, referenceSize, cost);
                    size.cost.setModified(false);
                    size.cost.setNew(false);
                }
            }
        } else {
            // Other products take the cost object directly on the first size with the same
            // productSizeId. The new and modified flags are cleared because the cost comes from
            // the server unchanged.
            for (ProductSize size : updatedProduct.getSizes()) {
                if (cost.productSizeId == size.productSizeId) {
                    cost.setNew(false);
                    cost.setModified(false);
                    size.cost = cost;
                    break;
                }
            }
        }
    }

    /**
     * Selecting the list that is already loaded does nothing; otherwise everything is reloaded,
     * which drops unsaved edits.
     */
    public void changePriceList(PriceList priceList) {
        if (this.priceList.priceListId != priceList.priceListId) {
            this.priceList = priceList;
            reloadProduct();
        }
    }

    public Product getCurrentProduct() {
        return product;
    }

    public List<Product> getOtherProducts() {
        return otherProducts;
    }

    public void setCurrentProductSize(ProductSize productSize) {
        currentProductSize = productSize;
    }

    public ProductSize getCurrentProductSize() {
        return currentProductSize;
    }

    /**
     * True when extra sizes beyond the current one are selected for editing together.
     */
    public boolean isEditingMultipleSizes() {
        return currentProductSizeList != null && currentProductSizeList.size() > 0;
    }

    /**
     * Copies the given sizes into the internal list so later changes to the caller's list don't
     * affect editing. Null just clears the selection.
     */
    public void setCurrentProductSizeList(List<ProductSize> productSizes) {
        currentProductSizeList.clear();
        if (productSizes != null)
            for (ProductSize size : productSizes) {
                currentProductSizeList.add(size);
            }
    }

    /**
     * Zero when no size is selected or it has no price record, so callers never get null.
     */
    public BigDecimal getCurrentSizePrice() {
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getPrice();
        else
            return BigDecimal.ZERO;
    }

    /**
     * Delegates to Cost with the size's current price; zero when size, cost or price is missing.
     */
    public BigDecimal getCurrentSizeMargin() {
        if (currentProductSize != null && currentProductSize.cost != null && currentProductSize.price != null)
            return currentProductSize.cost.getMarginAmount(currentProductSize.price.getPrice());
        else
            return BigDecimal.ZERO;
    }

    /**
     * Built from a double with the BigDecimal double constructor, so the value carries the
     * double's full binary expansion and callers should round before display.
     */
    public BigDecimal getCurrentSizeMarginPercentage() {
        if (currentProductSize != null && currentProductSize.cost != null && currentProductSize.price != null) {
            double marginPercentage = currentProductSize.cost.getMarginPercentage(currentProductSize.price.getPrice());
            return new BigDecimal(marginPercentage);
        } else
            return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentSizeOfferPrice() {
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getOfferPrice();
        else
            return BigDecimal.ZERO;
    }

    /**
     * Requires currentProductSize to be set, since its priceRange is cleared directly. The other
     * selected sizes and the same-named sizes of other products get the same price. Only margin
     * and percentage ranges are recalculated here, because the price change moves them.
     */
    public void setPrice(BigDecimal newPrice) {
        setPrice(currentProductSize, newPrice);
        currentProductSize.priceRange = null;

        for (ProductSize otherProductSize : currentProductSizeList)
            setPrice(otherProductSize, newPrice);

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                setOtherProductPrice(otherProduct, newPrice);
            }

            calculateMarginRanges();
            calculatePercentageRanges();
        }
    }

    /**
     * A size is updated when its name equals the current size's name or any selected size's name.
     * Matching several selected sizes just writes the same value again.
     */
    private void setOtherProductPrice(Product otherProduct, BigDecimal newPrice) {
        for (ProductSize otherProductSize : otherProduct.getSizes()) {
            if (otherProductSize.getName().equals(currentProductSize.getName()))
                setPrice(otherProductSize, newPrice);
            else
                for (ProductSize currentProductSizeToUpdate : currentProductSizeList)
                    if (otherProductSize.getName().equals(currentProductSizeToUpdate.getName()))
                        setPrice(otherProductSize, newPrice);
        }
    }

    /**
     * Sizes without a price record are skipped, so no new price is created. The modified flag is
     * what save uses to collect the price.
     */
    private void setPrice(ProductSize productSize, BigDecimal newPrice) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setPrice(newPrice);
            productSize.price.setModified(true);
        }
    }

    /**
     * Every affected size gets price = its last cost + the new margin; for example cost 6 and
     * margin 4 give price 10. A size without cost uses zero, so its price equals the margin. All
     * three ranges are rebuilt because the prices changed.
     */
    public void setMargin(BigDecimal newMargin) {
        setMargin(currentProductSize, newMargin);

        for (ProductSize otherProductSize : currentProductSizeList)
            setMargin(otherProductSize, newMargin);

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                setOtherProductMargin(otherProduct, newMargin);
            }

            calculatePricesRanges();
            calculateMarginRanges();
            calculatePercentageRanges();
        }
    }

    /**
     * Uses the same name matching as setOtherProductPrice, but each matched size computes its
     * price from its own cost.
     */
    private void setOtherProductMargin(Product otherProduct, BigDecimal newMargin) {
        for (ProductSize otherProductSize : otherProduct.getSizes()) {
            if (otherProductSize.getName().equals(currentProductSize.getName()))
                setMargin(otherProductSize, newMargin);
            else
                for (ProductSize currentProductSizeToUpdate : currentProductSizeList)
                    if (otherProductSize.getName().equals(currentProductSizeToUpdate.getName()))
                        setMargin(otherProductSize, newMargin);
        }
    }

    /**
     * Goes through setPrice, so sizes without a price record stay unchanged.
     */
    private void setMargin(ProductSize productSize, BigDecimal newMargin) {
        BigDecimal sizeCost = getSizeCost(productSize);
        BigDecimal newPrice = sizeCost.add(newMargin);
        setPrice(productSize, newPrice);
    }

    /**
     * Zero stands in for a missing size or cost, which the margin setters then treat as a cost of
     * zero.
     */
    private BigDecimal getSizeCost(ProductSize productSize) {
        if (productSize != null && productSize.cost != null)
            return productSize.cost.getLastCost();
        else
            return BigDecimal.ZERO;
    }

    /**
     * Applies the percentage to the current size, the selected sizes and the matching sizes of
     * other products; each price is worked out from that size's own cost. Then all three ranges
     * are rebuilt.
     */
    public void setMarginPercentage(BigDecimal newMarginPercentage) {
        setMarginPercentage(currentProductSize, newMarginPercentage);

        for (ProductSize otherProductSize : currentProductSizeList)
            setMarginPercentage(otherProductSize, newMarginPercentage);

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                setOtherProductMarginPercentage(otherProduct, newMarginPercentage);
            }

            calculatePricesRanges();
            calculateMarginRanges();
            calculatePercentageRanges();
        }
    }

    private void setOtherProductMarginPercentage(Product otherProduct, BigDecimal newMarginPercentage) {
        for (ProductSize otherProductSize : otherProduct.getSizes()) {
            if (otherProductSize.getName().equals(currentProductSize.getName()))
                setMarginPercentage(otherProductSize, newMarginPercentage);
            else
                for (ProductSize currentProductSizeToUpdate : currentProductSizeList)
                    if (otherProductSize.getName().equals(currentProductSizeToUpdate.getName()))
                        setMarginPercentage(otherProductSize, newMarginPercentage);
        }
    }

    /**
     * Percentage is margin on selling price, so price = cost / (1 - p/100). Example: cost 6 at 40%
     * gives 6 / 0.6 = 10.
     */
    private void setMarginPercentage(ProductSize productSize, BigDecimal newMarginPercentage) {
        double sizeCost = getSizeCost(productSize).doubleValue();
        double newPercentage = newMarginPercentage.doubleValue();

        //margins of 100% or more are capped just below 100%
        if (newPercentage >= 100)
            newPercentage = 99.9999;

        //we cant calculate the price if we have no cost
        if (sizeCost != 0) {
            // Rounded HALF_UP to one decimal more than the default currency uses. With the cap, an
            // input of 100 gives cost / 0.000001, a million times the cost.
            double newPrice = 1 / ((1 - (newPercentage / 100)) / sizeCost);
            int rndDecCount = configuration.getDefaultCurrency().decimalCount + 1;
            setPrice(productSize, new BigDecimal(newPrice).setScale(rndDecCount, RoundingMode.HALF_UP));
        }
    }

    /**
     * Works like setPrice for the offer price and clears the current size's offer range. No range
     * is recalculated, since offers don't affect cost or margin.
     */
    public void setOfferPrice(BigDecimal newOfferPrice) {
        setOfferPrice(currentProductSize, newOfferPrice);
        currentProductSize.offerPriceRange = null;

        for (ProductSize otherProductSize : currentProductSizeList)
            setOfferPrice(otherProductSize, newOfferPrice);

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                setOtherProductOfferPrice(otherProduct, newOfferPrice);
            }
        }
    }

    /**
     * Uses the same name matching as the other setters.
     */
    private void setOtherProductOfferPrice(Product otherProduct, BigDecimal newOfferPrice) {
        for (ProductSize otherProductSize : otherProduct.getSizes()) {
            if (otherProductSize.getName().equals(currentProductSize.getName()))
                setOfferPrice(otherProductSize, newOfferPrice);
            else
                for (ProductSize currentProductSizeToUpdate : currentProductSizeList)
                    if (otherProductSize.getName().equals(currentProductSizeToUpdate.getName()))
                        setOfferPrice(otherProductSize, newOfferPrice);
        }
    }

    /**
     * Sizes without a price record are skipped. Marking the price modified makes save send it.
     */
    private void setOfferPrice(ProductSize productSize, BigDecimal newOfferPrice) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setOfferPrice(newOfferPrice);
            productSize.price.setModified(true);
        }
    }

    /**
     * The same start and end dates go to the current size, the selected sizes and the matching
     * sizes of other products; the dates are not checked against each other.
     */
    public void setOfferDateRange(Date offerStartDate, Date offerEndDate) {
        setOfferDateRange(currentProductSize, offerStartDate, offerEndDate);

        for (ProductSize otherProductSize : currentProductSizeList)
            setOfferDateRange(otherProductSize, offerStartDate, offerEndDate);

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                setOtherProductOfferDataRange(otherProduct, offerStartDate, offerEndDate);
            }
        }
    }

    /**
     * Uses the same name matching as the other setters.
     */
    private void setOtherProductOfferDataRange(Product otherProduct, Date offerStartDate, Date offerEndDate) {
        for (ProductSize otherProductSize : otherProduct.getSizes()) {
            if (otherProductSize.getName().equals(currentProductSize.getName()))
                setOfferDateRange(otherProductSize, offerStartDate, offerEndDate);
            else
                for (ProductSize currentProductSizeToUpdate : currentProductSizeList)
                    if (otherProductSize.getName().equals(currentProductSizeToUpdate.getName()))
                        setOfferDateRange(otherProductSize, offerStartDate, offerEndDate);
        }
    }

    /**
     * Sizes without a price record are skipped. The price is marked modified so save sends the new
     * dates.
     */
    private void setOfferDateRange(ProductSize productSize, Date offerStartDate, Date offerEndDate) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setOfferStartDate(offerStartDate);
            productSize.price.setOfferEndDate(offerEndDate);
            productSize.price.setModified(true);
        }
    }

    /**
     * Clears the offer of the given size only; unlike the setters it does not reach selected sizes
     * or other products. The offer price becomes zero and the dates null.
     */
    public void resetOffer(ProductSize productSize) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setOfferStartDate(null);
            productSize.price.setOfferEndDate(null);
            productSize.price.setOfferPrice(BigDecimal.ZERO);
            productSize.price.setModified(true);
        }
    }

    /**
     * The sold flag lives on the size itself, so this marks the size modified rather than its
     * price. save then collects it into sizesChanged.
     */
    public void setIsSold(boolean newIsSold) {
        setIsSold(currentProductSize, newIsSold);

        for (ProductSize otherProductSize : currentProductSizeList)
            setIsSold(otherProductSize, newIsSold);

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                setOtherProductIsSold(otherProduct, newIsSold);
            }
        }
    }

    /**
     * Uses the same name matching as the other setters.
     */
    private void setOtherProductIsSold(Product otherProduct, boolean newIsSold) {
        for (ProductSize otherProductSize : otherProduct.getSizes()) {
            if (otherProductSize.getName().equals(currentProductSize.getName()))
                setIsSold(otherProductSize, newIsSold);
            else
                for (ProductSize currentProductSizeToUpdate : currentProductSizeList)
                    if (otherProductSize.getName().equals(currentProductSizeToUpdate.getName()))
                        setIsSold(otherProductSize, newIsSold);
        }
    }

    /**
     * Null sizes are skipped. The size is flagged modified so save picks it up.
     */
    private void setIsSold(ProductSize productSize, boolean newIsSold) {
        if (productSize != null) {
            productSize.isSold = newIsSold;
            productSize.setModified(true);
        }
    }

    /**
     * Collects modified sizes and prices from the main product and from every other product.
     * Prices are saved first, and the sold flags follow from onPriceListSaved. If nothing changed,
     * the listener is told at once that the save finished.
     */
    public void save() {
        sizesChanged = new ArrayList<>();
        pricesChanged = new ArrayList<>();
        for (ProductSize productSize : productSizes) {
            if (productSize.isModified())
                sizesChanged.add(productSize);
            if (productSize.price != null && productSize.price.isModified())
                pricesChanged.add(productSize.price);
        }

        if (otherProducts.size() > 0) {
            for (Product otherProduct : otherProducts) {
                for (ProductSize productSize : otherProduct.getSizes()) {
                    if (productSize.isModified())
                        sizesChanged.add(productSize);
                    if (productSize.price != null && productSize.price.isModified())
                        pricesChanged.add(productSize.price);
                }
            }
        }

        if (pricesChanged.size() > 0)
            priceListsService.savePriceList(priceList, pricesChanged);
        else if (sizesChanged.size() > 0)
            productsService.saveIsSold(sizesChanged);
        else
            sendSizesAndPricesSaved();
    }

    /**
     * Copies the saved prices into the local database, then continues with the sold flags if any
     * changed. If the local update fails, the chain stops after the exception is reported.
     */
    @Override
    public void onPriceListSaved(int priceListId) {
        if (savePricesInLocalDatabase()) {
            if (sizesChanged.size() > 0)
                productsService.saveIsSold(sizesChanged);
            else
                sendSizesAndPricesSaved();
        }
    }

    /**
     * Each price loses its modified flag once written locally, so a later save won't send it
     * again. If an update throws partway, the earlier prices are already cleared.
     */
    private boolean savePricesInLocalDatabase() {
        try {
            for (Price price : pricesChanged) {
                daoPrices.updatePrice(price);
                price.setModified(false);
            }
            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Last step of the save chain; the listener is only told of success if the local update
     * succeeds.
     */
    @Override
    public void onIsSoldSaved() {
        if (saveIsSoldInLocalDatabase())
            sendSizesAndPricesSaved();
    }

    /**
     * Same pattern as the price update: each size's flag is cleared after it is written, and any
     * exception is reported and returned as false.
     */
    private boolean saveIsSoldInLocalDatabase() {
        try {
            for (ProductSize size : sizesChanged) {
                daoProduct.updateIsSold(size);
                size.setModified(false);
            }
            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Only the message is passed on; the stack, error type and description are dropped.
     */
    @Override
    public void onError(String message, StackTraceElement[] stack, ServiceErrorType type, String description) {
        sendException(new Exception(message));
    }

    /**
     * With no listener set, exceptions are silently dropped.
     */
    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    /**
     * With no listener set, the save completion goes unnoticed.
     */
    private void sendSizesAndPricesSaved() {
        if (listener != null)
            listener.onSizesAndPricesSaved();
    }

    /**
     * The editor does not react to this service event.
     */
    @Override
    public void onPriceListLoaded(String priceListJson) {
    }

    /**
     * The editor does not react to this service event.
     */
    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifiers) {
    }

    /**
     * The editor does not react to this service event.
     */
    @Override
    public void onPriceListDeleted() {
    }
}
