/*
 * Keeps an in-memory tree of product families, their subfamilies and their products, lets a UI
 * edit it through a selected family, subfamily and product, and writes the edits first to a remote
 * products service and then to the local database. Records created here get temporary negative ids
 * from getNewId, and pending work (families, deletions, products, prices, positions) builds up in
 * the list fields until save runs. Saving is a chain of asynchronous steps: families, then
 * products and prices, then product positions. Each step either hands its batch to the service and
 * resumes in the matching callback once the server ids are known, or is skipped when it has
 * nothing to send; finalizeSave ends the chain. Subfamilies, products and prices are loaded lazily
 * per family and cached behind per-family loaded flags. initialize must succeed before prices,
 * saving or size tables are used.
 */
package icg.android.database.models.family;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.product.allergen.ProductAllergensEditor;
import icg.android.database.models.product.old.SubFamiliesAndProducts;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.central.events.OnSizesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Registered as the listener of both ProductsService and SizesService in initialize, so every
 * remote save step and every size-table load re-enters this object through the callbacks below;
 * results and errors reach the UI only through the OnFamilyEditorListener.
 */
public class FamilyEditor implements OnProductsServiceListener, OnSizesServiceListener {
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoTranslation daoTranslation;
    private final DaoTax daoTax;
    /**
     * Created in initialize rather than the constructor, so it stays null until initialize
     * succeeds; every save step that reaches the server needs it.
     */
    private ProductsService productService;

    private final ProductAllergensEditor allergensEditor;

    /**
     * Rebuilt from the in-memory tree each time saveFamilies runs, then written locally and
     * cleared once onFamiliesSaved reports the server ids.
     */
    private final List<Family> familiesToSave;
    /**
     * Ids of families removed in this session; they are sent with every family save and hidden by
     * loadNewFamilies until saveFamiliesInLocalDatabase clears them.
     */
    private final List<Integer> deletedFamilies;

    /**
     * Only positive ids are queued here, because products with temporary negative ids were never
     * stored and are simply dropped from memory.
     */
    private final List<Integer> deletedProducts;
    /**
     * Recomputed by loadProductsToSave from the new or modified flags of the loaded products, so
     * it mirrors the tree rather than accumulating.
     */
    private final List<Product> productsToSave;
    /**
     * Pending price changes; assignPrice lets these override the prices read from the database
     * until finalizeSave clears them.
     */
    private final List<Price> pricesToSave;
    /**
     * Refilled by loadPositionsToSave from products whose isPositionModified flag is set.
     */
    private final List<FamilyProductPosition> positionsToSave;

    private IConfiguration configuration;
    /**
     * Top-level families; besides real rows it can hold the no-family record with id 0 and, at the
     * end, the entry appended by newFamilyToCreate with id and position -1.
     */
    private List<Family> families;
    
    private Family currentFamily;
    private Family currentSubFamily;
    private Product currentProduct;
    /**
     * Multi-selection of products, created lazily by getCurrentProductsList; when it contains the
     * edited product, updatePrice applies the price to every entry.
     */
    private List<Product> currentProductsList;
    private final SubFamiliesAndProducts subFamiliesAndProducts;
    
    private PriceList priceList;
    private OnFamilyEditorListener listener;

    /**
     * Source of temporary ids; getNewId pre-decrements, so the first id handed out is -2 and -1
     * stays free for the '+' placeholder entries.
     */
    private int idCounter = -1;
    /**
     * Session-level dirty flag mirrored to the listener through setModified; finalizeSave resets
     * it.
     */
    private boolean isModified = false;
    /**
     * When true, newFamily appends at the very end instead of before the last entry.
     */
    private boolean addNewFamiliesFinal = false;

    private SizesService sizesService;

    /**
     * Guards initialize so the services are created once; it stays false if initialize throws,
     * letting a later call retry.
     */
    private boolean initialized = false;

    @Inject
    public FamilyEditor(IConfiguration configuration, DaoFamily daoFamily, DaoProduct daoProduct, DaoPrices daoPrices,
                        DaoTranslation daoTranslation, DaoTax daoTax, ProductAllergensEditor productAllergensEditor){
        this.daoFamily = daoFamily;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoTranslation = daoTranslation;
        this.daoTax = daoTax;
        this.allergensEditor = productAllergensEditor;

        familiesToSave = new ArrayList<>();
        deletedFamilies = new ArrayList<>();

        deletedProducts = new ArrayList<>();
        productsToSave = new ArrayList<>();
        pricesToSave = new ArrayList<>();
        positionsToSave = new ArrayList<>();
        subFamiliesAndProducts = new SubFamiliesAndProducts();


        // Initializes eagerly only when a shop is configured; otherwise the owner must call
        // initialize later. No listener can be registered yet at this point, so a failure here
        // reaches nobody.
        if (configuration.getShop() != null)
            initialize(configuration);
    }

