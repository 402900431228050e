/*
 * Loads and updates product properties for a product family through ProductPropertiesRemote.
 * Unlike the sibling services, these methods start no thread: each runs its remote call on the
 * caller's thread and declares throws Exception. Failures therefore reach the caller instead of
 * going through handleCommonException. The listener callback fires on that same thread, and only
 * after the remote call returns normally.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnProductPropertiesServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.ProductPropertiesList;
import icg.webservice.central.client.facades.ProductPropertiesRemote;

import java.util.Objects;

public class ProductPropertiesService extends CentralService {

    private final ProductPropertiesRemote productPropertiesRemote;
    private OnProductPropertiesServiceListener listener = new OnProductPropertiesServiceListener() {
    };

    public ProductPropertiesService(ICloudAccessParams posServiceParams) {
        super(posServiceParams);

        productPropertiesRemote = new ProductPropertiesRemote(uri, posServiceParams.getLocalConfigurationId().toString());
    }

    public void setOnProductPropertiesServiceListener(OnProductPropertiesServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnProductPropertiesServiceListener() {
        });
    }

    /**
     * Blocks while loading; the list is delivered only through onProductsLoaded, and nothing is
     * returned to the caller.
     */
    public void loadProductPropertiesByFamily(int productFamilyId) throws Exception {
        ProductPropertiesList list = productPropertiesRemote.loadProductPropertiesByFamily(productFamilyId);

        listener.onProductsLoaded(list);
    }

    /**
     * The caller must be ready to handle the exception and must not run this on a thread where
     * blocking network work is forbidden.
     */
    public void setProductPropertiesToProducts(ProductPropertiesList list, int productFamilyId) throws Exception {
        productPropertiesRemote.setProductPropertiesToProducts(list, productFamilyId);

        listener.onProductsSaved();
    }

    /**
     * Deletion reports through onProductsSaved, the same callback used by
     * setProductPropertiesToProducts, so the listener cannot tell which of the two finished.
     */
    public void deleteProductPropertiesFromProducts(ProductPropertiesList list, int productFamilyId) throws Exception {
        productPropertiesRemote.deleteProductPropertiesFromProducts(list, productFamilyId);

        listener.onProductsSaved();
    }
}
