/*
 * Ties a product lookup, the bagging scale and storage together around one mutable WeightInfo
 * shared with the screen. loadProduct asks ProductSearch; onProductWeightLoaded then keeps the
 * ProductWeight as currentProduct and copies it into info. Each scale reading updates the weight
 * and per-unit weight, and the setters change only info. saveProduct copies info back into
 * currentProduct, writes it to the local database, then sends it to the cloud service. When the
 * record has no picture, one is fetched afterwards by path and then downloaded on a new thread.
 */
package icg.android.selfCheckout.weightInput;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.services.cloud.central.ProductWeightService;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoProduct;
import icg.android.selfCheckout.ProductSearch;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.android.selfCheckout.scale.ScaleManager;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.product.ProductWeight;
import icg.tpv.entities.utilities.ImageUtils;

/**
 * Records the weight of the products the self-checkout checks: a scanned product is looked up
 * with its saved weight information, the bagging scale gives its weight now, and saving keeps the
 * weight (per unit for packs), the tolerance and the self-checkout options here and in the cloud.
 */
public class WeightInputController implements ProductSearch.ProductSearchListener, ScaleManager.ScaleManagerListener,
        ProductWeightService.ProductWeightServiceListener, OnProductImageListener {

    /** Events of the weight input. They may arrive on a background thread. */
    public interface WeightInputControllerListener {
        /**
         * This may fire twice for one product: once with the record, and again once a downloaded
         * picture is set.
         */
        void onProductLoaded(WeightInfo info);

        void onWeightChanged(WeightInfo info);

        /**
         * This fires after the local save succeeds and the cloud send has started; cloud errors
         * arrive later through onException.
         */
        void onProductSaved();

        void onException(String message);
    }

    /** Tolerance a product without a saved one starts with, in percent. */
    private static final BigDecimal DEFAULT_TOLERANCE = BigDecimal.valueOf(30);

    private final IConfiguration configuration;
    private final ScaleManager scaleManager;
    private final ProductSearch productSearch;
    private final ProductImageSearch productImageSearch;
    private final DaoProduct daoProduct;
    /**
     * Created on the first save and then reused.
     */
    private ProductWeightService weightService;
    private WeightInputControllerListener listener;

    private ProductWeight currentProduct;
    /**
     * The same object is returned by getInfo and passed with every event, so the screen reads the
     * fields this class writes. It is also the lock between the picture thread and a change of
     * product.
     */
    private final WeightInfo info = new WeightInfo();
    /**
     * The last bagging-scale reading is kept even with no product loaded, so a product loaded
     * later shows it at once.
     */
    private BigDecimal currentWeight = BigDecimal.ZERO;

    @Inject
    public WeightInputController(IConfiguration configuration, ScaleManager scaleManager, ProductSearch productSearch,
                                 ProductImageSearch productImageSearch, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.scaleManager = scaleManager;
        this.productSearch = productSearch;
        this.productImageSearch = productImageSearch;
        this.daoProduct = daoProduct;
        // Registers as listener on the lookup objects, so their results come back to the methods
        // below.
        this.productSearch.setListener(this);
        this.productImageSearch.setOnProductImageListener(this);
    }

    public void setListener(WeightInputControllerListener listener) {
        this.listener = listener;
    }

    private ProductWeightService getWeightService() {
        if (weightService == null) {
            // Built with the local configuration, with its listener set only once.
            weightService = new ProductWeightService(configuration.getLocalConfiguration());
            weightService.setListener(this);
        }
        return weightService;
    }

    /** Starts reading the bagging scale. */
    public void start(Activity activity) {
        scaleManager.setContext(activity);
        scaleManager.setListener(this);
        // Passing false means only the bagging scale is read; secondary readings are ignored below
        // anyway.
        scaleManager.start(false);
    }

    public void stop() {
        scaleManager.stop();
    }

    public boolean hasProduct() {
        return currentProduct != null;
    }

    public WeightInfo getInfo() {
        return info;
    }

    /** Looks the scanned code up; the product arrives through onProductLoaded. */
    public void loadProduct(String barCode) {
        // Blank codes are ignored, and the code is trimmed before the search.
        if (barCode == null || barCode.trim().isEmpty())
            return;
        productSearch.loadProductWeight(barCode.trim());
    }

    // ------------------------------------------------------------ product search

    @Override
    public void onProductWeightLoaded(ProductWeight productWeight) {
        // A null record means nothing matched the code, and nothing in info or currentProduct is
        // touched.
        if (productWeight == null) {
            sendException(MsgCloud.getMessage("ProductNotFound"));
            return;
        }
        // Assigned under the lock the picture thread checks, so a download for the previous
        // product is discarded.
        synchronized (info) {
            currentProduct = productWeight;
        }
        // A missing or zero tolerance becomes 30 on the record itself. saveProduct therefore
        // writes 30 unless the user changes it.
        if (currentProduct.weightTolerance == null || currentProduct.weightTolerance.signum() == 0)
            currentProduct.weightTolerance = DEFAULT_TOLERANCE;

        info.productImage = productWeight.image == null ? null : BitmapFactory.decodeByteArray(productWeight.image, 0, productWeight.image.length);
        info.productName = productWeight.productName == null ? "" : productWeight.productName;
        info.barCode = productWeight.barCode == null ? "" : productWeight.barCode;
        info.savedWeight = productWeight.weight;
        info.weightTolerance = productWeight.weightTolerance;
        info.packSoldProduct = productWeight.packSoldProduct;
        info.needAssistance = productWeight.needAssistance;
        info.skipWeight = productWeight.skipWeight;
        info.skipWeighingProcess = productWeight.skipWeighingProcess;
        // Units go back to 1, so refreshWeight makes the per-unit weight equal the whole reading.
        info.units = 1;
        refreshWeight();

        if (listener != null)
            listener.onProductLoaded(info);

        // A picture is looked up only when the record has none and the product id is positive.
        if (info.productImage == null && productWeight.productId > 0)
            productImageSearch.getProductPathImageWithColor(productWeight.productId, productWeight.productSizeId);
    }

    @Override
    public void onProductLoaded(SelfCheckoutProductInfo productInfo) {
        // Only weights are asked for here.
    }

    @Override
    public void onCloudConnectionLost() {
        sendException(MsgCloud.getMessage("ConnectionLost"));
    }

    @Override
    public void onException(Exception ex) {
        sendException(ex.getMessage());
    }

    @Override
    public void onProductPathImageLoaded(int productId, int productSizeId, String imagePath) {
        // The result is ignored when the path is empty or another product has been loaded since
        // the request.
        if (imagePath == null || imagePath.isEmpty() || currentProduct == null || currentProduct.productId != productId)
            return;
        // The product is captured so the thread can tell whether it changed during the download.
        ProductWeight product = currentProduct;
        new Thread(() -> {
            byte[] image = ImageUtils.getImageFromUrl(imagePath, ResourceClient.defaultSocketFactory);
            synchronized (info) {
                // The check and the picture update happen in one synchronized block; the listener
                // is called outside the lock.
                if (image == null || currentProduct != product)
                    return;
                info.productImage = BitmapFactory.decodeByteArray(image, 0, image.length);
            }
            if (listener != null)
                listener.onProductLoaded(info);
        }).start();
    }

    // ------------------------------------------------------------ scale

    @Override
    public void onWeightReceived(Object source, BigDecimal weight) {
        // Null readings are dropped. Others are stored even with no product, and reported only
        // when one is loaded.
        if (weight == null)
            return;
        currentWeight = weight;
        if (currentProduct != null) {
            refreshWeight();
            if (listener != null)
                listener.onWeightChanged(info);
        }
    }

    /**
     * Only the bagging scale is started here, so secondary readings need no handling.
     */
    @Override
    public void onSecondaryWeightReceived(Object source, BigDecimal weight) {
    }

    @Override
    public void onCurrentWeightReceived(BigDecimal weight) {
    }

    private void refreshWeight() {
        info.weight = currentWeight;
        // The weight is divided to 3 decimals, rounding half up: 1.000 kg over 3 units gives
        // 0.333. The check guards against division by zero, though setUnits keeps units at 1 or
        // more.
        info.weightPerUnit = info.units > 0 ? currentWeight.divide(BigDecimal.valueOf(info.units), 3, RoundingMode.HALF_UP) : currentWeight;
    }

    // ------------------------------------------------------------ options

    public void setTolerance(BigDecimal tolerance) {
        // The tolerance lives only in info until saveProduct copies it to the record.
        info.weightTolerance = tolerance;
    }

    public void setUnits(int units) {
        // Values below 1 are raised, so 0 or a negative becomes 1.
        info.units = Math.max(1, units);
        refreshWeight();
    }

    public void setNeedAssistance(boolean value) {
        info.needAssistance = value;
    }

    public void setSkipWeight(boolean value) {
        info.skipWeight = value;
    }

    public void setSkipWeighingProcess(boolean value) {
        info.skipWeighingProcess = value;
    }

    public void setPackSoldProduct(boolean value) {
        info.packSoldProduct = value;
        // Leaving pack mode resets units to 1, so the per-unit weight equals the whole weight.
        if (!value)
            info.units = 1;
        refreshWeight();
    }

    /**
     * Keeps the product's weight information. The weight on the scale (per unit for packs) becomes
     * the product's weight unless the pos works without weight validation or nothing is weighed.
     */
    public void saveProduct() {
        if (currentProduct == null)
            return;
        // When this is true the saved weight is kept, but tolerance and options are still written.
        boolean withoutValidation = configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation;
        // For a pack of more than one unit the per-unit weight is saved: 1.500 kg for 3 units
        // saves 0.500.
        BigDecimal weight = info.packSoldProduct && info.units > 1 ? info.weightPerUnit : info.weight;
        // A zero or negative reading never overwrites the saved weight.
        if (!withoutValidation && weight != null && weight.signum() > 0)
            currentProduct.weight = weight;
        currentProduct.weightTolerance = info.weightTolerance;
        currentProduct.packSoldProduct = info.packSoldProduct;
        currentProduct.needAssistance = info.needAssistance;
        currentProduct.skipWeight = info.skipWeight;
        currentProduct.skipWeighingProcess = info.skipWeighingProcess;
        try {
            // The local save comes first. If it fails, nothing is sent to the cloud and
            // savedWeight keeps its old value.
            daoProduct.saveProductWeight(currentProduct);
        } catch (Exception e) {
            sendException(e.getMessage());
            return;
        }
        // The cloud result comes back asynchronously; failures arrive through onError.
        getWeightService().saveProductWeight(currentProduct);
        // This is taken from the record, so it still shows the old weight when the reading was not
        // saved.
        info.savedWeight = currentProduct.weight;
        if (listener != null)
            listener.onProductSaved();
    }

    public void clearProduct() {
        // Weight, tolerance and options stay in info; the next product loaded overwrites them.
        currentProduct = null;
        info.productImage = null;
        info.productName = "";
        info.barCode = "";
        info.savedWeight = null;
        info.units = 1;
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        sendException(message);
    }

    private void sendException(String message) {
        // With no listener set, errors are dropped.
        if (listener != null)
            listener.onException(message);
    }
}
