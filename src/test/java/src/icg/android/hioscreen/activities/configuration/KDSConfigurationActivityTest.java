package src.icg.android.hioscreen.activities.configuration;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.messageDialog.MessageDialog;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E3: the display's settings screen; offline its terminal cannot load, and closing unsaved reports no change. */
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

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static Set<Integer> states(Integer... states) {
        return new HashSet<>(Arrays.asList(states));
    }

    @Test
    public void stateCircuitStaysOneRun() throws Exception {
        Terminal.configured(LicenseType.KDS);
        KDSConfigurationActivity activity = Terminal.start(KDSConfigurationActivity.class, new Intent()).get();
        assertEquals(states(1, 2, 3, 4), activity.normalizeStateCircuit(4, true, states(1, 2)));
        assertEquals(states(2, 3), activity.normalizeStateCircuit(1, false, states(1, 2, 3)));
        assertEquals(states(1), activity.normalizeStateCircuit(2, false, states(1, 2, 3)));
        assertEquals(states(3), activity.normalizeStateCircuit(3, true, states()));
        assertEquals(states(0, 1), activity.normalizeStateCircuit(9, true, states(0, 1)));
    }
}
