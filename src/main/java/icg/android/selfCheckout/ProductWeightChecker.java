package icg.android.selfCheckout;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.ProductWeight;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * The bagging-scale check of the self-checkout. It keeps the weight of every product already
 * confirmed in the sale (their total is what the plate should weigh) and the product read and not
 * yet confirmed, or the lines of a scale ticket read together. A product is confirmed when the
 * weight the plate gained matches what it should weigh: its weight per unit (times the units put
 * on), the weight of its scale label, or, for the lines of a ticket, the sum of theirs. Products
 * that skip the weight are confirmed with no weight.
 */
public class ProductWeightChecker {

    /** A product of the sale and the weight it put on the plate. */
    private static class ConfirmedProduct {
        final int productSizeId;
        final double units;
        final BigDecimal weight;

        ConfirmedProduct(int productSizeId, double units, BigDecimal weight) {
            this.productSizeId = productSizeId;
            this.units = units;
            this.weight = weight == null ? BigDecimal.ZERO : weight;
        }
    }

    private final DaoProduct daoProduct;
    private GlobalAuditManager globalAuditManager;

    private final List<ConfirmedProduct> confirmedProducts = new ArrayList<>();
    private SelfCheckoutProductInfo currentProduct;
    private final List<SelfCheckoutProductInfo> currentProductList = new ArrayList<>();
    /** The last weight a check was made with, for the assistant to accept it. */
    private BigDecimal lastCheckedWeight;

    @Inject
    public ProductWeightChecker(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    public void setGlobalAuditManager(GlobalAuditManager globalAuditManager) {
        this.globalAuditManager = globalAuditManager;
    }

    /** A new sale: nothing confirmed; clearCurrentProduct also drops the product being read. */
    public synchronized void initialize(boolean clearCurrentProduct) {
        confirmedProducts.clear();
        lastCheckedWeight = null;
        if (clearCurrentProduct)
            clearCurrentProduct();
    }

    /** Whether the sale has no product confirmed yet. */
    public synchronized boolean isEmpty() {
        return confirmedProducts.isEmpty();
    }

    /**
     * The product just read. A product with a group id stands for the lines of a scale ticket:
     * they are added to the current product list, and no single product waits.
     */
    public synchronized void setProduct(SelfCheckoutProductInfo product) {
        currentProductList.clear();
        if (product != null && product.groupUUID != null)
            currentProduct = null;
        else
            currentProduct = product;
    }

    public synchronized SelfCheckoutProductInfo getCurrentProduct() {
        return currentProduct;
    }

    public synchronized List<SelfCheckoutProductInfo> getCurrentProductList() {
        return currentProductList;
    }

    public synchronized void clearCurrentProduct() {
        currentProduct = null;
        currentProductList.clear();
    }

    public synchronized boolean existsNotConfirmedProduct() {
        return currentProduct != null;
    }

    public synchronized boolean currentProductNeedsAssistance() {
        return currentProduct != null && currentProduct.needAssistance;
    }

    /** What the plate should weigh: the weight of the products confirmed. */
    public synchronized BigDecimal getTotalWeight() {
        BigDecimal total = BigDecimal.ZERO;
        for (ConfirmedProduct product : confirmedProducts)
            total = total.add(product.weight);
        return total;
    }

    /** What the lines of the ticket being read should weigh together. */
    public synchronized BigDecimal getProductListWeight() {
        BigDecimal total = BigDecimal.ZERO;
        for (SelfCheckoutProductInfo product : currentProductList)
            total = total.add(getExpectedWeight(product));
        return total;
    }

    private static BigDecimal getExpectedWeight(SelfCheckoutProductInfo product) {
        if (product.skipWeight || product.defaultWeight == null)
            return BigDecimal.ZERO;
        if (product.isScaleBarCodeByWeight)
            return product.defaultWeight;
        double units = product.isScaleBarCodeByAmount || product.scaleBarCodeUnits == null ? Math.max(1, product.currentUnits) : product.scaleBarCodeUnits.doubleValue();
        return product.defaultWeight.multiply(BigDecimal.valueOf(units));
    }

    private BigDecimal getAddedWeight(BigDecimal currentWeight) {
        lastCheckedWeight = currentWeight;
        return currentWeight == null ? BigDecimal.ZERO : currentWeight.subtract(getTotalWeight());
    }

    /** The product of a scale label is confirmed when the plate gained the weight on its label. */
    public synchronized SelfCheckoutProductInfo getProductByScaleBarCode(BigDecimal currentWeight) {
        if (currentProduct == null)
            return null;
        BigDecimal addedWeight = getAddedWeight(currentWeight);
        SelfCheckoutProductInfo product = currentProduct;

        boolean matches;
        if (product.skipWeight)
            matches = addedWeight.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL.negate()) >= 0;
        else if (product.isScaleBarCodeByWeight)
            matches = WeightUtils.isSameWeight(product.defaultWeight, addedWeight, product.getWeightTolerancePercentage());
        else
            matches = addedWeight.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) > 0;

