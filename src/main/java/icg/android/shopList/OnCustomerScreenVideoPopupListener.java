package icg.android.shopList;

/**
 * Events of the popup that manages the video of the customer screen.
 */
public interface OnCustomerScreenVideoPopupListener {

    /** A video file is to be chosen. */
    void onChooseVideo();

    /** The video is to be removed. */
    void clearVideo();
}
