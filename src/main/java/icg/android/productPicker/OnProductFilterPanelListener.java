package icg.android.productPicker;

/**
 * Events of the filter panel of the product picker; filterId is the id of the filter's text box.
 */
public interface OnProductFilterPanelListener {
    /** The user finished typing in the filter. */
    void onFilterEntered(int filterId, String text);

    /** The user asked for the whole list of the filter's records. */
    void onShowAllRequested(int filterId);
}
