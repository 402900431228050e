/*
 * Lets one or more products be edited together, changing their sizes, formats, prices, costs,
 * margins, barcodes and modifier groups, with every change kept in memory until save. loadProducts
 * reads the products and the price list through the DAOs, checks that the products are compatible
 * and computes min..max range texts on the first product's sizes. It then asks ProductsService for
 * costs, which come back later through onProductsCostsLoaded. Each setter copies a value from the
 * selected sizes to the same-named size of every product. save sends the changes to the cloud
 * service, and onProductsAndPricesSaved swaps temporary negative ids for server ids before writing
 * the same changes to the local database and telling the listener.
 */
package icg.android.database.models.productFormatsEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductSizeServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The editor is its own ProductsService listener: the constructor registers it, so cost loads,
 * saves and service errors come back through onProductsCostsLoaded, onProductsAndPricesSaved and
 * onError.
 */
public class ProductsFormatEditor implements OnProductSizeServiceListener {
    private final IConfiguration configuration;
    private final ProductsService productsService;
    private final DaoPrices daoPrices;
    private final DaoProduct daoProduct;
    private final DaoFamily daoFamily;
    private final DaoBarCode daoBarCode;
    private final CostCalculator costCalculator;
    private final DaoModifier daoModifier;

    /**
     * The working set of products, cleared and refilled in place. Index 0 is the template: range
     * texts, size reordering, format assignment and the sold-by-dosage choice in setCost all read
     * products.get(0), so most editing methods need at least one loaded product.
     */
    private final List<Product> products = new ArrayList<>();
    /**
     * Set by loadProducts and changePriceList. Every new Price built here takes its priceListId,
     * so size-adding methods need a prior load.
     */
    private PriceList priceList;
    private OnProductsFormatEditorListener listener;
    /**
     * The sizes picked for editing. Setters match them to every product by name, so a null or
     * empty value makes most setters do nothing.
     */
    private List<ProductSize> selectedSizes;
    /**
     * Counter behind getNewId, which decrements before returning. Temporary ids therefore run -1,
     * -2, -3 and never clash with positive stored ids until the save callback replaces them.
     */
    private int newId = 0;
    /**
     * Filled by save and read again by saveInLocalDatabase after the cloud call returns.
     * assignNewProductSizeId also rewrites the size ids of these prices in between.
     */
    private final List<Product> modifiedProducts = new ArrayList<>();
    private final List<Price> modifiedPrices = new ArrayList<>();
    private final List<Integer> deletedProducts = new ArrayList<>();
    /**
     * Target of setCurrentBarCodeValue and setBarCodeUnits. setBarCodeUnits widens its change to
     * the whole of currentBarCodeList when that list contains this barcode.
     */
    private BarCode currentBarCode;
    private List<BarCode> currentBarCodeList;

    @Inject
    public ProductsFormatEditor(IConfiguration configuration, DaoPrices daoPrices, DaoProduct daoProduct, DaoFamily daoFamily,
                                DaoBarCode daoBarCode, CostCalculator costCalculator, DaoModifier daoModifier) {

        this.configuration = configuration;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoFamily = daoFamily;
        this.daoBarCode = daoBarCode;
        this.costCalculator = costCalculator;
        this.daoModifier = daoModifier;

        // The service is built from the local configuration. Registering this instance as its
        // listener is what routes the asynchronous results back into the callbacks below.
        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        this.productsService.setOnProductsSizeServiceListener(this);
    }

    public void setOnProductsFormatEditorListener(OnProductsFormatEditorListener listener) {
        this.listener = listener;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * The price list and every product, with its sizes and prices for that list, are read before
     * any check runs. Any exception along the way goes to listener.onException and skips every
     * later step, including notification and cost loading.
     */
    public void loadProducts(IntegerList productIds, int priceListId){
        try{
            priceList = daoPrices.getPriceList(priceListId);
            products.clear();
            for (Integer productId:productIds.getList()){
                Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);
                products.add(product);
            }

            //Se añaden las modifiersGroups:
            for(Product product : products){
                // Modifier groups are read from the first size only and attached to the product as
                // a whole. A product with an empty size list makes get(0) throw, and the catch
                // below reports it.
                int firstSizeId = product.getSizes().get(0).productSizeId;
                List<ModifierGroup> modifierGroupsList = daoModifier.getModifierGroups(firstSizeId, false); //Todas las modifierGroups del producto
                for (ModifierGroup modifierGroup : modifierGroupsList) product.addModifierGroup(modifierGroup); //Se añaden a la lista
                System.out.println(33);
            }

            //Si no todos son "Compatibles" --> error
            if (!areAllProductsCompatibles(products)){
                sendProductsNotCompatibles();
                return;
            }

            // Ranges are computed before the listener is notified, so the priceRange and
            // offerPriceRange fields are ready when the UI first reads them.
            calculatePricesRanges();

            if (listener != null)
                listener.onProductsLoaded(this.products, priceList);

            // Costs are requested after onProductsLoaded. They arrive later through
            // onProductsCostsLoaded, which then fills the cost, margin and percentage ranges and
            // calls onCostsLoaded.
            loadCosts();

        }catch (Exception ex){
            sendException(ex);
        }

    }

    /**
     * Re-reads sizes and prices of the same product ids for the current priceList, dropping
     * unsaved in-memory edits. Modifier groups are fetched again from the first size, and
     * compatibility is not checked again.
     */
    public void reloadProducts(){
        // The ids are copied before clearing because the same list instance is refilled. Callers
        // holding the list returned by getProducts see the reloaded products.
        List<Integer> productIds = new ArrayList<>();
        for (Product product: products)
            productIds.add(product.productId);

        products.clear();
        try{
            for (Integer productId:productIds){
                // Reads the priceList field, so changePriceList must assign the new list before
                // calling this.
                Product product = daoProduct.getProductWithSizesAndPrices(productId, priceList.priceListId);
                int firstSizeId = product.getSizes().get(0).productSizeId;
                for (ModifierGroup modifierGroup : daoModifier.getModifierGroups(firstSizeId, false)) product.addModifierGroup(modifierGroup);
                products.add(product);
            }

            calculatePricesRanges();

            if (listener != null)
                listener.onProductsLoaded(this.products, priceList);

            loadCosts();

        }catch (Exception ex){
            sendException(ex);
        }
    }

    public void changePriceList(PriceList priceList){
        // Compares ids only, so picking the list already loaded keeps unsaved edits and skips the
        // reload. this.priceList must already be set by loadProducts.
        if (this.priceList.priceListId != priceList.priceListId) {
            this.priceList = priceList;
            reloadProducts();
        }
    }

    /**
     * Sort the product sizes according to database data (DAO)
     */
    public List<ProductSize> reloadOrderOfProductSizes(){
        try {
            // Only the first product is reordered. The result follows the database order and
            // copies its positions. For example, if the database gives B (position 1) then A
            // (position 2), and the local sizes are A, B and a new N, the result is B, A. N has no
            // database row, so it is left out of the list that replaces the product's sizes.
            int productId = products.get(0).productId;
            List<ProductSize> sizesOrderedFromDB = daoProduct.getProductSizes(productId);
            List<ProductSize> currentOrderedSizes = products.get(0).getSizes();
            List<ProductSize> newSizeList = new ArrayList<>();
            for (ProductSize sizeOrderedFromDb:sizesOrderedFromDB){
                ProductSize sizeFromLocalDb = getSizeById(sizeOrderedFromDb.productSizeId, currentOrderedSizes);
                if (sizeFromLocalDb != null){
                    sizeFromLocalDb.position = sizeOrderedFromDb.position;
                    newSizeList.add(sizeFromLocalDb);
                }
            }
            products.get(0).setSizes(newSizeList);
            return newSizeList;
        } catch (Exception ex) {
            // After the exception is reported the caller gets null rather than a list, so callers
            // must check for it.
            sendException(ex);
            return null;
        }
    }

