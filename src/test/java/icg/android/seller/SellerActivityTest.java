/*
 * Drives the employee editor screen through its menu, message box and keypad callbacks and checks
 * what it shows or stores. Both tests log in on a hospitality licence and open the screen with
 * seller id -1. The first follows the name check, the leave-with-changes question and its answer.
 * The second sets the entry passcode on its keypad, sends raw keys to the window and checks the
 * passcode is unchanged.
 */
package icg.android.seller;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import icg.android.controls.TabItem;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A new employee cannot be saved, nor left with changes, without a name; once named, leaving asks
 * whether to save, and discarding closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerActivityTest {

    @Test
    public void newEmployeeNeedsAName() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerActivity.class);
        // A seller id of -1 makes the editor start on a new seller, which the next assertion
        // checks.
        intent.putExtra("sellerId", -1);
        SellerActivity activity = Terminal.start(SellerActivity.class, intent).get();
        assertTrue(activity.sellerEditor.getCurrentSeller().isNew());

        // Menu option 2 on the still unnamed seller is refused with the InvalidName text, shown
        // with a Warning prefix.
        activity.onMenuSelected(null, 2);
        assertEquals("Warning: " + MsgCloud.getMessage("InvalidName"), Screens.shownMessage(activity));

        activity.sellerEditor.setName("Bob");
        // Once named, option 1 asks the SaveChanges question, and the screen stays open until that
        // is answered.
        activity.onMenuSelected(null, 1);
        assertEquals("Warning: " + MsgCloud.getMessage("SaveChanges"), Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());

        // Answering that box with these arguments finishes the activity.
        activity.onMessageBoxResult(0, false, 30);
        assertTrue(activity.isFinishing());
    }

    /** The entry passcode set on its keypad stays once the keypad closes: keys typed afterwards are not taken for it. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void keysTypedAfterTheEntryPasscodeLeaveIt() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerActivity.class);
        intent.putExtra("sellerId", -1);
        SellerActivity activity = Terminal.start(SellerActivity.class, intent).get();
        // the terminal is off line, as the screen warns first
        SaleStart.waitFor(() -> shownBox(activity) != null);
        // The off-line warning is dismissed through its first option; the tab panel is touched
        // afterwards.
        Screens.touchButton(shownBox(activity), "option1Bounds");
        TabPanel tabs = Shown.view(activity, TabPanel.class);
        TabItem access = tabs.getTab(101);
        // Tab 101 is touched at its horizontal middle, 10 pixels below the panel's top.
        Screens.touch(tabs, access.left + access.width / 2f, 10);
        Screens.touch(Shown.view(activity, SellerFrame.class).getViewById(34));
        Screens.pressKeys(activity.findViewById(R.id.keyboard), "1", "2", "3", "4", "INTRO");
        assertEquals("1234", activity.sellerEditor.getCurrentSeller().entryPassword);

        View window = activity.getWindow().getDecorView();
        // Each key reaches the whole window as a down event followed by an up event.
        for (int key : new int[]{KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_ENTER}) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("1234", activity.sellerEditor.getCurrentSeller().entryPassword);
    }

    /**
     * Returns the first visible message box on the screen, or null while none shows, so it also
     * serves as the wait condition.
     */
    private static MessageBox shownBox(SellerActivity activity) {
        for (MessageBox box : Shown.views(activity, MessageBox.class))
            if (box.isVisible())
                return box;
        return null;
    }
}
