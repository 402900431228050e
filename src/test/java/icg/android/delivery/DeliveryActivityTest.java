/*
 * Opens DeliveryActivity for a customer id and reads the DeliveryData it puts in its result
 * intent: the customer, the address chosen and the zone that address falls in. Zones are
 * axis-aligned rectangles stored as four corner coordinates, and each zone's minimum amounts and
 * charge size come from its id. That way the asserted numbers follow from the zone ids. The
 * helpers build the shop and its zones before the activity starts, then touch an address tile the
 * way a user would.
 */
package icg.android.delivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.DeliveryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A delivery order is taken for the customer the floor plan chose, and handed back to it; the
 * address touched brings the delivery zone it lies in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeliveryActivityTest {

    /**
     * Zone ids are also the size ids of delivery charge product 7, and the factors for each zone's
     * minimum amounts.
     */
    private static final int CENTRE = 3, HARBOUR = 4, DELIVERY_CHARGE = 7;

    @Test
    public void orderForTheChosenCustomerGoesBackToTheSale() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Customer", "CustomerId", 42, "Name", "Berta");
        DeliveryActivity delivery = startFor(42);

        // Finishing the order sets RESULT_OK with the chosen customer's id and name in the result.
        delivery.gotoDocumentActivity(false);
        assertEquals(Activity.RESULT_OK, shadowOf(delivery).getResultCode());
        DeliveryData data = (DeliveryData) shadowOf(delivery).getResultIntent().getSerializableExtra("deliveryData");
        assertEquals(42, data.customerId);
        assertEquals("Berta", data.customerName);
    }

    @Test
    public void orderToAnAddressInAZoneCarriesThatZone() throws Exception {
        shopWithZones();
        // Latitude 41.1 and longitude 2.05 lie in Centre (2.0 to 2.2) but west of Harbour (from
        // 2.1), so only zone 3 applies: minimum 10 × 3 = 30, free delivery from 30 × 3 = 90, size
        // 3.
        Terminal.insert("Customer", "CustomerId", 42, "ContactId", 42, "Name", "Berta", "Address", "Main Street",
                "Latitude", 41.1, "Longitude", 2.05);
        DeliveryActivity delivery = startFor(42);

        touchAddress(delivery, "Main Street");

        DeliveryData data = (DeliveryData) shadowOf(delivery).getResultIntent().getSerializableExtra("deliveryData");
        // The address is a field of the customer row with no Address row behind it, so the id
        // carried is 0.
        assertEquals(0, data.addressId);
        assertEquals(30, data.minOrderAmount, 0.001);
        assertEquals(90, data.minOrderAmountFreeDelivery, 0.001);
        assertEquals(DELIVERY_CHARGE, data.productId);
        assertEquals(CENTRE, data.productSizeId);
    }

    @Test
    public void addressOutOfEveryZoneIsSaidSoAndOneInTwoZonesAsksWhich() throws Exception {
        shopWithZones();
        Terminal.insert("Customer", "CustomerId", 42, "ContactId", 42, "Name", "Berta");
        // Pier Road at longitude 2.15 lies in the strip from 2.1 to 2.2 shared by both zones; Hill
        // Road at 40.5, 1.5 is south and west of both.
        Terminal.insert("Address", "AddressId", 5, "RoadName", "Pier Road", "Latitude", 41.1, "Longitude", 2.15);
        Terminal.insert("Address", "AddressId", 6, "RoadName", "Hill Road", "Latitude", 40.5, "Longitude", 1.5);
        Terminal.insert("ContactAddress", "AddressId", 5, "ContactId", 42, "Position", 1);
        Terminal.insert("ContactAddress", "AddressId", 6, "ContactId", 42, "Position", 2);
        DeliveryActivity delivery = startFor(42);

        touchAddress(delivery, "Hill Road");
        assertEquals("Warning: The address is outside every delivery zone. Deliver there anyway?", Screens.shownMessage(delivery));
        Screens.touchButton(delivery.messageBox, "option2Bounds"); // Cancel

        touchAddress(delivery, "Pier Road");
        // Because the address lies in two zones, both names are offered and the touch picks
        // Harbour.
        assertTrue(Screens.showsText(delivery, "Centre"));
        assertTrue(Screens.touchText(delivery, "Harbour"));

        DeliveryData data = (DeliveryData) shadowOf(delivery).getResultIntent().getSerializableExtra("deliveryData");
        assertEquals(5, data.addressId);
        // Harbour is zone 4, so its minimum is 10 × 4 = 40 and its size id is 4.
        assertEquals(40, data.minOrderAmount, 0.001);
        assertEquals(DELIVERY_CHARGE, data.productId);
        assertEquals(HARBOUR, data.productSizeId);
    }

    private static DeliveryActivity startFor(int customerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryActivity.class);
        intent.putExtra("customerId", customerId);
        // The customer id extra tells the activity whose order it takes.
        return Terminal.start(DeliveryActivity.class, intent).get();
    }

    /**
     * The shop delivers (shop parameter 108) and hands orders over at its counter (109); it delivers
     * to two squares on the map, Centre (latitude 41.0 to 41.2, longitude 2.0 to 2.2) and Harbour
     * (longitude 2.1 to 2.3), overlapping in a strip.
     */
    private static void shopWithZones() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("ShopConfiguration", "ShopId", Terminal.SHOP, "ConfigurationId", 108, "BooleanValue", true);
        Terminal.insert("ShopConfiguration", "ShopId", Terminal.SHOP, "ConfigurationId", 109, "BooleanValue", true);
        // Reloads so the delivery parameters just inserted take effect before the zones are
        // written and the activity starts.
        configuration.load();
        zone(CENTRE, "Centre", 41.0, 2.0, 41.2, 2.2);
        zone(HARBOUR, "Harbour", 41.0, 2.1, 41.2, 2.3);
    }

    /** A zone of the shop, a square on the map, its minimum amounts and delivery charge set by its id. */
    private static void zone(int zoneId, String name, double south, double west, double north, double east) {
        // For zone 4 this gives a minimum of 40, free delivery from 120, and product 7 at size 4.
        Terminal.insert("Zone", "ZoneId", zoneId, "Name", name, "MinOrderAmount", 10.0 * zoneId,
                "MinOrderAmountFreeDelivery", 30.0 * zoneId, "ProductId", DELIVERY_CHARGE, "ProductSizeId", zoneId);
        Terminal.insert("ShopZone", "ZoneId", zoneId, "ShopId", Terminal.SHOP);
        // Corners run south-west, north-west, north-east, south-east, stored as positions 0 to 3
        // so the outline goes round the rectangle.
        double[][] corners = {{south, west}, {north, west}, {north, east}, {south, east}};
        for (int i = 0; i < corners.length; i++)
            Terminal.insert("ZoneCoordinate", "ZoneId", zoneId, "Position", i, "Latitude", corners[i][0], "Longitude", corners[i][1]);
    }

    /** Touches the tile of the address on the street, away from its edit mark, as a user does. */
    private static void touchAddress(DeliveryActivity delivery, String street) {
        DeliveryAddressPageViewer addresses = Shown.view(delivery, DeliveryAddressPageViewer.class);
        // Only the first page of tiles is searched, and tiles without a data context are skipped
        // before the cast to Address.
        for (PVPItem tile : addresses.getPageSource(0).getPVPItems())
            if (tile.hasDataContex() && street.equals(((Address) tile.getDataContext()).getAddress())) {
                // Touches 20 pixels in from the tile's lower-left corner, away from the edit mark.
                Screens.touch(addresses, tile.getBounds().left + 20, tile.getBounds().bottom - 20);
                return;
            }
        throw new AssertionError("no tile shows " + street);
    }
}
