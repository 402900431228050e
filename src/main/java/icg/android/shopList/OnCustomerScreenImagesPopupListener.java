package icg.android.shopList;

import android.graphics.Bitmap;

import icg.tpv.entities.customerScreen.CustomerScreenResource;

import java.util.List;

/**
 * Events of the popup that manages the image sequence of the customer screen.
 */
public interface OnCustomerScreenImagesPopupListener {

    /** The images were put in a new order. */
    void onImagesOrderChanged(List<CustomerScreenResource> imageResources);

    /** An image was touched: 101 to replace it, 1000 to delete it. */
    void onImageClicked(int action, CustomerScreenResource resource);

    /** A new image is to be added at the end of the sequence. */
    void onAddNewImage();

    /** The picture of an image of the sequence; null when its file is not found. */
    Bitmap loadCustomerScreenImageResource(CustomerScreenResource customerScreenResource);
}
