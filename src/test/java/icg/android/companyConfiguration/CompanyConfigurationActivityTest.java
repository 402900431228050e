/*
 * Drives configuration menu entry 174 end to end against a local HTTP server that answers the
 * company load, the postal code lookup and the company update. The company loads by the shop's
 * AccountingCompanyId. The test then types a trade name and a postal code that the server ties to
 * two places, picks the second place and accepts. The single update captured must carry the typed
 * and picked values while keeping the loaded name and fiscal id. Both the server and the license
 * server property are undone in finally, so later tests see neither.
 */
package icg.android.companyConfiguration;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.controls.citySelector.CitySelector;
import icg.android.database.models.validation.LicenseValidator;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.serializable.XMLSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Configuration menu 174: the company of the shop's accounts loads from the setup service; a trade name typed, and a
 * postal code whose place is chosen among those the cloud knows by it, are saved there with the rest of the company.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CompanyConfigurationActivityTest {

    /**
     * Two places share postal code 46100, so typing it makes the screen show the place picker,
     * with Benicalap in the second row.
     */
    private static final String PLACES = "<PostalCodeList>"
            + "<PostalCode><postalCode>46100</postalCode><name>Burjassot</name><state>Valencia</state></PostalCode>"
            + "<PostalCode><postalCode>46100</postalCode><name>Benicalap</name><state>Valencia</state></PostalCode>"
            + "</PostalCodeList>";

    @Test
    public void theCompanyIsEditedAndSavedInTheSetupService() throws Exception {
        Company company = new Company();
        company.setName("Test company SL");
        company.setTradeName("Test company");
        company.setFiscalId("B00000000");
        byte[] loaded = company.serialize().getBytes(StandardCharsets.UTF_8);
        List<Map<String, String>> updated = new CopyOnWriteArrayList<>();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Every request is logged in requests, and every updateCompany form is kept so the number
        // of saves can be counted. Any path the handler does not know gets an empty body.
        HttpServer setup = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/setup/getAccountingCompany")) return loaded;
            if (path.endsWith("/loadPostalCodeByCountry")) return PLACES.getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("/setup/updateCompany")) updated.add(Cloud.form(body));
            return new byte[0];
        });
        // Points the license validator at the same local server; the property is process-wide,
        // which is why the finally block clears it.
        System.setProperty(LicenseValidator.LICENSE_SERVER_PROPERTY, "http://127.0.0.1:" + setup.getAddress().getPort());
        try {
            Terminal.configured(LicenseType.RETAIL);
            // The load request must carry this accounting company id, which is checked as
            // companyId=5 below.
            Terminal.database().execSQL("UPDATE Shop SET AccountingCompanyId = 5");
            Terminal.cloudAt(setup.getAddress());
            ConfigurationActivity menu = Terminal.start(ConfigurationActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class)).get();
            menu.onConfigurationButtonClick(174);
            CompanyConfigurationActivity screen = Terminal.start(CompanyConfigurationActivity.class, shadowOf(menu).getNextStartedActivity()).get();
            CompanyConfigurationFrame frame = Shown.view(screen, CompanyConfigurationFrame.class);
            // Waiting until the trade name field holds the loaded value ensures the company is on
            // screen before the test types over it.
            SaleStart.waitFor(() -> "Test company".equals(frame.getComboBoxValue(CompanyConfigurationFrame.TRADE_NAME)));
            assertTrue(Cloud.lastRequest(requests, "/setup/getAccountingCompany").contains("companyId=5"));

            Screens.type(screen, frame.getViewById(CompanyConfigurationFrame.TRADE_NAME), "Harbour Foods");
            Screens.type(screen, frame.getViewById(CompanyConfigurationFrame.POSTAL_CODE), "46100");
            CitySelector places = Shown.view(screen, CitySelector.class);
            SaleStart.waitFor(() -> places.getVisibility() == View.VISIBLE);
            View rows = ((ViewGroup) places).getChildAt(1);
            // Taking each row to be ScreenHelper.getScaled(55) high, a y of 1.5 rows lands in the
            // middle of the second row, Benicalap, as the next assertion confirms.
            Screens.touch(rows, rows.getWidth() / 2f, ScreenHelper.getScaled(55) * 1.5f);
            assertEquals("Benicalap", frame.getComboBoxValue(CompanyConfigurationFrame.CITY));
            assertTrue(Screens.touchMenu(screen, MainMenu.ACCEPT));
            SaleStart.waitFor(screen::isFinishing);

            // Accepting must save exactly once. The name and fiscal id below come back unchanged
            // from the loaded company, because only the trade name and the place were edited.
            assertEquals(1, updated.size());
            assertEquals("6f1c2a52-1d2b-4c39-9d6e-0a51c1d0e001", updated.get(0).get("mcnCode"));
            Company sent = XMLSerializable.parse(Company.class, updated.get(0).get("xmlCompany"));
            assertEquals("Harbour Foods", sent.getTradeName());
            assertEquals("Test company SL", sent.getName());
            assertEquals("B00000000", sent.getFiscalId());
            assertEquals("46100", sent.getPostalCode());
            assertEquals("Benicalap", sent.getCity());
            // The state was never typed; it comes from the place picked in the list.
            assertEquals("Valencia", sent.getState());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            setup.stop(0);
            System.clearProperty(LicenseValidator.LICENSE_SERVER_PROPERTY);
        }
    }
}
