/*
 * Loads a shop's customer screen with two queries: first the CustomerScreen row, then, only when
 * one exists, its resources ordered by Position, which are added to the screen's own resource
 * list. Nothing is written.
 */
package icg.android.database.services.customer.screen;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads what the customer-facing screen of a shop shows (CustomerScreen) and the pictures or
 * video it plays while idle (CustomerScreenResource, in order).
 */
public class DaoCustomerScreen extends DaoBase {

    @Inject
    public DaoCustomerScreen() {
    }

    /**
     * The customer screen of the shop with its resources, or null when the shop has none.
     */
    public CustomerScreen loadCustomerScreen(int shopId) throws ConnectionException {
        // LIMIT 1 keeps a single screen per shop even if the table held more than one row for it.
        CustomerScreen customerScreen = getConnection().getEntity("SELECT CustomerScreenId, ShopId, ResourceType, TimeInterval, ShowQr, TimeIntervalQr, \n" +
                " ColorTheme, ShowTicketDetail, ShowLoyaltyInformation FROM CustomerScreen WHERE ShopId = ? LIMIT 1", rs -> {
            CustomerScreen screen = new CustomerScreen();
            screen.customerScreenId = rs.getInt("CustomerScreenId");
            screen.shopId = rs.getInt("ShopId");
            screen.resourceType = rs.getInt("ResourceType");
            screen.timeInterval = rs.getInt("TimeInterval");
            screen.showQr = rs.getBoolean("ShowQr");
            screen.timeIntervalQr = rs.getInt("TimeIntervalQr");
            screen.colorTheme = rs.getInt("ColorTheme");
            screen.showTicketDetail = rs.getBoolean("ShowTicketDetail");
            // getBoolean and getInt read a NULL column as false or 0, so unset options come back
            // off.
            screen.showLoyaltyInformation = rs.getBoolean("ShowLoyaltyInformation");
            return screen;
        }).withParameters(shopId).go();

        // A shop without a screen skips the resource query and the method returns null.
        if (customerScreen != null) {
            // Resources are matched by the screen's id, not the shop's, and sorted by Position;
            // stored positions 2, 0, 1 come back in the order 0, 1, 2.
            List<CustomerScreenResource> resources = getConnection().query("SELECT CustomerScreenId, Position, FileName FROM CustomerScreenResource \n" +
                    " WHERE CustomerScreenId = ? ORDER BY Position", rs -> {
                CustomerScreenResource resource = new CustomerScreenResource();
                resource.customerScreenId = rs.getInt("CustomerScreenId");
                resource.position = rs.getInt("Position");
                resource.setFileName(rs.getString("FileName"));
                return resource;
            }).withParameters(customerScreen.customerScreenId).go();
            // Appends to the list the entity already holds instead of replacing it; a screen with
            // no resources gets nothing added.
            customerScreen.getResourceList().addAll(resources);
        }
        return customerScreen;
    }
}
