/*
 * Drives CustomerActivity through the intents other screens send it. Local HTTP servers answer the
 * cloud calls each test needs: postal code lookups, loading a stored customer, and saving. The
 * tests read the edited customer through customerEditor.getCurrentCustomer() and reach fields and
 * pickers through their shown views, touching them at computed points. Every test that starts a
 * server stops it in finally.
 */
package icg.android.customer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.MainMenu;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.countrySelector.CountrySelector;
import icg.android.controls.listBox.ScrollListBox;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.serializable.XMLSerializable;

import icg.android.controls.TabItem;
import icg.android.controls.form.FormImageCaptionButton;
import icg.android.start.R;
import icg.android.controls.tabPanel.TabPanel;

import icg.testing.SaleStart;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.country.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new customer starts from the phone and fiscal id the caller passes, in the shop's country;
 * each tab shows only its own fields; cancelling returns no customer; opened with no customer at all, the screen
 * closes at once. A name typed and saved sends the customer to the cloud, and the id it gives is the one kept on
 * the terminal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerActivityTest {

    /**
     * customerId -1 asks for a new customer. The phone and fiscal id extras are copied onto it,
     * and its country is set to Spain, the shop's country.
     */
    @Test
    public void newCustomerFromThePhone() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
        intent.putExtra("customerId", -1);
        intent.putExtra("phone", "600123456");
        intent.putExtra("fiscalId", "12345678Z");
        CustomerActivity activity = Terminal.start(CustomerActivity.class, intent).get();
        assertTrue(activity.customerEditor.getCurrentCustomer().isNew());
        assertEquals("600123456", activity.customerEditor.getCurrentCustomer().getPhone());
        assertEquals("12345678Z", activity.customerEditor.getCurrentCustomer().getFiscalId());
        assertEquals(Country.getCountryByISOCodeAlpha3("ESP").getCountryId(), activity.customerEditor.getCurrentCustomer().countryCode);

        // the Basic data tab shows only its own fields; touching Conditions shows the sale conditions instead
        CustomerFields1 basicData = Shown.view(activity, CustomerFields1.class);
        ConditionsFields conditions = Shown.view(activity, ConditionsFields.class);
        assertTrue(basicData.isShown() && !conditions.isShown());
        TabPanel tabs = Shown.view(activity, TabPanel.class);
        TabItem tab = tabs.getTab(104);
        // the terminal is off line, as the screen warns first
        Screens.touchButton(activity.findViewById(R.id.messageBox), "option1Bounds");
        // The touch lands at the horizontal middle of tab 104's item, 10 pixels below the panel's
        // top, so it falls on that tab's header.
        Screens.touch(tabs, tab.left + tab.width / 2f, 10);
        assertTrue(!basicData.isShown() && conditions.isShown());

        // cancelChanges finishes with RESULT_CANCELED, so no customer goes back to the caller.
        activity.cancelChanges();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // An intent without a customerId extra leaves nothing to edit, and the screen finishes at
        // once with RESULT_CANCELED.
        CustomerActivity none = Terminal.start(CustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)).get();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }

    /** The first New address of a new customer selects the new address, so the postal code typed goes to it. */
    @Test
    public void newAddressOfANewCustomerGetsThePostalCodeTyped() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
        intent.putExtra("customerId", -1);
        CustomerActivity activity = Terminal.start(CustomerActivity.class, intent).get();
        Screens.touchButton(activity.findViewById(R.id.messageBox), "option1Bounds");
        TabPanel tabs = Shown.view(activity, TabPanel.class);
        TabItem tab = tabs.getTab(103);
        Screens.touch(tabs, tab.left + tab.width / 2f, 10);

        // Every button captioned with the NewAddress message is touched. For a new customer, this
        // adds an address and selects it.
        for (FormImageCaptionButton button : Shown.views(activity, FormImageCaptionButton.class))
            if (MsgCloud.getMessage("NewAddress").equals(button.getCaption()))
                Screens.touch(button);
        EditText postalCode = Shown.view(activity, ShippingAddressFields.class).findViewById(ShippingAddressFields.POSTAL_CODE);
        Screens.touch(postalCode, 10, 10);
        postalCode.setText("28001");

        // Only addresses still marked new are counted, and there must be exactly one. The postal
        // code went to that address, while the customer's own postal code stays empty, with null
        // read as empty.
        Customer customer = activity.customerEditor.getCurrentCustomer();
        List<Address> added = new ArrayList<>();
        for (Address address : customer.getAddresses())
            if (address.isNew())
                added.add(address);
        assertEquals(1, added.size());
        assertEquals("28001", added.get(0).getPostalCode());
        assertEquals("", customer.getPostalCode() == null ? "" : customer.getPostalCode());
    }

    /**
     * A city picker closed without a pick, for an extra address, leaves the next lookup of the main address to the
     * customer: the city of the main address's postal code is the customer's.
     */
    @Test
    public void mainAddressGetsItsCityAfterAClosedCityPicker() throws Exception {
        // The lookup server answers 28001 with the single place Madrid. It answers any other
        // postal code with two places in Barcelona, so only those codes give the picker a choice
        // to show.
        HttpServer cloud = Cloud.start((path, body) -> {
            if (!path.endsWith("/country/loadPostalCodeByCountry")) return new byte[0];
            String place = "<PostalCode><postalCode>%s</postalCode><name>%s</name><state>%s</state></PostalCode>";
            return ("<PostalCodeList>" + ("28001".equals(Cloud.form(body).get("postalCode"))
                    ? String.format(place, "28001", "Madrid", "Madrid")
                    : String.format(place, "08001", "Barcelona", "Barcelona") + String.format(place, "08001", "Sabadell", "Barcelona"))
                    + "</PostalCodeList>").getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
            intent.putExtra("customerId", -1);
            CustomerActivity activity = Terminal.start(CustomerActivity.class, intent).get();
            TabPanel tabs = Shown.view(activity, TabPanel.class);
            TabItem tab = tabs.getTab(103);
            Screens.touch(tabs, tab.left + tab.width / 2f, 10);
            ShippingAddressFields fields = Shown.view(activity, ShippingAddressFields.class);
            EditText postalCode = fields.findViewById(ShippingAddressFields.POSTAL_CODE);

            // an extra address: its postal code has two cities, and the picker is closed without a pick
            for (FormImageCaptionButton button : Shown.views(activity, FormImageCaptionButton.class))
                if (MsgCloud.getMessage("NewAddress").equals(button.getCaption()))
                    Screens.touch(button);
            Screens.touch(postalCode, 10, 10);
            postalCode.setText("08001");
            // Touching the road name moves focus off the postal code. The test then waits for the
            // picker to appear.
            Screens.touch(fields.findViewById(ShippingAddressFields.ROAD_NAME), 10, 10);
            CitySelector picker = Shown.view(activity, CitySelector.class);
            SaleStart.waitFor(() -> picker.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, picker.getVisibility());
            View title = picker.getChildAt(0);
            // The title is drawn once into a throwaway bitmap. It is then touched half its height
            // in from its right edge, at the square end of the bar where the picker is closed
            // without a pick.
            title.draw(new Canvas(Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888)));
            Screens.touch(title, title.getWidth() - title.getHeight() / 2f, title.getHeight() / 2f);

            // the main address, first in the list: its postal code has one city
            View rows = ((ViewGroup) Shown.view(activity, ScrollListBox.class)).getChildAt(0);
            // With two addresses listed, a quarter of the list's height is the middle of the first
            // row. That row is the main address, which the postal code field then edits.
            Screens.touch(rows, 10, rows.getHeight() / 4f);
            Screens.touch(postalCode, 10, 10);
            postalCode.setText("28001");
            Screens.touch(fields.findViewById(ShippingAddressFields.ROAD_NAME), 10, 10);
            Customer customer = activity.customerEditor.getCurrentCustomer();
            // The lookup answers in its own time, so the test waits for the city. Madrid on the
            // customer shows that the main address's single place went to the customer itself.
            SaleStart.waitFor(() -> "Madrid".equals(customer.getCity()));
            assertEquals("Madrid", customer.getCity());
        } finally {
            cloud.stop(0);
        }
    }

    /** Opened to fill the missing country of an extra address, the country picked goes to that address. */
    @Test
    public void missingCountryOfAnAddressGoesToThatAddress() throws Exception {
        // The stored customer is French and holds one extra address, id 5 at position 1, with no
        // country set.
        Customer stored = new Customer();
        stored.customerId = 42;
        stored.setName("Berta");
        stored.countryCode = Country.getCountryByISOCodeAlpha3("FRA").getCountryId();
        Address pier = new Address();
        pier.addressId = 5;
        pier.position = 1;
        pier.address = "Pier Road";
        stored.getAddresses().add(pier);
        byte[] reply = stored.serialize().getBytes("UTF-8");
        // Only loadCustomer gets the serialized customer; every other call gets an empty body.
        HttpServer cloud = Cloud.start((path, body) -> path.endsWith("/customers/loadCustomer") ? reply : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
            intent.putExtra("customerId", 42);
            intent.putExtra("editAddress", true);
            intent.putExtra("addressId", 5);
            // editAddress with addressId 5 points the screen at the Pier Road address. Together
            // with the missing field id, the screen opens the country picker straight away.
            intent.putExtra("missingFieldId", 15458);
            CustomerActivity activity = Terminal.start(CustomerActivity.class, intent).get();
            CountrySelector picker = Shown.view(activity, CountrySelector.class);
            SaleStart.waitFor(() -> picker.getVisibility() == View.VISIBLE);

            View rows = picker.getChildAt(1);
            Screens.touch(rows, 10, 10);   // the shop's country, listed first

            Customer customer = activity.customerEditor.getCurrentCustomer();
            // The address takes Spain, the first row touched, while the customer's own country
            // stays France.
            assertEquals(Country.getCountryByISOCodeAlpha3("ESP").getCountryId(), (int) customer.getAddresses().get(0).countryId);
            assertEquals(Country.getCountryByISOCodeAlpha3("FRA").getCountryId(), customer.countryCode);
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void savesTheTypedCustomerInTheCloud() throws Exception {
        List<Customer> sent = new ArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            if (!path.endsWith("/customers/saveCustomer")) return new byte[0];
            sent.add(XMLSerializable.parse(Customer.class, Cloud.form(body).get("xmlCustomer")));
            // The save reply hands back headerId 55. That becomes the customer's id on the
            // terminal, as the Customer row checked below shows.
            return "<headerLinesIdentifierList><headerId>55</headerId></headerLinesIdentifierList>".getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
            intent.putExtra("customerId", -1);
            intent.putExtra("phone", "600123456");
            CustomerActivity activity = Terminal.start(CustomerActivity.class, intent).get();

            EditText name = activity.findViewById(CustomerFields1.NAME);
            Screens.touch(name, 10, 10);
            name.setText("Ann Smith");
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            // Up to 20 idle rounds let the save finish. If the screen never closes, the assertion
            // below reports the message shown as its failure text.
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            assertEquals(1, sent.size());
            assertEquals("Ann Smith", sent.get(0).getName());
            assertEquals("600123456", sent.get(0).getPhone());
            assertTrue(Screens.shownMessage(activity), activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The local row is looked up by the cloud's id 55, not by the -1 the screen opened
            // with.
            try (Cursor c = Terminal.database().query("SELECT Name FROM Customer WHERE CustomerId = 55")) {
                assertTrue(c.moveToFirst());
                assertEquals("Ann Smith", c.getString(0));
            }
        } finally {
            cloud.stop(0);
        }
    }
}
