/*
 * Keeps an in-memory working set of one family's products for an editing screen. It loads products
 * and their sizes, prices, bar codes, taxes, situations, modifier groups and seller groups from
 * the local DAOs, and lets the caller edit either the current product or a multi-selection. Saving
 * goes first to the central server and then to the local database. New rows get negative temporary
 * ids, which onProductsAndPricesSaved swaps for the ids the server returns before
 * saveInLocalDatabase writes them. Results and errors reach the caller only through
 * OnProductBuilderListener, and costs and price deletions come back asynchronously through the
 * ProductsService callbacks this class implements.
 */
package icg.android.database.models.product.old;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.product.ChargeDiscountService;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.TableInfo;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.ChargeDiscountInfo;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * The selection state decides what every setCurrent... method edits, so callers must set it before
 * calling those setters. That state is currentProduct, currentProductList, currentProductSize and
 * currentBarCode, together with their lists.
 */
public class ProductBuilder implements OnProductsServiceListener {

    /**
     * Created in initialize, so it is null until initialize has run. loadProducts, deletePrice and
     * saveProducts all call it.
     */
    private ProductsService productService;
    /**
     * Created in initialize together with productService. It is used only by
     * updateCurrentChargeDiscountValue to push values to the central server.
     */
    private ChargeDiscountService chargeDiscountService;
    private IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoFamily daoFamily;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;
    private final DaoTranslation daoTranslation;
    private final DaoModifier daoModifier;
    private final DaoChargeDiscount daoChargeDiscount;
    private final CostCalculator costCalculator;
    /**
     * Counter shared by the temporary ids of products, sizes, bar codes and references. getNewId
     * pre-decrements it, so the first id handed out is -2, then -3, and so on. clear() never
     * resets it, so the ids stay distinct for the builder's lifetime.
     */
    private int newId = -1;
    private int familyId;
    private int shopLanguageId;
    /**
     * The loaded family's products. loadProducts replaces this list, and the assign* helpers and
     * id-remapping methods search it linearly.
     */
    private List<Product> products;
    /**
     * Products sent in the last saveProducts call. They are kept so onProductsAndPricesSaved can
     * restore their images; saveInLocalDatabase clears the list afterwards.
     */
    private final List<Product> modifiedProducts = new ArrayList<>();
    /**
     * Images taken out of products whose image was not changed, keyed by productId, so they are
     * not uploaded. They are put back in onProductsAndPricesSaved, or at the start of the next
     * saveProducts.
     */
    private final HashMap<Integer, byte[]> imagesNotSend = new HashMap<>();
    /**
     * Ids of already-saved products removed with deleteProduct; new products never go here. The
     * list is cleared by clear() and after the local deletion in saveInLocalDatabase.
     */
    private final List<Integer> deletedProducts;
    /**
     * Filled by getPriceListsInShop on its first successful read and reused after that.
     */
    private List<PriceList> priceListsInShop;
    private List<ChargeDiscount> chargeDiscountList; // Modificaciones y descuentos de precios
    private Family currentFamily;
    private Product currentProduct;
    /**
     * The multi-selection, owned by this class and refilled by copying. When it contains
     * currentProduct, product-level setters apply to every product in it; otherwise they apply to
     * currentProduct alone.
     */
    private final List<Product> currentProductList;
    private ProductSize currentProductSize;
    /**
     * Size counterpart of currentProductList. The size-level setters fan out to it when it
     * contains currentProductSize.
     */
    private final List<ProductSize> currentProductSizeList;
    private BarCode currentBarCode;
    /**
     * Bar code counterpart of the selection lists. Only setCurrentBarCodeUnits fans out over it.
     */
    private final List<BarCode> currentBarCodeList;
    /**
     * Prices to send centrally and then store locally. This includes prices created for the shop's
     * other price lists, which are not attached to any size.
     */
    private final List<Price> modifiedPrices;
    /**
     * The price list whose prices are loaded and edited. Together with isTaxIncluded it is passed
     * to CostCalculator, and new Price objects are created in this list.
     */
    private int priceListId;
    private boolean isTaxIncluded;
    public ChargeDiscount currentChargeDiscount; // Modificación o descuento de precios seleccionado

    private int productDepositSizeId; //Para consultar los datos de stock por el depósito donde se encuentra el producto.
    /**
     * Guards initialize so the services and the default price list are set up only once.
     */
    private boolean initialized = false;

    private OnProductBuilderListener listener;

    /**
     * All results and errors go through this single listener. With no listener set, every
     * notification and exception is dropped.
     */
    public void setOnProductBuilderListener(OnProductBuilderListener builderListener) {
        this.listener = builderListener;
    }

    /**
     * Initializes at once only when the configuration already has a shop. Otherwise initialize
     * must be called before loadProducts, deletePrice, saveProducts or anything that reads the
     * shop.
     */
    @Inject
    public ProductBuilder(IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily,
                          DaoTax daoTax, DaoBarCode daoBarCode, DaoPrices daoPrices, DaoTranslation daoTranslation, DaoModifier daoModifier,
                          DaoChargeDiscount daoChargeDiscount, CostCalculator costCalculator) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoFamily = daoFamily;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;
        this.daoTranslation = daoTranslation;
        this.daoModifier = daoModifier;
        this.daoChargeDiscount = daoChargeDiscount;
        this.costCalculator = costCalculator;

        // These collections are created once here; the final ones are only cleared and refilled
        // later, never replaced.
        this.products = new ArrayList<>();
        this.deletedProducts = new ArrayList<>();
        this.currentProductList = new ArrayList<>();
        this.currentProductSizeList = new ArrayList<>();
        this.currentBarCodeList = new ArrayList<>();
        this.modifiedPrices = new ArrayList<>();

