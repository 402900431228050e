package icg.android.database.models.gallery;

import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.List;

/**
 * Results of the GalleryLoader, given on its worker threads.
 */
public interface OnGalleryLoaderListener {

    void onGalleryBusinessTypesLoaded(List<GalleryBusiness> businessTypes);

    void onGalleryFamiliesLoaded(String galleryBusinessTypeName, List<GalleryFamily> galleryFamilies);

    void onGalleryProductsLoaded(List<GalleryProduct> galleryProducts);

    /**
     * The image of a product already given arrived.
     */
    void onGalleryImageLoaded(GalleryProduct galleryProduct);

    void onException(Exception exception);
}
