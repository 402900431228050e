package icg.android.kiosk.controller;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnCrossSellingListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.CrossSellingList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceListList;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads what the kiosk shows, in the kiosk's language and price list: its families, the products
 * of a family, the menu a product can be upgraded to, and the cross-selling offers of a sale.
 * Loads run on a thread of their own; results and failures go to the OnKioskProductLoaderListener.
 */
public class KioskProductLoader implements OnCrossSellingListener {

    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private final DaoModifier daoModifier;
    private final DaoPrices daoPrices;
    private final IConfiguration configuration;

    private OnKioskProductLoaderListener listener = new OnKioskProductLoaderListener() {};
    private int priceListId;
    /** The language of the names loaded; the kiosk changes it with the customer's language. */
    public int languageId = MsgCloud.getLanguageId();

    @Inject
    public KioskProductLoader(DaoFamily daoFamily, DaoProduct daoProduct, DaoModifier daoModifier, DaoPrices daoPrices, IConfiguration configuration) {
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;
        this.daoModifier = daoModifier;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
    }

    public void setOnKioskProductLoaderListener(OnKioskProductLoaderListener listener) {
        this.listener = listener != null ? listener : new OnKioskProductLoaderListener() {};
    }

    public int getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    /** Whether this terminal has the price list (a card's price list may come from elsewhere). */
    public boolean existsPriceList(int priceListId) {
        try {
            return priceListId > 0 && daoPrices.existsPriceList(priceListId);
        } catch (Exception e) {
            listener.onException(e);
            return false;
        }
    }

    /**
     * The kiosk's families that have products in the price list. Without getAllFamilies the
     * families hidden for the price list (the business chosen) are left out.
     */
    public void loadFamilies(boolean getAllFamilies) {
        new Thread(() -> {
            try {
                List<Family> families = daoFamily.getTranslatedFamilies(languageId, true, priceListId, false, getAllFamilies);
                listener.onFamiliesLoaded(families);
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    /**
     * The products (and subfamilies) of the family, with their prices. With filterByBusiness only
     * the products of the price list are shown.
     */
    public void loadProducts(int familyId, boolean filterByBusiness) {
        new Thread(() -> {
            try {
                List<FamilyProduct> products = daoFamily.getTranslatedProducts(familyId, filterByBusiness ? priceListId : 0, languageId, false, true, false);
                listener.onProductsLoaded(products);
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    /**
     * Looks for a menu the product of the line can be upgraded to; when there is one, the listener
     * is asked to offer it with what it costs over the product.
     */
    public void checkIfExistsMenuToReplace(DocumentLine line) {
        new Thread(() -> {
            try {
                ModifierProduct menu = daoModifier.getMenuOfferToReplaceProductSelected(line.productSizeId, languageId, priceListId);
                if (menu == null || menu.isUnavailable)
                    return;
                Price menuPrice = daoPrices.getPrice(priceListId, menu.productSizeId);
                if (menuPrice == null || menuPrice.getPrice() == null)
                    return;
                BigDecimal linePrice = line.getPrice() != null ? line.getPrice() : BigDecimal.ZERO;
                listener.onReplaceProductWithMenuQuery(line, menu, menuPrice.getPrice().subtract(linePrice));
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    /** Asks the cloud for the cross-selling offers of the lines; the answer comes in onCrossSellingLoaded. */
    public void loadCrossSellingProducts(DocumentLineList lines, PriceListList priceLists) {
        ProductsService service = new ProductsService(configuration.getLocalConfiguration());
        service.setCrossSellingListener(this);
        service.loadCrossSellingProducts(lines, priceLists);
    }

    @Override
    public void onCrossSellingLoaded(CrossSellingList crossSellingList) {
        listener.onCrossSellingLoaded(crossSellingList);
    }

    /** Without the cloud there is nothing to cross-sell. */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        listener.onCrossSellingLoaded(new CrossSellingList());
    }
}