        if (configuration.getShop() != null) {
            initialize(configuration);
        }
    }


    /**
     * The configuration reference is replaced on every call. The shop language, default price list
     * and both services are read only on the first call, so later calls do not pick up a changed
     * default price list.
     */
    public void initialize(IConfiguration configuration) {
        this.configuration = configuration;

        if (!initialized) {
            if (configuration.getShop() != null) {
                shopLanguageId = configuration.getShop().languageId;
            }

            if (configuration.getDefaultPriceList() != null) {
                priceListId = configuration.getDefaultPriceList().priceListId;
                isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            }

            // Both services receive the same local configuration for their connections.
            LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

            productService = new ProductsService(localConfiguration);
            productService.setOnProductsServiceListener(this);

            chargeDiscountService = new ChargeDiscountService();
            chargeDiscountService.setConnectionParams(localConfiguration);

            this.initialized = true;
        }
    }

    /**
     * Must be set before loadProducts or assignChargesDiscountsToProducts for charge/discount info
     * to be built. The list is kept by reference, and setCurrentChargeDiscount searches it.
     */
    public void setChargeDiscountList(List<ChargeDiscount> chargeDiscountList) {
        this.chargeDiscountList = chargeDiscountList;
    }

    /**
     * Looks up the current product's stored value for the selected charge or discount, using that
     * ChargeDiscount's productSizeId. That is the key assignChargesDiscountsToProducts stores as
     * chargeDiscountId. Returns 0 when either selection is missing.
     */
    public double getCurrentChargeDiscountValue() {
        if (currentChargeDiscount != null && currentProduct != null) {
            return currentProduct.getChargeDiscountInfoList().getValue(currentChargeDiscount.productSizeId);
        } else {
            return 0.;
        }
    }

    /**
     * The update runs on a background thread, so the listener callbacks below arrive off the
     * calling thread. currentProduct, currentProductList and currentChargeDiscount are read when
     * this method is called, and the thread works on those values. The in-memory value is changed first, then
     * the central value, then the local one.
     */
    public void updateCurrentChargeDiscountValue(final double value) {
        if (currentProduct == null || currentChargeDiscount == null)
            return;

        // The selection is captured here and the list is copied, so selection changes made on the
        // calling thread after this call do not alter what the worker updates.
        final Product selectedProduct = currentProduct;
        final ChargeDiscount selectedChargeDiscount = currentChargeDiscount;
        final List<Product> selectedProducts = new ArrayList<>(currentProductList);
        // Single-product mode applies when the current product is not part of the multi-selection,
        // the same rule the setCurrent... methods use. For example, selection [A, B] with current
        // C updates only C.
        final boolean isSingleProduct = !currentProductList.contains(currentProduct);

        new Thread(new Runnable() {
            @Override
            public void run() {
                IntegerList productIdList = new IntegerList();

                //Actualiza el valor del descuento/modificador para el producto en local y en central.
                if (isSingleProduct) {
                    // For one product, a failure in the local DAO is only printed and the listener
                    // still gets onProductChanged. The central call has already been made by then.
                    selectedProduct.getChargeDiscountInfoList().updateValue(selectedChargeDiscount, value);
                    productIdList.getList().add(selectedProduct.productId);
                    chargeDiscountService.setChargeDiscountValue(productIdList, selectedChargeDiscount.productSizeId, value);
                    try {
                        daoChargeDiscount.setChargeDiscountValue(productIdList, selectedChargeDiscount.productSizeId, value);
                    } catch (Exception ex) {
                        System.out.println("HIOPOS > Exception :" + ex.getMessage());
                    }
                    sendProductChanged(selectedProduct);

                } else {
                    // All selected products share one id list, so the central and local calls each
                    // run once for the whole selection. A local failure is reported through
                    // sendException before onProductSetChanged.
                    for (Product product : selectedProducts) {
                        product.getChargeDiscountInfoList().updateValue(selectedChargeDiscount, value);
                        productIdList.getList().add(product.productId);
                    }
                    chargeDiscountService.setChargeDiscountValue(productIdList, selectedChargeDiscount.productSizeId, value);
                    try {
                        daoChargeDiscount.setChargeDiscountValue(productIdList, selectedChargeDiscount.productSizeId, value);
                    } catch (Exception ex) {
                        sendException(ex);
                    }

                    sendProductsChanged(selectedProducts);
                }
            }
        }).start();
    }

    /**
     * Pre-decrement: starting from -1 it yields -2, -3 and so on. onProductsAndPricesSaved later
     * maps each of these old ids to the id the server assigned.
     */
    private int getNewId() {
        return --newId;
    }

    /**
     * Drops the loaded products, the current product, the product selection and the pending
     * deletions, so unsaved edits and deletions are lost. The size and bar code selections are
     * left untouched.
     */
    private void clear() {
        products.clear();
        currentProduct = null;
        currentProductList.clear();
        deletedProducts.clear();
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Linear search of the loaded family. Returns null when absent, including for products already
     * removed by deleteProduct.
     */
    public Product getProductById(int productId) {
        for (Product product : products) {
            if (product.productId == productId) {
                return product;
            }
        }

        return null;
    }

    /**
     * setFamily must run first so familyId is updated and the old state cleared before
     * loadProducts reads the new family.
     */
    public void loadFamily(Family family) {
        setFamily(family);
        loadProducts(this.familyId);
    }

    /**
     * Clears before switching, so any unsaved changes in the previous family are discarded rather
     * than carried over.
     */
    public void setFamily(Family family) {
        clear();

        this.currentFamily = family;
        this.familyId = family.familyId;
    }

    public Family getCurrentFamily() {
        return currentFamily;
    }

    /**
     * Makes sure the family of the given product is the one loaded, then notifies the listener
     * with onProductsLoaded. A DAO failure is reported through sendException.
     */
    public void loadFamilyFromProduct(int productId) {
        try {
            Family family = daoFamily.getProductFamily(productId);

            // A product without a family is shown under a placeholder family with id 0 and the
            // localized no-family name.
            if (family == null) //Si no tiene familia, se envía como familia, la categoría "Sin familia"
                family = new Family(0, MsgCloud.getMessage("NoFamily"), 0);

            // Reloads only when the family differs from the loaded one. For the same family it
            // just re-sends the current list, so in-memory edits survive.
            if (family.familyId != this.familyId) { //leer la familia de este producto
                loadFamily(family);
            } else {  //es la familia del producto que tiene en edición ahora
                sendProductsLoaded();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Returns the same field as getCurrentFamily.
     */
    public Family getCurrentfamily() {
        return currentFamily;
    }

    /**
     * The order of the steps matters. Products come first, then references and sizes are attached
     * by productId. Prices and bar codes are attached next, matched through each product's sizes
     * by productSizeId, so they would find nothing if the sizes were not attached yet.
     */
    public void loadProducts(int familyId) {
        try {
            // Replaces the product list outright, so previous in-memory edits are discarded.
            // productDepositSizeId is 0 until setProductDeposit sets it.
            products = daoFamily.getProductsByFamily(familyId, productDepositSizeId, 1);

            // Inicializa el estado de los productos cargados
            for (Product product : products) {

                // Rows loaded from the database start clean, so hasChanges() reflects only later
                // edits.
                product.setNew(false);
                product.setModified(false);

                product.isFamilyModified = false;
                product.imageModified = false;
                product.isPositionModified = false;
                product.saleTaxModified = false;
                product.purchaseTaxModified = false;
                product.takeAwayTaxModified = false;
                product.situationsModified = false;
            }

            List<Reference> references = daoFamily.getReferencesByFamily(familyId);

            for (Reference reference : references) {
                assignReferenceToProduct(reference);
            }

            List<ProductSize> productSizes = daoFamily.getProductSizesByFamily(products);

            for (ProductSize productSize : productSizes) {
                assignSizeToProduct(productSize);
            }

            // Prices are read only for this.priceListId; switching lists afterwards goes through
            // setPriceList.
            List<Price> prices = daoPrices.getProductPricesByFamily(products, this.priceListId, false);

            for (Price price : prices) {
                assignPriceToProduct(price);
            }

            List<BarCode> barCodes = daoFamily.getBarCodesByFamily(familyId);

            for (BarCode barCode : barCodes)
                assignBarCodeToProduct(barCode);

            // Impuestos
            List<ProductTax> productTaxes = daoTax.getProductTaxesByFamily(familyId, this.configuration.getShop().regionId);

            for (ProductTax productTax : productTaxes)
                assignTaxesToProduct(productTax);

            List<ProductSituation> situations = daoFamily.getSituationsByFamily(familyId);

            for (ProductSituation productSituation : situations)
                assignSituationToProduct(productSituation);

            List<ModifierGroup> modifierGroups = daoFamily.getModifierGroupsByFamily(familyId);

            for (ModifierGroup productModifierGroup : modifierGroups)
                assignModifiersToProduct(productModifierGroup);

            List<SellerGroup> sellerGroups = daoFamily.getSellerGroupsByFamily(familyId);

            for (SellerGroup productSellerGroup : sellerGroups)
                assignSellerGroupsToProduct(productSellerGroup);

            //getCosts from central Server (async)
            productService.loadProductsCosts(familyId, products);

            //calculates Modificaciones y Descuentos
            assignChargesDiscountsToProducts(products);

            if (listener != null) {
                listener.onProductsLoaded(products);
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Rereads the current family from the database, discarding unsaved in-memory edits.
     */
    public void reloadProducts() {
        loadProducts(this.familyId);
    }

    /**
     * Assigns costs to the list the service hands back, which is the list that was passed to
     * loadProductsCosts. If products was replaced by a later load, the new list is not touched.
     * Null costs send no notification.
     */
    @Override
    public void onProductsCostsLoaded(int requestId, List<Cost> costs, List<Product> products) {
        if (costs != null) {
            costCalculator.assignCostsToProducts(products, costs, isTaxIncluded);
            sendCostsLoaded();
        }
    }


    /**
     * For every size of the current product, scans the selected products for sizes with the same
     * name and builds min..max text for the price and the offer price. The bounds are seeded from
     * the current product's size, or zero when it has no price. Example: current M at 3 and
     * another selected M at 5 give bounds 3 and 5. priceRange then holds both amounts, formatted
     * with the currency decimals and joined by "..". Equal bounds store null.
     */
    private void calculatePricesRanges() {
        if (currentProduct != null & currentProductList != null) {
            for (ProductSize size : currentProduct.getSizes()) {

                if (!currentProductList.isEmpty()) {

                    BigDecimal minPrice = size.price != null ? size.price.getPrice() : BigDecimal.ZERO;
                    BigDecimal maxPrice = size.price != null ? size.price.getPrice() : BigDecimal.ZERO;
                    BigDecimal minOfferPrice = size.price != null ? size.price.getOfferPrice() : BigDecimal.ZERO;
                    BigDecimal maxOfferPrice = size.price != null ? size.price.getOfferPrice() : BigDecimal.ZERO;

                    for (Product product : currentProductList) {
                        for (ProductSize currentProductSize : product.getSizes()) {

                            if (currentProductSize.getName().equals(size.getName())) {

                                if (currentProductSize.price != null && currentProductSize.price.getPrice().compareTo(minPrice) < 0) {
                                    minPrice = currentProductSize.price.getPrice();
                                }
                                if (currentProductSize.price != null && currentProductSize.price.getPrice().compareTo(maxPrice) > 0) {
                                    maxPrice = currentProductSize.price.getPrice();
                                }

                                if (currentProductSize.price != null && currentProductSize.price.getOfferPrice().compareTo(minOfferPrice) < 0) {
                                    minOfferPrice = currentProductSize.price.getOfferPrice();
                                }
                                if (currentProductSize.price != null && currentProductSize.price.getOfferPrice().compareTo(maxOfferPrice) > 0) {
                                    maxOfferPrice = currentProductSize.price.getOfferPrice();
                                }
                            }

                            // The range strings are rewritten for each size visited in the inner
                            // loop, so the stored text reflects the bounds after the last product
                            // scanned.
                            int decimalCount = configuration.getDefaultCurrency().decimalCount;

                            if (minPrice.compareTo(maxPrice) == 0){
                                size.priceRange = null;
                            }else{
                                size.priceRange = DecimalUtils.getAmountAsString(minPrice, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxPrice, decimalCount, true);
                            }

                            if (minOfferPrice.compareTo(maxOfferPrice)==0){
                                size.offerPriceRange = null;
                            }else{
                                size.offerPriceRange = DecimalUtils.getAmountAsString(minOfferPrice, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxOfferPrice, decimalCount, true);
                            }
                        }
                    }

                } else {

                    size.priceRange = null;
                    size.offerPriceRange = null;
                }
            }
        }
    }

    /**
     * Attaches the price to the first size, across all products, with the same productSizeId and
     * marks it clean. The labeled break stops both loops at that match. A price with no matching
     * size is dropped.
     */
    private void assignPriceToProduct(Price price) {
        loop:
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                if (price.productSizeId == size.productSizeId) {
                    price.setNew(false);
                    price.setModified(false);

                    size.price = price;
                    break loop;
                }
            }
        }
    }

    /**
     * Appends the size to its product in the order the DAO returned them. Sizes of products not in
     * the list are ignored.
     */
    private void assignSizeToProduct(ProductSize size) {
        for (Product product : products) {
            if (product.productId == size.productId) {
                size.setModified(false);
                size.setNew(false);
                product.getSizes().add(size);
                break;
            }
        }
    }

    /**
     * A product holds one reference, so a later reference for the same product replaces the
     * earlier one.
     */
    private void assignReferenceToProduct(Reference reference) {
        for (Product product : products) {
            if (product.productId == reference.productId) {
                reference.setNew(false);
                reference.setModified(false);
                product.reference = reference;
                break;
            }
        }
    }

    /**
     * Bar codes go to the size with the same productSizeId, and a size can collect several.
     */
    private void assignBarCodeToProduct(BarCode barCode) {
        loop:
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                if (barCode.productSizeId == size.productSizeId) {
                    barCode.setNew(false);
                    barCode.setModified(false);

                    size.getBarCodes().add(barCode);
                    break loop;
                }
            }
        }
    }

    /**
     * Sorts each tax into the sale, purchase or take-away list by its type. A tax whose type is
     * not 1, 2 or 3 matches its product but is stored in none of the lists.
     */
    private void assignTaxesToProduct(ProductTax tax) {
        for (Product product : products) {
            if (product.productId == tax.productId) {
                tax.setNew(false);
                tax.setModified(false);

                // 1: venta, 2: compra, 3: para llevar
                switch (tax.type) {
                    case 1:
                        product.getSaleTax().add(tax);
                        break;
                    case 2:
                        product.getPurchaseTax().add(tax);
                        break;
                    case 3:
                        product.getTakeAwayTax().add(tax);
                        break;
                }
                break;
            }
        }
    }

    // Calcula el valor de modificador o descuento que tiene asignado cada producto actualmente de la posible lista de modificadores o descuentos que hay en el local.
    // Se asigna a una lista de información de cargos y descuentos que lleva todos los modificadores y descuentos que se tienen posibles en el sistema
    public void assignChargesDiscountsToProducts(List<Product> products) {
        // Rebuilds each product's info list from scratch, one entry per ChargeDiscount of the
        // shop, in chargeDiscountList order. A null or empty list leaves every product's info
        // untouched.
        if (chargeDiscountList != null && !chargeDiscountList.isEmpty()) {

            for (Product product : products) {
                product.getChargeDiscountInfoList().clear();

                for (ChargeDiscount chargeDiscount : chargeDiscountList) {
                    ChargeDiscountInfo chargeDiscountInfo = new ChargeDiscountInfo();

                    chargeDiscountInfo.chargeDiscountId = chargeDiscount.productSizeId;
                    // Type id 2 marks a percentage; any other type is stored as non-percentage.
                    chargeDiscountInfo.isPercentage = (chargeDiscount.chargeDiscountTypeId == 2);
                    chargeDiscountInfo.allProducts = chargeDiscount.allProducts;
                    chargeDiscountInfo.chargeValue = chargeDiscount.value;
                    try {
                        // productValue is the product's own stored value for that charge or
                        // discount. A read failure leaves it null instead of aborting the whole
                        // rebuild.
                        chargeDiscountInfo.productValue = daoChargeDiscount.getChargeValueOfProduct(chargeDiscountInfo.chargeDiscountId, product.productId);
                    } catch (Exception ex) {
                        chargeDiscountInfo.productValue = null;
                    }

                    product.getChargeDiscountInfoList().add(chargeDiscountInfo);
                }
            }
        }
    }

    /**
     * There is no break here, so every product with that id receives the situation.
     */
    private void assignSituationToProduct(ProductSituation situation) {
        for (Product product : products) {
            if (product.productId == situation.productId)
                product.getSituations().add(situation);
        }
    }

    /**
     * The group is marked clean once and then handed to each product with the matching id through
     * assignModifierGroup.
     */
    private void assignModifiersToProduct(ModifierGroup group) {
        group.setModified(false);
        group.setNew(false);
        for (Product product : products) {
            if (product.productId == group.productId)
                product.assignModifierGroup(group);
        }
    }

    /**
     * Adds the same SellerGroup object to every product with that id.
     */
    private void assignSellerGroupsToProduct(SellerGroup sellerGroup) {
        for (Product product : products) {
            if (product.productId == sellerGroup.productId)
                product.getSellerGroups().add(sellerGroup);
        }
    }

    // Cambio de tarifa
    public void setPriceList(int priceListId, boolean isTaxIncluded) {
        // Switches the active price list without reloading the products. Prices are cleared and
        // reloaded for the family and the new list. Existing costs are then re-applied, so the
        // derived cost and margin values follow the new list's tax-included flag.
        this.priceListId = priceListId;
        this.isTaxIncluded = isTaxIncluded;

        try {

            // Clearing first means sizes with no price in the new list end up with a null price
            // instead of keeping the old list's price.
            clearPrices();

            // Asigna el nuevo precio del producto
            List<Price> prices = daoPrices.getProductPricesByFamily(familyId, this.priceListId);

            for (Price price : prices) {
                assignPriceToProduct(price);
            }

            // calcula coste y margen para la nueva tarifa
            List<Cost> costs = new ArrayList<>();

            //Primero obtiene los costes de todos los productos
            for (Product product : products) {
                for (ProductSize size : product.getSizes()) {
                    if (size.cost != null) {
                        costs.add(size.cost);
                    }
                }
            }

            costCalculator.assignCostsToProducts(products, costs, isTaxIncluded);

            sendProductsChanged(products);
            // false tells the listener that size values changed but no size was added.
            sendSizeListChanged(false);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public int getPriceListId() {
        return priceListId;
    }


    /**
     * Used only by setPriceList before it loads the new prices.
     */
    private void clearPrices() {

        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                productSize.price = null;
            }
        }
    }

    /**
     * Stores the deposit's first size id, or 0 when it has none or the read fails. It then reloads
     * so stock data follows the new deposit, which also discards unsaved edits.
     */
    public void setProductDeposit(int productDepositId) {
        this.productDepositSizeId = this.getFirstProductSizeId(productDepositId);
        this.reloadProducts();
    }

    /**
     * Reads the sizes returned for depositId and takes the first one. Returns 0 when none are
     * found or the read throws, and a throw is also reported.
     */
    private int getFirstProductSizeId(int depositId) {
        try {
            List<ProductSize> sizes = daoProduct.getProductSizes(depositId);

            if (sizes != null && !sizes.isEmpty()) {
                return sizes.get(0).productSizeId;
            }

        } catch (Exception ex) {
            sendException(ex);
        }

        return 0;
    }

    /**
     * Only requests the central deletion; the in-memory and local removal happen in
     * onPriceDeleted. currentProduct must be set here and should still be the same product when
     * the callback arrives.
     */
    public void deletePrice() {
        productService.deletePrice(currentProduct.productId, getPriceListId());
    }

    /**
     * Removes the price from every size of currentProduct, then deletes the local rows for the
     * active price list and notifies the listener. It uses currentProduct and priceListId as they
     * are when the callback runs.
     */
    @Override
    public void onPriceDeleted() {
        for (ProductSize productSize : currentProduct.getSizes())
            productSize.price = null;

        try {
            daoPrices.deletePriceFromPriceList(getPriceListId(), currentProduct.productId);

            sendPriceDeleted();
        } catch (Exception ex) {
            sendException(ex);
        }
    }


    // Añadir producto
    public Product addProduct(String productName, boolean sized) {
        // Creates a product without an image; sized only sets the flag, and the product still
        // starts with one size.
        return addProduct(productName, null, sized);
    }

    /**
     * Creates an unsized product carrying the given image.
     */
    public Product addProduct(String productName, byte[] productImage) {
        return addProduct(productName, productImage, false);
    }

    /**
     * Builds a new product with one default size and a zero price in the current price list, adds
     * it to the loaded family, makes it the current product and fires onNewProduct. The product
     * and its size each take one temporary id; on a fresh builder these are -2 and -3.
     */
    private Product addProduct(String productName, byte[] productImage, boolean sized) {
        Product product = new Product();
        product.setNew(true);
        // Set to true so saveProducts keeps the image in the upload instead of putting it aside in
        // imagesNotSend.
        product.imageModified  = true;

        product.productId = getNewId();
        product.productType = 1;
        product.setName(productName);
        product.isSized = sized;
        product.sizeTableId = null;

        product.isMenu = false;
        product.isSold = true;
        product.isPurchased = true;
        product.backgroundcolor = 0xFF3059A6;
        product.useStock = true;
        product.stockBySize = true;
        product.isDiscontinued = false;
        product.image = productImage;
        product.family = currentFamily;

        // A zero amount, so the default size's price below also starts at zero.
        product.setPriceAmount(BigDecimal.ZERO);

        ProductSize size = new ProductSize();
        size.setNew(true);
        size.productSizeId = getNewId();
        size.productId = product.productId;
        size.position = 0;
        size.visibility = 0;
        size.discontinued = false;

        product.getSizes().add(size);

        products.add(product);

        // The price is created in the active list and marked new. On save, saveProducts also
        // creates copies of it for the shop's other price lists, because the product is new.
        size.price = createNewPrice(this.priceListId, product.productId, size.productSizeId, product.getPriceAmount());
        currentProduct = product;
        sendOnNewProduct(product);

        return product;
    }

    private void sendOnNewProduct(Product newProduct){
        if (listener != null){
            listener.onNewProduct(newProduct);
        }
    }

    /**
     * Appends one size per given Size at positions 0, 1, 2 and so on in list order, counting from
     * 0 regardless of the sizes the product already has. Each gets a new price equal to the
     * product's price amount in the current list, and names longer than 30 characters keep their
     * first 30. isSized is not changed and no listener is called.
     */
    public void addSizesToProduct(Product product, List<Size> sizes) {
        int sizePosition = 0;
        for (Size size : sizes) {
            String sizeName = size.getName();
            if (sizeName.length() > 30) {
                sizeName = sizeName.substring(0, 30);
            }

            ProductSize productSize = new ProductSize();
            productSize.setNew(true);
            productSize.productSizeId = getNewId();
            productSize.productId = product.productId;
            productSize.position = sizePosition;
            productSize.setName(sizeName);

            Price price = new Price();
            price.setNew(true);
            price.priceListId = this.priceListId;
            price.productId = product.productId;
            price.productSizeId = productSize.productSizeId;
            price.setPrice(product.getPriceAmount());

            productSize.price = price;
            product.getSizes().add(productSize);
            product.setModified(true);

            sizePosition++;
        }
    }

    // Añadir tamaño de producto
    private void newSize(String sizeName, boolean allowEmpty) {
        // Adds a size to currentProduct after checking the name. Blank names are rejected unless
        // allowEmpty is set, and names that existsSize already knows are rejected; both cases are
        // reported through sendException.
        if (currentProduct == null)
            return;

        if (!allowEmpty && (sizeName == null || sizeName.trim().isEmpty())) {
            sendException(new Exception(MsgCloud.getMessage("MustEnterName")));
        } else if (currentProduct.existsSize(sizeName)) {
            sendException(new Exception(MsgCloud.getMessage("SizeExists")));
        } else {
            // Stored names are at most 30 characters. The duplicate check above runs on the name
            // before this cut.
            if (sizeName.length() > 30)
                sizeName = sizeName.substring(0, 30);

            ProductSize productSize = new ProductSize();
            productSize.setNew(true);
            productSize.productSizeId = getNewId();
            productSize.productId = this.currentProduct.productId;
            // The new size goes after the current last position; for example, a maximum position
            // of 2 gives 3.
            productSize.position = this.currentProduct.getMaxSizePosition() + 1;
            productSize.setName(sizeName);
            productSize.discontinued = false;
            productSize.visibility = 0;

            currentProduct.getSizes().add(productSize);

            // isSized follows the size count, so adding the second size turns it on.
            this.currentProduct.isSized = this.currentProduct.getSizes().size() > 1;

            currentProduct.setModified(true);

            productSize.price = createNewPrice(this.priceListId, this.currentProduct.productId, productSize.productSizeId, this.currentProduct.getPriceAmount());
            // true tells the listener a size was added.
            sendSizeListChanged(true);
        }
    }

    /**
     * The public entry point, where empty names are never allowed.
     */
    public void newSize(String sizeName) {
        newSize(sizeName, false);
    }

    // Actualiza el nombre del tamaño seleccionado
    public void updateSizeName(String sizeName) {
        // Renames the selected size with no length limit or duplicate check, unlike newSize, and
        // marks only that size modified.
        if (currentProductSize != null) {
            currentProductSize.setName(sizeName);
            currentProductSize.setModified(true);

            sendSizeChanged(currentProductSize);
        }
    }

    /*
     * --------------------------------------------------------
     * Area para editar información general de los productos
     * cuando se tienen seleccionados varios productos
     * --------------------------------------------------------
     */

    // True si todos los productos seleccionados tienen las mismas propiedades de tamaños y venta por dosis
    // y, si tienen tamaños, el mismo conjunto de tamaños (por nombre)
    public boolean areAllProductsCompatibles(Product product, List<Product> productList) {
        // A null or empty list counts as compatible. Otherwise every listed product must match the
        // base product's isSized and isSoldByDosage. Sized ones must also have the same number of
        // sizes, with every base size name present. Example: base S, M against S, L fails on M,
        // while S, M against M, S passes because order is ignored.
        if (productList == null || productList.isEmpty()) {
            return true;
        }

        boolean isSized = product.isSized;
        boolean isFractional = product.isSoldByDosage;
        List<ProductSize> sizeList = null; // Es la lista de tamaños del producto seleccionado.

        if (isSized) {
            sizeList = product.getSizes();
        }

        // Busca entre todos los productos seleccionados para ver si tienen propiedades especiales compatibles con el producto seleccionado.
        for (int i=0; i < productList.size(); i++) {

            if (productList.get(i).isSized != isSized || productList.get(i).isSoldByDosage != isFractional)
                return false;

            // Si es sized comprueba que el producto tenga los mismos tamaños que el producto base.
            if (isSized) {
                List<ProductSize> productSizeList = productList.get(i).getSizes();

                // Equal counts plus every base name being found mean the name sets match, as long
                // as the names within each product are distinct.
                if (sizeList == null || productSizeList == null || sizeList.size() != productSizeList.size())
                    return false;

                // Busca si el producto tiene todos los tamaños del producto seleccionado.
                for (ProductSize size: sizeList)
                    if (!this.existSizeInList(size, productSizeList))
                        return false;
            }
        }

        return true;
    }

    // Recorre una lista de tamaños buscando si existe un tamaño con el mismo nombre
    private boolean existSizeInList(ProductSize size, List<ProductSize> sizeList) {

        // Matches by name with String.equals, so case matters and ids are not compared.
        for (ProductSize productSize : sizeList)
            if (size.getName().equals(productSize.getName()))
                return true;

        return false;
    }

    /**
     * Selects the entry by productSizeId, the key under which charge/discount entries are stored.
     * An unknown id, or a null or empty list, leaves the previous selection in place.
     */
    public void setCurrentChargeDiscount(int chargeDiscountId) {
        if (chargeDiscountList == null || chargeDiscountList.isEmpty())
            return;

        for (ChargeDiscount chargeDiscount : chargeDiscountList)
            if (chargeDiscount.productSizeId == chargeDiscountId) {
                currentChargeDiscount = chargeDiscount;
                break;
            }
    }

    /**
     * Does not touch the multi-selection. Whether the setters edit one product or many depends on
     * whether this product is in currentProductList.
     */
    public void setCurrentProduct(Product product) {
        currentProduct = product;
    }

    /**
     * Copies the given products into the owned list rather than keeping the caller's list, then
     * recomputes the size price ranges. Passing null only clears the selection.
     */
    public void setCurrentProductList(List<Product> productList) {
        currentProductList.clear();
        if (productList != null) {
            currentProductList.addAll(productList);
            calculatePricesRanges();
        }
    }

    /**
     * Returns the live internal list, so changes made by the caller alter the selection.
     */
    public List<Product> getSelectedProducts() {
        return currentProductList;
    }

    /**
     * Needs at least two selected products including the current one. The setters only test
     * membership, so a one-item list holding the current product also takes their selection
     * branch.
     */
    public boolean isEditingCurrentProductList() {
        return currentProductList != null && currentProductList.size() > 1 && currentProductList.contains(currentProduct);
    }

    /**
     * Same test for sizes, using currentProductSize and currentProductSizeList.
     */
    public boolean isEditingCurrentProductSizeList() {
        return currentProductSizeList != null && currentProductSizeList.size() > 1 && currentProductSizeList.contains(currentProductSize);
    }

    public Product getCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProductSize(ProductSize size) {
        currentProductSize = size;
    }

    /**
     * Copies into the owned list; null just empties it.
     */
    public void setCurrentProductSizeList(List<ProductSize> currentProductSizeList) {
        this.currentProductSizeList.clear();
        if (currentProductSizeList != null) {
            this.currentProductSizeList.addAll(currentProductSizeList);
        }
    }

    public ProductSize getCurrentProductSize() {
        return currentProductSize;
    }

    public void setCurrentBarCode(BarCode barCode) {
        currentBarCode = barCode;
    }

    /**
     * Copies into the owned list; null just empties it.
     */
    public void setCurrentBarCodeList(List<BarCode> barCodeList) {
        this.currentBarCodeList.clear();
        if (barCodeList != null) {
            this.currentBarCodeList.addAll(barCodeList);
        }
    }

    public BarCode getCurrentBarCode() {
        return currentBarCode;
    }

    /**
     * Sets the text of the selected bar code, cut to 50 characters. A changed text that already
     * exists in currentProductSize is rejected, so currentProductSize must be set whenever the
     * text differs. An empty or null result fires a list change, since blank codes are treated as
     * deleted at save time.
     */
    public void setCurrentBarCode(String barCodeText) {
        if (currentBarCode != null) {
            if (barCodeText != null && barCodeText.length() > 50) {
                barCodeText = barCodeText.substring(0, 50);
            }

            // Keeping the same text skips the duplicate check, so confirming an unchanged code
            // does not report it as existing.
            if (!currentBarCode.getBarCode().equals(barCodeText) && currentProductSize.existsBarCode(barCodeText)) {
                sendException(new Exception("El código de barras ya existe"));
            } else {
                currentBarCode.setBarCode(barCodeText);
                currentBarCode.setModified(true);
                if (barCodeText == null || barCodeText.isEmpty())
                    sendBarCodesChanged(true);
                else
                    sendBarCodeChanged(currentBarCode);
            }
        }
    }

    // Modificación del código de barras del producto
    public void setCurrentProductBarcode(String barcode) {
        // Only forwards the text to the listener; no product is changed here.
        if (listener != null) {
            listener.onProductBarCodeChanged(barcode);
        }
    }

    // Actualiza las unidades por defecto del código de barras seleccionado o de la lista de códigos seleccionados
    public void setCurrentBarCodeUnits(BigDecimal value) {
        // Units must be positive: null, zero or negative values are ignored without a message. The
        // value goes to every selected bar code when the current one is in currentBarCodeList.
        if (currentBarCode == null || value == null || value.compareTo(BigDecimal.ZERO) <= 0)
            return;

        // Es un solo código de barras seleccionado para modificar las unidades por defecto
        if (!currentBarCodeList.contains(currentBarCode)) {
            currentBarCode.setDefaultUnits(value);
            currentBarCode.setModified(true);
            sendBarCodeChanged(currentBarCode);
        } else {
            for (BarCode barCode : currentBarCodeList) {
                barCode.setDefaultUnits(value);
                barCode.setModified(true);
            }

            sendBarCodesChanged(false);
        }
    }

    /**
     * Returns true only when a code was added to currentProductSize. Every rejection except a
     * missing size is reported through sendException.
     */
    public boolean newBarCode(String barCodeText) {
        if (currentProductSize == null) {
            return false;
        }

        // No se ha ingresado un texto en el código de barras
        if (barCodeText == null || barCodeText.isEmpty()) {
            sendException(new Exception(MsgCloud.getMessage("BarCodeInvalid")));
            return false;
        }

        // The text is cut to 50 characters before the duplicate check, so the check sees the value
        // that would be stored.
        if (barCodeText.length() > 50) {
            barCodeText = barCodeText.substring(0, 50);
        }

        // isExistingBarCode has already sent the reason to the listener.
        if (isExistingBarCode(barCodeText)) {

            return false;
        }

        BarCode barCode = new BarCode();
        barCode.setNew(true);
        // The code gets a temporary negative id, which assignNewBarCodeId replaces after the
        // central save.
        barCode.barCodeId = getNewId();
        barCode.productSizeId = currentProductSize.productSizeId;
        barCode.setBarCode(barCodeText);

        currentProductSize.getBarCodes().add(barCode);

        sendBarCodesChanged(true);

        return true;
    }

    /**
     * Runs three checks in order: the selected size, the database for other sizes through two DAO
     * queries, then every loaded product in memory, which also catches unsaved codes. Each hit
     * sends a message, naming the product when it is known, and returns true. A DAO failure also
     * returns true, so newBarCode adds nothing. Requires currentProductSize to be set.
     */
    public boolean isExistingBarCode(String barCode) {
        try{
            if (currentProductSize.existsBarCode(barCode)) {
                // Existe este código de barras para el tamaño de producto seleccionado
                sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                return true;
            }

            if (daoBarCode.existsBarcodeInAnotherProductSize(barCode, currentProductSize.productSizeId) || daoBarCode.existsProductBarcodeInAnotherProductSize(barCode, currentProductSize.productSizeId)) {
                // Existe este código de barras en otro producto
                Product product = daoProduct.getProductByBarCode(barCode);
                if (product != null)
                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                else
                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));

                return true;
            }

            for (Product product : products)
                for (ProductSize size : product.getSizes())
                    for (BarCode productSizeBarcode : size.getBarCodes())
                        if (productSizeBarcode.getBarCode().equals(barCode)) {
                            sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                            return true;
                        }

        } catch (Exception ex) {
            sendException(ex);
            return true;
        }

        return false;
    }

    /**
     * Marks codes for deletion by blanking their text rather than removing them from the size.
     * saveInLocalDatabase deletes modified blank codes and skips inserting new blank ones.
     * Requires a current product but does not check that the codes belong to it.
     */
    public void deleteBarCodes(List<BarCode> barCodeList) {
        if (currentProduct == null || barCodeList == null || barCodeList.isEmpty())
            return;

        for (BarCode barCode : barCodeList) {
            barCode.setBarCode("");
            barCode.setModified(true);
        }

        sendBarCodesChanged(true);
    }

    // Obtiene el primer precio perteneciente al primer tamaño del producto seleccionado
    public BigDecimal getCurrentPrice() {
        // Returns the price of the first size; zero when there is no product, size or price.
        return this.getPrice(currentProduct);
    }

    public BigDecimal getCurrentDiscount() {
        return this.getDiscount(currentProduct);
    }

    // Obtiene el precio que tiene asignado el tamaño seleccionado
    public BigDecimal getCurrentSizePrice() {
        // Returns zero when no size is selected or the size has no price.
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getPrice();
        else
            return BigDecimal.ZERO;
    }


    // Obtiene el precio del primer tamaño de un producto
    private BigDecimal getPrice(Product product) {
        // The first size in list order stands for the whole product.
        if (product != null && !product.getSizes().isEmpty()) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null && productSize.price != null)
                return productSize.price.getPrice();
        }

        return BigDecimal.ZERO;
    }

    /**
     * Same first-size rule as getPrice, for the discount.
     */
    private BigDecimal getDiscount(Product product) {
        if (product != null && !product.getSizes().isEmpty()) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null && productSize.price != null)
                return productSize.price.getDiscount();
        }

        return BigDecimal.ZERO;
    }

    // Obtiene el coste del primer tamaño del primer producto seleccionado
    public BigDecimal getCurrentCost() {
        return this.getCost(currentProduct);
    }

    /**
     * Returns the last cost of the first size; zero when the product or its sizes are missing.
     */
    private BigDecimal getCost(Product product) {
        if (product != null && !product.getSizes().isEmpty())
            return getSizeCost(product.getSizes().get(0));

        return BigDecimal.ZERO;
    }

    // Obtiene el coste de un tamaño específico
    private BigDecimal getSizeCost(ProductSize productSize) {
        // Returns zero when the size or its Cost is missing.
        if (productSize != null && productSize.cost != null)
            return productSize.cost.getLastCost();

        return BigDecimal.ZERO;
    }

    // Obtiene el margen (precio - coste), para el primer tamaño del primer producto seleccionado
    // Se toma el precio sin impuestos.
    public BigDecimal getCurrentMargin() {
        // Computes the margin of the first size from its Cost and its price without taxes. A
        // missing priceWithoutTaxes counts as zero; a missing cost returns zero.
        if (currentProduct == null || currentProduct.getSizes().isEmpty()) {
            return BigDecimal.ZERO;
        }

        ProductSize firstSize = currentProduct.getSizes().get(0);

        if (firstSize == null || firstSize.cost == null)
            return BigDecimal.ZERO;

        BigDecimal priceWithoutTaxes = firstSize.priceWithoutTaxes != null ? firstSize.priceWithoutTaxes : BigDecimal.ZERO;

        return firstSize.cost.getMarginAmount(priceWithoutTaxes);
    }

    // Obtiene el margen en porcentaje para el primer tamaño del primer producto seleccionado
    public double getCurrentMarginPercentage() {
        // Uses the same inputs as getCurrentMargin, expressed as a percentage by the Cost object.
        if (currentProduct == null || currentProduct.getSizes().isEmpty()) {
            return 0;
        }

        ProductSize firstSize = currentProduct.getSizes().get(0);

        if (firstSize == null || firstSize.cost == null)
            return 0;

        BigDecimal priceWithoutTaxes = firstSize.priceWithoutTaxes != null ? firstSize.priceWithoutTaxes : BigDecimal.ZERO;

        double result = firstSize.cost.getMarginPercentage(priceWithoutTaxes);
        // Rounds to one decimal: 33.333 becomes Math.round(333.33) / 10 = 33.3.
        result = (double) Math.round(result * 10) / 10; // Un número decimal
        return result;
    }

    // Obtiene el precio mínimo, El precio mínimo queda asociado al producto (No Tamaño)
    public double getCurrentMinPrice() {
        // Returns 0 when no product is current.
        if (currentProduct != null) {
            return currentProduct.minPrice;
        } else {
            return 0;
        }
    }

    // Obtiene el precio máximo, El precio máximo queda asociado al producto (No Tamaño)
    public double getCurrentMaxPrice() {
        // Returns 0 when no product is current.
        if (currentProduct != null) {
            return currentProduct.maxPrice;
        } else {
            return 0;
        }
    }

    // Modificación de la categoría ISO
    public void setIsoCategory(String isoCategory) {
        // Follows the selection rule shared by the product setters below. When currentProduct is
        // not in currentProductList, only it changes and onProductChanged fires. Otherwise every
        // selected product changes and onProductSetChanged fires once.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            currentProduct.isoCategory = isoCategory;
            currentProduct.setModified(true);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                product.isoCategory = isoCategory;
                product.setModified(true);
            }

            sendProductsChanged(currentProductList);
        }
    }

    // Modificación del inventario ISO
    public void setIsoInventory(String isoInventory) {
        // Same selection rule, for the ISO inventory text.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            currentProduct.isoInventory = isoInventory;
            currentProduct.setModified(true);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                product.isoInventory = isoInventory;
                product.setModified(true);
            }

            sendProductsChanged(currentProductList);
        }
    }

    // peso para todos los tamaños del producto
    public void setCurrentWeight(BigDecimal weight) {
        // Weight is stored per size, so every size of each affected product gets the same value.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setWeight(currentProduct, weight);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setWeight(product, weight);
            }

            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Marks each size modified, while the product's own modified flag is left as it was.
     */
    private void setWeight(Product product, BigDecimal weight) {
        for (ProductSize size : product.getSizes()) {
            size.weight = weight;
            size.setModified(true);
        }
    }

    // Obtiene el peso del primer tamaño del primer producto seleccionado
    public BigDecimal getCurrentWeight() {
        // A null weight on the first size reads as zero.
        Product product = getCurrentProduct();

        if (product != null && !product.getSizes().isEmpty()) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null) {
                if (productSize.weight == null)
                    return BigDecimal.ZERO;
                else
                    return productSize.weight;
            }
        }

        return BigDecimal.ZERO;
    }

    // número de consumos
    public void setCurrentNumberofConsumptions(int count) {
        // Same selection rule; the count is written as given, without a range check.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setNumberOfConsumptions(currentProduct, count);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setNumberOfConsumptions(product, count);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setNumberOfConsumptions(Product product, int count) {
        product.numberOfConsumptions = count;
        product.setModified(true);
    }

    // Obtiene el número de consumos
    public int getCurrentNumberOfConsumptions() {
        // Returns 0 when no product is current.
        if (getCurrentProduct() != null){
            return getCurrentProduct().numberOfConsumptions;
        }

        return 0;
    }

    // Categoría de consumo
    public void setCurrentConsumptionType(int consumptionTypeId, String consumptionTypeName) {
        // Same selection rule; both the id and the display name are stored on each product.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setConsumptionType(currentProduct, consumptionTypeId, consumptionTypeName);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setConsumptionType(product, consumptionTypeId, consumptionTypeName);
            }

            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Type 0 also resets numberOfConsumptions to 0, so a product without a consumption type keeps
     * no count.
     */
    private void setConsumptionType(Product product, int consumptionTypeId, String consumptionTypeName) {
        product.consumptionTypeId = consumptionTypeId;
        product.consumptionTypeName = consumptionTypeName;

        if (consumptionTypeId == 0)
            product.numberOfConsumptions = 0;

        product.setModified(true);
    }

    // Tolerancia del peso para todos los tamaños del producto
    public void setCurrentWeightTolerance(BigDecimal weightTolerance) {
        // Tolerance is stored per size, like the weight.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setWeightTolerance(currentProduct, weightTolerance);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setWeightTolerance(product, weightTolerance);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setWeightTolerance(Product product, BigDecimal weightTolerance) {
        for (ProductSize size : product.getSizes()) {
            size.weightTolerance = weightTolerance;
            size.setModified(true);
        }
    }

    // Obtiene la tolerancia del peso para el primer tamaño del primer producto seleccionado
    public BigDecimal getCurrentWeightTolerance() {
        // A null tolerance on the first size reads as zero.
        Product product = getCurrentProduct();

        if (product != null && !product.getSizes().isEmpty()) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null) {
                if (productSize.weightTolerance == null)
                    return BigDecimal.ZERO;
                else
                    return productSize.weightTolerance;
            }
        }

        return BigDecimal.ZERO;
    }


    // Identificador del producto en el catálogo central de productos
    public void setCurrentCentralProductId(int centralProductId) {
        // Same selection rule, so every selected product receives the same central id.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setCentralProductId(currentProduct, centralProductId);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setCentralProductId(product, centralProductId);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setCentralProductId(Product product, int centralProductId) {
        product.centralProductId = centralProductId;
        product.setModified(true);
    }

    /**
     * Returns 0 when no product is current.
     */
    public int getCurrentCentralProductId() {
        Product product = getCurrentProduct();

        return product != null ? product.centralProductId : 0;
    }

    // Identificador del tamaño del producto en el catálogo central de productos
    public void setCurrentCentralProductSizeId(int centralProductSizeId) {
        // Same selection rule; which sizes change depends on the size selection, see
        // setCentralProductSizeId.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setCentralProductSizeId(currentProduct, centralProductSizeId);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setCentralProductSizeId(product, centralProductSizeId);
            }

            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Only sizes whose names match a selected size change; with no size selection, every size
     * changes. Example: selected sizes S and M on a product with S, M and L leave L untouched.
     */
    private void setCentralProductSizeId(Product product, int centralProductSizeId) {
        //Se setean todos los tamaños del producto si no hay tamaños seleccionados, o sólo los que tienen el nombre de un tamaño seleccionado.
        for (ProductSize productSize : product.getSizes())
            if (currentProductSizeList.isEmpty() || existSizeInList(productSize, currentProductSizeList)) {
                productSize.centralProductSizeId = centralProductSizeId;
                productSize.setModified(true);
            }
    }

    /**
     * Reads the first size only.
     */
    public int getCurrentCentralProductSizeId() {
        Product product = getCurrentProduct();

        if (product != null && !product.getSizes().isEmpty()) {
            ProductSize productSize = product.getSizes().get(0);
            if (productSize != null) {
                return productSize.centralProductSizeId;
            }
        }

        return 0;
    }

    // Precio
    public void setCurrentPrice(BigDecimal price) {
        // For Portugal or Angola configurations a negative price is rejected before anything
        // changes; a null price passes this check.
        if ((configuration.isPortugal() || configuration.isAngola())   && price != null && price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setPrice(currentProduct, price);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                // Sized products in the selection are skipped and keep their per-size prices; only
                // unsized ones receive the amount.
                if (!product.isSized) { //Sólo actualiza este producto si no es sized!
                    setPrice(product, price);
                }
            }

            sendProductsChanged(currentProductList);
        }
    }

    // Descuento
    // Con varios productos seleccionados sólo actualiza los que no tienen tamaños
    public void setCurrentDiscount(BigDecimal discount) {
        // Same selection rule; sized products are skipped when a selection is active.
        if (currentProduct == null) {
            return;
        }

        if (!currentProductList.contains(currentProduct)) {
            setDiscount(currentProduct, discount);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                if (!product.isSized) {
                    setDiscount(product, discount);
                }
            }

            sendProductsChanged(currentProductList);
        }
    }

    // Establece el precio del producto
    private void setPrice(Product product, BigDecimal price) {
        // Stores the product-level amount, then CostCalculator applies it with the active list's
        // tax flag and id.
        product.setPriceAmount(price);
        costCalculator.updatePrice(product, price, isTaxIncluded, priceListId);
    }

    // Establece el descuento para todos los tamaños del producto que tienen precio
    private void setDiscount(Product product, BigDecimal discount) {
        // Sizes without a price get no discount, and no price is created for them.
        product.setDiscount(discount);
        for (ProductSize size : product.getSizes()) {
            if (size.price != null) {
                size.price.setDiscount(discount);
                size.price.setModified(true);
            }
        }
    }

    // Actualiza el precio sólo del tamaño seleccionado
    public void setCurrentSizePrice(BigDecimal price) {
        // Same negative-price rule as setCurrentPrice. Under those configurations price must be
        // non-null, because compareTo is called on it.
        if ((configuration.isPortugal() || configuration.isAngola())  && price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProductSize != null) {
            // With a single size, the current size and every same-named size in the selected
            // products change; setting L to 4 sets L to 4 in each selected product. With a size
            // selection, the same happens for each selected size name.
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizePrice(currentProductSize, price);

                if (currentProductList != null && !currentProductList.isEmpty()) {
                    for (Product product : currentProductList) {
                        for (ProductSize productSize : product.getSizes()) {
                            if (productSize.getName().equals(currentProductSize.getName())) {
                                setSizePrice(productSize, price);
                            }
                        }
                    }
                }

                sendSizeChanged(currentProductSize);
            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizePrice(size, price);

                    if (currentProductList != null && !currentProductList.isEmpty()) {
                        for (Product product : currentProductList) {
                            for (ProductSize productSize : product.getSizes())
                                if (productSize.getName().equals(size.getName())) {
                                    setSizePrice(productSize, price);
                                }
                        }
                    }

                }
                sendSizeListChanged(false);
            }
        }
    }

    /**
     * Clears priceRange because the edited sizes now share one value. A size without a price gets
     * a new Price in the active list.
     */
    private void setSizePrice(ProductSize size, BigDecimal price) {
        if (size != null) {
            //Se actualiza el precio de venta del tamaño
            if (size.price != null) {
                size.price.setPrice(price);
                size.priceRange = null;
                size.price.setModified(true);
            } else {
                size.price = createNewPrice(this.priceListId, size.productId, size.productSizeId, price);
                size.priceRange = null;
            }
        }

    }

    //Crea un nuevo precio a partir de los valores indicados
    private Price createNewPrice(int priceListId, int productId, int productSizeId, BigDecimal price) {
        // Marked new so saveProducts sends it; every other field keeps the Price default.
        Price newPrice = new Price();
        newPrice.priceListId = priceListId;
        newPrice.productId = productId;
        newPrice.productSizeId = productSizeId;
        newPrice.setPrice(price);
        newPrice.setNew(true);
        return newPrice;
    }

    // Actualiza el coste para todos los tamaños del primer producto seleccionado
    public void setCurrentCost(BigDecimal cost) {
        // Same selection rule; CostCalculator spreads the cost over the product's sizes.
        if (currentProduct == null || currentProduct.getSizes().isEmpty())
            return;

        if (!currentProductList.contains(currentProduct)) {
            costCalculator.updateCost(currentProduct, cost);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                costCalculator.updateCost(product, cost);
            }

            sendProductsChanged(currentProductList);
        }
    }

    // Actualiza el coste del tamaño seleccionado
    public void setCurrentSizeCost(BigDecimal cost) {
        // Edits the current size, or every selected size when the current one is among them.
        // Unlike prices, costs are not copied to same-named sizes of other products.
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeCost(currentProductSize, cost);
                sendSizeChanged(currentProductSize);

            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizeCost(size, cost);
                }
                sendSizeListChanged(false);
            }
        }
    }

    /**
     * Creates a Cost bound to the size's product and size ids when the size has none; otherwise
     * updates the last cost in place.
     */
    private void setSizeCost(ProductSize size, BigDecimal cost) {
        if (size.cost != null) {
            size.cost.setLastCost(cost);
            size.cost.setModified(true);
        } else {
            Cost newCost = new Cost();
            newCost.setNew(true);
            newCost.productId = size.productId;
            newCost.productSizeId = size.productSizeId;
            newCost.setLastCost(cost);

            size.cost = newCost;
        }
    }

    // Actualiza el margen para todos los tamaños del primer producto seleccionado
    public void setCurrentMargin(BigDecimal margin) {
        // Same selection rule; CostCalculator derives the new prices from the margin with the
        // active list's tax flag.
        if (currentProduct == null || currentProduct.getSizes().isEmpty())
            return;

        if (!currentProductList.contains(currentProduct)) {
            costCalculator.updateMargin(currentProduct, margin, isTaxIncluded, priceListId);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                costCalculator.updateMargin(product, margin, isTaxIncluded, priceListId);
            }

            sendProductsChanged(currentProductList);
        }
    }

    // Actualiza el margen para el tamaño seleccionado
    public void setCurrentSizeMargin(BigDecimal margin) {
        // The margin is an absolute amount added to the cost. It uses the same name fan-out as
        // setCurrentSizePrice, then recomputes the price ranges when a product selection exists,
        // because prices changed.
        if (currentProductSize != null) {

            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeMargin(currentProductSize, margin);
                if (currentProductList != null && !currentProductList.isEmpty()) {
                    for (Product product : currentProductList) {
                        for (ProductSize productSize : product.getSizes())
                            if (productSize.getName().equals(currentProductSize.getName())) {
                                setSizeMargin(productSize, margin);
                            }
                    }

                    calculatePricesRanges();
                }

                sendSizeChanged(currentProductSize);

            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizeMargin(size, margin);

                    if (currentProductList != null && !currentProductList.isEmpty()) {
                        for (Product product : currentProductList) {
                            for (ProductSize productSize : product.getSizes())
                                if (productSize.getName().equals(size.getName())) {
                                    setSizeMargin(productSize, margin);
                                }
                        }
                    }
                }

                if (currentProductList != null && !currentProductList.isEmpty()) {
                    calculatePricesRanges();
                }

                sendSizeListChanged(false);
            }
        }
    }

    //Actualiza el margen del tamaño de producto indicado
    private void setSizeMargin(ProductSize size, BigDecimal margin) {
        // actualiza el precio del tamaño (coste + margen)
        BigDecimal newPrice =  getSizeCost(size).add(margin);
        // The price becomes last cost plus margin; cost 4 and margin 1.5 give 5.5. A size without
        // a cost counts as cost zero, so its price equals the margin.
        setSizePrice(size, newPrice);

        //Actualiza el margen
        if (size.cost != null) {
            // Cleared because the edited sizes now share one margin.
            size.cost.marginRange = null;
        }
    }

    // Actualiza el margen en porcentaje para todos los tamaños del primer producto seleccionado
    public void setCurrentMarginPercentage(double percentage) {
        // Same selection rule, delegating the percentage to CostCalculator.
        if (currentProduct == null || currentProduct.getSizes().isEmpty())
            return;

        if (!currentProductList.contains(currentProduct)) {
            costCalculator.updateMarginPercentage(currentProduct, percentage, isTaxIncluded, priceListId);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                costCalculator.updateMarginPercentage(product, percentage, isTaxIncluded, priceListId);
            }

            sendProductsChanged(currentProductList);
        }
    }

    //Actualiza el margen en porcentaje del tamaño seleccionado
    public void setCurrentSizeMarginPercentage(double percentage) {
        // Same fan-out by size name as setCurrentSizeMargin, followed by a range recompute when a
        // product selection exists.
        if (currentProductSize != null) {

            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeMarginPercentage(currentProductSize, percentage);

                if (currentProductList != null && !currentProductList.isEmpty()) {
                    for (Product product : currentProductList) {
                        for (ProductSize productSize : product.getSizes())
                            if (productSize.getName().equals(currentProductSize.getName())) {
                                setSizeMarginPercentage(productSize, percentage);
                            }
                    }

                    calculatePricesRanges();
                }

                sendSizeChanged(currentProductSize);

            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizeMarginPercentage(size, percentage);

                    if (currentProductList != null && !currentProductList.isEmpty()) {
                        for (Product product : currentProductList) {
                            for (ProductSize productSize : product.getSizes())
                                if (productSize.getName().equals(size.getName())) {
                                    setSizeMarginPercentage(productSize, percentage);
                                }
                        }
                    }
                }

                if (currentProductList != null && !currentProductList.isEmpty()) {
                    calculatePricesRanges();
                }

                sendSizeListChanged(false);
            }
        }
    }

    //Actualiza el margen en porcentaje del tamaño de producto indicado
    private void setSizeMarginPercentage(ProductSize size, double percentage) {
        // Sizes without a Cost are left entirely unchanged.
        if (size.cost == null)
            return;

        double cost = getSizeCost(size).doubleValue();

        // Clamps below 100 so the divisor 1 - p/100 stays positive. With a cost of 6, any p of 100
        // or more becomes 99.9999 and gives 6 / 0.000001 = 6,000,000.
        if (percentage >= 100){
            percentage = 99.9999; //para el cálculo 1/(1 - m)... debe ser menor a 100.
        }

        double newPrice;

        // A zero cost leaves the price as it is; the percentage range is cleared either way.
        if (cost != 0){ //el coste debe ser != de cero (división por cero).
            int decimals = this.configuration.getDefaultCurrency().decimalCount + 1;

            // This equals cost / (1 - p/100): cost 6 at 25 % gives 6 / 0.75 = 8. The result is
            // rounded half-up to one more decimal than the currency, so 3 places for a 2-decimal
            // currency.
            newPrice = 1 / ((1 - (percentage / 100)) / cost);
            setSizePrice(size, new BigDecimal(newPrice).setScale(decimals, RoundingMode.HALF_UP));
        }

        size.cost.marginPercentageRange = null;
    }

    // Actualiza el valor de precio mínimo
    public void setCurrentMinPrice(double minPrice) {
        // Same Portugal and Angola negative check as the prices; the value is stored on the
        // product, not on its sizes.
        if ((configuration.isPortugal() || configuration.isAngola())  && minPrice < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setMinPrice(currentProduct, minPrice);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setMinPrice(product, minPrice);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setMinPrice(Product product, double minPrice) {
        product.minPrice = minPrice;
        product.setModified(true);
    }

    // Actualiza el valor de precio máximo
    public void setCurrentMaxPrice(double maxPrice) {
        // Same negative check; no comparison is made against the minimum price.
        if ((configuration.isPortugal() || configuration.isAngola()) && maxPrice < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setMaxPrice(currentProduct, maxPrice);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setMaxPrice(product, maxPrice);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setMaxPrice(Product product, double maxPrice) {
        product.maxPrice = maxPrice;
        product.setModified(true);
    }

    // Actualiza el orden de cocina del producto
    public void setCurrentKitchenOrder(int kitchenOrder) {
        // Same selection rule for the kitchen order number.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setKitchenOrder(currentProduct, kitchenOrder);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setKitchenOrder(product, kitchenOrder);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setKitchenOrder(Product product, int kitchenOrder) {
        product.kitchenOrder = kitchenOrder;
        product.setModified(true);
    }

    // Actualiza el nombre del producto
    public void setCurrentProductName(String productName) {
        // Changes only the current product, never the selection; an unchanged name sends nothing.
        // The current name must be non-null for the comparison.
        if (this.currentProduct != null && !this.currentProduct.getName().equals(productName)) {
            this.currentProduct.setName(productName);
            this.currentProduct.setModified(true);
            sendProductChanged(this.currentProduct);
        }
    }

    // Obtiene la referencia del primer producto seleccionado
    public String getCurrentReference() {
        // Requires currentProduct to be set.
        return currentProduct.getVisibleReference();
    }

    // Actualiza la referencia del primer producto seleccionado
    public void setCurrentProductReference(String reference) {
        if (this.currentProduct != null) {

            if (this.currentProduct.reference != null) {

                if (!this.currentProduct.reference.getReference().equals(reference)) {
                    this.currentProduct.reference.setReference(reference);
                    this.currentProduct.reference.setModified(true);
                }
            } else {
                Reference productReference = new Reference();
                productReference.setNew(true);
                productReference.referenceId = getNewId();
                productReference.productId = this.currentProduct.productId;
                productReference.setReference(reference);
                this.currentProduct.reference = productReference;
            }

            currentProduct.productReference = reference;
            this.currentProduct.setModified(true);
        }
    }

    //Actualiza los impuestos de un producto para crear, actualizar y eliminar los impuestos del producto en base a el TaxPacket
    public void updateTaxes(TaxPacket taxPacket) {
        // Same selection rule. A null packet changes nothing but still fires the notification.
        if (currentProduct != null) {

            if (!currentProductList.contains(currentProduct)) {
                updateTaxes(currentProduct, taxPacket);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    updateTaxes(product, taxPacket);
                }

                sendProductsChanged(currentProductList); //Se envía solo 1 vez al final
            }
        }
    }

    /**
     * Rewrites the product's tax list for the packet's type, position by position. Existing [A, B,
     * C] with packet [X, Y]: A takes X's data, B takes Y's, and C is removed. Existing [A] with
     * [X, Y, Z]: A takes X and two new ProductTax entries are added. A type other than 1 to 3
     * changes nothing.
     */
    private void updateTaxes(Product product, TaxPacket taxPacket) {
        if (taxPacket == null || product == null)
            return;

        List<ProductTax> productTaxList = null;

        // 1: venta, 2: compra, 3: para llevar
        switch (taxPacket.taxType) {
            case 1:
                productTaxList = product.getSaleTax();
                // This flag makes saveInLocalDatabase rewrite the whole sale tax list for the
                // product.
                product.saleTaxModified = true;
                break;
            case 2:
                productTaxList = product.getPurchaseTax();
                product.purchaseTaxModified = true;
                break;
            case 3:
                productTaxList = product.getTakeAwayTax();
                product.takeAwayTaxModified = true;
                break;
        }

        if (productTaxList != null) {
            Tax curentTax;
            ProductTax curentProductTax;

            //Recorre todos los impuestos del taxPacket
            for (int i = 0; i < taxPacket.getTaxes().size(); i++) {
                curentTax = taxPacket.getTaxes().get(i);

                if (productTaxList.size() > i) {
                    curentProductTax = productTaxList.get(i);   //Si ya existe un impuesto en esa posicion se pasa a editar
                } else {                                        //Si no existe se crea un ProductTax
                    curentProductTax = new ProductTax();
                    curentProductTax.setNew(true);
                    productTaxList.add(curentProductTax);
                }

                // Actualiza los datos del impuesto
                curentProductTax.taxId = curentTax.taxId;
                curentProductTax.type = taxPacket.taxType;
                curentProductTax.position = curentTax.position;
                curentProductTax.setName(curentTax.getName());
                curentProductTax.initial = curentTax.getInitial();
                // The region comes from the shop, matching the filter loadProducts uses to read
                // taxes.
                curentProductTax.regionId = this.configuration.getShop().regionId;
                curentProductTax.accumulated = curentTax.isAccumulated;
                curentProductTax.percentage  = curentTax.percentage;
                curentProductTax.taxTypeId = curentTax.taxTypeId;
                curentProductTax.isTaxByAmount = curentTax.isTaxByAmount;
                curentProductTax.fixAmount = curentTax.fixAmount;

                curentProductTax.setModified(true);
            }

            // subList(...).clear() removes the surplus tail from the product's own list in place.
            if (productTaxList.size() > taxPacket.getTaxes().size()) {
                // Elimina los impuestos que se habían asignado al producto pero que ya no se utilizan, porque no están en el taxPacket enviado.
                productTaxList.subList(taxPacket.getTaxes().size(), productTaxList.size()).clear();
            }
        }
    }

    // Update to EBT product
    public void setCurrentEBT(boolean isEbt) {
        // Same selection rule for the EBT flag.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setEBTProduct(currentProduct, isEbt);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setEBTProduct(product, isEbt);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setEBTProduct(Product product, boolean isEbt) {
        product.isEbt = isEbt;
        product.setModified(true);
    }

    // Actualiza si el producto está excluido de impuestos
    public void setCurrentTaxExcluded(boolean exclude) {
        // Same selection rule for the tax exclusion flag.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setTaxExcluded(currentProduct, exclude);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setTaxExcluded(product, exclude);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setTaxExcluded(Product product, boolean exclude) {
        product.isTaxExcluded = exclude;
        product.setModified(true);
    }

    // Actualiza si el producto usa stock
    public void setCurrentUseStock(boolean use) {
        // Same selection rule for the stock flag.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setUseStock(currentProduct, use);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setUseStock(product, use);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setUseStock(Product product, boolean use) {
        product.useStock = use;
        product.setModified(true);
    }

    // Actualiza si se permiten descuentos
    public void setAllowDiscounts(boolean allow) {
        // Same selection rule for allowing discounts.
        if (currentProduct == null)

            return;

        if (!currentProductList.contains(currentProduct)) {
            setAllowDiscounts(currentProduct, allow);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setAllowDiscounts(product, allow);
            }
            sendProductsChanged(currentProductList);
        }
    }

    private void setAllowDiscounts(Product product, boolean allow) {
        product.allowDiscounts = allow;
        product.setModified(true);
    }

    // Actualiza si se pide el peso o no
    public void setCurrentSkipWeight(boolean skipWeight) {
        // Same selection rule; the flag is stored on every size.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setSkipWeight(currentProduct, skipWeight);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setSkipWeight(product, skipWeight);
            }
            sendProductsChanged(currentProductList);
        }
    }

    private void setSkipWeight(Product product, boolean skipWeight) {
        for (ProductSize size : product.getSizes()) {
            size.skipWeight = skipWeight;
            size.setModified(true);
        }
    }

    // Actualiza si el producto se vende por peso
    public void setCurrentByWeight(boolean countable) {
        // Same selection rule; the value passed is stored as isSoldByWeight.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setProductSoldByWeight(currentProduct, countable);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setProductSoldByWeight(product, countable);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setProductSoldByWeight(Product product, boolean countable) {
        product.isSoldByWeight = countable;
        product.setModified(true);
    }

    /**
     * Same selection rule for free pricing.
     */
    public void setCurrentFreePrice(boolean freePrice) {
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setFreePrice(currentProduct, freePrice);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setFreePrice(product, freePrice);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setFreePrice(Product product, boolean freePrice) {
        product.freePrice = freePrice;
        product.setModified(true);
    }

    // Añade o quita una situación del producto
    public void setCurrentSituation(int situationId, boolean add) {
        // Same selection rule; add picks between adding and removing the situation.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setSituation(currentProduct, situationId, add);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setSituation(product, situationId, add);
            }

            sendProductsChanged(currentProductList);
        }
    }

    // Añade o quita la situación indicada en el producto
    private void setSituation(Product product, int situationId, boolean add) {
        // Adding an existing situation or removing an absent one changes nothing and leaves
        // situationsModified as it was. New situations belong to the configured shop.
        ProductSituation productSituation = product.getSituation(situationId);

        if (!add && productSituation != null) {
            product.getSituations().remove(productSituation);
            product.situationsModified = true;
        } else if (add && productSituation == null) {
            productSituation = new ProductSituation();

            productSituation.setNew(true);
            productSituation.productId = product.productId;
            productSituation.situationId = situationId;
            productSituation.shopId = this.configuration.getShop().shopId;

            product.getSituations().add(productSituation);
            product.situationsModified = true;
        }
    }

    // Actualiza el grupo de modificadores
    public void setCurrentModifiersGroup(int position, ModifierGroup currentGroup) {
        // With a selection, each product gets its own clone of the group, so later min, max or
        // auto-selection edits on one product do not reach the others through a shared object.
        // null removes the group at that position.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setModifiersGroup(currentProduct, position, currentGroup);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                //Para cada producto asigna una copia del mismo grupo de modificadores.
                if (currentGroup != null) {
                    setModifiersGroup(product, position, currentGroup.clone());
                } else {
                    setModifiersGroup(product, position, null);
                }
            }

            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Refuses when the product is itself a value in that group, reporting ProductInModifierGroup;
     * if that check throws, the failure is ignored and the assignment goes on. A group already on
     * the product is moved: at position 2 and set at 0, slot 2 is emptied, then slot 0 filled.
     */
    private void setModifiersGroup(Product product, int position, ModifierGroup group) {
        if (group != null) {
            //comprueba si el producto está como valor en este grupo de modificadores.
            try {
                if (daoModifier.isProductInModifierGroup(product.productId, group.modifiersGroupId)) {
                    sendException(new Exception(MsgCloud.getMessage("ProductInModifierGroup")));
                    return;
                }
            } catch (Exception ex) {
            }

            int groupPosition = product.getModifierGroupPositionById(group.modifiersGroupId);

            if (groupPosition < 0) //El grupo de modificadores no está asignado al producto
                product.setModifierGroup(position, group);
            else {
                //el modifiersGroup ya existe en otra posición == se mueve de posición
                product.setModifierGroup(groupPosition, null);
                product.setModifierGroup(position, group);
            }
        } else {
            product.setModifierGroup(position, null);//Remueve el modifiersGroup indicado
        }

        // Set on every path except the refusal; saveProducts and saveInLocalDatabase use it to
        // rebuild the size-level group rows.
        product.isModifierGroupsModified = true;
    }

    /**
     * Edits the group at that position in the given product, or in every selected product when
     * currentProduct is in the selection, in which case the product argument is ignored. No
     * listener is called.
     */
    public void setModifiersGroupAutoSelection(Product product, int position, boolean autoSelection) {
        if (!currentProductList.contains(currentProduct)) {
            ModifierGroup group = product.getModifierGroup(position);
            if (group != null) {
                group.autoSelection = autoSelection;
                product.isModifierGroupsModified = true;
            }
        } else {
            for (Product currentProduct : currentProductList) {
                ModifierGroup group = currentProduct.getModifierGroup(position);
                if (group != null) {
                    group.autoSelection = autoSelection;
                    currentProduct.isModifierGroupsModified = true;
                }
            }
        }
    }

    /**
     * Negative values become 0. When both bounds are positive and max falls below the new min, max
     * is raised to match: min 5 with max 3 gives max 5. A zero max is left alone.
     */
    public void setModifiersGroupMinSelection(Product product, int position, int minSelection) {
        boolean allProducts = currentProductList.contains(currentProduct);
        if (minSelection < 0) {
            minSelection = 0;
        }

        if (!allProducts) {
            ModifierGroup group = product.getModifierGroup(position);
            if (group != null) {
                group.setMinSelection(minSelection);
                if (group.getMaxSelection() > 0 && group.getMinSelection() > 0 && group.getMaxSelection() < group.getMinSelection())
                    group.setMaxSelection(minSelection);

                product.isModifierGroupsModified = true;
            }
        } else {
            for (Product currentProduct : currentProductList) {
                ModifierGroup group = currentProduct.getModifierGroup(position);
                if (group != null) {
                    group.setMinSelection(minSelection); //para todos los productos seleccionados refleja el cambio
                    if (group.getMaxSelection() > 0 && group.getMinSelection() > 0 && group.getMaxSelection() < group.getMinSelection())
                        group.setMaxSelection(minSelection);

                    currentProduct.isModifierGroupsModified = true;
                }
            }
        }
    }

    /**
     * Mirror of the min rule: max 2 with min 4 lowers min to 2, and negatives become 0. A zero min
     * is left alone.
     */
    public void setModifiersGroupMaxSelection(Product product, int position, int maxSelection) {
        boolean allProducts = currentProductList.contains(currentProduct);
        maxSelection = maxSelection < 0 ? 0 : maxSelection;

        if (!allProducts) {
            ModifierGroup group = product.getModifierGroup(position);
            if (group != null) {
                group.setMaxSelection(maxSelection);

                if (group.getMinSelection() > 0 && group.getMaxSelection() > 0 && group.getMaxSelection() < group.getMinSelection()) {
                    group.setMinSelection(maxSelection);
                }

                product.isModifierGroupsModified = true;
            }
        } else {
            for (Product currentProduct : currentProductList) {
                ModifierGroup group = currentProduct.getModifierGroup(position);
                if (group != null) {
                    group.setMaxSelection(maxSelection);//establece la nueva selección máxima

                    if (group.getMinSelection() > 0 && group.getMaxSelection() > 0 && group.getMaxSelection() < group.getMinSelection()) {
                        group.setMinSelection(maxSelection);//la selección mínima no puede superar la máxima
                    }

                    currentProduct.isModifierGroupsModified = true;
                }
            }
        }
    }

    // Actualiza la categoría libre de impuestos
    public void setCurrentTaxFreeCategory(int freeTaxCategory) {
        // Same selection rule; the value is stored in taxCategory.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setTaxFreeCategory(currentProduct, freeTaxCategory);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setTaxFreeCategory(product, freeTaxCategory);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setTaxFreeCategory(Product product, int taxFreeCategory) {
        product.taxCategory = taxFreeCategory;
        product.setModified(true);
    }

    // Actualiza la categoría de consumo del producto
    public void setCurrentConsumableCategory(int consumableCategoryId, String consumableName) {
        // Same selection rule; both the id and the name are stored.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setConsumableCategory(currentProduct, consumableCategoryId, consumableName);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setConsumableCategory(product, consumableCategoryId, consumableName);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setConsumableCategory(Product product, int consumableCategoryId, String consumableName) {
        product.consumableCategoryId = consumableCategoryId;
        product.consumableCategoryName = consumableName;
        product.setModified(true);
    }

    // Actualiza la duración del producto
    public void setCurrentDuration(int numberOfDays) {
        // Same selection rule; the day count is stored without a range check.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            setProductDuration(currentProduct, numberOfDays);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                setProductDuration(product, numberOfDays);
            }

            sendProductsChanged(currentProductList);
        }
    }

    private void setProductDuration(Product product, int numberOfDays) {
        product.duration = numberOfDays;
        product.setModified(true);
    }

    //actualiza la información de los grupos de mesero asignados a cada producto en base a la nueva asignación de grupos.
    public void updateSellerGroups(List<Product> productList, List<SellerGroup> sellerGroupList) {
        // Replaces each product's seller groups with the same group objects, which are shared
        // across products. No modified flag is set and no listener is called.
        for (Product product : productList) {
            product.getSellerGroups().clear();
            for (SellerGroup group : sellerGroupList) {
                product.getSellerGroups().add(group);
            }
        }
    }

    //Actualiza el depósito asignado al producto (depósito de producto o depósito local)
    public void updateProductDeposit(int depositId, String depositName, boolean isProductDeposit) {
        // Same selection rule; the flag chooses between the product deposit and the local deposit
        // fields.
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)) {
            updateProductDeposit(currentProduct, depositId, depositName, isProductDeposit);
            sendProductChanged(currentProduct);
        } else {
            for (Product product : currentProductList) {
                updateProductDeposit(product, depositId, depositName, isProductDeposit);
            }

            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Resolves the deposit to its first size id once (0 if none) and writes it, with the name, to
     * every size of the product.
     */
    private void updateProductDeposit(Product product, int depositId, String depositName, boolean isProductDeposit) {
        if (product != null) {
            int sizeId = getFirstProductSizeId(depositId);
            for (ProductSize productSize : product.getSizes()) {
                if (isProductDeposit) {
                    productSize.productDepositSizeId = sizeId;
                    productSize.setDepositName(depositName);
                } else {
                    productSize.localDepositSizeId = sizeId;
                    productSize.setLocalDepositName(depositName);
                }
                productSize.setModified(true);
            }
            product.setModified(true);
        }
    }


    /*
     * --------------------------------------------------------
     * Para refrescar el listado de productos desde y hacia el
     * servidor central
     * --------------------------------------------------------
     */

    // Elimina el producto de la lista actual
    public void deleteProduct(Product product) {
        // A product never saved is just dropped. A saved one is also queued in deletedProducts for
        // central and local deletion on the next save. No listener is called.
        if (!product.isNew())
            deletedProducts.add(product.productId);

        products.remove(product);
    }

    /**
     * Deleting and saving run in one step, so the deletions travel with any other pending changes
     * of the family.
     */
    public void deleteProductsAndSave(List<Product> productList) {
        for (Product product : productList)
            deleteProduct(product);

        saveProducts();
    }

    /**
     * Read once and cached. A failed read is reported and returns an empty list without caching,
     * so that save creates no prices for the other lists and the next call tries again.
     */
    private List<PriceList> getPriceListsInShop() {
        try {
            if (this.priceListsInShop == null)
                this.priceListsInShop = daoPrices.getAllPriceList();
        } catch (Exception ex) {
            sendException(ex);
            return new ArrayList<>();
        }

        return priceListsInShop;
    }

    /**
     * Returns null when no size has the id.
     */
    private ProductSize getSizeById(int productSizeId, List<ProductSize> sizes) {
        for (ProductSize size : sizes) {
            if (size.productSizeId == productSizeId)
                return size;
        }

        return null;
    }

    // Devuelve true si existe algún producto con cambios sin guardar
    public boolean existsProductsToSave() {
        // Pending deletions count as changes, as does any product with changes or changed prices.
        if (!deletedProducts.isEmpty())
            return true;

        for (Product product : products) {
            if (product.hasChanges() || product.hasChangedPrices())
                return true;
        }

        return false;
    }

    //---- Subida al servidor central---
    // Guarda los productos en la base de datos central y local
    public void saveProducts() {
        // Numbers new products into the family, collects changed products and prices, and sets
        // unchanged images aside. When nothing changed it reports the save at once; otherwise it
        // sends everything to ProductsService, whose onProductsAndPricesSaved finishes the save
        // locally.
        try {
            // Puts back images still set aside by a previous call before the lists are reset, so
            // those products do not lose their image.
            for (Product product : modifiedProducts)
                if (imagesNotSend.containsKey(product.productId))
                    product.image = imagesNotSend.get(product.productId);

            imagesNotSend.clear();
            modifiedProducts.clear();
            modifiedPrices.clear();

            // Posición del producto en el listado de familia
            int nextPosition = daoFamily.getNextProductPositionInFamily(familyId);

            for (Product product : products) {
                if (product.isNew()) {
                    product.familyPosition = nextPosition;
                    nextPosition++;
                }

                if (product.hasChanges()) {

                    // Size-level modifier rows are rebuilt from the product's groups before the
                    // product is sent.
                    if (product.isModifierGroupsModified)
                        this.assignModifierGroupsToSizes(product);

                    // Unchanged images are left out of the upload and kept by productId until the
                    // save returns.
                    if (!product.imageModified) {
                        imagesNotSend.put(product.productId, product.getImage());
                        product.image = null;
                    }

                    modifiedProducts.add(product);
                }

                // Prepara los precios para ser enviados
                for (ProductSize size : product.getSizes()) {

                    if (size.price != null && (size.price.isNew() || size.price.isModified()))
                        modifiedPrices.add(size.price);

                    // Si el producto o el tamaño son nuevos, crea precios para todas las tarifas y no sólo para ésta
                    if (product.isNew() || size.isNew()) {
                        for (PriceList priceList : this.getPriceListsInShop()) {
                            if (priceList.priceListId != priceListId) {
                                Price price = createNewPrice(priceList.priceListId, product.productId, size.productSizeId, size.price.getPrice());
                                modifiedPrices.add(price);
                            }
                        }
                    }
                }
            }

            // With nothing to send, the listener gets onProductsSaved straight away and
            // saveInLocalDatabase does not run.
            if (modifiedProducts.isEmpty() && modifiedPrices.isEmpty() && deletedProducts.isEmpty()) {
                // Directamente guarda en local sin necesidad de pasar por el servidor central
                sendProductsSaved();
            } else {
                // Guarda en la base de datos central
                productService.saveProductsAndPrices(modifiedProducts, deletedProducts, modifiedPrices);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }


    /**
     * Clears and rebuilds each size's group rows from modifierGrouplist. Null slots are skipped
     * without using up a position, so [G1, null, G2] gives positions 1 and 2. Two sizes and two
     * groups give four rows, each marked modified.
     */
    public void assignModifierGroupsToSizes(Product product) {
        for (ProductSize size : product.getSizes())
            size.getProductModifiersGroups().clear(); //first removes the asigned modifier_groups to erase all modifier_group and fill with new data

        int position = 1;

        //all modifiers groups of the product
        for (ModifierGroup modifiersGroup : product.modifierGrouplist) {
            if (modifiersGroup != null) {
                //in each size of the product
                for (ProductSize size : product.getSizes()) {
                    ProductModifiersGroup productModifiersGroup = new ProductModifiersGroup();

                    productModifiersGroup.productSizeId = size.productSizeId;
                    productModifiersGroup.modifiersGroupId = modifiersGroup.modifiersGroupId;
                    productModifiersGroup.position = position;
                    productModifiersGroup.minSelectionCount = modifiersGroup.getMinSelection();
                    productModifiersGroup.maxSelectionCount = modifiersGroup.getMaxSelection();
                    productModifiersGroup.autoSelection = modifiersGroup.autoSelection;
                    productModifiersGroup.setModified(true);

                    size.getProductModifiersGroups().add(productModifiersGroup);
                }

                position++;
            }
        }
    }

    /**
     * Builds the same rows as assignModifierGroupsToSizes but returns them as a flat list, without
     * attaching them to sizes or marking them modified.
     */
    public List<ProductModifiersGroup> getProductModifierGroups(Product product) {
        List<ProductModifiersGroup> productModifiersGroupList = new ArrayList<>();

        int position = 1;

        //all modifiers groups of the product
        for (ModifierGroup modifiersGroup : product.modifierGrouplist) {
            if (modifiersGroup != null) {
                //in each size of the product
                for (ProductSize size : product.getSizes()) {
                    ProductModifiersGroup productModifiersGroup = new ProductModifiersGroup();

                    productModifiersGroup.productSizeId = size.productSizeId;
                    productModifiersGroup.modifiersGroupId = modifiersGroup.modifiersGroupId;
                    productModifiersGroup.position = position;
                    productModifiersGroup.minSelectionCount = modifiersGroup.getMinSelection();
                    productModifiersGroup.maxSelectionCount = modifiersGroup.getMaxSelection();
                    productModifiersGroup.autoSelection = modifiersGroup.autoSelection;

                    productModifiersGroupList.add(productModifiersGroup);
                }

                position++;
            }
        }

        return productModifiersGroupList;
    }

    /**
     * The callback is empty, so a families-saved event has no effect here.
     */
    @Override
    public void onFamiliesSaved(List<Identifier> groupIdentifiers) {

    }

    /**
     * Runs after the central save: it restores the set-aside images, remaps temporary ids to
     * server ids, then writes locally. The remap must come first so the local rows use the server
     * ids.
     */
    @Override
    public void onProductsAndPricesSaved(List<Identifier> groupIdentifiers) {
        //Restaura las imágenes que no se enviaron en los productos guardados
        for (Product currentProduct : modifiedProducts)
            if (imagesNotSend.containsKey(currentProduct.productId))
                currentProduct.image = imagesNotSend.get(currentProduct.productId);

        imagesNotSend.clear(); //ya todas se asignaron en los productos guardados

        // Asigna los nuevos identificadores devueltos por el servidor central
        for (Identifier groupIdentifier : groupIdentifiers) {
            // Each table code routes to its remap method; any other code is ignored.
            switch (groupIdentifier.tableCode) {
                case 808: // productos
                    assignNewProductId(groupIdentifier.oldId, groupIdentifier.newId);
                    break;
                case 812: // tamaños
                    assignNewProductSizeId(groupIdentifier.oldId, groupIdentifier.newId);
                    break;
                case 813: // códigos de barras
                    assignNewBarCodeId(groupIdentifier.oldId, groupIdentifier.newId);
                    break;
                case 825:
                    //recorre reference.
                    assignNewReferenceId(groupIdentifier.oldId, groupIdentifier.newId);
                    break;
            }
        }

        // Intenta guardar en la base de datos local
        saveInLocalDatabase();
    }

    /**
     * Updates the product and every child row that carries productId. modifiedPrices is scanned
     * too, because prices created for other price lists are not attached to any size.
     */
    private void assignNewProductId(int oldId, int newId) {
        //Asigna el nuevo productId a cada producto, tamaño, precio, etc...
        for (Product product : products) {
            //gets the product modified that has oldProductId
            if (product.productId == oldId) {
                product.productId = newId;

                for (ProductSize size : product.getSizes()) {
                    size.productId = newId;
                    if (size.price != null)
                        size.price.productId = newId;
                    if (size.cost != null)
                        size.cost.productId = newId;
                }

                //Reference
                if (product.reference != null)
                    product.reference.productId = newId;

                //Taxes
                for (ProductTax productTax : product.getSaleTax())
                    productTax.productId = newId;
                for (ProductTax productTax : product.getPurchaseTax())
                    productTax.productId = newId;
                for (ProductTax productTax : product.getTakeAwayTax())
                    productTax.productId = newId;

                //Situations
                for (ProductSituation situation : product.getSituations())
                    situation.productId = newId;
                break;
            }
        }

        //Prices
        for (Price price : modifiedPrices) {
            if (price.productId == oldId)
                price.productId = newId;
        }
    }

    /**
     * Moves one size id across the size's price, cost and bar codes and the detached prices,
     * stopping at the first matching size within each product.
     */
    private void assignNewProductSizeId(int oldId, int newId) {
        for (Product product : products) {

            //Sizes
            for (ProductSize size : product.getSizes()) {
                if (size.productSizeId == oldId) {
                    size.productSizeId = newId;
                    if (size.price != null)
                        size.price.productSizeId = newId;
                    if (size.cost != null)
                        size.cost.productSizeId = newId;

                    //Bar Codes
                    for (BarCode barcode : size.getBarCodes())
                        barcode.productSizeId = newId;
                    break;
                }
            }
        }

        //Prices
        for (Price price : modifiedPrices) {
            if (price.productSizeId == oldId)
                price.productSizeId = newId;
        }
    }

    /**
     * Returns at the first bar code with the old id.
     */
    private void assignNewBarCodeId(int oldId, int newId) {
        for (Product product : products) {
            //Sizes
            for (ProductSize size : product.getSizes()) {
                //Bar Codes
                for (BarCode barcode : size.getBarCodes()) {
                    if (barcode.barCodeId == oldId) {
                        barcode.barCodeId = newId;

                        return;
                    }
                }
            }
        }
    }

    /**
     * Stops at the first product whose reference has the old id.
     */
    private void assignNewReferenceId(int oldId, int newId) {
        for (Product product : products) {
            if (product.reference != null && product.reference.referenceId == oldId) {
                product.reference.referenceId = newId;
                break;
            }
        }
    }

    /**
     * Inserts new products with their translation, image, reference, situations, sizes, bar codes,
     * modifier rows and family link. Changed products are updated piece by piece. Taxes, prices
     * and deletions follow, and the flags are reset. Any exception stops the write and goes to the
     * listener, leaving the remaining flags and lists as they are.
     */
    private void saveInLocalDatabase() {
        try {
            // Inserta o actualiza los productos en la base de datos
            for (Product product : products) {
                if (product.isNew()) {
                    daoProduct.insertProduct(product);

                    // Inserta el registro de traducción por defecto en el idioma actual
                    daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), product.productId, shopLanguageId, product.getName());

                    if (product.getImage() != null)
                        daoProduct.insertProductImage(product.productId, product.getImage());

                    //Reference (Codes)
                    if (product.reference != null)
                        daoProduct.insertReference(product.reference);

                    //current situations
                    if (product.situationsModified) {
                        for (ProductSituation productSituation : product.getSituations()) {
                            daoProduct.insertSituation(productSituation);
                        }
                    }

                    //Inserta los tamaños y códigos de barra
                    for (ProductSize size : product.getSizes()) {
                        daoProduct.insertProductSize(size);

                        daoBarCode.updateBarCode(size);

                        for (BarCode barCode : size.getBarCodes()) {
                            // Elimina algún código de barras en otro producto que sea igual
                            if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
                                daoBarCode.deleteBarCode(barCode.getBarCode());

                            // Borra el código de barras en otro producto si está repetido
                            daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                            // Blank codes, such as those left by deleteBarCodes, are not inserted.
                            if (!barCode.getBarCode().trim().isEmpty())
                                daoBarCode.insertBarCode(barCode);

                            barCode.setNew(false);
                            barCode.setModified(false);
                        }

                        if (size.cost != null) {
                            size.cost.setModified(false);
                            size.cost.setNew(false);
                        }
                        size.setNew(false);
                        size.setModified(false);
                    }

                    // Handled here for new products with the flag then cleared, so the shared
                    // modifier block below skips them.
                    if (product.isModifierGroupsModified) {
                        List<ProductModifiersGroup> productModifiersGroupList = this.getProductModifierGroups(product);
                        daoProduct.updateProductModifiersGroup(product.productId, productModifiersGroupList);
                        product.isModifierGroupsModified = false;
                    }

                    // Links the new product to the family at the position saveProducts assigned.
                    daoFamily.assignProductToFamily(product.productId, this.familyId, product.familyPosition);
                } else if (product.hasChanges()) {

                    // The product row and its translation are written only when the product itself
                    // is modified; changes to child rows alone skip this.
                    if (product.isModified()) {
                        daoProduct.updateProduct(product);

                        // Actualiza la traducción del nombre del producto
                        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), product.productId, this.shopLanguageId, product.getName());
                    }

                    //Reference (Codes)
                    if (product.reference != null) {
                        if (product.reference.isNew()) {
                            daoProduct.insertReference(product.reference);
                        } else if (product.reference.isModified()) {
                            daoProduct.updateReference(product.reference);
                        }
                    }

                    //current situations
                    if (product.situationsModified) {
                        // Situations are replaced as a whole for this shop: deleted first, then
                        // the current list inserted.
                        daoProduct.deleteSituations(product.productId, this.configuration.getShop().shopId);

                        for (ProductSituation productSituation : product.getSituations()) {
                            daoProduct.insertSituation(productSituation);
                        }
                    }

                    //Elimina los tamaños que se han borrado del producto
                    for (Integer productSizeId : product.getDeletedSizes())
                        daoProduct.deleteProductSize(productSizeId);

                    product.getDeletedSizes().clear();

                    // Actualiza o crea los tamaños y los códigos de barra
                    for (ProductSize size : product.getSizes()) {

                        if (size.isNew()) {
                            daoProduct.insertProductSize(size);
                        } else if (size.isModified()) {
                            daoProduct.updateProductSize(size);
                        }

                        daoBarCode.updateBarCode(size);

                        for (BarCode barCode : size.getBarCodes()) {
                            // Elimina algún código de barras en otro producto que sea igual
                            if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
                                daoBarCode.deleteBarCode(barCode.getBarCode());

                            // Borra el código de barras en otro producto si está repetido
                            daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                            // New blank codes are skipped, while an existing code blanked by
                            // deleteBarCodes is deleted by its id.
                            if (barCode.isNew()) {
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

                        if (size.cost != null) {
                            size.cost.setModified(false);
                            size.cost.setNew(false);
                        }

                        size.setNew(false);
                        size.setModified(false);
                    }
                }

                // Actualiza grupos de modificadores
                if (product.isModifierGroupsModified) {
                    List<ProductModifiersGroup> productModifiersGroupList = this.getProductModifierGroups(product);
                    daoProduct.updateProductModifiersGroup(product.productId, productModifiersGroupList);
                    product.isModifierGroupsModified = false;
                }

                // Procesa los impuestos (1: venta, 2: compra, 3: para llevar)
                if (product.saleTaxModified)
                    daoTax.updateProductTaxes(product.productId, 1, product.getSaleTax());

                if (product.purchaseTaxModified)
                    daoTax.updateProductTaxes(product.productId, 2, product.getPurchaseTax());

                if (product.takeAwayTaxModified)
                    daoTax.updateProductTaxes(product.productId, 3, product.getTakeAwayTax());

                // Every loaded product is reset to clean here, whichever branch it took.
                product.setNew(false);
                product.setModified(false);
                product.takeAwayTaxModified = false;
                product.saleTaxModified = false;
                product.purchaseTaxModified = false;
                product.isFamilyModified = false;
                product.situationsModified = false;
                if (product.reference != null){
                    product.reference.setModified(false);
                    product.reference.setNew(false);
                }
            }

            //Actualiza o inserta los precios
            for (Price price : modifiedPrices) {

                // Writes by price list, product and size: an existing row is updated, a missing
                // one inserted.
                if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId)) {
                    daoPrices.updatePrice(price);
                } else {
                    daoPrices.insertPrice(price);
                }

                price.setNew(false);
                price.setModified(false);
            }

            modifiedPrices.clear();

            // Deleted products are removed locally only now, after the central save succeeded.
            if (!deletedProducts.isEmpty()) {
                // Elimina los productos pendientes
                for (Integer productId : deletedProducts) {
                    daoProduct.deleteProduct(productId);
                }

                deletedProducts.clear();
            }

            modifiedProducts.clear();

            sendProductsSaved();
        } catch (Exception ex) {
            // Failures go to the listener directly; without a listener they are dropped.
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Changes the family used by reloadProducts, setPriceList and saveProducts without clearing or
     * reloading the products.
     */
    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }


    /**
     * Each send helper does nothing when no listener is set.
     */
    private void sendProductsLoaded() {
        if (listener != null) {
            listener.onProductsLoaded(products);
        }
    }

    private void sendCostsLoaded() {
        if (listener != null) {
            listener.onCostsLoaded();
        }
    }

    private void sendProductChanged(Product product) {
        if (listener != null) {
            listener.onProductChanged(product);
        }
    }

    private void sendProductsChanged(List<Product> productList) {
        if (listener != null) {
            listener.onProductSetChanged(productList);
        }
    }

    private void sendSizeChanged(ProductSize productSize) {
        if (listener != null) {
            listener.onProductSizeChanged(productSize);
        }
    }

    /**
     * true when a size was added, false when only values changed.
     */
    private void sendSizeListChanged(boolean newSizesAdded) {
        if (listener != null) {
            listener.onProductSizeListChanged(newSizesAdded);
        }
    }

    private void sendBarCodeChanged(BarCode barCode) {
        if (listener != null) {
            listener.onBarCodeChanged(barCode);
        }
    }

    /**
     * true when codes were added or blanked, false when only their units changed.
     */
    private void sendBarCodesChanged(boolean newBarCodesAdded) {
        if (listener != null) {
            listener.onBarCodeListChanged(newBarCodesAdded);
        }
    }

    private void sendProductsSaved() {
        if (listener != null) {
            listener.onProductsSaved();
        }
    }

    private void sendPriceDeleted() {
        if (listener != null) {
            listener.onPriceDeleted();
        }
    }

    /**
     * Passes the error type to the connection status helper before the message reaches the
     * listener as an exception; stackTrace and errorData are not used.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorData) {
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        sendException(new Exception(message));
    }

    /**
     * Public; does nothing without a listener.
     */
    public void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

}
