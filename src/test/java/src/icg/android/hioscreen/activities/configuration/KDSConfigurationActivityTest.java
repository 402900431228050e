/*
 * Exercises the KDS settings screen on a terminal configured with a KDS licence. One test leaves
 * the cloud unreachable and expects a warning, then a cancelled close. Another feeds
 * normalizeStateCircuit worked cases. The others run against a local server that cloudWithItsPos
 * builds: it serialises the terminal's own POS to XML with the Simple framework's Persister,
 * serves it, and points the stored configuration at it. In those tests, loaded idles until the POS
 * editor holds that POS. Each one then drives the screen by touches and keyboard results, and
 * checks the POS configuration together with warns, which looks for an added MessageDialog.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.messageDialog.MessageDialog;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.popups.selectionDialog.SelectionDialog;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.simpleframework.xml.core.Persister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The display's settings screen; offline its terminal cannot load, and closing unsaved reports no change. */
@RunWith(RobolectricTestRunner.class)
public class KDSConfigurationActivityTest {

    @Test
    public void offlineLoadWarnsAndCloseReportsNoChange() throws Exception {
        Terminal.configured(LicenseType.KDS);
        KDSConfigurationActivity activity = Terminal.start(KDSConfigurationActivity.class,
                new Intent().putExtra("allowPosTypeEdition", false)).get();
        Terminal.idle();
        // The cloud is unreachable: the pos load fails and a warning is shown.
        boolean warned = false;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
            warned |= fragment instanceof MessageDialog;
        assertTrue(warned);

        // Calls the menu handler directly, with a null sender and item id 1. The checks that
        // follow expect the screen to finish unsaved with a cancelled result.
        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Set equality ignores order, so each expected run is written as a plain list of state
     * numbers.
     */
    private static Set<Integer> states(Integer... states) {
        return new HashSet<>(Arrays.asList(states));
    }

    @Test
    public void stateCircuitStaysOneRun() throws Exception {
        Terminal.configured(LicenseType.KDS);
        KDSConfigurationActivity activity = Terminal.start(KDSConfigurationActivity.class, new Intent()).get();
        // Checking 4 while {1,2} are checked fills the gap to {1..4}. Unchecking 1 from {1,2,3}
        // leaves {2,3}. Unchecking the middle state 2 keeps only {1}. Checking 3 with nothing
        // checked gives {3}. State 9 leaves {0,1} as it is.
        assertEquals(states(1, 2, 3, 4), activity.normalizeStateCircuit(4, true, states(1, 2)));
        assertEquals(states(2, 3), activity.normalizeStateCircuit(1, false, states(1, 2, 3)));
        assertEquals(states(1), activity.normalizeStateCircuit(2, false, states(1, 2, 3)));
        assertEquals(states(3), activity.normalizeStateCircuit(3, true, states()));
        assertEquals(states(0, 1), activity.normalizeStateCircuit(9, true, states(0, 1)));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aDecimalColumnCountShowsTheLimit() throws Exception {
        HttpServer cloud = cloudWithItsPos();
        try {
            KDSConfigurationActivity activity = loaded();
            // The count as loaded from the server, compared with the value after the rejected
            // input.
            int columns = activity.getPosConfiguration().hioScreenColumnCount;
            assertFalse(warns(activity));

            // the keyboard accepts a decimal number; the column count takes whole numbers only
            Screens.touch(activity.findViewById(1));
            // Hands the keyboard screen's start back as if its Accept returned "2.5", the way
            // Screens.type does, but without checking which activity was started.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("value", "2.5"));
            Terminal.idle();

            assertTrue(warns(activity));
            // The rejected value leaves the count as it was, rather than rounding or truncating
            // it.
            assertEquals(columns, activity.getPosConfiguration().hioScreenColumnCount);
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aDecimalOrderWidthShowsAWarning() throws Exception {
        HttpServer cloud = cloudWithItsPos();
        try {
            KDSConfigurationActivity activity = loaded();
            int width = activity.getPosConfiguration().hioScreenOrderWidth;

            // the rows mode shows the order width; the keyboard accepts a decimal number there too
            Screens.touch(activity.findViewById(R.id.button_rows_mode));
            // View id 3 exists only after the rows mode has been chosen.
            Screens.touch(activity.findViewById(3));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("value", "2.5"));
            Terminal.idle();

            assertTrue(warns(activity));
            assertEquals(width, activity.getPosConfiguration().hioScreenOrderWidth);
        } finally {
            cloud.stop(0);
        }
    }

    /** Unchecking the first of the checked states in the dialog keeps the rest checked. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void uncheckingTheFirstStateKeepsTheOthers() throws Exception {
        HttpServer cloud = cloudWithItsPos();
        try {
            KDSConfigurationActivity activity = loaded();
            // All five states are checked in the POS the server serves, one character per state.
            assertEquals("11111", activity.getPosConfiguration().hioScreenStates);

            // situations and states
            Screens.touch(activity.findViewById(23));
            View dialog = null;
            // The selection dialog has its own window, so its decor view is where the state texts
            // are searched.
            for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
                if (fragment instanceof SelectionDialog)
                    dialog = ((SelectionDialog) fragment).getDialog().getWindow().getDecorView();
            // The label is localised through MsgCloud, loaded in English by Terminal.configured.
            // The touch goes to the first view whose text starts with it.
            Screens.touch(Screens.findText(dialog, MsgCloud.getMessage("Pending")));
            // the dialog's Accept button, drawn first in its header
            Screens.touch(Shown.view(dialog, CustomImageButton.class));

            // Only the first character turns to 0, so the touched state maps to the first position
            // and the other four stay checked.
            assertEquals("01111", activity.getPosConfiguration().hioScreenStates);
        } finally {
            cloud.stop(0);
        }
    }

    /** A cloud that serves the terminal's own POS, which the screen then loads from it. */
    private static HttpServer cloudWithItsPos() throws Exception {
        // Configures the terminal first, so the database and the POS exist before that POS is
        // serialised.
        IConfiguration configuration = Terminal.configured(LicenseType.KDS);
        StringWriter pos = new StringWriter();
        new Persister().write(configuration.getPos(), pos);
        // Paths ending in /loadPos get the POS XML; any other path gets an empty body.
        HttpServer cloud = Cloud.start((path, body) -> path.endsWith("/loadPos")
                ? pos.toString().getBytes(StandardCharsets.UTF_8) : new byte[0]);
        Terminal.cloudAt(cloud.getAddress());
        return cloud;
    }

    private static KDSConfigurationActivity loaded() throws Exception {
        KDSConfigurationActivity activity = Terminal.start(KDSConfigurationActivity.class, new Intent()).get();
        // Allows up to 40 rounds; each Terminal.idle sleeps 5 × 50 ms, so about 10 s in all. The
        // loop does not fail when the POS never arrives: the later assertions do.
        for (int i = 0; i < 40 && activity.posEditor.getCurrentPos() == null; i++)
            Terminal.idle();
        return activity;
    }

    private static boolean warns(KDSConfigurationActivity activity) {
        boolean warned = false;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
            warned |= fragment instanceof MessageDialog && fragment.isAdded();
        return warned;
    }
}
