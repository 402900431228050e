/*
 * Marks products and families unavailable and lists them. loadFamilies asks the cloud
 * ProductsService for the marks; its callback writes them to the local database and calls
 * listFamilies, which reads the root families from that database. A change to a product or family
 * goes to the cloud first, and only the cloud's saved answer is written locally before the
 * listener hears onUnavailableSaved. The isLoading flag lets onError tell a failed first load,
 * which still lists the local families, from a failed save, which only reports the message.
 */
package icg.android.database.models.unavailableproducts;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnUnavailableProductsListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The products marked unavailable, by family. The marks are brought from the cloud and kept in
 * the local database, from which the families and their products are listed; a mark changed here
 * is saved in the cloud and then kept. The results arrive on threads of their own.
 */
public class UnavailableProductsController implements OnUnavailableProductsListener {

    public interface OnUnavailableProductsControllerListener {
        void onFamiliesLoaded(List<Family> families);

        void onProductsLoaded(List<FamilyProduct> products);

        void onUnavailableSaved();

        void onException(String message);
    }

    private final IConfiguration configuration;
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private final DaoUnavailableProducts daoUnavailableProducts;
    private final ProductsService productsService;
    private OnUnavailableProductsControllerListener listener;
    private boolean onlyKioskFamilies;
    /**
     * True from loadFamilies until the next listFamilies; onError reads it to choose between
     * showing the local families and reporting the failure.
     */
    private boolean isLoading;

    @Inject
    public UnavailableProductsController(IConfiguration configuration, DaoFamily daoFamily, DaoProduct daoProduct, DaoUnavailableProducts daoUnavailableProducts) {
        this.configuration = configuration;
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;
        this.daoUnavailableProducts = daoUnavailableProducts;
        // The service is created once and answers to this controller, so every cloud result
        // reaches the callbacks below; the listener must be set before any load or save, since
        // every callback calls it directly.
        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnUnavailableProductsListener(this);
    }

    public void setOnUnavailableProductsControllerListener(OnUnavailableProductsControllerListener listener) {
        this.listener = listener;
    }

    /** Brings the marks of every product from the cloud, then lists the root families (those of the kiosk only, if asked). */
    public void loadFamilies(boolean onlyKioskFamilies) {
        this.onlyKioskFamilies = onlyKioskFamilies;
        isLoading = true;
        // The answer arrives in onUnavailableProductsLoaded, or in onError if the cloud fails.
        productsService.getUnavailableProducts(0);
    }

    public void loadProducts(int familyId) {
        // Runs on a new thread, so onProductsLoaded and onException reach the listener off the
        // calling thread; onlyKioskFamilies is the value from the last loadFamilies call.
        new Thread(() -> {
            try {
                listener.onProductsLoaded(daoFamily.getTranslatedProducts(familyId, getPriceListId(), MsgCloud.getLanguageId(), true, onlyKioskFamilies, true));
            } catch (ConnectionException e) {
                listener.onException(e.getMessage());
            }
        }).start();
    }

    public void setProductUnavailable(FamilyProduct product, boolean isUnavailable) {
        // Only the cloud is asked here; the local database changes in onUnavailableProductSaved
        // once the cloud confirms.
        productsService.saveUnavailableProduct(new UnavailableProduct(configuration.getShop().shopId, product.productId, 0, isUnavailable, product.isNotVisible));
    }

    public void setFamilyUnavailable(Family family, boolean isUnavailable) {
        // Saved first in the cloud; onUnavailableFamilySaved then writes the mark locally.
        productsService.saveUnavailableFamily(new UnavailableFamily(configuration.getShop().shopId, family.familyId, isUnavailable));
    }

    private int getPriceListId() {
        // With no default price list, families and products are read with price list 0.
        return configuration.getDefaultPriceList() == null ? 0 : configuration.getDefaultPriceList().priceListId;
    }

    /** Lists the root families with the marks the terminal keeps, on the calling thread. */
    public void listFamilies() {
        // Cleared before reading, so any later cloud error is reported instead of listing the
        // families again.
        isLoading = false;
        try {
            listener.onFamiliesLoaded(daoFamily.getTranslatedFamilies(MsgCloud.getLanguageId(), onlyKioskFamilies, getPriceListId(), true, true));
        } catch (ConnectionException e) {
            listener.onException(e.getMessage());
        }
    }

    @Override
    public void onUnavailableProductsLoaded(List<UnavailableProduct> unavailableProducts, long newAnchor) {
        try {
            // A failed local save is reported, but the families are still listed, from whatever
            // marks the database already holds.
            daoUnavailableProducts.saveUnavailableProducts(unavailableProducts);
        } catch (ConnectionException e) {
            listener.onException(e.getMessage());
        }
        listFamilies();
    }

    @Override
    public void onUnavailableProductSaved(UnavailableProduct unavailableProduct) {
        try {
            daoUnavailableProducts.saveUnavailableProducts(Collections.singletonList(unavailableProduct));
            // Reached only after the local write succeeds; on failure the listener hears only
            // onException.
            listener.onUnavailableSaved();
        } catch (ConnectionException e) {
            listener.onException(e.getMessage());
        }
    }

    @Override
    public void onUnavailableFamilySaved(UnavailableFamily unavailableFamily) {
        try {
            daoUnavailableProducts.saveUnavailableFamily(unavailableFamily);
            listener.onUnavailableSaved();
        } catch (ConnectionException e) {
            listener.onException(e.getMessage());
        }
    }

    /** Without the cloud the families are listed with the marks the terminal has. */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Once listFamilies has cleared isLoading, every later error goes to onException.
        if (isLoading)
            listFamilies();
        else
            listener.onException(message);
    }
}
