/*
 * setUp configures the terminal and inserts a Device row for the POS, with a DeviceConfiguration
 * value that holds the module's package name. It then takes ExternalModuleProvider from the Hilt
 * component by reflection, runs init, and keeps the first DocumentAPI it built. It also registers,
 * in Robolectric's package manager, an activity in that package with an intent filter for the
 * module's SHOW_SETUP_SCREEN action. The first test feeds the module a version answer, opens the
 * screen, checks the caption, touches the row and inspects the intent started for a result, then
 * closes with OK. The second test gives no version answer; touching the row starts nothing and
 * shows a message box, even though the setup activity is registered.
 */
package icg.android.external.module.config;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPIAction;
import icg.guice.HiltApplication;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import javax.inject.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The back office lists the external modules of the terminal with the version each answered at the
 * start; touching an installed one opens the module's own setup screen with the shop and terminal, touching
 * one that is not installed only warns; Close returns OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalModulesConfigActivityTest {

    /**
     * Package name used three ways: as the stored configuration value, as the setup component's
     * package and as the prefix of the expected action.
     */
    private static final String APK = "com.example.loyalty";

    private DocumentAPI module;

    @Before
    public void setUp() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("Device", "DeviceId", 20, "DeviceType", 1200, "Name", "Loyalty points", "AppId", 7, "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 20, "ConfigurationId", 10000, "StringValue", APK);
        // init must follow the Device inserts, because get(0) below throws if no DocumentAPI was
        // built.
        ExternalModuleProvider provider = externalModuleProvider();
        provider.init(configuration);
        module = provider.getDocumentAPIs().get(0);

        ComponentName setup = new ComponentName(APK, APK + ".SetupActivity");
        IntentFilter filter = new IntentFilter(DocumentAPIAction.obtainRightFormattedAction(APK, "SHOW_SETUP_SCREEN"));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is added first and then given the filter, so an intent with the module's
        // action and the default category resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(setup);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(setup, filter);
    }

    @Test
    public void opensTheSetupScreenOfAnInstalledModule() throws Exception {
        // The module's answer to the version request of the start.
        module.checkResult(null, 4000 + module.getDocumentAPIModuleOffset(), Activity.RESULT_OK, new Intent().putExtra("Version", 5), null);

        ExternalModulesConfigActivity activity = Terminal.start(ExternalModulesConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalModulesConfigActivity.class)).get();
        ListView list = Shown.view(activity.getWindow().getDecorView(), ListView.class);
        String caption = (String) list.getAdapter().getItem(0);
        // The caption must start with the device's name and end with " 5)", the version given in
        // the answer above.
        assertTrue(caption, caption.startsWith("Loyalty points") && caption.endsWith(" 5)"));

        // A null view is passed; only the position 0 selects the row.
        list.performItemClick(null, 0, 0);
        // Takes the last activity started for a result; the asserts check its action, package, the
        // shop and POS ids as strings, and its request code.
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DocumentAPIAction.obtainRightFormattedAction(APK, "SHOW_SETUP_SCREEN"), setup.intent.getAction());
        assertEquals(APK, setup.intent.getPackage());
        assertEquals(String.valueOf(Terminal.SHOP), setup.intent.getStringExtra("ShopId"));
        assertEquals(String.valueOf(Terminal.POS), setup.intent.getStringExtra("PosId"));
        // The request code differs from the one used for the version answer above, and both are
        // shifted by the same module offset.
        assertEquals(4004 + module.getDocumentAPIModuleOffset(), setup.requestCode);

        // Closing through the menu must finish the screen with RESULT_OK.
        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aModuleNotInstalledIsOnlyWarnedOf() throws Exception {
        ExternalModulesConfigActivity activity = Terminal.start(ExternalModulesConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalModulesConfigActivity.class)).get();
        ListView list = Shown.view(activity.getWindow().getDecorView(), ListView.class);

        list.performItemClick(null, 0, 0);
        // Null means no activity was started for a result at all; the visible message box is the
        // only reaction.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(Shown.view(activity.getWindow().getDecorView(), MessageBox.class).isVisible());
    }

    /**
     * Reads the Hilt-generated component's field named "getExternalModuleProvider", which holds a
     * Provider, and calls get() to obtain the instance; if the generated field were named
     * differently, getDeclaredField would throw.
     */
    private static ExternalModuleProvider externalModuleProvider() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField("getExternalModuleProvider");
        field.setAccessible(true);
        return (ExternalModuleProvider) ((Provider<?>) field.get(component)).get();
    }
}
