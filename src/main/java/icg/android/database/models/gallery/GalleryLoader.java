/*
 * Runs each gallery request on a new thread of its own and hands the result to the single listener
 * on that same thread. loadBusinessTypes stores the language and setCurrentBusinessType stores the
 * business. Later family and product requests send both, and until they are set, empty strings are
 * sent. A product load first reports the whole list, then fetches and reports each product's image
 * in turn. Failures go to the listener's onException, and a response that deserializes to null
 * becomes an empty list.
 */
package icg.android.database.models.gallery;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads from the gallery of the licence server the sample products the setup offers: the kinds of
 * business (in a language), the families of a business, and the products of a family or matching
 * a text, each one followed by its image.
 */
public class GalleryLoader {

    /**
     * Passed as the timeout argument of every resource load that call makes.
     */
    private static final int TIMEOUT = 30;

    private OnGalleryLoaderListener listener;
    /**
     * Set by loadBusinessTypes and sent with every later family and product request. It is never
     * null and stays empty until that call.
     */
    private String languageISOCode = "";
    /**
     * Starts as a placeholder with an empty name, so loadProducts can read a business name before
     * any business is chosen.
     */
    private GalleryBusiness currentBusiness = new GalleryBusiness("");
    /**
     * Compared by reference in setCurrentFamily. A text search replaces it with a fresh empty
     * family, so the last family picked no longer counts as current.
     */
    private GalleryFamily currentFamily = new GalleryFamily("");

    public void setOnGalleryLoaderListener(OnGalleryLoaderListener listener) {
        this.listener = listener;
    }

    public GalleryBusiness getCurrentBusiness() {
        return currentBusiness;
    }

    public void loadBusinessTypes(final String languageISOCode) {
        // A null language is stored as an empty string, so the request always carries the
        // parameter.
        this.languageISOCode = languageISOCode == null ? "" : languageISOCode;
        new Thread(() -> {
            try {
                // Reads the field, not the argument. Both hold the same value unless another
                // loadBusinessTypes call changes the field before this thread runs.
                GalleryBusinessList list = call(GalleryBusinessList.class, "getBusinessTypes", "language", this.languageISOCode);
                if (listener != null)
                    listener.onGalleryBusinessTypesLoaded(list == null ? new ArrayList<>() : list.list);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Selects the kind of business and loads its families.
     */
    public void setCurrentBusinessType(final String businessTypeName) {
        // Stored before the thread starts, so product loads issued right after this call already
        // use the new business while its families are still loading.
        currentBusiness = new GalleryBusiness(businessTypeName);
        new Thread(() -> {
            try {
                GalleryFamilyList list = call(GalleryFamilyList.class, "getFamilies", "language", languageISOCode, "businessType", businessTypeName);
                if (listener != null)
                    listener.onGalleryFamiliesLoaded(businessTypeName, list == null ? new ArrayList<>() : list.list);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Selects the family and loads its products; the same family again only with forceLoad.
     */
    public void setCurrentFamily(GalleryFamily family, boolean forceLoad) {
        // The check is by reference: a different object for the same family still reloads, and a
        // null family is ignored.
        if (family == null || (family == currentFamily && !forceLoad))
            return;
        currentFamily = family;
        loadProducts("getProducts", "family", family.getName());
    }

    public void loadProductsByFilter(String filter) {
        // Replacing the current family here means that choosing the previously selected family
        // afterwards reloads its products instead of being skipped.
        currentFamily = new GalleryFamily("");
        loadProducts("getProductsByFilter", "filter", filter);
    }

    private void loadProducts(final String operation, final String name, final String value) {
        // Read on the calling thread, so a business change made after this call does not alter the
        // request already started.
        final String businessType = currentBusiness.getName();
        new Thread(() -> {
            try {
                GalleryProductList list = call(GalleryProductList.class, operation, "language", languageISOCode, "businessType", businessType, name, value);
                List<GalleryProduct> products = list == null ? new ArrayList<>() : list.list;
                if (listener != null)
                    listener.onGalleryProductsLoaded(products);
                // Images are fetched one at a time, after the list is reported. An exception on
                // any image ends the loop, leaves the later products without their images, and is
                // sent once.
                for (GalleryProduct product : products) {
                    GalleryProduct withImage = call(GalleryProduct.class, "getProductImage", "businessType", businessType, "product", product.getName());
                    // When no image comes back, the product keeps the image it had, and the
                    // listener is still told.
                    if (withImage != null)
                        product.image = withImage.image;
                    if (listener != null)
                        listener.onGalleryImageLoaded(product);
                }
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private <T> T call(Class<T> resultClass, String operation, String... namesAndValues) throws Exception {
        // Every request goes to the current cloud licence host on port 443 over SSL, under the
        // CloudServerAgent service.
        URI uri = WebserviceUtils.getRootURI(WebserviceUtils.getCurrentCloudlicense(), 443, true, "CloudServerAgent");
        List<KeyValuePair> parameters = new ArrayList<>();
        // Pairs consecutive arguments as a name and a value, and drops an odd trailing name. For
        // example, (language, es, businessType, Bar) yields two parameters.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            parameters.add(new KeyValuePair<>(namesAndValues[i], namesAndValues[i + 1]));
        // The resource path is gallery followed by the operation name, and the response is
        // deserialized into the class asked for.
        return WebserviceUtils.deserializeClass(resultClass, ResourceClient.loadResource(uri, Arrays.asList("gallery", operation), parameters, TIMEOUT));
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }

    /**
     * With strict set to false, the XML may carry elements these holders do not map. Each inline
     * list takes its entries directly under the root element, and the list element is not
     * required.
     */
    @Root(name = "GalleryBusinessList", strict = false)
    static class GalleryBusinessList {
        @ElementList(required = false, inline = true, entry = "GalleryBusiness")
        List<GalleryBusiness> list = new ArrayList<>();
    }

    @Root(name = "GalleryFamilyList", strict = false)
    static class GalleryFamilyList {
        @ElementList(required = false, inline = true, entry = "GalleryFamily")
        List<GalleryFamily> list = new ArrayList<>();
    }

    @Root(name = "GalleryProductList", strict = false)
    static class GalleryProductList {
        @ElementList(required = false, inline = true, entry = "GalleryProduct")
        List<GalleryProduct> list = new ArrayList<>();
    }
}
