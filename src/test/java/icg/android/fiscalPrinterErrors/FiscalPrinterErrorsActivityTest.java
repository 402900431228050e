/*
 * Sets up a fiscal-printer device whose configuration names the module package, registers that
 * package's activity for the rejected-documents action, and starts the errors screen, which asks
 * the module through an intent for result as it starts. The test plays the module's answer back
 * with receiveResult and looks for the resulting texts on screen. A second test starts the screen
 * with no such device and reads the shown warning. The module provider is read from the
 * application component by reflection and must be initialised from the configuration before the
 * screen starts.
 */
package icg.android.fiscalPrinterErrors;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.Field;

import javax.inject.Provider;

import icg.android.controls.MainMenu;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.start.R;
import icg.guice.HiltApplication;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fiscal-printer errors screen asks the fiscal module for the documents it rejected or warned about
 * and lists them; without the module it says so. It closes with no result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FiscalPrinterErrorsActivityTest {

    private static final String APK = "com.example.fiscal";

    @Test
    public void listsTheErrorsTheFiscalModuleAnswers() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the fiscal module as the terminal's configuration holds it, and its application installed
        Terminal.insert("Device", "DeviceId", 30, "DeviceType", 1001, "Name", "Fiscal printer", "AppId", 8, "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 30, "ConfigurationId", 10000, "StringValue", APK);
        // init reads the rows just inserted, so it must follow them.
        externalModuleProvider().init(configuration);
        ComponentName app = new ComponentName(APK, APK + ".FiscalActivity");
        IntentFilter filter = new IntentFilter("icg.actions.fiscalPrinter.GET_DOCS_REJECTED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);

        FiscalPrinterErrorsActivity activity = Terminal.start(FiscalPrinterErrorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FiscalPrinterErrorsActivity.class)).get();
        // The request is started while the activity starts, so it is already recorded when start
        // returns.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The package is the one the device configuration holds.
        assertEquals(APK, request.intent.getPackage());

        // the module's answer: one rejected ticket
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("GetDocsRejectedOrWarningList",
                "<List><DocRejectedOrWarning><Serie>T1</Serie><Number>7</Number><Status>2</Status>"
                        + "<ErrorMessage>Signature not valid</ErrorMessage><SendDate>2024-05-03 10:15:00</SendDate></DocRejectedOrWarning></List>"));
        // receiveResult delivers the answer through the activity's result handling; idling lets
        // queued UI work fill the list before the texts are read.
        Terminal.idle();
        // Serie and Number are shown joined by a hyphen.
        assertTrue(Screens.showsText(activity, "T1-7"));
        assertTrue(Screens.showsText(activity, "Signature not valid"));
        // The SendDate is shown reformatted day-first with slashes.
        assertTrue(Screens.showsText(activity, "03/05/2024 10:15:00"));

        // Touches the CLOSE item through the screen's MainMenu view, not by calling onMenuSelected
        // directly.
        Screens.touchMenu((MainMenu) activity.findViewById(R.id.mainMenu), MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutTheFiscalModuleItSaysSo() throws Exception {
        // With no fiscal device inserted, init finds no fiscal module for the screen to ask.
        externalModuleProvider().init(Terminal.configured(LicenseType.RETAIL));
        FiscalPrinterErrorsActivity activity = Terminal.start(FiscalPrinterErrorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FiscalPrinterErrorsActivity.class)).get();
        assertEquals("Warning: No fiscal module is installed", Screens.shownMessage(activity));
    }

    /** The application's module provider, which the start fills from the configuration. */
    private static ExternalModuleProvider externalModuleProvider() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField("getExternalModuleProvider");
        field.setAccessible(true);
        return (ExternalModuleProvider) ((Provider<?>) field.get(component)).get();
    }
}
