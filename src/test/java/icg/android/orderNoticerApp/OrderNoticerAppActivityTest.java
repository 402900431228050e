package icg.android.orderNoticerApp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import icg.android.controls.MainMenu;
import icg.android.start.R;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D9: the order noticer opens on the frame that reads a sale's QR, and closes cancelled. */
@RunWith(RobolectricTestRunner.class)
public class OrderNoticerAppActivityTest {

    @Test
    public void opensOnTheQrReaderAndClosesCancelled() throws Exception {
        Terminal.configured(LicenseType.REST);
        OrderNoticerAppActivity noticer = Terminal.start(OrderNoticerAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderNoticerAppActivity.class)).get();
        assertEquals(View.VISIBLE, noticer.findViewById(R.id.order_noticer_frame).getVisibility());
        assertEquals(View.GONE, noticer.findViewById(R.id.order_noticer_send_notification_frame).getVisibility());

        noticer.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(noticer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noticer).getResultCode());
    }
}
