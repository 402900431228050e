/*
 * Fetches and stores a product's weight record, looked up by bar code and camera id, through
 * ProductsRemote. loadProductWeight runs loadProductWeightSync on a new thread and forwards its
 * result, and saveProductWeight calls the remote on its own new thread. loadProductWeightSync can
 * also be called directly, and then it blocks the caller. The listener type is the nested
 * ProductWeightServiceListener, which adds weight callbacks to OnServiceErrorListener.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.ProductWeight;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.Objects;

public class ProductWeightService extends CentralService {
    private final ProductsRemote productsRemote;
    private ProductWeightServiceListener listener = new ProductWeightServiceListener() {};

    public ProductWeightService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        productsRemote = new ProductsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setListener(ProductWeightServiceListener theListener) {
        listener = Objects.requireNonNullElse(theListener, new ProductWeightServiceListener() {});
    }

    public void loadProductWeight(String barCode, int cameraId) {
        new Thread(() -> {
            // loadProductWeightSync catches remote failures itself, so after an error this thread
            // still calls onProductWeightLoaded, with null, right after handleCommonException has
            // run.
            ProductWeight weight = loadProductWeightSync(barCode, cameraId);

            listener.onProductWeightLoaded(weight);
        }).start();
    }

    public ProductWeight loadProductWeightSync(String barCode, int cameraId) {
        ProductWeight weight = null;

        try {
            weight = productsRemote.loadProductWeight(barCode, cameraId);
            // The request's bar code is written onto the returned record, replacing whatever
            // barCode the remote set; a null result is returned unchanged.
            if (weight != null) {
                weight.barCode = barCode;
            }
        } catch (Exception ex) {
            // The listener is told of the error and weight keeps its null initial value, so the
            // method returns null rather than throwing.
            handleCommonException(ex, listener);
        }

        return weight;
    }

    public void saveProductWeight(ProductWeight productWeight) {
        new Thread(() -> {
            try {
                productsRemote.saveProductWeight(productWeight);

                listener.onProductWeightSaved(productWeight);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Both callbacks have empty default bodies, so an implementation overrides only what it needs,
     * and the empty anonymous default in the field depends on this.
     */
    public interface ProductWeightServiceListener extends OnServiceErrorListener {
        default void onProductWeightLoaded(ProductWeight productWeight) {
        }

        default void onProductWeightSaved(ProductWeight productWeight) {
        }
    }
}
