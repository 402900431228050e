/*
 * Each test configures a restaurant terminal with the kitchen-printers module switched on, opens
 * KitchenPrintersActivity and adds a printer for situation 2 through the activity's own methods.
 * The first two then save through menu item 2 and idle until the screen finishes. The first checks
 * the result and the reloaded configuration, and the second opens a new screen to see the service
 * types kept. The third touches the printer's view and expects no message.
 */
package icg.android.kitchenPrinters;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.kitchenPrinters.printersViewer.KitchenPrinterView;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A kitchen printer is added for a kitchen situation, given its address and saved; the terminal prints there. */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrintersActivityTest {

    @Test
    public void addedPrinterIsSavedForItsSituation() throws Exception {
        IConfiguration configuration = withKitchenPrinters();
        KitchenPrintersActivity screen = open();

        screen.addNewKitchenPrinter(2, "Kitchen");
        screen.controller.getEditor().setCurrentPrinterIp("kitchen.local");
        // Menu id 2 is passed straight to onMenuSelected as the save command, with no view.
        screen.onMenuSelected(null, 2);
        // Saving finishes the screen only after some posted work, so up to 20 idle passes are
        // given; the assertion below checks that it really finished.
        for (int i = 0; i < 20 && !screen.isFinishing(); i++)
            Terminal.idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result must carry mustSync set to true; because the default given here is false, a
        // missing extra also fails.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("mustSync", false));
        // The configuration is loaded again after the save so the checks read what the screen
        // stored for situation 2.
        configuration.load();
        assertEquals(1, configuration.getKitchenPrintersForSituation(2).size());
        assertEquals("kitchen.local", configuration.getKitchenPrintersForSituation(2).get(0).getIpAddress());
    }

    /** The service types a kitchen printer prints for are still its own when the screen opens it again. */
    @Test
    public void savedPrinterKeepsItsServiceTypes() throws Exception {
        withKitchenPrinters();
        KitchenPrintersActivity screen = open();
        screen.addNewKitchenPrinter(2, "Kitchen");
        // Service type 3 is added directly to the current printer's list before saving; the
        // reopened screen must present exactly [3].
        screen.controller.getEditor().getCurrentPrinter().getAllowedServiceTypeIds().add(3);
        screen.onMenuSelected(null, 2);
        for (int i = 0; i < 20 && !screen.isFinishing(); i++)
            Terminal.idle();

        KitchenPrintersActivity again = open();
        Terminal.idle();

        assertEquals(List.of(3), again.controller.getEditor().getCurrentPrinter().getAllowedServiceTypeIds());
    }

    /** A user who may not delete printers touches the top of a printer's name column: no deletion is offered. */
    @Test
    public void printerIsNotOfferedForDeletionWithoutThePermission() throws Exception {
        withKitchenPrinters();
        KitchenPrintersActivity screen = open();
        screen.addNewKitchenPrinter(2, "Kitchen");
        Terminal.idle();

        // The touch lands at (10, 10) inside the printer view, the top of its name column.
        Screens.touch(Shown.view(screen, KitchenPrinterView.class), 10, 10);

        // No shown message means no deletion was offered.
        assertNull(Screens.shownMessage(screen));
    }

    /** A terminal whose modules include kitchen printers. */
    private static IConfiguration withKitchenPrinters() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // The update sets only the fourth character of Modules to '1': substr(Modules, 1, 3) keeps
        // characters one to three and substr(Modules, 5) the rest, so "0000000" becomes "0001000".
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 3) || '1' || substr(Modules, 5) WHERE PosId = 1");
        // The configuration is loaded after the raw update so it sees the changed Modules.
        configuration.load();
        return configuration;
    }

    private static KitchenPrintersActivity open() {
        return Terminal.start(KitchenPrintersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KitchenPrintersActivity.class)).get();
    }
}