        if (!matches)
            return null;
        product.currentWeight = product.skipWeight ? BigDecimal.ZERO : addedWeight;
        product.currentUnits = product.scaleBarCodeUnits != null ? product.scaleBarCodeUnits.doubleValue() : 1;
        confirm(product);
        return product;
    }

    /**
     * The product read is confirmed when the plate gained its weight per unit times a whole
     * number of units (one for a product sold in packs); a product that skips the weight is
     * confirmed as one unit.
     */
    public synchronized SelfCheckoutProductInfo getProductsByWeight(BigDecimal currentWeight, boolean isStabilized) {
        if (currentProduct == null)
            return null;
        BigDecimal addedWeight = getAddedWeight(currentWeight);
        SelfCheckoutProductInfo product = currentProduct;

        if (product.skipWeight) {
            product.currentUnits = Math.max(1, product.currentUnits);
            product.currentWeight = BigDecimal.ZERO;
            confirm(product);
            return product;
        }
        if (product.defaultWeight == null || product.defaultWeight.signum() <= 0 || addedWeight.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) <= 0)
            return null;

        int units = product.packSoldProduct ? 1 : addedWeight.divide(product.defaultWeight, 0, RoundingMode.HALF_UP).intValue();
        if (units < 1)
            return null;
        BigDecimal expectedWeight = product.defaultWeight.multiply(BigDecimal.valueOf(units));
        // Several units must settle on the plate before they count; one unit counts at once.
        if (!WeightUtils.isSameWeight(expectedWeight, addedWeight, product.getWeightTolerancePercentage()) || (units > 1 && !isStabilized))
            return null;

        product.currentUnits = units;
        product.currentWeight = addedWeight;
        confirm(product);
        return product;
    }

    /** The lines of a scale ticket are confirmed together when the plate gained their weight, once settled. */
    public synchronized List<SelfCheckoutProductInfo> getProductsList(BigDecimal currentWeight, boolean isStabilized) {
        if (currentProductList.isEmpty() || !isStabilized)
            return null;
        BigDecimal addedWeight = getAddedWeight(currentWeight);
        BigDecimal expectedWeight = getProductListWeight();
        if (WeightUtils.isWeightDifferent(expectedWeight, addedWeight, WeightUtils.MIN_WEIGHT_INTERVAL.max(expectedWeight.multiply(new BigDecimal("0.05")))))
            return null;

        List<SelfCheckoutProductInfo> products = new ArrayList<>(currentProductList);
        for (SelfCheckoutProductInfo product : products) {
            product.currentUnits = product.scaleBarCodeUnits != null ? product.scaleBarCodeUnits.doubleValue() : 1;
            product.currentWeight = getExpectedWeight(product);
            confirm(product);
        }
        return products;
    }

    /** The assistant accepts what the plate gained as the weight of the product read. */
    public synchronized void acceptWeightOfCurrentProduct() {
        if (currentProduct == null || lastCheckedWeight == null)
            return;
        BigDecimal addedWeight = lastCheckedWeight.subtract(getTotalWeight());
        if (addedWeight.signum() <= 0)
            return;
        double units = Math.max(1, currentProduct.currentUnits);
        currentProduct.defaultWeight = addedWeight.divide(BigDecimal.valueOf(units), 3, RoundingMode.HALF_UP);
        currentProduct.packSoldProduct = units > 1 || currentProduct.packSoldProduct;
        if (globalAuditManager != null)
            globalAuditManager.audit("SELF QUIOSK - WEIGHT ACCEPTED", currentProduct.productName + " " + addedWeight);
    }

    /**
     * A line added to the sale without the weight check (a code, a ticket line): it counts with the
     * weight its product has saved, or none.
     */
    public synchronized void addDocumentLine(DocumentLine line) {
        BigDecimal weight = BigDecimal.ZERO;
        try {
            ProductWeight productWeight = line.productBarcode == null || line.productBarcode.isEmpty() ? null : daoProduct.getProductWeight(line.productBarcode);
            if (productWeight != null && !productWeight.skipWeight && productWeight.weight != null)
                weight = productWeight.weight.multiply(BigDecimal.valueOf(line.getUnits()));
        } catch (Exception e) {
            if (globalAuditManager != null)
                globalAuditManager.audit("SELF QUIOSK - EXCEPTION", "Weight of line not loaded: " + e.getMessage());
        }
        confirmedProducts.add(new ConfirmedProduct(line.productSizeId, line.getUnits(), weight));
    }

    /** A line left the sale: its weight no longer counts. */
    public synchronized void deleteLine(DocumentLine line) {
        ConfirmedProduct sameSize = null;
        for (Iterator<ConfirmedProduct> iterator = confirmedProducts.iterator(); iterator.hasNext(); ) {
            ConfirmedProduct product = iterator.next();
            if (product.productSizeId != line.productSizeId)
                continue;
            if (product.units == line.getUnits()) {
                iterator.remove();
                return;
            }
            if (sameSize == null)
                sameSize = product;
        }
        if (sameSize != null)
            confirmedProducts.remove(sameSize);
    }

    private void confirm(SelfCheckoutProductInfo product) {
        confirmedProducts.add(new ConfirmedProduct(product.productSizeId, product.currentUnits, product.currentWeight));
    }
}