    private ProductSize getSizeById(int productSizeId, List<ProductSize> sizes){
        for (ProductSize productSize:sizes)
            if (productSize.productSizeId == productSizeId) return productSize;

        return null;
    }

    /**
     * If there are more than 1 products, then they must be compatibles.
     * That means they have to have the same sizes and be SoldByDosage or not on both, etc
     */
    private boolean areAllProductsCompatibles(List<Product> products){
        // Zero or one product needs no comparison and counts as compatible.
        if (products.size() < 2) return true;

        boolean isSized = products.get(0).isSized;
        boolean isSold = products.get(0).isSoldByDosage;
        List<ProductSize> productSizes = products.get(0).getSizes();

        for (int i = 1; i < products.size(); i++){
            //are "IsSized" and "IsSold" the same?
            if (products.get(i).isSized != isSized || products.get(i).isSoldByDosage != isSold)
                return false;

            //are sizes compatible?
            List<ProductSize> sizes2 = products.get(i).getSizes();
            // Sizes are compared by count and then by name, ignoring order and ids. For example,
            // S,M against M,S passes, while S,M against S,L fails on L.
            if (productSizes == null || sizes2 == null || productSizes.size() != sizes2.size())
                return false;

            for (ProductSize size:productSizes){
                if (!existSizeInList(size, sizes2))
                    return false;
            }
        }

        return true;
    }

    private boolean existSizeInList(ProductSize productSize, List<ProductSize> sizes){
        for (ProductSize sizeInList:sizes){
            // String.equals makes the name match exact and case-sensitive, and getName() must not
            // return null for any size in the first list.
            if (productSize.getName().equals(sizeInList.getName()))
                return true;
        }
        return false;
    }

    //region Costs Management

    private void loadCosts(){
        try {
            // All products are assumed to share a family, so the first one picks the family. The
            // service call returns at once, and the costs arrive later in onProductsCostsLoaded.
            // With no family found, no costs are requested and onCostsLoaded never fires.
            if (!products.isEmpty()){
                Product product = products.get(0); //all have the same familyId
                Family family = daoFamily.getProductFamily(product.productId);
                if (family != null)
                    productsService.loadProductsCosts(family.familyId);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Two passes fill in costs. Each cost is first matched to its product by productId and placed
     * on sizes by assignCostToProduct. costCalculator then assigns costs across all products. Only
     * after both passes are the ranges built, because they read size.cost.
     */
    @Override
    public void onProductsCostsLoaded(List<Cost> costs) {
        //search compatible costs for each size
        for (Cost cost:costs)
            for (Product product:products)
                if (cost.productId == product.productId)
                    assignCostToProduct(cost, product);

        //search compatible costs for each product
        costCalculator.assignCostsToProducts(products, costs, true);

        //calculate ranges
        calculateCostRanges();
        // Margin and percentage ranges need both cost and price, so they follow the cost range.
        // That pass also gives cost-less first-product sizes a zero Cost to hold the range text.
        calculateMarginRanges();
        calculatePercentageRanges();

        if (listener != null)
            listener.onCostsLoaded();
    }

    @Override
    public void onIsSoldSaved() {
    }

    //compatible costs search for sizes
    private void assignCostToProduct(Cost cost, Product product){
        //not sold by dosage: the cost goes to its own size; sold by dosage: the reference size cost is spread to all sizes
        if (!product.isSized || !product.isSoldByDosage) {
            // Non-sized or non-dosage products take a cost only on the size whose id matches. The
            // flags are cleared because the value came from the server and is not an edit. The
            // return stops at the first match.
            for (ProductSize size : product.getSizes())
                if (cost.productSizeId == size.productSizeId) {
                    cost.setNew(false);
                    cost.setModified(false);
                    size.cost = cost;
                    return;
                }
        }else{
            // Sold by dosage: only a cost that belongs to the cost/stock reference size is used.
            // Costs of other sizes are ignored here, since every size's cost is derived from the
            // reference one.
            boolean costSizeReferenceFounded = false;
            ProductSize costStockReferenceProductSize = null;
            for (ProductSize size : product.getSizes())
                if (cost.productSizeId == size.productSizeId) {
                    if (size.isCostStockReference) {
                        costSizeReferenceFounded = true;
                        costStockReferenceProductSize = size;
                    }
                }

            if (costSizeReferenceFounded) { //only do this if the cost is from the ref size
                for (ProductSize productSize : product.getSizes()) {
                    // product.assignCostByDosage derives each size's cost from the reference size
                    // and this cost. The flags are reset afterwards so that derived values do not
                    // count as user edits.
                    product.assignCostByDosage(productSize, costStockReferenceProductSize, cost);

                    productSize.cost.setModified(false);
                    productSize.cost.setNew(false);
                }
            }

        }

    }
    //endregion

    //region Margins Management
    public void setSelectedSizes(List<ProductSize> selectedSizes){
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to that
        // list change the selection.
        this.selectedSizes = selectedSizes;
    }

    /**
     * Wraps the size in a new one-element list, so getSelectedProductSize will then return it.
     */
    public void setSelectedSize(ProductSize size){
        this.selectedSizes = new ArrayList<>();
        this.selectedSizes.add(size);
    }

    /**
     * Returns a size only when exactly one is selected. A multi-selection yields null, which turns
     * the barcode, product-barcode and rename methods into no-ops.
     */
    public ProductSize getSelectedProductSize(){
        if (this.selectedSizes != null && this.selectedSizes.size() == 1)
            return this.selectedSizes.get(0);

        return null;
    }

    public void setIsSold(boolean isSold){
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            // Each selected size's name is looked up in every product, so one change reaches the
            // same-named size across the whole set. Each matched size is marked modified for
            // saving.
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName())){
                            destinationSize.isSold = isSold;
                            destinationSize.setModified(true);
                        }
        }
    }

