package icg.android.database.models.KioskModifierSelection;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.services.product.DaoModifier;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.List;

import javax.inject.Inject;

/**
 * Tells whether a menu can be sold: each of its orders (courses) must offer, today, at least one
 * dish that can be served.
 */
public class MenuAvailableChecker {

    private final DaoModifier daoModifier;

    @Inject
    public MenuAvailableChecker(DaoModifier daoModifier, ModifierGroupsLoader groupsLoader, IConfiguration configuration) {
        this.daoModifier = daoModifier;
    }

    /**
     * True when the line is a menu with an order that has no dish to offer; a line that is not a
     * menu is never unavailable. Without a checker every dish offered today counts as available.
     */
    public boolean isUnavailableMenu(DocumentLine line, IAvailabilityChecker availabilityChecker) {
        try {
            if (!line.isMenu && !daoModifier.isMenu(line.productId))
                return false;
            for (ModifierGroup menuOrder : daoModifier.getMenuOrders(line.productSizeId)) {
                if (!hasAvailableDish(daoModifier.getMenuProductsForAvailability(menuOrder.modifiersGroupId, false, 0), availabilityChecker))
                    return true;
            }
            return false;
        } catch (ConnectionException e) {
            return false;
        }
    }

    private static boolean hasAvailableDish(List<ModifierProduct> dishes, IAvailabilityChecker availabilityChecker) {
        for (ModifierProduct dish : dishes)
            if (availabilityChecker == null || availabilityChecker.isAvailable(dish.productSizeId))
                return true;
        return false;
    }
}