    public void initialize(IConfiguration configuration){
        if (!initialized) {
            this.configuration = configuration;

            try {
                // Both services are built from the same local configuration; setPriceList runs
                // while families is still null, so it only loads the default price list.
                LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
                productService = new ProductsService(localConfiguration);
                setPriceList(configuration.getDefaultPriceList().priceListId);
                productService.setOnProductsServiceListener(this);

                sizesService = new SizesService(localConfiguration);
                sizesService.setOnSizesServiceListener(this);

                initialized = true;
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    public void setOnFamilyEditorListener(OnFamilyEditorListener listener){
        this.listener = listener;
    }
    
    public List<IDragDropData> getSubFamiliesAndProducts(){
    	return subFamiliesAndProducts.getAsDragDropData();
    }
    
    public Family getCurrentFamily(){
        return currentFamily;
    }

    public Family getCurrentSubFamily(){
        return currentSubFamily;
    }
    
    /**
     * A selected subfamily takes precedence; most product edits act on whichever this returns, and
     * it is null before any family is selected.
     */
    public Family getCurrentFamilyOrSubFamily(){
    	if (currentSubFamily != null)
    		return currentSubFamily;
    	else
    		return currentFamily;
    }
    
    public void setModified(boolean modified){
    	// Listeners hear only real transitions, so repeated edits raise one modified event and
    	// finalizeSave raises one only when something was pending.
    	if (isModified != modified){
	    	isModified = modified;
	    	sendModifiedChanged();
    	}
    }
    
    public boolean isModified(){
    	return this.isModified;
    }
    
    public boolean isEmpty(){
    	// A list holding only an entry whose isFamilyToCreate is true also counts as empty, so
    	// removing the last real family next to such an entry makes this true.
    	return families == null || families.isEmpty() || families.size() == 1 && families.get(0).isFamilyToCreate();
    }

    public void clearCurrents(){
        currentFamily = null;
        currentSubFamily = null;
        currentProduct = null;
        clearCurrentProductsList();
    }
    
    /**
     * Clears the list before dropping the reference, so a caller still holding the list from
     * getCurrentProductsList sees it emptied too.
     */
    public void clearCurrentProductsList(){
    	if (currentProductsList != null)
    		currentProductsList.clear();
    	
    	currentProductsList = null;
    }
    
    /**
     * Temporary ids for new families, products and sizes run -2, -3, -4 and so on, unique within
     * this editor; the save callbacks swap them for server ids.
     */
    private int getNewId(){
        return --idCounter;
    }
    
// FAMILIES --------------------------------------------------------------------------------------------------------------------------------------------

    public List<Family> loadFamilies(boolean includeNoFamilyRecord){
        try {
            // Replaces the cached list with fresh database rows, so unsaved edits held by the
            // previous list objects are discarded.
            families = daoFamily.getAllFamilies();

            for (Family family : families){
                // Rows just read match the database, hence both flags are cleared.
                family.setNew(false);
                family.setModified(false);
            }

            // The synthetic no-family entry uses id 0; loadSubfamilies gives it no '+' entry and
            // the local product save writes no family link for products assigned to it.
            if (includeNoFamilyRecord)
                families.add(new Family(0, MsgCloud.getMessage("NoFamily"), -1));

            return families;
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    public List<Family> loadNewFamilies(boolean includeNoFamilyRecord){
        try {
            // Builds a separate list and leaves the families field untouched, so the editor's own
            // tree and selection are not affected.
            List<Family> families = daoFamily.getAllFamilies();

            Iterator<Family> fIt = families.iterator();
            while (fIt.hasNext()) {
                Family family = fIt.next();
                // Families deleted in this session but not yet saved locally are hidden so the
                // caller does not see rows about to disappear.
                if (deletedFamilies.contains(family.familyId)) {
                    fIt.remove();
                } else {
                    family.setNew(false);
                    family.setModified(false);
                }
            }

            if (includeNoFamilyRecord)
                families.add(new Family(0, MsgCloud.getMessage("NoFamily"), -1));

            return families;
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    public void loadEmptyFamilies()
    {
        // Gives newFamily and newFamilyToCreate a list to add to without reading the database.
        families = new ArrayList<>();
    }

    public boolean existsFamilies() {
        // Goes through loadFamilies, so it also replaces the cached families list; a database
        // failure yields null and therefore false.
        List<Family> loadedFamilies = loadFamilies(false);
        return loadedFamilies != null && !loadedFamilies.isEmpty();
    }

    public List<Family> getFamilies(){
        return families;
    }
    
    public void setPriceList(int priceListId){
        try {
			// An unknown id throws into this method's own catch, reporting the error and leaving
			// priceList null, which turns later loadPrices calls into no-ops.
			priceList = daoPrices.getPriceList(priceListId);

	        if (priceList == null)
	            throw new Exception(MsgCloud.getMessage("PriceListNotFound") + " : " + priceListId);

            // Prices depend on the list, so every family and subfamily is marked stale and reloads
            // its prices when next selected.
            if (families != null && !families.isEmpty()) {
                for (Family family : families) {
                    for (Family subFamily : family.getSubFamilies())
                        subFamily.isPricesLoaded = false;

                    family.isPricesLoaded = false;
                }
            }

            // The local variable shadows the field: the shown view is repriced at once for the
            // selected subfamily if any, otherwise for the selected family.
            Family currentFamily = this.currentFamily;
            if (currentSubFamily != null)
                currentFamily = currentSubFamily;

            if (currentFamily != null) {
                loadPrices(currentFamily);
                subFamiliesAndProducts.refreshPrices(currentFamily.getProducts());
            }
		} catch (Exception ex) {
			sendException(ex);
		}
    }
    
    public PriceList getPriceList(){
    	return priceList;
    }

    /**
     * Returns false with no event when nothing is loaded.
     */
    public boolean setCurrentFamilyFirst(){
        if (families != null && !families.isEmpty()) {
            setCurrentFamily(families.get(0));
            return true;
        }else{
            return false;
        }
    }

    public void setCurrentFamily(Family family){
        setCurrentFamily(family, false);
    }
    
    /**
     * Selecting an entry whose isFamilyToCreate is true leaves the selection alone and only tells
     * the listener to start creating a family.
     */
    public void setCurrentFamily(Family currentFamily, boolean force){
        if (currentFamily.isFamilyToCreate()){
            sendFamilyToCreatePressed();
            return;
        }

        // Reselecting the same object is ignored unless force is true, which rebuilds the view
        // after the family's data changed.
        if (this.currentFamily != currentFamily || force){
            this.currentFamily = currentFamily;

            this.currentSubFamily = null;
            this.currentProduct = null;
            clearCurrentProductsList();

            // Each lazy load runs only if its flag is unset and the previous load succeeded, so a
            // failure on subfamilies skips products and prices, yet the view is still rebuilt and
            // the change still announced.
            boolean dataLoaded = true;
            if (!this.currentFamily.isSubFamiliesLoaded)
                dataLoaded = loadSubfamilies(this.currentFamily);

            if (dataLoaded && !this.currentFamily.isProductsLoaded())
                dataLoaded = loadProducts(this.currentFamily);

            if (dataLoaded && !this.currentFamily.isPricesLoaded)
                loadPrices(this.currentFamily);

            refreshSubFamiliesAndProducts();
            sendCurrentFamilyChanged();
        }
    }

    /**
     * Shows only the family's products that require a container, with no subfamilies and no
     * prices, building the view directly instead of through refreshSubFamiliesAndProducts.
     */
    public void setCurrentFamilyWithContainerchangeProducts(Family currentFamily){
        if (this.currentFamily != currentFamily){
            this.currentFamily = currentFamily;

            this.currentSubFamily = null;
            this.currentProduct = null;
            clearCurrentProductsList();

            // loadProductsInContainer marks the products as loaded, so a later setCurrentFamily
            // keeps this filtered list until loadProducts, refreshProducts or clearCache replaces
            // it.
            loadProductsInContainer(this.currentFamily);

            subFamiliesAndProducts.clear();
            for (Product product : currentFamily.getProducts())
                subFamiliesAndProducts.addProduct(product);
            sendCurrentFamilyChanged();
        }
    }

    public void refreshSubFamiliesAndProducts(){
    	Family currentFamilyOrSubFamily = getCurrentFamilyOrSubFamily();
    	
    	if (currentFamilyOrSubFamily != null){
    		// The view is rebuilt from scratch: with a subfamily selected it starts with a link
    		// back to the parent family, otherwise with the real subfamilies; products follow and
    		// create placeholders go last.
    		subFamiliesAndProducts.clear();

    		if (currentFamilyOrSubFamily == currentSubFamily)
    			subFamiliesAndProducts.addParentFamily(currentFamily);
    		else
	    		for (Family subFamily : currentFamilyOrSubFamily.getSubFamilies())
	    			if (!subFamily.isFamilyToCreate())
                        subFamiliesAndProducts.addFamily(subFamily);

    		for (Product product : currentFamilyOrSubFamily.getProducts())
                subFamiliesAndProducts.addProduct(product);

            for (Family subFamily : currentFamilyOrSubFamily.getSubFamilies())
                if (subFamily.isFamilyToCreate())
                    subFamiliesAndProducts.addFamilyToCreate(subFamily);
    	}
    }
    
    /**
     * Picks the family whose position equals pos; with no match it falls back to the
     * second-to-last entry, or index 0 for a single entry, leaving the last entry unselected.
     * Example: five entries and no match select index 3.
     */
    private void setCurrentFamily(int pos){
    	for (Family family : families){
    		if (family.position == pos){
    			setCurrentFamily(family);
    			return;
    		}
    	}
    	
    	if (!families.isEmpty())
    		setCurrentFamily(families.get(Math.max(0, families.size() - 2)));
    }
    
    public void setParentFamily(){
    	// Nulling the field first defeats the identity check in setCurrentFamily, so the same
    	// family is reselected fully, clearing the subfamily and product selection and rebuilding
    	// the view.
    	Family family = currentFamily;
    	currentFamily = null;
        setCurrentFamily(family);
    }

    public void setCurrentSubFamily(int subFamilyId){
        // Requires a selected family; an unknown id or a create placeholder leaves the selection
        // unchanged and asks the listener to create a subfamily-level item instead.
        Family subFamily = currentFamily.getSubFamilyById(subFamilyId);
        if (subFamily == null || subFamily.isFamilyToCreate()) {
        	sendFamilyProductToCreatePressed();
            return;
        }


        this.currentSubFamily = currentFamily.getSubFamilyById(subFamilyId);

        if (this.currentSubFamily != null){
            this.currentProduct = null;
            clearCurrentProductsList();

            boolean dataLoaded = true;

            // A subfamily gets its own subfamilies loaded too, which adds a '+' entry under it;
            // its view shows only the parent link, its products and such placeholders.
            if (!this.currentSubFamily.isSubFamiliesLoaded)
                dataLoaded = loadSubfamilies(this.currentSubFamily);

            if (dataLoaded && !this.currentSubFamily.isProductsLoaded())
                dataLoaded = loadProducts(this.currentSubFamily);

            if (dataLoaded && !this.currentSubFamily.isPricesLoaded)
                loadPrices(this.currentSubFamily);

            refreshSubFamiliesAndProducts();
            sendCurrentFamilyChanged();
        }
    }
    
    /**
     * Example: family 'A' with subfamily 'B' selected gives 'A - B'; with no family selected the
     * result is an empty string.
     */
    public String getCurrentFamilyName(){
    	String name = "";
    	
    	if (currentFamily != null){
    		name = currentFamily.name;
    		
	    	if (currentSubFamily != null)
	    		name += " - " + currentSubFamily.name;
    	}

    	return name;
    }

    public void setCurrentProduct(int productId){
        // Looks only in the shown family or subfamily and needs one to be selected; an id not
        // found there leaves currentProduct null.
        currentProduct = getCurrentFamilyOrSubFamily().getProductById(productId);
    }

    public Product getCurrentProduct(){
        return currentProduct;
    }
    
    public List<Product> getCurrentProductsList(){
    	if (currentProductsList == null)
    		currentProductsList = new ArrayList<>();

    	return currentProductsList;
    }
    
    /**
     * Products of the top-level family, even when a subfamily is selected.
     */
    public List<Product> getProducts(){
        return currentFamily.getProducts();
    }


    /**
     * Reloads from the database instead of merging, so unsaved subfamilies of this family are
     * dropped; a '+' entry is appended for every family except id 0, and each row is marked
     * neither new nor modified.
     */
    private boolean loadSubfamilies(Family family) {
        boolean dataLoaded;

        if (family != null) {
            try {
                family.getSubFamilies().clear();
                List<Family> subFamilies = daoFamily.getSubFamilies(family.familyId);

                if (family.familyId != 0)
                    subFamilies.add(newFamilyProductToCreate());

                for (Family subFamily : subFamilies) {
                    subFamily.setNew(false);
                    subFamily.setModified(false);
                    family.getSubFamilies().add(subFamily);
                }

                family.isSubFamiliesLoaded = true;
                dataLoaded = true;
            } catch (Exception ex) {
                sendException(ex);
                dataLoaded = false;
            }
        } else {
            dataLoaded = false;
        }

        return dataLoaded;
    }

    /**
     * Clears and refills the family's product list; on failure the list stays empty, the loaded
     * flag is left as it was and false is returned.
     */
    public boolean loadProducts(Family family){
        boolean dataLoaded;

    	if (family != null){
			try {
                family.getProducts().clear();

                long ini = System.currentTimeMillis();
				List<Product> products = daoFamily.getProductsByFamily(family.familyId, 1);

				// Every change-tracking flag is reset because these objects now match the
				// database; a flag left set would make loadProductsToSave or loadPositionsToSave
				// send the product again.
				for (Product product : products){
                    product.setNew(false);
                    product.setModified(false);
					product.isFamilyModified = false;
					product.imageModified = false;
					product.allergensModified = false;
					product.isPositionModified = false;
					product.saleTaxModified = false;
					product.purchaseTaxModified = false;
					product.takeAwayTaxModified = false;
					family.getProducts().add(product);
				}

                // The elapsed time is only printed to standard output and does not affect the
                // result.
                long end = System.currentTimeMillis();
                System.out.println("HIOPOS > LOAD PRODUCTS : " + (end - ini) + " ms");

                family.setProductsLoaded(true);
                dataLoaded = true;
			} catch (Exception ex) {
				sendException(ex);
                dataLoaded = false;
			}
    	} else {
            dataLoaded = false;
        }

        return dataLoaded;
    }

    private void loadProductsInContainer(Family family){
        if (family != null) {
            try {
                family.getProducts().clear();

                // Unlike loadProducts, no modification flags are reset here.
                List<Product> products = daoFamily.getProductsThatRequireContainerByFamily(family.familyId);
                for (Product product : products) {
                    family.getProducts().add(product);
                }

                family.setProductsLoaded(true);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Needs the products already loaded, because prices are only assigned to products in the list;
     * with no price list nothing happens and the family stays marked as not priced.
     */
    public void loadPrices(Family family) {
        try {
        	if (priceList != null) {
                long ini = System.currentTimeMillis();
				List<Price> prices = daoFamily.getPricesByFamily(family.familyId, priceList.priceListId);
                long end = System.currentTimeMillis();

                System.out.println("HIOPOS > LOAD PRICES : " + (end - ini) + " ms");

                for (Product product : family.getProducts())
					assignPrice(product, prices);

				family.isPricesLoaded = true;
        	}
		} catch (Exception ex) {
			sendException(ex);
		}
    }

	/**
	 * For one product, picks an amount from the database rows of the current price list, then lets
	 * a pending price from pricesToSave override it; the discount comes from the last matching
	 * database row or from that pending price.
	 */
	private void assignPrice(Product product, List<Price> prices){
		Price productPrice = null;

		for (Price price : prices){
			if (price.productId == product.productId){
                // A row counts as an active offer only when it has an offer price above zero, both
                // dates, zero offerId, buying and got, and today falls inside its date range.
                if (price.getOfferPrice() != null
						&& price.getOfferStartDate() != null
						&& price.getOfferEndDate() != null
						&& price.offerId == 0 && price.buying == 0 && price.got == 0
						&& price.getOfferPrice().doubleValue() > 0
						&& DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {

					// The first matching row is always taken; a later offer row replaces it only
					// when its offer price is positive and lower than the amount already chosen.
					// Example: a regular row of 5.00 then an active offer of 3.50 gives 3.50 with
					// isOffer set.
					if (productPrice == null || (product.isOffer ? productPrice.getOfferPrice() : productPrice.getPrice()).compareTo(price.getOfferPrice()) > 0 && price.getOfferPrice().compareTo(BigDecimal.ZERO) > 0) {
						product.setPriceAmount(price.getOfferPrice());
						product.isOffer = true;
                        productPrice = price;
					}

				} else if (productPrice == null || productPrice.getPrice().compareTo(price.getPrice()) > 0 && price.getPrice().compareTo(BigDecimal.ZERO) > 0) {
					// Regular rows follow the same rule: rows of 5.00 and then 4.00 leave the
					// product at 4.00, while a later row of 0.00 never replaces a chosen amount.
					product.setPriceAmount(price.getPrice());
					product.isOffer = false;
                    productPrice = price;
				}

                //Load product discount
                product.setDiscount(price.getDiscount());
			}
		}

        //look for the price added just before saving
        for (Price price : pricesToSave){
            // Only the first pending price for this product on the current list is applied, and it
            // wins over every database row, so unsaved edits stay visible after a reload.
            if (price.priceListId == priceList.priceListId && product.productId == price.productId){

                if (price.getOfferPrice() != null && price.getOfferStartDate() != null
                        && price.getOfferEndDate() != null && price.offerId == 0 && price.buying == 0 && price.got == 0
                        && price.getOfferPrice().doubleValue() > 0 && DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {
                    product.setPriceAmount(price.getOfferPrice());
                    product.isOffer = true;
                } else {
                    product.setPriceAmount(price.getPrice());
                    product.isOffer = false;
                }

                //Load product discount
                product.setDiscount(price.getDiscount());
                break;
            }
        }
	}
    
    /**
     * Creates an unsaved top-level family with a temporary id, selects it and marks the editor
     * modified; save sends it only when it has products or the save is forced.
     */
    public void newFamily(String name){
        Family family = new Family();
        family.setNew(true);
        family.familyId = getNewId();
        family.name = name;
        family.parentFamilyId = -1;
        family.familyLevel = 0;
        // Example: positions 0, 1 and 2 plus an entry at -1 give the new family position 3; on an
        // empty list it gets 0.
        family.position = getNewFamilyPosition();
		// By default the family goes before the current last entry, so an entry appended by
		// newFamilyToCreate stays last; Math.max keeps the index at 0 on an empty list.
		if (addNewFamiliesFinal)
        	families.add(families.size(), family);
		else
			families.add(Math.max(0, families.size() - 1), family);

        // The listener learns of the new source list before the family is selected, so the
        // selection event refers to an entry it already shows.
        sendFamilySourceChanged();
        sendFamilyAdded(family);
    	setCurrentFamily(family);
    	setModified(true);
    }
    
    private int getNewFamilyPosition(){
    	int position = -1;
    	
    	for (Family family : families)
    		if (family.position > position)
    			position = family.position;
    	
    	return ++position;
    }

    /**
     * Appends the '+' create entry at the end with id and position -1; newFamily inserts before
     * the last entry to keep it there.
     */
    public void newFamilyToCreate(){
        Family ftc = new Family();
        ftc.familyId = -1;
        ftc.name = "+";
        ftc.parentFamilyId = -1;
        ftc.familyLevel = 0;
        ftc.position = -1;

        families.add(ftc);
    }

    /**
     * Does nothing without a selected family; the new subfamily goes before the last subfamily,
     * which is the '+' entry once loadSubfamilies has run, and is added to the view directly
     * without a full refresh.
     */
    public void newSubFamily(String name){
        if (currentFamily != null){
            Family subFamily = new Family();
            subFamily.familyId = getNewId();
            subFamily.setNew(true);
            subFamily.name = name;
            subFamily.parentFamilyId = currentFamily.familyId;
            subFamily.familyLevel = 1;
            subFamily.position = getNewSubFamilyPosition();
            currentFamily.getSubFamilies().add(Math.max(0, currentFamily.getSubFamilies().size() - 1), subFamily);

            subFamiliesAndProducts.addFamily(subFamily);
            setModified(true);
        }
    }
    
    /**
     * Same scheme as getNewFamilyPosition over the selected family's subfamilies; example:
     * subfamilies at 0 and 1 plus '+' at -1 give 2.
     */
    private int getNewSubFamilyPosition(){
    	int position = -1;
    	
    	for (Family family : currentFamily.getSubFamilies())
    		if (family.position > position)
    			position = family.position;
    	
    	return ++position;
    }

    private Family newFamilyProductToCreate(){
        Family ftc = new Family();
        ftc.familyId = -1;
        ftc.name = "+";
        ftc.parentFamilyId = currentFamily.familyId;
        ftc.familyLevel = 1;
        ftc.position = -1;
        return ftc;
    }
    
    public void updateFamilyName(String name){
    	if (currentFamily != null){
	        currentFamily.name = name;
	        currentFamily.setModified(true);
	        setModified(true);
    	}
    }
    
    /**
     * Each entry of the given list gets its index as position; ids are resolved through
     * getFamilyById and only entries whose position changes are marked modified. An id not found
     * still uses up an index.
     */
    public void updateFamilyPositions(List<Family> families){
		int table_pos = 0;
		for (Family selectedFamily : families){
			Family family = getFamilyById(selectedFamily.familyId);
            if (family != null)
				if (family.position != table_pos){
					family.position = table_pos;
					family.setModified(true);
				}

            table_pos++;
		}
		
		//order families list
		Collections.sort(this.families, (lhs, rhs) -> {
            // An entry at position -1 sorts after whatever it is compared with. Example: lhs at -1
            // against rhs at 3 gives lpos 4 and rpos 3, so lhs goes after.
            int lpos = lhs.position == -1 ? rhs.position + 1 : lhs.position;
            int rpos = rhs.position == -1 ? lhs.position + 1 : rhs.position;
            return lpos - rpos;
        });
		setModified(true);
    }
    
    public void updateSubFamilyPositions(List<FamilyProduct> products){
		int table_pos = 0;
		for (FamilyProduct selectedSubFamily : products){
			// Here the productId field of each FamilyProduct carries a subfamily id, resolved
			// under the selected family.
			Family subFamily = currentFamily.getSubFamilyById(selectedSubFamily.productId);
            if (subFamily != null)
				if (subFamily.position != table_pos){
					subFamily.position = table_pos;
					subFamily.setModified(true);
				}

            table_pos++;
		}
		
		//order families list
		Collections.sort(currentFamily.getSubFamilies(), (lhs, rhs) -> {
            int lpos = lhs.position == -1 ? rhs.position + 1 : lhs.position;
            int rpos = rhs.position == -1 ? lhs.position + 1 : rhs.position;
            return lpos - rpos;
        });
		
		// The view lists subfamilies in list order, so it is rebuilt after sorting.
		refreshSubFamiliesAndProducts();
        setModified(true);
    }
    
    public void updateCurrentFamilyImage(byte[] image){
    	if (currentFamily != null){
	        currentFamily.image = image;
	        currentFamily.isImageModified = true;
	        currentFamily.setModified(true);
	        setModified(true);
    	}
    }
    
    /**
     * Searches top-level families and their direct subfamilies only, in list order; placeholders
     * carry id -1, which temporary ids never use.
     */
    private Family getFamilyById(int familyId){
        for (Family family : families){
        	if (family.familyId == familyId)
        		return family;

            for (Family subFamily : family.getSubFamilies())
                if (subFamily.familyId == familyId)
                    return subFamily;
        }
        
        return null;
    }
    
    public void updateSubFamilyName(String name){
    	if (currentSubFamily != null){
	        currentSubFamily.name = name;
	        currentSubFamily.setModified(true);
	        setModified(true);
    	}
    }

    public Product newProduct(String name){
        // In Portugal or Angola configurations a name shorter than two characters is rejected and
        // reported, and null is returned.
        if ((configuration.isPortugal() || configuration.isAngola()) == true && name.length() < 2){
            sendException(new Exception(MsgCloud.getMessage("InvalidName")));
            return null;
        }

        // The product joins the selected subfamily if any, otherwise the selected family; one of
        // them must be selected.
        Family family = getCurrentFamilyOrSubFamily();

        Product product = new Product();

        product.setNew(true);
        product.productId = getNewId();
        product.setName(name);
        product.isSized = false;
        product.sizeTableId = null;
        product.backgroundcolor = -13608538;
        product.useStock = true;
        product.isDiscontinued = false;
        product.productType = 1;
        product.setPriceAmount(BigDecimal.ZERO);

        product.family = family;
        // Placed after the highest position in the family; isFamilyModified makes the local save
        // write the family link.
        product.familyPosition = family.getMaxProductPosition() + 1;
        product.isFamilyModified = true;

        // Every new product starts with one size at position 0 and one zero price on the current
        // price list, both with temporary ids; the price is queued in pricesToSave and also
        // attached to the size.
        ProductSize size = new ProductSize();
        size.setNew(true);
        size.productSizeId = getNewId();
        size.productId = product.productId;
        size.position = 0;
        product.getSizes().add(size);

		Price price = new Price();
		price.priceListId = priceList.priceListId;
		price.priceListName = priceList.getName();
		price.productId = product.productId;
        price.productSizeId = size.productSizeId;
		price.setPrice(BigDecimal.ZERO);
		price.setNew(true);
		pricesToSave.add(price);				

		size.getPrices().add(price);

        family.getProducts().add(product);
        currentProduct = product;
        // The product becomes current and the view is rebuilt before listeners hear of the change.
        refreshSubFamiliesAndProducts();
        sendProductSourceChanged();
        setModified(true);
        
        return product;
    }

    /**
     * Copies a product into the shown family or subfamily with new temporary ids for it and each
     * of its sizes, queuing one price per size; unlike newProduct(String) it refreshes nothing and
     * sends no events.
     */
    public Product newProduct(Product cloneProduct){
        if ((configuration.isPortugal() || configuration.isAngola()) == true && cloneProduct.getName().length() < 2){
            sendException(new Exception(MsgCloud.getMessage("InvalidName")));
            return null;
        }

        Family family = getCurrentFamilyOrSubFamily();

        Product product = new Product();
        product.assign(cloneProduct);
        product.setNew(true);
        product.productId = getNewId();
        product.isDiscontinued = false;

        product.family = family;
        product.imageModified = true; //Required in order to save the image of the product
        product.familyPosition = family.getMaxProductPosition() + 1;
        product.isFamilyModified = true;
        // The copy keeps the source product's id in productIdOwner.
        product.productIdOwner = cloneProduct.productId;

        for (ProductSize size : product.getSizes()) {
            size.setNew(true);
            // Fresh size ids make the server create new size rows instead of reusing those of the
            // source product.
            size.productSizeId = getNewId();
            size.productId = product.productId;

            Price price = new Price();
            price.priceListId = priceList.priceListId;
            price.productId = product.productId;
            price.productSizeId = size.productSizeId;

            // Without a price on the source size, the queued price keeps the defaults of a new
            // Price.
            if(size.price != null){
                price.setPrice(size.price.getPrice());
                price.setDiscount(size.price.getDiscount());
            }
            price.setNew(true);
            pricesToSave.add(price);
        }

        family.getProducts().add(product);
        return product;
    }
    
    /**
     * Positions follow the order of the given list within the shown family or subfamily; only
     * products whose position changes get isPositionModified, then the list is re-sorted with
     * Product's own ordering.
     */
    public void updateProductsPositions(List<FamilyProduct> products){
		int table_pos = 0;
    	Family family = currentFamily;
    	if (currentSubFamily != null)
    		family = currentSubFamily;
    	
		for (FamilyProduct selectedProduct : products){
			Product product = family.getProductById(selectedProduct.productId);
            if (product != null)
				if (product.familyPosition != table_pos){
					product.familyPosition = table_pos;
					product.isPositionModified = true;
				}

            table_pos++;
		}
		
		Collections.sort(family.getProducts());
		setModified(true);
    }
    
    public void updateProductName(String name){
        if (currentProduct != null){
        	// Same country name-length rule as newProduct; the view entry is renamed in place, so
        	// no full refresh is needed.
        	if ((configuration.isPortugal() || configuration.isAngola()) == true && name.length() < 2){
        		sendException(new Exception(MsgCloud.getMessage("InvalidName")));
        		return;
        	}

            currentProduct.setName(name);
            currentProduct.setModified(true);
            subFamiliesAndProducts.updateProductName(currentProduct.productId, name);
            setModified(true);
        }
    }
    
    /**
     * The editor is marked modified even when the id is not in the shown family.
     */
    public void updateProductColor(int productId, int color){
        Product product = getCurrentFamilyOrSubFamily().getProductById(productId);
        if (product != null){
            product.backgroundcolor = color;
        	product.setModified(true);
        }
        setModified(true);
    }
    
    public void updateProductImage(int productId, byte[] image){
        Product product = getCurrentFamilyOrSubFamily().getProductById(productId);
        if (product != null){
            product.image = image;
            product.imageModified = true;
            product.setModified(true);
        }
        
        setModified(true);
    }
    
    /**
     * Moves products from the shown family or subfamily into another family, loading the target's
     * parent subfamilies when the target is not in memory yet; if it still cannot be found nothing
     * changes.
     */
    public void changeFamilyOfProducts(List<Integer> productIdList, Family selectedFamily){
    	Family currentFamily = getCurrentFamilyOrSubFamily();
    	Family targetFamily = getFamilyById(selectedFamily.familyId);
        if (targetFamily == null){
        	loadSubfamilies(getFamilyById(selectedFamily.parentFamilyId));
        	targetFamily = getFamilyById(selectedFamily.familyId);
        	
        	if (targetFamily == null)
        		return;
        }
        
        List<Product> products = new ArrayList<>();
        
        // Each moved product records its previous family and is flagged so the local save rewrites
        // its family link.
        for (Integer productId : productIdList){
	        for (Product product : currentFamily.getProducts()) {
	            if (product.productId == productId){
	                product.previousFamilyId = currentFamily.familyId;
					product.isFamilyModified = true;
					product.family = targetFamily;
					product.setModified(true);
					products.add(product);
	            }
	        }
        }

        // The target's products must be loaded before the moved ones are appended, because
        // loadProducts clears the list and would drop them.
        if (!targetFamily.isProductsLoaded())
        	loadProducts(targetFamily);
        
        for (Product product : products){
        	currentFamily.getProducts().remove(product);
            subFamiliesAndProducts.removeProductById(product.productId);
            targetFamily.getProducts().add(product);
        }

        // Both families are renumbered from 0 in list order, so the moved products land after the
        // target's own products and every shifted product is queued for a position update.
        sortProducts(currentFamily);
        sortProducts(targetFamily);
        
        setModified(true);
        currentProduct = null;
        sendProductSourceChanged();
    }
    
    /**
     * Portugal or Angola configurations reject negative prices with an error and false; every
     * other path returns true.
     */
    public boolean updatePrice(int productId, BigDecimal price){
    	if ((configuration.isAngola() || configuration.isPortugal()) == true){
        	if (price.compareTo(BigDecimal.ZERO) < 0){
        		sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
        		return false;
        	}
        }
    	
    	Family family = currentFamily;
    	if (currentSubFamily != null)
    		family = currentSubFamily;
    	
        Product product = family.getProductById(productId);

        // When the product belongs to the multi-selection, the price goes to each selected product
        // still found in the shown family; otherwise only to this product, and a missing id
        // changes nothing but still marks the editor modified.
        if (getCurrentProductsList().contains(product)){
        	for (Product _product : getCurrentProductsList()){
        		product = family.getProductById(_product.productId);
		        if (product != null)
		        	updatePriceProduct(product, price);
        	}
        }else{
	        updatePriceProduct(product, price);
		}
        
        setModified(true);
        return true;
    }
    
    public boolean updatePrice(BigDecimal price){
    	if (currentProduct != null)
    		return updatePrice(currentProduct.productId, price);
    	else
    		return false;
    }
    
    /**
     * Sets the amount shown on the product and queues one price per size on the current list,
     * reusing the queued price when one already exists for that size.
     */
    private void updatePriceProduct(Product product, BigDecimal newPrice){
        if (product != null){
    		product.setPriceAmount(newPrice);
    		
    		// A product with no sizes in memory has them read from the database first, so each of
    		// its sizes gets a price.
    		if (product.getSizes().isEmpty())
    			loadProductSizes(product);
            
    		for (ProductSize size : product.getSizes()){            
	            Price price = getPriceToSaveById(priceList.priceListId, size.productSizeId);
                if (price == null){
                    boolean existPrice = false;
                    try {
                        // The price is queued as new only when existsPrice reports no row; a
                        // connection failure leaves the flag false, so the price is sent as an
                        // update.
                        existPrice = !daoPrices.existsPrice(priceList.priceListId, product.productId, size.productSizeId);
                    }catch (ConnectionException ce){
                        //do nothing
                    }

                    price = new Price();
                    price.setNew(existPrice);
                    price.priceListId = priceList.priceListId;
                    price.productId = product.productId;
                    price.productSizeId = size.productSizeId;

                    pricesToSave.add(price);
                }
	            price.setPrice(newPrice);
	    	}
        }
    }
    
    /**
     * Matches on price list and size only and returns the first hit.
     */
    private Price getPriceToSaveById(int priceListId, int productSizeId){
        for (Price price : pricesToSave)
            if (price.priceListId == priceListId
            && price.productSizeId == productSizeId)
                return price;

        return null;
    }

	public void loadProductSizes(Product product) {
		try {
	        product.setSizes(daoProduct.getProductSizes(product.productId));
		} catch (Exception ex) {
			sendException(ex);
		}
	}

    /**
     * Used for copies, which need sizes together with prices of the given list so
     * newProduct(Product) can carry the amounts over.
     */
    private void loadProductSizesAndPrices(Product product, int priceListSelected) {
        try {
            product.setSizes(daoProduct.getProductWithSizesAndPrices(product.productId, priceListSelected).getSizes());
        } catch (Exception ex) {
            sendException(ex);
        }
    }
    
    public List<ProductAllergen> loadProductAllergens(int productId){
    	try {
			return allergensEditor.loadProductAllergens(productId);
		} catch (Exception ex) {
			sendException(ex);
			// An empty list on failure lets callers iterate without a null check; the error still
			// reaches the listener.
			return new ArrayList<>(); 
		}
    }
    
    /**
     * Each allergen change is forwarded to allergensEditor, then the product takes the coded
     * summary it computes; nothing happens without a current product.
     */
    public void updateAllergens(List<ProductAllergen> allergens){
    	try {           
            if (currentProduct != null){
                for (ProductAllergen allergen : allergens)
                    allergensEditor.changeProductAllergens(currentProduct.productId, allergen.allergen, allergen.isSelected);

                currentProduct.codedAllergens = allergensEditor.getProductCodedAllergens();
                currentProduct.allergensModified = true;
            	currentProduct.setModified(true);
            	setModified(true);
            }
		} catch (Exception ex) {
			sendException(ex);
		}
    }
    
    /**
     * Asynchronous: the request goes to the sizes service and the product changes only when
     * onSizeTableLoaded arrives; it needs initialize to have created the service.
     */
    public void setSizeTable(int sizeTableId){
    	if (currentProduct != null)
    		sizesService.loadSizeTable(sizeTableId);
    }

    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {
        //do nothing
    }

    @Override
    public void onSizeTableDeleted() {
        //do nothing
    }
    
    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
       	// Replaces the current product's sizes with one new size per table entry, each with a
       	// temporary id and the entry's name and position; the product selected when the callback
       	// arrives receives them, and no prices are created.
       	if (currentProduct != null){
            currentProduct.sizeTableId = sizeTable.sizeTableId;
            currentProduct.sizeTableName = sizeTable.getTableName();
            currentProduct.isSized = true;
       		currentProduct.getSizes().clear();
       		for (Size size : sizeTable.getSizes()){
       			ProductSize prodSize = new ProductSize();
				prodSize.setNew(true);
				prodSize.productSizeId = getNewId();
       			prodSize.setName(size.getName());
                prodSize.productId = currentProduct.productId;
       			prodSize.position = size.position;
       			
       			currentProduct.getSizes().add(prodSize);
                //prices from the size table are not managed
       		}
       	}
    }

    @Override
    public void onSizeTablesLoaded(List<SizeTable> sizeTables, int currentPage, int numPages, int categorySize) {
        //do nothing
    }
    
    /**
     * Loads products if needed, then renumbers them 0, 1, 2 in list order, flagging only those
     * whose position changes. Example: positions 0, 2, 5 become 0, 1, 2 with the last two flagged.
     */
    private void sortProducts(Family family){
    	if (!family.isProductsLoaded())
    		loadProducts(family);
    	
        int table_pos = 0;
    	
		for (Product product : family.getProducts()){
			if (product.familyPosition != table_pos) {
				product.familyPosition = table_pos;
                product.isPositionModified = true;
            }
            table_pos++;
		}
    }
    
    /**
     * Queues the family for deletion, closes the gap in positions and either deletes its products
     * or only drops their pending prices.
     */
    public void deleteCurrentFamily(boolean deleteProducts){
        if (currentFamily != null){
            deletedFamilies.add(currentFamily.familyId);
            // Example: deleting position 2 out of 0 to 4 moves positions 3 and 4 to 2 and 3 and
            // marks those families modified.
            int deletedPosition = currentFamily.position;

            //if get family to delete on the position, rearrange positions.
            for (Family family : families)
				if (family.position > deletedPosition){
					family.position--;
					family.setModified(true);
				}

            families.remove(currentFamily);

            // Product ids are read from currentFamily after its removal from the list; this works
            // only because currentFamily is reassigned afterwards.
            if (deleteProducts)
                deleteProducts(getProductsIdsFromFamily());
            else {
                removePriceFromProducts(getProductsIdsFromFamily());
            }

            sendFamilySourceChanged();
    		// When nothing but a placeholder remains, the selection is cleared and the empty view
    		// is announced.
    		if (isEmpty()){
    			currentFamily = null;
                currentSubFamily = null;
    			currentProduct = null;
    			
                subFamiliesAndProducts.clear();
    			sendCurrentFamilyChanged();
    		}else{
    			// After the shift, the family that followed the deleted one holds deletedPosition,
    			// so it becomes selected.
    			setCurrentFamily(deletedPosition);
    		}
    		
    		setModified(true);
    	}
    }
    
    /**
     * True with nothing selected; otherwise only when the loaded product list is empty and
     * isSubFamiliesEmpty holds.
     */
    public boolean canDeleteCurrentFamily(){
    	if (currentFamily != null)
    		return currentFamily.getProducts().isEmpty() && currentFamily.isSubFamiliesEmpty();
    	else 
    		return true;
    }
    
    /**
     * Unlike deleteCurrentFamily, a new subfamily is not queued for deletion; its products are
     * left alone, and the parent family is reselected even when no subfamily was selected.
     */
    public void deleteCurrentSubFamily(){
    	if (currentSubFamily != null){
    		//if the subfamily to be deleted is new, it is not added to the "deletedFamilies" list.
    		if (!currentSubFamily.isNew())
    			deletedFamilies.add(currentSubFamily.familyId);
    		
    		int deletedPosition = currentSubFamily.position;
    		
    		//if get family to delete on the position, rearrange positions.
            for (Family subFamily : currentFamily.getSubFamilies())
				if (subFamily.position > deletedPosition){
					subFamily.position--;
					subFamily.setModified(true);
				}
    		
            currentFamily.getSubFamilies().remove(currentSubFamily);
    		currentSubFamily = null;
    	}
    	
    	setParentFamily();
    	setModified(true);
    }

    public boolean canDeleteCurrentSubFamily(){
    	// Only products already loaded for the subfamily are checked.
    	if (currentSubFamily != null)
    		return currentSubFamily.getProducts().isEmpty();
    	else
    		return true;
    }
    
    //deletes one or multiple products
    public void deleteProducts(List<Integer> productIdList){
        // Temporary negative ids are never sent for deletion; the products are still removed from
        // the shown family or subfamily and from the view.
        for (Integer productId : productIdList)
            if (productId > 0)
                deletedProducts.add(productId);

        Family family = getCurrentFamilyOrSubFamily();
        removeProductsFromFamily(family, productIdList);
                
        currentProduct = null;
        setModified(true);
        sendProductSourceChanged();
    }
    
    /**
     * Ids missing from the family list or the view are skipped silently.
     */
    private void removeProductsFromFamily(Family family, List<Integer> productIdList){
        for (Integer productId : productIdList){
            Product product = family.getProductById(productId);
            if (product != null)
                family.getProducts().remove(product);

            FamilyProduct familyProduct = subFamiliesAndProducts.getProductById(productId);
            if (familyProduct != null)
                subFamiliesAndProducts.remove(familyProduct);
        }

        removePriceFromProducts(productIdList);
    }

    /**
     * Only prices queued for unsaved products (negative ids) are dropped; queued prices of stored
     * products stay and are still sent on save.
     */
    private void removePriceFromProducts(List<Integer> productIdList){
       if (productIdList != null && !productIdList.isEmpty()){
           List<Price> deletePriceList = new ArrayList<>();

           for (Price price:pricesToSave){
               if (price.productId < 0 && productIdList.contains(price.productId))
                   deletePriceList.add(price);
           }

           if (!deletePriceList.isEmpty())
               for (Price price:deletePriceList)
                   pricesToSave.remove(price);
       }
    }

    /**
     * Ids of the loaded products of the selected top-level family; an empty list, not null, when
     * there are none.
     */
    private List<Integer> getProductsIdsFromFamily() {
        if (currentFamily != null && currentFamily.getProducts() != null && (!currentFamily.getProducts().isEmpty())) {
            List<Integer> productIds = new ArrayList<>();
            for(Product product : currentFamily.getProducts())
                productIds.add(product.productId);

            return productIds;
        }

        return new ArrayList<>();
    }

    //to copy one or multiple products
    public void copyProducts(List<Integer> productIdList){
        // Copies go into the family currently shown and are saved straight away.
        Family family = getCurrentFamilyOrSubFamily();
        copyProductsFromFamily(family, productIdList);

        currentProduct = null;
        setModified(true);
        sendProductSourceChanged();
    }

    /**
     * Each source is cloned, given sizes and prices of the current list when it has none in
     * memory, and passed to newProduct(Product); the view is rebuilt once at the end and save
     * starts the remote chain.
     */
    private void copyProductsFromFamily (Family family, List<Integer> productIdList){
        for (Integer productId : productIdList){
            Product cloneProduct = new Product();
            cloneProduct.assign(family.getProductById(productId));

            if (cloneProduct.getSizes().isEmpty())
                loadProductSizesAndPrices(cloneProduct, priceList.priceListId);

            newProduct(cloneProduct);
        }
        refreshSubFamiliesAndProducts();
        save();
    }

// SAVE --------------------------------------------------------------------------------------------------------------------------------------------
    
    public void save(){
        save(false);
    }

    /**
     * Runs the first step that has work: families, then products and prices, then positions. A
     * step that sends something returns true and the chain resumes in that service callback; only
     * when no step sends anything does finalizeSave run here.
     */
    public void save(boolean forceSaveFamilies){
        if (saveFamilies(forceSaveFamilies))
            return;

        if (saveProducts())
            return;

        if (saveProductPositions())
            return;

        finalizeSave();
    }
    
    /**
     * Collects new families that are forced or hold products anywhere below them, plus modified
     * existing ones; an empty new family is left out and stays new for a later save.
     */
    private boolean saveFamilies(boolean forceSaveFamilies) {
    	familiesToSave.clear();
    	
    	//get the list of modified and new families to save
       	if (families != null)
       		for (Family family : families){
                //if there are products, the family is saved.
       			if ((family.isNew() && forceSaveFamilies) || (family.isNew() && hasProductsThisFamilyOrItsSubfamilies(family)) || (!family.isNew() && family.isModified()))
               		familiesToSave.add(family);
       			
       			for (Family subFamily : family.getSubFamilies())
                    if ((subFamily.isNew() && forceSaveFamilies) || (subFamily.isNew()) && hasProductsThisFamilyOrItsSubfamilies(subFamily) || (!subFamily.isNew() && subFamily.isModified()))
                        familiesToSave.add(subFamily);
            }

    	// Deleted ids alone are enough to call the service; the reply arrives in onFamiliesSaved,
    	// or in onError.
    	if (!familiesToSave.isEmpty() || !deletedFamilies.isEmpty()) {
    		productService.saveFamilies(familiesToSave, deletedFamilies);
    		return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onFamiliesSaved(List<Identifier> familyIds){
        //update the families identifiers
        List<Family> subFamilies = new ArrayList<>();
        // Swaps each temporary id for the server id; subfamilies still pointing at a temporary
        // parent id are collected for a second pass.
        for (Identifier identifier : familyIds){
            Family family = getFamilyById(identifier.oldId);
            if (family != null){
                family.familyId = identifier.newId;
                if (family.familyLevel > 0 && family.parentFamilyId < 0)
                    subFamilies.add(family);
            }
        }

        // Second pass, once every id is known. Example: family -2 becomes 15 and subfamily -3
        // becomes 16; the subfamily's parentFamilyId of -2 matches an old id and becomes 15.
        for (Family family : subFamilies)
            for (Identifier identifier : familyIds)
                if (family.parentFamilyId == identifier.oldId)
                    family.parentFamilyId = identifier.newId;

        // The view list holds its own ids, so it is remapped separately before the local save
        // continues the chain.
        subFamiliesAndProducts.changeSubFamilyIdentifiers(familyIds);
    	saveFamiliesInLocalDatabase();
    }
    
    /**
     * Writes the same batch locally, stores translations, clears the family flags, then goes on
     * with products and positions just as save does.
     */
    private void saveFamiliesInLocalDatabase(){
    	try {
        	daoFamily.saveFamilies(familiesToSave, deletedFamilies);
        	familiesToSave.clear();        	
        	deletedFamilies.clear();
        	
        	//add to the locale translation table the family names
           	if (families != null){
           		// Translations are written in the shop's language for saved families that are new
           		// or modified; this must come before the flags are cleared below.
           		for (Family family : families) {
           			if (family.familyId > 0 && (family.isNew() || family.isModified()))
                        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(807),
		    					family.familyId, configuration.getShop().languageId, family.name);

           			for (Family subFamily : family.getSubFamilies())
           				if (subFamily.familyId > 0 && (subFamily.isNew() || subFamily.isModified()))
                            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(807),
                                    subFamily.familyId, configuration.getShop().languageId, subFamily.name);
           		}
			}

            //update the value of IsNew and IsModified in the families
           	if (families != null)
	           	for (Family family : families){
                    // Families still holding a temporary id were not sent, so they keep their
                    // flags and a later save picks them up.
                    if (family.familyId < 0)
                        continue;

	           		family.setModified(false);
	               family.setNew(false);

	               for (Family subFamily : family.getSubFamilies()){
                       if (subFamily.familyId < 0)
                           continue;

	                   subFamily.setModified(false);
	                   subFamily.setNew(false);
	               }
	           	}

            //save products
            if (saveProducts())
                return;

            if (saveProductPositions())
                return;

            // Reached only when neither products nor positions had anything to send.
            finalizeSave();
		} catch (Exception ex) {
			sendException(ex);
		}
    }
    
    /**
     * Recursive over subfamilies, but only loaded products count, so a family whose products were
     * never loaded reads as empty.
     */
    public boolean hasProductsThisFamilyOrItsSubfamilies(Family family){
		if (!family.getProducts().isEmpty())
			return true;
		
		for (Family subFamily : family.getSubFamilies())
            if (hasProductsThisFamilyOrItsSubfamilies(subFamily))
                return true;
		
		return false;
    }
    
    private boolean saveProducts(){
    	loadProductsToSave();
		
    	// Queued deletions or prices alone also trigger a call; the reply arrives in
    	// onProductsAndPricesSaved.
    	if (productsToSave.isEmpty() && deletedProducts.isEmpty() && pricesToSave.isEmpty()){
			return false;
		}else{
            productService.saveProductsAndPrices(productsToSave, deletedProducts, pricesToSave);
            return true;
        }
    }
    
    /**
     * Scans top-level families and their direct subfamilies; products below that level are not
     * collected.
     */
    private void loadProductsToSave() {
    	productsToSave.clear();
    	
    	if (families != null){
    		for (Family family : families){
	    		for (Product product : family.getProducts())
	                if (product.isNew() || product.isModified())
                        productsToSave.add(product);
	            
	    		for (Family subFamily : family.getSubFamilies()){
		    		for (Product product : subFamily.getProducts())
		                if (product.isNew() || product.isModified())
	                        productsToSave.add(product);
                }
            }
        }
    }
    
    @Override     
  	public void onProductsAndPricesSaved(List<Identifier> identifierList){
		//update the product identifiers
		for (Identifier identifier : identifierList){
            // Identifiers with table code 808 carry product ids and those with 812 size ids; other
            // codes leave the in-memory objects unchanged.
            switch (identifier.tableCode) {
                case 808:
                    // The new product id is pushed into its sizes and queued prices so the local
                    // inserts that follow use server ids.
                    Product product = getProductById(identifier.oldId);
                    if (product != null) {
                        product.productId = identifier.newId;

                        for (ProductSize size : product.getSizes())
                            size.productId = identifier.newId;

                        for (Price price : pricesToSave)
                            if (price.productId == identifier.oldId)
                                price.productId = identifier.newId;
                    }
                    break;
                case 812:

                    // Size ids are replaced the same way, and queued prices that point at the old
                    // size id follow.
                    ProductSize size = getProductSizeById(identifier.oldId);
                    if (size != null){
                        size.productSizeId = identifier.newId;

                        for (Price price : pricesToSave)
                            if (price.productSizeId == identifier.oldId)
                                price.productSizeId = identifier.newId;
                    }

                    break;
            }

	    	subFamiliesAndProducts.changeProductIdentifiers(identifierList);
	    }
    	
    	// All ids are remapped before any local write starts.
    	saveProductsInLocalDatabase();
	}
    
    /**
     * Searches loaded products of top-level families and their direct subfamilies.
     */
    private Product getProductById(int productId){
        for (Family family : families){
        	for (Product product : family.getProducts())
        		if (product.productId == productId)
        			return product;
            
    		for (Family subFamily : family.getSubFamilies()){
	    		for (Product product : subFamily.getProducts())
	    			if (product.productId == productId)
	    				return product;
            }
        }
        
        return null;
    }

    private ProductSize getProductSizeById(int productSizeId){
        for (Family family : families){
            for (Product product : family.getProducts())
                for (ProductSize size : product.getSizes())
                    if (size.productSizeId == productSizeId)
                        return size;

            for (Family subFamily : family.getSubFamilies()){
                for (Product product : subFamily.getProducts())
                    for (ProductSize size : product.getSizes())
                        if (size.productSizeId == productSizeId)
                            return size;
            }
        }

        return null;
    }
    
    /**
     * Applies the batch locally in order: deletions, product rows with sizes, translations, family
     * links, images, taxes and prices, then continues with positions.
     */
    private void saveProductsInLocalDatabase(){
    	try {
            //delete products
            for(Integer productId:deletedProducts)
                daoFamily.deleteProduct(productId);

            deletedProducts.clear();

            for (Product product : productsToSave){
                // Sizes are inserted only for new products; sizes of existing products are not
                // written here.
                if (product.isNew()){
                    daoProduct.insertProduct(product);
                    product.setNew(false);

                    for (ProductSize size : product.getSizes()) {
                        daoProduct.insertProductSize(size);
                        size.setNew(false);
                        size.setModified(false);
                    }

                } else {
                    daoProduct.updateProduct(product);
                }

                // The product name is stored as a translation in the shop's language for both new
                // and updated products.
                daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), product.productId, configuration.getShop().languageId, product.getName());

                if (product.isFamilyModified){
                	// Products placed in the no-family record (id 0) get their flag cleared
                	// without a family link being written.
                	if (product.family.familyId != 0)
                		daoFamily.updateFamilyOfProduct(product);
                }
                
                if (product.imageModified){
                    // The old image is deleted first, so a null image removes the stored one.
                    daoProduct.deleteProductImage(product.productId);

					if (product.getImage() != null)
                        daoProduct.insertProductImage(product.productId, product.getImage());
                }

				product.setModified(false);
				product.isFamilyModified = false;
                product.imageModified = false;
                
                // 1 = sale, 2 = purchase, 3 = take away taxes
                if (product.saleTaxModified)
                	daoTax.updateProductTaxes(product.productId, 1, product.getSaleTax());

                if (product.purchaseTaxModified)
                	daoTax.updateProductTaxes(product.productId, 2, product.getPurchaseTax());
                	
                if (product.takeAwayTaxModified)
                	daoTax.updateProductTaxes(product.productId, 3, product.getTakeAwayTax());
                
                product.saleTaxModified = false;
                product.purchaseTaxModified = false;
                product.takeAwayTaxModified = false;
            }

			// pricesToSave is not cleared here, so assignPrice keeps applying these prices until
			// finalizeSave.
			for (Price price : pricesToSave){
                if (price.isNew())
					daoPrices.insertPrice(price);
				else
					daoPrices.updatePriceWithoutOffer(price);
            }

            // A sent position batch resumes in onFamilyProductsSorted; otherwise the save ends
            // here.
            if (saveProductPositions())
                return;

            finalizeSave();
		} catch (Exception ex) {
			sendException(ex);
		}
    }
    
    private boolean saveProductPositions(){
    	loadPositionsToSave();
    	
    	if (!positionsToSave.isEmpty()){
    		productService.sortFamilyProducts(positionsToSave);
            return true;
        } else {
            return false;
        }
    }
    
    private void loadPositionsToSave(){
    	positionsToSave.clear();
    	
    	if (families != null){
    		for (Family family : families){
    			// Only families with a server id contribute, together with their direct
    			// subfamilies, so products of an unsaved family keep their position flag for a
    			// later save.
    			if (family.familyId > 0){
		    		for (Product product : family.getProducts()){
		    			if (product.isPositionModified)
		    				positionsToSave.add(new FamilyProductPosition(family.familyId, product.productId, product.familyPosition));
		    		}
		    		
					for (Family subFamily : family.getSubFamilies()){
			    		for (Product product : subFamily.getProducts()){
			    			if (product.isPositionModified)
			    				positionsToSave.add(new FamilyProductPosition(subFamily.familyId, product.productId, product.familyPosition));
                        }
                    }
                }
            }
        }
    }
    
    @Override
	public void onFamilyProductsSorted(){
    	saveProductPositionsInLocalDatabase();
	}
    
    /**
     * Stores each position locally, clears every position flag in the tree and finishes the save.
     */
    private void saveProductPositionsInLocalDatabase(){
    	try {
		   	for (FamilyProductPosition position : positionsToSave)
		   		daoFamily.updateProductPosition(position);
			
            //change the value of isPositionModified to false
            if (families != null) {
                Iterator<Family> famIter = families.iterator();
                while (famIter.hasNext()) {
                    Family family = famIter.next();
                    for (Product product : family.getProducts()) {
                        if (product.isPositionModified)
                            product.isPositionModified = false;
                    }

                    for (Family subFamily : family.getSubFamilies()) {
                        for (Product product : subFamily.getProducts()) {
                            if (product.isPositionModified)
                                product.isPositionModified = false;
                        }
                    }
                }
            }

            finalizeSave();
		} catch (Exception ex) {
			sendException(ex);
		}
    }
    
    /**
     * Clears every queue before notifying; the listener gets onFamilySaved and then, if the editor
     * was modified, a modified-changed event with false.
     */
    private void finalizeSave(){
    	clearLists();
    	sendSaved();
		setModified(false);
    }

    /**
     * Reloads products and prices of the shown family or subfamily, discarding unsaved product
     * edits held in that list.
     */
    public void refreshProducts(){
        Family family = getCurrentFamilyOrSubFamily();
        if (family != null){
            loadProducts(family);
            loadPrices(family);
            refreshSubFamiliesAndProducts();
            sendProductSourceChanged();
        }
    }
    
    /**
     * Marks top-level families for reloading on next selection; subfamilies keep their loaded
     * flags. With clearPendings every queued change is dropped as well.
     */
    public void clearCache(boolean clearPendings){
    	if (clearPendings)
    		clearLists();

        for (Family family : families){
    		family.isSubFamiliesLoaded = false;
    		family.setProductsLoaded(false);
            family.isPricesLoaded = false;
    	}
    }

    private void clearLists(){
        familiesToSave.clear();
        deletedFamilies.clear();

        productsToSave.clear();
        deletedProducts.clear();
        pricesToSave.clear();
        positionsToSave.clear();
    }

// NOTIFICATIONS --------------------------------------------------------------------------------------------------------------------------------------------

	private void sendException(Exception ex){
		// Every notification is dropped while no listener is registered.
		if (listener != null)
			listener.onException(ex);
	}
	
	private void sendFamilySourceChanged(){
        if (listener != null)
        	listener.onFamilySourceChanged(families);
    }
	
	private void sendProductSourceChanged(){
        if (listener != null)
        	listener.onProductSourceChanged(subFamiliesAndProducts.getAsDragDropData());
    }
	
	private void sendCurrentFamilyChanged(){
        if (listener != null)
        	listener.onCurrentFamilyChanged(currentFamily);
    }

    private void sendFamilyToCreatePressed(){
        if (listener != null)
            listener.onFamilyToCreatePressed();
    }

    private void sendFamilyProductToCreatePressed(){
        if (listener != null)
            listener.onFamilyProductToCreatePressed();
    }

    private void sendFamilyAdded(Family family){
        if (listener != null)
            listener.onFamilyAdded(family);
    }
    
    private void sendSaved(){
        if (listener != null)
        	listener.onFamilySaved();
    }
    
    private void sendModifiedChanged(){
        if (listener != null)
        	listener.onFamilyModifiedChanged(isModified);
    }

    @Override
    public void onPriceListCreated(int priceListId) {
        //do nothing
    }

    @Override
    public void onError(String message, StackTraceElement[] stack, ServiceErrorType serviceErrorType, String errorCode){
        // The connection helper sees the error type first; the save chain stops here, with queued
        // deletions and prices kept for the next save.
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType);
        sendException(new Exception(message));
    }

	/**
	 * Fewer than two products are compatible by definition. Otherwise each must match the first in
	 * isSized and isSoldByDosage and have as many sold sizes, with each of the first product's
	 * size names present.
	 */
	public boolean areAllProductsCompatibles(List<FamilyProduct> products){
		if (products.size() >= 2){
            boolean sized = products.get(0).isSized;
            boolean soldByDosage = products.get(0).isSoldByDosage;
            List<ProductSize> sizes = getSaleProductSizes(products.get(0).productId);

			for (int i = 1; i < products.size(); i++){
                if (products.get(i).isSized == sized && products.get(i).isSoldByDosage == soldByDosage) {
                    List<ProductSize> newSizes = getSaleProductSizes(products.get(i).productId);

                    // A database failure while reading sizes gives null and therefore false.
                    // Example: sizes S and M against M and L have equal counts, but S is missing,
                    // so false.
                    if (sizes != null && newSizes != null && sizes.size() == newSizes.size()) {
                        for (ProductSize size : sizes)
                            if (!existSizeInList(size, newSizes))
                                return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
		}

		return true;
	}
	
	/**
	 * Returns true if the product has more than one sale size and none of them
	 * has DimensionValue1 or a color.
	 */
	public boolean useOldFormats(int productId){
		// Sizes are read from the database, not memory, so unsaved sizes are ignored; null or a
		// single size gives false.
		List<ProductSize> sizes = getSaleProductSizes(productId);
		
		if (sizes != null && sizes.size() > 1){
			boolean hasNewFormat = false;
			for (ProductSize size : sizes)
				if (size.hasDimensionValue1() || size.hasColor()){
					hasNewFormat = true;
					break;
				}
	
			return !hasNewFormat;
		}else{
			return false;
		}
	}
	
	/**
	 * Sizes are matched by name only.
	 */
	private boolean existSizeInList(ProductSize productSize, List<ProductSize> productSizes){
		for (ProductSize size : productSizes)
			if (productSize.getName().equals(size.getName()))
				return true;
		
		return false;
	}
	
	/**
	 * Keeps only sizes marked as sold; returns null after reporting a database failure, which
	 * callers treat as no sizes.
	 */
	private List<ProductSize> getSaleProductSizes(int productId){
		try {
			List<ProductSize> allSizes = daoProduct.getProductSizes(productId);
			List<ProductSize> sizes = new ArrayList<>();
			for (ProductSize size : allSizes)
				if (size.isSold)
					sizes.add(size);
			
			return sizes;
		} catch (Exception ex) {
			sendException(ex);
		}
		
		return null;
	}
	
	/**
	 * True only when the stored sizes of the current product include more than one sold size.
	 */
	public boolean currentProductHasSizes(){
		if (currentProduct != null){
            List<ProductSize> sizes = getSaleProductSizes(currentProduct.productId);
			if (sizes != null && sizes.size() > 1)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Null on failure, after the error reaches the listener.
	 */
	public List<Integer> getFamiliesWithProductsThatRequireContainer(int productContainerId){
		try {
			return daoFamily.getFamiliesWithProductsThatRequireContainer(productContainerId);
		} catch (Exception ex) {
			sendException(ex);
		}
		
		return null;
	}

    //Save the dimension of the product
    public void saveDimension(ShopConfiguration.ProductDimension productDimension) {
        // The enum ordinal is what gets sent, so reordering the ProductDimension constants changes
        // the stored value.
        productService.saveDimension(productDimension.ordinal());
    }

    public void clearEmptyFamilies(){
        try {
            // Any failure is swallowed without notifying the listener.
            daoProduct.clearEmptyFamilies();
        } catch (Exception ex) {
            //do nothing
        }
    }

	/**
	 * Affects only later calls to newFamily.
	 */
	public void setAddNewFamiliesFinal(boolean addNewFamiliesFinal) {
		this.addNewFamiliesFinal = addNewFamiliesFinal;
	}
}
