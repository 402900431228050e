/*
 * Serves the cloud's provider calls from a local HTTP server, lists its one provider on the
 * selection screen, then presses New and fills in the provider editor. Each editor field is filled
 * by answering the screen it starts with a value result, and Accept sends the provider to
 * setProvider. The test checks that the editor returns the id the server answered and that the
 * request body carried both typed values. The server is stopped in finally, whatever the outcome.
 */
package icg.android.providerSelection;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.provider.ProviderActivity;
import icg.android.provider.ProviderFrame;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.contact.ProviderList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The providers of the cloud, listed from the configuration: New opens an empty provider that, once named, is saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProviderSelectionActivityTest {

    @Test
    public void createsAProvider() throws Exception {
        Provider farm = new Provider();
        farm.providerId = 4;
        farm.setName("Green farm");
        ProviderList providers = new ProviderList();
        providers.list.add(farm);
        providers.totalNumPages = 1;
        // Serialized once up front, the one-page list is returned as is by every loadProviders
        // call.
        byte[] providerList = providers.serialize().getBytes(StandardCharsets.UTF_8);
        // The list is written by the server's request threads while the test reads it, hence a
        // copy-on-write list.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadProviders")) return providerList;
            // The body 12 is read as the new provider's id and comes back in the editor's result;
            // any other path gets an empty body.
            return path.endsWith("/setProvider") ? "12".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderSelectionActivity.class);
            intent.putExtra("isConfiguration", true);
            ProviderSelectionActivity list = Terminal.start(ProviderSelectionActivity.class, intent).get();
            // The provider's name on screen shows that loadProviders was answered and the list
            // drawn.
            SaleStart.waitFor(() -> Screens.showsText(list, "Green farm"));
            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(ProviderActivity.class.getName(), created.getComponent().getClassName());
            // With no providerId extra the editor starts on an empty provider rather than loading
            // one.
            assertFalse(created.hasExtra("providerId"));

            ProviderActivity editor = Terminal.start(ProviderActivity.class, created).get();
            ProviderFrame frame = Shown.view(editor, ProviderFrame.class);
            Screens.touch(frame.getViewById(ProviderFrame.NAME));
            // Touching a field starts an input screen; its result, carrying the text under value,
            // is delivered straight back as if typed.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Fresh fish"));
            Screens.touch(frame.getViewById(ProviderFrame.PHONE));
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "555 0101"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Screens.shownMessage(editor), Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(12, shadowOf(editor).getResultIntent().getIntExtra("providerId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/providers/setProvider");
            assertTrue(saved, saved.contains("Fresh fish") && saved.contains("555 0101"));
        } finally {
            cloud.stop(0);
        }
    }
}
