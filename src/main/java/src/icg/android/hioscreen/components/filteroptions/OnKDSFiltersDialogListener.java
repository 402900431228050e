/*
 * Called with each state's checked flag when the filter panel closes.
 */
package src.icg.android.hioscreen.components.filteroptions;

import java.util.Map;

public interface OnKDSFiltersDialogListener {
    default void saveFilters(Map<Integer, Boolean> states) {}
}