    public void setIsPurchased(boolean isPurchased){
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName())){
                            // The cost/stock reference size stays purchased whatever value is
                            // passed. Other matched sizes take the given value.
                            destinationSize.isPurchased = (destinationSize.isCostStockReference ? true : isPurchased);
                            destinationSize.setModified(true);
                        }
        }
    }

    public void setTare(BigDecimal tare){
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName())){
                            destinationSize.tare = tare;
                            destinationSize.setModified(true);
                        }
        }
    }

    public void setPrice(BigDecimal price){
        // Negative prices are refused only under the Portugal or Angola configuration. The
        // "IncorrectPrice" message goes to the listener, and no price or range is touched. Zero is
        // accepted.
        if ((configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName()) && (destinationSize.measuringUnitId == originSize.measuringUnitId) && destinationSize.price != null){
                            destinationSize.price.setPrice(price);
                            destinationSize.price.setModified(true);
                        }

        }

        // Price changes move the price, margin and percentage ranges, so all three are rebuilt
        // from the first product's sizes.
        calculatePricesRanges();
        calculateMarginRanges();
        calculatePercentageRanges();
    }

    /**
     * Matches by name only and marks the Price modified. No range is recalculated because none of
     * the ranges reads the discount.
     */
    public void setDiscount(BigDecimal discount){
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName()) && destinationSize.price != null){
                            destinationSize.price.setDiscount(discount);
                            destinationSize.price.setModified(true);
                        }

        }
    }

    public void setCost(BigDecimal cost){
        // The first product decides the mode. In dosage mode the given cost is spread over every
        // size by measure, even when nothing is selected. Otherwise the same amount is copied to
        // the selected names, and a null selection does nothing.
        if (products.get(0).isSoldByDosage) {
            setProductsSizesByDosageCost(cost);
        } else {
            if (selectedSizes != null) {
                setProductsSizesCost(cost);
            }
        }
    }

    /**
     * Turns the entered cost into a cost per unit of format measure and rescales it to every size.
     * For example, a cost of 3 on a size with formatMeasure 0.5 gives 6 per unit of measure. With
     * several selected sizes, the loop leaves the last one's factor and measure in effect.
     */
    private void setProductsSizesByDosageCost(BigDecimal cost){
        BigDecimal formatMeasure = BigDecimal.ZERO;
        BigDecimal measuringFactor = null;
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes) {
                measuringFactor = originSize.measuringUnitFactor;
                formatMeasure = cost.divide(originSize.formatMeasure, 10, RoundingMode.HALF_UP);
                // The selected size gets the raw cost here, and then the recalculation below
                // rewrites every size of every product, using the last selected size as reference.
                setSizeCost(originSize, cost);
            }
        }else{
            // With no selection, the first cost/stock reference size found across the products
            // supplies the measure. If there is none, formatMeasure stays zero and the factor
            // stays null, so every size ends at cost 0.
            ProductSize costStockReferenceSize = getCostStockReferenceSize();
            if (costStockReferenceSize != null){
                measuringFactor = costStockReferenceSize.measuringUnitFactor;
                formatMeasure = cost.divide(costStockReferenceSize.formatMeasure, 10, RoundingMode.HALF_UP);
            }
        }

        calculateProductSizeCostsUsingReferenceFormat(formatMeasure, measuringFactor);
    }

    private ProductSize getCostStockReferenceSize() {
        for (Product product:products)
            for (ProductSize destinationSize:product.getSizes())
                if (destinationSize.isCostStockReference)
                    return destinationSize;
        return null;
    }

    private void calculateProductSizeCostsUsingReferenceFormat(BigDecimal formatMeasure, BigDecimal measuringFactor) {
        for (Product product : products)
            for (ProductSize destinationSize : product.getSizes()) {
                // A null or zero reference factor would make the division below fail, so every
                // size gets cost 0 instead.
                if (measuringFactor == null || measuringFactor.compareTo(BigDecimal.ZERO) == 0) {
                    setSizeCost(destinationSize, BigDecimal.ZERO);
                } else {
                    // cost = perMeasure × size.formatMeasure ÷ referenceFactor ×
                    // size.measuringUnitFactor. For example, 6 per measure, reference factor 1,
                    // and a size with formatMeasure 250 and factor 0.001 gives 6 × 250 ÷ 1 × 0.001
                    // = 1.5. Dividing keeps 10 decimals, and setSizeCost rounds the result.
                    BigDecimal realPrice = formatMeasure.multiply(destinationSize.formatMeasure);
                    realPrice = realPrice.divide(measuringFactor, 10, RoundingMode.HALF_UP);
                    realPrice = realPrice.multiply(destinationSize.measuringUnitFactor);

                    setSizeCost(destinationSize, realPrice);
                }
            }
    }

    /**
     * The stored cost is rounded to 2 decimals HALF_UP, so 1.505 becomes 1.51. An existing Cost is
     * marked modified. A missing one is created and marked only as new, with this size's product
     * and size ids.
     */
    private void setSizeCost(ProductSize destinationSize, BigDecimal cost) {
        if (destinationSize.cost != null) {
            destinationSize.cost.setLastCost(cost.setScale(2, RoundingMode.HALF_UP));
            destinationSize.cost.setModified(true);
        } else {
            Cost newCost = new Cost();
            newCost.setNew(true);
            newCost.productId = destinationSize.productId;
            newCost.productSizeId = destinationSize.productSizeId;
            newCost.setLastCost(cost.setScale(2, RoundingMode.HALF_UP));
            destinationSize.cost = newCost;
        }
    }

    /**
     * Copies the same amount, with no unit conversion, to every same-named size in every product.
     * Ranges are not rebuilt here.
     */
    private void setProductsSizesCost(BigDecimal cost){
        for (ProductSize originSize:selectedSizes)
            for (Product product:products)
                for (ProductSize destinationSize:product.getSizes())
                    if (destinationSize.getName().equals(originSize.getName())){
                        setSizeCost(destinationSize, cost);
                    }
    }

    /**
     * Margin here is an absolute amount added to the size's last cost. For example, cost 2.40 and
     * margin 1.10 give a price of 3.50. A size without a cost counts as cost 0, so its price
     * becomes the margin itself.
     */
    public void setMargin(BigDecimal margin){
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName()) && destinationSize.price != null){
                            BigDecimal cost = getSizeCost(destinationSize);

                            BigDecimal price = cost.add(margin);
                            destinationSize.price.setPrice(price);
                            destinationSize.price.setModified(true);
                        }

        }

        calculatePricesRanges();
        calculateMarginRanges();
        calculatePercentageRanges();
    }

    private BigDecimal getSizeCost(ProductSize destinationSize){
        BigDecimal cost = BigDecimal.ZERO;
        if (destinationSize != null && destinationSize.cost != null)
            cost = destinationSize.cost.getLastCost();

        return cost;
    }

    public void setMarginPercentage(BigDecimal percentage){
        if (selectedSizes != null && !selectedSizes.isEmpty())            {
            for (ProductSize originSize:selectedSizes)
                for (Product product:products)
                    for (ProductSize destinationSize:product.getSizes())
                        if (destinationSize.getName().equals(originSize.getName()) && destinationSize.price != null){
                            // price = cost ÷ (1 − pct/100), done in double. For example, cost 6
                            // and 25% give 6 ÷ 0.75 = 8. Capping at 99.9999 keeps the divisor
                            // positive, so cost 6 then gives 6,000,000. Sizes with zero cost keep
                            // their price.
                            double averageCost = getSizeCost(destinationSize).doubleValue();
                            double marginPercentage = percentage.doubleValue();
                            BigDecimal price;
                            if (marginPercentage >= 100) marginPercentage = 99.9999;
                            if (averageCost != 0){
                                double price2 = (1 - (marginPercentage / 100)) / averageCost;
                                price2 = 1 / price2;
                                // Rounds to one decimal more than the default currency uses. With
                                // a 2-decimal currency the price is stored with 3 decimals, for
                                // example 8.000.
                                int decimalCount = configuration.getDefaultCurrency().decimalCount + 1;
                                price = new BigDecimal(price2).setScale(decimalCount, RoundingMode.HALF_UP);

                                destinationSize.price.setPrice(price);
                                destinationSize.price.setModified(true);
                            }
                        }

        }

        calculatePricesRanges();
        calculateMarginRanges();
        calculatePercentageRanges();
    }
    //endregion

    //Adds the given sizes to every product, after its last size
    public void addSizesToProducts(List<Size> sizes){
        // The local list is the same instance as the field, returned by getProducts.
        List<Product> products = getProducts();
        for (Product product:products){
            // Positions continue after each product's highest one. For example, a max of 3 and two
            // new sizes give positions 4 and 5. Each product draws its own temporary id, so the
            // same size name gets different negative ids in different products.
            int position = product.getMaxSizePosition() + 1; //starting from the last one
            for (Size size:sizes){
                String sizeName = size.getName();
                // Names longer than 30 characters are cut to their first 30.
                if (sizeName.length() > 30) sizeName = sizeName.substring(0, 30);

                ProductSize productSize = new ProductSize();
                productSize.setNew(true);
                productSize.productSizeId = getNewId();
                productSize.productId = product.productId;
                productSize.position = position;
                productSize.setName(sizeName);

                Price price = new Price();
                price.setNew(true);
                price.priceListId = priceList.priceListId;
                price.productId = product.productId;
                price.productSizeId = productSize.productSizeId;
                // A new size starts with the product's own price amount in the current price list.
                // save later copies that amount into the other price lists.
                price.setPrice(product.getPriceAmount());
                productSize.price = price;

                product.getSizes().add(productSize);
                product.setModified(true);

                position++;
            }
        }
    }

    //adds a size with the given name to the product if it does not have it yet
    public void addSizeToProduct(Product product, String size){
        // Nothing happens for a null product or for a name the product already has.
        if (product == null || product.existsSize(size)) return;
        if (size.length() > 30) size = size.substring(0, 30);

        ProductSize productSize = new ProductSize();
        productSize.setNew(true);
        productSize.productSizeId = getNewId();
        productSize.productId = product.productId;
        productSize.position = product.getMaxSizePosition() + 1; //starting from the last one
        productSize.setName(size);
        productSize.discontinued = false;
        productSize.visibility = (short)0;

        product.getSizes().add(productSize);

        //in case it has more than one size, it is sized
        if (product.getSizes().size() > 1 && !product.isSized) {
            product.isSized = true;
            product.setModified(true);
        } else if (product.getSizes().size() == 1 && product.isSized) { //if it has only 1
            //it is not sized
            product.isSized = false;
            product.isSoldByDosage = false;
            product.measuringUnitId = 1; //units
            product.setModified(true);
        }

        // The Price is only marked new, which is enough for hasChangesToSave and save to pick it
        // up.
        Price price = new Price();
        price.priceListId = priceList.priceListId;
        price.productId = product.productId;
        price.productSizeId = productSize.productSizeId;
        price.setPrice(product.getPriceAmount());
        price.setNew(true);
        productSize.price = price;
    }

    /**
     * Only the product flags and measuring unit change. Existing sizes are untouched, and stock is
     * no longer kept per size.
     */
    public void setFormatsToAllProducts(MeasuringFormat measuringFormat){
        for (Product product:products){
            product.isSized = true;
            product.isSoldByDosage = true;
            product.measuringUnitId = measuringFormat.measuringUnitId;
            product.measuringFamilyId = measuringFormat.measuringFamilyId;
            product.setMeasuringUnitName(measuringFormat.getMeasuringUnitName());
            product.stockBySize = false;
            product.setModified(true);
        }
    }

    public void convertProductsToSizes(List<Size> sizes){
        for (Product product:products){
            // Removes only the first size and records its id, so saveInLocalDatabase deletes it.
            // New temporary sizes are then built for the given names through addSizesToProducts. A
            // product with more sizes keeps the others.
            ProductSize currentProductSize = product.getSizes().get(0); // As it has no sizes at this point, it most have 1 "temporary" size
            product.getDeletedSizes().add(currentProductSize.productSizeId);
            product.getSizes().remove(currentProductSize);
            product.isSized = true;
            product.isSoldByDosage = false;
            product.measuringUnitId = 1; //units
            product.setModified(true);
        }

        addSizesToProducts(sizes);
    }

    /**
     * Each format becomes a size on every product, except the reference format, which is matched
     * by measuringFormatId. A null reference adds them all. Costs are then spread from the
     * reference size's cost.
     */
    public void addFormatsToProducts(List<MeasuringFormat> measuringFormatsList, MeasuringFormat referenceFormat){
        for (Product product:products){
            int position = product.getMaxSizePosition() + 1; //starting from the last one
            for (MeasuringFormat measuringFormat:measuringFormatsList){
                if (referenceFormat == null || measuringFormat.measuringFormatId != referenceFormat.measuringFormatId){
                    String sizeName = measuringFormat.getName();
                    if (sizeName.length() > 30) sizeName = sizeName.substring(0, 30);

                    ProductSize productSize = new ProductSize();
                    productSize.setNew(true);
                    productSize.productSizeId = getNewId();
                    productSize.productId = product.productId;
                    productSize.position = position;
                    productSize.setName(sizeName);
                    productSize.measuringFormatId = measuringFormat.measuringFormatId;
                    productSize.formatMeasure = measuringFormat.measure;
                    productSize.measuringUnitId = measuringFormat.measuringUnitId;
                    productSize.measuringUnitName = measuringFormat.measuringUnitName;
                    productSize.measuringUnitFactor = new BigDecimal(measuringFormat.measuringUnitFactor);
                    // Non-dosage products mark each new format size as both sold and purchased.
                    // Dosage products take both flags from the format.
                    if (!product.isSoldByDosage) { // if is not sold by dosage, then this the product is not sized, and has IsSold=true always.
                        productSize.isSold = true;
                        productSize.isPurchased = true;
                    } else {
                        productSize.isSold = measuringFormat.isSaleFormat;
                        productSize.isPurchased = measuringFormat.isPurchaseFormat;
                    }
                    productSize.isCostStockReference = false;

                    Price price = new Price();
                    price.setNew(true);
                    price.priceListId = priceList.priceListId;
                    price.productId = product.productId;
                    price.productSizeId = productSize.productSizeId;
                    price.setPrice(product.getPriceAmount());
                    productSize.price = price;

                    product.getSizes().add(productSize);

                    if (product.getSizes().size() > 1) { //in case it has more than one size, it is sized
                        product.isSized = true;
                    }
                    product.setModified(true);

                    position++;
                }
            }

            // The first cost/stock reference size in this product is used. Without one, or without
            // a cost on it, costs are not recalculated for this product.
            ProductSize costStockReferenceSize = null;
            for (ProductSize destinationSize:product.getSizes())
                if (destinationSize.isCostStockReference) {
                    costStockReferenceSize = destinationSize;
                    break;
                }

            if (costStockReferenceSize != null && costStockReferenceSize.cost != null){
                BigDecimal cost = costStockReferenceSize.cost.getLastCost();
                // setCost works on all products and on the current selection, so it runs once for
                // each product that has a reference cost. In dosage mode with nothing selected it
                // falls back to the reference size.
                setCost(cost);
            }
        }
    }

    //region Managing Ranges (costs, margins, etc)
    private void calculateCostRanges(){
        // For each first-product size, finds the lowest and highest last cost among same-named
        // sizes of the other products. A matching size without a cost counts as 0, and products
        // without that name add nothing. For example, costs 1.20, 1.50 and 1.20 give min 1.20 and
        // max 1.50.
        if (!products.isEmpty()){
            Product product0 = products.get(0);
            for (ProductSize productSize:product0.getSizes()){
                BigDecimal minCost = BigDecimal.ZERO;
                BigDecimal maxCost = BigDecimal.ZERO;

                if (productSize.cost != null){
                    minCost = productSize.cost.getLastCost();
                    maxCost = minCost;
                }else
                    createNewSizeCost(productSize);

                for (int i=0; i < products.size(); i++){
                    // Skips the first product by identity, since its value already seeded min and
                    // max.
                    if (product0 == products.get(i)) continue;
                    List<ProductSize> sizes = products.get(i).getSizes();
                    for (ProductSize productSize2:sizes){
                        if (productSize.getName().equals(productSize2.getName())){
                            BigDecimal value = productSize2.cost != null? productSize2.cost.getLastCost() : BigDecimal.ZERO;
                            if (minCost.compareTo(value) > 0) minCost = value;
                            if (maxCost.compareTo(value) < 0) maxCost = value;
                            break;
                        }
                    }
                }

                // Equal bounds mean every product shares the value, so no range text is shown.
                if (minCost.compareTo(maxCost) == 0){
                    productSize.cost.lastCostRange = null;
                }else{
                    int decimalDigits = configuration.getDefaultCurrency().decimalCount;
                    // The numeric bounds are stored only when they differ. The text joins both
                    // amounts, formatted with the currency's decimals, using "..".
                    productSize.cost.minLastCost = minCost;
                    productSize.cost.maxLastCost = maxCost;
                    productSize.cost.lastCostRange = DecimalUtils.getAmountAsString(minCost, decimalDigits, true);
                    productSize.cost.lastCostRange += ".." + DecimalUtils.getAmountAsString(maxCost, decimalDigits, true);
                }
            }
        }
    }

    private void createNewSizeCost(ProductSize productSize){
        Cost sizeCost = new Cost();
        sizeCost.setNew(true);
        sizeCost.productId = productSize.productId;
        sizeCost.productSizeId = productSize.productSizeId;
        sizeCost.setLastCost(BigDecimal.ZERO);
        productSize.cost = sizeCost;
    }

    private void calculateMarginRanges(){
        if (!products.isEmpty()) {
            List<ProductSize> sizes = products.get(0).getSizes();
            for (ProductSize productSize : sizes) {
                BigDecimal minValue = BigDecimal.ZERO;
                BigDecimal maxValue = BigDecimal.ZERO;

                // Margin is price minus last cost. If either is missing, the range starts at 0 and
                // the size gets a new zero Cost to hold the range text.
                if (productSize.cost != null && productSize.price != null) {
                    minValue = productSize.price.getPrice().subtract(productSize.cost.getLastCost());
                    maxValue = minValue;
                }else
                    createNewSizeCost(productSize);

                for (int i = 0; i < products.size(); i++) {
                    if (products.get(0) == products.get(i)) continue;
                    List<ProductSize> sizes2 = products.get(i).getSizes();
                    for (ProductSize productSize2 : sizes2) {
                        // Unlike the cost range, sizes in other products that lack a cost or a
                        // price are skipped rather than counted as 0.
                        if (productSize.getName().equals(productSize2.getName()) && productSize2.cost != null && productSize2.price != null) {
                            BigDecimal value = productSize2.price.getPrice().subtract(productSize2.cost.getLastCost());

                            if (minValue.compareTo(value) > 0) minValue = value;
                            if (maxValue.compareTo(value) < 0) maxValue = value;
                            break;
                        }
                    }
                }

                if (minValue.compareTo(maxValue) == 0) {
                    productSize.cost.marginRange = null;
                } else {
                    int decimalDigits = configuration.getDefaultCurrency().decimalCount;
                    productSize.cost.marginRange = DecimalUtils.getAmountAsString(minValue, decimalDigits, true);
                    productSize.cost.marginRange += ".." + DecimalUtils.getAmountAsString(maxValue, decimalDigits, true);
                }
            }
        }
    }

    private void calculatePercentageRanges(){
        if (!products.isEmpty()){
            List<ProductSize> sizes = products.get(0).getSizes();
            for (ProductSize productSize: sizes){
                BigDecimal minValue = BigDecimal.ZERO;
                BigDecimal maxValue = BigDecimal.ZERO;

                if (productSize.cost != null && productSize.price != null){
                    // The percentage comes from Cost.getMarginPercentage on the size's price,
                    // taken as a double and wrapped in a BigDecimal.
                    minValue = BigDecimal.valueOf(productSize.cost.getMarginPercentage(productSize.price.getPrice()));
                    maxValue = minValue;
                }else
                    createNewSizeCost(productSize);

                for (int i=0; i< products.size(); i++){
                    if (products.get(0) == products.get(i)) continue;
                    List<ProductSize> sizes2 = products.get(i).getSizes();
                    for (ProductSize productSize2: sizes2){
                        if (productSize.getName().equals(productSize2.getName()) && productSize2.cost != null && productSize2.price != null) {
                            BigDecimal value = BigDecimal.valueOf(productSize2.cost.getMarginPercentage(productSize2.price.getPrice()));

                            if (minValue.compareTo(value) > 0) minValue = value;
                            if (maxValue.compareTo(value) < 0) maxValue = value;
                            break;
                        }
                    }
                }

                if (minValue.compareTo(maxValue) == 0){
                    productSize.cost.marginPercentageRange = null;
                }else{
                    // Percentages are shown with one decimal and a trailing " %".
                    productSize.cost.marginPercentageRange = DecimalUtils.getAmountAsString(minValue, 1, true);
                    productSize.cost.marginPercentageRange += ".." + DecimalUtils.getAmountAsString(maxValue, 1, true);
                    productSize.cost.marginPercentageRange += " %";
                }
            }
        }
    }

    private void calculatePricesRanges(){
        if (!products.isEmpty()){
            List<ProductSize> sizes = products.get(0).getSizes();
            for (ProductSize productSize:sizes){
                // Min and max are seeded from the first product's price and offer price, or from 0
                // when the size has no Price.
                BigDecimal minValue = productSize.price != null? productSize.price.getPrice() : BigDecimal.ZERO;
                BigDecimal maxValue = productSize.price != null? productSize.price.getPrice() : BigDecimal.ZERO;
                BigDecimal minValueOffer = productSize.price != null? productSize.price.getOfferPrice() : BigDecimal.ZERO;
                BigDecimal maxValueOffer = productSize.price != null? productSize.price.getOfferPrice() : BigDecimal.ZERO;

                // A single product has no other products to compare with, so both range texts are
                // cleared and the loop below is skipped.
                if (products.size() == 1){
                    productSize.priceRange = null;
                    productSize.offerPriceRange = null;
                    continue; //a single product has no ranges
                }

                for (int i=0; i< products.size(); i++){
                    if (products.get(0) == products.get(i)) continue;
                    List<ProductSize> sizes2 = products.get(i).getSizes();
                    for (ProductSize productSize2:sizes2){
                        if (productSize.getName().equals(productSize2.getName())) {
                            if (productSize2.price != null && productSize2.price.getPrice().compareTo(minValue) < 0) minValue = productSize2.price.getPrice();
                            if (productSize2.price != null && productSize2.price.getPrice().compareTo(maxValue) > 0) maxValue = productSize2.price.getPrice();
                            if (productSize2.price != null && productSize2.price.getOfferPrice().compareTo(minValueOffer) < 0) minValueOffer = productSize2.price.getOfferPrice();
                            if (productSize2.price != null && productSize2.price.getOfferPrice().compareTo(maxValueOffer) > 0) maxValueOffer = productSize2.price.getOfferPrice();
                        }

                        // The range texts are rewritten on every inner iteration. The last write,
                        // after the final size of the final product, reflects the min and max over
                        // all products.
                        int decimalDigits = configuration.getDefaultCurrency().decimalCount;

                        //to avoid creating price range
                        if (minValue.compareTo(maxValue) == 0){
                            productSize.priceRange = null;
                        }else{
                            productSize.priceRange = DecimalUtils.getAmountAsString(minValue, decimalDigits, true);
                            productSize.priceRange += ".." + DecimalUtils.getAmountAsString(maxValue, decimalDigits, true);
                        }

                        //to avoid creating price of offer range
                        if (minValueOffer.compareTo(maxValueOffer) == 0){
                            productSize.offerPriceRange = null;
                        }else{
                            productSize.offerPriceRange = DecimalUtils.getAmountAsString(minValueOffer, decimalDigits, true);
                            productSize.offerPriceRange += ".." + DecimalUtils.getAmountAsString(maxValueOffer, decimalDigits, true);
                        }
                    }
                }
            }
        }
    }
    //endregion

    public boolean assignFormatToProductSize(MeasuringFormat measuringFormat){
        //only add format to the size if the format is not already assigned to another size
        List<ProductSize> sizes = products.get(0).getSizes();
        for (ProductSize size:sizes)
            if (size.getName().equals(measuringFormat.getName()))
                return false;

        // With no single selected size, nothing is renamed, but true is still returned.
        String selectedProductSize = null;
        if (getSelectedProductSize() != null) selectedProductSize = getSelectedProductSize().getName();

        if (selectedProductSize != null) {
            for (Product product : products) {
                for (ProductSize size : product.getSizes())
                    if (size.getName().equals(selectedProductSize)) {
                        // Every product's size with the old name gets the format's name and
                        // measure data. The break stops after the first match in each product.
                        // Later name-based setters then match the new name.
                        size.setName(measuringFormat.name);
                        size.formatMeasure = measuringFormat.measure;
                        size.measuringFormatId = measuringFormat.measuringFormatId;
                        size.measuringUnitId = measuringFormat.measuringUnitId;
                        size.measuringUnitName = measuringFormat.measuringUnitName;
                        if (product.isSoldByDosage){
                            size.isPurchased = measuringFormat.isPurchaseFormat;
                            size.isSold = measuringFormat.isSaleFormat;
                        } else{
                            size.isPurchased = true;
                            size.isSold = true;
                        }
                        size.setModified(true);
                        break;
                    }
            }
        }

        return true;
    }

    /**
     * Shared by sizes and barcodes, so every temporary id in this editor is unique and negative.
     */
    private int getNewId() {
        newId--;
        return newId;
    }

    //region barcodes management
    public void setCurrentBarCode(BarCode barCode){
        this.currentBarCode = barCode;
    }

    public void setCurrentBarCodeValue(String barCodeValue){
        // An empty or null value reports "BarCodeInvalid" and leaves the current barcode
        // unchanged.
        if (barCodeValue == null || barCodeValue.isEmpty()){
            sendException(new Exception(MsgCloud.getMessage("BarCodeInvalid")));
            return;
        }

        if (barCodeValue.length() > 50)
            barCodeValue = barCodeValue.substring(0, 50);

        // isExistingBarCode reports its own error, so a duplicate just leaves the barcode as it
        // was. That check also calls getSelectedProductSize(), which needs exactly one selected
        // size.
        if (!isExistingBarCode(barCodeValue)){
            currentBarCode.setBarCode(barCodeValue);
            currentBarCode.setModified(true);
            sendBarCodesChanged(true);
        }
    }

    public void setCurrentBarCodeList(List<BarCode> barCodes){
        this.currentBarCodeList = barCodes;
    }

    /**
     * Barcodes are blanked and marked modified rather than removed from their sizes.
     * saveInLocalDatabase deletes a modified blank barcode by id and skips inserting a new blank
     * one.
     */
    public void deleteBarCodes(List<BarCode> barCodes){
        if (barCodes == null || barCodes.isEmpty()) return;
        for (BarCode barCode:barCodes){
            barCode.setBarCode("");
            barCode.setModified(true);
            //empty barcodes are deleted when the changes are saved
        }
        sendBarCodesChanged(true);
    }

    /**
     * Needs exactly one selected size. Values are cut to 50 characters and checked for duplicates
     * before a new barcode with a temporary id is added to that size.
     */
    public void newBarCode(String barCodeValue){
        if (getSelectedProductSize() != null){
            if (barCodeValue == null || barCodeValue.isEmpty()){
                sendException(new Exception(MsgCloud.getMessage("BarCodeInvalid")));
                return;
            }
            if (barCodeValue.length() > 50)
                barCodeValue = barCodeValue.substring(0, 50);

            if (!isExistingBarCode(barCodeValue)) {
                BarCode newBarCode = new BarCode();
                newBarCode.setNew(true);
                newBarCode.barCodeId = getNewId();
                newBarCode.productSizeId = getSelectedProductSize().productSizeId;
                newBarCode.setBarCode(barCodeValue);

                getSelectedProductSize().getBarCodes().add(newBarCode);
                sendBarCodesChanged(true);
            }
        }
    }

    /**
     * A null or empty value clears the size's product barcode with no duplicate check. The first
     * product is also marked modified, so save includes it even when the selected size belongs to
     * another product.
     */
    public boolean setProductBarcode(String productBarCode){
        if (getSelectedProductSize() != null){
            if (productBarCode != null && !productBarCode.isEmpty()){
                if (isExistingBarCode(productBarCode)) //if it exists, do nothing.
                    return false;
            }
            ProductSize ps = getSelectedProductSize();
            ps.productBarCode = productBarCode;
            products.get(0).setModified(true);
            ps.setModified(true);
            return true;
        }else
            return false;
    }

    /**
     * Renames only the selected size, with no truncation. Same-named sizes in the other products
     * keep the old name, so name matching between products no longer pairs them.
     */
    public void changeProductSizeName(String name){
        if (getSelectedProductSize() != null){
            getSelectedProductSize().setName(name);
            getSelectedProductSize().setModified(true);
        }
    }

    /**
     * Checks if barcode is already assigned to another product.
     * In case it is, it sends an error.
     */
    private boolean isExistingBarCode(String barCode){
        // Checks run in order: the selected size's own barcodes, then the two database lookups
        // that exclude this size id, then the barcodes of every product in memory. The first hit
        // reports "BarcodeAlreadyExists", naming the product where one is known, and returns true.
        try {
            //is barcode repeated in this product?
            if (getSelectedProductSize().existsBarCode(barCode)) {
                sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                return true;
            }
            //is barcode repeated on another product?
            boolean found = daoBarCode.existsBarcodeInAnotherProductSize(barCode, getSelectedProductSize().productSizeId);
            if (!found) found = daoBarCode.existsProductBarcodeInAnotherProductSize(barCode, getSelectedProductSize().productSizeId);
            if (!found) {
                //is barcode repeated on another product? (when editing several products in parallel)
                for (Product product:products)
                    for (ProductSize size:product.getSizes())
                        for (BarCode barCode1:size.getBarCodes())
                            if (barCode1.getBarCode().equals(barCode)) {
                                sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                                return true;
                            }
            } else {
                Product product = daoProduct.getProductByBarCode(barCode);
                if (product != null)
                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                else
                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                return true;
            }
        } catch (Exception ex) {
            // Any failure also counts as existing, so the caller drops the change instead of
            // applying an unchecked code.
            sendException(ex);
            return true;
        }

        return false;
    }

    public void setBarCodeUnits(BigDecimal units){
        if (currentBarCode != null && units != null){
            // Only positive unit counts are applied. When the current barcode belongs to
            // currentBarCodeList, every barcode in that list gets the units. Otherwise only the
            // current one does. currentBarCodeList must be set first, or contains throws.
            if (units.compareTo(BigDecimal.ZERO) > 0){

                if (!currentBarCodeList.contains(currentBarCode)){
                    currentBarCode.setDefaultUnits(units);
                    currentBarCode.setModified(true);
                }else{
                    for (BarCode barCode:currentBarCodeList){
                        barCode.setDefaultUnits(units);
                        barCode.setModified(true);
                    }
                }
                // Passes false, unlike the other barcode changes, which pass true.
                sendBarCodesChanged(false);
            }
        }
    }
    //endregion

    //region Save methods
    public boolean hasChangesToSave(){
        // True as soon as any product reports changes or any size has a new or modified Price.
        for (Product product:products) {
            if (product.hasChanges())
                return true;

            for (ProductSize size : product.getSizes()) {
                if (size.price != null) {
                    if (size.price.isNew() || size.price.isModified())
                        return true;
                }
            }
        }

        return false;
    }

    public void save(){
        try{
            modifiedProducts.clear();
            modifiedPrices.clear();

            for (Product product : products) {
                // A changed product has its modifier groups rebuilt on every size and flagged, so
                // the cloud save carries them with the product.
                if (product.hasChanges()) {
                    modifiedProducts.add(product);

                    //set modifierGroup positions
                    assignModifierGroupsToSizes(product);
                    product.isModifierGroupsModified = true;
                }
                for (ProductSize size : product.getSizes()) {
                    // Every new or modified price of the current list is queued, whether or not
                    // its product changed.
                    if (size.price != null && (size.price.isNew() || size.price.isModified())) {
                        modifiedPrices.add(size.price);
                    }
                    // A new size also needs a price in every other price list. Each one copies the
                    // current list's amount and is queued as new. The new size must therefore
                    // already have a Price. The price lists are read from the database once per
                    // new size.
                    if(size.isNew()) {
                        for (PriceList pricelist : getPriceListsInShop()) {
                            //not for the current price list as we already have it
                            if (pricelist.priceListId !=  priceList.priceListId) {
                                Price price = new Price();
                                price.priceListId = pricelist.priceListId;
                                price.productId = product.productId;
                                price.productSizeId = size.productSizeId;
                                price.setPrice(size.price.getPrice());
                                price.setNew(true);
                                modifiedPrices.add(price);
                            }
                        }
                    }
                }
            }

            // The cloud call returns before the save completes, and the result arrives in
            // onProductsAndPricesSaved. With nothing queued, the listener is told at once and no
            // local write runs.
            if (!modifiedProducts.isEmpty() || !modifiedPrices.isEmpty())
                productsService.saveProductsAndPrices(modifiedProducts, deletedProducts, modifiedPrices);
            else
                sendProductsSaved();

        }catch (Exception ex){
            sendException(ex);
        }
    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> ids) {
        // Temporary ids are swapped for server ids before anything is written locally, so local
        // rows and later cloud calls use the permanent ids.
        for (Identifier identifier: ids){

            switch (identifier.tableCode){
                case 812: //product sizes
                    assignNewProductSizeId(identifier.oldId, identifier.newId);
                    break;
                case 813: //barcodes
                    assignNewBarCodeId(identifier.oldId, identifier.newId);
                    break;
            }

        }
        //The changes were updated in the Cloud, this saves the changes to the local Database in the Shop
        saveInLocalDatabase();
    }

    /**
     * Carries the new id to everything that refers to the size: its price, its cost, its barcodes,
     * and the queued prices for other lists, which are not attached to the size. The break ends
     * the search in that product once the size is found.
     */
    private void assignNewProductSizeId(int oldId, int newId){
        for (Product product:products) {
            for (ProductSize productSize : product.getSizes()) {
                if (productSize.productSizeId == oldId) {
                    productSize.productSizeId = newId;
                    if (productSize.price != null)
                        productSize.price.productSizeId = newId;
                    if (productSize.cost != null)
                        productSize.cost.productSizeId = newId;
                    for (BarCode bc:productSize.getBarCodes())
                        bc.productSizeId = newId;

                    break;
                }
            }
        }

        //change it in the list of prices to be modified
        for (Price price:modifiedPrices)
            if (price.productSizeId == oldId)
                price.productSizeId = newId;
    }

    private void assignNewBarCodeId(int oldId, int newId){
        for (Product product:products) {
            for (ProductSize productSize : product.getSizes()) {
                for (BarCode barCode:productSize.getBarCodes()){
                    if (barCode.barCodeId == oldId){
                        barCode.barCodeId = newId;
                        // Barcode temporary ids come from the shared counter and are unique, so
                        // the search ends at the first match.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds each size's modifier-group links from the product's list. Positions start at 1 in
     * list order and are shared by all sizes, and null entries are skipped without using a
     * position. For example, G1, null, G2 on two sizes give four links with positions 1, 1, 2, 2.
     */
    public void assignModifierGroupsToSizes(Product product) {
        // prepare the product to insert new grups
        for (ProductSize sizes : product.getSizes()) {
            sizes.getProductModifiersGroups().clear();
        }
        // create the new list and add it to the product
        int position = 1;
        for(ModifierGroup modifierGroup: product.modifierGrouplist) {
            if(modifierGroup != null){
                for(ProductSize sizes: product.getSizes()) {
                    ProductModifiersGroup productModifiersGroup = new ProductModifiersGroup();
                    productModifiersGroup.productSizeId = sizes.productSizeId;
                    productModifiersGroup.modifiersGroupId = modifierGroup.modifiersGroupId;
                    productModifiersGroup.position = position;
                    productModifiersGroup.minSelectionCount = modifierGroup.getMinSelection();
                    productModifiersGroup.maxSelectionCount = modifierGroup.getMaxSelection();
                    productModifiersGroup.autoSelection = modifierGroup.autoSelection;
                    productModifiersGroup.setModified(true);
                    sizes.getProductModifiersGroups().add(productModifiersGroup);
                }
                position++;
            }
        }
    }

    /**
     * Builds the same flat list of links as assignModifierGroupsToSizes but returns it instead of
     * attaching it. Each size's own list is left empty afterwards.
     */
    public List<ProductModifiersGroup> getProductModifierGroups(Product product) {
        // prepare the product to insert new grups
        for (ProductSize sizes : product.getSizes()) {
            sizes.getProductModifiersGroups().clear();
        }
        // create the new list
        int position = 1;
        List<ProductModifiersGroup> allProductModifiersGroups = new ArrayList<>();
        for(ModifierGroup modifierGroup: product.modifierGrouplist) {
            if(modifierGroup != null){
                for(ProductSize sizes: product.getSizes()) {
                    ProductModifiersGroup productModifiersGroup = new ProductModifiersGroup();
                    productModifiersGroup.productSizeId = sizes.productSizeId;
                    productModifiersGroup.modifiersGroupId = modifierGroup.modifiersGroupId;
                    productModifiersGroup.position = position;
                    productModifiersGroup.minSelectionCount = modifierGroup.getMinSelection();
                    productModifiersGroup.maxSelectionCount = modifierGroup.getMaxSelection();
                    productModifiersGroup.autoSelection = modifierGroup.autoSelection;

                    allProductModifiersGroups.add(productModifiersGroup);
                }
                position++;
            }
        }
        return allProductModifiersGroups;
    }

    /**
     * Runs after the cloud save. For each changed product it updates the product, deletes recorded
     * sizes, and inserts or updates new and modified sizes with their barcodes. It then writes
     * modifier groups for every product, upserts the queued prices, and clears the queues.
     */
    private void saveInLocalDatabase(){
        try {

            for (Product product:products) {
                if (product.hasChanges()){
                    if (product.isModified())
                        daoProduct.updateProduct(product);

                    //deleted
                    for (Integer deletedSizeId:product.getDeletedSizes())
                        daoProduct.deleteProductSize(deletedSizeId);
                    // Deleted ids are cleared once written, so the next save does not delete them
                    // again.
                    product.getDeletedSizes().clear();

                    for (ProductSize productSize:product.getSizes()){

                        if (productSize.isNew() || productSize.isModified()) { //new ones and modified ones
                            if (productSize.isNew())
                                daoProduct.insertProductSize(productSize);
                            else if (productSize.isModified())
                                daoProduct.updateProductSize(productSize);

                            daoBarCode.updateBarCode(productSize);

                            //saves productSizeBarCodes
                            for (BarCode barCode : productSize.getBarCodes()){
                                //when creates the barcode in a different product
                                if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
                                    daoBarCode.deleteBarCode(barCode.getBarCode());

                                //when barcode repeated, assigns it to the current product, deleting repeated from other product
                                daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                                if (barCode.isNew()) {
                                    // Blank new barcodes are not inserted. A modified barcode left
                                    // blank by deleteBarCodes is deleted by id.
                                    if (!barCode.getBarCode().trim().isEmpty())
                                        daoBarCode.insertBarCode(barCode);
                                } else if (barCode.isModified()) {
                                    if (!barCode.getBarCode().trim().isEmpty())
                                        daoBarCode.updateBarCode(barCode);
                                    else
                                        daoBarCode.deleteBarCode(barCode.barCodeId);
                                }

                                barCode.setNew(false);
                                barCode.setModified(false);
                            }
                        }
                        // Every size of a changed product has its flags reset, including sizes
                        // that were not written.
                        productSize.setNew(false);
                        productSize.setModified(false);
                    }
                }

                //save modifierGroups list
                List<ProductModifiersGroup> productModifiersGroupList = getProductModifierGroups(product);
                daoProduct.updateProductModifiersGroup(product.productId, productModifiersGroupList);

                product.isModifierGroupsModified = false;
                product.setNew(false);
                product.setModified(false);
            }

            //Prices:
            for (Price price:modifiedPrices) {
                // Prices are upserted: an existing key (price list, product, size) is updated,
                // otherwise a row is inserted. That covers both edited prices and the copies
                // created for other price lists.
                if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId))
                    daoPrices.updatePrice(price);
                else {
                    daoPrices.insertPrice(price);
                }

                price.setNew(false);
                price.setModified(false);
            }

            modifiedPrices.clear();
            modifiedProducts.clear();
            sendProductsSaved();

        }catch (Exception ex){
            // Goes to the listener directly, the same way sendException does.
            if (listener != null)
                listener.onException(ex);
        }
    }
    //endregion

    public void setProductNotSoldByDosage(){
        // Only stockBySize and the measuring unit change. isSoldByDosage and the sizes are left as
        // they are.
        for (Product product:products){
            product.stockBySize = true;
            product.measuringUnitId = 1;
            product.setModified(true);
        }
    }

    /**
     * Sizes are matched by name across all products. Sizes that already exist have their ids
     * recorded for deletion, while new ones are just dropped. They are collected first and removed
     * afterwards so the size list is not changed while it is being iterated.
     */
    public void deleteSizes(List<ProductSize> selectedSizes){
        if (selectedSizes == null || selectedSizes.isEmpty()) return;

        List<ProductSize> sizesToRemove = new ArrayList<>();
        for (Product product: products){
            sizesToRemove.clear();
            for (ProductSize selectedProductSize:selectedSizes){ //sizes selected to be deleted
                for (ProductSize databaseSize:product.getSizes()){ //database sizes
                    if (databaseSize.getName().equals(selectedProductSize.getName())){
                        if (!databaseSize.isNew()) { //a "new" is just assigned
                            product.getDeletedSizes().add(databaseSize.productSizeId);
                            product.setModified(true);
                        }
                        sizesToRemove.add(databaseSize);
                    }
                }
            }

            for (ProductSize productSize: sizesToRemove){
                product.getSizes().remove(productSize);
            }

            // A product must keep at least one size, so an empty one gets an unnamed size.
            // addSizeToProduct then clears isSized.
            if (product.getSizes().isEmpty()){
                addSizeToProduct(product, "");
            }
        }
    }

    /**
     * Removes the sizes that are not in the size table.
     * The removed sizes that already existed are marked as deleted in the product.
     */
    public void clearSizes(SizeTable sizes){
        // Existing sizes whose names are missing from the table are recorded as deleted. New sizes
        // not in the table are kept.
        for (Product product: products){
            for (ProductSize databaseSize:product.getSizes()){
                Size size = sizes.getSizeByName(databaseSize.getName());
                if (!databaseSize.isNew() && size == null){
                    product.getDeletedSizes().add(databaseSize.productSizeId);
                    product.setModified(true);
                }
            }

            // Removes every size whose id is in the deleted list, including ids recorded earlier
            // by other methods.
            for (int productSizeId: product.getDeletedSizes()){
                ProductSize ps = product.getSizeById(productSizeId);
                product.getSizes().remove(ps);
            }
        }
    }

    /**
     * These getters return 0 when the Price or Cost object, or its amount, is missing, so callers
     * never get null.
     */
    public BigDecimal getPriceFromSize(ProductSize productSize){
        BigDecimal price = BigDecimal.ZERO;
        if (productSize.price != null)
            if (productSize.price.getPrice() != null)
                price = productSize.price.getPrice();

        return price;
    }

    public BigDecimal getDiscountFromSize(ProductSize productSize){
        BigDecimal discount = BigDecimal.ZERO;
        if (productSize.price != null)
            if (productSize.price.getDiscount() != null)
                discount = productSize.price.getDiscount();

        return discount;
    }

    public BigDecimal getLastCostFromSize(ProductSize productSize){
        BigDecimal lastCost = BigDecimal.ZERO;
        if (productSize.cost != null)
            if (productSize.cost.getLastCost() != null)
                lastCost = productSize.cost.getLastCost();

        return lastCost;
    }

    /**
     * The margin is computed on priceWithoutTaxes, while range texts and setMargin work on price.
     */
    public BigDecimal getMarginFromSize(ProductSize productSize){
        BigDecimal margin = BigDecimal.ZERO;
        if (productSize != null && productSize.cost != null && productSize.price != null && productSize.priceWithoutTaxes != null)
            margin = productSize.cost.getMarginAmount(productSize.priceWithoutTaxes);

        return margin;
    }

    public BigDecimal getMarginPercentageFromSize(ProductSize productSize) {
        BigDecimal percentage = BigDecimal.ZERO;
        if (productSize != null && productSize.cost != null && productSize.price != null && productSize.priceWithoutTaxes != null){
            double value = productSize.cost.getMarginPercentage(productSize.priceWithoutTaxes);
            // new BigDecimal(double) keeps the full binary expansion of the double, unrounded.
            percentage = new BigDecimal(value);
        }
        return percentage;
    }

    public boolean selectedSizesHasPriceRange(){
        // True only when a first selected size exists and has a non-empty price range, meaning the
        // products differ in that size's price.
        return selectedSizes == null || selectedSizes.isEmpty() || selectedSizes.get(0).priceRange == null || selectedSizes.get(0).priceRange.isEmpty()? false : true;
    }

    public boolean isEditingMultipleSizes(){
        if (selectedSizes != null && selectedSizes.size() > 1)
            return true;

        return false;
    }

    /**
     * Returns null after reporting the exception.
     */
    private List<PriceList> getPriceListsInShop(){
        List<PriceList> priceLists = null;
        try {
            priceLists = daoPrices.getAllPriceList();
        } catch (Exception ex) {
            sendException(ex);
        }
        return priceLists;
    }

    //Calling the method in the listener:
    @Override
    public void onError(String msg, StackTraceElement[] stackTrace, ServiceErrorType value, String extraInfo) {
        // Only the message is passed on. The stack trace, error type and extra info are dropped.
        sendException(new Exception(msg));
    }

    private void sendException(Exception ex){
        // Every listener notification checks for null, so the editor works without a listener and
        // events are then silently dropped.
        if (listener != null)
            listener.onException(ex);
    }

    private void sendProductsNotCompatibles(){
        if (listener != null)
            listener.onProductsNotCompatibles();
    }

    private void sendProductsSaved(){
        if (listener != null)
            listener.onProductsSaved();
    }

    private void sendBarCodesChanged(boolean sendEndEditBarCodeList){
        if (listener != null)
            listener.onBarCodeListChanged(sendEndEditBarCodeList);
    }


}
