package icg.android.reservationNew.controls;

/**
 * The filter panel of the reservation screen was applied; thereAreApliedFilter tells whether it
 * filters anything beyond the defaults.
 */
public interface FilterPanelListener {
    void onAppliedFilters(boolean thereAreApliedFilter);
}
