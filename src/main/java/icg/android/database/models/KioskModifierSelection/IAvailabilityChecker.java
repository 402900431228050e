package icg.android.database.models.KioskModifierSelection;

/**
 * Tells whether a product size can be served now (it has stock, it is not marked unavailable).
 */
public interface IAvailabilityChecker {

    boolean isAvailable(int productSizeId);
}
