package src.icg.android.hioscreen.components.initialization_dialog;

import androidx.fragment.app.FragmentActivity;

import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dialog the board shows while it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KDSInitializationDialogTest {

    /** A second step asked for before the first has shown: one dialog, showing. */
    @Test
    public void twoStepsBeforeTheFirstShowsOpenOneDialog() throws Exception {
        Terminal.configured(LicenseType.KDS);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KDSInitializationDialog dialog = new KDSInitializationDialog(activity.getSupportFragmentManager());

        dialog.showStep(KDSInitializationDialog.InitializationState.GETTING_ORDERS);
        dialog.showStep(KDSInitializationDialog.InitializationState.STARTING_SERVER);
        Terminal.idle();

        assertEquals(List.of(dialog), activity.getSupportFragmentManager().getFragments());
        assertTrue(dialog.getDialog().isShowing());
    }

    /** A screen turned while the dialog shows comes back without a crash and without an empty dialog left over. */
    @Test
    public void turnedScreenLeavesNoEmptyDialog() throws Exception {
        Terminal.configured(LicenseType.KDS);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new KDSInitializationDialog(screen.get().getSupportFragmentManager())
                .showStep(KDSInitializationDialog.InitializationState.GETTING_ORDERS);
        Terminal.idle();

        screen.recreate();
        Terminal.idle();

        assertEquals(List.of(), screen.get().getSupportFragmentManager().getFragments());
    }
}
