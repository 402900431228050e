package icg.android.database.models.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.inject.Inject;

/**
 * Keeps the prices, costs and margins of the sizes of the products being edited in step: the
 * margin is what the price without taxes leaves over the last cost, as an amount or as a
 * percentage of that price. Changing one of them works out the price again (the price keeps one
 * decimal more than the currency); with a price list that includes taxes the taxes of the product
 * are added to the price without taxes.
 */
public class CostCalculator {

    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
    /**
     * A margin of 100 % of the price would need an infinite price.
     */
    private static final double MAX_MARGIN_PERCENTAGE = 99.9999;

    private final IConfiguration configuration;

    @Inject
    public CostCalculator(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Gives each size its cost (the one of the size, else the one of the product) and works out
     * the price without taxes the margins are taken on.
     */
    public void assignCostsToProducts(List<Product> products, List<Cost> costs, boolean isTaxIncluded) {
        if (products == null || costs == null)
            return;
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                Cost cost = findCost(costs, product.productId, size.productSizeId);
                if (cost != null)
                    size.cost = cost;
                size.priceWithoutTaxes = getPriceWithoutTaxes(product, size, isTaxIncluded);
            }
        }
    }

    /**
     * The same price for every size of the product, in the price list.
     */
    public void updatePrice(Product product, BigDecimal price, boolean isTaxIncluded, int priceListId) {
        for (ProductSize size : product.getSizes())
            setPrice(product, size, price, isTaxIncluded, priceListId);
    }

    /**
     * The same last cost for every size of the product; a size without cost gets a new one.
     */
    public void updateCost(Product product, BigDecimal cost) {
        for (ProductSize size : product.getSizes()) {
            if (size.cost == null) {
                Cost newCost = new Cost();
                newCost.setNew(true);
                newCost.productId = size.productId != 0 ? size.productId : product.productId;
                newCost.productSizeId = size.productSizeId;
                size.cost = newCost;
            } else {
                size.cost.setModified(true);
            }
            size.cost.setLastCost(cost);
            size.cost.lastCostRange = null;
            size.cost.marginRange = null;
            size.cost.marginPercentageRange = null;
        }
        product.costRange = null;
    }

    /**
     * Each size is priced at its cost plus the margin (without taxes).
     */
    public void updateMargin(Product product, BigDecimal margin, boolean isTaxIncluded, int priceListId) {
        for (ProductSize size : product.getSizes()) {
            BigDecimal priceWithoutTaxes = getLastCost(size).add(margin);
            setPrice(product, size, addTaxes(product, priceWithoutTaxes, isTaxIncluded), isTaxIncluded, priceListId);
            if (size.cost != null)
                size.cost.marginRange = null;
        }
    }

    /**
     * Each size with a cost is priced so that the margin is that percentage of the price without
     * taxes: cost / (1 - percentage / 100). Cost 10 at 20 % gives 12.5. Sizes without cost keep
     * their price.
     */
    public void updateMarginPercentage(Product product, double percentage, boolean isTaxIncluded, int priceListId) {
        double marginPercentage = Math.min(percentage, MAX_MARGIN_PERCENTAGE);
        int decimals = configuration.getDefaultCurrency().decimalCount + 1;
        for (ProductSize size : product.getSizes()) {
            BigDecimal cost = getLastCost(size);
            if (size.cost == null || cost.signum() == 0)
                continue;
            BigDecimal priceWithoutTaxes = BigDecimal.valueOf(cost.doubleValue() / (1 - marginPercentage / 100)).setScale(decimals, RoundingMode.HALF_UP);
            setPrice(product, size, addTaxes(product, priceWithoutTaxes, isTaxIncluded), isTaxIncluded, priceListId);
            size.cost.marginPercentageRange = null;
        }
    }

    private void setPrice(Product product, ProductSize size, BigDecimal price, boolean isTaxIncluded, int priceListId) {
        int decimals = configuration.getDefaultCurrency().decimalCount + 1;
        BigDecimal roundedPrice = price.setScale(decimals, RoundingMode.HALF_UP);
        if (size.price == null) {
            Price newPrice = new Price();
            newPrice.priceListId = priceListId;
            newPrice.productId = size.productId != 0 ? size.productId : product.productId;
            newPrice.productSizeId = size.productSizeId;
            newPrice.setNew(true);
            size.price = newPrice;
        } else {
            size.price.setModified(true);
        }
        size.price.setPrice(roundedPrice);
        size.priceRange = null;
        size.priceWithoutTaxes = getPriceWithoutTaxes(product, size, isTaxIncluded);
    }

    private static Cost findCost(List<Cost> costs, int productId, int productSizeId) {
        Cost productCost = null;
        for (Cost cost : costs) {
            if (cost.productSizeId == productSizeId && productSizeId != 0)
                return cost;
            if (cost.productId == productId && cost.productSizeId == 0)
                productCost = cost;
        }
        return productCost;
    }

    private static BigDecimal getLastCost(ProductSize size) {
        if (size.cost == null || size.cost.getLastCost() == null)
            return BigDecimal.ZERO;
        return size.cost.getLastCost();
    }

    private static BigDecimal getPriceWithoutTaxes(Product product, ProductSize size, boolean isTaxIncluded) {
        if (size.price == null || size.price.getPrice() == null)
            return BigDecimal.ZERO;
        BigDecimal price = size.price.getPrice();
        if (!isTaxIncluded)
            return price;
        BigDecimal divisor = BigDecimal.ONE.add(getTaxesPercentage(product).divide(ONE_HUNDRED, 8, RoundingMode.HALF_UP));
        return price.subtract(getTaxesFixAmount(product)).divide(divisor, 8, RoundingMode.HALF_UP);
    }

    private static BigDecimal addTaxes(Product product, BigDecimal priceWithoutTaxes, boolean isTaxIncluded) {
        if (!isTaxIncluded)
            return priceWithoutTaxes;
        BigDecimal factor = BigDecimal.ONE.add(getTaxesPercentage(product).divide(ONE_HUNDRED, 8, RoundingMode.HALF_UP));
        return priceWithoutTaxes.multiply(factor).add(getTaxesFixAmount(product));
    }

    private static BigDecimal getTaxesPercentage(Product product) {
        BigDecimal percentage = BigDecimal.ZERO;
        for (ProductTax tax : product.getSaleTax())
            if (!tax.isTaxByAmount)
                percentage = percentage.add(BigDecimal.valueOf(tax.percentage));
        return percentage;
    }

    private static BigDecimal getTaxesFixAmount(Product product) {
        BigDecimal amount = BigDecimal.ZERO;
        for (ProductTax tax : product.getSaleTax())
            if (tax.isTaxByAmount)
                amount = amount.add(BigDecimal.valueOf(tax.fixAmount));
        return amount;
    }
}
