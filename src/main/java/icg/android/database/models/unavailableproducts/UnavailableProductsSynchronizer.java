package icg.android.database.models.unavailableproducts;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnUnavailableProductsListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.UnavailableProduct;

import java.util.List;

import javax.inject.Inject;

/**
 * Brings from the cloud the products other terminals marked as unavailable or not visible since
 * the version this terminal has (the anchor of the unavailable products group), stores them and
 * moves the anchor. One round runs at a time; a call during a round is ignored.
 */
public class UnavailableProductsSynchronizer implements OnUnavailableProductsListener {

    private static final int SYNCH_ID = EGroupsImport.UNAVAILABLE_PRODUCTS.getGroupCode();

    private final DaoUnavailableProducts daoUnavailableProducts;
    private final DaoSync daoSync;
    private final ProductsService productsService;
    private UnavailableProductsSynchronizerListener listener;
    private boolean isRunning = false;
    private long oldAnchor;

    @Inject
    public UnavailableProductsSynchronizer(IConfiguration configuration, DaoUnavailableProducts daoUnavailableProducts, DaoSync daoSync) {
        this.daoUnavailableProducts = daoUnavailableProducts;
        this.daoSync = daoSync;
        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        this.productsService.setOnUnavailableProductsListener(this);
    }

    public void setListener(UnavailableProductsSynchronizerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a round; onUnavailableProductsSyncFinished follows when it brought something. A round
     * that fails (cloud or database) tells nothing, and the next call tries again.
     */
    public synchronized void synchronize() {
        if (isRunning)
            return;
        try {
            oldAnchor = daoSync.getVersion(SYNCH_ID);
        } catch (ConnectionException e) {
            e.printStackTrace();
            return;
        }
        isRunning = true;
        productsService.getUnavailableProducts(oldAnchor);
    }

    /**
     * A version that moved with no marks to bring means the change is in what only a
     * synchronization brings (the unavailable families, for instance).
     */
    @Override
    public void onUnavailableProductsLoaded(List<UnavailableProduct> unavailableProducts, long newAnchor) {
        boolean marksChanged = !unavailableProducts.isEmpty();
        boolean hasSyncVersion = !marksChanged && newAnchor > oldAnchor;
        try {
            if (marksChanged)
                daoUnavailableProducts.saveUnavailableProducts(unavailableProducts);
            if (marksChanged && newAnchor > oldAnchor)
                daoSync.setVersion(SYNCH_ID, newAnchor);
        } catch (ConnectionException e) {
            e.printStackTrace();
            finishRound();
            return;
        }
        finishRound();
        if (listener != null && (marksChanged || hasSyncVersion))
            listener.onUnavailableProductsSyncFinished(marksChanged, hasSyncVersion);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        finishRound();
    }

    private synchronized void finishRound() {
        isRunning = false;
    }
}
