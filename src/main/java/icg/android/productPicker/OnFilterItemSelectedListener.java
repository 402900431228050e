package icg.android.productPicker;

/**
 * A record was chosen in the list of a product picker filter.
 */
public interface OnFilterItemSelectedListener {
    void onFilterItemSelected(Object component, Object data);
}
