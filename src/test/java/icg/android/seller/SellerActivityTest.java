package icg.android.seller;

import android.content.Intent;

import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * F22: a new employee cannot be saved, nor left with changes, without a name; once named, leaving asks
 * whether to save, and discarding closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerActivityTest {

    @Test
    public void newEmployeeNeedsAName() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerActivity.class);
        intent.putExtra("sellerId", -1);
        SellerActivity activity = Terminal.start(SellerActivity.class, intent).get();
        assertTrue(activity.sellerEditor.getCurrentSeller().isNew());

        activity.onMenuSelected(null, 2);
        assertEquals("Warning: " + MsgCloud.getMessage("InvalidName"), Screens.shownMessage(activity));

        activity.sellerEditor.setName("Bob");
        activity.onMenuSelected(null, 1);
        assertEquals("Warning: " + MsgCloud.getMessage("SaveChanges"), Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());

        activity.onMessageBoxResult(0, false, 30);
        assertTrue(activity.isFinishing());
    }
}
