package icg.android.queuedOrderList;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The queued orders are asked of the cloud; offline the screen says so, and closing gives no order; the list
 * leaves its number filter uncovered.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedOrderListActivityTest {

    @Test
    public void offlineListWarnsAndClosesWithoutOrder() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();

        // as the sale screen's queued orders option starts it
        QueuedOrderListActivity activity = Terminal.start(QueuedOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QueuedOrderListActivity.class)).get();
        String warning = null;
        for (int i = 0; i < 40 && warning == null; i++) {
            Terminal.idle();
            warning = Shown.message((MessageBox) activity.findViewById(R.id.messageBox));
        }
        assertNotNull(warning);
        // the list starts below the series and number filters
        assertTrue(activity.findViewById(R.id.pageViewer).getTop() >= activity.findViewById(R.id.numberPanel).getBottom());

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
